package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for PurchaseItemKeyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurchaseItemKeyType", propOrder = {
        "key",
        "link",
        "valid",
        "binName",
        "mimeType",
        "data"
})
public class PurchaseItemKey {

    // propOrder fixes the output order as Key, Link, Valid, BinName, MimeType, Data. No element is
    // marked required, so a null field is simply left out of the XML.
    @XmlElement(name = "Key")
    protected String key;
    @XmlElement(name = "Link")
    protected String link;
    // Mapped to xs:dateTime. The timezone is written only if one was set on the calendar.
    @XmlElement(name = "Valid")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar valid;
    @XmlElement(name = "BinName")
    protected String binName;
    @XmlElement(name = "MimeType")
    protected String mimeType;
    // A byte[] maps to base64Binary by default, so Data appears in the XML as base64 text and is
    // decoded back into bytes on reading.
    @XmlElement(name = "Data")
    protected byte[] data;

    /**
     * Gets the value of the key property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the link property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLink() {
        return link;
    }

    /**
     * Sets the value of the link property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLink(String value) {
        this.link = value;
    }

    /**
     * Gets the value of the valid property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getValid() {
        return valid;
    }

    /**
     * Sets the value of the valid property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setValid(XMLGregorianCalendar value) {
        this.valid = value;
    }

    /**
     * Gets the value of the binName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBinName() {
        return binName;
    }

    /**
     * Sets the value of the binName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBinName(String value) {
        this.binName = value;
    }

    /**
     * Gets the value of the mimeType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Sets the value of the mimeType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMimeType(String value) {
        this.mimeType = value;
    }

    /**
     * Gets the value of the data property.
     *
     * @return possible object is
     * byte[]
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy, so changes made by the caller show up in
        // this object.
        return data;
    }

    /**
     * Sets the value of the data property.
     *
     * @param value allowed object is
     *              byte[]
     */
    public void setData(byte[] value) {
        // Stores the caller's array itself, so later changes to it by the caller also change this
        // object's data.
        this.data = value;
    }

}

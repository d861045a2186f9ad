package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5NoEncashmentNotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5NoEncashmentNotificationType", propOrder = {
    "noEncashmentInfo"
})
public class NoEncashmentNotification
    extends OrderNotificationBase
{

    // Marked required in the schema, but nothing in this class enforces it, so the getter returns
    // null until a value is set or unmarshalled.
    @XmlElement(name = "NoEncashmentInfo", required = true)
    protected String noEncashmentInfo;

    /**
     * Gets the value of the noEncashmentInfo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNoEncashmentInfo() {
        return noEncashmentInfo;
    }

    /**
     * Sets the value of the noEncashmentInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNoEncashmentInfo(String value) {
        this.noEncashmentInfo = value;
    }

}

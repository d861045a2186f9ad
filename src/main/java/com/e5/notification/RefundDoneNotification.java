package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5RefundDoneNotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5RefundDoneNotificationType", propOrder = {
    "refundInfo"
})
public class RefundDoneNotification
    extends OrderNotificationBase
{

    // Required by the schema but unchecked here, so getRefundInfo() returns null until a value is
    // set or unmarshalled.
    @XmlElement(name = "RefundInfo", required = true)
    protected String refundInfo;

    /**
     * Gets the value of the refundInfo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRefundInfo() {
        return refundInfo;
    }

    /**
     * Sets the value of the refundInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRefundInfo(String value) {
        this.refundInfo = value;
    }

}

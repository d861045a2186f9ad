package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5RefundRequestNotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5RefundRequestNotificationType", propOrder = {
    "refundReason"
})
public class RefundRequestNotification
    extends OrderNotificationBase
{

    // The schema marks this required, yet no code here checks it, so getRefundReason() yields null
    // until set or unmarshalled.
    @XmlElement(name = "RefundReason", required = true)
    protected String refundReason;

    /**
     * Gets the value of the refundReason property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRefundReason() {
        return refundReason;
    }

    /**
     * Sets the value of the refundReason property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRefundReason(String value) {
        this.refundReason = value;
    }

}

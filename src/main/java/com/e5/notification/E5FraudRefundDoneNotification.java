package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5FraudRefundDoneNotificationType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5FraudRefundDoneNotificationType", propOrder = {
    "refundInfo"
})
public class E5FraudRefundDoneNotification
    extends OrderNotificationBase
{

    // Written after every element inherited from OrderNotificationBase, because JAXB places
    // subclass properties after those of the base class. Without schema validation, a missing
    // RefundInfo leaves this field null.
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

package com.e5.notification;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5RebillingCancelledNotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5RebillingCancelledNotificationType", propOrder = {
    "rebillingCancelReason"
})
public class RebillingCancelledNotification
    extends OrderNotificationBase
{

    // Wrapped in JAXBElement, so a null field means the element was absent. A present element
    // still needs getValue(), which can itself be null when the element was sent as nil.
    @XmlElementRef(name = "RebillingCancelReason", type = JAXBElement.class)
    protected JAXBElement<String> rebillingCancelReason;

    /**
     * Gets the value of the rebillingCancelReason property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getRebillingCancelReason() {
        return rebillingCancelReason;
    }

    /**
     * Sets the value of the rebillingCancelReason property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setRebillingCancelReason(JAXBElement<String> value) {
        this.rebillingCancelReason = value;
    }

}

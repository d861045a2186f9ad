package com.e5.notification;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5TrialCancelledNotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5TrialCancelledNotificationType", propOrder = {
    "trialCancelReason"
})
public class TrialCancelledNotification
    extends OrderNotificationBase
{

    // A null field means the element was absent. When present, the reason sits inside the
    // JAXBElement, and its getValue() may be null if the element was sent as nil.
    @XmlElementRef(name = "TrialCancelReason", type = JAXBElement.class)
    protected JAXBElement<String> trialCancelReason;

    /**
     * Gets the value of the trialCancelReason property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getTrialCancelReason() {
        return trialCancelReason;
    }

    /**
     * Sets the value of the trialCancelReason property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setTrialCancelReason(JAXBElement<String> value) {
        this.trialCancelReason = value;
    }

}

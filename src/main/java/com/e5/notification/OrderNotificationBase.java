package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5OrderNotificationBaseType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5OrderNotificationBaseType", propOrder = {
    "purchase"
})
@XmlSeeAlso({
    // Lists every concrete subclass so a JAXB context built from this abstract base also knows
    // them. A subclass left out here and in NotificationList cannot be read or written as its own
    // type.
    ReminderNotification.class,
    RefundRequestNotification.class,
    RefundDoneNotification.class,
    E5FraudRefundDoneNotification.class,
    InvoicePaidNotification.class,
    TrialChangedNotification.class,
    NoEncashmentNotification.class,
    TrialCancelledNotification.class,
    E5CancellationNotification.class,
    E5ChargeBackNotification.class,
    E5ChargebackLetterNotification.class,
    TrialDeactivatedNotification.class,
    OrderNotification.class,
    TrialNotification.class,
    E5ChargeBackReversalNotification.class,
    RebillingDeactivatedNotification.class,
    UserDataChangedNotification.class,
    RebillingCancelledNotification.class,
    E5InvoiceInNotification.class
})
public abstract class OrderNotificationBase {

    // Inherited by every notification type and written first, ahead of the subclass's own
    // propOrder fields.
    @XmlElement(name = "Purchase", required = true)
    protected Purchase purchase;

    /**
     * Gets the value of the purchase property.
     *
     * @return possible object is
     * {@link Purchase }
     */
    public Purchase getPurchase() {
        return purchase;
    }

    /**
     * Sets the value of the purchase property.
     *
     * @param value allowed object is
     *              {@link Purchase }
     */
    public void setPurchase(Purchase value) {
        this.purchase = value;
    }

}

package com.e5.notification;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5NotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5NotificationType", propOrder = {
    "orderNotificationOrTrialNotificationOrInvoiceInNotification"
})
public class NotificationList {

    // Each XML element name maps to one concrete subclass. On reading, the element name picks the
    // class to build. On writing, the runtime class picks the element name. A new notification
    // type needs an entry here and in the @XmlSeeAlso list on OrderNotificationBase.
    @XmlElements({
        // Every entry must name a distinct class, or the class-to-element lookup on marshalling
        // becomes ambiguous.
        @XmlElement(name = "OrderNotification", type = OrderNotification.class),
        @XmlElement(name = "TrialNotification", type = TrialNotification.class),
        @XmlElement(name = "InvoiceInNotification", type = E5InvoiceInNotification.class),
        @XmlElement(name = "InvoicePaid", type = InvoicePaidNotification.class),
        @XmlElement(name = "NoEncashment", type = NoEncashmentNotification.class),
        @XmlElement(name = "RefundRequest", type = RefundRequestNotification.class),
        @XmlElement(name = "RefundDone", type = RefundDoneNotification.class),
        @XmlElement(name = "ChargebackLetter", type = E5ChargebackLetterNotification.class),
        @XmlElement(name = "Chargeback", type = E5ChargeBackNotification.class),
        @XmlElement(name = "Cancellation", type = E5CancellationNotification.class),
        @XmlElement(name = "Reminder", type = ReminderNotification.class),
        @XmlElement(name = "FraudRefundDone", type = E5FraudRefundDoneNotification.class),
        @XmlElement(name = "ChargebackReversal", type = E5ChargeBackReversalNotification.class),
        @XmlElement(name = "UserDataChanged", type = UserDataChangedNotification.class),
        @XmlElement(name = "TrialChanged", type = TrialChangedNotification.class),
        @XmlElement(name = "TrialCancelled", type = TrialCancelledNotification.class),
        @XmlElement(name = "TrialDeactivated", type = TrialDeactivatedNotification.class),
        @XmlElement(name = "RebillingCancelled", type = RebillingCancelledNotification.class),
        @XmlElement(name = "RebillingDeactivated", type = RebillingDeactivatedNotification.class)
    })
    protected List<OrderNotificationBase> orderNotificationOrTrialNotificationOrInvoiceInNotification;

    /**
     * Gets the value of the orderNotificationOrTrialNotificationOrInvoiceInNotification property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for this property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNotifications().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OrderNotification }
     * {@link NoEncashmentNotification }
     * {@link E5CancellationNotification }
     * {@link InvoicePaidNotification }
     * {@link RefundDoneNotification }
     * {@link TrialNotification }
     * {@link E5ChargeBackNotification }
     * {@link RefundRequestNotification }
     * {@link ReminderNotification }
     * {@link UserDataChangedNotification }
     * {@link E5InvoiceInNotification }
     * {@link E5ChargeBackReversalNotification }
     * {@link TrialCancelledNotification }
     * {@link E5ChargebackLetterNotification }
     * {@link RebillingDeactivatedNotification }
     * {@link TrialDeactivatedNotification }
     * {@link TrialChangedNotification }
     * {@link E5FraudRefundDoneNotification }
     * {@link RebillingCancelledNotification }
     * 
     * 
     */
    public List<OrderNotificationBase> getNotifications() {
        // The field stays null when a document holds no notifications. Creating the list on first
        // access means callers get an empty list, never null.
        if (orderNotificationOrTrialNotificationOrInvoiceInNotification == null) {
            orderNotificationOrTrialNotificationOrInvoiceInNotification = new ArrayList<>();
        }
        // This is the live list, not a copy, so adding or removing entries changes what is
        // marshalled. Because there is no setter, this is the only way to fill the list.
        return this.orderNotificationOrTrialNotificationOrInvoiceInNotification;
    }

}

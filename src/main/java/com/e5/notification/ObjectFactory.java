package com.e5.notification;

import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.app.client.api.notification package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups.  Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName E5_NOTIFICATION = new QName("", "e5Notification");
    private static final QName STATE = new QName("", "State");
    private static final QName STATE_ID = new QName("", "StateId");
    private static final QName STREET2 = new QName("", "Street2");
    private static final QName REIMBURSEMENT_DATE = new QName("", "ReimbursementDate");
    private static final QName CUSTOMER_PO_NO = new QName("", "CustomerPoNo");
    private static final QName SEQUENTIAL_INVOICE_NO = new QName("", "SequentialInvoiceNo");
    private static final QName PAYMENT_COMPLETE_DATE = new QName("", "PaymentCompleteDate");
    private static final QName PHONE = new QName("", "Phone");
    private static final QName PHONE2 = new QName("", "Phone2");
    private static final QName FAX = new QName("", "Fax");
    private static final QName FIRST_NAME_KATAKANA = new QName("", "FirstNameKatakana");
    private static final QName SALUTATION = new QName("", "Salutation");
    private static final QName LAST_NAME_KATAKANA = new QName("", "LastNameKatakana");
    private static final QName COMPANY = new QName("", "Company");
    private static final QName TITLE = new QName("", "Title");
    private static final QName TRIAL_CANCEL_REASON = new QName("", "TrialCancelReason");
    private static final QName VAT_ID = new QName("", "VatId");
    private static final QName REBILLING_CANCEL_REASON = new QName("", "RebillingCancelReason");
    private static final QName PROMOTION_ID = new QName("", "PromotionId");
    private static final QName PRODUCT_GROUP = new QName("", "ProductGroup");
    private static final QName SUBSCRIPTION = new QName("", "Subscription");
    private static final QName PROMOTION = new QName("", "Promotion");
    private static final QName YOUR_PRODUCT_ID = new QName("", "YourProductId");
    private static final QName KEY_ACCOUNTING_RESELLER_INFORMATION = new QName("", "KeyAccountingResellerInformation");
    private static final QName E5_AFFILIATE_INFORMATION = new QName("", "e5AffiliateInformation");
    private static final QName EAN_CODE = new QName("", "EanCode");
    private static final QName PUBLISHER_AFFILIATE_INFORMATION = new QName("", "PublisherAffiliateInformation");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.app.client.api.notification
     */
    public ObjectFactory() {

    }

    /**
     * Create an instance of {@link Purchase }
     */
    public Purchase createInvoice() {
        // JAXB reads this registry when a context is built from the package. Each no-argument
        // create method adds its return type to that context. The return type is what counts, not
        // the method name, so Purchase is registered here.
        return new Purchase();
    }

    /**
     * Create an instance of {@link NotificationList }
     */
    public NotificationList createE5Notification() {
        // NotificationList is also the value type of the global e5Notification element declared in
        // e5NotificationElement.
        return new NotificationList();
    }

    /**
     * Create an instance of {@link PurchaseItemKey }
     */
    public PurchaseItemKey createPurchaseItemKey() {
        // Every call builds a new, empty object that belongs to the caller. Nothing is cached or
        // shared.
        return new PurchaseItemKey();
    }

    /**
     * Create an instance of {@link ReminderNotification }
     */
    public ReminderNotification createSubscription() {
        return new ReminderNotification();
    }

    /**
     * Create an instance of {@link RefundRequestNotification }
     */
    public RefundRequestNotification createReseller() {
        return new RefundRequestNotification();
    }

    /**
     * Create an instance of {@link PurchaseItem }
     */
    public PurchaseItem createProductInfo() {
        // PurchaseItem is the scope of the largest group of declarations below, from PromotionId
        // through PublisherAffiliateInformation.
        return new PurchaseItem();
    }

    /**
     * Create an instance of {@link CustomerData }
     */
    public CustomerData createCompany() {
        // CustomerData is the scope of the VatId declaration only.
        return new CustomerData();
    }

    /**
     * Create an instance of {@link RefundDoneNotification }
     */
    public RefundDoneNotification createPromotionInfo() {
        return new RefundDoneNotification();
    }

    /**
     * Create an instance of {@link E5FraudRefundDoneNotification }
     */
    public E5FraudRefundDoneNotification createAccount() {
        return new E5FraudRefundDoneNotification();
    }

    /**
     * Create an instance of {@link InvoicePaidNotification }
     */
    public InvoicePaidNotification createCustomer() {
        return new InvoicePaidNotification();
    }

    /**
     * Create an instance of {@link TrialChangedNotification }
     */
    public TrialChangedNotification createProduct() {
        return new TrialChangedNotification();
    }

    /**
     * Create an instance of {@link Address }
     */
    public Address createAddress() {
        // Address is the scope of the State, StateId and Street2 declarations, so those three
        // names bind this way only as children of an Address.
        return new Address();
    }

    /**
     * Create an instance of {@link NoEncashmentNotification }
     */
    public NoEncashmentNotification createDiscount() {
        return new NoEncashmentNotification();
    }

    /**
     * Create an instance of {@link TrialCancelledNotification }
     */
    public TrialCancelledNotification createTrial() {
        return new TrialCancelledNotification();
    }

    /**
     * Create an instance of {@link Contact }
     */
    public Contact createContact() {
        // Contact is the scope of Phone, Phone2, Fax, Salutation, Company, Title and both Katakana
        // names. Those element names bind this way only inside a Contact.
        return new Contact();
    }

    /**
     * Create an instance of {@link E5CancellationNotification }
     */
    public E5CancellationNotification createPayment() {
        return new E5CancellationNotification();
    }

    /**
     * Create an instance of {@link E5ChargeBackNotification }
     */
    public E5ChargeBackNotification createDelivery() {
        return new E5ChargeBackNotification();
    }

    /**
     * Create an instance of {@link E5ChargebackLetterNotification }
     */
    public E5ChargebackLetterNotification createDownload() {
        return new E5ChargebackLetterNotification();
    }

    /**
     * Create an instance of {@link Subscription }
     */
    public Subscription createSubscriptionInfo() {
        return new Subscription();
    }

    /**
     * Create an instance of {@link TrialDeactivatedNotification }
     */
    public TrialDeactivatedNotification createKeyAccounting() {
        return new TrialDeactivatedNotification();
    }

    /**
     * Create an instance of {@link AdditionalInformation }
     */
    public AdditionalInformation createAdditionalInformation() {
        return new AdditionalInformation();
    }

    /**
     * Create an instance of {@link OrderNotification }
     */
    public OrderNotification createShipping() {
        return new OrderNotification();
    }

    /**
     * Create an instance of {@link TrialNotification }
     */
    public TrialNotification createAffiliateInfo() {
        return new TrialNotification();
    }

    /**
     * Create an instance of {@link E5ChargeBackReversalNotification }
     */
    public E5ChargeBackReversalNotification createBilling() {
        return new E5ChargeBackReversalNotification();
    }

    /**
     * Create an instance of {@link RebillingDeactivatedNotification }
     */
    public RebillingDeactivatedNotification createLocation() {
        return new RebillingDeactivatedNotification();
    }

    /**
     * Create an instance of {@link UserDataChangedNotification }
     */
    public UserDataChangedNotification createUserDataChangedNotification() {
        return new UserDataChangedNotification();
    }

    /**
     * Create an instance of {@link RebillingCancelledNotification }
     */
    public RebillingCancelledNotification createRebilling() {
        return new RebillingCancelledNotification();
    }

    /**
     * Create an instance of {@link E5InvoiceInNotification }
     */
    public E5InvoiceInNotification createPublisher() {
        return new E5InvoiceInNotification();
    }

    /**
     * Create an instance of {@link CustomerPaymentData }
     */
    public CustomerPaymentData createAffiliate() {
        return new CustomerPaymentData();
    }

    /**
     * Create an instance of {@link Purchase.PurchaseItemEntry }
     */
    public Purchase.PurchaseItemEntry createInvoiceDetail() {
        // PurchaseItemEntry is a static nested class of Purchase, so it is created without an
        // enclosing Purchase instance.
        return new Purchase.PurchaseItemEntry();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NotificationList }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "e5Notification")
    public JAXBElement<NotificationList> e5NotificationElement(NotificationList value) {
        // A null scope makes e5Notification a global element, the only global declaration in this
        // factory. Wrapping a NotificationList in it gives JAXB a named root element to marshal.
        return new JAXBElement<NotificationList>(E5_NOTIFICATION, NotificationList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "State", scope = Address.class)
    public JAXBElement<String> stateElement(String value) {
        // Scope Address.class limits this declaration to State elements inside an Address; a State
        // tag anywhere else does not use it. A null value gives an element whose isNil() is true,
        // which keeps an explicit nil distinct from an absent element.
        return new JAXBElement<String>(STATE, String.class, Address.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "StateId", scope = Address.class)
    public JAXBElement<String> stateIdElement(String value) {
        // This shares the Address scope with State. The two names differ only by the Id suffix,
        // and case matters in both.
        return new JAXBElement<String>(STATE_ID, String.class, Address.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Street2", scope = Address.class)
    public JAXBElement<String> street2Element(String value) {
        return new JAXBElement<String>(STREET2, String.class, Address.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "ReimbursementDate", scope = Purchase.class)
    public JAXBElement<XMLGregorianCalendar> reimbursementDateElement(XMLGregorianCalendar value) {
        // XMLGregorianCalendar keeps exactly the fields and timezone that were set, so a date
        // built without a timezone is written without one.
        return new JAXBElement<XMLGregorianCalendar>(REIMBURSEMENT_DATE, XMLGregorianCalendar.class, Purchase.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "CustomerPoNo", scope = Purchase.class)
    public JAXBElement<String> customerPoNoElement(String value) {
        // The remaining Purchase-scoped strings follow the same pattern. The QName constant and
        // the annotation name must change together.
        return new JAXBElement<String>(CUSTOMER_PO_NO, String.class, Purchase.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "SequentialInvoiceNo", scope = Purchase.class)
    public JAXBElement<String> sequentialInvoiceNoElement(String value) {
        return new JAXBElement<String>(SEQUENTIAL_INVOICE_NO, String.class, Purchase.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "PaymentCompleteDate", scope = Purchase.class)
    public JAXBElement<XMLGregorianCalendar> paymentCompleteDateElement(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(PAYMENT_COMPLETE_DATE, XMLGregorianCalendar.class, Purchase.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Phone", scope = Contact.class)
    public JAXBElement<String> phoneElement(String value) {
        return new JAXBElement<String>(PHONE, String.class, Contact.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Phone2", scope = Contact.class)
    public JAXBElement<String> phone2Element(String value) {
        return new JAXBElement<String>(PHONE2, String.class, Contact.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Fax", scope = Contact.class)
    public JAXBElement<String> faxElement(String value) {
        return new JAXBElement<String>(FAX, String.class, Contact.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "FirstNameKatakana", scope = Contact.class)
    public JAXBElement<String> firstNameKatakanaElement(String value) {
        return new JAXBElement<String>(FIRST_NAME_KATAKANA, String.class, Contact.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Salutation }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Salutation", scope = Contact.class)
    public JAXBElement<Salutation> salutationElement(Salutation value) {
        // This is the only Contact declaration not typed as String. Its value is written through
        // Salutation's own binding.
        return new JAXBElement<Salutation>(SALUTATION, Salutation.class, Contact.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "LastNameKatakana", scope = Contact.class)
    public JAXBElement<String> lastNameKatakanaElement(String value) {
        return new JAXBElement<String>(LAST_NAME_KATAKANA, String.class, Contact.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Company", scope = Contact.class)
    public JAXBElement<String> companyElement(String value) {
        return new JAXBElement<String>(COMPANY, String.class, Contact.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Title", scope = Contact.class)
    public JAXBElement<String> titleElement(String value) {
        return new JAXBElement<String>(TITLE, String.class, Contact.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "TrialCancelReason", scope = TrialCancelledNotification.class)
    public JAXBElement<String> trialCancelReasonElement(String value) {
        // Scoped to TrialCancelledNotification, so TrialCancelReason binds only inside that
        // notification and not in the other trial notifications.
        return new JAXBElement<String>(TRIAL_CANCEL_REASON, String.class, TrialCancelledNotification.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "VatId", scope = CustomerData.class)
    public JAXBElement<String> vatIdElement(String value) {
        // VatId is the only declaration scoped to CustomerData.
        return new JAXBElement<String>(VAT_ID, String.class, CustomerData.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "RebillingCancelReason", scope = RebillingCancelledNotification.class)
    public JAXBElement<String> rebillingCancelReasonElement(String value) {
        // Likewise, RebillingCancelReason binds only inside RebillingCancelledNotification.
        return new JAXBElement<String>(REBILLING_CANCEL_REASON, String.class, RebillingCancelledNotification.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link java.math.BigInteger }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "PromotionId", scope = PurchaseItem.class)
    public JAXBElement<BigInteger> promotionIdElement(BigInteger value) {
        // BigInteger keeps PromotionId unbounded, so values beyond the long range survive a round
        // trip unchanged.
        return new JAXBElement<BigInteger>(PROMOTION_ID, BigInteger.class, PurchaseItem.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "ProductGroup", scope = PurchaseItem.class)
    public JAXBElement<String> productGroupElement(String value) {
        return new JAXBElement<String>(PRODUCT_GROUP, String.class, PurchaseItem.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Subscription }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Subscription", scope = PurchaseItem.class)
    public JAXBElement<Subscription> subscriptionElement(Subscription value) {
        // Here the value is itself a bound class, Subscription, so the element body is its full
        // structure rather than plain text.
        return new JAXBElement<Subscription>(SUBSCRIPTION, Subscription.class, PurchaseItem.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Promotion", scope = PurchaseItem.class)
    public JAXBElement<String> promotionElement(String value) {
        return new JAXBElement<String>(PROMOTION, String.class, PurchaseItem.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "YourProductId", scope = PurchaseItem.class)
    public JAXBElement<String> yourProductIdElement(String value) {
        return new JAXBElement<String>(YOUR_PRODUCT_ID, String.class, PurchaseItem.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "KeyAccountingResellerInformation", scope = PurchaseItem.class)
    public JAXBElement<String> keyAccountingResellerInformationElement(String value) {
        return new JAXBElement<String>(KEY_ACCOUNTING_RESELLER_INFORMATION, String.class, PurchaseItem.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "e5AffiliateInformation", scope = PurchaseItem.class)
    public JAXBElement<String> e5AffiliateInformationElement(String value) {
        // The local name starts with a lower-case e, like e5Notification. The QName constant and
        // the annotation must keep that exact spelling.
        return new JAXBElement<String>(E5_AFFILIATE_INFORMATION, String.class, PurchaseItem.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "EanCode", scope = PurchaseItem.class)
    public JAXBElement<String> eanCodeElement(String value) {
        return new JAXBElement<String>(EAN_CODE, String.class, PurchaseItem.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "PublisherAffiliateInformation", scope = PurchaseItem.class)
    public JAXBElement<String> publisherAffiliateInformationElement(String value) {
        return new JAXBElement<String>(PUBLISHER_AFFILIATE_INFORMATION, String.class, PurchaseItem.class, value);
    }

}

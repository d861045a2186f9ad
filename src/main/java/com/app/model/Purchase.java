/*
 * Holds one purchase as a persisted entity and fills its flat columns from an incoming
 * OrderNotification. The notification constructor first calls attachNotification, which keeps the
 * notification in a transient field and copies a binary key from the purchase items into keyName,
 * keyMimeType and keyData. It then reads the billing contact, the delivery contact, customer data
 * and the first purchase item field by field, each in its own try block. Persistence and XML
 * binding go through the getter and setter pairs. The purchase id and date live in lazily created
 * JavaFX properties so views can bind to them, and the Reseller, License and SerialNumber
 * relations are set through their own setters.
 */
package com.app.model;

import com.app.converter.BooleanStringConverter;
import com.e5.notification.OrderNotification;
import com.e5.notification.PurchaseItemKey;
import com.e5.notification.Purchase.PurchaseItemEntry;
import com.e5.notification.Salutation;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "Purchase")
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Purchase implements Identifiable {

	/**
	 * Primary key required by Identifiable; it stays 0 on a new instance until the persistence
	 * provider assigns a value on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	/**
	 * Left null on a fresh instance and created on first use by getPurchaseDateProperty, so code
	 * must go through that getter or through getPurchaseDate rather than read this field directly.
	 */
	private SimpleObjectProperty<Date> purchaseDate;
	/**
	 * Backs both getPurchaseId and getExternalPurchaseId, so the two names always return the same
	 * value and setting either one replaces it for both.
	 */
	private SimpleStringProperty purchaseId;
	/**
	 * Persisting a purchase also persists a reseller that is not saved yet, but merge and remove
	 * do not cascade, so a detached reseller must already exist.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST })
	@JoinColumn(name = "reseller_id")
	private Reseller reseller;
	/**
	 * Inverse side of a one-to-one whose join is held by the License's purchase property; the
	 * mapping is declared on getLicense.
	 */
	private License license;

	private static final long serialVersionUID = 1L;

	/**
	 * Shared, mutable static pattern: four-digit year, month and day, a literal T, then 24-hour
	 * time to the second, with no time zone part.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Set only by attachNotification and kept out of both JSON output and the database, so a
	 * purchase loaded from storage has no notification.
	 */
	@JsonIgnore
	transient private OrderNotification notification;

	/**
	 * Mime type of the key taken from the notification, stored exactly as received and without the
	 * trimming used for the match in attachNotification.
	 */
	@Column(name = "keyMimeType")
	private String keyMimeType;

	/**
	 * Raw key bytes copied from the matching PurchaseItemKey; the column is declared as a MySQL
	 * mediumblob with a length of 1,500,000 bytes.
	 */
	@Lob
	@Column(name = "keyData", length = 1500000, columnDefinition = "mediumblob")
	private byte[] keyData;

	@Column(name = "keyName")
	private String keyName;

	@Column(name = "billing_salutation")
	private String billingSalutation;

	@Column(name = "billing_lastname")
	private String billingLastname;

	@Column(name = "billing_firstname")
	private String billingFirstname;

	@Column(name = "billing_email")
	private String billingEmail;

	@Column(name = "billing_phone")
	private String billingPhone;

	@Column(name = "billing_street1")
	private String billingStreet1;

	@Column(name = "billing_street2")
	private String billingStreet2;

	@Column(name = "billing_postalCode")
	private String billingPostalCode;

	@Column(name = "billing_city")
	private String billingCity;

	@Column(name = "billing_country")
	private String billingCountry;

	@Column(name = "billing_company")
	private String billingCompany;

	@Column(name = "billing_fax")
	private String billingFax;

	@Column(name = "billing_countryID")
	private String billingCountryId;

	@Column(name = "delivery_salutation")
	private String deliverySalutation;

	@Column(name = "delivery_lastname")
	private String deliveryLastname;

	@Column(name = "delivery_firstname")
	private String deliveryFirstname;

	@Column(name = "delivery_company")
	private String deliveryCompany;

	@Column(name = "delivery_email")
	private String deliveryEmail;

	@Column(name = "delivery_phone")
	private String deliveryPhone;
	
	@Column(name = "delivery_fax")
	private String deliveryFax;

	@Column(name = "delivery_street1")
	private String deliveryStreet1;

	@Column(name = "delivery_street2")
	private String deliveryStreet2;

	@Column(name = "delivery_city")
	private String deliveryCity;

	@Column(name = "delivery_postalCode")
	private String deliveryPostalCode;

	@Column(name = "delivery_countryID")
	private String deliveryCountryId;

	@Column(name = "delivery_country")
	private String deliveryCountry;

	@Column(name = "paymentType")
	private String paymentType;

	@Column(name = "customer_currency")
	private String customerCurrency;

	@Column(name = "cctype")
	private String creditCardType;

	@Column(name = "language")
	private String language;

	@Column(name = "regName")
	private String registrationName;

	/**
	 * Stored as text in a ten-character column, with BooleanStringConverter translating between
	 * the boolean and its stored form.
	 */
	@Column(name = "newsletter", columnDefinition = "VARCHAR(10)")
	@Convert(converter = BooleanStringConverter.class)
	private boolean newsletter;

	/**
	 * Starts at -1 so that a notification with no running number on its first item can be told
	 * apart from a real value.
	 */
	@Column(name = "runningNo")
	private int runningNo = -1;

	/**
	 * Product id text, limited to 64 characters in the column.
	 */
	@Column(length = 64, name = "productID")
	private String productId;

	@Column(name = "productName")
	private String productName;

	/**
	 * Stays 0 when the notification gives no notification number.
	 */
	@Column(name = "notificationNo")
	private int notificationNo;

	@Column(name = "deliveryType")
	private String deliveryType;

	@Column(name = "currency")
	private String currency;

	/**
	 * Starts at -1 for the same reason as runningNo; it keeps this value when the first item or
	 * its quantity is missing.
	 */
	@Column(name = "quantity")
	private int quantity = -1;

	/**
	 * Prices and percentages are kept as text, built by appending an empty string to whatever the
	 * notification returns, so no number format is enforced here.
	 */
	@Column(name = "singlePrice")
	private String singlePrice;

	@Column(name = "VAT")
	private String vat;

	@Column(name = "discount")
	private String discount;

	@Column(name = "extendedDownloadPrice")
	private String extendedDownloadPrice;

	@Column(name = "manuelOrderPrice")
	private String manualOrderPrice;

	@Column(name = "shippingPrice")
	private String shippingPrice;

	@Column(name = "shippingVAT")
	private String shippingVat;

	@Column(name = "affiliateInfo")
	private String affiliateInfo;

	@Column(name = "additionalInfo1")
	private String additionalInfo1;

	@Column(name = "promotion")
	private String promotion;

	@Column(name = "promotionCoupon")
	private String promotionCoupon;

	@Column(name = "promotionID")
	private String promotionId;

	/**
	 * Inverse side of a one-to-one with SerialNumber, mapped on getSerialNumber.
	 */
	private SerialNumber serialNumber;

	/**
	 * Transient so that JPA does not treat the property object as a column. The date itself is
	 * persisted through getPurchaseDate and setPurchaseDate, which both call this getter, so the
	 * property is never null once either has been used.
	 */
	@Transient
	public SimpleObjectProperty<Date> getPurchaseDateProperty() {
		if (purchaseDate == null)
			purchaseDate = new SimpleObjectProperty<Date>();
		return purchaseDate;
	}

	/**
	 * Same lazy creation as the date property. The purchase id value is reached through
	 * getPurchaseId, getExternalPurchaseId and their setters, all of which go through this getter.
	 */
	@Transient
	public SimpleStringProperty getPurchaseIdProperty() {
		if (purchaseId == null)
			purchaseId = new SimpleStringProperty();
		return purchaseId;
	}

	/**
	 * JPA and JAXB need this no-argument constructor to create the object before they apply values
	 * through the setters.
	 */
	public Purchase() {

	}

	/**
	 * Copy constructor.
	 */
	public Purchase(Purchase rhs) {
		// The JavaFX property objects are shared rather than copied, so setting the purchase id or
		// date on the copy also changes it on the source. Id, reseller, license, serial number,
		// notification and key bytes are not copied and keep their defaults.
		this.purchaseId = rhs.purchaseId;
		this.purchaseDate = rhs.purchaseDate;
		this.billingSalutation = rhs.billingSalutation;
		this.billingLastname = rhs.billingLastname;
		this.billingFirstname = rhs.billingFirstname;
		this.billingEmail = rhs.billingEmail;
		this.deliveryCompany = rhs.deliveryCompany;
		this.deliveryEmail = rhs.deliveryEmail;
		this.deliveryPhone = rhs.deliveryPhone;
		this.deliveryFax = rhs.deliveryFax;
		this.deliveryStreet1 = rhs.deliveryStreet1;
		this.deliveryStreet2 = rhs.deliveryStreet2;
		this.deliveryCity = rhs.deliveryCity;
		this.deliveryPostalCode = rhs.deliveryPostalCode;
		this.deliveryCountryId = rhs.deliveryCountryId;
		this.deliveryCountry = rhs.deliveryCountry;
		this.paymentType = rhs.paymentType;
		this.customerCurrency = rhs.customerCurrency;
		this.creditCardType = rhs.creditCardType;
		this.language = rhs.language;
		this.registrationName = rhs.registrationName;
		this.newsletter = rhs.newsletter;
		this.runningNo = rhs.runningNo;
		this.productId = rhs.productId;
		this.productName = rhs.productName;
		this.notificationNo = rhs.notificationNo;
		this.deliveryType = rhs.deliveryType;
		this.currency = rhs.currency;
		this.quantity = rhs.quantity;
		this.singlePrice = rhs.singlePrice;
		this.vat = rhs.vat;
		this.discount = rhs.discount;
		this.extendedDownloadPrice = rhs.extendedDownloadPrice;
		this.manualOrderPrice = rhs.manualOrderPrice;
		this.shippingPrice = rhs.shippingPrice;
		this.shippingVat = rhs.shippingVat;
		this.affiliateInfo = rhs.affiliateInfo;
		this.additionalInfo1 = rhs.additionalInfo1;
		this.keyName = rhs.keyName;
		this.promotion = rhs.promotion;
		this.promotionCoupon = rhs.promotionCoupon;
		this.promotionId = rhs.promotionId;
	}

	/**
	 * Each value is read inside its own try block, so a missing element anywhere in a chain leaves
	 * only that field at its default and the rest are still filled. For example, an empty purchase
	 * item list makes every get(0) throw, which leaves runningNo and quantity at -1 and
	 * notificationNo at 0, while the contact fields are still set. Some catch blocks print a stack
	 * trace and the others drop the exception silently.
	 */
	@JsonIgnore
	public Purchase(OrderNotification e5OrderNotificationType) {
		System.out.println("e5OrderNotificationType = " + e5OrderNotificationType);
		// Runs outside any try block, so a notification without a purchase, or with a null item or
		// key list, makes the whole constructor throw before any field is set.
		attachNotification(e5OrderNotificationType);
		// The salutation element holds an untyped value that is cast to Salutation and then
		// converted to text with value(); a wrong type fails the cast and is caught like a missing
		// value.
		try {
			this.setBillingSalutation(
					((Salutation) e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
							.getSalutation().getValue()).value());
		} catch (Exception e) {

		}

		try {
			this.setBillingFirstname(
					e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact().getFirstName());
		} catch (Exception e) {

		}

		try {
			this.setBillingLastname(
					e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact().getLastName());
		} catch (Exception e) {

		}

		try {
			this.setBillingCompany(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getCompany().getValue());
		} catch (Exception e) {

		}

		try {
			this.setBillingEmail(
					e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact().getEmail());
		} catch (Exception e) {

		}

		try {
			this.setBillingStreet1(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getAddress().getStreet1());
		} catch (Exception e) {

		}

		// Street2 is an optional wrapped element, so an absent one throws on getValue, is caught,
		// and leaves billingStreet2 null.
		try {
			this.setBillingStreet2(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getAddress().getStreet2().getValue());
		} catch (Exception e) {

		}

		try {
			this.setBillingPostalCode(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getAddress().getPostalCode());
		} catch (Exception e) {

		}

		try {
			this.setBillingCity(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getAddress().getCity());
		} catch (Exception e) {

		}

		try {
			this.setBillingCountry(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getAddress().getCountry());
		} catch (Exception e) {

		}

		try {
			this.setBillingCountryId(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getAddress().getCountryId());
		} catch (Exception e) {

		}

		try {
			this.setBillingPhone(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getPhone().getValue());
		} catch (Exception e) {

		}

		try {
			this.setBillingFax(e5OrderNotificationType.getPurchase().getCustomerData().getBillingContact()
					.getFax().getValue());
		} catch (Exception e) {

		}

		// Delivery contact fields mirror the billing block above, read from getDeliveryContact;
		// only the email failure prints a stack trace.
		try {
			this.setDeliverySalutation(
					((Salutation) e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
							.getSalutation().getValue()).value());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryFirstname(
					e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact().getFirstName());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryLastname(
					e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact().getLastName());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryCompany(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getCompany().getValue());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryEmail(
					e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact().getEmail());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.setDeliveryStreet1(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getAddress().getStreet1());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryStreet2(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getAddress().getStreet2().getValue());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryPostalCode(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getAddress().getPostalCode());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryCity(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getAddress().getCity());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryCountry(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getAddress().getCountry());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryCountryId(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getAddress().getCountryId());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryPhone(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getPhone().getValue());
		} catch (Exception e) {

		}

		try {
			this.setDeliveryFax(e5OrderNotificationType.getPurchase().getCustomerData().getDeliveryContact()
					.getFax().getValue());
		} catch (Exception e) {

		}
		// Order data
		try {
			// All order data is taken from the first purchase item only, and any further items are
			// ignored for these columns.
			this.setPromotionCoupon(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getPromotionCoupon());
		} catch (Exception e) {

		}

		// String.valueOf turns a null wrapped value into the four-letter text null instead of
		// throwing; only a missing promotion id element reaches the catch block.
		try {
			this.setPromotionId(String.valueOf(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getPromotionId().getValue()));
		} catch (Exception e) {

		}

		// intValue throws on a missing number, which leaves notificationNo at its default of 0.
		try {
			this.setNotificationNo(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getNotificationNo().intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The payment method comes from the customer payment data, not from the purchase item.
		try {
			this.setPaymentType(
					e5OrderNotificationType.getPurchase().getCustomerData().getCustomerPaymentData().getPaymentMethod());
		} catch (Exception e) {

		}

		try {
			this.setCurrency(e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getCurrency());
		} catch (Exception e) {

		}

		// If the subscription flag comes back as a boxed null, unboxing it for the boolean setter
		// throws and newsletter stays false.
		try {
			this.setNewsletter(e5OrderNotificationType.getPurchase().getCustomerData().getSubscribeNewsletter());
		} catch (Exception e) {

		}

		try {
			this.setLanguage(e5OrderNotificationType.getPurchase().getCustomerData().getLanguage());
		} catch (Exception e) {

		}

		try {
			this.setRegistrationName(e5OrderNotificationType.getPurchase().getCustomerData().getRegName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A missing running number leaves the -1 default in place, which is how callers can
			// tell that none was sent.
			this.setRunningNo(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getRunningNo().intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// For an object value, String.valueOf turns null into the text null rather than
			// failing, so productId can hold that text.
			this.setProductId(
					String.valueOf(e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getProductId()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.setProductName(e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getProductName());
		} catch (Exception e) {

		}

		try {
			// The delivery type is an enumerated value stored by its text form from value().
			this.setDeliveryType(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getDeliveryType().value());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.setCurrency(e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getCurrency());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Quantity keeps -1 when absent, so a stored -1 means the notification carried no
			// quantity.
			this.setQuantity(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getQuantity().intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Appending an empty string turns the value into its text form; a price of 9.99
			// becomes the text 9.99, and a null becomes the text null rather than reaching the
			// catch.
			this.setSinglePrice(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getProductSinglePrice() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.setPromotion(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getPromotion().getValue());
		} catch (Exception e) {

		}

		try {
			this.setAdditionalInfo1(e5OrderNotificationType.getPurchase().getPurchaseItem().get(0)
					.getAdditionalInformation().get(0).getAdditionalValue());
		} catch (Exception e) {

		}

		// VAT, discount and the other price fields below use the same string-building rule as the
		// single price.
		try {
			this.setVat(e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getVatPct() + "");
		} catch (Exception e) {

		}

		try {
			this.setDiscount(e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getDiscount() + "");
		} catch (Exception e) {

		}

		try {
			this.setExtendedDownloadPrice(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getExtendedDownloadPrice() + "");
		} catch (Exception e) {

		}

		try {
			this.setManualOrderPrice(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getManuelOrderPrice() + "");
		} catch (Exception e) {

		}

		try {
			this.setShippingPrice(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getShippingPrice() + "");
		} catch (Exception e) {

		}

		try {
			this.setShippingVat(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getShippingVatPct() + "");
		} catch (Exception e) {

		}

		// The e5 schema holds additional info only as the AdditionalInformation list.
		try {
			this.setAdditionalInfo1(
					e5OrderNotificationType.getPurchase().getPurchaseItem().get(0).getAdditionalInformation().get(0).getAdditionalValue());
		} catch (Exception e) {

		}
		try {
			// The notification date is converted through a GregorianCalendar to a Date instant; if
			// it is missing, the stack trace prints and the date property stays empty.
			GregorianCalendar gCal = e5OrderNotificationType.getPurchase().getPurchaseDate().toGregorianCalendar();

			this.setPurchaseDate(gCal.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Goes through the same property as setPurchaseId, so this is what getPurchaseId
			// returns afterwards.
			this.setExternalPurchaseId(e5OrderNotificationType.getPurchase().getPurchaseId().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the billing_firstname
	 */
	public String getBillingFirstname() {
		return billingFirstname;
	}

	/**
	 * @param billing_firstname the billing_firstname to set
	 */
	public void setBillingFirstname(String billing_firstname) {
		this.billingFirstname = billing_firstname;
	}

	/**
	 * @return the billing_company
	 */
	public String getBillingCompany() {
		return billingCompany;
	}

	/**
	 * @param billing_company the billing_company to set
	 */
	public void setBillingCompany(String billing_company) {
		this.billingCompany = billing_company;
	}

	/**
	 * Returns null for instances created by JPA, by the no-argument constructor or by the copy
	 * constructor, because only attachNotification sets the field.
	 */
	@Transient
	@JsonIgnore
	public OrderNotification getNotification() {
		return notification;
	}

	/**
	 * Scans every key of every purchase item for the octet-stream mime type. The break leaves only
	 * the inner loop, so the first match inside each item is taken, but a later item with a match
	 * overwrites an earlier one. With items A and B both holding such a key, B's key is kept. If
	 * nothing matches, any previous key fields stay as they were.
	 */
	@JsonIgnore
	public void attachNotification(OrderNotification e5OrderNotificationType) {
		this.notification = e5OrderNotificationType;
		List<PurchaseItemEntry> purchaseItems = e5OrderNotificationType.getPurchase().getPurchaseItem();
		for (PurchaseItemEntry el : purchaseItems) {
			List<PurchaseItemKey> keys = el.getPurchaseItemKey();
			for (PurchaseItemKey key : keys) {
				String mimeType = key.getMimeType();
				// The comparison trims surrounding spaces and is case sensitive, so a padded mime
				// type still matches while a differently cased one does not.
				if (mimeType != null && mimeType.trim().equals("application/octet-stream")) {
					this.keyMimeType = mimeType;
					keyName = key.getBinName();
					keyData = key.getData();
					break;
				}
			}
		}
	}

	/**
	 * @return the purchaseID
	 */
	public String getPurchaseId() {
		// Lazily creates the property if needed and returns null when no id has been set.
		return getPurchaseIdProperty().get();
	}

	/**
	 * @param purchaseID the purchaseID to set
	 */
	public void setPurchaseId(String purchaseID) {
		// Setting through the property notifies any JavaFX listener or binding attached to it.
		this.getPurchaseIdProperty().set(purchaseID);
	}

	/**
	 * @return the billing_salutation
	 */
	public String getBillingSalutation() {
		return billingSalutation;
	}

	/**
	 * @param billing_salutation the billing_salutation to set
	 */
	public void setBillingSalutation(String billing_salutation) {
		this.billingSalutation = billing_salutation;
	}

	/**
	 * @return the billing_lastname
	 */
	public String getBillingLastname() {
		return billingLastname;
	}

	/**
	 * @param billing_lastname the billing_lastname to set
	 */
	public void setBillingLastname(String billing_lastname) {
		this.billingLastname = billing_lastname;
	}

	/**
	 * @return the billing_email
	 */
	public String getBillingEmail() {
		return billingEmail;
	}

	/**
	 * @param billing_email the billing_email to set
	 */
	public void setBillingEmail(String billing_email) {
		this.billingEmail = billing_email;
	}

	/**
	 * @return the billing_phone
	 */
	public String getBillingPhone() {
		return billingPhone;
	}

	/**
	 * @param billing_phone the billing_phone to set
	 */
	public void setBillingPhone(String billing_phone) {
		this.billingPhone = billing_phone;
	}

	/**
	 * @return the billing_fax
	 */
	public String getBillingFax() {
		return billingFax;
	}

	/**
	 * @param billing_fax the billing_fax to set
	 */
	public void setBillingFax(String billing_fax) {
		this.billingFax = billing_fax;
	}

	/**
	 * @return the billing_street1
	 */
	public String getBillingStreet1() {
		return billingStreet1;
	}

	/**
	 * @param billing_street1 the billing_street1 to set
	 */
	public void setBillingStreet1(String billing_street1) {
		this.billingStreet1 = billing_street1;
	}

	/**
	 * @return the billing_street2
	 */
	public String getBillingStreet2() {
		return billingStreet2;
	}

	/**
	 * @param billing_street2 the billing_street2 to set
	 */
	public void setBillingStreet2(String billing_street2) {
		this.billingStreet2 = billing_street2;
	}

	/**
	 * @return the billing_city
	 */
	public String getBillingCity() {
		return billingCity;
	}

	/**
	 * @param billing_city the billing_city to set
	 */
	public void setBillingCity(String billing_city) {
		this.billingCity = billing_city;
	}

	/**
	 * @return the billing_postalCode
	 */
	public String getBillingPostalCode() {
		return billingPostalCode;
	}

	/**
	 * @param billing_postalCode the billing_postalCode to set
	 */
	public void setBillingPostalCode(String billing_postalCode) {
		this.billingPostalCode = billing_postalCode;
	}

	/**
	 * @return the billing_countryID
	 */
	public String getBillingCountryId() {
		return billingCountryId;
	}

	/**
	 * @param billing_countryID the billing_countryID to set
	 */
	public void setBillingCountryId(String billing_countryID) {
		this.billingCountryId = billing_countryID;
	}

	/**
	 * @return the billing_country
	 */
	public String getBillingCountry() {
		return billingCountry;
	}

	/**
	 * @param billing_country the billing_country to set
	 */
	public void setBillingCountry(String billing_country) {
		this.billingCountry = billing_country;
	}

	/**
	 * @return the delivery_salutation
	 */
	public String getDeliverySalutation() {
		return deliverySalutation;
	}

	/**
	 * @param delivery_salutation the delivery_salutation to set
	 */
	public void setDeliverySalutation(String delivery_salutation) {
		this.deliverySalutation = delivery_salutation;
	}

	/**
	 * @return the delivery_lastname
	 */
	public String getDeliveryLastname() {
		return deliveryLastname;
	}

	/**
	 * @param delivery_lastname the delivery_lastname to set
	 */
	public void setDeliveryLastname(String delivery_lastname) {
		this.deliveryLastname = delivery_lastname;
	}

	/**
	 * @return the delivery_firstname
	 */
	public String getDeliveryFirstname() {
		return deliveryFirstname;
	}

	/**
	 * @param delivery_firstname the delivery_firstname to set
	 */
	public void setDeliveryFirstname(String delivery_firstname) {
		this.deliveryFirstname = delivery_firstname;
	}

	/**
	 * @return the delivery_company
	 */
	public String getDeliveryCompany() {
		return deliveryCompany;
	}

	/**
	 * @param delivery_company the delivery_company to set
	 */
	public void setDeliveryCompany(String delivery_company) {
		this.deliveryCompany = delivery_company;
	}

	/**
	 * @return the delivery_email
	 */
	public String getDeliveryEmail() {
		return deliveryEmail;
	}

	/**
	 * @param delivery_email the delivery_email to set
	 */
	public void setDeliveryEmail(String delivery_email) {
		this.deliveryEmail = delivery_email;
	}

	/**
	 * @return the delivery_phone
	 */
	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	/**
	 * @param delivery_phone the delivery_phone to set
	 */
	public void setDeliveryPhone(String delivery_phone) {
		this.deliveryPhone = delivery_phone;
	}

	/**
	 * @return the delivery_fax
	 */
	public String getDeliveryFax() {
		return deliveryFax;
	}

	/**
	 * @param delivery_fax the delivery_fax to set
	 */
	public void setDeliveryFax(String delivery_fax) {
		this.deliveryFax = delivery_fax;
	}
	
	
	/**
	 * @return the delivery_street1
	 */
	public String getDeliveryStreet1() {
		return deliveryStreet1;
	}

	/**
	 * @param delivery_street1 the delivery_street1 to set
	 */
	public void setDeliveryStreet1(String delivery_street1) {
		this.deliveryStreet1 = delivery_street1;
	}

	/**
	 * @return the delivery_street2
	 */
	public String getDeliveryStreet2() {
		return deliveryStreet2;
	}

	/**
	 * @param delivery_street2 the delivery_street2 to set
	 */
	public void setDeliveryStreet2(String delivery_street2) {
		this.deliveryStreet2 = delivery_street2;
	}

	/**
	 * @return the delivery_city
	 */
	public String getDeliveryCity() {
		return deliveryCity;
	}

	/**
	 * @param delivery_city the delivery_city to set
	 */
	public void setDeliveryCity(String delivery_city) {
		this.deliveryCity = delivery_city;
	}

	/**
	 * @return the delivery_postalCode
	 */
	public String getDeliveryPostalCode() {
		return deliveryPostalCode;
	}

	/**
	 * @param delivery_postalCode the delivery_postalCode to set
	 */
	public void setDeliveryPostalCode(String delivery_postalCode) {
		this.deliveryPostalCode = delivery_postalCode;
	}

	/**
	 * @return the delivery_countryID
	 */
	public String getDeliveryCountryId() {
		return deliveryCountryId;
	}

	/**
	 * @param delivery_countryID the delivery_countryID to set
	 */
	public void setDeliveryCountryId(String delivery_countryID) {
		this.deliveryCountryId = delivery_countryID;
	}

	/**
	 * @return the delivery_country
	 */
	public String getDeliveryCountry() {
		return deliveryCountry;
	}

	/**
	 * @param delivery_country the delivery_country to set
	 */
	public void setDeliveryCountry(String delivery_country) {
		this.deliveryCountry = delivery_country;
	}

	/**
	 * @return the paymentType
	 */
	public String getPaymentType() {
		return paymentType;
	}

	/**
	 * @param paymentType the paymentType to set
	 */
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * @return the customer_currency
	 */
	public String getCustomerCurrency() {
		return customerCurrency;
	}

	/**
	 * @param customer_currency the customer_currency to set
	 */
	public void setCustomerCurrency(String customer_currency) {
		this.customerCurrency = customer_currency;
	}

	/**
	 * @return the cctype
	 */
	public String getCreditCardType() {
		return creditCardType;
	}

	/**
	 * @param cctype the cctype to set
	 */
	public void setCreditCardType(String cctype) {
		this.creditCardType = cctype;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @return the regName
	 */
	public String getRegistrationName() {
		return registrationName;
	}

	/**
	 * @param regName the regName to set
	 */
	public void setRegistrationName(String regName) {
		this.registrationName = regName;
	}

	/**
	 * @return the newsletter
	 */
	public boolean isNewsletter() {
		return newsletter;
	}

	/**
	 * @param newsletter the newsletter to set
	 */
	public void setNewsletter(boolean newsletter) {
		this.newsletter = newsletter;
	}

	/**
	 * @return the runningNo
	 */
	public int getRunningNo() {
		return runningNo;
	}

	/**
	 * @param runningNo the runningNo to set
	 */
	public void setRunningNo(int runningNo) {
		this.runningNo = runningNo;
	}

	/**
	 * @return the productID
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productID the productID to set
	 */
	public void setProductId(String productID) {
		this.productId = productID;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return the notificationNo
	 */
	public int getNotificationNo() {
		return notificationNo;
	}

	/**
	 * @param notificationNo the notificationNo to set
	 */
	public void setNotificationNo(int notificationNo) {
		this.notificationNo = notificationNo;
	}

	/**
	 * @return the deliveryType
	 */
	public String getDeliveryType() {
		return deliveryType;
	}

	/**
	 * @param deliveryType the deliveryType to set
	 */
	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}

	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * @return the singlePrice
	 */
	public String getSinglePrice() {
		return singlePrice;
	}

	/**
	 * @param singlePrice the singlePrice to set
	 */
	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	/**
	 * @return the VAT
	 */
	public String getVat() {
		return vat;
	}

	/**
	 * @param vAT the VAT to set
	 */
	public void setVat(String vAT) {
		vat = vAT;
	}

	/**
	 * @return the discount
	 */
	public String getDiscount() {
		return discount;
	}

	/**
	 * @param discount the discount to set
	 */
	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * @return the extendedDownloadPrice
	 */
	public String getExtendedDownloadPrice() {
		return extendedDownloadPrice;
	}

	/**
	 * @param extendedDownloadPrice the extendedDownloadPrice to set
	 */
	public void setExtendedDownloadPrice(String extendedDownloadPrice) {
		this.extendedDownloadPrice = extendedDownloadPrice;
	}

	/**
	 * @return the manuelOrderPrice
	 */
	public String getManualOrderPrice() {
		return manualOrderPrice;
	}

	/**
	 * @param manuelOrderPrice the manuelOrderPrice to set
	 */
	public void setManualOrderPrice(String manuelOrderPrice) {
		this.manualOrderPrice = manuelOrderPrice;
	}

	/**
	 * @return the shippingPrice
	 */
	public String getShippingPrice() {
		return shippingPrice;
	}

	/**
	 * @param shippingPrice the shippingPrice to set
	 */
	public void setShippingPrice(String shippingPrice) {
		this.shippingPrice = shippingPrice;
	}

	/**
	 * @return the shippingVAT
	 */
	public String getShippingVat() {
		return shippingVat;
	}

	/**
	 * @param shippingVAT the shippingVAT to set
	 */
	public void setShippingVat(String shippingVAT) {
		this.shippingVat = shippingVAT;
	}

	/**
	 * @return the affiliateInfo
	 */
	public String getAffiliateInfo() {
		return affiliateInfo;
	}

	/**
	 * @param affiliateInfo the affiliateInfo to set
	 */
	public void setAffiliateInfo(String affiliateInfo) {
		this.affiliateInfo = affiliateInfo;
	}

	/**
	 * @return the additionalInfo1
	 */
	public String getAdditionalInfo1() {
		return additionalInfo1;
	}

	/**
	 * @param additionalInfo1 the additionalInfo1 to set
	 */
	public void setAdditionalInfo1(String additionalInfo1) {
		this.additionalInfo1 = additionalInfo1;
	}

	/**
	 * @return the keyName
	 */
	public String getKeyName() {
		return keyName;
	}

	/**
	 * @param keyName the keyName to set
	 */
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	/**
	 * @return the keyMimeType
	 */
	public String getKeyMimeType() {
		return keyMimeType;
	}

	/**
	 * @param keyMimeType the keyMimeType to set
	 */
	public void setKeyMimeType(String keyMimeType) {
		this.keyMimeType = keyMimeType;
	}

	/**
	 * @return the purchaseDate
	 */
	public Date getPurchaseDate() {
		// Returns null when no date has been set, though the property object itself is created by
		// this call.
		return getPurchaseDateProperty().get();
	}

	/**
	 * @param purchaseDate the purchaseDate to set
	 */
	public void setPurchaseDate(Date purchaseDate) {
		// Updates the JavaFX property, so any bound view sees the new date.
		this.getPurchaseDateProperty().set(purchaseDate);
	}

	/**
	 * @return the keyData
	 */
	@Lob
	@Column(name = "keyData", length = 1500000, columnDefinition = "mediumblob")
	public byte[] getKeyData() {
		// Under property access, the @Lob and column settings on this getter are what map the key
		// bytes. The array is returned without a copy, so changes made by the caller alter this
		// entity's data.
		return keyData;
	}

	/**
	 * @param keyData the keyData to set
	 */
	public void setKeyData(byte[] keyData) {
		this.keyData = keyData;
	}

	/**
	 * @return the promotion
	 */
	public String getPromotion() {
		return promotion;
	}

	/**
	 * @param promotion the promotion to set
	 */
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	/**
	 * @return the promotionCoupon
	 */
	public String getPromotionCoupon() {
		return promotionCoupon;
	}

	/**
	 * @param promotionCoupon the promotionCoupon to set
	 */
	public void setPromotionCoupon(String promotionCoupon) {
		this.promotionCoupon = promotionCoupon;
	}

	/**
	 * @return the promotionID
	 */
	public String getPromotionId() {
		return promotionId;
	}

	/**
	 * @param promotionID the promotionID to set
	 */
	public void setPromotionId(String promotionID) {
		this.promotionId = promotionID;
	}

	/**
	 * @return the license
	 */
	@OneToOne(targetEntity = License.class, fetch = FetchType.LAZY, mappedBy = "purchase", optional = true, orphanRemoval = true, cascade = {
			CascadeType.ALL })
	@JsonBackReference("licensepurchase")
	public License getLicense() {
		// The License side owns the join through its purchase property. Every operation cascades
		// to the license, and because of orphanRemoval, clearing or replacing this reference and
		// then saving deletes the old license row. Jackson leaves this back-reference out when it
		// serializes a purchase.
		return license;
	}

	/**
	 * @param license the license to set
	 */
	public void setLicense(License license) {
		this.license = license;
	}

	/**
	 * Sets only the inverse side; because getSerialNumber is mappedBy purchase, the SerialNumber's
	 * own purchase reference must also be set for the link to be stored.
	 */
	public void setSerialNumber(SerialNumber serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Mapped like the license: the SerialNumber side owns the join, all operations cascade, orphan
	 * removal applies, and Jackson leaves this reference out when serializing.
	 */
	@OneToOne(targetEntity = SerialNumber.class, fetch = FetchType.LAZY, mappedBy = "purchase", optional = true, orphanRemoval = true, cascade = {
			CascadeType.ALL })
	@JsonBackReference("serialnumberpurchase")
	public SerialNumber getSerialNumber() {
		return serialNumber;
	}

	/**
	 * With property access, these getter annotations define the key; AUTO lets the provider choose
	 * how the value is generated.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Under property access this getter carries the mapping that is in effect: it joins through
	 * reseller_id, and only persist cascades to the reseller.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST })
	@JoinColumn(name = "reseller_id")
	public Reseller getReseller() {
		return reseller;
	}

	public void setReseller(Reseller reseller) {
		this.reseller = reseller;
	}

	/**
	 * Another name for the purchase id, reading the same JavaFX property as getPurchaseId.
	 */
	public String getExternalPurchaseId() {
		return getPurchaseIdProperty().get();
	}

	/**
	 * The notification constructor calls this last, so the purchase id it sets is what both
	 * getters return.
	 */
	public void setExternalPurchaseId(String externalPurchaseId) {
		this.getPurchaseIdProperty().set(externalPurchaseId);
	}

}

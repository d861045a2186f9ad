package com.e5.notification;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PurchaseItemType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurchaseItemType", propOrder = {
    "runningNo",
    "productId",
    "productName",
    "notificationNo",
    "deliveryType",
    "currency",
    "quantity",
    "productSinglePrice",
    "vatPct",
    "discount",
    "extendedDownloadPrice",
    "manuelOrderPrice",
    "shippingPrice",
    "shippingVatPct",
    "promotionId",
    "promotion",
    "promotionCoupon",
    "crossSellingProductId",
    "publisherAffiliateInformation",
    "e5AffiliateInformation",
    "keyAccountingResellerInformation",
    "eanCode",
    "yourProductId",
    "productGroup",
    "additionalInformation",
    "purchaseItemKey",
    "subscription"
})
@XmlSeeAlso({
    // Registers the subclass that Purchase stores in its item list, so a JAXB context built from
    // PurchaseItem alone also knows Purchase.PurchaseItemEntry.
    Purchase.PurchaseItemEntry.class
})
public class PurchaseItem {

    // Fields are bound directly (XmlAccessType.FIELD), so JAXB ignores the getters and setters
    // below. The propOrder list fixes the element order on output, so renaming a field means
    // renaming its propOrder entry as well. Without schema validation, a missing required element
    // is not rejected and simply leaves the field null.
    @XmlElement(name = "RunningNo", required = true)
    protected BigInteger runningNo;
    // BigInteger, so any size of number fits without overflow. Nothing here restricts the value to
    // positive numbers.
    @XmlElement(name = "ProductId", required = true)
    protected BigInteger productId;
    @XmlElement(name = "ProductName", required = true)
    protected String productName;
    @XmlElement(name = "NotificationNo", required = true)
    protected BigInteger notificationNo;
    // Only the exact, case-sensitive strings listed in DeliveryType are accepted for this element.
    @XmlElement(name = "DeliveryType", required = true)
    protected DeliveryType deliveryType;
    // Free text. Nothing here checks it against a code list or against the Currency element in
    // CustomerPaymentData.
    @XmlElement(name = "Currency", required = true)
    protected String currency;
    // Same rules as productId: there is no size limit, and zero or negative values are not
    // rejected here.
    @XmlElement(name = "Quantity", required = true)
    protected BigInteger quantity;
    // Primitive double: an absent element leaves 0.0, which cannot be told apart from an explicit
    // zero. Because a primitive is never null, the element is always written on output.
    @XmlElement(name = "ProductSinglePrice")
    protected double productSinglePrice;
    // Same as productSinglePrice: absent reads as 0.0, and the element is always written.
    @XmlElement(name = "VatPct")
    protected double vatPct;
    // Same primitive rules apply: absent means 0.0, and the element is always written.
    @XmlElement(name = "Discount")
    protected double discount;
    // Same primitive rules apply: absent means 0.0, and the element is always written.
    @XmlElement(name = "ExtendedDownloadPrice")
    protected double extendedDownloadPrice;
    // The element name is spelled "ManuelOrderPrice" and must match the XML exactly. The same
    // primitive rules apply: absent means 0.0, and the element is always written.
    @XmlElement(name = "ManuelOrderPrice")
    protected double manuelOrderPrice;
    // Same primitive rules apply: absent means 0.0, and the element is always written.
    @XmlElement(name = "ShippingPrice")
    protected double shippingPrice;
    // Kept as a required string, unlike the double vatPct. No numeric parsing happens here, so any
    // text passes through unchanged.
    @XmlElement(name = "ShippingVatPct", required = true)
    protected String shippingVatPct;
    // This optional element is wrapped in JAXBElement, which gives three states. A null field
    // means the element is absent. A nil wrapper writes an empty xsi:nil element. Otherwise
    // getValue() holds the number. The wrapper's own element name decides what is written, so it
    // must carry the PromotionId name.
    @XmlElementRef(name = "PromotionId", type = JAXBElement.class)
    protected JAXBElement<BigInteger> promotionId;
    // Same three states as promotionId: null means absent, a nil wrapper means an empty element,
    // and otherwise getValue() holds the text.
    @XmlElementRef(name = "Promotion", type = JAXBElement.class)
    protected JAXBElement<String> promotion;
    // A plain optional String: null means the element is absent. Unlike the JAXBElement fields
    // around it, there is no separate nil state.
    @XmlElement(name = "PromotionCoupon")
    protected String promotionCoupon;
    // A plain optional BigInteger: null means the element is absent, and it is left out on output.
    @XmlElement(name = "CrossSellingProductId")
    protected BigInteger crossSellingProductId;
    // Same three states as promotionId. The wrapper must carry the PublisherAffiliateInformation
    // name.
    @XmlElementRef(name = "PublisherAffiliateInformation", type = JAXBElement.class)
    protected JAXBElement<String> publisherAffiliateInformation;
    // Unlike its neighbours, this element name starts with a lowercase "e". The wrapper must use
    // exactly this name, or the value is not written as this element.
    @XmlElementRef(name = "e5AffiliateInformation", type = JAXBElement.class)
    protected JAXBElement<String> e5AffiliateInformation;
    // Same three states as promotionId: absent, nil, or a value.
    @XmlElementRef(name = "KeyAccountingResellerInformation", type = JAXBElement.class)
    protected JAXBElement<String> keyAccountingResellerInformation;
    // A text wrapper with the same absent, nil, or value states. Nothing here checks the length or
    // digits of the code.
    @XmlElementRef(name = "EanCode", type = JAXBElement.class)
    protected JAXBElement<String> eanCode;
    // Same absent, nil, or value states. Unlike productId this is text, so no numeric conversion
    // happens.
    @XmlElementRef(name = "YourProductId", type = JAXBElement.class)
    protected JAXBElement<String> yourProductId;
    // Same absent, nil, or value states as the other wrapped text fields.
    @XmlElementRef(name = "ProductGroup", type = JAXBElement.class)
    protected JAXBElement<String> productGroup;
    // A repeating element. The field stays null until its getter is first called, and an empty
    // list writes no elements.
    @XmlElement(name = "AdditionalInformation")
    protected List<AdditionalInformation> additionalInformation;
    // Same lazy list rules as additionalInformation: null until first read, and no elements
    // written when empty.
    @XmlElement(name = "PurchaseItemKey")
    protected List<PurchaseItemKey> purchaseItemKey;
    // A null field means the item carries no Subscription element at all. A nil wrapper writes an
    // empty element instead.
    @XmlElementRef(name = "Subscription", type = JAXBElement.class)
    protected JAXBElement<Subscription> subscription;

    /**
     * Gets the value of the runningNo property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getRunningNo() {
        return runningNo;
    }

    /**
     * Sets the value of the runningNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setRunningNo(BigInteger value) {
        this.runningNo = value;
    }

    /**
     * Gets the value of the productId property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getProductId() {
        return productId;
    }

    /**
     * Sets the value of the productId property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setProductId(BigInteger value) {
        this.productId = value;
    }

    /**
     * Gets the value of the productName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Sets the value of the productName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductName(String value) {
        this.productName = value;
    }

    /**
     * Gets the value of the notificationNo property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getNotificationNo() {
        return notificationNo;
    }

    /**
     * Sets the value of the notificationNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setNotificationNo(BigInteger value) {
        this.notificationNo = value;
    }

    /**
     * Gets the value of the deliveryType property.
     * 
     * @return
     *     possible object is
     *     {@link DeliveryType }
     *     
     */
    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    /**
     * Sets the value of the deliveryType property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeliveryType }
     *     
     */
    public void setDeliveryType(DeliveryType value) {
        this.deliveryType = value;
    }

    /**
     * Gets the value of the currency property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Sets the value of the currency property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCurrency(String value) {
        this.currency = value;
    }

    /**
     * Gets the value of the quantity property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getQuantity() {
        return quantity;
    }

    /**
     * Sets the value of the quantity property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }

    /**
     * Gets the value of the productSinglePrice property.
     * 
     */
    public double getProductSinglePrice() {
        return productSinglePrice;
    }

    /**
     * Sets the value of the productSinglePrice property.
     * 
     */
    public void setProductSinglePrice(double value) {
        this.productSinglePrice = value;
    }

    /**
     * Gets the value of the vatPct property.
     * 
     */
    public double getVatPct() {
        return vatPct;
    }

    /**
     * Sets the value of the vatPct property.
     * 
     */
    public void setVatPct(double value) {
        this.vatPct = value;
    }

    /**
     * Gets the value of the discount property.
     * 
     */
    public double getDiscount() {
        return discount;
    }

    /**
     * Sets the value of the discount property.
     * 
     */
    public void setDiscount(double value) {
        this.discount = value;
    }

    /**
     * Gets the value of the extendedDownloadPrice property.
     * 
     */
    public double getExtendedDownloadPrice() {
        return extendedDownloadPrice;
    }

    /**
     * Sets the value of the extendedDownloadPrice property.
     * 
     */
    public void setExtendedDownloadPrice(double value) {
        this.extendedDownloadPrice = value;
    }

    /**
     * Gets the value of the manuelOrderPrice property.
     * 
     */
    public double getManuelOrderPrice() {
        return manuelOrderPrice;
    }

    /**
     * Sets the value of the manuelOrderPrice property.
     * 
     */
    public void setManuelOrderPrice(double value) {
        this.manuelOrderPrice = value;
    }

    /**
     * Gets the value of the shippingPrice property.
     * 
     */
    public double getShippingPrice() {
        return shippingPrice;
    }

    /**
     * Sets the value of the shippingPrice property.
     * 
     */
    public void setShippingPrice(double value) {
        this.shippingPrice = value;
    }

    /**
     * Gets the value of the shippingVatPct property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShippingVatPct() {
        return shippingVatPct;
    }

    /**
     * Sets the value of the shippingVatPct property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShippingVatPct(String value) {
        this.shippingVatPct = value;
    }

    /**
     * Gets the value of the promotionId property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
     *     
     */
    public JAXBElement<BigInteger> getPromotionId() {
        // Returns the wrapper, not the number. Check the return for null (element absent) before
        // calling getValue(); a nil wrapper also gives null from getValue().
        return promotionId;
    }

    /**
     * Sets the value of the promotionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link BigInteger }{@code >}
     *     
     */
    public void setPromotionId(JAXBElement<BigInteger> value) {
        this.promotionId = value;
    }

    /**
     * Gets the value of the promotion property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getPromotion() {
        return promotion;
    }

    /**
     * Sets the value of the promotion property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setPromotion(JAXBElement<String> value) {
        this.promotion = value;
    }

    /**
     * Gets the value of the promotionCoupon property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPromotionCoupon() {
        return promotionCoupon;
    }

    /**
     * Sets the value of the promotionCoupon property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPromotionCoupon(String value) {
        this.promotionCoupon = value;
    }

    /**
     * Gets the value of the crossSellingProductId property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCrossSellingProductId() {
        return crossSellingProductId;
    }

    /**
     * Sets the value of the crossSellingProductId property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCrossSellingProductId(BigInteger value) {
        this.crossSellingProductId = value;
    }

    /**
     * Gets the value of the publisherAffiliateInformation property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getPublisherAffiliateInformation() {
        return publisherAffiliateInformation;
    }

    /**
     * Sets the value of the publisherAffiliateInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setPublisherAffiliateInformation(JAXBElement<String> value) {
        this.publisherAffiliateInformation = value;
    }

    /**
     * Gets the value of the e5AffiliateInformation property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getE5AffiliateInformation() {
        return e5AffiliateInformation;
    }

    /**
     * Sets the value of the e5AffiliateInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setE5AffiliateInformation(JAXBElement<String> value) {
        this.e5AffiliateInformation = value;
    }

    /**
     * Gets the value of the keyAccountingResellerInformation property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getKeyAccountingResellerInformation() {
        return keyAccountingResellerInformation;
    }

    /**
     * Sets the value of the keyAccountingResellerInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setKeyAccountingResellerInformation(JAXBElement<String> value) {
        this.keyAccountingResellerInformation = value;
    }

    /**
     * Gets the value of the eanCode property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getEanCode() {
        return eanCode;
    }

    /**
     * Sets the value of the eanCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setEanCode(JAXBElement<String> value) {
        this.eanCode = value;
    }

    /**
     * Gets the value of the yourProductId property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getYourProductId() {
        return yourProductId;
    }

    /**
     * Sets the value of the yourProductId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setYourProductId(JAXBElement<String> value) {
        this.yourProductId = value;
    }

    /**
     * Gets the value of the productGroup property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getProductGroup() {
        return productGroup;
    }

    /**
     * Sets the value of the productGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setProductGroup(JAXBElement<String> value) {
        this.productGroup = value;
    }

    /**
     * Gets the value of the additionalInformation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the additionalInformation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAdditionalInformation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AdditionalInformation }
     * 
     * 
     */
    public List<AdditionalInformation> getAdditionalInformation() {
        // The list is created on the first call, so callers never receive null and changes go
        // straight into this object. There is no setter, so replacing the contents means calling
        // clear() and then addAll().
        if (additionalInformation == null) {
            additionalInformation = new ArrayList<AdditionalInformation>();
        }
        return this.additionalInformation;
    }

    /**
     * Gets the value of the purchaseItemKey property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the purchaseItemKey property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPurchaseItemKey().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PurchaseItemKey }
     * 
     * 
     */
    public List<PurchaseItemKey> getPurchaseItemKey() {
        // Same lazy creation as getAdditionalInformation: never null, the list is live, and there
        // is no setter.
        if (purchaseItemKey == null) {
            purchaseItemKey = new ArrayList<PurchaseItemKey>();
        }
        return this.purchaseItemKey;
    }

    /**
     * Gets the value of the subscription property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Subscription }{@code >}
     *     
     */
    public JAXBElement<Subscription> getSubscription() {
        // A null return means the element was absent. Otherwise read the Subscription with
        // getValue(), which is null for a nil wrapper.
        return subscription;
    }

    /**
     * Sets the value of the subscription property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Subscription }{@code >}
     *     
     */
    public void setSubscription(JAXBElement<Subscription> value) {
        this.subscription = value;
    }

}

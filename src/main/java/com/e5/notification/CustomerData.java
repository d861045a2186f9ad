package com.e5.notification;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CustomerDataType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerDataType", propOrder = {
    "billingContact",
    "deliveryContact",
    "customerPaymentData",
    "language",
    "regName",
    "vatId",
    "subscribeNewsletter"
})
public class CustomerData {

    // The billing and delivery contacts are separate objects. Both are required, and nothing here
    // fills one from the other when they describe the same person.
    @XmlElement(name = "BillingContact", required = true)
    protected Contact billingContact;
    @XmlElement(name = "DeliveryContact", required = true)
    protected Contact deliveryContact;
    // Required nested element. Without validation, a missing element leaves this field null.
    @XmlElement(name = "CustomerPaymentData", required = true)
    protected CustomerPaymentData customerPaymentData;
    // Free text. Nothing here checks it against a list of language codes.
    @XmlElement(name = "Language", required = true)
    protected String language;
    @XmlElement(name = "RegName", required = true)
    protected String regName;
    // Three states: a null field means absent, a nil wrapper means an empty element, and otherwise
    // getValue() holds the VAT id.
    @XmlElementRef(name = "VatId", type = JAXBElement.class)
    protected JAXBElement<String> vatId;
    // A boxed Boolean, unlike the primitive doubles in PurchaseItem. Null means the element was
    // absent, and it is left out on output.
    @XmlElement(name = "SubscribeNewsletter")
    protected Boolean subscribeNewsletter;

    /**
     * Gets the value of the billingContact property.
     * 
     * @return
     *     possible object is
     *     {@link Contact }
     *     
     */
    public Contact getBillingContact() {
        return billingContact;
    }

    /**
     * Sets the value of the billingContact property.
     * 
     * @param value
     *     allowed object is
     *     {@link Contact }
     *     
     */
    public void setBillingContact(Contact value) {
        this.billingContact = value;
    }

    /**
     * Gets the value of the deliveryContact property.
     * 
     * @return
     *     possible object is
     *     {@link Contact }
     *     
     */
    public Contact getDeliveryContact() {
        return deliveryContact;
    }

    /**
     * Sets the value of the deliveryContact property.
     * 
     * @param value
     *     allowed object is
     *     {@link Contact }
     *     
     */
    public void setDeliveryContact(Contact value) {
        this.deliveryContact = value;
    }

    /**
     * Gets the value of the customerPaymentData property.
     * 
     * @return
     *     possible object is
     *     {@link CustomerPaymentData }
     *     
     */
    public CustomerPaymentData getCustomerPaymentData() {
        return customerPaymentData;
    }

    /**
     * Sets the value of the customerPaymentData property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomerPaymentData }
     *     
     */
    public void setCustomerPaymentData(CustomerPaymentData value) {
        this.customerPaymentData = value;
    }

    /**
     * Gets the value of the language property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the value of the language property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * Gets the value of the regName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRegName() {
        return regName;
    }

    /**
     * Sets the value of the regName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRegName(String value) {
        this.regName = value;
    }

    /**
     * Gets the value of the vatId property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getVatId() {
        return vatId;
    }

    /**
     * Sets the value of the vatId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setVatId(JAXBElement<String> value) {
        this.vatId = value;
    }

    /**
     * Gets the value of the subscribeNewsletter property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getSubscribeNewsletter() {
        // May return null. Unboxing that null into a boolean throws NullPointerException.
        return subscribeNewsletter;
    }

    /**
     * Sets the value of the subscribeNewsletter property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSubscribeNewsletter(Boolean value) {
        this.subscribeNewsletter = value;
    }

}

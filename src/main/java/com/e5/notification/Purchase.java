package com.e5.notification;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for PurchaseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurchaseType", propOrder = {
    "purchaseId",
    "purchaseDate",
    "purchaseOrigin",
    "paymentCompleteDate",
    "reimbursementDate",
    "paymentStatus",
    "sequentialInvoiceNo",
    "customerPoNo",
    "customerData",
    "purchaseItem"
})
public class Purchase {

    // The propOrder list fixes the element order on output. Without schema validation, a missing
    // required element leaves its field null instead of failing.
    @XmlElement(name = "PurchaseId", required = true)
    protected BigInteger purchaseId;
    // Bound as xs:dateTime. Any offset written in the input is kept, and a missing offset stays
    // undefined rather than defaulting to local time.
    @XmlElement(name = "PurchaseDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar purchaseDate;
    // Only the exact, case-sensitive values listed in PurchaseOrigin are accepted here.
    @XmlElement(name = "PurchaseOrigin", required = true)
    protected PurchaseOrigin purchaseOrigin;
    // Three states: a null field means the element is absent, and a nil wrapper means the element
    // is present but empty. Otherwise getValue() holds the date, so check both states before
    // reading it.
    @XmlElementRef(name = "PaymentCompleteDate", type = JAXBElement.class)
    protected JAXBElement<XMLGregorianCalendar> paymentCompleteDate;
    // Same three states as paymentCompleteDate: absent, nil, or a date.
    @XmlElementRef(name = "ReimbursementDate", type = JAXBElement.class)
    protected JAXBElement<XMLGregorianCalendar> reimbursementDate;
    @XmlElement(name = "PaymentStatus", required = true)
    protected PaymentStatus paymentStatus;
    // Kept as text inside a wrapper with the same absent, nil, or value states. No numeric
    // conversion happens despite the name.
    @XmlElementRef(name = "SequentialInvoiceNo", type = JAXBElement.class)
    protected JAXBElement<String> sequentialInvoiceNo;
    // Same absent, nil, or value states as sequentialInvoiceNo.
    @XmlElementRef(name = "CustomerPoNo", type = JAXBElement.class)
    protected JAXBElement<String> customerPoNo;
    // Required nested element that holds the billing and delivery contacts. Without validation, a
    // missing element leaves this field null.
    @XmlElement(name = "CustomerData", required = true)
    protected CustomerData customerData;
    // Holds PurchaseItemEntry objects, the subclass declared below, rather than plain
    // PurchaseItem. Marking it required does not stop an unvalidated input with no items, which
    // yields an empty list from the getter.
    @XmlElement(name = "PurchaseItem", required = true)
    protected List<PurchaseItemEntry> purchaseItem;

    /**
     * Gets the value of the purchaseId property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPurchaseId() {
        return purchaseId;
    }

    /**
     * Sets the value of the purchaseId property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPurchaseId(BigInteger value) {
        this.purchaseId = value;
    }

    /**
     * Gets the value of the purchaseDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * Sets the value of the purchaseDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setPurchaseDate(XMLGregorianCalendar value) {
        this.purchaseDate = value;
    }

    /**
     * Gets the value of the purchaseOrigin property.
     * 
     * @return
     *     possible object is
     *     {@link PurchaseOrigin }
     *     
     */
    public PurchaseOrigin getPurchaseOrigin() {
        return purchaseOrigin;
    }

    /**
     * Sets the value of the purchaseOrigin property.
     * 
     * @param value
     *     allowed object is
     *     {@link PurchaseOrigin }
     *     
     */
    public void setPurchaseOrigin(PurchaseOrigin value) {
        this.purchaseOrigin = value;
    }

    /**
     * Gets the value of the paymentCompleteDate property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
     *     
     */
    public JAXBElement<XMLGregorianCalendar> getPaymentCompleteDate() {
        return paymentCompleteDate;
    }

    /**
     * Sets the value of the paymentCompleteDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
     *     
     */
    public void setPaymentCompleteDate(JAXBElement<XMLGregorianCalendar> value) {
        this.paymentCompleteDate = value;
    }

    /**
     * Gets the value of the reimbursementDate property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
     *     
     */
    public JAXBElement<XMLGregorianCalendar> getReimbursementDate() {
        return reimbursementDate;
    }

    /**
     * Sets the value of the reimbursementDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
     *     
     */
    public void setReimbursementDate(JAXBElement<XMLGregorianCalendar> value) {
        this.reimbursementDate = value;
    }

    /**
     * Gets the value of the paymentStatus property.
     * 
     * @return
     *     possible object is
     *     {@link PaymentStatus }
     *     
     */
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Sets the value of the paymentStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link PaymentStatus }
     *     
     */
    public void setPaymentStatus(PaymentStatus value) {
        this.paymentStatus = value;
    }

    /**
     * Gets the value of the sequentialInvoiceNo property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getSequentialInvoiceNo() {
        return sequentialInvoiceNo;
    }

    /**
     * Sets the value of the sequentialInvoiceNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setSequentialInvoiceNo(JAXBElement<String> value) {
        this.sequentialInvoiceNo = value;
    }

    /**
     * Gets the value of the customerPoNo property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getCustomerPoNo() {
        return customerPoNo;
    }

    /**
     * Sets the value of the customerPoNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setCustomerPoNo(JAXBElement<String> value) {
        this.customerPoNo = value;
    }

    /**
     * Gets the value of the customerData property.
     * 
     * @return
     *     possible object is
     *     {@link CustomerData }
     *     
     */
    public CustomerData getCustomerData() {
        return customerData;
    }

    /**
     * Sets the value of the customerData property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomerData }
     *     
     */
    public void setCustomerData(CustomerData value) {
        this.customerData = value;
    }

    /**
     * Gets the value of the purchaseItem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the purchaseItem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPurchaseItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PurchaseItemEntry }
     * 
     * 
     */
    public List<PurchaseItemEntry> getPurchaseItem() {
        // Created on first call, so the getter never returns null and changes made through the
        // list apply to this object. There is no setter.
        if (purchaseItem == null) {
            purchaseItem = new ArrayList<PurchaseItemEntry>();
        }
        return this.purchaseItem;
    }


    /**
     * <p>Java class for anonymous complex type extending PurchaseItemType.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PurchaseItemEntry
        extends PurchaseItem
    {


    }

}

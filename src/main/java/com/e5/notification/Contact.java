package com.e5.notification;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ContactType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactType", propOrder = {
    "salutation",
    "title",
    "lastName",
    "lastNameKatakana",
    "firstName",
    "firstNameKatakana",
    "company",
    "email",
    "phone",
    "phone2",
    "fax",
    "address"
})
public class Contact {

    // The wrapper holds a Salutation. Null means absent, and a nil wrapper means an empty element.
    // Otherwise getValue() is MR, MS or MRS, whose XML values are "MR.", "MS." and "MRS".
    @XmlElementRef(name = "Salutation", type = JAXBElement.class)
    protected JAXBElement<Salutation> salutation;
    // Optional text with the same three states: absent, nil, or a value.
    @XmlElementRef(name = "Title", type = JAXBElement.class)
    protected JAXBElement<String> title;
    // A required plain string. An unvalidated input without LastName leaves it null.
    @XmlElement(name = "LastName", required = true)
    protected String lastName;
    // The katakana forms are optional wrappers beside the required plain names. Nothing here
    // checks which script the text uses.
    @XmlElementRef(name = "LastNameKatakana", type = JAXBElement.class)
    protected JAXBElement<String> lastNameKatakana;
    // Same rules as lastName: required, but null if it is missing from unvalidated input.
    @XmlElement(name = "FirstName", required = true)
    protected String firstName;
    @XmlElementRef(name = "FirstNameKatakana", type = JAXBElement.class)
    protected JAXBElement<String> firstNameKatakana;
    // Optional wrapper: absent, nil, or a company name.
    @XmlElementRef(name = "Company", type = JAXBElement.class)
    protected JAXBElement<String> company;
    // A required plain string. Nothing here checks its format.
    @XmlElement(name = "Email", required = true)
    protected String email;
    // Phone, Phone2 and Fax each follow the same absent, nil, or value rules as Title.
    @XmlElementRef(name = "Phone", type = JAXBElement.class)
    protected JAXBElement<String> phone;
    @XmlElementRef(name = "Phone2", type = JAXBElement.class)
    protected JAXBElement<String> phone2;
    @XmlElementRef(name = "Fax", type = JAXBElement.class)
    protected JAXBElement<String> fax;
    // The same Address type serves both the billing and the delivery contact in CustomerData.
    @XmlElement(name = "Address", required = true)
    protected Address address;

    /**
     * Gets the value of the salutation property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Salutation }{@code >}
     *     
     */
    public JAXBElement<Salutation> getSalutation() {
        // Check the wrapper for null before calling getValue(); a nil wrapper also gives null from
        // getValue().
        return salutation;
    }

    /**
     * Sets the value of the salutation property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Salutation }{@code >}
     *     
     */
    public void setSalutation(JAXBElement<Salutation> value) {
        this.salutation = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setTitle(JAXBElement<String> value) {
        this.title = value;
    }

    /**
     * Gets the value of the lastName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the value of the lastName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastName(String value) {
        this.lastName = value;
    }

    /**
     * Gets the value of the lastNameKatakana property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getLastNameKatakana() {
        return lastNameKatakana;
    }

    /**
     * Sets the value of the lastNameKatakana property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setLastNameKatakana(JAXBElement<String> value) {
        this.lastNameKatakana = value;
    }

    /**
     * Gets the value of the firstName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Gets the value of the firstNameKatakana property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getFirstNameKatakana() {
        return firstNameKatakana;
    }

    /**
     * Sets the value of the firstNameKatakana property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setFirstNameKatakana(JAXBElement<String> value) {
        this.firstNameKatakana = value;
    }

    /**
     * Gets the value of the company property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getCompany() {
        return company;
    }

    /**
     * Sets the value of the company property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setCompany(JAXBElement<String> value) {
        this.company = value;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the phone property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getPhone() {
        return phone;
    }

    /**
     * Sets the value of the phone property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setPhone(JAXBElement<String> value) {
        this.phone = value;
    }

    /**
     * Gets the value of the phone2 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getPhone2() {
        return phone2;
    }

    /**
     * Sets the value of the phone2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setPhone2(JAXBElement<String> value) {
        this.phone2 = value;
    }

    /**
     * Gets the value of the fax property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getFax() {
        return fax;
    }

    /**
     * Sets the value of the fax property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setFax(JAXBElement<String> value) {
        this.fax = value;
    }

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link Address }
     *     
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link Address }
     *     
     */
    public void setAddress(Address value) {
        this.address = value;
    }

}

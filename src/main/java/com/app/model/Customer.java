/*
 * Customer account entity mapped for JPA, JAXB XML and Jackson JSON. Most of its values sit in
 * JavaFX properties: each getX/setX pair goes through its xxxProperty accessor, so the same
 * property object backs UI bindings, persistence and serialization. Only the id, the user level
 * and the license list are plain fields. Equality and hashing look at the id alone.
 */
package com.app.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Persistence and XML go through the getters and setters. Each wraps a JavaFX property created on
 * first call, so text values read null and flags read false until set.
 */
@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Customer implements Identifiable{


    /**
     * Holds the value that getId returns and setId writes. It stays 0 until an id is assigned, and
     * equals and hashCode rely on that value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    @XmlElement
    private SimpleStringProperty firstname;
    @XmlElement
    private SimpleStringProperty lastname;
    @XmlElement
    @Column(name = "email", unique = true)
    private SimpleStringProperty email;
    @XmlElement
    @Column(name = "description")
    private SimpleStringProperty description;
    @XmlElement
    private SimpleStringProperty password;
    @XmlElement
    private SimpleBooleanProperty passwordEncrypted;
    /**
     * Kept out of JSON. Its getter and setter are JSON-ignored as well.
     */
    @JsonIgnore
    private SimpleStringProperty preliminaryPassword;
    /**
     * Besides id and licenses, this is the only value not wrapped in a property. getUserLevel
     * hands it back as is, and it is null until a level is linked.
     */
    @XmlElement
    private UserLevel userLevel;
    @XmlElement
    private SimpleStringProperty company;
    @XmlElement
    private SimpleStringProperty phone;
    @XmlElement
    private SimpleStringProperty fax;

    @XmlElement
    private SimpleStringProperty mobile;
    @XmlElement
    private SimpleStringProperty street;
    @XmlElement
    private SimpleStringProperty zip;
    @XmlElement
    private SimpleStringProperty city;
    @XmlElement
    private SimpleStringProperty state;
    @XmlElement
    private SimpleStringProperty country;
    @XmlElement
    private SimpleBooleanProperty verified;
    @XmlElement
    private SimpleStringProperty customerVerificationKey;
    /**
     * The reference pair named "licensesforcustomer" matches License.customer and keeps JSON from
     * looping customer, license, customer.
     */
    @Column(nullable = true)
    @OneToMany(targetEntity = License.class, mappedBy = "customer", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JsonProperty("licenses")
    @XmlElement(name = "licenses")
    @JsonManagedReference("licensesforcustomer")
    private List<License> licenses;

    /**
     * Every xxxProperty accessor here creates its property on first call. That lets getters and
     * setters work on a new or provider-built instance without null checks.
     */
    @Transient
    public SimpleStringProperty descriptionProperty() {
        // Lazy creation happens on the first read as well as on the first write, so even a plain
        // getter call leaves a property object behind.
        if (description == null) {
            description = new SimpleStringProperty();
        }
        return description;
    }

    public void setDescription(String desciption) {
        // Writes into the existing property instead of replacing it, so a listener or binding
        // attached through descriptionProperty sees the new text. Null is stored as given.
        this.descriptionProperty().set(desciption);
    }

    /**
     * This getter carries the column mapping and XML element for the description, matching the
     * annotations on the field.
     */
    @XmlElement
    @Column(name = "description")
    public String getDescription() {
        return this.descriptionProperty().get();
    }

    @Transient
    public SimpleStringProperty firstnameProperty() {
        if (firstname == null) {
            firstname = new SimpleStringProperty();
        }
        return firstname;
    }

    @Transient
    public SimpleStringProperty lastnameProperty() {
        if (lastname == null) {
            lastname = new SimpleStringProperty();
        }
        return lastname;
    }

    @Transient
    public SimpleStringProperty emailProperty() {
        if (email == null) {
            email = new SimpleStringProperty();
        }
        return email;
    }

    @Transient
    public SimpleStringProperty passwordProperty() {
        // Same lazy pattern as the others. The stored value is whatever setPassword last received,
        // and nothing in this class transforms or checks it.
        if (password == null) {
            this.password = new SimpleStringProperty();
        }
        return password;
    }

    /**
     * Starts as false, not null, so getPasswordEncrypted never returns null.
     */
    @Transient
    public SimpleBooleanProperty passwordEncryptedProperty(){
        if (passwordEncrypted == null){
            this.passwordEncrypted = new SimpleBooleanProperty(false);
        }
        return this.passwordEncrypted;
    }

    @Transient
    public SimpleStringProperty preliminaryPasswordProperty() {
        // Created on demand like every other property, so getPreliminaryPassword and
        // setPreliminaryPassword work normally even though JSON leaves this value out.
        if (preliminaryPassword == null) {
            this.preliminaryPassword = new SimpleStringProperty();
        }
        return preliminaryPassword;
    }

    @Transient
    public SimpleStringProperty companyProperty() {
        if (company == null) {
            this.company = new SimpleStringProperty();
        }
        return company;
    }

    @Transient
    public SimpleStringProperty phoneProperty() {
        if (phone == null) {
            this.phone = new SimpleStringProperty();
        }
        return phone;
    }

    @Transient
    public SimpleStringProperty faxProperty() {
        if (fax == null) {
            this.fax = new SimpleStringProperty();
        }
        return fax;
    }

    @Transient
    public SimpleStringProperty streetProperty() {
        if (street == null) {
            this.street = new SimpleStringProperty();
        }
        return street;
    }

    @Transient
    public SimpleStringProperty zipProperty() {
        if (zip == null) {
            this.zip = new SimpleStringProperty();
        }
        return zip;
    }

    @Transient
    public SimpleStringProperty cityProperty() {
        if (city == null) {
            this.city = new SimpleStringProperty();
        }
        return city;
    }

    @Transient
    public SimpleStringProperty stateProperty() {
        if (state == null) {
            this.state = new SimpleStringProperty();
        }
        return state;
    }

    @Transient
    public SimpleStringProperty countryProperty() {
        if (country == null) {
            this.country = new SimpleStringProperty();
        }
        return country;
    }

    @Transient
    public SimpleBooleanProperty verifiedProperty() {
        // The explicit false start value is what keeps getVerified from ever returning null.
        if (verified == null) {
            verified = new SimpleBooleanProperty(false);
        }
        return verified;
    }

    @Transient
    public SimpleStringProperty customerVerificationKeyProperty() {
        if (customerVerificationKey == null) {
            customerVerificationKey = new SimpleStringProperty();
        }
        return customerVerificationKey;
    }

    /**
     * Under property access the provider reads and writes the id through this getter and setId,
     * not through the field.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        // Assigning an id changes equality and hashing. For example, an unsaved customer with id 0
        // that is given id 12 no longer equals other unsaved customers, and its hash moves from 0
        // to 12.
        this.id = id;
    }

    public String getFirstname() {
        // Not annotated, so under property access it is persisted with default mapping under the
        // property name firstname. The same holds for the other unannotated text getters.
        return this.firstnameProperty().get();
    }

    public void setFirstname(String firstname) {
        // Setters never swap the property object, so a binding made earlier through
        // firstnameProperty keeps seeing later values.
        this.firstnameProperty().set(firstname);
    }

    public String getLastname() {
        return this.lastnameProperty().get();
    }

    public void setLastname(String lastname) {
        this.lastnameProperty().set(lastname);
    }

    @Column(name = "email")
    public String getEmail() {
        // Maps the email to the column named email. Like every text getter here, it returns null
        // until a value is set.
        return this.emailProperty().get();
    }

    public void setEmail(String email) {
        this.emailProperty().set(email);
    }


    /**
     * Plain field with no property wrapper, joined through userlevel_id.
     */
    @ManyToOne
    @JoinColumn(name = "userlevel_id")
    public UserLevel getUserLevel() {
        // Returns the linked level without any lazy creation, so callers must handle null when no
        // level has been set.
        return userLevel;
    }

    public void setUserLevel(UserLevel userLevel) {
        this.userLevel = userLevel;
    }

    public String getPassword() {
        return this.passwordProperty().get();
    }

    public void setPassword(String password) {
        this.passwordProperty().set(password);
    }

    public String getCompany() {
        return this.companyProperty().get();
    }

    public void setCompany(String company) {
        this.companyProperty().set(company);
    }

    public String getPhone() {
        return this.phoneProperty().get();
    }

    public void setPhone(String phone) {
        this.phoneProperty().set(phone);
    }

    public String getFax() {
        return this.faxProperty().get();
    }

    public void setFax(String fax) {
        this.faxProperty().set(fax);
    }

    @Transient
    public SimpleStringProperty mobileProperty() {
        if (mobile == null) {
            this.mobile = new SimpleStringProperty();
        }
        return mobile;
    }

    public String getMobile() {
        return this.mobileProperty().get();
    }

    public void setMobile(String mobile) {
        this.mobileProperty().set(mobile);
    }

    public String getStreet() {
        return this.streetProperty().get();
    }

    public void setStreet(String street) {
        this.streetProperty().set(street);
    }

    public String getZip() {
        return this.zipProperty().get();
    }

    public void setZip(String zip) {
        this.zipProperty().set(zip);
    }

    public String getCity() {
        return this.cityProperty().get();
    }

    public void setCity(String city) {
        this.cityProperty().set(city);
    }

    public String getState() {
        return this.stateProperty().get();
    }

    public void setState(String state) {
        this.stateProperty().set(state);
    }

    public String getCountry() {
        return this.countryProperty().get();
    }

    public void setCountry(String country) {
        this.countryProperty().set(country);
    }

    /**
     * Mapped by License.customer, so the link column is written from the license side. Cascade ALL
     * carries persist, merge and remove on to every license.
     */
    @JsonIgnore
    @Column(nullable = true)
    @OneToMany(targetEntity = License.class, mappedBy = "customer", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    public List<License> getLicenses() {
        // Returns the list itself, not a copy. Adding or removing licenses through it changes what
        // the cascade acts on. The value is null until it is set or loaded.
        return this.licenses;
    }

    public void setLicenses(List<License> licenses) {
        // Keeps the caller's list by reference, so later changes to that list show through
        // getLicenses.
        this.licenses = licenses;
    }

    /**
     * Boxed return type, but the value is never null because the property starts false.
     */
    public Boolean getPasswordEncrypted() {
        return this.passwordEncryptedProperty().get();
    }

    /**
     * Null is ignored and the current value stays. Passing it on would fail when unboxed into the
     * boolean property.
     */
    public void setPasswordEncrypted(Boolean passwordEncrypted){
        if (passwordEncrypted != null){
            this.passwordEncryptedProperty().set(passwordEncrypted);
        }
    }

    public Boolean getVerified(){
        // Never null, because verifiedProperty starts at false. Callers can unbox the result
        // directly.
        return this.verifiedProperty().get();
    }

    /**
     * Same null rule as setPasswordEncrypted: null leaves the flag unchanged.
     */
    public void setVerified(Boolean isVerified){
        if (isVerified != null){
            this.verifiedProperty().set(isVerified);
        }
    }

    /**
     * Prints only id and names, read through the property accessors, so unset values print as null
     * instead of throwing. License.toString includes this text, so printing licenses here would
     * recurse.
     */
    @Override
    public String toString() {
        // For id 7 with first name Ann and the other names unset, the result is
        // Customer{id='7'firstname='Ann', lastname='null', email='null'}.
        return "Customer{" +
                "id='" + id + '\'' +
                "firstname='" + this.firstnameProperty().get() + '\'' +
                ", lastname='" + this.lastnameProperty().get() + '\'' +
                ", email='" + this.emailProperty().get() + '\'' +
                '}';
    }


    /**
     * Identity is the id alone. Unsaved customers all have id 0, so any two of them compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Customer, even when both have the same id.
        if (o == null || getClass() != o.getClass()) return false;
        Customer customer = (Customer) o;
        return id == customer.id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which keeps it consistent with equals. The hash changes when
        // setId assigns a new id, so a customer kept in a hash-based set across that change stays
        // filed under its old hash.
        return id;
    }

    @JsonIgnore
    public void setPreliminaryPassword(String preliminaryPassword) {
        this.preliminaryPasswordProperty().set(preliminaryPassword);
    }

    @JsonIgnore
    public String getPreliminaryPassword() {
        return this.preliminaryPasswordProperty().get();
    }

    public String getCustomerVerificationKey() {
        // Read through the lazily created property, so this returns null until
        // setCustomerVerificationKey has run.
        return this.customerVerificationKeyProperty().get();
    }

    public void setCustomerVerificationKey(String customerVerificationKey) {
        this.customerVerificationKeyProperty().set(customerVerificationKey);
    }
}

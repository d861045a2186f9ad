/*
 * License entity tying a customer, product and optional purchase to a license file and its
 * metadata, and owning the lists of issued licenses and usage records. Scalar values sit in lazily
 * created JavaFX properties, and some start with defaults: runningNo "0", languageId "1", delivery
 * time 24 hours and a random UUID license number. JPA uses property access, so the annotations on
 * the getters decide the mapping. Many setters drop null, so null input keeps the current value
 * instead of clearing it.
 */
package com.app.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "License")
@Access(AccessType.PROPERTY)
public @XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
class License implements Identifiable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    /**
     * This is the child side of a customer's license list. Jackson omits it so that serializing a
     * customer does not loop back through its licenses.
     */
    @ManyToOne
    @JoinColumn(name = "customer_id")
    @JsonBackReference("licensesforcustomer")
    private Customer customer;

    /**
     * IssuedLicense.license owns this relation. With cascade ALL, persisting, merging or removing
     * a License does the same to every issued license in the list.
     */
    @Column(nullable = true)
    @OneToMany(targetEntity = IssuedLicense.class, mappedBy = "license", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JsonProperty("issuedLicenses")
    @XmlElement(name = "issuedLicenses")
    @JsonManagedReference("issuedLicenses")
    private List<IssuedLicense> issuedLicenses;

    /**
     * Jackson ignores the usage records, so they never appear in JSON output for a license.
     */
    @Column(nullable = true)
    @OneToMany(targetEntity = LicenseUsage.class, mappedBy = "license", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JsonManagedReference("licenseUsages")
    @JsonIgnore
    private List<LicenseUsage> licenseUsages;

    private SimpleObjectProperty<Date> licenseValidDateUTC;

    private Product product;

    private Purchase purchase;

    @Column(nullable = true)
    private SimpleStringProperty licenseFileBase64;

    @Column(nullable = true)
    private SimpleIntegerProperty encryptionKeyForLicenseFile;

    @Column(nullable = true)
    private SimpleStringProperty runningNo;

    @Column(nullable = true)
    private SimpleStringProperty languageId;


    private SimpleIntegerProperty licenseDeliveryTimeHours;

    private SimpleStringProperty licensenumber;

    public SimpleObjectProperty<Date> licenseValidDateUTCProperty() {
        if (licenseValidDateUTC == null) {
            licenseValidDateUTC = new SimpleObjectProperty<>();
        }
        return licenseValidDateUTC;
    }

    public SimpleStringProperty licenseFileBase64Property() {
        if (licenseFileBase64 == null) {
            licenseFileBase64 = new SimpleStringProperty();
        }
        return licenseFileBase64;
    }

    public SimpleIntegerProperty encryptionKeyForLicenseFileProperty() {
        if (encryptionKeyForLicenseFile == null) {
            encryptionKeyForLicenseFile = new SimpleIntegerProperty();
        }
        return encryptionKeyForLicenseFile;
    }

    /**
     * The default "0" is returned when nothing has been set, and setRunningNo(null) leaves it in
     * place.
     */
    public SimpleStringProperty runningNoProperty() {
        if (runningNo == null) {
            runningNo = new SimpleStringProperty("0");
        }
        return runningNo;
    }

    /**
     * The default "1" works the same way: the property starts at "1" and a null setter call does
     * not replace it.
     */
    public SimpleStringProperty languageIdProperty() {
        if (languageId == null) {
            languageId = new SimpleStringProperty("1");
        }
        return languageId;
    }


    /**
     * This default matches the 24 that the constructor also sets explicitly.
     */
    public SimpleIntegerProperty licenseDeliveryTimeHoursProperty() {
        if (licenseDeliveryTimeHours == null) {
            licenseDeliveryTimeHours = new SimpleIntegerProperty(24);
        }
        return licenseDeliveryTimeHours;
    }

    public SimpleStringProperty licensenumberProperty() {
        if (licensenumber == null) {
            licensenumber = new SimpleStringProperty();
        }
        return licensenumber;
    }

    /**
     * Each new instance, including one JPA creates before loading a row, gets a fresh random
     * license number. Loading then replaces it via setLicensenumber, which keeps a new UUID only
     * when the stored value is null.
     */
    public License() {
        this.licenseDeliveryTimeHoursProperty().set(new Integer(24));
        this.licensenumberProperty().set(UUID.randomUUID().toString());
    }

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

    @ManyToOne(targetEntity = Customer.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "customer_id")
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Only PERSIST cascades, so saving a license with a new Product also inserts the product.
     * Merges and removals stop here.
     */
    @ManyToOne(targetEntity = Product.class, fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
    @JoinColumn(name = "product_id")
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * The purchase is exclusive to this license. Because of orphanRemoval, replacing it or setting
     * null deletes the old Purchase row, and cascade ALL saves and removes it together with the
     * license.
     */
    @OneToOne(targetEntity = Purchase.class, cascade = CascadeType.ALL, optional = true, orphanRemoval = true)
    @JoinColumn(name = "purchase_id")
    @JsonManagedReference("licensepurchase")
    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getRunningNo() {
        return this.runningNoProperty().get();
    }

    /**
     * A null argument is ignored. For example, a row with a null runningNo column loads as "0",
     * not null.
     */
    public void setRunningNo(String runningNo) {
        if (runningNo != null) {
            this.runningNoProperty().set(runningNo);
        }
    }

    public String getLanguageId() {
        return this.languageIdProperty().get();
    }

    public void setLanguageId(String languageId) {
        if (languageId != null) {
            this.languageIdProperty().set(languageId);
        }
    }

    public String getLicenseFileBase64() {
        return this.licenseFileBase64Property().get();
    }

    public void setLicenseFileBase64(String licenseFileBase64) {
        if (licenseFileBase64 != null) {
            this.licenseFileBase64Property().set(licenseFileBase64);
        }
    }

    /**
     * This is backed by an int property, so it returns 0 rather than null when no key was ever
     * set.
     */
    public Integer getEncryptionKeyForLicenseFile() {
        return this.encryptionKeyForLicenseFileProperty().get();
    }

    /**
     * Null is ignored here, since it could not be stored in the int property.
     */
    public void setEncryptionKeyForLicenseFile(Integer encryptionKeyForLicenseFile) {
        if (encryptionKeyForLicenseFile != null) {
        this.encryptionKeyForLicenseFileProperty().set(encryptionKeyForLicenseFile);
        }
    }

    public Date getLicenseValidDateUTC() {
        return this.licenseValidDateUTCProperty().get();
    }

    public void setLicenseValidDateUTC(Date licenseValidDateUTC) {
        this.licenseValidDateUTCProperty().set(licenseValidDateUTC);
    }

    @JsonIgnore
    @Column(nullable = true)
    @OneToMany(targetEntity = IssuedLicense.class, mappedBy = "license", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    public List<IssuedLicense> getIssuedLicenses() {
        return issuedLicenses;
    }

    public void setIssuedLicenses(List<IssuedLicense>  issuedLicenses) {
        this.issuedLicenses = issuedLicenses;
    }

    /**
     * The issued-license and usage lists are not printed. Customer, product and purchase are
     * printed with their own toString.
     */
    @Override
    public String toString() {
        return "License{" +
                "id=" + id +
                ", customer=" + customer +
                ", licenseValidDateUTC=" + this.licenseValidDateUTCProperty().get() +
                ", product=" + product +
                ", purchase=" + purchase +
                ", licenseFileBase64='" + this.licenseFileBase64Property().get() + '\'' +
                ", encryptionKeyForLicenseFile=" + this.encryptionKeyForLicenseFileProperty().get() +
                ", runningNo='" + this.runningNoProperty().get() + '\'' +
                ", languageId='" + this.languageIdProperty().get() + '\'' +
                '}';
    }


    /**
     * Under property access this getter's LAZY fetch is the mapping JPA uses, not the EAGER
     * setting on the field.
     */
    @JsonIgnore
    @Column(nullable = true)
    @OneToMany(targetEntity = LicenseUsage.class, mappedBy = "license", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    public List<LicenseUsage> getLicenseUsages() {
        return licenseUsages;
    }

    public void setLicenseUsages(List<LicenseUsage> licenseUsages) {
        this.licenseUsages = licenseUsages;
    }

    public Integer getLicenseDeliveryTimeHours() {
        return this.licenseDeliveryTimeHoursProperty().get();
    }

    /**
     * A null argument keeps the current hour count, which starts at 24.
     */
    public void setLicenseDeliveryTimeHours(Integer licenseDeliveryTimeHours) {
        if (licenseDeliveryTimeHours != null){
            this.licenseDeliveryTimeHoursProperty().set(licenseDeliveryTimeHours);
        }
    }

    public String getLicensenumber() {
        return this.licensenumberProperty().get();
    }

    /**
     * Null is replaced with a new random UUID, so the license number is never null after this
     * call.
     */
    public void setLicensenumber(String licensenumber) {
        if (licensenumber == null){
            licensenumber = UUID.randomUUID().toString();
        }
        this.licensenumberProperty().set(licensenumber);
    }
}

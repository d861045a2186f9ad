/*
 * Persistent license record linked to a customer, product and purchase, with its values held in
 * JavaFX properties. The constructor sets validity to 24 months and assigns a random UUID.
 * toString fills every still-null property with a default, so later reads see those defaults
 * rather than null.
 */
package com.app.model;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.util.Date;
import java.util.UUID;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "License")
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class License {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)// use database index
    private int licenseId;

    /**
     * Back side of a Jackson managed reference: customer is left out when a License is serialised,
     * which stops recursion through the customer.
     */
    @ManyToOne
    @JoinColumn(name = "customer_id")
    @JsonBackReference("licensesforcustomer")
    private Customer customer;

    /**
     * Stays null until set; toString replaces a null property with an empty one whose value is
     * null.
     */
    private SimpleObjectProperty<Date> validDateUtc;

    private Product product;

    private Purchase purchase;

    @Column(nullable = true)
    private SimpleStringProperty licenseFileBase64;

    /**
     * When unset, toString installs an empty integer property, so the key then reads as 0.
     */
    @Column(nullable = true)
    private SimpleIntegerProperty licenseEncryptionKey;

    @Column(nullable = true)
    private SimpleStringProperty runningNo;

    @Column(nullable = true)
    private SimpleStringProperty languageId;

    private SimpleIntegerProperty validityMonths;

    private SimpleStringProperty uuid;

    /**
     * The fields have no initialiser, so both ternaries always take the null branch and create new
     * properties. The extra set(24) repeats the same value, giving every new license 24 months of
     * validity and its own UUID.
     */
    public License() {
        this.validityMonths = (this.validityMonths == null ? this.validityMonths = new SimpleIntegerProperty(24) : this.validityMonths);
        this.validityMonths.set(24);

        this.uuid = (this.uuid == null ? this.uuid = new SimpleStringProperty() : this.uuid);
        this.uuid.set(UUID.randomUUID().toString());
        // random UUID as default
    }

    @Override
    public String toString() {
        // Side effects by field: runningNo becomes "0" and languageId becomes "1" if they were
        // null. Customer and product print through their own toString, which can fill their
        // properties too.
        return "License{" +
                "id=" + licenseId +
                ", customer=" + customer +
                ", licenseValidDateUTC=" + (this.validDateUtc == null ? this.validDateUtc = new SimpleObjectProperty<>() : this.validDateUtc).get() +
                ", product=" + product +
                ", purchase=" + purchase +
                ", licenseFileBase64='" + (this.licenseFileBase64 == null ? this.licenseFileBase64 = new SimpleStringProperty() : this.licenseFileBase64).get() + '\'' +
                ", encryptionKeyForLicenseFile=" + (this.licenseEncryptionKey == null ? this.licenseEncryptionKey = new SimpleIntegerProperty() : this.licenseEncryptionKey).get() +
                ", runningNo='" + (this.runningNo == null ? this.runningNo = new SimpleStringProperty("0") : this.runningNo).get() + '\'' +
                ", languageId='" + (this.languageId == null ? this.languageId = new SimpleStringProperty("1") : this.languageId).get() + '\'' +
                '}';
    }
}

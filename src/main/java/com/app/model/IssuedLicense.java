/*
 * Records one issue of a License to a hardware serial at a given date, as the many side of
 * License's issuedLicenses collection. The serial and date live in lazily created JavaFX
 * properties. Persistence and XML go through the plain getters and setters because the class uses
 * property access. The license link is the owning side of the relation and is left out of Jackson
 * output to avoid a cycle back through License.
 */
package com.app.model;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.util.Date;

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
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IssuedLicense implements Identifiable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    /**
     * License.issuedLicenses is mapped by this relation, so the license_id column is written from
     * here. Jackson skips this reference when serializing, while the parent writes the list.
     */
    @ManyToOne
    @JoinColumn(name = "license_id")
    @JsonBackReference("issuedLicenses")
    private License license;

    /**
     * JPA ignores these fields under property access and uses getHardwareSerial and getIssueDate
     * instead.
     */
    @Transient
    private SimpleStringProperty hardwareSerial;
    @Transient
    private SimpleObjectProperty<Date> issueDate;

    public SimpleStringProperty hardwareSerialProperty() {
        if (hardwareSerial == null) {
            hardwareSerial = new SimpleStringProperty();
        }
        return hardwareSerial;
    }

    @Transient
    public SimpleObjectProperty<Date> issueDateProperty() {
        if (issueDate == null) {
            issueDate = new SimpleObjectProperty<>();
        }
        return issueDate;
    }

    public IssuedLicense() {

    }

    /**
     * Values go through the property accessors so that each property object exists before it is
     * set.
     */
    public IssuedLicense(License license, String hardwareSerial, Date issueDate) {
        this.license = license;
        hardwareSerialProperty().set(hardwareSerial);
        issueDateProperty().set(issueDate);
    }

    public String getHardwareSerial() {
        return this.hardwareSerialProperty().get();
    }

    public void setHardwareSerial(String hardwareSerial) {
        this.hardwareSerialProperty().set(hardwareSerial);
    }

    @ManyToOne
    @JoinColumn(name = "license_id")
    public License getLicense() {
        return license;
    }


    public void setLicense(License license) {
        this.license = license;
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

    /**
     * The value is persisted in a column explicitly named issueDate.
     */
    @Column(name = "issueDate")
    public Date getIssueDate() {
        return this.issueDateProperty().get();
    }

    public void setIssueDate(Date issueDate) {
        this.issueDateProperty().set(issueDate);
    }
}

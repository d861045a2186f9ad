/*
 * Usage record for a License: a counter and the date the usage was delivered, as the many side of
 * License's licenseUsages list. A new instance is stamped with the current time. When JPA loads a
 * row, setUsageDeliveredDate overwrites that stamp. Under property access the counter is read and
 * written through a lazily created JavaFX integer property.
 */
package com.app.model;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.util.Date;

import javafx.beans.property.SimpleIntegerProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
public @XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
class LicenseUsage implements Identifiable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    /**
     * License.licenseUsages is mapped by this relation, so this side writes license_id. Jackson
     * omits it, though the parent ignores the list in JSON as well.
     */
    @ManyToOne
    @JoinColumn(name = "license_id")
    @JsonBackReference("licenseUsages")
    private License license;

    private Date usageDeliveredDate;

    private SimpleIntegerProperty usageCounter;

    /**
     * The date defaults to the moment of construction. A loaded entity gets its stored date from
     * the setter afterwards.
     */
    public LicenseUsage() {
        usageDeliveredDate = new Date();
    }

    /**
     * The property starts at 0, so getUsageCounter returns 0, not null, before any value is set.
     */
    public SimpleIntegerProperty usageCounterProperty() {
        if (usageCounter == null) {
            usageCounter = new SimpleIntegerProperty();
        }
        return usageCounter;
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

    @ManyToOne
    @JoinColumn(name = "license_id")
    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }


    public Integer getUsageCounter(){
        return usageCounterProperty().get();
    }

    /**
     * The Integer is unboxed into the int property, so passing null throws NullPointerException.
     */
    public void setUsageCounter(Integer usageCounter){
        this.usageCounterProperty().set(usageCounter);
    }

    public Date getUsageDeliveredDate() {
        return usageDeliveredDate;
    }

    public void setUsageDeliveredDate(Date usageDeliveredDate) {
        this.usageDeliveredDate = usageDeliveredDate;
    }
}

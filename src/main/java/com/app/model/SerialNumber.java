/*
 * Persisted serial number entity linking a serial string to its product, reseller, owning customer
 * and optional purchase, with registration and last-update dates and a used flag. JPA and JAXB
 * read and write it through its getters and setters. The serial and the used flag are kept in
 * lazily created JavaFX properties that views can bind to.
 */
package com.app.model;

import com.fasterxml.jackson.annotation.JsonManagedReference;

import java.util.Date;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SerialNumber implements Identifiable {
    /**
     * With property access, JPA takes the mapping from the getters, so getId's annotations govern
     * the key and these fields just hold state.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int databaseId;
    private SimpleStringProperty serialProperty;
    private Product product;
    private Date registrationDate;
    private Reseller reseller;
    private SimpleBooleanProperty usedProperty;
    private Date lastUpdate;
    private Purchase purchase;

    private Customer customer;

    public SerialNumber(){
    }
    /**
     * Sets the serial through the lazily created property; every other reference field stays null
     * and the used flag stays false.
     */
    public SerialNumber(String serial){
        this.serialProperty().set(serial);
    }
    /**
     * Creates the property on first use, since the no-argument constructor leaves it null;
     * getSerial and setSerial route through here, so they never meet a null property.
     */
    public SimpleStringProperty serialProperty() {
        if (serialProperty == null) {
            serialProperty = new SimpleStringProperty();
        }
        return this.serialProperty;
    }
    /**
     * Uses the same lazy pattern; a new property starts false, so isUsed returns false until
     * setUsed(true) is called.
     */
    public SimpleBooleanProperty usedProperty() {
        if (usedProperty == null) {
            usedProperty = new SimpleBooleanProperty();
        }
        return this.usedProperty;
    }

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public int getId() {
        return databaseId;
    }
    @Override
    public void setId(int id) {
        this.databaseId=id;
    }
    public String getSerial() {
        return serialProperty().get();
    }
    public void setSerial(String serial) {
        this.serialProperty().set(serial);
    }

    /**
     * Many serials can point at one product through the product_id column; reseller_id and
     * customer_id below follow the same pattern.
     */
    @ManyToOne
    @JoinColumn(name = "product_id")
    public Product getProduct() {
        return product;
    }
    public void setProduct(Product product) {
        this.product = product;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }
    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    @ManyToOne
    @JoinColumn(name = "reseller_id")
    public Reseller getReseller() {
        return reseller;
    }
    public void setReseller(Reseller reseller){
        this.reseller=reseller;
    }

    public boolean isUsed() {
        return usedProperty().get();
    }
    public void setUsed(boolean isused) {
        this.usedProperty().set(isused);
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }
    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    public void setPurchase(Purchase purchase){
        this.purchase=purchase;
    }
    /**
     * Cascade ALL carries save, merge and delete through to the purchase, and orphan removal
     * deletes a purchase once it is replaced or set to null here. Jackson serializes the purchase
     * from this side under the reference name serialnumberpurchase.
     */
    @OneToOne(targetEntity = Purchase.class,cascade = CascadeType.ALL,optional = true,orphanRemoval = true)
    @JoinColumn(name = "purchase_id")
    @JsonManagedReference(value = "serialnumberpurchase")
    public Purchase getPurchase() {
        return purchase;
    }

    @ManyToOne
    @JoinColumn(name = "customer_id")
    public Customer getCustomer() {
        return customer;
    }
    public void setCustomer(Customer customer){
        this.customer=customer;
    }

}

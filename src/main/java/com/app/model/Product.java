/*
 * Models a product as a JPA entity and JAXB root element whose text and count values live in
 * JavaFX observable properties, so one object can be bound to UI controls, persisted and
 * serialized to XML. Both annotations select property access, so persistence and XML read and
 * write through the getters and setters, and each of those goes through a lazily created property
 * object. Two many-to-one links tie the product to a ProductClass and to a Service held as its
 * license type.
 */
package com.app.model;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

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
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Product implements Identifiable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int productId;
    /**
     * These property fields stay null until their accessor first runs, so code in this class
     * reaches them through the matching Property() method rather than the field, which avoids a
     * null dereference.
     */
    private SimpleStringProperty name;
    private SimpleStringProperty description;
    private SimpleStringProperty productUID;
    private SimpleIntegerProperty numberOfRuntimes;
    private SimpleIntegerProperty numberOfConcurrentUsers;

    private Service licenseType;
    private ProductClass productClass;

    /**
     * Creates the property on first call and returns that same instance afterwards, so UI bindings
     * and the plain getter and setter share one value; a new property holds null.
     */
    public SimpleStringProperty nameProperty() {
        if (name == null) {
            name = new SimpleStringProperty();
        }
        return name;
    }

    public SimpleStringProperty descriptionProperty() {
        if (description == null) {
            description = new SimpleStringProperty();
        }
        return description;
    }

    public SimpleStringProperty productUIDProperty() {
        if (productUID == null) {
            productUID = new SimpleStringProperty();
        }
        return productUID;
    }

    /**
     * A newly created integer property holds 0, so an unset count reads as 0 rather than null.
     */
    public SimpleIntegerProperty numberOfRuntimesProperty() {
        if (numberOfRuntimes == null) {
            numberOfRuntimes = new SimpleIntegerProperty();
        }
        return numberOfRuntimes;
    }

    public SimpleIntegerProperty numberOfConcurrentUsersProperty() {
        if (numberOfConcurrentUsers == null) {
            numberOfConcurrentUsers = new SimpleIntegerProperty();
        }
        return numberOfConcurrentUsers;
    }

    /**
     * Under property access the identifier mapping is read from this getter, which leaves the
     * choice of generation strategy to the provider.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public int getId() {
        return productId;
    }

    @Override
    public void setId(int id) {
        this.productId = id;
    }

    public String getName() {
        return nameProperty().get();
    }

    public void setName(String name) {
        nameProperty().set(name);
    }

    public String getDescription() {
        return descriptionProperty().get();
    }

    public void setDescription(String description) {
        descriptionProperty().set(description);
    }

    public String getProductUID() {
        return productUIDProperty().get();
    }

    public void setProductUID(String productUID) {
        productUIDProperty().set(productUID);
    }

    /**
     * Returns the name unchanged, which is null until a name has been set.
     */
    @Override
    public String toString() {
        return nameProperty().get();
    }

    /**
     * Boxes the primitive int from the property, so this never returns null.
     */
    public Integer getNumberOfRuntimes() {
        return numberOfRuntimesProperty().get();
    }

    /**
     * The argument is unboxed into the int property, so passing null throws NullPointerException.
     */
    public void setNumberOfRuntimes(Integer numberOfRuntimes) {
        numberOfRuntimesProperty().set(numberOfRuntimes);
    }

    public Integer getNumberOfConcurrentUsers() {
        return numberOfConcurrentUsersProperty().get();
    }

    public void setNumberOfConcurrentUsers(Integer numberOfConcurrentUsers) {
        numberOfConcurrentUsersProperty().set(numberOfConcurrentUsers);
    }

    /**
     * Stored as a foreign key in the productclass_id column; many products may point at the same
     * class.
     */
    @ManyToOne
    @JoinColumn(name = "productclass_id")
    public ProductClass getProductClass() {
        return productClass;
    }

    public void setProductClass(ProductClass productClass) {
        this.productClass = productClass;
    }

    /**
     * Stored as a foreign key in the license_type column, referencing a Service row.
     */
    @ManyToOne
    @JoinColumn(name = "license_type")
    public Service getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(Service licenseType) {
        this.licenseType = licenseType;
    }

}

/*
 * Persistent and XML-mapped customer whose name and email are held in JavaFX string properties.
 * Identity rests solely on the database-generated id.
 */
package com.app.model;

import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Customer {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)// use database index
    private int customerId;

    @XmlElement
    private SimpleStringProperty firstName;

    @XmlElement
    private SimpleStringProperty lastName;

    /**
     * The unique constraint means the database rejects a second customer with the same email.
     */
    @XmlElement
    @Column(name = "email", unique = true)
    private SimpleStringProperty email;

    @Override
    public String toString() {
        // Reading a null property replaces it with an empty one, so toString changes the object;
        // an unset first name prints as firstname='null'.
        return "Customer{" +
                "id='" + customerId + '\'' +
                "firstname='" + (this.firstName == null ? this.firstName = new SimpleStringProperty() : this.firstName).get() + '\'' +
                ", lastname='" + (this.lastName == null ? this.lastName = new SimpleStringProperty() : this.lastName).get() + '\'' +
                ", email='" + (this.email == null ? this.email = new SimpleStringProperty() : this.email).get() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Customer customer = (Customer) o;

        // Only the id is compared, so two customers that both still hold the default id 0 count as
        // equal.
        if (customerId != customer.customerId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the id alone decides the hash.
        return customerId;
    }
}

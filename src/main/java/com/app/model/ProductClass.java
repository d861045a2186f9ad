/*
 * Models a product category as a JPA entity and JAXB root element holding a generated id plus a
 * name and description kept in lazily created JavaFX string properties. Persistence and XML both
 * use the getters and setters, which read and write through those properties.
 */
package com.app.model;

import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ProductClass implements Identifiable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int classId;
    /**
     * Null until the matching accessor first runs; the getters and setters reach them only through
     * nameProperty() and descriptionProperty().
     */
    private SimpleStringProperty name;
    private SimpleStringProperty description;

    /**
     * Creates the property on first use so bound UI controls and the getter and setter share one
     * value; it starts as null.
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

    /**
     * The id mapping is taken from this getter because the class uses property access.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public int getId() {
        return classId;
    }

    @Override
    public void setId(int id) {
        this.classId = id;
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

    /**
     * Returns the name, which is null if none has been set.
     */
    @Override
    public String toString() {
        return nameProperty().get();
    }
}

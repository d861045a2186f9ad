/*
 * Category entity with an id, a name and optional code and description, stored as JavaFX string
 * properties so that UI controls can bind to them. The class uses property access, so JPA and JAXB
 * read and write values through getName, getCode and getDescription and their setters. Each of
 * those routes through a lazily created property object.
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
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Category implements Identifiable {

    /**
     * The class uses property access, so JPA takes the id mapping from the annotations on getId
     * rather than from this field.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    private SimpleStringProperty name;

    @Column(nullable = true)
    private SimpleStringProperty code;

    @Column(nullable = true)
    private SimpleStringProperty description;

    /**
     * Creates the property on first call, so getName and setName never meet a null property
     * object, even when the entity was built by JPA's no-arg constructor.
     */
    public SimpleStringProperty nameProperty() {
        if (name == null) {
            name = new SimpleStringProperty();
        }
        return name;
    }

    public SimpleStringProperty codeProperty() {
        if (code == null) {
            this.code = new SimpleStringProperty();
        }
        return code;
    }

    public SimpleStringProperty descriptionProperty() {
        if (description == null) {
            description = new SimpleStringProperty();
        }
        return description;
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

    public String getName() {
        return this.nameProperty().get();
    }

    public void setName(String name) {
        this.nameProperty().set(name);
    }

    @Column(nullable = true)
    public String getCode() {
        return this.codeProperty().get();
    }

    @Column(nullable = true)
    public void setCode(String value) {
        this.codeProperty().set(value);
    }

    @Column(nullable = true)
    public String getDescription() {
        return this.descriptionProperty().get();
    }

    @Column(nullable = true)
    public void setDescription(String description) {
        this.descriptionProperty().set(description);
    }
}

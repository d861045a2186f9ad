/*
 * Persistent, XML-mapped product whose only shown state is a name property, which toString
 * returns.
 */
package com.app.model;

import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Product {
    private SimpleStringProperty name;

    @Override
    public String toString() {
        // A null name is replaced by an empty property, so the result is null rather than empty
        // text; License.toString then prints product=null.
        return ((this.name == null ? this.name = new SimpleStringProperty() : this.name)).get();
    }
}

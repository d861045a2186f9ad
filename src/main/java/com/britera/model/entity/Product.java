/*
 * Entity with one name property that nameProperty creates on first access. toString goes through
 * nameProperty, so a Product with no name set returns the property's initial null value.
 */
package com.britera.model.entity;

import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access ( AccessType.PROPERTY )
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY )
public class Product {

	private SimpleStringProperty																	name;

	private SimpleStringProperty nameProperty() {
		if ( name == null )
			name = new SimpleStringProperty();
		return name;
	}
	
	@Override
	public String toString() {
		return nameProperty().get();
	}
}

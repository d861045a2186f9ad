/*
 * Entity holding a single name property. When the field is null, toString installs an empty
 * property and returns its null value rather than failing.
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
public class ProductClass {
	
	private SimpleStringProperty																		name;

	@Override
	public String toString() {
		return name != null ? name.get() : ( name = new SimpleStringProperty() ).get();
	}
}

/*
 * Entity in table UserLevel with a generated int id and a name property. toString prints the name,
 * creating the property when the field is null.
 */
package com.britera.model.entity;

import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access ( AccessType.PROPERTY )
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY )
@Table( name = "UserLevel" )
public class UserLevel {

	@Id
	@GeneratedValue ( strategy = GenerationType.IDENTITY )
	private int																		id;

	private SimpleStringProperty																	name;

	@Override
	public String toString() {
		return name != null ? name.get() : ( name = new SimpleStringProperty() ).get();
	}

	@Override
	public boolean equals( Object obj ) {
		// Two UserLevel objects with the same id are equal. Any other object, or a UserLevel with
		// another id, is equal only if it is this very instance.
		if ( obj instanceof UserLevel ) {
			UserLevel userLevel = (UserLevel) obj;
			if ( userLevel.id == id )
				return true;
		}
		return super.equals( obj );
	}

}

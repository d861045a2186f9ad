/*
 * Customer entity with a database-generated integer id and first name, last name and email held as
 * JavaFX string properties, with email mapped to a unique email column. equals and hashCode rest
 * on the id alone. toString fills any null name or email field with an empty property as it
 * prints.
 */
package com.britera.model.entity;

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
@Access ( AccessType.PROPERTY )
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY )
public class Customer {

	// Field access is forced for the id alone while the rest of the class uses property access.
	// The value stays 0 until the database assigns one.
	@Id
	@Access ( AccessType.FIELD )
	@GeneratedValue ( strategy = GenerationType.IDENTITY )
	private int																							customerId;

	@XmlElement
	private SimpleStringProperty																	firstName;

	@XmlElement
	private SimpleStringProperty																	lastName;

	@Column ( name = "email", unique = true )
	@XmlElement
	private SimpleStringProperty																	email;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder( "Customer{" + "id='" + customerId + '\'' );
		sb.append( "firstname='" ).append( firstName != null ? firstName.get() : ( firstName = new SimpleStringProperty() ).get() ).append( '\'' );
		sb.append( ", lastname='" ).append( lastName != null ? lastName.get() : ( lastName = new SimpleStringProperty() ).get() ).append( '\'' );
		sb.append( ", email='" ).append( email != null ? email.get() : ( email = new SimpleStringProperty() ).get() ).append( '\'' );
		sb.append( '}' );
		return sb.toString();
	}

	@Override
	public boolean equals( Object o ) {
		if ( this == o )
			return true;
		if ( o == null || getClass() != o.getClass() )
			return false;

		Customer customer = (Customer) o;

		// Two customers not yet saved both hold id 0 and therefore compare equal.
		return customerId == customer.customerId;

	}

	@Override
	public int hashCode() {
		return customerId;
	}

}

/*
 * Entity in table Purchase holding a running number and a quantity, each mapped to a column of the
 * same name.
 */
package com.britera.model.entity;

import java.text.SimpleDateFormat;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table( name = "Purchase" )
@Access ( AccessType.PROPERTY )
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY )
public class Purchase {

	static {
		// the date format is created but not kept
		new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
	}

	// Both int columns start at -1 rather than Java's default of 0 until a value is assigned.
	@Column( name = "runningNo" )
	private int																							runningNo = -1;
	
	@Column( name = "quantity" )
	private int																							quantity = -1;
}

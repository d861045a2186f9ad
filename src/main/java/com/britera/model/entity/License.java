/*
 * License entity in table License linking a customer, a product and a purchase. It also holds a
 * validity date, base64 license file text, an integer encryption key, a running number, a language
 * id, a validity in months and a uuid. The constructor seeds the validity and the uuid. toString
 * creates any other missing property with a default before printing it.
 */
package com.britera.model.entity;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.util.Date;
import java.util.UUID;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table( name = "License" )
@Access ( AccessType.PROPERTY )
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY )
public class License {

	@Id
	@GeneratedValue ( strategy = GenerationType.IDENTITY )
	private int																							licenseId;

	// Back-reference side named licensesforcustomer: Jackson skips this field when writing JSON
	// and fills it from the managed side when reading.
	@ManyToOne
	@JoinColumn( name = "customer_id" )
	@JsonBackReference( "licensesforcustomer" )
	private Customer																					customer;

	private SimpleObjectProperty<Date>															licenseValidDate;
	
	private Product																				product;

	private Purchase																				purchase;

	@Column( nullable = true )
	private SimpleStringProperty																	licenseFileBase64;

	@Column( nullable = true )
	private SimpleIntegerProperty																	encryptionKey;

	@Column( nullable = true )
	private SimpleStringProperty																	runningNo;

	@Column( nullable = true )
	private SimpleStringProperty																	languageId;

	private SimpleIntegerProperty																	validityMonths;
	private SimpleStringProperty																	uuid;


	// Every new License starts with validityMonths 24 and a fresh random UUID string, so two
	// instances built here get different uuid values with overwhelming likelihood.
	public License() {
		if ( validityMonths == null )
			validityMonths = new SimpleIntegerProperty( 24 );
		validityMonths.set( 24 );
	
		if ( uuid == null )
			uuid = new SimpleStringProperty();
		uuid.set( UUID.randomUUID().toString() );
	}

	@Override
	public String toString() {
		// For a License fresh from the constructor this prints id=0; customer, date, product,
		// purchase and file as null; key 0; runningNo '0'; and languageId '1'. It leaves those
		// fields holding the newly created properties.
		final StringBuilder sb = new StringBuilder( "License{" + "id=" + licenseId );
		sb.append( ", customer=" ).append( customer );
		sb.append( ", licenseValidDateUTC=" ).append( licenseValidDate == null ? ( licenseValidDate = new SimpleObjectProperty<Date>() ).get() : licenseValidDate.get() );
		sb.append( ", product=" ).append( product );
		sb.append( ", purchase=" ).append( purchase );
		sb.append( ", licenseFileBase64='" ).append( licenseFileBase64 == null ? ( licenseFileBase64 = new SimpleStringProperty() ).get() : licenseFileBase64.get() ).append( '\'' );
		sb.append( ", encryptionKeyForLicenseFile=" ).append( encryptionKey == null ? ( encryptionKey = new SimpleIntegerProperty() ).get() : encryptionKey.get() );
		sb.append( ", runningNo='" ).append( runningNo == null ? (runningNo = new SimpleStringProperty("0") ).get() : runningNo.get() ).append( '\'' );
		sb.append( ", languageId='" ).append( languageId == null ? ( languageId = new SimpleStringProperty("1") ).get() : languageId.get() ).append( '\'' );
		sb.append( '}' );
		return sb.toString();
	}


}

/*
 * JAXB binding for a midimap's info element. Seven attributes and one image element map onto
 * private fields, and FIELD access lets JAXB read and set those fields directly instead of going
 * through the accessors. type and imagetype have getters only, so outside code sees them only as
 * they were unmarshalled.
 */
package com.solvato.midi.midi_learn;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Binds the info element of a midimap: the controller it is made for, who wrote it, its version
 * and date, and an optional picture of the controller. Every value is optional and stays null
 * when absent.
 */
@XmlRootElement(name = "info")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMapInfo
{
	@XmlAttribute(name = "manufacturer", required = false)
	private String manufacturer;

	@XmlAttribute(name = "productname", required = false)
	private String productName;

	@XmlAttribute(name = "author", required = false)
	private String author;

	@XmlAttribute(name = "version", required = false)
	private String version;

	/**
	 * Kept as raw text; nothing here parses or checks the date.
	 */
	@XmlAttribute(name = "date", required = false)
	private String date;

	@XmlAttribute(name = "type", required = false)
	private String type;

	/**
	 * JAXB converts the attribute text into a MidiMapImageType constant.
	 */
	@XmlAttribute(name = "imagetype", required = false)
	private MidiMapImageType imagetype;

	/**
	 * The picture's bytes, base64 in the XML.
	 */
	@XmlElement(name = "image", required = false)
	private byte[] image;

	public String getManufacturer()
	{
		return manufacturer;
	}

	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getType()
	{
		return type;
	}

	public MidiMapImageType getImagetype()
	{
		return imagetype;
	}

	public byte[] getImage()
	{
		// Returns the held array itself, so a caller that writes into it changes this object.
		return image;
	}

	public void setImage(byte[] image)
	{
		// Stores the caller's array without copying it.
		this.image = image;
	}
}

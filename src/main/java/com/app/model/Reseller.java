package com.app.model;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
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

/**
 * Reseller entity whose values live in JavaFX properties created on first access. Access is by
 * property, so the getters define the mapping, and the id mapping on getId is the one applied.
 */
@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Reseller implements Identifiable {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	private SimpleStringProperty name;
	private SimpleIntegerProperty uniqueId;
	private SimpleBooleanProperty defaultFlag;

	public Reseller() {

	}

	/**
	 * This method returns the name property.
	 * 
	 * @return The name property.
	 */

	public SimpleStringProperty getNameProperty() {
		// Created on demand because the no-arg constructor leaves every property null.
		if (name == null) {
			name = new SimpleStringProperty();
		}
		return name;
	}

	/**
	 * This method returns the uniqueId property.
	 * 
	 * @return The uniqueId property.
	 */
	public SimpleIntegerProperty getUniqueIdProperty() {
		if (uniqueId == null) {
			uniqueId = new SimpleIntegerProperty();
		}
		return uniqueId;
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

	/**
	 * This method returns the name of the reseller.
	 * 
	 * @return the name of the reseller.
	 */
	public String getName() {
		return getNameProperty().get();
	}

	/**
	 * This method sets the name of the reseller.
	 * 
	 * @param name
	 *            The name of the reseller.
	 */
	public void setName(String name) {
		this.getNameProperty().set(name);
	}

	/**
	 * This method returns the unique Id of the reseller.
	 * 
	 * @return the unique Id of the reseller.
	 */
	public int getUniqueId() {
		// Returns 0 when the unique id was never set.
		return getUniqueIdProperty().get();
	}

	/**
	 * This method sets the unique Id of the reseller.
	 * 
	 * @param uniqueID
	 *            The unique Id of the reseller.
	 */
	public void setUniqueId(int uniqueID) {
		this.getUniqueIdProperty().set(uniqueID);
	}

	/**
	 * The text form is the name alone.
	 */
	@Override
	public String toString() {
		return getNameProperty().get();
	}

	/**
	 * Get the state of the flag - if the field is set as default.
	 * 
	 * @return the default flag
	 */
	public boolean isDefault() {
		return getDefaultProperty().get();
	}

	/**
	 * Get the state of the default property.
	 * 
	 * @return the default property.
	 */
	public SimpleBooleanProperty getDefaultProperty() {
		// Created with false, so isDefault reports false rather than failing on a new or freshly
		// loaded instance.
		if (defaultFlag == null) {
			defaultFlag = new SimpleBooleanProperty(false);
		}
		return defaultFlag;
	}

	/**
	 * Sets the default status of a field.
	 * 
	 * @param defaultValue
	 */
	public void setDefault(boolean defaultValue) {
		this.getDefaultProperty().set(defaultValue);
	}

}

/*
 * Models a named user group holding a list of rights, bound to XML by JAXB with the name serving
 * as the XML ID, so that users can refer to groups by name.
 */
package com.solvato.usermanagement;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Benutzergruppe mit einem Namen und einer Liste von Rechten.
 */
@XmlRootElement(name = "group")
@XmlAccessorType(XmlAccessType.FIELD)
public class Group {

	// Gruppenname
	@XmlAttribute(required = true, name = "name")
	@XmlID
	private String	name;

	// Liste von Rechten
	@XmlAttribute(required = true)
	private ArrayList<UserRightsEnum>	rights;

	public static final transient String UNKNOWN = "unknown";
	public Group() {

	}


	/**
	 * Two groups are equal when their names match, and the argument's name must not be null.
	 * Anything that is not a Group falls back to identity.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		else if (obj instanceof Group) {
			final Group objGroup = (Group)obj;
			final boolean equals = objGroup.getName().equals(this.getName());
			return equals;
		}
		else {
			return super.equals(obj);
		}
	}

	/**
	 * A null varargs array leaves an empty rights list, whereas the no-argument constructor leaves
	 * the list null until JAXB or setRights fills it.
	 */
	public Group(final String name, final UserRightsEnum... rights) {
		super();
		this.name = name;
		this.rights = new ArrayList<UserRightsEnum>();
		if(rights != null){
			for(final UserRightsEnum right : rights){
				this.rights.add(right);
			}
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so callers change the group's rights directly.
	 */
	public ArrayList<UserRightsEnum> getRights() {
		return this.rights;
	}

	public void setRights(final ArrayList<UserRightsEnum> rights) {
		this.rights = rights;
	}

	@Override
	public String toString() {
		return this.getName();
	}
}

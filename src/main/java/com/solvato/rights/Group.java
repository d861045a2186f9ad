/*
 * Describes a named group of rights for JAXB; the name is the group's XML ID, which user records
 * reference, and equality and toString both use it.
 */
package com.solvato.rights;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "group")
@XmlAccessorType(XmlAccessType.FIELD)
public class Group {
	@XmlAttribute(required = true, name = "name")
	@XmlID
	private String name;

	@XmlAttribute(required = true)
	private ArrayList<Right> rights;
	public static final transient String defaultName = "unknown";

	public Group() {

	}

	/**
	 * Groups are equal when their names match, so both names must be non-null; the rights lists
	 * are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Group) {
			Group objGroup = (Group) obj;
			return objGroup.getName().equals(this.getName());
		}
		return super.equals(obj);
	}

	/**
	 * A null rights array leaves an empty list, not a null one.
	 */
	public Group(String name, Right... rights) {
		this.name = name;
		this.rights = new ArrayList<Right>();
		if (rights != null) {
			for (Right right : rights) {
				this.rights.add(right);
			}
		}
	}

	public String getName() {
		return this.name;
    }

	public void setName(String name) {
		this.name = name;
    }

	public ArrayList<Right> getRights() {
	    return rights;
    }

	public void setRights(ArrayList<Right> rights) {
	    this.rights = rights;
    }

    @Override
    public String toString() {
	    return this.getName();
    }

}

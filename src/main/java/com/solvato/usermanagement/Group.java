/*
 * Models a named group holding a list of rights, mapped to and from XML field by field through
 * JAXB. The name is the group's XML ID, so users can refer to a group by name, and the name alone
 * decides equality: two groups with the same name but different rights compare equal.
 */
package com.solvato.usermanagement;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * Represents a group
 */
@XmlRootElement(name = "group")
@XmlAccessorType(XmlAccessType.FIELD)
public class Group  {

    /**
     * Group Name. Unique ID for referencing groups in the user object.
     */
    @XmlID
    @XmlAttribute(name = "name", required = true)
    private String name;

    /**
     * List of set user rights.
     */
    @XmlAttribute(required = true)
    private ArrayList<UserRightsEnum> rights;

    /**
     * Dummy name for group.
     */
    public static final transient String UNKNOWN = "unknown";

    /**
     * JAXB needs this no-argument constructor to create the object before it fills the fields.
     */
    public Group() {
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if(obj instanceof Group) {
            Group g = (Group)obj;
            // Calls getName() on the other group first, so comparing against a group whose name is
            // null throws NullPointerException.
            return g.getName().equals(getName());
        }
        // Any object that is not a Group falls back to identity, which is always false here.
        return super.equals(obj);
    }
    
    /**
     * Constructor.
     *
     * @param groupName Group name
     * @param rights    Rights for the new group
     */
    public Group(String groupName, UserRightsEnum... rights) {
        this.name = groupName;
        // Builds a fresh list, so the varargs array is not shared. A null array or no arguments
        // gives an empty rights list.
        this.rights = new ArrayList<UserRightsEnum>();
        if (rights != null) {
            for (final UserRightsEnum ur : rights) {
                this.rights.add(ur);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<UserRightsEnum> getRights() {
        return rights;
    }

    public void setRights(ArrayList<UserRightsEnum> rights) {
        this.rights = rights;
    }

    @Override
    public String toString() {
        return getName();
    }
}

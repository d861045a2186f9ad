/*
 * Lists the rights a group can hold. Each right has a string id, used both as its XML value and as
 * the permission string that UserRealm grants, plus a display name read when the constant is
 * created. getById maps an id back to its constant, and asList returns all rights in declaration
 * order. ALL uses "*", which Shiro's default wildcard permissions treat as implying every
 * permission.
 */
package com.solvato.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * User rights definition
 */
@XmlRootElement(name = "right")
@XmlAccessorType(XmlAccessType.FIELD)
public enum UserRightsEnum {

    /**
     * Right for editing preferences
     */
    @XmlEnumValue("edit_preferences")
    EDIT_PREFERENCES("edit_preferences"),

    /**
     * Right for saving preferences
     */
    @XmlEnumValue("save_preferences")
    SAVE_PREFERENCES("save_preferences"),

    /**
     * Right for quitting the application
     */
    @XmlEnumValue("quit_solvato")
    QUIT_SOLVATO("quit_solvato"),

    @XmlEnumValue("show_mixer")
    SHOW_MIXER("show_mixer"),

    @XmlEnumValue("show_inputs")
    SHOW_INPUTS("show_inputs"),

    /**
     * Multi player mode and session controls
     */
    @XmlEnumValue("multi_player_mode")
    MULTIPLAYER_MODE("multiplayer_mode"),

    @XmlEnumValue("show_master")
    SHOW_MASTER("show_master"),

    /**
     * Special Effects
     */
    @XmlEnumValue("widgets.specialfx")
    WIDGETS_SPECIALFX("widgets.specialfx"),

    /**
     * File Archive
     */
    @XmlEnumValue("fa.add_music")
    FA_ADD_MUSIC("fa.add_music"),
    @XmlEnumValue("fa.edit_music")
    FA_EDIT_MUSIC("fa.edit_music"),
    @XmlEnumValue("fa.remove_music")
    FA_REMOVE_MUSIC("fa.remove_music"),
    @XmlEnumValue("fa.show_file_location")
    FA_SHOW_LOCATION("fa.show_file_location"),
    @XmlEnumValue("fa.import_filearchive")
    FA_IMPORT_MENU("fa.import_filearchive"),
    @XmlEnumValue("fa.export_filearchive")
    FA_EXPORT_MENU("fa.export_filearchive"),

    /**
     * Tab "User management"
     */
    @XmlEnumValue("edit_user_preferences")
    EDIT_USER_PREFERENCES("edit_user_preferences"),

    /**
     * All rights
     */
    @XmlEnumValue("*")
    ALL("*");

    private String id;
    private String name;

    /**
     * Constructor
     *
     * @param id Rights ID
     */
    private UserRightsEnum(String id) {
        this.id = id;
        // The label is looked up once, at class initialisation, from a path with the id inserted.
        // For "fa.add_music" the path ends in right[@id='fa.add_music'], so
        // SwingFactory_HC.getInstance() runs as soon as any right is first touched.
        this.name = SwingFactory_HC.getInstance().createMessageNew(String.format("setup/extras/userManagement/rights/right[@id='%s']", id));
    }

    /**
     * This method returns a user right referenced by an ID
     *
     * @param id ID to be search for
     * @return A user right or null
     */
    public static UserRightsEnum getById(String id) {
        // Does a linear search with exact id comparison. An unknown or null id returns null
        // instead of throwing.
        for (UserRightsEnum right : values()) {
            if (right.getId().equals(id))
                return right;
        }
        return null;
    }

    /**
     * Return an ArrayList of all user rights
     *
     * @return List of user rights
     */
    public static ArrayList<UserRightsEnum> asList() {
        // Returns a new list on each call, so one caller's changes never reach another.
        ArrayList<UserRightsEnum> list = new ArrayList<UserRightsEnum>();
        for (UserRightsEnum right : values()) {
            list.add(right);
        }
        return list;
    }

    /**
     * Return ID
     *
     * @return Rights ID
     */
    public final String getId() {
        return id;
    }

    /**
     * Return name
     *
     * @return Rights name
     */
    public final String getName() {
        return name;
    }

    /**
     * Return name
     *
     * @return Rights name
     */
    @Override
    public final String toString() {
        // Shows the translated label, not the constant name. Use getId or name() when a stable key
        // is needed.
        return name;
    }
}

/*
 * Defines the rights the application checks, each with a string id that serves as both its XML
 * enum value and the permission string RightsManager passes to the security subject. Each constant
 * looks up its description once, when the enum class loads, from a message key built from its id.
 * toString returns that description, so a constant rendered as text shows it. fromId maps an id
 * back to its constant, and getAll returns every constant.
 */
package com.solvato.rights;

import com.bley.javax.swing.SwingFactory_HC;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "right")
@XmlAccessorType(XmlAccessType.FIELD)
public enum Right {

    @XmlEnumValue(value = "edit_preferences")EDIT_PREFERENCES("edit_preferences"),
    @XmlEnumValue(value = "save_preferences")SAVE_PREFERENCES("save_preferences"),
    @XmlEnumValue(value = "quit_solvato")QUIT_SOLVATO("quit_solvato"),
    @XmlEnumValue(value = "show_mixer")SHOW_MIXER("show_mixer"),
    @XmlEnumValue(value = "show_inputs")SHOW_INPUTS("show_inputs"),
    @XmlEnumValue(value = "multi_player_mode")MULTIPLAYER_MODE("multiplayer_mode"),
    @XmlEnumValue(value = "show_master")SHOW_MASTER("show_master"),
    @XmlEnumValue(value = "widgets.specialfx")WIDGETS_SPECIALFX("widgets.specialfx"),

    @XmlEnumValue(value = "fa.add_music")FA_ADD_MUSIC("fa.add_music"),
    @XmlEnumValue(value = "fa.edit_music")FA_EDIT_MUSIC("fa.edit_music"),
    @XmlEnumValue(value = "fa.remove_music")FA_REMOVE_MUSIC("fa.remove_music"),
    @XmlEnumValue(value = "fa.show_file_location")FA_SHOW_LOCATION("fa.show_file_location"),
    @XmlEnumValue(value = "fa.import_filearchive")FA_IMPORT_MENU("fa.import_filearchive"),
    @XmlEnumValue(value = "fa.export_filearchive")FA_EXPORT_MENU("fa.export_filearchive"),

    @XmlEnumValue(value = "edit_user_preferences")EDIT_USER_PREFERENCES("edit_user_preferences"),


    /**
     * ALL carries the id "*", and fromId("*") returns this constant.
     */
    @XmlEnumValue(value = "*")ALL("*");
    private String description;
    private String id;

    Right(String id) {
        this.id = id;
        // Runs once per constant during enum class initialization, so
        // SwingFactory_HC.getInstance() must already be usable by then; for EDIT_PREFERENCES the
        // key is setup/extras/userManagement/rights/right[@id='edit_preferences'].
        this.description = SwingFactory_HC.getInstance().createMessageNew(String.format("setup/extras/userManagement/rights/right[@id='%s']", id));

    }

    /**
     * Linear, case-sensitive scan over the ids; an unknown id returns null, and so does null
     * input, because equals(null) is false for every constant.
     */
    public static Right fromId(String rightId) {

        for (Right right : Right.values()) {
            if (right.getId().equals(rightId)) {
                return right;
            }
        }
        return null;

    }

    /**
     * Builds a fresh list in declaration order, with ALL last, so callers can modify it without
     * touching the enum.
     */
    public static ArrayList<Right> getAll() {
        ArrayList<Right> list = new ArrayList<Right>();
        for (Right right : Right.values()) {
            list.add(right);
        }
        return list;
    }

    public String getId() {
        return id;
    }


    public String getDescription() {
        return this.description;
    }


    /**
     * Returns the looked-up description rather than the constant name.
     */
    @Override
    public String toString() {
        return description;
    }

}

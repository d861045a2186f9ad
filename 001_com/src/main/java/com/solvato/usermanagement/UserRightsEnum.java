/*
 * Lists the rights a group can hold, each with an id used in lookups and a display name taken from
 * the localized message resources. getById maps an id back to its constant, and asList returns all
 * constants, including the ALL shorthand, in declaration order.
 */
package com.solvato.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Mögliche Rechte, die für die Zugriffsverwaltung verwendet werden können.
 */
@XmlRootElement(name = "right")
@XmlAccessorType(XmlAccessType.FIELD)
public enum UserRightsEnum {



	@XmlEnumValue("edit_preferences")
	EDIT_PREFERENCES("edit_preferences"),
	@XmlEnumValue("save_preferences")
	SAVE_PREFERENCES("save_preferences"),
	@XmlEnumValue("quit_solvato")
	QUIT_SOLVATO("quit_solvato"),
	@XmlEnumValue("show_mixer")
	SHOW_MIXER("show_mixer"),
	@XmlEnumValue("show_inputs")
	SHOW_INPUTS("show_inputs"),
	@XmlEnumValue("multi_player_mode")
	MULTIPLAYER_MODE("multiplayer_mode"),
	@XmlEnumValue("show_master")
	SHOW_MASTER("show_master"),
	@XmlEnumValue("widgets.specialfx")
	WIDGETS_SPECIALFX("widgets.specialfx"),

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
	@XmlEnumValue("edit_user_preferences")
	EDIT_USER_PREFERENCES("edit_user_preferences"),

	@XmlEnumValue("*")
	ALL("*") // Kurzschreibmöglichkeit für ALLE rechte
	;

	private String id;
	private String name;

	UserRightsEnum(final String id) {
		this.id = id;
		// Resolved once when the enum class initializes, so the message resources must be ready by
		// then; e.g. id "edit_preferences" looks up
		// setup/extras/userManagement/rights/right[@id='edit_preferences'].
		this.name = SwingFactory_HC.getInstance().createMessageNew(String.format("setup/extras/userManagement/rights/right[@id='%s']", id));
	}



	/**
	 * Compares against the constructor id, not the enum name, and returns null for an unknown or
	 * null id.
	 */
	public static UserRightsEnum getById(final String id) {
		for (final UserRightsEnum right : UserRightsEnum.values()) {
			if (right.getId().equals(id)) {
				return right;
			}
		}
		return null;
	}

	/**
	 * Builds a new mutable list on each call, so callers may change it freely.
	 */
	public static ArrayList<UserRightsEnum> asList() {
		final ArrayList<UserRightsEnum> list = new ArrayList<UserRightsEnum>();
		for (final UserRightsEnum right : UserRightsEnum.values()) {
			list.add(right);
		}
		return list;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns the localized display name rather than the id or the constant name.
	 */
	@Override
	public String toString() {
		return this.name;
	}
}

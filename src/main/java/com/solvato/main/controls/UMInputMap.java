/*
 * Builds, loads, saves and applies the application's keyboard shortcuts for a Swing window. A
 * KeyMappingDAO maps action id strings to KeySlowkes; it is read from a file or built from
 * hard-coded defaults and then turned into a ComponentInputMap. That map is installed on the
 * top-level component for the WHEN_IN_FOCUSED_WINDOW condition, and the same keystrokes are
 * removed from the playlist tables of players 1 to 4. The singleton shares three pieces of state:
 * the component, the applied input map and the current key mapping. installActionMaps must run
 * before any input map is created or applied, because both steps use the stored component.
 */
package com.solvato.main.controls;

import com.solvato.target.Action2;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMXStream;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Singleton that owns the shortcut state. Callers get it through getInstance, because the
 * constructor is private.
 */
public class UMInputMap
{
	/**
	 * Filled lazily by getInstance. Until the first call it is null.
	 */
	public static UMInputMap instance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards. Because the
	 * method is synchronized, two threads making the first call at once still create only one
	 * instance.
	 */
	public static synchronized UMInputMap getInstance()
	{
		if (instance == null)
		{
			instance = new UMInputMap();
		}
		return instance;
	}

	/**
	 * The action-id input map that applyInputMap last installed. It stays null until the first
	 * apply, and while it is null getKeyStrokeForAction finds nothing.
	 */
	private ComponentInputMap inputMap;
	private transient Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Top-level component set by installActionMaps. createInputMap hands it to the
	 * ComponentInputMap constructor, and applyInputMap installs the map on it, so both calls need
	 * it to be set first.
	 */
	private transient JComponent component;
	public SystemPreferences systemPreferences = SystemPreferences.getInstance();
	public File mappingFile;
	/**
	 * Current action id to KeyStroke mapping. A successful loadKeyMapping sets it, a failed read
	 * or a version mismatch resets it to null, and createDefaultKeyMapping replaces it with a new
	 * default mapping.
	 */
	public KeyMappingDAO keyMapping;

	private UMInputMap()
	{
	}

	/**
	 * Stores the component and installs four UMActionMaps built with the codes 1 to 4. Each map's
	 * actionMap gets the previous one as its parent before it is installed. An ActionMap lookup
	 * that misses falls through to its parent, so a lookup on the deck 2 map can reach deck 1,
	 * then the base map, then the file archive map.
	 */
	public final void installActionMaps(JComponent toplevelComponent)
	{
		this.component = toplevelComponent;
		UMActionMap fileArchiveActionMap = new UMActionMap(1);
		fileArchiveActionMap.installActionMap(component);
		UMActionMap ucPlayerBaseActionMap = new UMActionMap(2);
		// Links the parent before installActionMap runs, so the chain already exists when the map
		// is installed on the component.
		ucPlayerBaseActionMap.actionMap.setParent(fileArchiveActionMap.actionMap);
		ucPlayerBaseActionMap.installActionMap(component);
		UMActionMap deck1ActionMap = new UMActionMap(3);
		deck1ActionMap.actionMap.setParent(ucPlayerBaseActionMap.actionMap);
		deck1ActionMap.installActionMap(component);
		UMActionMap deck2ActionMap = new UMActionMap(4);
		deck2ActionMap.actionMap.setParent(deck1ActionMap.actionMap);
		deck2ActionMap.installActionMap(component);
	}

	public final KeyMappingDAO copyKeyMapping()
	{
		return (KeyMappingDAO) keyMapping.clone();
	}

	/**
	 * Walks every key reachable from the component's ActionMap and disables the bound Action.
	 * Before installActionMaps has stored a component it does nothing.
	 */
	public final void disableActions()
	{
		ActionMap map = getComponentActionMap();
		if (map == null)
		{
			return;
		}
		// ActionMap.allKeys also returns keys defined in parent maps, so actions inherited through
		// a parent chain are included. It returns null when no keys exist at all, which the next
		// line handles.
		Object[] allKeys = map.allKeys();
		if (allKeys == null) return;

		for (Object key : allKeys)
		{
			// get resolves through the parents as well, so an inherited key yields the parent's
			// Action.
			Action action = getComponentActionMap().get(key);
			action.setEnabled(false);
		}
	}

	/**
	 * Mirror of disableActions: it walks the same keys, including those inherited from parents,
	 * and enables each action. A missing component or an empty map makes it a no-op.
	 */
	public final void enableActions()
	{
		ActionMap map = getComponentActionMap();
		if (map == null)
		{
			return;
		}
		Object[] allKeys = getComponentActionMap().allKeys();
		if (allKeys == null) return;

		for (Object key : allKeys)
		{
			Action action = getComponentActionMap().get(key);
			action.setEnabled(true);
		}
	}

	/**
	 * Returns null until installActionMaps has stored a component. Both enable methods rely on
	 * that null to return early.
	 */
	public final ActionMap getComponentActionMap()
	{
		if (component == null)
		{
			return null;
		}

		return component.getActionMap();
	}

	/**
	 * Builds a display text for an action's shortcut in the form modifiers + "+" + key. Both parts
	 * come from AWT's key-name texts. An action with no keystroke gives the empty string. A
	 * keystroke without modifiers gives empty modifier text, so the result starts with "+".
	 */
	public final String getKeyTextForAction(String actionId)
	{
		String keyText = "";
		KeyStroke keyStroke = getKeyStrokeForAction(actionId);
		if (keyStroke != null)
		{
			String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
			String modifiers = KeyEvent.getKeyModifiersText(keyStroke.getModifiers());
			keyText = modifiers + "+" + key;
		}

		return keyText;
	}

	/**
	 * Linear search of the applied input map for the first keystroke whose value equals actionId.
	 * It returns null if nothing has been applied yet, if the map is empty, or if no keystroke
	 * targets the action.
	 */
	public final KeyStroke getKeyStrokeForAction(String actionId)
	{
		if (inputMap != null)
		{
			// InputMap.allKeys returns null for an empty map, hence the check below. The order of
			// the keys is not defined, so if several keystrokes point to one action, any of them
			// may be returned.
			KeyStroke[] keyStrokes = inputMap.allKeys();

			if (keyStrokes == null)
			{
				return null;
			}

			KeyStroke mappedKey;
			String mappedTo;
			for (KeyStroke key : keyStrokes)
			{
				mappedKey = key;
				mappedTo = (String) inputMap.get(key);
				// The values are the action id Strings that createInputMap put into the map, which
				// is why the cast is made.
				if (mappedTo.equals(actionId))
				{
					return mappedKey;
				}
			}
		}

		return null;
	}

	/**
	 * Reads a KeyMappingDAO from keyMapFile and converts it with createInputMap. It returns null
	 * when the file is null or missing, when reading fails, or when the stored version differs
	 * from KeyMappingDAO.currentVersion. loadAndApplyKeyMapping treats that null as a request to
	 * use the defaults.
	 */
	public final ComponentInputMap loadKeyMapping(File keyMapFile)
	{
		// With a null or nonexistent file, the keyMapping field is left as it was. Only a failed
		// read or a version mismatch clears it below.
		if (keyMapFile != null && keyMapFile.exists())
		{
			logger.info("Loading key mapping " + keyMapFile);

			try
			{
				// The loaded object is cast to KeyMappingDAO. A file holding another type throws a
				// ClassCastException, which the catch below logs as a WARNING.
				KeyMappingDAO tmpKeyMapping = (KeyMappingDAO) UMXStream.getInstance().loadFromFile2(keyMapFile);
				// Only an exact version match is accepted. Any other version is logged and
				// discarded, and the file is not converted.
				if (tmpKeyMapping.getVersion() == KeyMappingDAO.currentVersion)
				{
					this.keyMapping = tmpKeyMapping;
					return createInputMap(tmpKeyMapping);
				}
				else
				{
					logger.info(String.format("KeyMap has incompatibel format. file format: %s, current format: %s", tmpKeyMapping.getVersion(), KeyMappingDAO.currentVersion));
				}
			}
			catch (Exception ex)
			{
				logger.log(Level.WARNING, "", ex);
			}
			// Reached after a version mismatch or an exception. It clears the mapping so that a
			// rejected file is never kept or saved back.
			keyMapping = null;
		}
		return null;
	}

	/**
	 * Copies each entry of the mapping into a new ComponentInputMap bound to the stored component.
	 * The ComponentInputMap constructor rejects a null component, so installActionMaps must have
	 * run first. The parameter hides the field of the same name, so any mapping can be converted
	 * without changing the current one.
	 */
	public final ComponentInputMap createInputMap(KeyMappingDAO keyMapping)
	{
		ComponentInputMap inputMap = new ComponentInputMap(component);
		for (String actionId : keyMapping.keySet())
		{
			KeyStroke keyStroke = keyMapping.get(actionId);
			// InputMap.put ignores a null keystroke, so entries with no key assigned never reach
			// the map. If two actions share one keystroke, the action put last in keySet order
			// keeps the key.
			inputMap.put(keyStroke, actionId);
		}

		return inputMap;

	}

	/**
	 * Installs the given map, or the defaults when it is null, as the window-wide shortcut map. It
	 * then removes the same keystrokes from the playlist tables of players 1 to 4. Choosing the
	 * defaults also replaces the keyMapping field, through createDefaultKeyMapping.
	 */
	public boolean applyInputMap(ComponentInputMap inputMap)
	{
		// A null map means no file could be loaded. Falling back here means the window always ends
		// up with some shortcuts.
		if (inputMap == null)
		{
			this.inputMap = createDefaultInputMap();
		}
		else
		{
			this.inputMap = inputMap;
		}

		// The application shortcuts are installed with the WHEN_IN_FOCUSED_WINDOW condition
		component.setInputMap(2, this.inputMap);

		// Loeschen des Keystrokes fuer die Playerfunktionen fuer die
		// UltraPlayer

		SoundPlayerPanel soundPlayerPanel_p1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
		// Each player panel is dereferenced directly, so MultiSoundPlayerManager must already hold
		// panels for player IDs 1 to 4 when this runs.
		PlayListTable_AC plTable_p1 = soundPlayerPanel_p1.playListPanel.getPlayListTable();
		SoundPlayerPanel soundPlayerPanel_p2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
		PlayListTable_AC plTable_p2 = soundPlayerPanel_p2.playListPanel.getPlayListTable();
		SoundPlayerPanel soundPlayerPanel_p3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
		PlayListTable_AC plTable_p3 = soundPlayerPanel_p3.playListPanel.getPlayListTable();
		SoundPlayerPanel soundPlayerPanel_p4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
		PlayListTable_AC plTable_p4 = soundPlayerPanel_p4.playListPanel.getPlayListTable();

		// Swing checks the focused component's own bindings, including its
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, before the WHEN_IN_FOCUSED_WINDOW map. A table
		// binding on the same keystroke would therefore take the key before the application
		// shortcut.
		InputMap  plTableInputMap_p1 = plTable_p1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap plTableInputMap_p2 = plTable_p2.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap  plTableInputMap_p3 = plTable_p3.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap plTableInputMap_p4 = plTable_p4.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// allKeys includes keys from the parent map, often the look and feel's table bindings. The
		// copies below therefore carry those bindings over too, and the copies have no parent of
		// their own. A null result means the table has no bindings under this condition.
		KeyStroke[] keyStrokeArray_p1 = plTableInputMap_p1.allKeys();
		KeyStroke[] keyStrokeArray_p2 = plTableInputMap_p2.allKeys();
		KeyStroke[] keyStrokeArray_p3 = plTableInputMap_p3.allKeys();
		KeyStroke[] keyStrokeArray_p4 = plTableInputMap_p4.allKeys();

		// keep only the table keystrokes that the application mapping does not use
		InputMap    inputMap_p1    = new InputMap();

		// Example: the default mapping binds control RIGHT to the player 1 forward search. If a
		// table's map also binds control RIGHT, this.inputMap.get returns a non-null value for it
		// and that table entry is not copied.
		if (keyStrokeArray_p1 != null)
		{
			for (KeyStroke key : keyStrokeArray_p1)
			{
				Object parentActionMapKey = plTableInputMap_p1.get(key);
				// Checks against the map just applied, not against keyMapping, so entries with a
				// null keystroke cannot block anything.
				if (this.inputMap.get(key) == null)
				{
					inputMap_p1.put(key, parentActionMapKey);
				}
			}
		}

		// Replaces the table's map under this condition with the filtered copy. The same steps
		// then repeat for players 2, 3 and 4.
		plTable_p1.setInputMap  (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap_p1);

		InputMap inputMap_p2 = new InputMap();

		if(keyStrokeArray_p2 != null)
		{
			for(KeyStroke key : keyStrokeArray_p2)
			{
				Object parentActionMapKey = plTableInputMap_p2.get(key);
				if (this.inputMap.get(key) == null)
				{
					inputMap_p2.put(key, parentActionMapKey);
				}
			}
		}
		plTable_p2.setInputMap  (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap_p2);

		InputMap inputMap_p3 = new InputMap();

		if(keyStrokeArray_p3 != null)
		{
			for(KeyStroke key : keyStrokeArray_p3)
			{
				Object parentActionMapKey = plTableInputMap_p3.get(key);
				if (this.inputMap.get(key) == null)
				{
					inputMap_p3.put(key, parentActionMapKey);
				}
			}
		}
		plTable_p3.setInputMap  (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap_p3);

		InputMap inputMap_p4 = new InputMap();

		if(keyStrokeArray_p4 != null)
		{

			for(KeyStroke key : keyStrokeArray_p4)
			{
				Object parentActionMapKey = plTableInputMap_p4.get(key);
				if (this.inputMap.get(key) == null)
				{
					inputMap_p4.put(key, parentActionMapKey);
				}
			}
		}
		plTable_p4.setInputMap  (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap_p4);

		// Both branches at the top assign this.inputMap, so completing the method returns true.
		// Problems show up as exceptions rather than as false.
		if (this.inputMap != null)
		{
			return true;
		}

		return false;
	}

	/**
	 * Builds the default key mapping and converts it. Building it also replaces the keyMapping
	 * field, which saveCurrentKeyMapping will then save.
	 */
	private ComponentInputMap createDefaultInputMap()
	{
		logger.info("Create default Input Map");

		KeyMappingDAO keyMapping = createDefaultKeyMapping();

		return createInputMap(keyMapping);

	}

	/**
	 * Builds the built-in mapping, stores it in the keyMapping field and returns that same object.
	 * A caller that changes the returned mapping therefore changes the current one; copyKeyMapping
	 * gives a separate object. Player 1 uses the control modifier and player 2 uses shift. Players
	 * 3 and 4, the EQ up/down actions and several other actions are recorded with a null
	 * keystroke, so they exist as entries but are not bound by createInputMap.
	 */
	public final KeyMappingDAO createDefaultKeyMapping()
	{
		keyMapping = new KeyMappingDAO();

		logger.info("Create default Input Map");

		// These strings use KeyStroke.getKeyStroke syntax: modifiers, optionally "pressed",
		// "released" or "typed", then the key name. Example: "control released 1" fires when 1 is
		// released while control is held.
		String p1_key = "control";
		String p2_key = "shift";
		String specificAppFunctionsKey = "alt";
		String generalAppFuntionsKey = specificAppFunctionsKey;
		// On Mac OS X the general commands such as quit, preferences and fullscreen move to meta.
		// Everywhere else they share alt with the specific functions.
		if (HC_OS.isMacOSX())
		{
			generalAppFuntionsKey = "meta";
		}

		// The pressed and released pair on one key lets a single key drive two actions, one on
		// key-down and one on key-up.
		keyMapping.put(Action2.ACTION_P1_CUE_PRESSED.id, KeyStroke.getKeyStroke(p1_key + " pressed 1"));
		keyMapping.put(Action2.ACTION_P1_CUE_RELEASED.id, KeyStroke.getKeyStroke(p1_key + " released 1"));
		keyMapping.put(Action2.ACTION_P2_CUE_PRESSED.id, KeyStroke.getKeyStroke(p2_key + " pressed 1"));
		keyMapping.put(Action2.ACTION_P2_CUE_RELEASED.id, KeyStroke.getKeyStroke(p2_key + " released 1"));
		keyMapping.put(Action2.ACTION_P3_CUE_PRESSED.id, null);
		keyMapping.put(Action2.ACTION_P3_CUE_RELEASED.id, null);
		keyMapping.put(Action2.ACTION_P4_CUE_PRESSED.id, null);
		keyMapping.put(Action2.ACTION_P4_CUE_RELEASED.id, null);

		keyMapping.put(Action2.ACTION_P1_CUE.id, KeyStroke.getKeyStroke(p1_key + " released 2"));
		keyMapping.put(Action2.ACTION_P2_CUE.id, KeyStroke.getKeyStroke(p2_key + " released 2"));
		keyMapping.put(Action2.ACTION_P3_CUE.id, null);
		keyMapping.put(Action2.ACTION_P4_CUE.id, null);

		keyMapping.put(Action2.ACTION_P1_PLAY.id, KeyStroke.getKeyStroke(p1_key + " released 3"));
		keyMapping.put(Action2.ACTION_P2_PLAY.id, KeyStroke.getKeyStroke(p2_key + " released 3"));
		keyMapping.put(Action2.ACTION_P3_PLAY.id, null);
		keyMapping.put(Action2.ACTION_P4_PLAY.id, null);

		keyMapping.put(Action2.ACTION_P1_EMPTY_PLAYER.id, KeyStroke.getKeyStroke(p1_key + " pressed X"));
		keyMapping.put(Action2.ACTION_P2_EMPTY_PLAYER.id, KeyStroke.getKeyStroke(p2_key + " pressed X"));
		keyMapping.put(Action2.ACTION_P3_EMPTY_PLAYER.id, null);
		keyMapping.put(Action2.ACTION_P4_EMPTY_PLAYER.id, null);

		keyMapping.put(Action2.ACTION_P1_TIME.id, KeyStroke.getKeyStroke(p1_key + " released 4"));
		keyMapping.put(Action2.ACTION_P2_TIME.id, KeyStroke.getKeyStroke(p2_key + " released 4"));
		keyMapping.put(Action2.ACTION_P3_TIME.id, null);
		keyMapping.put(Action2.ACTION_P4_TIME.id, null);

		keyMapping.put(Action2.ACTION_P1_FRAMESEARCH_BACKWARD.id, KeyStroke.getKeyStroke(p1_key + " pressed 5"));
		keyMapping.put(Action2.ACTION_P2_FRAMESEARCH_BACKWARD.id, KeyStroke.getKeyStroke(p2_key + " pressed 5"));
		keyMapping.put(Action2.ACTION_P3_FRAMESEARCH_BACKWARD.id, null);
		keyMapping.put(Action2.ACTION_P4_FRAMESEARCH_BACKWARD.id, null);

		keyMapping.put(Action2.ACTION_P1_FRAMESEARCH_FORWARD.id, KeyStroke.getKeyStroke(p1_key + " pressed 6"));
		keyMapping.put(Action2.ACTION_P2_FRAMESEARCH_FORWARD.id, KeyStroke.getKeyStroke(p2_key + " pressed 6"));
		keyMapping.put(Action2.ACTION_P3_FRAMESEARCH_FORWARD.id, null);
		keyMapping.put(Action2.ACTION_P4_FRAMESEARCH_FORWARD.id, null);

		// Without "pressed" or "released" the string syntax defaults to pressed, so "control 7"
		// means control pressed 7.
		keyMapping.put(Action2.ACTION_P1_PITCHVALUE_DOWN.id, KeyStroke.getKeyStroke(p1_key + " 7"));
		keyMapping.put(Action2.ACTION_P2_PITCHVALUE_DOWN.id, KeyStroke.getKeyStroke(p2_key + " 7"));
		keyMapping.put(Action2.ACTION_P3_PITCHVALUE_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P4_PITCHVALUE_DOWN.id, null);

		keyMapping.put(Action2.ACTION_P1_PITCHVALUE_UP.id, KeyStroke.getKeyStroke(p1_key + " 8"));
		keyMapping.put(Action2.ACTION_P2_PITCHVALUE_UP.id, KeyStroke.getKeyStroke(p2_key + " 8"));
		keyMapping.put(Action2.ACTION_P3_PITCHVALUE_UP.id, null);
		keyMapping.put(Action2.ACTION_P4_PITCHVALUE_UP.id, null);

		keyMapping.put(Action2.ACTION_P1_PITCHBEND_DOWN_PRESSED.id, KeyStroke.getKeyStroke(p1_key + " pressed 9"));
		keyMapping.put(Action2.ACTION_P2_PITCHBEND_DOWN_PRESSED.id, KeyStroke.getKeyStroke(p2_key + " pressed 9"));
		keyMapping.put(Action2.ACTION_P3_PITCHBEND_DOWN_PRESSED.id, null);
		keyMapping.put(Action2.ACTION_P4_PITCHBEND_DOWN_PRESSED.id, null);

		keyMapping.put(Action2.ACTION_P1_PITCHBEND_DOWN_RELEASED.id, KeyStroke.getKeyStroke(p1_key + " released 9"));
		keyMapping.put(Action2.ACTION_P2_PITCHBEND_DOWN_RELEASED.id, KeyStroke.getKeyStroke(p2_key + " released 9"));
		keyMapping.put(Action2.ACTION_P3_PITCHBEND_DOWN_RELEASED.id, null);
		keyMapping.put(Action2.ACTION_P4_PITCHBEND_DOWN_RELEASED.id, null);

		keyMapping.put(Action2.ACTION_P1_PITCHBEND_UP_PRESSED.id, KeyStroke.getKeyStroke(p1_key + " pressed 0"));
		keyMapping.put(Action2.ACTION_P2_PITCHBEND_UP_PRESSED.id, KeyStroke.getKeyStroke(p2_key + " pressed 0"));
		keyMapping.put(Action2.ACTION_P3_PITCHBEND_UP_PRESSED.id, null);
		keyMapping.put(Action2.ACTION_P4_PITCHBEND_UP_PRESSED.id, null);

		keyMapping.put(Action2.ACTION_P1_PITCHBEND_UP_RELEASED.id, KeyStroke.getKeyStroke(p1_key + " released 0"));
		keyMapping.put(Action2.ACTION_P2_PITCHBEND_UP_RELEASED.id, KeyStroke.getKeyStroke(p2_key + " released 0"));
		keyMapping.put(Action2.ACTION_P3_PITCHBEND_UP_RELEASED.id, null);
		keyMapping.put(Action2.ACTION_P4_PITCHBEND_UP_RELEASED.id, null);

		keyMapping.put(Action2.ACTION_P1_PITCH_RESET.id, KeyStroke.getKeyStroke(p1_key + " pressed MINUS"));
		keyMapping.put(Action2.ACTION_P2_PITCH_RESET.id, KeyStroke.getKeyStroke(p2_key + " pressed MINUS"));
		keyMapping.put(Action2.ACTION_P3_PITCH_RESET.id, null);
		keyMapping.put(Action2.ACTION_P4_PITCH_RESET.id, null);

		keyMapping.put(Action2.ACTION_P1_TRACK_BACKWARD.id, KeyStroke.getKeyStroke(p1_key + " released R"));
		keyMapping.put(Action2.ACTION_P2_TRACK_BACKWARD.id, KeyStroke.getKeyStroke(p2_key + " released R"));
		keyMapping.put(Action2.ACTION_P3_TRACK_BACKWARD.id, null);
		keyMapping.put(Action2.ACTION_P4_TRACK_BACKWARD.id, null);

		keyMapping.put(Action2.ACTION_P1_TRACK_FORWARD.id, KeyStroke.getKeyStroke(p1_key + " released T"));
		keyMapping.put(Action2.ACTION_P2_TRACK_FORWARD.id, KeyStroke.getKeyStroke(p2_key + " released T"));
		keyMapping.put(Action2.ACTION_P3_TRACK_FORWARD.id, null);
		keyMapping.put(Action2.ACTION_P4_TRACK_FORWARD.id, null);

		keyMapping.put(Action2.ACTION_P1_LOOP_BEAT.id, KeyStroke.getKeyStroke(p1_key + " released L"));
		keyMapping.put(Action2.ACTION_P2_LOOP_BEAT.id, KeyStroke.getKeyStroke(p2_key + " released L"));
		keyMapping.put(Action2.ACTION_P3_LOOP_BEAT.id, null);
		keyMapping.put(Action2.ACTION_P4_LOOP_BEAT.id, null);

		keyMapping.put(Action2.ACTION_P1_LOOP_IN.id, KeyStroke.getKeyStroke(p1_key + " released J"));
		keyMapping.put(Action2.ACTION_P2_LOOP_IN.id, KeyStroke.getKeyStroke(p2_key + " released J"));
		keyMapping.put(Action2.ACTION_P3_LOOP_IN.id, null);
		keyMapping.put(Action2.ACTION_P4_LOOP_IN.id, null);

		keyMapping.put(Action2.ACTION_P1_LOOP_OUT.id, KeyStroke.getKeyStroke(p1_key + " released K"));
		keyMapping.put(Action2.ACTION_P2_LOOP_OUT.id, KeyStroke.getKeyStroke(p2_key + " released K"));
		keyMapping.put(Action2.ACTION_P3_LOOP_OUT.id, null);
		keyMapping.put(Action2.ACTION_P4_LOOP_OUT.id, null);

		keyMapping.put(Action2.ACTION_P1_LOOP_BEAT_RIGHT.id, KeyStroke.getKeyStroke(p1_key + " released H"));
		keyMapping.put(Action2.ACTION_P2_LOOP_BEAT_RIGHT.id, KeyStroke.getKeyStroke(p2_key + " released H"));
		keyMapping.put(Action2.ACTION_P3_LOOP_BEAT_RIGHT.id, null);
		keyMapping.put(Action2.ACTION_P4_LOOP_BEAT_RIGHT.id, null);

		keyMapping.put(Action2.ACTION_P1_LOOP_BEAT_LEFT.id, KeyStroke.getKeyStroke(p1_key + " released G"));
		keyMapping.put(Action2.ACTION_P2_LOOP_BEAT_LEFT.id, KeyStroke.getKeyStroke(p2_key + " released G"));
		keyMapping.put(Action2.ACTION_P3_LOOP_BEAT_LEFT.id, null);
		keyMapping.put(Action2.ACTION_P4_LOOP_BEAT_LEFT.id, null);

		keyMapping.put(Action2.ACTION_P1_LOAD_SELECTED_TRACK.id, KeyStroke.getKeyStroke(generalAppFuntionsKey + " left"));
		keyMapping.put(Action2.ACTION_P2_LOAD_SELECTED_TRACK.id, KeyStroke.getKeyStroke(generalAppFuntionsKey + " right"));
		keyMapping.put(Action2.ACTION_P3_LOAD_SELECTED_TRACK.id, null);
		keyMapping.put(Action2.ACTION_P4_LOAD_SELECTED_TRACK.id, null);

		keyMapping.put(Action2.ACTION_ADD_TO_WAITLIST.id, KeyStroke.getKeyStroke(generalAppFuntionsKey + " pressed W"));

		// These keystrokes have no modifier. They do not collide with the EQ kill bindings below,
		// which use DIVIDE and MULTIPLY with control or shift, because a KeyStroke's modifiers are
		// part of its identity.
		keyMapping.put(Action2.ACTION_P1_ADD_TO_PLAYLIST.id, KeyStroke.getKeyStroke("pressed DIVIDE"));
		keyMapping.put(Action2.ACTION_P2_ADD_TO_PLAYLIST.id, KeyStroke.getKeyStroke("pressed MULTIPLY"));
		keyMapping.put(Action2.ACTION_P3_ADD_TO_PLAYLIST.id, null);
		keyMapping.put(Action2.ACTION_P4_ADD_TO_PLAYLIST.id, null);

		keyMapping.put(Action2.ACTION_P1_SEARCH_FORWARD.id, KeyStroke.getKeyStroke(p1_key + " RIGHT"));
		keyMapping.put(Action2.ACTION_P2_SEARCH_FORWARD.id, KeyStroke.getKeyStroke(p2_key + " RIGHT"));
		keyMapping.put(Action2.ACTION_P3_SEARCH_FORWARD.id, null);
		keyMapping.put(Action2.ACTION_P4_SEARCH_FORWARD.id, null);

		keyMapping.put(Action2.ACTION_P1_SEARCH_BACKWARD.id, KeyStroke.getKeyStroke(p1_key + " LEFT"));
		keyMapping.put(Action2.ACTION_P2_SEARCH_BACKWARD.id, KeyStroke.getKeyStroke(p2_key + " LEFT"));
		keyMapping.put(Action2.ACTION_P3_SEARCH_BACKWARD.id, null);
		keyMapping.put(Action2.ACTION_P4_SEARCH_BACKWARD.id, null);

		keyMapping.put(Action2.ACTION_P1_SYNC_BPM.id, KeyStroke.getKeyStroke(p1_key + " pressed S"));
		keyMapping.put(Action2.ACTION_P2_SYNC_BPM.id, KeyStroke.getKeyStroke(p2_key + " pressed S"));
		keyMapping.put(Action2.ACTION_P3_SYNC_BPM.id, null);
		keyMapping.put(Action2.ACTION_P4_SYNC_BPM.id, null);

		keyMapping.put(Action2.ACTION_P1_MUTE_ON.id, KeyStroke.getKeyStroke(p1_key + " pressed M"));
		keyMapping.put(Action2.ACTION_P1_MUTE_OFF.id, KeyStroke.getKeyStroke(p1_key + " released M"));
		keyMapping.put(Action2.ACTION_P2_MUTE_ON.id, KeyStroke.getKeyStroke(p2_key + " pressed M"));
		keyMapping.put(Action2.ACTION_P2_MUTE_OFF.id, KeyStroke.getKeyStroke(p2_key + " released M"));
		keyMapping.put(Action2.ACTION_P3_MUTE_ON.id, null);
		keyMapping.put(Action2.ACTION_P3_MUTE_OFF.id, null);
		keyMapping.put(Action2.ACTION_P4_MUTE_ON.id, null);
		keyMapping.put(Action2.ACTION_P4_MUTE_OFF.id, null);

		keyMapping.put(Action2.ACTION_P1_MONITOR_ONOFF.id, KeyStroke.getKeyStroke(p1_key + " pressed O"));
		keyMapping.put(Action2.ACTION_P2_MONITOR_ONOFF.id, KeyStroke.getKeyStroke(p2_key + " pressed O"));
		keyMapping.put(Action2.ACTION_P3_MONITOR_ONOFF.id, null);
		keyMapping.put(Action2.ACTION_P4_MONITOR_ONOFF.id, null);

		// The int form takes a key code and an extended modifier mask. The comma and period keys
		// carry player 1's control and player 2's shift just like the string forms above.
		keyMapping.put(Action2.ACTION_P1_VOLUME_DOWN.id, KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.CTRL_DOWN_MASK));
		keyMapping.put(Action2.ACTION_P2_VOLUME_DOWN.id, KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.SHIFT_DOWN_MASK));
		keyMapping.put(Action2.ACTION_P3_VOLUME_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P4_VOLUME_DOWN.id, null);

		keyMapping.put(Action2.ACTION_P1_VOLUME_UP.id, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.CTRL_DOWN_MASK));
		keyMapping.put(Action2.ACTION_P2_VOLUME_UP.id, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.SHIFT_DOWN_MASK));
		keyMapping.put(Action2.ACTION_P3_VOLUME_UP.id, null);
		keyMapping.put(Action2.ACTION_P4_VOLUME_UP.id, null);

		keyMapping.put(Action2.ACTION_P1_EQ_HIGH_UP.id, null);
		keyMapping.put(Action2.ACTION_P2_EQ_HIGH_UP.id, null);
		keyMapping.put(Action2.ACTION_P3_EQ_HIGH_UP.id, null);
		keyMapping.put(Action2.ACTION_P4_EQ_HIGH_UP.id, null);

		keyMapping.put(Action2.ACTION_P1_EQ_HIGH_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P2_EQ_HIGH_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P3_EQ_HIGH_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P4_EQ_HIGH_DOWN.id, null);

		keyMapping.put(Action2.ACTION_P1_EQ_MID_UP.id, null);
		keyMapping.put(Action2.ACTION_P2_EQ_MID_UP.id, null);
		keyMapping.put(Action2.ACTION_P3_EQ_MID_UP.id, null);
		keyMapping.put(Action2.ACTION_P4_EQ_MID_UP.id, null);

		keyMapping.put(Action2.ACTION_P1_EQ_MID_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P2_EQ_MID_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P3_EQ_MID_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P4_EQ_MID_DOWN.id, null);

		keyMapping.put(Action2.ACTION_P1_EQ_LOW_UP.id, null);
		keyMapping.put(Action2.ACTION_P2_EQ_LOW_UP.id, null);
		keyMapping.put(Action2.ACTION_P3_EQ_LOW_UP.id, null);
		keyMapping.put(Action2.ACTION_P4_EQ_LOW_UP.id, null);

		keyMapping.put(Action2.ACTION_P1_EQ_LOW_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P2_EQ_LOW_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P3_EQ_LOW_DOWN.id, null);
		keyMapping.put(Action2.ACTION_P4_EQ_LOW_DOWN.id, null);

		keyMapping.put(Action2.ACTION_GUI_SHOW_TAPPER.id, null);

		// The third argument selects key release (true) or key press (false). Holding the key
		// therefore turns the kill on, and letting go turns it off.
		keyMapping.put(Action2.ACTION_P1_EQ_HIGH_KILL_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P1_EQ_HIGH_KILL_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_P1_EQ_MID_KILL_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P1_EQ_MID_KILL_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_P1_EQ_LOW_KILL_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P1_EQ_LOW_KILL_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.CTRL_DOWN_MASK, true));

		keyMapping.put(Action2.ACTION_P2_EQ_HIGH_KILL_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.SHIFT_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P2_EQ_HIGH_KILL_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.SHIFT_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_P2_EQ_MID_KILL_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.SHIFT_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P2_EQ_MID_KILL_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.SHIFT_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_P2_EQ_LOW_KILL_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.SHIFT_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P2_EQ_LOW_KILL_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.SHIFT_DOWN_MASK, true));

		// Control plus NUMPAD7 to NUMPAD9 are used here for player 1's effects. The sample slots
		// below use NUMPAD0 to NUMPAD6 with control, so the two ranges do not share a keystroke.
		keyMapping.put(Action2.ACTION_P1_FX_FLANGER_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P1_FX_FLANGER_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_P1_FX_CUTOFF_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P1_FX_CUTOFF_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_P1_FX_RESONANCE_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P1_FX_RESONANCE_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, InputEvent.CTRL_DOWN_MASK, true));

		keyMapping.put(Action2.ACTION_P2_FX_FLANGER_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, InputEvent.SHIFT_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P2_FX_FLANGER_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, InputEvent.SHIFT_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_P2_FX_CUTOFF_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, InputEvent.SHIFT_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P2_FX_CUTOFF_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, InputEvent.SHIFT_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_P2_FX_RESONANCE_ON.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, InputEvent.SHIFT_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_P2_FX_RESONANCE_OFF.id, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, InputEvent.SHIFT_DOWN_MASK, true));

		// Uses specificAppFunctionsKey, which stays alt on every platform, unlike the general
		// commands.
		keyMapping.put(Action2.ACTION_NEXT_TRACK.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed N"));
		keyMapping.put(Action2.ACTION_AUTOMIX.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed A"));

		// A dead key with no modifier, bound on press and on release as a pair.
		keyMapping.put(Action2.ACTION_TOV_PRESSED.id, KeyStroke.getKeyStroke(KeyEvent.VK_DEAD_CIRCUMFLEX, 0, false));
		keyMapping.put(Action2.ACTION_TOV_RELEASED.id, KeyStroke.getKeyStroke(KeyEvent.VK_DEAD_CIRCUMFLEX, 0, true));
		keyMapping.put(Action2.ACTION_SEARCH_FILEARCHIVE.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " S"));
		keyMapping.put(Action2.ACTION_CROSSFADER_LEFT.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed LEFT"));
		keyMapping.put(Action2.ACTION_CROSSFADER_RIGHT.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed RIGHT"));
		keyMapping.put(Action2.ACTION_CROSSFADER_MOVE_TO_LEFT.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed UP"));
		keyMapping.put(Action2.ACTION_CROSSFADER_MOVE_TO_RIGHT.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed DOWN"));
		keyMapping.put(Action2.ACTION_GENERAL_QUIT.id, KeyStroke.getKeyStroke(generalAppFuntionsKey + " Q"));
		keyMapping.put(Action2.ACTION_PREFERENCES.id, KeyStroke.getKeyStroke(generalAppFuntionsKey + " COMMA"));
		keyMapping.put(Action2.ACTION_FULLSCREEN.id, KeyStroke.getKeyStroke(generalAppFuntionsKey + " pressed F"));

		keyMapping.put(Action2.ACTION_GUI_SHOW_MIXER.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " F2"));
		keyMapping.put(Action2.ACTION_GUI_SHOW_FILEARCHIVE.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " F1"));
		keyMapping.put(Action2.ACTION_GUI_SHOW_MASTER.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " F3"));
		keyMapping.put(Action2.ACTION_GUI_SWITCHMODE.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " F5"));

		// On Mac OS X this action gets no entry at all, not even a null one, so the mapping simply
		// lacks the key.
		if (!HC_OS.isMacOSX())
		{
			keyMapping.put(Action2.ACTION_MINIMIZE_TO_TRAY.id, KeyStroke.getKeyStroke(generalAppFuntionsKey + " T"));
		}

		// Slots 1 to 9 use the plain numpad keys 1 to 9. Slots 10 to 16 then reuse NUMPAD0 to
		// NUMPAD6 with control, and slots 17 to 32 are left unbound.
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD1, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD1, 0, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD2, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD2, 0, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD3, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD3, 0, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD4, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD4, 0, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD5, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD5, 0, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD6, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD6, 0, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD7, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD7, 0, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD8, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD8, 0, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD9, 0, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD9, 0, true));
		// Slot 10 starts the control layer at NUMPAD0, so slot n is NUMPAD(n - 10) with control.
		// For example, slot 14 is control NUMPAD4.
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD0, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD0, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD1, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD1, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD2, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD2, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD3, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD3, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD4, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD4, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD5, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD5, InputEvent.CTRL_DOWN_MASK, true));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD6, InputEvent.CTRL_DOWN_MASK, false));
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_NUMPAD6, InputEvent.CTRL_DOWN_MASK, true));

		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT17_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT17_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT18_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT18_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT19_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT19_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT20_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT20_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT21_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT21_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT22_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT22_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT23_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT23_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT24_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT24_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT25_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT25_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT26_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT26_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT27_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT27_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT28_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT28_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT29_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT29_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT30_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT30_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT31_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT31_OFF.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT32_ON.id, null);
		keyMapping.put(Action2.ACTION_SAMPLEPLAYER_SLOT32_OFF.id, null);
		// Plain F1 with no modifier. alt F1 above is a different keystroke, because the modifiers
		// differ.
		keyMapping.put(Action2.ACTION_FA_FOCUS_QUICKSEARCH.id, KeyStroke.getKeyStroke("F1"));

		keyMapping.put(Action2.ACTION_EDIT_ID3_TAGS.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed I"));
		keyMapping.put(Action2.ACTION_UNDOCK_FILEARCHIVE.id, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed SPACE"));
		// Escape with no modifier, fired on key press. It is installed window-wide, so the binding
		// applies anywhere in the focused window.
		keyMapping.put(Action2.ACTION_CLOSE_UNDOCKED_FILEARCHIVE.id, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

		// The same object now held in keyMapping.
		return keyMapping;
	}

	/**
	 * Loads the file and applies the result. A missing, unreadable or outdated file falls back to
	 * the defaults. The result is true whenever applyInputMap completes, because applyInputMap
	 * always ends with a non-null map.
	 */
	public final boolean loadAndApplyKeyMapping(File mappingFile)
	{
		boolean ok = false;

		ComponentInputMap componentInputMap = loadKeyMapping(mappingFile);

		// A null from loadKeyMapping goes straight to applyInputMap. That is where the default map
		// gets built.
		ok = applyInputMap(componentInputMap);

		return ok;
	}

	/**
	 * Writes the given mapping as XML through UMXStream and returns its success flag. The file
	 * must be non-null, because its absolute path is logged before the save.
	 */
	public final boolean saveKeyMapping(KeyMappingDAO keyMappings, File keyMappingsFile)
	{
		// The path is logged before writing, so a failed save still shows which file was meant.
		logger.info(String.format("Save KeyMapping %s", keyMappingsFile.getAbsolutePath()));
		return UMXStream.getInstance().saveToXML(keyMappings, keyMappingsFile);
	}

	/**
	 * Saves the current mapping. After loadAndApplyKeyMapping it holds either the loaded mapping
	 * or the defaults. After a failed loadKeyMapping on its own, it is null.
	 */
	public final boolean saveCurrentKeyMapping(File mappingFile)
	{
		return saveKeyMapping(keyMapping, mappingFile);
	}
}

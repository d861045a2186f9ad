/*
 * Holds the program's single table of keyboard shortcuts in two forms: a KeyMappingDAO from
 * action-id strings to KeyStrokes, and the Swing ComponentInputMap built from it, which is
 * installed on a target component for WHEN_IN_FOCUSED_WINDOW. installActionMaps must run first,
 * because it sets the target component that every ComponentInputMap built here is tied to. A
 * mapping comes from the file recorded in SystemPreferences, from a chosen file, or from the
 * built-in defaults when no file loads. applyInputMap installs it and then removes each colliding
 * stroke from the four playlist tables, so the global binding wins. saveLastMapping writes the
 * current DAO through UMXStream and records the file in the preferences.
 */
package com.solvato.main.controls;

import com.solvato.action.ControlAction;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMXStream;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Singleton der angemeldete Tasten kapselt
 */
public class UMInputMap {

	/**
	 * Created lazily by getInstance; the field is public, so code can also read or replace it
	 * without going through the synchronized getter.
	 */
	public static UMInputMap instance;
	
	/**
	 * Supplies the last used mapping file in loadLastMapping and saveLastMapping, and is updated
	 * by saveLastMapping.
	 */
	private SystemPreferences prefs;
	/**
	 * The active global map. It stays null until applyInputMap runs, so getAction, getKeyStrokes,
	 * copyInputMap, putKey and removeKey need one of the load or reset methods to have run first.
	 */
	private ComponentInputMap inputMap;
	/**
	 * Component set by installActionMaps. Swing accepts a WHEN_IN_FOCUSED_WINDOW map only if it is
	 * a ComponentInputMap built for the same component it is installed on, so every map here is
	 * created with this target.
	 */
	private transient JComponent target;
	/**
	 * Action id to KeyStroke mapping that buildInputMap turns into inputMap and saveToFile writes.
	 * A failed load sets it to null, and createDefaultKeyMapping replaces it.
	 */
	private KeyMappingDAO keyMapping;
	/**
	 * File the mapping was loaded from or will be saved to. Only loadLastMapping and
	 * saveLastMapping assign it.
	 */
	private File mappingFile;
	private transient Logger logger;
	
	/**
	 * Synchronized, so two threads calling at once cannot each create their own instance.
	 */
	public synchronized static UMInputMap getInstance () {
		if (instance == null) {
			instance = new UMInputMap();
		}
		return instance;
	}
	
	/**
	 * Only fetches the preferences and logger. No input map exists until loadLastMapping,
	 * loadMappingFile, setKeyMapping or resetToDefault runs.
	 */
	private UMInputMap() {
		prefs = SystemPreferences.getInstance();
		logger = Logger.getLogger(getClass().getName());
	}
			
	/**
	 * Returns the live map rather than a copy, so changes made through putKey or removeKey show up
	 * here right away.
	 */
	public ComponentInputMap getInputMap() {
		return inputMap;
	}					
	
	public KeyMappingDAO getKeyMapping() {
		return keyMapping;
	}
	
	/**
	 * Filtert aus allen Tastenzuweisungen, die einer Component zugewiesen sind und mit den RootInputMaps
	 * kollidieren, diese heraus und ersetzt die Map im übergebenen Component
	 */
	private void filterInputMap(final JComponent cmp, final int ifc) {
		// Entferne alle Key-Bindings, die mit den Hauptbindings kollidieren
		InputMap cinputMap = cmp.getInputMap(ifc);
		// Builds a fresh InputMap holding only the strokes the global map does not bind. For
		// example, if the component binds shift RIGHT and the default global map uses shift RIGHT
		// for player 2 search forward, that entry is dropped. allKeys also returns the parent
		// map's strokes, so the result is a flat map with no parent.
		KeyStroke[] ra = cinputMap.allKeys();
		InputMap m = new InputMap();
		// InputMap.allKeys returns null when neither the map nor any parent holds a binding, so an
		// empty map leaves m empty.
		if (ra != null) {
			for (KeyStroke ks : ra) {
				Object o = cinputMap.get(ks);
				// fuege das Key-Bindig nur hinzu, wenn es nicht mit dem Hauptbinding kollidiert
				if (getInputMap().get(ks) == null) {
					m.put(ks, o);					
				}
				
			}				
		}	
		// Replaces the component's map for this condition. Strokes removed here are not restored
		// by later calls.
		cmp.setInputMap(ifc, m);		
	}
	
	public void installActionMaps(final JComponent cmp) {		
		// Must be set before any ComponentInputMap is built, because buildInputMap and
		// copyInputMap pass it as the owning component.
		this.target = cmp;	
		
		// Four UMActionMaps numbered 1 to 4 are chained so that each later ActionMap has the
		// previous one as its parent. A lookup that misses in map 4 therefore falls back through
		// 3, 2 and 1.
		UMActionMap am1 = new UMActionMap(1);
		am1.installOn(target);

		UMActionMap am2 = new UMActionMap(2);						
		// The parent link is set before installOn, so map 2 is already chained to map 1 when it is
		// installed.
		am2.getActionMap().setParent(am1.getActionMap());
		am2.installOn(target);
		
		UMActionMap am3 = new UMActionMap(3);			
		am3.getActionMap().setParent(am2.getActionMap());
		am3.installOn(target);
		
		UMActionMap am4 = new UMActionMap(4);			
		am4.getActionMap().setParent(am3.getActionMap());
		am4.installOn(target);				
	}
	
	
	/**
	 * Builds a separate ComponentInputMap on the same target with the same stroke-to-name entries,
	 * so edits to the copy leave the live bindings alone. keys() returns only this map's own
	 * entries, not a parent's.
	 */
	public ComponentInputMap copyInputMap() {
		ComponentInputMap m = new ComponentInputMap(target);
		int num = inputMap.keys().length;
		for (int i  = 0; i < num; i++) {
			// The value is cast to String. buildInputMap stores only action-id strings, but putKey
			// accepts any Object, and a non-String value would raise ClassCastException here.
			String name = (String)inputMap.get(inputMap.keys()[i]);
			KeyStroke ks = inputMap.keys()[i];
			m.put(ks, name);			
		}
		return m;
	}
	
	public KeyMappingDAO cloneKeyMapping() {
		// keyMapping is null after a failed load and before any mapping has been built, so this
		// needs a successful load or default creation first.
		KeyMappingDAO m = (KeyMappingDAO)keyMapping.clone();
		return m;			
	}
	
	public void disableActions() {
		// Unlike enableActions, this has no null check, so installActionMaps must have set the
		// target. ActionMap.allKeys includes the keys of parent maps, so actions from all chained
		// UMActionMaps are disabled.
		Object[] keys = getActionMap().allKeys();
		for (Object key : keys) {
			// get resolves through the parent chain, so a key defined only in an earlier
			// UMActionMap still finds its Action.
			Action action = getActionMap().get(key);
			action.setEnabled(false);
		}		
	}
	
	public void enableActions() {
		// ActionMap kann null sein
		ActionMap map  = getActionMap();
		// getActionMap returns null while no target is set, that is, before installActionMaps.
		if (map == null) {
			return;
		}
		// allKeys returns null for an ActionMap with no entries in it or its parents, which would
		// otherwise break the loop.
		Object[] keys = getActionMap().allKeys();
		if (keys == null) {
			return;
		}
		for (Object key : keys) {
			Action action = getActionMap().get(key);
			action.setEnabled(true);
		}
	}
	
	public Object getAction(final KeyStroke ks) {
		// Returns the action-id string bound to exactly this stroke, or null. A "control pressed
		// 1" stroke and a "control released 1" stroke are different keys.
		return inputMap.get(ks);
	}
	
	/**
	 * Resolves the target's ActionMap each time, so it reflects the chain that installActionMaps
	 * placed last.
	 */
	public ActionMap getActionMap() {
		if (target == null) {
			return null;
		}
		return target.getActionMap();
	}
	
	/**
	 * Erzeuge KuerzelText
	 */
	public String getShortcutText(final String actionCommand) {
		// Stays empty when the action has no stroke. For a control stroke on the digit 3, the
		// result is the AWT modifier text, then "+", then "3", for example Ctrl+3. For a stroke
		// without modifiers, such as F1, the modifier text is empty and the result starts with
		// "+". Both texts come from AWT and can differ by locale and platform.
		String s = "";
		
		KeyStroke ks = findKeyStroke(actionCommand);
		if (ks != null) {
			String key = KeyEvent.getKeyText(ks.getKeyCode());
			String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
			s = keyModifier + "+" + key;
		}
		
		return s;
		
	}
	
	/**
	 * Suche einen KeyStroke, der dem gesuchten UMXAction.actionId  zugeordnet ist  
	 */
	public KeyStroke findKeyStroke(String actionCommand) {
		// A linear scan that returns the first stroke whose value equals actionCommand. When
		// putKey has bound several strokes to one action, which one is returned depends on the
		// InputMap's key order.
		if (inputMap != null) {
			KeyStroke[] keys = inputMap.allKeys();
			if (keys == null) {
				return null; // bei leeren InputMaps 
			}
			for (KeyStroke ks : keys) {
				// InputMap.put removes an entry whose value is null, so every stored value is
				// non-null and equals can be called on it directly.
				String s = (String)inputMap.get(ks);
				if (s.equals(actionCommand)) {
					return ks;
				}
			}
		}
		return null;
	}
	
	public KeyStroke[] getKeyStrokes() {		
		// Own keys only; InputMap.keys returns null when the map is empty.
		return inputMap.keys();		
	}
	
	/**
	 * Lade die Inputmap, mit der zuletzt gearbeitet wurde
	 */
	public boolean loadLastMapping() {		
		// When the preferences hold no file or the file is missing, m stays null and applyInputMap
		// installs the defaults. A load that fails also yields null and falls back the same way.
		boolean succ = false;
		
		mappingFile = prefs.getLastKeyMapping();
				
		ComponentInputMap m = null;
		if (mappingFile != null) {
			if (mappingFile.exists()) {
				// loadMapping repeats the existence check, so this outer test only avoids the
				// call.
				m = loadMapping(mappingFile);				
			}
		}
		succ = applyInputMap(m);
		return succ;
	}
	
	/**
	 * Lädt ein Keymapping aus einer Datei und baut daraus eine InputMap
	 * @param file
	 */
	public ComponentInputMap loadMapping(final File file) {
		
		// A null or missing file returns before anything is logged and leaves keyMapping as it
		// was. Later failures clear it instead.
		if ((file == null) || (!file.exists())) {
			return null;
		}
		
		ComponentInputMap result = null;
		logger.info("Loading key mapping "+ file);
		

		try {
			// The object read from the file is cast to KeyMappingDAO. A file holding another type
			// raises ClassCastException, which the catch below handles.
			Object o = UMXStream.getInstance().loadFromFile3(file);
			KeyMappingDAO m = (KeyMappingDAO)o;
			
			// Version 1 is the only accepted format. keyMapping is replaced as a side effect,
			// although the caller still has to apply the returned map. Any other version is logged
			// and leaves result null.
			if (m.getVersion() == 1) {
				this.keyMapping = m;							
				result = buildInputMap(m);
				
			} else {
				// das file hat ein inkompatibles Format!
				logger.info(String.format("KeyMap has incompatibel format. file format: %s, current format: %s", 
						m.getVersion(), 1));
							
			}
			
		} catch (Exception e) {
			// Read errors, cast errors and errors from buildInputMap, such as a null target, are
			// all logged at WARNING and leave result null.
			logger.log(Level.WARNING, "", e);	
		} 
		// A failed load clears keyMapping. For example, a file with version 2 logs the mismatch,
		// returns null, and loadMappingFile then calls applyInputMap(null), which rebuilds
		// keyMapping from the defaults.
		if (result == null) {
			keyMapping = null;
		}
		
		return result;
		
	}
	
	public ComponentInputMap buildInputMap(final KeyMappingDAO dao) {
		// Owned by target, so installActionMaps must have run. InputMap.put ignores a null stroke,
		// so actions whose dao.get is null, such as the P3 and P4 default entries, add nothing. If
		// two actions share a stroke, the one iterated later replaces the earlier.
		ComponentInputMap map = new ComponentInputMap(target);		
		Set<String> kset = dao.keySet();
		for (String action : kset) {
			// The stroke becomes the key and the action id the value. This is the reverse of the
			// DAO, which is keyed by action id.
			KeyStroke ks = dao.get(action);
			map.put(ks, action);				
		}
		return map;
	}
	
	/**
	 * Wendet das übergebene Input Mapping an. Ist die Map null, so wird das Standard-Mapping {@link #createDefaultInputMap()}
	 * geladen und angwendet
	 * @param map
	 * @return true wenn eine InputMap gesetzt wurde
	 */
	private boolean applyInputMap(final ComponentInputMap map) {
		// A null map installs the defaults, which also replaces keyMapping through
		// createDefaultKeyMapping. A non-null map must be a ComponentInputMap built for target, or
		// JComponent.setInputMap throws IllegalArgumentException. After that, the table filtering
		// below runs against the new global map.
		if (map == null) {
			this.inputMap = createDefaultInputMap();
		} else {
			this.inputMap = map;
		}
		// setze die InputMap für das übergebene Target
		target.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
				
		// Setzte die InputMap für alle PlaylistTable_AC-Objekte
		PlayListTable_AC t1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		// Player IDs 1 to 4 are fetched through MultiSoundPlayerManager, so all four player panels
		// and their playlist tables must exist before any mapping is applied.
		PlayListTable_AC t2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		PlayListTable_AC t3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		PlayListTable_AC t4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		
		// These are the tables' WHEN_ANCESTOR_OF_FOCUSED_COMPONENT maps, which can fire a key
		// before the global WHEN_IN_FOCUSED_WINDOW map does.
		InputMap inputMap1 = t1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap inputMap2 = t2.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap inputMap3 = t3.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap inputMap4 = t4.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// allKeys also returns strokes from each table map's parents, and returns null when there
		// are none.
		KeyStroke ks[] = inputMap1.allKeys();
		KeyStroke ks2[] = inputMap2.allKeys();
		KeyStroke ks3[] = inputMap3.allKeys();
		KeyStroke ks4[] = inputMap4.allKeys();
		
		// Entferne alle Key-Bindings, die mit den Hauptbindings kollidieren
		InputMap m = new InputMap();
		// Same filtering as filterInputMap, done inline per table. For example, a table binding
		// for control RIGHT is dropped, because the default global map uses control RIGHT for
		// player 1 search forward. The new map has no parent, so inherited table bindings that do
		// not collide are copied into it.
		if (ks != null) {
			for (KeyStroke ksk : ks) {
				Object o = inputMap1.get(ksk);
				// fuege das Key-Bindig nur hinzu, wenn es nicht mit dem Hauptbinding kollidiert
				if (getInputMap().get(ksk) == null) {
					m.put(ksk, o);					
				}
				
			}				
		}
		
		// Each call filters the table's current, already filtered map, so a stroke removed earlier
		// stays removed even if a later global mapping no longer uses it.
		t1.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, m);
		// Tabelle 2
		m = new InputMap();
		if (ks2 != null) {
			for (KeyStroke ksk : ks2) {
				Object o = inputMap2.get(ksk);
				// fuege das Key-Bindig nur hinzu, wenn es nicht mit dem Hauptbinding kollidiert
				if (getInputMap().get(ksk) == null) {
					m.put(ksk, o);					
				}
				
			}				
		}
		
		// Table 2 gets the same filtering against the same global map.
		t2.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, m);
		// Tabelle 3
		m = new InputMap();
		if (ks3 != null) {
			for (KeyStroke ksk : ks3) {
				Object o = inputMap3.get(ksk);
				// fuege das Key-Bindig nur hinzu, wenn es nicht mit dem Hauptbinding kollidiert
				if (getInputMap().get(ksk) == null) {
					m.put(ksk, o);					
				}
				
			}				
		}
		
		// Table 3 gets the same filtering.
		t3.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, m);
		// Tabelle 4
		m = new InputMap();
		if (ks4 != null) {
			for (KeyStroke ksk : ks4) {
				Object o = inputMap4.get(ksk);
				// fuege das Key-Bindig nur hinzu, wenn es nicht mit dem Hauptbinding kollidiert
				if (getInputMap().get(ksk) == null) {
					m.put(ksk, o);					
				}
				
			}				
		}
		
		// Table 4 gets the same filtering.
		t4.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, m);
		
		// Both branches above assign a non-null map, so this returns true whenever the method
		// finishes.
		return inputMap != null;
	}
	
	/**
	 * Installiert alle Standard-Tastaturbefehle
	 */
	public ComponentInputMap createDefaultInputMap() {
		// Has a side effect: createDefaultKeyMapping replaces the keyMapping field, so the
		// defaults become the mapping that saveToFile writes.
		logger.info("Create default Input Map");
		return buildInputMap(createDefaultKeyMapping());
	}

	public KeyMappingDAO createDefaultKeyMapping() {
		// The new DAO is stored in the field before it is filled, so calling this replaces the
		// current mapping even when the caller only wants the returned object.
		keyMapping = new KeyMappingDAO();
		logger.info("Create default Input Map");
		
		// App-specific commands use alt on every platform. General commands use meta on macOS and
		// alt elsewhere, so on Windows and Linux both keys are alt.
		String specificAppFunctionsKey = "alt"; // alt wird plattformübergreifend so verwendet 
		String generalAppFuntionsKey = "alt"; // Apple Navigations- und Fensterbefehle mit Command und Windows/Linux mit alt
		if (HC_OS.isMacOSX()) {
			generalAppFuntionsKey = "meta";
		}
		
		// Player 1 strokes use control and player 2 strokes use shift. The int masks serve the
		// getKeyStroke(keyCode, modifiers) overloads further down.
		String player1Key = "control";
		int player1Modifier = InputEvent.CTRL_MASK;
		String player2Key = "shift";
		int player2Modifier = InputEvent.SHIFT_MASK;
		// Cue pressed/released P1, P2, P3, P4
		keyMapping.put(ControlAction.ACTION_P1_CUE_PRESSED.actionId, KeyStroke.getKeyStroke(player1Key+" pressed 1"));
		// A "pressed" and a "released" stroke on the same key are distinct, so pressing control+1
		// fires P1 cue pressed and letting it go fires P1 cue released.
		keyMapping.put(ControlAction.ACTION_P1_CUE_RELEASED.actionId, KeyStroke.getKeyStroke(player1Key+" released 1"));
							
		keyMapping.put(ControlAction.ACTION_P2_CUE_PRESSED.actionId, KeyStroke.getKeyStroke(player2Key+" pressed 1"));
		keyMapping.put(ControlAction.ACTION_P2_CUE_RELEASED.actionId, KeyStroke.getKeyStroke(player2Key+" released 1"));
		// P3		
		keyMapping.put(ControlAction.ACTION_P3_CUE_PRESSED.actionId, null);
		// P3 and P4 actions keep their ids in the DAO with a null stroke, so they are saved with
		// the mapping but bind no key.
		keyMapping.put(ControlAction.ACTION_P3_CUE_RELEASED.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_CUE_PRESSED.actionId, null);
		keyMapping.put(ControlAction.ACTION_P4_CUE_RELEASED.actionId, null);
		
		keyMapping.put(ControlAction.ACTION_P1_CUE.actionId, KeyStroke.getKeyStroke(player1Key+" released 2"));
		keyMapping.put(ControlAction.ACTION_P2_CUE.actionId, KeyStroke.getKeyStroke(player2Key+" released 2"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_CUE.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_CUE.actionId, null);
	
		keyMapping.put(ControlAction.ACTION_P1_PLAY.actionId, KeyStroke.getKeyStroke(player1Key + " released 3"));				
		keyMapping.put(ControlAction.ACTION_P2_PLAY.actionId, KeyStroke.getKeyStroke(player2Key+" released 3"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_PLAY.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_PLAY.actionId, null);
			
		keyMapping.put(ControlAction.ACTION_P1_TIME.actionId, KeyStroke.getKeyStroke(player1Key+" released 4"));
		keyMapping.put(ControlAction.ACTION_P2_TIME.actionId, KeyStroke.getKeyStroke(player2Key+" released 4"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_TIME.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_TIME.actionId, null);
				
		keyMapping.put(ControlAction.ACTION_P1_FRAMESEARCH_BACKWARD.actionId, KeyStroke.getKeyStroke(player1Key+" pressed 5"));
		keyMapping.put(ControlAction.ACTION_P2_FRAMESEARCH_BACKWARD.actionId, KeyStroke.getKeyStroke(player2Key+" pressed 5"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_FRAMESEARCH_BACKWARD.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_FRAMESEARCH_BACKWARD.actionId, null);
		//						frameSearch_PLUS_ActionID
		keyMapping.put(ControlAction.ACTION_P1_FRAMESEARCH_FORWARD.actionId, KeyStroke.getKeyStroke(player1Key + " pressed 6"));
		keyMapping.put(ControlAction.ACTION_P2_FRAMESEARCH_FORWARD.actionId, KeyStroke.getKeyStroke(player2Key+" pressed 6"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_FRAMESEARCH_FORWARD.actionId, null);	
		// P4
		keyMapping.put(ControlAction.ACTION_P4_FRAMESEARCH_FORWARD.actionId, null);
	
		//	pitchValueAddActionID
		keyMapping.put(ControlAction.ACTION_P1_PITCHVALUE_DOWN.actionId, KeyStroke.getKeyStroke(player1Key + " 7"));
		// A stroke string without "pressed" or "released" means pressed, so "shift 7" equals
		// "shift pressed 7".
		keyMapping.put(ControlAction.ACTION_P2_PITCHVALUE_DOWN.actionId, KeyStroke.getKeyStroke(player2Key+" 7"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_PITCHVALUE_DOWN.actionId, null);	
		// P4
		keyMapping.put(ControlAction.ACTION_P4_PITCHVALUE_DOWN.actionId, null);
		//						pitchValueSubstractActionID
		keyMapping.put(ControlAction.ACTION_P1_PITCHVALUE_UP.actionId, KeyStroke.getKeyStroke(player1Key + " 8"));
		keyMapping.put(ControlAction.ACTION_P2_PITCHVALUE_UP.actionId, KeyStroke.getKeyStroke(player2Key+" 8"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_PITCHVALUE_UP.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_PITCHVALUE_UP.actionId, null);
		//		pitchBend_Minus_pressed_ActionID
		keyMapping.put(ControlAction.ACTION_P1_PITCHBEND_DOWN_PRESSED.actionId, KeyStroke.getKeyStroke(player1Key + " pressed 9"));
		keyMapping.put(ControlAction.ACTION_P2_PITCHBEND_DOWN_PRESSED.actionId, KeyStroke.getKeyStroke(player2Key+" pressed 9"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_PITCHBEND_DOWN_PRESSED.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_PITCHBEND_DOWN_PRESSED.actionId, null);
		//		pitchBend_Minus_released_ActionID
		keyMapping.put(ControlAction.ACTION_P1_PITCHBEND_DOWN_RELEASED.actionId, KeyStroke.getKeyStroke(player1Key + " released 9"));
		keyMapping.put(ControlAction.ACTION_P2_PITCHBEND_DOWN_RELEASED.actionId, KeyStroke.getKeyStroke(player2Key+" released 9"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_PITCHBEND_DOWN_RELEASED.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_PITCHBEND_DOWN_RELEASED.actionId, null);
		//						pitchBend_Plus_pressed_ActionID;
		keyMapping.put(ControlAction.ACTION_P1_PITCHBEND_UP_PRESSED.actionId, KeyStroke.getKeyStroke(player1Key + " pressed 0"));
		keyMapping.put(ControlAction.ACTION_P2_PITCHBEND_UP_PRESSED.actionId, KeyStroke.getKeyStroke(player2Key+" pressed 0"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_PITCHBEND_UP_PRESSED.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_PITCHBEND_UP_PRESSED.actionId, null);
		//		pitchBend_Plus_release_ActionID
		keyMapping.put(ControlAction.ACTION_P1_PITCHBEND_UP_RELEASED.actionId, KeyStroke.getKeyStroke(player1Key + " released 0"));
		keyMapping.put(ControlAction.ACTION_P2_PITCHBEND_UP_RELEASED.actionId, KeyStroke.getKeyStroke(player2Key+" released 0"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_PITCHBEND_UP_RELEASED.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_PITCHBEND_UP_RELEASED.actionId, null);
		//						  resetPitchValueActionID
		keyMapping.put(ControlAction.ACTION_P1_PITCH_RESET.actionId, KeyStroke.getKeyStroke(player1Key + " pressed MINUS"));
		keyMapping.put(ControlAction.ACTION_P2_PITCH_RESET.actionId, KeyStroke.getKeyStroke(player2Key+" pressed MINUS"));
		//P3
		keyMapping.put(ControlAction.ACTION_P3_PITCH_RESET.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_PITCH_RESET.actionId, null);
				//		playPrevTrackActionID
		keyMapping.put(ControlAction.ACTION_P1_TRACK_BACKWARD.actionId, KeyStroke.getKeyStroke(player1Key + " released R"));
		keyMapping.put(ControlAction.ACTION_P2_TRACK_BACKWARD.actionId, KeyStroke.getKeyStroke(player2Key+" released R"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_TRACK_BACKWARD.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_TRACK_BACKWARD.actionId, null);				
		// 											   playNextTrackActionID  |				 
		keyMapping.put(ControlAction.ACTION_P1_TRACK_FORWARD.actionId, KeyStroke.getKeyStroke(player1Key+" released T"));
		keyMapping.put(ControlAction.ACTION_P2_TRACK_FORWARD.actionId, KeyStroke.getKeyStroke(player2Key+" released T"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_TRACK_FORWARD.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_TRACK_FORWARD.actionId, null);		
		//												loopBeatsActionID (BeatLoop)
		keyMapping.put(ControlAction.ACTION_P1_LOOP_BEAT.actionId, KeyStroke.getKeyStroke(player1Key + " released L"));
		keyMapping.put(ControlAction.ACTION_P2_LOOP_BEAT.actionId, KeyStroke.getKeyStroke(player2Key+" released L"));		
		// P3
		keyMapping.put(ControlAction.ACTION_P3_LOOP_BEAT.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_LOOP_BEAT.actionId, null);
		//												loopInActionID
		keyMapping.put(ControlAction.ACTION_P1_LOOP_IN.actionId, KeyStroke.getKeyStroke(player1Key + " released J"));
		keyMapping.put(ControlAction.ACTION_P2_LOOP_IN.actionId, KeyStroke.getKeyStroke(player2Key+" released J"));		
		// P3
		keyMapping.put(ControlAction.ACTION_P3_LOOP_IN.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_LOOP_IN.actionId, null);		
		//												loopOutActionID
		keyMapping.put(ControlAction.ACTION_P1_LOOP_OUT.actionId, KeyStroke.getKeyStroke(player1Key + " released K"));
		keyMapping.put(ControlAction.ACTION_P2_LOOP_OUT.actionId, KeyStroke.getKeyStroke(player2Key+" released K"));		
		// P3
		keyMapping.put(ControlAction.ACTION_P3_LOOP_OUT.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_LOOP_OUT.actionId, null);						
		//												multiplyLoopActionID
		keyMapping.put(ControlAction.ACTION_P1_LOOP_BEAT_RIGHT.actionId, KeyStroke.getKeyStroke(player1Key + " released H"));
		keyMapping.put(ControlAction.ACTION_P2_LOOP_BEAT_RIGHT.actionId, KeyStroke.getKeyStroke(player2Key+" released H"));		
		// P3
		keyMapping.put(ControlAction.ACTION_P3_LOOP_BEAT_RIGHT.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_LOOP_BEAT_RIGHT.actionId, null);						
		//												divideLoopsActionID
		keyMapping.put(ControlAction.ACTION_P1_LOOP_BEAT_LEFT.actionId, KeyStroke.getKeyStroke(player1Key + " released G"));
		keyMapping.put(ControlAction.ACTION_P2_LOOP_BEAT_LEFT.actionId, KeyStroke.getKeyStroke(player2Key+" released G"));		
		// P3
		keyMapping.put(ControlAction.ACTION_P3_LOOP_BEAT_LEFT.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_LOOP_BEAT_LEFT.actionId, null);
		
		// laed Lied in SoundPlayer 1 & 2
		keyMapping.put(ControlAction.ACTION_P1_LOAD_SELECTED_TRACK.actionId, KeyStroke.getKeyStroke(generalAppFuntionsKey + " left"));
		// Combined with generalAppFuntionsKey, this gives meta+right on macOS and alt+right on
		// Windows and Linux.
		keyMapping.put(ControlAction.ACTION_P2_LOAD_SELECTED_TRACK.actionId, KeyStroke.getKeyStroke(generalAppFuntionsKey + " right"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_LOAD_SELECTED_TRACK.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_LOAD_SELECTED_TRACK.actionId, null);
		
		// Füge Lied in der Warteliste hinzu, am ende des Listingaries
		keyMapping.put(ControlAction.ACTION_ADD_TO_WAITLIST.actionId, KeyStroke.getKeyStroke(generalAppFuntionsKey+" pressed W"));
		
		// Fügt das markierte Lied zur Playliste von Player1/2 hinzu
		keyMapping.put(ControlAction.ACTION_P1_ADD_TO_PLAYLIST.actionId, KeyStroke.getKeyStroke("pressed DIVIDE"));
		// Plain numpad divide and multiply carry no modifier, so they differ from the control and
		// shift numpad strokes used for the EQ kill actions below.
		keyMapping.put(ControlAction.ACTION_P2_ADD_TO_PLAYLIST.actionId, KeyStroke.getKeyStroke("pressed MULTIPLY"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_ADD_TO_PLAYLIST.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_ADD_TO_PLAYLIST.actionId, null);
		
		// Sprung in einem Track vorwärts | rückwärts			
		keyMapping.put(ControlAction.ACTION_P1_SEARCH_FORWARD.actionId, KeyStroke.getKeyStroke(player1Key+" RIGHT"));
		keyMapping.put(ControlAction.ACTION_P2_SEARCH_FORWARD.actionId, KeyStroke.getKeyStroke(player2Key+" RIGHT"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_SEARCH_FORWARD.actionId, null);
		//P4
		keyMapping.put(ControlAction.ACTION_P4_SEARCH_FORWARD.actionId, null);
				
		keyMapping.put(ControlAction.ACTION_P1_SEARCH_BACKWARD.actionId, KeyStroke.getKeyStroke(player1Key+" LEFT"));
		keyMapping.put(ControlAction.ACTION_P2_SEARCH_BACKWARD.actionId, KeyStroke.getKeyStroke(player2Key+" LEFT"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_SEARCH_BACKWARD.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_SEARCH_BACKWARD.actionId, null);
				
		// Synchronisiere die BPM						
		keyMapping.put(ControlAction.ACTION_P1_SYNC_BPM.actionId, KeyStroke.getKeyStroke(player1Key + " pressed S"));
		keyMapping.put(ControlAction.ACTION_P2_SYNC_BPM.actionId, KeyStroke.getKeyStroke(player2Key+" pressed S"));	
		// P3
		keyMapping.put(ControlAction.ACTION_P3_SYNC_BPM.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_SYNC_BPM.actionId, null);
				
		// Mute Mixline
		keyMapping.put(ControlAction.ACTION_P1_MUTE_ON.actionId, KeyStroke.getKeyStroke(player1Key + " pressed M"));
		keyMapping.put(ControlAction.ACTION_P1_MUTE_OFF.actionId, KeyStroke.getKeyStroke(player1Key + " released M"));
		keyMapping.put(ControlAction.ACTION_P2_MUTE_ON.actionId, KeyStroke.getKeyStroke(player2Key+" pressed M"));
		keyMapping.put(ControlAction.ACTION_P2_MUTE_OFF.actionId, KeyStroke.getKeyStroke(player2Key+" released M"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_MUTE_ON.actionId, null);
		keyMapping.put(ControlAction.ACTION_P3_MUTE_OFF.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_MUTE_ON.actionId, null);
		keyMapping.put(ControlAction.ACTION_P4_MUTE_OFF.actionId, null);
				
		// Kopfhörer in Mixline ein(aus)schalten						
		keyMapping.put(ControlAction.ACTION_P1_MONITOR_ONOFF.actionId, KeyStroke.getKeyStroke(player1Key+" pressed O"));
		keyMapping.put(ControlAction.ACTION_P2_MONITOR_ONOFF.actionId, KeyStroke.getKeyStroke(player2Key+" pressed O"));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_MONITOR_ONOFF.actionId, null);	
		// P4
		keyMapping.put(ControlAction.ACTION_P4_MONITOR_ONOFF.actionId, null);
				
		// 			  	 volume_down|up_ActionId
		keyMapping.put(ControlAction.ACTION_P1_VOLUME_DOWN.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, player1Modifier));
		// The two-argument getKeyStroke overload makes a pressed stroke, so comma with shift is
		// the same as "shift pressed COMMA".
		keyMapping.put(ControlAction.ACTION_P2_VOLUME_DOWN.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, player2Modifier));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_VOLUME_DOWN.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_VOLUME_DOWN.actionId, null);
		
		keyMapping.put(ControlAction.ACTION_P1_VOLUME_UP.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, player1Modifier));
		keyMapping.put(ControlAction.ACTION_P2_VOLUME_UP.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, player2Modifier));
		// P3
		keyMapping.put(ControlAction.ACTION_P3_VOLUME_UP.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_VOLUME_UP.actionId, null);
		
		// The EQ up and down steps for every player have an entry but no default key.
		keyMapping.put(ControlAction.ACTION_P1_EQ_HIGH_UP.actionId, null);
		keyMapping.put(ControlAction.ACTION_P2_EQ_HIGH_UP.actionId, null);
		// P3
		keyMapping.put(ControlAction.ACTION_P3_EQ_HIGH_UP.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_EQ_HIGH_UP.actionId, null);
				
		keyMapping.put(ControlAction.ACTION_P1_EQ_HIGH_DOWN.actionId, null);
		keyMapping.put(ControlAction.ACTION_P2_EQ_HIGH_DOWN.actionId, null);
		// P3
		keyMapping.put(ControlAction.ACTION_P3_EQ_HIGH_DOWN.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_EQ_HIGH_DOWN.actionId, null);
		
		keyMapping.put(ControlAction.ACTION_P1_EQ_MID_UP.actionId, null);
		keyMapping.put(ControlAction.ACTION_P2_EQ_MID_UP.actionId, null);
		// P3
		keyMapping.put(ControlAction.ACTION_P3_EQ_MID_UP.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_EQ_MID_UP.actionId, null);
				
		keyMapping.put(ControlAction.ACTION_P1_EQ_MID_DOWN.actionId, null);
		keyMapping.put(ControlAction.ACTION_P2_EQ_MID_DOWN.actionId, null);
		// P3
		keyMapping.put(ControlAction.ACTION_P3_EQ_MID_DOWN.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_EQ_MID_DOWN.actionId, null);
				
		keyMapping.put(ControlAction.ACTION_P1_EQ_LOW_UP.actionId, null);
		keyMapping.put(ControlAction.ACTION_P2_EQ_LOW_UP.actionId, null);
		// P3
		keyMapping.put(ControlAction.ACTION_P3_EQ_LOW_UP.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_EQ_LOW_UP.actionId, null);
				
		keyMapping.put(ControlAction.ACTION_P1_EQ_LOW_DOWN.actionId, null);
		keyMapping.put(ControlAction.ACTION_P2_EQ_LOW_DOWN.actionId, null);
		// P3
		keyMapping.put(ControlAction.ACTION_P3_EQ_LOW_DOWN.actionId, null);
		// P4
		keyMapping.put(ControlAction.ACTION_P4_EQ_LOW_DOWN.actionId, null);
				
		//			   			eqHighKill_On|OffActionId
		keyMapping.put(ControlAction.ACTION_P1_EQ_HIGH_KILL_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, player1Modifier, false));
		// The third argument is onKeyRelease: false binds the press and true binds the release of
		// the same key and modifier, turning the kill on while the key is held.
		keyMapping.put(ControlAction.ACTION_P1_EQ_HIGH_KILL_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, player1Modifier, true));
		
		keyMapping.put(ControlAction.ACTION_P1_EQ_MID_KILL_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_P1_EQ_MID_KILL_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, player1Modifier, true));
		
						
		keyMapping.put(ControlAction.ACTION_P1_EQ_LOW_KILL_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_P1_EQ_LOW_KILL_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, player1Modifier, true));
				
		keyMapping.put(ControlAction.ACTION_P2_EQ_HIGH_KILL_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, player2Modifier, false));
		keyMapping.put(ControlAction.ACTION_P2_EQ_HIGH_KILL_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, player2Modifier, true));
				
		keyMapping.put(ControlAction.ACTION_P2_EQ_MID_KILL_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, player2Modifier, false));
		keyMapping.put(ControlAction.ACTION_P2_EQ_MID_KILL_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, player2Modifier, true));
				
		keyMapping.put(ControlAction.ACTION_P2_EQ_LOW_KILL_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, player2Modifier, false));
		keyMapping.put(ControlAction.ACTION_P2_EQ_LOW_KILL_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, player2Modifier, true));
		
		// Numpad 7, 8 and 9 with control drive player 1 effects and with shift drive player 2
		// effects. Without a modifier, the same keys are sample slots 7 to 9 below.
		keyMapping.put(ControlAction.ACTION_P1_FX_FLANGER_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_P1_FX_FLANGER_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, player1Modifier, true));
							
		keyMapping.put(ControlAction.ACTION_P1_FX_CUTOFF_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_P1_FX_CUTOFF_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, player1Modifier, true));
				
		keyMapping.put(ControlAction.ACTION_P1_FX_RESONANCE_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_P1_FX_RESONANCE_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, player1Modifier, true));
		
		// Flanger
		keyMapping.put(ControlAction.ACTION_P2_FX_FLANGER_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, player2Modifier, false));
		keyMapping.put(ControlAction.ACTION_P2_FX_FLANGER_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, player2Modifier, true));
		// Cutoff
		keyMapping.put(ControlAction.ACTION_P2_FX_CUTOFF_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, player2Modifier, false));
		keyMapping.put(ControlAction.ACTION_P2_FX_CUTOFF_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, player2Modifier, true));
		// Resonate
		keyMapping.put(ControlAction.ACTION_P2_FX_RESONANCE_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, player2Modifier, false));
		keyMapping.put(ControlAction.ACTION_P2_FX_RESONANCE_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, player2Modifier, true));
		
		// next track in der Playlist
		keyMapping.put(ControlAction.ACTION_NEXT_TRACK.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed N"));
		// Automix aktivieren
		keyMapping.put(ControlAction.ACTION_AUTOMIX.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed A"));
		// Taster pressed (Press To Talk)
		keyMapping.put(ControlAction.ACTION_TOV_PRESSED.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_DEAD_CIRCUMFLEX, 0, false));
		// Taster released
		keyMapping.put(ControlAction.ACTION_TOV_RELEASED.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_DEAD_CIRCUMFLEX, 0, true));
		// aktiviere FileArchiv und fokussiere das Suchfeld
		keyMapping.put(ControlAction.ACTION_SEARCH_FILEARCHIVE.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey +" S"));
		
		// Alt with the arrow keys drives the crossfader, which differs from the control and shift
		// arrows used for player search. The dead circumflex key above, with no modifier, binds
		// press and release separately.
		keyMapping.put(ControlAction.ACTION_CROSSFADER_LEFT.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed LEFT"));
		keyMapping.put(ControlAction.ACTION_CROSSFADER_RIGHT.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed RIGHT"));
		
		keyMapping.put(ControlAction.ACTION_CROSSFADER_MOVE_TO_LEFT.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed UP"));
		keyMapping.put(ControlAction.ACTION_CROSSFADER_MOVE_TO_RIGHT.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed DOWN"));
		
		// beende die Anwendung
		keyMapping.put(ControlAction.ACTION_GENERAL_QUIT.actionId, KeyStroke.getKeyStroke(generalAppFuntionsKey + " Q"));
		// öffne Preferenzen Dialog
		keyMapping.put(ControlAction.ACTION_PREFERENCES.actionId, KeyStroke.getKeyStroke(generalAppFuntionsKey + " COMMA"));
		// Aktiviere den FullScreen Modus
		keyMapping.put(ControlAction.ACTION_FULLSCREEN.actionId, KeyStroke.getKeyStroke(generalAppFuntionsKey + " pressed F"));
       // schalte in den Mixer
		keyMapping.put(ControlAction.ACTION_GUI_SHOW_MIXER.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " F2"));
		// schalte in das FileArchiv
		keyMapping.put(ControlAction.ACTION_GUI_SHOW_FILEARCHIVE.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " F1"));
		// schalte Maser-Out
		keyMapping.put(ControlAction.ACTION_GUI_SHOW_MASTER.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " F3"));
		// schalte den Mixermodus um
		keyMapping.put(ControlAction.ACTION_GUI_SWITCHMODE.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " F5"));
	
		// On macOS no minimize entry is added at all, not even a null one, so the DAO has one
		// fewer key there.
		if (!HC_OS.isMacOSX()) {
			// Windows und Linux: Anwendung in die Taskbar verkleinern
			keyMapping.put(ControlAction.ACTION_MINIMIZE_TO_TRAY.actionId, KeyStroke.getKeyStroke(generalAppFuntionsKey + " T"));			
		}	
				
		// Plain numpad 1 to 9 are sample slots 1 to 9, each with a press-on and release-off pair.
		// Slots 10 to 16 use control with numpad 0 to 6.
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0, true));
		
		// Control with numpad 0 to 6 maps to slots 10 to 16. Control with numpad 7 to 9 is already
		// taken by player 1 effects, so the slots end at 16.
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, player1Modifier, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, player1Modifier, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, player1Modifier, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, player1Modifier, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, player1Modifier, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, player1Modifier, true));
		
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, player1Modifier, false));
		keyMapping.put(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, player1Modifier, true));
		
		// Plain F1 focuses the quick search, while alt+F1 shows the file archive. The two strokes
		// differ only in their modifier.
		keyMapping.put(ControlAction.ACTION_FA_FOCUS_QUICKSEARCH.actionId, KeyStroke.getKeyStroke("F1"));
		
		// Editiere die ID3 Tags des selektierten Tracks
		keyMapping.put(ControlAction.ACTION_EDIT_ID3_TAGS.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed I"));
		keyMapping.put(ControlAction.ACTION_UNDOCK_FILEARCHIVE.actionId, KeyStroke.getKeyStroke(specificAppFunctionsKey + " pressed SPACE"));
		// Escape on press, with no modifier, closes the undocked file archive.
		keyMapping.put(ControlAction.ACTION_CLOSE_UNDOCKED_FILEARCHIVE.actionId, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
		// Returns the same object now held in keyMapping, so changes to the returned DAO also
		// change the stored mapping.
		return keyMapping;	
	}
	
	
	public boolean loadMappingFile(final File f) {
		// Falls back to the defaults when f cannot be loaded, and returns true whenever
		// applyInputMap finishes. It does not update mappingFile or the preferences, so
		// saveLastMapping still targets the previous file.
		boolean succ = false;	
		ComponentInputMap m = loadMapping(f);
		succ = applyInputMap(m);
		return succ;
	}
	
	public void setKeyMapping(final KeyMappingDAO  m) {
		// Stores the DAO first, then builds and applies its input map, so saveToFile afterwards
		// writes this same DAO. This needs installActionMaps to have set the target.
		this.keyMapping = m;
		this.setInputMap(buildInputMap(m));
	}
	
	public void setInputMap(final ComponentInputMap inputMap) {
		// Installs and filters the map but leaves keyMapping unchanged, so a later save writes the
		// previous DAO.
		applyInputMap(inputMap);	
	}
	
	public void putKey(final KeyStroke keyStroke, final Object actionMapKey) {
		// Changes only the live global map. keyMapping and the playlist table filters are not
		// updated. A null actionMapKey removes the stroke.
		inputMap.put(keyStroke, actionMapKey);
	}
	
	public void removeKey(final KeyStroke ks) {
		// Same scope as putKey: the live map only.
		inputMap.remove(ks);
	}
	
	/**
	 * Setzt die Standard-InputMap wieder her
	 */
	public boolean resetToDefault() {
		// Rebuilds keyMapping and inputMap from the defaults and filters the tables again.
		return applyInputMap(null);
	}
	
	public boolean saveMapping(final KeyMappingDAO map, final File f) {
		// f must be non-null, because its path is logged before the write. The result is whatever
		// UMXStream.saveAsXML2 reports.
		logger.info(String.format("Save KeyMapping %s", f.getAbsolutePath())	);
		
		boolean succ = UMXStream.getInstance().saveAsXML2(f, map);
				
		return succ;
	}
	
	public void saveLastMapping() {
		// Uses the file from the last load or, if none, the preferences entry. At least one of the
		// two must hold a file.
		if (mappingFile == null) {
			mappingFile = prefs.getLastKeyMapping();
		}
		// The current keyMapping is written first, and the file is then recorded as the last
		// mapping for the next loadLastMapping.
		saveToFile(mappingFile);
		prefs.setLastKeyMapping(mappingFile);
	}
	
	
	/**
	 * Speichert die aktuelle Maping in eine Datei
	 * @param f
	 */
	public boolean saveToFile(final File f) {
		// Writes the DAO held in keyMapping, not inputMap, so edits made through putKey, removeKey
		// or setInputMap are not included.
		return saveMapping(keyMapping, f);		
	}

}

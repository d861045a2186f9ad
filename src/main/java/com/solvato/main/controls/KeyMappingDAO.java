/*
 * Stores a key mapping as a map from string keys to Swing KeyStrokes, together with a format
 * version number, and is written to XML through XStream under the element name keymapping. The
 * static getKeyStroke looks up which key is bound to an action id in an input map. The two main
 * methods are manual runs: one builds a test window, saves the current mapping and reloads it; the
 * other loads a saved mapping and prints its version.
 */
package com.solvato.main.controls;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.util.UMXStream;

import java.io.File;
import java.util.HashMap;

import javax.swing.ComponentInputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

@XStreamAlias("keymapping")
public class KeyMappingDAO extends HashMap<String, KeyStroke> {

	/**
	 * Format numbers in ascending order; currentVersion is the one each new instance starts with.
	 */
	public static final int VERSION_3_0_1 = 0;
	public static final int VERSION_3_0_2 = 1;

	public static final int currentVersion = VERSION_3_0_2;

	private int version = currentVersion;

	/**
	 * Find out which key sequence is assigned to the action.
	 */
	public static KeyStroke getKeyStroke(ComponentInputMap inputMap, String actionId) {
		if (inputMap != null && inputMap.allKeys() != null) {
			for (var actionMapKey : inputMap.allKeys()) {
				var actionMapValue = (String) inputMap.get(actionMapKey);
				if (actionMapValue.equals(actionId)) return actionMapKey;
			}
		}
		return null;
	}

	public static void main2(String[] args) {
		var frame = new UMJFrame("Test");
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		var panel = new JPanel();
		frame.add(panel);
		frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		frame.setVisible(true);

		var file = new File("testmap.xml");

		UMInputMap.getInstance().installActionMaps(panel);

		var dao = UMInputMap.getInstance().createDefaultKeyMapping();

		System.out.println("dao = " + dao);

		UMInputMap.getInstance().saveCurrentKeyMapping(file);

		UMInputMap.getInstance().loadAndApplyKeyMapping(file);

		System.out.println("UMInputMap.getInstance().getMap() = " + UMInputMap.getInstance().keyMapping);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public static void main(String[] args) {
		var map = new KeyMappingDAO();
		try {
			map = (KeyMappingDAO) UMXStream.getInstance().loadFromFile2(new File("_stuff/current_key_map.ukm"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If loading fails, the stack trace is printed and the freshly created map is kept, so
		// this prints currentVersion, which is 1.
		System.out.println("map = " + map.getVersion());
	}
}

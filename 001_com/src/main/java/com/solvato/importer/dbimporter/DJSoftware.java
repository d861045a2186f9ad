/*
 * Lists the DJ programs the combo offers; toString returns the label the combo displays.
 */
package com.solvato.importer.dbimporter;

public enum DJSoftware {
	NOTHING("--- Choose DJ-Software ---"),
	BPMSTUDIO("BPM-Studio");
	
	public String label; 
	
	private DJSoftware(String _label) {
		label = _label;
	}
	
	@Override
	public String toString() {
		return label;
	}
}

/*
 * Choices offered by the importer's combo box; toString returns the label shown there.
 */
package com.solvato.importer.dbimporter;

public enum DJSoftware {
	NOTHING("--- Choose DJ-Software ---"),
	BPMSTUDIO("BPM-Studio");

	public String name;

	private DJSoftware(String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		return name;
	}
}

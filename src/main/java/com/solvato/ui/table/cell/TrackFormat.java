package com.solvato.ui.table.cell;

import javafx.scene.input.DataFormat;

/**
 * Provides the drag-and-drop data format with id "Track", created once and shared through the
 * static instance.
 */
public class TrackFormat extends DataFormat{
	public static TrackFormat instance = new TrackFormat();

	private TrackFormat() {
		super("Track");
	}

}

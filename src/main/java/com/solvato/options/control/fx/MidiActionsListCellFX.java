/*
 * Renders one MIDI action in a list as its text followed by a grey "(ID: …)" label. The labels
 * live in one MigPane that is set as the graphic once, and updateItem only changes the label
 * texts.
 */
package com.solvato.options.control.fx;

import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;

import javafx.scene.control.Label;
import javafx.scene.control.ListCell;

import org.tbee.javafx.scene.layout.MigPane;

public class MidiActionsListCellFX extends ListCell<UMMIDIActionsEnum_New>{
    private final MigPane pane = new MigPane("ins 2", "[][]", "[fill,grow]");
	private final Label textLabel = new Label("");
	private final Label idLabel;

	public MidiActionsListCellFX() {
        textLabel.setStyle("-fx-text-fill: black;");
		idLabel = new Label("");
        idLabel.setStyle("-fx-text-fill: #888;");
		pane.add(textLabel, "");
		pane.add(idLabel, "");
		setGraphic(pane);
	}

	@Override protected void updateItem(UMMIDIActionsEnum_New action, boolean empty) {
		// ListCell requires the super call so the cell's item and empty state stay in sync.
		super.updateItem(action, empty);
        if (action != null && !empty) {
            idLabel.setText(String.format("(ID: %s)", action.getId()));
            textLabel.setText(action.getText());
        } else {
            idLabel.setText("");
            textLabel.setText("");
        }
	}
	
}

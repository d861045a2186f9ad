/*
 * Builds a scrollable accordion of MIDI actions grouped by target, under an "Action IDs" heading.
 * Each target used by UMMIDIActionsEnum_New gets a titled pane containing a list of its actions
 * drawn with MidiActionsListCellFX. Double-clicking a list entry tells every registered
 * ActionSelectionListener which action was picked.
 */
package com.solvato.options.control.fx;

import com.solvato.target.Target;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.options.control.ActionSelectionListener;

import java.util.ArrayList;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import org.tbee.javafx.scene.layout.MigPane;

public class MidiActionsListFX extends MigPane {

	/**
	 * Listeners are notified in the order they were added. Nothing removes them.
	 */
	private ArrayList<ActionSelectionListener> listeners =
			new ArrayList<ActionSelectionListener>();

	public MidiActionsListFX() {
		// The leading 5 in the row constraints adds a top gap above the headline row, and the
		// second row holds the growing scroll pane.
		super("flowy, ins 0", "[fill,grow]", "5[][fill,grow]");
		
		// The panes appear in the set's iteration order.
		Set<Target> targets = UMMIDIActionsEnum_New.getUsedUMActionTargets();
		Accordion accordion = new Accordion ();
		for(Target target : targets) {
		    TitledPane box = new TitledPane();
		    box.setText(target.name);
			box.setContent(createTargetList(target));
			accordion.getPanes().add(box);
		}

		ScrollPane sp = new ScrollPane();
		sp.setContent (accordion);
		// Fitting to width but not height lets expanded panes make the accordion taller than the
		// view, and the scroll pane then scrolls vertically.
		sp.setFitToWidth(true);
		sp.setFitToHeight(false);
		Label headlineLabel = new Label("Action IDs");
		headlineLabel.setStyle("-fx-font-weight: bold;");
		this.add(headlineLabel, "center");
		this.add(sp, "grow");

	}
	
	public void addActionSelectionListener(ActionSelectionListener listener) {
		listeners.add(listener);
	}

    private void notifyActionSelected(UMMIDIActionsEnum_New action) {
		for (ActionSelectionListener actionSelectionListener : listeners) {
			actionSelectionListener.actionSelected(action);
		}
	}

    private Node createTargetList(Target target) {
    	ObservableList<UMMIDIActionsEnum_New> data = FXCollections.observableArrayList();
    	for(UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.getActionsByTarget(target)) {
    		data.add(action);
    	}
    	final ListView<UMMIDIActionsEnum_New> list = new ListView<UMMIDIActionsEnum_New>(data);
		list.getSelectionModel().selectedItemProperty().addListener(new InvalidationListener()  {
			
			@Override
			public void invalidated(Observable observable) {
			}
		});
		list.setOnMouseClicked( new EventHandler<MouseEvent>(){

			@Override
			public void handle(MouseEvent mouseEvent) {
				// Single clicks only change the selection. On a double click, listeners get
				// whatever item is selected at that moment, which is null when nothing is
				// selected.
				if(mouseEvent.getClickCount() > 1) {
					UMMIDIActionsEnum_New item = list.getSelectionModel().getSelectedItem() ; 
					notifyActionSelected(item);
				}
			}
		});
    	// Each visible row gets its own MidiActionsListCellFX, and the list view reuses those
    	// cells as it scrolls.
    	list.setCellFactory( new Callback<ListView<UMMIDIActionsEnum_New>, ListCell<UMMIDIActionsEnum_New>>(){

            @Override
            public ListCell<UMMIDIActionsEnum_New> call(ListView<UMMIDIActionsEnum_New> list) {
                return new MidiActionsListCellFX();
            }
        });
    	return list;
    }
	
}

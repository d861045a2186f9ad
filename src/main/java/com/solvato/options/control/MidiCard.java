/*
 * Options card holding a vertical stack of MidiChoicePanel entries, one per configured MIDI
 * device. readState grows the stack to the device count stored in MidiPreferences and lets each
 * panel load its values. saveState writes the count and each panel back, then calls
 * MidiManagerOldAndNewWay's init. Panels are indexed by position, and the remove button stays
 * hidden while only one panel exists. When PlayerFmod4.isfa(4) is false, the card shows only a
 * locked message layer.
 */
package com.solvato.options.control;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.ControlOptions;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.jdesktop.swingx.JXPanel;

/**
 * Card listing the configured MIDI devices
 */
@SuppressWarnings("serial")
public class MidiCard extends CardPanel {

	private final MidiPreferences prefs;
	private final JPanel cardMidiDevice;
	private UMJScrollPane sp;
	private JXPanel panelMidiLearn;
	private UMJCheckBox cb_enableMidiLearn;
	private UMJButton b_MidiLearnSettingsDL;

	private ArrayList<MidiChoicePanel> midiChoicePanels = new ArrayList<MidiChoicePanel>();

	private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Creates the card.
	 */
	public MidiCard(ControlOptions controlOptions) {
		super(controlOptions);

		prefs = MidiPreferences.getInstance();
		PlayerFmod4.isfa(4);

		cardMidiDevice = new JPanel();
		cardMidiDevice.setOpaque(false);

		cardMidiDevice.setLayout(new MyMigLayout("insets 0, hidemode 2, flowy", "[fill,grow]", "[]"));

		setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));

		// On this early return sp is never created, so addNewMidiChoice must not be called in that
		// state; readState checks the same condition first.
		if (!PlayerFmod4.isfa(4)) {
			ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(cardMidiDevice);
			add(message.getLayer(), "grow");
			return;
		}

		sp = new UMJScrollPane(cardMidiDevice);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		sp.setBorder(null);
		sp.getViewport().setBorder(null);
		add(sp, "grow");
	}

	public void addNewMidiChoice() {
		// The new panel's index is the current count, which keeps indices 0 to n-1 in list order.
		MidiChoicePanel choicePanel = new MidiChoicePanel(midiChoicePanels.size(), MidiCard.this);
		choicePanel.readState();
		midiChoicePanels.add(choicePanel);
		cardMidiDevice.add(choicePanel);
		// With one panel its remove button is hidden; adding a second makes the button visible on
		// every panel, so going from one to two shows it on both.
		if (midiChoicePanels.size() <= 1) {
			choicePanel.showRemoveMidiChoiceButton(false);
		} else {
			for (MidiChoicePanel mp : midiChoicePanels) {
				mp.showRemoveMidiChoiceButton(true);
			}
		}
		cardMidiDevice.revalidate();
		cardMidiDevice.repaint();

		// scroll down to added midi device
		JScrollBar vertical = sp.getVerticalScrollBar();
		vertical.setValue(vertical.getMaximum());
		sp.scrollRectToVisible(
				new Rectangle(0, cardMidiDevice.getHeight(), cardMidiDevice.getWidth(), cardMidiDevice.getHeight()));
	}

	public void saveState() {
		// The count is stored together with the per-panel saves, and init is called only after
		// every panel has saved.
		prefs.setNoMidiDevices(midiChoicePanels.size());
		for (MidiChoicePanel panel : midiChoicePanels) {
			panel.saveState();
		}

		MidiManagerOldAndNewWay.getInstance().init();
	}

	/**
	 * used to fill fields for the MidiValues
	 */
	public void readState() {
		if (!PlayerFmod4.isfa(4)) {
			return;
		}

		// fill fields
		int noMidiDevices = prefs.getNoMidiDevices();
		if (noMidiDevices > 0) {
			// This only adds panels: with 3 stored devices and 1 panel shown it adds 2, but if
			// more panels exist than stored devices the result is negative and none are removed.
			int missingPanels = noMidiDevices - midiChoicePanels.size();
			for (int i = 0; i < missingPanels; i++) {
				addNewMidiChoice();
			}
			for (int i = 0; i < midiChoicePanels.size(); i++) {
				MidiChoicePanel panel = midiChoicePanels.get(i);
				panel.readState();
			}
		} else {
			// With no stored devices, one empty panel is added.
			addNewMidiChoice();
		}

	}

	public void removeMidiChoice(MidiChoicePanel midiChoicePanel) {
		midiChoicePanels.remove(midiChoicePanel);
		cardMidiDevice.remove(midiChoicePanel);
		cardMidiDevice.revalidate();
		cardMidiDevice.repaint();

		// update index
		int i = 0;
		// Renumbers the remaining panels to close the gap; removing index 1 of three leaves
		// indices 0 and 1.
		for (MidiChoicePanel mp : midiChoicePanels) {
			mp.setMidiChoiceIndex(i);
			mp.showRemoveMidiChoiceButton(true);
			i++;
		}

		// if only 1 midi choice vise then cant remove it
		if (midiChoicePanels.size() == 1) {
			midiChoicePanels.get(0).showRemoveMidiChoiceButton(false);
		}
	}
}

/*
 * Manages the MIDI device settings card, a vertical stack of MidiChoicePanels whose count and
 * contents are persisted through MidiPreferences. Without player feature 4 the stack is shown
 * inside a lock layer and readState does nothing; otherwise the stack sits in a scroll pane.
 * Panels are kept in midiChoicePanels and in the stack in the same order, and each panel's index
 * equals its list position. saveState stores the count, has every panel save itself, and then
 * re-initialises the MIDI manager.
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
import com.solvato.model.licence.Player;
import com.solvato.options.ControlOptions;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.jdesktop.swingx.JXPanel;

public class MidiCard extends CardPanel {

    private final MidiPreferences prefs;
    private final JPanel cardMidiDevice;

    private UMJScrollPane scrollPane;

    @SuppressWarnings("unused")
	private JXPanel panelMidiLearn;
    @SuppressWarnings("unused")
	private UMJCheckBox cb_enableMidiLearn;
    @SuppressWarnings("unused")
	private UMJButton b_MidiLearnSettingsDL;
    private ArrayList<MidiChoicePanel> midiChoicePanels = new ArrayList<MidiChoicePanel>();

    private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();
    @SuppressWarnings("unused")
	private Logger logger = Logger.getLogger(getClass().getName());

    public MidiCard(ControlOptions controlOptions) {
        super(controlOptions);
        prefs = MidiPreferences.getInstance();

        if (!Player.isFeatureEnabled(4)) {
        }

        cardMidiDevice = new JPanel();
        cardMidiDevice.setOpaque(false);

        cardMidiDevice.setLayout(new MyMigLayout("insets 0, hidemode 2, flowy", "[fill,grow]", "[]"));
        setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));

        // scrollPane is assigned only in the else branch, so it stays null when the feature is
        // off. addNewMidiChoice requires it, and readState's early return keeps that path from
        // reaching it.
        if (!Player.isFeatureEnabled(4)) {
            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(this.cardMidiDevice);
            add(message.getLayer(), "grow");
        } else { //end no midilearn
            scrollPane = new UMJScrollPane(cardMidiDevice);
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBorder(null);
            scrollPane.getViewport().setBorder(null);
            add(scrollPane, "grow");
        }

    }

    public void addNewMidiChoice() {

        // The new panel takes the next zero-based index (e.g. 2 when two panels exist) and loads
        // its stored state before it is added.
        MidiChoicePanel choicePanel = new MidiChoicePanel(midiChoicePanels.size(), this);
        choicePanel.readState();
        midiChoicePanels.add(choicePanel);

        cardMidiDevice.add(choicePanel);

        // A panel that is the only one hides its remove button. A later panel shows its own
        // button, and the buttons of earlier panels are left unchanged here.
        if (midiChoicePanels.size() <= 1) {
            choicePanel.showRemoveMidiChoiceButton(false);
        } else {
            choicePanel.showRemoveMidiChoiceButton(true);
        }

        // Rebuild layout
        cardMidiDevice.revalidate();
        cardMidiDevice.repaint();

        // Scrolls to the bottom so the newly added panel is visible.
        JScrollBar vertical = scrollPane.getVerticalScrollBar();
        vertical.setValue(vertical.getMaximum());
        scrollPane.scrollRectToVisible(new Rectangle(0, cardMidiDevice.getHeight(),
                cardMidiDevice.getWidth(), cardMidiDevice.getHeight()));

    }

    public void saveState() {

        // speichern des Midi Learn Controller Panels
        prefs.setNoMidiDevices(midiChoicePanels.size());

        int i = 0;
        for (MidiChoicePanel midiChoicePanel : midiChoicePanels) {
            midiChoicePanel.saveState();
            i++;
        }
        // Runs only after every panel has written its settings.
        MidiManagerOldAndNewWay.getInstance().init();
    }

    public void readState() {
        if (!Player.isFeatureEnabled(4)) {
            return;
        }

        int noMidiDevices = prefs.getNoMidiDevices();

        if (noMidiDevices > 0) {
            // Adds panels until the list reaches the stored count and never removes any. Example:
            // with 3 stored and 1 shown, indices 1 and 2 are added. Each newly added panel reads
            // its state again in the loop that follows.
            for (int i = midiChoicePanels.size(); i < noMidiDevices; i++) {
                addNewMidiChoice();
            }

            for (int i = 0; i < midiChoicePanels.size(); i++) {
                MidiChoicePanel midiChoicePanel = midiChoicePanels.get(i);
                midiChoicePanel.readState();
            }
        } else {
            // A stored count of zero or less adds one empty panel on every call.
            addNewMidiChoice();
        }
    }

    public void removeMidiChoice(MidiChoicePanel midiChoicePanel) {
        midiChoicePanels.remove(midiChoicePanel);
        cardMidiDevice.remove(midiChoicePanel);
        cardMidiDevice.revalidate();
        cardMidiDevice.repaint();

        // Renumbers the remaining panels from 0 so the indices stay contiguous. Example: removing
        // index 1 of 0,1,2 turns the old 2 into 1.
        int i = 0;
        for (MidiChoicePanel mp : midiChoicePanels) {
            mp.setMidiChoiceIndex(i);
            mp.showRemoveMidiChoiceButton(true);
            i++;
        }

        // The last remaining panel cannot be removed.
        if (midiChoicePanels.size() == 1) {
            midiChoicePanels.get(0).showRemoveMidiChoiceButton(false);
        }

    }


}

/*
 * Shows only the latest one or two incoming MIDI messages in a text area. It listens to the shared
 * MidiLogger instance from construction onward and ignores events while the panel is not on
 * screen.
 */
package com.solvato.options.control;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.util.UMSwingUtilities;

import javax.sound.midi.ShortMessage;

import org.jdesktop.swingx.JXPanel;

/**
 * Simple MIDI monitor which shows last incoming MIDI message.
 */
public class MidiQuickMonitor extends JXPanel implements MidiEventListener {
    private int noEvents = 0;
    private final UMJTextArea events;

    public MidiQuickMonitor() {
        setBorder(UMBorderFactory.createBoxBorder(this));

        events = new UMJTextArea();

        //
        // MIDI event listener
        //
        MidiLogger.getInstance().addMidiEventListener(this);

        //
        // Layout
        //
        setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[]"));
        add(events, "growx");
    }

    @Override
    public void midiEventReceived(ShortMessage shortMessage) {
        if (!isShowing()) {
            return;
        }
        UMSwingUtilities.invokeLater(() -> {
            String message = MidiMonitorController.formatShortMessageToString(shortMessage);
            if (message.isEmpty()) {
                return;
            }
            // Messages come in pairs. When noEvents is 0 or 2, the text is replaced by the message
            // plus a newline and the counter restarts; when it is 1, the next message is appended.
            // The area therefore never holds more than two messages.
            if (noEvents != 0 && noEvents < 2) {
                events.append(message);
            } else {
                noEvents = 0;
                events.setText(message);
                events.append("\n");
            }
            noEvents++;
        });
    }
}

/*
 * Shows a compact MIDI readout in a bordered panel, holding only the latest pair of incoming
 * messages. It registers itself with the MidiLogger singleton when constructed. Each event is
 * formatted with MidiMonitorController's shared formatter, which includes that class's counter.
 */
package com.solvato.options.control;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.util.UMSwingUtilities;

import javax.sound.midi.ShortMessage;

import org.jdesktop.swingx.JXPanel;

public class MidiQuickMonitor extends JXPanel implements MidiEventListener {

    private int noEvents = 0;
    private UMJTextArea events;

    public MidiQuickMonitor() {
        setBorder(UMBorderFactory.createBoxBorder(this));
        events = new UMJTextArea();
        // Registration happens in the constructor, and this class never removes it.
        MidiLogger.getInstance().addMidiEventListener(this);
        setLayout(new MyMigLayout(
                "ins 0",
                "[fill,grow]",
                "[]"));
        add(events, "growx");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.out.println("finalize!");
    }

    @Override
    public void midiEventReceived(final ShortMessage shortMessage) {
        if (!isShowing()) {
        	return;
        }
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Trace: first event (count 0) replaces the text, then count becomes 1. Second
                // event is appended, then 2. Third resets to 0, replaces the text, then 1. So at
                // most two messages are shown at once.
                if (noEvents == 0 || noEvents >= 2) {
                    noEvents = 0;
                    events.setText(MidiMonitorController.formatShortMessageToString(shortMessage));
                    events.append("\n");
                } else {
                    events.append(MidiMonitorController.formatShortMessageToString(shortMessage));
                }
                noEvents++;
            }
        });
    }
}

/*
 * Builds a two-part MIDI test panel: a MIDI OUT row, where a channel, a controller type and two
 * data values are entered and sent, sits above a growing MIDI IN log with a Clear button. The
 * widgets are public fields so that MidiMonitorController, created at the end of the constructor,
 * can fill the combo box, attach listeners and write to the log. The panel itself only lays out
 * components and hands the chosen device to the controller.
 */
package com.solvato.options.control;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.midi.midi_learn.MidiDeviceObject;

import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class MidiMonitor extends JPanel {
    private final MidiMonitorController controller;
    public UMJTextField midiOutChannel;
    public UMJComboBox midiOutControllerType;
    /**
     * Accepts a single value or a from-to range, just like midiOutData2. Sending walks every
     * combination of the two ranges.
     */
    public UMJTextField midiOutData1;

    /**
     * Single value or from - to range. For a single value, from=to
     */
    public UMJTextField midiOutData2;
    public UMJButton midiOutSend;
    public UMJTextArea midiInLogPane;
    public UMJButton clearMidiInLogPane;
    private Logger logger = Logger.getLogger(getClass().getName());

    public UMJScrollPane midiInLogPaneScroller;

    public MidiMonitor() {
        // One column flows downward and only the second row grows, so extra height goes to the
        // MIDI IN log rather than the send row.
        super(new MyMigLayout("flowy", "[fill,grow]", "[][fill,grow]"));
        createGUI();
        // Must come after createGUI, because initialize reads the public widget fields, and those
        // are null until createGUI has run.
        controller = new MidiMonitorController(this);
        controller.initialize();
    }

    private void createGUI() {
        UMJLabel channelLabel = new UMJLabel("Channel");
        UMJLabel controllerTypeLabel = new UMJLabel("Controller Type");
        UMJLabel data1Label = new UMJLabel("Data 1");
        UMJLabel data2Label = new UMJLabel("Data 2");


        midiOutChannel = new UMJTextField("");
        midiOutControllerType = new UMJComboBox();
        midiOutData1 = new UMJTextField("");
        midiOutData2 = new UMJTextField("");
        midiOutSend = new UMJButton("Send");

        // Labels fill the first row and the inputs fill the second, with Send in a fifth column
        // that has no label. The push gaps on both sides center the group.
        JPanel midiOutPanel = new JPanel(new MyMigLayout("", "push[][][][][]push", "[][]"));
        midiOutPanel.setBorder(UMBorderFactory.createTitledBorder("MIDI OUT", midiOutPanel));
        midiOutPanel.add(channelLabel);
        midiOutPanel.add(controllerTypeLabel);
        midiOutPanel.add(data1Label);
        midiOutPanel.add(data2Label);

        midiOutPanel.add(midiOutChannel, "newline, w 50:50:");
        midiOutPanel.add(midiOutControllerType, "");
        midiOutPanel.add(midiOutData1, "w 50:50:");
        midiOutPanel.add(midiOutData2, "w 50:50:");
        midiOutPanel.add(midiOutSend, "");

        add(midiOutPanel, "grow");

        midiInLogPane = new UMJTextArea();
        clearMidiInLogPane = new UMJButton("Clear");

        JPanel midiInPanel = new JPanel(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow][]"));
        midiInPanel.setBorder(UMBorderFactory.createTitledBorder("MIDI IN", midiInPanel));

        midiInLogPaneScroller = new UMJScrollPane(midiInLogPane);
        midiInPanel.add(midiInLogPaneScroller, "grow");
        midiInPanel.add(clearMidiInLogPane, "newline, align right, w pref!");

        add(midiInPanel, "grow");

        //
        // Handle Enter key for "send" button
        //
        addAncestorListener(new AncestorListener() {

            @Override
            public void ancestorAdded(AncestorEvent ancestorEvent) {
                // Fires when the panel joins a window hierarchy. It makes Send the root pane's
                // default button, so pressing Enter sends the entered message.
                MidiMonitor.this.getRootPane().setDefaultButton(midiOutSend);
            }

            @Override
            public void ancestorRemoved(AncestorEvent ancestorEvent) {
            }

            @Override
            public void ancestorMoved(AncestorEvent ancestorEvent) {
            }
        });
    }

    public void setUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
        // Only the controller keeps the device. It serves both as the target of sent messages and
        // as the source of logged incoming events.
        controller.setUsedMidiDeviceObject(midiDeviceObject);
    }

}

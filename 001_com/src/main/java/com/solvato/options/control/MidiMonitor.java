/*
 * Lays out a MIDI test panel: a MIDI OUT row with channel, controller type, two data fields and a
 * Send button, and a MIDI IN log area with a Clear button. The widgets are public fields, and the
 * constructor builds them before creating MidiMonitorController with this panel and initializing
 * it, so every field is set when the controller receives the panel. setUsedMidiDeviceObject only
 * forwards the device to that controller.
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

public class MidiMonitor extends JPanel{

	private final MidiMonitorController controller;
	public UMJTextField midiOutChannel;
	public UMJComboBox midiOutControllerType;
	public UMJTextField midiOutData1;
	public UMJTextField midiOutData2;
	public UMJButton midiOutSend;
	public UMJTextArea midiInLogPane;
	public UMJButton clearMidiInLogPane;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	public UMJScrollPane midiInLogPaneScroller;

	public MidiMonitor() {
		// Components stack vertically. The first row takes its preferred height and the second
		// grows, so the MIDI IN log gets all spare height.
		super(new MyMigLayout("flowy", "[fill,grow]", "[][fill,grow]"));

		createGUI();
		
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

		// The push columns centre the group horizontally. The four labels fill the first row, and
		// the newline on the channel field puts the inputs and Send on the row below them.
		JPanel midiOutPanel = new JPanel(new MyMigLayout("", "push[][][][][]push", "[][]"));
		midiOutPanel.setBorder(UMBorderFactory.createTitledBorder("MIDI OUT", midiOutPanel));

		midiOutPanel.add(channelLabel);
		midiOutPanel.add(controllerTypeLabel);
		midiOutPanel.add(data1Label);
		midiOutPanel.add(data2Label);

		// Text fields keep a minimum and preferred width of 50 but may grow.
		midiOutPanel.add(midiOutChannel, "newline, w 50:50:");
		midiOutPanel.add(midiOutControllerType, "");
		midiOutPanel.add(midiOutData1, "w 50:50:");
		midiOutPanel.add(midiOutData2, "w 50:50:");
		midiOutPanel.add(midiOutSend, "");

		this.add(midiOutPanel, "grow");

		midiInLogPane = new UMJTextArea();

		clearMidiInLogPane = new UMJButton("Clear");

		JPanel midiInPanel = new JPanel(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow][]"));
		midiInPanel.setBorder(UMBorderFactory.createTitledBorder("MIDI IN", midiInPanel));

		midiInLogPaneScroller = new UMJScrollPane(midiInLogPane);
		midiInPanel.add(midiInLogPaneScroller, "grow");
		// The Clear button sits on its own row under the log, right-aligned at its preferred
		// width.
		midiInPanel.add(clearMidiInLogPane, "newline, align right, w pref!");

		this.add(midiInPanel, "grow");

		// Each time the panel is added to a visible hierarchy, Send becomes the root pane's
		// default button, so Enter sends the MIDI OUT message.
		this.addAncestorListener(new AncestorListener() {

			@Override
			public void ancestorAdded(AncestorEvent ancestorEvent) {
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
		controller.setUsedMidiDeviceObject(midiDeviceObject);
	}

}

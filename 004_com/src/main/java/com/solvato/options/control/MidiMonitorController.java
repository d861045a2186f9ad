/*
 * Ties the MidiMonitor window to live MIDI traffic. initialize fills the controller-type box and
 * wires the send and clear buttons. setUsedMidiDeviceObject must supply a device before send can
 * transmit. send builds ShortMessages from the output fields, and midiEventReceived appends each
 * incoming message to the log pane. The static noMidiEvents counter is shared by all instances: it
 * grows with every received event, is reset by the clear button, and is printed in each formatted
 * line.
 */
package com.solvato.options.control;

import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.util.UMSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;
import javax.swing.DefaultComboBoxModel;

public class MidiMonitorController implements MidiEventListener {
	/**
	 * Counts received events even while the monitor is hidden.
	 */
	private static int noMidiEvents = 0;

	private Logger logger = Logger.getLogger(getClass().getName());

	private MidiMonitor midiMonitor;
	private MidiDeviceObject midiDeviceObject;

	/**
	 * Used with matches(), so the whole field must be a range such as "10 - 20".
	 */
	private static final Pattern rangePattern = Pattern.compile("(\\d+)\\s*-\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

	public MidiMonitorController(MidiMonitor midiMonitor) {
		this.midiMonitor = midiMonitor;
	}

	/**
	 * The leading number is the current received-event count, not a per-message index. Outgoing
	 * lines therefore repeat it.
	 */
	public static String formatShortMessageToString(ShortMessage smd) {
		return String.format("#%s\tCH: %d\tCommand: %s\t\tData1: %d\t\tData2: %d", noMidiEvents, smd.getChannel(),
				ControllerType.getFromID(smd.getCommand()), smd.getData1(), smd.getData2());
	}

	public void initialize() {
		midiMonitor.midiOutControllerType.setModel(new DefaultComboBoxModel(ControllerType.values()));
		midiMonitor.midiOutSend.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});
		midiMonitor.clearMidiInLogPane.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearMidiInLogPane();
			}
		});
	}

	private void clearMidiInLogPane() {
		midiMonitor.midiInLogPane.setText("");
		noMidiEvents = 0;
	}

	/**
	 * For example, " 0x1F " becomes "1f" in base 16, giving 31. When "0x" occurs anywhere, the
	 * first two characters are dropped. Unparsable text is logged and yields 0.
	 */
	private int parseInt(String string) {
		string = string.trim().toLowerCase();
		int base = 10;
		if (string.indexOf("0x") >= 0) {
			string = string.substring(2);
			base = 16;
		}
		try {
			return Integer.valueOf(string, base);
		} catch (NumberFormatException e) {
			logger.log(Level.WARNING, "", e);
			return 0;
		}
	}

	/**
	 * Fields are read with Integer.valueOf, so non-numeric text throws out of the button listener.
	 * With data1 "10-12" and data2 "64", three messages are sent: (10,64), (11,64) and (12,64). A
	 * range whose start exceeds its end sends nothing.
	 */
	private void send() {
		int channel = Integer.valueOf(midiMonitor.midiOutChannel.getText());
		int data2From = 0;
		int data2To = 0;
		int data1From = 0;
		int data1To = 0;

		Matcher data1Matcher = rangePattern.matcher(midiMonitor.midiOutData1.getText());
		Matcher data2Matcher = rangePattern.matcher(midiMonitor.midiOutData2.getText());

		if (data1Matcher.matches()) {
			data1From = Integer.valueOf(data1Matcher.group(1));
			data1To = Integer.valueOf(data1Matcher.group(2));
		} else {
			data1From = data1To = Integer.valueOf(midiMonitor.midiOutData1.getText());
		}
		if (data2Matcher.matches()) {
			data2From = Integer.valueOf(data2Matcher.group(1));
			data2To = Integer.valueOf(data2Matcher.group(2));
		} else {
			data2From = data2To = Integer.valueOf(midiMonitor.midiOutData2.getText());
		}
		for (int data1 = data1From; data1 <= data1To; data1++) {
			ControllerType type = (ControllerType) midiMonitor.midiOutControllerType.getSelectedItem();
			for (int data2 = data2From; data2 <= data2To; data2++) {
				ShortMessage sm = new ShortMessage();
				try {
					// setMessage rejects out-of-range values. That one message is logged and
					// skipped, and the loops go on.
					sm.setMessage(type.getId(), channel, data1, data2);
				} catch (InvalidMidiDataException e1) {
					logger.log(Level.WARNING, "", e1);
					continue;
				}
				System.out.println("MIDI OUT: " + formatShortMessageToString(sm));
				midiDeviceObject.sendShortMessage(sm);
			}
		}
	}

	@Override
	public void midiEventReceived(final ShortMessage shortMessage) {
		// Incremented before the visibility check so numbering keeps counting while the window is
		// closed.
		noMidiEvents++;

		if (!midiMonitor.isShowing()) {
			return;
		}

		// The pane is a Swing component, so the append is queued onto the event dispatch thread.
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				// Wiping past 1000 lines bounds the log's size.
				if (midiMonitor.midiInLogPane.getLineCount() > 1000) {
					midiMonitor.midiInLogPane.setText("");
				}
				midiMonitor.midiInLogPane.append(formatShortMessageToString(shortMessage));
				midiMonitor.midiInLogPane.append("\n");

			}
		});
	}

	public void setUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
		this.midiDeviceObject = midiDeviceObject;

		if (midiDeviceObject == null) {
			return;
		}
		if (midiDeviceObject.getMidiInputDevice() != null) {
			MidiLogger midiLogger = midiDeviceObject.getMidiInputDevice().getMidiLogger();
			// Removing first keeps repeated calls with the same device from registering this
			// controller twice.
			midiLogger.removeMidiEventListener(this);
			midiLogger.addMidiEventListener(this);
		}
	}
}

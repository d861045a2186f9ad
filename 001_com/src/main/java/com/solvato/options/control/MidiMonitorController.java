/*
 * Provides the Swing MIDI monitor's behaviour: it logs incoming MIDI short messages into the
 * monitor's log pane and sends messages built from the monitor's output fields. initialize must
 * run first so that the controller-type combo box and the Send and Clear buttons are wired.
 * setUsedMidiDeviceObject supplies the device used for sending and registers this controller with
 * that device's input logger. Incoming events arrive through midiEventReceived and are appended
 * through UMSwingUtilities.invokeLater. The static event counter and formatShortMessageToString
 * are also used by MidiQuickMonitor.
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
     * Static, so every instance and MidiQuickMonitor share one count. It goes up on every received
     * event, even while the monitor is hidden, and only clearMidiInLogPane resets it to zero.
     */
    private static int noMidiEvents = 0;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private MidiMonitor midiMonitor;
    private MidiDeviceObject midiDeviceObject;

    /**
     * The whole field must match a range such as "10 - 12", which gives group 1 = 10 and group 2 =
     * 12. A single number does not match, so send parses that text on its own instead.
     */
    private static final Pattern rangePattern = Pattern.compile("(\\d+)\\s*-\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

    public MidiMonitorController(MidiMonitor midiMonitor) {
        this.midiMonitor = midiMonitor;
    }

    public static String formatShortMessageToString(ShortMessage shortMessage) {
        String result = "";
		// getCommand and getChannel split one status byte, so this test picks the status byte 0xF8
		// with both data bytes zero. For that message the result is an empty string, and callers
		// treat empty as "do not log".
		if (shortMessage.getCommand() == 0xf0 &&
				shortMessage.getChannel() == 8 &&
				shortMessage.getData2() == 0 &&
				shortMessage.getData1() == 0) {
            result = "";
        } else {
            // The "#" number is whatever noMidiEvents holds when formatting runs, not when the
            // message arrived, so a later event can already have raised it.
            result = String.format("#%s\tCH: %d\tCommand: %s\t\tData1: %d\t\tData2: %d",
            		noMidiEvents,
            		shortMessage.getChannel(),
                    ControllerType.getFromID(shortMessage.getCommand()),
                    shortMessage.getData1(),
                    shortMessage.getData2());
        }
        return result;
    }

    public void initialize() {

        // The combo box holds every ControllerType, and send casts the selected item back to that
        // type.
        midiMonitor.midiOutControllerType.setModel(new DefaultComboBoxModel<ControllerType>(ControllerType.values()));

        midiMonitor.midiOutSend.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                send();
            }
        });
		midiMonitor.clearMidiInLogPane.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				MidiMonitorController.this.clearMidiInLogPane();
			}
		});
    }

    private void clearMidiInLogPane() {
		midiMonitor.midiInLogPane.setText("");
		// Restarts the "#" numbering for both this pane and MidiQuickMonitor, because the counter
		// is shared.
		noMidiEvents = 0;
		
	}

	/**
	 * Example: " 0x7F " becomes "0x7f", then "7f" in base 16, giving 127. Text that cannot be
	 * parsed is logged and yields 0 rather than throwing.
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

    private void send() {
        // Unlike the data fields, the channel accepts no range, and non-numeric text makes
        // Integer.valueOf throw out of send.
        int channel = Integer.valueOf(midiMonitor.midiOutChannel.getText());

        int data2From=0, data2To=0, data1From=0, data1To=0;
        Matcher data1Matcher = rangePattern.matcher(midiMonitor.midiOutData1.getText());
        Matcher data2Matcher = rangePattern.matcher(midiMonitor.midiOutData2.getText());
        // Example: Data1 "10-12" with Data2 "64" sends (10,64), (11,64) and (12,64). A range whose
        // start is above its end sends nothing.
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
            // The combo selection is read again for each data1 value, inside the outer loop.
            ControllerType type = (ControllerType) midiMonitor.midiOutControllerType.getSelectedItem();
            for (int data2 = data2From; data2 <= data2To; data2++) {
                ShortMessage sm = new ShortMessage();
                try {
                    // Values outside what setMessage accepts throw InvalidMidiDataException. That
                    // one combination is logged and skipped, and the loops go on with the next.
                    sm.setMessage(type.getId(), channel, data1, data2);
                } catch (InvalidMidiDataException e) {
                    logger.log(Level.WARNING, "", e);
                    continue;
                }
                System.out.println("MIDI OUT: " + formatShortMessageToString(sm));
                midiDeviceObject.sendShortMessage(sm);
            }
        }
    }

    @Override
    public void midiEventReceived(final ShortMessage shortMessage) {
        // The counter is incremented before the visibility check, so hidden periods still advance
        // the "#" numbering.
        noMidiEvents++;
        if (!midiMonitor.isShowing()) {
        	return;
        }
        UMSwingUtilities.invokeLater(new Runnable() {

            public void run() {
            	// Once the pane passes 1000 lines it is emptied completely, which bounds the text
            	// area's size.
            	if (midiMonitor.midiInLogPane.getLineCount() > 1000) {
            		midiMonitor.midiInLogPane.setText("");
            	}
            	// Filtered messages format to an empty string and are left out, so no blank line
            	// is written for them.
            	if (!formatShortMessageToString(shortMessage).isEmpty()) {
					midiMonitor.midiInLogPane.append(formatShortMessageToString(shortMessage));
					midiMonitor.midiInLogPane.append("\n");
            	}
            }
        });
    }

    public void setUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
        this.midiDeviceObject = midiDeviceObject;
        // A null device is stored as given, and no logger registration happens for it.
        if (midiDeviceObject == null) {
        	return;
        }
        if (midiDeviceObject.getMidiInputDevice() != null) {
        	MidiLogger midiLogger = midiDeviceObject.getMidiInputDevice().getMidiLogger();
        	// Removing before adding keeps a single registration on this logger when the same
        	// device is set again.
        	midiLogger.removeMidiEventListener(this);
        	midiLogger.addMidiEventListener(this);
        }
    }

}

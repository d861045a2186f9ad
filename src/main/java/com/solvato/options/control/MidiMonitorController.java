/*
 * Drives the MidiMonitor panel in two directions. It turns the entered channel, controller type
 * and data values into ShortMessages sent to the chosen device, and, as a MidiEventListener on
 * that device's input logger, it appends each incoming message to the MIDI IN log. initialize must
 * be called once after the panel's widgets exist, and setUsedMidiDeviceObject must supply a device
 * before send is used. A static event counter, read by formatShortMessageToString, numbers the log
 * lines and is reset by the Clear button.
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
     * Static, so every controller instance and every caller of formatShortMessageToString,
     * including MidiQuickMonitor, share the same count.
     */
    private static int noMidiEvents = 0;
    MidiMonitor midiMonitor;
    private Logger logger = Logger.getLogger(getClass().getName());
    private MidiDeviceObject midiDeviceObject;
    /**
     * Matches an entire field such as "10-20" or "10 - 20". Anything else is parsed as a single
     * number.
     */
    private static final Pattern rangePattern = Pattern.compile("(\\d+)\\s*-\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

    public MidiMonitorController(MidiMonitor midiMonitor) {
        this.midiMonitor = midiMonitor;
    }

    public static String formatShortMessageToString(ShortMessage shortMessage) {
        // A message with command 240, channel 8 and both data bytes zero comes back as an empty
        // string, which the incoming-event handlers skip.
        if (shortMessage.getCommand() == 240 && shortMessage.getChannel() == 8 && shortMessage.getData2() == 0 && shortMessage.getData1() == 0) {
            return "";
        }
        return String.format("#%s\tCH: %d\tCommand: %s\t\tData1: %d\t\tData2: %d", noMidiEvents, shortMessage.getChannel(), ControllerType.getFromID(shortMessage.getCommand()), shortMessage.getData1(), shortMessage.getData2());
    }

    public void initialize() {
        midiMonitor.midiOutControllerType.setModel(new DefaultComboBoxModel<>(ControllerType.values()));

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

    /**
     * Removes all log messages.
     */
    void clearMidiInLogPane() {
        midiMonitor.midiInLogPane.setText("");
        noMidiEvents = 0;
    }

    /**
     * parses int of the format "xyz" => 10xyz or "0xxyz" =>16xyz
     */
    private int parseInt(String str) {
        str = str.trim().toLowerCase();
        int base = 10;
        if (str.indexOf("0x") >= 0) {
            str = str.substring(2);
            base = 16;
        }
        try {
            return Integer.valueOf(str, base);
        } catch (NumberFormatException ex) {
            logger.log(Level.WARNING, "", ex);
            return 0;
        }
    }

    void send() {
        ShortMessage sm;
        // Parsed with Integer.valueOf and no trimming, so an empty or non-numeric channel or
        // single data value throws NumberFormatException out of the Send handler.
        int channel = Integer.valueOf(midiMonitor.midiOutChannel.getText());
        Matcher data1 = rangePattern.matcher(midiMonitor.midiOutData1.getText());
        Matcher data2 = rangePattern.matcher(midiMonitor.midiOutData2.getText());
        int data1From = 0;
        int data1To = 0;
        int data2From = 0;
        int data2To = 0;
        if (data1.matches()) {
            data1From = Integer.valueOf(data1.group(1));
            data1To = Integer.valueOf(data1.group(2));
        } else {
            data1From = data1To = Integer.valueOf(midiMonitor.midiOutData1.getText());
        }
        if (data2.matches()) {
            data2From = Integer.valueOf(data2.group(1));
            data2To = Integer.valueOf(data2.group(2));
        } else {
            data2From = data2To = Integer.valueOf(midiMonitor.midiOutData2.getText());
        }

        ControllerType ctrlType;
        // Sends one message per (data1, data2) pair. Data1 "10-12" with data2 "64" yields three
        // messages, while a reversed range such as "12-10" sends nothing.
        for (int i = data1From; i <= data1To; i++) {
            ctrlType = (ControllerType) midiMonitor.midiOutControllerType.getSelectedItem();
            for (int j = data2From; j <= data2To; j++) {
                sm = new ShortMessage();
                try {
                    // The selected item's id is used as the command. A pair that setMessage
                    // rejects is logged, and only that pair is skipped.
                    sm.setMessage(ctrlType.getId(), channel, i, j);
                } catch (InvalidMidiDataException ex) {
                    logger.log(Level.WARNING, "", ex);
                    continue;
                }

                System.out.println("MIDI OUT: " + formatShortMessageToString(sm));
                midiDeviceObject.sendShortMessage(sm);
            }
        }
    }

    @Override
    public void midiEventReceived(final ShortMessage shortMessage) {
        // Counted even while the panel is hidden. The queued task reads the counter when it runs,
        // so the number shown may already include later events.
        noMidiEvents++;
        if (!midiMonitor.isShowing()) {
            return;
        }
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Clear the log once it gets too big (more than 1000 lines)
                if (midiMonitor.midiInLogPane.getLineCount() > 1000) {
                    midiMonitor.midiInLogPane.setText("");
                }
                if (!formatShortMessageToString(shortMessage).isEmpty()) {
                    midiMonitor.midiInLogPane.append(formatShortMessageToString(shortMessage));
                    midiMonitor.midiInLogPane.append("\n");
                }
            }
        });
    }

    public void setUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
        this.midiDeviceObject = midiDeviceObject;
        if (midiDeviceObject == null) return;
        if (midiDeviceObject.getMidiInputDevice() != null) {
            MidiLogger midiLogger = midiDeviceObject.getMidiInputDevice().getMidiLogger();
            // Only the input side is wired. The controller is first removed from the logger's
            // listeners and then added back, so a repeated call re-registers it.
            midiLogger.removeMidiEventListener(this);
            midiLogger.addMidiEventListener(this);
        }
    }
}

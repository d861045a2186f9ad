/*
 * Controls the JavaFX MIDI monitor view loaded from FXML. The FXML loader injects the public
 * control fields and then calls initialize. Setup picks the first known MIDI device for sending
 * and subscribes to MidiLoggerFX so incoming messages are appended to the log area on the JavaFX
 * thread. The Send button builds one message from the text fields, and Clear empties the log.
 */
package com.solvato.options.control.fx;

import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.options.control.ControllerType;
import com.solvato.options.control.MidiEventListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

public class MidiMonitorFXController implements Initializable {

	/**
	 * These public fields are filled by FXMLLoader from matching fx:id values before initialize
	 * runs.
	 */
	public TextArea logArea;
	public TextField channelField;
	public ComboBox<ControllerType> typeCombo;
	public TextField data1Field;
	public TextField data2Field;
	public Button sendButton;
	public Button clearButton;

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private MidiDeviceObject midiDevice;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    	ObservableList<ControllerType> types = FXCollections.observableArrayList(ControllerType.values());
    	typeCombo.setItems(types);
		sendButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent actionEvent) {
				sendMessage();
			}
		});
		// Only the first device in the manager's list is used. With no devices, null is passed to
		// useMidiDevice and stored.
		ArrayList<MidiDeviceObject> midis = MidiDeviceManager.getInstance().getAllMidiDevices();
		MidiDeviceObject theMidi = null;
		for(MidiDeviceObject midi : midis) {
			theMidi = midi;
			break;
		}
		MidiDeviceManager.getInstance().useMidiDevice(theMidi);
		midiDevice = theMidi;
		MidiLoggerFX midiLogger = MidiLoggerFX.getInstance();
		midiLogger.addMidiEventListener(new MidiEventListener() {

			@Override
			public void midiEventReceived(final ShortMessage shortMessage) {
				// MIDI events can arrive on any thread, so the TextArea update is posted to the
				// JavaFX application thread.
				Platform.runLater(new Runnable() {
					
					@Override
					public void run() {
						// The newline comes before each message, so the log starts with a blank
						// line.
						logArea.appendText("\n");
						logArea.appendText(formatShortMessage(shortMessage));
					}
				});
			}
		});
		
		clearButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent actionEvent) {
				clearLog();
			}
		});

    }
    
    /**
     * Unlike the Swing formatter, this adds no event counter and filters no message types.
     */
    public static String formatShortMessage(ShortMessage shortMessage) {
        return String.format("CH: %d\tCommand: %s\t\tData1: %d\t\tData2: %d", 
        		shortMessage.getChannel(), 
        		ControllerType.getFromID(shortMessage.getCommand()), 
        		shortMessage.getData1(), 
        		shortMessage.getData2());
    }

    private void clearLog() {
		logArea.clear();
	}

	private void sendMessage() {
		// Each field takes one decimal number only. Non-numeric text makes Integer.valueOf throw
		// before anything is sent.
		int channel = Integer.valueOf(channelField.getText());
		int data1 = Integer.valueOf(data1Field.getText());
		int data2 = Integer.valueOf(data2Field.getText());
		ControllerType type = typeCombo.getSelectionModel().getSelectedItem();
		System.out.println("channel = " + channel);
		System.out.println("type = " + type.getId());
		System.out.println("data1 = " + data1);
		System.out.println("data2 = " + data2);
		MidiDeviceObject md = midiDevice;
		ShortMessage sm = new ShortMessage();
		// When setMessage throws, the exception is only logged and execution still reaches
		// sendShortMessage with the ShortMessage as it stood.
		try {
			sm.setMessage(type.getId(), channel, data1, data2);
		} catch (InvalidMidiDataException e) {
			logger.log(Level.WARNING, "", e);
		}
		System.out.println("sm = " + sm);
		md.sendShortMessage(sm);
		System.out.println("md = " + md);
	}

}

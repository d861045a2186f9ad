/*
 * Records MIDI strokes through the receiver from MidiControllerOldWay, saves and loads them as
 * XML, replays them on a background thread with gaps scaled by speedValue, and runs a timed test
 * that presses Next on deck 1 while tracking memory use. The receiver, nextPressTimer, memProfiler
 * and speedValue are shared with the listener classes. The public component fields are never
 * assigned here, so they must be set before the methods that use them run.
 */
package com.solvato.widgets.automation;

import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.MidiStroke;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_XStream;
import com.solvato.util.MemProfiler;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

public class AutomationPanel extends JXPanel {

	public UMJFrame frame;
	public UMJToggleButton b_record;
	public AbstractButton b_export;
	public UMJToggleButton b_play;
	public MidiDeviceReceiver receiver;
	public JSlider speedSlider;
	/**
	 * Playback multiplies each recorded gap by this percentage, so 100 keeps the recorded timing.
	 */
	int speedValue = 100;
	public UMJLabel l_speed;
	public UMJButton b_import;
	private HC_XStream xstream = new HC_XStream() {
		@Override
		protected void createAliases() {

		}
	};
	public JTabbedPane tabs;
	/**
	 * Created on first use and then reused by both startFileArchiveTest and the selection
	 * listener.
	 */
	Timer nextPressTimer;
	public UMJLabel labelMemoryStart;
	public UMJLabel labelCurrentMemory;
	public UMJLabel labelMemoryDiff;

	MemProfiler memProfiler = new MemProfiler();
	Thread playbackThread;

	public final void loadPattern() {
		JNativeFileChooser fc = new JNativeFileChooser(frame, null, false, false);
		fc.showOpenDialog();

		File file = fc.getSelectedFile();
		// A cancelled dialog gives no file and leaves the strokes unchanged.
		if (file == null) return;

		File f = file;
		AutomationPanel panel = this;
		System.out.println("open file = " + f);

		Object o = panel.xstream.loadFromFile2(f);
		System.out.println("o = " + o);

		// Generic types are erased, so this cast checks only that the loaded object is an
		// ArrayList.
		panel.receiver.setRecordedMidiStrokes((ArrayList<MidiStroke>) o);

	}

	public final void savePattern() {
		JNativeFileChooser chooser = new JNativeFileChooser(frame, null, true, false);
		File file = chooser.showSaveDialog();
		if (file == null) return;

		System.out.println("file = " + file);
		xstream.saveToXML(receiver.getRecordedMidiStrokes(), file);

		SystemPreferences.getInstance().automation_setLastPatternFile(file);
	}

	/**
	 * Presses Next on deck 1 every sleepTime milliseconds and shows the memory used since the start.
	 */
	public final void startFileArchiveTest(int sleepTime) {
		if (nextPressTimer == null) {
			nextPressTimer = new Timer(sleepTime, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					labelCurrentMemory.setText(String.format("current: %s", memProfiler.getCurrentUsedMemFormatted()));
					labelMemoryDiff.setText(String.format("diff: %s", memProfiler.getUsedMemDiffSnapshotFormatted()));
					DualSoundPlayer.getInstance().soundPlayerPanel1.buttonTrackForward.doClick();
				}
			});
			nextPressTimer.setRepeats(true);
		}
		// The delay is set again on each call because the timer is built only once, with the first
		// sleepTime.
		nextPressTimer.setDelay(sleepTime);
		labelMemoryStart.setText(String.format("Start: %s", memProfiler.getCurrentUsedMemFormatted()));
		memProfiler.start();
		nextPressTimer.restart();
	}

	public final void stopFileArchiveTest() {
		if (nextPressTimer != null) nextPressTimer.stop();
	}

	public final void startRecording() {
		recordMidi(true);
	}

	public final void stopRecording() {
		recordMidi(false);
	}

	private void recordMidi(boolean on) {
		// The receiver is fetched anew on every call; with none available, recording and the
		// export button stay as they are.
		receiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();
		if (receiver == null) return;
		if (on) receiver.startRecording();
		else receiver.stopRecording();
		b_export.setEnabled(receiver.getRecordedMidiStrokes().size() > 0);
	}

	/**
	 * Sends the recorded strokes again in their recorded rhythm, scaled by the speed value.
	 */
	public final void startPlayback() {
		if (receiver == null) receiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();
		// With no receiver the play button is unselected so it does not stay pressed.
		if (receiver == null) {
			b_play.setSelected(false);
			return;
		}
		playbackThread = new Thread() {
			@Override
			public void run() {
				long time = 0;
				for (MidiStroke ms : receiver.getRecordedMidiStrokes()) {
					receiver.send(ms.getShortMessage(), -1);
					if (time != 0) {
						// Each gap is the difference between consecutive stroke times, so with
						// speedValue 150 a 400 ms gap becomes 600 ms; the first stroke has no
						// earlier time, so no sleep follows it.
						long deltaAdapted = (ms.getTime() - time) * speedValue / 100;
						if (deltaAdapted > 0) {
							try {
								Thread.sleep(deltaAdapted);
							} catch (InterruptedException e1) {
								// An interrupt from stopPlayback ends the loop and skips the
								// remaining strokes.
								break;
							}
						}
					}
					time = ms.getTime();
				}
				// update the play button
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Runs after the loop ends, whether every stroke was sent or playback was
						// interrupted.
						b_play.setSelected(false);
					}
				});
			}
		};
		playbackThread.start();
	}

	public final void stopPlayback() {
		if (playbackThread != null) playbackThread.interrupt();
	}

	public final void importFromFile() throws IOException {
		loadPattern();
	}

	public final void exportToFile() throws IOException {
		savePattern();
	}

	public final void setSpeedValue(int v) {
		speedValue = v;
		// The label shows 200 minus the value, so 150 shows 50%, matching the longer gaps and
		// slower playback.
		l_speed.setText((200 - v) + "%");
	}

}

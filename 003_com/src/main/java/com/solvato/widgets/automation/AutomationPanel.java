package com.solvato.widgets.automation;

import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.MidiStroke;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_XStream;
import com.solvato.util.MemProfiler;

import java.io.File;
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
	int speedValue = 100;
	public UMJLabel l_speed;
	public UMJButton b_import;
	private HC_XStream xstream = new HC_XStream() {
		@Override
		protected void createAliases() {

		}
	};
	public JTabbedPane tabs;
	Timer nextPressTimer;
	public UMJLabel labelMemoryStart;
	public UMJLabel labelCurrentMemory;
	public UMJLabel labelMemoryDiff;

	MemProfiler memProfiler = new MemProfiler();

	public final void loadPattern() {
		JNativeFileChooser fc = new JNativeFileChooser(frame, null, false, false);
		fc.showOpenDialog();

		File file = fc.getSelectedFile();
		if (file == null) return;

		File f = file;
		AutomationPanel panel = this;
		System.out.println("open file = " + f);

		Object o = panel.xstream.loadFromFile2(f);
		System.out.println("o = " + o);

		panel.receiver.setRecordedMidiStrokes((ArrayList<MidiStroke>) o);

	}

	public final void savePattern() {
		JNativeFileChooser chooser = new JNativeFileChooser(frame, null, true, false);
		File file = chooser.showSaveDialog();

		System.out.println("file = " + file);
		xstream.saveToXML(receiver.getRecordedMidiStrokes(), file);

		SystemPreferences.getInstance().automation_setLastPatternFile(file);
	}

	void setSpeedValue(int v) {
		speedValue = v;
		l_speed.setText((200 - v) + "%");
	}

}

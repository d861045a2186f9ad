/*
 * Lazily created singleton dialog that hosts a MidiLearnOptions panel with OK and Close buttons.
 * The constructor builds the UI and positions the dialog relative to the main GUI window. It also
 * ties automatic MIDI control detection to visibility: showing enables it, hiding disables it. OK
 * applies the panel's changes and then hides the dialog; Close only hides it. Both paths hide
 * rather than dispose, so the single instance and its panel are reused on the next getInstance
 * call.
 */
package com.solvato.midi.midi_learn.gui;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class MidiLearnOptionsDL extends UMInfoDialog_AC {
	private SwingFactory_HC sf;

	/**
	 * getInstance is synchronized on the class; the frame argument is used only on the first call,
	 * and later calls return the existing dialog regardless of it.
	 */
	public static MidiLearnOptionsDL instance;

	public synchronized static MidiLearnOptionsDL getInstance(Frame frame) {
		if (instance == null) {
			instance = new MidiLearnOptionsDL(frame);
		}
		return instance;
	}

	private JPanel mainpanel;

	private UMJButton b_close;

	private MidiLearnOptions midiLearnOptions;

	private UMJButton b_ok;

	private MidiLearnOptionsDL(Frame frame) {
		super(frame);
		setupUI();
		setLocationRelativeTo(SolvaTo_GUI.getInstance());

		// enable automatic MIDI control detection only when the Dialog is visible
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				// Both ok and cancel end in setVisible(false), so either path switches detection
				// off.
				MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(false);
			}

			@Override
			public void componentShown(ComponentEvent e) {
				MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(true);
			}

		});
	}

	private void setupUI() {
		setTitle("Midi Learn Settings Dialog");
		mainpanel = new JPanel();
		mainpanel.setOpaque(false);
		midiLearnOptions = new MidiLearnOptions();
		// Builds the options panel's components before it is placed in mainpanel.
		midiLearnOptions.setupUI();
		b_close = new UMJButton("Close");
		b_close.setOpaque(false);
		b_close.addActionListener(new ActionListener() {

			/**
			 * closes the dialog
			 */
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		b_ok = new UMJButton("OK");
		b_ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});

		b_ok.setOpaque(false);
		JXPanel emptyButtonPanel = createEmptyButtonPanel();
		emptyButtonPanel.add(b_ok, "");
		emptyButtonPanel.add(b_close, "");

		// Single vertical column that fills the width; the second row grows, and the options panel
		// may shrink to 10 pixels wide.
		mainpanel.setLayout(new MyMigLayout(" insets 0,flowy, gap 0", "[fill,grow]", "[]0![fill,grow]"));
		mainpanel.add(midiLearnOptions, "cell 0 0, wmin 10");

		showMainPanel(mainpanel, emptyButtonPanel, b_close);
	}

	public MidiLearnOptions getMidiLearnOptions() {
		return midiLearnOptions;
	}

	@Override
	public void cancel() {
		setVisible(false);
	}

	@Override
	public void ok() {
		// Changes are applied before hiding, so detection is switched off only after applyChanges
		// has run.
		midiLearnOptions.applyChanges();
		setVisible(false);
	}
}

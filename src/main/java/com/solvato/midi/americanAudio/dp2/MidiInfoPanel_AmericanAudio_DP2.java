/*
 * Console-mode panel for this device that offers two radio-button pairs: effects button mode and
 * pitch slider mode. Each create method builds a small two-column panel and returns it to the
 * caller. The radio listeners write the chosen mode straight into the device preferences, so a
 * click is stored right away. The constructor sets up a transparent, vertically flowing layout and
 * does not add those panels itself.
 */
package com.solvato.midi.americanAudio.dp2;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConsoleModePanel;
import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MidiInfoPanel_AmericanAudio_DP2 extends ConsoleModePanel {

	
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	private UMJRadioButton b_fx_mode_fx;
	private UMJRadioButton b_fx_mode_alternative;
	private MidiPreferences_AmericanAudio_DP2 prefs = MidiPreferences_AmericanAudio_DP2.getInstance();
	private UMJRadioButton b_pitchslider_mode_volume;
	private UMJRadioButton b_pitchslider_mode_pitch;


	public MidiInfoPanel_AmericanAudio_DP2(){
		setupUI();
		readState();
	}

	private void setupUI() {
		setOpaque(false);
		// MigLayout flowy stacks added components vertically, and fill with a growing column lets
		// them use the full width.
		setLayout(new MyMigLayout("ins 0, flowy, fill", "[grow]", "[]"));

	}

	

	public JPanel createEffectsModePanel() {
		JPanel p_playerfocus = new JPanel();
		p_playerfocus.setOpaque(false);

		// In TableLayout, -1.0 is fill and -2.0 is preferred: two equal columns, a header row and
		// a button row.
		double[][] size = {
				{-1.0, -1.0},
				{-2.0, -2.0}
		};
		p_playerfocus.setLayout(new TableLayout(size));
		//Label
		String txtFocus = "Effects Button Mode".toUpperCase();
		UMJLabel label = new UMJLabel(txtFocus);
		label.setFont(UMUIManager.getInstance().boldSmallFont);
		label.setForeground(UMUIManager.creamLight);
		// The constraint "0,0,1,0,c,c" spans the label across both columns of row 0 and centers
		// it.
		p_playerfocus.add(label,"0,0,1,0,c,c");

		ButtonGroup bg = new ButtonGroup();
		b_fx_mode_fx = new UMJRadioButton("Effects".toUpperCase());
		b_fx_mode_fx.setFont(UMUIManager.getInstance().tinyFont8);
		b_fx_mode_fx.setForeground(Color.white);
		// This button is selected before any listener is attached, so building the panel writes no
		// mode into prefs.
		b_fx_mode_fx.setSelected(true);
		b_fx_mode_alternative = new UMJRadioButton("Alternative".toUpperCase());
		b_fx_mode_alternative.setFont(UMUIManager.getInstance().tinyFont8);
		b_fx_mode_alternative.setForeground(Color.white);
		bg.add(b_fx_mode_fx);
		bg.add(b_fx_mode_alternative);
		// The button that becomes selected stores its mode in prefs.
		b_fx_mode_fx.addItemListener(e -> { if (e.getStateChange() == ItemEvent.SELECTED) prefs.setEffectsMode(0); });
		// Effects stores 0 and Alternative stores 1; deselection events are ignored, so each click
		// writes once.
		b_fx_mode_alternative.addItemListener(e -> { if (e.getStateChange() == ItemEvent.SELECTED) prefs.setEffectsMode(1); });
		p_playerfocus.add(b_fx_mode_fx,"0,1,c,c");
		p_playerfocus.add(b_fx_mode_alternative,"1,1,c,c");
		return p_playerfocus;
	}

	public JPanel createPitchSliderModePanel() {
		JPanel p_playerfocus = new JPanel();
		p_playerfocus.setOpaque(false);

		double[][] size = {
				{-1.0, -1.0},
				{-2.0, -2.0}
		};
		p_playerfocus.setLayout(new TableLayout(size));
		//Label
		UMJLabel label = new UMJLabel("Pitch Slider Mode".toUpperCase());
		label.setFont(UMUIManager.getInstance().boldSmallFont);
		label.setForeground(UMUIManager.creamLight);
		p_playerfocus.add(label,"0,0,1,0,c,c");

		ButtonGroup bg = new ButtonGroup();
		b_pitchslider_mode_pitch = new UMJRadioButton("Pitch".toUpperCase());
		b_pitchslider_mode_pitch.setFont(UMUIManager.getInstance().tinyFont8);
		b_pitchslider_mode_pitch.setForeground(Color.white);
		// As with the effects pair, the default is set before the listeners exist, so prefs keep
		// their value until the user clicks.
		b_pitchslider_mode_pitch.setSelected(true);
		b_pitchslider_mode_volume = new UMJRadioButton("Volume".toUpperCase());
		b_pitchslider_mode_volume.setFont(UMUIManager.getInstance().tinyFont8);
		b_pitchslider_mode_volume.setForeground(Color.white);
		bg.add(b_pitchslider_mode_pitch);
		bg.add(b_pitchslider_mode_volume);
		// Pitch stores 0 and Volume stores 1; only the newly selected button writes.
		b_pitchslider_mode_pitch.addItemListener(e -> { if (e.getStateChange() == ItemEvent.SELECTED) prefs.setPitchSliderMode(0); });
		b_pitchslider_mode_volume.addItemListener(e -> { if (e.getStateChange() == ItemEvent.SELECTED) prefs.setPitchSliderMode(1); });
		p_playerfocus.add(b_pitchslider_mode_pitch,"0,1,c,c");
		p_playerfocus.add(b_pitchslider_mode_volume,"1,1,c,c");
		return p_playerfocus;
	}
	
	public void readState(){
	}

	/**
	 * Standalone preview in a 500x500 frame; closing the frame exits the JVM.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setBackground(Color.red);
		f.add(new MidiInfoPanel_AmericanAudio_DP2());
		f.setVisible(true);
		f.setSize(500, 500);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}

/*
 * Side panel that stacks three boxes: effects button mode, pitch slider mode and a scratch
 * sensitivity spinner. The constructor builds the components and then runs readState. readState
 * selects the radio buttons from the stored preferences and only then attaches item listeners. The
 * listeners write every later user choice straight to the preferences, with no separate apply
 * step. Because the initial selection happens before the listeners exist, loading the stored
 * values does not write them back.
 */
package com.solvato.midi.denon.hc4500;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiConsolePanel;
import com.solvato.midi.ScratchSensitivitySpinner;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class MidiInfoPanel_DenonHC4500
extends MidiConsolePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	private UMJRadioButton b_fx_mode_fx;
	private UMJRadioButton b_fx_mode_alternative;
	private MidiPreferences_DenonHC4500 prefs = MidiPreferences_DenonHC4500.getInstance();

	public MidiInfoPanel_DenonHC4500() {
		setupUI();
		readState();
	}
	
	private void setupUI() {
		setOpaque(false);
		// flowy puts each box in its own row of a single column that fills the width.
		setLayout(new MyMigLayout("ins 0, flowy", "[fill,grow]", "[][][]"));
		
		add(createEffectsModePanel(), "");
		add(createPitchSliderModePanel(), "");
		add(createJogwheelScratchPanel(), "");
		
	}

	private JPanel createJogwheelScratchPanel() {
		String txtFocus = "Scratch Sensitivity";
		JPanel p_jogwheelScratch = getMidiInfoBox(txtFocus);
		p_jogwheelScratch.setLayout(new MyMigLayout("ins 0","push[]push","[]"));
		ScratchSensitivitySpinner scratchSensitivitySpinner = new ScratchSensitivitySpinner();		
		p_jogwheelScratch.add(scratchSensitivitySpinner, "");
		return p_jogwheelScratch;
	}
	
	public 	JPanel createEffectsModePanel() {
		
		ButtonGroup bg = new ButtonGroup();
		// The labels are shown in upper case, as FX and ALT.
		b_fx_mode_fx = new UMJRadioButton("FX".toUpperCase());
		b_fx_mode_fx.setFont(UMUIManager.getInstance().radioButtonFont);
		b_fx_mode_fx.setForeground(Color.white);
		// This default only holds until readState applies the stored effects mode.
		b_fx_mode_fx.setSelected(true);
		b_fx_mode_fx.setOpaque(false);
		
		b_fx_mode_alternative = new UMJRadioButton("Alt.".toUpperCase());
		b_fx_mode_alternative.setFont(UMUIManager.getInstance().radioButtonFont);
		b_fx_mode_alternative.setForeground(Color.white);
		b_fx_mode_alternative.setOpaque(false);
		
		bg.add(b_fx_mode_fx);
		bg.add(b_fx_mode_alternative);
		
		String txtFocus = "Effects Button Mode";
		JXPanel p_effectModePanel = getMidiInfoBox(txtFocus);
		// The push gaps centre the two buttons, with a gap of at least 2 between them.
		p_effectModePanel.setLayout(new MyMigLayout("ins 0","push[]2::[]push","[]"));
		p_effectModePanel.add(b_fx_mode_fx, "");
		p_effectModePanel.add(b_fx_mode_alternative, "");

		return p_effectModePanel;
	}

	private UMJRadioButton b_pitchslider_mode_volume;
	private UMJRadioButton b_pitchslider_mode_pitch;

	public 	JPanel createPitchSliderModePanel() {
		
		ButtonGroup bg = new ButtonGroup();
		b_pitchslider_mode_pitch = new UMJRadioButton("Pitch");
		b_pitchslider_mode_pitch.setFont(UMUIManager.getInstance().radioButtonFont);
		b_pitchslider_mode_pitch.setForeground(Color.white);
		b_pitchslider_mode_pitch.setSelected(true);
		b_pitchslider_mode_pitch.setOpaque(false);
		
		// The volume button comes from the inherited getMidiInfoPanelRadioButton helper. It then
		// gets the same font, colour and opacity as the pitch button, plus the small size variant
		// client property.
		b_pitchslider_mode_volume = getMidiInfoPanelRadioButton("Vol.");
		b_pitchslider_mode_volume.putClientProperty("JComponent.sizeVariant", "small");
		b_pitchslider_mode_volume.setFont(UMUIManager.getInstance().radioButtonFont);
		b_pitchslider_mode_volume.setForeground(Color.white);
		b_pitchslider_mode_volume.setOpaque(false);
		
		bg.add(b_pitchslider_mode_pitch);
		bg.add(b_pitchslider_mode_volume);
		
		String txtFocus = "Pitch Slider Mode";
		JPanel p_pitchSliderMode = getMidiInfoBox(txtFocus);
		p_pitchSliderMode.setLayout(new MyMigLayout("ins 0, flowx","push[]2::[]push","[]"));
		p_pitchSliderMode.add(b_pitchslider_mode_pitch, "");
		p_pitchSliderMode.add(b_pitchslider_mode_volume, "");

		return p_pitchSliderMode;
	}

	
	public void readState() {
		// effects mode: 0 = FX, 1 = alternative
		if (prefs.getEffectsMode() == 1) {
			b_fx_mode_alternative.setSelected(true);
		}
		else {
			b_fx_mode_fx.setSelected(true);
		}
		
		// Item events fire for deselection as well as selection. The isSelected check lets only
		// the newly chosen button write: switching from FX to ALT skips FX and stores 1 from ALT.
		b_fx_mode_fx.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_fx_mode_fx.isSelected()) {
					prefs.setEffectsMode(0);
				}
			}
			
		});
		
		b_fx_mode_alternative.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_fx_mode_alternative.isSelected()) {
					prefs.setEffectsMode(1);
				}
			}
			
		});
		
		// pitch slider mode: 0 = pitch, 1 = volume
		if (prefs.getPitchSliderMode() == 1) {
			b_pitchslider_mode_volume.setSelected(true);
		}
		else {
			b_pitchslider_mode_pitch.setSelected(true);
		}
		
		b_pitchslider_mode_pitch.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_pitchslider_mode_pitch.isSelected()) {
					prefs.setPitchSliderMode(0);
				}
			}
			
		});
		
		b_pitchslider_mode_volume.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (b_pitchslider_mode_volume.isSelected()) {
					prefs.setPitchSliderMode(1);
				}
			}
			
		});
	}
	
	/**
	 * Shows the panel alone in a window. The size is set after setVisible, and closing the window
	 * exits the program.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setBackground(Color.red);
		frame.add(new MidiInfoPanel_DenonHC4500());
		frame.setVisible(true);
		frame.setSize(500, 500);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	
}

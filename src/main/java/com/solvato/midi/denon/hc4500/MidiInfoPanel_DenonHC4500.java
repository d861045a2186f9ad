/*
 * Builds a settings panel for the HC4500 console with three stacked boxes: effects-button mode,
 * pitch-slider mode and a scratch-sensitivity spinner. Each mode box holds two radio buttons in a
 * ButtonGroup that mirror one integer preference, 0 for the first button and 1 for the second, on
 * the shared MidiPreferences_DenonHC4500 instance. The constructor first builds the widgets, then
 * readState copies the stored modes into the buttons and attaches listeners that write each later
 * selection back to the preferences.
 */
package com.solvato.midi.denon.hc4500;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConsoleModePanel;
import com.solvato.midi.ScratchSensitivitySpinner;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXPanel;

public class MidiInfoPanel_DenonHC4500 extends ConsoleModePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	UMJRadioButton b_fx_mode_fx;
	UMJRadioButton b_fx_mode_alternative;

	/**
	 * Shared preference store; both the initial selections and every later user choice go through
	 * this one instance.
	 */
	MidiPreferences_DenonHC4500 prefs = MidiPreferences_DenonHC4500.getInstance();
	UMJRadioButton b_pitchslider_mode_volume;
	UMJRadioButton b_pitchslider_mode_pitch;

	/**
	 * setupUI must run before readState, because readState dereferences the four button fields
	 * that only setupUI creates; the reverse order would throw a NullPointerException.
	 */
	public MidiInfoPanel_DenonHC4500() {
		setupUI();
		readState();
	}

	private void setupUI() {
		setOpaque(false);
		// flowy stacks the three boxes top to bottom in a single column that fills and grows to
		// the panel width.
		setLayout(new MyMigLayout("ins 0, flowy", "[fill,grow]", "[][][]"));
		add(createEffectsModePanel(), "");
		add(createPitchSliderModePanel(), "");
		add(createJogwheelScratchPanel(), "");
	}

	private JPanel createJogwheelScratchPanel() {
		String txtFocus = "Scratch Sensitivity";
		JPanel p_jogwheelScratch = getMidiInfoBox(txtFocus);
		// push on both sides of the single column centres the spinner horizontally inside its box.
		p_jogwheelScratch.setLayout(new MyMigLayout("ins 0", "push[]push", "[]"));

		ScratchSensitivitySpinner scratchSensitivitySpinner = new ScratchSensitivitySpinner();
		p_jogwheelScratch.add(scratchSensitivitySpinner, "");

		return p_jogwheelScratch;
	}

	public JPanel createEffectsModePanel() {
		final ButtonGroup bg = new ButtonGroup();
		b_fx_mode_fx = new UMJRadioButton("FX".toUpperCase());
		b_fx_mode_fx.setFont(UMUIManager.getInstance().tinyFont8);
		b_fx_mode_fx.setForeground(Color.white);
		// This default only holds until readState runs, which selects whichever button the stored
		// preference names.
		b_fx_mode_fx.setSelected(true);
		b_fx_mode_fx.setOpaque(false);
		b_fx_mode_alternative = new UMJRadioButton("Alt.".toUpperCase());
		b_fx_mode_alternative.setFont(UMUIManager.getInstance().tinyFont8);
		b_fx_mode_alternative.setForeground(Color.white);
		b_fx_mode_alternative.setOpaque(false);
		bg.add(b_fx_mode_fx);
		bg.add(b_fx_mode_alternative);

		String txtFocus = "Effects Button Mode";
		JXPanel p_effectModePanel = getMidiInfoBox(txtFocus);
		// The push gaps on the outer edges centre the two buttons as a pair.
		p_effectModePanel.setLayout(new MyMigLayout("ins 0", "push[]2::[]push", "[]"));
		p_effectModePanel.add(b_fx_mode_fx, "");
		p_effectModePanel.add(b_fx_mode_alternative, "");
		return p_effectModePanel;
	}

	public JPanel createPitchSliderModePanel() {
		final ButtonGroup bg = new ButtonGroup();
		b_pitchslider_mode_pitch = new UMJRadioButton("Pitch");
		b_pitchslider_mode_pitch.setFont(UMUIManager.getInstance().tinyFont8);
		b_pitchslider_mode_pitch.setForeground(Color.white);
		b_pitchslider_mode_pitch.setSelected(true);
		b_pitchslider_mode_pitch.setOpaque(false);
		b_pitchslider_mode_volume = getMidiInfoPanelRadioButton("Vol.");
		b_pitchslider_mode_volume.putClientProperty("JComponent.sizeVariant", "small");
		b_pitchslider_mode_volume.setFont(UMUIManager.getInstance().tinyFont8);
		b_pitchslider_mode_volume.setForeground(Color.white);
		b_pitchslider_mode_volume.setOpaque(false);
		bg.add(b_pitchslider_mode_pitch);
		bg.add(b_pitchslider_mode_volume);

		String txtFocus = "Pitch Slider Mode";
		JPanel p_pitchSliderMode = getMidiInfoBox(txtFocus);
		p_pitchSliderMode.setLayout(new MyMigLayout("ins 0, flowx", "push[]2::[]push", "[]"));
		p_pitchSliderMode.add(b_pitchslider_mode_pitch, "");
		p_pitchSliderMode.add(b_pitchslider_mode_volume, "");
		return p_pitchSliderMode;
	}

	/**
	 * Sets the selections before adding any listener, so restoring the stored state does not write
	 * the same values straight back to the preferences.
	 */
	public void readState() {
		// read effects mode from prefs
		if (this.prefs.getEffectsMode() == 1) {
			this.b_fx_mode_alternative.setSelected(true);
		} else {
			this.b_fx_mode_fx.setSelected(true);
		}
		this.b_fx_mode_fx.addItemListener(new ItemListener() {

			private MidiInfoPanel_DenonHC4500 panel;
			{
				panel = MidiInfoPanel_DenonHC4500.this;
			}

			@Override
			public final void itemStateChanged(final ItemEvent e) {
				// Because of the ButtonGroup, one click fires two ItemEvents: one for the button
				// being deselected and one for the button being selected. This isSelected check
				// lets only the newly selected button write its value, e.g. clicking ALT. makes
				// the FX listener do nothing and the ALT. listener store 1.
				if (panel.b_fx_mode_fx.isSelected()) {
					panel.prefs.setEffectsMode(0);
				}
			}
		});
		this.b_fx_mode_alternative.addItemListener(new ItemListener() {

			private MidiInfoPanel_DenonHC4500 panel;
			{
				panel = MidiInfoPanel_DenonHC4500.this;
			}

			@Override
			public final void itemStateChanged(final ItemEvent e) {
				if (panel.b_fx_mode_alternative.isSelected()) {
					panel.prefs.setEffectsMode(1);
				}
			}
		});
		// read pitch slider mode from prefs
		if (this.prefs.getPitchSliderMode() == 1) {
			// Same rule as the effects mode: 1 means volume, anything else means pitch.
			this.b_pitchslider_mode_volume.setSelected(true);
		} else {
			this.b_pitchslider_mode_pitch.setSelected(true);
		}
		// register listeners to b_pitchslider_mode_volume, b_pitchslider_mode_pitch
		this.b_pitchslider_mode_pitch.addItemListener(new ItemListener() {

			private MidiInfoPanel_DenonHC4500 panel;
			{
				panel = MidiInfoPanel_DenonHC4500.this;
			}

			@Override
			public final void itemStateChanged(final ItemEvent e) {
				// Skips the deselection event, so only a newly selected pitch button stores 0.
				if (panel.b_pitchslider_mode_pitch.isSelected()) {
					panel.prefs.setPitchSliderMode(0);
				}
			}
		});
		this.b_pitchslider_mode_volume.addItemListener(new ItemListener() {

			private MidiInfoPanel_DenonHC4500 panel;
			{
				panel = MidiInfoPanel_DenonHC4500.this;
			}

			@Override
			public final void itemStateChanged(final ItemEvent e) {
				if (panel.b_pitchslider_mode_volume.isSelected()) {
					panel.prefs.setPitchSliderMode(1);
				}
			}
		});
	}

	/**
	 * Standalone preview that shows the panel in a 500 by 500 window and exits the JVM when that
	 * window is closed.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setBackground(Color.red);
		frame.add(new MidiInfoPanel_DenonHC4500());
		frame.setVisible(true);
		frame.setSize(500, 500);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}
}

/*
 * Console panel for the Radius1000 with two radio groups, one for the effects button mode and one
 * for the pitch slider mode. The constructor builds both groups and then loads the pitch slider
 * mode from the shared preferences. After that, item listeners write each new pitch slider choice
 * back at once, with no separate apply step.
 */
package com.solvato.midi.americanAudio.radius1000;

import app.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiConsolePanel;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiInfoPanel_AmericanAudio_Radius1000 extends MidiConsolePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	private UMJRadioButton b_fx_mode_fx;
	private UMJRadioButton b_fx_mode_alternative;
	
	private MidiPreferences_AmericanAudio_Radius1000 prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();
	private UMJRadioButton b_pitchslider_mode_volume;
	private UMJRadioButton b_pitchslider_mode_pitch;
	
	

	public MidiInfoPanel_AmericanAudio_Radius1000() {

		setupUI();
		readState();
	}

	private void setupUI() {
		this.setOpaque(false);
		// -1.0: fill, -2.0: preferred size
		double[][] size = { { -1.0 }, { -2.0, 10, -2.0} };
		this.setLayout(new TableLayout(size));

		JPanel p = createEffectsModePanel();
		this.add(p, "0,0,c,c");

		p = createPitchSliderModePanel();
		this.add(p, "0,2,c,c");
	}

	public JPanel createEffectsModePanel() {
		JPanel p_playerfocus = new JPanel();
		p_playerfocus.setOpaque(false);
		// Two equal filling columns, one per button, under a title row.
		double[][] size = { { -1.0, -1.0 }, { -2.0, -2.0 } };
		p_playerfocus.setLayout(new TableLayout(size));

		String txtFocus = "Effects Button Mode".toUpperCase();
		UMJLabel label = new UMJLabel(txtFocus);
		label.setFont(UMUIManager.getInstance().titleFont);
		label.setForeground(UMUIManager.LABEL_FOREGROUND);

		// The constraint "0,0,1,0" makes the title span both columns of row 0.
		p_playerfocus.add(label, "0,0,1,0,c,c");

		ButtonGroup bg = new ButtonGroup();

		b_fx_mode_fx = new UMJRadioButton("Effects".toUpperCase());
		b_fx_mode_fx.setFont(UMUIManager.getInstance().radioButtonFont);
		b_fx_mode_fx.setForeground(Color.white);
		// Effects is the selected choice when the panel is first built.
		b_fx_mode_fx.setSelected(true);

		b_fx_mode_alternative = new UMJRadioButton("Alternative".toUpperCase());
		b_fx_mode_alternative.setFont(UMUIManager.getInstance().radioButtonFont);
		b_fx_mode_alternative.setForeground(Color.white);

		bg.add(b_fx_mode_fx);
		bg.add(b_fx_mode_alternative);

		p_playerfocus.add(b_fx_mode_fx, "0,1,c,c");
		p_playerfocus.add(b_fx_mode_alternative, "1,1,c,c");
		return p_playerfocus;
	}
	
	
	public JPanel createPitchSliderModePanel() {
		JPanel p_playerfocus = new JPanel();
		p_playerfocus.setOpaque(false);
		double[][] size = { { -1.0, -1.0 }, { -2.0, -2.0 } };
		p_playerfocus.setLayout(new TableLayout(size));

		UMJLabel label = new UMJLabel("Pitch Slider Mode".toUpperCase());
		label.setFont(UMUIManager.getInstance().titleFont);
		label.setForeground(UMUIManager.LABEL_FOREGROUND);

		p_playerfocus.add(label, "0,0,1,0,c,c");

		ButtonGroup bg = new ButtonGroup();

		b_pitchslider_mode_pitch = new UMJRadioButton("Pitch".toUpperCase());
		b_pitchslider_mode_pitch.setFont(UMUIManager.getInstance().radioButtonFont);
		b_pitchslider_mode_pitch.setForeground(Color.white);
		// Preselected as the default; readState then replaces it with the stored mode.
		b_pitchslider_mode_pitch.setSelected(true);

		b_pitchslider_mode_volume = new UMJRadioButton("Volume".toUpperCase());
		b_pitchslider_mode_volume.setFont(UMUIManager.getInstance().radioButtonFont);
		b_pitchslider_mode_volume.setForeground(Color.white);

		bg.add(b_pitchslider_mode_pitch);
		bg.add(b_pitchslider_mode_volume);

		p_playerfocus.add(b_pitchslider_mode_pitch, "0,1,c,c");
		p_playerfocus.add(b_pitchslider_mode_volume, "1,1,c,c");
		
		return p_playerfocus;
	}

	public void readState() {
		
		// pitch slider mode: 0 = pitch, 1 = volume
		if(prefs.getPitchSliderMode() == 1) {
			b_pitchslider_mode_volume.setSelected(true);
		} else {
			b_pitchslider_mode_pitch.setSelected(true);
		}
		
		// Item listeners fire on both select and deselect. The isSelected check lets only the
		// newly selected button store its mode, which is 0 for Pitch.
		b_pitchslider_mode_pitch.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(b_pitchslider_mode_pitch.isSelected()) {
					prefs.setPitchSliderMode(0);
				}
			}
		});
		
		// Stores 1 when Volume becomes the selection; the preference changes immediately.
		b_pitchslider_mode_volume.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(b_pitchslider_mode_volume.isSelected()) {
					prefs.setPitchSliderMode(1);
				}
			}
		});		
	}
}

/*
 * Shows two mode choices for the controller: what the effects button does and what the pitch
 * slider controls. Each choice is a pair of radio buttons in its own centred sub-panel. Unlike the
 * config dialog there is no apply step. readState first copies the stored modes into the buttons
 * and then attaches item listeners, so each later click writes straight to the preferences
 * singleton. The constructor runs setupUI before readState because readState dereferences the
 * buttons that the panel builders create.
 */
package com.solvato.midi.bome;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiConsolePanel;
import app.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiInfoPanel_BomeMidiTranslater extends MidiConsolePanel {
    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    private UMJRadioButton b_fx_mode_fx;
    private UMJRadioButton b_fx_mode_alternative;
    private MidiPreferences_BomeMidiTranslater prefs = MidiPreferences_BomeMidiTranslater.getInstance();
    private UMJRadioButton b_pitchslider_mode_volume;
    private UMJRadioButton b_pitchslider_mode_pitch;
    
    public MidiInfoPanel_BomeMidiTranslater() {
        setupUI();
        readState();
    }

    private void setupUI() {
        setOpaque(false);
        // -1.0 = fill, -2.0 = preferred size
        double[][] size = {{-1.0}, {-2.0, 10, -2.0 }};
        setLayout(new TableLayout(size));
        
        add(createEffectsModePanel(), "0,0,c,c");
        add(createPitchSliderModePanel(), "0,2,c,c");
    }
    
    public JPanel createEffectsModePanel() {
        JPanel p_playerfocus = new JPanel();
        p_playerfocus.setOpaque(false);
        // There are two equal-width columns. The title spans both columns in row 0, and row 1
        // holds one button per column.
        double[][] size = {{-1.0, -1.0}, {-2.0, -2.0 }};
        p_playerfocus.setLayout(new TableLayout(size));
        
        String txtFocus = "Effects Button Mode".toUpperCase();
        UMJLabel label = new UMJLabel(txtFocus);
        label.setFont(UMUIManager.getInstance().labelFont);
        label.setForeground(UMUIManager.labelColor);
        p_playerfocus.add(label, "0,0,1,0,c,c");
        ButtonGroup bg = new ButtonGroup();

        b_fx_mode_fx = new UMJRadioButton("Effects".toUpperCase());
        b_fx_mode_fx.setFont(UMUIManager.getInstance().radioButtonFont);
        b_fx_mode_fx.setForeground(Color.white);
        // The effects button is preselected here, and readState may move the selection afterwards.
        // No listener exists yet, so this selection does not reach the preferences.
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
        double[][] size = {{-1.0, -1.0}, {-2.0, -2.0 }};
        p_playerfocus.setLayout(new TableLayout(size));
        
        UMJLabel label = new UMJLabel("Pitch Slider Mode".toUpperCase());
        label.setFont(UMUIManager.getInstance().labelFont);
        label.setForeground(UMUIManager.labelColor);
        p_playerfocus.add(label, "0,0,1,0,c,c");
        ButtonGroup bg = new ButtonGroup();

        b_pitchslider_mode_pitch = new UMJRadioButton("Pitch".toUpperCase());
        b_pitchslider_mode_pitch.setFont(UMUIManager.getInstance().radioButtonFont);
        b_pitchslider_mode_pitch.setForeground(Color.white);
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
        // Only the crossfader value selects the alternative button. Any other stored value,
        // including an unknown one such as 7, shows the effects button.
        if (prefs.getEffectsMode() == MidiPreferences_BomeMidiTranslater.EFFECTS_MODE_FADINGMODE_CROSSFADER) {
            b_fx_mode_alternative.setSelected(true);
        } else {
            b_fx_mode_fx.setSelected(true);
        }
        
        // Listeners are attached after the selection above, so restoring the stored state does not
        // write it back. An ItemListener fires on both select and deselect, which is why each
        // listener checks isSelected and only the newly selected button writes. For example,
        // switching from effects to alternative fires a deselect on effects, which writes nothing,
        // and a select on alternative, which stores the crossfader mode.
        b_fx_mode_fx.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (b_fx_mode_fx.isSelected()) {
                    prefs.setEffectsMode(MidiPreferences_BomeMidiTranslater.EFFECTS_MODE_EFFECTS);
                }
            }
        });
        b_fx_mode_alternative.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (b_fx_mode_alternative.isSelected()) {
                    prefs.setEffectsMode(MidiPreferences_BomeMidiTranslater.EFFECTS_MODE_FADINGMODE_CROSSFADER);
                }
            }
        });
        
        // Only the volume value selects the volume button. Every other stored value shows the
        // pitch button.
        if (prefs.getPitchSliderMode() == MidiPreferences_BomeMidiTranslater.PITCHSLIDER_MODE_VOLUME) {
            b_pitchslider_mode_volume.setSelected(true);
        } else {
            b_pitchslider_mode_pitch.setSelected(true);
        }
        
        b_pitchslider_mode_pitch.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (b_pitchslider_mode_pitch.isSelected()) {
                    prefs.setPitchSliderMode(MidiPreferences_BomeMidiTranslater.PITCHSLIDER_MODE_PITCH);
                }
            }
        });
        // Selecting volume stores PITCHSLIDER_MODE_VOLUME through the setter, which also updates
        // the in-memory fallback that the getter uses.
        b_pitchslider_mode_volume.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (b_pitchslider_mode_volume.isSelected()) {
                    prefs.setPitchSliderMode(MidiPreferences_BomeMidiTranslater.PITCHSLIDER_MODE_VOLUME);
                }
            }
        });

    }    

}

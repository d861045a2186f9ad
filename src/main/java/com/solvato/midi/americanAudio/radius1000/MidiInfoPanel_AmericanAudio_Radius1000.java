/*
 * Builds a compact panel with two labelled radio button pairs, one for the effects button mode and
 * one for the pitch slider mode. The constructor lays out the components first and then calls
 * readState, which needs the buttons to exist. readState copies the stored pitch slider mode into
 * its pair. It then registers listeners that write each new selection straight to the preferences,
 * with no separate apply step.
 */
package com.solvato.midi.americanAudio.radius1000;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConsoleModePanel;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiInfoPanel_AmericanAudio_Radius1000 extends ConsoleModePanel {


    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    private UMJRadioButton b_fx_mode_fx;
    private UMJRadioButton b_fx_mode_alternative;

    MidiPreferences_AmericanAudio_Radius1000 prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();


    UMJRadioButton b_pitchslider_mode_volume;
    UMJRadioButton b_pitchslider_mode_pitch;


    public MidiInfoPanel_AmericanAudio_Radius1000() {
        setupUI();
        readState();
    }


    private void setupUI() {
        setOpaque(false);

        // Uses one stretching column and three rows: the effects panel, a fixed 10-pixel gap, then
        // the pitch slider panel. The c,c constraints center each sub-panel in its cell.
        double[][] size = {{TableLayout.FILL}, {TableLayout.PREFERRED, 10, TableLayout.PREFERRED}};
        setLayout(new TableLayout(size));

        add(createEffectsModePanel(), "0,0,c,c");
        add(createPitchSliderModePanel(),"0,2,c,c");
    }


    public JPanel createEffectsModePanel() {
        JPanel p_playerfocus = new JPanel();
        p_playerfocus.setOpaque(false);
        // Sets up two equal columns and two rows. The title spans both columns through the cell
        // range 0,0,1,0, and the buttons sit side by side in row 1.
        double[][] size = {{TableLayout.FILL, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}};
        p_playerfocus.setLayout(new TableLayout(size));

        String txtFocus = "Effects Button Mode";
        txtFocus = txtFocus.toUpperCase();
        UMJLabel label = new UMJLabel(txtFocus);
        label.setFont(UMUIManager.getInstance().boldSmallFont);
        label.setForeground(UMUIManager.creamLight);
        p_playerfocus.add(label, "0,0,1,0,c,c");

        // Grouping makes the two buttons mutually exclusive, and Effects is selected here as the
        // starting choice.
        ButtonGroup bg = new ButtonGroup();
        b_fx_mode_fx = new UMJRadioButton("Effects".toUpperCase());
        b_fx_mode_fx.setFont(UMUIManager.getInstance().tinyFont8);
        b_fx_mode_fx.setForeground(Color.white);
        b_fx_mode_fx.setSelected(true);
        b_fx_mode_alternative = new UMJRadioButton("Alternative".toUpperCase());
        b_fx_mode_alternative.setFont(UMUIManager.getInstance().tinyFont8);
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
        double[][] size = {{TableLayout.FILL, TableLayout.FILL}, {TableLayout.PREFERRED,TableLayout.PREFERRED }};
        p_playerfocus.setLayout(new TableLayout(size));
        UMJLabel label = new UMJLabel("Pitch Slider Mode".toUpperCase());
        label.setFont(UMUIManager.getInstance().boldSmallFont);
        label.setForeground(UMUIManager.creamLight);
        p_playerfocus.add(label, "0,0,1,0,c,c");

        ButtonGroup bg = new ButtonGroup();
        b_pitchslider_mode_pitch = new UMJRadioButton("Pitch".toUpperCase());
        b_pitchslider_mode_pitch.setFont(UMUIManager.getInstance().tinyFont8);
        b_pitchslider_mode_pitch.setForeground(Color.white);
        // Pitch is selected here only as a starting state, and readState replaces it with the
        // stored mode right after construction.
        b_pitchslider_mode_pitch.setSelected(true);
        b_pitchslider_mode_volume = new UMJRadioButton("Volume".toUpperCase());
        b_pitchslider_mode_volume.setFont(UMUIManager.getInstance().tinyFont8);
        b_pitchslider_mode_volume.setForeground(Color.white);
        bg.add(b_pitchslider_mode_pitch);
        bg.add(b_pitchslider_mode_volume);

        p_playerfocus.add(b_pitchslider_mode_pitch, "0,1,c,c");
        p_playerfocus.add(b_pitchslider_mode_volume, "1,1,c,c");
        return p_playerfocus;
    }

    public void readState() {
        // 1 = volume mode
        if (prefs.getPitchSliderMode() == 1) {
            b_pitchslider_mode_volume.setSelected(true);
        } else {
            b_pitchslider_mode_pitch.setSelected(true);
        }
        // The listeners are added after the initial selection, so loading the stored mode does not
        // fire them and write the same value back.
        b_pitchslider_mode_pitch.addItemListener(new ItemListener() {

            // Holds the outer panel so the listener can reach its buttons and its prefs.
            private MidiInfoPanel_AmericanAudio_Radius1000 panel = MidiInfoPanel_AmericanAudio_Radius1000.this;

            @Override
            public final void itemStateChanged(ItemEvent e) {
                // Item events arrive for both selection and deselection, and the isSelected check
                // stops the deselect event from writing. For example, clicking Volume deselects
                // Pitch, so this listener sees Pitch unselected and writes nothing, while the
                // Volume listener stores 1.
                if (panel.b_pitchslider_mode_pitch.isSelected()) {
                    // pitch mode
                    panel.prefs.setPitchSliderMode(0);
                }
            }
        });
        b_pitchslider_mode_volume.addItemListener(new ItemListener() {

            private MidiInfoPanel_AmericanAudio_Radius1000 panel = MidiInfoPanel_AmericanAudio_Radius1000.this;

            @Override
            public final void itemStateChanged(ItemEvent e) {
                if (panel.b_pitchslider_mode_volume.isSelected()) {
                    // volume mode
                    panel.prefs.setPitchSliderMode(1);
                }
            }
        });


    }

}

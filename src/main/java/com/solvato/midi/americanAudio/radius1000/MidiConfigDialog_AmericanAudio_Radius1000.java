/*
 * Builds a settings panel with a bold label and two grouped radio buttons that choose whether the
 * pitch buttons act as pitch value or pitch bend. init and cancel both copy the stored mode into
 * the buttons, so cancel discards unsaved clicks. apply writes the selection back and then tells
 * the preferences object that the settings changed.
 */
package com.solvato.midi.americanAudio.radius1000;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiConfigDialog_AmericanAudio_Radius1000 extends MidiSettingsPanel {


    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    private MidiPreferences_AmericanAudio_Radius1000 prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();
    private UMJRadioButton rb_pitchValue;
    private UMJRadioButton rb_pitchBend;
    private UMJRadioButton rb_search;
    public static MidiPreferences_AmericanAudio_Radius1000 instance;



    public MidiConfigDialog_AmericanAudio_Radius1000() {
        setupUI();
    }

    /**
     * This standalone entry point opens the fader and pitch configuration window at screen
     * position 100,100 and does not show this panel.
     */
    public static void main(String[] args) {
        FaderPitchConfig.getInstance().show(true, new Point(100, 100));
    }


    protected void setupUI() {
        // Sets up one column and two rows, each sized to its content. The button panel is placed
        // in the second row, index 1.
        double[][] size = {{TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED}};
        setLayout(new TableLayout(size));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel p;

        UMJLabel l = new UMJLabel("pitch_buttons_behaviour");
        sf.getInstance().updateJLabelNew(l,"setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
        l.setFont(l.getFont().deriveFont(Font.BOLD));

        (p = new JPanel()).setOpaque(false);

        add(p, "0,1");
        p.add(l);
        rb_pitchValue = new UMJRadioButton(" Pitch Value");
        sf.getInstance().updateJRadioButton(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");

        p.add(rb_pitchValue);
        rb_pitchBend = new UMJRadioButton(" Pitch Bend");
        sf.getInstance().updateJRadioButton(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");

        p.add(rb_pitchBend);
        // Putting both buttons in one group means selecting one deselects the other, so at most
        // one mode is selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(rb_pitchBend);
        bg.add(rb_pitchValue);




    }


    @Override
    public void init() {
        readState();
    }

    @Override
    public void cancel() {
        readState();
    }

    @Override
    public void apply() {
        saveState();
        MidiPreferences_AmericanAudio_Radius1000.getInstance().preferencesChanged();
    }

    @Override
    public void readState() {
        // A stored 0 selects pitch bend and a stored 1 selects pitch value. Any other stored
        // number also falls back to pitch value.
        switch (prefs.getPitchButtonMode()) {
            case 0: // pitch bend
                rb_pitchBend.setSelected(true);
                break;
            case 1: // pitch value
                rb_pitchValue.setSelected(true);
                break;
            default:
                rb_pitchValue.setSelected(true);
        }
    }

    @Override
    public void saveState() {
        // When pitch bend is selected, control falls out of the if to the final write of 0. Pitch
        // value writes 1 and returns early. If neither button is selected, 0 is written as well.
        if (rb_pitchBend.isSelected()) {

        } else if (rb_pitchValue.isSelected()) {
            // pitch value
            prefs.setPitchButtonMode(1);
            return;
        }
        // pitch bend
        prefs.setPitchButtonMode(0);
    }



}

/*
 * Builds a small settings panel whose two radio buttons choose how the pitch buttons behave, pitch
 * bend or pitch value, and moves that choice between the buttons and the shared preferences
 * singleton. init and cancel both reload the buttons from the stored value, which discards any
 * click that was not applied. apply writes the selection back and then signals that the
 * preferences changed. The radio buttons must exist before any of these calls, and the constructor
 * ensures this by building the UI first.
 */
package com.solvato.midi.bome;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConfigurablePanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import app.layout.TableLayout;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiConfigDialog_BomeMidiTranslater extends ConfigurablePanel {
    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    private MidiPreferences_BomeMidiTranslater prefs = MidiPreferences_BomeMidiTranslater.getInstance();
    
    public static MidiPreferences_BomeMidiTranslater instance;

    private UMJRadioButton rb_pitchValue;

    private UMJRadioButton rb_pitchBend;

    private UMJRadioButton rb_search;
    
    public MidiConfigDialog_BomeMidiTranslater() {
        setupUI();
    }
        
    public static void main(String[] args) {
        FaderPitchConfig.getInstance().showAt(true, new Point(100, 100));
    }

    protected void setupUI() {
        // -2.0 = preferred size
        double[][] size = {{-2.0}, {-2.0, -2.0}};
        setLayout(new TableLayout(size));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        UMJLabel label = new UMJLabel("pitch_buttons_behaviour");
        SwingFactory_HC.getInstance().updateJLabelNew(label, "setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        
        JPanel p = new JPanel();
        p.setOpaque(false);
        add(p, "0,1");
        
        p.add(label);
        
        rb_pitchValue = new UMJRadioButton(" Pitch Value");
        SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
        p.add(rb_pitchValue);
        
        rb_pitchBend = new UMJRadioButton(" Pitch Bend");
        SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
        p.add(rb_pitchBend);

        // The ButtonGroup makes the two buttons mutually exclusive, so when readState selects one
        // of them the other is cleared.
        ButtonGroup bg = new ButtonGroup();
        bg.add(rb_pitchBend);
        bg.add(rb_pitchValue);
    }
    
    public void init() {
        readState();
    }

    public void cancel() {
        readState();
    }

    public void apply() {
        saveState();
        prefs.getInstance().preferencesChanged();
    }

    public void readState() {
        // The default branch shows any unknown stored value, such as 5, as pitch value, even
        // though the preference getter itself falls back to pitch bend when nothing is stored.
        switch (prefs.getPitchButtonMode()) {
            case MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND:
                rb_pitchBend.setSelected(true);
                break;
            case MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_VALUE:
                rb_pitchValue.setSelected(true);
                break;
            default:
                rb_pitchValue.setSelected(true);
        }
    }

    /**
     * The final else runs only when neither button is selected, which can happen before readState
     * has run because a ButtonGroup starts with no selection. In that case pitch bend is stored.
     */
    public void saveState() {
        if (rb_pitchBend.isSelected()) {
            prefs.setPitchButtonMode(MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND);
        } else if (rb_pitchValue.isSelected()) {
            prefs.setPitchButtonMode(MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_VALUE);
        } else {
            prefs.setPitchButtonMode(MidiPreferences_BomeMidiTranslater.PITCH_BUTTON_MODE_PITCH_BEND);
        }
        
    }
}

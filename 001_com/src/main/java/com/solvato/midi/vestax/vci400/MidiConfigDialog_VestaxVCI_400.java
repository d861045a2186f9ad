/*
 * Builds a settings panel where the user picks how the Vestax console's pitch buttons behave
 * (pitch bend or pitch value), and keeps that choice in step with a shared preferences singleton.
 * The constructor builds the widgets. init and cancel copy the stored mode into the radio buttons,
 * and apply writes the selection back and then calls preferencesChanged.
 */
package com.solvato.midi.vestax.vci400;

import app.layout.b_2;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConfigurablePanel;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiConfigDialog_VestaxVCI_400 extends ConfigurablePanel
{

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();

    /**
     * This is a shared singleton, so the mode written here is the one any other reader of these
     * preferences sees.
     */
    private MidiPreferences_VestaxConsole prefs = MidiPreferences_VestaxConsole.getInstance();

    private UMJRadioButton rb_pitchValue;

    private UMJRadioButton rb_pitchBend;

    public MidiConfigDialog_VestaxVCI_400(){
        setupUI();
    }

    protected void setupUI(){
        // -2.0 = preferred size for the column and both rows
        double[][] size = {{-2.0},{-2.0,-2.0}};
        setLayout(new b_2(size));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        UMJLabel l = new UMJLabel();
        SwingFactory_HC.getInstance().updateJLabelNew(l,"setup/control/midi/device[@id='vestax']/jlabel[@id='pitch_buttons_behaviour']");
        l.setFont(l.getFont().deriveFont(Font.BOLD));
        JPanel p = new JPanel();
        p.setOpaque(false);
        add(p,"0,1");
        p.add(l);
        rb_pitchValue = new UMJRadioButton(" Pitch Value");
        rb_pitchValue.setOpaque(false);
        SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue,"setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
        p.add(rb_pitchValue);
        rb_pitchBend = new UMJRadioButton(" Pitch Bend");
        rb_pitchBend.setOpaque(false);
        SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend,"setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
        p.add(rb_pitchBend);

        // Grouping makes the two buttons mutually exclusive, so once readState has run, exactly
        // one of them is selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(rb_pitchBend);
        bg.add(rb_pitchValue);

    }

    @Override
    public void init(){
        readState();
    }

    @Override
    public void cancel(){
        // Cancelling re-reads the stored mode, which throws away any selection the user changed
        // but did not apply.
        readState();
    }

    @Override
    public void apply(){
        // The new mode is written before preferencesChanged is called, so that call records it.
        saveState();
        //merke ab jetzt die aktuellen prefs
        prefs.preferencesChanged();
    }


    @Override
    public void readState(){
        // Mode 0 selects pitch bend. Mode 1 and any other stored value, for example 7, select
        // pitch value.
        switch (prefs.getPitchButtonMode()){
            case 0:
                rb_pitchBend.setSelected(true);
                break;
            case 1:
                rb_pitchValue.setSelected(true);
                break;
            default:
                rb_pitchValue.setSelected(true);
        }
    }

    @Override
    public void saveState(){
        if (rb_pitchBend.isSelected()) {
            prefs.setPitchButtonMode(0);
        }else if (rb_pitchValue.isSelected()) {
            prefs.setPitchButtonMode(1);
        }else {
            // If neither button is selected, as can happen before readState first runs, mode 0
            // (pitch bend) is stored.
            prefs.setPitchButtonMode(0);
        }
    }


}

/*
 * Exposes two BCD2000 options as check boxes that are loaded from and saved to the
 * MidiPreferences_BCD2000 singleton. setupUI, run by the constructor, stacks both boxes in a
 * one-column table layout and fetches their labels through SwingFactory_HC paths. init and cancel
 * copy the stored values into the boxes, and apply copies the boxes back, so edits stay in the
 * boxes until apply runs.
 */
package com.solvato.midi.behringer.bcd2000;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Point;

import javax.swing.BorderFactory;

@SuppressWarnings("serial")
public class MidiConfigDialog_BCD2000 extends MidiSettingsPanel {

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    // Preferences instance
    private MidiPreferences_BCD2000 prefs = MidiPreferences_BCD2000.getInstance();
    public static MidiConfigDialog_BCD2000 instance;
    private UMJCheckBox cb_changePitchBendValue;
    private UMJCheckBox cb_useSolvaToEQOrder;

    public MidiConfigDialog_BCD2000() {
        setupUI();
    }

    /**
     * Opens the FaderPitchConfig window at screen point (100,100); this panel itself is not built
     * here.
     */
    public static void main(String[] args) {
        FaderPitchConfig.getInstance().show(true, new Point(100,100));
    }

	protected void setupUI() {
        // In TableLayout, -2.0 means preferred size, so this gives one column and two rows, each
        // as large as its check box.
        double sizeTable[][] =
                {
                        {-2.0},
                        //Rows
                        {-2.0, -2.0}
                };
        setLayout(new TableLayout(sizeTable));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cb_changePitchBendValue = new UMJCheckBox();
        sf.updateJCheckBoxNew(cb_changePitchBendValue, "setup/control/midi/device[@id='behringer']/jlabel[@id='use_pitch_bend_buttons_for_pitch_value']");
        add(cb_changePitchBendValue, "0,0");

        cb_useSolvaToEQOrder = new UMJCheckBox();
        sf.updateJCheckBoxNew(cb_useSolvaToEQOrder, "setup/control/midi/device[@id='behringer']/jlabel[@id='use_solvato_eq_order']");
        add(cb_useSolvaToEQOrder, "0,1");

    }


    // <editor-fold defaultstate="collapsed" desc="Panel Methods">
    @Override
	public void init() {
        readState();
    }

    @Override
	public void cancel() {
        // Reloading from preferences throws away any box changes made since the last apply.
        readState();
    }

    @Override
	public void apply() {
        saveState();
    }

    @Override
	public void readState() {
        // A box is null only before setupUI has run, and the guard then leaves that box untouched.
        if (cb_changePitchBendValue != null)
            cb_changePitchBendValue.setSelected(prefs.isUsePitchBendButtonsForPitchValue());
        if (cb_useSolvaToEQOrder != null)
            cb_useSolvaToEQOrder.setSelected(prefs.isUseSolvaToEQOrder());
    }

    @Override
	public void saveState() {
        if (cb_changePitchBendValue != null)
            prefs.setChangePitchBendValue(cb_changePitchBendValue.isSelected());
        if (cb_useSolvaToEQOrder != null)
            prefs.setUseSolvaToEqOrder(cb_useSolvaToEQOrder.isSelected());
    }
    // </editor-fold>
}

/*
 * Settings panel with a single checkbox tied to the reset effects flag of the preferences
 * singleton. The constructor builds the layout. init and cancel copy the stored flag into the
 * checkbox through readState, and apply writes the checkbox back through saveState before calling
 * preferencesChanged. Edits to the checkbox therefore stay in the widget until apply.
 */
package com.solvato.midi.denon.sc2000;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;

import javax.swing.BorderFactory;

/**
 * Settings panel with one checkbox, bound to the reset-effects preference.
 */
public class MidiConfigDialog_Denon_DNSC2000 extends MidiSettingsPanel {

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    /**
     * Taken once when the panel is built; every read and write of the flag goes to this shared
     * instance.
     */
    private MidiPreferences_Denon_DNSC2000 prefs = MidiPreferences_Denon_DNSC2000.getInstance();
    private UMJCheckBox cb_useResetEffectsFunction;

    public MidiConfigDialog_Denon_DNSC2000() {
        setupUI();
    }

    /**
     * Called from the constructor, so the checkbox exists before init or readState use it.
     */
    protected void setupUI() {
        // one column and one row, both sized to their preferred size
        double[][] size = {{-2.0}, {-2.0}};
        setLayout(new TableLayout(size));

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cb_useResetEffectsFunction = new UMJCheckBox();
        // The checkbox is handed to sf together with the path string for this setting before it is
        // added to the panel.
        sf.updateJCheckBoxNew(cb_useResetEffectsFunction, "setup/control/midi/device[@id='denon']/device[@id='sc2000']/jlabel[@id='reset_effects']");
        // The address "0,0" is column 0, row 0, the only cell the layout defines.
        add(cb_useResetEffectsFunction, "0,0");

    }

    @Override
    public void init() {
        readState();
    }

    @Override
    public void cancel() {
        // restore the saved Preferences.
        readState();
    }

    @Override
    public void apply() {
        // Save before notifying, so anything reacting to preferencesChanged reads the new value.
        saveState();
        prefs.preferencesChanged();
    }

    @Override
    public void readState() {
        // Overwrites the checkbox with the stored value, which is how cancel discards unsaved
        // changes.
        cb_useResetEffectsFunction.setSelected(prefs.isUseResetEffectsFunction());
    }

    @Override
    public void saveState() {
        // Writes straight to the store; only apply follows this with the preferencesChanged call.
        prefs.setUseResetEffectsFunction(cb_useResetEffectsFunction.isSelected());
    }
}

/*
 * A settings panel with one checkbox tied to the Numark DJ2GO preference for driving auto-DJ
 * controls. The constructor builds the checkbox; init and cancel copy the stored value from the
 * shared preferences singleton into it, and apply writes it back and then signals the change.
 */
package com.solvato.midi.numark.dj2go;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;

import javax.swing.BorderFactory;

public class MidiConfigDialog_Numark_DJ2GO extends MidiSettingsPanel {

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    private MidiPreferences_Numark_DJ2GO prefs = MidiPreferences_Numark_DJ2GO.getInstance();
    private UMJCheckBox cb_usePitchButtonsForAutoDJControls;

    public MidiConfigDialog_Numark_DJ2GO() {
        setupUI();
    }

    /**
     * Called from the constructor, so the checkbox exists before readState or saveState touch it.
     */
    protected void setupUI() {
        // one column and one row, both sized to their preferred size
        double[][] size = {{-2.0}, {-2.0}};
        setLayout(new TableLayout(size));

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cb_usePitchButtonsForAutoDJControls = new UMJCheckBox();
        // The checkbox's text is looked up by this path rather than set here.
        sf.updateJCheckBoxNew(cb_usePitchButtonsForAutoDJControls, "setup/control/midi/device[@id='numark']/device[@id='dj2go']/jlabel[@id='control_autodj']");
        add(cb_usePitchButtonsForAutoDJControls, "0,0");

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
        // Saving first means preferencesChanged reports the new value.
        saveState();
        prefs.preferencesChanged();
    }

    @Override
    public void readState() {
        cb_usePitchButtonsForAutoDJControls.setSelected(prefs.isControlAutoDJ());
    }

    @Override
    public void saveState() {
        prefs.setControlAutoDJ(cb_usePitchButtonsForAutoDJControls.isSelected());
    }
}

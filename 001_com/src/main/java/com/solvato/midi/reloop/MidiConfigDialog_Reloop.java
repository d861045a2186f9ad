/*
 * Holds one checkbox that edits the swap-pitch-and-volume preference kept by
 * MidiPreferences_Reloop. setupUI builds the checkbox and labels it from a message key. init and
 * readState copy the stored preference into it, while apply and saveState write it back. cancel
 * discards edits by reloading from the preferences.
 */
package com.solvato.midi.reloop;

import lib.swing.layout.TableGridLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.ConfigurablePanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Point;

import javax.swing.BorderFactory;

public class MidiConfigDialog_Reloop extends ConfigurablePanel {
    private SwingFactory_HC sf = SwingFactory_HC.getInstance();
    private MidiPreferences_Reloop prefs = MidiPreferences_Reloop.getInstance();
    public static MidiConfigDialog_Reloop instance;
    private UMJCheckBox cb_changePitchAndVolume;

    public MidiConfigDialog_Reloop() {
        super();
        setupUI();
    }

    /**
     * Opens the fader pitch configuration window at point (100, 100), independent of this panel.
     */
    public static void main(String[] args) {
        FaderPitchConfig.getInstance().showAt(true, new Point(100, 100));

    }

    protected void setupUI() {
        double size[][] = {{-2.0},
                           {-2.0}};

        setLayout(new TableGridLayout(size));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cb_changePitchAndVolume = new UMJCheckBox();
        sf.updateJCheckBoxNew(cb_changePitchAndVolume,
                "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");
        add(cb_changePitchAndVolume, "0,0");
    }

    /**
     * Unlike readState, this guards against the checkbox not having been created yet.
     */
    public void init() {
        if (cb_changePitchAndVolume != null)
            cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
    }

    public void cancel() {
        readState();
    }

    public void apply() {
        saveState();
    }

    public void readState() {
        cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
    }

    public void saveState() {
        prefs.setSwapPitchVolume(cb_changePitchAndVolume.isSelected());
    }

}

/*
 * Settings panel for the Reloop device with a single checkbox that mirrors the
 * swap-pitch-and-volume preference held by the MidiPreferences_Reloop singleton. The constructor
 * builds the checkbox through setupUI. init and readState copy the stored preference into the
 * checkbox, apply and saveState write it back, and cancel throws away edits by reading the stored
 * value again.
 */
package com.solvato.midi.reloop;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Point;

import javax.swing.BorderFactory;

public class MidiConfigDialog_Reloop extends MidiSettingsPanel {

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();

    private MidiPreferences_Reloop prefs = MidiPreferences_Reloop.getInstance();


    public static MidiConfigDialog_Reloop instance;
    private UMJCheckBox cb_changePitchAndVolume;


    public MidiConfigDialog_Reloop() {
        super();
        setupUI();
    }

    /**
     * nur zum testen der Fensteranbindungen
     */
    public static void main(String[] args) {
        // Only opens the FaderPitchConfig dialog at screen point 100,100; it never builds this
        // panel.
        FaderPitchConfig dialog = FaderPitchConfig.getInstance();
        dialog.show(true, new Point(100, 100));
    }


    protected void setupUI() {

        // -2.0 = preferred size
        double[][] size = {{-2.0}, {-2.0}};

        setLayout(new TableLayout(size));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cb_changePitchAndVolume = new UMJCheckBox();

        sf.updateJCheckBoxNew(cb_changePitchAndVolume, "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");

        add(cb_changePitchAndVolume, "0,0");

    }

    @Override
    public void init() {
        // Only init checks the checkbox for null; readState and saveState rely on setupUI having
        // already run, which the constructor ensures.
        if (cb_changePitchAndVolume != null) {
            cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
        }
    }

    @Override
    public void cancel() {
        // Reloading the stored preference overwrites any checkbox change that was not applied.
        readState();
    }

    @Override
    public void apply() {
        saveState();
    }

    @Override
    public void readState() {
        cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
    }

    @Override
    public void saveState() {
        prefs.setSwapPitchVolume(cb_changePitchAndVolume.isSelected());
    }


}

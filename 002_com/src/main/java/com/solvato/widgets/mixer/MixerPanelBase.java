/*
 * Serves as the shared base for both deck panels. It holds the player, the player's model and the
 * control fields that each subclass fills in from its constructor. The other classes see the
 * controls through the getters. resetAll pushes the control values out, refreshAll reloads them,
 * and prepareKnobs resets the three EQ sliders. All three dereference the fields, so they may be
 * called only after a subclass has built its layout.
 */
package com.solvato.widgets.mixer;

import com.solvato.model.PlayerBase;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.elements.EqKillButton;
import com.solvato.widgets.mixer.elements.EqSlider;
import com.solvato.widgets.mixer.elements.MonButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.ValueKnob;
import com.solvato.widgets.mixer.elements.VolumeSlider;

import javax.swing.JPanel;

public abstract class MixerPanelBase extends JPanel {
    /**
     * Set by the subclass constructor before any control is created.
     */
    protected SoundPlayerPanel soundPlayer;
    protected PlayerBase mixerModel;
    /*************  mixer elements  ****************/
    // VU meter monitor
    protected VolumeSlider vuMeter;
    // crossfader
    protected MuteButton crossfader;
    /**
     * Holds a MonButton built on the player.
     */
    protected MonButton jogWheel;
    // channel strips
    protected EqSlider lowKnob;
    protected EqSlider midKnob;
    protected EqSlider highKnob;
    // channel filters
    protected ValueKnob filterKnob;
    protected ValueKnob echoKnob;
    protected ValueKnob loopKnob;
    // channel strip muters 
    protected EqKillButton highStrip;
    protected EqKillButton midStrip;
    protected EqKillButton lowStrip;

    /************** getters ******************/
    public final VolumeSlider getVuMeter() {
    return vuMeter;
    }
    public final ValueKnob getFilterKnob() {
    return filterKnob;
    }
    public final EqSlider getHighKnob() {
    return highKnob;
    }
    public final EqSlider getLowKnob() {
    return lowKnob;
    }
    public final EqSlider getMidKnob() {
    return midKnob;
    }
    public final EqKillButton getHighStrip() {
    return highStrip;
    }
    public final EqKillButton getMidStrip() {
    return midStrip;
    }
    public final EqKillButton getLowStrip() {
    return lowStrip;
    }
    public final MuteButton getCrossfader() {
        return crossfader;
    }
    /**
     * Any control still null here throws a NullPointerException. loopKnob and the three kill
     * buttons take no part in this method or in refreshAll.
     */
    public final void resetAll(){
        this.vuMeter.saveValue();
        this.highKnob.writeToModel();
        this.midKnob.writeToModel();
        this.lowKnob.writeToModel();
        this.filterKnob.writeToModel();
        this.echoKnob.writeToModel();
        this.jogWheel.saveState();
        this.crossfader.saveState();
    }
    /**
     * Covers the same controls in the same order as resetAll, reading the values back into the
     * widgets.
     */
    public final void refreshAll(){
        this.vuMeter.refresh();
        this.highKnob.refresh();
        this.midKnob.refresh();
        this.lowKnob.refresh();
        this.filterKnob.refresh();
        this.echoKnob.refresh();
        this.jogWheel.refresh();
        this.crossfader.refresh();
    }
    public final void prepareKnobs(){
        this.highKnob.reset();
        this.midKnob.reset();
        this.lowKnob.reset();
    }

}

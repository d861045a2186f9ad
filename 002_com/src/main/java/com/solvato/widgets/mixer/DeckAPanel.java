/*
 * Builds the first deck's strip of mixer controls on the sound player's first player and that
 * player's model. The constructor picks the player and model, then lays out the controls, which
 * all share them. There is no layout manager, so each control appears only where its own bounds
 * put it. The EQ sliders and kill buttons use index 2, 1 and 0 for high, mid and low.
 */
package com.solvato.widgets.mixer;

import com.solvato.widgets.mixer.elements.EqKillButton;
import com.solvato.widgets.mixer.elements.EqSlider;
import com.solvato.widgets.mixer.elements.GainSlider;
import com.solvato.widgets.mixer.elements.LevelMeters;
import com.solvato.widgets.mixer.elements.MonButton;
import com.solvato.widgets.mixer.elements.MonitorKnob;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PanKnob;
import com.solvato.widgets.mixer.elements.VolumeSlider;

public final class DeckAPanel extends MixerPanelBase {
    public DeckAPanel(MixerPanel mixerPanel){
        setDoubleBuffered(true);
        soundPlayer = MixerPanel.getSoundPlayer().getPlayer1();
        // The player and model must be set before initLayout, because every control's constructor
        // receives one of them.
        mixerModel = soundPlayer.getPlayerModel();
        setSize(387, 287);
        setOpaque(false);  // important, to avoid drawing bacground
        initLayout();
    }
    private void initLayout(){
        setLayout(null);
        initChannelStrips();
        // With overlapping bounds, a component added earlier is painted above one added later, so
        // adding VolumeSlider before LevelMeters puts it on top.
        vuMeter = new VolumeSlider(mixerModel);
        add(vuMeter);
        LevelMeters vuMeterSetter = new LevelMeters(mixerModel);
        add(vuMeterSetter);
        filterKnob = new GainSlider(mixerModel);
        add(filterKnob);
        
        echoKnob = new MonitorKnob(mixerModel);
        add(echoKnob);
        
        loopKnob = new PanKnob(mixerModel);
        add(loopKnob);

        crossfader = new MuteButton(soundPlayer);
        add(crossfader);

        jogWheel = new MonButton(soundPlayer);
        add(jogWheel);
    }
    private void initChannelStrips(){
        highKnob = new EqSlider(mixerModel, 2);
        add(highKnob);
        highStrip = new EqKillButton(2, soundPlayer);
        add(highStrip);
          
        midKnob = new EqSlider(mixerModel, 1);
        add(midKnob);
        midStrip = new EqKillButton(1, soundPlayer);
        add(midStrip);

        lowKnob = new EqSlider(mixerModel, 0);
        add(lowKnob);
        lowStrip = new EqKillButton(0, soundPlayer);
        add(lowStrip);
    }
}

/*
 * Builds the second deck's strip of mixer controls in the same way as the first deck, but on the
 * sound player's second player and its model. The controls share that player and model and place
 * themselves, since no layout manager is set. The EQ sliders and kill buttons use index 2, 1 and 0
 * for high, mid and low. Here LevelMeters is added before VolumeSlider.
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

public final class DeckBPanel extends MixerPanelBase {
    public DeckBPanel(MixerPanel mixerPanel){
        setDoubleBuffered(true);
        soundPlayer = MixerPanel.getSoundPlayer().getPlayer2();
        // The player and model must exist before initLayout runs, because every control is built
        // from one of them.
        mixerModel = soundPlayer.getPlayerModel();
        setSize(387, 287);
        setOpaque(false);  // important, to avoid drawing bacground
        initLayout();
    }
    private void initLayout(){
        setLayout(null);
        initChannelStrips();
        // Added first, so LevelMeters paints above any later component whose bounds overlap it.
        LevelMeters vuMeterSetter = new LevelMeters(mixerModel);
        add(vuMeterSetter);
        
        filterKnob = new GainSlider(mixerModel);
        add(filterKnob);
        
        echoKnob = new MonitorKnob(mixerModel);
        add(echoKnob);
        
        loopKnob = new PanKnob(mixerModel);
        add(loopKnob);

        vuMeter = new VolumeSlider(mixerModel);
        add(vuMeter);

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

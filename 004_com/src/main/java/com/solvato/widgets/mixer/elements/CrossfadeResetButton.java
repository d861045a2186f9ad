/*
 * Drives a toggle button that brings the mixer crossfader back to centre. A left click starts an
 * animated fade to centre on the mid mixer channel, with this button as the timing target, so
 * end() switches it off when the fade finishes. Deselecting by hand stops all crossfader
 * animations. A right click halts running animations and sets the crossfader to centre at once.
 * All instances share one static model, and only the copy instance acts on state changes.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.MyAnimation;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.TimingTarget;

public class CrossfadeResetButton extends SoundPlayerToggleButton implements TimingTarget {
    /**
     * Static, so the mixer button and its fading-widget copy always share one selected state.
     */
    private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();
    private ChannelMixerMid channelMixer;
    private boolean copyInstance;
    private boolean rightPressed = false;

    public void timingEvent(float fraction) { }

    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER.getType();
    }

    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER.getObservableUIComponentType();
    }

    public void begin() { }

    private MyAnimation animation;

    /**
     * Runs when the fade started in itemStateChanged completes: releases the shared button and
     * detaches from the stored animation.
     */
    public void end() {
        // restore buttons
        setSelected(false);
        if (animation != null)
            animation.removeTarget(this);
    }

    public void repeat() { }

    public CrossfadeResetButton(boolean isCopyInstance) {
        this(null, isCopyInstance);
    }

    public CrossfadeResetButton(ChannelMixerMid channelMixerMid, boolean isCopyInstance) {
        super("mixer,b_crossfade_reset", "crossfade_reset_on");
        this.channelMixer = channelMixerMid;
        this.copyInstance = isCopyInstance;
        // A right press selects and a right release deselects, so each right click gives one
        // SELECTED event.
        setModel(sharedModel);
        // A right press selects and a right release deselects, which gives one SELECTED event per
        // right click. rightPressed is cleared again once the right release has been handled.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    rightPressed = true;
                    setSelected(true);
                }
            }
            public void mouseReleased(MouseEvent me) {
                if (SwingUtilities.isLeftMouseButton(me)) {
                    rightPressed = false;
                } else if (SwingUtilities.isRightMouseButton(me)) {
                    rightPressed = true;
                    setSelected(false);
                    rightPressed = false;
                }
            }

        });

        // The copy belongs to the fading widget, the other instance to the crossfader panel, hence
        // separate skin paths.
        if (copyInstance)
            skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_reset']");
        else
            skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_reset']");
    }

    /**
     * Falls back to the MixerPanel singleton's mid channel when the constructor got null, caching
     * it for later calls.
     */
    public ChannelMixerMid getChannelMixer() {
        if (channelMixer == null)
            channelMixer = MixerPanel.getInstance().getMidChannel();
        return channelMixer;
    }

    /**
     * Non-copy instances return at once, so a click is handled once. Unlike the left and right
     * buttons, observers hear ON or OFF in both modes, after the mixer has been acted on.
     */
    public void itemStateChanged(ItemEvent e) {
        if (!copyInstance)
            return;

        if (!rightPressed) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                AutoDJManager.getInstance().setManualStopFading(true);
                // The animation is kept so end() can remove this button from it.
                animation = getChannelMixer().fadeToCenter(false, this);
            } else {
                getChannelMixer().stopAllAnimations();
            }
        } else {
            // if in rightPressed mode, used for nudging, process only on ON
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // Halts any fade still running, then jumps straight to centre instead of animating
                // there.
                getChannelMixer().stopAnimations();
                getChannelMixer().getCrossFader().setValueCenter();
            }
        }
        notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);		
    }

    public void readState() { }

    public void saveState() { }

    public void onActionEvent(ActionEvent e) {
        if (!copyInstance)
            return;
    }

}

/*
 * Drives a toggle button that moves the mixer crossfader toward the second sound player. A left
 * click starts an animated crossfade through AutoDJManager, and the button switches itself off
 * once that fade ends. Deselecting by hand stops all crossfader animations. A right click nudges
 * the crossfader one minor tick right. All instances share one static model, so the mixer button
 * and its fading-widget copy always agree, and only the copy instance reacts to state changes.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.MyAnimation;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class CrossfadeRightButton extends SoundPlayerToggleButton implements TimingTarget {

    /**
     * Static, so a selection made through one CrossfadeRightButton appears on every other
     * instance.
     */
    private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();
    private ChannelMixerMid channelMixer;
    private boolean rightPressed = false;
    private SwingWorker worker;
    private boolean copyInstance;

    public CrossfadeRightButton(boolean isCopyInstance) {
        this(null, isCopyInstance);
    }

    /**
     * A null mixer is allowed here; getChannelMixer resolves it on first use.
     */
    public CrossfadeRightButton(ChannelMixerMid channelMixerMid, boolean isCopyInstance) {
        super("mixer,b_crossfade_right", "crossfade_right_on");
        this.channelMixer = channelMixerMid;
        this.copyInstance = isCopyInstance;
        setModel(sharedModel);
        // A right press selects and a right release deselects, giving one SELECTED event per right
        // click. rightPressed is cleared again once the right release has been handled.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    rightPressed = true;
                    setSelected(true);
                }
            }
            // A left release clears the flag, so the next left click is treated as a full fade. A
            // right release deselects while the flag is still set, so that DESELECTED event is
            // ignored, then clears the flag.
            public void mouseReleased(MouseEvent me) {
                if (SwingUtilities.isLeftMouseButton(me))
                    rightPressed = false;
                else if (SwingUtilities.isRightMouseButton(me)) {
                    rightPressed = true;
                    setSelected(false);
                    rightPressed = false;
                }
            }
        });

        // Picks the fading-widget skin path for the copy and the crossfader panel path otherwise.
        if (copyInstance)
            skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_right']");
        else
            skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_right']");
    }

    /**
     * Returns the constructor's mixer or, if null, the MixerPanel singleton's mid channel, fetched
     * once and kept.
     */
    public ChannelMixerMid getChannelMixer() {
        if (channelMixer == null)
            channelMixer = MixerPanel.getInstance().getMidChannel();
        return channelMixer;
    }

    /**
     * Only the copy instance acts, so one click on the shared model is handled once. In normal
     * mode the fade is marked manual, started or stopped, and observers hear ON or OFF. In
     * right-click mode only SELECTED counts, so a right press nudges once and its release does
     * nothing.
     */
    public void itemStateChanged(ItemEvent e) {
        if (!copyInstance)
            return;

        if (rightPressed == false) {
            AutoDJManager.getInstance().setManualStopFading(true);
            fadeCrossfader(e.getStateChange() == ItemEvent.SELECTED);
            notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED
                    ? ButtonState.STATE_ON : ButtonState.STATE_OFF);

        }
        else {
            // if in rightPressed mode, used for nudging, process only on ON
            if (e.getStateChange() == ItemEvent.SELECTED)
                nudgeRight();
        }
    }

    public void timingEvent(float fraction) { }

    public void begin() { }

    private MyAnimation animation;

    /**
     * Timing callback: turns the shared model off for all instances and detaches this target from
     * the animation.
     */
    public void end() {
        // restore buttons
        setSelected(false);
        if (animation != null)
            animation.removeTarget(this);
    }

    public void repeat() { }

    public void readState() { }

    public void saveState() { }

    /**
     * Moves the crossfader one minor tick toward the right end per right click.
     */
    private void nudgeRight() {
        getChannelMixer().getCrossFader().increaseValueByMinorTickSpacing();
    }

    /**
     * on fades toward sound player 2; off stops every crossfader animation.
     */
    private void fadeCrossfader(boolean on) {
        if (on) {
            // animate
            TimingTargetAdapter tt = new TimingTargetAdapter() {
                // Releases the button when the crossfade finishes.
                public void end() {
                    setSelected(false);
                }
            };
            AutoDJManager.getInstance().crossFadeTo(DualSoundPlayer.getInstance().getSoundPlayer2(), tt, false);
        } else {
            getChannelMixer().stopAllAnimations();
        }
    }

    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT.getType();
    }

    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT.getObservableUIComponentType();
    }
}

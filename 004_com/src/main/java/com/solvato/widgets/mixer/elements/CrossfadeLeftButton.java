/*
 * Drives a toggle button that moves the mixer crossfader toward the first sound player. A left
 * click starts an animated crossfade through AutoDJManager, and the button switches itself off
 * when that fade ends. Deselecting the button by hand stops all crossfader animations. A right
 * click nudges the crossfader one minor tick left instead. All instances share one static button
 * model, so the mixer button and its fading-widget copy show one state, but only the copy instance
 * acts on state changes.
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class CrossfadeLeftButton extends SoundPlayerToggleButton implements PropertyChangeListener, TimingTarget { 

    private ChannelMixerMid channelMixer;
    private boolean rightPressed = false;
    private SwingWorker worker;
    private boolean copyInstance;
    /**
     * Static, so every CrossfadeLeftButton shares this selected state, and a change made through
     * either instance shows on the other.
     */
    private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();

    public void timingEvent(float fraction) { }

    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT.getType();
    }

    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT.getObservableUIComponentType();
    }

    public void begin() { }
    
    private MyAnimation animation;
    
    /**
     * Timing callback: turning the shared model off releases every instance, and removing this
     * target stops the animation calling back here later.
     */
    public void end() {
        // restore buttons
        setSelected(false);
        if (animation != null)
            animation.removeTarget(this);
    }

    public void repeat() { }

    public CrossfadeLeftButton(boolean isCopyInstance) {
        this(null, isCopyInstance);
    }

    public CrossfadeLeftButton(ChannelMixerMid channelMixerMid, boolean isCopyInstance) {
        super("mixer,b_crossfade_left", "crossfade_left_on");
        this.channelMixer = channelMixerMid;
        this.copyInstance = isCopyInstance;
        setModel(sharedModel);
        // A right click acts as a nudge key: the press selects and the release deselects.
        // rightPressed is cleared again once the right release has been handled.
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
        
        // The copy sits in the fading widget and the other instance in the crossfader panel, so
        // each takes its look from its own skin path.
        if (copyInstance)
            skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_left']");
        else
            skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_left']");
    }
    
    /**
     * Uses the mixer passed to the constructor; when that was null, it fetches the mid channel
     * from the MixerPanel singleton on first call and keeps it.
     */
    public ChannelMixerMid getChannelMixer() {
        if (channelMixer == null)
            channelMixer = MixerPanel.getInstance().getMidChannel();
        return channelMixer;
    }

    /**
     * on starts the fade toward sound player 1; off stops every crossfader animation, as when the
     * user deselects mid-fade.
     */
    private void fadeCrossfader(boolean on) {
        if (on) {
            // animate
            TimingTargetAdapter tt = new TimingTargetAdapter() {
                // Releases the button once the crossfade completes.
                public void end() {
                    setSelected(false);
                }
            };            

            // animate only
            AutoDJManager.getInstance().crossFadeTo(DualSoundPlayer.getInstance().getSoundPlayer1(), tt, false);

        } else {
            getChannelMixer().stopAllAnimations();
        }
    }

    /**
     * One call per right click, since itemStateChanged calls this only on SELECTED.
     */
    private void nudgeLeft() {
        getChannelMixer().getCrossFader().decreaseValueByMinorTickSpacing();
    }

    /**
     * Only the copy instance handles changes to the shared model, so one click is acted on once.
     * In normal mode the fade is flagged as manual, started or stopped, and observers get ON or
     * OFF; in right-click mode observers are not told.
     */
    public void itemStateChanged(ItemEvent e) {
        if (!copyInstance)
            return;

        if (!rightPressed) {
            AutoDJManager.getInstance().setManualStopFading(true);
            fadeCrossfader(e.getStateChange() == ItemEvent.SELECTED);

            notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);

        } else {
            // if in rightPressed mode, used for nudging, process only on ON
            if (e.getStateChange() == ItemEvent.SELECTED)
                nudgeLeft();
        }
    }

    public void saveState() {
    }

    public void readState() {
    }

    /**
     * Only a property named "done" has an effect: it switches the button off.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("done"))
            setSelected(false);
    }			
}

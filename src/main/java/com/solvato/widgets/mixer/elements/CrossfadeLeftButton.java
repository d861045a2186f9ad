/*
 * A toggle button that starts an AutoDJ crossfade towards the first sound player when
 * left-clicked, and nudges the crossfader left by one minor tick when right-clicked. All instances
 * share one static toggle model, so they always show the same selection. A static rightMouseButton
 * flag, set by NudgeRightClickListener around its setSelected calls, tells itemStateChanged which
 * path to take. When the crossfade ends, CrossfadeEndListener deselects the button, and that
 * deselection stops the mixer animations and notifies observers. itemStateChanged does work only
 * on instances whose isCopyInstance is true.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.MyAnimation;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;

import org.jdesktop.animation.timing.TimingTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class CrossfadeLeftButton extends SoundPlayerToggleButton implements
        PropertyChangeListener, TimingTarget
{


    /**
     * ChannelMixerMid
     */
    private ChannelMixerMid channelMixerMid;

    /**
     * Needed for the state update.
     */
    static boolean rightMouseButton = false;

    private SwingWorker task;


    /**
     * If this is a copy instance of another soundplyer button
     */
    private boolean isCopyInstance;

    /**
     * The button model shared by all instances of this button
     */
    private static DefaultButtonModel toggleModel = new JToggleButton.ToggleButtonModel();


    /**
     * The animation this button is registered with
     */
    private MyAnimation animation;


    /**
     * 
     * @param isCopyInstance
     *            set to true if this is a copy instance of another play button
     */
    public CrossfadeLeftButton(boolean isCopyInstance)
    {
        // Delegates with no channel mixer, which setupListeners fetches later from MixerPanel, and
        // always with isCopyInstance true.
        this(null, true);
    }


    /**
     * @param channelMixerMid
     * @param isCopyInstance
     *            set to true if this is a copy instance of another play button
     */
    public CrossfadeLeftButton(ChannelMixerMid channelMixerMid,
            boolean isCopyInstance)
    {
        super("mixer,b_crossfade_left", "crossfade_left_on");

        this.channelMixerMid = channelMixerMid;
        this.isCopyInstance = isCopyInstance;

        // Because the model is static, selecting any instance selects every instance and fires
        // item events on each of them.
        setModel(toggleModel);

        this.addMouseListener(new NudgeRightClickListener(this));

        // Copy and main instances read different skin elements.
        if (this.isCopyInstance == true)
        {
            skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_left']");
        } else
        {
            skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_left']");
        }
    }


    /**
     * Returns the channel mixer, fetching it on first use.
     */
    private ChannelMixerMid setupListeners()
    {
        if (channelMixerMid == null)
        {
            // Lazy lookup, so the button can be built before MixerPanel exists.
            channelMixerMid = MixerPanel.getInstance().channelMixerMid;
        }

        return channelMixerMid;
    }


    @Override
    public void itemStateChanged(ItemEvent e)
    {
        // Instances whose isCopyInstance is false return here and do nothing on a state change.
        if (isCopyInstance == false)
        {
            return;
        }

        // The flag is static, so a right click on any instance routes this event to the nudge
        // branch.
        if (rightMouseButton == false)
        {
            // Runs on both selection and deselection in the left-click path, before the crossfade
            // starts or the animations stop.
            AutoDJManager.getInstance().setManualStop(true);
            if (e.getStateChange() == ItemEvent.SELECTED)
            {

                // A new end listener per crossfade; its end() deselects the button, which brings
                // control back to the deselection branch below.
                CrossfadeEndListener endListener = new CrossfadeEndListener(this);

                AutoDJManager.crossfadeTo(DualSoundPlayer.getInstance().soundPlayerPanel1,
                        endListener, false);

            } else
            {
                // Deselection, by click or by the end listener, halts the channel mixer's
                // animations.
                setupListeners().stopAnimations();
            }

            // Observers hear about left-click state changes only; right-click nudges notify
            // nothing.
            notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON
                    : ObservableButtonStates.STATE_OFF);

        } else
        {
            // Only the selection made by a right press nudges the fader; the deselection from the
            // right release is ignored here.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                setupListeners().crossfader.decreaseValueByMinorTickSpacing();
            }
        }
    }

    @Override
    public void readState()
    {

    }

    @Override
    public void saveState()
    {

    }


    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // A "done" property change deselects the button.
        if (evt.getPropertyName().equals("done"))
        {
            this.setSelected(false);
        }

    }


    @Override
    public String getObservableUIComponentID()
    {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT
                                                                         .getType();
    }


    @Override
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT
                                                                         .getObservableUIComponentType();
    }


    @Override
    public void timingEvent(float arg0)
    {

    }


    @Override
    public void begin()
    {
    }


    @Override
    public void end()
    {
        // Deselects the button and unregisters from the animation when one is set, so later runs
        // of that animation do not call back into it.
        setSelected(false);
        if (animation != null)
        {
            animation.removeTarget(this);
        }
    }


    @Override
    public void repeat()
    {
    }

    static class NudgeRightClickListener extends MouseAdapter {
        private CrossfadeLeftButton button;

        NudgeRightClickListener(CrossfadeLeftButton button) {
            super();
            this.button = button;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {

                // The flag is set before selecting, so the itemStateChanged fired by setSelected
                // takes the nudge branch.
                button.rightMouseButton = true;
                button.setSelected(true);
            }
        }

        @Override
        public void mouseReleased(MouseEvent me) {
            // A release clears the flag, a right one after its deselection, so the next left click
            // fades again.
            if (SwingUtilities.isLeftMouseButton(me)) {
                button.rightMouseButton = false;
            } else if (SwingUtilities.isRightMouseButton(me)) {
                // The flag stays true through the deselection, so it does not stop animations or
                // notify observers; it is cleared right after.
                button.rightMouseButton = true;
                button.setSelected(false);
                button.rightMouseButton = false;
            }
        }
    }

    static class CrossfadeEndListener extends TimingTargetAdapter {
        private CrossfadeLeftButton button;

        CrossfadeEndListener(CrossfadeLeftButton button) {
            super();
            this.button = button;
        }

        @Override
        public void end() {
            // Deselecting fires itemStateChanged, which, unless the right-click flag is set, stops
            // the animations and reports STATE_OFF.
            button.setSelected(false);
        }
    }
}

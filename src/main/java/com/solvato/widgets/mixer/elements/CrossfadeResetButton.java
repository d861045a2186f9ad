package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.MyAnimation;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

import org.jdesktop.animation.timing.TimingTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

public class CrossfadeResetButton extends SoundPlayerToggleButton implements
        TimingTarget
{

    /**
     * The button model shared by all instances of this button
     */
    private static DefaultButtonModel toggleModel = new JToggleButton.ToggleButtonModel();

    /**
     * ChannelMixerMid
     */
    private ChannelMixerMid channelMixerMid;

    /**
     * If this is a copy instance of another soundplyer button
     */
    private boolean isCopyInstance;


    /**
     * Set by CenterRightClickListener before setSelected. True picks the instant-center path in
     * itemStateChanged.
     */
    static boolean rightMouseButton = false;

    /**
     * The Animation to move the crossfader to the center
     */
    private MyAnimation animation;


    /**
     * 
     * @param isCopyInstance
     *            set to true if this is a copy instance of another play button
     */
    public CrossfadeResetButton(boolean isCopyInstance)
    {
        this(null, true);
    }


    /**
     * @param channelMixerMid
     * @param isCopyInstance
     */
    public CrossfadeResetButton(ChannelMixerMid channelMixerMid,
            boolean isCopyInstance)
    {
        super("mixer,b_crossfade_reset", "crossfade_reset_on");

        this.channelMixerMid = channelMixerMid;
        this.isCopyInstance = isCopyInstance;

        setModel(toggleModel);

        this.addMouseListener(new CenterRightClickListener(this));

        if (this.isCopyInstance == true)
        {
            skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_reset']");
        } else
        {
            skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_reset']");
        }
    }


    /**
     * Returns the channel mixer, fetching it on first use.
     */
    private ChannelMixerMid setupListeners()
    {
        if (channelMixerMid == null)
        {
            channelMixerMid = MixerPanel.getInstance().channelMixerMid;
        }

        return channelMixerMid;
    }


    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (isCopyInstance == false)
        {
            return;
        }

        if (rightMouseButton == false)
        {
            // left mouse button: animate the crossfader to the center
            if (e.getStateChange() == ItemEvent.SELECTED)
            {

                AutoDJManager.getInstance().setManualStop(true);
                // The returned animation is kept so end() can unregister this button from it.
                animation = setupListeners().fadeToCenter(false, this);
            } else
            {
                // Releasing the button by hand stops the animation before it reaches the center.
                setupListeners().stopAnimations();
            }

        } else
        {
            // right mouse button: set the crossfader to the center at once
            if (e.getStateChange() == ItemEvent.SELECTED)
            {

                // Running animations are stopped first, so they cannot overwrite the center value
                // set on the next line.
                setupListeners().stopAnimations();
                setupListeners().crossfader.setValueCenter();
            }
        }

        // Unlike the left button, this notifies observers for both the left-click and right-click
        // paths.
        notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON
                : ObservableButtonStates.STATE_OFF);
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
    public String getObservableUIComponentID()
    {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER
                                                                          .getType();
    }


    @Override
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER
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
        // Runs when the center animation ends. The button is deselected and then removed from the
        // animation's targets.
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


 

    /**
     * Right press selects and right release deselects, both with the flag set, so a right click
     * centers the fader at once.
     */
    static class CenterRightClickListener extends MouseAdapter {
        private CrossfadeResetButton button;

        CenterRightClickListener(CrossfadeResetButton button) {
            super();
            this.button = button;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {

                button.rightMouseButton = true;

                button.setSelected(true);
            }
        }

        @Override
        public void mouseReleased(MouseEvent me) {
            // A release clears the flag, a right one after its deselection, so the next left click
            // animates again.
            if (SwingUtilities.isLeftMouseButton(me)) {
                button.rightMouseButton = false;
            } else if (SwingUtilities.isRightMouseButton(me)) {
                button.rightMouseButton = true;
                button.setSelected(false);
                button.rightMouseButton = false;
            }
        }
    }
}

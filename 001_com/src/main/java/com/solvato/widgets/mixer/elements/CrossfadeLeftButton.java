/*
 * A toggle button that moves the crossfader toward the left player, either as a timed fade or in
 * single steps. Instances share one static toggle model, so the real button and any copy show the
 * same state. In itemStateChanged, selecting switches Auto DJ to manual mixing and starts a fade
 * to the left player that deselects the button when it ends, and deselecting cancels the
 * crossfade. A right press instead nudges the crossfader down by one minor tick, and the right
 * release deselects the button without cancelling anything. The rightDragging flag tells these
 * cases apart.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonMode;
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

public class CrossfadeLeftButton extends SoundPlayerToggleButton implements PropertyChangeListener, TimingTarget
{
    private ChannelMixerMid channelMixer;
    /**
     * Set while a right-button press or release is handled, so itemStateChanged nudges instead of
     * fading and ignores the deselect caused by the release.
     */
    private boolean rightDragging = false;
    private SwingWorker worker;
    private boolean copyInstance;
    // button model shared between instances of crossfade-left buttons
    private static DefaultButtonModel sharedButtonModel = new JToggleButton.ToggleButtonModel();
    private MyAnimation animation;

    public CrossfadeLeftButton(boolean isCopyInstance)
    {
        this(null, isCopyInstance);
    }

    @Override
    public void timingEvent(float v) {
    }

    @Override
    public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT.getType();
	}
	
	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT.getObservableUIComponentType();
	}

    @Override
    public void begin() {
    }

    @Override
    public void end() {
        // When an attached animation ends, the button deselects and detaches itself from that
        // animation.
        setSelected(false);
        if (animation != null) {
            animation.removeTarget(this);
        }
    }

    @Override
    public void repeat() {
    }

    public CrossfadeLeftButton(ChannelMixerMid channelMixerMid, boolean isCopyInstance)
    {
        super("mixer,b_crossfade_left","crossfade_left_on");
        this.channelMixer = channelMixerMid;
        this.copyInstance = isCopyInstance;
        this.setModel(sharedButtonModel);
        
        this.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    rightDragging = true;
                    // With rightDragging set first, the select event this causes leads to one
                    // nudge rather than a fade.
                    setSelected(true);
                }
            }

            @Override
            public void mouseReleased(MouseEvent me)
            {
                if (SwingUtilities.isLeftMouseButton(me))
                {
                    // A left release clears any flag left over from a right press.
                    rightDragging = false;
                }
                else if (SwingUtilities.isRightMouseButton(me))
                {
                    // we reset the button to deselected if user has right-clicked and dragged
                    rightDragging = true;
                    // rightDragging stays true across this call so the resulting deselect matches
                    // neither branch in itemStateChanged and no crossfade is cancelled; it is
                    // cleared right after.
                    setSelected(false);
                    rightDragging = false;
                }
            }
        });

        if (copyInstance)
        {
        	skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_left']");
        }
        else
        {
        	skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_left']");
        }
    }

    public ChannelMixerMid getChannelMixer()
    {
        if (channelMixer == null)
        {
            // Resolved lazily from the mixer panel singleton when the constructor received null.
            channelMixer = MixerPanel.getInstance().getChannelMixerMid();
        }

        return channelMixer;
    }

    private void fadeCrossfader(boolean fade)
    {
        if (fade)
        {
            TimingTargetAdapter tt = new TimingTargetAdapter()
            {
                @Override
                public void end()
                {
                    // When the fade to the left player finishes, this adapter deselects the button
                    // so its state follows the fade.
                    setSelected(false);
                }
            };
            AutoDJManager.getInstance().fadeToPlayer(DualSoundPlayer.getInstance().getLeftPlayer(), tt, false);
            
        }
        else
        {
            getChannelMixer().cancelCrossfade();
        }
    }

    private void nudgeCrossfader()
    {
        // Lowering the crossfader value raises the left share, so each nudge moves one minor tick
        // toward the left player.
        getChannelMixer().getCrossFader().decreaseValueByMinorTickSpacing();
    }

	@Override
	public void itemStateChanged(ItemEvent e1)
	{
		if (!copyInstance) return;
		
        if (!rightDragging)
        {
        	AutoDJManager.getInstance().setManualMixing(true);
            fadeCrossfader(e1.getStateChange() == ItemEvent.SELECTED);
            notifyObservableButtonListeners(e1.getStateChange() == ItemEvent.SELECTED ? ButtonMode.STATE_ON : ButtonMode.STATE_OFF);
        }
        else if (e1.getStateChange() == ItemEvent.SELECTED)
        {
            nudgeCrossfader();
        }
	}

    @Override
    public void saveState(){}
    @Override
    public void readState(){}
    
    @Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Any listened-to source reporting a property named done clears the selection.
		if (evt.getPropertyName().equals("done"))
		{
			setSelected(false);
		}
	}
}

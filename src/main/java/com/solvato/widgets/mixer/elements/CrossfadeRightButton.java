/*
 * Drives a crossfade to the second sound player panel from a toggle button, or nudges the
 * crossfader one step, depending on which mouse button caused the selection change. Every instance
 * installs one static toggle model, so they all see the same selection changes, and the static
 * rightMouseButton flag, set by the mouse listener before it calls setSelected, decides which
 * branch itemStateChanged takes. Only copy instances act on item events; a left selection asks the
 * auto-DJ manager to crossfade and unselects the button when that ends, and deselection stops the
 * channel mixer's animations. The channel mixer is fetched lazily from the MixerPanel singleton.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;
import javax.swing.DefaultButtonModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class CrossfadeRightButton extends SoundPlayerToggleButton implements TimingTarget {
	
	
	/**
	 * Static, so all instances share one selection state; selecting through any one of them
	 * selects the others too.
	 */
	private static DefaultButtonModel toggleModel = new JToggleButton.ToggleButtonModel();
	private ChannelMixerMid channelMixerMid;
	/**
	 * Static and shared by all instances; it is true while a right press is handled, so
	 * itemStateChanged takes the one-tick nudge branch instead of starting a crossfade.
	 */
	static boolean rightMouseButton = false;
	private SwingWorker task;
	private boolean isCopyInstance;
	private MyAnimation animation;
	
	/**
	 * Creates a copy instance of the button without a channel mixer.
	 * 
	 * @param isCopyInstance ignored, the instance is always created as copy instance
	 */
	public CrossfadeRightButton(boolean isCopyInstance) {
		// The argument is not passed on: it always delegates with a null mixer and true, so the
		// mixer is later resolved through setupListeners.
		this(null, true);
    }
    
	/**
	 * @param channelMixerMid the channel mixer; if null, it is looked up from the mixer panel when needed
	 * @param isCopyInstance whether this button is a copy instance
	 */
    public CrossfadeRightButton(ChannelMixerMid channelMixerMid, boolean isCopyInstance) {
        super("mixer,b_crossfade_right", "crossfade_right_on");
        this.channelMixerMid = channelMixerMid;
        this.isCopyInstance = isCopyInstance;
        // Swaps in the shared static model in place of the button's own, which links this instance
        // to every other one.
        this.setModel(toggleModel);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The flag is set before setSelected, so the SELECTED event that follows is
                // handled as a nudge rather than a crossfade.
                if (SwingUtilities.isRightMouseButton(e)) {
                	rightMouseButton = true;
                	setSelected(true);
                }
            }
            
        	@Override
		    public void mouseReleased(MouseEvent me)
		    {
        		// A left release clears the flag, so the next left-click selection runs the
        		// crossfade branch again.
        		if (SwingUtilities.isLeftMouseButton(me))
        			rightMouseButton = false;
        		else if (SwingUtilities.isRightMouseButton(me))
        		{
        			rightMouseButton = true;
                	// The right release deselects. The flag is still true, so the DESELECTED event
                	// goes to the nudge branch, which ignores it; then the flag is cleared.
                	setSelected(false);
                	rightMouseButton = false;
        		}
		    }

        });
        // Copy instances take their skin from the fading widget; others from the mixer's
        // crossfader buttons panel.
        if (isCopyInstance)
        	skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_right']");
        else
        	skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_right']");
    }
    
    /**
     * Returns the cached mixer, fetching it from the MixerPanel singleton only on the first call
     * that finds it null; later calls reuse it.
     */
    private ChannelMixerMid setupListeners() {
		if (channelMixerMid == null)
		{
			MixerPanel mp = MixerPanel.getInstance();
			channelMixerMid = mp.channelMixerMid;
		}
		return channelMixerMid;
	}
   
    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
    	
    	// Non-copy instances ignore all item events, so only copy instances start crossfades or
    	// nudge the crossfader.
    	if (!isCopyInstance) return;
    	
    	if (!rightMouseButton) {
    		// Any left-driven change, selection or deselection, first marks a manual stop on the
    		// auto-DJ manager.
    		AutoDJManager.getInstance().setManualStop(true);
    		
            final CrossfadeRightButton b = this;
    		if(e.getStateChange()==ItemEvent.SELECTED) {
    			
    			// When the crossfade finishes, this unselects the button; with the flag false,
    			// that DESELECTED event reaches the else branch and stops the mixer's animations.
    			final TimingTargetAdapter endListener  = new TimingTargetAdapter() {
    				@Override
    				public void end() {
    					b.setSelected(false);
    				}
    			};
    			AutoDJManager.getInstance().crossfadeTo(DualSoundPlayer.getInstance().soundPlayerPanel2, endListener, false);
    		}else{
    			ChannelMixerMid chmm = b.setupListeners();
    			chmm.stopAnimations();
    			
    		}

            // SELECTED maps to STATE_ON and anything else to STATE_OFF; the nudge branch below
            // notifies no one.
            notifyObservableButtonListeners(e.getStateChange() == java.awt.event.ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON: ObservableButtonStates.STATE_OFF);

    	} else {
            // move the crossfader one minor tick
    		if(e.getStateChange()==ItemEvent.SELECTED) {
    			final CrossfadeRightButton b = this;
            	ChannelMixerMid chmm = setupListeners();
            	// Each right press raises the crossfader by one minor tick spacing, so three right
            	// presses move it three ticks.
            	chmm.crossfader.increaseValueByMinorTickSpacing();
    		}
    	}

    }

	/**
	 * Of the timing callbacks only end does anything; timingEvent, begin and repeat are empty.
	 */
	@Override
	public void timingEvent(float fraction) {
	}

	@Override
	public void begin() {
	}
	/**
	 * Resets the button state and removes the timing target from the animation
	 */
	@Override
	public void end() {
		this.setSelected(false);
		// The target is removed only when an animation is set.
		if(animation!=null)
			animation.removeTarget(this);
	}

	@Override
	public void repeat() { 
	}
	/**
	 * Both state methods are empty, so this button's selection is neither restored nor persisted.
	 */
	@Override
	public void readState() {
	}
	@Override
	public void saveState() {
	}

	@Override
	public String getObservableUIComponentID() {
		// A fixed enum type, so every instance reports the same ID, unlike the per-player buttons.
		return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT.getObservableUIComponentType();
	}
}

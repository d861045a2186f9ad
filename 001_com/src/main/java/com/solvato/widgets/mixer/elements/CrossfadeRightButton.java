/*
 * Provides a toggle button that moves the crossfader toward the right player. A left click starts
 * an AutoDJ fade to the right player, and a right-button press nudges the crossfader one minor
 * tick to the right. All instances share one static model, and only the copyInstance button reacts
 * to item changes. The TimingTargetAdapter handed to AutoDJManager deselects the button in its
 * end(), and that DESELECTED event stops the fade through getMixer().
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

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class CrossfadeRightButton extends SoundPlayerToggleButton implements TimingTarget {
	
	private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();

	private boolean rightButtonHeld = false;
	private ChannelMixerMid mixer;
	private MyAnimation animation;
	private SwingWorker worker;
	
	private boolean copyInstance;
	
	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT.getObservableUIComponentType();
	}

	/**
	 * Passes a null mixer, so getMixer() looks it up from MixerPanel on first use.
	 */
	public CrossfadeRightButton(boolean copyInstance) {
		this(null,copyInstance);
	}

	public CrossfadeRightButton(ChannelMixerMid mixer, boolean copyInstance) {
		super("mixer,b_crossfade_right", "crossfade_right_on");
		
		this.mixer = mixer;
		this.copyInstance = copyInstance;
		
		setModel(sharedModel);
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				
				if(SwingUtilities.isRightMouseButton(me)) {
					rightButtonHeld = true;
					setSelected(true);
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent me)
			{
				if(SwingUtilities.isLeftMouseButton(me))
				{
					rightButtonHeld = false;
				} else if(SwingUtilities.isRightMouseButton(me))
				{
					// Held true while deselecting so the release's DESELECTED event is ignored
					// instead of stopping a fade; it is cleared afterwards.
					rightButtonHeld = true;
					setSelected(false);
					rightButtonHeld = false;
				}
			}
		});
		
		if(copyInstance){
			skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_right']");
		} else {
			skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_right']");
		}

	}
	
	public ChannelMixerMid getMixer(){
		if(mixer==null){
			mixer = MixerPanel.getInstance().getChannelMixerMid();
		}
		return mixer;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
		//we must not do anything when this isn't the copy button.
		if(!copyInstance)
		{
			return;
		}
		// The left-click branch sets manual mode on both selection and deselection. It is the only
		// branch that reports ON/OFF to observers, so right-button presses never change the
		// reported state.
		if(!this.rightButtonHeld)
		{
			AutoDJManager.getInstance().setManualMode(true);
			fadeCrossfader(e.getStateChange() == ItemEvent.SELECTED);
			notifyObservableButtonListeners((e.getStateChange() == ItemEvent.SELECTED)?ButtonMode.STATE_ON:ButtonMode.STATE_OFF);
		}
		else
		{
			// Only the press (SELECTED) nudges; the release's DESELECTED event is ignored, so each
			// right click moves the crossfader by one minor tick.
			if(e.getStateChange() == ItemEvent.SELECTED)
				nudgeCrossfaderRight();
		}

	}
	
	@Override
	public void timingEvent(float arg0) {
		
	}

	@Override
	public void begin() {
	}

	/**
	 * TimingTarget callback: deselects the shared model and detaches from the animation when one
	 * is set.
	 */
	@Override
	public void end() {
		this.setSelected(false);
		if(animation!=null) {
			animation.removeTarget(this);
		}
	}

	@Override
	public void repeat() {
		
	}

	@Override
	public void readState() {
		
	}

	@Override
	public void saveState() {
		
	}

	private void nudgeCrossfaderRight() {
		getMixer().getCrossfader().increaseValueByMinorTickSpacing();
		
	}

	/**
	 * Selecting starts AutoDJManager's fade to the right player, and the adapter's end() deselects
	 * the button. That re-enters itemStateChanged with DESELECTED and calls stopFade. Deselecting
	 * early with a second left click stops the fade directly.
	 */
	private void fadeCrossfader(boolean selected) {
		if(selected) {
			TimingTargetAdapter ta = new TimingTargetAdapter() {
				@Override
				public void end() {
					setSelected(false);					
				}
			};

			AutoDJManager.getInstance().fadeToPlayer(DualSoundPlayer.getInstance().getRightPlayer(), ta,  false);
			
		} else {
			getMixer().stopFade();			
		}
	}
	
}

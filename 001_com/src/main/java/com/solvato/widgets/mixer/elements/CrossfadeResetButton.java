/*
 * Provides a toggle button that moves the crossfader to center: a left click starts a timed fade,
 * and a right-button press jumps there at once. Every instance shares one static button model, so
 * selecting any instance selects them all. Only the instance built with copyInstance true acts on
 * item changes, so the mixer is driven once per click. A left-click selection starts a center fade
 * with this button as its timing target, and end() later deselects it. The rightButtonHeld flag,
 * set by the mouse listener, decides which branch itemStateChanged takes.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonMode;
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
	
	private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();
	
	private boolean rightButtonHeld = false;
	private ChannelMixerMid mixer;
	private MyAnimation animation;
	
	private boolean copyInstance;
	
	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER.getObservableUIComponentType();
	}

	/**
	 * Passes a null mixer, so getMixer() resolves it from MixerPanel on first use.
	 */
	public CrossfadeResetButton(boolean copyInstance) {
		this(null, copyInstance);
	}

	@Override
	public void timingEvent(float arg0) {
		
	}

	@Override
	public void begin() {		
	}

	/**
	 * TimingTarget end callback: deselecting fires a DESELECTED item change, which takes the
	 * left-click branch and stops the fade. It also detaches this button from the stored
	 * animation.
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
		return;
	}
	
	public CrossfadeResetButton(ChannelMixerMid mixer, boolean copyInstance) {
		super("mixer,b_crossfade_reset", "crossfade_reset_on");
		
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
					// The flag is forced true around setSelected(false) so the resulting
					// DESELECTED event skips the left-click branch and its stopFade call; it is
					// then cleared for the next click.
					rightButtonHeld = true;
					setSelected(false);
					rightButtonHeld = false;
				}
			}
		});
		
		if(copyInstance){
			skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_reset']");
		} else {
			skinItNew("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_reset']");
		}
	}
	
	/**
	 * Lazy lookup, because the one-argument constructor stores null here.
	 */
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
		
		// Left-click branch: selection switches AutoDJ to manual mode and starts the animated
		// center fade. Deselection, including the one triggered from end(), stops the fade.
		if(!this.rightButtonHeld)
		{
			if(e.getStateChange() == ItemEvent.SELECTED) {
				AutoDJManager.getInstance().setManualMode(true);
				animation = getMixer().startCenterFade(false, this);
			} else {
				getMixer().stopFade();
			}
		}
		else
		{
			// Right-button branch: the press cancels any auto fade and snaps the crossfader to
			// center. The DESELECTED event from the release does nothing here apart from the
			// notification below.
			if(e.getStateChange() == ItemEvent.SELECTED) {
				getMixer().stopAutoFade();
				//get the mixer slider, and call its "move-to-center" method
				getMixer().getCrossfader().setValueCenter();
				
			}
		}

		//show button state
		notifyObservableButtonListeners( (e.getStateChange() == ItemEvent.SELECTED)? ButtonMode.STATE_ON : ButtonMode.STATE_OFF);				
	}

	@Override
	public void readState() {
	}

	@Override
	public void saveState() {
	}

    public void handleAction(ActionEvent cmd) {
    	
    	//we must not do anything when this isn't the copy button.
    	if(!copyInstance)
    	{
    		return;
    	}
		
	}

	
}

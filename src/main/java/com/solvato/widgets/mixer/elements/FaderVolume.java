/*
 * Vertical volume fader for one player over the range 0 to 10000, shown as decibels, which pushes
 * a volume to the player on every change. When fader start is enabled in preferences, moving the
 * fader across a threshold of 300 starts or stops playback by clicking the panel's play button. It
 * listens to preference changes so fader start can be switched while running. Painting and
 * reported sizes are scaled by uiScale and uiScaleY, and fadeBetween runs a VolumeFadingAnimation
 * between two volumes.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_UI;
import com.solvato.widgets.dualsoundplayer.VolumeFadingAnimation;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMSliderDouble;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * fader with double values
 */
public class FaderVolume extends UMSliderDouble implements PreferenceChangeListener, ChangeListener {

	/**
	 * In slider units (0 to 10000), so 300 is 3% of the full travel.
	 */
	private static double faderStartThreshold = 300.0;

	protected PlayerFmod4 player;
	protected SoundPlayerPanel soundPlayerPanel;

	/**
	 * One Point is reused and mutated on each getToolTipLocation call.
	 */
	private Point point_tt = new Point(33, 9);

	private SystemPreferences prefs = SystemPreferences.getInstance();

	public VolumeFadingAnimation fadeAnimation;
		
	private String skinElementPath;
	/**
	 * Arms fader start once the fader drops below the threshold; a fader already high at startup
	 * therefore never triggers playback until it has been pulled down.
	 */
	private boolean wasOnZero = false;
	private boolean faderStart = false;
	
	private double uiScale  = 1.0;
	private double uiScaleY = 1.0;
	
	/**
	 * Paints the slider scaled by the UI scale factors.
	 * @param g
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Scaling before the super call scales everything drawn; at 1.0 nothing changes.
		g2.scale(uiScale, uiScaleY);
		super.paintComponent(g2);
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Without a preferred size from the superclass, it falls back to the current size
		// unscaled.
		if (d == null)
		{
			return new Dimension(this.getWidth(), this.getHeight());
		} else
		{
			// Compound assignment truncates to int, e.g. width 30 with scale 1.5 becomes 45.
			d.width *= uiScale;
			d.height *= uiScaleY;
			return d;
		}
	}
	
	@Override
	public Dimension getMaximumSize() {
		// Unlike getPreferredSize, there is no null check here or in getMinimumSize.
		Dimension d = super.getMaximumSize();
		d.width *= uiScale;
		d.height *= uiScaleY;
		return d;
	}
	
	@Override
	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize();
		d.width *= uiScale;
		d.height *= uiScaleY;
		return d;
	}
	
	public FaderVolume(PlayerFmod4 player, String skinElementPath) {
		super(player, 0.0, 10000.0, "volume_up", "volume_down");
		this.player = player;
		this.skinElementPath = skinElementPath;
		faderStart = prefs.mixer_isUseFaderStart();
		// Registration lets preferenceChange update faderStart without rebuilding the fader.
		prefs.addPreferencesChangeListener(this);
		this.setOrientation(JSlider.VERTICAL);
		
		// Major ticks split the range into 10 steps and minor ticks into 100.
		setMajorTickSpacingDouble(1000.0);
		setMinorTickSpacingDouble(100.0);
		resetStyle(0);
		// Ungrouped players are skinned by player ID (e.g. "volume3"), grouped players by their
		// group ID.
		if (player.getPlayerGroups().equals(PlayerGroups.PLAYER_GROUP_UNSET))
			skinID = skinElementPath + "/slider[@id='volume"+player.getPlayerID()+"']";
		else
			skinID = skinElementPath + "/slider[@id='volume"+player.getPlayerGroups().groupID+"']";
		applySkin();
		fadeAnimation = new VolumeFadingAnimation(this.player.getPlayerID());
		
		// Registered last, after the skin and fade animation exist.
		addChangeListener(this);
	}


	@Override
	public String getValueString() {
		// The value becomes a 0 to 1 factor before conversion, e.g. 5000 gives 0.5.
		return HC_UI.convertFactorToDB(getValueDouble()/ 10000.0);
	}

	
	@Override
	public String getToolTipText() {
		// shortcutString is computed on the first call and reused after that.
		if (shortcutString==null)getShortcutString();
		return shortcutString;
	}
	
	/* (non-Javadoc)
      * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
      */
	@Override
	public void stateChanged(ChangeEvent ce) {
		int helper;
		// For IDs 1 to 4 the panel and player are fetched again on each change and VolumeManager
		// computes the volume; other IDs use the slider value truncated to int. This is the only
		// place in this class that sets soundPlayerPanel.
		if(player.getPlayerID() == 1 || player.getPlayerID() == 3 || player.getPlayerID() == 2 || player.getPlayerID() == 4)
		{
			this.soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(player.getPlayerID()).getSoundPlayerPanel();
			this.player = this.soundPlayerPanel.player;
			helper = VolumeManager.getInstance().updateVolumes(player,false);
		}
		else
		{
			helper = (int)getValueDouble();
		}
		player.setMainVolume(helper);
		
		// FaderStart
		if (faderStart && this.soundPlayerPanel != null)
		{
			double newValue = getValueDouble();
			// Example: dragging up from 0 while stopped arms at once; passing 300 sets auto_play,
			// clicks play and disarms. Dragging back below 300 re-arms, and while playing that
			// sets auto_stop and clicks again.
			if (!wasOnZero && newValue < FaderVolume.faderStartThreshold)
				wasOnZero = true;
			if (wasOnZero)
			{
				boolean auto_play = !this.soundPlayerPanel.player.isPlaying() && newValue > FaderVolume.faderStartThreshold;
				boolean auto_stop = this.soundPlayerPanel.player.isPlaying() && newValue < FaderVolume.faderStartThreshold;
				
				if (auto_play || auto_stop)
				{
					// A zero press time triggers the play button's action immediately, as if
					// clicked.
					this.soundPlayerPanel.buttonPlay.doClick(0);
					if (auto_play)
						wasOnZero = false;
				}
			}
				
		}
		
		// Listeners are notified on every change, whether or not fader start acted.
		notifyObservableSliderListeners();
	}
	
	
	
	@Override
	public Point getToolTipLocation(MouseEvent e) {
		// The value is cast to int before dividing, so 5000 gives y = 112 - 50 = 62; x stays fixed
		// at 40.
		point_tt.y = 112-(int)getValueDouble()/100;
		point_tt.x = 40;
		return point_tt;
	}

	@Override
	public void setValueCenter() {
		// The "center" value here is the maximum, 10000.
		this.setValue(10000.0);
	}

	public void increaseValue(double offset) {
		// A negative offset lowers the value.
		this.setValue(getValueDouble() + offset);
	}

	@Override
	public void saveState() {
		// Volume is saved and restored per player ID.
		prefs.setMixerVolume(player.getPlayerID(), getValueDouble());
	}

	@Override
	public void readState() {
		double pos = prefs.getMixerVolume(player.getPlayerID());
		this.setValue(pos);
	}

	public final void fadeBetween(boolean switchWingUp, double startValue, double targetValue){
	    // Nothing happens when start and target are equal.
	    if(startValue==targetValue || fadeAnimation==null)
	    	return;
		// A request in the other direction stops a running fade first; a request in the same
		// direction while one runs is ignored by the next line.
		if(switchWingUp!=fadeAnimation.bottomToTop)cancelFade();
		if(fadeAnimation!=null && fadeAnimation.isRunning()) return;
	    // Direction, target and start are all set before the animation starts.
	    this.fadeAnimation.fade(switchWingUp);
	    this.fadeAnimation.targetVolume = targetValue;
	    this.fadeAnimation.startVolume = startValue;
	    this.fadeAnimation.startAnimation();
	}
	private void cancelFade(){
		if(fadeAnimation!=null && fadeAnimation.isRunning())
			this.fadeAnimation.stopAnimation();
	}
	
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only the "mixer.use_fader_start" key is handled; other keys are ignored.
		if (evt.getKey().equals("mixer.use_fader_start"))
			this.faderStart = prefs.mixer_isUseFaderStart();
		
	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MIXER_FADER_VOLUME.getType()+"_"+player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_FADER_VOLUME.getObservableUIComponentType();
	}

	@Override
	public int getPlayerID(){
		if(player != null){
			return player.getPlayerID();
		}
		// -1 signals that no player is attached.
		return -1;
	}


	@Override
	public void simulateButtonDown() {
		// Both simulate methods only log a message.
		logger.info("not yet implemented");
	}


	@Override
	public void simulateButtonUp() {
		logger.info("not yet implemented");
	}
}

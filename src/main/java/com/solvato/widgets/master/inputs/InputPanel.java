/*
 * Builds one input channel strip. It wraps the given player in a LineInPlayer and points every
 * control (EQ, kill, gain, monitor, pan, fader, meter, monitor mute) at that wrapper's player. The
 * monitor-mute listener is where playback is driven: it combines the on/off and monitor states to
 * set the volume, start recording, stop playback, or mute the monitor. Children are positioned
 * absolutely and the panel itself is skinned from "inputs/input[@id='inputN']". readState and
 * saveState fan out to the persistent controls.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SetupDialog;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.LevelMeter;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.PotiEQ;
import com.solvato.widgets.mixer.elements.PotiGain;
import com.solvato.widgets.mixer.elements.PotiMonitor;
import com.solvato.widgets.mixer.elements.PotiPan;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;

import org.jdesktop.swingx.JXPanel;
import org.jdom2.Element;

public class InputPanel extends JXPanel{

	protected UMSkin umSkin;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Selects the skin node. When it equals InputsMainPanel.microphonePanelId, it also makes the
	 * config button open the "tov" setup page.
	 */
	int inputPanelID;
	
	
	public InputInOnOffButton b_onOff;
	
	private PotiEQ		poti_high;
	private EQKillButton killEQHigh;
	
	private PotiEQ		poti_mid;
	private EQKillButton killEQMid; 
	
	private PotiEQ		poti_low;
	private EQKillButton killEQLow; 
	
	private PotiGain	poti_gain;
	private PotiMonitor poti_monitor;
	private PotiPan		poti_pan;
	
	public LineInPlayer lineInPlayer;
	
	LevelMeter levels;
	
	PlayerFmod4 player;
	
	UMToggleButton b_config;
	
	/** This is the base XML element path inside the skin settings for this object. */
	private String skinElementPath;	
	
	public FaderVolume faderVolume;
	
	MonitorMuteButton b_mon;
	
	
	private InputsPreferencesDialog dialog;
	
	
	public InputPanel(int inputPanelID, PlayerFmod4 player) {
		this.inputPanelID = inputPanelID;
		
		umSkin = UMSkin.getInstance();
		
		this.lineInPlayer = new LineInPlayer(player);
		skinElementPath = "inputs/input[@id='input"+this.inputPanelID+"']";
		

		// Controls use lineInPlayer.player rather than the constructor argument, so they all act
		// on whatever player the LineInPlayer holds.
		this.player = lineInPlayer.player;
		levels = new LevelMeter(this.player, "", skinElementPath);
		// The same meter instance is shared with the LineInPlayer, so both update one display.
		lineInPlayer.levelMeter = levels;
		
		// Volume is pushed to the line-in only while on/off is selected. Otherwise the fader value
		// waits until the monitor listener reads getValueDouble().
		faderVolume = new FaderVolume(this.player, skinElementPath) {
			@Override
			public void stateChanged(ChangeEvent e) {
				// AUTOSET sound value
				if (b_onOff.isSelected()) {
					lineInPlayer.setVolume( getValueDouble() );
				}
			}
		};
	
		b_onOff = new InputInOnOffButton(this, lineInPlayer);
		
		b_mon = new MonitorMuteButton(this.player, skinElementPath);
		// Runs only when b_mon changes. Toggling b_onOff alone does not re-run this logic, because
		// that button's itemStateChanged is empty.
		b_mon.addItemListener(new ItemListener() {
			private InputPanel inputPanel;

			{inputPanel = InputPanel.this;} 
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean onOffOn  = inputPanel.b_onOff.isSelected();
				boolean monitorOn = inputPanel.b_mon.isSelected();
				
				// ON+MONITOR ON:   PLAY
				if (onOffOn && monitorOn) {
					// On with monitor on: play at the fader volume, start recording if idle, and
					// unmute the monitor.
					inputPanel.lineInPlayer.setVolume(inputPanel.faderVolume.getValueDouble());
				
					if (!inputPanel.player.isPlaying()) {
						inputPanel.lineInPlayer.startRecording();
					}
					inputPanel.player.muteMonitor(false);
	
				// OFF+MONITOR ON:   unpause (OHNE SOUND)	
				} else if (!onOffOn && monitorOn) {
					// Off with monitor on: start recording if idle, but at volume 0.0 so only the
					// monitor path is live.
					inputPanel.lineInPlayer.setVolume(0.0);
					if (!inputPanel.player.isPlaying()) {
						inputPanel.lineInPlayer.startRecording();
					}
					inputPanel.player.muteMonitor(false);
					
				// ON+MONITOR OFF:   unpause, monitor muted	
				} else if (onOffOn && !monitorOn) {
					// On with monitor off: play at the fader volume and start recording if idle,
					// with the monitor muted.
					inputPanel.lineInPlayer.setVolume( inputPanel.faderVolume.getValueDouble() );
					if (!inputPanel.player.isPlaying()) {
						inputPanel.lineInPlayer.startRecording();
					}
					inputPanel.player.muteMonitor(true);
					
				// OFF+MONITOR OFF:   pause
				} else {
					// Off with monitor off: stop playback and mute the monitor. The volume is
					// still reset to the fader value.
					inputPanel.lineInPlayer.setVolume( inputPanel.faderVolume.getValueDouble() );
					inputPanel.lineInPlayer.stopPlayback();
					inputPanel.player.muteMonitor(true);
					// Clears the meter once playback has stopped.
					inputPanel.levels.setLevels(null);
				}
			}
			
		});
		
		
		// SETUP
		b_config = new UMToggleButton() {
			@Override
			public String getObservableUIComponentID() {
				// Here this.player is the button's own inherited field, not the panel's player.
				return UMComponentTypeEnum.INPUTS_BUTTON_CONFIG.getType()+"_"+this.player.getPlayerID();
			};
			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.INPUTS_BUTTON_CONFIG.getObservableUIComponentType();
			};

			@Override
			public int getPlayerID() {
				// Returns -1 when the button has no player assigned.
				if (this.player != null) {
					return this.player.getPlayerID();
				}
				return -1;
			}
		};
		b_config.addItemListener(new ItemListener() {
			
			private InputPanel inputPanel;

			{inputPanel = InputPanel.this;} 

			
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				InputPanel p;
				p = inputPanel;
				p.b_config.isSelected();
				
				// The dialog opens on every item change, both select and deselect. The microphone
				// panel opens the "tov" page and the other panels open "inputs".
				if (p.inputPanelID == InputsMainPanel.microphonePanelId) {
					SetupDialog.getInstance().show("audio", "tov");
					
				} else {
					SetupDialog.getInstance().show("audio", "inputs");
				}
				
			}
		});
		b_config.skinItNew(skinElementPath+"/button[@id='config']");
		
		
		// Band index 2 is high, 1 is mid and 0 is low. The same index is given to each band's pot
		// and its kill button.
		poti_high = new PotiEQ(this.player, 2, skinElementPath);
		killEQHigh = new EQKillButton(2, this.player, skinElementPath);
		
		poti_mid = new PotiEQ(this.player, 1, skinElementPath);
		killEQMid = new EQKillButton(1, this.player, skinElementPath);
		
		poti_low = new PotiEQ(this.player, 0, skinElementPath);
		killEQLow = new EQKillButton(0, this.player, skinElementPath);
		
		poti_gain = new PotiGain(this.player, skinElementPath);
		poti_monitor = new PotiMonitor(this.player, skinElementPath);
		poti_pan = new PotiPan(this.player, skinElementPath);
		
	
		// absolute positioning, no layout manager
		this.setLayout(null);
		
		add(b_onOff);
		add(b_config);
		add(poti_high);
		add(killEQHigh);
		add(poti_mid);
		add(killEQMid);
		add(poti_low);
		add(killEQLow);
		add(poti_gain);
		add(poti_monitor);
		add(poti_pan);
		
		add(levels);
		add(faderVolume);
		add(b_mon);
		

		// Applied only after all children exist, because the null layout relies on skin settings
		// for placement.
		updateUI();
	}
	
	@Override
	public void updateUI() {
		try {
			// JPanel's constructor already calls updateUI before umSkin is assigned, so this guard
			// skips that early call.
			if (umSkin == null) 
				// skinning not even loaded yet!
				return;
			Element elemMixer = umSkin.getElement(skinElementPath);
			// A fresh SkinSettings is filled from the element on each call.
			SkinSettings skinSettings = new SkinSettings();
			

			HC_Skinning.applySkinSettings(elemMixer, skinSettings);
			HC_Skinning.applyPanelSettings(elemMixer, this);
			
		
		} 
		catch (Exception e) {
			 // Any skinning failure is logged as a warning, and the panel keeps whatever settings
			 // it already had.
			 logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
		}
	}
	
	// READ STATES
	public final void readState() {
		// The order matches saveState. b_onOff's readState is empty, so its state is never
		// restored.
		poti_gain.readState();
		poti_monitor.readState();
		poti_pan.readState();
		poti_high.readState();
		poti_mid.readState();
		poti_low.readState();
		faderVolume.readState();
		b_mon.readState();
		b_onOff.readState();
		killEQHigh.readState();
		killEQMid.readState();
		killEQLow.readState();
	}
	
	// SAVE STATES
	public final void saveState() {
		poti_gain.saveState();
		poti_monitor.saveState();
		poti_pan.saveState();
		poti_high.saveState();
		poti_mid.saveState();
		poti_low.saveState();
		faderVolume.saveState();
		b_mon.saveState();
		b_onOff.saveState();
		killEQHigh.saveState();
		killEQMid.saveState();
		killEQLow.saveState();
	}
	
}

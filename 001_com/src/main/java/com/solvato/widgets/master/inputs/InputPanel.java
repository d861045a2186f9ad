/*
 * Builds one input channel strip around a LineInPlayer made from the given player. The strip holds
 * a level meter, a volume fader, on/off and monitor-mute toggles, and three EQ knobs with kill
 * buttons. It also has gain, monitor and pan knobs and a config button. All of these sit in a
 * panel with no layout manager and are skinned by path. Toggle and fader events flow into
 * updateMonitoring or LineInPlayer.setVolume, which start, stop, mute or level the player.
 * readState and saveState pass persistence on to every child control.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.licence.Player;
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
import org.jdom.Element;

public class InputPanel extends JXPanel {
	/**
	 * JPanel's constructor calls updateUI before this field is assigned, so updateUI must tolerate
	 * it being null.
	 */
	protected UMSkin skin;


	private Logger logger = Logger.getLogger(getClass().getName());


	private int panelId;
	private InputInOnOffButton inputOnOffButton;
	private PotiEQ eqPotiHigh;
	private EQKillButton eqKillHigh;
	private PotiEQ eqPotiMid;
	private EQKillButton eqKillMid;
	private PotiEQ eqPotiLow;
	private EQKillButton eqKillLow;
	private PotiGain gainPoti;
	private PotiMonitor monitorPoti;
	private PotiPan panPoti;

	private LineInPlayer lineInPlayer;
	private LevelMeter levelMeter;
	private Player player;
	/**
	 * Package-private so InputPanelVisibilityListener can set its selection when the preferences
	 * dialog opens or closes.
	 */
	UMToggleButton configButton;
	private String skinPath;
	private FaderVolume volumeFader;
	private MonitorMuteButton monitorMuteButton;

	private InputsPreferencesDialog preferencesDialog;




	public InputPanel(int inputPanelID, Player player) {

		this.panelId = inputPanelID;
		skin = UMSkin.getInstance();

		// Must exist before initUI, which takes the player field from this LineInPlayer rather
		// than from the constructor argument.
		this.lineInPlayer = new LineInPlayer(player);


		initUI();
		
	}
	private void initUI() {


		skinPath = "inputs/input[@id='input"+panelId+"']";
		// Every control created below is bound to this player.
		player = lineInPlayer.getPlayer();
		levelMeter = new LevelMeter(player,"",skinPath);
		lineInPlayer.setLevelMeter(levelMeter);

		// A fader move changes the line-in volume only while the on/off toggle is selected.
		// Otherwise the volume stays where updateMonitoring last set it.
		volumeFader = new FaderVolume(player,skinPath){
			@Override
			public void stateChanged(ChangeEvent e) {
				if(inputOnOffButton.isSelected()){
					lineInPlayer.setVolume(getValueDouble());
				}
			}};
		// Its constructor reads getPanelId(), so panelId must already be set, and the fader
		// listener above reads this field at event time.
		inputOnOffButton = new InputInOnOffButton(this,lineInPlayer);
		monitorMuteButton = new MonitorMuteButton(player,skinPath);
		// Any monitor-mute change recomputes the whole line-in state.
		monitorMuteButton.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				updateMonitoring();
			}
		});


		// Identifies itself as INPUTS_BUTTON_CONFIG plus the player id. getPlayerID returns -1
		// while player is unset.
		configButton = new UMToggleButton(){

			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.INPUTS_BUTTON_CONFIG.getType() +"_"+ player.getPlayerId();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.INPUTS_BUTTON_CONFIG.getObservableUIComponentType();
			}

			@Override
			public int getPlayerID() {
				if(player!=null){
				return player.getPlayerId();
				}
				return -1;
			}


		};

		// Each change of selection opens the setup dialog page for this input.
		configButton.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				openSetupPage(configButton.isSelected());
			}
		});

		configButton.skinItNew(skinPath+"/button[@id='config']");

		createEqualizers();



		// With a null layout nothing here computes child bounds, so children keep the bounds their
		// skinning gives them.
		setLayout(null);


		add(inputOnOffButton);
		add(configButton);
		
		add(eqPotiHigh);
		add(eqKillHigh);
		add(eqPotiMid);
		add(eqKillMid);
		add(eqPotiLow);
		add(eqKillLow);

		add(gainPoti);
		add(monitorPoti);
		add(panPoti);
		add(levelMeter);

		add(volumeFader);
		add(monitorMuteButton);

			
		

		// Explicit call, because the updateUI run during construction returned early while skin
		// was still null.
		updateUI();

	}
	
	private void openSetupPage(boolean selected){
		// Input 1 opens the audio/tov page and every other input opens audio/inputs.
		if(panelId==InputsMainPanel.input1Id){
			SetupDialog.getInstance().showPage("audio", "tov");
		}else{
			SetupDialog.getInstance().showPage("audio", "inputs");
		}
		
	}

	private void createEqualizers() {


		// Each knob shares its band index with its kill button: 2 high, 1 mid, 0 low.
		eqPotiHigh = new PotiEQ(player,2,skinPath);
		eqKillHigh = new EQKillButton(2,player,skinPath);
		eqPotiMid = new PotiEQ(player,1,skinPath);
		eqKillMid = new EQKillButton(1,player,skinPath);
		eqPotiLow = new PotiEQ(player,0,skinPath);
		eqKillLow = new EQKillButton(0,player,skinPath);


		gainPoti = new PotiGain(player,skinPath);
		monitorPoti = new PotiMonitor(player,skinPath);
		panPoti = new PotiPan(player,skinPath);



	}

	@Override
	public void updateUI(){

		try {

			// Also covers the call made by the superclass constructor, before skin and skinPath
			// are set.
			if(skin==null){
				return;
			}

			// A missing or malformed skin element ends in the catch below, which only logs a
			// warning and leaves the panel unskinned.
			Element elemMixer = skin.getElement(skinPath);
			SkinSettings ss = new SkinSettings();
			HC_Skinning.readSkinSettings(elemMixer, ss);
			HC_Skinning.skinComponent( elemMixer, this);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.",e);
		}

	}

	/**
	 * Restores each child control from its own stored state, with the EQ kill buttons last after
	 * the knobs.
	 */
	public void readState() {
		gainPoti.readState();
		monitorPoti.readState();
		panPoti.readState();

		eqPotiHigh.readState();
		eqPotiMid.readState();
		eqPotiLow.readState();

		volumeFader.readState();
		this.monitorMuteButton.readState();

		inputOnOffButton.readState();

		eqKillHigh.readState();
		eqKillMid.readState();
		eqKillLow.readState();

	}

	/**
	 * Persists each child in the same order readState restores them.
	 */
	public void saveState() {
		gainPoti.saveState();
		monitorPoti.saveState();
		panPoti.saveState();

		eqPotiHigh.saveState();
		eqPotiMid.saveState();
		eqPotiLow.saveState();

		volumeFader.saveState();
		this.monitorMuteButton.saveState();

		inputOnOffButton.saveState();

		eqKillHigh.saveState();
		eqKillMid.saveState();
		eqKillLow.saveState();

	}

/**
 * Must be called to update the lineIns main volume.
 * It depends on the fader, the MonitorMuteButton and the InputIn_OnOff_Button values
 * to calculate its final volume
 * 
 * This method automatically starts or stops the lineIn player.
 */
	public void updateMonitoring() {
		boolean onOffIsOn = inputOnOffButton.isSelected();
		boolean monIsOn = monitorMuteButton.isSelected();
		
		// There are four cases. On with monitor plays at fader volume, unmuted. Off with monitor
		// plays at volume 0, unmuted. On without monitor plays at fader volume but muted. Both off
		// stops the player and mutes it.
		if(onOffIsOn && monIsOn){
			lineInPlayer.setVolume(volumeFader.getValueDouble());
			// start() is called only when the player is inactive, so repeated updates don't
			// restart a running input.
			if(!player.isActive()){
				lineInPlayer.start();
			}
			player.setMuted(false);
		}else if(!onOffIsOn && monIsOn){
			
			lineInPlayer.setVolume(0.0);
			if(!player.isActive()){
				lineInPlayer.start();
			}
			player.setMuted(false);
			
		}else if(onOffIsOn && !monIsOn){
			
			lineInPlayer.setVolume(volumeFader.getValueDouble());
			if(!player.isActive()){
				lineInPlayer.start();
			}
			player.setMuted(true);
			
		}else{
			lineInPlayer.setVolume(volumeFader.getValueDouble());
			lineInPlayer.stop();
			player.setMuted(true);
			// After stopping, the meter is handed null levels.
			levelMeter.setLevels(null);
		}



	}



	public int getPanelId() {
		return panelId;
	}
	/**
	 * InputsMainPanel uses this to reconfigure each strip's soundcards.
	 */
	public LineInPlayer getLineInPlayer() {
		return lineInPlayer;
	}
	public InputInOnOffButton getInputOnOffButton() {
		return inputOnOffButton;
	}
	public FaderVolume getVolumeFader() {
		return volumeFader;
	}
	
	
	
}

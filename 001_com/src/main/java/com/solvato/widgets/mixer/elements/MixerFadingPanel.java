package com.solvato.widgets.mixer.elements;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonMasterSync;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;

import java.awt.Rectangle;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;

/**
 * A fading panel for the Presset Mixer itself
 */
public class MixerFadingPanel extends FadingPanel
{
	protected Logger logger4 = Logger.getLogger(getClass().getName());
	
	/**
	 * Create new instance
	 * @param isCopyInstance whether this panel is a copy instance
	 */
	public MixerFadingPanel(boolean isCopyInstance)
	{
		super(isCopyInstance);
	}
	
	/**
	 * Constructor object handling
	 * Create new instance by calling this method, because FadingPanel is a Singleton
	 * @return FadingPanel instance
	 */
	public static FadingPanel getInstance2()
	{
		// This returns whatever instance FadingPanel already holds. A MixerFadingPanel is created
		// only when none exists yet.
		if (instance == null) instance = new MixerFadingPanel(false);
		return instance;
	}
	
	@Override
	protected MiddleConsolePanelSkinSettings getSkinSettings()
	{
		// These are the switchable settings, matching the mixer/switchable_panel skin path used by
		// the non-copy preset buttons.
		return switchableSkinSettings;
	}

	@Override
	public void initComponents()
	{		
		//panel->absolute layout
		setOpaque(false);
		// The layout is absolute, so children get their bounds from their own skinning.
		setLayout(null);
		
		displayComponent = FadingDisplayComponent.getInstance();
		add(displayComponent);
		
		//create button group
		ButtonGroup fadingGroup = new ButtonGroup();
		
		//X fading button
		presetButtonX = new FadingPresetsButton(false,
				0,
				"mixer,b_fpx",
				"fpx", FadingPresetsButton.FADING_MODE_X_ID);
		// The group keeps selection exclusive, and copy buttons follow through the shared models.
		fadingGroup.add(presetButtonX);
		add(presetButtonX);

		//T fading button
		presetButtonT = new FadingPresetsButton(false,
				1,
				"mixer,b_fpt",
				"fpx", FadingPresetsButton.FADING_MODE_T_ID);
		fadingGroup.add(presetButtonT);
		add(presetButtonT);
		
		//K fading button
		presetButtonK = new FadingPresetsButton(false,
				3,
				"mixer,b_fpk",
				"fpk", FadingPresetsButton.FADING_MODE_K_ID);
		fadingGroup.add(presetButtonK);
		add(presetButtonK);
		
		//Cross
		presetButtonC = new FadingPresetsButton(false,
				2,
				"mixer,b_fpc",
				"fpc", FadingPresetsButton.FADING_MODE_C_ID);
		//show cross fading only if permitted
		if(PlayerFmod4.hasPermission(10))
		{
			fadingGroup.add(presetButtonC);
			add(presetButtonC);
		}		
		
		//time slider
		durationSlider = new FadingDurationSlider(false);
		add(durationSlider);
		
		//autoDJ button
		autoDjButton = new ButtonAutoDJ(false);
		add(autoDjButton);
		
		//create AutoSync button, but leave it hidden
		ButtonMasterSync cb_autoSync = new ButtonMasterSync(false);
		cb_autoSync.setOpaque(true);
		cb_autoSync.setVisible(false);
		cb_autoSync.setBounds(new Rectangle(70, 98, 20, 20));
		add(cb_autoSync);
		
		nextButton = new ButtonNext(null, false);
		add(nextButton);
		
		//TalkOver button
		talkOverButton = new ButtonTalkOver(false);
		add(talkOverButton);
	}
}

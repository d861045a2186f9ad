/*
 * A toggle button that picks one fading mode. Every instance built with the same known skin ID
 * shares one static toggle model, so a mixer button and its copy select and deselect together.
 * Only the non-copy instance reacts to selection: it applies its mode through FadingMode and
 * stores it in the system preferences. The copy flag also picks which skin path the button reads
 * its look from.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public class FadingPresetsButton extends SoundPlayerToggleButton
{	
	private int fadingMode;
	
	//we need to add a shared model to link JToggleButton instances
	//to get an AbstractButton with a ToggleButtonModel
	private static DefaultButtonModel buttonModelX = new JToggleButton.ToggleButtonModel();
	private static DefaultButtonModel buttonModelT = new JToggleButton.ToggleButtonModel();
	private static DefaultButtonModel buttonModelK = new JToggleButton.ToggleButtonModel();
	private static DefaultButtonModel buttonModelC = new JToggleButton.ToggleButtonModel();
	
	public static final String FADING_MODE_X_ID = "fadingModeX";
	public static final String FADING_MODE_T_ID = "fadingModeT";
	public static final String FADING_MODE_K_ID = "fadingModeK";
	public static final String FADING_MODE_C_ID = "fadingModeC";
	
	private boolean copyInstance;
	
	public FadingPresetsButton(boolean isCopyInstance, int mode, String i18N, String actionName, String skinID)
	{
		super(i18N, actionName);

		copyInstance = isCopyInstance;
		
		// skinID must be non-null because equals is called on it. An ID outside these four keeps
		// the button's own model, so that button is not linked to any other.
		if(skinID.equals(FADING_MODE_X_ID)) setModel(buttonModelX);
		else if(skinID.equals(FADING_MODE_K_ID)) setModel(buttonModelK);
		else if(skinID.equals(FADING_MODE_T_ID)) setModel(buttonModelT);
		else if(skinID.equals(FADING_MODE_C_ID)) setModel(buttonModelC);
		
		addItemListener(this);
		
		useNewSkinCall = true;

		if(isCopyInstance)
			skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='" + skinID + "']");
		else
			skinItNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='" + skinID + "']");
		
		fadingMode = mode;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// A copy shares its model with the mixer button, so it gets the same selection events;
		// returning here means the mode is applied and saved only once.
		if(copyInstance)
			return;
		
		// Only SELECTED counts. The DESELECTED event from the button the group turns off does
		// nothing.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			FadingMode.getInstance().applyMode(fadingMode);
			SystemPreferences.getInstance().setMixerFadingMode(fadingMode);
		}
	}
	
	@Override
	public String getObservableUIComponentType() {
		return null;
	}
	
	@Override
	public String getObservableUIComponentID() {
		return "button.fading_presets";
	}
}

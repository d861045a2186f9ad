/*
 * Toggle button for one fading preset: linear, T, custom or constant power. Buttons whose skinID
 * names the same preset share one static model, so a main panel button and its copy show the same
 * selection. When a main button becomes selected, it sets FadingMode.mode, puts the preset's lines
 * into both fading display components and saves the mode in the preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public class FadingPresetsButton extends SoundPlayerToggleButton
{
	private int mode;
	/**
	 * One model per preset; a button whose skinID is none of the four names keeps its own model.
	 */
	private static DefaultButtonModel modelX, modelT, modelK, modelC;
	
	private boolean isCopyInstance; 
	
	
    static
    {
        modelX = new JToggleButton.ToggleButtonModel();
        modelT = new JToggleButton.ToggleButtonModel();
        modelK = new JToggleButton.ToggleButtonModel();
        modelC = new JToggleButton.ToggleButtonModel();
    }
	
	public FadingPresetsButton (final boolean isCopyInstance, final int mode, final String i18N, final String actionName, final String skinID)
	{
	    super(i18N, actionName);
	    
		this.isCopyInstance = isCopyInstance;
		
		// Because the model is shared, selecting a copy button also fires item events on the main
		// button, which then applies the mode.
		if (skinID.equals("fadingModeX"))
		    this.setModel(modelX);
		else if (skinID.equals("fadingModeK"))
		    this.setModel(modelK);
		else if (skinID.equals("fadingModeT"))
		    this.setModel(modelT);
		else if (skinID.equals("fadingModeC"))
		    this.setModel(modelC);
		    
		this.addItemListener(this);
			
		this.useNewSkinCall = true;
		
		// Copy buttons take their skin from the widget skin tree, and main buttons from the mixer
		// panel tree.
		if (isCopyInstance)
		    skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='"+skinID+"']");
		else
		    skinItNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='"+skinID+"']");
		
		this.mode = mode;
	}	
	
	@Override
	public void itemStateChanged(final ItemEvent e) 
	{
		FadingMode fadingModeInstance;
		
		// only the main component changes the fading mode;
		// the copy instance only displays the selected mode
		
		if (!this.isCopyInstance)
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				fadingModeInstance = FadingMode.getInstance();
				fadingModeInstance.mode = this.mode;
				
				switch (this.mode)
				{ 
					case 0: // linear
		                // The main and copy display components get the same lines in every case,
		                // so the two views stay in step.
		                FadingDisplayComponent.getInstance().line1.setLine( 0, 0, 100, 50 );
		                FadingDisplayComponent.getInstance().line2.setLine( 100, 0, 0, 50 );
		                
		                FadingDisplayComponent.getCopyInstance().line1.setLine( 0, 0, 100, 50 );
		                FadingDisplayComponent.getCopyInstance().line2.setLine( 100, 0, 0, 50 );
		                break;
		                
					case 2: // custom
						byte[] points;
						
						// The stored custom lines come back as four bytes each, and values in
						// 0..100 convert to int unchanged.
						points = SystemPreferences.getInstance().getLeftCustomFadingLine();
						fadingModeInstance.leftX1 = points[0];
						fadingModeInstance.leftY1 = points[1];
						fadingModeInstance.leftX2 = points[2];
						fadingModeInstance.leftY2 = points[3];
						
						points = SystemPreferences.getInstance().getRightCustomFadingLine();
						fadingModeInstance.rightX1 = points[0];
						fadingModeInstance.rightY1 = points[1];
						fadingModeInstance.rightX2 = points[2];
						fadingModeInstance.rightY2 = points[3];
						
						FadingDisplayComponent.getInstance().line1.setLine(fadingModeInstance.leftX1, fadingModeInstance.leftY1, fadingModeInstance.leftX2, fadingModeInstance.leftY2);
						FadingDisplayComponent.getInstance().line2.setLine(fadingModeInstance.rightX1, fadingModeInstance.rightY1, fadingModeInstance.rightX2, fadingModeInstance.rightY2);
						
						FadingDisplayComponent.getCopyInstance().line1.setLine(fadingModeInstance.leftX1, fadingModeInstance.leftY1, fadingModeInstance.leftX2, fadingModeInstance.leftY2);
						FadingDisplayComponent.getCopyInstance().line2.setLine(fadingModeInstance.rightX1, fadingModeInstance.rightY1, fadingModeInstance.rightX2, fadingModeInstance.rightY2);
						
						break;
					
					case 3:
						// Constant power: both lines start at x 50 on the top edge and fall to
						// opposite bottom corners.
						FadingDisplayComponent.getInstance().line1.setLine(50, 0, 100, 50);
		                FadingDisplayComponent.getInstance().line2.setLine(50, 0, 0, 50);
		                
		                FadingDisplayComponent.getCopyInstance().line1.setLine(50, 0, 100, 50);
		                FadingDisplayComponent.getCopyInstance().line2.setLine(50, 0, 0, 50);
		                break;
							
					case 1: // T
						// T mode: both lines are vertical at x 50.
						FadingDisplayComponent.getInstance().line1.setLine( 50, 0, 50, 50 );
		                FadingDisplayComponent.getInstance().line2.setLine( 50, 0, 50, 50 );
		                
		                FadingDisplayComponent.getCopyInstance().line1.setLine( 50, 0, 50, 50 );
		                FadingDisplayComponent.getCopyInstance().line2.setLine( 50, 0, 50, 50 );
						break;
				}
				
				// The mode is saved only when a main button is selected; deselection events change
				// nothing.
				SystemPreferences.getInstance().setMixerFadingMode(this.mode);
			}
		}
	}

	
	@Override
	public String getObservableUIComponentType()
	{
		return null;
	}

	
	@Override
	public String getObservableUIComponentID()
	{
		return "button.fading_presets";
	}
}

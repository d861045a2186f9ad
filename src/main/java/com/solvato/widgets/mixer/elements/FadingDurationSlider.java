/*
 * Slider for the fading duration, which it reads from and writes to the preferences as a double
 * from 0 to 20, shown with an s suffix. Every instance uses one static range model, so all sliders
 * move together, and each value change saves the preference and notifies observable-slider
 * listeners.
 */
package com.solvato.widgets.mixer.elements;

import com.bley.java.lang.Lang_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.ui.UMSliderDouble;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FadingDurationSlider extends UMSliderDouble implements ChangeListener
{
	private String ttText;
	private boolean isCopyInstance = false;
	
	/**
	 * Every constructor installs this one model, so range settings made by any instance apply to
	 * all of them.
	 */
	private static BoundedRangeModel sharedRangeModel;
	
	static
	{
		sharedRangeModel = new DefaultBoundedRangeModel();
	}
	
	public FadingDurationSlider()
	{
		super(null);
		
			this.setModel(sharedRangeModel);
		
		ValuePainterManager.getInstance().registerComponent(this);
		
        this.setMinimum(0);
        this.setMaximum(20.0);
        
        this.setOpaque(false);
        
        this.setMajorTickSpacingDouble(0.5);
        this.setMinorTickSpacingDouble(0.1);
        
        this.setPaintTrack(false);
        
        this.setFocusable(false);
        
        // The stored value is loaded before the change listener is added at the end, so this first
        // setValue is not saved back.
        readState();

		ttText = SwingFactory_HC.getInstance().createMessageNew("mixer/slider[@id='fading_duration']/tt") + ": ";
        
		skinID = "widgets/widget[@id='fading']/fadingpanel/slider[@id='fadingDuration']";
		this.applySkin();
		
        this.addChangeListener(this);
 	}
	
	
	@Override
	public String getToolTipText()
	{
		return getValueString();
	}

    @Override
    public String getValueString ()
    {
        // The tooltip is the localised label, then the value passed through Lang_HC.round with 2,
        // then s.
        final double v = Lang_HC.round(getValueDouble(), 2);
		return  ttText + String.valueOf(v) + "s";
    }
	
	@Override
	public void readState()
	{
		this.setValue(SystemPreferences.getInstance().mixer_getFadingDurationDouble());
	}

	@Override
	public void saveState()
	{
		SystemPreferences.getInstance().mixer_setFadingDuration(this.getValueDouble());
	}

	
	@Override
	public void stateChanged(ChangeEvent e)
	{
		if (!this.isCopyInstance)
			saveState();

		this.notifyObservableSliderListeners();
	}


    @Override
    public void setValueCenter()
    {
        // Resets to 4.0, which is not the middle of the 0..20 range.
        this.setValue(4.0);
    }

    
	@Override
	public String getObservableUIComponentID()
	{
		
		return UMComponentTypeEnum.MIXER_FADER_FADINGDURATION.getType();
	}


	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MIXER_FADER_FADINGDURATION.getObservableUIComponentType();
	}


	@Override
	public void simulateButtonDown()
	{
		logger.info("not yet implemented");
	}


	@Override
	public void simulateButtonUp()
	{
		logger.info("not yet implemented");
	}
}

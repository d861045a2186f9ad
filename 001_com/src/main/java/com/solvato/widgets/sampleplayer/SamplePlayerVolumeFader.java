/*
 * Runs a horizontal slider from 0 to 100 that sets the volume of one sample player widget and
 * keeps that volume in SystemPreferences. The constructor sets the range and skin first, then adds
 * the slider as its own change listener, then registers it with ObservableRegistry. After that,
 * every value change pushes the value to the widget and then notifies slider listeners. readState
 * and saveState move the integer value to and from SystemPreferences. The tooltip shows the value
 * in dB after a localized prefix. Two widget IDs pick the observable ID and type this fader
 * reports.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.ObservableRegistry;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.HC_UI;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The VolumeFader of the Player. Extends UMSliderInt
 *
 */
public class SamplePlayerVolumeFader extends UMSliderInt implements ChangeListener {
	protected SkinSettings skinSettings = new SkinSettings(
			"widgets/widget[@id='sampleplayer']/slider[@id='volume']");
	private String tooltipPrefix;
	
	private SamplerPlayerWidget_AC samplerPlayerWidget;
	
    /**
     * Intitalsiation of the Volumefader
     * Maximum Value = 100,minimumValue=0
     * Scaling and other Components
     * @param samplePlayerCard
     */
	public SamplePlayerVolumeFader(SamplerPlayerWidget_AC samplePlayerCard) {

		super(null);
		
		// stateChanged skips the widget when this is null, but both observable getters call
		// getWidgetID on it directly, so they need a non-null widget.
		this.samplerPlayerWidget=samplePlayerCard;

		// ######### UML Component initilaisation ###########
		ValuePainterManager.getInstance().registerComponent(this);
		
		// Setup runs before addChangeListener, so the change events fired by these setters never
		// push a volume to the widget.
		setMinimum(0);
		setMaximum(100);
		setOrientation(JSlider.HORIZONTAL);
		setOpaque(false);
		setMajorTickSpacing(10);
		setMinorTickSpacing(1);

		setOpaque(false);
		setPaintTrack(false);

		this.setFocusable(false);

		// The prefix is built once here with ": " appended, so the tooltip does not follow later
		// message changes.
		this.tooltipPrefix = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/slider[@id='sampler_volume']/tt")
		  		  + ": ";

		applySkin();

		addChangeListener(this);
		
		ObservableRegistry.getInstance().register(this);

	}

    
	protected SkinSettings getSkinSettings() {
		return skinSettings;
	}

	
	protected void applySkin() {

		super.loadSkin(this.getSkinSettings().elementID);

	}
	
	@Override
    public String getToolTipText(){
	    return getValueString();
	}

    
	/**
	 * Returns the value as string in DB
	 */
	@Override
	public String getValueString() {
		this.getValue();

		// The 0–100 value becomes a factor of 0.0–1.0; for example, 50 gives 0.5, which
		// convertFactorToDB turns into the dB text.
		return this.tooltipPrefix
				+ HC_UI.convertFactorToDB(this.getValue() / 100.0);
	}
	/**
	 * Just sets the UI property Values
	 */
	@Override
	public void readState() {
		// If the stored volume differs from the current value, setValue fires stateChanged, so
		// restoring also sets the widget volume and notifies listeners.
		this.setValue(SystemPreferences.getInstance().getSamplePlayerVolume());
	}
    /**
     * Saves the Volume of the SamplePlayer
     */
	@Override
	public void saveState() 
	{		
		SystemPreferences.getInstance().setSamplePlayerVolume(this.getValue());	
	}
    /**
     * Sets the VolumeFaderSlider for SamplePlayer Audio Stream
     */
	@Override
	public void stateChanged(ChangeEvent e)
	{
        if (samplerPlayerWidget != null)
        {
        	// Both branches pass the int value 0–100, widened to double; a video widget is cast
        	// first so its own setVolume is called.
        	if( samplerPlayerWidget instanceof VideoSamplePlayerWidget){
        		VideoSamplePlayerWidget videowidget = (VideoSamplePlayerWidget) samplerPlayerWidget;
        		videowidget.setVolume(getValue());
        	}else{
        		this.samplerPlayerWidget.setVolume(getValue());
        	}
        
        }	
        // Runs even when no widget is set, so listeners still hear every change.
        notifySliderListeners();
	}
	
	@Override
	public void setValueCenter()
	{
		// The "center" position is 100, the maximum of the range, which is full volume.
		setValue(100);		
	}
	
	@Override
	public void updateUI()
	{
		// Reapplies only once a skin exists, and does not call super.updateUI.
		if (skin!=null) applySkin(); 	
		
	}

	
	/**
     * Depending on the PlayerId the ConponentID is delivered
     */
	@Override
	public String getObservableUIComponentID() 
	{
		String observableUIComponentID="";
		// "sampleplayer1" and "sampleplayer2" map to the two fader enum entries; any other ID
		// returns an empty string.
		if(samplerPlayerWidget.getWidgetID().equals("sampleplayer1")){
			observableUIComponentID=UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType();
		}
		if(samplerPlayerWidget.getWidgetID().equals("sampleplayer2")){
			observableUIComponentID=UMComponentTypeEnum.SAMPLEPLAYER2_FADER_VOLUME.getType();
		}
		return observableUIComponentID;
		
	}

	@Override
	public String getComponentState() {
		// Always null; this fader reports no component state string.
		return null;
	}
	
	/**
	 * Depending on the PlayerID the UMComponentType is returned
	 */
	@Override
	public String getObservableUIComponentType() {		 
		String observableUIComponentType="";
		if(samplerPlayerWidget.getWidgetID().equals("sampleplayer1")){
			observableUIComponentType=UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getObservableUIComponentType();
		}
		if(samplerPlayerWidget.getWidgetID().equals("sampleplayer2")){
			observableUIComponentType=UMComponentTypeEnum.SAMPLEPLAYER2_FADER_VOLUME.getObservableUIComponentType();
		}
		return observableUIComponentType;
	}

	@Override
	public void simulateButtonDown() {
		logger.info("not yet implemented");
	}

	@Override
	public void simulateButtonUp() {
		logger.info("not yet implemented");
	}

}

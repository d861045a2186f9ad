/*
 * A slider for the fading duration in seconds, from 0 to 20, backed by one model shared by every
 * instance. It loads its value from SystemPreferences when built. After that, each change writes
 * the value back and notifies slider listeners. Its tooltip shows a localized prefix and the value
 * followed by "s".
 */
package com.solvato.widgets.mixer.elements;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.ui.UMSliderDouble;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FadingDurationSlider extends UMSliderDouble implements ChangeListener {

    private String tooltipPrefix;
    private boolean ignoreChanges = false;
    
    /**
     * Static, so all duration sliders move together and show one value.
     */
    private static BoundedRangeModel sharedModel = new DefaultBoundedRangeModel();

    public FadingDurationSlider(boolean copy_t) {
        super(null);
        // The shared model must be set before the range and value, so they are applied to it.
        setModel(sharedModel);
        ValuePainterManager.getInstance().registerComponent(this);
        setMinimum(0);
        setMaximum(20.0);
        setOpaque(false);

        setMajorTickSpacingDouble(0.5);
        setMinorTickSpacingDouble(0.1);
        setPaintTrack(false);
        setFocusable(false);

        // The stored duration is loaded before the change listener is added, so this first
        // setValue does not write the value back to preferences.
        readState();
        
        tooltipPrefix = SwingFactory_HC.getInstance().createMessageNew("mixer/slider[@id='fading_duration']/tt") + ": ";
        elementName = "widgets/widget[@id='fading']/fadingpanel/slider[@id='fadingDuration']";
        loadSkin();
        
        addChangeListener(this);
    }

    @Override
    public String getToolTipText() {
        // The tooltip follows the live value on every request instead of being fixed text.
        return getValueString();
    }

    @Override
    public String getValueString() {
     	double v1 = getValueDouble();
		// The value passes through Lang_HC.round with 2 as its precision before being shown with
		// the prefix and "s".
		double v2 = com.bley.java.lang.Lang_HC.round(v1, 2);
    	return tooltipPrefix + String.valueOf(v2) + "s";    	
    }

    @Override
    public void readState() {
        setValue(SystemPreferences.getInstance().mixer_getFadingDurationDouble());
    }

    @Override
    public void saveState() {
        SystemPreferences.getInstance().mixer_setFadingDuration(getValueDouble());
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Changes are saved unless ignoreChanges is set; slider listeners are notified either way.
        if (!ignoreChanges) {
            saveState();
        }
        notifySliderListeners();        
    }

    @Override
    public void setValueCenter() {
        // The centre value is 4.0 seconds, not the middle of the 0..20 range.
        setValue(4.0);
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_FADINGDURATION.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_FADINGDURATION.getObservableUIComponentType();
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

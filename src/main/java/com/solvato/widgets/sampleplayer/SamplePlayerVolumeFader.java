/*
 * Implements a skinned horizontal volume fader for a sample player, working on a 0 to 100 scale.
 * Each change is pushed to the owning widget and then to the fader's observable listeners.
 * readState and saveState move the value to and from the sample player volume preference. The
 * tooltip shows the value converted to decibels. The fader's observable ID and type depend on the
 * owning widget's ID.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.HC_UI;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SamplePlayerVolumeFader extends UMSliderInt implements ChangeListener {

    /**
     * The skin element ID passed to skinIt whenever the skin is applied.
     */
    protected  SkinSettings skinSettingsPlaylistMode = new SkinSettings("widgets/widget[@id='sampleplayer']/slider[@id='volume']");
    /**
     * The localized tooltip prefix with ": " appended, built once in the constructor.
     */
    private String ttText;
    private SamplerPlayerWidget_AC samplePlayerCard;
    public SamplePlayerVolumeFader(SamplerPlayerWidget_AC samplePlayerCard) {
        super(null);
        this.samplePlayerCard = samplePlayerCard;
        ValuePainterManager.getInstance().registerComponent(this);
        setMinimum(0);
        setMaximum(100);
        setOrientation(SwingConstants.HORIZONTAL);
        setOpaque(false);
        setMajorTickSpacing(10);
        setMinorTickSpacing(1);
        setOpaque(false);
        setPaintTrack(false);
        setFocusable(false);
        // The prefix is fixed at construction, so a later language change does not update it.
        ttText = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/slider[@id='sampler_volume']/tt") + ": ";
        applySkin();
        // The listener is added after the range and skin are set, so setting them up does not
        // reach the widget.
        addChangeListener(this);
        // Registered last, once configuration is complete.
        ObservableUIComponentsManager.getInstance().addObservableUIComponent(this);
    }

    private void applySkin() {
        super.skinIt(skinSettingsPlaylistMode.elementID);
    }

    @Override
    public String getToolTipText() {
        return getValueString();
    }

    @Override
    public String getValueString() {
        getValue();
        // Divides by 100.0 to turn the slider position into a factor, so 50 becomes 0.5 before the
        // decibel conversion.
        return ttText + HC_UI.convertFactorToDB(getValue() / 100.0);
    }

    @Override
    public void readState() {
        // Reads the stored value unscaled and uses it directly as the 0 to 100 slider value.
        setValue(SystemPreferences.getInstance().getSamplePlayerVolume());
    }

    @Override
    public void saveState() {
        SystemPreferences.getInstance().setSamplePlayerVolume(getValue());
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        if (samplePlayerCard != null) {
            // A video sample player takes the value as a double through setSlotVolume; other widgets
            // get the int through setVolume. With no widget, observers are still notified.
            if (samplePlayerCard instanceof VideoSamplePlayerWidget) {
                final VideoSamplePlayerWidget samplePlayerCard = (VideoSamplePlayerWidget) this.samplePlayerCard;
                samplePlayerCard.setSlotVolume((double) getValue());
            }
            else
                samplePlayerCard.setVolume(getValue());
        }
        notifyObservableSliderListeners(); // notify the registered observable listeners of this slider/fader
    }

    @Override
    public void setValueCenter() {
        // Sets the fader to its maximum of 100, which is a factor of 1.0 in getValueString.
        setValue(100);
    }

    @Override
    public void updateUI() {
        // JSlider's constructor calls updateUI, and this override reapplies the skin only once
        // umSkin is non-null; it does not call super.updateUI.
        if(umSkin != null) {
            applySkin();
        }
    }

    @Override
    public String getObservableUIComponentID() {
        String observableUIComponentID = "";
        // Only the widget IDs "sampleplayer1" and "sampleplayer2" map to a component type; any
        // other ID returns the empty string.
        if(((UMWidget_AC)samplePlayerCard).getWidgetID().equals("sampleplayer1"))
            observableUIComponentID =  UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType();
        if(((UMWidget_AC)samplePlayerCard).getWidgetID().equals("sampleplayer2"))
            observableUIComponentID =  UMComponentTypeEnum.SAMPLEPLAYER2_FADER_VOLUME.getType();

        return observableUIComponentID;
    }

    @Override
    public String getComponentState() {
        return null;
    }

    public String getObservableUIComponentType() {
        String observableUIComponentType = "";
        // Uses the same ID mapping as getObservableUIComponentID, so the ID and the type always
        // come from the same enum constant.
        if(((UMWidget_AC)samplePlayerCard).getWidgetID().equals("sampleplayer1"))
            observableUIComponentType = UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getObservableUIComponentType();
        if(((UMWidget_AC)samplePlayerCard).getWidgetID().equals("sampleplayer2"))
            observableUIComponentType = UMComponentTypeEnum.SAMPLEPLAYER2_FADER_VOLUME.getObservableUIComponentType();

        return observableUIComponentType;
    }

    public void simulateButtonDown() {
        logger.info("not yet implemented");
    }

    public void simulateButtonUp() {
        logger.info("not yet implemented");
    }
}

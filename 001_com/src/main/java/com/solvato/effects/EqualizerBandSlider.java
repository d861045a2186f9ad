/*
 * Slider for one master equalizer band, holding 0..10000 with 5000 as the neutral centre and
 * showing values as -15 to +15 dB. The constructor sets range and ticks, registers with the
 * ValuePainterManager, applies the skin and attaches a SliderMouseHandler for clicks and drags.
 * loadSkin reads the skin's XML element and builds the slider UI, either by reflection from a
 * configured class or as UMSliderUIPaint. It then configures track, thumb and orientation from
 * attributes and installs the UI. updateUI repeats this whenever a skin exists.
 */
package com.solvato.effects;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.model.AbstractPlayer;
import com.solvato.ui.SliderMouseHandler;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.ui.UMSliderUI;
import com.solvato.widgets.ui.UMSliderUIPaint;

import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.logging.Level;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class EqualizerBandSlider extends UMSliderInt implements ChangeListener {

    /**
     * Every band uses this same skin element, so all bands share one look and size.
     */
    private String xmlPath = "master_effects/equalizer/slider[@id='mastereq']";
    private int bandIndex;

    public EqualizerBandSlider(AbstractPlayer model, int band) {
        super(model);
        this.bandIndex = band;
        ValuePainterManager.getInstance().registerComponent(this);
        setMinimum(0);
        setMaximum(10000);
        setOpaque(false);
        setMajorTickSpacing(1000);
        setMinorTickSpacing(100);
        setOpaque(false);
        setPaintTrack(false);
        // 5000 is the centre of 0..10000 and reads as 0.0 dB in getValueString.
        setValue(5000);    
        setFocusable(false);
        // If no skin is loaded this only logs a warning, and the default slider UI remains.
        this.loadSkin(xmlPath);
        addChangeListener(this);
      
        SliderMouseHandler mouseHandler = new SliderMouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        

    }

    public String getObservableUIComponentID() {
        return null;
    }

    public String getComponentState() {
        return null;
    }

    public String getObservableUIComponentType() {
        return null;
    }

    public void updateUI() {
        super.updateUI();
        // super.updateUI installs the standard look-and-feel delegate, so the skinned UI has to be
        // rebuilt afterwards.
        if (skin != null) {
            this.loadSkin(xmlPath);
        }
    }

    public void readState() {
    }

    public void saveState() {
    }

    @Override
    protected void loadSkin(String tags) {
        // The tag is remembered even when no skin exists yet, before the early return.
        skinTag = tags;
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        try {
            UMSliderUI umSliderUI = null;

            Element elemPitch = skin.getElementNew(tags);
            
            // A missing element leaves the current UI untouched.
            if (elemPitch == null) {
                return;
            }
            Element elemSettings = elemPitch.getChild("settings");
            String cls = elemSettings.getAttributeValue("class");
            // A non-empty class attribute names a UMSliderUI subclass that needs a public
            // constructor taking a JSlider; reflection errors are only logged.
            if (cls != null && cls.length() > 0) {
                try {
                    Class pitchUIClass = Class.forName(cls);
                    Constructor constructor = pitchUIClass.getConstructor(
                            JSlider.class);
                    umSliderUI = (UMSliderUI) constructor.newInstance(
                            new Object[]{this});
                } catch (Exception e) {
                    logger.warning(e.getMessage());
                }

            } else {

                umSliderUI = new UMSliderUIPaint(this);
            }
            Element elemTrack = elemPitch.getChild("track");
            String trackModes = elemTrack.getAttributeValue("mode");
            // In paint mode the slider is pinned to the settings width and height by making
            // minimum, maximum and preferred size equal. A non-numeric attribute throws
            // DataConversionException, which the outer catch logs, and setUI is then skipped.
            if (trackModes.equals("paint")) {
                umSliderUI.setTrackMode("paint");
                int width = elemSettings.getAttribute("width").getIntValue();
                int height = elemSettings.getAttribute("height").getIntValue();
                setSize(width, height);
                setMinimumSize(getSize());
                setMaximumSize(getSize());
                setPreferredSize(getSize());
            } else if (trackModes.equals("images")) {
                umSliderUI.setTrackMode("images");
                Element elemTrackImages = elemTrack.getChild("images");
                // Images mode resolves the normal and focus track images through the skin's
                // resource lookup.
                umSliderUI.setTrackURL(skin.getResource(elemTrackImages.getAttributeValue(
                        "normal")));
                umSliderUI.setTrackFocusURL(skin.getResource(elemTrackImages.getAttributeValue(
                        "focus")));
            } else {
                umSliderUI.setTrackMode("paint");// default
            }
            Element elemThumb = elemPitch.getChild("thumb");
            String thumbModes = elemThumb.getAttributeValue("mode");
            if (thumbModes.equals("paint")) {
                umSliderUI.setThumbMode("paint");
            } else if (thumbModes.equals("images")) {
                umSliderUI.setThumbMode("images");
                Element elemThumbImages = elemThumb.getChild("images");
                umSliderUI.setThumbURL(skin.getResource(elemThumbImages.getAttributeValue(
                        "normal")));
                umSliderUI.setThumbFocusURL(skin.getResource(
                        elemThumbImages.getAttributeValue("focus")));
            } else {
                umSliderUI.setThumbMode("paint");// default
            }

            // Orientation defaults to vertical; only the exact value "horizontal" switches it.
            String orientation = elemSettings.getAttributeValue("orientation");
            if (orientation == null) {
                setOrientation(JSlider.VERTICAL);
            } else if (orientation.equals("horizontal")) {
                setOrientation(JSlider.HORIZONTAL);
            } else {
                setOrientation(JSlider.VERTICAL);
            }
            this.setUI(umSliderUI);
        } catch (DataConversionException e) {
            logger.log(Level.WARNING, "", e);
        }

    }

    public String getToolTipText() {
        return "";
    }

    public String getValueString() {

        double v1 = getValue();
        // Maps 0..10000 linearly to -15..+15 dB. For example, 2500 gives 30*2500/10000 = 7.5,
        // minus 15 = -7.5, shown as "-7.5 dB" after rounding to two decimals.
        v1 = 30 * (double) v1 / 10000;
        v1 -= 15;

        double v2 = Lang_HC.round(v1, 2);
        return String.valueOf(v2) + " dB";
    }

    /**
     * Wird aktuell noch nicht benötigt.
     * 
     * @param e {@link ChangeEvent}
     */
    public void stateChanged(ChangeEvent e) {

    }

    /**
     * Returns the slider to the 0 dB position.
     */
    public void setValueCenter() {
        this.setValue(5000);
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }

    public void simulateButtonDown() {
        logger.info("not yet implemented");
    }

    public void simulateButtonUp() {
        logger.info("not yet implemented");
    }

}

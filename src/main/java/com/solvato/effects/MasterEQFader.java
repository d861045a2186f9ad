/*
 * A slider for one band of the master equalizer, with an integer range of 0 to 10000 that starts
 * at the centre value 5000. Its look comes from a skin XML element. skinIt reads the settings,
 * track and thumb children, builds a UMSliderUI by reflection or falls back to the paint UI, sets
 * the track and thumb modes, images, size and orientation, and then installs that UI. updateUI
 * reruns skinIt, and getValueString maps the raw value to a ±15 dB label.
 */
package com.solvato.effects;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.model.Player_IF;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.ui.UMSliderUI;
import com.solvato.widgets.ui.UMSliderUIPaint;

import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.logging.Level;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class MasterEQFader extends UMSliderInt implements ChangeListener {
	/**
	 * Selector for this slider's skin element; updateUI uses it again when reskinning.
	 */
	private String skinTags = "master_effects/equalizer/slider[@id='mastereq']";

	/**
	 * Band index supplied by the caller when the fader is created.
	 */
	private int band;

	public MasterEQFader(Player_IF player, int band) {
		super(player);
		this.band = band;

		// ValuePainterManager is necessary for tooltip text
		ValuePainterManager.getInstance().registerComponent(this);

		// A 0–10000 range makes 5000 the centre, which getValueString reports as 0 dB.
		setMinimum(0);
		setMaximum(10000);

		setOpaque(false);
		setMajorTickSpacing(1000); // Auflösung der Skala
		setMinorTickSpacing(100);
		setOpaque(false); // background color
		setPaintTrack(false);
		setValue(5000);
		setFocusable(false); // disable to focus slider (keyboard)

		skinIt(skinTags);

		addChangeListener(this);

		// One listener instance receives both the mouse and the mouse-motion events.
		SkinningElementsMotionListener l = new SkinningElementsMotionListener(this);
		addMouseListener(l);
		addMouseMotionListener(l);
	}

	@Override
	public void readState() {
	}

	@Override
	public void saveState() {
	}

	@Override
	public void updateUI() {
		super.updateUI();

		// super.updateUI installs a default UI; when a skin is loaded, skinIt replaces it with the
		// skinned UI again.
		if (umSkin!=null) skinIt(skinTags);
	}

	@Override
	public void skinIt(String elmTag) {
		// The tag is stored before the skin check, so it is kept even when no skin is loaded.
		this.skinElementTags = elmTag;

		if (umSkin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		try {
			UMSliderUI umSliderUI = null;

			Element eElement;
			// If the skin has no such element, the current UI is kept unchanged.
			if ((eElement = umSkin.getElementNew(elmTag)) == null)
				return;

			Element eSettings = eElement.getChild("settings");

			String className = eSettings.getAttributeValue("class");
			// The class attribute names a UMSliderUI subclass with a public (JSlider) constructor,
			// created by reflection. Failures are logged and the paint UI is used instead.
			if (className != null && className.length() > 0) {
				try {
					Class c = Class.forName(className);
					Constructor ctor = c.getConstructor(new Class[]{
							JSlider.class});

					umSliderUI = (UMSliderUI) ctor.newInstance(new
							Object[]{this});
				} catch (Exception e) {
					logger.warning(e.getMessage());
					umSliderUI = new UMSliderUIPaint(this);
				} // catch
			} else {
				umSliderUI = new UMSliderUIPaint(this);
			}

			Element osettings;
			Element eTrack = eElement.getChild("track");
			// In paint mode the settings width and height fix the size: minimum, maximum and
			// preferred are all set to it, so layouts cannot stretch the slider (for example 20 by
			// 150).
			if ((osettings = eTrack).getAttributeValue("mode").equals("paint")) {
				umSliderUI.setModeTrack("paint"); // String setzten wie das Slidererscheinen soll, das Model.
				int ow = eSettings.getAttribute("width").getIntValue();
				int oh = eSettings.getAttribute("height").getIntValue();
				setSize(ow, oh);
				setMinimumSize(this.getSize());
				setMaximumSize(this.getSize());
				setPreferredSize(this.getSize());
			} else if (osettings.getAttributeValue("mode").equals("images")) {
				osettings = eTrack;
				umSliderUI.setModeTrack("images");
				Element images = eTrack.getChild("images");
				// Images mode loads a normal and a focus track image, each resolved through the
				// skin's resources.
				umSliderUI.setPitchTrackURL(umSkin.getResource(images.getAttributeValue("normal")));
				umSliderUI.setPitchTrackFocusURL(umSkin.getResource(images.getAttributeValue("focus")));
			} else
				umSliderUI.setModeTrack("paint");

			Element eThumb = eElement.getChild("thumb");
			if (eThumb.getAttributeValue("mode").equals("paint")) {
				umSliderUI.setModeThumb("paint");
			} else if (eThumb.getAttributeValue("mode").equals("images")) {
				umSliderUI.setModeThumb("images");
				Element images = eThumb.getChild("images");
				umSliderUI.setPitchThumbURL(umSkin.getResource(images.getAttributeValue("normal")));
				umSliderUI.setPitchThumbFocusURL(umSkin.getResource(
										images.getAttributeValue("focus")));

			} else
				umSliderUI.setModeThumb("paint");

			String orientationd;
			// Only an explicit "horizontal" gives a horizontal slider; a missing or different
			// value gives vertical.
			if ((orientationd =eSettings.getAttributeValue("orientation")) != null &&
									   orientationd.equals("horizontal"))
				this.setOrientation(JSlider.HORIZONTAL);
			else
				this.setOrientation(JSlider.VERTICAL);

			// The UI is installed only after all the modes, images and orientation are set on it.
			this.setUI(umSliderUI);
			return;
		} catch (DataConversionException ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}

	/**
	 * Returns current position as String (mouseover)
	 * @return String
	 */
	@Override
	public String getToolTipText() {
		return "";
	}

	/**
	 * Returns current value (mouseover)
	 * @return String
	 */
	@Override
	public String getValueString() {
		// The raw value is scaled to 0–30 and shifted by -15: 5000 gives 0 dB, 0 gives -15 dB,
		// 10000 gives +15 dB, and 7500 gives 22.5 - 15 = 7.5 dB.
		double i = this.getValue();

		i *= 30; // Wertebereich von 0 - 30
		i /= 10000;
		i -= 15; // Wertebereich von +15 - -15

		i = Lang_HC.round(i, 2); // Runde zwei Komma stellen

		return String.valueOf(i) + " dB";
	}

	@Override
	public void simulateButtonDown() {
		logger.info("not yet implemented");
	}

	@Override
	public void simulateButtonUp() {
		logger.info("not yet implemented");
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}

    @Override
    public String getObservableUIComponentID()
    {
        return null;
    }

    @Override
    public String getObservableUIComponentType() {
	return null;
    }
	
	@Override
	public String getComponentState() {
		return null;
	}
    
	@Override
	public void setValueCenter() {
		// 5000 is the midpoint of the range, which is 0 dB.
		setValue(5000);
	}

	@Override
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
	}
}

/*
 * Slider for one master equalizer band, holding an integer from 0 to 10000 that getValueString
 * shows as -15 to +15 dB, with 5000 as the 0 dB centre. Its look comes from the skin element named
 * by skinPath. applySkin picks a slider UI class, sets track and thumb to paint or image mode,
 * sets the orientation and installs the UI. updateUI repeats this whenever Swing resets the UI.
 */
package com.solvato.effects;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.model.Player;
import com.solvato.ui.DragMoveHandler;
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

public class MasterEqualizerSlider extends UMSliderInt implements ChangeListener
{

	/**
	 * Skin lookup path; the settings, track and thumb children of this element drive applySkin.
	 */
	private String skinPath = "master_effects/equalizer/slider[@id='mastereq']";
	private int band;

	public MasterEqualizerSlider(Player player, int band) {
		super(player);

		this.band = band;

		ValuePainterManager.getInstance().registerComponent(this);

		// With the mapping in getValueString each 1000 step is 3 dB, so one wheel notch in
		// MasterInputsPanel moves a band by 3 dB.
		setMinimum(0);
		setMaximum(10000);

		setOpaque(false);
		setMajorTickSpacing(1000);
		setMinorTickSpacing(100);
		setOpaque(false);
		setPaintTrack(false);
		setValue(5000);
		setFocusable(false);
		applySkin(skinPath);

		addChangeListener(this);

		DragMoveHandler dragHandler = new DragMoveHandler(this);
		addMouseListener(dragHandler);
    	addMouseMotionListener(dragHandler);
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

	public void updateUI()
	{
		// super.updateUI installs the look-and-feel default UI, so the skinned UI is rebuilt
		// afterwards; with no skin loaded the default stays.
		super.updateUI();

		if(skin != null)
			applySkin(this.skinPath);
	}
	

	@Override
	protected void applySkin(String tags)
	{
		this.tags = tags;

		if(skin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}

		try
		{
			UMSliderUI umSliderUI = null;

			// A missing element leaves the current UI unchanged.
			Element elemPitch = skin.getElementNew(tags);
			if (elemPitch == null)
				return;


			Element elemSettings = elemPitch.getChild("settings");

			String  cls = elemSettings.getAttributeValue("class");

			// A non-empty class attribute names a UMSliderUI type with a public constructor taking
			// a JSlider, which is created by reflection; failures are logged. Without the
			// attribute the painted UI is used.
			if (cls !=null && cls.length()>0 )
			{
				try
				{
					Class pitchUIClass = Class.forName(cls);
					Constructor constructor = pitchUIClass.getConstructor( new Class[] {JSlider.class} );
					umSliderUI = (UMSliderUI) constructor.newInstance( new Object[] {this} );
				}
				catch (Exception e)
				{
					logger.warning(e.getMessage());
				}
			}
			else
				umSliderUI = new UMSliderUIPaint(this);

			/////////////////////////
			// Track
			//
			Element elemTrack = elemPitch.getChild("track");

			String trackModes = elemTrack.getAttributeValue("mode");
			// Paint mode fixes the component size from the settings width and height by setting
			// minimum, maximum and preferred size to the same value.
			if(trackModes.equals("paint"))
			{
				umSliderUI.setTrackMode("paint");
				int width = elemSettings.getAttribute("width").getIntValue();
				int height = elemSettings.getAttribute("height").getIntValue();

				setSize(width, height);
				setMinimumSize(getSize());
				setMaximumSize(getSize());
				setPreferredSize(getSize());
			}
			else if(trackModes.equals("images"))
			{
				// Image mode loads the normal and focus track images from skin resources and does
				// not change the size.
				umSliderUI.setTrackMode("images");
				Element elemTrackImages = elemTrack.getChild("images");
				umSliderUI.setTrackImage(skin.getResource(elemTrackImages.getAttributeValue("normal")));
				umSliderUI.setTrackFocusImage(skin.getResource(elemTrackImages.getAttributeValue("focus")));
			}
			else
			{
				// Any other mode falls back to painting.
				umSliderUI.setTrackMode("paint");
			}

			/////////////////////////
			// Thumb
			//
			Element elemThumb = elemPitch.getChild("thumb");

			// The thumb follows the same rules: images only for the exact value images, painting
			// otherwise.
			String thumbModes = elemThumb.getAttributeValue("mode");
			if(thumbModes.equals("paint"))
				umSliderUI.setThumbMode("paint");
			else if(thumbModes.equals("images"))
			{
				umSliderUI.setThumbMode("images");
				Element elemThumbImages = elemThumb.getChild("images");
				umSliderUI.setThumbImage(skin.getResource(elemThumbImages.getAttributeValue("normal")));
				umSliderUI.setThumbFocusImage(skin.getResource(elemThumbImages.getAttributeValue("focus")));
			}
			else
				umSliderUI.setThumbMode("paint");

			String orientation = elemSettings.getAttributeValue("orientation");
			// Orientation defaults to vertical; only the exact value horizontal changes it.
			if (orientation == null)
			{
				setOrientation(JSlider.VERTICAL);
			}
			else if(orientation.equals("horizontal"))
				setOrientation(JSlider.HORIZONTAL);
			else
				setOrientation(JSlider.VERTICAL);

			setUI(umSliderUI);
		}
		catch(DataConversionException e)
		{
			// A width or height that is not an integer lands here before setUI, so the previous UI
			// remains.
			logger.log(Level.WARNING, "", e);
		}
	}


	public String getToolTipText()
	{
		return "";
	}

	public String getValueString()
	{
		// Maps 0..10000 linearly to -15..+15 dB: 7500 gives 30*7500/10000 = 22.5, minus 15 is 7.5,
		// shown as 7.5 dB; 0 gives -15.0 dB and 5000 gives 0.0 dB.
		double v1 = getValue();

		//
		//	0..10000 -> 0..30 -> -15..15dB
		//
		v1 = 30 * v1 / 10000;	// [0..30] = -15..15dB
		v1 = v1 - 15;

		double v2 = Lang_HC.round(v1, 2);

		return String.valueOf(v2) + " dB";
	}

	public void readState() {
		//not yet needed
	}

	public void saveState() {
		//not yet needed
	}

	public void stateChanged(ChangeEvent e)
	{
	}

	public void setValueCenter()
	{
		// 5000 is the 0 dB point of the mapping in getValueString.
		setValue(5000);
	}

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

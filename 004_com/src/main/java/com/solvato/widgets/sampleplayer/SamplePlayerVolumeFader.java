/*
 * Horizontal 0 to 100 slider that sets the sample player's volume. Each value change goes to the
 * owning widget, through setVolume2 for a video sample player and setSamplerVolume otherwise, and
 * then to registered listeners. Its tooltip shows the value converted from a gain factor, and
 * readState and saveState use the same SystemPreferences entry as the panel.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.ComponentRegistry;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.HC_UI;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Volume slider of the sample player.
 */
public class SamplePlayerVolumeFader extends UMSliderInt implements
		ChangeListener {

	protected SkinSettings skinSettings = new SkinSettings(
			"widgets/widget[@id='sampleplayer']/slider[@id='volume']");

	private String tooltipPrefix;
	private SamplerPlayerWidget_AC widget;

	public SamplePlayerVolumeFader(SamplerPlayerWidget_AC samplePlayerCard) {
		super(null);
		this.widget = samplePlayerCard;
		ValuePainterManager.getInstance().registerComponent(this);
		// The 0 to 100 range means dividing by 100 gives a gain factor from 0.0 to 1.0.
		this.setMinimum(0);
		this.setMaximum(100);
		this.setOrientation(SwingConstants.HORIZONTAL);
		this.setOpaque(false);
		this.setMajorTickSpacing(10);
		this.setMinorTickSpacing(1);
		this.setOpaque(false);
		this.setPaintTrack(false);
		this.setFocusable(false);
		// Built once at construction from a localized message followed by ": ".
		tooltipPrefix = SwingFactory_HC.getInstance().createMessageNew(
				"middleconsole/sampleplayer/slider[@id='sampler_volume']/tt")
				+ ": ";
		// The skin is applied before the change listener is attached, so no change made while
		// skinning reaches the widget.
		applySkin();

		// The fader listens to itself, so every value change, whether from the user or from
		// setValue, is forwarded in stateChanged.
		addChangeListener(this);

		ComponentRegistry.instance().register(this);
	}

	protected SkinSettings getSkinSettings() {
		return skinSettings;
	}

	protected void applySkin() {
		super.applySkinElement(getSkinSettings().skinElement);
	}

	@Override
	public String getToolTipText() {
		return getValueString();
	}

	/**
	 * A value of 50 becomes factor 0.5 and 100 becomes 1.0 before conversion, with the prefix put
	 * in front.
	 */
	@Override
	public String getValueString() {
		getValue();
		return tooltipPrefix + HC_UI.convertFactorToDB(getValue() / 100.);
	}

	@Override
	public void readState() {
		this.setValue(SystemPreferences.getInstance()
				.getSamplePlayerVolume());
	}

	@Override
	public void saveState() {
		SystemPreferences.getInstance().setSamplePlayerVolume(getValue());
	}

	@Override
	public void stateChanged(ChangeEvent e) {

		// With no widget the value is not forwarded, but listeners are still notified.
		if (widget != null) {

			if (widget instanceof VideoSamplePlayerWidget) {
				VideoSamplePlayerWidget videowidget = (VideoSamplePlayerWidget) widget;
				videowidget.setVolume2(getValue());
			} else {
				widget.setSamplerVolume(getValue());
			}
		}

		notifyListeners();
	}

	@Override
	public void setValueCenter() {
		// 100 is the top of the range, factor 1.0, not its midpoint.
		setValue(100);
	}

	/**
	 * The skin is applied only once the inherited skin field is set.
	 */
	@Override
	public void updateUI() {
		if (skin != null) {
			applySkin();
		}
	}

	// OBSERVABLE INTERFACE:
	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType();
	}

	@Override
	public String getComponentState() {
		return null;
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME
				.getObservableUIComponentType();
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

/*
 * Slider for master gain with range -5000..5000 centred on 0. It is registered with the
 * ValuePainterManager and skinned from a fixed XML element, which updateUI reapplies after a
 * look-and-feel refresh. Its identity for observers comes from
 * UMComponentTypeEnum.MASTER_FADER_GAIN, and its tooltip shows the current value in dB.
 */
package com.solvato.effects;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.model.AbstractPlayer;
import com.solvato.widgets.ui.UMSliderInt;

public class MasterGainSlider extends UMSliderInt {

	public MasterGainSlider(AbstractPlayer player) {
		super(player);
		ValuePainterManager.getInstance().registerComponent(this);

		setMinimum(-5000);
		setMaximum(5000);
		setMajorTickSpacing(1000);
		setMinorTickSpacing(100);
		setOpaque(false);
		setPaintTrack(false);
		setValue(0);
		setFocusable(false);

		this.loadSkin("master_effects/equalizer/slider[@id='mastereq_gain']");

	}

	public void readState() {
	}

	public void saveState() {
	}

	public void updateUI() {
		super.updateUI();
		if (skin != null) {
			this.loadSkin("master_effects/equalizer/slider[@id='mastereq_gain']");
		}
	}

	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MASTER_FADER_GAIN.getType();
	}

	public String getComponentState() {
		return null;
	}

	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MASTER_FADER_GAIN
				.getObservableUIComponentType();
	}

	public void setValueCenter() {
		this.setValue(0);
	}

	public String getToolTipText() {
		return getValueString();
	}

	public String getValueString() {

		// Shifting by 5000 reuses the 0..10000 to -15..+15 dB mapping. So -5000 gives -15.0 dB, 0
		// gives 0.0 dB, and 2500 becomes 7500, then 22.5, then 7.5 dB.
		double v1 = getValue() + 5000;
		v1 = 30 * (double) v1 / 10000;
		v1 -= 15;

		double v2 = Lang_HC.round(v1, 2);
		return String.valueOf(v2) + " dB";
	}

	public void simulateButtonDown() {
		logger.info("not yet implemented");
	}

	public void simulateButtonUp() {
		logger.info("not yet implemented");
	}

}

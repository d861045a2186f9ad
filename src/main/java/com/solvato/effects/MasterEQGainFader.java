package com.solvato.effects;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.ValuePainterManager;
import com.solvato.model.Player_IF;
import com.solvato.widgets.ui.UMSliderInt;

/**
 * Master EQ gain slider. The range -5000 to 5000 is shown as -15 to +15 dB, with 0 as 0 dB.
 */
public class MasterEQGainFader extends UMSliderInt {

	public MasterEQGainFader(Player_IF player) {
		super(player);

		// ValuePainterManager is necessary for tooltip text
		ValuePainterManager.getInstance().registerComponent(this);

		setMinimum(-5000);
		setMaximum(5000);

		setMajorTickSpacing(1000); // Auflösung der Skala
		setMinorTickSpacing(100);
		setOpaque(false); // background color

		setPaintTrack(false);

		setValue(0);

		setFocusable(false); // disable to focus slider (keyboard)

		String skinString = "master_effects/equalizer/slider[@id='mastereq_gain']";
		skinIt(skinString);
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

		// super.updateUI() installs the look-and-feel slider UI, so the skin is applied again when
		// one is loaded.
		if (umSkin!=null)
			skinIt("master_effects/equalizer/slider[@id='mastereq_gain']");
	}


        @Override
        public String getObservableUIComponentID() {
                return UMComponentTypeEnum.MASTER_FADER_GAIN.getType();
        }

        @Override
        public String getComponentState() {
            return null;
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
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MASTER_FADER_GAIN.getObservableUIComponentType();
	}

	@Override
	public void setValueCenter() {
		setValue(0);
	}

	/**
	 * Returns current position as String (mouseover)
	 * @return String
	 */
	@Override
	public String getToolTipText() {
		return getValueString();
	}

	/**
	 * Returns the value of the DSP as a string
	 *
	 * @return String
	 */
	@Override
	public String getValueString() {
		// Shift into 0–10000 so the MasterEQFader formula applies. Example: 2000 becomes 7000 × 30
		// / 10000 - 15 = 6.0 dB; -5000 gives -15 dB.
		double i = this.getValue() + 5000;

		i *= 30; // Wertebereich von 0 - 30
		i /= 10000;
		i -= 15; // Wertebereich von +15 - -15

		i = Lang_HC.round(i, 2); // Runde zwei Komma stellen

		return String.valueOf(i) + " dB";
	}
}

/*
 * Builds the playover-volume settings panel for the sample player's configuration dialog and moves
 * its value between a 0..100 slider and the stored system preference. createContentPanel must run
 * before initialize, onSave, onDialogOk or onCancel, because each of them uses the slider that it
 * creates. initialize reads the preference into the slider and onSave writes the slider back. A
 * change listener on the slider rewrites the panel's titled border so the title shows the current
 * percentage. main opens the dialog on its own with a null widget.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.JDK7TitledBorder;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMTitledBorder;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.WidgetConfigDialog;
import com.solvato.widgets.ui.UMSliderInt;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Configuration Dialog for the Sampleplayer
 */
public class SamplePlayerConfigDialog extends WidgetConfigDialog {

	/** current instance **/
	public static SamplePlayerConfigDialog instance;

	/**
	 * Widget handed in by the constructor; main passes null here.
	 */
	private SamplerPlayerWidget_AC widget;

	/** playover volume slider **/
	private UMSliderInt volumeSlider;

	private JSliderXInt playOverSlider;

	/**
	 * The parent frame is neither passed to super nor kept; only the widget is stored.
	 */
	public SamplePlayerConfigDialog(JFrame parent, SamplerPlayerWidget_AC samplePlayerCard) {
		super();
		widget = samplePlayerCard;
	}

	@Override
	public void onDialogOk() {
		// The anonymous slider built in createContentPanel gives saveState and readState empty
		// bodies, so this call and the one in onCancel leave both the slider and the preferences
		// unchanged.
		this.volumeSlider.saveState();
	}

	@Override
	public void onCancel() {
		this.volumeSlider.readState();
	}

	// +
	// +
	// +----------------------------------------------------------------------------------------------------------------
	// + Initialize panel
	// +
	// +----------------------------------------------------------------------------------------------------------------

	/**
	 * Read and set the volumeslider
	 */
	@Override
	protected void initialize() {
		// Convert the stored preference value to the 0..100 slider range
		int v = SystemPreferences.getInstance().getSamplePlayerPlayOverVolume() / 100;
		// Integer division truncates, so a stored 5000 and a stored 5099 both show as 50.
		this.volumeSlider.setValue(v);
	}

	/**
	 * Example: a slider at 37 stores 3700, so a round trip through initialize restores 37 but
	 * drops any remainder below 100 that was stored before.
	 */
	@Override
	protected void onSave() {
		// Convert the 0..100 slider value back to the stored preference range
		SystemPreferences.getInstance().setSamplePlayerPlayOverVolume(this.volumeSlider.getValue() * 100);
	}

	@Override
	/**
	 * Build playover Panel for configDialog
	 */
	public JPanel createContentPanel() {
		
		// playover panel
				JPanel p_playover = new JPanel();
				p_playover.setMinimumSize(new Dimension(300, 100));
				p_playover.setOpaque(false);
				// A single column fills and grows, and the push gaps of at least 10 pixels above
				// and below the row keep the slider vertically centred.
				p_playover.setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow]", "10:push[center]10:push"));
				// The label itself is never added to the panel; only its text is used, as the
				// border title.
				UMJLabel l_playOver = new UMJLabel(
						swingFactory.createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/label"));
				l_playOver.setToolTipText(swingFactory.createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/tt"));
				if (HC_OS.isMacOSX()) {
				}
				// The border starts with the plain label text, and the change listener later
				// appends the value to it.
				p_playover.setBorder(UMBorderFactory.createTitledBorder(l_playOver.getText(), p_playover));
				// Volume Slider
				volumeSlider = new UMSliderInt(null, 0, 100) {
					@Override
					public void readState() {
					}

					@Override
					public void saveState() {
					}

					@Override
					public String getToolTipText() {
						return getValueString();
					}

					@Override
					public String getValueString() {
						return String.valueOf(getValue()) + '%';
					}

					@Override
					public void updateUI() {
						if (HC_OS.isMacOSX()) {
						}
						super.updateUI();
					}

					@Override
					public String getObservableUIComponentID() {
						return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME_PLAYOVER.getType();
					}

					@Override
					public String getComponentState() {
						return null;
					}

					@Override
					public String getObservableUIComponentType() {
						return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME_PLAYOVER.getObservableUIComponentType();
					}

					@Override
					public void simulateButtonDown() {
						logger.info("not yet implemented");
					}

					@Override
					public void simulateButtonUp() {
						logger.info("not yet implemented");
					}

				};
				volumeSlider.setOrientation(SwingConstants.HORIZONTAL);
				/* ChangeListener */
				volumeSlider.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						Border border = p_playover.getBorder();
						// Only these two border kinds are handled; with any other border the title
						// stays unchanged.
						if (border instanceof UMTitledBorder) {
							((UMTitledBorder) border).setTitle(swingFactory
									.createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/label")
									+ ": " + volumeSlider.getValueString());
							p_playover.repaint();
						}
						if (border instanceof JDK7TitledBorder) {
							JDK7TitledBorder jdk7TitledBorder = (JDK7TitledBorder) border;
							// The title lives in the wrapper's outside border, and this cast
							// throws ClassCastException if that border is not a TitledBorder.
							TitledBorder titledBorder = (TitledBorder) jdk7TitledBorder.getOutsideBorder();
							titledBorder.setTitle(swingFactory
									.createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/slider[@id='playover_volume']/label")
									+ ": " + volumeSlider.getValueString());
							p_playover.repaint();
						}
					}
				});
				// Text marks appear only at 0, 50 and 100, matching the major tick spacing of 50.
				Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
				labelTable.put(Integer.valueOf(0), new JLabel("0"));
				labelTable.put(Integer.valueOf(50), new JLabel("50"));
				labelTable.put(Integer.valueOf(100), new JLabel("100"));
				// This runs after the listener is registered, so if the value changes, the title
				// already reads "label: 100%" when the panel first shows.
				volumeSlider.setValue(volumeSlider.getMaximum());
				volumeSlider.setOpaque(false);
				volumeSlider.setFocusable(false);
				volumeSlider.setTooltipEnabled(false);
				volumeSlider.setPaintLabels(true);
				volumeSlider.setLabelTable(labelTable);
				volumeSlider.setPaintTicks(true);
				volumeSlider.setPaintTrack(true);
				volumeSlider.setMinorTickSpacing(10);
				volumeSlider.setMajorTickSpacing(50);
				volumeSlider.readState();
				p_playover.add(volumeSlider, "");
		return p_playover;
	}

	/**
	 * Opens the dialog standalone; the UI manager is initialised before any component is created.
	 */
	public static void main(String[] args) {
		UMUIManager.getInstance().initialize();
		HC_OS.setFakeOS(1);
		SamplePlayerConfigDialog config = new SamplePlayerConfigDialog(new JFrame(), null);
		config.setVisible(true);
	}
}

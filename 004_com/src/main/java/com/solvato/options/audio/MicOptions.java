/*
 * Builds the talk-over settings card from a recording-device combo, player and monitor combos,
 * four sliders (output volume, reduced volume, threshold, release time) and a checkbox for
 * automatic talk over. The device combos and the conflict label are registered under key 6 in the
 * static maps of InputsOptions. Every slider change rewrites that slider's titled border and
 * stores all four slider values through saveTovParams; the output-volume slider also drives the
 * talk-over recorder directly. loadSettings refreshes the widgets from preferences, and
 * saveSettings writes them back and makes the talk-over model reload.
 */
package com.solvato.options.audio;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.ApplicationModel;
import com.solvato.model.TalkOverBase;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.options.SetupDialog;
import com.solvato.options.SoundcardsComboBoxModel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

public class MicOptions extends CardPanel {
	/**
	 * Message templates are read once at class load and filled with String.format, each taking the
	 * slider value as its single integer argument.
	 */
	private static final String outputVolumeFormat = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='output_volume']");
	private static final String reducedVolumeFormat = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='reduced_volume']");
	private static final String thresholdFormat = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='threshold']");
	private static final String releaseTimeFormat = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='release_time']");
	private static String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");

	private JXPanel reducedVolumePanel;
	private UMJCheckBox autoTovCheckBox;
	private JXPanel outputVolumePanel;
	private JSlider outputVolumeSlider;
	private JSlider thresholdSlider;
	private JSlider releaseTimeSlider;
	private JXPanel thresholdPanel;
	private JXPanel releaseTimePanel;
	private JXPanel recordingPanel;
	private JXPanel placeholderPanel;
	private SystemPreferences preferences;
	private UMSwingFactory_HC swingFactory;
	private JSlider reducedVolumeSlider;
	
	private TalkOverBase settings;

	public MicOptions() {
		settings = ApplicationModel.getInstance().getTalkOver();
		preferences = SystemPreferences.getInstance();
		swingFactory = UMSwingFactory_HC.getUMInstance();
		initializeComponents();
	}

	private void initializeComponents() {
		setOpaque(false);

		// The constructor text is replaced by the localized label set further down.
		autoTovCheckBox = new UMJCheckBox("Use automatic talk over");
		// Enabled only if feature 4 is available; basic and basic-demo editions disable it again
		// regardless.
		autoTovCheckBox.setEnabled(NativeAudioPlayer.isFeatureAvailable(4));

		String txt = swingFactory.createMessageNew("setup/tov/jcheckbox[@id='automatic_tov']/label");
		if (NativeAudioPlayer.isBasicDemo() || NativeAudioPlayer.isBasic()) {
			// The localized label carries a $1 slot: basic editions fill it with the pro-only
			// notice, all others with a single space.
			txt = txt.replace("$1", proOnlyMessage);
			autoTovCheckBox.setEnabled(false);
		} else {
			txt = txt.replace("$1", " ");
		}

		autoTovCheckBox.setText(txt);

		// Each toggle is persisted at once and shows or hides the threshold and release panels; it
		// also fires when loadSettings changes the selection programmatically.
		autoTovCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				preferences.setTOVAutoMode(autoTovCheckBox.isSelected());
				setTovSectionVisible(autoTovCheckBox.isSelected());
			}
		});

		reducedVolumeSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, SystemPreferences.getInstance().getTOVParamReducedValue());
		reducedVolumeSlider.setPaintTicks(true);
		reducedVolumeSlider.setPaintTrack(true);
		reducedVolumeSlider.setPaintLabels(true);
		reducedVolumeSlider.setMinorTickSpacing(5);
		reducedVolumeSlider.setMajorTickSpacing(10);
		reducedVolumeSlider.setOpaque(false);
		reducedVolumeSlider.addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// One wheel notch moves the slider by the minor tick spacing: at 40, a rotation of
				// -2 gives 40 + 5 * -2 = 30, and the slider model keeps the result within 0 to
				// 100.
				reducedVolumeSlider.setValue(reducedVolumeSlider.getValue() + reducedVolumeSlider.getMinorTickSpacing() * e.getWheelRotation());				
			}
		});
		// Every change, including each step of a drag, reformats the border title and saves all
		// four talk-over values.
		reducedVolumeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateReducedVolumeTitle();
			}
		});
		reducedVolumePanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
		reducedVolumePanel.setOpaque(false);
		// The blank title stays until the first value change or loadSettings writes the formatted
		// one.
		reducedVolumePanel.setBorder(UMBorderFactory.createTitledBorder(" ", reducedVolumePanel));
		reducedVolumePanel.add(reducedVolumeSlider);

		recordingPanel = new JXPanel(new MyMigLayout("insets 0", "[fill, grow]", "[]"));
		recordingPanel.setOpaque(false);
		recordingPanel.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/tov/message[@id='recording_device']"), recordingPanel));
		final UMJComboBox cb_record = new UMJComboBox();
		cb_record.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only the SELECTED half of a selection change is handled, so each switch stores
				// and applies the new index once, under the same key 6 used for the other maps.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					InputsOptions.selectedInputDevices.put(6, cb_record.getSelectedIndex());
					InputsOptions.selectInputDevice(6, cb_record.getSelectedIndex());
				}
			}
		});
		// The device names are copied into an array when the card is built, so names added to
		// InputsOptions later do not appear here.
		cb_record.setModel(new SoundcardsComboBoxModel(InputsOptions.inputDeviceNames.toArray(new String[InputsOptions.inputDeviceNames.size()])));
		// The blank text keeps room for a conflict message; the label is shown in red with line
		// wrap and published under key 6 in InputsOptions.inputConflictLabels.
		UMJLabel l_inputConflict = new UMJLabel("                       ");
		l_inputConflict.setForeground(Color.red);
		l_inputConflict.setLineWrap(true);
		InputsOptions.inputConflictLabels.put(6, l_inputConflict);
		recordingPanel.add(cb_record, "grow, wmin 0");
		recordingPanel.add(l_inputConflict, "newline, grow ");

		JXPanel p_playbackDevice = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
		p_playbackDevice.setOpaque(false);
		p_playbackDevice.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/tov/message[@id='playback_device']"), p_playbackDevice));
		UMJComboBox cb_playbackDevice = new UMJComboBox();
		UMJComboBox cb_monitorDevice = new UMJComboBox();			
		// Player and monitor get separate models over the same soundcard array, so each combo
		// keeps its own selection.
		String soundcards[] = NativeAudioPlayer.getSoundcards();
		cb_playbackDevice.setModel(new SoundcardsComboBoxModel(soundcards));
		cb_monitorDevice.setModel(new SoundcardsComboBoxModel(soundcards));
		JXLabel l_player = new UMJLabel("Player");
		JXLabel l_monitor = new UMJLabel("Monitor");
		p_playbackDevice.add(l_player, "");
		p_playbackDevice.add(cb_playbackDevice, "grow, wmin 0");
		p_playbackDevice.add(l_monitor, "newline");
		p_playbackDevice.add(cb_monitorDevice, "grow,wmin 0");
		InputsOptions.playbackDeviceComboBoxes.put(6, cb_playbackDevice);
		InputsOptions.monitorDeviceComboBoxes.put(6, cb_monitorDevice);
		InputsOptions.recordDeviceComboBoxes.put(6, cb_record);

		// The stored output volume is divided by 100 to fit the 0 to 100 range, so a stored 5000
		// starts the slider at 50.
		outputVolumeSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, SystemPreferences.getInstance().getTOVParamOutputVolume() / 100);

		outputVolumeSlider.setPaintTicks(true);
		outputVolumeSlider.setPaintTrack(true);
		outputVolumeSlider.setPaintLabels(true);
		outputVolumeSlider.setMinorTickSpacing(5);
		outputVolumeSlider.setMajorTickSpacing(10);
		outputVolumeSlider.setOpaque(false);
		outputVolumeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateOutputVolumeTitle();
			}
		});
		outputVolumePanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
		outputVolumePanel.setOpaque(false);
		outputVolumePanel.setBorder(UMBorderFactory.createTitledBorder(" ", outputVolumePanel));
		outputVolumePanel.add(outputVolumeSlider);

		thresholdSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, SystemPreferences.getInstance().getTOVParamThreshold());
		thresholdSlider.setPaintTicks(true);
		thresholdSlider.setPaintTrack(true);
		thresholdSlider.setPaintLabels(true);
		thresholdSlider.setMinorTickSpacing(5);
		thresholdSlider.setMajorTickSpacing(10);
		thresholdSlider.setOpaque(false);
		thresholdSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateThresholdTitle();
			}
		});
		thresholdPanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
		thresholdPanel.setOpaque(false);
		thresholdPanel.setBorder(UMBorderFactory.createTitledBorder(" ", thresholdPanel));
		thresholdPanel.add(thresholdSlider);

		// Release time uses a wider 0 to 1000 range, with ticks every 50 and 100 and no number
		// labels.
		releaseTimeSlider = new JSlider(JSlider.HORIZONTAL, 0, 1000, SystemPreferences.getInstance().getTOVParamReleaseDelay());
		releaseTimeSlider.setPaintTicks(true);
		releaseTimeSlider.setPaintTrack(true);
		releaseTimeSlider.setPaintLabels(false);
		releaseTimeSlider.setMinorTickSpacing(50);
		releaseTimeSlider.setMajorTickSpacing(100);
		releaseTimeSlider.setOpaque(false);
		releaseTimeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateReleaseTimeTitle();
			}
		});
		releaseTimePanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
		releaseTimePanel.setOpaque(false);
		releaseTimePanel.setBorder(UMBorderFactory.createTitledBorder(" ", releaseTimePanel));
		releaseTimePanel.add(releaseTimeSlider);

		JXPanel p_tov = new JXPanel();
		// Hide mode 2 lets the threshold and release panels collapse to zero size when automatic
		// talk over is off.
		p_tov.setLayout(new MyMigLayout("insets 0, hidemode 2", "[grow, fill][grow, fill]", "[]"));
		p_tov.setOpaque(false);
		p_tov.setBorder(UMBorderFactory.createTitledBorder("Talkover", p_playbackDevice));
		p_tov.add(outputVolumePanel, " ");
		p_tov.add(reducedVolumePanel, " ");
		p_tov.add(autoTovCheckBox, "newline, spanx 2 , grow");
		p_tov.add(thresholdPanel, " newline");
		p_tov.add(releaseTimePanel, "grow");

		//Content panel with all sub panels
		setLayout(new MyMigLayout("insets 0, hidemode 2", "[grow, fill, 50%][grow, fill, 50%]", "[]"));

		// Without feature 4, the recording and playback panels are added wrapped in a pro-only
		// lock layer instead of directly; both checks use the same condition.
		if (!(NativeAudioPlayer.isFeatureAvailable(4))) {
			ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(recordingPanel);
			add(message.getLayer(), "grow,newline");
		} else {
			add(recordingPanel, "grow,newline");
		}

		if (!(NativeAudioPlayer.isFeatureAvailable(4))) {
			ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(p_playbackDevice);
			add(message.getLayer(), "grow");
		} else {
			add(p_playbackDevice, "grow");
		}

		// The talk-over panel takes its own row across both 50 percent columns.
		add(p_tov, "grow, newline, spanx2 ");
	}

	private void setTovSectionVisible(boolean selected) {
		thresholdPanel.setVisible(selected);
		releaseTimePanel.setVisible(selected);
		// Revalidating and then packing the setup frame resizes the dialog to fit the panels just
		// shown or hidden.
		revalidate();
		SetupDialog.getInstance().getFrame().pack();
	}

	private void updateReleaseTimeTitle() {
		String title = String.format(releaseTimeFormat, Integer.valueOf(releaseTimeSlider.getValue()));
		UMBorderFactory.updateTitledBorder(releaseTimePanel, title);
		releaseTimePanel.repaint();
		saveTovParams();
	}

	private void updateOutputVolumeTitle() {
		String title = String.format(outputVolumeFormat, Integer.valueOf(outputVolumeSlider.getValue()));
		UMBorderFactory.updateTitledBorder(outputVolumePanel, title);
		outputVolumePanel.repaint();
		// The recorder receives the slider value times 100, so a slider at 50 sends 5000. The
		// recorder is then put in channel mode 0 and activated, which means moving this slider
		// turns the recorder on.
		int v = outputVolumeSlider.getValue() * 100;
		saveTovParams();
		ApplicationModel.getInstance().getTalkOver().getRecorder().setVolume(v);
		ApplicationModel.getInstance().getTalkOver().getRecorder().setChannelMode(0);
		ApplicationModel.getInstance().getTalkOver().getRecorder().setActive(true);
	}

	private void updateThresholdTitle() {
		String title = String.format(thresholdFormat, Integer.valueOf(thresholdSlider.getValue()));
		UMBorderFactory.updateTitledBorder(thresholdPanel, title);
		thresholdPanel.repaint();
		saveTovParams();
	}

	private void saveTovParams() {
		// All four values are written together in the order output volume, threshold, reduced
		// volume, release time, so any single slider change rewrites the full set.
		preferences.setTOVParams(outputVolumeSlider.getValue(), thresholdSlider.getValue(), reducedVolumeSlider.getValue(), releaseTimeSlider.getValue());
	}

	private void updateReducedVolumeTitle() {
		String title = String.format(reducedVolumeFormat, Integer.valueOf(reducedVolumeSlider.getValue()));
		UMBorderFactory.updateTitledBorder(reducedVolumePanel, title);
		reducedVolumePanel.repaint();
		saveTovParams();
	}

	/**
	 * Setting slider values fires change listeners only when a value actually changes. The four
	 * update calls therefore follow, so every title is formatted and the output volume reaches the
	 * recorder even when nothing moved; each of those calls also saves the parameters again.
	 */
	public void loadSettings() {
		outputVolumeSlider.setValue(preferences.getTOVParamOutputVolume());
		reducedVolumeSlider.setValue(preferences.getTOVParamReducedValue());
		releaseTimeSlider.setValue(preferences.getTOVParamReleaseDelay());
		thresholdSlider.setValue(preferences.getTOVParamThreshold());
		updateThresholdTitle();
		updateOutputVolumeTitle();
		updateReducedVolumeTitle();
		updateReleaseTimeTitle();
		
		// the automatic talk over option exists only from version 3.1.0 on
		boolean isTOVVersion = UMS.compareVersions(SystemPreferences.getInstance().getAppVersion(), "3.1.0")>=0;
		// Below 3.1.0 the checkbox is hidden, and the threshold and release panels stay hidden
		// too.
		autoTovCheckBox.setVisible(isTOVVersion);
		
		if (isTOVVersion) {
			// Selecting the box may itself fire the listener, which stores the mode again; the
			// explicit visibility call covers the case where the selection did not change.
			autoTovCheckBox.setSelected(preferences.isTOVAutoMode());
			setTovSectionVisible(preferences.isTOVAutoMode());
		} else {
			setTovSectionVisible(false);
		}
	}

	public void saveSettings() {
		// After the values and the mode are written, the talk-over model is asked to reload its
		// settings so that it uses them.
		preferences.setTOVParams(outputVolumeSlider.getValue(), thresholdSlider.getValue(), reducedVolumeSlider.getValue(), releaseTimeSlider.getValue());
		preferences.setTOVAutoMode(autoTovCheckBox.isSelected());
		ApplicationModel.getInstance().getTalkOver().loadSettings();
	}
}

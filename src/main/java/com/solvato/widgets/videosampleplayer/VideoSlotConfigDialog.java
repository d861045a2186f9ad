/*
 * A Swing panel, hosted in its own dialog, that edits one sample bank slot of a sampler player
 * widget: file, name, playback flags, blend mode, volume and speed. showDialog picks the slot,
 * fills the slot and blend combos and places the dialog; selecting a slot in the combo runs
 * loadSlot, which copies the slot's stored values into the controls. Some controls (loop, blend
 * mode, sliders) write to the current slot as soon as they change, while file, name and the other
 * flags reach the slot only in applySettings. The file chooser and clearSample change the pending
 * file path that applySettings later compares against the slot's own file.
 */
package com.solvato.widgets.videosampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.UnifiedToolBar;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SampleBankSlotToStringWrapper;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.video.chroma.PhotoshopShader;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GSampleSlot;

public class VideoSlotConfigDialog extends JPanel {
	private Logger logger;
	private SwingFactory_HC swingFactory;
	private JDialog dialog;
	private UMJCheckBox loopCheckBox;
	private UMJTextField sampleFileField;
	private UMJCheckBox directPlayCheckBox;
	private UMJCheckBox rePlayCheckBox;
	private SamplerPlayerWidget_AC playerWidget;
	/**
	 * Volume runs 0..100 and speed -100..100; both listeners write into sampleSlot, so a slot must
	 * be set before either value changes.
	 */
	private UMSliderInt volumeSlider, speedSlider;
	private UMJCheckBox fadeOutCheckBox;
	private UMJCheckBox playOverCheckBox;
	private UMJTextField nameField;
	private UMJComboBox slotCombo, blendModeCombo;

	/**
	 * Path the dialog will apply to the slot; null means no sample, which covers a cleared sample,
	 * an empty slot and a stored file that no longer exists.
	 */
	private String sampleFilePath;
	/**
	 * Slot being edited; shared by every listener, so it must be set (showDialog does this) before
	 * any control is touched.
	 */
	private SampleBankSlot sampleSlot;
	/**
	 * Localized placeholder shown in both the file and name fields when the slot has no usable
	 * sample.
	 */
	private String noSampleText;

	private SystemPreferences preferences;
	private UnifiedToolBar placeholder;

	/**
	 * Resolved once per class load; the slider listeners strip any trailing colon from it before
	 * appending the value.
	 */
	private static String volumeLabelText = SwingFactory_HC.getInstance().createMessageNew(
			"middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']/text");

	private static String speedLabelText = SwingFactory_HC.getInstance().createMessageNew(
			"middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']/text");

	public static VideoSlotConfigDialog instance;

	public VideoSlotConfigDialog(JFrame parent, SamplerPlayerWidget_AC samplePlayerCard) {
		logger = Logger.getLogger(getClass().getName());
		if (HC_OS.isMacOSX()) {
		}
		// The dialog's cancel and ok hooks route to the same paths as the Cancel and OK buttons,
		// so all close routes share one behaviour.
		this.dialog = new UMJDialog(parent) {

			@Override
			public void cancel() {
				cancelDialog();
			}

			@Override
			public void ok() {
				applySettings(true);
			}
		};
		dialog.getRootPane().putClientProperty("Window.style", "small");
		// Closing the window counts as cancel: the dialog is disposed without applySettings,
		// although values already written by the live listeners stay on the slot.
		this.dialog.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				cancelDialog();
			}
		});
		// Centring here is provisional; showDialog moves the dialog again after packing.
		this.dialog.setLocationRelativeTo(null);
		this.dialog.setSize(270, 200);
		playerWidget = samplePlayerCard;
		swingFactory = SwingFactory_HC.getInstance();
		preferences = SystemPreferences.getInstance();
		noSampleText = swingFactory.createMessageNew("middleconsole/sampleplayer/jlabel[@id='no_sample']");

		// Controls must exist before the key bindings and layout below use this panel.
		initComponents();

		// ensure basic functionality of the dialog, cross platform
		String ACTION_CANCEL = "cancel";

		// WHEN_FOCUSED binds Escape only while this panel itself holds focus, not its child
		// fields.
		InputMap map = getInputMap(JComponent.WHEN_FOCUSED);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_CANCEL);

		ActionMap actionMap = getActionMap();
		Action cancelAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelDialog();
			}
		};
		actionMap.put(ACTION_CANCEL, cancelAction);

		if (HC_OS.isMacOSX()) {
		}

		// The panel fills the whole dialog content with no insets.
		this.dialog.setLayout(new MyMigLayout("ins 0, fill", "[grow,fill]", "[grow,fill]"));
		this.dialog.add(this, "grow");
	}

	public static void main(String[] args) {
		final UMUIManager uiManager = UMUIManager.getInstance();
		uiManager.installNativeLookAndFeel();

		SampleBankSlot s = new SampleBankSlot(2);
		VideoSlotConfigDialog d = new VideoSlotConfigDialog(new JFrame(), null);
		d.showDialog(new Point(600, 600), true, s);
	}

	/**
	 * apply slot config to the slot
	 * 
	 * @param closeDialog
	 *            when true the dialog will close after successful applying
	 */
	private void applySettings(boolean closeDialog) {
		sampleSlot.setLoop(loopCheckBox.isSelected());
		sampleSlot.setDirectPlay(directPlayCheckBox.isSelected());
		sampleSlot.setRePlay(rePlayCheckBox.isSelected());
		sampleSlot.setFadeOutOnStop(fadeOutCheckBox.isSelected());
		sampleSlot.setPlayOver(playOverCheckBox.isSelected());
		sampleSlot.setName(nameField.getText());
		// Example: slot file "/a.mp4" and pending path "/b.mp4" differ, so the slot gets the new
		// path and its cached image is dropped; equal paths skip this block.
		if (sampleFilePath == null || !sampleFilePath.equals(sampleSlot.getSampleFile())) {
			sampleSlot.setImage(null);
			sampleSlot.setSampleFile(sampleFilePath);
			playerWidget.loadSlot(sampleSlot);
		}
		playerWidget.unloadSlot(sampleSlot);
		if (closeDialog) {
			closeDialog();
		}
	}

	/**
	 * Builds every control and its listener, then stacks them vertically in one MigLayout column.
	 */
	protected void initComponents() {
		slotCombo = new UMJComboBox() {

			@Override
			public void updateUI() {
				super.updateUI();
			}
		};
		// Fires when showDialog sets the selection and when the user picks another slot; either
		// way loadSlot refills all controls from that slot.
		slotCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					SampleBankSlotToStringWrapper slot = (SampleBankSlotToStringWrapper) slotCombo.getSelectedItem();
					// Any failure, such as a null selection while the model is being replaced, is
					// swallowed so the combo stays usable.
					loadSlot(slot.getSlot());
				} catch (Exception e1) { // ignored
				}
			}
		});

		blendModeCombo = new UMJComboBox() {

			@Override
			public void updateUI() {
				super.updateUI();
			}
		};

		blendModeCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// The combo lists BlendMode values in order, so the selected index maps back
				// through fromIndex; showDialog sets the selection from getIndex, keeping the two
				// in step.
				sampleSlot.setSlotEffect(PhotoshopShader.BlendMode.fromIndex(blendModeCombo.getSelectedIndex()));
			};
		});

		sampleFileField = new UMJTextField() {

			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		// Read-only: the path can only change through the load and clear buttons.
		sampleFileField.setEditable(false);
		MyUMJButton b_sampleFile = new MyUMJButton() {

			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJButtonNew(b_sampleFile, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='load']");
		b_sampleFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				chooseSampleFile();
			}
		});

		MyUMJButton b_clear = new MyUMJButton() {

			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJButtonNew(b_clear, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='empty']");
		b_clear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				clearSample();
			}
		});

		JPanel p_sampleFile = new JPanel();
		p_sampleFile.setOpaque(false);
		// Two equal columns and two rows: the file name spans the top row, load and clear sit side
		// by side below.
		MyMigLayout p_sampleFile_layout = new MyMigLayout("ins 0", "[fill,grow][fill,grow]", // columns
				"[][]"); // rows
		p_sampleFile.setLayout(p_sampleFile_layout);
		p_sampleFile.add(sampleFileField, "cell 0 0, span 2 0, grow");
		p_sampleFile.add(b_sampleFile, "cell 0 1,grow");
		p_sampleFile.add(b_clear, "cell 1 1,grow");

		UMJLabel l_name = new UMJLabel("Name") {

			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		nameField = new UMJTextField() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		nameField.setEditable(true);
		nameField.setColumns(13);

		loopCheckBox = new UMJCheckBox() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJCheckBoxNew(loopCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='loop']");
		// Fires on every model change, including programmatic ones from loadSlot and
		// resetCheckBoxes, so those calls also write loop into the slot.
		loopCheckBox.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				if (playerWidget != null) {
					sampleSlot.setLoop(loopCheckBox.isSelected());
					playerWidget.setSlotEnabled(sampleSlot, sampleSlot.isLoop());
				}
			}
		});

		loopCheckBox.setOpaque(false);

		directPlayCheckBox = new UMJCheckBox() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJCheckBoxNew(directPlayCheckBox,
				"middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='direct_play']");
		directPlayCheckBox.setOpaque(false);
		rePlayCheckBox = new UMJCheckBox() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJCheckBoxNew(rePlayCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='re_play']");
		rePlayCheckBox.setOpaque(false);
		fadeOutCheckBox = new UMJCheckBox() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJCheckBoxNew(fadeOutCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='fade_out']");
		fadeOutCheckBox.setOpaque(false);
		playOverCheckBox = new UMJCheckBox() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJCheckBoxNew(playOverCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='playover']");
		playOverCheckBox.setOpaque(false);

		// update text dynamically
		final UMJLabel l_volume = new UMJLabel() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJLabelNew(l_volume, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']");
		// Range 0..100; getValueString appends a percent sign, so 75 reads as "75%", and the
		// tooltip shows the same text.
		volumeSlider = new UMSliderInt(null, 0, 100) {

			@Override
			public void simulateButtonDown() {
				logger.info("not yet implemented");

			}

			@Override
			public void simulateButtonUp() {
				logger.info("not yet implemented");

			}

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
				return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getObservableUIComponentType();
			}

			@Override
			public String getComponentState() {
				return null;
			}
		};
		volumeSlider.setOrientation(SwingConstants.HORIZONTAL);
		volumeSlider.setOpaque(false);
		volumeSlider.setFocusable(false);
		volumeSlider.setUseShortcutTooltip(false);
		volumeSlider.setPaintLabels(false);
		volumeSlider.setPaintTicks(false);
		volumeSlider.setPaintTrack(true);

		volumeSlider.setMinorTickSpacing(1);
		volumeSlider.setMajorTickSpacing(5);
		volumeSlider.setOpaque(false);
		volumeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int v = volumeSlider.getValue();
				sampleSlot.setVolume(v);
				if (playerWidget != null) {
					playerWidget.setSlotPitch(sampleSlot, v);
				}
				// The regex removes trailing colons and surrounding whitespace before one ": " is
				// added, so "Volume :" with value 75 becomes "Volume: 75%".
				l_volume.setText(volumeLabelText.replaceFirst("\\s*:+\\s*$", "") + ": " + volumeSlider.getValueString());
			}
		});

		final UMJLabel l_sampleSpeed = new UMJLabel() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJLabelNew(l_sampleSpeed, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']");
		// Range -100..100 with 0 as the neutral point; the explicit setMinimum, setMaximum and
		// setValue below pin that starting state.
		speedSlider = new UMSliderInt(null, -100, 100) {

			@Override
			public void simulateButtonDown() {
				logger.info("not yet implemented");

			}

			@Override
			public void simulateButtonUp() {
				logger.info("not yet implemented");

			}

			@Override
			public void readState() {

			}

			@Override
			public void saveState() {

			}

			@Override
			public String getValueString() {
				// The "%+" flag always shows a sign: 25 becomes "+25%", -10 becomes "-10%", 0
				// becomes "+0%". The tooltip shows the bare number instead.
				return String.format("%+.0f", Double.valueOf(getValue())) + '%';
			}

			@Override
			public String getToolTipText() {
				return String.valueOf(getValue());
			}

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}

			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.SAMPLEPLAYER_FADER_SPEED.getType();
			}

			@Override
			public String getComponentState() {
				return null;
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.SAMPLEPLAYER_FADER_SPEED.getObservableUIComponentType();
			}
		};
		speedSlider.setMinimum(-100);
		speedSlider.setMaximum(100);
		speedSlider.setValue(0);
		speedSlider.setOpaque(false);
		speedSlider.setFocusable(false);
		speedSlider.setUseShortcutTooltip(false);
		speedSlider.setPaintLabels(false);
		speedSlider.setPaintTicks(false);
		speedSlider.setPaintTrack(true);
		speedSlider.setMinorTickSpacing(1);
		speedSlider.setMajorTickSpacing(5);
		speedSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int v = speedSlider.getValue();
				sampleSlot.setSpeed(v);
				if (playerWidget != null) {
					playerWidget.setSlotVolume(sampleSlot, v);
				}
				// Same label rule as volume, giving for example "Speed: -10%".
				l_sampleSpeed.setText(speedLabelText.replaceFirst("\\s*:+\\s*$", "") + ": " + speedSlider.getValueString());
			}
		});

		UMJButton b_resetSlotSpeed = new UMJButton() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJButtonNew(b_resetSlotSpeed, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='reset_speed']");
		b_resetSlotSpeed.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Setting 0 fires the change listener, which writes speed 0 into the slot and
				// refreshes the label.
				speedSlider.setValue(0);
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		MyUMJButton b_ok = new MyUMJButton() {

			@Override
			public void updateUI() {

				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJButtonNew(b_ok, "general/jbutton[@id='ok']");

		b_ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applySettings(true);
			}
		});
		// Lets the OK button serve as the dialog's default button where the root pane assigns one.
		b_ok.setDefaultCapable(true);
		buttonPanel.add(b_ok);

		MyUMJButton b_cancel = new MyUMJButton() {
			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {

				}
				super.updateUI();
			}
		};
		swingFactory.updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");

		b_cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelDialog();
			}
		});
		buttonPanel.add(b_cancel);

		// flowy places each added component below the previous one in a single growing column.
		setLayout(new MyMigLayout("flowy", "[fill,grow]", "[]"));
		add(slotCombo, "spanx 2, gapbottom 10");
		add(p_sampleFile, "gapbottom 5,grow");
		add(l_name, "");
		add(nameField, "grow");
		add(loopCheckBox, "");
		add(directPlayCheckBox, "");
		add(rePlayCheckBox, "");
		add(fadeOutCheckBox, "");
		add(playOverCheckBox, "");
		add(blendModeCombo, "");
		add(l_volume, "");
		add(volumeSlider, "grow");
		add(l_sampleSpeed, "");
		add(speedSlider, "grow , ");
		add(b_resetSlotSpeed, "width pref! , center");
		add(buttonPanel, "grow");
	}

	/**
	 * The native chooser runs inside doInBackground; done runs on the event thread and only then
	 * stores the choice and fills the fields. Choosing no file leaves every field unchanged.
	 */
	private void chooseSampleFile() {
		new SwingWorker() {

			private File selectedFile;

			@Override
			protected Object doInBackground() throws Exception {
				// Starts in the last sample's location, or in the relative folder data/samples
				// when none was stored.
				String lastSample = SystemPreferences.getInstance().getSamplePlayerLastSample();
				File lastFile;
				if (lastSample != null) {
					lastFile = new File(lastSample);
				} else {
					lastFile = new File("data/samples");
				}
				JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), lastFile, false, false);
				File[] files = fc.showOpenDialog();
				if (files != null && files.length > 0) {
					// A picked file first clears the current sample, so the old native slot is
					// stopped and unloaded before the new path is staged.
					clearSample();
					selectedFile = files[0];
				}
				return true;
			}

			@Override
			protected void done() {
				if (selectedFile != null) {
					SystemPreferences.getInstance().setSamplePlayerLastSample(selectedFile);
					// Only stages the file in the controls; the slot itself changes when
					// applySettings runs.
					loadSampleFile(selectedFile);
				}
			}
		}.execute();
	}

	/**
	 * Works only when the widget is a VideoSamplePlayerWidget; for other widgets, or when the
	 * native slot lookup returns null, nothing is cleared.
	 */
	private void clearSample() {
		if (playerWidget instanceof VideoSamplePlayerWidget) {
			VideoSamplePlayerWidget vspw = (VideoSamplePlayerWidget) playerWidget;
			try {
				GSampleSlot gslot = vspw.videoSampler.retrieveSampleSlot(sampleSlot.getSlotNr());
				if (gslot != null) {
					// A playing slot is stopped before unload.
					if (gslot.isPlaying()) {
						gslot.play(false);
					}
					// Null path makes the next applySettings write a null file into the slot.
					sampleFilePath = null;
					sampleFileField.setText(noSampleText);
					nameField.setText(noSampleText);
					resetCheckBoxes();
					gslot.unload();
				}
			} catch (GException e) {
				logger.log(Level.WARNING, "" + e.what());
				logger.log(Level.WARNING, "" + e.getResult());
			}
		}
	}

	/**
	 * Each deselect fires that box's listeners, so the loop box here also writes loop=false into
	 * the slot.
	 */
	private void resetCheckBoxes() {
		directPlayCheckBox.setSelected(false);
		loopCheckBox.setSelected(false);
		rePlayCheckBox.setSelected(false);
		playOverCheckBox.setSelected(false);
		fadeOutCheckBox.setSelected(false);
	}

	/**
	 * Cancel only disposes the dialog; it does not roll back values the listeners already wrote
	 * into the slot.
	 */
	private void cancelDialog() {
		closeDialog();
	}

	private void closeDialog() {
		dialog.dispose();
	}

	public boolean isDialogVisible() {
		return dialog.isVisible();
	}

	/**
	 * Stages the absolute path for applySettings, shows the short name with the full path as
	 * tooltip, and proposes the file name as the slot name.
	 */
	private void loadSampleFile(File file) {
		sampleFilePath = file.getAbsolutePath();
		sampleFileField.setText(file.getName());
		sampleFileField.setToolTipText(file.getAbsolutePath());
		nameField.setText(file.getName());

	}

	/**
	 * A null slot falls back to the slot already being edited, or to the bank's first slot on
	 * first use. show=false positions and packs the dialog without making it visible.
	 */
	public void showDialog(Point p, boolean show, SampleBankSlot slot) {
		if (slot == null) {
			if (sampleSlot == null) {
				slot = this.playerWidget.getSampleBank().getSamples().get(0);
			} else {
				slot = sampleSlot;
			}
		}
		sampleSlot = slot;
		// slot combo
		slotCombo.setModel(new DefaultComboBoxModel<>(SampleBankSlotToStringWrapper.wrapSlots(this.playerWidget.getSampleBank()
				.getSamples())));
		// Slot numbers are zero-based indexes into the bank list, so slot N selects combo row N,
		// and that selection runs loadSlot.
		slotCombo.setSelectedIndex(slot.getSlotNr());
		// blend combo
		blendModeCombo.setModel(new DefaultComboBoxModel<>(PhotoshopShader.BlendMode.values()));
		blendModeCombo.setSelectedIndex(slot.getSlotEffect().getIndex());
		dialog.pack();
		this.dialog.toFront();
		// keep it inside UM window
		Point point = new Point(p.x - this.getWidth() / 2, p.y - this.getHeight() / 2);
		final Rectangle rectangle = SolvaTo_GUI.getInstance().getBounds();
		if (point.x < rectangle.x) {
			point.x = rectangle.x;
		}
		if (point.y < rectangle.y) {
			point.y = rectangle.y;
		}
		this.dialog.setLocation(point);
		this.dialog.setVisible(show);
	}

	/**
	 * update values/configuration with sample slot from model
	 * 
	 * @param slot
	 *            sample slot to load from model
	 */
	private void loadSlot(SampleBankSlot slot) {
		sampleSlot = slot;
		sampleFilePath = null;
		String title = swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/dialog[@id='slot_configuration']/jlabel[@id='title']");
		// Slot numbers are zero-based, so slot 0 is titled with 1.
		this.dialog.setTitle(title + " " + (slot.getSlotNr() + 1));
		String sampleFileStr = slot.getSampleFile();
		if (sampleFileStr == null) {
			sampleFileStr = noSampleText;
			sampleFileField.setText(sampleFileStr);
			nameField.setText(sampleFileStr);
		} else {
			File sampleFile = new File(sampleFileStr);
			// A stored file that no longer exists is shown as no sample. sampleFilePath stays null
			// in that case.
			if (sampleFile.exists()) {
				sampleFileField.setToolTipText(sampleFileStr);
				sampleFilePath = sampleFileStr;
				sampleFileField.setText(sampleFile.getName());
				// For an existing file the stored slot name is shown, unlike loadSampleFile, which
				// proposes the file name.
				nameField.setText(slot.getName());
			} else {
				sampleFileStr = noSampleText;
				sampleFileField.setText(sampleFileStr);
				nameField.setText(sampleFileStr);
			}
		}
		directPlayCheckBox.setSelected(slot.isDirectPlay());
		rePlayCheckBox.setSelected(slot.isRePlay());
		loopCheckBox.setSelected(slot.isLoop());
		// Values outside the slider ranges are clamped by the slider model before the listener
		// writes them back to the slot.
		volumeSlider.setValue(slot.getVolume());
		speedSlider.setValue(slot.getSlotSpeed());
		fadeOutCheckBox.setSelected(slot.isFadeOutOnStop());
		playOverCheckBox.setSelected(slot.isPlayOver());
	}

}

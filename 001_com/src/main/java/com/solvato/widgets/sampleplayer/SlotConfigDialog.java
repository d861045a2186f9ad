/*
 * Builds a panel, shown in a dialog, for editing one sample slot of a sample player widget: a slot
 * picker, a sample file chooser, a name field, five playback flags, and volume and speed sliders.
 * showAt picks the slot, rebuilds the slot combo from the widget's bank and selects an entry. That
 * selection fires the combo listener, which loads the slot into the controls through fillFromSlot.
 * The flags, the name and the sample file wait in the controls and in sampleFilePath until Ok runs
 * applySettings, while the two sliders write to the slot as soon as they move. Cancel, Escape and
 * closing the window all dispose the dialog.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.ab;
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
import com.solvato.widgets.ui.UMSliderInt;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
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

public class SlotConfigDialog extends JPanel {

	public static SlotConfigDialog instance;

	/**
	 * Localized slider label texts, read once when the class loads and shared by every instance.
	 * The slider listeners strip a trailing colon from them before they append the value.
	 */
	private static String volumeLabelText;
	private static String speedLabelText;

	static {
		volumeLabelText = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']/text");
		speedLabelText = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']/text");
	}

	private SwingFactory_HC swingFactory;
	private SystemPreferences preferences;

	private JDialog dialog;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The slot being edited; fillFromSlot replaces it whenever the combo selection changes. The
	 * slider listeners write to whatever slot this holds at that moment.
	 */
	private SampleBankSlot slot;

	private UMJCheckBox loopCheckBox;
	private UMJTextField sampleFileField;
	private UMJCheckBox directPlayCheckBox;
	private UMJCheckBox rePlayCheckBox;
	/**
	 * The owning player widget; it may be null, and the slider listeners skip their widget call in
	 * that case.
	 */
	private SamplePlayerWidget samplePlayerCard;

	/**
	 * Absolute path of the sample chosen in the dialog, not yet written to the slot; null means no
	 * sample. applySettings compares it with the slot's file to decide whether to reassign the
	 * sample.
	 */
	private String sampleFilePath;
	private UMSliderInt volumeSlider;

	/**
	 * Localized placeholder shown in the file and name fields when a slot has no sample or its
	 * file is missing.
	 */
	private String noSampleText;
	private UMJCheckBox fadeOutCheckBox;
	private UMJCheckBox playOverCheckBox;
	private UMJTextField nameField;

	private ab titleBar;
	private UMSliderInt speedSlider;
	private UMJComboBox slotComboBox;

	public SlotConfigDialog(JFrame mainFrame, SamplePlayerWidget samplePlayerCard) {

		if (HC_OS.isMacOSX()) {
		}

		// The dialog's ok and cancel hooks delegate to this panel, so they run the same code as
		// the panel's Ok and Cancel buttons.
		dialog = new UMJDialog(mainFrame){
			@Override
			public void cancel() {
				SlotConfigDialog.this.onCancel();
			}


			@Override
			public void ok() {
				applySettings(true);
			}
		};
		// Client property read by the macOS look and feel to draw a smaller window frame.
		dialog.getRootPane().putClientProperty("Window.style", "small");

		// Closing through the window frame goes through onCancel, so pending edits are not
		// applied.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});

		dialog.setLocationRelativeTo(null);
		dialog.setSize(270, 200);


		this.samplePlayerCard = samplePlayerCard;


		swingFactory = SwingFactory_HC.getInstance();
		preferences = SystemPreferences.getInstance();

		noSampleText = swingFactory.createMessageNew("middleconsole/sampleplayer/jlabel[@id='no_sample']");

		// Creates every control field that fillFromSlot and applySettings read, so it must run
		// before showAt.
		initComponents();

		String ACTION_CANCEL = "cancel";
		// Escape is bound with WHEN_FOCUSED, so it fires only while this panel itself holds focus.
		InputMap map = getInputMap(JComponent.WHEN_FOCUSED);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_CANCEL);
		ActionMap actionMap = getActionMap();
		Action cancelAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		};
		actionMap.put(ACTION_CANCEL, cancelAction);


		if (HC_OS.isMacOSX()) {
		}
		dialog.setLayout(new MyMigLayout("ins 0, fill", "[grow,fill]", "[grow,fill]"));
		dialog.add(this,"grow");
	}




	/**
	 * Copies the five check boxes into the slot and renames the slot only when the text differs.
	 * Volume and speed are not set here because their listeners already wrote them. The slot's
	 * current name is dereferenced, so it must be non-null.
	 */
	private void applySettings(boolean closeDialog) {
		slot.setLoop(loopCheckBox.isSelected());
		slot.setDirectPlay(directPlayCheckBox.isSelected());
		slot.setRePlay(rePlayCheckBox.isSelected());

		slot.setFadeOutOnStop(fadeOutCheckBox.isSelected());
		slot.setPlayOver(playOverCheckBox.isSelected());

		if (!slot.getName().equals(nameField.getText())) {
			slot.setName(nameField.getText());
		}

		if (sampleFilePath != null) {
			samplePlayerCard.setSlotLooping(slot, loopCheckBox.isSelected());
		}

		// A matching non-null path means the sample is the same. A null path or a different one
		// falls through: for example, after clearSample the path is null, so setSampleFile(null)
		// clears the slot's file and setSlotActive still marks the slot active.
		if (sampleFilePath != null && sampleFilePath.equals(slot.getSampleFile())) {
			// sample file unchanged
		}
		else {
			slot.setSampleFile(sampleFilePath);
			samplePlayerCard.setSlotActive(slot, true);
		}
		// Refreshes the slot's display in the sample panel on every apply, whether or not anything
		// changed.
		samplePlayerCard.getSamplePanel().updateSlot(slot);

		if (closeDialog) {
			hideDialog();
		}

	}

	protected void initComponents() {


		slotComboBox = new UMJComboBox() {
			@Override
			public void updateUI() {
				super.updateUI();
			}
		};

		// Selecting an entry loads that slot into every control; showAt's setSelectedIndex also
		// triggers this. A failed cast or any exception from fillFromSlot is caught and ignored.
		slotComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					SampleBankSlotToStringWrapper slot = (SampleBankSlotToStringWrapper) slotComboBox.getSelectedItem();
					fillFromSlot(slot.getSlot());
				}
				catch (Exception ex) {

				}
			}
		});


		sampleFileField = new UMJTextField() {
			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {
				}
				super.updateUI();
			}
		};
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
		// Two equal columns: the file name spans both in the first row, and the load and empty
		// buttons share the second.
		p_sampleFile.setLayout(new MyMigLayout("ins 0", "[fill,grow][fill,grow]", "[][]"));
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
		loopCheckBox.setOpaque(false);

		directPlayCheckBox = new UMJCheckBox() {
			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {
				}
				super.updateUI();
			}
		};

		swingFactory.updateJCheckBoxNew(directPlayCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='direct_play']");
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


		final UMJLabel l_volume = new UMJLabel() {
			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {
				}
				super.updateUI();
			}
		};
		swingFactory.updateJLabelNew(l_volume, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']");


		// Used only to derive tick spacing: 100 / 100 gives a minor spacing of 1 and 100 / 20 a
		// major spacing of 5, although ticks are not painted.
		final double MAX_VOLUME = 100;
		// Integer volume slider from 0 to 100. Its value string and tooltip read as a percentage,
		// for example 75 gives "75%".
		this.volumeSlider = new UMSliderInt(null, 0, 100) {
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

		volumeSlider.setTooltipEnabled(false);

		volumeSlider.setPaintLabels(false);
		volumeSlider.setPaintTicks(false);
		volumeSlider.setPaintTrack(true);
		volumeSlider.setMinorTickSpacing((int) (MAX_VOLUME / 100));
		volumeSlider.setMajorTickSpacing((int) (MAX_VOLUME / 20));
		volumeSlider.setOpaque(false);

		// Runs on every value change, including the setValue calls in fillFromSlot, and writes the
		// volume to the slot at once rather than waiting for Ok. The label drops any trailing
		// colon and spaces from the localized text and appends the value, so "Volume :" with 75
		// gives "Volume: 75%".
		volumeSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				int volume = volumeSlider.getValue();
				slot.setVolume(volume);
				if(samplePlayerCard != null) {
					samplePlayerCard.setSlotPosition(slot, volume);
				}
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


		// Speed offset slider centered on 0. The setMinimum, setMaximum and setValue calls below
		// restate the -100 to 100 range and start it at 0.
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

			// Always shows a sign: 25 gives "+25%", -30 gives "-30%" and 0 gives "+0%".
			@Override
			public String getValueString() {
                return String.format("%+.0f", Double.valueOf(getValue())) + '%';
			}

			@Override
			public String getToolTipText() {
				int value = getValue();
				return String.valueOf(value);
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

		speedSlider.setTooltipEnabled(false);

		speedSlider.setPaintLabels(false);
		speedSlider.setPaintTicks(false);
		speedSlider.setPaintTrack(true);
		speedSlider.setMinorTickSpacing((int) (MAX_VOLUME / 100));
		speedSlider.setMajorTickSpacing((int) (MAX_VOLUME / 20));

		// Like the volume listener, it writes the speed to the slot on every change and forwards
		// it to the widget when one is present. It then relabels with the signed value, for
		// example "Speed: -30%".
		speedSlider.addChangeListener(new ChangeListener() {


			@Override
			public void stateChanged(ChangeEvent e) {
				int speed = speedSlider.getValue();
				slot.setSpeed(speed);
				if(samplePlayerCard != null) {
					samplePlayerCard.setSlotVolume(slot, speed);
				}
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
		// Setting 0 fires the change listener, so the slot's speed resets immediately, not on Ok.
		b_resetSlotSpeed.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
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
				onCancel();
			}
		});

		buttonPanel.add(b_cancel);

		// flowy stacks each added component in its own row of a single growing column.
		setLayout(new MyMigLayout("flowy", "[fill,grow]", "[]"));


		add(slotComboBox, "spanx 2, gapbottom 10");
		add(p_sampleFile, "gapbottom 5,grow");
		add(l_name, "");

		add(nameField, "grow");

		add(loopCheckBox, "");
		add(directPlayCheckBox, "");
		add(rePlayCheckBox, "");
		add(fadeOutCheckBox, "");
		add(playOverCheckBox, "");

		add(l_volume, "");
		add(volumeSlider, "grow");
		add(l_sampleSpeed, "");
		add(speedSlider, "grow , ");
		add(b_resetSlotSpeed, "width pref! , center");
		add(buttonPanel, "grow");


	}

	/**
	 * The native chooser runs in doInBackground, off the event thread, and done applies the result
	 * on the event thread. It opens at the last remembered sample or at the relative data/samples
	 * folder, and it keeps only the first selected file. Cancelling leaves chosenFile null, so
	 * nothing changes.
	 */
	private void chooseSampleFile() {
		new SwingWorker() {

			private File chosenFile;

			@Override
			protected Object doInBackground() throws Exception {

				String lastSample = SystemPreferences.getInstance().getSamplePlayerLastSample();
				File lastFile = null;

				if(lastSample != null) {
					lastFile = new File(lastSample);
				}
				else {
					lastFile = new File("data/samples");
				}

				JNativeFileChooser fc = new JNativeFileChooser(
						SolvaTo_GUI.getInstance(), lastFile, false, false);

				File[] files = fc.showOpenDialog();
				if(files != null && files.length > 0) {
					chosenFile = files[0];
				}
				return true;
			}

			@Override
			protected void done() {
				if (chosenFile != null) {
					resetSlotSettings();
					SystemPreferences.getInstance().setSamplePlayerLastSample(chosenFile);
					loadSampleFile(chosenFile);

				}
			}
		}.execute();
	}

	/**
	 * Empties the pending path and shows the placeholder in both fields, so Ok will also rename
	 * the slot to the placeholder. The slot's sample file itself is cleared only when Ok runs.
	 */
	private void clearSample() {
		sampleFilePath = null;
		resetSlotSettings();
		sampleFileField.setText(noSampleText);
		nameField.setText(noSampleText);
	}

	/**
	 * Changes the slot immediately by clearing its sample URL, while the five check boxes take
	 * effect only through applySettings.
	 */
	private void resetSlotSettings() {
		slot.setSampleFileURL(null);
		directPlayCheckBox.setSelected(false);
		loopCheckBox.setSelected(false);
		rePlayCheckBox.setSelected(false);
		playOverCheckBox.setSelected(false);
		fadeOutCheckBox.setSelected(false);
	}

	private void onCancel() {
		hideDialog();
	}

	/**
	 * dispose releases the window's resources; the setVisible call in showAt can display it again.
	 */
	private void hideDialog() {
		dialog.dispose();
	}

	public boolean isDialogVisible() {
		return dialog.isVisible();
	}



	/**
	 * Sets only the pending path and the fields. The file name also becomes the suggested slot
	 * name, which Ok applies.
	 */
	private void loadSampleFile(File file) {
		sampleFilePath = file.getAbsolutePath();
		sampleFileField.setText(file.getName());
		sampleFileField.setToolTipText(file.getAbsolutePath());
		nameField.setText(file.getName());
	}


	public static void main(String[] args) {
		UMUIManager.getInstance().initialize();

		SampleBankSlot slot = new SampleBankSlot(2);

		SlotConfigDialog config = new SlotConfigDialog(new JFrame(), null);
		config.showAt(new Point(600, 600), true, slot);

	}

	/**
	 * A null slot falls back to the slot edited last or, on first use, to the bank's first sample.
	 * For players 1 and 2 the rebuilt combo is selected at the slot's number, which fills the
	 * controls. For other player numbers no index is set. The show argument decides whether the
	 * dialog becomes visible.
	 */
	public void showAt(Point position, boolean show, SampleBankSlot slot) {
		if (slot == null) {
			if (this.slot == null) {
				slot = (SampleBankSlot) samplePlayerCard.getSampleBank().getSamples().get(0);
			}
			else {
				slot = this.slot;
			}
		}
		this.slot = slot;

		slotComboBox.setModel(new DefaultComboBoxModel<SampleBankSlotToStringWrapper>(SampleBankSlotToStringWrapper.wrapSlots(samplePlayerCard.getSampleBank().getSamples(),
				samplePlayerCard.getPlayerNumber())));


		if (samplePlayerCard.getPlayerNumber() == 1) {
			slotComboBox.setSelectedIndex((slot.getSlotNr()));
		}
		if (samplePlayerCard.getPlayerNumber() == 2) {
			slotComboBox.setSelectedIndex((slot.getSlotNr()));
		}


		dialog.pack();
		dialog.toFront();
		Point point = new Point(position.x - getWidth() / 2, position.y - getHeight() / 2);

		Rectangle rectangle = SolvaTo_GUI.getInstance().getBounds();

		if (point.x < rectangle.x) {
			point.x = rectangle.x;
		}
		if (point.y < rectangle.y) {
			point.y = rectangle.y;
		}

        dialog.setLocation(position);

		dialog.setVisible(show);


	}

	/**
	 * this.slot is set before the sliders because their listeners write each value back to
	 * this.slot. Otherwise the new slot's values would be written into the previously edited one.
	 */
	private void fillFromSlot(SampleBankSlot slot) {

		this.slot = slot;
		sampleFilePath = null;

		String title = swingFactory.createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='title']");

		// Slot numbers are zero-based, and player 2 continues after player 1's slots. For example,
		// with 8 slots per player, slot 0 is titled 1 for player 1 and 9 for player 2.
		if (samplePlayerCard.getPlayerNumber() == 1) {
			dialog.setTitle(title + " " + (slot.getSlotNr() + 1));
		}

		if (samplePlayerCard.getPlayerNumber() == 2) {
			dialog.setTitle(title + " " + (slot.getSlotNr() + 1 + samplePlayerCard.getSlotsPerPlayer()));
		}
		File sampleFile;

		String sampleFileStr = slot.getSampleFile();
		// If the slot has no file, or its file is no longer on disk, both fields show the
		// placeholder and sampleFilePath stays null. Pressing Ok then writes null to the slot.
		if (sampleFileStr == null) {
			sampleFileStr = noSampleText;
			sampleFileField.setText(sampleFileStr);
			nameField.setText(sampleFileStr);
		} else {
			sampleFile = new File(sampleFileStr);
			if (sampleFile.exists()) {
				sampleFileField.setToolTipText(sampleFileStr);
				sampleFilePath = sampleFileStr;
				sampleFileField.setText(sampleFile.getName());
				nameField.setText(slot.getName());
			} else {
				sampleFileStr = noSampleText;
				sampleFileField.setText(sampleFileStr);
				nameField.setText(sampleFileStr);

			}
		}

		// Setting the sliders fires their listeners, which write the same values back to the slot
		// and forward them to the widget.
		directPlayCheckBox.setSelected(slot.isDirectPlay());
		rePlayCheckBox.setSelected(slot.isRePlay());
		loopCheckBox.setSelected(slot.isLoop());
		volumeSlider.setValue(slot.getVolume());
		speedSlider.setValue(slot.getSlotSpeed());
		fadeOutCheckBox.setSelected(slot.isFadeOutOnStop());
		playOverCheckBox.setSelected(slot.isPlayOver());
	}


}

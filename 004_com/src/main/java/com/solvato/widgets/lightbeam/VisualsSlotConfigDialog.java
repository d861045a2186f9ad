/*
 * A panel shown inside a UMJDialog that edits one visuals sampler slot. showForSlot fills a slot
 * combo and a target combo, and selecting an entry in the slot combo runs populateFromSlot, which
 * copies that slot's file and name into the text fields. Choosing a visualization target writes
 * straight to the current slot, while the image button reads a picture on a SwingWorker and caches
 * it as a PNG. OK and the dialog's ok hook call save, which stores the name and file through the
 * sampler widget; Escape, cancel and closing the window only dispose the dialog.
 */
package com.solvato.widgets.lightbeam;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.ab;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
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
import com.solvato.widgets.video.visualization.VisualizationTarget;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import org.apache.commons.io.FilenameUtils;

public class VisualsSlotConfigDialog extends JPanel {

	public static VisualsSlotConfigDialog instance;

	private static String volumeLabelText = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']/text");
	private static String speedLabelText = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']/text");

	private SwingFactory_HC swingFactory;
	private SystemPreferences preferences;
	private JDialog dialog;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private SampleBankSlot slot;
	private UMJTextField sampleFileField;
	private SamplerPlayerWidget_AC samplerWidget;
	/**
	 * Path held apart from the slot until save compares it with slot.getSampleFile().
	 */
	private String sampleFilePath;
	/**
	 * Localized placeholder shown in the text fields when a slot has no sample file.
	 */
	private String noSampleText;
	private UMJTextField nameField;

	private ab toolbarHolder;
	private UMJComboBox targetCombo;
	private UMJComboBox sampleCombo;

	public VisualsSlotConfigDialog(JFrame parent, SamplerPlayerWidget_AC samplePlayerCard) {

		if (HC_OS.isMacOSX()) {
		}

		// The UMJDialog ok and cancel hooks go to save(true) and onCancel, so they act the same as
		// the panel's OK button and Escape.
		dialog = new UMJDialog(parent) {
			@Override
			public void cancel() {
				VisualsSlotConfigDialog.this.onCancel();
			}

			@Override
			public void ok() {
				save(true);
			}
		};

		dialog.getRootPane().putClientProperty("Window.style", "small");
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});

		dialog.setLocationRelativeTo(null);
		// This size does not last, because showForSlot calls pack before showing, which resizes
		// the dialog to its preferred size.
		dialog.setSize(270, 200);
		samplerWidget = samplePlayerCard;
		swingFactory = SwingFactory_HC.getInstance();
		preferences = SystemPreferences.getInstance();
		noSampleText = swingFactory.createMessageNew("middleconsole/sampleplayer/jlabel[@id='no_sample']");

		// buildUI calls updateJButtonNew on swingFactory, so the factory must be assigned above
		// before this call.
		buildUI();

		String ACTION_CANCEL = "cancel";
		// The Escape binding sits in the panel's WHEN_FOCUSED map, so it only fires while the
		// panel itself has keyboard focus.
		InputMap map = getInputMap(WHEN_FOCUSED);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_CANCEL);
		ActionMap actionMap = getActionMap();
		Action action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				VisualsSlotConfigDialog.this.onCancel();
			}
		};
		actionMap.put(ACTION_CANCEL, action);

		if (HC_OS.isMacOSX()) {

		}

		dialog.setLayout(new MyMigLayout("ins 0, fill", "[grow,fill]", "[grow,fill]"));
		dialog.add(this, "grow");
	}

	/**
	 * Stand-alone preview that installs the native look and feel and shows the dialog at (600,
	 * 600) for a new SampleBankSlot built with 2.
	 */
	public static void main(String[] args) {
		UMUIManager.getInstance().installNativeLookAndFeel();

		SampleBankSlot slot = new SampleBankSlot(2);
		VisualsSlotConfigDialog config = new VisualsSlotConfigDialog(new JFrame(), null);
		config.showForSlot(new Point(600, 600), true, slot);

	}

	/**
	 * The name is always written, but the slot is only reloaded when the chosen path differs from
	 * its current file or is null; for example, with both set to /a/beam.xml only saveSlot runs.
	 * Passing false keeps the dialog open.
	 */
	private void save(boolean closeDialog) {

		this.slot.setName(nameField.getText());

		// TODO: what would happen if file wasnt specified?

		if (sampleFilePath == null || !sampleFilePath.equals(slot.getSampleFile())) {
			slot.setSampleFile(sampleFilePath);
			samplerWidget.loadSlot(slot, true);
		}

		samplerWidget.saveSlot(slot);
		if (closeDialog)
			disposeDialog();
	}

	/**
	 * Builds the widgets and stacks them in one column (flowy): slot combo, file field with image
	 * button, name label, name field, target combo and OK button.
	 */
	protected void buildUI() {

		sampleCombo = new UMJComboBox() {

			@Override
			public void updateUI() {
				super.updateUI();

			}
		};
		sampleCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Any exception from the cast or from populateFromSlot is swallowed here, so a
					// failed selection leaves the fields as they were.
					SampleBankSlotToStringWrapper slot = (SampleBankSlotToStringWrapper) sampleCombo.getSelectedItem();
					populateFromSlot(slot.getSlot());
				} catch (Exception ex) {

				}
			}
		});

		this.targetCombo = new UMJComboBox() {

			@Override
			public void updateUI() {
				super.updateUI();

			}
		};

		targetCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// set the visualization target
				slot.setVisualizationTarget(VisualizationTarget.fromIndex(targetCombo.getSelectedIndex()));
				// The target is written to the slot at once rather than in save, so cancelling the
				// dialog keeps the change; refreshSlots lets the widget show it right away.
				samplerWidget.refreshSlots();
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

		// Read-only, so its text changes only through code that sets the sample path.
		sampleFileField.setEditable(false);

		// This button picks an image for the slot, not the sample file itself.
		MyUMJButton b_sampleImageFile = new MyUMJButton() {

			@Override
			public void updateUI() {
				if (HC_OS.isMacOSX()) {

				}

				super.updateUI();
			}
		};

		this.swingFactory.updateJButtonNew(b_sampleImageFile, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='load']");
		b_sampleImageFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				loadSampleImage();
			}
		});

		JPanel p_sampleFile = new JPanel();
		p_sampleFile.setOpaque(false);

		// Two equal growing columns; the file field spans both columns on row 0 and the button
		// takes column 0 of row 1.
		p_sampleFile.setLayout(new MyMigLayout("ins 0", "[fill,grow][fill,grow]", "[][]"));
		p_sampleFile.add(sampleFileField, "cell 0 0, span 2 0, grow");
		p_sampleFile.add(b_sampleImageFile, "cell 0 1,grow");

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
		// Thirteen columns set the field's preferred width, which pack uses to size the dialog.
		nameField.setColumns(13);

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

		this.swingFactory.updateJButtonNew(b_ok, "general/jbutton[@id='ok']");
		b_ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				save(true);
			}
		});

		// handy when using enter button
		b_ok.setDefaultCapable(true);

		buttonPanel.add(b_ok);

		this.setLayout(new MyMigLayout("flowy", "[fill,grow]", "[]"));

		this.add(sampleCombo, "spanx 2, gapbottom 10");

		add(p_sampleFile, "gapbottom 5,grow");
		add(l_name, "");
		add(nameField, "grow");
		add(this.targetCombo, "");
		add(buttonPanel, "grow");
	}

	/**
	 * The native chooser runs in doInBackground, off the event thread, and done() then runs on the
	 * event thread to decode and cache the image. Cancelling the chooser leaves selectedFile null,
	 * so nothing changes.
	 */
	private void loadSampleImage() {
		SwingWorker worker = new SwingWorker() {

			private File selectedFile;

			@Override
			protected Object doInBackground() throws Exception {
				JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, false, false);

				File[] files = fc.showOpenDialog();
				if ((files != null) && (files.length > 0)) {
					this.selectedFile = files[0];
				}

				// The result is unused; done() reads the selectedFile field instead.
				return true;
			}

			@Override
			protected void done() {
				if (this.selectedFile != null) {
					try {
						BufferedImage imageBuffer = ImageIO.read(selectedFile);
						// ImageIO.read returns null when no installed reader can decode the file,
						// so the slot keeps its old image.
						if (imageBuffer == null)
							return;
						// The image is applied before caching, so the slot shows it even if the
						// PNG write below fails.
						slot.setImage(imageBuffer);

						// cache a PNG copy named after the sample file
						String filename = FilenameUtils.getName(slot.getSampleFile());
						// FilenameUtils.getName returns null for a null path, so a slot without a
						// sample file gets no cached copy.
						if (filename == null)
							return;
						// For example, /x/beam.xml gives beam.xml and then beam, and the copy is
						// written as beam.png in the visualization cache directory.
						filename = filename.replaceAll(".xml", "");
						
						File cachedFileName = new File(SystemPreferences.getInstance().getVisualizationCacheDirectory(), filename + ".png");
						ImageIO.write(imageBuffer, "png", cachedFileName);
						slot.setImage(imageBuffer);
						
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		};
		worker.execute();
	}

	private void clearSample() {
		sampleFilePath = null;
		sampleFileField.setText(this.noSampleText);
	}

	private void onCancel() {
		disposeDialog();
	}

	private void disposeDialog() {
		dialog.dispose();
	}

	public boolean isDialogVisible() {
		return dialog.isVisible();
	}

	/**
	 * The absolute path is kept for save and shown as the tooltip, while the field and the name
	 * show only the file name.
	 */
	private void setSampleFile(File file) {
		sampleFilePath = file.getAbsolutePath();
		sampleFileField.setText(file.getName());
		sampleFileField.setToolTipText(file.getAbsolutePath());
		nameField.setText(file.getName());
	}

	/**
	 * With a null slot, the last edited slot is reused, or the bank's first slot if none was
	 * edited yet.
	 */
	public void showForSlot(Point anchor, boolean show, SampleBankSlot selectedSlot) {

		if (selectedSlot == null) {
			if (this.slot == null)
				selectedSlot = (SampleBankSlot) this.samplerWidget.getSampleBank().getSamples().get(0);
			else
				selectedSlot = this.slot;
		}

		this.slot = selectedSlot;

		this.sampleCombo.setModel(new DefaultComboBoxModel(SampleBankSlotToStringWrapper.wrapSlots(samplerWidget.getSampleBank().getSamples())));
		// The slot number is used as the combo index, so slot numbers must match their positions
		// in the bank's list. Selecting an entry fires the combo's listener, which runs
		// populateFromSlot.
		this.sampleCombo.setSelectedIndex(selectedSlot.getSlotNr());

		this.targetCombo.setModel(new DefaultComboBoxModel(VisualizationTarget.values()));
		// Selecting the target fires the target listener too, which writes the same target back to
		// the slot and refreshes the widget's slots.
		this.targetCombo.setSelectedIndex(selectedSlot.getVisualizationTarget().getIndex());

		this.dialog.pack();
		dialog.toFront();
		Point point = new Point(anchor.x - getWidth() / 2, anchor.y - getHeight() / 2);
		Rectangle rectangle = SolvaTo_GUI.getInstance().getBounds();

		if (point.x < rectangle.x)
			point.x = rectangle.x;
		if (point.y < rectangle.y)
			point.y = rectangle.y;
		// The dialog's top-left corner is placed at the anchor point.
		dialog.setLocation(anchor);

		// With show false, the dialog is filled and placed but stays hidden.
		dialog.setVisible(show);
	}

	private void populateFromSlot(SampleBankSlot targetSlot) {

		this.slot = targetSlot;

		String title = swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/dialog[@id='slot_configuration']/jlabel[@id='title']");
		// The title uses a 1-based slot number: slotNr 0 gives "<title> 1".
		dialog.setTitle(title + " " + (targetSlot.getSlotNr() + 1));
		String sampleFileStr = targetSlot.getSampleFileURL().getPath();
		if (sampleFileStr == null) {
			sampleFileStr = noSampleText;
			sampleFileField.setText(sampleFileStr);
		} else {
			File sampleFile = new File(sampleFileStr);
			// detect whether file exists (what if slot is assigned a path but still hasn't been populated?)
			// detect whether file is valid file (e.g. someone deletes a packed file which is assigned to a slot)
			if (!sampleFile.exists() && targetSlot.getSampleFileURL() == null) {
				sampleFileStr = noSampleText;
				sampleFileField.setText(sampleFileStr);
				nameField.setText(sampleFileStr);
			} else {
				// The tooltip keeps the full path, the field shows the last path segment, and the
				// name field shows the slot's stored name rather than the file name.
				sampleFileField.setToolTipText(sampleFileStr);
				sampleFilePath = sampleFileStr;
				sampleFileField.setText(sampleFile.getName());
				nameField.setText(targetSlot.getName());
			}
		}
	}
}

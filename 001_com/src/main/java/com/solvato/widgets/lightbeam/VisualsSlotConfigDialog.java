/*
 * Provides a small dialog for editing one slot of a sample bank. One combo picks the slot, a
 * read-only field and a load button handle the slot's image, a text field holds its name and a
 * second combo picks its visualization target. showDialog fills both combos and positions the
 * dialog, and choosing a slot routes through loadSlot, which sets the current slot that every
 * handler then uses. The load button runs a file chooser in a SwingWorker and stores the chosen
 * image on the slot with a cached PNG copy. OK calls saveSlot, while Escape on the focused panel,
 * the close box and the cancel hook only dispose the dialog.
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
    private static String volumeLabel = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']/text");
    private static String speedLabel = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']/text");
    private SwingFactory_HC swingFactory;
    private SystemPreferences preferences;
    private JDialog dialog;
    private Logger logger = Logger.getLogger(getClass().getName());
    private SampleBankSlot slot;
    private UMJTextField fileNameField;
    private SamplerPlayerWidget_AC widget;
    /**
     * Path compared with the slot's sample file in saveSlot; loadSlot sets it when the slot has a
     * file path to show.
     */
    private String sampleFilePath;
    /**
     * Placeholder text shown in the file and name fields when a slot has no sample file.
     */
    private String noSampleText;

    private UMJTextField nameField;
    private ab macHelper;
    private UMJComboBox visualizationCombo;

    /**
     * Creates the slot configuration dialog for the given widget
     */
    public VisualsSlotConfigDialog(JFrame parent, SamplerPlayerWidget_AC samplePlayerCard) {
	if (HC_OS.isMacOSX()) {
	}
	// The anonymous dialog forwards UMJDialog's cancel and ok hooks to onCancel and
	// saveSlot(true), so both paths end in this panel's logic.
	dialog = new UMJDialog(parent) {
	    @Override
	    public void cancel() {
		VisualsSlotConfigDialog.this.onCancel();
	    }

	    @Override
	    public void ok() {
		saveSlot(true);
	    }
	};

	dialog.getRootPane().putClientProperty("Window.style", "small");

	// Closing through the window frame counts as cancel: the dialog is disposed and nothing is
	// written to the slot.
	dialog.addWindowListener(new WindowAdapter() {
	    @Override
	    public void windowClosing(WindowEvent e) {
		onCancel();
	    }
	});
	// This only centers the dialog on screen for now; showDialog later moves it to the requested
	// position.
	dialog.setLocationRelativeTo(null);
	dialog.setSize(270, 200);

	widget = samplePlayerCard;
	// swingFactory has to be assigned before buildUI, which uses it to set up the load and OK
	// buttons.
	swingFactory = SwingFactory_HC.getInstance();
	preferences = SystemPreferences.getInstance();
	noSampleText = swingFactory.createMessageNew("middleconsole/sampleplayer/jlabel[@id='no_sample']");
	buildUI();

	String ACTION_CANCEL = "cancel";

	// Escape is bound with WHEN_FOCUSED on this panel, so it fires only while the panel itself
	// holds focus, not a child field.
	InputMap map = getInputMap(WHEN_FOCUSED);
	map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
		0), ACTION_CANCEL);
	ActionMap actionMap = getActionMap();

	Action cancelAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		onCancel();
	    }
	};
	actionMap.put(ACTION_CANCEL, cancelAction);

	if (HC_OS.isMacOSX()) {
	}

	// The panel fills the whole dialog with no insets.
	dialog.setLayout(new MyMigLayout("ins 0, fill", "[grow,fill]", "[grow,fill]"));
	dialog.add(this, "grow");
    }

    /**
     * Standalone launch that initializes the look and feel and shows the dialog at 600,600 for a
     * new slot built with argument 2.
     */
    public static void main(String[] args){
	UMUIManager.getInstance().initLookAndFeel();
	SampleBankSlot slot = new SampleBankSlot(2);
	VisualsSlotConfigDialog config = new VisualsSlotConfigDialog(new JFrame(), null);
	config.showDialog(new Point(600,600), true, slot);    }
    /**
     * Copies the name field into the slot. When the chosen path is null or differs from the slot's
     * sample file, it stores the path and marks the slot active on the widget. It then calls
     * widget.clearSlot on the same slot in every case. The dialog is disposed only when
     * closeDialog is true. It needs slot to be set, which happens in showDialog or loadSlot.
     */
    private void saveSlot(boolean closeDialog) {
	slot.setName(nameField.getText());
	if (sampleFilePath == null || !sampleFilePath.equals(slot.getSampleFile())) {
	    slot.setSampleFile(sampleFilePath);
	    widget.setSlotActive(slot, true);

	}

	widget.clearSlot(slot);
	if (closeDialog) {
	    closeDialog();
	}
    }
    private UMJComboBox sampleCombo;

    /**
     * Builds the controls of the configuration panel
     */
    protected void buildUI() {

	sampleCombo = new UMJComboBox() {
	    @Override
	    public void updateUI() {
		super.updateUI();
	    }
	};;

	// Loads the wrapped slot on selection; the setSelectedIndex call in showDialog also reaches
	// this handler, which is how the shown slot is loaded. Any exception from the cast or from
	// loadSlot is swallowed.
	sampleCombo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		try {

		    SampleBankSlotToStringWrapper slot = (SampleBankSlotToStringWrapper) sampleCombo.getSelectedItem();
		    loadSlot(slot.getSlot());
		} catch (Exception ex) {
		}
	    }
	});

	visualizationCombo = new UMJComboBox() {
	    @Override
	    public void updateUI() {
		super.updateUI();
	    }
	};;

	// Maps the combo index through VisualizationTarget.fromIndex onto the current slot, then has
	// the widget play its next slot. showDialog selects the index from the target's getId, so list
	// order and ids must match for the value to round-trip.
	visualizationCombo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		slot.setVisualizationTarget(VisualizationTarget.fromIndex(visualizationCombo.getSelectedIndex()));
		widget.playNextSlot();
	    }
	});

	fileNameField = new UMJTextField() {
	    @Override
	    public void updateUI() {
		if (HC_OS.isMacOSX()) {
		}
		super.updateUI();
	    }
	};
	// Read-only, so its text changes only through loadSlot.
	fileNameField.setEditable(false);


	//Select Sample File Button
	MyUMJButton sampleFileButton = new MyUMJButton() {
	    @Override
	    public void updateUI() {
		if (HC_OS.isMacOSX()) {
		}
		super.updateUI();
	    }
	};
	swingFactory.updateJButtonNew(sampleFileButton, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='load']");
	sampleFileButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		chooseImage();
	    }
	});

	JPanel sampleFilePanel = new JPanel();
	sampleFilePanel.setOpaque(false);
	// Two columns and two rows: the file name spans the top row and the load button sits in the
	// first cell below it.
	sampleFilePanel.setLayout(new MyMigLayout("ins 0", "[fill,grow][fill,grow]", "[][]"));
	sampleFilePanel.add(fileNameField, "cell 0 0, span 2 0, grow");
	sampleFilePanel.add(sampleFileButton, "cell 0 1,grow");


	UMJLabel nameLabel = new UMJLabel("Name") {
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

	JPanel buttonPanel = new JPanel();
	buttonPanel.setOpaque(false);

	//Save button
	MyUMJButton okButton = new MyUMJButton() {
	    @Override
	    public void updateUI() {
		if (HC_OS.isMacOSX()) {
		}

		super.updateUI();
	    }
	};
	swingFactory.updateJButtonNew(okButton, "general/jbutton[@id='ok']");

	okButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		saveSlot(true);
	    }
	});

	okButton.setDefaultCapable(true);
	buttonPanel.add(okButton);

        // flowy stacks the components in one growing column in the order they are added below.
        setLayout(new MyMigLayout("flowy", "[fill,grow]", "[]"));
	add(sampleCombo, "spanx 2, gapbottom 10");
	add(sampleFilePanel, "gapbottom 5,grow");
	add(nameLabel, "");
	add(nameField, "grow");
	add(visualizationCombo, "");
	add(buttonPanel, "grow");

    }

    /**
     * Shows the native open dialog in doInBackground, off the event thread, and keeps only the
     * first chosen file; done then runs on the event thread. A null result from ImageIO.read means
     * the file is not a readable image, and the handler ends with no change. Otherwise the image
     * goes on the slot and a PNG copy goes to the cache directory under the sample file's name.
     * For example, sample file /x/beam.xml gives beam.png. A slot with no sample file name gets no
     * cached copy. Only IOException is caught and printed.
     */
    private void chooseImage() {
	SwingWorker worker = new SwingWorker() {
	    private File chosenFile;

	    protected Object doInBackground() throws Exception {
		JNativeFileChooser fileChooser = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, false, false);
		File[] files = fileChooser.showOpenDialog();
		// A cancelled chooser leaves chosenFile null, so done does nothing.
		if (files != null && files.length > 0) {
		    chosenFile = files[0];
		}
		return true;
	    }

	    protected void done() {
		if (chosenFile != null) {
		    try {
			BufferedImage imageBuffer = null;
			imageBuffer = ImageIO.read(chosenFile);
			if (imageBuffer == null) {
			    return;
			}
			slot.setImage(imageBuffer);
			String filename = FilenameUtils.getName(slot.getSampleFile());
			if (filename == null) {
			    return;
			}
			// Removes the .xml part so the cached image takes the sample's base name plus .png.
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
        fileNameField.setText(noSampleText);
    }

    private void onCancel() {
        closeDialog();
    }

    private void closeDialog() {
	dialog.dispose();
    }

    public boolean isDialogVisible() {
        return dialog.isVisible();
    }

    private void setSampleFile(File file) {
        sampleFilePath = file.getAbsolutePath();
        fileNameField.setText(file.getName());
        fileNameField.setToolTipText(file.getAbsolutePath());
	nameField.setText(file.getName());
    }

    /**
     * Shows the dialog for the given slot, or for the current or first slot if none is given
     */
    public void showDialog(Point position, boolean show, SampleBankSlot slot) {
	if (slot == null) {
	    if(this.slot == null){
		// On the first call with no slot, this needs a bank with at least one sample.
		slot = widget.getSampleBank().getSamples().get(0);
	    }else{
		slot = this.slot;
	    }
	}



	this.slot = slot;

	// Slots are wrapped for display with an extra argument of 1. The index selected next is the
	// slot number, so list position must equal slot number. Setting it fires the combo handler,
	// which runs loadSlot.
	sampleCombo.setModel(new DefaultComboBoxModel<SampleBankSlotToStringWrapper>(SampleBankSlotToStringWrapper.wrapSlots(widget.getSampleBank().getSamples(), 1)));
	sampleCombo.setSelectedIndex(slot.getSlotNr());

	visualizationCombo.setModel(new DefaultComboBoxModel<VisualizationTarget>(VisualizationTarget.values()));
	// Setting the index also fires the visualization handler, which writes the same target back to
	// the slot and calls playNextSlot.
	visualizationCombo.setSelectedIndex(slot.getVisualizationTarget().getId());

        // pack lays out the dialog so this panel's width and height are valid for the centering
        // below.
        dialog.pack();
        dialog.toFront();

        // center on the given position, but keep the dialog inside the main window's top-left bounds
        Point point = new Point(position.x - this.getWidth() / 2, position.y - this.getHeight() / 2);
        Rectangle rectangle = SolvaTo_GUI.getInstance().getBounds();

        // For example, position (100, 50) with a 270x200 panel gives (-35, -50); with main window
        // bounds at (0, 0) it becomes (0, 0).
        if (point.x < rectangle.x) {
            point.x = rectangle.x;
        }
        if (point.y < rectangle.y) {
            point.y = rectangle.y;
        }
        dialog.setLocation(point);

	// With show false the dialog is configured and placed but stays hidden.
	dialog.setVisible(show);

    }

    /**
     * Makes the slot current and sets the title to the localized text plus the one-based slot
     * number, so slot 0 shows as 1. A null path shows the placeholder. A missing file falls back
     * to the placeholder only when the slot also has no URL. Otherwise the path is kept, the field
     * shows its last segment with the full path as tooltip, and the name field shows the slot
     * name.
     */
    private void loadSlot(SampleBankSlot slot) {
	this.slot = slot;
        String title = swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/dialog[@id='slot_configuration']/jlabel[@id='title']");
        dialog.setTitle(title + " " + (slot.getSlotNr() + 1));

        String sampleFileStr = slot.getSampleFileURL().getPath();
        if (sampleFileStr == null) {
            sampleFileStr = this.noSampleText;
            fileNameField.setText(sampleFileStr);
        } else {
            File sampleFile = new File(sampleFileStr);
            if (!sampleFile.exists() && (slot.getSampleFileURL() == null)) {
                sampleFileStr = this.noSampleText;
                fileNameField.setText(sampleFileStr);
		nameField.setText(sampleFileStr);
            } else {
                fileNameField.setToolTipText(sampleFileStr);
                sampleFilePath = sampleFileStr;
                fileNameField.setText(sampleFile.getName());
		nameField.setText(slot.getName());
            }
        }
    }
}

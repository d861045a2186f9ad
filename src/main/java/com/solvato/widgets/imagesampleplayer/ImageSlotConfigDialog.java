/*
 * Shows a small dialog for editing one image slot of an image sample player: which image file it
 * uses, its display name, and how the image is sized, faded, aligned and inset. The constructor
 * reads the slot from the widget's image bank and builds the controls, and showAt fills the slot
 * list, selects a slot and places the dialog. Selecting a slot in the list runs loadSlot, which
 * fills the file and name fields. The sliders and alignment buttons write to the slot as soon as
 * they change. The file and name are kept in the panel until OK hands them to the slot and widget
 * through applyChanges.
 */
package com.solvato.widgets.imagesampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.UnifiedToolBar;
import com.solvato.gui.components.ImageChooserPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.sampleplayer.ImageSampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SampleBankSlotToStringWrapper;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.video.VideoMixConfig;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Panel that forms the whole content of the dialog it creates and holds; the dialog is sized by
 * packing this panel in showAt.
 */
public class ImageSlotConfigDialog extends JPanel {

    public static ImageSlotConfigDialog instance;
    private SwingFactory_HC swingFactory;
    private SystemPreferences preferences;
    /**
     * Owned by this panel and disposed through disposeDialog by OK, Cancel, ESC and the window's
     * close control alike.
     */
    private JDialog dialog;

    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Slot being edited; replaced by loadSlot and showAt, and read by the listeners at event time,
     * so they always act on the slot selected at that moment.
     */
    private ImageSampleBankSlot slot;
    private ImageSamplerSlotModel slotModel;
    private UMJTextField sampleFileField;
    private ImageSamplePlayerWidget samplePlayerWidget;
    /**
     * Absolute path of the file picked for the slot but not yet applied; null means no file, and
     * applyChanges compares it with the slot's stored file.
     */
    private String sampleFilePath;
    /**
     * Placeholder put in both the file and name fields when a slot has no usable file; after a
     * clear, OK stores it as the slot name.
     */
    private String noSampleText;
    private UMJTextField nameField;

    /**
     * Resolved once, when the class loads, through the shared factory's message lookup.
     */
    private static String volumeLabelText = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']/text");
    private static String speedLabelText = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']/text");
    private UnifiedToolBar toolBar;

    private UMJToggleButton alignTopLeftButton;

    private UMJToggleButton alignTopRightButton;

    private UMJToggleButton alignBottomLeftButton;

    private UMJToggleButton alignBottomRightButton;

    private ImageChooserPanel sampleControl;

    private UMJComboBox slotComboBox;

    public ImageSlotConfigDialog(JFrame parent, SamplerPlayerWidget_AC samplePlayerWidget, int slotNr) {

        if (HC_OS.isMacOSX()) {
        }

        // The dialog's own cancel and ok hooks are routed to the same paths as the Cancel and OK
        // buttons.
        dialog = new UMJDialog(parent) {

            @Override
            public void cancel() {
                ImageSlotConfigDialog.this.closeDialog();
            }

            @Override
            public void ok() {
                applyChanges(true);
            }

        };

        // allows small window title
        dialog.getRootPane().putClientProperty("Window.style", "small");

        // Closing the window from its title bar disposes it just like Cancel, without applying the
        // file or name.
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }

        });

        // This position and size are provisional: showAt packs the dialog and moves it to the
        // requested point.
        dialog.setLocationRelativeTo(null);
        dialog.setSize(270, 200);

        // The slot has to be read here, before buildUi, because buildUi sets the initial alignment
        // buttons and slider positions from it.
        this.samplePlayerWidget = (ImageSamplePlayerWidget) samplePlayerWidget;
        ImageSampleBank imageSampleBank = null;
        if (samplePlayerWidget.getSampleBank() instanceof ImageSampleBank) {
            imageSampleBank = (ImageSampleBank) samplePlayerWidget.getSampleBank();
        }
        slot = imageSampleBank.getImagesampler().get(slotNr);

        swingFactory = SwingFactory_HC.getInstance();
        preferences = SystemPreferences.getInstance();

        noSampleText = swingFactory.createMessageNew("middleconsole/sampleplayer/jlabel[@id='no_sample']");

        // Builds all controls; nothing is shown until showAt is called.
        buildUi();

        // Close dialog on ESC pressed

        String ACTION_CANCEL = "cancel";

        // WHEN_FOCUSED binds ESC only while this panel itself holds keyboard focus, not while a
        // child such as the name field has it.
        InputMap map = this.getInputMap(JComponent.WHEN_FOCUSED);

        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_CANCEL);

        ActionMap actionMap = this.getActionMap();

        @SuppressWarnings("serial")
        Action action = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }

        };

        actionMap.put(ACTION_CANCEL, action);

        if (HC_OS.isMacOSX()) {
        }

        // A single grown cell makes the panel fill the dialog.
        dialog.setLayout(new MyMigLayout("ins 0, fill", "[grow,fill]", "[grow,fill]"));
        dialog.add(this, "grow");

    }

    /**
     * Installs the native look and feel and opens the dialog at (600,600) with a freshly created
     * slot numbered 2.
     */
    public static void showDemo(String[] args) {

        UMUIManager.getInstance().installNativeLookAndFeel();

        ImageSampleBankSlot slot = new ImageSampleBankSlot(2);

        ImageSlotConfigDialog config = new ImageSlotConfigDialog(new JFrame(), null, 2);

        config.showAt(new Point(600, 600), true, slot);

    }

    /**
     * Only the name and file are applied here; size, transparency, margin and alignment were
     * already written to the slot by their controls, so Cancel does not undo them.
     */
    private void applyChanges(boolean closeDialog) {

        // The name is always copied, even when the field holds the no-sample placeholder after a
        // clear.
        slot.setName(nameField.getText());

        // Reloads only on change or when no file is chosen: slot file "a.png" with the same path
        // pending skips the reload, a pending "b.png" clears the image and loads b, and a null
        // path stores null and reloads the now empty slot.
        if (sampleFilePath == null || !sampleFilePath.equals(slot.getSampleFile())) {
            slot.setImage(null);
            slot.setSampleFile(sampleFilePath);

            samplePlayerWidget.loadImageSlot(slot);
        }

        samplePlayerWidget.unloadSlot(slot);

        if (closeDialog) {
            disposeDialog();
        }

    }

    protected void buildUi() {

        // Slot Selector Drop-Down
        slotComboBox = new UMJComboBox() {

            public void updateUI() {
                super.updateUI();
            }
        };
        // Each selection change, including the one showAt triggers, reloads the fields from the
        // chosen slot.
        slotComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Exceptions are caught and ignored, so a null selection or an item that is not a
                // slot wrapper leaves the dialog as it was.
                try {
                    SampleBankSlotToStringWrapper slot = (SampleBankSlotToStringWrapper) slotComboBox.getSelectedItem();
                    loadSlot(slot.getSlot());
                } catch (Exception ex) {
                }

            }
        });


        // Sample Player

        sampleFileField = new UMJTextField() {

            public void updateUI() {
                if (HC_OS.isMacOSX()) {
                }
                super.updateUI();
            }
        };

        // Read-only; its text is set only by loadSlot, showSampleFile and clearSample.
        sampleFileField.setEditable(false);

        MyUMJButton b_sampleFile = new MyUMJButton() {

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
        p_sampleFile.setLayout(new MyMigLayout("ins 0", "[fill,grow][fill,grow]", "[][]"));
        // The file name spans both columns on the first row, with the load and empty buttons side
        // by side beneath it.
        p_sampleFile.add(sampleFileField, "cell 0 0, span 2 0, grow");
        p_sampleFile.add(b_sampleFile, "cell 0 1,grow");
        p_sampleFile.add(b_clear, "cell 1 1,grow");

        // Name
        UMJLabel l_name = new UMJLabel("Name") {
            public void updateUI() {
                if (HC_OS.isMacOSX()) {
                }
                super.updateUI();
            }
        };


        nameField = new UMJTextField() {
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

        MyUMJButton b_ok = new MyUMJButton() {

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
                applyChanges(true);
            }

        });

        // Marks OK as able to become the root pane's default button; this call alone does not make
        // it the default.
        b_ok.setDefaultCapable(true);
        buttonPanel.add(b_ok);

        MyUMJButton b_cancel = new MyUMJButton() {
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
                closeDialog();
            }

        });

        buttonPanel.add(b_cancel);


        // Shared by all four toggles; it writes the alignment to the slot at once, without waiting
        // for OK.
        ActionListener alignChanged = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // set own alignment preference
                if (alignTopLeftButton.isSelected()) {
                    slot.setImage_alignment(SwingUtilities.NORTH_WEST);
                } else if (alignTopRightButton.isSelected()) {
                    slot.setImage_alignment(SwingUtilities.NORTH_EAST);
                } else if (alignBottomLeftButton.isSelected()) {
                    slot.setImage_alignment(SwingUtilities.SOUTH_WEST);
                } else {
                    slot.setImage_alignment(SwingUtilities.SOUTH_EAST);
                }
            }
        };




        // Each toggle starts selected only if the slot's current alignment equals its constant;
        // with any other value none starts selected.
        alignTopLeftButton = new UMJToggleButton("", slot.getImage_alignment() == SwingUtilities.NORTH_WEST);

        alignTopLeftButton.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-top-left.png")));
        alignTopLeftButton.putClientProperty("JButton.buttonType", "segmentedRoundRect");
        // These client properties are read by the macOS Aqua look and feel to draw the four
        // toggles as one segmented control, first to last.
        alignTopLeftButton.putClientProperty("JButton.segmentPosition", "first");
        alignTopLeftButton.addActionListener(alignChanged);

        alignTopRightButton = new UMJToggleButton("", slot.getImage_alignment() == SwingUtilities.NORTH_EAST);

        alignTopRightButton.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-top-right.png")));
        alignTopRightButton.putClientProperty("JButton.buttonType", "segmentedRoundRect");
        alignTopRightButton.putClientProperty("JButton.segmentPosition", "middle");
        alignTopRightButton.addActionListener(alignChanged);

        alignBottomLeftButton = new UMJToggleButton("", slot.getImage_alignment() == SwingUtilities.SOUTH_WEST);

        alignBottomLeftButton.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-bottom-left.png")));
        alignBottomLeftButton.putClientProperty("JButton.buttonType", "segmentedRoundRect");
        alignBottomLeftButton.putClientProperty("JButton.segmentPosition", "middle");

        alignBottomLeftButton.addActionListener(alignChanged);

        alignBottomRightButton = new UMJToggleButton("", slot.getImage_alignment() == SwingUtilities.SOUTH_EAST);

        alignBottomRightButton.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-bottom-right.png")));
        alignBottomRightButton.putClientProperty("JButton.buttonType", "segmentedRoundRect");
        alignBottomRightButton.putClientProperty("JButton.segmentPosition", "last");

        alignBottomRightButton.addActionListener(alignChanged);


        // The group keeps at most one alignment toggle selected, which the listener's if-chain
        // relies on.
        ButtonGroup group = new ButtonGroup();
        group.add(alignTopLeftButton);
        group.add(alignTopRightButton);
        group.add(alignBottomLeftButton);
        group.add(alignBottomRightButton);


        // All three sliders use 0 to 100 and map linearly onto the slot's 0.0 to 1.0 values.
        final JSlider sizeSlider = new JSlider(0, 100);

        sizeSlider.setFocusable(true);

        sizeSlider.setOpaque(false);
        sizeSlider.setMajorTickSpacing(10);
        sizeSlider.setPaintTicks(true);

        // Create the label table
        sizeSlider.setPaintLabels(true);
        // Labels appear only at the two ends, keyed by the slider's minimum and maximum.
        Hashtable<Integer, JLabel> sizeLabels = new Hashtable<Integer, JLabel>();

	   	sizeLabels.put(sizeSlider.getMinimum(),new JLabel(VideoMixConfig.i18n("logo/small")));
	   	sizeLabels.put(sizeSlider.getMaximum(),new JLabel(VideoMixConfig.i18n("logo/large")));
	   	sizeSlider.setLabelTable(sizeLabels);

        sizeSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Slider value divided by the maximum gives the slot fraction, for example 35 /
                // 100.0 = 0.35.
                slot.setSize(sizeSlider.getValue() / (float) sizeSlider.getMaximum());
            }
        });

        // Set after the listener is attached, so when the rounded value differs from the slider's
        // default 50 the listener writes it back: a size of 0.347 gives (int)(34.7 + 0.5) = 35,
        // and the slot then holds 0.35.
        sizeSlider.setValue((int) (slot.getSize() * sizeSlider.getMaximum() + .5f));

        final JSlider transparencySlider = new JSlider(0, 100);

        transparencySlider.setFocusable(true);

        transparencySlider.setOpaque(false);
        transparencySlider.setMajorTickSpacing(10);
        transparencySlider.setPaintTicks(true);

        // Create the label table
        transparencySlider.setPaintLabels(true);
        Hashtable<Integer, JLabel> transparencyLabels = new Hashtable<Integer, JLabel>();

	   	transparencyLabels.put(transparencySlider.getMinimum(), new JLabel(VideoMixConfig.i18n("logo/transparent")));
	   	transparencyLabels.put(transparencySlider.getMaximum(), new JLabel(VideoMixConfig.i18n("logo/opaque")));
	   	transparencySlider.setLabelTable(transparencyLabels);
        
        transparencySlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Same mapping as size: 80 on the slider stores 0.8 in the slot.
                slot.setTransparent(transparencySlider.getValue() / (float) transparencySlider.getMaximum());
            }
        });

        // Same rounding and write-back as the size slider.
        transparencySlider.setValue((int) (slot.getTransparent() * transparencySlider.getMaximum() + .5f));


        JPanel sizePanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow]", "[]"));
        sizePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("logo/size"), sizePanel));
        sizePanel.setOpaque(false);
        sizePanel.add(sizeSlider);
        sizePanel.add(transparencySlider);
        
        final JSlider marginSlider = new JSlider(0, 100);

        marginSlider.setFocusable(true);

        marginSlider.setOpaque(false);
        marginSlider.setMajorTickSpacing(10);
        marginSlider.setPaintTicks(true);

        // Create the label table
        marginSlider.setPaintLabels(true);
        Hashtable<Integer, JLabel> marginLabels = new Hashtable<Integer, JLabel>();

	   	marginLabels.put(marginSlider.getMinimum(), new JLabel(VideoMixConfig.i18n("logo/out")));
	   	marginLabels.put(marginSlider.getMaximum(), new JLabel(VideoMixConfig.i18n("logo/in")));
	   	marginSlider.setLabelTable(marginLabels);
	   	
	   	marginSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Same mapping as size, written to the slot's margin position.
                slot.setMarginpos(marginSlider.getValue() / (float) marginSlider.getMaximum());
            }
        });

        marginSlider.setValue((int) (slot.getMarginpos() * marginSlider.getMaximum() + .5f));

        
        // align panel 

        JPanel alignPanel = new JPanel(new MyMigLayout("insets 0, gap 0",
                "[fill,grow][fill,grow][fill,grow][fill,grow]",
                "[]"));

        alignPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("logo/align"), alignPanel));
        alignPanel.setOpaque(false);
        alignPanel.add(alignTopLeftButton, "");
        alignPanel.add(alignTopRightButton, "");
        alignPanel.add(alignBottomLeftButton, "");
        alignPanel.add(alignBottomRightButton, "");
        alignPanel.add(marginSlider, "grow, span 4,newline");


        JPanel jp = new JPanel();
        jp.setLayout(new MyMigLayout(
                "fillx, insets 0 0 0 0, wrap 1",
                "[fill,grow][fill,grow]",
                "[][fill,grow][fill,grow][]"));

        // Row 0 is left empty; the size and alignment panels fill rows 1 and 2 across both
        // columns.
        jp.add(sizePanel, "cell 0 1,spanx 2,grow");
        jp.add(alignPanel, "cell 0 2,spanx 2,grow");


        // flowy stacks each added component below the previous one in a single growing column.
        setLayout(new MyMigLayout("flowy", "[fill,grow]", "[]"));
        add(slotComboBox, "spanx 2, gapbottom 10");
        add(p_sampleFile, "gapbottom 5,grow");
        add(l_name, "");
        add(nameField, "grow");
        add(jp, "spanx 2,grow");
        add(buttonPanel, "grow");


    }

    private void chooseSampleFile() {

        new SwingWorker() {

            // Written in doInBackground and read in done; it stays null when the chooser returns
            // nothing.
            private File selectedFile;

            @Override
            protected Object doInBackground() throws Exception {

                // First try to find path from preferences
                String lastSample = SystemPreferences.getInstance().getImageSamplePlayerLastSample();
               // The chooser opens at the last image the user picked, or at a data folder relative
               // to the working directory when none is stored.
               File lastFile;
                if(lastSample != null){
                 lastFile = new File(lastSample);
                }
                else{
                    lastFile = new File("data/imagesamples");
                }

                JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), lastFile, false, false);

                // Only suffixes that the installed ImageIO readers can decode are offered.
                FileFilter imageFilter = new FileNameExtensionFilter("Image files", ImageIO.getReaderFileSuffixes());
                fc.setFileFilter((FileNameExtensionFilter) imageFilter);

                // A null or empty result means nothing was picked; the current sample is then left
                // as it is.
                File files[] = fc.showOpenDialog();

                if (files != null && files.length > 0) {

                    clearSample();

                    // Only the first file is used if the chooser returns several.
                    selectedFile = files[0];

                }

                return true;
            }

            @Override
            protected void done() {
                if (selectedFile != null) {
                SystemPreferences.getInstance().setImageSamplePlayerLastSample(selectedFile);
                showSampleFile(selectedFile);
                }

            }

        }.execute();

    }
    private void clearSample() {

        // The field's type already matches, so this test fails only when the widget is null, and
        // then nothing is cleared.
        if (samplePlayerWidget instanceof ImageSamplePlayerWidget) {
            ImageSamplePlayerWidget ispw = samplePlayerWidget;
            // Stops playback of whatever slot the widget currently plays, which is not necessarily
            // the slot in this dialog.
            if (ispw != null && ispw.currentSampleSlotModel != null && ispw.currentSampleSlotModel.bankSlot.isPlaying()) {
                ispw.currentSampleSlotModel.bankSlot.setPlaying(false);
            }

            // With the path null, a later OK stores no file in the slot and reloads it empty.
            sampleFilePath = null;
            sampleFileField.setText(noSampleText);
            nameField.setText(noSampleText);

            afterClear();
        }

    }

    /**
     * Called at the end of clearSample and does nothing.
     */
    private void afterClear() {

        // Nothing to do after clearing the sample

    }


    /**
     * Disposes without reverting anything, so slider and alignment changes already written to the
     * slot remain.
     */
    private void closeDialog() {

        disposeDialog();


    }

    private void disposeDialog() {

        dialog.dispose();

    }

    /**
     * Reports the dialog's visibility; it turns false once the dialog is disposed.
     */
    public boolean isDialogVisible() {

        return dialog.isVisible();

    }

    /**
     * Only records the chosen file in the panel; the slot itself changes when OK runs
     * applyChanges.
     */
    private void showSampleFile(File file) {

        sampleFilePath = file.getAbsolutePath();

        sampleFileField.setText(file.getName());
        sampleFileField.setToolTipText(file.getAbsolutePath());
        // Replaces any name already typed with the file name.
        nameField.setText(file.getName());
        
    }

    public void showAt(final Point p, final boolean show, ImageSampleBankSlot slot) {

        // A null slot falls back to the slot already being edited, or to the bank's first slot if
        // there is none.
        if (slot == null) {
            if (this.slot == null) {
                ImageSampleBank imageSampleBank = samplePlayerWidget.getSampleBank2();
                slot = imageSampleBank.getImagesampler().get(0);
            } else {
                slot = this.slot;
            }
        }
        this.slot = slot;


        // The list is rebuilt from the bank on every call so that it reflects the bank's current
        // slots.
        slotComboBox.setModel(new DefaultComboBoxModel(SampleBankSlotToStringWrapper.wrapImageSlots(samplePlayerWidget.getSampleBank2().getImagesampler())));
        // Assumes list position equals slot number; JComboBox fires an action event on every
        // selection call, so this runs loadSlot and fills the title and fields.
        slotComboBox.setSelectedIndex(slot.getSlotNr());

            // Packing sizes the dialog to this panel, which the position below needs.
            dialog.pack();
            dialog.toFront();

            // Center the dialog on the point, but keep it inside the main window's top-left corner
            Point point = new Point(p.x - getWidth() / 2, p.y - getHeight() / 2);
            // Example: p = (600, 600) with a 270 by 300 panel gives (465, 450); if the main
            // window's bounds start at x = 500, x is raised to 500. The right and bottom edges are
            // not checked.
            Rectangle rectangle = SolvaTo_GUI.getInstance().getBounds();
            if (point.x < rectangle.x) {
                point.x = rectangle.x;
            }
            if (point.y < rectangle.y) {
                point.y = rectangle.y;
            }
            dialog.setLocation(point);
            // With show false the dialog is prepared and placed but left hidden.
            dialog.setVisible(show);
        
    }

    /**
     * Points the dialog at another slot and refreshes the title, file and name fields from it,
     * discarding any file picked but not yet applied.
     */
    private void loadSlot(SampleBankSlot slot) {

        this.slot = (ImageSampleBankSlot) slot;
        // Cleared first, so it stays null unless the slot's stored file exists on disk.
        sampleFilePath = null;

        String title = swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/dialog[@id='slot_configuration']/jlabel[@id='title']");

        // Slot numbers start at 0, so slot 0 is titled with 1.
        dialog.setTitle(title + " " + (slot.getSlotNr() + 1));

        String sampleFileStr = slot.getSampleFile();

        // With no file, the name field is reset to an empty slot.
        if (sampleFileStr == null) {

            sampleFileStr = noSampleText;
            sampleFileField.setText(sampleFileStr);
            nameField.setText(sampleFileStr);

        } else {

            File sampleFile = new File(sampleFileStr);
            // The file is checked on disk because a stored path may no longer point to a file.
            if (sampleFile.exists()) {
                sampleFileField.setToolTipText(sampleFileStr);
                sampleFilePath = sampleFileStr;
                sampleFileField.setText(sampleFile.getName());
                nameField.setText(slot.getName());
            } else {

                // A missing file is shown like an empty slot and the path stays null, so OK then
                // clears the slot's file and sets its name to the placeholder.
                sampleFileStr = noSampleText;
                sampleFileField.setText(sampleFileStr);
                
                nameField.setText(sampleFileStr);
            }

        }

    }

}

/*
 * Builds an options card for browsing, adding, removing and applying skins. The left column holds
 * a skin table under a loading overlay with four buttons below it. The right column holds a
 * preview label, a color scheme combo box and read-only detail fields. All button clicks go
 * through actionPerformed, which dispatches on action commands. The list is loaded by a
 * SwingWorker in reloadSkins, whose done() records the skin stored in preferences in
 * appliedSkinFile and selects its row. applySkin updates that same field before loading a skin, so
 * the two paths share it.
 */
package com.solvato.options.appearance;

import com.bley.java.io.FileOperations_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.MyHeadline;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMSkinColorScheme;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.ProgressComponent;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UrlConverter;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXPanel;

/**
 * The card is its own ActionListener for all four buttons. Each button is told apart only by the
 * action command string set on it in the constructor.
 */
public class SkinningCard extends CardPanel implements ActionListener {

    public MyHeadline l_name;
    private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();
    /**
     * The file of the skin in use. done() sets it from preferences after each reload, and
     * applySkin overwrites it with the target before the load task runs.
     */
    File appliedSkinFile;
    SystemPreferences prefs = SystemPreferences.getInstance();
    JLabel previewImageLabel;
    SkinListObject lastSelectedSkinListObject;
    JTextField name;
    JTextField description;
    JTextField resolution;
    JTextField licence;
    JTextField copyright;
    JTextField version;
    JTextField author;
    private final Logger logger = Logger.getLogger(this.getClass().getName());
    MyUMJButton b_applySkin;
    MyUMJButton b_refreshList;
    SkinTable skinTable;
    private JLabel l_statusBar;
    ProgressComponent skinTableProgress;
    MyUMJButton b_removeSkin;
    JComboBox cb_colorScheme;
    /**
     * Kept so that a new reload can cancel a loader that has not finished.
     */
    private SwingWorker swingWorker_loadskin;

    public SkinningCard(GUIOptions guiOptions) {
        super(guiOptions);
        this.skinTable = new SkinTable(this);
        // Keeps the buttons in step with the selection. Apply is enabled only when the selected
        // skin passes the licence check, and Remove is enabled whenever at least one row is
        // selected.
        skinTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            private SkinningCard skinCard;

            {
                // The instance initializer captures the outer card, so skinCard is the same object
                // as SkinningCard.this.
                skinCard = SkinningCard.this;
            }

            @Override
            public void valueChanged(ListSelectionEvent e) {
                skinCard.b_applySkin.setEnabled(skinCard.isSelectedSkinValid());
                skinCard.b_removeSkin.setEnabled(skinCard.skinTable.getSelectedRowCount() > 0);
            }
        });

        // The table sits in a scroll pane inside a ProgressComponent. Its layer is wrapped in a
        // second scroll pane, so the white overlay covers the table while skins reload.
        skinTableProgress = new ProgressComponent(new UMJScrollPane(skinTable));
        skinTableProgress.setUseWhiteOverlay();
        UMJScrollPane scrollpane = new UMJScrollPane(skinTableProgress.getLayer());

        // Two columns: the list takes 70% of spare width and the details take 30%, with a minimum
        // of 150 and a preferred width of 200.
        this.setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow 70]10::[150:200:,fill,grow 30]", "[fill,grow]"));


        JPanel panel;
        // scrollpane
        (panel = new JPanel(
                new MyMigLayout("flowy,insets 0 0 0 0", "[grow,fill]", "[grow,fill][]"))).setOpaque(false);
        panel.add(scrollpane, "grow");

        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setOpaque(false);

        // Its text is written only by updateStatusBar.
        l_statusBar = new JLabel("");

        // add skin button
        JButton chooseRootButton;
        (chooseRootButton = new MyUMJButton(
                "+ Add...")).putClientProperty("Quaqua.Button.style", "placard");
        // These client properties are look-and-feel hints; look and feels that do not read them
        // ignore them.
        chooseRootButton.putClientProperty("JButton.buttonType", "textured");
        swingFactory.updateJButtonNew(chooseRootButton,
                "general/dialogs/jdialog[@id='add_skins']/jbutton[@id='add_skins']");
        chooseRootButton.addActionListener(this);
        chooseRootButton.setActionCommand("add_skin");

        // remove skin
        this.b_removeSkin = new MyUMJButton(
                "- Remove...");
        b_removeSkin.putClientProperty("Quaqua.Button.style", "placard");
        b_removeSkin.putClientProperty("JButton.buttonType", "textured");
        swingFactory.updateJButtonNew(b_removeSkin,
                "general/dialogs/jdialog[@id='add_skins']/jbutton[@id='remove_skins']");
        b_removeSkin.addActionListener(this);
        b_removeSkin.setActionCommand("remove_skin");

        b_applySkin = new MyUMJButton(
                "Use Skin");
        b_applySkin.putClientProperty("Quaqua.Button.style", "placard");
        b_applySkin.putClientProperty("JButton.buttonType", "textured");
        swingFactory.updateJButtonNew(b_applySkin,
                "setup/skinning/jbutton[@id='apply_skin']");
        // Starts disabled; the selection listener enables it once a selected skin passes the
        // licence check.
        b_applySkin.setEnabled(false);
        b_applySkin.setActionCommand("apply_skin");
        b_applySkin.addActionListener(this);

        // refresh button
        this.b_refreshList = new MyUMJButton("Refresh");
        b_refreshList.putClientProperty("JButton.buttonType", "textured");
        swingFactory.updateJButtonNew(b_refreshList,
                "setup/skinning/jbutton[@id='refresh_list']");
        b_refreshList.addActionListener(this);
        b_refreshList.setActionCommand("refresh_list");


        buttonPanel.setLayout(
                new MyMigLayout("insets 0 0 0 0, gap 0 0 0", "[][]push[][]", "[]"));
        buttonPanel.add(chooseRootButton);
        buttonPanel.add(b_removeSkin, "");
        buttonPanel.add(b_applySkin);
        buttonPanel.add(b_refreshList, "");

        panel.add(buttonPanel, "");

        this.add(panel, "cell 0 0, grow");


        // create controls for the details place
        cb_colorScheme = new UMJComboBox();
        this.previewImageLabel = new UMJLabel();
        previewImageLabel.setOpaque(false);
        this.l_name =
                new MyHeadline(swingFactory.createMessageNew("setup/skinning/jlabel[@id='name']/text"));
        this.name = createReadOnlyField();
        this.description = createReadOnlyField();
        this.resolution = createReadOnlyField();
        version = createReadOnlyField();
        licence = createReadOnlyField();
        // The licence text is drawn in the warning color so it stands out from the other details.
        licence.setForeground(UMUIManager.warningOrange);
        author = createReadOnlyField();
        copyright = createReadOnlyField();


        JXPanel detailsPanel;
        (detailsPanel = new JXPanel()).setOpaque(false);
        detailsPanel.setLayout(new MyMigLayout("flowy,insets 0 0 0 0, gap 0", "[fill,grow,center]",
                "[]6::"));

        detailsPanel.add(previewImageLabel, "center");
        detailsPanel.add(createLabeledField(
                swingFactory.createMessageNew("setup/skinning/jlabel[@id='colorscheme']/text"), cb_colorScheme));
        detailsPanel.add(
                createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='name']/text"), name));
        detailsPanel.add(createLabeledField(
                swingFactory.createMessageNew("setup/skinning/jlabel[@id='description']/text"),
                description));
        detailsPanel.add(createLabeledField(
                swingFactory.createMessageNew("setup/skinning/jlabel[@id='resolution']/text"),
                resolution));
        detailsPanel.add(createLabeledField(
                swingFactory.createMessageNew("setup/skinning/jlabel[@id='version']/text"), version));
        detailsPanel.add(createLabeledField(
                swingFactory.createMessageNew("setup/skinning/jlabel[@id='licence']/text"), licence));
        detailsPanel.add(createLabeledField(
                swingFactory.createMessageNew("setup/skinning/jlabel[@id='author']/text"), author));
        detailsPanel.add(createLabeledField(
                swingFactory.createMessageNew("setup/skinning/jlabel[@id='copyright']/text"),
                copyright));

        this.add(detailsPanel, "cell 1 0, span 0 2, grow, hmin 10");
        // The first load starts here, after b_refreshList exists, so reloadSkins can disable it.
        reloadSkins();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("apply_skin".equals(command)) {
            applySelectedSkin();
        } else if ("refresh_list".equals(command)) {
            reloadSkins();
        } else if ("add_skin".equals(command)) {
            // Each chosen file is copied into the skin default directory under its own name, and
            // the list is reloaded. A null result from the chooser skips both the copy and the
            // reload.
            File currentDir = new File(
                    SystemPreferences.getInstance().getSkinDefaultDirectory());
            JNativeFileChooser chooser =
                    new JNativeFileChooser(SolvaTo_GUI.instance,
                            new File(
                                    SystemPreferences.getInstance().getSkinDefaultDirectory()), false, true);
            chooser.setDialogTitle(
                    swingFactory.createMessageNew("general/dialogs/jdialog[@id='add_skins']/title"));
            chooser.setFileFilter(FilenameExtensionFilterEnum.SKINS.filter);
            File[] selectedFiles = null;
            if ((selectedFiles = chooser.showOpenDialog()) != null) {
                for (File file : selectedFiles) {
                    FileOperations_HC.copyFile(file, new File(
                            currentDir.getAbsolutePath().concat(File.separator).concat(file.getName())));
                }
                // reload the skin list
                this.reloadSkins();
            }
        } else if ("remove_skin".equals(command)) {
            String message = swingFactory
                    .createMessageNew("general/dialogs/jdialog[@id='remove_skins_confirmation']/message");
            String title = swingFactory
                    .createMessageNew("general/dialogs/jdialog[@id='remove_skins_confirmation']/title");
            // Deletion happens only on YES. NO and closing the dialog leave the skins untouched.
            int n = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), message,
                    title, JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                skinTable.deleteSelectedSkin();
                this.reloadSkins();
            }
        }
    }

    /**
     * Starts an asynchronous reload of the skin table and shows the loading overlay until done()
     * finishes.
     */
    private void reloadSkins() {
        // Null-checked so the method works even if it runs before the refresh button has been
        // created.
        if (b_refreshList != null) {
            b_refreshList.setEnabled(false);
        }
        if (this.swingWorker_loadskin != null && !swingWorker_loadskin.isDone()) {
            // cancel(true) may interrupt the previous worker's thread before the new one replaces
            // it.
            swingWorker_loadskin.cancel(true);
        }

        swingWorker_loadskin = new SwingWorker<Void, Void>() {
            private SkinningCard skinCard;

            {
                skinCard = SkinningCard.this;
            }

            // Runs on the worker thread through doInBackground and fills the table model.
            private Void loadSkinsInBackground() throws Exception {
                skinCard.skinTable.model.reloadSkins();
                return null;
            }

            // Runs on the event dispatch thread. It rebuilds the status text, wraps the skin URL
            // from preferences as a SkinListObject, shows the rows, reselects the applied skin and
            // re-enables the controls.
            @Override
            protected void done() {
                skinCard.updateStatusBar();
                SkinListObject appliedSlo = new SkinListObject(
                        FileUtils.toFile(skinCard.prefs.getSkin(true)));

                UMJTable table = skinCard.skinTable;
                SkinTable_TM model = skinCard.skinTable.model;
                // If the background load left no list, for example because it was cancelled, the
                // model is reloaded here synchronously.
                if (model.skins == null) {
                    model.reloadSkins();
                }
                skinCard.skinTable.showReloadedSkins();

                // search for applied skin
                int index = -1;
                // Rows are matched by preview image URL, and the first match wins. If the applied
                // skin is the third entry, index becomes 2 and row 2 is selected. With no match,
                // index stays -1 and the first row is selected.
                for (Object entry : model.skins) {
                    SkinListObject slo = (SkinListObject) entry;
                    URL url = slo.previewImageURL;
                    if ((url).equals(appliedSlo.previewImageURL)) {
                        index = model.skins.indexOf(slo);
                        break;
                    }
                }

                if (index != -1) {
                    table.selectRow(index);
                } else {
                    table.selectFirstRow();
                }

                skinCard.appliedSkinFile = appliedSlo.skinFile;

                skinCard.skinTable.setEnabled(true);
                skinCard.skinTableProgress.showLoadingPane(false);
                if (skinCard.b_refreshList != null) {
                    skinCard.b_refreshList.setEnabled(true);
                }
            }

            @Override
            protected Void doInBackground() throws Exception {
                return loadSkinsInBackground();
            }
        };
        // The table is disabled and the overlay shown before execute, so the user cannot act on
        // rows mid-load. done() undoes both.
        skinTable.setEnabled(false);
        skinTableProgress.showLoadingPane(true, "Reloading Skins...");
        swingWorker_loadskin.execute();
    }

    /**
     * Pluralises only for counts above one: 5 rows give " 5 Skins available", while 1 and 0 give "
     * 1 Skin available" and " 0 Skin available".
     */
    public final void updateStatusBar() {
        int appliableSkinCount;
        if ((appliableSkinCount = skinTable.getRowCount()) > 1) {
            this.l_statusBar.setText(" " + appliableSkinCount + " Skins available");
        } else {
            this.l_statusBar.setText(" " + appliableSkinCount + " Skin available");
        }
    }

    /**
     * Applies the currently selected skin
     */
    final void applySelectedSkin() {
        // Does nothing when the selected skin fails the licence check.
        if (isSelectedSkinValid()) {
            applySkin(skinTable.getSelectedSkin());
        }
    }

    private void applySkin(SkinListObject slo) {
        // The previous file is remembered so it can be reapplied if the new skin is rejected as
        // oversize.
        final File oldSkinfile = appliedSkinFile;
        appliedSkinFile = slo.skinFile;

        // Both controls stay disabled until the task re-enables them near its end.
        b_applySkin.setEnabled(false);
        skinTable.setEnabled(false);

        // The task is handed to fadeIn together with the "Skinning..." label; its steps run in the
        // order written here.
        Runnable task = () -> {
            UMSkinColorScheme cs = (UMSkinColorScheme) cb_colorScheme.getSelectedItem();

            int ret = 0;
            try {
                // With no color scheme selected, ret stays 0 and the oversize branch is skipped.
                if (cs != null) {
                    UMUIManager.enableCustomLook();
                    UMUIManager uim = UMUIManager.getInstance();

                    URL url = UrlConverter.fileToURL(appliedSkinFile);
                    // Only the value -5 is acted on below; other return values are not checked
                    // here.
                    ret = uim.loadSkin(url, cs.id, true, true);
                }
            } catch (MalformedURLException ex) {
                // A malformed URL is logged and ret stays 0.
                logger.log(Level.WARNING, "", ex);
            }


            // -5: skin is oversize
            if (ret == -5) {
                String title = swingFactory
                        .createMessageNew("general/dialogs/jdialog[@id='skin_is_oversize']/title");
                String msg = swingFactory
                        .createMessageNew("general/dialogs/jdialog[@id='skin_is_oversize']/message");
                MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title,
                        JOptionPane.WARNING_MESSAGE);
                if (null != oldSkinfile) {
                    applySkin(new SkinListObject(oldSkinfile));
                }
            }

            SystemPreferences.getInstance().setSkin(appliedSkinFile);
            UMSkin skin = null;
            // Compares the usable screen, which is the screen size minus its insets, with the skin
            // size. Example: a 1920x1080 screen with a 40-pixel bottom inset gives 1920x1040. A
            // 1024x1040 skin matches that height, so full screen is turned off.
            if ((skin = UMSkin.getInstance()) != null) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Dimension size = toolkit.getScreenSize();
                Insets insets = toolkit.getScreenInsets(
                        SolvaTo_GUI.getInstance().getGraphicsConfiguration());
                size.width -= (insets.left + insets.right);
                size.height -= (insets.top + insets.bottom);
                if (size.getHeight() <= skin.getSkinSize().getHeight()
                        || size.getWidth() <= skin.getSkinSize().getWidth()) {
                    SolvaTo_GUI.getInstance().setFullScreen(false);
                }
            }

            // The setup dialog was sent back before fading in, so it is raised again here and once
            // more after the fade-out completes.
            SetupDialog.getInstance().frame.toFront();

            b_applySkin.setEnabled(true);
            skinTable.setEnabled(true);
            SolvaTo_GUI.getInstance().fadeOut(() -> {
                SetupDialog.getInstance().frame.toFront();
            });
        };

        // The dialog is pushed back and the restart dialog is shown before the fade and load
        // start.
        SetupDialog.getInstance().frame.toBack();
        SetupDialog.getInstance().showRestartDialog();
        SolvaTo_GUI.getInstance().fadeIn("Skinning...", task);
    }


    /**
     * Creates a readonly textfield
     */
    private static UMJTextField createReadOnlyField() {
        // setEditable(false) blocks typing, but the text can still be selected and copied.
        UMJTextField field;
        (field = new UMJTextField()).setEditable(false);
        return field;
    }

    /**
     * Creates a labeled component
     */
    private static JXPanel createLabeledField(String labelName, JComponent tf) {
        JXPanel container;
        (container = new JXPanel(
                new MyMigLayout("insets 0,fill, flowy", "[grow]", "[]0![]"))).setOpaque(false);
        container.add(new UMJLabel(labelName), "gap 4");
        container.add(tf, "grow");
        return container;
    }

    boolean isSelectedSkinValid() {
        // Delegates to the UMSkin licence check. The result gates both the Apply button and
        // applySelectedSkin.
        return UMSkin.getInstance().isSkinValidForLicence(skinTable.getSelectedSkin());
    }

}

/*
 * Provides a settings card that lists skin files, shows the metadata of the selected skin, copies
 * new skin files into the skin directory, deletes selected ones and applies a skin with a chosen
 * colour scheme. Buttons send action commands to actionPerformed, which dispatches to the add,
 * remove, refresh and apply routines. The list is reloaded on a SwingWorker whose done() reselects
 * the skin stored in preferences and records it in skinFile. Applying runs inside a fade of the
 * main window, and skinFile is what storeSelectedSkin later writes back to the preferences.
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
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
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

public class SkinningCard extends CardPanel implements ActionListener {

    /**
     * Action commands set on the navigation buttons and compared in actionPerformed.
     */
    public static final String ADD_SKIN_COMMAND = "add_skin";
    public static final String REMOVE_SKIN_COMMAND = "remove_skin";
    public static final String REFRESH_LIST_COMMAND = "refresh_list";
    public static final String APPLY_SKIN_COMMAND = "apply_skin";

    public MyHeadline headline;

    private UMSwingFactory_HC swingFactory;

    /**
     * Set by each completed list reload and by applySkin; storeSelectedSkin writes it to the
     * preferences only while it is not null.
     */
    private File skinFile;// das gerade pending geladene skinFile

    private SystemPreferences preferences;

    private JLabel skinImageLabel;

    private SkinListObject selectedSkin;
    private JTextField nameField;
    private JTextField descriptionField;
    private JTextField resolutionField;
    private JTextField licenceField;
    private JTextField copyrightField;
    private JTextField versionField;
    private JTextField authorField;

    private Logger logger = Logger.getLogger(getClass().getName());
    private MyUMJButton applyButton;

    private MyUMJButton refreshButton;

    private SkinTable skinTable;

    private JLabel skinCountLabel;

    private ProgressComponent progressComponent;

    private MyUMJButton removeButton;

    private JComboBox colorSchemeComboBox;

    /**
     * Replaced on every refresh; a worker that has not finished is cancelled before the next one
     * is created.
     */
    private SwingWorker skinLoadWorker;// der worker, der die skins laedt

    /**
     * initialize must run before onCardShown, because the first reload uses skinTable and
     * progressComponent, which are only created while laying out the components.
     */
    public SkinningCard(GUIOptions guiOptions) {
        super(guiOptions);
        this.swingFactory = UMSwingFactory_HC.getUMInstance();
        preferences = SystemPreferences.getInstance();
        initialize();
        onCardShown();
    }

    public MyUMJButton getApplyButton() {
        return applyButton;
    }

    public SkinListObject getSelectedSkin() {
        return selectedSkin;
    }

    public void setSelectedSkin(SkinListObject lastSelectedSkinListObject) {
        this.selectedSkin = lastSelectedSkinListObject;
    }

    /**
     * Commands other than the four constants are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (APPLY_SKIN_COMMAND.equals(cmd)) {
            applySelectedSkin();
        } else if (REFRESH_LIST_COMMAND.equals(cmd)) {
            refreshSkinList();
        } else if (ADD_SKIN_COMMAND.equals(cmd)) {
            addSkin();
        }else if (REMOVE_SKIN_COMMAND.equals(cmd)) {
            removeSkins();
        }
    }

    /**
     * Kopiert die ausgewaehlten Skin-Dateien in das Skin-Verzeichnis und laedt die Liste neu.
     */
    private void addSkin() {
        // Each destination path is the skin directory's absolute path, a separator and the source
        // file's name, so choosing "x.zip" targets "<skin directory>/x.zip"; if the chooser
        // returns null, nothing is copied and the list is not reloaded.
        File dirSkins = new File(SystemPreferences.getInstance().getSkinDefaultDirectory());
        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, new File(SystemPreferences.getInstance().getSkinDefaultDirectory()), false, true);
        fc.setDialogTitle(swingFactory.createMessageNew("general/dialogs/jdialog[@id='add_skins']/title"));
        fc.setFileFilter(FilenameExtensionFilterEnum.SKINS.filter);
        File[] files = fc.showOpenDialog();
        if (files != null) {
            for (File file : files) {
                File destFile = new File(dirSkins.getAbsolutePath().concat(File.separator).concat(file.getName()));
                FileOperations_HC.copyFile(file, destFile);
            }
            refreshSkinList();
        }
    }

    /**
     * Disables the refresh button and the table, shows the loading overlay and loads the skins in
     * the background; done() re-enables everything on the event thread.
     */
    private void refreshSkinList() {
        if (refreshButton != null) {
            refreshButton.setEnabled(false);
        }
        if (skinLoadWorker != null && !skinLoadWorker.isDone()) {
            // cancel alten worker
            skinLoadWorker.cancel(true);
        }
        skinLoadWorker = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                // Runs off the event thread; the table is disabled meanwhile so the user cannot
                // select rows while they are replaced.
                skinTable.reloadSkins();
                return null;
            }

            @Override
            protected void done() {
                // FileUtils.toFile turns the preference URL into a File, or null for a non-file
                // URL. After every reload skinFile therefore holds the configured skin again, not
                // an earlier pick that was never applied.
                updateSkinCount();
                // das aktuell eingestellte Skin selektieren
                SkinListObject skinListObject =
                        new SkinListObject(FileUtils.toFile(preferences.getSkin(true)));
                skinTable.selectSkin(skinListObject);
                skinFile = skinListObject.getSkinFile();
                skinTable.setEnabled(true);
                progressComponent.showLoadingPane(false);
                if (refreshButton != null) {
                    refreshButton.setEnabled(true);
                }
            }
        };
        skinTable.setEnabled(false);
        progressComponent.showLoadingPane(true, "Reloading Skins...");

        skinLoadWorker.execute();
    }

    /**
     * Only counts above one take the plural: 3 rows give " 3 Skins available", while 1 or 0 rows
     * give " 1 Skin available" or " 0 Skin available".
     */
    public void updateSkinCount() {
        int skinCount = skinTable.getRowCount();
        if (skinCount > 1) {
            skinCountLabel.setText(" " + skinCount + " Skins available");
        } else {
            skinCountLabel.setText(" " + skinCount + " Skin available");
        }
    }

    /**
     * Writes the pending skin file to the preferences and always reports false.
     */
    public boolean commitChanges() {
        storeSelectedSkin();
        return false;
    }

    public void storeSelectedSkin() {
        if (skinFile != null) {
            preferences.setSkin(skinFile);
        }
    }

    /**
     * Applies nothing unless the licence check on the table's current selection passes.
     */
    void applySelectedSkin() {
        if (isSelectedSkinValid()) {
            applySkin(skinTable.getSelectedSkin());
        }
    }

    /**
     * Sets skinFile to the new skin at once, disables the apply button and the table, then runs
     * the actual skin switch as the task of the main window's fade-in; the task re-enables both
     * controls at its end.
     */
    void applySkin(SkinListObject slo) {
        // Kept so the previous skin can be reapplied when the new one turns out to be too large.
        final File oldSkinfile = skinFile;
        SkinListObject appliedSkinListObject = slo;
        skinFile = slo.getSkinFile();

        applyButton.setEnabled(false);
        skinTable.setEnabled(false);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // we pass a colorscheme
                UMSkinColorScheme cs = (UMSkinColorScheme) colorSchemeComboBox.getSelectedItem();
                int ret = 0;
                try {
                    if (cs != null) {
                        UMUIManager.prepareSkinLoad();
                        // Reads the skinFile field when the task runs, so it uses the value set at
                        // the start of applySkin.
                        ret = UMUIManager.getInstance().applySkin(SkinningCard.this.skinFile.toURL(),
                                cs.getId());
                    }
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
               
                
                // The nested applySkin call sets skinFile back to the old file before it returns,
                // so the preference write that follows stores the old skin, not the rejected one.
                if (ret == -5) {
                    // Skin ist zu gross: Fehlermeldung zeigen und das vorherige Skin wieder anwenden.
                    String title = SkinningCard.this.swingFactory.createMessageNew(
                            "general/dialogs/jdialog[@id='skin_is_oversize']/title");
                    String msg = SkinningCard.this.swingFactory.createMessageNew(
                            "general/dialogs/jdialog[@id='skin_is_oversize']/message");
                    MyUMJOptionPane.showMessageDialog(SkinningCard.this.getParent(), msg, title);
                    
                    if(oldSkinfile != null){
                         applySkin(new SkinListObject(oldSkinfile));
                       }
                }
                
                
                // Persisted even when ret is 0 because no colour scheme was chosen.
                SystemPreferences.getInstance().setSkin(SkinningCard.this.skinFile);
                // prüfen, ob der Bildschirm immer noch groß genug ist
                if (UMSkin.getInstance() != null) {
                    // The usable screen area is compared with the skin size. With a 1920x1080
                    // screen and a 40-pixel bottom inset the area is 1920x1040, so a skin 1040
                    // pixels high already turns full screen off, because the comparison uses <=.
                    Toolkit kit = Toolkit.getDefaultToolkit();
                    Dimension screenSize = kit.getScreenSize();
                    GraphicsConfiguration config = SolvaTo_GUI.getInstance().getGraphicsConfiguration();
                    Insets insets = kit.getScreenInsets(config);
                    // w und h um Meßwerte der Taskbar/Dock, etc pp zurechtstutzen
                    screenSize.width -= insets.left + insets.right;
                    screenSize.height -= insets.top + insets.bottom;
                    if (screenSize.getHeight() <= UMSkin.getInstance().getSkinSize().getHeight()
                            || screenSize.getWidth() <= UMSkin.getInstance().getSkinSize().getWidth()) {
                        // Vollbild deaktivieren
                        SolvaTo_GUI.getInstance().setFullScreen(false);
                    }
                }
                // Brought forward here and again in postTask, which runs after the fade-out of the
                // main window has finished.
                SetupDialog.getInstance().getDialog().toFront();
                SkinningCard.this.applyButton.setEnabled(true);
                SkinningCard.this.skinTable.setEnabled(true);
                Runnable postTask = new Runnable() {
                    @Override
                    public void run() {
                        // Setup-Dialog wieder nach vorne bringen.
                        SetupDialog.getInstance().getDialog().toFront();
                    }
                };
                SolvaTo_GUI.getInstance().fadeOut(postTask);
            }
        };

        // The setup dialog is pushed back and prepared before the fade begins; the task brings it
        // forward again when it is done.
        SetupDialog.getInstance().getDialog().toBack();
        SetupDialog.getInstance().prepareForSkinChange();

        SolvaTo_GUI.getInstance().fadeIn("Skinning...", task);

    }

    public void onCardHidden() {
    }

    public void onCardShown() {
        refreshSkinList();
    }

    /**
     * Liste der vorhandenen Skins
     */
    private JComponent createSkinTablePanel() {
        // After each selection change the apply button follows the licence check and the remove
        // button is enabled only while at least one row is selected.
        skinTable = new SkinTable(this);
        skinTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // keiner oder neuer selektiert
                SkinningCard.this.applyButton.setEnabled(canApplySelectedSkin());
                SkinningCard.this.removeButton.setEnabled(skinTable.getSelectedRowCount()>0);
            }
        });

        // The table is wrapped in a scroll pane inside a ProgressComponent, whose layer carries
        // the overlay shown by refreshSkinList; the returned layer is wrapped in another scroll
        // pane in layoutComponents.
        progressComponent = new ProgressComponent(new UMJScrollPane(skinTable));
        progressComponent.setUseWhiteOverlay();
        return progressComponent.getLayer();
    }

    /**
     * Entfernt nach Bestaetigung die ausgewaehlten Skins und laedt die Liste neu.
     */
    public void removeSkins() {
        // Only a YES answer deletes anything and triggers a reload; the dialog is centred on the
        // main window.
        String msg = swingFactory.createMessageNew(
                "general/dialogs/jdialog[@id='remove_skins_confirmation']/message");
        String title = swingFactory.createMessageNew(
                "general/dialogs/jdialog[@id='remove_skins_confirmation']/title");
        int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(),
                msg, title, JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION) {
            skinTable.deleteSelectedSkin();// muss alle löschen
            refreshSkinList();
        }

    }

    protected void initialize() {
        layoutComponents();
    }

    /**
     * Two columns share extra width 70 to 30: the left column stacks the skin list above the
     * navigation buttons, and the right column holds the details panel, at least 150 and
     * preferably 200 pixels wide.
     */
    private void layoutComponents() {
        UMJScrollPane spSkinList = new UMJScrollPane(createSkinTablePanel());
        setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow 70]10::[150:200:,fill,grow 30]",
                "[fill,grow]"));
        // left half: Liste der Skins mit Navi
        JPanel p = new JPanel(
                new MyMigLayout("flowy,insets 0 0 0 0", "[grow,fill]",
                "[grow,fill][]"));
        p.setOpaque(false);
        p.add(spSkinList, "grow");
        p.add(createNavigationPanel(), "");
        add(p, "" + "" + "cell 0 0, grow");
        // right half: details
        add(createDetailsPanel(), "cell 1 0, span 0 2, grow, hmin 10");
    }

    /**
     * The constructor texts are placeholders that updateJButtonNew replaces from the message keys,
     * and the client properties are look-and-feel style hints. The "push" in the column
     * constraints puts add and remove on the left and apply and refresh on the right.
     */
    private JPanel createNavigationPanel() {
        JPanel panel_skinNavi = new JPanel();
        panel_skinNavi.setOpaque(false);

        skinCountLabel = new JLabel("");

        JButton b_addSkin = new MyUMJButton("+ Add...");
        b_addSkin.putClientProperty("Quaqua.Button.style", "placard");
        b_addSkin.putClientProperty("JButton.buttonType", "textured");
        swingFactory.updateJButtonNew(b_addSkin,
                "general/dialogs/jdialog[@id='add_skins']/jbutton[@id='add_skins']");
        b_addSkin.addActionListener(this);
        b_addSkin.setActionCommand(ADD_SKIN_COMMAND);

        removeButton = new MyUMJButton("- Remove...");
        removeButton.putClientProperty("Quaqua.Button.style", "placard");
        removeButton.putClientProperty("JButton.buttonType", "textured");
        swingFactory.updateJButtonNew(removeButton,
                "general/dialogs/jdialog[@id='add_skins']/jbutton[@id='remove_skins']");
        removeButton.addActionListener(this);
        removeButton.setActionCommand(REMOVE_SKIN_COMMAND);


        applyButton = new MyUMJButton("Use Skin");
        applyButton.putClientProperty("Quaqua.Button.style", "placard");
        applyButton.putClientProperty("JButton.buttonType", "textured");
        swingFactory.updateJButtonNew(applyButton,
                "setup/skinning/jbutton[@id='apply_skin']");
        // Stays disabled until a selection passes the licence check in the table's selection
        // listener.
        applyButton.setEnabled(false);
        applyButton.setActionCommand(APPLY_SKIN_COMMAND);
        applyButton.addActionListener(this);

        refreshButton = new MyUMJButton("Refresh");
        refreshButton.putClientProperty("JButton.buttonType", "textured");
        swingFactory.updateJButtonNew(refreshButton,
                "setup/skinning/jbutton[@id='refresh_list']");
        refreshButton.addActionListener(this);
        refreshButton.setActionCommand(REFRESH_LIST_COMMAND);

        panel_skinNavi.setLayout(new MyMigLayout("insets 0 0 0 0, gap 0 0 0", "[][]push[][]", "[]"));
        panel_skinNavi.add(b_addSkin);
        panel_skinNavi.add(removeButton,"");
        panel_skinNavi.add(applyButton);
        panel_skinNavi.add(refreshButton, "");

        return panel_skinNavi;
    }

    /**
     * Every field is read-only and filled only by showSkinDetails, which also gives the colour
     * scheme combo box its model.
     */
    private JPanel createDetailsPanel() {

        colorSchemeComboBox = new UMJComboBox();
        skinImageLabel = new UMJLabel();
        skinImageLabel.setOpaque(false);
        headline = new MyHeadline(swingFactory.createMessageNew("setup/skinning/jlabel[@id='name']/text"));

        nameField = createReadOnlyField();
        descriptionField = createReadOnlyField();
        resolutionField = createReadOnlyField();
        versionField = createReadOnlyField();
        licenceField = createReadOnlyField();
        licenceField.setForeground(UMUIManager.HIGHLIGHT_COLOR);
        authorField = createReadOnlyField();
        copyrightField = createReadOnlyField();

        JXPanel p = new JXPanel();
        p.setOpaque(false);

        p.setLayout(new MyMigLayout("flowy,insets 0 0 0 0, gap 0",
                "[fill,grow,center]", "[]6::"));
        p.add(skinImageLabel, "center");
        p.add(createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='colorscheme']/text"), colorSchemeComboBox));
        p.add(createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='name']/text"), nameField));
        p.add(createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='description']/text"), descriptionField));
        p.add(createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='resolution']/text"), resolutionField));
        p.add(createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='version']/text"), versionField));
        p.add(createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='licence']/text"), licenceField));
        p.add(createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='author']/text"), authorField));
        p.add(createLabeledField(swingFactory.createMessageNew("setup/skinning/jlabel[@id='copyright']/text"), copyrightField));

        return p;
    }

    private JTextField createReadOnlyField() {
        JTextField tf = new UMJTextField();
        tf.setEditable(false);
        return tf;
    }

    /**
     * Legt nen JLabel und das Inputfeld untereinander.
     */
    private JXPanel createLabeledField(String title, JComponent tf) {
        // The label sits directly above the component with no gap ("0!"), and the component grows
        // to the panel's width.
        JXPanel panel = new JXPanel(new MyMigLayout("insets 0,fill, flowy", "[grow]", "[]0![]"));
        panel.setOpaque(false);
        panel.add(new UMJLabel(title), "gap 4");
        panel.add(tf, "grow");
        return panel;
    }

    /**
     * Makes the apply button the root pane's default button, so Enter applies the selected skin;
     * both null checks cover calls made while the card is not yet in a window.
     */
    public void activate() {
        if (skinTable != null) {
            skinTable.setEnabled(true);
        }
        if (getRootPane() != null) {
            getRootPane().setDefaultButton(applyButton);
        }
    }

    /**
     * Loads the preview from the skin's URL and scales it to 150 pixels wide; a height of -1 keeps
     * its aspect ratio.
     */
    public void showSkinDetails(SkinListObject slo) {
        // das Vorschaubild
        URL url = slo.getPreviewImageUrl();
        ImageIcon img = new ImageIcon(url);
        img = new ImageIcon(img.getImage().getScaledInstance(150, -1, Image.SCALE_SMOOTH));
        skinImageLabel.setIcon(img);
        // Metainfos
        nameField.setText(slo.getSkinName());
        versionField.setText(slo.getSkinVersion());
        licenceField.setText(slo.getSkinLicenceName());
        descriptionField.setText(slo.getSkinDescription());
        authorField.setText(slo.getSkinAuthor());
        copyrightField.setText(slo.getSkinCopyright());
        resolutionField.setText(slo.getSkinResolution());

        // A new DefaultComboBoxModel built from an array selects its first element, which remains
        // the choice unless the match below replaces it.
        colorSchemeComboBox.setModel(new DefaultComboBoxModel<UMSkinColorScheme>(slo.getColorSchemes()));

        // Ist das Skin das aktuell eingestellte, dessen Farbschema auswaehlen.
        try {
            // The stored colour scheme is selected only when this skin is the configured one; any
            // exception along the way is swallowed and leaves the first scheme selected.
            if (slo.getSkinFile().getAbsoluteFile().equals(
                    new File(SystemPreferences.getInstance().getSkin().toURI()))) {
                // also hol die farbe
                String colorScheme = SystemPreferences.getInstance().getSkinColorScheme();
                for (int i = 0; i < colorSchemeComboBox.getItemCount(); i++) {
                    UMSkinColorScheme cs = (UMSkinColorScheme) colorSchemeComboBox.getItemAt(i);
                    if (cs.getId().equals(colorScheme)) {
                        colorSchemeComboBox.setSelectedItem(cs);
                        // Stops at the first scheme whose id matches the stored one.
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean canApplySelectedSkin() {
        return isSelectedSkinValid();
    }

    /**
     * Delegates to UMSkin's licence check on whatever the table currently reports as selected;
     * canApplySelectedSkin is the public access to the same test.
     */
    private boolean isSelectedSkinValid() {
        return UMSkin.getInstance().isSkinValidForLicence(skinTable.getSelectedSkin());
    }
}

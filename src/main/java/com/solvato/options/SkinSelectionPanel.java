/*
 * Lists the skin jar files found in data/skins and shows the selected skin's preview image and
 * details next to the list. A SwingWorker reads the skins, then selects the skin SkinLoader
 * currently uses and enables the apply button. Applying, by the button, a double-click or Enter
 * once setupDefaultButton has run, hands the skin's URL to ThemeManager and stores its file in
 * AppPreferences at once. actionPerformed dispatches on action command strings, and its add and
 * remove commands edit the in-memory list.
 */
package com.solvato.options;

import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.OpenFilesDialog;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.guiwidgets.HeaderLabel;
import com.solvato.main.view.swingcomponents.AntialiasedTextArea;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.main.view.swingcomponents.TextField;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingworker.SwingWorker;

public final class SkinSelectionPanel extends OptionsPanel implements ActionListener, ListSelectionListener {
   private JList skinList;
   /**
    * This is created by loadSkins, so adding or removing skins works only after loadSkins has run.
    */
   private Vector skins;
   private ComponentFactory messages4;
   /**
    * Only applySelectedSkin sets this, and save writes nothing while it is null.
    */
   private File selectedFile;
   private AppPreferences preferences;
   private JLabel iconLabel;
   private SkinInfo selectedSkin;
   private JTextField copyrightField;
   private JTextField nameField;
   private JTextField authorField;
   private JTextField versionField;
   private JTextArea descriptionArea;
   private Logger logger = Logger.getLogger(this.getClass().getName());
   private ShortcutButton applyButton;
   private FilenameFilter skinFilter;

   public SkinSelectionPanel() {
      this.messages4 = ComponentFactory.getInstance();
      this.preferences = AppPreferences.getInstance();
      this.skinFilter = new FilenameFilter() {
         public final boolean accept(File file, String name) {
            // Accepts any name ending in the letters "jar", with or without a dot before them.
            return name.endsWith("jar");
         }
      };
      this.initLayout();
   }

   private void initLayout() {
      this.setLayout(new BorderLayout());
      HeaderLabel headerLabel = new HeaderLabel(this.messages4.createMessageNew("setup/skinning/l_available_skins/label"));
      this.add(headerLabel, "North");
      JPanel jPanel = new JPanel(new BorderLayout());
      jPanel.add(this.createSkinList(), "Center");
      // The detail panel takes the east side at its 155-pixel preferred width, and the list fills
      // the rest.
      jPanel.add(this.createDetailPanel(), "East");
      this.add(jPanel, "Center");
      jPanel = new JPanel();
      this.add(jPanel, "South");
      this.applyButton = new ShortcutButton();
      this.messages4.updateJButtonNew(this.applyButton, "setup/skinning/jbutton[@id='apply_skin']");
      // Stays disabled until the worker has loaded the list and selected the current skin.
      this.applyButton.setEnabled(false);
      this.applyButton.addActionListener(this);
      this.applyButton.setActionCommand("b_applySkin");
      jPanel.add(this.applyButton);
   }

   private JComponent createSkinList() {
      this.skinList = new JList();
      this.skinList.setDragEnabled(false);
      this.skinList.setSelectionBackground(ThemeManager.tanHighlight);
      this.skinList.setSelectionForeground(ThemeManager.blackColor);
      this.skinList.setCellRenderer(new SkinCellRenderer());
      // At most one skin is selected at a time.
      this.skinList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.skinList.addListSelectionListener(this);
      this.skinList.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            // A double-click applies the skin that its first click selected.
            if (event.getClickCount() >= 2) {
               SkinSelectionPanel.this.applySelectedSkin();
            }

         }
      });
      // Reading off the event thread lets the panel appear before every skin file has been read,
      // and the returned string is only the worker's result value.
      SwingWorker worker = new SwingWorker() {
         protected final Object doInBackground() throws Exception {
            SkinSelectionPanel.this.loadSkins();
            SkinSelectionPanel.this.selectCurrentSkin();
            SkinSelectionPanel.this.applyButton.setEnabled(true);
            return "Reading Skins";
         }
      };
      worker.execute();
      return new JScrollPane(this.skinList);
   }

   private void loadSkins() {
      SkinLoader skinLoader = SkinLoader.getInstance();
      // The URL is captured before any SkinInfo is built and loaded again after the scan, so the
      // active skin ends up being the one that was current at the start.
      URL skinUrl = skinLoader.getSkinUrl();
      this.skins = new Vector();
      File[] skinFiles = new File("data/skins").listFiles(this.skinFilter);
      int length = skinFiles.length;

      for (int i = 0; i < length; ++i) {
         File file;
         SkinInfo skinInfo;
         // Skins that report themselves as not enabled are left out and logged with their order
         // value.
         if ((skinInfo = new SkinInfo(file = skinFiles[i])).isEnabled()) {
            this.skins.add(skinInfo);
         } else {
            this.logger.info("Skin " + file + " is not supported because of the old skin type = " + skinInfo.getOrder());
         }
      }

      this.skinList.setListData(this.skins);
      skinLoader.loadSkin(skinUrl);
   }

   private void selectCurrentSkin() {
      Iterator iterator = this.skins.iterator();

      while (iterator.hasNext()) {
         SkinInfo skinInfo = (SkinInfo) iterator.next();

         try {
            // Only the file parts of the two URLs are compared, so a match needs the same absolute
            // path, and the first match is selected and scrolled into view.
            URL url = skinInfo.getFile().getAbsoluteFile().toURL();
            if (SkinLoader.getInstance().getSkinUrl().getFile().equals(url.getFile())) {
               this.skinList.setSelectedValue(skinInfo, true);
               break;
            }
         } catch (MalformedURLException malformedURLException) {
            this.logger.warning(malformedURLException.getLocalizedMessage());
         }
      }
   }

   private JPanel createDetailPanel() {
      JPanel jPanel = new JPanel();
      // There is one column at minimum width, and rows 1, 4, 7, 10 and 13 are 10-pixel gaps
      // between header and content pairs. The version header and field use preferred height, and
      // the other rows use minimum height.
      double[][] cells = new double[][]{{-3.0}, {-3.0, 10.0, -3.0, -3.0, 10.0, -3.0, -3.0, 10.0, -2.0, -2.0, 10.0, -3.0, -3.0, 10.0, -3.0, -3.0}};
      TableLayout tableLayout = new TableLayout(cells);
      jPanel.setLayout(tableLayout);
      jPanel.setSize(155, 100);
      jPanel.setPreferredSize(jPanel.getSize());
      this.iconLabel = new JLabel();
      jPanel.add(this.iconLabel, "0,0");
      HeaderLabel headerLabel = new HeaderLabel("Name");
      jPanel.add(headerLabel, "0,2");
      this.nameField = createReadOnlyField();
      jPanel.add(this.nameField, "0,3");
      headerLabel = new HeaderLabel("Description");
      jPanel.add(headerLabel, "0,5");
      this.descriptionArea = new AntialiasedTextArea();
      this.descriptionArea.setEditable(false);
      this.descriptionArea.setWrapStyleWord(true);
      this.descriptionArea.setLineWrap(true);
      // Giving the description the panel's background makes the read-only text look like a label.
      this.descriptionArea.setBackground(jPanel.getBackground());
      jPanel.add(this.descriptionArea, "0,6");
      headerLabel = new HeaderLabel("Version");
      jPanel.add(headerLabel, "0,8");
      this.versionField = createReadOnlyField();
      jPanel.add(this.versionField, "0,9");
      headerLabel = new HeaderLabel("Author");
      jPanel.add(headerLabel, "0,11");
      this.authorField = createReadOnlyField();
      jPanel.add(this.authorField, "0,12");
      headerLabel = new HeaderLabel("Copyright");
      jPanel.add(headerLabel, "0,14");
      this.copyrightField = createReadOnlyField();
      jPanel.add(this.copyrightField, "0,15");
      return jPanel;
   }

   private static JTextField createReadOnlyField() {
      TextField textField;
      (textField = new TextField()).setEditable(false);
      return textField;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      String actionCommand = actionEvent.getActionCommand();
      if ("b_applySkin".equals(actionCommand)) {
         this.applySelectedSkin();
      }

      OpenFilesDialog openFilesDialog;
      int i;
      if ("b_addSkin".equals(actionCommand)) {
         (openFilesDialog = OpenFilesDialog.getInstance(new File("/"))).setFileFilter(null);
         openFilesDialog.setDialogTitle("Add Skin...");
         i = 0;
         File[] files = openFilesDialog.chooseFiles();

         for (File[] chosenFiles = files; i < chosenFiles.length; ++i) {
            File file = chosenFiles[i];
            this.addSkin(file);
         }

         this.refreshSkinList();
      }

      if ("b_removeSkin".equals(actionCommand)) {
         this.removeSelectedSkins();
      }
   }

   public final void valueChanged(ListSelectionEvent event) {
      SkinInfo skinInfo;
      // Skips a cleared selection or a reselection of the skin already shown, so the preview image
      // is loaded only when the skin changes.
      if ((skinInfo = (SkinInfo) this.skinList.getSelectedValue()) != null && !skinInfo.equals(this.selectedSkin)) {
         this.selectedSkin = skinInfo;
         URL url = skinInfo.getUrl();
         ImageIcon imageIcon;
         Image image = (imageIcon = new ImageIcon(url)).getImage();
         // -1 keeps the aspect ratio; e.g. 300x200 becomes 150x100.
         imageIcon = new ImageIcon(image.getScaledInstance(150, -1, Image.SCALE_SMOOTH));
         this.iconLabel.setIcon(imageIcon);
         this.nameField.setText(skinInfo.getName());
         this.versionField.setText(skinInfo.getAuthor());
         this.descriptionArea.setText(skinInfo.getDisplayName());
         this.authorField.setText(skinInfo.getGroup());
         this.copyrightField.setText(skinInfo.getComment());
      }

   }

   private void addSkin(File file) {
      // Adds to the same Vector the list shows, and refreshSkinList then hands that Vector to
      // setListData again.
      SkinInfo skinInfo = new SkinInfo(file);
      this.skins.add(skinInfo);
      this.refreshSkinList();
   }

   private void refreshSkinList() {
      // The list model is rebuilt after every edit because the Vector itself sends no change
      // events.
      this.skinList.setListData(this.skins);
      this.skinList.repaint();
   }

   @Override
   public final void save() {
      // Writes only after a skin has been applied in this panel, and applySelectedSkin has already
      // stored that file as well.
      if (this.selectedFile != null) {
         this.preferences.setSkin(this.selectedFile);
      }

   }

   private void applySelectedSkin() {
      SkinInfo skinInfo = (SkinInfo) this.skinList.getSelectedValue();
      // Nothing happens without a selection, for example while the list is still empty.
      if (skinInfo == null) {
         return;
      }
      this.selectedFile = skinInfo.getFile();

      try {
         // If the file cannot be turned into a URL, the skin is neither applied nor stored here.
         // selectedFile is already set, though, so a later save still stores it.
         ThemeManager.getInstance().applySkin(this.selectedFile.toURL());
         AppPreferences.getInstance().setSkin(this.selectedFile);
      } catch (MalformedURLException malformedURLException) {
         this.logger.log(Level.WARNING, "", malformedURLException);
      }
   }

   private void removeSelectedSkins() {
      // In single selection mode this array holds at most one skin, and Vector.remove takes out
      // its first equal entry.
      Object[] selectedValues = this.skinList.getSelectedValues();

      for (int i = 0; i < selectedValues.length; ++i) {
         Object object = selectedValues[i];
         this.skins.remove(object);
      }

      this.refreshSkinList();
   }

   public final void setupDefaultButton() {
      // Must run after the panel is placed in a window with a root pane, and from then on Enter
      // applies the selected skin.
      this.getRootPane().setDefaultButton(this.applyButton);
   }
}

/*
 * Builds and drives the file-archive view: a split pane with a group tree on the left and a track
 * table with a search bar on the right, all backed by the shared FileArchive store. A single
 * lazily created instance owns the tree and the table, and both must exist before the panels that
 * wrap them are built. Menu and popup handlers enable actions based on the selected group. User
 * actions then change the store and keep the tree and table in step, usually by reloading the
 * selected group into the table. Imports run on SwingWorkers or on a separate thread and report
 * through ProgressMonitors, and their completion refreshes the view.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.toolswitchpanel.ToolSwitchPanel;
import com.solvato.main.view.LoadDirectoryChooser;
import com.solvato.main.view.LoadDirectoryChooser2;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.OpenFilesDialog;
import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.OptionPane;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.main.view.swingcomponents.TextField;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.cdplayer.OpenCdPanel;
import com.solvato.widgets.common.ReplayGainWorker;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.ID3TagDialog;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.Playlist;
import com.solvato.widgets.mixer.MixerBackgroundUI;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public final class FileArchivePanel extends JPanel {

  /**
   * Sole instance, created on the first getInstance call.
   */
  private static FileArchivePanel instance;

  // Das Archiv
  private FileArchive archiveStore = FileArchive.getInstance();

  private JSplitPane splitPane;

  /**
   * Package-visible, like logger, so FileImportRunnable can build messages and log through this
   * panel.
   */
  SwingFactory_HC messageFactory = ComponentFactory.getInstance();
  private FileArchiveTable table;
  private FileArchiveTree tree;
  Logger logger = Logger.getLogger(this.getClass().getName());

  private ShortcutButton menuButton;

  /**
   * While null, updateUI does nothing and applySkin only logs a warning.
   */
  private SkinLoader skin;

  /**
   * The order matters: initLayout creates the tree and the split pane, and restoreDivider then
   * needs both.
   */
  private FileArchivePanel() {
    this.setOpaque(false);
    this.setLayout(new BorderLayout());
    initLayout();
    restoreDivider();
  }


  /**
   * Synchronized lazy creation; the first call builds the whole component tree through the
   * constructor.
   */
  public static synchronized FileArchivePanel getInstance() {
    if (instance == null) {
      instance = new FileArchivePanel();
    }
    return instance;
  }

  public final FileArchive getArchiveStore() {
    return this.archiveStore;
  }

  public final FileArchiveTree getTree() {
    return tree;
  }

  public final FileArchiveTable getTable() {
    return table;
  }

  public final JSplitPane getSplitPane() {
    return splitPane;
  }


  private JPanel createTreePanel() {
    JPanel panel = new JPanel();
    // One column; the rows are a 16-pixel header, the tree taking all leftover height, and a
    // 22-pixel row for the menu button.
    double size[][] = {{TableLayout.FILL},     // Columns
            {16, TableLayout.FILL, 22}};         // Rows
    panel.setLayout(new TableLayout(size));

    AntiAliasedLabel title = new AntiAliasedLabel(ComponentFactory.getInstance().createMessageNew("filearchive/tree/header"));
    title.setOpaque(true);
    title.setFont(ThemeManager.getInstance().boldSmallFont);
    title.setBackground(ThemeManager.lightSteel);
    title.setForeground(ThemeManager.tooltipText);
    title.setHorizontalAlignment(javax.swing.JLabel.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBackground(ThemeManager.lightSteel);
    buttonPanel.setForeground(ThemeManager.white);
    ((FlowLayout) buttonPanel.getLayout()).setHgap(0);
    ((FlowLayout) buttonPanel.getLayout()).setVgap(0);

    menuButton = new ShortcutButton();
    menuButton.setText("FA-MENU");
    menuButton.setFont(ThemeManager.getInstance().boldSmallFont);
    menuButton.setActionCommand("b_menu");
    menuButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // Enables tree menu items according to the selected group. With no group selected, only
        // new_group is allowed. Guid "0" allows everything except remove. Guid "1", the group
        // runSearch adds results under, allows only new_group and rename. Any other group allows
        // all items.
        if (e.getActionCommand().equals("b_menu")) {
          ArchiveFolder selectedGroup;
          if ((selectedGroup = getSelectedGroup()) == null) {
            tree.getPopupMenu().setItemEnabled("add_files", false);
            tree.getPopupMenu().setItemEnabled("add_dir", false);
            tree.getPopupMenu().setItemEnabled("add_cd", false);
            tree.getPopupMenu().setItemEnabled("new_group", true);
            tree.getPopupMenu().setItemEnabled("rename", false);
            tree.getPopupMenu().setItemEnabled("remove", false);
          } else if (selectedGroup.getGuid().equals("0")) {
            tree.getPopupMenu().setItemEnabled("add_files", true);
            tree.getPopupMenu().setItemEnabled("add_dir", true);
            tree.getPopupMenu().setItemEnabled("add_cd", true);
            tree.getPopupMenu().setItemEnabled("new_group", true);
            tree.getPopupMenu().setItemEnabled("rename", true);
            tree.getPopupMenu().setItemEnabled("remove", false);
          } else if (selectedGroup.getGuid().equals("1")) {
            tree.getPopupMenu().setItemEnabled("add_files", false);
            tree.getPopupMenu().setItemEnabled("add_dir", false);
            tree.getPopupMenu().setItemEnabled("add_cd", false);
            tree.getPopupMenu().setItemEnabled("new_group", true);
            tree.getPopupMenu().setItemEnabled("rename", true);
            tree.getPopupMenu().setItemEnabled("remove", false);
          } else {
            tree.getPopupMenu().setItemEnabled("add_files", true);
            tree.getPopupMenu().setItemEnabled("add_dir", true);
            tree.getPopupMenu().setItemEnabled("add_cd", true);
            tree.getPopupMenu().setItemEnabled("new_group", true);
            tree.getPopupMenu().setItemEnabled("rename", true);
            tree.getPopupMenu().setItemEnabled("remove", true);
          }

          tree.getPopupMenu().setItemEnabled("clear_search", true);
          // A negative y places the popup above the button: with a preferred height of 120 it
          // opens at y = -120, so its bottom edge meets the button's top.
          tree.getPopupMenu().show(menuButton, 0, -tree.getPopupMenu().getPreferredSize().height);

        }
      }
    });

    buttonPanel.add(menuButton);

    panel.add(title, "0,0");
    panel.add(new JScrollPane(tree), "0,1");
    panel.add(menuButton, "0,2");

    return panel;

  }

  private JPanel createTablePanel() {
    JPanel panel = new JPanel();

    // The table fills the space; the search bar gets a fixed 22-pixel row below it.
    double size[][] = {{TableLayout.FILL}, {TableLayout.FILL, 22}};
    panel.setLayout(new TableLayout(size));

    panel.add(createSearchPanel(), "0,1");

    JScrollPane scrollPane = new JScrollPane(table);
    // Files dropped onto the table area are handled by FileArchiveDropTarget, with this panel as
    // context.
    scrollPane.setDropTarget(new FileArchiveDropTarget(table, this));
    scrollPane.addMouseListener(new MouseAdapter() {

      // Reacts to clicks on the scroll pane around the table rather than on table rows; it drops
      // the selection and cancels any cell edit in progress.
      public void mouseReleased(MouseEvent e) {

        table.clearSelection();
        table.getDefaultEditor(Object.class).cancelCellEditing();

        if (SwingUtilities.isRightMouseButton(e)) {
          TablePopupMenu tablePopupMenu;
          (tablePopupMenu = TablePopupMenu.getInstance(getSelf())).setItemEnabled("add_to_playlist1", false);
          tablePopupMenu.setItemEnabled("add_to_playlist2", false);
          tablePopupMenu.setItemEnabled("add_random", false);
          tablePopupMenu.setItemEnabled("add_uniformly", false);
          tablePopupMenu.setItemEnabled("add_files", false);
          tablePopupMenu.setItemEnabled("add_dir", false);
          tablePopupMenu.setItemEnabled("add_cd", false);
          tablePopupMenu.setItemEnabled("remove", false);
          tablePopupMenu.setItemEnabled("remove_all", false);
          tablePopupMenu.setItemEnabled("delete", false);
          tablePopupMenu.setItemEnabled("edit", false);
          tablePopupMenu.setItemEnabled("analyze", false);

          tablePopupMenu.setItemEnabled("spread_randomly", false);
          tablePopupMenu.setItemEnabled("spread_equally", false);
          tablePopupMenu.setItemEnabled("spread", false);

          // Adding is allowed only into a selected group whose guid is not "1". remove_all also
          // needs at least one row, so an empty group shows the add items but not remove_all.
          if ((getSelectedGroup() != null) && !getSelectedGroup().getGuid().equals("1")) {
            tablePopupMenu.setItemEnabled("add_files", true);
            tablePopupMenu.setItemEnabled("add_dir", true);
            tablePopupMenu.setItemEnabled("add_cd", true);

            if (table.getRowCount() == 0)
              tablePopupMenu.setItemEnabled("remove_all", false);
            else
              tablePopupMenu.setItemEnabled("remove_all", true);
          }

          tablePopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });


    panel.add(scrollPane, "0,0");

    return panel;
  }


  private JPanel createSearchPanel() {
    JPanel searchPanel = new JPanel();
    searchPanel.setBackground(ThemeManager.lightSteel);
    searchPanel.setOpaque(true);
    // Columns: the label at preferred width, the text field stretching, and the search button at
    // minimum width.
    double size[][] = {{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.MINIMUM}, {TableLayout.FILL}};
    searchPanel.setLayout(new TableLayout(size));

    final TextField textField = new TextField();
    searchPanel.add(textField, "1,0");

    final AntiAliasedLabel label = new AntiAliasedLabel();
    messageFactory.updateJLabel(label, "filearchive/search/jlabel[@id='search']");
    label.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
    label.setForeground(ThemeManager.tooltipText);
    label.setLabelFor(textField);
    label.setHorizontalTextPosition(SwingConstants.CENTER);
    searchPanel.add(label, "0,0");


    final ShortcutButton searchButton = new ShortcutButton(new ImageIcon(this.getClass().getResource("/res/pics/icons/search2.png")));
    searchButton.setToolTipText(messageFactory.createMessageNew("filearchive/search/tt"));
    searchButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Empty text starts no search; otherwise the text becomes the name of a probe ArchiveFile,
        // searched with andQuery true.
        if (!textField.getText().equals("")) {
          ArchiveFile searchFile = new ArchiveFile();
          searchFile.setName(textField.getText());
          runSearch(searchFile, true);
        }
      }
    });
    searchPanel.add(searchButton, "2,0");
    textField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        // Enter in the field runs the same handler as the button, via doClick.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          searchButton.doClick();
      }
    });
    textField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        super.focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        super.focusLost(e);
      }
    });
    return searchPanel;
  }

  /**
   * Opens an OpenCdPanel with a null argument; it does not touch this panel's state.
   */
  public static void showDialog() {
    OpenCdPanel cdd = new OpenCdPanel(null);
    cdd.setVisible(true);
  }

  /**
   * Imports folder into the group selected at call time through FileArchiveImportWorker. The
   * selection path and the group are captured before the worker starts, so that once progress
   * reaches 100 the reloaded tree gets that same path selected again and the table shows that
   * group. A null folder does nothing beyond setting the cursor.
   */
  private void addFiles(final File folder, final boolean recursive) {
    MainFrame.setFrameIcon().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    if (folder != null) {
      final TreePath selectedPath = tree.getSelectionPath();
      String msg = messageFactory.createMessageNew("filearchive/table/progress_add");
      // The file count is not known before the import, so "$1" is replaced with an empty string.
      final ProgressMonitor progressMonitor = new ProgressMonitor(MainFrame.setFrameIcon(), msg.replace("$1", ""), "", 0, 100);
      final ArchiveFolder group = getSelectedGroup();
      FileArchiveImportWorker fileArchiveImportWorker = new FileArchiveImportWorker(this, progressMonitor, group, folder, recursive);
      fileArchiveImportWorker.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if ("progress".equals(evt.getPropertyName())) {
            int progress = (Integer) evt.getNewValue();
            progressMonitor.setProgress(progress);
            if (progress >= 100) {
              tree.reloadTreeModel();
              tree.selectPath(selectedPath);
              setTableGroup(group);
            }
          }
        }
      });
      fileArchiveImportWorker.execute();
    }
    MainFrame.setFrameIcon().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Runs FileImportRunnable on a plain thread because it blocks while waiting for the folder scan;
   * doing that on the event thread would freeze the UI.
   */
  private void addFilesInBackground(final File folder, final boolean recursive) {
    Thread thread = new Thread(new FileImportRunnable(this, folder, recursive));
    thread.start();

  }

  /**
   * Adds a chosen folder to the selected group through the background scan; nothing happens if the
   * chooser returns null.
   */
  public final void addFromSelection() {
    LoadDirectoryChooser dc = LoadDirectoryChooser.getInstance();
    File folder = dc.chooseFile();
    if (folder != null) {
      addFilesInBackground(folder, dc.isRecursive());
    }
  }

  /**
   * Adds individually chosen files to the selected group on a FileAddingWorker, and reloads the
   * selected group into the table when progress reaches 100.
   */
  public final void addFilesFromChooser() {
    MainFrame.setFrameIcon().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    final OpenFilesDialog fc = OpenFilesDialog.getInstance(new File("/"));
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

    File[] audioFiles;
    if ((audioFiles = fc.chooseFiles()) != null) {
      // Uses the comma-separated key form of createMessage rather than the slash paths of
      // createMessageNew; "$1" becomes the file count, so 12 chosen files put "12" into the
      // message.
      String msg = messageFactory.createMessage("filearchive,table,progress_add");
      final ProgressMonitor progressMonitor = new ProgressMonitor(MainFrame.setFrameIcon(),
          msg.replace("$1", String.valueOf(audioFiles.length)), "", 0, 100) {
        @Override
        public boolean isCanceled() {
          return super.isCanceled();
        }
      };
      // Shows the monitor after 1 ms, so even short imports display progress.
      progressMonitor.setMillisToPopup(1);

      final ArchiveFolder group = getSelectedGroup();

      FileAddingWorker fileAddingWorker = new FileAddingWorker(progressMonitor, group, audioFiles);
      fileAddingWorker.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if ("progress".equals(evt.getPropertyName())) {
            int progress = (Integer) evt.getNewValue();
            progressMonitor.setProgress(progress);
            // Reloads whatever group is selected when the worker finishes, which differs from the
            // captured group if the user changed the selection in the meantime.
            if (progress == 100) {
              reloadCurrentGroup();
            }
          }
        }
      });

      fileAddingWorker.execute();

    }

    MainFrame.setFrameIcon().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Records newGroup in the store and appends a tree node for it. A null parent means the main
   * group in the store and the tree root in the view. Otherwise the parent node is taken from the
   * tree's current selection, so parent must be the selected group, as addNewGroup passes it. A
   * null newGroup is ignored.
   */
  private void addGroup(ArchiveFolder parent, ArchiveFolder newGroup, boolean selectNewNode) {

    if (newGroup == null)
      return;

    DefaultMutableTreeNode parentNode;
    if (parent == null) {
      archiveStore.moveGroup(archiveStore.getMainGroup(), newGroup);
      parentNode = (DefaultMutableTreeNode) tree.getTreeModel().getRoot();
    } else {
      System.out.println("-parentGroup = " + parent);
      System.out.println("-newGroup = " + newGroup);
      archiveStore.moveGroup(parent, newGroup);
      parentNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
    }

    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newGroup, true);
    // Appending at the child count puts the new node last: a parent with 3 children gets it at
    // index 3.
    int index = parentNode.getChildCount();
    tree.getTreeModel().insertNodeInto(newNode, parentNode, index);

    // Expanding first makes the new node visible before it is selected.
    if (selectNewNode) {
      TreePath newNodePath = new TreePath(newNode.getPath());
      tree.expandPath(newNodePath);
      tree.setSelectionPath(newNodePath);
    }
    logger.info("New group added");
  }

  /**
   * Updates only the store, with the same null-parent rule as addGroup; no tree node is inserted.
   */
  public final void addGroupSilently(ArchiveFolder parentGroup, ArchiveFolder newGroup) {

    if (newGroup == null)
      return;

    if (null == parentGroup) {
      archiveStore.moveGroup(archiveStore.getMainGroup(), newGroup);
      tree.getTreeModel().getRoot();
    } else {
      archiveStore.moveGroup(parentGroup, newGroup);
    }

    logger.info("New group added");
  }

  /**
   * With the chooser's create-groups option set, the folder goes through addFiles and the tree is
   * reloaded after the import. Otherwise the files are scanned on a background thread and added
   * into the selected group, leaving the tree as it is.
   */
  public final void addDirectory() {
    LoadDirectoryChooser2 dc = LoadDirectoryChooser2.getInstance();
    File folder = dc.chooseFile();

    System.out.println("dc.isIncludeSubDirs() = " + dc.isRecursive());
    if (folder != null) {

      if (dc.isCreateGroups()) {
        addFiles(folder, dc.isRecursive());
      } else {
        addFilesInBackground(folder, dc.isRecursive());
      }
    }
  }

  /**
   * The selected group becomes the parent, which matches addGroup taking the parent node from the
   * tree's selection.
   */
  public final void addNewGroup() {
    ArchiveFolder newGroup = GroupDialogs.createGroup();
    addGroup(tree.getSelectedNode(), newGroup, true);
  }

  /**
   * After a yes confirmation, empties both players' playlists and clears the store. It then
   * replaces the tree model with one built from the store's tree root and selects the default row.
   * Any other answer leaves everything unchanged.
   */
  public final void resetArchive() {

    SwingFactory_HC msgFactory = ComponentFactory.getInstance();
    String title = msgFactory.createMessageNew("general/dialogs/fa_reset_confirmation/title");
    String msg = msgFactory.createMessageNew("general/dialogs/fa_reset_confirmation/message");
    int response = OptionPane.showDialog(MainFrame.setFrameIcon(), msg, title, JOptionPane.YES_NO_OPTION);
    if (response != JOptionPane.YES_OPTION)
      return;

    DualSoundPlayer player = MainFrame.setFrameIcon().getSoundPlayer();

    Playlist playlist1 = player.getPlayer1().getPlaylistView().getPlaylist();
    Playlist playlist2 = player.getPlayer2().getPlaylistView().getPlaylist();

    playlist1.clearTracks();
    playlist2.clearTracks();

    archiveStore.clear();

    tree.setModel(new FileArchiveTreeModel(archiveStore.getTreeRoot()));
    tree.selectDefaultRow();
  }

  /**
   * Finds the root child whose folder guid is "1". The loop body is empty because the condition
   * itself assigns result and folder and tests the guid; if none matches, both end at the last
   * child. When that folder has items, all its child nodes are removed and the store's root group
   * is deleted.
   */
  public final void removeAllGroups() {
    DefaultMutableTreeNode result = null;
    ArchiveFolder folder = null;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
    Enumeration e = node.children();
    while (e.hasMoreElements() && !((folder = (ArchiveFolder) (result = (DefaultMutableTreeNode) e.nextElement()).getUserObject()).getGuid().equals("1")))
      ;

    if (folder.hasItems()) {
      // Removing the first child each time shifts the rest forward, so looping on the count
      // empties the node.
      while (result.getChildCount() > 0) {
        System.out.println(result.getChildCount());
        tree.getTreeModel().removeNodeFromParent((MutableTreeNode) result.getFirstChild());
      }

      archiveStore.deleteGroup(archiveStore.getRootGroup());
    }
  }

  /**
   * The tree and table must exist before the panels are built, since createTreePanel and
   * createTablePanel wrap them in scroll panes.
   */
  private void initLayout() {

    createTree();
    createTable();

    setOpaque(true);

    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setLeftComponent(createTreePanel());
    splitPane.setRightComponent(createTablePanel());
    // Each divider move saves the current location to preferences, which restoreDivider reads back
    // at construction.
    splitPane.addPropertyChangeListener("lastDividerLocation", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        AppPreferences.getInstance().setDividerLocation(splitPane.getDividerLocation());
      }
    });

    this.add(splitPane, BorderLayout.CENTER);

  }

  private void createTree() {
    tree = new FileArchiveTree(this);
  }

  private void createTable() {
    table = new FileArchiveTable(this);
  }

  public final void showFileInfo() {
    TrackEntry file;
    // Opens the ID3 tag dialog for the first selected entry only, centred on the main frame.
    if ((file = table.getSelectedEntries()[0]) != null) {
      ID3TagDialog dialog = ID3TagDialog.open(file);
      dialog.setLocationRelativeTo(MainFrame.setFrameIcon());
      dialog.setVisible(true);
    }


  }

  /**
   * Lets anonymous listeners reach this panel, where a bare this would mean the listener itself.
   */
  public final FileArchivePanel getSelf() {
    return this;
  }

  private TrackEntry[] getSelectedTracks() {
    return table.getSelectedEntries();
  }

  public final ArchiveFolder getSelectedGroup() {
    return tree.getSelectedNode();
  }

  /**
   * Restores both the selected tree group and the saved divider location; called from the
   * constructor once the layout exists.
   */
  private void restoreDivider() {
    tree.restoreSelectedGroup();
    splitPane.setDividerLocation(AppPreferences.getInstance().getDividerLocation());
  }

  /**
   * Same effect as reloadCurrentGroup.
   */
  public final void refreshCurrentGroup() {
    setTableGroup(tree.getSelectedNode());
  }

  /**
   * Asks for confirmation, with the group's query text filling "$1". On yes it calls deleteGroup
   * on the group and reloads the table; any other answer changes nothing.
   */
  public final void clearGroupFiles() {
    ArchiveFolder folder = getSelectedGroup();
    String msgKey = "general,dialogs,fa_remove_all_files_confirmation,title";
    String title = messageFactory.createMessage(msgKey);
    msgKey = "general,dialogs,fa_remove_all_files_confirmation,message";
    String msg = messageFactory.createMessage(msgKey);
    int response = JOptionPane.showConfirmDialog(MainFrame.setFrameIcon(), msg.replace("$1", folder.getQuery()), title, JOptionPane.YES_NO_OPTION);
    if (response == JOptionPane.YES_OPTION) {
      archiveStore.deleteGroup(folder);
      reloadCurrentGroup();
    }
  }

  /**
   * Confirmation is asked only when the group has items or files; an empty group is removed at
   * once. The selection moves before the node is removed: an only child selects its parent,
   * otherwise the previous sibling is preferred over the next. So removing the second of three
   * groups selects the first, and removing the first selects the second. Only the tree node is
   * removed here.
   */
  public final void removeGroup() {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
    ArchiveFolder folder = (ArchiveFolder) node.getUserObject();
    if (folder.hasItems() || !(archiveStore.getFilesInGroup(folder).isEmpty())) {
      SwingFactory_HC msgFactory = ComponentFactory.getInstance();
      String title = msgFactory.createMessageNew("general/dialogs/fa_remove_group_confirmation/title");
      String msg = msgFactory.createMessageNew("general/dialogs/fa_remove_group_confirmation/message");
      int response = JOptionPane.showConfirmDialog(MainFrame.setFrameIcon(), msg.replace("$1", folder.getQuery()), title, JOptionPane.YES_NO_OPTION);
      if (response != JOptionPane.YES_OPTION)
        return;
    }
    TreePath currentSelection;
    if ((node.getPreviousSibling() == null) && (node.getNextSibling() == null)) {
      currentSelection = new TreePath(node.getPath());
      currentSelection = currentSelection.getParentPath();
    } else {
      if (node.getPreviousSibling() == null) {
        currentSelection = new TreePath(node.getNextSibling().getPath());
      } else {
        currentSelection = new TreePath(node.getPreviousSibling().getPath());
      }
    }
    tree.expandPath(currentSelection);
    tree.setSelectionPath(currentSelection);
    tree.getTreeModel().removeNodeFromParent(node);
  }

  /**
   * The dialog changes folder in place; setting it on the node again and firing nodeChanged makes
   * the tree redraw the node's label.
   */
  public final void renameGroup() {
    ArchiveFolder folder = tree.getSelectedNode();
    GroupDialogs.renameGroup(folder);
    MutableTreeNode node = (MutableTreeNode) tree.getLastSelectedPathComponent();
    node.setUserObject(folder);
    tree.getTreeModel().nodeChanged(node);
  }

  /**
   * On yes, resets the hit counts in the store and reloads the table so the shown values update.
   */
  public final void resetHits() {
    SwingFactory_HC msgFactory = ComponentFactory.getInstance();
    String title = msgFactory.createMessageNew("general/dialogs/fa_reset_hits_confirmation/title");
    String msg = msgFactory.createMessageNew("general/dialogs/fa_reset_hits_confirmation/message");
    int response = OptionPane.showDialog(MainFrame.setFrameIcon(), msg, title, JOptionPane.YES_NO_OPTION);
    if (response != JOptionPane.YES_OPTION)
      return;
    archiveStore.resetHits();
    reloadCurrentGroup();

  }

  /**
   * Delegates to the store's reset, without confirmation or view refresh.
   */
  public final void rebuildIndex() {
    archiveStore.reset();
  }

  public final void importArchive() {
    OpenFilesDialog fc = OpenFilesDialog.getInstance(new File("/"));
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.chooseFile();
    archiveStore.saveArchive();
  }

  /**
   * Asks the store for a group holding files that match searchFile, combined as AND when andQuery
   * is true. No result shows an information dialog. Otherwise the result becomes a new node
   * appended under the root child with guid "1", then expanded and selected, so each search adds a
   * further node there.
   */
  public final void runSearch(ArchiveFile searchFile, boolean andQuery) {
    ArchiveFolder result = archiveStore.findGroupOfFile(searchFile, andQuery);
    if (result == null) {
      String title = messageFactory.createMessageNew("filearchive/search/label");
      String msg = messageFactory.createMessageNew("filearchive/search/no_results");
      OptionPane.showDialogWithOptions(MainFrame.setFrameIcon(), msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
    newNode.setUserObject(result);

    // add the result to the GUI
    Enumeration e = ((DefaultMutableTreeNode) tree.getTreeModel().getRoot()).children();
    while (e.hasMoreElements()) {
      DefaultMutableTreeNode cur = (DefaultMutableTreeNode) e.nextElement();
      if (((ArchiveFolder) cur.getUserObject()).getGuid().equals("1")) {
        tree.getTreeModel().insertNodeInto(newNode, cur, cur.getChildCount());
        break;
      }
    }
    // selected the path
    TreePath newNodePath = new TreePath(newNode.getPath());
    tree.expandPath(newNodePath);
    tree.setSelectionPath(newNodePath);

  }

  /**
   * The query is read back after the dialog is shown. A null query means nothing is searched;
   * otherwise the search runs and the archive button in the tool switch panel is selected.
   */
  public final void showSearchDialog() {
    SearchDialog.getInstance().setVisible(true);
    ArchiveFile sf;
    if ((sf = SearchDialog.getInstance().getSearchQuery()) != null) {
      runSearch(sf, SearchDialog.getInstance().isAndSelected());
      ToolSwitchPanel.getInstance().selectArchiveButton();
    }
  }

  /**
   * The cast requires the table's model to be a FileArchiveTableModel, which is handed newGroup.
   */
  public final void setTableGroup(ArchiveFolder newGroup) {
    ((FileArchiveTableModel) table.getModel()).setGroup(newGroup);
  }

  public final void reloadCurrentGroup() {
    setTableGroup(tree.getSelectedNode());
  }


  /**
   * Installs a MixerBackgroundUI whose image comes from the img attribute of the skin's
   * mixer,background element. Any exception while reading the skin is logged and leaves the
   * current UI in place.
   */
  private void applySkin() {
    if (skin == null) {
      logger.warning("No skin loaded!");
      return;
    } else
      logger.info("Creating FileArchive Skin...");

    MixerBackgroundUI bgStep = new MixerBackgroundUI();

    try {
      Element e_background = skin.getElement("mixer,background");
      bgStep.setImageUrl(skin.getSkinResource(e_background.getAttributeValue("img")));
      setUI(bgStep);
    }
    catch (Exception wex) {
      logger.log(Level.WARNING, "Skin is corrupt! Couldn't load mixer background image", wex);
    }
  }

  /**
   * Does not call super.updateUI, so look-and-feel updates never replace the UI; with no skin it
   * does nothing.
   */
  @Override
  public final void updateUI() {
    if (skin != null)
      applySkin();
  }

  /**
   * Starts a ReplayGainWorker on the currently selected table entries.
   */
  public final void analyzeTracks() {
    TrackEntry[] selectedTracks = getSelectedTracks();
    ReplayGainWorker analyzeWorker = new ReplayGainWorker(selectedTracks);
    analyzeWorker.execute();
  }
}

/*
 * Shows the file archive's group hierarchy as a Swing tree and turns each selection into a load of
 * that group into the owning panel's file table. The kind of node chosen decides how the load
 * happens: plain, intelligent rebuild, or only a window of rows. The selected path is saved to
 * preferences as comma-separated child indices, together with an expansion string, and restored
 * from them later. The root row is kept expanded, and the tree also handles Delete key removal,
 * double-click dialogs, drag autoscroll and preference changes. The static instance and
 * loadingGroup fields let setLoadingGroup repaint the tree from anywhere.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.JTree_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.id3.GroupType;
import com.solvato.id3.PlaylistNode2;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.RendererEditorWrapper;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.FileArchiveGroupSelectionEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FALabelNode;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.filearchive.tree.FAStructureNode;
import com.solvato.widgets.filearchive.tree.IntelligentGroupDL;
import com.solvato.widgets.filearchive.tree.MyTreeWillExpandListener;
import com.solvato.widgets.history.PlayHistorySession;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree representing the Groups of the FileArchive.
 */
public class FileArchiveGroupsTree extends CommonFileArchiveGroupsTree implements Autoscroll, PreferenceChangeListener {

    /**
     * Key that joins the Delete keystroke in the input map to the removal action in the action
     * map; both sides must use the same string.
     */
    public static final String REMOVE_GROUP_ACTION = "remove_selected_group";
    // the group which is currently loading
    private static PlaylistNode2 loadingGroup = null;
    /**
     * Set by the constructor, so it always points at the most recently built tree; setLoadingGroup
     * repaints through it and needs a tree to have been constructed first.
     */
    private static FileArchiveGroupsTree instance;
    private FileArchive archive;
    private FileArchivePanel panel;
    private FileArchiveGroupsTreeMenu popupMenu;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private BufferedImage dragImage;
    private Rectangle dragBounds;
    private Point2D.Double dragPoint = new Point2D.Double();
    private DragGestureRecognizer dragRecognizer;
    private DragGestureListener dragListener;
    private SystemPreferences preferences;
    // the margins used for autoscrolling while dragging
    private Insets autoscrollInsets = new Insets(20, 20, 20, 20);

    private FileArchiveGroupsTree_CR groupRenderer;
    private FileArchiveGroupsTreeDnD_CR dndRenderer;
    private boolean dropInGroup = true;

    // no intelligent group dialog on double click in these editions
    private boolean skipGroupDialog = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();

    private FASpecialNode specialNode;

    /**
     * constructor.
     */
    public FileArchiveGroupsTree(FileArchivePanel fileArchivePanel) {
        // Set on the inherited flag before the model and listeners are installed.
        fileArchiveTree = true;
        instance = this;
        preferences = SystemPreferences.getInstance();

        this.panel = fileArchivePanel;
        archive = FileArchive.getInstance();

        logger.info("Reading filearchive tree...");
        // The model wraps the archive's current group tree; building it is timed and the duration
        // logged.
        ProfilerX prof = new ProfilerX(true);
        prof.start();
        setModel(new FileArchiveGroupsTree_TM(archive.getGroupTree()));
        prof.stop();
        logger.info("FileArchive read: " + prof.getDurationString());

        setShowsRootHandles(false);
        setRootVisible(true);
        setEditable(false);
        // Only one path can be selected, which getSelectedGroup and saveSelectionState rely on by
        // reading a single selection path.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        groupRenderer = new FileArchiveGroupsTree_CR(this);
        dndRenderer = new FileArchiveGroupsTreeDnD_CR(this);
        setCellRenderer(groupRenderer);
        // Unwraps the renderer to reach its inner DefaultTreeCellRenderer; this cast only holds
        // while getCellRenderer returns a RendererEditorWrapper whose ren field is a
        // DefaultTreeCellRenderer.
        setCellEditor(new FileArchiveGroupsTree_CE(this, (DefaultTreeCellRenderer) ((RendererEditorWrapper) getCellRenderer()).ren));
        installListeners();
        installDnDHandler();
        setComponentPopupMenu(createPopupMenu());
        updateUI();
    }

    /**
     * Group currently being loaded; its value is only read here and changed through
     * setLoadingGroup.
     */
    public static PlaylistNode2 getLoadingGroup() {
        return loadingGroup;
    }

    public static void setLoadingGroup(PlaylistNode2 g) {
        loadingGroup = g;
        instance.repaint();
    }

    /**
     * Widens every row's bounds 20 pixels to the left, e.g. bounds at x=40 with width 100 become
     * x=20 with width 120; a null from the superclass passes through.
     */
    @Override
    public Rectangle getPathBounds(TreePath path) {
        Rectangle rect = super.getPathBounds(path);
        if (rect == null) {
            return null;
        }
        rect.x -= 20;
        rect.width += 20;
        return rect;
    }

    public void refreshNode(MutableTreeNode node) {
        getGroupTreeModel().nodeChanged(node);
    }

    private void installListeners() {
        // Routes every selection change to a group load picked by node type, then announces the
        // selected node on the global event manager.
        this.addTreeSelectionListener(new TreeSelectionRedirector() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // A null path means the selection was cleared: only the selection state is saved,
                // and no group is loaded or event fired.
                if (e.getPath() == null) {
                    saveSelectionState();
                    return;
                }
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                logger.info("treenode selected = " + tn + "(" + tn.getClass() + ")");
                if (tn instanceof FAStructureNode) {
                    FAStructureNode node = (FAStructureNode) tn;
                    selectGroup((FAStructureGroup_AC) node.getUserObject(), true, true);
                } else if (tn instanceof FADBGroupNode) {
                    if (tn.getUserObject() instanceof FAIntelligentGroup) {
                        PlaylistNode2 selectedGroup = (PlaylistNode2) tn.getUserObject();
                        // Intelligent groups are rebuilt from their stored DAO on every selection;
                        // if that yields null nothing is loaded, but the selection event below
                        // still fires.
                        PlaylistNode2 group = archive.createIntelligentGroup(selectedGroup, FileArchive.readGroupDao(selectedGroup), selectedGroup.getDisplayName());
                        if (group != null) {
                            selectGroup(group, true, true);
                        }
                    } else if (preferences.fa_isIntelligentFALoading()) {
                        // loading only the currently visible rows plus a buffer
                        PlaylistNode2 selectedGroup = (PlaylistNode2) tn.getUserObject();
                        // Loads from row 0 only the number of rows the file table currently shows
                        // plus 5, e.g. 20 visible rows gives a request for 25 rows.
                        selectGroupRows(selectedGroup, true, true, 0, panel.getFileTable().getVisibleRowCount() + 5);
                    } else {
                        PlaylistNode2 selectedGroup = (PlaylistNode2) tn.getUserObject();
                        selectGroup(selectedGroup, true, true);
                    }
                } else if (tn instanceof FALabelNode) {
                    // nothing to do
                }
                // Fired for every non-null selection, label nodes included.
                SolvaToEventManager.getInstance().fireEvent(new FileArchiveGroupSelectionEvent(tn));

            }
        });
        installKeyBindings();
        MyTreeWillExpandListener treeWillExpandListener = new MyTreeWillExpandListener(this);
        this.addTreeWillExpandListener(treeWillExpandListener);

        // focus listener for setting correct background color of selected row
        this.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // Writes the global UIManager key the renderer reads for the selection colour,
                // then repaints so the selected row picks up the focused or unfocused colour at
                // once.
                UIManager.put("Tree.selectionBackground", UMUIManager.focusSelectionBackground);
                FileArchiveGroupsTree.this.repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                UIManager.put("Tree.selectionBackground", UMUIManager.selectionBackground);
                FileArchiveGroupsTree.this.repaint();
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click on an intelligent group opens its dialog; by then the first click
                // has already made it the selected group.
                if (!skipGroupDialog) {
                    if (e.getClickCount() > 1) {
                        if (getSelectedGroup() != null && getSelectedGroup() instanceof FAIntelligentGroup) {
                            PlaylistNode2 selectedGroup = getSelectedGroup();
                            new IntelligentGroupDL(SolvaTo_GUI.getInstance(), selectedGroup, true).setVisible(true);
                        }
                    }
                }
            }

        });

    }

    private void installKeyBindings() {

        // WHEN_IN_FOCUSED_WINDOW makes Delete remove the selected group whenever this window has
        // focus, even when another component in it holds focus.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("pressed DELETE"),
                REMOVE_GROUP_ACTION);
        this.getActionMap().put(REMOVE_GROUP_ACTION, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                panel.removeSelectedGroup();
            }
        });

    }

    /**
     * Loads the given group into the file archive panel.
     *
     * @param group
     * @param firstRow
     * @param showWholeGroup
     */
    private void selectGroup(PlaylistNode2 group, boolean firstRow, boolean showWholeGroup) {
        // Passes -1 for both the start row and the row count, unlike the intelligent-loading path,
        // which passes 0 and a row count.
        selectGroupRows(group, firstRow, showWholeGroup, -1, -1);
    }

    private void selectGroupRows(PlaylistNode2 group, boolean firstRow,
            boolean showWholeGroup, int startingRowIndex, int numberOfRows) {

        panel.loadGroup(group, firstRow, showWholeGroup, startingRowIndex, numberOfRows);

    }

    /**
     * Gets the selected group from the ui.
     *
     * @return PlayListNode2, the selected group, can be null!
     */
    @SuppressWarnings("unchecked")
    public PlaylistNode2 getSelectedGroup() {
        // Any failure, such as a node whose user object is not a PlaylistNode2, is logged and
        // turned into null rather than thrown.
        try {
            TreePath tp = getSelectionPath();
            if (tp == null) {
                return null;
            }
            DefaultMutableTreeNode tn = (DefaultMutableTreeNode) tp.getLastPathComponent();
            PlaylistNode2 group = (PlaylistNode2) tn.getUserObject();
            return group;
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }
    }

    public boolean isPlayHistoryGroup(PlaylistNode2 group) {
        // A group counts as play history either by its session type or by carrying the
        // play-history key as its guid; null is never one.
        return group != null && (group instanceof PlayHistorySession || group.getGuid().equals(GroupType.PLAY_HISTORY.getKey()));
    }

    private void installDnDHandler() {
        // The handler gets this tree in its constructor; no reference to it is kept here.
        FileaArchiveGroupsTreeDnDHandler dndHandler = new FileaArchiveGroupsTreeDnDHandler(this);
    }

    public BufferedImage getDragImage() {
        return dragImage;
    }

    public FileArchivePanel getFileArchivePanel() {
        return panel;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // The superclass handles its keys first; the table font key and the DnD-disable key are
        // then applied here.
        super.preferenceChange(evt);
        if (evt.getKey().equals("gui.table.font")) {
            setFont(SystemPreferences.getInstance().gui_getTableFont());
        } else if (evt.getKey().equals("fa.disable_dnd_in_tree")) {
            setDndDisabled(SystemPreferences.getInstance().fa_isDisableDnDInFATree());
        }
    }

    /**
     * Enable or disable the DnD capabilities of the tree.
     *
     * @param disable
     */
    public void setDndDisabled(boolean disable) {

        // Returns without any change while no drag recognizer is set.
        if (dragRecognizer == null) {
            return;
        }
        // DnD and in-place renaming are switched together, matching the editor's isCellEditable,
        // which reads the same preference.
        if (disable) {
            dragRecognizer.setSourceActions(DnDConstants.ACTION_NONE);
            setEditable(false);
        } else {
            dragRecognizer.setSourceActions(DnDConstants.ACTION_MOVE);
            setEditable(true);
        }

    }

    public Point2D.Double getDragPoint() {
        return dragPoint;
    }

    public Rectangle getDragBounds() {
        return dragBounds;
    }

    public FileArchiveGroupsTreeMenu createPopupMenu() {
        // The menu comes from the menu class's getInstance for this panel; showPopup calls this
        // each time, so the field holds the last one fetched.
        popupMenu = FileArchiveGroupsTreeMenu.getInstance(panel);
        return popupMenu;
    }

    /**
     * Returns the PlaylistNode2 group at rowIndex on the screen.
     *
     * @param rowIndex
     * @return PlaylistNode2 group or null
     */
    public PlaylistNode2 getGroupAtRow(int rowIndex) {
        // Null when the row index is outside the currently visible rows.
        TreePath tp = getPathForRow(rowIndex);
        if (tp == null) {
            return null;
        }
        DefaultMutableTreeNode tn = (DefaultMutableTreeNode) tp.getLastPathComponent();
        return (PlaylistNode2) tn.getUserObject();
    }

    public FileArchiveGroupsTree_TM getGroupTreeModel() {
        return (FileArchiveGroupsTree_TM) this.getModel();
    }

    public DefaultMutableTreeNode getFirstGroupNode() {
        // Takes the first child of the node at row 2; this needs at least three visible rows and a
        // node with children, or the calls throw.
        return (DefaultMutableTreeNode) this.getNodeAtRow(2).getFirstChild();
    }

    public DefaultMutableTreeNode getNodeAtRow(int rowIndex) {
        // Has no null check: for an out-of-range row getPathForRow returns null and this line
        // throws NullPointerException.
        return (DefaultMutableTreeNode) getPathForRow(rowIndex).getLastPathComponent();
    }

    public DefaultMutableTreeNode getSelectedNode() {
        return (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
    }

    /**
     * Asks the database whether subGroup is a subgroup of the group with the given id.
     */
    public boolean containsGroup(PlaylistNode2 subGroup, String groupId) {
        // Delegates entirely to the archive database's isSubgroupOf.
        return FileArchiveDBHSQL.getInstance().isSubgroupOf(subGroup, groupId);
    }

    public ActionMap getTreeActionMap() {
        return this.getActionMap();
    }

    public InputMap getTreeInputMap() {
        // Returns the ancestor-of-focused map, not the focused-window map where Delete is bound by
        // installKeyBindings.
        return this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public JTree asJTree() {
        return this;
    }

    public void restoreSelectionState() {
        // The saved path lists child indices from the root down, e.g. "1,3" selects child 3 of the
        // root's child 1. An empty string selects the root, and any parse or index error falls
        // back to the root as well.
        String path = this.preferences.fa_get_selected_group();
        String expandingState = preferences.fa_getTreeExpandingState();
        if (path.length() <= 0) {
            selectRoot();
        } else {
            try {
                String[] pos = path.split(",");
                // Walks the model of the panel's groups tree rather than this tree's own model.
                DefaultMutableTreeNode tmp = (DefaultMutableTreeNode) panel.getGroupsTree().getGroupTreeModel().getRoot();
                for (String po : pos) {
                    tmp = (DefaultMutableTreeNode) tmp.getChildAt(Integer.parseInt(po));
                }
                TreePath tp = new TreePath(tmp.getPath());
                selectPath(tp);
            } catch (Exception e) {
                logger.info("Error while reading selectedGroupState.");
                selectRoot();
            }
        }
        // Expansion is restored after the selection, whichever branch ran.
        restoreExpansionState(expandingState);

        // expanding the standard group node the first time solvato starts after installation
        if (StartSolvato.checkFirstStartAfterInstallation() && panel != null) {
            DefaultMutableTreeNode node = panel.findNode((DefaultMutableTreeNode) getGroupTreeModel().getRoot(), archive.getGroupByKey(GroupType.STANDARD.getKey()));
            if (node != null) {
                TreePath pathStandard = new TreePath(node.getPath());
                expandPath(pathStandard);
            }
        }
    }

    public void selectPath(TreePath tp) {
        setSelectionPath(tp);
    }

    public void selectRoot() {
        // Selects the root row and makes sure it is expanded.
        setSelectionRow(0);
        expandRow(0);
    }

    public void restoreExpansionState(String expState) {
        JTree_HC.restoreExpanstionState(this, expState);
    }

    public void reloadModel() {
        logger.info("Reload Tree Model Data");
        // The file table is cleared before the root is replaced, so no rows from the old groups
        // remain shown.
        getFileArchivePanel().getFileTable().getTableModel().clear();
        getGroupTreeModel().setRoot(archive.getGroupTree());
    }

    public void onSelectionChanged() {
        saveSelectionState();
    }

    /**
     * Encodes the selection as the index of each node within its parent. The loop stops one short
     * of the end because each step records where the next node sits. For root, then A as child 2,
     * then B as child 0 of A, the result is "2,0"; a selected root gives "", which
     * restoreSelectionState maps back to the root.
     */
    private void saveSelectionState() {
        TreePath tp = getSelectionPath();
        String path = "";
        if (tp != null) {
            Object[] nodes = tp.getPath();
            for (int i = 0; i < nodes.length - 1; i++) {
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode) nodes[i];
                if (i == 0) {
                    path = path + tn.getIndex((DefaultMutableTreeNode) nodes[i + 1]);
                } else {
                    path = path + "," + tn.getIndex((DefaultMutableTreeNode) nodes[i + 1]);
                }
            }
        }
        preferences.fa_set_selected_group(path);

        // Expansion State
        String expState = getExpansionState();
        preferences.fa_setTreeExpandingState(expState);
    }

    public String getExpansionState() {
        return JTree_HC.getExpansionState(this);
    }

    public void selectNextRow() {
        moveSelectionDown(true);
    }

    /**
     * Starts from the first selected row, or 1 when nothing is selected, so the first step lands
     * on row 2. With 5 rows and row 4 selected the next index is 5; wrapping gives row 1, skipping
     * the root, and without wrapping it stays on row 4.
     */
    public void moveSelectionDown(boolean autoWrap) {
        int rowNo = 1;
        int[] rows = this.getSelectionRows();
        if (rows != null) {
            if (rows.length > 0) {
                rowNo = rows[0];
            }
        }
        rowNo++;
        if (rowNo >= this.getRowCount()) {
            if (autoWrap) {
                rowNo = 1;
            } else {
                rowNo = this.getRowCount() - 1;
            }

        } else if (rowNo < 1) {
            if (autoWrap) {
                rowNo = this.getRowCount() - 1;
            } else {
                rowNo = 0;
            }
        }
        this.setSelectionRow(rowNo);
        this.scrollPathToVisible(this.getSelectionPath());
    }

    public void selectPreviousRow() {
        moveSelectionUp(true);
    }

    /**
     * Steps up from the selected row, or from 1 when nothing is selected. Landing on the root
     * triggers the lower branch: with 5 rows and row 1 selected, wrapping jumps to row 4, and
     * without wrapping row 0 is selected.
     */
    public void moveSelectionUp(boolean autoWrap) {
        int rowNo = 1;
        int[] rows = this.getSelectionRows();
        if (rows != null) {
            if (rows.length > 0) {
                rowNo = rows[0];
            }
        }
        rowNo--;
        if (rowNo >= this.getRowCount()) {
            if (autoWrap) {
                rowNo = 1;
            } else {
                rowNo = this.getRowCount() - 1;
            }

        } else if (rowNo < 1) {
            if (autoWrap) {
                rowNo = this.getRowCount() - 1;
            } else {
                rowNo = 0;
            }
        }
        this.setSelectionRow(rowNo);
        this.scrollPathToVisible(this.getSelectionPath());
    }

    private void selectGroupQuietly(PlaylistNode2 selectedGroup) {
        selectGroup(selectedGroup, false, false);
    }

    public void makeNodeVisible(TreeNode node) {
        // Expands every ancestor of the node so its row is shown; the node itself is not selected.
        TreePath npath = new TreePath(getGroupTreeModel().getPathToRoot(node));
        this.makeVisible(npath);
    }

    @Override
    public void collapseAll() {
        // The root is re-expanded after everything collapses, so the top-level groups stay in
        // view.
        super.collapseAll();
        expandRow(0);
    }

    public void showPopup(Component currentComponent, int x, int y) {
        createPopupMenu().show(currentComponent, x, y);
    }

    @Override
    public Insets getAutoscrollInsets() {
        return autoscrollInsets;
    }

    /**
     * Scrolls only while the cursor is inside the visible area but within the 20-pixel insets of
     * its edge, moving by how far it reaches into that band. For a 200x300 view at 0,0 the inner
     * area is 20,20,160x260. A cursor at y=290 shifts the view down 10 pixels, and one at y=5
     * shifts it up 15.
     */
    @Override
    public void autoscroll(Point cLoc) {
        Rectangle innerR = getVisibleRect();
        if (innerR.contains(cLoc)) {
            Insets insets = getAutoscrollInsets();
            Rectangle outerR = new Rectangle(innerR.x + insets.left, innerR.y
                    + insets.top, innerR.width - (insets.left + insets.right),
                    innerR.height - (insets.top + insets.bottom));
            if (!outerR.contains(cLoc)) {
                innerR.x += Math.min(0, cLoc.x - outerR.x)
                        + Math.max(0, cLoc.x - (outerR.x + outerR.width));
                innerR.y += Math.min(0, cLoc.y - outerR.y)
                        + Math.max(0, cLoc.y - (outerR.y + outerR.height));
                scrollRectToVisible(innerR);
            }
        }
    }

    public FileArchiveGroupsTree_CR getGroupRenderer() {
        return groupRenderer;
    }

    public FileArchiveGroupsTreeDnD_CR getDndRenderer() {
        return dndRenderer;
    }

    public boolean isDropInGroup() {
        return dropInGroup;
    }

    public void setDropInGroup(boolean dropInGroup) {
        this.dropInGroup = dropInGroup;
    }

    public void refreshDefaultGroup() {
        // Tells the model the database's special node changed so its row is repainted.
        getGroupTreeModel().nodeChanged(FileArchiveDBHSQL.getInstance().getSpecialNode());
    }

    @Override
    public void collapseRow(int row) {
        // Row 0 is the root, which is never collapsed.
        if (row == 0) // don't collapse root node at all
        {
            return;
        }
        super.collapseRow(row);
    }

    @Override
    public void collapsePath(TreePath path) {
        // Same rule for paths: a path with no parent is the root and is left open.
        if (!isRootPath(path)) { // don't collapse root node at all
            super.collapsePath(path);
        }
    }

    @Override
    public void toggleExpandState(TreePath path) {
        if (!isRootPath(path)) {//Root darf nicht expanded werden
            super.toggleExpandState(path);
        }
    }

    private boolean isRootPath(TreePath path) {
        // A path counts as the root when it has no parent path; null never counts.
        return path != null && path.getParentPath() == null;
    }

    public void toggleHiddenGroups() {
        // Flips the show-hidden-groups preference, then reloads through the panel singleton rather
        // than this tree's own panel field.
        SystemPreferences.getInstance().fa_setShowHiddenGroups(!SystemPreferences.getInstance().fa_isShowHiddenGroups());
        FileArchivePanel.getInstance().reloadGroups();
    }
}

/*
 * Shows the file archive's folder hierarchy as an editable, single-selection tree. Selecting a
 * node passes its ArchiveFolder to the owning panel's table and saves the selection path to
 * preferences as comma-separated child indices. restoreSelectedGroup reads that string back and
 * walks the same indices from the root. A right-click enables or disables popup menu items by the
 * selected folder's guid before showing the menu. The tree also listens for preference changes and
 * reapplies its font when file archive keys change.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class FileArchiveTree extends JTree implements PreferenceChangeListener
{
    private Logger logger = Logger.getLogger(getClass().getName());
    private FileArchivePanel parent;
    private FileArchive archive;
    /**
     * Created lazily by getPopupMenu, so the menu is only built on first use.
     */
    private TreePopupMenu treeMenu;

    public FileArchiveTree(FileArchivePanel owner)
    {
        super();

        parent = owner;

        archive = FileArchive.getInstance();

        // neuen Treemodel aufzeigen
        setModel(new FileArchiveTreeModel(archive.getTreeRoot()));


        applyFont(AppPreferences.getInstance().getFileArchiveFont());
        setRootVisible(true);
        setDoubleBuffered(true);
        setExpandsSelectedPaths(true);
        setShowsRootHandles(false);

        setBackground(ThemeManager.ivory);

        // ITEMS hoehe
        setRowHeight(16);

        setEditable(true);

        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new FolderTreeCellRenderer(this));
        // neuer editor
        setCellEditor(new FileArchiveCellEditor(this, (DefaultTreeCellRenderer) getCellRenderer()));

        // Listener
        registerListeners();
    }

    @Override
    public void preferenceChange(final PreferenceChangeEvent pce)
    {
        // Any key containing "filearchive." triggers a font reload, not only the font key itself.
        if (pce.getKey().contains("filearchive.")) {
            applyFont(AppPreferences.getInstance().getFileArchiveFont());
            repaint();
        }
    }

    private void applyFont(Font font)
    {
        setFont(font);
        // Row height is 1.1 times the font height, truncated: a 15-pixel font gives 16.5, stored
        // as 16.
        setRowHeight((int) (getFontMetrics(getFont()).getHeight() * 1.1));
    }

    public FileArchivePanel getOwner()
    {
        return parent;
    }

    private void registerListeners()
    {
        addKeyListener(new ArchiveKeyListener(this));
        // auswahl im tree
        addTreeSelectionListener(new TreeSelectionRedirector()
        {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                // tn is only logged; the panel is updated from getSelectedNode.
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                logger.info("tn = " + tn);
                ArchiveFolder ag = getSelectedNode();
                notifySelected(ag);
                try {
                    // Exceptions while saving the selection are swallowed, so a failing preference
                    // store never blocks the selection update.
                    saveSelectedGroup();
                } catch (Exception ex) {
                }
            }
        });

        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                // The row under the pointer is selected before the button check, so a left click
                // also selects it.
                setSelectionRow(getRowForLocation(evt.getX(), evt.getY()));
                if (SwingUtilities.isRightMouseButton(evt)) {
                    // On a right-click over empty space, the current selection state is saved
                    // before the menu opens.
                    if (getRowForLocation(evt.getX(), evt.getY()) == -1) {
                        saveSelectedGroup();
                    }

                    ArchiveFolder curNode = getSelectedNode();
                    // With no folder selected, only add_dir and new_group are enabled. Guid "0"
                    // enables everything except remove; guid "1" enables only new_group and
                    // rename; any other folder enables all six items.
                    if (curNode == null) {
                        getPopupMenu().setItemEnabled("add_files", false);
                        getPopupMenu().setItemEnabled("add_dir", true);
                        getPopupMenu().setItemEnabled("add_cd", false);
                        getPopupMenu().setItemEnabled("new_group", true);
                        getPopupMenu().setItemEnabled("rename", false);
                        getPopupMenu().setItemEnabled("remove", false);
                    } else if (curNode.getGuid().equals("0")) {
                        getPopupMenu().setItemEnabled("add_files", true);
                        getPopupMenu().setItemEnabled("add_dir", true);
                        getPopupMenu().setItemEnabled("add_cd", true);
                        getPopupMenu().setItemEnabled("new_group", true);
                        getPopupMenu().setItemEnabled("rename", true);
                        getPopupMenu().setItemEnabled("remove", false);
                    } else if (curNode.getGuid().equals("1")) {
                        getPopupMenu().setItemEnabled("add_files", false);
                        getPopupMenu().setItemEnabled("add_dir", false);
                        getPopupMenu().setItemEnabled("add_cd", false);
                        getPopupMenu().setItemEnabled("new_group", true);
                        getPopupMenu().setItemEnabled("rename", true);
                        getPopupMenu().setItemEnabled("remove", false);
                    } else {
                        getPopupMenu().setItemEnabled("add_files", true);
                        getPopupMenu().setItemEnabled("add_dir", true);
                        getPopupMenu().setItemEnabled("add_cd", true);
                        getPopupMenu().setItemEnabled("new_group", true);
                        getPopupMenu().setItemEnabled("rename", true);
                        getPopupMenu().setItemEnabled("remove", true);
                    }

                    // clear_search is enabled in every branch.
                    getPopupMenu().setItemEnabled("clear_search", true);

                    getPopupMenu().show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        });

        AppPreferences.getInstance().addChangeListener(this);
    }

    public TreePopupMenu getPopupMenu()
    {
        if (treeMenu == null) {
            treeMenu = TreePopupMenu.getInstance(parent);
        }
        return treeMenu;
    }

    public FileArchiveTreeModel getTreeModel()
    {
        return (FileArchiveTreeModel) getModel();
    }

    /**
     * Returns null when nothing is selected or the node's user object is not an ArchiveFolder; the
     * exception is swallowed.
     */
    public ArchiveFolder getSelectedNode()
    {
        ArchiveFolder ag = null;
        DefaultMutableTreeNode selectedNode;
        try {
            selectedNode = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
            ag = (ArchiveFolder) selectedNode.getUserObject();
        } catch (Exception ex) {
        }

        return ag;
    }

    /**
     * Gib die Breite der Sidebar links vom Split-Divider zurueck
     */
    public int getSplitDividerOffset()
    {
        int value = 0;
        try {
            // A divider at 200 with size 5 gives 200 - 5 - 1 = 194; any failure returns 0.
            value = (parent.getSplitPane().getDividerLocation() - parent.getSplitPane().getDividerSize() - 1);
        } catch (Exception e) {
        }
        return value;
    }

    public void restoreSelectedGroup()
    {
        String selectedGroupState = AppPreferences.getInstance().getSelectedGroup();
        // An empty stored string means no saved selection, so the default row is used.
        if (selectedGroupState.equals("")) {
            selectDefaultRow();
            return;
        }
        try {
            // Each number picks a child index, starting from the groups tree root. "0,2" selects
            // child 2 of the root's child 0. A bad number or index falls back to the default row.
            String[] rows = selectedGroupState.split(",");
            DefaultMutableTreeNode ti = (DefaultMutableTreeNode) parent.getGroupsTree().getTreeModel().getRoot();

            for (int i = 0; i < rows.length; i++) {
                ti = (DefaultMutableTreeNode) ti.getChildAt((Integer.valueOf(rows[i])).intValue());
            }
            selectPath(new TreePath(ti.getPath()));
        } catch (Exception e) {
            logger.info("Fehler beim Einlesen von selectedGroupState.");
            selectDefaultRow();
        }
    }

    public void selectDefaultRow()
    {
        // Row 2 is selected and expanded as the fallback selection.
        setSelectionRow(2);
        expandRow(2);
    }

    public void selectPath(final TreePath path)
    {
        setSelectionPath(path);
        expandPath(path);
    }

    /**
     * Erstelle einen aus Indizes mit "," encodierten String und speichere diesen
     */
    private void saveSelectedGroup()
    {
        // For each step of the path, the index of the next node within its parent is appended.
        // Root → child 0 → child 2 gives "0,2". With no selection, the empty string is stored,
        // which restoreSelectedGroup maps to the default row.
        TreePath path = getSelectionPath();
        String selectedGroupState = "";

        if (path != null) {
            Object[] p = path.getPath();

            for (int i = 0; i < p.length - 1; i++) {
                DefaultMutableTreeNode iNode = (DefaultMutableTreeNode) p[i];
                selectedGroupState += ((i == 0) ? "" : ",") + iNode.getIndex((DefaultMutableTreeNode) p[i + 1]);
            }
        }
        AppPreferences.getInstance().setSelectedGroup(selectedGroupState);
    }

    // ------------------------ trigger ausgewählte node --------------------------
    private void notifySelected(ArchiveFolder ag)
    {
        // The panel's table then shows the contents of the selected folder; ag may be null.
        parent.setTableGroup(ag);
    }//notifySelected

    public void reloadTreeModel()
    {
        logger.info("Reload Tree Model Data");
        // Replaces the model's root with the archive's current root, so the tree reflects changes
        // made to the archive.
        getTreeModel().setRoot(archive.getTreeRoot());
    }
}

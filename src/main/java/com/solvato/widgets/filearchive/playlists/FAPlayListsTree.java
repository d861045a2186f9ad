package com.solvato.widgets.filearchive.playlists;

import com.bley.javax.swing.JTree_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJTree;
import com.solvato.main.view.swingcomponents.RendererEditorWrapper;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMRunnable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeMenu;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.history.PlayHistorySession;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The groups tree showing the file archive groups in a tree view.
 * 
 */
public class FAPlayListsTree extends MyUMJTree implements PreferenceChangeListener {

	/**
	 * Deletes the currently selected group from the FileArchive. All Files and subgroups will be deleted too.
	 */
	public static final String REMOVE_SELECTED_GROUP_ACTION = "remove_selected_group";

	/** the fileArchive behind the tree model */
	private FileArchive archive;

	/** the panel this groupstree belongs to */
	private FileArchivePanel panel;


	/** the popup menu for groups */
	private FileArchiveGroupsTreeMenu groupsTreeMenu;

	/** the logger */
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/** tmp node */
	private DefaultMutableTreeNode node;

	private BufferedImage dragImage;
	private Rectangle dragBounds;
	private Point2D.Double dragOrigin = new Point2D.Double();
	private DragGestureRecognizer dragRecognizer;
	private DragGestureListener dragListener;
	private SystemPreferences preferences;

	private DefaultMutableTreeNode lastNode = null;

	private FAPlayListsTree_CE cellEditor;

	public void onLoad () {
		
	}
	
	private boolean initialized = false;

	/**
	 * Creates a new GroupTree giving it the FileArchivePanel where this tree will be displayed.
	 * @param fileArchivePanel the panel this tree is created in
	 */
	public FAPlayListsTree (final FileArchivePanel fileArchivePanel) {
		super();
		// This must come after super(). The field initialiser sets initialized to false once
		// super() returns, and this line must override that.
		initialized = true;
		preferences = SystemPreferences.getInstance();
		panel = fileArchivePanel;

		archive = FileArchive.getInstance();

		logger.info("Reading filearchive...");

		ProfilerX prof = new ProfilerX(true);
		prof.start();

		setModel(new FAPlayListsTree_TM(archive.getGroupTree()));

		prof.stop();

		logger.info("FileArchive read: " + prof.getDurationString());

		setShowsRootHandles(false);
		setRootVisible(true);
		setDoubleBuffered(true);
		setExpandsSelectedPaths(true);
		setScrollsOnExpand(true);
		setAutoscrolls(true);
		setFocusable(true);
		setInvokesStopCellEditing(true);
		setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// editing
		setEditable(true);
		setCellRenderer(new FAPlayListsTree_CR(this));
		// The cast requires the renderer set just above to be a RendererEditorWrapper wrapping a
		// DefaultTreeCellRenderer. The editor reuses it, so the renderer must be set first.
		cellEditor = new FAPlayListsTree_CE(this, (DefaultTreeCellRenderer) ((RendererEditorWrapper) getCellRenderer()).ren);
		setCellEditor(cellEditor);
		addListeners();
		setComponentPopupMenu(FAPlayListsTreeMenu.getInstance(this));

		updateUI();
	}

	/**
	 * Adds all listeners and set the properties.
	 */
	private void addListeners () {
		addTreeSelectionListener(new TreeSelectionRedirector() {
			@Override
			public void valueChanged (TreeSelectionEvent e) {

				// Assumes every node in the model is a DefaultMutableTreeNode.
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				logger.info("treenode selected = " + tn + "(" + tn.getClass() + ")");

			}
		});

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed (KeyEvent e) {

				final int keyCode = e.getKeyCode();
				// Left collapses and right expands the selected path. With no selection the path
				// passed is null.
				if (keyCode == KeyEvent.VK_LEFT) {
					collapsePath(getSelectionPath());
				} else if (keyCode == KeyEvent.VK_RIGHT) {
					expandPath(getSelectionPath());
				}
			}
		});

		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked (final MouseEvent e) {
				final int row = getRowForLocation(1, e.getY());
				final Rectangle bounds = getRowBounds(row);
				getPathForLocation(20, e.getY());
			}

			@Override
			public void mousePressed (final MouseEvent e) {

			}

			@Override
			public void mouseReleased (final MouseEvent e) {

			}
		});

		addKeyBindings();

		final FAPlayListsTree_WEL treeWillExpandListener = new FAPlayListsTree_WEL(this);
		addTreeWillExpandListener(treeWillExpandListener);

	}

	private void addKeyBindings () {

		// Dispatch Key Pressed Events
		getInputMap(JComponent.WHEN_FOCUSED) //
				.put(KeyStroke.getKeyStroke("pressed DELETE"), REMOVE_SELECTED_GROUP_ACTION);

		// Set Action for REMOVE_SELECTED_GROUP_ACTION
		getActionMap().put(REMOVE_SELECTED_GROUP_ACTION, new AbstractAction() {
			@Override
			public void actionPerformed (final ActionEvent actionEvent) {
				removeSelectedGroup();
			}
		});

	}

	/**
	 * Returns the currently selected group or <code>null</code> if no group is selected.
	 * @return the currently selected group or <code>null</code>
	 */
	public TrackGroup getSelectedGroup () {
		try {
			final TreePath tp = getSelectionPath();
			if (tp == null) {
				return null;
			}

			final DefaultMutableTreeNode tn = (DefaultMutableTreeNode) tp.getLastPathComponent();

			// Any failure, such as a node whose user object is not a TrackGroup, is logged and
			// yields null.
			return (TrackGroup) tn.getUserObject();
		} catch (final Exception e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}
	}

	/**
	 * Removes the currently selected group from the file archive. All subgroups and files in this group will be deleted too.
	 */
	public void removeSelectedGroup () {
		final DefaultMutableTreeNode tn = (DefaultMutableTreeNode) getLastSelectedPathComponent();

		// Nothing happens if nothing is selected or if the root is selected, so the root can never
		// be removed.
		if (tn == null || tn.isRoot()) {
			return;
		}

		final TrackGroup group = (TrackGroup) tn.getUserObject();

		// Runs only if the user confirms the dialog. Selection moves to a neighbour before the
		// node is removed: the parent if it was an only child, the previous sibling if it was the
		// last child, otherwise the next sibling.
		final Runnable task = new Runnable() {
			@Override
			public void run () {
				TreePath tp;
				if (tn.getPreviousSibling() == null && tn.getNextSibling() == null) {
					tp = new TreePath(tn.getPath());
					tp = tp.getParentPath();
				} else {
					if (tn.getNextSibling() == null) {
						tp = new TreePath(tn.getPreviousSibling().getPath());
					} else {
						tp = new TreePath(tn.getNextSibling().getPath());
					}
				}
				expandPath(tp);
				setSelectionPath(tp);
				getTreeModel().removeNodeFromParent(tn);
			}
		};

		final SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
		final String title = sf.createMessageNew("general/dialogs/fa_remove_group_confirmation/title");
		String msg = sf.createMessageNew("general/dialogs/fa_remove_group_confirmation/message");

		// The message text marks the group name with the placeholder "$1".
		msg = msg.replace("$1", group.getDisplayName());

		// removes the group after confirmation
		UMJOptionPane.showConfirmDialog(task, SwingUtilities.windowForComponent(FAPlayListsTree.this), msg, title, JOptionPane.OK_OPTION);

	}

	public FileArchivePanel getFileArchivePanel () {
		return panel;
	}

	/**
	 * Method is called from the SystemPreferences if one of the preference values have changed.
	 */
	@Override
	public void preferenceChange (final PreferenceChangeEvent evt) {
		super.preferenceChange(evt);
		// Only the table font and the DnD preference are handled here. Other keys go only to the
		// superclass.
		if (evt.getKey().equals("gui.table.font")) {
			setTableFont(SystemPreferences.getInstance().gui_getTableFont());
			repaint();
		} else if (evt.getKey().equals("fa.disable_dnd_in_tree")) {
			setDnDDisabled(SystemPreferences.getInstance().fa_isDisableDnDInFATree());
		}
	}

	/**
	 * Creates a new group put it in this tree model and request editing of the new group.
	 */
	public void addPlaylist () {

		final TrackGroup newGroup = new TrackGroup("New Playlist");
		insertGroup(getSelectedGroup(), newGroup, true);
	}

	public void renameSelectedGroup () {
		final TrackGroup selectedGroup = getSelectedGroup();
		if (selectedGroup == null) {
			return;
		}

		final UMRunnable task = new UMRunnable(false) {
			@Override
			public void run () {
				// The name changes only when the dialog supplied a non-null value.
				if (getUserObject() != null) {
					selectedGroup.setName((String) getUserObject());
				}
			}
		};
		NewOrRenameFAPlayListDialog.show(this, selectedGroup, task);
	}

	/**
	 * Creates a new group put it in this tree model and request editing of the new group.
	 */
	public void insertGroup (final TrackGroup parentGroup, final TrackGroup newGroup, final boolean selectAfterAdding) {

		if (newGroup == null) {
			return;
		}

		DefaultMutableTreeNode selectedNode;
		// parentGroup only decides between the root and the current selection. When it is
		// non-null, the new node goes under the last selected node, not under a node looked up
		// from parentGroup. It is always appended as the last child.
		if (parentGroup == null) {
			selectedNode = (DefaultMutableTreeNode) getTreeModel().getRoot();
		} else {
			selectedNode = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		}

		final FADBGroupNode tn = new FADBGroupNode(newGroup);

		// tell model the new node has been added
		getTreeModel().insertNodeInto(tn, selectedNode, selectedNode.getChildCount());

		if (selectAfterAdding) {
			final TreePath tp = new TreePath(tn.getPath());
			expandPath(tp);
			setSelectionPath(tp);
			startEditingAtPath(tp);
		}
		logger.info("New group added");
	}

	/**
	 * Sets the given font to the tree and adjusts the row height.
	 * @param font the font to set
	 */
	private void setTableFont (final Font font) {

		// set the default table font
		setFont(font);

		// set the height
		final int height = getFontMetrics(getFont()).getHeight();
		// Row height is 1.1 × the font height, truncated. For example, 20 gives 22 and 15 gives
		// 16.
		final int rowHeight = (int) (height * 1.1);
		setRowHeight(rowHeight);

	}

	@Override
	public void collapseAll () {
		super.collapseAll();
		// After collapsing everything, the root row is expanded again so its children stay
		// visible.
		expandRow(0);
	}

	/**
	 * Disables editing of the tree if disable is TRUE, enables it otherwise.
	 * @param disable pass TRUE to disable editing, pass FALSE to restore it.
	 */
	public void setDnDDisabled (final boolean disable) {
		if (disable) {
			setEditable(false);
		} else {
			setEditable(true);
		}
	}

	public Point2D.Double getDragOrigin () {
		return dragOrigin;
	}

	public Rectangle getDragBounds () {
		return dragBounds;
	}

	public FileArchiveGroupsTreeMenu getGroupsTreeMenu () {
		// The menu is fetched again from getInstance(panel) on every call.
		groupsTreeMenu = FileArchiveGroupsTreeMenu.getInstance(panel);
		return groupsTreeMenu;
	}

	/**
	 * Returns the group on the given row or null if the row index is invalid.
	 * @param row_index the row offset to get the group from
	 * @return the group on the given row or null if the row index is invalid
	 */
	public TrackGroup getGroupAtRow (final int row_index) {
		final TreePath tp = getPathForRow(row_index);
		if (tp == null) {
			return null;
		}

		final DefaultMutableTreeNode tn = (DefaultMutableTreeNode) tp.getLastPathComponent();

		return (TrackGroup) tn.getUserObject();
	}

	public JTree getTree () {
		return this;
	}

	public FAPlayListsTree_TM getTreeModel () {
		return (FAPlayListsTree_TM) getModel();
	}

	@Override
	public Rectangle getPathBounds (final TreePath path) {
		final Rectangle rect = super.getPathBounds(path);
		if (rect != null) {
			// Bounds are widened 20 pixels to the left. For example, x=40, width=100 becomes x=20,
			// width=120.
			rect.x -= 20;
			rect.width += 20;
		}

		return rect;
	}

	public DefaultMutableTreeNode getSecondRowNode () {
		return getNodeAtRow(2);
	}

	public DefaultMutableTreeNode getNodeAtRow (final int row_index) {
		// The row must exist. Otherwise getPathForRow returns null before the node is read.
		return (DefaultMutableTreeNode) getPathForRow(row_index).getLastPathComponent();
	}

	public DefaultMutableTreeNode getLastSelectedNode () {
		return (DefaultMutableTreeNode) getLastSelectedPathComponent();
	}

	public ActionMap getActionMapping () {
		return getActionMap();
	}

	public InputMap getConditionalInputMap () {
		return getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Restores the selected group and the expansion state stored in the preferences.
	 */
	public void restoreSelectionState () {

		final String path = preferences.fa_get_selected_group();
		final String expandingState = preferences.fa_getTreeExpandingState();

		// An empty string, a non-numeric part or an index out of range all fall back to selecting
		// the first row. The expansion state is restored afterwards in every case.
		if (path.length() <= 0) {
			selectFirstRow();
		} else {
			try {
				final String[] pos = path.split(",");
				DefaultMutableTreeNode tmp = (DefaultMutableTreeNode) panel.getFileArchive().getGroupTree().getRoot();
				for (final String po : pos) {
					tmp = (DefaultMutableTreeNode) tmp.getChildAt(Integer.parseInt(po));
				}

				final TreePath tp = new TreePath(tmp.getPath());
				selectPath(tp);
			} catch (final Exception e) {
				logger.info("Error while reading selectedGroupState.");
				selectFirstRow();
			}
		}

		restoreExpansionState(expandingState);
	}

	public void selectPath (final TreePath treePath) {
		setSelectionPath(treePath);
	}

	public void selectFirstRow () {
		setSelectionRow(0);
		expandRow(0);
	}

	public void restoreExpansionState (final String expState) {
		JTree_HC.restoreExpanstionState(this, expState);
	}

	public void saveSelection () {
		saveSelectedGroupState();
	}

	/**
	 * Selects the next row, wrapping around to the second row at the end.
	 */
	public void selectNextRow () {
		moveSelectionDown(true);
	}

	/**
	 * With no selection, row 1 is treated as current, so the first move lands on row 2. Wrapping
	 * goes back to row 1, skipping the root at row 0. Example with 5 rows: from row 4, the index
	 * becomes 5; it wraps to 1, or without wrapping stays at 4.
	 */
	public void moveSelectionDown (final boolean wrapAutomatically) {
		int index;

		// get current row if necessary
		final int[] s = getSelectionRows();
		if (s != null && s.length > 0) {
			index = s[0];
		} else {
			index = 1;
		}

		index++;

		if (index >= getRowCount()) {
			if (wrapAutomatically) {
				index = 1;
			} else {
				index = getRowCount() - 1;
			}
		} else {
			if (index < 1) {
				if (wrapAutomatically) {
					index = getRowCount() - 1;
				} else {
					index = 0;
				}
			}
		}

		setSelectionRow(index);
		scrollPathToVisible(getSelectionPath());

	}

	public void selectPreviousRow () {
		moveSelectionUp(true);
	}

	/**
	 * From row 1, the index becomes 0, which is below 1. It wraps to the last row, or without
	 * wrapping goes to row 0 (the root). With no selection the start is row 1, so wrapping gives
	 * the last row.
	 */
	public void moveSelectionUp (final boolean wrapAutomatically) {
		int index;

		// get current row if necessary
		final int[] s = getSelectionRows();
		if (s != null && s.length > 0) {
			index = s[0];
		} else {
			index = 1;
		}

		index--;

		if (index >= getRowCount()) {
			if (wrapAutomatically) {
				index = 1;
			} else {
				index = getRowCount() - 1;
			}
		} else {
			if (index < 1) {
				if (wrapAutomatically) {
					index = getRowCount() - 1;
				} else {
					index = 0;
				}
			}
		}

		setSelectionRow(index);
		scrollPathToVisible(getSelectionPath());

	}

	/**
	 * Selects the given group in this tree.
	 * @param group the group to select
	 */
	private void selectGroup (final TrackGroup group)
	{
		showGroup(group, false, false);
	}

	/**
	 * Shows the given group in the panel.
	 * @param group the group to show
	 */
	private void showGroup (final TrackGroup group, final boolean selectFirstRow, final boolean scrollToTop) {
		panel.loadGroup(group, selectFirstRow, scrollToTop);
	}

	public void makeNodeVisible (final TreeNode node) {
		// makeVisible expands every ancestor of the node.
		final TreePath tp = new TreePath(((FAPlayListsTree_TM) getModel()).getPathToRoot(node));
		makeVisible(tp);
	}
	
	/**
	 * JTree's own constructor calls updateUI() before this class's fields are set up, so at that
	 * point initialized is still false and this method returns early. The constructor sets the
	 * flag and then calls updateUI() again as its last step, which applies the stripes, colours
	 * and font.
	 */
	@Override
	public void updateUI () {
		super.updateUI();

		if (!initialized) {
			return;
		}

		// colored rows
		setDrawStripes(true);
		setBackground(UMUIManager.tableBackground);
		setBackground2(UMUIManager.tableAlternateBackground);
		setFont(SystemPreferences.getInstance().gui_getTableFont());
	}

	private void handlePopup (final MouseEvent e) {
		// Besides the platform popup trigger, a right click with meta down on macOS also opens the
		// menu. The row under the pointer is selected first. The state is saved when the click
		// hits no row.
		if (e.isPopupTrigger() || (SwingUtilities.isRightMouseButton(e) && e.isMetaDown() && HC_OS.isMacOSX())) {
			setSelectionRow(getRowForLocation(e.getX(), e.getY()));

			if (getRowForLocation(e.getX(), e.getY()) == -1) {
				saveSelectedGroupState();
			}

			showPopupMenu(e.getComponent(), e.getX(), e.getY());

		}
	}

	/**
	 * Stores the selection as comma-separated child indices from the root. For example, root →
	 * child 0 → child 3 gives "0,3", and a selected root gives "". restoreSelectionState reads
	 * back exactly this format.
	 */
	private void saveSelectedGroupState () {
		final TreePath tp = getSelectionPath();
		String strpath = "";
		if (tp != null) {
			final Object[] nodes = tp.getPath();
			for (int i = 0; i < nodes.length - 1; i++) {
				final DefaultMutableTreeNode tn = (DefaultMutableTreeNode) nodes[i];
				if (i == 0) {
					strpath += tn.getIndex((DefaultMutableTreeNode) nodes[i + 1]);
				} else {
					strpath += "," + tn.getIndex((DefaultMutableTreeNode) nodes[i + 1]);
				}
			}
		}
		preferences.fa_set_selected_group(strpath);

		final String expState = getExpansionState();
		preferences.fa_setTreeExpandingState(expState);
	}

	public String getExpansionState () {
		return JTree_HC.getExpansionState(this);
	}

	/**
	 * Shows the popup menu for the given component at the given positions.
	 * @param comp the component the popup was triggered from
	 * @param x the x position the popup was triggered at
	 * @param y the y position the popup was triggered at
	 */
	public void showPopupMenu (final Component comp, final int x, final int y) {
		getGroupsTreeMenu().show(comp, x, y);
		comp.repaint();
	}

	public boolean isPlayHistory (final TrackGroup group) {
		// A group counts as play history if it is a PlayHistorySession or if its GUID equals the
		// play-history group type's GUID.
		return group instanceof PlayHistorySession || (group != null && group.getId().equals(SystemGroup.PLAY_HISTORY.id));
	}

	/**
	 * Adds 20 000 groups for testing purposes under the selected group.
	 */
	public void addTestGroups () {
		// Each inserted group becomes selected, so the next one goes beneath it. The result is one
		// chain 20000 levels deep, with editing started at every step.
		for (int i = 0; i < 20000; i++) {
			final TrackGroup newGroup = new TrackGroup("Group " + i);
			final TrackGroup selectedGroup = getSelectedGroup();
			insertGroup(selectedGroup, newGroup, true);
		}
	}

}

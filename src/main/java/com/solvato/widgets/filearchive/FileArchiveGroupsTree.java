/*
 * Shows the file archive's group hierarchy as a single-selection tree and turns selections into
 * group loads in the file archive panel. The model is built from FileArchive's group tree at
 * construction and rebuilt by reloadModel or reloadModelAsync. Selecting a node routes it by node
 * type to loadGroup or loadGroupRange, then fires a selection event. The selected path and the
 * expansion state are stored in SystemPreferences as a comma-separated list of child indexes, and
 * restoreSelectionState reads them back. The root row cannot be collapsed, and a static instance
 * plus a static loading group let other code mark the group being loaded and repaint the tree.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.JTree_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.FirstInstallationState;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.RendererEditorWrapper;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.FileArchiveGroupSelectionEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.filearchive.tree.FAStructureNode;
import com.solvato.widgets.filearchive.tree.IntelligentGroupDL;
import com.solvato.widgets.filearchive.tree.MyTreeWillExpandListener;
import com.solvato.widgets.history.PlayHistorySession;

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
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings("serial")
public class FileArchiveGroupsTree extends CommonFileArchiveGroupsTree implements Autoscroll, PreferenceChangeListener
{
	/**
	 * Keeps the group that is currently loading (if any).
	 */
	private static TrackGroup currentLoadingGroup = null;

	/**
	 * Global reference to the current group tree.
	 */
	private static FileArchiveGroupsTree instance;
	
	FileArchive					fileArchive;

	public FileArchivePanel						fileArchivePanel;
	private FileArchiveGroupsTreeMenu			menu;
	static final Logger							logger	= Logger.getLogger(FileArchiveGroupsTree.class.getName());
	private BufferedImage						dndGhostImage;
	private Rectangle							raPath;

	private Point2D.Double						m_ptOffset			= new Point2D.Double();
	private DragGestureRecognizer dragGestureRecognizer;
	private DragGestureListener	dragGestureListener;
	SystemPreferences			prefs;
	/**
	 * Width in pixels of the band inside each edge of the visible area where a drag cursor makes
	 * autoscroll move the view.
	 */
	private Insets autoscrollInsets = new Insets(20, 20, 20, 20);
	
	FileArchiveGroupsTree_CR	filearchiveTreeRenderer;
	FileArchiveGroupsTreeDnD_CR	filearchiveTreeDnDRenderer;

	boolean		dropInGroup	= true;
	/**
	 * Computed once per tree; in these editions a double-click does not open the intelligent group
	 * dialog.
	 */
	boolean		isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
	
	private FASpecialNode	recentlyAddedNode;

	public FileArchiveGroupsTree(final FileArchivePanel fileArchivePanel)
	{
		isConstructed = true;
		// The most recently constructed tree becomes the static instance that
		// setCurrentLoadingGroup repaints, so that method depends on a tree having been built
		// first.
		instance = this;
		prefs = SystemPreferences.getInstance();
		this.fileArchivePanel = fileArchivePanel;
		fileArchive = FileArchive.getInstance();

		logger.info("Reading filearchive tree...");
		ProfilerX prof = new ProfilerX(true);
		prof.start();
		// Builds the whole model from the archive's current group tree; the time this takes is
		// logged.
		this.setModel(new FileArchiveGroupsTree_TM(fileArchive.getGroupTree()));
		prof.stop();
		logger.info("FileArchive read: " + prof.getDurationString());

		setShowsRootHandles(false);
		setRootVisible(true);
		setEditable(false);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		filearchiveTreeRenderer = new FileArchiveGroupsTree_CR(this);
        filearchiveTreeDnDRenderer = new FileArchiveGroupsTreeDnD_CR(this);
		setCellRenderer(filearchiveTreeRenderer);
		// The editor reuses the renderer's inner DefaultTreeCellRenderer; the cast requires the
		// installed renderer to be a RendererEditorWrapper, otherwise construction throws
		// ClassCastException.
		this.setCellEditor(new FileArchiveGroupsTree_CE(this, (DefaultTreeCellRenderer) ((RendererEditorWrapper) this.getCellRenderer()).ren));

		this.addTreeSelectionListener(new TreeSelectionRedirector()
		{
			@Override
			public void valueChanged(final TreeSelectionEvent treeSelectionEvent)
			{
				// without a selected path only the state is persisted
				if(treeSelectionEvent.getPath()==null){
					saveSelectionState();
					return;
				}
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) treeSelectionEvent.getPath().getLastPathComponent();

				logger.info("treenode selected = " + tn + "(" + tn.getClass() + ")");

				if (tn instanceof FAStructureNode)
				{
					FAStructureNode node = (FAStructureNode) tn;
					FAStructureGroup_AC nodeGroup = (FAStructureGroup_AC)node.getUserObject();
					loadGroup(nodeGroup, true, true);
				}
				else if (tn instanceof FADBGroupNode)
				{	
					// An intelligent group is first saved through the archive with its stored DAO
					// and display name, and the group returned by that save is loaded; a null
					// result skips loading, but the selection event below still fires.
					if (tn.getUserObject() instanceof FAIntelligentGroup)
					{
						TrackGroup selectedGroup = (TrackGroup) tn.getUserObject();
						TrackGroup group = FileArchiveGroupsTree.this.fileArchive.saveIntelligentGroup(selectedGroup, FileArchive.readIntelligentGroupDao(selectedGroup), selectedGroup.getDisplayName());
						if(group!=null)
							loadGroup(group, true, true);
					}
					else
					{
						if (FileArchiveGroupsTree.this.prefs.fa_isIntelligentFALoading())
						{
							TrackGroup selectedGroup = (TrackGroup) tn.getUserObject();
							// Loads only the first rows of the group: with a table showing 30
							// rows, rows 0 to 35 are requested.
							loadGroupRange(selectedGroup, true, true, 0, FileArchiveGroupsTree.this.fileArchivePanel.getTablePanel().getTable().getVisibleRowCount()+5);
						}
						else
						{
							TrackGroup selectedGroup = (TrackGroup) tn.getUserObject();
							loadGroup(selectedGroup, true, true);
						}
					}
				}
				
				// Fired for every selection with a path, including node types that match none of
				// the branches above.
				SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupSelectionEvent(tn));
			}
		});

		// WHEN_IN_FOCUSED_WINDOW makes Delete remove the selected group whenever the window has
		// focus, not only when the tree does.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("pressed DELETE"), "remove_selected_group");
		getActionMap().put("remove_selected_group", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				FileArchiveGroupsTree.this.fileArchivePanel.removeSelectedGroup();
			}
		});

		addTreeWillExpandListener(new MyTreeWillExpandListener(this));

		addFocusListener(new FocusListener()
		{
			private FileArchiveGroupsTree groupsTree = FileArchiveGroupsTree.this;

			@Override
			public void focusGained(FocusEvent e)
			{
				// UIManager defaults are global, so any component that reads
				// Tree.selectionBackground while painting picks up this color too.
				UIManager.put("Tree.selectionBackground", UMUIManager.focusSelectionBackground);
				groupsTree.repaint();
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				UIManager.put("Tree.selectionBackground", UMUIManager.selectionBackground);
				groupsTree.repaint();
			}
		});

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(!isHomeVersion && e.getClickCount() > 1 && FileArchiveGroupsTree.this.getSelectedGroup() != null)
					if (FileArchiveGroupsTree.this.getSelectedGroup() instanceof FAIntelligentGroup)
					{
						TrackGroup selectedGroup = FileArchiveGroupsTree.this.getSelectedGroup();
						IntelligentGroupDL dlg = new IntelligentGroupDL(SolvaTo_GUI.getInstance(), selectedGroup, true);
						dlg.setVisible(true);
					}
			}
		});

		// Only the constructor call is needed here; the handler instance is not kept.
		new FileaArchiveGroupsTreeDnDHandler(this);
		this.setComponentPopupMenu(createPopupMenu());

		// Reinstalls the look-and-feel delegate once the renderer, editor and listeners are in
		// place.
		updateUI();
	}

	public static TrackGroup getCurrentLoadingGroup()
	{
		return currentLoadingGroup;
	}

	public static void setCurrentLoadingGroup(TrackGroup loadingGroup)
	{
		currentLoadingGroup = loadingGroup;
		// Repaints the whole tree so every row reflects the new loading group; passing null clears
		// it.
		instance.repaint();
	}
	
	@Override
	public Rectangle getPathBounds(TreePath path)
	{
		// Widens each row's bounds 20 pixels to the left while keeping the right edge: x=40,
		// width=100 becomes x=20, width=120. A null result for an unknown or hidden path is passed
		// through unchanged.
		Rectangle rect = super.getPathBounds(path);
		if (rect == null)
			return null;
		rect.x = rect.x - 20;
		rect.width += 20;

		return rect;
	}

    /**
     * Loads the group and shows it completely.
     *
     * @param group the group to load
     */
    void loadGroup(TrackGroup group, boolean selectFirstRow, boolean scrollToTop)
    {
        loadGroupRange(group, true, true, -1, -1);
    }
	
    /**
     * from and to limit which rows of the group the panel shows; loadGroup passes -1 for both.
     */
    void loadGroupRange(TrackGroup group, boolean selectFirstRow, boolean scrollToTop, int from, int to)
    {
		fileArchivePanel.loadGroupView(group, selectFirstRow, scrollToTop, from, to, new Runnable[0]);
    }

	public final TrackGroup getSelectedGroup()
	{
		// Any exception, including a ClassCastException when the node's user object is not a
		// TrackGroup, is logged as a warning and turned into null, just like having no selection.
		try
		{
			TreePath tp = getSelectionPath();
			if(tp==null)return null;
			else{
				DefaultMutableTreeNode lastPathComponent = (DefaultMutableTreeNode) tp.getLastPathComponent();
				return (TrackGroup) lastPathComponent.getUserObject();
			}
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}
		
	}

	public static boolean isPlayHistoryGroup(TrackGroup group)
	{
		// Matches either a PlayHistorySession instance or any group whose id equals the play
		// history system group's id; null gives false.
		return (group != null && (group instanceof PlayHistorySession || group.getId().equals(SystemGroup.PLAY_HISTORY.id)));
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
		super.preferenceChange(evt);
		if (evt.getKey().equals("gui.table.font"))
		{
			setFont(SystemPreferences.getInstance().gui_getTableFont());
		}

		if (evt.getKey().equals("fa.disable_dnd_in_tree"))
		{
			boolean isDnDDisabled = SystemPreferences.getInstance().fa_isDisableDnDInFATree();
			// If no recognizer is set, neither the drag actions nor the editability change; while
			// the recognizer exists, editability follows the drag setting.
			if (this.dragGestureRecognizer != null)
			{
				if (isDnDDisabled)
				{
					this.dragGestureRecognizer.setSourceActions(DnDConstants.ACTION_NONE);
					this.setEditable(false);
				}
				else
				{
					this.dragGestureRecognizer.setSourceActions(DnDConstants.ACTION_MOVE);
					this.setEditable(true);
				}
			}
		}
	}

	public final FileArchiveGroupsTreeMenu createPopupMenu()
	{
		// Keeps the menu in the field as well as returning it.
		menu = FileArchiveGroupsTreeMenu.getInstance(fileArchivePanel);
		return menu;
	}

	@Override
	public Insets getAutoscrollInsets()
	{
		return (autoscrollInsets);
	}
	
	/**
	 * Returns true if the given group is a subgroup (recursively) of the group with the given id.
	 *
	 * @param subGroup the group to be tested
	 * @param groupId the supergroup id
	 *
	 * @return true if it is subgroup
	 */
	public static boolean isSubGroupOf(TrackGroup subGroup, String groupId)
	{
        // Answered by the HSQL archive database, not by walking this tree's nodes.
        return FileArchiveDBHSQL.getInstance().isSubGroupOf(subGroup, groupId);
    }

	public final void restoreSelectionState()
	{
		String path = prefs.fa_get_selected_group();
		String expandingState = prefs.fa_getTreeExpandingState();
		// An empty stored path, which saveSelectionState also writes for no selection or a
		// root-only selection, selects the root.
		if (path.length()<=0)
		{
			selectRootRow();
		}
		else
		{
			try
			{
                // Each entry is a child index taken from the root downward: "2,0" selects child 0
                // of the root's child 2.
                String[] pos = path.split(",");
                FileArchiveGroupsTree tree = this.fileArchivePanel.getGroupsTree();
                DefaultMutableTreeNode tmp = (DefaultMutableTreeNode) ((FileArchiveGroupsTree_TM)tree.getModel()).getRoot();
                for (String po : pos)
                {
                    tmp = (DefaultMutableTreeNode) tmp.getChildAt(Integer.parseInt(po));
                }
                TreePath tp = new TreePath(tmp.getPath());

                setSelectionPath(tp);
			}
			catch (Exception e)
			{
				// A non-numeric entry or an index that no longer exists after the groups changed
				// lands here and falls back to the root.
				logger.info("Error while reading selectedGroupState.");
				selectRootRow();
			}
		}
		// Expansion is restored after the selection in both branches, so it also runs when the
		// root fallback was used.
		JTree_HC.restoreExpanstionState(this,expandingState);
		
		// For first-time users, we'll expand the Standard group
		if(FirstInstallationState.getInstance().isFirstStart() && this.fileArchivePanel != null)
		{
			FileArchivePanel mainPanel = this.fileArchivePanel;
			
			DefaultMutableTreeNode node = mainPanel.findTreeNode((DefaultMutableTreeNode) ((FileArchiveGroupsTree_TM)this.getModel()).getRoot(), this.fileArchive.getGroupById(SystemGroup.STANDARD.id));
			if(node != null)
			{
				TreePath pathStandard = new TreePath(node.getPath());
				expandPath(pathStandard);
			}
		}
	}

    public final void selectRootRow()
    {
        // Row 0 is the visible root, so this selects and expands the root.
        setSelectionRow(0);
        expandRow(0);
    }

	public final FileArchiveGroupsTree_TM getTreeModel()
	{
		return (FileArchiveGroupsTree_TM) getModel();
	}

	public final void reloadModelAsync()
	{
		logger.fine("Reloading tree model data asynchronously...");
		((FileArchiveTable_TM) this.fileArchivePanel.getTablePanel().getTable().getModel()).clearGroupCache();
		final FileArchiveGroupsTree tree = this;
		final FileArchive archive = FileArchive.getInstance();
		
		archive.queueHandler.enqueue(() -> {
			// Builds the new node tree on the archive's queue, off the event dispatch thread; the
			// old model stays on screen until setRoot runs.
			final DefaultMutableTreeNode newRoot = fileArchive.getGroupTree();

			// setRoot is deferred to the event dispatch thread because Swing models may only be
			// changed there.
			SwingUtilities.invokeLater(() -> {
				((FileArchiveGroupsTree_TM) tree.getModel()).setRoot(newRoot);
				logger.fine("Asynchronous tree model reload completed in GUI.");
			});
		});
	}
	
	public final void reloadModel()
	{
		logger.fine("Reloading tree model data synchronously...");
		((FileArchiveTable_TM) this.fileArchivePanel.getTablePanel().getTable().getModel()).clearGroupCache();
		// Builds the tree and sets the root on the calling thread, so unlike reloadModelAsync this
		// should be called on the event dispatch thread.
		final DefaultMutableTreeNode newRoot = fileArchive.getGroupTree();
		
		((FileArchiveGroupsTree_TM) this.getModel()).setRoot(newRoot);
		
		logger.fine("Synchronous tree model reload completed in GUI.");
	}

	public final void persistState()
	{
		saveSelectionState();
	}

	/**
	 * Stores the path of the selected group and the expansion state in the preferences.
	 */
	void saveSelectionState()
	{
		TreePath tp = getSelectionPath();
		String strpath = "";
		if (tp!=null)
		{
			Object[] nodes = tp.getPath();
			// Stops one short of the end because each step writes the index of the next node
			// inside the current one: root, then its child 2, then that node's child 0 gives
			// "2,0".
			for (int i=0;i<nodes.length-1;i++)
			{
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode)nodes[i];			
				if (i==0)
				{
					strpath = strpath+tn.getIndex((DefaultMutableTreeNode)nodes[i+1]);
				}
				else
				{
					strpath = strpath + ","+tn.getIndex((DefaultMutableTreeNode)nodes[i+1]);
				}			
			}
		}
		prefs.fa_set_selected_group(strpath);
		String expState = JTree_HC.getExpansionState(this);
		prefs.fa_setTreeExpandingState(expState);
	}

	/**
	 * @param wrapAutomatically if <code>true</code> the selection will be wrapped.
	 * if <code>false</code> the selection will be the very first or last element of the FA tree if a wrap would
	 * occur
	 */
	public final void selectNextRow(boolean wrapAutomatically)
	{
		// With no selection the start index is 1, so the first call selects row 2.
		int[] s = getSelectionRows();
		int index;
		if (s==null || s.length<=0)
			index=1;
		else
			index=s[0];
		index++;
		// With 5 rows and row 4 selected, index 5 wraps to row 1 (skipping the root) or stays at
		// row 4 without wrapping.
		if (index>=(this.getRowCount()))
		{
			//scroll to start
			if (wrapAutomatically)
			{
				index=1;
			}
			else
			{
				index = this.getRowCount()-1;
			}
		}
		else if (index<=0)
		{
			//scroll to end
			if (wrapAutomatically)
			{
				index=this.getRowCount()-1;
			}
			else
			{
				index = 0;
			}
		}
		// else continue scrolling
		setSelectionRow(index);
		scrollPathToVisible(getSelectionPath());
	}
	public final void selectPreviousRow(boolean wrapAutomatically)
	{
		// With no selection the start index is 1, which the decrement turns into 0.
		int[] s = getSelectionRows();
		int index;
		if (s==null || s.length<=0)
			index=1;
		else
			index=s[0];
		index--;
		if (index>=(this.getRowCount()))
		{
			//scroll to start
			if (wrapAutomatically)
			{
				index=1;
			}
			else
			{
				index = this.getRowCount()-1;
			}
		}
		else if (index<=0)
		{
			//scroll to end
			if (wrapAutomatically)
			{
				index=this.getRowCount()-1;
			}
			else
			{
				index = 0;
			}
		}
		// else continue scrolling
		setSelectionRow(index);
		scrollPathToVisible(getSelectionPath());
	}
	
	@Override
	public void collapseAll()
	{
		super.collapseAll();
		// Row 0 is re-expanded so the root's children stay visible.
		this.expandRow(0);
	}

	@Override
	public void autoscroll(Point cursorLocn)
	{
		// With a visible rect of (0,0,200,300) and 20-pixel insets the inner rect is
		// (20,20,160,260); a cursor at y=290 lies 10 pixels below its bottom edge at 280, so the
		// view scrolls down 10 pixels. A cursor outside the visible rect scrolls nothing.
		Rectangle outer = getVisibleRect();
		if (outer.contains(cursorLocn))
		{
			Insets insets = getAutoscrollInsets();
			Rectangle inner = new Rectangle(outer.x+insets.left, outer.y+insets.top, outer.width-(insets.left+insets.right), outer.height-(insets.top+insets.bottom));
			if (!inner.contains(cursorLocn))
			{
				outer.x += Math.min(0, cursorLocn.x-inner.x) + Math.max(0, cursorLocn.x-(inner.x+inner.width));
				outer.y += Math.min(0, cursorLocn.y-inner.y) + Math.max(0, cursorLocn.y-(inner.y+inner.height));
				
				scrollRectToVisible(outer);
			}
		}
	}

	@Override
	public void collapseRow(int row)
	{
		// Prevents collapsing of tree root
		if (row == 0) return;
		super.collapseRow(row);
	}

	@Override
	public void collapsePath(TreePath treepath)
	{
		// Prevents collapsing of tree root
		if (isRootPath(treepath)) return;
		super.collapsePath(treepath);
	}

	@Override
	public void toggleExpandState(TreePath treepath)
	{
		// Prevents collapsing of tree root
		if (isRootPath(treepath)) return;
		super.toggleExpandState(treepath);
	}

	private static boolean isRootPath(TreePath treepath)
	{
		if (treepath == null) return false;
		// Only a single-component path, the root, has no parent path; null counts as not root.
		return treepath.getParentPath() == null;
	}
	
	/**
	 * Toggles the show/hide hidden groups action
	 */
	public static void toggleHiddenGroups()
	{
		// Flips the stored flag, then asks the panel singleton to rebuild the tree so hidden
		// groups appear or disappear.
		SystemPreferences.getInstance().fa_setShowHiddenGroups(!SystemPreferences.getInstance().fa_isShowHiddenGroups());
		FileArchivePanel.getInstance().refreshGroupsTree();
	}

}

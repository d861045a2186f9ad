/*
 * Keeps a fixed list of playlist tables, an archive tree and table, a wait list, a search field
 * and possibly a sample panel, and moves keyboard focus through those entries that are currently
 * showing, wrapping at either end. One shared instance is created on first request. It builds the
 * list and attaches a focus listener to each entry. Each listener records the last entry to gain
 * focus and rebuilds the showing subset when an entry loses focus. Traversal then steps through
 * that subset, and components outside the list are sent back to the last focused entry.
 */
package com.solvato.main.view;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SetupDialog;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeCellEditor;

public class UMFocusTraversalPolicy extends FocusTraversalPolicy {

	/**
	 * Created lazily by getInstance; the constructor reads components from the player, widget and
	 * archive managers, so those must be built first.
	 */
	private static UMFocusTraversalPolicy instance;

	private Component focusedComponent;

    /**
     * Every managed component in Tab order; duplicates are not filtered.
     */
    private List<Component> order;

	/**
	 * Evaluated at field initialization, before the constructor body runs, so it is already set
	 * when the constructor decides whether the sample panel joins the list.
	 */
	private boolean isHomeVersion = PlayerFmod4.isUMHome()
			|| PlayerFmod4.isUMHomeDemo();

	public static boolean isInstanceCreated() {
		if (instance != null){
			return true;
		}
		return false;
	}

	public static synchronized UMFocusTraversalPolicy getInstance() {
		if (instance == null) {
			instance = new UMFocusTraversalPolicy();
		}
		return instance;
	}

	/**
	 * Returns the last component that gained focus or was chosen by traversal, not necessarily the
	 * one holding focus now.
	 */
	public Component getFocusedComponent() {
		return lastComponent;
	}

	/**
	 * Starts at player 1's playlist table and is updated by focus gains, traversal steps and
	 * setFocusTo.
	 */
	Component lastComponent;

	private UMFocusTraversalPolicy() {
		// Insertion order below defines the cycle: the playlists of players 1 to 4, the archive
		// groups tree, the archive table, the wait list, the search field, and then the sample
		// panel unless this is a home version.
		order = new ArrayList<Component>(10);

		addFocusManagedComponent(MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel.getPlayListTable());
		addFocusManagedComponent(MultiSoundPlayerManager
				.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(2)
				.getSoundPlayerPanel().playListPanel.getPlayListTable());
		addFocusManagedComponent(MultiSoundPlayerManager
				.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(3)
				.getSoundPlayerPanel().playListPanel.getPlayListTable());
		addFocusManagedComponent(MultiSoundPlayerManager
				.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(4)
				.getSoundPlayerPanel().playListPanel.getPlayListTable());

		addFocusManagedComponent(WidgetManager.getInstance().fileArchiveTreeWidget.fileArchiveGroupsTree);

		addFocusManagedComponent(FileArchivePanel.getInstance().getTablePanel().getTable());

		addFocusManagedComponent(WidgetManager.getInstance().
				waitListWidget.waitListPanel.waitListTable);

		addFocusManagedComponent(FileArchivePanel.getInstance().getTablePanel().getFooterPanel().getSearchField());

		if (!isHomeVersion){			
			addFocusManagedComponent(WidgetManager.getInstance().samplePlayerWidget1.getSamplePanel());
		}

		lastComponent = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel.getPlayListTable();
	}

	/**
	 * Appends to the cycle and registers a listener; adding a component twice lists it twice and
	 * gives it two listeners.
	 */
	public void addFocusManagedComponent(Component c) {
		order.add(c);
		c.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				lastComponent = e.getComponent();
			}
			@Override
			public void focusLost(FocusEvent e) {			
				// Clear first because calcShownComponents only appends; without this, entries
				// would pile up on every focus loss.
				orderTemp.clear();
				calcShownComponents();
			}
		});
	}


	/**
	 * Showing subset of order, kept in the same relative order; shared by traversal and
	 * getShowingComponents, which replace its contents.
	 */
	List<Component> orderTemp = new ArrayList<Component>();

    /**
     * Appends, in list order, each managed component whose isShowing is true; callers clear
     * orderTemp beforehand.
     */
    void calcShownComponents(){
    	for (Component c : order){
			if (c.isShowing()){
				orderTemp.add(c);
			}
		}
    }


	@Override
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {

		// Inside the setup dialog, traversal returns the dialog itself instead of a managed
		// component.
		if (focusCycleRoot instanceof SetupDialog){
			return SetupDialog.getInstance();
		}

		// While a tree cell is being edited, focus moves into the editor container's first child.
		if (aComponent instanceof DefaultTreeCellEditor.EditorContainer){
			return ((DefaultTreeCellEditor.EditorContainer)aComponent).getComponent(0);
		}

		// Components outside the managed list, other than an SolvaToPanel, send focus back to
		// the last managed one.
		if (!(aComponent instanceof SolvaToPanel) &&
				!order.contains(aComponent)){
			return lastComponent;
		}

		Component nextComponent = lastComponent;

		// With no showing list yet, the list is built, but this step stays on the last component.
		if (orderTemp.size() == 0){
			calcShownComponents();
			return lastComponent;
		}

		// Example: with showing list [A, B, C] and aComponent C, the index is 2, incremented to 3,
		// which wraps to 0, so A is chosen; a component not in the list falls back to the position
		// of lastComponent.
		int next = orderTemp.indexOf(aComponent);
		if (next == -1){
			next = orderTemp.indexOf(lastComponent);
		}
		if (++next >= orderTemp.size()) {
			next = 0;
		}
		nextComponent = orderTemp.get(next);

		if (order.contains(nextComponent)){
			lastComponent = nextComponent;
		}

		// Unlike getComponentBefore, this direction also requests focus.
		setFocusTo(lastComponent);
		return lastComponent;
	}


	@Override
	public Component getComponentBefore(Container focusCycleRoot, Component bComponent) {

		if (!(bComponent instanceof SolvaToPanel) &&
				!order.contains(bComponent)){
			return lastComponent;
		}

		Component before = lastComponent;

		if (orderTemp.size() == 0){
			calcShownComponents();
		}

		// rebuilds the list of showing components from scratch
		orderTemp.clear();
		calcShownComponents();

		// Example: with showing list [A, B, C] and bComponent A, the index is 0, decremented to
		// -1, which wraps to the last index 2, so C is chosen.
		int next = orderTemp.indexOf(bComponent);
		if (next == -1){
			next = orderTemp.indexOf(lastComponent);
		}
		if (--next < 0) {
			next = orderTemp.size() - 1;
		}
		before = orderTemp.get(next);

		if (order.contains(before)){
			lastComponent = before;
		}

		// Focus is not requested here; only lastComponent is updated.
		return lastComponent;
	}

	@Override
	public Component getDefaultComponent(Container focusCycleRoot) {
		return lastComponent;
	}

	@Override
	public Component getLastComponent(Container focusCycleRoot) {
		// Rebuilds the showing list and takes its final entry.
		Component last = getShowingComponents().get(getShowingComponents().size() - 1);
		if (last == null){
			WidgetManager.getInstance().samplePlayerWidget1.getSamplePanel();
		}

		return last;
	}

	@Override
	public Component getFirstComponent(Container focusCycleRoot) {
		// Rebuilds the showing list and takes its first entry.
		Component first = getShowingComponents().get(0);
		if (first == null){
			PlayListTable playListTable = (PlayListTable) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel.getPlayListTable();
		}

		return first;
	}

	/**
	 * Checks if a given component has focus.
	 */
	public boolean hasFocus(Component component) {
		// A component counts as focused if it holds focus or equals the last recorded component,
		// so this can return true after focus has left it.
		if (component == null) {
			return false;
		}
		if (component.hasFocus() == false) {
			if (component.equals(getFocusedComponent()) == false) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Sets the focus to a given component.
	 */

	public void setFocusTo(Component component) {
		// The component is recorded even if the focus request is not granted.
		component.requestFocus();
		lastComponent = component;
	}

	public List<Component> getShowingComponents() {
		// Returns the shared list itself, so its contents change on the next rebuild.
		orderTemp.clear();
		calcShownComponents();

		return orderTemp;
	}

}

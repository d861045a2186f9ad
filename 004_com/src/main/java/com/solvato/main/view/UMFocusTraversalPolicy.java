/*
 * Singleton AWT focus traversal policy that cycles keyboard focus through a fixed ordered list of
 * components: both player control panels, archive tree and table, wait list, playlist and, outside
 * home builds, the wish list table. order holds every registered component; orderTemp holds those
 * currently showing and is rebuilt when a managed component loses focus or a method asks for it.
 * lastComponent records the last managed component to gain focus and is the fallback answer of
 * most methods. getInstance must run only once the DualSoundPlayer, WidgetManager and
 * FileArchivePanel singletons can supply their components.
 */
package com.solvato.main.view;

import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.options.SetupDialog;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.tree.DefaultTreeCellEditor;

public class UMFocusTraversalPolicy extends FocusTraversalPolicy{
	
	private Component lastComponent;
	private static UMFocusTraversalPolicy instance;
	private Component focusedComponent;
	
	private ArrayList<Component> order;
	private ArrayList<Component> orderTemp;
	/**
	 * Read once per instance; when true the constructor skips registering the wish list table.
	 */
	private boolean isHomeVersion = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();
	
	
	public static boolean isInstanceCreated() {
		return instance!=null;
	}
	
	public static synchronized UMFocusTraversalPolicy getInstance() {
		if (instance == null)
			instance = new UMFocusTraversalPolicy();
		return instance;
	}
	
	/**
	 * Returns the last managed component that gained focus, which may differ from the current
	 * focus owner.
	 */
	public Component getFocusedComponent() {
		return lastComponent;
	}
	
	private UMFocusTraversalPolicy() {
		order = new ArrayList<Component>(10);
		orderTemp = new ArrayList<Component>();
		addFocusManagedComponent(DualSoundPlayer.getInstance().getSoundPlayer1().getControlPanel().getFocusComponent());
		addFocusManagedComponent(DualSoundPlayer.getInstance().getSoundPlayer2().getControlPanel().getFocusComponent());
		addFocusManagedComponent(WidgetManager.getInstance().getFileArchiveTreeWidget().getTreeComponent());
		addFocusManagedComponent(FileArchivePanel.getInstance().getArchiveTable());
		// waitlist
		addFocusManagedComponent(WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable());
		addFocusManagedComponent(FileArchivePanel.getInstance().getPlaylistPanel().getPlaylistView().getPlaylistTable());
		//wishlist
		if (!isHomeVersion) {
			addFocusManagedComponent(WidgetManager.getInstance().getWishListWidget().getWishListPanel().getWishListTable());
		} 

		lastComponent = DualSoundPlayer.getInstance().getSoundPlayer1().getControlPanel().getFocusComponent();
	}
	
	public void addFocusManagedComponent(Component c) {
		order.add(c);
		c.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent focusEvent) {
				// Any focus gain on a registered component updates the shared fallback used by
				// every traversal method.
				lastComponent = focusEvent.getComponent();
			}
			@Override
			public void focusLost(FocusEvent focusEvent) {
				// Rebuilding here lets the next traversal see which components are showing now.
				orderTemp.clear();
				calcShownComponents();
			}
		});
	}
	
	/**
	 * Appends without clearing; each caller clears orderTemp first or relies on it being empty.
	 */
	private void calcShownComponents() {
		for (Component c : order) {
			if (c.isShowing()) 
				orderTemp.add(c);
		}
	}

	@Override
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		if (focusCycleRoot instanceof SetupDialog) {
			return SetupDialog.getInstance();
		}
		if (aComponent instanceof DefaultTreeCellEditor.EditorContainer) {
			// For a tree cell editor, focus moves into the editor's first child component.
			return ((DefaultTreeCellEditor.EditorContainer)aComponent).getComponent(0);
		}
		
		if (!(aComponent instanceof SolvaToPanel) && !order.contains(aComponent))
			return lastComponent;
		
		Component cmp = lastComponent;
		
		// On the first traversal the list is filled and lastComponent is returned without
		// advancing.
		if (orderTemp.size() == 0) {
			calcShownComponents();
			return lastComponent; // this, because initially lastcomponent has no focus
		}

		int index = -1;

		index = orderTemp.indexOf(aComponent);
		if (index==-1) {
			index = orderTemp.indexOf(lastComponent);
		}
		// If neither aComponent nor lastComponent is showing, indexOf gives -1 and the increment
		// selects the first showing component; from the last index, for example 2 of 3, it wraps
		// to 0.
		index++;

		if (index >= orderTemp.size())
			index = 0;

		cmp = orderTemp.get(index);
		
		if (order.contains(cmp))
			lastComponent = cmp;

		// Unlike getComponentBefore, this method also requests focus itself.
		setFocusTo(lastComponent);
		return lastComponent;
	}

	@Override
	public Component getComponentBefore(Container focusCycleRoot, Component bComponent) {
		if (!(bComponent instanceof SolvaToPanel) && !order.contains(bComponent))
			return lastComponent;

		if (orderTemp.size() == 0) {
			calcShownComponents();
		}
		
		orderTemp.clear();
		for (Component c : order) {
			if (c.isShowing()) {
				orderTemp.add(c);
			}
		}

		Component cmp = lastComponent;      
 
		int index = -1;
		
		index = orderTemp.indexOf(bComponent);
		if (index==-1) {
			index = orderTemp.indexOf(lastComponent);
		}
		
		// Index 0 becomes -1 and wraps to the last showing component, for example index 2 of 3.
		index--;
		if (index <= -1)
			index = orderTemp.size() - 1;

		cmp = orderTemp.get(index);

		if (order.contains(cmp))
			lastComponent = cmp;

		return lastComponent;
	}

	@Override
	public Component getDefaultComponent(Container focusCycleRoot) {
		return lastComponent;
	}

	@Override
	public Component getLastComponent(Container focusCycleRoot) {
		// Expects at least one showing managed component; get on an empty list throws
		// IndexOutOfBoundsException.
		Component c = getShowingComponents().get(getShowingComponents().size() - 1);
		if (c == null)
			WidgetManager.getInstance().getWishListWidget().getWishListPanel().getWishListTable();
		return c;
	}

	@Override
	public Component getFirstComponent(Container focusCycleRoot) {
		Component c = getShowingComponents().get(0);
		if (c == null)
			DualSoundPlayer.getInstance().getSoundPlayer1().getControlPanel().getFocusComponent();
		return c;
	}
	
	public boolean hasFocus(Component component) {
		if (component == null) {
			return false;
		}
		// Also counts as focused when the component equals lastComponent.
		return component.hasFocus() || component.equals(getFocusedComponent());
	}
	
	public void setFocusTo(Component component) {
		component.requestFocus();
        lastComponent = component;
	}
	
	/**
	 * Returns the internal orderTemp list, which later traversals clear and refill.
	 */
	public ArrayList<Component> getShowingComponents() {
		orderTemp.clear();
		calcShownComponents();
		return orderTemp;
	}
}

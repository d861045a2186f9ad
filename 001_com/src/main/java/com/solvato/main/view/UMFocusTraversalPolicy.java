/*
 * Keeps an ordered list of focusable components and moves Tab focus through whichever of them are
 * showing. The list holds the four sound player display panels, two archive trees, the wait list
 * table, the search field and, outside the home editions, the wish list table. One shared instance
 * is built lazily, and its constructor pulls these components from other singletons, so those must
 * exist before the first getInstance call. A focus listener on each registered component records
 * the last one focused and rebuilds the showing list when focus leaves it. The traversal methods
 * step forwards or backwards through that list, wrapping at the ends.
 */
package com.solvato.main.view;

import com.solvato.model.licence.Player;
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

public class UMFocusTraversalPolicy extends FocusTraversalPolicy {

    /**
     * Component that last gained focus or was chosen by a traversal step; the default answer and
     * every fallback return it.
     */
    private Component lastComponent;



    /**
     * Read once when the instance is built; in home and home trial editions the wish list table is
     * not registered.
     */
    private boolean isHomeVersion = Player.isHomeEdition() || Player.isHomeTrialEdition();

    /**
     * Created by the first getInstance call; isInstanceCreated checks for it without triggering
     * construction.
     */
    private static UMFocusTraversalPolicy instance;

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized UMFocusTraversalPolicy getInstance() {
        if (instance == null) {
            instance = new UMFocusTraversalPolicy();
        }
        return instance;
    }


    private Component focusedComponent;

    /**
     * Returns lastComponent, which the focus listeners and traversal methods keep up to date.
     */
    public Component getFocusedComponent() {
        return lastComponent;
    }


    /**
     * Every registered component in registration order, which is the Tab order.
     */
    private ArrayList<Component> order;
    /**
     * Showing subset of order. calcShownComponents only appends, so callers clear it before
     * refilling it.
     */
    private ArrayList<Component> orderTemp;

    private UMFocusTraversalPolicy() {
        order = new ArrayList<>(10);
        orderTemp = new ArrayList<>();

        // Registration order fixes the Tab order: players 1 to 4, the widget archive tree, the
        // panel archive tree, the wait list table, the search field, then the wish list table.
        addFocusManagedComponent(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getDisplayPanel().getFocusComponent());
        addFocusManagedComponent(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getDisplayPanel().getFocusComponent());

        addFocusManagedComponent(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getDisplayPanel().getFocusComponent());
        addFocusManagedComponent(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getDisplayPanel().getFocusComponent());

        addFocusManagedComponent(WidgetManager.getInstance().getFileArchiveTreeWidget().getTree());

        addFocusManagedComponent(FileArchivePanel.getInstance().getArchiveTree());

        addFocusManagedComponent(WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getTable());

        addFocusManagedComponent(FileArchivePanel.getInstance().getSearchPanel().getSearchBar().getSearchField());

        if (!isHomeVersion) {
            addFocusManagedComponent(WidgetManager.getInstance().getWishListWidget().getWishListPanel().getTable());
        }

        // Default answer until the first focus event or traversal replaces it.
        lastComponent = DualSoundPlayer.getInstance().getFirstSoundPlayerPanel().getDisplayPanel().getFocusComponent();


    }

    /**
     * Appends to the end of the cycle. Registering a component twice lists it twice and attaches
     * two listeners.
     */
    public void addFocusManagedComponent(
            final Component c) {
        order.add(c);
        c.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent focusEvent) {
                lastComponent = focusEvent.getComponent();
            }

            @Override
            public void focusLost(FocusEvent focusEvent) {
                // Rebuilding on every focus loss keeps orderTemp in step with panels that were
                // shown or hidden since the last step.
                orderTemp.clear();
                calcShownComponents();
            }
        });
    }

    /**
     * Appends each showing member of order to orderTemp without clearing it first.
     */
    private void calcShownComponents() {
        for (Component c : order) {
            if (c.isShowing()) {
                orderTemp.add(c);
            }
        }
    }

    @Override
    public Component getComponentAfter(
            Container focusCycleRoot,
            Component aComponent) {

        // Setup dialogs leave this cycle and always go to their own initial component.
        if (focusCycleRoot instanceof SetupDialog) {
            return SetupDialog.getInitialFocusComponent();

        } else if (aComponent instanceof DefaultTreeCellEditor.EditorContainer) {
            // While a tree cell is being edited, focus moves into the editor's first child.
            return ((DefaultTreeCellEditor.EditorContainer) aComponent)
                    .getComponent(0);

        } else if ((aComponent instanceof SolvaToPanel == false)
                && (order.contains(aComponent) == false)) {
            // Components that are neither SolvaToPanel instances nor registered send focus back to
            // the tracked component.
            return lastComponent;
        }
        Component cmp = lastComponent;

        // An empty list means no focus loss has filled it yet, so it is filled now and this step
        // stays on the current component.
        if (orderTemp.size() == 0) {
            calcShownComponents();
            return lastComponent;
        }
        int index = -1;
        // If the current component is not showing, the step starts from lastComponent; if that is
        // missing too, index stays -1 and the +1 below picks entry 0.
        index = orderTemp.indexOf(aComponent);
        if (index == -1) {
            index = orderTemp.indexOf(lastComponent);
        }
        index = index + 1;
        // Wrap: with three showing components, stepping after index 2 gives 3, which resets to 0.
        if (index >= orderTemp.size()) {
            index = 0;
        }
        cmp = orderTemp.get(index);
        if (order.contains(cmp)) {
            lastComponent = cmp;
        }
        // Requests focus directly as well as returning the component.
        setFocusTo(lastComponent);
        return lastComponent;
    }

    @Override
    public Component getComponentBefore(
            Container focusCycleRoot,
            Component bComponent) {

        if ((bComponent instanceof SolvaToPanel == false)
                && (order.contains(bComponent) == false)) {
            return lastComponent;
        }

        if (orderTemp.size() == 0) {
            calcShownComponents();
        }
        // Cleared and rebuilt on every backward step, so the list reflects what is showing right
        // now.
        orderTemp.clear();
        for (Component c : order) {
            if (c.isShowing()) {
                orderTemp.add(c);
            }
        }
        Component cmp = lastComponent;
        int index = -1;
        index = orderTemp.indexOf(bComponent);
        // If both lookups fail, index -1 becomes -2 below and wraps to the last entry.
        if (index == -1) {
            index = orderTemp.indexOf(lastComponent);
        }
        index = index - 1;
        // Wrap: stepping back from index 0 gives -1, which becomes size - 1.
        if (index <= -1) {
            index = orderTemp.size() - 1;
        }
        cmp = orderTemp.get(index);
        if (order.contains(cmp)) {
            lastComponent = cmp;
        }
        // Only returns the component; unlike getComponentAfter it does not request focus.
        return lastComponent;
    }


    @Override
    public Component getDefaultComponent(Container focusCycleRoot) {
        return lastComponent;
    }

    @Override
    public Component getLastComponent(Container focusCycleRoot) {
        // Each getShowingComponents call rebuilds orderTemp; the last showing component is taken.
        Component c = getShowingComponents().get(getShowingComponents().size() - 1);
        if (c == null) {
            WidgetManager.getInstance().getWishListWidget().getWishListPanel().getTable();
        }
        return c;


    }

    @Override
    public Component getFirstComponent(Container focusCycleRoot) {
        // Takes the first component of a freshly rebuilt showing list.
        Component c = getShowingComponents().get(0);
        if (c == null) {
            DualSoundPlayer.getInstance().getFirstSoundPlayerPanel().getDisplayPanel().getFocusComponent();
        }


        return c;

    }


    /**
     * True when the component owns focus now or is the tracked lastComponent; null gives false.
     */
    public boolean hasFocus(Component component) {
        if (component == null) {
            return false;
        }

        return component.hasFocus()
                || component.equals(getFocusedComponent());
    }

    /**
     * Records the component right away, so lastComponent is correct before the focus event
     * arrives.
     */
    public void setFocusTo(Component component) {

        component.requestFocus();

        this.lastComponent = component;


    }

    /**
     * Returns the shared orderTemp itself, so later focus losses and traversal steps change the
     * list the caller holds.
     */
    public ArrayList<Component> getShowingComponents() {
        orderTemp.clear();
        calcShownComponents();
        return orderTemp;
    }



}

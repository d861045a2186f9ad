/*
 * A tree whose type-to-search follows the shared live search preference. The constructor builds a
 * TreeSearchable, applies the current preference at once and then registers for preference
 * changes. Each later change of the "gui.use_quick_search" key runs the same check again. With
 * live search on, any old searchable is uninstalled and a fresh one is made. With it off, the
 * current one is uninstalled but stays in the field.
 */
package com.solvato.main.view.swingcomponents;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TreeSearchable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.ui.My_HC_UMUI;

import java.awt.event.KeyEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * A tree with a live search that follows the quick search preference.
 */
@SuppressWarnings( { "unchecked", "serial" } )
public class MyUMJTree extends UMJTree implements PreferenceChangeListener
{
    // The searchable in use; after live search is switched off it still points at the uninstalled
    // instance, so it is non-null once the constructor has run.
    TreeSearchable                            searchable;

    public MyUMJTree()
    {
        super();

        makeSearchable();

        // Applies the preference right away. With live search on, this replaces the searchable just
        // made.
        liveSearchChanged();

        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    // Sets up recursive, wildcard, case-insensitive matching with no search delay and repeats
    // enabled, and stores the result in the field.
    private void makeSearchable()
    {
        this.searchable = new TreeSearchable(this)
        {
            /**
             * On F3, selects the next node matching the search text.
             */
            @Override
            protected void keyTypedOrPressed(KeyEvent keyEvent)
            {
                // F3 selects the next match of the current search text before the normal key
                // handling runs.
                if (keyEvent.getKeyCode() == KeyEvent.VK_F3)
                {
                    String s = searchable.getSearchingText();
                    int pos = findNext(s);
                    setSelectedIndex(pos, false);
                }
                super.keyTypedOrPressed(keyEvent);
            }
        };
        this.searchable.setRecursive(true);
        this.searchable.setWildcardEnabled(true);
        this.searchable.setCaseSensitive(false);
        this.searchable.setSearchLabel(My_HC_UMUI.getSearchLabel());
        this.searchable.addSearchableListener(new UMSearchableListener());
        this.searchable.setSearchingDelay(0);
        this.searchable.setRepeats(true);
    }

    protected void liveSearchChanged()
    {
        if (SystemPreferences.getInstance().isUseLiveSearch())
        {
            // The old searchable is uninstalled before the new one is made, so only the new one
            // stays installed on the tree.
            if (this.searchable != null)
                SearchableUtils.uninstallSearchable(this.searchable);
            makeSearchable();
            setFocusable(true);
        }
        else
        {
            setFocusable(true);
            if (this.searchable != null)
            {
                SearchableUtils.uninstallSearchable(this.searchable);
            }
        }

    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        if (evt.getKey().equals("gui.use_quick_search"))
        {
            liveSearchChanged();
        }
    }
}

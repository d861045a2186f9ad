/*
 * Gives the tree JIDE type-to-search and rebuilds or removes that search support whenever the
 * "gui.use_quick_search" preference changes. The constructor builds a searchable, then applies the
 * current preference through liveSearchChanged, and only then registers for preference events, so
 * later changes repeat that same step.
 */
package com.solvato.main.view.swingcomponents;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TreeSearchable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.ui.My_HC_UMUI;

import java.awt.event.KeyEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MyUMJTree extends UMJTree implements PreferenceChangeListener {

  private TreeSearchable searchable;

  public MyUMJTree() {
    super();

    makeSearchable();
    liveSearchChanged();

    SystemPreferences.getInstance().addPreferencesChangeListener(this);
  }

  private void makeSearchable() {
    searchable = new TreeSearchable(this) {

      @Override
      protected void keyTypedOrPressed(KeyEvent keyEvent)
      {
          // F3 moves the selection to the next match of the text already typed; the key is still
          // passed on to the normal handling below.
          if (keyEvent.getKeyCode() == KeyEvent.VK_F3)
          {
              String s = MyUMJTree.this.searchable.getSearchingText();

              int nextPos = findNext(s);
              setSelectedIndex(nextPos, false);
          }

          super.keyTypedOrPressed(keyEvent);
      }


    };
    // Matching covers nested nodes, accepts wildcards and ignores case, with no delay between a
    // keystroke and the search.
    searchable.setRecursive(true);
    searchable.setWildcardEnabled(true);
    searchable.setCaseSensitive(false);
    searchable.setSearchLabel(My_HC_UMUI.getSearchLabel());
    searchable.addSearchableListener(new UMSearchableListener());
    searchable.setSearchingDelay(0); // live search
    searchable.setRepeats(true);
  }

  protected void liveSearchChanged() {
    if (SystemPreferences.getInstance().isUseLiveSearch()) {
      // The old searchable is uninstalled before a new one is built, so the tree never carries
      // two; at construction this replaces the one the constructor just made.
      if (searchable!=null)
      SearchableUtils.uninstallSearchable(searchable);
      makeSearchable();
      setFocusable(true);
    } else {
      setFocusable(true);

      if (searchable!=null)
      SearchableUtils.uninstallSearchable(searchable);
    }
  }

  @Override
  public void preferenceChange(PreferenceChangeEvent evt) {
    // Only this key triggers a rebuild; every other preference change is ignored.
    if (evt.getKey().equals("gui.use_quick_search")) {
      liveSearchChanged();
    }
  }
}

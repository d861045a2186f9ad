/*
 * Serves a fixed string array to a combo box and rewrites each entry of the form
 * prefix[alias]suffix to "alias (suffix)" for display, dropping the prefix. Listeners are never
 * stored, so a combo is not told of any change.
 */
package com.solvato.options;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public final class BracketAliasComboModel implements ComboBoxModel {
   private String[] items;
   private Object selectedItem = null;
   public BracketAliasComboModel(String[] items) {
      this.items = items;
      // The array must not be empty, and the selection is taken before any entry is rewritten.
      selectedItem = items[0];
      Pattern pattern = Pattern.compile("(.*)\\[(.*)\\](.*)");
      Matcher matcher;
      for (int i = 0; i < items.length; i++) {
         // Rewrites the caller's array in place, so "x[Bass]Drum" becomes "Bass (Drum)", while
         // entries without brackets stay as they are.
         if ((matcher = pattern.matcher(items[i])).matches()) {
            items[i] = matcher.group(2).concat(" (").concat(matcher.group(3).concat(")"));
         }
      }
   }

   public final Object getSelectedItem() {
      return selectedItem;
   }

   public final void setSelectedItem(Object selectedItem) {
      this.selectedItem = selectedItem;
   }

   public final int getSize() {
      return this.items.length;
   }

   public final Object getElementAt(int i) {
      return items[i];
   }

   public final void addListDataListener(ListDataListener listDataListener) {
   }

   public final void removeListDataListener(ListDataListener listDataListener) {
   }
}

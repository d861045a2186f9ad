/*
 * Enables or disables a fixed group of components when the item source it listens to is selected
 * or deselected.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class CheckBoxEnableListener implements ItemListener {
   /**
    * May be null or hold null entries; both are skipped.
    */
   private JComponent[] components;

   CheckBoxEnableListener(JComponent[] components) {
      this.components = components;
   }

   /**
    * The same flag drives every component, so the whole group is switched together on each change.
    */
   public void itemStateChanged(ItemEvent e) {
      // Any state other than ItemEvent.SELECTED disables the components.
      boolean on = e.getStateChange() == ItemEvent.SELECTED;
      if (this.components != null) {
         JComponent[] fields = this.components;
         int length = fields.length;

         for(int i = 0; i < length; ++i) {
            JComponent tf = fields[i];
            if (tf != null) {
               tf.setEnabled(on);
               // Text fields and text areas also have their editable flag set to the same value as
               // their enabled flag.
               if (tf instanceof JTextField) {
                  ((JTextField)tf).setEditable(on);
               } else if (tf instanceof JTextArea) {
                  ((JTextArea)tf).setEditable(on);
               }
            }
         }
      }

   }
}

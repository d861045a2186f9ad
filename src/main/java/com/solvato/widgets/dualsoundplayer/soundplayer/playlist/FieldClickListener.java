/*
 * Clicking a field ticks its paired checkbox, and gives the field keyboard focus when it is a text
 * field or a text area.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.UMJCheckBox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class FieldClickListener extends MouseAdapter {
   private UMJCheckBox checkBox;
   private JComponent component;

   FieldClickListener(UMJCheckBox checkBox, JComponent jComponent) {
      this.checkBox = checkBox;
      this.component = jComponent;
   }

   public void mouseClicked(MouseEvent e) {
      this.checkBox.setSelected(true);
      // Any other component type only ticks the box and does not request focus.
      if (this.component instanceof JTextField) {
         ((JTextField)this.component).requestFocus();
      } else if (this.component instanceof JTextArea) {
         ((JTextArea)this.component).requestFocus();
      }

   }
}

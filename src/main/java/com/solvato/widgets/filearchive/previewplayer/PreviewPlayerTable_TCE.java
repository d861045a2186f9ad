/*
 * Edits the preview play/stop cell by handing back the table's own renderer, which must be a
 * PreviewPlayerTableButton, as the editor component. A mouse selection toggles that button, and
 * stopping the edit pushes the preview player's mode back into it before telling listeners. The
 * edited value is always previewPlayer.mode.
 */
package com.solvato.widgets.filearchive.previewplayer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class PreviewPlayerTable_TCE extends AbstractCellEditor implements TableCellEditor
{
   // private class members
   private PreviewPlayerTableButton button;
   private PreviewPlayer previewPlayer;

   public PreviewPlayerTable_TCE(PreviewPlayer previewPlayer)
   {
	   this.previewPlayer = previewPlayer;
   }

   // methods of the abstract cell editor
   public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int rowIndex, int colIndex)
   {
	   // Reuses the renderer component for the cell, so editing changes the same button the
	   // renderer paints.
	   this.button = (PreviewPlayerTableButton) table.getCellRenderer(rowIndex, colIndex);
	   
       return button;
   }

   public Object getCellEditorValue()
   {
	   return previewPlayer.mode;
   }

   public boolean isCellEditable(EventObject anEvent)
   {
       // Every event starts editing, so a single click is enough.
       return true;
   }

   public boolean shouldSelectCell(EventObject anEvent)
   {
	   // Only mouse events toggle the button. It relies on button having been set by
	   // getTableCellEditorComponent first.
	   if (anEvent instanceof MouseEvent)
	   button.setSelected(!button.isSelected());
       return true;
   }

   public boolean stopCellEditing()
   {
	   // previewPlayer.mode must be an Integer here, or the cast fails.
	   button.setPlayState(((Integer) getCellEditorValue()).intValue());
       fireEditingStopped() ;
       return true;
   }

   public void cancelCellEditing()
   {
       fireEditingCanceled() ;
   }


}

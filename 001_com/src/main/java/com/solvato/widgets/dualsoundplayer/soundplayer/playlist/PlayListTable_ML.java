/*
 * Mouse listener for the play list table that handles releases of the left button. Each left
 * release ends any drag on the table. A double click on empty space below the rows opens a
 * TableAddMenu at the pointer, except over model column 12. getMenu builds its PlayListMenu for
 * the same table on first use.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.waitlist.TableAddMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
* <p>The <code>PlayListTable_ML</code> class is the mouse listener used by the play list table. </p>
* 
*/
public class PlayListTable_ML extends MouseAdapter
{

	/** The table this listener is used by. */

	private PlayListTable_AC table;
	/**
	 * Built on the first getMenu call, not in the constructor.
	 */
	private PlayListMenu menu;
	
	public PlayListTable_ML(PlayListTable_AC playListTable)
	{
		table = playListTable;
	}
	
	public PlayListMenu getMenu() {
		
		// Only the first call creates the menu; later calls return the same instance.
		if(menu == null)
		{
			menu = new PlayListMenu(table);
		}
		return menu;
		
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void mouseReleased(MouseEvent e) 
	{		
		
		// Left Mouse Button
		if (SwingUtilities.isLeftMouseButton(e)) 
		{
			
			// This runs before any click counting, so a single left click also clears the dragging
			// state.
			table.setDragging(false);
			
	        int colViewIndex = table.columnAtPoint(e.getPoint());
	        int colModelIndex = table.convertColumnIndexToModel(colViewIndex);

	        int rowViewIndex = table.rowAtPoint(e.getPoint());
	        table.convertRowIndexToModel(rowViewIndex);
	        
	        
	        // getClickCount() above 1 means a double or faster click; clicks whose column maps to
	        // model column 12 are ignored here.
	        if(e.getClickCount() > 1 && colModelIndex != 12)
	        {
	        	// rowAtPoint gives -1 when the point lies below the last row or the table is
	        	// empty, so only a double click there opens the add menu.
	        	if(rowViewIndex == -1)
	        	{
	        		TableAddMenu menu = new TableAddMenu(table);
	        		menu.show(table,e.getX(), e.getY());
	        	}	        		
	        	else if(rowViewIndex == table.getSelectedRow()) {
	        		
	        	}
	        	
				
			}
	}

}
}

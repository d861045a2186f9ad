/*
 * Renders the preview play/stop button in each table row by reusing a single
 * PreviewPlayerTableButton. For each row it maps the view row to the model, looks up that row's
 * file and compares it with the preview player's current file. The row shows mode 1 only when it
 * holds that file, the player is in mode 1 and the player's table is this table; every other row
 * shows mode 0. On Mac OS X it also brings a visible but unfocused preview-player window to the
 * front.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

public class PreviewPlayer_TCR extends PreviewPlayerTableButton implements TableCellRenderer
{

	private UMTable_IF archiveTable;
	
	private int lastRow = -1;

    public PreviewPlayer_TCR(UMTable_IF archiveTable)
    {	
    	this.archiveTable = archiveTable;
    }

    // methods of the renderer interface
    public Component getTableCellRendererComponent(JTable table, Object obj,
    		boolean isSelectedX, boolean hasFocus, int rowX, int colIndex)
    {
    	// A null cell value returns the component as the previous row left it.
    	if(obj==null) return this;
    	setOpaque(true);
    	 setBorderPainted(true);
       this.setSelected(true);
       // Any non-Integer value counts as mode 0.
       int state = (obj instanceof Integer)?((Integer)obj).intValue():0;
       
       this.setPlayerMode(state);
       // Converts the view index to a model index so sorted or filtered rows map to the right
       // file. The table must be a JXTable.
       int row =  ((JXTable) table).convertRowIndexToModel(rowX);
       UMFileArchiveFile faf1 = archiveTable.getFile(row);
       UMFileArchiveFile faf = PreviewPlayer.hasInstance()?PreviewPlayer.getInstance().getCurrentFile():null;

       // on Mac OS X, bring the preview player window back to the front
		if(HC_OS.isMacOSX() && PreviewPlayer.hasInstance() && PreviewPlayer.getInstance().isWindowVisible() && !PreviewPlayer.getInstance().getWindow().hasFocus()){
				PreviewPlayer.getInstance().getWindow().toFront();
		}

       // faf is non-null only when a PreviewPlayer instance exists, so getInstance is reached only
       // after that check.
       if (faf1!=null && faf!=null && faf1.equals(faf) &&PreviewPlayer.getInstance().getPlayerMode()==1
       		&& PreviewPlayer.getInstance().getTable().equals(table)) 
           this.setPlayerMode(1);
       else{
    	   this.setPlayerMode(0);
       }

       lastRow = rowX;
       return this;
    }
}

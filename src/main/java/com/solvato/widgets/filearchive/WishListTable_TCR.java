/*
 * Renders each wish list table cell as a text label. It shows text only for String values, picks
 * the alignment from the model column, stripes unselected rows with alternating backgrounds, and
 * outlines selected cells with a border. Unselected rows whose file is loaded in the player get a
 * separate text color.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Color;
import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * The Table Cell Renderer for the wish list table
 * 
 *
 */
public class WishListTable_TCR extends UMDefaultTableCellRenderer{

	
	// Attributes
	private static final Color borderColor = UMUIManager.borderColor;
	private static final Color grayColor = new Color(202, 211, 221);
	private static final Color orangeColor = new Color(222, 125, 30);
	public int rowHeightFactor = 3;	
	private WishListTable table;
	private String lastValue;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	
	/**
	 * Constructor
	 * @param fileArchiveTable the table to render
	 */
	public WishListTable_TCR(WishListTable fileArchiveTable){
		this.table = fileArchiveTable;
	}
	
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
			boolean hasFocus, int row, int column) {
		// Parent
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Font
		this.setFont(table.getFont());
		
		// Text
		this.setText((value instanceof String) ? (String)value : "");
		
		// Horizontal Alignment
		int modelIndex = table.convertColumnIndexToModel(column);
		// The model index keeps alignment tied to the column even when the view shows columns in
		// another order, e.g. view column 2 showing model column 5 is right-aligned.
		if(modelIndex == 0 
			|| modelIndex == 1 
			|| modelIndex == 6
			|| modelIndex == 8
			|| modelIndex == 9
			|| modelIndex == 11){  // center-aligned cells
			this.setHorizontalAlignment(SwingConstants.CENTER);
		} else if (modelIndex == 5) { // right-aligned
			this.setHorizontalAlignment(SwingConstants.RIGHT);
		} else { // left-aligned
			this.setHorizontalAlignment(SwingConstants.LEFT);
		}		
		
		// colors and borders
		if(!isSelected){
			// The same component is returned for every cell, so border, background and foreground
			// are reset here; otherwise a selection border would carry over to later cells.
			this.setBorder(null);
			
			// Even view rows (0, 2, 4) take the table background and odd rows the alternate color.
			if(row%2 == 0){
				this.setBackground(table.getBackground());
			}else{
				this.setBackground(UMUIManager.alternateRowColor);
			}
			
			this.setForeground(table.getForeground());
		}else{
			this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UMUIManager.selectionBorderColor));
		}					
		
		// Render the file-cell
		if (!isSelected){
			// The row is a view index, so the file is looked up by view row. The loaded-file color
			// overrides the foreground set above.
			UMFileArchiveFile faf = this.table.getFileAtViewRow(row);
			if (faf != null){
				if (FileArchive.isFileLoadedInPlayer(faf)){ // song from fileArchive is loaded
					setForeground(UMUIManager.loadedFileColor);
				}
			}
		}		
		// File cell done.
		
		return this;
	}
	
	
}

/*
 * Swing table that shows the library's displayed tracks through a TrackTableModel and allows
 * multiple selection ranges. The constructor widens the title column, fixes the length column at
 * 50 pixels and gives every column its own TrackCellRenderer. That renderer paints selection and
 * alternating row stripes and prints track lengths as minutes and seconds.
 */
package com.solvato.itunes.ui;

import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.itunes.library.ITunesLibrary;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TrackTable extends UMJTable
{
	private ITunesLibrary library;
	private TrackTableModel trackModel;
	
	public TrackTable(ITunesLibrary l)
	{
		super();
		
		library = l;
		trackModel = new TrackTableModel(library);
		setModel(trackModel);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setColumnControlVisible(true);
		setSortable(true);
		TableColumnModel tcm = getColumnModel();
		TableColumn tc;

        tc = tcm.getColumn(TrackColumn.TITLE.index);
        tc.setPreferredWidth(140);

        tc = tcm.getColumn(TrackColumn.LENGTH.index);
        tc.setMinWidth(50);
        tc.setMaxWidth(50);

		// Each column is looked up by its name, so header names must be distinct for each renderer
		// to land on its own column.
		for(int i = 0; i < getColumnCount(); i++)
            getColumn(getColumnName(i)).setCellRenderer(new
            TrackCellRenderer(i));
	}

	public TrackTableModel getTrackModel()
	{
		return trackModel;
	}
	
	@Override
	public AbstractTableModel getTableModel()
	{
		return getTrackModel();
	}
	
	/**
 * Renders track cells with striped rows and a formatted length column.
 */
private class TrackCellRenderer extends DefaultTableCellRenderer
{
    private Color stripeColor;
    private Color selectionColor;
    /**
     * Index given at construction; it only sets the alignment, while formatting uses the model
     * column of each call.
     */
    private int column;
    private float fontSize = 10;

    /**
     * Creates a new TrackCellRenderer object.
     *
     * @param colIdx index of the rendered column
     */
    public TrackCellRenderer(int colIdx)
    {
        this.stripeColor = new Color(237, 243, 254);
        this.selectionColor = new Color(61, 128, 223);
        this.column = colIdx;

        if(colIdx == TrackColumn.LENGTH.index)
        {
            this.setHorizontalAlignment(SwingConstants.RIGHT); //ALIGN_RIGHT
        }
        else
        {
            this.setHorizontalAlignment(SwingConstants.LEFT); //ALIGN_LEFT
        }

        // Derives a 10-point copy of the current font.
        this.setFont(this.getFont().deriveFont(this.fontSize));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSel, boolean hasF, int row, int col)
    {
        // The view index is converted so the length formatting still follows the length column
        // after the user moves columns.
        int modelCol = table.convertColumnIndexToModel(col);

        if(isSel)
        {
            this.setForeground(Color.WHITE);
            this.setBackground(this.selectionColor);
        }
        else
        {
            this.setForeground(Color.BLACK);

            // Unselected odd rows get the light stripe and even rows stay white.
            if((row % 2) == 1)
            {
                this.setBackground(this.stripeColor);
            }
            else
            {
                this.setBackground(Color.WHITE);
            }
        }

        if(modelCol == TrackColumn.LENGTH.index)
        {
            // length is given in milliseconds, shown as m:ss
            int length = ((Integer)obj).intValue();
            // Example: 185000 ms gives 3 minutes and 5 seconds, padded to "3:05". The cell value
            // must be an Integer.
            int min = length / 60000;
            int sec = (length % 60000) / 1000;

			if(sec < 10)
			{
				super.setText( min+":0"+sec );
			}
			else
			{
				super.setText( min+":"+sec );
			}
        }
        else
        {
            // All other columns must hold Strings, or this cast fails.
            super.setText((String)obj);
        }

        return this;
    }
}
}

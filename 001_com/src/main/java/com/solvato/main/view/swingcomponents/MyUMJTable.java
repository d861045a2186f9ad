package com.solvato.main.view.swingcomponents;

import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ColorMixer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.filearchive.FileArchiveTable_TM;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlPopup;

/**
 * Table that follows the live-search preference and uses its own column control with sorted,
 * filterable entries.
 */
public class MyUMJTable extends ITunesTable implements PreferenceChangeListener
{
	public MyUMJTable()
	{
		postConstructor();
	}

	protected void postConstructor() 
	{
	    // No tooltips are shown for cells or the header.
	    ToolTipManager.sharedInstance().unregisterComponent(this);
	    ToolTipManager.sharedInstance().unregisterComponent(getTableHeader());
	    
	    // Live search follows SystemPreferences; it is only set when it differs.
	    if (isUseLiveSearch() != SystemPreferences.getInstance().isUseLiveSearch()) {
	    	setUseLiveSearch(SystemPreferences.getInstance().isUseLiveSearch());
	    }
	    
	    // find-Action entfernen
	    getActionMap().remove("find");
	    // The preferences singleton keeps a reference to this table as a listener.
	    SystemPreferences.getInstance().addPreferencesChangeListener(this);
	}

	/**
	 * @param tableModel
	 */
	public MyUMJTable(TableModel tableModel)
	{
		super(tableModel);
		postConstructor();
	}
	
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		
		// Only this key is acted on; other preference changes are ignored.
		if (evt.getKey().equals("gui.use_quick_search")) {
			this.setUseLiveSearch(SystemPreferences.getInstance().isUseLiveSearch());
		}
	}

	@Override
	protected JComponent createDefaultColumnControl() { 
        return new MyColumnControlButton(this);
    }
	
	protected boolean drawStripes = true;
	protected Color[] rowColors = new Color[2];
	
	/**
	 * With the trailing underscore, Swing never calls this as paintComponent; it runs only when
	 * invoked directly. A table that is not opaque is painted without stripes.
	 */
	public void paintComponent_(Graphics g)
	{
	     // if no stripes, paint and out
	     if(!(drawStripes = isOpaque())) {
	       super.paintComponent(g);
	       return;
	     }
	     // paint background strips
	     
	     // update colors once
	     updateZebraColors_();
	     
	     Insets insets = getInsets();
	     int w = getWidth() - insets.left - insets.right;
	     int h = getHeight() - insets.top - insets.bottom;
	     int x = insets.left;
	     int y = insets.top;
	     int nRows = 0;
	     int i = 0;
	     int rowHeight = getRowHeight();

	     // if there are rows, paint them
	     if(rowHeight > 0)  {
	    
	       // The fixed row height fills the visible height, e.g. 175 px / 17 = 10 full rows.
	       nRows = h / rowHeight;
	     } else {
	       int nItems = getRowCount();
	       rowHeight = 17;
	       for(i = 0; i < nItems; i++) {
	         rowHeight = getRowHeight();
	         g.setColor(rowColors[i & 1]);
	         g.fillRect(x, y, w, rowHeight);
	         y += rowHeight;
	       }
	       nRows = nItems + (insets.top + h - y) / rowHeight;
	       i = nItems;
	     }

	     // paint the rest of the rows
	     for(; i < nRows; i++) {
	       // i & 1 alternates between the two stripe colours.
	       g.setColor(rowColors[i & 1]);
	       g.fillRect(x, y, w, rowHeight);
	       y += rowHeight;
	     }
	     // paint remaining 'empty' area
	     int remainder = insets.top + h - y;
	     if(remainder > 0) {
	       g.setColor(rowColors[nRows & 1]);
	       g.fillRect(x, y, w, remainder);
	     }
	     // Paint foreground (cell contents)
	     
	     super.paintComponent(g);
	}
	
    private void updateZebraColors_() 
    {
        // Stripe 0 is the background and stripe 1 is the background mixed with the selection
        // colour; missing colours fall back to plain stripes.
        rowColors[0] = getBackground();
        if(rowColors[0] == null) {
          rowColors[0] = rowColors[1] = Color.white;
          return;
        }
        Color sel = UIManager.getColor("Table.selectionBackground");
        if(sel == null) {
          sel = SystemColor.textHighlight;
        }
        if(sel == null) {
          rowColors[1] = rowColors[0];
          return;
        }
        rowColors[1] = ColorMixer.mix(rowColors[0], sel);
    }

	public class MyColumnControlButton extends ColumnControlButton
    {
		private boolean useSessionHistoryMode = true;
		private boolean useKaraokeMode = true;
		
		/**
		 * @param table
		 */
		public MyColumnControlButton(JXTable table)
		{
			super(table);
		}

		/**
		 * @param table
		 * @param image
		 */
		public MyColumnControlButton(JXTable table, Icon image)
		{
			super(table, image);
		}
		
		/**
		 * setzt das Session History Flag
		 * 
		 * @param useSessionHistoryMode <code>true</code> dann Session Menuefelder sind sichtbar <br>
		 * ansonsten nicht
		 */
		public void useSessionHistoryMode( boolean useSessionHistoryMode )
		{
			// The popup is rebuilt only when the flag actually changes.
			if (this.useSessionHistoryMode != useSessionHistoryMode)
			{
				this.useSessionHistoryMode = useSessionHistoryMode;
				populatePopup();
			}
		}

		/**
		 * setzt das Karaoke Flag
		 * 
		 * @param useKaraokeMode <code>true</code> dann Karaoke Menuefelder sind sichtbar <br>
		 * ansonsten nicht
		 */
		public void useKaraokeMode( boolean useKaraokeMode )
		{
				// This rebuilds the popup even when the flag is unchanged.
				this.useKaraokeMode = useKaraokeMode;
				populatePopup();
		}
		
		/**
		 * Override to leave out the session history and karaoke columns
		 * while their modes are off.
		 */
		@Override
		protected ColumnControlButton.ColumnVisibilityAction createColumnVisibilityAction(TableColumn tc) { 
			// Headers are compared by identity, so a column is left out only if its header is that
			// same constant object. Returning null leaves the column out of the popup.
			if (!useSessionHistoryMode && tc.getHeaderValue() == FileArchiveTable_TM.SESSION_HISTORY_COLUMN)
				return null;
			if (!useKaraokeMode && tc.getHeaderValue() == PlayListTable_TM_New.KARAOKE_COLUMN)
				return null;
			return super.createColumnVisibilityAction(tc);
		}
		


		/**
		 * override to sort the visibility actions by name
		 */
		@Override
		protected void createVisibilityActions()
		{
			super.createVisibilityActions();
			// compareTo is case-sensitive, so uppercase names sort before lowercase ones.
			Collections.sort(getColumnVisibilityActions(), new Comparator<ColumnControlButton.ColumnVisibilityAction>() {

				@Override
				public int compare(ColumnVisibilityAction o1, ColumnVisibilityAction o2)
				{
					return o1.getName().compareTo( o2.getName() );
				}
			});
			
		}
		
		/** 
		 * Factory method to create the popup to display.
		 * 
		 * @return the popup to use 
		 */
		@Override
		protected ColumnControlPopup createColumnControlPopup() { 
			return new MyDefaultColumnControlPopup();
		} 

	    /**
	     * Column control popup menu that can stay open after a column was toggled.
	     */
	    private class MyDefaultColumnControlPopup extends ColumnControlButton.DefaultColumnControlPopup {
		

			/**
		     * Adds the given item to the menu.
		     */
		    @Override
			protected void addItem(JMenuItem item) 
		    {
		    	super.addItem(item);
		    	if (item instanceof JCheckBoxMenuItem)
		    	{
		    	// Stay open on right click or if Ctrl/Shift is down on release
		    	item.addMouseListener(new MouseAdapter() 
		    	{
					@Override
					public void mouseReleased(MouseEvent e)
					{
						// Reopens the popup after the check box toggled; a plain left click closes
						// it as usual.
						if (SwingUtilities.isRightMouseButton(e) || e.isControlDown() || e.isShiftDown())
						{
							getPopupMenu().setVisible(true);
						}
					}
				});
		    	}
		    }
	    	
	    	
	    }
    }
}

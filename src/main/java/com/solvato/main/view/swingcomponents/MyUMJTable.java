package com.solvato.main.view.swingcomponents;

import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ColorBlender;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.filearchive.FileArchiveTable_TM;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlPopup;

/**
 * A table that follows the live search preference, can paint striped rows and uses
 * a custom column control button.
 */
@SuppressWarnings( { "unchecked", "serial" } )
public class MyUMJTable extends ITunesTable implements PreferenceChangeListener
{
    // Overwritten with isOpaque() each time paintComponent_ runs, so a value set from outside
    // lasts only until the next stripe paint.
    protected boolean                   drawStripes = true;
    // Index 0 colors even rows and index 1 odd rows, picked with row & 1; both are filled by
    // updateZebraColors_.
    protected Color[]                   rowColors   = new Color[2];

    public MyUMJTable()
    {
        super();
        this.postConstructor();
    }

    // Called by both constructors once the superclass is built. It registers this table with the
    // SystemPreferences singleton, and nothing in this class removes that listener.
    protected void postConstructor()
    {
        // Takes the table and its header off the shared tooltip manager, so neither shows tooltips
        // through it.
        ToolTipManager.sharedInstance().unregisterComponent(this);
        ToolTipManager.sharedInstance().unregisterComponent(this.getTableHeader());
        
        // Calls the setter only when the table's live search flag differs from the preference.
        if (this.isUseLiveSearch() != SystemPreferences.getInstance().isUseLiveSearch())
        {
            this.setUseLiveSearch(SystemPreferences.getInstance().isUseLiveSearch());
        }

        // remove the "find" action from the action map
        getActionMap().remove("find");

        // Registered last, once the table already matches the preference.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    public MyUMJTable(TableModel dm)
    {
        super(dm);

        this.postConstructor();
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        // Only the quick search key is handled; changes to any other key are ignored.
        if (evt.getKey().equals("gui.use_quick_search"))
        {
            this.setUseLiveSearch(SystemPreferences.getInstance().isUseLiveSearch());
        }
    }

    /**
     * When a VAqua table UI is installed, every renderer is wrapped in a bridge that
     * routes the rendering through {@link JTable#prepareRenderer(TableCellRenderer, int, int)}.
     * The bridges are cached per renderer.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        TableCellRenderer renderer;
        
        // A renderer is wrapped only when it is not null and the UI class name starts with the
        // VAqua package. In every other case the plain renderer, or null, is returned.
        if ((renderer = super.getCellRenderer(row, column)) != null
            && this.isVAquaTableUI())
        {
            // Created on first use. Identity keys give one bridge per renderer instance, whatever
            // that renderer's equals() says, and the map keeps every wrapped renderer for the
            // table's lifetime.
            if (prepareRendererBridges == null)
            {
                prepareRendererBridges = new IdentityHashMap<>();
            }
            // The same renderer always gets back the same bridge object.
            return prepareRendererBridges.computeIfAbsent(renderer, key -> new PrepareRendererBridge(key));
        }
        
        return renderer;
    }
    
    public TableCellRenderer getUnwrappedCellRenderer(int row, int column)
    {
        // the renderer without the prepareRenderer bridge
        return super.getCellRenderer(row, column);
    }
    
    private Map<TableCellRenderer, PrepareRendererBridge> prepareRendererBridges;

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        // Unwraps a bridge so super.prepareRenderer calls the real renderer directly and does not
        // route through the bridge a second time.
        if (renderer instanceof PrepareRendererBridge)
        {
            renderer = ((PrepareRendererBridge) renderer).delegate;
        }
        return super.prepareRenderer(renderer, row, column);
    }

    private boolean isVAquaTableUI()
    {
        Object ui;
        // Matches on the class name, so no VAqua class has to be loaded or referenced.
        if ((ui = getUI()) != null
            && ui.getClass().getName().startsWith("org.violetlib.aqua."))
        {
            return true;
        }
        return false;
    }

    final class PrepareRendererBridge implements TableCellRenderer
    {
        final TableCellRenderer delegate;

        PrepareRendererBridge(TableCellRenderer delegate)
        {
            this.delegate = delegate;
        }

        /**
         * Ignores the passed table, value, selection and focus. prepareRenderer reads these from
         * this table for the given row and column.
         */
        @Override
        public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                                                             boolean hasFocus, int row, int column)
        {
            // always render through this table, not the given one
            return MyUMJTable.this.prepareRenderer(delegate, row, column);
        }
    }
    
    /**
     * Uses our own column control button.
     */
    @Override
    protected JComponent createDefaultColumnControl()
    {
        return new MyColumnControlButton(this);
    }

    /**
     * Paints alternating row stripes behind the table contents.
     */
    public void paintComponent_(Graphics g)
    {
        // no stripes when not opaque
        if (!(drawStripes = this.isOpaque()))
        {
            // A transparent table gets no stripes, and drawStripes records false.
            super.paintComponent(g);
            return;
        }

        // update the stripe colors
        updateZebraColors_();

        // table bounds without insets
        Insets insets;
        int w, h, x, y;

        // Stripes fill the area inside the insets, starting at its top-left corner.
        w = getWidth() - (insets = getInsets()).left - insets.right;
        h = getHeight() - insets.top - insets.bottom;
        x = insets.left;
        y = insets.top;

        // draw stripe rows
        int rowheight;
        int lastrow;
        int row;
        // With a fixed row height, the count is the number of whole rows that fit. For example, h
        // = 100 and rowheight = 17 give 5 full stripes (85 px), and the last 15 px are filled by
        // the partial-row step below.
        if ((rowheight = getRowHeight()) > 0)
        {
            // all rows with same height
            lastrow = h / rowheight;
            row = 0;
        }
        else
        {
            final int nitems;
            // rows of the table first, one by one
            lastrow = nitems = getRowCount();
            // Otherwise one stripe is painted per table row, then as many whole stripes as still
            // fit below the rows.
            for (row=0, rowheight=17; row<nitems; row++, y+=rowheight)
            {
                rowheight = getRowHeight();
                g.setColor(rowColors[row & 1]);
                g.fillRect(x, y, w, rowheight);
            }
            lastrow = nitems + (insets.top + h - y) / rowheight;
        }
        // remaining full rows
        while (row < lastrow)
        {
            g.setColor(rowColors[row & 1]);
            g.fillRect(x, y, w, rowheight);
            row++;
            y += rowheight;
        }
        // last (non-full) row
        if ((rowheight = insets.top + h - y) > 0)
        {
            g.setColor(rowColors[lastrow & 1]);
            g.fillRect(x, y, w, rowheight);
        }

        // draw table contents
        super.paintComponent(g);
    }


    /**
     * Computes the stripe colors from the background and the selection color.
     */
    private void updateZebraColors_()
    {
        // If there is no background, both row colors become white.
        if ((rowColors[0] = getBackground()) != null)
        {
            Color sel;
            // Falls back to the system highlight color when the look and feel defines no table
            // selection color.
            if ((sel = UIManager.getColor("Table.selectionBackground")) == null)
            {
                sel = SystemColor.textHighlight;
            }

            // no selection color: both rows use the background
            if (sel == null)
            {
                rowColors[1] = rowColors[0];
                return;
            }

            // odd rows: background blended with the selection color
            rowColors[1] = ColorBlender.blendColors(rowColors[0], sel);
            return;
        }

        // no background: plain white rows
        rowColors[0] = rowColors[1] = Color.white;
    }
    
    // Column popup that leaves out the date column when session history mode is off, and the
    // singer column when karaoke mode is off. Both modes start on.
    public class MyColumnControlButton extends ColumnControlButton
    {
    	private boolean useSessionHistoryMode = true;
    	private boolean useKaraokeMode = true;
    	    	
		/**
		 * Creates a {@code ColumnControlButton} for the given table.
		 *
		 * @param table the {@code JXTable} for which this button is used to
		 *          control the column visibility
		 */
		public MyColumnControlButton(JXTable table)
		{
			super(table);
		}
		
        public MyColumnControlButton(final JXTable table, Icon icon)
	    {
	    	super(table, icon);
	    }
	    
	    public void useSessionHistoryMode(boolean useSessionHistoryMode)
	    {
	    	// Rebuilds the popup only when the mode actually changes; useKaraokeMode below
	    	// rebuilds it on every call.
	    	if (this.useSessionHistoryMode != useSessionHistoryMode)
	    	{
	    		this.useSessionHistoryMode = useSessionHistoryMode;
	    		populatePopup();
	    	}	    	
	    }
	    
	    public void useKaraokeMode(boolean useKaraokeMode)
	    {
	    	this.useKaraokeMode = useKaraokeMode;
	    	populatePopup();
	    }
	    
	    /**
	     * Creates and returns a new action on a column. This is called when building
	     * the list of columns in the pop-up.
	     * 
	     * @param c the column for which to create the visibility action.
	     */
	    @Override
	    protected ColumnVisibilityAction createColumnVisibilityAction(final TableColumn		c)
	    {
	    	// hide the columns of modes that are not in use
	    	if (!useSessionHistoryMode && c.getHeaderValue() == FileArchiveTable_TM.dateHeader)
	    	{
	    		// With no action, the column gets no entry in the popup.
	    		return null;
	    	}

	    	if (!useKaraokeMode && c.getHeaderValue() == PlayListTable_TM_New.columnSinger)
	    	{
	    		return null;
	    	}
	    	
	        return super.createColumnVisibilityAction(c);
	    }
	    
	    @Override
	    protected void createVisibilityActions()
	    {
	    	super.createVisibilityActions();
	    	
	    	// sort column names
	    	Collections.sort(getColumnVisibilityActions(), new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					// Compare entry names
					ColumnVisibilityAction		a1 = (ColumnVisibilityAction) o1,
												a2 = (ColumnVisibilityAction) o2;
					
					return a1.getName().compareTo(a2.getName());
				}
			});

	    }
	    
		/**
		 * {@inheritDoc} <p>
		 * 
		 * Subclassed to use {@code MyDefaultColumnControlPopup}.
		 */
		@Override
		protected ColumnControlPopup createColumnControlPopup()
		{
			return new MyDefaultColumnControlPopup();
		}
		
		/**
		 * Adds a MouseListener to the check box menu items to keep the menu open.
		 */
		class MyDefaultColumnControlPopup extends DefaultColumnControlPopup
		{
			MyDefaultColumnControlPopup()
			{
				super();
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			protected void addItem(final JMenuItem item)
			{
				super.addItem(item);
				if (item instanceof JCheckBoxMenuItem)
				{
					// Only check box items get the listener; other menu items behave normally.
					item.addMouseListener(new MouseAdapter()
					{
						/**
						 * Shows the popup again after a right click or a click with Control or Shift.
						 */
						@Override
						public void mouseReleased(final MouseEvent e)
						{
							// Clicking an item closes the popup. A right click, or a click with
							// Control or Shift held, reopens it so several columns can be toggled
							// in a row.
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

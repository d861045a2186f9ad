/*
 * Renders the cells of a file archive table: it sets each cell's alignment by its model column and
 * formats track numbers, bitrates, decimal values and row numbers. It can also upper-case all cell
 * text using the locale from the system preferences. It listens to SystemPreferences, and a change
 * to the upper-case setting reloads both settings and repaints the owning table. One instance is
 * reused as the drawing component for every cell, so each call must set the alignment and the text
 * anew.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.FABPMDecimalFormat;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class FileArchiveTable_TCR extends UMDefaultTableCellRenderer implements PreferenceChangeListener
{       
        
        int drop_row = 3;
        private String tooltipText;

        private Logger logger = Logger.getLogger( this.getClass().getName() );

        private boolean useUppercase;
        private FileArchiveTable fileArchiveTable;
        private Locale locale;
        
        
           

	/**
	 * Static, so one formatter is shared by every renderer instance; it is only used for the
	 * values of columns 5 and 19.
	 */
	private static FABPMDecimalFormat decimalFormat = new FABPMDecimalFormat();

        public FileArchiveTable_TCR(FileArchiveTable _fileArchiveTable) 
	{
                super();
            
                // Stored before loadPreferences runs, because loadPreferences repaints this table
                // when it is not null.
                this.fileArchiveTable = _fileArchiveTable;                
                    
                        
                // Registriere an Änderungen an den SystemPreferences
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
                
                // Übernehme die Preferences
		loadPreferences();
		
	}

	public Component getTableCellRendererComponent
			(JTable table, Object value, boolean isSelected,
			 boolean hasFocus, int row, int column)
	{
        
			// The superclass call sets the colors and border for the selection and focus state;
			// the branches below then set the text themselves, except where noted.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                                               

			// Column checks use model indices, so alignment and formatting stay with their data
			// after the user drags columns into another order.
			int modColumn = table.convertColumnIndexToModel(column);

			// Spalten mit Textinhalt linksbündig
			if( modColumn == 3 ||
                            modColumn == 4 ||
                            modColumn == 23 ||
                            modColumn == 24 ||
                            modColumn == 10 ||
                            modColumn == 12 ||
                            modColumn == 22
                           )
			
                        {
				setHorizontalAlignment( SwingConstants.LEFT );
			}
			else
			{
                            if(modColumn == 5)
                            {
                                    setHorizontalAlignment( SwingConstants.RIGHT );
                            }
                            else
                            {
                                    setHorizontalAlignment( SwingConstants.CENTER );
                            }
			}
                        
			if( modColumn == 13)
			{
				// -1 steht für eine fehlende Track-Nummer und wird leer dargestellt
				String trackstr = value instanceof String ? (String)value : "-1";
				// A value that is not a String is treated as "-1", so a null or Integer track
				// value shows as an empty cell.
				if( trackstr.equals("-1"))
					setText("");
				else
					setText(trackstr);
			}
			else if( modColumn == 14)
			{
				String bitrateString = "";
				// Null or non-Integer values become -1 and show as empty; for example, 192 becomes
				// "192 kbit/s".
				int bitrate = value instanceof Integer ? (Integer)value : -1;
				
				if (bitrate != -1)
					bitrateString = String.valueOf(bitrate) + " kbit/s";
				
				setText(bitrateString);
			}
			else if(modColumn == 5 ||
                                modColumn == 19)
			{
				// For values that are not Double, the text is left as the superclass call set it.
				if( value != null && value instanceof Double )
				{
					Double time = (Double)value;
                                        setText(decimalFormat.format(time));
				}
			}
		 
                        else if( modColumn == 1 )
			{
				// Zeilennummer der Ansicht statt des Modellwerts anzeigen
				setText("" + (row+1));
			}			
			
			
			else
			{
				// Needed because String.valueOf(null) would show the word "null".
				if( value == null )
				{
					setText("");
				}
				else
				{
					setText(String.valueOf(value));
				}
			}		
			
			
			// Applied after every branch, so it also affects generated text; for example, "192
			// kbit/s" becomes "192 KBIT/S". The stored locale controls how letters are
			// case-mapped.
			if(useUppercase)
			{
				setText(this.getText().toUpperCase(locale));
			}

			return this;
	}
	public void preferenceChange( PreferenceChangeEvent e )
	{
		String k = e.getKey();

		// Only this key triggers a reload, so the locale is re-read only when the upper-case
		// setting changes.
		if ( k.equals("gui.use_uppercase_font") )
		{
			loadPreferences();
		}
	}
	/**
	 * Liest die Preferences aus.
	 */
	private void loadPreferences()
	{
		useUppercase = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
		locale = SystemPreferences.getInstance().getLocale();

		// Stellt sicher, dass die Tabelle neu dargestellt wird,
		// wenn die Einstellung geändert wurde
		if(this.fileArchiveTable != null)
		{
			fileArchiveTable.repaint();
		}
	}
	
	
	
/** 
 * Die folgenden Methoden werden leer überschrieben, sodass diese Aufrufe
 * auf dem Renderer keine Wirkung haben.
 */
	public void validate()	
	{
		// Dies ist eine Dummy-Methode
	};
	
	public void revalidate() 
	{
		// Dies ist eine Dummy-Methode
	};
	
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) 
	{
		// Dies ist eine Dummy-Methode
	};
	
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) 
    {
		// Dies ist eine Dummy-Methode
	};
	
	public void repaint(long l, int i, int j, int k, int m) 
	{
		// Dies ist eine Dummy-Methode
	};
	
	public void repaint(Rectangle r) 
	{
		// Dies ist eine Dummy-Methode
	};


}

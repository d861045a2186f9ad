package com.solvato.options.appearance;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.SkinParser;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Table model listing the skins found in the default skin directory.
 *
 * @see #reloadSkins()
 */
@SuppressWarnings( "serial" )
public class SkinTable_TM extends AbstractTableModel {

	/**
	 * Column headers are fixed English texts set once in the static block.
	 */
	private static String nameHeader;
	private static String minSizeHeader;
	private static String licenceHeader;

	/** Skins currently listed */
	private ArrayList<SkinListObject> skins;

	// Constants: Column numbers
	public static final int NAME_COLUMN = 0;
	public static final int MIN_SIZE_COLUMN = 1;
	public static final int LICENCE_COLUMN = 2;

	private JTableHeader tableHeader;

	private int selectedIndex = 0;

	private Logger logger = Logger.getLogger( getClass().getName() );

	/**
	 * Listing the skins loads each one into the shared UMSkin instance, so the skin loaded before
	 * is loaded again afterwards.
	 */
	public void reloadSkins() {

		UMSkin umSkin = UMSkin.getInstance();
		URL origSkin = umSkin.getSkinURL();

		File dirSkins = new File( SystemPreferences.getInstance().getSkinDefaultDirectory() );

		// Replaces the whole list; listLicensedSkins decides which files appear.
		skins = SkinParser.listLicensedSkins( dirSkins );

		umSkin.loadSkin( origSkin );

	}

	static {

		SwingFactory_HC.getInstance();
		nameHeader = "Name";
		minSizeHeader = "Min. Size";
		licenceHeader = "Licence";
	}

	/**
	 * Constructor: Creates empty instance of the table model
	 */
	public SkinTable_TM() {
		super();
	}

	/**
	 * Returns number of columns.
	 * 
	 * @return Number of columns = 3
	 */
	@Override
	public int getColumnCount() {
		// Must match the three column constants.
		return 3;
	}

	/**
	 * Returns number of rows. Dynamically queries size of skins list
	 * 
	 * @return Number of rows
	 */
	@Override
	public int getRowCount() {
		if ( skins != null )
			return skins.size();

		return 0;
	}

	/**
	 * Returns string for column headers.
	 * 
	 * @param col
	 *            Column number
	 * @return Column header name
	 */
	@Override
	public String getColumnName( int col ) {
		switch ( col ) {
		case NAME_COLUMN:
			return nameHeader;
		case MIN_SIZE_COLUMN:
			return minSizeHeader;
		case LICENCE_COLUMN:
			return licenceHeader;
		default:
			return "";
		}
	}

	/**
	 * Gets the list of skins
	 * 
	 * @return the list of skins
	 */
	public ArrayList<SkinListObject> getSkins() {
		// Returns the list itself, not a copy, and null before the first reload.
		return skins;
	}

	/**
	 * Gets the skin of the given row
	 * 
	 * @param i
	 *            Row
	 * @return Skin from the skins list
	 */
	public SkinListObject getSkinAt( int i ) {
		// -1 is what JTable reports for no selection. It, an unloaded list and an index past the
		// end all give null.
		if ( ( i == -1 ) || ( skins == null ) || ( i >= skins.size() ) )
			return null;
		else
			return skins.get( i );
	}

	/**
	 * Gets the index of a particular skin
	 * 
	 * @return the index of a particular skin
	 */
	public int indexOfSkin( SkinListObject skinListObject ) {

		// Loads the list on first use.
		if ( skins == null ) {
			reloadSkins();
		}

		for ( SkinListObject skinObject : skins ) {
			// Skins are matched by preview image URL, so a different object for the same skin is
			// still found.
			if ( skinObject.getPreviewImageUrl().equals( skinListObject.getPreviewImageUrl() ) ) {
				return skins.indexOf( skinObject );
			}
		}
		return -1;
	}

	/**
	 * - this method is called for *every* column of *every* row of the visible table -
	 * get value at row/column position
	 * 
	 * @param row
	 *            Row number
	 * @param col
	 *            Column number
	 */
	@Override
	public Object getValueAt( int row, int col ) {
		// Rows without a skin render as empty text.
		if ( row == -1 )
			return "";

		SkinListObject item = getSkinAt( row );

		if ( item == null )
			return ""; // no skin at this row

		switch ( col ) {
		case NAME_COLUMN:
			return item.getSkinName();
		case MIN_SIZE_COLUMN:
			return item.getSkinResolution();
		case LICENCE_COLUMN:
			return item.getSkinLicenceName();
		default:
			return ""; // empty string
		}
	}

	/**
	 * Method is called when all data in table is changed; delegates to the superclass.
	 */
	@Override
	public void fireTableDataChanged() {
		super.fireTableDataChanged();
	}

	public void clearSkins() {
	}

	private FilenameFilter jarFilter = new FilenameFilter() {
		@Override
		public boolean accept( File dir, String name ) {
			return ( name.endsWith( "jar" ) );
		}
	};

}

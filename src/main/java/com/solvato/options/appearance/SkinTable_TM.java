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

import javax.swing.table.JTableHeader;

/**
 * Table Model for SkinTable JTable
 */
public class SkinTable_TM extends javax.swing.table.AbstractTableModel {

	private static String                        nameColumnTitle;
	private static String                        sizeColumnTitle;
	private static String                        licenceColumnTitle;

	/**
	 * Null until reloadSkins runs. Until then the row count is 0 and getSkinAt returns null.
	 */
	ArrayList<SkinListObject> skins;
	private JTableHeader                   tableHeader;
	private int                            clickedHeaderColumn           = 0;
	private Logger                        logger                        = Logger.getLogger(this.getClass().getName());

	/**
	 * Loads the info of all installed skins into the skin table
	 */
	public final void reloadSkins() {
		final UMSkin umSkin = UMSkin.getInstance();
		// The skin URL read before parsing is loaded again afterwards. Keep these calls around
		// loadSkins in this order.
		URL origSkin = umSkin.getSkinURL();
		final File dirSkins = new File(SystemPreferences.getInstance().getSkinDefaultDirectory());
		// The list is replaced without firing an event. The table updates only after
		// fireTableDataChanged, as SkinTable.showReloadedSkins does.
		skins = SkinParser.loadSkins(dirSkins);
		
		umSkin.loadSkin(origSkin);
	}

	private FilenameFilter skinFilenameFilter = new FilenameFilter() {
		public boolean accept(final File dir, final String name) {
			// Case-sensitive suffix test with no dot required. "a.jar" and "xjar" pass, while
			// "a.JAR" does not.
			return name.endsWith("jar");
		}
	};

	/**
	 * Constructor. <br>
	 * Creates a new instance of SkinTable_TM
	 */
	public SkinTable_TM() {
		
	}

	static {
		SwingFactory_HC.getInstance();
		nameColumnTitle = "Name";
		sizeColumnTitle = "Min. Size";
		licenceColumnTitle = "Licence";
	}

	/**
	 * Returns the number of columns in the table
	 */
	public int getColumnCount() {
		// Must match the cases 0 to 2 in getColumnName and getValueAt.
		return 3;
	}

	/**
	 * Returns the number of rows in the table
	 */
	public int getRowCount() {
		if (skins != null)
			return skins.size();
		else
			return 0;
	}

	/**
	 * Returns the names of the columns.<br>
	 * Column index starts at 0!
	 * 
	 * @param col
	 *            index of the column
	 * @return the name of the column as String
	 */
	public String getColumnName(final int col) {
		switch (col) {
		case 0:
			return nameColumnTitle;
		case 1:
			return sizeColumnTitle;
		case 2:
			return licenceColumnTitle;
		default:
			return "";
		}
	}

	public final SkinListObject getSkinAt(final int row) {
		// Returns null rather than throwing for -1, meaning no selection, and for rows past the
		// end or an unloaded list.
		if (row == -1 || skins == null || row >= skins.size()) return null;
		return skins.get(row);
	}
	
	/**
	 * Returns the value of the cell in the table
	 */
	public Object getValueAt(final int row, final int column) {
		// Rows with no skin show an empty cell.
		if (row == -1) {
			return "";
		} else {
			final SkinListObject skinTO = getSkinAt(row);
			
			if (skinTO == null) return "";
			
			switch (column) {
			case 0:
				return skinTO.skinName;
			case 1:
				return skinTO.skinResolution;
			case 2:
				return skinTO.skinLicenceName;

			default:
				return "";
			}
		}
	}

	/**
	 * calls the super class method to prompt the table to refresh
	 */
	public void fireTableDataChanged() {
		super.fireTableDataChanged();
	}

}

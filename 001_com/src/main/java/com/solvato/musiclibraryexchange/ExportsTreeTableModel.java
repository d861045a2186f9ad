/*
 * Builds a read-only, two-level tree table of music library exports found in the export directory.
 * refresh() turns each subdirectory that holds files into a MajorExportDAO for its oldest file,
 * with the later files as MinorExportDAO children, and stores them in majorExports. getChild and
 * getChildCount dispatch on node type: the placeholder root lists majorExports, a major lists its
 * minors, and a minor is a leaf. getValueAt maps the three columns to name, last-modified time and
 * size.
 */
package com.solvato.musiclibraryexchange;

import com.bley.java.util.Collections_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class ExportsTreeTableModel extends AbstractTreeTableModel{
	
	/**
	 * Localized header texts looked up by message key; their positions match COL_NAME, COL_DATE
	 * and COL_SIZE.
	 */
	private static final String[] COLUMN_NAMES;
	
	static{
		COLUMN_NAMES = new String[3];
		COLUMN_NAMES[0] = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='name']");
		COLUMN_NAMES[1] = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='date']");
		COLUMN_NAMES[2] = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='size']");
	}
	
	public static final int COL_NAME=0;
	public static final int COL_DATE=1;
	public static final int COL_SIZE=2;
	
	private ArrayList<ExportDAO> majorExports = new ArrayList<ExportDAO>();
	
	/**
	 * Orders File objects by ascending lastModified, so the oldest file comes first.
	 */
	private static final Comparator lastModifiedComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof File && o2 instanceof File) {
				return Long.valueOf(((File)o1).lastModified()).compareTo(Long.valueOf(((File)o2).lastModified()));
			}
			return -1;
		};
	};
	
	public ExportsTreeTableModel() {
		// The root is a plain Object, so every node that is not an ExportDAO is treated as the
		// root by the methods below.
		super(new Object());
		refresh();
	}
	
	public void refresh() {
		File dir = SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory();
		// Only subdirectories are kept; each one becomes a candidate major export.
		File[] majorExportDirectories = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		
		List<File> majorExportDirectoriesList = (List<File>) Arrays.asList(majorExportDirectories);
		// Arrays.asList is a view over the array, so sorting reorders the array in place with the
		// oldest directory first.
		Collections.sort(majorExportDirectoriesList, lastModifiedComparator);
		
		// A fresh list replaces the old one, so entries from an earlier refresh do not survive.
		majorExports = new ArrayList<ExportDAO>();
		for (File majorExportDirectory : majorExportDirectoriesList) {
			
			File[] exportFiles = majorExportDirectory.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.isFile();
				}
			});
			
			// Directories without files are skipped, so get(0) below always has an element.
			if (exportFiles.length <= 0) {
				continue;
			}
			
			List<File> exportFilesList = (List<File>) Arrays.asList(exportFiles);
			Collections.sort(exportFilesList, lastModifiedComparator);
			
			Collections_HC.toString(exportFilesList);
			
			// For example, files modified at times 100, 300 and 200 sort to 100, 200, 300: the 100
			// file becomes the major entry and 200 and 300 become its minor children in that
			// order.
			MajorExportDAO majorExportDAO = new MajorExportDAO(exportFilesList.get(0));
			if (exportFilesList.size()>0) {
				for (int i = 1; i < exportFilesList.size(); i++) {
					MinorExportDAO minorExportDAO = new MinorExportDAO(exportFilesList.get(i));
					majorExportDAO.addMinorExport(minorExportDAO);
				}
			}
			majorExports.add(majorExportDAO);
		}
		
		Collections.sort(majorExports,lastModifiedComparator);
	}
	
	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return false;
	}
	
	@Override
	public boolean isLeaf(Object node) {
		// Only minors are leaves; a major with no minors is still a branch that reports zero
		// children.
		return node instanceof MinorExportDAO;
	}
	
	@Override
	public Object getValueAt(Object o, int columnIndex) {
		// The root placeholder has no cell values, so it shows empty strings.
		if (!(o instanceof ExportDAO))
			return "";
		
		ExportDAO dir = (ExportDAO)o;
		
		switch (columnIndex) {
			case COL_NAME:{
				return dir.getName();
			}
			case COL_DATE:{
				// Milliseconds since the epoch, as a Long.
				return dir.getLastModified();
			}
			case COL_SIZE:{
				return dir.getFileSize();
			}
		}
		return "";
	}
	
	@Override
	public Object getChild(Object parent, int index) {
		if (parent instanceof MajorExportDAO) {
			return ((MajorExportDAO) parent).getMinorExorts().get(index);
		}
		else if (parent instanceof MinorExportDAO) {
			System.out.println("MINOR!");
			return null;
		}
		else {
			// Root case: index selects the major export at that position in majorExports.
			return majorExports.get(index);
		}
	}
	
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		System.out.println("getIndexOfChild: " + parent + " - " + child);
		return 0;
	}
	
	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof MajorExportDAO) {
			return ((MajorExportDAO) parent).getMinorExportCount();
		}
		else if (parent instanceof MinorExportDAO) {
			return 0;
		}
		else {
			return majorExports.size();
		}
	}
}

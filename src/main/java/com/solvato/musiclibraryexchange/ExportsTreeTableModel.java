/*
 * Supplies a Swing tree-table model of the music library export directory with name, date and size
 * columns. refresh() turns each subdirectory that holds at least one file into a MajorExportDAO
 * built from its oldest file, with each later file added as a MinorExportDAO child. The root is a
 * plain Object whose children are the major exports; majors have their minor exports as children,
 * and only minors are leaves. The constructor calls refresh(), which replaces the list of majors.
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

public class ExportsTreeTableModel extends AbstractTreeTableModel {
	/**
	 * Header texts come from message lookups when the class loads; their order matches COL_NAME,
	 * COL_DATE and COL_SIZE.
	 */
	private static final String[] COLUMN_NAMES = { 
		SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='name']"),
		SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='date']"),
		SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='size']") };

	public static final int COL_NAME = 0;

	public static final int COL_DATE = 1;

	public static final int COL_SIZE = 2;

	private ArrayList<ExportDAO> majorExports = new ArrayList<ExportDAO>();

	/**
	 * Orders Files by ascending lastModified time; for any pair that is not two Files it returns
	 * -1.
	 */
	private static final Comparator lastModifiedComparator = new Comparator() {

		@Override
		public int compare(final Object o1, final Object o2) {
			if ((o1 instanceof File) && (o2 instanceof File)) {
				final Long l1 = ((File) o1).lastModified();
				return (l1.compareTo(((File) o2).lastModified()));
			} else {
				return -1;
			}
		}

	};

	/**
	 * Konstruktor
	 */
	public ExportsTreeTableModel() {
		super(new Object());
		this.refresh();
	}

	public void refresh() {
		SystemPreferences settings = SystemPreferences.getInstance();
		File f = settings.fa_getMusicLibraryExportDirectory();
		File[] files = f.listFiles(new FileFilter() {
			@Override
			public boolean accept(final File pathname) {
				return pathname.isDirectory();
			}
		});

		// listFiles returns null when the path is not a readable directory, so this falls back to
		// no exports.
		if (files == null) {
			files = new File[0];
		}
		final List<File> majorExportDirectoriesList = Arrays.asList(files);
		// Arrays.asList is backed by the array, so sorting the list reorders the array as well.
		Collections.sort(majorExportDirectoriesList, lastModifiedComparator);
		this.majorExports = new ArrayList<ExportDAO>();
		for (final File file : majorExportDirectoriesList) {
			f = file;
			files = f.listFiles(new FileFilter() {
				@Override
				public boolean accept(final File pathname) {
					return pathname.isFile();
				}
			});
			if (files.length > 0) {
				// Unterordner anlegen
				List<File> exportFilesList;
				exportFilesList = Arrays.asList(files);
				Collections.sort(exportFilesList, lastModifiedComparator);
				Collections_HC.toString(exportFilesList);// DEBUG
				// After the ascending sort the oldest file becomes the major export, e.g. files a
				// (time 100), b (300) and c (200) sort to a, c, b, giving major a with minors c
				// and then b.
				final MajorExportDAO majorExportDAO = new MajorExportDAO(exportFilesList.get(0));
				if (exportFilesList.size() > 0) {
					// Export list anlegen (wenn vorhanden)
					for (int i = 1; i < exportFilesList.size(); i++) {
						final MinorExportDAO minorExportDAO = new MinorExportDAO(exportFilesList.get(i));
						majorExportDAO.addMinorExport(minorExportDAO);
					}
				}
				this.majorExports.add(majorExportDAO);
			}
		}
		Collections.sort(this.majorExports, lastModifiedComparator);

	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(final int column) {
		// The column index goes straight into the array, so a value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		return COLUMN_NAMES[column];
	}

	/**
	 * @return true/false
	 * @param node
	 *            Tree Node Object
	 * @param column
	 *            spaltenindex
	 */
	public boolean isCellEditable(final Object node, final int column) {
		return false;
	}

	@Override
	public boolean isLeaf(final Object node) {
		// Only minor exports are leaves; the root and the major exports can have children.
		if (node instanceof MinorExportDAO) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object getValueAt(final Object o, final int columnIndex) {
		// The root is a plain Object, not an ExportDAO, so all of its cells are empty strings.
		if (!(o instanceof ExportDAO)) {
			return "";
		}
		final ExportDAO dir = (ExportDAO) o;
		switch (columnIndex) {
		case COL_NAME:
			return dir.getName();
		case COL_DATE:
			return dir.getLastModified();
		case COL_SIZE:
			return dir.getFileSize();
		}
		return "";
	}

	@Override
	public Object getChild(final Object parent, final int index) {
		// The root's children are the entries of majorExports in list order, and a major's
		// children come from its own minor export list.
		if (parent instanceof MajorExportDAO) {
			return ((MajorExportDAO) parent).getMinorExorts().get(index);
		} else if (parent instanceof MinorExportDAO) {
			System.out.println("MINOR!");
			return null;
		} else {
			return this.majorExports.get(index);
		}
	}

	@Override
	public int getIndexOfChild(final Object parent, final Object child) {
		System.out.println("getIndexOfChild: " + parent + " - " + child);
		return 0;
	}

	@Override
	public int getChildCount(final Object parent) {
		// Counts follow the same layers as getChild: majors for the root, minors for a major, and
		// none for a minor.
		if (parent instanceof MajorExportDAO) {
			return ((MajorExportDAO) parent).getMinorExportCount();
		} else if (parent instanceof MinorExportDAO) {
			return 0;
		} else {
			return this.majorExports.size();
		}
	}

}

/*
 * Builds the same export tree as the other export table model, but as DefaultMutableTreeTableNode
 * objects whose user objects are the ExportDAOs. refresh() scans the export directory, makes a
 * major node from the oldest file of each subdirectory that holds files, and a minor child node
 * for each later file. It then hands the new root to setRoot so the view shows the new tree.
 * getValueAt and isLeaf read the DAO from each node, and the root, which has no user object, shows
 * empty cells.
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

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

public class ExportsTreeTableModel2 extends DefaultTreeTableModel {

	private static final ArrayList<String> COLUMN_NAMES;

	static {
		// The list order of the headers must match COL_NAME, COL_DATE and COL_SIZE, which
		// getValueAt uses as indexes.
		COLUMN_NAMES = new ArrayList<String>();
		COLUMN_NAMES.add(SwingFactory_HC.getInstance().createMessageNew(
				"filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='name']"));
		COLUMN_NAMES.add(SwingFactory_HC.getInstance().createMessageNew(
				"filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='date']"));
		COLUMN_NAMES.add(SwingFactory_HC.getInstance().createMessageNew(
				"filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='size']"));
	}

	public static final int COL_NAME = 0;

	public static final int COL_DATE = 1;

	public static final int COL_SIZE = 2;

	private DefaultMutableTreeTableNode rootNode;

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
	public ExportsTreeTableModel2() {
		super(new DefaultMutableTreeTableNode(), COLUMN_NAMES);
		// Keeps a typed reference to the current root; refresh() replaces it with a new node each
		// time.
		this.rootNode = (DefaultMutableTreeTableNode) this.getRoot();
		this.refresh();
	}

	/**
	 * @param aNode tree node (treetable)
	 * @return path to root node
	 */
	public TreeTableNode[] getPathToRoot(final TreeTableNode aNode) {
		ArrayList<TreeTableNode> treeNodesList;
		treeNodesList = new ArrayList<TreeTableNode>();
		TreeTableNode node;
		node = aNode;
		// Walks up the parent links and inserts each node at the front, so the result runs from
		// root down to aNode.
		while ((node != root) && (node != null)) {
			treeNodesList.add(0, node);
			node = node.getParent();
		}
		// If the walk ended at null without meeting root, aNode is not under the current root and
		// the returned path lacks the root.
		if (node == root) {
			treeNodesList.add(0, node);
		}
		return treeNodesList.toArray(new TreeTableNode[] {});
	}

	public void refresh() {
		// Building a new root node each time and passing it to setRoot at the end swaps the whole
		// tree in one step.
		this.rootNode = new DefaultMutableTreeTableNode();
		for (int i = 0; i < this.rootNode.getChildCount(); i++) {
			System.out.println("i = " + i);
			this.rootNode.remove(i);
		}

		SystemPreferences settings = SystemPreferences.getInstance();
		File f = settings.fa_getMusicLibraryExportDirectory();
		File[] files = f.listFiles(new FileFilter() {

			@Override
			public boolean accept(final File pathname) {
				return pathname.isDirectory();
			}

		});

		// listFiles returns null when the export path is not a readable directory, which is
		// treated as no exports.
		if (files == null) {
			files = new File[0];
		}
		final List<File> majorExportDirectoriesList = Arrays.asList(files);
		Collections.sort(majorExportDirectoriesList, lastModifiedComparator);
		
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
				// The comparator sorts by ascending lastModified, so index 0 is the oldest file,
				// which becomes the major export.
				Collections.sort(exportFilesList, lastModifiedComparator);
				Collections_HC.toString(exportFilesList);// DEBUG
				final MajorExportDAO majorExportDAO = new MajorExportDAO(exportFilesList.get(0));
				final DefaultMutableTreeTableNode majorNode = new DefaultMutableTreeTableNode(majorExportDAO);
				if (exportFilesList.size() > 0) {
					// Export list anlegen (wenn vorhanden)
					for (int i = 1; i < exportFilesList.size(); i++) {

						final MinorExportDAO minorExportDAO = new MinorExportDAO(exportFilesList.get(i));
						// Each minor is linked both to its DAO and as a tree node, so the DAO and
						// the node tree hold the same hierarchy.
						majorExportDAO.addMinorExport(minorExportDAO);
						final DefaultMutableTreeTableNode minorNode = new DefaultMutableTreeTableNode(minorExportDAO);
						majorNode.add(minorNode);
					}
				}
				// A major node is added only for directories that contain at least one file; empty
				// subdirectories leave no row.
				this.rootNode.add(majorNode);
			}
		}

		this.setRoot(this.rootNode);// Diese Zeile bewirkt das anzeigen der neuen Daten im UI!!!
	}

	@Override
	public Object getValueAt(final Object o, final int columnIndex) {
		final DefaultMutableTreeTableNode treeNode = (DefaultMutableTreeTableNode) o;
		// The root node has no user object, so every column of the root is an empty string.
		if (treeNode.getUserObject() == null) {
			return "";
		}
		// Any other user object must be an ExportDAO, or this cast throws ClassCastException.
		final ExportDAO dir = (ExportDAO) treeNode.getUserObject();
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

	/**
	 * Liefert true, wenn es ein minor export ist
	 * 
	 * @param node Tree Node Object
	 * @return true/false
	 */
	public boolean isLeaf(final Object node) {
		final DefaultMutableTreeTableNode treeNode = (DefaultMutableTreeTableNode) node;
		// The root, with no user object, is never a leaf.
		if (treeNode.getUserObject() == null) {
			return false;
		}
		final ExportDAO userObject = (ExportDAO) treeNode.getUserObject();
		if (userObject instanceof MinorExportDAO) {
			return true;
		} else {
			return false;
		}
	}
}

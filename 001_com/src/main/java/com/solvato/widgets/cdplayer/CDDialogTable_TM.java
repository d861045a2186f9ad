/*
 * Exposes the tracks of the owning dialog's cdInfo as a read-only table with three columns:
 * number, title and length. Each fireTableDataChanged fetches the track list again from the dialog
 * and sorts it with columnComparator. columnComparator applies the current sortComparator and
 * reverses the result when ascending is false. sortByColumn picks the comparator for the clicked
 * column, flips the direction and sorts again. HeaderRenderer wraps the header's renderer to show
 * an Arrow icon on the column given by sortColumn.
 */
package com.solvato.widgets.cdplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.filearchive.UMCDInfo;
import com.solvato.widgets.filearchive.UMCDTrack;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CDDialogTable_TM extends AbstractTableModel {

	public static final int COLUMN_NR = 0;
	public static final int COLUMN_TITLE = 1;
	public static final int COLUMN_LENGTH = 2;
	public static final int COLUMN_EXTRA = 4;

	protected PlayListTable playListTable;
	protected SwingFactory_HC swingFactory;
	private ArrayList<UMCDTrack> tracks;

	private Comparator<UMCDTrack> titleComparator, lengthComparator, trackNoComparator;
	private Comparator<UMCDTrack> sortComparator = trackNoComparator;
	private Comparator<UMCDTrack> columnComparator;
	private boolean ascending = true;
	private JTableHeader tableHeader;
	/**
	 * Model index of the column whose header shows the arrow; -1 shows none.
	 */
	private int sortColumn = 1;

	private CDDialog dialog;
	private String columnNrName;
	private String columnTitleName;
	private String columnLengthName;

	public CDDialogTable_TM(CDDialog cdDialog, PlayListTable playListTable) {
		dialog = cdDialog;
		swingFactory = UMSwingFactory_HC.getInstance();
		loadColumnNames();
		this.playListTable = playListTable;
		// Fills tracks before any row is asked for. While the dialog's cdInfo is still null, as
		// when CDDialogTable builds this model, it only sets an empty list and returns before
		// sorting, so the comparators are not needed yet.
		fireTableDataChanged();
		initComparators();
	}

	private void loadColumnNames() {
		columnNrName = swingFactory.createMessage("soundplayer/playlist/jlabel[@id='col_nr']");
		columnTitleName = swingFactory.createMessage("soundplayer/playlist/jlabel[@id='col_title']");
		columnLengthName = swingFactory.createMessage("soundplayer/playlist/jlabel[@id='col_length']");
	}

	private void initComparators() {

		columnComparator = new Comparator() {

			public int compareTracks(UMCDTrack file1, UMCDTrack file2) {
				// compare
				int comp = sortComparator.compare(file1, file2);
				// adjust for ascending
				if (!ascending) {
					// Descending just negates the result: track 2 against track 5 gives -1 from
					// trackNoComparator and 1 here, so 5 comes first.
					comp = -comp;
				}
				return comp;
			}

			@Override
			public int compare(Object o, Object o1) {
				return compareTracks((UMCDTrack) o, (UMCDTrack) o1);
			}
		};

		trackNoComparator = new Comparator() {

			public int compareTracks(UMCDTrack file0, UMCDTrack file1) {
				// Compares with relational operators rather than subtraction, so large track
				// numbers cannot overflow the result.
				if (file0.getTrackNo() > file1.getTrackNo()) {
					return 1;
				}
				if (file0.getTrackNo() < file1.getTrackNo()) {
					return -1;
				}
				return 0;
			}

			@Override
			public int compare(Object o, Object o1) {
				return compareTracks((UMCDTrack) o, (UMCDTrack) o1);
			}
		};

		titleComparator = new Comparator() {

			public int compareTracks(UMCDTrack file0, UMCDTrack file1) {
				String title0 = file0.getTitle();
				String title1 = file1.getTitle();
				// Ignores case, so "apple" sorts before "Banana".
				return title0.compareToIgnoreCase(title1);

			}

			@Override
			public int compare(Object o, Object o1) {
				return compareTracks((UMCDTrack) o, (UMCDTrack) o1);
			}
		};

		lengthComparator = new Comparator() {

			public int compareTracks(UMCDTrack file0, UMCDTrack file1) {
				if (file0.getLength() > file1.getLength()) {
					return 1;
				}
				if (file0.getLength() == file1.getLength()) {
					return 0;
				}
				return -1;
			}

			@Override
			public int compare(Object o, Object o1) {
				return compareTracks((UMCDTrack) o, (UMCDTrack) o1);
			}
		};

		// Reassigned here because the field initializer ran while trackNoComparator was still
		// null.
		sortComparator = trackNoComparator;
	}

	private void sortTracks() {
		// Sorts in place the list taken from cdInfo.getTracks; no copy is made here.
		Collections.sort(tracks, columnComparator);
	}

	// table model implementation

	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case COLUMN_NR:
			return String.class;
		case COLUMN_TITLE:
			return String.class;
		case COLUMN_LENGTH:
			return String.class;

		}
		// Every column, including unknown indexes, is reported as String.
		return String.class;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COLUMN_NR:
			return columnNrName;
		case COLUMN_TITLE:
			return columnTitleName;
		case COLUMN_LENGTH:
			return columnLengthName;
		}

		return "";
	}

	public UMCDTrack getTrack(int row) {
		// Rows past the end give null instead of throwing.
		if(row<tracks.size()){
			return tracks.get(row);
		}
		return null;
	}

	public int indexOfTrack(UMCDTrack file) {
		return tracks.indexOf(file);
	}

	@Override
	public int getRowCount() {

		return tracks.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		UMCDTrack file = getTrack(rowIndex);
		switch (columnIndex) {
		case COLUMN_NR:
			return file.getTrack();
		case COLUMN_TITLE:
			return file.getTitle();
		case COLUMN_LENGTH:
			return file.getFormattedLength();

		}
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	// Sorting implementation

	public void sortByColumn(TableColumn tableColumn) {
		if (tableColumn != null) {
			// Updates the arrow column and reloads the tracks before the comparator is switched
			// below.
			sortColumn = tableColumn.getModelIndex();
			fireTableDataChanged();
			if (tableHeader != null) {
				tableHeader.repaint();
			}
		} else {
			// A null column clears the arrow and returns before any comparator change.
			sortColumn = -1;
			fireTableDataChanged();
			if (tableHeader != null) {
				tableHeader.repaint();
			}
		}

		if (tableColumn == null) {
			return;
		}
		switch (tableColumn.getModelIndex()) {
		case COLUMN_NR:
			sortComparator = trackNoComparator;
			// ascending flips on every header click, even when another column was sorted before.
			// It starts true, so the first click sorts descending, e.g. titles from Z to A.
			ascending = !ascending;
			break;
		case COLUMN_TITLE:
			sortComparator = titleComparator;
			ascending = !ascending;
			break;
		case COLUMN_LENGTH:
			sortComparator = lengthComparator;
			ascending = !ascending;
			break;
		}

		// fireTableDataChanged then fetches and sorts once more before notifying listeners.
		sortTracks();
		fireTableDataChanged();
	}

	public void setTableHeader(JTableHeader header) {
		// Unwraps the previous header's HeaderRenderer, so the old header gets its plain renderer
		// back and a header passed in again is not wrapped twice.
		if (tableHeader != null) {
			// restore the original renderer of the previous header
			TableCellRenderer defaultRenderer = tableHeader.getDefaultRenderer();
			if (defaultRenderer instanceof CDDialogTable_TM.HeaderRenderer) {
				tableHeader.setDefaultRenderer(((CDDialogTable_TM.HeaderRenderer) defaultRenderer).delegate);
			}
		}
		this.tableHeader = header;
		if (tableHeader != null) {
			tableHeader.setDefaultRenderer(new CDDialogTable_TM.HeaderRenderer(tableHeader.getDefaultRenderer()));
		}
	}

	@Override
	public void fireTableDataChanged() {

		UMCDInfo cdInfo = dialog.getCdInfo();

		// Without a disc or a track list, an empty list is set and listeners are not notified.
		if (cdInfo == null) {
			tracks = new ArrayList<UMCDTrack>();
			return;
		}
		// Takes the dialog's current list each time, so a new cdInfo from readCDInfo or from CDDB
		// shows up on the next refresh.
		tracks = cdInfo.getTracks();
		if (tracks == null) {
			tracks = new ArrayList<UMCDTrack>();
			return;
		}
		sortTracks();
		super.fireTableDataChanged();
	}

	private ArrayList<UMCDTrack> createDummyTracks() {
		ArrayList<UMCDTrack> trks = new ArrayList<UMCDTrack>();
		UMCDTrack track1 = new UMCDTrack();
		track1.setTitle("Track1");
		UMCDTrack track2 = new UMCDTrack();
		track2.setTitle("Track2");
		UMCDTrack track3 = new UMCDTrack();
		track3.setTitle("Track3");

		trks.add(track1);
		trks.add(track2);
		trks.add(track3);
		return trks;
	}

	// header renderer which renders a little triangle too.

	private class HeaderRenderer implements TableCellRenderer {

		private TableCellRenderer delegate;

		public HeaderRenderer(TableCellRenderer tableCellRenderer) {
			super();
			this.delegate = tableCellRenderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The delegate draws the usual header; only the icon and the text position are
			// changed.
			Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (component instanceof JLabel) {
				JLabel label = (JLabel) component;
				label.setHorizontalTextPosition(SwingConstants.LEFT);
				// Converting to the model index keeps the arrow on the right column after columns
				// are dragged to new positions.
				int modelColumn = table.convertColumnIndexToModel(column);
				if (sortColumn == modelColumn) {
					// A new Arrow is sized to the label's font on each render.
					label.setIcon(new CDDialogTable_TM.Arrow(ascending, label.getFont().getSize()));
				} else {
					label.setIcon(null);
				}
			}
			return component;
		}
	}

	private static class Arrow implements Icon {

		private boolean ascending;
		private int size;

		public Arrow(boolean orderASC, int size) {
			ascending = orderASC;
			this.size = size;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color color = c == null ? Color.GRAY : c.getBackground();

			// size / 2 is integer division done before scaling by 0.8: a 12-point font gives 6 *
			// 0.8 = 4.8, truncated to dx = 4.
			int dx = (int) (size / 2 * Math.pow(0.8, 1.0));
			int dy = ascending ? dx : -dx;

			// Align icon (roughly) with font baseline.
			y = y + 5 * size / 6 + (ascending ? -dy : 0);
			// With size 12 and ascending, y moves down by 10 - 4 = 6 and dy = 4 puts the tip at
			// (2, 4), below the base from (0, 0) to (4, 0). Descending moves y by 10 and uses dy =
			// -4, so the tip is above the base.
			int shift = ascending ? 1 : -1;
			g.translate(x, y);

			// Right diagonal.
			g.setColor(color.darker());
			g.drawLine(dx / 2, dy, 0, 0);
			// Each diagonal is drawn twice, one pixel apart towards the tip, giving a line two
			// pixels thick.
			g.drawLine(dx / 2, dy + shift, 0, shift);

			// Left diagonal.
			g.setColor(color.brighter());
			g.drawLine(dx / 2, dy, dx, 0);
			g.drawLine(dx / 2, dy + shift, dx, shift);

			// Horizontal line.
			if (ascending) {
				g.setColor(color.darker().darker());
			} else {
				g.setColor(color.brighter().brighter());
			}
			g.drawLine(dx, 0, 0, 0);

			// Colour and origin are restored so later painting with g is not offset.
			g.setColor(color);
			g.translate(-x, -y);
		}

		@Override
		public int getIconWidth() {
			return size;
		}

		@Override
		public int getIconHeight() {
			return size;
		}
	}

}

/*
 * Extends JXTable with a row sorter that is rebuilt whenever the model changes, JIDE type-ahead
 * search, regex filtering and highlighting across several columns, and drag-and-drop helpers. Each
 * constructor ends in initUMJTable. It turns sorting on, installs the searchable, applies the
 * light colour scheme and puts its own drag listener ahead of the existing mouse listeners. On
 * macOS, sort changes are copied into table header client properties. setTableSearchEnabled builds
 * the filter, highlighter and predicate; highlightTable and setSearchColumns use them without null
 * checks, so it must run first. Nested classes paint stripes behind the transparent table and
 * stack a fixed-rows table under the header.
 */
package com.solvato.main.view.swingcomponents;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;
import com.solvato.ui.ColorBlender;
import com.solvato.ui.ImageLoader;
import com.solvato.util.HC_OS;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.TextPainter;
import org.jdesktop.swingx.table.TableColumnExt;

public class UMJTable extends JXTable {

	/**
	 * Each label renderer gets this margin from StripedTableHighlighter, which wraps the
	 * renderer's border with it.
	 */
	public static final Border marginBorder = BorderFactory.createEmptyBorder(0, 4, 0,
			4); //This border defines the left/right margin of each cell.

	/**
	 * Selectors for setSearchColumns. SEARCH_ALL_COLUMNS searches every column,
	 * SEARCH_ONLY_VISIBLE_COLUMNS skips hidden ones, and SEARCH_SPECIFIC_COLUMNS uses only the
	 * listed columns.
	 */
	public final static int SEARCH_ALL_COLUMNS = 0;
	public final static int SEARCH_ONLY_VISIBLE_COLUMNS = 1;
	public final static int SEARCH_SPECIFIC_COLUMNS = 2;

	public final static CellRendererPane CELL_RENDER_PANE = new CellRendererPane();

	/**
	 * fixMacOsCellRendererBorder picks from these colours for a cell's bottom and right lines, by
	 * whether the cell is selected and whether the table has focus.
	 */
	private static final Color MAC_FOCUSED_SELECTED_CELL_HORIZONTAL_LINE_COLOR = new Color(0x7DAAEA);
	private static final Color MAC_UNFOCUSED_SELECTED_CELL_HORIZONTAL_LINE_COLOR = new Color(0xE0E0E0);
	private static final Color MAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR = new Color(0xC0C0C0);
	private static final Color MAC_FOCUSED_UNSELECTED_VERTICAL_LINE_COLOR = new Color(0xD9D9D9);
	private static final Color MAC_FOCUSED_SELECTED_VERTICAL_LINE_COLOR = new Color(0x346DBE);
	private static final Color MAC_UNFOCUSED_UNSELECTED_VERTICAL_LINE_COLOR = new Color(0xD9D9D9);
	private static final Color MAC_UNFOCUSED_SELECTED_VERTICAL_LINE_COLOR = new Color(0xACACAC);

	/**
	 * highlightTable compiles this constant instead of a keyword-derived regex when the search
	 * text is empty, so the predicate always holds a compiled pattern.
	 */
	private final static String nullPattern = "e39cdk3i30dfdfv";

	/**
	 * These static defaults are shared by all tables. setDarkMode(false) applies the two
	 * background colours. initUMJTable sets the grid colour from tableGridColor, but setDarkMode
	 * replaces it a few steps later.
	 */
	public static Color tableBackgroundColor2 = new Color(0xF4F7FB);
	public static Color tableBackgroundColor1 = Color.white;
	public static Color tableGridColor = Color.red;

	/**
	 * This flag is static, so it affects every table. When true, both selectRow overloads also
	 * request focus after changing the selection.
	 */
	public static boolean requestFocusWhenSelectingRow = true;

	private static TextPainter dndTextPainter;

	static {
		dndTextPainter = new TextPainter();
		dndTextPainter.setFillPaint(Color.red);
		dndTextPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
	}

	protected boolean isLoading = false;
	/**
	 * makeSearchable installs this searchable, and each call to makeSearchable replaces it.
	 * setUseLiveSearch(false) uninstalls it but keeps the reference.
	 */
	protected TableSearchable mySearchable;
	/**
	 * initUMJTable reads this once during construction. After that, only setUseLiveSearch installs
	 * or removes the searchable.
	 */
	protected boolean useLiveSearch = true;
	/**
	 * makeSearchable copies this label into the searchable, so it only takes effect if it is set
	 * before the next makeSearchable call.
	 */
	protected String liveSearchSearchLabel = null;
	private boolean useStrippedBackground = false;
	private FixedRowsTable fixedTable;
	/**
	 * setFixedRowsCellRenderer keeps renderers here, keyed by column class, while no fixed table
	 * exists.
	 */
	private HashMap<Class, TableCellRenderer> fixedTableCellRenderer = new HashMap<>(1);
	/**
	 * Second stripe colour, taken by StripedViewport for even row indices. It starts from the
	 * look-and-feel value and is replaced by setDarkMode and setBackground.
	 */
	private Color background2 = UIManager.getColor("Table.alternateBackground.2");
	private MultiColumnPatternFilter patternFilter;
	private ColorHighlighter patternHighlighter;
	private MultiColumnPatternPredicate highlightPredicate;
	private Color highlightForeground = Color.red;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * paintComponent draws a marker line along the top edge of this view row. Values of 0 or below
	 * draw nothing.
	 */
	private int dndRow;
	private int fixedRows = 0;
	private boolean darkMode = false;
	/**
	 * The drag listener sets this point on mouse press and clears it on release. While it is
	 * non-null, changeSelection accepts only the row under this point.
	 */
	private Point dndStartPoint = null;
	private SearchType searchType = SearchType.SEARCH_TYPE_FILTER;
	private boolean tableSearchEnabled;
	/**
	 * Set while the searchable handles any key other than F2. During that time isCellEditable
	 * returns false, so typed characters do not start an editor.
	 */
	boolean blockCellEditing = false;
	/**
	 * createTableRowSorter sets this sorter. resetRowSorter removes the sorter from the table but
	 * does not clear this field.
	 */
	private DefaultRowSorter tableRowSorter;

	public UMJTable() {
		super();

		initUMJTable();
	}

	/**
	 * The fixed-row count is stored before initUMJTable runs. In this class, only
	 * containsFixedRows reads it.
	 */
	public UMJTable(int fixedRows) {
		super();

		this.fixedRows = fixedRows;

		initUMJTable();
	}

	public UMJTable(TableModel tableModel) {
		super(tableModel);

		initUMJTable();
	}

	public UMJTable(TableModel dm, int fixedRows) {
		super(dm);

		this.fixedRows = fixedRows;

		initUMJTable();
	}

	/**
	 * Every model replacement builds a fresh TableRowSorter for the new model when sorting is on.
	 * Comparators set through setTableSortComparator are then lost and must be set again.
	 */
	@Override
	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
		createTableRowSorter();
	}

	private void initUMJTable() {
		// This calls the setSortable override below, which creates the row sorter and attaches its
		// listener.
		setSortable(true);

		TableModel tm = getModel();

		setColumnControlVisible(true);

		// useLiveSearch defaults to true, so every newly built table gets a searchable.
		if (useLiveSearch)
			makeSearchable();

		// The table is transparent so that a StripedViewport behind it can show its stripes and
		// grid lines.
		setOpaque(false);
		setGridColor(UMJTable.tableGridColor);
		// With zero spacing and only vertical grid lines enabled, cells touch horizontally and
		// rows are split only by the stripes.
		setIntercellSpacing(new Dimension(0, 0));
		setShowGrid(false, true);
		setRolloverEnabled(false);

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Applies the light colour scheme, which also overrides the grid colour set a few lines
		// above.
		setDarkMode(false);

		// This must run after the superclass has registered its mouse listeners, because it
		// reorders them.
		useOptimzedDnd();

		// Row height follows the font: the height of a sample string plus 6 pixels. For example, a
		// font whose bounds are 15 pixels high gives 21-pixel rows.
		addPropertyChangeListener("font", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				FontMetrics fm = getFontMetrics(getFont());
				final int rowHeight = fm.getHeight();
				final int h = (int)getFontMetrics(getFont()).getStringBounds("TEST", getGraphics()).getHeight();
				setRowHeight(h + 6);
			}
		});
	}

	/**
	 * colModelIndex is a model column index, but it is checked against getColumnCount(). Both
	 * failure cases throw a plain checked Exception with a short message.
	 */
	public void setTableSortComparator(int colModelIndex, Comparator comp) throws Exception {
		if (tableRowSorter != null) {
			if (colModelIndex >= getColumnCount()) {
				throw new Exception("column not found");
			} else {
				tableRowSorter.setComparator(colModelIndex, comp);
			}
		} else {
			throw new Exception("no TableRowSorter available");
		}
	}

	/**
	 * The sorter is only built when sorting is enabled; otherwise the existing sorter is detached.
	 * The listener reads only the primary (first) sort key. If that column's extension is
	 * sortable, the header properties are refreshed on every platform. If it is not, the header's
	 * sort direction is cleared, on macOS only.
	 */
	private void createTableRowSorter() {
		if (isSortable()) {
			tableRowSorter = new TableRowSorter<TableModel>(getModel());
			setRowSorter(tableRowSorter);
			//setup for mac
			tableRowSorter.addRowSorterListener(new RowSorterListener() {

				@Override
				public void sorterChanged(RowSorterEvent e) {
					if (e.getSource().getSortKeys() != null) {
						if (e.getSource().getSortKeys().size() > 0) {
							final RowSorter.SortKey column = (RowSorter.SortKey)e.getSource().getSortKeys().get(0);
							final TableColumnExt columnExtFromModelIndex = getColumnExtFromModelIndex(column.getColumn());
							if (columnExtFromModelIndex.isSortable()) {
								refreshSortIconForMac(convertColumnIndexToView(column.getColumn()), column.getSortOrder());
							} else {
								if (HC_OS.isMacOSX()) {
									_resetRowSorterVisualisationOnMac();
								}
							}
						}
					}
				}
			});

		} else {
			resetRowSorter();
		}
	}

	/**
	 * Same setup as createTableRowSorter, except that the listener refreshes the header properties
	 * whatever the column's sortable flag is.
	 */
	private void createTableRowSorter_() {
		if (isSortable()) {
			tableRowSorter = new TableRowSorter<TableModel>(getModel());
			setRowSorter(tableRowSorter);
			//setup for mac
			tableRowSorter.addRowSorterListener(new RowSorterListener() {

				@Override
				public void sorterChanged(RowSorterEvent e) {
					if (e.getSource().getSortKeys() != null) {
						if (e.getSource().getSortKeys().size() > 0) {
							final RowSorter.SortKey column = (RowSorter.SortKey)e.getSource().getSortKeys().get(0);
							refreshSortIconForMac(convertColumnIndexToView(column.getColumn()), column.getSortOrder());
						}
					}
				}
			});

		} else {
			resetRowSorter();
		}
	}

	/**
	 * Each call with true builds a new sorter and attaches a new listener. A call with false
	 * removes the sorter from the table and clears the header sort direction.
	 */
	@Override
	public void setSortable(boolean sortable) {
		super.setSortable(sortable);
		if (sortable) {
			createTableRowSorter();
		} else {
			resetRowSorter();
		}
	}

	private void resetRowSorter() {
		setRowSorter(null);
		_resetRowSorterVisualisationOnMac();
	}

	/**
	 * The cast assumes a JXTableHeader. Setting the "JTableHeader.sortDirection" client property
	 * to an empty string clears the header's sort-direction hint.
	 */
	void _resetRowSorterVisualisationOnMac() {
		JXTableHeader tableHeader = (JXTableHeader)getTableHeader();
		if (tableHeader != null) {
			tableHeader.putClientProperty("JTableHeader.sortDirection", "");
		}
	}

	public DefaultRowSorter getTableRowSorter() {
		return tableRowSorter;
	}

	/**
	 * The column model listener is added only on the first call and is bound to the column model
	 * in use at that moment. Later calls uninstall the previous searchable before building the new
	 * one.
	 */
	protected void makeSearchable() {
		if (mySearchable == null) {
			getColumnModel().addColumnModelListener(new TableColumnModelListener() {
				@Override
				public void columnAdded(TableColumnModelEvent e) {
					setSearchColumnIndices();
				}

				@Override
				public void columnRemoved(TableColumnModelEvent e) {
					setSearchColumnIndices();
				}

				@Override
				public void columnMoved(TableColumnModelEvent e) {
				}

				@Override
				public void columnMarginChanged(ChangeEvent e) {
				}

				@Override
				public void columnSelectionChanged(ListSelectionEvent e) {
				}
			});
		} else {
			SearchableUtils.uninstallSearchable(mySearchable);
		}
		mySearchable = new TableSearchable(this) {
			@Override
			protected Object getElementAt(int index) {
				// Index mapping depends on the selection mode. With column selection, the index is
				// a column in the main row. With row selection, it is a row in the main column.
				// Otherwise cells are numbered row by row: with 4 columns, index 10 is row 2,
				// column 2.
				JTable table = (JTable)_component;
				// index is the index of object in Collection. we need to translate to row/col
				if (isColumnSelectionAllowed(table)) {
					return getValueAt(table, getMainIndex(), index);
				} else if (isRowSelectionAllowed(table)) {
					return getValueAt(table, index, getMainIndex());
				} else {
					if (isSearchSelectedRows()) {
						int columnIndex = index % table.getColumnCount();
						boolean doNotSearch = true;
						for (int i1 : getSearchColumnIndices()) {
							if (i1 == columnIndex) {
								doNotSearch = false;
							}
						}
						// When only selected rows are searched, cells in columns outside the
						// search column indices return null, so the search skips them.
						if (doNotSearch) {
							return null;
						}
						int rowIndex = index / table.getColumnCount();
						return getValueAt(table, rowIndex, columnIndex);
					} else {
						int columnIndex = index % table.getColumnCount();
						int rowIndex = index / table.getColumnCount();
						return getValueAt(table, rowIndex, columnIndex);
					}
				}
			}

			@Override
			protected void keyTypedOrPressed(KeyEvent keyEvent) {
				// Only F2 may still start editing while the searchable handles the key. The flag
				// is cleared again after super runs.
				blockCellEditing = keyEvent.getKeyCode() != KeyEvent.VK_F2;

				// F3 jumps to the next match of the current search text and selects it.
				if (keyEvent.getKeyCode() == KeyEvent.VK_F3) {
					String s = mySearchable.getSearchingText();
					int nextPos = findNext(s);
					setSelectedIndex(nextPos, false);
				}

				super.keyTypedOrPressed(keyEvent);
				blockCellEditing = false;
			}
		};
		// The searchable ignores case, accepts wildcards and waits 5 ms after typing before
		// searching.
		mySearchable.setCaseSensitive(false);
		mySearchable.setWildcardEnabled(true);
		if (liveSearchSearchLabel != null) {
			mySearchable.setSearchLabel(liveSearchSearchLabel);
		}
		mySearchable.setRepeats(true);
		mySearchable.setSearchingDelay(5);
		setSearchColumnIndices();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// dont make editable when we're doing a live search (for example typing "*" would result in starting cell editing which is unwanted behaviour)
		if (!blockCellEditing) {
			return super.isCellEditable(row, column);
		} else {
			return false;
		}
	}

	/**
	 * For each column returned by getColumns(), its model index is converted to a view index, and
	 * the searchable is limited to those positions. mySearchable must already exist, since it is
	 * dereferenced without a check.
	 */
	protected void setSearchColumnIndices() {
		List<TableColumn> cols = getColumns();
		int[] colIndex = new int[cols.size()];
		int i = 0;
		for (TableColumn column : cols) {
			TableColumnExt colExt = (TableColumnExt)column;
			colIndex[i] = this.convertColumnIndexToView(colExt.getModelIndex());
			i++;
		}
		mySearchable.setSearchColumnIndices(colIndex);
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// setDarkMode calls setBackground before setBackground2, so in that path the value
		// computed here is replaced straight away.
		background2 = ColorBlender.blendColors(getBackground(), getBackground());
	}

	/**
	 * Registers the drag listener before the existing listeners. Mouse listeners are notified in
	 * the order they were added, so the press point is recorded before the UI's own handler calls
	 * changeSelection. Existing mouse listeners are removed and re-added; motion listeners are
	 * left in place.
	 */
	private void useOptimzedDnd() {
		MouseListener[] mouseListeners = this.getMouseListeners();
		for (MouseListener ml : mouseListeners) {
			this.removeMouseListener(ml);
		}

		MouseInputAdapter dndML = new MouseInputAdapter() {

			@Override
			public void mouseDragged(MouseEvent e) {
				// A drag is exported as a move only when dragging is enabled and the selection
				// mode allows multiple intervals.
				if (getDragEnabled() && getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
					getTransferHandler().exportAsDrag(UMJTable.this, e, TransferHandler.MOVE);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				setDndStartPoint(e.getPoint());
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				setDndStartPoint(null);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
				//reset dndStartPoint when leaving table
				if (!HC_OS.isMacOSX()) {
					// On macOS the start point survives the pointer leaving the table and is
					// cleared only on release.
					setDndStartPoint(null);
					super.mouseExited(e);
				}
			}
		};

		this.addMouseMotionListener(dndML);
		this.addMouseListener(dndML);

		for (MouseListener m : mouseListeners) {
			this.addMouseListener(m);
		}
	}

	public void setDndStartPoint(Point point) {
		dndStartPoint = point;
	}

	public Color getBackground2() {
		return background2;
	}

	public void setBackground2(Color color) {
		background2 = color;
	}

	public int getDndRow() {
		return dndRow;
	}

	public void setDndRow(int row) {
		dndRow = row;
		// Repaints so that the drop marker line moves to the new row.
		repaint();
	}

	public Color getHighlightForeground() {
		return highlightForeground;
	}

	public void setHighlightForeground(Color highlightForeground) {
		this.highlightForeground = highlightForeground;
		// If a highlighter already exists it is updated now. Otherwise createSearchTypes picks up
		// the colour when it builds one.
		if (patternHighlighter != null) {
			patternHighlighter.setForeground(highlightForeground);
		}
	}

	public MultiColumnPatternPredicate getHighlightPredicate() {
		return highlightPredicate;
	}

	public void setHighlightPredicate(MultiColumnPatternPredicate highlightPredicate) {
		this.highlightPredicate = highlightPredicate;
	}

	public String getLiveSearchSearchLabel() {
		return liveSearchSearchLabel;
	}

	public void setLiveSearchSearchLabel(String liveSearchSearchLabel) {
		this.liveSearchSearchLabel = liveSearchSearchLabel;
	}

	public TableSearchable getMySearchable() {
		return mySearchable;
	}

	public MultiColumnPatternFilter getPatternFilter() {
		return patternFilter;
	}

	public void setPatternFilter(MultiColumnPatternFilter patternFilter) {
		// The filter is bound to this table and enabled immediately. A null argument fails here.
		this.patternFilter = patternFilter;
		patternFilter.setTable(this);
		patternFilter.setEnabled(true);
	}

	public ColorHighlighter getPatternHighlighter() {
		return patternHighlighter;
	}

	/**
	 * This overload takes a filter and stores it exactly as setPatternFilter does. The highlighter
	 * field is not changed.
	 */
	public void setPatternHighlighter(MultiColumnPatternFilter patternFilter) {
		this.patternFilter = patternFilter;
		patternFilter.setTable(this);
		patternFilter.setEnabled(true);
	}

	public void setPatternHighlighter(ColorHighlighter patternHighlighter) {
		this.patternHighlighter = patternHighlighter;
	}

	public boolean isDarkMode() {
		return darkMode;
	}

	public void setDarkMode(boolean darkMode) {
		// Both schemes take selection colours from the look and feel. setBackground runs before
		// setBackground2 so the explicit stripe colour wins.
		this.darkMode = darkMode;
		if (darkMode) {
			setBackground(new Color(0x2c2c2c));
			setBackground2(new Color(0x2e2e2e));
			setForeground(new Color(0xe6e6e6));
			setGridColor(new Color(0x4d4d4d));
			setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
			setSelectionForeground(UIManager.getColor("Table.selectionForeground"));
		} else {
			setBackground(tableBackgroundColor1);
			setBackground2(tableBackgroundColor2);
			setForeground(Color.black);
			setGridColor(new Color(0xD9D9D9));
			setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
			setSelectionForeground(UIManager.getColor("Table.selectionForeground"));
		}
	}

	public boolean isUseLiveSearch() {
		return useLiveSearch;
	}

	/**
	 * Enabling rebuilds the searchable and stops keystrokes from starting an editor, so F2 is
	 * needed to edit. Disabling uninstalls the searchable and lets typing start editing again.
	 */
	public void setUseLiveSearch(boolean useLiveSearch) {
		this.useLiveSearch = useLiveSearch;
		if (this.useLiveSearch) {
			makeSearchable();
			//use F2 to go into editing mode
			setAutoStartEditOnKeyStroke(false);
		} else {
			if (mySearchable != null) {
				SearchableUtils.uninstallSearchable(mySearchable);
			}
			//allow editing on starting typing with keyboard
			setAutoStartEditOnKeyStroke(true);
		}
	}

	public boolean isUseStrippedBackground() {
		return useStrippedBackground;
	}

	public void setUseStrippedBackground(boolean useStrippedBackground) {
		this.useStrippedBackground = useStrippedBackground;
	}

	public boolean isTableSearchEnabled() {
		return tableSearchEnabled;
	}

	/**
	 * Each call, with true or false, builds a new filter, highlighter and predicate. Any earlier
	 * ones are discarded, including a filter from setPatternFilter and column choices made with
	 * setSearchColumns.
	 */
	public void setTableSearchEnabled(boolean enable) {
		tableSearchEnabled = enable;
		createSearchTypes();
		createHightlightPredicate();
	}

	/**
	 * Does nothing until search is enabled and a filter exists. The keyword becomes a
	 * case-insensitive regex through getPattern.
	 */
	public void filterTable(String search) {
		if (patternFilter != null && isTableSearchEnabled()) {
			patternFilter.setPattern(getPattern(search), Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		}
	}

	private String getPattern(String keyword) {
		// Only "*" is translated; every other character of the keyword goes into the regex as it
		// is. The match must start at the beginning of the text or after whitespace. Example:
		// "ro*k" becomes "(^|(\s+))ro.*k.*", which matches "Hard Rock". A keyword that does not
		// form a valid pattern is matched literally, apart from "*".
		String s = keyword.replace("*", ".*");
		String regex = "(^|(\\s+))" + s + ".*";
		try {
			Pattern.compile(regex);
		} catch (PatternSyntaxException e) {
			// Pattern.quote encloses the keyword in a quoted section. Each "*" then closes that
			// section, adds ".*" and reopens it. Example: "a(*" becomes "(^|(\s+))\Qa(\E.*\Q\E.*",
			// which matches a literal "a(" followed by anything.
			regex = "(^|(\\s+))" + Pattern.quote(keyword).replace("*", "\\E.*\\Q") + ".*";
		}
		return regex;
	}

	/**
	 * The model must be an AbstractTableModel; otherwise the cast fails.
	 */
	public void fireTableDataChanged() {
		getTableModel().fireTableDataChanged();
	}

	/**
	 * z marks a selected cell. Selected cells get a coloured 1-pixel bottom line, and other cells
	 * get an empty 1-pixel bottom inset so every cell keeps the same height. When vertical lines
	 * are shown, a 1-pixel right line is added in a colour chosen by selection and focus.
	 */
	private void fixMacOsCellRendererBorder(JComponent renderer, boolean z, boolean focused) {
		Border border = null;
		if (z) {
			border = BorderFactory.createMatteBorder(0, 0, 1, 0, focused ? MAC_FOCUSED_SELECTED_CELL_HORIZONTAL_LINE_COLOR : MAC_UNFOCUSED_SELECTED_CELL_HORIZONTAL_LINE_COLOR);
		} else {
			border = BorderFactory.createEmptyBorder(0, 0, 1, 0);
		}

		if (getShowVerticalLines() == true) {
			Border verticalBorder;
			Color verticalLineColor = null;
			if (focused) {
				verticalLineColor = z ? MAC_FOCUSED_SELECTED_VERTICAL_LINE_COLOR : MAC_FOCUSED_UNSELECTED_VERTICAL_LINE_COLOR;
			} else {
				verticalLineColor = z ? MAC_UNFOCUSED_SELECTED_VERTICAL_LINE_COLOR : MAC_UNFOCUSED_UNSELECTED_VERTICAL_LINE_COLOR;
			}

			verticalBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, verticalLineColor);
			border = BorderFactory.createCompoundBorder(border, verticalBorder);
		}

		renderer.setBorder(border);
	}

	public TableColumnExt getColumnExtFromModelIndex(String headerValue) {
		return getColumnExt(headerValue);
	}

	/**
	 * Scans every column, hidden ones included, and returns the first whose model index matches,
	 * or null if none does.
	 */
	public TableColumnExt getColumnExtFromModelIndex(int modelIndex) {
		List<?> columns = getColumns(true);
		for (Object column : columns) {
			TableColumn col = (TableColumn)column;
			if (col.getModelIndex() == modelIndex) {
				return (TableColumnExt)col;
			}
		}
		return null;
	}

	/**
	 * Goes through the view index instead, so it returns null for hidden columns, where the view
	 * index is -1, and for model indices at or beyond the full column count. It also prints both
	 * indices to standard output.
	 */
	public TableColumnExt getColumnExtFromModelIndex2(int modelIndex) {
		final int allColCount = getColumnCount(true);
		final int visibleColCount = getColumnCount(false);
		if (modelIndex < allColCount) {
			int viewIndex = convertColumnIndexToView(modelIndex);
			System.out.println("MODEL-INDEX IST: " + modelIndex + " getColumnCount(SEARCH_ALL): " + allColCount);

			System.out.println("VIEW-INDEX IST: " + viewIndex + " getColumnCount(NUR VISIBLE): " + visibleColCount);
			if (viewIndex < 0 || viewIndex >= visibleColCount) {
				return null;
			} else {
				return getColumnExt(viewIndex);
			}
		}
		return null;
	}

	/**
	 * Example with 5 rows and row 4: wrap gives 0, stopOnEnd gives 4, and neither gives -1. Row -1
	 * with wrap and stopOnEnd both false returns -1 at once. In an empty table, stopOnEnd without
	 * wrap gives -1.
	 */
	public int getNextRow(int row, boolean wrap, boolean stopOnEnd) {
		if (!stopOnEnd && row == -1 && !wrap) {
			return -1;
		}
		int rv = row + 1;
		int rowCount = getRowCount();
		if (rv > rowCount - 1) {
			if (wrap) {
				rv = 0;
			} else if (stopOnEnd) {
				rv = rowCount - 1;
			} else {
				rv = -1;
			}
		}
		return rv;
	}

	/**
	 * Example with 5 rows and row 0: wrap gives 4, otherwise 0. In an empty table, wrap gives -1.
	 */
	public int getPreviousRow(int row, boolean wrap) {
		int rv = row - 1;
		if (rv < 0) {
			if (wrap) {
				rv = getRowCount() - 1;
			} else {
				rv = 0;
			}
		}
		return rv;
	}

	public int getSelectedColumnModel() {
		int col = getSelectedColumn();
		return convertColumnIndexToModel(col);
	}

	public int getSelectedRowModel() {
		// With no selection the row is -1. The convertRowIndexToModel override below turns any
		// failed conversion into -1.
		int row = getSelectedRow();
		return convertRowIndexToModel(row);
	}

	@Override
	public int getSelectedRow() {
		if (!containsFixedRows()) {
			return super.getSelectedRow();
		} else {
			return super.getSelectedRow();
		}
	}

	public boolean containsFixedRows() {
		if (fixedRows > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any exception thrown during conversion, such as a view row outside the sorter's range, is
	 * returned as -1 instead of being thrown.
	 */
	@Override
	public int convertRowIndexToModel(int i) {
		try {
			return super.convertRowIndexToModel(i);
		} catch (Exception e) {
			return -1;
		}
	}

	protected AbstractTableModel getTableModel() {
		return (AbstractTableModel)getModel();
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		// Returning null turns off cell tooltips for the whole table.
		return null;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return super.getValueAt(row, column);
	}

	/**
	 * Uses the same regex as filterTable. The highlighter field and the predicate must already
	 * exist, and the colouring shows only after useSearchHighlighter(true) has added the
	 * highlighter. A null text fails at the equals call.
	 */
	public void highlightTable(String text) {
		Pattern p;
		if (!text.equals("")) {
			p = Pattern.compile(getPattern(text), Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		} else {
			p = Pattern.compile(nullPattern, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		}

		highlightPredicate.setPattern(p);
		patternHighlighter.setHighlightPredicate(highlightPredicate);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D)g;
		// Draws a red line across the full width at the top edge of the drop row, using that row's
		// cell rectangle for the y offset.
		if (dndRow > 0) {
			g2d.setColor(Color.red);
			final Rectangle rect = getCellRect(dndRow, 0, true);
			g2d.translate(0, rect.y);
			g2d.drawLine(0, 0, getWidth(), 0);
			g2d.translate(0, -rect.y);
			g2d.dispose();
		}
	}

	/**
	 * Copies JXTable's current sorted column and its order into the header properties. Nothing
	 * happens when no column is sorted.
	 */
	protected void refreshSortIconForMac() {
		TableColumn tc = getSortedColumn();
		if (tc != null) {
			refreshSortIconForMac(convertColumnIndexToView(tc.getModelIndex()), getSortOrder(tc.getModelIndex()));
		}
	}

	/**
	 * Works only with a DefaultTableModel. The first selected view row (0 if none) is remembered
	 * before the removal and selected again afterwards. selectRow clamps it if the table has
	 * become shorter.
	 */
	public void removeRow(int viewIndex) {
		if (!(this.getModel() instanceof DefaultTableModel)) {
			System.out.println("method only works for DefaultTableModel");
			return;
		}

		int sr = 0;
		int[] selectedRows = getSelectedRows();
		if (selectedRows.length > 0) {
			sr = selectedRows[0];
		}

		((DefaultTableModel)this.getModel()).removeRow(convertRowIndexToModel(viewIndex));
		selectRow(sr);
	}

	/**
	 * Example with 8 rows: -5 becomes 0 and 10 becomes 7. The currently selected column is kept.
	 */
	public void selectRow(int rowViewIndex) {
		if (rowViewIndex < 0) {
			rowViewIndex = 0;
		} else if (rowViewIndex >= getRowCount()) {
			rowViewIndex = getRowCount() - 1;
		}
		changeSelection(rowViewIndex, getSelectedColumn(), false, false);
		if (requestFocusWhenSelectingRow) {
			requestFocus(true);
		}
	}

	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		// while a drag is in progress only the row where the drag started may be selected
		int row = -1;
		if (dndStartPoint != null) {
			row = rowAtPoint(dndStartPoint);
		}
		// A row index at or beyond the row count is ignored. Example: a drag that starts on row 3
		// ignores requests for rows 4 and 5, so dragging does not extend the selection.
		if (dndStartPoint == null || rowIndex == row) {
			if (rowIndex < getRowCount()) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
			}
		}
	}

	public void removeSelectedRows() {
		if (!(this.getModel() instanceof DefaultTableModel)) {
			System.out.println("UMJTable: method only works for DefaultTableModel");
			return;
		}
		int counter = 0;
		final int[] rows = getSelectedRows();
		// Selected view rows are converted to model rows and sorted ascending, and each removal
		// shifts later rows up by one. Subtracting the count already removed compensates.
		// Example: {2, 5, 7} removes 2, then 4, then 5.
		final int[] modelRows = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			modelRows[i] = convertRowIndexToModel(rows[i]);
		}
		Arrays.sort(modelRows);
		for (Integer r : modelRows) {
			((DefaultTableModel)this.getModel()).removeRow(r - counter);
			counter++;
		}
		// Selection afterwards goes to the position of the first removed row, or to the last row
		// if that position no longer exists.
		if (rows.length > 0 && getRowCount() > 0) {
			final int sel = Math.min(rows[0], getRowCount() - 1);
			setRowSelectionInterval(sel, sel);
		}
	}

	@Override
	public int[] getSelectedRows() {
		if (!containsFixedRows()) {
			return super.getSelectedRows();
		} else {
			return super.getSelectedRows();
		}
	}

	public void selectFirstRow() {
		selectRow(0);
	}

	/**
	 * In an empty table this passes -1, which selectRow clamps to 0.
	 */
	public void selectLastRow() {
		selectRow(getRowCount() - 1);
	}

	public void selectNextRow() {
		selectNextRow(true);
	}

	public void selectNextRow(boolean wrapAutomatically) {
		// With no selection, getSelectedRow returns -1, so the first row is chosen. At the last
		// row, the index either wraps to 0 or stays on the last row.
		int next_row_index = getSelectedRow() + 1;
		if (next_row_index >= getRowCount()) {
			if (!wrapAutomatically) {
				next_row_index = getRowCount() - 1;
			} else {
				next_row_index = 0;
			}
		} else if (next_row_index < 0) {
			if (wrapAutomatically) {
				next_row_index = getRowCount() - 1;
			} else {
				next_row_index = 0;
			}
		}

		clearSelection();
		selectRow(next_row_index);
	}

	public void selectPreviousRow() {
		selectPreviousRow(true);
	}

	public void selectPreviousRow(boolean wrapAutomatically) {
		// With row 0 selected, or no selection (giving -2), the index wraps to the last row or
		// clamps to 0.
		int row_index = getSelectedRow() - 1;
		if (row_index >= getRowCount()) {
			if (!wrapAutomatically) {
				row_index = getRowCount() - 1;
			} else {
				row_index = 0;
			}
		} else if (row_index < 0) {
			if (wrapAutomatically) {
				row_index = getRowCount() - 1;
			} else {
				row_index = 0;
			}
		}

		clearSelection();
		selectRow(row_index);
	}

	public void selectRow(int rowViewIndex, boolean select) {
		ListSelectionModel rsm = getSelectionModel();
		if (rowViewIndex < this.getRowCount()) {
			// Selecting calls changeSelection with toggle set, which flips the row's state, so a
			// row that is already selected becomes deselected. Deselecting removes only that row's
			// interval.
			if (select) {
				changeSelection(rowViewIndex, getSelectedColumn(), true, false);
			} else {
				rsm.removeSelectionInterval(rowViewIndex, rowViewIndex);
			}
			if (requestFocusWhenSelectingRow) {
				requestFocus(true);
			}
		}
	}

	/**
	 * The installed renderer takes its value from the model at the same column but at the view row
	 * plus 2, ignoring the value JTable passes in. The model must be a MultiTableModel.
	 */
	public void setDefaultRenderer_(Class<?> columnClass, final TableCellRenderer renderer) {
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
				final Object value = ((MultiTableModel)UMJTable.this.getModel()).getValueAt(row + 2, column);
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};
		super.setDefaultRenderer(columnClass, dtcr);
	}

	public void setFixedRowsCellRenderer(Class<Object> objectClass, DefaultTableCellRenderer cr) {
		// If no fixed table exists yet, the renderer is kept in the map, keyed by class, until one
		// does.
		if (fixedTable != null) {
			fixedTable.setDefaultRenderer(objectClass, cr);
		} else {
			fixedTableCellRenderer.put(objectClass, cr);
		}
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
		repaint();
	}

	// MULTI-COLUMN-SEARCH

	public void setSearchColumns(int searchColumnType, Integer... searchColumns) {
		// The predicate is created on demand here, but the filter is not, so setTableSearchEnabled
		// or setPatternFilter must have run first. The filter and the predicate are always given
		// the same column choice. SEARCH_SPECIFIC_COLUMNS with null columns, or an unknown
		// selector, changes nothing.
		if (highlightPredicate == null) {
			createHightlightPredicate();
		}
		if (searchColumnType == SEARCH_ALL_COLUMNS) {
			patternFilter.setFilterOnlyVisibleColumns(false);
			patternFilter.setFilterCols(null);

			highlightPredicate.setSearchColumnsType(MultiColumnPatternPredicate.SEARCH_ALL);
			highlightPredicate.setTestColumns(null);

		} else if (searchColumnType == SEARCH_ONLY_VISIBLE_COLUMNS) {
			patternFilter.setFilterOnlyVisibleColumns(true);
			patternFilter.setFilterCols(null);

			highlightPredicate.setSearchColumnsType(MultiColumnPatternPredicate.SEARCH_ONLY_VISIBLE_COLS);
			highlightPredicate.setTestColumns(null);

		} else if (searchColumnType == SEARCH_SPECIFIC_COLUMNS) {
			if (searchColumns != null) {
				patternFilter.setFilterOnlyVisibleColumns(false);
				patternFilter.setFilterCols(searchColumns);

				highlightPredicate.setSearchColumnsType(MultiColumnPatternPredicate.SEARCH_SPECIFIC_COLS);
				highlightPredicate.setTestColumns(searchColumns);
			}
		}
	}

	private void createHightlightPredicate() {
		// The new predicate searches visible columns and replaces any earlier one.
		highlightPredicate = new MultiColumnPatternPredicate(MultiColumnPatternPredicate.SEARCH_ONLY_VISIBLE_COLS, this);
	}

	@Override
	public void setSortOrder(int columnIndex, SortOrder sortOrder) {
		super.setSortOrder(columnIndex, sortOrder);
		// The header icon properties are updated only on macOS and only while sorting is enabled.
		// columnIndex is passed on as the view column.
		if (isSortable() && HC_OS.isMacOSX()) {
			refreshSortIconForMac(columnIndex, sortOrder);
		}
	}

	/**
	 * Stores the view column and a direction string in header client properties. Any order other
	 * than ASCENDING, UNSORTED included, gets the descending string.
	 */
	protected void refreshSortIconForMac(int colViewIndex, SortOrder sortOrder) {
		JTableHeader tableHeader = getTableHeader();
		if (tableHeader != null) {
			tableHeader.putClientProperty("JTableHeader.selectedColumn", colViewIndex);
			tableHeader.putClientProperty("JTableHeader.sortDirection", sortOrder.equals(SortOrder.ASCENDING) ? "ascending" : "decending");
		}
	}

	/**
	 * The filter starts out restricted to visible columns and enabled. The highlighter takes the
	 * current highlight colour but is not attached to the table until useSearchHighlighter(true).
	 */
	private void createSearchTypes() {
		patternFilter = new MultiColumnPatternFilter(this);
		patternFilter.setFilterOnlyVisibleColumns(true);
		patternFilter.setEnabled(true);
		patternHighlighter = new ColorHighlighter();
		patternHighlighter.setForeground(this.highlightForeground);
	}

	public void useSearchHighlighter(boolean use) {
		Highlighter[] highlighters = getHighlighters();
		int l = highlighters.length;
		if (use) {
			addHighlighter(patternHighlighter);
		} else {
			removeHighlighter(patternHighlighter);
		}
	}

	@Override
	public void toggleSortOrder(int columnIndex) {
		// Toggles first, then reads the resulting order, so the header shows the new direction.
		super.toggleSortOrder(columnIndex);
		if (HC_OS.isMacOSX()) {
			refreshSortIconForMac(columnIndex, getSortOrder(columnIndex));
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// A colour that is already set survives a look-and-feel change; only a null second
		// background is refilled from the look and feel.
		refreshColorsFromUI();
	}

	private void refreshColorsFromUI() {
		Color c = UIManager.getColor("Table.alternateBackground.2");
		if (background2 == null) {
			background2 = c;
		}
	}

	/**
	 * Disabling does not switch the filter off; it sets the filter's pattern to an empty string.
	 */
	public void useSearchFilter(boolean use) {
		if (use) {
			patternFilter.setEnabled(true);
		} else {
			patternFilter.setPattern("", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		}
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
		// The type is always stored, but it only takes effect when table search is already
		// enabled, so enable search before setting the type. SEARCH and LIVE_SEARCH both leave the
		// filter and the highlighter inactive.
		if (isTableSearchEnabled()) {
			switch (searchType) {
				case SEARCH_TYPE_FILTER:
					useSearchHighlighter(false);
					useSearchFilter(true);
					break;
				case SEARCH_TYPE_HIGHLIGHTER:
					useSearchFilter(false);
					useSearchHighlighter(true);
					break;
				case SEARCH_TYPE_SEARCH:
					useSearchFilter(false);
					useSearchHighlighter(false);
					// falls through
				case SEARCH_TYPE_LIVE_SEARCH:
					useSearchFilter(false);
					useSearchHighlighter(false);
					break;
			}
		}
	}

	/**
	 * Viewport meant to sit behind a transparent UMJTable. It paints alternating row colours and
	 * then vertical grid lines before its normal painting. The constructor adds width listeners to
	 * the columns that exist at that point and adds the margin highlighter to the table.
	 */
	static class StripedViewport extends JViewport {

		private final UMJTable fTable;
		private BufferedImage stripedBackgroundBuffer;
		private Rectangle oldClipBounds;
		private BufferedImage verticalLinesBackgroundBuffer;
		/**
		 * The column width listener sets this flag, and each grid-line paint clears it.
		 */
		boolean repaintVerticalLines = true;
		private boolean repaintStripedBackground = true;
		private int oldWidth = -1;
		private int oldHeight = -1;
		private int stripedBackgroundBufferYOffset = 0;
		/**
		 * Added to the x position of each vertical line, so each line is drawn one pixel left of
		 * the column's right edge.
		 */
		public static int verticalLineOffset = -1;

		static {
			if (HC_OS.isWindows()) {
				verticalLineOffset = -1;
			} else if (HC_OS.isMacOSX()) {
				verticalLineOffset = -1;
			}
		}

		public StripedViewport(UMJTable table) {
			fTable = table;
			setOpaque(false);
			initListeners();
			table.addHighlighter(new StripedTableHighlighter());
		}

		private void initListeners() {
			PropertyChangeListener listener = createTableColumnWidthListener();
			// Only columns present now get the listener; columns added later do not.
			for (int i = 0; i < fTable.getColumnModel().getColumnCount(); i++) {
				fTable.getColumnModel().getColumn(i).addPropertyChangeListener(listener);
			}
		}

		private PropertyChangeListener createTableColumnWidthListener() {
			return new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals("width")) {
						repaintVerticalLines = true;
						repaint();
					}
				}
			};
		}

		@Override
		protected void paintComponent(Graphics g) {
			paintStripedBackground(g);
			paintVerticalGridLines(g);
			// Stripes are painted first and grid lines second, so the table, drawn by super on
			// top, covers both.
			super.paintComponent(g);
		}

		private void paintStripedBackground_cached(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;

			Rectangle clipBounds = g.getClipBounds();
			int topY = clipBounds.y;
			int rh = fTable.getRowHeight();
			int clipYRelativeToTable = topY + getViewPosition().y;
			int currentRow = (clipYRelativeToTable) / rh;
			int bottomY = topY + rh;
			// The cached image is drawn at this y offset so that the alternating stripes line up
			// with the table rows for the current scroll position.
			stripedBackgroundBufferYOffset = bottomY - (clipYRelativeToTable % (2 * rh));
			bottomY -= clipYRelativeToTable % rh;

			// The cached stripe image is rebuilt whenever the clip rectangle changes.
			if (oldClipBounds == null || clipBounds.x != oldClipBounds.x || clipBounds.y != oldClipBounds.y || clipBounds.width != oldClipBounds.width || clipBounds.height != oldClipBounds.height) {
				stripedBackgroundBuffer = null;
				repaintStripedBackground = true;
			}

			if (stripedBackgroundBuffer == null) {
				stripedBackgroundBuffer = ImageLoader.createImage((int)clipBounds.getWidth(), (int)clipBounds.getHeight(), Transparency.TRANSLUCENT);
			}

			if (repaintStripedBackground) {

				Graphics2D g2dB = (Graphics2D)stripedBackgroundBuffer.getGraphics();
				Composite oldcomp = g2dB.getComposite();
				g2dB.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, .0f));
				Rectangle2D.Double rect = new Rectangle2D.Double(0.0, 0, stripedBackgroundBuffer.getWidth(), stripedBackgroundBuffer.getHeight());
				g2dB.fill(rect);
				g2dB.setComposite(oldcomp);

				// calculate which row gets what color
				while (topY < clipBounds.y + clipBounds.height) {
					g2dB.setColor(getRowColor(currentRow++));
					g2dB.fillRect(clipBounds.x, topY, clipBounds.width, bottomY);
					topY = bottomY;
					bottomY += rh;
				}
				g2dB.dispose();
				repaintStripedBackground = false;
			}
			g.drawImage(stripedBackgroundBuffer, 0, stripedBackgroundBufferYOffset, null);

			oldClipBounds = (Rectangle)clipBounds.clone();
		}

		private void paintStripedBackground(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;

			Rectangle clipBounds = g.getClipBounds();
			int topY = clipBounds.y;
			int rh = fTable.getRowHeight();
			// The clip top is converted to table coordinates by adding the scroll position. The
			// first band is then shortened by the part of the row already scrolled past. Example:
			// row height 20, scroll 30, clip y 0 gives row 1 and a first band ending at y 10, and
			// the next band covers 10 to 30.
			int clipYRelativeToTable = topY + getViewPosition().y;
			int currentRow = (clipYRelativeToTable) / rh;
			int bottomY = topY + rh;
			bottomY -= clipYRelativeToTable % rh;

			// calculate which row gets what color
			while (topY < clipBounds.y + clipBounds.height) {
				// The counter is raised before its colour is chosen, so in the example above row 1
				// is painted with getRowColor(2).
				currentRow++;
				g2.setColor(getRowColor(currentRow));
				g2.fillRect(clipBounds.x, topY, clipBounds.width, bottomY);
				topY = bottomY;
				bottomY += rh;
			}
		}

		private Color getRowColor(int row) {
			// Even indices use the second background and odd ones use the main background.
			if (row % 2 == 0) {
				return fTable.getBackground2();
			} else {
				return fTable.getBackground();
			}
		}

		private void paintVerticalGridLines(Graphics g) {
			Graphics2D g2d = (Graphics2D)g;
			int x = 0;
			g2d.setColor(fTable.getGridColor());
			int cc = fTable.getColumnCount();
			TableColumnModel model = fTable.getColumnModel();
			// Lines are drawn at the running sum of the visible column widths, starting from x 0,
			// and run from the clip top to the viewport bottom.
			for (int i = 0; i < cc; i++) {
				TableColumn column = model.getColumn(i);
				x += column.getWidth();
				g2d.drawLine(x + verticalLineOffset, g.getClipBounds().y, x + verticalLineOffset, getHeight());

			}
			repaintVerticalLines = false;
		}

		private void paintVerticalGridLines_cached(Graphics g) {
			// The cached line image follows the viewport size. It is recreated when the size
			// changes and redrawn when a width change has set the flag.
			if (getWidth() != oldWidth || getHeight() != oldHeight) {
				verticalLinesBackgroundBuffer = null;
				repaintVerticalLines = true;
				oldWidth = getWidth();
				oldHeight = getHeight();
			}

			if (verticalLinesBackgroundBuffer == null) {
				verticalLinesBackgroundBuffer = ImageLoader.createImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);
			}

			if (repaintVerticalLines) {
				Graphics2D g2dB = (Graphics2D)verticalLinesBackgroundBuffer.getGraphics();
				Composite oldcomp = g2dB.getComposite();
				g2dB.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, .0f));
				Rectangle2D.Double rect = new Rectangle2D.Double(0.0, 0, verticalLinesBackgroundBuffer.getWidth(), verticalLinesBackgroundBuffer.getHeight());
				g2dB.fill(rect);
				g2dB.setComposite(oldcomp);

				int x = 0;
				g2dB.setColor(fTable.getGridColor());
				int cc = fTable.getColumnCount();
				TableColumnModel model = fTable.getColumnModel();
				for (int i = 0; i < cc; i++) {
					TableColumn column = model.getColumn(i);
					x += column.getWidth();
					g2dB.drawLine(x + verticalLineOffset, g.getClipBounds().y, x + verticalLineOffset, getHeight());

				}
				g2dB.dispose();
				repaintVerticalLines = false;
			}

			g.drawImage(verticalLinesBackgroundBuffer, 0, 0, null);
		}
	}

	static class StripedTableHighlighter extends AbstractHighlighter {

		@Override
		protected Component doHighlight(Component component, ComponentAdapter componentAdapter) {
			if (component instanceof JLabel) {
				JLabel l = (JLabel)component;
				// Clearing the border first means the wrapped border holds only the margin, so
				// margins do not stack when the same renderer is reused for many cells.
				l.setBorder(null);
				l.setBorder(new CompoundBorder(marginBorder, l.getBorder()));
			}
			return component;
		}
	}

	class FixedRowsTableHeader extends JPanel {

		private JTable table;
		private JTable fixedTable;

		/**
		 * Stacks the table's header on top of the fixed table in one column with no insets or
		 * gaps, each stretched to full width.
		 */
		FixedRowsTableHeader(JTable table, JTable fixedTable) {
			super();

			this.table = table;
			this.fixedTable = fixedTable;

			setLayout(new MigLayout("insets 0 0 0 0,gap 0 0 0, fill", "[]", "[][]"));

			final JTableHeader th = table.getTableHeader();
			add(th, "cell 0 0, growx");
			add(fixedTable, "cell 0 1, growx");
		}
	}

	class FixedRowsTable extends JXTable {

		private JTable table;

		/**
		 * The table's model is split into a fixed part and a variable part, each a
		 * MultiTableModel, and the variable part is installed on the given table. If that table is
		 * a UMJTable, its setModel override builds a new row sorter. Sharing the column model and
		 * header keeps widths and column order in step. The two selection models link the
		 * selections of both tables.
		 */
		FixedRowsTable(JTable table, int fixedRows) {
			super();

			this.table = table;

			MultiTableModel ftm = new MultiTableModel(this.table, true, fixedRows);
			MultiTableModel vtm = new MultiTableModel(this.table, false, fixedRows);

			setModel(ftm);
			this.table.setModel(vtm);

			setColumnModel(this.table.getColumnModel());
			setTableHeader(this.table.getTableHeader());

			FixedRowsTableSelectionModel2 fsm = new FixedRowsTableSelectionModel2(this.table, this);
			setSelectionModel(fsm);

			VariableRowsTableSelectionModel vsm = new VariableRowsTableSelectionModel(this.table, this);
			this.table.setSelectionModel(vsm);
		}
	}
}

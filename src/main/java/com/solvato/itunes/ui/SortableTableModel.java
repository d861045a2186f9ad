/*
 * Presents the rows of a wrapped TableModel in sorted order without changing that model. Sort keys
 * are kept in priority order in sortKeys; clicks on the attached header rewrite them, and the
 * header renderer draws an arrow that shrinks with the key's priority. Row lookups go through
 * sortedRows, a lazily built array of RowComparator objects mapping view rows to model rows, while
 * inverseRows maps back. clearCache drops both whenever the model or the keys change, and they are
 * rebuilt on next use. A listener on the wrapped model translates or widens its change events
 * before firing them to this model's own listeners.
 */
package com.solvato.itunes.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table model that wraps another model and sorts its rows by one or more
 * columns chosen by clicking the table header.
 */
public class SortableTableModel extends AbstractTableModel 
{
	/**
 * A column together with its sort direction.
 */
private static class SortKey
{
	/**
	 * direction is one of the SORT_ constants; column is a model index.
	 */
	private int column, direction;

	/**
	 * Creates a new SortKey object.
	 *
	 * @param column    model column index
	 * @param direction one of the SORT_ constants
	 */
	public SortKey(int column, int direction)
	{
		this.column = column;
		this.direction = direction;
	}
}

/**
 * the model that we're wrapping with our modifications
 *
 */
protected TableModel model;

/**
 * Triangle shown in a sorted column header.
 */
private static class SortArrowIcon implements Icon
{
    private boolean ascending;
    private int size;
    private int priority;

    /**
     * Creates a new SortArrowIcon object.
     *
     * @param ascending direction of the arrow
     * @param size      icon size
     * @param priority  position of the sort key, later keys get smaller arrows
     */
    public SortArrowIcon(boolean ascending, int size, int priority)
    {
        this.ascending = ascending;
        this.size = size;
        this.priority = priority;
    }

    @Override
    public void paintIcon(Component comp, Graphics g, int x, int y)
    {
        Color bg = (comp == null) ? Color.BLACK : comp.getBackground();
        // Arrow length shrinks by a factor of 0.8 per priority step: with size 12, priority 0
        // gives 7 pixels and priority 1 gives 5.
        int length = (int)((this.size / 1.7) * Math.pow(0.8, this.priority));
        int dy = this.ascending ? length : -length;
        // With the flag set, the apex lies below the base and the arrow points down; otherwise it
        // points up. For size 12 and length 7, both cases place the shape between y + 3 and y +
        // 10.
        y += (5 * this.size / 6) + (this.ascending ? -dy : 0);

        int shift = this.ascending ? 1 : -1;
        g.translate(x, y);

        Polygon polygon = new Polygon();
        polygon.addPoint(0, 0);
        polygon.addPoint(length, 0);
        polygon.addPoint(length / 2, dy);

        // Fills with the graphics' current colour, then switches it to the component background.
        g.fillPolygon(polygon);
        g.setColor(bg);
        g.translate(-x, -y);
    }

    @Override
    public int getIconWidth()
    {
        return this.size;
    }

    @Override
    public int getIconHeight()
    {
        return this.size;
    }
}

public static final int SORT_DESCENDING = -1;
public static final int SORT_NONE = 0;
public static final int SORT_ASCENDING = 1;

/**
 * Sentinel returned by findSortKey for unsorted columns; callers compare against it by identity
 * rather than testing for null.
 */
private static SortKey unsortedKey = new SortKey(-1, SORT_NONE);

public static final Comparator NATURAL_ORDER = new Comparator()
{
	@Override
	public int compare(Object o1, Object o2)
	{
		// Needs both values to be Comparable of compatible types.
		return ((Comparable) o1).compareTo(o2);
	}
};

public static final Comparator STRING_ORDER = new Comparator()
{
	@Override
	public int compare(Object o1, Object o2)
	{
		return o1.toString().compareTo(o2.toString());
	}
};

private JTableHeader header;

private MouseListener headerMouseListener;

private TableModelListener modelListener;

/**
 * Comparators registered per column class and looked up by exact class in getComparator.
 */
private Map comparators = new HashMap();

private List sortKeys = new ArrayList();

/**
 * Lazy cache: the index is the view row and each element's row is the model row.
 */
private RowComparator[] sortedRows;

/**
 * Lazy cache: the index is the model row and the value is the view row.
 */
private int[] inverseRows;

/**
 * Creates a new SortableTableModel object.
 */
public SortableTableModel()
{
	this.headerMouseListener = new HeaderClickListener();
	this.modelListener = new ModelChangeListener();
}

/**
 * Creates a new SortableTableModel object.
 *
 * @param model the wrapped model
 */
public SortableTableModel(TableModel model)
{
	this();
	this.setModel(model);
}

/**
 * Creates a new SortableTableModel object.
 *
 * @param model  the wrapped model
 * @param header the header that controls the sorting
 */
public SortableTableModel(TableModel model, JTableHeader header)
{
	this();
	this.setHeader(header);
	this.setModel(model);
}

private void clearCache()
{
	this.sortedRows = null;
	this.inverseRows = null;
}

public TableModel getModel()
{
	return this.model;
}

public void setModel(TableModel model)
{
	// The listener moves from the old model to the new one, so only the current model's events
	// reach this wrapper.
	if(this.model != null)
		this.model.removeTableModelListener(this.modelListener);

	this.model = model;

	if(this.model != null)
		this.model.addTableModelListener(this.modelListener);

	this.clearCache();
	this.fireTableStructureChanged();
}

public JTableHeader getHeader()
{
	return this.header;
}

public void setHeader(JTableHeader header)
{
	// Detaching restores the renderer that HeaderRenderer wrapped, so setting a header again does
	// not stack wrappers.
	if(this.header != null)
	{
		this.header.removeMouseListener(this.headerMouseListener);

		TableCellRenderer renderer = this.header.getDefaultRenderer();

		if(renderer instanceof HeaderRenderer)
		{
			this.header.setDefaultRenderer(((HeaderRenderer) renderer).delegate);
		}
	}

	this.header = header;

	if(this.header != null)
	{
		this.header.addMouseListener(this.headerMouseListener);
		this.header.setDefaultRenderer(new HeaderRenderer(this.header
			.getDefaultRenderer()));
	}
}

public boolean hasSortKeys()
{
	return (this.sortKeys.size() != 0);
}

private SortKey findSortKey(int col)
{
	for(int i = 0; i < this.sortKeys.size(); i++)
	{
		SortKey sortKey = (SortKey) this.sortKeys.get(i);

		if(sortKey.column == col)
		{
			return sortKey;
		}
	}

	return unsortedKey;
}

public int getSortDirection(int col)
{
	return this.findSortKey(col).direction;
}

/**
 * Clears the caches and repaints the header, so a header must have been set first.
 */
private void resort()
{
	this.clearCache();

	this.fireTableDataChanged();
	this.header.repaint();
}

/**
 * Any existing key for the column is removed and a new one is appended, so a re-set column becomes
 * the lowest priority. SORT_NONE only removes the key.
 */
public void setSortKey(int col, int direction)
{
	SortKey sortKey = this.findSortKey(col);

	if(sortKey != unsortedKey)
	{
		this.sortKeys.remove(sortKey);
	}

	if(direction != SORT_NONE)
	{
		this.sortKeys.add(new SortKey(col, direction));
	}

	this.resort();
}

protected Icon getSortIcon(int col, int size)
{
	SortKey sortKey = this.findSortKey(col);

	if(sortKey == unsortedKey)
	{
		return null;
	}

	// The arrow flag is true for descending keys, so those arrows point down and ascending ones
	// point up. The key's position in the list gives its priority.
	return new SortArrowIcon(sortKey.direction == SORT_DESCENDING,
		size, this.sortKeys.indexOf(sortKey));
}

private void clearSortKeys()
{
	this.sortKeys.clear();
	this.resort();
}

public void setComparator(Class c, Comparator comparator)
{
	if(comparator == null)
	{
		this.comparators.remove(c);
	}
	else
	{
		this.comparators.put(c, comparator);
	}
}

/**
 * Uses a comparator registered for the column's class if there is one. Otherwise it uses natural
 * order for Comparable classes, and comparison of toString results for anything else.
 */
protected Comparator getComparator(int col)
{
	Class c = this.model.getColumnClass(col);

	Comparator comparator = (Comparator) this.comparators.get(c);

	if(comparator != null)
	{
		return comparator;
	}

	if(Comparable.class.isAssignableFrom(c))
	{
		return NATURAL_ORDER;
	}

	return STRING_ORDER;
}

private RowComparator[] computeSortedRows()
{
	if(this.sortedRows == null)
	{
		int rowCount = this.model.getRowCount();

		this.sortedRows = new RowComparator[rowCount];

		for(int i = 0; i < rowCount; i++)
		{
			this.sortedRows[i] = new RowComparator(i);
		}

		// With no keys, rows stay in model order. Arrays.sort on objects is stable, so rows that
		// tie on every key also keep model order.
		if(this.hasSortKeys())
		{
			Arrays.sort(this.sortedRows);
		}
	}

	return this.sortedRows;
}

public int getModelRow(int row)
{
	return this.computeSortedRows()[row].row;
}

/**
 * Inverts the permutation: sorted model rows 2, 0, 1 give inverseRows[2] = 0, inverseRows[0] = 1
 * and inverseRows[1] = 2.
 */
private int[] computeInverseRows()
{
	if(this.inverseRows == null)
	{
		int rowCount = this.computeSortedRows().length;

		this.inverseRows = new int[rowCount];

		for(int i = 0; i < rowCount; i++)
		{
			this.inverseRows[this.getModelRow(i)] = i;
		}
	}

	return this.inverseRows;
}

/**
 * The row count is the wrapped model's, because sorting only reorders rows.
 */
@Override
public int getRowCount()
{
	return (this.model == null) ? 0 : this.model.getRowCount();
}

@Override
public int getColumnCount()
{
	return (this.model == null) ? 0 : this.model.getColumnCount();
}

@Override
public String getColumnName(int column)
{
	return model.getColumnName(column);
}

@Override
public Class getColumnClass(int columnIndex)
{
	return model.getColumnClass(columnIndex);
}

@Override
public boolean isCellEditable(int rowIndex, int columnIndex)
{
	// Row-based calls translate the view row to a model row first; column indices pass through
	// unchanged.
	return model.isCellEditable(getModelRow(rowIndex), columnIndex);
}

@Override
public Object getValueAt(int rowIndex, int columnIndex)
{
	return model.getValueAt(getModelRow(rowIndex), columnIndex);
}

@Override
public void setValueAt(Object obj, int rowIndex, int columnIndex)
{
	model.setValueAt(obj, getModelRow(rowIndex), columnIndex);
}

/**
 * Cycles the sort direction of a column when its header is clicked.
 */
private class HeaderClickListener extends MouseAdapter
{
	@Override
	public void mouseClicked(MouseEvent e)
	{
		TableColumnModel columnModel = ((JTableHeader) e.getSource()).getColumnModel();

		int viewIndex = columnModel.getColumnIndexAtX(e.getX());
		TableColumn column = columnModel.getColumn(viewIndex);
		int columnIndex = column.getModelIndex();

		// headers of columns that don't exist at all
		if(columnIndex == -1)
		{
			return;
		}

		// Read before clearSortKeys, so clicking the same column continues its cycle even though
		// the keys are cleared.
		int sortDirection = getSortDirection(columnIndex);

		// Holding Control keeps the other keys and adds this column as a further key; otherwise it
		// becomes the only key.
		if(!e.isControlDown())
		{
			clearSortKeys();
		}

		// Steps round the cycle none, ascending, descending. 0 gives (0 + 1 + 1) % 3 - 1 = 1, 1
		// gives -1, and -1 gives 0. Shift steps the other way, so none becomes descending.
		sortDirection = (sortDirection + (e.isShiftDown() ? (-1) : 1) + 1) % 3 - 1;
		setSortKey(columnIndex, sortDirection);
	}
}

/**
 * Wraps the header's default renderer and adds the sort arrow.
 */
private class HeaderRenderer implements TableCellRenderer
{
	private TableCellRenderer delegate;
	private final int padding = 4;

	/**
	 * Creates a new HeaderRenderer object.
	 *
	 * @param delegate the renderer being wrapped
	 */
	public HeaderRenderer(TableCellRenderer delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus,
		int row, int column)
	{
		int modelColumn = table.convertColumnIndexToModel(column);
		Component c = this.delegate.getTableCellRendererComponent(table,
			value, isSelected, hasFocus, row, modelColumn);
		// The wrapped renderer must return a JLabel.
		JLabel label = (JLabel) c;

		if(SortableTableModel.this.findSortKey(modelColumn) != unsortedKey)
		{
			// Columns before LENGTH (Artist and Title) are left aligned; LENGTH and later columns
			// are right aligned.
			if(modelColumn < TrackColumn.LENGTH.index)
			{
				label.setText(" " + label.getText());
				int tableWidth = table.getColumnModel().getColumn(column).getWidth();
				int stringWidth = label.getFontMetrics(label.getFont())
					.stringWidth(label.getText());

				Icon icon = SortableTableModel.this.getSortIcon(modelColumn,
					label.getFont().getSize());
				int iconWidth = icon.getIconWidth();
				label.setIcon(icon);
				// The icon sits after the text, and the gap pushes it to the column's right edge.
				// A 140-pixel column with 40-pixel text and a 12-pixel icon gets a gap of 84.
				label.setIconTextGap((tableWidth - stringWidth) - iconWidth - this.padding);
				label.setHorizontalAlignment(SwingConstants.LEFT); // ALIGN_LEFT
                label.setHorizontalTextPosition(SwingConstants.LEFT); // ALIGN_LEFT
            }
            else
            {
                label.setIcon(SortableTableModel.this.getSortIcon(
                modelColumn, label.getFont().getSize()));
                // Right-aligned columns keep the arrow just after the text.
                label.setIconTextGap(this.padding);
                label.setHorizontalAlignment(SwingConstants.RIGHT); //ALIGN_RIGHT
                label.setHorizontalTextPosition(SwingConstants.LEFT); //ALIGN_LEFT
            }
        }
        else
        {
            // Without a sort key the icon is cleared, because the renderer component is reused
            // across header cells. A space pads the side the text aligns to.
            if(modelColumn < TrackColumn.LENGTH.index)
            {
                label.setHorizontalAlignment(SwingConstants.LEFT); //ALIGN_LEFT
                label.setHorizontalTextPosition(SwingConstants.LEFT); //ALIGN_LEFT
                label.setText(" " + label.getText());
            }
            else
            {
                label.setHorizontalAlignment(SwingConstants.RIGHT); //ALIGN_RIGHT
                label.setHorizontalTextPosition(SwingConstants.LEFT); //ALIGN_LEFT
                label.setText(label.getText() + " ");
            }

            label.setIcon(null);
        }

		return c;
	}
}

/**
 * Keeps the sorted view in step with changes of the wrapped model.
 */
private class ModelChangeListener implements TableModelListener
{
	@Override
	public void tableChanged(TableModelEvent e)
	{
		// Without keys, view rows and model rows are the same, so the event is forwarded
		// unchanged.
		if(!hasSortKeys())
		{
			clearCache();
			fireTableChanged(e);

			return;
		}

		// A first row of -1 signals a header or structure change; the keys may no longer fit the
		// model, so they are dropped.
		if(e.getFirstRow() == -1)
		{
			clearSortKeys();
			fireTableChanged(e);

			return;
		}

		int column = e.getColumn();

		// A single-cell change in an unsorted column cannot move rows, so when the inverse map
		// already exists the event is translated to the view row. Any other change rebuilds the
		// sort.
		if((e.getFirstRow() == e.getLastRow()) && (column != -1) &&
				(getSortDirection(column) == SORT_NONE) &&
				(inverseRows != null))
		{
			int row = computeInverseRows()[e.getFirstRow()];
			fireTableChanged(new TableModelEvent(SortableTableModel.this, row, row, column, e.getType()));
		}
		else
		{
			clearCache();
			fireTableDataChanged();
		}
	}
}

/**
 * A model row that compares itself to other rows by the current sort keys.
 */
private class RowComparator implements Comparable
{
	private int row;

	/**
	 * Creates a new RowComparator object.
	 *
	 * @param row model row index
	 */
	public RowComparator(int row)
	{
		this.row = row;
	}

	@Override
	public int compareTo(Object o)
	{
		int i1 = this.row;
		int i2 = ((RowComparator) o).row;

		// Keys are tried in priority order, and the first key whose values differ decides.
		for(Iterator i = sortKeys.iterator(); i.hasNext();)
		{
			SortKey sortKey = (SortKey) i.next();
			int column = sortKey.column;

			Object lhs = model.getValueAt(i1, column);
			Object rhs = model.getValueAt(i2, column);

			int result = 0;

			// Under ascending order, null values sort before non-null ones.
			if((lhs == null) && (rhs == null))
			{
				result = 0;
			}
			else if(lhs == null)
			{
				result = -1;
			}
			else if(rhs == null)
			{
				result = 1;
			}
			else
			{
				Comparator comparator = getComparator(column);
				result = comparator.compare(lhs, rhs);
			}

			if(result != 0)
			{
				// Descending keys negate the result.
				return (sortKey.direction == SORT_DESCENDING)
				? (-result) : (result);
			}
		}

		return 0;
	}
}



}

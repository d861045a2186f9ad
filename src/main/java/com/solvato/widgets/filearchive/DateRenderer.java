/*
 * Table cell renderer that shows Long cell values as a date with a short date part and a short or
 * medium time part, in the locale from the system preferences. The formatter is built once per
 * renderer by createDateFormat.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JTable;

public class DateRenderer extends UMDefaultTableCellRenderer {

	private DateFormat dateformater = null;

	public DateRenderer() {
		this(false);
	}
	
	public DateRenderer(boolean showSeconds) {
		super();
		
		dateformater = createDateFormat(showSeconds);

	}
	
	/**
	 * showSeconds picks the MEDIUM time style instead of SHORT. In common locales MEDIUM is the
	 * one that adds seconds.
	 */
	public static DateFormat createDateFormat(boolean showSeconds) {
		
		DateFormat dateformater;
		
		if(showSeconds)
			dateformater = SimpleDateFormat.getDateTimeInstance(
					SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM, SystemPreferences.getInstance().getLocale());
		else
			dateformater = SimpleDateFormat.getDateTimeInstance(
					SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, SystemPreferences.getInstance().getLocale());		
		return dateformater;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		
		// Only Long values are reformatted, and format reads them as epoch milliseconds. Any other
		// value keeps the text the base renderer set.
		if (value instanceof Long) {
			setText(dateformater.format((Long) value));
		}
		return c;
	}

}

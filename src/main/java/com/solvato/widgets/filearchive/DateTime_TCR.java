/*
 * Date and time cell renderer whose one formatter is static and shared by every instance. The
 * static initializer builds it, and each renderer registers as a preference listener so the
 * formatter is rebuilt when the date display preference changes. Cells show null values and
 * non-positive Long values as empty text. Other Long values and Timestamp values go through the
 * shared formatter, and any other type keeps the base renderer's text.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JTable;

import org.joda.time.DateTimeZone;

public class DateTime_TCR extends UMDefaultTableCellRenderer implements PreferenceChangeListener {

	/**
	 * Replaced as a whole by updateDateFormat, so one preference change alters how every instance
	 * renders.
	 */
	public static DateFormat dateFormat = null;

	
	static {

		updateDateFormat ();

	}

	public DateTime_TCR() {
		
		// Every new renderer adds a listener. With several instances, one preference change
		// rebuilds the same shared formatter once per instance.
		SystemPreferences.getInstance ().addPreferencesChangeListener (this) ;
		
	}

	private static void updateDateFormat() {
		// Both branches build the same SHORT date, MEDIUM time style and differ only in time zone:
		// UTC, or the JVM default zone as Joda-Time reports it.
		if(SystemPreferences.getInstance ().gui_isShowDatesAsUTCTime ()) {
			// Update the formatter to use UTC time
			dateFormat = SimpleDateFormat.getDateTimeInstance(
					SimpleDateFormat.SHORT, 
					SimpleDateFormat.MEDIUM, 
					SystemPreferences.getInstance().getLocale());
			dateFormat.setTimeZone (DateTimeZone.UTC.toTimeZone ());
		}
		else {
			// Update the formatter to use local time
			dateFormat = SimpleDateFormat.getDateTimeInstance(
					SimpleDateFormat.SHORT, 
					SimpleDateFormat.MEDIUM, 
					SystemPreferences.getInstance().getLocale());
			dateFormat.setTimeZone (DateTimeZone.getDefault ().toTimeZone ());
		}
		
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (value == null) {
			setText("");
		}
		else if (value instanceof Long) {
		    // non-positive timestamps are shown as empty
		    if (((Long) value) <= 0) {
		        setText("");
			} else
				setText(dateFormat.format((Long) value));
		} else if (value instanceof Timestamp) {
			setText(dateFormat.format((Timestamp) value));
		}

		// The text set above lives on this renderer component, which is what the table paints.
		return this;
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		
		// Only this key triggers a rebuild. The rebuild reads the current UTC setting afresh
		// rather than the event's value.
		if (evt.getKey().equals("gui.show_dates_as_local_time")) {
			updateDateFormat ();
		}
	}

}

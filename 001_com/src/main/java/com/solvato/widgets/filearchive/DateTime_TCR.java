/*
 * Renders Long epoch milliseconds and Timestamp cell values as short date plus medium time in the
 * configured locale. Depending on a preference, the time zone is UTC or the default zone. The
 * format is a static field shared by all instances; it is built in the static initializer and
 * rebuilt when the matching preference changes. Every constructed renderer registers itself as a
 * preference listener.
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

  public static DateFormat format = null;
  
  static {
    initFormat();
  }
  
  public DateTime_TCR() {
    SystemPreferences.getInstance().addPreferencesChangeListener(this);
  }
  
  private static void initFormat() {
    // The locale and time zone are read from the preferences each time the shared format is
    // rebuilt.
    if (SystemPreferences.getInstance().gui_isShowDatesAsUTCTime()) {
      format = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, SystemPreferences.getInstance().getLocale());
      format.setTimeZone(DateTimeZone.UTC.toTimeZone());
    }
    else {
      format = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, SystemPreferences.getInstance().getLocale());
      format.setTimeZone(DateTimeZone.getDefault().toTimeZone());
    }
  }

      @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      
      // Null and non-positive Long values render blank, so 0L shows an empty cell rather than an
      // epoch date; other value types keep the superclass text.
      if (value == null) {
        setText("");
      }
      else if (value instanceof Long) {
        if ((Long)value <= 0L) {
          setText("");
        }
        else {
          setText(format.format((Long)value));
        }
      }
      else if (value instanceof Timestamp) {
        setText(format.format((Timestamp)value));
      }
      
      return this;
  }

  @Override
  public void preferenceChange(PreferenceChangeEvent evt) {
    // Only this key triggers a rebuild; every other preference change is ignored.
    if (evt.getKey().equals("gui.show_dates_as_local_time")) {
      initFormat();
    }
  }
}

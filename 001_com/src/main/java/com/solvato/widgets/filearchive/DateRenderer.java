/*
 * Renders Long cell values as dates in the locale from SystemPreferences, with short date style
 * and a short or medium time style. The format is built once per instance, so a locale change
 * later does not affect an existing renderer.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JTable;

/**
 * A JLabel based renderer that renders dates in the format of the configured locale.
 */
public class DateRenderer extends UMDefaultTableCellRenderer {

  private DateFormat format = null;

  public DateRenderer() {
    this(false);
  }

  public DateRenderer(boolean showSeconds) {
    this.format =  createFormat(showSeconds);
  }

  /**
   * With showSeconds the time uses MEDIUM style, which includes seconds; otherwise SHORT style
   * shows hours and minutes only.
   */
  public static DateFormat createFormat(boolean showSeconds) {
    if (showSeconds) {
      return SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, SystemPreferences.getInstance().getLocale());
    }
    else {
      return SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, SystemPreferences.getInstance().getLocale());
    }
  }

    @Override
  public Component getTableCellRendererComponent(JTable jTable,
      Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component cell = super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
    // A Long is formatted as milliseconds since the epoch; any other value keeps the text set by
    // the superclass.
    if (value instanceof Long) {
      setText(format.format((Long)value));
    }
    return cell;
  }
}

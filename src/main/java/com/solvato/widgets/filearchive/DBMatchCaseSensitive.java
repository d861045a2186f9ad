/*
 * Null column never matches; otherwise exact, case-sensitive equality with search.
 */
package com.solvato.widgets.filearchive;

public class DBMatchCaseSensitive {

  public static boolean matches(String column, String search) {
    if (column == null) {
      return false;
    }
    return column.equals(search);
  }
}

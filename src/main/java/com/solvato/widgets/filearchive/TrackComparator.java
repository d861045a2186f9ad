/*
 * Orders track values: null first, then strings by their leading number, integers in natural
 * order, and any other pair as equal.
 */
package com.solvato.widgets.filearchive;

import java.util.Comparator;

public class TrackComparator implements Comparator {

  @Override
  public int compare(Object o1, Object o2) {
    if (o1 == null) {
      return -1;
    } else if (o2 == null) {
      return  +1; 
    } else if (o1 instanceof String && o2 instanceof String) {
      String str1 = (String) o1;
      String str2 = (String) o2;
      int len1 = str1.length();
      int len2 = str2.length();
      if (len1 <= 0 && len2 <= 0) {
        return 0;
      } else if (len1 <= 0) {
        return -1;
      } else if (len2 <= 0) {
        return +1;
      } else {
        //extract leading number
        int p1 = 0; while(p1 < len1 && Character.isDigit(str1.codePointAt(p1))) ++p1;
        int p2 = 0; while(p2 < len2 && Character.isDigit(str2.codePointAt(p2))) ++p2;
        // Leading digit runs are compared as numbers, so "9b" sorts before "10a" and "3a" equals
        // "3b". When either string has no leading digit, or its number overflows an int, the whole
        // strings are compared alphabetically.
        try {
          Integer i1 = Integer.valueOf(str1.substring(0, p1));
          Integer i2 = Integer.valueOf(str2.substring(0, p2));
          return i1.compareTo(i2);
        } catch (NumberFormatException e) {
        }
        //fallback: use alphabetic order
        return str1.compareTo(str2);
      }
    } else if (o1 instanceof Integer && o2 instanceof Integer) {
      return ((Integer) o1).compareTo((Integer) o2);
    } else {
      return 0;
    }
  }
}

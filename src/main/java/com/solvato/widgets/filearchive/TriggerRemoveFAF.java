/*
 * HSQLDB trigger whose fire passes both row arrays to Collections_HC.toString and discards the
 * results.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.util.Collections_HC;

import org.hsqldb.Trigger;

public class TriggerRemoveFAF implements Trigger {

  @Override
  public void fire(int typ, String name, String table, Object[] row1, Object[] row2) {
    Collections_HC.toString(row1);
    Collections_HC.toString(row2);
  }

}

/*
 * Holds a mutable public int count that starts at zero.
 */
package com.solvato.license;

public final class Counter {
  public int count = 0;
  
}

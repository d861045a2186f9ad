/*
 * Declares an empty class with no fields or methods.
 */
package com.solvato.widgets.filearchive.coverreader;

public class CoverReader {
}

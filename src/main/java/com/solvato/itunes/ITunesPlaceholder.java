/*
 * Declares an empty public class with no fields or methods.
 */
package com.solvato.itunes;

public class ITunesPlaceholder {
}

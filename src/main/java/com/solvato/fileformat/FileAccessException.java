/*
 * Checked exception without message or cause, signalling a file could not be opened or prepared.
 */
package com.solvato.fileformat;

public class FileAccessException extends Exception {
}

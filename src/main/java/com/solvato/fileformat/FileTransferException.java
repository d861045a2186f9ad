/*
 * Checked exception carrying no message or cause.
 */
package com.solvato.fileformat;

public class FileTransferException extends Exception {
}

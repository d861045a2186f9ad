/*
 * Checked exception with no message or cause, thrown in place of lower-level crypt and file
 * errors.
 */
package com.solvato.files.crypt;

public final class CryptException extends Exception { }

/*
 * Reports a path's length as an int, and may fail with IO or crypt errors.
 */
package com.solvato.files.remote.source;

import com.solvato.files.crypt.CryptException;

import java.io.IOException;

public interface FileLengthSource
{
	int lengthOf(String path) throws IOException, CryptException;
}

/*
 * Serializable pair of an RMIIO stream and its file; the length is read from the file at
 * construction, on the side that builds the object.
 */
package com.solvato.remote;

import com.healthmarketscience.rmiio.RemoteInputStream;

import java.io.File;
import java.io.Serializable;

/**
 * A remote file abstraction
 */
public class RemoteFile implements Serializable {
	
	public final RemoteInputStream stream;
	public final File file;
	public long length = -1;
	
	public RemoteFile(RemoteInputStream stream, File file) {
		this.stream = stream;
		this.file = file;
		
		this.length = file.length();
	}
	
}

package com.solvato.cache;

import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.fileformat.FileAccessException;

import java.io.IOException;

/**
 * Interface to handle file transfers into the cache
 */
public interface FileSender {

	/**
	 * open a stream for downloading 
	 */
	public abstract StreamHandle openFile(String fileName)	throws IOException, FileAccessException, RetriesExhaustedException;

	/**
	 * completely consumed a stream (transferred every byte) 
	 */
	public abstract void closeFile(StreamHandle handle);

	/**
	 * close a stream (with pending data still waiting)
	 */
	public abstract void abortFile(StreamHandle handle);

	/**
	 * returns the size of the file behind the stream
	 */
	public abstract long getFileSize(StreamHandle handle);

}

/*
 * Callbacks that report one cached transfer as it happens: start with size, progress with byte
 * counts, then either completion or an error.
 */
package com.solvato.cache;

import java.io.File;

// interface to receive confirmation that files are
// successfully cached or detect a download failure
public interface CacheListener {

	public abstract void onStart(File file, String niceName, long fileSize);

	public abstract void onProgress(File file, String niceName, long bytesRead, long totalSize, double progress);

	public abstract void onComplete(File file, String niceName);

	public abstract void onError(File file, String niceName, Exception e);

}

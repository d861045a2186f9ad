/*
 * Progress callbacks for a download. fetch itself calls only onError, and only after a failed
 * download.
 */
package com.solvato.files.cache;

public interface CacheListener
{
	void onStart(String filename);
	void onProgress(double percent);
	void onComplete();
	void onError();
}

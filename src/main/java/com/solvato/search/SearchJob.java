/*
 * Pairs an archived file with the index action a search queue worker performs.
 */
package com.solvato.search;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

public final class SearchJob {
	public int action = SearchQueue.JOB_ADD;
	public UMFileArchiveFile file;
	
	public SearchJob(int action, UMFileArchiveFile faf) {
		this.action = action;
		this.file = faf;
	}
}

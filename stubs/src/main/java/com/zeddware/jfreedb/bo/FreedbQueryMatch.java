/*
 * Stand-in for com.zeddware.jfreedb.bo.FreedbQueryMatch (jfreedb, not served by any registry): one
 * disc that a CDDB query matched.
 */
package com.zeddware.jfreedb.bo;

public class FreedbQueryMatch {

	private final String category;
	private final String discId;

	public FreedbQueryMatch(String category, String discId) {
		this.category = category;
		this.discId = discId;
	}

	public String getCategory() {
		return category;
	}

	public String getDiscId() {
		return discId;
	}
}

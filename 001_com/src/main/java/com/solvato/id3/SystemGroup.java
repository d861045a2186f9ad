/*
 * Fixed set of folder groups, each with a folder id, a display name looked up once when the enum
 * loads, its parent's folder id, a sort order and a browsable flag. Parents are referenced by
 * folder id string: UNSORTED, SEARCH_RESULTS and STANDARD sit under ROOT, and the rest under
 * STANDARD ("7"). isKnownId and buildIdList work over the folder ids of the constants.
 */
package com.solvato.id3;

import com.bley.javax.swing.SwingFactory_HC;

import java.util.Arrays;
import java.util.Iterator;

public enum SystemGroup {

	ROOT			("root"          , "root"           , null     , 0, true  	),
	UNSORTED		("0"             , "unsorted"       , "root"   , 2, true  	),
	SEARCH_RESULTS	("1"             , "searchresults"  , "root"   , 0, true  	),
	PLAY_HISTORY    ("2"             , "playhistory"    , "7"      , 0, true  	),
	STRUCTURED      ("3"             , "structured"     , "7"      , 2, false 	),
	RECORDINGS		("4"             , "records"        , "7"      , 5, true  	),
	YOUTUBE			("5"             , "youtube"        , "7"      , 4, true  	),
	IOS     		("6"             , "ios"            , "7"      , 3, true 	),
	STANDARD   		("7"             , "standard"       , "root"   , 1, true  	),
	RECENTLY_ADDED  ("8"             , "recentlyadded"  , "7"      , 1, false 	);


	private String folderId;

	public String getFolderId() {
		return folderId;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public boolean isBrowsable() {
		return browsable;
	}

	/**
	 * Changes the flag on the shared constant, so every user of this group sees the new value for
	 * the rest of the run.
	 */
	public void setBrowsable(boolean browsable) {
		this.browsable = browsable;
	}

	private String localizedName;

	private boolean browsable;

	SystemGroup(String folderId, String labelId, String parentGroup, int sortOrder, boolean browsable) {
		this.folderId = folderId;
		this.browsable = browsable;
		this.localizedName = SwingFactory_HC.getInstance().createMessageNew(String.format("filearchive/tree/systemgroups/jlabel[@id='%s']/text", labelId));
		this.sortOrder = sortOrder;
		this.parentGroup = parentGroup;
	}

	/**
	 * Also true for "root"; a null id throws NullPointerException because equals is called on it.
	 */
	public static boolean isKnownId(String id) {
		for (SystemGroup systemGroup : SystemGroup.values()) {
			if (id.equals(systemGroup.getFolderId())) return true;
		}
		return false;
	}

	/**
	 * Gives a leading space, then the quoted ids of every group but ROOT, e.g. "
	 * '0','1','2','3','4','5','6','7','8'". The comma test looks at all remaining constants, so a
	 * trailing comma is kept out only because ROOT is declared first.
	 */
	public static String buildIdList() {
		String result = " ";
		Iterator<SystemGroup> itr = Arrays.asList(SystemGroup.values()).iterator();
		while (itr.hasNext()) {
			SystemGroup systemGroup = itr.next();
			if (!systemGroup.equals(SystemGroup.ROOT)) {
				result += String.format("'%s'", systemGroup.getFolderId());
				if (itr.hasNext()) result += ",";
			}
		}
		return result;
	}

	private int sortOrder = -1;

	public int getSortOrder() {
		return sortOrder;
	}

	// folder id of the parent group, null for the root
	private String parentGroup;

	public String getParentGroup() {
		return parentGroup;
	}

}

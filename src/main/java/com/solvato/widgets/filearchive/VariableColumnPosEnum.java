/*
 * Assigns a numeric position id to each database column of five tables: FA_FILE, FA_GROUP,
 * FA_FILE_GROUP, PH_SESSION and PLAYLIST. There is one constant per column, and its ids fall in a
 * range per table: 1–25, 31–39, 40–42, 50–53 and 60–62, all distinct. findColumn returns the
 * constant whose column and table names both match, ignoring case.
 */
package com.solvato.widgets.filearchive;

/**
 * com.solvato.widgets.filearchive.VariableColumnPosEnum.java
 * 
 * Enum for all variable column position attributes. This enum should be used
 * just for attribute position id, attribute name and table name.
 */

public enum VariableColumnPosEnum {
	/**
	 * Column names repeat across tables, for example "id" appears in FA_FILE, FA_GROUP and
	 * PH_SESSION, so a lookup needs the table name as well.
	 */
	ENUM_FA_FILE_COL_ID(1, "id", "FA_FILE"), 
	ENUM_FA_FILE_COL_ARTIST(2, "artist", "FA_FILE"),
	ENUM_FA_FILE_COL_TITLE(3, "title", "FA_FILE"), 
	ENUM_FA_FILE_COL_BPM(4, "bpm", "FA_FILE"),
	ENUM_FA_FILE_COL_SRC(5, "src", "FA_FILE"), 
	ENUM_FA_FILE_COL_ALBUM(6, "album", "FA_FILE"),
	ENUM_FA_FILE_COL_VERSION(7, "version", "FA_FILE"),
	ENUM_FA_FILE_COL_YEAR(8, "year", "FA_FILE"),
	ENUM_FA_FILE_COL_GENRE(9, "genre", "FA_FILE"),
	ENUM_FA_FILE_COL_COMMENT(10, "comment", "FA_FILE"),
	ENUM_FA_FILE_COL_LENGTH(11, "length", "FA_FILE"),
	ENUM_FA_FILE_COL_RATING(12, "rating", "FA_FILE"),
	ENUM_FA_FILE_COL_HITS(13, "hits", "FA_FILE"),
	ENUM_FA_FILE_COL_REPLAYGAIN(14, "replaygain", "FA_FILE"),
	ENUM_FA_FILE_COL_TRACK(15, "track", "FA_FILE"),
	ENUM_FA_FILE_COL_BITRATE(16, "bitrate", "FA_FILE"),
	ENUM_FA_FILE_COL_TRACKS_TOTAL(17, "trackstotal", "FA_FILE"),
	ENUM_FA_FILE_COL_MEDIATYPE(18, "mediatype", "FA_FILE"),
	ENUM_FA_FILE_COL_METER(19, "meter", "FA_FILE"),
	ENUM_FA_FILE_COL_DANCESTYLE(20, "dancestyle", "FA_FILE"),
	ENUM_FA_FILE_COL_LAST_PLAYED(21, "lastplayed", "FA_FILE"),
	ENUM_FA_FILE_COL_COMPOSER(22, "composer", "FA_FILE"),
	ENUM_FA_FILE_COL_IMPORT_TIME(23, "importtime", "FA_FILE"),
	ENUM_FA_FILE_COL_KEY(24, "key", "FA_FILE"),
	ENUM_FA_FILE_COL_ACTION_TRIGGER(25, "actiontrigger", "FA_FILE"),
	ENUM_FA_GROUP_COL_ID(31, "id", "FA_GROUP"),
	ENUM_FA_GROUP_COL_NAME(32, "name", "FA_GROUP"),
	ENUM_FA_GROUP_COL_PARENT_ID(33, "parent_id", "FA_GROUP"),
	ENUM_FA_GROUP_COL_FGCOLOR(34, "fgcolor", "FA_GROUP"),
	ENUM_FA_GROUP_COL_PATH(35, "path", "FA_GROUP"),
	ENUM_FA_GROUP_COL_CONTAINERID(36, "containerid", "FA_GROUP"),
	ENUM_FA_GROUP_COL_GROUP_POS(37, "group_pos", "FA_GROUP"),
	ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY(38, "intelligent_group_query", "FA_GROUP"),
	ENUM_FA_GROUP_COL_HIDDEN(39, "hidden", "FA_GROUP"),
	ENUM_FA_FILE_GROUP_COL_FA_FILE_ID(40, "fa_file_id", "FA_FILE_GROUP"),
	ENUM_FA_FILE_GROUP_COL_FA_GROUP_ID(41, "fa_group_id", "FA_FILE_GROUP"),
	ENUM_FA_FILE_GROUP_COL_POS(42, "pos", "FA_FILE_GROUP"),
	ENUM_PH_SESSION_COL_ID(50, "id", "PH_SESSION"),
	ENUM_PH_SESSION_COL_NAME(51, "name", "PH_SESSION"),
	ENUM_PH_SESSION_COL_DATE(52, "date", "PH_SESSION"),
	ENUM_PH_SESSION_COL_FGCOLOR(53, "fgcolor", "PH_SESSION"),
	ENUM_PLAYLIST_COL_FA_FILE_ID(60, "fa_file_id", "PLAYLIST"),
	ENUM_PLAYLIST_COL_POSITION_INDEX(61, "position_index", "PLAYLIST"),
	ENUM_PLAYLIST_COL_PLAYER_ID(62, "player_id", "PLAYLIST");
	
	/**
	 * Position id read directly by callers; no two constants share one.
	 */
	public int id;
	private String name;
	private String tableName;
	
	/**
	 * Each constant keeps its position id, lower-case column name and upper-case table name.
	 */
	private VariableColumnPosEnum(int id, String name, String tableName) {
		this.id = id;
		this.name = name;
		this.tableName = tableName;
	}


	/**
	 * Finds the column with the given name in the given table, ignoring case.
	 * 
	 * @param colName
	 *            column name.
	 * @param tableName
	 *            table name.
	 * @return the matching VariableColumnPosEnum or null
	 */
	public static VariableColumnPosEnum findColumn(String colName, String tableName) {
		// A null column or table name gives null without searching.
		if ((colName == null) || (tableName == null)) {
			return null;
		} else {
			VariableColumnPosEnum[] columns;
			// Constants are scanned in declaration order, and the first one matching both names is
			// returned.
			if ((columns = VariableColumnPosEnum.values().clone()) != null) {
				for (VariableColumnPosEnum col : columns) {
					// Both sides are lower-cased, so findColumn("ID", "fa_group") skips
					// ENUM_FA_FILE_COL_ID because its table differs and returns
					// ENUM_FA_GROUP_COL_ID.
					if (col.name != null && col.name.toLowerCase().equals(colName.toLowerCase())) {
						if (col.tableName != null && col.tableName.toLowerCase().equals(tableName.toLowerCase())) {
							return col;
						}
					}
				}
			}
		}

		// Reached when no constant matches, for example an unknown column or a name paired with
		// the wrong table.
		return null;
	}

}

/*
 * Gives each column of the FA_FILE, FA_GROUP, FA_FILE_GROUP, PH_SESSION and PLAYLIST tables a
 * numeric id, a column name and its table name. The ids come in blocks per table: 1–24, 31–39,
 * 40–42, 50–53 and 60–62. findByColumnAndTable maps a name and table pair back to its entry,
 * ignoring case.
 */
package com.solvato.widgets.filearchive;

public enum VariableColumnPosEnum {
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

	/**
	 * Names such as "id" repeat across tables, so a column name alone does not identify an entry
	 * and the lookup also needs the table.
	 */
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

	private String columnName;
	private String tableName;

	/**
	 * Readable directly as well as through getColumnId.
	 */
	public int columnId;

	VariableColumnPosEnum(int id, String name, String tableName) {
		this.columnId = id;
		this.columnName = name;
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnId() {
		return columnId;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Returns the first entry whose column and table names both match, compared in lower case. For
	 * example, ("ID", "fa_group") gives ENUM_FA_GROUP_COL_ID.
	 */
	public static VariableColumnPosEnum findByColumnAndTable(String colName, String tableName) {
		if (colName != null && tableName != null) {
			VariableColumnPosEnum[] list = VariableColumnPosEnum.values();
			if (list != null) {
				for (VariableColumnPosEnum posEnum: list) {
					if (
						posEnum.getColumnName() != null && posEnum.getColumnName().toLowerCase().equals(colName.toLowerCase()) &&
						posEnum.getTableName() != null && posEnum.getTableName().toLowerCase().equals(tableName.toLowerCase())
					) {
						return posEnum;
					}
				}
			}
		}

		// Reached when either argument is null or no entry matches.
		return null;
	}
}

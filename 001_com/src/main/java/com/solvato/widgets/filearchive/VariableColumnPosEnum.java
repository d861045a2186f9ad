/*
 * Gives each column of five tables a numeric id and keeps the column and table names next to it.
 * The ids fall in separate bands per table, 1 to 25, 31 to 39, 40 to 42, 50 to 53 and 60 to 62, so
 * no two constants share an id. Several column names, such as id, fgcolor and fa_file_id, appear
 * in more than one table, so the static find method looks a column up by its name and its table
 * name together.
 */
package com.solvato.widgets.filearchive;

public enum VariableColumnPosEnum {

    ENUM_FA_FILE_COL_ID(1,"id","FA_FILE"),
    ENUM_FA_FILE_COL_ARTIST(2,"artist","FA_FILE"),
    ENUM_FA_FILE_COL_TITLE(3, "title", "FA_FILE"),
    ENUM_FA_FILE_COL_BPM(4, "bpm","FA_FILE"),
    ENUM_FA_FILE_COL_SRC(5,"src","FA_FILE"),
    ENUM_FA_FILE_COL_ALBUM(6,"album","FA_FILE"),
    ENUM_FA_FILE_COL_VERSION(7,"version","FA_FILE"),
    ENUM_FA_FILE_COL_YEAR(8,"year","FA_FILE"),
    ENUM_FA_FILE_COL_GENRE(9,"genre","FA_FILE"),
    ENUM_FA_FILE_COL_COMMENT(10,"comment","FA_FILE"),
    ENUM_FA_FILE_COL_LENGTH(11,"length","FA_FILE"),
    ENUM_FA_FILE_COL_RATING(12,"rating","FA_FILE"),
    ENUM_FA_FILE_COL_HITS(13,"hits","FA_FILE"),
    ENUM_FA_FILE_COL_REPLAYGAIN(14,"replaygain","FA_FILE"),
    ENUM_FA_FILE_COL_TRACK(15,"track","FA_FILE"),
    ENUM_FA_FILE_COL_BITRATE(16,"bitrate","FA_FILE"),
    ENUM_FA_FILE_COL_TRACKS_TOTAL(17,"trackstotal","FA_FILE"),
    ENUM_FA_FILE_COL_MEDIATYPE(18,"mediatype","FA_FILE"),
    ENUM_FA_FILE_COL_METER(19,"meter","FA_FILE"),
    ENUM_FA_FILE_COL_DANCESTYLE(20,"dancestyle","FA_FILE"),
    ENUM_FA_FILE_COL_LAST_PLAYED(21,"lastplayed","FA_FILE"),
    ENUM_FA_FILE_COL_COMPOSER(22,"composer","FA_FILE"),
    ENUM_FA_FILE_COL_IMPORT_TIME(23,"importtime","FA_FILE"),
    ENUM_FA_FILE_COL_KEY(24,"key","FA_FILE"),
    ENUM_FA_FILE_COL_ACTION_TRIGGER(25,"actiontrigger","FA_FILE"),

    ENUM_FA_GROUP_COL_ID(31,"id","FA_GROUP"),
    ENUM_FA_GROUP_COL_NAME(32,"name","FA_GROUP"),
    ENUM_FA_GROUP_COL_PARENT_ID(33,"parent_id","FA_GROUP"),
    ENUM_FA_GROUP_COL_FGCOLOR(34,"fgcolor","FA_GROUP"),
    ENUM_FA_GROUP_COL_PATH(35,"path","FA_GROUP"),
    ENUM_FA_GROUP_COL_CONTAINERID(36,"containerid","FA_GROUP"),
    ENUM_FA_GROUP_COL_GROUP_POS(37,"group_pos","FA_GROUP"),
    ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY(38,"intelligent_group_query","FA_GROUP"),
    ENUM_FA_GROUP_COL_HIDDEN(39,"hidden","FA_GROUP"),

    ENUM_FA_FILE_GROUP_COL_FA_FILE_ID(40,"fa_file_id","FA_FILE_GROUP"),
    ENUM_FA_FILE_GROUP_COL_FA_GROUP_ID(41,"fa_group_id","FA_FILE_GROUP"),
    ENUM_FA_FILE_GROUP_COL_POS(42,"pos","FA_FILE_GROUP"),

    ENUM_PH_SESSION_COL_ID(50,"id","PH_SESSION"),
    ENUM_PH_SESSION_COL_NAME(51,"name","PH_SESSION"),
    ENUM_PH_SESSION_COL_DATE(52,"date","PH_SESSION"),
    ENUM_PH_SESSION_COL_FGCOLOR(53,"fgcolor","PH_SESSION"),

    ENUM_PLAYLIST_COL_FA_FILE_ID(60,"fa_file_id","PLAYLIST"),
    ENUM_PLAYLIST_COL_POSITION_INDEX(61,"position_index","PLAYLIST"),
    ENUM_PLAYLIST_COL_PLAYER_ID(62,"player_id","PLAYLIST");




    /**
     * Public, so callers may read the field directly as well as through getId; both give the same
     * value.
     */
    public int id;
    private String name;
    private String tableName;

    private VariableColumnPosEnum(int id,  String name, String tableName) {
        this.id = id;
        this.name = name;
        this.tableName = tableName;
    }

    public String getName(){
        return name;
    }

    public int getId(){
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Returns null when either argument is null or when nothing matches. Otherwise it walks the
     * constants in declaration order, lowercases both sides, and returns the first constant whose
     * name and table both match. For example, find("FgColor", "ph_session") gives
     * ENUM_PH_SESSION_COL_FGCOLOR with id 53, while find("fgcolor", "FA_GROUP") gives id 34.
     */
    public static VariableColumnPosEnum find(String colName, String tableName) {
        if (colName == null || tableName==null) {
            return null;
        } else {
            VariableColumnPosEnum[] list = VariableColumnPosEnum.values();
            if (list != null) {
                for (VariableColumnPosEnum obj : list) {
                    // The column name is checked first. A name that matches under another table
                    // falls through, and the scan goes on to later constants.
                    if (obj.getName() != null && obj.getName().toLowerCase().equals(colName.toLowerCase())) {
                        if(obj.getTableName() != null && obj.getTableName().toLowerCase().equals(tableName.toLowerCase())) {
                            return obj;
                        }
                    }
                }
            }
        }
        return null;
    }
}

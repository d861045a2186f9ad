package com.solvato.itunes.ui;

/**
 * Columns displayed in a track table.
 */
public enum TrackColumn
{
    /**
     * Each index must equal the constant's declaration position, because TrackTableModel looks
     * columns up both through values()[i] and through index.
     */
    ARTIST(0, "Artist", String.class),
    TITLE(1, "Title", String.class),
    LENGTH(2, "Length", Integer.class),
    GENRE(3, "Genre", String.class);

    /**
     * Creates a new TrackColumn object.
     *
     * @param index       model index of the column
     * @param displayName header text of the column
     * @param valueType   class of the values shown in the column
     */
    TrackColumn(int index, String displayName, Class valueType)
    {
        this.valueType = valueType;
        this.index = index;
        this.displayName = displayName;
    }

    public Class valueType;

    /**
     * Not final: the TrackTableModel constructor that takes headers overwrites it on the shared
     * constant.
     */
    public String displayName;

    public int index;
}

/*
 * Lists the live text sources, each with a numeric id and a label that is translated once, when
 * the enum class initializes. Modes compare by id; fromId looks a mode up by id and fromIndex by
 * its position in values().
 */
package com.solvato.options.video;

import com.solvato.widgets.video.VideoMixConfig;

import java.util.Comparator;

public enum ShowLiveTextMode
		implements Comparator
{

	LIVETEXT_OFF(0, VideoMixConfig.i18n("livetext/livetextmodes/LIVETEXT_OFF")),
	LIVETEXT_CUSTOM(1, VideoMixConfig.i18n("livetext/livetextmodes/LIVETEXT_CUSTOM")),
	PLAYER1_ID3TAG_COMMENTS(2, VideoMixConfig.i18n("livetext/livetextmodes/PLAYER1_ID3TAG_COMMENTS")),
	PLAYER2_ID3TAG_COMMENTS(3, VideoMixConfig.i18n("livetext/livetextmodes/PLAYER2_ID3TAG_COMMENTS")),
    PLAYER3_ID3TAG_COMMENTS(4, VideoMixConfig.i18n("livetext/livetextmodes/PLAYER3_ID3TAG_COMMENTS")),
    PLAYER4_ID3TAG_COMMENTS(5, VideoMixConfig.i18n("livetext/livetextmodes/PLAYER4_ID3TAG_COMMENTS")),
    ACTIVE_PLAYER_ID3TAG_COMMENTS(6, VideoMixConfig.i18n("livetext/livetextmodes/ACTIVE_PLAYER_ID3TAG_COMMENTS"));

	public int id;
	public String label;
    ShowLiveTextMode(int id, String name) {
        this.id = id;
        this.label = name;
    }

    /**
     * Scans every constant in turn and returns null when none has the id, so callers must handle
     * null.
     */
    public static ShowLiveTextMode fromId(int id) {
        for (ShowLiveTextMode type : ShowLiveTextMode.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * The mode at the given position of values(), as listed in the live text combo box.
     */
    public static ShowLiveTextMode fromIndex(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index below 0 or above 6, since there are
        // seven constants.
        return values()[index];
    }

    public int compareById(ShowLiveTextMode o1, ShowLiveTextMode o2) {
        return Integer.compare(o1.id, o2.id);
    }



    public int getId() {
        return id;
    }

    /**
     * Each enum constant is a single shared instance, so this changes the id everywhere, including
     * what fromId matches.
     */
    public void setId(int id) {
        this.id = id;
    }

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String name)
	{
		this.label = name;
	}
	
	@Override
	public String toString() {
		return label;
	}

	@Override
	public int compare(Object o, Object o1) {
		return compareById((ShowLiveTextMode) o, (ShowLiveTextMode) o1);
	}
}

/*
 * Lists twelve combination modes, six for the waitlist and six for two playlists, each with an id
 * and a lowercase name. The ids 0 to 11 follow declaration order, so each id equals the constant's
 * ordinal.
 */
package com.solvato.preferences;

/**
 * Combination modes, each with a numeric id and the name used as its string form.
 */
public enum CombinationMode
{
    COMBINATIONMODE_WAITLIST_FILEARCHIVE(0, "waitlist_filearchive"),
    COMBINATIONMODE_WAITLIST_MIXER(1, "waitlist_mixer"),
    COMBINATIONMODE_WAITLIST_MASTER_EFFECTS(2, "waitlist_master_effects"),
    COMBINATIONMODE_WAITLIST_EXTERNAL_ITUNES(3, "waitlist_external_itunes"),
    COMBINATIONMODE_WAITLIST_EXTERNAL_VST(4, "waitlist_external_vst"),
    COMBINATIONMODE_WAITLIST_ONLY(5, "waitlist_only"),
    COMBINATIONMODE_2PLAYLIST_FILEARCHIVE(6, "playlists_filearchive"),
    COMBINATIONMODE_2PLAYLIST_MIXER(7, "playlists_mixer"),
    COMBINATIONMODE_2PLAYLIST_MASTER_EFFECTS(8, "playlists_master_effects"),
    COMBINATIONMODE_2PLAYLIST_EXTERNAL_ITUNES(9, "playlists_external_itunes"),
    COMBINATIONMODE_2PLAYLIST_EXTERNAL_VST(10, "playlists_external_vst"),
    COMBINATIONMODE_2PLAYLIST_ONLY(11, "playlists_only");

    public int id;

    public String name;

    CombinationMode(int i, String n)
    {
        this.id = i;
        this.name = n;
    }

    /**
     * Returns the lowercase name given in the constructor, so COMBINATIONMODE_WAITLIST_MIXER
     * prints as "waitlist_mixer", while name() still returns the constant's own identifier.
     */
    @Override
    public final String toString()
    {
        return this.name;
    }
}

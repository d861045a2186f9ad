package com.solvato.playlist;

import java.util.ArrayList;
import java.util.HashMap;
import com.solvato.itunes2.MediaCategory;
import com.solvato.itunes2.MediaKind;
import com.solvato.itunes2.MediaType;

/**
 * A Playlist is a wrapper around lists of Track IDs with a user defined name.
 */
public class Playlist {

    private String name;
    private ArrayList<Integer> tracks;
    private int type;
    private String group;
    private String owner;
    /**
     * Shared by every Playlist; a name that exactly matches a key (case-sensitive) gets the
     * mediathek category of that key instead of the user playlist category.
     */
    private static HashMap<String, MediaKind> categoriesByName = new HashMap<String, MediaKind>();
    static {
        categoriesByName.put("Musik", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_MUSIC));
        categoriesByName.put("Filme", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_MOVIES));
        categoriesByName.put("Fernsehsendungen", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_TV));
        categoriesByName.put("Podcasts", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_PODCASTS));
        categoriesByName.put("Radio", new MediaKind(MediaCategory.CATEGORY_MEDIATHEK, MediaType.TYPE_RADIO));
    }

    @Override
    public String toString() {
        // tracks stays null until setTracks is called, so the count is shown as "-" instead.
        if (this.tracks != null) {
            return this.name + " - Tracks: " + this.tracks.size();
        }
        return this.name + " - Tracks: -";
    }

    public Playlist() {
    }

    /**
     * Gets the user defined name of a Playlist
     */
    public String getName() {
        return name;
    }

    /**
     * Set the user defined name for a Playlist
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get all track IDs in a Playlist
     */
    public ArrayList<Integer> getTracks() {
        // Returns the held list itself, so changes made by the caller change this playlist.
        return tracks;
    }

    /**
     * Set the track IDs in a Playlist
     */
    public void setTracks(ArrayList<Integer> tracks) {
        this.tracks = tracks;
    }

    /**
     * Gets a value that identifies the type of Playlist
     */
    public int getType() {
        return type;
    }

    /**
     * Gets the name of the group the Playlist belongs to
     */
    public String getGroup() {
        return group;
    }

    /**
     * Set the group the Playlist belongs to
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Gets the name of the owner of the Playlist
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the name of the owner of the Playlist
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Sets the Playlist type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the MediaKind of the Playlist; unknown names are user playlists.
     */
    public MediaKind getCategory() {
        // A null name finds no key here and falls through to the user playlist category.
        MediaKind category = Playlist.categoriesByName.get(this.name);
        if (category == null) {
            // Unknown names get a new MediaKind on every call, while known names always return the
            // same shared instance.
            category = new MediaKind(MediaCategory.CATEGORY_PLAYLISTS, MediaType.TYPE_USER_PLAYLIST);
        }
        return category;
    }

}

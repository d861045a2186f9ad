/*
 * Maps the element names genres and dancestyles to the genre and dance-style classes.
 */
package com.solvato.id3;

import com.solvato.util.HC_XStream;

public final class Id3XStreamConfig extends HC_XStream {

    protected final void createAliases() {
        alias("genres", Id3Genres.class);
        alias("dancestyles", Id3DanceStyles.class);
    }
}

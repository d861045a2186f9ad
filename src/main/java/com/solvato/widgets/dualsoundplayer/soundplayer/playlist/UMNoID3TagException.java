/*
 * Adds no members; a separate UMID3Exception subtype that callers can catch apart from the others.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

public class UMNoID3TagException extends UMID3Exception {
}

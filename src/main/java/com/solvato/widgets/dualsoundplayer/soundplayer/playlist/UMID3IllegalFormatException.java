/*
 * Subtype of UMID3Exception with no added members, so callers can catch it on its own.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

public class UMID3IllegalFormatException extends UMID3Exception {
}

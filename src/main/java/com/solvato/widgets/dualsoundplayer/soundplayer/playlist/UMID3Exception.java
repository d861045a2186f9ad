/*
 * Checked exception that UMID3IllegalFormatException and UMNoID3TagException extend, so callers
 * can catch both together.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

public class UMID3Exception extends Exception {

}

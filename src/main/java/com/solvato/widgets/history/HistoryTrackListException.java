package com.solvato.widgets.history;

/**
 * Custom exception for {@link HistoryTrackList} in case of errors during encryption, decryption, or file handling.
 */
public class HistoryTrackListException extends RuntimeException {
    /**
     * Unchecked, so callers such as loadFromFile need not declare it.
     */
    public HistoryTrackListException(String message, Throwable cause) {
        super(message, cause);
    }
}

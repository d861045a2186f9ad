/*
 * Names the two product search indexes; value is the text sent as a request's SearchIndex.
 */
package com.solvato.amazon;

public enum AmazonSearchIndex {

    MUSIC("Music"), MP3DOWNLOADS("MP3Downloads");
    public String value;

    private AmazonSearchIndex(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

package com.melvanor.solvato.remoteapirest.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TrackDurationTest {

    @Test
    void trackLengthsAddUpToTheListDuration() throws Exception {
        Track long1 = new Track("Album", "Artist", "Long", 3_725_000L);
        Track short1 = new Track("Album", "Artist", "Short", 59_000L);
        Duration total = new Duration();
        total.addDuration(long1.getLength());
        total.addDuration(short1.getLength());

        assertEquals("01:02:05", long1.getLength());
        assertEquals("00:59", short1.getLength());
        assertEquals("01:03:04", total.toString());
    }
}

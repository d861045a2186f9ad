/*
 * Orders track groups by display name ignoring case, so "abc" sorts before "ABD"; any pair that is
 * not two groups compares as -1.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;

import java.util.Comparator;

public class FileArchiveGroupByNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof TrackGroup && o2 instanceof TrackGroup) {
            TrackGroup g1 = (TrackGroup)o1;
            TrackGroup g2 = (TrackGroup)o2;

            return g1.getDisplayName().compareToIgnoreCase(g2.getDisplayName());
        }

        return -1;
    }
}

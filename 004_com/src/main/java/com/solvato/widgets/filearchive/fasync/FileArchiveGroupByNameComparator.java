package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.PlaylistNode2;

import java.util.Comparator;

/**
 * Orders groups by display name, ignoring case. Any non-group argument gives -1 whichever side it
 * is on, so the order is only consistent when every element is a PlaylistNode2.
 */
public class FileArchiveGroupByNameComparator implements Comparator
{
    /**
     * Compare the method arguments.
     * @param o1
     *            the first PlaylistNode2 to be compared
     * @param o2
     *            the second PlaylistNode2 to be compared.
     * @return a negative, zero or positive value comparing the display names
     *         case-insensitively, or -1 if either argument is not a group
     */
    @Override
    public int compare(Object o1, Object o2)
    {
        int retVal = -1;
        if (o1 instanceof PlaylistNode2)
        {
            if (o2 instanceof PlaylistNode2)
            {
                PlaylistNode2 groupO1 = (PlaylistNode2) o1;
                PlaylistNode2 groupO2 = (PlaylistNode2) o2;
                retVal = groupO1.getDisplayName().compareToIgnoreCase(groupO2.getDisplayName());
            }
        }
        return retVal;
    }
}

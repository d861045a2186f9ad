package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;

import java.util.Comparator;

/**
 * Compares a group on the left with a folder path on the right, because groups store their folder
 * in the color name. The comparison is case-sensitive, and any other pair of argument types gives
 * -1.
 */
public class FileArchiveGroupComparator implements Comparator
{
    /**
     * Compare the method arguments.
     * @param o1
     *            the first TrackGroup to be compared
     * @param o2
     *            the second String to be compared.
     * @return a negative, zero or positive value comparing the group's color
     *         name (or display name if it has none) with the path, or -1 if
     *         the arguments are not a group and a String
     */
    @Override
    public int compare(Object o1, Object o2)
    {
        int retVal = -1;
        if (o1 instanceof TrackGroup)
        {
            if (o2 instanceof String)
            {
                TrackGroup groupO1 = (TrackGroup) o1;
                String pathNameO2 = (String) o2;
                // A group without a path is compared by its display name, so a group whose
                // name equals the path also matches.
                if (groupO1.getPath() != null)
                {
                    retVal = groupO1.getPath().compareTo(pathNameO2);
                } else
                {
                    retVal = groupO1.getDisplayName().compareTo(pathNameO2);
                }
            }
        }
        return retVal;
    }
}

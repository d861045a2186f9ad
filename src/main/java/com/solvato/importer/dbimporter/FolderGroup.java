/*
 * A TrackGroup subtype whose three constructors pass their arguments straight to the superclass.
 * Its equality is by display name alone: a FolderGroup equals any TrackGroup that carries the same
 * display name.
 */
package com.solvato.importer.dbimporter;

import com.solvato.id3.TrackGroup;

public class FolderGroup extends TrackGroup
{

    public FolderGroup()
    {
        super();
    }

    public FolderGroup(String displayName)
    {
        super(displayName);
    }

    public FolderGroup(TrackGroup parentFolder, String name)
    {
        super(parentFolder, name);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Any TrackGroup qualifies, not only another FolderGroup; the parent is not compared.
        if (obj instanceof TrackGroup)
            return ((TrackGroup)obj).getDisplayName().equals(this.getDisplayName());
        else
            return false;
    }
    
}

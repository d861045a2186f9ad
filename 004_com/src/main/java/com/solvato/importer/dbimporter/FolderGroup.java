package com.solvato.importer.dbimporter;

import com.solvato.id3.PlaylistNode2;

/**
 * Display names alone decide equality, so nodes under different parents with the same name are
 * equal.
 */
public class FolderGroup extends PlaylistNode2
{

    public FolderGroup()
    {
        super();
    }

    public FolderGroup(String displayName)
    {
        super(displayName);
    }

    public FolderGroup(PlaylistNode2 parentFolder, String name)
    {
        super(parentFolder, name);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Any PlaylistNode2 qualifies, not only another FolderGroup; the parent is not compared.
        if (obj instanceof PlaylistNode2)
            return ((PlaylistNode2)obj).getDisplayName().equals(this.getDisplayName());
        else
            return false;
    }
    
}

/*
 * Represents one play of an archive file: the file, a fresh GUID and, with the one-argument
 * constructor, its creation time as the play time. sessionId is left for callers to set.
 */
package com.solvato.widgets.history;

import com.bley.util.Stuff_HC;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.sql.Timestamp;

public class PlayHistoryObject
{
    public UMFileArchiveFile    file;
    public String               guid;
    public Timestamp              playedAt;
    public String               sessionId;
    
    
    public PlayHistoryObject()
    {
        this.guid = Stuff_HC.createGUID();
    }
    
    public PlayHistoryObject(UMFileArchiveFile faf)
    {
        this();
        this.file   = faf;
        
        this.playedAt = new java.sql.Timestamp(System.currentTimeMillis());
    }
    
    @Override
    public boolean equals(Object o)
    {
        // Equal only to itself. List.contains and List.remove therefore match an entry by
        // identity.
        return this == o;
    }
    
    @Override
    public String toString()
    {
        // Appends Object's default string, which ends with the identity hash code.
        return "Date: " + playedAt + " " + super.toString();
    }
    
}

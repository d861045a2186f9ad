/*
 * A track group representing one play session. It holds a GUID, a creation timestamp and a list of
 * history entries, and its display name becomes the formatted date once updateName is called.
 */
package com.solvato.widgets.history;

import com.bley.util.Stuff_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.preferences.SystemPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

public class PlayHistorySession extends TrackGroup 
{
    private String name;
    public java.sql.Timestamp   date;
    public List<PlayHistoryObject> phFiles; // history objects of this session
    /**
     * Shared by every session and reassigned by each constructor with the current locale, so
     * updateName uses the locale in effect when the most recent session was created.
     */
    private static DateFormat dateFormat;
    
    public PlayHistorySession() 
    { 
        super(); 
        dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, SystemPreferences.getInstance().getLocale());
        this.id = Stuff_HC.createGUID(); 
        this.date = new java.sql.Timestamp(System.currentTimeMillis());
    }
    
    public PlayHistorySession(String name, java.sql.Timestamp date)
    {
        this();
        this.name = name;
        // Overwrites the current time that this() set; the GUID is still newly created.
        this.date = date;
    }
                
    @Override
    public final String getDisplayName() { return name; }
    
    @Override
    public final void setName(String name) { this.name = name; }
    
    @Override
    public synchronized String toString() { return getDisplayName(); }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof PlayHistorySession) 
        {
            final PlayHistorySession hisObj = (PlayHistorySession)obj;
            // Two sessions are equal when their ID, display name (compared null-safely) and date
            // all match. Any other object falls back to TrackGroup's equals.
            return (hisObj.getId().equals(this.getId())                 && 
                    Objects.equals(hisObj.getDisplayName(), this.getDisplayName()) &&
                    hisObj.date.equals(this.date)
                   );
        }
        else return super.equals(obj);
    }
    
    // sets the name from the formatted session date
    public final void updateName()
    {
        name = PlayHistorySession.dateFormat.format(date);
    }
    
}

/*
 * Copies a worker's progress value onto the dialog's progress bar; other property changes, such as
 * SwingWorker's state, are ignored.
 */
package com.solvato.musicchecker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ProgressListener implements PropertyChangeListener 
{
    
    private MusicCheckerDialog musicChecker;
    
    public ProgressListener(MusicCheckerDialog musicChecker)
    {
        this.musicChecker = musicChecker;
    }
    
    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();

        if ("progress".equals(propertyName))
            musicChecker.pb.setValue((Integer) evt.getNewValue());
    }
    
}

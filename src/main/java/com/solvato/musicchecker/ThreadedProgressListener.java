/*
 * Copies the progress value from a worker's property changes onto the dialog's progress bar,
 * ignoring every other property, like ProgressListener does.
 */
package com.solvato.musicchecker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ThreadedProgressListener implements PropertyChangeListener 
{
    private MusicCheckerDialog musicChecker;

    ThreadedProgressListener(MusicCheckerDialog dialog)
    {
        this.musicChecker = dialog;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();

        if ("progress".equals(propertyName))
            this.musicChecker.pb.setValue((Integer) evt.getNewValue());
    }
}

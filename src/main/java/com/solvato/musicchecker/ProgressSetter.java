/*
 * Forwards progress values from the native calculations to the task's shared progress bar, queuing
 * each update through UMSwingUtilities.invokeLater instead of touching the bar on the calling
 * thread.
 */
package com.solvato.musicchecker;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.util.UMSwingUtilities;

final class ProgressSetter extends NativeSwingSetter 
{
    final ProcessFilesTask task;
    
    ProgressSetter(ProcessFilesTask pft)
    {
        task = pft;
    }
    
    @Override
    public final void setValue(final int value)
    {
        UMSwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public final void run()
            {
                task.progressBar.setValue(value);
            }});
        
    }
    
}

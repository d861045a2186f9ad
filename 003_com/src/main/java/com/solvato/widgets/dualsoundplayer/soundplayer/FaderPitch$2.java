package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

import javax.swing.SwingWorker;

/**
 * Moves the slider back to 0 in steps of 0.05, posting each step rather than setting it directly.
 */
class FaderPitch$2 extends SwingWorker
{
    FaderPitch$2(FaderPitch fader, boolean flag)
    {
        isSystemDriven = flag;
        Objects.requireNonNull(fader);
        this.fader = fader;
        super();
    }

    protected Object doInBackground() throws Exception
    {
        double v;
        // Positive values step down every 50 ms, so +2 takes 40 steps, about 2 s. Negative values
        // step up every 20 ms, so -2 takes about 0.8 s.
        if(fader.getValueDouble() > 0.0D)
        {
            // The current value is re-read on every turn. A step that has been posted but not yet
            // applied can therefore be posted again.
            for(; (v = fader.getValueDouble()) > 0.0D; Thread.sleep(50L))
            {
                v -= 0.050000000000000003D;
                // The value is clamped so the last step lands exactly on 0 and the loop ends.
                if(v < 0.0D)
                    v = 0.0D;
                double finalV = v;
                if(!isCancelled())
                    UMSwingUtilities.invokeLater(new FaderPitch$2$1(this, finalV, isSystemDriven));
            }

        } else
        {
            for(; (v = fader.getValueDouble()) < 0.0D;)
            {
                v += 0.050000000000000003D;
                if(v > 0.0D)
                    v = 0.0D;
                double finalV = v;
                if(!isCancelled())
                {
                    UMSwingUtilities.invokeLater(new FaderPitch$2$2(this, finalV, isSystemDriven));
                    Thread.sleep(20L);
                }
            }

        }
        return Boolean.valueOf(true);
    }

    protected void done()
    {
    }

    private boolean isSystemDriven;
    final FaderPitch fader;
}

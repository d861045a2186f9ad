package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.ui.UMSlider;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;

class FaderPitch$1 extends MouseAdapter {
    FaderPitch$1(FaderPitch fader)
    {
        Objects.requireNonNull(fader);
        super();
        this.fader = fader;
    }

    public void mousePressed(MouseEvent e)
    {
        // A right press or Ctrl press records the position, time and value, to be used when the
        // button is released.
        if(SwingUtilities.isRightMouseButton(e) || e.isControlDown())
        {
            fader.position_start = ((UMSlider) (fader)).player.getPosition();
            fader.pitch_start = System.currentTimeMillis();
            fader.pitchvalue_start = fader.getValue();
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if(SwingUtilities.isRightMouseButton(e))
            if(e.isControlDown())
            {
                // On Ctrl+right release, the position advances by elapsed ms * 100 / length. For
                // example, 2000 ms and a length of 100000 give +2. The value is then restored. A
                // plain right release centers the slider.
                long pitchtime = System.currentTimeMillis() - fader.pitch_start;
                ((UMSlider) (fader)).player.setPosition(fader.position_start + (pitchtime * 100L) / ((UMSlider) (fader)).player.getLength());
                fader.setValue((int)fader.pitchvalue_start, false);
            } else
            {
                ((UMSlider) (fader)).setValueCenter();
            }
    }

    private FaderPitch fader;
}

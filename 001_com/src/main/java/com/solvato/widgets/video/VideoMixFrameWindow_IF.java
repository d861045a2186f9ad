/*
 * Lists the window operations VideoMixFrame needs, so it can drive either the AWT frame or the
 * NEWT window through one type.
 */
package com.solvato.widgets.video;

import java.awt.Dimension;
import java.awt.Point;

public interface VideoMixFrameWindow_IF
{
    public void setSize(int width, int height);

    public void setSize(Dimension size);

    public boolean isVisible();

    public void setLocation(int x, int y);

    public void setLocation(Point location);

    /**
     * The runnable is called when the window closes; VideoMixFrame uses it to clear the undock
     * toggle.
     */
    public void setCloseListener(Runnable runnable);

    public void setAlwaysOnTop(boolean alwaysOnTop);

    public void setFocusable(boolean focusable);

    public boolean isFocusable();

    public void setEnabled(boolean enabled);

    public boolean isEnabled();

    public void setVisible(boolean visible);

    void setFullScreen(boolean fullscreen);

    public void dispose();

    public Point getLocation();

    public Dimension getSize();

    public int getWidth();

    public int getHeight();

    /**
     * Returns Frame state bits, which VideoMixFrame tests for ICONIFIED before repainting.
     */
    public int getExtendedState();

    boolean isFullScreen();
}

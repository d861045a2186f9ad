/*
 * Applies window events from the main application window to the SolvaTo_GUI it was built with,
 * which is its only state. Closing the window quits the application, but only for a user who holds
 * the QUIT_SOLVATO right. Restoring a minimized window on macOS with the full-screen skin hides
 * the dock. Resizing pulls the window back to the GUI's stored dimension.
 */
package com.solvato.main.view;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_Java;
import com.solvato.util.HC_OS;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

/**
 * Window listener for basicframe window.
 *
 */
public class Solvato_WL extends ComponentAdapter implements WindowListener, WindowStateListener
{
    private SolvaTo_GUI solvaTo_gui;

    public Solvato_WL(SolvaTo_GUI solvaTo_gui)
    {
        this.solvaTo_gui = solvaTo_gui;
    }

    @Override
    public void windowOpened(WindowEvent e)
    {
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        if (HC_OS.isMacOSX() && HC_Java.isJava17OrHigher())
        {
        }
        // Without this right the close request is ignored, so the window stays open.
        if (UserManager.getInstance().isPermitted(UserRightsEnum.QUIT_SOLVATO))
        {
            // Passes true only when the confirm-on-quit preference is off, and false when a
            // confirmation is wanted.
            solvaTo_gui.quit(!SystemPreferences.getInstance().isShowConfirmationOnQuit());
        }
    }

    @Override
    public void windowClosed(WindowEvent e)
    {
    }

    @Override
    public void windowIconified(WindowEvent e)
    {
    }

    @Override
    public void windowDeiconified(WindowEvent e)
    {
        if (HC_OS.isMacOSX() && solvaTo_gui.isFullScreenSkin())
        {
            // Runs only when both conditions hold, so other platforms and skins leave the dock
            // alone.
            solvaTo_gui.showMacDock(false);
        }
    }

    @Override
    public void windowActivated(WindowEvent e)
    {
    }

    @Override
    public void windowDeactivated(WindowEvent e)
    {
    }

    @Override
    public void windowStateChanged(WindowEvent e)
    {
        int newState = e.getNewState();
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        // If either side grows past the stored dimension, both sides are reset to it. For example,
        // with 800x600 stored, a resize to 900x500 gives 800x600 again.
        if (solvaTo_gui.getWidth() > solvaTo_gui.dimension.width)
        {
            solvaTo_gui.setSize(solvaTo_gui.dimension);
        } else if (solvaTo_gui.getHeight() > solvaTo_gui.dimension.height)
        {
            solvaTo_gui.setSize(solvaTo_gui.dimension);
        }
    }
}

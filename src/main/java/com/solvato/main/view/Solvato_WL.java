/*
 * Routes window and resize events of a SolvaTo_GUI back to that GUI. Closing the window quits only
 * for users with the quit right. On Mac, restoring from the Dock re-hides the Dock for full-screen
 * skins, and state changes trigger a widget repaint. Resizing is capped at the GUI's dimension
 * field.
 */
package com.solvato.main.view;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_Java;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.events.CorrectionTyp;
import com.solvato.widgets.filearchive.WidgetChooserManager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

/**
 * Klasse zum Implementieren der Listener Klassen.
 */
public class Solvato_WL extends ComponentAdapter implements WindowListener, WindowStateListener {

    private SolvaTo_GUI solvaTo_gui;

    public Solvato_WL(SolvaTo_GUI solvaTo_gui) {
        this.solvaTo_gui=solvaTo_gui;
    }


    public void windowOpened(WindowEvent e) {
    }

    /**
     * If the user lacks QUIT_SOLVATO, this listener does nothing on close.
     */
    public void windowClosing(WindowEvent e) {
		if (HC_OS.isMacOSX()) {
			HC_Java.isJava17OrHigher();
		}
        // Nutzer darf Solvato beenden
        if(UserManager.getInstance().hasRight(UserRightsEnum.QUIT_SOLVATO)){
            // The argument is true exactly when the preferences say no confirmation is wanted on
            // quit.
            solvaTo_gui.quit(!SystemPreferences.getInstance().isShowConfirmationOnQuit());
        }
    }

    public void windowClosed(WindowEvent e) {

    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
		// With a full-screen skin, the Dock is hidden again whenever the window comes back from
		// the iconified state.
		if(HC_OS.isMacOSX() && solvaTo_gui.isFullScreenSkin()){
			solvaTo_gui.showMacDock(false);
		}
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowStateChanged(WindowEvent e) {
        e.getNewState();
		if(HC_OS.isMacOSX()){
			// On Mac, each window state change makes every widget repaint through the chooser
			// manager.
			WidgetChooserManager.getInstance().sendRefreshEvents(CorrectionTyp.REPAINT);
		}
    }

    @Override
    public void componentResized(ComponentEvent e){
        // Either bound being exceeded resets both sides to the stored dimension. For example, with
        // a stored dimension of 1024x768, a resize to 1100x700 is set back to 1024x768, so the
        // height grows to 768 as well.
        if(solvaTo_gui.getWidth()>solvaTo_gui.dimension.width){
            solvaTo_gui.setSize(solvaTo_gui.dimension);
        }else if(solvaTo_gui.getHeight()>solvaTo_gui.dimension.height){
            solvaTo_gui.setSize(solvaTo_gui.dimension);
        }
    }

}

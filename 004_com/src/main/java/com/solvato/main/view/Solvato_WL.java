/*
 * Reacts to window and resize events of one SolvaTo_GUI. Closing quits only when the current
 * rights permit QUIT_SOLVATO, de-iconifying on macOS hides the dock again for the full-screen
 * skin, and growing past the GUI's stored dimension snaps it back.
 */
package com.solvato.main.view;

import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Java;
import com.solvato.util.HC_OS;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

public class Solvato_WL extends ComponentAdapter implements WindowListener, WindowStateListener
{
	private SolvaTo_GUI solvaTo_gui;


	public Solvato_WL(SolvaTo_GUI solvato_gui)
	{
		this.solvaTo_gui = solvato_gui;

	}


	@Override
	public void windowOpened(WindowEvent windowevent) {
	}

	@Override
	public void windowClosing(WindowEvent windowevent) {
		if (HC_OS.isMacOSX()){
			if (HC_Java.isJava17OrHigher()){
				//nothing special is done here
			}
		}

		// Without the quit right, a close request does nothing in this handler.
		if (RightsManager.getInstance().isPermitted(Right.QUIT_SOLVATO)){
			// The confirmation preference is negated, so quit receives true when confirmation on
			// quit is off.
			solvaTo_gui.quit(!SystemPreferences.getInstance().isShowConfirmationOnQuit());
		}
	}

	@Override
	public void windowClosed(WindowEvent windowevent) {
	}

	@Override
	public void windowIconified(WindowEvent windowevent) {
	}

	@Override
	public void windowDeiconified(WindowEvent windowevent) {
		if (HC_OS.isMacOSX()) {
			if (solvaTo_gui.isFullScreenSkin()) {
				//keep the dock hidden for the full screen skin
				solvaTo_gui.showMacDock(false);
			}
		}
	}


	@Override
	public void windowActivated(WindowEvent windowevent) {
	}

	@Override
	public void windowDeactivated(WindowEvent windowevent) {

	}

	@Override
	public void windowStateChanged(WindowEvent windowevent) {
		windowevent.getNewState();
	}



	@Override
	public void componentResized(ComponentEvent componentevent) {
        // Either axis exceeding the stored dimension resets both, e.g. 900x500 against 800x600
        // becomes 800x600; the return skips a second setSize.
        if (solvaTo_gui.getWidth() > solvaTo_gui.dimension.width){
        	solvaTo_gui.setSize(solvaTo_gui.dimension);
        	return;
        }
        if (solvaTo_gui.getHeight() > solvaTo_gui.dimension.height){
        	solvaTo_gui.setSize(solvaTo_gui.dimension);
        	return;
        }


    }
}

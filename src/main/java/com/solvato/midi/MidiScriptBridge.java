/*
 * Wraps a few host calls: registering and removing player listeners with the shared
 * SolvaToEventManager, showing a dialog and printing log lines.
 */
package com.solvato.midi;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.preferences.AppInfo;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MidiScriptBridge {

	public static final String START = "start";
	public static final String STOP = "stop";
	public static final String SCRIPT_ACTION = "scriptaction";

	private Logger logger = Logger.getLogger(getClass().getName());

	public void addPlayerListener(PlayerListener playerListener) {
		// A PrioException from registration is logged as a warning and not rethrown, so the caller
		// gets no signal of it.
		try {
			SolvaToEventManager.getInstance().addOrReplaceListener(playerListener);
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void removePlayerListener(PlayerListener playerListener) {
		SolvaToEventManager.getInstance().removeListener(playerListener);
	}

	public void showMessage(String message) {
		// The dialog has no parent component, and its text is the application name, " - ", then
		// the message.
		UMJOptionPane.showMessageDialog(null, AppInfo.getInstance().getAppName() + " - " + message);
	}

	public void logMessage(String message) {
		// Writes to standard output rather than to the class logger.
		System.out.println("Midi-JavaScript: log: " + message);
	}

}

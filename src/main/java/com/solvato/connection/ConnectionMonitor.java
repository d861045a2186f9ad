/*
 * Singleton that reacts to server connection events and file-archive tree changes, created when
 * the class loads. On a client in multi-instance mode it also listens to the client manager: it
 * reopens the database connection on each retry and shows the server connection dialog when
 * connecting fails. A FileArchiveGroupsTreeChangedEvent makes a server release its server client
 * and makes a client stop its connection.
 */
package com.solvato.connection;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.PrioException;
import com.solvato.p.client.ClientManager;
import com.solvato.p.client.ConnectionListener;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeChangedEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionMonitor implements ConnectionListener, PlayerListener {
	private static ConnectionMonitor INSTANCE = new ConnectionMonitor();
	private Logger log = Logger.getLogger(getClass().getName());

	private ConnectionMonitor() {
		if (!SystemPreferences.getInstance().fa_isServerInstance() && SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
			ClientManager.getInstance().addListener(this);
		}
		try {
			// Registered with the event manager in every mode; a PrioException is printed and
			// construction continues.
			SolvaToEventManager.getInstance().addOrReplaceListener(this);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	}

	public static ConnectionMonitor getInstance() {
		return INSTANCE;
	}

	@Override
	public void onRetry(int retryCounter) {
		UMDatabase.getInstance().openConnection();
	}

	@Override
	public void onConnected() {
		//empty implementation, since we only want to notify on failure
	}

	@Override
	public void onFailed() {
		// When called off the event dispatch thread, show blocks here until the dialog's reconnect
		// thread has finished.
		ServerConnectionDialog.show(Swing_HC.getTopFrame());
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		
	}

	@Override
	public void playerStateChangedNew( SolvaToEvent_IF solvaToEvent_if) {
		if (solvaToEvent_if instanceof FileArchiveGroupsTreeChangedEvent) {
			if (SystemPreferences.getInstance().fa_isServerInstance()) {
				ClientManager.getInstance().getServerClient().release();
			} else {
				try {
					ClientManager.getInstance().getConnection().stop();
				} catch (RetriesExhaustedException e) {
					log.log(Level.WARNING, "", e);
				}
			}
		}
	}

	public void onConnectionIdle() {
	}
}

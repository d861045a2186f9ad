/*
 * Bridges connection and player events to reconnect handling through one instance, which is
 * created in the static initializer and returned by getInstance. A client (not a server instance)
 * in multi-instance mode subscribes to retry and client-manager callbacks, and every setup
 * subscribes to the event manager. A failed transfer reopens the database connection, and a retry
 * request opens ConnectionRetryDialog. A file archive groups tree change is passed to the server
 * side: a server instance refreshes the remote server, and a client pings it.
 */
package com.solvato.connection;

import com.bley.javax.swing.Swing_HC;
import com.solvato.remote.ConnectionListener;
import com.solvato.remote.RetryHandler;
import com.solvato.remote.ServerConnection;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeChangedEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ConnectionEventHandler implements ConnectionListener, PlayerListener {

    private static ConnectionEventHandler INSTANCE;

    static {
        INSTANCE = new ConnectionEventHandler();
    }

    private Logger logger;

    private ConnectionEventHandler() {
        logger = Logger.getLogger(getClass().getName());
        // Only a client in multi-instance mode registers for retry and client-manager callbacks,
        // so other setups never receive onRetry or onTransferFailed from them.
        if (!SystemPreferences.getInstance().fa_isServerInstance() &&
                SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
            RetryHandler.addListener(this);
            ServerConnection.getInstance().getClientManager(false).addListener(this);
        }
        try {
            SolvaToEventManager.getInstance().addOrReplaceListener(this);
        } catch (PrioException ex) {
            // A failed event-manager registration is printed but not rethrown, so the instance
            // still exists and simply receives no player events.
            ex.printStackTrace();
        }
    }

    public static ConnectionEventHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onTransferFailed() {
        UMDatabase.getInstance().openConnection();
    }

    @Override
    public final void onRetry() {
        // Runs on the notifying thread; when that is not the event dispatch thread, showDialog
        // blocks until the dialog's latch is released.
        ConnectionRetryDialog.showDialog(Swing_HC.getTopFrame());
    }

    @Override
    public final void playerStateChanged(SolvaToEvent solvaToEvent) {
    }

    @Override
    public final void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        if (solvaToEvent instanceof FileArchiveGroupsTreeChangedEvent) {
            if (SystemPreferences.getInstance().fa_isServerInstance()) {
                ServerConnection.getInstance().getRemoteServer(false).refresh();
            } else {
                try {
                    ServerConnection.getInstance().getClientManager(false).ping();
                } catch (ServerUnavailableException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
    }
}

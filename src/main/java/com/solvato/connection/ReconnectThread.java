/*
 * Runs one reconnect attempt off the event dispatch thread for a ConnectionRetryDialog. It saves
 * the typed server address and reopens the database connection into the dialog. In client
 * multi-instance mode of the business editions, it also connects the client manager and registers
 * a callback. The dialog is then disposed and its latch released, whether or not the connection
 * attempt succeeded.
 */
package com.solvato.connection;

import com.solvato.remote.RemoteCallException;
import com.solvato.remote.ServerConnection;
import com.solvato.remote.NetworkConfig;
import com.solvato.remote.client.ClientCallbackImpl;
import com.solvato.remote.client.ClientConnectException;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;

import java.util.logging.Level;

final class ReconnectThread extends Thread {

    private ConnectionRetryDialog dialog;

    ReconnectThread(ConnectionRetryDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Saves the address first, so the preferences hold the typed address before any connection
        // is opened.
        SystemPreferences.getInstance().fa_setServerAddress(dialog.getServerAddress());
        dialog.connection = UMDatabase.getInstance().openConnection();
        if (SystemPreferences.getInstance().fa_isMultiInstanceMode() &&
                !SystemPreferences.getInstance().fa_isServerInstance() &&
                (PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMBusinessDemo())) {
            // connect to server via RMI here
            ConnectionRetryDialog.logger.info("Connecting to server via RMI...");
            try {
                ServerConnection connection = ServerConnection.getInstance();
                connection.getClientManager(false).connect2(dialog.getServerAddress(),
                        NetworkConfig.getInstance().port);
                connection = ServerConnection.getInstance();
                // A new ClientCallbackImpl is registered on the client manager obtained after
                // connect2, and the returned session is only logged.
                var session = connection.getClientManager(false).registerCallback(new ClientCallbackImpl());
                ConnectionRetryDialog.logger.info("Successfully connected to server via RMI. session: " + session);
            } catch (ClientConnectException e) {
                ConnectionRetryDialog.logger.log(Level.WARNING, "", e);
            } catch (RemoteCallException e) {
                ConnectionRetryDialog.logger.log(Level.WARNING, "", e);
            } catch (Throwable e) {
                ConnectionRetryDialog.logger.log(Level.WARNING, "", e);
            }
        }
        // Reached after success or after a logged connection failure, releasing any waiter in
        // showDialog.
        dialog.dispose();
        dialog.latch.countDown();
    }
}

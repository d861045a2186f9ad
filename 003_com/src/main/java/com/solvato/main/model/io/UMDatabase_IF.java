/*
 * Declares getting a database connection, checking its state, and disconnecting.
 */
package com.solvato.main.model.io;

import java.sql.Connection;

public interface UMDatabase_IF {
	public Connection getConnection();
	public boolean isConnected();
	public boolean isAvailable();
	public void disconnect ();
}

/*
 * Contract for database access: obtaining a connection, deleting database files, opening, and
 * reporting the instance role.
 */
package com.solvato.main.model.io;

import java.sql.Connection;

public interface UMDatabase_IF {

	public Connection getConnection();

	public boolean deleteDatabaseFiles();

	public boolean isServerInstance();

	public void open();
}

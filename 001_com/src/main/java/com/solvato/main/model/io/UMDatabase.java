package com.solvato.main.model.io;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.dialogs.FileArchiveRepairDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.Utils;
import com.solvato.widgets.filearchive.HSQLDBDataSource;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.hsqldb.Server;

/**
 * Accesses the HyperSQL database
 */
public class UMDatabase implements UMDatabase_IF {

	/**
	 * Lazily created singleton, guarded by the synchronized getInstance.
	 */
	private static UMDatabase instance;

	/** Login timeout for the driver and the data source */
	private static final int LOGIN_TIMEOUT = 5000;

	ProfilerX profiler = new ProfilerX(true);

	private HSQLDBDataSource dataSource;

	private Connection connection;

	private String databasePath;

	private Logger logger;

	private SwingFactory_HC swingFactory;

	private boolean serverMode = false;

	private boolean ready = false;

	private FileArchiveRepairDialog dialog;

	/**
	 * Creates the singleton.
	 * 
	 * databasePath -> the default db file path in the current file archive dir
	 */
	private UMDatabase() {
		logger = Logger.getLogger(getClass().getName());
		swingFactory = UMSwingFactory_HC.getInstance();
		// DriverManager takes seconds, so this sets 5000 seconds for every JDBC driver in the JVM.
		DriverManager.setLoginTimeout(LOGIN_TIMEOUT);

		// The path has no file extension. HSQLDB adds suffixes to it, for example <archive
		// dir>/default.script, which matches the names deleteDatabaseFiles removes.
		databasePath = String.format("%s%s%s",
				SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory()
						.getAbsolutePath(), File.separator, "default");
	}

	public static synchronized UMDatabase getInstance() {
		if (instance == null) {
			instance = new UMDatabase();
		}

		return instance;
	}

	@Override
	public void connect() {
		// The opened connection is kept in the connection field, not returned.
		openConnection(databasePath);
	}

	/**
	 * Is the database fully initialized, so we can use it.
	 */
	public boolean getReady() {
		return ready;
	}

	/**
	 * Flag is set to true when this instance has started the database server.
	 */
	@Override
	public boolean getServerMode() {
		return serverMode;
	}

	public void setServerMode(boolean server) {
		this.serverMode = server;
	}

	public String getDatabasePath() {
		return databasePath;
	}

	/**
	 * Opens the connection to the default database.
	 * 
	 * @return an sql database connection
	 */
	public Connection openDefaultConnection() {
		return openConnection(databasePath);
	}

	/**
	 * Wrapper for openConnectionAt(String, secondStart).
	 */
	public Connection openDefaultConnectionRetry(boolean secondStart) {
		return openConnectionAt(databasePath, secondStart);
	}

	private Connection openConnection(String databaseFilePath) {
		return openConnectionAt(databaseFilePath, false);
	}

	/**
	 * Does nothing unless this is the server instance in multi instance mode.
	 */
	private void startDatabaseServer() {
		// a server is only started by the server instance in multi instance mode
		if (SystemPreferences.getInstance().fa_isMultiInstanceMode()
				&& SystemPreferences.getInstance().fa_isServerInstance()) {
			// A single-element array lets the anonymous Server subclass set the flag from
			// setState.
			final boolean[] serverStarted = {
				false
			};
			Server server = new Server() {
				@Override
				protected void setState(int newState) {
					super.setState(newState);
					// state 1: server is online
					if (newState == 1) {
						serverStarted[0] = true;
					}
				}
			};
			server.setTrace(false);
			// Keeps a server shutdown from calling System.exit on the whole application.
			server.setNoSystemExit(true);
			// don't write messages to console
			server.setSilent(true);
			// we currently only use a single default db
			server.setDatabaseName(0, "default");
			server.setDatabasePath(0, databasePath);
			try {
				// checkRunning(true) throws when no server is running, so a server is started only
				// from the catch. If one already runs, serverMode stays false.
				server.checkRunning(true);
			} catch (RuntimeException e) {

				int ret = server.start();
				// Success is judged by the online state reported to setState, not by the return
				// value of start.
				if (serverStarted[0] == false) {
					logger.info("Couldn't start DB server: " + ret
							+ ". Maybe I'm a client :)");
				} else {
					logger.info("DB server started.");
					serverMode = true;
				}
			} // end catch RuntimeException
		} // end if multi instance && server instance
	}

	public HSQLDBDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Opens the connection to the given database file, or to the database
	 * server in multi instance mode, and handles the known error codes.
	 * 
	 * @param secondStart
	 *            true if this is a retry
	 * @return an sql database connection
	 */
	public Connection openConnectionAt(String databaseFilePath,
			boolean secondStart) {
		try {
			// Registers the HSQLDB JDBC driver. A missing driver is only logged.
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (ClassNotFoundException e) {
			logger.log(Level.WARNING, "HSQL-DB-Driver not found!", e);
		}

		try {
			String url = "";

			// In multi instance mode databaseFilePath is ignored and the server's "default"
			// database is used.
			if (SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
				// start a server if this is the server instance
				startDatabaseServer();

				String host = "hsql://%s/default";
				if (SystemPreferences.getInstance().fa_isServerInstance()) {
					host = String.format(host, "localhost");
				} else {
					host = String.format(host,
							SystemPreferences.getInstance().fa_getServerAddress());
				}

				url = String.format("jdbc:hsqldb:%s", host);
			} else {
				url = String.format("jdbc:hsqldb:file:%s", databaseFilePath);
			}

			Properties dbProperties = new Properties();
			try {
				// Connection properties come from a classpath resource. An IOException while
				// reading is only logged.
				dbProperties.load(this.getClass().getResourceAsStream(
						"/res/system/db.properties"));
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}

			// Every attempt replaces the data source, so getDataSource returns the one from the
			// latest attempt.
			dataSource = new HSQLDBDataSource();
			dataSource.setLoginTimeout(LOGIN_TIMEOUT);
			dataSource.setUrl(url);
			connection = dataSource.getConnection("sa", "", dbProperties);
		} catch (SQLException e) {
			profiler.stop("<get:");
			// The absolute value lets the checks below match vendor codes whatever their sign.
			int errorCode = Math.abs(e.getErrorCode());
			logger.info("FileArchive corrupt. error-code= " + errorCode);

			// Codes 1 and 29 allow one retry with secondStart true. A failure on that retry shows
			// an error and closes the application.
			if (errorCode == 1 || errorCode == 29) {
				if (secondStart) {
					logger.log(Level.INFO,
							"second try => Database hsql could not be created: ", e);

					// something is severely wrong
					UMLogger.getInstance().checkIfExceptionsOccured();
					String title = swingFactory
							.createMessageNew("errors/jdialog[@id='unspecified_error']/title");
					String msg = swingFactory
							.createMessageNew("errors/jdialog[@id='unspecified_error']/message");
					MyUMJOptionPane.showMessageDialog(Swing_HC.getTopFrame(), msg,
							title);

					// no chance to gracefully continue at this point...
					StartSolvato.getInstance().closeSolvaTo(false);
				} else {
					logger.log(Level.INFO,
							"Database hsql could not be created. error-code="
									+ errorCode, e);

					// delete a left over lock file and retry
					File lockFile = new File(SystemPreferences.getInstance()
							.fa_getCurrentFileArchiveDirectory().getAbsolutePath()
							.concat(File.separator).concat("default.lck"));
					// A left-over default.lck lock file is deleted, then the connection is retried
					// once.
					if (lockFile.exists()) {
						boolean lockFileDeleted = lockFile.delete();
						if (lockFileDeleted) {
							return openConnectionAt(databaseFilePath, true);
						}
					}

					// If no lock file could be removed, another running instance is checked. On
					// success the connection is retried once.
					boolean succ = Utils.checkForAnotherUMInstance();
					if (succ) {
						return openConnectionAt(databaseFilePath, true);
					}

					logger.info("Couldn't kill other um instance!");
					UMLogger.getInstance().checkIfExceptionsOccured();
					StartSolvato.getInstance().closeSolvaTo(false);
				}
			} else if (errorCode == 80) {
				// let the user repair the file archive
				if (dialog != null)
					dialog.setVisible(false);
				// Any earlier repair dialog is hidden and replaced. The connection comes from the
				// new dialog.
				dialog = FileArchiveRepairDialog
						.create(Swing_HC.getTopFrame());

				// return reconnected
				return dialog.getConnection();
			} else if (errorCode == 72) {
				// Out of memory
				{
					String title = swingFactory
							.createMessageNew("errors/jdialog[@id='db_corrupt_rebuild']/title");
					String msg = swingFactory
							.createMessageNew("errors/jdialog[@id='db_corrupt_rebuild']/message");

					title = "Out of Memory";
					msg = "SolvaTo needs more memory to open your FileArchive.";

					MyUMJOptionPane.showHTMLOptionDialog(Swing_HC.getTopFrame(), msg,
							title,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.OK_OPTION, null, null,
							null);

					// An out-of-memory code always closes the application, whichever button is
					// chosen.
					StartSolvato.getInstance().closeSolvaTo();
				}
			} else {
				// Multi instance mode is switched off before retrying, so the retry takes the
				// local file URL branch.
				if ( SystemPreferences.getInstance().fa_isMultiInstanceMode() ) {
					// fall back to the local file database
					SystemPreferences.getInstance().fa_setMultiInstanceMode(false);
					openDefaultConnection();
					return connection;
				}
				
				String title = swingFactory
						.createMessageNew("errors/jdialog[@id='db_corrupt_rebuild']/title");
				String msg = swingFactory
						.createMessageNew("errors/jdialog[@id='db_corrupt_rebuild']/message");
				int ret = MyUMJOptionPane.showHTMLOptionDialog(
						Swing_HC.getTopFrame(), msg, title, JOptionPane.YES_NO_OPTION,
						JOptionPane.YES_OPTION, null, null, null);
				// Yes deletes the database files and retries once. No, or a failed delete, closes
				// the application.
				if (ret == JOptionPane.YES_OPTION) {
					boolean succ = deleteDatabaseFiles();
					if (succ == true) {
						return openConnectionAt(databaseFilePath, true);
					} else {
						// something is severely wrong
						title = swingFactory
								.createMessageNew("errors/jdialog[@id='db_corrupt_rebuild_error']/title");
						msg = swingFactory
								.createMessageNew("errors/jdialog[@id='db_corrupt_rebuild_error']/message");
						MyUMJOptionPane.showMessageDialog(Swing_HC.getTopFrame(), msg,
								title, 0, 0);

						// no chance to gracefully continue at this point...
						StartSolvato.getInstance().closeSolvaTo();
					}
				} else {
					// no chance to gracefully continue at this point...
					StartSolvato.getInstance().closeSolvaTo();
				}
			}
		}

		// After an error path that closed the application, this returns the field, which holds the
		// last successful connection or null.
		return connection;
	}

	/**
	 * Deletes the database files. Do not use this during a running instance.
	 * 
	 * @return true if the script and data files are deleted successfully and
	 *         false otherwise
	 */
	@Override
	public boolean deleteDatabaseFiles() {
		// Only the .script, .data and .log deletions count toward the result. Missing files count as
		// success, and .backup and .properties failures are ignored.
		File faDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
		boolean succ = true;

		File file1 = new File(faDir.getAbsolutePath().concat(File.separator)
				.concat("default.backup"));
		File file2 = new File(faDir.getAbsolutePath().concat(File.separator)
				.concat("default.properties"));
		File file3 = new File(faDir.getAbsolutePath().concat(File.separator)
				.concat("default.script"));
		File file4 = new File(faDir.getAbsolutePath().concat(File.separator)
				.concat("default.data"));
		File file5 = new File(faDir.getAbsolutePath().concat(File.separator)
				.concat("default.log"));

		if (file1.exists())
			file1.delete();
		if (file2.exists())
			file2.delete();
		if (file3.exists()) {
			succ &= file3.delete();
		}
		if (file4.exists()) {
			succ &= file4.delete();
		}
		if (file5.exists()) {
			succ &= file5.delete();
		}

		return succ;
	}

	/**
	 * Retrieves an open database connection, so we can safely use it. This will
	 * check the connection and opens a new one if necessary.
	 * 
	 * @return an open database connection to the hsql database
	 */
	@Override
	public Connection getConnection() {
		try {
			// Reopens lazily when the connection is null or closed. An SQLException from isClosed
			// is only logged, and the field is returned as it is.
			if (connection == null || connection.isClosed()) {
				openDefaultConnection();
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}

		return connection;
	}

	/**
	 * Closes the current sql database connection
	 */
	public void closeConnection() {
		try {
			// Requires an earlier open, since the field is null until then.
			connection.close();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Turns multi instance mode off and opens the local connection.
	 * 
	 * @return a database connection
	 */
	public Connection openSingleInstanceConnection() {
		// Changes the shared SystemPreferences, so later opens also use the local file.
		SystemPreferences.getInstance().fa_setMultiInstanceMode(false);
		return openDefaultConnection();
	}

}

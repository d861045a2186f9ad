/*
 * Owns the program's single HSQLDB connection for the file archive and keeps it in one shared
 * instance. The database named "default" lives in the current file archive directory. In single
 * instance mode it is opened as a file database; in multi-instance mode the server instance first
 * starts an in-process HSQLDB server, and every instance then connects to it over the hsql
 * protocol. createConnection stores the connection and data source in fields that getConnection,
 * close and reopen use. A failed connect is handled by error code: one retry after removing a lock
 * or another instance, a dialog for another server, a fallback to single instance mode, or an
 * offer to delete and rebuild the database files, with the program closed where those fail.
 */
package com.solvato.main.model.io;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.connection.ServerConnectionDialog;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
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

public class UMDatabase implements UMDatabase_IF {
    /**
     * Passed both to DriverManager in the constructor and to each new data source.
     */
    private static final int LOGIN_TIMEOUT = 5000;
    ProfilerX profiler = new ProfilerX(true);
    private HSQLDBDataSource dataSource;
    /**
     * The last connection created successfully; getConnection returns it and reopens when it is
     * null or closed.
     */
    private Connection connection;
    /**
     * Base path of the database without extension, fixed when the instance is created; the lock
     * and file names used in createConnection and deleteDatabaseFiles are built from the same
     * directory with the "default" prefix.
     */
    private String databasePath;
    
    /**
     * private instance of the class
     */
    private static UMDatabase instance;

    /** logger */
    private Logger logger;

    /** swing factory instance */
    private SwingFactory_HC swingFactory;
    
    /** flag indicating whether this instance runs the database server */
    private boolean serverRunning = false;
    
    /** is a shutdown requested */
    private boolean shutdownRequested = false;

    /** when set, the file archive leaves the format of the database script as it is */
    public boolean keepScriptFormat = false;
    
    /**
     * Kept so that a repeated server failure hides the earlier dialog before a new one is shown.
     */
    private ServerConnectionDialog corruptDbDialog;
    

    private UMDatabase() {
        logger = Logger.getLogger(this.getClass().getName());
        swingFactory = UMSwingFactory_HC.getInstance();
        DriverManager.setLoginTimeout(LOGIN_TIMEOUT);
        // Example: an archive directory of /data/fa gives /data/fa/default; the directory is read
        // only here, so a later change of the current archive directory does not move this path.
        databasePath = String.format("%s%s%s", SystemPreferences.getInstance()
                .fa_getCurrentFileArchiveDirectory().getAbsolutePath(),
                File.separator, "default");        

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized UMDatabase getInstance() {
        if (instance == null) {
            instance = new UMDatabase();
        }
        return instance;
    }
    
    @Override
    public void open() {
        // The returned connection is dropped here; callers read it through getConnection.
        connectAt(databasePath);
    }

    /**
     * Is there a shutdown requested
     * @return true if shutdown is requested, false if not
     */
    public boolean isShutdownRequested() {
        return shutdownRequested;
    }

    
    
    @Override
    public boolean isServerInstance() {
        return serverRunning;
    }

    /**
     * Lets other code mark this instance as the server; startLocalServer sets the same flag when
     * it brings the server online itself.
     */
    public void setServerRunning(boolean server) {
        this.serverRunning = server;
    }
    
    public String getDatabasePath() {
    	return this.databasePath;
    }

    public Connection openConnection() {
        return connectAt(databasePath);
    }

    /**
     * With true, a lock or instance error does not lead to another retry but to an error dialog
     * and closing the program.
     */
    public Connection connectRetry(boolean secondStart) {
        return createConnection(databasePath, secondStart);
    }
    

    private Connection connectAt(String databaseFilePath) {
        return createConnection(databaseFilePath, false);
        
    }
    
    /**
     * Acts only for the server instance in multi-instance mode, and is called before each connect
     * in that mode.
     */
    private void startLocalServer() {
        if (SystemPreferences.getInstance().fa_isMultiInstanceMode()
                && SystemPreferences.getInstance().fa_isServerInstance()) {
            // A one-element array because the anonymous subclass below can capture only
            // effectively final locals but still has to report that the server came online.
            final boolean[] serverStarted = new boolean[]{false};

            Server server = new Server() {
                @Override
                protected void setState(int state) {
                    super.setState(state);

                    // 1 = server online
                    if (state == 1) {
                        serverStarted[0] = true;
                    }
                }
            };
            
            // With no system exit, stopping the server does not end the program; the server hosts
            // one database at index 0 under the name "default" that the hsql URLs in
            // createConnection use.
            server.setTrace(false);
            server.setNoSystemExit(true);
            server.setSilent(true);
            server.setDatabaseName(0, "default");
            server.setDatabasePath(0, databasePath);

            try {
                // A RuntimeException from checkRunning(true) leads to starting the server; if none
                // is thrown, nothing is started and serverRunning keeps its value.
                server.checkRunning(true);
            } catch (RuntimeException e) {
                // The return value is only logged; success is judged from the online flag set in
                // setState, and if that flag stays false serverRunning is left unchanged and this
                // instance connects as a client.
                int ret = server.start();

                if (!serverStarted[0]) {
                    logger.info("Couldn't start DB server: " + ret + ". Maybe I'm a client :)");
                } else {
                    logger.info("DB server started.");
                    // DB server started, we are the DB server
                    serverRunning = true;
                }
            }
        }
    }

    public HSQLDBDataSource getDataSource() {
        return dataSource;
    }
    
    public Connection createConnection(String databaseFilePath,
            boolean secondStart) {
        try {
            // A missing driver is only logged, and the method goes on to connect.
            Class.forName("org.hsqldb.jdbcDriver");
        } catch (ClassNotFoundException e) {
            logger.log(Level.WARNING, "HSQL-DB-Driver not found!", e);
        }

        try {
            String url = "";
            
            if (SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
                // Runs on every connect in multi-instance mode so that the server instance has its
                // server up before connecting to localhost.
                startLocalServer();
                
                String host = "hsql://%s/default";

                if (SystemPreferences.getInstance().fa_isServerInstance()) {
                    host = String.format(host, "localhost");
                } else {
                    host = String.format(host, SystemPreferences.getInstance().fa_getServerAddress());
                }

                
                url = String.format("jdbc:hsqldb:%s", host);
            } else {
                url = String.format("jdbc:hsqldb:file:%s", databaseFilePath);
            }
            
            Properties dbProperties = new Properties();

            try {
                // Connection properties come from a classpath resource; an IOException while
                // reading is logged and the connect goes on with whatever was loaded.
                dbProperties.load(getClass().getResourceAsStream(
                        "/res/system/db.properties"));
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
            
            // Each call replaces the previous data source, and getDataSource returns the latest
            // one.
            dataSource = new HSQLDBDataSource();
            dataSource.setLoginTimeout(LOGIN_TIMEOUT);
            dataSource.setDatabase(url);
            // The field is set only on success; a failed attempt leaves any earlier connection in
            // place.
            connection = dataSource.connect("sa", "", dbProperties);
        } catch (SQLException e) {
        	profiler.stop("<get:");
        	// Branching uses the absolute value, so -29 and 29 both lead to the lock and instance
        	// handling below.
        	int errorCode = Math.abs(e.getErrorCode()); //Sometimes the error code is negative !
        	logger.info("FileArchive corrupt. error-code= " + errorCode);
            // Codes 1 and 29 get at most one retry, since every retry passes true; a second
            // failure with these codes shows a generic error and closes the program.
            if ((errorCode == 1)
                    || (errorCode == 29)) {
                // the database could not be opened: delete a left-over lock
                // file or another running instance and try again
                if (secondStart) {
                    logger.log(Level.INFO, "second try => Database hsql could not be created: ", e);
                    UMLogger.getInstance().checkIfExceptionsOccured(true);
                    
                    String title = swingFactory.createMessageNew(
                            "errors/jdialog[@id='unspecified_error']/title");
                    String msg = swingFactory.createMessageNew(
                            "errors/jdialog[@id='unspecified_error']/message");
                    MyUMJOptionPane.showMessageDialog(Swing_HC.getTopFrame(),
                            msg, title);
                    
                    StartSolvato.getInstance().closeSolvaTo(false);
                } else {
                    logger.log(Level.INFO, "Database hsql could not be created. error-code=" + errorCode, e);

                    // The lock file is default.lck in the archive directory; if it exists and can
                    // be deleted the connect is retried once, otherwise the method looks for
                    // another running instance.
                    File lockFile = new File(SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().
                            getAbsolutePath().concat(File.separator).concat("default.lck"));
                    
                    if (lockFile.exists()) {
                        boolean lockFileDeleted = lockFile.delete();
                        if (lockFileDeleted) {
                            return createConnection(databaseFilePath, true);
                        }
                    }
                    
                    // True leads to the single retry; false logs and closes the program, after
                    // which the method still returns the connection field.
                    boolean succ = Utils.checkForAnotherUMInstance();     
                    if (succ) {
                        return createConnection(databaseFilePath, true);
                    } else {
                        logger.info("Couldn't kill other um instance!");
                        UMLogger.getInstance().checkIfExceptionsOccured(true);
                        
                        StartSolvato umGUI = StartSolvato.getInstance();
                        umGUI.closeSolvaTo(false);
                    }
                }
            } else if (errorCode == 80) {
                // ask the user for another database server
                if (corruptDbDialog != null) {
                    corruptDbDialog.setVisible(false);
                }
                // The dialog's connection is returned straight to the caller and is not stored in
                // the connection field here.
                corruptDbDialog = ServerConnectionDialog.show(Swing_HC.getTopFrame());
                return corruptDbDialog.getConnection();
            } else if (errorCode == 72) {
                //Out of memory
                String title = swingFactory.createMessageNew(
                "errors/jdialog[@id='db_corrupt_rebuild']/title");
                String msg = swingFactory.createMessageNew(
                        "errors/jdialog[@id='db_corrupt_rebuild']/message");
                title = "Out of Memory";
                msg = "MixDeck needs more memory to open your FileArchive.";
                MyUMJOptionPane.showHTMLOptionDialog(
                        Swing_HC.getTopFrame(), msg, title,
                        JOptionPane.OK_CANCEL_OPTION, 0, null, null, null);
                StartSolvato.getInstance().closeSolvaTo();
            } else {
                // In multi-instance mode any other code switches to single instance mode and
                // reconnects with a file URL; with the mode off afterwards, a further failure with
                // such a code takes the rebuild path instead of returning here.
                if (SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
                    SystemPreferences.getInstance().fa_setMultiInstanceMode(false);
                    openConnection();
                    return connection;
                } else {
                    String title = swingFactory.createMessageNew(
                    "errors/jdialog[@id='db_corrupt_rebuild']/title");
                    String msg = swingFactory.createMessageNew(
                            "errors/jdialog[@id='db_corrupt_rebuild']/message");
                    // With yes, the database files are deleted and the connect is retried once; a
                    // failed deletion or a no closes the program.
                    int ret = MyUMJOptionPane.showHTMLOptionDialog(
                            Swing_HC.getTopFrame(), msg, title,
                            JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                    // YES_OPTION is the user agreeing to rebuild.
                    if (ret == JOptionPane.YES_OPTION) {
                        boolean succ = deleteDatabaseFiles();
                        if (succ) {
                            return createConnection(databaseFilePath, true);
                        } else {
                            title = swingFactory.createMessageNew(
                            "errors/jdialog[@id='db_corrupt_rebuild_error']/title");
                            msg = swingFactory.createMessageNew(
                                    "errors/jdialog[@id='db_corrupt_rebuild_error']/message");
                            MyUMJOptionPane.showMessageDialog(Swing_HC.getTopFrame(),
                                    msg, title, 0, 0);
                            
                            StartSolvato.getInstance().closeSolvaTo();
                        }
                    } else {
                        StartSolvato.getInstance().closeSolvaTo();
                    }
                }
            }
        }

        // Also reached after the program was told to close; the result is then whatever the field
        // holds, which may be null.
        return connection;
    }
    
    /**
     * Deletes all hsql database files, if they exist. 
     * Should only used in a corrupt db state.
     * @return true, if deleted.
     */
    @Override
    public boolean deleteDatabaseFiles() {
        // Works on the five files of the default database in the current archive directory.
        // Missing files count as success, and only the script, data and log deletions affect the
        // result, while the backup and properties deletions go unchecked. Example: script deleted
        // but log deletion failing gives false.
        File faDir = SystemPreferences.getInstance()
                .fa_getCurrentFileArchiveDirectory();
        boolean succ = true;
        
        File backupFile = new File(faDir.getAbsolutePath().concat(
                File.separator).concat("default.backup"));
        File propertiesFile = new File(faDir.getAbsolutePath().concat(
                File.separator).concat("default.properties"));
        File scriptFile = new File(faDir.getAbsolutePath().concat(
                File.separator).concat("default.script"));
        File dataFile = new File(faDir.getAbsolutePath().concat(
                File.separator).concat("default.data"));
        File logFile = new File(faDir.getAbsolutePath().concat(
                File.separator).concat("default.log"));
        
        if (backupFile.exists()) {
            backupFile.delete();
        }
        if (propertiesFile.exists()) {
            propertiesFile.delete();
        }
        if (scriptFile.exists()) {
            succ &= scriptFile.delete();
        }
        if (dataFile.exists()) {
            succ &= dataFile.delete();
        }
        if (logFile.exists()) {
            succ &= logFile.delete();
        }
        
        return succ;
    }
    
    

    @Override
    public Connection getConnection() {
    	try {
	    	// Reopens when there is no connection or it is closed; an SQLException from isClosed
	    	// is logged and the current field, possibly closed, is returned.
	    	if (connection == null || connection.isClosed()) {
	    	    openConnection();
	    	}
    	} catch (SQLException e) {
    		logger.log(Level.WARNING, "", e);
    	}
        return connection;
    }

    /**
     * Unlike close, this expects a connection to exist and does not check whether it is already
     * closed.
     */
    public void closeConnection() {
        try {
            connection.close();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Closes the connection if one is open.
     */
    public void close() {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Marks the shutdown as requested and closes the connection; the program is about to end.
     */
    public void shutdown() {
        // The flag is set before closing, so code checking isShutdownRequested during or after the
        // close sees the shutdown.
        shutdownRequested = true;
        close();
    }

    /**
     * Opens the default database again, e.g. after a compaction closed it.
     */
    public void reopen() {
        // Reconnects at the path fixed in the constructor, in the instance mode current at that
        // moment.
        close();
        open();
    }

    public Connection connectAsSingleInstance() {
        // switch to single instance mode and open a new connection
        SystemPreferences.getInstance().fa_setMultiInstanceMode(false);
        // With the mode switched off, openConnection builds a file URL and startLocalServer is not
        // reached.
        return openConnection();
    }
}

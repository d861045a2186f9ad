package com.solvato.main.model.io;

import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.preferences.AppPreferences;
import com.solvato.util.SystemUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a Singleton for the connection to the applications internal
 * embedded hsql-database.
 * 
 * Using getConnection() will guarantee that
 * you can use the connection.
 */
public final class DatabaseConnection {

   /** The only instance of this class.
    */
   private static DatabaseConnection instance;
   /**
    * Shared by all callers. It is replaced whenever a reconnect succeeds.
    */
   private Connection connection;
   private String databasePath;
   private Logger logger;

   /** This class can only provied a single instance. This instance is
    * created, if necessary.
    */
   public static synchronized DatabaseConnection getInstance() {

      if (instance == null) {
         instance = new DatabaseConnection();
      }

      return instance;
   }  // end getInstance()

   /**
    * Constructor is private to make singleton.
    * Opens the connection to the default database.
    */
   private DatabaseConnection() {

      logger = Logger.getLogger(getClass().getName());

      ComponentFactory cf = ComponentFactory.getInstance();

      // For example, an archive dir of /home/u/archive gives /home/u/archive/default.
      databasePath = AppPreferences.getInstance().getFileArchiveDir()
         .getAbsolutePath().concat(File.separator).concat("default");

      // The return value is not needed, because the result is stored in connection.
      openConnection(databasePath);
   }  // end constr

   /** Creates a connection to the default database (identified by our path).
    *
    * @return the connection, if successfully created, else null
    */
   private Connection openConnection(final String databaseURL) {
      // The first attempt allows exactly one retry.
      return openConnectionWithRetry(databaseURL, false);
   }  // end openConnection()

   /** Private method for opening connection to DB that handles errors.
    * 
    * @return Connection openend or null if fails 
    */
   private Connection openConnectionWithRetry(final String databaseURL,
         final boolean retry) {
      try {
         // Loading the class registers the driver with DriverManager. If the class is missing, the
         // problem is only logged and the connect below fails.
         Class.forName("org.hsqldb.jdbcDriver");
      } catch (final ClassNotFoundException ex2) {
         logger.log(Level.WARNING, "HSQL-DB-Driver not found!", ex2);
      }  // end try

      try {

//      put the databasepath to the start of the sql-url
//      thereby we let hsql handle the exact location of
//      the database dir (actually [databasePath].*)
         connection = DriverManager.getConnection("jdbc:hsqldb:file:"
            + databaseURL, "sa", "");
      } catch (final SQLException ex) {
         // Only error code -1 is retried. Any other SQLException is logged and connection is
         // set to null.
         final int error = ex.getErrorCode();
         switch (error) {
            case -1:
//          store log for bug report purposes
               if (retry) {
                  // Second failure: offer the bug report, then end the JVM with status 0.
                  logger.log(Level.INFO,
                     "second try => Database hsql could not be created: ", ex);

                  if (System.err instanceof BugReportStream) {
                     ((BugReportStream)System.err).reportErrors();
                  }
                  System.exit(0);
               } else {
                  logger.log(Level.INFO,
                     "Database hsql could not be created: ", ex);

//            try to close otherUltramixers
                  final boolean killOtherInstanceResult = 
                     SystemUtils.closeRunningInstance();

                  if (killOtherInstanceResult) {
//               and now try to open database once again
                     return openConnectionWithRetry(databaseURL, true);
                  } else {
                     logger.warning("Couldn't kill other um " + "instance!");
                     if (System.err instanceof BugReportStream) {
                        ((BugReportStream)System.err).reportErrors();
                     }
                     // Ends the JVM with status 0 after the report dialog has been offered.
                     System.exit(0);
                  }
               }  // end if
            break;
            default:
               logger.log(Level.WARNING,
                  "Database hsql could not be opened: ", ex);
               connection = null;
            break;
         }  // end switch
      }  // end try
      // After a failure this is null.
      return connection;
   }  // end openConnectionWithRetry()

   /** This method can be called usually when a connection
    * to the database is necessary. It makes sure, that
    * there is always a valid connection.
    * 
    * @return a connection, that isn't closed or null
    */
   public final Connection getConnection() {

      try {
         // isClosed reports whether close was called. It does not check that the database still
         // responds.
         if (connection == null || connection.isClosed()) {
            openConnection(databasePath);
         }
      } catch (final SQLException ex) {
         logger.log(Level.WARNING, "", ex);
      }  // end try
      return connection;
   }  // end getConnection()

   /** Closes the connection.
    */
   public final void closeConnection() {

      try {
         // A connection must already exist here. After closing, the next getConnection opens a new
         // one.
         connection.close();
      } catch (final SQLException ex) {
         logger.log(Level.WARNING, "", ex);
      }  // end try
   }  // end closeConnection()

}  // end class

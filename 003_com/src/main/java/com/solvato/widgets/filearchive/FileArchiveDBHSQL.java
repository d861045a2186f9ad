package com.solvato.widgets.filearchive;

import com.bley.javax.swing.Swing_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.monitor.ConfigProperties;
import com.solvato.preferences.SystemPreferences;
import com.solvato.search.LuceneIndex;
import com.solvato.search.SearchJob;
import com.solvato.search.SearchQueue;
import com.solvato.util.UMS;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.filearchive.tree.FAStructureNode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileArchiveDBHSQL
{
  /** instance */
  private static FileArchiveDBHSQL instance;

  /** logger */
  private static Logger logger;

  public static boolean enabled;

  static
  {
    System.getProperty("um.develop.analysis.gui.db", "false").equals("true");
    enabled = false;
  }

  private TrackGroup rootGroup;

  /** Datenbank */
  private static UMDatabase database;

  private boolean allowDuplicates = FileArchiveDBHSQL.checkFileSystemCaseSensitive();

  private boolean legacyFormat = false;

  /** connection */
  Connection connection;

  /** SwinFactory */
  private final UMSwingFactory_HC swingFactory;

  // SQL statements
  private PreparedStatement deleteGroupsByContainerStmt;
  private PreparedStatement fileStatement;
  private PreparedStatement deleteStatement2;
  private PreparedStatement deleteGroupByIdStmt;
  private PreparedStatement preparedStatementT;
  private PreparedStatement fileListStatement;
  private PreparedStatement childGroupsStatement;
  private PreparedStatement deleteFileStatement2;
  private PreparedStatement insertFileStmt;
  private PreparedStatement deleteFileFromGroupStmt;
  private PreparedStatement clearGroupByIdStmt;
  private PreparedStatement preparedStatementA;
  private PreparedStatement groupFilesStatement;
  private PreparedStatement fileByPathStatement;
  private PreparedStatement deleteStatement;
  private PreparedStatement deleteCuePointsByFileIdStmt;
  private PreparedStatement clearCuePointStatement;
  private PreparedStatement clearFileStatement;
  private PreparedStatement clearGroupStatement;
  private PreparedStatement cuePointStatement;
  private String createPhFileSql;
  private String createPhSessionSql;
  private String createFaGroupSql;
  private String createFaFileSql;
  private String createFaCuePointSql;
  private String createFaLoopRangeSql;
  private String triggerRemoveFaFileSql;
  public Properties sqlProperties;
  private PreparedStatement clearCuePointsByFileStmt;
  private PreparedStatement preparedStatementR;
  private PreparedStatement isFileInOtherGroupsStmt;
  private String createFaSystemSql;
  private String createFaFileGroupSql;
  private String dropFaCuePointSql;
  private String filesQuery;
  private String dropFaGroupSql;
  private String insertFaSystemFaVersionSql;
  private String updateFaSystemSql;
  private String deleteSystemSql;
  private String dropFaFileGroupSql;
  private String dropFaFileSql;
  private PreparedStatement addFileToGroupStatement;
  private String groupsQuery;
  private String addHistorySessionSql;
  private String addFileToHistorySql;
  private String getPhSessionByIdSql;
  private String groupIdsQuery;
  private PreparedStatement preparedStatementAj;
  private PreparedStatement preparedStatementAk;
  private PreparedStatement preparedStatementAl;
  private PreparedStatement preparedStatementAm;
  private PreparedStatement deleteFileStatement;
  private String dropPlaylistSql;
  private String dropFaSystemSql;
  private String dropPhSessionSql;
  private String dropPhFileSql;
  private PreparedStatement clearFileGroupStatement;
  private PreparedStatement deleteFilesFromGroupStmt;
  private PreparedStatement addCuePointStmt;
  private String triggerRemoveFaGroupSql;
  private PreparedStatement checkConsistencyStmt;
  private PreparedStatement preparedStatementAx;
  private PreparedStatement deleteFileFromAllGroupsStmt;
  boolean closed = false;
  private PreparedStatement clearLoopRangesByFileStmt;
  private PreparedStatement clearLoopRangeStatement;
  private PreparedStatement deleteLoopRangesByFileIdStmt;
  private PreparedStatement addFileToHistoryStatement;
  private PreparedStatement preparedStatementAD;
  private PreparedStatement addHistorySessionStatement;
  private String getAllPhFilesForSessionSql;
  private String clearPhFileSql;
  private String clearPhSessionSql;
  private String historyAltQuery2;
  private PreparedStatement historySessionsStatement;
  private PreparedStatement clearPlayHistoryFileStatement;
  private PreparedStatement clearPlayHistorySessionStatement;
  private PreparedStatement historySessionStatement;
  private PreparedStatement historyFilesStatement;
  private PreparedStatement preparedStatementAO;
  private PreparedStatement preparedStatementAP;
  private PreparedStatement filesStatement;
  private PreparedStatement fileBySrcStatement;
  private PreparedStatement isFileInGroupStmt;
  private String removeFilesWithoutGroupSql;
  private Map<String, List<TrackGroup>> groupsByParentId;
  Map<String, List<TrackGroup>> groupsIndex;
  FADBGroupNode rootNode;
  private FASpecialNode searchResultsNode;
  private FASpecialNode recentNode;
  private FASpecialNode playlistNode;
  private String createFaPlaylistGroupSql;
  private String dropFaLoopRangeSql;
  private boolean upgradeDone = false;
  /**
   * Style 3 is DateFormat.SHORT, formatted in the locale from SystemPreferences.
   */
  private DateFormat dateFormat = SimpleDateFormat.getDateInstance(3, SystemPreferences.getInstance().getLocale());
  private String childGroupsSql;
  public FASpecialNode specialNode;
  private FAStructureNode structureNode;
  private FASpecialNode playHistoryNode;
  private String createTriggersForFaFileSql;
  private PreparedStatement loopRangeStatement;
  private FASpecialNode contentNode;
  private FASpecialNode karaokeNode;
  private FASpecialNode specialNodeBj;
  private FASpecialNode miscNode;
  private Comparator stringComparator;
  public TrackGroup currentGroup;


  /** Singleton */
  private FileArchiveDBHSQL()
  {
    logger = Logger.getLogger(getClass().getName());
    swingFactory = UMSwingFactory_HC.getUMInstance();
    
    // Ordering ignores case, so "Abc" and "ABC" compare as 0. Non-String arguments throw
    // ClassCastException. The printing never changes the result.
    stringComparator = new Comparator() {

      @Override
      public int compare(Object s1, Object s2){
        String anotherString2 = (String) s2;
        
       
        String a1 = (String)s1;
        String a2 = anotherString2;
        
        int comp = a1.compareToIgnoreCase(anotherString2);
        
        if (comp == 0)
        {
          System.out.println("s1 = "+a1);
          System.out.println("s2 = "+anotherString2);
        }
        
        if ((a1.contains("LOUIS PRIMA"))
              && (a2.contains("LOUIS PRIMA")))
        {
         
            System.out.println("comp = "+comp);
            System.out.println("s1 = "+a1);
            System.out.println("s2 = "+anotherString2);
          
        }
        
        return comp;
      }
             
    };
    
    
    // This runs before the database is opened. Its result decides whether initialize is called
    // with true or false.
    legacyFormat = importFromPreviousVersion();

    // The database is shared by all instances and opened only once, before the version check in
    // initialize uses it.
    if (FileArchiveDBHSQL.database == null)
      (FileArchiveDBHSQL.database = UMDatabase.getInstance()).open();

    getRootGroup();


    this.sqlProperties = new Properties();

    try
    {
      // The SQL text comes from an encrypted resource. If decoding fails, a dialog is shown and
      // the process exits with status 0, so no statement field is ever left unset by that path.
      final InputStream inputStream = getClass().getResourceAsStream("/res/system/" +
              "filearchive_db_sql.xml");
      try
      {
        UMS.getInstance().loadEncryptedProperties(sqlProperties, inputStream);
      }
      catch (Exception ex)
      {
        logger.log(Level.WARNING, "Couldn't read filearchive because of a fatal system error (#001)", ex);
        MyUMJOptionPane.showMessageDialog(
                Swing_HC.getTopFrame(),
                "Couldn't read filearchive because of a fatal system error (#001). Please contact our support",
                "Fatal Error");
        System.exit(0);
      }

      // A missing resource yields a null stream, which is not closed. The IOException handler
      // covers this close; getProperty itself does not throw.
      if (inputStream != null)
      {
        inputStream.close();
      }

      removeFilesWithoutGroupSql = sqlProperties.getProperty("REMOVE_FILES_WITHOUT_GROUP");
      dropPlaylistSql = sqlProperties.getProperty("DROP_PLAYLIST");

//      Tabellen erzeugen
      dropFaSystemSql = sqlProperties.getProperty("DROP_FA_SYSTEM");
      createFaSystemSql = sqlProperties.getProperty("CREATE_FA_SYSTEM");
      createFaGroupSql = sqlProperties.getProperty("CREATE_FA_GROUP");
      createFaPlaylistGroupSql = sqlProperties.getProperty("CREATE_FA_PLAYLIST_GROUP");
      createFaCuePointSql = sqlProperties.getProperty("CREATE_FA_CUEPOINT");
      createFaLoopRangeSql = sqlProperties.getProperty("CREATE_FA_LOOP_RANGE");
      createFaFileSql = sqlProperties.getProperty("CREATE_FA_FILE");
      createFaFileGroupSql = sqlProperties.getProperty("CREATE_FA_FILE_GROUP");
      triggerRemoveFaFileSql = sqlProperties.getProperty("TRIGGER_REMOVE_FA_FILE");
      triggerRemoveFaGroupSql = sqlProperties.getProperty("TRIGGER_REMOVE_FA_GROUP");

//      Tabellen löschen
      dropFaCuePointSql = sqlProperties.getProperty("DROP_FA_CUE_POINT");
      dropFaLoopRangeSql = sqlProperties.getProperty("DROP_FA_LOOP_RANGE");
      dropFaFileSql = sqlProperties.getProperty("DROP_FA_FILE");
      dropFaFileGroupSql = sqlProperties.getProperty("DROP_FA_FILE_GROUP");
      dropFaGroupSql = sqlProperties.getProperty("DROP_FA_GROUP");

      groupsQuery = sqlProperties.getProperty("INSERT_FA_GROUP");
      insertFaSystemFaVersionSql = sqlProperties.getProperty("INSERT_FA_SYSTEM_FA_VERSION");
      updateFaSystemSql = sqlProperties.getProperty("UPDATE_FA_SYSTEM");
      deleteSystemSql = sqlProperties.getProperty("REMOVE_FA_SYSTEM");
      dropPhSessionSql = sqlProperties.getProperty("DROP_PH_SESSION");
      dropPhFileSql = sqlProperties.getProperty("DROP_PH_FILE");
      createPhSessionSql = sqlProperties.getProperty("CREATE_PH_SESSION");
      createPhFileSql = sqlProperties.getProperty("CREATE_PH_FILE");
      addHistorySessionSql = sqlProperties.getProperty("INSERT_PH_SESSION");
      addFileToHistorySql = sqlProperties.getProperty("INSERT_PH_FILE");
      filesQuery = sqlProperties.getProperty("GET_ALL_PH_SESSIONS");
      clearPhFileSql = sqlProperties.getProperty("CLEAR_PH_FILE");
      clearPhSessionSql = sqlProperties.getProperty("CLEAR_PH_SESSION");
      getPhSessionByIdSql = sqlProperties.getProperty("GET_PH_SESSION_BY_ID");
      getAllPhFilesForSessionSql = sqlProperties.getProperty("GET_ALL_PH_FILES_FOR_SESSION_ORDER_BY_DATE_ASC");
      historyAltQuery2 = sqlProperties.getProperty("REMOVE_PH_SESSION_BY_ID");
      groupIdsQuery = sqlProperties.getProperty("REMOVE_FA_GROUPS_BY_PARENT_GROUP_ID");
      childGroupsSql = sqlProperties.getProperty("SELECT_GROUP_BY_PARENT_ID");
      createTriggersForFaFileSql = sqlProperties.getProperty("CREATE_TRIGGERS_FOR_FA_FILE");
    }
    catch (IOException ex)
    {
      logger.log(Level.WARNING, "", ex);
    }

    // This must run after the SQL properties are loaded, because a reset or upgrade executes those
    // scripts. Legacy-format archives pass false.
    initialize(!legacyFormat);

    if (FileArchiveDBHSQL.database instanceof UMDatabase)
    {
      final UMDatabase umDatabase = (UMDatabase) FileArchiveDBHSQL.database;
      // SET SCRIPTFORMAT BINARY is an HSQLDB command that changes how the database script file is
      // stored. It is skipped when UMDatabase asks to keep the script format, and a failure is
      // only logged.
      if (!umDatabase.keepScriptFormat)
      {
        String sql = " SET SCRIPTFORMAT BINARY";

        Statement statement = null;
        this.connection = FileArchiveDBHSQL.database.getConnection();

        if (connection != null)
        {
          try
          {
            statement = connection.createStatement();
            statement.executeUpdate(sql);
          }
          catch (SQLException ex)
          {
            logger.log(Level.WARNING, "", ex);
          }
          finally
          {
            try
            {
              if (statement != null)
              {
                statement.close();
              }
            }
            catch (SQLException ex)
            {
              logger.log(Level.WARNING, "", ex);
            }
          }
        }
      }
    }

  }

  /**
   * This lets callers test for the singleton without triggering that construction.
   */
  public static boolean isInstanceCreated()
  {
    if (instance != null)
    {
      return true;
    }

    return false;
  }

  /**
   * The constructor opens the database and may show dialogs or exit, so it must run at most once;
   * the lock guards that.
   */
  public static synchronized FileArchiveDBHSQL getInstance()
  {
    if (instance == null)
    {
      instance = new FileArchiveDBHSQL();
    }

    return instance;
  }

  private static String toLikePattern(String s)
  {
    // The length check keeps a lone quote out of this branch. Trimming it would otherwise call
    // substring(0, -1) and throw. Example: "\"abc\"" gives " LIKE 'abc'", and "o'neil" gives "
    // LIKE '%o''neil%'". Single quotes are doubled for the SQL literal, while % and _ in s keep
    // their wildcard meaning. A null s throws.
    if (s.length() > 1 &&
            s.startsWith("\"") && s.endsWith("\""))
    {
      s = s.substring(1);
      s = s.substring(0, s.length() - 1);
      return " LIKE '" + s.replaceAll("'", "''") + "'";
    }
    else
    {
      return " LIKE '%" + s.replaceAll("'", "''") + "%'";
    }
  }

  /**
   * Uses standard Java serialization, so vo and everything it references must be Serializable. Any
   * failure is logged and null is returned. Both streams are closed in every case.
   */
  public static byte[] toBytes(final FileArchiveIntelligentGroup_DAO vo)
  {
    final ByteArrayOutputStream bout = new ByteArrayOutputStream();
    ObjectOutputStream oout = null;
    byte[] bytes = null;
    try
    {
      oout = new ObjectOutputStream(bout);
      oout.writeObject(vo);
      bytes = bout.toByteArray();
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, "", e);
    }
    finally
    {
      if (oout != null)
      {
        try
        {
          oout.close();
        }
        catch (IOException e)
        {
          logger.log(Level.WARNING, "", e);
        }
      }
      try
      {
        bout.close();
      }
      catch (IOException e)
      {
        logger.log(Level.WARNING, "", e);
      }
    }
    return bytes;
  }

  /**
   * Get root group
   * @return TrackGroup
   */
  public final TrackGroup getRootGroup()
  {
    // The root is built lazily. Its id and name are both SystemGroup.ROOT.id, and its parent id is
    // the literal string "null", not a null reference.
    if (rootGroup == null)
    {
      rootGroup = new TrackGroup(SystemGroup.ROOT.id);
      rootGroup.setName(SystemGroup.ROOT.id);
      rootGroup.setParent((TrackGroup) null);
      rootGroup.setParentId("null");
    }
    return rootGroup;
  }

  /**
   * Initialisiere Datenbank
   */
  public final boolean initialize(boolean askUserForUpdate)
  {
    // The result is true only when autocommit could be switched on. A null connection returns
    // false before any version check or schema work.
    boolean b = false;
    this.connection = database.getConnection();

    if (this.connection == null)
    {
      return false;
    }

    try
    {
      if (this.connection != null)
      {
        this.connection.setAutoCommit(true);
        b = true;
      }
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "", ex);
    }

    boolean dbReset = this.isFirstUse();
    String oldFAVersion = null;
    if (!dbReset) {
      String str = readFAVersion();
      if ((str != null) && (!str.equals("6.2.0")))
      {
        oldFAVersion = str;
      }
    }

    // A stored version that FileArchiveIndexes supports and can restamp as "6.2.0" is treated as
    // current. Only indexes change there, so the upgrade and reset paths below are skipped.
    if (FileArchiveIndexes.isSupportedVersion(oldFAVersion))
    {
      String oldVersion = oldFAVersion;
      if (FileArchiveIndexes.updateVersion(this.connection, "6.2.0"))
      {
        logger.info("FileArchive-Version " + oldVersion + " (nur Indizes) auf " + "6.2.0" + " zurückgestuft, keine Daten geändert.");
        oldFAVersion = null;
      }
    }
    boolean dbHasBeenReset = false;
    int compare;
    if (oldFAVersion != null)
    {
      // A version newer than "6.2.0" wipes the archive and rebuilds it, but only when backupIfDue
      // reports true. Otherwise the newer tables stay and statements are prepared against them.
      // compareVersions is used here by sign only, e.g. "6.1.0" against "6.2.0" gives a negative
      // value.
      if ((compare = UMS.compareVersions(oldFAVersion, "6.2.0")) > 0)
      {
        if (FileArchive.backupIfDue(0L, oldFAVersion))
        {
          createDatabase();
          dbHasBeenReset = true;
        }
      }
      else if (compare < 0)
      {
        final String oldVersion = oldFAVersion;
        logger.info("Old FileArchive version " + oldVersion + ". " +
                "Upgrade FileArchive to " + "6.2.0");
        FileArchive.backupIfDue(0L, oldVersion);
        // If the upgrade fails, the database is compacted, reopened and initialized again before
        // the error dialog appears. closed is set when that second initialize reports no usable
        // connection.
        if (!upgradeFromVersion(oldVersion))
        {
          shutdownCompact();
          FileArchiveDBHSQL.database.reopen();
          closed = !initialize(true);
          String errorTitle = swingFactory.createMessageNew("errors/jdialog[@id='db_update_error']/title");
          String errorMsg = swingFactory.createMessageNew("errors/jdialog[@id='db_update_error']/message");
          MyUMJOptionPane.showMessageDialog(Swing_HC.getTopFrame(), errorMsg, errorTitle, 0);
        }
        else
        {
          logger.info("FileArchive successfully upgraded from " + oldVersion +
                  " to " + "6.2.0");
          // Archives upgraded from a 3.x version switch to legacyFormat, whatever the constructor
          // decided earlier.
          if (oldVersion.startsWith("3"))
            legacyFormat = true;
          if ((ConfigProperties.getBoolean("test.fa.use_lucene", false)) 
                  && (oldVersion.startsWith("4.0")))
          {
            LuceneIndex.getInstance().commit();
            ProfilerX profiler;
            (profiler = new ProfilerX(true)).start("Indexing...");
            final List<UMFileArchiveFile> allFiles;
            for (final UMFileArchiveFile file : (allFiles = getAllFiles()))
              SearchQueue.getInstance().submit(new SearchJob(0, file));
            System.out.println("allFiles = "+allFiles.size());
            profiler.stop(">indexed.");
          }

        }
        upgradeDone = true;
      }
    }
    else if (dbReset)
    {
      createDatabase();
      dbHasBeenReset = true;
    }
    // createDatabase already prepares the statements, so this runs only when the existing tables
    // were kept.
    if (!dbHasBeenReset)
    {
      FileArchiveIndexes.createMissingIndexes(this.connection);
      prepareStatements();
    }
    return b;
  }

  /**
   * Testen, ob die Tabellen noch nicht angelegt wurden.
   *
   * @return true, wenn Tabellen fehlen
   */
  private boolean isFirstUse()
  {
    Statement stmt = null;
    boolean tableMissing = false;
    try
    {
      stmt = connection.createStatement();
    }
    catch (Exception ex)
    {
      logger.log(Level.WARNING, "DB Error", ex);

    }
    // If no statement can be created, the method returns false, so a broken connection is not
    // taken for a first use. Only the four FA tables are probed; the PH tables are not.
    if (stmt != null)
    {
      try
      {
        // The first missing table throws, and the remaining probes are skipped.
        executeQuery(stmt, "SELECT TOP 1 * FROM FA_GROUP");
        executeQuery(stmt, "SELECT TOP 1 * FROM FA_FILE");
        executeQuery(stmt, "SELECT TOP 1 * FROM FA_CUE_POINT");
        executeQuery(stmt, "SELECT TOP 1 * FROM FA_LOOP_RANGE");
      }
      catch (SQLException ex)
      {
        logger.info("There are some tables missing...Maybe it's the first use of database.");
        tableMissing = true;
      }
      finally
      {
        try
        {
          if (stmt != null)
          {
            stmt.close();
          }
        }
        catch (SQLException ex)
        {
          logger.log(Level.WARNING, "", ex);
        }
      }
    }
    else
    {
      logger.warning("DB error!");
    }

    return tableMissing;
  }

  /**
   * Tabellen in leere Datenbank anlegen
   *
   * @return false=Fehler
   */
  private boolean createTables()
  {
    boolean b = true;
    try
    {
      // FA_SYSTEM is created first so the version can be stored in it. Once b turns false, later
      // scripts still run but their success logs are skipped.
      b &= executeSqlScript(createFaSystemSql);
      if (b)
      {
        logger.info("DB-Table FA_SYSTEM created.");
        
        storeFAVersion();
      }
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table FA_SYSTEM couldn't be created!", ex);
      b = false;
    }

    try
    {
      b &= executeSqlScript(createFaGroupSql);
      if (b)
      {
        logger.info("DB-Table fa_group created.");
      }
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_group couldn't be created!", ex);
      b = false;
    }

    try
    {
      b &= executeSqlScript(createFaFileSql);
      // This logs success even when the script returned false; only b records the failure.
      logger.info("DB-Table fa_file created.");
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_file couldn't be created!", ex);
      b = false;
    }


    try
    {
      b &= executeSqlScript(createFaFileGroupSql);
      logger.info("DB-Table fa_file_group created.");
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_file_group couldn't be created!", ex);
      b = false;
    }


    try
    {
      b &= executeSqlScript(createFaCuePointSql);
      logger.info("DB-Table fa_cue_point created.");
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_cue_point couldn't be created!", ex);
      b = false;
    }


    try
    {
      b &= executeSqlScript(createFaLoopRangeSql);
      logger.info("DB-Table fa_loop_range created.");
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_loop_range couldn't be created!", ex);
      b = false;
    }

    try
    {
      b &= executeSqlScript(createPhSessionSql);
      if (b)
      {
        logger.info("DB-Table PH_SESSION created.");
      }
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table PH_SESSION couldn't be created!", ex);
      b = false;
    }


    try
    {
      b &= executeSqlScript(createPhFileSql);
      if (b)
      {
        logger.info("DB-Table PH_FILE created.");
      }

    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table PH_FILE couldn't be created!", ex);
      b = false;
    }
    // Triggers exist only when the test Lucene flag is set, and their outcome is not part of the
    // result.
    if (ConfigProperties.getBoolean("test.fa.use_lucene", false))
    {
      createTriggers();
    }
    return b;
  }

  /**
   * Datenbank neu erzeugen. Alte Daten werden dabei entfernt.
   */
  private boolean createDatabase()
  {
    logger.info("Create Database...");

    // The result reflects only the drop step; table creation and statement preparation do not
    // change it.
    boolean success = dropOldTables();


    createTables();

    // Statements are prepared only after the tables exist. System groups are inserted last, into
    // the fresh tables.
    prepareStatements();

    insertSystemGroups();

    return success;
  }

  /**
   * Vorhandene Tabellen löschen
   */
  private boolean dropOldTables()
  {
    // Each drop is independent, and a failure is logged and skipped. Only the PH_FILE drop decides
    // the returned value.
    boolean success = true;

    try
    {
      executeSql(dropFaSystemSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table FA_SYSTEM could not be removed.", ex);
    }

    try
    {
      executeSql(dropPlaylistSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table PLAYLIST could not be removed.", ex);
    }

    try
    {
      executeSql(dropFaCuePointSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table FA_CUE_POINT could not be removed.", ex);
    }

    try
    {
      executeSql(dropFaLoopRangeSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table FA_LOOP_RANGE could not be removed.", ex);
    }

    try
    {
      executeSql(dropFaFileGroupSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table FA_FILE_GROUP could not be removed.", ex);
    }

    try
    {
      executeSql(dropFaFileSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table fa_file could not be removed.", ex);
    }

    try
    {
      executeSql(dropFaGroupSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table fa_group could not be removed.", ex);
    }

    try
    {
      executeSql(dropPhSessionSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table PH_SESSION could not be removed.", ex);
    }

    try
    {
      success = executeSql(dropPhFileSql);
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "Database table PH_FILE could not be removed.", ex);
      success = false;
    }

    return success;
  }


  /**
   * Execute a SQL expression.
   *
   * @param expression A valid SQL expression
   */
  synchronized private boolean executeSql(String expression) throws SQLException
  {
    return executeSqlScript(expression);
  }

}

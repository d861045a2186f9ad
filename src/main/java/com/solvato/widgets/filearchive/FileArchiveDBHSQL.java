/*
 * Stores the file archive in an HSQLDB database: tracks, the groups that hold them, cue points,
 * loop ranges, play history sessions and a key/value system table. It also turns the group rows
 * into tree nodes. The single instance from getInstance loads SQL text from an encrypted resource
 * and lets initialize create, upgrade or keep the schema. It then prepares cached statements on
 * the shared connection field, and most later methods reuse them. buildTree loads every group into
 * a parent-id map, which the subgroup id lists and group counts read later. Search and
 * intelligent-group methods build SQL text from criteria, and failures are mostly logged and
 * returned as false, null, -1 or an empty list.
 */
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
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.bley.java.awt.HC_AWT;
import com.bley.java.io.FileOperations_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.widgets.filearchive.filefilters.MigrationFileArchiveFileFilter;
import java.io.File;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import javax.swing.JOptionPane;
import org.apache.commons.io.FileUtils;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import java.awt.Color;
import java.util.Iterator;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;
import com.solvato.id3.MeterEnum;
import com.solvato.widgets.filearchive.fasync.FileArchiveGroupByNameComparator;
import com.solvato.widgets.filearchive.tree.ArtistsNode;
import com.solvato.widgets.filearchive.tree.DanceStylesNode;
import com.solvato.widgets.filearchive.tree.FAContentGroup;
import com.solvato.widgets.filearchive.tree.FAKaraokeGroup;
import com.solvato.widgets.filearchive.tree.FANewTracksGroup;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.filearchive.tree.FAVideoContentGroup;
import com.solvato.widgets.filearchive.tree.GenresNode;
import com.solvato.widgets.filearchive.tree.YearsNode;
import java.sql.ResultSetMetaData;
import java.util.Collections;
import java.util.HashMap;
import com.solvato.util.HC_OS;
import com.solvato.util.collections.FastStringSearch_AC;
import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject;
import com.solvato.widgets.filearchive.tree.TestObject;
import java.util.Date;
import com.solvato.util.Utils;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.Track2;
import com.solvato.connection.ConnectionRetryDialog;
import com.solvato.util.logging.ThreadDiagnostics;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * All setup work runs in the private constructor, so callers reach the class only through
 * getInstance. The database handle and the logger are static and shared, and every other member
 * works on the connection field that initialize or a later method last fetched from that handle.
 */
public class FileArchiveDBHSQL
{
  /** instance */
  private static FileArchiveDBHSQL instance;

  /** logger */
  private static Logger logger;

  /**
   * searchGroup and searchFiles set this to false before they run their query and stop reading
   * result rows as soon as it is true again. Setting it from another thread therefore ends a
   * running search, and the rows read up to that point are kept.
   */
  public static boolean enabled;

  static
  {
    System.getProperty("um.develop.analysis.gui.db", "false").equals("true");
    enabled = false;
  }

  /**
   * Created lazily by getRootGroup and never stored as a row. getGroupById answers the root id
   * with this object without a query, and buildTree clears its children and refills them from the
   * database on every call.
   */
  private TrackGroup rootGroup;

  /** Datenbank */
  private static UMDatabase database;

  /**
   * Taken from whether the file system is case sensitive. When it is false, searchGroup,
   * searchFiles and findIntelligentGroupFiles sort by SRC and drop every row whose src text was
   * already seen, so each source appears only once in a result.
   */
  private boolean allowDuplicates = FileArchiveDBHSQL.checkFileSystemCaseSensitive();

  /**
   * True when importFromPreviousVersion copied an old archive, or after an upgrade from a version
   * starting with "3". While true, buildTree sorts sibling groups by name and writes their new
   * positions back to the database.
   */
  private boolean legacyFormat = false;

  /** connection */
  Connection connection;

  /** SwinFactory */
  private final UMSwingFactory_HC swingFactory;

  // SQL statements
  private PreparedStatement deleteGroupsByContainerStmt;
  private PreparedStatement fileStatement;
  private PreparedStatement insertGroupStatement;
  private PreparedStatement deleteGroupByIdStmt;
  private PreparedStatement updatePhSessionStatement;
  private PreparedStatement childGroupsStatement;
  private PreparedStatement userGroupsByParentStatement;
  private PreparedStatement insertFileStmt;
  private PreparedStatement deleteFileFromGroupStmt;
  private PreparedStatement clearGroupByIdStmt;
  private PreparedStatement groupFilesStatement;
  private PreparedStatement fileByPathStatement;
  private PreparedStatement groupByIdStatement;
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
  /**
   * Holds the SQL texts by key, such as CREATE_FA_GROUP or UPGRADE_<version>, loaded once by the
   * constructor. prepareStatements, upgradeFromVersion and deleteFileFromPlaylists look up further
   * keys later, and a missing key yields null.
   */
  public Properties sqlProperties;
  private PreparedStatement clearCuePointsByFileStmt;
  private PreparedStatement preparedStatementR;
  private PreparedStatement isFileInOtherGroupsStmt;
  private String createFaSystemSql;
  private String createFaFileGroupSql;
  private String dropFaCuePointSql;
  private String allPhSessionsSql;
  private String dropFaGroupSql;
  private String insertFaSystemFaVersionSql;
  private String updateFaSystemSql;
  private String deleteSystemSql;
  private String dropFaFileGroupSql;
  private String dropFaFileSql;
  private PreparedStatement addFileToGroupStatement;
  private String insertFaGroupSql;
  private String addHistorySessionSql;
  private String addFileToHistorySql;
  private String getPhSessionByIdSql;
  private String removeGroupsByParentIdSql;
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
  /**
   * Set by shutdownCompact just before the database is compacted and reset if that fails. While it
   * is set, most readers return an empty list, null or zero without touching the connection, and
   * addFileToHistory and updateHits report success without writing.
   */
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
  private String removePhSessionByIdSql;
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
  /**
   * Built by buildTree: parent group id to the child groups in load order, with the play history
   * group left out. collectSubGroupIDs walks it, so subgroup id lists and the counts built from
   * them only know the groups seen by the last buildTree call.
   */
  private Map<String, List<TrackGroup>> groupsByParentId;
  /** tree of the playlist groups and their groups by parent id, as FileArchive.getGroupTree built them last */
  FADBGroupNode playlistTree;
  Map<String, List<TrackGroup>> groupsByParent;
  Map<String, List<TrackGroup>> groupsIndex;
  /**
   * Replaced by a new node on every buildTree call, so a tree model holding an older root node
   * does not see later rebuilds.
   */
  FADBGroupNode rootNode;
  /**
   * addGroupNodes sets these three when it meets the search results, unsorted and standard groups.
   * buildTree then moves them to fixed places at the top of the root node. A build that does not
   * meet one of these groups leaves the node of an earlier build in the field.
   */
  private FASpecialNode searchResultsNode;
  private FASpecialNode recentNode;
  private FASpecialNode playlistNode;
  private String createFaPlaylistGroupSql;
  private String dropFaLoopRangeSql;
  /**
   * initialize tries an upgrade only while this is false. After a failed upgrade it is set to true
   * around the nested initialize call, so that call reuses the reopened database and does not
   * start the same upgrade a second time.
   */
  private boolean upgradeDone = false;
  /**
   * Uses the SHORT date style (3) in the locale from the system preferences. buildSearchName
   * formats the last-played and import-time limits of intelligent groups with it.
   */
  private DateFormat dateFormat = SimpleDateFormat.getDateInstance(3, SystemPreferences.getInstance().getLocale());
  private String childGroupsSql;
  /**
   * The node for newly added tracks. buildTree creates it from a new FANewTracksGroup on every
   * call and places it under the standard group node.
   */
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
  /**
   * Set by buildTree to the loaded group whose id equals the standard system group id. If several
   * rows carry that id, the last one in load order wins.
   */
  public TrackGroup currentGroup;


  /** Singleton */
  private FileArchiveDBHSQL()
  {
    // The logger is static but first assigned here. Static helpers such as executeSqlCommands,
    // readHistorySession and createGroupFromResultSet log through it, so they rely on one instance
    // having been built.
    logger = Logger.getLogger(getClass().getName());
    swingFactory = UMSwingFactory_HC.getUMInstance();
    
    // Compares two strings ignoring case and returns that result unchanged. It also prints both
    // strings to standard output when they compare equal, and prints the result as well when both
    // contain one fixed text.
    stringComparator = new Comparator() {

      @Override
      public int compare(Object s1, Object s2){
        String second = (String) s2;
        
       
        String first = (String)s1;
        
        int comp = first.compareToIgnoreCase(second);
        
        if (comp == 0)
        {
          System.out.println("s1 = "+first);
          System.out.println("s2 = "+second);
        }
        
        if ((first.contains("LOUIS PRIMA"))
              && (second.contains("LOUIS PRIMA")))
        {
         
            System.out.println("comp = "+comp);
            System.out.println("s1 = "+first);
            System.out.println("s2 = "+second);
          
        }
        
        return comp;
      }
             
    };
    
    
    // The import check runs before the database is opened below, so any archive files it copies
    // are already in place then. Its result becomes legacyFormat, which buildTree later uses to
    // renumber group positions.
    legacyFormat = importFromPreviousVersion();

    // The database handle is static, so it is looked up and opened only on the first construction
    // in a process. A later instance reuses the open handle.
    if (FileArchiveDBHSQL.database == null)
      (FileArchiveDBHSQL.database = UMDatabase.getInstance()).open();

    // The root group has to exist before initialize runs, because insertSystemGroups calls
    // getGroupById and that method answers the root id with this object.
    getRootGroup();


    this.sqlProperties = new Properties();

    try
    {
      // The SQL texts come from an encrypted XML resource on the class path.
      // loadEncryptedProperties fills sqlProperties from the stream before any SQL key is read.
      final InputStream inputStream = getClass().getResourceAsStream("/res/system/" +
              "filearchive_db_sql.xml");
      try
      {
        UMS.getInstance().loadEncryptedProperties(sqlProperties, inputStream);
      }
      catch (Exception ex)
      {
        // Any exception while loading the encrypted SQL texts ends the process after the dialog,
        // so the rest of the constructor never runs with an empty sqlProperties.
        logger.log(Level.WARNING, "Couldn't read filearchive because of a fatal system error (#001)", ex);
        MyUMJOptionPane.showMessageDialog(
                Swing_HC.getTopFrame(),
                "Couldn't read filearchive because of a fatal system error (#001). Please contact our support",
                "Fatal Error");
        System.exit(0);
      }

      // The stream is closed right after loading. If closing throws, the outer handler catches it
      // and every property read that follows is skipped, so those SQL string fields stay null.
      if (inputStream != null)
      {
        inputStream.close();
      }

      // Every SQL text is copied into its own field once here. A key that is missing from the
      // resource leaves its field null, and the failure only shows when that text is later
      // executed or prepared.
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

      insertFaGroupSql = sqlProperties.getProperty("INSERT_FA_GROUP");
      insertFaSystemFaVersionSql = sqlProperties.getProperty("INSERT_FA_SYSTEM_FA_VERSION");
      updateFaSystemSql = sqlProperties.getProperty("UPDATE_FA_SYSTEM");
      deleteSystemSql = sqlProperties.getProperty("REMOVE_FA_SYSTEM");
      dropPhSessionSql = sqlProperties.getProperty("DROP_PH_SESSION");
      dropPhFileSql = sqlProperties.getProperty("DROP_PH_FILE");
      createPhSessionSql = sqlProperties.getProperty("CREATE_PH_SESSION");
      createPhFileSql = sqlProperties.getProperty("CREATE_PH_FILE");
      addHistorySessionSql = sqlProperties.getProperty("INSERT_PH_SESSION");
      addFileToHistorySql = sqlProperties.getProperty("INSERT_PH_FILE");
      allPhSessionsSql = sqlProperties.getProperty("GET_ALL_PH_SESSIONS");
      clearPhFileSql = sqlProperties.getProperty("CLEAR_PH_FILE");
      clearPhSessionSql = sqlProperties.getProperty("CLEAR_PH_SESSION");
      getPhSessionByIdSql = sqlProperties.getProperty("GET_PH_SESSION_BY_ID");
      getAllPhFilesForSessionSql = sqlProperties.getProperty("GET_ALL_PH_FILES_FOR_SESSION_ORDER_BY_DATE_ASC");
      removePhSessionByIdSql = sqlProperties.getProperty("REMOVE_PH_SESSION_BY_ID");
      removeGroupsByParentIdSql = sqlProperties.getProperty("REMOVE_FA_GROUPS_BY_PARENT_GROUP_ID");
      childGroupsSql = sqlProperties.getProperty("SELECT_GROUP_BY_PARENT_ID");
      createTriggersForFaFileSql = sqlProperties.getProperty("CREATE_TRIGGERS_FOR_FA_FILE");
    }
    catch (IOException ex)
    {
      logger.log(Level.WARNING, "", ex);
    }

    // Runs the schema check, reset or upgrade and prepares the statements. The flag passed in is
    // true unless the import above copied an old archive.
    initialize(!legacyFormat);

    if (FileArchiveDBHSQL.database instanceof UMDatabase)
    {
      final UMDatabase umDatabase = FileArchiveDBHSQL.database;
      // Unless the database asks to keep its script format, HSQLDB is told to write its script
      // file in binary form. This uses its own Statement on the connection fetched just before and
      // closes it in the finally block.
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
   * Lets callers find out whether the singleton exists without building it, since getInstance
   * would run the whole constructor, including its dialogs and schema work.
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
   * Synchronized lazy creation. The first call runs the constructor, with the possible import
   * dialog, schema creation or upgrade and statement preparation, and every later call returns the
   * same object.
   */
  public static synchronized FileArchiveDBHSQL getInstance()
  {
    if (instance == null)
    {
      instance = new FileArchiveDBHSQL();
    }

    return instance;
  }

  /**
   * A word in double quotes becomes an exact LIKE pattern; anything else is wrapped in % on both
   * sides. Single quotes are doubled in both cases, so "it's" gives " LIKE '%it''s%'" and the
   * quoted form "\"Blue\"" gives " LIKE 'Blue'". A lone quote character has length 1 and is
   * treated as a plain word.
   */
  private static String toLikePattern(String s)
  {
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
   * Serializes the intelligent group object with Java object serialization. It returns null when
   * writing fails, because the exception is only logged.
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
    // The root is created once with the ROOT system id as both id and name. Its parent id is the
    // text "null", which getGroupById also treats as "no group".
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
    // The result only tells whether a connection existed and autocommit could be set. Schema
    // creation, upgrade and statement preparation are reported through the log and the closed
    // flag.
    boolean success = false;
    // This connection becomes the shared field, and every statement prepared below belongs to it.
    // Without a connection the method returns false before any schema check.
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
        success = true;
      }
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "", ex);
    }

    // The database counts as new when any of the four core tables cannot be read. Only an existing
    // schema has its stored version read.
    boolean dbReset = this.isFirstUse();
    String oldFAVersion = null;
    if (!dbReset) {
      String str = readFAVersion();
      // A stored version equal to 6.2.0 leaves oldFAVersion null, so neither the reset nor the
      // upgrade branch below runs and only missing indexes are added.
      if ((str != null) && (!str.equals("6.2.0")))
      {
        oldFAVersion = str;
      }
    }

    // When FileArchiveIndexes accepts the stored version and can rewrite it to 6.2.0, the version
    // is changed without touching any data and oldFAVersion is cleared, so the reset and upgrade
    // paths below are skipped.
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
    // There are three outcomes. A stored version that compareVersions ranks above 6.2.0 resets the
    // database, but only when backupIfDue returns true. A lower one runs the upgrade scripts
    // unless an upgrade is already in progress. A missing schema is created from scratch.
    if (oldFAVersion != null)
    {
      if ((compare = UMS.compareVersions(oldFAVersion, "6.2.0")) > 0)
      {
        if (FileArchive.backupIfDue(0L, oldFAVersion))
        {
          createDatabase();
          dbHasBeenReset = true;
        }
      }
      else if (compare < 0 && !upgradeDone)
      {
        final String oldVersion = oldFAVersion;
        logger.info("Old FileArchive version " + oldVersion + ". " +
                "Upgrade FileArchive to " + "6.2.0");
        FileArchive.backupIfDue(0L, oldVersion);
        // A failed upgrade compacts and shuts the database down, reopens it and runs initialize
        // again with upgradeDone set, so the nested call cannot try the upgrade a second time. If
        // that nested call fails, closed stays true. The error dialog follows in either case.
        if (!upgradeFromVersion(oldVersion))
        {
          upgradeDone = true;
          shutdownCompact();
          FileArchiveDBHSQL.database.reopen();
          closed = !initialize(true);
          upgradeDone = false;
          String errorTitle = swingFactory.createMessageNew("errors/jdialog[@id='db_update_error']/title");
          String errorMsg = swingFactory.createMessageNew("errors/jdialog[@id='db_update_error']/message");
          MyUMJOptionPane.showMessageDialog(Swing_HC.getTopFrame(), errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
        }
        else
        {
          logger.info("FileArchive successfully upgraded from " + oldVersion +
                  " to " + "6.2.0");
          // An upgrade from a version starting with "3" sets legacyFormat, so buildTree will
          // renumber the group positions by name.
          if (oldVersion.startsWith("3"))
            legacyFormat = true;
          // Only when the Lucene test switch is on and the old version starts with "4.0", every
          // file from getAllFiles is queued for indexing. Each queued file carries only its
          // artist, title and src.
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
      }
    }
    else if (dbReset)
    {
      createDatabase();
      dbHasBeenReset = true;
    }
    // After a reset, createDatabase has already prepared the statements, so only the reuse and
    // upgrade paths create missing indexes and prepare the statements here.
    if (!dbHasBeenReset)
    {
      FileArchiveIndexes.createMissingIndexes(this.connection);
      prepareStatements();
    }
    return success;
  }

  /**
   * Testen, ob die Tabellen noch nicht angelegt wurden.
   *
   * @return true, wenn Tabellen fehlen
   */
  private boolean isFirstUse()
  {
    // Each probe asks for at most one row with TOP 1. The first failing query stops the probes and
    // marks the schema as missing. If no Statement can be created, the method logs a warning and
    // returns false, as if all tables were present.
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
    if (stmt != null)
    {
      try
      {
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
    // success is combined with &= over all eight create scripts, so a single failing or throwing
    // script makes the result false, while later scripts still run.
    boolean success = true;
    try
    {
      // FA_SYSTEM is created first so the version can be stored in it. Once success turns false, later
      // scripts still run but their success logs are skipped.
      success &= executeSqlScript(createFaSystemSql);
      if (success)
      {
        logger.info("DB-Table FA_SYSTEM created.");
        
        // The version row goes in right after FA_SYSTEM exists. Its insert result is logged but
        // does not count toward success.
        storeFAVersion();
      }
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table FA_SYSTEM couldn't be created!", ex);
      success = false;
    }

    try
    {
      success &= executeSqlScript(createFaGroupSql);
      if (success)
      {
        logger.info("DB-Table fa_group created.");
      }
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_group couldn't be created!", ex);
      success = false;
    }

    try
    {
      success &= executeSqlScript(createFaFileSql);
      // This logs success even when the script returned false; only success records the failure.
      logger.info("DB-Table fa_file created.");
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_file couldn't be created!", ex);
      success = false;
    }


    try
    {
      success &= executeSqlScript(createFaFileGroupSql);
      logger.info("DB-Table fa_file_group created.");
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_file_group couldn't be created!", ex);
      success = false;
    }


    try
    {
      success &= executeSqlScript(createFaCuePointSql);
      logger.info("DB-Table fa_cue_point created.");
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_cue_point couldn't be created!", ex);
      success = false;
    }


    try
    {
      success &= executeSqlScript(createFaLoopRangeSql);
      logger.info("DB-Table fa_loop_range created.");
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table fa_loop_range couldn't be created!", ex);
      success = false;
    }

    try
    {
      success &= executeSqlScript(createPhSessionSql);
      if (success)
      {
        logger.info("DB-Table PH_SESSION created.");
      }
    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table PH_SESSION couldn't be created!", ex);
      success = false;
    }


    try
    {
      success &= executeSqlScript(createPhFileSql);
      if (success)
      {
        logger.info("DB-Table PH_FILE created.");
      }

    }
    catch (SQLException ex)
    {
      logger.log(Level.WARNING, "DB-Table PH_FILE couldn't be created!", ex);
      success = false;
    }
    // Triggers are created only when the Lucene test switch is on, and their result does not count
    // toward success.
    if (ConfigProperties.getBoolean("test.fa.use_lucene", false))
    {
      createTriggers();
    }
    return success;
  }

  /**
   * Datenbank neu erzeugen. Alte Daten werden dabei entfernt.
   */
  private boolean createDatabase()
  {
    // Drops, recreates, prepares statements and inserts the system groups, in that order. Only the
    // drop step decides the returned value; the results of createTables and insertSystemGroups are
    // logged and not returned.
    logger.info("Create Database...");

    boolean success = dropOldTables();


    createTables();

    prepareStatements();

    insertSystemGroups();

    return success;
  }

  /**
   * Vorhandene Tabellen löschen
   */
  private boolean dropOldTables()
  {
    // Each drop runs in its own try, so a missing table only logs a warning and the next drop
    // still runs. Cue points, loop ranges and file-group links are dropped before FA_FILE and
    // FA_GROUP. Only the PH_FILE drop sets the result.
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
    // Synchronized pass-through to executeSqlScript, so a semicolon-separated text is run one
    // statement at a time.
    return executeSqlScript(expression);
  }
    

	/**
	 * 
	 * @return true, if insert was successful, false otherwise
	 */
	private boolean storeFAVersion() {
		boolean succ;
		PreparedStatement pstmt;
		try {
			// Inserts the pair (fa_version, 6.2.0) through the same two-parameter insert that
			// insertSystemValue uses for every other key. Fewer than one inserted row counts as
			// failure.
			pstmt = connection.prepareStatement(insertFaSystemFaVersionSql);
			pstmt.setString(1, "fa_version");
			pstmt.setString(2, "6.2.0");
			int rows;
			if ((rows = executeUpdateWithLog(pstmt)) <= 0) {
				logger.warning("Couldn't store fa-version 6.2.0 in table FA_SYSTEM");
				succ = false;
			} else
				succ = true;
			
			pstmt.close();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			succ = false;
		}
		return succ;
	}

	
	
	
	/**
	 * 
	 * @param expressions	string with SQL-statements delimited by ;
	 * @return <code>true</code>, if all statements were executed successfully, <code>false</code> otherwise
	 */
	private synchronized boolean executeSqlScript(String expressions) throws SQLException {
		// Splits the text at every semicolon, trims each part, skips empty parts and runs each
		// with a fresh Statement. For example "CREATE A; ;CREATE B;" runs two statements. A
		// statement must therefore not contain a semicolon itself. A -1 update count marks failure
		// without stopping, while an SQLException ends the loop and reaches the caller.
		Statement st;
		boolean succ = true;
		for (String s : expressions.split(";")) {
			String expression = s.trim();
			if (expression.isEmpty()) {
				continue;
			}
			st = connection.createStatement();
			if (st.executeUpdate(expression) == -1) {
				logger.warning("db error : " + expression);
				succ = false;
			} else
				succ &= true;
			st.close();
		}
		return succ;
	}
	
	




	/**
	 * Adds each SystemGroup marked storeInDatabase that is not yet stored, so a repeated call
	 * inserts nothing twice. The connection is fetched again, the insert statement is re-prepared
	 * from insertFaGroupSql if it was closed, and everything is committed once at the end.
	 */
	public final boolean insertSystemGroups() {
		boolean succ = false;
		try {
			connection = database.getConnection();
			// insertGroup closes this shared statement after every use, so it is prepared again
			// here when it is closed.
			if (insertGroupStatement.isClosed()) {
				insertGroupStatement = connection.prepareStatement(insertFaGroupSql);
			}
			for (SystemGroup group : SystemGroup.values()) {
				final SystemGroup defaultGroup = group;
				
				if (!defaultGroup.storeInDatabase) continue;

				TrackGroup g;
				// getGroupById also returns null when the archive is closed or the lookup fails,
				// so in those cases the group counts as missing and an insert is tried.
				if ((g = getGroupById(defaultGroup.id)) == null) {
					String parentDirectory = "";
					insertGroupStatement.clearParameters();
					insertGroupStatement.setString(1, defaultGroup.id);
					insertGroupStatement.setString(2, defaultGroup.name);
					insertGroupStatement.setString(3, defaultGroup.parentID);
					// System group rows get the special-group foreground color of the UI, written
					// as a hex string. The parameter order here follows insertFaGroupSql.
					insertGroupStatement.setString(4, HC_AWT.colorToHEX(UMUIManager.specialGroupsForeground, false));
					
					//Save the actual recording directory for recordings groups
					if (defaultGroup == SystemGroup.RECORDINGS){
						parentDirectory = SystemPreferences.getInstance().getRecordingsDirectory();
					}
					//Save the actual download directory for youtube groups
					else if (defaultGroup == SystemGroup.YOUTUBE){
						parentDirectory = SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath();
					}
					//Save the actual iPodDownload directory for ios groups
					else if (defaultGroup == SystemGroup.IOS){
						parentDirectory = SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath();
						
					}
					insertGroupStatement.setString(5, parentDirectory);
					
					// Rows written here take their position from the enum, container 0, no
					// intelligent query and not hidden.
					insertGroupStatement.setInt(6, defaultGroup.groupPos);
					insertGroupStatement.setInt(7, 0);
					insertGroupStatement.setObject(8, null);
					insertGroupStatement.setBoolean(9, false);
					// succ only reflects the last group that was actually inserted. When every
					// system group already exists, nothing is inserted and the result stays false.
					if (executeUpdateWithLog(insertGroupStatement) != -1) {
						succ = true;
						logger.info(String.format("Successfully added FA-System-Group %s to root", defaultGroup.name));
					} else {
						succ = false;
						logger.warning(String.format("Couldn't add FA-System-Group %s to root", defaultGroup.name));
					}
				} 
			}
			// One commit at the end covers all inserted system groups.
			connection.commit();

		} catch (SQLException e) {
			logger.log(Level.WARNING, "Error while adding FA-System-Groups to root", e);
			succ = false;
		}
		return succ;
	}
	
	/**
	 * Returns null when FA_SYSTEM or its fa_version row is missing, since the query error is only
	 * logged at INFO level.
	 */
	private String readFAVersion() {
		String usedFAVersion = null;
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT value FROM FA_SYSTEM WHERE key='fa_version'";
		try {
			stmt = connection.createStatement();
			if((rs = executeQuery(stmt, sql)).next())
				usedFAVersion = rs.getString("value");
		} catch (SQLException e) {
			logger.log(Level.INFO, "", e);
		} finally {
			if(rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			if(stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		System.out.println("usedFAVersion = " + usedFAVersion);
		return usedFAVersion;
	}
	

	/**
	 * Offers to copy the FileArchive of a previous SolvaTo version into the current, empty one.
	 */
	private boolean importFromPreviousVersion() {
		// Returns true only when the user confirmed and copying began. The constructor turns that
		// result into legacyFormat.
		File faDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
		String title = "SolvaTo 4 import";
		String msgTpl = "Import FileArchive from SolvaTo 4 into SolvaTo 5?";
		String errorTitle = "Update error";
		String errorMsg = "Can not import FileArchive from SolvaTo 4.";
		// The English texts are defaults, replaced by localized messages when the swing factory is
		// available. The prompt keeps a {version} placeholder that is filled in below.
		if(swingFactory != null) {
			title = swingFactory.createMessageNew("general/dialogs/jdialog[@id='db_migration']/title");
			msgTpl = swingFactory.createMessageNew("general/dialogs/jdialog[@id='db_migration']/message");
			errorTitle = swingFactory.createMessageNew("errors/jdialog[@id='db_update_error']/title");
			errorMsg = swingFactory.createMessageNew("errors/jdialog[@id='db_update_error']/message");
			
		}
		try {
			MigrationFileArchiveFileFilter migrationFileArchiveFileFilter = new MigrationFileArchiveFileFilter();
			// The current archive counts as empty when its directory is missing or holds no file
			// accepted by the migration filter. Only then is an import offered.
			boolean isFileArchiveEmpty = !faDir.exists() || faDir.listFiles(migrationFileArchiveFileFilter).length <= 0;
			logger.info("Current FileArchive is empty: " + isFileArchiveEmpty);
			if(isFileArchiveEmpty) {
				File sourceFADir;
				sourceFADir = SystemPreferences.getInstance().getUM5DefaultFileArchiveDirectory();
				// The SolvaTo 5 archive is preferred; the version 4 location is tried only when
				// the version 5 directory is missing or empty. Before each check, the candidate's
				// grandparent directory is deleted when it is empty.
				if (Objects.requireNonNull(sourceFADir.getParentFile().getParentFile().listFiles()).length == 0) {
					FileUtils.deleteDirectory(sourceFADir.getParentFile().getParentFile());
				}
				// A source directory is usable only when it is a directory with at least one
				// entry. The version 4 location is checked only when the version 5 one fails this
				// test.
				boolean sourceFADirUsable = sourceFADir.isDirectory() && sourceFADir.listFiles().length > 0;
				String msg = msgTpl.replace("{version}", "5");
				if(!sourceFADirUsable) {
					sourceFADir = SystemPreferences.getInstance().getUM4DefaultFileArchiveDirectory();
					if (Objects.requireNonNull(sourceFADir.getParentFile().getParentFile().listFiles()).length == 0) {
						FileUtils.deleteDirectory(sourceFADir.getParentFile().getParentFile());
					}
					msg = msgTpl.replace("{version}", "4");
					sourceFADirUsable = sourceFADir.isDirectory() && sourceFADir.listFiles().length > 0;
					
				}
				if(sourceFADirUsable) {
					int confirmed = MyUMJOptionPane.showHTMLConfirmDialog(Swing_HC.getTopFrame(),
							msg,
							title,
							JOptionPane.YES_NO_OPTION);
					
					// On confirmation the target directory is created and each filtered file is
					// copied. The first failed copy shows an error and stops the loop, but true is
					// still returned because the user confirmed.
					if(confirmed == JOptionPane.YES_OPTION) {
						faDir.mkdirs();
						
						for(File sourceFAFile : sourceFADir.listFiles(migrationFileArchiveFileFilter)) {
							logger.info("Copy file: "+sourceFAFile);
							File faFile = new File(faDir, sourceFAFile.getName());
							if(!FileOperations_HC.copyFile(sourceFAFile, faFile)) {
								if(logger != null)
									logger.warning(errorMsg);
								MyUMJOptionPane.showHTMLConfirmDialog(Swing_HC.getTopFrame(),
										errorMsg,
										errorTitle,
										JOptionPane.YES_NO_OPTION);
								break;
							}
						}
						return true;
					}
				}
			}
		} catch(SecurityException | IOException ex) {
			if(logger != null) 
				logger.log(Level.WARNING, errorMsg, ex);
			MyUMJOptionPane.showMessageDialog(Swing_HC.getTopFrame(),
					errorMsg,
					errorTitle,
					JOptionPane.OK_OPTION);
		}
		return false;
	}
	
	
	
	/**
	 * Reads only artist, title and src, each located by name through mapColumnIDs. The returned
	 * files carry no id or other metadata, and an SQL error returns whatever was read so far.
	 */
	public final List<UMFileArchiveFile> getAllFiles() {
		List<UMFileArchiveFile> files = new ArrayList<>();
		String sql = "SELECT artist,title,src FROM FA_FILE";
		Statement stmt = null;
		ResultSet rs = null;
		UMFileArchiveFile file;
		try {
			stmt = connection.createStatement();
			rs = executeQuery(stmt, sql);
			Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
			while (rs.next()) {
				(file = new UMFileArchiveFile(
						rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id)))).
						setArtist(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ARTIST.id)));
				file.setTitle(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_TITLE.id)));
				files.add(file);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
				
			}
		}
		return files;
	}
	
	
	/**
	 * The upgrade script is the property "UPGRADE_" followed by the old version, for example
	 * "UPGRADE_5.0.0". Without that key nothing runs and false is returned.
	 */
	private boolean upgradeFromVersion(String oldFAVersion) {
		boolean succ = true;
		String sqlUpgrade;
		if ((sqlUpgrade = sqlProperties.getProperty("UPGRADE_" + oldFAVersion)) == null) {
			logger.warning("No upgrade script found for version " + oldFAVersion);
			return false;
		}

		String[] sqls;
		// Placeholders in braces are replaced by system group ids and names, configured
		// directories, the special-group color, the src column type and the current time.
		// Matcher.quoteReplacement keeps backslashes and dollar signs in paths, so a Windows path
		// is inserted unchanged.
		sqls = sqlUpgrade.replaceAll("\\{fa_group_parent_id\\}", SystemGroup.ROOT.id)
				.replaceAll("\\{fa_group_played_songs\\}", SystemGroup.PLAY_HISTORY.name).replaceAll("\\{fa_group_id\\}",
				SystemGroup.PLAY_HISTORY.id).replaceAll("\\{fa_group_youtube_name\\}", SystemGroup.YOUTUBE.name)
				.replaceAll("\\{fa_group_youtube_id\\}", SystemGroup.YOUTUBE.id)
				.replaceAll("\\{fa_group_youtube_path\\}",
						Matcher.quoteReplacement(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath()))
				.replaceAll("\\{fa_group_ios_name\\}", SystemGroup.IOS.name).replaceAll("\\{fa_group_ios_id\\}",
				SystemGroup.IOS.id)
				.replaceAll("\\{fa_group_ios_path\\}",Matcher.quoteReplacement(SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath()))
				.replaceAll("\\{fa_group_standard_name\\}", SystemGroup.STANDARD.name)
				.replaceAll("\\{fa_group_standard_id\\}", SystemGroup.STANDARD.id)
				.replaceAll("\\{fa_group_recordings_name\\}", SystemGroup.RECORDINGS.name)
				.replaceAll("\\{fa_group_recordings_id\\}", SystemGroup.RECORDINGS.id)
				.replaceAll("\\{fa_group_recordings_path\\}",Matcher.quoteReplacement(SystemPreferences.getInstance().getRecordingsDirectory()))
				.replaceAll("\\{fa_group_fgcolor\\}", HC_AWT.colorToHEX(UMUIManager.specialGroupsForeground, false))
				.replaceAll("\\{src_column_datatype\\}",
						checkFileSystemCaseSensitive() ? "LONGVARCHAR" : "VARCHAR_IGNORECASE")
				.replaceAll("\\{default_importtime\\}", String.valueOf(System.currentTimeMillis())).split(";");
		String stmtSql;
		Statement st = null;
		Savepoint sp = null;
		try {
			// A savepoint named sp1 is set before any part runs. If any part fails, the finally
			// block rolls back to it.
			sp = connection.setSavepoint("sp1");
			st = connection.createStatement();
			for (String sql : sqls) {
				if (sql.length() > 0) {
					stmtSql = sql.trim();
					
					// Parts of the form "executeUpgrade=<version>" run that version's own script
					// first through recursion, so scripts can chain. Parts "executeScript=<key>"
					// run the property named by the key. Every other part is SQL. For example
					// "executeUpgrade=4.0.0;ALTER TABLE X ..." runs UPGRADE_4.0.0 and then the
					// ALTER statement.
					if(stmtSql.startsWith("executeUpgrade")) {
						String executeUpgradeVersion = stmtSql.substring(stmtSql.indexOf("=")+1);
						succ &= upgradeFromVersion(executeUpgradeVersion);
					} else {
						if(stmtSql.startsWith("executeScript")) {
							String scriptName = stmtSql.substring(stmtSql.indexOf("=")+1).trim();
							stmtSql = sqlProperties.getProperty(scriptName);
						}
						succ &= executeSqlCommands(stmtSql, st);
					}
				}
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			succ = false;
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}

			if (!succ && sp != null) {
				try {
					connection.rollback(sp);
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return succ;
	}






	/**
	 * Each semicolon-separated part is parsed into a command and an annotation. An SQL error is
	 * logged and leaves the result at -1, which marks failure unless the part is annotated
	 * IGNORE_EXCEPTIONS. Processing always continues with the next part.
	 */
	private static boolean executeSqlCommands(String sql, Statement st) {
		boolean succ = true;
		int res;
		for (String s : sql.split(";")) {
			res = -1;
			SQLCommand sqlCommand = SQLCommand.parse(s);
			try {
				res = st.executeUpdate(sqlCommand.command);
			} catch (SQLException e) {
				logger.log(Level.WARNING, s, e);
			}
			if (res == -1 && !sqlCommand.annotation.equals(SQLCommand.SQLCommandAnnotations.IGNORE_EXCEPTIONS.name)) {
				logger.warning("db error : " + s);
				succ = false;
			} else
				succ &= true;

		}
		return succ;
	}	
	/**
	 * These statements are also prepared in prepareStatements and then reused on the connection
	 * that was current at that moment.
	 */
	private PreparedStatement updateGroupStmt;
	private PreparedStatement updateFileStmt;
	private PreparedStatement updateHitsAndLengthStmt;
	private PreparedStatement updateReplayGainStmt;
	private PreparedStatement updateBpmStmt;
	private PreparedStatement updateLastPlayedStmt;
	private PreparedStatement resetHitsStmt;
	private PreparedStatement removeGroupsByParentIdStatement;
	private PreparedStatement updatablePlayHistoryStatement;
	private PreparedStatement removePhFilesBySessionStmt;
	
	
	/**
	 * Prepares every cached statement on the current connection. The first SQLException stops the
	 * sequence, leaves the later fields unassigned by this call and makes the result false. True
	 * means every statement was prepared. childGroupsSql, insertFaGroupSql, allPhSessionsSql, removeGroupsByParentIdSql
	 * and the play history SQL strings must be set before this runs.
	 */
	private boolean prepareStatements() {
		boolean succ = false;
		try {
			
			// clear FA Statement
			clearCuePointStatement = connection.prepareStatement("DELETE FROM FA_CUE_POINT");
			clearLoopRangeStatement = connection.prepareStatement("DELETE FROM FA_LOOP_RANGE");
			clearFileStatement     = connection.prepareStatement("DELETE FROM FA_FILE");
			clearFileGroupStatement = connection.prepareStatement("DELETE FROM FA_FILE_GROUP");
			// Empties FA_GROUP except the rows with ids '0', '1' and '2'. clearTables runs this as
			// its last step.
			clearGroupStatement    = connection.prepareStatement("DELETE FROM FA_GROUP WHERE id NOT IN ('0','1','2')");
			deleteGroupsByContainerStmt = connection.prepareStatement("DELETE FROM fa_group WHERE containerid=?");
			
			// fa_file
			fileStatement = connection.prepareStatement("DELETE FROM fa_file");
			// Delete statements whose SQL comes from the resource. removeFileFromGroup binds a
			// link position to the single-file delete.
			deleteFileFromGroupStmt = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_GROUP"));
			deleteFileStatement = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE"));
			deleteFilesFromGroupStmt = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILES_FROM_GROUP"));
						
			// fa_group
			deleteGroupByIdStmt = connection.prepareStatement("DELETE FROM FA_GROUP WHERE id=?");
			
			deleteFileFromAllGroupsStmt = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_ALL_GROUPS"));
			
			// finding group by Id
			groupByIdStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_USER_GROUP_BY_ID"));
			// The child-group query takes the parent id twice; getSubGroups and getChildGroups
			// both bind it to parameters 1 and 2.
			childGroupsStatement = connection.prepareStatement(childGroupsSql);						
			userGroupsByParentStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_USER_GROUP_BY_PARENT_ID"));
			insertGroupStatement = connection.prepareStatement(insertFaGroupSql);
			insertFileStmt = connection.prepareStatement(sqlProperties.getProperty("INSERT_FA_FILE"));
			addFileToGroupStatement = connection.prepareStatement(sqlProperties.getProperty("INSERT_FA_FILE_GROUP"));
			
			clearGroupByIdStmt = connection.prepareStatement(sqlProperties.getProperty("CLEAR_FA_GROUP_BY_ID"));
			updateGroupStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_GROUP"));
			updateFileStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE"));
			deleteCuePointsByFileIdStmt = connection.prepareStatement("DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
			deleteLoopRangesByFileIdStmt = connection.prepareStatement("DELETE FROM FA_LOOP_RANGE WHERE fa_file_id=?");
			// The paged group-file query takes the offset and count as parameters 1 and 2 and the
			// group id as parameter 3, as loadGroupFiles binds them.
			groupFilesStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_FILES_BY_GROUP_ID_LIMIT"));
			// The first statement serves getFileByPath and reads plain file rows. The second
			// serves findFileBySrc, whose result also carries the group position that readFile
			// needs.
			fileBySrcStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_FA_FILE_BY_SRC_WITHOUT_GROUP"));
			fileByPathStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_FA_FILE_BY_SRC"));			
			clearCuePointsByFileStmt = connection.prepareStatement("DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
			clearLoopRangesByFileStmt = connection.prepareStatement("DELETE FROM FA_LOOP_RANGE WHERE fa_file_id=?");
			updateHitsAndLengthStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_HITS_AND_LENGTH"));
			updateReplayGainStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_REPLAYGAIN"));
			updateBpmStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_BPM"));
			updateLastPlayedStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_LAST_PLAYED"));
			isFileInOtherGroupsStmt = connection.prepareStatement(sqlProperties.getProperty("IS_FA_FILE_IN_OTHER_GROUPS"));	
			checkConsistencyStmt = connection.prepareStatement(sqlProperties.getProperty("CHECK_CONSISTENCY"));
			resetHitsStmt = connection.prepareStatement(sqlProperties.getProperty("RESET_HITS"));
									
			// play history
			addFileToHistoryStatement = connection.prepareStatement(addFileToHistorySql);
			// The clear and updatable play history statements use CONCUR_UPDATABLE so rows can be
			// changed or deleted through their result sets. The others only read.
			historySessionsStatement = connection.prepareStatement(allPhSessionsSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			historyFilesStatement = connection.prepareStatement(getAllPhFilesForSessionSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			clearPlayHistorySessionStatement = connection.prepareStatement(clearPhSessionSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			clearPlayHistoryFileStatement = connection.prepareStatement(clearPhFileSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			historySessionStatement = connection.prepareStatement(getPhSessionByIdSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			updatablePlayHistoryStatement = connection.prepareStatement(removePhSessionByIdSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			updatePhSessionStatement  = connection.prepareStatement(sqlProperties.getProperty("UPDATE_PH_SESSION"));
			filesStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_ALL_FA_FILES_FROM_PLAYHISTORY"));
			removePhFilesBySessionStmt = connection.prepareStatement(sqlProperties.getProperty("REMOVE_PH_FILES_BY_PH_SESSION_ID"));
			removeGroupsByParentIdStatement = connection.prepareStatement(removeGroupsByParentIdSql);
			addCuePointStmt  = connection.prepareStatement(sqlProperties.getProperty("ADD_CUE_POINT"));
			isFileInGroupStmt = connection.prepareStatement(sqlProperties.getProperty("IS_FILE_IN_GROUP"));
			
			cuePointStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_CUE_POINT_BY_FILE_ID"));
			loopRangeStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_LOOP_BY_FILE_ID"));
			
			// Reached only when every statement above was prepared. After a failure, the
			// statements not yet reached keep their earlier value.
			succ = true;
			
		} catch (SQLException e) {
			e.printStackTrace();
			logger.log(Level.WARNING, "", e);
		}
		return succ;
	}	
	
	/**
	 * Looks first among the root group's in-memory children, which buildTree fills, and queries
	 * the database only when none matches. The group found is given the search-results color.
	 */
	public final TrackGroup getSearchResultsGroup() {
		TrackGroup groupSearch = null;
		for (TrackGroup g : (List<TrackGroup>) rootGroup) {	
			if (g.getId().equals(SystemGroup.SEARCH_RESULTS.id)) {
				groupSearch = g;
				break;
			}
		}
		if (groupSearch == null) {
			groupSearch = getGroupById(SystemGroup.SEARCH_RESULTS.id);
		}
		if (groupSearch != null)
			groupSearch.groupColor = UMUIManager.searchResultsColor;
		return groupSearch;
	}
	
	public final TrackGroup getGroupById(String groupId) {
		// Null, empty and the text "null" all mean no group. The root id returns the in-memory
		// root without a query, and a closed archive returns null.
		if (groupId == null) return null;
		if (groupId.length() <= 0 || groupId.equals("null")) return null;
		if (groupId.equals(SystemGroup.ROOT.id))
			return rootGroup;
		if (isClosed()) return null;
		TrackGroup group = null;
		try {
			groupByIdStatement.setString(1, groupId);
						
			ResultSet rs;
			
			Map<Integer,Integer> columnIDMap = mapColumnIDs((rs = executeQueryWithLog(groupByIdStatement)));
			
			if (rs.next()) {
				// Passing no parent object makes readGroupWithParent look the parent up through
				// this same method by the row's parent id.
				group = readGroupWithParent(rs, null, columnIDMap);
			}
			
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		return group;
	}
	
	/**
	 * Builds a group from a row without a parent object, only the parent id. A row whose
	 * intelligent query bytes are non-null becomes an FAIntelligentGroup. Any SQL error returns
	 * null.
	 */
	private static TrackGroup createGroupFromResultSet(ResultSet rs, Map<Integer,Integer> columnIDMap) {
		TrackGroup group = new TrackGroup();
		try {
			if (rs.getBytes(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.id)) != null) group = new FAIntelligentGroup();
			String groupId = rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_ID.id));
			group.setId(groupId);
			group.setName(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_NAME.id)));
			group.setParentId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PARENT_ID.id)));
			group.setColorHex(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_FGCOLOR.id)));			
			String groupPath = rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PATH.id));
			// system groups follow the directories configured in the preferences
			if (groupId != null && groupId.equals(SystemGroup.RECORDINGS.id)) {
				if (groupPath != null && !groupPath.equals(SystemPreferences.getInstance().master_getMixRecordingOutputDirectory())) {
					groupPath = SystemPreferences.getInstance().master_getMixRecordingOutputDirectory();
				}
			} else if (groupId != null && groupId.equals(SystemGroup.YOUTUBE.id)) {
				if (groupPath != null && !groupPath.equals(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath())) {
					groupPath = SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath();
				}
			} else if (groupId != null && groupId.equals(SystemGroup.IOS.id)) {
				if (groupPath != null && !groupPath.equals(SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath())) {
					groupPath = SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath();
				}
			}
			group.path = groupPath;

			if (logger.isLoggable(Level.FINE))
				logger.fine(group.getDisplayName() + " : " + rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_GROUP_POS.id)));
			group.group_pos = rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_GROUP_POS.id));
			group.intelligent_group_byteArray = rs.getBytes(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.id));
			group.hidden = rs.getBoolean(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_HIDDEN.id));
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			group = null;
		}
		return group;
	}
	
	/**
	 * Reads the same columns as createGroupFromResultSet but also links a parent object, either
	 * the one passed in or one looked up by id. The stored path is kept as it is.
	 */
	private TrackGroup readGroupWithParent(ResultSet rs, TrackGroup parentFolder, Map<Integer,Integer> columnIDMap) {
		TrackGroup group = new TrackGroup();
		try {
			if (rs.getBytes(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.id)) != null) group = new FAIntelligentGroup();
			group.setId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_ID.id)));
			group.setName(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_NAME.id)));
			if (parentFolder == null)
				group.setParent(getGroupById(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PARENT_ID.id))));
			else 
				group.setParent(parentFolder);
			group.setParentId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PARENT_ID.id)));
			group.setColorHex(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_FGCOLOR.id)));
			group.path = rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PATH.id));
			group.group_pos = rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_GROUP_POS.id));
			group.intelligent_group_byteArray = rs.getBytes(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.id));
			group.hidden = rs.getBoolean(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_HIDDEN.id));
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			group = null;
		}
		return group;
	}
	
	/**
	 * ADD_CUE_POINT is run as a lookup with the cue id and the file id. A returned row means the
	 * cue point exists and its time is updated; otherwise a new row is inserted.
	 */
	public final boolean addCuePoint(UMFileArchiveFile fileArchiveFile, int cuePoint, long cueTimeInMS) {
		boolean succ;
		try {
			addCuePointStmt.clearParameters();
			addCuePointStmt.setInt(1, cuePoint);
			addCuePointStmt.setString(2, fileArchiveFile.getId());
			if ((executeQueryWithLog(addCuePointStmt)).next())
				succ = updateCuePoint(fileArchiveFile, cuePoint, cueTimeInMS);
			else
				succ = insertCuePoint(fileArchiveFile, cuePoint, cueTimeInMS);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't add cue point for file " + fileArchiveFile, e);
			succ = false;
		}
		return succ;
	}
	
	/**
	 * Prepares a fresh statement on each call and changes only the cue time of the pair (cue id,
	 * file id). Any result other than -1, including zero rows, counts as success.
	 */
	private boolean updateCuePoint(UMFileArchiveFile fileArchiveFile, int cuePoint, long cueTimeInMS) {
		boolean succ;
		try {
			String sql = "UPDATE fa_cue_point SET cuetime=? WHERE  id=? AND fa_file_id=?";
			PreparedStatement pstmt;
			(pstmt = connection.prepareStatement(sql)).setLong(1, cueTimeInMS);
			pstmt.setInt(2, cuePoint);
				pstmt.setString(3, fileArchiveFile.getId());
				if (executeUpdateWithLog(pstmt) != -1) {
					succ = true;
					logger.info("Cue Point " + cuePoint + "/" + cueTimeInMS + " modified for file " + fileArchiveFile.getPathFile(false));
				} else {
					logger.warning("Couldn't modify cue point " + cuePoint + "/" + cueTimeInMS + " for file " + fileArchiveFile);
					succ = false;
				}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't modify cue point " + cuePoint + "/" + cueTimeInMS + " for file " + fileArchiveFile, e);
			succ = false;
		}
		return succ;
	}
	
	/**
	 * Inserts the row (cue id, cue time, file id) with a fresh statement on each call. Any result
	 * other than -1 counts as success.
	 */
	private boolean insertCuePoint(UMFileArchiveFile fileArchiveFile, int cuePoint, long cueTimeInMS) {
		boolean succ;
		try {
			String sql = "INSERT INTO fa_cue_point (id,cuetime,fa_file_id) VALUES (?,?,?)";
			PreparedStatement pstmt;
			(pstmt = connection.prepareStatement(sql)).setInt(1, cuePoint);
			pstmt.setLong(2, cueTimeInMS);
				pstmt.setString(3, fileArchiveFile.getId());
				if (executeUpdateWithLog(pstmt) != -1) {
					succ = true;
					logger.info("Cue Point " + cuePoint + "/" + cueTimeInMS + " added to DB for file " + fileArchiveFile.getPathFile(false));
				} else {
					logger.warning("Couldn't add cue point " + cuePoint + "/" + cueTimeInMS + " for file " + fileArchiveFile);
					succ = false;
				}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't add cue point " + cuePoint + "/" + cueTimeInMS + " for file " + fileArchiveFile, e);
			succ = false;
		}
		return succ;
	}
			
	/**
	 * Returns true at once when the file is already linked to the group. Otherwise it first
	 * inserts the FA_FILE row and only after that succeeds links it to the group. An exception is
	 * logged and returns false.
	 */
	public final boolean addFileToGroup(TrackGroup group, UMFileArchiveFile file) {
		
		boolean succ = false;
		
		if (isFileInGroup(file, group)) return true;
					
		try {
			
			insertFileStmt.setString(1, file.getId());
			insertFileStmt.setString(2, file.getPath());				
			insertFileStmt.setString(3, file.getArtist());
			insertFileStmt.setString(4, file.getTitle());
			insertFileStmt.setDouble(5, file.getBPM());
			insertFileStmt.setString(6, file.getAlbum());
			insertFileStmt.setString(7, file.getVersion());                         
			insertFileStmt.setString(8, file.getYear());
			insertFileStmt.setString(9, file.getGenreName()); 
			insertFileStmt.setString(10, file.getComments());
			insertFileStmt.setLong(11, file.getLength());
			insertFileStmt.setInt(12, file.getRating());
			insertFileStmt.setInt(13, file.getHits());
			insertFileStmt.setDouble(14, file.getReplayGain());
			insertFileStmt.setInt(15, file.getTrackNo());                      
			insertFileStmt.setInt(16, file.getBitrate());
			insertFileStmt.setInt(17, file.getTracksTotal());
			insertFileStmt.setInt(18, file.getMediaType());
			// A file without a meter is stored with meter id 0.
			int meterId;
			try {
				meterId = file.getMeter().id;
			} catch (NullPointerException e) {
				meterId = 0;
			}
			insertFileStmt.setInt(19, meterId);			
			insertFileStmt.setString(20, file.getDanceStyle());
			insertFileStmt.setLong(21, file.getLastPlayed());
			insertFileStmt.setString(22, file.getComposer());
			long fileTime;
			// Parameter 23 is the import time, as in updateFile. It is the current time, and the
			// file's last-modified time is used only when the clock reads zero or less.
			if ((fileTime = System.currentTimeMillis()) <= 0)
				fileTime = new File(file.getPath()).lastModified();						
			insertFileStmt.setLong(23, fileTime);
			insertFileStmt.setString(24, file.getKey());
			insertFileStmt.setString(25, file.getActionTrigger());
			
			if (executeUpdateWithLog(insertFileStmt) != -1) {
				addFileToGroupStatement.setString(1, file.getId());
				addFileToGroupStatement.setString(2, group.getId());
					
				if (executeUpdateWithLog(addFileToGroupStatement) != -1) {
					succ = true;
				} else {
					logger.warning("failed: Could not link file to group " + group.getId());
				}
			} else {
				logger.warning("failed: Could not insert file into FA_FILE: " + file.getPath());
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Database error in addFileToFAAndGroup for " + file, e);
		}	

		return succ;
		
	}

	public final boolean isFileInGroup(UMFileArchiveFile faf, TrackGroup group) {
		return isFileIdInGroup(faf.getId(), group);
	}
	
	/**
	 * True only when IS_FILE_IN_GROUP returns a row for the pair (file id, group id). A query
	 * error counts as not linked.
	 */
	private boolean isFileIdInGroup(String fileArchiveFileID, TrackGroup group) {
		try {
			isFileInGroupStmt.clearParameters();
			isFileInGroupStmt.setString(1, fileArchiveFileID);
			isFileInGroupStmt.setString(2, group.getId());
			if (executeQueryWithLog(isFileInGroupStmt).next())
				return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}		
		return false;
	}
	private PreparedStatement deleteFileFromPlaylistsStmt;

	/**
	 * Does nothing when the archive is already closed. In multi-instance mode only the server
	 * instance compacts.
	 */
	public final void shutdownCompact()
	{
		if (isClosed())
		{
			return;
		}
		
		if (SystemPreferences.getInstance().fa_isMultiInstanceMode())
		{
			if (!database.isServerInstance())
				return;
		}
		
		// closed is set before the command, so other callers stop using the database while it
		// shuts down. The flag is reset if the command fails, and the connection is closed in
		// every case.
		this.closed = true;
		String sql = "SHUTDOWN COMPACT";
		
		connection = database.getConnection();
		Statement s = null;
		
		try
		{
			// Create a statement.
			s = connection.createStatement();
			
			s.executeUpdate(sql);
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "", ex);
			this.closed = false;
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (SQLException ex)
				{
					logger.log(Level.WARNING, "", ex);
				}
			}
			try
			{
				connection.close();
			}
			catch (SQLException ex)
			{
				logger.log(Level.WARNING, "", ex);
			}
		}
	}
	
	/**
	 * Fügt der Datenbank eine neue Play-History-Session hinzu.
	 * 
	 * @param phSession	Die neue Session
	 */
	public final boolean addHistorySession(PlayHistorySession phSession)
	{
		// Fetches the current connection and prepares a fresh insert with session id, display name
		// and date. It commits after the insert, rolls back after an exception and closes the
		// statement at the end.
		boolean success = false;
		
		try
		{
			connection = database.getConnection();
			addHistorySessionStatement = connection.prepareStatement(addHistorySessionSql);
			addHistorySessionStatement.setString(1, phSession.getId());
			addHistorySessionStatement.setString(2, phSession.getDisplayName());
			addHistorySessionStatement.setTimestamp(3, phSession.date);
		
			if (executeUpdateWithLog(addHistorySessionStatement) != -1)
			{
				success = true;
				logger.info("addHistorySession " + phSession.getDisplayName());
			}
			else
			{
				success = false;
				logger.warning("Couldn't addHistorySession " + phSession);
			}
			
			connection.commit();
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't addHistorySession " + phSession, ex);
			success = false;
			try
			{
				connection.rollback();
			}
			catch (SQLException ex1)
			{
				logger.log(Level.WARNING, "", ex);
			}
		}
		finally
		{
			if (addHistorySessionStatement != null)
			{
				try
				{
					addHistorySessionStatement.close();
				}
				catch (SQLException ex)
				{
					logger.log(Level.WARNING, "", ex);
				}
			}
		}
		return success;
	}
	
	/**
	 * Adds a new loop range or updates an existing one.
	 * @param fileArchiveFile
	 * @param loopRangeID
	 * @param loopIn
	 * @param loopOut
	 */
	public final boolean addLoopRange(UMFileArchiveFile fileArchiveFile, int loopRangeID, long loopIn, long loopOut)
	{
		// An existing (id, file id) pair has its range updated; a new pair is inserted. The lookup
		// uses the connection field as it is, without fetching a new one.
		boolean success = false;
		
		try
		{
			String sql = "SELECT id FROM FA_LOOP_RANGE WHERE id=? AND fa_file_id=?";
			// Uses the current connection in connection, which an earlier call must already have set.
			PreparedStatement q = connection.prepareStatement(sql);
			q.setInt(1, loopRangeID);
			q.setString(2, fileArchiveFile.getId());

			ResultSet rs = executeQueryWithLog(q);
			if (rs.next())
			{
				// Update
				success = updateLoopRange(fileArchiveFile, loopRangeID, loopIn, loopOut);
			}
			else
			{
				// Insert
				success = insertLoopRange(fileArchiveFile, loopRangeID, loopIn, loopOut);
			}
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't add loop range for file " + fileArchiveFile, ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Legt eine neue Loop-Range für das File an.
	 */
	private boolean insertLoopRange(UMFileArchiveFile fileArchiveFile, int loopRangeID, long loopIn, long loopOut)
	{
		// Inserts (id, loop in, loop out, file id) with a fresh statement. Any result other than
		// -1 counts as success.
		boolean success = false;
		
		try
		{
			String sql = "INSERT INTO FA_LOOP_RANGE (id,loop_in,loop_out,fa_file_id) VALUES (?,?,?,?)";

			PreparedStatement q = connection.prepareStatement(sql);
			q.setInt(1, loopRangeID);
			q.setLong(2, loopIn);
			q.setLong(3, loopOut);
			q.setString(4, fileArchiveFile.getId());

			if (executeUpdateWithLog(q) != -1)
			{
				success = true;
				logger.info("Loop Range " + loopRangeID + " added to DB for file " + fileArchiveFile.getPathFile(false));
			}
			else
			{
				success = false;
				logger.warning("Couldn't add loop range " + loopRangeID + " for file " + fileArchiveFile);
			}
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't add loop range " + loopRangeID + " for file " + fileArchiveFile, ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Ändert eine bestehende Loop-Range des Files.
	 */
	private boolean updateLoopRange(UMFileArchiveFile fileArchiveFile, int loopRangeID, long loopIn, long loopOut)
	{
		// Updates both ends of the range for the pair (id, file id). Any result other than -1
		// counts as success, even when no row matched.
		boolean success = false;
		
		try
		{
			String sql = "UPDATE FA_LOOP_RANGE SET loop_in=?, loop_out=? WHERE id=? AND fa_file_id=?";

			PreparedStatement q = connection.prepareStatement(sql);
			q.setLong(1, loopIn);
			q.setLong(2, loopOut);
			q.setInt(3, loopRangeID);
			q.setString(4, fileArchiveFile.getId());

			if (executeUpdateWithLog(q) != -1)
			{
				success = true;
				logger.info("Loop-Range: IN-OUT=" + loopIn + "-" + loopOut + " modified for file " + fileArchiveFile.getPathFile(false));
			}
			else
			{
				success = false;
				logger.warning("Couldn't modify loop range " + loopRangeID + "/" + loopIn + "-" + loopOut + " for file " + fileArchiveFile);
			}
		} 
		catch (SQLException ex)
		{
			logger.warning("Couldn't modify loop range " + loopRangeID + "/" + loopIn + "-" + loopOut + " for file " + fileArchiveFile);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Verknüpft einen Track mit der angegebenen Play-History-Session.
	 * 
	 * @param sessionId	Session
	 * @param phFile	Track
	 * @return 			True, falls die entsprechenden Datensätze in der Datenbank angelegt werden konnten.
	 */
	public final boolean addFileToHistory(String sessionId, PlayHistoryObject phFile)
	{
		boolean success = false;
		
		// A closed archive reports success without writing, so a track played during shutdown does
		// not count as a failure. Missing input returns false.
		if (this.closed)
		{
			return true;
		}
		
		if (phFile == null || phFile.file == null || sessionId == null)
		{
			return success;
		}
		
		// The session id is stored on the history object before the insert, so the object carries
		// it even when the insert fails.
		phFile.sessionId = sessionId;
		
		try
		{
			connection = database.getConnection();
			
			addFileToHistoryStatement = connection.prepareStatement(this.addFileToHistorySql);
			
			addFileToHistoryStatement.setString(1, phFile.guid);
			addFileToHistoryStatement.setString(2, phFile.sessionId);
			addFileToHistoryStatement.setString(3, phFile.file.getId());
			addFileToHistoryStatement.setTimestamp(4, phFile.playedAt);
		
			if (executeUpdateWithLog(addFileToHistoryStatement) != -1)
			{
				success = true;
				logger.info("add file to history " + phFile.file.getId());
			}
			else
			{
				success = false;
				logger.warning("Couldn't add file to history  " + phFile);
			}
			
			connection.commit();
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't add file to history " + phFile, ex);
			success = false;
			try
			{
				connection.rollback();
			}
			catch (SQLException ex1)
			{
				logger.log(Level.WARNING, "", ex);
			}
		}
		finally
		{
			if (addFileToHistoryStatement != null)
			{
				try
				{
					addFileToHistoryStatement.close();
				}
				catch (SQLException ex)
				{
					logger.log(Level.WARNING, "", ex);
				}
			}
		}
		return success;
	}
	
	/**
	 * Entfernt alle Files, deren Quelldatei nicht mehr existiert (CD-Tracks ausgenommen).
	 * 
	 * @return Anzahl der entfernten Files, -1 bei Fehler
	 */
	public final int removeMissingFiles()
	{
		int missingfiles = 0;
		
		try
		{
			ResultSet r = executeQueryWithLog(checkConsistencyStmt);
			
			// Trage die Columns Indecies in die Map ein
			mapColumnIDs(r);
			
			while (r.next())
			{
				String id = r.getString("id");
				String src = r.getString("src");
				
				// Gehe die Dateien durch und prüfe auf Existenz
				if (!src.startsWith("cd://"))
				{
					File file = new File(src);
					
					if (!file.exists())
					{
						// File wird gelöscht
						UMFileArchiveFile fileArchiveFile = new UMFileArchiveFile();
						fileArchiveFile.setId(id);
						fileArchiveFile.setPath(src);
						if (deleteFile(fileArchiveFile))
						{
							missingfiles++;
						}
					}
				}
			}
			r.close();
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "FA consistency check failed", ex);
			missingfiles = -1;
		}
		
		return missingfiles;
	}
	
	/**
	 * Entfernt ein File samt Cuepoints, Gruppen- und Playlist-Zuordnungen aus der Datenbank.
	 * 
	 * @param fileArchiveFile
	 * @return
	 */
	public final boolean deleteFile(UMFileArchiveFile fileArchiveFile)
	{
		// Order matters: cue points first, then all group links, then playlist entries, and only
		// then the FA_FILE row. A failure in the cue point step stops before anything else is
		// deleted. The playlist step's result does not enter the returned value.
		boolean success = true;
		
		success &= deleteCuePoints(fileArchiveFile);
		if (!success)
		{
			logger.warning("Couldn't delete file " + fileArchiveFile + " because of errors while deleting cuepoints for file.");
			return false;
		}
		
		try
		{
			deleteFileFromAllGroupsStmt.setString(1, fileArchiveFile.getId());

			if (executeUpdateWithLog(deleteFileFromAllGroupsStmt) != -1)
			{
				success = true & success;
				logger.info("File " + fileArchiveFile.getDisplayName() +
						" deleted from all groups (Table: FA_FILE_GROUP");
			}
			else
			{
				success = false & success;
			}
			
			if (success)
			{
				deleteFileFromPlaylists(fileArchiveFile);
				
				deleteFileStatement.setString(1, fileArchiveFile.getId());
				if (executeUpdateWithLog(deleteFileStatement) != -1)
				{
					success = true & success;
					logger.info("File " + fileArchiveFile.getDisplayName() + " deleted from table FA_FILE.");
				}
				else
				{
					success = false & success;
				}
			}
			
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "File " + fileArchiveFile.getDisplayName() + " couldn't be removed from table FA_FILE.", ex);
		}
		
		return success;
	}
	
	/**
	 * Löscht alle Cuepoints des angegebenen Files.
	 * 
	 * @return Bei Erfolg true, bei Misserfolg false
	 */
	private boolean deleteCuePoints(UMFileArchiveFile fileArchiveFile)
	{
		// Any run without an exception counts as success, including one that deleted no rows.
		boolean success = false;
		
		try
		{		
			clearCuePointsByFileStmt.setString(1, fileArchiveFile.getId());
			executeUpdateWithLog(clearCuePointsByFileStmt);
			success = true;
			
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "", ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Entfernt das File aus allen Playlists.
	 * 
	 * @param fileArchiveFile
	 * @return
	 */
	private boolean deleteFileFromPlaylists(UMFileArchiveFile fileArchiveFile)
	{
		boolean success = false;
		
		try
		{
			// This statement is prepared on first use rather than in prepareStatements, so it
			// stays bound to the connection that was current at that moment.
			if (deleteFileFromPlaylistsStmt == null)
			{
				deleteFileFromPlaylistsStmt = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_PLAYLISTS"));
			}
			
			deleteFileFromPlaylistsStmt.setString(1, fileArchiveFile.getId());
			if (executeUpdateWithLog(deleteFileFromPlaylistsStmt) != -1)
			{
				success = true;
				logger.info("File " + fileArchiveFile.getDisplayName() + " deleted from Playlists.");
			}
			else
			{
				success = false;
			}
			
		}
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "File " + fileArchiveFile.getDisplayName() + " couldn't be removed from Playlists.", ex);
		}
		
		return success;
	}

	/**
	 * Löscht Einträge/Datensätze der Play-History, der Loop-Ranges, Cuepoints und Playlists
	 * sowie aus folgenden Tabellen: FA_FILE, FA_FILE_GROUP und FA_GROUP. 
	 */
	public final boolean clearTables()
	{
		// Clears in this order: play history sessions, play history files, loop ranges, cue
		// points, file-group links, the PLAYLIST table, files, then groups other than '0', '1' and
		// '2'. Each step runs even after an earlier one fails. Only exceptions, not -1 results,
		// make the result false.
		boolean success = true;
		
		success = success & clearPlayHistorySessionsQuietly();
		success = success & clearPlayHistoryFilesQuietly();
			
		try
		{
			executeUpdateWithLog(clearLoopRangeStatement);
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't clear table fa_loop_range.", ex);
			success = false;
		}
		
		try
		{
			executeUpdateWithLog(clearCuePointStatement);
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't clear table fa_cue_point.", ex);
			success = false;
		}
		
		try
		{
			executeUpdateWithLog(clearFileGroupStatement);
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't clear table FA_FILE_GROUP.", ex);
			success = false;
		}
		
		// Playlist-Files auf jeden Fall löschen
		Statement s = null;
		try
		{
			// Errors while clearing PLAYLIST, and while closing its statement, are ignored and do
			// not change the result.
			s = connection.createStatement();
			s.executeUpdate("DELETE FROM PLAYLIST");
		} 
		catch (SQLException ex)
		{
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (SQLException ex)
				{
				}
			}
		}
		
		try
		{
			executeUpdateWithLog(clearFileStatement);
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			logger.log(Level.WARNING, "Couldn't clear table fa_file.", ex);
			success = false;
		}
		
		try
		{
			executeUpdateWithLog(clearGroupStatement);
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't clear table fa_group.", ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Löscht alle Datensätze aus der Table PH_FILE.
	 * 
	 * @return Bei Erfolg true, sonst false.
	 */
	private boolean clearPlayHistoryFilesQuietly()
	{
		// Unlike clearPlayHistoryFileTable, this neither commits nor rolls back; clearTables runs
		// it as one of several steps.
		try
		{
			executeUpdateWithLog(clearPlayHistoryFileStatement);
			return true;
		}
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "", ex);
			return false;
		}
	}
	
	/**
	 * Löscht alle Datensätze aus der Table PH_SESSION.
	 * 
	 * @return Bei Erfolg true, sonst false.
	 */
	private boolean clearPlayHistorySessionsQuietly()
	{
		// Same as the PH_FILE variant: no commit or rollback, and only an exception makes it
		// return false.
		try
		{
			executeUpdateWithLog(clearPlayHistorySessionStatement);
			return true;
		}
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "", ex);
			return false;
		}
	}
	
	/**
	 * Liefert alle Untergruppen der angegebenen Gruppe, ohne die Play-History.
	 * 
	 * @param group	Übergeordnete Gruppe
	 * @return		Liste der Untergruppen
	 */
	public final List<TrackGroup> getSubGroups(TrackGroup group)
	{
		// The parent id is bound to both parameters of the child-group query. Every child gets the
		// given group as its parent object, so no further lookups happen, and the play history
		// group is left out.
		List<TrackGroup> subGroups = new ArrayList<>();
		ResultSet rs = null;
		
		try
		{
			childGroupsStatement.setString(1, group.getId());
			childGroupsStatement.setString(2, group.getId());
			rs = executeQueryWithLog(childGroupsStatement);
			Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
			
			while (rs.next())
			{
				TrackGroup subGroup = readGroupWithParent(rs, group, columnIDMap);
				if (!subGroup.getId().equals(SystemGroup.PLAY_HISTORY.id))
				{
					subGroups.add(subGroup);
				}
			}
		}
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "", ex);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException ex)
				{
					logger.log(Level.WARNING, "", ex);
				}
			}
		}
		return subGroups;
	}
	
	/**
	 * Entfernt eine Gruppe samt aller Untergruppen aus der Datenbank.
	 * 
	 * @param group					Die zu entfernende Gruppe
	 * @param includingSubGroups
	 * @return						Ergebnis der letzten Löschoperation
	 */
	public final boolean removeGroup(TrackGroup group, boolean includingSubGroups)
	{
		// Works depth-first over the in-memory children. Each child is removed with its own
		// subtree before this group's links and row are deleted. The returned value is that of the
		// last delete, so failures in children are overwritten.
		boolean success = false;
		
		for (int i = 0; i < group.size(); i++)
		{
			TrackGroup subGroup = (TrackGroup) group.getItem(i);
			success = removeGroup(subGroup, true);
		}
		
		try
		{
			// The group's file links are removed before its row, so no link points to the deleted
			// group.
			clearGroup(group);
			
			deleteGroupByIdStmt.setString(1, group.getId());
			if (executeUpdateWithLog(deleteGroupByIdStmt) != -1)
			{
				success = true;
				String parentGroup = null;
				if (group.getParent() != null)
				{
					parentGroup = group.getParent().getDisplayName();
				}
				logger.info("Remove subgroup " + group.getDisplayName() + " from group " + parentGroup);
			}
			else
			{
				success = false;
			}
		}
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Group " + group.getDisplayName() + " couldn't be removed from database.", ex);
		}
		
		// The in-memory children are dropped even when a delete failed, so the object no longer
		// matches the database in that case.
		group.removeAllElements();
		return success;
	}
	
	/**
	 * Leert die angegebene Gruppe in der Datenbank.
	 * 
	 * @param group	Die zu leerende Gruppe
	 * @return		Bei Erfolg true, sonst false.
	 */
	public final boolean clearGroup(TrackGroup group)
	{
		// Returns false when the statement was never prepared. Otherwise any result other than -1
		// counts as success.
		boolean success = false;
		
		try
		{
			if (clearGroupByIdStmt != null)
			{
				clearGroupByIdStmt.setString(1, group.getId());
				if (executeUpdateWithLog(clearGroupByIdStmt) != -1)
				{
					success = true;
					logger.info("Group <" + group.getDisplayName() + "> successfully removed.");
				}
			}
		}
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't clear group: " + group.getDisplayName(), ex);
		}
		
		return success;
	}
	
	/**
	 * Löscht alle Datensätze aus der Table PH_FILE.
	 * 
	 * @return Bei Erfolg true, sonst false.
	 */
	public final boolean clearPlayHistoryFileTable()
	{
		// Commits when the delete reports anything other than -1, rolls back otherwise, and rolls
		// back again after an exception.
		boolean success = false;
		
		try
		{
			if (executeUpdateWithLog(clearPlayHistoryFileStatement) != -1)
			{
				success = true;
				connection.commit();
			}
			else
			{
				success = false;
				connection.rollback();
			}
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't clear table PH_FILE.", ex);
			success = false;
			try
			{
				connection.rollback();
			}
			catch (SQLException ex1)
			{
				logger.log(Level.WARNING, "", ex);
			}
		}
		
		return success;
	}
	
	/**
	 * Löscht alle Datensätze aus der Table PH_SESSION.
	 * 
	 * @return Bei Erfolg true, sonst false.
	 */
	public final boolean clearPlayHistorySessionTable()
	{
		// Same pattern as the PH_FILE variant: commit on success, rollback on -1 or on an
		// exception.
		boolean success = false;
		
		try
		{
			if (executeUpdateWithLog(clearPlayHistorySessionStatement) != -1)
			{
				success = true;
				connection.commit();
			}
			else
			{
				success = false;
				connection.rollback();
			}
		} 
		catch (SQLException ex)
		{
			logger.log(Level.WARNING, "Couldn't clear table PH_SESSION.", ex);
			success = false;
			try
			{
				connection.rollback();
			}
			catch (SQLException ex1)
			{
				logger.log(Level.WARNING, "", ex);
			}
		}
		
		return success;
	}

	private FASpecialNode videoNode;

	/**
	 * builds the tree of nodes that represents the FileArchiveDB structure
	 * 
	 */
	public final FADBGroupNode buildTree() {

		List<TrackGroup> allGroups;
		boolean systemGroupsInserted = false;
		// Runs at most twice. If the loaded groups lack the standard group, the system groups are
		// inserted once and everything is loaded again; after that second pass the loop ends
		// whatever was found.
		do {

			this.rootNode = new FADBGroupNode(this.rootGroup);

			// The root's children are cleared and then refilled by addGroupNodes, so only groups
			// loaded in this pass remain under the root.
			this.rootGroup.clear();

			allGroups = this.loadAllGroups();

			boolean standardGroup = false;
			for (TrackGroup tg : allGroups) {
				// Whichever group matches the standard id becomes the current group; the loop ends
				// once that group is in the loaded list or the system groups were recreated once.
				if (tg.getId().equals(SystemGroup.STANDARD.id)) {
					this.currentGroup = tg;
					standardGroup = true;
				}
			}
			if (standardGroup || systemGroupsInserted) {
				break;
			} else {
				logger.info("Standard group not in FileArchive! Recreate default groups now.");
				insertSystemGroups();
				systemGroupsInserted = true;
			}
		} while (true);

		// build hierarchical group index <parentId , groups>
		this.groupsByParentId = new HashMap<String, List<TrackGroup>>();

		// For the old format, groups are sorted by name before they are split by parent. The list
		// order then decides the positions written below.
		if (this.legacyFormat) {
			Collections.sort(allGroups, new FileArchiveGroupByNameComparator());
		}

		for (TrackGroup fag : allGroups) {

			if (fag.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
				// the play history group gets its own node below
				continue;
			}

			// Groups are keyed by parent id, and the root's children sit under the root id. A
			// group whose parent id matches no loaded group never gets a node.
			List<TrackGroup> list = this.groupsByParentId.get(fag.getParentId());
			if (list == null) {
				list = new ArrayList<TrackGroup>();
				this.groupsByParentId.put(fag.getParentId(), list);
			}
			list.add(fag);

			// old format group position handling
			if (this.legacyFormat) {
				// the group position is its place among its siblings
				int correctGroupPosition = list.size();
				fag.group_pos = correctGroupPosition;
				// Each renumbered group is written back at once with updateGroup. The three
				// children of one parent, for example, get positions 1, 2 and 3 in name order.
				this.updateGroup(fag);
			}
		}

		this.addGroupNodes(this.groupsByParentId, this.rootNode, this.rootGroup);

		// The play history gets its own node with one child per stored session, outside the
		// parent-id map. If the group is missing, playHistoryNode keeps its earlier value.
		TrackGroup fag = this.getPlayHistoryGroup();
		if (fag != null) {

			fag.setName(SystemGroup.PLAY_HISTORY.name);
			fag.setParent(this.rootGroup);
			playHistoryNode = new FASpecialNode(fag);

			List<PlayHistorySession> sessions = getAllHistorySessions();
			for (PlayHistorySession session : sessions) {
				FASpecialNode nodeSession = new FASpecialNode(session);
				playHistoryNode.add(nodeSession);
			}
		}

		FANewTracksGroup group = new FANewTracksGroup();
		specialNode = new FASpecialNode(group);

		FAStructureGroup_AC rootGroup = new FAStructureGroup_AC(SystemGroup.STRUCTURED.name);
		rootGroup.groupColor = UMUIManager.specialGroupsForeground;
		structureNode = new FAStructureNode(rootGroup);

		GenresNode genNode = new GenresNode();
		// Math.min keeps the index within the child count. On the new structure node the four
		// inserts land at 0, 1, 2 and 3, giving genres, years, artists, dance styles.
		this.structureNode.insert(genNode, Math.min(0, this.structureNode.getChildCount()));

		YearsNode yearNode = new YearsNode();
		this.structureNode.insert(yearNode, Math.min(1, this.structureNode.getChildCount()));

		ArtistsNode artNode = new ArtistsNode();
		this.structureNode.insert(artNode, Math.min(2, this.structureNode.getChildCount()));

		DanceStylesNode danceNode = new DanceStylesNode();
		this.structureNode.insert(danceNode, Math.min(3, this.structureNode.getChildCount()));

		// The content node holds video, karaoke and the YouTube group node, each created again on
		// every build.
		FAContentGroup rootContentGroup = new FAContentGroup();
		contentNode = new FASpecialNode(rootContentGroup);

		FAKaraokeGroup karaokeGroup = new FAKaraokeGroup();
		this.karaokeNode = new FASpecialNode(karaokeGroup);

		FAVideoContentGroup videos = new FAVideoContentGroup();
		videoNode = new FASpecialNode(videos);

		miscNode= new FASpecialNode(getYoutubeGroup());

		contentNode.add(videoNode);
		contentNode.add(karaokeNode);
		contentNode.add(miscNode);

		if (playlistNode != null) {
			// each node is inserted at the top, so the order ends up as
			// history, new tracks, structure
			playlistNode.insert(this.structureNode, Math.min(0, playlistNode.getChildCount()));
			playlistNode.insert(specialNode, Math.min(0, playlistNode.getChildCount()));
			playlistNode.insert(this.playHistoryNode, Math.min(0, playlistNode.getChildCount()));
		}
		try {
			// The three special nodes are taken out of the root and put back at fixed places:
			// search results first, the standard group second, the unsorted group third. Math.min
			// keeps each index valid when some nodes are missing.
			if (this.rootNode.isNodeChild(searchResultsNode)) {
				this.rootNode.remove(this.searchResultsNode);
			}
			if (this.rootNode.isNodeChild(recentNode)) {
				this.rootNode.remove(this.recentNode);
			}
			if (this.rootNode.isNodeChild(playlistNode)) {
				this.rootNode.remove(this.playlistNode);
			}

			if (this.searchResultsNode != null) {
				this.rootNode.insert(this.searchResultsNode, Math.min(0, this.rootNode.getChildCount()));
			}
			if (this.playlistNode != null) {
				this.rootNode.insert(this.playlistNode, Math.min(1, this.rootNode.getChildCount()));
			}
			if (this.recentNode != null) {
				this.rootNode.insert(this.recentNode, Math.min(2, this.rootNode.getChildCount()));
			}
		} catch (IllegalArgumentException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		return this.rootNode;
	}

	/**
	 * Returns concatenation of al group id's of successors (results not
	 * distinct)
	 * 
	 * @param g
	 *            FAGroup to start recursion
	 * @return Comma delimited String of IDs
	 */
	private String getSubGroupIDs(TrackGroup g) {
		// Trims the trailing comma from the collected list. For example, children a and b of g,
		// with c under a, give "'a','c','b',", returned as "'a','c','b'". Null means g has no
		// entry in the map.
		String id = collectSubGroupIDs(g);
		if (id != null && id.length() > 0) { // remove last comma
			id = id.substring(0, id.length() - 1);
		}
		return id;
	}

	/**
	 * Returns concatenation of al group id's of successors (results not
	 * distinct), each followed by a comma
	 * 
	 * @param g
	 *            FAGroup to start recursion
	 * @return Comma delimited String of IDs
	 */
	private String collectSubGroupIDs(TrackGroup g) {

		// Reads the map built by buildTree, so it only knows groups from the last build. Each
		// child's id is followed by its own descendants, depth-first. An interrupt on the current
		// thread stops the walk and returns the ids collected so far.
		String id = "";
		List<TrackGroup> groups = this.groupsByParentId.get(g.getId());
		if (groups == null) {
			return null; // no groups
		}
		for (TrackGroup group : groups) {
			if(Thread.currentThread().isInterrupted()){
				break;
			}
			// skip a group that is its own parent (cycle)
			if (group.getId().equals(g.getId()))
				continue;
			id += "'" + group.getId() + "',";
			String sub = collectSubGroupIDs(group);
			if (sub != null && sub.length() > 0) {
				id += sub;
			}
		}
		return id;
	}

	/**
	 * Turns the map into nodes, starting from the given group's id. The search results, standard
	 * and unsorted groups get FASpecialNode and their fixed names, the root id is skipped, and all
	 * others get a plain FADBGroupNode.
	 */
	private void addGroupNodes(Map<String, List<TrackGroup>> groups, FADBGroupNode node, TrackGroup group) {

		List<TrackGroup> tracks = groups.get(group.getId());
		if (tracks == null) {
			return;
		}
		for (TrackGroup fag : tracks) {
			FADBGroupNode c = null;
			if (fag.getId().equals(SystemGroup.ROOT.id)) {
				continue; // the root group is not added as child
			}
			if (fag.getId().equals(SystemGroup.SEARCH_RESULTS.id)) {
				fag.setName(SystemGroup.SEARCH_RESULTS.name);
				c = new FASpecialNode(fag);
				this.searchResultsNode = (FASpecialNode) c;
			} else if (fag.getId().equals(SystemGroup.STANDARD.id)) {
				fag.setName(SystemGroup.STANDARD.name);
				c = new FASpecialNode(fag);
				this.playlistNode = (FASpecialNode) c;
			} else if (fag.getId().equals(SystemGroup.UNSORTED.id)) {
				fag.setName(SystemGroup.UNSORTED.name);
				c = new FASpecialNode(fag);
				this.recentNode = (FASpecialNode) c;
			} else {
				c = new FADBGroupNode(fag);
			}

			// Every group is added to its parent group object, hidden or not. Only the tree node
			// is left out for hidden groups while hidden groups are not shown, and the subtree
			// below such a group is still built into its detached node.
			group.add(fag);

			if (!SystemPreferences.getInstance().fa_isShowHiddenGroups()) {
				if (!fag.hidden) {
					node.add(c);
				}
			} else {
				node.add(c);
			}

			this.addGroupNodes(groups, c, fag);
		}
	}

	/**
	 * A plain variant: every child gets an ordinary node and is attached, with no special nodes,
	 * no hidden-group filtering and no skip of the root id.
	 */
	void addChildNodes(Map<String, List<TrackGroup>> groups, FADBGroupNode node, TrackGroup group) {

		FADBGroupNode c = null;

		List<TrackGroup> tracks = groups.get(group.getId());
		if (tracks == null) {
			return;
		}
		for (TrackGroup fag : tracks) {

			c = new FADBGroupNode(fag);
			group.add(fag);
			node.add(c);

			this.addChildNodes(groups, c, fag);
		}
	}

	/**
	 * Loaded from the database on every call and colored with the special-group foreground.
	 */
	public final TrackGroup getPlayHistoryGroup() {

		TrackGroup group = this.getGroupById(SystemGroup.PLAY_HISTORY.id);
		if (group != null) {
			group.groupColor = UMUIManager.specialGroupsForeground;
		}
		return group;
	}

	/**
	 * Fetches the current connection, but runs the sessions statement prepared earlier. If that
	 * statement was never prepared, an empty list is returned. The read is followed by a commit,
	 * and an error triggers a rollback and leaves the list with the sessions read so far.
	 */
	public final List<PlayHistorySession> getAllHistorySessions() {

		List<PlayHistorySession> sessions = new ArrayList<PlayHistorySession>(20);
		ResultSet sessionRS = null;

		try {
			connection = database.getConnection();
			if (this.historySessionsStatement != null) {
				sessionRS = executeQueryWithLog(this.historySessionsStatement);
				mapColumnIDs(sessionRS);
				while (sessionRS.next()) {
					PlayHistorySession session = readHistorySession(sessionRS);
					sessions.add(session);
				}
				connection.commit();
			}
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "Couldn't getAllHistorySessions ", ex);
			try {
				connection.rollback();
			} catch (SQLException e) {
				logger.log(Level.WARNING, "", e);
			}
		} finally {
			if (sessionRS != null) {
				try {
					sessionRS.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return sessions;
	}

	/**
	 * Reads the columns id, name, date and fgcolor by name. An SQL error leaves the fields read so
	 * far set and still returns the object.
	 */
	private static PlayHistorySession readHistorySession(ResultSet rs) {

		PlayHistorySession his = new PlayHistorySession();
		try {
			his.setId(rs.getString("id"));
			his.setName(rs.getString("name"));
			his.date = rs.getTimestamp("date");
			his.setColorHex(rs.getString("fgcolor"));
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		return his;
	}

	/**
	 * Like getPlayHistoryGroup: a fresh lookup by id, colored with the special-group foreground.
	 */
	public final TrackGroup getUnsortedGroup() {

		TrackGroup group = this.getGroupById(SystemGroup.UNSORTED.id);
		if (group != null) {
			group.groupColor = UMUIManager.specialGroupsForeground;
		}
		return group;
	}

	/**
	 * Runs the play-history file query and skips any row that readFileRecord could not turn into a
	 * file.
	 */
	public final List<UMFileArchiveFile> getAllFiles2() {

		List<UMFileArchiveFile> tracks = new ArrayList<UMFileArchiveFile>();
		ResultSet rs = null;
		try {
			rs = executeQueryWithLog(this.filesStatement);
			Map<Integer, Integer> m = mapColumnIDs(rs);

			while (rs.next()) {
				UMFileArchiveFile fafi = readFileRecord(rs, null, m);
				if (fafi != null) {
					tracks.add(fafi);
				}
			}
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}
		}
		return tracks;
	}

	/**
	 * readFileRecord fills the file fields, then the group position is read. The result set must
	 * therefore include the FA_FILE_GROUP pos column, as the join queries do.
	 */
	private UMFileArchiveFile readFile(ResultSet rs, TrackGroup group, Map<Integer, Integer> columnIDMap) {

		UMFileArchiveFile file = readFileRecord(rs, group, columnIDMap);
		try {
			file.setPosition(Long.valueOf(rs.getLong(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_GROUP_COL_POS.id))));
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
			file = null;
		}
		return file;
	}

	/**
	 * Maps the ids of the known columns to their positions in the result set.
	 * 
	 * @param rs
	 */
	public static Map<Integer, Integer> mapColumnIDs(ResultSet rs) {

		// Maps each known column id to its 1-based index in this result, matched by column name
		// and table name. Columns not in the result have no entry, so every column a caller reads
		// must be selected, or the map lookup unboxes null.
		VariableColumnPosEnum enumData = null;
		Map<Integer, Integer> columnIDMap = new HashMap<Integer, Integer>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int len = rsmd.getColumnCount();
			for (int i = 1; i <= len; i++) {
				String columnLabel = rsmd.getColumnName(i);
				String tableName = rsmd.getTableName(i);
				// With "SELECT artist,title,src FROM FA_FILE", for example, the map gets three
				// entries pointing at columns 1, 2 and 3, provided findColumn recognises each name
				// and table.
				enumData = VariableColumnPosEnum.findColumn(columnLabel, tableName);
				if (enumData != null) {
					columnIDMap.put(enumData.id, i);
				}
			}

		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		return columnIDMap;
	}

	/**
	 * creates a FileArchiveFile from a Resultset-record
	 * 
	 * @param rs
	 * @param group
	 *            parent group of the file, may be null
	 * @return a FileArchiveFile built from a Resultset-record, or null on error
	 */
	public static UMFileArchiveFile readFileRecord(ResultSet rs, TrackGroup group,
			Map<Integer, Integer> columnIDMap) {

		// Reads every FA_FILE column through the map and links the given group as parent, which
		// may be null. Any SQL error returns null, and callers either skip or add that null.
		UMFileArchiveFile file = new UMFileArchiveFile(false);

		try {
			file.setId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ID.id)));
			file.setArtist(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ARTIST.id)));
			file.setTitle(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_TITLE.id)));
			file.setBPM(rs.getDouble(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_BPM.id)));
			file.setPath(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id)));
			file.setAlbum(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ALBUM.id)));
			file.setVersion(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_VERSION.id)));
			file.setYear(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_YEAR.id)));
			file.setGenreName(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_GENRE.id)));
			file.setComments(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_COMMENT.id)));
			file.setLength(rs.getLong(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_LENGTH.id)));
			file.setParent(group);
			file.setRating(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_RATING.id)));
			file.setHits(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_HITS.id)));

			// Replay gain is read as an object, so SQL NULL leaves the file's default value. A
			// value that is not a Double is logged and ignored.
			Object replaygainObj = rs.getObject(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_REPLAYGAIN.id));
			if (replaygainObj != null) {
				try {
					file.setReplayGain((Double) replaygainObj);
				} catch (ClassCastException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}

			file.setTrackNo(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_TRACK.id)));
			file.setBitrate(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_BITRATE.id)));
			file.setTracksTotal(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_TRACKS_TOTAL.id)));
			file.setMediaType(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_MEDIATYPE.id)));

			file.setMeter(MeterEnum.getMeterFromID(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_METER.id))));

			file.setDanceStyle(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_DANCESTYLE.id)));

			Object last_played = rs.getLong(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_LAST_PLAYED.id));
			if (last_played != null && last_played instanceof Long) {
				file.setLastPlayed((Long) last_played);
			}

			file.setComposer(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_COMPOSER.id)));

			// An import time of zero or less is stored on the file as -1.
			long importTime = rs.getLong(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_IMPORT_TIME.id));
			if (importTime > 0) {
				file.setImportTime(importTime);
			} else {
				file.setImportTime(-1L);
			}

			// Key and action trigger are set only when the column is not NULL, so the file keeps
			// its defaults otherwise.
			Object key = rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_KEY.id));
			if (key != null) {
				file.setKey((String) key);
			}

			Object actiontriggerObject = rs.getString(columnIDMap
					.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ACTION_TRIGGER.id));
			if (actiontriggerObject != null) {
				file.setActionTrigger((String) actiontriggerObject);
			}
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
			file = null;
		}
		return file;
	}



    /**
     * runs a query on FA_FILE and returns a List of found Files as UMFileArchiveFile
     *
     * @param onlyFilePath
     *            if true only the file path will be read from the Database and returned as Metadata.
     * @param orderByColumn
     *            the name of the column, the query should be sorted by
     * @param sortDirection
     *            the direction the query should be sorted (ASC/DESC)
     * @param from
     *            the record number from which the list of files should be read
     * @param to
     *            the record number to which the list of files should be read
     * @return a List of found Files
     */
    public final List<UMFileArchiveFile> queryFiles(final boolean onlyFilePath, final String orderByColumn,
        String sortDirection, final int from, final int to) {

        Statement stmt = null;
        ResultSet rs = null;

        if (sortDirection == null) { sortDirection = "ASC"; }

        // With the read-buffer switch on, a list backed by the database is returned. It loads
        // pages through listFilesOrdered and counts all files when from or to is -1, else uses to
        // minus from.
        if (ConfigProperties.getBoolean("test.fa.use_read_buffer", false)) {
            final List<String> listOrderByColumn = new ArrayList<String>();
            if (orderByColumn != null) { listOrderByColumn.add(orderByColumn); }
            final List<String> listSortDirection = new ArrayList<String>();
            if (sortDirection != null) { listSortDirection.add(sortDirection); }

            final FABufferDataReader_IF dataReader = new FABufferDataReader_IF() {

                private FileArchiveDBHSQL owner = FileArchiveDBHSQL.this;

                @Override
                public final List<UMFileArchiveFile> getFiles(final int from,
                    final int to) {
                    return owner.listFilesOrdered(from, to, onlyFilePath, listOrderByColumn, listSortDirection);
                }

                @Override
                public final int getCount() {
                    if (from == -1 || to == -1) { return owner.countFiles(from, to); }
                    return to - from;
                }
            };
            final ArrayListDBBacked databaseAL = new ArrayListDBBacked(dataReader, null, onlyFilePath,
                orderByColumn, sortDirection, from, to);
            return databaseAL;
        } else {

            final List<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();
            if (isClosed()) { return files; } // check if connection closed

            String sql;
            // Builds HSQLDB's "SELECT LIMIT <offset> <count>" form, so `to` is a row count, not an
            // end index. For example from 10, to 20 and ordering by title gives "SELECT LIMIT 10
            // 20 * FROM FA_FILE ORDER BY title ASC". The column and direction are inserted as they
            // are.
            if (onlyFilePath) { // only the file path is read
                sql = "SELECT %s src FROM FA_FILE %s";
            } else { // all columns are read
                sql = "SELECT %s * FROM FA_FILE %s";
            }
            if (orderByColumn != null) {
                if (from < 0 || to < 0) {
                    sql = String.format(sql, "", "ORDER BY " + orderByColumn + " " + sortDirection);
                } else {
                    sql = String.format(sql, String.format("LIMIT %d %d", from, to),
                        "ORDER BY " + orderByColumn + " " + sortDirection);
                }
            } else {
                if (from < 0 || to < 0) {
                    sql = String.format(sql, "", "");
                } else {
                    sql = String.format(sql, String.format("LIMIT %d %d", from, to), "");
                }
            }
            try {
                stmt = connection.createStatement();
                rs = executeQuery(stmt, sql);

                final Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
                while (rs.next()) {
                    final UMFileArchiveFile file;
                    // In path-only mode each file is created from src alone and has no id.
                    if (onlyFilePath) {
                        file = new UMFileArchiveFile(rs.getString(columnIDMap
                            .get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id).intValue()));
                    } else {
                        file = readFileRecord(rs, null, columnIDMap);
                    }
                    if (file != null) { files.add(file); }
                }

            } catch (final SQLException e) {
                logger.log(Level.WARNING, "", e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (final SQLException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (final SQLException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            return files;
        }
    }

    /**
     * reads a list of files ordered by the passed column and direction
     *
     * @param sortColumn
     *            name of the column that should be sorted
     * @param sortDirection
     *            ascending or descending
     * @return This method executes {@link #listFilesSortedPaged(String, String, int, int)} with -1 as
     *         <code>from</code> and <code>to</code> parameter.
     */
    public final List<UMFileArchiveFile> listFilesSorted(final String sortColumn, final String sortDirection) {
        return listFilesSortedPaged(sortColumn, sortDirection, -1, -1);
    }

    /**
     * returns a list of all files ordered by the passed column and direction. The passed <code>from</code> and
     * <code>to</code> are not used; the files are always read without LIMIT.
     *
     * @param sortColumn
     *            name of the column that should be sorted
     * @param sortDirection
     *            ascending or descending
     * @param from
     *            LIMIT-start
     * @param to
     *            LIMIT-end
     * @return a list of files ordered by the passed column and direction.
     */
    private List<UMFileArchiveFile> listFilesSortedPaged(final String sortColumn, final String sortDirection,
        final int from, final int to) {

        return queryFiles(false, sortColumn, sortDirection, -1, -1);
    }

    /**
     * This method searches for all files whose path starts with the specified directory. The resulting files
     * will be returned in a list of UMFileArchiveFile.
     *
     * @param onlyFilePath
     *            if true only some significant properties of the file will be returned (-> path and id)
     * @param directory
     *            the directory all found files need to contain in their path
     * @return a List of UMFileArchiveFiles (if onlyFilePath is true only path and id will be read)
     */
    public final List<UMFileArchiveFile> findFilesByDirectory(final boolean onlyFilePath, final String directory) {

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        final List<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();

        if (isClosed()) { return files; }

        // The pattern is the directory plus the separator plus %. With "/music" it matches
        // "/music/a.mp3" and "/music/x/b.mp3" but not "/musicbox/c.mp3". A % or _ inside the
        // directory name also acts as a wildcard.
        String sql = "SELECT * FROM FA_FILE WHERE src LIKE ? ";

        if (onlyFilePath) { sql = "SELECT id,src FROM FA_FILE WHERE src LIKE ?"; }

        try {

            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, directory + File.separator + "%");

            rs = executeQueryWithLog(pstmt);

            final Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);

            while (rs.next()) {
                final UMFileArchiveFile file;
                // In the short mode only src and id are read; otherwise the full record is read.
                if (onlyFilePath) {
                    file = new UMFileArchiveFile(rs.getString(columnIDMap.get(
                        VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id).intValue()));
                    file.setId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ID.id).intValue()));
                } else {
                    file = readFileRecord(rs, null, columnIDMap);
                }
                if (file != null) { files.add(file); }
            }

        } catch (final SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;

    }

    /**
     * reads all files in FA
     *
     * @param onlyFilePath
     *            if true only the file path will be read
     * @return a List of UMFileArchiveFiles, if onlyFilePath is true only the path is read
     */
    public final List<UMFileArchiveFile> listAllFiles(final boolean onlyFilePath) {

        // With the read-buffer switch on, the list is backed by listFilesOrdered and
        // countAllFiles; otherwise all rows are read at once.
        if (ConfigProperties.getBoolean("test.fa.use_read_buffer", false)) {

            final FABufferDataReader_IF dataReader = new FABufferDataReader_IF() {

                private FileArchiveDBHSQL owner = FileArchiveDBHSQL.this;

                @Override
                public final List<UMFileArchiveFile> getFiles(final int from,
                    final int to) {
                    return owner.listFilesOrdered(-1, -1, onlyFilePath, null, null);
                }

                @Override
                public final int getCount() {
                    return owner.countAllFiles();
                }
            };
            final ArrayListDBBacked databaseAL = new ArrayListDBBacked(dataReader, null, onlyFilePath, null, null,
                -1, -1);
            return databaseAL;
        } else {
            Statement stmt = null;
            ResultSet rs = null;
            final List<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();

            if (isClosed()) { return files; } // check if connection closed

            String sql = "SELECT * FROM FA_FILE";
            if (onlyFilePath) { // only the file path is read
                sql = "SELECT src FROM FA_FILE";
            }
            try {
                stmt = connection.createStatement();
                rs = executeQuery(stmt, sql);

                final Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
                while (rs.next()) {
                    final UMFileArchiveFile file;
                    if (onlyFilePath) {
                        file = new UMFileArchiveFile(rs.getString(columnIDMap
                            .get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id).intValue()));
                    } else {
                        file = readFileRecord(rs, null, columnIDMap);
                    }
                    if (file != null) { files.add(file); }
                }

            } catch (final SQLException e) {
                logger.log(Level.WARNING, "", e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (final SQLException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (final SQLException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            return files;
        }
    }

    /**
     * Allows to see, if the connection is closed.<br>
     * If connection is closed, no query operations will be performed
     *
     * @return true, if the connection is closed, otherwise false
     */
    public final boolean isClosed() {
        // Reflects only the closed flag set by shutdownCompact, not the state of the JDBC
        // connection.
        if (closed == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @param faf
     *            the cue points of this UMFileArchiveFile are read
     * @return false, if faf is null, there is no connection or it is closed, otherwise true
     */
    public final boolean loadCuePoints(final UMFileArchiveFile faf) {

        // Returns false without touching the database for a null file, a missing connection or a
        // closed archive. Otherwise the file's cue points are cleared and refilled, and true is
        // returned even when the query fails, since errors are only logged.
        if (faf == null || connection == null || isClosed()) return false;
        faf.ensureCuePoints(); faf.getCuePoints().clear();
        faf.getCuePoints().clear();

        ResultSet rs = null;
        try {
            cuePointStatement.clearParameters();
            // The cue point query is given the file's path, not its id, as its one parameter.
            cuePointStatement.setString(1, faf.getPath());
            rs = executeQueryWithLog(cuePointStatement);
            while (rs.next()) {
                faf.setCuePoint(rs.getInt("id"), rs.getLong("cuetime"));
            }

        } catch (final SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return true;
    }

    /**
     *
     * @param faf
     *            the loop ranges of this UMFileArchiveFile are read
     * @return false, if faf is null, there is no connection or it is closed, otherwise true
     */
    public final boolean loadLoopRanges(final UMFileArchiveFile faf) {

        // Same pattern as loadCuePoints, keyed by the file path. The loop ends are read as int
        // values.
        if (faf == null || connection == null || isClosed()) return false;
        faf.ensureLoopRanges(); faf.getLoopRanges().clear();
        faf.getLoopRanges().clear();

        ResultSet rs = null;
        try {
            loopRangeStatement.clearParameters();
            loopRangeStatement.setString(1, faf.getPath());
            rs = executeQueryWithLog(loopRangeStatement);
            while (rs.next()) {
                faf.setLoopRange(rs.getInt("id"), rs.getInt("loop_in"), rs.getInt("loop_out"));
            }

        } catch (final SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return true;
    }

    /**
     * builds the structure groups for the given column: one group for empty values and one group per distinct value
     */
    public final List<FAStructureGroup_AC> queryStructureGroups(final String groupType, final List<String> aditionalQuery) {

        // Builds one group for files with an empty or NULL value in the column groupType, then one
        // group per distinct non-blank value with its count. Each group stores the SQL that lists
        // its files for later use by queryFiles. groupType goes into the SQL as it is.
        ResultSet rs = null;
        Statement stmt = null;

        final List<FAStructureGroup_AC> groups = new ArrayList<FAStructureGroup_AC>();

        try {
            if (isClosed()) { return groups; } // check if connection closed

            String condition = "LENGTH(LTRIM(%s))=0 OR %s IS NULL";
            condition = String.format(condition, groupType, groupType);
            String aditional = "";

            // Extra clauses are joined with AND. With groupType genre and one clause "year >
            // 2000", the empty-value condition becomes "( LENGTH(LTRIM(genre))=0 OR genre IS NULL
            // )  AND year > 2000".
            if (aditionalQuery != null) {
                for (String clause : aditionalQuery) {
                    aditional += " AND " + clause;
                }
            }

            if (aditional.length() > 0) {
                condition = " ( " + condition + " ) " + aditional;
            }

            String countTemplate = "SELECT count(*) FROM FA_FILE WHERE %s";
            String countSql = String.format(countTemplate, condition);

            String sqlQuery = "SELECT * FROM FA_FILE WHERE %s";

            stmt = connection.createStatement();

            rs = executeQuery(stmt, countSql);

            int count;
            // The empty-value group is added only when at least one file matches. Its name comes
            // from a localized message.
            if (rs.next() && (count = rs.getInt(1)) > 0) {
                FAStructureGroup_AC group = new FAStructureGroup_AC();
                group.groupType = groupType;
                group.count = count;
                group.setName(swingFactory.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='empty']/text"));
                String emptySql = String.format(sqlQuery, condition);
                group.sql = emptySql;
                groups.add(group);
            }

            condition = "LENGTH(LTRIM(%s))> 0 ";
            condition = String.format(condition, groupType);

            if (aditional.length() > 0) {
                condition = " ( " + condition + " ) " + aditional;
            }

            String groupTemplate = "SELECT %s, COUNT(%s) FROM FA_FILE WHERE %s GROUP BY %s ORDER BY %s ASC";

            String groupSql = String.format(groupTemplate, groupType, groupType, condition, groupType, groupType);

            // Each value group's SQL calls a Java routine through its quoted class and method name
            // to match the column against the value. Single quotes in the value are doubled.
            sqlQuery = "SELECT * FROM FA_FILE WHERE \"com.solvato.widgets.filearchive.DBMatchCaseSensitive.matches\"(%s,'%s') AND %s";

            String currentName;
            int groupCount;

            rs = executeQuery(stmt, groupSql);
            mapColumnIDs(rs);

            FAStructureGroup_AC group;

            while (rs.next()) {
                currentName = rs.getString(1);
                // Values are read in ascending order from the GROUP BY query, and only those with
                // a positive count get a group.
                if ((groupCount = rs.getInt(2)) > 0) {
                    group = new FAStructureGroup_AC();
                    group.groupType = groupType;
                    group.count = groupCount;
                    group.setName(currentName);
                    String filteredSql = String.format(sqlQuery, groupType, group.getDisplayName().replace("'", "''"), condition);
                    group.sql = filteredSql;
                    groups.add(group);
                }
            }

        } catch (final SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return groups;

    }

    /**
     * loads all groups from the database
     *
     * @return a list of all groups loaded from the database
     */
    List<TrackGroup> loadAllGroups() {

        // Ordered by parent id and then position, so each parent's children arrive in position
        // order; buildTree keeps that order in its sibling lists.
        Statement stmt = null;
        ResultSet rs = null;

        final List<TrackGroup> groups = new ArrayList<TrackGroup>();

        if (isClosed()) { return groups; } // check if connection closed

        final String sql = "SELECT * FROM fa_group ORDER BY parent_id,group_pos";

        try {
            stmt = connection.createStatement();

            rs = executeQuery(stmt, sql);

            final Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
              final TrackGroup g = createGroupFromResultSet(rs, columnIDMap);
                groups.add(g);
            }

        } catch (final SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (final SQLException e) {
                    // ignored
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);

                }
            }
        }

        return groups;
    }

    /**
     * loads all TracksGroups from database that have the specified group as their parent
     *
     * @return a list of all groups loaded from the database
     */
    public final List<TrackGroup> loadChildGroups(final String parentID) {

        Statement stmt = null;
        ResultSet rs = null;

        final List<TrackGroup> groups = new ArrayList<TrackGroup>();

        if (isClosed()) { return groups; } // check if connection closed

        // Quotes in the id are doubled. A null id becomes the text 'null', which matches rows
        // whose parent id was stored as that text.
        final String sql = "SELECT * FROM fa_group WHERE parent_id='"
            + (parentID == null ? null : parentID.replace("'", "''")) + "' ORDER BY group_pos";

        try {
            stmt = connection.createStatement();

            rs = executeQuery(stmt, sql);

            final Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
                final TrackGroup g = createGroupFromResultSet(rs, columnIDMap);
                groups.add(g);
            }

        } catch (final SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (final SQLException e) {
                    // ignored
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);

                }
            }
        }

        return groups;
    }

    /**
     * Returns all root groups
     *
     * @return a list containing all root groups
     */
    public final List<TrackGroup> getRootGroups() {
        ResultSet rs = null;
        Statement stmt = null;
        List<TrackGroup> groups = new ArrayList<>();
        if (isClosed()) {
            return groups;
        }
        // Container 1 is the one saveTree writes through insertGroup and removeAllGroups deletes,
        // so this lists the groups of the last saved tree.
        String sql = "SELECT * FROM FA_GROUP WHERE containerid=1";

        try {
            stmt = connection.createStatement();

            rs = executeQuery(stmt, sql);

            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            TrackGroup g;
            while (rs.next()) {
                g = createGroupFromResultSet(rs, columnIDMap);
                groups.add(g);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {

                try {
                    rs.close();
                } catch (SQLException ex) {
                    // ignore
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return groups;
    }

    /**
     * Finds and returns a file by a given path string
     *
     * @param pathStr the {@link URI} string for locating and identifying the file
     * @return a {@link UMFileArchiveFile} instance of the file if found in store
     */
    public final UMFileArchiveFile getFileByPath(String pathStr) {
        // Uses the lookup without group data. An SQL error returns null, and the result set is
        // closed in the finally block.
        UMFileArchiveFile file = null;

        ResultSet rs = null;
        try {
            fileBySrcStatement.setString(1, pathStr);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executeQueryWithLog(fileBySrcStatement));
            if (rs.next()) {
                file = readFileRecord(rs, null, columnIDMap);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't get file by src: " + pathStr, e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "Failed to close ResultSet", e);
                }
            }
        }
        return file;
    }

    /**
     * Finds and returns a file by a given id
     *
     * @param id the id string for locating and identifying the file
     * @return a {@link UMFileArchiveFile} instance of the file if found in store
     */
    public final UMFileArchiveFile getFileById(String id) {
        // A null id or a closed archive returns null without a query. The statement is prepared
        // for each call and closed afterwards.
        if (id == null || isClosed()) {
            return null;
        }

        UMFileArchiveFile file = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = connection.prepareStatement("SELECT * FROM FA_FILE WHERE id=?");
            pstmt.setString(1, id);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executeQueryWithLog(pstmt));

            if (rs.next()) {
                file = readFileRecord(rs, null, columnIDMap);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't get file by id: " + id, e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "Failed to close ResultSet", ex);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "Failed to close PreparedStatement", ex);
                }
            }
        }
        return file;
    }


    /**
     * Returns 0 when closed and -1 when the count query fails or returns no row. With subgroups,
     * the id list comes from the parent-id map of the last buildTree, such as "'g','a','b'".
     */
    public final int countFilesInGroup(TrackGroup selectedGroup, boolean includeSubGroups) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int count = -1;
        if (isClosed()) {
            return 0;
        }
        String selectedGroupID = "'" + selectedGroup.getId() + "'";
        if (includeSubGroups) {
            selectedGroupID = getGroupAndSubgroupIDs(selectedGroup);
        }
        String sqlNoFiles = GroupIdSql.buildCountQuery(selectedGroupID);
        try {
            pstmt = connection.prepareStatement(sqlNoFiles);
            rs = executeQueryWithLog(pstmt);
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException ex) {
                }
            }
        }
        return count;
    }

    /**
     * Loads all UMFileArchiveFile objects for a given group instance. This method also needs to
     * take into account if the group is a structure group or a list group.
     *
     * @param fileArchiveGroup the group for which we're retrieving the files
     * @return a list containing the group's files
     */
    public final List<UMFileArchiveFile> getGroupFiles(TrackGroup fileArchiveGroup, int from, int to) {
        // Structure groups carry their own SQL and are run through queryFiles. All other groups
        // are read through their FA_FILE_GROUP links, one page at a time.
        if (fileArchiveGroup instanceof FAStructureGroup_AC) {
            return queryFiles(((FAStructureGroup_AC) fileArchiveGroup).sql, from, to);
        } else {
            return loadGroupFiles(fileArchiveGroup, from, to);
        }
    }

    private List<UMFileArchiveFile> loadGroupFiles(TrackGroup fileArchiveGroup, int from, int to) {
        UMFileArchiveFile file;
        ResultSet rs = null;
        List<UMFileArchiveFile> files = new ArrayList<>();

        if (closed) {
            return files;
        }

        try {
            // Parameters 1 and 2 take the offset and count and parameter 3 the group id. Each file
            // read gets the group as its parent, and its position comes from the link row.
            groupFilesStatement.setString(3, fileArchiveGroup.getId());
            groupFilesStatement.setInt(1, from);
            groupFilesStatement.setInt(2, to);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executeQueryWithLog(groupFilesStatement));
            while (rs.next()) {
                file = readFile(rs, null, columnIDMap);
                file.setParent(fileArchiveGroup);
                files.add(file);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return files;
    }

    /**
     * Queries items for a given query.
     *
     * @param sql the query
     * @return a list containing all files that where found for the query
     */
    public final List<UMFileArchiveFile> queryFiles(String sql, int from, int to) {
        // When both bounds are zero or more, every "SELECT" in the text gets "LIMIT from to" after
        // it, so a text with a subquery is limited in both places. "SELECT * FROM FA_FILE WHERE x"
        // with 0 and 50 becomes "SELECT LIMIT 0 50  * FROM FA_FILE WHERE x".
        ResultSet rs = null;
        Statement stmt = null;
        List<UMFileArchiveFile> files = new ArrayList<>();
        UMFileArchiveFile faf = null;
        try {
            if (isClosed()) {
                return files;
            }
            stmt = connection.createStatement();

            if (from >= 0 && to >= 0) {
                sql = sql.replace("SELECT", String.format("SELECT LIMIT %d %d ", from, to));
            }

            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executeQuery(stmt, sql));
            while (rs.next()) {
                faf = readFileRecord(rs, null, columnIDMap);
                files.add(faf);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, sql, ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }

        }
        return files;
    }



    /**
     * Returns a file archive system value or null if none exists for given key
     * 
     * @param key the key
     * @return the value
     */
    public final String getSystemValue(String key) {
        // Quotes in the key are doubled and a null key becomes the text "null". The value is
        // returned as stored, so one written with encryption comes back encrypted. The connection
        // field is fetched anew first.
        String value = null;
        String sql = "SELECT value FROM FA_SYSTEM WHERE key='" + String.valueOf(key).replace("'", "''") + "'";
        connection = database.getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            rs = executeQuery(stmt, sql);

            if (rs.next()) {
                value = rs.getString("value");
            }
        } catch (SQLException e) {
            logger.log(Level.INFO, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return value;
    }

    /**
     * Loads a history session
     *
     * @param umHistorySessionID the UUID
     * @return the history session
     */
    private PlayHistorySession loadHistorySession(String umHistorySessionID) {
        // Returns null when no row matches or the query fails.
        PlayHistorySession session = null;

        ResultSet rs = null;
        try {
            historySessionStatement.setString(1, umHistorySessionID);
            rs = executeQueryWithLog(historySessionStatement);

            if (rs.next()) {
                session = readHistorySession(rs);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return session;
    }

    /**
     * Returns a history session
     * 
     * @param umHistorySessionID the umHistorySessionId
     * @param loadHisFiles true if session files should also be returned
     * @return the history session
     */
    public final PlayHistorySession getHistorySession(String umHistorySessionID, boolean loadHisFiles) {
        // Files are attached only when requested and only when the session itself was found.
        PlayHistorySession playHistorySession;
        if ((playHistorySession = loadHistorySession(umHistorySessionID)) != null) {
            if (loadHisFiles) {
                List<PlayHistoryObject> hisFiles = getHistoryFiles(umHistorySessionID);
                playHistorySession.phFiles = hisFiles;
            }
        }
        return playHistorySession;
    }

    /**
     * Returns a history files belonging to a session
     * 
     * @param hisSessionID the id of the session
     * @return the list of historyobjects
     */
    public final List<PlayHistoryObject> getHistoryFiles(String hisSessionID) {
        // Returns an empty list when closed. The rows come from the statement prepared from the
        // GET_ALL_PH_FILES_FOR_SESSION_ORDER_BY_DATE_ASC text, one history object per row.
        List<PlayHistoryObject> files = new ArrayList<>();
        if (closed) {
            return files;
        }
        ResultSet rs = null;
        try {
            PreparedStatement pstmt = historyFilesStatement;
            pstmt.clearParameters();
            pstmt.setString(1, hisSessionID);
            rs = executeQueryWithLog(historyFilesStatement);
            PlayHistoryObject ho;
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
                ho = readHistoryObject(rs, columnIDMap);
                files.add(ho);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return files;
    }

    /**
     * Creates a piece of a history file from the current {@link ResultSet}
     * 
     * @param rs the resultset
     * @param columnIDMap the resultset columnId map
     * @return the playhistoryobject
     */
    private PlayHistoryObject readHistoryObject(ResultSet rs, Map<Integer, Integer> columnIDMap) {
        // Each row holds a full file record plus the ph_file_id, ph_file_date and
        // ph_file_ph_session_id columns, which are read by name. An SQL error leaves those three
        // unset.
        UMFileArchiveFile faf = readFileRecord(rs, null, columnIDMap);
        PlayHistoryObject his = new PlayHistoryObject(faf);
        try {
            his.guid = rs.getString("ph_file_id");
            his.playedAt = rs.getTimestamp("ph_file_date");
            his.sessionId = rs.getString("ph_file_ph_session_id");
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return his;
    }

    /**
     * Loads all UMFileArchiveFile objects for a given group and sorting criteria instance
     *
     * @param fileArchiveGroup The group for which we're retrieving the files
     * @param sortColumnName The UMFileArchiveFile column name of the DB we want to sort by
     * @param sortDirection The direction by which we want to sort the objects
     * @return a list containing the group's files
     */
    public final List<UMFileArchiveFile> getGroupFilesSorted(TrackGroup fileArchiveGroup, String sortColumnName,
            String sortDirection) {
        // The RIGHT JOIN keeps every link row of the group, even one whose file row no longer
        // exists, which then yields a record with empty fields. The group id and sort column go
        // into the text as they are. A failure before the list is created returns null, and a
        // closed archive returns an empty list.
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "SELECT * FROM FA_FILE AS t1 " + "RIGHT JOIN " + "FA_FILE_GROUP AS t2 "
                + "ON t1.id = t2.fa_file_id "

                + "WHERE fa_group_id=";
        List<UMFileArchiveFile> files = null;
        try {
            if (isClosed()) {
                return files = new ArrayList<>(0);
            }
            sql += ("'" + fileArchiveGroup.getId() + "'");
            if (sortColumnName != null) {
                sql += (" ORDER BY " + sortColumnName);
                if (sortDirection != null) {
                    sql += (" " + sortDirection);
                }
            }
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            rs = executeQuery(stmt, sql);

            files = new ArrayList<>();

            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
                files.add(readFile(rs, fileArchiveGroup, columnIDMap));
            }

        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return files;
    }

    /**
     * Returns the files of a group. Structure groups are loaded through their own query.
     * 
     * @param fileArchiveGroup the treegroup
     * @return the files
     */
    public final List<UMFileArchiveFile> getFilesInGroup(TrackGroup fileArchiveGroup) {
        // Structure groups run their stored SQL without paging; other groups are read unsorted
        // through getGroupFilesSorted.
        String sql;
        if (fileArchiveGroup instanceof FAStructureGroup_AC) {
            sql = ((FAStructureGroup_AC) fileArchiveGroup).sql;
            return queryFiles(sql, -1, -1);

        } else {
            return getGroupFilesSorted(fileArchiveGroup, null, null);
        }
    }

    /**
     * Finds and returns a file by a given path string
     *
     * @param pathStr the {@link URI} string for locating and identifying the file
     * @return a {@link UMFileArchiveFile} instance of the file if found in store
     */
    public final UMFileArchiveFile findFileBySrc(String pathStr) {
        // Reads through readFile, so the result carries the link position from the join. An SQL
        // error returns null.
        ResultSet rs = null;
        UMFileArchiveFile file = null;
        try {
            fileByPathStatement.setString(1, pathStr);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executeQueryWithLog(fileByPathStatement));
            if (rs.next()) {
                file = readFile(rs, null, columnIDMap);
            }
        } catch (SQLException ez) {
            logger.log(Level.WARNING, "Couldn't get file by src: " + pathStr, ez);
        }
        return file;
    }

    /**
     * Returns all filesources for a specific group.
     * 
     * @param fileArchiveGroup the group
     * @return a {@link List} of file sources as String for the group
     */
    public final List<String> getGroupFileSources(TrackGroup fileArchiveGroup) {
        // Returns only the src values of the group's links, ordered by src, with the same RIGHT
        // JOIN as getGroupFilesSorted. The group id goes into the text as it is.
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "SELECT t1.id , t1.src , t2.fa_file_id , t2.fa_group_id FROM FA_FILE AS t1 "
                + "RIGHT JOIN " + "FA_FILE_GROUP AS t2 " + "ON t1.id = t2.fa_file_id " + "WHERE fa_group_id=";
        List<String> files = null;
        try {
            if (isClosed()) {
                return files = new ArrayList<>(0);
            }
            sql += ("'" + fileArchiveGroup.getId() + "'");
            sql += " ORDER BY SRC";
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            rs = executeQuery(stmt, sql);

            files = new ArrayList<>();

            final Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
                files.add(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id)));
            }

        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return files;
    }

	/**
	 * Checks whether the given group (and optionally its sub groups) contains no files.
	 *
	 * @param selectedGroup the group to check
	 * @param includeSubGroups whether the direct sub groups are checked as well
	 * @return true if no file has been found
	 */
	public final boolean isGroupEmpty(TrackGroup selectedGroup, boolean includeSubGroups)
	{
		// With subgroups only direct children are checked, not deeper levels. "LIMIT 0 1" fetches
		// at most one link. A query error leaves the result false, so the group is then treated as
		// not empty.
		String sql;
		if (includeSubGroups)
			sql = "SELECT LIMIT 0 1 fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id=? OR fa_group_id IN (SELECT id FROM FA_GROUP WHERE parent_id=?)";
		else
			sql =
			  "SELECT LIMIT 0 1 fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id=?";

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isEmpty = false;
		try {
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, selectedGroup.getId());
			if (includeSubGroups)
				pstmt.setString(2, selectedGroup.getId());
			rs = executeQueryWithLog(pstmt);
			isEmpty = !rs.next();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return isEmpty;
	}

	/**
	 * Removes the given file from its group.
	 *
	 * @param faf the file to remove, may be null
	 * @return true if the file has been removed or is null
	 */
	public final boolean removeFileFromGroup(UMFileArchiveFile faf)
	{
		// Deletes one link row chosen by the file's group position, not by its id, so the file's
		// other memberships stay. On success the timer of RemoveFilesWithoutGroupTaskManager is
		// restarted.
		if (faf == null) {
			return true;
		}

		int count = 0;
		try {
			this.deleteFileFromGroupStmt.clearParameters();
			this.deleteFileFromGroupStmt.setLong(1, faf.getPosition());
			count = executeUpdateWithLog(this.deleteFileFromGroupStmt);
			if (count > 0) {
				logger.info("Successfully removed file from its group");
			} else {
				logger.warning("Couldn't remove file");
				return false;
			}

			RemoveFilesWithoutGroupTaskManager mgr = RemoveFilesWithoutGroupTaskManager.getInstance();
			mgr.timer.restart();
			return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't remove file from its group");
		}

		return false;
	}

	/**
	 * Adds the file identified by a unique ID to a specific group. Unless multiple adding is
	 * allowed, files that are already a member of a group are not added again to the same group.
	 *
	 * @param group A group that this files will be a member of
	 * @param fileID unique ID of the file to be added to the specified group
	 * @param ignoreIsAlreadyInGroup whether the file may be added although it already is in the group
	 * @return true if file has been added successfully or already is in the specified group,
	 *         false otherwise
	 */
	public final boolean addFileToGroup(TrackGroup group, String fileID,
	  boolean ignoreIsAlreadyInGroup)
	{
		// Play history sessions are refused. Unless told to skip the check, a file already in the
		// group returns true without an insert. Only exactly one inserted row counts as success.
		if (group instanceof PlayHistorySession) {
			// can't add files to play history ...
			return false;
		}

		if (!ignoreIsAlreadyInGroup && isFileIdInGroup(fileID, group)) {
			return true;
		}

		try {
			this.addFileToGroupStatement.setString(1, fileID);
			this.addFileToGroupStatement.setString(2, group.getId());
			int insertedRows = executeUpdateWithLog(this.addFileToGroupStatement);
			if (insertedRows != 1)
				return false;
			logger.finer("File ID " + fileID + " inserted to table FA_FILE_GROUP");
			return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING,
			  "Couldn't add file ID " + fileID + " to table FA_FILE_GROUP", e);
		}

		return false;
	}

	/**
	 * Load a list a folder's child groups.
	 *
	 * @return a list of TrackGroup objects, each representing a child folder
	 */
	public final List<TrackGroup> getChildGroups(String groupID)
	{
		// Re-prepares the child query when it is missing or closed, binds the id to both
		// parameters and resolves each child's parent through getGroupById.
		List<TrackGroup> list = new ArrayList<TrackGroup>(4);

		try {
			if (this.childGroupsStatement == null || this.childGroupsStatement.isClosed()) {
				this.childGroupsStatement = this.connection.prepareStatement(this.childGroupsSql);
			}

			this.childGroupsStatement.setString(1, groupID);
			this.childGroupsStatement.setString(2, groupID);
			ResultSet r = executeQueryWithLog(this.childGroupsStatement);
			Map<Integer, Integer> columnIDMap = mapColumnIDs(r);
			while (r.next()) {
				TrackGroup group = readGroupWithParent(r, null, columnIDMap);
				list.add(group);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}

		return list;
	}

	private boolean removeAllGroups(int containerID)
	{
		boolean succ = true;
		try {
			// Deletes the group rows of container 1, the container saveTree writes; the parameter
			// is bound to that fixed value.
			this.deleteGroupsByContainerStmt.setInt(1, 1);
			int ret = executeUpdateWithLog(this.deleteGroupsByContainerStmt);

			if (ret == -1)
				succ = false;
		} catch (SQLException e) {
			succ = false;
			logger.log(Level.WARNING, "Couldn't remove all groups", e);
		}
		return succ;
	}

	public final boolean removeSystemKey(String key)
	{
		// A key without a value counts as already removed. Otherwise the delete must affect at
		// least one row and is committed.
		if (getSystemValue(key) == null) {
			return true;
		}

		boolean succ = true;
		PreparedStatement pstmt = null;
		try {
			String sql = this.deleteSystemSql;
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, key);
			int ret = executeUpdateWithLog(pstmt);
			if (ret <= 0) {
				logger.warning("Couldn't remove fa_system key... ret = " + ret);
				succ = false;
			}
			this.connection.commit();
		} catch (SQLException e) {
			succ = false;
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return succ;
	}

	/**
	 * Removes the given files from their groups, including their entries in the
	 * search result groups.
	 *
	 * @param faf the files to remove
	 * @return true if all files have been removed
	 */
	public final boolean removeFilesFromGroups(UMFileArchiveFile[] faf)
	{
		if (faf == null || faf.length == 0) {
			return false;
		}

		// Collects the non-null link positions into a list such as "3,7". For every file owning
		// one of those positions, the statement deletes its links in search result subgroups,
		// whose ids start with the search results id and a dot, plus the given link rows. Success
		// requires the deleted row count to equal the array length.
		StringBuffer positions = new StringBuffer(faf.length);
		for (UMFileArchiveFile file : faf) {
			Long fileID = file.getPosition();
			if (fileID != null) {
				if (positions.length() > 0) {
					positions.append(',');
				}
				positions.append(fileID);
			}
		}
		StringBuilder stmtSQL = new StringBuilder();
		stmtSQL.append("DELETE FROM FA_FILE_GROUP WHERE FA_FILE_ID IN (");
		stmtSQL.append("SELECT FA_FILE_ID FROM FA_FILE_GROUP WHERE pos IN (");
		stmtSQL.append(positions);
		stmtSQL.append("))");
		stmtSQL.append(" AND (FA_GROUP_ID LIKE '");
		stmtSQL.append(SystemGroup.SEARCH_RESULTS.id);
		stmtSQL.append(".%' OR POS IN (");
		stmtSQL.append(positions);
		stmtSQL.append("))");
		String sql = stmtSQL.toString();
		try {
			this.deleteFilesFromGroupStmt = this.connection.prepareStatement(sql);
			int count = executeUpdateWithLog(this.deleteFilesFromGroupStmt);
			if (count == faf.length) {
				logger.info("Successfully removed all " + count + " files from their groups");
			} else {
				logger.warning("Couldn't remove all files. removes files: " + count);
				return false;
			}

			RemoveFilesWithoutGroupTaskManager mgr = RemoveFilesWithoutGroupTaskManager.getInstance();
			mgr.timer.restart();
			return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't remove files from their groups");
		}

		return false;
	}

	/**
	 * Deletes the session's file rows first and then the session row. Each step runs even if the
	 * first fails, and a -1 result from either makes the result false.
	 */
	public final boolean removePlayHistorySession(String phSessionID)
	{
		boolean succ = true;

		try {
			// delete all files of that session
			this.removePhFilesBySessionStmt.clearParameters();
			this.removePhFilesBySessionStmt.setString(1, phSessionID);
			int ret = executeUpdateWithLog(this.removePhFilesBySessionStmt);

			if (ret != -1)
				succ &= true;
			else
				succ = false;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't delete files from PH_Session " + phSessionID, e);
		}

		try {
			// delete the session entry as well
			this.updatablePlayHistoryStatement.clearParameters();
			this.updatablePlayHistoryStatement.setString(1, phSessionID);
			int ret = executeUpdateWithLog(this.updatablePlayHistoryStatement);

			if (ret != -1)
				succ &= true;
			else
				succ = false;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "PH-Session " + phSessionID + " couldn't be removed from table PH_SESSION.", e);
		}

		return succ;
	}

	/**
	 * The REPLACE works on every occurrence, not only at the start. "D:" to "E:" turns
	 * "D:\music\a.mp3" into "E:\music\a.mp3".
	 */
	public final boolean replaceDeviceLetterInFiles(String oldDeviceLetter,
	  String newDeviceLetter, boolean updateSlashes)
	{
		boolean succ = false;
		Statement stmt = null;

		// quotes are doubled so the letters can't break out of the SQL literals
		String oldValue = oldDeviceLetter == null ? null : oldDeviceLetter.replace("'", "''");
		String newValue = newDeviceLetter == null ? null : newDeviceLetter.replace("'", "''");
		String sql = String.format("UPDATE FA_FILE SET src = REPLACE(src, '%s', '%s');",
		  oldValue, newValue);
		try {
			stmt = this.connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			int ret = stmt.executeUpdate(sql);
			logger.warning("SQL Device-Replace: " + sql + " | Rows: " + ret);

			int i = 0;
			// With updateSlashes, the separator of the other platform becomes File.separator in
			// every src: on Windows each "/" becomes "\". A commit follows only when one of the
			// updates changed rows.
			if (updateSlashes) {
				String otherslash = HC_OS.isWindows() ? "/" : "\\";

				String replace_slash = String.format(
				  "UPDATE FA_FILE SET src = REPLACE(src, '%s', '%s');", otherslash,
				  File.separator);
				i = stmt.executeUpdate(replace_slash);
				logger.warning("SQL Slash-Replace: " + replace_slash + " | Rows: " + i);
			}
			if (ret > 0 || i > 0) {
				succ = true;
				this.connection.commit();
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Error during path migration", e);
		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {}
			}
		}
		return succ;
	}

	/**
	 * Same replacement on group paths, with quotes doubled. It is true when rows changed, and
	 * there is no commit here.
	 */
	public final boolean replaceDeviceLetterInGroups(String oldDeviceLetter,
	  String newDeviceLetter)
	{
		boolean succ = false;
		// quotes are doubled so the letters can't break out of the SQL literals
		String oldValue = oldDeviceLetter == null ? null : oldDeviceLetter.replace("'", "''");
		String newValue = newDeviceLetter == null ? null : newDeviceLetter.replace("'", "''");
		String sql = "UPDATE FA_GROUP SET path = REPLACE(path," + "'" + oldValue
		  + "','" + newValue + "'" + ")";
		Statement stmt = null;
		try {
			stmt = this.connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			int ret = stmt.executeUpdate(sql);
			if (ret > 0)
				succ = true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return succ;
	}

	public final boolean resetColumnHits()
	{
		try {
			// Any result other than -1 counts as success, even when no row changed.
			int ret = executeUpdateWithLog(this.resetHitsStmt);

			if (ret != -1) {
				logger.info("Column Hits in FileArchive successfully reseted.");
				return true;
			}

			logger.warning("Couldn't reset column Hits in FileArchive");
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't reset column Hits in FileArchive", e);
		}

		return false;
	}

	/**
	 * The value is encrypted first when asked. An existing key is updated, a new one inserted, and
	 * both paths commit.
	 */
	public final boolean setSystemValue(String key, String value, boolean encrypt)
	{
		if (encrypt) {
			value = UMS.getInstance().encrypt(value);
		}

		boolean succ;
		if (hasSystemKey(key)) {
			succ = updateSystemValue(key, value);
		} else {
			succ = insertSystemValue(key, value);
		}

		return succ;
	}

	/**
	 * check if the specified entry exists in the system table
	 *
	 * @param key the key to look up
	 * @return true if an entry with that key exists
	 */
	private boolean hasSystemKey(String key)
	{
		// True only when a row with that key exists. A query error counts as not found.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean succ = false;
		try {
			String sql = "SELECT value FROM FA_SYSTEM WHERE key=?";
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, key);
			rs = executeQueryWithLog(pstmt);
			succ = rs.next();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return succ;
	}

	private boolean updateSystemValue(String key, String encryptedValue)
	{
		PreparedStatement pstmt = null;
		boolean succ = true;
		try {
			// The update takes the key, the value and then the key again for its WHERE clause.
			// Fewer than one changed row counts as failure.
			String sql = this.updateFaSystemSql;
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, key);
			pstmt.setString(2, encryptedValue);
			pstmt.setString(3, key);
			int ret = executeUpdateWithLog(pstmt);
			if (ret <= 0) {
				logger.warning("Couldn't store fa_system value...");
				succ = false;
			}
			this.connection.commit();
		} catch (SQLException e) {
			succ = false;
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return succ;
	}

	private boolean insertSystemValue(String key, String encryptedValue)
	{
		PreparedStatement pstmt = null;
		boolean succ = true;
		try {
			// Reuses the two-parameter insert used for the version row, with the key and value
			// bound in that order.
			String sql = this.insertFaSystemFaVersionSql;
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, key);
			pstmt.setString(2, encryptedValue);
			int ret = executeUpdateWithLog(pstmt);
			if (ret <= 0) {
				logger.warning("Couldn't store fa_system key " + key);
				succ = false;
			}
			this.connection.commit();
		} catch (SQLException e) {
			succ = false;
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return succ;
	}

    /**
     * Returns the IDs of the files that match the queries of the given intelligent group.
     */
    public final List<String> findIntelligentGroupFiles(final FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao) {
        // Builds one SELECT from the group's conditions, runs it and returns the ids of the
        // matching files. Without a group an empty list is returned.
        final List<String> intelligentGroupFiles = new ArrayList<String>();
        if (fileArchiveIntelligentGroup_dao == null) {
            return intelligentGroupFiles;
        }
        final StringBuffer query = new StringBuffer("SELECT DISTINCT(*) FROM FA_FILE WHERE (");
        int count = 0;
        // combination of the single conditions
        String op;
        // CHOICE_ONE joins the conditions with OR so any may match; otherwise AND is used and all
        // must match.
        if (fileArchiveIntelligentGroup_dao.getChoisAnEnum() != null && (fileArchiveIntelligentGroup_dao.getChoisAnEnum().equals(ChoiceEnum.CHOICE_ONE))) {
            op = " OR ";
        } else {
            op = " AND ";
        }
        // Each condition is appended followed by the joining word, and count tracks how many were
        // added, so the final joining word can be cut off after the loop.
        final ArrayList<TestObject> searchQueryList = fileArchiveIntelligentGroup_dao.getSearchQueryList();
        TestObject queryObject;
        for (final Object element : searchQueryList) {
            if ((queryObject = (TestObject) element) != null) {
                // meter
                MeterEnum meter = MeterEnum.METER_DEFAULT;
                // string values
                String value = "";
                // A String value feeds text conditions, the numeric parsers and the BPM value. A
                // MeterEnum value feeds the meter condition.
                if (queryObject.getValue() instanceof String) {
                    value = (String) queryObject.getValue();
                } else if (queryObject.getValue() instanceof MeterEnum) {
                    meter = (MeterEnum) queryObject.getValue();
                }
                // text fields
                if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_ARTIST)
                        || queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_TITLE)
                        || queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_ALBUM)
                        || queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_GENRE)
                        || queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_COMMENT)
                        || queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_DANCESTYLE)
                        || queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_FILENAME)
                        || queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_VERSION)
                        || queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_COMPOSER)) {
                    /** exact or partial match, plain or negated */
                    boolean exactMatch = false;
                    // IS and IS_NOT ask for the exact value; CONTAINS and CONTAINS_NOT wrap it in
                    // %. IS_NOT and CONTAINS_NOT use NOT LIKE. CONTAINS "rock" on genre gives
                    // "genre LIKE '%rock%'". The column name comes from the query type, and an
                    // empty value adds nothing.
                    boolean like = true;
                    if (queryObject.getComparison() != null) {
                        if (queryObject.getComparison() instanceof IntelligentGroupSelectionObject.ComparisonEnum) {
                            if (queryObject.getComparison().equals(IntelligentGroupSelectionObject.ComparisonEnum.OPERATOR_ENUM_IS_NOT) || queryObject.getComparison().equals(IntelligentGroupSelectionObject.ComparisonEnum.OPERATOR_ENUM_CONTAINS_NOT)) {
                                like = false;
                            }
                            if (queryObject.getComparison().equals(IntelligentGroupSelectionObject.ComparisonEnum.OPERATOR_ENUM_IS) || queryObject.getComparison().equals(IntelligentGroupSelectionObject.ComparisonEnum.OPERATOR_ENUM_IS_NOT)) {
                                exactMatch = true;
                            }
                        }
                    }
                    // only strings here, no numbers, no meters
                    if (appendCondition(query, queryObject.getQueryType().getName(), value, op, like, exactMatch)) {
                        count++;
                    }
                } else if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_YEAR)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperator()) != null) {
                        // year
                        int year = -1; // -1 := not set
                        // Values that fail to parse stay -1 and are written into the SQL as -1.
                        int yearFrom = -1;
                        int yearTo = -1;
                        try {
                            year = Integer.valueOf(value);
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            yearFrom = Integer.valueOf((String) queryObject.getValueFrom());
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            yearTo = Integer.valueOf((String) queryObject.getValueTo());
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        // Reversed bounds are swapped when the upper one was given, so 2010 to
                        // 1990 becomes the range 1990 to 2010.
                        if ((yearTo >= 0) && (yearTo < yearFrom)) {
                            // swap
                            final int tmp = yearFrom;
                            yearFrom = yearTo;
                            yearTo = tmp;
                        }
                        if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) {
                            // EQUAL_TO is written as a range whose two ends are the same value.
                            query.append(" (year >= ").append(year).append(" AND year <= ").append(year).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) {
                            query.append(" year != ").append(year).append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)) {
                            query.append(" (year >= ").append(yearFrom).append(" AND year <= ").append(yearTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) {
                            // The "up to" form also requires year > 0, so files without a year are
                            // not matched.
                            query.append(" (year > 0 AND year <= ").append(yearTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) {
                            query.append(" year >= ").append(yearFrom).append(' ').append(op);
                            count++;
                        }
                    }
                } else if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_HITS)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperator()) != null) {
                        // hits
                        int hits = -1; // -1 := not set
                        int hitsFrom = -1;
                        int hitsTo = -1;
                        try {
                            hits = Integer.valueOf(value);
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            hitsFrom = Integer.valueOf((String) queryObject.getValueFrom());
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            hitsTo = Integer.valueOf((String) queryObject.getValueTo());
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        // Same rules as the year block: -1 for unparsable values, swapped reversed
                        // bounds, and "up to" requires hits above zero.
                        if ((hitsTo >= 0) && (hitsTo < hitsFrom)) {
                            // swap
                            final int tmp = hitsFrom;
                            hitsFrom = hitsTo;
                            hitsTo = tmp;
                        }
                        if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) {
                            query.append(" (hits >= ").append(hits).append(" AND hits <= ").append(hits).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) {
                            query.append(" hits != ").append(hits).append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)) {
                            query.append(" (hits >= ").append(hitsFrom).append(" AND hits <= ").append(hitsTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) {
                            query.append(" (hits > 0 AND hits <= ").append(hitsTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) {
                            query.append(" hits >= ").append(hitsFrom).append(' ').append(op);
                            count++;
                        }
                    }
                } else if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_BPM)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperator()) != null) {
                        // bpm
                        double bpm = -1; // -1 := not set
                        double bpmFrom = -1;
                        double bpmTo = -1;
                        try {
                            bpm = Double.valueOf(value);
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        // fromValue
                        try {
                            String s;
                            // A null BPM bound skips parsing and keeps -1. Values are doubles, so
                            // they appear in the SQL with a decimal point, such as 120.0.
                            if ((s = (String) queryObject.getValueFrom()) != null) {
                                bpmFrom = Double.valueOf(s);
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        // toValue
                        try {
                            String s;
                            if ((s = (String) queryObject.getValueTo()) != null) {
                                bpmTo = Double.valueOf(s);
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        if ((bpmTo >= 0) && (bpmTo < bpmFrom)) {
                            // swap
                            final double tmp = bpmFrom;
                            bpmFrom = bpmTo;
                            bpmTo = tmp;
                        }
                        if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) {
                            query.append(" (bpm >= ").append(bpm).append(" AND bpm <= ").append(bpm).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) {
                            query.append(" bpm != ").append(bpm).append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)) {
                            query.append(" (bpm >= ").append(bpmFrom).append(" AND bpm <= ").append(bpmTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) {
                            query.append(" (bpm > 0 AND bpm <= ").append(bpmTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) {
                            query.append(" bpm >= ").append(bpmFrom).append(' ').append(op);
                            count++;
                        }
                    }
                } else if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_RATING)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperator()) != null) {
                        // rating
                        int rating = -1; // -1 := not set
                        int ratingFrom = -1;
                        int ratingTo = -1;
                        try {
                            // Rating bounds may arrive as Integer or String. The single-value
                            // rating is also read from the lower bound, and a missing or
                            // unparsable bound stays -1.
                            if (!String.valueOf(queryObject.getValueFrom()).equals("null")) {
                                if (queryObject.getValueFrom() instanceof Integer) {
                                    rating = (Integer) queryObject.getValueFrom();
                                } else if (queryObject.getValueFrom() instanceof String) {
                                    rating = Integer.valueOf((String) queryObject.getValueFrom());
                                }
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            if (!String.valueOf(queryObject.getValueFrom()).equals("null")) {
                                if (queryObject.getValueFrom() instanceof Integer) {
                                    ratingFrom = (Integer) queryObject.getValueFrom();
                                } else if (queryObject.getValueFrom() instanceof String) {
                                    ratingFrom = Integer.valueOf((String) queryObject.getValueFrom());
                                }
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            if (!String.valueOf(queryObject.getValueTo()).equals("null")) {
                                if (queryObject.getValueTo() instanceof Integer) {
                                    ratingTo = (Integer) queryObject.getValueTo();
                                } else if (queryObject.getValueTo() instanceof String) {
                                    ratingTo = Integer.valueOf((String) queryObject.getValueTo());
                                }
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        if ((ratingTo >= 0) && (ratingTo < ratingFrom)) {
                            // swap
                            final int tmp = ratingFrom;
                            ratingFrom = ratingTo;
                            ratingTo = tmp;
                        }
                        if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) {
                            query.append(" (rating >= ").append(rating).append(" AND rating <= ").append(rating).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) {
                            query.append(" rating != ").append(rating).append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)) {
                            query.append(" (rating >= ").append(ratingFrom).append(" AND rating <= ").append(ratingTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) {
                            query.append(" (rating > 0 AND rating <= ").append(ratingTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) {
                            query.append(" rating >= ").append(ratingFrom).append(' ').append(op);
                            count++;
                        }
                    }
                } else if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperator()) != null) {
                        // last played, defaults to now
                        long date = new Date().getTime();
                        // Dates default to the current time and are compared as milliseconds.
                        // addOneDay moves an end one calendar day forward, so EQUAL_TO on a day
                        // starting at t matches t up to the same time on the next day, and FROM_TO
                        // includes the whole last day.
                        long dateFrom_start = new Date().getTime();
                        long dateFrom_end = new Date().getTime();
                        long dateTo = new Date().getTime();
                        try {
                            if (queryObject.getValueFrom() != null) {
                                date = ((Date) queryObject.getValueFrom()).getTime();
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            if (queryObject.getValueFrom() != null) {
                                dateFrom_start = ((Date) queryObject.getValueFrom()).getTime();
                                dateFrom_end = addOneDay(((Date) queryObject.getValueFrom())).getTime();
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            if (queryObject.getValueTo() != null) {
                                dateTo = addOneDay(((Date) queryObject.getValueTo())).getTime();
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        // Reversed ends are swapped after the upper end was moved by one day.
                        if ((dateTo < dateFrom_start)) {
                            // swap
                            final long tmp = dateFrom_start;
                            dateFrom_start = dateTo;
                            dateTo = tmp;
                        }
                        if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) {
                            query.append(" (lastplayed >= ").append(date).append(" AND lastplayed <= ").append(dateFrom_end).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) {
                            query.append(" (lastplayed <= ").append(date).append(" OR lastplayed >= ").append(dateFrom_end).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)) {
                            query.append(" (lastplayed >= ").append(dateFrom_start).append(" AND lastplayed <= ").append(dateTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) {
                            query.append(" (lastplayed > 0 AND lastplayed <= ").append(dateTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) {
                            query.append(" lastplayed >= ").append(dateFrom_start).append(' ').append(op);
                            count++;
                        }
                    }
                } else if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperator()) != null) {
                        // import time, defaults to now
                        long date = new Date().getTime();
                        long dateFrom_start = new Date().getTime();
                        long dateFrom_end = new Date().getTime();
                        long dateTo = new Date().getTime();
                        try {
                            if (queryObject.getValueFrom() != null) {
                                date = ((Date) queryObject.getValueFrom()).getTime();
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            if (queryObject.getValueFrom() != null) {
                                dateFrom_start = ((Date) queryObject.getValueFrom()).getTime();
                                dateFrom_end = addOneDay(((Date) queryObject.getValueFrom())).getTime();
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        try {
                            if (queryObject.getValueTo() != null) {
                                dateTo = addOneDay(((Date) queryObject.getValueTo())).getTime();
                            }
                        } catch (final NumberFormatException e) {
                            // nothing
                        }
                        if ((dateTo < dateFrom_start)) {
                            // swap
                            final long tmp = dateFrom_start;
                            dateFrom_start = dateTo;
                            dateTo = tmp;
                        }
                        if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) {
                            query.append(" (importtime >= ").append(date).append(" AND importtime <= ").append(dateFrom_end).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) {
                            query.append(" (importtime <= ").append(date).append(" OR importtime >= ").append(dateFrom_end).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)) {
                            query.append(" (importtime >= ").append(dateFrom_start).append(" AND importtime <= ").append(dateTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) {
                            query.append(" (importtime > 0 AND importtime <= ").append(dateTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) {
                            query.append(" importtime >= ").append(dateFrom_start).append(' ').append(op);
                            count++;
                        }
                    }
                } else if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_METER)) {
                    // The meter condition uses the enum id; a value that was not a MeterEnum gives
                    // the default meter's id.
                    query.append(" meter = ").append(meter.id).append(' ').append(op);
                    count++;
                } else if (queryObject.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
                    // The media type value is cast to its enum and compared by id with the column
                    // named by the query type.
                    query.append(String.format(" %s = %s", queryObject.getQueryType().getName(), ((MediaTypesEnum) queryObject.getValue()).id)).append(' ').append(op);
                    count++;
                }
            }
        }
        if (count > 0) {
            // cut last AND OR am ENDE
            final int opIndex = query.lastIndexOf(op);
            // Removes only the last joining word, which follows the last condition.
            query.delete(opIndex, opIndex + op.length());
        }
        query.append(");");
        // -------------------------------------------------------------------
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // create statement
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // execute query
            rs = executeQuery(stmt, query.toString());
            // data processing
            final FastStringSearch_AC fastStringSearch = FastStringSearch_AC.createImpl(true);
            // the Map<id of the table column, current column id of ResultSet>
            final Map<Integer, Integer> columnIDs = mapColumnIDs(rs);
            // add stays true when duplicates are allowed. Otherwise a src already seen is skipped,
            // and the ids of the first rows for each src are kept.
            boolean add = true;
            while (rs.next()) {
                final String src = rs.getString(columnIDs.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id));
                if(!allowDuplicates) {
                    add = !fastStringSearch.contains(src);
                }
                if (add) {
                    intelligentGroupFiles.add(rs.getString(columnIDs.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ID.id)));
                    fastStringSearch.addData(src);
                }
            }
        } catch (final SQLException e) {
            logger.log(Level.WARNING, "Search-Query: " + query, e);
        } finally {
            // dispose
            if (rs != null) {
                try {
                    rs.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (final SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return intelligentGroupFiles;
    }

	/**
	 * Any exception while probing the file system counts as not case sensitive.
	 */
	private static boolean checkFileSystemCaseSensitive() {

		boolean fsIsCaseSensitive = false;

		try {
			fsIsCaseSensitive = Utils.isFileSystemCaseSensitive();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		return fsIsCaseSensitive;
	}

	/**
	 * Adds one calendar day in the default time zone, so a day-length change from daylight saving
	 * is taken into account. A null date is returned unchanged.
	 */
	private static Date addOneDay(Date d) {
		if(d == null) return d;

		Calendar c = new GregorianCalendar();
		c.setTime(d);

		c.add(Calendar.DATE, 1);

		return c.getTime();
	}

	// Builds a readable name from the search queries of an intelligent group.
	String buildSearchName(FileArchiveIntelligentGroup_DAO intelligentGroup_dao) {
		// Builds a short label from the conditions: text values are followed by a space; numbers
		// and dates get '=', '≠', '≤', '≥' or a dash between two ends, so a year range 1990 to
		// 2000 gives "1990–2000". Values that fail to parse show as 0.
		StringBuffer text = new StringBuffer();

		if (intelligentGroup_dao != null && intelligentGroup_dao.getSearchQueryList() != null)
			for (TestObject currQuery : intelligentGroup_dao.getSearchQueryList()) {

				if (currQuery != null){
					String stringValue = "";
					MeterEnum enumValue = MeterEnum.METER_DEFAULT;

					if (currQuery.getValue() instanceof String) {
						stringValue = (String)currQuery.getValue();

					}else if(currQuery.getValue() instanceof MeterEnum) {
						enumValue = (MeterEnum)currQuery.getValue();
					}

					if (currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_ARTIST) || 
							currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_TITLE) || 
							currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_ALBUM) || 
							currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_GENRE) || 
							currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_COMMENT) || 
							currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_DANCESTYLE) || 
							currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_FILENAME) || 
							currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_VERSION) || 
							currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_COMPOSER)){

						text.append(stringValue).append(' ');

					}else if (currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_YEAR)){
						if (currQuery.getOperator() != null){
							Integer value = 0, from = 0, to = 0;

							try {value = Integer.valueOf(stringValue);}		catch(NumberFormatException e) {}
							try {from = Integer.valueOf((String)currQuery.getValueFrom());}			catch(NumberFormatException e) {}
							try {to = Integer.valueOf((String)currQuery.getValueTo());}				catch(NumberFormatException e) {}

							if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(value);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(value);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(from).append('\u2013').append(to);	


							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(to);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(from);
							}
						}

					}else if (currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_HITS)){
						if (currQuery.getOperator() != null){
							Integer value = 0, from = 0, to = 0;

							try {value = Integer.valueOf(stringValue);}		catch(NumberFormatException e) {}
							try {from = Integer.valueOf((String)currQuery.getValueFrom());}			catch(NumberFormatException e) {}
							try {to = Integer.valueOf((String)currQuery.getValueTo());}				catch(NumberFormatException e) {}

							if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(value);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(value);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(from).append('\u2013').append(to);	


							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(to);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(from);
							}
						}

					}else if (currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_BPM)){
						if (currQuery.getOperator() != null){
							Double value = 0.0, from = 0.0, to = 0.0;

							try {value = Double.valueOf(stringValue);}		catch(NumberFormatException e) {}			
							try {
								if ((stringValue=(String)currQuery.getValueFrom()) != null){
									from = Double.valueOf(stringValue);
								}
							}catch(NumberFormatException e) {}
							try {
								if ((stringValue=(String)currQuery.getValueTo()) != null){
									to = Double.valueOf(stringValue);
								}
							}catch(NumberFormatException e) {}

							if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(value);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(value);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(from).append('\u2013').append(to);	


							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(to);	

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(from);
							}
						}

					}else if (currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_RATING)){
						if (currQuery.getOperator() != null){
							Integer value = 0, from = 0, to = 0;

							try {
								if (currQuery.getValueFrom() != null){
									value = (Integer)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueFrom() != null){
									from = (Integer)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueTo() != null){
									to = (Integer)currQuery.getValueTo();
								}
							} catch(NumberFormatException e) {}

							if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(value);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(value);

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(from).append('\u2013').append(to);	

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(to);	

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(from);
							}
						}

					}else if (currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)){
						if (currQuery.getOperator() != null){
							Date value = new Date(), from = new Date(), to = new Date();

							try {
								if (currQuery.getValueFrom() != null){
									value = (Date)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueFrom() != null){
									from = (Date)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueTo() != null){
									to = (Date)currQuery.getValueTo();
								}
							} catch(NumberFormatException e) {}

							if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								// Dates are written in the short date style of the preferences
								// locale, and missing limits fall back to the current date.
								text.append('=').append(dateFormat.format(value.getTime()));

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(dateFormat.format(value.getTime()));

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(dateFormat.format(from.getTime())).append('\u2013').append(dateFormat.format(to.getTime()));	

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(dateFormat.format(to.getTime()));	

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(dateFormat.format(from.getTime()));
							}
						}

					}else if (currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)){
						if (currQuery.getOperator() != null){
							Date value = new Date(), from = new Date(), to = new Date();

							try {
								if (currQuery.getValueFrom() != null){
									value = (Date)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueFrom() != null){
									from = (Date)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueTo() != null){
									to = (Date)currQuery.getValueTo();
								}
							} catch(NumberFormatException e) {}

							if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(dateFormat.format(value.getTime()));

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(dateFormat.format(value.getTime()));

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(dateFormat.format(from.getTime())).append('\u2013').append(dateFormat.format(to.getTime()));	

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(dateFormat.format(to.getTime()));	

							}else if (currQuery.getOperator().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(dateFormat.format(from.getTime()));
							}
						}

					}else if (currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_METER)){
						// Meter conditions add the meter id; media types add the value's text
						// form.
						text.append(enumValue.id);
					}else if(currQuery.getQueryType().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)){
						text.append(currQuery.getValue());
					}
				}
			}

		return text.toString();
	}

    /**
     * Searches the file archive for the specified search values. The hits are put into a newly
     * created group below the search results group.
     *
     * @param searchSoundFile the search criteria
     * @param isORSelected whether the separate criteria are combined with OR instead of AND
     * @return the group holding the results, or null if no criteria were given or nothing was found
     */
    public final TrackGroup searchGroup(UMSearchSoundFile searchSoundFile, boolean isORSelected) {
        // Reset the abort request
        enabled = false;
        // match counts the conditions added. When it stays zero nothing is created and null is
        // returned.
        int match = 0;
        StringBuffer query = new StringBuffer("SELECT id,src FROM FA_FILE WHERE (");
        String[] columnsFullTextSearch = { "artist", "title", "version", "comment", "album", "src", "genre",
                "dancestyle", "meter", "composer", "key" };
        StringBuffer searchName = new StringBuffer();

        // Create search query
        String op;
        if (isORSelected)
            op = " OR ";
        else
            op = " AND ";

        // Full-text mode ignores the separate fields. Each word must match at least one of the
        // eleven columns, and the words are joined with INTERSECT, so every word has to be found
        // in some column of the same file.
        if ((searchSoundFile.fullText != null && searchSoundFile.fullText.length() > 0)) {
            logger.info("Do full text search");
            // TODO words separated by letters that can occur inside a
            // word (e.g. ','+' ')
            // Do full text search
            String fullQueryString = searchSoundFile.fullText;
            searchName.append(fullQueryString);
            String[] words = fullQueryString.split("\\s");
            // "blue moon" gives "SELECT id,src FROM FA_FILE WHERE (artist LIKE '%blue%' OR ... OR
            // key LIKE '%blue%') INTERSECT SELECT id,src FROM FA_FILE WHERE (artist LIKE '%moon%'
            // OR ...)". match grows by eleven per word.
            for (int i = 0; i < words.length; i++) {
                String string = words[i];
                for (int j = 0; j < columnsFullTextSearch.length; j++) {
                    query.append(columnsFullTextSearch[j]);
                    query.append(toLikePattern(string));
                    if (j + 1 < columnsFullTextSearch.length) query.append(" OR ");
                    match++;
                }
                if (i + 1 < words.length) {
                    query.append(")");
                    query.append(" INTERSECT ");
                    query.append("SELECT id,src FROM FA_FILE WHERE (");
                }
            }
            query.append(")");
            if (!allowDuplicates) query.append("  ORDER BY SRC");
        } else {
            // Do separated search
            // Pattern
            if (appendCondition(query, "artist", searchSoundFile.artist, op)) {
                // Each non-empty text field adds a LIKE condition with % on both sides and appends
                // its value to the group name.
                searchName.append(searchSoundFile.artist).append(' ');
                match++;
            }
            if (appendCondition(query, "title", searchSoundFile.title, op)) {
                searchName.append(searchSoundFile.title).append(' ');
                match++;
            }
            if (appendCondition(query, "album", searchSoundFile.album, op)) {
                searchName.append(searchSoundFile.album).append(' ');
                match++;
            }
            if (appendCondition(query, "genre", searchSoundFile.genre, op)) {
                searchName.append(searchSoundFile.genre).append(' ');
                match++;
            }
            if (appendCondition(query, "comment", searchSoundFile.comment, op)) {
                searchName.append(searchSoundFile.comment).append(' ');
                match++;
            }
            if (appendCondition(query, "dancestyle", searchSoundFile.dancestyle, op)) {
                searchName.append(searchSoundFile.dancestyle).append(' ');
                match++;
            }
            if (appendCondition(query, "composer", searchSoundFile.composer, op)) {
                searchName.append(searchSoundFile.composer).append(' ');
                match++;
            }
            if (appendCondition(query, "key", searchSoundFile.key, op)) {
                searchName.append(searchSoundFile.key).append(' ');
                match++;
            }
            if (appendCondition(query, "version", searchSoundFile.version, op)) {
                searchName.append(searchSoundFile.version).append(' ');
                match++;
            }

            // Year range
            Integer lowerYearRange = searchSoundFile.yearFrom;
            Integer upperYearRange = searchSoundFile.yearTo;
            // Both limits above zero make a range; only the lower gives ">="; only the upper gives
            // "year > 0 AND year <=" so files without a year are left out. yearFrom 1980 alone
            // adds " year >= 1980 " and names the group "1980".
            if (lowerYearRange != null && upperYearRange != null && lowerYearRange > 0 && upperYearRange > 0) {
                // min-max
                query.append(" (year >= ").append(lowerYearRange).append(" AND year <= ").append(upperYearRange)
                        .append(") ").append(op);
                searchName.append(lowerYearRange).append('\u2013').append(upperYearRange);
                match++;
            } else if (lowerYearRange != null && lowerYearRange > 0) {

                // min-unlimited
                query.append(" year >= ").append(lowerYearRange).append(' ').append(op);
                searchName.append(lowerYearRange);
                match++;
            } else if (upperYearRange != null && upperYearRange > 0) {

                // unlimited-max
                query.append(" (year > 0 AND year <= ").append(upperYearRange).append(") ")
                        .append(op);
                searchName.append('\u2013').append(upperYearRange);
                match++;
            }

            // Bpm Searching
            // From
            Double lowerBpmRange = searchSoundFile.bpmFrom;
            // To
            Double upperBpmRange = searchSoundFile.bpmTo;

            // BPM follows the same three cases as the year, with doubles.
            if (lowerBpmRange != null && upperBpmRange != null && lowerBpmRange > 0.0 && upperBpmRange > 0.0) {
                // min-max
                query.append(" (bpm >= ").append(lowerBpmRange).append(" AND bpm <= ").append(upperBpmRange)
                        .append(") ").append(op);
                searchName.append(lowerBpmRange).append('\u2013').append(upperBpmRange);
                match++;
            } else if (lowerBpmRange != null && lowerBpmRange > 0.0) {

                // min-unlimited
                query.append(" bpm >= ").append(lowerBpmRange).append(' ').append(op);
                searchName.append(lowerBpmRange);
                match++;
            } else if (upperBpmRange != null && upperBpmRange > 0.0) {

                // unlimited-max
                query.append(" (bpm > 0 AND bpm <= ").append(upperBpmRange).append(") ")
                        .append(op);
                searchName.append('\u2013').append(upperBpmRange);
                match++;
            }
            // Rating range
            Integer lowerRatingRange = searchSoundFile.ratingFrom;
            Integer upperRatingRange = searchSoundFile.ratingTo;
            // Rating follows the same three cases as the year.
            if (lowerRatingRange != null && upperRatingRange != null && lowerRatingRange > 0 && upperRatingRange > 0) {
                // min-max
                query.append(" (rating >= ").append(lowerRatingRange).append(" AND rating <= ")
                        .append(upperRatingRange).append(") ").append(op);
                searchName.append(lowerRatingRange).append('\u2013').append(upperRatingRange);
                match++;
            } else if (lowerRatingRange != null && lowerRatingRange > 0) {

                // min-unlimited
                query.append(" rating >= ").append(lowerRatingRange).append(' ').append(op);
                searchName.append(lowerRatingRange);
                match++;
            } else if (upperRatingRange != null && upperRatingRange > 0) {

                // unlimited-max
                query.append(" (rating > 0 AND rating <= ").append(upperRatingRange).append(") ")
                        .append(op);
                searchName.append('\u2013').append(upperRatingRange);
                match++;
            }
            // Taktart
            MeterEnum meter;
            if ((meter = searchSoundFile.meter) != null) {
                query.append(" meter = ").append(meter.id).append(' ').append(op);
                searchName.append(meter.id);
                match++;
            }

            // The full path field is matched against src as a substring.
            if (appendCondition(query, "src", searchSoundFile.fullPath, op)) {
                searchName.append(searchSoundFile.fullPath + " ");
                match++;
            }

            // Removes the joining word left after the last condition before the parenthesis is
            // closed.
            if (match > 0) {
                int last = query.lastIndexOf(op);
                query.delete(last, last + op.length());
            }
            query.append(")");
            if (!allowDuplicates) query.append("  ORDER BY SRC");

        }
        if (match <= 0) {
            // No query criteria were specified, no search.
            return null;
        }

        // Without any text gathered, the group gets the localized default search label.
        if (searchName.length() == 0) {
            searchName.append(SwingFactory_HC.getInstance().createMessageNew("filearchive/search/label"));
        }

        // Create group where search results will be saved
        TrackGroup searchGroup = new TrackGroup(searchName.toString());
        // The new group's id gets the search results id and a dot in front. removeFilesFromGroups
        // and isSubGroupOf recognise search subgroups by that prefix.
        searchGroup.setId(SystemGroup.SEARCH_RESULTS.id + "." + searchGroup.getId());

        // The group is stored under the search results group with container 0 before the query
        // runs, so it exists even while results are still being added.
        insertGroup(getSearchResultsGroup(), searchGroup, 0);

        // Initialize
        boolean noDoubles = true;
        Statement stmt = null;
        ResultSet srset = null;

        // Remembers every src added, so with duplicates disallowed a source is linked only once.
        FastStringSearch_AC checkDoubleSearch = FastStringSearch_AC.createImpl(true);

        try {
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            // Execute query
            srset = executeQuery(stmt, query.toString());

            // Add files to group (and check real-time abort requests)
            Map<Integer, Integer> mapColumnIDs = mapColumnIDs(srset);
            while (srset.next()) {
                String checkDouble = srset.getString(mapColumnIDs.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id));
                boolean add=true;
                if (!allowDuplicates){
                    add=!checkDoubleSearch.contains(checkDouble);
                }
                if (add){
                    String id=srset.getString(mapColumnIDs.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ID.id));
                    // The membership check is skipped because the group is new, which saves one
                    // query per row.
                    addFileToGroup(searchGroup, id, true);
                    checkDoubleSearch.addData(checkDouble);
                }
                // Set after the first row read, whether or not it was linked.
                noDoubles = false;
                // Check if the search was aborted
                if (enabled) {
                    // An abort request ends the loop, keeping the files linked up to that point.
                    break;
                }
            }

            // Delete search group if nothing was found
            if (noDoubles) {
                // A group that received no rows is removed again and null is returned.
                removeGroup(searchGroup, true);
                searchGroup = null;
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Search-Query: " + query, e);
        } finally {
            if (srset != null) {
                // Close resultset
                try {
                    srset.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return searchGroup;
    }

    
    /**
     * Builds the same query as searchGroup but selects all columns and returns the records
     * themselves, writing no group. Without conditions it returns null.
     */
    public final List<? extends Track2> searchFiles(UMSearchSoundFile searchSoundFile, boolean isORSelected) {
        List<Track2> searchResult = new ArrayList<Track2>();
        
        // Reset the abort request
        enabled = false;
        int match = 0;
        StringBuffer query = new StringBuffer("SELECT * FROM FA_FILE WHERE (");
        String[] columnsFullTextSearch = { "artist", "title", "version", "comment", "album", "src", "genre",
                "dancestyle", "meter", "composer", "key" };
        StringBuffer searchName = new StringBuffer();

        // Create search query
        String op;
        if (isORSelected)
            op = " OR ";
        else
            op = " AND ";

        if ((searchSoundFile.fullText != null && searchSoundFile.fullText.length() > 0)) {
            logger.info("Do full text search");
            // TODO words separated by letters that can occur inside a
            // word (e.g. ','+' ')
            // Do full text search
            String fullQueryString = searchSoundFile.fullText;
            searchName.append(fullQueryString);
            String[] words = fullQueryString.split("\\s");
            for (int i = 0; i < words.length; i++) {
                String string = words[i];
                for (int j = 0; j < columnsFullTextSearch.length; j++) {
                    query.append(columnsFullTextSearch[j]);
                    query.append(toLikePattern(string));
                    if (j + 1 < columnsFullTextSearch.length) query.append(" OR ");
                    match++;
                }
                if (i + 1 < words.length) {
                    query.append(")");
                    query.append(" INTERSECT ");
                    query.append("SELECT * FROM FA_FILE WHERE (");
                }
            }
            query.append(")");
            if (!allowDuplicates) query.append("  ORDER BY SRC");
        } else {
            // Do separated search
            // Pattern
            if (appendCondition(query, "artist", searchSoundFile.artist, op)) {
                searchName.append(searchSoundFile.artist).append(' ');
                match++;
            }
            if (appendCondition(query, "title", searchSoundFile.title, op)) {
                searchName.append(searchSoundFile.title).append(' ');
                match++;
            }
            if (appendCondition(query, "album", searchSoundFile.album, op)) {
                searchName.append(searchSoundFile.album).append(' ');
                match++;
            }
            if (appendCondition(query, "genre", searchSoundFile.genre, op)) {
                searchName.append(searchSoundFile.genre).append(' ');
                match++;
            }
            if (appendCondition(query, "comment", searchSoundFile.comment, op)) {
                searchName.append(searchSoundFile.comment).append(' ');
                match++;
            }
            if (appendCondition(query, "dancestyle", searchSoundFile.dancestyle, op)) {
                searchName.append(searchSoundFile.dancestyle).append(' ');
                match++;
            }
            if (appendCondition(query, "composer", searchSoundFile.composer, op)) {
                searchName.append(searchSoundFile.composer).append(' ');
                match++;
            }
            if (appendCondition(query, "key", searchSoundFile.key, op)) {
                searchName.append(searchSoundFile.key).append(' ');
                match++;
            }
            if (appendCondition(query, "version", searchSoundFile.version, op)) {
                searchName.append(searchSoundFile.version).append(' ');
                match++;
            }

            // Year range
            Integer lowerYearRange = searchSoundFile.yearFrom;
            Integer upperYearRange = searchSoundFile.yearTo;
            if (lowerYearRange != null && upperYearRange != null && lowerYearRange > 0 && upperYearRange > 0) {
                // min-max
                query.append(" (year >= ").append(lowerYearRange).append(" AND year <= ").append(upperYearRange)
                        .append(") ").append(op);
                searchName.append(lowerYearRange).append('\u2013').append(upperYearRange);
                match++;
            } else if (lowerYearRange != null && lowerYearRange > 0) {

                // min-unlimited
                query.append(" year >= ").append(lowerYearRange).append(' ').append(op);
                searchName.append(lowerYearRange);
                match++;
            } else if (upperYearRange != null && upperYearRange > 0) {

                // unlimited-max
                query.append(" (year > 0 AND year <= ").append(upperYearRange).append(") ")
                        .append(op);
                searchName.append('\u2013').append(upperYearRange);
                match++;
            }

            // Bpm Searching
            // From
            Double lowerBpmRange = searchSoundFile.bpmFrom;
            // To
            Double upperBpmRange = searchSoundFile.bpmTo;

            if (lowerBpmRange != null && upperBpmRange != null && lowerBpmRange > 0.0 && upperBpmRange > 0.0) {
                // min-max
                query.append(" (bpm >= ").append(lowerBpmRange).append(" AND bpm <= ").append(upperBpmRange)
                        .append(") ").append(op);
                searchName.append(lowerBpmRange).append('\u2013').append(upperBpmRange);
                match++;
            } else if (lowerBpmRange != null && lowerBpmRange > 0.0) {

                // min-unlimited
                query.append(" bpm >= ").append(lowerBpmRange).append(' ').append(op);
                searchName.append(lowerBpmRange);
                match++;
            } else if (upperBpmRange != null && upperBpmRange > 0.0) {

                // unlimited-max
                query.append(" (bpm > 0 AND bpm <= ").append(upperBpmRange).append(") ")
                        .append(op);
                searchName.append('\u2013').append(upperBpmRange);
                match++;
            }
            // Rating range
            Integer lowerRatingRange = searchSoundFile.ratingFrom;
            Integer upperRatingRange = searchSoundFile.ratingTo;
            if (lowerRatingRange != null && upperRatingRange != null && lowerRatingRange > 0 && upperRatingRange > 0) {
                // min-max
                query.append(" (rating >= ").append(lowerRatingRange).append(" AND rating <= ")
                        .append(upperRatingRange).append(") ").append(op);
                searchName.append(lowerRatingRange).append('\u2013').append(upperRatingRange);
                match++;
            } else if (lowerRatingRange != null && lowerRatingRange > 0) {

                // min-unlimited
                query.append(" rating >= ").append(lowerRatingRange).append(' ').append(op);
                searchName.append(lowerRatingRange);
                match++;
            } else if (upperRatingRange != null && upperRatingRange > 0) {

                // unlimited-max
                query.append(" (rating > 0 AND rating <= ").append(upperRatingRange).append(") ")
                        .append(op);
                searchName.append('\u2013').append(upperRatingRange);
                match++;
            }
            // Taktart
            MeterEnum meter;
            if ((meter = searchSoundFile.meter) != null) {
                query.append(" meter = ").append(meter.id).append(' ').append(op);
                searchName.append(meter.id);
                match++;
            }

            if (appendCondition(query, "src", searchSoundFile.fullPath, op)) {
                searchName.append(searchSoundFile.fullPath + " ");
                match++;
            }

            if (match > 0) {
                int last = query.lastIndexOf(op);
                query.delete(last, last + op.length());
            }
            query.append(")");
            if (!allowDuplicates) query.append("  ORDER BY SRC");

        }
        if (match <= 0) {
            // No query criteria were specified, no search.
            return null;
        }

        if (searchName.length() == 0) {
            searchName.append(SwingFactory_HC.getInstance().createMessageNew("filearchive/search/label"));
        }

        // Initialize
        Statement stmt = null;
        ResultSet srset = null;

        FastStringSearch_AC checkDoubleSearch = FastStringSearch_AC.createImpl(true);

        try {
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            // Execute query
            srset = executeQuery(stmt, query.toString());

            // Collect files (and check real-time abort requests)
            Map<Integer, Integer> mapColumnIDs = mapColumnIDs(srset);
            while (srset.next()) {
                String checkDouble = srset.getString(mapColumnIDs.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id));
                boolean add=true;
                if (!allowDuplicates){
                    add=!checkDoubleSearch.contains(checkDouble);
                }
                // Only the first row for each src is turned into a record when duplicates are
                // disallowed.
                if (add){
                	Track2 faf = readFileRecord(srset, null, mapColumnIDs);
                	searchResult.add(faf);
                    checkDoubleSearch.addData(checkDouble);
                }
                // Check if the search was aborted
                if (enabled) {
                    break;
                }
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Search-Query: " + query, e);
        } finally {
            if (srset != null) {
                // Close resultset
                try {
                    srset.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return searchResult;
    }

    /**
     * The plain form: a substring LIKE match, never negated.
     */
    private boolean appendCondition(StringBuffer query, String columnName, String columnValue, String op) {
        return appendCondition(query, columnName, columnValue, op, true, false);
    }

    /**
     * Appends "column LIKE '%value%'" followed by the joining word. exactMatch drops the % signs
     * and like=false gives NOT LIKE. ("title", "it's", " AND ") gives "title LIKE '%it''s%' AND ".
     * A null or empty value appends nothing and returns false.
     */
    private static boolean appendCondition(StringBuffer query, String columnName, String columnValue, String op, boolean like, boolean exactMatch) {
        if (columnValue == null || columnValue.length() <= 0) {
            return false;
        }
        query.append(columnName);
        if (like) {
            query.append(" LIKE '");
        } else {
            query.append(" NOT LIKE '");
        }
        if (!exactMatch && columnValue.length() > 0) {
            query.append("%");
        }
        query.append(columnValue.replaceAll("'", "''"));
        if (!exactMatch && columnValue.length() > 0) {
            query.append("%");
        }
        query.append("'");
        query.append(op);
        return true;
    }

    boolean insertGroup(TrackGroup parent, TrackGroup child, int groupsContainerID) {
        boolean succ = false;
        try {

            // Fetches the current connection and prepares the shared insert again. It is closed in
            // the finally block, which is why insertSystemGroups re-prepares it when closed.
            connection = database.getConnection();

            insertGroupStatement = this.connection.prepareStatement(insertFaGroupSql);
            insertGroupStatement.setString(1, child.getId());
            insertGroupStatement.setString(2, child.getDisplayName());
            insertGroupStatement.setString(3, parent.getId());
            // Parameter 4 takes the parent's system group id, or NULL when the parent is the
            // UNSORTED system group.
            if (!parent.getId().equals(SystemGroup.UNSORTED.id)) {
                insertGroupStatement.setString(4, parent.getSystemGroupId());
            } else {
                insertGroupStatement.setNull(4, Types.VARCHAR);
            }
            insertGroupStatement.setString(5, child.path);
            insertGroupStatement.setInt(6, child.group_pos);
            // The container number is stored with the row: saveTree passes 1, searchGroup passes
            // 0.
            insertGroupStatement.setInt(7, groupsContainerID);
            insertGroupStatement.setBytes(8, child.intelligent_group_byteArray);
            insertGroupStatement.setBoolean(9, child.hidden);

            if (executeUpdateWithLog(insertGroupStatement) != -1) {
                succ = true;
                // The child joins the parent in memory only after the row was written. The commit
                // follows either way, and an exception rolls back instead.
                parent.addGroup(child);
                logger.info("Add subgroup '" + child.getDisplayName() + "' to group '" + parent.getDisplayName() + "'");
            } else {
                succ = false;
                logger.warning("Couldn't insert group = " + child.getDisplayName() + " to db");
            }
            connection.commit();
        } catch (SQLException ex) {
            succ = false;
            logger.log(Level.WARNING, "Couldn't insert fileArchiveGroup", ex);
            try {
                connection.rollback();
            } catch (SQLException ex1) {
                logger.log(Level.WARNING, "", ex);
            }
        } finally {
            if (insertGroupStatement != null) {
                try {
                    insertGroupStatement.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return succ;
    }

    /**
     * Writes every field of the file, binding the id as parameter 1 and again as parameter 26. The
     * import time is rewritten with the value held by the file. Any result other than -1 counts as
     * success.
     */
    public final boolean updateFile(UMFileArchiveFile umSoundFile) {
        boolean succ = false;
        try {
            updateFileStmt.setString(1, umSoundFile.getId());
            updateFileStmt.setString(2, umSoundFile.getPath());
            updateFileStmt.setString(3, umSoundFile.getArtist());
            updateFileStmt.setString(4, umSoundFile.getTitle());
            updateFileStmt.setDouble(5, umSoundFile.getBPM());
            updateFileStmt.setString(6, umSoundFile.getAlbum());
            updateFileStmt.setString(7, umSoundFile.getVersion());
            updateFileStmt.setString(8, umSoundFile.getYear());
            updateFileStmt.setString(9, umSoundFile.getGenreName());
            updateFileStmt.setString(10, umSoundFile.getComments());
            updateFileStmt.setLong(11, umSoundFile.getLength());
            updateFileStmt.setInt(12, umSoundFile.getRating());
            updateFileStmt.setInt(13, umSoundFile.getHits());
            updateFileStmt.setDouble(14, umSoundFile.getReplayGain());
            updateFileStmt.setInt(15, umSoundFile.getTrackNo());
            updateFileStmt.setInt(16, umSoundFile.getBitrate());
            updateFileStmt.setInt(17, umSoundFile.getTracksTotal());
            updateFileStmt.setInt(18, umSoundFile.getMediaType());
            int meterID = 0;
            if (umSoundFile.getMeter() != null) {
                meterID = umSoundFile.getMeter().id;
            }
            updateFileStmt.setInt(19, meterID);
            updateFileStmt.setString(20, umSoundFile.getDanceStyle());
            updateFileStmt.setLong(21, umSoundFile.getLastPlayed());
            updateFileStmt.setString(22, umSoundFile.getComposer());
            updateFileStmt.setLong(23, umSoundFile.getImportTime());
            updateFileStmt.setString(24, umSoundFile.getKey());
            updateFileStmt.setString(25, umSoundFile.getActionTrigger());
            updateFileStmt.setString(26, umSoundFile.getId());
            if (executeUpdateWithLog(updateFileStmt) != -1) {
                succ = true;
            } else {
                logger.warning("Couldn't update file: " + umSoundFile.getPath());
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't update file: " + umSoundFile.getPath(), ex);
        }
        return succ;
    }

    /**
     * Führt executeUpdate() aus und loggt zu langsame SQL-Statements.
     */
    private int executeUpdateWithLog(PreparedStatement pstmt) throws SQLException {
        // The start time is taken only when thread diagnostics are on, and 0 is passed otherwise.
        // Errors go to handleSqlException and are then thrown again, so callers still see them.
        long startTime = ThreadDiagnostics.analysisEnabled ? System.currentTimeMillis() : 0;
        try {
            int result = pstmt.executeUpdate();
            ThreadDiagnostics.logSlowGuiCall(logger, "DB-UPDATE", startTime);
            return result;
        } catch (SQLException e) {
            handleSqlException(e);
            throw e;
        }
    }

    /**
     * Gemeinsame Exception-Behandlung für alle DB-Operationen.
     */
    private void handleSqlException(SQLException e) {
        // Error codes 3 and 80 (after Math.abs), SQL state 08003 and socket timeouts or socket
        // errors, found by cause or message, count as a lost connection. A client instance then
        // shows the reconnect dialog. Every other error is logged a second time.
        int errorCode = Math.abs(e.getErrorCode());
        logger.warning("Error-Code: " + errorCode);
        logger.log(Level.WARNING, "", e);
        if (errorCode == 3 || e.getSQLState().equals("08003")
                || (e.getCause() != null && e.getCause() instanceof SocketTimeoutException)
                || errorCode == 80
                || e.getMessage().contains("SocketTimeoutException")
                || (e.getCause() != null && e.getCause() instanceof SocketException)
                || e.getMessage().contains("SocketException")) {
            // TCP Connection broken; reconnect
            if (!SystemPreferences.getInstance().fa_isServerInstance()) {
                ConnectionRetryDialog.showDialog(Swing_HC.getTopFrame());
            }
        } else {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Führt executeQuery() aus und behandelt SQL-Fehler.
     */
    private ResultSet executeQueryWithLog(PreparedStatement pstmt) throws SQLException {
        // Same handling as the update wrapper, without timing.
        try {
            return pstmt.executeQuery();
        } catch (SQLException e) {
            handleSqlException(e);
            throw e;
        }
    }

    /**
     * Führt executeQuery() aus und behandelt SQL-Fehler.
     */
    private ResultSet executeQuery(Statement stmt, String sql) throws SQLException {
        try {
            return stmt.executeQuery(sql);
        } catch (SQLException e) {
            handleSqlException(e);
            throw e;
        }
    }

    /**
     * Führt execute() aus und behandelt SQL-Fehler.
     */
    private boolean executeWithLog(Statement stmt, String sql) throws SQLException {
        try {
            return stmt.execute(sql);
        } catch (SQLException e) {
            handleSqlException(e);
            throw e;
        }
    }

    /**
     * Writes the BPM for the file id. Any result other than -1, even zero rows, counts as success.
     */
    public final boolean updateBpm(UMFileArchiveFile faf) {
        try {
            updateBpmStmt.setDouble(1, faf.getBPM());
            updateBpmStmt.setString(2, faf.getId());
            if (executeUpdateWithLog(updateBpmStmt) != -1) {
                logger.fine("File-BPM in DB successfully updated. File: " + faf + " - BPM: " + faf.getBPM());
                return true;
            }
            logger.warning("Couldn't update BPM of file in DB " + faf + " - BPM: " + faf.getBPM());
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couln't update BPM of file in DB " + faf + " - BPM: " + faf.getBPM(), ex);
        }
        return false;
    }

    public final boolean updateLastPlayed(UMFileArchiveFile faf) {
        try {
            updateLastPlayedStmt.setDouble(1, faf.getLastPlayed());
            updateLastPlayedStmt.setString(2, faf.getId());
            if (executeUpdateWithLog(updateLastPlayedStmt) != -1) {
                logger.fine("File-LastPlayed successfully updated. File in DB: " + faf + " - LastPlayed: " + faf.getLastPlayed());
                return true;
            }
            logger.warning("Couln't update LastPlayed of file in DB " + faf + " - LastPlayed: " + faf.getLastPlayed());
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couln't update LastPlayed of file in DB " + faf + " - LastPlayed: " + faf.getLastPlayed(), ex);
        }
        return false;
    }

    /**
     * A closed archive reports success without writing. Otherwise hits and length are written
     * together for the file id.
     */
    public final boolean updateHits(UMFileArchiveFile faf) {
        if (this.closed) {
            return true;
        }

        try {
            updateHitsAndLengthStmt.clearParameters();

            updateHitsAndLengthStmt.setInt(1, faf.getHits());
            updateHitsAndLengthStmt.setLong(2, faf.getLength());
            updateHitsAndLengthStmt.setString(3, faf.getId());
            if (executeUpdateWithLog(updateHitsAndLengthStmt) != -1) {
                logger.info("File hits and length in DB successfully updated. File: " + faf + " - Hits: " + faf.getHits() + " Length: " + faf.getLength());
                return true;
            }
            logger.warning("Couln't update file in DB hits of file " + faf + " - Hits: " + faf.getHits() + " Length: " + faf.getLength());
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couln't update file in DB hits of file " + faf + " - Hits: " + faf.getHits() + " Length: " + faf.getLength(), ex);
        }
        return false;
    }

    /**
     * Writes the replay gain for the file id; any result other than -1 counts as success.
     */
    public final boolean updateReplayGain(UMFileArchiveFile faf) {
        try {
            updateReplayGainStmt.setDouble(1, faf.getReplayGain());
            updateReplayGainStmt.setString(2, faf.getId());
            if (executeUpdateWithLog(updateReplayGainStmt) != -1) {
                logger.fine("File-ReplayGain successfully updated. File: " + faf + " - ReplayGain: " + faf.getReplayGain());
                return true;
            }
            logger.warning("Couln't update replaygain of file " + faf + " - replaygain: " + faf.getReplayGain());
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couln't update replaygain of file " + faf + " - replaygain: " + faf.getReplayGain(), ex);
        }
        return false;
    }

    /**
     * A null group counts as success. A null parent id is stored as an empty string, and the id is
     * bound first and again last for the WHERE clause.
     */
    public final boolean updateGroup(TrackGroup group) {
        if (group == null) {
            return true;
        }
        boolean succ = false;
        try {
            updateGroupStmt.setString(1, group.getId());
            updateGroupStmt.setString(2, group.getDisplayName());
            if (group.getParentId() != null) {
                updateGroupStmt.setString(3, group.getParentId());
            } else {
                updateGroupStmt.setString(3, "");
            }
            updateGroupStmt.setString(4, group.getSystemGroupId());
            updateGroupStmt.setString(5, group.path);
            updateGroupStmt.setInt(6, group.group_pos);
            updateGroupStmt.setBytes(7, group.intelligent_group_byteArray);
            updateGroupStmt.setBoolean(8, group.hidden);
            updateGroupStmt.setString(9, group.getId());

            if (executeUpdateWithLog(updateGroupStmt) != -1) {
                succ = true;
                logger.info("Group " + group.getDisplayName() + " updated to db.");
            } else {
                logger.warning("Couldn't update group = " + group.getDisplayName() + " in db");
                succ = false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return succ;
    }

    /**
     * A null session counts as success. Id, name, date and system group id are written, and the id
     * is bound again for the WHERE clause.
     */
    public final boolean updatePlayHistorySession(PlayHistorySession ph) {
        if (ph == null) {
            return true;
        }
        boolean succ = false;
        try {
            updatePhSessionStatement.setString(1, ph.getId());
            updatePhSessionStatement.setString(2, ph.getDisplayName());
            updatePhSessionStatement.setTimestamp(3, ph.date);
            updatePhSessionStatement.setString(4, ph.getSystemGroupId());
            updatePhSessionStatement.setString(5, ph.getId());

            if (executeUpdateWithLog(updatePhSessionStatement) != -1) {
                succ = true;
                logger.info("PH-Session " + ph.getDisplayName() + " updated to db.");
            } else {
                logger.warning("Couldn't update PH-Session = " + ph.getDisplayName() + " in db");
                succ = false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return succ;
    }

    /**
     * Runs REMOVE_FILES_WITHOUT_GROUP and returns the number of rows deleted, or -1 when it fails.
     */
    public final int removeOrphanFiles() {
        int nrFiles = -1;
        try {
            Statement statement = connection.createStatement();
            nrFiles = statement.executeUpdate(removeFilesWithoutGroupSql);
            if (nrFiles < 0) {
                logger.warning("Failed removing files without group from DB");
            } else {
                logger.info("Removed " + nrFiles + " files without group.");
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Failed removing files without group from DB", ex);
        }
        return nrFiles;
    }

    public final int countGroups(boolean includingSystemGroups) {
        int groupCount = 0;
        Statement stmt = null;
        ResultSet rs = null;
        String incSysGroups = " ";
        // Without system groups, the ids from SystemGroup.getIdList are excluded with NOT IN.
        if (!includingSystemGroups) {
            incSysGroups = String.format("WHERE id NOT IN (%s)", SystemGroup.getIdList());
        }
        String sql = String.format("SELECT COUNT(id) FROM FA_GROUP %s", incSysGroups);
        try {
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = executeQuery(stmt, sql);
            if (rs.next()) {
                groupCount = rs.getInt(1);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't read count of fa_groups", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return groupCount;
    }

    /**
     * Returns 0 when there is no connection or the count fails.
     */
    public final int countAllFiles() {
        if (connection == null) {
            return 0;
        }
        int count = 0;
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "SELECT COUNT(id) FROM FA_FILE";
        try {
            stmt = connection.createStatement();
            rs = executeQuery(stmt, sql);
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't read nr of files", e);
        } finally {

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }

        return count;
    }

    /**
     * Counts the distinct non-empty genres of all files.
     */
    public final int countGenres() {
        // Walks the grouped rows and keeps the row number of the last one, which is the number of
        // distinct genres. Rock and Pop give two rows and return 2. NULL genres drop out too,
        // because NOT genre='' is not true for NULL.
        int count = 0;
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "SELECT (genre), COUNT(genre) FROM FA_FILE WHERE NOT genre='' GROUP BY genre";
        try {
            stmt = connection.createStatement();
            rs = executeQuery(stmt, sql);
            int result = 0;
            mapColumnIDs(rs);
            // skip to last record
            while (rs.next()) {
                if (rs.isLast()) {
                    result = rs.getRow();
                }
            }

            count = result;
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't get nr of genres", e);

        } finally {

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return count;
    }

    /**
     * Speichert alle TrackGroups eines Baumes zurück in die DB
     */
    public final boolean saveTree(DefaultMutableTreeNode rootNode) {
        // Deletes all groups of container 1 and writes the tree again. It always returns true,
        // whatever the single inserts report.
        ProfilerX prof = new ProfilerX(true);
        prof.start("Saving playlist tree to DB..");
        // remove all existing groups
        removeAllGroups(1);
        saveTreeNodes(rootNode);
        prof.stop("finished");
        return true;
    }

    /**
     * Depth-first: each node's group is inserted under its parent node's group before its own
     * children, so a parent row always exists first. The root node's own group is not written.
     */
    private void saveTreeNodes(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode aNode;
        TrackGroup aGroup;
        TrackGroup parentGroup;
        for (int i = 0; i < node.getChildCount(); i++) {
            aNode = (DefaultMutableTreeNode) node.getChildAt(i);
            aGroup = (TrackGroup) aNode.getUserObject();
            parentGroup = (TrackGroup) ((DefaultMutableTreeNode) aNode.getParent()).getUserObject();
            FileArchiveDBHSQL.getInstance().insertGroup(parentGroup, aGroup, 1);

            // recursiv call for this node to add all children to db
            saveTreeNodes(aNode);
        }
    }

    /**
     * True only for ids with the system id and a dot in front, as searchGroup builds them; the
     * system group itself does not match.
     */
    public static boolean isSubGroupOf(TrackGroup subGroup, String systemGroupID) {
        String prefix = systemGroupID + ".";
        return subGroup.getId().startsWith(prefix);
    }

    /**
     * Returns the files of the given groups, ordered by position.
     *
     * @param subGroupIDs All IDs of the owner groups of the files to be listed
     */
    public final List<UMFileArchiveFile> listFilesInGroups(String subGroupIDs) {
        // Lists the files of the given quoted id list, ordered by link position ascending, without
        // paging.
        return getFilesInGroups(-1, -1, subGroupIDs, Collections.singletonList("pos"), Collections.singletonList("ASC"));
    }

    /**
     * gibt die anzahl der files in den groupIDs zurück
     *
     * @param groupIDs for example (0, 10, 52, 42, 11)
     */
    public final int countFilesInGroups(String groupIDs) {
        // A null id list returns 0, and a failed count also returns 0.
        if (groupIDs == null) {
            return 0;
        }
        int fileCount = 0;
        String sql = GroupIdSql.buildCountQuery(groupIDs);
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = executeQuery(stmt, sql);
            if (rs.next()) {
                fileCount = rs.getInt(1);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return fileCount;
    }

    /**
     * With the read-buffer switch on, a list backed by getFilesInGroups and countFilesInGroups is
     * returned. Without it, paging happens only when neither start nor count is -1.
     */
    public final List<UMFileArchiveFile> listFiles2(final String groupIDs, int start, int count) {
        if (ConfigProperties.getBoolean("test.fa.use_read_buffer", false)) {
            final int from = start;
            final int to = count;
            // reads the files lazily in pages from the database
            FABufferDataReader_IF dataReader = new FABufferDataReader_IF() {
                private FileArchiveDBHSQL archive;

                {
                    archive = FileArchiveDBHSQL.this;
                }

                @Override
                public final List<UMFileArchiveFile> getFiles(int startIndex, int endIndex) {
                    return archive.getFilesInGroups(startIndex, endIndex, groupIDs, null, null);
                }

                @Override
                public final int getCount() {
                    return (from == -1 || to == -1) ? archive.countFilesInGroups(groupIDs) : (to - from);
                }
            };
            return new ArrayListDBBacked(dataReader, groupIDs, false, null, null, -1, -1);
        }

        List<UMFileArchiveFile> files = new ArrayList();
        if (groupIDs == null) return files;
        String sql = null;
        boolean limitedQuery = start != -1 && count != -1;
        if (limitedQuery) sql = GroupIdSql.buildLimitedQuery(groupIDs);
        else sql = GroupIdSql.buildSelectQuery(groupIDs);
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        try {
            queryStatement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            if (limitedQuery) {
                queryStatement.setInt(1, start);
                queryStatement.setInt(2, count);
            }
            rs = executeQueryWithLog(queryStatement);

            if(limitedQuery) {
                Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
                while (rs.next()) {
                    // An interrupt on the current thread empties the list, so an interrupted read
                    // returns nothing rather than part of the rows.
                    if (Thread.currentThread().isInterrupted()) {
                        files.clear();
                        break;
                    }
                    UMFileArchiveFile faf = readFile(rs, null, columnIDMap);
                    files.add(faf);
                }
                return files;
            }

            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
                if (Thread.currentThread().isInterrupted()) {
                    files.clear();
                    break;
                }
                UMFileArchiveFile faf = readFile(rs, null, columnIDMap);
                files.add(faf);
            }
        }
        catch (SQLException e) {
            logger.log(Level.WARNING, "",e);
        }
        finally {
            if(rs!=null){
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (queryStatement != null) {
                try {
                    queryStatement.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "",e);
                }
            }
        }
        return files;
    }

    /**
     * Returns the group's own quoted id followed by its descendants from the last buildTree, such
     * as "'g','a','b'", or null for a null group.
     */
    public final String getGroupAndSubgroupIDs(TrackGroup group) {
        if (group == null) return null;
        String groupIDs = "'" + group.getId() + "'";
        String subgroupIDs = getSubGroupIDs(group);
        if ((subgroupIDs != null) && subgroupIDs.length() > 0)
            groupIDs += "," + subgroupIDs;
        return groupIDs;
    }

    public final TrackGroup getYoutubeGroup() {
        return getGroupById(SystemGroup.YOUTUBE.id);
    }

    /**
     * Returns files whose import time is at or after the last import time stored in the
     * preferences; an empty list when closed.
     */
    public final List<UMFileArchiveFile> getRecentlyImportedFiles() {

        ResultSet rs = null;

        List<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();

        PreparedStatement pstmt = null;
        try {
            if (isClosed()) {
                return files;
            }

            pstmt = connection.prepareStatement("SELECT * FROM FA_FILE WHERE importtime>=?");
            pstmt.setLong(1, SystemPreferences.getInstance().fa_getLastImportDateTime());
            rs = executeQueryWithLog(pstmt);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
                files.add(readFileRecord(rs, null, columnIDMap));
            }

        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return files;
    }

    /**
     * MIN(pos) yields one row even for an empty group, and getLong turns its NULL into 0, so an
     * empty group returns 0. Null comes back only when closed or on error.
     */
    public final Long getMinGroupPos(TrackGroup group) {
        ResultSet rs = null;
        Long pos = null;
        PreparedStatement queryStatement = null;
        try {
            if (isClosed()) {
                return null;
            }
            String sql = "select MIN(pos) from FA_FILE_GROUP WHERE FA_GROUP_ID=?;";
            queryStatement = connection.prepareStatement(sql);
            queryStatement.setString(1, group.getId());
            rs = executeQueryWithLog(queryStatement);
            if (rs.next()) {
                pos = rs.getLong(1);
            }
            return pos;

        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return pos;
    }

    /**
     * Paging is appended as "LIMIT count OFFSET start", so start 100 and count 50 read rows 101 to
     * 150. An interrupt appends a null element and stops, so an interrupted list ends with null.
     */
    public final List<UMFileArchiveFile> getFilesInGroups(int start, int count, String whereIn, List<String> columnList, List<String> orderByList) {

        List<UMFileArchiveFile> fileList = new ArrayList<UMFileArchiveFile>();

        boolean limitedQuery = start != -1 && count != -1;

        String selectSql=GroupIdSql.buildSelectQuery(whereIn);
        String orderBySql=buildOrderByClause(columnList, orderByList);
        String sql=selectSql+orderBySql;

        if(start !=-1 && count !=-1) {
            sql += "  LIMIT " + count  +  " OFFSET " + start  + " ";
            if(count<=0){System.out.println("count = " + count);}
        }

        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        try {
            queryStatement = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
            rs = executeQueryWithLog(queryStatement);
            if(limitedQuery) {
                Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
                while (rs.next()) {
                    if (Thread.currentThread().isInterrupted()) {
                        fileList.add(null);
                        break;
                    }
                    UMFileArchiveFile faf = readFile(rs, null, columnIDMap);
                    fileList.add(faf);
                }
                return fileList;
            }

            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
                if (Thread.currentThread().isInterrupted()) {
                    fileList.add(null);
                    break;
                }
                UMFileArchiveFile faf = readFile(rs, null, columnIDMap);
                fileList.add(faf);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (queryStatement != null) {
                try {
                    queryStatement.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return fileList;
    }

    /**
     * Pairs each column with the direction at the same index, using ASC when the direction is null
     * and skipping null columns. (["pos","title"], ["ASC", null]) gives " ORDER BY  pos ASC ,
     * title ASC ". The direction list must be at least as long as the columns used.
     */
    private static String buildOrderByClause(List<String> columnsList, List<String> orderByList) {

        StringBuilder stringBuilder =new StringBuilder();
            int counter=0;
            if(columnsList!=null) {
                for (String orderByCol : columnsList)
                {
                    if(orderByCol!=null) {
                        if (counter == 0) {
                            stringBuilder.append( " ORDER BY ");
                        }

                        String orderBy = orderByList.get(counter);
                        if (orderBy == null) {
                            orderBy = "ASC";
                        }

                        stringBuilder.append( " " + orderByCol + " " + orderBy + " " );
                        counter++;

                        if(columnsList.size()!=counter) {stringBuilder.append( ", ");}
                    }
                }
            }
            return stringBuilder.toString();
        }

    /**
     * Returns null, not an empty list, when closed. Paging uses HSQLDB's "LIMIT offset count"
     * right after SELECT, and the order clause is added only when columns are given.
     */
    public final List<UMFileArchiveFile> listFilesOrdered(int start, int count, boolean onlysrc, List<String> columnList, List<String> orderByList) {

        ResultSet rs = null;
        List<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();
        Statement stmt = null;
        if (isClosed()) {
            return null;
        }
        String sql = null;
        if (onlysrc) {
            sql = "SELECT %s src FROM FA_FILE ";
        } else {
            sql = "SELECT %s * FROM FA_FILE ";
        }
        if(columnList==null) {
            if (start >= 0 && count >= 0) {
                sql = String.format(sql, String.format("LIMIT %d %d", start, count), "");
            } else {
                sql = String.format(sql,"","");
            }
        }
        else {
            if (start >= 0 && count >= 0) {
                sql = String.format(sql, String.format("LIMIT %d %d", start, count));
            } else {
                sql = String.format(sql,"");
            }

            sql +=   buildOrderByClause( columnList,  orderByList);
        }

        try {
            stmt = connection.createStatement();
            rs = executeQuery(stmt, sql);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
            while (rs.next()) {
                if (onlysrc) {
                    files.add(new UMFileArchiveFile(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id))));
                } else {
                    files.add(readFileRecord(rs, null, columnIDMap));
                }
            }

        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return files;
    }
    /**
     * Counts src values in FA_FILE; returns 0 when closed or on error.
     */
    public final int countFiles(int start, int count) {
        ResultSet rs = null;

        Statement stmt = null;
        if (isClosed()) {
            return 0;
        }
        String sql = "SELECT %s COUNT(src) FROM FA_FILE %s";
        if (start >= 0 && count >= 0) {
            sql = String.format(sql, String.format("LIMIT %d %d", start, count),"");
        } else {
            sql = String.format(sql,"","");
        }
        int filesCount = 0;
        try {
            stmt = connection.createStatement();
            rs = executeQuery(stmt, sql);
            mapColumnIDs(rs);

            if (rs.next()) {
                filesCount = rs.getInt(1);
            }

        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return filesCount;
    }

    /**
     * Each trigger part runs through executeSqlScript, and every part that did not throw is logged
     * as created. A -1 result still makes the combined result false.
     */
    private boolean createTriggers(){


        String[] triggers = createTriggersForFaFileSql.split(";");
        boolean allCreated=true;
        for (String statement : triggers) {
            try {
                allCreated &= executeSqlScript(statement);
                logger.info("Trigger for table FA_FILE created.");
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "Trigger for table FA_FILE couldn't be created!", ex);
                allCreated = false;
            }
        }
        return allCreated;
    }

}

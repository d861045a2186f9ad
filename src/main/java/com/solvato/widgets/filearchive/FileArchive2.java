/*
 * Keeps a music file archive in a SQL database: a tree of groups, files linked to groups through a
 * join table, cue points per file, and a system table holding the schema version. One instance is
 * created lazily; its constructor loads SQL text from an XML properties resource, opens the shared
 * connection, creates the tables when a probe query fails, upgrades the schema when the stored
 * version differs, and then prepares the reusable statements. Public methods add, link, unlink,
 * update and delete files and groups, build a Swing tree from group rows, store search hits in a
 * new subgroup of the search group, and shut the database down. The connection and prepared
 * statements are fields shared by every method, so prepareStatements must have run before most
 * public calls succeed.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.model.io.BugReportStream;
import com.solvato.main.model.io.DatabaseConnection;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.swingcomponents.OptionPane;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Only getInstance, executeSql and dropTable are synchronized, so callers on different threads
 * share the same prepared statements and their bound parameters.
 */
public final class FileArchive2 {

    private Logger logger = Logger.getLogger(getClass().getName());
    private DatabaseConnection connectionProvider;
    /**
     * Stays null until the first getInstance call builds it.
     */
    private static FileArchive2 instance;
    /**
     * Reassigned from the provider in readDbVersion, insertDefaultGroups, addSubgroup and
     * shutdown; each prepared statement is bound to whichever connection was current when it was
     * prepared.
     */
    private Connection connection;
    /**
     * Prepared in prepareStatements, but insertDefaultGroups and addSubgroup overwrite it with
     * statements of their own and close those, so addSubgroup prepares it again on each call.
     */
    private PreparedStatement insertGroupStatement;
    private PreparedStatement deleteGroupStatement;
    private PreparedStatement updateGroupStatement;
    private PreparedStatement selectChildGroupsStatement;
    private PreparedStatement insertFileStatement;
    private PreparedStatement removeFileFromGroupStatement;
    private PreparedStatement clearGroupStatement;
    private PreparedStatement updateFileStatement;
    private PreparedStatement selectFilesByGroupStatement;
    private PreparedStatement selectFileBySrcStatement;
    private PreparedStatement selectGroupByIdStatement;
    private PreparedStatement deleteCuePointsTableStatement;
    private PreparedStatement deleteFilesTableStatement;
    private PreparedStatement deleteGroupsTableStatement;
    private String createGroupTableSql;
    private String createFileTableSql;
    private String createCuePointTableSql;
    /**
     * SQL text keyed by name, loaded once from the XML resource; it is also read at run time for
     * UPGRADE_<version> scripts and for the playlist delete statement.
     */
    private Properties sqlProperties;
    private PreparedStatement deleteCuePointsByFileStatement;
    /**
     * Left null by prepareStatements and prepared lazily on the first deleteFileFromPlaylists
     * call.
     */
    private PreparedStatement deleteFileFromPlaylistsStatement;
    private String createSystemTableSql;
    private String createFileGroupTableSql;
    private String createFileViewSql;
    private String dropCuePointTableSql;
    private String dropFileViewSql;
    private String dropGroupTableSql;
    private String insertSystemSql;
    private String dropFileGroupTableSql;
    private String dropFileTableSql;
    private PreparedStatement insertFileGroupStatement;
    private String insertGroupSql;
    private PreparedStatement updateFileHitsStatement;
    private PreparedStatement deleteFileStatement;
    private String dropPlaylistTableSql;
    private String dropSystemTableSql;
    /**
     * In-memory root of the group tree with guid "root"; database rows whose parent_id equals this
     * guid become its children, and the default Unsorted and Search rows are written under it.
     */
    private ArchiveFolder rootGroup;
    private PreparedStatement deleteFileGroupsTableStatement;
    private PreparedStatement deleteFilesFromGroupStatement;
    private PreparedStatement checkConsistencyStatement;
    private PreparedStatement resetHitsStatement;
    private PreparedStatement deleteFileFromAllGroupsStatement;

    /**
     * The order matters: the SQL strings must be loaded before openDatabase, because table
     * creation, upgrade and statement preparation all read them, and rootGroup must exist because
     * insertDefaultGroups uses its guid as the parent id.
     */
    private FileArchive2() {
        connectionProvider = DatabaseConnection.getInstance();
        rootGroup = new ArchiveFolder("root");
        rootGroup.setGuid("root");
        rootGroup.setCriteria(null);
        loadSqlProperties();
        openDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; that first call does
     * all the database setup and can end the process through checkDbVersion if an upgrade fails.
     */
    public static synchronized FileArchive2 getInstance() {
        if (instance == null) {
            instance = new FileArchive2();
        }
        return instance;
    }

    /**
     * Gets the system search group. If the root group has no group with the
     * id "1", a new search group is created.
     *
     * @return the system search group.
     */
    public final ArchiveFolder getSearchGroup() {
        // Scans only the direct children of the root for guid "1" and stops at the first match; a
        // new folder built here is not written to the database, since the Search row itself comes
        // from insertDefaultGroups.
        ArchiveFolder group = null;
        Iterator<ArchiveFolder> groupIter = rootGroup.iterator();
        while (groupIter.hasNext()) {
            ArchiveFolder nextGroup = groupIter.next();
            if (nextGroup.getGuid().equals("1")) {
                group = nextGroup;
                break;
            }
        }
        if (group == null) {
            group = new ArchiveFolder(rootGroup, "Search");
            group.setGuid("1");
        }
        return group;
    }

    /**
     * Creates the system group for unsorted files.
     *
     * @return the unsorted group
     */
    public final ArchiveFolder getUnsortedGroup() {
        // Builds a new folder on each call rather than looking for an existing child; guid "0"
        // matches the Unsorted row that insertDefaultGroups writes.
        ArchiveFolder group = new ArchiveFolder(rootGroup, "Unsorted");
        group.setGuid("0");
        return group;
    }

    /**
     * Gets the root group of the filearchive.
     *
     * @return the root group
     */
    public final ArchiveFolder getRootGroup() {
        return rootGroup;
    }

    /**
     * Each cue point row is keyed by the pair of cue id and file guid; an SQLException is logged
     * and turned into false instead of being thrown.
     */
    private boolean insertCuePoint(TrackEntry trackEntry, int id,
            long cuePoint) {
        boolean result = false;
        try {
            PreparedStatement pstmt = connection.prepareStatement(
                    "INSERT INTO fa_cue_point (id,cuetime,fa_file_id) "
                    + "VALUES (?,?,?)");

            pstmt.setInt(1, id);
            pstmt.setLong(2, cuePoint);
            pstmt.setString(3, trackEntry.getGuid());
            // JDBC update counts are zero or more, so this test treats any completed statement as
            // success, even one that touched no rows.
            if (pstmt.executeUpdate() != -1) {
                result = true;
                logger.info("Cue Point " + id + "/" + cuePoint
                        + " added to DB for file " + trackEntry.getFile());
            } else {
                result = false;
                logger.warning("Couldn't add cue point " + id + "/" + cuePoint
                        + " for file " + trackEntry);
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't add cue point " + id + "/"
                    + cuePoint + " for file " + trackEntry, ex);
        }

        return result;
    }

    /**
     * Appends one condition of the form column LIKE '%value%' followed by the operator, doubling
     * single quotes so the value stays a single string literal. With column artist, value O'Neil
     * and operator " AND " it appends: artist LIKE '%O''Neil%' AND . For null or empty input it
     * appends nothing and returns false, so the caller counts only the criteria in use and later
     * strips the trailing operator.
     */
    private static boolean appendLikeCondition(StringBuffer q, String column,
            String value, String operator) {
        if (value != null && !value.equals("")) {
            q.append(column);
            q.append(" LIKE '");
            q.append("%");
            q.append(value.replace("'", "''"));
            q.append("%");
            q.append("'");
            q.append(operator);
            return true;
        }
        return false;
    }

    /**
     * The stored version is compared with "2.0.4" by exact string equality, so any other value
     * runs the UPGRADE_<stored version> script. If that script is missing or fails, an error
     * dialog is shown, pending bug reports are flushed when System.err is a BugReportStream, and
     * the JVM exits with status 0.
     */
    private void checkDbVersion() {
        final String dbVersion = readDbVersion();
        final String currentVersion = "2.0.4";
        // For a stored version of 2.0.2 the upgrade step looks up the property key UPGRADE_2.0.2.
        if (!dbVersion.equals(currentVersion)) {
            logger.info("Old FileArchive verson " + dbVersion
                    + ". Upgrade FileArchive to " + currentVersion);

            if (!upgradeFromVersion(dbVersion)) {
                OptionPane.showMessageDialog(StartSolvato.getInstance().getFrame(),
                        "Your FileArchive conists of an old structure and has to be updated. "
                        + "Unfortunatly SolvaTo couldn't upgrade your FileArchive because of an error.",
                        "Upgrade Error",
                        0);
                if (System.err instanceof BugReportStream) {
                    ((BugReportStream) System.err).reportErrors();
                }
                System.exit(0);
            }
        }
    }

    /**
     * Walks depth first: each ArchiveFolder child becomes a tree node holding that folder, its
     * subgroups are loaded from the database into it, and the recursion descends into them;
     * entries that are not folders are skipped. The parameter shadows the rootGroup field, and
     * loadSubgroups appends to a folder's existing items rather than replacing them.
     */
    private DefaultMutableTreeNode buildTree(
            DefaultMutableTreeNode rootNode, ArchiveFolder rootGroup) {
        ListIterator<SearchSource> it = rootGroup.listIterator();
        for (SearchSource nextEntry; it.hasNext();) {
            nextEntry = it.next();
            if (nextEntry instanceof ArchiveFolder) {
                final DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
                newNode.setUserObject(nextEntry);
                rootNode.add(newNode);
                buildTree(newNode, loadSubgroups((ArchiveFolder) nextEntry));
            }
        }
        return rootNode;
    }

    /**
     * Reads only the first row of FA_SYSTEM; if the table is empty, or the query throws because
     * the table does not exist, the default version is returned and the swallowed exception leaves
     * no log entry.
     */
    private String readDbVersion() {
        // Makes a database that has no system table go through the upgrade script for 2.0.0.
        String version = "2.0.0"; // version before table FA_SYSTEM was added
        final String query = "SELECT fa_version FROM FA_SYSTEM";

        connection = connectionProvider.getConnection();
        try {
            Statement stmt;
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            if (rs.next()) {
                version = rs.getString("fa_version");
            }
            stmt.close();
        } catch (SQLException ex) {
        }
        return version;
    }

    /**
     * Writes "2.0.4" through INSERT_FA_SYSTEM with one parameter; unlike most methods here,
     * success needs an update count above zero. It is called only from createTables, which ignores
     * its result.
     */
    private boolean storeDbVersion() {
        boolean result;

        try {
            String version = "2.0.4";
            PreparedStatement pstmt = connection.prepareStatement(
                    insertSystemSql);
            pstmt.setString(1, version);
            int i = pstmt.executeUpdate();
            if (i > 0) {
                result = true;
            } else {
                result = false;
                logger.warning("Couldn't store fa-version 2.0.4 in table FA_SYSTEM");
            }
            pstmt.close();
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "", ex);
        }

        return result;
    }

    /**
     * Changes the cuetime of the row matching both the cue id and the file guid; an update that
     * matches no row still returns true.
     */
    private boolean updateCuePoint(TrackEntry trackEntry, int id, long cuePoint) {
        boolean result = false;
        try {
            PreparedStatement pstmt = connection.prepareStatement(
                    "UPDATE fa_cue_point SET cuetime=? WHERE  id=? AND fa_file_id=?");

            pstmt.setLong(1, cuePoint);
            pstmt.setInt(2, id);
            pstmt.setString(3, trackEntry.getGuid());
            if (pstmt.executeUpdate() != -1) {
                result = true;
                logger.info("Cue Point " + id + "/" + cuePoint
                        + " modified for file " + trackEntry.getFile());
            } else {
                result = false;
                logger.warning("Couldn't modify cue point " + id + "/" + cuePoint
                        + " for file " + trackEntry);
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't modify cue point " + id + "/"
                    + cuePoint + " for file " + trackEntry, ex);
        }

        return result;
    }

    /**
     * Runs the script stored under UPGRADE_<dbVersion> as a series of statements on one Statement,
     * and returns false when no such script exists. The result reflects the last statement run, so
     * an earlier -1 count followed by a success still yields true, while an SQLException ends the
     * loop with false and leaves the statements already run in place.
     */
    private boolean upgradeFromVersion(String dbVersion) {
        boolean result = false;

        String sql = sqlProperties.getProperty("UPGRADE_" + dbVersion);
        if (sql == null) {
            return false;
        }
        // String.split drops trailing empty strings, so "a;b;" yields the two pieces a and b; a
        // semicolon inside a string literal in the script would also split it.
        String[] upgradeSql = sql.split(";");


        Statement statement = null;
        try {
            statement = connection.createStatement();
            for (String upgrade : upgradeSql) {
                // Empty pieces come from consecutive semicolons; they are skipped so that no empty
                // statement is sent.
                if (!upgrade.equals("")) { // empty rows
                    String trimmedSql = upgrade.trim();
                    if (statement.executeUpdate(trimmedSql) != -1) {
                        result = true;
                    } else {
                        logger.warning("db error : " + trimmedSql);
                        result = false;
                    }
                }
            }
            statement.close();
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "", ex);
        } finally {
            try {
                statement.close();
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }

        return result;
    }

    /**
     * Saves a cue point the filearchive. If there exists already a cuepoint
     * with the passed cuepoint-id the cue point won't be added to the
     * filearchive but the existing cuepoint will be updated.
     *
     * @param trackEntry the track entry to bind the cuepoint with.
     * @param id the id of the cuepoint.
     * @param cuePoint the value of the cue point.
     * @return true if the cuepoint has been added or modified, else false.
     */
    public final boolean saveCuePoint(TrackEntry trackEntry, int id,
            long cuePoint) {
        // Decides between update and insert by probing for a row with the same cue id and file
        // guid; the probe statement is prepared on each call.
        boolean result = false;
        try {
            PreparedStatement pstmt = connection.prepareStatement(
                    "SELECT id FROM fa_cue_point WHERE  id=? AND fa_file_id=?");
            pstmt.setInt(1, id);
            pstmt.setString(2, trackEntry.getGuid());
            ResultSet rs = pstmt.executeQuery();

            // Any first row means the pair exists, so the cue time is changed in place instead of
            // adding a second row.
            if (rs.next()) {
                result = updateCuePoint(trackEntry, id, cuePoint);
            } else {
                result = insertCuePoint(trackEntry, id, cuePoint);
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't add cue point for file "
                    + trackEntry, ex);
        }

        return result;
    }

    /**
     * Writes the Unsorted row with id "0" and the Search row with id "1", both under the root
     * guid, then commits explicitly. The result reflects only the Search insert; a failed Unsorted
     * insert is just logged.
     */
    private boolean insertDefaultGroups() {
        boolean result = false;
        try {
            connection = connectionProvider.getConnection();

            insertGroupStatement = connection.prepareStatement(
                    "INSERT INTO fa_group VALUES(?,?,?)");

            // unsorted group
            insertGroupStatement.setString(1, "0");
            insertGroupStatement.setString(2, "Unsorted");
            insertGroupStatement.setString(3, rootGroup.getGuid());
            if (insertGroupStatement.executeUpdate() != -1) {
                logger.info("Add group 'Unsorted' to root");
            } else {
                logger.warning("Couldn't add group 'Unsorted' to root");
            }

            // search group
            insertGroupStatement = connection.prepareStatement(
                    "INSERT INTO fa_group VALUES(?,?,?)");
            insertGroupStatement.setString(1, "1");
            insertGroupStatement.setString(2, "Search");
            insertGroupStatement.setString(3, rootGroup.getGuid());
            if (insertGroupStatement.executeUpdate() != -1) {
                result = true;
                logger.info("Add group 'Search' to root");
            } else {
                result = false;
                logger.warning("Couldn't add group 'Search' to root");
            }

            connection.commit();
            insertGroupStatement.close();
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING,
                    "Couldn't add group 'Unsorted' or 'Search' to root", ex);
        }
        return result;
    }

    /**
     * Returns true without changes if the file is already linked to the group. Otherwise it
     * inserts the file row with thirteen values in the column order of INSERT_FA_FILE and then
     * writes the link row. An insert that throws, for instance because the file row already exists
     * from another group, is logged, and the link step still runs and alone decides the result.
     */
    public final boolean addFile(ArchiveFolder group, TrackEntry trackEntry) {
        boolean result = false;
        if (isFileInGroup(trackEntry, group)) {
            return true;
        }

        try {
            insertFileStatement.setString(1, trackEntry.getGuid());
            insertFileStatement.setString(2, trackEntry.getPath());
            insertFileStatement.setString(3, trackEntry.getArtist());
            insertFileStatement.setString(4, trackEntry.getTitle());
            insertFileStatement.setDouble(5, trackEntry.getBpm());
            insertFileStatement.setString(6, trackEntry.getAlbum());
            insertFileStatement.setString(7, trackEntry.getGenre());
            insertFileStatement.setString(8, trackEntry.getYear());
            insertFileStatement.setString(9, trackEntry.getCategory());
            insertFileStatement.setString(10, trackEntry.getComment());
            insertFileStatement.setLong(11, trackEntry.getLength());
            insertFileStatement.setInt(12, trackEntry.getTrackNumber());
            insertFileStatement.setInt(13, trackEntry.getPlayCount());
            if (insertFileStatement.executeUpdate() != -1) {
                result = true;
                logger.finer("file " + trackEntry.getFile() + " inserted in DB.");
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't insert file " + trackEntry, ex);
        }

        try {
            insertFileGroupStatement.setString(1, trackEntry.getGuid());
            insertFileGroupStatement.setString(2, group.getGuid());
            if (insertFileGroupStatement.executeUpdate() != -1) {
                result = true;
                logger.finer("File " + trackEntry + " inserted to table FA_FILE_GROUP");
            } else {
                result = false;
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't add file " + trackEntry
                    + " to table FA_FILE_GROUP", ex);
        }

        return result;
    }

    /**
     * Writes only the link row for a file whose row already exists, as search does for each hit;
     * it needs exactly one inserted row to report success.
     */
    public final boolean linkFileToGroup(ArchiveFolder group, TrackEntry trackEntry) {
        boolean result = false;
        if (isFileInGroup(trackEntry, group)) {
            return true;
        }

        try {
            insertFileGroupStatement.setString(1, trackEntry.getGuid());
            insertFileGroupStatement.setString(2, group.getGuid());
            if (insertFileGroupStatement.executeUpdate() == 1) {
                result = true;
                logger.finer("File " + trackEntry + " inserted to table FA_FILE_GROUP");
            } else {
                result = false;
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't add file " + trackEntry
                    + " to table FA_FILE_GROUP", ex);
        }

        return result;
    }

    /**
     * Prepares INSERT_FA_GROUP afresh with guid, name and parent guid, and adds the group to the
     * in-memory parent only after the insert reports success, so the object tree follows the
     * database. On SQLException the transaction is rolled back and false is returned.
     */
    public final boolean addSubgroup(ArchiveFolder parentGroup,
            ArchiveFolder group) {
        boolean result = false;
        try {
            connection = connectionProvider.getConnection();

            insertGroupStatement = connection.prepareStatement(insertGroupSql);
            insertGroupStatement.setString(1, group.getGuid());
            insertGroupStatement.setString(2, group.getQuery());
            insertGroupStatement.setString(3, parentGroup.getGuid());
            if (insertGroupStatement.executeUpdate() != -1) {
                result = true;
                parentGroup.addItem(group);
                logger.info("Add subgroup '" + group.getQuery() + "' to group '"
                        + parentGroup.getQuery() + "'");
            } else {
                result = false;
                logger.warning("Couldn't insert group = " + group.getQuery() + " to db");
            }

            connection.commit();
            insertGroupStatement.close();
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't insert fileArchiveGroup", ex);
            try {
                connection.rollback();

            } catch (SQLException ex1) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        return result;
    }

    public final int countMissingFiles() {
        int result = 0;

        try {
            ResultSet rs = checkConsistencyStatement.executeQuery();
            while (rs.next()) {
                String file = rs.getString("id");
                String src = rs.getString("src");

                File path = new File(src);
                if (src.indexOf("cd://") == 0) {
                    continue;
                }
                if (!path.exists()) {
                    TrackEntry entry = new TrackEntry();
                    entry.setGuid(file);
                    entry.setPath(src);
                    // A TrackEntry carrying just the guid and path is enough, since deleteFile
                    // keys every delete on the guid.
                    boolean deleteResult = deleteFile(entry);
                    if (deleteResult) {
                        ++result;
                    }
                }
            }

        } catch (SQLException e) {
            logger.log(Level.WARNING, "FA consistency check failed", e);
            result = -1;
        }

        return result;
    }

    /**
     * Probes three tables in order; the first failing probe triggers createTables, which drops
     * every archive table before recreating them, so a database that lacks only FA_CUE_POINT also
     * loses its groups and files. FA_FILE_GROUP and FA_SYSTEM are not probed.
     */
    private void ensureTables() {
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
        } catch (Exception ex) {
            logger.log(Level.WARNING, "DB Error", ex);
        }

        if (stmt != null) {
            try {
                // Any SQLException from these probes is read as a missing table, whatever its real
                // cause.
                stmt.execute("SELECT * FROM FA_GROUP");
                stmt.execute("SELECT * FROM FA_FILE");
                stmt.execute("SELECT * FROM FA_CUE_POINT");
            } catch (SQLException e) { // create all needed tables
                logger.info("First use of database. Create FA-Tables!");
                createTables();
            }
        } else {
            logger.warning("DB error!");
        }
    }

    /**
     * Empties dependent tables first: cue points, then file-group links, then files, then groups.
     * Every earlier failure is only logged, so the result reflects the group delete alone.
     */
    public final boolean clearAllTables() {
        boolean result = false;

        try {
            deleteCuePointsTableStatement.executeUpdate();
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't clear table fa_cue_point.", ex);
        }

        try {
            deleteFileGroupsTableStatement.executeUpdate();
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't clear table fa_file.", ex);
        }

        try {
            deleteFilesTableStatement.executeUpdate();
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't clear table fa_file.", ex);
        }

        try {
            if (deleteGroupsTableStatement.executeUpdate() != -1) {
                result = true;
            } else {
                result = false;
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't clear table fa_group.", ex);
        }

        return result;
    }

    /**
     * Clears the given group in the database with the statement
     * CLEAR_FA_GROUP_BY_ID.
     */
    public final boolean clearGroupFiles(ArchiveFolder group) {
        // Runs CLEAR_FA_GROUP_BY_ID with the group guid; a group with nothing to clear still
        // returns true.
        boolean result = false;
        try {
            clearGroupStatement.setString(1, group.getGuid());
            if (clearGroupStatement.executeUpdate() != -1) {
                result = true;
                logger.info("Group <" + group.getQuery() + "> "
                        + "successfully removed.");
            } else {
                result = false;
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Couldn't clear group: " + group.getQuery(),
                    ex);
        }

        return result;
    }

    /**
     * Auto-commit is turned on before setup, and the order ensureTables, checkDbVersion,
     * prepareStatements is required because the statements reference tables that must already
     * exist in their upgraded shape. The constructor ignores the returned flag.
     */
    private boolean openDatabase() {
        boolean result = false;

        connection = connectionProvider.getConnection();

        if (connection != null) {
            result = true;
        }
        try {
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        ensureTables();
        checkDbVersion();
        prepareStatements();

        return result;
    }

    /**
     * Maps one result row onto a new TrackEntry: the genre setter receives the version column, the
     * category setter the genre column, the track number the rating column and the volume the
     * replaygain column. Any failing column read logs the error and yields null.
     */
    public final TrackEntry readFile(ResultSet rs) {
        TrackEntry trackEntry = new TrackEntry();
        try {
            trackEntry.setGuid(rs.getString("id"));
            trackEntry.setArtist(rs.getString("artist"));
            trackEntry.setTitle(rs.getString("title"));
            trackEntry.setBpm(rs.getDouble("bpm"));
            trackEntry.setPath(rs.getString("src"));
            trackEntry.setAlbum(rs.getString("album"));
            trackEntry.setGenre(rs.getString("version"));
            trackEntry.setYear(rs.getString("year"));
            trackEntry.setCategory(rs.getString("genre"));
            trackEntry.setComment(rs.getString("comment"));
            trackEntry.setLength(rs.getLong("length"));

            // set group of file if group id is present in db
            try {
                // The nested try lets this method read rows both with and without a group_id
                // column; for a missing column the exception is swallowed and the entry keeps no
                // group.
                String fileGroupId = rs.getString("group_id");
                if (fileGroupId != null) {
                    trackEntry.setCriteria(loadGroupById(fileGroupId));
                }
            } catch (SQLException ex) {
                // the result set may have no group_id column
            }

            trackEntry.setTrackNumber(rs.getInt("rating"));
            trackEntry.setPlayCount(rs.getInt("hits"));
            trackEntry.setVolume(rs.getFloat("replaygain"));
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
            trackEntry = null;
        }
        return trackEntry;
    }

    /**
     * Builds a folder from a row holding id, name and parent_id. With no parent given, the parent
     * is loaded by id, which in turn calls readGroup without a parent, so the chain of ancestors
     * is loaded one query at a time until an id has no row, as with "root". Returns null if a
     * column read fails.
     */
    private ArchiveFolder readGroup(ResultSet rs, ArchiveFolder parentGroup) {
        ArchiveFolder folder = new ArchiveFolder();

        try {
            folder.setGuid(rs.getString("id"));
            folder.setQuery(rs.getString("name"));
            if (parentGroup == null) {
                // The id, name and parent_id are read before this call re-executes the shared
                // select-by-id statement, since re-executing a JDBC statement closes the result
                // set this method is reading.
                folder.setCriteria(loadGroupById(rs.getString("parent_id")));
            } else {
                folder.setCriteria(parentGroup);
            }
        } catch (SQLException ex) {
            logger.warning(ex.getLocalizedMessage());
            folder = null;
        }
        return folder;
    }

    /**
     * Prepares the reusable statements on the current connection. One SQLException stops the
     * sequence and leaves every later field as it was, null on the first run. It runs from
     * openDatabase and also from createTables, which can happen inside ensureTables before the
     * version check.
     */
    private void prepareStatements() {
        try {
            deleteCuePointsTableStatement = connection.prepareStatement(
                    "DELETE FROM FA_CUE_POINT");
            deleteFilesTableStatement = connection.prepareStatement(
                    "DELETE FROM FA_FILE");
            deleteFileGroupsTableStatement = connection.prepareStatement(
                    "DELETE FROM FA_FILE_GROUP");
            // The default rows '0' and '1' and id '2' survive clearAllTables.
            deleteGroupsTableStatement = connection.prepareStatement(
                    "DELETE FROM FA_GROUP WHERE id NOT IN ('0','1','2')");
            connection.prepareStatement(
                    "DELETE FROM fa_group");
            connection.prepareStatement(
                    "DELETE FROM fa_file");
            removeFileFromGroupStatement = connection.prepareStatement(
                    sqlProperties.getProperty("DELETE_FA_FILE_FROM_GROUP"));
            deleteFileStatement = connection.prepareStatement(
                    sqlProperties.getProperty("DELETE_FA_FILE"));
            deleteFilesFromGroupStatement = connection.prepareStatement(
                    sqlProperties.getProperty("DELETE_FA_FILES_FROM_GROUP"));
            deleteGroupStatement = connection.prepareStatement(
                    "DELETE FROM FA_GROUP WHERE id=?");
            deleteFileFromAllGroupsStatement = connection.prepareStatement(
                    sqlProperties.getProperty("DELETE_FA_FILE_FROM_ALL_GROUPS"));
            selectGroupByIdStatement = connection.prepareStatement(
                    "SELECT * FROM fa_group WHERE id=?");
            selectChildGroupsStatement = connection.prepareStatement(
                    sqlProperties.getProperty("SELECT_GROUP_BY_PARENT_ID"));
            insertGroupStatement = connection.prepareStatement(
                    "INSERT INTO fa_group VALUES(?,?,?)");
            insertFileStatement = connection.prepareStatement(
                    sqlProperties.getProperty("INSERT_FA_FILE"));
            insertFileGroupStatement = connection.prepareStatement(
                    sqlProperties.getProperty("INSERT_FA_FILE_GROUP"));
            clearGroupStatement = connection.prepareStatement(
                    sqlProperties.getProperty("CLEAR_FA_GROUP_BY_ID"));
            updateGroupStatement = connection.prepareStatement(
                    "UPDATE fa_group SET id=?,name=?,parent_id=? WHERE id=?");
            updateFileStatement = connection.prepareStatement(
                    sqlProperties.getProperty("UPDATE_FA_FILE"));
            connection.prepareStatement(
                    "DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
            selectFilesByGroupStatement = connection.prepareStatement(
                    sqlProperties.getProperty("SELECT_FILES_BY_GROUP_ID"));
            selectFileBySrcStatement = connection.prepareStatement(
                    sqlProperties.getProperty("SELECT_FA_FILE_BY_SRC"));
            connection.prepareStatement(
                    sqlProperties.getProperty("SELECT_FILE_BY_ID"));
            deleteCuePointsByFileStatement = connection.prepareStatement(
                    "DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
            updateFileHitsStatement = connection.prepareStatement(
                    sqlProperties.getProperty("UPDATE_FA_FILE_HITS"));
            connection.prepareStatement(
                    "SELECT COUNT(fa_file_id) FROM FA_FILE_GROUP WHERE fa_file_id=? AND fa_group_ID !=?");
            checkConsistencyStatement = connection.prepareStatement(
                    sqlProperties.getProperty("CHECK_CONSISTENCY"));
            resetHitsStatement = connection.prepareStatement(
                    sqlProperties.getProperty("RESET_HITS"));

        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Rebuilds the in-memory root with fresh Search and Unsorted folders, appends the root's
     * children from the database and converts the result into Swing tree nodes. The returned top
     * node carries no user object and holds one node per folder child of the root.
     */
    public final DefaultMutableTreeNode getTreeModel() {
        rootGroup.reset();
        rootGroup.addItem(getSearchGroup());
        rootGroup.addItem(getUnsortedGroup());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();

        ArchiveFolder subgroups = loadSubgroups(rootGroup);
        return buildTree(root, subgroups);
    }

    /**
     * Deleting no rows counts as success; only an SQLException returns false, and deleteFile then
     * aborts.
     */
    private boolean deleteCuePoints(TrackEntry trackEntry) {
        boolean result = true;
        try {
            deleteCuePointsByFileStatement.setString(1, trackEntry.getGuid());
            deleteCuePointsByFileStatement.executeUpdate();
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "", ex);
        }
        return result;
    }

    /**
     * Lets SQLException propagate so that dropAllTables can log each table on its own.
     */
    private synchronized boolean dropTable(String statement) throws SQLException {
        return executeSql(statement);
    }

    /**
     * Matches src exactly via SELECT_FA_FILE_BY_SRC and reads only the first row; null means no
     * match or an error. Unlike getFilesInGroup, cue points are not loaded here.
     */
    public final TrackEntry getFileBySrc(String src) {
        TrackEntry result = null;
        try {
            selectFileBySrcStatement.setString(1, src);
            ResultSet rs = selectFileBySrcStatement.executeQuery();
            if (rs.next()) {
                result = readFile(rs);
            }
        } catch (SQLException ex) {
            result = null;
            logger.log(Level.WARNING, "Couldn't get file by src: " + src, ex);
        }
        return result;
    }

    /**
     * Returns a list of TrackEntry objects containing all files from the
     * filearchive group.
     *
     * @param fileArchiveGroup the group of files.
     * @return a list filled with files from the group.
     */
    public final ArrayList getFilesInGroup(ArchiveFolder fileArchiveGroup) {
        // Each row costs one extra cue point query; an SQLException ends the loop and returns the
        // files read up to that point.
        ArrayList l = new ArrayList();

        try {
            selectFilesByGroupStatement.setString(1, fileArchiveGroup.getGuid());
            ResultSet rs = selectFilesByGroupStatement.executeQuery();
            while (rs.next()) {
                TrackEntry file = readFile(rs);
                // load all cue-points for each file
                loadCuePoints(file);
                l.add(file);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return l;
    }

    /**
     * Load a filearchive group specified by its id.
     *
     * @param id the id of the group.
     * @return the group with the id specified as param.
     */
    private ArchiveFolder loadGroupById(String id) {
        // Uses the shared select-by-id statement, so the nested lookups from readGroup re-execute
        // it; null is returned when no row matches or the query fails.
        ArchiveFolder groupResult = null;
        try {
            selectGroupByIdStatement.setString(1, id);
            ResultSet rs = selectGroupByIdStatement.executeQuery();
            if (rs.next()) {
                groupResult = readGroup(rs, null);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return groupResult;
    }

    /**
     * Returns a list of the childgroups of an filearchive-group.
     *
     * @param group_id the id of the parent group.
     * @return a list with matching elements.
     */
    public final ArrayList getChildGroups(String group_id) {
        // Returns detached folders: each gets its parent through a separate lookup by parent_id,
        // and none is added to any folder's item list. No match gives an empty list.
        ArrayList result = new ArrayList(4);

        ResultSet rs = null;
        try {
            selectChildGroupsStatement.setString(1, group_id);
            rs = selectChildGroupsStatement.executeQuery();
            while (rs.next()) {
                result.add(readGroup(rs, null));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return result;
    }

    /**
     * Loads one level only, appending each child with the given folder as parent. The result set
     * is closed before returning, so the recursion in buildTree can re-execute the same shared
     * statement for the next level.
     */
    private ArchiveFolder loadSubgroups(ArchiveFolder rootGroup) {
        ResultSet rs = null;
        try {
            selectChildGroupsStatement.setString(1, rootGroup.getGuid());
            rs = selectChildGroupsStatement.executeQuery();
            while (rs.next()) {
                rootGroup.addItem(readGroup(rs, rootGroup));
            }
            // Closing here, before buildTree descends, keeps the next level's query from running
            // against an open result set of the same statement.
            rs.close();
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return rootGroup;
    }

    /**
     * Checks if a file is in a specified group.
     *
     * @param trackEntry the file to test.
     * @param group the group to query.
     * @return true if the file exists in the group, else false.
     */
    public final boolean isFileInGroup(TrackEntry trackEntry, ArchiveFolder group) {
        // Prepares and closes its own statement on each call; one matching row is enough, and an
        // SQLException is reported as not in the group, which makes addFile and linkFileToGroup
        // try the insert.
        String select = "SELECT fa_file_id FROM FA_FILE_GROUP WHERE fa_file_id=? AND fa_group_id=?";

        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(select);

            pstmt.setString(1, trackEntry.getGuid());
            pstmt.setString(2, group.getGuid());
            ResultSet rs = pstmt.executeQuery();
            if (!rs.next()) {// file not in group
                return false;
            }
            return true;
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
            return false;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
    }

    /**
     * Clears the entry's cue points first, so a second load does not duplicate them, then adds
     * each id and time found for the file guid. It returns false on every path, so the result
     * tells callers nothing.
     */
    public final boolean loadCuePoints(TrackEntry entry) {
        entry.getCuePoints().clear();
        try {
            PreparedStatement pstmt = connection.prepareStatement(
                    "SELECT fa_cue_point.id, fa_cue_point.cuetime "
                    + "FROM fa_file JOIN fa_cue_point ON fa_file.id = fa_cue_point.fa_file_id WHERE fa_file.id=?");
            pstmt.setString(1, entry.getGuid());
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                entry.addCuePoint(rs.getInt("id"), rs.getLong("cuetime"));
            }
            rs.close();
            pstmt.close();
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return false;
    }

    /**
     * Reads the XML properties resource and copies the DDL and insert strings into fields; an
     * IOException is logged and leaves those fields null.
     */
    private void loadSqlProperties() {
        sqlProperties = new Properties();
        try {
            sqlProperties.loadFromXML(getClass().getResourceAsStream(
                    "/res/system/filearchive_db_sql.xml"));

            dropPlaylistTableSql = sqlProperties.getProperty("DROP_PLAYLIST");
            dropSystemTableSql = sqlProperties.getProperty("DROP_FA_SYSTEM");
            createSystemTableSql = sqlProperties.getProperty("CREATE_FA_SYSTEM");
            createGroupTableSql = sqlProperties.getProperty("CREATE_FA_GROUP");
            createCuePointTableSql = sqlProperties.getProperty("CREATE_FA_CUEPOINT");
            createFileTableSql = sqlProperties.getProperty("CREATE_FA_FILE");
            createFileGroupTableSql = sqlProperties.getProperty("CREATE_FA_FILE_GROUP");
            createFileViewSql = sqlProperties.getProperty("CREATE_FA_FILE_VIEW");
            sqlProperties.getProperty("TRIGGER_REMOVE_FA_FILE");
            sqlProperties.getProperty("TRIGGER_REMOVE_FA_GROUP");
            dropCuePointTableSql = sqlProperties.getProperty("DROP_FA_CUE_POINT");
            dropFileTableSql = sqlProperties.getProperty("DROP_FA_FILE");
            dropFileGroupTableSql = sqlProperties.getProperty("DROP_FA_FILE_GROUP");
            dropFileViewSql = sqlProperties.getProperty("DROP_FA_FILE_VIEW");
            dropGroupTableSql = sqlProperties.getProperty("DROP_FA_GROUP");
            insertGroupSql = sqlProperties.getProperty("INSERT_FA_GROUP");
            insertSystemSql = sqlProperties.getProperty("INSERT_FA_SYSTEM");
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Removes a file with its cue points from all filearchive groups, from the
     * playlists and from the database.
     *
     * @param entry the file to remove.
     */
    private boolean deleteFile(TrackEntry entry) {
        // Deletes in this order: cue points, links in all groups, playlist entries, then the file
        // row. A cue point failure stops at once with false, a playlist failure does not change
        // the result, and an SQLException in the link or file step is logged while the value
        // reached so far is returned.
        boolean result = true;

        if (!deleteCuePoints(entry)) { // error while deleting cuepoints
            logger.warning("Couldn't delete file " + entry
                    + " because of errors while deleting cuepoints for file.");
            return false;
        }
        try {
            deleteFileFromAllGroupsStatement.setString(1, entry.getGuid());
            if (deleteFileFromAllGroupsStatement.executeUpdate() != -1) {
                result &= true;
                logger.info("File " + entry.getQuery() + " deleted "
                        + "from all groups (Table: FA_FILE_GROUP");
            } else {
                result &= false;
            }
            // Keeps the file row when its group links could not be removed.
            if (!result) {
                return result;
            }
            deleteFileFromPlaylists(entry);

            deleteFileStatement.setString(1, entry.getGuid());
            if (deleteFileStatement.executeUpdate() != -1) {
                result &= true;
                logger.info("File " + entry.getQuery() + " deleted from"
                        + " table FA_FILE.");
            } else {
                result &= false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "File " + entry.getQuery()
                    + " couldn't be removed from table FA_FILE.", ex);
        }

        return result;
    }

    /**
     * Removes a single file from the given filearchive group.
     *
     * @param group the group to remove the file from.
     * @param file the file to remove.
     */
    public final boolean removeFileFromGroup(ArchiveFolder group, TrackEntry file) {
        // A null file counts as already removed and returns true.
        if (file == null) {
            return true;
        }
        try {
            // The statement is a shared field, so earlier bindings are cleared before the new ones
            // are set.
            removeFileFromGroupStatement.clearParameters();
            removeFileFromGroupStatement.setString(1, file.getGuid());
            removeFileFromGroupStatement.setString(2, group.getGuid());
            int result = removeFileFromGroupStatement.executeUpdate();
            System.out.println("result = " + result);
            // Unlike the -1 tests elsewhere, success needs at least one deleted row, so a file
            // that was not in the group gives false.
            if (result > 0) {
                logger.info("Successfully removed file from group <" + group + ">");
                return true;
            } else {
                logger.warning("Couldn't remove file");
                return false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't remove file from group <" + group + ">");
        }
        return false;
    }

    /**
     * Builds an IN list from the guids and binds the group guid as a parameter. Guids a, b and c
     * give fa_file_id IN ('a','b','c'). An empty or null array returns true without touching the
     * database.
     */
    public final boolean removeFilesFromGroup(ArchiveFolder group, TrackEntry[] files) {
        if (files == null || files.length == 0) {
            return true;
        }
        String groupFilesCriteria = group.getGuid();

        StringBuffer filesCriteria = new StringBuffer(files.length);
        int counter = 0;
        for (TrackEntry file : files) {
            filesCriteria.append("'");
            filesCriteria.append(file.getGuid());
            filesCriteria.append("'");
            // A comma goes after every guid but the last.
            if (counter + 1 < files.length) {
                filesCriteria.append(",");
            }
            counter++;
        }

        String query = "DELETE FROM FA_FILE_GROUP WHERE fa_group_id=? AND " + "fa_file_id IN (" + filesCriteria + ")";
        try {
            deleteFilesFromGroupStatement = connection.prepareStatement(query);
            deleteFilesFromGroupStatement.setString(1, groupFilesCriteria);
            int result = deleteFilesFromGroupStatement.executeUpdate();
            // Success needs exactly one deleted row per array element, so a file that was not
            // linked, or a guid given twice, gives false even though the other links are gone.
            if (result != files.length) {
                logger.warning("Couldn't remove all files. removes files: " + result);
                return false;
            } else {
                logger.info("Successfully removed all " + result + " files from group <" + group + ">");
                return true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't remove files from group <" + group + ">");
        }
        return false;
    }

    private boolean deleteFileFromPlaylists(TrackEntry entry) {
        boolean result = true;
        try {
            // Prepared on first use and then reused for later deletions.
            if (deleteFileFromPlaylistsStatement == null) {
                deleteFileFromPlaylistsStatement = connection.prepareStatement(
                        sqlProperties.getProperty("DELETE_FA_FILE_FROM_PLAYLISTS"));
            }
            deleteFileFromPlaylistsStatement.setString(1, entry.getGuid());
            if (deleteFileFromPlaylistsStatement.executeUpdate() != -1) {
                result = true;
                logger.info("File " + entry.getQuery() + " deleted from Playlists.");
            } else {
                result = false;
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "File " + entry.getQuery()
                    + " couldn't be removed from Playlists.", ex);
        }

        return result;
    }

    /**
     * Deletes the group specified as parameter.
     *
     * @param group the group to delete.
     */
    public final boolean deleteGroup(ArchiveFolder group) {
        // Deletes subgroups recursively before the group itself and casts every item to
        // ArchiveFolder. The group's file links are cleared, but the file rows remain. The group
        // leaves its in-memory parent even when the database delete fails, and the result reflects
        // only this group's delete, since each child's result is overwritten.
        boolean result = false;

        // Counting down from the last index means a child leaving its parent's list cannot shift
        // the indexes still to be visited; with children A and B, B is deleted before A.
        for (int i = group.size() - 1; i >= 0; i--) {
            result = deleteGroup(((ArchiveFolder) group.getItem(i)));
        }

        try {
            clearGroupFiles(group);
            deleteGroupStatement.setString(1, group.getGuid());
            if (deleteGroupStatement.executeUpdate() != -1) {
                result = true;
                logger.info("Remove subgroup" + group.getQuery() + " from group "
                        + group.getCriteria().getQuery());
            } else {
                result = false;
            }

        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Group " + group.getQuery()
                    + " couldn't be removed from db.", ex);
        }
        group.removeFromParent();
        return result;
    }

    /**
     * Drops the system, playlist, cue point, view, file-group, file and group objects in that
     * order, each in its own try so a missing table is only logged. The result comes from the last
     * drop, and the view drop never changes it.
     */
    private boolean dropAllTables() {
        boolean result = false;
        try {
            result = dropTable(dropSystemTableSql);
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Db-Table FAC_SYSTEM could not be removed.",
                    ex);
        }
        try {
            result = dropTable(dropPlaylistTableSql);
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Db-Table PLAYLIST could not be removed.",
                    ex);
        }
        try {
            result = dropTable(dropCuePointTableSql);
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Db-Table fa_cue_point could not "
                    + "be removed.", ex);
        }
        try {
            dropTable(dropFileViewSql);
            logger.info("DB-View FA_FILE_VIEW removed.");
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "DB-View FA_FILE_VIEW could not be removed.", ex);
        }
        try {
            result = dropTable(dropFileGroupTableSql);
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "DB-Table FA_FILE_GROUP could not be removed.", ex);
        }
        try {
            result = dropTable(dropFileTableSql);
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Db-Table fa_file could not be removed.", ex);
        }
        try {
            result = dropTable(dropGroupTableSql);
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "Db-Table fa_group could not be removed.", ex);
        }

        return result;
    }

    /**
     * Drops everything, then creates the system, group, file, file-group, view and cue point
     * objects in that order. Each result is ANDed into the value from dropAllTables, so one failed
     * step makes the return value false while later steps still run.
     */
    private boolean createTables() {
        boolean result = dropAllTables();


        try {
            result &= executeSql(createSystemTableSql);
            if (result) {
                logger.info("DB-Table FA_SYSTEM created.");
                // The version row is written only when every step so far, the drops included, has
                // reported success.
                storeDbVersion();
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "DB-Table FA_SYSTEM couldn't be created!", ex);
        }

        try {
            result &= executeSql(createGroupTableSql);
            if (result) {
                logger.info("DB-Table fa_group created.");
            }
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "DB-Table fa_group couldn't be created!", ex);
        }

        try {
            result &= executeSql(createFileTableSql);
            logger.info("DB-Table fa_file created.");
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "DB-Table fa_file couldn't be created!", ex);
        }

        try {
            result &= executeSql(createFileGroupTableSql);
            logger.info("DB-Table fa_file_group created.");
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "DB-Table fa_file_group couldn't be created!", ex);
        }

        try {
            result &= executeSql(createFileViewSql);
            logger.info("DB-View FA_FILE_VIEW created.");
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "DB-View FA_FILE_VIEW couldn't be created!", ex);
        }

        try {
            result &= executeSql(createCuePointTableSql);
            logger.info("DB-Table fa_cue_point created.");
        } catch (SQLException ex) {
            result = false;
            logger.log(Level.WARNING, "DB-Table fa_cue_point couldn't "
                    + "be created!", ex);
        }

        // Statements are prepared again so they refer to the newly created tables, and the default
        // groups are inserted only afterwards; neither result affects the return value.
        prepareStatements();
        insertDefaultGroups();

        return result;
    }

    /**
     * Runs the parameterless RESET_HITS statement; any completed update returns true.
     */
    public final boolean resetHits() {
        try {
            if (resetHitsStatement.executeUpdate() != -1) {
                logger.info("Column Hits in FileArchive successfully reseted.");
                return true;
            } else {
                logger.warning("Couldn't reset column Hits in FileArchive");
                return false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't reset column Hits in FileArchive", ex);
            return false;
        }
    }

    /**
     * Executes a search query in the filearchive db.
     *
     * @param queryData the data for querying the db.
     * @param anyCriteria true if ANY criteria selected, false if ALL selected.
     * @return the group, where the search results are stored, or null.
     */
    public final ArchiveFolder search(ArchiveFile queryData, boolean anyCriteria) {
        // Has two modes. With a non-empty name, the term is matched against six columns joined by
        // OR, whatever anyCriteria says. Otherwise each filled field adds a condition joined by
        // the chosen operator, with extension matched against year and path against src. With no
        // condition at all, null is returned and the database is untouched.
        StringBuffer query = new StringBuffer("SELECT * FROM FA_FILE_VIEW WHERE group_id NOT LIKE '0.%' AND (");
        StringBuffer queryName = new StringBuffer();
        int columnCount = 0;
        ArchiveFolder group = null;
        String[] searchColumns =
        {
            "artist", "title", "version", "comment", "album", "src"
        };
        int resultSize = 0;
        String operator = null;

        if (anyCriteria) {
            operator = " OR ";
        } else {
            operator = " AND ";
        }

        if (queryData.getName() != null && !queryData.getName().equals("")) {
            logger.info("Do full text search");
            String searchTerm = queryData.getName();
            queryName.append(searchTerm);
            for (int i = 0; i < searchColumns.length; i++) {
                query.append(searchColumns[i]);
                query.append(" LIKE '");
                query.append("%");
                query.append(searchTerm.replace("'", "''"));
                query.append("%");
                query.append("'");
                if (i + 1 < searchColumns.length) {
                    query.append(" OR ");
                }
                columnCount++;
            }
            // Name mode adds one condition per column, so columnCount ends at six and the result
            // folder is named after the search term.
            query.append(");");
        } else {

            if (appendLikeCondition(query, "artist", queryData.artist, operator)) {
                queryName.append(queryData.artist + " ");
                columnCount++;
            }
            if (appendLikeCondition(query, "title", queryData.title, operator)) {
                queryName.append(queryData.title + " ");
                columnCount++;
            }
            if (appendLikeCondition(query, "album", queryData.album, operator)) {
                columnCount++;
            }
            if (appendLikeCondition(query, "comment", queryData.comment, operator)) {
                columnCount++;
            }
            if (appendLikeCondition(query, "year", queryData.extension, operator)) {
                columnCount++;
            }
            if (appendLikeCondition(query, "genre", queryData.genre, operator)) {
                columnCount++;
            }
            if (appendLikeCondition(query, "src", queryData.path, operator)) {
                columnCount++;
            }

            Double bpmFrom = queryData.getStartTime();
            Double bpmTo = queryData.getEndTime();

            if (bpmFrom != null && bpmTo == null) {
                columnCount++;
                // BPM bounds are exclusive and rows with bpm 0 are left out. With artist Moby, a
                // lower bound of 120 and ALL chosen, the condition part becomes artist LIKE
                // '%Moby%' AND  bpm!=0 AND bpm > 120.0 before the trailing operator is removed.
                query.append(" bpm!=0 AND bpm > " + bpmFrom + operator);
            } else if (bpmFrom == null && bpmTo != null) {
                columnCount++;
                query.append(" bpm !=0 AND bpm < " + bpmTo + operator);
            } else if (bpmFrom != null && bpmTo != null) {
                columnCount++;
                query.append(" (bpm !=0 AND bpm > " + bpmFrom + " AND bpm < "
                        + bpmTo + ")" + operator);
            }


            if (columnCount > 0) {
                // The last occurrence is always the operator appended by the final condition, even
                // when a BPM condition contains AND itself.
                int pos = query.lastIndexOf(operator);
                query.delete(pos, pos + operator.length()); //remove last AND/OR        
            }
            query.append(");");

        }


        if (columnCount > 0) {

            if (queryName.length() == 0) {
                // Used when only fields that add no name text were set, such as album or BPM.
                queryName.append(SwingFactory_HC.getInstance().createMessageNew("filearchive/search/label"));
            }

            // create search folder in db
            group = new ArchiveFolder(queryName.toString());
            // The "1." prefix marks the folder as a search result, and it is stored as a subgroup
            // of the search group before the query runs.
            group.setGuid("1." + group.getGuid());
            addSubgroup(getSearchGroup(), group);

            try {
                Statement statement = null;
                statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = statement.executeQuery(query.toString());
                TrackEntry trackEntry;
                while (rs.next()) {
                    trackEntry = readFile(rs);
                    linkFileToGroup(group, trackEntry);
                    resultSize++;
                }
                /**
                 * if query returns no results remove the list from fileArchive
                 */
                if (resultSize == 0) {
                    // Also clears the folder's links and removes it from the search group in
                    // memory.
                    deleteGroup(group);
                    group = null;
                }
                rs.close();
                statement.close();
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "Search-Query: " + query, ex);
            }
        }
        return group;
    }

    /**
     * Fetches the connection from the provider, sends the SHUTDOWN statement and closes the
     * connection. The instance keeps its prepared statements afterwards, so this must be the last
     * call made on the class.
     */
    public final void shutdown() {
        String dbShutdown = "SHUTDOWN";

        connection = connectionProvider.getConnection();
        try {
            Statement statement = connection.createStatement();
            statement.executeUpdate(dbShutdown);
            statement.close();
            connection.close();
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Returns false only for an update count of -1; SQLException propagates, and dropTable and
     * createTables catch it.
     */
    private synchronized boolean executeSql(String sqlStatement) throws SQLException {
        boolean result = false;
        Statement statement = connection.createStatement();
        if (statement.executeUpdate(sqlStatement) == -1) {
            logger.warning("db error : " + sqlStatement);
            result = false;
        } else {
            result = true;
        }
        statement.close();

        return result;
    }

    /**
     * Binds fourteen column values in the order of UPDATE_FA_FILE and the guid a second time as
     * the fifteenth parameter for the row match. Any completed update returns true, even one for a
     * guid with no row.
     */
    public final boolean updateFile(TrackEntry trackEntry) {
        boolean result = false;

        try {
            updateFileStatement.setString(1, trackEntry.getGuid());
            updateFileStatement.setString(2, trackEntry.getPath());
            updateFileStatement.setString(3, trackEntry.getArtist());
            updateFileStatement.setString(4, trackEntry.getTitle());
            updateFileStatement.setDouble(5, trackEntry.getBpm());
            updateFileStatement.setString(6, trackEntry.getAlbum());
            updateFileStatement.setString(7, trackEntry.getGenre());
            updateFileStatement.setString(8, trackEntry.getYear());
            updateFileStatement.setString(9, trackEntry.getCategory());
            updateFileStatement.setString(10, trackEntry.getComment());
            updateFileStatement.setLong(11, trackEntry.getLength());
            updateFileStatement.setInt(12, trackEntry.getTrackNumber());
            updateFileStatement.setInt(13, trackEntry.getPlayCount());
            updateFileStatement.setFloat(14, trackEntry.getReplayGain());
            updateFileStatement.setString(15, trackEntry.getGuid());
            if (updateFileStatement.executeUpdate() != -1) {
                result = true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't update file: ", ex);
        }
        return result;
    }

    /**
     * Writes only the play count for the row with the entry's guid.
     */
    public final boolean updateFileHits(TrackEntry trackEntry) {
        boolean result = false;
        try {
            updateFileHitsStatement.setInt(1, trackEntry.getPlayCount());
            updateFileHitsStatement.setString(2, trackEntry.getGuid());
            if (updateFileHitsStatement.executeUpdate() != -1) {
                logger.info("File-hits successfully updated. File: "
                        + trackEntry + " - Hits: " + trackEntry.getPlayCount());
                result = true;
            } else {
                logger.warning("Couln't update file hits of file "
                        + trackEntry + " - hits: "
                        + trackEntry.getPlayCount());
                result = false;
            }

        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couln't update file hits of file "
                    + trackEntry + " - hits: "
                    + trackEntry.getPlayCount(), ex);
            result = false;
        }
        return result;
    }

    /**
     * Updates only the name and parent group of a group.
     */
    public final boolean updateGroup(ArchiveFolder group) {
        // The same guid is both the new id and the match key, so the id itself never changes. A
        // group with no parent passes null for parent_id. An SQLException is printed to the error
        // stream and not logged.
        boolean result = false;
        try {
            updateGroupStatement.setString(1, group.getGuid());
            updateGroupStatement.setString(2, group.getQuery());
            ArchiveFolder parentGroup = group.getCriteria();
            if (parentGroup != null) {
                updateGroupStatement.setString(3, parentGroup.getGuid());
            } else {
                updateGroupStatement.setString(3, null);
            }
            updateGroupStatement.setString(4, group.getGuid());

            if (updateGroupStatement.executeUpdate() != -1) {
                result = true;
                logger.info("Group " + group.getQuery() + " updated to db.");
            } else {
                result = false;
                logger.warning("Couldn't update group = " + group.getQuery() + " in db");
            }
        } catch (SQLException ex) {
            result = false;
            ex.printStackTrace();
        }
        return result;
    }
}

package com.solvato.widgets.filearchive;

import com.bley.javax.swing.Swing_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.connection.ConnectionRetryDialog;
import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.logging.ThreadDiagnostics;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.history.PlayHistorySession;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Reads and writes the file archive: files, groups and play-history sessions. Most updates reuse
 * prepared statements kept on this instance.
 */
public class FileArchiveDBHSQL {

    public static boolean enabled;
    private static FileArchiveDBHSQL instance;
    private static Logger logger;
    private static UMDatabase database;

    private boolean allowDuplicates = readAllowDuplicatesSetting();
    

    Connection connection;
    private PreparedStatement deleteStatement1;
    private PreparedStatement deleteStatement2;
    private PreparedStatement preparedStatementT;
    private PreparedStatement fileListStatement;
    private PreparedStatement childGroupsStatement;
    private PreparedStatement preparedStatementA;
    private String groupsQuery;
    private PreparedStatement preparedStatementAj;
    private PreparedStatement preparedStatementAk;
    private PreparedStatement preparedStatementAl;
    private PreparedStatement preparedStatementAm;

    /**
     * Set once the archive is shut down; updateHits checks it.
     */
    boolean closed = false;

    private String removeFilesWithoutGroupSql;
    Map<String, List<TrackGroup>> groupsIndex;
    /**
     * The rootNode of the playtree.
     */
    FADBGroupNode rootNode;
    /**
     * The Tree-Node where the SpecialNodes reside.
     */
    public FASpecialNode specialNode;
    /**
     * The currently visualized(playlistgroup) group.
     */
    public TrackGroup currentGroup;

    /**
     * Shorthand for a LIKE match with % wildcards around the value.
     */
    private boolean appendCondition(StringBuffer query, String columnName, String columnValue, String op) {
        return appendCondition(query, columnName, columnValue, op, true, false);
    }

    /**
     * Appends "column [NOT] LIKE 'value' op" and returns true, or appends nothing and returns
     * false for a null or empty value, so the caller knows whether op was written. Example:
     * ("artist", "O'Neil", " AND ", true, false) gives artist LIKE '%O''Neil%' AND .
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
        // Single quotes are doubled so the value cannot end the SQL string literal early. The
        // column name is appended as it stands.
        query.append(columnValue.replaceAll("'", "''"));
        if (!exactMatch && columnValue.length() > 0) {
            query.append("%");
        }
        query.append("'");
        query.append(op);
        return true;
    }

    /**
     * Runs on a connection fetched from the database, which replaces the shared connection field
     * for every later call. The statement is prepared fresh and always closed in finally. The
     * child is added to the in-memory parent only after the insert succeeds.
     */
    boolean insertGroup(TrackGroup parent, TrackGroup child, int groupsContainerID) {
        boolean succ = false;
        try {

            connection = database.getConnection();

            deleteStatement2 = this.connection.prepareStatement(groupsQuery);
            deleteStatement2.setString(1, child.getId());
            deleteStatement2.setString(2, child.getName());
            deleteStatement2.setString(3, parent.getId());
            // Parameter 4 is bound only when the parent is not the UNSORTED system group.
            if (!parent.getId().equals(SystemGroup.UNSORTED.id)) {
                deleteStatement2.setString(4, parent.getSystemGroupId());
            }
            deleteStatement2.setString(5, child.path);
            deleteStatement2.setInt(6, child.group_pos);
            deleteStatement2.setInt(7, groupsContainerID);
            deleteStatement2.setBytes(8, child.intelligent_group_byteArray);
            deleteStatement2.setBoolean(9, child.hidden);

            if (executeUpdateWithLog(deleteStatement2) != -1) {
                succ = true;
                parent.addGroup(child);
                logger.info("Add subgroup '" + child.getName() + "' to group '" + parent.getName() + "'");
            } else {
                succ = false;
                logger.warning("Couldn't insert group = " + child.getName() + " to db");
            }
            // This commits whether the update reported success or not; rollback happens only when
            // a SQLException is thrown.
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
            if (deleteStatement2 != null) {
                try {
                    deleteStatement2.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return succ;
    }

    public final boolean updateFile(UMFileArchiveFile umSoundFile) {
        boolean succ = false;
        try {
            preparedStatementA.setString(1, umSoundFile.getId());
            preparedStatementA.setString(2, umSoundFile.getPath());
            preparedStatementA.setString(3, umSoundFile.getArtist());
            preparedStatementA.setString(4, umSoundFile.getTitle());
            preparedStatementA.setDouble(5, umSoundFile.getBPM());
            preparedStatementA.setString(6, umSoundFile.getAlbum());
            preparedStatementA.setString(7, umSoundFile.getVersion());
            preparedStatementA.setString(8, umSoundFile.getYear());
            preparedStatementA.setString(9, umSoundFile.getGenreName());
            preparedStatementA.setString(10, umSoundFile.getComments());
            preparedStatementA.setLong(11, umSoundFile.getLength());
            preparedStatementA.setInt(12, umSoundFile.getRating());
            preparedStatementA.setInt(13, umSoundFile.getHits());
            preparedStatementA.setDouble(14, umSoundFile.getReplayGain());
            preparedStatementA.setInt(15, umSoundFile.getTrackNo());
            preparedStatementA.setInt(16, umSoundFile.getBitrate());
            preparedStatementA.setInt(17, umSoundFile.getTracksTotal());
            preparedStatementA.setInt(18, umSoundFile.getExtraNumber());
            // A file without a meter is stored with meter id 0.
            int meterID = 0;
            if (umSoundFile.getMeter() != null) {
                meterID = umSoundFile.getMeter().id;
            }
            preparedStatementA.setInt(19, meterID);
            preparedStatementA.setString(20, umSoundFile.getDanceStyle());
            preparedStatementA.setLong(21, umSoundFile.getLastPlayed());
            preparedStatementA.setString(22, umSoundFile.getComposer());
            preparedStatementA.setLong(23, umSoundFile.getExtraTimestamp());
            preparedStatementA.setString(24, umSoundFile.getKey());
            preparedStatementA.setString(25, umSoundFile.getExtraText());
            preparedStatementA.setString(26, umSoundFile.getId());
            // JDBC returns a row count of 0 or more, so this is also true when no row has this id.
            // Parameter 26 is the id for the WHERE clause, while parameter 1 rewrites the id
            // itself.
            if (executeUpdateWithLog(preparedStatementA) != -1) {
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
        // The start time is read only when thread analysis is enabled; otherwise 0 is passed on.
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
        // The absolute value is taken so a code reported as negative matches the same checks as
        // its positive form.
        int errorCode = Math.abs(e.getErrorCode());
        logger.warning("Error-Code: " + errorCode);
        logger.log(Level.WARNING, "", e);
        // Broken-connection cases: SQL state 08003 (connection does not exist), error codes 3 and
        // 80, or a socket failure or timeout found in the cause or the message. Only these open
        // the retry dialog, and a server instance never does, since it has no user to ask.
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

    public final boolean updateBpm(UMFileArchiveFile faf) {
        try {
            preparedStatementAl.setDouble(1, faf.getBPM());
            preparedStatementAl.setString(2, faf.getId());
            if (executeUpdateWithLog(preparedStatementAl) != -1) {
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
            preparedStatementAm.setDouble(1, faf.getLastPlayed());
            preparedStatementAm.setString(2, faf.getId());
            if (executeUpdateWithLog(preparedStatementAm) != -1) {
                logger.fine("File-LastPlayed successfully updated. File in DB: " + faf + " - LastPlayed: " + faf.getLastPlayed());
                return true;
            }
            logger.warning("Couln't update LastPlayed of file in DB " + faf + " - LastPlayed: " + faf.getLastPlayed());
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couln't update LastPlayed of file in DB " + faf + " - LastPlayed: " + faf.getLastPlayed(), ex);
        }
        return false;
    }

    public final boolean updateHits(UMFileArchiveFile faf) {
        // Once closed, this reports success without touching the database, so calls that arrive
        // during shutdown are not logged as failures.
        if (this.closed) {
            return true;
        }

        try {
            // Clears values left from the previous use of this shared statement before all three
            // are bound again.
            preparedStatementAj.clearParameters();

            preparedStatementAj.setInt(1, faf.getHits());
            preparedStatementAj.setLong(2, faf.getLength());
            preparedStatementAj.setString(3, faf.getId());
            if (executeUpdateWithLog(preparedStatementAj) != -1) {
                logger.info("File hits and length in DB successfully updated. File: " + faf + " - Hits: " + faf.getHits() + " Length: " + faf.getLength());
                return true;
            }
            logger.warning("Couln't update file in DB hits of file " + faf + " - Hits: " + faf.getHits() + " Length: " + faf.getLength());
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couln't update file in DB hits of file " + faf + " - Hits: " + faf.getHits() + " Length: " + faf.getLength(), ex);
        }
        return false;
    }

    public final boolean updateReplayGain(UMFileArchiveFile faf) {
        try {
            preparedStatementAk.setDouble(1, faf.getReplayGain());
            preparedStatementAk.setString(2, faf.getId());
            if (executeUpdateWithLog(preparedStatementAk) != -1) {
                logger.fine("File-ReplayGain successfully updated. File: " + faf + " - ReplayGain: " + faf.getReplayGain());
                return true;
            }
            logger.warning("Couln't update replaygain of file " + faf + " - replaygain: " + faf.getReplayGain());
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couln't update replaygain of file " + faf + " - replaygain: " + faf.getReplayGain(), ex);
        }
        return false;
    }

    public final boolean updateGroup(TrackGroup group) {
        // A null group or session counts as nothing to do and returns true.
        if (group == null) {
            return true;
        }
        boolean succ = false;
        try {
            preparedStatementT.setString(1, group.getId());
            preparedStatementT.setString(2, group.getName());
            // A group without a parent is stored with an empty parent id rather than SQL NULL.
            if (group.getParentId() != null) {
                preparedStatementT.setString(3, group.getParentId());
            } else {
                preparedStatementT.setString(3, "");
            }
            preparedStatementT.setString(4, group.getSystemGroupId());
            preparedStatementT.setString(5, group.path);
            preparedStatementT.setInt(6, group.group_pos);
            preparedStatementT.setBytes(7, group.intelligent_group_byteArray);
            preparedStatementT.setBoolean(8, group.hidden);
            // The id is bound twice: as the new value and as the WHERE key.
            preparedStatementT.setString(9, group.getId());

            if (executeUpdateWithLog(preparedStatementT) != -1) {
                succ = true;
                logger.info("Group " + group.getName() + " updated to db.");
            } else {
                logger.warning("Couldn't update group = " + group.getName() + " in db");
                succ = false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return succ;
    }

    public final boolean updatePlayHistorySession(PlayHistorySession ph) {
        if (ph == null) {
            return true;
        }
        boolean succ = false;
        try {
            fileListStatement.setString(1, ph.getId());
            fileListStatement.setString(2, ph.getName());
            fileListStatement.setTimestamp(3, ph.date);
            fileListStatement.setString(4, ph.getSystemGroupId());
            // Parameter 5 is the WHERE key, so the session keeps its id.
            fileListStatement.setString(5, ph.getId());

            if (executeUpdateWithLog(fileListStatement) != -1) {
                succ = true;
                logger.info("PH-Session " + ph.getName() + " updated to db.");
            } else {
                logger.warning("Couldn't update PH-Session = " + ph.getName() + " in db");
                succ = false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return succ;
    }

    /**
     * Returns the number of rows removed, 0 when there were none, or -1 when the statement failed.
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

    /**
     * Without system groups, their ids are excluded through NOT IN; with them, the query has no
     * WHERE clause. A read error also returns 0, the same as an empty table.
     */
    public final int countGroups(boolean includingSystemGroups) {
        int groupCount = 0;
        Statement stmt = null;
        ResultSet rs = null;
        String incSysGroups = " ";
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
     * With no connection yet, this reports 0 instead of querying.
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
        int count = 0;
        Statement stmt = null;
        ResultSet rs = null;
        // GROUP BY gives one row per distinct genre. Rows whose genre is empty are excluded, and
        // NULL genres fail the comparison as well. The row number of the last row is the count;
        // with no rows the result stays 0.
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
        ProfilerX prof = new ProfilerX(true);
        prof.start("Saving playlist tree to DB..");
        // remove all existing groups
        removeAllGroups(1);
        saveTreeNodes(rootNode);
        prof.stop("finished");
        return true;
    }

    /**
     * Pre-order walk: each group is inserted before its children, so a parent row always exists
     * first. The root node itself is not inserted; it only serves as parent of the first level.
     * Every user object must be a TrackGroup.
     */
    private void saveTreeNodes(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode aNode;
        TrackGroup aGroup;
        TrackGroup parentGroup;
        for (int i = 0; i < node.getChildCount(); i++) {
            aNode = (DefaultMutableTreeNode) node.getChildAt(i);
            aGroup = (TrackGroup) aNode.getUserObject();
            // The parent of aNode is node itself; its group becomes the parent id of the row.
            parentGroup = (TrackGroup) ((DefaultMutableTreeNode) aNode.getParent()).getUserObject();
            FileArchiveDBHSQL.getInstance().insertGroup(parentGroup, aGroup, 1);

            // recursiv call for this node to add all children to db
            saveTreeNodes(aNode);
        }
    }

    /**
     * The trailing dot keeps ids that only share leading characters apart: "4." matches "4.7" but
     * not "47". The system group's own id "4" is not a subgroup of itself.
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
        // Both -1 values are passed through unchanged; the files come back ordered by pos
        // ascending.
        return getFilesInGroups(-1, -1, subGroupIDs, Collections.singletonList("pos"), Collections.singletonList("ASC"));
    }

    /**
     * gibt die anzahl der files in den groupIDs zurück
     *
     * @param groupIDs for example (0, 10, 52, 42, 11)
     */
    public final int countFilesInGroups(String groupIDs) {
        // A null id list gives 0 without a query, and so does a failed read.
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

}

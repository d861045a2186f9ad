package com.solvato.widgets.filearchive;
import com.solvato.id3.TrackGroup;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Encapsulates HSQL specific methods for the Filearchive module.
 */
public class FileArchiveDBHSQL {


    public static boolean enabled;

    /** System logger */
    private static Logger                   logger;

    /** db instance */
    private static UMDatabase               db;

    /**
     * Main database connection; reacquired from the database when a system value is read.
     */
    Connection                              connection;

    private PreparedStatement               fileStatement;

    private PreparedStatement               deleteStatement2;

    private PreparedStatement               groupFilesStatement;

    private PreparedStatement               fileByPathStatement;

    private String                          dropFaFileSql;

    /** Closed flag */
    boolean                                 closed                   = false;

    private PreparedStatement               historySessionStatement;

    private PreparedStatement               historyFilesStatement;

    private PreparedStatement               fileBySrcStatement;

    Map<String, List<TrackGroup>>           groupsIndex;

    FADBGroupNode                           rootNode;

    public FASpecialNode                    specialNode;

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
        UMFileArchiveFile file = null;

        ResultSet rs = null;
        try {
            fileBySrcStatement.setString(1, pathStr);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executePreparedQuery(fileBySrcStatement));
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
        if (id == null || isClosed()) {
            return null;
        }

        UMFileArchiveFile file = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = connection.prepareStatement("SELECT * FROM FA_FILE WHERE id=?");
            pstmt.setString(1, id);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executePreparedQuery(pstmt));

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
            rs = executePreparedQuery(pstmt);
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
        if (fileArchiveGroup instanceof FAStructureGroup_AC) {
            return queryFiles(((FAStructureGroup_AC) fileArchiveGroup).sql, 0, to);
        } else {
            return loadGroupFiles(fileArchiveGroup, 0, to);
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
            groupFilesStatement.setString(3, fileArchiveGroup.getId());
            groupFilesStatement.setInt(1, from);
            groupFilesStatement.setInt(2, to);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executePreparedQuery(groupFilesStatement));
            while (rs.next()) {
                file = readFile(rs, null, columnIDMap);
                file.setGroup(fileArchiveGroup);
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
        String value = null;
        String sql = "SELECT value FROM FA_SYSTEM WHERE key='" + String.valueOf(key).replace("'", "''") + "'";
        connection = db.getConnection();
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
        PlayHistorySession session = null;

        ResultSet rs = null;
        try {
            historySessionStatement.setString(1, umHistorySessionID);
            rs = executePreparedQuery(historySessionStatement);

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
        List<PlayHistoryObject> files = new ArrayList<>();
        if (closed) {
            return files;
        }
        ResultSet rs = null;
        try {
            PreparedStatement pstmt = historyFilesStatement;
            pstmt.clearParameters();
            pstmt.setString(1, hisSessionID);
            rs = executePreparedQuery(historyFilesStatement);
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
        ResultSet rs = null;
        UMFileArchiveFile file = null;
        try {
            fileByPathStatement.setString(1, pathStr);
            Map<Integer, Integer> columnIDMap = mapColumnIDs(rs = executePreparedQuery(fileByPathStatement));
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



}

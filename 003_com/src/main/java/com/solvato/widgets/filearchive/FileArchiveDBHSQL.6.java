package com.solvato.widgets.filearchive;
import com.solvato.monitor.ConfigProperties;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import java.io.File;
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
 * Data Layer of the File Archive.
 * It is built as Singleton.
 */
public class FileArchiveDBHSQL {

    public static boolean enabled;

    /**
     * the current instance of the File Archive Data Layer.
     */
    private static FileArchiveDBHSQL instance;
    /**
     * the connection to the HSQL Database
     */
    Connection connection;
    /**
     * Indicates if the FA Data Layer is closed, thus no operations on the Data Layer allowed
     */
    boolean closed = false;

    private static Logger logger;
    private final UMSwingFactory_HC swingFactory;
    /**
     * the index of the TrackGroups in the FA
     */
    Map<String, List<TrackGroup>> groupsIndex;
    /**
     * the navigation root node of the TreeModel/TreeNodes for the FileArchive
     */
    FADBGroupNode rootNode;
    /**
     * The specialnode
     */
    public FASpecialNode specialNode;

    private PreparedStatement fileStatement, fileListStatement, cuePointStatement, loopRangeStatement;

    private String dropFaFileSql;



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
                rs = runQuery(stmt, sql);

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

        String sql = "SELECT * FROM FA_FILE WHERE src LIKE ? ";

        if (onlyFilePath) { sql = "SELECT id,src FROM FA_FILE WHERE src LIKE ?"; }

        try {

            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, directory + File.separator + "%");

            rs = runPreparedQuery(pstmt);

            final Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);

            while (rs.next()) {
                final UMFileArchiveFile file;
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
                rs = runQuery(stmt, sql);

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

        if (faf == null || connection == null || isClosed()) return false;
        faf.clearCuePoints();
        faf.getCuePoints().clear();

        ResultSet rs = null;
        try {
            cuePointStatement.clearParameters();
            cuePointStatement.setString(1, faf.getPath());
            rs = runPreparedQuery(cuePointStatement);
            while (rs.next()) {
                faf.addCuePoint(rs.getInt("id"), rs.getLong("cuetime"));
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

        if (faf == null || connection == null || isClosed()) return false;
        faf.clearLoopRanges();
        faf.getLoopRanges().clear();

        ResultSet rs = null;
        try {
            loopRangeStatement.clearParameters();
            loopRangeStatement.setString(1, faf.getPath());
            rs = runPreparedQuery(loopRangeStatement);
            while (rs.next()) {
                faf.addLoopRange(rs.getInt("id"), rs.getInt("loop_in"), rs.getInt("loop_out"));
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

        ResultSet rs = null;
        Statement stmt = null;

        final List<FAStructureGroup_AC> groups = new ArrayList<FAStructureGroup_AC>();

        try {
            if (isClosed()) { return groups; } // check if connection closed

            String condition = "LENGTH(LTRIM(%s))=0 OR %s IS NULL";
            condition = String.format(condition, groupType, groupType);
            String aditional = "";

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

            rs = runQuery(stmt, countSql);

            int count;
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

            sqlQuery = "SELECT * FROM FA_FILE WHERE \"com.solvato.widgets.filearchive.DBMatchCaseSensitive.matches\"(%s,'%s') AND %s";

            String currentName;
            int groupCount;

            rs = runQuery(stmt, groupSql);
            mapColumnIDs(rs);

            FAStructureGroup_AC group;

            while (rs.next()) {
                currentName = rs.getString(1);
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
    private List<TrackGroup> loadAllGroups() {

        Statement stmt = null;
        ResultSet rs = null;

        final List<TrackGroup> groups = new ArrayList<TrackGroup>();

        if (isClosed()) { return groups; } // check if connection closed

        final String sql = "SELECT * FROM fa_group ORDER BY parent_id,group_pos";

        try {
            stmt = connection.createStatement();

            rs = runQuery(stmt, sql);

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

        final String sql = "SELECT * FROM fa_group WHERE parent_id='"
            + (parentID == null ? null : parentID.replace("'", "''")) + "' ORDER BY group_pos";

        try {
            stmt = connection.createStatement();

            rs = runQuery(stmt, sql);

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
}

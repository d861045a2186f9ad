package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.monitor.ConfigProperties;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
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

public class FileArchiveDBHSQL {

    public static boolean enabled;
    private static FileArchiveDBHSQL instance;
    private static Logger logger;
    private boolean initialState = computeInitialState();
    Connection connection;
    private TrackGroup rootGroup;
    private PreparedStatement fileStatement;
    private PreparedStatement deleteFileStatement2;
    private PreparedStatement deleteGroupByIdStmt;
    private PreparedStatement insertFileStmt;
    private String createPhSessionSql;
    boolean closed = false;
    Map<String, List<TrackGroup>> groupsIndex;
    FADBGroupNode rootNode;
    public FASpecialNode specialNode;
    private String createTriggersForFaFileSql;
    public TrackGroup activeGroup;

    /**
     * Returns the files of the given groups. With the read-buffer test flag set, it returns a
     * lazily paged list instead of reading everything now. Either way, start or count of -1 means
     * no bounds.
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
                    // If either bound is -1, the whole groups are counted. Otherwise the size is
                    // count minus start: start 20 and count 50 give 30.
                    return (from == -1 || to == -1) ? archive.countGroupFiles(groupIDs) : (to - from);
                }
            };
            ArrayListDBBacked result = new ArrayListDBBacked(dataReader, groupIDs, false, null, null, -1, -1);
            return result;
        }

        List<UMFileArchiveFile> files = new ArrayList();
        // A null id list, as getGroupAndSubgroupIDs returns for a null group, yields an empty list
        // without touching the database.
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
                // The limited query takes start as parameter 1 and count as parameter 2.
                queryStatement.setInt(1, start);
                queryStatement.setInt(2, count);
            }
            rs = executeQuery(queryStatement);

            if(limitedQuery) {
                Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
                while (rs.next()) {
                    if (Thread.currentThread().isInterrupted()) {
                        // On interrupt the caller gets an empty list rather than a partial one.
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
            // On a database error the rows read so far are returned, not an exception.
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
     * Builds the quoted id list for a group followed by its subgroups. A group "7" without
     * subgroups gives "'7'". Returns null for a null group.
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

    public final List<UMFileArchiveFile> getRecentlyImportedFiles() {

        ResultSet rs = null;

        List<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();

        PreparedStatement psmtmt = null;
        try {
            if (isClosed()) {
                return files;
            }

            // The comparison is inclusive, so files stamped exactly at the last import time count
            // as recent.
            psmtmt = connection.prepareStatement("SELECT * FROM FA_FILE WHERE importtime>=?");
            psmtmt.setLong(1, SystemPreferences.getInstance().fa_getLastImportDateTime());
            rs = executeQuery(psmtmt);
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
     * Returns null only when the archive is closed or the query fails. MIN over an empty group
     * yields SQL NULL, which getLong reads as 0. A null group throws before the query runs.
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
            rs = executeQuery(queryStatement);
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

    public final List<UMFileArchiveFile> getFilesInGroups(int start, int count, String whereIn, List<String> columnList, List<String> orderByList) {

        List<UMFileArchiveFile> fileList = new ArrayList<UMFileArchiveFile>();

        boolean limitedQuery = start != -1 && count != -1;

        String selectSql=GroupIdSql.buildSelectQuery(whereIn);
        String orderBySql=buildOrderByClause(columnList, orderByList);
        String sql=selectSql+orderBySql;

        if(start !=-1 && count !=-1) {
            // Paging goes after ORDER BY, so offsets refer to the sorted order. A count of 0 or
            // less is still sent to the database and only reported on the console.
            sql += "  LIMIT " + count  +  " OFFSET " + start  + " ";
            if(count<=0){System.out.println("count = " + count);}
        }

        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        try {
            queryStatement = connection.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
            rs = executeQuery(queryStatement);
            if(limitedQuery) {
                Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
                while (rs.next()) {
                    if (Thread.currentThread().isInterrupted()) {
                        // Unlike listFiles2, an interrupt keeps the rows read so far and appends a
                        // trailing null as a marker. Readers of this list must allow for that
                        // null.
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
     * Pairs the n-th non-null column with orderByList entry n. Null columns are skipped without
     * using up a direction. A null direction becomes ASC. For example, ["title","bpm"] with
     * [null,"DESC"] gives " ORDER BY  title ASC ,  bpm DESC ". orderByList needs at least as many
     * entries as there are non-null columns. A null columnList gives an empty string.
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
     * Returns null, not an empty list, when the archive is closed. With onlysrc set, each entry
     * carries only its src.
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
            // The %s right after SELECT takes the row limit as "LIMIT offset count". Negative
            // start or count means no limit.
            sql = "SELECT %s src FROM FA_FILE ";
        } else {
            sql = "SELECT %s * FROM FA_FILE ";
        }
        if(columnList==null) {
            if (start >= 0 && count >= 0) {
                // The second format argument has no placeholder and is ignored.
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

            // The ORDER BY is appended only when columns are given. Without it, rows come back in
            // no defined order.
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
    public final int countFiles(int start, int count) {
        ResultSet rs = null;

        Statement stmt = null;
        if (isClosed()) {
            return 0;
        }
        // COUNT(src) counts only rows whose src is not null.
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
     * Each piece split on ';' runs as its own statement, so a trigger body must not contain ';'. A
     * failing piece does not stop the rest; the result is false if any piece failed.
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

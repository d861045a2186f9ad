package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import com.solvato.id3.TrackGroup;
import com.solvato.util.collections.FastStringSearch_AC;
import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject;
import com.solvato.widgets.filearchive.tree.QueryObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileArchiveDBHSQL {

    public static boolean enabled;
    private static FileArchiveDBHSQL instance;
    private static Logger logger;
    private boolean allowDuplicates = checkFileSystemCaseSensitive();
    Connection connection;
    private PreparedStatement lookupStatement;
    private PreparedStatement updateStatement;
    boolean closed = false;
    Map<String, List<TrackGroup>> groupsIndex;

    /**
     * Returns the IDs of the files that match the queries of the given intelligent group.
     */
    public final List<String> findIntelligentGroupFiles(final FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao) {
        final List<String> intelligentGroupFiles = new ArrayList<String>();
        if (fileArchiveIntelligentGroup_dao == null) {
            return intelligentGroupFiles;
        }
        final StringBuffer query = new StringBuffer("SELECT DISTINCT(*) FROM FA_FILE WHERE (");
        int count = 0;
        // combination of the single conditions
        String op;
        if (fileArchiveIntelligentGroup_dao.getChoisAnEnum() != null && (fileArchiveIntelligentGroup_dao.getChoisAnEnum().equals(ChoiceEnum.CHOICE_ONE))) {
            op = " OR ";
        } else {
            op = " AND ";
        }
        final ArrayList<QueryObject> searchQueryList = fileArchiveIntelligentGroup_dao.getSearchQueryList();
        QueryObject queryObject;
        for (final Object element : searchQueryList) {
            if ((queryObject = (QueryObject) element) != null) {
                // meter
                MeterEnum meter = MeterEnum.METER_DEFAULT;
                // string values
                String value = "";
                if (queryObject.getValue() instanceof String) {
                    value = (String) queryObject.getValue();
                } else if (queryObject.getValue() instanceof MeterEnum) {
                    meter = (MeterEnum) queryObject.getValue();
                }
                // text fields
                if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_ARTIST)
                        || queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_TITLE)
                        || queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_ALBUM)
                        || queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_GENRE)
                        || queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_COMMENT)
                        || queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_DANCESTYLE)
                        || queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_FILENAME)
                        || queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_VERSION)
                        || queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_COMPOSER)) {
                    /** exact or partial match, plain or negated */
                    boolean exactMatch = false;
                    boolean like = true;
                    if (queryObject.getComparisonEnum() != null) {
                        if (queryObject.getComparisonEnum() instanceof IntelligentGroupSelectionObject.ComparisonEnum) {
                            if (queryObject.getComparisonEnum().equals(IntelligentGroupSelectionObject.ComparisonEnum.OPERATOR_ENUM_IS_NOT) || queryObject.getComparisonEnum().equals(IntelligentGroupSelectionObject.ComparisonEnum.OPERATOR_ENUM_CONTAINS_NOT)) {
                                like = false;
                            }
                            if (queryObject.getComparisonEnum().equals(IntelligentGroupSelectionObject.ComparisonEnum.OPERATOR_ENUM_IS) || queryObject.getComparisonEnum().equals(IntelligentGroupSelectionObject.ComparisonEnum.OPERATOR_ENUM_IS_NOT)) {
                                exactMatch = true;
                            }
                        }
                    }
                    // only strings here, no numbers, no meters
                    if (appendTextCondition(query, queryObject.getIntelligentGroupQueryEnum().getName(), value, op, like, exactMatch)) {
                        count++;
                    }
                } else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_YEAR)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperatorEnum()) != null) {
                        // year
                        int year = -1; // -1 := not set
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
                        if ((yearTo >= 0) && (yearTo < yearFrom)) {
                            // swap
                            final int tmp = yearFrom;
                            yearFrom = yearTo;
                            yearTo = tmp;
                        }
                        if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) {
                            query.append(" (year >= ").append(year).append(" AND year <= ").append(year).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) {
                            query.append(" year != ").append(year).append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)) {
                            query.append(" (year >= ").append(yearFrom).append(" AND year <= ").append(yearTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) {
                            query.append(" (year > 0 AND year <= ").append(yearTo).append(") ").append(op);
                            count++;
                        } else if (operatorEnum.equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) {
                            query.append(" year >= ").append(yearFrom).append(' ').append(op);
                            count++;
                        }
                    }
                } else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_HITS)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperatorEnum()) != null) {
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
                } else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_BPM)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperatorEnum()) != null) {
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
                } else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_RATING)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperatorEnum()) != null) {
                        // rating
                        int rating = -1; // -1 := not set
                        int ratingFrom = -1;
                        int ratingTo = -1;
                        try {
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
                } else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperatorEnum()) != null) {
                        // last played, defaults to now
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
                } else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)) {
                    IntelligentGroupSelectionObject.OperatorEnum operatorEnum;
                    if ((operatorEnum = queryObject.getOperatorEnum()) != null) {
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
                } else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_METER)) {
                    query.append(" meter = ").append(meter.id).append(' ').append(op);
                    count++;
                } else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
                    query.append(String.format(" %s = %s", queryObject.getIntelligentGroupQueryEnum().getName(), ((MediaTypesEnum) queryObject.getValue()).id)).append(' ').append(op);
                    count++;
                }
            }
        }
        if (count > 0) {
            // cut last AND OR am ENDE
            final int opIndex = query.lastIndexOf(op);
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

}

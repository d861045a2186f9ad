package com.solvato.widgets.filearchive;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.MeterEnum;
import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.util.collections.FastStringSearch_AC;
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

    private static Logger logger;
    private boolean allowDuplicates = checkFileSystemCaseSensitive();

    private boolean legacyFormat = false;

    // Database connection
    Connection connection;
    private final UMSwingFactory_HC swingFactory;


    private TrackGroup rootGroup;
    private PreparedStatement deleteGroupsByContainerStmt;
    private PreparedStatement fileStatement;
    private PreparedStatement deleteStatement2;

    boolean closed = false;
    /** Set to request an abort of a running search. */
    public static boolean enabled;

    /** Filenames mapped to the groups they belong to. */
    Map<String, List<TrackGroup>> groupsIndex;
    FADBGroupNode rootNode;
    public FASpecialNode specialNode;
    public TrackGroup currentGroup;

    private static FileArchiveDBHSQL instance;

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
                    query.append("SELECT id,src FROM FA_FILE WHERE (");
                }
            }
            query.append(")");
            if (!allowDuplicates) query.append("  ORDER BY SRC");
        } else {
            // Do separated search
            // Pattern
            if (appendCriteria(query, "artist", searchSoundFile.artist, op)) {
                searchName.append(searchSoundFile.artist).append(' ');
                match++;
            }
            if (appendCriteria(query, "title", searchSoundFile.title, op)) {
                searchName.append(searchSoundFile.title).append(' ');
                match++;
            }
            if (appendCriteria(query, "album", searchSoundFile.album, op)) {
                searchName.append(searchSoundFile.album).append(' ');
                match++;
            }
            if (appendCriteria(query, "genre", searchSoundFile.genre, op)) {
                searchName.append(searchSoundFile.genre).append(' ');
                match++;
            }
            if (appendCriteria(query, "comment", searchSoundFile.comment, op)) {
                searchName.append(searchSoundFile.comment).append(' ');
                match++;
            }
            if (appendCriteria(query, "dancestyle", searchSoundFile.danceStyle, op)) {
                searchName.append(searchSoundFile.danceStyle).append(' ');
                match++;
            }
            if (appendCriteria(query, "composer", searchSoundFile.composer, op)) {
                searchName.append(searchSoundFile.composer).append(' ');
                match++;
            }
            if (appendCriteria(query, "key", searchSoundFile.key, op)) {
                searchName.append(searchSoundFile.key).append(' ');
                match++;
            }
            if (appendCriteria(query, "version", searchSoundFile.version, op)) {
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

            if (appendCriteria(query, "src", searchSoundFile.src, op)) {
                searchName.append(searchSoundFile.src + " ");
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

        // Create group where search results will be saved
        TrackGroup searchGroup = new TrackGroup(searchName.toString());
        searchGroup.setId(SystemGroup.SEARCH_RESULTS.id + "." + searchGroup.getId());

        insertGroup(getSearchResultsGroup(), searchGroup, 0);

        // Initialize
        boolean noDoubles = true;
        Statement stmt = null;
        ResultSet srset = null;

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
                    addFileToGroup(searchGroup, id, true);
                    checkDoubleSearch.addData(checkDouble);
                }
                noDoubles = false;
                // Check if the search was aborted
                if (enabled) {
                    break;
                }
            }

            // Delete search group if nothing was found
            if (noDoubles) {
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
            if (appendCriteria(query, "artist", searchSoundFile.artist, op)) {
                searchName.append(searchSoundFile.artist).append(' ');
                match++;
            }
            if (appendCriteria(query, "title", searchSoundFile.title, op)) {
                searchName.append(searchSoundFile.title).append(' ');
                match++;
            }
            if (appendCriteria(query, "album", searchSoundFile.album, op)) {
                searchName.append(searchSoundFile.album).append(' ');
                match++;
            }
            if (appendCriteria(query, "genre", searchSoundFile.genre, op)) {
                searchName.append(searchSoundFile.genre).append(' ');
                match++;
            }
            if (appendCriteria(query, "comment", searchSoundFile.comment, op)) {
                searchName.append(searchSoundFile.comment).append(' ');
                match++;
            }
            if (appendCriteria(query, "dancestyle", searchSoundFile.danceStyle, op)) {
                searchName.append(searchSoundFile.danceStyle).append(' ');
                match++;
            }
            if (appendCriteria(query, "composer", searchSoundFile.composer, op)) {
                searchName.append(searchSoundFile.composer).append(' ');
                match++;
            }
            if (appendCriteria(query, "key", searchSoundFile.key, op)) {
                searchName.append(searchSoundFile.key).append(' ');
                match++;
            }
            if (appendCriteria(query, "version", searchSoundFile.version, op)) {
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

            if (appendCriteria(query, "src", searchSoundFile.src, op)) {
                searchName.append(searchSoundFile.src + " ");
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


}

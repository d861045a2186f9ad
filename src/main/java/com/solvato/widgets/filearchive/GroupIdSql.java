package com.solvato.widgets.filearchive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds SQL queries over several group ids. Uses UNION ALL instead of UNION
 * to preserve duplicate track entries (same track added twice).
 */
public final class GroupIdSql {

    /** Parse comma-separated quoted list: 'id1','id2','id3' */
    private static List<String> parseIdList(String multipleGroupId) {
        List<String> ids = new ArrayList<>();
        // Null gives an empty list. Quotes are stripped only when present at both ends, and empty
        // entries are dropped, so " 'a', b ,'' " gives [a, b].
        if (multipleGroupId == null) return ids;
        for (String id : multipleGroupId.split(",")) {
            id = id.trim();
            if (id.length() >= 2 && id.charAt(0) == '\'' && id.charAt(id.length() - 1) == '\'') {
                id = id.substring(1, id.length() - 1);
            }
            if (!id.isEmpty()) ids.add(id);
        }
        return ids;
    }

    /**
     * Full SELECT query for track list display.
     * Returns rows in group-block order: all tracks from first group, then second, etc.
     * Uses UNION ALL so duplicate track entries from the same group are preserved.
     */
    public static String buildSelectQuery(String multipleGroupId) {
        List<String> ids = parseIdList(multipleGroupId);
        // With no ids, this returns a query with the same columns that matches no rows.
        if (ids.isEmpty()) {
            return "SELECT t1.*, t2.pos FROM FA_FILE_GROUP AS t2 "
                + "JOIN FA_FILE AS t1 ON t1.id = t2.fa_file_id "
                + "WHERE t2.fa_group_id = '' AND 1=0";
        }
        String prefix = "SELECT t1.*, t2.pos FROM FA_FILE_GROUP AS t2 "
            + "JOIN FA_FILE AS t1 ON t1.id = t2.fa_file_id "
            + "WHERE t2.fa_group_id = ";
        return buildUnionQuery(prefix, ids);
    }

    /** Paginated query; both LIMIT values are bound as parameters. */
    public static String buildLimitedQuery(String multipleGroupId) {
        return "SELECT LIMIT ? ? * FROM ("
            + buildSelectQuery(multipleGroupId)
            + ")";
    }

    /** Count query. No JOIN needed — just count FA_FILE_GROUP rows. */
    public static String buildCountQuery(String multipleGroupId) {
        List<String> ids = parseIdList(multipleGroupId);
        if (ids.isEmpty()) {
            return "SELECT COUNT(*) FROM FA_FILE_GROUP WHERE 1=0";
        }
        // A single id needs no SUM wrapper.
        if (ids.size() == 1) {
            return "SELECT COUNT(*) FROM FA_FILE_GROUP WHERE fa_group_id = "
                + quoteValue(ids.get(0));
        }
        // SUM of individual counts
        return "SELECT SUM(c) FROM ("
            + buildUnionQuery("SELECT COUNT(*) AS c FROM FA_FILE_GROUP WHERE fa_group_id = ", ids)
            + ")";
    }

    private static String buildUnionQuery(String selectPrefix, Collection<String> ids) {
        // The capacity is an estimate allowing about 40 characters per quoted id and separator.
        StringBuilder sb = new StringBuilder(ids.size() * (selectPrefix.length() + 40));
        boolean first = true;
        for (String id : ids) {
            if (!first) sb.append(" UNION ALL ");
            first = false;
            sb.append(selectPrefix).append(quoteValue(id));
        }
        return sb.toString();
    }

    private static String quoteValue(String id) {
        // Embedded single quotes are doubled, so it's becomes 'it''s'.
        return "'" + id.replace("'", "''") + "'";
    }
}

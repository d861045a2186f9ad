package com.solvato.widgets.filearchive;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Verwaltung der Datenbank-Indizes für das FileArchive.<br>
 * Fehlende Indizes werden zur Laufzeit angelegt.
 */
public final class FileArchiveIndexes {

    private static final Logger logger = Logger.getLogger(FileArchiveIndexes.class.getName());

    /*
     * Definition der benötigten Indizes:
     * (vorhandene Indizes werden übersprungen)
     * <tabName><indexColumnName><indexName>
     */
    private static String[][] indexDefinitions = {
            {"FA_CUE_POINT", "FA_FILE_ID", "FA_CUE_POINT_FILE_IDX"},
            {"FA_LOOP_RANGE", "FA_FILE_ID", "FA_LOOP_RANGE_FILE_IDX"},
            {"PH_FILE", "PH_SESSION_ID", "PH_FILE_SESSION_IDX"}
    };

    /*
     * Unterstützte Archiv-Versionen
     */
    private static final String[] supportedVersions = {	"6.2.1"	};

    private FileArchiveIndexes() {}

    /**
     * Erstellt fehlende Indizes in der angegebenen Datenbank
     *
     * @param conn Die Datenbankverbindung
     * @return Anzahl neu angelegter Indizes
     */
    public static int createMissingIndexes(Connection conn) {
        int created = 0;

        // Each entry is {table, column, index name}. These values are concatenated into the SQL,
        // so they must be plain identifiers.
        for (String[] idx : indexDefinitions) {
            final String table = idx[0];
            final String column = idx[1];
            final String name = idx[2];

            try {
                // Missing tables are skipped and not counted as failures.
                if (!tableExists(conn, table)) {
                    // Tabelle existiert nicht -> überspringen
                    continue;
                }

                // Any index whose first column is this column counts, whatever its name, so no
                // second index is created under a different name.
                if (!hasIndex(conn, table, column)) {
                    long start = System.currentTimeMillis();
                    try (Statement st = conn.createStatement()) {
                        st.execute("CREATE INDEX " + name + " ON " + table + " (" + column + ")");
                    }
                    created++;
                    logger.info("FileArchive: Index " + name
                            + " angelegt (" + (System.currentTimeMillis() - start) + " ms)");
                }
            } catch (SQLException e) {
                // A failure is logged and the loop goes on. The return value counts only indexes
                // actually created.
                logger.log(Level.WARNING, "FileArchive: Index " + name + " konnte nicht angelegt werden", e);
                // Weitermachen mit anderen Indizes (nicht fatal)
            }
        }
        return created;
    }

    /**
     * Prüft, ob die angegebene Archiv-Version von der Software unterstützt wird.<br>
     *
     * @param usedVersion Die zu prüfende Versionsnummer
     * @return <code>true</code>, wenn die Version unterstützt wird, sonst <code>false</code>
     */
    public static boolean isSupportedVersion(String usedVersion) {
        if (usedVersion == null) {
            return false;
        }
        for (String version : supportedVersions) {
            // The input is trimmed, then compared exactly and case-sensitively: "6.2.1 " matches,
            // "6.2" does not.
            if (version.equals(usedVersion.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setzt die Version des aktuellen Archivs auf die angegebene Version.
     *
     * @param conn Die Datenbankverbindung
     * @param newVersion Die neue Versionsnummer
     * @return <code>true</code>, wenn genau ein Eintrag geändert wurde
     */
    public static boolean updateVersion(Connection conn, String newVersion) {
        try (PreparedStatement ps = conn
                .prepareStatement("UPDATE FA_SYSTEM SET value=? WHERE key='fa_version'")) {
            ps.setString(1, newVersion);
            // Returns false if no row, or more than one row, has the key fa_version.
            return ps.executeUpdate() == 1;
        } catch (SQLException e) {

            logger.log(Level.WARNING, "FileArchive: Version konnte nicht auf " + newVersion + " gesetzt werden", e);
            return false;
        }
    }

    /**
     * Prüft, ob bereits ein Index existiert, der mit der angegebenen
     * Spalte beginnt.
     *
     * @param conn Die Datenbankverbindung
     * @param table Die zu prüfende Tabelle
     * @param column Der Spaltenname
     * @return <code>true</code>, wenn ein passender Index existiert
     */
    private static boolean hasIndex(Connection conn, String table, String column) throws SQLException {
        DatabaseMetaData meta = conn.getMetaData();
        // Metadata lookups match the stored name literally, and unquoted identifiers are usually
        // stored upper-case. Locale.ROOT avoids locale-specific case mappings. unique=false
        // includes non-unique indexes.
        try (ResultSet rs = meta.getIndexInfo(null, null, table.toUpperCase(Locale.ROOT), false, false)) {
            while (rs.next()) {
                // Ordinal Position 1 = Index beginnt mit der gewünschten Spalte
                if (rs.getShort("ORDINAL_POSITION") == 1) {
                    String colName = rs.getString("COLUMN_NAME");
                    if (column.equalsIgnoreCase(colName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean tableExists(Connection conn, String table) throws SQLException {
        DatabaseMetaData md = conn.getMetaData();
        // Only objects of type TABLE count; views do not.
        try (ResultSet rs = md.getTables(null, null, table.toUpperCase(Locale.ROOT), new String[] { "TABLE" })) {
            return rs.next();
        }
    }
}

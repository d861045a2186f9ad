package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.model.io.DatabaseConnection;
import com.solvato.widgets.filearchive.FileArchive2;
import com.solvato.widgets.filearchive.TrackEntry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data Access Object für die Playlist
 */
public final class PlaylistDao {

    /**
     * Stays 0 when the no-argument constructor is used. Every query is scoped to player_id except
     * clear.
     */
    private int playlistId;

    private Connection connection;
    private DatabaseConnection database;
    private Logger logger = Logger.getLogger( getClass().getName() );

    private PreparedStatement selectStatement,
        countStatement,
        insertStatement,
        deleteStatement,
        clearStatement,
        updateStatement,
        existsStatement;

    /**
     * Feste Stringwerte in Form von Queries/SQL-Statements
     */
    private String previousFileQuery;

    private FileArchive2 fileArchive;

    public PlaylistDao(){
        this.database = DatabaseConnection.getInstance();
        this.connection = database.getConnection();
        // The table is checked, and created if missing, before the statements that refer to it are
        // prepared.
        this.checkTable();
        this.prepareStatements();
        fileArchive = FileArchive2.getInstance();
    }

    /**
     * Erzeugt ein neues PlaylistDao-Objekt für die übrgebene Playlist.
     */
    public PlaylistDao( Playlist playlist ){
        this();
        playlistId = playlist.getIndex();
    }

    /**
     * Ermittelt die derzeit groesste Positionsnummer innerhalb der Tabelle.
     * @return Groesste Postionsnummer, bei einem Fehler -1f
     */
    private float maxPosition(){
        // An empty playlist still returns a row: MAX gives SQL NULL, which getInt reads as 0, so
        // appendToEnd then uses position 1. -1 is returned only on an SQLException.
        float max = -1f;
        String query = "SELECT MAX(position_index) FROM playlist WHERE player_id=?";
        PreparedStatement maxTimeStmt = null;
        try{
            maxTimeStmt = this.connection.prepareStatement( query,
                    ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY );
            maxTimeStmt.setInt(1, this.playlistId);
            ResultSet rs = maxTimeStmt.executeQuery();
            if( rs.next() ){
                // Read as an integer, so a maximum of 4.5 yields 4 and the next append gets 5. The
                // result always lies above the maximum.
                max = (float)rs.getInt(1);
            }
        } catch( SQLException e ){
            logger.log( Level.WARNING, "", e );
        } finally {
            closeStatement( maxTimeStmt );
        }
        return max;
    }
    
    /********* read stuff *********/

    /**
     * Stellt einen neuen Track Eintrag aus den Daten der
     * Datenbank zusammen. Positionsnummer inklusive
     * @param file Zu lesende Ergebniszeile
     * @return TrackEntry
     */
    private TrackEntry readEntry( ResultSet file ){
        TrackEntry entry = fileArchive.readFile( file );
        try{
            // The position comes from the playlist row, so the same file can be loaded several
            // times at different positions.
            entry.setPosition( file.getFloat("position_index") );
        } catch( SQLException e ){
            logger.log( Level.WARNING, "", e );
        }
        return entry;
    }
    
    /********* write stuff **********/

    /**
     * Fuegt einen Eintrag en einer bestimmten Position in die Playlist.
     * @param track Track Entry
     * @param position Neue Position innerhalb der Tabelle
     */
    public final void insertAt(TrackEntry track, float position) {
        // Positions are floats, so an entry fits between neighbours without renumbering. For
        // example, inserting at 3 with the previous entry at 2 stores 2.5.
        float newPos = midpointPosition(position);
        track.setPosition( newPos );
        add( track );
    }

    /**
     * Verschiebt einen Eintrag auf eine neue Position.
     * @param track Eintrag, der verschoben werden soll
     * @param position Neue Position innerhalb der Tabelle
     * @param trackIndex Player-Id, unter der der Eintrag bisher gespeichert ist.
     */
    public final void moveTo(TrackEntry track, float position, int trackIndex ){
        // The old position must be read before setPosition, because it is part of the key used to
        // find the row.
        float oldPos = track.getPosition();
        float newPos = midpointPosition(position);
        track.setPosition( newPos );
        // The row is found by guid, the given player id and the old position. It is rewritten with
        // this DAO's playlistId, so an entry can be moved here from another player.
        updateEntry(new PlaylistEntry(trackIndex, track), oldPos);
    }

    /**
     * Fuegt den uebergebenen Eintrag am Ende der Tabelle an.
     */
    public final boolean appendToEnd( TrackEntry a_track ){
        // For example, stored positions 1, 2.5 and 3 give 4.
        a_track.setPosition( this.maxPosition() + 1 );
        return this.add( a_track );
    }

    public final void moveToEnd( TrackEntry track, int index ){
        float oldPos = track.getPosition();
        track.setPosition( maxPosition() + 1 );
        this.updateEntry( new PlaylistEntry(index, track), oldPos );
    }

    /**
     * Errechnet die neue Position fuer den Song in der Datenbanktabelle
     * durch den Mittelpunkt zweier angrenzenden Eintraege innerhalb der Tabelle.
     * @param position Neue Position des Songs
     */
    private float midpointPosition(float position){
        float prevPos = 0f, newPos;
        TrackEntry prevEntry = this.findPrevious(position);
        if(prevEntry != null){
            prevPos = prevEntry.getPosition();
        }
        // Halfway to the previous entry, or to 0 if there is none. Position 3 with nothing before
        // it gives 1.5. Only entries strictly below the position count as previous.
        newPos = prevPos + (position - prevPos)/2;
        return newPos;
    }

    /********* write: raw stuff ************/

    /**
     * Loescht alle Eintraege aus der Datenbanktabelle.
     * @return True, falls alle Eintrage aus der Datenbanktabelle entfernt wurden,
     * sonst false.
     */
    public final boolean clear(){
        boolean bool = false;
        int value = -2;
        try{
            // Deletes the rows of every player, not only this playlistId. executeUpdate returns a
            // row count, so the result is true whenever the statement runs, even on an empty
            // table.
            value = this.clearStatement.executeUpdate();
            if( value != -1 ){
                bool = true;
            }
        } catch( SQLException e ){
            logger.log( Level.WARNING, "Couldn't clear playlist.", e );
        }
        return bool;
    }

    /**
     * Ueberprueft, ob der uebergebene Eintrag bereits existiert.
     * @param entry zu pruefender Eintrag
     * @return False, falls der uebergebene Eintrag nicht in der Datenbanktabelle / Playlist
     * vorhanden oder ein Fehler aufgetreten ist, ansonsten true.
     */
    public final boolean contains( TrackEntry entry ){
        boolean bool = false;
        try{
            // Matches by file and player only, so this is true if the file is at any position in
            // this list.
            this.existsStatement.setString( 1, entry.getGuid() );
            this.existsStatement.setInt( 2, this.playlistId );
            ResultSet rs = this.existsStatement.executeQuery();
            // result vorhanden:
            bool = rs.next();
        } catch( SQLException e ) {
            logger.log( Level.WARNING, "", e );
            bool = false;
        }
        return bool;
    }

    /**
     * Erstellt die Datenbanktabelle fuer die Playlist.
     * @return True, falls die Datenbanktabelle erstellt wurde, ansonsten false. 
     */
    private boolean createTable() {
        boolean bool = false;
        try{
            Statement stmt = this.connection.createStatement();
            String temp = "";
            temp += "CREATE TABLE playlist (";
            temp += "fa_file_id VARCHAR(32) NOT NULL,";
            temp += "position_index FLOAT NOT NULL,";
            temp += "player_id INTEGER NOT NULL,";
            // The key includes the position, so one file may appear several times in a player's
            // list, but never twice at the same position.
            temp += "PRIMARY KEY (fa_file_id, player_id, position_index),";
            temp += "FOREIGN KEY (fa_file_id) REFERENCES FA_FILE (id)";
            temp += ");";
            // CREATE TABLE reports 0 from executeUpdate, so success is logged whenever no
            // exception is thrown.
            int value = stmt.executeUpdate( temp );
            if( value != -1 ){
                this.logger.info("Create blank playlist: successful");
                bool = true;
            }
        } catch( SQLException e ){
            logger.log( Level.WARNING, "Couldn't create blank playlist", e );
            bool = false;
        }
        return bool;         
    }

    /**
     * Einmalige Initialisierung aller nötigen PreparedStatements innerhalb der
     * Klasse.
     */
    private void prepareStatements(){
        try {
            this.selectStatement = this.connection.prepareStatement( 
                   "SELECT * FROM playlist p JOIN FA_FILE f ON p.fa_file_id=f.id " +
                    "WHERE player_id=? ORDER BY position_index ASC",
                    ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY );
            this.countStatement = this.connection.prepareStatement(
                    "SELECT COUNT(fa_file_id) FROM playlist WHERE player_id=?" );
            this.insertStatement = this.connection.prepareStatement(
                    "INSERT INTO playlist (fa_file_id,position_index,player_id) VALUES(?,?,?)" );
            this.deleteStatement = this.connection.prepareStatement(
                    "DELETE FROM playlist WHERE fa_file_id=? AND player_id=? AND position_index=?" );
            // Ergebnis wird nicht verwendet
            this.connection.prepareStatement(
                    "DELETE FROM playlist WHERE fa_file_id=? AND player_id=?" );
            this.clearStatement = this.connection.prepareStatement(
                    "DELETE FROM playlist" );
            this.updateStatement = this.connection.prepareStatement(
                    "UPDATE playlist SET fa_file_id=?, position_index=?, player_id=? WHERE fa_file_id=? AND player_id=? AND position_index=?" );
            // Ergebnis wird nicht verwendet
            this.connection.prepareStatement(
                    "SELECT fa_file_id FROM playlist WHERE fa_file_id=? AND player_id=? AND position_index=?" );
            this.existsStatement = this.connection.prepareStatement(
                    "SELECT fa_file_id FROM playlist WHERE fa_file_id=? AND player_id=?" );
            // Kept as a string and prepared anew on each findPrevious call. It joins FA_FILE_VIEW,
            // while loadAll joins FA_FILE.
            this.previousFileQuery = "SELECT * FROM playlist p JOIN FA_FILE_VIEW f ON p.fa_file_id=f.id " +
                    "WHERE player_id=? AND position_index < ? " +
                    "ORDER BY position_index DESC LIMIT 1";
        } catch ( SQLException ex ){
            this.logger.log( Level.WARNING, "", ex );
        }
    }

    /********* read: raw stuff **********/

    /**
     * Load all entries, that can be found via this playlist's id
     * @return an <code>ArrayList</code> containing all the 
     * found entries, an empty <code>ArrayList</code> if nothing was found
     */
    public final ArrayList loadAll() {
        ArrayList trackList = new ArrayList();
        try {
            this.selectStatement.setInt( 1, this.playlistId );
            ResultSet resultSet = selectStatement.executeQuery();
            while( resultSet.next() ) {
                TrackEntry entry = this.readEntry(resultSet);
                // Cue points are loaded only here. Entries from findPrevious are used just for
                // their position.
                fileArchive.loadCuePoints(entry);
                trackList.add(entry);
            }
        } catch( SQLException e ) {
            logger.log( Level.WARNING, "", e );
        }
        return trackList;
    }

    /**
     * Ermittelt den relativ direkt "vorherigen" Song in der Playlist, welcher 
     * in der Tabelle einen Positionsnummerwert kleiner als der uebergebene, aufweist.
     * @param position Position
     * @return Vorheriger Eintrag innerhalb der Playlist
     */
    private TrackEntry findPrevious( float position ) {
        PreparedStatement matchingFirst = null;
        try {
            matchingFirst = this.connection.prepareStatement(
                    this.previousFileQuery );
            matchingFirst.setInt( 1, this.playlistId );
            matchingFirst.setFloat( 2, position );
            // Only positions strictly below the argument qualify, and descending order with LIMIT
            // 1 picks the closest one.
            ResultSet resultSet = matchingFirst.executeQuery();
            
            if ( resultSet.next() ) {
                return this.readEntry( resultSet );
            }
        } catch ( SQLException e ) {
            logger.log( Level.WARNING, "", e );
        } finally {
            closeStatement( matchingFirst );
        }
        return null;
    }

    /**
     * Gibt die Anzahl der Eintraege innerhalb der Datenbank an.
     * @return Anzahl der Eintraege, ansonsten -1, wenn ein Fehler aufgetreten ist.
     */
    public final int count( ) {
        int count = -1;
        try {
            this.countStatement.setInt(1, this.playlistId);
            ResultSet result = this.countStatement.executeQuery();
            // COUNT always yields one row, so an empty list gives 0. -1 remains only for an
            // SQLException.
            while ( result.next() ) {
                count = result.getInt( 1 );
            }
        } catch ( SQLException e ) {
            logger.log( Level.WARNING, "Couldn't get file count.", e );
            count = -1;
        }
        return count;
    }

    /**
     * Loescht einen bestimmten Eintrag aus der Datenbanktabelle.
     * @param entry Eintrag, welchen geloescht werden soll
     * @return True, falls der uebergene Eintrag aus der Datenbanktabelle geloescht wurde, ansonsten false.
     */
    public final boolean remove( TrackEntry entry ) {
        boolean bool = false;
        int value = -2;
        try {
            this.deleteStatement.setString( 1, entry.getGuid() );
            this.deleteStatement.setInt( 2, this.playlistId );
            // The row is matched on the exact stored position. If the position was changed in
            // memory without an update, nothing is deleted, yet the result is still true.
            this.deleteStatement.setFloat( 3, entry.getPosition() );
            value = this.deleteStatement.executeUpdate();
            if ( value != -1 ){
                bool = true;
            }
        } catch ( SQLException e ) {
            logger.log( Level.WARNING, "Couldn't remove file from playlist: " + entry.getGuid(), e );
            bool = false;
        }
        return bool;
    }

    /**
     * Hinzufügen von Entries zur Playlist.
     * @param entry track, that has to be added to the playlist
     * @return false, if the element could't be addad to the playlist
     */
    public final boolean add( TrackEntry entry ){
        boolean bool = false;
        try{
            this.insertStatement.setString( 1, entry.getGuid() );
            this.insertStatement.setFloat( 2, entry.getPosition() );
            this.insertStatement.setInt( 3, this.playlistId );
            int value = this.insertStatement.executeUpdate();
            if ( value != -1 ) {
                bool = true;
                this.logger.finer( "File: " + entry.getFile() + " successful added in Player " +
                        this.playlistId + " to position " + entry.getPosition() );
            } else {
                bool = false;
                this.logger.warning( "Failed to add file: " + entry.getFile() + " to player " +
                        this.playlistId );
            }
        } catch ( SQLException e ) {
            // Insert failures are logged at info level and return false. A duplicate key or a file
            // missing from FA_FILE both end here.
            this.logger.info( "Couldn't insert file: " + entry.getGuid() + " - " + entry.getPath() );
            bool = false;
        }
        return bool;
    }

    private void checkTable(){
        Statement stmt = null;
        try{
            stmt = this.connection.createStatement();
        } catch( Exception e ) {
            this.logger.warning( "DB error!" );
            this.logger.warning( e.getLocalizedMessage() );
            e.printStackTrace();
        }
        if( stmt != null ){
            try{
                // Any SQLException from this probe is taken to mean the table is missing and
                // triggers createTable.
                stmt.execute( "SELECT * FROM playlist" );
            } catch( SQLException e ){
                this.logger.info( "No table playlist available!" );
                this.createTable();
            }
        } else {
            this.logger.warning( "DB error!" );
        }
    }

    /**
     * Aktualisiert einen gespeicherten Eintrag.
     * @param oldEntry Eintrag mit der bisherigen Player-Id
     * @param oldPosition bisherige Position des Eintrags
     */
    private boolean updateEntry(PlaylistEntry oldEntry, float oldPosition) {
        boolean bool = false;
        int value = -2;
        TrackEntry entry = oldEntry.getTrack();
        try {
            // Parameters 1 to 3 are the new values. Parameters 4 to 6 locate the old row by guid,
            // old player id and old position.
            this.updateStatement.setString( 1, entry.getGuid() );
            this.updateStatement.setFloat( 2, entry.getPosition() );
            this.updateStatement.setInt( 3, this.playlistId );
            this.updateStatement.setString( 4, entry.getGuid() );
            this.updateStatement.setInt( 5, oldEntry.getIndex() );
            this.updateStatement.setFloat( 6, oldPosition );
            value = this.updateStatement.executeUpdate();
            if ( value != -1 ) {
                bool = true;
            }
        } catch ( SQLException e ) {
            this.logger.log( Level.WARNING, "Couldn't update playlist-file: " + entry, e );
            bool = false;
        }
        return bool;
    }

    /**
     * Schliesst das Statement samt Ergebnismenge.
     */
    private void closeStatement( Statement stmt ){
        if( stmt != null ){
            try{
                stmt.close();
            } catch( SQLException e ){
                logger.log( Level.WARNING, "", e );
            }
        }
    }
}

/*
 * Database access for one playlist's rows in the shared playlist table, keyed by player ID and a
 * user ID. The constructor calls initConnection, which loads SQL text from FileArchiveDBHSQL's
 * properties, creates the table if a probe query fails, and then prepares statements, so later
 * methods reuse those statements on the one connection. Reads turn each row into a PlayListFile
 * through the archive's record reader. Writes report success as a boolean and log SQL errors
 * instead of throwing.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.id3.Track2;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayListIO {
	/** playlist ID */
	private int playerID;
	private int playerIndex;
	private PlayList_IF playList;

	/** connection to database */
	private UMDatabase database;
	
	/** logger */
	private Logger logger;
	
	/** reference to working connection to database */
	private Connection connection;
	
	// prepared sql statements
	
	private PreparedStatement noFilesStatement;
	/**
	 * Prepared once in prepareStatements and reused by each call, so parameters are rebound before
	 * every execution.
	 */
	private PreparedStatement insertStatement;
	private PreparedStatement deleteByPositionStatement;
	private PreparedStatement clearStatement;
	private PreparedStatement updateStatement;
	private PreparedStatement selectAllStatement;
	private PreparedStatement selectByPositionStatement;
	private PreparedStatement selectIdByPositionStatement;
	private PreparedStatement deleteStatement;
	private String createPlaylistSql;
	private String selectItemIdSql;
	
	
	
	
	private FileArchiveDBHSQL fileArchiveDB;
	
	private PreparedStatement selectLastPositionStatement;
	private PreparedStatement selectAfterPositionStatement;
	private PreparedStatement selectBeforePositionStatement;
	
	/**
	 * Private, so every instance is built from a PlayList_new through the public constructor,
	 * which also records the playlist.
	 */
	private PlayListIO(int playerIDParam) {
		playerID = playerIDParam;
		playerIndex = playerIndex;
		
		logger = Logger.getLogger(getClass().getName());
		
		// initial establishment of connection
		initConnection();
		
		fileArchiveDB = FileArchiveDBHSQL.getInstance();
	}
	
	public PlayListIO(PlayList_new pl) {
		this(pl.getPlaylistId());
		playList = pl;
	}
	
	/**
	 * Order matters: the SQL text must be loaded before checkPlaylistTable may need the CREATE
	 * statement, and the table must exist before statements against it are prepared.
	 */
	public final void initConnection() {
		database = UMDatabase.getInstance();
		connection = database.getConnection();
		loadSqlStatements();
		checkPlaylistTable();
		prepareStatements();
	}
	
	/**
	 * Builds an entry bound to this player from the current row. Archive columns are read via
	 * readFileRecord with the precomputed column map and copied in, and position_index becomes
	 * positionDB. If that column cannot be read, a warning is logged and positionDB keeps its
	 * previous value.
	 */
	private PlayListFile createPlayListFile(ResultSet rs, Map<Integer, Integer> columnIDMap) {
		PlayListFile  pfile = new PlayListFile(playerID);
		Track2 dbFile = (Track2) fileArchiveDB.readFileRecord(rs, null, columnIDMap);
		pfile.copyFrom(dbFile);
		
		try {
			float pidx = rs.getFloat("position_index");
			pfile.positionDB = pidx;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		return pfile;
	}

	public final boolean addFile(PlayListFile pfile) {
		boolean succ;
		
		try {
			// The parameter order is path, position, player ID, user ID, following the
			// INSERT_INTO_PLAYLIST text. A row counts as added when executeUpdate does not return
			// -1.
			insertStatement.setString(1, pfile.getPath());
			insertStatement.setFloat(2, pfile.positionDB);
			insertStatement.setInt(3, playerID);
			insertStatement.setString(4, getUserIdForQuery());
				
			if (insertStatement.executeUpdate() != -1) {
				succ = true;
				logger.finer("File: " + pfile.getPath() + " successful added in Player " + playerID + " to position " + pfile.positionDB);
			} else {
				succ = false;
				logger.warning("Failed to add file: " + pfile.getPath() + " to player " + playerID);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, String.format("Couldn't insert file %s - %s", pfile.getPath(), pfile.getTitle()), e);
			succ = false;
		}		
		
		return succ;
	}

	/**
	 * Rows are scoped per user only in multi-instance mode, and never for player ID 5. For
	 * example, player 2 in multi-instance mode uses the preferred user ID, while player 5, or any
	 * player in single-instance mode, uses "0".
	 */
	private String getUserIdForQuery() {
		String userId = "0";
		
		if (playerID != 5 && SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
			userId = SystemPreferences.getInstance().getUserID();
		} 
		return userId;
	}

	public final boolean clearPlayList() {
		boolean succ;
		try {
			// Here the user ID is bound before the player ID, the reverse of the insert, matching
			// the placeholders of CLEAR_PLAYLIST.
			clearStatement.setString(1, getUserIdForQuery());
			clearStatement.setInt(2, playerID);
			succ = clearStatement.executeUpdate() != -1;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't clear playlist.", e);
			succ = false;
		}
			
		return succ;
	}
	
	/**
	 * Creates the playlist table.
	 * 
	 * @return True on success, otherwise false.
	 */
	private boolean createBlankPlaylist() {
		boolean succ = false;
		
		// create table
		try {
			Statement s = connection.createStatement();
		    // Runs the CREATE_PLAYLIST text; any count other than -1 is taken as success.
		    int count = s.executeUpdate(createPlaylistSql);

		    if (count != -1) {
		    	logger.info("Create blank playlist: successful");
		    	succ = true;
		    }
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't create blank playlist", e);
			succ = false;
		}
		return succ;
	}
	
	private void loadSqlStatements() {
		FileArchiveDBHSQL fadb = FileArchiveDBHSQL.getInstance();
        
        // Only the two statements used as plain text are kept as strings; the others are prepared
        // from the same properties later.
        Properties fadbProps = fadb.sqlProperties;
        createPlaylistSql = fadbProps.getProperty("CREATE_PLAYLIST");  
        selectItemIdSql	= fadbProps.getProperty("SELECT_PLAYLIST_ITEM_ID");
	}

	private void prepareStatements() {
		try {
			FileArchiveDBHSQL fadb = FileArchiveDBHSQL.getInstance();
	        
	        Properties fadbProps = fadb.sqlProperties;

			selectAllStatement = connection.prepareStatement(fadbProps.getProperty("SELECT_ALL_PLAYLIST_FILES"), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			noFilesStatement = connection.prepareStatement(fadbProps.getProperty("NO_FILES_IN_PLAYLIST"));	        
			insertStatement = connection.prepareStatement(fadbProps.getProperty("INSERT_INTO_PLAYLIST"));
			deleteByPositionStatement = connection.prepareStatement(fadbProps.getProperty("DELETE_FROM_PLAYLIST_BY_POSITION"));
			deleteStatement = connection.prepareStatement(fadb.sqlProperties.getProperty("DELETE_FROM_PLAYLIST"));
			clearStatement = connection.prepareStatement(fadbProps.getProperty("CLEAR_PLAYLIST"));
			updateStatement = connection.prepareStatement(fadbProps.getProperty("UPDATE_PLAYLIST_ITEM"));
			selectIdByPositionStatement = connection.prepareStatement(fadbProps.getProperty("SELECT_PLAYLIST_ITEM_ID_FROM_PLAYLIST_BY_POSITION"));
			selectByPositionStatement = connection.prepareStatement(fadb.sqlProperties.getProperty("SELECT_PLAYLIST_ITEM_BY_POSITION"));
			selectLastPositionStatement = connection.prepareStatement(fadb.sqlProperties.getProperty("SELECT_LAST_PLAYLIST_ITEM_POSITION"), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			selectAfterPositionStatement = connection.prepareStatement(fadb.sqlProperties.getProperty("SELECT_PLAYLIST_ITEM_AFTER_POSITION"));
			selectBeforePositionStatement = connection.prepareCall(fadb.sqlProperties.getProperty("SELECT_PLAYLIST_ITEM_BEFORE_POSITION"));
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}		
	
	/**
	 * Returns this player's and user's rows in the order SELECT_ALL_PLAYLIST_FILES yields them; on
	 * an SQL error, the files read so far are returned.
	 */
	public final ArrayList<PlayListFile> getFiles() {
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();

		// Retrieve files for playlist from DB
		try {
				selectAllStatement.setInt(1, playerID);
				selectAllStatement.setString(2, getUserIdForQuery());
				
				ResultSet rs = selectAllStatement.executeQuery();
				PlayListFile pf;

				// positionTable counts 0, 1, 2 in result order, while positionDB keeps the stored
				// float. For example, rows stored at 1.0, 1.5 and 4.0 get table positions 0, 1 and
				// 2.
				int posTable = 0;
				// Column indexes are resolved once per result set and reused for each row.
				Map<Integer, Integer> columnIDMap = fileArchiveDB.mapColumnIDs(rs);
				
				while (rs.next()) {
					pf = createPlayListFile(rs, columnIDMap);
					pf.positionTable = posTable++;	// table position may differ from the DB position
					files.add(pf);
				}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}	
		return files;
	}
	
	/**
	 * Checks if the database contains the table "playlist".
	 * If not, a blank one will be created.
	 */
	private void checkPlaylistTable() {
		Statement statement = null;
		try {
			statement = connection.createStatement();
		} catch (Exception e1) {
			logger.log(Level.WARNING, "DB error!", e1);
		}

		if (statement != null) {
			try {
				// The probe treats any SQLException as a missing table, so any failure of this
				// query leads to a create attempt.
				statement.execute("SELECT * FROM playlist");
			} catch (SQLException e) {
				logger.info("No table playlist available!");
				// create blank playlist table
				createBlankPlaylist();
			}
		} else {
			logger.warning("DB error!");
		}
	}
	
}

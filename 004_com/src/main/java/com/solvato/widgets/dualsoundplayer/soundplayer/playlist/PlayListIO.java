/*
 * Stores and reads one player's playlist rows in the shared application database, keyed by player
 * id and, through currentUserId, by a user id. Construction fetches the connection, reads SQL
 * texts from the archive database's properties, creates the playlist table when a probe query
 * fails, and then prepares the reusable statements; every later call relies on that order. Reads
 * build PlayListFile objects by letting the archive database map each result row into a Track and
 * then adding the row's position_index. Positions are floats, and appending places a file one past
 * the highest stored position. SQL failures are logged and reported as false, -1 or an empty list
 * rather than thrown.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.id3.Track;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Database access for the playlist of one player.
 */
public class PlayListIO {
	/**
	 * Used as the user id whenever multi-instance mode is off or the player id is 5, so all such
	 * rows share one value in the user column.
	 */
	private static final String DEFAULT_USER_ID = "0";
	private int playerId;
	private int playlistId;
	private PlayList_IF playList;
	private UMDatabase database;
	private Logger logger;
	private Connection connection;
	/**
	 * The prepared statements below are created once in prepareStatements on the shared connection
	 * and reused with new parameters on each call. A statement stays null when preparing it, or
	 * any one before it, throws, because a single catch covers the whole sequence.
	 */
	private PreparedStatement fileCountStatement;
	private PreparedStatement insertStatement;
	private PreparedStatement deleteByPositionStatement;
	private PreparedStatement clearStatement;
	private PreparedStatement updateItemStatement;
	private PreparedStatement selectAllStatement;
	private PreparedStatement selectItemByPositionStatement;
	private PreparedStatement selectItemIdByPositionStatement;
	private PreparedStatement selectItemIdStatement;
	private PreparedStatement deleteStatement;
	private FileArchiveDBHSQL archiveDb;
	private String createPlaylistSql;
	private PreparedStatement lastPositionStatement;
	private String selectItemIdSql;
	private PreparedStatement selectAfterPositionStatement;
	private PreparedStatement selectBeforePositionStatement;

	/**
	 * Runs initialize before fetching the archive singleton, so the connection, table check and
	 * statements exist as soon as construction ends.
	 */
	public PlayListIO(int playerID) {
		this.playerId = playerID;
		this.playlistId = playlistId;
		this.logger = Logger.getLogger(this.getClass().getName());
		this.initialize();
		this.archiveDb = FileArchiveDBHSQL.getInstance();
	}

	/**
	 * Delegates to the id constructor with the list's player id, then keeps the list reference;
	 * the list must be non-null.
	 */
	public PlayListIO(PlayList_IF playList) {
		this(playList.getPlayerID());
		this.playList = playList;
	}

	private int mapToPlayerId(int playlistID) {
		int playerID;
		switch (playlistID) {

		case 1:
			playerID = 1;
			break;

		case 2:
			playerID = 2;
			break;

		case 3:
			playerID = -1;
			break;

		case 4:
			playerID = -1;
			break;

		case 5:
			playerID = -1;
			break;

		case 6:
			playerID = 3;
			break;

		case 7:
			playerID = 4;
			break;

		default:
			playlistId = -1;
			playerID = -1;
			break;
		}
		return playerID;
	}

	/**
	 * Initializes queries and db connection
	 */
	public void initialize() {
		// Order matters: the SQL texts must be loaded before checkPlaylistTable may run the create
		// statement, and the table must exist before statements that refer to it are prepared.
		this.database = UMDatabase.getInstance();
		this.connection = database.getConnection();
		loadSqlStatements();
		checkPlaylistTable();
		prepareStatements();
	}

	public float getLastPosition() {
		// Stays -1 when the query returns no row or throws, so appendFile puts the first file of
		// an empty list at position 0.
		float lastPosition = -1;
		try {
			lastPositionStatement.clearParameters();
			lastPositionStatement.setInt(1, playerId);
			ResultSet rs = lastPositionStatement.executeQuery();
			if (rs.next()) {
				lastPosition = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		return lastPosition;
	}

	private PlayListFile createPlayListFile(ResultSet rs,
			HashMap<Integer, Integer> columnIDMap) {
		PlayListFile pfile = new PlayListFile(playerId);
		// The archive database turns the current row into a Track using the column map; its fields
		// are copied into a new PlayListFile bound to this player, and the position is read
		// separately below.
		pfile.copyFrom((Track) archiveDb.readFile(rs, columnIDMap));
		try {
			// A failure here is only logged, so the file keeps whatever position PlayListFile
			// starts with.
			pfile.setPositionIndex(rs.getFloat("position_index"));
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		return pfile;
	}

	public boolean addFile(PlayListFile pfile) {
		boolean succ;
		try {
			// Parameter order must match INSERT_INTO_PLAYLIST: file id, position, player id, user
			// id.
			insertStatement.setString(1, pfile.getFileID());
			insertStatement.setFloat(2, pfile.getPositionIndex());
			insertStatement.setInt(3, playerId);
			insertStatement.setString(4, currentUserId());
			// Success is judged only by the update count differing from -1; an SQLException also
			// yields false.
			if (insertStatement.executeUpdate() != -1) {
				succ = true;
				logger.finer("File: " + pfile.getFileName()
						+ " successful added in Player " + playerId
						+ " to position " + pfile.getPositionIndex());
			} else {
				succ = false;
				logger.warning("Failed to add file: " + pfile.getFileName()
						+ " to player " + playerId);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, String.format(
					"Couldn't insert file %s - %s", pfile.getFileID(), pfile.getFilePath()), e);
			succ = false;
		}
		return succ;
	}

	private String currentUserId() {
		// Rows are scoped to the preference user id only in multi-instance mode and never for
		// player id 5; otherwise DEFAULT_USER_ID is used.
		if (playerId != 5
				&& SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
			return SystemPreferences.getInstance().getUserID();
		}
		return DEFAULT_USER_ID;
	}

	public boolean appendFile(PlayListFile file) {
		// Example: a highest stored position of 4 gives the new file position 5. The passed file's
		// position is changed before the insert, even if the insert then fails.
		float lastPosition = this.getLastPosition();
		file.setPositionIndex(lastPosition + 1);
		return addFile(file);
	}

	public boolean clearPlaylist() {
		boolean succ;
		try {
			// CLEAR_PLAYLIST takes the user id first, then the player id, the reverse of the
			// insert's order.
			clearStatement.setString(1, currentUserId());
			clearStatement.setInt(2, playerId);
			succ = clearStatement.executeUpdate() != -1;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't clear playlist.", e);
			succ = false;
		}
		return succ;
	}

	public boolean containsFile(PlayListFile faf) {
		try {
			// Matches file id, user, player and the exact float position, so the same file stored
			// at another position is not reported.
			selectItemIdByPositionStatement.setString(1, faf.getFileID());
			selectItemIdByPositionStatement.setString(2, currentUserId());
			selectItemIdByPositionStatement.setInt(3, playerId);
			selectItemIdByPositionStatement.setFloat(4, faf.getPositionIndex());
			ResultSet rs = selectItemIdByPositionStatement.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		return false;
	}

	public boolean containsArchiveFile(UMFileArchiveFile faf) {
		try {
			// The statement is prepared for each call and closed right afterwards
			if (connection.isClosed()) {
				connection = database.getConnection();
			}
			// The statement left from the previous call is closed before a new one is prepared.
			if (selectItemIdStatement != null) {
				selectItemIdStatement.close();
			}
			selectItemIdStatement = connection.prepareStatement(selectItemIdSql);
			// Unlike containsFile, no position is bound, so any row of this file for this player
			// and user counts.
			selectItemIdStatement.setString(1, faf.getFileID());
			selectItemIdStatement.setString(2, currentUserId());
			selectItemIdStatement.setInt(3, playerId);
			ResultSet rs = selectItemIdStatement.executeQuery();
			boolean contains = rs.next();
			rs.close();
			selectItemIdStatement.close();
			return contains;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		return false;
	}

	private boolean createBlankPlaylist() {
		boolean succ = false;
		try {
			Statement stmt = connection.createStatement();
			// Runs the CREATE_PLAYLIST text as it stands; success means no exception and an update
			// count other than -1.
			if (stmt.executeUpdate(createPlaylistSql) != -1) {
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
		Properties sqlStatements = FileArchiveDBHSQL.getInstance()
				.getProperties();
		// Only these two texts are kept as strings: the create text is needed by
		// checkPlaylistTable before prepareStatements runs, and the item-id query is prepared on
		// each call in containsArchiveFile.
		createPlaylistSql = sqlStatements.getProperty("CREATE_PLAYLIST");
		selectItemIdSql = sqlStatements.getProperty("SELECT_PLAYLIST_ITEM_ID");
	}

	private void prepareStatements() {
		try {
			Properties sqlStatements = FileArchiveDBHSQL.getInstance()
					.getProperties();
			// Every statement is built from a named query in the archive database's properties.
			selectAllStatement = connection.prepareStatement(
					sqlStatements.getProperty("SELECT_ALL_PLAYLIST_FILES"),
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			fileCountStatement = connection.prepareStatement(sqlStatements
					.getProperty("NO_FILES_IN_PLAYLIST"));
			insertStatement = connection.prepareStatement(sqlStatements
					.getProperty("INSERT_INTO_PLAYLIST"));
			deleteByPositionStatement = connection.prepareStatement(sqlStatements
					.getProperty("DELETE_FROM_PLAYLIST_BY_POSITION"));
			deleteStatement = connection.prepareStatement(sqlStatements
					.getProperty("DELETE_FROM_PLAYLIST"));
			clearStatement = connection.prepareStatement(sqlStatements
					.getProperty("CLEAR_PLAYLIST"));
			updateItemStatement = connection.prepareStatement(sqlStatements
					.getProperty("UPDATE_PLAYLIST_ITEM"));
			selectItemIdByPositionStatement = connection.prepareStatement(sqlStatements
					.getProperty("SELECT_PLAYLIST_ITEM_ID_FROM_PLAYLIST_BY_POSITION"));
			selectItemByPositionStatement = connection.prepareStatement(sqlStatements
					.getProperty("SELECT_PLAYLIST_ITEM_BY_POSITION"));
			lastPositionStatement = connection.prepareStatement(sqlStatements
					.getProperty("SELECT_LAST_PLAYLIST_ITEM_POSITION"),
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			selectAfterPositionStatement = connection.prepareStatement(sqlStatements
					.getProperty("SELECT_PLAYLIST_ITEM_AFTER_POSITION"));
			selectBeforePositionStatement = connection.prepareCall(sqlStatements
					.getProperty("SELECT_PLAYLIST_ITEM_BEFORE_POSITION"));
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public ArrayList<PlayListFile> getAllFiles() {
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		try {
			// Binds player id, then user id; result rows become files in the order the query
			// returns them.
			selectAllStatement.setInt(1, playerId);
			selectAllStatement.setString(2, currentUserId());
			ResultSet rs = selectAllStatement.executeQuery();
			int index = 0;
			// The column map is built once from the result metadata and reused for every row.
			HashMap<Integer, Integer> columnIDMap = archiveDb.createColumnIDMap(rs);
			while (rs.next()) {
				PlayListFile pf = createPlayListFile(rs, columnIDMap);
				// The index is the zero-based row order of this result, separate from the float
				// position; positions 0, 2.5 and 7 get indexes 0, 1 and 2.
				pf.setIndex(index);
				files.add(pf);
				index++;
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		return files;
	}

	public int getFileCount() {
		// Stays -1 when the query returns no row or throws; if several rows come back, the last
		// row's first column wins.
		int count = -1;
		try {
			fileCountStatement.clearParameters();
			fileCountStatement.setInt(1, playerId);
			fileCountStatement.setString(2, currentUserId());
			ResultSet rs = fileCountStatement.executeQuery();
			while (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't get file count.", e);
			count = -1;
		}
		return count;
	}

	/**
	 * Does nothing.
	 */
	public void doNothing() {
	}

	public boolean removeFile(PlayListFile faf) {
		// A null file yields false without touching the database.
		if (faf == null)
			return false;
		boolean succ;
		try {
			deleteByPositionStatement.clearParameters();
			// Deletes only the row with this file id, user, player and position, so other copies
			// of the same file remain.
			deleteByPositionStatement.setString(1, faf.getFileID());
			deleteByPositionStatement.setString(2, currentUserId());
			deleteByPositionStatement.setInt(3, playerId);
			deleteByPositionStatement.setFloat(4, faf.getPositionIndex());
			succ = deleteByPositionStatement.executeUpdate() != -1;
		} catch (SQLException e) {
			logger.log(Level.WARNING,
					"Couldn't remove file from playlist: " + faf.getFileID(), e);
			succ = false;
		}
		return succ;
	}

	public boolean removeArchiveFile(UMFileArchiveFile faf) {
		boolean succ;
		try {
			deleteStatement.clearParameters();
			// Binds only file id and player id, with no user id or position, so the deletion is
			// not limited to one position or one user.
			deleteStatement.setString(1, faf.getFileID());
			deleteStatement.setInt(2, playerId);
			succ = deleteStatement.executeUpdate() != -1;
		} catch (SQLException e) {
			logger.log(Level.WARNING,
					"Couldn't remove file from playlist: " + faf.getFileID(), e);
			succ = false;
		}
		return succ;
	}

	/**
	 * Currently not implemented
	 * 
	 * @param files
	 */
	public void addFiles(Collection files) {
	}

	/**
	 * Currently not implemented
	 */
	public void refresh() {
	}

	/**
	 * Checks if playlist table exist and creates it if not.
	 */
	private void checkPlaylistTable() {
		// Stays null when createStatement throws; then only a warning is logged and no table is
		// created.
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
		} catch (Exception e) {
			logger.log(Level.WARNING, "DB error!", e);
		}
		if (stmt != null) {
			try {
				// Any SQLException from this probe is taken as a missing table and leads to an
				// attempt to create it.
				stmt.execute("SELECT * FROM playlist");
			} catch (SQLException e) {
				logger.info("No table playlist available!");
				createBlankPlaylist();
			}
		} else {
			logger.warning("DB error!");
		}
	}

	public int getPlaylistId() {
		// The queries in this class bind playerId, not this value; it only returns what was last
		// stored in the field.
		return playlistId;
	}

	public void setPlaylistId(int playlistID) {
		this.playlistId = playlistID;
	}

}

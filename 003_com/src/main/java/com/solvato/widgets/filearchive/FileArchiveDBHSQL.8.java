package com.solvato.widgets.filearchive;

import com.solvato.id3.GroupType;
import com.solvato.id3.TrackGroup;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.history.PlayHistorySession;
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
 * Archive database access over a single HSQLDB connection with reusable prepared statements.
 * Methods catch and log SQLExceptions and report failure through their return value instead of
 * throwing.
 */
public class FileArchiveDBHSQL
{

	public static boolean enabled;

	private static FileArchiveDBHSQL instance = null;

	private static Logger logger;

	/**
	 * A connection to the HSQLDB database.
	 */
	Connection connection;

	private PreparedStatement deleteGroupsByContainerStmt;
	private PreparedStatement deleteStatement2;
	private PreparedStatement deleteGroupByIdStmt;
	private PreparedStatement childGroupsStatement;
	private PreparedStatement deleteFileFromGroupStmt;
	private String insertFaSystemFaVersionSql;
	private String updateFaSystemSql;
	private String deleteSystemSql;
	private PreparedStatement addFileToGroupStatement;
	private PreparedStatement deleteFilesFromGroupStmt;
	private PreparedStatement resetHitsStatement;
	boolean closed = false;
	private PreparedStatement deletePlayHistorySessionStmt;
	private PreparedStatement deletePlayHistorySessionFilesStmt;
	Map<String, List<TrackGroup>> groupsIndex;
	FADBGroupNode rootNode;
	private String childGroupsSql;
	public TrackGroup currentGroup;

	/**
	 * Checks whether the given group (and optionally its sub groups) contains no files.
	 *
	 * @param selectedGroup the group to check
	 * @param includeSubGroups whether the direct sub groups are checked as well
	 * @return true if no file has been found
	 */
	public final boolean isGroupEmpty(TrackGroup selectedGroup, boolean includeSubGroups)
	{
		String sql;
		if (includeSubGroups)
			sql = "SELECT LIMIT 0 1 fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id=? OR fa_group_id IN (SELECT id FROM FA_GROUP WHERE parent_id=?)";
		else
			sql =
			  "SELECT LIMIT 0 1 fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id=?";

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays false when the query throws, so a failed check reports the group as not empty.
		boolean isEmpty = false;
		try {
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, selectedGroup.getId());
			if (includeSubGroups)
				pstmt.setString(2, selectedGroup.getId());
			rs = executeQuery(pstmt);
			isEmpty = !rs.next();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return isEmpty;
	}

	/**
	 * Removes the given file from its group.
	 *
	 * @param faf the file to remove, may be null
	 * @return true if the file has been removed or is null
	 */
	public final boolean removeFileFromGroup(UMFileArchiveFile faf)
	{
		// A null file counts as already removed.
		if (faf == null) {
			return true;
		}

		int count = 0;
		try {
			this.deleteFileFromGroupStmt.clearParameters();
			// The membership row is addressed by its pos value, not the file id, so only this one
			// group entry is deleted.
			this.deleteFileFromGroupStmt.setLong(1, faf.getPosition());
			count = executeStatement(this.deleteFileFromGroupStmt);
			if (count > 0) {
				logger.info("Successfully removed file from its group");
			} else {
				logger.warning("Couldn't remove file");
				return false;
			}

			// Only reached after at least one row was deleted; a failed removal leaves the timer
			// untouched.
			RemoveFilesWithoutGroupTaskManager mgr = RemoveFilesWithoutGroupTaskManager.getInstance();
			mgr.timer.restart();
			return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't remove file from its group");
		}

		return false;
	}

	/**
	 * Adds the file identified by a unique ID to a specific group. Unless multiple adding is
	 * allowed, files that are already a member of a group are not added again to the same group.
	 *
	 * @param group A group that this files will be a member of
	 * @param fileID unique ID of the file to be added to the specified group
	 * @param ignoreIsAlreadyInGroup whether the file may be added although it already is in the group
	 * @return true if file has been added successfully or already is in the specified group,
	 *         false otherwise
	 */
	public final boolean addFileToGroup(TrackGroup group, String fileID,
	  boolean ignoreIsAlreadyInGroup)
	{
		// Play history sessions are refused before the membership check, so they never report
		// success.
		if (group instanceof PlayHistorySession) {
			// can't add files to play history ...
			return false;
		}

		// A file already in the group counts as success without inserting a second row.
		if (!ignoreIsAlreadyInGroup && isFileIdInGroup(fileID, group)) {
			return true;
		}

		try {
			this.addFileToGroupStatement.setString(1, fileID);
			this.addFileToGroupStatement.setString(2, group.getId());
			int i5 = executeStatement(this.addFileToGroupStatement);
			// Only exactly one inserted row counts as success.
			if (i5 != 1)
				return false;
			logger.finer("File ID " + fileID + " inserted to table FA_FILE_GROUP");
			return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING,
			  "Couldn't add file ID " + fileID + " to table FA_FILE_GROUP", e);
		}

		return false;
	}

	/**
	 * Load a list a folder's child groups.
	 *
	 * @return a list of TrackGroup objects, each representing a child folder
	 */
	public final List<TrackGroup> getChildGroups(String groupID)
	{
		List<TrackGroup> list = new ArrayList<TrackGroup>(4);

		try {
			// The statement is prepared lazily and prepared again if it was closed; both
			// parameters take the same group id.
			if (this.childGroupsStatement == null || this.childGroupsStatement.isClosed()) {
				this.childGroupsStatement = this.connection.prepareStatement(this.childGroupsSql);
			}

			this.childGroupsStatement.setString(1, groupID);
			this.childGroupsStatement.setString(2, groupID);
			ResultSet r = executeQuery(this.childGroupsStatement);
			// The column map is built once per result set, before iterating, and each group is
			// read without a parent.
			Map<Integer, Integer> columnIDMap = mapColumnIDs(r);
			while (r.next()) {
				TrackGroup group = readGroupWithParent(r, null, columnIDMap);
				list.add(group);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}

		// After an SQLException this holds whatever rows were read so far, possibly none.
		return list;
	}

	private boolean removeAllGroups(int containerID)
	{
		boolean succ = true;
		try {
			this.deleteGroupsByContainerStmt.setInt(1, 1);
			int ret = executeStatement(this.deleteGroupsByContainerStmt);

			if (ret == -1)
				succ = false;
		} catch (SQLException e) {
			succ = false;
			logger.log(Level.WARNING, "Couldn't remove all groups", e);
		}
		return succ;
	}

	public final boolean removeSystemKey(String key)
	{
		// A missing key counts as removed without running the delete.
		if (getSystemValue(key) == null) {
			return true;
		}

		boolean succ = true;
		PreparedStatement pstmt = null;
		try {
			String sql = this.deleteSystemSql;
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, key);
			int ret = executeStatement(pstmt);
			if (ret <= 0) {
				logger.warning("Couldn't remove fa_system key... ret = " + ret);
				succ = false;
			}
			// Commits whether or not a row was deleted.
			this.connection.commit();
		} catch (SQLException e) {
			succ = false;
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return succ;
	}

	/**
	 * Removes the given files from their groups, including their entries in the
	 * search result groups.
	 *
	 * @param faf the files to remove
	 * @return true if all files have been removed
	 */
	public final boolean removeFilesFromGroups(UMFileArchiveFile[] faf)
	{
		// A null or empty array reports false, while the single-file variant reports true for
		// null.
		if (faf == null || faf.length == 0) {
			return false;
		}

		StringBuffer positions = new StringBuffer(faf.length);
		for (UMFileArchiveFile file : faf) {
			Long fileID = file.getPosition();
			if (fileID != null) {
				// A comma goes only between entries. Files whose position is null are skipped, so
				// 3 files with positions 4, null, 7 give "4,7".
				if (positions.length() > 0) {
					positions.append(',');
				}
				positions.append(fileID);
			}
		}
		StringBuilder stmtSQL = new StringBuilder();
		stmtSQL.append("DELETE FROM FA_FILE_GROUP WHERE FA_FILE_ID IN (");
		// For every file owning a row at one of the given positions, this drops all of that file's
		// rows in search result groups, plus exactly the rows at those positions. Its rows in
		// other ordinary groups stay. Example: positions 5 and 9 give "... WHERE pos IN (5,9)) AND
		// (FA_GROUP_ID LIKE '<search id>.%' OR POS IN (5,9))".
		stmtSQL.append("SELECT FA_FILE_ID FROM FA_FILE_GROUP WHERE pos IN (");
		stmtSQL.append(positions);
		stmtSQL.append("))");
		stmtSQL.append(" AND (FA_GROUP_ID LIKE '");
		stmtSQL.append(GroupType.SEARCH_RESULTS.id);
		stmtSQL.append(".%' OR POS IN (");
		stmtSQL.append(positions);
		stmtSQL.append("))");
		String sql = stmtSQL.toString();
		try {
			this.deleteFilesFromGroupStmt = this.connection.prepareStatement(sql);
			int count = executeStatement(this.deleteFilesFromGroupStmt);
			// Success needs the deleted row count to equal the number of files passed in, and
			// search result rows count toward it.
			if (count == faf.length) {
				logger.info("Successfully removed all " + count + " files from their groups");
			} else {
				logger.warning("Couldn't remove all files. removes files: " + count);
				return false;
			}

			RemoveFilesWithoutGroupTaskManager mgr = RemoveFilesWithoutGroupTaskManager.getInstance();
			mgr.timer.restart();
			return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't remove files from their groups");
		}

		return false;
	}

	public final boolean removePlayHistorySession(String phSessionID)
	{
		boolean succ = true;

		try {
			// delete all files of that session
			this.deletePlayHistorySessionFilesStmt.clearParameters();
			this.deletePlayHistorySessionFilesStmt.setString(1, phSessionID);
			int ret = executeStatement(this.deletePlayHistorySessionFilesStmt);

			// Only -1 counts as failure; deleting zero rows still counts as success.
			if (ret != -1)
				succ &= true;
			else
				succ = false;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't delete files from PH_Session " + phSessionID, e);
		}

		try {
			// delete the session entry as well
			this.deletePlayHistorySessionStmt.clearParameters();
			this.deletePlayHistorySessionStmt.setString(1, phSessionID);
			int ret = executeStatement(this.deletePlayHistorySessionStmt);

			if (ret != -1)
				succ &= true;
			else
				succ = false;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "PH-Session " + phSessionID + " couldn't be removed from table PH_SESSION.", e);
		}

		return succ;
	}

	public final boolean replaceDeviceLetterInFiles(String oldDeviceLetter,
	  String newDeviceLetter, boolean updateSlashes)
	{
		boolean succ = false;
		Statement stmt = null;

		// quotes are doubled so the letters can't break out of the SQL literals
		String oldValue = oldDeviceLetter == null ? null : oldDeviceLetter.replace("'", "''");
		String newValue = newDeviceLetter == null ? null : newDeviceLetter.replace("'", "''");
		String sql = String.format("UPDATE FA_FILE SET src = REPLACE(src, '%s', '%s');",
		  oldValue, newValue);
		try {
			// The same statement runs both the device update and the optional slash update.
			stmt = this.connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			int ret = stmt.executeUpdate(sql);
			logger.warning("SQL Device-Replace: " + sql + " | Rows: " + ret);

			int i = 0;
			if (updateSlashes) {
				// Converts the other platform's separator to the local one: on Windows "/" becomes
				// "\", elsewhere "\" becomes "/".
				String otherslash = HC_OS.isWindows() ? "/" : "\\";

				String replace_slash = String.format(
				  "UPDATE FA_FILE SET src = REPLACE(src, '%s', '%s');", otherslash,
				  File.separator);
				i = stmt.executeUpdate(replace_slash);
				logger.warning("SQL Slash-Replace: " + replace_slash + " | Rows: " + i);
			}
			// Commits only if either update changed at least one row; when none did, the method
			// reports false.
			if (ret > 0 || i > 0) {
				succ = true;
				this.connection.commit();
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Error during path migration", e);
		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {}
			}
		}
		return succ;
	}

	public final boolean replaceDeviceLetterInGroups(String oldDeviceLetter,
	  String newDeviceLetter)
	{
		boolean succ = false;
		// quotes are doubled so the letters can't break out of the SQL literals
		String oldValue = oldDeviceLetter == null ? null : oldDeviceLetter.replace("'", "''");
		String newValue = newDeviceLetter == null ? null : newDeviceLetter.replace("'", "''");
		String sql = "UPDATE FA_GROUP SET path = REPLACE(path," + "'" + oldValue
		  + "','" + newValue + "'" + ")";
		Statement stmt = null;
		try {
			stmt = this.connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			int ret = stmt.executeUpdate(sql);
			if (ret > 0)
				succ = true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return succ;
	}

	public final boolean resetColumnHits()
	{
		try {
			int ret = executeStatement(this.resetHitsStatement);

			// Only -1 counts as failure, so a table with no rows to reset still reports success.
			if (ret != -1) {
				logger.info("Column Hits in FileArchive successfully reseted.");
				return true;
			}

			logger.warning("Couldn't reset column Hits in FileArchive");
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't reset column Hits in FileArchive", e);
		}

		return false;
	}

	public final boolean setSystemValue(String key, String value, boolean encrypt)
	{
		// The value is encrypted before the insert/update choice, so both paths store the
		// encrypted form.
		if (encrypt) {
			value = UMS.getInstance().encrypt(value);
		}

		boolean succ;
		// The existence check and the write are separate statements; the key decides between
		// update and insert.
		if (hasSystemKey(key)) {
			succ = updateSystemValue(key, value);
		} else {
			succ = insertSystemValue(key, value);
		}

		return succ;
	}

	/**
	 * check if the specified entry exists in the system table
	 *
	 * @param key the key to look up
	 * @return true if an entry with that key exists
	 */
	private boolean hasSystemKey(String key)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean succ = false;
		try {
			String sql = "SELECT value FROM FA_SYSTEM WHERE key=?";
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, key);
			rs = executeQuery(pstmt);
			succ = rs.next();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return succ;
	}

	private boolean updateSystemValue(String key, String encryptedValue)
	{
		PreparedStatement pstmt = null;
		boolean succ = true;
		try {
			String sql = this.updateFaSystemSql;
			pstmt = this.connection.prepareStatement(sql);
			// The update statement takes the key at positions 1 and 3 and the value at position 2.
			pstmt.setString(1, key);
			pstmt.setString(2, encryptedValue);
			pstmt.setString(3, key);
			int ret = executeStatement(pstmt);
			if (ret <= 0) {
				logger.warning("Couldn't store fa_system value...");
				succ = false;
			}
			// Commits even when no row was updated; the method still reports false in that case.
			this.connection.commit();
		} catch (SQLException e) {
			succ = false;
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return succ;
	}

	private boolean insertSystemValue(String key, String encryptedValue)
	{
		PreparedStatement pstmt = null;
		boolean succ = true;
		try {
			String sql = this.insertFaSystemFaVersionSql;
			pstmt = this.connection.prepareStatement(sql);
			pstmt.setString(1, key);
			pstmt.setString(2, encryptedValue);
			int ret = executeStatement(pstmt);
			if (ret <= 0) {
				logger.warning("Couldn't store fa_system key " + key);
				succ = false;
			}
			this.connection.commit();
		} catch (SQLException e) {
			succ = false;
			logger.log(Level.WARNING, "", e);
		}
		finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return succ;
	}
}

package com.solvato.widgets.filearchive;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;

import java.awt.Color;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileArchiveDBHSQL {

	public static boolean enabled;
	
	private static FileArchiveDBHSQL instance;

	private static Logger logger;
	Connection connection;

	private TrackGroup rootGroup;

	private PreparedStatement deleteGroupsByContainerStmt;
			
	private PreparedStatement fileStatement;	
	private PreparedStatement deleteStatement2;
	private PreparedStatement deleteGroupByIdStmt;	
	private PreparedStatement updateGroupStmt;
	
	private PreparedStatement fileListStatement;
	private PreparedStatement childGroupsStatement;
	private PreparedStatement deleteFileStatement2;
	private PreparedStatement insertFileStmt;

	private PreparedStatement deleteFileFromGroupStmt;
	private PreparedStatement clearGroupByIdStmt;
	private PreparedStatement updateFileStmt;
	private PreparedStatement groupFilesStatement;
	private PreparedStatement fileByPathStatement;	
	private PreparedStatement deleteStatement;
	private PreparedStatement deleteCuePointsByFileIdStmt;
	private PreparedStatement clearCuePointStatement;
	private PreparedStatement clearFileStatement;
	private PreparedStatement clearGroupStatement;
	private PreparedStatement cuePointStatement;
	public Properties sqlProperties;
	private PreparedStatement clearCuePointsByFileStmt;
	private PreparedStatement isFileInOtherGroupsStmt;
	private String filesQuery;
	private PreparedStatement addFileToGroupStatement;
	private String groupsQuery;
	private String addFileToHistorySql;
	private String getPhSessionByIdSql;
	private String groupIdsQuery;
	private PreparedStatement updateHitsAndLengthStmt;
	private PreparedStatement updateReplayGainStmt;
	private PreparedStatement updateBpmStmt;
	private PreparedStatement updateLastPlayedStmt;
	private PreparedStatement deleteFileStatement;
	private PreparedStatement clearFileGroupStatement;
	private PreparedStatement deleteFilesFromGroupStmt;
	private PreparedStatement addCuePointStmt;
	private PreparedStatement checkConsistencyStmt;
	private PreparedStatement resetHitsStmt;
	private PreparedStatement deleteFileFromAllGroupsStmt;
	private PreparedStatement clearLoopRangesByFileStmt;
	private PreparedStatement clearLoopRangeStatement;
	private PreparedStatement deleteLoopRangesByFileIdStmt;
	private PreparedStatement addFileToHistoryStatement;
	private PreparedStatement groupIdsStatement;
	private String getAllPhFilesForSessionSql;
	private String clearPhFileSql;
	private String clearPhSessionSql;
	private String updatablePlayHistorySql;
		
	private PreparedStatement historySessionsStatement;
	private PreparedStatement clearPlayHistoryFileStatement;
	private PreparedStatement clearPlayHistorySessionStatement;
	private PreparedStatement historySessionStatement;
	private PreparedStatement historyFilesStatement;
	private PreparedStatement updatablePlayHistoryStatement;
	private PreparedStatement removePhFilesBySessionStmt;
	private PreparedStatement filesStatement;
	private PreparedStatement fileBySrcStatement;
	private PreparedStatement isFileInGroupStmt;
	Map<String, List<TrackGroup>> groupsIndex;
	FADBGroupNode rootNode;
	private String childGroupsSql;
	
	private PreparedStatement loopRangeStatement;
	
	
	/**
	 * Prepares every cached statement on the current connection. The first SQLException stops the
	 * sequence, leaves the later fields unassigned by this call and makes the result false. True
	 * means every statement was prepared. childGroupsSql, groupsQuery, filesQuery, groupIdsQuery
	 * and the play history SQL strings must be set before this runs.
	 */
	private boolean prepareStatements() {
		boolean succ = false;
		try {
			
			// clear FA Statement
			clearCuePointStatement = connection.prepareStatement("DELETE FROM FA_CUE_POINT");
			clearLoopRangeStatement = connection.prepareStatement("DELETE FROM FA_LOOP_RANGE");
			clearFileStatement     = connection.prepareStatement("DELETE FROM FA_FILE");
			clearFileGroupStatement = connection.prepareStatement("DELETE FROM FA_FILE_GROUP");
			// Every group is removed except the rows with ids '0', '1' and '2', which survive a
			// full clear.
			clearGroupStatement    = connection.prepareStatement("DELETE FROM FA_GROUP WHERE id NOT IN ('0','1','2')");
			deleteGroupsByContainerStmt = connection.prepareStatement("DELETE FROM fa_group WHERE containerid=?");
			
			// fa_file
			fileStatement = connection.prepareStatement("DELETE FROM fa_file");
			deleteFileFromGroupStmt = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_GROUP"));
			deleteFileStatement = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE"));
			deleteFilesFromGroupStmt = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILES_FROM_GROUP"));
						
			// fa_group
			deleteGroupByIdStmt = connection.prepareStatement("DELETE FROM FA_GROUP WHERE id=?");
			
			deleteFileFromAllGroupsStmt = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_ALL_GROUPS"));
			
			// finding group by Id
			deleteStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_USER_GROUP_BY_ID"));
			childGroupsStatement = connection.prepareStatement(childGroupsSql);						
			// Despite the field name, this holds the lookup of user groups by parent id.
			deleteFileStatement2 = connection.prepareStatement(sqlProperties.getProperty("SELECT_USER_GROUP_BY_PARENT_ID"));
			deleteStatement2 = connection.prepareStatement(groupsQuery);
			insertFileStmt = connection.prepareStatement(sqlProperties.getProperty("INSERT_FA_FILE"));
			addFileToGroupStatement = connection.prepareStatement(sqlProperties.getProperty("INSERT_FA_FILE_GROUP"));
			
			clearGroupByIdStmt = connection.prepareStatement(sqlProperties.getProperty("CLEAR_FA_GROUP_BY_ID"));
			updateGroupStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_GROUP"));
			updateFileStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE"));
			deleteCuePointsByFileIdStmt = connection.prepareStatement("DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
			deleteLoopRangesByFileIdStmt = connection.prepareStatement("DELETE FROM FA_LOOP_RANGE WHERE fa_file_id=?");
			groupFilesStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_FILES_BY_GROUP_ID_LIMIT"));
			fileBySrcStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_FA_FILE_BY_SRC_WITHOUT_GROUP"));
			fileByPathStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_FA_FILE_BY_SRC"));			
			clearCuePointsByFileStmt = connection.prepareStatement("DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
			clearLoopRangesByFileStmt = connection.prepareStatement("DELETE FROM FA_LOOP_RANGE WHERE fa_file_id=?");
			updateHitsAndLengthStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_HITS_AND_LENGTH"));
			updateReplayGainStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_REPLAYGAIN"));
			updateBpmStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_BPM"));
			updateLastPlayedStmt = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_LAST_PLAYED"));
			isFileInOtherGroupsStmt = connection.prepareStatement(sqlProperties.getProperty("IS_FA_FILE_IN_OTHER_GROUPS"));	
			checkConsistencyStmt = connection.prepareStatement(sqlProperties.getProperty("CHECK_CONSISTENCY"));
			resetHitsStmt = connection.prepareStatement(sqlProperties.getProperty("RESET_HITS"));
									
			// play history
			addFileToHistoryStatement = connection.prepareStatement(addFileToHistorySql);
			// The int arguments are JDBC ResultSet constants: 1003 is TYPE_FORWARD_ONLY, 1007 is
			// CONCUR_READ_ONLY and 1008 is CONCUR_UPDATABLE. The clear and updatable play history
			// statements use 1008 so rows can be changed or deleted through their result sets. The
			// others only read.
			historySessionsStatement = connection.prepareStatement(filesQuery, 1003, 1007);
			historyFilesStatement = connection.prepareStatement(getAllPhFilesForSessionSql, 1003, 1007);
			clearPlayHistorySessionStatement = connection.prepareStatement(clearPhSessionSql, 1003, 1008);
			clearPlayHistoryFileStatement = connection.prepareStatement(clearPhFileSql, 1003, 1008);
			historySessionStatement = connection.prepareStatement(getPhSessionByIdSql, 1003, 1007);
			updatablePlayHistoryStatement = connection.prepareStatement(updatablePlayHistorySql, 1003, 1008);
			// Despite the field name, this holds the play history session update.
			fileListStatement  = connection.prepareStatement(sqlProperties.getProperty("UPDATE_PH_SESSION"));
			filesStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_ALL_FA_FILES_FROM_PLAYHISTORY"));
			removePhFilesBySessionStmt = connection.prepareStatement(sqlProperties.getProperty("REMOVE_PH_FILES_BY_PH_SESSION_ID"));
			groupIdsStatement = connection.prepareStatement(groupIdsQuery);
			addCuePointStmt  = connection.prepareStatement(sqlProperties.getProperty("ADD_CUE_POINT"));
			isFileInGroupStmt = connection.prepareStatement(sqlProperties.getProperty("IS_FILE_IN_GROUP"));
			
			cuePointStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_CUE_POINT_BY_FILE_ID"));
			loopRangeStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_LOOP_BY_FILE_ID"));
			
			succ = true;
			
		} catch (SQLException e) {
			e.printStackTrace();
			logger.log(Level.WARNING, "", e);
		}
		return succ;
	}	
	
	/**
	 * The in-memory children of rootGroup are searched first. The database is queried only when
	 * none of them has the search results id. The search results colour is reapplied on every
	 * call. Null is returned if neither source has the group.
	 */
	public final TrackGroup getSearchResultsGroup() {
		TrackGroup groupSearch = null;
		for (TrackGroup g : rootGroup) {	
			if (g.getId().equals(SystemGroup.SEARCH_RESULTS.id)) {
				groupSearch = g;
				break;
			}
		}
		if (groupSearch == null) {
			groupSearch = getGroupById(SystemGroup.SEARCH_RESULTS.id);
		}
		if (groupSearch != null)
			groupSearch.groupColor = UMUIManager.searchResultsColor;
		return groupSearch;
	}
	
	/**
	 * Returns null for a null id, an empty id, the literal text "null", a closed database, a
	 * missing row or an SQLException. The root id is answered from the in-memory rootGroup without
	 * a query. Only the first matching row is read.
	 */
	public final TrackGroup getGroupById(String groupId) {
		if (groupId == null) return null;
		if (groupId.length() <= 0 || groupId.equals("null")) return null;
		if (groupId.equals(SystemGroup.ROOT.id))
			return rootGroup;
		if (isClosed()) return null;
		TrackGroup group = null;
		try {
			deleteStatement.setString(1, groupId);
						
			ResultSet rs;
			
			// The column map is built from this result set. The readers find each column through
			// VariableColumnPosEnum ids rather than fixed indexes.
			Map<Integer,Integer> columnIDMap = mapColumnIDs((rs = executeQuery(deleteStatement)));
			
			if (rs.next()) {
				// With a null parent, readGroupWithParent resolves the parent through
				// getGroupById. A deep group therefore costs one query per ancestor. The chain
				// ends when a parent id is the root id, null, empty or "null".
				group = readGroupWithParent(rs, null, columnIDMap);
			}
			
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		return group;
	}
	
	private static TrackGroup createGroupFromResultSet(ResultSet rs, Map<Integer,Integer> columnIDMap) {
		TrackGroup group = new TrackGroup();
		try {
			// The subclass is chosen before any field is read. A non-null intelligent group query
			// column makes the group an FAIntelligentGroup; otherwise it stays a plain TrackGroup.
			if (rs.getBytes(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.id)) != null) group = new FAIntelligentGroup();
			String groupId = rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_ID.id));
			group.setId(groupId);
			group.setName(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_NAME.id)));
			group.setParentId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PARENT_ID.id)));
			group.setColorHex(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_FGCOLOR.id)));			
			String groupPath = rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PATH.id));
			// system groups follow the directories configured in the preferences
			if (groupId != null && groupId.equals(SystemGroup.RECORDINGS.id)) {
				if (groupPath != null && !groupPath.equals(SystemPreferences.getInstance().master_getMixRecordingOutputDirectory())) {
					groupPath = SystemPreferences.getInstance().master_getMixRecordingOutputDirectory();
				}
			} else if (groupId != null && groupId.equals(SystemGroup.YOUTUBE.id)) {
				if (groupPath != null && !groupPath.equals(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath())) {
					groupPath = SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath();
				}
			} else if (groupId != null && groupId.equals(SystemGroup.IOS.id)) {
				if (groupPath != null && !groupPath.equals(SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath())) {
					groupPath = SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath();
				}
			}
			group.path = groupPath;

			// The guard keeps getDisplayName and the extra column read from running unless FINE
			// logging is enabled.
			if (logger.isLoggable(Level.FINE))
				logger.fine(group.getDisplayName() + " : " + rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_GROUP_POS.id)));
			group.group_pos = rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_GROUP_POS.id));
			group.intelligent_group_byteArray = rs.getBytes(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.id));
			group.hidden = rs.getBoolean(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_HIDDEN.id));
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			group = null;
		}
		return group;
	}
	
	/**
	 * Unlike createGroupFromResultSet, this sets the parent object and keeps the stored path
	 * unchanged, with no system group directory override. Returns null on SQLException.
	 */
	private TrackGroup readGroupWithParent(ResultSet rs, TrackGroup parentFolder, Map<Integer,Integer> columnIDMap) {
		TrackGroup group = new TrackGroup();
		try {
			if (rs.getBytes(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.id)) != null) group = new FAIntelligentGroup();
			group.setId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_ID.id)));
			group.setName(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_NAME.id)));
			if (parentFolder == null)
				group.setParent(getGroupById(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PARENT_ID.id))));
			else 
				group.setParent(parentFolder);
			group.setParentId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PARENT_ID.id)));
			group.setColorHex(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_FGCOLOR.id)));
			group.path = rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_PATH.id));
			group.group_pos = rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_GROUP_POS.id));
			group.intelligent_group_byteArray = rs.getBytes(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.id));
			group.hidden = rs.getBoolean(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_GROUP_COL_HIDDEN.id));
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			group = null;
		}
		return group;
	}
	
	/**
	 * Works as an upsert keyed on cue point id and file id. Any row from addCuePointStmt means the
	 * cue point exists and is updated; otherwise it is inserted. An SQL error gives false.
	 */
	public final boolean addCuePoint(UMFileArchiveFile fileArchiveFile, int cuePoint, long cueTimeInMS) {
		boolean succ;
		try {
			addCuePointStmt.clearParameters();
			addCuePointStmt.setInt(1, cuePoint);
			addCuePointStmt.setString(2, fileArchiveFile.getId());
			if ((executeQuery(addCuePointStmt)).next())
				succ = updateCuePoint(fileArchiveFile, cuePoint, cueTimeInMS);
			else
				succ = insertCuePoint(fileArchiveFile, cuePoint, cueTimeInMS);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't add cue point for file " + fileArchiveFile, e);
			succ = false;
		}
		return succ;
	}
	
	private boolean updateCuePoint(UMFileArchiveFile fileArchiveFile, int cuePoint, long cueTimeInMS) {
		boolean succ;
		try {
			String sql = "UPDATE fa_cue_point SET cuetime=? WHERE  id=? AND fa_file_id=?";
			PreparedStatement pstmt;
			(pstmt = connection.prepareStatement(sql)).setLong(1, cueTimeInMS);
			pstmt.setInt(2, cuePoint);
				pstmt.setString(3, fileArchiveFile.getId());
				// Only -1 counts as failure, so an update that matches no rows still returns true.
				if (executeUpdate(pstmt) != -1) {
					succ = true;
					logger.info("Cue Point " + cuePoint + "/" + cueTimeInMS + " modified for file " + fileArchiveFile.getPathFile(false));
				} else {
					logger.warning("Couldn't modify cue point " + cuePoint + "/" + cueTimeInMS + " for file " + fileArchiveFile);
					succ = false;
				}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't modify cue point " + cuePoint + "/" + cueTimeInMS + " for file " + fileArchiveFile, e);
			succ = false;
		}
		return succ;
	}
	
	private boolean insertCuePoint(UMFileArchiveFile fileArchiveFile, int cuePoint, long cueTimeInMS) {
		boolean succ;
		try {
			String sql = "INSERT INTO fa_cue_point (id,cuetime,fa_file_id) VALUES (?,?,?)";
			PreparedStatement pstmt;
			(pstmt = connection.prepareStatement(sql)).setInt(1, cuePoint);
			pstmt.setLong(2, cueTimeInMS);
				pstmt.setString(3, fileArchiveFile.getId());
				if (executeUpdate(pstmt) != -1) {
					succ = true;
					logger.info("Cue Point " + cuePoint + "/" + cueTimeInMS + " added to DB for file " + fileArchiveFile.getPathFile(false));
				} else {
					logger.warning("Couldn't add cue point " + cuePoint + "/" + cueTimeInMS + " for file " + fileArchiveFile);
					succ = false;
				}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't add cue point " + cuePoint + "/" + cueTimeInMS + " for file " + fileArchiveFile, e);
			succ = false;
		}
		return succ;
	}
			
	/**
	 * Returns true at once when the file is already linked to the group. Otherwise the file row is
	 * inserted first, and the link row is written only if that insert succeeded. Any failure
	 * returns false.
	 */
	public final boolean addFileToGroup(TrackGroup group, UMFileArchiveFile file) {
		
		boolean succ = false;
		
		if (isFileInGroup(file, group)) return true;
					
		try {
			
			// Positions 1 to 25 must match the placeholder order of the INSERT_FA_FILE SQL in
			// sqlProperties.
			insertFileStmt.setString(1, file.getId());
			insertFileStmt.setString(2, file.getPath());				
			insertFileStmt.setString(3, file.getArtist());
			insertFileStmt.setString(4, file.getTitle());
			insertFileStmt.setDouble(5, file.getBPM());
			insertFileStmt.setString(6, file.getAlbum());
			insertFileStmt.setString(7, file.getVersion());                         
			insertFileStmt.setString(8, file.getYear());
			insertFileStmt.setString(9, file.getGenreName()); 
			insertFileStmt.setString(10, file.getComments());
			insertFileStmt.setLong(11, file.getLength());
			insertFileStmt.setInt(12, file.getRating());
			insertFileStmt.setInt(13, file.getHits());
			insertFileStmt.setDouble(14, file.getReplayGain());
			insertFileStmt.setInt(15, file.getTrackNo());                      
			insertFileStmt.setInt(16, file.getBitrate());
			insertFileStmt.setInt(17, file.getTracksTotal());
			insertFileStmt.setInt(18, file.getMediaType());
			// A file without a meter is stored with meter id 0.
			int meterId;
			try {
				meterId = file.getMeter().id;
			} catch (NullPointerException e) {
				meterId = 0;
			}
			insertFileStmt.setInt(19, meterId);			
			insertFileStmt.setString(20, file.getDanceStyle());
			insertFileStmt.setLong(21, file.getLastPlayed());
			insertFileStmt.setString(22, file.getComposer());
			long fileTime;
			// Position 23 normally gets the current time. The file's modification time is used
			// only if the clock reads zero or earlier, and File.lastModified gives 0 for a missing
			// file.
			if ((fileTime = System.currentTimeMillis()) <= 0)
				fileTime = new File(file.getPath()).lastModified();						
			insertFileStmt.setLong(23, fileTime);
			insertFileStmt.setString(24, file.getKey());
			insertFileStmt.setString(25, file.getActionTrigger());
			
			if (executeUpdate(insertFileStmt) != -1) {
				addFileToGroupStatement.setString(1, file.getId());
				addFileToGroupStatement.setString(2, group.getId());
					
				if (executeUpdate(addFileToGroupStatement) != -1) {
					succ = true;
				} else {
					logger.warning("failed: Could not link file to group " + group.getId());
				}
			} else {
				logger.warning("failed: Could not insert file into FA_FILE: " + file.getPath());
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Database error in addFileToFAAndGroup for " + file, e);
		}	

		return succ;
		
	}

	public final boolean isFileInGroup(UMFileArchiveFile faf, TrackGroup group) {
		return isFileIdInGroup(faf.getId(), group);
	}
	
	/**
	 * Any returned row means the link exists. An SQLException is logged and reported as false, so
	 * addFileToGroup then attempts the insert.
	 */
	private boolean isFileIdInGroup(String fileArchiveFileID, TrackGroup group) {
		try {
			isFileInGroupStmt.clearParameters();
			isFileInGroupStmt.setString(1, fileArchiveFileID);
			isFileInGroupStmt.setString(2, group.getId());
			if (executeQuery(isFileInGroupStmt).next())
				return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}		
		return false;
	}

}

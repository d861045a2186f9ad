package com.solvato.widgets.filearchive;
import com.solvato.id3.MeterEnum;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.fasync.FileArchiveGroupByNameComparator;
import com.solvato.widgets.filearchive.tree.ArtistsNode;
import com.solvato.widgets.filearchive.tree.DanceStylesNode;
import com.solvato.widgets.filearchive.tree.FAContentGroup;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FAKaraokeGroup;
import com.solvato.widgets.filearchive.tree.FANewTracksGroup;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.filearchive.tree.FAStructureNode;
import com.solvato.widgets.filearchive.tree.FAVideoContentGroup;
import com.solvato.widgets.filearchive.tree.GenresNode;
import com.solvato.widgets.filearchive.tree.YearsNode;
import com.solvato.widgets.history.PlayHistorySession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileArchiveDBHSQL {

	public static boolean enabled;

	private static FileArchiveDBHSQL instance;

	private static Logger logger;

	private static UMDatabase database;

	private boolean allowDuplicates = isDuplicatesAllowed();

	/**
	 * if true, groups are sorted by name and their positions are rewritten
	 * when the tree is built
	 */
	private boolean legacyFormat = false;

	Connection connection;

	private final UMSwingFactory_HC swingFactory;

	private TrackGroup rootGroup;

	private PreparedStatement deleteGroupsByContainerStmt;

	private PreparedStatement deleteGroupByIdStmt;

	private PreparedStatement deleteFileStatement2;

	private PreparedStatement cuePointStatement;
	private PreparedStatement insertFileStatement;

	boolean closed = false;

	private PreparedStatement historySessionsStatement;

	private PreparedStatement filesStatement;

	private Map<String, List<TrackGroup>> groupsByParentId;

	Map<String, List<TrackGroup>> groupsIndex;

	FADBGroupNode rootNode;

	private FASpecialNode searchResultsNode;

	private FASpecialNode recentNode;

	private FASpecialNode playlistNode;

	public FASpecialNode specialNode;

	private FAStructureNode structureNode;

	private FASpecialNode playHistoryNode;

	private FASpecialNode contentNode;

	private FASpecialNode karaokeNode;

	private FASpecialNode videoNode;

	private FASpecialNode miscNode;

	public TrackGroup currentGroup;

	/**
	 * builds the tree of nodes that represents the FileArchiveDB structure
	 * 
	 */
	public final FADBGroupNode buildTree() {

		List<TrackGroup> allGroups;
		// Each pass starts from a fresh root node and an emptied root group, so groups loaded
		// before the system groups were recreated are not added twice.
		do {

			this.rootNode = new FADBGroupNode(this.rootGroup);

			this.rootGroup.clear();

			allGroups = this.loadAllGroups();

			boolean standardGroup = false;
			for (TrackGroup tg : allGroups) {
				// Whichever group matches the standard id becomes the current group; the loop only
				// ends once that group is in the loaded list.
				if (tg.getId().equals(SystemGroup.STANDARD.id)) {
					this.currentGroup = tg;
					standardGroup = true;
				}
			}
			if (standardGroup) {
				break;
			} else {
				logger.info("Standard group not in FileArchive! Recreate default groups now.");
				insertSystemGroups();
			}
		} while (true);

		// build hierarchical group index <parentId , groups>
		this.groupsByParentId = new HashMap<String, List<TrackGroup>>();

		if (this.legacyFormat) {
			Collections.sort(allGroups, new FileArchiveGroupByNameComparator());
		}

		for (TrackGroup fag : allGroups) {

			// Keeping play history out of the parent index stops addGroupNodes from placing it; it
			// is hung under the standard group further down instead.
			if (fag.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
				// the play history group gets its own node below
				continue;
			}

			List<TrackGroup> list = this.groupsByParentId.get(fag.getParentId());
			if (list == null) {
				list = new ArrayList<TrackGroup>();
				this.groupsByParentId.put(fag.getParentId(), list);
			}
			list.add(fag);

			// old format group position handling
			if (this.legacyFormat) {
				// the group position is its place among its siblings
				int correctGroupPosition = list.size();
				fag.group_pos = correctGroupPosition;
				this.updateGroupPosition(fag);
			}
		}

		// This also sets searchResultsNode, playlistNode and recentNode, which the blocks below
		// rely on, so it must run before them.
		this.addGroupNodes(this.groupsByParentId, this.rootNode, this.rootGroup);

		TrackGroup fag = this.getPlayHistoryGroup();
		if (fag != null) {

			fag.setName(SystemGroup.PLAY_HISTORY.name);
			fag.setParent(this.rootGroup);
			playHistoryNode = new FASpecialNode(fag);

			List<PlayHistorySession> sessions = getAllHistorySessions();
			for (PlayHistorySession session : sessions) {
				FASpecialNode nodeSession = new FASpecialNode(session);
				playHistoryNode.add(nodeSession);
			}
		}

		FANewTracksGroup group = new FANewTracksGroup();
		specialNode = new FASpecialNode(group);

		// This local variable hides the rootGroup field for the rest of the method.
		FAStructureGroup_AC rootGroup = new FAStructureGroup_AC(SystemGroup.STRUCTURED.name);
		rootGroup.groupColor = UMUIManager.R;
		structureNode = new FAStructureNode(rootGroup);

		GenresNode genNode = new GenresNode();
		// Math.min caps each index at the current child count, so insert never gets an index past
		// the end.
		this.structureNode.insert(genNode, Math.min(0, this.structureNode.getChildCount()));

		YearsNode yearNode = new YearsNode();
		this.structureNode.insert(yearNode, Math.min(1, this.structureNode.getChildCount()));

		ArtistsNode artNode = new ArtistsNode();
		this.structureNode.insert(artNode, Math.min(2, this.structureNode.getChildCount()));

		DanceStylesNode danceNode = new DanceStylesNode();
		this.structureNode.insert(danceNode, Math.min(3, this.structureNode.getChildCount()));

		FAContentGroup rootContentGroup = new FAContentGroup();
		contentNode = new FASpecialNode(rootContentGroup);

		FAKaraokeGroup karaokeGroup = new FAKaraokeGroup();
		this.karaokeNode = new FASpecialNode(karaokeGroup);

		FAVideoContentGroup videos = new FAVideoContentGroup();
		videoNode = new FASpecialNode(videos);

		miscNode= new FASpecialNode(getYoutubeGroup());

		contentNode.add(videoNode);
		contentNode.add(karaokeNode);
		contentNode.add(miscNode);

		if (playlistNode != null) {
			// each node is inserted at the top, so the order ends up as
			// history, new tracks, structure
			playlistNode.insert(this.structureNode, Math.min(0, playlistNode.getChildCount()));
			playlistNode.insert(specialNode, Math.min(0, playlistNode.getChildCount()));
			playlistNode.insert(this.playHistoryNode, Math.min(0, playlistNode.getChildCount()));
		}
		try {
			if (this.rootNode.isNodeChild(searchResultsNode)) {
				this.rootNode.remove(this.searchResultsNode);
			}
			if (this.rootNode.isNodeChild(recentNode)) {
				this.rootNode.remove(this.recentNode);
			}
			if (this.rootNode.isNodeChild(playlistNode)) {
				this.rootNode.remove(this.playlistNode);
			}

			// Removing and reinserting moves these nodes to the top in the order search results,
			// standard, unsorted. Math.min keeps the index within bounds: with an empty root, the
			// standard node goes in at min(1, 0) = 0.
			if (this.searchResultsNode != null) {
				this.rootNode.insert(this.searchResultsNode, Math.min(0, this.rootNode.getChildCount()));
			}
			if (this.playlistNode != null) {
				this.rootNode.insert(this.playlistNode, Math.min(1, this.rootNode.getChildCount()));
			}
			if (this.recentNode != null) {
				this.rootNode.insert(this.recentNode, Math.min(2, this.rootNode.getChildCount()));
			}
		} catch (IllegalArgumentException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		return this.rootNode;
	}

	/**
	 * Returns concatenation of al group id's of successors (results not
	 * distinct)
	 * 
	 * @param g
	 *            FAGroup to start recursion
	 * @return Comma delimited String of IDs
	 */
	private String getSubGroupIDs(TrackGroup g) {
		String id = collectSubGroupIDs(g);
		// Strips the trailing comma, so the example becomes "'a','c','b'". Null and empty input
		// pass through unchanged.
		if (id != null && id.length() > 0) { // remove last comma
			id = id.substring(0, id.length() - 1);
		}
		return id;
	}

	/**
	 * Returns concatenation of al group id's of successors (results not
	 * distinct), each followed by a comma
	 * 
	 * @param g
	 *            FAGroup to start recursion
	 * @return Comma delimited String of IDs
	 */
	private String collectSubGroupIDs(TrackGroup g) {

		String id = "";
		List<TrackGroup> groups = this.groupsByParentId.get(g.getId());
		// A group with no entry in the index gives null. A group whose only children are skipped
		// gives an empty string, so callers must handle both. Needs groupsByParentId, which
		// buildTree fills.
		if (groups == null) {
			return null; // no groups
		}
		for (TrackGroup group : groups) {
			// If interrupted, the ids collected so far are returned.
			if(Thread.currentThread().isInterrupted()){
				break;
			}
			// skip a group that is its own parent (cycle)
			if (group.getId().equals(g.getId()))
				continue;
			// Ids are quoted and comma-terminated in depth-first order. For a parent with children
			// a (which has child c) and b, the result is "'a','c','b',".
			id += "'" + group.getId() + "',";
			String sub = collectSubGroupIDs(group);
			if (sub != null && sub.length() > 0) {
				id += sub;
			}
		}
		return id;
	}

	private void addGroupNodes(Map<String, List<TrackGroup>> groups, FADBGroupNode node, TrackGroup group) {

		List<TrackGroup> tracks = groups.get(group.getId());
		if (tracks == null) {
			return;
		}
		for (TrackGroup fag : tracks) {
			FADBGroupNode c = null;
			if (fag.getId().equals(SystemGroup.ROOT.id)) {
				continue; // the root group is not added as child
			}
			if (fag.getId().equals(SystemGroup.SEARCH_RESULTS.id)) {
				fag.setName(SystemGroup.SEARCH_RESULTS.name);
				c = new FASpecialNode(fag);
				this.searchResultsNode = (FASpecialNode) c;
			} else if (fag.getId().equals(SystemGroup.STANDARD.id)) {
				fag.setName(SystemGroup.STANDARD.name);
				c = new FASpecialNode(fag);
				this.playlistNode = (FASpecialNode) c;
			} else if (fag.getId().equals(SystemGroup.UNSORTED.id)) {
				fag.setName(SystemGroup.UNSORTED.name);
				c = new FASpecialNode(fag);
				this.recentNode = (FASpecialNode) c;
			} else {
				c = new FADBGroupNode(fag);
			}

			// The model gets every child, including hidden ones. Only the tree node is filtered by
			// the hidden-groups preference.
			group.add(fag);

			if (!SystemPreferences.getInstance().fa_isShowHiddenGroups()) {
				if (!fag.hidden) {
					node.add(c);
				}
			} else {
				node.add(c);
			}

			// The recursion also descends into hidden groups. Their subnodes are built but not
			// attached to the visible tree.
			this.addGroupNodes(groups, c, fag);
		}
	}

	/**
	 * Unlike addGroupNodes, this creates plain nodes for every group, with no special-node
	 * handling, hidden filter or root skip.
	 */
	void addChildNodes(Map<String, List<TrackGroup>> groups, FADBGroupNode node, TrackGroup group) {

		FADBGroupNode c = null;

		List<TrackGroup> tracks = groups.get(group.getId());
		if (tracks == null) {
			return;
		}
		for (TrackGroup fag : tracks) {

			c = new FADBGroupNode(fag);
			group.add(fag);
			node.add(c);

			this.addChildNodes(groups, c, fag);
		}
	}

	public final TrackGroup getPlayHistoryGroup() {

		TrackGroup group = this.getGroupById(SystemGroup.PLAY_HISTORY.id);
		if (group != null) {
			group.groupColor = UMUIManager.R;
		}
		return group;
	}

	public final List<PlayHistorySession> getAllHistorySessions() {

		List<PlayHistorySession> sessions = new ArrayList<PlayHistorySession>(20);
		ResultSet sessionRS = null;

		try {
			// This overwrites the shared connection field. The commit and rollback below act on
			// that connection.
			connection = database.getConnection();
			// Without a prepared statement, the result is an empty list.
			if (this.historySessionsStatement != null) {
				sessionRS = executeQuery(this.historySessionsStatement);
				mapColumnIDs(sessionRS);
				while (sessionRS.next()) {
					PlayHistorySession session = readHistorySession(sessionRS);
					sessions.add(session);
				}
				connection.commit();
			}
		} catch (SQLException ex) {
			// Sessions read before the failure stay in the returned list.
			logger.log(Level.WARNING, "Couldn't getAllHistorySessions ", ex);
			try {
				connection.rollback();
			} catch (SQLException e) {
				logger.log(Level.WARNING, "", e);
			}
		} finally {
			if (sessionRS != null) {
				try {
					sessionRS.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return sessions;
	}

	private static PlayHistorySession readHistorySession(ResultSet rs) {

		PlayHistorySession his = new PlayHistorySession();
		// On a read error, the partly filled session is still returned, not null.
		try {
			his.setId(rs.getString("id"));
			his.setName(rs.getString("name"));
			his.date = rs.getTimestamp("date");
			his.setForegroundColor(rs.getString("fgcolor"));
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		return his;
	}

	public final TrackGroup getUnsortedGroup() {

		TrackGroup group = this.getGroupById(SystemGroup.UNSORTED.id);
		if (group != null) {
			group.groupColor = UMUIManager.R;
		}
		return group;
	}

	public final List<UMFileArchiveFile> getAllFiles2() {

		List<UMFileArchiveFile> tracks = new ArrayList<UMFileArchiveFile>();
		ResultSet rs = null;
		try {
			rs = executeQuery(this.filesStatement);
			Map<Integer, Integer> m = mapColumnIDs(rs);

			while (rs.next()) {
				UMFileArchiveFile fafi = readFileRecord(rs, null, m);
				// Rows that readFileRecord cannot read are dropped rather than ending the loop.
				if (fafi != null) {
					tracks.add(fafi);
				}
			}
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}
		}
		return tracks;
	}

	private UMFileArchiveFile readFile(ResultSet rs, TrackGroup group, Map<Integer, Integer> columnIDMap) {

		UMFileArchiveFile file = readFileRecord(rs, group, columnIDMap);
		try {
			// The group position column must be present in columnIDMap for this read.
			file.setPosition(Long.valueOf(rs.getLong(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_GROUP_COL_POS.id))));
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
			file = null;
		}
		return file;
	}

	/**
	 * Maps the ids of the known columns to their positions in the result set.
	 * 
	 * @param rs
	 */
	public static Map<Integer, Integer> mapColumnIDs(ResultSet rs) {

		VariableColumnPosEnum enumData = null;
		Map<Integer, Integer> columnIDMap = new HashMap<Integer, Integer>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int len = rsmd.getColumnCount();
			// JDBC column indexes start at 1. The map goes from the enum column id to that index.
			// Columns that match no known name and table pair are ignored. After a metadata error,
			// the columns mapped so far are returned.
			for (int i = 1; i <= len; i++) {
				String columnLabel = rsmd.getColumnName(i);
				String tableName = rsmd.getTableName(i);
				enumData = VariableColumnPosEnum.findColumn(columnLabel, tableName);
				if (enumData != null) {
					columnIDMap.put(enumData.id, i);
				}
			}

		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		return columnIDMap;
	}

	/**
	 * creates a FileArchiveFile from a Resultset-record
	 * 
	 * @param rs
	 * @param group
	 *            parent group of the file, may be null
	 * @return a FileArchiveFile built from a Resultset-record, or null on error
	 */
	public static UMFileArchiveFile readFileRecord(ResultSet rs, TrackGroup group,
			Map<Integer, Integer> columnIDMap) {

		// Each column read below unboxes its index from columnIDMap. A column missing from the map
		// throws NullPointerException, which the SQLException handler does not catch.
		UMFileArchiveFile file = new UMFileArchiveFile(false);

		try {
			file.setId(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ID.id)));
			file.setArtist(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ARTIST.id)));
			file.setTitle(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_TITLE.id)));
			// getDouble and getInt give 0 for SQL NULL, so missing BPM, rating and similar numbers
			// read as 0.
			file.setBPM(rs.getDouble(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_BPM.id)));
			file.setPath(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id)));
			file.setAlbum(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ALBUM.id)));
			file.setVersion(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_VERSION.id)));
			file.setYear(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_YEAR.id)));
			file.setGenreName(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_GENRE.id)));
			file.setComments(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_COMMENT.id)));
			file.setLength(rs.getLong(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_LENGTH.id)));
			file.setParent(group);
			file.setRating(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_RATING.id)));
			file.setHits(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_HITS.id)));

			// getObject is used so an SQL NULL leaves replay gain unset instead of reading as 0. A
			// value that is not a Double is logged and skipped.
			Object replaygainObj = rs.getObject(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_REPLAYGAIN.id));
			if (replaygainObj != null) {
				try {
					file.setReplayGain((Double) replaygainObj);
				} catch (ClassCastException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}

			file.setTrackNo(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_TRACK.id)));
			file.setBitrate(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_BITRATE.id)));
			file.setTracksTotal(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_TRACKS_TOTAL.id)));
			file.setMediaType(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_MEDIATYPE.id)));

			file.setMeter(MeterEnum.getMeterFromID(rs.getInt(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_METER.id))));

			file.setDanceStyle(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_DANCESTYLE.id)));

			// getLong returns a primitive, so SQL NULL arrives here as 0L and the check always
			// passes.
			Object last_played = rs.getLong(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_LAST_PLAYED.id));
			if (last_played != null && last_played instanceof Long) {
				file.setLastPlayed((Long) last_played);
			}

			file.setComposer(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_COMPOSER.id)));

			long importTime = rs.getLong(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_IMPORT_TIME.id));
			// Zero, which is also what SQL NULL reads as, and negative times are stored as -1.
			if (importTime > 0) {
				file.setImportTime(importTime);
			} else {
				file.setImportTime(-1L);
			}

			Object key = rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_KEY.id));
			// A null key or action trigger leaves the file's current value untouched.
			if (key != null) {
				file.setKey((String) key);
			}

			Object actiontriggerObject = rs.getString(columnIDMap
					.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ACTION_TRIGGER.id));
			if (actiontriggerObject != null) {
				file.setActionTrigger((String) actiontriggerObject);
			}
		} catch (SQLException ex) {
			logger.log(Level.WARNING, "", ex);
			file = null;
		}
		return file;
	}

}

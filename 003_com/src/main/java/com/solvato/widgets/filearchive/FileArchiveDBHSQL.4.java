package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FASpecialNode;
import com.solvato.widgets.history.PlayHistoryObject;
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
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileArchiveDBHSQL
{
	private static FileArchiveDBHSQL instance;
	private static Logger log;
	
	private static UMDatabase db;
	
	public static boolean enabled;
	public Properties sqlProperties;
	
	Map<String, List<TrackGroup>> groupsIndex;
	FADBGroupNode rootGroupNode;
	public FASpecialNode specialNode;
	public TrackGroup rootGroup;
	
	private PreparedStatement addHistorySessionStatement;
	private PreparedStatement addFileToHistoryStatement;
	private PreparedStatement fileStatement;
	private PreparedStatement groupStatement;
	private PreparedStatement deleteFileStatement;
	private PreparedStatement clearFileStatement;
	private PreparedStatement deleteFileFromAllGroupsStmt;
	private PreparedStatement clearFileGroupStatement;
	private PreparedStatement clearGroupStatement;
	private PreparedStatement clearGroupByIdStmt;
	private PreparedStatement clearLoopRangeStatement;
	private PreparedStatement clearCuePointStatement;
	private PreparedStatement clearPlayHistoryFileStatement;
	private PreparedStatement clearPlayHistorySessionStatement;
	private PreparedStatement getSubGroupsStmt;
	private PreparedStatement checkConsistencyStmt;
	private PreparedStatement deleteGroupByIdStmt;
	private PreparedStatement clearCuePointsByFileStmt;
	private PreparedStatement deleteFileFromPlaylistsStmt;
	
	// SQL zum Hinzufügen eines Files zur Play-History
	private  String addFileToHistorySql;
	private  String addHistorySessionSql;
	
	Connection c;
	boolean closed = false;

	/**
	 * Only the server instance may compact the shared database in multi-instance mode; other
	 * instances return and leave it open.
	 */
	public final void shutdownCompact()
	{
		if (isClosed())
		{
			return;
		}
		
		if (SystemPreferences.getInstance().fa_isMultiInstanceMode())
		{
			if (!db.isServerInstance())
				return;
		}
		
		// The flag is set before the shutdown runs so that addFileToHistory already skips writes;
		// it is reset if the shutdown fails.
		this.closed = true;
		String sql = "SHUTDOWN COMPACT";
		
		c = db.getConnection();
		Statement s = null;
		
		try
		{
			// Create a statement.
			s = c.createStatement();
			
			s.executeUpdate(sql);
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "", ex);
			this.closed = false;
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (SQLException ex)
				{
					log.log(Level.WARNING, "", ex);
				}
			}
			// The connection is closed whether or not the shutdown succeeded.
			try
			{
				c.close();
			}
			catch (SQLException ex)
			{
				log.log(Level.WARNING, "", ex);
			}
		}
	}
	
	/**
	 * Fügt der Datenbank eine neue Play-History-Session hinzu.
	 * 
	 * @param phSession	Die neue Session
	 */
	public final boolean addHistorySession(PlayHistorySession phSession)
	{
		boolean success = false;
		
		try
		{
			c = db.getConnection();
			addHistorySessionStatement = c.prepareStatement(addHistorySessionSql);
			addHistorySessionStatement.setString(1, phSession.getId());
			addHistorySessionStatement.setString(2, phSession.getName());
			addHistorySessionStatement.setTimestamp(3, phSession.date);
		
			if (executeUpdate(addHistorySessionStatement) != -1)
			{
				success = true;
				log.info("addHistorySession " + phSession.getName());
			}
			else
			{
				success = false;
				log.warning("Couldn't addHistorySession " + phSession);
			}
			
			c.commit();
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't addHistorySession " + phSession, ex);
			success = false;
			try
			{
				c.rollback();
			}
			catch (SQLException ex1)
			{
				log.log(Level.WARNING, "", ex);
			}
		}
		finally
		{
			if (addHistorySessionStatement != null)
			{
				try
				{
					addHistorySessionStatement.close();
				}
				catch (SQLException ex)
				{
					log.log(Level.WARNING, "", ex);
				}
			}
		}
		return success;
	}
	
	/**
	 * Adds a new loop range or updates an existing one.
	 * @param fileArchiveFile
	 * @param loopRangeID
	 * @param loopIn
	 * @param loopOut
	 */
	public final boolean addLoopRange(UMFileArchiveFile fileArchiveFile, int loopRangeID, long loopIn, long loopOut)
	{
		boolean success = false;
		
		try
		{
			// The range is matched by both its id and the file id, so the same range id on another
			// file leads to an insert, not an update.
			String sql = "SELECT id FROM FA_LOOP_RANGE WHERE id=? AND fa_file_id=?";
			// Uses the current connection in c, which an earlier call must already have set.
			PreparedStatement q = c.prepareStatement(sql);
			q.setInt(1, loopRangeID);
			q.setString(2, fileArchiveFile.getId());

			ResultSet rs = executeQuery(q);
			if (rs.next())
			{
				// Update
				success = updateLoopRange(fileArchiveFile, loopRangeID, loopIn, loopOut);
			}
			else
			{
				// Insert
				success = insertLoopRange(fileArchiveFile, loopRangeID, loopIn, loopOut);
			}
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't add loop range for file " + fileArchiveFile, ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Legt eine neue Loop-Range für das File an.
	 */
	private boolean insertLoopRange(UMFileArchiveFile fileArchiveFile, int loopRangeID, long loopIn, long loopOut)
	{
		boolean success = false;
		
		try
		{
			String sql = "INSERT INTO FA_LOOP_RANGE (id,loop_in,loop_out,fa_file_id) VALUES (?,?,?,?)";

			PreparedStatement q = c.prepareStatement(sql);
			q.setInt(1, loopRangeID);
			q.setLong(2, loopIn);
			q.setLong(3, loopOut);
			q.setString(4, fileArchiveFile.getId());

			if (executeUpdate(q) != -1)
			{
				success = true;
				log.info("Loop Range " + loopRangeID + " added to DB for file " + fileArchiveFile.getPathFile(false));
			}
			else
			{
				success = false;
				log.warning("Couldn't add loop range " + loopRangeID + " for file " + fileArchiveFile);
			}
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't add loop range " + loopRangeID + " for file " + fileArchiveFile, ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Ändert eine bestehende Loop-Range des Files.
	 */
	private boolean updateLoopRange(UMFileArchiveFile fileArchiveFile, int loopRangeID, long loopIn, long loopOut)
	{
		boolean success = false;
		
		try
		{
			String sql = "UPDATE FA_LOOP_RANGE SET loop_in=?, loop_out=? WHERE id=? AND fa_file_id=?";

			PreparedStatement q = c.prepareStatement(sql);
			q.setLong(1, loopIn);
			q.setLong(2, loopOut);
			q.setInt(3, loopRangeID);
			q.setString(4, fileArchiveFile.getId());

			if (executeUpdate(q) != -1)
			{
				success = true;
				log.info("Loop-Range: IN-OUT=" + loopIn + "-" + loopOut + " modified for file " + fileArchiveFile.getPathFile(false));
			}
			else
			{
				success = false;
				log.warning("Couldn't modify loop range " + loopRangeID + "/" + loopIn + "-" + loopOut + " for file " + fileArchiveFile);
			}
		} 
		catch (SQLException ex)
		{
			log.warning("Couldn't modify loop range " + loopRangeID + "/" + loopIn + "-" + loopOut + " for file " + fileArchiveFile);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Verknüpft einen Track mit der angegebenen Play-History-Session.
	 * 
	 * @param sessionId	Session
	 * @param phFile	Track
	 * @return 			True, falls die entsprechenden Datensätze in der Datenbank angelegt werden konnten.
	 */
	public final boolean addFileToHistory(String sessionId, PlayHistoryObject phFile)
	{
		boolean success = false;
		
		// After shutdownCompact has closed the database, history writes are skipped and reported
		// as success.
		if (this.closed)
		{
			return true;
		}
		
		// A missing track, file or session is reported as failure without touching the database.
		if (phFile == null || phFile.file == null || sessionId == null)
		{
			return success;
		}
		
		// The session id is stored on the object before the insert, so the object matches the row
		// even if the insert fails.
		phFile.sessionId = sessionId;
		
		try
		{
			c = db.getConnection();
			
			addFileToHistoryStatement = c.prepareStatement(this.addFileToHistorySql);
			
			addFileToHistoryStatement.setString(1, phFile.guid);
			addFileToHistoryStatement.setString(2, phFile.sessionId);
			addFileToHistoryStatement.setString(3, phFile.file.getId());
			addFileToHistoryStatement.setTimestamp(4, phFile.playedAt);
		
			if (executeUpdate(addFileToHistoryStatement) != -1)
			{
				success = true;
				log.info("add file to history " + phFile.file.getId());
			}
			else
			{
				success = false;
				log.warning("Couldn't add file to history  " + phFile);
			}
			
			c.commit();
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't add file to history " + phFile, ex);
			success = false;
			try
			{
				c.rollback();
			}
			catch (SQLException ex1)
			{
				log.log(Level.WARNING, "", ex);
			}
		}
		finally
		{
			if (addFileToHistoryStatement != null)
			{
				try
				{
					addFileToHistoryStatement.close();
				}
				catch (SQLException ex)
				{
					log.log(Level.WARNING, "", ex);
				}
			}
		}
		return success;
	}
	
	/**
	 * Entfernt alle Files, deren Quelldatei nicht mehr existiert (CD-Tracks ausgenommen).
	 * 
	 * @return Anzahl der entfernten Files, -1 bei Fehler
	 */
	public final int removeMissingFiles()
	{
		int missingfiles = 0;
		
		try
		{
			ResultSet r = executeQuery(checkConsistencyStmt);
			
			// Trage die Columns Indecies in die Map ein
			mapColumnIDs(r);
			
			while (r.next())
			{
				String id = r.getString("id");
				String src = r.getString("src");
				
				// Gehe die Dateien durch und prüfe auf Existenz
				if (!src.startsWith("cd://"))
				{
					File file = new File(src);
					
					if (!file.exists())
					{
						// File wird gelöscht
						UMFileArchiveFile fileArchiveFile = new UMFileArchiveFile();
						fileArchiveFile.setId(id);
						fileArchiveFile.setPath(src);
						// Only deletions that succeed are counted. For example, 2 missing files
						// where one delete fails give a result of 1.
						if (deleteFile(fileArchiveFile))
						{
							missingfiles++;
						}
					}
				}
			}
			r.close();
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "FA consistency check failed", ex);
			missingfiles = -1;
		}
		
		return missingfiles;
	}
	
	/**
	 * Entfernt ein File samt Cuepoints, Gruppen- und Playlist-Zuordnungen aus der Datenbank.
	 * 
	 * @param fileArchiveFile
	 * @return
	 */
	public final boolean deleteFile(UMFileArchiveFile fileArchiveFile)
	{
		boolean success = true;
		
		// Cue points are removed first; if that fails, nothing else for the file is touched.
		success &= deleteCuePoints(fileArchiveFile);
		if (!success)
		{
			log.warning("Couldn't delete file " + fileArchiveFile + " because of errors while deleting cuepoints for file.");
			return false;
		}
		
		try
		{
			deleteFileFromAllGroupsStmt.setString(1, fileArchiveFile.getId());

			if (executeUpdate(deleteFileFromAllGroupsStmt) != -1)
			{
				success = true & success;
				log.info("File " + fileArchiveFile.getName() +
						" deleted from all groups (Table: FA_FILE_GROUP");
			}
			else
			{
				success = false & success;
			}
			
			// The playlist links and the FA_FILE row are removed only after the group links were
			// removed, so the file row goes last.
			if (success)
			{
				deleteFileFromPlaylists(fileArchiveFile);
				
				deleteFileStatement.setString(1, fileArchiveFile.getId());
				if (executeUpdate(deleteFileStatement) != -1)
				{
					success = true & success;
					log.info("File " + fileArchiveFile.getName() + " deleted from table FA_FILE.");
				}
				else
				{
					success = false & success;
				}
			}
			
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "File " + fileArchiveFile.getName() + " couldn't be removed from table FA_FILE.", ex);
		}
		
		return success;
	}
	
	/**
	 * Löscht alle Cuepoints des angegebenen Files.
	 * 
	 * @return Bei Erfolg true, bei Misserfolg false
	 */
	private boolean deleteCuePoints(UMFileArchiveFile fileArchiveFile)
	{
		boolean success = false;
		
		try
		{		
			clearCuePointsByFileStmt.setString(1, fileArchiveFile.getId());
			// The update count is not checked; only an exception counts as failure.
			executeUpdate(clearCuePointsByFileStmt);
			success = true;
			
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "", ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Entfernt das File aus allen Playlists.
	 * 
	 * @param fileArchiveFile
	 * @return
	 */
	private boolean deleteFileFromPlaylists(UMFileArchiveFile fileArchiveFile)
	{
		boolean success = false;
		
		try
		{
			// The statement is prepared on first use from the DELETE_FA_FILE_FROM_PLAYLISTS entry
			// in sqlProperties.
			if (deleteFileFromPlaylistsStmt == null)
			{
				deleteFileFromPlaylistsStmt = c.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_PLAYLISTS"));
			}
			
			deleteFileFromPlaylistsStmt.setString(1, fileArchiveFile.getId());
			if (executeUpdate(deleteFileFromPlaylistsStmt) != -1)
			{
				success = true;
				log.info("File " + fileArchiveFile.getName() + " deleted from Playlists.");
			}
			else
			{
				success = false;
			}
			
		}
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "File " + fileArchiveFile.getName() + " couldn't be removed from Playlists.", ex);
		}
		
		return success;
	}

	/**
	 * Löscht Einträge/Datensätze der Play-History, der Loop-Ranges, Cuepoints und Playlists
	 * sowie aus folgenden Tabellen: FA_FILE, FA_FILE_GROUP und FA_GROUP. 
	 */
	public final boolean clearTables()
	{
		boolean success = true;
		
		// The non-short-circuit & makes both history clears run even when the first fails.
		success = success & clearPlayHistorySessionsQuietly();
		success = success & clearPlayHistoryFilesQuietly();
			
		// Each table is cleared in its own try block, so one failure does not stop the rest; the
		// result is true only if every step succeeded. Dependent tables are cleared before FA_FILE
		// and FA_GROUP.
		try
		{
			executeUpdate(clearLoopRangeStatement);
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't clear table fa_loop_range.", ex);
			success = false;
		}
		
		try
		{
			executeUpdate(clearCuePointStatement);
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't clear table fa_cue_point.", ex);
			success = false;
		}
		
		try
		{
			executeUpdate(clearFileGroupStatement);
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't clear table FA_FILE_GROUP.", ex);
			success = false;
		}
		
		// Playlist-Files auf jeden Fall löschen
		Statement s = null;
		try
		{
			s = c.createStatement();
			s.executeUpdate("DELETE FROM PLAYLIST");
		} 
		catch (SQLException ex)
		{
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (SQLException ex)
				{
				}
			}
		}
		
		try
		{
			executeUpdate(clearFileStatement);
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			log.log(Level.WARNING, "Couldn't clear table fa_file.", ex);
			success = false;
		}
		
		try
		{
			executeUpdate(clearGroupStatement);
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't clear table fa_group.", ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Löscht alle Datensätze aus der Table PH_FILE.
	 * 
	 * @return Bei Erfolg true, sonst false.
	 */
	private boolean clearPlayHistoryFilesQuietly()
	{
		// No commit or rollback here; unlike clearPlayHistoryFileTable, the caller decides when to
		// commit.
		try
		{
			executeUpdate(clearPlayHistoryFileStatement);
			return true;
		}
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "", ex);
			return false;
		}
	}
	
	/**
	 * Löscht alle Datensätze aus der Table PH_SESSION.
	 * 
	 * @return Bei Erfolg true, sonst false.
	 */
	private boolean clearPlayHistorySessionsQuietly()
	{
		// No commit or rollback here; unlike clearPlayHistorySessionTable, the caller decides when
		// to commit.
		try
		{
			executeUpdate(clearPlayHistorySessionStatement);
			return true;
		}
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "", ex);
			return false;
		}
	}
	
	/**
	 * Liefert alle Untergruppen der angegebenen Gruppe, ohne die Play-History.
	 * 
	 * @param group	Übergeordnete Gruppe
	 * @return		Liste der Untergruppen
	 */
	public final List<TrackGroup> getSubGroups(TrackGroup group)
	{
		List<TrackGroup> subGroups = new ArrayList<>();
		ResultSet rs = null;
		
		try
		{
			// The statement takes the group id in two places, so it is bound twice.
			getSubGroupsStmt.setString(1, group.getId());
			getSubGroupsStmt.setString(2, group.getId());
			rs = executeQuery(getSubGroupsStmt);
			Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
			
			while (rs.next())
			{
				TrackGroup subGroup = readGroupWithParent(rs, group, columnIDMap);
				// The play history group is never returned as a subgroup. On an SQL error the list
				// holds whatever was read so far, possibly empty.
				if (!subGroup.getId().equals(SystemGroup.PLAY_HISTORY.id))
				{
					subGroups.add(subGroup);
				}
			}
		}
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "", ex);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException ex)
				{
					log.log(Level.WARNING, "", ex);
				}
			}
		}
		return subGroups;
	}
	
	/**
	 * Entfernt eine Gruppe samt aller Untergruppen aus der Datenbank.
	 * 
	 * @param group					Die zu entfernende Gruppe
	 * @param includingSubGroups
	 * @return						Ergebnis der letzten Löschoperation
	 */
	public final boolean removeGroup(TrackGroup group, boolean includingSubGroups)
	{
		boolean success = false;
		
		// Subgroups are removed depth-first before their parent, so a group's row is deleted only
		// after its children's rows.
		for (int i = 0; i < group.size(); i++)
		{
			TrackGroup subGroup = (TrackGroup) group.getChildAt(i);
			// Each recursive call overwrites success, so the result reflects the last operation,
			// not all of them.
			success = removeGroup(subGroup, true);
		}
		
		try
		{
			// The group is emptied before its own row is deleted; the result of emptying it is not
			// checked.
			clearGroup(group);
			
			deleteGroupByIdStmt.setString(1, group.getId());
			if (executeUpdate(deleteGroupByIdStmt) != -1)
			{
				success = true;
				String parentGroup = null;
				if (group.getParent() != null)
				{
					parentGroup = group.getParent().getDisplayName();
				}
				log.info("Remove subgroup " + group.getDisplayName() + " from group " + parentGroup);
			}
			else
			{
				success = false;
			}
		}
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Group " + group.getDisplayName() + " couldn't be removed from db.", ex);
		}
		
		// The children are detached from the in-memory tree even when the database delete failed.
		group.removeAllChildren();
		return success;
	}
	
	/**
	 * Leert die angegebene Gruppe in der Datenbank.
	 * 
	 * @param group	Die zu leerende Gruppe
	 * @return		Bei Erfolg true, sonst false.
	 */
	public final boolean clearGroup(TrackGroup group)
	{
		boolean success = false;
		
		try
		{
			// If the statement was never prepared, nothing is cleared and the result is false.
			if (clearGroupByIdStmt != null)
			{
				clearGroupByIdStmt.setString(1, group.getId());
				if (executeUpdate(clearGroupByIdStmt) != -1)
				{
					success = true;
					log.info("Group <" + group.getDisplayName() + "> successfully removed.");
				}
			}
		}
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't clear group: " + group.getDisplayName(), ex);
		}
		
		return success;
	}
	
	/**
	 * Löscht alle Datensätze aus der Table PH_FILE.
	 * 
	 * @return Bei Erfolg true, sonst false.
	 */
	public final boolean clearPlayHistoryFileTable()
	{
		boolean success = false;
		
		try
		{
			// A result of -1 counts as failure and is rolled back; any other result is committed
			// right away.
			if (executeUpdate(clearPlayHistoryFileStatement) != -1)
			{
				success = true;
				c.commit();
			}
			else
			{
				success = false;
				c.rollback();
			}
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't clear table PH_FILE.", ex);
			success = false;
			try
			{
				c.rollback();
			}
			catch (SQLException ex1)
			{
				log.log(Level.WARNING, "", ex);
			}
		}
		
		return success;
	}
	
	/**
	 * Löscht alle Datensätze aus der Table PH_SESSION.
	 * 
	 * @return Bei Erfolg true, sonst false.
	 */
	public final boolean clearPlayHistorySessionTable()
	{
		boolean success = false;
		
		try
		{
			// A result of -1 counts as failure and is rolled back; any other result is committed
			// right away.
			if (executeUpdate(clearPlayHistorySessionStatement) != -1)
			{
				success = true;
				c.commit();
			}
			else
			{
				success = false;
				c.rollback();
			}
		} 
		catch (SQLException ex)
		{
			log.log(Level.WARNING, "Couldn't clear table PH_SESSION.", ex);
			success = false;
			try
			{
				c.rollback();
			}
			catch (SQLException ex1)
			{
				log.log(Level.WARNING, "", ex);
			}
		}
		
		return success;
	}

}

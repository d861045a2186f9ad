package com.solvato.widgets.filearchive;

import com.bley.java.awt.HC_AWT;
import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.filefilters.MigrationFileArchiveFileFilter;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class FileArchiveDBHSQL {

	public static boolean enabled;
	
	private static FileArchiveDBHSQL instance;
    private static Logger logger;
    private static UMDatabase database;
    Connection connection;
	private final UMSwingFactory_HC swingFactory;
    
    private TrackGroup rootGroup;
    
    
    /*** jdbc prepared-statements **/
    private PreparedStatement deleteGroupsByContainerStmt;
    
    private PreparedStatement deleteStatement2;
    private PreparedStatement deleteGroupByIdStmt;

    
    private PreparedStatement fileByPathStatement;
    
    
    private PreparedStatement deleteStatement;

    private PreparedStatement deleteCuePointsByFileIdStmt;
    
	private String createPhFileSql;

    public Properties sqlProperties;
    private PreparedStatement insertStatement;
    
    
	private String insertFaSystemFaVersionSql;
    private String groupsQuery;
	

	boolean closed = false;
	

    Map<String, List<TrackGroup>> groupsIndex;
    
    FADBGroupNode rootNode;
    

	/**
	 * 
	 * @return true, if insert was successful, false otherwise
	 */
	private boolean storeFAVersion() {
		boolean succ;
		PreparedStatement pstmt;
		try {
			pstmt = connection.prepareStatement(insertFaSystemFaVersionSql);
			pstmt.setString(1, "fa_version");
			pstmt.setString(2, "6.2.0");
			int rows;
			// A row count of 0 means nothing was inserted and counts as a failure, just like an
			// exception.
			if ((rows = executeUpdate(pstmt)) <= 0) {
				logger.warning("Couldn't store fa-version 6.2.0 in table FA_SYSTEM");
				succ = false;
			} else
				succ = true;
			
			pstmt.close();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			succ = false;
		}
		return succ;
	}

	
	
	
	/**
	 * 
	 * @param expressions	string with SQL-statements delimited by ;
	 * @return <code>true</code>, if all statements were executed successfully, <code>false</code> otherwise
	 */
	private synchronized boolean executeSqlScript(String expressions) throws SQLException {
		Statement st;
		boolean succ = true;
		for (String s : expressions.split(";")) {
			String expression = s.trim();
			// Trailing or doubled semicolons produce empty pieces; they are skipped instead of
			// being sent to the database.
			if (expression.isEmpty()) {
				continue;
			}
			st = connection.createStatement();
			if (st.executeUpdate(expression) == -1) {
				logger.warning("db error : " + expression);
				succ = false;
			} else
				succ &= true;
			st.close();
		}
		return succ;
	}
	
	




	/**
	 * Adds each SystemGroup marked storeInDatabase that is not yet stored, so a repeated call
	 * inserts nothing twice. The connection is fetched again, the insert statement is re-prepared
	 * from groupsQuery if it was closed, and everything is committed once at the end.
	 */
	public final boolean insertSystemGroups() {
		// succ reflects only the last attempted insert; when every group already exists it stays
		// false.
		boolean succ = false;
		try {
			connection = database.getConnection();
			if (deleteStatement2.isClosed()) {
				deleteStatement2 = connection.prepareStatement(groupsQuery);
			}
			for (SystemGroup group : SystemGroup.values()) {
				final SystemGroup defaultGroup = group;
				
				if (!defaultGroup.storeInDatabase) continue;

				TrackGroup g;
				if ((g = getGroupById(defaultGroup.id)) == null) {
					// Groups other than recordings, YouTube and iOS are stored with an empty
					// directory.
					String parentDirectory = "";
					deleteStatement2.clearParameters();
					deleteStatement2.setString(1, defaultGroup.id);
					deleteStatement2.setString(2, defaultGroup.name);
					deleteStatement2.setString(3, defaultGroup.parentID);
					deleteStatement2.setString(4, HC_AWT.colorToHEX(UMUIManager.R, false));
					
					//Save the actual recording directory for recordings groups
					if (defaultGroup == SystemGroup.RECORDINGS){
						parentDirectory = SystemPreferences.getInstance().getRecordingsDirectory();
					}
					//Save the actual download directory for youtube groups
					else if (defaultGroup == SystemGroup.YOUTUBE){
						parentDirectory = SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath();
					}
					//Save the actual iPodDownload directory for ios groups
					else if (defaultGroup == SystemGroup.IOS){
						parentDirectory = SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath();
						
					}
					deleteStatement2.setString(5, parentDirectory);
					
					deleteStatement2.setInt(6, defaultGroup.groupPos);
					deleteStatement2.setInt(7, 0);
					deleteStatement2.setObject(8, null);
					deleteStatement2.setBoolean(9, false);
					if (executeUpdate(deleteStatement2) != -1) {
						succ = true;
						logger.info(String.format("Successfully added FA-System-Group %s to root", defaultGroup.name));
					} else {
						succ = false;
						logger.warning(String.format("Couldn't add FA-System-Group %s to root", defaultGroup.name));
					}
				} 
			}
			connection.commit();

		} catch (SQLException e) {
			logger.log(Level.WARNING, "Error while adding FA-System-Groups to root", e);
			succ = false;
		}
		return succ;
	}
	
	/**
	 * Returns null when FA_SYSTEM has no fa_version row or the query throws.
	 */
	private String readFAVersion() {
		String usedFAVersion = null;
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT value FROM FA_SYSTEM WHERE key='fa_version'";
		try {
			stmt = connection.createStatement();
			if((rs = executeQuery(stmt, sql)).next())
				usedFAVersion = rs.getString("value");
		} catch (SQLException e) {
			logger.log(Level.INFO, "", e);
		} finally {
			if(rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			if(stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		System.out.println("usedFAVersion = " + usedFAVersion);
		return usedFAVersion;
	}
	

	/**
	 * Offers to copy the FileArchive of a previous SolvaTo version into the current, empty one.
	 */
	private boolean importFromPreviousVersion() {
		// Returns true once the user has confirmed the import, even if copying stopped at a failed
		// file. Returns false when the current archive already holds files accepted by the
		// migration filter, no source is usable, or the user declines.
		File faDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
		String title = "SolvaTo 4 import";
		String msgTpl = "Import FileArchive from SolvaTo 4 into SolvaTo 5?";
		String errorTitle = "Update error";
		String errorMsg = "Can not import FileArchive from SolvaTo 4.";
		if(swingFactory != null) {
			title = swingFactory.createMessageNew("general/dialogs/jdialog[@id='db_migration']/title");
			msgTpl = swingFactory.createMessageNew("general/dialogs/jdialog[@id='db_migration']/message");
			errorTitle = swingFactory.createMessageNew("errors/jdialog[@id='db_update_error']/title");
			errorMsg = swingFactory.createMessageNew("errors/jdialog[@id='db_update_error']/message");
			
		}
		try {
			MigrationFileArchiveFileFilter migrationFileArchiveFileFilter = new MigrationFileArchiveFileFilter();
			boolean isFileArchiveEmpty = !faDir.exists() || faDir.listFiles(migrationFileArchiveFileFilter).length <= 0;
			logger.info("Current FileArchive is empty: " + isFileArchiveEmpty);
			if(isFileArchiveEmpty) {
				File sourceFADir;
				sourceFADir = SystemPreferences.getInstance().getUM5DefaultFileArchiveDirectory();
				// The SolvaTo 5 archive is preferred; the version 4 location is tried only when
				// the version 5 directory is missing or empty. Before each check, the candidate's
				// grandparent directory is deleted when it holds at most one entry.
				if (Objects.requireNonNull(sourceFADir.getParentFile().getParentFile().listFiles()).length <= 1) {
					FileUtils.deleteDirectory(sourceFADir.getParentFile().getParentFile());
				}
				boolean sourceFADirUsable = sourceFADir.isDirectory() && sourceFADir.listFiles().length > 0;
				// The message template marks the source version with {version}.
				String msg = msgTpl.replace("{version}", "5");
				if(!sourceFADirUsable) {
					sourceFADir = SystemPreferences.getInstance().getUM4DefaultFileArchiveDirectory();
					if (Objects.requireNonNull(sourceFADir.getParentFile().getParentFile().listFiles()).length <= 1) {
						FileUtils.deleteDirectory(sourceFADir.getParentFile().getParentFile());
					}
					msg = msgTpl.replace("{version}", "4");
					sourceFADirUsable = sourceFADir.isDirectory() && sourceFADir.listFiles().length > 0;
					
				}
				if(sourceFADirUsable) {
					int confirmed = MyUMJOptionPane.showHTMLConfirmDialog(Swing_HC.getTopFrame(),
							msg,
							title,
							JOptionPane.YES_NO_OPTION);
					
					if(confirmed == JOptionPane.YES_OPTION) {
						faDir.mkdirs();
						
						for(File sourceFAFile : sourceFADir.listFiles(migrationFileArchiveFileFilter)) {
							logger.info("Copy file: "+sourceFAFile);
							File faFile = new File(faDir, sourceFAFile.getName());
							if(!FileOperations_HC.copyFile(sourceFAFile, faFile)) {
								if(logger != null)
									logger.warning(errorMsg);
								MyUMJOptionPane.showHTMLConfirmDialog(Swing_HC.getTopFrame(),
										errorMsg,
										errorTitle,
										JOptionPane.YES_NO_OPTION);
								break;
							}
						}
						return true;
					}
				}
			}
		} catch(SecurityException | IOException ex) {
			if(logger != null) 
				logger.log(Level.WARNING, errorMsg, ex);
			MyUMJOptionPane.showMessageDialog(Swing_HC.getTopFrame(),
					errorMsg,
					errorTitle,
					JOptionPane.OK_OPTION);
		}
		return false;
	}
	
	
	
	/**
	 * If the query fails, the files read so far are returned; the list is never null.
	 */
	public final List<UMFileArchiveFile> getAllFiles() {
		List<UMFileArchiveFile> files = new ArrayList<>();
		String sql = "SELECT artist,title,src FROM FA_FILE";
		Statement stmt = null;
		ResultSet rs = null;
		UMFileArchiveFile file;
		try {
			stmt = connection.createStatement();
			rs = executeQuery(stmt, sql);
			// Columns are read through the positions mapColumnIDs derives from this result set,
			// keyed by VariableColumnPosEnum ids.
			Map<Integer, Integer> columnIDMap = mapColumnIDs(rs);
			while (rs.next()) {
				(file = new UMFileArchiveFile(
						rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_SRC.id)))).
						setArtist(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_ARTIST.id)));
				file.setTitle(rs.getString(columnIDMap.get(VariableColumnPosEnum.ENUM_FA_FILE_COL_TITLE.id)));
				files.add(file);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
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
		return files;
	}
	
	
	private boolean upgradeFromVersion(String oldFAVersion) {
		boolean succ = true;
		String sqlUpgrade;
		// Upgrade scripts are properties named UPGRADE_ plus the stored version, e.g.
		// UPGRADE_6.1.0 for oldFAVersion "6.1.0". Without such a property there is no upgrade path
		// and false is returned.
		if ((sqlUpgrade = sqlProperties.getProperty("UPGRADE_" + oldFAVersion)) == null) {
			logger.warning("No upgrade script found for version " + oldFAVersion);
			return false;
		}

		String[] sqls;
		// Path values go through Matcher.quoteReplacement because replaceAll treats backslashes
		// and dollar signs in a replacement as special, so a Windows path such as C:\Music would
		// otherwise lose its backslashes. The finished text is split on every semicolon, so no
		// single upgrade statement may contain one.
		sqls = sqlUpgrade.replaceAll("\\{fa_group_parent_id\\}", SystemGroup.ROOT.id)
				.replaceAll("\\{fa_group_played_songs\\}", SystemGroup.PLAY_HISTORY.name).replaceAll("\\{fa_group_id\\}",
				SystemGroup.PLAY_HISTORY.id).replaceAll("\\{fa_group_youtube_name\\}", SystemGroup.YOUTUBE.name)
				.replaceAll("\\{fa_group_youtube_id\\}", SystemGroup.YOUTUBE.id)
				.replaceAll("\\{fa_group_youtube_path\\}",
						Matcher.quoteReplacement(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath()))
				.replaceAll("\\{fa_group_ios_name\\}", SystemGroup.IOS.name).replaceAll("\\{fa_group_ios_id\\}",
				SystemGroup.IOS.id)
				.replaceAll("\\{fa_group_ios_path\\}",Matcher.quoteReplacement(SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath()))
				.replaceAll("\\{fa_group_standard_name\\}", SystemGroup.STANDARD.name)
				.replaceAll("\\{fa_group_standard_id\\}", SystemGroup.STANDARD.id)
				.replaceAll("\\{fa_group_recordings_name\\}", SystemGroup.RECORDINGS.name)
				.replaceAll("\\{fa_group_recordings_id\\}", SystemGroup.RECORDINGS.id)
				.replaceAll("\\{fa_group_recordings_path\\}",Matcher.quoteReplacement(SystemPreferences.getInstance().getRecordingsDirectory()))
				.replaceAll("\\{fa_group_fgcolor\\}", HC_AWT.colorToHEX(UMUIManager.R, false))
				.replaceAll("\\{src_column_datatype\\}",
						checkFileSystemCaseSensitive() ? "LONGVARCHAR" : "VARCHAR_IGNORECASE")
				.replaceAll("\\{default_importtime\\}", String.valueOf(System.currentTimeMillis())).split(";");
		String stmtSql;
		Statement st = null;
		Savepoint sp = null;
		try {
			// Any failure rolls back to this savepoint in the finally block, undoing the
			// statements of this call; a nested call sets its own savepoint and rolls back its own
			// part first.
			sp = connection.setSavepoint("sp1");
			st = connection.createStatement();
			for (String sql : sqls) {
				if (sql.length() > 0) {
					stmtSql = sql.trim();
					
					// An entry "executeUpgrade=X" chains to the upgrade script of version X, so
					// scripts are composed version by version. Its result is ANDed into succ, so a
					// failing link also rolls back this level.
					if(stmtSql.startsWith("executeUpgrade")) {
						String executeUpgradeVersion = stmtSql.substring(stmtSql.indexOf("=")+1);
						succ &= upgradeFromVersion(executeUpgradeVersion);
					} else {
						// An entry "executeScript=NAME" runs the property NAME instead of the
						// entry text itself.
						if(stmtSql.startsWith("executeScript")) {
							String scriptName = stmtSql.substring(stmtSql.indexOf("=")+1).trim();
							stmtSql = sqlProperties.getProperty(scriptName);
						}
						succ &= executeSqlCommands(stmtSql, st);
					}
				}
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			succ = false;
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}

			if (!succ && sp != null) {
				try {
					connection.rollback(sp);
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return succ;
	}






	/**
	 * Runs each semicolon-separated command on st and carries on after a failure. A command that
	 * throws leaves res at -1; only commands annotated IGNORE_EXCEPTIONS may fail without making
	 * the result false.
	 */
	private static boolean executeSqlCommands(String sql, Statement st) {
		boolean succ = true;
		int res;
		for (String s : sql.split(";")) {
			res = -1;
			SQLCommand sqlCommand = SQLCommand.parse(s);
			try {
				res = st.executeUpdate(sqlCommand.command);
			} catch (SQLException e) {
				logger.log(Level.WARNING, s, e);
			}
			if (res == -1 && !sqlCommand.annotation.equals(SQLCommand.SQLCommandAnnotations.IGNORE_EXCEPTIONS.name)) {
				logger.warning("db error : " + s);
				succ = false;
			} else
				succ &= true;

		}
		return succ;
	}

    
}

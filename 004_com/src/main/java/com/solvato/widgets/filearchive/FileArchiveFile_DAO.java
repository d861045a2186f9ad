/*
 * Maps a numeric table column index to the database column name used for file records. The public
 * constants hold the column names, and getColumnName is a fixed lookup from column index to one of
 * them, with null for any index that has no column. Only a subset of the constants can be reached
 * through that lookup: id, version, group_id and trackstotal are never returned by it.
 */
package com.solvato.widgets.filearchive;

public class FileArchiveFile_DAO {

	/**
	 * Each constant is the literal column name; code that needs a name should use these fields
	 * rather than repeating the strings.
	 */
	public static final String idColumn = "id";
	public static final String artistColumn = "artist";
	public static final String titleColumn = "title";
	public static final String bpmColumn = "bpm";
	public static final String srcColumn = "src";
	public static final String albumColumn = "album";
	public static final String versionColumn = "version";
	public static final String yearColumn = "year";
	public static final String genreColumn = "genre";
	public static final String commentColumn = "comment";
	public static final String lengthColumn = "length";
	public static final String groupIdColumn = "group_id";
	public static final String ratingColumn = "rating";
	public static final String hitsColumn = "hits";
	public static final String replayGainColumn = "replaygain";
	public static final String trackColumn = "track";
	public static final String bitrateColumn = "bitrate";
	public static final String tracksTotalColumn = "trackstotal";
	public static final String mediaTypeColumn = "mediatype";
	public static final String meterColumn = "meter";
	public static final String danceStyleColumn = "dancestyle";
	public static final String lastPlayedColumn = "lastplayed";
	public static final String composerColumn = "composer";
	public static final String importTimeColumn = "importtime";
	public static final String keyColumn = "key";


	/**
	 * Resolves a column index through a plain switch. Indexes below 3, above 26, and 19, 20 and 24
	 * fall through to null, so callers must handle null before building a query. For example, 3
	 * gives "artist", 23 gives "src" and 24 gives null.
	 */
	public static String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 3: {
				return FileArchiveFile_DAO.artistColumn;
			}

			case 4: {
				return FileArchiveFile_DAO.titleColumn;
			}

			case 5: {
				return FileArchiveFile_DAO.bpmColumn;
			}

			case 6: {
				return FileArchiveFile_DAO.lengthColumn;
			}

			case 7: {
				return FileArchiveFile_DAO.ratingColumn;
			}

			case 8: {
				return FileArchiveFile_DAO.hitsColumn;
			}

			case 9: {
				return FileArchiveFile_DAO.genreColumn;
			}

			case 10: {
				return FileArchiveFile_DAO.albumColumn;
			}

			case 11: {
				return FileArchiveFile_DAO.yearColumn;
			}

			case 12: {
				return FileArchiveFile_DAO.commentColumn;
			}

			case 13: {
				return FileArchiveFile_DAO.trackColumn;
			}

			case 14: {
				return FileArchiveFile_DAO.bitrateColumn;
			}

			case 15: {
				return FileArchiveFile_DAO.replayGainColumn;
			}

			case 16: {
				return FileArchiveFile_DAO.mediaTypeColumn;
			}

			case 17: {
				return FileArchiveFile_DAO.meterColumn;
			}

			case 18: {
				return FileArchiveFile_DAO.danceStyleColumn;
			}

			case 21: {
				return FileArchiveFile_DAO.lastPlayedColumn;
			}

			case 22: {
				return FileArchiveFile_DAO.composerColumn;
			}

			case 23: {
				return FileArchiveFile_DAO.srcColumn;
			}

			case 25: {
				return FileArchiveFile_DAO.importTimeColumn;
			}

			case 26: {
				return FileArchiveFile_DAO.keyColumn;
			}

			// Null covers every unmapped index, including negative ones, instead of throwing.
			default: {
				return null;
			}
		}
	}

}

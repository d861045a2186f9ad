/*
 * Maps numeric column indexes to column name strings. Indexes without a case, such as 0 to 2, 19,
 * 20, 24 or any negative value, return null.
 */
package com.solvato.widgets.filearchive;

public class FileArchiveFile_DAO
{
	public static String columnName(int columnIndex)
	{
		switch (columnIndex)
		{
		case 3:
			return "artist";
		case 4:
			return "title";
		case 5:
			return "bpm";
		case 6:
			return "length";
		case 7:
			return "rating";
		case 8:
			return "hits";
		case 9:
			return "genre";
		case 10:
			return "album";
		case 11:
			return "year";
		case 12:
			return "comment";
		case 13:
			return "track";
		case 14:
			return "bitrate";
		case 15:
			return "replaygain";
		case 16:
			return "mediatype";
		case 17:
			return "meter";
		case 18:
			return "dancestyle";
		// Case order has no effect in a switch, so 22 listed before 21 changes nothing.
		case 22:
			return "composer";
		case 21:
			return "lastplayed";
		case 23:
			return "src";
		case 25:
			return "importtime";
		case 26:
			return "key";
		}
		// Callers must handle null for every unmapped index.
		return null;
	}
}

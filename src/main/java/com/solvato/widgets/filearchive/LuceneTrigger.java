package com.solvato.widgets.filearchive;

import com.bley.java.util.Collections_HC;
import com.solvato.search.SearchJob;
import com.solvato.search.SearchQueue;
import com.solvato.settings.FeatureFlags;

import java.util.logging.Logger;

import org.hsqldb.Trigger;

import proguard.annotation.Keep;

/**
 * Trigger to communicate with Lucene for indexing of file archive entries. The
 * trigger calls the lucene indexer to add/remove/or change a file archive entry
 * search index.
 */
@Keep
public class LuceneTrigger implements Trigger {
	/**
	 * Read once when the class loads; when false every fire call returns at once.
	 */
	private static final boolean luceneEnabled = FeatureFlags.getBooleanProperty("test.fa.use_lucene", false);

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Trigger firing event, adding and removing fileentries from the lucene
	 * text index with every add, delete, change of an Item in the file archive.
	 */
	
	@Keep
	public void fire(int typ, String name, String table, Object[] row1, Object[] row2) {
		if (!luceneEnabled) return;
		// HSQLDB passes the old row in row1 and the new row in row2; column 1 is read as source
		// path, 2 as artist, 3 as title.
		if (name.equals("REMOVE_FA_FILE")) { // trigger name to delete from index
			String src = (String) row1[1];
			UMFileArchiveFile faf = new UMFileArchiveFile(src);
			logger.info("Trigger REMOVE_FA_FILE: addLucenceJob ACTION_DELETE for " + faf.getPath());
			// Job type 2 is used for removal, 0 for insert, 1 for update.
			SearchQueue.getInstance().submit(new SearchJob(2, faf));
		} else {
			if (name.equals("INSERT_FA_FILE")) { // insert in the lucene index
				String artist = (String) row2[2];
				String title = (String) row2[3];
				String src = (String) row2[1];
				UMFileArchiveFile faf = new UMFileArchiveFile(src);
				faf.setArtist(artist);
				faf.setTitle(title);
				SearchQueue.getInstance().submit(new SearchJob(0, faf));
			} else {
				if (name.equals("UPDATE_FA_FILE")) {
					String artist = (String) row2[2];
					String title = (String) row2[3];
					String src = (String) row2[1];
					UMFileArchiveFile faf = new UMFileArchiveFile(src);
					faf.setArtist(artist);
					faf.setTitle(title);
					SearchQueue.getInstance().submit(new SearchJob(1, faf));
				} else { // print details of any other trigger
					System.out.println("Calling Trigger = " + name);
					System.out.println("-----TRIGGER-------");
					System.out.println("typ = " + typ);
					System.out.println("name = " + name);
					System.out.println("table = " + table);
					if (row1 != null) {
						System.out.println("row1 = " + row1.getClass());
						Collections_HC.toString("Row1", row1);
					}
					if (row2 != null) {
						System.out.println("row2 = " + row2.getClass());
						Collections_HC.toString("Row2", row2);
					}
				}
			}
		}
	}

}

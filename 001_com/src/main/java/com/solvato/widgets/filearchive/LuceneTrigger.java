/*
 * Turns HSQLDB row changes on the file archive into jobs for the shared LuceneJobManager. A
 * REMOVE_FA_FILE trigger builds a UMFileArchiveFile from the old row and queues job code 2.
 * INSERT_FA_FILE and UPDATE_FA_FILE build one from the new row and queue codes 0 and 1. Nothing
 * happens unless the feature flag is set, and other trigger names only print their arguments.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.util.Collections_HC;
import com.solvato.monitor.FeatureFlags;
import com.solvato.lucene.LuceneJob;
import com.solvato.lucene.LuceneJobManager;

import java.util.logging.Logger;

import org.hsqldb.Trigger;

import proguard.annotation.Keep;


@Keep
public class LuceneTrigger implements Trigger {

	/**
	 * Static final, so the flag is read once when the class loads.
	 */
	private static final boolean luceneEnabled = FeatureFlags.getBoolean("test.fa.use_lucene", false);
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public LuceneTrigger() {
	}

	@Keep
	public void fire(int typ, String name, String table, Object[] row1, Object[] row2) {

		if(!luceneEnabled) {
			return;
		}
		
		if (name.equals("REMOVE_FA_FILE")) {
			String src = (String) row1[1];
			UMFileArchiveFile faf = new UMFileArchiveFile(src);
			logger.info("Trigger REMOVE_FA_FILE: addLucenceJob ACTION_DELETE for " + faf.getSource());
			LuceneJobManager.getInstance().addJob(new LuceneJob(2, faf));

		} else if (name.equals("INSERT_FA_FILE")) {
			String artist = (String) row2[2];
			String title = (String) row2[3];
			String src = (String) row2[1];


			UMFileArchiveFile faf = new UMFileArchiveFile(src);
			faf.setArtist(artist);
			faf.setTitle(title);
			LuceneJobManager.getInstance().addJob(new LuceneJob(0, faf));

		} else if (name.equals("UPDATE_FA_FILE")) {
			String artist = (String) row2[2];
			String title = (String) row2[3];
			String src = (String) row2[1];


			UMFileArchiveFile faf = new UMFileArchiveFile(src);
			faf.setArtist(artist);
			faf.setTitle(title);

			LuceneJobManager.getInstance().addJob(new LuceneJob(1, faf));

		} else {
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

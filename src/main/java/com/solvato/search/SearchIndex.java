/*
 * Wraps a Lucene file-system index of artist, title and source-path entries. Writes go through a
 * lazily opened IndexWriter, and each add or delete either commits at once or restarts a 500 ms
 * one-shot timer so that a burst of changes shares one commit. A commit sets indexChanged, and the
 * next search or getDocumentCount then reopens the reader and searcher to see it. Search turns
 * space-separated words into prefix queries on artist or title and maps the hits back to
 * UMFileArchiveFile objects.
 */
package com.solvato.search;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexNotFoundException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class SearchIndex {

	/**
	 * The analyzer, the parsers and the writer config all get this version, so text is split the
	 * same way at index time and at query time.
	 */
	public static final Version luceneVersion = Version.LUCENE_47;
	/**
	 * Each restart pushes the deadline back: adds 100 ms apart commit once, 500 ms after the last
	 * one. A Swing timer fires on the event dispatch thread.
	 */
	private final Timer commitTimer;
	private Logger logger = Logger.getLogger(getClass().getName());

	public static SearchIndex instance;

	public static String artistField = "artist";
	public static String titleField = "title";
	public static String srcField = "src";

	private StandardAnalyzer analyzer;
	/**
	 * Resolved from preferences when the class is loaded, before any instance exists.
	 */
	public static File indexDirectory = SystemPreferences.getInstance().fa_getSearchIndexDirectory();
	private FSDirectory directory;

	private IndexWriterConfig writerConfig;
	private IndexWriter writer;

	private DirectoryReader reader;
	private IndexSearcher searcher;

	private long lastUpdate = 0;
	private int commitDelayMs = 500;
	
	/**
	 * Starts true so that the first search or count opens a reader.
	 */
	private boolean indexChanged = true;

	/**
	 * Every clause that search builds names its field, so this default field only applies to
	 * unqualified terms.
	 */
	private QueryParser artistParser = null;
	private QueryParser srcParser = null;
	
	private SearchIndex() {
		commitTimer = new Timer(commitDelayMs, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				commitIndex();
			}
		});
		commitTimer.setRepeats(false);
		initIndex();
	}
	
	public synchronized boolean isIndexChanged() {
		return indexChanged;
	}
	
	public synchronized void setIndexChanged(boolean indexChanged) {
		this.indexChanged = indexChanged;
	}

	/**
	 * The flag is set only after a successful commit; on IOException, readers keep their old view.
	 */
	private void commitIndex() {
		if (writer != null) {
			System.out.println("commit IndexWriter");
			try {
				writer.commit();
				setIndexChanged(true);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	public static synchronized SearchIndex getInstance() {
		if (instance == null) {
			instance = new SearchIndex();
		}
		return instance;
	}

	private void initIndex() {
		analyzer = new StandardAnalyzer(luceneVersion);

		artistParser = new QueryParser(luceneVersion, artistField, analyzer);
		srcParser = new QueryParser(luceneVersion, srcField, analyzer);

		// If the directory is new or empty, opening a writer and committing creates an empty
		// index, so DirectoryReader.open has something to read.
		if (!indexDirectory.exists()) {
			indexDirectory.mkdirs();
		}

		openDirectory();

		if (indexDirectory.list().length <= 0) {
			logger.info("Create new lucene index");
			openWriter();
			commitIndex();
		}
	}

	/**
	 * Cached after the first success; if opening fails, the failure is logged and null is
	 * returned.
	 */
	private FSDirectory openDirectory() {
		if (directory == null) {
			try {
				directory = FSDirectory.open(indexDirectory);
			} catch (IndexNotFoundException e) {
				logger.log(Level.WARNING, "", e);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return directory;
	}

	public void addToIndex(String artist, String title, String src) {
		addToIndex(artist, title, src, false);
	}

	public void addToIndex(String artist, String title, String src, boolean forceUpdateIndex) {
		openWriter();
		Document doc = new Document();
		doc.add(new TextField(artistField, artist, Field.Store.YES));
		doc.add(new TextField(titleField, title, Field.Store.YES));
		// The source path is stored so results can be rebuilt, and indexed as one exact term so it
		// can be removed, but it is not part of the artist/title keyword search.
		doc.add(new StringField(srcField, src, Field.Store.YES));
		// The commit or timer restart happens only if addDocument succeeded.
		boolean succ = true;
		try {
			writer.addDocument(doc);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			succ = false;
		} finally {
			if (succ) {
				if (forceUpdateIndex) {
					commitIndex();
				} else {
					restartCommitTimer();
				}
			}
		}		
	}

	private void restartCommitTimer() {
		commitTimer.restart();
	}

	private void closeDirectory() {
		if (directory != null) {
			directory.close();
			directory = null;
		}
	}

	private void closeWriter() {
		if (writer != null) {
			try {
				// Commits before closing, and writer is cleared only when both steps succeed.
				writer.commit();
				writer.close(true);
				writer = null;
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	private void closeReader() {
		if (reader != null) {
			try {
				reader.close();
				reader = null;
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	public void clearIndex() {
		openWriter();
		try {
			// deleteAll is committed at once, so the next search sees an empty index.
			writer.deleteAll();
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		commitIndex();
	}

	/**
	 * Synchronized so that concurrent queue workers cannot each build a writer; Lucene's write
	 * lock allows one IndexWriter per directory.
	 */
	private synchronized void openWriter() {
		if (writer == null) {
			try {
				writerConfig = new IndexWriterConfig(luceneVersion, analyzer);
				writer = new IndexWriter(openDirectory(), writerConfig);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	public ArrayList<UMFileArchiveFile> search(String term) {
		// open new searcher if changes have been written
		if (isIndexChanged()) {
			openSearcher();
		}

		ArrayList<UMFileArchiveFile> results = new ArrayList<UMFileArchiveFile>();
		if (term != null && !term.isEmpty()) {
			String search = "";

			
			// Splits on runs of spaces and escapes query syntax in each word before adding the
			// trailing wildcard, so "foo  bar" becomes "(artist:foo* OR title:foo*) AND
			// (artist:bar* OR title:bar*)".
			Scanner scanner = new Scanner(term);
			scanner = scanner.useDelimiter(" +");
			while (scanner.hasNext()) {
				String keyword = QueryParser.escape(scanner.next()) + "*";				
				search += String.format("(artist:%s OR title:%s)", keyword, keyword);
				if (scanner.hasNext()) {
					search += " AND ";
				}
			}
			
			Query query = null;
			try {
				// A parse failure is logged and yields an empty list.
				query = artistParser.parse(search);
			} catch (ParseException e) {
				logger.log(Level.WARNING, "", e);
				return results;
			}

			TopDocs topDocs = null;
			try {
				// No filter is applied, and at most the top 1000 hits by score come back.
				topDocs = searcher.search(query, null, 1000);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}

			ScoreDoc[] hits = topDocs.scoreDocs;
			if (hits.length > 0) {
				for (ScoreDoc hit : hits) {
					Document hitDoc = null;
					try {
						hitDoc = searcher.doc(hit.doc);
						// Each file is rebuilt from the stored path, and artist and title are then
						// copied from the stored fields.
						UMFileArchiveFile faf = new UMFileArchiveFile(hitDoc.get(srcField));
						faf.setArtist(hitDoc.get(artistField));
						faf.setTitle(hitDoc.get(titleField));
						results.add(faf);
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
		return results;
	}

	/**
	 * The new reader opens before the old one closes, so a failure leaves the previous searcher
	 * usable and indexChanged stays true, which makes the next call retry.
	 */
	private void openSearcher() {
		try {
			DirectoryReader oldReader = reader;
			reader = DirectoryReader.open(openDirectory());
			searcher = new IndexSearcher(reader);
			setIndexChanged(false);
			if (oldReader != null) {
				oldReader.close();
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void close() {
		// The writer commits and releases its lock first, then the reader closes, and only then
		// the directory they both use.
		closeWriter();
		closeReader();
		closeDirectory();
	}

	public void addToIndex(UMFileArchiveFile faf) {
		addToIndex(faf, false);
	}

	public void addToIndex(UMFileArchiveFile faf, boolean forceUpdateIndex) {
		addToIndex(faf.getArtist(), faf.getTitle(), faf.getPath(), forceUpdateIndex);
	}

	public void updateInIndex(UMFileArchiveFile faf) {
		updateInIndex(faf, false);
	}

	public void updateInIndex(UMFileArchiveFile faf, boolean forceUpdateIndex) {
		// An update is a delete by path followed by an add; without force, both restart the same
		// timer and land in one commit.
		removeFromIndex(faf, forceUpdateIndex);
		addToIndex(faf, forceUpdateIndex);
	}

	public void removeFromIndex(UMFileArchiveFile faf) {
		removeFromIndex(faf, false);
	}

	public void removeFromIndex(UMFileArchiveFile faf, boolean forceUpdateIndex) {
		openWriter();
		Query query = null;
		try {
			// The path is matched as one exact term rather than separate terms.
			query = new TermQuery(new Term(srcField, faf.getPath()));
		} finally {
			if (query != null) {
				// The commit or timer restart happens only if the delete succeeded.
				boolean deleted = true;
				try {
					writer.deleteDocuments(query);
				} catch (IOException e1) {
					logger.log(Level.WARNING, "", e1);
					deleted = false;
				} finally {
					if (deleted) {
						if (forceUpdateIndex) {
							commitIndex();
						} else {
							restartCommitTimer();
						}
					}
				}
			}
		}
	}

	public int getDocumentCount() {
		if (isIndexChanged()) {
			openSearcher();
		}
		// numDocs leaves out deleted documents and counts only committed changes.
		return reader.numDocs();
	}

}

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
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexNotFoundException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public final class LuceneIndex {
	// STATIC 
	private static Version luceneVersion = Version.LUCENE_47;
	private static LuceneIndex instance;
	private static String artistField = "artist";
	private static String titleField = "title";
	private static String srcField = "src";
	private static File indexDirectory = SystemPreferences.getInstance().fa_getSearchIndexDirectory();

	// INSTANCE
	private Logger logger = Logger.getLogger(getClass().getName());
	private StandardAnalyzer analyzer;
	private FSDirectory directory;
	private IndexWriterConfig writerConfig;
	private IndexWriter writer;
	private DirectoryReader reader;
	private IndexSearcher searcher;
	private long lastModified = 0;
	private int commitDelay = 500;
	private boolean indexChanged = true;
	private QueryParser searchParser = null;
	private QueryParser sourceParser = null;
	private final Timer commitTimer;
	
	private boolean isIndexChanged() {
		synchronized(this) { return this.indexChanged; }
	}
	
	private void setIndexChanged(boolean set) {
		synchronized(this) { this.indexChanged = set; }
	}
	
	private LuceneIndex() {
		// Fires once on the Swing event thread, 500 ms after the last restart, so a burst of
		// non-forced adds or deletes ends in a single commit.
		this.commitTimer = new Timer(this.commitDelay, new ActionListener() {
			private LuceneIndex index = LuceneIndex.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				this.index.commit();
			}
		});
		
		// Without this the timer would keep committing every 500 ms after the first restart.
		this.commitTimer.setRepeats(false);
		
		// setup luceneIndex
		analyzer = new StandardAnalyzer(luceneVersion);
		
		// the searchParser is used for artist/title
		searchParser = new QueryParser(luceneVersion, artistField, analyzer);
		sourceParser = new QueryParser(luceneVersion, srcField, analyzer);
		
		// create directory if it does nor exist yet
		if(!indexDirectory.exists()) {
			indexDirectory.mkdirs();
		}
		
		// open directory
		openDirectory();
		
		// check is directory is empty and create new index
		if(indexDirectory.list().length <= 0) {
			logger.info("Create new lucene index");
			openWriter();
			commit();
		}
	}
	
	/**
	 * Commit the current Index to disk
	 */
	public void commit() {
		// The writer is null when openWriter failed; then nothing is committed and the reader is
		// not marked stale.
		if(writer != null) {
			System.out.println("commit IndexWriter");
			try {
				writer.commit();
				// Marks the reader stale so the next search or count reopens it and sees this
				// commit.
				setIndexChanged(true);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}
	
	public static synchronized LuceneIndex getInstance() {
		if(instance == null) {
			instance = new LuceneIndex();
		}
		return instance;
	}
	
	/**
	 * Opened once and shared by the writer and every reader; after a failure it stays null and the
	 * next call tries again.
	 */
	private FSDirectory openDirectory() {
		if(directory == null) {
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
	
	/** 
	 * Adds a document to the index
	 * @param artist
	 * @param title
	 * @param src
	 * @param forceUpdateIndex
	 */
	private void addDocument(String artist, String title, String src, boolean forceUpdateIndex) {
		openWriter();
		Document doc = new Document();

		// Both text fields are analyzed with StandardAnalyzer and stored so search can read them
		// back.
		doc.add(new TextField(LuceneIndex.artistField, artist, Field.Store.YES));
		doc.add(new TextField(LuceneIndex.titleField, title, Field.Store.YES));
		// indexed as well, so deleteFile finds the document by its path
		doc.add(new TextField(srcField, src, Field.Store.YES));
		// a failed write is neither committed nor scheduled
		boolean writeFailed = false;
		try {
			writer.addDocument(doc);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			writeFailed = true;
			return;
		} finally {
			// The finally block also runs after the return in the catch, so this flag is what
			// skips the commit there.
			if(!writeFailed) {
				// commit only in non-repeated updates
				if(forceUpdateIndex) {
					commit();
				} else {
					// restart the timer so quick successive updates share one commit
					commitTimer.restart();
				}
			}
		}
	}
	
	/**
	 * Clear the whole index
	 */
	public final void clearIndex() {
		openWriter();
		try {
			writer.deleteAll();
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		this.commit();
	}
	
	/**
	 * Builds the single writer lazily; synchronized so two worker threads cannot both create one.
	 * If creation fails the writer stays null and the next call retries.
	 */
	private synchronized void openWriter() {
		if(writer == null) {
			try {
				writerConfig = new IndexWriterConfig(luceneVersion, analyzer);
				writer = new IndexWriter(this.openDirectory(), writerConfig);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}
	
	/** 
	 *  Searches for a string in the Index
	 *  @param str
	 *  @return ArrayList<UMFileArchiveFile>
	 */
	public final ArrayList<UMFileArchiveFile> search(String str) {
		// open a new reader if lucene index has changed since
		// the last search
		if(isIndexChanged()) {
			openReader();
		} 
		
		ArrayList<UMFileArchiveFile> results = new ArrayList<UMFileArchiveFile>();
		// Null or empty input yields an empty list, but the reader is still refreshed first.
		if(str == null || str.isEmpty()) {
			return results;
		}
		
	    Scanner scanner = new Scanner(str);
		scanner.useDelimiter(" +");
		// Each space-separated word becomes a prefix match on artist or title, and all words must
		// match: "deep blue" gives "(artist:deep* OR title:deep*) AND (artist:blue* OR
		// title:blue*)".
		String queryText = ""; while(scanner.hasNext()) {
			String wordPattern = QueryParser.escape(scanner.next()) + "*";
			queryText += String.format("(artist:%s OR title:%s)", wordPattern, wordPattern);
			
			if(scanner.hasNext()) {
				queryText += " AND ";
			}
		}
		
		Query query = null;
		try {
			query = searchParser.parse(queryText);
		} catch (ParseException pe) {
			logger.log(Level.WARNING, "", pe);
			return results;
		}
		
		TopDocs topDocs = null;
		try {
			// At most 1000 hits are returned, best scores first.
			topDocs = searcher.search(query, null, 1000);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}

		ScoreDoc[] hits = topDocs.scoreDocs;
		if(hits.length > 0) {
			for(ScoreDoc hit : hits) {
				Document hitDoc;
				try {
					hitDoc = searcher.doc(hit.doc);
					// Rebuilds a file object from the stored path, artist and title only.
					UMFileArchiveFile faf = new UMFileArchiveFile(hitDoc.get(srcField));
					faf.setArtist(hitDoc.get(artistField));
					faf.setTitle(hitDoc.get(titleField));
					results.add(faf);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				} 
			}	
		} 
		
		return results;
	}
	
	/**
	 * Opens a new reader and searcher on the index directory
	 */
	private void openReader() {
		try {
			DirectoryReader oldReader = reader;
			reader = DirectoryReader.open(openDirectory());
			searcher = new IndexSearcher(reader);
			this.setIndexChanged(false);
			if(oldReader != null) {
				oldReader.close();
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
	/**
	 * Forced adds commit at once; others wait for the commit timer.
	 */
	public final void addFile(UMFileArchiveFile faf, boolean forceUpdateIndex) {
		this.addDocument(faf.getArtist(), faf.getTitle(), faf.getPath(), forceUpdateIndex);
	}
	
	public final void removeFile(UMFileArchiveFile faf) {
		// remove file without forcing a commit
		this.deleteFile(faf, false);
	}
	
	/**
	 * Removes documents matched on the src field by the file's path.
	 */
	public final void deleteFile(UMFileArchiveFile faf, boolean forceUpdateIndex) {
		openWriter();
		Query query;
		try {
			// quote the path so it is parsed as a phrase
			String queryText = "\"" + faf.getPath() + "\"";
			query = sourceParser.parse(queryText);
		} catch (ParseException pe) {
			logger.log(Level.WARNING, "", pe);
			return;
		}
			
		if(query != null) {
			// a failed delete is neither committed nor scheduled
			boolean deleteFailed = false;
			try {
				writer.deleteDocuments(query);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
				deleteFailed = true;
				return;
			} finally {
				if(!deleteFailed) {
					// commit only in non-repeated updates
					if(forceUpdateIndex) {
						commit();
					} else {
						// restart the timer so quick successive updates share one commit
						commitTimer.restart();
					}
				}
			}
		}
	}
	
	/**
	 * Get the number of Documents in the index
	 * do not use reader.maxDoc(), it doenst respect deleted documents
	 * @return int
	 */
	public final int getDocumentCount() {
		// A stale reader is reopened first; changes still waiting on the commit timer are not
		// counted.
		if(this.isIndexChanged()) {
			openReader();
		}
		
		return reader.numDocs();
	}
}

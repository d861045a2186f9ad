/*
 * Builds a tree of ArchiveFolder objects from a plain text index, one folder per line, where a
 * line's leading whitespace gives its depth and the rest becomes the folder's query. The
 * constructor fixes the file path. loadGroups then reads the file top to bottom and attaches each
 * folder to the folder most recently read one level shallower.
 */
package com.solvato.plugin;

import com.solvato.widgets.filearchive.ArchiveFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GroupIndexLoader {

	private File indexFile;

	/**
	 * Points the loader at the group index file.
	 */
	public GroupIndexLoader() {
		Pattern.compile("(Track)(.*)=(.*)\\|TAG\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|MP3\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)\\|(.*)");
		Pattern.compile("(Group.+)=(.+)");
		Logger.getLogger(getClass().getName());
		indexFile = new File("data/Groups.idx");
		new File("data/Techno.grp");
	}

	/**
	 * Reads the group tree from the index file; the indentation of each line gives its depth.
	 * 
	 * @return the root folder holding the loaded groups
	 */
	public final ArchiveFolder loadGroups() {
		ArchiveFolder root = new ArchiveFolder();

		// Holds the most recent folder at each depth, indexed by indentation width. An entry is
		// replaced whenever a new line of that depth arrives, so later deeper lines attach to the
		// newest branch.
		ArchiveFolder levels = new ArchiveFolder();
		Pattern pattern;
		FileReader freader = null;
		BufferedReader breader = null;

		try {
			freader = new FileReader(indexFile);
			breader = new BufferedReader(freader);
			String line = null;
			ArchiveFolder archiveFolder=null;
			while ((line = breader.readLine()) != null) {
				pattern = Pattern.compile("(\\s*)(.*)");
				Matcher matcher = pattern.matcher(line);

				if (matcher.matches()) {
					String curLevelStr = matcher.group(1);
					int curLevel = curLevelStr.length();
					String content = matcher.group(2);
					archiveFolder = new ArchiveFolder();
					archiveFolder.setQuery(content);
					if (curLevel >= levels.size() || levels.get(curLevel) == null) {
						levels.add(curLevel, archiveFolder);
					}
					levels.set(curLevel, archiveFolder);
					// Example: lines "Rock", " Indie" and "  Live" have depths 0, 1 and 2, so Rock
					// goes to root, Indie under Rock and Live under Indie. A later " Punk"
					// replaces depth 1 and lands under Rock.
					if (curLevel == 0) {
						root.addItem(archiveFolder);
						System.out.println("Add " + archiveFolder + " to root");
					} else {
						((ArchiveFolder) levels.getItem(curLevel - 1)).addItem(archiveFolder);
					}

				}
			}

		} catch (FileNotFoundException e) {
			// A missing or unreadable file only prints a stack trace, and the root is still
			// returned with whatever folders were read before the failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (freader != null) {
					freader.close();
				}
				if (breader != null) {
					breader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return root;

	}

}

/*
 * Accepts music files whose extension appears in the player's native file types, plus readable,
 * visible, non-dot directories when enabled. The constructor fetches the type set from
 * PlayerManager, optionally drops "m3u", and loads a localized description with an English
 * fallback. Unlike FileFilterAllAccepted, it applies no minimum file size.
 */
package com.solvato.main.model.io;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.PlayerManager;

import java.io.File;

public class FileFilterMusicFilesAccepted extends
		javax.swing.filechooser.FileFilter implements java.io.FileFilter {

	private java.util.AbstractSet<String> extensions;

	private String description;

	private boolean acceptDirectories;

	public FileFilterMusicFilesAccepted(boolean acceptDirectories, boolean acceptM3U) {
		this.acceptDirectories = acceptDirectories;

		extensions = PlayerManager.getInstance().getNativeFileTypes();

		// "m3u" is removed straight from the set returned by getNativeFileTypes, not from a copy
		// made here.
		if ( ! acceptM3U )
			extensions.remove("m3u");

		description = buildDescription();
	}

	private String buildDescription() {
		String descr = UMSwingFactory_HC.getUMInstance().createMessageNew(
				"general/filechooser/message[@id='musicfiles']");
		if (descr != null && descr.length() > 0) {
			return descr;
		} else {
			// default:
			return "Music files only";
		}
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return (this.acceptDirectories && f.canRead() && ! f.isHidden() && ! f.getName().startsWith(
					".") && ! f.getName().equals("System Volume Information"));
		} else {
			String extension = com.bley.java.io.HC_Persistence.getExtension(f);
			
			if ((extension != null) && (this.extensions.contains(extension))) {
				return true;
			} else {
				return false;
			}
		}
	}
}

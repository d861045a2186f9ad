/*
 * Accepts, for both Swing file choosers and java.io listings, files whose extension is among the
 * player's supported file types and that are larger than 8000 bytes. Directories are also accepted
 * when enabled, provided they are readable, not hidden, not dot-named and not "System Volume
 * Information". The constructor takes the extension set from PlayerManager, removes "m3u" and
 * "lnk" as requested, and stores a localized description.
 */
package com.solvato.main.model.io;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.PlayerManager;

import java.io.File;
import java.util.AbstractSet;
import java.util.HashSet;

public class FileFilterAllAccepted extends javax.swing.filechooser.FileFilter implements
		java.io.FileFilter {

	private AbstractSet<String> extensions = new HashSet<String>();

	private String description;

	private boolean acceptDirectories;

	public FileFilterAllAccepted(boolean alsoDirectories, boolean alsoM3U) {
		this(alsoDirectories, alsoM3U, true);
	}

	public FileFilterAllAccepted(boolean alsoDirectories, boolean alsoM3U,
			boolean alsoLNK) {
		this.acceptDirectories = alsoDirectories;

		// Outside Windows the "lnk" extension is always removed, whatever alsoLNK was passed.
		if (com.solvato.util.HC_OS.isWindows() == false) {
			 alsoLNK = false;
		}

		extensions = PlayerManager.getInstance().getFileTypes();

		if (alsoM3U == false)
			this.removeExtension("m3u");
		if (alsoLNK == false)
			this.removeExtension("lnk");

		description = buildDescription();
	}

	private String buildDescription() {
		String descr = UMSwingFactory_HC.getUMInstance().createMessageNew(
				"general/filechooser/message[@id='allfiles']");
		// A null or empty localized message falls back to the English default.
		if (descr != null && descr.length() > 0) {
			return descr;
		} else {
			// default:
			return "All supported files";
		}
	}

	public String getDescription() {
		return description;
	}

	public void addExtension(String extension) {
		extensions.add(extension);
	}

	public void removeExtension(String extension) {
		this.extensions.remove(extension);
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return (this.acceptDirectories && f.canRead() && !f.isHidden()
					&& !f.getName().startsWith(".") && !f.getName().equals(
					"System Volume Information"));
		} else {
			String extension = com.bley.java.io.HC_Persistence.getExtension(f);

			if ((extension != null) && (this.extensions.contains(extension))) {
				// Size is checked only after the extension matches: an 8000-byte file is rejected,
				// an 8001-byte one accepted.
				if (f.length() > 8000L) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}
}

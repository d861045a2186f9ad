package com.solvato.main.model.io;

import com.bley.java.io.FileOperations_HC;
import com.solvato.id3.DriveEntry;
import com.solvato.util.HC_OS;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

public class HC_Persistence {

	private static Logger logger = Logger.getLogger(HC_Persistence.class
			.getName());

	/**
	 * Lists the supported files of a directory after resolving Windows
	 * shortcut files.
	 * 
	 * @param dir
	 *            the directory to be iterated
	 * @param isRecursive
	 *            use recursive iteration to scan subdirectories
	 * @return a list of all files found within the specified dir/path
	 */
	public static ArrayList<File> listFiles2(final File dir,
			boolean isRecursive) {
		// Takes readable, visible directories, plus m3u files, lnk files (on Windows only) and
		// supported files over 8000 bytes.
		FileFilterAllAccepted ff = new FileFilterAllAccepted(true, true, true);
		File target = dir;
		// A shortcut passed as dir is resolved to its target before listing.
		target = FileOperations_HC.resolveWindowsShortcutFiles(target);
		if (isRecursive) {
			ArrayList<File> l = FileOperations_HC.getDirFilesRecursive(
					target, ff, false);
			return l;
		} else {
			// listFiles returns null unless the target is a readable directory.
			File[] files = target.listFiles(ff);
			if (files == null) {
				return new ArrayList<File>();
			}
			ArrayList<File> list = new ArrayList<File>(files.length);
			for (File f : files) {
				list.add(f);
			}
			return list;
		}
	}

	/**
	 * Lists the CD drives: on Windows the read-only drives that are no floppy
	 * drives, elsewhere every entry of /mnt/.
	 * 
	 * @return the drives found
	 */
	public static Vector<DriveEntry> listCdDrives() {
		Vector<DriveEntry> cdDrives = new Vector<DriveEntry>(2);
		if (HC_OS.isWindows()) {
			File[] roots = File.listRoots();

			for (File f : roots) {
				boolean drive = FileSystemView.getFileSystemView().isDrive(f);
				String absPath = f.getAbsolutePath();
				String name = f.getName();
				// A writable root counts as a hard disk. Only non-floppy drives that cannot be
				// written count as CD drives.
				boolean isHdd = f.canWrite();
				if (drive == true
						&& ! (FileSystemView.getFileSystemView().isFloppyDrive(f))
						&& ! isHdd) {
					cdDrives.add(new DriveEntry(f.getAbsolutePath(), ""));
				}
			}
		} else {
			// Outside Windows, every entry under /mnt/ is listed, with no drive check.
			File[] roots = new File("/mnt/").listFiles();
			// /mnt/ may not exist
			if (roots != null) {
				for (File f : roots) {
					// try to determine audio CDs
					FileSystemView dirs = FileSystemView.getFileSystemView();
					boolean drive = dirs.isDrive(f);
					String absPath = f.getAbsolutePath();
					String name = f.getName();
					boolean isHdd = f.canWrite();
					cdDrives.add(new DriveEntry(f.getAbsolutePath(), ""));
				}
			}
		}
		return cdDrives;
	}

}

package com.solvato.util;

import com.solvato.model.DriveDevice;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

/**
 * The program's file helpers, on top of the library's (extension, files from the resource jar).
 */
public class HC_Persistence extends com.bley.java.io.HC_Persistence {

	private HC_Persistence() {
	}

	/** The file with ".ext" added when its name doesn't end with it already (any letter case). */
	public static File checkForExtension(File file, String extension) {
		String ext = extension.trim();
		if (ext.startsWith(".")) {
			ext = ext.substring(1);
		}
		if (file.getName().toLowerCase(Locale.ROOT).endsWith("." + ext.toLowerCase(Locale.ROOT))) {
			return file;
		}
		return new File(file.getParentFile(), file.getName() + "." + ext);
	}

	/** A byte count with the fitting unit and the given number of decimals: "1.5 MB". */
	public static String formatSize(long bytes, int decimals) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%." + decimals + "f %s", value, units[unit]);
	}

	/** Characters that no file system takes (\ / : * ? " < > | and control characters) become "_". */
	public static String sanitizeFilename(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

	/**
	 * The optical drives: on Windows the roots that the system calls CD drives, elsewhere the
	 * /dev/sr* and /dev/cdrom devices.
	 */
	public static Vector<DriveDevice> getCDDrives() {
		Vector<DriveDevice> drives = new Vector<DriveDevice>();
		if (HC_OS.isWindows()) {
			FileSystemView view = FileSystemView.getFileSystemView();
			for (File root : File.listRoots()) {
				String type = view.getSystemTypeDescription(root);
				if (type != null && (type.toLowerCase(Locale.ROOT).contains("cd") || type.toLowerCase(Locale.ROOT).contains("dvd"))) {
					drives.add(new DriveDevice(root.getPath(), view.getSystemDisplayName(root)));
				}
			}
		} else {
			File[] devices = new File("/dev").listFiles((dir, name) -> name.matches("sr\\d+|cdrom"));
			if (devices != null) {
				for (File device : devices) {
					drives.add(new DriveDevice(device.getPath(), device.getName()));
				}
			}
		}
		return drives;
	}
}

/*
 * Serves files from one fixed directory over RMI. openFile first checks that the requested path
 * resolves inside FILES_DIR, then wraps the file in an RMIIO input stream and exports it so the
 * caller can pull the bytes remotely. It returns that stream together with the file's length in a
 * RemoteFile, and any error reaches the caller as a RemoteException.
 */
package com.solvato.remote;

import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamServer;
import com.healthmarketscience.rmiio.SimpleRemoteInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileServiceImpl implements RemoteFileService {

	private Logger logger = Logger.getLogger(getClass().getName());
	
	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	public static final File FILES_DIR = new File("../_stuff/clientserver/files");
	

	public boolean isAvailable() {
		return true;
	}
	
	
	private static boolean isInsideFilesDir(File file) {
		try {
			String base = FILES_DIR.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Adding the separator stops a sibling such as /x/files2/a from matching base
			// /x/files, and comparing canonical paths folds away .. and symbolic links first.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	

	
	@Override
	public RemoteFile openFile(File file) throws RemoteException {
		
		if (!isInsideFilesDir(file)) {
			throw new RemoteException("File is not inside " + FILES_DIR.getPath());
		}
		
		RemoteInputStreamServer istream = null;
		RemoteInputStream result = null;
		try {
			istream = new SimpleRemoteInputStream(new BufferedInputStream(new FileInputStream(file)));
			result = (RemoteInputStream) istream.export();
			// Clearing the reference hands ownership to the export, so the finally block closes
			// the stream only when opening or exporting failed.
			istream = null;
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
			throw new RemoteException("File not found: " + file.getPath(), e);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			throw new RemoteException("Could not open " + file.getPath(), e);
		} finally {
			if(istream != null) istream.close();
		}
		
		// Opening and exporting succeeded here, so the stream is set; length comes from the
		// file.
		return new RemoteFile(result, file);
	}

	
}

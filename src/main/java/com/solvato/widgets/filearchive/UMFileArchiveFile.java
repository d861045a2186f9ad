package com.solvato.widgets.filearchive;

import com.solvato.remote.ServerUnavailableException;
import com.solvato.files.cache.FileCacheManager;
import com.solvato.id3.Track2;
import com.solvato.model.FeatureGate;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_IF;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.playernative.gotcha.GFeature;

/**
 * access to track on local drive or virtual filesystem
 *
 */
public class UMFileArchiveFile extends Track2 {
    private static final Logger logger2 = Logger.getLogger(UMFileArchiveFile.class.getName());

    // true if this instance is a music sharing client
    private static boolean musicSharingClient;
    
    /**
     * null means not checked yet. After the first check the result is cached and never checked
     * again.
     */
    private Boolean localFile = null;

    /**
     * Set if the tag of this file is corrupted.
     */
    public boolean IsId3TagCorrupted = false;

    static {
        // Computed once at class load. Client mode needs a private cloud feature, multi-instance
        // mode and a non-server instance.
        try {
            // Check for client mode
            boolean isPureClient = FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) ||
            	    FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue());
            isPureClient = isPureClient && SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance();
            musicSharingClient = isPureClient;            
            logger2.fine("[UMFileArchiveFile] Static Init: normal Start Modus erkannt. musicSharingClient = " + musicSharingClient);
        } catch (UnsatisfiedLinkError | NoClassDefFoundError ex) {
            // TEST-MODE FALLBACK
            musicSharingClient = false;
            logger2.fine("[UMFileArchiveFile] Static Init: TEST-Modus aktiv (JNI abgefangen). musicSharingClient = false");
        }
    }

	public UMFileArchiveFile(){}
	
	public UMFileArchiveFile(boolean exists){
		// The argument is ignored, and false is always passed up.
		super(false);
	}

	public UMFileArchiveFile(String path){
		super(path);
	}
	
	public UMFileArchiveFile(File f) {
		super(f);
	}
	
	public static UMFileArchiveFile copy(UMFileArchiveFile faf) {
		UMFileArchiveFile fafNew = new UMFileArchiveFile();
		fafNew.copyFrom(faf);
		return fafNew;
	}
	
    @Override
    public final boolean exists2() {
        // In client mode the file may live only on the server, so the local disk is not checked.
        if (musicSharingClient) {
            // skip the existence check for music sharing clients
            return true; 
        }
        return super.exists2();
    }

	@Override
	public final File getPathFile(){
		return getPathFile(false);
	}
	
	public final File getPathFile(boolean realPath) {
		String ps = getResolvedPath(realPath);
		// Returns null when no path can be resolved.
		if (ps != null) {
			return new File(ps);
		} else {
			return null;
		}
	}
	
	@Override
	public final String getPath(){
		return getResolvedPath(false);
	}
	
	/**
	 * @return key of this file's cover in the cover cache: its stored path
	 */
	public final String getCacheKey() {
		return super.getPath();
	}
	
	/**
	 * Called when a player shows this file's cover; the picture read from the tag is released.
	 */
	public final void onCoverUpdated() {
		clearPicture();
	}
	
	/**
	 * Puts text fields that are null back to their empty default before the file is stored.
	 */
	public final void validateData() {
		if (title == null) title = "";
		if (artist == null) artist = "";
		if (composer == null) composer = "";
		if (album == null) album = "";
		if (version == null) version = "";
		if (year == null) year = "";
		if (genre == null) genre = "";
		if (comments == null) comments = "";
		if (danceStyle == null) danceStyle = "";
	}
	
	/**
	 * A null path counts as local and returns true. Otherwise the File.exists result is cached in
	 * localFile.
	 */
	public final boolean getOrCreateTag() {
		if (this.localFile == null) {
			if (path == null) {
				return true;
			}
			localFile = new File(path).exists();
		}
		return this.localFile;
	}

	/**
	 * check if file really exists. If not try to fulfill the request with media
	 * sharing functionality
	 * 
	 * @return path to file for local usage
	 */
	public final String getResolvedPath(boolean realPath) {
		// Passes no display name and no receiver to the cache fetch.
		return resolvePath(realPath, "", null);
	}


	public final String resolvePath(boolean realPath, String niceName, LCDScreen_IF fileReceiver) {
		// Only a client asking for the real path of a file missing locally goes to the file cache.
		// Everything else gets the stored path.
		if (realPath && musicSharingClient && !getOrCreateTag()) {
			// saved serverfile in local cache or returns cached
			for (int i = 0; i < 2; i++) {
				try {
					String s;
					if ((s = FileCacheManager.getInstance().fetch(super.getPath(), niceName, fileReceiver)) != null) {
						return s;
					} else {
						return "file not found!";
					}
				} catch (ServerUnavailableException ex) {
					logger2.log(Level.WARNING, "", ex);
				}
			}
			// Reached when both attempts failed, and falls back to the server-side path.
			return super.getPath();
		} else {
			return super.getPath();
		}

	}

}

/*
 * A file archive track whose path can be resolved through the cloud decryption cache. This happens
 * only when the private cloud is enabled and no local file exists at the stored path. Otherwise
 * the stored path is used. In private cloud mode exists2 reports true for every file. getPath2 and
 * getFileOnDisk always give the undecrypted path.
 */
package com.solvato.widgets.filearchive;

import com.solvato.cache.CacheListener;
import com.solvato.cache.CryptCache;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.id3.Track;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.logging.Level;

import model.playernative.gotcha.GFeature;

public class UMFileArchiveFile extends Track
{
	private static final boolean cloudFilesDisabled = false;
	/**
	 * Computed once when the class loads. It needs a private cloud server or client feature to be
	 * available, multi-instance mode, and a non-server instance.
	 */
	public static boolean privateCloudEnabled = (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) || NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) && SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance();

	/**
	 * Caches the local existence check after the first call and is never reset afterwards. It is
	 * null until then.
	 */
	private Boolean existsCache = null;

	public UMFileArchiveFile()
	{
		super();
	}

	public UMFileArchiveFile(boolean b) {
		super(b);
	}

	public UMFileArchiveFile(String s)
	{
		super(s);
	}

	public UMFileArchiveFile(File file)
	{
		super(file);
	}

	public UMFileArchiveFile(File file, boolean detectRealPath) {
		super(file, detectRealPath);
	}

	public static UMFileArchiveFile copyOf(UMFileArchiveFile faf) {
		UMFileArchiveFile fafNew = new UMFileArchiveFile();
		fafNew.copyFrom(faf);

		return fafNew;
	}

	@Override
	public boolean exists2() {
		if (privateCloudEnabled)
			return true;
		else
			return super.exists2();
	}

	@Override
	public File getFileOnDisk()
	{
		return getRealFile(false);
	}

	public Path getNioPath() {
		return FileSystems.getDefault().getPath(getPath2());
	}

	public File getRealFile(boolean decodeCloudFiles) {
		String ps = getPathString(decodeCloudFiles);
		if (ps != null) {
			return new File(ps);
		} else {
			return null;
		}
	}

	@Override
	public String getPath2() {
		return getPathString(false);
	}

	public boolean isLocalFileExisting() {
		if (existsCache == null) {
			// A null path counts as existing and is not cached, so a later call checks again.
			if (path == null) {
				return true;
			}

			existsCache = new File(path).exists();
		}
		return existsCache;
	}

	public String getPathString(boolean decryptCloudPath) {
		// Passes an empty display name and no receiver to resolvePath.
		return resolvePath(decryptCloudPath, "", null);
	}

	public String resolvePath(boolean decryptCloudPath, String displayNameRequest, CacheListener fileReceiver) {
		if (decryptCloudPath && privateCloudEnabled && !isLocalFileExisting()) {
			// Makes at most two attempts. A RetriesExhaustedException is logged and retried, while
			// a null result returns "file not found!" at once. If both attempts throw, the stored
			// path is returned.
			for (int i=0; i<2; i++) {
				try {
					String s = CryptCache.getInstance().getDecryptedPath(super.getPath2(), displayNameRequest, fileReceiver);

					if (s != null) {
						return s;
					} else {
						return "file not found!";
					}
				} catch (RetriesExhaustedException e) {
					logger.log(Level.WARNING, "", e);
				}
			}

			return super.getPath2();
		} else {
			return super.getPath2();
		}
	}
}

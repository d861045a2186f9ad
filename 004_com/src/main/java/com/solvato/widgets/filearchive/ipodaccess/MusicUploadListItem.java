/*
 * Wraps one CachedTrack that is being received, so that a list row can show its title, artist,
 * filename, duration, size and cover. It also holds a progress value and a byte count that outside
 * code updates as transfer events arrive. isFinished reads progress as a fraction, where 1.0 or
 * more means done.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.solvato.sharebox.model.CachedTrack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

public class MusicUploadListItem {

	public CachedTrack uploadItem;
	public double progress;
	private double bytesTransferred;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public MusicUploadListItem(CachedTrack item) {
		uploadItem = item;
	}

	public boolean isFinished() {
		// A progress of -1, which is set when an upload is first accepted, counts as unfinished,
		// as does any value below 1.0.
		return progress >= 1.0;

	}

	public CachedTrack getUploadItem() {
		return uploadItem;
	}

	public double getProgress() {
		return progress;
	}

	public String getName3() {
		return uploadItem.title;
	}

	public String getArtist() {
		return uploadItem.artist;
	}

	public String getAlbum() {
		return uploadItem.filename;
	}

	public BufferedImage getImage() {
		// The cover bytes are decoded again on each call. ImageIO.read returns null for a format
		// it cannot read, and an IOException is logged and also gives null.
		ByteArrayInputStream bin = new ByteArrayInputStream(uploadItem.cover);
		BufferedImage image = null;
		try {

			image = ImageIO.read(bin);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			IOUtils.closeQuietly(bin);
		}
		return image;
	}

	public float getDuration() {
		return uploadItem.duration;
	}

	public double getBytesTransferred() {
		return bytesTransferred;
	}

	public void setBytesTransferred(double bytesTransfered) {
		this.bytesTransferred = bytesTransfered;
	}

	public double getSize() {
		return uploadItem.length;

	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

}

/*
 * Wraps one ShareBoxUploadItem as a row of the upload list, adding the progress and
 * bytes-transferred values that ShareBoxProgressMonitor updates while the transfer runs. Title,
 * artist, album, rating, size and artwork are read straight from the wrapped item on each call.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.solvato.zeroconf.core.ShareBoxUploadItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

public class MusicUploadListItem {
	public ShareBoxUploadItem uploadItem;
	/**
	 * Fraction of the upload done. The monitor sets it to -1 once a request is accepted, to 0 when
	 * transfer starts, and then to event values. isComplete treats 1 or more as finished.
	 */
	public double progress;
	private double bytesTransferred;

	private Logger logger = Logger.getLogger(getClass().getName());

	public MusicUploadListItem(ShareBoxUploadItem uploadItem) {
		this.uploadItem = uploadItem;
	}

	public boolean isComplete() {
		return progress >= 1;
	}

	public ShareBoxUploadItem getUploadItem() {
		return uploadItem;
	}

	public double getProgress() {
		return progress;
	}

	public String getTitle() {
		return uploadItem.title;
	}

	public String getArtist() {
		return uploadItem.artist;
	}

	public String getAlbum() {
		return uploadItem.album;
	}

	/**
	 * Decodes the artwork bytes on every call, so the caller gets a new image each time. Returns
	 * null when decoding throws an IOException, which is only logged, or when ImageIO has no
	 * reader for the format.
	 */
	public BufferedImage getImage() {
		ByteArrayInputStream bin = new ByteArrayInputStream(uploadItem.artwork);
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

	public float getRating() {
		return uploadItem.rating;
	}

	public double getBytesTransferred() {
		return bytesTransferred;
	}

	/**
	 * Set by the monitor from progress events, and set to getSize() once the file has fully
	 * arrived.
	 */
	public void setBytesTransferred(double bytesTransfered) {
		this.bytesTransferred = bytesTransfered;
	}

	public double getSize() {
		return uploadItem.size;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

}

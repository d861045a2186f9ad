/*
 * Reads the EXIF orientation of an image and maps it to ImageOrientation. The URL and File
 * overloads open a stream in try-with-resources and pass it to the stream overload, wrapping I/O
 * failures in ImageOrientationNotDetectedException.
 */
package com.solvato.util;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class HC_Image {

	public static ImageOrientation getImageOrientation(URL imageURL) throws ImageOrientationNotDetectedException {

		try (InputStream imageInputStream = imageURL.openStream()) {
			return getImageOrientation(imageInputStream);

		} catch (IOException e) {
			throw new ImageOrientationNotDetectedException(e);
		}
	}

	public static ImageOrientation getImageOrientation(File imageFile) throws ImageOrientationNotDetectedException {

		try (InputStream imageInputStream = FileUtils.openInputStream(imageFile)) {
			return getImageOrientation(imageInputStream);

		} catch (IOException e) {
			throw new ImageOrientationNotDetectedException(e);
		}
	}

	public static ImageOrientation getImageOrientation(InputStream imageInputStream)
			throws ImageOrientationNotDetectedException {

		if (imageInputStream == null) {
			throw new ImageOrientationNotDetectedException("InputStream is null");
		}

		try {
			Metadata metadata = ImageMetadataReader.readMetadata(imageInputStream);
			ExifIFD0Directory exifIFD0Directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);

			// With no IFD0 directory the image counts as unrotated, with a rotation of 0.
			if (exifIFD0Directory == null) {

				// if there is no exifIFD0Directory we assume default image orientation
				return ImageOrientation.TOP_LEFT_SIDE_NORMAL;
			}

			// A missing orientation tag makes getInt throw, and that exception becomes an
			// ImageOrientationNotDetectedException in the catch below.
			int orientationId = exifIFD0Directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);

			ImageOrientation orientation = ImageOrientation.getByID(orientationId);

			// An ID that has no constant in the enum, such as 2, is rejected here.
			if (orientation == null) {
				imageInputStream.close();
				throw new ImageOrientationNotDetectedException(
						String.format("ImageOrientation ID %d unknown", orientationId));
			}

			return orientation;

		} catch (Exception e) {
			// Closes even a stream supplied by the caller; in the URL and File overloads the
			// stream is then closed a second time.
			IOUtils.closeQuietly(imageInputStream);
			throw new ImageOrientationNotDetectedException(e);
		}
	}
}

/*
 * Determines an image's EXIF orientation with the metadata-extractor library. The URL and File
 * overloads open a stream, pass it to the InputStream overload and close it through
 * try-with-resources. That overload reads the metadata, looks up the IFD0 orientation tag and maps
 * it to an ImageOrientation. Any failure surfaces as ImageOrientationNotDetectedException.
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
            // Only failures while opening or closing the stream arrive here; errors from reading
            // metadata already come wrapped from the stream overload.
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

    public static ImageOrientation getImageOrientation(InputStream imageInputStream) throws ImageOrientationNotDetectedException {
        if (imageInputStream == null) {
            throw new ImageOrientationNotDetectedException("InputStream is null");
        }
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(imageInputStream);
            ExifIFD0Directory exifIFD0Directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);

            // images without EXIF data have no IFD0 directory
            if (exifIFD0Directory == null) {
                return ImageOrientation.TOP_LEFT_SIDE_NORMAL;
            }

            // getInt throws when the directory lacks the orientation tag; that lands in the catch
            // below and becomes an ImageOrientationNotDetectedException.
            int orientation = exifIFD0Directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
            ImageOrientation imageOrientation = ImageOrientation.getByID(orientation);
            // Only ids 1, 3, 6 and 8 have constants, so a value such as 2 ends here. The exception
            // thrown is itself caught by the catch below and rethrown as the cause of a new one.
            if (imageOrientation == null) {
                imageInputStream.close();
                throw new ImageOrientationNotDetectedException(String.format("ImageOrientation ID %d unknown", orientation));
            }
            return imageOrientation;
        } catch (Exception e) {
            // The stream is closed here only on failure; on success the caller still owns it and
            // must close it.
            IOUtils.closeQuietly(imageInputStream);
            throw new ImageOrientationNotDetectedException(e);
        }

    }

}

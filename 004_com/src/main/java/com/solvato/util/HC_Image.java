/*
 * Reads the EXIF orientation tag of an image from a URL, a File or an InputStream and maps the
 * tag's number to an ImageOrientation. The URL and File overloads open a stream, pass it to the
 * stream overload and close it afterwards. Errors while opening or reading come back to the caller
 * as ImageOrientationNotDetectedException.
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
	
	  public  static ImageOrientation getImageOrientation(URL imageURL)
		      throws ImageOrientationNotDetectedException
		   {
		      try
		      {
		         // An IOException from opening the URL is caught below and wrapped, so callers
		         // only handle the checked orientation exception.
		         InputStream imageInputStream = imageURL.openStream();
		         try
		         {
		            return getImageOrientation( imageInputStream );
		         }
		         finally
		         {
		            // closeQuietly swallows close errors, so they cannot replace the returned
		            // value or the exception in flight.
		            IOUtils.closeQuietly( imageInputStream );
		         }
		      }
		      catch(IOException  ioex)
		      {
		         throw new ImageOrientationNotDetectedException( ioex );
		      }
		   }

		   public static ImageOrientation getImageOrientation(File imageFile)
		      throws ImageOrientationNotDetectedException
		   {
		      try
		      {
		         InputStream imageInputStream = FileUtils.openInputStream( imageFile );
		         try
		         {
		            return getImageOrientation( imageInputStream );
		         }
		         finally
		         {
		            IOUtils.closeQuietly( imageInputStream );
		         }
		      }
		      catch(IOException  ioex)
		      {
		         throw new ImageOrientationNotDetectedException( ioex );
		      }
		   }

		   public static ImageOrientation getImageOrientation(InputStream imageInputStream) 
		      throws ImageOrientationNotDetectedException
		   {

		      // A null stream fails fast with a message instead of reaching the metadata reader.
		      if( imageInputStream == null )
		      {
		         throw new ImageOrientationNotDetectedException("InputStream is null");
		      }

		      try
		      {
		         // On success this overload leaves the stream open for the caller to close; on
		         // failure it closes the stream itself.
		         Metadata metadata = ImageMetadataReader.readMetadata(imageInputStream);

		         ExifIFD0Directory directory = (ExifIFD0Directory)metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);

		         if( directory == null )
		         {
		            // no EXIF IFD0 data: assume the normal orientation
		            return ImageOrientation.TOP_LEFT_SIDE_NORMAL;
		         }

		         // getInt throws if the tag is missing or is not an integer, so that case lands in
		         // the catch below and is reported as not detected.
		         int orientation = directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);

		         ImageOrientation imageOrientation = ImageOrientation.getByID(orientation);

		         // A null from getByID means the number has no matching constant, and the number
		         // is put in the exception message.
		         if( imageOrientation == null )
		         {
		        	IOUtils.closeQuietly( imageInputStream );		        	
		            throw new ImageOrientationNotDetectedException(String.format("ImageOrientation ID %d unknown", orientation));
		         }
		         else
		         {
		            return imageOrientation;
		         }
		      }
		      catch (Exception e)
		      {
		    	 IOUtils.closeQuietly( imageInputStream );
		         throw new ImageOrientationNotDetectedException( e );
		      }
		   }

}

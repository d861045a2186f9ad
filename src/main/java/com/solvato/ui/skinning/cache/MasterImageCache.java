/*
 * Maps each source file to its CacheEntry under a name, and saves to and loads from XML with
 * XStream. Both directions use createXStream, so the element aliases and rectangle attributes
 * match on a round trip.
 */
package com.solvato.ui.skinning.cache;

import com.thoughtworks.xstream.XStream;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MasterImageCache
{
	private HashMap<File, CacheEntry> entries; 
	
	private String name;
	
	private static Logger logger = Logger.getLogger(MasterImageCache.class.getName());

	public MasterImageCache(String name)
	{
		this.name = name;
		
		this.entries = new HashMap<File, CacheEntry>();
	}
	
	/**
	 * Replaces any earlier entry for an equal File.
	 */
	public void putEntry(File file, CacheEntry image)
	{
		this.entries.put(file, image);
	}

	/**
	 * Returns the live map, so changes made through it affect this cache.
	 */
	public HashMap<File, CacheEntry> getEntries()
	{
		return entries;
	}

	public void setEntries(HashMap<File, CacheEntry> cache)
	{
		this.entries = cache;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public CacheEntry getEntry(File file)
	{
		return entries.get(file);
	}
	
	/**
	 * Serializes the whole object, including the name and every entry's bounds. Returns false only
	 * when the file cannot be opened.
	 */
	public boolean save(File file)
	{
		XStream xStream = createXStream();
		
		try
		{
			System.out.println("file = " + file);
			xStream.toXML(this, new FileOutputStream(file));
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Any failure, such as a missing file, bad XML or a root element of another type, is logged
	 * and yields null.
	 */
	public static MasterImageCache load(File file)
	{
		XStream xStream = createXStream();
		
		MasterImageCache mic = null;
		
		FileInputStream fin = null;
		try
		{
			fin = new FileInputStream(file);
			mic = (MasterImageCache) xStream.fromXML(fin);
			
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
		finally
		{
			if (fin != null)
			{
				try
				{
					fin.close();
				}
				catch (IOException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		
		return mic;
	}

	/**
	 * The aliases set the root element name "masterimagecache" and each entry's name "image", and
	 * the four Rectangle fields are written as attributes.
	 */
	private static XStream createXStream()
	{
		XStream xStream = new XStream();
		xStream.alias("image", CacheEntry.class);
		xStream.alias("masterimagecache", MasterImageCache.class);
		xStream.useAttributeFor(Rectangle.class, "x");
		xStream.useAttributeFor(Rectangle.class, "y");
		xStream.useAttributeFor(Rectangle.class, "width");
		xStream.useAttributeFor(Rectangle.class, "height");
		
		return xStream;
	}
	
}

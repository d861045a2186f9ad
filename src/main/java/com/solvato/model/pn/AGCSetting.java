/*
 * Holds three integer gain-control settings, maxgain, threshold and release, which default to 20,
 * 100 and 5000. The settings can be stored in two forms. save and load pass the object to
 * PNXStream_HC, which writes or reads it as XML with the fields as attributes. serializeToString
 * and fromSerializedString use a comma-separated text instead.
 */
package com.solvato.model.pn;

import com.bley.java.lang.Object_HC;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AGCSetting
{
	private int maxgain;
	
	private int threshold;
	
	private int release;
	
    private static final Logger logger = Logger.getLogger(AGCSetting.class.getName());
	
	public AGCSetting()
	{
		maxgain = 20;
		threshold = 100;
		release = 5000;
	}

	public AGCSetting(int maxgain, int threshold, int release)
	{
		super();
		this.maxgain = maxgain;
		this.threshold = threshold;
		this.release = release;
	}

	public int getMaxgain()
	{
		return maxgain;
	}

	public void setMaxgain(int maxgain)
	{
		this.maxgain = maxgain;
	}

	public int getThreshold()
	{
		return threshold;
	}

	public void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}

	public int getRelease()
	{
		return release;
	}

	public void setRelease(int release)
	{
		this.release = release;
	}
	
	public static boolean save(File file, AGCSetting agcSetting)
	{
		return PNXStream_HC.saveAsXML(file, agcSetting);
	}
	
	public static AGCSetting load(File file)
	{
		return PNXStream_HC.loadFromFile(file);
	}

	@Override
	public String toString()
	{
		return Object_HC.toString(this);
	}
	
	/**
	 * The order maxgain, threshold, release must match what fromSerializedString reads; the
	 * defaults give "20,100,5000".
	 */
	public String serializeToString()
	{
		return  getMaxgain()+","+getThreshold()+","+getRelease();
	}
	
	/**
	 * Parses each field on its own: a non-numeric part is logged at INFO and that field keeps its
	 * default. For example, "30,x,4000" yields maxgain 30, threshold 100 and release 4000.
	 */
	public static AGCSetting fromSerializedString(String serializedString)
	{
		AGCSetting agcSetting = new AGCSetting();
		
		String[] values;
		if( (values = serializedString.split(",")) == null )
			return null;
		
		try
		{
			agcSetting.setMaxgain(Integer.valueOf(values[0]));
		}
		catch(NumberFormatException nfe)
		{
			logger.log(Level.INFO, "", nfe);
		}
		
		try
		{
			agcSetting.setThreshold(Integer.valueOf(values[1]));
		}
		catch(NumberFormatException nfe)
		{
			logger.log(Level.INFO, "", nfe);
		}
		
		try
		{
			agcSetting.setRelease(Integer.valueOf(values[2]));
		}
		catch(NumberFormatException nfe)
		{
			logger.log(Level.INFO, "", nfe);
		}
		
		return agcSetting;
	}
}

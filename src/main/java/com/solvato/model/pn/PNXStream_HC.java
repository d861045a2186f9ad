/*
 * Wraps one shared XStream instance, configured once in the static block, that converts AGCSetting
 * objects to XML and back and reads or writes that text through FileOperations_HC. All methods use
 * this instance, so the permissions and aliases set here apply to each of them. The file methods
 * catch exceptions, log them as warnings and return null or false.
 */
package com.solvato.model.pn;

import com.bley.java.io.FileOperations_HC;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.model.pn.mixdownformat.MixdownFormats;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PNXStream_HC
{
	static XStream xstream;
	
	private static Logger logger = Logger.getLogger(XStream.class.getName());

	/**
	 * Only the listed types and classes under com.solvato.model.pn may be deserialized. The three
	 * AGCSetting fields are written as XML attributes.
	 */
	static
	{
		xstream = new XStream(new DomDriver());

		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypes(new Class[] { MixdownFormat.class, MixdownFormats.class, AGCSetting.class });
		xstream.allowTypesByWildcard(new String[] { "com.solvato.model.pn.**" });

		xstream.alias("MixdownFormat", MixdownFormat.class);
		xstream.alias("MixdownFormats", MixdownFormats.class);
		
		xstream.alias("AGCSetting", AGCSetting.class);
		
		xstream.useAttributeFor("maxgain", AGCSetting.class);
		xstream.useAttributeFor("threshold", AGCSetting.class);
		xstream.useAttributeFor("release", AGCSetting.class);
		
	}
	
	public static Object loadFromXML(String xml)
	{
		Object obj = null;
		
		try
		{
			obj = xstream.fromXML(xml);
		}
		catch(Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
		
		return obj;
	}
	
	public static String asXML(Object obj)
	{
		return xstream.toXML(obj);
	}
	
	public static boolean saveAsXML(File file, AGCSetting agcSetting)
	{
		try
		{
			return FileOperations_HC.saveText(file, asXML(agcSetting));
		}
		catch(Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
		
		return false;
	}
	
	public static AGCSetting loadFromFile(File file)
	{
		try
		{
			String xml = null;
			
			if((xml = FileOperations_HC.readTextFromFile(file)) == null)
				return null;
			
			// If the XML holds another allowed type, the cast fails; the exception is caught below
			// and null is returned.
			return (AGCSetting) loadFromXML(xml);
		}
		catch(Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
		
		return null;
	}
}

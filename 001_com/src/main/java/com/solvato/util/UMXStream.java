/*
 * XStream serializer, shared as a lazily created singleton, that writes AGCSetting objects to XML
 * files and reads them back. The aliases and annotations registered in createAliases decide the
 * element names, so a file has to be read with the same mapping it was written with. Load and save
 * failures are logged and reported as null or false instead of being thrown.
 */
package com.solvato.util;

import com.bley.java.io.FileOperations_HC;
import com.thoughtworks.xstream.XStream;
import com.solvato.main.controls.KeyMappingDAO;
import com.solvato.widgets.master.agc.AGCSetting;
import com.solvato.widgets.noteblock.Note;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

public class UMXStream extends HC_XStream {									
	
	private static Logger 									logger								= Logger.getLogger( XStream.class.getName() );

	///////////////////////////////////////////////////////////////////////////////
	// Singleton
	///////////////////////////////////////////////////////////////////////////////
	public  static UMXStream 								instance							= null;        		// Handle to this singleton

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static UMXStream getInstance() {
		if ( instance == null ) {
			instance = new UMXStream();
		}
		return instance;
	}

	/**
	 * Saves the setting object as XML to a file
	 * 
	 * @param file
	 * @param setting
	 * @return true if the file was written
	 */
	public boolean saveAsXML( File file, AGCSetting setting )
	{
		try {
			// Any exception while serializing or writing is caught below and gives false.
			return FileOperations_HC.saveText( file, asXML( setting ) );
			
		} catch ( Exception e ) {
			
			logger.log( Level.WARNING, "", e );
		}
		return false;
	}

	
	/**
	 * Loads the setting object from an XML file
	 *
	 * @param file
	 * @return the loaded setting, or null if it couldn't be read
	 */
	public AGCSetting loadFromFile( File file )
	{
		try {
			
			String xml = FileOperations_HC.readTextFromFile( file );

			if ( xml == null ) {
				return null;
			}
			
			// If the XML holds another type, the cast throws ClassCastException, which is caught
			// below and gives null.
			return ( AGCSetting ) loadFromXML( xml );

		} catch( Exception e ) {
			
			logger.log(Level.WARNING, "", e);

		}
		
		return  null;
	}	

	
	///////////////////////////////////////////////////////////////////////////////
	// Registers the aliases and annotations used for the XML serialization
	///////////////////////////////////////////////////////////////////////////////
	protected void createAliases()
	{
		
		alias( 	"AGCSetting", AGCSetting.class   );
		processAnnotations( AGCSetting.class );
		
		alias( 	"note", Note.class   );
		
		processAnnotations( KeyMappingDAO.class );
		
		alias(  "keystroke", KeyStroke.class );
		
		// Writes KeyMappingDAO's version field as an XML attribute instead of a child element.
		useAttributeFor( KeyMappingDAO.class, "version" );
	}
}

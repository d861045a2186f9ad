/*
 * Singleton map from a "WIDTHxHEIGHT" screen-size key to a DefaultSkin, loaded through XStream
 * from the classpath resource /res/skins/defaultSkinsFree.xml, with a built-in single-entry map as
 * the fallback when loading fails. createDefaultMap fills that fallback and can also write it out
 * as XML, which main uses to produce the file.
 */
package com.solvato.main.view.skinning;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultSkinsMapFree extends HashMap< String , DefaultSkin >
{

	/**
	 * Public, so other code can read or replace the singleton directly without going through
	 * getInstance.
	 */
	public static   DefaultSkinsMapFree instance;
	
	private static final String skinFile = "defaultSkinsFree.xml";
	
	
    public static DefaultSkinsMapFree getInstance() {
    	if( instance == null )
    	{
    		try 
    		{
    			DefaultSkinsMapFree start = (DefaultSkinsMapFree) SkinXStream.getXStream().
    					fromXML( DefaultSkinsMapFree.class.getResourceAsStream("/res/skins/"+skinFile));
    			
    			instance = start;        		
    		} 
    		catch ( Exception e )
    		{
    			logger.log( Level.WARNING , "" , e );
    			instance = new DefaultSkinsMapFree();
    			// The fallback is filled in memory only; passing false keeps it from writing a
    			// file.
    			instance.createDefaultMap(false);
    		}
    	}
        return instance;
    }
    
    
 // Private constructor prevents instantiation from other classes
    private DefaultSkinsMapFree() { }
    
    // logger
   private static Logger logger = Logger.getLogger( DefaultSkinsMapFree.class.getName() );
    
    /**
     * Puts the one 1024x768 skin; with write set, the map is serialized to
     * res/skins/defaultSkinsFree.xml relative to the working directory, not to the classpath, and
     * only FileNotFoundException is caught.
     */
    private void createDefaultMap(boolean write)
    {
         
        putSkin( new DefaultSkin(1024,768,"skinUM30_free.jar" ) );
     
        if (write == true)
        	try { SkinXStream.getXStream().toXML( this, new FileOutputStream("res/skins/"+skinFile) );}
        catch ( FileNotFoundException e)				{logger.log( Level.WARNING , "" , e );}    		
    }
    
    
    private void putSkin( DefaultSkin skin )
    {
        // A later skin of the same size replaces the earlier one under the same key.
        put( skin.getWidth() + "x" + skin.getHeight() , skin );
    }
    

    
    public static void main( String[] args )
    {
    	// write default skin file
    	new DefaultSkinsMapFree().createDefaultMap(true);
    	
        // getInstance reads the classpath resource, which may differ from the file just written,
        // and the instance created above is not the one it returns.
        DefaultSkinsMapFree mapProfessional = DefaultSkinsMapFree.getInstance();
        System.out.println( "mapProfessional = " + mapProfessional );
        // HashMap.get returns null when there is no 1024x768 entry.
        DefaultSkin defaultSkin = mapProfessional.get( "1024x768" );
        System.out.println( "defaultSkin = " + defaultSkin );
        
        
        
    }

}

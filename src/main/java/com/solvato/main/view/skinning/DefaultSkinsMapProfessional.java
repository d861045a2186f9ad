/*
 * Singleton map from a "WIDTHxHEIGHT" screen-size key to a DefaultSkin, loaded through XStream
 * from /res/skins/defaultSkinsProfessional.xml. When loading throws, createDefaultMap builds a
 * nine-entry table in memory instead. With its write flag set, as main uses it, the same table is
 * also written as XML.
 */
package com.solvato.main.view.skinning;

import com.solvato.util.HC_UI;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultSkinsMapProfessional extends HashMap< String , DefaultSkin >
{

	/**
	 * Public, so other code can read or replace the singleton directly without going through
	 * getInstance.
	 */
	public static   DefaultSkinsMapProfessional instance;
	
	private static final String skinFile = "defaultSkinsProfessional.xml";
	
	
    public static DefaultSkinsMapProfessional getInstance() {
    	if( instance == null )
    	{
    		try 
    		{
    			DefaultSkinsMapProfessional start = (DefaultSkinsMapProfessional) SkinXStream.getXStream().
    					fromXML( DefaultSkinsMapProfessional.class.getResourceAsStream("/res/skins/"+skinFile));
    			
    			instance = start;        		
    		} 
    		catch ( Exception e )
    		{
    			// Any exception from reading the resource, from XStream or from the cast is logged
    			// here before the built-in table is used.
    			logger.log( Level.WARNING , "" , e );
    			instance = new DefaultSkinsMapProfessional();
    			instance.createDefaultMap(false);
    		}
    	}
        return instance;
    }
    
    
 // Private constructor prevents instantiation from other classes
    private DefaultSkinsMapProfessional() { }
    
    // logger
   private static final Logger logger = Logger.getLogger( DefaultSkinsMapProfessional.class.getName() );
    
    /**
     * Several sizes share one skin jar: the two netbook sizes share one, 1024x768, 1280x800 and
     * 1366x768 share another, and the four largest share a third. With write set, the XML goes to
     * res/skins/ relative to the working directory, and only FileNotFoundException is caught.
     */
    private void createDefaultMap(boolean write)
    {
    	
        putSkin( new DefaultSkin(800,600,"skinUM30_pro_netbook.jar" ) );

        putSkin( new DefaultSkin(1024,600,"skinUM30_pro_netbook.jar" ) );
        
        putSkin( new DefaultSkin(1024,768,"skinUM30_pro.jar" ) );

        putSkin( new DefaultSkin(1280,800,"skinUM30_pro.jar" ) );

        putSkin( new DefaultSkin(1366,768,"skinUM30_pro.jar" ) );
 
        // The four largest sizes, from 1280x1024 to 2048x1152, all map to the same wf skin.
        putSkin( new DefaultSkin(1280,1024,"skinUM30_pro_wf.jar" ) );
        
        putSkin( new DefaultSkin(1440,900,"skinUM30_pro_wf.jar" ) );
        
        putSkin( new DefaultSkin(1680,1050,"skinUM30_pro_wf.jar" ) );


        putSkin( new DefaultSkin(2048,1152,"skinUM30_pro_wf.jar" ) );
        
        if (write == true)
        	try { SkinXStream.getXStream().toXML( this, new FileOutputStream("res/skins/"+skinFile) );}
        catch ( FileNotFoundException e)				{logger.log( Level.WARNING , "" , e );}    		
    }
    
    
    private void putSkin( DefaultSkin skin )
    {
        // Keys must be unique: a second skin with the same width and height would overwrite the
        // first, since 1024 and 600 give "1024x600".
        put( skin.getWidth() + "x" + skin.getHeight() , skin );
    }
    

    
    public static void main( String[] args )
    {
    	// write default skin file
    	new DefaultSkinsMapProfessional().createDefaultMap(true);
    	
        // This returns the map loaded from the classpath, not the freshly built instance above, so
        // its contents follow whatever resource the classpath holds.
        DefaultSkinsMapProfessional mapProfessional = DefaultSkinsMapProfessional.getInstance();
        System.out.println( "mapProfessional = " + mapProfessional );
        // HashMap.get returns null when the current screen size string has no entry among the
        // keys.
        DefaultSkin defaultSkin = mapProfessional.get( HC_UI.getScreenSizeAsString() );
        System.out.println( "defaultSkin = " + defaultSkin );
        
        
        
    }

}

/*
 * Lazily built singleton map from a "WIDTHxHEIGHT" screen-size key to a DefaultSkin, read once
 * through XStream from /res/skins/defaultSkinsHome.xml. If loading throws, the error is logged and
 * a map with a single 1024x768 entry is used instead.
 */
package com.solvato.main.view.skinning;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultSkinsMapHome extends HashMap< String , DefaultSkin >
{

	private static DefaultSkinsMapHome instance;
	
    public static DefaultSkinsMapHome getInstance() {
    	if( instance == null )
    	{
    		try 
    		{
    			DefaultSkinsMapHome start = (DefaultSkinsMapHome) SkinXStream.getXStream().
    					fromXML( DefaultSkinsMapHome.class.getResourceAsStream("/res/skins/defaultSkinsHome.xml"));
    			
    			instance = start;        		
    		} 
    		catch ( Exception e )
    		{
    			// Any exception from reading the resource, from XStream or from the cast ends up
    			// here.
    			logger.log( Level.WARNING , "" , e );
    			instance = new DefaultSkinsMapHome();
    			DefaultSkin skinHome = new DefaultSkin(1024,768,"skinUM30_home.jar" );
    			// The key is width + "x" + height, so 1024 and 768 give "1024x768".
    			instance.put( skinHome.getWidth() + "x" + skinHome.getHeight() , skinHome );	
    		}
    	}
        return instance;
    }
    
    
 // Private constructor prevents instantiation from other classes
    private DefaultSkinsMapHome() { }
    
    // logger
   private static Logger logger = Logger.getLogger( DefaultSkinsMapHome.class.getName() );
    
}

/*
 * Lazily built singleton map from a "WIDTHxHEIGHT" screen-size key to a DefaultSkin, read once
 * through XStream from /res/skins/defaultSkinsBasic.xml. If loading throws, the error is logged
 * and a map with a single 1024x768 entry is used instead.
 */
package com.solvato.main.view.skinning;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultSkinsMapBasic extends HashMap< String , DefaultSkin >
{

	private static DefaultSkinsMapBasic instance;
	
    public static DefaultSkinsMapBasic getInstance() {
    	if( instance == null )
    	{
    		try 
    		{
    			DefaultSkinsMapBasic start = (DefaultSkinsMapBasic) SkinXStream.getXStream().
    					fromXML( DefaultSkinsMapBasic.class.getResourceAsStream("/res/skins/defaultSkinsBasic.xml"));
    			
    			instance = start;        		
    		} 
    		catch ( Exception e )
    		{
    			// Any exception from reading the resource, from XStream or from the cast ends up
    			// here.
    			logger.log( Level.WARNING , "" , e );
    			instance = new DefaultSkinsMapBasic();
    			DefaultSkin skinHome = new DefaultSkin(1024,768,"skinUM30_basic.jar" );
    			// The key is width + "x" + height, so 1024 and 768 give "1024x768".
    			instance.put( skinHome.getWidth() + "x" + skinHome.getHeight() , skinHome );	
    		}
    	}
        return instance;
    }
    
    
 // Private constructor prevents instantiation from other classes
    private DefaultSkinsMapBasic() { }
    
    // logger
   private static Logger logger = Logger.getLogger( DefaultSkinsMapBasic.class.getName() );
    
}

/*
 * ArtistPromotionWindow subclass holding a logger and a constructor that takes a promotion
 * address.
 */
package com.solvato.widgets.artistpromotion;

import java.util.logging.Logger;

public class ArtistPromotionWindow_Mac_new extends ArtistPromotionWindow
{

	private Logger log = Logger.getLogger( this.getClass().getName() );
	
	
	public ArtistPromotionWindow_Mac_new( String promoURL )
	{
	}
	
	
}

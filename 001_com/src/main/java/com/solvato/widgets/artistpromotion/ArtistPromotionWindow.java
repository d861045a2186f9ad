/*
 * Builds a promotion page address from a query string, either a promo ID or the artist, title and
 * album of an archive file, and opens it in a window for the current platform. On systems that are
 * neither Windows nor Mac OS X, nothing opens.
 */
package com.solvato.widgets.artistpromotion;

import com.solvato.net.UrlEncoder;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class ArtistPromotionWindow
{
	private static final String PROMO_URL_TEMPLATE = "http://www.promo.example/app/artistpromo/artistpromotion.php?%s";
		
	private static void openPromoWindow( String promoURL )
	{
		if( HC_OS.isWindows() )
			new ArtistPromotionWindow_Windows( promoURL );
		else if( HC_OS.isMacOSX() )
			new ArtistPromotionWindow_Mac( promoURL );
	}
	
	
	public static void openByPromoId( String promoID )
	{
		String promoURL = String.format( PROMO_URL_TEMPLATE, String.format( "promoID=%s", promoID ));
		
		openPromoWindow( promoURL );
	}
	
	
	public static void openForFile( final UMFileArchiveFile file )
	{
		// A null file opens nothing.
		if( file == null )
			return;
		
		// Each tag value is URL-encoded, so a character like & or = inside a title can't split the
		// query into extra parameters.
		String promoURL = String.format( PROMO_URL_TEMPLATE, String.format( "artist=%s&title=%s&album=%s", UrlEncoder.encode( file.getArtist() ), UrlEncoder.encode( file.getTitle() ), UrlEncoder.encode( file.getAlbum() ) ));

       openPromoWindow( promoURL );
	}



}

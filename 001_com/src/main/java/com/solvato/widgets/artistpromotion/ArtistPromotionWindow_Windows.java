/*
 * Shows a promotion page in a 660×510 frame that embeds a UMJBrowser in its centre. The frame is
 * centred and made visible, then the browser loads the given address. If no browser can be
 * created, the stack trace is printed and the constructor returns early.
 */
package com.solvato.widgets.artistpromotion;

import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.umjbrowser.NoBrowserAvailableException;
import com.solvato.umjbrowser.UMJBrowser;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.WindowConstants;

public class ArtistPromotionWindow_Windows extends UMJFrame
{
	private Logger log = Logger.getLogger( this.getClass().getName() );

	private UMJBrowser browser;
	
	
	public ArtistPromotionWindow_Windows( String promoURL )
	{
		try
		{
			browser = new UMJBrowser( "SolvaTo Artists" );
		}
		catch( NoBrowserAvailableException e )
		{
			e.printStackTrace();
			// Returning here skips the layout, sizing and setVisible calls, so this frame is never
			// shown.
			return;
		}
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( browser, BorderLayout.CENTER );
		setSize( 660, 510 );

		addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosing( WindowEvent e )
			{
			};
		} );
		// Closing disposes only this window, not the program.
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		setLocationRelativeTo( null );
		setVisible( true );
		System.out.println( "promoURL = " + promoURL );
		browser.loadURL( promoURL );

	}
	
	
}

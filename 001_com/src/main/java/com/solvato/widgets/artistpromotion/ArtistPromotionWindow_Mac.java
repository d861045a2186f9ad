/*
 * Subclass that builds an 800×600 frame, centres it on screen and shows it with the promotion
 * title and a border layout.
 */
package com.solvato.widgets.artistpromotion;

import com.solvato.main.view.swingcomponents.UMJFrame;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.WindowConstants;

public class ArtistPromotionWindow_Mac extends ArtistPromotionWindow
{
	private final UMJFrame frame;
	
	private Logger log = Logger.getLogger( this.getClass().getName() );
	
	
	public ArtistPromotionWindow_Mac( String promoURL )
	{
		frame = new UMJFrame();
		frame.setSize( 800, 600 );
		// This close operation is overwritten below. DISPOSE_ON_CLOSE is the one in force, so
		// closing this frame releases it without ending the whole program.
		frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		frame.setLocationRelativeTo( null );
		frame.setVisible( true );
		
		
		
		frame.setTitle( "SolvaTo Artist Promotion" );
		frame.getContentPane().setLayout( new BorderLayout() );
	
	
		frame.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e )
			{
			}
		} );

		frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		frame.setLocationRelativeTo( null );
		frame.setVisible( true );

	}
	
	
	
}

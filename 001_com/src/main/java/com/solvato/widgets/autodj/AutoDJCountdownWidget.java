/*
 * Widget that shows a large, bold, white countdown text centred by push constraints. All instances
 * share one static label, which the first constructor creates. setCountdownText updates that label
 * from anywhere and does nothing until some widget exists. A Swing component has only one parent,
 * so each new instance adds the shared label to itself and takes it away from the previous
 * instance.
 */
package com.solvato.widgets.autodj;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class AutoDJCountdownWidget extends UMWidget_AC
{
	public final static String EMPTY_WIDGET_ID = "WIDGET_EMPTY";
	
	
	private String widgetName = "Play Countdown";
	
	// Shared by all instances of the widget
	private static JLabel countdownLabel;


	
	
	
	public AutoDJCountdownWidget()
	{
		super();
		
		setOpaque( false );
		setMinimumSize( new Dimension( 0, 0 ) );
		// The preferred size equals the zero minimum, so the widget asks for no space of its own
		// beyond what the layout gives it.
		setPreferredSize( getMinimumSize() );
		
		setLayout( new MyMigLayout( "insets 5 5 5 5", "push[  ]push", "push[  ]push" ) );
		
		if(countdownLabel==null )
		{
			countdownLabel = new JLabel();
			
			// Keeps the label's default font family and only changes the style to bold at 36
			// points.
			Font font = new Font( countdownLabel.getFont().getFamily(), Font.BOLD, 36 );
			countdownLabel.setFont( font );	
		}
		
			
		countdownLabel.setVisible( true );
		countdownLabel.setForeground( Color.white );
		
		add( countdownLabel );
	}
	
	public static void setCountdownText( String text )
	{

		// Calls made before any widget is constructed are dropped.
		if( countdownLabel != null ) 
			countdownLabel.setText( text );
		
	}
	

	@Override
	public String getWidgetID()
	{
		return EMPTY_WIDGET_ID;
	}


	@Override
	public void setImage( BufferedImage image )
	{
	}


	@Override
	public String getButtonSkin()
	{
		return null;
	}


	@Override
	public String getName()
	{
		return widgetName;
	}


	@Override
	public boolean hasConfigMenu()
	{
		return false;
	}
	
	@Override
	public void showConfiguration( Point locationOnScreen )
	{
	}


	@Override
	public void init()
	{
	}


	@Override
	public void saveState()
	{
	}


	@Override
	public void readState()
	{
	}


}

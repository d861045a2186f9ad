/*
 * A transparent placeholder widget that only shows a centred white " Empty " label and has no
 * state, image, skin or configuration.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class EmptyWidget extends UMWidget_AC {

	/**
	 * Returned by getWidgetID to identify this widget type.
	 */
	public static final String widgetID = "WIDGET_EMPTY";

	@Override
	public String getWidgetID(){
		return widgetID;
	}
	
	@Override
	public void setImage( BufferedImage bufferedImage ) {
	}
	
	@Override
	public String getButtonSkin(){
		return null;
	}

	public EmptyWidget(){
		super();
		setOpaque( false);
		// A zero minimum size with an equal preferred size lets the widget shrink to nothing; the
		// push gaps on both axes keep the label centred when space is given.
		setMinimumSize( new Dimension( 0, 0));
		setPreferredSize( getMinimumSize());
		setLayout( new MyMigLayout("insets 5 5 5 5", "push[  ]push", "push[  ]push"));
		JLabel le = new JLabel( " Empty ");
		le.setVisible(true);
		le.setForeground( Color.white);
		add( le );
	}
	
	
	/**
	 * Returned by getName in place of the component name.
	 */
	private String widgetName = "empty Widget";

	@Override
	public String getName() {
		return widgetName;
	}

	@Override
	public boolean hasConfigMenu() {
		return false;
	}

	@Override
	public void showConfiguration(Point p) {
		
	}

	@Override
	public void init() {

	}

	@Override
	public void saveState() {

	}

	@Override
	public void readState() {

	}

}

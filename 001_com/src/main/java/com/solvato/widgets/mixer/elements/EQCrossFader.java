/*
 * Provides a vertical 0–100 slider that splits one EQ band's gain between the left and right
 * players, acting as a crossfader for that band. The slider is its own change listener. Each
 * change turns the position p into a gain of 10000 − 100·(int)p for the left player and 100·(int)p
 * for the right. A right-button release recenters it, and no state is saved, so it starts centered
 * on each run. The band constant picks the skin element, the action keys, the label and the gain
 * setters.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ValuePainterManager;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.AbstractPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMSliderDouble;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class for crossfader EQ faders
 */

public class EQCrossFader extends UMSliderDouble implements ChangeListener
{
	
	private AbstractPlayer leftEq;
	private AbstractPlayer rightEq;
	
	private Point tipLocation = new Point(45, 40);
	
	private int band = BAND_LOW;
	
	public EQCrossFader(int band)
	{
    	super(null);
    	this.band = band;
    	setOrientation(SwingConstants.VERTICAL);
    	setMinimum(0.0);
    	setMaximum(100.0);
    	setMajorTickSpacingDouble(10.0);
    	setMinorTickSpacingDouble(1.0);
    	// The band name selects the skin element; for example, BAND_MID gives crossfader_eq_mid.
    	elementName = "mixer/slider[@id='crossfader_eq_" + getBandName() +"']";
    	loadSkin();
    	addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) {
				if(SwingUtilities.isRightMouseButton(me))
				{
					setValueCenter();
				}
			}
		});
    	addChangeListener(this);
    	
    	MixerPanel mp = MixerPanel.getInstance();    	
    	leftEq = mp.getPlayers().getLeftPlayer().getModel();
    	rightEq = mp.getPlayers().getRightPlayer().getModel();
    	
    	setFocusable(false);
    	
    	ValuePainterManager.getInstance().registerComponent(this);
    	action1Key =  "crossfader_eq_" + getBandName()+"left";
    	action2Key =  "crossfader_eq_" + getBandName()+"right";
    	
    	// Runs last, after the change listener and both player references are set, so any change
    	// event it fires can update both players.
    	setValueCenter();
	}
	
	@Override
	public String getToolTipText()
	{
		// Shows the left share, then the right share; at value 30.0 the text is "70.0 / 30.0".
		double v = getValueDouble();		
		String tipText = (100 - v) + " / " + v;
		return tipText;
	}
	
	/**
	 * An unknown band gives an empty name, so the skin path and the action keys end without a
	 * band.
	 */
	private String getBandName() {
		switch (band) {
		case BAND_LOW: return "low";
		case BAND_MID: return "mid";
		case BAND_HIGH: return "high";
		default: return "";
		}
	}

	@Override
	public Point getToolTipLocation(MouseEvent e)
	{
		return tipLocation;
	}
	   
	@Override
	public void paintComponent(Graphics g)
	{
		
		Graphics2D g2 = (Graphics2D) g;

		// Draws the band label before the slider paints itself; cases 0 to 2 match BAND_LOW,
		// BAND_MID and BAND_HIGH.
		g2.addRenderingHints(UMUIManager.getInstance().renderingHints);
		g2.setFont(UMUIManager.getInstance().labelFont);
		
		switch(band) {
		case 0: g2.drawString("CROSSFADER EQ LOW", 20, 9); break;
		case 1: g2.drawString("CROASSFADER EQ MID", 20, 9); break;
		case 2: g2.drawString("CROSSFADER EQ HIGH", 20, 9); break;
		default: break;
		}
		
		super.paintComponent(g);
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		// The cast applies to the value before multiplying, so fractions are dropped. A value of
		// 37.6 gives 3700, so the left player gets 6300 and the right 3700; at the center, 50.0,
		// both get 5000.
		int vl = (int) getValueDouble() * 100;
		int left = 10000 - vl;
		int right = vl;
		switch (band) {
		case BAND_LOW:
			leftEq.setEqLowGain(left);
			rightEq.setEqLowGain(right);
			break;
			
		case BAND_MID:
			leftEq.setEqMidGain(left);
			rightEq.setEqMidGain(right);
			break;
			
		case BAND_HIGH:
			leftEq.setEqHighGain(left);
			rightEq.setEqHighGain(right);
			break;
		}
	}

	@Override
	public void saveState() {
		//no state to save, this value is reseted with every application start
		
	}

	@Override
	public void readState() {
		//no state to read, this value is reseted with every application start
		
	}
	
	@Override
	public String getValueString() { return ""; }
	
	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return null;
	}

	@Override
	public void simulateButtonDown() {
		logger.info("not yet implemented");
		
	}

	@Override
	public void simulateButtonUp() {
		logger.info("not yet implemented");
		
	}
	
	/**
	 * Band indexes; the literal cases in paintComponent depend on these being 0, 1 and 2.
	 */
	static public final int BAND_LOW = 0;
	static public final int BAND_MID = 1;
	static public final int BAND_HIGH = 2;
}

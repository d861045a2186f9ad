/*
 * Holds the mixer's current crossfade mode and turns a crossfader position into two volume
 * percentages. applyMode records the mode and sets matching line endpoints on the left and right
 * lines of both FadingDisplayComponent instances, the main one and the copy. In custom mode those
 * endpoints come from SystemPreferences. computePercents then reads the stored mode and, except in
 * normal mode, asks the main display's lines for their values, so applyMode must run before
 * computePercents can give mode-specific results. One lazily created instance shares this state
 * with every caller.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.preferences.SystemPreferences;

/**
 * singleton Helper Class for the different fading modes of the mixer panel.
 * use the computePercents Method to calculate the Percentage values for the volume based on the current crossfader value.
 */

public class FadingMode {

	/**
	 * The values are not in declaration order: custom is 2 and one-sided is 3. FadingPanel builds
	 * its preset buttons with these same raw ints (0, 1, 3, 2), so changing a number here must be
	 * matched there.
	 */
	public final static int MODE_NORMAL = 0;
	public final static int MODE_SPLIT = 1;
	public final static int MODE_ONE_SIDED = 3;
	public final static int MODE_CUSTOM = 2;
	
	
	//	 this values are for the display of the Fading Lines.
	private int leftLineX1 = 0;
	private int leftLineY1 = 0;
	private int leftLineX2 = 100;
	private int leftLineY2 = 50;

	private int rightLineX1 = 100;
	private int rightLineY1 = 0;
	private int rightLineX2 = 0;
	private int rightLineY2 = 50;

	private static FadingMode instance=null;	
	private int mode = MODE_NORMAL;

	/**
	 * Synchronized so that two threads racing on the first call cannot create two instances; every
	 * later call returns the same object.
	 */
	public synchronized static FadingMode getInstance(){
		if(instance==null){
			instance = new FadingMode();
		}
		return instance;
	}
	
	private FadingMode(){
	}
	
	public void setMode(int mode){
		
	}
	
	
	/**
	 * The mode is stored before the switch, so an unrecognised value is still kept and
	 * computePercents handles it in its default branch, while the display lines stay as they were.
	 * Each case writes both the main and the copy display so that the two panels show the same
	 * curve. In normal mode the left line runs from (0,0) to (100,50) and the right line mirrors
	 * it, from (100,0) to (0,50).
	 */
	public void applyMode(int mode){
		this.mode = mode;
		switch (mode) {
		case MODE_NORMAL:
			FadingDisplayComponent.getInstance().getLeftLine().setFadingLine(0,0,100,50);
			FadingDisplayComponent.getInstance().getRightLine().setFadingLine(100,0,0,50);
			FadingDisplayComponent.getCopyInstance().getLeftLine().setFadingLine(0,0,100,50);
			FadingDisplayComponent.getCopyInstance().getRightLine().setFadingLine(100,0,0,50);
			break;
		case MODE_SPLIT:
			FadingDisplayComponent.getInstance().getLeftLine().setFadingLine(50,0,50,50);
			FadingDisplayComponent.getInstance().getRightLine().setFadingLine(50,0,50,50);
			FadingDisplayComponent.getCopyInstance().getLeftLine().setFadingLine(50,0,50,50);
			FadingDisplayComponent.getCopyInstance().getRightLine().setFadingLine(50,0,50,50);
			break;
			
		case MODE_ONE_SIDED:
			FadingDisplayComponent.getInstance().getLeftLine().setFadingLine(50,0,100,50);
			FadingDisplayComponent.getInstance().getRightLine().setFadingLine(50,0,0,50);
			FadingDisplayComponent.getCopyInstance().getLeftLine().setFadingLine(50,0,100,50);
			FadingDisplayComponent.getCopyInstance().getRightLine().setFadingLine(50,0,0,50);
			break;
			
		case MODE_CUSTOM:
			// Each preference array is read at indices 0 to 3 as x1, y1, x2, y2, so it needs at
			// least four entries. The bytes widen to int with their sign, giving coordinates from
			// -128 to 127, and the Byte and Integer routes below give the same result. The values
			// are also kept in the fields, where setLeftLine and setRightLine can overwrite them.
			byte[] coords = SystemPreferences.getInstance().getLeftCustomFadingLine();

			leftLineX1 = new Byte(coords[0]).intValue();
			leftLineY1 = new Byte(coords[1]).intValue();
			leftLineX2 = new Byte(coords[2]).intValue();
			leftLineY2 = new Byte(coords[3]).intValue();

			coords = SystemPreferences.getInstance().getRightCustomFadingLine();
			rightLineX1 = new Integer(coords[0]);
			rightLineY1 = new Integer(coords[1]);
			rightLineX2 = new Integer(coords[2]);
			rightLineY2 = new Integer(coords[3]);
			
			FadingDisplayComponent.getInstance().getLeftLine().setFadingLine(leftLineX1, leftLineY1, leftLineX2, leftLineY2);
			FadingDisplayComponent.getInstance().getRightLine().setFadingLine(rightLineX1, rightLineY1, rightLineX2, rightLineY2);
			
			FadingDisplayComponent.getCopyInstance().getLeftLine().setFadingLine(leftLineX1, leftLineY1, leftLineX2, leftLineY2);
			FadingDisplayComponent.getCopyInstance().getRightLine().setFadingLine(rightLineX1, rightLineY1, rightLineX2, rightLineY2);
			
			break;
		default:
			break;
		}
		
	}
	
	public int getMode(){
		return mode;
	}
	
	/**
	 * Returns a new two-element array, left then right, that starts at 100 each. Normal mode is
	 * linear: a value of 30 gives [30, 70]. Every other mode, including one-sided and any unknown
	 * mode, samples the main display's lines at the mirrored position 100 - value, so a value of
	 * 30 reads both lines at 70. The copy display is never consulted here.
	 */
	public double[] computePercents(double value){
		double[] percent ={100,100};
		FadingDisplayLineComponentLeft line1 = null;
		FadingDisplayLineComponentRight line2 = null;

		

		
		switch (mode) {
		case MODE_NORMAL:
			percent[0] = value;
			percent[1] = 100 - value;
			break;
		case MODE_SPLIT:
			line1 = FadingDisplayComponent.getInstance().getLeftLine();
			line2 = FadingDisplayComponent.getInstance().getRightLine();
			percent[0] = line1.valueAt(100 - value);
			percent[1] = line2.valueAt(100 - value);
			break;
		case MODE_CUSTOM:
			line1 = FadingDisplayComponent.getInstance().getLeftLine();
			line2 = FadingDisplayComponent.getInstance().getRightLine();
			percent[0] = line1.valueAt(100 - value);
			percent[1] = line2.valueAt(100 - value);
			break;

		default:
			line1 = FadingDisplayComponent.getInstance().getLeftLine();
			line2 = FadingDisplayComponent.getInstance().getRightLine();
			percent[0] = line1.valueAt(100 - value);
			percent[1] = line2.valueAt(100 - value);
			break;
		}
		
		
		return percent;
	}

	
	/**
	 * Only updates the stored coordinates; the display lines change only through applyMode.
	 */
	public void setLeftLine(int x1, int y1, int x2, int y2){
		leftLineX1 = x1;
		leftLineY1 = y1;
		leftLineX2 = x2;
		leftLineY2 = y2;
	}
	
	public void setRightLine(int x1, int y1, int x2, int y2){
		rightLineX1 = x1;
		rightLineY1 = y1;
		rightLineX2 = x2;
		rightLineY2 = y2;
	}
}

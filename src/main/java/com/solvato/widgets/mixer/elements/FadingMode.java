/*
 * Singleton that holds the active crossfade mode and the custom end points of both lines, and
 * turns a crossfader percentage into two channel volumes.
 */
package com.solvato.widgets.mixer.elements;

public class FadingMode
{
	int leftX1 = 0, leftY1 = 0, leftX2 = 100, leftY2 = 50;
	/**
	 * These fields are package-private, so the right line component and the preset buttons write
	 * them directly; they use the same 0..100 by 0..50 grid as the display lines.
	 */
	int rightX1 = 100, rightY1 = 0, rightX2 = 0, rightY2 = 50;
	
	private static FadingMode instance = null;
	
	// 0 = linear, 1 = traditional, 2 = custom line, 3 = constant power
	int mode = 0;

	public synchronized static FadingMode getInstance()
	{
		if ( instance == null ) 
			instance = new FadingMode();
		
        return instance;
	}
	
	private FadingMode()
	{
	}
	
	
	public final double[] getPercents(double percent)
	{
		final double[] fadingPercents = new double[]{100, 100};
		
		// Linear mode splits the percentage directly, so 30 gives [30, 70]; every other mode reads
		// both display lines at 100 - percent.
		switch(mode)
		{
		    case 2: // custom
			    fadingPercents[0] = FadingDisplayComponent.getInstance().line1.valueAtX(100-percent);
				fadingPercents[1] = FadingDisplayComponent.getInstance().line2.valueAt(100-percent);
			    break;
			    
			case 1: // T
			    fadingPercents[0] = FadingDisplayComponent.getInstance().line1.valueAtX(100-percent);
				fadingPercents[1] = FadingDisplayComponent.getInstance().line2.valueAt(100-percent);
			    break;
			
			case 0: // linear
				fadingPercents[0] = percent;
				fadingPercents[1] = 100 - percent;
				break;
			
			default:
				fadingPercents[0] = FadingDisplayComponent.getInstance().line1.valueAtX(100-percent);
				fadingPercents[1] = FadingDisplayComponent.getInstance().line2.valueAt(100-percent);
				break;
		}
		
		return fadingPercents;
	}
}

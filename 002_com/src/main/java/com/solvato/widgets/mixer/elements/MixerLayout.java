/*
 * A singleton that holds the current crossfade curve mode. selectMode moves the endpoints of both
 * FaderSliders on the FaderPanel, and getLevels turns a crossfader location into two channel
 * levels. Mode 2 uses the custom coordinates stored by setFirstBounds and setSecondBounds.
 */
package com.solvato.widgets.mixer.elements;

public final class MixerLayout
{
	/**
	 * These defaults give the same endpoints as mode 0.
	 */
	private int x1 = 5;
	private int x2 = 105;
	private int y1 = 5;
	private int y2 = 45;

	private int x3 = 105;
	private int x4 = 5;
	private int y3 = 5;
	private int y4 = 45;

	private static MixerLayout instance;
	private int mode;

	public static synchronized MixerLayout getInstance()
	{
		if (instance == null)
			instance = new MixerLayout();

		return instance;
	}

	private MixerLayout()
	{
		this.mode = 0;
	}

	public void selectMode(int i)
	{
		this.mode = i;

		// Any value is stored as the mode, but only 0 to 3 move the faders.
		switch (this.mode)
		{
		// Mode 0 runs the main fader from (5,5) to (105,45) and the second fader along the
		// mirrored line.
		case 0:
			FaderPanel.getInstance().getMainFader().setPosition(5, 5, 105, 45);
			FaderPanel.getInstance().getSecondFader().setPosition(105, 5, 5, 45);
			return;
		case 1:
			FaderPanel.getInstance().getMainFader().setPosition(50, 5, 50, 45);
			FaderPanel.getInstance().getSecondFader().setPosition(50, 5, 50, 45);
			return;
		case 2:
			FaderPanel.getInstance().getMainFader().setPosition(this.x1, this.y1, this.x2, this.y2);
			FaderPanel.getInstance().getSecondFader().setPosition(this.x3, this.y3, this.x4, this.y4);
			return;
		case 3:
			FaderPanel.getInstance().getMainFader().setPosition(50, 5, 105, 45);
			FaderPanel.getInstance().getSecondFader().setPosition(50, 5, 5, 45);
		}
	}

	public int getMode()
	{
		return this.mode;
	}

	public double[] getLevels(double location)
	{
		// In mode 0 the location is used directly, for example 30 gives {30, 70}. Every other mode
		// asks each slider for valueAt(100 - location), so a location of 30 samples both curves at
		// 70.
		double[] levels = { 100, 100 };

		FaderSlider x = null;
		FaderSlider y = null;

		switch (this.mode)
		{
		case 0:
			levels[0] = location;
			levels[1] = (100 - location);
			break;
		case 2:

			x = FaderPanel.getInstance().getMainFader();
			y = FaderPanel.getInstance().getSecondFader();
			break;
		default:
			x = FaderPanel.getInstance().getMainFader();
			y = FaderPanel.getInstance().getSecondFader();
		}

		if (x != null)
		{
			levels[0] = (x.valueAt(100 - location));
		}
		if (y != null) {
			levels[1] = y.valueAt(100 - location);
		}
		return levels;
	}

	/**
	 * This only stores the coordinates. They take effect on the next selectMode(2).
	 */
	public void setFirstBounds(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}

	public void setSecondBounds(int x3, int y3, int x4, int y4) {
		this.x3 = x3;
		this.x4 = x4;
		this.y3 = y3;
		this.y4 = y4;
	}
}

/*
 * A hand-drawn crossfader that paints cached images instead of using a slider: a track image in
 * normal and hovered variants, plus a separate knob image drawn at the current pixel position. All
 * three images are rendered once in the constructor, so paintComponent only draws them. The stored
 * value is the knob's left x position, clamped to 4–154 by valueAt, and getValue reports it
 * reversed as 154 minus that position.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class CrossFaderComponent extends MixerComponent
{
	protected double minValue;
	protected double maxValue;

	/**
	 * Image type 2 is BufferedImage.TYPE_INT_ARGB, so areas left unpainted stay transparent over
	 * the background.
	 */
	private final Image normalImage = new BufferedImage(170, 60, 2);
	private final Image faderImage = new BufferedImage(20, 35, 2);
	private final Image focusImage = new BufferedImage(170, 60, 2);

    private Color fillColor = UMUIManager.highlightColor;

	public CrossFaderComponent()
	{
		super();
		// Knob position 79 makes getValue report 75.
		resetValue = 79;
		this.value = resetValue;
		drawTrack(false);
		drawTrack(true);
		drawKnob();
	}

	private void drawTrack(boolean focus)
	{
		Graphics2D g2;

		if (focus)
		{
			g2 = (Graphics2D) this.focusImage.getGraphics();
		}
		else
		{
			g2 = (Graphics2D) this.normalImage.getGraphics();
		}
		
		g2.addRenderingHints(UMUIManager.getInstance().renderingHints);

	    g2.setColor(fillColor);
	    
	    // Only the hovered variant gets the highlight bar beneath the ticks and slider line.
	    if (focus)
	    {
	    	g2.fillRect(15, 32, 148, 7); // render highlighted filler
	    }

		g2.setColor(Color.black);
		int y1 = 20;
		int y2 = 50;
		// Fifteen ticks every 10 px from x=19 to 159; the seven left of x=85 shorten by one pixel
		// at each end and the rest lengthen again, so the first spans y 20–50, the shortest at
		// x=89 spans 27–43 and the last spans 20–50 again.
		for (int i = 19; i <= 165; i += 10)
		{
			if (i < 85)
			{
				g2.drawLine(i, y1, i, y2);
				y1++;
				y2--;
			}
			else
			{
				g2.drawLine(i, y1, i, y2);
				y1--;
				y2++;
			}
		}

		//----------------------------- thick slider line
		BasicStroke pen = new BasicStroke(4.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2.setStroke(pen);

		g2.setColor(Color.black);
		g2.drawLine(16, 35, 162, 35);

		//----------------------------- thin slider line
		pen = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2.setStroke(pen);

		g2.setColor(Color.gray);
		g2.drawLine(17, 36, 161, 36);
	}

	private void drawKnob()
	{
		Graphics gImage = this.faderImage.getGraphics();
		Graphics2D g2Image = (Graphics2D) gImage;

		BasicStroke pen = new BasicStroke(1.5F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2Image.setStroke(pen);

		//------------------------ knob body
		GradientPaint grad = new GradientPaint(0.0F, -8.0F, Color.white, 12.0F, 5.0F, Color.black);
		g2Image.setPaint(grad);
		g2Image.fillRect(0, 0, 7, 35);

		g2Image.setColor(Color.black);
		g2Image.fillRect(14, 0, 7, 35);

		grad = new GradientPaint(0.0F, -3.0F, Color.white, 15.0F, 15.0F, Color.black);
		g2Image.setPaint(grad);
		g2Image.fillRect(4, 0, 13, 35);

		//--------------------------- middle line
		g2Image.setColor(Color.white);
		pen = new BasicStroke(2.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2Image.setStroke(pen);
		// A white center line marks the knob's midpoint at x=11.
		g2Image.drawLine(11, 2, 11, 34);

		g2Image.setColor(Color.black);
		g2Image.drawRect(0,0,21,35);
	}

	@Override
	public void setValue(int value)
	{
		super.setValue(value);
	}

	@Override
	protected int valueAt(int x)
	{
		// Clamps a mouse x to the knob range 4–154 and notifies listeners before returning the
		// position to the caller.
		if (x < 4) x = 4;
		if (x > 154) x = 154;

		fireValueChanged();

		return x;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(200, 250);
	}

	@Override
	public int getValue()
	{
	    // Reverses the pixel position: 4 gives 150 and 154 gives 0, so moving the knob right
	    // lowers the value.
	    return 154 - this.value;
    }

	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;

		// The hovered flag selects the highlighted track image.
		if (hovered)
		{
			g2.drawImage(this.focusImage, 0, 0, null);
		}
		else
		{
			g2.drawImage(this.normalImage, 0, 0, null);
		}
		// value is the knob's left edge in pixels, drawn at y=17.
		g2.drawImage(this.faderImage, this.value, 17, null);
	}

	public void setRange(double min, double max)
	{
		minValue = min;
		maxValue = max;
	}
}

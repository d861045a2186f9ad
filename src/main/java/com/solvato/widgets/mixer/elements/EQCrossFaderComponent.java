/*
 * Draws a horizontal EQ crossfader from a pre-rendered background and knob, and maps the knob's
 * pixel position to a 0–100 value. The constructor renders the unfocused background, the focused
 * background and the knob once. paintComponent only copies these images, choosing the background
 * by hover and placing the knob at x = value. The field value holds the knob's x position, which
 * valueAt clamps to 8–108. getValue reverses it, so the left end reads 100 and the right end reads
 * 0.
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

public class EQCrossFaderComponent extends MixerComponent {
	
	private final Image unfocusedImage = new BufferedImage(170, 60, BufferedImage.TYPE_INT_ARGB);
	private final Image knobImage = new BufferedImage(17, 28, BufferedImage.TYPE_INT_ARGB);
	private final Image focusedImage = new BufferedImage(170, 60, BufferedImage.TYPE_INT_ARGB);
	private final Color gridColor = new Color(55, 55, 55);

	public EQCrossFaderComponent()
	{
		// The reset position 58 is the midpoint of 8–108, so getValue reads 50.
		this.resetValue = 58;
		this.value = resetValue;
		
		drawBackground(false);
		drawBackground(true);
		drawKnob();
	}
	
	private void drawBackground(boolean focused) {
		
		Graphics2D bg;
		if(focused) {
			bg = (Graphics2D) focusedImage.getGraphics();
		} else {
			bg = (Graphics2D) unfocusedImage.getGraphics();
		}
		
		bg.addRenderingHints(UMUIManager.getInstance().renderingHints);
		
		//ready background
		bg.setColor(UMUIManager.focusColor);
		//empty space
		if(focused)
		{
			// Only the focused background gets the focus-colored track fill.
			bg.fillRect(17, 23, 100, 5);
		}
		
		//other grids
		bg.setColor(gridColor);
		
		int y1 = 15;
		int y2 = 35;
		
		// Draws eleven tick lines at x = 21, 30, …, 111. Left of x 60, each line is one pixel
		// shorter at both ends than the one before (the line at 21 spans y 15–35). From there they
		// grow back, so the shortest line, y 20–30, sits at x 66 and the lines at both ends are
		// full height.
		for(int i = 21; i <= 117; i+=9) {
			
			if(i<60) {
				bg.drawLine(i, y1, i, y2);
				y1++;
				y2--;
			} else {
				bg.drawLine(i, y1, i, y2);
				y1--;
				y2++;
			}
		}
		
		// Draws a 3-pixel groove along y 25, with a 1-pixel gray line just below it at y 26.
		BasicStroke bs = new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		bg.setStroke(bs);
		bg.setColor(gridColor);
		bg.drawLine(16, 25, 116,  25);
		
		bs = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		bg.setStroke(bs);
		bg.setColor(Color.gray);
		bg.drawLine(17, 26,  117, 26);
	}
	
	private void drawKnob()
	{
		//general graphic style
		Graphics g = knobImage.getGraphics();
		
		Graphics2D gg = (Graphics2D)g;
		BasicStroke bs = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		gg.setStroke(bs);

		// The left edge gets a diagonal white-to-black gradient and the right edge is solid black.
		// A second gradient then covers the middle, topped by a white line at x 9 and a black
		// frame.
		GradientPaint gp;
		gp = new GradientPaint(0, -8, Color.white, 12, 5, Color.black);	
		gg.setPaint(gp);
		
		gg.fillRect(0, 0, 5, 27);
		gg.setColor(Color.black);
		gg.fillRect(12, 0, 5, 27);
		
		gp = new GradientPaint(-2, -5, Color.white, 13, 13, Color.black);	
		gg.setPaint(gp);
		
		gg.fillRect(4, 0, 11, 27);
		
		//silver line
		gg.setColor(Color.white);
		bs = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		gg.setStroke(bs);
		gg.drawLine(9, 2, 9, 27);
		
		//frame
		gg.setColor(Color.black);
		gg.drawRect(0, 0, 17, 27);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(200,250);
	}

	@Override
	public int getValue()
	{
		// Example: value 8 gives 100, and value 108 gives 0.
		return 108 - value;
	}

	@Override
	protected int valueAt(int mouseLocalX) {
		
		// Clamping keeps the knob inside the groove. Listeners are notified inside this call,
		// before the caller receives the clamped position.
		if(mouseLocalX<8){
			mouseLocalX=8;
		}
		
		if(mouseLocalX>108){
			mouseLocalX=108;
		}
		
		fireValueChanged();
		return mouseLocalX;
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		
		if(hovered)
		{
			g2.drawImage(focusedImage, 0, 0, null);
		}
		else
		{
			g2.drawImage(unfocusedImage, 0, 0, null);
		}
		
		// The knob is drawn at its own x position; at y 12, the middle of its 28-pixel height lies
		// near the groove at y 25.
		g2.drawImage(knobImage, value, 12, null);
	}
}

/*
 * Draws a rotary knob as a child label that turns in 18-degree steps on mouse presses. The outer
 * component places the label 10 pixels in from the given coordinates and sets the knob size plus
 * margins as its preferred size. The inner ButtonLabel keeps the angle and a step counter, paints
 * a gradient-filled circle with a pointer rotated by the angle, and offers setTouchOn to swap the
 * gradient colors.
 */
package com.solvato.midi.midi_learn.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class RotaryButton extends JComponent{

	private ButtonLabel label;
	private int buttonX;
	private int buttonY;
	private int size=40;
	private Color touchOffColor=Color.GRAY;
	private Color touchOnColor=Color.RED;
	/**
	 * Shared by the label; setTouchOn switches it between the two colors above.
	 */
	private Color currentColor=touchOffColor;

	
	public RotaryButton(int x, int y) {
		this.buttonX=x+10;
		this.buttonY=y+10;
		// A null layout keeps the label at the location it sets for itself.
		this.setLayout(null);
		label=new ButtonLabel();
		this.add(label);
		// With the default size of 40 this gives 60 by 70.
		setPreferredSize(new Dimension(size+20, size+30));
	}
	
	
	@Override
	protected void paintComponent(Graphics g) {
		
		super.paintComponent(g);
	
	}
	
	public ButtonLabel getB() {
		return label;
	}
	
	
	public class ButtonLabel extends JLabel{
		private double angle;
		private int value;
		private GradientPaint gradient1;
		
		public ButtonLabel() {
			setLocation(buttonX, buttonY);
			setSize(new Dimension(size,size));
	    	gradient1=new GradientPaint(0, 20, Color.LIGHT_GRAY,
				0, 0, Color.GRAY,true);
			
			this.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent e) {
					if(SwingUtilities.isLeftMouseButton(e)){
						// A left press raises the angle until it reaches 360, which is twenty
						// steps of 18 from 0; any other button lowers it down to 0. Each press
						// changes angle and value together.
						if(angle!=360){
							angle=angle+18;
							value++;
						}
					}else{
						if(angle!=0){
							angle=angle-18;
							value--;
						}
					}
					ButtonLabel.this.repaint();
				}
				@Override
				public void mouseDragged(MouseEvent e) {
					super.mouseDragged(e);
				}
				@Override
				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
				}
			});
			
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2=(Graphics2D) g;
	        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                            RenderingHints.VALUE_ANTIALIAS_ON);
	
			// The rotation turns about point 20,20, the center of the 40-pixel circle drawn below.
			g2.rotate(Math.toRadians(angle),20,20);
			g2.setPaint(gradient1);
			g.fillOval(0, 0, size, size);
			g.setColor(Color.DARK_GRAY);
			g.drawLine(1, 20, 5, 15);
			g.drawLine(1, 20, 5, 25);
		}
		
		@Override
		public String toString() {
			return "Value: "+value;
		}
		
		public double getAngle() {
			return angle;
		}
		public void setAngle(double angle) {
			this.angle = angle;
			repaint();
		}
		public void setTouchOn(boolean on){
			currentColor=on?touchOnColor:touchOffColor;
			// The new gradient takes effect at the next repaint.
			gradient1=new GradientPaint(0, 50, currentColor.darker(),
					0, 0, currentColor,true);
		}
	}
	
}

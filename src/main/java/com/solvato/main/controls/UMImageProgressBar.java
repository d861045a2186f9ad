/*
 * Progress bar with a fixed range of 0 to 10000, which stores the given side string privately and
 * leaves its protected image fields unset.
 */
package com.solvato.main.controls;

import java.util.logging.Logger;

import javax.swing.JProgressBar;

public class UMImageProgressBar extends JProgressBar
{
	protected Logger logger = Logger.getLogger(this.getClass().getName());
	
	protected String backgroundImage;
	protected String foregroundImage;
	private String side;

	public UMImageProgressBar(String side)
	{
		super();
		this.side = side;
		setMinimum(0);
		setMaximum(10000);
	}
	
	
}

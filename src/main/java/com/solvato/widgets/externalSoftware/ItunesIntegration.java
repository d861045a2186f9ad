package com.solvato.widgets.externalSoftware;

import java.awt.Color;

public class ItunesIntegration extends AbstractWindowsIntegration{

	
	/**
	 * Passed to FindWindow as the window class name when embedding.
	 */
	private static String softwareName = "iTunes";
	
	
	public ItunesIntegration(){
		super(softwareName);
		this.setBackground(Color.yellow);

	}
	
	/**
	 * @return whether the software can be embedded; currently always false
	 */
	public static boolean isSupported(){
		return false;
	}
}

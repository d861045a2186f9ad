/*
 * Returns the screen device at index 1 of the local graphics environment's list, or null when
 * there is only one screen or none.
 */
package com.solvato.util;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public class HC_GraphicsDevice {

	public static GraphicsDevice getSecondGraphicsDevice() {
		GraphicsDevice devices[] =
				GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

		int i = 0;
		for (GraphicsDevice gd : devices) {
			if (i > 0){
				// this is the second device
				return gd;
			}
			i++;
		}

		return null;
	}

}

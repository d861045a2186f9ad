/*
 * Switches the main frame between a decorated window and full screen. Because
 * isUseNativeMacFullscreen returns false, every switch takes the manual path. That path disposes
 * the frame, flips its decoration, and on entry resizes it to the current screen's bounds. The
 * mode flag and the fullscreen preference are updated after each switch, and the preferences menu
 * is then refreshed. checkWindowPosition re-centers a frame whose center lies outside the usable
 * screen area.
 */
package com.solvato.main.view;

import com.apple.eawt.Application;
import com.bley.javax.swing.SwingProperties;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.toolswitchpanel.UMMenu;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;

import sun.java2d.SunGraphicsEnvironment;

public class FullScreenUMJFrame extends UMJFrame {

	
	private boolean isFullscreenMode=false;
		
	public FullScreenUMJFrame() throws HeadlessException {
		super();
	}

	public FullScreenUMJFrame(String title) throws HeadlessException {
		super(title);
	}


	public FullScreenUMJFrame(GraphicsConfiguration gc) {
		super(gc);
	}


	public FullScreenUMJFrame(String title, GraphicsConfiguration gc) {
		super(title, gc);
	}
	

	//  Mac
	
	public void showMacDock(boolean show) {
	if (HC_OS.isMacOSX()) {
		// The native call takes a hide flag, so show is negated.
		JNativeMacJava7.HideDock(!show);
	}
	}
	
		
	public void setFullScreen(boolean full) {
		if (full) { 

			if (isUseNativeMacFullscreen()) {
				Application application=Application.getApplication();
				application.requestToggleFullScreen(this);
			}
			else {
				// Swing properties are saved before the frame leaves windowed mode. On the way
				// back the frame is re-registered through addJFrame.
				SwingProperties.getInstance().saveSwingProperties();
				
				setVisible(false);
				// Frame.setUndecorated throws IllegalComponentStateException while the frame is
				// displayable, so dispose() must come before any decoration change.
				dispose();
				 
				setUndecorated(true);
				 
				// Mac
				if (HC_OS.isMacOSX()) {
					showMacDock(false);
				}
				
				//force the frame to full screen
				Rectangle rect = this.getGraphicsConfiguration()
						.getBounds();
				
				// The bounds belong to the screen the frame is currently on, so full screen stays
				// on that monitor.
				setLocation(rect.x, rect.y);
				setSize(rect.width, rect.height);
				
				setVisible(true);
			
			}
			
			// The flag and the preference are set in both the native and the manual branch.
			isFullscreenMode=true;
			SystemPreferences.getInstance().g_setFullscreen(full);
		}

		else {
			if (isUseNativeMacFullscreen()) {
				Application application=Application.getApplication();
				application.requestToggleFullScreen(this);
			}
			else {
			
		// Mac
		if (HC_OS.isMacOSX()) {
			showMacDock(true);
		}

		setVisible(false);
		dispose();
		 
		setUndecorated(false);

		SwingProperties.getInstance().addJFrame(this);
		setVisible(true);
			}
			
			isFullscreenMode=false;
			SystemPreferences.getInstance().g_setFullscreen(full);
		}
		
		// The menu refresh is skipped when ToolswitchPanel has not been created yet.
		if (!FullScreenUMJFrame.isUseNativeMacFullscreen()) {
			if (ToolswitchPanel.instance!=null) {
			UMMenu menu=UMMenu.getMenu(ToolswitchPanel.getInstance().getPreferencesButton());
			menu.refresh();
			}
		}
	}


	public void checkWindowPosition() {
		GraphicsConfiguration gc=this.getGraphicsConfiguration();
		if (gc!=null) {
			Rectangle bounds=SunGraphicsEnvironment.getUsableBounds(gc.getDevice());
			// For example, with usable bounds (0,0,1920,1040) and an 800x600 window, the location
			// becomes (560,220).
			if (!bounds.contains(getBounds().getCenterX(), getBounds().getCenterY())) {
				// window center is outside the usable screen area: center it
				setLocation(bounds.x + (bounds.width - getWidth()) / 2, bounds.y + (bounds.height - getHeight()) / 2);
			}
		}
	}
	
	
	public static boolean isUseNativeMacFullscreen() {
		return false;
	}
	
	
	public boolean isFullscreenMode() {
		return isFullscreenMode;
	}

}

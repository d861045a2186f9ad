/*
 * Frame that switches between a borderless window covering its current screen and a normal
 * decorated window, and keeps the chosen mode in SystemPreferences. Each constructor loads the
 * saved flag, but only setFullScreen changes the window itself; setFullscreenMode changes the flag
 * alone.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingProperties;
import com.solvato.jnative.mac.JNativeMac;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.toolswitchpanel.UMMenu;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanel;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;

public class FullScreenUMJFrame extends UMJFrame {
    private boolean isFullscreenMode = false;

    public FullScreenUMJFrame() throws HeadlessException {
        readFullscreenFlag();
    }

    public FullScreenUMJFrame(String title) throws HeadlessException {
        super(title);

        readFullscreenFlag();
    }

    public FullScreenUMJFrame(GraphicsConfiguration gc) {
        super(gc);
        
        readFullscreenFlag();
    }

    public FullScreenUMJFrame(String title, GraphicsConfiguration gc){
        super(title, gc);
            
        readFullscreenFlag();
    }

    public void showMacDock(boolean show) {
        if (HC_OS.isMacOSX()) {
            JNativeMac.HideDock(!show);
        }
    }

    /**
     * dispose comes before setUndecorated because Swing only allows changing the decoration of a
     * frame that is not displayable; setVisible then shows it again. Entering full screen saves
     * the Swing properties first and sizes the frame to the bounds of its screen; leaving it hands
     * the frame to SwingProperties.addJFrame and centres it.
     */
    public void setFullScreen(boolean full) {
        if(full) {
            SwingProperties.getInstance().saveSwingProperties();
            if (HC_OS.isMacOSX()) {
                dispose();
                setUndecorated(true);
                showMacDock(false);
            } else {
                dispose();
                setUndecorated(true);
            }
            Rectangle rect = getGraphicsConfiguration().getBounds();
            setBounds(rect);
            setVisible(true);
        } else {
            if (HC_OS.isMacOSX()) {
                dispose();
                setUndecorated(false);
                showMacDock(true);
            } else {
                dispose();
                setUndecorated(false);
            }
            SwingProperties.getInstance().addJFrame(this);
            checkWindowPosition();
            setVisible(true);
        }

        // The flag and the preference are updated after the window change. On Mac OS X the split
        // pane is then laid out again on entering full screen, and the menu's fullscreen item is
        // refreshed only when native Mac full screen is not used and the toolswitch panel exists.
        isFullscreenMode = full;
        SystemPreferences.getInstance().g_setFullscreen(full);
        
        if(HC_OS.isMacOSX()){
        	MiddleConsolePanel middleConsolePanel = DualSoundPlayer.getInstance().middleConsolePanel;
        	if(full) {
        		middleConsolePanel.splitPaneUM25.doLayout();
        	}
        }
        if(!isUseNativeMacFullscreen() && ToolswitchPanel.instance != null){
            UMMenu.getInstance(ToolswitchPanel.getInstance().b_menu).updateFullscreenItem();
        }
    }
    
    /**
     * Centres the frame on its screen. Example: screen bounds x=1920, y=0, width 1920, height 1080
     * and an 800x600 frame give the centre (2880, 540) and the location (2480, 240). Does nothing
     * while the frame has no graphics configuration.
     */
    public void checkWindowPosition() {
    	GraphicsConfiguration gc=getGraphicsConfiguration();
    	if(gc!=null) {
    		Rectangle bounds = gc.getBounds();
    		int centerX=bounds.x+(bounds.width/2);
    		int centerY=bounds.y+(bounds.height/2);
    		
    		int x=centerX-(getWidth()/2);
    		int y=centerY-(getHeight()/2);
    		
    		setLocation(x, y);
    	}
    }

    void readFullscreenFlag() {
        isFullscreenMode = SystemPreferences.getInstance().g_getFullscreen();
    }



    /**
     * returns true if the native MacOSX 10.9 fullscreen function can be bound
     * and need to be used
     */
    public static boolean isUseNativeMacFullscreen(){
    	if(HC_OS.isMacOSX() && HC_OS.isMacOSX109OrHigher()) return true;
    	return false;
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        isFullscreenMode = fullscreenMode;
    }

    public boolean isFullscreenMode() {
        return isFullscreenMode;
    }
}

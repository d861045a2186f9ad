/*
 * Button that can show a 16×16 animated loading icon as its icon and can temporarily detach its
 * action listeners. showProgress switches the icon and its animation on or off, and isInProgress
 * reports whether the loading icon is the current icon.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.widgets.ui.LoadingIcon;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.jdesktop.swingx.JXButton;

public class ProgressButton extends JXButton {
    
    private ActionListener[] origActionListeners;
    private LoadingIcon loadingIcon;
    
    public ProgressButton() {
        super();
        init();
    }

    public ProgressButton(String string) {
        super(string);
        init();
    }
    
    public LoadingIcon getLoadingIcon() {
        return loadingIcon;
    }
    
    private void init() {
        loadingIcon = new LoadingIcon(this);
        loadingIcon.setSize(new Dimension(16,16));
        loadingIcon.installRepaintObserver();
        
        // ensure icon is vertically centered
        setVerticalAlignment(JButton.CENTER);
    }
    
    /**
     * Calls should alternate, starting with true: true saves the current listeners and removes
     * them, and false re-adds the array saved by the last true. Calling false first finds no saved
     * array.
     */
    public void blockEvents(boolean block) {
        if (block) {
            origActionListeners = getActionListeners();
            
            for (ActionListener al : getActionListeners()) {
                removeActionListener(al);    
            }
        } else {
            for (ActionListener al : origActionListeners) {
                addActionListener(al);
            }
        }
    }
    
    public void showProgress(boolean b) {
        
        if (b) {
            setIcon(loadingIcon);
            loadingIcon.start();
        } else {
            loadingIcon.stop();
            // The icon is cleared, so any icon set before showProgress(true) is not restored.
            setIcon(null);
        }
    }
    
    public boolean isInProgress() {
        return (getIcon() != null && getIcon().equals(loadingIcon));
    }
}

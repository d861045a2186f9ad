/*
 * Launcher window: the constructor sizes the frame to 800x600 and shows it, and main just
 * constructs one.
 */
package com.solvato.launcher;

import com.solvato.main.view.swingcomponents.UMJFrame;

public class MainFrame extends UMJFrame {
    
    
    public MainFrame(){
        
        setSize(800,600);        
        setVisible(true);        
    }
    
    public static void main(String args[]){
        new MainFrame();
    }
}

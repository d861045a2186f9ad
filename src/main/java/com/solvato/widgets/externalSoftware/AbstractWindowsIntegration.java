/*
 * Canvas that locates an external application's top-level window by window class name and keeps
 * the native handles needed to embed it: the window found, the canvas's own handle and a
 * previous-parent handle. Once a window has been found, embedWindow returns true without searching
 * again.
 */
package com.solvato.widgets.externalSoftware;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

import java.awt.Canvas;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class AbstractWindowsIntegration extends Canvas implements ComponentListener {




	private WinDef.HWND currentHwnd = null;
	private WinDef.HWND slaveHwnd = null;
        private WinDef.HWND oldParentHwnd = null;
	private String softwareName = "";
	
	
	AbstractWindowsIntegration(String softwareName){
			
		super();
			
		this.softwareName = softwareName;
			
		this.addComponentListener(this);
		
	}

	
	
	/**
	 * Looks up the window of the software by its window class name and
	 * remembers the handles needed for embedding.
	 * @return true, if the window was found
	 */
	public final boolean embedWindow(){
			
			
		if(slaveHwnd == null){
										
			// FindWindow matches softwareName as the class name with any title; a missing name or
			// library yields null and false.
			slaveHwnd = (softwareName!=null && User32.INSTANCE!=null)? User32.INSTANCE.FindWindow(softwareName, null):null;
			
			if(slaveHwnd!=null){
				
				currentHwnd = new WinDef.HWND();
				try {
					// If the canvas's native pointer cannot be read, the exception is printed and
					// the method goes on with the HWND created above.
					currentHwnd.setPointer(Native.getComponentPointer(this));
				} catch (IllegalStateException e) {
					System.out.println("illegalStateException = " + e);
				}
				
				if(currentHwnd != null){
					
					
					if(oldParentHwnd == null)oldParentHwnd = ImprovedUser32.user32.a();
					
					return true;
				}
			}					
						
			return false;
		
		}else{
				
			return true;
		}
	}
	
	

	@Override
	public void componentResized(ComponentEvent arg0) {
		if(currentHwnd != null && slaveHwnd != null){
			
		}
		
	}



	@Override
    public void componentMoved(ComponentEvent arg0) {
       
    }



    @Override
    public void componentShown(ComponentEvent arg0) {
       
    }



    @Override
    public void componentHidden(ComponentEvent arg0) {
       
    }
}

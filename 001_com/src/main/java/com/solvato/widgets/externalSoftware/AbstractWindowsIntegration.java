/*
 * Reparents a top-level Windows window, found by its window class name, into this AWT canvas so it
 * appears inside the Swing UI, and gives it back to its former parent on unembed. embed records
 * the target and its original parent, makes the canvas the parent and maximizes the window.
 * unembed restores the parent and forgets the target. While a window is embedded, each resize of
 * the canvas maximizes it again so it fills the new size.
 */
package com.solvato.widgets.externalSoftware;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

import java.awt.Canvas;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class AbstractWindowsIntegration extends Canvas implements ComponentListener {
    private WinDef.HWND ownHandle = null;
    /**
     * targetHandle is the embedded window and originalParent is the parent it had before
     * embedding; unembed clears both.
     */
    private WinDef.HWND targetHandle = null;
    private WinDef.HWND originalParent = null;

    private String softwareName = "";

    AbstractWindowsIntegration(String softwareName) {
        super();
        this.softwareName = softwareName;
        addComponentListener(this);
    }

    public static WinDef.HWND findWindow(String softwareName) {
        if (softwareName != null && User32.INSTANCE != null) {
            // FindWindow matches on the window class name with any title, and a null result means
            // no such window was found.
            return User32.INSTANCE.FindWindow(softwareName, null);
        }
        return null;
    }

    /**
     * Embeds the window of the external application into this canvas.
     *
     * @return true if the window is embedded now or was embedded already
     */
    public boolean embed() {
        // The lookup happens only while no target is known. unembed clears targetHandle, so a later
        // call looks up and reparents the window again.
        if (targetHandle == null) {
            targetHandle = findWindow(softwareName);
            if (targetHandle != null) {
                ownHandle = new WinDef.HWND();
                try {
                    ownHandle.setPointer(Native.getComponentPointer(this));
                } catch (IllegalStateException illegalStateException) {
                    System.out.println("illegalStateException = " + illegalStateException);
                }
                if (ownHandle != null) {
                    // The old parent is saved only while none is recorded, so a saved parent is
                    // not replaced by the canvas itself.
                    if (originalParent == null) {
                        originalParent = ImprovedUser32.INSTANCE.getParent(targetHandle);
                        ImprovedUser32.INSTANCE.setParent(targetHandle, ownHandle);
                    }
                    // A maximized child window fills its parent's client area, so the window
                    // covers the canvas.
                    ImprovedUser32.INSTANCE.showWindow(targetHandle, ImprovedUser32.SW_MINIMIZE);
                    ImprovedUser32.INSTANCE.showWindow(targetHandle, ImprovedUser32.SW_MAXIMIZE);
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public void unembed() {
        if (targetHandle != null) {
            ImprovedUser32.INSTANCE.setParent(targetHandle, originalParent);
            originalParent = null;
            targetHandle = null;
        }
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (ownHandle != null && targetHandle != null) {
            ImprovedUser32.INSTANCE.showWindow(targetHandle, ImprovedUser32.SW_MAXIMIZE);
        }
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        //NOP
    }

    @Override
    public void componentShown(ComponentEvent e) {
        //NOP
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        //NOP
    }

}

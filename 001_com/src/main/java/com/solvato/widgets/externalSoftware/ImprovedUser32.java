package com.solvato.widgets.externalSoftware;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;

/**
 * Additional user32 functions used for embedding foreign windows.
 */
public interface ImprovedUser32 extends Library {
    /**
     * These are the Win32 ShowWindow command values. SW_MAXIMIZE and SW_SHOWMAXIMIZED share the
     * value 3.
     */
    int SW_MAXIMIZE = 3;
    int SW_SHOWMAXIMIZED = 3;
    int SW_SHOW = 5;
    int SW_MINIMIZE = 6;

    ImprovedUser32 INSTANCE = (ImprovedUser32) Native.loadLibrary("user32", ImprovedUser32.class);

    /**
     * Changes the parent window of the given child window.
     */
    int setParent(WinDef.HWND child, WinDef.HWND parent);

    WinDef.HWND getParent(WinDef.HWND hwnd);

    WinDef.HWND getActiveWindow();

    boolean showWindow(WinDef.HWND hwnd, int showMaximized);
}

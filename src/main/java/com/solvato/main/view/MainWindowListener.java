/*
 * Handles the main frame's window and component events. A close request leads to one of four
 * actions chosen by preference, and resizing is capped at the skin size; the other callbacks do
 * nothing.
 */
package com.solvato.main.view;

import com.solvato.preferences.AppPreferences;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

public final class MainWindowListener extends ComponentAdapter implements WindowListener, WindowStateListener {

  private MainFrame frame;

  public MainWindowListener(MainFrame frame) {
    this.frame = frame;
  }

  public final void windowOpened(WindowEvent event) {
  }

  public final void windowClosing(WindowEvent event) {
    // Checked in order: ask with a dialog, hide to the tray, switch to mini mode, otherwise quit.
    // The first enabled preference wins.
    if (AppPreferences.getInstance().isAskOnFrameClosing()) {
      FrameClosingDialog dialog = new FrameClosingDialog();
      dialog.setVisible(true);
    } else if (AppPreferences.getInstance().isTrayOnFrameClosing()) {
      frame.enableFullscreenHandler();
    } else if (AppPreferences.getInstance().isMinimodeOnFrameClosing()){
      MainFrame.switchToMiniMode();
    } else {
      frame.quit();
    }
  }

  public final void windowClosed(WindowEvent event) {
  }

  public final void windowIconified(WindowEvent event) {
  }

  public final void windowDeiconified(WindowEvent event) {
  }

  public final void windowActivated(WindowEvent event) {
  }

  public final void windowDeactivated(WindowEvent event) {
  }

  public final void windowStateChanged(WindowEvent event) {
    int state = event.getNewState();
  }

  @Override
  public final void componentResized(ComponentEvent event) {
    // prevent the frame from becoming larger than the skin size
    if (this.frame.getWidth() > frame.windowSize.width || this.frame.getHeight() > frame.windowSize.height){
      // If either side is too large, both sides are reset: 1200x600 with a 1000x700 skin becomes
      // 1000x700.
      this.frame.setSize(frame.windowSize);
    }
  }
}

/*
 * Puts the video mix canvas in a NEWT GLWindow and adapts it to VideoMixFrameWindow_IF, so
 * VideoMixFrame can drive it like the AWT frame. Size, position, visibility, always-on-top and
 * full screen go straight to the GLWindow, while enabled and focusable are only kept as flags
 * here. NEWT key and mouse listeners send key presses, double clicks and typed characters to
 * VideoMixFrame. Destroying the GLWindow runs the close listener.
 */
package com.solvato.widgets.video;

import com.bley.javax.swing.Component_HC;
import com.jogamp.newt.event.KeyEvent;
import com.jogamp.newt.event.KeyListener;
import com.jogamp.newt.event.MouseAdapter;
import com.jogamp.newt.event.MouseEvent;
import com.jogamp.newt.event.WindowAdapter;
import com.jogamp.newt.event.WindowEvent;
import com.solvato.main.view.SolvaTo_GUI;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JFrame;

/**
 * Wraps the NEWT window of a {@link VideoMixNEAWTCanvas} and binds it to the {@link VideoMixPreviewWidget}
 *
 */
public class VideoMixFrameNewtWindow implements KeyListener, VideoMixFrameWindow_IF, MouseWheelListener {

  private VideoMixNEAWTCanvas canvas;
  private VideoMixFrame frame;
  private Runnable closeListener;
  private boolean enabled = true;
  private boolean focusable = true;
  private int state = 1;

  public VideoMixFrameNewtWindow(final VideoMixNEAWTCanvas canvas, final VideoMixFrame frame) {
    this.canvas = canvas;
    this.frame = frame;

    initialize();
  }

  /**
   * The window is centred for 800x600 using the main GUI's screen bounds and the canvas's reported
   * size. The VideoMixFrame constructor later resizes it to 640x480 without moving it.
   */
  private void initialize() {
    canvas.getGLWindow().setSize(800, 600);

    final java.awt.Rectangle screenSize = SolvaTo_GUI.getInstance().getGraphicsConfiguration().getBounds();
    final Point centerPoint = Component_HC.getRelativeCenterPoint(screenSize.width, screenSize.height, canvas.getCanvasWidth(), canvas.getCanvasHeight());
    canvas.getGLWindow().setPosition(centerPoint.x, centerPoint.y);

    canvas.getGLWindow().addKeyListener(this);
    canvas.getGLWindow().addMouseListener(new com.jogamp.newt.event.MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent event) {
        // A press with a click count above one toggles full screen through VideoMixFrame, which
        // also swaps the canvas cursor.
        if (event.getClickCount() > 1) {
          frame.toggleFullScreen();

        }
      }
    });
    canvas.getGLWindow().addWindowListener(new com.jogamp.newt.event.WindowAdapter()
    {
      @Override
      public void windowDestroyed(WindowEvent event) {
        if (closeListener != null) {
          closeListener.run();
        }
      }
    });
  }


  @Override
  public void keyPressed(KeyEvent event) {
    // Cases call VideoMixFrame commands. Zoom, reset, debug and beat act only with Control or Meta
    // held, and Shift selects the larger zoom step. Unlike in the AWT window, no event is
    // consumed.
    switch (event.getKeyCode()) {
    case 27:
      frame.exitFullScreen();
      break;
    case 45:
    case 109:
      if (event.isControlDown()
          || event.isMetaDown())
      {
        frame.zoomOut(event.isShiftDown());
      }
      break;
    case 96:
    case 48:
      if (event.isControlDown()
          || event.isMetaDown()) {
        frame.resetZoom();
      }
      break;
    case KeyEvent.VK_PLUS:
    case 107:
      if (event.isControlDown()
          || event.isMetaDown())
      {
        frame.zoomIn(event.isShiftDown());
      }
      break;
    case 8:
      frame.backspace();
      break;
    case 127:
      frame.clearText();
      break;
    case KeyEvent.VK_ENTER:
      frame.handleEnter(event.isAltDown());
      break;
    case 68:
      if (event.isControlDown() || event.isMetaDown()) {
        frame.toggleDebug();
      }
      break;
    case 66:
      if (event.isControlDown() || event.isMetaDown()) {
        frame.toggleBeatEffect();
      }
      break;
    }
  }

  @Override
  public void keyReleased(KeyEvent event) {
    // Typed text is taken on key release: printable characters other than DEL are appended to the
    // live text.
    if ((event.getKeyChar() >= ' ') && (event.getKeyChar() != '\u007f')) {
      VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText(VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText()+event.getKeyChar());
    }
  }

  @Override
  public void setSize(int width, int height) {
    canvas.getGLWindow().setSize(width, height);
  }

  @Override
  public boolean isVisible() {
    return canvas.getGLWindow().isVisible();
  }

  @Override
  public void setLocation(int x, int y) {
    canvas.getGLWindow().setPosition(x, y);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent event) {
  }

  @Override
  public void setCloseListener(Runnable runnable) {
    closeListener = runnable;
  }


  @Override
  public void setAlwaysOnTop(boolean alwaysOnTop) {
    canvas.getGLWindow().setAlwaysOnTop(alwaysOnTop);
  }

  /**
   * Only stored; the GLWindow is not changed, so the re-enabling in VideoMixFrame.getInstance just
   * resets these flags.
   */
  @Override
  public void setFocusable(boolean focusable) {
    this.focusable = focusable;
  }

  @Override
  public boolean isFocusable() {
    return focusable;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void setSize(Dimension size) {
    canvas.getGLWindow().setSize(size.width, size.height);
  }

  @Override
  public void setLocation(Point location) {
    canvas.getGLWindow().setPosition(location.x, location.y);
  }

  @Override
  public void setVisible(boolean visible) {
    canvas.getGLWindow().setVisible(visible);
  }

  @Override
  public void setFullScreen(boolean fullscreen) {
    canvas.getGLWindow().setFullscreen(fullscreen);
  }

  @Override
  public void dispose() {
  }

  @Override
  public Point getLocation() {
    return new Point(canvas.getGLWindow().getX(), canvas.getGLWindow().getY());
  }

  /**
   * Size is read from the canvas, not from the GLWindow.
   */
  @Override
  public Dimension getSize() {
    return new Dimension(canvas.getCanvasWidth(), canvas.getCanvasHeight());
  }

  @Override
  public int getWidth() {
    return canvas.getCanvasWidth();
  }

  @Override
  public int getHeight() {
    return canvas.getCanvasHeight();
  }

  /**
   * Derived from the full-screen state that VideoMixFrame reads back from the GLWindow. This
   * window therefore never reports ICONIFIED, and repaintCanvas always repaints.
   */
  @Override
  public int getExtendedState() {
    if(frame.isFullScreen())
    {
      return JFrame.MAXIMIZED_BOTH;
    }
    else
    {
      return JFrame.NORMAL;
    }
  }

  @Override
  public boolean isFullScreen() {
    return canvas.getGLWindow().isFullscreen();
  }
}

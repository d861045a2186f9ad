/*
 * Keeps a single floating video mix window and routes display and live-text commands to it. The
 * private constructor asks VideoMixController for a canvas and wraps it in an AWT frame or a NEWT
 * window based on the canvas type. Both sit behind VideoMixFrameWindow_IF, so every later call
 * goes through window. getInstance builds the object lazily and disposeInstance drops it, so the
 * next getInstance creates a fresh window and canvas. Key handlers in the window classes call back
 * into the zoom, text, debug and full-screen methods here, and the close listener keeps
 * VideoMixPreviewWidget.undockModel in step with visibility.
 */
package com.solvato.widgets.video;

import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;

public class VideoMixFrame
{

  /**
   * Shared instance; it is null until the first getInstance and again after disposeInstance.
   */
  private static VideoMixFrame instance;
  private final VideoMixCanvas canvas;
  private VideoMixFrameWindow_IF window;
  VideoMixController controller;
  private GraphicsConfiguration graphicsConfig;

  private VideoMixFrame(final GraphicsConfiguration gc) {
    this.graphicsConfig = gc;

    this.controller = VideoMixController.getInstance();
    this.canvas = controller.createVideoCanvas(3, VideoMixGLCanvas.class);

    if ((canvas != null)
        && canvas instanceof VideoMixGLCanvas)
    {
      window = new VideoMixFrameAwtWindow(gc, (VideoMixGLCanvas) canvas, this);
    } else if ((canvas != null)
        && canvas instanceof VideoMixNEAWTCanvas)
    {
      window = new VideoMixFrameNewtWindow((VideoMixNEAWTCanvas) canvas, this);
    }

    // On macOS the scale factor is read by reflection from the screen device and stored as the
    // retina scale in SystemPreferences. The AWT window uses that scale to place its overlay
    // buttons and to map mouse coordinates. If the method is absent or fails, the stack trace is
    // printed and the stored scale is left unchanged.
    if (HC_OS.isMacOSX()) {
      try {
        Method getScaleFactorMethod = gc.getDevice().getClass().getMethod("getScaleFactor");
        Object scale = getScaleFactorMethod.invoke(gc.getDevice());
        if (scale instanceof Integer) {
          Integer retinascale = (Integer) scale;
          SystemPreferences.getInstance().setRetinaScale(retinascale);
        }
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }

    window.setSize(640, 480);
    window.setAlwaysOnTop(true);

    // Runs when the window closes or is hidden, so the undock toggle is cleared even when
    // setWindowVisible is not called.
    window.setCloseListener(new Runnable() {
      @Override
      public void run() {
        VideoMixPreviewWidget.undockModel.setSelected(false);
      }
    });
  }

  /**
   * Centres on the local environment's maximum window bounds rather than on graphicsConfig. For
   * bounds 0,0,1920x1040 and a 640x480 window, the origin becomes (640, 280).
   */
  public void centerOnScreen() {
    if (graphicsConfig != null) {
      Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      window.setLocation(bounds.x + ((bounds.width - window.getWidth()) / 2), bounds.y + ((bounds.height - window.getHeight()) / 2));
    }
  }

  private void applyAlwaysOnTop(final boolean alwaysOnTop) {
    window.setAlwaysOnTop(alwaysOnTop);
  }

  /**
   * Every call, not only the first, turns enablement and focusability back on if something
   * switched them off.
   */
  public static VideoMixFrame getInstance() {
    if (instance == null) {
      instance = new VideoMixFrame(VideoMixController.getBestGraphicsConfiguration(true));
    }

    if (!instance.isWindowEnabled()) {
      instance.applyEnabled(true);
    }

    if (!instance.isWindowFocusable()) {
      instance.applyFocusable(true);
    }

    return instance;
  }

  private void applyFocusable(final boolean focusable) {
    window.setFocusable(focusable);
  }
  private final boolean isWindowFocusable()
  {
      return window.isFocusable();
  }

  private void applyEnabled(final boolean enabled)
  {
      window.setEnabled(enabled);
  }
  private final boolean isWindowEnabled()
  {
      return  window.isEnabled();
  }

  public static void disposeInstance() {
    if (instance != null) {
      instance.disposeWindow();
      instance = null;
    }
  }

  private  void disposeWindow()
  {
      window.dispose();
  }

  /**
   * Draws a three-pixel plus shape, with black arms and a white centre, on a transparent image of
   * the toolkit's best cursor size; the hotspot is the centre pixel (1,1).
   */
  private Cursor createBlankCursor() {
    final int size = 3;
    Dimension d = getToolkit().getBestCursorSize(size, size);
    BufferedImage image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().
        createCompatibleImage(d.width, d.height, Transparency.BITMASK);
    Graphics2D g = (Graphics2D) image.getGraphics();
    g.setBackground(new Color(0, true));
    g.clearRect(0, 0, image.getWidth(), image.getHeight());
    g.setColor(Color.BLACK);
    g.fillRect(1, 0, 1, 3);
    g.fillRect(0, 1, 3, 1);
       g.setColor(Color.WHITE);
       g.fillRect(1, 1, 1, 1);
    g.fillRect(1, 1, 1, 1);

    return getToolkit().createCustomCursor(image,
        new Point(1, 1),
        "transparentCursor");
  }

  private Toolkit getToolkit() {
    return Toolkit.getDefaultToolkit();
  }

  /**
   * Always-on-top follows visibility, context sharing is refreshed after the window changes state,
   * and the undock toggle is set last to match.
   */
  public void setWindowVisible(boolean visible) {
    window.setVisible(visible);

    applyAlwaysOnTop(visible);
    controller.refreshContextSharing();
    VideoMixPreviewWidget.undockModel.setSelected(visible);
  }

  private ImageIcon getIcon() {
    return null;
  }

  public boolean isFullScreen() {
      return window.isFullScreen();
  }

  /**
   * In full screen the canvas gets the cursor from createBlankCursor; leaving full screen restores
   * the default cursor.
   */
  public void setFullScreen(boolean fullscreenMode) {

    window.setFullScreen(fullscreenMode);
            if (fullscreenMode) {
                canvas.setCursor(createBlankCursor());
            } else {
                canvas.setCursor(Cursor.getDefaultCursor());
            }
  }

  public void repaintCanvas(long time, int x, int y, int width, int height) {
    // Extended state is a bit mask, so only the ICONIFIED bit is tested. The NEWT window reports
    // only NORMAL or MAXIMIZED_BOTH, so for it the canvas is always repainted.
    if ((canvas != null) && !((getWindowState() & Frame.ICONIFIED) == Frame.ICONIFIED)) {
      canvas.repaint();
    }
  }

  private int getWindowState() {
    return window.getExtendedState();
  }

  void toggleFullScreen() {
    if (window != null) {
      setFullScreen(!isFullScreen());
    } else if (canvas != null) {
    }
  }

  public boolean isWindowVisible() {
    if (window != null) {
      return window.isVisible();
    } else if (canvas != null) {
      return false;
    } else {
      return false;
    }
  }

  public void setWindowLocation(int x, int y) {
    if (window != null) {
      window.setLocation(x, y);
    } else if (canvas != null) {
    }
  }

  public void exitFullScreen() {
    setFullScreen(false);
  }

  /**
   * Alt+Enter toggles full screen. Plain Enter appends a line break to the live text only when the
   * text is not empty, so "Hi" gains a new line while an empty area stays empty.
   */
  public void handleEnter(boolean altDown) {
    if (altDown) {
      setFullScreen(!isFullScreen());
    } else {
      if (VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText().length() > 0) {
        VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText(VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText() + "\n");
      }
    }
  }

  /**
   * Both key handlers pass Shift as mod, which selects a step of 10 instead of 1; zoomOut mirrors
   * this with -10 and -1.
   */
  public void zoomIn(boolean mod) {
    canvas.changeScaling(mod ? 10 : 1);
  }

  public void zoomOut(boolean mod) {
    canvas.changeScaling(mod ? -10 : -1);
  }

  public void resetZoom() {
    canvas.reset();
  }

  public void clearText() {
    VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText("");
  }

  /**
   * Removes the last character of the live text; empty text is left unchanged.
   */
  public void backspace() {
    String text = VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText();
    if (text.length() > 0) {
      VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText(text.substring(0, text.length() - 1));
    }
  }

  public void toggleDebug() {
    controller.setDebug(!controller.isDebug());
  }

  public void toggleBeatEffect() {
    SystemPreferences.getInstance().setBeatEffectEnabled(!SystemPreferences.getInstance().isBeatEffectEnabled());
  }


}

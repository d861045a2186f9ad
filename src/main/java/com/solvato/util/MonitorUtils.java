package com.solvato.util;

import com.solvato.main.view.SolvaTo_GUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Utility class to get information and to do things with monitors/screens
 */
public class MonitorUtils {
  /**
   * Static helpers only. Throwing also blocks instantiation through reflection.
   */
  private MonitorUtils () {
    throw new IllegalStateException ("MonitorUtils");
  }

  /**
   * Returns the monitor which contains the component's location
   * @param component the component whose monitor you want to know
   * @return the monitor or null if not found
   */
  public static GraphicsDevice getMonitorForComponent (Component component) {
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment ();
    GraphicsDevice[] deviceList = ge.getScreenDevices ();
    for (GraphicsDevice device : deviceList) {
      GraphicsConfiguration gc = device.getDefaultConfiguration ();
      Rectangle deviceBounds = gc.getBounds ();
      // Only the top-left point is tested, so a window spanning two monitors belongs to the one
      // holding its corner. getLocation is relative to the parent, so this is in screen terms only
      // for top-level windows.
      if (deviceBounds.contains (component.getLocation ())) {
        return device;
      }
    }
    return null;
  }

  /**
   * Returns the monitor by its ID string
   * @param monitorID the ID
   * @return the monitor or the primary monitor if not found
   */
  public static GraphicsDevice getMonitorForID (String monitorID) {
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment ();
    GraphicsDevice[] deviceList = ge.getScreenDevices ();
    for (GraphicsDevice device : deviceList) {
      // Compared after backslash stripping on Windows, so stored IDs must be in that stripped
      // form.
      if (getMonitorIDAsString (device).equals (monitorID)) {
        return device;
      }
    }
    // seems monitor has got lost, so take primary
    return getPrimaryMonitor ();
  }

  /**
   * returns a graphics device other than the default one if multiple are connected
   * @return the other graphics device or null if there is only one
   */
  public static GraphicsDevice getSecondGraphicsDevice () {
    GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment ().getScreenDevices ();
    if (gs.length > 1) {
      GraphicsDevice currentDevice = GraphicsEnvironment.getLocalGraphicsEnvironment ().getDefaultScreenDevice ();
      // there is more than one screen -> take one that is not the default
      if(gs[0] == currentDevice) {
        return gs[1];
      }
      return gs[0];
    }
    return null;
  }

  /**
   * Returns the scale factor for the given graphics device
   * @param graphicsDevice the graphics device
   * @return the scale factor
   */
  public static double getScaleFactor (GraphicsDevice graphicsDevice) {
    GraphicsConfiguration gc = graphicsDevice.getDefaultConfiguration ();
    AffineTransform at = gc.getDefaultTransform ();
    // Only the X scale is read, e.g. 1.5 at 150% display scaling.
    return at.getScaleX ();
  }

  /**
   * Returns a monitors ID string
   * @param monitor the monitor
   * @return the ID string
   */
  public static String getMonitorIDAsString (GraphicsDevice monitor) {
    String idString = monitor.getIDstring ();
    // on windows the idString contains backslashes like "\\Display1", which are removed
    if (HC_OS.isWindows ()) {
      idString = idString.replace ("\\", "");
    }
    return idString;
  }

  /**
   * Returns the size of a monitor
   * @param monitor the monitor
   * @return the size
   */
  public static Dimension getMonitorSize (GraphicsDevice monitor) {
    GraphicsConfiguration gc = monitor.getDefaultConfiguration ();
    return gc.getBounds ().getSize ();
  }

  /**
   * Returns the bounds of a monitor in relation to the primary monitor
   * @param monitor the monitor
   * @return the bounds
   */
  public static Rectangle getMonitorBounds (GraphicsDevice monitor) {
    GraphicsConfiguration gc = monitor.getDefaultConfiguration ();
    return gc.getBounds ();
  }

  /**
   * Returns the position of a monitor in relation to the primary monitor (x/y)
   * @param monitor the monitor
   * @return the position
   */
  public static Point getMonitorPosition (GraphicsDevice monitor) {
    GraphicsConfiguration gc = monitor.getDefaultConfiguration ();
    return gc.getBounds ().getLocation ();
  }

  /**
   * Tests if a point is inside a monitor
   * @param point the point to test
   * @param monitor the monitor
   * @return true -> inside, else false
   */
  public static boolean isPointInsideMonitor (Point point, GraphicsDevice monitor) {
    GraphicsConfiguration gc = monitor.getDefaultConfiguration ();
    return gc.getBounds ().contains (point);
  }

  /**
   * Returns the primary monitor
   * @return the primary monitor
   */
  public static GraphicsDevice getPrimaryMonitor () {
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment ();
    return ge.getDefaultScreenDevice ();
  }

  /**
   * Retrieves all monitors
   * @return all monitors as an array
   */
  public static GraphicsDevice[] getAllMonitors () {
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment ();
    return ge.getScreenDevices ();
  }

  /**
   * Returns a screenshot of the given component.
   * @param c component to make a screenshot of
   * @param useTransparency if true -> use an alpha channel to make transparency possible, else use solid black background
   * @return BufferedImage with the screenshot
   */
  public static BufferedImage getScreenshot(Component c, boolean useTransparency) {
    if (c == null) return null;

    GraphicsDevice gd = getMonitorForComponent(c);
    if (gd == null) {
      gd = getPrimaryMonitor();
    }
    Rectangle r = getMonitorBounds(gd);

    int drawW = c.getWidth();
    int drawH = c.getHeight();

    if (c instanceof Frame) {
        Frame f = (Frame) c;
        int state = f.getExtendedState();
        // A fully maximized frame is drawn at the full monitor size instead of its own size.
        if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
            drawW = r.width;
            drawH = r.height;
        }
    }

    // Fallback to preferred size if bounds are 0 (common for hidden components)
    if (drawW <= 0 || drawH <= 0) {
        Dimension pref = c.getPreferredSize();
        // Each axis falls back on its own. E.g. preferred 0x300 on a 1920x1080 monitor gives
        // 1920x300.
        drawW = (pref.width > 0) ? pref.width : r.width;
        drawH = (pref.height > 0) ? pref.height : r.height;
    }

    int type = useTransparency ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    BufferedImage img = new BufferedImage(drawW, drawH, type);

    Graphics2D g2d = img.createGraphics();
    try {
      // Keeps painting inside the image area.
      g2d.setClip(0, 0, drawW, drawH);
      if (! useTransparency) {
        g2d.setColor(Color.BLACK);
        g2d.fillRect(0, 0, drawW, drawH);
      }
      // Paints the component at the image origin, regardless of its screen position.
      c.paint(g2d);
    } finally {
      g2d.dispose();
    }
    return img;
}

  /**
   * Positions a component onto a specific position on the screen. if the
   * position isn't on the main window's monitor, it is moved onto the first
   * monitor at the monitors center
   * @param frame the frame to position
   * @param position the position to position the frame onto
   * @param isComponentCenter if true -> position is the center of the components instead of its left-top corner
   */
  public static void positionComponentOnMonitor (Component frame, Point position, boolean isComponentCenter) {
    int maxPosX, maxPosY;
    Rectangle monitorBounds;

    if (isComponentCenter) {
      // Adjusts the caller's Point in place, here and below.
      position.x -= frame.getWidth () / 2;
      position.y -= frame.getHeight () / 2;
    }

    GraphicsDevice parentDevice = MonitorUtils.getMonitorForComponent (SolvaTo_GUI.getInstance ());
    monitorBounds = parentDevice != null ? MonitorUtils.getMonitorBounds (parentDevice) : MonitorUtils.getPrimaryMonitor ().getDefaultConfiguration ().getBounds ();

    // E.g. monitor x=1920 width=1920 with an 800-wide frame gives maxPosX=3040, so the frame's
    // right edge stays on the monitor.
    maxPosX = monitorBounds.x + monitorBounds.width - frame.getWidth ();
    maxPosY = monitorBounds.y + monitorBounds.height - frame.getHeight ();
    // Only the right and bottom edges are clamped. A position left of or above the monitor fails
    // contains() and leads to centering.
    if (position.x > maxPosX)
      position.x = maxPosX;
    if (position.y > maxPosY)
      position.y = maxPosY;

    if (monitorBounds.contains (position)) {
      frame.setLocation (position);
    } else {
      // center on the first monitor
      GraphicsDevice[] monitors = GraphicsEnvironment.getLocalGraphicsEnvironment ().getScreenDevices ();
      if (monitors.length > 0) {
        // The fallback is monitors[0], which need not be the primary monitor or the main window's
        // monitor.
        monitorBounds = monitors[0].getDefaultConfiguration ().getBounds ();
        position.x = monitorBounds.x + monitorBounds.width / 2 - frame.getWidth () / 2;
        position.y = monitorBounds.y + monitorBounds.height / 2 - frame.getHeight () / 2;
        frame.setLocation (position);
      }
    }
  }
}

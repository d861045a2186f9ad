/*
 * Shows the video mix canvas in an undecorated AWT frame, with two overlay buttons drawn on the GL
 * canvas: close at top left and full screen at top right. Mouse, wheel and key listeners on the
 * canvas turn input into window drags, button actions, full-screen toggles and VideoMixFrame
 * commands for zoom and live text. Button layout and hit testing both scale by the retina scale
 * from SystemPreferences, so button bounds and mouse positions are compared in the same units.
 * Full screen resizes the frame to its screen's bounds and remembers the earlier bounds for the
 * way back. Hiding the frame reports a close to the listener that VideoMixFrame installs.
 */
package com.solvato.widgets.video;

import com.apple.eawt.FullScreenUtilities;
import com.bley.javax.swing.SwingProperties;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.glutils.UCustomImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Wraps an specialized {@link FullScreenUMJFrame} and a {@link VideoMixGLCanvas} together and binds them to the {@link VideoMixPreviewWidget}
 *
 */
public class VideoMixFrameAwtWindow extends FullScreenUMJFrame implements VideoMixFrameWindow_IF, KeyListener {

  /**
   * Overlay buttons; both stay null when there is no GL canvas, because initialize then returns
   * before createButtons.
   */
  private UCustomImage closeButton;
  private UCustomImage fullScreenButton;
  private VideoMixGLCanvas glCanvas;
  private VideoMixFrame frame;
  private Runnable closeListener;
  private boolean fullScreen;
  /**
   * Canvas point of the last mouse press; mouseDragged subtracts it so the grabbed point stays
   * under the cursor.
   */
  private Point dragOffset = new Point(0, 0);

  public VideoMixFrameAwtWindow() {
  }

  public VideoMixFrameAwtWindow(final GraphicsConfiguration graphicsConfiguration, final VideoMixGLCanvas canvas,
                                final VideoMixFrame videoMixFrame) {
    super(graphicsConfiguration);
    this.glCanvas = canvas;
    this.frame = videoMixFrame;
    initialize();
  }

  public void initialize() {
    setUndecorated(true);

    getContentPane().setBackground(Color.BLACK);
    setMinimumSize(new Dimension(320, 240));

    SwingProperties.getInstance().addJFrame(this);

    // When the inherited check allows it, the frame is marked as able to enter macOS native full
    // screen.
    if (isUseNativeMacFullscreen()) {
      FullScreenUtilities.setWindowCanFullScreen(this, true);
    }

    // Without a GL canvas, only a placeholder label is shown and no listeners or buttons are set
    // up.
    if (glCanvas == null) {
      add(frame.controller.createPlaceholderLabel());
      return;
    }

    addMouseHandlers(glCanvas.getCanvas());
    // The key listener is added to the canvas, the frame and the content pane, so typing reaches
    // this class whichever of them has focus.
    glCanvas.getCanvas().addKeyListener(this);
    this.addKeyListener(this);
    getContentPane().addKeyListener(this);
    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent windowEvent) {
        notifyClosed();
      }
    });

    this.add(glCanvas.getCanvas(), BorderLayout.CENTER);
    createButtons(glCanvas);

  }

  private void createButtons(final VideoMixGLCanvas canvas) {
    final String buttonStorePath = "/res/pics/icons/";
    // Bounds are recomputed on each call from the current retina scale. With scale 2, the close
    // button sits at (40, 40) and is sized at twice the image size.
    closeButton = new UCustomImage(getClass().getResource(buttonStorePath + "icon-close-32x32.png"), canvas.getCanvas()) {

      @Override
      public Rectangle getBounds(int canvasWidth, int canvasHeight) {
        int retinascale = SystemPreferences.getInstance().getRetinaScale();

        Point p = new Point();
        p.x = 20 * retinascale;
        p.y = 20 * retinascale;
        bounds.setSize((int) getWidth() * retinascale, (int) getHeight() * retinascale);
        bounds.setLocation(p);
        return bounds;
      }
    };
    closeButton.setAlpha(0.7f);
    closeButton.setForeground(Color.white);
    closeButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        hideWindow();
      }
    });

    fullScreenButton = new UCustomImage(getClass().getResource(buttonStorePath + "icon-fullscreen-32x32.png"), canvas.getCanvas()) {

      @Override
      public Rectangle getBounds(int canvasWidth, int canvasHeight) {
        int retinascale = SystemPreferences.getInstance().getRetinaScale();

        Point p = new Point();
        // Right-aligned with the same margin: for a canvas 1280 wide, an image 32 wide and scale
        // 2, x is 1280 - 64 - 40 = 1176.
        p.x = canvasWidth - (int) (getWidth() * retinascale) - (20 * retinascale);
        p.y = 20 * retinascale;
        bounds.setSize((int) getWidth() * retinascale, (int) getHeight() * retinascale);
        bounds.setLocation(p);
        return bounds;
      }

    };
    fullScreenButton.setForeground(Color.white);
    fullScreenButton.setAlpha(0.7f);
    fullScreenButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        toggleFullScreen();
      }
    });

    canvas.addUCustomComponent(closeButton);
    canvas.addUCustomComponent(fullScreenButton);
    // A press on a button fires its action listener directly, with the button's texture URL as the
    // command string. This listener is separate from the handlers in addMouseHandlers, which also
    // see the same press.
    canvas.getCanvas().addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent mouseEvent) {
        UCustomImage img;
        if ((img = getButtonAt(mouseEvent)) != null) {
          ActionListener al = img.getActionListener();
          if (al != null) {
            al.actionPerformed(new ActionEvent(img, (int) System.currentTimeMillis(), img.getTextureURL().toString()));
          }
        }
      }
    });
  }

  /**
   * Full screen is left first so the saved bounds are applied before the frame is hidden; hiding
   * then notifies the close listener.
   */
  private void hideWindow() {

    setFullScreen(false);
    setVisible(false);

  }

  /**
   * Mouse coordinates are multiplied by the retina scale to match the button bounds. With scale 2,
   * a press at (25, 25) is tested as (50, 50), which lies inside a close button starting at (40,
   * 40). The close button is checked first.
   */
  private UCustomImage getButtonAt(MouseEvent mouseEvent) {

    int retinascale = SystemPreferences.getInstance().getRetinaScale();
    int mousePosx = mouseEvent.getX() * retinascale;
    int mousePosy = mouseEvent.getY() * retinascale;
    if (closeButton.getBounds(glCanvas.getCanvasWidth(), glCanvas.getCanvasHeight()).contains(mousePosx, mousePosy)) {
      return closeButton;
    }
    fullScreenButton.getBounds(glCanvas.getCanvasWidth(), glCanvas.getCanvasHeight());
    if (fullScreenButton.getBounds(glCanvas.getCanvasWidth(), glCanvas.getCanvasHeight()).contains(mousePosx, mousePosy)) {
      return fullScreenButton;
    }
    return null;
  }

  /**
   * Every hide runs the close listener, whether it comes from the close button, VideoMixFrame or
   * anywhere else; showing the frame does not.
   */
  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);

    if (!visible) {
      notifyClosed();
    }
  }

  private void notifyClosed() {
    if (closeListener != null) {
      closeListener.run();
    }
  }

  @Override
  public void keyTyped(KeyEvent event) {
    // Printable characters are appended to the live text and consumed. Control characters below
    // space and DEL are left to keyPressed, which handles Backspace, Delete and Enter.
    if ((event.getKeyChar() >= ' ') && (event.getKeyChar() != KeyEvent.VK_DELETE)) {
      VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText(VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText() + event.getKeyChar());
      event.consume();
    }
  }

  @Override
  public void keyPressed(KeyEvent event) {
    // Zoom, reset, debug and beat toggles need Control or Meta, and Shift picks the larger zoom
    // step. Escape, Backspace, Delete and Enter act without a modifier. Only handled events are
    // consumed.
    switch (event.getKeyCode()) {
    case KeyEvent.VK_ESCAPE:
      frame.exitFullScreen();
      event.consume();
      break;
    case KeyEvent.VK_PLUS:
    case KeyEvent.VK_ADD:
      if ((event.isControlDown()) || (event.isMetaDown())) {
        frame.zoomIn(event.isShiftDown());
        event.consume();
      }
      break;
    case KeyEvent.VK_NUMPAD0:
    case KeyEvent.VK_0:
      if ((event.isControlDown()) || (event.isMetaDown())) {
        frame.resetZoom();
        event.consume();
      }
      break;
    case KeyEvent.VK_MINUS:
    case KeyEvent.VK_SUBTRACT:
      if ((event.isControlDown()) || (event.isMetaDown())) {
        frame.zoomOut(event.isShiftDown());
        event.consume();
      }
      break;
    case KeyEvent.VK_BACK_SPACE:
      frame.backspace();
      event.consume();
      break;
    case KeyEvent.VK_DELETE:
      frame.clearText();
      event.consume();
      break;
    case KeyEvent.VK_ENTER:
      frame.handleEnter(event.isAltDown());
      event.consume();
      break;
    case KeyEvent.VK_D:
      if ((event.isControlDown()) || (event.isMetaDown())) {
        frame.toggleDebug();
        event.consume();
      }
      break;
    case KeyEvent.VK_B:
      if ((event.isControlDown()) || (event.isMetaDown())) {
        frame.toggleBeatEffect();
        event.consume();
      }
      break;
    }
  }

  @Override
  public void keyReleased(KeyEvent event) {
  }


  @Override
  public void setCloseListener(Runnable runnable) {
    closeListener = runnable;
  }


  protected void addMouseHandlers(final Component component) {
    component.addMouseListener(new MouseAdapter() {

        // The overlay buttons are shown only while the pointer is over the canvas.
        @Override
        public void mouseEntered(MouseEvent mouseEvent)
        {
            fullScreenButton.setVisible(true);
            closeButton.setVisible(true);
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent)
        {
            fullScreenButton.setVisible(false);
            closeButton.setVisible(false);
        }

      @Override
      public void mousePressed(MouseEvent e) {
        dragOffset = e.getPoint();
      }

      // A left double click toggles full screen, a right click opens the setup dialog over the
      // canvas's parent, and any other click is passed to the canvas.
      @Override
      public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() > 1)) {
          toggleFullScreen();
        } else if (SwingUtilities.isRightMouseButton(e)) {
          SetupDialog.getInstance().setVisible(true, glCanvas.getParent());
        } else {
          if (glCanvas != null) {
            glCanvas.handleMouseEvent(e);
          }
        }
      }

    });
    component.addMouseWheelListener(new MouseWheelListener() {
      @Override
      public void mouseWheelMoved(MouseWheelEvent e) {
        if (glCanvas != null) {
          glCanvas.handleMouseEvent(e);
        }
      }
    });
    component.addMouseMotionListener(new MouseMotionAdapter() {
      // Remembers the last highlighted button so its alpha can go back to 0.7 when the pointer
      // leaves it; hovering blocks window dragging.
      UCustomImage hoveredButton = null;
      boolean hovering = false;

      @Override
      public void mouseMoved(MouseEvent mouseEvent) {
        UCustomImage img = null;
        if ((img = getButtonAt(mouseEvent)) != null) {
          hovering = true;
          glCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          img.setAlpha(0.95f);
          hoveredButton = img;
        } else {
          hovering = false;
          glCanvas.setCursor(Cursor.getDefaultCursor());
          if (hoveredButton != null) {
            hoveredButton.setAlpha(0.7f);
          }
        }
      }

      @Override
      public void mouseDragged(MouseEvent mouseEvent) {
        // no window dragging while over a button or in full screen
        if (hovering || isFullScreen()) {
          return;
        }
        // After a press at canvas point (100, 50), dragging to screen point (600, 400) moves the
        // frame to (500, 350).
        Point p = mouseEvent.getLocationOnScreen();
        p.x -= dragOffset.x;
        p.y -= dragOffset.y;
        setLocation(p);
      }
    });
  }

  public void toggleFullScreen() {
    setFullScreen(!isFullScreen());
  }

  @Override
  public boolean isFullScreen() {
    return fullScreen;
  }

  private Rectangle restoreBounds = null;

  /**
   * On macOS the new mode goes to the native HideDock call first. Entering full screen saves the
   * current bounds and covers the graphics configuration's bounds, one pixel wider. Leaving
   * applies the saved bounds after adjustment, with negative x and y raised to 0; if no bounds
   * were saved, nothing is moved.
   */
  @Override
  public void setFullScreen(boolean fullscreen) {
    if (HC_OS.isMacOSX()) {
      JNativeMacJava7.HideDock(fullscreen);
    }
    if (fullscreen) {
      final Rectangle rect = getGraphicsConfiguration().getBounds();
      restoreBounds = getBounds();
      setLocation(rect.x, rect.y);
      setSize(rect.width + 1, rect.height);
    } else
    {
      if (restoreBounds != null) {
        if (restoreBounds.x < 0) {
          restoreBounds.x = 0;
        }
        if (restoreBounds.y < 0) {
          restoreBounds.y = 0;
        }
        if (restoreBounds.width < getMinimumSize().width) {
          restoreBounds.width = getMinimumSize().width;
        } else {
          restoreBounds.width = getMinimumSize().width * 2;
        }
        if (restoreBounds.height < getMinimumSize().height) {
          restoreBounds.height = getMaximumSize().height;
        } else {
          restoreBounds.height = getMinimumSize().height * 2;
        }
        setBounds(restoreBounds);
      }
    }
    // Updated last, and the only source for isFullScreen; the frame's real size is never
    // consulted.
    fullScreen = fullscreen;
  }

}

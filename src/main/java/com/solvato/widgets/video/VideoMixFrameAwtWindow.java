/*
 * Provides the AWT form of the video mix window: an undecorated black frame of at least 320x240
 * that hosts a VideoMixGLCanvas, or the controller's placeholder label when no canvas is given.
 * Two semi-transparent image buttons drawn on the canvas close the window or toggle full screen,
 * and they show while the mouse is over the canvas. The mouse drags the window, and right-clicking
 * opens the setup dialog near the canvas. Other clicks and wheel events go to the canvas. Full
 * screen resizes the frame to the screen bounds and later restores the saved bounds.
 */
package com.solvato.widgets.video;

import com.apple.eawt.FullScreenUtilities;
import com.bley.javax.swing.SwingProperties;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.options.SetupDialog;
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

public class VideoMixFrameAwtWindow extends FullScreenUMJFrame implements VideoMixFrameWindow_IF, KeyListener {

    private UCustomImage closeButton;
    private UCustomImage fullScreenButton;
    private VideoMixGLCanvas glCanvas;
    private VideoMixFrame mixFrame;
    private Runnable closeListener;

    /**
     * This object's own record of the full screen state, set at the end of setFullScreen.
     */
    private boolean fullScreen;
    /**
     * Canvas point where the last mouse press happened; dragging subtracts it from the screen
     * position so the grabbed spot stays under the pointer.
     */
    private Point dragOffset = new Point(0, 0);
    /**
     * Bounds saved on entering full screen; while still null, leaving full screen leaves the
     * bounds as they are.
     */
    private Rectangle windowBounds = null;

    public VideoMixFrameAwtWindow() {
        super();
    }

    public VideoMixFrameAwtWindow(GraphicsConfiguration graphicsConfiguration, VideoMixGLCanvas canvas, VideoMixFrame videoMixFrame) {
        super(graphicsConfiguration);
        glCanvas = canvas;
        mixFrame = videoMixFrame;
        initWindow();
    }

    public void initWindow() {
        setUndecorated(true);
        getContentPane().setBackground(Color.BLACK);
        setMinimumSize(new Dimension(320, 240));
        SwingProperties.getInstance().addJFrame(this);
        // The macOS eawt helper marks the frame as able to go full screen, but only when native
        // full screen is in use.
        if (isUseNativeMacFullscreen()) {
            FullScreenUtilities.setWindowCanFullScreen(this, true);
        }
        // Without a GL canvas the placeholder is shown, and none of the listeners or overlay
        // buttons are installed.
        if (glCanvas == null) {
            add(mixFrame.controller.createPlaceholderLabel());
            return;
        }
        attachMouseHandlers(glCanvas.getCanvas());
        // The key listener is added to the canvas, the frame and the content pane, so shortcuts
        // work whichever of them has focus.
        glCanvas.getCanvas().addKeyListener(this);
        addKeyListener(this);
        getContentPane().addKeyListener(this);
        // Closing through the window system runs the close listener, just as hiding through
        // setVisible(false) does.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                fireCloseListener();
            }
        });
        add(glCanvas.getCanvas(), BorderLayout.CENTER);
        initOverlayButtons(glCanvas);
    }

    /**
     * Both buttons start at alpha 0.7. The close button sits 20 px from the top-left corner, and
     * the full screen button sits 20 px from the top and right edges. Example: on an 800-wide
     * canvas with a 32-wide image, the full screen button starts at x = 800 - 32 - 20 = 748.
     */
    private void initOverlayButtons(VideoMixGLCanvas canvas) {
        closeButton = new UCustomImage(getClass().getResource("/res/pics/icons/icon-close-32x32.png"), canvas.getCanvas()) {
            @Override
            public Rectangle getBounds(int canvasWidth, int canvasHeight) {
                Point p = new Point();
                p.x = 20;
                p.y = 20;
                bounds.setSize((int) getWidth(), (int) getHeight());
                bounds.setLocation(p);
                return bounds;
            }
        };
        closeButton.setAlpha(0.7f);
        closeButton.setForeground(Color.white);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                hideWindow();
            }
        });
        fullScreenButton = new UCustomImage(getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"), canvas.getCanvas()) {
            @Override
            public Rectangle getBounds(int canvasWidth, int canvasHeight) {
                Point p = new Point();
                p.x = canvasWidth - (int) getWidth() - 20;
                p.y = 20;
                bounds.setSize((int) getWidth(), (int) getHeight());
                bounds.setLocation(p);
                return bounds;
            }
        };
        fullScreenButton.setForeground(Color.white);
        fullScreenButton.setAlpha(0.7f);
        fullScreenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                toggleFullScreen();
            }
        });
        canvas.addUCustomComponent(closeButton);
        canvas.addUCustomComponent(fullScreenButton);
        // Clicks reach the buttons by hit testing, which ignores whether the buttons are currently
        // shown. The action event's id is the current time cast to int, and its command is the
        // image URL.
        canvas.getCanvas().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                UCustomImage img = buttonAt(mouseEvent);
                if (img != null) {
                    ActionListener al = img.getActionListener();
                    if (al != null) {
                        al.actionPerformed(new ActionEvent(img, (int) System.currentTimeMillis(), img.getTextureURL().toString()));
                    }
                }
            }
        });
    }

    private void hideWindow() {
        setVisible(false);
    }

    /**
     * Tests the close button first and returns null when neither button's bounds contain the
     * point.
     */
    private UCustomImage buttonAt(MouseEvent mouseEvent) {
        if (closeButton.getBounds(glCanvas.getCanvasWidth(), glCanvas.getCanvasHeight()).contains(mouseEvent.getPoint())) {
            return closeButton;
        } else if (fullScreenButton.getBounds(glCanvas.getCanvasWidth(), glCanvas.getCanvasHeight()).contains(mouseEvent.getPoint())) {
            return fullScreenButton;
        }
        return null;
    }

    /**
     * Hiding by any route, including the close button, runs the close listener, which the frame
     * uses to clear its undock toggle; showing the window does not run it.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            fireCloseListener();
        }
    }

    private void fireCloseListener() {
        if (closeListener != null) {
            closeListener.run();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Appends printable characters only, leaving control codes below 32 and DEL (127) to
        // keyPressed; consuming the event stops any further handling of the character.
        if (e.getKeyChar() >= 32 && e.getKeyChar() != 127) {
            VideoMixConfig.getInstance().getCardLiveText().textArea.setText(VideoMixConfig.getInstance().getCardLiveText().textArea.getText() + e.getKeyChar());
            e.consume();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape, Enter, Delete and Backspace act without modifiers and are always consumed. The
        // zoom, reset, debug and beat toggles need Ctrl or Meta and are consumed only when they
        // fire.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                mixFrame.setFullScreen(false);
                e.consume();
                break;
            case KeyEvent.VK_ENTER:
                mixFrame.onEnterKey(e.isAltDown());
                e.consume();
                break;
            case KeyEvent.VK_DELETE:
                VideoMixFrame.clearLiveText();
                e.consume();
                break;
            case KeyEvent.VK_BACK_SPACE:
                mixFrame.deleteLastChar();
                e.consume();
                break;
            case KeyEvent.VK_ADD:
            case KeyEvent.VK_PLUS:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.increaseScaling(e.isShiftDown());
                    e.consume();
                }
                break;
            case KeyEvent.VK_SUBTRACT:
            case KeyEvent.VK_MINUS:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.decreaseScaling(e.isShiftDown());
                    e.consume();
                }
                break;
            case KeyEvent.VK_0:
            case KeyEvent.VK_NUMPAD0:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.canvas.reset();
                    e.consume();
                }
                break;
            case KeyEvent.VK_D:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.toggleDebug();
                    e.consume();
                }
                break;
            case KeyEvent.VK_B:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.toggleBeatEffect();
                    e.consume();
                }
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {

    }

    @Override
    public void setDestroyListener(Runnable runnable) {
        closeListener = runnable;
    }

    /**
     * Installs the pointer behaviour on the given component: button visibility on enter and exit,
     * the drag offset on press, click and wheel routing, and hover feedback.
     */
    protected void attachMouseHandlers(Component component) {
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                fullScreenButton.setVisible(true);
                closeButton.setVisible(true);
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                fullScreenButton.setVisible(false);
                closeButton.setVisible(false);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Recorded on every press, including presses on a button, so a drag that starts
                // anywhere uses the right offset.
                dragOffset = e.getPoint();
            }

            @Override
            public void mouseClicked(final MouseEvent e) {
                // A left double click toggles full screen, and a right click places the setup
                // dialog near the canvas parent. Any other click, including a single left click,
                // goes to the canvas.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
                    toggleFullScreen();
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    SetupDialog.getInstance().positionNear(glCanvas.getParent());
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
            // State held by this listener instance only: the button last brightened, and whether
            // the pointer is over a button, which blocks dragging.
            UCustomImage lastHovered = null;
            boolean hovering = false;

            @Override
            public void mouseMoved(MouseEvent mouseEvent) {
                UCustomImage img = buttonAt(mouseEvent);
                if (img != null) {
                    hovering = true;
                    glCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    img.setAlpha(0.95f);
                    lastHovered = img;
                } else {
                    hovering = false;
                    glCanvas.setCursor(Cursor.getDefaultCursor());
                    // Restores the 0.7 alpha of the button that was last hovered once the pointer
                    // leaves the buttons.
                    if (lastHovered != null) {
                        lastHovered.setAlpha(0.7f);
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent mouseEvent) {
                // Dragging moves the frame except when over a button or in full screen. Example: a
                // press at (100, 50) on the canvas and a drag to screen point (600, 400) put the
                // frame at (500, 350).
                if (!hovering && !isFullScreen()) {
                    Point p = mouseEvent.getLocationOnScreen();// El ultimo punto donde ocurrio el evento
                    p.x -= dragOffset.x;// Lo desplazo usando el last mouse pressed offset
                    p.y -= dragOffset.y;
                    setLocation(p);
                }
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

    @Override
    public void setFullScreen(boolean fullscreen) {
        // On macOS the native helper is called with the new mode before the bounds change.
        if (HC_OS.isMacOSX()) {
            JNativeMacJava7.HideDock(fullscreen);
        }

        if (fullscreen) {
            // Saves the current bounds and then covers the bounds of the screen this frame is on;
            // on a 1920x1080 screen at 0,0 the frame becomes 1921x1080 at (0,0).
            Rectangle rect = getGraphicsConfiguration().getBounds();
            windowBounds = getBounds();
            setLocation(rect.x, rect.y);
            // one pixel wider than the screen bounds
            setSize(rect.width + 1, rect.height);
        } // aqui restore window position -> if a fullscreen to windowed change is done
        else if (windowBounds != null) {
            // Restored bounds are clamped to a non-negative origin and to the minimum size, and
            // the saved rectangle itself is changed. Example: a saved (-30, 10, 200, 150) with a
            // 320x240 minimum is restored as (0, 10, 320, 240).
            if (windowBounds.x < 0) {
                windowBounds.x = 0;
            }
            if (windowBounds.y < 0) {
                windowBounds.y = 0;
            }
            if (windowBounds.width < getMinimumSize().width) {
                windowBounds.width = getMinimumSize().width;
            }
            if (windowBounds.height < getMinimumSize().height) {
                windowBounds.height = getMinimumSize().height;
            }
            setBounds(windowBounds);
        }
        // Recorded even when leaving full screen had no saved bounds to restore.
        fullScreen = fullscreen;
    }

}

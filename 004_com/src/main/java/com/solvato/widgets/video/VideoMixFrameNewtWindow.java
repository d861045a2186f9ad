/*
 * Adapts a NEWT GLWindow owned by a VideoMixNEAWTCanvas to the window interface the video mix
 * frame uses. Size, position, visibility, always-on-top and full screen calls go straight to the
 * GLWindow, while enabled and focusable are only remembered in fields. Key presses map to the
 * frame's shortcuts, and key releases append printable characters to the live text panel. A double
 * click toggles full screen, and destroying the GLWindow runs the close listener.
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
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class VideoMixFrameNewtWindow implements KeyListener, VideoMixFrameWindow_IF, MouseWheelListener {

    private VideoMixNEAWTCanvas canvas;
    private VideoMixFrame mixFrame;
    private Runnable closeListener;
    /**
     * Enabled and focusable are tracked only here and are never passed on to the GLWindow; the
     * frame's checks in getInstance read these fields back.
     */
    private boolean enabled = true;
    private boolean focusable = true;

    public VideoMixFrameNewtWindow(VideoMixNEAWTCanvas canvas, VideoMixFrame videoMixFrame) {
        this.canvas = canvas;
        mixFrame = videoMixFrame;
        initWindow();
    }

    /**
     * Places the window using the main GUI's screen bounds and the canvas dimensions, then hooks
     * up the key, mouse and window listeners.
     */
    private void initWindow() {
        canvas.getGLWindow().setSize(800, 600);
        // Screen bounds come from the main GUI's graphics configuration, not from the
        // configuration the frame was created with.
        Rectangle screenSize = SolvaTo_GUI.getInstance().getGraphicsConfiguration().getBounds();
        Point centerPoint = Component_HC.getRelativeCenterPoint(screenSize.width, screenSize.height, canvas.getCanvasWidth(), canvas.getCanvasHeight());
        canvas.getGLWindow().setPosition(centerPoint.x, centerPoint.y);
        canvas.getGLWindow().addKeyListener(this);
        canvas.getGLWindow().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // A click count above 1 catches the second press of a double click; each further
                // press in the same run of clicks toggles again.
                if (mouseEvent.getClickCount() > 1) {
                    mixFrame.toggleFullScreen();
                }
            }
        });
        canvas.getGLWindow().addWindowListener(new WindowAdapter() {
            @Override
            public void windowDestroyed(WindowEvent windowEvent) {
                // Runs the listener only if one was set through setCloseListener; the frame sets
                // it in its constructor.
                if (closeListener != null) {
                    closeListener.run();
                }
            }
        });
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Same shortcuts as the AWT window, compared against AWT key constants (Enter and plus
        // against NEWT's). No event is consumed.
        switch (e.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_ESCAPE:
                mixFrame.exitFullScreen();
                break;
            case KeyEvent.VK_ENTER:
                mixFrame.onEnterKey(e.isAltDown());
                break;
            case java.awt.event.KeyEvent.VK_DELETE:
                mixFrame.clearText();
                break;
            case java.awt.event.KeyEvent.VK_BACK_SPACE:
                mixFrame.deleteLastChar();
                break;
            case KeyEvent.VK_ADD:
            case KeyEvent.VK_PLUS:
                // Ctrl or Meta is required, so plain +, -, 0, D and B keys do not trigger these
                // shortcuts.
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.zoomIn(e.isShiftDown());
                }
                break;
            case java.awt.event.KeyEvent.VK_SUBTRACT:
            case java.awt.event.KeyEvent.VK_MINUS:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.zoomOut(e.isShiftDown());
                }
                break;
            case java.awt.event.KeyEvent.VK_0:
            case java.awt.event.KeyEvent.VK_NUMPAD0:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.resetZoom();
                }
                break;
            case java.awt.event.KeyEvent.VK_D:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.toggleDebug();
                }
                break;
            case java.awt.event.KeyEvent.VK_B:
                if (e.isControlDown() || e.isMetaDown()) {
                    mixFrame.toggleBeatEffect();
                }
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Appends printable characters only. Codes below 32 (control characters such as Enter and
        // Backspace) and 127 (Delete) are skipped, because keyPressed handles those keys.
        if (e.getKeyChar() >= 32 && e.getKeyChar() != 127) {
            VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText(VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText() + e.getKeyChar());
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
    public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {

    }

    @Override
    public void setCloseListener(Runnable runnable) {
        closeListener = runnable;
    }

    @Override
    public void setAlwaysOnTop(boolean alwaysOnTop) {
        canvas.getGLWindow().setAlwaysOnTop(alwaysOnTop);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Stored only; the GLWindow itself is not changed.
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

    /**
     * Builds a new Point on each call from the GLWindow's current position.
     */
    @Override
    public Point getLocation() {
        return new Point(canvas.getGLWindow().getX(), canvas.getGLWindow().getY());
    }

    /**
     * Reported from the canvas dimensions rather than from the GLWindow; getWidth and getHeight do
     * the same.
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
     * Full screen is reported as MAXIMIZED_BOTH and every other state as 0. Since MAXIMIZED_BOTH
     * is 6 and 6 & ICONIFIED (1) is 0, the frame's repaint check never sees this window as
     * iconified.
     */
    @Override
    public int getExtendedState() {
        if (mixFrame.isFullScreen()) {
            return Frame.MAXIMIZED_BOTH;
        }
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        return canvas.getGLWindow().isFullscreen();
    }
}

/*
 * Keeps one shared video mix output window and passes user actions on to it. getInstance builds
 * the frame lazily from the controller's best graphics configuration and asks the controller for a
 * canvas. It wraps that canvas in an AWT frame when it is a VideoMixGLCanvas, or in a NEWT window
 * when it is a VideoMixNEAWTCanvas. Both window classes hold this object and call back into it for
 * keyboard and mouse shortcuts. The static instance is shared state: destroyInstance disposes the
 * window and clears it, so the next getInstance builds a new one. Visibility changes are mirrored
 * into the preview widget's undock toggle.
 */
package com.solvato.widgets.video;

import com.solvato.preferences.SystemPreferences;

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

import javax.swing.ImageIcon;

public class VideoMixFrame {

    /**
     * Null until the first getInstance call, and null again after destroyInstance.
     */
    private static VideoMixFrame instance;
    /**
     * Either the AWT or the NEWT window, chosen by the canvas type; every window-level call below
     * goes through this interface.
     */
    private VideoMixFrameWindow_IF window;
    private GraphicsConfiguration graphicsConfiguration;
    /**
     * Package-private so the window classes can reach it; the AWT window asks it for a placeholder
     * label when it has no GL canvas.
     */
    VideoMixController controller;

    /**
     * Created once by the controller; zoom, cursor and repaint requests act on it directly rather
     * than through the window.
     */
    private final VideoMixCanvas canvas;

    private VideoMixFrame(GraphicsConfiguration gc) {
        graphicsConfiguration = gc;
        controller = VideoMixController.getInstance();
        canvas = controller.createVideoCanvas(3, VideoMixGLCanvas.class);
        if (canvas != null && canvas instanceof VideoMixGLCanvas) {
            window = new VideoMixFrameAwtWindow(gc, (VideoMixGLCanvas)canvas, this);
        } else if (canvas != null && canvas instanceof VideoMixNEAWTCanvas) {
            window = new VideoMixFrameNewtWindow((VideoMixNEAWTCanvas)canvas, this);
        }
        // These calls run after the window exists and use the window's own setters, so a NEWT
        // window sized to 800x600 in its constructor ends up at 640x480.
        window.setSize(640, 480);
        window.setAlwaysOnTop(true);
        // Closing the window clears the preview widget's undock toggle, so the toggle keeps
        // matching the window state.
        window.setCloseListener(new Runnable() {
            @Override
            public void run() {
                VideoMixPreviewWidget.undockModel.setSelected(false);
            }
        });
    }

    /**
     * Centers the window within the usable desktop area rather than the full screen. Example:
     * bounds at 0,0 of 1920x1040 with a 640x480 window give location (640, 280). Nothing happens
     * when no graphics configuration was supplied.
     */
    public void centerWindow() {
        if (graphicsConfiguration != null) {
            Rectangle bounds
                    = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            window.setLocation(
                    bounds.x + (bounds.width - window.getWidth()) / 2,
                    bounds.y + (bounds.height - window.getHeight()) / 2);
        }
    }

    private void setWindowAlwaysOnTop(boolean alwaysOnTop) {
        window.setAlwaysOnTop(alwaysOnTop);
    }

    /**
     * Creates the frame on first use. On every fetch it re-enables the window and makes it
     * focusable again, so a window that was disabled or made non-focusable is restored.
     */
    public static VideoMixFrame getInstance() {
        if (instance == null) {
            instance = new VideoMixFrame(VideoMixController.getBestGraphicsConfiguration(true));
        }
        if (!instance.isWindowEnabled()) {
            instance.setWindowEnabled(true);
        }
        if (!instance.isWindowFocusable()) {
            instance.setWindowFocusable(true);
        }
        return instance;
    }

    private void setWindowFocusable(boolean focusable) {
        window.setFocusable(focusable);
    }

    private boolean isWindowFocusable() {
        return window.isFocusable();
    }

    private void setWindowEnabled(boolean enabled) {
        window.setEnabled(enabled);
    }

    private boolean isWindowEnabled() {
        return window.isEnabled();
    }

    /**
     * Disposes the window before dropping the reference; calling it when no instance exists does
     * nothing.
     */
    public static void destroyInstance() {
        if (instance != null) {
            instance.disposeWindow();
            instance = null;
        }
    }

    private void disposeWindow() {
        window.dispose();
    }

    /**
     * Builds the cursor used in full screen. The image has the platform's best cursor size for a
     * 3x3 request and is cleared to transparent. It holds a 3-pixel black cross in its top-left
     * corner with a white centre pixel, and the hotspot (1,1) is the centre of the cross. BITMASK
     * transparency lets the cleared pixels stay see-through.
     */
    private Cursor createBlankCursor() {
        int size = 3;
        Dimension dimension = this.getToolkit().getBestCursorSize(size, size);
        BufferedImage image = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice()
                .getDefaultConfiguration().createCompatibleImage(dimension.width,
                        dimension.height, Transparency.BITMASK);
        Graphics2D g = (Graphics2D)image.getGraphics();
        // Colour value 0 with alpha enabled is transparent black, so clearRect wipes the image to
        // transparent rather than to an opaque colour.
        g.setBackground(new Color(0, true));
        g.clearRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.fillRect(1, 0, 1, 3);
        g.fillRect(0, 1, 3, 1);
        g.setColor(Color.WHITE);
        g.fillRect(1, 1, 1, 1);
        g.fillRect(1, 1, 1, 1);
        return this.getToolkit().createCustomCursor(image, new Point(1, 1), "transparentCursor");
    }

    private Toolkit getToolkit() {
        return Toolkit.getDefaultToolkit();
    }

    /**
     * Besides showing or hiding the window, this keeps always-on-top in step with visibility, asks
     * the controller to refresh context sharing, and sets the undock toggle to the new state.
     */
    public void setWindowVisible(boolean visible) {
        window.setVisible(visible);
        setWindowAlwaysOnTop(visible);
        controller.refreshContextSharing();
        VideoMixPreviewWidget.undockModel.setSelected(visible);
    }

    private ImageIcon loadIcon() {
        return null;
    }

    public boolean isFullScreen() {
        return window.isFullScreen();
    }

    /**
     * The cursor is swapped together with the window mode, so the small cross cursor shows only
     * while in full screen.
     */
    public void setFullScreen(boolean fullscreenMode) {
        window.setFullScreen(fullscreenMode);
        if (fullscreenMode) {
            canvas.setCursor(createBlankCursor());
        } else {
            canvas.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Skips repainting while the window is iconified; the whole canvas is repainted whatever
     * rectangle is passed.
     */
    public void repaintCanvas(long time, int x, int y, int width, int height) {
        if ((canvas != null) && ((getWindowState() & Frame.ICONIFIED) != Frame.ICONIFIED)) {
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

    /**
     * Reports false whenever there is no window.
     */
    public boolean isWindowVisible() {
        if (window != null) {
            return window.isVisible();
        } else if (canvas != null) {
            return false;
        }
        return false;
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
     * Alt+Enter toggles full screen. Plain Enter appends a newline to the live text only when that
     * text is non-empty, so leading blank lines cannot be typed.
     */
    public void onEnterKey(boolean altDown) {
        if (altDown) {
            setFullScreen(!isFullScreen());
        } else {
            if (VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText().length() > 0) {
                VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText(VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText() + "\n");
            }
        }
    }

    /**
     * Shift selects a coarse step of 10 instead of 1; zoomOut mirrors this with negative steps.
     */
    public void zoomIn(boolean shift) {
        canvas.changeScaling(shift ? 10 : 1);
    }

    public void zoomOut(boolean shift) {
        canvas.changeScaling(shift ? -10 : -1);
    }

    public void resetZoom() {
        canvas.reset();
    }

    public void clearText() {
        VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText("");
    }

    /**
     * Removes one trailing character, so "abc" becomes "ab"; empty text is left unchanged.
     */
    public void deleteLastChar() {
        String text = VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().getText();
        if (text.length() > 0) {
            VideoMixConfig.getInstance().getLiveTextPanel().getTextArea().setText(text.substring(0, text.length() - 1));
        }
    }

    public void toggleDebug() {
        controller.setDebug(!controller.isDebug());
    }

    /**
     * Flips the beat effect preference stored in SystemPreferences.
     */
    public void toggleBeatEffect() {
        SystemPreferences.getInstance().setBeatEffectEnabled(!SystemPreferences.getInstance().isBeatEffectEnabled());
    }
}

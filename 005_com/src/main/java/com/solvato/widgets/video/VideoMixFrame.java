/*
 * A singleton controller for the extra video mix window. It asks VideoMixController for a canvas
 * and wraps it in an AWT or NEWT window according to the canvas class, then forwards visibility,
 * full screen, position and zoom to the window and canvas. Visibility changes and window closing
 * keep the preview widget's frame toggle in sync, and visibility changes also refresh context
 * sharing. The key handlers edit the live text card's text area and flip debug and beat effect
 * flags held elsewhere.
 */
package com.solvato.widgets.video;

import com.solvato.options.video.LiveTextConfigPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MonitorUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Extra Frame for fullscreen video mixing
 */
public class VideoMixFrame {

    private static VideoMixFrame instance;

    final VideoMixCanvas canvas;
    VideoMixFrameWindow_IF window;
    VideoMixController controller;
    private GraphicsConfiguration graphicsConfig;

    private VideoMixFrame(GraphicsConfiguration gc) {
        this.graphicsConfig = gc;

        controller = VideoMixController.getInstance();
        // * AWT version:
        canvas = controller.createVideoCanvas(3, VideoMixGLCanvas.class);

        // Pick the window implementation matching the canvas type
        if (canvas != null && canvas instanceof VideoMixGLCanvas) {
            // A VideoMixGLCanvas gets the AWT window on the chosen graphics configuration; a
            // VideoMixNEAWTCanvas gets the NEWT window, which takes no configuration.
            window = new VideoMixFrameAwtWindow(gc, (VideoMixGLCanvas) canvas, this);
        } else if (canvas != null && canvas instanceof VideoMixNEAWTCanvas) {
            window = new VideoMixFrameNewtWindow((VideoMixNEAWTCanvas) canvas, this);
        }

        // Check target monitor:
        final GraphicsDevice device = gc.getDevice();
        if (device != null) {
            // The scale factor is truncated to an int before it is stored, so 2.0 stays 2 and 1.5
            // becomes 1.
            final double retinaScale = MonitorUtils.getScaleFactor(device);
            SystemPreferences.getInstance().setRetinaScale((int) retinaScale);
        }

        // Starts as a 640x480 window kept above other windows.
        window.setSize(640, 480);
        window.setAlwaysOnTop(true);

        // untick the preview widget's toggle when the window closes
        window.setCloseHandler(new Runnable() {

            @Override
            public void run() {
                VideoMixPreviewWidget.frameToggle.setSelected(false);
            }
        });

    }

    public static VideoMixFrame getInstance() {
        if (instance == null) {
            // Built on the configuration that VideoMixController rates best, with true passed to
            // it.
            instance = new VideoMixFrame(VideoMixController.getBestGraphicsConfiguration(true));
        }
        // Every call re-enables the window and makes it focusable, even for an instance that
        // already exists.
        if (false == instance.window.isEnabled()) {
            instance.window.setEnabled(true);
        }
        if (false == instance.window.isFocusable()) {
            instance.window.setFocusable(true);
        }
        return instance;
    }

    public static void disposeInstance() {
        if (instance != null) {
            instance.window.dispose();
            // Cleared so that the next getInstance builds a new window and canvas.
            instance = null;
        }
    }

    public final void setVisible(boolean visible) {
        window.setVisible(visible);
        window.setAlwaysOnTop(visible);
        // Context sharing is refreshed after each visibility change, and the preview toggle then
        // mirrors the new state.
        controller.refreshContextSharing();

        // Check if checkbox is to be checked:
        VideoMixPreviewWidget.frameToggle.setSelected(visible);

    }

    public final boolean isFullScreen() {
        return window.isFullScreen();
    }

    public final void setFullScreen(boolean fullscreenMode) {

        window.setFullScreen(fullscreenMode);
        // LATER: hide cursor after short inactivity (similar to youtube)
        // Done: hide when fullscreening by setting this custom transparent cursor:
        if (fullscreenMode) {
            // The requested 3x3 size is replaced by the cursor size the platform supports best.
            Dimension bestCursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(3, 3);
            BufferedImage image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration().createCompatibleImage(bestCursorSize.width, bestCursorSize.height, Transparency.BITMASK);
            Graphics2D graphics = (Graphics2D) image.getGraphics();
            graphics.setBackground(new Color(0, true));
            // Clears the image to fully transparent, then draws a small cross: a black three-pixel
            // column at x=1 and a black three-pixel row at y=1, with a white centre pixel at
            // (1,1), which is also the cursor hotspot.
            graphics.clearRect(0, 0, image.getWidth(), image.getHeight());
            graphics.setColor(Color.BLACK);
            graphics.fillRect(1, 0, 1, 3);
            graphics.fillRect(0, 1, 3, 1);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(1, 1, 1, 1);
            graphics.fillRect(1, 1, 1, 1);
            canvas.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(1, 1), "transparentCursor"));
        } else {
            // Leaving full screen restores the default cursor.
            canvas.setCursor(Cursor.getDefaultCursor());
        }

    }

    public final void setLocation(int x, int y) {
        if (window != null) {
            window.setLocation(x, y);
        }
    }

    public final void handleEnterKey(boolean optionKeyDown) {
        // With the option key, Enter toggles full screen; otherwise it appends a newline to the
        // live text, but only when that text is not empty.
        if (optionKeyDown) {
            this.setFullScreen(!this.isFullScreen());
        } else {
            LiveTextConfigPanel livetext = VideoMixConfig.getInstance().getCardLiveText();
            if (livetext.textArea.getText().length() > 0) {
                VideoMixConfig.getInstance().getCardLiveText().textArea.setText(VideoMixConfig.getInstance().getCardLiveText().textArea.getText() + "\n");
            }
        }
    }

    public final void zoomIn(boolean shiftDown) {
        // Shift scales in steps of 10 instead of 1.
        canvas.changeScaling(shiftDown ? 10 : 1);
    }

    public final void zoomOut(boolean shiftDown) {
        // Negative steps: 10 with Shift, otherwise 1.
        canvas.changeScaling(shiftDown ? -10 : -1);
    }

    public static void clearLiveText() {
        VideoMixConfig.getInstance().getCardLiveText().textArea.setText("");
    }

    public static void deleteLastChar() {
        LiveTextConfigPanel livetext = VideoMixConfig.getInstance().getCardLiveText();
        String t = livetext.textArea.getText();
        // Removes the last character; an empty text is left as it is.
        if (t.length() > 0) {
            VideoMixConfig.getInstance().getCardLiveText().textArea.setText(t.substring(0, t.length() - 1));
        }
    }

    public final void toggleDebug() {
        // Flips the controller's debug flag.
        controller.setDebug(!controller.isDebug());
    }

    public static void toggleBeatEffect() {
        // Flips the stored beat effect preference.
        SystemPreferences.getInstance().setBeatEffectEnabled(!SystemPreferences.getInstance().isBeatEffectEnabled());
    }

}

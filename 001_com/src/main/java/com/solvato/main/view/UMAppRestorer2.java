package com.solvato.main.view;

import com.solvato.ui.ImageLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.jdesktop.swingx.image.ColorTintFilter;

/**
 * Covers the frame with the last stored screenshot while the application loads, so the window
 * looks ready before its real content is built.
 */
public abstract class UMAppRestorer2 extends FullScreenUMJFrame {

    private UMAppRestorerGlassPane glassPanel;

    protected Logger logger = Logger.getLogger(getClass().getName());

    private String screenshotFile = "appstate.png";

    /**
     * Static, so it applies to every frame; it must be set before construction, because init()
     * creates the glass pane only when it is true.
     */
    public static boolean appRestorerActive = true;

    public static boolean isAppRestorerActive() {
        return appRestorerActive;
    }

    public static void setAppRestorerActive(boolean appRestorerActive) {
        UMAppRestorer2.appRestorerActive = appRestorerActive;
    }

    public UMAppRestorer2() throws HeadlessException {
        init();
    }

    public UMAppRestorer2(GraphicsConfiguration graphicsConfiguration) {
        super(graphicsConfiguration);
        init();
    }

    public UMAppRestorer2(String name, GraphicsConfiguration
            graphicsConfiguration) {
        super(name, graphicsConfiguration);
        init();
    }

    /**
     * getStorageLocation() is reached from here during construction, so subclasses must answer it
     * without relying on their own fields.
     */
    private void init() {
        if (appRestorerActive) {
            // glassPanel is assigned only here and stays null when the flag was false at
            // construction.
            glassPanel = new UMAppRestorerGlassPane();
            setGlassPane(glassPanel);

            glassPanel.setVisible(true);
            glassPanel.readAppState();
        }
    }

    public UMAppRestorer2(String title) {
        super(title);
        init();
    }

    /**
     * Stores the current application state as a screenshot.
     */
    public void storeAppState() {

        if (appRestorerActive) {
            glassPanel.storeAppState();
        }
    }

    /**
     * When the application frame is made visible, call this method.
     */
    public void appFrameShown() {
        if (appRestorerActive) {
            repaint();
            glassPanel.repaint();
        }
    }

    /**
     * Checks if there is a stored App State file. If found, this file can be used to display as
     * the content pane so that it seems the application has started quickly while it is just
     * loading.
     * @return true if a stored App State file exists
     */
    protected boolean hasStoredAppState() {
        if (!appRestorerActive) {
            return false;
        }
        return getAppStorageFile().exists();
    }

    public void appStarted() {
        if (appRestorerActive) {
            glassPanel.appStarted();
        }
    }

    /**
     * Return the location of where the stored App State will be stored.
     * It should be a full directory location.
     *
     * @return the storage directory
     */
    public abstract File getStorageLocation();

    public File getAppStorageFile() {
        return new File(getStorageLocation(), screenshotFile);
    }


    class UMAppRestorerGlassPane extends JPanel {
        /**
         * Stored screenshot shown while the application is starting
         */
        private BufferedImage appState;

        public void storeAppState() {
            BufferedImage screenshot = ImageLoader.captureImage(getContentPane(), false);

            // Tints the capture toward black at 0.7 in place, so the restored image looks dimmed.
            new ColorTintFilter(Color.black, 0.7f).filter(screenshot, screenshot);

            try {
                ImageIO.write(screenshot, "png", getAppStorageFile());
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        @Override
        public void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;

            if (appState != null) {
                // Drawn unscaled at the origin, so it covers only the size captured at the last
                // run.
                g2d.drawImage(appState, 0, 0, null);
            } else {
                super.paintComponent(g);
            }
        }

        public void readAppState() {
            File file = new File(getStorageLocation(), screenshotFile);
            if (file.exists()) {
                try {
                    // Reads the file only once per glass pane; later calls just repaint.
                    if (appState == null) {
                        appState = ImageIO.read(file);
                    }
                    repaint();

                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                }

            }
        }

        /**
         * Call this method when the application has started
         */
        public void appStarted() {
            setVisible(false);
            // Releases the image so that it is no longer painted or held in memory.
            appState = null;
        }
    }
}

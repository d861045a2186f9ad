/*
 * Base frame that sets one window icon, moves a shown frame back into the usable screen area, and
 * offers sizing helpers. Each constructor calls the overridable initFrame hook, so a subclass
 * override runs during construction, before the subclass's own fields are initialized.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.gui.util.SwingUtil;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import sun.java2d.SunGraphicsEnvironment;

/**
 * UMJFrame_Java15.
 *
 */
public class UMJFrame_Java15 extends JFrame {

    public UMJFrame_Java15() throws HeadlessException {
        super();
        initFrame();
    }

    public UMJFrame_Java15(String title) throws HeadlessException {
        super(title);
        initFrame();
    }

    public UMJFrame_Java15(GraphicsConfiguration gc) {
        super(gc);
        initFrame();
    }

    public UMJFrame_Java15(String title, GraphicsConfiguration gc) {
        super(title, gc);
        initFrame();
    }

    protected void initFrame() {
        URL url64x64 =
                this.getClass().getResource(
                        "/com/solvato/gui/res/pics/icon/app_icon_32x32.png");
        if (url64x64 != null) {
            setIconImage(loadImage(url64x64));
        }
    }

    protected Image loadImage(URL url) {
        if (url == null)
            return null;
        return (new ImageIcon(url)).getImage();
    }

    /*
     * Keeps the frame inside the usable screen area unless it is maximized.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Clamping is skipped only when both maximized bits are set; a frame maximized in one
        // direction only is still checked, after the base call has shown or hidden it.
        if ((getExtendedState() & MAXIMIZED_BOTH) != MAXIMIZED_BOTH) {
            checkBounds();
        }
    }

    /**
     * Clamps only the top-left corner: with usable bounds starting at (0, 25) and the frame at
     * (100, 10), the frame moves to (100, 25). If no configuration or bounds are found, nothing
     * moves.
     */
    protected void checkBounds() {
        GraphicsConfiguration deviceConfig =
                SwingUtil.findGraphicsConfiguration(false, this);
        if (deviceConfig == null) {
            return;
        }
        Rectangle bounds =
                SunGraphicsEnvironment.getUsableBounds(deviceConfig.getDevice());
        Point location = getLocation();
        if (bounds == null || location == null) {
            return;
        }
        if (location.x < bounds.x) {
            location.x = bounds.x;
        }
        if (location.y < bounds.y) {
            location.y = bounds.y;
        }
        setLocation(location);
    }

    public void packHeight() {
        Dimension min = null;
        if (isMinimumSizeSet()) {
            min = getMinimumSize();
        }

        // During the pack the minimum width is the larger of the old minimum and the current
        // width, so the height can change but the width cannot shrink; e.g. an 800-wide frame
        // whose content prefers 600 stays 800 wide, and the old minimum or null is restored
        // afterwards.
        setMinimumSize(new Dimension(Math.max((min != null ? min.width : 0), getWidth()),
                (min != null ? min.height : 0)));
        pack();
        setMinimumSize(min);
    }

    public void setSizeToFullscreen() {
        setSize(Toolkit.getDefaultToolkit().getScreenSize());
    }

    public void packAndCenterFrame() {
        pack();

        // center it
        this.setLocationRelativeTo(null);
    }
}

/*
 * Application frame that replaces the base class's single window icon with a list of PNG icons
 * from 16 to 512 pixels, so the platform can pick the best size wherever it shows an icon. Every
 * constructor delegates to the matching base constructor and then reloads the icon list.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;

/**
 * UMJFrame.
 *
 */
public class UMJFrame extends UMJFrame_Java15 {

    public UMJFrame() throws HeadlessException {
        super();
        initFrame();
    }

    public UMJFrame(String title) throws HeadlessException {
        super(title);
        initFrame();
    }

    public UMJFrame(GraphicsConfiguration gc) {
        super(gc);
        initFrame();
    }

    public UMJFrame(String title, GraphicsConfiguration gc) {
        super(title, gc);
        initFrame();
    }

    /**
     * The base constructors also call initFrame, and dynamic dispatch sends that call here;
     * setIconImages replaces the whole list, so the second run from the constructors above leaves
     * the same icons.
     */
    @Override
    protected void initFrame() {
        initFrame("/com/solvato/res/pics/icon/");
    }

    protected void initFrame(String iconDirPrefix) {
        java.util.ArrayList<Image> icons = new java.util.ArrayList<Image>();
        // A size is added only when its resource is found, so missing files shorten the list, and
        // with none found an empty list is set.
        URL url16x16 =
                this.getClass().getResource("/com/solvato/res/pics/icon/app_icon_16x16.png");
        if (url16x16 != null) {
            icons.add(loadImage(url16x16));
        }
        URL url32x32 =
                this.getClass().getResource("/com/solvato/res/pics/icon/app_icon_32x32.png");
        if (url32x32 != null) {
            icons.add(loadImage(url32x32));
        }
        URL url64x64 =
                this.getClass().getResource("/com/solvato/res/pics/icon/app_icon_64x64.png");
        if (url64x64 != null) {
            icons.add(loadImage(url64x64));
        }
        URL url128x128 =
                this.getClass().getResource("/com/solvato/res/pics/icon/app_icon_128x128.png");
        if (url128x128 != null) {
            icons.add(loadImage(url128x128));
        }
        URL url256x256 =
                this.getClass().getResource("/com/solvato/res/pics/icon/app_icon_256x256.png");
        if (url256x256 != null) {
            icons.add(loadImage(url256x256));
        }
        URL url512x512 =
                this.getClass().getResource("/com/solvato/res/pics/icon/app_icon_512x512.png");
        if (url512x512 != null) {
            icons.add(loadImage(url512x512));
        }
        setIconImages(icons);
    }
}

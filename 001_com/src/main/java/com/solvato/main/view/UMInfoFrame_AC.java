/*
 * Base frame for information dialogs, made of a painted header, a main content area and an
 * optional footer stacked in one root panel. Each constructor calls createBasicGUI, which creates
 * rootPanel and the header and installs the background painters. Callers then fill the frame
 * through showMainPanel, and footers can come from createEmptyButtonPanel. createBasicGUI reads
 * rootPanelInsets and showBackgroundImage only while it runs, so changing either one later has no
 * effect on a frame that is already built.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;

/**
 * A simple dialog to show informations.
 *
 */
public class UMInfoFrame_AC extends UMJFrame
{

    /* Instances and Variables */

    protected Logger logger;
    /**
     * Created in createBasicGUI; showMainPanel clears it and fills it again on every call.
     */
    protected JXPanel rootPanel;
    /**
     * Put into the "insets %s" constraint of the root layout when createBasicGUI runs.
     */
    protected String rootPanelInsets = "20";
    private JXLabel header;
    /**
     * Field initializers run before the constructor body, so this is true while the constructors
     * build the GUI.
     */
    private boolean showBackgroundImage = true;

    /* Constructors */

    public UMInfoFrame_AC() throws HeadlessException
    {
        super();
        logger = Logger.getLogger(getClass().getName());

        createBasicGUI();
    }

    public UMInfoFrame_AC(String rootPanelInsets) throws HeadlessException
    {
        super();
        logger = Logger.getLogger(getClass().getName());
        // Assigned before createBasicGUI so the custom insets reach the layout constraint.
        this.rootPanelInsets = rootPanelInsets;

        createBasicGUI();
    }

    public UMInfoFrame_AC(Frame owner)
    {
        super();
        logger = Logger.getLogger(getClass().getName());

        createBasicGUI();
    }

    /**
     * Test method.
     * 
     * @param args
     */
    public static void main(String[] args)
    {
        UMInfoFrame_AC dialog = new UMInfoFrame_AC();
        JXPanel p = new JXPanel(new MyMigLayout("insets 0", "push[]push", "push[]push"));
        p.add(new JLabel("Test-Main-Panel"));
        JXPanel buttonPanel = dialog.createEmptyButtonPanel();
        buttonPanel.add(new JButton("Close"), "");
        // Shows the frame with a stretched footer background under the test label.
        dialog.showMainPanel(p, buttonPanel);
        dialog.setVisible(true);
    }

    public String getRootPanelInsets()
    {
        return rootPanelInsets;
    }

    public void setRootPanelInsets(String rootPanelInsets)
    {
        // Only a later call to createBasicGUI uses the new value.
        this.rootPanelInsets = rootPanelInsets;
    }

    /* Getter and Setter */

    /**
     *
     * @return the showBackgroundImage
     */
    public boolean isShowBackgroundImage()
    {
        return showBackgroundImage;
    }

    /**
     *
     * @param showBackgroundImage the showBackgroundImage to set
     */
    public void setShowBackgroundImage(boolean showBackgroundImage)
    {
        // Only a later call to createBasicGUI uses the new value.
        this.showBackgroundImage = showBackgroundImage;
    }

    /**
     * A Dialog GUI common is so represent the "Save", Cancel" Buttons. This
     * method creates a default Panel for this behavior.
     *
     * @return Common button Panel
     */
    protected JXPanel createEmptyButtonPanel()
    {
        JXPanel p = new JXPanel();
        // The footer image is stretched in both directions, so it covers the panel at any size.
        ImagePainter ipBG = new ImagePainter(ImageLoader.loadImage(getClass().getResource("/res/pics/main/dialog_footer_bg.png")));
        ipBG.setFillHorizontal(true);
        ipBG.setFillVertical(true);
        p.setBackgroundPainter(ipBG);
        return p;
    }

    protected JXPanel createBorderPanel()
    {
        JXPanel panel = new JXPanel();
        panel.setBorder(UMBorderFactory.createTitledBorder(" ", panel));
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Shows panel in the main area. A common GUI in dialogs is the header, main
     * area and a footer area.
     *
     * @param mainPanel
     * @param buttonPanel Panel with button. Can be null.
     */
    protected void showMainPanel(JComponent mainPanel, JComponent buttonPanel)
    {
        // Clearing first means that a repeated call replaces the earlier content instead of adding
        // to it; the header is added again each time.
        rootPanel.removeAll();
        rootPanel.add(header, "grow, dock north");
        rootPanel.add(mainPanel, "grow");
        if (buttonPanel != null)
        {
            // When buttonPanel is null, no footer is added and the main panel takes the free
            // space.
            rootPanel.add(buttonPanel, "grow,dock south");
        }

        // pack sizes the frame to the preferred sizes of the new children.
        pack();
    }

    /**
     * Set a basic GUI structure.
     */
    public void createBasicGUI()
    {
        rootPanel = new JXPanel();
        add(rootPanel);

        header = new JXLabel();
        URL urlBG = getClass().getResource("/res/pics/main/dialog_header_bg.png");
        URL urlLogo = getClass().getResource("/res/pics/main/dialog_header.png");
        // If either header image resource is missing, the header stays a plain label with no
        // painter and no minimum size.
        if (urlBG != null && urlLogo != null)
        {
            ImagePainter ipBG = new ImagePainter(ImageLoader.loadImage(urlBG));
            ipBG.setFillHorizontal(true);
            ImagePainter ipLogo = new ImagePainter(ImageLoader.loadImage(urlLogo));
            ipLogo.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
            // Painters are drawn in array order, so the right-aligned logo sits on top of the
            // stretched background.
            CompoundPainter cp = new CompoundPainter(new Painter[]{ipBG, ipLogo});
            // The minimum size matches the background image, so the header cannot shrink below its
            // artwork.
            header.setMinimumSize(new Dimension(ipBG.getImage().getWidth(), ipBG.getImage().getHeight()));
            header.setBackgroundPainter(cp);
        }

        // With the default "20" this becomes "insets 20, flowy, hidemode 2  ", so children are
        // stacked vertically in one growing cell.
        rootPanel.setLayout(new MyMigLayout(String.format("insets %s, flowy, hidemode 2  ", rootPanelInsets), "[fill,grow]", "[fill,grow]"));
        ImagePainter ipBG = new ImagePainter(ImageLoader.loadImage(getClass().getResource("/res/pics/main/dialog_bg.png")));
        // The dialog background is anchored at the bottom centre of the root panel rather than
        // tiled.
        ipBG.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
        ipBG.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        if (showBackgroundImage)
        {
            rootPanel.setBackgroundPainter(ipBG);
        }
    }
}

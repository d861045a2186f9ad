/*
 * Builds a frame whose root panel stacks a painted header, a replaceable main panel and an
 * optional button bar in a vertical MigLayout. Each constructor calls createBasicGUI to set up the
 * header, layout and background. Subclasses then fill the frame with showMainPanel, using
 * createEmptyButtonPanel and createBorderPanel for standard pieces. The insets and background flag
 * are read only while createBasicGUI runs, so their setters must be called before it to have any
 * effect.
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

@SuppressWarnings("serial")
public class UMInfoFrame_AC extends UMJFrame{

	protected Logger logger = Logger.getLogger(getClass().getName());
    // Folgende Grundstruktur des Panels wird fuer alle Dialoge verwendet:
    // --------------------------
    // ---- rootPanel Layout := Mig: rows
    // | Info-Header  'grow,dock north'
    // ---- Main-Panel 'grow'
    // |
    // |---------------------------
    // ---- Buttonbar  'grow,dock south'
    // |
    // |---------------------------
    protected JXPanel rootPanel;
    /**
     * Inserted into the root panel's MigLayout constraint as "insets %s", so any MigLayout insets
     * value fits here, such as "20" or "10 20 10 20".
     */
    protected String rootPanelInsets = "20";
    private JXLabel header;
    /**
     * Read only inside createBasicGUI, so setShowBackgroundImage after construction leaves the
     * root panel's painter as it was.
     */
    private boolean showBackgroundImage = true;

    public UMInfoFrame_AC() throws HeadlessException {
        super();
        createBasicGUI();
    }

    /**
     * The insets are assigned before createBasicGUI so they reach the layout constraint; setting
     * them later has no effect on the built panel.
     */
    public UMInfoFrame_AC(String rootPanelInsets) throws HeadlessException {
        super();
        this.rootPanelInsets = rootPanelInsets;
        createBasicGUI();
    }

    public UMInfoFrame_AC(Frame frame){
    	createBasicGUI();
    }


    /**
     * Demo launcher that shows the frame with a centred test label and a Close button in the
     * button bar.
     */
    public static void main(String[] args) {
        UMInfoFrame_AC dialog = new UMInfoFrame_AC();
        JXPanel p = new JXPanel(new MyMigLayout("insets 0","push[]push","push[]push"));
        p.add(new JLabel("Test-Main-Panel"));
        JXPanel buttonPanel= dialog.createEmptyButtonPanel();
        buttonPanel.add(new JButton("Close"),"");
        dialog.showMainPanel(p, buttonPanel);
        dialog.setVisible(true);
    }

    public String getRootPanelInsets() {
        return rootPanelInsets;
    }

    public void setRootPanelInsets(String rootPanelInsets) {
        this.rootPanelInsets = rootPanelInsets;
    }

    public boolean isShowBackgroundImage() {
    	return showBackgroundImage;
	}

	public void setShowBackgroundImage(boolean showBackgroundImage) {
		this.showBackgroundImage = showBackgroundImage;
	}

	protected JXPanel createEmptyButtonPanel(){
        JXPanel p=new JXPanel();
		// The footer image is stretched in both directions, so the bar's background fills whatever
		// size the layout gives it.
		ImagePainter ipBG=new ImagePainter(ImageLoader.loadCachedImage(getClass().getResource("/res/pics/main/dialog_footer_bg.png")));
        ipBG.setFillHorizontal(true);
        ipBG.setFillVertical(true);
        p.setBackgroundPainter(ipBG);
        return p;
    }

    protected JXPanel createBorderPanel(){
        JXPanel panel=new JXPanel();
        // A blank title string gives the standard titled frame without visible text, and
        // transparency lets the root background show through.
        panel.setBorder(UMBorderFactory.createTitledBorder(" ", panel));
        panel.setOpaque(false);
        return panel;
    }

    protected void showMainPanel(JComponent mainPanel,JComponent buttonPanel){
        // Everything is removed first and the header re-added, so repeated calls swap content
        // instead of stacking it.
        rootPanel.removeAll();
        rootPanel.add(header, "grow, dock north");
        rootPanel.add(mainPanel, "grow");
        // A null button panel leaves the frame with header and main panel only.
        if(buttonPanel!=null){
            rootPanel.add(buttonPanel, "grow,dock south");
        }
        // pack sizes the frame to the preferred sizes of the newly added parts.
        pack();
    }

    public void createBasicGUI(){
    	rootPanel=new JXPanel();
    	add(rootPanel);

        header=new JXLabel();
        URL urlBG=getClass().getResource("/res/pics/main/dialog_header_bg.png");
        URL urlLogo=getClass().getResource("/res/pics/main/dialog_header.png");
        // Painters are attached only when both header images are found; otherwise the header stays
        // a plain empty label without a minimum size.
        if(urlBG!=null&&urlLogo!=null){
	        ImagePainter ipBG=new ImagePainter(ImageLoader.loadCachedImage(urlBG));
	        ipBG.setFillHorizontal(true);
	        ImagePainter ipLogo=new ImagePainter(ImageLoader.loadCachedImage(urlLogo));
			ipLogo.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
			CompoundPainter cp=new CompoundPainter(new Painter[]{ipBG,ipLogo});
	        // The minimum size equals the background image's size, so the layout cannot shrink the
	        // header below its artwork.
	        header.setMinimumSize(new Dimension(ipBG.getImage().getWidth(), ipBG.getImage().getHeight()));
	        header.setBackgroundPainter(cp);
        }
        // With the default insets "20", this yields "insets 20, flowy, hidemode 2", so children
        // are placed top to bottom in one filling column.
        rootPanel.setLayout(new MyMigLayout(String.format("insets %s, flowy, hidemode 2  ", rootPanelInsets),"[fill,grow]", "[fill,grow]"));
        ImagePainter ipBG=new ImagePainter(ImageLoader.loadCachedImage(getClass().getResource("/res/pics/main/dialog_bg.png")));
        ipBG.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
		ipBG.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
		// The bottom-centred dialog background is attached only when the flag is true at this
		// moment.
		if(showBackgroundImage){
			rootPanel.setBackgroundPainter(ipBG);
		}
    }
}

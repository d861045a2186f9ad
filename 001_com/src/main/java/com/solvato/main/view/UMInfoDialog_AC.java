/*
 * Base for information dialogs. Every constructor builds a root panel with a painted header (a
 * stretched background plus a right-aligned logo) and a bottom-centred body background. Subclasses
 * build their content, for example with createMainPanel for an HTML headline and message, and pass
 * it to showMainPanel. showMainPanel lays out the header, content and optional buttons, packs the
 * dialog and sets a default button each time the dialog is shown. Static helpers read the desktop
 * content scale factor.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;


public abstract class UMInfoDialog_AC extends UMJDialog {

	/**
	 * Named after the runtime subclass, so each dialog type logs under its own name.
	 */
	protected Logger logger = Logger.getLogger(getClass().getName());



	protected JXPanel rootPanel;
	protected JXLabel header;
	/**
	 * Already true while the constructor runs createBasicGUI, so the body background painter is
	 * set at construction.
	 */
	protected boolean showBackgroundImage = true;
	/**
	 * Listener from the last showMainPanel call, kept so the next call can remove it.
	 */
	protected ComponentAdapter oldComponentListener;

	private static final String APPLE_AWT_CONTENT_SCALE_FACTOR = "apple.awt.contentScaleFactor";



	public UMInfoDialog_AC() throws HeadlessException {
		super();

		createBasicGUI();
	}

	public UMInfoDialog_AC(Window owner) throws HeadlessException {
		super(owner);
		createBasicGUI();
	}

	public UMInfoDialog_AC(Frame frame) {
		super(frame);
		createBasicGUI();
	}



	/**
	 * Reads the desktop property apple.awt.contentScaleFactor; when it is absent the factor is 1.
	 */
	public static float getHiDPIScaleFactor() {

		Float scaleFactor = (Float) Toolkit.getDefaultToolkit().getDesktopProperty(APPLE_AWT_CONTENT_SCALE_FACTOR);

		return scaleFactor == null ? 1 : scaleFactor;

	}

	/**
	 * True for any factor other than exactly 1, e.g. 2.0 gives true.
	 */
	public static boolean useHiDPIScaling() {
		return getHiDPIScaleFactor() == 1 ? false : true;

	}





	/**
	 * Runs from every constructor, before subclass fields are initialised, so an override must not
	 * rely on them.
	 */
	public void createBasicGUI() {

		rootPanel = new JXPanel();
		add(rootPanel);

		header = new JXLabel();

		String urlBG = "/res/pics/main/dialog_header_bg.png";
		String urlLogo = "/res/pics/main/dialog_header_logo.png";


		if (urlBG != null && urlLogo != null) {

			ImagePainter ipBG = new ImagePainter(ImageLoader.loadImage(urlBG,true));
			ipBG.setFillHorizontal(true);
			
			ImagePainter ipLogo = new ImagePainter(ImageLoader.loadImage(urlLogo,true));
			ipLogo.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
			ipLogo.setInsets(new Insets(0, 0, 0, 14));
				
			CompoundPainter cp = new CompoundPainter(new Painter[]{ipBG, ipLogo});
			
			// The header's minimum size equals the background image's size.
			header.setMinimumSize(new Dimension(ipBG.getImage().getWidth(), ipBG.getImage().getHeight()));
			
			header.setBackgroundPainter(cp);
		}

		// 20-pixel insets and one filling, growing column and row, with components flowing top to
		// bottom.
		rootPanel
				.setLayout(new MyMigLayout(
						"insets 20, flowy, hidemode 2  ",
                        "[fill,grow]",
                        "[fill,grow]"));
		
		// Unscaled body background anchored at the bottom centre.
		ImagePainter ipBG = new ImagePainter(ImageLoader.loadImageFromUrl(this.getClass().getResource("/res/pics/main/dialog_bg.png")));
		ipBG.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
		ipBG.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
		
		if (showBackgroundImage) {
			rootPanel.setBackgroundPainter(ipBG);
		}
		
	}



	public boolean isShowBackgroundImage() {
		return showBackgroundImage;
	}

	/**
	 * Stores the flag and removes the background painter of an existing root panel.
	 */
	public void setShowBackgroundImage(boolean showBackgroundImage) {
		this.showBackgroundImage = showBackgroundImage;
		if (rootPanel!=null) {
			rootPanel.setBackgroundPainter(null);
		}
		
	}

	/**
	 * Transparent panel whose titled border has a single space as its title.
	 */
	protected JXPanel createBorderPanel() {
		JXPanel panel = new JXPanel();
		panel.setBorder(UMBorderFactory.createTitledBorder(" ", panel));
		panel.setOpaque(false);
		return panel;
	}

	/**
	 * Footer panel whose background image is stretched both ways to fill it.
	 */
	protected JXPanel createEmptyButtonPanel() {
		JXPanel p = new JXPanel();
		ImagePainter ipBG = new ImagePainter(ImageLoader.loadImageFromUrl(this.getClass().getResource("/res/pics/main/dialog_footer_bg.png")));
		ipBG.setFillHorizontal(true);
		ipBG.setFillVertical(true);
		p.setBackgroundPainter(ipBG);
		return p;
	}


	/**
	 * Same layout without a scroll pane.
	 */
	protected void showMainPanel(JComponent mainPanel, JComponent buttonPanel, final JButton defaultButton) {
		showMainPanel(mainPanel, buttonPanel, defaultButton, false);
	}

	protected void showMainPanel(JComponent mainPanel, JComponent buttonPanel, final JButton defaultButton, boolean useScrolling) {
		// Clears earlier content, so repeated calls swap the dialog's body instead of stacking it.
		rootPanel.removeAll();
		// Header docks to the top and buttons to the bottom, while the content takes the remaining
		// space.
		rootPanel.add(header, "grow, dock north");
		

		if (useScrolling) {
			
			// Scroll pane and viewport are transparent and borderless, so the root panel's
			// background shows through.
			UMJScrollPane sp = new UMJScrollPane(mainPanel);
			sp.setOpaque(false);
			sp.getViewport().setOpaque(false);
			sp.setBorder(null);
			rootPanel.add(sp, "grow");
		
		} else {
			rootPanel.add(mainPanel, "grow");
		}
		
		
		if (buttonPanel != null) {
			rootPanel.add(buttonPanel, "grow,dock south");
		}
		


		// Sizes the dialog to the new content.
		pack();
		if (defaultButton!=null) {
			// Only the listener from the previous call is removed; a call with a null
			// defaultButton leaves the earlier listener in place.
			if (oldComponentListener!=null) {
				removeComponentListener(oldComponentListener);
			}
			ComponentAdapter ca = new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent e) {
					// Runs on every componentShown event, so the button becomes the default again
					// each time the dialog appears.
					UMInfoDialog_AC.this.getRootPane().setDefaultButton(defaultButton);
				}
			};
			
			addComponentListener(ca);
			oldComponentListener = ca;
		}
		
		
	}


	/**
	 * Both texts are rendered as HTML; only the message pane reacts to links.
	 */
	public JPanel createMainPanel(String headline, String message) {
		
		JEditorPane ep_headline = new JEditorPane();
		ep_headline.setEditable(false);
		ep_headline.setOpaque(false);
		ep_headline.setContentType("text/html");
		ep_headline.setText(headline);
		
		JEditorPane ep_message = new JEditorPane();
		ep_message.setEditable(false);
		ep_message.setOpaque(false);
		ep_message.setContentType("text/html");
		ep_message.setText(message);
		ep_message.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Acts only on activated links, not hover events, and passes the link's URL to
				// Native_HC.openURLInBrowser.
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					URL url = e.getURL();
					Native_HC.openURLInBrowser(url);
				}
			}
		});
		
		JPanel p_message = new JPanel(new MyMigLayout("", "[]", "[]"));
		p_message.setOpaque(false);
		p_message.setBorder(UMBorderFactory.createBoxBorder(p_message));
		p_message.add(ep_message);
		
		JPanel panel = new JPanel();
		panel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
		panel.add(ep_headline, "");
		// The message box is at least 250 pixels wide and sits 20 pixels below the headline.
		panel.add(p_message, " wmin 250px, grow, gaptop 20");
		
		return panel;
	}
	
	
}

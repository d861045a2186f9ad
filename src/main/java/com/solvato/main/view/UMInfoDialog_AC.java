/*
 * Base for the application's information dialogs. Each constructor builds a focusable root panel
 * with a painted header and an optional background. Subclasses then hand a main panel and an
 * optional button panel to showMainPanel, which lays them out under the header and packs the
 * dialog. createMainPanel supplies a ready-made HTML headline and message body whose links open in
 * the system browser. Static helpers report the display scale factor exposed through a desktop
 * property.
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

public abstract class UMInfoDialog_AC extends UMJDialog {

	public Logger logger = Logger.getLogger(getClass().getName());

	public JXPanel rootPanel;

	protected JXLabel header;

	/**
	 * Read by createBasicGUI during construction; it is still true then, because field
	 * initializers run right after super returns and before the constructor body.
	 */
	protected boolean showBackgroundImage = true;

	/**
	 * Listener added by the last showMainPanel call that had a default button, kept so a later
	 * call can remove it before adding its own.
	 */
	protected ComponentAdapter oldComponentListener;

	private static final String APPLE_AWT_CONTENT_SCALE_FACTOR =
			"apple.awt.contentScaleFactor";

	public UMInfoDialog_AC() throws HeadlessException {
		super();
		createBasicGUI();
	}

	public UMInfoDialog_AC(Window owner) throws HeadlessException{
		super(owner);
		createBasicGUI();
	}

	public UMInfoDialog_AC(Frame frame) {
		super(frame);
		createBasicGUI();
	}

	/**
	 * Returns the apple.awt.contentScaleFactor desktop property, or 1.0 when the toolkit does not
	 * provide it.
	 */
	public static float getHiDPIScaleFactor(){
		Float scaleFactor = (Float)Toolkit.getDefaultToolkit()
				.getDesktopProperty( APPLE_AWT_CONTENT_SCALE_FACTOR );

		if( scaleFactor == null )
		{
			return 1.0f;
		}
		return scaleFactor;
	}

	/**
	 * True for any factor other than exactly 1.0, e.g. 2.0.
	 */
	public static boolean useHiDPIScaling(){
		if (UMInfoDialog_AC.getHiDPIScaleFactor() != 1.0f){
			return true;
		}
		return false;
	}

	@Override
	public void addNotify() {
		// Focus is requested after super.addNotify, once the dialog has become displayable.
		super.addNotify();
		rootPanel.requestFocusInWindow();
	}

	/**
	 * Called from every constructor, so a subclass override runs before that subclass's own fields
	 * are initialized.
	 */
	public void createBasicGUI(){
		rootPanel = new JXPanel();
		rootPanel.setFocusable(true);
		add(rootPanel);

		header = new JXLabel();
		ImagePainter ipBG = new ImagePainter(
				ImageLoader.loadCachedImage(
						getClass().getResource("/res/pics/main/dialog_header_bg.png")));
		ipBG.setFillHorizontal(true);
		ImagePainter ipLogo = new ImagePainter(
				ImageLoader.loadCachedImage(
						getClass().getResource("/res/pics/main/dialog_header_logo.png")));
		ipLogo.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
		ipLogo.setInsets(new Insets(0, 0, 0, 14));

		CompoundPainter cp = new CompoundPainter(ipBG, ipLogo);
		// Makes the header at least as large as the background image.
		header.setMinimumSize(new Dimension(ipBG.getImage().getWidth(), ipBG.getImage().getHeight()));
		header.setBackgroundPainter(cp);

		// Children stack vertically inside 20-pixel insets; hidemode 2 gives invisible children
		// zero size.
		rootPanel.setLayout(new MyMigLayout("insets 20, flowy, hidemode 2", "[fill,grow]", "[fill,grow]"));

		ImagePainter ipBG1 = new ImagePainter(
				ImageLoader.loadCachedImage(
						getClass().getResource("/res/pics/main/dialog_bg.png")));
		ipBG1.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
		ipBG1.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
		// The painter is set only if the flag is still true at construction time.
		if (showBackgroundImage){
			rootPanel.setBackgroundPainter(ipBG1);
		}

	}

	public boolean isShowBackgroundImage() {
		return showBackgroundImage;
	}

	/**
	 * Removes the background painter whichever value is passed; it never adds it back.
	 */
	public void setShowBackgroundImage(boolean showBackgroundImage) {
		this.showBackgroundImage = showBackgroundImage;
		if (rootPanel != null){
			rootPanel.setBackgroundPainter(null);
		}
	}

	protected JXPanel createBorderPanel(){
		JXPanel panel = new JXPanel();
		panel.setBorder(UMBorderFactory.createTitledBorder(" ", panel));
		panel.setOpaque(false);
		return panel;
	}

	protected JXPanel createEmptyButtonPanel(){
		JXPanel p = new JXPanel();

		ImagePainter ipBG = new ImagePainter(
				ImageLoader.loadCachedImage(
						getClass().getResource("/res/pics/main/dialog_footer_bg.png")));
		ipBG.setFillHorizontal(true);
		ipBG.setFillVertical(true);
		p.setBackgroundPainter(ipBG);

		return p;
	}

	protected void showMainPanel(JComponent mainPanel, JComponent buttonPanel, final JButton defaultButton){
		showMainPanel(mainPanel, buttonPanel, defaultButton, false);
	}

	protected void showMainPanel(JComponent mainPanel, JComponent buttonPanel, final JButton defaultButton, boolean useScrolling){

		// Clearing first lets a later call replace the content instead of stacking panels.
		rootPanel.removeAll();

		rootPanel.add(header, "grow, dock north");

		// With scrolling, the scroll pane and its viewport are made transparent and borderless so
		// the background painter shows through.
		if (useScrolling){
			UMJScrollPane sp = new UMJScrollPane(mainPanel);
			sp.setOpaque(false);
			sp.getViewport().setOpaque(false);
			sp.setBorder(null);
			rootPanel.add(sp, "grow");
		} else {
			rootPanel.add(mainPanel, "grow");
		}

		if (buttonPanel != null){
			rootPanel.add(buttonPanel, "grow,dock south");
		}

		// pack runs after every part is added, so the dialog takes their combined preferred size.
		pack();

		if (defaultButton != null){
			// Removing the previous listener leaves a single componentShown handler, so repeated
			// calls do not set several default buttons.
			if (oldComponentListener != null){
				removeComponentListener(oldComponentListener);
			}
			ComponentAdapter ca = new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent e) {
					// Each time the dialog is shown, it grows by one pixel in both directions
					// before the default button is set and focused.
					setSize(getSize().width + 1, getSize().height + 1);
					getRootPane().setDefaultButton(defaultButton);
					defaultButton.requestFocus();
				}
			};
			addComponentListener(ca);
			oldComponentListener = ca;
		}

	}

	public JPanel createMainPanel(String headline, String message){
		final JEditorPane ep_headline = new JEditorPane();
		ep_headline.setEditable(false);
		ep_headline.setOpaque(false);
		ep_headline.setContentType("text/html");
		ep_headline.setText(headline);

		final JEditorPane ep_message = new JEditorPane();
		ep_message.setEditable(false);
		ep_message.setOpaque(false);
		ep_message.setContentType("text/html");
		ep_message.setText(message);
		ep_message.addHyperlinkListener(new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only activation opens a link; entering or leaving a link does nothing.
				if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					URL url = null;
					Native_HC.openURLInBrowser(url = e.getURL());
				}
			}
		});

		JPanel p_message = new JPanel(new MyMigLayout("", "[]", "[]"));
		p_message.setOpaque(false);
		p_message.setBorder(UMBorderFactory.createBoxBorder(p_message));
		p_message.add(ep_message);

		JPanel panel = new JPanel();
		// A single column fills the width; the headline sits above the boxed message, which is at
		// least 250 pixels wide and 20 pixels below it.
		panel.setLayout(new MyMigLayout("flowy,fill","[grow,fill]","[][][]push"));
		panel.add(ep_headline,"");
		panel.add(p_message," wmin 250px, grow, gaptop 20");

		return panel;
	}

}

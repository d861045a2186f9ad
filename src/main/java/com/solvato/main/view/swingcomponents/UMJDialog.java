/*
 * Abstract dialog base that every constructor sets up through initFrame. That call binds Escape to
 * the subclass's cancel, registers an execute action that calls ok, and sets the application icon
 * in each size found on the classpath. Subclasses supply ok and cancel. Callers size the dialog
 * with packHeight and open it through showDialog, which centers it on its owner.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog with UM features and some shortcuts
 */
public abstract class UMJDialog extends JDialog {

	/**
	 * Created per instance with getClass, so log records carry the concrete subclass's name.
	 */
	protected Logger logger = Logger.getLogger(getClass().getName());
	
	/**
	 * These are keys in the root pane's action map; only the close key gets a keystroke here, and
	 * execute has none until a subclass binds one.
	 */
	public static final String EXECUTE_ACTION_COMMAND = "execute";
	public static final String CLOSE_ACTION_COMMAND = "close";

	public UMJDialog() throws HeadlessException {
		super();
		initFrame();
	}

	public UMJDialog(Window owner) throws HeadlessException {
		super(owner);
		initFrame();
	}

	public UMJDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initFrame();
	}

	public UMJDialog(Window owner, String title) throws HeadlessException {
		super(owner, title);
		initFrame();
	}

	public UMJDialog(Frame owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		initFrame();
	}

	public UMJDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		initFrame();
	}

	public UMJDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initFrame();
	}

	public UMJDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		initFrame();
	}

	public UMJDialog(Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initFrame();
	}

	public UMJDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
		initFrame();
	}

	public UMJDialog(Dialog owner) throws HeadlessException {
		super(owner);
		initFrame();
	}

	public UMJDialog(Frame owner) {
		super(owner);
		initFrame();
	}

	public UMJDialog(Frame owner, String title) {
		// Only the owner goes to the superclass, and the title is applied after initFrame.
		super(owner);
		initFrame();
		setTitle(title);
	}

	/**
	 * Routes the two map keys to the abstract ok and cancel, so the bindings reach whatever the
	 * subclass implements.
	 */
	private void init() {
		this.getRootPane().getActionMap().put(EXECUTE_ACTION_COMMAND, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}}
		);
		this.getRootPane().getActionMap().put(CLOSE_ACTION_COMMAND, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}}
		);
		// WHEN_IN_FOCUSED_WINDOW makes Escape trigger cancel from whichever child has focus, not
		// just the root pane.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ACTION_COMMAND);
	}

	public abstract void cancel();

	public abstract void ok();

	/**
	 * Keeps the current width and takes only the preferred height: at 400x300, a pack to 320x250
	 * ends at 400x250.
	 */
	public void packHeight() {
		int w = getWidth();
		pack();
		setSize(w, getHeight());
	}

	/**
	 * Centers the dialog on the owner window and sets it
	 * visible or not.
	 * @param visible
	 */
	public void showDialog(boolean visible) {
		// With a null or hidden owner, setLocationRelativeTo centers the dialog on the screen
		// instead.
		Window w = getOwner();
		setLocationRelativeTo(w);
		setVisible(visible);
	}

	/**
	 * Installs the key bindings first, then collects the icons. Each size whose resource is absent
	 * is skipped, so the list may hold anywhere from zero to six images.
	 */
	protected void initFrame() {
		init();
		// window icons in all available sizes
		ArrayList<Image> icons = new ArrayList<Image>();
		URL url16x16 = getClass().getResource("/com/solvato/res/pics/icon/app_icon_16x16.png");
		if (url16x16 != null) {
			icons.add(loadImage(url16x16));
		}
		URL url32x32 = getClass().getResource("/com/solvato/res/pics/icon/app_icon_32x32.png");
		if (url32x32 != null) {
			icons.add(loadImage(url32x32));
		}
		URL url64x64 = getClass().getResource("/com/solvato/res/pics/icon/app_icon_64x64.png");
		if (url64x64 != null) {
			icons.add(loadImage(url64x64));
		}
		URL url128x128 = getClass().getResource("/com/solvato/res/pics/icon/app_icon_128x128.png");
		if (url128x128 != null) {
			icons.add(loadImage(url128x128));
		}
		URL url256x256 = getClass().getResource("/com/solvato/res/pics/icon/app_icon_256x256.png");
		if (url256x256 != null) {
			icons.add(loadImage(url256x256));
		}
		URL url512x512 = getClass().getResource("/com/solvato/res/pics/icon/app_icon_512x512.png");
		if (url512x512 != null) {
			icons.add(loadImage(url512x512));
		}
		// The platform chooses among the supplied sizes for title bar, task bar and similar uses.
		setIconImages(icons);
	}

	/**
	 * Returns null for a null URL; otherwise ImageIcon loads the image before returning.
	 */
	protected Image loadImage(URL url) {
		if (url == null) return null;
		return new ImageIcon(url).getImage();
	}

}

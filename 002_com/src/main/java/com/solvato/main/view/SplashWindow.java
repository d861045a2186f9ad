/*
 * Shows an always-on-top undecorated window painted from a bundled image, with the version, player
 * name and JVM version drawn centered over one region of that image. The constructor loads the
 * image, sizes and positions the window to match it, and registers two mouse listeners that share
 * the fixed link rectangle. A click inside the rectangle opens a web page through the desktop
 * browse call, any other click disposes the window, and hovering the rectangle switches to a hand
 * cursor. paint draws the image and all text directly on every repaint.
 */
package com.solvato.main.view;

import com.solvato.model.ModelManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;

/**
 * A simple undecorated JWindow for a fancier splash screen.
 */
public final class SplashWindow extends JWindow {

	private String versionText;
	private String javaVersionText;
	private String licenseeName;

	private Image image;
	private String message;
	private int messageX;
	private int messageY;
	private Font versionFont;
	private Font textFont;

	/**
	 * Link region in window coordinates, set in the constructor to x 350, y 380, 155 wide and 40
	 * high; both listeners test against this same rectangle, so clickable area and hand cursor
	 * always agree.
	 */
	private Rectangle linkArea;

	/**
	 * Creates a new Splash window instance.
	 * A click on the link area opens the web page, any other click closes the window.
	 */
	public SplashWindow() {
		this.versionText = "corrupt";
		this.javaVersionText = "Java: " + System.getProperty("java.vm.version");
		this.licenseeName = ModelManager.getInstance().getPlayerName();
		this.message = "";
		this.linkArea = new Rectangle(350, 380, 155, 40);
		this.setAlwaysOnTop(true);
		this.versionFont = ThemeManager.getInstance().boldLabelFont.deriveFont(14f);
		this.textFont = ThemeManager.getInstance().smallFont;

		addMouseListener(new MouseAdapter() {
			
			/**
			 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
			 */
			@Override
			public final void mouseClicked(final MouseEvent e) {
				// getPoint is relative to this window, which is the same coordinate space as
				// linkArea.
				if (linkArea.contains(e.getPoint())) {
					try {
						Desktop
								.browse(new URL("http://www.vendor.example/index.php?c=aboutsplash"));
					} catch (final DesktopException e1) {
						// Browse failures are ignored and the window stays open, because dispose
						// is only reached in the else branch.
						return;
					} catch (final MalformedURLException e1) {
						return;
					}
				} else {
					dispose();
				}

			}
		});
	
		addMouseMotionListener(new MouseMotionAdapter() {
			
			/**
			 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
			 */
			@Override
			public final void mouseMoved(final MouseEvent e) {
				if (linkArea.contains(e.getPoint())) {
					setCursor(new Cursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
		// Build the splash screen.
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.getScreenSize();
		this.versionText = "V. ".concat(AppPreferences.getInstance().getVersion());

		this.image = new ImageIcon(getClass().getResource("/res/pics/main/splash_start.png"))
				.getImage();
		// ImageIcon waits for the image to finish loading, so these sizes are real values here and
		// the window can be sized to the image.
		int width = image.getWidth(null);
		int height = image.getHeight(null);

		// Center the window.
		setSize(width, height);
		// Centers over the main frame's window.
		setLocationRelativeTo(MainFrame.getInstance());
		this.setBackground(Color.gray);
		this.messageX = 25;
		// The message baseline sits 25 pixels from the left edge and 136 pixels above the bottom
		// edge of the image.
		this.messageY = height - 136;
	}

	/**
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	@Override
	public final void paint(final Graphics g) {
		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (image != null) {
			g2D.drawImage(image, 0, 0, null);
			g2D.setColor(Color.white);
			g2D.drawString(message, messageX, messageY);
			g2D.setColor(Color.black);

			// center text horizontally within the info area of the image:
			final int imageWidth = 171;
			g2D.setFont(this.versionFont);
			// Each text is centered in a band 171 pixels wide starting at x 297: start = (171 -
			// width) / 2, then 297 is added; e.g. a 71 pixel wide string gives start 50 and is
			// drawn at x 347.
			int stringLen = (int) versionFont.getStringBounds(versionText, g2D
					.getFontRenderContext()).getWidth();
			int start = (imageWidth - stringLen) / 2;
			// Baselines are fixed at y 278, 292 and 303 for the version, name and JVM lines; a
			// string wider than 171 pixels gives a negative start and spills left of the band.
			g2D.drawString(versionText, start + 297, 278);

			g2D.setFont(textFont);
			stringLen = (int) textFont.getStringBounds(licenseeName, g2D.getFontRenderContext())
					.getWidth();
			start = (imageWidth - stringLen) / 2;
			g2D.drawString(licenseeName, start + 297, 292);

			stringLen = (int) textFont.getStringBounds(javaVersionText, g2D.getFontRenderContext())
					.getWidth();
			start = (imageWidth - stringLen) / 2;
			g2D.drawString(javaVersionText, start + 297, 303);
		}
	}

}

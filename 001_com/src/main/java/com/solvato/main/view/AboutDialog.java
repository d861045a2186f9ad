/*
 * Shows a borderless, always-on-top about window that paints a splash image and overlays version
 * and licence text on it. The constructor reads the app, native player and Java versions, then
 * sets the licence strings and image for one of three cases: no key file, a failed licence check,
 * or a valid licence whose tier and OS choose the image. It sizes the window to the image and
 * places it relative to the main GUI, and paint draws everything at fixed coordinates. A click
 * inside one fixed rectangle opens a web page, and any other click closes the window.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.PlayerManager;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMS;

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
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

public class AboutDialog extends JWindow{

	/**
	 * Placeholder texts, which the constructor overwrites: umVersion always, the three licence
	 * strings in each licence branch.
	 */
	private String umVersion = "corrupt";
	private String vmVersion = "Java: "+System.getProperty("java.vm.version");
	/**
	 * Read once from the PlayerManager singleton when the window is built.
	 */
	private String playerNativeVersion = PlayerManager.getInstance().getNativeVersion();
	private String versionType = "Version: ?";
	private String userName = "Registered to: unregistered";
	private String purchaseID = "";
	private Image image;
	/**
	 * Drawn in white at coordXText/coordYText, which the constructor derives from the image
	 * height.
	 */
	private String txt = "";
    private int coordXText,coordYText;



	private Logger logger;
	private static final int splashWidth = 505;
	private static final int splashHeight = 420;
	private Font fontUMVersion;
	private Font fontVMVersion;

	/**
	 * Clickable area in window coordinates, x 350 to 505 and y 380 to 420. Both listeners test
	 * this same rectangle, so the hand cursor and the click target always agree.
	 */
	private Rectangle boundsURL = new Rectangle(350,380,155,40);

	/**
	 * Baut das Fenster mit Versions- und Lizenzangaben auf.
	 */
	public AboutDialog() {

		this.setAlwaysOnTop(true);

    	this.fontUMVersion = UMUIManager.getInstance().umVersionFont;
    	this.fontVMVersion = UMUIManager.getInstance().vmVersionFont;

		// A click inside boundsURL opens the page and leaves the window open; a click anywhere
		// else disposes it.
		this.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(boundsURL.contains(e.getPoint())){
					try {
						Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?uma=6"));
					} catch (MalformedURLException e1) {
						logger.log(Level.WARNING,"",e1);
					}
				}else{
					dispose();
				}
			}
		});

		// Re-evaluated on every mouse move, so the cursor changes as soon as the pointer crosses
		// the rectangle's edge.
		this.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseMoved(MouseEvent e){
				if(boundsURL.contains(e.getPoint())){
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}else{
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});


		Toolkit tk = Toolkit.getDefaultToolkit();
		tk.getScreenSize();
		// An app version of "5.1" gives "V. 5.1".
		umVersion = "V. ".concat(SystemPreferences.getInstance().getAppVersion());






		// The key file is looked up relative to the working directory. Without it the free edition
		// is shown, with blank labels and the OS-specific free image.
		if (!(new File("solvato.um5key").exists()) ){
			versionType = "Version: ";
			userName = "Registered to: ";
			purchaseID = "";
			if (HC_OS.isWindows()) {
				this.image = new ImageIcon(this.getClass().getResource("/res/pics/main/splash_start_win_free.png"))
						.getImage();
			} else if (HC_OS.isLinux()) {
				this.image = new ImageIcon(
						this.getClass().getResource("/res/pics/main/splash_start_linux_free.png")).getImage();
			} else if (HC_OS.isMacOSX()) {
				this.image = new ImageIcon(this.getClass().getResource("/res/pics/main/splash_start_mac_free.png"))
						.getImage();
			}

		} else if (Player.checkLicence(UMS.getInstance().getLicenceKeyPath(),
				SystemPreferences.getInstance().getPurchaseID()) != 1) {
			// Reached when the key file exists but checkLicence, given the key path and the stored
			// purchase ID, returns anything other than 1.
			versionType = "Version is unauthorised!";
			userName = "";
			purchaseID = "";
		} else { // Gültige, zugreifbare und passende Keyring-Datei
			// Property names are decrypted from PNGDKeys before the lookup in the licence
			// properties.
			versionType = "Version: " + Player.getVersion();
			userName = "Registered to: "
					+ Player.getProperties().getProperty(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey));
			purchaseID = "Purchase ID: " + Player.getProperties()
					.getProperty(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey));
			String res = "";
			// The image is chosen by OS, then by tier. Advanced is tested before basic, and a
			// licence reporting neither falls back to the free image.
			if (HC_OS.isWindows()) {
				if (Player.isAdvanced()) {
					res = "/res/pics/main/splash_start_win_adv.png";
				} else if (Player.isBasic()) {
					res = "/res/pics/main/splash_start_win_basic.png";
				} else {
					res = "/res/pics/main/splash_start_win_free.png";
				}
			} else if (HC_OS.isLinux()) {
				if (Player.isAdvanced()) {
					res = "/res/pics/main/splash_start_linux_adv.png";
				} else if (Player.isBasic()) {
					res = "/res/pics/main/splash_start_linux_basic.png";
				} else {
					res = "/res/pics/main/splash_start_linux_free.png";
				}
			} else if (HC_OS.isMacOSX()) {
				if (Player.isAdvanced()) {
					res = "/res/pics/main/splash_start_mac_adv.png";
				} else if (Player.isBasic()) {
					res = "/res/pics/main/splash_start_mac_basic.png";
				} else {
					res = "/res/pics/main/splash_start_mac_free.png";
				}
			}
			 this.image = new ImageIcon(this.getClass().getResource(res)).getImage();
			 
		}

		// These locals shadow the static constants, so the window takes the size of the loaded
		// image.
		int splashWidth = image.getWidth(null);
		int splashHeight = image.getHeight(null);
		this.setSize(splashWidth, splashHeight);
		this.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		this.setBackground(Color.gray);
		this.coordXText = 25;
		// Text baseline 136 pixels above the bottom edge: a 420-pixel-high image gives y = 284.
		this.coordYText = splashHeight - 136;
	}
	
	public static StartSolvato instance;

	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		// Without an image nothing is drawn; paint also skips the superclass, so this method draws
		// the whole window.
		if (this.image != null) {
			g2.drawImage(this.image, 0, 0, null);

			g2.setColor(Color.white);
			g2.drawString(this.txt, this.coordXText, this.coordYText);
			
			
			
			// Anchors: left-box lines are centred on x 103, right-box lines start at x 205, and
			// both boxes have baselines at y 324, 339 and 354.
			int posLeftBoxX = 103;
			int posLeftBoxY = 310;
			int posRightBoxX = 205;
			int posRightBoxY = 310;
			
			
			
			//TOP Left Box
			g2.setColor(Color.black);
			g2.setFont(fontUMVersion);
			Rectangle2D bUMV = fontUMVersion.getStringBounds(this.umVersion, g2.getFontRenderContext());
			// The cast applies before the division: a width of 61.4 becomes 61, and 61 / 2 = 30
			// gives x = 73.
			int posUMVersion = posLeftBoxX-(int) bUMV.getWidth()/2;
			g2.drawString(this.umVersion,posUMVersion, posLeftBoxY+14);
			// The native and Java version lines share this font, and it stays set for the right
			// box.
			g2.setFont(fontVMVersion);
			Rectangle2D bPNV = fontVMVersion.getStringBounds(this.playerNativeVersion, g2.getFontRenderContext());
			int posPNVersion = posLeftBoxX-(int) bPNV.getWidth()/2;
			g2.drawString(this.playerNativeVersion,posPNVersion, posLeftBoxY+29);
			Rectangle2D bVMV = fontVMVersion.getStringBounds(this.vmVersion, g2.getFontRenderContext());
			int posVMVersion = posLeftBoxX-(int) bVMV.getWidth()/2;
			g2.drawString(this.vmVersion, posVMVersion, posLeftBoxY+44);
			
			
			//TOP Right Box
			g2.drawString(this.userName,posRightBoxX, posRightBoxY+14);
			g2.drawString(this.versionType, posRightBoxX, posRightBoxY+29);
			g2.drawString(this.purchaseID, posRightBoxX, posRightBoxY+44);
			
		}

	}
	
	
	
	/**
	 * Opens the window on its own; the constructor still needs the preferences, player and GUI
	 * singletons.
	 */
	public static void main(String[] args) {
		new AboutDialog().setVisible(true);
	}
	

}

/*
 * Shows an always-on-top borderless window holding a splash image, with the application, native
 * player and Java versions and registration details drawn over it. The constructor picks the image
 * by operating system and license state. With no key file in the working directory, it uses the
 * free image and bare label prefixes. With a key file, a native check chooses between an
 * unauthorised notice and the registered name, purchase ID and an edition-specific image. The
 * window takes its size from the image, and paint draws the image and then text at fixed pixel
 * positions. A click inside a fixed rectangle opens a web page in the browser, and a click
 * anywhere else closes the window.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;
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

public class AboutDialog extends JWindow {
    public static StartSolvato instance;
    
    private static final int splashWidth = 505;
    private static final int splashHeight = 420;
    private String umVersion = "corrupt";
    private String vmVersion = "Java: " + System.getProperty("java.vm.version");
    /**
     * The native player version is read once, when the dialog object is created.
     */
    private String playerNativeVersion = PlayerManager.getInstance().getVersion();
    private String versionType = "Version: ?"; 
    private String userName = "Registered to: unregistered";
    private String purchaseID = "";
    private Image image;
    private String txt = "";
    private int coordXText, coordYText;
    Logger logger;
    private Font fontUMVersion, fontVMVersion;
    /**
     * Clickable region in window coordinates, spanning x 350 to 505 and y 380 to 420; the click
     * and cursor listeners share it.
     */
    Rectangle boundsURL = new Rectangle(350, 380, 155, 40);
    
    public static void main(final String args[]) {
        new AboutDialog().setVisible(true);
    }
    
    public AboutDialog() {
        setAlwaysOnTop(true);
        
        // The application version is drawn in the bold 11 font and every other line in the small
        // font.
        fontUMVersion = UMUIManager.getInstance().boldFont11;
        fontVMVersion = UMUIManager.getInstance().smallFont;
        
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Clicks inside the link region open the browser; any other click disposes the
                // window, which is how the dialog is dismissed.
                if (boundsURL.contains(e.getPoint())) {
                    try {
                        Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?uma=6"));                        
                    } catch (final MalformedURLException e1) {
                        logger.log(Level.WARNING, "", e1);
                    }
                } else
                    dispose();
            }
        });
        
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(final MouseEvent e) {
                // The hand cursor appears only over the link region, and the default cursor
                // returns everywhere else.
                if (boundsURL.contains(e.getPoint()))
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                else
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        
        final Toolkit kit = Toolkit.getDefaultToolkit();
        kit.getScreenSize();
        
        // The shown version is the application version from preferences with a "V. " prefix.
        umVersion = "V. ".concat(SystemPreferences.getInstance().getAppVersion());
        
        // check if the license key file exists in current directory
        if (!new File("solvato.um5key").exists())
        {
            // if it does not then we have a free Version
            
            versionType = "Version: ";
            // The free path clears the registration details to bare prefixes and uses the free
            // image for Windows, Linux or macOS.
            userName = "Registered to: ";
            purchaseID = "";
            
            if (HC_OS.isWindows()) {
                image = new ImageIcon(getClass().getResource("/res/pics/main/splash_start_win_free.png")).getImage();
            } else if (HC_OS.isLinux()) {
                image = new ImageIcon(getClass().getResource("/res/pics/main/splash_start_linux_free.png")).getImage();
            } else if (HC_OS.isMacOSX()) {
                image = new ImageIcon(getClass().getResource("/res/pics/main/splash_start_mac_free.png")).getImage();
            }
        } else {
            // license key file was found: check if key is valid
            final int res = PlayerFmod4.tkfu(UMS.getInstance().getLicenceKeyPath(), 
                    SystemPreferences.getInstance().getPurchaseID());
            
            // Only a result of 1 from the native check counts as a valid key.
            if (res != 1) // not valid ?
            {
                versionType = "Version is unauthorised!";
                userName = "";
                purchaseID = "";
                
            } else // user has valid key
            {
                // Ausgabe Nativseitig ermittelt
                versionType = "Version: " + PlayerFmod4.getVersionString();
                // Registration name and purchase ID are read from native data under property names
                // that are first decrypted from stored keys.
                userName = "Registered to: " + PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey));
                purchaseID = "Purchase ID: " + PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey));
                
                String res1 = "";
                
                // On each platform the edition picks the image: Professional gives the adv image,
                // Basic gives the basic one, and anything else gives the free one.
                if (HC_OS.isWindows()) {
                    if (PlayerFmod4.isUMProfessional()) {
                        res1 = "/res/pics/main/splash_start_win_adv.png";
                    } else if (PlayerFmod4.isUMBasic()) {
                        res1 = "/res/pics/main/splash_start_win_basic.png";
                    } else // free
                    {
                        res1 = "/res/pics/main/splash_start_win_free.png";
                    }
                } else if (HC_OS.isLinux()) {
                    if (PlayerFmod4.isUMProfessional()) {
                        res1 = "/res/pics/main/splash_start_linux_adv.png";
                    } else if (PlayerFmod4.isUMBasic()) {
                        res1 = "/res/pics/main/splash_start_linux_basic.png";
                    } else // free
                    {
                        res1 = "/res/pics/main/splash_start_linux_free.png";
                    }
                    
                } else if (HC_OS.isMacOSX()) {
                    if (PlayerFmod4.isUMProfessional()) {
                        res1 = "/res/pics/main/splash_start_mac_adv.png";
                    } else if (PlayerFmod4.isUMBasic()) {
                        res1 = "/res/pics/main/splash_start_mac_basic.png";
                    } else // free
                    {
                        res1 = "/res/pics/main/splash_start_mac_free.png";
                    }
                }
                
                image = new ImageIcon(getClass().getResource(res1)).getImage();
            }
        }
        
        // The window takes the image's size and is centred over the main GUI.
        final int wi = image.getWidth(null);
        final int he = image.getHeight(null);
        setSize(wi, he);
        setLocationRelativeTo(SolvaTo_GUI.getInstance());
        setBackground(Color.gray);
        
        // used for Status
        
        coordXText = 25;
                
        // The status text baseline sits 136 pixels above the bottom edge, so a 420-pixel-high
        // image puts it at y 284.
        coordYText = he-136;
        
    } // constructor
    
    @Override
    public void paint(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Nothing is drawn until an image has been chosen.
        if (image != null) {
            g2.drawImage(image, 0, 0, null);
            
            g2.setColor(Color.white);
            
            g2.drawString(txt, coordXText, coordYText);
            
            g2.setColor(Color.black);
            
            g2.setFont(fontUMVersion);
            
            final Rectangle2D bUMV = fontUMVersion.getStringBounds(umVersion, g2.getFontRenderContext());
            // The left column is centred on x 103, so a string 60 pixels wide starts at 103 - 30 =
            // 73. Its lines sit on baselines 324, 339 and 354, 15 pixels apart.
            final int posUMVersion = 103-((int) bUMV.getWidth() / 2);
                
            g2.drawString(umVersion, posUMVersion, 324);
            
            g2.setFont(fontVMVersion);
            
            final Rectangle2D bPNV = fontVMVersion.getStringBounds(playerNativeVersion, g2.getFontRenderContext());
            final int posPNVersion = 103-((int) bPNV.getWidth() / 2);
            
            g2.drawString(playerNativeVersion, posPNVersion, 339);
            
            final Rectangle2D bVMV = fontVMVersion.getStringBounds(vmVersion, g2.getFontRenderContext());
            final int posVMVersion = 103-((int) bVMV.getWidth() / 2);
            
            g2.drawString(vmVersion, posVMVersion, 354);
            
            // The right column is left-aligned at x 205 on the same three baselines as the version
            // column.
            g2.drawString(userName, 205, 324);
            g2.drawString(versionType, 205, 339);
            g2.drawString(purchaseID, 205, 354);
        }
    }
    
}

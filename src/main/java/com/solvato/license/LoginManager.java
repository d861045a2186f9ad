/*
 * Manages the single login window: a Swing frame holding an embedded JCEF browser that loads the
 * login route resolved at construction. show either brings a visible frame forward, reports a
 * missing web stack, or builds the frame, browser and CEF handlers. The LoginOrigin passed in
 * decides whether closing quits the program or only closes the window. closeAndQuit and
 * closeWindow share the frame and browser fields, strip the close listeners and release the
 * browser on the event thread.
 */
package com.solvato.license;

import com.solvato.main.view.CefDialogHandlerAdapter;
import com.solvato.main.view.JCef;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.time.LocalDate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefKeyboardHandler;
import org.cef.handler.CefKeyboardHandlerAdapter;
import org.cef.handler.CefPermissionHandler;
import org.cef.network.CefCookieManager;

public final class LoginManager {
    private static volatile LoginManager instance;

    static final Logger log = Logger.getLogger(LoginManager.class.getName());

    /**
     * Static but assigned in the constructor, which runs once, so it holds the URL resolved for
     * /login.
     */
    private static String loginUrl;
    private CefBrowser browser;
    LoginOrigin source;
    UMJFrame frame;

    private static final Object lock = new Object();

    private LoginManager() {
        // Only ensures the RouteResolver singleton exists; the result is discarded because resolve
        // is static.
        RouteResolver.getInstance();
        loginUrl = RouteResolver.resolve("/login");
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public final void show(final LoginOrigin source) {
        // A visible frame is reused as it is. The source field is not updated on this path,
        // because the method returns before that assignment.
        if (this.frame != null && this.frame.isVisible()) {
            this.frame.toFront();
            this.frame.requestFocus();
            return;
        }

        // Without a working JCEF web stack the login window cannot open.
        // Inform the user instead of opening an empty/broken frame.
        if (!JCef.isWebAvailable()) {
            // Only FROM_MAIN and FROM_LICENCE_ERROR lead to quitting; any other origin gets the
            // non-quit message and returns.
            var quit = source == LoginOrigin.FROM_MAIN || source == LoginOrigin.FROM_LICENCE_ERROR;
            log.severe("Login nicht möglich: JCEF nicht verfügbar (source=" + source + ", quit=" + quit + ", #555)");
            MyUMJOptionPane.showMessageDialog(
                    null,
                    UMSwingFactory_HC.getInstance().createMessageNew(quit ? "main/web_unavailable/message_quit" : "main/web_unavailable/message"),
                    UMSwingFactory_HC.getInstance().createMessageNew("main/web_unavailable/title"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
            if (quit) {
                System.exit(1);
            }
            return;
        }

        this.source = source;

        // A frame is built only when none exists. After closeWindow or a failed browser creation
        // the field is null again, and the next call rebuilds everything.
        if (this.frame == null) {
            this.frame = new UMJFrame("SolvaTo");
            final UMJFrame frame = this.frame;

            // The close button then does nothing by itself; the listener below chooses between
            // quitting, closing or ignoring.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

            // Remove existing WindowListeners (if any)
            WindowListener[] listeners = frame.getWindowListeners();
            for (WindowListener listener : listeners) {
                frame.removeWindowListener(listener);
            }

            this.frame.addWindowListener(new WindowAdapter(){
                @Override
                public void windowClosing(WindowEvent e) {
                    //only quit here if login is opened when starting UM and otherwise go back to UM window
                    if(source == LoginOrigin.FROM_MAIN || source == LoginOrigin.FROM_LICENCE_ERROR) {
                        // Here source is the show parameter captured when this frame was built,
                        // not the field, so a later reuse of the frame keeps that origin.
                        // Answering No leaves the window open.
                        int result = MyUMJOptionPane.showConfirmDialog(
                                LoginManager.this.frame,
                                UMSwingFactory_HC.getInstance().createMessageNew("main/quit_confirmation/message"),
                                UMSwingFactory_HC.getInstance().createMessageNew("main/quit_confirmation/title"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE);
                        if (result == JOptionPane.YES_OPTION) {
                            closeAndQuit();
                        }
                    }
                    if(source == LoginOrigin.FROM_UM_MENU){
                        closeWindow();
                    }
                }
            });

            // Created as a windowed, non-transparent browser that starts loading loginUrl.
            browser = JCef.getInstance().getClient().createBrowser(loginUrl, false, false);
            // On failure the half-built frame is disposed and nulled so a later show call can
            // retry; the window listener added above goes with it.
            if (browser == null) {
                log.warning("### can not create browser");
                this.frame.dispose();
                this.frame = null;
                return;
            }
            JCef.resetZoomLevel(browser);

            // Zoom shortcuts reset the zoom level; F12 opens the dev tools after a password prompt
            JCef.getInstance().getClient().addKeyboardHandler(new CefKeyboardHandlerAdapter() {
                @Override
                public boolean onKeyEvent(CefBrowser browser, CefKeyboardHandler.CefKeyEvent event) {
                    // Only raw key-down events are inspected; key-up and char events fall through
                    // to other handlers.
                    if (event.type == CefKeyboardHandler.CefKeyEvent.EventType.KEYEVENT_RAWKEYDOWN) {
                        if (isZoomKey(event)) {
                            JCef.resetZoomLevel(browser);
                            return true;
                        } else if (event.windows_key_code == KeyEvent.VK_F12) {
                            if (JCef.getInstance().isDevToolsOpen()) {
                                return true;
                            }
                            // The password dialog runs on its own thread so this CEF callback
                            // returns at once. Opening the dev tools is handed back to the Swing
                            // event thread.
                            new Thread(() -> {
                                if (confirmDeveloperAccess()) {
                                    SwingUtilities.invokeLater(() -> JCef.getInstance().openDevTools(browser, new Point(0, 0)));
                                }
                            }).start();
                            // Return true to signify that we have handled this keyboard shortcut
                            return true;
                        }
                    }
                    // Continue searching for keyboard handlers
                    return false;
                }
            });
            //audio permission
            JCef.getInstance().addPermissionHandler(new CefPermissionHandler() {
                // Permission prompts are reported as handled, and media access requests return
                // true, with no check of the origin, the permission type or the requesting frame.
                @Override
                public boolean onShowPermissionPrompt(CefBrowser cefBrowser, String s, int i) {
                    log.info("calling onShowPermissionPrompt: ");
                    return true;
                }

                @Override
                public void onDismissPermissionPrompt(CefBrowser cefBrowser, String s, int i) {
                    log.info("calling Permission Dismiss: " + s);
                }

                @Override
                public boolean onRequestMediaAccessPermission(CefBrowser cefBrowser, CefFrame cefFrame, String s, int i) {
                    return true;
                }
            });

            frame.add(browser.getUIComponent());
            // Minimum and preferred size are both 1000 by 700, so pack opens the window at that
            // size and it cannot be resized below it.
            this.frame.setMinimumSize(new Dimension(1000, 700));
            this.frame.setPreferredSize(new Dimension(1000, 700));
            this.frame.pack();
            this.frame.setLocationRelativeTo(null);
            this.frame.setResizable(true);
            JCef cef = JCef.getInstance();

            //bootstap dialog handler
            cef.getClient().addDialogHandler(new CefDialogHandlerAdapter(this.frame));

            this.frame.setVisible(true);

            // Force repaint after window is visible
            SwingUtilities.invokeLater(() -> {
                if (this.frame != null) {
                    this.frame.revalidate();
                    this.frame.repaint();
                }
            });
        } else {
            this.frame.setVisible(true);
        }
    }

    /**
     * Ends the program. Listeners go first so no close confirmation fires, and the frame hides at
     * once. The rest runs later on the event thread in a fixed order: flush cookies, close the
     * browser, quit and dispose the main GUI, dispose the frame, then exit with status 0.
     */
    public final void closeAndQuit() {
        // WindowListener entfernen
        if (frame != null) {
            WindowListener[] listeners = frame.getWindowListeners();
            for (WindowListener listener : listeners) {
                frame.removeWindowListener(listener);
            }
            // Fenster sofort unsichtbar machen
            frame.setVisible(false);
        }

        SwingUtilities.invokeLater(() -> {
            try {
                CefCookieManager manager = CefCookieManager.getGlobalManager();
                if (manager != null) {
                    log.info("Flushing JCEF cookies to disk...");
                    manager.flushStore(null);
                }

                // Cleanup & Quit UM
                if (browser != null) {
                    browser.close(false);
                    browser = null;
                }
                SolvaTo_GUI.getInstance().quit(true);
                SolvaTo_GUI.getInstance().dispose();
                if (frame != null) {
                    frame.dispose();
                    frame = null;
                }

                // Finale Beendigung
                log.info("Quit successful, exiting JVM.");
                System.exit(0);

            } catch (Exception e) {
                // Any exception along the way is logged and the JVM exits with status 1 instead of
                // staying alive half torn down.
                log.log(Level.SEVERE, "Error during closeLoginQuitUM", e);
                System.exit(1); // Im Notfall erzwingen
            }
        });
    }

    /**
     * Closes the login window without ending the program. Listeners are stripped so no
     * confirmation fires, and the frame hides now. Cookie flush, browser close and frame disposal
     * run later on the event thread, leaving both fields null for the next show.
     */
    public final void closeWindow() {
        if (frame != null) {
            // Remove the window listeners
            WindowListener[] listeners = frame.getWindowListeners();
            for (WindowListener listener : listeners) {
                frame.removeWindowListener(listener);
            }
            frame.setVisible(false);
            SwingUtilities.invokeLater(() -> {

                CefCookieManager manager;
                if ((manager = CefCookieManager.getGlobalManager()) != null) {
                    log.info("Flushing JCEF cookies to disk...");
                    manager.flushStore(null);
                }
                if (browser != null) {
                    browser.close(false);
                    browser = null;
                }
                frame.dispose();
                frame = null;
            });
        }
    }

    /**
     * True only for Ctrl or Command combined with 0, numpad 0, numpad plus or minus, or the
     * plus/equals and minus keys. Example: Ctrl with = gives modifiers containing 4 and key code
     * 187, so true; 0 without a modifier returns false before the switch.
     */
    static boolean isZoomKey(CefKeyboardHandler.CefKeyEvent event) {
        // CEF event flags: 4 = control down, 0x80 = command down
        boolean isModifierPressed = (event.modifiers & 4) != 0 ||
                (event.modifiers & 0x80) != 0;
        if (!isModifierPressed) {
            return false;
        }
        // 187 / 189 are the Windows virtual key codes for the plus/equals and minus keys
        return switch (event.windows_key_code) {
            case KeyEvent.VK_0,
                 KeyEvent.VK_NUMPAD0,
                 KeyEvent.VK_ADD,
                 KeyEvent.VK_SUBTRACT,
                 187,
                 189 -> true;
            default -> false;
        };
    }

    /**
     * Asks for a password that changes daily: um- followed by the current local day and month, two
     * digits each. For example, day 5 of month 3 expects um-0503. Returns true only on OK with
     * exactly that text.
     */
    boolean confirmDeveloperAccess() {
        LocalDate now = LocalDate.now();
        String expectedPassword = String.format("um-%02d%02d", now.getDayOfMonth(), now.getMonthValue());
        JPanel panel = new JPanel(new GridLayout(2, 1, 5, 5)); // 2 rows, 1 column, 5px gap
        JLabel label = new JLabel("Developer Access Required");
        JPasswordField passwordField = new JPasswordField(10);
        // The dialog is created inside showConfirmDialog, so focus is requested again once the
        // field actually becomes showing. The earlier request below may run before the field is on
        // screen.
        passwordField.addHierarchyListener(eee -> {
            if(( eee.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && passwordField.isShowing()) {
                SwingUtilities.invokeLater(passwordField::requestFocusInWindow); // Queue the focus request
            }
        });
        panel.add(label);
        panel.add(passwordField);
        SwingUtilities.invokeLater(passwordField::requestFocusInWindow);
        // Blocks until the user answers; Cancel or closing the dialog gives false.
        int result = JOptionPane.showConfirmDialog(frame, panel, "Authentication",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE); // Use PLAIN_MESSAGE for custom panel
        if (result == JOptionPane.OK_OPTION) {
            String enteredPassword = new String(passwordField.getPassword());
            if (expectedPassword.equals(enteredPassword)) {
                return true;
            } else {
                // Incorrect password
                SwingUtilities.invokeLater(() -> UMJOptionPane.showMessageDialog(frame, "Incorrect Password!", "Error"));
                return false;
            }
        }
        return false;
    }
}

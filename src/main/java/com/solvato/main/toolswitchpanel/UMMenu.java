/*
 * Builds the main popup menu from a message path and routes each click, by the clicked component's
 * name, to the GUI singleton, preferences, login, help or user management. create runs in the
 * constructor before the listeners are attached. It adds keyboard shortcut text to item labels and
 * hides entries gated by platform or feature. A popup listener keeps the toolswitch button's
 * selected state in step with the menu's visibility. Each time the menu opens, that listener also
 * refreshes check marks and enabled states from current preferences, user rights and GUI state.
 * The menu is a lazily created singleton reached through getInstance.
 */
package com.solvato.main.toolswitchpanel;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.cache.CacheManagerHolder;
import com.solvato.effects.UMCompressor;
import com.solvato.license.LoginManager;
import com.solvato.license.LoginOrigin;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.HelpPane;
import com.solvato.main.view.SplashWindow;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_OS;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.ui.UMCheckBox;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import model.playernative.gotcha.GFeature;

/**
 * This is the main application menu which <BR>
 * is a PopUpMenu which shows up by push the toolswitch panel button<BR>
 */
public class UMMenu extends MyUMJPopupMenu implements ActionListener {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private String l_enableFullscreen, l_disableFullscreen;

    /**
     * The single shared menu, assigned only by getInstance.
     */
    public static UMMenu instance;

    private boolean isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();

    static {
        UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");
    }

    /**
     * Synchronized so concurrent first calls build only one menu; later calls ignore their
     * argument, so the popup listener stays bound to the button passed on the first call.
     */
    public synchronized static UMMenu getInstance(final UMCheckBox toolswitchMenuButton) {
        if (instance == null)
            instance = new UMMenu(toolswitchMenuButton);
        return instance;
    }

    /**
     * Holds the state of the shortcuts overlay; the constructor loads it from preferences and each
     * show_shortcuts click rewrites and persists it.
     */
    private boolean showShortcuts;

    private UMMenu(final JCheckBox toolswitchMenuButton) {
        super();
        // create must run first, because every getMenuItem lookup below searches for items by name
        // among those that create adds to this menu.
        create();
        initConfigure();

        JMenuItem debugItem = new JMenuItem("Debug");

        debugItem.addActionListener(new ActionListener() {
            private UMMenu menu;

            {
                menu = UMMenu.this;
            }

            @Override
            public void actionPerformed(final ActionEvent e) {

                menu.printCacheStats();
            }
        });

        // The refresh runs on every opening, not just once, because rights, fullscreen, dock and
        // video mode can all change while the menu is closed.
        this.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {

            private UMMenu menu;

            {
                menu = UMMenu.this;
            }

            @Override
            public void popupMenuCanceled(final javax.swing.event.PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(final javax.swing.event.PopupMenuEvent e) {
                // Clearing the button here unpresses it whichever way the menu closes, including a
                // click outside it or a menu choice.
                toolswitchMenuButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(final javax.swing.event.PopupMenuEvent e) {
                toolswitchMenuButton.setSelected(true);
                // The dock item's visibility is reapplied on each opening, so it is shown only on
                // macOS, and its check mark follows the current dock state.
                final JMenuItem menuItemMacDock = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(menu, "hide_mac_menubar");

                menuItemMacDock.setVisible(HC_OS.isMacOSX());
                menuItemMacDock.setSelected(SolvaTo_GUI.getInstance().isMacDockVisible());

                // Preferences and quit are enabled only while the current user holds the matching
                // right; quit checks the right again when it is clicked.
                SwingFactory_HC.getInstance().getMenuItem(menu, "preferences").setEnabled(UserManager.getInstance().hasRight(UserRightsEnum.EDIT_PREFERENCES));
                SwingFactory_HC.getInstance().getMenuItem(menu, "quit").setEnabled(UserManager.getInstance().hasRight(UserRightsEnum.QUIT_SOLVATO));

                final JMenuItem menuItemVideoModus = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(menu, "videomodus_on");
                menuItemVideoModus.setSelected(SystemPreferences.getInstance().isVideoMode());

                menu.updateFullscreenItem();
            }
        });
        // initiating last status (restore after restart)
        showShortcuts = SystemPreferences.getInstance().isShowShortcuts();
        JMenuItem menuItem = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(this, "show_shortcuts");
        menuItem.setSelected(showShortcuts);

        JMenuItem menuItemVideoModus = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(this, "videomodus_on");

        menuItemVideoModus.setSelected(SystemPreferences.getInstance().isVideoMode());

    }

    /**
     * Print cache status.
     */
    static void printCacheStats() {
        // Reads the skin cache's memory store size, then prints it to standard output together
        // with the in-memory size, the off-heap size and the configured off-heap maximum.
        final long memSize = CacheManagerHolder.getInstance().getSkinCache().getMemoryStoreSize();

        System.out.println("UMCacheManager.getInstance().getSkinCache().calculateInMemorySize() = " + CacheManagerHolder.getInstance().getSkinCache().calculateInMemorySize());
        System.out.println("UMCacheManager.getInstance().getSkinCache().calculateOffHeapSize() = " + CacheManagerHolder.getInstance().getSkinCache().calculateOffHeapSize());
        System.out.println("UMCacheManager.getInstance().getSkinCache().getMaxMemoryOffHeap() = " + CacheManagerHolder.getInstance().getSkinCache().getCacheConfiguration().getMaxMemoryOffHeap());
        System.out.println("memSize = " + memSize);
    }

    /**
     * Creates the Menu from Messages.
     */
    @Override
    public void create() {
        // Menu
        MenuFactory.getInstance().createJPopupMenuNew("toolswitchpanel/menu", this, this);

        // Menu / Items

        l_enableFullscreen = SwingFactory_HC.getInstance().createMessageNew("toolswitchpanel/menu/jcheckboxmenuitem[@id='fullscreen']/label[@id='enable']");
        // The menu is built first from the toolswitchpanel/menu path with this object as action
        // listener; these two fields then receive the enable and disable labels of the fullscreen
        // item.
        l_disableFullscreen = SwingFactory_HC.getInstance().createMessageNew("toolswitchpanel/menu/jcheckboxmenuitem[@id='fullscreen']/label[@id='disable']");

        // note: if not a Mac, hide the Mac item
        if (!HC_OS.isMacOSX()) {
            // On any platform other than macOS the dock item is hidden; the null check allows for
            // a menu definition that lacks it.
            final Component comp = SwingFactory_HC.getInstance().getMenuItem(this, "hide_mac_menubar");

            if (comp != null) {
                comp.setVisible(false);
            }
        }

        // The change-user entry stays visible only when the rights-management feature is enabled;
        // the gate receives the native feature value through a supplier.
        if (!FeatureGate.isFeatureEnabled(() -> {
            return GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue();
        })) {
            final Component changeUserItem = SwingFactory_HC.getInstance().getMenuItem(this, "change_user");

            if (changeUserItem != null) {
                changeUserItem.setVisible(false);
            }
        }

        // shortcuts
        final Component[] components = this.getComponents();

        // Only direct children of the popup are visited, so items inside submenus get no suffix.
        // An empty key text means no shortcut; otherwise, with key text F11, a label "Fullscreen"
        // becomes "Fullscreen (F11)".
        for (final Component c : components) {
            if (c instanceof JMenuItem) {
                final String name = c.getName();
                final String shortcutString = UMInputMap.getInstance().getKeyTextForAction(name);

                if (shortcutString.length() > 0) {
                    final String text = ((JMenuItem) c).getText();
                    ((JMenuItem) c).setText(text.concat(" (".concat(shortcutString).concat(")")));
                }
            }
        }
        // Sets the initial check marks for fullscreen, video mode and waveform from the current
        // GUI state and preferences.
        updateFullscreenItem();

        final JMenuItem menuItemVideomodus = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(this, "videomodus_on");
        menuItemVideomodus.setSelected(SystemPreferences.getInstance().isVideoMode());

        final JMenuItem menuItemWaveform = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(this, "waveform");
        menuItemWaveform.setSelected(SolvaTo_GUI.getInstance().isWaveformVisible());

        JMenuItem menuItemVideoModus = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(this, "videomodus_on");
        // The video mode item can be clicked only when the Pro Entertain setting is on, though its
        // check mark is still set above.
        menuItemVideoModus.setEnabled(SystemPreferences.getInstance().isSolvaToProEntertain());

    } // create

    /**
     * The Event listener when clicking at a menu item<BR>
     * It identifies any menu item via its name-attribute
     */
    @Override
    public void actionPerformed(final ActionEvent e) {

        // Dispatch depends on the component name that the menu factory assigned to each item, so
        // every source must carry a non-null name.
        final Component source = (Component) e.getSource();

        final String id = source.getName();

        // The popup is hidden before the action runs, so windows and dialogs opened by the action
        // are not covered by the menu.
        this.setVisible(false);

        // This test stands apart from the else-if chain below. It opens the compressor in its own
        // fixed-size 420 by 200 window placed at 50,50.
        if (id.equals("create_effects_compressor")) {
            final UMCompressor c = new UMCompressor();

            final JFrame f = new JFrame("SolvaTo-Effect: COMPRESSOR");
            f.add(c);
            f.setResizable(false);
            f.setBounds(50, 50, 420, 200);
            f.setVisible(true);

        }

        if (id.equals("check_for_updates")) {
            SolvaTo_GUI.getInstance().checkForUpdates();
        }

        else if (id.equals("switch_to_minimode")) {
            SolvaTo_GUI.getInstance().showMiniMode();
        }

        else if (id.equals("minimize_to_tray")) {
            SolvaTo_GUI.getInstance().minimizeToTray();
        }

        else if (id.equals("preferences")) {
            SolvaTo_GUI.getInstance().showPreferencesDialog();

        }

        else if (id.equals("show_shortcuts")) {
            // Starts as the inverse of whether the help overlay is showing now. A button source,
            // which every menu item is, replaces that value with its own new check state, which is
            // then applied and saved.
            showShortcuts = !(SolvaTo_GUI.getInstance().getOverlay() instanceof HelpPane);

            if (e.getSource() instanceof AbstractButton) {
                showShortcuts = ((AbstractButton) e.getSource()).isSelected();
            }

            SolvaTo_GUI.getInstance().showShortcuts(showShortcuts);
            SystemPreferences.getInstance().setShowShortcuts(showShortcuts);
        }

        else if (id.equals("about")) {
            SplashWindow.getInstance().showAboutScreen(true);
        }

        else if (id.equals("fullscreen")) {
            // Toggles fullscreen; the check mark is brought in line again by updateFullscreenItem
            // the next time the menu opens.
            SolvaTo_GUI.getInstance().setFullScreen(!SolvaTo_GUI.getInstance().isFullscreenMode());
        }

        else if (id.equals("waveform")) {
            final boolean show = !SolvaTo_GUI.getInstance().isWaveformVisible();
            SolvaTo_GUI.getInstance().showWaveform(show);
        }

        else if (id.equals("purchase")) {
            SolvaTo_GUI.getInstance().purchaseSolvaTo();
        }

        else if (id.equals("um_login")) {
            LoginManager.getInstance().show(LoginOrigin.FROM_UM_MENU);
        }

        else if (id.equals("videomodus_on")) {
            final JMenuItem menuItem = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(this, "videomodus_on");

            // A check item has already flipped its own selection when the event arrives, so this
            // value is the user's new choice and is stored as the video mode preference.
            final boolean selected = menuItem.isSelected();
            SystemPreferences.getInstance().setVideoMode(selected);
            menuItem.setSelected(selected);

            // Turning video mode off asks the widget chooser to resync its video previews.
            if (menuItem.isSelected() == false) {
                WidgetChooserManager.getInstance().syncVideoPreviews();
            }
        }

        else if (id.equals("umhelp")) {
            try {
                // The help address depends on the user's locale. Opening or parsing failures are
                // only printed to the error stream, and the user sees nothing.
                final String helpURL = ServiceEndpoints.getInstance().getUrl("helpservice", SystemPreferences.getInstance().getLocale());

                // prefer the Java AWT Desktop, fall back to the native browser call
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                    Desktop.getDesktop().browse(new URI(helpURL));
                else
                    Native_HC.openURLInBrowser(new URL(helpURL));
            } catch (final IOException | URISyntaxException e1) {
                e1.printStackTrace();
            }
        }

        else if (id.equals("hide_mac_menubar")) {
            // Only on macOS does this toggle the dock's visibility.
            if (HC_OS.isMacOSX()) {
                SolvaTo_GUI.getInstance().showMacDock(!SolvaTo_GUI.getInstance().isMacDockVisible());
            }
        }

        else if (id.equals("quit")) {
            // The right is checked again here. quit receives the negated preference, so the
            // confirmation step is skipped when the user turned quit confirmation off.
            if (UserManager.getInstance().hasRight(UserRightsEnum.QUIT_SOLVATO))
                SolvaTo_GUI.getInstance().quit(!SystemPreferences.getInstance().isShowConfirmationOnQuit());
        }

        else if (id.equals("change_user")) {
            SolvaTo_GUI.getInstance().changeUser();
        }

    } // actionPerformed

    /**
     * These three overrides only delegate to the superclass and change no behaviour.
     */
    @Override
    protected void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }

    @Override
    protected void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
    }

    @Override
    protected void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();
    }

    /**
     * Called from create and on each opening of the menu; it sets the fullscreen check mark from
     * the GUI's current fullscreen mode.
     */
    public final void updateFullscreenItem() {
        final JMenuItem menuItem = (JMenuItem) SwingFactory_HC.getInstance().getMenuItem(this, "fullscreen");

        menuItem.setSelected(SolvaTo_GUI.getInstance().isFullscreenMode());
    }

}

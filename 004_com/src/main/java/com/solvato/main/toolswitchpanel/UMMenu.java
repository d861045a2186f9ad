/*
 * Builds the toolbar's popup menu from a declarative menu description through the swing factory
 * and keeps one shared instance bound to the checkbox that opens it. Each time the menu opens, it
 * refreshes item visibility, rights-based enabling and check states from the GUI, rights and video
 * singletons. Clicks are routed by the clicked component's name to the matching action, mostly on
 * the main GUI singleton. The menu also observes the GUI so the fullscreen check item follows
 * fullscreen changes made elsewhere.
 */
package com.solvato.main.toolswitchpanel;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.cache.FileArchiveCache;
import com.solvato.effects.CompressorEffectPanel;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.HelpPane;
import com.solvato.main.view.SplashWindow;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.rights.RightsManager;
import com.solvato.rights.Right;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import model.playernative.gotcha.GFeature;

/**
 * Popup menu for the solvato toolbar.
 */
public class UMMenu extends MyUMJPopupMenu implements ActionListener, java.util.Observer {

    /**
     * Set once by getInstance; the button passed on the first call is the one the popup listener
     * toggles for the menu's whole lifetime.
     */
    public static UMMenu instance;
    private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();
    /**
     * Both fullscreen labels are loaded from the menu description in initMenu.
     */
    private String fullscreenEnableLabel;
    private String fullscreenDisableLabel;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * These ids are the component names the factory gives the menu items; actionPerformed and the
     * lookups through getMenuItem match on them.
     */
    public static final String hideMacMenubarId = "hide_mac_menubar";
    public static final String quitId = "quit";
    public static final String preferencesId = "preferences";
    public static final String waveformId = "waveform";
    public static final String videomodusOffId = "videomodus_off";
    public static final String fullscreenId = "fullscreen";
    public static final String aboutId = "about";
    public static final String showShortcutsId = "show_shortcuts";
    public static final String purchaseId = "purchase";
    public static final String activateId = "activate";
    public static final String umhelpId = "umhelp";
    public static final String changeUserId = "change_user";
    public static final String tryDemoId = "try_demo";

    /**
     * Resolved once when the class loads, so every instance shares the same text.
     */
    private static String proBasicOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");
    private boolean proBasicOnly = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();

    /**
     * Later calls return the existing menu and ignore their argument, so a different button passed
     * after the first call is never wired to the popup.
     */
    public static synchronized UMMenu getInstance(final JCheckBox toolswitchMenuButton) {
        if (instance == null) {
            instance = new UMMenu(toolswitchMenuButton);
        }
        return instance;
    }

    /**
     * The button is captured by the popup listener so its selected state tracks whether the popup
     * is showing.
     */
    private UMMenu(final JCheckBox toolswitchMenuButton) {
        // init menu
        initMenu();

        // debug menu item (not added to the menu)
        JMenuItem mi = new JMenuItem("Debug");
        // This item is built and given a listener, but it is not placed in the menu.
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCacheStats();
            }
        });

        // Runs on every open and close, so state that changes while the menu is hidden is
        // refreshed before the user sees it.
        addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // fix menu if not open via button
                toolswitchMenuButton.setSelected(true);

                // check mac menubar hide/show item
                JMenuItem menuItemMacDock = SwingFactory_HC.getInstance().getMenuItem(UMMenu.this, hideMacMenubarId);
                // The item is shown again on each open only on macOS; initMenu hides it once on
                // other systems.
                menuItemMacDock.setVisible(HC_OS.isMacOSX());
                menuItemMacDock.setSelected(SolvaTo_GUI.getInstance().isMacDockVisible());

                // disable/enable correct user right
                SwingFactory_HC.getInstance().getMenuItem(UMMenu.this, preferencesId).setEnabled(
                        RightsManager.getInstance().isPermitted(Right.EDIT_PREFERENCES));
                // Preferences and quit are enabled per rights check on every open, so a change of
                // user or rights takes effect the next time the menu appears.
                SwingFactory_HC.getInstance().getMenuItem(UMMenu.this, quitId).setEnabled(
                        RightsManager.getInstance().isPermitted(Right.QUIT_SOLVATO));

                // videoitem
                JMenuItem menuItem1 = SwingFactory_HC.getInstance().getMenuItem(UMMenu.this, videomodusOffId);
                // The video item's check is reset from the controller here, overriding any local
                // toggle made in actionPerformed.
                menuItem1.setSelected(VideoMixController.getInstance().isVideomode_on());
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Pairs with the selection on open so the button does not stay pressed after the
                // popup closes.
                toolswitchMenuButton.setSelected(false);
            }
        });
    }

    /**
     * QUICK DEBUG TO CHECK OFF HEAP ENCACHE SIZES
     */
    private void showCacheStats() {

        // Prints sizes and limits of the skin cache to standard output; nothing in the menu is
        // changed.
        long memSize = FileArchiveCache.getInstance().getSkinCache().getMemoryStoreSize();
        System.out.println("UMCacheManager.getInstance().getSkinCache().calculateInMemorySize() = "
                + FileArchiveCache.getInstance().getSkinCache().calculateInMemorySize());
        System.out.println("UMCacheManager.getInstance().getSkinCache().calculateOffHeapSize() = "
                + FileArchiveCache.getInstance().getSkinCache().calculateOffHeapSize());
        System.out.println("UMCacheManager.getInstance().getSkinCache().getMaxMemoryOffHeap() = "
                + FileArchiveCache.getInstance().getSkinCache().getCacheConfiguration().getMaxMemoryOffHeap());
        System.out.println("memSize = " + memSize);
    }

    private void initMenu() {

        // Fills this popup with items and registers this object as their action listener; every
        // later getMenuItem lookup depends on this running first.
        swingFactory.createJPopupMenuNew("toolswitchpanel/menu", this, this);

        // The two labels are paths into the same description as the menu, under the fullscreen
        // checkbox item.
        fullscreenEnableLabel = swingFactory.createMessageNew("toolswitchpanel/menu/jcheckboxmenuitem[@id='fullscreen']/label[@id='enable']");
        fullscreenDisableLabel = swingFactory.createMessageNew("toolswitchpanel/menu/jcheckboxmenuitem[@id='fullscreen']/label[@id='disable']");

        // A null check is used here because the item may be absent from the description.
        if (!HC_OS.isMacOSX()) {
            Component menuItem = SwingFactory_HC.getInstance().getMenuItem(this, hideMacMenubarId);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        // user switching needs the rights management feature
        if (!NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            // Hidden once at setup; the feature check is not repeated when the menu opens.
            Component menuItem = SwingFactory_HC.getInstance().getMenuItem(this, changeUserId);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        // update labels of all menu items based on actual input mapping
        {
            // Only direct children of the popup are visited, so items inside submenus keep their
            // labels unchanged.
            Component[] components = this.getComponents();
            for (Component component : components) {
                if (component instanceof JMenuItem) {
                    String name = component.getName();
                    String shortcutString = UMInputMap.getInstance().getShortcutText(name);
                    // An empty shortcut leaves the label alone; a label "Quit" with shortcut
                    // "Ctrl+Q" becomes "Quit (Ctrl+Q)".
                    if (shortcutString.length() > 0) {
                        String text = ((JMenuItem) component).getText();
                        ((JMenuItem) component).setText(text.concat(" (".concat(shortcutString).concat(")")));
                    }
                }
            }
        }

        // Reads the current fullscreen mode so the check item starts in step with the GUI.
        syncFullscreenItem();

        // initialize waveform item state
        JMenuItem menuItem = SwingFactory_HC.getInstance().getMenuItem(this, waveformId);
        menuItem.setSelected(SolvaTo_GUI.getInstance().isWaveformVisible());
        
        // video mode item is only enabled in the Pro Entertain edition
        JMenuItem menuItem1 = SwingFactory_HC.getInstance().getMenuItem(this, videomodusOffId);
        // Decided once at setup from the edition preference; it is not re-evaluated on later
        // opens.
        if(SystemPreferences.getInstance().isSolvaToProEntertain())
            menuItem1.setEnabled(true);
		else
			menuItem1.setEnabled(false);
		
        // register for observations
        SolvaTo_GUI.getInstance().addObserver(this);

    }

    /**
     * The source's component name selects the action. The menu is hidden first, so any dialog or
     * frame opened afterwards is not covered by the popup. An unknown name does nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Component c = (Component) e.getSource();
        String id = c.getName();
        this.setVisible(false);

        if (id.equals("create_effects_compressor")) {
            showCompressorEffect();
        } else if (id.equals("check_for_updates")) {
            SolvaTo_GUI.getInstance().checkForUpdates();
        } else if (id.equals("switch_to_minimode")) {
            SolvaTo_GUI.getInstance().showMiniMode();

        } else if (id.equals("minimize_to_tray")) {
            SolvaTo_GUI.getInstance().minimizeToTray();
        } else if (id.equals("preferences")) {
            SolvaTo_GUI.getInstance().showPreferencesDialog();
        } else if (id.equals("show_shortcuts")) {
            // The HelpPane test only decides when the source is not a button. For a menu item,
            // which is an AbstractButton, the item's own selection after the click wins.
            boolean showShortcuts = !(SolvaTo_GUI.getInstance().getOverlay() instanceof HelpPane);
            if (e.getSource() instanceof AbstractButton) {
                showShortcuts = ((AbstractButton) e.getSource()).isSelected();
            }
            SolvaTo_GUI.getInstance().showShortcuts(showShortcuts);
        } else if (id.equals("about")) {
            SplashWindow.getInstance().showAboutScreen(true);
        } else if (id.equals("fullscreen")) {
            // Toggles the current mode; the check item is synced separately through
            // syncFullscreenItem or setFullscreenSelected.
            SolvaTo_GUI.getInstance().setFullScreen(!SolvaTo_GUI.getInstance().isFullscreenMode());
        } else if (id.equals("waveform")) {
            boolean show = false;
            // The new visibility is the opposite of the current one: visible becomes hidden,
            // hidden becomes visible.
            if (!SolvaTo_GUI.getInstance().isWaveformVisible()) {
                show = true;
            }
            SolvaTo_GUI.getInstance().showWaveform(show);
        } else if (id.equals("purchase")) {
            SolvaTo_GUI.getInstance().purchaseSolvaTo();
        } else if (id.equals("activate")) {
            SolvaTo_GUI.getInstance().showActivateDialog();
        } else if (id.equals("videomodus_off")) {
            JMenuItem menuItem1 = SwingFactory_HC.getInstance().getMenuItem(this, videomodusOffId);
            // The item's check and the controller's lock flag are each flipped independently of
            // the other.
            menuItem1.setSelected(!menuItem1.isSelected());
            VideoMixController.getInstance().lockbuttonclick(!VideoMixController.getInstance().islockbuttonclick());
        } else if (id.equals("umhelp")) {
            System.out.println("Handbuch");
            Desktop d = Desktop.getDesktop();
            try {
                // Failures to build the address or open the browser are only printed to the error
                // stream; no message reaches the user.
                d.browse(new URI("http://www.audio-mixer.example/support-community/help/"));
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
        } else if (id.equals("hide_mac_menubar")) {
            // Guarded again here so the action has no effect on other systems even if the item is
            // triggered.
            if (HC_OS.isMacOSX()) {
                SolvaTo_GUI.getInstance().showMacDock((!SolvaTo_GUI.getInstance().isMacDockVisible()));
            }
        } else if (id.equals("quit")) {
            SolvaTo_GUI.getInstance().quit(false);
        } else if (id.equals("change_user")) {
            SolvaTo_GUI.getInstance().changeUser();
        } else if (id.equals("try_demo")) {
            SolvaTo_GUI.getInstance().restartSolvaToAsDemo();
        }
    }

    private void showCompressorEffect() {
        // Each call opens a new, separate frame at a fixed 420 by 200 size, placed 50 pixels from
        // the top-left corner.
        CompressorEffectPanel effect = new CompressorEffectPanel();
        JFrame frameEffect = new JFrame("SolvaTo-Effect: COMPRESSOR");
        frameEffect.add(effect);
        frameEffect.setResizable(false);
        frameEffect.setBounds(50, 50, 420, 200);
        frameEffect.setVisible(true);

    }

    /**
     * @see javax.swing.JPopupMenu#firePopupMenuCanceled()
     */
    @Override
    protected void firePopupMenuCanceled() {
        // This override and the two below only delegate to JPopupMenu, so event firing is
        // unchanged.
        super.firePopupMenuCanceled();
    }

    /**
     * @see javax.swing.JPopupMenu#firePopupMenuWillBecomeInvisible()
     */
    @Override
    protected void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
    }

    /**
     * @see javax.swing.JPopupMenu#firePopupMenuWillBecomeVisible()
     */
    @Override
    protected void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();
    }

    public void setItemEnabled(String cmd, boolean enabled) {
        // The command is the item's name, the same ids used in actionPerformed.
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
    }

    public void syncFullscreenItem() {
        // Pulls the state from the GUI, whereas setFullscreenSelected trusts the value the caller
        // passes.
        JMenuItem menuItem = SwingFactory_HC.getInstance().getMenuItem(this, fullscreenId);
        menuItem.setSelected(SolvaTo_GUI.getInstance().isFullscreenMode());
    }

    public void setFullscreenSelected(boolean fullscreen) {
        JMenuItem menuItem = SwingFactory_HC.getInstance().getMenuItem(this, fullscreenId);
        menuItem.setSelected(fullscreen);
    }

    /*
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object arg) {
        // The argument must be an Integer; a null or a value of another type throws here. Only
        // state 0 triggers a resync, and other values are ignored.
        int state = ((Integer) arg).intValue();
        if (state == 0) {
            syncFullscreenItem();
        }
    }
}

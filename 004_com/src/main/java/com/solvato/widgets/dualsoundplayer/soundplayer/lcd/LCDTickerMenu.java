/*
 * Context menu for the LCD ticker, built from a menu description path, with clicks handled by
 * actionPerformed. Items are told apart by their component name, and only the unload item has an
 * action. The menu hides after any click. Unloading is gated by two preferences and an optional
 * confirmation, and it moves the loaded track to the wait list before the panel is unloaded.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class LCDTickerMenu extends JPopupMenu implements ActionListener {

    private LCDScreen lcdScreen;

    /**
     * Compared against the clicked component's name in actionPerformed.
     */
    public static final String UNLOAD_PLAYER_ID = "unload_player";

    public static final String SHOW_INFO_ID = "show add. inforamtion";

    public LCDTickerMenu(LCDScreen lcdScreen) {
        this.lcdScreen = lcdScreen;
        buildMenu();

        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
        });

    }

    public void actionPerformed(ActionEvent e) {
        // Each menu item must be a Component with its name set, since the name is what selects the
        // action.
        Component source = (Component) e.getSource();
        String id = source.getName();

        if (id.equals(UNLOAD_PLAYER_ID)) {
            unloadPlayer();
        }


        // Runs for every item, including ones with no action.
        setVisible(false);
    }

    private void unloadPlayer() {
        boolean isPlaying = lcdScreen.getPlayerPanel().isActive();

        // Unloading is allowed when the player is not active, or when the preference restricting
        // loads to a stopped player is off.
        if ((!isPlaying) || (!SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped())) {
            // Starts at 0, which equals JOptionPane.OK_OPTION, so without the confirmation
            // preference the unload goes ahead.
            int ret = 0;
            if (SystemPreferences.getInstance().isShowPlayerInterruptConfirmation()) {
                ret = lcdScreen.getPlayerPanel().confirmInterrupt((PlayListFile) null);
            }
            if (ret == JOptionPane.OK_OPTION) {
                // The track is read from the panel and added to the wait list before unload() is
                // called.
                WidgetManager.getInstance().getWaitListWidget().getPanel().getList().addFile(lcdScreen.getPlayerPanel().
                        getPlayListFile(), true);
                lcdScreen.getPlayerPanel().unload();
            }
        }
    }

    private void buildMenu() {
        SwingFactory_HC sf = UMSwingFactory_HC.getInstance();

        // The path selects the ticker popup definition; this instance is passed for both remaining
        // arguments.
        sf.createJPopupMenuNew("soundplayer/lcd/popupmenu[@id='ticker']", this, this);
    }

    protected void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }

    protected void firePopupMenuWillBecomeInvisible() {

        super.firePopupMenuWillBecomeInvisible();
    }

    protected void firePopupMenuWillBecomeVisible() {

        super.firePopupMenuWillBecomeVisible();
    }

}

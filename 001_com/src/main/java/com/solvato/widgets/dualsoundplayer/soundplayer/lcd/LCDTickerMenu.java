/*
 * Popup menu for the LCD ticker whose items come from the Swing factory's ticker popup definition,
 * with this menu as their action listener. Choosing the item named unload_player removes the
 * loaded track from the player, subject to two preferences, and any choice hides the menu.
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

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class LCDTickerMenu extends JPopupMenu implements ActionListener {

    private LCDScreen screen;
    /**
     * Matched against the component name of the chosen item in actionPerformed.
     */
    public static final String UNLOAD_PLAYER_ID = "unload_player";

    public static final String ADD_INFO_ID = "show add. inforamtion";

    public LCDTickerMenu(LCDScreen lcdScreen){
        this.screen = lcdScreen;
        buildMenu();
        addPopupMenuListener(new PopupMenuListener(){

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a named Component; names other than UNLOAD_PLAYER_ID only close
		// the menu.
		Component c = (Component) e.getSource();
        String id = c.getName();

        if (id.equals(UNLOAD_PLAYER_ID)){
            unloadPlayer();
        }
        setVisible(false);
	}
	private void unloadPlayer() {
		// While the player is playing, unloading is refused if tracks may only be loaded into a
		// stopped player.
		boolean  isPlaying=screen.getSoundPlayer().isPlaying();
        if (isPlaying && SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()){
            return;
        }
        int ret = 0;
        // With the confirmation preference on, any non-zero answer from confirmInterrupt cancels;
        // with it off, ret stays 0 and unloading proceeds.
        if (SystemPreferences.getInstance().isShowPlayerInterruptConfirmation()){
            ret = screen.getSoundPlayer().confirmInterrupt((PlayListFile) null);
        }
        if (ret != 0){
            return;
        }

         // The current file is passed to the wait list's play list model with true before the
         // player drops it, while getCurrentFile still returns it.
         WidgetManager.getInstance().getWaitListWidget().getPlayListPanel().getPlayListModel().updateFile(screen.getSoundPlayer().getCurrentFile() ,true);

        screen.getSoundPlayer().unloadFile();

    }

	
    private void buildMenu() {
         SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
 	     // Builds the items from the ticker popup definition and registers this menu as their
 	     // listener.
 	     sf.createJPopupMenuNew("soundplayer/lcd/popupmenu[@id='ticker']",  this, this);
     }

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
}

/*
 * Provides the preview player's popup menu, built from the skin definition with this object as the
 * action listener for its items. While the popup is shown, the menu's toggle button stays
 * selected. The constructor sets three check-box items (pin, load track on change, keep playing on
 * change) from SystemPreferences. actionPerformed routes each toggle by its action command: pin
 * goes to the preview player, and the other two write their preference directly.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PreviewPlayerMenu extends MyUMJPopupMenu implements ActionListener
{
    private PreviewPlayer previewPlayer;
    private UMJToggleButton toggleButton;

    /**
     * These names are both the lookup names of the menu items and their action commands.
     */
    private static final String PIN_ITEM_NAME = "pin";
    private static final String LOAD_TRACK_ON_CHANGE_NAME = "load_track_on_change";
    private static final String KEEP_PLAYING_ON_CHANGE_NAME = "keep_playing_on_change";
    
    public PreviewPlayerMenu(PreviewPlayer previewPlayer, final UMJToggleButton button)
    {
        this.previewPlayer = previewPlayer;
        this.toggleButton = button;

        UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
        // Builds the menu items from the skin path, passing this menu as both the target and the
        // listener.
        sf.createJPopupMenuNew("filearchive/previewplayer/popupmenu", this, this);

        // add a popup menu listener, which arms / unarms the menu button while the popup is shown
        addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent)
            {
                // The second argument is passed through to UMJToggleButton.setSelected unchanged.
                button.setSelected(true, true);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent)
            {
                button.setSelected(false, true);
            }

            // A cancelled popup still hides, so popupMenuWillBecomeInvisible clears the button in
            // that case as well.
            public void popupMenuCanceled(PopupMenuEvent popupMenuEvent)
            {
            }
        });

        // set the pin state
        JCheckBoxMenuItem pinItem = (JCheckBoxMenuItem) UMSwingFactory_HC.getInstance().getMenuItem(this, PIN_ITEM_NAME);
        pinItem.setSelected(SystemPreferences.getInstance().getPreviewPlayerPinState());

        // set the load on change state
        JCheckBoxMenuItem loadTrackOnChangeItem = (JCheckBoxMenuItem) UMSwingFactory_HC.getInstance().getMenuItem(this, LOAD_TRACK_ON_CHANGE_NAME);
        loadTrackOnChangeItem.setSelected(SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange());

        JCheckBoxMenuItem keepPlayingOnChangeItem = (JCheckBoxMenuItem) UMSwingFactory_HC.getInstance().getMenuItem(this, KEEP_PLAYING_ON_CHANGE_NAME);
        keepPlayingOnChangeItem.setSelected(SystemPreferences.getInstance().getPreviewPlayerKeepPlayingOnChange());
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        String cmd = actionEvent.getActionCommand();

        // Commands that match none of the three names are ignored.
        if (cmd.equals(PIN_ITEM_NAME))
        {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) actionEvent.getSource();
            // The pin state goes through the preview player rather than straight to the
            // preferences.
            this.previewPlayer.setPinned(item.isSelected());
        }
        else if (cmd.equals(LOAD_TRACK_ON_CHANGE_NAME))
        {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) actionEvent.getSource();
            SystemPreferences.getInstance().setPreviewPlayerLoadTrackOnChange(item.isSelected());
        }
        else if (cmd.equals(KEEP_PLAYING_ON_CHANGE_NAME))
        {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) actionEvent.getSource();
            SystemPreferences.getInstance().setPreviewPlayerKeepPlayingOnChange(item.isSelected());
        }
    }

}

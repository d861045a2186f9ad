/*
 * Replaces the inherited play list, table and scroll pane in the constructor, so the table is
 * built against this panel and this play list.
 */
package com.solvato.widgets.blacklist;

import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.filearchive.wishlist.WishListPanel;

public class BlackListPanel extends WishListPanel {

    public BlackListPanel() {
        playList = new PlayList_new(5);
        // dualSoundPlayer comes from the inherited field, and playList must be assigned before
        // this line because the table receives it.
        table = new BlackListTable(this, dualSoundPlayer, playList);
        scrollPane = new UMJScrollPane(table);
    }

}

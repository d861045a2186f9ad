/*
 * Specializes the wish-list table only by assigning the component name "blacklisttable5"; the
 * panel, player and play list go straight to the superclass.
 */
package com.solvato.widgets.blacklist;

import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

public class BlackListTable extends WishListTable {

    public BlackListTable(BlackListPanel widget, DualSoundPlayer dualSoundPlayer, PlayList_new playList) {
        super(widget, dualSoundPlayer, playList);
        this.setName("blacklisttable5");

    }
}

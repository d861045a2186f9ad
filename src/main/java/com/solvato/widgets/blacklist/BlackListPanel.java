/*
 * Builds a wish-list panel variant whose list, table and scroll pane are replaced right after the
 * superclass constructor: a PlayList_new created with 5, a BlackListTable over it, and a scroll
 * pane around that table.
 */
package com.solvato.widgets.blacklist;

import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.filearchive.wishlist.WishListPanel;

@SuppressWarnings("serial")
public class BlackListPanel extends WishListPanel {

	
	public BlackListPanel() {
        super();
    
         wishList = new PlayList_new(5);
         
        wishListTable = new BlackListTable (this, dualSoundPlayer, wishList);
        
    	sp = new UMJScrollPane(wishListTable);
        
    }
	
}

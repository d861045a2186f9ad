/*
 * Forwards change events from the wish-list table model to the application-wide event manager.
 * Each PlayListTableModelEvent is wrapped in a SolvaToEvent with the table as its source and type
 * code 17. Any other TableModelEvent is logged as a warning with its source and then dropped.
 */
package com.solvato.widgets.filearchive.wishlist;

import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTableModelEvent;

import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class WishListTableModelListener implements TableModelListener {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private WishListTable wishListTable;

    public WishListTableModelListener(WishListTable wishListTable) {

        this.wishListTable = wishListTable;
    }

    @Override
    public void tableChanged(TableModelEvent e) {

        // A plain TableModelEvent has none of the playlist detail that subscribers receive, so it
        // is not forwarded.
        if (!(e instanceof PlayListTableModelEvent)) {
            logger.warning("kein PlayListTableModelEvent! source=" + e.getSource());
            return;
        }

        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(this.wishListTable, 17, e));

    }
}

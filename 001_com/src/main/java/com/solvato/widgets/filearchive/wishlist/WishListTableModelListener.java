/*
 * Forwards changes of the wish-list table's model onto the application event bus, passing on only
 * PlayListTableModelEvent instances and printing the source of any other table event before
 * dropping it.
 */
package com.solvato.widgets.filearchive.wishlist;

import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTableModelEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class WishListTableModelListener implements TableModelListener {

	/**
	 * Table passed as the source of every forwarded event; set once in the constructor.
	 */
	private WishListTable wishListTable;

	
	public WishListTableModelListener(WishListTable wishListTable) {
		super();
		this.wishListTable = wishListTable;

	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
		if (!(e instanceof PlayListTableModelEvent)) {					
			System.out.println("kein PlayListTableModelEvent! source="+e.getSource());
			return;
		}
		// Re-raised as an SolvaToEvent of type 17, with this table as the source and the
		// original event attached.
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(17, wishListTable, e));
		
	}

}

/*
 * Action listener that holds no state and does nothing when an event arrives.
 */
package com.solvato.widgets.playlists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayListsWidget$6 implements ActionListener {

	PlayListsWidget$6() {}

	public void actionPerformed(ActionEvent e) {}

}

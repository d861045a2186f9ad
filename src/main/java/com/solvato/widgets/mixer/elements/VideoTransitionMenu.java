/*
 * A popup menu type that implements the player, action and popup-menu listener interfaces but does
 * nothing on any of those callbacks, since every handler body is empty. Its string constants name
 * cue-point, loop-range, repeat and restore-position actions.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class VideoTransitionMenu extends MyUMJPopupMenu implements PlayerListener, ActionListener, PopupMenuListener {

    public static final String LOAD_CUE_POINT = "load_cue_point";
    public static final String SAVE_CUE_POINT = "save_cue_point";
    public static final String DELETE_CUE_POINT = "delete_cue_point";

    public static final String LOAD_LOOP_RANGE = "load_loop_range";
    public static final String SAVE_LOOP_RANGE = "save_loop_range";
    public static final String DELETE_LOOP_RANGE = "delete_loop_range";

    public static final String REPEAT = "repeat";
    public static final String RESTORE_POSITION = "restore_position";


    /**
     * Both player callbacks ignore their event, so a menu registered as a PlayerListener reacts to
     * no player change.
     */
    @Override
    public void playerStateChanged(SolvaToEvent e) {

    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }

    /**
     * Menu item actions have no effect here, and neither do popup visibility changes or
     * cancellation below.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {

    }

}

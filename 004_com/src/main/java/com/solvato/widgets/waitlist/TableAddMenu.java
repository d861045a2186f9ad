/*
 * Pops up the "add" commands for one table and forwards the chosen command to that table. The
 * constructor builds the items from the factory's menu definition and registers this menu as their
 * listener. When `proAvailable` holds, the CD item gets the extra message appended and is
 * disabled. `showForButton` opens the menu above a button and then sets the enabled state of all
 * six commands from the add-music right. `actionPerformed` hides the menu and maps the clicked
 * item's name to the matching table method.
 */
package com.solvato.widgets.waitlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.ui.UMButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class TableAddMenu
		extends MyUMJPopupMenu
		implements ActionListener 
{
	
	public static final String ADD_FILES 	= "add_files";
	public static final String ADD_ITUNES_TRACKS = "add_itunes_tracks";
	public static final String ADD_M3U_PLAYLISTS = "add_m3u_playlists"; 
	public static final String ADD_DIR		= "add_dir";
	public static final String ADD_CD		= "add_cd";
	public static final String ADD_ITUNES_PLAYLISTS	= "add_itunes_playlists"; 
	
	private static String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");
	
	private UMTable_IF table;
	/**
	 * Computed once per instance, when the menu is created; it is true for either of the two
	 * player editions checked.
	 */
	private boolean proAvailable=NativeAudioPlayer.isHome()||NativeAudioPlayer.isHomeDemo();
	
	public TableAddMenu(UMTable_IF table) 
	{
		super();
		this.table=table;
		buildMenu();
	}
	
	
	
	private void buildMenu() 
	{
		// Fills this menu from the definition at that path; `this` is passed twice, as the target
		// menu and as the action listener for the items.
		SwingFactory_HC.getInstance().createJPopupMenuNew("playlist/popupmenu[@id='add_button']", this, this);
		if (proAvailable)
		{
			JMenuItem mi=UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD);
			if (mi!=null) mi.setText(mi.getText() + proOnlyMessage);
			setCommandsEnabled(false, ADD_CD);
		}
	}
	
	
	
	public void actionPerformed(ActionEvent ev) 
	{
		// The item's component name carries the command id, so it must equal one of the constants
		// above. An unknown id only hides the menu.
		Component c=(Component)ev.getSource();
		String id=c.getName();
		setVisible(false);
		if (ADD_FILES.equals(id)) table.addFiles();
		else if (ADD_ITUNES_TRACKS.equals(id)) table.addITunesTracks();
		else if (ADD_M3U_PLAYLISTS.equals(id)) table.addM3UPlaylists();
		else if (ADD_CD.equals(id)) table.addCD();
		else if (ADD_DIR.equals(id)) table.addDirectory();
		else if (ADD_ITUNES_PLAYLISTS.equals(id)) table.addITunesPlaylists();
	}
	
	

	/**
	 * Displays the menu above the given button
	 * @param b button the menu belongs to
	 */
	public void showForButton(UMButton b)
	{
		 // A negative y equal to the menu's preferred height places the menu's bottom edge at the
		 // button's top edge.
		 show(b, 0, -this.getPreferredSize().height);
		 setCommandsEnabled(RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), ADD_FILES, ADD_CD, ADD_ITUNES_TRACKS, ADD_ITUNES_PLAYLISTS, ADD_M3U_PLAYLISTS, ADD_DIR);
	}
	
	
	
	/**
	 * Applies the same enabled flag to each id in turn; no ids means no change.
	 */
	public void setCommandsEnabled(boolean enabled, String...cmds)
	{
		for (String cmd:cmds)
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
		}
	}
	
	
}

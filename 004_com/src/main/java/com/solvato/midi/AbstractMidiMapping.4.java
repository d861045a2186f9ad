package com.solvato.midi;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayerVolumeFader;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import java.awt.Component;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.ActionMap;
import javax.swing.JTable;

/**
 * Base class for MIDI mappings. Each underscore method registers one MidiAction under its action
 * key. Button actions treat data2 >= data2PressedValue as a press, and relative controls compare
 * it against data2CenterValue.
 */
public abstract class AbstractMidiMapping implements PlayerListener,PreferenceChangeListener
{
	/**
	 * Static, so every mapping instance shares one mode: 0 player, 1 file archive, 2 playlist. The
	 * special search actions branch on it.
	 */
	protected static int consoleMode = 0;
	
	protected MidiStroke mo_p1_isVinyl = null;
	protected MidiStroke mo_p2_isVinyl = null;
	
	protected ActionMap am; //The Action Map, that we enclose, to access easier the MidiActions later.

	/**
	 * MIDI data bytes are 7-bit (0..127). The pressed and max values default to the top of that
	 * range, and the center to its midpoint.
	 */
	protected int data2PressedValue = 127;
	protected int data2CenterValue = 64;
	protected int data2MaxValue = 127;
	
	/**
	 * No data2 check: any stroke mapped here releases the jogwheel of that player.
	 */
	public void _jogwheelDeTouched()
	{
		put( MidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				jogwheelDetouched( dualSoundPlayerID );
			}
		} );
	}
	
	protected void _mute()
	{
		put( MidiActions.ACTION_MIXER_MUTE, new MidiAction()
		{

			@Override
			public void execute( MidiStroke mStroke, int playerID )
			{
				// Mute is on only for data2 exactly 0x7F (127). Every other value, including 64,
				// unmutes.
				boolean mute = mStroke.getData2() == 0x7F;
				// Any player ID other than 1 addresses channel 2.
				if ( playerID == 1 )
					MixerPanel.getInstance().getChannelByPlayer( 1 ).getMuteButton().setSelected( mute );
				else
					MixerPanel.getInstance().getChannelByPlayer( 2 ).getMuteButton().setSelected( mute );

			}
		} );
	}
	
	protected void _setPlaylistFocus()
	{
		put( MidiActions.ACTION_GUI_CHANGE_PLAYER_FOCUS, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				JTable table1 = getSoundPlayerPanel1().getPlayListPanel().getPlayListTable();
				JTable table2 = getSoundPlayerPanel2().getPlayListPanel().getPlayListTable();

				// Toggles focus between the two playlist tables. If neither has focus, table 1
				// gets it.
				if ( table1.hasFocus() )
				{
					table2.requestFocus();
				} else
				{
					table1.requestFocus();
				}
			}
		} );
	}
	
	protected void _setFocusToFATree()
	{
		put( MidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// Acts only on the press (data2 >= 127). A release with a lower value is ignored.
				if ( mStroke.getData2() >= data2PressedValue )
				{
					UMSwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
							UMFocusTraversalPolicy.getInstance().setFocusTo( tree );
						}
					} );
				}
			}
		} );
	}
	
	protected void _setFocusToFATable()
	{
		put( MidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					UMSwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
							// Selects the first row only when nothing is selected and the table is
							// not empty. An empty table just receives focus.
							if ( faTable.getSelectedRow() < 0 && faTable.getRowCount() > 0 )
							{
								faTable.selectFirstRow();
							}
							UMFocusTraversalPolicy.getInstance().setFocusTo( faTable );
						}
					} );
				}
			}
		} );
	}
	
	protected void _changeConsoleMode()
	{
		put( MidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// Each press starts a new thread that advances the mode and updates the info
				// panel, away from the thread delivering the stroke.
				if ( mStroke.getData2() >= data2PressedValue )
				{
					new Thread( new Runnable()
					{
						public void run()
						{
							// cycles through player, file archive and playlist mode
							consoleMode = ( consoleMode + 1 ) % 3;
							switch ( consoleMode )
							{
								case 0:
									MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlayer();
									break;
								case 1:
									MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModeFileArchive();
									break;
								case 2:
									MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlaylist();
									break;
								default:
									break;
							}
						}
					} ).start();
				}
			}
		} );
	}
	
	protected void _changeToolSwitchPanel()
	{
		put( MidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					new Thread( new Runnable()
					{
						public void run()
						{
							ToolswitchPanel.getInstance().restoreDefaultMode();
						}
					} ).start();
				}
			}
		} );
	}
	
	protected void _changePitchMode()
	{
		put( MidiActions.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					// doClick(0) fires the button without a visible press delay.
					getSoundPlayerPanel( dualSoundPlayerID ).getPitchModeButton().doClick( 0 );
				}

			}
		} );
	}
	
	protected void _openAndCloseTree()
	{
		put( MidiActions.ACTION_FA_OPEN_SELECTED_GROUP, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					openSelectedFileArchiveGroup();
				}

			}
		} );

		put( MidiActions.ACTION_FA_CLOSE_SELECTED_GROUP, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					closeSelectedFileArchiveGroup();
				}
			}
		} );
	}
	
	protected void _searchForwardAndOpenTree()
	{
		put( MidiActions.ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// Dispatches on the shared console mode: 0 is player search, 1 opens the file
				// archive group, and 2 loads the selected playlist file. In mode 2 the target is
				// always player 2, whatever dualSoundPlayerID is. The target actions must already
				// be registered in the action map.
				if ( consoleMode == 0 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_SP_SEARCH_FORWARD ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 1 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_FA_OPEN_SELECTED_GROUP ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 2 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE ) ).execute( mStroke, 2 );
				}
			}
		} );
	}
	
	protected void _searchBackwardAndCloseTree()
	{
		put( MidiActions.ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// Mirror of the forward action. In mode 2 the selected playlist file always goes
				// to player 1.
				if ( consoleMode == 0 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_SP_SEARCH_BACKWARD ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 1 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_FA_CLOSE_SELECTED_GROUP ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 2 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE ) ).execute( mStroke, 1 );
				}
			}
		} );
	}
	
	protected void _loadSelectedPlaylistFile()
	{
		put( MidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					loadSelectedPlaylistFile( dualSoundPlayerID );
				}
			}
		} );
	}
	
	public void loadSelectedPlaylistFile( int playerID )
	{
		getSoundPlayerPanel( playerID ).loadSelectedFile();
	}
	
	protected void _searchForwardAndAddToPlaylist()
	{
		put( MidiActions.ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// Unlike the tree variant, mode 2 here loads into the player the stroke was mapped
				// to.
				if ( consoleMode == 0 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_SP_SEARCH_FORWARD ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 1 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_FA_ADD_TO_PLAYLIST ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 2 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE ) ).execute( mStroke, dualSoundPlayerID );
				}
			}
		} );
	}
	
	protected void _searchBackwardAndAddToPlaylist()
	{
		put( MidiActions.ACTION_SPECIAL_SEARCH_BACKWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( consoleMode == 0 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_SP_SEARCH_BACKWARD ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 1 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_FA_ADD_TO_PLAYLIST ) ).execute( mStroke, 1 );
				} else if ( consoleMode == 2 )
				{
					( (MidiAction) am.get( MidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE ) ).execute( mStroke, dualSoundPlayerID );
				}
			}
		} );
	}
	
	protected void _addFileArchiveFileToPlaylist()
	{
		put( MidiActions.ACTION_FA_ADD_TO_PLAYLIST, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				loadSelectedSongToPlayer( dualSoundPlayerID );

			}
		} );
	}
	
	/**
	 * Uses only the first selected file. A null or empty selection, or a null first entry, does
	 * nothing.
	 */
	protected void loadSelectedSongToPlayer( final int playerID )
	{
		FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
		UMFileArchiveFile[] files = table.getSelectedFiles();

		if ( files != null )
		{
			if ( files.length > 0 )
			{
				final UMFileArchiveFile file = files[ 0 ];

				if ( file != null )
				{
					UMSwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel( playerID );
							PlayListTable_AC playListTable = soundPlayerPanel.getPlayListPanel().getPlayListTable();
							// Adds the file to the playlist, then loads it into the player. The
							// refresh runs last so the table is redrawn after both steps.
							playListTable.addFile( file );

							soundPlayerPanel.loadFile( file );

							playListTable.refreshTable();
						}
					} );
				}
			}
		}
	}
	
	protected void _syncBPM()
	{
		put( MidiActions.ACTION_SP_SYNC_BPM, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					UMSwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							getSoundPlayerPanel( dualSoundPlayerID ).getSyncButton().doClick(0);
						}
					} );
				}
			}
		} );
	}
	
	protected void _switchVinylCDMode()
	{
		put( MidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiAction()
		{

			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					// Holds the new, toggled state, not the current preference.
					boolean isVinylMode = !SystemPreferences.getInstance().isVinylMode();

					// When switching to CD mode, any jogwheel still touched is released and reset
					// first. This happens before the preference changes, so neither player keeps a
					// touch state that only vinyl mode handles.
					if ( !isVinylMode )
					{
						SoundPlayerPanel soundplayer1 = DualSoundPlayer.getInstance().getSoundPlayer1();
						SoundPlayerPanel soundplayer2 = DualSoundPlayer.getInstance().getSoundPlayer2();

						if ( soundplayer1.isJogwheelTouched() )
						{
							jogwheelDetouched( soundplayer1.getPlayerID() );
							soundplayer1.resetJogwheelTouch();
						}
						if ( soundplayer2.isJogwheelTouched() )
						{
							jogwheelDetouched( soundplayer2.getPlayerID() );
							soundplayer2.resetJogwheelTouch();
						}
					}

					SystemPreferences.getInstance().setVinylMode( isVinylMode );

					// Both players get the same new state, because the mode is one global
					// preference.
					sendMidiOut( mo_p1_isVinyl, isVinylMode );
					sendMidiOut( mo_p2_isVinyl, isVinylMode );

				}

			}
		} );

	}
	
	protected void _changeFocus()
	{
		put( MidiActions.ACTION_CHANGE_FOCUS, new MidiAction()
		{

			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

				// Values above 64 move focus forward. Values of 64 and below, including 0, move it
				// backward.
				if ( mStroke.getData2() > data2CenterValue )
				{
					focusedcomponent.transferFocus();
				} else
				{
					focusedcomponent.transferFocusBackward();
				}
				
				// After the move, the newly focused table or tree gets a default selection if it
				// has none.
				checkRowSelectionOfFocusedComponent();
			}
		} );
	}
	
	/**
	 * Gives a focused playlist or file archive table its first row, and a groups tree its root,
	 * when nothing is selected. Other components are left unchanged.
	 */
	protected void checkRowSelectionOfFocusedComponent()
	{
		final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if ( focusedComponent instanceof PlayListTable_AC )
		{
			UMSwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					if( ( (PlayListTable_AC) focusedComponent ).getSelectedRow() < 0 )
					{
						( (PlayListTable_AC) focusedComponent ).selectFirstRow();
					}
				}
			} );
		} else if ( focusedComponent instanceof FileArchiveTable )
		{
			UMSwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					if( ( (FileArchiveTable) focusedComponent ).getSelectedRow() < 0 )
					{
						( (FileArchiveTable) focusedComponent ).selectFirstRow();
					}
				}
			} );
		} else if ( focusedComponent instanceof FileArchiveGroupsTree )
		{
			UMSwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					if( ( (FileArchiveGroupsTree) focusedComponent ).getSelectedGroup() == null )
					{
						( (FileArchiveGroupsTree) focusedComponent ).selectRoot();
					}
				}
			} );
		}
	}
	
	protected void _setFocusPrevious()
	{
		put( MidiActions.ACTION_FOCUS_PREVIOUS, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if(mStroke.getData2() >= data2PressedValue)
				{
					// Rewrites the stroke to data2 = 0 so ACTION_CHANGE_FOCUS, which compares
					// against the center of 64, takes the backward branch. Channel, command and
					// data1 stay as they are.
					mStroke.setMidiValues( mStroke.getShortMessage().getChannel(), mStroke.getComand(), mStroke.getData1(), 0 );
					MidiAction action = (MidiAction) getActionMap().get( MidiActions.ACTION_CHANGE_FOCUS );
					if( action != null )
					{
						action.execute( mStroke, dualSoundPlayerID );
					}
				}
			}
		} );
	}
	
	protected void _setFocusNext()
	{
		put( MidiActions.ACTION_FOCUS_NEXT, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if(mStroke.getData2() >= data2PressedValue)
				{
					// Rewrites the stroke to data2 = 127 so ACTION_CHANGE_FOCUS sees a value above
					// the center of 64 and moves focus forward.
					mStroke.setMidiValues( mStroke.getShortMessage().getChannel(), mStroke.getComand(), mStroke.getData1(), data2MaxValue );
					MidiAction action = (MidiAction) getActionMap().get( MidiActions.ACTION_CHANGE_FOCUS );
					if( action != null )
					{
						action.execute( mStroke, dualSoundPlayerID );
					}
				}
			}
		} );
	}
	
	/**
	 * Starts locked, so the row actions select rows until a full-value
	 * ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST stroke unlocks moving.
	 */
	protected boolean moveFileLocked = true;
	
	protected void _selectNextRowInFocusedComponent_SingleFire()
	{
		put( MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final int data2 = mStroke.getData2();
				
				if ( data2 >= data2PressedValue )
				{
					// Locked selects the next row. Unlocked moves the selected file down (false =
					// not upward).
					if(moveFileLocked)
					{
						selectNextRow();
					}
					else
					{
						moveSelectedFileInPlaylist( false );
					}
				}
			}
		} );
	}
	
	private javax.swing.Timer [] selectNextRowTimer;
	private javax.swing.Timer [] selectPreviousRowTimer;
	
	protected void _selectNextRowInFocusedComponent_MultiFire()
	{
		put( MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final int data2 = mStroke.getData2();
				
				// While locked, a press starts the repeating timer and any lower value stops it,
				// so rows keep stepping while the control is held. Only timer index 0 is used, and
				// a null timer makes the stroke do nothing.
				if(moveFileLocked)
				{
					if(selectNextRowTimer[0] != null)
					{
						if ( data2 >= data2PressedValue )
						{
							if(!selectNextRowTimer[0].isRunning())
							{
								selectNextRowTimer[0].start();
							}
						}
						else
						{
							if(selectNextRowTimer[0].isRunning())
							{
								selectNextRowTimer[0].stop();
							}
						}
					}
				}
				else
				{
					moveSelectedFileInPlaylist( false );
				}
			}
		} );
	}
	
	protected void _selectPreviousRowInFocusedComponent_SingleFire()
	{
		put( MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final int data2 = mStroke.getData2();
				
				if ( data2 >= data2PressedValue )
				{
					if(moveFileLocked)
					{
						selectPreviousRow();
					}
					else
					{
						moveSelectedFileInPlaylist( true );
					}
				}
			}
		} );
	}
	
	protected void _selectPreviousRowInFocusedComponent_MultiFire()
	{
		put( MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final int data2 = mStroke.getData2();
				
				// Same hold-to-repeat scheme as the next-row action, using the previous-row timer.
				if(moveFileLocked)
				{
					if(selectPreviousRowTimer[0] != null)
					{
						if ( data2 >= data2PressedValue )
						{
							if(!selectPreviousRowTimer[0].isRunning())
							{
								selectPreviousRowTimer[0].start();
							}
						}
						else
						{
							if(selectPreviousRowTimer[0].isRunning())
							{
								selectPreviousRowTimer[0].stop();
							}
						}
					}
				}
				else
				{
					moveSelectedFileInPlaylist( true );
				}
			}
		} );
	}
	
	protected void _moveSelectedFileInPlaylist()
	{
		put( MidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// Only a full-scale value unlocks file moving. With data2 = 127 this is false, so
				// the row actions move the selected file. Any lower value, including a release at
				// 0, locks again, and rows are only selected.
				moveFileLocked = mStroke.getData2() < data2MaxValue;
			}
		} );
	}
	
	protected void _changeRowInFocusedComponent()
	{
		put( MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() > data2CenterValue )
				{
					// Both branches force data2 to the max so the single-fire action passes its
					// pressed check (>= 127). The direction is read before the overwrite: 65 goes
					// to the next row, and 64 goes to the previous one because 64 is not > 64. The
					// stroke object itself is changed for any later reader.
					mStroke.setData2( data2MaxValue );
					( (MidiAction) am.get( MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT ) ).execute( mStroke, dualSoundPlayerID );
				} else
				{
					mStroke.setData2( data2MaxValue );
					( (MidiAction) am.get( MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT ) ).execute( mStroke, dualSoundPlayerID );
				}
			}
		} );
	}
	
	protected void _changeRowInFocusedComponent_MultiFire()
	{
		put( MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() > data2CenterValue )
				{
					mStroke.setData2( data2MaxValue );
					( (MidiAction) am.get( MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT ) ).execute( mStroke, dualSoundPlayerID );
				} else
				{
					mStroke.setData2( data2MaxValue );
					( (MidiAction) am.get( MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT ) ).execute( mStroke, dualSoundPlayerID );
				}
			}
		} );
	}
	
	protected void _previewPlayer()
	{
		put( MidiActions.ACTION_PL_PREVIEWPLAYER, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

					if ( focusedComponent instanceof PlayListTable_AC )
					{
						PlayListFile file = ( (PlayListTable_AC) focusedComponent ).getSelectedFiles2()[ 0 ];
						SolvaToEventManager.getInstance().fireEvent(
								new SolvaToEvent( 24,
										new PreviewPlayerEventObject( file, ( (PlayListTable_AC) focusedComponent ), ( (PlayListTable_AC) focusedComponent ).rowOfFile( file ) ) ) );
					}

					// Checked separately from the playlist case, so only the matching table type
					// fires the preview event.
					if ( focusedComponent instanceof FileArchiveTable )
					{
						UMFileArchiveFile file = ( (FileArchiveTable) focusedComponent ).getSelectedFiles()[ 0 ];
						SolvaToEventManager.getInstance().fireEvent(
								new SolvaToEvent( 24,
										new PreviewPlayerEventObject( file, ( (FileArchiveTable) focusedComponent ), ( (FileArchiveTable) focusedComponent ).indexOfFile( file ) ) ) );
					}
				}
			}
		} );
	}
	
	protected void _previewPlayerVolume()
	{
		put( MidiActions.ACTION_PL_PREVIEWPLAYER_VOLUME, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				PreviewPlayerVolumeFader fader = PreviewPlayer.getInstance().getVolumeFader();
				// Scales 0..127 onto 0..fader maximum. The multiplication comes first so integer
				// division does not truncate to 0. Example with a maximum of 100: data2 64 gives
				// 6400 / 127 = 50, and data2 127 gives 100.
				int value = mStroke.getData2() * fader.getMaximum() / data2MaxValue;
				fader.setValue( value, false );
			}
		} );
	}
	
	protected void _videoCrossfader()
	{
		put( MidiActions.ACTION_VIDEO_CROSSFADER, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( SystemPreferences.getInstance().isSolvaToProEntertain() )
				{
					WidgetManager.getInstance().getVideoMixPreviewWidget();
					VideoMixPreviewWidget.VideoMixCrossfader fader = VideoMixPreviewWidget.getCrossfader();
					// Same scaling as the preview volume: data2 * maximum / 127, so 0 maps to 0
					// and 127 maps to the crossfader maximum.
					int value = mStroke.getData2() * fader.getMaximum() / data2MaxValue;
					fader.setValue( value, false );
				}
			}
		} );
	}
}

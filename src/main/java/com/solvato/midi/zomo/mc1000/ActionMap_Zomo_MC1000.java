/*
 * Binds MIDI strokes from a two-deck controller to sound player actions and sends MIDI back to
 * light its LEDs. The constructor seeds per-player loop-range counters, registers the actions
 * through createDefaultActions, then runs initListeners, initConsoleButtons and initLED in that
 * order. Incoming strokes reach the anonymous MidiStrokeAction handlers, which act on the
 * SoundPlayerPanel for the stroke's player ID. State comes back from two places: play button state
 * changes send play and pause LED strokes, and playerStateChanged events of type 0 or 11 redraw
 * the two cue LEDs from the loaded file's cue points.
 */
package com.solvato.midi.zomo.mc1000;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.zomo.ZomoAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_Zomo_MC1000 extends AbstractMidiController implements PlayerListener {

  //deck 1
  private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x02);//connects to LED
  private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x03);//connects to LED

  //deck 2
  private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x42);//connects to LED
  private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x43);//connects to LED

  /**
   * Counts loop-range strokes per player ID so that only every second stroke acts; the constructor
   * seeds only IDs 1 and 2, and the handler unboxes the value for whatever player ID it receives.
   */
  Map<Integer,Integer> loopRangeClickCountMap = new HashMap<Integer,Integer>();

  public ActionMap_Zomo_MC1000(Receiver receiver, int playerID) {
    super( receiver, playerID );
    // Seeding at 1 makes the first stroke act: 1 goes to the else branch and resets the count to
    // 0, the next stroke raises it to 1 without acting, the third acts again.
    loopRangeClickCountMap.put(1,1);
    loopRangeClickCountMap.put(2,1);

    // Actions are registered before initListeners, which assigns the outgoing strokes and then
    // hands over to the base class.
    createDefaultActions();

    initListeners();

    initConsoleButtons();

    //intialize LED
    initLED();
  }

  /**
   * Adds the loop-range, knob and cue point actions after the base class has registered its
   * defaults. An action stored under the same key would replace the base one, if the action map
   * replaces existing keys.
   */
  @Override
  public void createDefaultActions(){
    super.createDefaultActions();

    _changeLoopRange();
    _setLoopRangeIncrease();
    _setLoopRangeDecrease();
    _knob();
    _cuePoint();
  }

  //INITIALIZATION
  /******************/
  private void initLED(){
    // Turns off the play and pause LEDs of both decks at start-up.
    resetPlayButtonLED(1);
    resetPlayButtonLED(2);
  }

  /**
   * Notes 16 and 14 are the pause and play notes from initListeners; the first argument is 0 for
   * player 1 and 1 for player 2. The false flag is the value the play button listeners send for
   * STATE_OFF. Any other player ID sends nothing.
   */
  private void resetPlayButtonLED(int playerID) {
    if ( playerID == 1 ) {
      sendMidiOut( new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 16), false );
      sendMidiOut( new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 14), false );
    } else if ( playerID == 2 ) {
      sendMidiOut( new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 16), false );
      sendMidiOut( new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 14), false );
    }
  }

  /**
   * Checks cue points 1 and 2 of the file and treats a stored position above 0 as set. For
   * example, cue 1 at 0 and cue 2 at 5000 turn the first LED off and the second on. A null file
   * leaves the LEDs as they are.
   */
  private void refreshCueLED( int playerID, UMFileArchiveFile file) {
    if ( file == null )
      return;
    for ( int i=1; i<3; i++ ) {//from 1 to 2
      boolean enabled = file.getCuePoint(i) > 0 ? true : false;
      refreshCuePointLED( i, playerID, enabled );
    }
  }

  /**
   * Cue point 1 drives the cuePoint2 LED stroke and cue point 2 the cuePoint3 stroke; any other
   * cue number or player ID is ignored.
   */
  private void refreshCuePointLED(int cuepoint, int playerID, boolean enabled) {
    switch ( cuepoint ) {
      case 1:
        if ( playerID == 1 ) {
          sendMidiOut( mo_p1_cuePoint2, enabled );
        } else if ( playerID == 2 ) {
          sendMidiOut( mo_p2_cuePoint2, enabled );
        }
        break;
      case 2:
        if ( playerID == 1 ) {
          sendMidiOut( mo_p1_cuePoint3, enabled );
        } else if ( playerID == 2 ) {
          sendMidiOut( mo_p2_cuePoint3, enabled );
        }
        break;
    }
  }

  /**
   * Assigns the inherited outgoing strokes for play, pause, cue, filter, kill EQ and sync before
   * calling super.initListeners, so they are set when the base class runs. It then swaps the base
   * play button listeners for ones that drive both the play and pause LEDs.
   */
  @Override
  public void initListeners() {
    // PLAY BUTTON
    mo_p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 14, 127);
    // Both decks use the same note numbers for the same button. They differ in the channel
    // argument: 0 for deck 1 and 1 for deck 2.
    mo_p2_play = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 14, 127);

    // PAUSE BUTTON
    mo_p1_pause = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x10);
    mo_p2_pause = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 16);

    // CUE BUTTON
    mo_p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x01);
    mo_p2_cue = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x41);

    // FILTER BUTTONS
    mo_p1_flanger_onoff    = new MidiStroke( 0, MidiKeymap.MIDI_NOTE_ON,  4 );
    mo_p1_cutoff_onoff     = new MidiStroke( 0, MidiKeymap.MIDI_NOTE_ON,  5 );
    mo_p1_resonance_onoff  = new MidiStroke( 0, MidiKeymap.MIDI_NOTE_ON,  6 );
    mo_p2_flanger_onoff   = new MidiStroke( 1, MidiKeymap.MIDI_NOTE_ON,  4 );
    mo_p2_cutoff_onoff    = new MidiStroke( 1, MidiKeymap.MIDI_NOTE_ON,  5 );
    mo_p2_resonance_onoff = new MidiStroke( 1, MidiKeymap.MIDI_NOTE_ON,  6 );

    //KILL EQ BUTTONS
    mo_killEQHigh1  = new MidiStroke( 0, MidiKeymap.MIDI_NOTE_ON,  67 );
    mo_killEQMid1   = new MidiStroke( 0, MidiKeymap.MIDI_NOTE_ON,  68 );
    mo_killEQLow1   = new MidiStroke( 0, MidiKeymap.MIDI_NOTE_ON,  69 );
    mo_killEQHigh2 = new MidiStroke( 1, MidiKeymap.MIDI_NOTE_ON,  67 );
    mo_killEQMid2  = new MidiStroke( 1, MidiKeymap.MIDI_NOTE_ON,  68 );
    mo_killEQLow2  = new MidiStroke( 1, MidiKeymap.MIDI_NOTE_ON,  69 );

    //HIT TEMPO BUTTON
    mo_p1_sync = new MidiStroke( 0, MidiKeymap.MIDI_NOTE_ON,  0x0f );
    mo_p2_sync = new MidiStroke( 1, MidiKeymap.MIDI_NOTE_ON,  0x0f );

    // Must follow the assignments above, because the base class runs with whatever strokes are set
    // at this point.
    super.initListeners();

    //PLAY BUTTONS
    SoundPlayerPanel sp1 = getSoundPlayerPanel1();
    SoundPlayerPanel sp2 = getSoundPlayerPanel2();

    // Detaches p1_playButtonListener and p2_playButtonListener from the current play buttons, so
    // that after the reassignment below only the listeners added here send play LED output.
    b_play1.removeObservableButtonListener( p1_playButtonListener );
    b_play2.removeObservableButtonListener( p2_playButtonListener );

    b_play1 = sp1.buttonPlay;
    // Both strokes are assigned earlier in this method, so this condition is true here.
    if (mo_p1_play != null || mo_p1_pause != null) {
      b_play1.addObservableButtonListener(
          new ObservableButtonListener() {
            private ActionMap_Zomo_MC1000 owner = ActionMap_Zomo_MC1000.this;
            public final void buttonModeChanged(
                ObservableButton b2, ObservableButtonStates b2state
            ) {
              // STATE_ON clears the pause LED and then lights play. STATE_OFF clears both LEDs.
              // STATE_PAUSE lights both, so a paused deck shows play and pause together.
              if ( b2state.equals( ObservableButtonStates.STATE_ON ) ) {
                owner.sendMidiOut( mo_p1_pause, false );
                owner.sendMidiOut( mo_p1_play, true );
              } else if ( b2state.equals( ObservableButtonStates.STATE_OFF ) ) {
                owner.sendMidiOut( mo_p1_pause, false );
                owner.sendMidiOut( mo_p1_play, false );
              } else if ( b2state.equals( ObservableButtonStates.STATE_PAUSE ) ) {
                owner.sendMidiOut( mo_p1_play, true );
                owner.sendMidiOut( mo_p1_pause, true );
              }
            }
          }
      );
    }

    // Deck 2 mirrors deck 1 with the mo_p2 strokes.
    b_play2 = sp2.buttonPlay;
    if (mo_p2_play != null || mo_p2_pause != null) {
      b_play2.addObservableButtonListener(
          new ObservableButtonListener() {
            private ActionMap_Zomo_MC1000 owner = ActionMap_Zomo_MC1000.this;
            public final void buttonModeChanged( ObservableButton b2, ObservableButtonStates b2state) {
              if ( b2state.equals( ObservableButtonStates.STATE_ON ) ) {
                owner.sendMidiOut( mo_p2_pause, false );
                owner.sendMidiOut( mo_p2_play, true );
              } else if ( b2state.equals( ObservableButtonStates.STATE_OFF ) ) {
                owner.sendMidiOut( mo_p2_pause, false );
                owner.sendMidiOut( mo_p2_play, false );
              } else if ( b2state.equals( ObservableButtonStates.STATE_PAUSE ) ) {
                owner.sendMidiOut( mo_p2_play, true );
                owner.sendMidiOut( mo_p2_pause, true );
              }
            }
          }
      );
    }

  }

  //DECLARATION OF SINGLE ACTIONS
  /*****************************/

  //LOOP RANGE
  /************/
  protected void _changeLoopRange(){
    // Handles a relative loop-range control. The work is posted through
    // UMSwingUtilities.invokeLater, so the counter is read and updated in that deferred call, not
    // in the MIDI callback.
    MidiStrokeAction a = new MidiStrokeAction() {
      @Override
      public void actOnStroke(final MidiStroke ms, final int playerID) {
        UMSwingUtilities.invokeLater(new Runnable() {
          public void run() {
            int value = ms.getData2();
            // Unboxing a missing map entry would fail, so the player ID must be one seeded in the
            // constructor.
            int clickCount = loopRangeClickCountMap.get( playerID );
            // only every second stroke changes the loop range
            if ( clickCount <= 0 ) {
              clickCount++;
              loopRangeClickCountMap.put( playerID, clickCount );
            } else {
              loopRangeClickCountMap.put( playerID, 0 );
              // Data2 above 64 means increase and below 64 means decrease; exactly 64 changes
              // nothing but still resets the counter. For example, data2 65 with the count at 1
              // resets the count to 0, rewrites data2 to 127 and calls the increase action. The
              // rewrite changes the stroke object that was passed in, so it reaches the forwarded
              // action as a full press value.
              if ( value > 64 ) {
                ms.setData2( 127 );
                ((MidiStrokeAction)getActionMap().get( MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE )).actOnStroke( ms, playerID );
              } else if ( value < 64 ) {
                ms.setData2( 127 );
                ((MidiStrokeAction)getActionMap().get( MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE )).actOnStroke( ms, playerID );
              }
            }
          }
        });
      }
    };
    put( ZomoAction.ACTION_SP_CHANGE_LOOP_RANGE, a );
  }

  //KNOB
  /******/

  protected void _knob(){
    // Acts only when data2 is at least data2PressedValue. The result depends on the focused
    // component: in a playlist or file archive table, the first selected file is sent as a preview
    // event of type 24 with its row; in the groups tree, the selected group is opened or closed.
    MidiStrokeAction a = new MidiStrokeAction() {
      @Override
      public void actOnStroke(final MidiStroke ms, final int playerID) {
        //check press value
        if( ms.getData2() >= data2PressedValue ) {
          Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

          //preview from playlist
          if ( focusedComponent instanceof PlayListTable_AC ) {
            PlayListFile file = ((PlayListTable_AC)focusedComponent).getSelectedFiles2()[0];
            if ( file != null ) {
              SolvaToEventManager.getInstance().fireEvent(
                  new SolvaToEvent( 24, new PreviewPlayerEventObject(
                      file, (PlayListTable_AC)focusedComponent, ((PlayListTable_AC)focusedComponent).getRowFromFile( file ) ) ) );
            }
          }

          //preview from ftree
          if ( focusedComponent instanceof FileArchiveTable ) {
            UMFileArchiveFile file = ((FileArchiveTable)focusedComponent).getSelectedFiles()[0];
            if ( file != null ) {
              SolvaToEventManager.getInstance().fireEvent(
                  new SolvaToEvent( 24, new PreviewPlayerEventObject(
                      file, (FileArchiveTable)focusedComponent, ((FileArchiveTable)focusedComponent).getRowFromFile( file ) ) ) );
            }
          }

          //open/close filearchive group
          if ( focusedComponent instanceof FileArchiveGroupsTree ) {
            openOrCloseSelectedFileArchiveGroup();
          }

        }
      }
    };
    put( ZomoAction.ACTION_KNOB, a );
  }

  //CUE POINT

  void _deleteCuePoint( int playerID, int cuePointNo ) {
    // Clears the player's cue point and the archive's stored cue point. Event type 11 is fired
    // only when the archive reports that setCuePoint succeeded, and playerStateChanged handles
    // type 11 by redrawing the cue LEDs. A deck with no loaded file is left unchanged.
    SoundPlayerPanel sp = getSoundPlayerPanel( playerID );
    UMFileArchiveFile faf = sp.loadedSoundFile;
    if ( faf == null )
      return;
    sp.player.setCuePoint( -1 );
    if ( FileArchive.getInstance().setCuePoint( faf, cuePointNo, -1 ) ) {
      SolvaToEventManager.getInstance().fireEvent(
          new SolvaToEvent( sp, 11, (PlayListFile) faf) );
    }
  }

  /**
   * A stored position above 0 jumps to that cue point, and the play button is clicked if the
   * player is stopped. A missing or non-positive entry saves the current position as that cue
   * point instead. For example, with no entry for cue 2, cpPos stays 0 and the cue point is saved.
   * A missing file or cue map does nothing.
   */
  @Override
  protected void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
    SoundPlayerPanel sp = getSoundPlayerPanel( playerID );
    UMFileArchiveFile faf = sp.loadedSoundFile;
    if ( faf == null )
      return;

    Map<Integer,Long> cueMap = FileArchive.getInstance().getCuePoints( faf );
    if ( cueMap == null )
      return;

    long cpPos = 0L;
    if ( cueMap.get( cuePointNo ) != null ) {
      cpPos = cueMap.get( cuePointNo );
    }
    if ( cpPos > 0 ) {
      sp.loadCuePoint( cuePointNo, false );

      if ( ! sp.player.isPlaying() ) {
        sp.buttonPlay.doClick( 0 );
      }
    } else {
      ( getSoundPlayerPanel( playerID ) ).saveCuePoint( cuePointNo );
    }
  }

  /**
   * The cue_1 load and delete handlers are identical: they ignore data2 and click the cue button,
   * clicking it once more first when the panel is already cued. The cue_2 and cue_3 handlers act
   * only at data2CenterValue or above, and they map to cue point numbers 1 and 2.
   */
  protected void _cuePoint() {
    Action a;
    a = new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, final int playerID) {
        SoundPlayerPanel sp;
        if ( (sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel() ) == null )
          return;
        if ( sp.cued ) {
          sp.buttonCue.doClick();
        }
        sp.buttonCue.doClick();
      }
    };
    am.put( ZomoAction.ACTION_SP_LOAD_CUE_1, a );

    // Cue point 1 here matches the mo_p1_cuePoint2 LED that refreshCuePointLED updates.
    a = new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, final int playerID) {
        if( ms.getData2() >= data2CenterValue )
          _loadOrSaveCuePoint( playerID, 1 );
      }
    };
    am.put( ZomoAction.ACTION_SP_LOAD_CUE_2, a );

    a = new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, final int playerID) {
        if( ms.getData2() >= data2CenterValue )
          _loadOrSaveCuePoint( playerID, 2 );
      }
    };
    am.put( ZomoAction.ACTION_SP_LOAD_CUE_3, a );

    a = new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, final int playerID) {
        SoundPlayerPanel sp;
        if ( (sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel() ) == null )
          return;
        if ( sp.cued ) {
          sp.buttonCue.doClick();
        }
        sp.buttonCue.doClick();
      }
    };
    am.put( ZomoAction.ACTION_SP_DELETE_CUE_1, a );

    // Cue point 1 here; the delete fires event type 11, which turns off the matching LED.
    a = new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, final int playerID) {
        if( ms.getData2() >= data2CenterValue )
          _deleteCuePoint( playerID, 1 );
      }
    };
    am.put( ZomoAction.ACTION_SP_DELETE_CUE_2, a );

    a = new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, final int playerID) {
        if( ms.getData2() >= data2CenterValue )
          _deleteCuePoint( playerID, 2 );
      }
    };
    am.put( ZomoAction.ACTION_SP_DELETE_CUE_3, a );
  }

  @Override
  public void playerStateChangedNew( SolvaToEvent_IF umEvent ) {
  }

  /**
   * Ignores events that carry no sound player panel, and takes the player ID from that panel's
   * player. Types 0 and 11 both redraw the cue LEDs from the event's file; type 11 is the event
   * that _deleteCuePoint fires.
   */
  @Override
  public void playerStateChanged( SolvaToEvent umEvent ) {
    SoundPlayerPanel sp;
    if ( (sp = umEvent.soundPlayerPanel) == null )
      return;
    int playerID = sp.player.getPlayerID();

    switch ( umEvent.type ) {
      case 0:
        UMFileArchiveFile file = umEvent.file;
        refreshCueLED( playerID, file );
        break;
      case 11:
        file = umEvent.file;
        refreshCueLED( playerID, file );
        break;
    }
  }

}

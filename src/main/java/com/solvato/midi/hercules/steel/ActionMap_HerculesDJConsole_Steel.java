/*
 * Maps control-change messages from a two-deck MIDI console to player, mixer, file-archive and
 * playlist actions, and sends control-change messages back to drive the console's LEDs. The
 * constructor reads jogwheel settings, fixes the data2 ranges, builds the MIDI strokes, creates
 * the playlist scroll timers and then subscribes to preference changes. Each underscore method
 * registers an anonymous MidiStrokeAction under a MidiActionIds key, and the actions read data2
 * either as press and release around a threshold or as a signed encoder step. Shared fields link
 * the actions: holding a file-archive button turns the jogwheel into a browser, the source switch
 * picks the deck that break acts on, and one press timestamp serves all three cue buttons. Player
 * events and cue-point changes flow back through playerStateChanged into the encue and
 * function-key LEDs.
 */
package com.solvato.midi.hercules.steel;

import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Controller for this console: it extends the shared MIDI controller base and listens to player
 * events so that cue-point LEDs follow the loaded file of each deck.
 */
public class ActionMap_HerculesDJConsole_Steel extends AbstractMidiController implements PlayerListener
{

  private ButtonPitchSwitch b_pitchSwitchP1, b_pitchSwitchP2;

  /**
   * Deck chosen by the source switch, 1 or any other value for deck 2; written by the
   * ACTION_MIXER_SOURCE action and read by break and spin, which ignores the deckID of its own
   * stroke. Starts at 1, matching the LEDs set in createDefaultActions.
   */
  int currentSourcePlayer = 1;

  private EQKillButton
  b_p1_killhigh,
  b_p1_killmid,
  b_p1_killlow,
  b_p2_killhigh,
  b_p2_killmid,
  b_p2_killlow;

  /**
   *
   * @param receiver A Receiver that will receiver the messages from the ActionMap's outside Worl
   * @param deckID  The Deck that will be Controlled by the Controller
   */
  public ActionMap_HerculesDJConsole_Steel(Receiver receiver, int deckID)
  {
    // The base class is built first because the fields set below and the strokes built in
    // initListeners belong to it.
    super(receiver, deckID);

    // Both jogwheel offsets come from the console preferences here and are refreshed later by
    // preferenceChange when the keys jpo and jpso change.
    jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
    jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
    calcJogwheelPitchingSpeedOffsetByTime = false;

    // With touch detection off, the vinyl-mode branch of the jogwheel action takes its scratching
    // path without reading jogwheelPressed.
    setJogwheelTouchable(false);
    setScratchSensitivityValue(1.0);

    // Press and release checks in this class compare data2 against this centre, so values 64 to
    // 127 count as pressed and 0 to 63 as released.
    data2CenterValue = 63;
    rotaryMaxValue = 125;

    // initListeners builds the MidiStroke objects that later sendMidiOut calls use for LEDs, so it
    // runs before the timers are created and before preferences can call back.
    initListeners();
    initConsoleButtons();

    createScrollPrevTimers();
    createScrollNextTimers();

    // Registering last means preferenceChange can only run once the strokes it sends, such as
    // mo_p1_isVinyl, already exist.
    MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
  }



  // 176 = control change status byte, channel 0
  @Override
  public void initListeners()
  {

    //--------Play/pause-----------
    mo_p1_play = new MidiStroke(0,MidiKeymap.MIDI_CC,11);//auf das Board
    // Many deck 2 controls use the deck 1 controller number plus 24, such as 11 and 35 for play,
    // 13 and 37 for cue, 12 and 36 for encue, 7 and 31 for sync.
    mo_p2_play = new MidiStroke(0,MidiKeymap.MIDI_CC,35);

    //-------Cue------------------
    mo_p1_cue = new MidiStroke(0,MidiKeymap.MIDI_CC,13);
    mo_p2_cue = new MidiStroke(0,MidiKeymap.MIDI_CC,37);

    //-------Pause------------------
    mo_p1_pause = new MidiStroke(0,MidiKeymap.MIDI_CC,13);
    mo_p2_pause = new MidiStroke(0,MidiKeymap.MIDI_CC,37);

    //-------Cue(Encue)------------------
    mo_p1_encue = new MidiStroke(0,MidiKeymap.MIDI_CC,12);
    mo_p2_encue = new MidiStroke(0,MidiKeymap.MIDI_CC,36);

    //-------Sync------------------
    mo_p1_sync =  new MidiStroke(0,MidiKeymap.MIDI_CC,7);
    mo_p2_sync =  new MidiStroke(0,MidiKeymap.MIDI_CC,31);

    //--------Monitor----------------
    mo_p1_mon = new MidiStroke(0,MidiKeymap.MIDI_CC,20);
    mo_p2_mon = new MidiStroke(0,MidiKeymap.MIDI_CC,24);

    //--------Is Vinyl-------------
    mo_p1_isVinyl = new MidiStroke(0,MidiKeymap.MIDI_CC,41);

    //-----------------------Key-------------------------------
    mo_p1_key = new MidiStroke(0,MidiKeymap.MIDI_CC,8);
    mo_p2_key = new MidiStroke(0,MidiKeymap.MIDI_CC,21);

    //--------Sampler----------------
    mo_samplePlayerButton_1  = new MidiStroke(0,MidiKeymap.MIDI_CC,1);
    mo_samplePlayerButton_2  = new MidiStroke(0,MidiKeymap.MIDI_CC,2);
    mo_samplePlayerButton_3  = new MidiStroke(0,MidiKeymap.MIDI_CC,3);
    mo_samplePlayerButton_4  = new MidiStroke(0,MidiKeymap.MIDI_CC,4);
    mo_samplePlayerButton_5  = new MidiStroke(0,MidiKeymap.MIDI_CC,5);
    mo_samplePlayerButton_6  = new MidiStroke(0,MidiKeymap.MIDI_CC,6);

    mo_samplePlayerButton_7  = new MidiStroke(0,MidiKeymap.MIDI_CC,25);
    mo_samplePlayerButton_8  = new MidiStroke(0,MidiKeymap.MIDI_CC,26);
    mo_samplePlayerButton_9  = new MidiStroke(0,MidiKeymap.MIDI_CC,27);
    mo_samplePlayerButton_10 = new MidiStroke(0,MidiKeymap.MIDI_CC,28);
    mo_samplePlayerButton_11 = new MidiStroke(0,MidiKeymap.MIDI_CC,29);
    mo_samplePlayerButton_12 = new MidiStroke(0,MidiKeymap.MIDI_CC,30);

    // Loop buttons for deck 2 are the deck 1 numbers plus 6, the same offset that
    // enableFunctionKeyLED uses for function-key LEDs.
    mo_p1_loop_in = new MidiStroke(0,MidiKeymap.MIDI_CC,100);
    mo_p1_loop_out = new MidiStroke(0,MidiKeymap.MIDI_CC,101);
    mo_p1_loop_beat = new MidiStroke(0,MidiKeymap.MIDI_CC,102);

    mo_p2_loop_in = new MidiStroke(0,MidiKeymap.MIDI_CC,106);
    mo_p2_loop_out = new MidiStroke(0,MidiKeymap.MIDI_CC,107);
    mo_p2_loop_beat = new MidiStroke(0,MidiKeymap.MIDI_CC,108);

    // The kill buttons follow the same plus-24 pattern between decks: 14 and 38, 15 and 39, 16 and
    // 40.
    mo_killEQHigh1 = new MidiStroke(0,MidiKeymap.MIDI_CC,14);//auf das Board
    mo_killEQHigh2 = new MidiStroke(0,MidiKeymap.MIDI_CC,38);

    mo_killEQMid1 = new MidiStroke(0,MidiKeymap.MIDI_CC,15);
    mo_killEQMid2 = new MidiStroke(0,MidiKeymap.MIDI_CC,39);

    mo_killEQLow1 = new MidiStroke(0,MidiKeymap.MIDI_CC,16);
    mo_killEQLow2 = new MidiStroke(0,MidiKeymap.MIDI_CC,40);

    mo_p1_pitchbend_up =    new MidiStroke(0,MidiKeymap.MIDI_CC,8);
    mo_p1_pitchbend_down =  new MidiStroke(0,MidiKeymap.MIDI_CC,17);
    mo_p2_pitchbend_up =    new MidiStroke(0,MidiKeymap.MIDI_CC,21);
    mo_p2_pitchbend_down =  new MidiStroke(0,MidiKeymap.MIDI_CC,32);

    // These two strokes drive the LEDs that show whether the folder tree or the file list has
    // focus; the listener below keeps exactly one of them lit.
    mo_files = new MidiStroke(0,MidiKeymap.MIDI_CC,22);
    mo_folders = new MidiStroke(0,MidiKeymap.MIDI_CC,18);

    // The tree's focus events switch the LEDs: gaining focus lights folders and clears files,
    // losing it does the reverse, so focus moving to the table ends with the files LED lit.
    FileArchivePanel.getInstance().getGroupsTree().addFocusListener(new FocusListener()
    {
      // Holds the enclosing controller so the listener can reach its strokes and sendMidiOut.
      private ActionMap_HerculesDJConsole_Steel owner = ActionMap_HerculesDJConsole_Steel.this;

      @Override
      public void focusGained(FocusEvent e)
      {
        owner.sendMidiOut(owner.mo_folders, true);
        owner.sendMidiOut(owner.mo_files, false);
      }

      @Override
      public void focusLost(FocusEvent e)
      {
        owner.sendMidiOut(owner.mo_files, true);
        owner.sendMidiOut(owner.mo_folders, false);
      }

    });

    //---- VINYL LEDs -------------------------------

    refreshVinylLED();

    // Runs after this class has assigned its strokes, so the base setup sees the console's
    // controller numbers rather than any defaults.
    super.initListeners();

  }

  /**
   * Rechnet mit dem 7 Bit Wert des MidiStrokes dem Wert für die Jogwheel Berechnung um
   * @param ms der MidiStroke mit dem Wert 0 - 127bzw. 0x0 - 0x7F bzw. 00H - 7FH
   * @return Value für Jogwheel Berechnung mit positiven u. negativen Werten
   */
  int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
  {
    // Decodes a relative encoder step: values below 0x40 turn forward by that many steps, values
    // from 0x40 up turn backward. Examples: 5 gives 5, 0x7F gives -(0x80-0x7F) = -1, 0x41 gives
    // -63 and 0x40 gives -64.
    int data2 = ms.getData2();
    int value;
    if (data2 < 0x40)//forward
    {
      value = data2;
    }
    else////nach hinte 0x7F-0x40=63 = -1 revers
    {
      value = -1 * (0x80 - data2);
    }
    return value;
  }


  /**
   * Upper limit of a 7-bit data2 value.
   */
  protected int data2MaxValue = 127;
  /**
   * Time of the last cue-button press, shared by all three cue-point actions; a release compares
   * against it to decide on deleting.
   */
  long startTimeCueButtonPressed;
  /**
   * True while a file-archive focus button is held; the jogwheel then browses instead of
   * controlling a deck.
   */
  boolean jogwheelScrolling = false;
  /**
   * Set true when the tree button is pressed and cleared by any jogwheel turn while it is held, so
   * releasing the button only opens or closes a group if the wheel was not used.
   */
  boolean expandOrCollapseTree = true;


  @Override
  public void _jogwheel()
  {
    this.put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        // The step is decoded once up front, so each mode below receives the same signed value.
        final int value = getValueFromMidiStrokeForJogwheel(ms);
        // While browsing, the wheel marks the tree button as used and switches to deckID -1 so the
        // handlers below are not tied to a deck.
        if (jogwheelScrolling)
        {
          expandOrCollapseTree = false;
          deckID = -1;
        }
        // consoleMode 0 is deck control, 1 file-archive browsing and 2 playlist browsing; a held
        // file-archive button forces 1 and its release restores the preference value.
        if (consoleMode == 0)
        {
          // b_play stays null when no panel exists for the deck, for example with deckID -1 during
          // browsing; the checks below then fall back to scratching or pitching.
          final SoundPlayerPanel sp = getSoundPlayerPanel(deckID);
          ButtonPlay b_play = null;
          if (sp != null)
          {
            b_play = sp.buttonPlay;
          }

          if (SystemPreferences.getInstance().isVinylMode())
          {

            if (isJogwheelTouchable())
            {
              // Pitch bend is used only when the wheel is not touched and the play button is in a
              // mode other than 0 or 2; touching the wheel or any other state scratches.
              if (!jogwheelPressed.get(deckID) && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0)
              {
                jogwheelForPitching(deckID, value);
              }
              else
              {
                jogwheelForScratching(deckID, value);
              }
            }
            else
            {
              jogwheelForScratching(deckID, value);
            }
          }
          else//no Vinyl Mode, Gerneral Jogwheel Fuction
          {
            // Outside vinyl mode the wheel searches frames when the deck is stopped, already
            // frame-searching, or the touchable wheel is pressed, and otherwise bends the pitch of
            // the running track.
            if (sp != null && (!sp.player.isPlaying() || sp.player.isFrameSearching() || (isJogwheelTouchable() && jogwheelPressed.get(deckID))))
            {
              jogwheelForFrameSearching(deckID, value);
            }
            else
            {
              jogwheelForPitching(deckID, value);
            }
          }

        }
        else if (consoleMode == 1)
        {
          jogwheelForFAMode(deckID, value);
        }
        else if (consoleMode == 2)
        {
          jogwheelForPlaylistMode(deckID, value);
        }
        // Keeps this turn's direction for the next stroke, so the jogwheel helpers can compare the
        // new direction against the previous one.
        jogwheelLastDirection = currentJogwheelDirection;
      }
    });
  }


  @Override
  public void _setFocusToFATree()
  {
    this.put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        // Focus moves to the group tree on the Swing thread on both press and release of the
        // button.
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
            UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
          }
        });

        // Pressing starts browsing: the wheel scrolls the tree and the expand flag is re-armed;
        // releasing restores the console mode from preferences.
        if (ms.getData2() >= data2PressedValue)
        {
          expandOrCollapseTree = true;
          jogwheelScrolling = true;
          consoleMode = 1;
        }
        else
        {
          jogwheelScrolling = false;
          consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();

          // open or close the selected group unless the jogwheel was used for scrolling meanwhile
          if (expandOrCollapseTree)
          {
            // Runs only when no jogwheel stroke arrived between press and release, so a plain tap
            // toggles the selected group and a press-and-turn only moves the selection.
            openOrCloseSelectedFileArchiveGroup();
          }
        }
      }
    });
  }


  @Override
  public void _setFocusToFATable()
  {
    this.put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        // When the table has rows but none selected, the first row is selected before focus moves,
        // so the jogwheel starts from a defined row; an empty table only takes focus.
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            FileArchivePanel panel = FileArchivePanel.getInstance();
            FileArchiveTablePanel fileArchiveTablePanel = panel.getTablePanel();
            FileArchiveTable faTable = fileArchiveTablePanel.getTable();
            if (faTable.getSelectedRow() < 0)
            {
              if (faTable.getRowCount() > 0)
              {
                faTable.selectFirstRow();
              }
            }
            UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
          }
        });

        // Same press and release handling as the tree button, except there is no expand flag to
        // re-arm or check.
        if (ms.getData2() >= data2PressedValue)
        {
          jogwheelScrolling = true;
          consoleMode = 1;
        }
        else
        {
          jogwheelScrolling = false;
          consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
        }
      }
    });
  }

  /**
   * Repeating Swing timers, one per deck, that step a playlist selection up or down; index 0 works
   * on deck 1's playlist and index 1 on deck 2's.
   */
  private Timer[] scrollPrevTimers = null;
  private Timer[] scrollNextTimers = null;

  /**
   * Repeat interval in milliseconds for every scroll timer, so a running timer moves about ten
   * rows per second.
   */
  private int scrollDelay = 100;

  protected void createScrollPrevTimers()
  {
    // Each timer repeats every scrollDelay ms with no initial delay, so starting one moves the
    // selection at once and then keeps moving it until the timer is stopped.
    scrollPrevTimers = new Timer[2];
    scrollPrevTimers[0] = new Timer(scrollDelay, new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            SoundPlayerPanel panel = getSoundPlayerPanel1();
            PlayListPanel playListPanel = panel.playListPanel;
            UMJTable playListTable = (UMJTable) playListPanel.getPlayListTable();
            // Passing false here and in the other three timers uses the same selection option for
            // every row step.
            playListTable.selectPreviousRow(false);
          }
        });
      }
    }
            );
    scrollPrevTimers[0].setInitialDelay(0);

    scrollPrevTimers[1] = new Timer(scrollDelay, new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            SoundPlayerPanel panel = getSoundPlayerPanel2();
            PlayListPanel playListPanel = panel.playListPanel;
            UMJTable playListTable = (UMJTable) playListPanel.getPlayListTable();
            playListTable.selectPreviousRow(false);
          }
        });
      }
    }
            );
    scrollPrevTimers[1].setInitialDelay(0);
  }

  protected void createScrollNextTimers()
  {
    // Mirrors createScrollPrevTimers with selectNextRow: index 0 scrolls deck 1's playlist down,
    // index 1 deck 2's.
    scrollNextTimers = new Timer[2];
    scrollNextTimers[0] = new Timer(scrollDelay, new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            SoundPlayerPanel panel = getSoundPlayerPanel1();
            PlayListPanel playListPanel = panel.playListPanel;
            UMJTable playListTable = (UMJTable) playListPanel.getPlayListTable();
            playListTable.selectNextRow(false);
          }
        });
      }
    }
            );
    scrollNextTimers[0].setInitialDelay(0);

    scrollNextTimers[1] = new Timer(scrollDelay, new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            SoundPlayerPanel panel = getSoundPlayerPanel2();
            PlayListPanel playListPanel = panel.playListPanel;
            UMJTable playListTable = (UMJTable) playListPanel.getPlayListTable();
            playListTable.selectNextRow(false);
          }
        });
      }
    }
            );
    scrollNextTimers[1].setInitialDelay(0);
  }

  private long startTimeADJ_Next = System.currentTimeMillis();

  /**
   * Reacts to player events by refreshing LEDs for the deck whose panel raised them; events
   * without a panel are ignored.
   */
  @Override
  public void playerStateChanged(SolvaToEvent solvaToEvent)
  {
    final SoundPlayerPanel sp = solvaToEvent.soundPlayerPanel;
    if (sp == null)
    {
      return;
    }
    // LEDs are addressed by the player's own ID rather than by this controller's deck, so events
    // from either deck update that deck's lights.
    int playerID = sp.player.getPlayerID();

    switch (solvaToEvent.eventType)
    {
      // Type 11 is the event _deleteCuePoint fires after clearing a cue point; the encue LED of
      // the matching deck is lit when the player still has a cue point above 0 and turned off
      // otherwise, and then the function-key LEDs are rebuilt. A player ID other than 1 addresses
      // deck 2's LED.
      case 11:
      {
        if (solvaToEvent.soundPlayerPanel.player.getCuePoint() <= 0)
        {
          if (solvaToEvent.soundPlayerPanel.player.getPlayerID() == 1)
          {
            this.sendMidiOut(ActionMap_HerculesDJConsole_Steel.this.mo_p1_encue, false);
          }
          else
          {
            this.sendMidiOut(ActionMap_HerculesDJConsole_Steel.this.mo_p2_encue, false);
          }
        }
        else
        {
          if (solvaToEvent.soundPlayerPanel.player.getPlayerID() == 1)
          {
            this.sendMidiOut(ActionMap_HerculesDJConsole_Steel.this.mo_p1_encue, true);
          }
          else
          {
            this.sendMidiOut(ActionMap_HerculesDJConsole_Steel.this.mo_p2_encue, true);
          }
        }
        showCuePointsForActualSoundFile(playerID);
        break;

      }
      // Types 1, 2 and 3 change no LEDs here.
      case 1:
        break;
      case 2:
        break;
      case 3:
        break;

      // Types 0 and 14 only rebuild the function-key LEDs from the stored cue points.
      case 0:
      case 14:
        showCuePointsForActualSoundFile(playerID);
        break;
    }
  }

  @Override
  public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
  {
  }

  @Override
  public void preferenceChange(PreferenceChangeEvent evt)
  {

    // Switches on the changed preference key so only the matching field is reloaded from the
    // console preferences; unknown keys are ignored.
    switch (evt.getKey())
    {

      case "jpo":
        jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
        break;

      case "jpso":
        jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
        break;

      case "ujpso":
        useJogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset();
        break;

      //change Vinyl Mode Manually
      case "sp.change_vinyl_mode":
        // When the scratch button is set to serve auto-DJ, the vinyl LED is forced off; otherwise
        // it mirrors the system vinyl mode.
        if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ())
        {
          //new Clear-----------
          sendMidiOut(mo_p1_isVinyl, false);
        }
        else
        {
          //new Set
          boolean isVinyl = SystemPreferences.getInstance().isVinylMode();
          sendMidiOut(mo_p1_isVinyl, isVinyl);
        }
        break;

      default:
        break;
    }
  }


  /**
   * Each EQ button toggles only on press (data2 above data2CenterValue). threeButtonMode 0
   * switches the kill button and 1 the flanger, cutoff or resonance button; any other mode does
   * nothing. Deck IDs other than 1 act on mixer player 2.
   */
  @Override
  public void _threeButtons()
  {
    // The action is built once and reads threeButtonMode and deckID on every stroke, so mode
    // changes apply to the next press without registering again.
    Action mo_buttonHighKill = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        final int value = ms.getData2();
        SoundPlayerToggleButton poti;
        if (deckID == 1)
        {
          if (threeButtonMode == 0)
          {
            poti = MixerPanel.getInstance().mixerPlayer1.getHighKillButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
          else if (threeButtonMode == 1)
          {
            poti = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }

        }
        else
        {
          if (threeButtonMode == 0)
          {
            poti = MixerPanel.getInstance().mixerPlayer2.getHighKillButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
          else if (threeButtonMode == 1)
          {
            poti = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
        }
      }
    };
    this.am.put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, mo_buttonHighKill);

    Action mo_buttonMidKill = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        final int value = ms.getData2();
        SoundPlayerToggleButton poti;
        if (deckID == 1)
        {
          if (threeButtonMode == 0)
          {
            poti = MixerPanel.getInstance().mixerPlayer1.getMidKillButton();

            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
          else if (threeButtonMode == 1)
          {
            poti = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
        }
        else
        {
          if (threeButtonMode == 0)
          {
            poti = MixerPanel.getInstance().mixerPlayer2.getMidKillButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
          else if (threeButtonMode == 1)
          {
            poti = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
        }
      }
    };
    this.am.put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, mo_buttonMidKill);

    Action mo_buttonLowKill = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        final int value = ms.getData2();
        SoundPlayerToggleButton poti;

        if (deckID == 1)
        {
          if (threeButtonMode == 0)
          {
            poti = MixerPanel.getInstance().mixerPlayer1.getLowKillButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
          else if (threeButtonMode == 1)
          {
            poti = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
        }
        else
        {
          if (threeButtonMode == 0)
          {
            poti = MixerPanel.getInstance().mixerPlayer2.getLowKillButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
          else if (threeButtonMode == 1)
          {
            poti = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
            if (value > data2CenterValue)
            {
              poti.setSelected(!poti.isSelected());
            }
          }
        }
      }
    };
    this.am.put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, mo_buttonLowKill);
  }

  /**
   * The base defaults are registered first and this console's actions after them, so entries under
   * the same action ID are put after the base class's.
   */
  @Override
  public void createDefaultActions()
  {
    super.createDefaultActions();

    _volumeIncremental();

    _masterVolumePlayer();

    _pflMix();

    _gain();

    _switchSources();

    _panning();

    _encue();

    _pitchreset();



    _breakAndSpinDown();

    _setFocusToPlayer1();

    _setFocusToPlayer2();

    _manualTalkOver();

    _jogwheel();

    _sampler();

    _cueVDJ_3Buttons();
    
    // Initial LED state matches currentSourcePlayer starting at 1, and both encue LEDs start off
    // until a cue-point event arrives.
    sendMidiOut(mo_p1_source, true);
    sendMidiOut(mo_p2_source, false);
    
    sendMidiOut(mo_p1_encue, false);
    sendMidiOut(mo_p2_encue, false);
  }

  private void _volumeIncremental()
  {
    Action mo_buttonVolumeUp = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        final int value = ms.getData2();
        FaderVolume volume;
        if (deckID == 1)
        {
          volume = MixerPanel.getInstance().mixerPlayer1.getFaderVolume();
        }
        else
        {
          volume = MixerPanel.getInstance().mixerPlayer2.getFaderVolume();
        }
        if (volume == null)
        {
          return;
        }
        // The encoder's direction alone decides the step: any forward value raises the fader by
        // 500 and any backward value lowers it by 500, so data2 3 still moves by 500, not 1500.
        if (value < 0x40)
        {
          volume.increaseValue(500);
        }
        else
        {
          volume.increaseValue(-500);
        }
      }
    }
    ;
    this.put(MidiActionIds.ACTION_MIXER_VOLUME_INCREMENTAL, mo_buttonVolumeUp);
  }

  private void _masterVolumePlayer()
  {
    Action mo_masterVolume = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        // The knob's raw 7-bit value goes straight to the master volume poti, which does its own
        // scaling.
        MasterEffectsPanel.getInstance().masterVolumeGainPanel.potiMasterVolume.setValueMidi(ms.getData2());
      }
    }
    ;
    this.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, mo_masterVolume);
  }

  @Override
  public void _gain()
  {
    Action mo_gain = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        final int value = ms.getData2();
        PotiAbstract poti;
        // Deck 1 sets player 1's gain; every other deckID sets player 2's.
        if (deckID == 1)
        {
          poti = MixerPanel.getInstance().mixerPlayer1.getGainPoti();
        }
        else
        {
          poti = MixerPanel.getInstance().mixerPlayer2.getGainPoti();
        }
        poti.setValueMidi(value);
      }
    }
    ;
    this.am.put(MidiActionIds.ACTION_MIXER_GAIN, mo_gain);
  }

  protected void _switchSources()
  {
    Action mo_switchSource = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        // The pressed deck becomes the source deck for break and spin, and its source LED is lit
        // while the other one is cleared; no press or release check is made.
        currentSourcePlayer = deckID;
        if (currentSourcePlayer == 1)
        {
          sendMidiOut(mo_p1_source, true);
          sendMidiOut(mo_p2_source, false);
        }
        else
        {
          sendMidiOut(mo_p1_source, false);
          sendMidiOut(mo_p2_source, true);
        }
      }
    }
    ;
    this.am.put(MidiActionIds.ACTION_MIXER_SOURCE, mo_switchSource);
  }

  @Override
  public void _panning()
  {
    this.put(MidiActionIds.ACTION_MIXER_PAN, new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        final int value = ms.getData2();
        // One knob feeds both pan pots in mirror image: data2 0 gives player 1 127 and player 2 0,
        // data2 127 gives 0 and 127, and 64 gives 63 and 64.
        MixerPanel.getInstance().mixerPlayer1.getPanPoti().setValueMidi(0x7F - value);
        MixerPanel.getInstance().mixerPlayer2.getPanPoti().setValueMidi(value);
      }
    });
  }

  @Override
  public void _encue()
  {
    this.put(MidiActionIds.ACTION_SP_ENCUE, new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        // Only presses set the cue point at the current playback position; releases do nothing.
        if (ms.getData2() > data2CenterValue)
        {
          getSoundPlayerPanel(deckID).setCueAtCurrentPosition();
        }
      }
    });
  }

  protected void _pitchreset()
  {
    Action mo_pitchreset = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        if (ms.getData2() > data2CenterValue)
        {
          // A programmatic click with a 0 ms press time on the panel's pitch-reset button, so the
          // same handler runs as for a mouse click.
          getSoundPlayerPanel(deckID).buttonPitchReset.doClick(0);
        }
      }
    }
    ;
    this.am.put(MidiActionIds.ACTION_SP_PITCH_RESET, mo_pitchreset);
  }

  protected void _breakAndSpinDown()
  {
    Action mo_breakAndSpin = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        final int value = ms.getData2();
        if (value > data2CenterValue)
        {
          // Acts on the deck chosen with the source switch, not on the stroke's deckID: a playing
          // deck is paused with spin-down and a stopped deck is started again.
          if (getSoundPlayerPanel(currentSourcePlayer).player.isPlaying())
          {
            getSoundPlayerPanel(currentSourcePlayer).buttonPlay.pausePlayer(true);
          }
          else
          {
            getSoundPlayerPanel(currentSourcePlayer).buttonPlay.togglePlay();
          }
        }
      }
    };
    this.am.put(MidiActionIds.ACTION_SP_BREAK_AND_SPIN_UP, mo_breakAndSpin);

  }




  private void _setFocusToPlayer1()
  {
    this.put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        // Uses a threshold of 0x40 rather than data2CenterValue, so a value of exactly 64 is
        // ignored here while the other buttons treat it as a press.
        if (ms.getData2() > 0x40)
        {
          getSoundPlayerPanel1().playListPanel.getPlayListTable().requestFocusInWindow();
        }
      }
    });
  }

  private void _setFocusToPlayer2()
  {
    this.put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        if (ms.getData2() > 0x40)
        {
          getSoundPlayerPanel2().playListPanel.getPlayListTable().requestFocusInWindow();
        }
      }
    });
  }

  public void _manualTalkOver()
  {
    Action mo_talkOver = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        final int value = ms.getData2();
        // Momentary talk-over: the button stays selected while the console button is held above
        // the centre value and clears on release.
        MixerPanel.getInstance().channelMixerMid.fadingPanel.getTalkOverButton().setSelected(value > data2CenterValue);
      }
    }
    ;
    this.am.put(MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL, mo_talkOver);
  }

  // pressing loads or saves a cue point, releasing after more than 500 ms deletes it
  @Override
  public void _loadCuePoint()
  {
    Action mo_loadCuePoint = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        // The press both stamps the time and loads or saves at once; a release within 500 ms does
        // nothing, so a long hold acts first and then deletes. Example: press at 1000 ms and
        // release at 1600 ms gives 600 > 500 and deletes; release at 1400 ms keeps it.
        if (ms.getData2() > data2CenterValue)
        {
          startTimeCueButtonPressed = System.currentTimeMillis();
          _loadOrSaveCuePoint(deckID, 0);
        }
        else if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
        {
          _deleteCuePoint(deckID, 0);
        }
      }
    }
    ;
    this.am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1, mo_loadCuePoint);

    mo_loadCuePoint = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        if (ms.getData2() > data2CenterValue)
        {
          startTimeCueButtonPressed = System.currentTimeMillis();
          _loadOrSaveCuePoint(deckID, 1);
        }
        else if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
        {
          _deleteCuePoint(deckID, 1);
        }
      }
    }
    ;
    this.am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2, mo_loadCuePoint);

    mo_loadCuePoint = new MidiStrokeAction()
    {
      @Override
      public void actOnStroke(MidiStroke ms, int deckID)
      {
        if (ms.getData2() > data2CenterValue)
        {
          startTimeCueButtonPressed = System.currentTimeMillis();
          _loadOrSaveCuePoint(deckID, 2);
        }
        else if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
        {
          _deleteCuePoint(deckID, 2);
        }
      }
    }
    ;
    this.am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3, mo_loadCuePoint);
  }

  /**
   * Clears one stored cue point of the deck's loaded file; without a loaded file nothing happens.
   */
  void _deleteCuePoint(int deckID, int cuePointNo)
  {
    final SoundPlayerPanel sp = getSoundPlayerPanel(deckID);
    UMFileArchiveFile faf = sp.loadedSoundFile;

    if (faf == null)
    {
      return;
    }

    // The player's active cue is cleared before the archive entry, so the event below sees a cue
    // point of -1 and playerStateChanged turns the encue LED off.
    sp.player.setCuePoint(-1);
    if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1))
    {
      // The event is fired only when the archive reports that the cue point was set, and its type
      // 11 makes playerStateChanged rebuild the LEDs from the updated map.
      SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, (PlayListFile) faf));
    }
  }

  @Override
  protected void _loadOrSaveCuePoint(int deckID, int cuePointNo)
  {
    // Either saves the current position into an empty cue slot or jumps to a stored one, then
    // lights that slot's function-key LED.
    final SoundPlayerPanel sp = getSoundPlayerPanel(deckID);
    UMFileArchiveFile faf = sp.loadedSoundFile;

    if (faf == null)
    {
      return;
    }

    Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);

    // A missing map ends the call without saving, loading or touching any LED.
    if (cuePoints == null)
    {
      return;
    }

    // A slot counts as empty when it has no entry or a time of 0 or less, the value -1 written by
    // _deleteCuePoint included; an empty slot is saved, a filled one is loaded.
    if (cuePoints.get(cuePointNo) == null
            || cuePoints.get(cuePointNo) <= 0)
    {
      getSoundPlayerPanel(deckID).saveCuePoint(cuePointNo);
    }
    else
    {
      boolean manuallyChanged = false;
      // Loading passes false for manual change, since the jump comes from the console button
      // rather than the user editing the cue.
      sp.loadCuePoint(cuePointNo, manuallyChanged);
    }
    // Cue slots 0 to 2 map to function keys 1 to 3, hence the plus one.
    enableFunctionKeyLED(deckID, cuePointNo + 1, true);
  }

  // function key LEDs start at controller 103 on deck 1 and six controllers higher on deck 2
  private void enableFunctionKeyLED(int deckID, int functionKeyNo, boolean enable)
  {
    MidiStroke ms = new MidiStroke();
    // Example: deck 1, key 1 gives controller 103; deck 2, key 3 gives 105 + 6 = 111. Any deckID
    // other than 2 uses deck 1's numbers.
    int controllerNumber = functionKeyNo + 102;
    int controllerValue;
    if (deckID == 2)
    {
      controllerNumber = controllerNumber + 6;
    }
    // Full scale 0x7F lights the LED and 0x00 turns it off.
    if (enable)
    {
      controllerValue = 0x7F;
    }
    else
    {
      controllerValue = 0x00;
    }
    // Sent as a control-change on channel 0, the same channel as the strokes built in
    // initListeners.
    ms.setMidiValues(0, MidiCommand.CONTROL_CHANGE.type, controllerNumber, controllerValue);
    sendMidiOut(ms);
  }

  public void showCuePointsForActualSoundFile(int deckID)
  {
    // All three LEDs are cleared first, so when no file or no cue map exists the deck ends with
    // every function-key LED dark.
    enableFunctionKeyLED(deckID, 1, false);
    enableFunctionKeyLED(deckID, 2, false);
    enableFunctionKeyLED(deckID, 3, false);

    final SoundPlayerPanel sp = getSoundPlayerPanel(deckID);
    UMFileArchiveFile faf = sp.loadedSoundFile;

    if (faf == null)
    {
      return;
    }

    Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);

    if (cuePoints == null)
    {
      return;
    }

    // Only slots with a stored time above 0 light their key, so deleted slots at -1 stay dark;
    // slot number n lights key n+1.
    for (Integer cueNo : cuePoints.keySet())
    {
      if (cuePoints.get(cueNo) > 0)
      {
        enableFunctionKeyLED(deckID, cueNo + 1, true);
      }
    }

  }




}

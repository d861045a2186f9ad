/*
 * Builds a Swing ActionMap that binds ControlAction id strings to actions which drive one of four
 * players and its mixer channel from key bindings. The constructor takes the player number, picks
 * that player's mixer channel, then runs a fixed sequence of register methods; each builds Action
 * objects and stores them through putAction under the ids for that player. Player 1's instance
 * also registers application-wide actions such as quit, GUI and toolswitch modes, crossfader,
 * sampler slots and file archive handling, so those ids resolve only through its map. Many actions
 * look up their target panel or button when they fire, through singletons such as
 * MultiSoundPlayerManager and MixerPanel, while slider and sampler actions capture their target
 * when registered. Pressed/released pairs share per-instance boolean flags so that repeated
 * pressed events act once until the matching release arrives.
 */
package com.solvato.main.controls;

import com.solvato.action.ControlAction;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchReset;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.UMAction;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.ChannelMixerPart_AC;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Configures a javax.swing.ActionMap to enable control of a single instance of the player widget through the keyboard.
 * The first player additionally registers the global actions.
 */
public class UMActionMap {

    /**
     * Receives every action this instance registers; it is filled only while the constructor runs,
     * through putAction, and is then handed out unchanged by getActionMap or installOn.
     */
    private ActionMap actionMap;

    /**
     * Set by the cue-pressed action once it has started cue play, and cleared by cue-released. A
     * run of pressed events that arrives before one release therefore calls startCuePlay only
     * once.
     */
    private boolean cueHeld = false;

    private SoundPlayerPanel soundPlayer;

    /**
     * Player number, expected to be 1 to 4. It selects the mixer channel in the constructor, the
     * P1 to P4 ids used in each register switch, and the panel that getSoundPlayerPanel fetches.
     */
    private int playerID;

    /**
     * Shared by both the pitch-bend-up and pitch-bend-down actions. While either bend is held, a
     * pressed event for the other one is ignored, and releasing either clears it. Example: hold
     * bend down, which sets the flag; pressing bend up then skips startBend; releasing bend up
     * calls stopBend on the up button and resets the flag to false.
     */
    private boolean pitchBendHeld = false;
    /**
     * Hold flag for talk-over, kept per instance. Each player's map gets its own talk-over pair
     * stored under the same global ids, and each pair reads and writes only the flag of its own
     * instance.
     */
    private boolean talkOverHeld = false;
    /**
     * muteHeld, like eqHighKillHeld and eqMidKillHeld below, has no initializer and starts false
     * by the Java default for boolean fields. That gives the same starting state as the flags that
     * are set to false explicitly.
     */
    private boolean muteHeld;

    /**
     * One kill hold flag per EQ band. An on action selects its kill button only on the first
     * pressed event, and an off action clears both flag and button whatever the flag was.
     */
    private boolean eqHighKillHeld;
    private boolean eqMidKillHeld;
    private boolean eqLowKillHeld = false;

    /**
     * Hold flags for the flanger, cutoff and resonance buttons, used the same way as the EQ kill
     * flags. They are read only by the actions that registerFxActions builds.
     */
    private boolean flangerHeld = false;
    private boolean cutoffHeld = false;
    private boolean resonanceHeld = false;

    /**
     * Mixer channel belonging to this player, chosen once in the constructor.
     * registerVolumeActions and registerEqActions read sliders from it at registration time, so it
     * has to be assigned before those calls run.
     */
    private ChannelMixerPart_AC mixerPart;

    /**
     * Builds the whole map for one player. MixerPanel must already be usable here because channels
     * and sliders are read during construction. For player 1, the sample player widget and the
     * crossfader are also read here rather than when an action fires.
     */
    public UMActionMap(int playerID) {
        this.playerID = playerID;
        actionMap = new ActionMap();

        // Players 1 and 2 use the left and right channels, and 3 and 4 the second left and second
        // right. For example, playerID 3 selects getLeftChannelSecond().
        if (playerID == 1) {
            mixerPart = MixerPanel.getInstance().getLeftChannel();
        } else if (playerID == 2) {
            mixerPart = MixerPanel.getInstance().getRightChannel();
        } else if (playerID == 3) {
            mixerPart = MixerPanel.getInstance().getLeftChannelSecond();
        } else if (playerID == 4) {
            mixerPart = MixerPanel.getInstance().getRightChannelSecond();
        }

        // Per-player registrations run for every instance. The ones that read mixerPart, such as
        // volume, EQ, EQ kill and FX, come after the channel lookup above, which they depend on.
        registerPlayAction();
        registerCueAction();
        registerCueActions();
        registerTrackForwardActions();
        registerLoopActions();
        registerTrackBackwardActions();
        registerLoadTrackAction();
        registerAddToPlaylistAction();
        registerSearchForwardActions();
        registerSearchBackwardActions();
        registerPitchBendUpActions();
        registerPitchBendDownActions();
        registerPitchValueActions();
        registerPitchResetActions();
        registerFrameSearchActions();
        registerMuteActions();
        registerTalkOverActions();
        registerSearchFileArchiveAction();
        registerVolumeActions();
        registerEqActions();
        registerEqKillActions();
        registerSyncBpmAction();
        // FX actions are registered only when the native audio player reports feature 1 as
        // available. Otherwise the FX ids have no entry in this map, and a binding to them finds
        // no action here.
        if (NativeAudioPlayer.isFeatureAvailable(1)) {
            registerFxActions();
        }

        registerMonitorActions();
        // These application-wide actions go only into player 1's map, so a key bound to them works
        // only on components that use player 1's map. Talk-over and file archive search are
        // registered above for every player instead.
        if (isFirstPlayer()) {
            registerAddToWaitlistAction();
            registerQuitAction();
            registerGuiActions();
            registerToolswitchActions();
            registerCrossfaderActions();
            // The minimize-to-tray action is left out on macOS, so its id has no entry on that
            // system.
            if (!HC_OS.isMacOSX()) {
                registerMinimizeToTrayAction();
            }

            registerFocusPlaylistAction();
            registerSamplerActions();
            registerQuickSearchAction();
            registerNextTrackAndAutomixActions();
            registerFullscreenAction();
            registerEditId3Action();
            registerFileArchiveActions();
        }
    }

    /**
     * Registers file archive undock and close actions. Both do nothing while SolvaTo_GUI.instance
     * is still null, so they can fire before the main window exists without reaching getInstance.
     */
    private void registerFileArchiveActions() {
        putAction(ControlAction.ACTION_UNDOCK_FILEARCHIVE.actionId, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                if (SolvaTo_GUI.instance != null) {
                    SolvaTo_GUI.getInstance().getSolvaToPanel().undockFileArchive();
                }
            }
        });

        putAction(ControlAction.ACTION_CLOSE_UNDOCKED_FILEARCHIVE.actionId, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Closing calls undockFileArchive(false), and only when SolvaTo_GUI exists and the
                // panel's getFAInlineMode() returns false. When inline mode is true, the event is
                // ignored.
                if (SolvaTo_GUI.instance != null && !SolvaTo_GUI.getInstance().getSolvaToPanel().getFAInlineMode()) {
                    SolvaTo_GUI.getInstance().getSolvaToPanel().undockFileArchive(false);
                }
            }
        });

    }

    /**
     * Five loop actions, each clicking one loop button on this player's panel. The panel is looked
     * up when the action fires, not here, so building the map does not touch the sound player
     * panel.
     */
    private void registerLoopActions() {
        Action loopBeatAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // doClick(0) fires the button's listeners as one full click with a
                // zero-millisecond press time. The key therefore has the same effect as a mouse
                // click, without holding the button in its pressed look.
                getSoundPlayerPanel().getLoopBeatButton().doClick(0);
            }
        };

        Action loopInAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getLoopInButton().doClick(0);
            }
        };

        Action loopOutAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getLoopOutButton().doClick(0);
            }
        };

        Action loopBeatLeftAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getLoopBeatLeftButton().doClick(0);
            }
        };

        Action loopBeatRightAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getLoopBeatRightButton().doClick(0);
            }
        };

        // The five Action objects are stored under the P1 to P4 ids that match playerID; for
        // example, player 2 stores loopInAction under ACTION_P2_LOOP_IN. No case covers any other
        // number, so nothing is stored then.
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_LOOP_BEAT.actionId, loopBeatAction);
                putAction(ControlAction.ACTION_P1_LOOP_BEAT_LEFT.actionId, loopBeatLeftAction);
                putAction(ControlAction.ACTION_P1_LOOP_BEAT_RIGHT.actionId, loopBeatRightAction);
                putAction(ControlAction.ACTION_P1_LOOP_IN.actionId, loopInAction);
                putAction(ControlAction.ACTION_P1_LOOP_OUT.actionId, loopOutAction);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_LOOP_BEAT.actionId, loopBeatAction);
                putAction(ControlAction.ACTION_P2_LOOP_BEAT_LEFT.actionId, loopBeatLeftAction);
                putAction(ControlAction.ACTION_P2_LOOP_BEAT_RIGHT.actionId, loopBeatRightAction);
                putAction(ControlAction.ACTION_P2_LOOP_IN.actionId, loopInAction);
                putAction(ControlAction.ACTION_P2_LOOP_OUT.actionId, loopOutAction);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_LOOP_BEAT.actionId, loopBeatAction);
                putAction(ControlAction.ACTION_P3_LOOP_BEAT_LEFT.actionId, loopBeatLeftAction);
                putAction(ControlAction.ACTION_P3_LOOP_BEAT_RIGHT.actionId, loopBeatRightAction);
                putAction(ControlAction.ACTION_P3_LOOP_IN.actionId, loopInAction);
                putAction(ControlAction.ACTION_P3_LOOP_OUT.actionId, loopOutAction);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_LOOP_BEAT.actionId, loopBeatAction);
                putAction(ControlAction.ACTION_P4_LOOP_BEAT_LEFT.actionId, loopBeatLeftAction);
                putAction(ControlAction.ACTION_P4_LOOP_BEAT_RIGHT.actionId, loopBeatRightAction);
                putAction(ControlAction.ACTION_P4_LOOP_IN.actionId, loopInAction);
                putAction(ControlAction.ACTION_P4_LOOP_OUT.actionId, loopOutAction);
                break;
        }
    }

    /**
     * ID3 editing acts on the component that UMFocusTraversalPolicy reports as focused. If that is
     * not a SolvaToListTable_AC, including when it is null, instanceof is false and the event is
     * ignored.
     */
    private void registerEditId3Action() {
        putAction(ControlAction.ACTION_EDIT_ID3_TAGS.actionId, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                if (focusedComponent instanceof SolvaToListTable_AC) {
                    ((SolvaToListTable_AC) focusedComponent).editID3Tags();
                }
            }
        });
    }

    /**
     * Toggles fullscreen on the main window. As with the file archive actions, the null check on
     * SolvaTo_GUI.instance makes the key a no-op before the window exists.
     */
    private void registerFullscreenAction() {
        putAction(ControlAction.ACTION_FULLSCREEN.actionId, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                if (SolvaTo_GUI.instance != null) {
                    SolvaTo_GUI.getInstance().toggleFullscreen();
                }
            }
        });
    }

    /**
     * Sends keyboard focus to the file archive's quick-search field. Both the panel and the field
     * are looked up through FileArchivePanel.getInstance() each time the action fires.
     */
    private void registerQuickSearchAction() {
        AbstractAction quickSearchAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                FileArchivePanel.getInstance().getQuickSearchField().focus();
            }
        };
        putAction(ControlAction.ACTION_FA_FOCUS_QUICKSEARCH.actionId, quickSearchAction);
    }

    /**
     * True only for player 1. The constructor uses it to register the application-wide actions in
     * exactly one map.
     */
    public boolean isFirstPlayer() {
        return playerID == 1;
    }

    /**
     * Builds a single action that toggles the monitor mute button on this player's mixer channel,
     * and stores it under this player's MONITOR_ONOFF id.
     */
    private void registerMonitorActions() {

        Action tov = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {

                MonitorMuteButton monitorMuteButton = null;

                // The channel is resolved when the action fires, through getChannelByPlayer with
                // the same number as playerID. For any other number no branch matches, the button
                // stays null, and the check below skips the toggle.
                if (playerID == 1) {
                    monitorMuteButton = MixerPanel.getInstance().getChannelByPlayer(1).getMonitorMuteButton();
                } else if (playerID == 2) {
                    monitorMuteButton = MixerPanel.getInstance().getChannelByPlayer(2).getMonitorMuteButton();
                } else if (playerID == 3) {
                    monitorMuteButton = MixerPanel.getInstance().getChannelByPlayer(3).getMonitorMuteButton();
                } else if (playerID == 4) {
                    monitorMuteButton = MixerPanel.getInstance().getChannelByPlayer(4).getMonitorMuteButton();
                }

                if (monitorMuteButton != null) {
                    // This flips the state rather than setting it: a press with the button
                    // selected deselects it, and the next press selects it again.
                    monitorMuteButton.setSelected(!monitorMuteButton.isSelected());
                }
            }
        };

        // The ControlAction constant is picked by an if-chain rather than a switch. putAction then
        // stores the action under that constant's actionId string.
        ControlAction actionID = null;

        if (playerID == 1) {
            actionID = ControlAction.ACTION_P1_MONITOR_ONOFF;
        } else if (playerID == 2) {
            actionID = ControlAction.ACTION_P2_MONITOR_ONOFF;
        } else if (playerID == 3) {
            actionID = ControlAction.ACTION_P3_MONITOR_ONOFF;
        } else if (playerID == 4) {
            actionID = ControlAction.ACTION_P4_MONITOR_ONOFF;
        }
        putAction(actionID.actionId, tov);
    }

    /**
     * Calls syncBpm(false) on this player's sound panel. The panel is fetched through
     * MultiSoundPlayerManager when the action fires, in the same way getSoundPlayerPanel does.
     */
    private void registerSyncBpmAction() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                sp.syncBpm(false);
            }
        };

        ControlAction actionID = null;

        if (playerID == 1) {
            actionID = ControlAction.ACTION_P1_SYNC_BPM;
        } else if (playerID == 2) {
            actionID = ControlAction.ACTION_P2_SYNC_BPM;
        } else if (playerID == 3) {
            actionID = ControlAction.ACTION_P3_SYNC_BPM;
        } else if (playerID == 4) {
            actionID = ControlAction.ACTION_P4_SYNC_BPM;
        }
        putAction(actionID.actionId, action);
    }

    /**
     * Registers the action that moves focus between the playlist tables of players 1 and 2. All
     * tables are looked up anew each time the action fires.
     */
    private void registerFocusPlaylistAction() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // get playlist tables from player widget
                JTable table1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlaylistPanel().getPlaylistTable();
                JTable table2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlaylistPanel().getPlaylistTable();
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlaylistPanel().getPlaylistTable();
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlaylistPanel().getPlaylistTable();

                // If player 1's table has focus, player 2's table requests it, and the reverse.
                // When neither table has focus nothing changes, so the key only swaps once one of
                // the two is focused.
                if (table1.hasFocus()) {
                    table2.requestFocus();
                } else if (table2.hasFocus()) {
                    table1.requestFocus();
                }
            }
        };
        putAction(ControlAction.ACTION_GUI_SET_FOCUS_TO_PLAYLIST.actionId, action);
    }

    /**
     * Resolves this player's panel anew on each call through MultiSoundPlayerManager. Most
     * per-player actions call it when they fire, so the panel does not need to exist while the map
     * is being built.
     */
    public SoundPlayerPanel getSoundPlayerPanel() {
        return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(this.playerID).getSoundPlayerPanel();
    }

    /**
     * The two slider actions capture the CrossFader fetched here, at registration, and keep
     * driving that instance. The move-to buttons, by contrast, are looked up on the mid channel
     * every time those actions fire.
     */
    private void registerCrossfaderActions() {
        CrossFader crossfader = MixerPanel.getInstance().getMidChannel().getCrossFader();
        // Passing true builds the variant stored under ACTION_CROSSFADER_RIGHT, and false builds
        // the one stored under ACTION_CROSSFADER_LEFT.
        Action crossfaderRight = new SliderAction(crossfader, true);
        Action crossfaderLeft = new SliderAction(crossfader, false);

        Action moveToRight = new UMAction() {
            public void actionPerformed(ActionEvent ae) {
                MixerPanel.getInstance().getMidChannel().getMoveToRightButton().doClick(0);
            }
        };
        Action moveToLeft = new UMAction() {
            public void actionPerformed(ActionEvent ae) {
                MixerPanel.getInstance().getMidChannel().getMoveToLeftButton().doClick(0);
            }
        };

        putAction(ControlAction.ACTION_CROSSFADER_LEFT.actionId, crossfaderLeft);
        putAction(ControlAction.ACTION_CROSSFADER_RIGHT.actionId, crossfaderRight);
        putAction(ControlAction.ACTION_CROSSFADER_MOVE_TO_LEFT.actionId, moveToLeft);
        putAction(ControlAction.ACTION_CROSSFADER_MOVE_TO_RIGHT.actionId, moveToRight);
    }

    /**
     * Builds a start/stop pair for each of sixteen sampler slots. Slot ids count from one and
     * widget indices from zero; for example, SLOT5_ON calls startSlot(4) and SLOT5_OFF calls
     * stopSlot(4).
     */
    private void registerSamplerActions() {
        // The widget is fetched once and captured by all 32 actions as a final local.
        // WidgetManager must therefore already return it when player 1's map is built.
        final SamplerPlayerWidget_AC samplerWidget = WidgetManager.getInstance().getSamplePlayerWidget();

        // Start actions are UMKeyAction instances built with KeyEvent.KEY_PRESSED, and stop
        // actions are built with KeyEvent.KEY_RELEASED. This pairs each startSlot with the press
        // and each stopSlot with the release of the bound key.
        Action a1_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(0);
            }
        };

        Action a1_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(0);
            }
        };

        Action a2_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(1);
            }
        };

        Action a2_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(1);
            }
        };

        Action a3_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(2);
            }
        };

        Action a3_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(2);
            }
        };

        Action a4_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(3);
            }
        };

        Action a4_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(3);
            }
        };

        Action a5_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(4);
            }
        };

        Action a5_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(4);
            }
        };

        Action a6_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(5);
            }
        };

        Action a6_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(5);
            }
        };

        Action a7_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(6);
            }
        };

        Action a7_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(6);
            }
        };

        Action a8_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(7);
            }
        };

        Action a8_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(7);
            }
        };

        Action a9_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(8);
            }
        };

        Action a9_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(8);
            }
        };

        Action a10_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(9);
            }
        };

        Action a10_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(9);
            }
        };

        Action a11_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(10);
            }
        };

        Action a11_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(10);
            }
        };

        Action a12_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(11);
            }
        };

        Action a12_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(11);
            }
        };

        Action a13_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(12);
            }
        };

        Action a13_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(12);
            }
        };

        Action a14_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(13);
            }
        };

        Action a14_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(13);
            }
        };

        Action a15_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(14);
            }
        };

        Action a15_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(14);
            }
        };

        Action a16_on = new UMKeyAction(KeyEvent.KEY_PRESSED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.startSlot(15);
            }
        };

        Action a16_off = new UMKeyAction(KeyEvent.KEY_RELEASED) {
            public void actionPerformed(ActionEvent ae) {
                samplerWidget.stopSlot(15);
            }
        };

        // Each ON id is paired with aN_on and each OFF id with aN_off, keeping slot N on widget
        // index N-1. Changing one of these lines without the matching action would shift a slot.
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId, a1_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId, a1_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId, a2_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId, a2_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId, a3_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId, a3_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId, a4_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId, a4_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId, a5_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId, a5_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId, a6_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId, a6_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId, a7_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId, a7_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId, a8_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId, a8_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId, a9_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId, a9_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId, a10_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId, a10_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId, a11_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId, a11_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId, a12_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId, a12_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId, a13_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId, a13_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId, a14_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId, a14_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId, a15_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId, a15_off);

        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId, a16_on);
        putAction(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId, a16_off);

    }

    /**
     * Hold-style cue for this player. The pressed action starts cue play through the play button
     * once per hold, and the released action clicks the cue button and clears the flag.
     */
    private void registerCueActions() {
        Action cue_pressed = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The flag makes repeated pressed events before a release do nothing. Only the
                // first one calls startCuePlay, and the flag is set after that call.
                if (!cueHeld) {
                    getSoundPlayerPanel().getPlayButton().startCuePlay();
                    cueHeld = true;
                }
            }
        };
        Action cue_released = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Release clicks the cue button whatever cueHeld holds. A released event with no
                // preceding press still causes the cue click.
                getSoundPlayerPanel().getCueButton().doClick(0);
                cueHeld = false;
            }
        };

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_CUE_PRESSED.actionId, cue_pressed);
                putAction(ControlAction.ACTION_P1_CUE_RELEASED.actionId, cue_released);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_CUE_PRESSED.actionId, cue_pressed);
                putAction(ControlAction.ACTION_P2_CUE_RELEASED.actionId, cue_released);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_CUE_PRESSED.actionId, cue_pressed);
                putAction(ControlAction.ACTION_P3_CUE_RELEASED.actionId, cue_released);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_CUE_PRESSED.actionId, cue_pressed);
                putAction(ControlAction.ACTION_P4_CUE_RELEASED.actionId, cue_released);
                break;
        }
    }

    /**
     * Up and down slider actions for the low, mid and high EQ of this player's channel. The
     * sliders are read from mixerPart now, at registration, so each action stays tied to the
     * slider it was built with.
     */
    private void registerEqActions() {
        // Passing true builds the up variant and false the down variant, matching the UP and DOWN
        // ids they are stored under below.
        Action eqLowUp = new SliderAction(mixerPart.getEqLow(), true);
        Action eqLowDown = new SliderAction(mixerPart.getEqLow(), false);

        Action eqMidUp = new SliderAction(mixerPart.getEqMid(), true);
        Action eqMidDown = new SliderAction(mixerPart.getEqMid(), false);

        Action eqHighUp = new SliderAction(mixerPart.getEqHigh(), true);
        Action eqHighDown = new SliderAction(mixerPart.getEqHigh(), false);

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_EQ_LOW_UP.actionId, eqLowUp);
                putAction(ControlAction.ACTION_P1_EQ_LOW_DOWN.actionId, eqLowDown);

                putAction(ControlAction.ACTION_P1_EQ_MID_UP.actionId, eqMidUp);
                putAction(ControlAction.ACTION_P1_EQ_MID_DOWN.actionId, eqMidDown);

                putAction(ControlAction.ACTION_P1_EQ_HIGH_UP.actionId, eqHighUp);
                putAction(ControlAction.ACTION_P1_EQ_HIGH_DOWN.actionId, eqHighDown);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_EQ_LOW_UP.actionId, eqLowUp);
                putAction(ControlAction.ACTION_P2_EQ_LOW_DOWN.actionId, eqLowDown);

                putAction(ControlAction.ACTION_P2_EQ_MID_UP.actionId, eqMidUp);
                putAction(ControlAction.ACTION_P2_EQ_MID_DOWN.actionId, eqMidDown);

                putAction(ControlAction.ACTION_P2_EQ_HIGH_UP.actionId, eqHighUp);
                putAction(ControlAction.ACTION_P2_EQ_HIGH_DOWN.actionId, eqHighDown);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_EQ_LOW_UP.actionId, eqLowUp);
                putAction(ControlAction.ACTION_P3_EQ_LOW_DOWN.actionId, eqLowDown);

                putAction(ControlAction.ACTION_P3_EQ_MID_UP.actionId, eqMidUp);
                putAction(ControlAction.ACTION_P3_EQ_MID_DOWN.actionId, eqMidDown);

                putAction(ControlAction.ACTION_P3_EQ_HIGH_UP.actionId, eqHighUp);
                putAction(ControlAction.ACTION_P3_EQ_HIGH_DOWN.actionId, eqHighDown);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_EQ_LOW_UP.actionId, eqLowUp);
                putAction(ControlAction.ACTION_P4_EQ_LOW_DOWN.actionId, eqLowDown);

                putAction(ControlAction.ACTION_P4_EQ_MID_UP.actionId, eqMidUp);
                putAction(ControlAction.ACTION_P4_EQ_MID_DOWN.actionId, eqMidDown);

                putAction(ControlAction.ACTION_P4_EQ_HIGH_UP.actionId, eqHighUp);
                putAction(ControlAction.ACTION_P4_EQ_HIGH_DOWN.actionId, eqHighDown);
                break;
        }
    }

    /**
     * Hold-style FX buttons on this player's channel. Each on action selects its button once per
     * hold, and each off action deselects it. mixerPart is read when the action fires.
     */
    private void registerFxActions() {
        Action flangerOn = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Ignores repeated pressed events until the matching off action resets
                // flangerHeld. Only the first press calls setSelected(true).
                if (!flangerHeld) {
                    flangerHeld = true;
                    mixerPart.getFlangerButton().setSelected(true);
                }
            }
        };

        Action flangerOff = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The off action clears the flag and deselects the button unconditionally, so it
                // also works if no press was seen before it.
                flangerHeld = false;
                mixerPart.getFlangerButton().setSelected(false);
            }
        };

        Action cutoffOn = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Same once-per-hold check as the flanger, applied to the cutoff button.
                if (!cutoffHeld) {
                    cutoffHeld = true;
                    mixerPart.getCutoffButton().setSelected(true);
                }
            }
        };

        Action cutoffOff = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                cutoffHeld = false;
                mixerPart.getCutoffButton().setSelected(false);
            }
        };

        Action resonanceOn = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Same once-per-hold check again, for the resonance button.
                if (!resonanceHeld) {
                    resonanceHeld = true;
                    mixerPart.getResonanceButton().setSelected(true);
                }
            }
        };

        Action resonanceOff = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                resonanceHeld = false;
                mixerPart.getResonanceButton().setSelected(false);
            }
        };

        // The six FX actions are stored under the P1 to P4 FX ids for this player. Each button
        // keeps its own flag, so flanger, cutoff and resonance can be held at the same time.
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_FX_FLANGER_ON.actionId, flangerOn);
                putAction(ControlAction.ACTION_P1_FX_FLANGER_OFF.actionId, flangerOff);

                putAction(ControlAction.ACTION_P1_FX_CUTOFF_ON.actionId, cutoffOn);
                putAction(ControlAction.ACTION_P1_FX_CUTOFF_OFF.actionId, cutoffOff);

                putAction(ControlAction.ACTION_P1_FX_RESONANCE_ON.actionId, resonanceOn);
                putAction(ControlAction.ACTION_P1_FX_RESONANCE_OFF.actionId, resonanceOff);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_FX_FLANGER_ON.actionId, flangerOn);
                putAction(ControlAction.ACTION_P2_FX_FLANGER_OFF.actionId, flangerOff);

                putAction(ControlAction.ACTION_P2_FX_CUTOFF_ON.actionId, cutoffOn);
                putAction(ControlAction.ACTION_P2_FX_CUTOFF_OFF.actionId, cutoffOff);

                putAction(ControlAction.ACTION_P2_FX_RESONANCE_ON.actionId, resonanceOn);
                putAction(ControlAction.ACTION_P2_FX_RESONANCE_OFF.actionId, resonanceOff);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_FX_FLANGER_ON.actionId, flangerOn);
                putAction(ControlAction.ACTION_P3_FX_FLANGER_OFF.actionId, flangerOff);

                putAction(ControlAction.ACTION_P3_FX_CUTOFF_ON.actionId, cutoffOn);
                putAction(ControlAction.ACTION_P3_FX_CUTOFF_OFF.actionId, cutoffOff);

                putAction(ControlAction.ACTION_P3_FX_RESONANCE_ON.actionId, resonanceOn);
                putAction(ControlAction.ACTION_P3_FX_RESONANCE_OFF.actionId, resonanceOff);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_FX_FLANGER_ON.actionId, flangerOn);
                putAction(ControlAction.ACTION_P4_FX_FLANGER_OFF.actionId, flangerOff);

                putAction(ControlAction.ACTION_P4_FX_CUTOFF_ON.actionId, cutoffOn);
                putAction(ControlAction.ACTION_P4_FX_CUTOFF_OFF.actionId, cutoffOff);

                putAction(ControlAction.ACTION_P4_FX_RESONANCE_ON.actionId, resonanceOn);
                putAction(ControlAction.ACTION_P4_FX_RESONANCE_OFF.actionId, resonanceOff);
                break;
        }
    }

    /**
     * Hold-style EQ kill for this player's three bands. A button is selected on the first pressed
     * event and deselected on release.
     */
    private void registerEqKillActions() {

        Action eqHighKillOn = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The high kill is selected only when it is not already held. Later pressed events
                // before the release leave the button alone.
                if (!eqHighKillHeld) {
                    eqHighKillHeld = true;
                    mixerPart.getEqKillHigh().setSelected(true);
                }
            }
        };

        Action eqHighKillOff = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The release clears the flag before deselecting the button. Any state is reset
                // this way, even if the button was selected some other way.
                eqHighKillHeld = false;
                mixerPart.getEqKillHigh().setSelected(false);
            }
        };

        Action eqMidKillOn = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                if (!eqMidKillHeld) {
                    eqMidKillHeld = true;
                    mixerPart.getEqKillMid().setSelected(true);
                }
            }
        };

        Action eqMidKillOff = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                eqMidKillHeld = false;
                mixerPart.getEqKillMid().setSelected(false);
            }
        };

        Action eqLowKillOn = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Same pattern for the low band. eqLowKillHeld is initialized to false explicitly,
                // which matches the default the other two flags get.
                if (!eqLowKillHeld) {
                    eqLowKillHeld = true;
                    mixerPart.getEqKillLow().setSelected(true);
                }
            }
        };

        Action eqLowKillOff = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                eqLowKillHeld = false;
                mixerPart.getEqKillLow().setSelected(false);
            }
        };

        // The ids are stored low, mid, high, while the actions above were built high, mid, low.
        // The pairing is by variable, so the ordering has no effect.
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_EQ_LOW_KILL_ON.actionId, eqLowKillOn);
                putAction(ControlAction.ACTION_P1_EQ_LOW_KILL_OFF.actionId, eqLowKillOff);

                putAction(ControlAction.ACTION_P1_EQ_MID_KILL_ON.actionId, eqMidKillOn);
                putAction(ControlAction.ACTION_P1_EQ_MID_KILL_OFF.actionId, eqMidKillOff);

                putAction(ControlAction.ACTION_P1_EQ_HIGH_KILL_ON.actionId, eqHighKillOn);
                putAction(ControlAction.ACTION_P1_EQ_HIGH_KILL_OFF.actionId, eqHighKillOff);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_EQ_LOW_KILL_ON.actionId, eqLowKillOn);
                putAction(ControlAction.ACTION_P2_EQ_LOW_KILL_OFF.actionId, eqLowKillOff);

                putAction(ControlAction.ACTION_P2_EQ_MID_KILL_ON.actionId, eqMidKillOn);
                putAction(ControlAction.ACTION_P2_EQ_MID_KILL_OFF.actionId, eqMidKillOff);

                putAction(ControlAction.ACTION_P2_EQ_HIGH_KILL_ON.actionId, eqHighKillOn);
                putAction(ControlAction.ACTION_P2_EQ_HIGH_KILL_OFF.actionId, eqHighKillOff);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_EQ_LOW_KILL_ON.actionId, eqLowKillOn);
                putAction(ControlAction.ACTION_P3_EQ_LOW_KILL_OFF.actionId, eqLowKillOff);

                putAction(ControlAction.ACTION_P3_EQ_MID_KILL_ON.actionId, eqMidKillOn);
                putAction(ControlAction.ACTION_P3_EQ_MID_KILL_OFF.actionId, eqMidKillOff);

                putAction(ControlAction.ACTION_P3_EQ_HIGH_KILL_ON.actionId, eqHighKillOn);
                putAction(ControlAction.ACTION_P3_EQ_HIGH_KILL_OFF.actionId, eqHighKillOff);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_EQ_LOW_KILL_ON.actionId, eqLowKillOn);
                putAction(ControlAction.ACTION_P4_EQ_LOW_KILL_OFF.actionId, eqLowKillOff);

                putAction(ControlAction.ACTION_P4_EQ_MID_KILL_ON.actionId, eqMidKillOn);
                putAction(ControlAction.ACTION_P4_EQ_MID_KILL_OFF.actionId, eqMidKillOff);

                putAction(ControlAction.ACTION_P4_EQ_HIGH_KILL_ON.actionId, eqHighKillOn);
                putAction(ControlAction.ACTION_P4_EQ_HIGH_KILL_OFF.actionId, eqHighKillOff);
                break;
        }
    }

    /**
     * Both actions delegate to the mixer's mid channel, which is looked up on each fire. They are
     * registered only in player 1's map.
     */
    private void registerNextTrackAndAutomixActions() {
        Action nextTrackAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                MixerPanel.getInstance().getMidChannel().nextTrack();
            }
        };
        putAction(ControlAction.ACTION_NEXT_TRACK.actionId, nextTrackAction);

        Action automixAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                MixerPanel.getInstance().getMidChannel().automix();
            }
        };
        putAction(ControlAction.ACTION_AUTOMIX.actionId, automixAction);
    }

    /**
     * Frame search forward and backward click the matching buttons on this player's panel with
     * doClick(0), so one key event gives one click.
     */
    private void registerFrameSearchActions() {
        Action forward = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getFrameSearchForwardButton().doClick(0);
            }
        };
        Action backward = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getFrameSearchBackwardButton().doClick(0);
            }
        };

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_FRAMESEARCH_FORWARD.actionId, forward);
                putAction(ControlAction.ACTION_P1_FRAMESEARCH_BACKWARD.actionId, backward);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_FRAMESEARCH_FORWARD.actionId, forward);
                putAction(ControlAction.ACTION_P2_FRAMESEARCH_BACKWARD.actionId, backward);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_FRAMESEARCH_FORWARD.actionId, forward);
                putAction(ControlAction.ACTION_P3_FRAMESEARCH_BACKWARD.actionId, backward);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_FRAMESEARCH_FORWARD.actionId, forward);
                putAction(ControlAction.ACTION_P4_FRAMESEARCH_BACKWARD.actionId, backward);
                break;
        }

    }

    /**
     * Loads the selected file of the focused list table into this player's sound panel.
     */
    private void registerLoadTrackAction() {
        final Action loadTrackAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // If focus is elsewhere, or getSelectedFile returns null because nothing is
                // selected, nothing is loaded and the event ends silently.
                Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                if (focusedComponent instanceof SolvaToListTable_AC) {
                    UMFileArchiveFile faf = ((SolvaToListTable_AC) focusedComponent).getSelectedFile();
                    if (faf != null) {
                        getSoundPlayerPanel().loadTrack(faf);
                    }
                }
            }
        };

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_LOAD_SELECTED_TRACK.actionId, loadTrackAction);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_LOAD_SELECTED_TRACK.actionId, loadTrackAction);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_LOAD_SELECTED_TRACK.actionId, loadTrackAction);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_LOAD_SELECTED_TRACK.actionId, loadTrackAction);
                break;
        }
    }

    /**
     * Appends the focused list table's selected file to the wait list table reached through
     * WidgetManager. It follows the same focus and null checks as loading, and is registered only
     * on player 1.
     */
    private void registerAddToWaitlistAction() {
        final Action addToWaitlistAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                if (focusedComponent instanceof SolvaToListTable_AC) {
                    UMFileArchiveFile faf = ((SolvaToListTable_AC) focusedComponent).getSelectedFile();
                    if (faf != null) {
                        WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().addFile(faf);
                    }
                }
            }
        };
        putAction(ControlAction.ACTION_ADD_TO_WAITLIST.actionId, addToWaitlistAction);
    }

    /**
     * Appends the focused list table's selected file to this player's own playlist table, under
     * the player's ADD_TO_PLAYLIST id. Focus and selection are checked as for loading.
     */
    private void registerAddToPlaylistAction() {
        final Action addToPlaylistAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                if (focusedComponent instanceof SolvaToListTable_AC) {
                    UMFileArchiveFile faf = ((SolvaToListTable_AC) focusedComponent).getSelectedFile();
                    if (faf != null) {
                        getSoundPlayerPanel().getPlaylistPanel().getPlaylistTable().addFile(faf);
                    }
                }
            }
        };
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_ADD_TO_PLAYLIST.actionId, addToPlaylistAction);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_ADD_TO_PLAYLIST.actionId, addToPlaylistAction);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_ADD_TO_PLAYLIST.actionId, addToPlaylistAction);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_ADD_TO_PLAYLIST.actionId, addToPlaylistAction);
                break;
        }
    }

    /**
     * ACTION_GUI_SHOW_UM_MENU works by selecting the toolswitch panel's preferences button.
     * ACTION_PREFERENCES instead opens the preferences dialog directly on the main window.
     */
    private void registerGuiActions() {
        putAction(ControlAction.ACTION_GUI_SHOW_UM_MENU.actionId, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                ToolswitchPanel.getInstance().getPreferencesButton().setSelected(true);
            }
        });
        putAction(ControlAction.ACTION_PREFERENCES.actionId, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                SolvaTo_GUI.getInstance().showPreferencesDialog();
            }
        });
    }

    /**
     * Minimizes the main window to the tray. It is registered only when the constructor finds the
     * system is not macOS.
     */
    private void registerMinimizeToTrayAction() {
        putAction(ControlAction.ACTION_MINIMIZE_TO_TRAY.actionId, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                SolvaTo_GUI.getInstance().minimizeToTray();
            }
        });
    }

    /**
     * Hold-style mute for this player's mixer channel. The mute button is resolved through
     * getChannelByPlayer each time either action fires, rather than taken from mixerPart.
     */
    private void registerMuteActions() {

        Action muteOn = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {

                // The first pressed event sets muteHeld and selects the button. Further pressed
                // events before the release skip the whole block, including the button lookup.
                if (!muteHeld) {
                    muteHeld = true;

                    MuteButton b_mute = null;

                    if (playerID == 1) {
                        b_mute = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
                    } else if (playerID == 2) {
                        b_mute = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
                    } else if (playerID == 3) {
                        b_mute = MixerPanel.getInstance().getChannelByPlayer(3).getMuteButton();
                    } else if (playerID == 4) {
                        b_mute = MixerPanel.getInstance().getChannelByPlayer(4).getMuteButton();
                    }

                    b_mute.setSelected(true);
                }
            }
        };
        Action muteOff = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The release clears muteHeld and deselects the button without checking the flag.
                // A release always ends with the channel's mute button unselected.
                muteHeld = false;

                MuteButton b_mute = null;

                if (playerID == 1) {
                    b_mute = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
                } else if (playerID == 2) {
                    b_mute = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
                } else if (playerID == 3) {
                    b_mute = MixerPanel.getInstance().getChannelByPlayer(3).getMuteButton();
                } else if (playerID == 4) {
                    b_mute = MixerPanel.getInstance().getChannelByPlayer(4).getMuteButton();
                }

                b_mute.setSelected(false);
            }
        };

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_MUTE_ON.actionId, muteOn);
                putAction(ControlAction.ACTION_P1_MUTE_OFF.actionId, muteOff);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_MUTE_ON.actionId, muteOn);
                putAction(ControlAction.ACTION_P2_MUTE_OFF.actionId, muteOff);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_MUTE_ON.actionId, muteOn);
                putAction(ControlAction.ACTION_P3_MUTE_OFF.actionId, muteOff);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_MUTE_ON.actionId, muteOn);
                putAction(ControlAction.ACTION_P4_MUTE_OFF.actionId, muteOff);
                break;
        }
    }

    /**
     * Steps the pitch value up or down by clicking the panel's pitch buttons. doClick() with no
     * argument uses AbstractButton's default press time, unlike the doClick(0) used elsewhere, so
     * the button is shown pressed briefly.
     */
    private void registerPitchValueActions() {
        Action up = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getPitchUpButton().doClick();
            }
        };
        Action down = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getPitchDownButton().doClick();
            }
        };

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_PITCHVALUE_UP.actionId, up);
                putAction(ControlAction.ACTION_P1_PITCHVALUE_DOWN.actionId, down);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_PITCHVALUE_UP.actionId, up);
                putAction(ControlAction.ACTION_P2_PITCHVALUE_DOWN.actionId, down);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_PITCHVALUE_UP.actionId, up);
                putAction(ControlAction.ACTION_P3_PITCHVALUE_DOWN.actionId, down);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_PITCHVALUE_UP.actionId, up);
                putAction(ControlAction.ACTION_P4_PITCHVALUE_DOWN.actionId, down);
                break;
        }
    }

    /**
     * Pitch bend down: the pressed action calls startBend on the down button once per hold, and
     * the released action calls stopBend.
     */
    private void registerPitchBendDownActions() {
        Action pressed = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // This checks the flag shared with bend up. If bend up is already held, a bend
                // down press is ignored until one of the releases clears the flag.
                if (!pitchBendHeld) {
                    getSoundPlayerPanel().getPitchBendDownButton().startBend();
                    pitchBendHeld = true;
                }
            }
        };
        Action released = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // stopBend runs without a flag check, so a release always stops this button's
                // bend. It then clears the shared flag, even if the hold it ends belonged to bend
                // up.
                getSoundPlayerPanel().getPitchBendDownButton().stopBend();
                pitchBendHeld = false;
            }
        };

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_PITCHBEND_DOWN_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_P1_PITCHBEND_DOWN_RELEASED.actionId, released);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_PITCHBEND_DOWN_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_P2_PITCHBEND_DOWN_RELEASED.actionId, released);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_PITCHBEND_DOWN_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_P3_PITCHBEND_DOWN_RELEASED.actionId, released);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_PITCHBEND_DOWN_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_P4_PITCHBEND_DOWN_RELEASED.actionId, released);
                break;
        }
    }

    /**
     * Pitch bend up mirrors bend down on the up button and uses the same pitchBendHeld flag.
     */
    private void registerPitchBendUpActions() {
        Action pressed = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                if (!pitchBendHeld) {
                    getSoundPlayerPanel().getPitchBendUpButton().startBend();
                    pitchBendHeld = true;
                }
            }
        };
        Action released = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getPitchBendUpButton().stopBend();
                pitchBendHeld = false;
            }
        };

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_PITCHBEND_UP_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_P1_PITCHBEND_UP_RELEASED.actionId, released);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_PITCHBEND_UP_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_P2_PITCHBEND_UP_RELEASED.actionId, released);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_PITCHBEND_UP_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_P3_PITCHBEND_UP_RELEASED.actionId, released);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_PITCHBEND_UP_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_P4_PITCHBEND_UP_RELEASED.actionId, released);
                break;
        }
    }

    /**
     * Clicks this player's play button with doClick(0). The key does whatever a mouse click on
     * that button does.
     */
    private void registerPlayAction() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getPlayButton().doClick(0);
            }
        };

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_PLAY.actionId, action);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_PLAY.actionId, action);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_PLAY.actionId, action);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_PLAY.actionId, action);
                break;
        }
    }

    private void togglePlaylistFocus() {
        new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                PlayListTable_AC playlistTable1 = SolvaTo_GUI.getInstance().getDualSoundPlayer().getLeftPlayer().getPlaylistPanel().getPlaylistTable();
                PlayListTable_AC playlistTable2 = SolvaTo_GUI.getInstance().getDualSoundPlayer().getRightPlayer().getPlaylistPanel().getPlaylistTable();
                if (playlistTable1.hasFocus()) {
                    playlistTable2.requestFocus();
                } else {
                    playlistTable1.requestFocus();
                }
            }
        };
    }

    /**
     * Registered only on player 1. quit(false) is called unless the keystroke bound to the quit id
     * is meta Q.
     */
    private void registerQuitAction() {
        Action quitAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Asks UMInputMap which keystroke is currently bound to ACTION_GENERAL_QUIT, so
                // the check below depends on the live binding rather than on the event.
                KeyStroke ks = UMInputMap.getInstance().findKeyStroke(ControlAction.ACTION_GENERAL_QUIT.actionId);
                KeyStroke quitKS = KeyStroke.getKeyStroke("meta Q");
                // Worked cases: a binding of control Q gives a stroke unequal to meta Q, so
                // quit(false) runs. A binding of meta Q skips the call. No binding gives null, and
                // equals(null) is false, so quit(false) runs.
                if (!quitKS.equals(ks)) {
                    SolvaTo_GUI.getInstance().quit(false);
                }
            }
        };
        putAction(ControlAction.ACTION_GENERAL_QUIT.actionId, quitAction);
    }

    /**
     * Starts a file archive search through the main window's panel. Unlike most global actions, it
     * is registered in every player's map under the same id.
     */
    private void registerSearchFileArchiveAction() {
        Action search = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                SolvaTo_GUI.getInstance().getSolvaToPanel().getFileArchivePanel().startSearch();
            }
        };
        putAction(ControlAction.ACTION_SEARCH_FILEARCHIVE.actionId, search);
    }

    /**
     * Searches this player's track in the negative direction with search(-5). It is the same
     * magnitude as the forward search with the opposite sign.
     */
    private void registerSearchBackwardActions() {
        Action searchBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getSearchControl().search(-5);
            }
        };
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_SEARCH_BACKWARD.actionId, searchBackwardAction);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_SEARCH_BACKWARD.actionId, searchBackwardAction);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_SEARCH_BACKWARD.actionId, searchBackwardAction);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_SEARCH_BACKWARD.actionId, searchBackwardAction);
                break;
        }
    }

    /**
     * Searches forward with search(5), stored under this player's SEARCH_FORWARD id. This pairs
     * with the backward search above.
     */
    private void registerSearchForwardActions() {

        Action searchForwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getSearchControl().search(5);
            }
        };
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_SEARCH_FORWARD.actionId, searchForwardAction);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_SEARCH_FORWARD.actionId, searchForwardAction);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_SEARCH_FORWARD.actionId, searchForwardAction);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_SEARCH_FORWARD.actionId, searchForwardAction);
                break;
        }
    }

    /**
     * A single-event cue that clicks the cue button once per event. It is separate from the
     * pressed/released pair in registerCueActions, which uses other ids and starts cue play on
     * press.
     */
    private void registerCueAction() {
        Action p_stop = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getCueButton().doClick(0);
            }
        };
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_CUE.actionId, p_stop);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_CUE.actionId, p_stop);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_CUE.actionId, p_stop);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_CUE.actionId, p_stop);
                break;
        }
    }

    /**
     * Switches the toolswitch panel between mixer, archive and master views. These are registered
     * only on player 1.
     */
    private void registerToolswitchActions() {
        Action mixer = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                ToolswitchPanel.getInstance().showMixerMode();
            }
        };
        Action filearchive = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                ToolswitchPanel.getInstance().showArchiveMode();
            }
        };
        Action master_effects = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                ToolswitchPanel.getInstance().showMasterMode();
            }
        };
        Action switch_mode = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The mode action toggles by reading the stored preference. When waitlist mode is
                // on it shows the two-playlist mode; otherwise it shows the waitlist mode.
                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    ToolswitchPanel.getInstance().show2PlaylistMode();
                } else {
                    ToolswitchPanel.getInstance().showWaitlistMode();
                }
            }
        };

        putAction(ControlAction.ACTION_GUI_SHOW_MIXER.actionId, mixer);
        putAction(ControlAction.ACTION_GUI_SHOW_FILEARCHIVE.actionId, filearchive);
        putAction(ControlAction.ACTION_GUI_SHOW_MASTER.actionId, master_effects);
        putAction(ControlAction.ACTION_GUI_SWITCHMODE.actionId, switch_mode);
    }

    /**
     * Talk-over on the mid channel's button. In manual mode it is held like the other hold-style
     * actions, and in auto mode each press toggles it.
     */
    private void registerTalkOverActions() {
        Action pressed = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {

                // Only the first pressed event of a hold touches the button. Without this check,
                // repeated presses in auto mode would toggle the button back and forth while the
                // key stays down.
                if (!talkOverHeld) {
                    ButtonTalkOver b_tov = MixerPanel.getInstance().getMidChannel().getTalkOverPanel().getTalkOverButton();

                    // In manual mode the press selects the button. In auto mode it calls toggle():
                    // press once and it turns on; release leaves it on; press again and it turns
                    // off.
                    if (!SystemPreferences.getInstance().isTOVAutoMode()) {
                        b_tov.setSelected(true);
                    } else {
                        b_tov.toggle();
                    }

                    talkOverHeld = true;

                }
            }
        };
        Action released = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                ButtonTalkOver b_tov = MixerPanel.getInstance().getMidChannel().getTalkOverPanel().getTalkOverButton();

                // in auto mode the tov button keeps its state on release
                if (!SystemPreferences.getInstance().isTOVAutoMode()) {
                    b_tov.setSelected(false);
                }

                // The flag is cleared in both modes, so the next pressed event acts again after
                // any release.
                talkOverHeld = false;
            }
        };

        // Every case stores the same global ids. Each player's map therefore holds its own
        // talk-over pair with its own flag, driving the same mid-channel button.
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_TOV_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_TOV_RELEASED.actionId, released);
                break;

            case 2:
                putAction(ControlAction.ACTION_TOV_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_TOV_RELEASED.actionId, released);
                break;
            case 3:
                putAction(ControlAction.ACTION_TOV_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_TOV_RELEASED.actionId, released);
                break;
            case 4:
                putAction(ControlAction.ACTION_TOV_PRESSED.actionId, pressed);
                putAction(ControlAction.ACTION_TOV_RELEASED.actionId, released);
                break;
        }
    }

    /**
     * Resets this player's pitch by clicking the reset button with doClick(). If either the panel
     * or the button is null, the action does nothing.
     */
    private void registerPitchResetActions() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                if (sp != null) {
                    ButtonPitchReset pitchReset = sp.getPitchResetButton();
                    if (pitchReset != null) {
                        pitchReset.doClick();
                    }
                }
            }
        };
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_PITCH_RESET.actionId, action);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_PITCH_RESET.actionId, action);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_PITCH_RESET.actionId, action);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_PITCH_RESET.actionId, action);
                break;
        }
    }

    /**
     * Clicks this player's track-backward button with doClick(0), stored under the TRACK_BACKWARD
     * id for this player.
     */
    private void registerTrackBackwardActions() {
        Action a = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getTrackBackwardButton().doClick(0);
            }
        };
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_TRACK_BACKWARD.actionId, a);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_TRACK_BACKWARD.actionId, a);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_TRACK_BACKWARD.actionId, a);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_TRACK_BACKWARD.actionId, a);
                break;
        }
    }

    /**
     * Clicks this player's track-forward button with doClick(0), stored under the TRACK_FORWARD id
     * for this player.
     */
    private void registerTrackForwardActions() {
        Action a = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                getSoundPlayerPanel().getTrackForwardButton().doClick(0);
            }
        };
        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_TRACK_FORWARD.actionId, a);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_TRACK_FORWARD.actionId, a);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_TRACK_FORWARD.actionId, a);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_TRACK_FORWARD.actionId, a);
                break;
        }
    }

    /**
     * Volume up and down slider actions built on mixerPart's volume fader. The fader is captured
     * here at registration, with true for up and false for down.
     */
    private void registerVolumeActions() {

        Action volumeUp = new SliderAction(mixerPart.getFaderVolume(), true);
        Action volumeDown = new SliderAction(mixerPart.getFaderVolume(), false);

        switch (playerID) {
            case 1:
                putAction(ControlAction.ACTION_P1_VOLUME_UP.actionId, volumeUp);
                putAction(ControlAction.ACTION_P1_VOLUME_DOWN.actionId, volumeDown);
                break;
            case 2:
                putAction(ControlAction.ACTION_P2_VOLUME_UP.actionId, volumeUp);
                putAction(ControlAction.ACTION_P2_VOLUME_DOWN.actionId, volumeDown);
                break;
            case 3:
                putAction(ControlAction.ACTION_P3_VOLUME_UP.actionId, volumeUp);
                putAction(ControlAction.ACTION_P3_VOLUME_DOWN.actionId, volumeDown);
                break;
            case 4:
                putAction(ControlAction.ACTION_P4_VOLUME_UP.actionId, volumeUp);
                putAction(ControlAction.ACTION_P4_VOLUME_DOWN.actionId, volumeDown);
                break;
        }

    }

    /**
     * Returns the map itself rather than a copy, so entries a caller adds or removes also affect
     * every component it was installed on.
     */
    public ActionMap getActionMap() {
        return actionMap;
    }

    /**
     * Replaces the component's ActionMap outright with this shared map. No parent is set on it
     * here, so lookups on that component find only the actions registered above.
     */
    public void installOn(JComponent component) {
        component.setActionMap(actionMap);
    }

    /**
     * ActionMap.put replaces any earlier entry under the same name. If two register calls stored
     * under one id in this map, the later one would win.
     */
    private void putAction(String actionName, Action action) {
        actionMap.put(actionName, action);
    }


}

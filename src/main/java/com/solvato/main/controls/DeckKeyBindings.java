/*
 * Builds one Swing ActionMap of named keyboard actions for a single deck, chosen by deckNumber: 1
 * selects the left mixer channel and the first sound player panel, and any other value selects the
 * right channel and the second panel. The constructor runs every bind method once. Each bind
 * method wraps a control in an Action and stores it under a string id. Most ids are prefixed with
 * "p" plus the deck number, and the rest are shared ids such as quit, menu or crossfader_left.
 * Actions click buttons, step sliders or call singletons, and the deck panel is looked up lazily
 * through getDeck on first use. Pressed and released pairs share boolean held flags, so
 * auto-repeated press events trigger only once until the release arrives. The map takes effect
 * once installActionMap puts it on a component whose input map names these ids.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.JSliderX;
import com.solvato.main.view.MainFrame;
import com.solvato.main.toolswitchpanel.ToolSwitchMenu;
import com.solvato.main.toolswitchpanel.ToolSwitchPanel;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.specialeffects.SpecialFXController;
import com.solvato.widgets.mixer.elements.CrossFader;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

public final class DeckKeyBindings {
    /**
     * Left mixer channel when deckNumber is 1, right otherwise; read once in the constructor and
     * used by the volume, equalizer and kill-switch actions.
     */
    private ChannelMixerLeft mixerChannel;
    /**
     * Held flags: each is set by the first press event and cleared by the matching release, so
     * repeated press events while a key stays down are ignored.
     */
    private boolean muteHeld;
    private boolean highKillHeld;
    private boolean midKillHeld;
    private boolean lowKillHeld = false;
    /**
     * Shared by both pitch-bend directions, so while one bend is held a press in the other
     * direction does nothing.
     */
    private boolean pitchBendHeld = false;
    /**
     * 1 selects the left channel and first player panel; every other value selects the right
     * channel and second panel. It also prefixes the per-deck ids, e.g. 2 gives p2_play.
     */
    private int deckNumber;
    /**
     * Cached by getDeck on first non-null lookup and never refreshed afterwards.
     */
    private SoundPlayerPanel deck;
    /**
     * Blocks repeated cue-pressed events until cue is released.
     */
    private boolean cueHeld = false;
    /**
     * Fresh map with no parent; every action of this instance is stored here.
     */
    private ActionMap actionMap;



    /**
     * MixerPanel must already exist here, because the mixer channel, its faders and knobs and the
     * crossfader are read during binding, while the player panels are only fetched when an action
     * runs. Shared ids such as quit are registered in each instance's map, so a deck 1 and a deck
     * 2 instance both carry them.
     */
    public DeckKeyBindings(int deckNumber) {
        this.deckNumber = deckNumber;
        actionMap = new ActionMap();
        mixerChannel = (deckNumber == 1) ? MixerPanel.getInstance().getLeftChannel() : MixerPanel.getInstance().getRightChannel();
        bindPlay();
        bindCue();
        bindCueButtons();
        bindRev();
        bindTrackForward();
        bindTrackBackward();
        bindLoadSelectedFile();
        bindSearchForward();
        bindSearchBackward();
        bindPitchBendUp();
        bindPitchBendDown();
        bindPitchButtons();
        bindFadeModes();
        bindFrameSearch();
        bindMuteButtons();
        bindTovAuto();
        bindTovManual();
        bindSearch();
        bindVolume();
        bindCrossfaders();
        bindQuit();
        bindMenu();
        bindShowMixerAndArchive();
        bindSwitchPlayerFocus();
        bindAddButtons();
        bindEqualizerKnobs();
        bindKillSwitches();
        bindMinimizeToTray();
        bindSwitchToMiniMode();
        bindChangePlaylistFocus();
    }

    /**
     * Moves keyboard focus to the second playlist table when the first has it, and to the first
     * table in every other case, including when neither table has focus. Tables are read from the
     * DualSoundPlayer singleton on each event.
     */
    private void bindChangePlaylistFocus() {
        putAction("change_playlist_fokus", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("e = " + e);
                JTable table1 = DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.getPlayListTable();
                JTable table2 = DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.getPlayListTable();

                JTable targetTable = table1.hasFocus() ? table2 : table1;
                targetTable.requestFocus();
            }
        });
    }

    /**
     * Resolves the panel through MainFrame on first call, so MainFrame is not needed while the
     * bindings are constructed; a null result is looked up again on the next call.
     */
    public final SoundPlayerPanel getDeck() {
        if (deck == null) {
            deck = (deckNumber == 1)
                ? MainFrame.getInstance().getSoundPlayer().soundPlayerPanel1
                : MainFrame.getInstance().getSoundPlayer().soundPlayerPanel2;
        }
        return deck;
    }

    /**
     * Both actions delegate to this deck's playlist table, one to add files and one to add a
     * directory.
     */
    private void bindAddButtons() {
        AbstractAction abstractAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().playListPanel.getPlayListTable().addFilesToPlayListByFC();
            }
        };
        putAction(("p" + deckNumber) + "_add_file", abstractAction);

        abstractAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().playListPanel.getPlayListTable().addDirToPlayListByFC();
            }
        };
        putAction(("p" + deckNumber) + "_add_dir", abstractAction);
    }

    /**
     * The crossfader comes from the mixer's middle channel and is shared by both decks; true is
     * registered as crossfader_right and false as crossfader_left. The cast through Object
     * compiles for any type but throws ClassCastException here if the crossfader is not a
     * JSliderX.
     */
    private void bindCrossfaders() {
        CrossFader crossfader = MixerPanel.getInstance().getMidChannel().crossfader;
        Action action = new SliderStepAction((JSliderX) (Object) crossfader, true);
        putAction("crossfader_right", action);
        action = new SliderStepAction((JSliderX) (Object) crossfader, false);
        putAction("crossfader_left", action);
    }

    /**
     * The pressed action clicks the deck's play button only on the first event of a hold; the
     * released action clicks the cue button and clears cueHeld. Example: three auto-repeated
     * presses then a release give one play click and one cue click.
     */
    private void bindCueButtons() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!cueHeld) {
                    getDeck().buttonPlay.doClick();
                    cueHeld = true;
                }
            }
        };
        putAction(("p" + deckNumber) + "_cue_pressed", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonCue.doClick();
                cueHeld = false;
            }
        };
        putAction(("p" + deckNumber) + "_cue_released", action);
    }

    /**
     * Six actions, one up and one down per band; true is stored under each _up id and false under
     * each _down id. The casts through Object throw ClassCastException here if a knob is not a
     * JSliderX.
     */
    private void bindEqualizerKnobs() {
        Action action = new SliderStepAction((JSliderX) (Object) mixerChannel.getEqLowPoti(), true);
        putAction(("p" + deckNumber) + "_eq_low_up", action);

        action = new SliderStepAction((JSliderX) (Object) mixerChannel.getEqLowPoti(), false);
        putAction(("p" + deckNumber) + "_eq_low_down", action);

        action = new SliderStepAction((JSliderX) (Object) mixerChannel.getEqMidPoti(), true);
        putAction(("p" + deckNumber) + "_eq_mid_up", action);

        action = new SliderStepAction((JSliderX) (Object) mixerChannel.getEqMidPoti(), false);
        putAction(("p" + deckNumber) + "_eq_mid_down", action);

        action = new SliderStepAction((JSliderX) (Object) mixerChannel.getEqHighPoti(), true);
        putAction(("p" + deckNumber) + "_eq_high_up", action);

        action = new SliderStepAction((JSliderX) (Object) mixerChannel.getEqHighPoti(), false);
        putAction(("p" + deckNumber) + "_eq_high_down", action);
    }

    /**
     * Each band has an on action that selects its kill button only on the first press of a hold,
     * and an off action that always clears both flag and button. Example: pressed, pressed,
     * released for the high band selects the button once and then deselects it.
     */
    private void bindKillSwitches() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!highKillHeld) {
                    highKillHeld = true;
                    mixerChannel.getHighKillButton()
                        .setSelected(true);
                }
            }
        };
        putAction(("p" + deckNumber) + "_eq_high_kill_on", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                highKillHeld = false;
                mixerChannel.getHighKillButton()
                    .setSelected(false);
            }
        };
        putAction(("p" + deckNumber) + "_eq_high_kill_off", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!midKillHeld) {
                    midKillHeld = true;
                    mixerChannel.getMidKillButton()
                        .setSelected(true);
                }
            }
        };
        putAction(("p" + deckNumber) + "_eq_mid_kill_on", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                midKillHeld = false;
                mixerChannel.getMidKillButton()
                    .setSelected(false);
            }
        };
        putAction(("p" + deckNumber) + "_eq_mid_kill_off", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!lowKillHeld) {
                    lowKillHeld = true;
                    mixerChannel.getLowKillButton()
                        .setSelected(true);
                }
            }
        };
        putAction(("p" + deckNumber) + "_eq_low_kill_on", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                lowKillHeld = false;
                mixerChannel.getLowKillButton()
                    .setSelected(false);
            }
        };
        putAction(("p" + deckNumber) + "_eq_low_kill_off", action);
    }

    /**
     * Global ids, not deck-prefixed: manuelFade clicks the next button and autoFade the auto DJ
     * button of the fading panel on the mixer's middle channel.
     */
    private void bindFadeModes() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                MixerPanel.getInstance().channelMixerMid.fadingPanel.getNextButton().doClick();
            }
        };
        putAction("manuelFade", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                MixerPanel.getInstance().channelMixerMid.fadingPanel.getAutoDJButton().doClick();
            }
        };
        putAction("autoFade", action);
    }

    /**
     * Forward and backward each click the matching frame-search button of this deck once per
     * event.
     */
    private void bindFrameSearch() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonFrameSearchForward.doClick();
            }
        };
        putAction(("p" + deckNumber) + "_frameSearchForward", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonFrameSearchBackward.doClick();
            }
        };
        putAction(("p" + deckNumber) + "_frameSearchBackward", action);
    }

    /**
     * Stores directly in actionMap, which has the same effect as putAction.
     */
    private void bindLoadSelectedFile() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().loadSelectedFile();
            }
        };
        actionMap.put(("p" + deckNumber) + "_loadSelectedFile", action);
    }

    /**
     * Marks the menu check box selected, then pops up the tool switch menu with the button as
     * invoker. show reads x and y in the invoker's own coordinates, so passing the button's
     * position within its parent places the popup that far from the button's corner.
     */
    private void bindMenu() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                JCheckBox menuButton = ToolSwitchPanel.getInstance().getMenuButton();
                menuButton.setSelected(true);
                ToolSwitchMenu uMenu = ToolSwitchMenu.getInstance(menuButton);
                uMenu.show(menuButton, menuButton.getX(), menuButton.getY());
            }
        };
        putAction("menu", action);
    }

    /**
     * Registered as minimize_to_tray, it calls MainFrame's enableFullscreenHandler.
     */
    private void bindMinimizeToTray() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.getInstance().enableFullscreenHandler();
            }
        };
        putAction("minimize_to_tray", action);
    }

    /**
     * The mute button is looked up from MixerPanel on every event, using the same deck-to-channel
     * rule as mixerChannel. On selects it only on the first press of a hold; off always clears the
     * flag and deselects the button.
     */
    private void bindMuteButtons() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!muteHeld) {
                    muteHeld = true;
                    MuteButton mute;
                    if (deckNumber == 1) {
                        mute = MixerPanel.getInstance().getLeftChannel().getMuteButton();
                    }
                    else {
                        mute = MixerPanel.getInstance().getRightChannel().getMuteButton();
                    }
                    mute.setSelected(true);
                }
            }
        };
        putAction(("p" + deckNumber) + "_mute_on", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                muteHeld = false;
                MuteButton mute;
                if (deckNumber == 1) {
                    mute = MixerPanel.getInstance().getLeftChannel().getMuteButton();
                }
                else {
                    mute = MixerPanel.getInstance().getRightChannel().getMuteButton();
                }
                mute.setSelected(false);
            }
        };
        putAction(("p" + deckNumber) + "_mute_off", action);
    }

    /**
     * Each event moves this deck's pitch fader by one minor tick, so auto-repeat steps it
     * repeatedly.
     */
    private void bindPitchButtons() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().faderPitch.increaseValueByMinorTickSpacing();
            }
        };
        putAction(("p" + deckNumber) + "_pitch_up", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().faderPitch.decreaseValueByMinorTickSpacing();
            }
        };
        putAction(("p" + deckNumber) + "_pitch_down", action);
    }

    /**
     * Release calls stopPitchBend on the down button and clears the flag shared with bend up,
     * whichever direction was started.
     */
    private void bindPitchBendDown() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // startPitchBend() runs only on the first event while neither bend direction is held.
                if (!pitchBendHeld) {
                    getDeck().buttonPitchBendDown.startPitchBend();
                    pitchBendHeld = true;
                }
            }
        };
        putAction(("p" + deckNumber) + "_pitchBendDown_pressed", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonPitchBendDown.stopPitchBend();
                pitchBendHeld = false;
            }
        };
        putAction(("p" + deckNumber) + "_pitchBendDown_released", action);
    }

    /**
     * Trace with the shared flag: holding up starts the up bend, and pressing down meanwhile is
     * ignored. Releasing down stops the down button and clears the flag, so the next auto-repeated
     * up event calls startPitchBend on up again.
     */
    private void bindPitchBendUp() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!pitchBendHeld) {
                    getDeck().buttonPitchBendUp.startPitchBend();
                    pitchBendHeld = true;
                }
            }
        };
        putAction(("p" + deckNumber) + "_pitchBendUp_pressed", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonPitchBendUp.stopPitchBend();
                pitchBendHeld = false;
            }
        };
        putAction(("p" + deckNumber) + "_pitchBendUp_released", action);
    }

    /**
     * One play button click per event, with no held flag, so auto-repeat clicks it repeatedly.
     */
    private void bindPlay() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonPlay.doClick();
            }
        };
        putAction(("p" + deckNumber) + "_play", action);
    }

    /**
     * Same focus rule as change_playlist_fokus, but the tables come through MainFrame's sound
     * player and are cast to PlayListTable, which throws ClassCastException if either table is
     * another JTable type.
     */
    private void bindSwitchPlayerFocus() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                PlayListTable table1 = (PlayListTable) MainFrame.getInstance().getSoundPlayer().soundPlayerPanel1.playListPanel.getPlayListTable();
                PlayListTable table2 = (PlayListTable) MainFrame.getInstance().getSoundPlayer().soundPlayerPanel2.playListPanel.getPlayListTable();

                PlayListTable targetTable = table1.hasFocus() ? table2 : table1;
                targetTable.requestFocus();
            }
        };
        putAction(("switch_playerfocus"), action);
    }

    /**
     * Global id that calls MainFrame.quit on each event.
     */
    private void bindQuit() {
        putAction("quit", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.getInstance().quit();
            }
        });
    }

    /**
     * Toggles reverse by reading the deck player's current state and passing its negation, with
     * the deck number, to SpecialFXController; e.g. a non-reversed deck 2 sends setReverse(2,
     * true).
     */
    private void bindRev() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                SpecialFXController.getInstance().setReverse(deckNumber, !getDeck().player.isReverse());
            }
        };
        putAction(("p" + deckNumber) + "_rev", action);
    }

    /**
     * Global id that opens the file archive's search dialog through MainFrame's main panel.
     */
    private void bindSearch() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.getInstance()
                    .getMainPanel()
                    .getFileArchive()
                    .showSearchDialog();
            }
        };
        putAction("search", action);
    }

    /**
     * Seeks this deck's search bar by -5.0, the negative of the forward step.
     */
    private void bindSearchBackward() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().barSearch.seekBy(-5.0F);
            }
        };
        actionMap.put(("p" + deckNumber) + "_searchBackward", action);
    }

    /**
     * Seeks by +5.0 per event; the log call does not affect the seek.
     */
    private void bindSearchForward() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                Logger.getLogger("um")
                    .info("yo");
                getDeck().barSearch.seekBy(5.0F);
            }
        };
        actionMap.put(("p" + deckNumber) + "_searchForward", action);
    }

    /**
     * Plain cue that clicks the cue button once per event, separate from the held cue_pressed and
     * cue_released pair.
     */
    private void bindCue() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonCue.doClick();
            }
        };
        putAction(("p" + deckNumber) + "_cue", action);
    }

    /**
     * Global id that calls MainFrame.switchToMiniMode.
     */
    private void bindSwitchToMiniMode() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.getInstance()
                    .switchToMiniMode();
            }
        };
        putAction("switch_to_minimode", action);
    }

    /**
     * show_mixer and show_filearchive select the matching button on the ToolSwitchPanel singleton.
     */
    private void bindShowMixerAndArchive() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ToolSwitchPanel.getInstance()
                    .selectMixerButton();
            }
        };
        putAction("show_mixer", action);

        action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("show filearchive");
                ToolSwitchPanel.getInstance()
                    .selectArchiveButton();
            }
        };
        putAction("show_filearchive", action);
    }

    /**
     * tov_auto flips the talk-over button's selected state on each event; tov_manual below does
     * exactly the same.
     */
    private void bindTovAuto() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ButtonTalkOver tov = MixerPanel.getInstance().channelMixerMid.fadingPanel.getTalkOverButton();
                tov.setSelected(!tov.isSelected());
            }
        };
        putAction("tov_auto", action);
    }

    private void bindTovManual() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ButtonTalkOver tov = MixerPanel.getInstance().channelMixerMid.fadingPanel.getTalkOverButton();
                tov.setSelected(!tov.isSelected());
            }
        };
        putAction("tov_manual", action);
    }

    private void bindTrackBackward() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonTrackBackward.doClick();
            }
        };
        actionMap.put(("p" + deckNumber) + "_trackBackward", action);
    }

    private void bindTrackForward() {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                getDeck().buttonTrackForward.doClick();
            }
        };
        actionMap.put(("p" + deckNumber) + "_trackForward", action);
    }

    /**
     * Up and down step this deck's volume fader; true is stored under _volume_up and false under
     * _volume_down.
     */
    private void bindVolume() {
        Action action = new SliderStepAction((JSliderX) (Object) mixerChannel.getVolumeFader(), true);
        putAction(("p" + deckNumber) + "_volume_up", action);

        action = new SliderStepAction((JSliderX) (Object) mixerChannel.getVolumeFader(), false);
        putAction(("p" + deckNumber) + "_volume_down", action);
    }


    /**
     * Returns the live map, so actions put later are visible to every component it was installed
     * on.
     */
    public final ActionMap getActionMap() {
        return actionMap;
    }

    /**
     * Replaces the target's action map with this same instance rather than adding to it, so
     * several components can share one map.
     */
    public final void installActionMap(JComponent target) {
        target.setActionMap(actionMap);
    }

    /**
     * A later put with the same id replaces the earlier action.
     */
    private void putAction(String id, Action action) {
        actionMap.put(id, action);
    }

}

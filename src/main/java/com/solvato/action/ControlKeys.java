/*
 * Holds, as public static String fields of a class with no methods, the key text that names each
 * slider and button control. Keys are dotted lowercase paths that start with "slider." or
 * "button."; numbered controls end in their deck, input, player or slot number, and masterEqSlider
 * is a pattern that needs a band number. Several keys begin with the full text of another key, so
 * code that tells controls apart must compare whole texts rather than starts.
 */
package com.solvato.action;

/**
 * Each constant is the string key that names one control; slider keys start with "slider." and
 * button keys with "button.". Because these are static final String literals, the compiler copies
 * the text into every class that uses them. Changing a value therefore needs those classes
 * rebuilt, or they keep the old text.
 */
public class ControlKeys {

    /**
     * Slider keys name controls that take a range of values rather than a press.
     */
    public static final String videoMixCrossfaderSlider = "slider.video.mix_crossfader";
    /**
     * This key has no deck number, while the pitch buttons further down come in ".1" and ".2"
     * pairs.
     */
    public static final String pitchFaderSlider = "slider.pitch_fader";
    /**
     * Three keys start with "slider.sampler.": this one, samplerPlayoverVolumeSlider and
     * samplerVolumeSlider at the end of the class.
     */
    public static final String samplerSpeedSlider = "slider.sampler.speed";
    /**
     * This is a format pattern, not a key on its own. Fill in the band number first, e.g.
     * String.format(masterEqSlider, 2) gives "slider.master.eq.2".
     */
    public static final String masterEqSlider = "slider.master.eq.%d";
    /**
     * Inside one path part, words are joined by an underscore and parts are split only by dots, so
     * splitting this key on dots gives "slider", "sampler" and "playover_volume".
     */
    public static final String samplerPlayoverVolumeSlider = "slider.sampler.playover_volume";
    /**
     * The gain key is fixed text and is not built from the band pattern above, even though it
     * shares the "slider.master.eq." start.
     */
    public static final String masterEqGainSlider = "slider.master.eq.gain";
    
    /**
     * Activation keys exist for players 1 to 4, while most per-deck keys below exist only for
     * decks 1 and 2.
     */
    public static final String activatePlayer1Button = "button.activate.player1";
    /**
     * Player keys put the number straight after "player" with no dot, while deck keys put it after
     * a dot, so a key pattern built for one form does not fit the other.
     */
    public static final String activatePlayer2Button = "button.activate.player2";
    public static final String activatePlayer3Button = "button.activate.player3";
    public static final String activatePlayer4Button = "button.activate.player4";
    /**
     * Unlike the rest, these two are not final, so they can be reassigned at runtime. They are
     * read at each use rather than copied into callers, so every reader sees the last value
     * assigned.
     */
    public static String autoDjButton = "button.autodj";
    /**
     * The starting text "button.next" is also the start of "button.nexttrack.1" and
     * "button.nexttrack.2", so a test on the start of a key would match all three.
     */
    public static String nextButton = "button.next";
    /**
     * The three crossfader keys join their action with an underscore, so they are separate keys
     * under "button." and not children of a "button.crossfader." path.
     */
    public static final String crossfaderLeftButton = "button.crossfader_left";
    public static final String crossfaderResetButton = "button.crossfader_reset";
    public static final String crossfaderRightButton = "button.crossfader_right";
    /**
     * In per-deck keys the trailing ".1" or ".2" is the deck number. The two keys of a pair differ
     * only in that suffix.
     */
    public static final String monitor1Button = "button.mon.1";
    public static final String monitor2Button = "button.mon.2";
    /**
     * The play and cue keys are distinct from the LED and MIDI mode keys further down, such as
     * "button.ledplay.1" and "button.midimode.play"; each text names its own control.
     */
    public static final String play1Button = "button.play.1";
    public static final String play2Button = "button.play.2";
    public static final String cue1Button = "button.cue.1";
    public static final String cue2Button = "button.cue.2";
    public static final String mute1Button = "button.mute.1";
    public static final String mute2Button = "button.mute.2";
    public static final String fadingPresetsButton = "button.fading_presets";
    public static final String tovButton = "button.tov";
    /**
     * "button.sync" is the start of "button.syncplayer.1" and "button.syncplayer.2", so only a
     * whole-text comparison keeps this key apart from the per-player sync keys.
     */
    public static final String syncButton = "button.sync";
    /**
     * Each kill key gives the band, then "kill", then the deck, so these six keys cover high, mid
     * and low for decks 1 and 2.
     */
    public static final String eqHighKill1Button = "button.eq.high.kill.1";
    public static final String eqHighKill2Button = "button.eq.high.kill.2";
    public static final String eqMidKill1Button = "button.eq.mid.kill.1";
    public static final String eqMidKill2Button = "button.eq.mid.kill.2";
    public static final String eqLowKill1Button = "button.eq.low.kill.1";
    public static final String eqLowKill2Button = "button.eq.low.kill.2";
    public static final String cutoff1Button = "button.cutoff.1";
    public static final String cutoff2Button = "button.cutoff.2";
    public static final String res1Button = "button.res.1";
    public static final String res2Button = "button.res.2";
    /**
     * The loop keys share "button.loop.", but none is the start of another: "button.loop.1" and
     * "button.loop.beat.1" differ right after that shared part.
     */
    public static final String loopBeat1Button = "button.loop.beat.1";
    public static final String loopBeat2Button = "button.loop.beat.2";
    public static final String loopOut1Button = "button.loop.out.1";
    public static final String loopOut2Button = "button.loop.out.2";
    public static final String loopIn1Button = "button.loop.in.1";
    public static final String loopIn2Button = "button.loop.in.2";
    public static final String loop1Button = "button.loop.1";
    public static final String loop2Button = "button.loop.2";
    public static final String pitchSwitch1Button = "button.pitchswitch.1";
    public static final String pitchSwitch2Button = "button.pitchswitch.2";
    public static final String cueStart1Button = "button.cuestart.1";
    public static final String cueStart2Button = "button.cuestart.2";
    /**
     * "button.agc" is the full start of "button.agc.config", so a test on the start of a key would
     * catch the config key as well.
     */
    public static final String agcButton = "button.agc";
    /**
     * Input keys run from 1 to 3, one more than the deck keys, and each input has both an on/off
     * key and a config key.
     */
    public static final String inputOnOff1Button = "button.input.onoff.1";
    public static final String inputOnOff2Button = "button.input.onoff.2";
    public static final String inputOnOff3Button = "button.input.onoff.3";
    public static final String inputConfig1Button = "button.input.config.1";
    public static final String inputConfig2Button = "button.input.config.2";
    public static final String inputConfig3Button = "button.input.config.3";
    /**
     * The four record keys carry no number; the home key puts "home." before "onoff", so neither
     * on/off key's text starts with the other's.
     */
    public static final String recordHomeOnOffButton = "button.record.home.onoff";
    public static final String recordOnOffButton = "button.record.onoff";
    public static final String recordConfigButton = "button.record.config";
    public static final String recordStopButton = "button.record.stop";
    /**
     * These file archive keys sit directly under "button.filearchive.", while the tree add, remove
     * and menu keys further down add a "tree." part, so "button.filearchive.add" and
     * "button.filearchive.tree.add" stay distinct.
     */
    public static final String fileArchiveFlatViewButton = "button.filearchive.flatview";
    public static final String fileArchiveLockButton = "button.filearchive.lock";
    public static final String fileArchiveRemoveButton = "button.filearchive.remove";
    public static final String fileArchiveMenuButton = "button.filearchive.menu";
    /**
     * Master mute is joined with an underscore while the master EQ keys use dots, so a search for
     * "button.master." finds the EQ on/off and menu keys but not this one.
     */
    public static final String masterMuteButton = "button.master_mute";
    /**
     * The button keys start "button.master.eq." and the band sliders "slider.master.eq.", so a
     * button key and a band key never share a text even when their endings match.
     */
    public static final String masterEqOnOffButton = "button.master.eq.onoff";
    public static final String singleTracks1Button = "button.singletracks.1";
    public static final String singleTracks2Button = "button.singletracks.2";
    public static final String notesWidgetExpandButton = "button.noteswidget.expand";
    public static final String notesWidgetMenuButton = "button.noteswidget.menu";
    public static final String djPartyModeButton = "button.djparty_mode";
    public static final String hotCueWidgetExpandButton = "button.hotcuewidget.expand";
    public static final String hotCueWidgetMenuButton = "button.hotcuewidget.menu";
    /**
     * These keys use the plural "playlistswidget" and have no deck number; the per-deck playlist
     * keys at the end start with "button.playlist." including the dot, which keeps the two sets
     * apart.
     */
    public static final String playlistsWidgetExpandButton = "button.playlistswidget.expand";
    public static final String playlistsWidgetAddButton = "button.playlistswidget.add";
    public static final String playlistsWidgetMenuButton = "button.playlistswidget.menu";
    public static final String playlistsWidgetRemoveButton = "button.playlistswidget.remove";
    public static final String fileArchiveShowHideLeftWidgetsButton = "button.filearchive.show_or_hide_left_widgets";
    public static final String fileArchiveShowHideRightWidgetsButton = "button.filearchive.show_or_hide_right_widgets";
    /**
     * Preview, menu and the sixteen slot keys share "button.sampler.", while the sampler widget
     * expand key starts with "button.samplerwidget." and is not among them.
     */
    public static final String samplerPreviewButton = "button.sampler.preview";
    public static final String samplerWidgetExpandButton = "button.samplerwidget.expand";
    /**
     * Sampler slots are numbered from 0, so the sixteen keys run from "button.sampler.slot.0" to
     * "button.sampler.slot.15".
     */
    public static final String samplerSlot0Button = "button.sampler.slot.0";
    /**
     * "button.sampler.slot.1" is the full start of the keys for slots 10 to 15, so a start test
     * for slot 1 would also match those six keys.
     */
    public static final String samplerSlot1Button = "button.sampler.slot.1";
    public static final String samplerSlot2Button = "button.sampler.slot.2";
    public static final String samplerSlot3Button = "button.sampler.slot.3";
    public static final String samplerSlot4Button = "button.sampler.slot.4";
    public static final String samplerSlot5Button = "button.sampler.slot.5";
    public static final String samplerSlot6Button = "button.sampler.slot.6";
    public static final String samplerSlot7Button = "button.sampler.slot.7";
    public static final String samplerSlot8Button = "button.sampler.slot.8";
    public static final String samplerSlot9Button = "button.sampler.slot.9";
    public static final String samplerSlot10Button = "button.sampler.slot.10";
    public static final String samplerSlot11Button = "button.sampler.slot.11";
    public static final String samplerSlot12Button = "button.sampler.slot.12";
    public static final String samplerSlot13Button = "button.sampler.slot.13";
    public static final String samplerSlot14Button = "button.sampler.slot.14";
    public static final String samplerSlot15Button = "button.sampler.slot.15";
    public static final String specialFxWidgetExpandButton = "button.specialfxwidget.expand";
    public static final String specialFxWidgetMenuButton = "button.specialfxwidget.menu";
    /**
     * The reverse keys and the scratch pad reverse keys further down end in the same deck numbers
     * but have different starts, so each is its own control.
     */
    public static final String reverse1Button = "button.reverse.1";
    public static final String reverse2Button = "button.reverse.2";
    public static final String treeWidgetExpandButton = "button.treewidget.expand";
    /**
     * "button.videopreviewwidget." and "button.videomixpreviewwidget." differ in their second
     * part, so the first start matches only this key.
     */
    public static final String videoPreviewWidgetExpandButton = "button.videopreviewwidget.expand";
    public static final String videoMixPreviewWidgetExpandButton = "button.videomixpreviewwidget.expand";
    public static final String videoMixPreviewWidgetUndockButton = "button.videomixpreviewwidget.undock";
    /**
     * The text is the same as videoMixPreviewWidgetUndockButton, so a lookup by key text cannot
     * tell the two constants apart.
     */
    public static final String videoMixPreviewWidgetUndockSecondButton = "button.videomixpreviewwidget.undock";
    public static final String waitlistWidgetExpandButton = "button.waitlistwidget.expand";
    public static final String waitlistWidgetRemoveButton = "button.waitlistwidget.remove";
    public static final String waitlistWidgetMenuButton = "button.waitlistwidget.menu";
    public static final String waitlistWidgetAddButton = "button.waitlistwidget.add";
    /**
     * Neither MIDI mode key has a deck number.
     */
    public static final String midiModePlayButton = "button.midimode.play";
    public static final String midiModeCueButton = "button.midimode.cue";
    public static final String agcConfigButton = "button.agc.config";
    public static final String syncPlayer1Button = "button.syncplayer.1";
    public static final String syncPlayer2Button = "button.syncplayer.2";
    public static final String frameSearchForward1Button = "button.framesearchforward.1";
    public static final String frameSearchForward2Button = "button.framesearchforward.2";
    /**
     * Next and previous track keys exist per deck here, in mini mode and under "button.pp."; the
     * part before the action differs in each form, so none of them matches another.
     */
    public static final String nextTrack1Button = "button.nexttrack.1";
    public static final String nextTrack2Button = "button.nexttrack.2";
    public static final String previousTrack1Button = "button.previoustrack.1";
    public static final String previousTrack2Button = "button.previoustrack.2";
    public static final String startBasicDemoButton = "button.start_basic_demo";
    public static final String startDemoButton = "button.start_demo";
    public static final String miniModePreviousTrackButton = "button.minimode.previoustrack";
    public static final String miniModeNextTrackButton = "button.minimode.nexttrack";
    public static final String toTrayButton = "button.totray";
    public static final String exitMiniModeButton = "button.exitminimode";
    /**
     * This text joins widget and action with an underscore, unlike the dotted wishlist keys
     * further down, so a key built as "button.wishlistwidget.expand" would not match it.
     */
    public static final String wishlistWidgetExpandButton = "button.wishlistwidget_expand";
    public static final String fileArchiveAddButton = "button.filearchive.add";
    /**
     * The "pp" keys carry no deck number, so each names one control and not a per-deck pair.
     */
    public static final String ppSearchForwardButton = "button.pp.searchforward";
    public static final String ppSearchBackwardButton = "button.pp.searchbackward";
    public static final String ppNextTrackButton = "button.pp.nexttrack";
    public static final String ppPreviousTrackButton = "button.pp.previoustrack";
    public static final String ppPlayStopButton = "button.pp.playstop";
    public static final String scratchPadWidgetReverse1Button = "button.scratchpadwidget.reverse.1";
    public static final String scratchPadWidgetReverse2Button = "button.scratchpadwidget.reverse.2";
    /**
     * Only the reset keys have a dot after "pitch"; bend, value, config and switch run "pitch"
     * into the next word, so a search for "button.pitch." finds just the two reset keys.
     */
    public static final String pitchBendDown1Button = "button.pitchbend.down.1";
    public static final String pitchBendDown2Button = "button.pitchbend.down.2";
    public static final String pitchBendUp1Button = "button.pitchbend.up.1";
    public static final String pitchBendUp2Button = "button.pitchbend.up.2";
    public static final String pitchReset1Button = "button.pitch.reset.1";
    public static final String pitchReset2Button = "button.pitch.reset.2";
    public static final String pitchValueUp1Button = "button.pitchvalue.up.1";
    public static final String pitchValueUp2Button = "button.pitchvalue.up.2";
    public static final String pitchValueDown1Button = "button.pitchvalue.down.1";
    public static final String pitchValueDown2Button = "button.pitchvalue.down.2";
    public static final String pitchConfig1Button = "button.pitchconfig.1";
    public static final String pitchConfig2Button = "button.pitchconfig.2";
    /**
     * The LED keys share no start with the play and cue keys beyond "button.".
     */
    public static final String ledPlay1Button = "button.ledplay.1";
    public static final String ledPlay2Button = "button.ledplay.2";
    public static final String ledCue1Button = "button.ledcue.1";
    public static final String ledCue2Button = "button.ledcue.2";
    /**
     * Direction is joined to "beat" with no dot, so "button.loop.beatright.1" does not start with
     * "button.loop.beat." and is not a child of the beat keys.
     */
    public static final String loopBeatRight1Button = "button.loop.beatright.1";
    public static final String loopBeatRight2Button = "button.loop.beatright.2";
    public static final String loopBeatLeft1Button = "button.loop.beatleft.1";
    public static final String loopBeatLeft2Button = "button.loop.beatleft.2";
    public static final String videoMixPreviewWidgetConfigButton = "button.videomixpreviewwidget.config";
    public static final String masterEqMenuButton = "button.master.eq.menu";
    /**
     * Each special effect has a ".1" and a ".2" key, giving six keys for backspin, forward spin
     * and beat grid.
     */
    public static final String specialFxBackspin1Button = "button.specialfx.backspin.1";
    public static final String specialFxBackspin2Button = "button.specialfx.backspin.2";
    public static final String specialFxForwardSpin1Button = "button.specialfx.forwardspin.1";
    public static final String specialFxForwardSpin2Button = "button.specialfx.forwardspin.2";
    public static final String specialFxBeatGrid1Button = "button.specialfx.beatgrid.1";
    public static final String specialFxBeatGrid2Button = "button.specialfx.beatgrid.2";
    /**
     * These wishlist keys share the dotted start "button.wishlistwidget.", which the wishlist
     * expand key above does not have.
     */
    public static final String wishlistWidgetAddButton = "button.wishlistwidget.add";
    public static final String wishlistWidgetRemoveButton = "button.wishlistwidget.remove";
    public static final String wishlistWidgetMenuButton = "button.wishlistwidget.menu";
    public static final String fileArchiveTreeAddButton = "button.filearchive.tree.add";
    public static final String fileArchiveTreeRemoveButton = "button.filearchive.tree.remove";
    public static final String fileArchiveTreeMenuButton = "button.filearchive.tree.menu";
    public static final String samplerMenuButton = "button.sampler.menu";
    /**
     * The per-deck playlist keys put the action before the deck number, so "button.playlist.add.1"
     * and "button.playlist.add.2" name one action on two decks.
     */
    public static final String playlistAdd1Button = "button.playlist.add.1";
    public static final String playlistAdd2Button = "button.playlist.add.2";
    public static final String playlistRemove1Button = "button.playlist.remove.1";
    public static final String playlistRemove2Button = "button.playlist.remove.2";
    public static final String playlistMenu1Button = "button.playlist.menu.1";
    public static final String playlistMenu2Button = "button.playlist.menu.2";
    /**
     * The position of a constant in this class carries no meaning; only its text identifies the
     * control.
     */
    public static final String samplerVolumeSlider = "slider.sampler.volume";
}

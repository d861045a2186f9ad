/*
 * Maps a two-deck MIDI controller's incoming messages to player, mixer, sampler and browser
 * actions, and drives its LEDs and level meters back over the MIDI receiver. The constructor sets
 * the inherited pressed and jog-wheel settings, runs createDefaultActions to register the stroke
 * handlers, then runs initListeners to build the LED strokes, start a 100 ms level poller, fill
 * the dimmer map and darken the LEDs. The per-deck shift map is shared by several handlers: it
 * redirects sampler pads to a second bank, turns cue pads into delete buttons, turns the search
 * buttons into vinyl-mode switches, and picks which sampler bank refreshSamplerLED paints. Every
 * two-argument LED send passes through sendMidiOut, which sends a registered dimmer stroke in
 * place of an off. playerStateChanged repaints the cue pads when a file is loaded or a cue point
 * changes.
 */
package com.solvato.midi.denon.mc3000;

import com.solvato.target.Action2;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.denon.DenonActionIds;
import com.solvato.model.Player_IF;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.mixrecording.ButtonRecord;
import com.solvato.widgets.master.mixrecording.RecordingPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.ui.UMSlider;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Controller mapping for a two-deck MIDI controller. Player 1 uses MIDI channel 0 and player 2
 * uses channel 2, and that split runs through the LED strokes and the level meters.
 */
public class ActionMap_Denon_DNMC3000 extends AbstractMidiController {

    /**
     * Keyed by player ID 1 and 2. Both maps are filled in the constructor before any stroke can be
     * handled.
     */
    Map<Integer, Boolean> shiftPressed = new HashMap<Integer, Boolean>(2);
    Map<Integer, Boolean> samplerMode = new HashMap<Integer, Boolean>(2);

    /**
     * Maps an LED stroke to the stroke sent in its place when that LED is switched off. Lookups go
     * through the stroke's equals and hashCode.
     */
    Map<MidiStroke, MidiStroke> dimmerMap = new HashMap();
    /**
     * LED strokes for the four cue pads of each deck. refreshCuePointLED sends them, and each is a
     * dimmerMap key, so an ordinary off sends the matching dimmer stroke below instead.
     */
    private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x11);
    private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x13);
    private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x15);
    private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x17);
    private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x11);
    private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x13);
    private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x15);
    private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x17);
    
    /**
     * Each cue dimmer differs from its cue stroke above only in the last value, which is one step
     * higher (0x11 pairs with 0x12, 0x13 with 0x14, and so on). They are always sent with isDimmer
     * true, so their data1 is never rewritten.
     */
    private MidiStroke mo_p1_cuePoint1_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x12);
    private MidiStroke mo_p1_cuePoint2_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x14);
    private MidiStroke mo_p1_cuePoint3_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x16);
    private MidiStroke mo_p1_cuePoint4_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x18);
    private MidiStroke mo_p2_cuePoint1_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x12);
    private MidiStroke mo_p2_cuePoint2_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x14);
    private MidiStroke mo_p2_cuePoint3_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x16);
    private MidiStroke mo_p2_cuePoint4_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x18);
    
    /**
     * Dimmer partners for deck 1's four sampler pads. They sit on channel 0 with the deck 1 pad
     * strokes and are sent in place of an off for those pads.
     */
    private MidiStroke mo_samplePlayerButton_1_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1a);
    private MidiStroke mo_samplePlayerButton_2_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1c);
    private MidiStroke mo_samplePlayerButton_3_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1f);
    private MidiStroke mo_samplePlayerButton_4_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x21);
    /**
     * Sampler buttons 5..8 carry the same values as 1..4, and 13..16 the same as 9..12. The same
     * four pads show whichever bank shift selects, and each pair shares an identical dimmer, so
     * either map entry yields the same message.
     */
    private MidiStroke mo_samplePlayerButton_5_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1a);
    private MidiStroke mo_samplePlayerButton_6_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1c);
    private MidiStroke mo_samplePlayerButton_7_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1f);
    private MidiStroke mo_samplePlayerButton_8_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x21);
    
    /**
     * Deck 2's sampler dimmers use channel 2. As on deck 1, the shifted bank (13..16) repeats the
     * values of the unshifted bank (9..12).
     */
    private MidiStroke mo_samplePlayerButton_9_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x42);
    private MidiStroke mo_samplePlayerButton_10_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x44);
    private MidiStroke mo_samplePlayerButton_11_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x46);
    private MidiStroke mo_samplePlayerButton_12_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x48);
    private MidiStroke mo_samplePlayerButton_13_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x42);
    private MidiStroke mo_samplePlayerButton_14_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x44);
    private MidiStroke mo_samplePlayerButton_15_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x46);
    private MidiStroke mo_samplePlayerButton_16_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x48);
    
    /**
     * Dimmer partners for the loop LEDs. turnOffAllLED bypasses them with the three-argument form,
     * and initDimmerLED then sends them, so after start-up these pads show their dimmer look.
     */
    private MidiStroke mo_p1_loop_beat_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x53);
    private MidiStroke mo_p2_loop_beat_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x53);
    private MidiStroke mo_p1_loop_in_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x3e);
    private MidiStroke mo_p1_loop_out_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x2a);
    private MidiStroke mo_p2_loop_in_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x3e);
    private MidiStroke mo_p2_loop_out_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x2a);
    
    /**
     * Monitor dimmers. Because mo_p1_mon and mo_p2_mon are dimmerMap keys, the constructor's sends
     * of an unselected monitor button go out as these strokes.
     */
    private MidiStroke mo_p1_mon_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 80, 0x46);
    private MidiStroke mo_p2_mon_dimmer = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 80, 0x52);

    /**
     * Last data1 sent for each of the ten meter segments, one array per meter (channel 0 and
     * channel 2). setLevel compares against these arrays so that only changed segments produce
     * MIDI traffic.
     */
    private int[] level1Data1;
    private int[] level2Data1;
    /**
     * Polls the players' levels for the meters. It is created at most once per controller, in
     * initListeners.
     */
    private Timer levelTimer;

    public ActionMap_Denon_DNMC3000(
            Receiver receiver,
            int playerID
    ) {

        // The base constructor receives the MIDI receiver. The three-argument sendMidiOut checks
        // the receiver field and sends nothing while it is null.
        super(receiver, playerID);

        // Data2 at or above 64 counts as pressed in the handlers that test data2PressedValue.
        this.data2PressedValue = 64;
        // These inherited jog-wheel tuning fields are only assigned in this class, not read.
        // _jogwheel passes its step values to the inherited jogwheelFor methods.
        rotaryMaxValue = 1200;
        jogwheelPitchingOffset = 0.0;
        jogwheelSensityFrameSearching = 14;
        jogwheelPitchingSpeedOffset = 8;
        calcJogwheelPitchingSpeedOffsetByTime = false;
        // _jogwheel reads the per-player jogwheelPressed map to choose between pitching and
        // scratching in vinyl mode.
        setJogwheelTouchable(true);

        // Handlers are registered before initListeners builds the LED strokes. The shift map is
        // filled only after both calls, so isShiftPressed must not be reached during them.
        createDefaultActions();
        initListeners();
        
        initConsoleButtons();
        
        // ACTION_SP_SHIFT later overwrites these entries for whichever playerID a shift stroke
        // carries.
        shiftPressed.put(1, Boolean.FALSE);
        shiftPressed.put(2, Boolean.FALSE);
        samplerMode.put(1, Boolean.FALSE);
        samplerMode.put(2, Boolean.FALSE);
        
        // One slot per meter segment. While these arrays are null, setLevel skips the matching
        // channel, and this covers the turnOffAllLED run that happens earlier inside
        // initListeners.
        level1Data1 = new int[10];
        level2Data1 = new int[10];
        for (int i = 0; i < 9; i++) {
            level1Data1[i] = 0;
            level2Data1[i] = 0;
        }
        SystemPreferences.getInstance().addPreferencesChangeListener(
                new PreferenceChangeListener() {
                    @Override
                    public final void preferenceChange(PreferenceChangeEvent evt) {
                        evt.getKey().equals("sp.change_vinyl_mode");
                    }
                });
        
        // This must run after initListeners has filled dimmerMap. It also has to follow the
        // turnOffAllLED there, because that call switches these LEDs fully dark and the dimmer
        // messages then replace that state.
        initDimmerLED();
        // The monitor strokes are only assigned in initListeners, so these sends must stay after
        // createDefaultActions has run it.
        sendMidiOut(mo_p1_mon, MixerPanel.getInstance().getChannelMixer(1).getMonitorButton().isSelected());
        sendMidiOut(mo_p2_mon, MixerPanel.getInstance().getChannelMixer(2).getMonitorButton().isSelected());
        
    }

    /**
     * Builds every output stroke the LED code uses, starts the level poller, registers the dimmer
     * partners, hooks the auto-DJ and next buttons so their LEDs follow the toggles, and darkens
     * the LEDs before handing over to the base class.
     */
    @Override
    public void initListeners() {
        // In every deck stroke, the first two constructor values pair 1 with 0 and 2 with 2, the
        // player and channel split described on the class. For one deck, play and pause differ
        // only in the fourth value (74 against 76).
        mo_p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x27);
        mo_p2_play = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x27);

        mo_p1_pause = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 76, 0x27);
        mo_p2_pause = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 76, 0x27);

        mo_p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x26);
        mo_p2_cue = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x26);

        // Sync and key LEDs have no dimmer partner, so an off for them is sent through the data1
        // rewrite in sendMidiOut.
        mo_p1_sync = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 9);
        mo_p2_sync = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 9);

        mo_p1_key = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 8);
        mo_p2_key = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 8);

        mo_p1_loop_beat = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x2b);
        mo_p2_loop_beat = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x2b);

        // The loop strokes become dimmerMap keys further down, so an ordinary off for them sends
        // the loop dimmers instead. turnOffAllLED uses the three-argument form when it needs a
        // true off.
        mo_p1_loop_in = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 36);
        mo_p1_loop_out = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x40);
        mo_p2_loop_in = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 36);
        mo_p2_loop_out = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x40);

        mo_p1_mon = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 80, 0x45);
        mo_p2_mon = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 80, 0x51);

        // The effect on/off LEDs are not dimmerMap keys, so switching them off always takes the
        // rewritten-data1 path.
        mo_p1_flanger_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 92);
        mo_p2_flanger_onoff = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 96);
        mo_p1_cutoff_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 93);
        mo_p2_cutoff_onoff = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 97);
        mo_p1_resonance_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 94);
        mo_p2_resonance_onoff = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 98);

        // Deck 1's pads are on channel 0 and deck 2's on channel 2. Bank 5..8 repeats 1..4 and
        // bank 13..16 repeats 9..12, so refreshSamplerLED lights the same physical pads whichever
        // bank shift selects.
        mo_samplePlayerButton_1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x19);
        mo_samplePlayerButton_2 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1b);
        mo_samplePlayerButton_3 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1d);
        mo_samplePlayerButton_4 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 32);
        mo_samplePlayerButton_5 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x19);
        mo_samplePlayerButton_6 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1b);
        mo_samplePlayerButton_7 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 0x1d);
        mo_samplePlayerButton_8 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 32);
        mo_samplePlayerButton_9 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 65);
        mo_samplePlayerButton_10 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 67);
        mo_samplePlayerButton_11 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 69);
        mo_samplePlayerButton_12 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x47);
        mo_samplePlayerButton_13 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 65);
        mo_samplePlayerButton_14 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 67);
        mo_samplePlayerButton_15 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 69);
        mo_samplePlayerButton_16 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 74, 0x47);

        // These two follow mixer buttons rather than a deck, and carry -1 where the deck strokes
        // carry 1 or 2.
        mo_autoDJ = new MidiStroke(-1, 0, MidiKeymap.MIDI_CC, 74, 90);
        mo_next = new MidiStroke(-1, 0, MidiKeymap.MIDI_CC, 74, 0x5b);

        // The two players are captured once here. Every timer tick reads from these same
        // instances, so a player object replaced later on its panel would not be polled.
        final Player_IF player1 = DualSoundPlayer.getInstance().soundPlayerPanel1.player;
        final Player_IF player2 = DualSoundPlayer.getInstance().soundPlayerPanel2.player;
        // The timer is created once, so calling initListeners again does not add a second poller;
        // start is still called every time.
        if (levelTimer == null) {
            // javax.swing.Timer fires on the event dispatch thread. Both players' levels are
            // therefore read, and the meter messages sent, from that thread every 100 ms.
            levelTimer = new Timer(100, new ActionListener() {

                // owner is the enclosing controller, captured in the initializer block. The
                // per-tick setLevel calls go through it and share its cache arrays.
                private ActionMap_Denon_DNMC3000 owner;
                private int lastLevel1;
                private int lastLevel2;

                {
                    owner = ActionMap_Denon_DNMC3000.this;
                    lastLevel1 = -1;
                    lastLevel2 = -1;
                }
                
                public final void actionPerformed(ActionEvent actionEvent) {
                    // IntBuffer.get(0) is an absolute read, so the first level value is taken
                    // without moving the buffer's position.
                    IntBuffer levels1 = player1.getLevels();
                    IntBuffer levels2 = player2.getLevels();
                    int level1 = 0, level2 = 0;
                    // The first level value is offset by 1000, and anything at or below the offset
                    // reads as an empty meter. Full scale is 13125 above the offset. For example,
                    // 14125 gives 10 segments, and 7563 gives 6563 * 10 / 13125 = 5.
                    int rawLevel1 = levels1.get(0) - 1000;
                    int rawLevel2 = levels2.get(0) - 1000;
                    if (rawLevel1 > 0) {
                        level1 = rawLevel1 * 10 / 13125;
                        // The clamp keeps setLevel within its ten segments for any input above
                        // full scale.
                        level1 = Math.min(10, Math.max(0, level1));
                    }
                    if (rawLevel2 > 0) {
                        level2 = rawLevel2 * 10 / 13125;
                        level2 = Math.min(10, Math.max(0, level2));
                    }
                    // lastLevel starts at -1, so the first tick always pushes a value, and after
                    // that a message goes out only when the segment count changes.
                    if (level1 != lastLevel1) {
                        // setLevel also compares each segment with its cache, so this call sends
                        // only the segments whose state actually differs.
                        owner.setLevel(0, level1);
                    }
                    if (level2 != lastLevel2) {
                        owner.setLevel(2, level2);
                    }
                    // Both last values are stored on every tick, whether or not a message was
                    // sent.
                    lastLevel1 = level1;
                    lastLevel2 = level2;
                }
            });
        }
        levelTimer.start();
        
        // Each registration changes how a later two-argument off for that stroke is sent. The map
        // is hashed, so the key is found through the stroke's equals and hashCode.
        dimmerMap.put(mo_p1_loop_in, mo_p1_loop_in_dimmer);
        dimmerMap.put(mo_p1_loop_out, mo_p1_loop_out_dimmer);
        dimmerMap.put(mo_p1_loop_beat, mo_p1_loop_beat_dimmer);
        dimmerMap.put(mo_p1_cuePoint1, mo_p1_cuePoint1_dimmer);
        dimmerMap.put(mo_p1_cuePoint2, mo_p1_cuePoint2_dimmer);
        dimmerMap.put(mo_p1_cuePoint3, mo_p1_cuePoint3_dimmer);
        dimmerMap.put(mo_p1_cuePoint4, mo_p1_cuePoint4_dimmer);
        
        dimmerMap.put(mo_samplePlayerButton_1, mo_samplePlayerButton_1_dimmer);
        dimmerMap.put(mo_samplePlayerButton_2, mo_samplePlayerButton_2_dimmer);
        dimmerMap.put(mo_samplePlayerButton_3, mo_samplePlayerButton_3_dimmer);
        dimmerMap.put(mo_samplePlayerButton_4, mo_samplePlayerButton_4_dimmer);
        dimmerMap.put(mo_samplePlayerButton_5, mo_samplePlayerButton_5_dimmer);
        dimmerMap.put(mo_samplePlayerButton_6, mo_samplePlayerButton_6_dimmer);
        dimmerMap.put(mo_samplePlayerButton_7, mo_samplePlayerButton_7_dimmer);
        dimmerMap.put(mo_samplePlayerButton_8, mo_samplePlayerButton_8_dimmer);

        dimmerMap.put(mo_p2_loop_in, mo_p2_loop_in_dimmer);
        dimmerMap.put(mo_p2_loop_out, mo_p2_loop_out_dimmer);
        dimmerMap.put(mo_p2_loop_beat, mo_p2_loop_beat_dimmer);
        dimmerMap.put(mo_p2_cuePoint1, mo_p2_cuePoint1_dimmer);
        dimmerMap.put(mo_p2_cuePoint2, mo_p2_cuePoint2_dimmer);
        dimmerMap.put(mo_p2_cuePoint3, mo_p2_cuePoint3_dimmer);
        dimmerMap.put(mo_p2_cuePoint4, mo_p2_cuePoint4_dimmer);

        dimmerMap.put(mo_samplePlayerButton_9, mo_samplePlayerButton_9_dimmer);
        dimmerMap.put(mo_samplePlayerButton_10, mo_samplePlayerButton_10_dimmer);
        dimmerMap.put(mo_samplePlayerButton_11, mo_samplePlayerButton_11_dimmer);
        dimmerMap.put(mo_samplePlayerButton_12, mo_samplePlayerButton_12_dimmer);
        dimmerMap.put(mo_samplePlayerButton_13, mo_samplePlayerButton_13_dimmer);
        dimmerMap.put(mo_samplePlayerButton_14, mo_samplePlayerButton_14_dimmer);
        dimmerMap.put(mo_samplePlayerButton_15, mo_samplePlayerButton_15_dimmer);
        dimmerMap.put(mo_samplePlayerButton_16, mo_samplePlayerButton_16_dimmer);
        
        dimmerMap.put(mo_p1_mon, mo_p1_mon_dimmer);
        dimmerMap.put(mo_p2_mon, mo_p2_mon_dimmer);
        
        // Each state change of the auto-DJ toggle is copied onto its LED. mo_autoDJ has no dimmer
        // partner, so deselection is sent through the data1 rewrite.
        ButtonAutoDJ autoDJButton = MixerPanel.getInstance().channelMixerMid.fadingPanel.getAutoDJButton();
        autoDJButton.addItemListener(new ItemListener() {

            final public void itemStateChanged(ItemEvent e) {
                sendMidiOut(mo_autoDJ, autoDJButton.isSelected());
            }
        });

        // The next button is mirrored in the same way onto mo_next.
        ButtonNext nextButton = MixerPanel.getInstance().channelMixerMid.fadingPanel.getNextButton();
        nextButton.addItemListener(new ItemListener() {

            final public void itemStateChanged(ItemEvent e) {
                sendMidiOut(mo_next, nextButton.isSelected());
            }

        });
        
        
        // This must follow all the assignments above. sendMidiOut skips a stroke that is still
        // null without any error, so that LED would keep whatever state it had before.
        turnOffAllLED();

        // The base class runs last, after this class's strokes, dimmer map and button listeners
        // are in place.
        super.initListeners();
    }

    

    /**
     * Registers this controller's handlers after the base set, and so decides which handler
     * answers each ID that both register.
     */
    @Override
    public void createDefaultActions() {

        // Runs first, so the puts below come after the base class's registrations.
        super.createDefaultActions();

        _pitch();
        _shiftOnOff();
        _cuePoint();
        _sampler();
        _master();
        startStopRecording();
        _knob();
        _loadLoopRange();

        _cueVDJ_2Buttons();
    }

    /**
     * Registers on and off handlers for pads 1..4 and 9..12 that forward to the application's
     * sample player actions, taking the shifted bank while shift is held, plus a handler that sets
     * the sampler volume. Shift is read from the playerID the stroke carries.
     */
    @Override
    public void _sampler() {
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                // With shift held on the deck, slot N triggers slot N+4. Deck 1 reaches 5..8 from
                // 1..4, and deck 2 reaches 13..16 from 9..12.
                if (isShiftPressed(playerID)) {
                    // The action is looked up on every stroke rather than cached. The input map
                    // must hold this ID, because the result is used without a null check.
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id);
                    // A null event is passed, so the target action must not read its event
                    // argument.
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
                    action.actionPerformed(null);
                }
            }
        });
        // Shift is read again on release. If shift changes between a pad's press and its release,
        // the off goes to the other bank from the on.
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
                    action.actionPerformed(null);
                }
            }
        });
        // Deck 2's pads follow the same pattern, mapping 9..12 to 13..16 under shift.
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id);
                    action.actionPerformed(null);
                }
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id);
                    action.actionPerformed(null);
                }
            }
        });

        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if (isShiftPressed(playerID)) {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id);
                    action.actionPerformed(null);
                } else {
                    Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id);
                    action.actionPerformed(null);
                }
            }
        });

        put(MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {

                // The widget chain is followed on each stroke, so the first sample player widget
                // and its fader must exist before volume messages arrive.
                WidgetManager widgetManager = WidgetManager.getInstance();
                SamplePlayerPanel samplePlayerPanel = widgetManager.samplePlayerWidget1.samplePlayerPanel;
                SamplePlayerVolumeFader fader = samplePlayerPanel.samplePlayerVolumeFader;

                // Multiplying before dividing keeps integer precision. For example, data2 64 on a
                // fader maximum of 100 with data2MaxValue 127 gives 6400 / 127 = 50. This always
                // sets the first sample player widget, whatever playerID is.
                int value = ms.getData2() * fader.getMaximum() / data2MaxValue;
                
                fader.setValue(value, false);
            }
        });
    }

    /**
     * Registers the pitch-fader handler. It either snaps the fader to its center or combines the
     * two data bytes into a value scaled to 0..10000.
     */
    @Override
    public void _pitch() {

        put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                // Data1 0 with data2 at the center value snaps the fader to its center instead of
                // computing a value. Data1 above 127 is ignored.
                if (ms.getData1() == 0 && ms.getData2() == data2CenterValue) {
                    SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                    // The cast is needed because setValueCenter is called on UMSlider. faderPitch
                    // must therefore be a UMSlider for the center case to work.
                    UMSlider umSlider = (UMSlider) soundPlayerPanel.faderPitch;
                    umSlider.setValueCenter();
                } else if (ms.getData1() <= 127) {
                    
                    // Combines data1 with data2 weighted by 127 and scales to 0..10000 through
                    // 10000 / 16129. For example, data1 0 with data2 127 gives 16129, which is
                    // exactly 10000. Data1 127 with data2 127 gives 16256, about 10078, which is
                    // clamped to 10000.
                    double rawValue = ms.getData1() + (ms.getData2() * 127);
                    double max = 100 * 100;
                    double min = (127 * 127);
                    double f = rawValue * max / min;
                    
                    double fPitch = Math.min(10000, Math.max(0, f));
                    double value = Math.abs(fPitch);
                    SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                    // The cast truncates toward zero, so a scaled value of 9999.9 is passed as
                    // 9999.
                    soundPlayerPanel.faderPitch.setValueFromScaled((int) value);
                }
            }
        });
    }

    /**
     * Registers one handler per cue pad directly in the action map am. The pads' action IDs 1..4
     * map to the zero-based slots 0..3 used by the archive and by refreshCuePointLED.
     */
    protected void _cuePoint() {
        Action cuePointAction = new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                // With shift held, the point is deleted on any message, press or release. Without
                // shift, only a press (data2 at or above center) loads or saves it.
                if(isShiftPressed(playerID)) {
                    _deleteCuePoint(playerID, 0);
                } else if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 0);
                }
            }
        };
        // Each pad gets its own action instance. The local variable is reused for the next pad
        // only after this put has stored the current one.
        am.put(DenonActionIds.ACTION_SP_CUEPOINT_1, cuePointAction);

        cuePointAction = new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if(isShiftPressed(playerID)) {
                    _deleteCuePoint(playerID, 1);
                } else if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 1);
                }
            }
        };
        am.put(DenonActionIds.ACTION_SP_CUEPOINT_2, cuePointAction);

        cuePointAction = new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if(isShiftPressed(playerID)) {
                    _deleteCuePoint(playerID, 2);
                } else if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 2);
                }
            }
        };
        am.put(DenonActionIds.ACTION_SP_CUEPOINT_3, cuePointAction);

        cuePointAction = new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                if(isShiftPressed(playerID)) {
                    _deleteCuePoint(playerID, 3);
                } else if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 3);
                }
            }
        };
        am.put(DenonActionIds.ACTION_SP_CUEPOINT_4, cuePointAction);

    }

    /**
     * Only player IDs 1 and 2 have entries; any other ID yields null, and the unboxing then throws
     * NullPointerException.
     */
    boolean isShiftPressed(int playerID) {
        return shiftPressed.get(playerID);
    }
    @Override
    public void _shiftOnOff() {
        
        // Registers the shift handler, which keeps the shift map current for every handler that
        // tests isShiftPressed.
        put(DenonActionIds.ACTION_SP_SHIFT, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                // Press and release both update the state, and the sampler pads are repainted
                // straight away for the bank shift now addresses.
                boolean isShiftPressed = ms.getData2() >= data2CenterValue;
                // A playerID other than 1 or 2 adds its own entry. refreshSamplerLED then sends
                // nothing for that ID.
                shiftPressed.put(playerID, isShiftPressed);
                refreshSamplerLED(playerID);
            }
        });
    }

    /**
     * Clears the player's active cue and the stored slot. The change event of type 11 is fired
     * only when the archive reports a change, and playerStateChanged then repaints the cue LEDs.
     */
    void _deleteCuePoint(int playerID, int cuePointNo) {
        
        // getSoundPlayerPanel must return a panel for this ID, because only the loaded file is
        // null-checked.
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        PlayListFile faf = sp.loadedSoundFile;
        if (faf == null) {
            return;
        }
        // The player's active cue is cleared before the archive slot, and it is cleared even when
        // the archive then reports no change.
        sp.player.setCuePoint(-1L);
        if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1)) {
            SolvaToEvent umEvent = new SolvaToEvent(sp, 11, faf);
            SolvaToEventManager.getInstance().fireEvent(umEvent);
        }
    }
    
    /**
     * Example: if slot 2 holds 45000, a press runs loadCuePoint(2, false) and clicks play when the
     * deck is stopped; if slot 2 holds 0 or has no entry, saveCuePoint(2) stores the current
     * position. With no loaded file or no cue map, nothing happens.
     */
    @Override
    protected void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        UMFileArchiveFile faf = sp.loadedSoundFile;
        if (faf == null) {
            return;
        }
        Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
        if (cuePoints == null) {
            return;
        }
        // A stored position of 0 counts as empty, so it is saved over rather than jumped to. After
        // a jump, playback is started only if the deck was stopped.
        if (cuePoints.get(cuePointNo) != null && cuePoints.get(cuePointNo) > 0) {
            sp.loadCuePoint(cuePointNo, false);
            if (!sp.player.isPlaying()) {
                // Playback is started through the play button rather than the player, so the
                // button's own click handling runs as well.
                sp.buttonPlay.doClick(0);
            }
        } else {
            getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
        }
    }
    
    public void _master() {
        Action a = new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel.getInstance();
                // The master volume control must be a PotiAbstract, because setValueMidi is called
                // on that type.
                PotiAbstract potiAbstract = (PotiAbstract) masterEffectsPanel.masterVolumeGainPanel.potiMasterVolume;
                // The raw data2 value is passed on unscaled; the control does its own MIDI
                // scaling.
                potiAbstract.setValueMidi(ms.getData2());
            }
        };
        this.am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, a);
    }

    
    /**
     * Registers the forward search handler. With shift held it switches vinyl mode off; without
     * shift it starts and stops the per-deck search or frame-search timers for as long as the
     * button is held.
     */
    @Override
    public void _searchForward() {
        put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                // Shift with a press switches vinyl mode off here, and the backward button
                // switches it on. Shifted releases do nothing.
                if(isShiftPressed(playerID)) {
                    if (value >= data2PressedValue) {
                        SystemPreferences.getInstance().setVinylMode(false);
                    }
                } else {
                    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                    // While the deck plays and is not frame searching, the button runs the search
                    // timer for as long as it is held. In every other case it runs the
                    // frame-search timer.
                    if (sp.player.isPlaying()) {
                        // If the deck plays but its search timer is null, control falls through to
                        // the frame-search timer below instead of returning.
                        if (!sp.player.isFrameSearching()) {
                            // Timers are indexed by playerID - 1, so player 1 uses index 0.
                            if (searchForwardTimer[playerID - 1] != null) {
                                if (value >= data2PressedValue) {
                                    if (!searchForwardTimer[playerID - 1].isRunning()) {
                                        searchForwardTimer[playerID - 1].start();
                                    }
                                } else if (searchForwardTimer[playerID - 1].isRunning()) {
                                    searchForwardTimer[playerID - 1].stop();
                                }
                                // Returning here keeps the frame-search timer from starting as
                                // well.
                                return;
                            }
                        }
                    }
                    // A null frame-search timer means the stroke is ignored.
                    if (frameSearchForwardTimer[playerID - 1] != null) {
                        if (value >= data2PressedValue) {
                            if (!frameSearchForwardTimer[playerID - 1].isRunning()) {
                                frameSearchForwardTimer[playerID - 1].start();
                            }
                        } else if (frameSearchForwardTimer[playerID - 1].isRunning()) {
                            frameSearchForwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers the backward search handler, with the same structure as the forward one but
     * driving the backward timers.
     */
    @Override
    public void _searchBackward() {
        put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                if(isShiftPressed(playerID)) {
                    if (value >= data2PressedValue) {
                        // Shifted forward turns vinyl mode off and shifted backward turns it on.
                        // _jogwheel reads this preference again on every stroke, so the switch
                        // applies to the very next wheel movement.
                        SystemPreferences.getInstance().setVinylMode(true);
                    }
                } else {
                    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                    // This mirrors the forward search: the search timer while playing, and the
                    // frame-search timer otherwise.
                    if (sp.player.isPlaying()) {
                        if (!sp.player.isFrameSearching()) {
                            if (searchBackwardTimer[playerID - 1] != null) {
                                if (value >= data2PressedValue) {
                                    if (!searchBackwardTimer[playerID - 1].isRunning()) {
                                        searchBackwardTimer[playerID - 1].start();
                                    }
                                } else if (searchBackwardTimer[playerID - 1].isRunning()) {
                                    searchBackwardTimer[playerID - 1].stop();
                                }
                                return;
                            }
                        }
                    }
                    if (frameSearchBackwardTimer[playerID - 1] != null) {
                        if (value >= data2PressedValue) {
                            if (!frameSearchBackwardTimer[playerID - 1].isRunning()) {
                                frameSearchBackwardTimer[playerID - 1].start();
                            }
                        } else if (frameSearchBackwardTimer[playerID - 1].isRunning()) {
                            frameSearchBackwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        });
    }

    /**
     * Decides on each stroke between pitching, scratching and frame searching, from the vinyl-mode
     * preference, the wheel's touch state, the play button mode and the player state.
     */
    @Override
    public void _jogwheel() {

        put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {

                int value = getValueFromMidiStrokeForJogwheel(ms);

                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;

                if (sp != null) {
                    b_play = sp.buttonPlay;
                }

                // In vinyl mode, jogwheelPressed must hold an entry for this playerID, because its
                // Boolean is unboxed without a check.
                if (SystemPreferences.getInstance().isVinylMode()) {

                    // pitch only while the wheel is not pressed and the player is neither in mode 2 nor in mode 0
                    if (!jogwheelPressed.get(playerID)
                            && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0) {
                        jogwheelForPitching(playerID, value);
                    } else {
                        jogwheelForScratching(playerID, value);
                    }
                } else if (sp != null && sp.player.isPlaying()) {
                    if (!sp.player.isFrameSearching()) {
                        jogwheelForPitching(playerID, value);
                    } else {
                        jogwheelForFrameSearching(playerID, value);
                    }
                } else if (sp != null) {
                    jogwheelForFrameSearching(playerID, value);
                } else {
                    jogwheelForPitching(playerID, value);
                }

                // The direction is recorded after whichever branch ran, so the next stroke sees
                // this stroke's direction as the last one.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    /**
     * Data2 64 means no movement; values above turn one way and values below the other. For
     * example, 66 gives +2 and 60 gives -4.
     */
    int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
        int value = 0;
        int data2 = ms.getData2();
        if (data2 != 64) {
            value = data2 - 64;
        }
        return value;
    }
    
    /**
     * Registers the focus-back handler. While the preview window is visible the button drives that
     * window's back button; otherwise a press becomes a backwards focus change.
     */
    @Override
    public void _setFocusPrevious() {
        put(MidiActionIds.ACTION_FOCUS_PREVIOUS, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {

                PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
                if (previewPlayer != null && previewPlayer.isExternalFrameVisible()) {
                    // While the preview window is open, press and release are both passed on to
                    // its back button.
                    previewPlayer.b_fb.doClick(ms.getData2() >= 64);
                } else if (ms.getData2() >= data2PressedValue) {
                    // Data2 is overwritten in place with 0 so the focus-change action moves
                    // backwards. The caller's stroke keeps this value afterwards.
                    ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), 0);
                    // The focus-change handler is fetched on each stroke. If none is registered,
                    // the press does nothing.
                    MidiStrokeAction mpa = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS);
                    if (mpa != null) {
                        mpa.actOnStroke(ms, playerID);
                    }
                }
            }
        });
    }

    /**
     * Registers the focus-forward handler, the mirror of _setFocusPrevious, using the preview
     * window's forward button.
     */
    @Override
    public void _setFocusNext() {
        put(MidiActionIds.ACTION_FOCUS_NEXT, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                
                PreviewPlayer previewPlayer = PreviewPlayer.getInstance();

                if (previewPlayer != null && previewPlayer.isExternalFrameVisible()) {
                    previewPlayer.b_ff.doClick(ms.getData2() >= 64);
                } else if (ms.getData2() >= data2PressedValue) {
                    // Data2 is set to the maximum so the focus-change action moves forwards; the
                    // caller's stroke is changed as well.
                    ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
                    MidiStrokeAction mpa = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS);
                    if (mpa != null) {
                        mpa.actOnStroke(ms, playerID);
                    }
                }
            }
        });
    }

    /**
     * Registers the row handler. Data2 below center selects the next row and any other value the
     * previous row; for example, data2 10 selects next and 100 selects previous. Both row actions
     * must be registered, because they are cast and called without a null check.
     */
    @Override
    public void _changeRowInFocusedComponent() {
        put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                // The direction is chosen here by which row action is called. Both branches pass
                // data2 as the maximum.
                if (ms.getData2() < data2CenterValue) {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                } else {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                }
            }

        });
    }

    /**
     * Registers the record handler. It fires only on data2 below center, so for example data2 0
     * clicks the record button and data2 127 does nothing.
     */
    private void startStopRecording() {
        put(DenonActionIds.ACTION_MASTER_START_STOP_RECORDING, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                // Only data2 below the center value starts or stops recording. The recording panel
                // is brought up before its button is clicked.
                if (ms.getData2() < data2CenterValue) {
                    ToolswitchPanel.getInstance().showMasterMode();
                    MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel.getInstance();
                    RecordingPanel recordingPanel = masterEffectsPanel.recordingPanel;
                    ButtonRecord b_recordStart = recordingPanel.b_recordStart;
                    b_recordStart.doClick();
                }
            }
        });
    }

    /**
     * Registers a handler that only sets the inherited moveFileLocked flag. For example, data2 63
     * sets it to true and data2 64 sets it to false.
     */
    @Override
    public void _moveSelectedFileInPlaylist() {
        put(MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {

                // Moving stays locked while data2 is below 64.
                moveFileLocked = ms.getData2() < 64;
            }
        });
    }

    /**
     * Registers the browse-knob press handler, which acts on whichever component currently holds
     * focus.
     */
    protected void _knob() {
        put(DenonActionIds.ACTION_KNOB, new MidiStrokeAction() {

            @Override
            final public void actOnStroke(MidiStroke ms, int playerID) {
                // On a press, a focused table previews its selected track, and a focused group
                // tree opens or closes the selected group. Any other focus is ignored.
                if (ms.getData2() >= data2PressedValue) {
                    Component comp = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                    if (comp != null && comp instanceof UMJTable) {
                        // The table's own Swing action map is queried under the key previewTrack.
                        // A table without that entry ignores the press.
                        Action action = ((UMJTable) comp).getActionMap().get("previewTrack");
                        if (action != null) {
                            action.actionPerformed(null);
                        }
                    } else if (comp instanceof FileArchiveGroupsTree) {
                        openOrCloseSelectedFileArchiveGroup();
                    }
                }
            }
        });
    }

    /**
     * Repaints the four sampler pads of one deck from the sampler's toggle states. Slots 4..7
     * (deck 1) or 12..15 (deck 2) are shown while shift is held, and 0..3 or 8..11 otherwise. The
     * sampler must expose at least 16 slot buttons.
     */
    void refreshSamplerLED(int playerID) {
        // Both decks read the first sample player widget, so deck 2's pads show slots 8..15 of the
        // same sampler.
        WidgetManager widgetManager = WidgetManager.getInstance();
        SamplePlayerPanel samplePlayerPanel = widgetManager.samplePlayerWidget1.samplePlayerPanel;
        UMToggleButton[] slotButtons = samplePlayerPanel.slotButtons;
        if (playerID == 1) {
            if (isShiftPressed(playerID)) {
                // These offs go through the two-argument sendMidiOut, so an unselected slot shows
                // its dimmer stroke rather than a dark pad.
                sendMidiOut(mo_samplePlayerButton_5, (slotButtons[4].isSelected()));
                sendMidiOut(mo_samplePlayerButton_6, (slotButtons[5].isSelected()));
                sendMidiOut(mo_samplePlayerButton_7, (slotButtons[6].isSelected()));
                sendMidiOut(mo_samplePlayerButton_8, (slotButtons[7].isSelected()));
            } else {
                sendMidiOut(mo_samplePlayerButton_1, (slotButtons[0].isSelected()));
                sendMidiOut(mo_samplePlayerButton_2, (slotButtons[1].isSelected()));
                sendMidiOut(mo_samplePlayerButton_3, (slotButtons[2].isSelected()));
                sendMidiOut(mo_samplePlayerButton_4, (slotButtons[3].isSelected()));
            }
        } else if (playerID == 2) {
            if (isShiftPressed(playerID)) {
                sendMidiOut(mo_samplePlayerButton_13, (slotButtons[12].isSelected()));
                sendMidiOut(mo_samplePlayerButton_14, (slotButtons[13].isSelected()));
                sendMidiOut(mo_samplePlayerButton_15, (slotButtons[14].isSelected()));
                sendMidiOut(mo_samplePlayerButton_16, (slotButtons[15].isSelected()));
            } else {
                sendMidiOut(mo_samplePlayerButton_9, (slotButtons[8].isSelected()));
                sendMidiOut(mo_samplePlayerButton_10, (slotButtons[9].isSelected()));
                sendMidiOut(mo_samplePlayerButton_11, (slotButtons[10].isSelected()));
                sendMidiOut(mo_samplePlayerButton_12, (slotButtons[11].isSelected()));

            }
        }
    }

    /**
     * Lights each of the four cue pads whose stored position is above 0. A null file leaves the
     * LEDs as they are.
     */
    private void refreshCueLED(int playerID, UMFileArchiveFile faf) {
        if (faf == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            // A stored position of 0 lights nothing, the same rule by which _loadOrSaveCuePoint
            // treats 0 as an empty slot.
            refreshCuePointLED(i, playerID, faf.getCuePoint(i) > 0);
        }
    }

    /**
     * Cue numbers outside 0..3 and player IDs other than 1 and 2 send nothing.
     */
    private void refreshCuePointLED(int cuepointPointNo, int playerID, boolean on) {
        switch (cuepointPointNo) {
            case 0:
                if (playerID == 1) {
                    // An off here goes through the dimmer map, so an empty slot shows its cue
                    // dimmer rather than a dark pad.
                    sendMidiOut(mo_p1_cuePoint1, on);
                } else if (playerID == 2) {
                    sendMidiOut(mo_p2_cuePoint1, on);
                }
                return;
            case 1:
                if (playerID == 1) {
                    sendMidiOut(mo_p1_cuePoint2, on);
                } else if (playerID == 2) {
                    sendMidiOut(mo_p2_cuePoint2, on);
                }
                return;
            case 2:
                if (playerID == 1) {
                    sendMidiOut(mo_p1_cuePoint3, on);
                } else if (playerID == 2) {
                    sendMidiOut(mo_p2_cuePoint3, on);
                }
                return;
            case 3:
                if (playerID == 1) {
                    sendMidiOut(mo_p1_cuePoint4, on);
                } else if (playerID == 2) {
                    sendMidiOut(mo_p2_cuePoint4, on);
                }
                return;
            default:
                return;
        }
    }
    
    /**
     * Drives one ten-segment level meter. Channel 0 is player 1 and uses data2 10..19; channel 2
     * is player 2 and uses data2 42..51. A segment is sent 0x50 when lit and 0x51 otherwise. For
     * example, value 3 lights segments 0..2 and darkens 3..9.
     */
    void setLevel(int channel, int value) {
        // A single stroke object is reused for every segment of every call, so each send reads
        // whatever was last written into it.
        MidiStroke midiStroke = new MidiStroke();
        for (int i = 0; i < 10; ++i) {
            // With value 0 the value > 0 test fails, so all ten segments get 0x51. With value 10
            // all ten get 0x50, and a value above 10 also lights all ten.
            final int data1 = (((i+1 <= value )&& value > 0) ? 0x50 : 0x51);
            // Channel 0 is deck 1's meter and channel 2 is deck 2's. Any other channel runs the
            // loop without sending anything.
            if (channel == 0) {
                // Only segments that differ from the cached data1 are sent. Java starts the cache
                // at 0, which matches neither 0x50 nor 0x51, so the first call sends all ten
                // segments. The cache is still null during the turnOffAllLED run inside
                // initListeners, so that call sends nothing.
                if (level1Data1 != null && data1 != level1Data1[i]) {
                    // A single stroke object is refilled for each segment, so it holds only the
                    // last segment sent.
                    midiStroke.setMidiValues(0, MidiKeymap.MIDI_CC, data1, 10 + i);
                    sendMidiOut(midiStroke);
                    level1Data1[i] = data1;
                }
            } else if (channel == 2) {
                if (level2Data1 != null && data1 != level2Data1[i]) {
                    midiStroke.setMidiValues(2, MidiKeymap.MIDI_CC, data1, 42 + i);
                    sendMidiOut(midiStroke);
                    level2Data1[i] = data1;
                }
            }
        }
    }

    /**
     * Sends each registered dimmer stroke once. HashMap iteration order is unspecified, so the
     * order of these sends across LEDs is not fixed.
     */
    private void initDimmerLED() {
        for (MidiStroke midiStroke : dimmerMap.keySet()) {
            // Every dimmer partner is sent as built, so all paired LEDs start in their
            // switched-off look.
            sendMidiOut(dimmerMap.get(midiStroke), false, true);
        }
    }

    /**
     * Darkens both decks' transport, loop, effect, sampler, cue and monitor LEDs, the EQ-kill LEDs
     * and both level meters.
     */
    @Override
    public void turnOffAllLED() {
        // Strokes without a dimmer partner use the two-argument form, which for an off rewrites
        // data1 before sending.
        sendMidiOut(mo_p1_play, false);
        sendMidiOut(mo_p2_play, false);

        sendMidiOut(mo_p1_pause, false);
        sendMidiOut(mo_p2_pause, false);

        sendMidiOut(mo_p1_cue, false);
        sendMidiOut(mo_p2_cue, false);

        sendMidiOut(mo_p1_sync, false);
        sendMidiOut(mo_p2_sync, false);

        sendMidiOut(mo_p1_key, false);
        sendMidiOut(mo_p2_key, false);

        // The three-argument form with isDimmer false bypasses dimmerMap. These LEDs are therefore
        // switched fully off here rather than dimmed.
        sendMidiOut(mo_p1_loop_beat, false, false);
        sendMidiOut(mo_p2_loop_beat, false, false);

        sendMidiOut(mo_p1_loop_in, false, false);
        sendMidiOut(mo_p1_loop_out, false, false);
        sendMidiOut(mo_p2_loop_in, false, false);
        sendMidiOut(mo_p2_loop_out, false, false);

        sendMidiOut(mo_p1_flanger_onoff, false);
        sendMidiOut(mo_p2_flanger_onoff, false);
        sendMidiOut(mo_p1_cutoff_onoff, false);
        sendMidiOut(mo_p2_cutoff_onoff, false);
        sendMidiOut(mo_p1_resonance_onoff, false);
        sendMidiOut(mo_p2_resonance_onoff, false);

        // The EQ-kill strokes are inherited and not assigned in this class. sendMidiOut skips any
        // of them that is still null.
        sendMidiOut(mo_killEQHigh1, false);
        sendMidiOut(mo_killEQMid1, false);
        sendMidiOut(mo_killEQLow1, false);
        sendMidiOut(mo_killEQHigh2, false);
        sendMidiOut(mo_killEQMid2, false);
        sendMidiOut(mo_killEQLow2, false);

        sendMidiOut(mo_samplePlayerButton_1, false, false);
        sendMidiOut(mo_samplePlayerButton_2, false, false);
        sendMidiOut(mo_samplePlayerButton_3, false, false);
        sendMidiOut(mo_samplePlayerButton_4, false, false);
        sendMidiOut(mo_samplePlayerButton_5, false, false);
        sendMidiOut(mo_samplePlayerButton_6, false, false);
        sendMidiOut(mo_samplePlayerButton_7, false, false);
        sendMidiOut(mo_samplePlayerButton_8, false, false);
        sendMidiOut(mo_samplePlayerButton_9, false, false);
        sendMidiOut(mo_samplePlayerButton_10, false, false);
        sendMidiOut(mo_samplePlayerButton_11, false, false);
        sendMidiOut(mo_samplePlayerButton_12, false, false);
        sendMidiOut(mo_samplePlayerButton_13, false, false);
        sendMidiOut(mo_samplePlayerButton_14, false, false);
        sendMidiOut(mo_samplePlayerButton_15, false, false);
        sendMidiOut(mo_samplePlayerButton_16, false, false);

        sendMidiOut(mo_p1_cuePoint1, false, false);
        sendMidiOut(mo_p1_cuePoint2, false, false);
        sendMidiOut(mo_p1_cuePoint3, false, false);
        sendMidiOut(mo_p1_cuePoint4, false, false);

        sendMidiOut(mo_p2_cuePoint1, false, false);
        sendMidiOut(mo_p2_cuePoint2, false, false);
        sendMidiOut(mo_p2_cuePoint3, false, false);
        sendMidiOut(mo_p2_cuePoint4, false, false);

        sendMidiOut(mo_p1_mon, false, false);
        sendMidiOut(mo_p2_mon, false, false);
        
        // The cache arrays do not exist yet when this runs from initListeners, so these two calls
        // send nothing then; the null check in setLevel keeps them from failing.
        setLevel(0, 0);
        setLevel(2, 0);
    }


    /**
     * An "off" for a stroke that has a dimmer partner sends that partner unchanged instead of a
     * real off. Any other stroke, and any "on", goes through the three-argument form with isDimmer
     * false.
     */
    @Override
    public void sendMidiOut(MidiStroke midiStroke, boolean ledOn) {
        // Example: mo_p1_loop_in with ledOn false sends mo_p1_loop_in_dimmer unchanged; with ledOn
        // true it sends mo_p1_loop_in itself, with data1 left as built.
        if (dimmerMap.containsKey(midiStroke) && ledOn == false) {
            sendMidiOut(dimmerMap.get(midiStroke), ledOn, true);
        } else {
            sendMidiOut(midiStroke, ledOn, false);
        }
    }

    /**
     * Nothing is sent without a receiver, after the MIDI cleanup has run, or for a null stroke.
     * With isDimmer true the stroke goes out exactly as built, whatever ledOn is.
     */
    protected void sendMidiOut(MidiStroke midiStroke, boolean ledOn, boolean isDimmer) {
        // The cleanup flag is read from MidiControllerOldWay as a class, not from this instance,
        // so once cleanup has run no instance sends anything.
        if (receiver != null && !MidiControllerOldWay.isCleanUped() && midiStroke != null) {
            // The saved value returns the shared stroke object to its on form after the send,
            // because the same object serves both on and off calls.
            int data1 = midiStroke.getData1();
            // switching off: data1 0x50 becomes 0x51, anything else becomes 0x4b; restored after sending
            if (ledOn == false && isDimmer == false) {
                if (midiStroke.getData1() == 0x50) {
                    midiStroke.setData1(0x51);
                } else {
                    // For example, a stroke built with data1 0x50 goes out as 0x51, and one with
                    // data1 74 goes out as 0x4b.
                    midiStroke.setData1(0x4b);
                }
            }
            // A failed send is only logged, so a missed LED update never reaches the caller as an
            // exception.
            try {
                receiver.send(midiStroke.getShortMessage(), 0);
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
            // This restore also runs when the send failed, because the catch above swallows the
            // exception.
            midiStroke.setData1(data1);
        }
    }
    
    /**
     * Repaints the cue pads on a load event (type 0) or a cue change event (type 11). Events
     * without a panel, and all other types, change nothing.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        SoundPlayerPanel sp = solvaToEvent.soundPlayerPanel;
        if (sp == null) {
            return;
        }
        int playerID = sp.player.getPlayerID();
        // Both loading (type 0) and a cue point change (type 11) repaint the cue pads. The player
        // ID comes from the event's panel, not from this controller.
        switch (solvaToEvent.type) {
            case 0: {
                UMFileArchiveFile faf = solvaToEvent.file;
                // refreshCueLED returns early for a null file, so a load event without a file
                // leaves the cue LEDs as they are.
                refreshCueLED(playerID, faf);
                break;
            }
            // This is the last case, so the missing break has no effect.
            case 11: {
                UMFileArchiveFile faf = solvaToEvent.file;
                refreshCueLED(playerID, faf);
            }
        }
    }
    
    /**
     * Empty, so events delivered through this interface have no LED effect in this controller.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }
}

/*
 * Registers every supported MIDI controller as an enum constant and answers static lookups over
 * that fixed list. Auto-detection passes a device description to findDeviceUMID, which matches
 * product ID fragments and yields a UMID key; findByDeviceUMID turns such a key back into a
 * constant. Code that holds a receiver class name uses createReceiver, getInfoPanel and
 * createInputMap, each of which scans values() in declaration order and builds receivers by
 * reflection through the no-argument constructor. Icons and info panels are created once while the
 * enum initialises, and display names are cached on first use, so every caller shares them.
 * createInputMap also writes the receiver class into MidiPreferences mapping slot 0 before it
 * builds anything.
 */
package com.solvato.midi;

import com.solvato.midi.americanAudio.dp2.MidiAction_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.dp2.MidiConfigDialog_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.dp2.MidiInfoPanel_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.dp2.MidiReceiver_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.radius1000.MidiConfigDialog_AmericanAudio_Radius1000;
import com.solvato.midi.americanAudio.radius1000.MidiInfoPanel_AmericanAudio_Radius1000;
import com.solvato.midi.americanAudio.radius1000.MidiReceiver_AmericanAudio_Radius1000;
import com.solvato.midi.americanAudio.radius1000.RadiusAction;
import com.solvato.midi.americanAudio.vms4.MidiConfigDialog_VMS4;
import com.solvato.midi.americanAudio.vms4.MidiReceiver_VMS4;
import com.solvato.midi.behringer.bcd2000.ActionMap_BCD2000;
import com.solvato.midi.behringer.bcd2000.MidiConfigDialog_BCD2000;
import com.solvato.midi.behringer.bcd2000.MidiInfoPanel_BCD2000;
import com.solvato.midi.behringer.bcd2000.MidiReceiver_BCD2000;
import com.solvato.midi.behringer.bcd3000.ActionMap_BCD3000;
import com.solvato.midi.behringer.bcd3000.MidiReceiver_BCD3000;
import com.solvato.midi.bome.BomeMidiAction;
import com.solvato.midi.bome.MidiConfigDialog_BomeMidiTranslater;
import com.solvato.midi.bome.MidiInfoPanel_BomeMidiTranslater;
import com.solvato.midi.bome.MidiReceiver_BomeMidiTranslater;
import com.solvato.midi.denon.hc4500.DenonHC4500Action;
import com.solvato.midi.denon.hc4500.MidiConfigDialog_DenonHC4500;
import com.solvato.midi.denon.hc4500.MidiInfoPanel_DenonHC4500;
import com.solvato.midi.denon.hc4500.MidiReceiver_DenonHC4500;
import com.solvato.midi.denon.DenonActionIds;
import com.solvato.midi.denon.mc3000.MidiReceiver_Denon_DNMC3000;
import com.solvato.midi.denon.mc6000.MidiReceiver_Denon_DNMC6000;
import com.solvato.midi.denon.sc2000.MidiConfigDialog_Denon_DNSC2000;
import com.solvato.midi.denon.sc2000.MidiReceiver_Denon_DNSC2000;
import com.solvato.midi.djconsolermx.MidiConfigDialog_HerculesConsoleRmx;
import com.solvato.midi.djconsolermx.MidiFunctionAction;
import com.solvato.midi.djconsolermx.MidiReceiver_HerculesDJConsoleRmx;
import com.solvato.midi.eks.otus_raw.MidiReceiver_EKSOtus_Raw;
import com.solvato.midi.eksotus.MidiAction_EKSOtus;
import com.solvato.midi.eksotus.MidiReceiver_EKSOtus;
import com.solvato.midi.eksxp10.MidiConfigDialog_EKS_XP10;
import com.solvato.midi.eksxp10.MidiInfoPanel_EKSXP10;
import com.solvato.midi.eksxp10.MidiReceiver_EKSXP10;
import com.solvato.midi.hercules.HerculesAction;
import com.solvato.midi.hercules.dj4set.MidiInfoPanel_Hercules_DJ4Set;
import com.solvato.midi.hercules.dj4set.MidiReceiver_HerculesDJConsole_DJ4Set;
import com.solvato.midi.hercules.e2.MidiReceiver_HerculesDJControlMP3_e2;
import com.solvato.midi.hercules.fourmx.MidiReceiver_HerculesDJConsole_4MX;
import com.solvato.midi.hercules.instinct.MidiReceiver_HerculesDJControlInstinct;
import com.solvato.midi.hercules.mk1.MidiConfigDialog_HerculesConsole;
import com.solvato.midi.hercules.mk1.MidiInfoPanel_Hercules;
import com.solvato.midi.hercules.mk1.MidiReceiver_HerculesDJConsole;
import com.solvato.midi.hercules.mk2.MidiReceiver_HerculesDJConsoleMK2;
import com.solvato.midi.hercules.mk4.MidiReceiver_HerculesDJConsole_MK4;
import com.solvato.midi.hercules.mp3.MidiReceiver_HerculesDJControlMP3;
import com.solvato.midi.hercules.rmx2.HerculesRmx2SoundPlayerAction;
import com.solvato.midi.hercules.rmx2.MidiConfigDialog_HerculesConsoleRmx2;
import com.solvato.midi.hercules.rmx2.MidiReceiver_HerculesDJConsoleRmx2;
import com.solvato.midi.hercules.steel.MidiConfigDialog_HerculesDJConsole_Steel;
import com.solvato.midi.hercules.steel.MidiReceiver_HerculesDJConsole_Steel;
import com.solvato.midi.maudio.xponent.ActionMap_MAUDIO_XPONENT;
import com.solvato.midi.maudio.xponent.MidiConfigDialog_xponent;
import com.solvato.midi.maudio.xponent.MidiReceiver_MAUDIO_XPONENT;
import com.solvato.midi.numark.NumarkActionNames;
import com.solvato.midi.numark.dj2go.MidiConfigDialog_Numark_DJ2GO;
import com.solvato.midi.numark.dj2go.MidiReceiver_Numark_DJ2GO;
import com.solvato.midi.numark.mixtrack_pro.MidiReceiver_Numark_Mixtrack_Pro;
import com.solvato.midi.pioneer.cdj_400.ActionMap_Pioneer_CDJ_400;
import com.solvato.midi.pioneer.cdj_400.MidiReceiver_Pioneer_CDJ_400;
import com.solvato.midi.reloop.ActionMap_Reloop;
import com.solvato.midi.reloop.MidiConfigDialog_Reloop;
import com.solvato.midi.reloop.MidiInfoPanel_Reloop;
import com.solvato.midi.reloop.MidiReceiver_Reloop;
import com.solvato.midi.reloop.jockey3_me.ActionMap_Reloop3_ME;
import com.solvato.midi.reloop.jockey3_me.MidiReceiver_Reloop_Jockey3_ME;
import com.solvato.midi.synq.SynqAction;
import com.solvato.midi.synq.dmc2000.MidiInfoPanel_Synq_DMC2000;
import com.solvato.midi.synq.dmc2000.MidiReceiver_Sync_DMC2000;
import com.solvato.midi.totalcontrol.ActionMap_TotalControl;
import com.solvato.midi.totalcontrol.MidiConfigDialog_TotalControl;
import com.solvato.midi.totalcontrol.MidiReceiver_TotalControl;
import com.solvato.midi.vestax.vci100.MidiInfoPanel_VestaxVCI_100;
import com.solvato.midi.vestax.vci100.MidiReceiver_VestaxVCI_100;
import com.solvato.midi.vestax.vci100.PreferenceActions;
import com.solvato.midi.vestax.vci100.TR1.MidiReceiver_Vestax_TR1;
import com.solvato.midi.vestax.vci100.VCI100MKII.MidiReceiver_VestaxVCI_100_MKII;
import com.solvato.midi.vestax.vci100.typhoon.MidiReceiver_Vestax_typhoon;
import com.solvato.midi.vestax.vci400.MidiConfigDialog_VestaxVCI_400;
import com.solvato.midi.vestax.vci400.MidiReceiver_VestaxVCI_400;
import com.solvato.preferences.midi.MidiPreferences;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Catalogue of supported controllers. Each constant ties together a receiver class, an optional
 * settings dialog class, a product ID fragment used for auto-detection, a UMID key, connected and
 * not-connected icon paths, an action class, an XStream alias and an info panel. The info panels
 * are built when the enum class is initialised, one instance per constant.
 */
public enum MidiDevice2 {
    /**
     * NO_DEVICE has no receiver, so the receiver-name lookups below never match it. Its device
     * name stays null, which makes toString return null.
     */
    NO_DEVICE(null, null, null, "no_device", "/res/pics/midi/use_no_mididevice.png", "/res/pics/midi/use_no_mididevice.png", null, null, null, false),
    /**
     * A null product ID, used by several constants, means findDeviceUMID never auto-detects that
     * device.
     */
    HERCULES_MK2(MidiReceiver_HerculesDJConsoleMK2.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B100", "hercules_mk2", "/res/pics/midi/hercules_mk2_connected.png", "/res/pics/midi/hercules_mk2_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    /**
     * HERCULES_MK1 shares the settings dialog class, action class and XStream alias with
     * HERCULES_MK2, but it gets its own MidiInfoPanel_Hercules instance, so state set on one panel
     * does not show on the other.
     */
    HERCULES_MK1(MidiReceiver_HerculesDJConsole.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B000", "hercules_dj_console", "/res/pics/midi/hercules_mk1_connected.png", "/res/pics/midi/hercules_mk1_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    /**
     * With a null product ID this model cannot be found by findDeviceUMID; it is reachable only
     * through its UMID key or its receiver class name.
     */
    HERCULES_DJ_CONTROL_MP3(MidiReceiver_HerculesDJControlMP3.class, MidiConfigDialog_HerculesConsole.class, null, "hercules_control_dj_mp3", "/res/pics/midi/hercules_control_dj_connected.png", "/res/pics/midi/hercules_control_dj_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    HERCULES_DJ_CONTROL_MP3_E2(MidiReceiver_HerculesDJControlMP3_e2.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B105", "hercules_control_dj_mp3_e2", "/res/pics/midi/hercules_e2_connected.png", "/res/pics/midi/hercules_e2_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    HERCULES_DJ_CONTROL_INSTINCT(MidiReceiver_HerculesDJControlInstinct.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B111", "hercules_control_dj_instinct", "/res/pics/midi/hercules_instinct_connected.png", "/res/pics/midi/hercules_instinct_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    HERCULES_MK4(MidiReceiver_HerculesDJConsole_MK4.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B107", "hercules_control_dj_mk4", "/res/pics/midi/hercules_mk4_connected.png", "/res/pics/midi/hercules_mk4_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    /**
     * HERCULES_4MX has neither a settings dialog nor a product ID, so midiConfigClass is null and
     * auto-detection skips it.
     */
    HERCULES_4MX(MidiReceiver_HerculesDJConsole_4MX.class, null, null, "hercules_dj_console_4mx", "/res/pics/midi/hercules_4mx_connected.png", "/res/pics/midi/hercules_4mx_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    HERCULES_DJ4Set(MidiReceiver_HerculesDJConsole_DJ4Set.class, null, "VID_06F8&PID_B10C", "hercules_dj4set", "/res/pics/midi/hercules_dj4set_connected.png", "/res/pics/midi/hercules_dj4set_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules_DJ4Set(), false),
    /**
     * The RMX and RMX2 entries each pair a different action class with their own alias, so they do
     * not share the Hercules_MidiActions alias used by the other Hercules entries.
     */
    HERCULES_RMX(MidiReceiver_HerculesDJConsoleRmx.class, MidiConfigDialog_HerculesConsoleRmx.class, "VID_06F8&PID_B101", "hercules_dj_console_rmx", "/res/pics/midi/hercules_rmx_connected.png", "/res/pics/midi/hercules_rmx_not_connected.png", MidiFunctionAction.class, "Hercules_RMX_MidiActions", new MidiInfoPanel_Hercules(), false),
    HERCULES_RMX2(MidiReceiver_HerculesDJConsoleRmx2.class, MidiConfigDialog_HerculesConsoleRmx2.class, "VID_06F8&PID_B113", "hercules_dj_console_rmx2", "/res/pics/midi/hercules_rmx2_connected.png", "/res/pics/midi/hercules_rmx2_not_connected.png", HerculesRmx2SoundPlayerAction.class, "Hercules_RMX2_MidiActions", new MidiInfoPanel_Hercules(), false),
    HERCULES_STEEL(MidiReceiver_HerculesDJConsole_Steel.class, MidiConfigDialog_HerculesDJConsole_Steel.class, "VID_06F8&PID_B102", "hercules_dj_control_steel", "/res/pics/midi/hercules_steel_connected.png", "/res/pics/midi/hercules_steel_not_connected.png", HerculesAction.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    /**
     * The null XStream alias here, as on the other ActionMap_ entries, means no alias name is
     * supplied for this action class.
     */
    BEHRINGER_BCD2000(MidiReceiver_BCD2000.class, MidiConfigDialog_BCD2000.class, null, "bcd2000", "/res/pics/midi/bcd2000_connected.png", "/res/pics/midi/bcd2000_not_connected.png", ActionMap_BCD2000.class, null, new MidiInfoPanel_BCD2000(), false),
    /**
     * BEHRINGER_BCD3000 reuses the BCD2000 dialog and info panel classes; the panel is still a
     * separate instance built for this constant.
     */
    BEHRINGER_BCD3000(MidiReceiver_BCD3000.class, MidiConfigDialog_BCD2000.class, null, "bcd3000", "/res/pics/midi/bcd3000_connected.png", "/res/pics/midi/bcd3000_not_connected.png", ActionMap_BCD3000.class, null, new MidiInfoPanel_BCD2000(), false),
    /**
     * Each MidiInfoPanelEmpty given here is one instance held by the constant, unlike the fresh
     * empty panels that getInfoPanel creates for null or unknown names.
     */
    NUMARK_TOTAL_CONTROL(MidiReceiver_TotalControl.class, MidiConfigDialog_TotalControl.class, "VID_15E4&PID_0021", "numark_total_control", "/res/pics/midi/numark_totalcontrol_connected.png", "/res/pics/midi/numark_totalcontrol_not_connected.png", ActionMap_TotalControl.class, null, new MidiInfoPanelEmpty(), false),
    NUMARK_MIXTRACK_PRO(MidiReceiver_Numark_Mixtrack_Pro.class, null, null, "numark_mixtrack_pro", "/res/pics/midi/numark_mixtrack_connected.png", "/res/pics/midi/numark_mixtrack_not_connected.png", NumarkActionNames.class, "Numark_MidiActions", new MidiInfoPanelEmpty(), false),
    NUMARK_DJ2GO(MidiReceiver_Numark_DJ2GO.class, MidiConfigDialog_Numark_DJ2GO.class, "VID_15E4&PID_0027", "numark_dj2go", "/res/pics/midi/numark_dj2go_connected.png", "/res/pics/midi/numark_dj2go_not_connected.png", NumarkActionNames.class, "Numark_MidiActions", new MidiInfoPanelEmpty(), false),
    MAUDIO_XPONENT(MidiReceiver_MAUDIO_XPONENT.class, MidiConfigDialog_xponent.class, "VID_0763&PID_2016", "maudio_xponent", "/res/pics/midi/maudio_xponent_connected.png", "/res/pics/midi/maudio_xponent_not_connected.png", ActionMap_MAUDIO_XPONENT.class, null, new MidiInfoPanelEmpty(), false),
    /**
     * The picture file names here follow a different pattern from the other entries; both files
     * must be on the classpath, or the corresponding URL stays null.
     */
    DENON_HC4500(MidiReceiver_DenonHC4500.class, MidiConfigDialog_DenonHC4500.class, "VID_154E&PID_5002", "denon_hc4500", "/res/pics/midi/denon_hc4500_win_connected.png", "/res/pics/midi/denon_hc4500_win_disconnected.png", DenonHC4500Action.class, "Hercules_HC4500_MidiActions", new MidiInfoPanel_DenonHC4500(), false),
    /**
     * DENON_SC2000 pairs DenonActionIds with the "Hercules_MidiActions" alias, the same alias
     * string the Hercules entries use with HerculesAction.
     */
    DENON_SC2000(MidiReceiver_Denon_DNSC2000.class, MidiConfigDialog_Denon_DNSC2000.class, null, "denon_sc2000", "/res/pics/midi/denon_sc2000_connected.png", "/res/pics/midi/denon_sc2000_not_connected.png", DenonActionIds.class, "Hercules_MidiActions", new MidiInfoPanelEmpty(), false),
    DENON_MC6000(MidiReceiver_Denon_DNMC6000.class, null, "VID_154E&PID_5013", "denon_mc6000", "/res/pics/midi/denon_mc6000_connected.png", "/res/pics/midi/denon_mc6000_not_connected.png", DenonActionIds.class, "Hercules_MidiActions", new MidiInfoPanelEmpty(), false),
    DENON_MC3000(MidiReceiver_Denon_DNMC3000.class, null, "VID_154E&PID_5015", "denon_mc3000", "/res/pics/midi/denon_mc3000_connected.png", "/res/pics/midi/denon_mc3000_not_connected.png", DenonActionIds.class, "Hercules_MidiActions", new MidiInfoPanelEmpty(), false),
    VESTAX_VCI_100(MidiReceiver_VestaxVCI_100.class, null, "VID_1AA1&PID_0010", "vestax_vci_100", "/res/pics/midi/vestax_vci100_connected.png", "/res/pics/midi/vestax_vci100_not_connected.png", PreferenceActions.class, "Vestax_MidiActions", new MidiInfoPanel_VestaxVCI_100(), false),
    VESTAX_VCI_400(MidiReceiver_VestaxVCI_400.class, MidiConfigDialog_VestaxVCI_400.class, "VID_1AA1&PID_0231", "vestax_vci_400", "/res/pics/midi/vestax_vci400_connected.png", "/res/pics/midi/vestax_vci400_not_connected.png", PreferenceActions.class, "Vestax_MidiActions", new MidiInfoPanelEmpty(), false),
    VESTAX_VCI_100_MK2(MidiReceiver_VestaxVCI_100_MKII.class, null, null, "vestax_vci_100_mkII", "/res/pics/midi/vestax_vci100mkii_connected.png", "/res/pics/midi/vestax_vci100mkii_not_connected.png", PreferenceActions.class, "Vestax_MidiActions", new MidiInfoPanelEmpty(), false),
    VESTAX_TR1(MidiReceiver_Vestax_TR1.class, null, "VID_1AA1&PID_0060", "vestax_tr1", "/res/pics/midi/vestax_tr1_connected.png", "/res/pics/midi/vestax_tr1_not_connected.png", PreferenceActions.class, "Vestax_MidiActions", new MidiInfoPanelEmpty(), false),
    VESTAX_TYPHOON(MidiReceiver_Vestax_typhoon.class, null, "VID_1AA1&PID_0121", "vestax_typhoon", "/res/pics/midi/vestax_typhoon_connected.png", "/res/pics/midi/vestax_typhoon_not_connected.png", PreferenceActions.class, "Vestax_MidiActions", new MidiInfoPanelEmpty(), false),
    AMERICAN_AUDIO_DP(MidiReceiver_AmericanAudio_DP2.class, MidiConfigDialog_AmericanAudio_DP2.class, "VID_0A4A&PID_AA01", "aa_dp2", "/res/pics/midi/aa_dp2_connected.png", "/res/pics/midi/aa_dp2_not_connected.png", MidiAction_AmericanAudio_DP2.class, "AmericanAudioDP2_MidiActions", new MidiInfoPanel_AmericanAudio_DP2(), false),
    AMERICAN_AUDIO_RADIUS_1000(MidiReceiver_AmericanAudio_Radius1000.class, MidiConfigDialog_AmericanAudio_Radius1000.class, null, "aa_radius1000", "/res/pics/midi/aa_radius1000_connected.png", "/res/pics/midi/aa_radius1000_not_connected.png", RadiusAction.class, "AmericanAudioRadius1000_MidiActions", new MidiInfoPanel_AmericanAudio_Radius1000(), false),
    /**
     * AMERICAN_AUDIO_VMS4 reuses the action class and alias of AMERICAN_AUDIO_RADIUS_1000 while
     * keeping its own receiver and dialog.
     */
    AMERICAN_AUDIO_VMS4(MidiReceiver_VMS4.class, MidiConfigDialog_VMS4.class, null, "vms4", "/res/pics/midi/aa_vms4_connected.png", "/res/pics/midi/aa_vms4_not_connected.png", RadiusAction.class, "AmericanAudioRadius1000_MidiActions", new MidiInfoPanelEmpty(), false),
    RELOOP(MidiReceiver_Reloop.class, MidiConfigDialog_Reloop.class, null, "reloop", "/res/pics/midi/reloop_dj_connected.png", "/res/pics/midi/reloop_dj_not_connected.png", ActionMap_Reloop.class, null, new MidiInfoPanel_Reloop(), false),
    /**
     * RELOOP3_ME reuses the RELOOP dialog and info panel classes but has a product ID, so unlike
     * RELOOP it can be auto-detected.
     */
    RELOOP3_ME(MidiReceiver_Reloop_Jockey3_ME.class, MidiConfigDialog_Reloop.class, "VID_200C&PID_1019", "reloop3me", "/res/pics/midi/reloop_me3_digital_jockey_connected.png", "/res/pics/midi/reloop_me3_digital_jockey_not_connected.png", ActionMap_Reloop3_ME.class, null, new MidiInfoPanel_Reloop(), false),
    EKS_XP10(MidiReceiver_EKSXP10.class, MidiConfigDialog_EKS_XP10.class, null, "eks_xp10", "/res/pics/midi/eks_xp10_connected.png", "/res/pics/midi/eks_xp10_not_connected.png", MidiAction_EKSOtus.class, "EKSOtus_MidiActions", new MidiInfoPanel_EKSXP10(), false),
    EKS_OTUS(MidiReceiver_EKSOtus.class, null, null, "eks_otus", "/res/pics/midi/eks_otus_connected.png", "/res/pics/midi/eks_otus_not_connected.png", MidiAction_EKSOtus.class, "EKSOtus_MidiActions", new MidiInfoPanelEmpty(), false),
    /**
     * The three EKS entries share MidiAction_EKSOtus and its alias; only EKS_XP10 has a dialog and
     * a dedicated info panel.
     */
    EKS_OTUS_RAW(MidiReceiver_EKSOtus_Raw.class, null, null, "eks_otus_raw", "/res/pics/midi/eks_otus_raw_connected.png", "/res/pics/midi/eks_otus_raw_not_connected.png", MidiAction_EKSOtus.class, "EKSOtus_MidiActions", new MidiInfoPanelEmpty(), false),
    BOME(MidiReceiver_BomeMidiTranslater.class, MidiConfigDialog_BomeMidiTranslater.class, null, "bome_mt_out", "/res/pics/midi/bome_miditranslator_connected.png", "/res/pics/midi/bome_miditranslator_not_connected.png", BomeMidiAction.class, "Bome_MidiActions", new MidiInfoPanel_BomeMidiTranslater(), false),
    SYNC_DMC2000(MidiReceiver_Sync_DMC2000.class, null, "VID_200C&PID_1010", "sync_dmc2000", "/res/pics/midi/synq_dmc2000_connected.png", "/res/pics/midi/synq_dmc2000_not_connected.png", SynqAction.class, "Synq_MidiActions", new MidiInfoPanel_Synq_DMC2000(), false),
    /**
     * Declaration order is the search order of every lookup below, so where two entries could
     * match, the earlier one wins.
     */
    PIONEER_CDJ_400(MidiReceiver_Pioneer_CDJ_400.class, null, null, "pioneer_cdj_400", "/res/pics/midi/pioneer_cdj_400_connected.png", "/res/pics/midi/pioneer_cdj_400_not_connected.png", ActionMap_Pioneer_CDJ_400.class, null, new MidiInfoPanelEmpty(), false),
    /**
     * MANUAL has no product ID and no info panel. getInfoPanel therefore returns null for its
     * receiver class name, not an empty panel.
     */
    MANUAL(OtherMidiDeviceReceiver.class, null, null, "other_midi_device", "/res/pics/midi/other_device.png", "/res/pics/midi/other_device.png", null, null, null, false);

    /**
     * Shared by all constants and static helpers. Only readDeviceName sends all four reflection
     * failures here; createInputMap and createReceiver print NoSuchMethodException and
     * InvocationTargetException to standard error instead.
     */
    private static Logger LOG = Logger.getLogger(MidiDevice2.class.getName());
    /**
     * Per-constant icon, built in the constructor from the UMID key and the two picture URLs.
     */
    private MidiDeviceIcon setupMidiDevice;
    /**
     * The constructor takes a raw Class, so this generic type is assumed, not checked. A class
     * that is not a MidiDeviceReceiver only fails when an instance is created or cast.
     */
    Class<MidiDeviceReceiver> receiverClass;
    /**
     * Null where a controller has no settings dialog, for example HERCULES_4MX,
     * NUMARK_MIXTRACK_PRO and MANUAL.
     */
    private Class<MidiSettingsPanel> midiConfigClass;
    /**
     * Fragment of a device description that findDeviceUMID looks for; null turns auto-detection
     * off for that constant. Public and non-final, so a reassignment changes detection for the
     * whole program.
     */
    public String productID;
    /**
     * Raw Class with package access; several constants point at the same class, for example
     * HerculesAction for most Hercules entries and PreferenceActions for all Vestax entries.
     */
    Class actionsClass;
    /**
     * Null for the ActionMap_ style entries and for NO_DEVICE and MANUAL; several constants share
     * one alias string.
     */
    String midiXStreamAlias;
    /**
     * Built during enum initialisation and handed out as is by getInfoPanel, so every caller for
     * one device works on the same panel; null for NO_DEVICE and MANUAL.
     */
    private ConsoleModePanel infoPanel;
    private boolean useNewMidiMap;
    /**
     * The key that findByDeviceUMID matches and findDeviceUMID returns. Each declared value is
     * distinct, so a key from findDeviceUMID leads findByDeviceUMID back to the same constant.
     * Public and non-final like productID.
     */
    public String deviceUMID;
    /**
     * Cache filled by getDeviceName2; null means it has not been read yet, or that the read
     * produced null.
     */
    private String deviceName;
    private MidiDeviceReceiver receiver;

    /**
     * The useNewMidiMap argument is not stored; the field is always set to false.
     */
    MidiDevice2(Class midiReceiverClass, Class settingsPanel, String productID, String devUMID, String picURLConntected, String picURLNotConntected, Class actionsClass, String midiXStreamAlias, ConsoleModePanel infoPanel, boolean useNewMidiMap) {
        this.receiverClass = midiReceiverClass;
        this.midiConfigClass = settingsPanel;
        this.productID = productID;
        this.actionsClass = actionsClass;
        this.midiXStreamAlias = midiXStreamAlias;
        // The panel passed in was created in this constant's own argument list, so no two
        // constants hold the same panel object.
        this.infoPanel = infoPanel;
        this.useNewMidiMap = false;
        // The same UMID key also names the icon built just below.
        this.deviceUMID = devUMID;

        // getResource returns null for a missing resource, so a wrong icon path leaves that URL
        // null rather than failing.
        this.setupMidiDevice = new MidiDeviceIcon(devUMID);
        // The leading slash makes each path resolve from the classpath root rather than from this
        // enum's package. NO_DEVICE and MANUAL pass the same file for both states.
        this.setupMidiDevice.picURLConnected = getClass().getResource(picURLConntected);
        this.setupMidiDevice.picURLNotConnected = getClass().getResource(picURLNotConntected);
        // The icon starts in the not-connected state. If that picture is missing, no image is set
        // at all.
        if (this.setupMidiDevice.picURLNotConnected != null) {
            // ImageIcon loads the picture from the URL; only its Image is handed to the icon.
            this.setupMidiDevice.setImage(new ImageIcon(this.setupMidiDevice.picURLNotConnected).getImage());
        }
    }

    /**
     * Builds a throwaway receiver only to read its input map. Returns null for a null class or
     * when construction fails. The receiver class needs an accessible no-argument constructor.
     */
    public static MidiKeymap createInputMap(Class receiverClass) {
        // No preferences write happens for a null class.
        if(receiverClass==null)
            return null;
        
        // Stays null on any caught failure, so callers must handle a null map.
        MidiKeymap midiInputMap = null;
        try {
            // This writes to the global preferences, mapping slot 0, before the receiver is built.
            // The write stays in place even if construction below fails.
            MidiPreferences.getInstance().setMidiMappingClass(0, receiverClass);

            // getDeclaredConstructor also finds a non-public constructor, but newInstance then
            // throws IllegalAccessException unless it is accessible.
            MidiDeviceReceiver newInstance = (MidiDeviceReceiver) receiverClass.getDeclaredConstructor().newInstance();
            // The receiver instance is used only for this call and then dropped; no constant keeps
            // a reference to it.
            midiInputMap = newInstance.getMidiInputMap();
        } catch (InstantiationException ex) {
            // Logged with an empty message; the exception itself carries the detail.
            LOG.log(Level.WARNING, "", ex);
        } catch (IllegalAccessException ex) {
            LOG.log(Level.WARNING, "", ex);
        } catch (NoSuchMethodException | InvocationTargetException ex) {
            // These two go to standard error, not LOG; a constructor that throws arrives here
            // wrapped in InvocationTargetException. A ClassCastException from a class that is not
            // a MidiDeviceReceiver is not caught and reaches the caller.
            ex.printStackTrace();
        }
        // Null either when construction failed or when getMidiInputMap itself returned null.
        return midiInputMap;
    }

    /**
     * Only classes listed in this enum can be created here. The name must equal Class.getName
     * exactly, e.g. "com.solvato.midi.hercules.mk2.MidiReceiver_HerculesDJConsoleMK2". An
     * unknown name gives null, and every call returns a new instance.
     */
    public static MidiDeviceReceiver createReceiver(String receiverClassName) {
        // A null name returns before values() is scanned.
        if (receiverClassName == null) {
            return null;
        }

        // Stays null when no constant matches or construction fails.
        MidiDeviceReceiver midiReceiver = null;
        try {
            // The first constant in declaration order whose receiver class name matches wins.
            for (MidiDevice2 actdevice : values()) {
                // Skips NO_DEVICE, whose receiver class is null.
                if (actdevice.receiverClass != null) {
                    // Names are compared as strings, so the caller must pass the fully qualified
                    // name; a simple name such as "MidiReceiver_BCD2000" never matches.
                    if (actdevice.receiverClass.getName().equals(receiverClassName)) {
                        // No cast is needed because the field's generic type makes newInstance
                        // return MidiDeviceReceiver.
                        midiReceiver = actdevice.receiverClass.getDeclaredConstructor().newInstance();
                        // The receiver classes of the declared constants all differ, so stopping
                        // here skips nothing that could also match.
                        break;
                    }
                }
            }
        } catch (InstantiationException ex) {
            LOG.log(Level.WARNING, "", ex);
        } catch (IllegalAccessException ex) {
            LOG.log(Level.WARNING, "", ex);
        } catch (NoSuchMethodException | InvocationTargetException ex) {
            // Every caught failure ends in a null result; a receiver constructor that throws
            // arrives wrapped in InvocationTargetException.
            ex.printStackTrace();
        }
        return midiReceiver;
    }

    /**
     * Returns the panel stored in the constant, so repeated calls for the same device share one
     * panel instance. A null or unknown name gets a fresh empty panel on each call.
     */
    public static ConsoleModePanel getInfoPanel(String receiverClassName) {
        // Unlike the other lookups, a null name yields a usable empty panel instead of null.
        if (receiverClassName == null) {
            return new MidiInfoPanelEmpty();
        }

        // Same scan as createReceiver, with NO_DEVICE skipped because its receiver class is null.
        for (MidiDevice2 actdevice : values()) {
            if (actdevice.receiverClass != null) {
                if (actdevice.receiverClass.getName().equals(receiverClassName)) {
                    return actdevice.infoPanel;
                }
            }
        }

        // A new panel on each miss, so two misses never return the same object.
        return new MidiInfoPanelEmpty();
    }

    /**
     * Returns null only for a null class. If construction fails, the empty string is returned, so
     * callers can tell "no receiver" apart from "receiver failed".
     */
    private static String readDeviceName(Class receiverClass) {
        // The empty-string default is what survives a failed construction, because every catch
        // below leaves devName untouched.
        String devName = "";
        if (receiverClass == null) {
            // This null goes straight into the cache, so for NO_DEVICE each toString calls this
            // method again, costing only this check.
            return null;
        }

        try {
            // Each call builds a full receiver just to ask its name; getDeviceName2 caches the
            // answer so this normally runs once per constant.
            MidiDeviceReceiver newInstance = (MidiDeviceReceiver) receiverClass.getDeclaredConstructor().newInstance();
            // If getDeviceName returns null, the cache stays unset and the next getDeviceName2
            // call builds another receiver.
            devName = newInstance.getDeviceName();
        } catch (InstantiationException ex) {
            LOG.log(Level.WARNING, "", ex);
        } catch (IllegalAccessException ex) {
            LOG.log(Level.WARNING, "", ex);
        } catch (NoSuchMethodException ex) {
            LOG.log(Level.WARNING, "", ex);
        } catch (InvocationTargetException ex) {
            // All four reflection failures are logged as warnings here, including a receiver
            // constructor that throws, which arrives as InvocationTargetException.
            LOG.log(Level.WARNING, "", ex);
        }
        return devName;
    }

    /**
     * Exact, case-sensitive match against the UMID keys such as "hercules_mk2". Returns null when
     * nothing matches.
     */
    public static MidiDevice2 findByDeviceUMID(String UMID) {
        if (UMID == null) {
            return null;
        }

        // Scans in declaration order; since the declared keys are distinct, at most one constant
        // can match.
        for (MidiDevice2 preset : MidiDevice2.values()) {
            // The null check matters only if the public field is set to null at run time; all
            // declared keys are non-null.
            if (preset.deviceUMID != null) {
                // Example: "bcd3000" returns BEHRINGER_BCD3000, while "BCD3000" or " bcd3000"
                // returns null.
                if (preset.deviceUMID.equals(UMID)) {
                    return preset;
                }
            }
        }
        return null;
    }

    /**
     * Returns the UMID of the first device whose product ID occurs,
     * ignoring case, in the given device description.
     */
    public static String findDeviceUMID(String UMID) {
        // A null UMID argument gives null without scanning.
        if (UMID == null) {
            return null;
        }

        // Constants with a null product ID, including NO_DEVICE and MANUAL, are skipped by the
        // check below.
        for (MidiDevice2 preset : MidiDevice2.values()) {
            if (preset.productID != null) {
                // Both sides are lower-cased on every iteration, so product IDs may be written in
                // any case.
                if (UMID.toLowerCase().contains(preset.productID.toLowerCase())) {
                    // Example: a UMID argument containing "...VID_06F8&PID_B100..." lower-cases to
                    // text containing "vid_06f8&pid_b100", so "hercules_mk2" is returned;
                    // findByDeviceUMID then turns it into HERCULES_MK2. All declared fragments
                    // have the same length and differ, so none is contained in another.
                    return preset.deviceUMID;
                }
            }
        }
        // No fragment matched, for example for a controller whose constant has no product ID.
        return null;
    }

    /**
     * @return the deviceName
     */
    public final String getDeviceName2() {
        //lazy reading the name of the device
        if (this.deviceName == null) {
            // readDeviceName returns "" on failure, which is non-null, so a failed read is cached
            // and never retried; a null result, as for NO_DEVICE, is read again on every call.
            this.deviceName = readDeviceName(this.receiverClass);
        }
        return deviceName;
    }

    /**
     * The combo boxes and lists that show these constants display the receiver's device name
     * rather than the constant name.
     */
    @Override
    public final String toString() {
        // Returns "" when the receiver could not be built. valueOf and name still use the constant
        // identifier, so a displayed device name cannot be passed to valueOf.
        return getDeviceName2();
    }
}

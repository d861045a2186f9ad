/*
 * Catalogues each supported MIDI controller as an enum constant bundling a receiver class, an
 * optional configuration panel class, an optional vendor/product string used for detection, a
 * unique device id (UMID), connected and disconnected icon resources, an action class, an XStream
 * alias, an info panel instance and a boolean flag. The constructor turns the two icon paths into
 * a per-constant MidiDeviceIcon, so icons and info panels are built once when the enum class
 * initializes and are then shared by every caller. The static finders scan values() in declaration
 * order and return the first hit, matching by receiver class name, by exact UMID, or by a
 * case-insensitive product-id substring. Device names are not stored in the table; each is fetched
 * on first use by instantiating the receiver reflectively and is then cached on the constant.
 * loadMidiInputMap changes MIDI preferences before it creates a receiver, so calling it has a
 * lasting side effect.
 */
package com.solvato.midi;

import com.solvato.midi.americanAudio.dp2.MidiActionDP2;
import com.solvato.midi.americanAudio.dp2.MidiConfigDialog_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.dp2.MidiInfoPanel_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.dp2.MidiReceiver_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.radius1000.AmericanAudioRadius1000MidiActions;
import com.solvato.midi.americanAudio.radius1000.MidiConfigDialog_AmericanAudio_Radius1000;
import com.solvato.midi.americanAudio.radius1000.MidiInfoPanel_AmericanAudio_Radius1000;
import com.solvato.midi.americanAudio.radius1000.MidiReceiver_AmericanAudio_Radius1000;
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
import com.solvato.midi.denon.DenonAction;
import com.solvato.midi.denon.hc4500.DenonHC4500Action;
import com.solvato.midi.denon.hc4500.MidiConfigDialog_DenonHC4500;
import com.solvato.midi.denon.hc4500.MidiInfoPanel_DenonHC4500;
import com.solvato.midi.denon.hc4500.MidiReceiver_DenonHC4500;
import com.solvato.midi.denon.mc3000.MidiReceiver_Denon_DNMC3000;
import com.solvato.midi.denon.mc6000.MidiReceiver_Denon_DNMC6000;
import com.solvato.midi.denon.sc2000.MidiConfigDialog_Denon_DNSC2000;
import com.solvato.midi.denon.sc2000.MidiReceiver_Denon_DNSC2000;
import com.solvato.midi.djconsolermx.DjConsoleRmxMidiActions;
import com.solvato.midi.djconsolermx.MidiConfigDialog_HerculesConsoleRmx;
import com.solvato.midi.djconsolermx.MidiReceiver_HerculesDJConsoleRmx;
import com.solvato.midi.eks.otus_raw.MidiReceiver_EKSOtus_Raw;
import com.solvato.midi.eksotus.MidiAction_EKSOtus;
import com.solvato.midi.eksotus.MidiReceiver_EKSOtus;
import com.solvato.midi.eksxp10.MidiConfigDialog_EKS_XP10;
import com.solvato.midi.eksxp10.MidiInfoPanel_EKSXP10;
import com.solvato.midi.eksxp10.MidiReceiver_EKSXP10;
import com.solvato.midi.hercules.HerculesMidiActions;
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
import com.solvato.midi.hercules.rmx2.HerculesRmx2MidiActions;
import com.solvato.midi.hercules.rmx2.MidiConfigDialog_HerculesConsoleRmx2;
import com.solvato.midi.hercules.rmx2.MidiReceiver_HerculesDJConsoleRmx2;
import com.solvato.midi.hercules.steel.MidiConfigDialog_HerculesDJConsole_Steel;
import com.solvato.midi.hercules.steel.MidiReceiver_HerculesDJConsole_Steel;
import com.solvato.midi.maudio.xponent.ActionMap_MAUDIO_XPONENT;
import com.solvato.midi.maudio.xponent.MidiConfigDialog_xponent;
import com.solvato.midi.maudio.xponent.MidiReceiver_MAUDIO_XPONENT;
import com.solvato.midi.numark.NumarkMidiActions;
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
import com.solvato.midi.synq.SolvaToAction;
import com.solvato.midi.synq.dmc2000.MidiInfoPanel_Synq_DMC2000;
import com.solvato.midi.synq.dmc2000.MidiReceiver_Sync_DMC2000;
import com.solvato.midi.totalcontrol.ActionMap_TotalControl;
import com.solvato.midi.totalcontrol.MidiConfigDialog_TotalControl;
import com.solvato.midi.totalcontrol.MidiReceiver_TotalControl;
import com.solvato.midi.vestax.vci100.MidiInfoPanel_VestaxVCI_100;
import com.solvato.midi.vestax.vci100.MidiReceiver_VestaxVCI_100;
import com.solvato.midi.vestax.vci100.VestaxMidiActions;
import com.solvato.midi.vestax.vci100.TR1.MidiReceiver_Vestax_TR1;
import com.solvato.midi.vestax.vci100.VCI100MKII.MidiReceiver_VestaxVCI_100_MKII;
import com.solvato.midi.vestax.vci100.typhoon.MidiReceiver_Vestax_typhoon;
import com.solvato.midi.vestax.vci400.MidiConfigDialog_VestaxVCI_400;
import com.solvato.midi.vestax.vci400.MidiReceiver_VestaxVCI_400;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * List of supported MIDI devices with:
 * <ul>
 * <li>the corresponding <b>MidiReceiver</b> implementation
 * <li>the device configuration panel (<b>ConfigDialog</b>)
 * <li>the <em>UMID</em>, which is a unique device ID used internally,
 * <li>the <em>Product Id</em>, under which a device registers itself to the
 * operating system; this optional property is used in order to detect connected devices,
 * <li>the <b>MIDI Actions</b> implementation (Java class)
 * <li>the corresponding <b>info panel</b>, which may visualize some device-specific
 * information.
 * </ul>
 */
public enum MidiDevicePreset {

    // *****************************************
    // ********* NO DEVICE *********************
    // *****************************************
    NO_DEVICE(null,
            // No device
            null,
            // No config dialog
            null,
            // No windows product ID
            "no_device",
            // Logo - connected
            "/res/pics/midi/use_no_mididevice.png",
            // Logo - not connected
            "/res/pics/midi/use_no_mididevice.png",
            // No actions class
            null,
            // XStream alias
            null,
            // no info panel
            null,
            false),
    /**
     * Product-id strings take the VID_xxxx&PID_xxxx form and are matched, lowercased, as
     * substrings of the id the system reports; because the finders stop at the first match in
     * declaration order, moving a constant can change which preset a device resolves to if ids
     * ever overlap.
     */
    HERCULES_MK2(MidiReceiver_HerculesDJConsoleMK2.class,
             MidiConfigDialog_HerculesConsole.class,
             "VID_06F8&PID_B100",
             "hercules_mk2",
             "/res/pics/midi/hercules_mk2_connected.png",
             "/res/pics/midi/hercules_mk2_not_connected.png",
             HerculesMidiActions.class,
             "Hercules_MidiActions",
             new MidiInfoPanel_Hercules(),
             false),
    /**
     * Shares the Hercules config dialog class, action class and alias with the MK2 preset; only
     * the receiver, ids and icons differ.
     */
    HERCULES_MK1(MidiReceiver_HerculesDJConsole.class,
            MidiConfigDialog_HerculesConsole.class,
            "VID_06F8&PID_B000",
            "hercules_dj_console",
            "/res/pics/midi/hercules_mk1_connected.png",
            "/res/pics/midi/hercules_mk1_not_connected.png",
            HerculesMidiActions.class,
            "Hercules_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    /**
     * A null product id leaves this preset out of both product-id lookups, so it can be reached
     * only through its UMID or its receiver class name, not by detection.
     */
    HERCULES_DJ_CONTROL_MP3(MidiReceiver_HerculesDJControlMP3.class,
            MidiConfigDialog_HerculesConsole.class,
            null,
            "hercules_control_dj_mp3",
            "/res/pics/midi/hercules_control_dj_connected.png",
            "/res/pics/midi/hercules_control_dj_not_connected.png",
            HerculesMidiActions.class,
            "Hercules_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    HERCULES_DJ_CONTROL_MP3_E2(MidiReceiver_HerculesDJControlMP3_e2.class,
            MidiConfigDialog_HerculesConsole.class,
            "VID_06F8&PID_B105",
            "hercules_control_dj_mp3_e2",
            "/res/pics/midi/hercules_e2_connected.png",
            "/res/pics/midi/hercules_e2_not_connected.png",
            HerculesMidiActions.class,
            "Hercules_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    HERCULES_DJ_CONTROL_INSTINCT(MidiReceiver_HerculesDJControlInstinct.class,
            MidiConfigDialog_HerculesConsole.class,
            "VID_06F8&PID_B111",
            "hercules_control_dj_instinct",
            "/res/pics/midi/hercules_instinct_connected.png",
            "/res/pics/midi/hercules_instinct_not_connected.png",
            HerculesMidiActions.class,
            "Hercules_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    HERCULES_MK4(MidiReceiver_HerculesDJConsole_MK4.class,
            MidiConfigDialog_HerculesConsole.class,
            "VID_06F8&PID_B107",
            "hercules_control_dj_mk4",
            "/res/pics/midi/hercules_mk4_connected.png",
            "/res/pics/midi/hercules_mk4_not_connected.png",
            HerculesMidiActions.class,
            "Hercules_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    /**
     * With no config dialog class, getConfigDialogClass returns null for this preset, so any
     * caller opening a settings panel must handle that case.
     */
    HERCULES_4MX(MidiReceiver_HerculesDJConsole_4MX.class,
            null,
            null,
            "hercules_dj_console_4mx",
            "/res/pics/midi/hercules_4mx_connected.png",
            "/res/pics/midi/hercules_4mx_not_connected.png",
            HerculesMidiActions.class,
            "Hercules_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    /**
     * Unlike the other Hercules presets this one supplies its own info panel class while still
     * using the shared Hercules action class and alias.
     */
    HERCULES_DJ4Set(MidiReceiver_HerculesDJConsole_DJ4Set.class,
            null,
            "VID_06F8&PID_B10C",
            "hercules_dj4set",
            "/res/pics/midi/hercules_dj4set_connected.png",
            "/res/pics/midi/hercules_dj4set_not_connected.png",
            HerculesMidiActions.class,
            "Hercules_MidiActions",
            new MidiInfoPanel_Hercules_DJ4Set(),
            false),
    /**
     * Pairs its own dialog and action class with a distinct alias, unlike the presets above that
     * share the Hercules alias.
     */
    HERCULES_RMX(MidiReceiver_HerculesDJConsoleRmx.class,
            MidiConfigDialog_HerculesConsoleRmx.class,
            "VID_06F8&PID_B101",
            "hercules_dj_console_rmx",
            "/res/pics/midi/hercules_rmx_connected.png",
            "/res/pics/midi/hercules_rmx_not_connected.png",
            DjConsoleRmxMidiActions.class,
            "Hercules_RMX_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    HERCULES_RMX2(MidiReceiver_HerculesDJConsoleRmx2.class,
            MidiConfigDialog_HerculesConsoleRmx2.class,
            "VID_06F8&PID_B113",
            "hercules_dj_console_rmx2",
            "/res/pics/midi/hercules_rmx2_connected.png",
            "/res/pics/midi/hercules_rmx2_not_connected.png",
            HerculesRmx2MidiActions.class,
            "Hercules_RMX2_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    HERCULES_STEEL(MidiReceiver_HerculesDJConsole_Steel.class,
            MidiConfigDialog_HerculesDJConsole_Steel.class,
            "VID_06F8&PID_B102",
            "hercules_dj_control_steel",
            "/res/pics/midi/hercules_steel_connected.png",
            "/res/pics/midi/hercules_steel_not_connected.png",
            HerculesMidiActions.class,
            "Hercules_MidiActions",
            new MidiInfoPanel_Hercules(),
            false),
    /**
     * A null XStream alias is passed here and for the other ActionMap-based presets, so
     * getXstreamAlias yields null for them.
     */
    BEHRINGER_BCD2000(MidiReceiver_BCD2000.class,
            MidiConfigDialog_BCD2000.class,
            null,
            "bcd2000",
            "/res/pics/midi/bcd2000_connected.png",
            "/res/pics/midi/bcd2000_not_connected.png",
            ActionMap_BCD2000.class,
            null,
            new MidiInfoPanel_BCD2000(),
            false),
    /**
     * Reuses the BCD2000 configuration dialog and info panel classes, but each constant constructs
     * its own panel instance, so the two presets never share panel state.
     */
    BEHRINGER_BCD3000(MidiReceiver_BCD3000.class,
            MidiConfigDialog_BCD2000.class,
            null,
            "bcd3000",
            "/res/pics/midi/bcd3000_connected.png",
            "/res/pics/midi/bcd3000_not_connected.png",
            ActionMap_BCD3000.class,
            null,
            new MidiInfoPanel_BCD2000(),
            false),
    /**
     * Presets without a device-specific panel get their own MidiInfoPanelEmpty, which keeps
     * findInfoPanel from returning null for them.
     */
    NUMARK_TOTAL_CONTROL(MidiReceiver_TotalControl.class,
            MidiConfigDialog_TotalControl.class,
            "VID_15E4&PID_0021",
            "numark_total_control",
            "/res/pics/midi/numark_totalcontrol_connected.png",
            "/res/pics/midi/numark_totalcontrol_not_connected.png",
            ActionMap_TotalControl.class,
            null,
            new MidiInfoPanelEmpty(),
            false) ,
    NUMARK_MIXTRACK_PRO(MidiReceiver_Numark_Mixtrack_Pro.class,
            null,
            null,
            "numark_mixtrack_pro",
            "/res/pics/midi/numark_mixtrack_connected.png",
            "/res/pics/midi/numark_mixtrack_not_connected.png",
            NumarkMidiActions.class,
            "Numark_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    NUMARK_DJ2GO(MidiReceiver_Numark_DJ2GO.class,
            MidiConfigDialog_Numark_DJ2GO.class,
            "VID_15E4&PID_0027",
            "numark_dj2go",
            "/res/pics/midi/numark_dj2go_connected.png",
            "/res/pics/midi/numark_dj2go_not_connected.png",
            NumarkMidiActions.class,
            "Numark_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    MAUDIO_XPONENT(MidiReceiver_MAUDIO_XPONENT.class,
            MidiConfigDialog_xponent.class,
            "VID_0763&PID_2016",
            "maudio_xponent",
            "/res/pics/midi/maudio_xponent_connected.png",
            "/res/pics/midi/maudio_xponent_not_connected.png",
            ActionMap_MAUDIO_XPONENT.class,
            null,
            new MidiInfoPanelEmpty(),
            false) ,
    DENON_HC4500(MidiReceiver_DenonHC4500.class,
            MidiConfigDialog_DenonHC4500.class,
            "VID_154E&PID_5002",
            "denon_hc4500",
            "/res/pics/midi/denon_hc4500_win_connected.png",
            "/res/pics/midi/denon_hc4500_win_disconnected.png",
            DenonHC4500Action.class,
            "Hercules_HC4500_MidiActions",
            new MidiInfoPanel_DenonHC4500(),
            false),
    DENON_SC2000(MidiReceiver_Denon_DNSC2000.class,
            MidiConfigDialog_Denon_DNSC2000.class,
            null,
            "denon_sc2000",
            "/res/pics/midi/denon_sc2000_connected.png",
            "/res/pics/midi/denon_sc2000_not_connected.png",
            DenonAction.class,
            "Hercules_MidiActions",
            new MidiInfoPanelEmpty(),
            false),
    DENON_MC6000(MidiReceiver_Denon_DNMC6000.class,
            null,
            "VID_154E&PID_5013",
            "denon_mc6000",
            "/res/pics/midi/denon_mc6000_connected.png",
            "/res/pics/midi/denon_mc6000_not_connected.png",
            DenonAction.class,
            "Hercules_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    DENON_MC3000(MidiReceiver_Denon_DNMC3000.class,
            null,
            "VID_154E&PID_5015",
            "denon_mc3000",
            "/res/pics/midi/denon_mc3000_connected.png",
            "/res/pics/midi/denon_mc3000_not_connected.png",
            DenonAction.class,
            "Hercules_MidiActions",
            new MidiInfoPanelEmpty(),
            false),
    /**
     * The Vestax presets share one action class and alias; this one also carries its own info
     * panel, while the other Vestax presets use the empty one.
     */
    VESTAX_VCI_100(MidiReceiver_VestaxVCI_100.class,
            null ,
            "VID_1AA1&PID_0010",
            "vestax_vci_100",
            "/res/pics/midi/vestax_vci100_connected.png",
            "/res/pics/midi/vestax_vci100_not_connected.png",
            VestaxMidiActions.class,
            "Vestax_MidiActions",
            new MidiInfoPanel_VestaxVCI_100(),
            false) ,
    VESTAX_VCI_400(MidiReceiver_VestaxVCI_400.class,
            MidiConfigDialog_VestaxVCI_400.class,
            "VID_1AA1&PID_0231",
            "vestax_vci_400",
            "/res/pics/midi/vestax_vci400_connected.png",
            "/res/pics/midi/vestax_vci400_not_connected.png",
            VestaxMidiActions.class,
            "Vestax_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    VESTAX_VCI_100_MK2(MidiReceiver_VestaxVCI_100_MKII.class,
            null ,
            null,
            "vestax_vci_100_mkII",
            "/res/pics/midi/vestax_vci100mkii_connected.png",
            "/res/pics/midi/vestax_vci100mkii_not_connected.png",
            VestaxMidiActions.class,
            "Vestax_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    VESTAX_TR1(MidiReceiver_Vestax_TR1.class,
            null ,
            "VID_1AA1&PID_0060",
            "vestax_tr1",
            "/res/pics/midi/vestax_tr1_connected.png",
            "/res/pics/midi/vestax_tr1_not_connected.png",
            VestaxMidiActions.class,
            "Vestax_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    VESTAX_TYPHOON(MidiReceiver_Vestax_typhoon.class,
            null ,
            "VID_1AA1&PID_0121",
            "vestax_typhoon",
            "/res/pics/midi/vestax_typhoon_connected.png",
            "/res/pics/midi/vestax_typhoon_not_connected.png",
            VestaxMidiActions.class,
            "Vestax_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    AMERICAN_AUDIO_DP(MidiReceiver_AmericanAudio_DP2.class,
            MidiConfigDialog_AmericanAudio_DP2.class,
            "VID_0A4A&PID_AA01",
            "aa_dp2",
            "/res/pics/midi/aa_dp2_connected.png",
            "/res/pics/midi/aa_dp2_not_connected.png",
            MidiActionDP2.class,
            "AmericanAudioDP2_MidiActions",
            new MidiInfoPanel_AmericanAudio_DP2(),
            false) ,
    AMERICAN_AUDIO_RADIUS_1000(MidiReceiver_AmericanAudio_Radius1000.class,
            MidiConfigDialog_AmericanAudio_Radius1000.class,
            null,
            "aa_radius1000",
            "/res/pics/midi/aa_radius1000_connected.png",
            "/res/pics/midi/aa_radius1000_not_connected.png",
            AmericanAudioRadius1000MidiActions.class,
            "AmericanAudioRadius1000_MidiActions",
            new MidiInfoPanel_AmericanAudio_Radius1000(),
            false) ,
    /**
     * Shares the Radius 1000 action class and alias with the preset above, while having its own
     * receiver and dialog.
     */
    AMERICAN_AUDIO_VMS4(MidiReceiver_VMS4.class,
            MidiConfigDialog_VMS4.class,
            null,
            "vms4",
            "/res/pics/midi/aa_vms4_connected.png",
            "/res/pics/midi/aa_vms4_not_connected.png",
            AmericanAudioRadius1000MidiActions.class,
            "AmericanAudioRadius1000_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,            
    RELOOP(MidiReceiver_Reloop.class,
            MidiConfigDialog_Reloop.class,
            null,
            "reloop",
            "/res/pics/midi/reloop_dj_connected.png",
            "/res/pics/midi/reloop_dj_not_connected.png",
            ActionMap_Reloop.class,
            null,
            new MidiInfoPanel_Reloop(),
            false) ,
    RELOOP3_ME(MidiReceiver_Reloop_Jockey3_ME.class,
            MidiConfigDialog_Reloop.class,
            "VID_200C&PID_1019",
            "reloop3me",
            "/res/pics/midi/reloop_me3_digital_jockey_connected.png",
            "/res/pics/midi/reloop_me3_digital_jockey_not_connected.png",
            ActionMap_Reloop3_ME.class,
            null,
            new MidiInfoPanel_Reloop(),
            false) ,    
    /**
     * Uses the Otus action class and alias, the same pair as the two EKS Otus presets below.
     */
    EKS_XP10(MidiReceiver_EKSXP10.class,
            MidiConfigDialog_EKS_XP10.class,
            null,
            "eks_xp10",
            "/res/pics/midi/eks_xp10_connected.png",
            "/res/pics/midi/eks_xp10_not_connected.png",
            MidiAction_EKSOtus.class,
            "EKSOtus_MidiActions",
            new MidiInfoPanel_EKSXP10(),
            false) ,
    EKS_OTUS(MidiReceiver_EKSOtus.class,
            null,
            null,
            "eks_otus",
            "/res/pics/midi/eks_otus_connected.png",
            "/res/pics/midi/eks_otus_not_connected.png",
            MidiAction_EKSOtus.class,
            "EKSOtus_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    EKS_OTUS_RAW(MidiReceiver_EKSOtus_Raw.class,
            null,
            null,
            "eks_otus_raw",
            "/res/pics/midi/eks_otus_raw_connected.png",
            "/res/pics/midi/eks_otus_raw_not_connected.png",
            MidiAction_EKSOtus.class,
            "EKSOtus_MidiActions",
            new MidiInfoPanelEmpty(),
            false) ,
    BOME(MidiReceiver_BomeMidiTranslater.class,
            MidiConfigDialog_BomeMidiTranslater.class,
            null,
            "bome_mt_out",
            "/res/pics/midi/bome_miditranslator_connected.png",
            "/res/pics/midi/bome_miditranslator_not_connected.png",
            BomeMidiAction.class,
            "Bome_MidiActions",
            new MidiInfoPanel_BomeMidiTranslater(),
            false) ,
    SYNC_DMC2000(MidiReceiver_Sync_DMC2000.class,
            null,
            "VID_200C&PID_1010",
            "sync_dmc2000",
            "/res/pics/midi/synq_dmc2000_connected.png",
            "/res/pics/midi/synq_dmc2000_not_connected.png",
            SolvaToAction.class,
            "Synq_MidiActions",
            new MidiInfoPanel_Synq_DMC2000(),
            false) ,            
    PIONEER_CDJ_400(MidiReceiver_Pioneer_CDJ_400.class,
            null,
            null,
            "pioneer_cdj_400",
            "/res/pics/midi/pioneer_cdj_400_connected.png",
            "/res/pics/midi/pioneer_cdj_400_not_connected.png",
            ActionMap_Pioneer_CDJ_400.class,
            null,
            new MidiInfoPanelEmpty(),
            false), 
    /**
     * The catch-all preset has a receiver but no product id, so detection never selects it; it is
     * reached by its UMID or receiver class name, and its null info panel is what findInfoPanel
     * returns for it.
     */
    MANUAL (OtherMidiDeviceReceiver.class,
            // No config dialog            
            null,
            // No windows product Id
            null,
            // Device ID (UMID) 
            "other_midi_device",            
            "/res/pics/midi/other_device.png",
            "/res/pics/midi/other_device.png",            
            // No actions class
            null,
            // XStream alias
            null,
            // no info panel
            null,
            false) ;
                
    
    /**
     * Shared by all constants for the warnings logged when reflective instantiation or URL
     * building fails.
     */
    private static Logger logger = Logger.getLogger(MidiDevicePreset.class.getName());  
    /**
     * Icon holder built in the constructor from the two logo resources; callers get this same
     * object, so switching it between active and inactive images is visible everywhere it is held.
     */
    private MidiDeviceIcon deviceInfo;
    /**
     * Instantiated reflectively by findReceiver, loadMidiInputMap and the name lookup; null only
     * for NO_DEVICE, and each non-null class appears in one constant only, so class-name lookups
     * have at most one hit.
     */
    private Class<AbstractMidiReceiver> receiverClass;
    /**
     * Null for presets that offer no configuration panel.
     */
    private Class<ConfigurablePanel> configDialogClass;
    /**
     * Vendor/product fragment used for case-insensitive substring detection; null takes the preset
     * out of detection.
     */
    private String productId;
    /**
     * Raw type because the table mixes unrelated action classes; null for NO_DEVICE and MANUAL.
     */
    private Class actionMapClass;
    private String xstreamAlias;
    /**
     * One panel object per constant, created during enum initialization and handed out as is; null
     * for NO_DEVICE and MANUAL.
     */
    private MidiConsolePanel infoPanel;
    /**
     * False for every constant in the table.
     */
    private boolean useNewMidiMap;   
    /**
     * Key passed straight to the constructor; every constant has a distinct value, so findByUmid
     * has at most one match.
     */
    private String deviceUmid;
    /**
     * Filled lazily by getDeviceName; stays null until first requested.
     */
    private String deviceName;
    private AbstractMidiReceiver cachedReceiver;
    
    /**
     * Raw Class arguments are stored into the generic fields without checks, so a mismatched class
     * only surfaces later at a cast or reflective call; icon paths begin with a slash, so
     * getResource resolves them from the classpath root rather than relative to this package.
     */
    private MidiDevicePreset(Class receiverClass,
            Class midiConfigClass,
            String deviceProductId,
            String deviceUMID,
            String logoConnected,
            String logoNotConnected,
            Class actionsClass,
            String midiXStreamAlias,
            MidiConsolePanel infoPanel,
            boolean useNewMidiMap) {
        this.receiverClass = receiverClass;
        this.configDialogClass = midiConfigClass;
        this.productId = deviceProductId;
        this.actionMapClass = actionsClass;
        this.xstreamAlias = midiXStreamAlias;
        this.infoPanel = infoPanel;
        this.useNewMidiMap = useNewMidiMap;
        this.deviceUmid = deviceUMID;
        // The icon is created and both images are assigned before showInactiveImage runs, so every
        // preset starts in its not-connected look until a caller switches it.
        deviceInfo = new MidiDeviceIcon(deviceUMID);
        // Set connected icon (resource path):
        deviceInfo.setActiveImageUrl(getClass().getResource(logoConnected));
        // Set not connected icon:
        deviceInfo.setInactiveImageUrl(getClass().getResource(logoNotConnected));
        // ... default: show 'not connected'
        deviceInfo.showInactiveImage();
    }    
    
    /**
     * Builds a throwaway receiver through its no-argument constructor only to read its UMID;
     * returns null for a null class or when instantiation fails, after logging a warning. Only
     * those two reflective exceptions are caught, so an exception thrown by the receiver's
     * constructor, or a failed cast, reaches the caller.
     */
    private static String deviceUmidOf(Class receiverClass) {
        if (receiverClass == null) {
            return null;
        }
        // Create midi receiver instance (default constructor):
        try {
            AbstractMidiReceiver receiver = (AbstractMidiReceiver) receiverClass.newInstance();
            return receiver.getDeviceUMID();
        } catch (InstantiationException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IllegalAccessException e) {
             logger.log(Level.WARNING, "", e);
        }
        return null;
    }
    
    /**
     * Load MIDI input map to be used for auto mapping.
     * Note: the user preferences are modified in order to load 
     * the correct MIDI mapping for the requested device.
     */
    public static MidiInputMap loadMidiInputMap(Class receiverClass) {
        // A null class returns null without touching preferences.
        if (receiverClass == null) {
            return null;
        }
        // Create midi receiver instance (default constructor):
        try {
            // Make the new instance use the MIDI map of the requested receiver class:
            MidiPreferences.getInstance().setMidiMappingClass(0, receiverClass);
            // The preference change made just above is never undone: it stays after a successful
            // load and also stays when instantiation fails here, so later receivers keep using
            // that mapping class.
            AbstractMidiReceiver receiver = (AbstractMidiReceiver) receiverClass.newInstance();
            // Returns the map held by the fresh receiver; the receiver itself is not kept.
            return receiver.getMidiInputMap();
        } catch (InstantiationException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IllegalAccessException e) {
             logger.log(Level.WARNING, "", e);
        }
        return null;
    }
    
    /**
     * Matches the fully qualified name from getName, so a simple class name never matches; for
     * example com.solvato.midi.hercules.mk2.MidiReceiver_HerculesDJConsoleMK2 resolves to
     * HERCULES_MK2. Each hit returns a new receiver instance rather than a cached one, and null
     * comes back for a null name, an unknown name, or a failed instantiation, which is logged.
     */
    public static AbstractMidiReceiver findReceiver(String receiverClassName) {
        if (receiverClassName == null) {
            return null;
        }  
        // Create midi receiver instance (default constructor):
        try {
            for (MidiDevicePreset midiDevicePresetsEnum : MidiDevicePreset.values()) {
                // The null check skips NO_DEVICE, whose receiver class is null.
                if (midiDevicePresetsEnum.getReceiverClass() != null && midiDevicePresetsEnum.getReceiverClass().getName().equals(receiverClassName)) {
                    return midiDevicePresetsEnum.getReceiverClass().newInstance();
                }
            }
        } catch (InstantiationException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        } catch (IllegalAccessException e) {
             logger.log(Level.WARNING, "", e);
             return null;
        }
        return null;
    }
    
    /**
     * Returns the panel object stored on the matching constant, the same instance on every call,
     * and a new MidiInfoPanelEmpty for a null or unknown name; for MANUAL's receiver class the
     * stored panel is null, so null is returned.
     */
    public static MidiConsolePanel findInfoPanel(String receiverClassName) {
        if (receiverClassName == null) {
            return new MidiInfoPanelEmpty();
        }  
        for (MidiDevicePreset midiDevicePresetsEnum : MidiDevicePreset.values()) {
            if (midiDevicePresetsEnum.getReceiverClass() != null && midiDevicePresetsEnum.getReceiverClass().getName().equals(receiverClassName)) {
                return midiDevicePresetsEnum.getInfoPanel();
            }
        }
        return new MidiInfoPanelEmpty();        
    }
    
    /**
     * Unlike the UMID helper, this returns an empty string when instantiation fails but still null
     * for a null class; getDeviceName caches the empty string, so a failed name lookup is not
     * retried.
     */
    private static String deviceNameOf(Class receiverClass) {
        if (receiverClass == null) {
            return null;
        }
        // Create midi receiver instance (default constructor):
        try {
            AbstractMidiReceiver receiver = (AbstractMidiReceiver) receiverClass.newInstance();
            return receiver.getDeviceName();
        } catch (InstantiationException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IllegalAccessException e) {
             logger.log(Level.WARNING, "", e);
        }
        return "";        
    }    
    
    /**
     * Exact, case-sensitive comparison: "vms4" returns AMERICAN_AUDIO_VMS4 while "VMS4" returns
     * null, and a null argument returns null.
     */
    public static MidiDevicePreset findByUmid(String deviceUMID) {
        if (deviceUMID == null) {
            return null;
        }
        for (MidiDevicePreset preset : values()) {
            if (preset.getDeviceUmid() != null &&
                    preset.getDeviceUmid().equals(deviceUMID)){
                return preset;
            }
        }
        return null;
    }

    /**
     * Both sides are lowercased and the preset fragment only has to occur somewhere in the
     * reported id, so any reported id containing VID_06F8&PID_B105 yields
     * "hercules_control_dj_mp3_e2". Presets with a null product id are skipped, the first match in
     * declaration order wins, and null means no preset matched.
     */
    public static String findUmidByProductId(String productID) {
        if (productID == null) {
            return null;
        }
        for (MidiDevicePreset preset : values()) {
            if (preset.getProductId() != null &&
                    productID.toLowerCase().contains(preset.getProductId().toLowerCase())) {
                return preset.getDeviceUmid();
            }
        }
        return null;
    }

    /**
     * Same matching rule as findUmidByProductId, but returns the constant's shared icon object
     * instead of its UMID, or null when nothing matches.
     */
    public static MidiDeviceIcon findDeviceInfoByProductId(String productID) {
        if (productID == null) {
            return null;
        }
        for (MidiDevicePreset preset : values()) {
            if (preset.getProductId() != null &&
                    productID.toLowerCase().contains(preset.getProductId().toLowerCase())) {
                return preset.getDeviceInfo();
            }
        }
        return null;
    }

    /**
     * Joins the application data directory, a midimaps folder and the name plus ".xml", so
     * "reloop" becomes <data dir>/midimaps/reloop.xml. The file is not checked for existence, so a
     * URL is returned even when no map file is there; null comes back for a null name or a
     * malformed URL.
     */
    public static URL getMidiMapUrl(String name) {
        if (name == null) {
            return null;
        }
        String dataDirPath  = SystemPreferences.getInstance().getAppDataDirectory().getAbsolutePath();
        dataDirPath += File.separator + "midimaps" + File.separator + name + ".xml";
        File file = new File(dataDirPath);
        try {
            URL url = file.toURL();
            return url;
        } catch (MalformedURLException e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }
    
    /**
     * Null for presets without a dialog, such as MANUAL and HERCULES_4MX.
     */
    public Class<ConfigurablePanel> getConfigDialogClass() {
        return configDialogClass;
    }

    /**
     * Null only for NO_DEVICE.
     */
    public Class<AbstractMidiReceiver> getReceiverClass() {
        return receiverClass;
    }

    public MidiDeviceIcon getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Null for presets that cannot be detected by product id.
     */
    public String getProductId() {
        return productId;
    }

    public String getDeviceUmid() {
        return deviceUmid;
    }

    /**
     * Computed on first call by instantiating the receiver, then reused; for NO_DEVICE the helper
     * returns null, so nothing is cached and the check repeats on every call.
     */
    public String getDeviceName() {
        if (deviceName == null) {
            deviceName = deviceNameOf(receiverClass);
        }
        return deviceName;
    }

    /**
     * Shows the receiver-supplied name, so the first call can trigger reflective instantiation;
     * for NO_DEVICE it returns null.
     */
    @Override
    public String toString() {
        return getDeviceName();
    }

    public Class getActionMapClass() {
        return actionMapClass;
    }

    /**
     * Null for NO_DEVICE, MANUAL and the ActionMap-based presets.
     */
    public String getXstreamAlias() {
        return xstreamAlias;
    }

    /**
     * Returns the instance made at enum initialization, so every caller shares it.
     */
    public MidiConsolePanel getInfoPanel() {
        return infoPanel;
    }

    public boolean isUseNewMidiMap() {
        return useNewMidiMap;
    }        
    
}

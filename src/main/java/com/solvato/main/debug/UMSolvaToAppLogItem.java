/*
 * Gathers a snapshot of application, installation and environment data into a log item at
 * construction time. The constructor fills the inherited fields through setters, using
 * preferences, version info, the file archive and OS checks. It then runs four collectors for DJ
 * software, MIDI devices, feature-usage counts and active widgets. The MIDI, feature-usage and
 * widget collectors catch any Throwable and fall back to empty immutable collections, so a failure
 * there still leaves a usable object. The getters return the values captured during construction.
 */
package com.solvato.main.debug;

import com.solvato.djdetect.DjSoftwareDetector;
import com.solvato.djsoftware.paths.DjSoftwarePath;
import com.solvato.main.view.FirstInstallationState;
import com.solvato.main.view.StartSolvato;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.util.FeatureUsage;
import com.solvato.util.HC_OS;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppLogItem;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppRequestOSEnum;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.WidgetChooserManager;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class UMSolvaToAppLogItem
extends SolvaToAppLogItem
{
    private static final String macProgramDir = "/Applications";

    // MIDI & Feature-Usage
    private List<String> midiDevices = List.of();
    /**
     * Null when no device name is configured or the configured name is blank.
     */
    private String midiDeviceConfigured;
    private Map<String, Integer> featureUsage = Map.of();
    private List<String> activeWidgets = List.of();
    /**
     * -1 marks an unknown startup time; the real value is set in the constructor.
     */
    private long startupTimeMs = -1;

    public UMSolvaToAppLogItem()
    {
        setAppName(AppVersionInfo.getInstance().getAppName());
        setAppVersion(AppVersionInfo.getInstance().getDisplayVersion());

        setAppInstallationTime(new Date(SystemPreferences.getInstance().getLastInstallationTime()));

        setDemoVersion(StartSolvato.isDemo());

        setDate(new Date());
        setNoFiles(FileArchive.getInstance().database.countAllFiles());
        setNoGroups(FileArchive.getInstance().countGroups());

        setLocale(Locale.getDefault());

        setFirstStartAfterInstallation(FirstInstallationState.getInstance().isFirstStart());

        // The OS checks run in order and the first match wins; if none matches, setOs is never
        // called.
        if (HC_OS.isWindows())
        {
            setOs(SolvaToAppRequestOSEnum.WINDOWS);
        }
        else if (HC_OS.isMacOSX())
        {
            setOs(SolvaToAppRequestOSEnum.MAC);
        }
        else if (HC_OS.isLinux())
        {
            setOs(SolvaToAppRequestOSEnum.LINUX);
        }
        else if (HC_OS.isIOS())
        {
            setOs(SolvaToAppRequestOSEnum.IOS);
        }
        else if (HC_OS.isAndroid())
        {
            setOs(SolvaToAppRequestOSEnum.ANDROID);
        }

        setUserID(SystemPreferences.getInstance().getUserID());

        setNoAppStarts(SystemPreferences.getInstance().getNoAppStarts());

        // A zero or negative startup value is stored as -1.
        startupTimeMs = StartSolvato.startuptime > 0
                ? StartSolvato.startuptime
                : -1;

        // DJ-Software
        searchForDJSoftware();

        // MIDI-Controller & Feature-Usage sammeln
        collectMidiControllers();
        collectFeatureUsage();
        collectActiveWidgets();
    }

    /** Sammelt angeschlossene MIDI-Controller und das in Solvato konfigurierte MIDI-Device. */
    private void collectMidiControllers() {
        try {
            // Device names of the MIDI input ports, in the order getMidiInPorts returns them.
            midiDevices = MidiControllerOldWay.getMidiInPorts().stream().map(m -> m.getDeviceInfo().getName()).toList();

            String configured = MidiPreferences.getInstance().midi_getMidiDeviceName();
            midiDeviceConfigured = configured == null || configured.isBlank() ? null : configured;
        } catch (Throwable t) {
            // On failure the device list is reset to empty, while midiDeviceConfigured keeps
            // whatever it held before the error, normally null.
            midiDevices = List.of();
        }
    }

    public List<String> getMidiDevices()
    {
        return midiDevices;
    }

    public String getMidiDeviceConfigured()
    {
        return midiDeviceConfigured;
    }

    /** Sammelt die Feature-Usage Zähler. */
    private void collectFeatureUsage() {
        try {
            // Any failure in taking the snapshot yields an empty map instead of propagating.
            featureUsage = FeatureUsage.snapshot();
        } catch (Throwable t) {
            featureUsage = Map.of();
        }
    }

    public Map<String, Integer> getFeatureUsage()
    {
        return featureUsage;
    }

    /** Liefert die Startup-Zeit in Millisekunden (-1 falls nicht verfügbar). */
    public long getStartupTimeMs()
    {
        return startupTimeMs;
    }

    /** Sammelt alle aktuell aktiven Widget-IDs von allen Choosern. */
    private void collectActiveWidgets(){
        try {
            // The case-insensitive TreeSet sorts the ids and drops any that differ only in case:
            // adding Player and then player keeps only Player.
            var set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            for (var wc : WidgetChooserManager.getInstance().getChooserMap().keySet()) {
                // Null choosers, null widgets and null or blank ids are skipped.
                var w = wc==null ? null : wc.getCurrentWidget();
                var id = w==null ? null : w.getWidgetID();
                if (id!=null && !id.isBlank()) set.add(id);
            }
            // Stored as an immutable list in sorted order.
            activeWidgets = List.copyOf(set);
        } catch(Throwable t){ activeWidgets = List.of(); }
    }
    public java.util.List<String> getActiveWidgets(){ return activeWidgets; }

    private void searchForDJSoftware()
    {
        {
            DjSoftwareDetector s = new DjSoftwareDetector();
            // Each installed program the detector reports is passed to the inherited
            // addDJSoftware. Exceptions here are not caught, so one would abort the constructor.
            for (DjSoftwarePath djs : s.findInstalledSoftware())
            {
                addDJSoftware(djs);
            }
        }
    }
}

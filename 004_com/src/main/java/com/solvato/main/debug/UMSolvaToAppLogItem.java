/*
 * Builds a log record that describes this installation at the moment of construction, using values
 * from app and system preferences, startup state, the file archive, the default locale, an
 * operating system check and a scan for installed DJ software. Everything is set in the
 * constructor, so each new instance is a fresh snapshot, and creating one always runs the software
 * detection.
 */
package com.solvato.main.debug;

import djsoftware.detection.DJSoftwareDetector;

import com.solvato.log.model.AppLogItem;
import com.solvato.log.model.OperatingSystem;
import com.solvato.djsoftware.model.DJSoftware;
import com.solvato.main.view.StartSolvato;
import com.solvato.preferences.AppPreferences;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UMSolvaToAppLogItem extends AppLogItem {

    private static final String APPLICATIONS_DIR = "/Applications";

    public UMSolvaToAppLogItem() {
        super();

        setAppName(AppPreferences.getInstance().getAppName());
        
        setAppVersion(AppPreferences.getInstance().getReleaseWithBuild());

        // The stored installation time is a millisecond timestamp, which is turned into a Date.
        setAppInstallationTime(new Date(SystemPreferences.getInstance().getLastInstallationTime()));
        
        setDemoVersion(StartSolvato.isDemo());
        
        setLogTime(new Date());
        
        setNoFiles(FileArchive.getInstance().getNrOfFiles());
        setNoGroups(FileArchive.getInstance().getNrOfGroups());
        
        setLocale(Locale.getDefault());
        
        setFirstStartAfterInstallation(StartSolvato.checkFirstStartAfterInstallation());


        // The first matching check wins. If none match, setOs is never called and the OS keeps the
        // default that AppLogItem gives it.
        if (HC_OS.isWindows()) {

            setOs(OperatingSystem.WINDOWS);

        } else if (HC_OS.isMacOSX()) {

            setOs(OperatingSystem.MAC);

        } else if (HC_OS.isLinux()) {

            setOs(OperatingSystem.LINUX);

        } else if (HC_OS.isIOS()) {

            setOs(OperatingSystem.IOS);

        } else if (HC_OS.isAndroid()) {

            setOs(OperatingSystem.ANDROID);
        }

        setUserId(SystemPreferences.getInstance().getUserID());
        
        setNoAppStarts(SystemPreferences.getInstance().getNoAppStarts());

        addInstalledDJSoftware();
        
    }

    private void addInstalledDJSoftware() {

        // A new detector runs on every call, and each detected entry is added in the order the
        // returned list holds it.
        DJSoftwareDetector detection = new DJSoftwareDetector();

        ArrayList<DJSoftware> installedDJSoftware = detection.detectInstalledSoftware();

        for (DJSoftware djs : installedDJSoftware) {

            addDjSoftware(djs);
        }
    }
}

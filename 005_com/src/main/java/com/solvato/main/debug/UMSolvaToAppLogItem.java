/*
 * Builds a log item for the service, filling it when it is constructed from this installation's
 * preferences, app info, file archive counts, locale, first-start state and operating system. It
 * then appends every DJ software package that the detector reports as installed. Each new instance
 * repeats all of these lookups, including the software detection.
 */
package com.solvato.main.debug;

import com.solvato.djsoftware.model.DjSoftware;
import com.solvato.djdetect.DjSoftwareDetector;
import com.solvato.main.view.FirstInstallationState;
import com.solvato.main.view.StartSolvato;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.AppInfo;
import com.solvato.util.HC_OS;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppLogItem;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppRequestOSEnum;
import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Die SolvaTo-spezifische Implementation des AppLogItems fuer die Kommunikation mit SolvaTo-Service.
 */
public class UMSolvaToAppLogItem extends SolvaToAppLogItem {

	private static final String macProgramDir = "/Applications";

	public UMSolvaToAppLogItem() {
		super();
		
		setAppName( AppInfo.getInstance().getAppName());
		setAppVersion( AppInfo.getInstance().getAppVersion());
		// The stored install time is turned into a Date as epoch milliseconds.
		setAppInstallationTime( new Date( SystemPreferences.getInstance().getLastInstallationTime()));
		setDemoVersion( StartSolvato.isDemo());
		setDate( new Date());

		setNoFiles( FileArchive.getInstance().database.getNoOfFiles());
		setNoGroups( FileArchive.getInstance().getNoOfGroups());

		setLocale( Locale.getDefault());
		setFirstStartAfterInstallation( FirstInstallationState.getInstance().isFirstStart());
		// Betriebssystem
		if ( HC_OS.isWindows()) {
			setOs( SolvaToAppRequestOSEnum.WINDOWS);
		} else if ( HC_OS.isMacOSX()) {
			setOs( SolvaToAppRequestOSEnum.MAC);
		} else if ( HC_OS.isLinux()) {
			setOs( SolvaToAppRequestOSEnum.LINUX);
		} else if ( HC_OS.isIOS()) {
			setOs( SolvaToAppRequestOSEnum.IOS);
		} else if ( HC_OS.isAndroid()) {
			setOs( SolvaToAppRequestOSEnum.ANDROID);
		}

		setUserID( SystemPreferences.getInstance().getUserID());
		setNoAppStarts( SystemPreferences.getInstance().getNoAppStarts());
		
		// DJ-Software
		searchForDJSoftware();
	}

	/**
	 * Sucht nach installierter DJ-Software.
	 */
	private void searchForDJSoftware() {
		DjSoftwareDetector detector = new DjSoftwareDetector();
		ArrayList<DjSoftware> l = detector.getInstalledSoftware();
		// Adds the packages in the order the detector returns them.
		for( DjSoftware djs : l) {
			addDJSoftware( djs);
		}

	}


}

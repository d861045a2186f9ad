/*
 * Builds a SolvaToAppLogItem whose fields are all filled in its constructor. These cover the app
 * name and build, the install and log times, the demo flag, FileArchive file and group counts, the
 * default locale, the first-start flag, the user id, the start count and the DJ software detected
 * on this machine. The operating system comes from the first matching check, in the order Windows,
 * macOS, Linux, iOS, Android; if none matches, setOs is never called.
 */
package com.solvato.main.debug;

import djsoftware.detection.DjSoftwareDetector;

import com.solvato.djsoftware.DjSoftware;
import com.solvato.main.view.StartSolvato;
import com.solvato.preferences.AppInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.webapp.ultramixerapp.core.rest.OperatingSystem;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppLogItem;
import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UMSolvaToAppLogItem extends SolvaToAppLogItem{
	
	private static final String applicationsPath="/Applications";

	public UMSolvaToAppLogItem() {
		super();
		this.setAppName(AppInfo.getInstance().getAppName());
		this.setAppVersion(AppInfo.getInstance().getFullBuildVersion());
		this.setAppInstallationTime(new Date(SystemPreferences.getInstance().getLastInstallationTime()));
		this.setDemoVersion(StartSolvato.isDemo());
		this.setLogTime(new Date());
		this.setNoFiles(FileArchive.getInstance().getFileCount());
		this.setNoGroups(FileArchive.getInstance().getGroupCount());
		this.setLocale(Locale.getDefault());
		this.setFirstStartAfterInstallation(StartSolvato.checkFirstStartAfterInstallation());
		if(HC_OS.isWindows()){
			this.setOs(OperatingSystem.WINDOWS);
		} else if(HC_OS.isMacOSX()){
			this.setOs(OperatingSystem.MAC);
		} else if(HC_OS.isLinux()){
			this.setOs(OperatingSystem.LINUX);
		} else if(HC_OS.isIOS()){
			this.setOs(OperatingSystem.IOS);
		} else if(HC_OS.isAndroid()){
			this.setOs(OperatingSystem.ANDROID);
		}
		this.setUserId(SystemPreferences.getInstance().getUserID());
		this.setNoAppStarts(SystemPreferences.getInstance().getNoAppStarts());
		
		this.addInstalledDjSoftware();
	}
	
	/**
	 * Runs a fresh DjSoftwareDetector scan each time an item is built and adds each detected entry
	 * in the order returned.
	 */
	private void addInstalledDjSoftware(){
		DjSoftwareDetector detection=new DjSoftwareDetector();
		ArrayList<DjSoftware> installedDJSoftware=detection.detectInstalledDjSoftware();
		for(DjSoftware djs : installedDJSoftware){
			addDjSoftware(djs);
		}
	}
}

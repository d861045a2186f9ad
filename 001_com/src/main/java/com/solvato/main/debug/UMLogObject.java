/*
 * Takes a snapshot of system, JVM and application facts once, in the constructor. It writes them
 * as key=value pairs, joined either by & for a URL query or by newlines for a log. Fields start at
 * "?" or -1, so a value whose lookup fails still prints as a placeholder. The runtime entry is
 * recomputed on every serialization. startupTime stays -1 unless a caller sets it before
 * serializing.
 */
package com.solvato.main.debug;

import com.bley.java.lang.SystemProperties_HC;
import com.solvato.main.view.StartSolvato;
import com.solvato.model.PlayerManager;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;

public class UMLogObject{
	
	private String
		osName="?",	
		userName="?",
		javaVersion="?",
		umVersion="?",
		audioEngine="?",
		localeLanguage="?";
	/**
	 * Byte counts as reported by Runtime; -1 means the reading was not taken.
	 */
	private long maxMemory=-1, totalMemory=-1, freeMemory=-1;
	private String umLicence="?";
	private String cpuArchitecture="?";
	private String osArchitecture="?";
	private long uptime=-1;
	/**
	 * Stays -1 unless setStartupTime is called. sendLogfiles sets it, while the system-data block
	 * written by initLogging keeps -1.
	 */
	private long startupTime=-1l;
	private String hostName="?";
	
	public UMLogObject() {
		Runtime rt = Runtime.getRuntime();
		try{
			maxMemory=rt.maxMemory();
			totalMemory=rt.totalMemory();
			freeMemory=rt.freeMemory();
		} catch(Exception e){
			//do nothing here, the memory values stay -1
		}
		
		osName=System.getProperty("os.name");
		userName=System.getProperty("user.name");
		javaVersion=System.getProperty("java.version");
		umVersion=SystemPreferences.getInstance().getAppVersion();
		// The native calls for the audio engine version and the licence can fail with
		// UnsatisfiedLinkError when the native library is unavailable. In that case the trace is
		// printed and the field keeps "?".
		try{
			audioEngine=PlayerManager.getInstance().getNativeVersion();
		} catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}
		
		localeLanguage=SystemPreferences.getInstance().getLocale().getLanguage();
		
		try{
			umLicence=Player.getLicence();
		} catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}
		
		// HotSpot reports the JVM data model here, such as 32 or 64; where the property is absent
		// the default "?" is used.
		cpuArchitecture=System.getProperty("sun.arch.data.model", "?");
		osArchitecture=SystemProperties_HC.getOSArchitectureString();
		
		try {
			hostName=InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			//no host name was found
		}
	}

	/**
	 * Returns the name looked up in the constructor, or one set later; it is "?" if the lookup
	 * threw.
	 */
	public String getHostName2() {
		return hostName;
	}

	public void setHostName(String userHostName) {
		this.hostName = userHostName;
	}

	public String getAudioEngine() {
		return audioEngine;
	}

	public void setAudioEngine(String audioEngine) {
		this.audioEngine = audioEngine;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(long freeMem) {
		this.freeMemory = freeMem;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public void setJavaVersion(String javaVM) {
		this.javaVersion = javaVM;
	}

	public String getLocaleLanguage() {
		return localeLanguage;
	}

	public void setLocaleLanguage(String locale) {
		this.localeLanguage = locale;
	}

	public long getMaxMemory() {
		return maxMemory;
	}

	public void setMaxMemory(long maxMem) {
		this.maxMemory = maxMem;
	}

	public long getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(long totalMem) {
		this.totalMemory = totalMem;
	}

	public String getUmVersion() {
		return umVersion;
	}

	public void setUmVersion(String umVersion) {
		this.umVersion = umVersion;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String userOS) {
		this.osName = userOS;
	}

	public void setUmLicence(String umLicence) {
		this.umLicence = umLicence;
	}

	public String getUmLicence() {
		return umLicence;
	}

	public String getCpuArchitecture() {
		return cpuArchitecture;
	}

	public void setCpuArchitecture(String cpuArchitecture) {
		this.cpuArchitecture = cpuArchitecture;
	}
	
	/**
	 * Returns "-" while StartSolvato.applicationstartTime is 0. Otherwise it formats the JVM
	 * uptime from the runtime MXBean as hh:mm:ss and stores the milliseconds in uptime as a side
	 * effect. For example, 3,725,000 ms is 3725 s, giving hours 3725/3600 = 1, minutes 62 % 60 = 2
	 * and seconds 3725 % 60 = 5, printed as 01:02:05. Hours are not wrapped and may exceed two
	 * digits.
	 */
	public String getRuntimeText() {
		if(StartSolvato.applicationstartTime==0l) return "-";
		uptime=ManagementFactory.getRuntimeMXBean().getUptime();
		return String.format("%02d:%02d:%02d",uptime/1000/60/60,uptime/1000/60%60,uptime/1000%60);
	}

	/**
	 * Writes thirteen key=value pairs joined by &, with no leading or trailing separator. Values
	 * are appended as they are, so a value holding & or = is carried into the query unchanged.
	 */
	public void appendUrlParameters(StringBuffer parameters) {
		parameters.append("userOS=");
		parameters.append(getOsName());
		parameters.append("&");
		parameters.append("pn=");
		parameters.append(getAudioEngine());
		parameters.append("&");
		parameters.append("cpua=");
		parameters.append(getCpuArchitecture());
		parameters.append("&");
		parameters.append("osa=");
		parameters.append(getOsArchitecture());
		parameters.append("&");
		parameters.append("javaVM=");
		parameters.append(getJavaVersion());
		parameters.append("&");
		parameters.append("locale=");
		parameters.append(getLocaleLanguage());
		parameters.append("&");
		parameters.append("runtime=");
		parameters.append(getRuntimeText());
		parameters.append("&");
		parameters.append("startuptime=");
		parameters.append(getStartupTime());
		parameters.append("&");
		parameters.append("uml=");
		parameters.append(getUmLicence());
		parameters.append("&");
		parameters.append("umv=");
		parameters.append(getUmVersion());
		parameters.append("&");
		parameters.append("TotalMem=");
		parameters.append(getTotalMemory());							
		parameters.append("&");
		parameters.append("MaxMem=");
		parameters.append(getMaxMemory());
		parameters.append("&");
		parameters.append("FreeMem=");
		parameters.append(getFreeMemory());
	}

	/**
	 * Uses the same keys and order as appendUrlParameters, separated by newlines instead, for the
	 * human-readable log block.
	 */
	public void appendTextParameters(StringBuffer parameters) {
		parameters.append("userOS=");
		parameters.append(getOsName());
		parameters.append("\n");
		parameters.append("pn=");
		parameters.append(getAudioEngine());
		parameters.append("\n");
		parameters.append("cpua=");
		parameters.append(getCpuArchitecture());
		parameters.append("\n");
		parameters.append("osa=");
		parameters.append(getOsArchitecture());
		parameters.append("\n");
		parameters.append("javaVM=");
		parameters.append(getJavaVersion());
		parameters.append("\n");
		parameters.append("locale=");
		parameters.append(getLocaleLanguage());
		parameters.append("\n");
		parameters.append("runtime=");
		parameters.append(getRuntimeText());
		parameters.append("\n");
		parameters.append("startuptime=");
		parameters.append(getStartupTime());
		parameters.append("\n");
		parameters.append("uml=");
		parameters.append(getUmLicence());
		parameters.append("\n");
		parameters.append("umv=");
		parameters.append(getUmVersion());
		parameters.append("\n");
		parameters.append("TotalMem=");
		parameters.append(getTotalMemory());							
		parameters.append("\n");
		parameters.append("MaxMem=");
		parameters.append(getMaxMemory());
		parameters.append("\n");
		parameters.append("FreeMem=");
		parameters.append(getFreeMemory());
	}

	public String getOsArchitecture() {
		return osArchitecture;
	}

	/**
	 * Holds the last value computed by getRuntimeText, or -1 if that method has not run or
	 * returned "-".
	 */
	public long getUptime2() {
		return uptime;
	}

	public void setUptime(long runtime) {
		this.uptime = runtime;
	}

	public long getStartupTime() {
		return startupTime;
	}

	public void setStartupTime(long startupTime) {
		this.startupTime = startupTime;
	}
	

}

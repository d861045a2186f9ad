/*
 * Takes a snapshot of system and program details in the constructor: memory figures from Runtime,
 * OS, user and Java version from system properties, app version and locale from SystemPreferences,
 * native player versions, JVM bit width, OS architecture and host name. asParameters writes the
 * fields as key=value pairs joined by "&", and asValues writes the same keys in the same order
 * joined by newlines. Both call getCurrentRunningTime, which computes the uptime when it is called
 * and stores it in runtime.
 */
package com.solvato.main.debug;

import com.bley.java.lang.SystemProperties_HC;
import com.solvato.main.view.StartSolvato;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;

public class UMLogObject {
    /**
     * Lookups guarded by a catch leave the "?" default in place when they throw, so the report
     * shows "?" for those fields.
     */
    private String userOS = "?";
    private String userName = "?";
    /** JavaVM */
    private String javaVM = "?";
    /** UM version */
    private String umVersion = "?";

    private String audioEngine = "?";

    /** locale */
    private String locale = "?";
    /** Memory Management */
    private long maxMem = -1;
    /**
     * -1 stays only if the Runtime call throws. Otherwise these hold byte counts taken once, at
     * construction, and are never refreshed.
     */
    private long totalMem = -1;
    private long freeMem = -1;
    private String umLicence = "?";
    private String cpuArchitecture = "?";
    private String osArchitecture = "?";
    /**
     * JVM uptime in milliseconds. It is written only by getCurrentRunningTime or the setter and
     * stays -1 until then.
     */
    private long runtime = -1;
    /**
     * The constructor never fills this in. It stays -1 unless setStartupTime is called, and it is
     * reported as it is.
     */
    private long startupTime = -1;
    private String userHostName = "?";

    /**
     * Sammelt System- und Programminformationen.
     */
    public UMLogObject() {
        Runtime rt = Runtime.getRuntime();
        try {
            maxMem = rt.maxMemory();
            totalMem = rt.totalMemory();
            freeMem = rt.freeMemory();
        } catch (Exception ignore) {
        }

        // These properties are read without a default, so whatever getProperty returns replaces
        // the "?" default.
        userOS = System.getProperty("os.name");

        userName = System.getProperty("user.name");

        javaVM = System.getProperty("java.version");

        umVersion = SystemPreferences.getInstance().getAppVersion();

        try {
            // getInstance is called before the static getVersion. An UnsatisfiedLinkError from
            // either one leaves audioEngine at "?" and only prints the stack trace; any other
            // exception propagates out of the constructor.
            PlayerManager.getInstance();
            audioEngine = PlayerManager.getVersion();
        } catch (final UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }

        // Locale
        locale = SystemPreferences.getInstance().getLocale().getLanguage();

        try {
            // Despite the field's name, this holds PlayerFmod4's version string, and it is
            // reported under the key "uml".
            umLicence = PlayerFmod4.getVersionString();
        } catch (final UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }

        // The JVM data model, for example "64"; "?" if the property is absent.
        cpuArchitecture = System.getProperty("sun.arch.data.model", "?");

        osArchitecture = SystemProperties_HC.getOSArchitectureString();

        try {
            // Any exception during the host lookup, such as an unresolvable local host, keeps the
            // "?" default.
            userHostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception unknown) {
            // userHostName already "?";
        }
    }

    // **************** GETTER AND SETTER ******************************//

    public String getUserHostName() {
        return userHostName;
    }

    public void setUserHostName(String userHostName) {
        this.userHostName = userHostName;
    }

    public String getAudioEngine() {
        return audioEngine;
    }

    public void setAudioEngine(String audioEngine) {
        this.audioEngine = audioEngine;
    }

    public long getFreeMem() {
        return freeMem;
    }

    public void setFreeMem(long freeMem) {
        this.freeMem = freeMem;
    }

    public String getJavaVM() {
        return javaVM;
    }

    public void setJavaVM(String javaVM) {
        this.javaVM = javaVM;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public long getMaxMem() {
        return maxMem;
    }

    public void setMaxMem(long maxMem) {
        this.maxMem = maxMem;
    }

    public long getTotalMem() {
        return totalMem;
    }

    public void setTotalMem(long totalMem) {
        this.totalMem = totalMem;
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

    public String getUserOS() {
        return userOS;
    }

    public void setUserOS(String userOS) {
        this.userOS = userOS;
    }

    public void setUmLicence(String umLicence) {
        this.umLicence = umLicence;
    }

    public String getUMLicence() {
        return umLicence;
    }

    /**
     * @return Bitbreite der JVM (sun.arch.data.model)
     */
    public String getCpuArchitecture() {
        return cpuArchitecture;
    }

    public void setCpuArchitecture(String cpuArchitecture) {
        this.cpuArchitecture = cpuArchitecture;
    }

    /**
     * @return Laufzeit der JVM als hh:mm:ss, "-" wenn die Anwendung noch nicht gestartet ist
     */
    public String getCurrentRunningTime() {
        // Gives "-" while StartSolvato.applicationstartTime is still 0. Otherwise the value comes
        // from the JVM uptime, not from applicationstartTime.
        if (StartSolvato.applicationstartTime == 0) {
            return "-";
        }

        runtime = ManagementFactory.getRuntimeMXBean().getUptime();

        // Example: an uptime of 3,723,456 ms is 3723 s, which gives hours 1, minutes 62 % 60 = 2
        // and seconds 3, so the result is "01:02:03". Hours are not wrapped, so 100 hours or more
        // prints three digits.
        return String.format("%02d:%02d:%02d", runtime / 1000 / 60 / 60, (runtime / 1000 / 60) % 60, (runtime / 1000) % 60);
    }

    /**
     * @param parameters
     */
    public void asParameters(StringBuffer parameters) {

        // The pairs are appended to whatever the buffer already holds, with no leading separator,
        // so a caller adding to non-empty text must put the "&" in first. The runtime entry
        // recomputes the uptime each time this method is called.
        parameters.append("userOS");
        parameters.append("=");
        parameters.append(getUserOS());
        parameters.append("&");
        parameters.append("pn");
        parameters.append("=");
        parameters.append(getAudioEngine());
        parameters.append("&");
        parameters.append("cpua");
        parameters.append("=");
        parameters.append(getCpuArchitecture());
        parameters.append("&");
        parameters.append("osa");
        parameters.append("=");
        parameters.append(getOsArchitecture());
        parameters.append("&");
        parameters.append("javaVM");
        parameters.append("=");
        parameters.append(getJavaVM());
        parameters.append("&");
        parameters.append("locale");
        parameters.append("=");
        parameters.append(getLocale());
        parameters.append("&");
        parameters.append("runtime");
        parameters.append("=");
        parameters.append(getCurrentRunningTime());
        parameters.append("&");
        parameters.append("startuptime");
        parameters.append("=");
        parameters.append(getStartupTime());

        parameters.append("&");
        parameters.append("uml");
        parameters.append("=");
        parameters.append(getUMLicence());
        parameters.append("&");
        parameters.append("umv");
        parameters.append("=");
        parameters.append(getUmVersion());

        parameters.append("&");
        parameters.append("TotalMem");
        parameters.append("=");
        parameters.append(getTotalMem());
        parameters.append("&");
        parameters.append("MaxMem");
        parameters.append("=");
        parameters.append(getMaxMem());
        parameters.append("&");
        parameters.append("FreeMem");
        parameters.append("=");
        parameters.append(getFreeMem());
    }

    /**
     * @param parameters
     */
    public void asValues(StringBuffer parameters) {

        // Same keys and order as asParameters, separated by newlines, with no trailing newline
        // after FreeMem.
        parameters.append("userOS");
        parameters.append("=");
        parameters.append(getUserOS());
        parameters.append("\n");
        parameters.append("pn");
        parameters.append("=");
        parameters.append(getAudioEngine());
        parameters.append("\n");
        parameters.append("cpua");
        parameters.append("=");
        parameters.append(getCpuArchitecture());
        parameters.append("\n");
        parameters.append("osa");
        parameters.append("=");
        parameters.append(getOsArchitecture());
        parameters.append("\n");
        parameters.append("javaVM");
        parameters.append("=");
        parameters.append(getJavaVM());
        parameters.append("\n");
        parameters.append("locale");
        parameters.append("=");
        parameters.append(getLocale());
        parameters.append("\n");
        parameters.append("runtime");
        parameters.append("=");
        parameters.append(getCurrentRunningTime());
        parameters.append("\n");
        parameters.append("startuptime");
        parameters.append("=");
        parameters.append(getStartupTime());
        parameters.append("\n");
        parameters.append("uml");
        parameters.append("=");
        parameters.append(getUMLicence());
        parameters.append("\n");
        parameters.append("umv");
        parameters.append("=");
        parameters.append(getUmVersion());

        parameters.append("\n");
        parameters.append("TotalMem");
        parameters.append("=");
        parameters.append(getTotalMem());
        parameters.append("\n");
        parameters.append("MaxMem");
        parameters.append("=");
        parameters.append(getMaxMem());
        parameters.append("\n");
        parameters.append("FreeMem");
        parameters.append("=");
        parameters.append(getFreeMem());
    }

    /**
     * There is no setter for this field; only the constructor assigns it.
     */
    public String getOsArchitecture() {
        return osArchitecture;
    }

    /**
     * The uptime from the last getCurrentRunningTime call, or -1 if that method has not run or
     * returned "-".
     */
    public long getRuntime() {
        return runtime;
    }

    public void setRuntime(long runtime) {
        this.runtime = runtime;
    }

    public long getStartupTime() {
        return startupTime;
    }

    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
    }
}

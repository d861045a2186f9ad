package com.solvato.log.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.solvato.djsoftware.DjSoftware;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This object is an item of logging information when the app is started.
 */
@JsonRootName("log")
public class AppLogItem  implements Serializable {
    /**
     * IP address of the client
     */
    private String ipAddress;

    /**
     * Time of this log item
     */
    private Date logTime;

    /**
     * App version that is started and logged.
     */
    private String appVersion;

    /**
     * Name of the app
     */
    private String appName;

    /**
     * The app is a demo version.
     */
    private boolean demoVersion;

    /**
     * Number of files
     */
    private Integer noFiles;

    /**
     *Number of groups
     */
    private Integer noGroups;

    /**
     * Operating system that is used (e.g. windows, linux or os x)
     */
    private OperatingSystem os;

    /**
     * Locale of the system where the app is run
     */
    private Locale locale;

    /**
     * User ID
     */
    private String userId;

    /**
     * Date of installation of the app
     */
    private Date appInstallationTime;

    /**
     * Number of app starts
     */
    private Integer noAppStarts;

    /**
     * Flag indicating if this is the very first startup of the app
     */
    private boolean firstStartAfterInstallation=false;

    /**
     * List of the DJ software names (separated by |)
     */
    private String djSoftware;






    /**
     * Raw stored form: DjSoftware constant names joined by "|". This string is what gets
     * serialized.
     */
    public String getDjSoftware() {
        return djSoftware;
    }

    public void setDjSoftware(String djSoftware) {
        this.djSoftware = djSoftware;
    }

    /**
     * Get the list of djs softwares
     * @return the list of djs softwares
     */
    @JsonIgnore
    public ArrayList<DjSoftware> getDjSoftwareList() {
        // A new list is built on every call, so changing it leaves djSoftware untouched. The
        // result is never null.
        ArrayList<DjSoftware> djSoftwareList=new ArrayList<DjSoftware>();
        if (getDjSoftware()==null) {
            return djSoftwareList;
        }
        // The pipe is escaped because split takes a regex. An unescaped "|" matches the empty
        // string and would split between every character. An empty djSoftware gives one empty
        // entry, which valueOf rejects, so the list comes back empty.
        String s[]=getDjSoftware().split("\\|");
        for (String dj : s) {
            try {
                // Entries that are not an exact, case-sensitive constant name are skipped, so one
                // unknown name never stops the rest being read.
                djSoftwareList.add(DjSoftware.valueOf(dj));
            } catch (IllegalArgumentException e) {
                //ignore
            }
        }
        return djSoftwareList;
    }

    /**
     * Add a dj software to the dj software list
     * @param djSoftwareEnum the DJ software to add
     */
    @JsonIgnore
    public void addDjSoftware(DjSoftware djSoftwareEnum) {
        // A separator goes in only after an existing entry, so the first add gives "X", not "|X".
        // Duplicates are not checked, and adding the same value twice stores it twice.
        if (djSoftware!=null) {
            if (!djSoftware.isEmpty()) {
                djSoftware=djSoftware+"|";
            }
        } else {
            djSoftware ="";
        }
        // A null argument throws NullPointerException here, after djSoftware may already have
        // gained a trailing "|" or been set to "".
        djSoftware =djSoftware+djSoftwareEnum.name();
    }


    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }

    /**
     * Jackson merges annotations from both accessors of a property, so these two annotations
     * together cover both directions for logTime.
     */
    @JsonDeserialize(using = DateDeserializer.class)
    public Date getLogTime() {
        return logTime;
    }

    @JsonSerialize(using = DateSerializer.class)
    public void setLogTime(Date date) {
        this.logTime = date;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isDemoVersion() {
        return demoVersion;
    }

    public void setDemoVersion(boolean demoVersion) {
        this.demoVersion = demoVersion;
    }

    public Integer getNoFiles() {
        return noFiles;
    }

    public void setNoFiles(Integer noFiles) {
        this.noFiles = noFiles;
    }

    public Integer getNoGroups() {
        return noGroups;
    }

    public void setNoGroups(Integer noGroups) {
        this.noGroups = noGroups;
    }

    public OperatingSystem getOs() {
        return os;
    }

    public void setOs(OperatingSystem os) {
        this.os = os;
    }

    @JsonDeserialize(using = LocaleDeserializer.class)
    public Locale getLocale() {
        return locale;
    }

    @JsonSerialize(using = LocaleSerializer.class)
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userID) {
        this.userId = userID;
    }

    @JsonDeserialize(using = DateDeserializer.class)
    public Date getAppInstallationTime() {
        return appInstallationTime;
    }

    @JsonSerialize(using = DateSerializer.class)
    public void setAppInstallationTime(Date appInstallationTime) {
        this.appInstallationTime = appInstallationTime;
    }

    public Integer getNoAppStarts() {
        return noAppStarts;
    }

    public void setNoAppStarts(Integer noAppStarts) {
        this.noAppStarts = noAppStarts;
    }

    public boolean isFirstStartAfterInstallation() {
        return firstStartAfterInstallation;
    }

    public void setFirstStartAfterInstallation(boolean firstStartAfterInstallation) {
        this.firstStartAfterInstallation = firstStartAfterInstallation;
    }
}

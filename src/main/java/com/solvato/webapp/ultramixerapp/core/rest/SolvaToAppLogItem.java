/*
 * Carries one client log record as a bean that Jackson turns to and from JSON under the root name
 * "log", with the date and locale fields routed through dedicated serializer and deserializer
 * classes. Installed DJ programs are held as a single pipe-separated string of enum names.
 * addDJSoftware appends to that string and getDjSoftwareList parses it back into enum values, so
 * the string is the only form that reaches JSON.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

import com.solvato.log.model.DateDeserializer;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.solvato.djsoftware.paths.DjSoftwarePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@JsonRootName("log")
public class SolvaToAppLogItem implements Serializable {

    private String ip;           // IP Adress performing the action
    private Date date;            // Date and Time when performing the action
    private String appVersion;   // This describes the version of the app
    private String appName;
    private boolean demoVersion; // True if app is in demo mode
    /**
     * Boxed, so these counts can be null as well as zero.
     */
    private Integer noFiles;     // Number of audio files
    private Integer noGroups;    // Number of Groups

    private SolvaToAppRequestOSEnum os;
    private Locale locale;        // Indicates current language of the app
    private String userID;
    private Date appInstallationTime;
    private Integer noAppStarts;
    private boolean firstStartAfterInstallation=false;
    /**
     * Pipe-separated DjSoftwarePath names, for example NAME1|NAME2; it stays null until it is set
     * or until the first addDJSoftware call.
     */
    private String djSoftware;

    public String getDjSoftware() {
        return djSoftware;
    }

    public void setDjSoftware(String djSoftware) {
        this.djSoftware = djSoftware;
    }

    /**
     * Kept out of JSON so the parsed list is not written as a second property beside djSoftware.
     */
    @JsonIgnore
    public  ArrayList<DjSoftwarePath> getDjSoftwareList(){
        ArrayList<DjSoftwarePath> l = new ArrayList<DjSoftwarePath>();
        if(getDjSoftware()==null)return l;
        // split takes a regular expression, so the pipe is escaped. An empty string yields one
        // empty element, which valueOf rejects, so the result is an empty list.
        String[] all = getDjSoftware().split("\\|");
        for(String s: all){
            try {
                // Names with no matching constant are dropped instead of failing the whole list,
                // so a string of three names with one unknown yields a list of two.
                DjSoftwarePath djsw = DjSoftwarePath.valueOf(s);
                l.add(djsw);
            } catch (IllegalArgumentException e) {
                // this dj software is not in java enum
            }
        }
        return l;
    }

    @JsonIgnore
    public void addDJSoftware(DjSoftwarePath djSoftwareEnum) {
        // Puts the separator only between entries. Null starts a fresh empty string, an empty
        // string takes the name with no leading pipe, and anything else gets a pipe first.
        // Duplicates are not checked, so adding the same value twice stores it twice.
        if(djSoftware!=null){
            if(!djSoftware.isEmpty()){
                djSoftware += "|";
            }
        }else {
            djSoftware="";
        }

        // djSoftwareEnum must not be null, since name() is called on it.
        djSoftware += djSoftwareEnum.name();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @JsonDeserialize(using = DateDeserializer.class)
    public Date getDate() {
        return date;
    }

    @JsonSerialize(using = DateSerializer.class)
    public void setDate(Date date) {
        this.date = date;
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

    public SolvaToAppRequestOSEnum getOs() {
        return os;
    }

    public void setOs(SolvaToAppRequestOSEnum os) {
        this.os = os;
    }

    @JsonDeserialize(using = CustomJsonLocaleDeserializer.class)
    public Locale getLocale() {
        return locale;
    }

    @JsonSerialize(using=LocaleSerializer.class)
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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

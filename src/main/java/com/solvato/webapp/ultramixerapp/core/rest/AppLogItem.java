/*
 * Holds one application log record as a Jackson bean: plain fields with accessors, with dates and
 * locale passed through custom serializers and deserializers. The DJ software is stored as one
 * string of enum names joined by pipes, which addDjSoftware extends and getDjSoftwareList splits
 * back into enum values. Both of those helpers are marked JsonIgnore, so JSON carries only the raw
 * string through getDjSoftware and setDjSoftware.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

import com.solvato.log.model.DateDeserializer;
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
 * A log entry sent by the application, serialized with the root name "log".
 */
@JsonRootName(value = "log")
public class AppLogItem implements Serializable {

  private String       ipAddress;
  private Date         logTime;
  private String       appVersion;
  private String       appName;
  private boolean      demoVersion;
  /**
   * The counts are Integer, so they stay null until set, while the two boolean flags default to
   * false.
   */
  private Integer      noFiles;
  private Integer      noGroups;
  private OperatingSystem os;
  private Locale       locale;
  private String       userId;
  private Date         appInstallationTime;
  private Integer      noAppStarts;
  private boolean      firstStartAfterInstallation = false; 
  private String       djSoftware;
	
  public String getDjSoftware() {
	return djSoftware;
}

public void setDjSoftware(String djSoftware) {
	this.djSoftware = djSoftware;
}

@JsonIgnore
public ArrayList<DjSoftware> getDjSoftwareList() {
	ArrayList<DjSoftware> list = new ArrayList<>();
	// A null string gives an empty list; an empty string also ends up empty, since splitting it
	// yields one blank name that valueOf rejects.
	if ( this.getDjSoftware() == null) return list;
	// split takes a regular expression, so the pipe is escaped; unescaped it would split between
	// every character.
	String[] apps = this.getDjSoftware().split("\\|");
	for (String app : apps) {
		try {
			// valueOf needs the exact constant name, so duplicates are kept in order and
			// misspelled or unknown entries are dropped silently.
			list.add(DjSoftware.valueOf(app));
		} catch (IllegalArgumentException e) {
			// unknown names are skipped
		}
	}
	return list;
}
  
  /**
   * Appends the given software to the pipe-separated list.
   */
  @JsonIgnore
  public void addDjSoftware(DjSoftware djSoftwareEnum) {
	// The separator is added only when something is already stored, so adding A then B to a null
	// string gives "A|B" with no leading pipe.
	if (djSoftware != null) {
		if (!djSoftware.isEmpty()) djSoftware = djSoftware + "|"; 
	} else {
		djSoftware = "";
	}
	// A null argument throws NullPointerException here, after a null field has already been set to
	// the empty string.
	djSoftware = djSoftware + djSoftwareEnum.name();
}

/**
 * Jackson derives the property name ip from these accessors, not ipAddress from the field.
 */
public String getIp() {
    return ipAddress;
  }

  public void setIp(String ip) {
    this.ipAddress = ip;
  }

  @JsonDeserialize(using = DateDeserializer.class)
  public Date getLogTime() {
    return logTime;
  }

  @JsonSerialize(using = DateSerializer.class)
  public void setLogTime(Date date) {
    logTime = date;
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

  @JsonDeserialize(using = CustomJsonLocaleDeserializer.class)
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
    userId = userID;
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

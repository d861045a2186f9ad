/*
 * Holds a free user's profile and keeps each of two timestamps paired with a formatted text copy.
 * It turns nine fields into request parameters, either as an appended query string or as a
 * parameter array with the same keys in the same order. The OS type can be set by hand or detected
 * from the running platform.
 */
package com.solvato.main.view;

import com.solvato.util.HC_OS;
import com.solvato.util.Utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdesktop.http.Parameter;

public class UMFreeUser {

	/**
	 * One formatter shared by both timestamp setters; it gives a four-digit year, two-digit month
	 * and day, and a 24-hour time.
	 */
	public final static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);

	private int id;
	private String ip;
	private String email;
	private String locale;
	private String os;
	private String osType;
	private String username;
	private Timestamp firstdateObj;
	private Timestamp lastdateObj;
	/**
	 * Text copies of the timestamps; the Obj setters overwrite them, but setting the text directly
	 * leaves the Timestamp fields unchanged.
	 */
	private String firstdate;
	private String lastdate;
	private String solvatoVersion;
	private String lastname;
	private String firstname;
	private boolean nlRequested;

	/**
	 * Values stored in osType and sent as the uot parameter.
	 */
	public final static String OS_TYPE_WINDOWS = "libs/windows";
	public final static String OS_TYPE_LINUX = "libs/linux";
	public final static String OS_TYPE_MAC = "libs/mac";
	private static final String OS_TYPE_UNKNOWN = "unknown";

	/**
	 * Both dates start as the same creation instant; going through the setters fills firstdate and
	 * lastdate too.
	 */
	public UMFreeUser() {
		this.setFirstdateObj(new Timestamp(System.currentTimeMillis()));
		this.setLastdateObj(firstdateObj);
	}

	public Timestamp getFirstdateObj() {
		return firstdateObj;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstdate() {
		return firstdate;
	}

	public void setFirstdate(String firstdate) {
		this.firstdate = firstdate;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLastdate() {
		return lastdate;
	}

	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getSolvatoVersion() {
		return solvatoVersion;
	}

	public void setSolvatoVersion(String solvatoVersion) {
		this.solvatoVersion = solvatoVersion;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isNlRequested() {
		return nlRequested;
	}

	public void setNlRequested(boolean nlRequested) {
		this.nlRequested = nlRequested;
	}

	public void setFirstdateObj(Timestamp date) {
		this.firstdateObj = date;
		this.firstdate = df.format(this.firstdateObj);
	}

	public void setLastdateObj(Timestamp date) {
		this.lastdateObj = date;
		this.lastdate = df.format(this.lastdateObj);
	}

	/**
	 * Appends key=value pairs joined by ampersands, with nle last and no trailing separator, e.g.
	 * uem=...&una=...&...&nle=false. Without encoding, StringBuffer appends a null field as the
	 * text null.
	 */
	public void asParameter(StringBuffer sb, boolean urlEncodeParams) {
		sb.append("uem=");
		if (urlEncodeParams){
			sb.append(Utils.urlEncode(this.getEmail()));
		} else {
			sb.append(this.getEmail());
		}
		sb.append("&");
		sb.append("una=");
		if (urlEncodeParams){
			sb.append(Utils.urlEncode(this.getUsername()));
		} else {
			sb.append(this.getUsername());
		}
		sb.append("&");
		sb.append("ula=");
		if (urlEncodeParams){
			sb.append(Utils.urlEncode(this.getLocale()));
		} else {
			sb.append(this.getLocale());
		}
		sb.append("&");
		sb.append("uos=");
		if (urlEncodeParams){
			sb.append(Utils.urlEncode(this.getOs()));
		} else {
			sb.append(this.getOs());
		}
		sb.append("&");
		sb.append("uot=");
		if (urlEncodeParams) {
			sb.append(Utils.urlEncode(this.getOsType()));
		}
		else {
			sb.append(this.getOsType());
		}
		sb.append("&");
		sb.append("ufn=");
		if (urlEncodeParams) {
			sb.append(Utils.urlEncode(this.getFirstname()));
		}
		else {
			sb.append(this.getFirstname());
		}
		sb.append("&");
		sb.append("uln=");
		if (urlEncodeParams) {
			sb.append(Utils.urlEncode(this.getLastname()));
		}
		else {
			sb.append(this.getLastname());
		}
		sb.append("&");
		sb.append("uve=");
		if (urlEncodeParams) {
			sb.append(Utils.urlEncode(this.getSolvatoVersion()));
		}
		else {
			sb.append(this.getSolvatoVersion());
		}
		sb.append("&");
		sb.append("nle=");
		// The boolean is appended as true or false and is never encoded.
		sb.append(this.isNlRequested());
	}

	/**
	 * Uses the same keys and order as the StringBuffer variant; values are passed unencoded, and
	 * the flag is converted with String.valueOf.
	 */
	public Parameter[] asParameter() {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("uem", this.getEmail()));
		params.add(new Parameter("una", this.getUsername()));
		params.add(new Parameter("ula", this.getLocale()));
		params.add(new Parameter("uos", this.getOs()));
		params.add(new Parameter("uot", this.getOsType()));
		params.add(new Parameter("ufn", this.getFirstname()));
		params.add(new Parameter("uln", this.getLastname()));
		params.add(new Parameter("uve", this.getSolvatoVersion()));
		params.add(new Parameter("nle", String.valueOf(this.isNlRequested())));

		return params.toArray(new Parameter[params.size()]);
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	/**
	 * Checks Windows first, then macOS, then Linux, so the first match wins; any other platform
	 * becomes unknown.
	 */
	public void setOsTypeAutomatically() {
		if (HC_OS.isWindows()) {
			this.osType = OS_TYPE_WINDOWS;
		}
		else if (HC_OS.isMacOSX()) {
			this.osType = OS_TYPE_MAC;
		}
		else if (HC_OS.isLinux()) {
			this.osType = OS_TYPE_LINUX;
		}
		else {
			this.osType = OS_TYPE_UNKNOWN;
		}
	}

}

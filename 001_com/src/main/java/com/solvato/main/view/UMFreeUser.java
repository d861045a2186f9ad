/*
 * Holds a free user's registration data and turns it into request parameters. The constructor
 * stamps the first and last dates with the current time. The Timestamp setters keep each timestamp
 * and its formatted text in step, while the plain string setters change only the text. The profile
 * can be written either onto a StringBuffer as a query string, optionally URL-encoded, or as a
 * Parameter array with the same nine keys in the same order. The OS type can be set by hand or
 * detected from the running platform.
 */
package com.solvato.main.view;

import com.solvato.util.HC_OS;
import com.solvato.util.Utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.jdesktop.http.Parameter;


public class UMFreeUser {

	/**
	 * Formats timestamps as year-month-day hour:minute:second on a 24-hour clock; one instance is
	 * shared by every user object.
	 */
	public static final SimpleDateFormat df = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.GERMANY);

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
	 * Text forms of the two timestamps. setFirstdateObj and setLastdateObj update them, while
	 * setFirstdate and setLastdate replace only this text.
	 */
	private String firstdate;
	private String lastdate;

	private String solvatoVersion;
	private String lastname;
	private String firstname;
	private boolean nlRequested;

	/**
	 * Values sent under the key uot; setOsTypeAutomatically assigns one of these.
	 */
	public static final String OS_TYPE_WINDOWS = "libs/windows";
	public static final String OS_TYPE_LINUX = "libs/linux";
	public static final String OS_TYPE_MAC = "libs/mac";
	/**
	 * Private, so outside code gets it only through automatic detection or getOsType.
	 */
	private static final String OS_TYPE_UNKNOWN = "unknown";

	/**
	 * Both dates start as the same Timestamp object, so first and last date text are equal until
	 * one is replaced.
	 */
	public UMFreeUser() {
		setFirstdateObj(new Timestamp(System.currentTimeMillis()));
		setLastdateObj(firstdateObj);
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

	/**
	 * Sets the timestamp and its text together, so getFirstdate always matches the object set
	 * here.
	 */
	public void setFirstdateObj(Timestamp date) {
		this.firstdateObj = date;
		this.firstdate = df.format(firstdateObj);
	}

	public void setLastdateObj(Timestamp date) {
		this.lastdateObj = date;
		this.lastdate = df.format(lastdateObj);
	}

	/**
	 * Appends nine pairs joined by &, uem first and nle last. The email and the flag are never
	 * encoded; the other seven are encoded only when urlEncodeParams is true. Reassigning sb
	 * changes nothing for the caller, who sees the text because append modifies the same buffer.
	 * Without encoding, a null field appears as the text null.
	 */
	public void asParameter(StringBuffer sb, boolean urlEncodeParams) {
		sb = sb.append("uem=")
				.append(getEmail()).append("&")
				.append("una=")
				.append(urlEncodeParams ? Utils.urlEncode(getUsername())
						: getUsername()).append("&")
				.append("ula=")
				.append(urlEncodeParams ? Utils.urlEncode(getLocale())
						: getLocale()).append("&")
				.append("uos=")
				.append(urlEncodeParams ? Utils.urlEncode(getOs()) : getOs())
				.append("&")

				.append("uot=")
				.append(urlEncodeParams ? Utils.urlEncode(getOsType())
						: getOsType()).append("&")
				.append("ufn=")
				.append(urlEncodeParams ? Utils.urlEncode(getFirstname())
						: getFirstname()).append("&")
				.append("uln=")
				.append(urlEncodeParams ? Utils.urlEncode(getLastname())
						: getLastname()).append("&")
				.append("uve=")
				.append(urlEncodeParams ? Utils
						.urlEncode(getSolvatoVersion()) : getSolvatoVersion())
				.append("&")
				.append("nle=")
				.append(isNlRequested());

	}

	/**
	 * Same keys and order as the StringBuffer form, with no encoding and the flag as the text true
	 * or false.
	 */
	public Parameter[] asParameter() {
		ArrayList<Parameter> params = new ArrayList<>();
		params.add(new Parameter("uem", getEmail()));
		params.add(new Parameter("una", getUsername()));
		params.add(new Parameter("ula", getLocale()));
		params.add(new Parameter("uos", getOs()));

		params.add(new Parameter("uot", getOsType()));
		params.add(new Parameter("ufn", getFirstname()));
		params.add(new Parameter("uln", getLastname()));
		params.add(new Parameter("uve", getSolvatoVersion()));
		params.add(new Parameter("nle", String.valueOf(isNlRequested())));
		return params.toArray(new Parameter[params.size()]);
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	/**
	 * Checks Windows, then Mac OS X, then Linux, taking the first match; any other platform gets
	 * unknown.
	 */
	public void setOsTypeAutomatically() {
		if (HC_OS.isWindows()) {
			this.osType = OS_TYPE_WINDOWS;
		} else if (HC_OS.isMacOSX()) {
			this.osType = OS_TYPE_MAC;
		} else if (HC_OS.isLinux()) {
			this.osType = OS_TYPE_LINUX;
		} else {
			this.osType = OS_TYPE_UNKNOWN;
		}
	}

}

/*
 * Collects seven optional strings through setters and turns them into a form-encoded parameter
 * string for the update report.
 */
package ultramixerapp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The report of an update that the updater posts to the update logger: the versions before and
 * after, the user's language, system, name and Java version, and the state of the update.
 */
public class UMUpdateBean {

	private String umVersionFrom;
	private String umVersionTo;
	private String locale;
	private String userOS;
	private String userName;
	private String javaVersion;
	private String state;

	public void setUmVersionFrom(String umVersionFrom) {
		this.umVersionFrom = umVersionFrom;
	}

	public void setUmVersionTo(String umVersionTo) {
		this.umVersionTo = umVersionTo;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setUserOS(String userOS) {
		this.userOS = userOS;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the values as form parameters (name=value pairs joined by '&amp;', URL-encoded);
	 *         values that are not set are left out.
	 */
	public String getParametersString() {
		// LinkedHashMap keeps insertion order, so the parameters always come in this fixed order
		// whatever was set.
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("umVersionFrom", umVersionFrom);
		values.put("umVersionTo", umVersionTo);
		values.put("locale", locale);
		values.put("userOS", userOS);
		values.put("userName", userName);
		values.put("javaVersion", javaVersion);
		values.put("state", state);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// Unset (null) values are left out, but an empty string is kept as name=.
			if (entry.getValue() == null) {
				continue;
			}
			// The '&' goes only between pairs, so nothing leads or trails.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are encoded; the fixed names need none. With umVersionFrom "A", state
			// "ok done" and the rest null, the result is umVersionFrom=A&state=ok+done, because
			// URLEncoder turns a space into '+'.
			sb.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}

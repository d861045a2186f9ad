/*
 * Stand-in for ch.randelshofer.quaqua.QuaquaManager (Quaqua, a macOS look and feel served by no
 * registry): which components get the Quaqua UI, kept as the system property Quaqua.include.
 */
package ch.randelshofer.quaqua;

import java.util.Set;

public class QuaquaManager {

	private QuaquaManager() {
	}

	@SuppressWarnings("rawtypes")
	public static void setIncludedUIs(Set includes) {
		StringBuilder sb = new StringBuilder();
		for (Object o : includes) {
			sb.append(sb.length() > 0 ? "," : "").append(o);
		}
		System.setProperty("Quaqua.include", sb.toString());
	}
}

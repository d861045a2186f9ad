/*
 * Holds the built-in group names with their rights, created lazily as one shared instance; admin
 * gets every Right value, guest none, demo only QUIT_SOLVATO.
 */
package com.solvato.rights;

import java.util.HashMap;

public class DefaultGroups extends HashMap<String, Right[]> {

	public static DefaultGroups instance;

	public static DefaultGroups getInstance() {
		if (instance == null) {
			instance = new DefaultGroups();
		}
		return instance;
	}

	public DefaultGroups() {
		put("admin", Right.values());
		put("guest", new Right[0]);
		put("demo", new Right[] { Right.QUIT_SOLVATO });
	}

	public Right[] rightsFor(String key) {
		return get(key);
	}

}

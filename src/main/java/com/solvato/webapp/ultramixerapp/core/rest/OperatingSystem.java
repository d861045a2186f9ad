/*
 * Maps each supported system to a short id string, which is also what toString returns.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

/**
 * Enumeration that specifies the available operating systems that are
 * supported.
 */
public enum OperatingSystem {

     WINDOWS("win"),
     LINUX("linux"),
     MAC("mac"),
     IOS("ios"),
     ANDROID("android");
    
    private final String id;

    private OperatingSystem(String os) {
	id = os;
    }
    
    /**
     * Find {@link OperatingSystem} by its id string
     *
     * @param os id string of the operating system
     * @return the matching operating system, or null if there is none
     */
    public static OperatingSystem fromId(String os) {
	for (OperatingSystem operatingSystem : OperatingSystem.values()) {
	    // Matching is exact and case-sensitive, so Win or an unknown id returns null. A null
	    // argument also returns null, because equals(null) is false.
	    if (operatingSystem.getId().equals(os)) {
		return operatingSystem;
	    }	    
	}
	return null;
    }
    
    public String getId() {
	return id;
    }

    @Override
    public String toString() {
	return getId();
    }
}

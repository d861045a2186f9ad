/*
 * Lists the operating systems, each tied to a short name that is used for lookup and as its text
 * form.
 */
package com.solvato.log.model;

/**
 * Possible operating systems
 */
public enum OperatingSystem {
    WINDOWS("win"),
    LINUX("linux"),
    MAC("mac"),
    IOS("ios"),
    ANDROID("android");

    private final String osName;

    OperatingSystem(String os) {
        osName=os;
    }

    /**
     * Matching is exact and case-sensitive, so "Linux" or null returns null instead of throwing.
     */
    public static OperatingSystem fromOsName(String os) {
        for (OperatingSystem operatingSystem : OperatingSystem.values()) {
            if (operatingSystem.getOsName().equals(os)) {
                return operatingSystem;
            }
        }
        return null;
    }

    public String getOsName() {
        return osName;
    }

    /**
     * Prints "win" rather than WINDOWS, so valueOf cannot parse this output; use fromOsName.
     */
    @Override
    public String toString() {
        return getOsName();
    }
}

/*
 * Maps each supported operating system to the short code a client sends and looks a constant up by
 * that code; toString returns the code, so WINDOWS prints as win.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

public enum SolvaToAppRequestOSEnum {

    WINDOWS("win"),
    LINUX("linux"),
    MAC("mac"),
    IOS("ios"),
    ANDROID("android");
    
    private final String os;

    private SolvaToAppRequestOSEnum(String os) {
        this.os = os;
    }

    /**
     * Linear search over all constants; an unknown or null code returns null instead of throwing.
     */
    public static SolvaToAppRequestOSEnum getByID(String os) {

        for (SolvaToAppRequestOSEnum o : SolvaToAppRequestOSEnum.values()) {
            if (o.getOS().equals(os)) {
                return o;
            }
        }

        return null;
    }

    public final String getOS() {
        return os;
    }

    @Override
    public final String toString() {
        return getOS();
    }

}

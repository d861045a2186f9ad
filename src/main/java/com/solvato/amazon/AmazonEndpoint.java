/*
 * Pairs each regional product search endpoint with its host name, and lists all six in an order
 * chosen from the JVM's default locale, nearest region first.
 */
package com.solvato.amazon;

import java.util.Locale;

public enum AmazonEndpoint {

    US("ecs.amazonaws.com"),
    UK("ecs.amazonaws.co.uk"),
    FR("ecs.amazonaws.fr"),
    CA("ecs.amazonaws.ca"),
    DE("ecs.amazonaws.de"),
    JP("ecs.amazonaws.jp");
    private String host;

    private AmazonEndpoint(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * @return an array of possible AmazonEndpoints with the preferred one set first
     */
    public static AmazonEndpoint[] valuesForLocale() {
        // values() returns a new array on every call, so reordering its slots here leaves the enum
        // itself unchanged.
        AmazonEndpoint[] v = values();
        Locale loc = Locale.getDefault();
        // Language is checked before country, so a German speaker in the UK gets DE first. Each
        // branch fills all six slots, so every endpoint appears once.
        if (loc.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            v[0] = DE;
            v[1] = FR;
            v[2] = UK;
            v[3] = US;
            v[4] = CA;
            v[5] = JP;
        } else if (loc.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            v[0] = FR;
            v[1] = UK;
            v[2] = DE;
            v[3] = US;
            v[4] = CA;
            v[5] = JP;
        } else if (loc.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            v[0] = JP;
            v[1] = US;
            v[2] = CA;
            v[3] = UK;
            v[4] = DE;
            v[5] = FR;
        } else if (loc.getCountry().equals(Locale.UK.getCountry())) {
            v[0] = UK;
            v[1] = US;
            v[2] = DE;
            v[3] = FR;
            v[4] = CA;
            v[5] = JP;
        }
        // Any other locale keeps declaration order, with US first.
        return v;
    }
}

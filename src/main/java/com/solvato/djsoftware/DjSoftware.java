package com.solvato.djsoftware;

/**
 * Mögliche DJ-Softwares mit ihren Pfaden unter Windows und Mac OS
 * 
 */
public enum DjSoftware {

    /**
     * Each constant holds the Windows disk path, the Windows registry path and the Mac application
     * path, in that order. An empty string means no path on that platform. Placeholders in braces
     * are not resolved here.
     */
    SCRATCH_LIVE("{documents}/", "{registry}/Serato/DJintro",
    "{applications}/Scratch Live.app"), SERATOR_DJ_INTRO(
    "{documents}/",
    "{registry}/SeratoDJ", "{applications}/Serato DJ Intro.app"), SERTOR_DJ(
    "{documents}/", "", "{applications}/Serato DJ.app"), VIRTUALDJ_HOME(
    "{documents}/VirtualDJ", "",
    "{applications}/VirtualDJ Home.app"), VIRTUALDJ_LE(
    "{documents}/VirtualDJ", "",
    "{applications}/VirtualDJ LE.app"), VIRTUALDJ_8("{documents}/VirtualDJ",
    "", "{applications}/VirtualDJ 8.app"), CROSS_DJ_FREE(
    "{documents}/", "", "{applications}/CrossDJ Free.app"), DJUCED(
    "{documents}/", "", "{applications}/DJUCED.app"), PCDJ_DEX2(
    "{documents}/PCDJ-RED", "", "{applications}/pcdjDEX2.app"), PCDJ_DEX3(
    "{documents}/PCDJ-DEX3", "", "{applications}/pcdjDEX3.app"), TRAKTOR(
    "{documents}/", "", "{applications}/Traktor.app"), TRAKTOR3(
    "{documents}/Traktor3", "", ""), DECKADANCE2("", "",
    "{applications}/deckadance2.app"), MIXVIBES_CROSS_DEMO("", "",
    "{applications}/Cross Demo.app"), DJAY("", "", "{applications}/djay.app");

    private String windowsPath;
    private String registryPath;
    private String macPath;

    /**
     * The parameter order matches the constants. No constant passes null, so the getters never
     * return null.
     */
    private DjSoftware(String winDiskFile, String winRegistry,
	    String macDiskFile) {
	this.windowsPath = winDiskFile;
	this.registryPath = winRegistry;
	this.macPath = macDiskFile;
    }

    /**
     * Liefert den Pfad unter Windows
     * 
     * @return {@link #windowsPath}, nicht null
     */
    public String getWindowsPath() {
	return this.windowsPath;
    }

    /**
     * Liefert den Pfad unter Mac OS
     * 
     * @return {@link #macPath}, nicht null
     */
    public String getMacPath() {
	return this.macPath;
    }

    /**
     * Liefert den Registry-Pfad unter Windows
     * 
     * @return {@link #registryPath}, nicht null.
     */
    public String getRegistryPath() {
	return this.registryPath;
    }
}

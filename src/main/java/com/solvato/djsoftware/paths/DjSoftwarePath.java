/*
 * Lists DJ applications, each holding three path templates: a Windows folder starting with
 * {documents}, a Windows registry path starting with {registry}, and a macOS application bundle
 * starting with {applications}. The constructor stores the three strings in the order they are
 * given. The fields are public and not final.
 */
package com.solvato.djsoftware.paths;

/**
 * Known DJ applications with their Windows documents path, Windows registry
 * key and macOS application path. Paths use placeholders such as
 * {documents}, {registry} and {applications}.
 */

public enum DjSoftwarePath {
	SCRATCH_LIVE("{documents}/", "{registry}/Serato/DJintro", "{applications}/Scratch Live.app"),
	SERATOR_DJ_INTRO("{documents}/", "{registry}/SeratoDJ", "{applications}/Serato DJ Intro.app"),
	SERTOR_DJ("{documents}/", "", "{applications}/Serato DJ.app"),
	VIRTUALDJ_HOME("{documents}/VirtualDJ", "", "{applications}/VirtualDJ Home.app"),
	VIRTUALDJ_LE("{documents}/VirtualDJ", "", "{applications}/VirtualDJ LE.app"),
	VIRTUALDJ_8("{documents}/VirtualDJ", "", "{applications}/VirtualDJ 8.app"),

	CROSS_DJ_FREE("{documents}/", "", "{applications}/CrossDJ Free.app"),
	DJUCED("{documents}/", "", "{applications}/DJUCED.app"),

	PCDJ_DEX2("{documents}/PCDJ-RED", "", "{applications}/pcdjDEX2.app"),
	PCDJ_DEX3("{documents}/PCDJ-DEX3", "", "{applications}/pcdjDEX3.app"),

	TRAKTOR("{documents}/", "", "{applications}/Traktor.app"),
	TRAKTOR3("{documents}/Traktor3", "", ""),

	DECKADANCE2("", "", "{applications}/deckadance2.app"),

	MIXVIBES_CROSS_DEMO("", "", "{applications}/Cross Demo.app"),

	DJAY("", "", "{applications}/djay.app");

	/**
	 * Values keep their placeholders unexpanded; for example, VIRTUALDJ_8 holds
	 * {documents}/VirtualDJ and {applications}/VirtualDJ 8.app exactly as written above.
	 */
	public String winDiskFile;
	public String winRegistry;
	public String macDiskFile;

	DjSoftwarePath(String winDiskFile, String winRegistry, String macDiskFile) {
		this.winDiskFile = winDiskFile;
		this.winRegistry = winRegistry;
		this.macDiskFile = macDiskFile;
	}
}

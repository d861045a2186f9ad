/*
 * Pairs a loaded sample bank with the file it came from.
 */
package com.solvato.widgets.sampleplayer;

import java.io.File;

public class SBLoadResult {
	
	public SampleBank sampleBank;
	public File file;
	
}

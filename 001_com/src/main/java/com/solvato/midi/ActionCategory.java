/*
 * Fixed set of action categories, each carrying the display text kept in its public label field.
 */
package com.solvato.midi;

public enum ActionCategory {
	GUI("GUI"), MIXER("Mixer"), SOUNDPLAYER("SoundPlayer"), SAMPLEPLAYER("SamplePlayer"), MIDI("MIDI"), SPECIAL("Special"), FILEARCHIVE("FileArchive"), PLAYLIST("PlayList"), VIDEO("Video"); 
	public String label;
	ActionCategory(String label) {
		this.label = label;
	}
}

/*
 * Lists action categories, each with a display label held in the public, mutable field name, which
 * is separate from Enum.name().
 */
package com.solvato.midi;

public enum ActionCategory {

	GUI("GUI"),
    MIXER("Mixer"),
    SOUNDPLAYER("SoundPlayer"),
	SAMPLEPLAYER("SamplePlayer"),
	MIDI("MIDI"),
	SPECIAL("Special"),
	FILEARCHIVE("FileArchive"),
	PLAYLIST("PlayList"),
	VIDEO("Video");
    
    public String name;
    
    ActionCategory(String name) {
    	this.name=name;
    }

}

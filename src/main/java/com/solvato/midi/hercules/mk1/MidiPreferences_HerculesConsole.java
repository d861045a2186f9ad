package com.solvato.midi.hercules.mk1;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * Per-user console settings stored in userPrefs under the key constants below.
 */
public class MidiPreferences_HerculesConsole
  extends MidiPreferences
{
  public static final String SWAP_PITCH_VOLUME = "change_pitch_vol_allocation";
  public static final String USE_TRACK_BUTTONS_FOR_SEARCHING = "use_track_buttons_for_searching";
  public static final String USE_SCRATCH_BUTTON_FOR_AUTODJ = "use_scratch_button_for_autodj";
  public static final String CHANGE_EQ_FX_MODE = "change_eq_fx_mode";
  public static final String CHANGE_MIDI_MODE = "change_midi_mode";
  public static final int SAMPLE_MODE = 0;
  public static final int CUE_MODE = 1;
  public static final String SAMPLE_CUE_MODE = "sample_cue_mode";
  public static final String JOGWHEEL_PITCHING_SPEED_OFFSET = "jpso";
  public static final String USE_JOGWHEEL_PITCHING_SPEED_OFFSET = "ujpso";
  public static final String JOGWHEEL_PITCHING_OFFSET = "jpo";
  private static MidiPreferences_HerculesConsole instance;
  public static final int DIR_MODE = 0;
  public static final int FILES_MODE = 1;
  public static final String DIR_FILES_MODE = "dir_files_mode";

  /**
   * Synchronized so that concurrent first calls create only one instance. The constructor is
   * public, so the instance is shared only by callers that use getInstance.
   */
  public static synchronized MidiPreferences_HerculesConsole getInstance()
  {
    if (instance == null) {
      instance = new MidiPreferences_HerculesConsole();
    }
    return instance;
  }


  public MidiPreferences_HerculesConsole()
  {
	this.init();
  }

  private void init() {
  }

  /**
   * External preference changes are ignored.
   */
  @Override
  public void preferenceChange(PreferenceChangeEvent evt)
  {
  }

  @Override
  public void createDefaultPreferences() {
	// Writes back the current value (default false), so the key exists after defaults are created
	// while any stored choice is kept.
	this.setSwapPitchVolume(isSwapPitchVolume());
}
  	/**
	 * Pitch / Volume knob U+D -> setting changes the allocation at console
	 * @param change
	 * 	true -> change pitch / volume allocation 
	 */
	public void setSwapPitchVolume(boolean change) {	
		this.userPrefs.putBoolean(SWAP_PITCH_VOLUME, change);
	}
	/**
	 * Settings changes the allocation pitch/volume on console
	 * @return 
	 * 	true -> change pitch / volume allocation 
	 */
	public boolean isSwapPitchVolume() {	
		return this.userPrefs.getBoolean(SWAP_PITCH_VOLUME, false);
	}
  
  /**
   * These accessors use literal keys that duplicate the constants above; renaming a constant alone
   * splits the code that reads the key from the code that writes it.
   */
  public int getJogwheelPitchingOffset()
  {
    return this.userPrefs.getInt("jpo", 5);
  }
  public int getJogwheelPitchingSpeedOffset() {
    return this.userPrefs.getInt("jpso", 10);
  }
  @Override
  public int getKeyCount() {
    return 1;
  }
  public int getMidiMode() {
    // Defaults to 0 until setMidiMode stores a value.
    return this.userPrefs.getInt("change_midi_mode", 0);
  }
  public int getSampleCueMode() {
    // 0 is SAMPLE_MODE and 1 is CUE_MODE; setSampleCueMode stores other ints unchecked.
    return this.userPrefs.getInt("sample_cue_mode", 0);
  }
  @Override
  public boolean isEqMode() {
    // Defaults to true until setEqMode stores a value.
    return this.userPrefs.getBoolean("change_eq_fx_mode", true);
  }
  public boolean isUseJogwheelPitchingSpeedOffset() {
    return this.userPrefs.getBoolean("ujpso", true);
  }
  
  public boolean isUseTrackButtonsForSearching() {
    return this.userPrefs.getBoolean("use_track_buttons_for_searching", true);
  }
  
  @Override
  public void setEqMode(boolean change) {
    this.userPrefs.putBoolean("change_eq_fx_mode", change);
  }
  public void setJogwheelPitchingOffset(int offset) {
    this.userPrefs.putInt("jpo", offset);
  }
  public void setJogwheelPitchingSpeedOffset(int offset) {
    this.userPrefs.putInt("jpso", offset);
  }
  public void setMidiMode(int change) {
    this.userPrefs.putInt("change_midi_mode", change);
  }
  public void setSampleCueMode(int mode) {
    this.userPrefs.putInt("sample_cue_mode", mode);
  }
  public void setUseJogwheelPitchingSpeedOffset(boolean useIt) {
    this.userPrefs.putBoolean("ujpso", useIt);
  }
  
  /**
	 * File / Directory Mode (Library)
	 * @param mode
	 * 	0 - Dirs mode
	 *  1 - Files mode
	 */
	public void setDirFilesMode(int mode) {
		this.userPrefs.putInt("dir_files_mode", mode);
	}
	/**
	 * File / Directory Mode (Library)
	 * 	0 - Dirs mode
	 *  1 - Files mode
	 */
	public int getDirFilesMode() {
		// The default of 1 is FILES_MODE.
		return this.userPrefs.getInt("dir_files_mode", 1);
	}
	
    /**
     * Values are 0-based, so FOCUS_PL1 = 0 and FOCUS_PL2 = 1.
     */
    public static final int FOCUS_PL1 = 0;
    public static final int FOCUS_PL2 = 1;
	public static final int FOCUS_FA_TREE = 2;
	public static final int FOCUS_FA = 3;
	public static final int FOCUS_WISHLIST = 4;
	public static final int FOCUS_WAITLIST = 5;
  	public static final String SP_FOCUS_TABLE = "focus_table";
	
	/**
	 * Last selected List in side pane, one of the FOCUS_* values
	 */
	public void setFocusTable(int focus) {	
		this.userPrefs.putInt(SP_FOCUS_TABLE, focus);
	}
	/**
	 * Last selected List in side pane, one of the FOCUS_* values
	 */
	public int getFocusTable() {	
		// The default of 3 is FOCUS_FA.
		return this.userPrefs.getInt(SP_FOCUS_TABLE, 3);
	}
	
	/**
	 * Settings changes the mode the track up/down buttons are used. Perform a search in filetree
	 * 	true -> perform filetreesearch
	 *  false -> add selected file to playlist
	 */
	public void setUseTrackButtonsForSearching(boolean use) {	
		this.userPrefs.putBoolean(USE_TRACK_BUTTONS_FOR_SEARCHING, use);
	}
	/**
	 * Settings changes the autodj mode scratch button
	 */
	public void useScratchButtonForAutoDJ(boolean use) {	
		// Setter for isUseScratchButtonForAutoDJ, which defaults to false.
		this.userPrefs.putBoolean(USE_SCRATCH_BUTTON_FOR_AUTODJ, use);
	}
	/**
	 * Settings changes the autodj mode scratch button
	 */
	public boolean isUseScratchButtonForAutoDJ() {	
		return this.userPrefs.getBoolean(USE_SCRATCH_BUTTON_FOR_AUTODJ, false);
	}
	
}

/*
 * Names each controller action with a string id, a display name and an action category, and each
 * constant is registered against a MIDI stroke handler in ActionMap_Zomo_MC1000. The constants
 * cover the sound player's loop range, its three cue load and delete slots, and one application
 * knob.
 */
package com.solvato.midi.zomo;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.MidiAction;

public enum ZomoAction implements MidiAction {

  //SOUND PLAYER
  ACTION_SP_CHANGE_LOOP_RANGE("sp.change_loop_range","sp chnage loop range",ActionCategory.SOUNDPLAYER),
  ACTION_SP_LOAD_CUE_1("sp.load_cue_1","sp load cue_1",ActionCategory.SOUNDPLAYER),
  ACTION_SP_LOAD_CUE_2("sp.load_cue_2","sp load cue_2",ActionCategory.SOUNDPLAYER),
  ACTION_SP_LOAD_CUE_3("sp.load_cue_3","sp load cue_3",ActionCategory.SOUNDPLAYER),
  ACTION_SP_DELETE_CUE_1("sp.delete_cue_1","sp delete cue_1",ActionCategory.SOUNDPLAYER),
  ACTION_SP_DELETE_CUE_2("sp.delete_cue_2","sp delete cue_2",ActionCategory.SOUNDPLAYER),
  ACTION_SP_DELETE_CUE_3("sp.delete_cue_3","sp delete cue_3",ActionCategory.SOUNDPLAYER),

  //APPLICATION
  ACTION_KNOB("action_knob","action knob",ActionCategory.SPECIAL),
  ;

  /**
   * Public and not final, so any code holding a constant can reassign id, name or group at run
   * time.
   */
  public String id;
  public String name;
  public ActionCategory actionGroup;

  private ZomoAction(String id, String name, ActionCategory actionGroup) {
    this.actionGroup = actionGroup;
    this.id = id;
    this.name = name;
    // An empty display name falls back to the id, so "" gives a name such as "sp.load_cue_1"; none
    // of the constants here pass an empty name.
    if(name.equals( "" )) {
      this.name = this.id;
    }
  }

}

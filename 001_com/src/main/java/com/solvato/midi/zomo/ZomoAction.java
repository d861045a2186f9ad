/*
 * Lists the controller-specific action keys as enum constants, each holding a string id, a display
 * label and an ActionCategory in public fields. The sound-player constants cover the loop range
 * and loading or deleting three cue points, and one constant in the SPECIAL category handles the
 * knob.
 */
package com.solvato.midi.zomo;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.ActionKey;

public enum ZomoAction implements ActionKey {
    ACTION_SP_CHANGE_LOOP_RANGE("sp.change_loop_range", "sp chnage loop range", ActionCategory.SOUNDPLAYER),
    ACTION_SP_LOAD_CUE_1("sp.load_cue_1", "sp load cue_1", ActionCategory.SOUNDPLAYER),
    ACTION_SP_LOAD_CUE_2("sp.load_cue_2", "sp load cue_2", ActionCategory.SOUNDPLAYER),
    ACTION_SP_LOAD_CUE_3("sp.load_cue_3", "sp load cue_3", ActionCategory.SOUNDPLAYER),
    ACTION_SP_DELETE_CUE_1("sp.delete_cue_1", "sp delete cue_1", ActionCategory.SOUNDPLAYER),
    ACTION_SP_DELETE_CUE_2("sp.delete_cue_2", "sp delete cue_2", ActionCategory.SOUNDPLAYER),
    ACTION_SP_DELETE_CUE_3("sp.delete_cue_3", "sp delete cue_3", ActionCategory.SOUNDPLAYER),

    ACTION_KNOB("action_knob", "action knob", ActionCategory.SPECIAL);

    public String actionKey = null;
    public String actionLabel = null;
    public ActionCategory actionGroup = null;

    ZomoAction(String id, String name, ActionCategory actionGroup) {
        this.actionGroup = actionGroup;
        this.actionKey = id;
        this.actionLabel = name;

        // A null or empty label falls back to the id.
        if (name == null || name.equals("")) actionLabel = actionKey;
    }
}

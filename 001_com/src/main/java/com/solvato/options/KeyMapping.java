/*
 * Holds one row of the key mapping table: an action name, its keystroke and, optionally, the
 * action object.
 */
package com.solvato.options;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.UMAction;

import javax.swing.KeyStroke;

public class KeyMapping {
    private String actionName;
    private KeyStroke keyStroke;
    private UMAction action;
    /**
     * Leaves action null; only the name is known.
     */
    public KeyMapping(String actionName,KeyStroke keyStroke) {
        this.actionName=actionName;
        this.keyStroke=keyStroke;
    }
    
    public UMAction getAction() {
        return action;
    }

    public void setAction(UMAction action) {
        this.action = action;
    }

    public KeyMapping() {		
    }
    /**
     * Takes the name from the action's name field, so umA must not be null.
     */
    public KeyMapping(UMAction umA,KeyStroke ks) {
        this.action=umA;
        this.keyStroke=ks;
        this.actionName=umA.name;
    }
    public String getActionName() {
        return actionName;
    }
    public void setActionName(String actionName) {
        this.actionName=actionName;
    }
    public KeyStroke getKeyStroke() {
        return keyStroke;
    }
    public void setKeyStroke(KeyStroke keyStroke) {
        this.keyStroke=keyStroke;
    }

}

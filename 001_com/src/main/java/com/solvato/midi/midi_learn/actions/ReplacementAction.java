/*
 * A SimpleAction that ActionExecuter never runs directly: it looks up this object's id in
 * UMActionMap_New_V2 and executes the action found there. A SimpleAction can hold one in its
 * replacementaction element, and replaceDuration is optional, defaulting to -1.
 */
package com.solvato.midi.midi_learn.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "replacementaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReplacementAction extends SimpleAction {


    /**
     * CONSTRUCTORS
     */
    public ReplacementAction() {
    }


    public ReplacementAction(String id) {
        super(id);
    }


    @XmlAttribute(name = "replaceDuration", required = false)
    private int replacementDuration = -1;

    /**
     * GETTERS AND SETTERS
     */


    public int getReplacementDuration() {
        return replacementDuration;
    }

    public void setReplacementDuration(int replacementDuration) {
        this.replacementDuration = replacementDuration;
    }
}

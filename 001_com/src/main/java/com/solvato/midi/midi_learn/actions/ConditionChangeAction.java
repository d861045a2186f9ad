/*
 * Sets or advances a per-player condition state kept in SystemPreferences under this action's id,
 * the state that ConditionalAction later reads to choose a child. ActionExecuter calls
 * actionPerformed(int, int) with the action's own state attribute.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "conditionchangeaction")
@XmlAccessorType(XmlAccessType.NONE)
public class ConditionChangeAction extends SimpleAction {

    @XmlAttribute(name = "stateCount", required = true)
    private int stateCount;

    private transient SystemPreferences prefs = SystemPreferences.getInstance();

    public ConditionChangeAction() {
        super();
    }


    public ConditionChangeAction(String conditionSwitchActionName, int stateCount) {
        super(conditionSwitchActionName);
        this.stateCount = stateCount;
    }

    public int getStateCount() {
        return stateCount;
    }

    @Override
    public String toString() {
        return getId();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public void actionPerformed(int playerID, int state) {

        int enabledAction = prefs.getUserConditionState(getId(), playerID);


        if (state < 0) {
            enabledAction++;
        } else {
            enabledAction = state;
        }
        // Only a negative state advances: with stateCount 3, a stored 2 becomes 3 and wraps to 0.
        // A non-negative state is stored as given, even when it is not below stateCount.
        int value = enabledAction >= stateCount ? 0 : enabledAction;

        prefs.changeUserCondition(getId(), playerID, state < 0 ? value : state);

    }

}

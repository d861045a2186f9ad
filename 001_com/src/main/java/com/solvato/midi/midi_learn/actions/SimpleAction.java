/*
 * Base action for MIDI mappings: a Swing AbstractAction carrying an id, a player id and optional
 * per-mapping settings that JAXB reads from attributes and elements. The optional settings are
 * boxed so an absent attribute stays null, and each getter maps null to a default: false for the
 * flags, true for directionForward, 400 for rotaryMaxValue, -1 for state and 0 for relativeFactor.
 * Subclasses add their own entry points, which ActionExecuter chooses among by type, while the
 * base actionPerformed methods only print a message.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.util.UMSimpleActionAdapter;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "simpleaction")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"id", "playerID", "replacementAction",
        "lockactionList", "swapData1Data2", "swapSpeed", "rotaryMaxValue",
        "jogwheelTouchable", "directionForward", "newVersion", "relativeFactor"})
@XmlJavaTypeAdapter(UMSimpleActionAdapter.class)
public class SimpleAction extends AbstractAction {


    public SimpleAction(String id) {
        this.id = id;
    }

    public SimpleAction() {

    }

    // Public and null until getLockactionList first runs, which creates an empty list, so a
    // mapping without a lockactionlist element reads as having no locks.
    @XmlElement(name = "lockaction", required = false, type = LockAction.class)
    @XmlElementWrapper(name = "lockactionlist")
    public ArrayList<LockAction> lockactionList = null;
    // Defaults to -1; getPlayerID unboxes it, so it must not be set to null.
    @XmlAttribute(name = "playerID", required = true)
    protected Integer playerID = -1;
    // Matched by ConditionalAction against the condition state and passed by ActionExecuter to
    // ConditionChangeAction as the target state; the default -1 makes a change action advance
    // instead of set.
    @XmlAttribute(name = "state", required = false)
    protected Integer state = -1;
    @XmlAttribute(name = "relative", required = false)
    protected Boolean relative = null;
    @XmlElement(name = "replacementaction", required = false, type = ReplacementAction.class)
    private ReplacementAction replacementAction;
    @XmlAttribute(name = "swapData1Data2", required = false)
    private Boolean swapData1Data2 = null;

    /**
     * Specifies if the speed is swapped.
     */
    @XmlAttribute(name = "swapSpeed", required = false)
    private Boolean swapSpeed = null;
    // Null reads as 400; ConditionalAction passes this as the rotary maximum when it runs a child.
    @XmlAttribute(name = "rotaryMaxValue", required = false)
    private Integer rotaryMaxValue = null;
    @XmlAttribute(name = "jogwheelTouchable", required = false)
    private Boolean jogwheelTouchable = null;
    // Null reads as forward; a child set to false gets its absolute value inverted by
    // ConditionalAction.
    @XmlAttribute(name = "directionForward", required = false)
    private Boolean directionForward = null;
    @XmlAttribute(name = "newVersion", required = false)
    private Boolean newVersion = null;
    // ActionExecuter skips actions whose id is null or empty; the id is also the toString value
    // and the key for condition states and replacement lookups.
    @XmlAttribute(name = "actionID", required = true)
    private String id;
    @XmlAttribute(name = "relativeFactor", required = false)
    private Double relativeFactor = null;

    // Resolves the panel through the MultiSoundPlayerManager singleton for the given player id.
    protected SoundPlayerPanel getSoundPlayerPanel(int playerID) {
        return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    // Base version only prints the class; an action that reaches ActionExecuter's last branch does
    // nothing more unless its class overrides this.
    public void actionPerformed(int playerID) {
        System.out.println("Do not use!!!: " + " class: " + getClass());
    }


    @Override
    public String toString() {

        return getId();
    }

    // Swing's ActionEvent entry point likewise only prints the class.
    public void actionPerformed(ActionEvent e) {
        System.out.println("do not use!!!: " + "class: " + getClass());
    }

    // The copy is field by field, so a clone shares lockactionList and replacementAction with the
    // original.
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public ReplacementAction getReplacementAction() {
        return replacementAction;
    }

    public void setReplacementAction(ReplacementAction replacementAction) {
        this.replacementAction = replacementAction;
    }


    public ArrayList<LockAction> getLockactionList() {

        if (lockactionList == null) {
            lockactionList = new ArrayList<>();
        }
        return lockactionList;
    }

    public void setLockactionList(ArrayList<LockAction> lockactionList) {
        this.lockactionList = lockactionList;
    }

    public boolean isSwapData1Data2() {
        if (swapData1Data2 == null)
            return false;

        return swapData1Data2;
    }

    public void setSwapData1Data2(boolean swapData1Data2) {
        this.swapData1Data2 = swapData1Data2;
    }

    public boolean isSwapSpeed() {
        if (swapSpeed == null)
            return false;

        return swapSpeed;
    }

    public void setSwapSpeed(boolean swapSpeed) {
        this.swapSpeed = swapSpeed;
    }

    public boolean isJogwheelTouchable() {
        if (jogwheelTouchable == null)
            return false;
        return jogwheelTouchable;
    }

    public void setJogwheelTouchable(boolean jogwheelTouchable) {
        this.jogwheelTouchable = jogwheelTouchable;
    }

    public boolean isnewVersion() {
        if (newVersion == null)
            return false;
        return newVersion;

    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isDirectionForward() {
        if (directionForward == null)
            return true;
        return directionForward;
    }

    public void setDirectionForward(boolean directionForward) {
        this.directionForward = directionForward;
    }

    public int getRotaryMaxValue() {
        if (rotaryMaxValue == null)
            return 400;
        return rotaryMaxValue;
    }

    public void setRotaryMaxValue(int rotaryMaxValue) {
        this.rotaryMaxValue = rotaryMaxValue;
    }


    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public int getState() {
        if (state == null)
            return -1;
        return state;
    }

    // Non-default states are logged with the id and flags before being stored; -1 is stored
    // without logging.
    public void setState(int state) {
        if (state != -1) {
            System.out.println("isDirectionForward() = " + isDirectionForward());
            System.out.println("getId() = " + getId());
            System.out.println("state = " + state);
            System.out.println("newVersion = " + isnewVersion());
        }
        this.state = state;
    }

    public boolean isRelative() {
        if (relative == null) return false;
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public double getRelativeFactor() {
        if (relativeFactor == null) return 0;
        return relativeFactor;
    }

    public void setRelativeFactor(double relativeFactor) {
        this.relativeFactor = relativeFactor;
    }
}

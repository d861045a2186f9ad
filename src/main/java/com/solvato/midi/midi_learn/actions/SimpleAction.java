/*
 * Holds the settings of one MIDI-learned action and maps them to XML through JAXB field access.
 * Optional settings are nullable wrappers, so an attribute that was never set or read stays null.
 * Each getter substitutes a default for null: false for most flags, true for directionForward, 400
 * for rotaryMaxValue, -1 for playerID and state, and 0 for relativeFactor. Setters take
 * primitives, so after any setter call the value is stored explicitly. Both inherited-style
 * actionPerformed methods only print the runtime class name.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.CommaIntAdapter;
import com.solvato.midi.midi_learn.util.UMSimpleActionAdapter;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

@XmlRootElement(name = "simpleaction")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlJavaTypeAdapter(UMSimpleActionAdapter.class)
@XmlType(propOrder={"id", "playerID", "replacementAction", "lockactionList", "swapData1Data2",
        "swapSpeed", "rotaryMaxValue", "jogwheelTouchable", "directionForward", "newVersion", "relativeFactor"})
public class SimpleAction extends AbstractAction {

    // Public and null at first; getLockactionList replaces null with an empty list.
    @XmlElement(name = "lockaction", required = false, type = LockAction.class)
    @XmlElementWrapper(name = "lockactionlist")
    public ArrayList<LockAction> lockactionList = null;

    // Starts at -1 when constructed, and getPlayerID also maps a null here to -1.
    @XmlAttribute(name = "playerID", required = true)
    @XmlJavaTypeAdapter(CommaIntAdapter.class)
    protected Integer playerID = -1;

    @XmlAttribute(name = "state", required = false)
    protected Integer state = -1;

    @XmlAttribute(name = "relative", required = false)
    protected Boolean relative = null;

    @XmlElement(name = "replacementaction", required = false, type = ReplacementAction.class)
    private ReplacementAction replacementAction;

    @XmlAttribute(name = "swapData1Data2", required = false)
    private Boolean swapData1Data2 = null;

    @XmlAttribute(name = "swapSpeed", required = false)
    private Boolean swapSpeed = null;

    @XmlAttribute(name = "rotaryMaxValue", required = false)
    private Integer rotaryMaxValue = null;

    @XmlAttribute(name = "jogwheelTouchable", required = false)
    private Boolean jogwheelTouchable = null;

    @XmlAttribute(name = "directionForward", required = false)
    private Boolean directionForward = null;

    @XmlAttribute(name = "newVersion", required = false)
    private Boolean newVersion = null;

    // Required in the XML; toString returns it, so it is null for an instance built with the
    // no-arg constructor until setId or unmarshalling fills it.
    @XmlAttribute(name = "actionID", required = true)
    private String id;

    @XmlAttribute(name = "relativeFactor", required = false)
    private Double relativeFactor = null;

    public SimpleAction(String id) {
        this.id = id;
    }

    // No-arg constructor that JAXB needs to create instances when unmarshalling.
    public SimpleAction(){

    }


    // Resolves the panel through the MultiSoundPlayerManager singleton, using the ID passed in
    // rather than the playerID field.
    protected SoundPlayerPanel getSoundPlayerPanel(int playerID) {
        return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Base version only logs the runtime class; ScriptAction instead adds its own method taking a
    // playerID and a MIDI message.
    public void actionPerformed(int playerID) {
        System.out.println("Do not use!!!:  class: " + this.getClass());
    }


    @Override
    public String toString() {
        return getId();
    }
    @Override
    public void actionPerformed(ActionEvent e){
        System.out.println("do not use!!!: class: "+this.getClass());
    }

    // Widens AbstractAction's clone to public. This class's fields are copied by reference, so the
    // clone shares lockactionList and replacementAction with the original.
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



    public ArrayList<LockAction> getLockactionList(){
        // Lazy creation lets callers add to the list directly. After the first call the field is
        // no longer null, so JAXB writes an empty lockactionlist wrapper instead of leaving it
        // out.
        if (lockactionList == null) lockactionList = new ArrayList<>();
        return lockactionList;
    }

    public void setLockactionList(ArrayList<LockAction> lockactionList){
        this.lockactionList = lockactionList;
    }


    public boolean isSwapData1Data2() {
        if (swapData1Data2 == null) return false;
        return swapData1Data2;
    }

    public void setSwapData1Data2(boolean swapData1Data2) {
        this.swapData1Data2 = swapData1Data2;
    }


    public boolean isSwapSpeed() {
        if (swapSpeed == null) return false;
        return swapSpeed;
    }

    public void setSwapSpeed(boolean swapSpeed) {
        this.swapSpeed = swapSpeed;
    }

    public boolean isJogwheelTouchable() {
        if (jogwheelTouchable == null) return false;
        return jogwheelTouchable;
    }

    public void setJogwheelTouchable(boolean jogwheelTouchable) {
        this.jogwheelTouchable = jogwheelTouchable;
    }

    public boolean isnewVersion() {
        if (newVersion == null) return false;
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isDirectionForward() {
        // Unlike the other flags, an unset direction counts as forward.
        if (directionForward == null) return true;
        return directionForward;
    }

    public void setDirectionForward(boolean directionForward) {
        this.directionForward = directionForward;
    }

    public int getRotaryMaxValue() {
        // 400 is the fallback used when no rotaryMaxValue was set.
        if (rotaryMaxValue == null) return 400;
        return rotaryMaxValue;
    }

    public void setRotaryMaxValue(int rotaryMaxValue) {
        this.rotaryMaxValue = rotaryMaxValue;
    }

    public int getPlayerID() {
        if (playerID != null) return playerID;
        return -1;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public int getState() {
        if (state == null) return -1;
        return state;
    }

    public void setState(int state) {
        // -1 is the unset marker that getState also returns for null, so only other values print
        // the diagnostic lines before the value is stored.
        if (state!=-1){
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
        // An unset factor reads as 0.
        if (relativeFactor == null) return 0;
        return relativeFactor;
    }

    public void setRelativeFactor(double relativeFactor) {
        this.relativeFactor = relativeFactor;
    }

}

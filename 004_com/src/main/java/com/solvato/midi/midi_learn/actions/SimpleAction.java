/*
 * Base learned MIDI action, bound to JAXB so that a controller mapping can be saved and loaded as
 * XML. It holds the action id, player, condition state and input options such as data swapping,
 * direction, relative mode and rotary range. Optional settings are nullable wrappers, so an
 * attribute missing from the XML stays null and its getter returns a default. ActionExecuter reads
 * these getters and calls actionPerformed(int) for actions that no more specific branch handles.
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

/**
 * propOrder fixes the order of the listed properties in the XML, and UMSimpleActionAdapter is
 * applied wherever this type is marshalled or unmarshalled.
 */
@XmlRootElement(name="simpleaction")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlJavaTypeAdapter(UMSimpleActionAdapter.class)
@XmlType(propOrder= {"id", "playerID", "replacementAction", "lockactionList", "swapData1Data2", "swapSpeed", "rotaryMaxValue", "jogwheelTouchable", "directionForward", "relativeFactor"})
public class SimpleAction extends AbstractAction{

	// The Swing entry point is not used for dispatch and only prints the class name; calls go
	// through actionPerformed(int) and the typed methods that ActionExecuter calls.
	@Override
	public void actionPerformed(ActionEvent e) {
		System.out.println("do not use!!!: class: " + getClass());
	}
	
	// Looks the panel up through the MultiSoundPlayerManager singleton on every call, so it
	// returns the panel registered for the player at that moment.
	protected SoundPlayerPanel getSoundPlayerPanel(int playerID) {
		return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
	}


	// Public, and null after unmarshalling when the XML has no lockactionlist; getLockactionList
	// returns a non-null list.
	@XmlElement(name= "lockaction", required = false, type= LockAction.class)
	@XmlElementWrapper(name="lockactionlist")
	public ArrayList<LockAction> lockactionList = null;
	@XmlElement(name="replacementaction", required = false, type= ReplacementAction.class)
	private ReplacementAction replacementAction;
	@XmlAttribute(name="swapData1Data2", required = false)
	private Boolean swapData1Data2 = null;
	@XmlAttribute(name="swapSpeed", required = false)
	private Boolean swapSpeed = null;
	@XmlAttribute(name="rotaryMaxValue", required = false)
	private Integer rotaryMaxValue = null;
	@XmlAttribute(name="jogwheelTouchable", required = false)
	private Boolean jogwheelTouchable = null;
	@XmlAttribute(name="directionForward", required = false)
	private Boolean directionForward = null;
	// Dispatch needs a non-empty id, because ActionExecuter skips actions whose id is null or
	// empty.
	@XmlAttribute(name="actionID", required = true)
	private String id;
	@XmlAttribute(name="playerID", required = true)
	protected Integer playerID = -1;
	// -1 means no condition state. ConditionalAction compares this value with the stored condition
	// state and sorts its children by it.
	@XmlAttribute(name="state", required = false)
	protected Integer state = -1;
	@XmlAttribute(name="relative", required = false)
	protected Boolean relative = null;
	@XmlAttribute(name="relativeFactor", required = false)
	private Double relativeFactor = null;
	
	public SimpleAction(String id) {
		this.id = id;
	}
	
	public SimpleAction() {}

	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}

	// The base version only prints the class. ActionExecuter's fallback branch calls this, so a
	// type reaching that branch does its work only by overriding it.
	public void actionPerformed(int playerID) {
		System.out.println("Do not use!!!:  class: " + getClass());
	}
	
	@Override
	public String toString() {
		return getId();
	}

	// Delegates to AbstractAction's clone, a shallow copy, so the copy shares the lock action list
	// and the replacement action.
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

	// Creates and stores an empty list on first access, so items added through the returned list
	// are kept.
	public ArrayList<LockAction> getLockactionList() {
		if(lockactionList == null)
			lockactionList = new ArrayList<>();
		return lockactionList;
	}

	public void setLockactionList(ArrayList<LockAction> lockactionList) {
		this.lockactionList = lockactionList;
	}

	public boolean isSwapData1Data2() {
		if(swapData1Data2 == null)
			return false;
		return swapData1Data2;
	}

	public void setSwapData1Data2(boolean swapData1Data2) {
		this.swapData1Data2 = swapData1Data2;
	}

	public boolean isSwapSpeed() {
		if(swapSpeed == null)
			return false;

		return swapSpeed;
	}

	public void setSwapSpeed(boolean swapSpeed) {
		this.swapSpeed = swapSpeed;
	}

	public boolean isJogwheelTouchable() {
		if(jogwheelTouchable == null)
			return false;
		return jogwheelTouchable;
	}

	public void setJogwheelTouchable(boolean jogwheelTouchable) {
		this.jogwheelTouchable = jogwheelTouchable;
	}

	// Defaults to forward when unset; ConditionalAction passes 1 - value to a child that returns
	// false.
	public boolean isDirectionForward() {
		if(directionForward == null)
			return true;
		return directionForward;
	}

	public void setDirectionForward(boolean directionForward) {
		this.directionForward = directionForward;
	}
	// 400 is used when the mapping sets no rotary range, and this value goes to the jogwheel
	// handlers as the maximum rotary value.
	public int getRotaryMaxValue() {
		if(rotaryMaxValue == null)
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

	// An unset state reads as -1, the same as no condition state.
	public int getState() {
		if(state == null)
			return -1;
		return state;
	}

	// For any value other than -1, prints the direction, the id and the new state to standard
	// output before storing it.
	public void setState(int state) {
		if(state != -1) {
			System.out.println("isDirectionForward() = " + isDirectionForward());
			System.out.println("getId() = " + getId());
			System.out.println("state = " + state);
		}
		this.state = state;
	}


	public boolean isRelative() {
		if(relative == null)
			return false;
		return relative;
	}

	public void setRelative(boolean relative) {
		this.relative = relative;
	}


	// Returns 0 when no factor has been set.
	public double getRelativeFactor() {
		if(relativeFactor == null)
			return 0;
		return relativeFactor;
	}

	public void setRelativeFactor(double relativeFactor) {
		this.relativeFactor = relativeFactor;
	}

}

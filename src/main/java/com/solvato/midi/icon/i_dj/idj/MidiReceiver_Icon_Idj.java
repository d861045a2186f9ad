/*
 * Gives this controller its input table at construction and builds its action map only when first
 * requested, turning off all LEDs on close.
 */
package com.solvato.midi.icon.i_dj.idj;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * iCON iDJ 控制器的MIDI接收器
 */
public class MidiReceiver_Icon_Idj extends MidiDeviceReceiver 
{
	private ActionMap_Icon_Idj am1;

	public MidiReceiver_Icon_Idj() {
		super();
		midiInputMap = new MidiInputMap_Icon_Idj(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "icon_idj";
	}

	@Override
	public String getDeviceName() {
		return "iCON Global iDJ";
	}

	/**
	 * 按需创建ActionMap
	 */
	@Override
	public ActionMap getActionMap() {
		// The first call creates the deck-1 action set and caches its map; am1 is kept for close.
		if (actionMap == null) {
			am1 = new ActionMap_Icon_Idj(receiver, 1);
			actionMap = am1.getActionMap();
		}
		return actionMap;
	}

	/**
	 * 关闭前熄灭所有LED
	 */
	@Override
	public void close() {
		logger.info("Close iCONiDjController Receiver");
		// am1 stays null until getActionMap runs.
		if (am1 != null) am1.turnOffAllLED();
		super.close();
	}
}

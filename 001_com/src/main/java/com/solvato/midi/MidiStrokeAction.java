/*
 * Swing action base: subclasses put their work in performAction, which a plain action event calls
 * with a null stroke and player -1.
 */
package com.solvato.midi;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public abstract class MidiStrokeAction extends AbstractAction
{
	private Logger logger = Logger.getLogger(getClass().getName());

	public void performAction(MidiStroke ms, int playerID) {
		logger.info("Method have to be overwritten!");
	}
	
	@Override
	public void actionPerformed(ActionEvent e1) {
		performAction(null,-1);
	}
}

/*
 * Abstract Swing action carrying an integer key state through its accessors; the no-argument
 * constructor leaves the state at 0 and the action unnamed.
 */
package com.solvato.main.controls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class UMKeyAction extends AbstractAction
{

	private int keyState;

	public UMKeyAction() {
		super();
	}

	public UMKeyAction(String name, int state) {
		super(name);
		keyState = state;
	}

	public UMKeyAction(int keyState) {
		super();
		this.keyState = keyState;
	}
	
	public int getKeyState() {
		return keyState;
	}

	public void setKeyState(int keyState) {
		this.keyState = keyState;
	}

	public abstract void actionPerformed(ActionEvent e);


	
}

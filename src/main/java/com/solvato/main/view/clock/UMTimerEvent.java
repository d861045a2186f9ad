/*
 * Tick event whose only payload is the source passed to EventObject.
 */
package com.solvato.main.view.clock;

import java.util.EventObject;

public class UMTimerEvent extends EventObject {

	public UMTimerEvent(Object obj) 
	{
		super(obj);
	}
}

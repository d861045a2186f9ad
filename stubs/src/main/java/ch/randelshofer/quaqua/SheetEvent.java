/*
 * Stand-in for ch.randelshofer.quaqua.SheetEvent (Quaqua, a macOS look and feel served by no
 * registry): the option chosen on a sheet and the value entered.
 */
package ch.randelshofer.quaqua;

import java.util.EventObject;

public class SheetEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int option;
	private final Object inputValue;

	public SheetEvent(Object source, int option, Object inputValue) {
		super(source);
		this.option = option;
		this.inputValue = inputValue;
	}

	/** The JOptionPane option chosen (YES_OPTION, CANCEL_OPTION, ...). */
	public int getOption() {
		return option;
	}

	/** The value entered or selected on an input sheet, else null. */
	public Object getInputValue() {
		return inputValue;
	}
}

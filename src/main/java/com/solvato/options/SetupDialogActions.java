/*
 * Each constant carries an explicit int equal to its ordinal; keep the two in step when adding or
 * reordering constants, or stored numbers map to the wrong action.
 */
package com.solvato.options;

/**
 * How the setup dialog was last left, stored under "fa.setupdialog.use.action" so that open tables
 * can react. Values run from 0 in declaration order; the stored number is read back as a position
 * in values().
 */
public enum SetupDialogActions {
	ACTION_SETUPDIALOG_NONE(0),
	ACTION_SETUPDIALOG_OK(1),
	ACTION_SETUPDIALOG_CANCEL(2),
	ACTION_SETUPDIALOG_RESET_PL(3);

	public final int value;

	SetupDialogActions(int value) {
		this.value = value;
	}
}

/*
 * Stand-in for ch.randelshofer.quaqua.JSheet (Quaqua, a macOS look and feel served by no
 * registry): a dialog attached to its owner window. Here a sheet is a modal dialog, and the
 * static sheets are JOptionPane dialogs whose answer goes to the listener.
 */
package ch.randelshofer.quaqua;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class JSheet extends JDialog {

	private static final long serialVersionUID = 1L;

	public JSheet(Frame owner) {
		super(owner, true);
		setUndecorated(true);
	}

	public JSheet(Dialog owner) {
		super(owner, true);
		setUndecorated(true);
	}

	public static void showConfirmSheet(Component parent, Object message, int optionType, SheetListener listener) {
		int option = JOptionPane.showConfirmDialog(parent, message, null, optionType);
		listener.optionSelected(new SheetEvent(parent, option, null));
	}

	public static void showInputSheet(Component parent, Object message, int messageType, Icon icon,
			Object[] selectionValues, Object initialValue, SheetListener listener) {
		Object value = JOptionPane.showInputDialog(parent, message, null, messageType, icon, selectionValues, initialValue);
		listener.optionSelected(new SheetEvent(parent, value == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION, value));
	}
}

/*
 * Adds shorthand dialog methods to JOptionPane: confirm and message variants, HTML variants that
 * wrap the text in a fixed-width div, an always-on-top dialog, one that hands its dialog to the
 * caller, and callback variants that use sheets on Mac OS X and blocking dialogs elsewhere.
 * Methods that build a UMJOptionPane themselves show a modal dialog, block until it closes and
 * turn the chosen value into an option index; most other overloads end in the inherited
 * JOptionPane static methods, which build plain JOptionPane instances.
 */
package com.solvato.main.view.swingcomponents;

import ch.randelshofer.quaqua.JSheet;
import ch.randelshofer.quaqua.SheetEvent;
import ch.randelshofer.quaqua.SheetListener;

import com.solvato.util.HC_OS;
import com.solvato.util.UMRunnable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * UMJOptionPane.
 *
 */
public class UMJOptionPane extends JOptionPane {

    /**
     * CSS width in pixels used by the HTML variants that take no width argument; being static, it
     * is shared by all callers.
     */
    private static int dialogWidth = 500;
    private static Logger logger = Logger.getLogger(UMJOptionPane.class.getName());

    /**
     * The pane's UI wraps long String messages at this many characters; this applies only to panes
     * built as UMJOptionPane, not to those made by the inherited static methods.
     */
    @Override
    public int getMaxCharactersPerLineCount() {
        return 100;
    }

    public UMJOptionPane() {
        super();
    }

    public UMJOptionPane(Object message) {
        super(message);
    }

    public UMJOptionPane(Object message, int messageType) {
        super(message, messageType);
    }

    public UMJOptionPane(Object message, int messageType, int optionType) {
        super(message, messageType, optionType);
    }

    public UMJOptionPane(Object message, int messageType, int optionType, Icon icon) {
        super(message, messageType, optionType, icon);
    }

    public UMJOptionPane(Object message, int messageType, int optionType, Icon icon,
            Object[] options) {
        super(message, messageType, optionType, icon, options);
    }

    public UMJOptionPane(Object message, int messageType, int optionType, Icon icon,
            Object[] options, Object initialValue) {
        super(message, messageType, optionType, icon, options, initialValue);
    }

    /**
     * No eight-parameter showOptionDialog is declared here, so this resolves to the inherited
     * JOptionPane.showOptionDialog, which returns the pressed button's constant or CLOSED_OPTION
     * when the window is closed.
     */
    public static int showConfirmDialog(Container root, String msg, String title, int optionType) {
        return showOptionDialog(root, msg, title, optionType, JOptionPane.QUESTION_MESSAGE, null,
                null, null);
    }

    public static int showConfirmDialogAlwaysOnTop(Container root, String msg, String title,
            int optionType) {
        return showOptionDialogAlwaysOnTop(root, msg, title, optionType,
                JOptionPane.QUESTION_MESSAGE, null, null, null);
    }

    public static int showConfirmDialog(Container root, String msg, String title, int optionType,
            int messageType) {
        return showOptionDialog(root, msg, title, optionType, messageType, null, null, null);
    }

    /**
     * dlg needs at least one slot: it receives the dialog before it is shown, so the caller can
     * reach the dialog while this call blocks.
     */
    public static int showConfirmDialog(Container root, JDialog[] dlg, String msg, String title,
            int optionType, int messageType) {
        return showOptionDialog(root, dlg, msg, title, optionType, messageType, null, null, null);
    }

    /**
     * The title comes from the look and feel's OptionPane.messageDialogTitle; DEFAULT_OPTION shows
     * one OK button, which returns 0, while closing the window returns CLOSED_OPTION.
     */
    public static int showMessageDialog(Container parentComponent, String message) {
        String title = UIManager.getString("OptionPane.messageDialogTitle");
        return showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }

    public static int showHTMLMessageDialog(Container parentComponent, String message, String title) {
        return showHTMLOptionDialog(dialogWidth, parentComponent, message, title,
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }

    /**
     * The dialogWidth parameter shadows the static field, so this width applies to this call only.
     */
    public static int showHTMLMessageDialog(Container parentComponent, int dialogWidth, String message, String title) {
        return showHTMLOptionDialog(dialogWidth, parentComponent, message, title,
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }

    public static int showHTMLMessageDialog(Container parentComponent, int dialogWidth, String message, String title, int messageType) {
        return showHTMLOptionDialog(dialogWidth, parentComponent, message, title,
                JOptionPane.DEFAULT_OPTION, messageType, null, null, null);
    }	
    
    public static int showMessageDialog(Container parentComponent, String message, String title) {
        return showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }    

    public static int showMessageDialog(Container root, String msg, String title, int optionType,
            int messageType) {
        return showOptionDialog(root, msg, title, optionType, messageType, null, null, null);
    }

    public static int showHTMLOptionDialog(int width, Component parentComponent, String message,
            String title, int optionType, int messageType, Icon icon, Object[] options,
            Object initialValue) {
        // Method calls bind tighter than +, so the concat calls run first, yet the result is the
        // same: width 300 and message "Hi" give "Hi" inside an html div styled width:300px. Unlike
        // the Object overloads, a null message throws NullPointerException from String.concat.
        String msg = "<html><div style=\"width:" + width + "px;\">".concat(message).concat(
                "</div></html>");
        return JOptionPane.showOptionDialog(parentComponent, msg, title, optionType, messageType,
                icon, options, initialValue);
    }

    public static int showHTMLOptionDialog(Component parentComponent, Object message, String title,
            int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
        // String concatenation converts any message object with String.valueOf, so null shows as
        // "null" and a component appears only as its toString text.
        String msg = "<html><div style=\"width:" + dialogWidth + "px;\">" + message
                + "</div></html>";
        return JOptionPane.showOptionDialog(parentComponent, msg, title, optionType, messageType,
                icon, options, initialValue);
    }

    public static void showHTMLMessageDialog(Component parentComponent, Object message,
            String title, int type) {
        String msg = "<html><div style=\"width:" + dialogWidth + "px;\">" + message
                + "</div></html>";
        JOptionPane.showMessageDialog(parentComponent, msg, title, type);
    }

    public static int showHTMLConfirmDialog(Component parentComponent, Object message,
            String title, int optionType) {
        String msg = "<html><div style=\"width:" + dialogWidth + "px;\">" + message
                + "</div></html>";
        return JOptionPane.showConfirmDialog(parentComponent, msg, title, optionType);
    }

	public static void showConfirmDialog(final Runnable task, Component parentComponent,
			Object message, String title, int optionType) {
		// On Mac OS X the answer arrives through the sheet listener rather than a return value,
		// and title is not passed to the sheet; on both paths task runs only when the user picks
		// YES_OPTION, and a null task is skipped.
		if (HC_OS.isMacOSX()) {
            JSheet.showConfirmSheet(parentComponent, message, optionType, new SheetListener() {
				public void optionSelected(SheetEvent sheetEvent) {
					if (sheetEvent.getOption() != JOptionPane.YES_OPTION) {
						return;
					}
					if (task != null) {
	                    task.run();
	                }
				}
            });
        }
        else {
            // With a Component and an Object message this resolves to the inherited
            // JOptionPane.showConfirmDialog, which blocks until the user answers.
            int ret = showConfirmDialog(parentComponent, message, title, optionType);
            if (ret != JOptionPane.YES_OPTION) {
                return;
            }
            if (task != null) {
                task.run();
            }
        }
    }
	
    /**
     * Builds and shows a modal pane and dialog the same way as the public option-dialog variants
     * below, then maps the chosen value to an index.
     */
    private static int _showOptionDialog(Component parentComponent, Object message, String title,
            int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
            throws HeadlessException {
        UMJOptionPane pane = new UMJOptionPane(message, messageType, optionType, icon, options,
                initialValue);

        pane.setInitialValue(initialValue);
        // The orientation comes from the parent, or from getRootFrame() when the parent is null,
        // so buttons are laid out right to left in right-to-left locales.
        pane.setComponentOrientation(((parentComponent == null) ? getRootFrame() : parentComponent)
                .getComponentOrientation());
        // createDialog builds a modal dialog centered on the parent; selectInitialValue runs after
        // the dialog exists so the initial button gets focus when it opens.
        JDialog dialog = pane.createDialog(parentComponent, title);
        pane.selectInitialValue();
        // show() blocks until the modal dialog closes; dispose then releases its native resources
        // before the value is read back from the pane.
        dialog.show();
        dialog.dispose();

        Object selectedValue = pane.getValue();
        if (selectedValue == null)
            return CLOSED_OPTION;
        // Without custom options the standard buttons store Integer constants, e.g. NO_OPTION (1),
        // which are returned unchanged; a null value means the window was closed without a choice.
        if (options == null) {
            if (selectedValue instanceof Integer)
                return ((Integer) selectedValue).intValue();
            return CLOSED_OPTION;
        }
        // With custom options the index of the first equal entry is returned, e.g. options
        // {"Save", "Discard"} with "Discard" chosen gives 1; no match gives CLOSED_OPTION, and a
        // null entry before the match throws NullPointerException.
        int maxCounter = options.length;
        for (int counter = 0; counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue))
                return counter;
        }
        return CLOSED_OPTION;
    }

    /**
     * Same steps and result mapping as _showOptionDialog, except that dlg[0] is set to the dialog;
     * after return it holds the disposed dialog.
     */
    public static int showOptionDialog(Component parentComponent, JDialog[] dlg, Object message,
            String title, int optionType, int messageType, Icon icon, Object[] options,
            Object initialValue) throws HeadlessException {
        UMJOptionPane pane = new UMJOptionPane(message, messageType, optionType, icon, options,
                initialValue);

        pane.setInitialValue(initialValue);
        pane.setComponentOrientation(((parentComponent == null) ? getRootFrame() : parentComponent)
                .getComponentOrientation());
        JDialog dialog = pane.createDialog(parentComponent, title);
        pane.selectInitialValue();
        // Set before show() because show() blocks; an empty dlg array throws
        // ArrayIndexOutOfBoundsException and a null one NullPointerException.
        dlg[0] = dialog;
        dialog.show();
        dialog.dispose();

        Object selectedValue = pane.getValue();
        if (selectedValue == null)
            return CLOSED_OPTION;
        if (options == null) {
            if (selectedValue instanceof Integer)
                return ((Integer) selectedValue).intValue();
            return CLOSED_OPTION;
        }
        int maxCounter = options.length;
        for (int counter = 0; counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue))
                return counter;
        }
        return CLOSED_OPTION;
    }

    /**
     * Same steps and result mapping as _showOptionDialog, with the dialog kept above other
     * windows.
     */
    public static int showOptionDialogAlwaysOnTop(Component parentComponent, Object message,
            String title, int optionType, int messageType, Icon icon, Object[] options,
            Object initialValue) throws HeadlessException {
        UMJOptionPane pane = new UMJOptionPane(message, messageType, optionType, icon, options,
                initialValue);

        pane.setInitialValue(initialValue);
        pane.setComponentOrientation(((parentComponent == null) ? getRootFrame() : parentComponent)
                .getComponentOrientation());
        JDialog dialog = pane.createDialog(parentComponent, title);
        pane.selectInitialValue();
        // Set before show() so the dialog is on top from the moment it appears, where the platform
        // supports always-on-top windows.
        dialog.setAlwaysOnTop(true);
        dialog.show();
        dialog.dispose();

        Object selectedValue = pane.getValue();
        if (selectedValue == null)
            return CLOSED_OPTION;
        if (options == null) {
            if (selectedValue instanceof Integer)
                return ((Integer) selectedValue).intValue();
            return CLOSED_OPTION;
        }
        int maxCounter = options.length;
        for (int counter = 0; counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue))
                return counter;
        }
        return CLOSED_OPTION;
    }

    /**
     * Shows a confirm dialog on the first application frame.
     */
    public static int showConfirmDialog(String msg, String title, int yesNoOption) {
        // A Frame matches the Container overload above, so this shows a QUESTION_MESSAGE confirm
        // dialog.
        return showConfirmDialog(getTopFrame(), msg, title, yesNoOption);
    }

    /**
     * Shows a message dialog on the first application frame.
     */
    public static void showMessageDialog(String message, String messageTitle, int messageType) {
        // With four arguments this resolves to the inherited JOptionPane.showMessageDialog, where
        // the int is the message type.
        showMessageDialog(getTopFrame(), message, messageTitle, messageType);
    }

    /**
     * @return the first application frame
     */
    public static Frame getTopFrame() {
        // Frame.getFrames lists the frames the application has created, which may include ones
        // that are not visible; with none created, index 0 throws ArrayIndexOutOfBoundsException.
        return JFrame.getFrames()[0];
    }

    /**
     * task receives the entered or selected value through setUserObject and runs on every answer,
     * not only on OK; on the blocking path a cancel hands it null, so the task must handle that.
     * On Mac OS X the value comes from the sheet event and title is not used.
     */
    public static void showInputDialog(final UMRunnable task, Component parent, String message,
            String title, int messageType, Icon icon, Object[] selectionValues, String initalValue) {
        if (HC_OS.isMacOSX()) {
            JSheet.showInputSheet(parent, message, messageType, icon, selectionValues, initalValue,
                    new SheetListener() {
                        public void optionSelected(SheetEvent sheetEvent) {
                            Object value = sheetEvent.getInputValue();
                            if (task != null) {
                                task.setUserObject(value);
                                task.run();
                            }
                        }
                    });
        } else {
            Object value = JOptionPane.showInputDialog(parent, message, title, messageType, icon,
                    selectionValues, initalValue);
            if (task != null) {
                task.setUserObject(value);
                task.run();
            }
        }
    }
}

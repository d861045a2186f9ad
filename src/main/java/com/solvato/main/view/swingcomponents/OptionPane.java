package com.solvato.main.view.swingcomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Option pane whose dialogs wrap long message strings. Every dialog here is built as this
 * subclass.
 */
public final class OptionPane extends JOptionPane {

    /**
     * The option pane UI breaks message strings longer than this many characters onto several
     * lines. The JOptionPane default does not wrap.
     */
    @Override
    public final int getMaxCharactersPerLineCount() {
        return 100;
    }

    /**
     * Creates a <code>OptionPane</code> with a test message.
     */
    public OptionPane() {
        super();
    }

    /**
     * Creates an instance of <code>OptionPane</code> with the given
     * message, message type, option type, icon, options and initial value.
     *
     * @param message the <code>Object</code> to display
     */
    private OptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) {
        super(message, messageType, optionType, icon, options, initialValue);
    }

    /**
     * Brings up a question dialog with the given title.
     * <code>optionType</code> determines which buttons are
     * displayed on the dialog; the result indicates which option was
     * chosen.
     *
     * @parent    determines the <code>Frame</code> in which the
     *            dialog is displayed; if <code>null</code>,
     *            or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a
     *            default <code>Frame</code> is used
     * @message   the <code>Object</code> to display
     * @optionType  an integer designating the options available on the dialog:
     *			<code>YES_NO_OPTION</code>,
     *			<code>YES_NO_CANCEL_OPTION</code>, or
     *			<code>OK_CANCEL_OPTION</code>
     * @return    an integer indicating the option chosen by the user,
     *            or <code>CLOSED_OPTION</code> if the user closed
     *            the dialog
     */
    public static int showDialog(Container parent, String message, String title, int optionType) {

        // Question icon, buttons supplied by the Look and Feel, no initial selection.
        return showOptionDialog(parent, message, title, optionType,
                QUESTION_MESSAGE, null, null, null);
    }

    /**
     * Brings up a dialog with the given title, option type and message type.
     * The options are supplied by the Look and Feel.
     * <p>
     * The <code>messageType</code> parameter is primarily used to supply
     * a default icon from the Look and Feel.
     *
     * @parent    determines the <code>Frame</code> in which the
     *            dialog is displayed; if <code>null</code>,
     *            or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a
     *            default <code>Frame</code> is used
     * @message   the <code>Object</code> to display
     * @optionType  an integer designating the options available on the dialog:
     *			<code>YES_NO_OPTION</code>,
     *			<code>YES_NO_CANCEL_OPTION</code>, or
     *			<code>OK_CANCEL_OPTION</code>
     * @messageType    an integer designating the kind of message this is,
     *			primarily used to determine the icon from the pluggable
     *			Look and Feel: <code>ERROR_MESSAGE</code>,
     *                  <code>INFORMATION_MESSAGE</code>,
     *			<code>WARNING_MESSAGE</code>,
     *			<code>QUESTION_MESSAGE</code>,
     *                  or <code>PLAIN_MESSAGE</code>
     * @return    an integer indicating the option selected by the user,
     *            or <code>CLOSED_OPTION</code> if the user closed
     *            the dialog
     * @exception HeadlessException
     *
     * @see Component
     */
    public static int showDialogWithOptions(Container parent, String message, String title, int optionType, int messageType) {

        // Like showDialog, but the caller picks the message type and so the icon.
        return showOptionDialog(parent, message, title, optionType, messageType, null, null, null);
    }

    /**
     * Brings up a dialog with a specified icon, where the initial
     * choice is determined by the <code>initialValue</code> parameter and
     * the number of choices is determined by the <code>optionType</code> parameter.
     * <p>
     * If <code>optionType</code> is <code>YES_NO_OPTION</code>, or
     * <code>YES_NO_CANCEL_OPTION</code>
     * and the <code>options</code> parameter is <code>null</code>,
     * then the options are
     * supplied by the Look and Feel.
     * <p>
     * The <code>messageType</code> parameter is primarily used to supply
     * a default icon from the Look and Feel.
     *
     * @parent    determines the <code>Frame</code> in which the
     *            dialog is displayed; if <code>null</code>,
     *            or if the <code>parentComponent</code> has no
     *            <code>Frame</code>, a
     *            default <code>Frame</code> is used
     * @message   the <code>Object</code> to display
     * @title     the title string for the dialog
     * @optionType  an integer designating the options available on the dialog:
     *			<code>YES_NO_OPTION</code>,
     *			<code>YES_NO_CANCEL_OPTION</code>, or
     *			<code>OK_CANCEL_OPTION</code>
     * @messageType an integer designating the kind of message this is,
     *		primarily used to determine the icon from the pluggable
     *		Look and Feel: <code>ERROR_MESSAGE</code>,
     *		<code>INFORMATION_MESSAGE</code>,
     *		<code>WARNING_MESSAGE</code>,
     *		<code>QUESTION_MESSAGE</code>,
     *		or <code>PLAIN_MESSAGE</code>
     * @icon      the icon to display in the dialog
     * @options   an array of objects indicating the possible choices
     *                  the user can make; if the objects are components, they
     *                  are rendered properly; non-<code>String</code>
     *                  objects are
     *                  rendered using their <code>toString</code> methods;
     *                  if this parameter is <code>null</code>,
     *                  the options are determined by the Look and Feel
     * @initialValue the object that represents the default selection
     *                  for the dialog; only meaningful if <code>options</code>
     *                  is used; can be <code>null</code>
     * @return an integer indicating the option chosen by the user,
     *		or <code>CLOSED_OPTION</code> if the user closed
     *		the dialog
     * @exception HeadlessException
     *
     * @see Component
     */
    public static int showOptionDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue) throws HeadlessException {

        // Builds this subclass rather than a plain JOptionPane so the 100-character wrap applies.
        OptionPane pane = new OptionPane(message, messageType, optionType,
                icon, options, initialValue);
        pane.setInitialValue(initialValue);

        // With no parent, orientation is taken from the shared root frame.
        Component parentFrame = parentComponent == null ? getRootFrame() : parentComponent;
        pane.setComponentOrientation(parentFrame.getComponentOrientation());

        JDialog dialog = pane.createDialog(parentComponent, title);

        // Called before showing so the initial option receives focus when the dialog opens.
        pane.selectInitialValue();

        // The dialog from createDialog is modal, so this blocks until the user closes or answers
        // it.
        dialog.show();


        dialog.dispose();

        Object selectedValue = pane.getValue();

        // A null value means the dialog was closed without a choice.
        if (selectedValue == null) {
            return CLOSED_OPTION;
        }
        // Without custom options, the value is an Integer option constant such as YES_OPTION. Any
        // other value counts as closed.
        if (options == null) {
            if (selectedValue instanceof Integer) {
                return ((Integer) selectedValue).intValue();
            }
            return CLOSED_OPTION;
        }
        // Returns the index of the first equal option. For example, with options {"Save",
        // "Discard"}, choosing "Discard" gives 1. Elements must be non-null.
        for (int counter = 0, maxCounter = options.length;
                counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue)) {
                return counter;
            }
        }
        return CLOSED_OPTION;
    }
}

/*
 * A common type for the text area and the text field, covering undo and redo, their manager
 * actions, clipboard editing, selection, the popup menu and the locale. Swing text components
 * already provide the clipboard, selection, popup and locale methods, so implementers only add
 * undo, redo and the two action getters.
 */
package com.solvato.main.view.swingcomponents;

import java.util.Locale;

import javax.swing.JPopupMenu;

/**
 *
 * Gemeinsames Interface für UMJTextArea und UMJTextField zum Bereitstellen des TextComponentUndoManager-Interfaces
 * 
 */
public interface UMJTextComponent_IF {
    public void undo();

    public void redo();

    public void copy();

    public void cut();

    public void paste();

    public void replaceSelection(String text);

    public void selectAll();

    public void setComponentPopupMenu(JPopupMenu menu);

    public TextComponentUndoManager.UndoAction getUndoAction();

    public TextComponentUndoManager.RedoAction getRedoAction();

    public void setLocale(Locale locale);

}

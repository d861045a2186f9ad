/*
 * A multi-line text area in which every constructor gets the same setup: a
 * TextComponentUndoManager bound to this area and the shared edit popup menu. Undo, redo and their
 * actions are delegated to that manager. Painting adds the app's rendering hints when the
 * um.antialiased flag is set.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.gui.util.SwingUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 *
 * UMJTextArea fügt der JTextArea App-weit konsistent das TextComponentUndoManager-Interface hinzu.
 * 
 */
public class UMJTextArea extends JTextArea implements UMJTextComponent_IF {
    private TextComponentUndoManager undoManager;

    public UMJTextArea() {
        super();
        initUMJTextArea();
    }

    /**
     * Each constructor ends with this call, so undo support and the popup menu exist whichever
     * constructor is used.
     */
    private void initUMJTextArea() {
        undoManager = new TextComponentUndoManager(this);
        SwingUtil.installEditPopupMenu(this);
    }

    public UMJTextArea(Document doc) {
        super(doc);
        initUMJTextArea();
    }

    public UMJTextArea(String text) {
        super(text);
        initUMJTextArea();
    }

    public UMJTextArea(int rows, int columns) {
        super(rows, columns);
        initUMJTextArea();
    }

    public UMJTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        initUMJTextArea();
    }

    public UMJTextArea(Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
        initUMJTextArea();
    }

    @Override
    public void undo() {
        // Calls the manager directly, whereas UMJTextField runs the manager's undo action with a
        // synthetic event.
        undoManager.undo();
    }

    @Override
    public void redo() {
        undoManager.redo();
    }

    @Override
    public TextComponentUndoManager.UndoAction getUndoAction() {
        return undoManager.getUndoAction();
    }

    @Override
    public TextComponentUndoManager.RedoAction getRedoAction() {
        return undoManager.getRedoAction();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // UIManager.getBoolean yields false for a missing or non-boolean key, so hints are added
        // only when the flag is explicitly true.
        if (UIManager.getBoolean("um.antialiased")) {
            g2d.addRenderingHints(UMUIManager_AC.renderingHints);
        }

        super.paintComponent(g2d);

    }
}

/*
 * Keeps the undo history for one text component's document. Each undoable edit is recorded, and
 * then the enabled state of the paired undo and redo actions is refreshed, so controls built from
 * getUndoAction and getRedoAction are enabled only when a step exists. After running, each action
 * refreshes both states, because undoing makes a redo possible and redoing makes an undo possible.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.gui.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class TextComponentUndoManager extends UndoManager
{
	private UndoAction undoAction;
	private RedoAction redoAction;
	private JTextComponent textComponent;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public TextComponentUndoManager(JTextComponent textComponent) {
		this.textComponent = textComponent;
		// The listener is bound to the document present now; a document set on the component later
		// is not tracked.
		textComponent.getDocument().addUndoableEditListener(new UndoableEditListener() {
			@Override
			public void undoableEditHappened(UndoableEditEvent e) {
				TextComponentUndoManager.this.addEdit(e.getEdit());
				TextComponentUndoManager.this.undoAction.updateUndoState();
				TextComponentUndoManager.this.redoAction.updateRedoState();
			}
		});

		this.undoAction = new UndoAction();
		this.redoAction = new RedoAction();
	}

	public UndoAction getUndoAction() {
		return this.undoAction;
	}

	public RedoAction getRedoAction() {
		return this.redoAction;
	}

	public class UndoAction extends AbstractAction
	{
		public UndoAction() {
			super(SwingUtil.labels.get("undo"));
			this.setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A failed undo is logged, and the states are still refreshed, so the action disables
			// itself when nothing is left to undo.
			try {
				TextComponentUndoManager.this.undo();
			}
			catch (CannotUndoException ex) {
				TextComponentUndoManager.this.logger.log(Level.WARNING, "", ex);
			}
			this.updateUndoState();
			TextComponentUndoManager.this.redoAction.updateRedoState();
		}

		/**
		 * The enabled state mirrors canUndo; the name is reset to the same label in both branches.
		 */
		protected void updateUndoState() {
			if (TextComponentUndoManager.this.canUndo()) {
				this.setEnabled(true);
				this.putValue(Action.NAME, SwingUtil.labels.get("undo"));
			}
			else {
				this.setEnabled(false);
				this.putValue(Action.NAME, SwingUtil.labels.get("undo"));
			}
		}
	}

	public class RedoAction extends AbstractAction
	{
		public RedoAction() {
			super(SwingUtil.labels.get("redo"));
			this.setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				TextComponentUndoManager.this.redo();
			}
			catch (CannotRedoException ex) {
				TextComponentUndoManager.this.logger.log(Level.WARNING, "", ex);
			}
			this.updateRedoState();
			TextComponentUndoManager.this.undoAction.updateUndoState();
		}

		/**
		 * Mirrors canRedo, which becomes false once a new edit is added after an undo, because
		 * addEdit discards the edits that could have been redone.
		 */
		protected void updateRedoState() {
			if (TextComponentUndoManager.this.canRedo()) {
				this.setEnabled(true);
				this.putValue(Action.NAME, SwingUtil.labels.get("redo"));
			}
			else {
				this.setEnabled(false);
				this.putValue(Action.NAME, SwingUtil.labels.get("redo"));
			}
		}
	}
}

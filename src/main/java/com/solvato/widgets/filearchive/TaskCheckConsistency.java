/*
 * Holds the waiting dialog, the message factory and the logger that the consistency-check worker
 * reads through its owner reference.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;

import java.util.logging.Logger;

public class TaskCheckConsistency {
    public UMGeneralWaitingForTaskDialog dialog;
    final SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
    final static Logger logger = Logger.getLogger(TaskCheckConsistency.class.getName());
}

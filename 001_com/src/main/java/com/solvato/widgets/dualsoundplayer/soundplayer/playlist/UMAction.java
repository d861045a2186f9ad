/*
 * Swing action whose only behaviour when fired is to log the event's string form, through a logger
 * named after the runtime class so subclasses log under their own name. It also carries a public
 * component id and name, which only the two-argument constructor sets.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

/**
 * AbstractAction, die ausgeloeste Aktionen protokolliert.
 */
public class UMAction extends AbstractAction {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    public static final int NO_COMPONENT = -1;
    public static final int COMPONENT_DEFAULT = 1;

    /**
     * Stays at NO_COMPONENT (-1) unless the two-argument constructor supplies another id.
     */
    public int umComponent = NO_COMPONENT;
    public String name;

    public UMAction() {
        super();
    }

    public UMAction(String name, int umComponent) {
        super(name);
        this.umComponent = umComponent;
        this.name = name;
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        logger.info(e.toString());
    }
}

package com.solvato.lighting;

import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;

/**
 * Simply a panel for configuring the light system.
 */
public abstract class ConfigurationPanel extends JXPanel {

    /**
     * Named after the runtime subclass, so each panel logs under its own class name.
     */
    protected Logger logger = Logger.getLogger(this.getClass().getName());

    public abstract void save();

    public abstract void load();

}

/*
 * Base for settings panels: subclasses implement load and save, and inherit a logger named after
 * their concrete class.
 */
package com.solvato.controller;

import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;

public abstract class ConfigurationPanel extends JXPanel {
    protected Logger logger = Logger.getLogger(this.getClass().getName());

    protected ConfigurationPanel() {}

    public abstract void load();

    public abstract void save();
}

/*
 * Layered-pane base for info panels, with an init step and a refresh step.
 */
package com.solvato.widgets.advertising;

import javax.swing.JLayeredPane;

/**
 * Eine Informationsanzeige in der GUI
 */
public abstract class InfoPanel_AC extends JLayeredPane {

    public abstract void init();

    public abstract void updateIt();
}

/*
 * A JXPanel used as a swappable card that can take its background color from a given container.
 */
package com.solvato.main.controls;

import java.awt.Container;

import org.jdesktop.swingx.JXPanel;

public class CardPanel extends JXPanel
{

    public CardPanel(Container parent)
    {
        setBackground(parent.getBackground());

    }

    public CardPanel()
    {
    }
}

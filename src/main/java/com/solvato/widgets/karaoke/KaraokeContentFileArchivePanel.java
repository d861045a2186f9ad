/*
 * Declares an empty JPanel subclass with no fields or behaviour of its own.
 */
package com.solvato.widgets.karaoke;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class KaraokeContentFileArchivePanel extends JPanel {
}

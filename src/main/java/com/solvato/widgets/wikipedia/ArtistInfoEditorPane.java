package com.solvato.widgets.wikipedia;

import javax.swing.JEditorPane;

/**
 * The pane in which the artist info widget shows the Wikipedia extract as HTML.
 */
class ArtistInfoEditorPane extends JEditorPane {
}

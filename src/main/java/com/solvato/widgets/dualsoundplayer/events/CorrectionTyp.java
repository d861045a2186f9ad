package com.solvato.widgets.dualsoundplayer.events;

/**
 * Extra correction step after a refresh. RefreshWidgetInfo holds one as correctionType.
 */
public enum CorrectionTyp {

    /**
     * keine zusätzlichen methoden verwenden
     */
    NORMAL,
    /**
     * layout nochmal ausführen
     */
    DOLAYOUT_CANVAS,
    /**
     * repaint
     */
    REPAINT

}

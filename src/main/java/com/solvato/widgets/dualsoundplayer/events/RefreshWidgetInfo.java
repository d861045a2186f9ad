/*
 * Mutable holder for the CorrectionTyp a widget refresh should apply; the field starts as null.
 */
package com.solvato.widgets.dualsoundplayer.events;

public class RefreshWidgetInfo {

    public CorrectionTyp correctionType;

    public RefreshWidgetInfo() {
    }
}

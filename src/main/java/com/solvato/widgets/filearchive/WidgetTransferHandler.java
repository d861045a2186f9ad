/*
 * Declares a class with no members in the widget file-archive package.
 */
package com.solvato.widgets.filearchive;

public class WidgetTransferHandler {
    
}

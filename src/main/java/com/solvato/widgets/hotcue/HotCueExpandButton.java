/*
 * Footer button that expands the hot cue widget: the widget to expand goes to the base button, and
 * the button identifies itself with the hot cue expand entry of UMComponentTypeEnum.
 */
package com.solvato.widgets.hotcue;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ExpandWidgetButton;

class HotCueExpandButton extends ExpandWidgetButton {

    final HotCueWidget outerWidget;

    HotCueExpandButton(HotCueWidget outerWidget, HotCueWidget widget) {
        super(widget);
        this.outerWidget = outerWidget;
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_HOTCUE.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_HOTCUE.getObservableUIComponentType();
    }

}

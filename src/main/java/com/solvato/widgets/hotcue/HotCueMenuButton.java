/*
 * Footer menu button for the hot cue widget that keeps a reference to its widget and reports the
 * hot cue menu entry of UMComponentTypeEnum as its observable component ID and type.
 */
package com.solvato.widgets.hotcue;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.WidgetChooserFooterMenuButton;

class HotCueMenuButton extends WidgetChooserFooterMenuButton {


    HotCueMenuButton(HotCueWidget outerWidget) {
        super();
        this.outerWidget = outerWidget;
    }

    final HotCueWidget outerWidget;

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.WIDGET_BUTTON_MENU_HOTCUE.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.WIDGET_BUTTON_MENU_HOTCUE.getObservableUIComponentType();
    }
}

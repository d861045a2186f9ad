package com.solvato.widgets.video;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;

/**
 * Footer preferences button of the video preview widget. It reports itself under the video widget
 * menu component type.
 */
class VideosPreviewWidget$1 extends WidgetChooserFooterPreferencesButton {

    final VideosPreviewWidget owner;

    VideosPreviewWidget$1(VideosPreviewWidget owner) {
        super();
        this.owner = owner;
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum
                .WIDGET_BUTTON_MENU_VIDEO
                .getObservableUIComponentType();
    }
}

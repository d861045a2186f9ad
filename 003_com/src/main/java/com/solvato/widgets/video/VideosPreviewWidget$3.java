package com.solvato.widgets.video;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ExpandWidgetButton;

/**
 * Footer expand button, reported under the expand-video component type. VideosPreviewWidget passes
 * itself as both owner and widget.
 */
class VideosPreviewWidget$3 extends ExpandWidgetButton {

    final VideosPreviewWidget owner;

    VideosPreviewWidget$3(VideosPreviewWidget owner, VideosPreviewWidget widget) {
        super(widget);
        this.owner = owner;
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_VIDEO.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum
                .WIDGET_BUTTON_EXPAND_VIDEO
                .getObservableUIComponentType();
    }
}

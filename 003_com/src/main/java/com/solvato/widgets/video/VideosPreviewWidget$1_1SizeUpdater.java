package com.solvato.widgets.video;

/**
 * Holds a height offset and a toggle flag, starting at offset 0 with toggled true.
 */
class VideosPreviewWidget$1_1SizeUpdater {
    int offset;
    boolean toggled;

    final VideosPreviewWidget widget;

    VideosPreviewWidget$1_1SizeUpdater(VideosPreviewWidget widget) {
        this.widget = widget;
        offset = 0;
        toggled = true;
    }
}

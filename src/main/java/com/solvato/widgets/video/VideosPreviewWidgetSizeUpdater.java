package com.solvato.widgets.video;

/**
 * Holds the height step used when re-laying out the preview canvases
 * @see com.solvato.widgets.video.VideosPreviewWidget
 */
class VideosPreviewWidgetSizeUpdater
{
   int heightDelta;
   boolean growing;
   final VideosPreviewWidget widget;

   VideosPreviewWidgetSizeUpdater(VideosPreviewWidget w)
   {
      // Starts growing with no delta. Callers change the delta before applying it.
      this.widget = w;
      heightDelta = 0;
      growing = true;
   }
}

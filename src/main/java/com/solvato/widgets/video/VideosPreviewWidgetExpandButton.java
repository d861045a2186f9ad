/*
 * Expand button for the video preview widget that identifies itself to observers with the ID and
 * type of the WIDGET_BUTTON_EXPAND_VIDEO constant.
 */
package com.solvato.widgets.video;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ExpandWidgetButton;

/**
 * A button to expand the widget
 * @see com.solvato.widgets.video.VideosPreviewWidget
 */
class VideosPreviewWidgetExpandButton extends ExpandWidgetButton
{
   final VideosPreviewWidget widget;

   /**
    * The two widget arguments are kept apart: widgetAc goes to the superclass, and w is stored in
    * widget.
    */
   VideosPreviewWidgetExpandButton(VideosPreviewWidget w, VideosPreviewWidget widgetAc)
   {
      super(widgetAc);
      this.widget = w;
   }

   @Override
   public String getObservableUIComponentID()
   {
      return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_VIDEO.getType();
   }

   @Override
   public String getObservableUIComponentType()
   {
      return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_VIDEO.getObservableUIComponentType();
   }
}

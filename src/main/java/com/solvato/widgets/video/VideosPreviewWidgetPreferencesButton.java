/*
 * Footer preferences-menu button for the video preview widget; it keeps a widget reference and
 * reports the ID and type of WIDGET_BUTTON_MENU_VIDEO to observers.
 */
package com.solvato.widgets.video;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;

/**
 * A button for the preferences menu on the footer of the VideosPreviewWidget
 * @see com.solvato.widgets.video.VideosPreviewWidget
 */
class VideosPreviewWidgetPreferencesButton extends WidgetChooserFooterPreferencesButton
{
   final VideosPreviewWidget widget;

   /**
    * No superclass constructor is called explicitly, so the no-argument one runs before the widget
    * is stored.
    */
   VideosPreviewWidgetPreferencesButton(VideosPreviewWidget w)
   {
      this.widget = w;
   }

   @Override
   public String getObservableUIComponentID()
   {
      return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getType();
   }

   @Override
   public String getObservableUIComponentType()
   {
      return UMComponentTypeEnum.WIDGET_BUTTON_MENU_VIDEO.getObservableUIComponentType();
   }
}

package com.solvato.widgets.wikipedia;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ExpandWidgetButton;

import java.util.Objects;

class ArtistInfoWidget$2 extends ExpandWidgetButton {
    /**
     * Only stored here. The expand behaviour comes from the widget passed to super.
     */
    final ArtistInfoWidget owner;

    ArtistInfoWidget$2(final ArtistInfoWidget owner, final ArtistInfoWidget widget) {
        super(widget);
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        // The suffix matches the value returned by ArtistInfoWidget.getWidgetID, which gives this
        // button a per-widget ID.
        return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND.getType() + "_artistInfo";
    }
}

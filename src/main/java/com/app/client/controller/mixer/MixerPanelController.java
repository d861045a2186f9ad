/*
 * Controller with an empty initialize; MainController pairs it with contentBox, not a StackPane,
 * as its first stack entry.
 */
package com.app.client.controller.mixer;

import com.melvanor.britera.client.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public final class MixerPanelController extends BaseController {
    @Override
    public final void initialize(final URL url, final ResourceBundle bundle) {
    }
}

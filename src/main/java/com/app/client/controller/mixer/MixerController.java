/*
 * Controller that MainController pairs with mixerPane; the FXML loader calls its initialize once
 * its injectable fields are set.
 */
package com.app.client.controller.mixer;

import com.melvanor.britera.client.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public final class MixerController extends BaseController {
    @Override
    public final void initialize(final URL url, final ResourceBundle bundle) {
        throw null;
    }
}

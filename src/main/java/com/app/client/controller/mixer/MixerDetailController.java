/*
 * Controller with an empty initialize, so loading it does no setup; MainController pairs it with
 * mixerDetailPane in its stack.
 */
package com.app.client.controller.mixer;

import com.melvanor.britera.client.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public final class MixerDetailController extends BaseController {
    @Override
    public final void initialize(final URL url, final ResourceBundle bundle) {
    }
}

/*
 * Controller with an empty initialize, so loading it does no setup; MainController pairs it with
 * previewPane in its stack.
 */
package com.app.client.controller.preview;

import com.melvanor.britera.client.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public final class PreviewController extends BaseController {
    @Override
    public final void initialize(final URL url, final ResourceBundle bundle) {
    }
}

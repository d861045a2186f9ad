/*
 * Controller with an empty initialize, so loading it does no setup; MainController pairs it with
 * listDetailPane in its stack.
 */
package com.app.client.controller.list;

import com.melvanor.britera.client.controller.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public final class ListDetailController extends BaseController {
    @Override
    public final void initialize(final URL url, final ResourceBundle bundle) {
    }
}

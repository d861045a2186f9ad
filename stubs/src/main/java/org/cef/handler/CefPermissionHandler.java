/*
 * Stand-in for org.cef.handler.CefPermissionHandler, the permission callback of a JCEF build that
 * no registry serves (jcef-api 146.0.10 from jcefmaven, the newest on Maven Central, has none):
 * the members that LoginManager implements. JCef.addPermissionHandler keeps it.
 */
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public interface CefPermissionHandler {

    boolean onShowPermissionPrompt(CefBrowser browser, String origin, int permissions);

    void onDismissPermissionPrompt(CefBrowser browser, String origin, int result);

    boolean onRequestMediaAccessPermission(CefBrowser browser, CefFrame frame, String origin, int permissions);
}

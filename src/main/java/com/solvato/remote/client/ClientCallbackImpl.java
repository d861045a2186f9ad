/*
 * Applies server notifications on the client side: received XML is parsed into UserData and
 * installed in UserManager, and a refresh request reloads the file archive panel.
 */
package com.solvato.remote.client;

import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.filearchive.FileArchivePanel;

public final class ClientCallbackImpl implements ClientCallback {

    private String lastMessage = "";

    @Override
    public final void onMessage(final String message) {
        String lastMessage = "callback: " + message;
    }

    @Override
    public final void onXmlReceived(String xml) {
        // If parsing throws, the setter is never reached and the current user data stays in place.
        UserData ud = UserData.fromXML(xml);
        UserManager.getInstance().setUserData(ud);
    }

    @Override
    public final void onRefresh() {
        FileArchivePanel.getInstance().refresh();
    }
}

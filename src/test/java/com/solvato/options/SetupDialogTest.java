package com.solvato.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvanor.solvato.remoteapirest.control.UMRemoteControlServerREST;
import com.solvato.main.view.swingcomponents.ProgressButton;
import com.solvato.remotecontrol.UMRemoteControlManager;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SetupDialogTest {

    @AfterEach
    void stopAll() throws Exception {
        if (UMRemoteControlManager.getInstance().isStarted()) {
            UMRemoteControlManager.getInstance().stop();
            UMRemoteControlServerREST.getInstance().stopWebService();
        }
        SwingUtilities.invokeAndWait(SetupDialog::disposeInstance);
    }

    private static Component find(Component c, Predicate<Component> match) {
        if (match.test(c)) {
            return c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Component await(Predicate<Component> match) throws Exception {
        for (int i = 0; i < 200; i++) {
            Component[] found = new Component[1];
            SwingUtilities.invokeAndWait(() -> {
                SetupDialog dialog = SetupDialog.instance;
                if (dialog != null && dialog.frame.isVisible()) {
                    found[0] = find(dialog.frame, match);
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not shown");
    }

    @Test
    void theRemoteControlCardStartsTheRemoteControlAndItsApps() throws Exception {
        SwingUtilities.invokeAndWait(() -> SetupDialog.getInstance().show("control",
                ControlOptions.SUBNAVI_ITEM_REMOTE_CONTROL));
        Component card = await(c -> c instanceof RemoteControlPanel && c.isShowing());
        ProgressButton onOff = (ProgressButton) find(card, c -> c instanceof ProgressButton);

        SwingUtilities.invokeAndWait(onOff::doClick);
        Component port = await(c -> c instanceof JLabel
                && ("PORT : " + UMRemoteControlManager.serverPort).equals(((JLabel) c).getText()));
        assertTrue(port.isShowing());
        boolean listening = false;
        for (int i = 0; i < 50 && !listening; i++) {
            try (Socket remote = new Socket("localhost", UMRemoteControlManager.serverPort)) {
                listening = true;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        assertTrue(listening);

        HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
        for (String page : new String[] { "/", "/wishlist.html" }) {
            HttpResponse<String> answer = null;
            for (int i = 0; i < 50 && (answer == null || answer.statusCode() != 200); i++) {
                try {
                    answer = http.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + page)).build(),
                            HttpResponse.BodyHandlers.ofString());
                } catch (IOException e) {
                    Thread.sleep(100);
                }
            }
            assertEquals(200, answer.statusCode(), page);
            assertTrue(answer.body().contains("/solvato/"), page);
        }
    }
}

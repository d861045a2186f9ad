/*
 * Checks that LogReporter posts the user's form, together with the program's log files, to the
 * support URL, and then shows the server's answer. A loopback server captures the request body
 * into a future. A system property points the reporter at that server, and a log file is written
 * into the real log directory. The form is filled in and sent on the Swing thread. The test then
 * decodes the nested Base64 payloads and waits for the answer dialog. The server is stopped and
 * the log file deleted in finally.
 */
package com.solvato.main.controls;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.preferences.SystemPreferences;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The log reporter sends the program's log files with the user's form to the support server. */
class LogReporterTest {

    /**
     * Depth-first search of the component tree that returns the first SupportPanel found, or null
     * if there is none.
     */
    private static SupportPanel supportPanelOf(Component c) {
        if (c instanceof SupportPanel)
            return (SupportPanel) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                SupportPanel found = supportPanelOf(child);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    void sendPostsTheFormAndTheLogFiles() throws Exception {
        // Completed by the server thread. The body is read as ASCII because it is expected to be
        // Base64 text.
        CompletableFuture<String> posted = new CompletableFuture<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            posted.complete(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
            byte[] answer = "<answer>Thank you</answer>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The reporter is expected to post to this URL rather than to its usual one. The path
        // matches that URL's form, while the host and port come from the local server.
        System.setProperty("solvato.support.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/contact/logfiles.php");
        // The file goes into the directory the preferences name for logs, so the reporter picks it
        // up. It is deleted in finally.
        Path log = Path.of(SystemPreferences.getInstance().getLogfilesDirectory(), "log.txt");
        Files.writeString(log, "INFO: deck 1 loaded");
        try {
            // A one-element array lets the lambda running on the Swing thread hand the reporter
            // back to the test thread.
            LogReporter[] reporter = new LogReporter[1];
            SwingUtilities.invokeAndWait(() -> {
                reporter[0] = new LogReporter("Test");
                supportPanelOf(reporter[0]).setMail("dj@example.org");
                // Clicking the default button submits the form. invokeAndWait returns once the
                // click has been dispatched, and the upload is then awaited through the future.
                reporter[0].getRootPane().getDefaultButton().doClick();
            });

            // The MIME decoder also accepts line breaks inside the Base64 text. The decoded body
            // is tag-delimited text containing the mail and logfiles fields.
            String request = new String(Base64.getMimeDecoder().decode(posted.get(20, TimeUnit.SECONDS)),
                    StandardCharsets.UTF_8);
            assertTrue(request.contains("<mail>dj@example.org</mail>"), request);
            // DOTALL lets the logfiles content span lines. That content is itself Base64 of the
            // log files joined under "--- <name> ---" headers.
            Matcher logfiles = Pattern.compile("<logfiles>(.*)</logfiles>", Pattern.DOTALL).matcher(request);
            assertTrue(logfiles.find(), request);
            String sent = new String(Base64.getMimeDecoder().decode(logfiles.group(1)), StandardCharsets.UTF_8);
            assertTrue(sent.contains("--- log.txt ---") && sent.contains("INFO: deck 1 loaded"), sent);

            // the server's answer is shown in a message
            JDialog answer = null;
            // The answer dialog appears after the response arrives. The test polls up to 100 × 50
            // ms for any visible JDialog.
            for (int i = 0; i < 100 && answer == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isVisible())
                        answer = (JDialog) w;
            }
            assertNotNull(answer);
            answer.dispose();
            // The reporter's own window is disposed as well, so no window stays open for later
            // tests.
            SwingUtilities.getWindowAncestor(reporter[0]).dispose();
        } finally {
            server.stop(0);
            Files.delete(log);
        }
    }
}

/*
 * Tests the AAC plugin download against an HttpServer on loopback with a system-chosen port. The
 * first test points the downloads server property at that server and sets the static programDir to
 * a temporary folder. It then opens WebDownloaderGUI on the event thread and clicks its default
 * button. It polls the window for a ResultPanel before checking that each plugin file holds the
 * body served for it, which is its own request path. The other two tests call
 * PluginDownloader.downloadFile directly against a server with no context, so every request fails.
 * They check that no file is created and that an installed plugin keeps its content.
 */
package com.solvato.webdownloader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin downloader, as its main runs it, fetches the AAC plugins into the program's folder. */
class PluginDownloaderTest {

    @TempDir
    Path programDir;

    /**
     * Depth-first search of the component tree for the first ResultPanel. null means none has been
     * added yet, which the polling loop treats as still running.
     */
    private static ResultPanel resultOf(Component c) {
        if (c instanceof ResultPanel)
            return (ResultPanel) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                ResultPanel found = resultOf(child);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    void downloadPluginsStoresEachPluginInThePluginsFolder() throws Exception {
        // Port 0 lets the system pick a free port; the second 0 keeps the default backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/_releases/plugins/aac/", exchange -> {
            // The response body is the request path itself, so each saved file shows which URL it
            // came from.
            byte[] plugin = exchange.getRequestURI().getPath().getBytes();
            exchange.sendResponseHeaders(200, plugin.length);
            exchange.getResponseBody().write(plugin);
            exchange.close();
        });
        server.start();
        System.setProperty("solvato.downloads.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // programDir is static, so every test sets it before the downloader resolves the plugins
        // folder under it.
        WebDownloaderGUI.programDir = programDir.toString();
        try {
            // A one-element array carries the window out of the lambda, which can only capture
            // effectively final locals.
            WebDownloaderGUI[] gui = new WebDownloaderGUI[1];
            // Creating the window and clicking run on the event thread, as Swing requires. The
            // result appears later, so it is polled for below.
            SwingUtilities.invokeAndWait(() -> {
                gui[0] = new WebDownloaderGUI();
                gui[0].getRootPane().getDefaultButton().doClick();
            });
            ResultPanel result = null;
            // Up to 200 polls 50 ms apart, about 10 seconds, until the result panel shows up.
            for (int i = 0; i < 200 && result == null; i++) {
                Thread.sleep(50);
                result = resultOf(gui[0]);
            }
            assertNotNull(result);

            // Each file must contain exactly the path it was requested under, which proves it was
            // stored under the right name.
            for (String name : new String[] {"codec_aac.so", "codec_aac64.so"}) {
                assertArrayEquals(("/_releases/plugins/aac/" + name).getBytes(),
                        Files.readAllBytes(programDir.resolve("plugins").resolve(name)));
            }
            SwingUtilities.invokeAndWait(() -> gui[0].dispose());
        } finally {
            // Stopping with delay 0 in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void failedDownloadLeavesNoPluginBehind() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start(); // no context: every request gets 404
        WebDownloaderGUI.programDir = programDir.toString();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/codec_aac.so";
            // The 404 answer makes downloadFile return false.
            assertFalse(new PluginDownloader().downloadFile(new PluginFile(url, "plugins")));
            assertFalse(Files.exists(programDir.resolve("plugins").resolve("codec_aac.so")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void failedDownloadKeepsTheInstalledPlugin() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start(); // no context: every request gets 404
        WebDownloaderGUI.programDir = programDir.toString();
        // A plugin is installed before the download, and the failing request must not overwrite or
        // delete it.
        Path installed = Files.createDirectories(programDir.resolve("plugins")).resolve("codec_aac.so");
        Files.writeString(installed, "installed");
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/codec_aac.so";
            assertFalse(new PluginDownloader().downloadFile(new PluginFile(url, "plugins")));
            assertEquals("installed", Files.readString(installed));
        } finally {
            server.stop(0);
        }
    }
}

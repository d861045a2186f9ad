/*
 * Builds the library import and export dialogs on the Swing event thread. It checks that their
 * headline and description panes hold HTML content that renders as text.
 */
package com.solvato.musiclibraryexchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solvato.main.view.swingcomponents.UMJEditorPane;

import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/** The import and export dialogs render their views, and the panes that their controllers fill with HTML show it as HTML. */
class ExchangeDialogsTest {

    private static void assertShownAsHtml(UMJEditorPane pane) throws Exception {
        assertEquals("text/html", pane.getContentType());
        Document shown = pane.getDocument();
        String text = shown.getText(0, shown.getLength());
        assertFalse(text.isBlank());
        // A rendered document holds the text without tags, so a "<" means the HTML was shown as
        // plain text; the text is printed on failure.
        assertFalse(text.contains("<"), text);
    }

    @Test
    void headlinesAndDescriptionsShowAsHtml() throws Exception {
        // The FutureTask carries the work to the event thread. An assertion failing inside it is
        // stored, and get() rethrows it wrapped, so the test fails.
        FutureTask<Void> open = new FutureTask<>(() -> {
            SolvaToMusicLibraryImporterDialog importer = new SolvaToMusicLibraryImporterDialog(null);
            assertShownAsHtml(importer.step1Headline);
            assertShownAsHtml(importer.step1HtmlDescription);
            importer.dispose();
            SolvaToMusicLibraryExporterDialog exporter = new SolvaToMusicLibraryExporterDialog(null);
            assertShownAsHtml(exporter.step0Headline);
            assertShownAsHtml(exporter.step0HtmlDescription);
            exporter.dispose();
            return null;
        });
        // invokeLater queues the task; get() blocks the test thread until the dialogs are built,
        // checked and disposed.
        SwingUtilities.invokeLater(open);
        open.get();
    }
}

/*
 * Swing panel that shows a progress bar while the AAC plugin files for this platform download,
 * then hands the result to its WebDownloaderPanel to show the summary. The download list is built
 * once, from the operating system name, when the class loads. The panel owns one WebDownloader and
 * registers itself as that downloader's listener, so startDownload drives the callbacks below.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public final class DownloadPanel extends JPanel implements DownloadListener {
    private static ArrayList<DownloadItem> urls = new ArrayList<DownloadItem>();

    static {
        // Only the prefix of the lower-cased os.name picks the list; any other system leaves urls
        // empty, so a download then finishes at once with success.
        String os = System.getProperty("os.name").toLowerCase();

        if(os.startsWith("win")) {
            urls.add(new DownloadItem("https://www.vendor.example/_releases/plugins/aac/codec_aac.dll", "plugins"));
            urls.add(new DownloadItem("https://www.vendor.example/_releases/plugins/aac/codec_aac64.dll", "plugins"));
        } else if(os.startsWith("mac")) {
            urls.add(new DownloadItem("https://www.vendor.example/_releases/plugins/aac/codec_aac.dylib", "plugins"));
            urls.add(new DownloadItem("https://www.vendor.example/_releases/plugins/aac/codec_aacintel.dylib", "plugins"));
        } else if(os.startsWith("linux")) {
            urls.add(new DownloadItem("https://www.vendor.example/_releases/plugins/aac/codec_aac.so", "plugins"));
            urls.add(new DownloadItem("https://www.vendor.example/_releases/plugins/aac/codec_aac64.so", "plugins"));
        }
    }

    private JProgressBar pb;
    private WebDownloader downloader;
    private WebDownloaderPanel webDownloaderPanel;

    public DownloadPanel(WebDownloaderPanel webDownloaderPanel) {
        this.webDownloaderPanel = webDownloaderPanel;
        setLayout(new MigLayout("ins 0, flowy", "[fill,grow]", "[][]"));
        setBorder(UMBorderFactory.createTitledBorder(" ", this));

        add(new JLabel("<html><h1>Downloading Plugins...</h1></html>"), "");

        pb = new JProgressBar();
        pb.setStringPainted(true);
        add(pb, "");

        downloader = new WebDownloader();
        // Registering here means every later startDownload call reports to this panel's bar.
        downloader.addDownloadListener(this);
    }

    public void progressChanged(double percent) {
        pb.setValue((int) percent);
    }

    public void downloadStarted(String name) {
        pb.setIndeterminate(false);
        pb.setString("Downloading " + name + "...");
    }

    public void downloadFinished(boolean wasSuccessful) {
        pb.setValue(100);
        webDownloaderPanel.showSummaryPanel(wasSuccessful);
    }

    public void prepareDownload() {
        // The bar stays indeterminate until the first file's downloadStarted switches it back to a
        // measured bar.
        pb.setIndeterminate(true);
    }

    public void startDownload() {
        // Blocks until every item has been tried; WebDownloaderPanel$1 calls it from its own
        // thread.
        downloader.download(urls);
    }
}

/*
 * Panel holding three tabs, each an empty placeholder panel. Before building the tabs it runs the
 * plugin update check and load.
 */
package com.solvato.widgets.youtube;

import com.solvato.preferences.SystemPreferences;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class YouTubeContentFileArchivePanel extends JPanel {



    private final JTabbedPane tabs ;

    public YouTubeContentFileArchivePanel() {

        // Runs the blocking update check and plugin load, passing a null listener; the returned
        // dialog is discarded.
        YouTubePluginManager.getInstance().createYoutubeSearchDialog(null, SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath());

        tabs = new JTabbedPane();
        tabs.addTab("Songs", new JPanel());
        tabs.addTab("Search", new JPanel());
        tabs.addTab("Downloads", new JPanel());

        this.add(tabs);


    }

}

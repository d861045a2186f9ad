/*
 * Keeps one local plugin jar up to date and loads a search dialog from it. Before each dialog is
 * created, a background thread posts the jar's size and the app build version to a remote endpoint
 * and parses the XML reply. If the reply reports an update, the thread overwrites the jar with the
 * file the reply names, while the caller waits on a latch. Only after that is the jar given to a
 * plugin manager, so a freshly downloaded jar is the one that gets loaded. Load failures are
 * logged, shown in an error dialog and return null.
 */
package com.solvato.widgets.youtube;

import com.bley.profiling.ProfilerX;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.AppInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.gui.search.YoutubeSearchDialogInterface;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXB;

import net.xeoh.plugins.base.PluginManager;
import net.xeoh.plugins.base.impl.PluginManagerFactory;

import org.apache.commons.io.FileUtils;
import org.jdesktop.http.Method;
import org.jdesktop.http.Parameter;
import org.jdesktop.http.Request;
import org.jdesktop.http.Response;
import org.jdesktop.http.Session;

public class YouTubePluginManager {

    /**
     * Created eagerly when the class loads, so the plugin path below is resolved once, from the
     * plugins directory configured at that moment.
     */
    private static YouTubePluginManager ourInstance = new YouTubePluginManager();

    private String apiURL = "https://www.vendor.example/app/player/youtube.php";

    /**
     * Both the update check and the plugin loader use this fixed path, and a download replaces the
     * file in place.
     */
    private File localPluginFile = new File(SystemPreferences.getInstance().getAppPluginsDirectory().getAbsoluteFile() + File.separator + "solvato_youtube_plugin.jar");

    public static YouTubePluginManager getInstance() {
        return ourInstance;
    }

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private YouTubePluginManager() {

    }


    /**
     * Returns null instead of throwing when loading fails, so callers must handle a null result.
     */
    public YoutubeSearchDialogInterface createYoutubeSearchDialog(final YoutubeDownloaderListenerProxy listener, final String youtubeDownloadsDirectory) {

        final CountDownLatch doneSignal = new CountDownLatch(1);
        Thread t = new Thread() {

            @Override
            public void run() {

                // The boolean result is not used: loading goes ahead whether or not a new jar was
                // fetched.
                checkForUpdate();
                // checkForUpdate catches its own exceptions, so this count-down is reached after
                // both failed and successful checks.
                doneSignal.countDown();
            }
        };

        t.start();



        YouTubeAPIUpdatecheckDialog updatecheckDialog = new YouTubeAPIUpdatecheckDialog();

        try {
            // Blocks until the update thread has finished, so the jar is never loaded while it may
            // still be being overwritten.
            doneSignal.await();
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }


        updatecheckDialog.dispose();


        try {
            // instantiate the default plugin manager
            final PluginManager pm = PluginManagerFactory.createPluginManager();

            ProfilerX prof = new ProfilerX(true);
            prof.start("> Loading plugins...");
            // configure & load the plugins
            pm.addPluginsFrom(localPluginFile.getAbsoluteFile().toURI());
            prof.stop("<");

            YoutubeSearchDialogInterface plugin = pm.getPlugin(YoutubeSearchDialogInterface.class);
            plugin.initialize(listener, youtubeDownloadsDirectory);
            return plugin;

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);

            String title = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/youtube_jar_load_failed/title");
            String msg = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/youtube_jar_load_failed/message");

            MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.ERROR_MESSAGE);

            return null;
        }
    }

    private URL[] fileArrayToURLArray(File[] files) {

        URL[] urls = new URL[files.length];

        for (int i = 0; i < files.length; i++) {
            try {
                urls[i] = files[i].toURL();
            } catch (MalformedURLException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        return urls;
    }


    /**
     *
     * @return true if plugin has been updated, false otherwise
     */
    private boolean checkForUpdate() {

        // Stays false unless a download actually completes.
        boolean succ = false;

        Request req = new Request();
        req.setMethod( Method.POST);
        req.setUrl( apiURL );

        // File.length() is 0 when no jar exists yet, so a first run reports size 0.
        req.setParameters(new Parameter[]{
                new Parameter("filesize", localPluginFile.length() + ""),
                new Parameter("appversion", AppInfo.getInstance().getBuildVersion()),
                new Parameter("cmd", "checkPluginUpdate")
        });
        req.setFollowRedirects( true );


        Session s = new Session();
        try {
            Response resp = s.execute( req );
            logger.info("StatusText: " + resp.getStatusText());

            String xml = resp.getBody();
            YouTubeAPIUpdateCheck updateCheck = null;
            try {
                StringReader sr = new StringReader(xml);
                // On a parse error updateCheck stays null, and the null check below then skips the
                // download.
                updateCheck = JAXB.unmarshal(sr, YouTubeAPIUpdateCheck.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if( updateCheck != null && updateCheck.isUpdate()) {


                logger.info("New YouTube plugin available. Download it now...");
                try {
                    // The reply's file value must be a well-formed URI that converts to a URL;
                    // otherwise the error is logged and succ stays false.
                    URL remotePluginURL = new URI(updateCheck.getFile()).toURL();
                    succ = downloadPlugin( remotePluginURL);
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                } catch (URISyntaxException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }

        return succ;
    }


    public boolean downloadPlugin(URL remotePluginFile) {

        boolean succ = false;
        try {
            // Overwrites localPluginFile with the remote content; any I/O failure is logged and
            // reported as false.
            FileUtils.copyURLToFile(remotePluginFile, localPluginFile);
            succ = true;
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        return succ;
    }


    class MyClassLoader extends URLClassLoader {


        public MyClassLoader(URL[] urls) {
            super(urls);

        }


        /**
         * Raises the inherited protected addURL to public, so code outside the loader can add
         * entries to its search path.
         */
        @Override
        public void addURL(URL url) {
            super.addURL(url);
        }


    }

}

/*
 * Loads a YouTube search dialog from a plugin jar in the app's plugins directory, after first
 * trying to refresh that jar from a remote update service. createYoutubeSearchDialog runs
 * checkForUpdate on a background thread and blocks on a latch until it ends, then loads the jar
 * through a plugin manager and initializes the plugin it finds. checkForUpdate posts the local
 * jar's size and the app version, parses the XML reply with JAXB, and when an update is flagged,
 * downloadPlugin copies the named file over the local jar. Failures are logged; a failed load also
 * shows an error dialog and yields null.
 */
package com.solvato.widgets.youtube;

import com.bley.profiling.ProfilerX;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.gui.search.YoutubeSearchDialogInterface;

import jakarta.xml.bind.JAXB;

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

import net.xeoh.plugins.base.PluginManager;
import net.xeoh.plugins.base.impl.PluginManagerFactory;
import net.xeoh.plugins.base.options.AddPluginsFromOption;
import net.xeoh.plugins.base.options.GetPluginOption;

import org.apache.commons.io.FileUtils;
import org.jdesktop.http.Method;
import org.jdesktop.http.Parameter;
import org.jdesktop.http.Request;
import org.jdesktop.http.Response;
import org.jdesktop.http.Session;

public class YouTubePluginManager {
	
	/**
	 * Created eagerly when the class loads, so the plugins directory is read from
	 * SystemPreferences at that moment.
	 */
	private static YouTubePluginManager ourInstance = new YouTubePluginManager();
	private String apiURL = "https://www.dj-software.example/app/plugins/youtube.php";
	
	/**
	 * Computed once and used for the update check, the download target and plugin loading. If the
	 * file does not exist, File.length() returns 0, so "0" is sent as the file size.
	 */
	private File localPluginFile = new File(SystemPreferences.getInstance().getAppPluginsDirectory().getAbsoluteFile() + File.separator + "solvato_youtube_plugin.jar");

	private Logger logger = Logger.getLogger(getClass().getName());

	private YouTubePluginManager(){
		
	}
	
	public static YouTubePluginManager getInstance (){
		return ourInstance;
	}

	/**
	 * Returns the initialized plugin, or null after the error dialog. The caller stays blocked
	 * until the update check finishes, because the await below has no timeout.
	 */
	public YoutubeSearchDialogInterface createYoutubeSearchDialog(YoutubeDownloaderListenerProxy listener, String youtubeDownloadsDirectory){
		
		final CountDownLatch doneSignal = new CountDownLatch(1);
		
		Thread thread;
		
		(thread = new Thread() {
			@Override
			public void run() {
				checkForUpdate();
				doneSignal.countDown();
			}
		}).start();
		
		YouTubeAPIUpdatecheckDialog updatecheckDialog;
		
		// Created before waiting so that it exists for the whole update check, and disposed once
		// the latch opens.
		updatecheckDialog = new YouTubeAPIUpdatecheckDialog();
			
		
		try {
			// If interrupted, the method logs the interrupt and goes on to load whatever jar is
			// currently on disk.
			doneSignal.await();
		} catch (InterruptedException ex) {
			logger.log(Level.WARNING,"",ex);
		}

		updatecheckDialog.dispose();
		
		try {
			final PluginManager pm = PluginManagerFactory.createPluginManager();

			ProfilerX prof;

			(prof = new ProfilerX(true)).start("> Loading plugins...");

			// The local jar is loaded whether or not the update succeeded, so an older jar is
			// still used when the check or download fails.
			pm.addPluginsFrom(localPluginFile.getAbsoluteFile().toURI(), new AddPluginsFromOption[0]);
			
			prof.stop("<");

			YoutubeSearchDialogInterface plugin;

			(plugin = pm.getPlugin(YoutubeSearchDialogInterface.class, new GetPluginOption[0])).initialize(listener, youtubeDownloadsDirectory);

			return plugin;

		} catch (Exception ex) {
			logger.log(Level.WARNING,"",ex);
			
            String t = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/youtube_jar_load_failed/title");
            String msg = UMSwingFactory_HC.getInstance().createMessageNew("general/dialogs/youtube_jar_load_failed/message");

            MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, t, JOptionPane.ERROR_MESSAGE);
		}
		
		return null;
	}

	private URL[] fileArrayToURLArray(File[] files){
		
		URL[] urls;
		
		// A file whose conversion throws leaves a null entry at its index, so the array always has
		// files.length slots.
		urls = new URL[files.length];
		
		for (int i = 0; i < files.length; i++){
			try {
				urls[i] = files[i].toURL();
			} catch (MalformedURLException ex) {
				logger.log(Level.WARNING,"",ex);
			}
		}
		
		return urls;
	} 

	/**
	 * Returns true only when the reply flags an update and the download completes. A missing
	 * reply, unparseable XML, a bad file URI or a network error all give false.
	 */
	boolean checkForUpdate(){
		

		boolean succ = false;

		Request req;
		
		(req = new Request()).setMethod(Method.POST);
		req.setUrl(apiURL);
		
		// For example, a 2,048-byte local jar is sent as filesize "2048".
		req.setParameters(new Parameter[] {
				new Parameter("filesize", "" + localPluginFile.length()),
				new Parameter("appversion", AppVersionInfo.getInstance().appVersion),
				new Parameter("cmd", "checkPluginUpdate"),
		});
		
		req.setFollowRedirects(true);
		
		Session session = new Session();
		
		try {
			Response resp = session.execute(req);
			
			logger.info("StatusText: " + resp.getStatusText());
			
			// Read the xml
			String xml = resp.getBody();
			
			YouTubeAPIUpdateCheck updateCheck = null;
			try {
				// A parse failure leaves updateCheck null, so no download is attempted.
				updateCheck = JAXB.unmarshal(new StringReader(xml), YouTubeAPIUpdateCheck.class);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if (updateCheck != null) {
				if(updateCheck.isUpdate()){
					logger.info("New YouTube plugin available. Download it now...");
					
					
					try {
						// The string is parsed as a URI first, so a syntax error is logged and
						// skips the download.
						URL remotePluginURL = new URI(updateCheck.getFile()).toURL();
						succ = downloadPlugin(remotePluginURL);
					} catch (MalformedURLException ex) {
						logger.log(Level.WARNING,"",ex);
					} catch (URISyntaxException ex) {
						logger.log(Level.WARNING,"",ex);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return succ;
	}
	
	/**
	 * Overwrites the local jar in place and reports any exception as false instead of throwing.
	 */
	public boolean downloadPlugin(URL remotePluginFile){
		
		boolean succ = false;
		
		try {
			FileUtils.copyURLToFile(remotePluginFile, localPluginFile);
			
			succ = true;
		} catch (Exception e) {
			logger.log(Level.WARNING,"",e);
		}
		
		return succ;
	}
	
	/**
	 * Widens addURL from protected to public, so URLs can be added to the loader after
	 * construction.
	 */
	class MyClassLoader extends URLClassLoader{
        public MyClassLoader(URL[] urls)
        {
            super(urls);
        }
        @Override
        public void addURL(URL url) {   
            super.addURL(url);   
        }   
    }


}

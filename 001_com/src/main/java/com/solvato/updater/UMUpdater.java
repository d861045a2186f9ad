/*
 * Asks an update server whether a newer build of the application exists and reports the answer to
 * the user. The constructor installs process-wide HTTPS defaults once through initSSL and marks
 * the main window as online before any request is made. checkForNewVersion reads a properties list
 * from upgrade.txt below the server root and compares its version entry with the local build. It
 * hands the list back only when the server is ahead, and returns null for every other outcome.
 * checkForNewVersionGUI runs that check without the connection-error dialog and turns the result
 * into an offer to open a web page or, on request, a notice that the build is current.
 */
package com.solvato.updater;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.StartupPopup;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.AppInfo;
import com.solvato.util.Utils;
import com.solvato.widgets.advertising.MyHostnameVerifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import ultramixerapp.UMUpdateBean;

public class UMUpdater {
	/**
	 * Static and shared by all instances, so initSSL changes the global HTTPS defaults only on the
	 * first construction in this class loader.
	 */
	private static boolean				initSSL			= false;

	// GUI-Components
	private JLabel						l_copyingFile;
	private Thread						updateThread;

	
	// Server URLS
	private final String				serverURLUpdateLogger	= "http://www.vendor.example:8080/app/app/updatelogger";
	private String						umVersionfrom;
	private String						umVersionTo;

	private String						fileSeparator;
	private Logger						logger;
	private SwingFactory_HC				swingFactory;
	// Logger
	private String						updateState		= "successful";
	/**
	 * checkForNewVersion appends "/upgrade.txt" directly, so a root ending in a slash would
	 * produce a doubled slash in the request path.
	 */
	final String serverRootURL;

	// Properties
	private boolean						updateAvailable	= false;

	
	public UMUpdater() {
		this("https://www.vendor.example/_release");
	}

	/**
	 * Setup runs on construction, so merely creating an updater changes the process-wide HTTPS
	 * defaults and sets the GUI's internet flag.
	 */
	public UMUpdater(final String serverRootURL) {
		this.swingFactory = UMSwingFactory_HC.getInstance();
		this.logger = Logger.getLogger(this.getClass().getName());
		this.fileSeparator = System.getProperty("file.separator");
		this.serverRootURL = serverRootURL;
		// Optimistic default: only checkForNewVersion clears this flag again, and only when the
		// host name cannot be resolved.
		SolvaTo_GUI.getInstance().setInternetConnection(true);
		this.init();

	}

	
	/**
	 * Returns null when the URL is malformed, the connection fails, the version entry is missing,
	 * the server version is not newer, or the list holds a single entry; otherwise it returns the
	 * loaded list and sets updateAvailable. With showErrorGUI true, an unresolvable host also
	 * produces an error dialog, while other I/O errors are only logged.
	 */
	public Properties checkForNewVersion(final boolean showErrorGUI) {

		//////////////////////////////////////////////////////
		// read upgrade.txt from update server
		Properties serverList = null;
		URL url = null;
		try {
			url = new URL(this.serverRootURL + "/upgrade.txt");
		}
		catch (final MalformedURLException e1) {
			this.logger.info("URL " + this.serverRootURL + "/upgrade.txt  fehlerhaft");
			return null;
		}
		serverList = new Properties();
		InputStream is = null;
		try {
			final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.addRequestProperty("User-Agent", "Mozilla/4.0");
			is = urlConnection.getInputStream();
		}
		catch (final UnknownHostException e1) {
			// An unresolvable host is the only failure treated as being offline.
			SolvaTo_GUI.getInstance().setInternetConnection(false);
			this.logger.info("Couldn't connect to UM server for update check");
			if (showErrorGUI == true) {
				final String title = this.swingFactory.createMessageNew("umupdater/connection_error/title");
				final String msg = this.swingFactory.createMessageNew("umupdater/connection_error/message");
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.ERROR_MESSAGE);
			}
			return null;
		}
		catch (final IOException e1) {
			// Other connection failures, such as refused connections or HTTP error statuses, leave
			// the online flag set and never show a dialog.
			this.logger.info("Couldn't connect to UM server for update check");
			return null;
		}
		try {
			serverList.load(is);
			
			//read the Server-Version (cut off everything after the first blank)
			String serverVersion = serverList.getProperty("\"solvato6.version");
			try {
                // Keeps only the part before the first blank, e.g. "6.2.1 beta" becomes "6.2.1".
                // Without a blank, indexOf gives -1 and substring throws; a missing entry throws a
                // NullPointerException. Both are swallowed, which leaves the value as read.
                serverVersion = serverVersion.substring(0,serverVersion.indexOf(" "));
            } catch (final Exception e1) {
            }
			this.logger.info("Update-Check: Server UM-Version: " + serverVersion);
			
			final String localVersion = AppInfo.getInstance().getBuildVersion();
			this.logger.info("Update-Check: Local UM-Version: " + localVersion);
			
			//is the server version newer ?
			int compareResult = -1;
			// A missing version entry keeps compareResult at -1, which is handled below like an
			// older server version.
			if (serverVersion != null) {
				compareResult = Utils.compareVersionNumbers(serverVersion, localVersion);
			}
			
			// Zero or negative means the server is not ahead of the local build, so no list is
			// returned.
			if (compareResult <= 0) {
				serverList = null;
			}
			else {
				// The version entry exists at this point, so size greater than one means at least
				// one further entry must be present before an update is reported.
				if (serverList.size() > 1) {
					this.updateAvailable = true;
				}
				else {
					serverList = null;
				}
			}

		}
		catch (final IOException e1) {
			this.logger.log(Level.WARNING, "", e1);
		}
		return serverList;
	}

	
	private void init() {
		UMUpdater.initSSL();
	}

	private static void initSSL() {

		if (UMUpdater.initSSL == true) {
			return;
		}

		// Install the platform's default trust managers
		try {
			final javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("SSL");
			if (sc != null) {

				// Null key managers, trust managers and random source make init use the platform
				// defaults, and the resulting factory becomes the default for every
				// HttpsURLConnection opened afterwards in the process.
				sc.init(null, null, null);
				javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			}
			// Replaces the process-wide default host name check for HTTPS connections with
			// MyHostnameVerifier.
			javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		// Set even after an exception, so later instances never retry a failed setup.
		UMUpdater.initSSL = true;
	}

	private void logUpdating() {

		URL url = null;
		HttpURLConnection urlConnection = null;

		try {
			url = new URL(this.serverURLUpdateLogger);
		}
		catch (final MalformedURLException e) {
			this.logger.log(Level.WARNING, "", e);
		}
		if (url != null) {

			try {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			catch (final IOException e) {
				this.logger.log(Level.WARNING, "", e);
			}

			if (urlConnection != null) {

				final UMUpdateBean updateBean = new UMUpdateBean();
				updateBean.setUmVersionFrom(this.umVersionfrom);
				updateBean.setUmVersionTo(this.umVersionTo);
				updateBean.setLocale(SystemPreferences.getInstance().getLocale().getLanguage());
				updateBean.setUserOS(System.getProperty("os.name"));
				updateBean.setUserName(System.getProperty("user.name"));
				updateBean.setJavaVersion(System.getProperty("java.vm.version"));
				updateBean.setState(this.updateState);
				final String parameters = updateBean.getParametersString();
				try {
					urlConnection.setRequestMethod("POST");
					urlConnection.setDefaultUseCaches(false);
					urlConnection.setUseCaches(false);
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setRequestProperty("Content-Length", String.valueOf(parameters.length()));
					final OutputStream os = urlConnection.getOutputStream();
					final OutputStreamWriter osw = new OutputStreamWriter(os);
					osw.write(parameters);
					osw.flush();
					osw.close();
					urlConnection.connect();
					final InputStream is = urlConnection.getInputStream();
					final InputStreamReader isr = new InputStreamReader(is);
					final BufferedReader br = new BufferedReader(isr);
					String line = null;
					while ((line = br.readLine()) != null) {
						this.logger.info(line);
					}
					urlConnection.disconnect();
				}
				catch (final IOException e) {
					this.logger.warning(e.getLocalizedMessage());
				}
			}
		}
	}

	private void setCopyingFile(final String file) {
		this.l_copyingFile.setText(file);
	}

	public void checkForNewVersionGUI(final boolean showDialogOnFalse) {
		// Passes false so a connection problem shows no error dialog here; with showDialogOnFalse,
		// such a failure ends in the same up-to-date message as a real no-update result.
		final Properties props = this.checkForNewVersion(false);
		if (props != null) {
			final String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_true']/message");
			final String title = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_true']/title");
			final int ret = MyUMJOptionPane.showConfirmDialog(StartupPopup.getInstance(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			// Only a YES answer opens the browser; other answers and a malformed URL do nothing.
			if (ret == JOptionPane.YES_OPTION) {
				try {
					Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?uma=9"));
				}
				catch (final MalformedURLException e1) {
				}
			}
		}
		else {
			if (showDialogOnFalse == true) {
				String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_false']/message");
				// The message text carries a $version placeholder that is replaced with the full
				// local build version, e.g. "You have $version" with build "6.2.1 (123)" gives
				// "You have 6.2.1 (123)".
				msg = msg.replace("$version", AppInfo.getInstance().getFullBuildVersion());
				final String title = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_false']/title");
				MyUMJOptionPane.showMessageDialog(MyUMJOptionPane.getMainFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

}

/*
 * Asks a release server whether a newer version exists and reports the answer to the user through
 * dialogs. Construction installs a process-wide SSL socket factory and hostname verifier, skipped
 * by later instances through the static sslInstalled flag. checkForUpdate downloads upgrade.txt
 * from serverRootUrl as a Properties file, compares its version entry with the local version and
 * returns the properties only when the server is newer; showUpdateResult turns that result into
 * either an offer to open the download page or an up-to-date message. sendUpdateLog posts version,
 * locale, OS, user and JVM details from an update bean to a logging endpoint and logs each reply
 * line.
 */
package com.solvato.updatecheck;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.StartupPopup;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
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
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import ultramixerapp.UMUpdateBean;

/**
 * Checks the release server for a newer version of SolvaTo and offers to open the download page.
 *
 */
public class UpdateChecker {

	/**
	 * Static, so once set, later instances skip the SSL setup.
	 */
	private static boolean sslInstalled = false;
	private JLabel statusLabel;

	private Thread checkThread;	

	private final String updateLoggerUrl = "http://www.vendor.example:8080/app/app/updatelogger";
	
	private String versionFrom;
	private String versionTo;

	private String fileSeparator;
	private Logger logger;
	
	private SwingFactory_HC swingFactory = UMSwingFactory_HC.getInstance();
	
	/**
	 * Constructor
	 */
	public UpdateChecker() {
		// upgrade.txt is looked up directly beneath whichever root is given.
		this("https://www.vendor.example/_release");
	}
	
	public UpdateChecker(String serverRootURL) {
		logger = Logger.getLogger(this.getClass().getName());		
		fileSeparator = System.getProperty("file.separator");		
		serverRootUrl = serverRootURL;				
        // Installing the SSL context here puts it in place before checkForUpdate opens any
        // connection.
        initialize();
	}

	private String updateState = "successful";
	final String serverRootUrl;
	private boolean updateAvailable = false;
		
	/**
	 * Returns null when the URL is malformed, the connection fails, the version entry is missing,
	 * the server version is not newer or the file holds only one property; showErrorGUI only
	 * controls the connection-error dialog.
	 */
	public Properties checkForUpdate(boolean showErrorGUI){

		Properties serverList = null;
		
		URL url = null;
		try {
			url = new URL(serverRootUrl+"/upgrade.txt");			
		} catch (MalformedURLException e1) {
			logger.info("URL "+serverRootUrl + "/upgrade.txt" + "  fehlerhaft");
			return null;
		}
		
		serverList = new Properties();
		
		InputStream is = null; 
		try {
			// Opening the connection and its input stream here makes network and HTTP errors land
			// in the catch below.
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.addRequestProperty("User-Agent", "Mozilla/4.0");
			is = urlConnection.getInputStream();
		} catch (IOException e1) {			
			e1.printStackTrace();
			logger.info("Couldn't connect to UM server for update check");	
			
			if (showErrorGUI) {
				String title = swingFactory.createMessageNew("umupdater/connection_error/title");
				String msg = swingFactory.createMessageNew("umupdater/connection_error/message");			
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.ERROR_MESSAGE);
			}
			return null;
		} 
		try {
			serverList.load(is);			
		
			// The key string itself starts with a double-quote character and is matched exactly as
			// written.
			String serverVersion = serverList.getProperty("\"solvato6.version");
			
			// keep only the part before the first space
			try {
				// Example: "6.2.1 build" becomes "6.2.1". With no space indexOf gives -1 and
				// substring throws, as it does for a null version, and the catch leaves the value
				// unchanged.
				serverVersion = serverVersion.substring(0,serverVersion.indexOf(" "));
			} catch (Exception e) {
				//do nothing
			}
			logger.info("Update-Check: Server UM-Version: "+serverVersion);
		
			String localVersion = AppVersionInfo.getInstance().getAppVersion();		
			logger.info("Update-Check: Local UM-Version: "+localVersion);
			
			// Starts at -1 so a missing server version counts as not newer; only a positive
			// comparison result is treated as an update.
			int compareResult = -1;
			if (serverVersion != null)
				compareResult = Utils.compareVersionNumbers(serverVersion, localVersion);
			
			if (compareResult <= 0)
				serverList = null;
			else {
				// The version entry alone is not enough: the file must hold more than one
				// property, otherwise null is returned even for a newer version.
				if (serverList.size() > 1)
					updateAvailable = true;
				else 
					serverList = null;
			}
		} catch (IOException e1) {
			// A failed read is only logged, and the Properties object is still returned with
			// whatever was loaded.
			logger.log(Level.WARNING, "", e1);
		}			
		
		return serverList;
	}
	
	private void initialize(){
		installSslContext();		
	}
	
	private static void installSslContext() {
		
		if (sslInstalled)
			return;
	
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			if (sc != null) {
				// default trust managers: server certificates are validated
				sc.init(null, null, null);
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			}
			// Set outside the null check; any exception only prints its trace, and sslInstalled is
			// set afterwards either way, so setup is not retried.
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		sslInstalled = true;		
	}

	private void sendUpdateLog(){
		URL url = null;
		HttpURLConnection urlConnection = null;
		
		try {
			url = new URL(updateLoggerUrl);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		if (url != null){
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
			
			if (urlConnection != null){
				
				UMUpdateBean updateBean = new UMUpdateBean();
				updateBean.setUmVersionFrom(versionFrom);
				updateBean.setUmVersionTo(versionTo);
				updateBean.setLocale(SystemPreferences.getInstance().getLocale().getLanguage());
				updateBean.setUserOS(System.getProperty("os.name"));
				updateBean.setUserName(System.getProperty("user.name"));
				updateBean.setJavaVersion(System.getProperty("java.vm.version"));
				updateBean.setState(updateState);
				
				String parameters = updateBean.getParametersString();
				
				try {
					
					// These settings must precede getOutputStream, which opens the connection; the
					// parameters string is the request body, and the writer is closed before the
					// reply is read.
					urlConnection.setRequestMethod("POST");
					urlConnection.setDefaultUseCaches(false);
					urlConnection.setUseCaches(false);
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setRequestProperty("Content-Length", "" + String.valueOf(parameters.length()));
				
					OutputStream os = urlConnection.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(os);
					osw.write(parameters);
					osw.flush();
					osw.close();
					
					// Connect to the server!
					urlConnection.connect(); 
				
					// Receive the response
					InputStream is = urlConnection.getInputStream();
				    InputStreamReader isr = new InputStreamReader(is);
				    BufferedReader br = new BufferedReader(isr);
				    
				    String line = null;
				    // Read the BufferedReader until there's nothing else
				    // to read!
				
					// log each response line
					while ((line = br.readLine()) != null) { 
						logger.info(line);
					}
				
					urlConnection.disconnect(); 
							
					
				} catch (IOException e) {
					logger.warning(e.getLocalizedMessage());
				} 
			}
		}
	}
	
	private void setStatus(String status) {		
		statusLabel.setText(status);
	}	
	
	public void showUpdateResult(boolean showDialogOnFalse) {

		Properties props = checkForUpdate(false);
		
		if (props != null) {
						
			String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_true']/message");
			String title = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_true']/title");						
			
			// The dialog is parented on the startup popup; only YES opens the download page, and a
			// malformed URL there is ignored.
			int ret = MyUMJOptionPane.showConfirmDialog(StartupPopup.getInstance(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE); 
		
			if (ret == JOptionPane.YES_OPTION) {			
				try {
					Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?uma=9"));
				} catch (MalformedURLException e1) {}
			}
		} else if (showDialogOnFalse){
			String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_false']/message");
			// The $version placeholder in the localized text is replaced with the display version.
			msg = msg.replace("$version", AppVersionInfo.getInstance().getDisplayVersion());
			
			String title = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_false']/title");
			MyUMJOptionPane.showMessageDialog(MyUMJOptionPane.getMainFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
}

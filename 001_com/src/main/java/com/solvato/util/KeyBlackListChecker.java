/*
 * Checks the licence key against a remote blacklist on a worker thread. doInBackground builds a
 * form-style body from the stored key properties plus user and host details, POSTs it to a URL
 * decrypted at run time, and reads key=value lines from a 200 reply into kblr, kblb and optional
 * dialog texts. Afterwards kblb alone picks the reaction: behaviours 0 to 2 show a dialog, and 1
 * and 2 also call quit(true) on the GUI singleton. The worker's result, also sent as the
 * "task_done" property change, is true only when the server answered with HTTP 200.
 */
package com.solvato.util;

import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.advertising.MyHostnameVerifier;

import java.io.BufferedReader;
import java.io.IOException;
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
import javax.swing.SwingWorker;

import org.jdesktop.http.Session;

/**
 * Raw SwingWorker: doInBackground returns its Boolean success flag as a plain Object.
 */
public class KeyBlackListChecker extends SwingWorker {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	 /**
	  * Values for kblr as sent by the server; the only value set locally is KEY_NOT_CHECKED, as
	  * the start value and after an I/O failure.
	  */
	 public static final int KEY_OK = 0;
	 public static final int KEY_NOT_CHECKED = 1;
	 public static final int KEY_ON_BLACKLIST = 2;

	 /**
	  * Values for kblb: 0, 1 and 2 show the blacklist dialog, 1 and 2 then quit, and 3 or any
	  * other number skips both.
	  */
	 public static final int ON_BLACK_KEY_SHOW_MSG_ONLY = 0;
	 public static final int ON_BLACK_KEY_SHOW_MSG_AND_QUIT = 1;
	 public static final int ON_BLACK_KEY_SHOW_MSG_DELETE_KEY_AND_QUIT = 2;
	 public static final int ON_BLACK_KEY_DO_NOTHING = 3;

	 private UMSwingFactory_HC sf;

	 /** Key Black List Result 0 = OK, 1 Not checked, 2 On black list */
	 public int kblr = KEY_NOT_CHECKED;
	
	 /** Key Black List Behaviour 0 = show message only, 1 = show message and
	  *  quit application, 2 = show message and delete key and quit
	  *                 3  = as ill key never was valid - do nothing 
	  */
	 public int kblb = 3;

	 /**
	  * Encrypted endpoint, decrypted with UMS on each run; if the decrypted text does not parse as
	  * a URL, the request is skipped.
	  */
	 private String kblURL = "Rq4flNZJIPY4o5XWVQbgADgEl3/zM0VIbnSoybTwbKnhQJ5G4bReXTdO4nZg/BPg5QgSt1+VIRU=";

	 private Session session;

	 private SSLContext sc;

	/**
	 * Server-supplied title, URL-decoded; while null, the dialog uses its default title.
	 */
	private String keyBlackListTitle;

	/**
	 * Server-supplied message, URL-decoded; while null, the dialog uses its default message.
	 */
	private String keyBlackListMessage;

	public KeyBlackListChecker() {
		this.sf = UMSwingFactory_HC.getUMInstance();
	}

	/**
	 * Installs a new SSL context with default key and trust managers as the process-wide default
	 * socket factory for HttpsURLConnection, and MyHostnameVerifier as the default verifier; both
	 * setters are static, so every later HTTPS connection is affected. Any exception is only
	 * logged at WARNING.
	 */
	private void initSSL() {

		try {
			this.sc = SSLContext.getInstance("SSL");
			// default trust managers: server certificates are verified
			this.sc.init(null, null, null);
			HttpsURLConnection
					.setDefaultSSLSocketFactory(this.sc.getSocketFactory());
			HttpsURLConnection
					.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception e) {
			this.logger.log(Level.WARNING, "", e);
		}

	}

	@Override
	protected Object doInBackground() throws Exception {

		boolean succ = false;

		HttpURLConnection urlConnection = null;
		BufferedReader br = null;
		OutputStreamWriter osw = null;
		StringBuffer sb = new StringBuffer();

		// Each kpi, kem, kci and krn value is looked up under a property name that is stored
		// encrypted in PNGDKeys and decrypted on every call; StringBuffer appends a missing
		// property as the text "null".
		Properties props = Player.getKeyProperties();

		sb.append("kpi=");
		sb.append(props.getProperty(UMS.getInstance().decrypt(
				PNGDKeys.PURCHASE_ID.encrytedKey)));
		sb.append("&");

		sb.append("kem=");
		String userEmail = "";
		userEmail = props.getProperty(UMS.getInstance().decrypt(
				PNGDKeys.USER_EMAIL.encrytedKey));
		// Only the e-mail has a fallback: when the key properties lack it, the address from
		// SystemPreferences is sent instead.
		if (userEmail == null) {
			userEmail = SystemPreferences.getInstance().getUserEmail();
		}
		sb.append(userEmail);
		
		sb.append("&");

		sb.append("kci=");
		sb.append(props.getProperty(UMS.getInstance().decrypt(
				PNGDKeys.CUSTOMER_ID.encrytedKey)));
		sb.append("&");

		sb.append("krn=");
		sb.append(props.getProperty(UMS.getInstance().decrypt(
				PNGDKeys.REGNAME.encrytedKey)));
		sb.append("&");

		UMLogObject umLogObject = new UMLogObject();
		umLogObject.appendUrlParameters(sb);

		// add fields which are not part of the key
		String parameters = sb.toString();

		// String.concat throws NullPointerException on a null argument, so a null user name, host
		// name, organisation or owner ends the worker before any request is made.
		parameters = parameters.concat("&userName=").concat(
				umLogObject.getUserName());
		parameters = parameters.concat("&uhn=").concat(
				umLogObject.getHostName2());
		parameters = parameters.concat("&ror=").concat(
				SystemPreferences.getInstance().getRegisteredOrganisation());
		parameters = parameters.concat("&row=").concat(
				SystemPreferences.getInstance().getRegisteredOwner());

		URL url = null;
		try {
			// On a malformed URL, url stays null: no request is sent, kblr stays KEY_NOT_CHECKED
			// and kblb keeps its current value.
			url = new URL(UMS.getInstance().decrypt(this.kblURL));
		} catch (MalformedURLException e) {
			/** do nothing - ignore parsing errors */
		}

		if (url != null) {
			try {

				urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.addRequestProperty("User-Agent", "Mozilla/4.0");
				urlConnection.setRequestMethod("POST");
				urlConnection.setDefaultUseCaches(false);
				urlConnection.setUseCaches(false);
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);

				urlConnection.setRequestProperty("Content-Length",
						String.valueOf(parameters.length()));

				urlConnection.connect();
				OutputStream os = urlConnection.getOutputStream();

				osw = new OutputStreamWriter(os);
				osw.write(parameters);
				osw.flush();
				osw.close();
				
				
				// Any code other than 200 leaves succ false and all parsed fields unchanged;
				// getResponseCode does not throw for such codes.
				int responseCode = urlConnection.getResponseCode();

				if (responseCode == 200) {

					succ = true;
					br = new BufferedReader(new InputStreamReader(
							urlConnection.getInputStream()));

					String line;
					int lineNumber = 0;

					// Lines are tested independently, so a later line with the same key overwrites
					// an earlier one. Example: the lines "kblr=2" and "kblb=1" set kblr to 2 and
					// kblb to 1, which later shows the dialog and quits.
					while ((line = br.readLine()) != null) {
						lineNumber++;
						if (line.contains("kblr")) {
							String[] prop = line.split("=");
							try {
								// prop[1] is the text between the first and second '=', so
								// "kblr=2" yields 2; a non-numeric value is ignored and leaves
								// kblr unchanged.
								this.kblr = Integer.parseInt(prop[1]);
							} catch (NumberFormatException e) {
								;
							}

						}
						if (line.contains("kblb=")) {
							String[] prop = line.split("=");
							try {
								this.kblb = Integer.valueOf((prop[1]));
							} catch (NumberFormatException e) {
								;
							}

						}
						if (line.contains("kblt=")) {
							String[] prop = line.split("=");
							// The split cuts the value at any further '=', so only the text up to
							// that character is decoded.
							this.keyBlackListTitle = Utils.urlDecode(prop[1]);
						}
						if (line.contains("kblm=")) {
							String[] prop = line.split("=");
							this.keyBlackListMessage = Utils.urlDecode(prop[1]);
						}

					}

				}

			} catch (IOException e) {

				// kblr value stays as "not checked" 1
				this.kblr = KeyBlackListChecker.KEY_NOT_CHECKED;

			} finally {

				// close osw, br and urlConnection
				if (osw != null) {
					osw.close();
				}

				if (br != null) {
					br.close();
				}

				if (urlConnection != null) {
					// Disconnects whether or not a reply was read.
					urlConnection.disconnect();
				}

			}


			
		}

		if (kblb == ON_BLACK_KEY_DO_NOTHING) {
		}

		// The reaction is chosen from kblb alone; kblr is not consulted here.
		if (kblb == ON_BLACK_KEY_SHOW_MSG_ONLY
				|| kblb == ON_BLACK_KEY_SHOW_MSG_AND_QUIT
				|| kblb == ON_BLACK_KEY_SHOW_MSG_DELETE_KEY_AND_QUIT) {

			// Default texts come from the key_on_blacklist dialog entry; server text replaces the
			// title and the message separately.
			String msg = this.sf
					.createMessageNew("main/dialog[@id='key_on_blacklist']/message");
			if (keyBlackListMessage != null) {
				msg = keyBlackListMessage;
			}

			String title = this.sf
					.createMessageNew("main/dialog[@id='key_on_blacklist']/title");
			if (keyBlackListTitle != null) {
				title = keyBlackListTitle;
			}

			MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(),
					msg, title);

		}

		if (kblb == ON_BLACK_KEY_SHOW_MSG_DELETE_KEY_AND_QUIT) {
			SolvaTo_GUI.getInstance().quit(true);
		}
		
		if (kblb == ON_BLACK_KEY_SHOW_MSG_AND_QUIT
				|| kblb == ON_BLACK_KEY_SHOW_MSG_DELETE_KEY_AND_QUIT) {
			SolvaTo_GUI.getInstance().quit(true);
		}

		// Fired only when doInBackground reaches this point; an exception thrown earlier skips the
		// event.
		firePropertyChange("task_done", false, succ);
		return succ;
	}

}

/*
 * Answers JavaScript queries from an embedded CEF page that handles login and license activation.
 * onQuery splits each request of the form Class::method::a,b into a class name, a method name and
 * comma-separated parameters. It then sends General and Login methods to preferences, the license
 * key file, LicenseManager or the edition checks, and replies through the CEF callback. Methods
 * that finish a login call restartApplication, which reads LoginManager's recorded origin to close
 * the window and then start the main app, restart it, or ask the user.
 */
package com.solvato.license;

import com.bley.nativeX.Native_HC;
import com.solvato.main.view.FirstInstallationState;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.SolvaTo6;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.audio.AudioEngineProvider;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.InstanceModeChecker;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.json.simple.JSONObject;

public final class JsBridgeHandler extends CefMessageRouterHandlerAdapter {
	
	private final Logger logger = Logger.getLogger(getClass().getName());
	
	
	/**
	 * Returns false, leaving the query to other handlers, when the browser is missing, hidden or
	 * not displayable, or when the request lacks a method. Otherwise it returns true, even for a
	 * class name other than General or Login, and in that case no callback reply is sent.
	 */
	@Override
	public final boolean onQuery(CefBrowser browser, CefFrame frame, long queryId,
	                             String request, boolean persistent, CefQueryCallback callback) {
		
		// The null test comes first so that getUIComponent is never called on a null browser.
		if (!(browser != null && browser.getUIComponent().isShowing())) {
			return false;
		}
		if(!browser.getUIComponent().isDisplayable()) {
			return false;
		}
		
		logger.fine(() -> "MessageRouterHandler:  = " + request);
		
		// For example "Login::activateLicense::42,KEY" gives clazz Login, method activateLicense
		// and params [42, KEY]. Any fourth :: segment is ignored, and a comma inside a value
		// splits it.
		String[] req = request.split("::");
		
		if (req.length < 2) {
			return false;
		}
		
		String clazz = req[0];
		String method = req[1];
		
		// Without a third segment params stays an empty array, not null.
		String[] params = new String[0];
		if (req.length > 2) {
			params = req[2].split(",");
		}
		
		if (clazz.equals("General")) {
			
			browser.getURL();
			
			switch (method) {
				case "applicationIsReady":
					logger.fine(() -> "call Method General :: applicationIsReady()");
					callback.success("true");
					break;
				
				case "getOS":
					logger.fine(() -> "call Method General :: getOS()");
					
					// Any system that is neither Windows nor macOS reports "none".
					String osString = "none";
					if (HC_OS.isWindows()) {
						osString = "win";
					}
					if (HC_OS.isMacOSX()) {
						osString = "mac";
					}
					
					callback.success(osString);
					break;
				
				
				// startSolvaTo and restartSolvaTo behave the same way. Success is sent only after
				// restartApplication returns, but most of that method's window work has only been
				// queued to the Swing thread by then.
				case "startSolvaTo":
					logger.fine(() -> "call Method General :: startSolvaTo()");
					
					restartApplication();
					
					callback.success("true");
					break;
				
				case "restartSolvaTo":
					logger.fine(() -> "call Method General :: restartSolvaTo()");
					
					restartApplication();
					
					callback.success("true");
					break;
				
				// Replies with a JSON object holding the key file's name, its bytes as Base64 and
				// the stored purchase ID as text. It fails with code 66 when the file is missing
				// or cannot be read.
				case "getUserLicense":
					logger.fine(() -> "call Method General ::  getUserLicense()");
					
					final String licenceKeyPath = UMS.getInstance().getLicenceKeyPath();
					final String purchaseID = String.valueOf(SystemPreferences.getInstance().getPurchaseID());
					String jsonResult = null;
					
					if (!new File(licenceKeyPath).exists()) {
						logger.warning(() -> "License file not found: " + licenceKeyPath);
					} else {
						
						String base64Content = Base64Files.readFileAsBase64(licenceKeyPath);
						String filename = new File(licenceKeyPath).getName();
						
						if (base64Content == null) {
							logger.warning(() -> "License file not found or could not be read: " + licenceKeyPath);
						} else {
							
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("keyFilename", filename);
							jsonObject.put("keyData", base64Content);
							jsonObject.put("purchaseID", purchaseID);
							
							jsonResult = jsonObject.toString();
						}
					}
					
					// Erfolg oder Fehler
					if (jsonResult == null || jsonResult.isEmpty()) {
						// The failure message carries the method name, not the file path.
						callback.failure(66, "license file not found: " + method);
					} else {
						callback.success(jsonResult);
					}
					break;
				
				// Unknown General methods fail with code 1.
				default:
					logger.warning(() -> "General :: unknown method: " + method);
					callback.failure(1, "General :: unknown method: " + method);
			}
		}
		
		// Checked separately from General, but a request can match at most one class name.
		if (clazz.equals("Login")) {
			browser.getURL();
			
			switch (method) {
				case "setLoggedIn":
					logger.fine(() -> "call Method Login :: setLoggedIn()");

          // Reads params[0] without hasRequiredParams, so the request must carry a third segment.
          // Any value other than "true", ignoring case, stores false.
          boolean isLoggedIn = Boolean.parseBoolean(params[0]);
          SystemPreferences.getInstance()
              .setLoggedIn(isLoggedIn);
					callback.success("true");
					break;
				case "getCleanFirstInstallFlag":
					boolean isFirstStart = FirstInstallationState.getInstance()
							.isFirstStart();
					logger.fine(() -> "call Method Login :: getCleanFirstInstallFlag() - isFirstStart: " + isFirstStart);
					// The flag is sent as the text "true" or "false".
					callback.success(Boolean.toString(isFirstStart));

          break;
				case "getUmId":
					// Unloads every sound from the audio engine before replying with the stored
					// user ID.
					AudioEngineProvider.getEngine().unloadAllSounds();
					callback.success(SystemPreferences.getInstance().getUserID());
					break;
				case "getAccountUserId":
					logger.fine(() -> "call Method Login :: getAccountUserId()");
					String userId = SystemPreferences.getInstance().getAccountUserID();

					// A missing value is sent as an empty string, so the page always receives
					// text.
					callback.success(userId == null ? "" : userId);
					break;
				
				case "setAccountUserId":
					logger.fine(() -> "call Method Login :: setAccountUserId()");
					// hasRequiredParams sends failure 99 itself, so nothing more is replied when
					// it returns false.
					if (hasRequiredParams(params, 1, callback)) {
						String usIdentifier = params[0];
						SystemPreferences.getInstance().setAccountUserID(usIdentifier);
						callback.success("true");
					}
					break;
				
				case "getAccountEmail":
					logger.fine(() -> "call Method Login :: getAccountEmail()");
					String email = SystemPreferences.getInstance().getAccountEmail();
					
					callback.success(email == null ? "" : email);
					break;
				
				case "setAccountEmail":
					logger.fine(() -> "call Method Login :: setAccountEmail()");
					// Unlike setAccountUserId, a missing parameter is accepted here and null is
					// stored.
					String accountEmail = (params.length > 0) ? params[0] : null;
					SystemPreferences.getInstance().setAccountEmail(accountEmail);
					
					callback.success("true");
					break;
				
				case "getProductName":
					String productName = "";
					
					// The first matching edition wins, and its demo variant maps to the same name.
					// For example, with major version 6 in Professional demo mode the result is
					// "SolvaTo 6 Professional Demo".
					if (InstanceModeChecker.isProEntertain() || InstanceModeChecker.isProEntertainDemo()) {
						productName = "Pro Entertain";
					} else if (InstanceModeChecker.isProfessional() || InstanceModeChecker.isProfessionalDemo()) {
						productName = "Professional";
					} else if (InstanceModeChecker.isBusiness() || InstanceModeChecker.isBusinessDemo()) {
						productName = "Business";
					} else if (InstanceModeChecker.isHome() || InstanceModeChecker.isHomeDemo()) {
						productName = "Home";
					} else if (InstanceModeChecker.isBasic() || InstanceModeChecker.isBasicDemo()) {
						productName = "Basic";
					}
					
					// Set when any edition's demo mode is active, so " Demo" is appended once,
					// whichever edition supplied the name.
					boolean fullVersionDemo = false;
					if (InstanceModeChecker.isProEntertainDemo() || InstanceModeChecker.isProfessionalDemo() || InstanceModeChecker.isBusinessDemo() || InstanceModeChecker.isHomeDemo() || InstanceModeChecker.isBasicDemo()) {
						fullVersionDemo = true;
					}
					StringBuilder sb = new StringBuilder();
					sb.append("SolvaTo ")
							.append(AppVersionInfo.getInstance().getAppMajorVersion());

					// With no edition matched, the name is just "SolvaTo" followed by the major
					// version.
					if (!productName.isEmpty()) {
						sb.append(' ')
								.append(productName);
					}
					if (fullVersionDemo) {
						sb.append(" Demo");
					}

					String product_name = sb.toString()
							.trim();
					String platform = null;
					
					if (HC_OS.isMacOSX()) {
						platform = "mac";
					} else if (HC_OS.isWindows()) {
						platform = "windows";
					}

					// On other platforms, or when the localized pattern has no %s, the built name
					// is sent unchanged. Otherwise the name is placed into the pattern, so a
					// pattern such as "%s for Mac" gives "SolvaTo 6 Home for Mac".
					if (platform != null) {
						String fmt = UMSwingFactory_HC.getInstance()
								.createMessageNew("main/product_name/platform[@id='" + platform + "']");
						if (fmt.contains("%s")) {
							product_name = String.format(fmt, product_name);
						}
					}
					
					callback.success(product_name);
					break;
				
				case "getAppVersion":
					callback.success(AppVersionInfo.getInstance().getAppVersion());
					break;
				
				case "activateLicense":
					logger.fine(() -> "call Method Login :: clickContextMenu()");
					
					// params[0] is the purchase ID and params[1] the Base64 key data.
					if (hasRequiredParams(params, 2, callback)) {
						String licenceKeyPurchaseID = params[0];
						String licenceKey = params[1];
						
						// Validation runs only if activation succeeded, because of the
						// short-circuit. A failure in either step replies with code 67.
						if (LicenseManager.activateLicense(licenceKey, licenceKeyPurchaseID) && LicenseManager.validateLicense()) {
							callback.success("true");
						} else {
							logger.severe(() -> "Login :: activateLicense failed for purchase ID: " + licenceKeyPurchaseID);
							callback.failure(67, "activation failed for purchase ID: " + licenceKeyPurchaseID);
						}
					}
					break;
				
				case "startDemo":
					logger.fine(() -> "call Method Login :: startDemo()");
					if (hasRequiredParams(params, 1, callback)) {
						String demoType = params[0];
						// The demo type is stored before StartSolvato.useDemoKey runs, and that
						// call's boolean result is returned as text.
						SystemPreferences.getInstance().setLoginDemoType(demoType);
						callback.success(StartSolvato.useDemoKey() ? "true" : "false");
					}
					break;
				
				case "loginSuccessful":
					logger.fine(() -> "call Method Login :: loginSuccessful()");
					
					callback.success("true");
					
					break;
				
				case "closeLogin":
					logger.fine(() -> "call Method Login :: closeLogin()");

          LoginManager lm = LoginManager.getInstance();
          LoginOrigin lo = lm.source;
					// When the login was opened from the menu, the window is only closed. For the
					// other origins the user is marked logged in and restartApplication acts on
					// the origin.
					if (lo == LoginOrigin.FROM_UM_MENU) {
						// The close is queued to the Swing event thread, where Swing components
						// must be handled.
						SwingUtilities.invokeLater(() -> LoginManager.getInstance().closeWindow());
						callback.success("true");
					} else {
						SystemPreferences.getInstance().setLoggedIn(true);
						restartApplication();
						callback.success("true");
					}
					break;
				
				case "openLinkInBrowser":
					logger.fine(() -> "call Method Login :: openLinkInBrowser()");
					
					// Reads params[0] unchecked. A malformed URI is only logged, and success is
					// still replied.
					String linkURL = params[0];

					try {
						URI uri = new URI(linkURL);

						// mailto links go to the desktop mail client first; every other scheme
						// opens in the browser.
						if ("mailto".equalsIgnoreCase(uri.getScheme())) {
							openMailto(uri);
						} else {
							Native_HC.openURIInBrowser(uri);
						}
					} catch (URISyntaxException e) {
						logger.log(Level.WARNING, "Error on openLinkInBrowser: " + linkURL, e);
					}
					callback.success("true");
					break;
				
				case "clickContextMenu":
					logger.fine(() -> "call Method Login :: clickContextMenu()");
					
					callback.success("true");
					break;
				
				default:
					logger.warning(() -> "Login :: unknown method: " + method);
					callback.failure(1, "Login :: unknown method: " + method);
			}
		}
		return true;
	}
	
	/**
	 * Acts only on the three LoginOrigin values; for any other source, such as null, nothing
	 * happens. FROM_MAIN queues the window close but starts the main app at once on the calling
	 * thread. The other two origins do all their work on the Swing thread.
	 */
	private void restartApplication() {
		LoginManager lm = LoginManager.getInstance();
		LoginOrigin lo = lm.source;
		
		if (lo == LoginOrigin.FROM_MAIN) {
			SwingUtilities.invokeLater(() -> LoginManager.getInstance().closeWindow());
			SolvaTo6.startUM6();
		}

    if (lo == LoginOrigin.FROM_LICENCE_ERROR) {
			SwingUtilities.invokeLater(() -> {
				LoginManager.getInstance().closeWindow();
				SolvaTo_GUI.getInstance().restartSolvaTo();
			});
		}
		// Opened from the menu: after the window closes, the user is asked whether to restart now.
		// Answering no, or closing the dialog, leaves the app running.
		if (lo == LoginOrigin.FROM_UM_MENU) {
			
			SwingUtilities.invokeLater(() -> {
				LoginManager.getInstance().closeWindow();
				
				String msg = UMSwingFactory_HC.getInstance().createMessageNew(
						"activation/jdialog[@id='restart_um_key_switch']/message");

				String title = UMSwingFactory_HC.getInstance().createMessageNew(
						"activation/jdialog[@id='restart_um_key_switch']/title");

        int restart = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);

				if (restart == JOptionPane.YES_OPTION) {
					SolvaTo_GUI.getInstance().restartSolvaTo();
				}
				if (restart == JOptionPane.NO_OPTION) {
					logger.fine("no restart SolvaTo");
				}
			});
		}
	}

  /**
	 * Prüft, ob das params-Array mindestens 'expectedLength' Elemente enthält.
	 * Kapselt die Prüfung und den Fehler-Callback in einer Methode.
	 *
	 * @param params         Das eingehende String-Array.
	 * @param expectedLength Die minimal erforderliche Länge.
	 * @param callback       Das CEF-Callback-Objekt zum Senden der Fehlermeldung an JS.
	 * @return true, wenn die Länge ausreicht, sonst false.
	 */
	private boolean hasRequiredParams(String[] params, int expectedLength, CefQueryCallback callback) {
		// A null array counts as too short. For example, expectedLength 2 with params [42] logs
		// that 1 was received and fails the query with code 99.
		if (params == null || params.length < expectedLength) {
			logger.severe(() -> "Error: Missing parameters. Expected at least " + expectedLength + ", but got " + (params == null ? "null" : params.length));
			callback.failure(99, "Invalid parameters");
			return false;
		}
		return true;
	}

	/**
	 * Tries the desktop mail action first. It falls back to opening the URI in the browser when
	 * that action is unsupported or throws.
	 */
	private void openMailto(URI uri) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				Desktop.getDesktop().mail(uri);
				// Returning here keeps the fallback from opening the link a second time.
				return;
			}
		} catch (IOException | UnsupportedOperationException e) {
			logger.log(Level.WARNING, "Desktop.mail failed, trying browse: " + uri, e);
		}
		Native_HC.openURIInBrowser(uri);
	}
}

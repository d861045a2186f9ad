/*
 * Posts a JSON request, describing the app and a request type, to the configured tracking address.
 * When the server answers 2xx with a body that starts with http, that body is opened as a URI in
 * the default browser. The singleton is built during class initialisation after url is resolved,
 * and its constructor prepares the SSL context builder that every request reuses.
 * showAnnouncementsThreaded first checks whether a fixed host is reachable, and only then runs
 * showAnnouncements on CompletableFuture's default executor. Failures are logged, not thrown.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.network.NetworkConfig;
import com.solvato.main.debug.UMSolvaToAppLogItem;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppRequestDAO;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppRequestTypesEnum;

import java.awt.Window;
import java.net.URI;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class StartupManager {


		private Logger logger = Logger.getLogger(getClass().getName());
		/**
		 * Resolved once during class loading from the preferred locale, so later locale changes do
		 * not affect it.
		 */
		private static String url = NetworkConfig.getInstance().getUrl("tracking", SystemPreferences.getInstance().getLocale());
		/**
		 * Declared after url, so url is already set when the constructor runs. mapper is assigned
		 * after the instance exists, and the constructor does not use it.
		 */
		private static StartupManager ourInstance = new StartupManager();
		private Window parentWindow;
		/**
		 * Field visibility ANY lets Jackson serialise the request object's fields directly,
		 * including private ones, not only through getters.
		 */
		private static final ObjectMapper mapper = createSafeMapper();
		/**
		 * Static, but assigned by the constructor. If creating the builder throws, it stays null,
		 * and each showAnnouncements call then fails inside its try and only logs.
		 */
		private static SSLContextBuilder sslBuilder;

		public static StartupManager getInstance() {
			return ourInstance;
		}

		private StartupManager() {

			try {
				// Uses the default trust material of the JVM
				sslBuilder = new SSLContextBuilder();
			} catch (Exception e) {
				// ignored
			}


		}

		private static ObjectMapper createSafeMapper() {
			ObjectMapper m = new ObjectMapper();
			m.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
			return m;
		}

		/**
		 * The reachability check runs on the caller's thread before any task is scheduled. If it
		 * fails, nothing is sent.
		 */
		public void showAnnouncementsThreaded(SolvaToAppRequestTypesEnum requestTypesEnum, Window parentWindow) {
			NetworkConfig nc = NetworkConfig.getInstance();
			if(nc.isReachable("www.google.com")) {
				CompletableFuture.runAsync(() -> {
					showAnnouncements(requestTypesEnum, parentWindow);
				});
			}

		}

		public void showAnnouncements(SolvaToAppRequestTypesEnum requestTypesEnum, Window parentWindow) {
			this.parentWindow = parentWindow;
			// The returned URL is "called" in the default browser
			final String CONTENT_TYPE = "Content-Type";
			final String APPLICATION_JSON = "application/json";
			try {
				SolvaToAppRequestDAO appRequestDAO = new SolvaToAppRequestDAO();
				appRequestDAO.setSolvaToAppLogItem(new UMSolvaToAppLogItem());
				appRequestDAO.setRequestType(requestTypesEnum);
				String json = mapper.writeValueAsString(appRequestDAO);
				HttpPost post = new HttpPost(url);
				post.setHeader(CONTENT_TYPE, APPLICATION_JSON);
				post.setEntity(new StringEntity(json));
				SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
						sslBuilder.build(), SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				// A new HTTP client is built for each call and closed by try-with-resources, even
				// when execute throws.
				try (CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build()) {
					// Only a 2xx response yields a body. Any other status, or a missing entity,
					// gives null, and then nothing is opened.
					String callURL = httpclient.execute(post, (ResponseHandler<String>) response -> {
						int status = response.getStatusLine().getStatusCode();
						if (status >= 200 && status < 300) {
							HttpEntity entity = response.getEntity();
							return entity != null ? EntityUtils.toString(entity) : null;
						} else {
							return null;
						}
					});
					if (callURL != null) {
						openURL(callURL);
					}
				}

			} catch (Exception e) {
				logger.log(Level.INFO, "Silent announcement check failed (expected if offline)");
			}
		}

		/**
		 * Only text beginning with http, in any letter case, is accepted. Leading whitespace makes
		 * that check fail, while trailing whitespace is trimmed before parsing. A malformed URI is
		 * logged at fine level instead of opened.
		 */
		private void openURL(String callURL) {
			if (callURL != null && callURL.toLowerCase().startsWith("http")) {

				try {
					// Erst URIs in valide URIs umwandeln
					URI uri = URI.create(callURL.trim());
					// The browser call is posted to the event thread. A false return or an
					// exception from it is only logged.
					UMSwingUtilities.invokeLater(() -> {
						try {
							boolean opened = Native_HC.openURIInBrowser(uri);
							if (!opened) {
								logger.info("Browser-Aufruf f\u00fcr URI nicht erfolgreich: "
										+ uri);
							}
						} catch (Exception e) {
							logger.log(Level.WARNING, "Fehler beim \u00d6ffnen des Webbrowsers", e);
						}
					});

				} catch (Exception e) {
					logger.fine("Keine valide URI extrahiert aus: "
							+ callURL);
				}
			}
		}


	}

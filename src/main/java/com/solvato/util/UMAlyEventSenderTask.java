/*
 * Sends one app-start analytics event over HTTP as a background SwingWorker task. doInBackground
 * reads the user ID, builds a nested map of system and runtime properties with getStringObjectMap,
 * turns it into JSON with Jackson and POSTs it to an endpoint looked up by name and locale, with
 * two decrypted values as query parameters. The outcome is only logged, and no exception leaves
 * the method.
 */
package com.solvato.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.StartSolvato;
import com.solvato.preferences.SystemPreferences;

import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.jetbrains.annotations.NotNull;

public class UMAlyEventSenderTask extends SwingWorker<Object, Void> {

	/**
	 * Both constants go through decrypt before they are placed in the URI as query parameters.
	 */
	private static final String MEASUREMENT_ID = "R09h3GNt9VsZAo9yoSCQhg==";
	private static final String API_SECRET = "5/XMR0nhxUhpIWXeloEI5oEcnYt8oux9";
	/**
	 * Each user property wraps its string under this key, so "os" becomes {"value": <os string>}
	 * in the JSON.
	 */
	private static final String VALUE = "value";

	private final Logger logger = Logger.getLogger(getClass().getName());

	@Override
	protected Object doInBackground() {
		try {
			var client = HttpClient.newHttpClient();

			var userID = SystemPreferences.getInstance().getUserID();

			var umLogObject = new UMLogObject();
			Map<String, Object> postBody = getStringObjectMap(umLogObject, userID);

			var jacksonObjectMapper = new ObjectMapper();
			var requestBody = jacksonObjectMapper.writeValueAsString(postBody);

			var measurementId = UMS.getInstance().decrypt(MEASUREMENT_ID);
			var apiSecret = UMS.getInstance().decrypt(API_SECRET);
			// The endpoint is chosen by the "alyevent" key together with the user's locale.
			var endPoint = ServiceEndpoints.getInstance().getUrl("alyevent", SystemPreferences.getInstance().getLocale());
			var uri = URI.create(endPoint + "?measurement_id=" + measurementId + "&api_secret=" + apiSecret);

			// Build the HTTP request
			var request = HttpRequest.newBuilder()
					.uri(uri)
					.version(HttpClient.Version.HTTP_1_1)
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(requestBody))
					.build();

			// Send the HTTP request and receive the response
			var response = client.send(request, HttpResponse.BodyHandlers.ofString());

			// Log the response status and body
			if (response != null) {
				// Only 204 counts as success; any other status, even 200, is logged as a warning
				// together with the response body.
				if (response.statusCode() == 204) {
					logger.info("Event sent successfully!");
				} else {
					// The Supplier cast selects the lazy overload, so the message string is built
					// only when WARNING is loggable.
					logger.warning((Supplier<String>) () -> "Error: " + response.statusCode() + " - " + response.body());
				}
			} else {
				logger.warning("Error: No response received.");
			}

		} catch (InterruptedException e) {
			// Restore the interrupted status
			Thread.currentThread().interrupt();
			logger.warning("Error: " + e.getMessage());
			// The interrupt becomes the worker's result, so get() returns this exception instead
			// of null.
			return e;
		} catch (java.net.ConnectException e) {
			// Handle lack of internet connection
			logger.warning((Supplier<String>) () -> "no internet connection");
		} catch (Exception e) {
			// Handle other exceptions
			logger.warning((Supplier<String>) () -> "um-aly event exception " + e.getMessage());
		}
		// A ConnectException or any other caught exception also ends here, so those failures give
		// the same null result as a sent event.
		return null;
	}

	/**
	 * Map.of and Map.entry reject null keys and values, so a null userID or a null property throws
	 * NullPointerException, which doInBackground catches and logs.
	 */
	@NotNull
	private static Map<String, Object> getStringObjectMap(UMLogObject umLogObject, String userID) {
		var userName = umLogObject.getUserName();
		var userHostName = umLogObject.getUserHostName();
		var umLicence = umLogObject.getUMLicence();
		var umVersion = umLogObject.getUmVersion();
		var userOS = umLogObject.getUserOS();
		var locale = umLogObject.getLocale();
		var jvm = umLogObject.getJavaVM();
		var cpuArch = umLogObject.getCpuArchitecture();
		var osArch = umLogObject.getOsArchitecture();
		var audioEngine = umLogObject.getAudioEngine();

		var timeFormat = new SimpleDateFormat("HH:mm:ss");
		// Keeps only the time of day in the default time zone; a start at 14:05:09 is sent as
		// "14:05:09", with no date.
		var startupTime = timeFormat.format(new Date(StartSolvato.applicationstartTime));

		// The memory figures are sent as strings, like every other user property.
		var freeMem = String.valueOf(umLogObject.getFreeMem());
		var maxMem = String.valueOf(umLogObject.getMaxMem());
		var totalMem = String.valueOf(umLogObject.getTotalMem());
		var runtime = umLogObject.getCurrentRunningTime();

		// "events" holds one app_start event whose noAppStarts count is always "1".
		return Map.of(
				"client_id", userID,
				"user_id", userID,
				"non_personalized_ads", false,
				"user_properties", Map.ofEntries(
						Map.entry("totalmem", Map.of(VALUE, totalMem)),
						Map.entry("freemem", Map.of(VALUE, freeMem)),
						Map.entry("maxmem", Map.of(VALUE, maxMem)),
						Map.entry("runtime", Map.of(VALUE, runtime)),
						Map.entry("os", Map.of(VALUE, userOS)),
						Map.entry("uml", Map.of(VALUE, umLicence)),
						Map.entry("umv", Map.of(VALUE, umVersion)),
						Map.entry("jvm", Map.of(VALUE, jvm)),
						Map.entry("locale", Map.of(VALUE, locale)),
						Map.entry("audioengine", Map.of(VALUE, audioEngine)),
						Map.entry("cpuarch", Map.of(VALUE, cpuArch)),
						Map.entry("osarch", Map.of(VALUE, osArch)),
						Map.entry("startup", Map.of(VALUE, startupTime)),
						Map.entry("userhost", Map.of(VALUE, userHostName)),
						Map.entry("username", Map.of(VALUE, userName))
				),
				"events", new Object[]{
						Map.of(
								"name", "app_start",
								"params", Map.of("noAppStarts", "1")
						)
				});
	}

}

/*
 * Checks a remote service for a newer application version and leads the user to the download page.
 * Construction resolves the service URL, marks the GUI as having an internet connection and
 * installs process-wide HTTPS defaults once. checkForNewVersion fetches a JSON document, compares
 * its version with the local one and records the outcome in updateAvailable. checkForNewVersionGUI
 * builds on that to ask the user and open the browser, or to report that the installed version is
 * current. A separate routine posts update details as form parameters to a logging endpoint and
 * logs the reply.
 */
package com.solvato.updater;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.activation.ServiceEndpoints;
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
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import ultramixerapp.UMUpdateBean;

public class UMUpdater {

    /**
     * Static and shared by all instances, so the HTTPS defaults are installed at most once per
     * process.
     */
    private static boolean initSSL = false;

    private JLabel l_copyingFile;

    private final String serverURLUpdateLogger = "http://updates.example:8080/app/app/updatelogger";

    private String umVersionFrom;

    private String umVersionTo;

    private final String fileSeparator;

    private final Logger logger;

    private final SwingFactory_HC sf;

    private final String updateState = "successful";
    final String serverRootURL;
    /**
     * Only a 200 reply that parses changes this flag, so after a failed check the method returns
     * the outcome of an earlier check, or false if there was none.
     */
    private boolean updateAvailable = false;
    private static final String MSG_NO_CONNECTION_TO_UPDATE_CHECK =
            "Couldn't connect to UM server for update check";
    private static final String MSG_NO_CONNECTION_TO_DOWNLOAD_PAGE = "Couldn't connect to UM download Page";

    public UMUpdater() {
        // The service root is looked up under the key update-checker for the user's locale.
        this(ServiceEndpoints.getInstance().getUrl("update-checker", SystemPreferences.getInstance().getLocale()));
    }

    /**
     * Every constructor path ends in init, so the first UMUpdater created installs the HTTPS
     * defaults.
     */
    public UMUpdater(String serverRootURL) {
        sf = SwingFactory_HC.getInstance();
        logger = Logger.getLogger(getClass().getName());
        fileSeparator = System.getProperty("file.separator");
        this.serverRootURL = serverRootURL;
        SolvaTo_GUI.getInstance().setInternetConnection(true);
        init();
    }

    public boolean checkForNewVersion(boolean showErrorGUI) {
        HttpClient httpClient = HttpClient.newHttpClient();
        try {
            // The query is appended directly: a root of X is requested as X?type=json, which
            // assumes the root carries no query string of its own.
            URI url = new URI(serverRootURL + "?type=json");

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(url)
                    .header("User-Agent", "Mozilla/4.0")
                    .build();

            HttpResponse<String> response;
            response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

            // Only status 200 is parsed; any other status is treated as a failed connection.
            if (response.statusCode() == 200) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(response.body());
                // The server's version is read from the um6 field of the returned JSON object.
                String serverVersion = node.get("um6").asText();

                String localVersion = AppVersionInfo.getInstance().appVersion;

                logger.info(() -> "Update-Check: Server UM-Version: " + serverVersion);
                logger.info(() -> "Update-Check: Local UM-Version: " + localVersion);

                // Only a positive result from compareVersionNumbers counts as an update; zero or a
                // negative result clears the flag.
                int compareResult = Utils.compareVersionNumbers(serverVersion, localVersion);
                updateAvailable = (compareResult > 0);
            } else {
                logger.info(MSG_NO_CONNECTION_TO_UPDATE_CHECK);

                // The error dialog is shown only for a non-200 reply; network, URI and parsing
                // failures are logged quietly whatever showErrorGUI says.
                if (showErrorGUI) {
                    String title = sf.createMessageNew("umupdater/connection_error/title");
                    String msg = sf.createMessageNew("umupdater/connection_error/message");
                    JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (IOException | URISyntaxException e1) {
            logger.info(MSG_NO_CONNECTION_TO_UPDATE_CHECK);
        } catch (InterruptedException e) {
            logger.info(MSG_NO_CONNECTION_TO_UPDATE_CHECK);
            // Restores the interrupt flag so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }

        return updateAvailable;
    }

    private void init() {
        // Delegates to the static setup, which returns at once after its first run.
        UMUpdater.initSSL();
    }

    // installs the default SSL socket factory and hostname verifier once
    private static void initSSL() {
        if (initSSL) {
            return;
        }
        try {
            // A failure anywhere in this block is printed and the flag is still set below, so the
            // setup is never attempted again.
            final SSLContext sc = SSLContext.getInstance("SSL");
            if (sc != null) {
                // use the platform's default trust managers
                sc.init(null, null, null);
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            }

            // Replaces the hostname verifier for every HttpsURLConnection in the process, not only
            // the ones this class opens.
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        initSSL = true;
    }

    /**
     * Posts the from and to versions, the locale's language, the OS name, the user.name property,
     * the JVM version and the fixed state string as one parameter string.
     */
    private void logUpdating() {
        URL url = null;
        HttpURLConnection urlConnection = null;
        // Each step runs only if the previous one produced a value; every failure is logged and
        // the method returns without throwing.
        try {
            url = new URL(serverURLUpdateLogger);
        } catch (MalformedURLException e) {
            logger.log(Level.WARNING, "", e);
        }
        if (url != null) {
            try {
                urlConnection = (HttpURLConnection) url.openConnection();

            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
            if (urlConnection != null) {
                UMUpdateBean updateBean = new UMUpdateBean();
                updateBean.setUmVersionFrom(umVersionFrom);
                updateBean.setUmVersionTo(umVersionTo);

                Locale locale = SystemPreferences.getInstance().getLocale();
                updateBean.setLocale(locale.getLanguage());
                updateBean.setUserOS(System.getProperty("os.name"));
                updateBean.setUserName(System.getProperty("user.name"));
                updateBean.setJavaVersion(System.getProperty("java.vm.version"));
                updateBean.setState(updateState);
                String parameters = updateBean.getParametersString();
                try {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDefaultUseCaches(false);
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Content-Length", String.valueOf(parameters.length()));
                    // Send POST output.
                    OutputStream os = urlConnection.getOutputStream();
                    // Writes with the platform default charset, and closing the writer completes
                    // the request body before the response is read.
                    OutputStreamWriter osw = new OutputStreamWriter(os);
                    osw.write(parameters);
                    osw.flush();
                    osw.close();
                    urlConnection.connect();
                    // read and log the server response string
                    InputStream is = urlConnection.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    // Every line of the server's reply is logged at INFO level.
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

    /**
     * Shows the name of the file currently being copied.
     */
    private void setCopyingFile(String file) {
        l_copyingFile.setText(file);
    }

    public void checkForNewVersionGUI(boolean showDialogOnFalse) {
        // Runs the check without its own error dialog, so a failed connection looks like an
        // up-to-date version and only leads to the message below when showDialogOnFalse is set.
        boolean checkForNewVersion = checkForNewVersion(false);
        if (checkForNewVersion) {
            String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_true']/message");
            String title = UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_true']/title");
            // The confirm dialog is owned by the startup popup, while the up-to-date message is
            // owned by the main frame.
            int showConfirmDialog = MyUMJOptionPane.showConfirmDialog(StartupPopup.getInstance(), msg, title,
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (showConfirmDialog == JOptionPane.YES_OPTION) {
                // The download page comes from the downloadservice endpoint for the current locale
                // and opens in the system browser; a malformed URL is only logged.
                String downloadUrl =
                        ServiceEndpoints.getInstance().getUrl("downloadservice", SystemPreferences.getInstance().getLocale());
                URL url;

                try {
                    url = new URL(downloadUrl);
                    Native_HC.openURLInBrowser(url);
                } catch (MalformedURLException e) {
                    logger.warning(MSG_NO_CONNECTION_TO_DOWNLOAD_PAGE);
                }
                return;
            }
        } else if (showDialogOnFalse) {
            String msg =
                    UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_false']/message");
            // Replaces the $version placeholder in the localized text with the installed version.
            msg = msg.replace("$version", AppVersionInfo.getInstance().getAppVersion());
            String title =
                    UMSwingFactory_HC.getUMInstance().createMessageNew("umupdater/dialog[@id='update_checker_false']/title");
            MyUMJOptionPane.showMessageDialog(MyUMJOptionPane.getMainFrame(), msg, title,
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
}

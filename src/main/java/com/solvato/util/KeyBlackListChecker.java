/*
 * Background task that posts licence and user details as JSON to a key blacklist endpoint and acts
 * on the plain-text answer. doInBackground collects the values and sends them with java.net.http.
 * On status 200 it hands the body to parseResponse, which fills the title, message, behaviour and
 * result fields. The behaviour code then decides whether a dialog is shown and whether the
 * application quits. The result code is read through getKblr, and every caught failure sets it to
 * KEY_NOT_CHECKED.
 */
package com.solvato.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;

import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Diese Klasse prüft im Hintergrund, ob der Key auf der Blacklist gelandet
 * ist.
 *
 */
public class KeyBlackListChecker extends SwingWorker<Object, Void> {

    /**
     * Result codes held in kblr. A kblr line from the server is stored as sent, even when its
     * number lies outside these three.
     */
    public final static int KEY_OK = 0;
    public final static int KEY_NOT_CHECKED = 1;
    public final static int KEY_ON_BLACKLIST = 2;

    /**
     * Behaviour codes for kblb. Values 0 to 2 show a dialog, while any other value, including the
     * default 3, does nothing.
     */
    public final static int ON_BLACK_KEY_SHOW_MSG_ONLY = 0;
    public final static int ON_BLACK_KEY_SHOW_MSG_AND_QUIT = 1;
    public final static int ON_BLACK_KEY_SHOW_MSG_DELETE_KEY_AND_QUIT = 2;
    public final static int ON_BLACK_KEY_DO_NOTHING = 3;

    private final UMSwingFactory_HC swingFactory;
    private int kblr = KEY_NOT_CHECKED;
    private int kblb = ON_BLACK_KEY_DO_NOTHING;
    private String kblURL = "Rq4flNZJIPY4o5XWVQbgADgEl3/zM0VIbnSoybTwbKnhQJ5G4bReXTdO4nZg/BPg5QgSt1+VIRU=";
    private String keyBlackListTitle, keyBlackListMessage;
    private final Logger logger = Logger.getLogger(this.getClass().getName());

    public KeyBlackListChecker() {
        this.swingFactory = UMSwingFactory_HC.getUMInstance();
        // Replaces the field's initial value with the endpoint looked up for the current locale,
        // and the request goes to that endpoint.
        this.kblURL = ServiceEndpoints.getInstance().getUrl("keyblacklist", SystemPreferences.getInstance().getLocale());
    }

    /**
     * Read this after the worker has finished, for example in done() or after get(). Before that
     * it may still hold KEY_NOT_CHECKED.
     */
    public int getKblr() {
        return kblr;
    }

    @Override
    protected Object doInBackground() {
        try {
            var client = HttpClient.newHttpClient();
            Properties p = PlayerFmod4.gd();

            // Each property name is the decrypted PNGDKeys entry, and a property that is absent
            // yields null.
            String purchaseId = p.getProperty(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey));
            String userEmail = p.getProperty(UMS.getInstance().decrypt(PNGDKeys.USER_EMAIL.encrytedKey));
            // A missing email, or the placeholder "-", falls back to the email saved in the system
            // preferences.
            if (userEmail == null || userEmail.equals("-")) {
                userEmail = SystemPreferences.getInstance().getUserEmail();
            }

            String customerId = p.getProperty(UMS.getInstance().decrypt(PNGDKeys.CUSTOMER_ID.encrytedKey));
            // Here only null triggers the fallback, unlike the email check above.
            if (customerId == null) {
                customerId = SystemPreferences.getInstance().getUserID();
            }
            String regName = p.getProperty(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey));

            UMLogObject l = new UMLogObject();
            String userName = l.getUserName();
            String uhn = l.getUserHostName();
            String uml = l.getUMLicence();
            String umv = l.getUmVersion();
            String userOS = l.getUserOS();

            String ror = SystemPreferences.getInstance().getRegisteredOrganisation();
            String row = SystemPreferences.getInstance().getRegisteredOwner();

            // Any of these values may be null, and Jackson's default mapper then writes it as JSON
            // null.
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("kpi", purchaseId);
            jsonParams.put("kem", userEmail);
            jsonParams.put("kci", customerId);
            jsonParams.put("krn", regName);

            jsonParams.put("userName", userName);
            jsonParams.put("uhn", uhn);

            jsonParams.put("ror", ror);
            jsonParams.put("row", row);
            jsonParams.put("uml", uml);
            jsonParams.put("umv", umv);
            jsonParams.put("userOS", userOS);

            ObjectMapper mapper = new ObjectMapper();
            String jsonBody = mapper.writeValueAsString(jsonParams);

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(new URI(kblURL))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                    .build();
            // send blocks this worker thread until the whole body has been read as a string. A
            // host that cannot be reached surfaces as the ConnectException below.
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response != null) {
                // Any status other than 200 leaves every field unchanged.
                if (response.statusCode() == 200) {
                    String responseBody = response.body();
                    parseResponse(responseBody);
                    // The decision uses kblb only, not kblr. A title and message sent by the
                    // server replace the localized defaults when present.
                    if (kblb == ON_BLACK_KEY_SHOW_MSG_ONLY
                            || kblb == ON_BLACK_KEY_SHOW_MSG_AND_QUIT
                            || kblb == ON_BLACK_KEY_SHOW_MSG_DELETE_KEY_AND_QUIT) {
                        String msg = swingFactory.createMessageNew("main/dialog[@id='key_on_blacklist']/message");
                        if (keyBlackListMessage != null) {
                            msg = keyBlackListMessage;
                        }

                        String title = swingFactory.createMessageNew("main/dialog[@id='key_on_blacklist']/title");
                        if (keyBlackListTitle != null) {
                            title = keyBlackListTitle;
                        }
                        UMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title);
                        // quit(true) runs only after the dialog has been shown. It is reached here
                        // for behaviour 2, and in the check below for both 1 and 2.
                        if (kblb == ON_BLACK_KEY_SHOW_MSG_DELETE_KEY_AND_QUIT) {
                            SolvaTo_GUI.getInstance().quit(true);
                        }

                        if (kblb == ON_BLACK_KEY_SHOW_MSG_AND_QUIT
                                || kblb == ON_BLACK_KEY_SHOW_MSG_DELETE_KEY_AND_QUIT) {
                            SolvaTo_GUI.getInstance().quit(true);
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up this thread can still see the
            // cancellation.
            kblr = KEY_NOT_CHECKED;
            Thread.currentThread().interrupt();
        } catch (ConnectException e) {
            kblr = KEY_NOT_CHECKED;
            logger.warning(() -> "no internet connection");
        } catch (Exception e) {
            // Every failure ends with KEY_NOT_CHECKED, even one thrown after parseResponse has
            // already set kblr.
            kblr = KEY_NOT_CHECKED;
            logger.warning(() -> "kbl checker exception " + e.getMessage());
        }
        return null;
    }

    private void parseResponse(String responseBody) {
        // Example: the body "kblb=1\nkblr=2\nkblt=Blocked" sets behaviour 1, result 2 and the
        // title. Unknown keys are ignored, and a later duplicate key overwrites an earlier one.
        String[] lines = responseBody.split("\\n");
        for (String line : lines) {
            // Nutze split, um den Schlüssel und den Wert zu trennen
            String[] parts = line.split("=");

            // Überprüfe, ob die Zeile im erwarteten Format ist
            if (parts.length == 2) {
                // A line must split into exactly two parts. A value that contains "=", such as
                // "kblm=a=b", or an empty value such as "kblt=" causes the whole line to be
                // skipped.
                String key = parts[0];
                String value = parts[1];
                // Weise die Werte den entsprechenden Feldern zu
                switch (key) {
                    case "kblt":
                        // Title and message go through Utils.urlDecode before they are stored.
                        keyBlackListTitle = Utils.urlDecode(value);
                        break;
                    case "kblm":
                        keyBlackListMessage = Utils.urlDecode(value);
                        break;
                    case "kblb":
                        try {
                            // With CRLF line endings the value keeps a trailing carriage return,
                            // so parsing fails and the previous value stays.
                            kblb = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            // kblb bleibt wie es ist
                        }
                        break;
                    case "kblr":
                        try {
                            kblr = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            // kblr bleibt wie es ist
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}

/*
 * Fetches an optional marketing campaign in the background and, on the Swing event thread, shows
 * its URL in an embedded browser window. doInBackground posts the user context as JSON and hands
 * the body to parseResponse, whose result reaches done through get(). done then opens the window
 * and calls recordView, which posts the same context plus the campaign id from its own thread. A
 * null result at any stage means there is nothing to show, so no window and no view report follow.
 */
package com.solvato.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.main.view.JCef;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.license.LicenseWindow;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.InstanceModeChecker;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class MarketingActionChecker extends SwingWorker<MarketingActionChecker.MarketingAction, Void> {

  private final Logger logger = Logger.getLogger (getClass ().getName ());
  private final ObjectMapper objectMapper = new ObjectMapper ();
  /**
   * Resolved once when the worker is built, so a locale change after construction does not change
   * the endpoint this instance posts to.
   */
  private final String marketingURL = ServiceEndpoints.getInstance ().getUrl ("marketing", SystemPreferences.getInstance ().getLocale ());

  /**
   * When built by parseResponse, id is non-null and url is non-empty, while name may be an empty
   * string.
   */
  public static class MarketingAction {
    public final String id;
    public final String name;
    public final String url;

    public MarketingAction (String id, String name, String url) {
      this.id = id;
      this.name = name;
      this.url = url;
    }
  }

  @Override
  protected MarketingAction doInBackground () {
    try {
      String jsonBody = objectMapper.writeValueAsString (userContext ());

      HttpClient httpClient = HttpClient.newHttpClient ();
      HttpRequest request = HttpRequest.newBuilder ()
          .uri (new URI (marketingURL))
          .header ("Content-Type", "application/json")
          .POST (HttpRequest.BodyPublishers.ofString (jsonBody))
          .build ();

      HttpResponse<String> response = httpClient.send (request, HttpResponse.BodyHandlers.ofString ());
      // Any status other than 200 counts as no campaign, including redirects, because the default
      // HttpClient does not follow them.
      if (response == null || response.statusCode () != 200) {
        return null;
      }
      return parseResponse (response.body ());
    } catch (InterruptedException ie) {
      // Restores the interrupt flag that send cleared when it threw, so callers further up can
      // still see the interruption.
      Thread.currentThread ().interrupt ();
      return null;
    } catch (ConnectException ce) {
      logger.warning (() -> "no internet connection");
      return null;
    } catch (Exception e) {
      logger.warning (() -> "marketing checker exception " + e.getMessage ());
      return null;
    }
  }

  private MarketingAction parseResponse (String body) {
    try {
      JsonNode root = objectMapper.readTree (body);
      // The expected body is an object with a "campaign" member; a missing member or a JSON null
      // means no campaign.
      JsonNode campaign = root.get ("campaign");
      if (campaign == null || campaign.isNull ()) {
        return null;
      }
      // path yields a missing node for absent keys, and asText(default) returns the default for
      // missing or null nodes. For example {"campaign":{"id":"7"}} gives url null, so the method
      // returns null.
      String id = campaign.path ("id").asText (null);
      String name = campaign.path ("name").asText ("");
      String url = campaign.path ("url").asText (null);
      if (id == null || url == null || url.isEmpty ()) {
        return null;
      }
      return new MarketingAction (id, name, url);
    } catch (Exception e) {
      logger.warning (() -> "marketing parse exception " + e.getMessage ());
      return null;
    }
  }

  @Override
  protected void done () {
    try {
      // Delivers the value returned by doInBackground; exceptions from get are caught below and
      // only logged.
      MarketingAction action = get ();
      if (action == null) {
        return;
      }
      LicenseWindow window = new LicenseWindow ();
      String title = action.name;
      String url = action.url;
      if (url != null && !url.isEmpty ()) {
        JCef jcef = JCef.getInstance ();
        // Without a JCEF client no window opens, but the view is still recorded at the end of this
        // method.
        if (jcef != null && jcef.getClient () != null) {
          window.browser = jcef.getClient ().createBrowser (url, false, false);
          if (window.browser == null) {
            LicenseWindow.logger.warning ("### marketing window: can not create browser");
          } else {
            // An empty or null campaign name falls back to a fixed title.
            window.frame = new UMJFrame (title != null && !title.isEmpty () ? title : "SoundDeck");
            // The window system's own close action is disabled, so closing goes only through the
            // listener below.
            window.frame.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
            // closing is handled by the listener, which also releases the browser
            window.frame.addWindowListener (new WindowAdapter () {
              @Override
              public void windowClosing (WindowEvent e) {
                window.frame.dispose ();
                // Force-closes the browser after the frame is gone, releasing the native browser
                // for this window.
                window.browser.close (true);
              }
            });
            window.frame.add (window.browser.getUIComponent ());
            // Setting both sizes makes pack produce 900 by 700 and keeps the user from shrinking
            // the window below that.
            window.frame.setMinimumSize (new Dimension (900, 700));
            window.frame.setPreferredSize (new Dimension (900, 700));
            window.frame.pack ();
            // A null reference centres the frame on the screen.
            window.frame.setLocationRelativeTo (null);
            window.frame.setVisible (true);
          }
        } else {
          LicenseWindow.logger.warning ("### marketing window: JCEF not available");
        }
      }
      recordView (action.id);
    } catch (Exception e) {
      logger.warning (() -> "marketing done exception " + e.getMessage ());
    }
  }

  private void recordView (String campaignId) {
    // The view report runs on its own named thread so the event thread is not blocked. Its
    // response is ignored, and failures are only logged.
    new Thread (() -> {
      try {
        String viewURL = ServiceEndpoints.getInstance ().getUrl ("marketing-record-view", SystemPreferences.getInstance ().getLocale ());
        // userContext builds a fresh map on each call, so adding campaignId here changes no other
        // request.
        Map<String, String> body = userContext ();
        body.put ("campaignId", campaignId);
        String jsonBody = objectMapper.writeValueAsString (body);

        HttpClient httpClient = HttpClient.newHttpClient ();
        HttpRequest request = HttpRequest.newBuilder ()
            .uri (new URI (viewURL))
            .header ("Content-Type", "application/json")
            .POST (HttpRequest.BodyPublishers.ofString (jsonBody))
            .build ();
        httpClient.send (request, HttpResponse.BodyHandlers.ofString ());
      } catch (ConnectException ce) {
        logger.warning (() -> "no internet connection (marketing record view)");
      } catch (Exception e) {
        logger.warning (() -> "marketing record-view exception " + e.getMessage ());
      }
    }, "marketing-record-view").start ();
  }

  /**
   * A null email or locale becomes an empty string, so both requests always send all four keys.
   */
  private Map<String, String> userContext () {
    Map<String, String> ctx = new HashMap<> ();
    Locale locale = SystemPreferences.getInstance ().getLocale ();
    String email = SystemPreferences.getInstance ().getUserEmail ();
    ctx.put ("umUser", email != null ? email : "");
    ctx.put ("lang", locale != null ? locale.getLanguage () : "");
    ctx.put ("edition", resolveEdition ());
    ctx.put ("appVersion", resolveAppVersion ());
    return ctx;
  }

  private static String resolveAppVersion () {
    String version = SystemPreferences.getInstance ().getAppVersion ();
    return version != null ? version : "";
  }

  /**
   * The first matching pair wins, and each full edition is grouped with its demo mode. If no mode
   * matches, the result is an empty string.
   */
  private static String resolveEdition () {
    if (InstanceModeChecker.isProfessional () || InstanceModeChecker.isProfessionalDemo ()) {
      return "pro";
    }
    if (InstanceModeChecker.isProEntertain () || InstanceModeChecker.isProEntertainDemo ()) {
      return "proentertain";
    }
    if (InstanceModeChecker.isBusiness () || InstanceModeChecker.isBusinessDemo ()) {
      return "business";
    }
    if (InstanceModeChecker.isHome () || InstanceModeChecker.isHomeDemo ()) {
      return "home";
    }
    if (InstanceModeChecker.isBasic () || InstanceModeChecker.isBasicDemo ()) {
      return "basic";
    }
    return "";
  }
}

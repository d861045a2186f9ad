/*
 * Shows the Wikipedia intro text for the artist or artists of the track loaded in one selected
 * player, inside a transparent HTML pane with a footer of player buttons P1-P4. A track reaches
 * the widget through a player button, a player event or the delayed load in init. Each path calls
 * enqueueTrack, which keeps at most one pending file in a shared queue. A daemon QueueThread takes
 * files from that queue and calls loadArtistInfo, which queries Wikipedia for each normalized
 * artist, first in the UI language and then in English. Every UI change is posted to the Swing
 * event thread through UMSwingUtilities.invokeLater. init must run for player events to reach the
 * widget.
 */
package com.solvato.widgets.wikipedia;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProgressComponent;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.ScrollPaneConstants;

import org.apache.http.HttpEntity;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ExpandWidgetButton;
import java.util.Objects;

/**
 * Widget that displays Wikipedia artist information (extract) for the currently loaded track.
 * <p>
 * Multi-artist tracks are split and each artist is looked up individually.
 * The active player can be switched via P1-P4 buttons in the footer.
 * </p>
 */
public class ArtistInfoWidget extends UMWidget_AC implements PlayerListener {

	/**
	 * Default label, replaced by the localized text in the static initializer below; getName
	 * returns whichever value is current.
	 */
	private static String title = "Artist Info";

	static final Logger LOG = Logger.getLogger(ArtistInfoWidget.class.getName());

    /**
     * Rendered as HTML; every content change goes through showHtml, except the clear at the start
     * of loadArtistInfo.
     */
    JEditorPane browser;

	/**
	 * Wraps the scroll pane and overlays a loading pane while lookups run; its layer, not the
	 * scroll pane, is added to the widget.
	 */
	ProgressComponent progress;

    /**
     * Both are created on first use in fetchWikiExtract and then reused; in the shown code
     * fetchWikiExtract is reached only from the queue thread.
     */
    private ResponseHandler<String> responseHandler;
    private JSONParser jsonParser;

    /**
     * Holds at most one pending file, because enqueueTrack clears it before offering. Its monitor
     * guards every access and is also used to wake the queue thread.
     */
    final Queue<UMFileArchiveFile> queue = new LinkedList<>();

    /**
     * Loop condition of QueueThread, read only between jobs.
     */
    boolean shutdown;

    /**
     * Created by the first enqueueTrack call and reused after that.
     */
    private Thread queueThread;

    /**
     * Last file seen for the active player, or null when that player has none.
     */
    private UMFileArchiveFile currentFileArchiveFile;

    /** Active player index (1-4) for which artist info is displayed. */
    private int activePlayerIndex = 1;

    /** Player switch buttons P1-P4 in the footer. */
    private ArtistInfoPlayerButton playerButton1;
    private ArtistInfoPlayerButton playerButton2;
    private ArtistInfoPlayerButton playerButton3;
    private ArtistInfoPlayerButton playerButton4;

    private UMToggleButton expandWidgetButton;

	static {
	    // Runs once when the class loads, so every instance shares the localized title.
	    title = SwingFactory_HC.getInstance().createI18NMessageNew("widgets/widget[@id='artist_info']/label").text;
	}

	public ArtistInfoWidget() {
        setOpaque(false);

        browser = new ArtistInfoEditorPane();
        browser.setContentType("text/html");
        browser.setOpaque(false);
		// Read-only HTML pane, so setText renders markup instead of editable text.
		browser.setEditable(false);

        // updateUI can run again on a look-and-feel change, so transparency and the missing border
        // are applied here each time instead of only once.
        UMJScrollPane scrollPane = new UMJScrollPane(browser) {
            @Override
            public void updateUI() {
                super.updateUI();
                this.setOpaque(false);
                this.setBorder(null);
                this.getViewport().setOpaque(false);
            }
        };
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // A zero preferred size keeps the scrollbar from taking visible width, while vertical
        // scrolling still works; each scroll step moves 5 pixels.
        scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(0, 0));
        scrollPane.getVerticalScrollBar().setUnitIncrement(5);
        progress = new ProgressComponent(scrollPane);
        footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.toggleBackground);

        expandWidgetButton = new ArtistInfoExpandButton(this, this);
        playerButton1 = new ArtistInfoPlayerButton("P1", 1);
        playerButton2 = new ArtistInfoPlayerButton("P2", 2);
		playerButton3 = new ArtistInfoPlayerButton("P3", 3);
		playerButton4 = new ArtistInfoPlayerButton("P4", 4);
		// Matches the initial activePlayerIndex of 1.
		playerButton1.setSelected(true);
		for (ArtistInfoPlayerButton btn : new ArtistInfoPlayerButton[]{playerButton1, playerButton2, playerButton3, playerButton4}) {
			btn.setFocusable(false);
		}
		// In either of these modes only P1 and P2 are shown; the footer's "hidemode 2" lets the
		// hidden buttons take no space.
		boolean isHdOrUm = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
		if (isHdOrUm) {
			playerButton3.setVisible(false);
			playerButton4.setVisible(false);
		}

        // Toggle group for player buttons
        ButtonGroup bg = new ButtonGroup();
        bg.add(playerButton1);
        bg.add(playerButton2);
		bg.add(playerButton3);
		bg.add(playerButton4);

        // switch active player on change of player buttons
		ActionListener switchPlayerAction = e -> {
			if (playerButton1.isSelected()) {
				activePlayerIndex = 1;
			} else if (playerButton2.isSelected()) {
				activePlayerIndex = 2;
			} else if (playerButton3.isSelected()) {
				activePlayerIndex = 3;
			} else if (playerButton4.isSelected()) {
				activePlayerIndex = 4;
			}
			LOG.fine("Artist Info switched to Player " + activePlayerIndex);

			loadActiveTrack();
		};
		playerButton1.addActionListener(switchPlayerAction);
		playerButton2.addActionListener(switchPlayerAction);
		playerButton3.addActionListener(switchPlayerAction);
		playerButton4.addActionListener(switchPlayerAction);

        // The first column pushes, so the expand button sits at the left and P1-P4 fill cells 1 to
        // 4 at the right.
        footerPanel.setLayout(new MyMigLayout("flowx,insets 0 0 0 0, hidemode 2", "0![]-1:push[]-1![]-1![]-1![]5!", "[]"));
        footerPanel.add(expandWidgetButton, "cell 0 0");
        footerPanel.add(playerButton1, "cell 1 0");
        footerPanel.add(playerButton2, "cell 2 0");
        footerPanel.add(playerButton3, "cell 3 0");
		footerPanel.add(playerButton4, "cell 4 0");

        // Vertical flow: the content layer takes all free space and the footer keeps a fixed
        // height of 24 pixels.
        setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2, fill", "[fill, grow]", ""));
        add(progress.getLayer(), "grow, push, width 0:100%:100%, height 0:100%:100%");
        add(footerPanel, "growx, h 24!");
    }

	/**
	 * Load the track currently loaded in the active player.
	 */
	private void loadActiveTrack() {
		try {
			// If the manager returns null for this index, or its panel is missing, the
			// NullPointerException is caught below and the same message is shown as for an empty
			// player.
			SoundPlayerPanel spp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(activePlayerIndex).getSoundPlayerPanel();
			currentFileArchiveFile = spp.loadedSoundFile;
			if (currentFileArchiveFile != null) {
				enqueueTrack(currentFileArchiveFile);
			} else {
				showHtml("No track loaded in player.");
			}
		} catch (NullPointerException e) {
			showHtml("No track loaded in player.");
		}
	}

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getWidgetID() {
        return "artistInfo";
    }

    @Override
    public String getButtonSkin() {
        return null;
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    @Override
    public void init() {
		try {
			// A failed registration is only logged; init still goes on to the delayed load.
			SolvaToEventManager.getInstance().addListener(this, 5000, true);
		} catch (PrioException e) {
			LOG.log(Level.SEVERE, "Could not register PlayerListener", e);
		}
        // Retry loading current track after a short delay
        Thread retryThread = new Thread(() -> {
            try { Thread.sleep(1000); } catch (InterruptedException ignored) {}
            UMSwingUtilities.invokeLater(this::loadActiveTrack);
        }, "ArtistInfo-InitRetry");
        retryThread.start();
    }

    /**
     * No state is written or read, so each new widget starts on P1.
     */
    @Override
    public void saveState() {
    }

    @Override
    public void setImage(BufferedImage bufferedImage) {
    }

    @Override
    public void showConfiguration(Point s) {
    }

    @Override
    public void readState() {
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Wikipedia lookups
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Loads artist info from Wikipedia for each artist found in the track metadata.
     * The artists for which information was found are named in the header.
     */
    void loadArtistInfo(UMFileArchiveFile fileArchiveFile) {
        // Runs on the queue thread and blocks on network calls, so all UI work here is posted with
        // invokeLater. A null, empty or blank artist tag shows a hint and makes no request.
        if (fileArchiveFile == null || fileArchiveFile.getArtist() == null || fileArchiveFile.getArtist().trim().isEmpty()) {
            UMSwingUtilities.invokeLater(() -> {
                progress.showLoadingPane(false);
                showHtml("No artist tag found. Please fill in the ID3 tag properties.");
            });
            return;
        }
        UMSwingUtilities.invokeLater(() -> {
            progress.showLoadingPane(true);
            browser.setText("");
        });

        // Splits a multi-artist tag into single names. The array may be empty; the header logic
        // below covers that case.
        final String[] cleanArtists = ArtistNormalizer.normalizeArtists(fileArchiveFile.getArtist());

        // Get current language from SystemPreferences
        String langTag = "en"; // default fallback
        // Uses only the language code of the locale, for example "de". A null locale or any
        // exception keeps "en", which also becomes the subdomain of the request URL.
        try {
            Locale locale = SystemPreferences.getInstance().getLocale();
            if (locale != null) {
                langTag = locale.getLanguage();
            }
        } catch (Exception e) {
            LOG.log(Level.FINE, "Could not read language from SystemPreferences", e);
        }

        // Collect artists found and their extracts
        List<String> foundArtists = new ArrayList<>();
        StringBuilder combinedExtract = new StringBuilder();

        // Artists are looked up one after another, with up to two requests each. Example: with
        // "de" and artists A and B, where A has a German article and B only an English one, both
        // are added, and the header reads "A & B".
        for (String cleanArtist : cleanArtists) {
            String extract = fetchWikiExtract(cleanArtist, langTag);

            // Fallback to English if local fetch fails and we aren't already in English
            if (extract == null && !langTag.equalsIgnoreCase("en")) {
                 extract = fetchWikiExtract(cleanArtist, "en");
            }

            // A separator goes only between entries. Each entry gets its own escaped name line,
            // and the plain-text extract is escaped so that its characters cannot become markup.
            if (extract != null) {
                foundArtists.add(cleanArtist);
                if (!combinedExtract.isEmpty()) {
                    combinedExtract.append("<br/><hr style='border: 0; border-top: 1px solid #444;'/><br/>");
                }
                // Add Artist Name Header in the extract
                combinedExtract.append("<div style='margin-bottom: 4px; font-weight: bold; color: #ff9900;'>")
                               .append(escapeHtml(cleanArtist))
                               .append("</div>");
                combinedExtract.append(escapeHtml(extract));
            }
        }

        // Show information on UI
        final String finalExtract = combinedExtract.isEmpty() ? null : combinedExtract.toString();

        // The header prefers the names found, then all normalized names, then the raw tag when
        // normalization gave nothing. Example: tag "A feat. B" with nothing found becomes "A & B",
        // if the normalizer splits it that way.
        String headerArtist;
        if (!foundArtists.isEmpty()) {
            headerArtist = String.join(" & ", foundArtists);
        } else if (cleanArtists.length > 0) {
            headerArtist = String.join(" & ", cleanArtists); // use clean list if none found
        } else {
            headerArtist = fileArchiveFile.getArtist();      // fallback to raw
        }
        final String finalHeaderArtist = escapeHtml(headerArtist);

        // The finally block hides the loading pane in all cases. Because showHtml posts a further
        // task, the new content appears in a later event-thread task than the one that hides the
        // pane.
        UMSwingUtilities.invokeLater(() -> {
            try {
                if (finalExtract != null) {
                    String html = String.format("<h2 style='margin: 0 0 8px 0; font-size: 14px; font-weight: bold; color: white;'>%s</h2>%s", finalHeaderArtist, finalExtract);
                    showHtml(html);
                } else {
                    String html = String.format("<h2 style='margin: 0 0 8px 0; font-size: 14px; font-weight: bold; color: white;'>%s</h2>%s", finalHeaderArtist, "no information is available.");
                    showHtml(html);
                }
            } finally {
				progress.showLoadingPane(false);
				progress.getComponent().repaint();
            }
        });
    }

    /**
     * null becomes "". Each character is mapped once, so existing entities are not double-escaped:
     * "A & B" becomes "A &amp; B".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        // Each character is replaced on its own, for example "a<b" becomes "a&lt;b" and "&amp;"
        // becomes "&amp;amp;".
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the Wikipedia extract of the given artist in given language
     */
    private String fetchWikiExtract(String artist, String lang){
        // A new client is created for each call and closed by try-with-resources; an IOException
        // from that close also yields null. The inner catch turns any other failure, such as
        // network, parse or cast errors, into null logged at FINE, so the caller can try English
        // next.
        try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
            try {
                // Wikipedia API: Get page extract (plain text, intro section)
                // Use generic wiki base for dynamic language
                String encodedArtist = URLEncoder.encode(artist, StandardCharsets.UTF_8);
                // Requests only the intro section as plain text and follows redirects, so an
                // alternate title can still resolve to the artist page.
                String url = String.format("https://%s.wikipedia.org/w/api.php?action=query&format=json&prop=extracts&exintro=1&explaintext=1&redirects=1&titles=%s", lang, encodedArtist);

                HttpGet httpget = new HttpGet(url);
                // Identifying User-Agent for the Wikimedia API
                httpget.addHeader("User-Agent", "DjArtistWidget/1.0 (info@vendor.example)");

                // A status outside 200-299, or a response without a body, yields null instead of
                // an exception.
                if (responseHandler == null) {
                    responseHandler = response -> {
                        int status = response.getStatusLine().getStatusCode();
                        if (status >= 200 && status < 300) {
                            HttpEntity entity = response.getEntity();
                            return entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
                        } else {
                            return null;
                        }
                    };
                }
                String response = httpclient.execute(httpget, responseHandler);

                if (response == null) {
                    return null;
                }

                if (jsonParser == null) {
                    jsonParser = new JSONParser();
                }
                // The MediaWiki reply nests pages under query.pages, keyed by page id. Only one
                // title is sent, so the first key is the only page, and a page that does not exist
                // carries a "missing" key.
                JSONObject json = (JSONObject) jsonParser.parse(response);

                // Extract page sub-object safely
                JSONObject query = (JSONObject) json.get("query");
                if (query == null) return null;

                JSONObject pages = (JSONObject) query.get("pages");
                if (pages == null || pages.isEmpty()) return null;

                // Get first key
                String firstKey = (String) pages.keySet().iterator().next();
                JSONObject pageSub = (JSONObject) pages.get(firstKey);

                if (pageSub == null || pageSub.containsKey("missing") || !pageSub.containsKey("extract")) {
                    return null;
                }

                String extract = (String) pageSub.get("extract");
                // A blank extract is treated the same as no article.
                return (extract != null && !extract.trim().isEmpty()) ? extract : null;

            } catch (Exception e) {
                LOG.log(Level.FINE, "Error fetching wiki for language: " + lang, e);
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Queue-based loading
    // ══════════════════════════════════════════════════════════════════════════

	private void enqueueTrack(UMFileArchiveFile fileArchiveFile) {
		// Ensure queue thread is running
        if (queueThread == null) {
            // The thread is a daemon, so it does not keep the JVM alive on exit.
            queueThread = new QueueThread(this, "ArtistInfoWidget");
            queueThread.setDaemon(true);
            queueThread.start();
		}

		// Clear queue so only the latest track is processed
        synchronized (queue) {
            // Clearing and then offering drops any older pending file, but a file already being
            // processed finishes, and its result is then replaced by the newer one. notify wakes
            // the queue thread if it is waiting.
            queue.clear();
			queue.offer(fileArchiveFile);
            queue.notify();
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  PlayerListener callback
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public void playerStateChanged(SolvaToEvent event) {
        // Listen to file loaded events; ignore other event types
		if (event.eventType == 0) {
			SoundPlayerPanel spp = event.soundPlayerPanel;
			int playerID = spp.player.getPlayerID();
			// Only events of type 0 are handled, and only when they come from the active player;
			// changing the active player goes through loadActiveTrack instead.
			if (playerID == activePlayerIndex) {
				currentFileArchiveFile = event.file;
				if (currentFileArchiveFile != null) {
					enqueueTrack(currentFileArchiveFile);
				} else {
					showHtml("No track loaded in player.");
				}
			}
		}
    }

	/**
	 * Events of this kind are ignored.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF event) {
	}

    /**
     * Posts the work to the event thread, so the queue thread can call this method too. The given
     * HTML is wrapped in a padded div with white text and a font list.
     */
    private void showHtml(final String html) {
        UMSwingUtilities.invokeLater(new Runnable() {
            private ArtistInfoWidget widget = ArtistInfoWidget.this;

            @Override
            public void run() {
                // Clear document before setting content
                widget.browser.setText("<html><body></body></html>");
                widget.browser.getEditorKit().createDefaultDocument();
                widget.browser.revalidate();
                if (widget.progress != null && widget.progress.getComponent() != null) {
                    widget.progress.getComponent().repaint();
                }

                // Now set the real content
                String fontStack = "-apple-system, BlinkMacSystemFont, Segoe UI, Roboto, Helvetica, Arial, "
                        + "MS PGothic, Hiragino Kaku Gothic ProN, sans-serif";
                String styledHtml = String.format(
                        "<div style='padding: 8px; font-family: %s; font-size: 11px; color: white;'>%s</div>",
                        fontStack, html);
                widget.browser.setText(styledHtml);
                // Moves the caret to the start so the view opens at the top of the new content.
                widget.browser.setCaretPosition(0);
                widget.browser.repaint();
            }
        });
    }

    /**
     * The ID suffix "_artistInfo" matches getWidgetID. The owner is required to be non-null and is
     * kept in a field.
     */
    static class ArtistInfoExpandButton extends ExpandWidgetButton {
        final ArtistInfoWidget owner;

        ArtistInfoExpandButton(final ArtistInfoWidget owner, final ArtistInfoWidget widget) {
            super(widget);
            Objects.requireNonNull(owner);
            this.owner = owner;
        }

        @Override
        public String getObservableUIComponentType() {
            return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND.getObservableUIComponentType();
        }

        @Override
        public String getObservableUIComponentID() {
            return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND.getType() + "_artistInfo";
        }
    }

    /**
     * Worker that processes one file at a time. After an interrupt, or a wake-up with an empty
     * queue, poll returns null and the loop checks shutdown again. While the thread is waiting,
     * shutdown is seen only after the next notify.
     */
    static class QueueThread extends Thread {
        private ArtistInfoWidget widget;

        QueueThread(final ArtistInfoWidget owner, final String threadName) {
            super(threadName);
            Objects.requireNonNull(owner);
            this.widget = owner;
        }

        @Override
        public void run() {
            while (!this.widget.shutdown) {
                final UMFileArchiveFile fileArchiveFile;
                synchronized (this.widget.queue) {
                    if (this.widget.queue.isEmpty()) {
                        try {
                            this.widget.queue.wait();
                        } catch (final InterruptedException ex) {
                            ArtistInfoWidget.LOG.log(Level.WARNING, "Queue thread interrupted", ex);
                        }
                    }
                    fileArchiveFile = this.widget.queue.poll();
                }
                if (fileArchiveFile != null) {
                    // Runs outside the lock, so enqueueTrack is not blocked during network calls
                    // and can replace the pending file in the meantime.
                    this.widget.loadArtistInfo(fileArchiveFile);
                }
            }
        }
    }
}

/*
 * Shows an info image fetched over HTTPS in a layered panel and turns rectangular regions of it
 * into links. loadAdvertising packs the loaded song's genre, artist, album and title plus client
 * details into a Base64 query on a decrypted base address, then runs loadURL on a pool thread.
 * loadURL sends an asynchronous XML request, and on LOADED it replaces the label icon and the
 * shared imageMapAreas list from the response or shows an error text. The mouse listeners read
 * that list to open a browser, a popup or a new load in this panel. Player events and updateIt
 * trigger reloads, and the loading strip dims the content while a request runs.
 */
package com.solvato.widgets.advertising;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.Component_HC;
import com.bley.util.Base64;
import com.solvato.main.controls.StripAnimationPanel;
import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;
import com.solvato.util.Utils;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdesktop.dom.SimpleDocument;
import org.jdesktop.dom.SimpleNodeList;
import org.jdesktop.http.Method;
import org.jdesktop.http.Session;
import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;
import org.jdesktop.swingx.JXPanel;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/**
 * The constructor registers the instance with SystemPreferences and the event manager, so it
 * receives preference changes and player events for as long as those registries hold it.
 */
public class InfoPanelSwingXWSNew extends InfoPanel_AC implements PlayerListener,
        PreferenceChangeListener {

    /**
     * Runs each loadAdvertising job. Jobs from rapid reloads can overlap, and whichever response
     * reaches LOADED last decides what is shown.
     */
    private final ExecutorService executor;
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMSwingFactory_HC swingFactory;
    private Image contentImage;
    //  Layers
    private static final int contentLayer = 500;
    /**
     * Layer indices for JLayeredPane.add. The strip at 501 sits above the content at 500.
     */
    private static final int loadingLayer = 501;
    //  Alpha Values for image panel
    private static float stripAlpha = 0.8f;
    /**
     * showLoadingImage switches the content panel between 0.2 while loading and 1.0 when idle.
     * stripAlpha 0.8 is applied once, to the strip.
     */
    private static float dimmedAlpha = 0.2f;
    private static float fullAlpha = 1f;
    private Session session;
    /**
     * Clickable regions from the last response that had content. The list stays null until the
     * first area is added, and the first area in list order that contains the point wins on click
     * and on hover.
     */
    private ArrayList<ImageMapArea> imageMapAreas;
    /**
     * Used only through UMS decrypt, and "params=" is appended directly to the decrypted text.
     */
    private String baseUrl = "Rq4flNZJIPY4o5XWVQbgADgEl3/zM0VI6hxRzcuIbeO0PGD2bEJAsQKoA2zjaglT";
    /**
     * updateIt reloads this file when pendingReload is set. A null value is a valid request for
     * default content.
     */
    private UMFileArchiveFile currentFile;
    /**
     * Starts true, so the first updateIt loads even if no load was requested before.
     */
    private boolean pendingReload = true;
    //  Loader Thread
    private Thread loaderThread = null;
    //  Default Loading Message
    private String loadingMessage;
    /**
     * Built lazily by showLoadingMessage, using the panel size at the time of the first call.
     */
    private String loadingTemplate;
    /**
     * This error text and the next one are fetched from the message factory on first use and
     * reused after that.
     */
    private String serverErrorMessage;
    private String noConnectionMessage;
    // Defines the point where the loading image will be displayed on the panel
    private Point loadingImagePosition;
    /**
     * Holds the image label. Its alpha is what showLoadingImage dims.
     */
    private JXPanel contentPanel;
    private JLabel imageLabel;
    private StripAnimationPanel loadingAnimation;

    /**
     * Builds the label with its hover and click handlers, the content layer and the loading strip,
     * then registers for preference and player events. The handlers read imageMapAreas only when
     * they fire, so an empty or null list just makes them return.
     */
    public InfoPanelSwingXWSNew() {

        swingFactory = UMSwingFactory_HC.getUMInstance();
        // Each panel, including the one inside every InfoPopup, creates its own pool of four
        // threads.
        executor = Executors.newFixedThreadPool(4);

        loadingMessage = swingFactory.createMessageNew("middleconsole/infopanel/message[@id='loading_message']");

        setOpaque(false);

        imageLabel = new JLabel();
        imageLabel.setOpaque(false);
        imageLabel.setBackground(Color.blue);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setVerticalAlignment(SwingConstants.CENTER);

        imageLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // No area has been added yet, so clicks do nothing.
                if (imageMapAreas == null) return;
                Point p = e.getPoint();
                for (ImageMapArea imageMapArea : imageMapAreas) {
                    // Because of the return below, only the first matching area acts, even where
                    // areas overlap.
                    if (imageMapArea.bounds.contains(p)) {
                        // Targets are compared as exact strings. An area with any other target
                        // still consumes the click but does nothing.
                        if (imageMapArea.target.equals(ImageMapArea.BROWSER_TARGET)) {
                            try {
                                // Any failure, such as a malformed URL or no desktop support, is
                                // only logged.
                                Desktop.getDesktop().browse(new URL(imageMapArea.url).toURI());
                            } catch (Exception e1) {
                                logger.log(Level.WARNING, "", e1);
                            }
                        } else if (imageMapArea.target.equals(ImageMapArea.POPUP_TARGET)) {
                            String url = imageMapArea.url;
                            showInfoPopup(url);
                        } else if (imageMapArea.target.equals(ImageMapArea.INFO_PANEL_TARGET)) {
                            String url = imageMapArea.url;
                            // Loads into this same panel. The new response replaces the image and
                            // the areas, and no loading strip is shown, because loadURL only hides
                            // it.
                            loadURL(url);
                        }
                        return;
                    }
                }
            }
        });

        imageLabel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // Shows the hand cursor and the area's title while over an area. A null title
                // clears the tooltip, and leaving all areas restores the default cursor.
                if (imageMapAreas == null) return;
                Point p = e.getPoint();
                for (ImageMapArea imageMapArea : imageMapAreas) {
                    if (imageMapArea.bounds.contains(p)) {
                        imageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        imageLabel.setToolTipText(imageMapArea.title);
                        return;
                    }
                }
                imageLabel.setToolTipText(null);
                imageLabel.setCursor(Cursor.getDefaultCursor());
            }
        });

        contentPanel = new JXPanel();
        contentPanel.setBackground(Color.red);
        contentPanel.setOpaque(false);
        // Push constraints on both axes keep the image label centred in the content panel.
        contentPanel.setLayout(new MyMigLayout("", "push[center]push", "push[center]push"));
        contentPanel.add(imageLabel, "center");

        loadingAnimation = new StripAnimationPanel();
        loadingAnimation.setAlpha(stripAlpha);
        loadingAnimation.loadStrip(getClass().getResource("/res/pics/stuff/ajax-loader-strip.png"), 24);
        // The panel has no size yet at this point, so negative offsets are clamped to zero.
        // updateUI recentres the strip later.
        calcCenterPointForLoadingImage();

        //  Add listeners
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        try {
            // Registers with priority 0. If a PrioException occurs, it is only logged and the
            // panel gets no player events.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }

        // Content and strip go on separate layers so the strip draws over the dimmed image.
        add(contentPanel, contentLayer);
        add(loadingAnimation, loadingLayer);
    }

    /**
     * Resizes the panel and the content, then lays out the content at once. InfoPopup calls this
     * after an image arrives.
     */
    public void setWholePanelSize(int width, int height) {
        setPanelSize(width, height);
        contentPanel.setSize(width, height);
        contentPanel.doLayout();
    }

    /**
     * The preferred size follows the set size, so an enclosing scroll pane and pack() use it.
     */
    public void setPanelSize(int myWidth, int myHeight) {
        setSize(myWidth, myHeight);
        setPreferredSize(getSize());
        contentPanel.setSize(getSize());
    }

    /**
     * Opens a separate window with its own panel and loads the URL there. This panel's image and
     * areas are unchanged.
     */
    private void showInfoPopup(String url) {
        InfoPopup infoPopup = new InfoPopup();
        infoPopup.setTitle("SoundDesk - Infos");
        infoPopup.setVisible(true);
        infoPopup.loadUrlInBackground(url);
    }

    /**
     * Shows the local logo when the panel is disabled or a response has no usable image, and hides
     * the loading strip.
     */
    public void showDisabledImage() {
        ImageIcon img = new ImageIcon(getClass().getResource("/res/pics/um_logo.png"));
        showImage(img.getImage());
        showLoadingImage(false);
    }

    /**
     * Creates the list lazily, with room for four areas.
     */
    private void addLinkToImageMap(ImageMapArea imageMapArea) {
        if (imageMapAreas == null) {
            imageMapAreas = new ArrayList<ImageMapArea>(4);
        }
        imageMapAreas.add(imageMapArea);
    }

    private void clearImageMap() {
        if (imageMapAreas != null) {
            imageMapAreas.clear();
        }
    }

    /**
     * coords, href and target are required: if one is missing, getNamedItem returns null and the
     * next getTextContent throws a NullPointerException out of the response handler. title is
     * optional and stays null when absent.
     */
    private ImageMapArea parseImageArea(Node imageMapAreaNode) {
        ImageMapArea imageMapAreaItem = new ImageMapArea();

        //  Establish coords for this image link area
        Node coordsNode = imageMapAreaNode.getAttributes().getNamedItem("coords");
        String coordsValue = coordsNode.getTextContent();
        Rectangle bounds = Component_HC.parseRectangleFormat2(coordsValue);
        imageMapAreaItem.bounds = bounds;

        //  Establish href for this area
        Node hrefNode = imageMapAreaNode.getAttributes().getNamedItem("href");
        String hrefValue = hrefNode.getTextContent();
        imageMapAreaItem.url = hrefValue;

        //  Establish target for this area
        Node targetNode = imageMapAreaNode.getAttributes().getNamedItem("target");
        String targetValue = targetNode.getTextContent();
        imageMapAreaItem.target = targetValue;

        //  Establish title for this area
        Node titleNode = imageMapAreaNode.getAttributes().getNamedItem("title");
        if (titleNode != null) {
            String titleValue = titleNode.getTextContent();
            imageMapAreaItem.title = titleValue;
        }
        return imageMapAreaItem;
    }

    /**
     * Creates the session once and reuses it for every later request. If construction throws,
     * session stays null and the next call tries again.
     */
    private void initSSL() {
        if (session == null) {
            try {
                // This sets the default hostname verifier for every HttpsURLConnection in the JVM,
                // not just for this panel.
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                session = new Session();
                session.setSslSecurityLevel(Session.SecurityLevel.High);
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Loads default content only when neither deck has a loaded file. Otherwise loading waits for
     * a player event or updateIt.
     */
    @Override
    public void init() {
        boolean anySongLoaded = false;
        if ((DualSoundPlayer.getInstance().getFirstPlayer().getLoadedFile() != null) ||
                (DualSoundPlayer.getInstance().getSecondPlayer().getLoadedFile() != null)) {
            anySongLoaded = true;
        }
        if (!anySongLoaded) {
            //  By default, no song is loaded and no archive file info available
            //  Show default advertising image
            loadAdvertising(null, true);  //  no file & force
        }
    }

    /**
     * Shared toggle: true dims the content and starts the strip, false restores full alpha and
     * rewinds the strip.
     */
    private void showLoadingImage(boolean showLoading) {
        repaint();
        if (showLoading) {
            contentPanel.setAlpha(dimmedAlpha);
            loadingAnimation.setVisible(true);
            loadingAnimation.startAnimation();
        } else {
            contentPanel.setAlpha(fullAlpha);
            loadingAnimation.setVisible(false);
            loadingAnimation.resetAnimation();
        }
    }

    public void loadAdvertising(UMFileArchiveFile faf) {
        loadAdvertising(faf, true);
    }

    /**
     * Remembers faf in every case. A load is deferred to updateIt only when the panel has a size,
     * is not on screen and ignoreShowingState is false; otherwise the request is built on a pool
     * thread.
     */
    public void loadAdvertising(final UMFileArchiveFile faf, boolean ignoreShowingState) {
        currentFile = faf;
        // Example: a hidden 300x200 panel with ignoreShowingState false is deferred, while a
        // hidden 0x0 panel loads anyway.
        if (!isShowing() && getWidth() > 0 && getHeight() > 0 && !ignoreShowingState) {
            pendingReload = true;
            return;
        }
        pendingReload = false;

        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
        }

        // Without feature 6 and with the preference off, the logo is shown first, and the request
        // below is still sent.
        if (!Player.hasFeature(6) && !SystemPreferences.getInstance().isShowInfoPanel()) {
            showDisabledImage();
        }

        // submit below runs this object's run() on a pool thread.
        loaderThread = new Thread() {
            @Override
            public void run() {
                String genreName = "UM_NO_GENRE";
                String artist = "";
                String album = "";
                String title = "";
                // The song fields are read only if the panel is on screen and sized when the job
                // runs. Otherwise the request carries the placeholder genre and empty artist,
                // album and title.
                if (faf != null && isShowing() && getWidth() > 0 && getHeight() > 0) {
                    genreName = faf.getGenreName();
                    artist = faf.getArtist();
                    album = faf.getAlbum();
                    title = faf.getTitle();
                }

                UMLogObject logObject = new UMLogObject();
                // Each value is URL-encoded, then the whole string is Base64-encoded into a single
                // params value. With a 400x300 panel, the size part reads &w=400&h=300.
                String params =
                        "genre=" + Utils.urlEncode(genreName) + "&w=" + getWidth() + "&h=" + getHeight() +
                                "&artist=" + Utils.urlEncode(artist) + "&alb=" + Utils.urlEncode(album) +
                                "&tit=" + Utils.urlEncode(title) + "&umv=" + Utils.urlEncode(logObject.getUmVersion()) +
                                "&uos=" + Utils.urlEncode(logObject.getOsName()) +
                                "&uml=" + Utils.urlEncode(logObject.getUmLicence()) +
                                "&umloc=" + Utils.urlEncode(logObject.getLocaleLanguage());
                String urlStr = UMS.getInstance().decrypt(baseUrl) + "params=" + Base64.encodeBytes(params);
                // Setting the system property solvato.infopanel.debug to true logs the full URL
                // and each response exception.
                if (isInfoPanelDebugMode()) {
                    logger.info("InfoPanel: URL=" + urlStr);
                }
                loadURL(urlStr);
            }
        };
        loaderThread.setPriority(Thread.MIN_PRIORITY);
        // The strip is shown on the calling thread before the job is queued.
        showLoadingImage(true);
        executor.submit(loaderThread);
    }

    private boolean isInfoPanelDebugMode() {
        return System.getProperty("solvato.infopanel.debug", "false").equals("true");
    }

    /**
     * Shows the loading strip, then loads. The caller gets the request back and can add its own
     * ready-state listener, as InfoPopup does.
     */
    public XmlHttpRequest loadRemoteConent(String urlStr) {
        showLoadingImage(true);
        return loadURL(urlStr);
    }

    /**
     * Sends an asynchronous GET and returns the request at once. All result handling happens in
     * the ready-state listener, which is registered before open and send.
     */
    private XmlHttpRequest loadURL(String urlStr) {
        initSSL();

        final XmlHttpRequest req = new XmlHttpRequest();
        req.setSession(session);

        req.addReadyStateChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Acts only on LOADED. Every other ready state is ignored.
                if (AsyncHttpRequest.ReadyState.OPEN != evt.getNewValue() && AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {
                    showLoadingImage(false);

                    Exception ex = req.getException();
                    if (isInfoPanelDebugMode()) {
                        logger.info("Ex=" + ex);
                    }
                    // A socket failure shows the no-connection text. An XML parse failure on a
                    // page containing the 404 title shows the server message, and any other parse
                    // failure shows the logo. Every other exception shows the server message.
                    if (ex != null) {
                        if (ex instanceof SocketException) {
                            showMessage_NoInternetConnection();
                        } else if (ex instanceof SAXParseException) {
                            if (req.getResponseText().contains("<TITLE>404 Not Found</TITLE>")) {
                                showMessage_ServerProblems();
                            } else {
                                showDisabledImage();
                            }
                        } else {
                            showMessage_ServerProblems();
                        }
                    } else {
                        // A missing XML document shows the server message. A missing content node,
                        // image-map list or content text returns early, keeping the previous image
                        // and areas.
                        SimpleDocument doc = req.getResponseXML();
                        if (doc == null) {
                            showMessage_ServerProblems();
                            return;
                        }

                        //  Collect all information in order to display the image
                        Node nodeUMInfo = doc.getElement("uminfo/content");
                        if (nodeUMInfo == null) {
                            return;
                        }
                        SimpleNodeList nodeImageMaps = doc.getElements("uminfo/imagemap/area[@shape='rect']");
                        if (nodeImageMaps == null) {
                            return;
                        }

                        String contentValue = nodeUMInfo.getTextContent();
                        if (contentValue == null) {
                            return;
                        }

                        // Areas are replaced only after the content text is known to exist, so a
                        // response without content keeps the old links.
                        clearImageMap();
                        int imageMapsSize = nodeImageMaps.getLength();
                        for (int i = 0; i < imageMapsSize; i++) {
                            Node nodeImageMapArea = nodeImageMaps.item(i);
                            ImageMapArea imageMapAreaItem = parseImageArea(nodeImageMapArea);
                            if (imageMapAreaItem != null) {
                                addLinkToImageMap(imageMapAreaItem);
                            }
                        }

                        // If the decoded bytes are not a readable image, ImageIO.read returns null
                        // and the logo is shown. A read exception is only logged, which leaves the
                        // previous image together with the new areas.
                        byte[] contentData = Base64.decode(contentValue);
                        ByteArrayInputStream bin = new ByteArrayInputStream(contentData);

                        //  Set content
                        try {
                            BufferedImage img = ImageIO.read(bin);
                            if (img != null) {
                                showImage(img);
                            } else {
                                showDisabledImage();
                            }
                        } catch (Exception e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                }
            }
        });

        req.open(Method.GET, urlStr);
        req.setFollowsRedirects(true);
        req.send();

        return req;
    }

    public JLabel getImageLabel() {
        return imageLabel;
    }

    /**
     * Clearing the text removes any earlier message from showTextMessage. contentImage is what
     * InfoPopup reads to size its window.
     */
    private void showImage(Image bufferedImage) {
        contentImage = bufferedImage;
        imageLabel.setText(null);
        imageLabel.setIcon(new ImageIcon(contentImage));
    }

    public Image getContentImage() {
        return contentImage;
    }

    /**
     * Starts a load only for event type 0 with a file while the panel is on screen.
     * loadAdvertising(faf) forces the load past the showing check.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        if (isShowing() != true) return;
        if (solvaToEvent.getEventType() == 0) {
            final UMFileArchiveFile faf = solvaToEvent.getFile();
            if (faf != null) {
                loadAdvertising(faf);
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    /**
     * Without feature 6, the panel's visibility follows the g.show_info_panel preference. With
     * feature 6, preference changes are ignored.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals("g.show_info_panel") && !Player.hasFeature(6)) {
            setVisible(SystemPreferences.getInstance().isShowInfoPanel());
        }
    }

    /**
     * Reruns a deferred load for the remembered file, which may be null and then requests default
     * content.
     */
    @Override
    public void updateIt() {
        if (pendingReload == true) {
            loadAdvertising(currentFile);
        }
    }

    /**
     * Centres the strip in the panel and clamps either coordinate to 0 when it is negative, so the
     * strip never starts above or left of the panel.
     */
    private void calcCenterPointForLoadingImage() {
        if (loadingAnimation == null) return;
        loadingImagePosition = Component_HC.getRelativeCenterPoint(getWidth(), getHeight(), loadingAnimation.getWidth(), loadingAnimation.getHeight());
        if (loadingImagePosition.y < 0) loadingImagePosition.y = 0;
        if (loadingImagePosition.x < 0) loadingImagePosition.x = 0;
        loadingAnimation.setLocation(loadingImagePosition);
    }

    /**
     * Builds the loading message template once from the resource template
     * (fills in $imgSrc, $width, $height, $loaderImg and $loadingMessage).
     */
    public void showLoadingMessage(boolean showLoading) {
        // Fills the template only on the first call, so $width and $height keep the panel size
        // from that moment.
        if (loadingTemplate == null) {
            //  Logo image
            String imgSrc = getClass().getResource("/res/pics/um_logo.png").toExternalForm();
            loadingTemplate = FileOperations_HC.readTextFromInputStream(getClass().getResourceAsStream("/res/tpl/infopanel_loading.tpl"));
            String loaderImgSrc = getClass().getResource("/res/pics/stuff/ajax-loader.gif").toExternalForm();
            loadingTemplate = loadingTemplate.replaceAll("\\$imgSrc", imgSrc);
            loadingTemplate = loadingTemplate.replaceAll("\\$width", String.valueOf(getWidth()));
            loadingTemplate = loadingTemplate.replaceAll("\\$height", String.valueOf(getHeight()));
            loadingTemplate = loadingTemplate.replaceAll("\\$loaderImg", loaderImgSrc);
            loadingTemplate = loadingTemplate.replaceAll("\\$loadingMessage", loadingMessage);
        }
    }

    public void showMessage_ServerProblems() {
        if (serverErrorMessage == null) {
            serverErrorMessage = swingFactory.createMessageNew("errors/jdialog[@id='server_not_available']/message");
        }
        showTextMessage(serverErrorMessage);
    }

    /**
     * Wraps the text in HTML so the label shows it white and centred. The icon is removed so only
     * the message is visible.
     */
    public void showTextMessage(String _txt) {
        String txt = "<html><div style=\"color: white; width: 100%; text-align:center;\">" + _txt + "</div></html>";
        imageLabel.setIcon(null);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setText(txt);
    }

    public void showMessage_NoInternetConnection() {
        if (noConnectionMessage == null) {
            noConnectionMessage = swingFactory.createMessageNew("middleconsole/infopanel/jlabel[@id='error_no_internetconnection']");
        }
        showTextMessage(noConnectionMessage);
    }

    /**
     * Recentres the loading strip whenever the look and feel is reapplied.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        calcCenterPointForLoadingImage();
    }

    /**
     * One clickable rectangle from a response: bounds in label coordinates, the url to open, the
     * target that chooses how to open it, and an optional title for the tooltip.
     */
    class ImageMapArea {
        /**
         * These are the only target values the click handler acts on. An area with another target
         * still changes the cursor and tooltip.
         */
        public static final String BROWSER_TARGET = "browser";
        public static final String INFO_PANEL_TARGET = "uminfopanel";
        public static final String POPUP_TARGET = "umpopup";
        public String url;
        public String target;
        public String title;
        public Rectangle bounds;
    }
}

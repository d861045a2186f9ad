/*
 * Shows a server-supplied image with clickable rectangles. loadAdvertising packs the current
 * track's tags, the panel size and install details into a query, Base64-encodes it and runs
 * loadURL on a pool thread. loadURL sends an asynchronous XmlHttpRequest whose listener reads
 * uminfo/content (a Base64 image) and the uminfo/imagemap areas into imageMap and the label, or
 * shows a logo or error text instead. The mouse listeners hit-test imageMap for tooltips and
 * clicks; player events, updateIt and preference changes trigger reloads or visibility changes,
 * and the strip animation over dimmed content marks a request in flight.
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
import com.solvato.model.pn.PlayerFmod4;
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
import java.io.IOException;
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
import javax.net.ssl.SSLContext;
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

public class InfoPanelSwingXWSNew extends InfoPanel_AC implements PlayerListener, PreferenceChangeListener {

    /**
     * Four threads; loadAdvertising submits its Thread object as a plain Runnable, so the request
     * is built on a pool thread and later loads queue behind busy ones.
     */
    private final ExecutorService threadPool;
    Logger logger = Logger.getLogger(this.getClass().getName());

    private final UMSwingFactory_HC sf;

    /**
     * The last image passed to showImage, kept for getContentImage; text messages leave it
     * unchanged.
     */
    private Image contentImage;
    /**
     * Alpha of the loading animation; content is dimmed to dimmedContentAlpha while loading and
     * restored to fullContentAlpha afterwards.
     */
    private static float indicatorAlpha = 0.8f;
    private static float dimmedContentAlpha = 0.2f;
    private static float fullContentAlpha = 1f;

    /**
     * Shared by every request; initSSL creates it once, and it stays null until then or when
     * initSSL fails.
     */
    private Session session;

    /**
     * Null until the first area arrives, then cleared and refilled for each response that has
     * content; the mouse listeners treat null as no areas.
     */
    ArrayList<ImageMapArea> imageMap;

    /**
     * One clickable rectangle in imageLabel coordinates; target selects the click action, and
     * title, which may be null, gives the tooltip.
     */
    class ImageMapArea {

        public String href;
        public String target;
        public String title;
        public Rectangle bounds;
    }

    /**
     * Kept encrypted and decrypted through UMS each time a request URL is built; the params part
     * is appended directly after the decrypted text.
     */
    String baseURL = "Rq4flNZJIPY4o5XWVQbgADgEl3/zM0VI6hxRzcuIbeO0PGD2bEJAsQKoA2zjaglT";
    /**
     * The last file passed to loadAdvertising, possibly null, which updateIt reuses for a deferred
     * load.
     */
    private UMFileArchiveFile actualPlayListFile;
    /**
     * Starts true so the first updateIt loads; it is set true when a load is deferred and false
     * once one starts.
     */
    private boolean needsReloading = true;
    private Thread loadingThread = null;
    /**
     * loadingContent and the two error messages are built on first use and then reused.
     */
    private String loadingMessage;
    private String loadingContent;
    private String serverProblemsMessage;
    private String noInternetConnectionMessage;

    public InfoPanelSwingXWSNew() {

        sf = UMSwingFactory_HC.getUMInstance();
        // only four images are fetched at the same time and the rest are waiting in the queue
        threadPool = Executors.newFixedThreadPool(4);

        // Fetched now and used only as a placeholder value in showLoadingMessage.
        loadingMessage = sf.createMessageNew("middleconsole/infopanel/message[@id='loading_message']");

        // init stuff here
        this.setOpaque(false);
        // Created before the listeners below, which read imageLabel; with setOpaque(false) its
        // blue background is not painted.
        imageLabel = new JLabel();
        imageLabel.setOpaque(false);
        imageLabel.setBackground(Color.blue);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setVerticalAlignment(SwingConstants.CENTER);

        // A click acts on the first area, in response order, that contains the point and then
        // stops, even when that area's target matches none of the three names.
        imageLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {

                if(imageMap==null)
                    return;

                Point p = e.getPoint();

                for (ImageMapArea imageMapArea : imageMap) {
                    if(imageMapArea.bounds.contains(p)) {
                        // Targets are compared exactly, with case.
                        if(imageMapArea.target.equals("browser")) {
                            try {
                                // Opens href in the default browser; a malformed URL or missing
                                // desktop support is only logged.
                                Desktop.getDesktop().browse(new URL(imageMapArea.href).toURI());
                            } catch (Exception e1) {
                                logger.log(Level.WARNING, "", e1);
                            }
                        } else if(imageMapArea.target.equals("umpopup")) {
                            // show popup window
                            String url = imageMapArea.href;
                            // Opens a separate window for href.
                            showInfoPopup(url);

                        } else if(imageMapArea.target.equals("uminfopanel")) {
                            String url = imageMapArea.href;
                            // Replaces this panel's content with the response for href; unlike
                            // loadRemoteConent, it starts no loading animation.
                            loadURL(url);
                        }
                        return;
                    }
                }
            }

        });

        // Shows a hand cursor and the area's title over an area, and resets both elsewhere.
        imageLabel.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {

                if(imageMap==null)
                    return;


                Point p = e.getPoint();

                for (ImageMapArea imageMapArea : imageMap) {
                    if(imageMapArea.bounds.contains(p)) {
                        imageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        imageLabel.setToolTipText(imageMapArea.title);
                        return;
                    }
                }
                imageLabel.setToolTipText(null);
                imageLabel.setCursor(Cursor.getDefaultCursor());
            }
        });

        // JXPanel supports setAlpha, which showLoadingImage uses for dimming; as it is non-opaque,
        // its red background is not painted.
        contentPanel = new JXPanel();
        contentPanel.setBackground(Color.red);
        contentPanel.setOpaque(false);

        // Push constraints on both axes keep the image label centred.
        contentPanel.setLayout(new MyMigLayout("","push[center]push", "push[center]push"));
        contentPanel.add(imageLabel, "center");

        loadingIndicator = new StripAnimationPanel();
        loadingIndicator.setAlpha(indicatorAlpha);

        // load the animation strip, which holds 24 frames side by side
        URL stripImageURL = getClass().getResource("/res/pics/stuff/ajax-loader-strip.png");
        loadingIndicator.nrOfFrames = 24;
        loadingIndicator.animationIndexMax = 24;
        try {
            loadingIndicator.image = ImageIO.read(stripImageURL);
        } catch (IOException e) {
            loadingIndicator.logger.log(Level.WARNING, "", e);
        }
        // The frame width is the strip width divided by the frame count, so a 768 pixel strip
        // gives 32 pixel frames.
        loadingIndicator.singleFrameWidth = loadingIndicator.image.getWidth() / 24;
        // The size is pinned to one frame, so layout cannot stretch the animation.
        loadingIndicator.setSize(loadingIndicator.singleFrameWidth, loadingIndicator.singleFrameHeight);
        loadingIndicator.setPreferredSize(loadingIndicator.getSize());
        loadingIndicator.setMinimumSize(loadingIndicator.getSize());
        loadingIndicator.setMaximumSize(loadingIndicator.getSize());

        // Uses the panel's current size, which is still its initial one here; updateUI computes
        // the position again.
        calcCenterPointForLoadingImage();

        // Preference changes reach preferenceChange and player events reach playerStateChanged.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        // register for player events
        try {
            // A PrioException is only logged, and the panel then receives no player events.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }

        // add to panel
        this.add(contentPanel, 500);
        this.add(loadingIndicator, 501);
    }

    /**
     * Unlike setPanelSize, this also lays out contentPanel at once, so the image is centred again.
     */
    public void setWholePanelSize(int width, int height) {
        setPanelSize(width, height);
        contentPanel.setSize(width, height);
        contentPanel.doLayout();
    }

    public void setPanelSize(int myWidth, int myHeight) {
        this.setSize(myWidth, myHeight);
        // The preferred size follows the size just set, so parent layouts keep it.
        this.setPreferredSize(getSize());
        contentPanel.setSize(getSize());
    }

    void showInfoPopup(String url) {
        // The popup is shown first and then filled by InfoPopupWorker, which execute starts.
        InfoPopup infoPopup = new InfoPopup();
        infoPopup.setTitle("SolvaTo - Infos");
        infoPopup.setVisible(true);

        InfoPopupWorker popupTask = new InfoPopupWorker(infoPopup, url);
        popupTask.execute();
    }

    /**
     * Fallback view for when the panel is switched off, the response is not a readable image, or
     * the XML cannot be parsed and is no 404 page; it also stops the loading animation.
     */
    public void showDisabledImage() {
        ImageIcon img = new ImageIcon(getClass().getResource("/res/pics/um_logo.png"));
        showImage(img.getImage());
        showLoadingImage(false);
    }

    void addLinkToImageMap(ImageMapArea imageMapArea) {
        if(imageMap==null) {
            // Created on first use with room for four areas.
            imageMap = new ArrayList<ImageMapArea>(4);
        }
        imageMap.add(imageMapArea);
    }

    void clearImageMap() {
        if(imageMap!=null) {
            // Keeps the list object, so null still means that no areas were ever loaded.
            imageMap.clear();
        }
    }

    /**
     * Needs coords, href and target attributes, since getNamedItem gives null for a missing one
     * and its text is read directly; title is optional. The rectangle syntax is whatever
     * Component_HC.parseRectangleFormat2 accepts, and the method never returns null.
     */
    ImageMapArea parseImageArea(Node imageMapAreaNode) {
        ImageMapArea imageMapAreaItem = new ImageMapArea();
        Node namedItem = imageMapAreaNode.getAttributes().getNamedItem("coords");
        String textContent = namedItem.getTextContent();
        Rectangle bounds = Component_HC.parseRectangleFormat2(textContent);
        imageMapAreaItem.bounds = bounds;

        Node namedItem1 = imageMapAreaNode.getAttributes().getNamedItem("href");
        String hrefValue = namedItem1.getTextContent();
        imageMapAreaItem.href = hrefValue;

        Node namedItem2 = imageMapAreaNode.getAttributes().getNamedItem("target");
        String targetValue = namedItem2.getTextContent();
        imageMapAreaItem.target = targetValue;

        Node titleNode = imageMapAreaNode.getAttributes().getNamedItem("title");
        if(titleNode!=null) {
            String titleValue = titleNode.getTextContent();
            imageMapAreaItem.title = titleValue;
        }

        return imageMapAreaItem;
    }

    private void initSSL() {

        // Sets up only once; while session exists, later calls return at once.
        if(session!=null) {
            return;
        }

        // The HttpsURLConnection defaults set below are static, so they apply to every
        // HttpsURLConnection the process opens afterwards, not just to this panel's requests.
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // server certificates are checked with the default trust store
            sc.init(null, null, null);

            // open it up to all domains
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
            session = new Session();
            session.setSslSecurityLevel(Session.SecurityLevel.High);

        } catch (Exception e) {
            // On failure session stays null, and the next loadURL tries again.
            logger.log(Level.WARNING, "", e);
        }
    }

    @Override
    public void init() {
        // Requests the default content only when neither player holds a loaded song; otherwise
        // this loads nothing.
        DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
        boolean anySongLoaded = (dualSoundPlayer.soundPlayerPanel1.loadedSoundFile != null
        || dualSoundPlayer.soundPlayerPanel2.loadedSoundFile != null);

        if(!anySongLoaded) {
            loadAdvertising(null, true);
        }
    }

    void showLoadingImage(boolean showLoading) {
        // Both branches reset the frame index, so each showing starts at the first frame.
        this.repaint();
        if(showLoading) {
            // Dims the current content rather than hiding it.
            contentPanel.setAlpha(dimmedContentAlpha);
            loadingIndicator.setVisible(true);
            loadingIndicator.animationIndex = 0;
            loadingIndicator.animationTimer.start();
        } else {
            contentPanel.setAlpha(fullContentAlpha);
            loadingIndicator.setVisible(false);
            loadingIndicator.animationIndex = 0;
            loadingIndicator.animationTimer.stop();
        }
    }

    /**
     * Always loads, whatever the panel's visibility.
     */
    public void loadAdvertising(UMFileArchiveFile faf) {
        loadAdvertising(faf, true);
    }

    public void loadAdvertising(final UMFileArchiveFile faf, boolean ignoreShowingState) {

        // set actual playlist file
        actualPlayListFile = faf;

        // do not load advertising if panel is invisible
        if(!isShowing() && getWidth()>0 && getHeight()>0 && !ignoreShowingState) {
            // A load is deferred only when a caller passes ignoreShowingState false, the panel is
            // hidden and it has a non-zero size, so a hidden panel of zero size still loads. The
            // file was already stored above, so updateIt reloads it.
            needsReloading = true;
            // will be loaded with updateIt
            return;
        }

        // A load starts now, so updateIt will not repeat it.
        needsReloading = false;

        // stop actual thread if it is still running
        if(loadingThread!=null && loadingThread.isAlive()) {
            loadingThread.interrupt();
        }

        // With isfa(6) false and the panel switched off in the preferences the logo is shown, but
        // the method does not return here, so the request below still runs and its result then
        // replaces the logo.
        if(!PlayerFmod4.isfa(6)
        && (!SystemPreferences.getInstance().isShowInfoPanel())) {
            showDisabledImage();
        }

        loadingThread = new Thread() {
            @Override
            public void run() {

                // These defaults are used when there is no file or when, checked at run time on
                // the pool thread, the panel is hidden or has no size.
                String genreName = "UM_NO_GENRE";
                String artist = "";
                String album = "";
                String title = "";

                if(faf!=null && isShowing() && getWidth()>0 && getHeight()>0) {
                    genreName = faf.getGenreName();
                    artist = faf.getArtist();
                    album = faf.getAlbum();
                    title = faf.getTitle();
                }

                UMLogObject logObject = new UMLogObject();

                // Every value passes through Utils.urlEncode; width and height are the panel's
                // size when the thread runs, e.g. genre=Rock&w=300&h=250&artist=...
                String params = "genre=" + Utils.urlEncode(genreName)
                    + "&w=" + getWidth() + "&h=" + getHeight()
                    + "&artist=" + Utils.urlEncode(artist)
                    + "&alb=" + Utils.urlEncode(album)
                    + "&tit=" + Utils.urlEncode(title)

                    + "&umv=" + Utils.urlEncode(logObject.getUmVersion())
                    + "&uos=" + Utils.urlEncode(logObject.getUserOS())
                    + "&uml=" + Utils.urlEncode(logObject.getUMLicence())
                    + "&umloc=" + Utils.urlEncode(logObject.getLocale())
                    ;

                // The whole query is Base64-encoded into one params value and appended without any
                // further URL encoding.
                String urlStr = UMS.getInstance().decrypt(baseURL) + "params="+Base64.encodeBytes(params);

                if(isInfoPanelDebugMode()) {
                    // Logs the full request URL, including the encoded track tags.
                    logger.info("InfoPanel: URL="+urlStr);
                }

                loadURL(urlStr);
            }
        };

        loadingThread.setPriority(Thread.MIN_PRIORITY);
        // The animation starts before the task is queued, and the response listener stops it once
        // the request completes.
        showLoadingImage(true);
        // Queued when all four pool threads are busy.
        threadPool.submit(loadingThread);
    }

    boolean isInfoPanelDebugMode() {
        // Matches only the exact lower-case "true", unlike Boolean.getBoolean.
        return System.getProperty("solvato.infopanel.debug", "false").equals("true");
    }

    public XmlHttpRequest loadRemoteConent(String urlStr) {
        // Starts the loading animation, then returns the request so the caller can follow it.
        showLoadingImage(true);
        return loadURL(urlStr);
    }

    XmlHttpRequest loadURL(final String urlStr) {

        // Creates the shared session on the first call.
        initSSL();

        XmlHttpRequest req = new XmlHttpRequest();
        req.setSession(session);

        // Handles the response when the request completes; it acts once LOADED is reached and
        // ignores the earlier states.
        req.addReadyStateChangeListener(new PropertyChangeListener() {

            private InfoPanelSwingXWSNew owner;
            { owner = InfoPanelSwingXWSNew.this; }

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                // only handle the completed request
                if (AsyncHttpRequest.ReadyState.LOADED != evt.getNewValue()) {
                    return;
                }

                // Stops the animation for every completed request, whether it succeeded or failed.
                owner.showLoadingImage(false);

                Exception ex = req.getException();
                if(owner.isInfoPanelDebugMode()) {
                    owner.logger.info("Ex="+ex);
                }
                // Errors choose the message: a SocketException means no connection, and a
                // SAXParseException shows server problems only when the body is a 404 page and the
                // logo otherwise. Anything else shows server problems.
                if(ex!=null) {
                    if(ex instanceof SocketException) {
                        owner.showMessage_NoInternetConnection();
                        return;
                    } else if(ex instanceof SAXParseException) {
                        String responseText = req.getResponseText();
                        if(responseText.contains("<TITLE>404 Not Found</TITLE>")) {
                            owner.showMessage_ServerProblems();
                        } else {
                            owner.showDisabledImage();
                        }
                        return;
                    } else {
                        owner.showMessage_ServerProblems();
                        return;
                    }
                }

                SimpleDocument doc = req.getResponseXML();

                // A response with no parsed document also counts as a server problem.
                if(doc==null) {
                    owner.showMessage_ServerProblems();
                    return;
                }

                Node nodeUMInfo = doc.getElement("uminfo/content");
                // A response without content or image map nodes is ignored, so the previous image
                // and areas stay in place.
                if(nodeUMInfo == null)
                    return;

                SimpleNodeList nodeImageMaps = doc.getElements("uminfo/imagemap/area[@shape='rect']");
                if(nodeImageMaps == null)
                    return;

                String contentValue = nodeUMInfo.getTextContent();
                if(contentValue==null)
                    return;

                // Old areas are dropped only once both nodes are found; the new ones keep the
                // response order that click handling depends on.
                owner.clearImageMap();
                int imageMapsSize = nodeImageMaps.getLength();

                for (int i = 0; i < imageMapsSize; i++) {
                    Node nodeImageMapArea = nodeImageMaps.item(i);
                    ImageMapArea imageMapAreaItem = owner.parseImageArea(nodeImageMapArea);
                    if(imageMapAreaItem!=null) {
                        owner.addLinkToImageMap(imageMapAreaItem);
                    }
                }

                // The content text is a Base64-encoded image file.
                byte[] contentData = Base64.decode(contentValue);

                ByteArrayInputStream bin = new ByteArrayInputStream(contentData);

                try {
                    // ImageIO.read returns null for a format it cannot read, which shows the logo;
                    // an exception is only logged and leaves the old image under the new areas.
                    BufferedImage img = ImageIO.read(bin);

                    if(img!=null) {
                        owner.showImage(img);
                    } else {
                        owner.showDisabledImage();
                    }
                } catch (Exception e) {
                    owner.logger.log(Level.WARNING, "", e);
                }

            }
        });

        // open sets the method and URL, and redirects are enabled before send; send returns at
        // once, and the listener receives the result later.
        req.open(Method.GET, urlStr);

        req.setFollowsRedirects(true);

        req.send();

        return req;
    }

    public JLabel getImageLabel() {
        return imageLabel;
    }

    void showImage(Image bufferedImage) {
        this.contentImage = bufferedImage;

        // Clears any HTML message text, so it does not show beside the image.
        imageLabel.setText(null);
        imageLabel.setIcon(new ImageIcon(contentImage));
    }

    public Image getContentImage() {
        return contentImage;
    }

    /**
     * Reloads for the event's file only while the panel is showing, and only for events of type 0
     * that carry a file; other events change nothing.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        // do not reload if panel is not visible
        if(!isShowing()) {
            return;
        }

        if(solvaToEvent.type == 0) {
            UMFileArchiveFile faf = solvaToEvent.file;
            if(faf!=null) {
                loadAdvertising(faf);
            }
        }
    }

    /**
     * Ignored; only playerStateChanged reacts to player events.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        // nothing
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Reacts only to the g.show_info_panel key; when isfa(6) is true, the preference has no
        // effect on visibility.
        if( (evt.getKey().equals("g.show_info_panel"))) {
            if(!PlayerFmod4.isfa(6)) {
                // show or hide the panel
                this.setVisible(SystemPreferences.getInstance().isShowInfoPanel());
            }
        }
    }

    @Override
    public void updateIt() {
        // reload only if panel has changed its visibility for instance
        if(needsReloading) {
            // Loads only if a load was deferred or none has started yet, using the last file
            // given.
            loadAdvertising(actualPlayListFile);
        }
    }

    private void calcCenterPointForLoadingImage() {
        // loadingIndicator not initialized
        if(loadingIndicator==null) {
            // Returns early while loadingIndicator is still null.
            return;
        }
        // Negative coordinates are clamped to 0, so the indicator never starts left of or above
        // the panel.
        centerPointForLoadingImage = Component_HC.getRelativeCenterPoint(getWidth(), getHeight(), loadingIndicator.getWidth(), loadingIndicator.getHeight());
        if(centerPointForLoadingImage.y < 0) {
            centerPointForLoadingImage.y = 0;
        }
        if(centerPointForLoadingImage.x < 0) {
            centerPointForLoadingImage.x = 0;
        }
        loadingIndicator.setLocation(centerPointForLoadingImage);
    }


    private StripAnimationPanel loadingIndicator;

    // own content panel
    private JXPanel contentPanel;

    // here the infopanel image appears
    JLabel imageLabel;

    // holds value for calculation of location of centered loadingIndicator;
    private Point centerPointForLoadingImage;

    public void showLoadingMessage(boolean showLoading) {

        // Builds the loading template once and caches it in loadingContent; width and height are
        // taken at that first call and are not updated later.
        if(loadingContent==null) {

            URL logoImageURL = getClass().getResource("/res/pics/um_logo.png");
            String imgSrc = logoImageURL.toExternalForm();

            loadingContent = FileOperations_HC.readTextFromInputStream(getClass().getResourceAsStream("/res/tpl/infopanel_loading.tpl"));

            URL stripImageURL = getClass().getResource("/res/pics/stuff/ajax-loader.gif");

            String loaderImgSrc = stripImageURL.toExternalForm();

            // replaceAll reads each placeholder as a regular expression, hence the escaped "$".
            loadingContent = loadingContent.replaceAll("\\$imgSrc", imgSrc);
            loadingContent = loadingContent.replaceAll("\\$width", String.valueOf(getWidth()));
            loadingContent = loadingContent.replaceAll("\\$height", String.valueOf(getHeight()));
            loadingContent = loadingContent.replaceAll("\\$loaderImg", loaderImgSrc);
            loadingContent = loadingContent.replaceAll("\\$loadingMessage", loadingMessage);
        }
    }

    public void showMessage_ServerProblems() {
        if(serverProblemsMessage==null) {
            // Fetched on first use and kept for later errors.
            serverProblemsMessage = sf.createMessageNew("errors/jdialog[@id='server_not_available']/message");
        }
        showTextMessage(serverProblemsMessage);
    }

    public void showTextMessage(String _txt) {

        // The text is inserted into HTML as is, so any markup in it is rendered; the icon is
        // removed so that only the message shows.
        String txt = "<html><div style=\"color: white; width: 100%; text-align:center;\">"+_txt+"</div></html>";
        imageLabel.setIcon(null);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);

        imageLabel.setText(txt);
    }

    public void showMessage_NoInternetConnection() {
        if(noInternetConnectionMessage==null) {
            noInternetConnectionMessage = sf.createMessageNew("middleconsole/infopanel/jlabel[@id='error_no_internetconnection']");
        }
        showTextMessage(noInternetConnectionMessage);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Recomputes the indicator's centred position whenever the UI is updated.
        calcCenterPointForLoadingImage();
    }
}

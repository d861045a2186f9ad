/*
 * Shows a server-supplied image with clickable regions in a panel that follows the music player.
 * When a track starts, loadAdvertising builds a query from the track's tags, the panel size and
 * client details, Base64-encodes it onto a decrypted base URL and runs that work on an executor.
 * loadURL sends an asynchronous XML request; its LOADED callback either shows an error text or
 * decodes an embedded image and rebuilds the image map. The mouse listeners read that shared image
 * map to set the cursor and tooltip and to open links in a browser, a popup or this panel. A strip
 * animation over the dimmed content marks a load in progress.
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
import com.solvato.model.playback.NativeAudioPlayer;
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

public class InfoPanelSwingXWSNew extends InfoPanel_AC implements PlayerListener,PreferenceChangeListener {
		
	
    /**
     * Fixed pool of eight threads that runs each loader task, so building the request does not
     * block the caller.
     */
    private final ExecutorService executor;
	private Logger logger = Logger.getLogger(getClass().getName());

    private UMSwingFactory_HC swingFactory;

    private Image contentImage;
	private static final int LAYER_CONTENT = 500;
	private static final int LAYER_LOADING = 501;
    private static float STRIP_ALPHA = 0.8f;
    private static float LOADING_PANEL_ALPHA = 0.2f;
    private static float FULL_ALPHA = 1f;

    private Session session;

	/**
	 * Clickable regions of the current image, created on the first added area and refilled after
	 * each complete response; both mouse listeners treat null as no map.
	 */
	private ArrayList<ImageMapArea> imageMapAreas;
	private String encryptedBaseUrl = "Rq4flNZJIPY4o5XWVQbgADgEl3/zM0VI6hxRzcuIbeO0PGD2bEJAsQKoA2zjaglT";

	private UMFileArchiveFile lastArchiveFile;

	/**
	 * Starts true so the first updateIt call triggers a load; it is set again only when a load is
	 * deferred.
	 */
	private boolean pendingReload = true;
    private Thread loaderThread = null;
    private String loadingMessage;
	private String loadingTemplate;
	private String serverProblemMessage;
	private String noInternetMessage;
	private Point loadingImageLocation;
	private JXPanel contentPanel;
	private JLabel imageLabel;
	private StripAnimationPanel loadingAnimationPanel;


	public InfoPanelSwingXWSNew() {
        swingFactory = UMSwingFactory_HC.getUMInstance();
        executor = Executors.newFixedThreadPool(8);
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
				if (imageMapAreas == null) {
					return;
				}
				Point p = e.getPoint();
				// The first area containing the click decides the action; an unknown target does
				// nothing but still ends the search, and a failure to open the browser is only
				// logged.
				for (ImageMapArea imageMapArea : imageMapAreas) {
					if (imageMapArea.bounds.contains(p)) {
						if (imageMapArea.target.equals(ImageMapArea.TYPE_BROWSER)) {
							try {
								Desktop.getDesktop().browse(new URL(imageMapArea.url).toURI());
							} catch (Exception e1) {
								logger.log(Level.WARNING, "", e1);
							}
						}
						else if (imageMapArea.target.equals(ImageMapArea.TYPE_POPUP)) {
				        	String url = imageMapArea.url;
							showInfoPopup(url);
						}
						else if (imageMapArea.target.equals(ImageMapArea.TYPE_INFO_PANEL)) {
				        	String url = imageMapArea.url;
							// An info-panel target loads the linked URL into this same panel,
							// which replaces the image and map when the response arrives.
							loadURL(url);
						}
						break;
					}
				}
			}
		});

		imageLabel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (imageMapAreas == null) {
					return;
				}

				Point p = e.getPoint();
				// Over an area, the first matching area sets a hand cursor and its title as the
				// tooltip; outside every area, both are reset.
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
		contentPanel.setLayout(new MyMigLayout("", "push[center]push", "push[center]push"));
		contentPanel.add(imageLabel, "center");

		loadingAnimationPanel = new StripAnimationPanel();
		loadingAnimationPanel.setAlpha(this.STRIP_ALPHA);
        loadingAnimationPanel.loadStrip(this.getClass().getResource("/res/pics/stuff/ajax-loader-strip.png"), 24);
        calcCenterPointForLoadingImage();

		// Listens for the show-info-panel preference and, at priority 0, for player events; a
		// PrioException only leaves the player listener unregistered.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
        try {
			SolvaToEventManager.getInstance().addPlayerListener(this, 0);
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}

        add(contentPanel, LAYER_CONTENT);
        add(loadingAnimationPanel, LAYER_LOADING);
	}


    public void setWholePanelSize(int width, int height) {
        setPanelSize(width / 1, height);

		contentPanel.setSize(width, height);
		contentPanel.doLayout();
    }

    /**
     * Sets both the size and the preferred size so layouts keep the panel at exactly this size,
     * and sizes the content panel to match.
     */
    public void setPanelSize(int myWidth, int myHeight) {
        setSize(myWidth, myHeight);
        setPreferredSize(getSize());
        contentPanel.setSize(getSize());
	}
	
    

	/**
	 * Each call opens a new popup window that shows the given URL.
	 */
	private void showInfoPopup(String url) {
		InfoPopup infoPopup = new InfoPopup();
		infoPopup.setTitle("SolvaTo - Infos");
		infoPopup.setVisible(true);
		infoPopup.showURL(url);
	}
    
    
	public void showDisabledImage() {
		ImageIcon img = new ImageIcon(getClass().getResource("/res/pics/um_logo.png"));
		showImage(img.getImage());
		showLoadingImage(false);
	}


	/**
	 * One clickable rectangle parsed from an area element; the click handler compares target
	 * against the three TYPE constants, and title may stay null.
	 */
	class ImageMapArea {
		
		public static final String TYPE_POPUP = "umpopup";
		public static final String TYPE_BROWSER = "browser";
		public static final String TYPE_INFO_PANEL = "uminfopanel";
		

		public String url;
		public String target;
		public String title;
		public Rectangle bounds;
	}


	private void addLinkToImageMap(ImageMapArea imageMapAreaItem) {
		if (imageMapAreas == null) {
			imageMapAreas = new ArrayList<ImageMapArea>(4);
		}
		imageMapAreas.add(imageMapAreaItem);
	}
	

	private void clearImageMap() {
		if (imageMapAreas != null) {
			imageMapAreas.clear();
		}
	}


	/**
	 * Reads coords, href and target without null checks, so an area element must carry all three;
	 * only title is optional. The coords text is turned into a rectangle by Component_HC.
	 */
	private ImageMapArea parseImageArea(Node imageMapAreaNode) {
		
		ImageMapArea imageMapAreaItem = new ImageMapArea();
		
		Node coordsNode = imageMapAreaNode.getAttributes().getNamedItem("coords");
		String coordsValue = coordsNode.getTextContent();
		
		Rectangle bounds = Component_HC.parseRectangleFormat2(coordsValue);
		imageMapAreaItem.bounds = bounds;

		Node hrefNode = imageMapAreaNode.getAttributes().getNamedItem("href");
		String hrefValue = hrefNode.getTextContent();
		imageMapAreaItem.url = hrefValue;
		
		Node targetNode = imageMapAreaNode.getAttributes().getNamedItem("target");
		String targetValue = targetNode.getTextContent();
		imageMapAreaItem.target = targetValue;

		Node titleNode = imageMapAreaNode.getAttributes().getNamedItem("title");
		if (titleNode != null) {
			String titleValue = titleNode.getTextContent();
			imageMapAreaItem.title = titleValue;
		}
		
		return imageMapAreaItem;
	}
	

	/**
	 * Creates the shared Session on first use and afterwards does nothing. The SSLContext,
	 * initialized with null managers, uses the platform default key and trust managers and is
	 * installed as the process-wide HttpsURLConnection default. If setup throws, session stays
	 * null and the next call tries again.
	 */
	private void initSSL() {
		if (session == null) {

		    // Install an SSL context that uses the default trust managers
		    try {
		        SSLContext sc = SSLContext.getInstance("SSL");
		        sc.init(null, null, null);
		        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		        
		        session = new Session();
		        session.setSslSecurityLevel(Session.SecurityLevel.High);
		        
		    }
		    catch (Exception e) {
		        logger.log(Level.WARNING, "", e);
		    }
		    
		}
	}


	/**
	 * Loads default content only when neither player has a file. It passes a null file, so the
	 * request carries the UM_NO_GENRE genre and empty tags.
	 */
	@Override
    public void init() {
		boolean anySongLoaded = false;
		
		if (DualSoundPlayer.getInstance().getSoundPlayer1().getCurrentFile() != null
				|| DualSoundPlayer.getInstance().getSoundPlayer2().getCurrentFile() != null) {
			anySongLoaded = true;
		}
		
		if (!anySongLoaded) {
			loadAdvertising(null, true);
		}
	}


    /**
     * True dims the content to 0.2 alpha and starts the strip; false restores full alpha and stops
     * it.
     */
    private void showLoadingImage(boolean b) {
        repaint();
        if (b) {
            contentPanel.setAlpha(this.LOADING_PANEL_ALPHA);
            this.loadingAnimationPanel.setVisible(true);
            this.loadingAnimationPanel.startAnimation();
        }
        else {
            contentPanel.setAlpha(this.FULL_ALPHA);
            this.loadingAnimationPanel.setVisible(false);
            this.loadingAnimationPanel.stopAnimation();
        }
    }


	/**
	 * Passes true, so this overload loads at once even while the panel is hidden.
	 */
	public void loadAdvertising(final UMFileArchiveFile faf) {
		loadAdvertising(faf, true);
	}
	

	public void loadAdvertising(final UMFileArchiveFile faf, boolean ignoreShowingState) {
		
		// The file is stored before any early return so that updateIt can retry the same file
		// later.
		lastArchiveFile = faf;

		// Defers only when the showing state counts, the panel is hidden and it already has a
		// size; a zero-size panel loads anyway.
		if (!isShowing() && getWidth() > 0 && getHeight() > 0 && !ignoreShowingState) {
			pendingReload = true;
			return;
		}
		
		pendingReload = false; 

		if (loaderThread != null) {
			if (loaderThread.isAlive()) {
				loaderThread.interrupt();
			}
		}

		// With feature 6 unavailable and the preference off, the logo replaces the content, and
		// the request below still starts.
		if (! NativeAudioPlayer.isFeatureAvailable(6)) {
			if (!SystemPreferences.getInstance().isShowInfoPanel()) {
				showDisabledImage();
			}
		}
		
				
		loaderThread = new Thread() {
			
			@Override
            public void run() {

				String genreName = "UM_NO_GENRE";
				String artist = "";
				String album = "";
				String title = "";
                // Tags are sent only if a file is given and the panel is showing with a size when
                // the task runs; otherwise the defaults above go out. For example, a 300x200 panel
                // puts w=300&h=200 into params, and the whole params string is Base64-encoded
                // after "params=" on the base URL.
                if (faf != null && isShowing() && getWidth() > 0 && getHeight() > 0) {
					genreName = faf.getGenreName();
					artist = faf.getArtist();
					album = faf.getAlbum();
					title = faf.getTitle();
				}
				UMLogObject logObject = new UMLogObject();
				String params =
					"genre=" + Utils.urlEncode(genreName) +
					"&w=" + getWidth() + "&h=" + getHeight() + 
					"&artist=" + Utils.urlEncode(artist) +
					"&alb=" + Utils.urlEncode(album) +
					"&tit=" + Utils.urlEncode(title) +
					"&umv=" + Utils.urlEncode(logObject.getVersion()) +
					"&uos=" + Utils.urlEncode(logObject.getOperatingSystem()) +
					"&uml=" + Utils.urlEncode(logObject.getLicense()) +
					"&umloc=" + Utils.urlEncode(logObject.getLocale());
				
				String base = UMS.getInstance().decrypt(encryptedBaseUrl);
				String urlStr = base + "params=" + Base64.encodeBytes(params);
				
				if (isInfoPanelDebugMode()) {
					logger.info("InfoPanel: URL=" + urlStr);
				}

				loadURL(urlStr);
				
			}

		};
		
		loaderThread.setPriority(Thread.MIN_PRIORITY);
        // The strip is shown before submission, and the LOADED callback in loadURL hides it again.
        showLoadingImage(true);

        executor.submit(this.loaderThread);
	}
	

    private boolean isInfoPanelDebugMode() {
		return System.getProperty("solvato.infopanel.debug", "false").equals("true");
	}


    /**
     * Shows the loading strip, starts the request and returns it at once; the response is handled
     * by the listener that loadURL installs.
     */
    public XmlHttpRequest loadRemoteConent(String urlStr) {
		showLoadingImage(true);
		return loadURL(urlStr);
	}


    /**
     * Sends an asynchronous GET through the shared session, following redirects, and returns
     * without waiting for the answer.
     */
    private XmlHttpRequest loadURL(String urlStr) {
		initSSL();
		
		final XmlHttpRequest req = new XmlHttpRequest();
		req.setSession(session);

		req.addReadyStateChangeListener(new PropertyChangeListener() {
			
		    @Override
		    public void propertyChange(PropertyChangeEvent evt) {
		        // The code treats LOADED as the end of a request, successful or not, and first
		        // hides the strip.
		        if (AsyncHttpRequest.ReadyState.OPEN != evt.getNewValue()
		        		&& AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {
		        	showLoadingImage(false);
					Exception ex = req.getException();
					
					if (isInfoPanelDebugMode()) {
						logger.info("Ex=" + ex);
					}
					

					// A SocketException shows the no-internet text. A SAX parse error shows server
					// problems when the body contains the 404 title and the logo otherwise. Any
					// other exception shows server problems.
					if (ex != null) {
						if (ex instanceof  SocketException) {
							showMessage_NoInternetConnection();
						}
						else if (ex instanceof  SAXParseException) {
							if (req.getResponseText().contains("<TITLE>404 Not Found</TITLE>")) {
								showMessage_ServerProblems();
							}
							else {
								showDisabledImage();
							}
						}
						else {
		                    showMessage_ServerProblems();
						}
					
						return;
					}


					SimpleDocument doc = req.getResponseXML();
					if (doc == null) {
		                showMessage_ServerProblems();
						return;
					}
					
					Node nodeUMInfo = doc.getElement("uminfo/content");
					// A response without content, area list or content text returns silently. The
					// previous image and image map stay in place, since the map is cleared only
					// after these checks.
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
					
					// Clearing keeps the list object, so the listeners see an empty map rather
					// than null.
					clearImageMap();
					
					int imageMapsSize = nodeImageMaps.getLength();
					for (int i = 0; i < imageMapsSize; i++) {
						Node nodeImageMapArea = nodeImageMaps.item(i);

						ImageMapArea imageMapAreaItem = parseImageArea(nodeImageMapArea);
						if (imageMapAreaItem != null) {
							addLinkToImageMap(imageMapAreaItem);
						}
					}

					// The content text is Base64 image data. ImageIO.read returns null for a
					// format it cannot read, which shows the logo, while read exceptions are only
					// logged and keep the old image.
					final byte[] contentData = Base64.decode(contentValue);

					final ByteArrayInputStream bin = new ByteArrayInputStream(contentData);
					
					try {
                        final BufferedImage img = ImageIO.read(bin);
						if (img != null) {
							showImage(img);
						}
						else {
							showDisabledImage();							
						}
					} catch (Exception e) {
						logger.log(Level.WARNING, "", e);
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
     * Clearing the text means the label shows only the image; showTextMessage does the reverse.
     */
    private void showImage(Image bufferedImage) {
		contentImage = bufferedImage;
		imageLabel.setText(null);
		imageLabel.setIcon(new ImageIcon(contentImage));
	}

	public Image getContentImage() {
		return contentImage;
	}


	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Events are ignored while the panel is hidden; a load starts only for event type 0 that
		// carries a file.
		if (!isShowing()) {
			return;
		}
		
		if (solvaToEvent.getEventType() == 0) {
			UMFileArchiveFile faf = solvaToEvent.getFile();
			if (faf != null) {
				loadAdvertising(faf);
			}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
	
	
	
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only this key is handled, and it changes visibility only while feature 6 is unavailable.
		if (evt.getKey().equals("g.show_info_panel")) {
			if (! NativeAudioPlayer.isFeatureAvailable(6)) {
				setVisible(SystemPreferences.getInstance().isShowInfoPanel());
			}
		}
	}
	


	@Override
	public void updateIt() {
		// Retries the last file only when a load is pending.
		if (pendingReload) {
			loadAdvertising(lastArchiveFile);
		}
	}


	private void calcCenterPointForLoadingImage() {
		// Guards calls that arrive before the constructor has created the strip panel.
		if (this.loadingAnimationPanel == null) {
			return;
		}
		
		this.loadingImageLocation = Component_HC.getRelativeCenterPoint(getWidth(), getHeight(), loadingAnimationPanel.getWidth(), loadingAnimationPanel.getHeight());

		// Negative offsets are clamped to zero so the strip is never placed above or to the left
		// of the panel.
		if (this.loadingImageLocation.y < 0) {
			this.loadingImageLocation.y = 0;
		}

		if (this.loadingImageLocation.x < 0) {
			this.loadingImageLocation.x = 0;
		}

		this.loadingAnimationPanel.setLocation(this.loadingImageLocation);
	}

	public void showLoadingMessage(boolean showLoading) {
		// The template is built once and cached. Its placeholders use the width and height at the
		// first call, so later resizes do not change it.
		if (loadingTemplate == null) {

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
		// The message text is fetched from the factory on first use and cached.
		if (serverProblemMessage == null) {
	        serverProblemMessage = swingFactory.createMessageNew("errors/jdialog[@id='server_not_available']/message");

		}
		showTextMessage(serverProblemMessage);
	}


	public void showTextMessage(String _txt) {
		// Wraps the text in HTML so the label renders it centered in white; the icon is cleared so
		// only the text shows.
		String txt = "<html><div style=\"color: white; width: 100%; text-align:center;\">" + _txt + "</div></html>";
		imageLabel.setIcon(null);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setText(txt);		
	}
	

	public void showMessage_NoInternetConnection() {
		if (noInternetMessage == null) {
	        noInternetMessage = swingFactory.createMessageNew("middleconsole/infopanel/jlabel[@id='error_no_internetconnection']");
		}
		showTextMessage(noInternetMessage);
	}


	@Override
	public void updateUI() {
		// Repositions the strip after the look and feel has been updated.
		super.updateUI();
		
        calcCenterPointForLoadingImage();
    }

}

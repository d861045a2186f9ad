/*
 * Widget that shows a short description of the artist of the track the player reports. Player
 * events reach playerStateChanged while the widget is showing; events of type 0 queue the file.
 * One background thread, started on the first enqueue, takes the files one at a time, runs an HTTP
 * search for the artist, reads the first description from the JSON reply and passes it to the
 * Swing thread for display. A progress layer over the scrolling HTML pane is shown during each
 * fetch. The widget only receives player events once init has registered it.
 */
package com.solvato.widgets.wikipedia;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProgressComponent;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.util.UMSwingUtilities;
import com.solvato.util.URLUTF8Encoder;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.jdesktop.swingx.JXEditorPane;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ArtistInfoWidget extends UMWidget_AC implements PlayerListener {

	public final static String WIDGET_ID = "artistInfo";

	private Logger logger = Logger.getLogger(this.getClass().getName());

	private JEditorPane infoPane;

	/**
	 * Default label, replaced when the class loads by the localized label text.
	 */
	private static String name = "Artist Info";
	static {
		name = SwingFactory_HC.getInstance().createI18NMessageNew("widgets/widget[@id='artist_info']/label").text;
	}

	/**
	 * %s receives the URL-encoded artist name. limit=1 requests a single result, which the parser
	 * reads as element 0.
	 */
	private static final String SEARCH_URL = "https://www.googleapis.com/freebase/v1/search?query=%s&indent=true&filter=(any+type:/people/person+domain:/music)&output=(description)&lang=de,en&limit=1";

	private Thread loadingThread;
	private ProgressComponent progress;
	private ResponseHandler<String> responseHandler;
	private JSONParser jsonParser;
	/**
	 * Shared by the event side and the queue thread. Every access synchronizes on the queue
	 * itself, which also serves as the wait/notify monitor.
	 */
	private Queue<UMFileArchiveFile> fileQueue = new LinkedList<UMFileArchiveFile>();
	/**
	 * The queue thread keeps looping while this is false.
	 */
	private boolean stopped;
	private Thread queueThread;

	public ArtistInfoWidget() {
		initUI();
	}

	public void initUI() {
		setOpaque(false);
		initFooter();

		infoPane = new JXEditorPane();
		infoPane.setContentType("text/html");
		infoPane.setOpaque(false);
		UMJScrollPane sp = new UMJScrollPane(infoPane);
		sp.getViewport().setOpaque(false);
		sp.setOpaque(false);
		// Wraps the scroll pane so a loading pane can be laid over it. The widget adds the layer,
		// not the scroll pane.
		progress = new ProgressComponent(sp);
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow , center]", "[grow][]"));
		add(progress.getLayer(), "grow");
		add(footerPanel, "");
	}

	private UMFileArchiveFile currentFile;

	private void initFooter() {
		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.widgetFooterBackground);

		UMButton b_menu = new WidgetChooserFooterMenuButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU.getObservableUIComponentType();
			}

		};
		b_menu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

			}
		});

		// b_expandWidget is inherited. It is the only button added to the footer.
		b_expandWidget = new ExpandWidgetButton(this) {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SPECIAL_FX.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SPECIAL_FX.getObservableUIComponentType();
			}
		};

		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1:push[]2:push", "[]"));
		footerPanel.add(b_expandWidget, "");

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getWidgetID() {
		return WIDGET_ID;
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
			// Registers with priority 5000. A PrioException is only printed, and the widget then
			// gets no player events.
			SolvaToEventManager.getInstance().addListenerWithPrio(this, 5000, true);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveState() {
	}

	@Override
	public void setImage(BufferedImage image) {
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {
	}

	@Override
	public void readState() {

	}



	private void startQueueThread() {
		queueThread = new Thread("ArtistInfoWidget") {

			@Override
			public void run() {
				while (!stopped) {
					UMFileArchiveFile faf = null;
					synchronized (fileQueue) {
						// The empty check uses if, not while. After a wakeup, poll can return
						// null; the null check below absorbs that and the loop tries again.
						if (fileQueue.isEmpty()) {
							try {
								fileQueue.wait();
							} catch (InterruptedException e) {
								// An interrupt is only logged and the loop goes on; only stopped
								// ends it.
								logger.log(Level.WARNING, "", e);
							}
						}
						faf = fileQueue.poll();
					}

					if (faf != null) {
						// Called outside the lock, so new files can be queued during the network
						// call.
						fetchArtistInfo(faf);

					}

				}
			}
		};
		queueThread.start();

	}

	private void fetchArtistInfo(UMFileArchiveFile faf) {
		// This method runs on the queue thread, so all UI changes are passed to the Swing thread.
		UMSwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				progress.showLoadingPane(true);

			}
		});

		// A new client is created for each fetch and closed in finally, whatever the outcome.
		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			String url = String.format(SEARCH_URL, URLUTF8Encoder.encode(faf.getArtist()));
			HttpGet httpget = new HttpGet(url);

			// The handler returns null for a non-2xx status or a missing entity, and then parsing
			// is skipped.
			String responseBody = httpclient.execute(httpget, getResponseHandler());
			if (responseBody != null) {
				try {
					// Walks result[0].output.description["/common/topic/description"][0].value. A
					// missing key, empty array or wrong type throws into the catch below, which
					// logs only at fine level, so the pane keeps its previous text.
					JSONObject o = (JSONObject) getJsonParser().parse(responseBody);
					JSONArray result = (JSONArray) o.get("result");
					JSONObject outputObject = (JSONObject) result.get(0);
					JSONObject output = (JSONObject) outputObject.get("output");
					JSONObject description = (JSONObject) output.get("description");
					JSONArray descriptions = (JSONArray) description.get("/common/topic/description");
					JSONObject description0 = (JSONObject) descriptions.get(0);
					String value = (String) description0.get("value");
					if (value != null) {
						showDescription(value);
					}

				} catch (Exception e) {
					logger.fine("keine Verbindung Artisinfo Widget");
				}
			}

		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			try {
				httpclient.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}

		// Hides the loading pane after every fetch, whether it worked or not.
		UMSwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				progress.showLoadingPane(false);
				progress.getComponent().repaint();
			}
		});
	}

	/**
	 * lade die Information zum Artisten in eine Warteliste.
	 */
	public void enqueue(UMFileArchiveFile faf) {
		// The consumer thread is started on the first call; later calls reuse it.
		if (queueThread == null) {
			startQueueThread();
		}
		synchronized (fileQueue) {
			fileQueue.offer(faf);
			// Wakes the consumer if it is waiting on an empty queue.
			fileQueue.notify();
		}

	}

	public void startLoading(UMFileArchiveFile faf) {
		// Interrupts any running previous thread, then join blocks the caller until that thread
		// ends. The field then gets a new Thread and the loading pane is shown.
		if (loadingThread != null && loadingThread.isAlive()) {
			loadingThread.interrupt();
		}
		try {
			if (loadingThread != null) {
				loadingThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		loadingThread = null;

		loadingThread = new Thread() {

			@Override
			public void run() {
			}

		};
		progress.showLoadingPane(true);
	}

	private JSONParser getJsonParser() {
		// Built once and then reused. Within this class only the queue thread calls it.
		if (jsonParser == null) {
			jsonParser = new JSONParser();
		}
		return jsonParser;
	}

	private ResponseHandler<? extends String> getResponseHandler() {
		if (responseHandler == null) {
			responseHandler = new ResponseHandler<String>() {

				public String toBody(HttpResponse response) throws IOException {
					// Gives the body only for a 2xx status that has an entity; any other status,
					// or no entity, gives null.
					int status = response.getStatusLine().getStatusCode();
					String responseString = null;
					if (status >= 200 && status < 300) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							responseString = EntityUtils.toString(entity);
						}
					} else {
						return responseString;
					}
					return responseString;
				}

				@Override
				public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
					return toBody(response);
				}

			};
		}
		return responseHandler;
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {

		// Events are ignored while the widget is off screen, so tracks played while it is hidden
		// are never queued.
		if (isShowing()) {
			if (solvaToEvent.getEventType() == 0) {
				currentFile = solvaToEvent.getFile();
				enqueue(currentFile);

			}
		}

	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

	}

	private void showDescription(final String value) {
		// Applied on the Swing thread. Setting the caret to 0 scrolls the pane back to the top.
		UMSwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				infoPane.setText(String.format("<div style='padding: 4px;" + "font: Arial;" + "font-size: 10px;" + "color: white;" + "'>%s</div>", value));
				infoPane.setCaretPosition(0);

			}
		});
	}

}

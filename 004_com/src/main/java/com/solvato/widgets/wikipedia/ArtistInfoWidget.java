/*
 * Shows a text description of the artist of the track the player reports, fetched from a web
 * search service and rendered as HTML in a scrollable pane under a progress overlay. init
 * registers the widget as a player listener, and each playerStateChanged with event type 0 while
 * the widget is visible hands the file to enqueueFile, which starts one background thread on its
 * first call. That thread takes files from the shared queue, guarded by the queue's own monitor,
 * and runs fetchArtistInfo, which does the blocking HTTP request and JSON walk off the Swing
 * thread. Every UI change, the loading pane and the new text, is posted to the event thread
 * through UMSwingUtilities.invokeLater.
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

	public static final String widgetId = "artistInfo";
	
	private Logger logger = Logger.getLogger(this.getClass().getName());

	
	private JEditorPane editorPane;
	
	private static String displayName = "Artist Info";
	
	static {
		// Replaces the built-in label with the localized one when the class loads, so the literal
		// above is only used until this initializer runs.
		displayName = SwingFactory_HC.getInstance().createI18NMessageNew("widgets/widget[@id='artist_info']/label").text;
	}
	
	public ArtistInfoWidget(){
		super();
		// Builds the whole component tree at construction, so editorPane and progressComponent are
		// set before any other method uses them.
		buildUI();
	}
	
	/**
	 * The URL-encoded artist name replaces the single %s; the query asks for at most one matching
	 * person in the music domain and only its description output, which is why fetchArtistInfo
	 * reads only element 0.
	 */
	private final static String searchUrlTemplate = "https://www.googleapis.com/freebase/v1/search?query=%s&indent=true&filter=(any+type:/people/person+domain:/music)&output=(description)&lang=de,en&limit=1";
	private ProgressComponent progressComponent;
	
	public void buildUI() {
		
		this.setOpaque(false);
		
		// Must run first because buildFooter assigns footerPanel, which is added below the
		// progress layer at the end of this method.
		buildFooter();

		editorPane = new JXEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setOpaque(false);
		
		UMJScrollPane sp = new UMJScrollPane(editorPane);
		sp.getViewport().setOpaque(false);			
		sp.setOpaque(false);
		
		// ProgressComponent wraps the scroll pane so its loading overlay can cover it; the layer,
		// not the scroll pane, is what gets added to the widget.
		progressComponent = new ProgressComponent(sp);
		// Vertical flow with one growing row for the content and a natural-height row for the
		// footer.
		this.setLayout(new MyMigLayout(
				"flowy, insets 0 0 0 0, hidemode 2"
				, "[fill,grow , center]"
				, "[grow][]"        
				)
		);
	
		add(progressComponent.getLayer(), "grow");
		add(footerPanel, "");	
	}	

	private void buildFooter() {

		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.toggleBackground);
		
		UMButton b_menu = new WidgetChooserFooterMenuButton(){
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
					
		b_expandWidget = new ExpandWidgetButton(this){
			
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SPECIAL_FX.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SPECIAL_FX.getObservableUIComponentType();
			}			
		};		

		footerPanel.setLayout(new MyMigLayout(
				"insets 0 0 0 0, flowx",
				"0![]-1![]-1:push[]2:push",
				"[]"
			));
		footerPanel.add(b_expandWidget, "");
	}
	
	@Override
	public String getName() {		
		return displayName;
	}

	@Override
	public String getWidgetID() {		
		return widgetId;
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
			// This registration is what lets the event manager deliver playerStateChanged to the
			// widget; a PrioException only prints its trace and init returns normally.
			SolvaToEventManager.getInstance().addPlayerListener(this, 5000, true);
		} catch (PrioException e) {			
			e.printStackTrace();
		}		
	}

	@Override
	public void saveState() {}

	@Override
	public void setImage(BufferedImage image) {}

	@Override
	public void showConfiguration(Point locationOnScreen) {}

	@Override
	public void readState() {}	
	
	
	private boolean stopRequested; 
	private Thread queueThread;
	/**
	 * Pending files, shared between the player callback thread and queueThread; every access
	 * synchronizes on this list, which is also the wait/notify monitor.
	 */
	private Queue<UMFileArchiveFile> fileQueue = new LinkedList<UMFileArchiveFile>();
	private void startQueueThread() {
		queueThread  = new Thread("ArtistInfoWidget"){
			public void run() {
				while (!stopRequested) {
				  UMFileArchiveFile file = null;
				  synchronized (fileQueue) {
				    // Waits only when the queue is empty; after a wakeup, or an interrupt that is
				    // just logged, poll may still return null, which the null check below skips.
				    if (fileQueue.isEmpty()) {
				      try {
				        fileQueue.wait();
				      } catch (InterruptedException e) {
				    	  logger.log(Level.WARNING, "", e);
				      }
				    }
				    file = fileQueue.poll();
				  }
				  if (file != null) { 
				    // Runs outside the synchronized block so enqueueFile can keep adding files
				    // during the network call; files are handled one at a time in arrival order.
				    fetchArtistInfo(file);
				  }
				} // while 
			}				
		};
		queueThread.start();		
	}

	private void fetchArtistInfo(final UMFileArchiveFile file) {
		
		// Posted rather than called directly because this method runs on queueThread, not on the
		// Swing event thread.
		UMSwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressComponent.showLoadingPane(true);
			}
		});
		
		// A fresh client for each lookup, closed in the finally block.
		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			String url = String.format(searchUrlTemplate, URLUTF8Encoder.encode(file.getArtist()));
			HttpGet httpget = new HttpGet(url);

				// The handler returns null for a status outside 200 to 299 or for a missing
				// entity, so those cases skip parsing and only hide the loading pane.
				String responseBody =  httpclient.execute(httpget, getResponseHandler());
				if (responseBody != null) {
					
					try{
						// Walks
						// result[0].output.description["/common/topic/description"][0].value; a
						// missing key, empty array or unexpected type throws a
						// NullPointerException, IndexOutOfBoundsException or ClassCastException,
						// which the catch below logs at INFO, leaving the previous text shown.
						JSONObject root = (JSONObject) getJsonParser().parse(responseBody);
						JSONArray result = (JSONArray) root.get("result");
						JSONObject outputObject = (JSONObject) result.get(0);
						JSONObject output = (JSONObject) outputObject.get("output");
						JSONObject description = (JSONObject) output.get("description");
						JSONArray descriptions = (JSONArray) description.get("/common/topic/description");
						JSONObject description0 = (JSONObject) descriptions.get(0);
						String value = (String) description0.get("value");
						if (value != null)
							showDescription(value);
					}catch (Exception e) {
						logger.log(Level.INFO, "", e);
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
			
			// Reached after success and after every caught failure, so the loading pane is hidden
			// in those cases.
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressComponent.showLoadingPane(false);
					progressComponent.getComponent().repaint();
				}
			});
				
	}
	
	/**
	 * The first call starts queueThread; later calls only add to the queue.
	 */
	public void enqueueFile(UMFileArchiveFile file) {

		if (queueThread == null)
			startQueueThread();
		
		synchronized (fileQueue) {
			fileQueue.offer(file);
			// Wakes queueThread if it is blocked in wait on an empty queue.
			fileQueue.notify();
		}		
	}	
	
	private Thread pendingThread;
	/**
	 * Interrupts any earlier pendingThread that is still alive and blocks the caller in join until
	 * it ends, then replaces it and shows the loading pane.
	 */
	public void restartLoading(final UMFileArchiveFile file) {
		
		if (pendingThread != null && pendingThread.isAlive())
			pendingThread.interrupt();
		
		try {
			if (pendingThread != null)
				pendingThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		pendingThread  = null;
		
		// the thread is created but never started
		pendingThread = new Thread() {
			public void run() {
			}			
		};
		progressComponent.showLoadingPane(true);
	}
	
	private ResponseHandler<String> responseHandler;
	private JSONParser jsonParser;
	
	/**
	 * Created on first use and reused; in this class only fetchArtistInfo, running on queueThread,
	 * calls it.
	 */
	private JSONParser getJsonParser(){
		if (jsonParser == null)
			jsonParser = new JSONParser();
		return jsonParser;
	}
	
	/**
	 * Built once and reused for every request; handleResponse delegates to parseResponse, which
	 * reads the body as a string only for 2xx statuses. Example: a 404 gives null, a 200 with a
	 * body gives that body's text.
	 */
	private ResponseHandler<? extends String> getResponseHandler(){
		if (responseHandler == null){
            responseHandler = new ResponseHandler<String>() {
                public String parseResponse(HttpResponse response) throws IOException {
                    int status = response.getStatusLine().getStatusCode();
                    if (status >= 200 && status < 300) {
                        HttpEntity entity = response.getEntity();
                        return entity != null ? EntityUtils.toString(entity) : null;
                    } else {
                        return null;
                    }
                }
				@Override
				public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
					return parseResponse(response);
				}
            };
		}
		return responseHandler;
	}
	
	private UMFileArchiveFile currentFile; 
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Events arriving while the widget is not showing are dropped, so no lookup runs for
		// tracks played then; type 0 is the only event type acted on.
		if (this.isShowing()) {
			if (solvaToEvent.getEventType() == 0){
				currentFile = solvaToEvent.getFile();
				enqueueFile(currentFile);
			}
				
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
	
	
	private void showDescription(final String value) {
		
		UMSwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Wraps the text in one styled div, white at 10px with 4px padding;
				// setCaretPosition(0) scrolls the pane back to the top for each new description.
				editorPane.setText(String.format("<div style='padding: 4px;font: Arial;font-size: 10px;color: white;'>%s</div>", value));
				editorPane.setCaretPosition(0);
			}
		});
		
	}
	
}

package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.controls.CoverComponent;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.jdom.Element;

/**
 * A widget displaying the cover images of the tracks on both players.
 */
public class PlayerCoverWidget extends UMWidget_AC implements PlayerListener {
	/**
	 * The logger for this widget.
	 */
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The skin to use.
	 */
	private UMSkin skin;

	/**
	 * The ID of the widget.
	 */
	public static final String WIDGET_ID = "artists";

	/**
	 * The images shown when no cover is available.
	 */
	private BufferedImage noCoverImage1;
	private BufferedImage noCoverImage2;


	/**
	 * The name of the widget.
	 */
	private String widgetName;

	/**
	 * The path for the skin of the buttontabs.
	 */
	private String buttonSkinPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_artist']";

	/**
	 * The files whose covers were last requested.
	 */
	private UMFileArchiveFile currentFile1;
	private UMFileArchiveFile currentFile2;

	private boolean inlineMode = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();

	private CoverComponent coverComponent1;
	private CoverComponent coverComponent2;



	private ExecutorService executor;

	/**
	 * Creates a new widget.
	 */
	public PlayerCoverWidget() {
		skin = UMSkin.getInstance();

		widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='artist']");


		// Two worker threads run the SwingWorkers from loadCover; each worker's done() still runs
		// on the event dispatch thread.
		executor = Executors.newFixedThreadPool(2);

		// The skin is applied before the components exist, so the no-cover images are already
		// loaded when init() shows them.
		updateUI(); // Used to apply the skin.



		initComponents(); // Used to init the layout.



		try {
			// Registered with priority 0; a PrioException is only printed and construction
			// continues.
			SolvaToEventManager.getInstance().addPlayerListener(this, 0); 
		} catch (PrioException e) {


			e.printStackTrace();
		}



	}



	public CoverComponent getCoverComponent1() {
		return coverComponent1;
	}

	public CoverComponent getCoverComponent2() {
		return coverComponent2;
	}



	private void addHoverListener(final CoverComponent coverPlayer) {
		// Same edition test as inlineMode: in those editions the covers never swap on hover.
		if(NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo())return;
		coverPlayer.getLayer().addMouseListener(
				new MouseAdapter() {
					@Override
					public void mouseEntered(MouseEvent mouseEvent) {

						// On enter, the hovered cover's layer is re-added alone, spanning both
						// columns; on exit both layers go back to their own cells. The layers are
						// removed and re-added because a component's cell constraint is set when
						// it is added.
						coverComponent1.getLayer().setVisible(false);
						coverComponent2.getLayer().setVisible(false);

						coverPlayer.getLayer().setVisible(true);
						remove(coverComponent1.getLayer());
						remove(coverComponent2.getLayer());


						add(coverPlayer.getLayer(), "cell 0 0,spanx 2,grow");

						revalidate();


					}

					@Override
					public void mouseExited(MouseEvent mouseEvent) {

						coverComponent1.getLayer().setVisible(true);
						coverComponent2.getLayer().setVisible(true);
						remove(coverComponent1.getLayer());
						remove(coverComponent2.getLayer());

						add(coverComponent1.getLayer(), "cell 0 0,grow");
						add(coverComponent2.getLayer(), "cell 1 0,grow");


						revalidate();
					}
				}
		);
	}

	public void initComponents(){

		setOpaque(false);


		coverComponent1 = new CoverComponent();
		coverComponent2 = new CoverComponent();
		addHoverListener(coverComponent1);
		addHoverListener(coverComponent2);

		// Two cover images side by side
		setLayout(new MyMigLayout(" fill, hidemode 2, flowy",
				"5:push[grow]5"+":5:15"+"[grow]" +"5:push",
				"5:push[fill,grow]"+"5:"+":push[]0!"
		));

		add(coverComponent1.getLayer(), "grow, cell 0 0");
		add(coverComponent2.getLayer(), "grow, cell 1 0");


		// Footer
		footerPanel = createDefaultFooterPanel();
		add(footerPanel, "dock south, spanx 2, cell 0 1");


	}


	@Override public void init() {

		setCover(1,noCoverImage1, null);
		setCover(2,noCoverImage2, null);
		revalidate();
	}

	/**
	 * This method is called when the state of the widget should be saved.
	 */
	@Override public void saveState() {
	}

	/**
	 * This method is called when the state of the widget should be read.
	 */
	@Override public void readState() {
	}

	/**
	 * This method returns if this widget offers a configuration.
	 *
	 * @return always false
	 */
	@Override public boolean hasConfigMenu() {
		return false;
	}

	/**
	 * This method shows the configuration popup menu if this widget offers a configuration.
	 * For this widget, just a message that there are no settings appears.
	 *
	 * @param locationOnScreen the position to pop up
	 */
	@Override
	public void showConfiguration(Point locationOnScreen) {
		if (isVisible()) {
			final String title = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/no_settings_confirmation/title");
			final String msg   = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/no_settings_confirmation/message");

			MyUMJOptionPane.showMessageDialog(PlayerCoverWidget.this, msg, title,JOptionPane.PLAIN_MESSAGE);
		}
	}

	/**
	 * This method returns the unique ID of this widget.
	 *
	 * In this case, the ID is {@link #WIDGET_ID}.
	 *
	 * @return the unique ID of this widget
	 */
	@Override public String getWidgetID() {
		return WIDGET_ID;
	}

	/**
	 * This method is called when the skin needs to be applied to this widget.
	 */
	@Override
	public void updateUI() {
		super.updateUI();

		if (skin != null) {
			applySkin("widgets/widget[@id='artistcover']");
		}
	}

	/**
	 * Loads the no-cover images from the skin element at the given path.
	 */
	public void applySkin(String tags) {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		logger.info("Skinning ArtistCover...");





		try {
			Element elemRoot = skin.getElementNew(tags);
			if (elemRoot == null) return;

			Element elemImages = elemRoot.getChild("images");

			if (elemImages != null) {
				String s = elemImages.getAttributeValue("no_cover_1");

				if (s != null) {
					URL u = skin.getResource(s);

					if (u != null) {
						noCoverImage1 = SkinningCacheManager.loadImage(u);
					}
				}
				s = elemImages.getAttributeValue("no_cover_2");

				if (s != null) {
					URL u = skin.getResource(s);

					if (u != null) {
						noCoverImage2 = SkinningCacheManager.loadImage(u);
					}
				}



			}

		}

		catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load artistcovers settings.", e);
		}

	}

	/**
	 * Returns itself.
	 *
	 * @return itself
	 */
	public PlayerCoverWidget getSelf(){
		return this;
	}

	/**
	 * Sets the provided image as cover image of the given player.
	 *
	 * @param playerID the player (1 or 2)
	 * @param _artistImage the image to use as cover image, or null for the no-cover image
	 * @param fileArchiveFile the file the cover belongs to
	 */

	public void setCover(int playerID, BufferedImage _artistImage, UMFileArchiveFile fileArchiveFile){
		BufferedImage img = null;
		if(_artistImage == null){
			if(playerID == 1){
				img  = noCoverImage1 ;
			} else {
				img  = noCoverImage2 ;
			}
		} else {
			img  = _artistImage ;
		}

		CoverComponent coverComponent;
		// Any playerID other than 1 is treated as player 2, here and in the no-cover choice above.
		if(playerID == 1){
			coverComponent = coverComponent1;
			// This compares against the argument, not img: only a non-null image equal to the
			// shown cover is skipped, so a null argument always reapplies the no-cover image and
			// the file.
			if(coverComponent1.getCover() != null  && coverComponent1.getCover().equals(_artistImage)){
				return;
			}
		} else {
			coverComponent = coverComponent2;
			if(coverComponent2.getCover() != null && coverComponent2.getCover().equals(_artistImage)){
				return;
			}
		}

		coverComponent.setCurrentFile(fileArchiveFile);
		coverComponent.setCover(img);


		if(fileArchiveFile!=null){
			// Only a real file is marked; the no-cover calls from init() and event type 14 pass
			// null and mark nothing.
			fileArchiveFile.markCoverShown();
		}
	}





	/**
	 * Not used by this widget.
	 *
	 * @param image the image
	 */
	@Override public void setImage(BufferedImage image) {

	}



	/**
	 * Returns the skin for a button tab of this widget.
	 * 
	 * @return the skin of the buttontab
	 */
	@Override public String getButtonSkin() {
		return buttonSkinPath;
	}

	/**
	 * Returns the name of this widget used for the buttontab.
	 *
	 * @return the name of this widget
	 */
	@Override public String getName() {
		return widgetName;
	}


	/**
	 * Called by SolvaToEventManager if there are some player state changes, like play, stop, load...
	 */
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		if (solvaToEvent.getEventType() == 0) {

			// For event type 0, a hidden widget ignores the event unless inlineMode is set.
			if (!isShowing() && !inlineMode) return;

			// Load the cover of the event's file
			UMFileArchiveFile soundFile = solvaToEvent.getFile();

			// The file is set on the component at once, before the image arrives asynchronously.
			if(solvaToEvent.getPlayer().getPlayerID() == 1) coverComponent1.setCurrentFile(soundFile);
			else if(solvaToEvent.getPlayer().getPlayerID() == 2) coverComponent2.setCurrentFile(soundFile);
			loadCover(solvaToEvent.getPlayer().getPlayerID(),soundFile);
		} else if  (solvaToEvent.getEventType() == 14) {
			WidgetManager.getInstance().getPlayerCoverWidget().setCover(solvaToEvent.getPlayer().getPlayerID(),null, null);
		} else if (solvaToEvent.getEventType() == 26) {

			// Event type 26 must be sent by a WidgetChooser, or this cast throws.
			WidgetChooser widgetChooser = (WidgetChooser)solvaToEvent.getSender();

			if (inlineMode){
				loadCover(1, DualSoundPlayer.getInstance().getSoundPlayer1().getCurrentFile());
				loadCover(2, DualSoundPlayer.getInstance().getSoundPlayer2().getCurrentFile());
			} else if(this!=null && ((isShowing())) && 
					widgetChooser.getCurrentWidget() !=null && widgetChooser.getCurrentWidget().equals(this) ) {
				loadCover(1, DualSoundPlayer.getInstance().getSoundPlayer1().getCurrentFile());
				loadCover(2, DualSoundPlayer.getInstance().getSoundPlayer2().getCurrentFile());

			}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {}

	/**
	 * Loads a cover from data source.
	 *
	 */
	private void loadCover(final int playerID, UMFileArchiveFile soundFile) {
		// A null file shows the no-cover image and clears the remembered file of that player, so
		// a later request for an earlier file is loaded again.
		if (soundFile == null) {
			if(playerID==1) currentFile1 = null;
			else currentFile2 = null;

			if(playerID ==1)	setCover(playerID,noCoverImage1, soundFile);
			else setCover(playerID,noCoverImage2, soundFile);
			return;
		}

		// Cover for this file already requested?

		if (currentFile1 != null && playerID==1  && soundFile.equals(currentFile1)) {
			return;
		}

		if (currentFile2 != null && playerID==2 &&  soundFile.equals(currentFile2)) {
			return;
		}

		// The file is recorded before the load finishes, so a repeat request for it is skipped
		// even if this load yields no picture.
		if(playerID==1)
			currentFile1 = soundFile;
		else
			currentFile2 = soundFile;

		final Image[] img={null};
		final UMFileArchiveFile soundFiletemp =  soundFile;
		SwingWorker sw = new SwingWorker() {
			protected Object doInBackground() throws Exception  {
				// getPicture runs on an executor thread, not on the event dispatch thread.
				img[0]=soundFiletemp.getPicture();

				if(img[0]!=null )
					return true;
				else
					return false;

			}

			protected void done() {
				if (soundFiletemp != (playerID == 1 ? currentFile1 : currentFile2)) return;
				Boolean succ = null;
				try {
					// get() does not block inside done(). An exception from getPicture arrives as
					// an ExecutionException, is logged, and the cover stays as it was.
					succ = (Boolean) get();

					if (succ) {
						if (img[0]!= null) {
							// Blocks the event dispatch thread until the image is fully loaded.
							MediaTracker mt = new MediaTracker(PlayerCoverWidget.this);
							mt.addImage(img[0], 0);

							try {
								mt.waitForID(0);


							} catch (InterruptedException ex) {
								logger.log(Level.WARNING, "", ex);
							}
						}

						// Assumes getPicture returns a BufferedImage.
						setCover(playerID,(BufferedImage)img[0], soundFiletemp);
					} else {
						// Without a picture, the no-cover image is shown with the file attached,
						// so the file is still marked as shown.
						if(playerID ==1)	setCover(playerID,noCoverImage1, soundFiletemp);
						else setCover(playerID,noCoverImage2, soundFiletemp);
					}


				} catch (InterruptedException ex) {
					logger.log(Level.WARNING, "", ex);
				} catch (ExecutionException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}

		};

		executor.submit(sw);
	}
}

/*
 * Shows the covers of one pair of players side by side: players 1 and 2 when built with "A+B",
 * players 3 and 4 with "C+D". The widget registers with SolvaToEventManager, and
 * playerStateChanged routes events of types 0, 14 and 26 to loadCover or setCover. The odd player
 * of the pair goes to coverComponentA and the even one to coverComponentB. loadCover skips a file
 * equal to the one last requested for that slot, records the new file in lastFile1 or lastFile2,
 * and fetches its picture on a two-thread executor; done() applies it through setCover only if no
 * newer request has replaced it. Default covers come from the skin in updateUI, so coverType and
 * skin must be set before updateUI runs.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.controls.CoverComponent;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.ui.skinning.SkinningCacheManager;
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

import javax.swing.SwingWorker;

import org.jdom.Element;

public class PlayerCoverWidget extends UMWidget_AC implements
		PlayerListener
{

	private Logger				logger					= Logger.getLogger(this
																.getClass().getName());
	private UMSkin				skin;
	public static String		coversWidgetId			= "covers";

	// default images
	private BufferedImage		defaultCover1;
	/**
	 * Fallback image for slot B, as defaultCover1 is for slot A; loadSkin sets both, and each
	 * stays null when the skin gives no usable path or resource.
	 */
	private BufferedImage		defaultCover2;
	private String				widgetName;
	private String				buttonSkin				= "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_artist']";

	/**
	 * Holds the file whose cover was last requested for slot A (players 1 or 3), and lastFile2
	 * does the same for slot B. loadCover compares against them to skip repeats, and setCover with
	 * a null file resets them so the next request loads again.
	 */
	private UMFileArchiveFile	lastFile1;
	private UMFileArchiveFile	lastFile2;

	/**
	 * Fixed at construction: in simple or touch mode, covers are refreshed even while the widget
	 * is not showing, and type 26 events load players 1 and 2 directly.
	 */
	private boolean				alwaysShowCovers		= Player.isSimpleMode() || Player.isTouchMode();

	private CoverComponent		coverComponentA;
	private CoverComponent		coverComponentB;

	public enum PlayerCoverType
	{
		COVERS_A_B, COVERS_C_D
	}

	/**
	 * Stays null when the constructor's addon is neither "A+B" nor "C+D"; then no skin element is
	 * loaded and no player id maps to a slot.
	 */
	private PlayerCoverType		coverType;

	/**
	 * Two worker threads run the cover loads that loadCover submits, so at most two pictures are
	 * fetched at once and further loads wait in the queue.
	 */
	private ExecutorService		executor;

	public PlayerCoverWidget(String widgetNameAddon, int playera, int playerb)
	{
		if (widgetNameAddon != null)
		{
			if (widgetNameAddon.equals("A+B"))
			{
				coverType = PlayerCoverType.COVERS_A_B;
				widgetName = UMSwingFactory_HC.getInstance()
						.createMessageNew(
								"widgetchooser/dialogs/message[@id='cover_a_b']");
			}
			else if (widgetNameAddon.equals("C+D"))
			{
				coverType = PlayerCoverType.COVERS_C_D;
				widgetName = UMSwingFactory_HC.getInstance()
						.createMessageNew(
								"widgetchooser/dialogs/message[@id='cover_c_d']");
			}
		}

		// skin must be assigned before updateUI runs below, because updateUI skips skinning while
		// skin is null.
		skin = UMSkin.getInstance();

		// The executor is created before the listener is registered, because events lead to
		// loadCover, which submits work to it.
		executor = Executors.newFixedThreadPool(2);

		// updateUI loads this pair's default covers from the skin; initComponents then builds the
		// two cover slots and the footer.
		updateUI();
		initComponents();

		try
		{
			SolvaToEventManager.getInstance()
					.addListener(this, 0);
		} catch (PrioException e)
		{
			// If registration throws PrioException, the stack trace is printed and construction
			// still completes.
			e.printStackTrace();
		}
	}

	private void addHoverListener(final CoverComponent coverPlayer)
	{
		// The hover swap is installed only outside simple and touch mode; in those modes both
		// covers always stay side by side.
		if (!Player.isSimpleMode() && !Player.isTouchMode())
		{
			coverPlayer.getLayer()
					.addMouseListener(new MouseAdapter()
					{
						@Override
						public void mouseEntered(MouseEvent mouseEvent)
						{
							// On entry, both layers are hidden and removed, and only the hovered
							// one is added back, spanning both columns of row 0 so it fills the
							// width of the two cells.
							coverComponentA.getLayer()
									.setVisible(false);
							coverComponentB.getLayer()
									.setVisible(false);
							coverPlayer.getLayer()
									.setVisible(true);
							remove(coverComponentA.getLayer());
							remove(coverComponentB.getLayer());
							add(coverPlayer.getLayer(),
									"cell 0 0,spanx 2,grow");
							revalidate();
						}

						@Override
						public void mouseExited(MouseEvent mouseEvent)
						{
							// On exit, both layers are shown again and added back to their own
							// cells, restoring the arrangement from initComponents.
							coverComponentA.getLayer()
									.setVisible(true);
							coverComponentB.getLayer()
									.setVisible(true);
							remove(coverComponentA.getLayer());
							remove(coverComponentB.getLayer());
							add(coverComponentA.getLayer(), "cell 0 0,grow");
							add(coverComponentB.getLayer(), "cell 1 0,grow");
							revalidate();
						}
					});
		}

	}

	public void initComponents()
	{
		setOpaque(false);

		coverComponentA = new CoverComponent();
		coverComponentB = new CoverComponent();
		addHoverListener(coverComponentA);
		addHoverListener(coverComponentB);

		// Two growing cover columns with a gap between them, a growing first row, and hidemode 2
		// so a hidden layer is shrunk to zero size.
		setLayout(new MyMigLayout(" fill, hidemode 2, flowy",
				"5:push[grow]5:5:15[grow]5:push",
				"5:push[fill,grow]5::push[]0!"));

		add(coverComponentA.getLayer(), "grow, cell 0 0");
		add(coverComponentB.getLayer(), "grow, cell 1 0");
		footerPanel = createDefaultFooterPanel();
		add(footerPanel, "dock south, spanx 2, cell 0 1");

	}

	@Override
	public void init()
	{
        // Puts the skin defaults into both slots with a null file, which also clears lastFile1 and
        // lastFile2 so the next loadCover fetches again. For COVERS_C_D, setCover(3,
        // defaultCover1, null) fills slot A.
        if(coverType == PlayerCoverType.COVERS_A_B){
            // initialization of default covers
            setCover(1, defaultCover1, null);
            setCover(2, defaultCover2, null);
        } else if(coverType == PlayerCoverType.COVERS_C_D){
            setCover(3, defaultCover1, null);
            setCover(4, defaultCover2, null);
        }
		revalidate();
	}

	@Override
	public void saveState()
	{

	}

	@Override
	public void readState()
	{

	}

	@Override
	public boolean hasConfigMenu()
	{
		return false;
	}


	@Override
	public void showConfiguration(Point locationOnScreen)
	{
		// The no_settings_confirmation title and message are shown only while the widget is
		// visible, which fits hasConfigMenu returning false.
		if (isVisible())
		{
			String title = UMSwingFactory_HC.getInstance()
					.createMessageNew(
							"widgetchooser/dialogs/no_settings_confirmation/title");
			String msg = UMSwingFactory_HC.getInstance()
					.createMessageNew(
							"widgetchooser/dialogs/no_settings_confirmation/message");
			MyUMJOptionPane.showMessageDialog(this, msg, title,
					-1);
		}

	}

	@Override
	public String getWidgetID()
	{
		return coversWidgetId;
	}


	@Override
	public void updateUI()
	{
		super.updateUI();
		// skin is null for any call made before the constructor assigns it, and coverType picks
		// the skin element that holds this widget's default covers; with a null coverType nothing
		// is loaded.
		if (skin != null)
		{
			if(coverType == PlayerCoverType.COVERS_A_B) {
				loadSkin("widgets/widget[@id='artistcover_ab']");
			}
			if(coverType == PlayerCoverType.COVERS_C_D) {
				loadSkin("widgets/widget[@id='artistcover_cd']");
			}
		}

	}

	public void loadSkin(String tags)
	{
		if (skin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}
		logger.info("Skinning ArtistCover...");

		try
		{
			// A missing element for the tags leaves both defaults as they were.
			Element elemRoot = skin.getElementNew(tags);
			if (elemRoot == null)
			{
				return;
			}

			Element elemImages = elemRoot.getChild("images");
			if (elemImages != null)
			{
				// Each image path is resolved as a skin resource and loaded through
				// SkinningCacheManager; a missing attribute or resource keeps the previous
				// default.
				String noCover1Path = elemImages.getAttributeValue("no_cover_1");
				if (noCover1Path != null)
				{
					URL u = skin.getResource(noCover1Path);
					if (u != null)
					{
						defaultCover1 = SkinningCacheManager.loadBufferedImage(u);
					}
				}
				String noCover2Path = elemImages.getAttributeValue("no_cover_2");
				if (noCover2Path != null)
				{
					URL u = skin.getResource(noCover2Path);
					if (u != null)
					{
						defaultCover2 = SkinningCacheManager.loadBufferedImage(u);
					}
				}
			}
		} catch (Exception e)
		{
			// Any failure while reading or loading is logged, and defaults already assigned stay
			// in place.
			logger.log(Level.WARNING,
					"Skin is corrupt! Couldn't load artistcovers settings.", e);
		}

	}

	public PlayerCoverWidget getSelf()
	{
		return this;
	}

	/**
	 * @param _artistImage
	 *            null=default
	 */
	public void setCover(int playerID, BufferedImage _artistImage, UMFileArchiveFile fileArchiveFile)
	{
		// Maps playerID to a slot by coverType: 1 or 3 to coverComponentA, 2 or 4 to
		// coverComponentB; an id outside the pair changes no slot. With no image the slot's
		// default is used. For example, COVERS_C_D, playerID 4 and a null image give img =
		// defaultCover2 for coverComponentB.
		CoverComponent coverComponent=null;
		BufferedImage img = null;
		if (_artistImage == null)
		{
			if( (coverType == PlayerCoverType.COVERS_A_B && playerID==1) || (coverType == PlayerCoverType.COVERS_C_D && playerID==3) ) {
				img = defaultCover1;
			} else if( (coverType == PlayerCoverType.COVERS_A_B && playerID==2) || (coverType == PlayerCoverType.COVERS_C_D && playerID==4) ) {
				img = defaultCover2;
			}
		}
		else
		{
			img = _artistImage;
		}

		if( (coverType == PlayerCoverType.COVERS_A_B && playerID==1) || (coverType == PlayerCoverType.COVERS_C_D && playerID==3) ) {
			coverComponent= coverComponentA;
			coverComponent.setCurrentFile(fileArchiveFile);
			// A null file resets lastFile1, so loadCover no longer treats the previous file as
			// already requested.
			if (fileArchiveFile == null)
			{
				lastFile1 = null;
			}
			coverComponent.setCover(img);

			// When the component's cover now equals the passed image, the method returns before
			// reduceMemoryUsage below; a null _artistImage never equals it, so that case
			// continues.
			if(coverComponentA.getCover()!=null){
				if(coverComponentA.getCover().equals(_artistImage)){
					// this is already set -> return
					return;
				}
			}
		} else if( (coverType == PlayerCoverType.COVERS_A_B && playerID==2) || (coverType == PlayerCoverType.COVERS_C_D && playerID==4) ) {
			coverComponent= coverComponentB;
			coverComponent.setCurrentFile(fileArchiveFile);
			if (fileArchiveFile == null)
			{
				lastFile2 = null;
			}
			coverComponent.setCover(img);

			if(coverComponentB.getCover()!=null){
				if(coverComponentB.getCover().equals(_artistImage)){
					// this is already set -> return
					return;
				}
			}
		}

		// Reached when no early return happened and a file was given, so the file's
		// reduceMemoryUsage runs after its image was handed to the slot.
		if (fileArchiveFile != null)
		{
			fileArchiveFile.reduceMemoryUsage();
		}
	}

	@Override
	public void setImage(BufferedImage image)
	{

	}

	@Override
	public String getButtonSkin()
	{
		return buttonSkin;
	}

	@Override
	public String getName()
	{
		return widgetName;
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
        // A type 0 event carries a file for a player: the matching slot records it as current, and
        // loadCover fetches its picture. Without alwaysShowCovers, nothing happens while the
        // widget is not showing.
        if (solvaToEvent.getType() == 0)
        {
            if (!isShowing() && !alwaysShowCovers) {
                return;
            }

            UMFileArchiveFile soundFile = solvaToEvent.getFile();

            if( (coverType == PlayerCoverType.COVERS_A_B && solvaToEvent.getSoundPlayer().getPlayerID()==1)
                    || (coverType == PlayerCoverType.COVERS_C_D && solvaToEvent.getSoundPlayer().getPlayerID()==3) ) {
                coverComponentA.setCurrentFile(soundFile);
            } else if( (coverType == PlayerCoverType.COVERS_A_B && solvaToEvent.getSoundPlayer().getPlayerID()==2)
                    || (coverType == PlayerCoverType.COVERS_C_D && solvaToEvent.getSoundPlayer().getPlayerID()==4) ) {
                coverComponentB.setCurrentFile(soundFile);
            }

            loadCover(solvaToEvent.getSoundPlayer().getPlayerID(), soundFile);
        } else if (solvaToEvent.getType() == 14)
        {
                // A type 14 event resets that player's slot to its default and clears its
                // lastFile. It does so through the shared AB or CD widget from WidgetManager, not
                // through this instance.
                if( (coverType == PlayerCoverType.COVERS_A_B && solvaToEvent.getSoundPlayer().getPlayerID()==1) || (coverType == PlayerCoverType.COVERS_A_B && solvaToEvent.getSoundPlayer().getPlayerID()==2) ) {
                    WidgetManager.getInstance().getPlayerCoverAB().setCover(solvaToEvent.getSoundPlayer().getPlayerID(), null, null);
                } else if ( (coverType == PlayerCoverType.COVERS_C_D && solvaToEvent.getSoundPlayer().getPlayerID()==3) || (coverType == PlayerCoverType.COVERS_C_D && solvaToEvent.getSoundPlayer().getPlayerID()==4)){
                	WidgetManager.getInstance().getPlayerCoverCD().setCover(solvaToEvent.getSoundPlayer().getPlayerID(), null, null);
            }

		} else if (solvaToEvent.getType() == 26)
		{
			// A type 26 event carries the WidgetChooser as its data; covers are reloaded from the
			// files currently loaded in the sound player panels.
			WidgetChooser widgetChooser=(WidgetChooser)solvaToEvent.getData();
			// In simple or touch mode, players 1 and 2 are loaded whatever coverType is.
			if(alwaysShowCovers){
				loadCover(
						1,
						MultiSoundPlayerManager.getInstance()
								.getMultiSoundPlayerPanelByPlayerID(1)
								.getSoundPlayerPanel()
								.getLoadedFile());
				loadCover(
                        2,
                        MultiSoundPlayerManager.getInstance()
                                .getMultiSoundPlayerPanelByPlayerID(2)
                                .getSoundPlayerPanel()
                                .getLoadedFile());
			} else {
				// Otherwise only the chooser's current widget reloads, and it uses its own pair of
				// players.
				if (this != null
	            && isShowing()
						&& widgetChooser.getCurrentWidget() != null
						&& widgetChooser.getCurrentWidget()
								.equals(this))
				{
		            if(coverType == PlayerCoverType.COVERS_A_B){
    	                loadCover(
      					      1,
   		            		  MultiSoundPlayerManager.getInstance()
				                            .getMultiSoundPlayerPanelByPlayerID(1)
                            				.getSoundPlayerPanel()
    				                        .getLoadedFile());
			            loadCover(
                                2,
                                MultiSoundPlayerManager.getInstance()
                                        .getMultiSoundPlayerPanelByPlayerID(2)
                                        .getSoundPlayerPanel()
                                        .getLoadedFile());
		            } else if(coverType == PlayerCoverType.COVERS_C_D){
			            loadCover(
                                3,
                                MultiSoundPlayerManager.getInstance()
                                        .getMultiSoundPlayerPanelByPlayerID(3)
                                        .getSoundPlayerPanel()
                                        .getLoadedFile());
				        loadCover(
                                4,
                                MultiSoundPlayerManager.getInstance()
                                        .getMultiSoundPlayerPanelByPlayerID(4)
                                        .getSoundPlayerPanel()
                                        .getLoadedFile());
					}
				}
			}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{

	}

	private void loadCover(final int playerID, final UMFileArchiveFile soundFile)
	{
		// A null file shows the slot's default through setCover, which also resets that slot's
		// lastFile.
		if (soundFile == null)
		{
			if(coverType == PlayerCoverType.COVERS_A_B && playerID==1 || coverType == PlayerCoverType.COVERS_C_D && playerID==3) {
                setCover(
                        playerID,
                        defaultCover1, soundFile);
			} else if(coverType == PlayerCoverType.COVERS_A_B && playerID==2 || coverType == PlayerCoverType.COVERS_C_D && playerID==4) {
				setCover(
						playerID,
						defaultCover2, soundFile);
			}
			return;
		}
		// Repeat guard: ids 1 and 3 compare with lastFile1, and ids 2 and 4 with lastFile2. An
		// equal file means its load was already started, so nothing more is done.
		if(lastFile1 != null && playerID == 1 ) {
            if (soundFile.equals(lastFile1))
            {
                return;
            }
        }
        if(lastFile1 != null && playerID == 3 ) {
            if (soundFile.equals(lastFile1))
            {
                return;
            }
        }

        if(lastFile2 != null && playerID == 2 ) {
            if (soundFile.equals(lastFile2))
            {
                return;
            }
        }
        if(lastFile2 != null && playerID == 4 ) {
            if (soundFile.equals(lastFile2))
            {
                return;
            }
        }

		// The file is recorded before the worker starts, so done() can tell whether a later call
		// has replaced it.
		if(coverType == PlayerCoverType.COVERS_A_B && playerID==1 || coverType == PlayerCoverType.COVERS_C_D && playerID==3) {
			lastFile1 = soundFile;
		} else if(coverType == PlayerCoverType.COVERS_A_B && playerID==2 || coverType == PlayerCoverType.COVERS_C_D && playerID==4) {
			lastFile2 = soundFile;
		}

		// A one-element array lets the worker's anonymous methods pass the picture from
		// doInBackground to done().
		final Image[] img =
			{null};
		SwingWorker sw = new SwingWorker()
		{

			@Override
			protected Object doInBackground() throws Exception
			{
				// Runs on an executor thread; the Boolean result tells done() whether a picture
				// was found.
				img[0] = soundFile.getPicture();
				if (img[0] != null)
				{
					return true;
				}
				return false;
			}

			@Override
			protected void done()
			{
				// A load that a newer request for this player overtook is not shown.
				if (soundFile != (playerID % 2 == 1 ? lastFile1 : lastFile2))
				{
					// For example, playerID 3 gives 3 % 2 = 1 and checks lastFile1, while playerID
					// 4 gives 0 and checks lastFile2; the comparison is by reference.
					return;
				}
				Boolean succ = null;
				try
				{
					// get() returns the result of doInBackground; an exception thrown there
					// arrives as ExecutionException and is logged, and the slot is left unchanged.
					succ = (Boolean) get();
					if (succ)
					{
						if (img[0] != null)
						{
							// MediaTracker waits until the picture is fully loaded before it goes
							// to setCover; an interrupt is logged and the cover is set anyway.
							MediaTracker mt = new MediaTracker(
									PlayerCoverWidget.this);
							mt.addImage(img[0], 0);
							try
							{
								mt.waitForID(0);
							} catch (InterruptedException e)
							{
								logger.log(Level.WARNING, "", e);
							}
						}
						setCover(
								playerID,(BufferedImage) img[0],soundFile);
					}
					else
					{
						// With no picture, the slot's default is shown and the file is still
						// passed, so the slot records it and setCover calls its reduceMemoryUsage.
						if(coverType == PlayerCoverType.COVERS_A_B && playerID==1 || coverType == PlayerCoverType.COVERS_C_D && playerID==3) {
			                setCover(
                                    playerID,
                                    defaultCover1, soundFile);
						}
						else if(coverType == PlayerCoverType.COVERS_A_B && playerID==2 || coverType == PlayerCoverType.COVERS_C_D && playerID==4) {
							setCover(
									playerID,
									defaultCover2, soundFile);
						}
					}
				} catch (InterruptedException e)
				{
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		};
		// submit runs the worker on this widget's executor instead of SwingWorker's own thread
		// pool; done() is still called on the event dispatch thread.
		executor.submit(sw);
	}

	public CoverComponent getCoverComponentA()
	{
		return coverComponentA;
	}

    public CoverComponent getCoverComponentB()
    {
        return coverComponentB;
    }

}

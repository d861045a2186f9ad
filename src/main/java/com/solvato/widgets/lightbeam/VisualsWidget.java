/*
 * Shows a bank of visual slots as buttons in a scrolled panel above a footer, and loads, saves and
 * plays those slots for one sample-player number. The constructor builds the UI first and then
 * loads the bank last recorded in preferences, falling back to the manager's default bank. Loading
 * a bank feeds each slot to the slot buttons and slot models. It then renders 60-pixel thumbnails
 * on a background thread with the second visualizer instance, caching them as files in the
 * visualization cache directory. Open and save run a file chooser in a SwingWorker and record the
 * chosen file in preferences only when the load or save succeeds. Undocking moves the scroll pane
 * into a separate frame and docking moves it back; the undock selection lives in one static model
 * shared by every instance.
 */
package com.solvato.widgets.lightbeam;

import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageUtils;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SampleBank_FC;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.sampleplayer.VisualSampleBankManager;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.visualization.VideoVisualizer;
import com.solvato.widgets.video.visualization.Visual;
import com.solvato.widgets.video.visualization.VisualManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.jdom2.Element;

/**
 * Slot calls from the sampler base class are forwarded to the buttons of the slots panel, indexed
 * by slot number.
 */
public class VisualsWidget extends SamplerPlayerWidget_AC
{


	/** WIDGET ID */
	public static final String	WIDGET_ID			= "visuals";

	/**
	 * The constructor replaces this default with the message looked up from the widget chooser
	 * texts.
	 */
	private String				widgetName			= "Visuals";

	// edge length of the slot thumbnails
	public static final int		THUMBNAIL_SIZE		= 60;

	/**
	 * Used only to look up the title and message of the setup error dialog in reloadSlots.
	 */
	private SwingFactory_HC		swingFactory;

	private Logger				logger				= Logger.getLogger(this.getClass().getName());

	private SystemPreferences	preferences;

	/**
	 * Static, so every undock button of every instance shares this selection state and the one
	 * action listener added when it was first created. That listener calls setUndocked on the
	 * instance that created the model.
	 */
	protected static DefaultButtonModel	undockModel;

	private UMSkin				skin;

	private String				sampleBankTitle;

	private String				sampleBankPath;

	/**
	 * A new frame is built on each undock; docking hides the most recent one.
	 */
	private FullScreenUMJFrame	fullScreenFrame;

	/**
	 * Assigned at the end of loadSampleBank, so during a load it still holds the previous bank.
	 */
	private SampleBank			sampleBank;

	/**
	 * The file the current bank came from or was last saved to. When null, saveSampleBank writes
	 * to a default file in the data directory.
	 */
	private File				sampleBankFile;

	private VisualSlotsPanel	slotsPanel;

	private JFrame				ownerFrame;

	private int					slotOffset			= 0;

	/**
	 * Returned by getMaxSlots.
	 */
	private int					maxSlots			= 16;

	private String				buttonSkinPath		= "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";

	/** Number of the sample player */
	private int					samplePlayerNumber;

	/**
	 * Created on first add and accessed only through the synchronized helpers below, which lock on
	 * this widget.
	 */
	private ArrayList<SampleBankSlot>	slotList;

	private UMToggleButton		undockToggle;

	private VisualSlotButton	currentSlotButton;

	/**
	 * One model per slot number, kept across bank loads and rebound to each new slot by
	 * updateSlotModel.
	 */
	private HashMap<Integer, LightBeamSamplerSlotModel>	slotModels	= new HashMap<Integer, LightBeamSamplerSlotModel>();

	/**
	 * Created on the first change of the undock toggle and reused afterwards.
	 */
	private LightBeamDisplayFrame	displayFrame;

	private JScrollPane	scrollPane;

	/**
	 * Cleared by setUndocked(true) and set again by setUndocked(false).
	 */
	private boolean		docked	= true;

	public VisualsWidget(int samplePlayerNumber)
	{
		this.samplePlayerNumber = samplePlayerNumber;
		swingFactory = SwingFactory_HC.getInstance();

		preferences = SystemPreferences.getInstance();
		skin = UMSkin.getInstance();
		this.widgetName = UMSwingFactory_HC.getInstance().createMessageNew( "widgetchooser/dialogs/message[@id='visuals']" );
		// buildUI must run before the bank is loaded, because loading uses slotsPanel and
		// scrollPane.
		buildUI();

		loadLastSampleBank( samplePlayerNumber );
	}

	public void buildUI()
	{

		// The widget is left transparent, and the scroll pane and viewport below likewise, so the
		// parent's background shows through.
		setOpaque( false );
		// init slots
		this.slotsPanel = new VisualSlotsPanel( this );

		// init footer
		createFooter();

		// set layout
		setLayout( new MyMigLayout( "flowy, insets 0, hidemode 2", "0![fill,grow,center]0!", "0![fill,grow]1![]" ) );

		// The slots panel scrolls as a whole; getCurrentPage reports a single page.
		scrollPane = new JScrollPane( this.slotsPanel );
		// Scrolls 16 pixels per unit step instead of the default.
		scrollPane.getVerticalScrollBar().setUnitIncrement( 16 );

		scrollPane.setOpaque( false );
		scrollPane.setBorder( null );
		scrollPane.getViewport().setOpaque( false );
		// add scrollbar
		add( scrollPane );

		// add footer
		add( footerPanel, "dock south" );

		// The footer is docked south, so the scroll pane takes the remaining growing row.
		showSlots();

	}

	/**
	 * footerPanel and b_expandWidget are fields of the base class; this method assigns both.
	 */
	private void createFooter()
	{

		// set Footer Panel
		footerPanel = this.createBlankFooterPanel();
		footerPanel.setBackground( UMUIManager.toggleBackground );

		b_expandWidget = new ExpandWidgetButton( this )
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getObservableUIComponentType();
			}
		};

		// Five columns: the two buttons added without a cell fill the first two, and the undock
		// button is placed into the fourth with "cell 3 0".
		footerPanel.setLayout( new MyMigLayout( "insets 0 0 0 0, flowx, hidemode 2", "0![]-1![]10:push[]10:push[]-1![]0!", "[]" ) );

		// This toggle drives the LightBeamDisplayFrame through the item listener below, not the
		// undock model.
		this.undockToggle = new UMToggleButton()
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getObservableUIComponentType();
			}

			@Override
			public void updateUI()
			{
				// When the skin has no node at this path, the button gets a plain text label.
				Element undockToggleNode = UMSkin.getInstance().getElementNew( "widgets/widget[@id='video_preview']/jbutton[@id='undock']" );
				if ( undockToggleNode != null )
				{
					HC_Skinning.applyButtonSettings( undockToggleNode, this );
				}
				else
				{
					setText( "Show Light Beam Screen" );
				}
			}
			
			@Override
			public int getPlayerID()
			{
				// Returns -1 while no player is set.
				if ( player != null )
				{
					return player.getPlayerID();
				}
				return -1;
			}

		};
		// Runs on both selection and deselection; the frame's visibility and enabled state follow
		// the toggle.
		undockToggle.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if ( displayFrame == null )
				{
					displayFrame = new LightBeamDisplayFrame( VideoMixController.getBestGraphicsConfiguration( true ), VisualsWidget.this );
				}

				// Size and always-on-top are reapplied on every change, so a resized frame returns
				// to 640 by 480 when shown again.
				displayFrame.setSize( 640, 480 );
				displayFrame.setAlwaysOnTop( true );
				displayFrame.setVisible( undockToggle.isSelected() );
				displayFrame.setEnabled( undockToggle.isSelected() );
				displayFrame.setFocusable( true );

			}
		} );
		// Applies the skin settings, or the fallback text, to the toggle as configured here.
		undockToggle.updateUI();

		footerPanel.add( b_expandWidget, "" );
		footerPanel.add( undockToggle, "" );
		footerPanel.add( createUndockButton(), "cell 3 0,gap 0" );

	}

	/**
	 * Returns a new button for each call, but all of them share undockModel. A right mouse press
	 * hides the scroll pane and clears the model.
	 */
	public UMToggleButton createUndockButton()
	{
		// The listener is added only once, when the shared model is first created.
		if ( undockModel == null )
		{
			undockModel = new JToggleButton.ToggleButtonModel();
			undockModel.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					// Each action event passes the model's new selection to setUndocked.
					if ( undockModel.isSelected() )
					{
						setUndocked( true );
					}
					else
					{
						setUndocked( false );
					}
				}
			} );
		}
		UMToggleButton undockButton = new UMToggleButton()
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getObservableUIComponentType();
			}

			@Override
			public void updateUI()
			{
				Element undockElement = UMSkin.getInstance().getElementNew( "widgets/widget[@id='video_preview']/jbutton[@id='undock']" );
				if ( undockElement != null )
				{
					HC_Skinning.applyButtonSettings( undockElement, this );
				}
				else
				{
					setText( "Full screen" );
				}
			}
			
			@Override
			public int getPlayerID()
			{
				if ( player != null )
				{
					return player.getPlayerID();
				}
				return -1;
			}

		};
		undockButton.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				// Clearing the model fires no action event, so setUndocked is not called here;
				// only the scroll pane is hidden.
				if ( SwingUtilities.isRightMouseButton( e ) )
				{
					scrollPane.setVisible( false );
					undockModel.setSelected( false );
				}
			}
		} );
		undockButton.setModel( undockModel );
		return undockButton;

	}

	public void showSlots()
	{
		slotsPanel.setVisible( true );
	}

	/** Laedt Bank File */
	private void loadLastSampleBank( int samplePlayerNumber )
	{
		// Cleared first so the null check below tells whether the stored file was loaded.
		sampleBankFile = null;

		String filename = preferences.getVisualSamplePlayerLastSampleBank( this.samplePlayerNumber );
		if ( filename != null )
		{
			File file = new File( filename );
			if ( file.exists() )
			{
				// try to load samplebank
				if ( loadSampleBankFile( file, samplePlayerNumber ) )
				{
					sampleBankFile = file;

				}
			}
		}
		if ( sampleBankFile == null )
		{
			resetSampleBank();
		}

		// Runs on both the loaded and the default path.
		slotsPanel.refreshSlots();

	}

	/**
	 * Each slot is loaded into its button and paired with the Visual loaded from its URL. The
	 * pairs then go to the thumbnail thread, so the slot images arrive after this method returns.
	 */
	@Override
	public void loadSampleBank(SampleBank sampleBank)
	{

		ArrayList<Pair<SampleBankSlot, Visual>> visualScreenShotList = new ArrayList<Pair<SampleBankSlot, Visual>>();
		for (SampleBankSlot slot : sampleBank.getSamples()) {
			loadSlot( slot );
			Visual visual = VisualManager.getInstance().loadVisual( slot.getSampleFileURL() );
			visualScreenShotList.add( new ImmutablePair<SampleBankSlot, Visual>( slot, visual ) );

		}
		slotsPanel.doLayout();

		visualizeThumbnails( visualScreenShotList );

		// Sized from the widget's current size, which is zero before the first layout.
		scrollPane.setPreferredSize( new Dimension( this.getWidth(), this.getHeight() ) );

		this.sampleBank = sampleBank;
	}

	/**
	 * A single thread handles the pairs in list order between one attach and one detach of the
	 * second visualizer. The cache name comes from the visual's XML file name, for example
	 * "beam.xml" gives "beam.png" in the cache directory. A cached file is read; otherwise the
	 * visual is rendered, captured, scaled and written to that name. slot.setImage is called from
	 * this thread.
	 */
	private void visualizeThumbnails( final ArrayList<Pair<SampleBankSlot, Visual>> visualScreenShotList )
	{
		Thread thread = new Thread( new Runnable() {

			@Override
			public void run()
			{
				VideoVisualizer.getSecondInstance().attach( null );
				for (Pair<SampleBankSlot, Visual> visualSlot : visualScreenShotList) {
					BufferedImage bufferedImage = null;
					SampleBankSlot slot = visualSlot.getLeft();
					Visual visual = visualSlot.getRight();
					String filename = FilenameUtils.getName( visual.getXmlFile().getFile() );

					// replace .xml
					filename = filename.replaceAll( ".xml", "" );

					File cachedFileName = new File( SystemPreferences.getInstance().getVisualizationCacheDirectory(), filename + ".png" );

					// If reading the cached file fails, the error is printed and the slot receives
					// a null image.
					if ( cachedFileName.exists() )
					{
						// load
						try
						{
							bufferedImage = ImageIO.read( cachedFileName );
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
						}

					}
					else
					{
						// render the visual and cache a scaled thumbnail
						VideoVisualizer.getSecondInstance().setVisual( visual, false );
						bufferedImage = VideoVisualizer.getSecondInstance().captureImage();
						BufferedImage thumb = ImageUtils.createCompatibleImage( THUMBNAIL_SIZE, THUMBNAIL_SIZE, BufferedImage.TYPE_INT_RGB );

						// Scales to exactly 60 by 60 without keeping the aspect ratio, so a 640 by
						// 480 capture is squeezed into the square.
						thumb.getGraphics().drawImage( bufferedImage.getScaledInstance( THUMBNAIL_SIZE, THUMBNAIL_SIZE, BufferedImage.SCALE_SMOOTH ), 0, 0, null );
						bufferedImage = thumb;

						try
						{
							// A failed write is logged, and the rendered thumbnail is still
							// assigned to the slot.
							ImageIO.write( bufferedImage, "jpg", cachedFileName );
						}
						catch (IOException e1)
						{
							logger.log( Level.SEVERE, "" + e1.toString() );
						}

					}
					// assign
					slot.setImage( bufferedImage );

				}
				// Clears the visual and detaches once, after the last pair.
				VideoVisualizer.getSecondInstance().setVisual( null, false );
				VideoVisualizer.getSecondInstance().detach( null );
			}

		} );
		thread.start();
	}

	/**
	 * A null slot is ignored. Only slots with a non-empty sample file are selected and get a
	 * model, mode and speed, but updateSlot runs for every non-null slot, empty ones included. The
	 * slot number must be a valid index into the panel's slot buttons.
	 */
	@Override
	public void loadSlot(SampleBankSlot slot)
	{

		if ( slot == null )
		{
			return;
		}

		if ( slot.getSampleFile() != null && slot.getSampleFile().length() > 0 )
		{

			// select slot
			this.slotsPanel.getSlotButtons().get( slot.getSlotNr() ).selectSlot();
			// update slot model
			updateSlotModel( slot );
			// Passes the slot's loop flag and speed through the widget's own setters, which
			// forward them to the slot's button.
			setSlotEnabled( slot, slot.isLoop() );
			setSlotVolume( slot, slot.getSlotSpeed() );
		}
		this.slotsPanel.updateSlot( slot );
	}

	@Override
	public void resetSampleBank()
	{
		// Used both when no stored bank loads and lazily from getSampleBank.
		SampleBank sampleBank = LightBeamSampleBankManager.getInstance().getDefaultSampleBank();
		loadSampleBank( sampleBank );

	}

	/**
	 * return the currently loaded samplebank
	 */
	@Override
	public SampleBank getSampleBank()
	{
		// Loads the default bank on first access when no bank is loaded yet.
		if ( sampleBank == null )
		{
			resetSampleBank();
		}
		return sampleBank;
	}

	public int getSamplePlayerNumber()
	{
		return samplePlayerNumber;
	}

	public int getMaxSlots()
	{
		return maxSlots;
	}

	@Override
	public String getWidgetID()
	{
		return WIDGET_ID;
	}

	@Override
	public String getButtonSkin()
	{
		return buttonSkinPath;
	}

	@Override
	public Dimension getMinimumSize()
	{
		return new Dimension( 50, 50 );
	}

	@Override
	public String getName()
	{
		return this.widgetName;
	}

	@Override
	public boolean hasConfigMenu()
	{
		return true;
	}

	@Override
	public void init()
	{
	}

	@Override
	public void openSampleBank()
	{
		// The file chooser is opened from doInBackground, off the event thread. done() then runs
		// on the event thread and does the loading.
		new SwingWorker() {

			private File bankFile;

			@Override
			protected Object doInBackground() throws Exception
			{
				// get current bank
				String lastSampleBank = preferences.getVisualSamplePlayerLastSampleBank( samplePlayerNumber );

				File lastFile = null;
				// Starts the chooser at the last bank file, or at the default sample directory
				// when no bank was recorded or the stored path is empty.
				if ( lastSampleBank != null && lastSampleBank.length() > 0 )
				{
					lastFile = new File( lastSampleBank );

				}

				else
				{
					lastFile = new File( preferences.getVisualSamplePlayerDefaultSampleDir() );
				}

				bankFile = SampleBank_FC.getInstance( lastFile ).openSampleBankFile( lastFile, ownerFrame );

				return true;
			}

			@Override
			protected void done()
			{
				// A null file means nothing was chosen, and nothing changes.
				if ( bankFile != null )
				{

					// Preferences and sampleBankFile are updated only when the chosen file yields
					// a bank.
					if ( loadSampleBankFile( bankFile, samplePlayerNumber ) )
					{
						preferences.setVisualSamplePlayerLastSampleBank( bankFile, samplePlayerNumber );
						sampleBankFile = bankFile;
					}

				}
			}
		}.execute();

	}

	public void setSlotSampleFile(int slotNr, String sampleFile)
	{

		if ( sampleBank == null )
		{
			// Creates a bank titled "untitled" when none is loaded yet.
			sampleBank = new SampleBank( "untitled" );
		}
		SampleBankSlot slot = sampleBank.getSamples().get( slotNr );
		if ( slot == null )
		{
			slot = new SampleBankSlot( slotNr );
		}
		slot.setSampleFile( sampleFile );
	}

	/**
	 * Calls onSlotsChanged, which does nothing in this class.
	 */
	public void slotUpdated(SampleBankSlot slot)
	{
		onSlotsChanged();
	}

	private synchronized void addSlotToList(SampleBankSlot slot)
	{
		if ( slotList == null )
		{
			slotList = new ArrayList<SampleBankSlot>();
		}
		// Adds each slot at most once, judged by equals.
		if ( !( slotList.contains( slot ) ) )
		{
			slotList.add( slot );
		}

	}

	private synchronized void removeSlotFromList(SampleBankSlot slot)
	{
		if ( slotList != null && slotList.contains( slot ) )
		{
			slotList.remove( slot );
		}
	}

	private synchronized int getSlotListSize()
	{
		if ( slotList != null )
		{
			return slotList.size();
		}
		else
		{
			// Returns 0 before the first slot has been added.
			return 0;
		}
	}

	protected void onSlotsChanged()
	{
	}

	public void removeFromParent()
	{
		Container parent = this.getParent();
		if ( parent != null )
		{
			parent.remove( this );
		}
	}

	@Override
	public void saveSampleBankAs()
	{
		// Like openSampleBank, the chooser runs in doInBackground. done() saves the current bank
		// to the chosen file and records it only when the save succeeds.
		new SwingWorker() {

			private File bankFile;

			@Override
			protected Object doInBackground() throws Exception
			{
				File lastFile = sampleBankFile;

				// With no current file, the chooser starts in the default sample directory.
				if ( lastFile == null )
				{
					lastFile = new File( preferences.getVisualSamplePlayerDefaultSampleDir() );
				}
				bankFile = SampleBank_FC.getInstance( lastFile ).chooseSaveFile( ownerFrame );

				return true;
			}

			@Override
			protected void done()
			{
				if ( bankFile != null )
				{
					if ( VisualSampleBankManager.getInstance().saveSampleBank( sampleBank, bankFile ) )
					{
						preferences.setVisualSamplePlayerLastSampleBank( bankFile, samplePlayerNumber );
						sampleBankFile = bankFile;
					}

				}

			}

		}.execute();

	}

	@Override
	public void saveState()
	{

		if ( slotsPanel != null )
		{
			// Slot states are saved before the bank is written.
			slotsPanel.saveSlotStates();
		}

		// store sample slots
		if ( sampleBank != null )
		{
			// Skipped when no bank was ever loaded.
			saveSampleBank();
		}

	}

	@Override
	public void readState()
	{

	}

	/**
	 * With no current file, writes to "user-video-beams.usb" in the data directory. That path
	 * stays in sampleBankFile even if the save fails, and preferences are updated only on success.
	 */
	@Override
	public void saveSampleBank()
	{
		// default samplebank file in the data directory
		if ( this.sampleBankFile == null )
		{
			this.sampleBankFile = new File( preferences.getUMDataDirectory().getAbsolutePath().concat( File.separator ).concat( "user-video-beams." ).concat( "usb" ) );
		}
		if ( VisualSampleBankManager.getInstance().saveSampleBank( sampleBank, sampleBankFile ) )
		{
			preferences.setVisualSamplePlayerLastSampleBank( sampleBankFile, samplePlayerNumber );
		}

	}

	@Override
	public void setImage(BufferedImage image)
	{

	}

	public void reloadSlots()
	{
		boolean success = false;
		success = true;

		if ( success )
		{
			// reload slots in widget
			SampleBank sb = getSampleBank();
			if ( sb != null && sb.getSamples() != null )
			{
				for (SampleBankSlot slot : sb.getSamples()) {
					loadSlot( slot );
				}
			}
		}
		else
		{
			String title = this.swingFactory.createMessageNew( "middleconsole/sampleplayer/jdialog[@id='setup_sampleplayer_error']/title" );
			String msg = this.swingFactory.createMessageNew( "middleconsole/sampleplayer/jdialog[@id='setup_sampleplayer_error']/message" );
			MyUMJOptionPane.showMessageDialog( SolvaTo_GUI.getInstance(), msg, title );

		}

	}

	@Override
	public void showConfig()
	{
		// Opens the dialog at this widget's screen position, so the widget must be showing on
		// screen.
		slotsPanel.openSamplePlayerDialog( getLocationOnScreen(), true );

	}

	@Override
	public void showConfiguration(Point locationOnScreen)
	{
		slotsPanel.openSamplePlayerDialog( locationOnScreen, true );
	}

	public void unregisterSlot(SampleBankSlot slot)
	{
		removeSlotFromList( slot );
	}

	@Override
	public void updateUI()
	{

		super.updateUI();
	}

	@Override
	public void editSampleBank(boolean show)
	{
		this.slotsPanel.showSlotConfig( show );
	}

	public void setOwnerFrame(JFrame frame)
	{
		// Used as the parent of the open and save file choosers; null until set.
		this.ownerFrame = frame;
	}

	@Override
	public void loadSampleBankFile(File sampleBankFile)
	{
		loadSampleBankFile( sampleBankFile, samplePlayerNumber );
	}

	/**
	 * Callers use the returned flag to decide whether to record the file in preferences and in
	 * sampleBankFile.
	 */
	public boolean loadSampleBankFile(File sampleBankFile, int samplePlayerID)
	{
		SampleBank sampleBank = LightBeamSampleBankManager.getInstance().loadSampleBank( sampleBankFile );
		// The manager returns its default bank for a file it cannot read.
		if ( sampleBank == LightBeamSampleBankManager.getInstance().getDefaultSampleBank() )
		{
			sampleBank = null;
		}
		if ( sampleBank != null )
		{
			loadSampleBank( sampleBank );

		}
		// Returns true only if the file gave a bank. Otherwise the current bank stays loaded.
		return sampleBank != null;
	}

	public double getMasterVolume()
	{
		return 0;
	}

	@Override
	public void setVolume(int value)
	{

	}

	@Override
	public void slotOn(int slotIndex)
	{
		// Simulates a left button press at (1,1) with one click and no modifiers, delivered
		// straight to the button rather than through the event queue. The slot button must be a
		// UMToggleButton for the cast.
		UMToggleButton toggleButton = (UMToggleButton) slotsPanel.getSlotButtons().get( slotIndex );
		MouseEvent mouseEvent = new MouseEvent( toggleButton, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1 );
		toggleButton.processMouseEvent( mouseEvent );
	}

	@Override
	public void slotOff(int slotIndex)
	{
		UMToggleButton toggleButton = (UMToggleButton) slotsPanel.getSlotButtons().get( slotIndex );
		// The matching release for slotOn, built the same way.
		MouseEvent mouseEvent = new MouseEvent( toggleButton, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1 );
		toggleButton.processMouseEvent( mouseEvent );
	}

	public void setMasterVolume(double value, boolean onlyInGUI)
	{

	}

	public JSlider getMasterVolumeSlider()
	{
		return null;
	}

	public void setSliderValue(int value)
	{

	}

	@Override
	public void unloadSlot(SampleBankSlot slot)
	{

	}

	@Override
	public void setSlotVolume(SampleBankSlot slot, int value)
	{
		this.slotsPanel.getSlotButtons().get( slot.getSlotNr() ).setSpeed( value );

	}

	@Override
	public void setSlotPitch(SampleBankSlot slot, int value)
	{
		this.slotsPanel.getSlotButtons().get( slot.getSlotNr() ).setVolume( value );

	}

	/**
	 * The loop flag sets the button's sample mode; loadSlot passes slot.isLoop().
	 */
	@Override
	public void setSlotEnabled(SampleBankSlot slot, boolean loop)
	{
		this.slotsPanel.getSlotButtons().get( slot.getSlotNr() ).setSampleMode( loop );
	}

	/**
	 * Selects or clears the undock toggle, which shows or hides the display frame.
	 */
	public void setDisplayVisible(boolean visible)
	{
		// Fires the toggle's item listener only when the selection actually changes; the first
		// such change creates the display frame.
		undockToggle.setSelected( visible );
	}

	/**
	 * All visual slots sit on one scrolled page, so slot numbers need no page offset.
	 */
	public int getCurrentPage()
	{
		return 1;
	}

	public int getSlotsPerPage()
	{
		// Reports the size of the loaded bank, for example 16 for a 16-slot bank, and 0 when none
		// is loaded.
		return sampleBank != null ? sampleBank.getSamples().size() : 0;
	}

	public void addSample(SampleBankSlot slot)
	{
		// Requires a loaded bank; the slot is appended to its list.
		sampleBank.getSamples().add( slot );
	}

	public void removeSample(SampleBankSlot slot)
	{
		sampleBank.getSamples().remove( slot );
	}

	/**
	 * For example, loading a second bank reuses the model made for slot 3 of the first bank and
	 * rebinds it to the new slot 3 before giving it to button 3.
	 */
	public void updateSlotModel(SampleBankSlot slot)
	{
		if ( slotModels.get( slot.getSlotNr() ) == null )
		{
			LightBeamSamplerSlotModel slotModel = new LightBeamSamplerSlotModel( slot );
			slotModels.put( slot.getSlotNr(), slotModel );

		}
		LightBeamSamplerSlotModel slotModel = slotModels.get( slot.getSlotNr() );
		slotModel.setSlot( slot );
		this.slotsPanel.getSlotButtons().get( slot.getSlotNr() ).setSlotModel( slotModel );
	}

	public VisualSlotButton getCurrentSlotButton()
	{
		return currentSlotButton;
	}

	public void setCurrentSlotButton(VisualSlotButton slotButton)
	{
		this.currentSlotButton = slotButton;

	}

	public void setUndockSelected(boolean selected)
	{
		// Same effect as setDisplayVisible.
		undockToggle.setSelected( selected );

	}

	/**
	 * Undocking builds a new frame, moves the scroll pane into it under a close button and a
	 * full-screen button, centers the frame and registers it. Docking saves the swing properties,
	 * puts the scroll pane back into the widget and hides the preview player's external frame.
	 * Both paths then set the frame's visibility, fire an event carrying the flag and revalidate.
	 */
	public void setUndocked(boolean undock)
	{
		docked  = !undock;
		
		if ( undock )
		{		
			scrollPane.setVisible( !undock );
			
			fullScreenFrame = new FullScreenUMJFrame();			

			fullScreenFrame.setTitle( "Visual Sampler" );
			fullScreenFrame.setName( "vsFrame" );
			fullScreenFrame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
			fullScreenFrame.setResizable( true );
			fullScreenFrame.setBackground( UMUIManager.charcoal );
			// The frame does not take keyboard focus when shown.
			fullScreenFrame.setFocusableWindowState( false );

			// add components

			Image fullscreenimage = null;
			Image closeimage = null;

			try
			{
				fullscreenimage = ImageIO.read( getClass().getResource( "/res/pics/icons/icon-fullscreen-32x32.png" ) );
				closeimage = ImageIO.read( getClass().getResource( "/res/pics/icons/icon-close-32x32.png" ) );
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			UMJButton fullscreenbutton = new UMJButton();
			fullscreenbutton.setIcon( new ImageIcon( fullscreenimage ) );
			fullscreenbutton.setOpaque( false );
			fullscreenbutton.setBorderPainted( false );
			fullscreenbutton.setContentAreaFilled( false );
			fullscreenbutton.addActionListener( new ActionListener() {

				@Override
				public void actionPerformed( ActionEvent e )
				{
					// Leaving full screen resets the frame to 400 by 400.
					fullScreenFrame.setFullScreen( !fullScreenFrame.isFullscreenMode() );
					if ( !fullScreenFrame.isFullscreenMode() )
					{
						fullScreenFrame.setSize( new Dimension( 400, 400 ) );
					}
				}
			} );

			UMJButton closebutton = new UMJButton();
			closebutton.setIcon( new ImageIcon( closeimage ) );
			closebutton.setOpaque( false );
			closebutton.setBorderPainted( false );
			closebutton.setContentAreaFilled( false );
			closebutton.addActionListener( new ActionListener() {

				@Override
				public void actionPerformed( ActionEvent e )
				{
					// Docks first and then clears the shared model so the undock buttons show the
					// docked state. setSelected fires no action event, so setUndocked runs only
					// once.
					setUndocked( false );
					undockModel.setSelected( false );
				}
			} );

			fullScreenFrame.addWindowListener( new WindowAdapter() {

				@Override
				public void windowClosing( WindowEvent e )
				{
					// Closing the window docks the same way as the close button.
					setUndocked( false );
					undockModel.setSelected( false );
				}
			} );

			fullScreenFrame.setSize( new Dimension( 400, 400 ) );
			// move the scroll pane into the frame
			if ( scrollPane.getParent() != null && scrollPane.getParent() != fullScreenFrame )
			{
				scrollPane.getParent().remove( scrollPane );
				JPanel panel = new JPanel();
				panel.setBackground( UMUIManager.darkGray );
				panel.setLayout( new MigLayout( "", "0![]push[]0!", "[][fill,grow]" ) );
				panel.add( closebutton, "cell 0 0" );
				panel.add( fullscreenbutton, "cell 1 0" );
				panel.add( scrollPane, "cell 0 1,spanx 2,grow" );
				fullScreenFrame.add( panel );

				// pack resizes the frame to the panel's preferred size, replacing the 400 by 400
				// set above.
				fullScreenFrame.pack();
			}

			Component_HC.centerOnScreen( fullScreenFrame );

			// The frame is registered here; docking calls saveSwingProperties before the scroll
			// pane leaves it.
			SwingProperties.getInstance().addJFrame( fullScreenFrame );
			// Shown again now that it sits inside the frame.
			scrollPane.setVisible( true );
		
		}
		else
		{
			// re-dock the slots

			SwingProperties.getInstance().saveSwingProperties();
			if ( scrollPane.getParent() != null )
				scrollPane.getParent().remove( scrollPane );

			// Re-added without constraints, so the flowy layout places it beside the footer docked
			// south.
			add( scrollPane );
			// hide player dock
			PreviewPlayer.getInstance().hideExternalFrame();

		}

		fullScreenFrame.setVisible( undock );
		// Listeners receive the new undock flag in the event.
		SolvaToEventManager.getInstance().fireEvent( new SolvaToEvent( 43, undock ) );

		// Needed because components were removed and added, so the widget must lay out again.
		revalidate();

	}

}

/*
 * Hosts an image sampler as a dockable widget: an ImageSamplePlayerPanel of slot buttons above a
 * footer holding a menu button, an expand button, a preview toggle and an undock toggle. Image
 * sample banks flow from files (.isb loaded directly, .isbz imported) through
 * ImageSampleBankManager into loadSampleBank, which binds each slot to a per-slot model and its
 * panel button. The last bank path is kept in SystemPreferences per sampler number, so the
 * constructor and readState reload it and fall back to a default bank when nothing loads.
 * Undocking moves the same panel instance into a separate FullScreenUMJFrame and docking moves it
 * back into this widget.
 */
package com.solvato.widgets.imagesampleplayer;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.UrlConverter;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.sampleplayer.ImageSampleBank;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SampleBank_FC;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import model.playernative.gotcha.GSoundcardChannel;

import net.miginfocom.swing.MigLayout;

import org.jdom2.Element;

/**
 * Image sample player widget.
 */
public class ImageSamplePlayerWidget extends SamplerPlayerWidget_AC {

	/**
	 * Static, so every instance shares one undock toggle state; the action listener below is
	 * attached only when the model is first created, so its owner is the widget instance that
	 * created it.
	 */
	protected static DefaultButtonModel undockButtonModel;

	private Logger	    logger	 = Logger.getLogger(this.getClass().getName());
	private SwingFactory_HC	    sf		 = SwingFactory_HC.getInstance();
	SystemPreferences	    prefs	 = SystemPreferences.getInstance();

	private UMSkin			umSkin;

	private String			skinElementId;

	private String			skinElementTags;
	FullScreenUMJFrame		isFrame;

	ImageSampleBank			sampleBank;
	File				lastSampleBankFile;
	ImageSamplePlayerPanel		samplePlayerPanel;
	private int			cardWidth;
	JFrame				frame;
	private int			playOverSlotCount	    = 0;
	private boolean			isPlayOver		    = false;
	private FaderVolume		faderVolumeLeft;
	private FaderVolume		faderVolumeRight;
	private double			volumeLeftOriginal;

	private double			volumeRightOriginal;
	int				slotCount		    = 16;

	private SwingWorker		playOverFadingThreadLeft;
	private SwingWorker		playOverFadingThreadRight;
	private double			reducedVolume;

	private String			widgetName;
	private String			buttonSkinElementPath	    = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";

	/** The container number. */
	int				samplePlayerNumber	    = 1;
	/**
	 * Not read or written in the shown code.
	 */
	private ArrayList<ImageSampleBankSlot>	currentPlayOverSlots;
	UMToggleButton			b_previewSample;

	private GSoundcardChannel	soundcardChannel;
	public ImageSamplerSlotModel	currentSampleSlotModel;

	/**
	 * One slot model per slot number, kept across bank loads so a slot button keeps the same model
	 * object while its bank slot is swapped.
	 */
	private HashMap<Integer, ImageSamplerSlotModel>	samplerSlotModels	= new HashMap<>();
	private boolean			isPlayingWidget		= false;
	/**
	 * Set to the opposite of the undock flag in setUndocked; true while the panel sits inside this
	 * widget.
	 */
	private boolean			isInlineMode		= true;

	/**
	 * Instantiates a new image sample player widget.
	 * 
	 * @param container
	 *            the container number (the widget always uses container 1)
	 */
	public ImageSamplePlayerWidget(int container) {
		// The container argument is ignored; sampler number 1 is used for every preference lookup.
		this.samplePlayerNumber = 1;
		umSkin = UMSkin.getInstance();

		widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='imagesampler']");

		this.setBackground(Color.green);
		this.setOpaque(false);
		samplePlayerPanel = new ImageSamplePlayerPanel(this);
		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.toggleBackground);
		b_expandWidget = new ExpandWidgetButton(this) {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getObservableUIComponentType();
			}

		};
		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx, hidemode 2", "0![]-1![]10:push[]10:push[]", "[]"));
		final WidgetChooserFooterMenuButton menuButton = new WidgetChooserFooterMenuButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getObservableUIComponentType();
			}
		};

		// The menu is fetched per owner, and samplePlayerWidget is set again before showing so its
		// actions target this widget.
		menuButton.addActionListener(new ActionListener() {

			private ImageSamplePlayerWidget	owner;
			{
				this.owner = ImageSamplePlayerWidget.this;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				ImageSamplePlayerMenu m = ImageSamplePlayerMenu.getInstance(owner);
				m.samplePlayerWidget = owner;
				m.show(menuButton, menuButton.getX(), menuButton.getY());
			}
		});

		b_previewSample = new UMToggleButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getObservableUIComponentType();
			}

			@Override
			public void updateUI() {
				Element skinElement = UMSkin.getInstance().getElementNew("widgets/widget[@id='sampleplayer']/navi/jtogglebutton[@id='preview']");
				HC_Skinning.applyToggleButtonSettings(skinElement, this);
			}

			// Returns -1 when no player is attached, so observers still receive an ID.
			@Override
			public int getPlayerID() {
				return (player != null ? player.getPlayerID() : -1);
			}
		};
		b_previewSample.addItemListener(new ItemListener() {

			private ImageSamplePlayerWidget	owner;
			{
				this.owner = ImageSamplePlayerWidget.this;
			}

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Forwards the toggle's new state to observers as ON or OFF before any local
				// handling.
				owner.b_previewSample.notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);

				// On deselect the preview player's external frame is hidden, but only when that
				// player is currently previewing a sample.
				if (!owner.b_previewSample.isSelected()) {
					PreviewPlayer pp = PreviewPlayer.getInstance();
					if (pp.isPreviewSample) {
						PreviewPlayer.getInstance().hideExternalFrame();
					}
				}
			}
		});

		b_previewSample.updateUI();

		footerPanel.add(menuButton, "");
		footerPanel.add(b_expandWidget, "");
		if (undockButtonModel == null) {
			undockButtonModel = new JToggleButton.ToggleButtonModel();
			undockButtonModel.addActionListener(new ActionListener() {

				private ImageSamplePlayerWidget	owner;
				{
					this.owner = ImageSamplePlayerWidget.this;
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					if (undockButtonModel.isSelected()) {
						owner.setUndocked(true);
					} else {
						owner.setUndocked(false);
					}
				}
			});

		}
		UMToggleButton undockButton = new UMToggleButton() {

			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getObservableUIComponentType();
			}

			@Override
			public void updateUI() {
				Element skinElement;
				if ((skinElement = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']")) != null) {
					HC_Skinning.applyToggleButtonSettings(skinElement, this);
				} else {
					// Falls back to a plain text label when the skin has no element for the undock
					// button.
					setText("Full screen");
				}
			}

			@Override
			public int getPlayerID() {
				return (player != null ? player.getPlayerID() : -1);
			}
		};

		// Right mouse click hides the sample player panel and resets the undock button
		undockButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// ToggleButtonModel.setSelected changes the state without firing the model's
				// action listeners, so this hides the panel and resets the toggle without calling
				// setUndocked.
				if (SwingUtilities.isRightMouseButton(e)) {
					samplePlayerPanel.setVisible(false);
					undockButtonModel.setSelected(false);
				}
			}
		});

		// Binding the shared static model makes every instance's undock button show the same
		// selection.
		undockButton.setModel(undockButtonModel);
		footerPanel.add(undockButton, "cell 3 0");

		this.setLayout(new MyMigLayout(" flowy, insets 5 5 1 5, hidemode 2", "5![fill,grow , center]5!", "1:push[]1:push[]"));
		this.setLayout(new MyMigLayout(" flowy, insets 5 5 1 5, hidemode 2", "5![fill,grow , center]5!", "1:push[fill,grow]1:push[]"));
		// Each setLayout replaces the manager before it, so this zero-inset vertical layout is
		// what arranges the panel, filling and growing, above the footer docked south.
		this.setLayout(new MyMigLayout(" flowy, insets 0, hidemode 2", "0![fill,grow,center]0!", "0![fill,grow]1:push[]"));

		this.add(samplePlayerPanel, "");
		this.add(this.footerPanel, "dock south");

		samplePlayerPanel.setVisible(true);

		lastSampleBankFile = null;
		String lastSampleBankName;
		File lastFile;
		// The short-circuit means loadSampleBankFile2 runs only for a stored path whose file
		// exists; lastSampleBankFile is set only when that load succeeds.
		if ((lastSampleBankName = prefs.getImageSamplePlayerLastSampleBank(this.samplePlayerNumber)) != null
				&& (lastFile = new File(lastSampleBankName)).exists() && loadSampleBankFile2(lastFile)) {
			lastSampleBankFile = lastFile;
		}
		// Covers no stored path, a missing file and a failed load: the default bank is loaded so
		// slots are always bound.
		if (lastSampleBankFile == null) {
			resetSampleBank();
		}
		// The play-over volume is cached from preferences once, at construction.
		reducedVolume = prefs.getSamplePlayerPlayOverVolume();
		samplePlayerPanel.restoreVideoVolume();
	}

	@Override
	public final void loadSampleBankFile(File f) {
		// Only records the file; the bank itself is loaded by loadSampleBankFile2.
		this.lastSampleBankFile = f;
	}

	@Override
	public final void loadSampleBank(SampleBank sb) {
		// Image banks go slot by slot through loadImageSlot, which loads images and binds models;
		// other banks take the lighter loadSlot path.
		if (sb instanceof ImageSampleBank) {
			for (ImageSampleBankSlot slot : ((ImageSampleBank) sb).getImagesampler()) {
				loadImageSlot(slot);
			}
		} else {
			for (SampleBankSlot slot : sb.getSamples()) {
				loadSlot(slot);
			}
		}
		// The bank is stored only after every slot has been loaded.
		this.sampleBank = (ImageSampleBank) sb;

	}

	public final void loadImageSlot(ImageSampleBankSlot slot) {

		if (slot == null) {
			return;
		}

		// The image is read only when the slot names a non-empty path, has no image yet and the
		// file exists; otherwise the existing image, or none, is kept.
		if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0) {

			logger.log(Level.INFO, "Load : " + slot.getSampleFile());
			if (slot.getImage() == null) {
				Path p = Paths.get(slot.getSampleFile());
				if (p.toFile().exists()) {
					URL fileUrl;
					try {
						fileUrl = UrlConverter.fileToURL(p.toFile());
						slot.setSampleFileURL(fileUrl);
						slot.setImage(ImageLoader.loadCachedImage(fileUrl));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Binding runs even without an image, so every slot number in the bank gets a model and
		// its button points at it; the slot number must be a valid index into the panel's slot
		// buttons.
		bindSlotModel(slot);

		setSlotEnabled(slot, slot.isLoop());
		setSlotVolume(slot, slot.getSlotSpeed());

		samplePlayerPanel.selectSlot(slot);

	}

	@Override
	public final void resetSampleBank() {
		ImageSampleBankManager.getInstance();
		// The default bank is passed through loadSampleBank so its slots are bound to models like
		// any loaded bank.
		ImageSampleBank sampleBank = ImageSampleBankManager.createDefaultSampleBank();
		iterateSamples(sampleBank);
		this.loadSampleBank(sampleBank);
	}

	private static void iterateSamples(ImageSampleBank sampleBank) {
		for (SampleBankSlot s : sampleBank.getSamples()) {
		}
	}

	public final ImageSampleBank getSampleBank2() {
		// Lazily creates and loads the default bank the first time no bank is present.
		if (sampleBank == null) {
			resetSampleBank();
		}
		return sampleBank;
	}

	@Override
	public String getWidgetID() {
		return "Imagesampleplayer";
	}

	@Override
	public String getButtonSkin() {
		return buttonSkinElementPath;
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(50, 50);
	}

	@Override
	public String getName() {
		return widgetName;
	}

	@Override
	public boolean hasConfigMenu() {

		return true;
	}

	@Override
	public void init() {
	}

	@Override
	public final void openSampleBank() {

		// The file dialog runs in doInBackground on a worker thread; done() runs on the event
		// dispatch thread and gets the choice through chosenFile.
		SwingWorker sw = new SwingWorker() {

			private File		chosenFile;
			private ImageSamplePlayerWidget	owner;
			{
				owner = ImageSamplePlayerWidget.this;
			}

			@Override
			protected Object doInBackground() throws Exception {
				File file = null;
				String lastSample;
				// Starts the chooser at the last bank path when one is stored and non-empty,
				// otherwise at the default sample directory.
				if ((lastSample = owner.prefs.getImageSamplePlayerLastSampleBank(samplePlayerNumber)) != null && lastSample.length() > 0) {
					file = new File(lastSample);
				} else {
					file = new File(owner.prefs.getImageSamplePlayerDefaultSampleDir());
				}

				SampleBank_FC fc = SampleBank_FC.getInstance(file);
				fc.currentDirectory = file;

				JNativeFileChooser jfc = new JNativeFileChooser(frame, fc.currentDirectory, false, false);
				jfc.setFileFilter(FilenameExtensionFilterEnum.ISB.filter, FilenameExtensionFilterEnum.ISBZ.filter);
				File[] files = jfc.showOpenDialog();
				// A cancelled dialog leaves chosenFile null, and done() then changes nothing.
				this.chosenFile = (files != null && files.length > 0 ? files[0] : null);
				return Boolean.TRUE;
			}

			@Override
			protected void done() {

				if (chosenFile != null) {
					// The preference and lastSampleBankFile are updated only when the chosen bank
					// actually loads.
					if (owner.loadSampleBankFile2(chosenFile)) {
						owner.prefs.setImageSamplePlayerLastSampleBank(chosenFile, samplePlayerNumber);
						owner.lastSampleBankFile = chosenFile;
					}
				}
			}

		};
		sw.execute();

	}

	@Override
	public final void saveSampleBankAs() {

		SwingWorker sw = new SwingWorker() {

			private File		chosenFile;
			private ImageSamplePlayerWidget	owner	= ImageSamplePlayerWidget.this;

			@Override
			protected Object doInBackground() throws Exception {
				// Starts from the current bank file, or the default directory when no bank file is
				// known yet.
				File file = owner.lastSampleBankFile;

				if (file == null) {
					file = new File(owner.prefs.getImageSamplePlayerDefaultSampleDir());
				}

				SampleBank_FC fc = SampleBank_FC.getInstance(file);
				JNativeFileChooser jfc = new JNativeFileChooser(owner.frame, fc.currentDirectory, true, false);
				jfc.setFileFilter(FilenameExtensionFilterEnum.ISBZ.filter, FilenameExtensionFilterEnum.ISB.filter);
				jfc.showSaveDialog();
				this.chosenFile = jfc.getSelectedFileWithExtension();
				return Boolean.TRUE;
			}

			@Override
			protected void done() {

				String ext;
				if (chosenFile != null) {
					// Lower-casing makes the check case-insensitive: "Drums.ISB" yields "isb" and
					// takes the plain save path; an extension other than isb or isbz saves
					// nothing.
					ext = HC_Persistence.getExtension(chosenFile).toLowerCase();

					if (ext.equals("isb")) {
						ImageSampleBankManager mngr = ImageSampleBankManager.getInstance();
						// The preference and lastSampleBankFile are updated after this save
						// whatever saveSampleBank returns.
						mngr.saveSampleBank((SampleBank) owner.sampleBank, this.chosenFile);
						owner.prefs.setImageSamplePlayerLastSampleBank(this.chosenFile, owner.samplePlayerNumber);
						owner.lastSampleBankFile = this.chosenFile;
					}
					if (ext.equals("isbz")) {
						ImageSampleBankManager mngr = ImageSampleBankManager.getInstance();
						// For the isbz export the preference and lastSampleBankFile change only
						// when the export reports success.
						if (mngr.exportImageSampleBank(owner.sampleBank, this.chosenFile)) {
							owner.prefs.setImageSamplePlayerLastSampleBank(this.chosenFile, owner.samplePlayerNumber);
							owner.lastSampleBankFile = chosenFile;
						}
					}
				}
			}

		};
		sw.execute();
	}

	@Override
	public void saveState() {
		if (samplePlayerPanel != null) {
			// Persists the panel's volume fader value before the bank itself is saved.
			SystemPreferences.getInstance().setVideoSamplePlayerVolume(samplePlayerPanel.samplePlayerVolumeFader.getValue());
		}

		// Skipped when no bank was ever loaded.
		if (sampleBank != null) {
			saveSampleBank();
		}
	}

	@Override
	public void readState() {
		lastSampleBankFile = null;
		// A null stored name leaves lastSampleBankFile null, so the default bank is loaded below.
		String sampleBankFileName = prefs.getImageSamplePlayerLastSampleBank(this.samplePlayerNumber);
		if (sampleBankFileName != null) {
			File sampleBankFile = new File(sampleBankFileName);
			if (!sampleBankFile.exists()) {
				resetSampleBank();
			} else {
				if (sampleBankFile.exists() && loadSampleBankFile2(sampleBankFile)) {
					lastSampleBankFile = sampleBankFile;
				}
			}
		}
		if (lastSampleBankFile == null) {
			// No sample bank could be loaded, fall back to the default one.
			resetSampleBank();
		}

		// Reapplies the stored volume after the bank has been reloaded.
		samplePlayerPanel.restoreVideoVolume();
	}

	@Override
	public final void saveSampleBank() {
		// With no known file, or one ending in ".usb", the target becomes "user-images.isb" in the
		// data directory, so a bank first loaded from "a.usb" is saved as that isb file.
		if (lastSampleBankFile == null || lastSampleBankFile.getAbsolutePath().endsWith(".usb")) {
			lastSampleBankFile = new File(prefs.getUMDataDirectory().getAbsolutePath() + File.separator + "user-images." + "isb");
		}

		// Paths ending in ".isbz" are never written here; that format is written only by the
		// export in saveSampleBankAs, and the preference is updated only when saving succeeds.
		if (!lastSampleBankFile.getAbsolutePath().endsWith(".isbz")) {
			if (ImageSampleBankManager.getInstance().saveSampleBank((SampleBank) this.sampleBank, lastSampleBankFile)) {
				prefs.setImageSamplePlayerLastSampleBank(lastSampleBankFile, this.samplePlayerNumber);
			}
		}
	}

	@Override
	public void setImage(BufferedImage image) {
	}

	@Override
	public final void showConfig() {
		// Opens the configuration at the widget's own screen position.
		samplePlayerPanel.openConfig(getLocationOnScreen(), true);

	}

	@Override
	public void showConfiguration(Point p) {
		samplePlayerPanel.openConfig(p, true);
	}

	public final int getVolume() {
		return samplePlayerPanel.samplePlayerVolumeFader.getValue();
	}

	@Override
	public final void setVolume(int v) {

		samplePlayerPanel.setVolume(v);

	}

	@Override
	public final void loadSlot(SampleBankSlot slot) {

		if (slot == null) {
			return;
		}

		// For banks that are not image banks only the slot volume is applied, and only when the
		// slot names a file; the slot is selected either way.
		if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0) {
			setSlotVolume(slot, slot.getSlotSpeed());
		}

		samplePlayerPanel.selectSlot(slot);
	}

	@Override
	public void updateUI() {
		super.updateUI();
	}

	@Override
	public final void editSampleBank(boolean value) {
		// The value argument is not used; the slot configuration opens at the panel's screen
		// position with -1 as its slot argument.
		samplePlayerPanel.openSlotConfig(samplePlayerPanel.getLocationOnScreen(), true, -1);
	}

	public final boolean loadSampleBankFile2(File chosenFile) {
		// The extension decides the reader: "isb" is loaded directly, "isbz" is imported into the
		// "imagesamples" area, and any other extension leaves sb null.
		String ext = HC_Persistence.getExtension(chosenFile).toLowerCase();
		ImageSampleBank sb = null;
		if (ext.equals("isb")) {
			sb = (ImageSampleBank) ImageSampleBankManager.getInstance().loadSampleBank(chosenFile);
		} else if (ext.equals("isbz")) {
			sb = (ImageSampleBank) ImageSampleBankManager.getInstance().importSampleBank(chosenFile, "imagesamples");
		}
		// The manager returns its default bank for a file it cannot read.
		if (sb == ImageSampleBankManager.getInstance().getDefaultSampleBank()) {
			sb = null;
		}

		if (sb != null) {
			// A bank that loaded is registered with the manager before its slots are loaded into
			// this widget.
			ImageSampleBankManager.getInstance().addSampleBank(sb);
			this.loadSampleBank(sb);
		}

		// True only when a bank was read, differs from the manager's default and was loaded here.
		return sb != null;
	}

	@Override
	public final void slotOn(int index) {
		UMToggleButton[] slotButtons = this.samplePlayerPanel.getSlotButtons();
		UMToggleButton slotButton = slotButtons[index];
		// A synthetic press is sent straight to the slot button so the same handlers as a real
		// click run; index must lie within the slot button array or the lookup throws.
		MouseEvent e = new MouseEvent(slotButton, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
		slotButton.processMouseEvent(e);
	}

	@Override
	public final void slotOff(int index) {
		UMToggleButton[] slotButtons = this.samplePlayerPanel.getSlotButtons();
		UMToggleButton slotButton = slotButtons[index];
		// The matching synthetic release, so pairs of slotOn and slotOff act like a press and
		// release.
		MouseEvent e = new MouseEvent(slotButton, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
		slotButton.processMouseEvent(e);
	}

	@Override
	public final void unloadSlot(SampleBankSlot slot) {
		samplePlayerPanel.selectSlot(slot);
	}

	@Override
	public final void setSlotVolume(SampleBankSlot slot, int v) {
		ImageSamplerPlayerSlotButton b = samplePlayerPanel.slotButtons[slot.getSlotNr()];
	}

	@Override
	public final void setSlotPitch(SampleBankSlot slot, int v) {
		samplePlayerPanel.slotButtons[slot.getSlotNr()].setVolume(v);
	}

	@Override
	public final void setSlotEnabled(SampleBankSlot slot, boolean enabled) {
		ImageSamplerPlayerSlotButton b = samplePlayerPanel.slotButtons[slot.getSlotNr()];
	}

	private void bindSlotModel(ImageSampleBankSlot slot) {
		// A model is created only the first time a slot number is seen; later banks reuse it and
		// only repoint bankSlot.
		if (this.samplerSlotModels.get(slot.getSlotNr()) == null) {
			ImageSamplerSlotModel slotModel = new ImageSamplerSlotModel(slot);
			this.samplerSlotModels.put(slot.getSlotNr(), slotModel);
		}

		ImageSamplerSlotModel slotModel = this.samplerSlotModels.get(slot.getSlotNr());
		slotModel.bankSlot = slot;
		ImageSamplerPlayerSlotButton imageSamplerPlayerSlotButton = samplePlayerPanel.slotButtons[slot.getSlotNr()];
		imageSamplerPlayerSlotButton.slotModel = slotModel;
	}

	public final void setUndocked(boolean value) {
		this.isInlineMode = !value;
		if (value) {
			// Hides the panel while it is moved to the new frame; it is shown again once the move
			// is done.
			this.samplePlayerPanel.setVisible(!value);

			// A new frame is built on every undock rather than reusing an earlier one.
			this.isFrame = new FullScreenUMJFrame();
			this.isFrame.setTitle("Image Sampler");
			this.isFrame.setName("isFrame");
			this.isFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.isFrame.setResizable(true);
			this.isFrame.setFocusableWindowState(false);

			Image fullscreenimage = null;
			Image closeimage = null;

			try {
				// A failed read is only printed and leaves the icon image null.
				fullscreenimage = ImageIO.read(this.getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"));
				closeimage = ImageIO.read(this.getClass().getResource("/res/pics/icons/icon-close-32x32.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			final UMJButton fullscreenbutton = new UMJButton();

			fullscreenbutton.setIcon(new ImageIcon(fullscreenimage));
			fullscreenbutton.setOpaque(false);
			fullscreenbutton.setBorderPainted(false);
			fullscreenbutton.setContentAreaFilled(false);

			fullscreenbutton.addActionListener(new ActionListener() {

				private ImageSamplePlayerWidget	owner;
				{
					this.owner = ImageSamplePlayerWidget.this;
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					// Toggles full screen; leaving it restores the 400x400 window size.
					owner.isFrame.setFullScreen(!owner.isFrame.isFullscreenMode());
					if (!owner.isFrame.isFullscreenMode()) {
						owner.isFrame.setSize(new Dimension(400, 400));
					}
				}

			});

			UMJButton closebutton = new UMJButton();
			closebutton.setIcon(new ImageIcon(closeimage));
			closebutton.setOpaque(false);
			closebutton.setBorderPainted(false);
			closebutton.setContentAreaFilled(false);

			closebutton.addActionListener(new ActionListener() {

				private ImageSamplePlayerWidget	owner;
				{
					this.owner = ImageSamplePlayerWidget.this;
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					// Closing the window and the close button both redock and clear the shared
					// model so the footer toggle matches the frame.
					owner.setUndocked(false);
					undockButtonModel.setSelected(false);
				}
			});

			this.isFrame.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					setUndocked(false);
					undockButtonModel.setSelected(false);
				}
			});

			this.isFrame.setSize(new Dimension(400, 400));

			// The panel is moved only when it has a parent other than the frame; it is then
			// wrapped with the close and full screen buttons above it.
			if (samplePlayerPanel.getParent() != null && samplePlayerPanel.getParent() != isFrame) {
				samplePlayerPanel.getParent().remove(samplePlayerPanel);

				JPanel p = new JPanel();
				p.setBackground(UMUIManager.charcoal);
				p.setLayout(new MigLayout("", "0![]push[]0!", "[][fill,grow]"));
				p.add(closebutton, "cell 0 0");
				p.add(fullscreenbutton, "cell 1 0");
				p.add(samplePlayerPanel, "cell 0 1,spanx 2,grow");
				isFrame.add(p);
				// pack() runs after the 400x400 setSize, so the packed size of the content decides
				// the frame size before centring.
				this.isFrame.pack();
			}

			Component_HC.centerOnScreen(this.isFrame);
			// Registers the frame with SwingProperties, whose properties are saved again when the
			// widget is docked.
			SwingProperties.getInstance().addJFrame(this.isFrame);

			samplePlayerPanel.setVisible(true);

		} else {
			SwingProperties.getInstance().saveSwingProperties();

			// Detaches the panel from the frame before adding it back to this widget, since a
			// component can have only one parent.
			if (samplePlayerPanel.getParent() != null) {
				samplePlayerPanel.getParent().remove(samplePlayerPanel);
			}
			this.add(samplePlayerPanel);
			PreviewPlayer.getInstance().hideExternalFrame();
		}

		// Shows the frame when undocking and hides it when docking; event 41 then carries the new
		// undocked flag to listeners.
		this.isFrame.setVisible(value);
		SolvaToEvent e = new SolvaToEvent(41, Boolean.valueOf(value));
		SolvaToEventManager.getInstance().fireEvent(e);
		// Revalidation makes the layout pick up the panel being removed or re-added.
		this.revalidate();

	}

	@Override
	public final SampleBank getSampleBank() {
		// Delegates so callers of the generic accessor also get the lazy default bank.
		return getSampleBank2();
	}
}

/*
 * Implements a sampler widget that builds a slot panel with a footer of menu, expand, volume
 * fader, preview and undock controls, loads a sample bank into a native audio backend, and plays
 * and stops the bank's slots. The constructor builds the UI first and then loads the bank named in
 * the preferences for this player number, falling back to a default bank. Playing a slot starts a
 * 100 ms timer per slot that feeds progress back into the slot and its button. Stopping either
 * cuts the sound at once or fades it on a separate thread, and the per-slot slotStopping flags and
 * fadeThreads map let a new play cancel a running fade. Slots marked play-over are tracked in
 * playingSlots while SwingWorkers fade the mixer's left and right faders down, and fade them back
 * to their saved levels once the last such slot ends. Undocking moves the slot panel into its own
 * frame, and docking moves it back.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.HC_Zip;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMToggleButton;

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
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdom.Element;

public class SamplePlayerWidget extends SamplerPlayerWidget_AC {

	public static final String WIDGET_ID = "sampleplayer";
	
	/**
	 * Fader units added or removed per fade iteration. For example, with the music fader at 4500
	 * and a play-over volume of 2000, the fade goes 3500, 2500 and then snaps to 2000, taking
	 * three steps of FADE_DELAY_MS each.
	 */
	private static final int FADE_STEP = 1000;

	private int playerNumber;
	private String widgetName;

	private SamplePlayerPanel samplePlayerPanel;

	/**
	 * Skin path handed out by getButtonSkin.
	 */
	private String buttonSkinPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";

	private DualSoundPlayer dualSoundPlayer;

	private UMToggleButton previewButton;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	private static final int FADE_DELAY_MS = 30;

	
	/** The last used SampleBank. */
	private SampleBank sampleBank;
	
	/** The file the sample bank was read from, or null. */
	private File sampleBankFile;

	private String musicData;

	private String videoData;
	
	/** The parent frame. */
	private JFrame parentFrame;
	private int positioncount = 0;
	/**
	 * Talk fader level captured when play-over starts from an idle state; it is the target the
	 * restore fade climbs back to.
	 */
	private double savedTalkVolume;
	/**
	 * Level the music and talk faders are lowered to during play-over; it is re-read from the
	 * preferences on every startPlayOver.
	 */
	private double playOverVolume;

	/**
	 * One position timer per slot number; startPositionTimer stops and replaces the entry each
	 * time the slot is played.
	 */
	private Timer[] positionTimers;
	/**
	 * Last progress width in pixels computed by any slot's position listener; it is shared by all
	 * listeners and also copied into the slot itself.
	 */
	private int progressWidth = 0; // progressbar
	/**
	 * Slots currently playing over the inputs. The list is created lazily and changed only through
	 * the synchronized helpers, and play-over ends when it becomes empty.
	 */
	private ArrayList<SampleBankSlot> playingSlots;

	/**
	 * Sizes slotStopping and positionTimers, which are indexed by slot number, so slot numbers
	 * must stay below this count.
	 */
	private int slotCount = 16;

	/** The music fader volume saved before playing over. */
	private double savedMusicVolume;
	private UMSkin skin;
	private SwingFactory_HC swingFactory;
	private SystemPreferences preferences;
	private int playerVolume;
	/**
	 * Static, so every widget's undock button shares this model and the single action listener
	 * attached by the first widget that built a button.
	 */
	protected static DefaultButtonModel undockModel;
	/**
	 * Per-slot flag used to cancel fade-outs: a fade thread clears it when it starts, and
	 * playSample sets it so that a running fade for that slot rewinds, restores the volume and
	 * returns.
	 */
	private boolean[] slotStopping;
	/**
	 * Latest fade-out thread per slot number. Entries are never removed, and joining a finished
	 * thread returns at once.
	 */
	private HashMap<Integer, Thread> fadeThreads = new HashMap<Integer, Thread>();

	private FullScreenUMJFrame fullScreenFrame;
	/**
	 * Mirrors the undock state and is inverted on every setUndocked call.
	 */
	private boolean notUndocked = true;

	/**
	 * Creates the sample player widget.
	 * 
	 * @param samplePlayerNumber ID of the sample player widget
	 */
	public SamplePlayerWidget(int samplePlayerNumber) {
		playerNumber = samplePlayerNumber;
		swingFactory = SwingFactory_HC.getInstance();
		preferences = SystemPreferences.getInstance();
		skin = UMSkin.getInstance();
		
		slotStopping = new boolean[slotCount];
		positionTimers = new Timer[slotCount];
		widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='sampler']");
		// The panel must exist before setupSampleBank runs, because loading slots calls
		// samplePlayerPanel.updateSlot and loadVolume reads the panel's fader.
		initComponents1();
		setupSampleBank(samplePlayerNumber);
	}
	
	
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	public void initComponents1() {

		setOpaque(false);

		// The panel keeps a reference to this widget.
		samplePlayerPanel = new SamplePlayerPanel(this);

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

		// The preview button becomes the fourth component and lands in cell 3. The undock button
		// is later added with "cell 3 0", so it flows into that same cell beside the preview
		// button.
		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx, hidemode 2",
				"0![]-1![]5:push[]5:push[]-1![]0!",
				"[]"));

		UMButton b_menu = new WidgetChooserFooterMenuButton() {
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getObservableUIComponentType();
			}
		};
		b_menu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SamplePlayerMenu.forWidget(SamplePlayerWidget.this).show(b_menu, b_menu.getX(),
						b_menu.getY(), SamplePlayerWidget.this);
			}
		});

		// While this toggle is selected, playSample posts a preview event instead of starting
		// native playback, and stopSample stops the PreviewPlayer.
		previewButton = new UMToggleButton() {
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
				// Styling comes from the skin element for the preview toggle.
				Element e1 = UMSkin.getInstance().getElementNew("widgets/widget[@id='sampleplayer']/navi/jtogglebutton[@id='preview']");
				HC_Skinning.applyButtonStyle(e1, this);
			}

			@Override
			public int getPlayerID() {
				// Reports -1 when no player is attached.
				if (player != null) {
					return player.getPlayerId();
				} else {
					return -1;
				}
			}
		};

		previewButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {

				// Maps the Swing selection change onto ButtonState ON or OFF for the observers of
				// this button.
				previewButton.notifyObservableButtonListeners(
						e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF
				);

				// switch off preview mode if it is still active
				if (!previewButton.isSelected() && PreviewPlayer.getInstance().isSwitchingSource()) {
					PreviewPlayer.getInstance().hidePlayer();
				}
			}
		});
		// Applies the skin now, because the overridden updateUI is what styles the button.
		previewButton.updateUI();


		footerPanel.add(b_menu, "");
		footerPanel.add(b_expandWidget, "");
		footerPanel.add(samplePlayerPanel.getFader(), "");
		footerPanel.add(previewButton, "");
		footerPanel.add(createUndockButton(),"cell 3 0,gap 0");


		setLayout(new MyMigLayout(
				" flowy, insets 5 5 1 5, hidemode 2",
				"5![fill,grow , center]5!", //col
				"1:push[]1:push[]")); //row

		setLayout(new MyMigLayout(
				" flowy, insets 5 5 1 5, hidemode 2",
				"5![fill,grow , center]5!", //col
				"1:push[fill,grow]1:push[]")); //row

		// No insets and a single filling column. The first row grows to hold the slot panel, while
		// the footer docks south outside the grid.
		setLayout(new MyMigLayout(
				" flowy, insets 0, hidemode 2",
				"0![fill,grow,center]0!", //col
				"0![fill,grow]1:push[]")); //row

		add(samplePlayerPanel, "");
		add(footerPanel, "dock south");

		showSamplePlayerPanel();
		}

	/**
	 * Creates the toggle button that undocks the sample player into its own frame.
	 */
	public UMToggleButton createUndockButton(){

		// The model and its listener are created only once for all instances, and later buttons
		// reuse them.
		if (undockModel == null) {
			undockModel = new JToggleButton.ToggleButtonModel();
			undockModel.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The model's selection after the click decides between undocking and docking.
					if (undockModel.isSelected()) {
						setUndocked(true);
					} else {
						setUndocked(false);

					}

				}
			});
		}




			// Uses the undock element of the video preview skin, and falls back to a plain text
			// label when the skin lacks that element.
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
					Element element = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']");
					if (element != null) {
						HC_Skinning.applyButtonStyle(element, this);
					} else {
						setText("Full screen");
					}
				}

				@Override
				public int getPlayerID() {
					if (player != null) {
						return player.getPlayerId();
					} else {
						return -1;
					}
				}

			};

			// Right-click hides the slot panel and deselects the model. Setting the selection on a
			// button model fires no action event, so setUndocked is not called here.
			undockButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (SwingUtilities.isRightMouseButton(e)) {
						samplePlayerPanel.setVisible(false);
						undockModel.setSelected(false);
					}
				}
			});


			// Sharing the static model makes the selection state common to every undock button.
			undockButton.setModel(undockModel);

          return undockButton;
	}

	/** Shows the sample player panel. */
public void showSamplePlayerPanel() {


		samplePlayerPanel.setVisible(true);

}

	/**
	 * Sets up the sample bank for this player.
	 * If a sample bank's file is set in the SystemPreferences, it is loaded.
	 * Otherwise, the default sample bank is loaded.
	 * 
	 * @see #loadDefaultSampleBank()
	 */
	private void setupSampleBank(int samplePlayerNumber) {
		// Cleared first so that a missing or unreadable stored file leads to the default bank
		// below.
		sampleBankFile = null;

		// The sampler is set up on the preferred sound card before any sample is loaded into it.
		NativeAudioPlayer.setupSampler(preferences.getSamplePlayerSoundcard());
		
		String filename = preferences.getSamplePlayerLastSampleBank(playerNumber);
		if (filename != null) {
			File file = new File(filename);
			
			// loadSampleBankFile returns false when the manager falls back to its default bank, so
			// only a genuinely read file is remembered.
			if (file.exists() && loadSampleBankFile(file, samplePlayerNumber)) {
				sampleBankFile = file;
			}
		}
		
		if (sampleBankFile == null) loadDefaultSampleBank();
		
		// Reads the play-over level here, and the panel then restores its saved volume.
		playOverVolume = preferences.getSamplePlayerPlayOverVolume();
		samplePlayerPanel.loadVolume();
	}
	
	@Override
	public void setSampleBank(SampleBank sampleBank) {
		// Each slot is pushed into the backend and the panel before the field is switched to the
		// new bank.
		for (SampleBankSlot slot : sampleBank.getSamples()) {
			loadSlot(slot, false);
		}
		this.sampleBank = sampleBank;
	}
	
	/**
	 * Loads the sample into the backend.
	 * Also sets length, loop and speed properties afterwards.
	 * 
	 * @param slot The slot to update the properties with and to load the sample into the backend
	 * @param calcSongLength currently unused
	 */
	@Override
	public void loadSlot(SampleBankSlot slot, boolean calcSongLength) {
		// Null slots are ignored.
		if (slot ==  null) return;
		
		// A slot with a null or empty file name is unloaded from the backend instead of loaded.
		if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0) {
			long ret = NativeAudioPlayer.loadSample(slot.getSlotNr(), slot.getSampleFile());
			
			if (ret == 1) { // 1 means success
				// The length comes from the backend after loading, in the same units that
				// getSamplePosition reports and the position listener compares against.
				slot.setLength(NativeAudioPlayer.getSampleLength(slot.getSlotNr()));
				slot.setLoop(slot.isLoop());
				
				// Re-sends the slot's stored speed to the backend for the freshly loaded sample.
				setSlotSpeed(slot, slot.getSlotSpeed());
			} else {
				logger.info("Couldn't load sample " + slot.getSampleFile());
			}
		} else {
			NativeAudioPlayer.unloadSample(slot.getSlotNr());
		}
		
		// The panel is refreshed whether loading succeeded, failed or unloaded the slot.
		samplePlayerPanel.updateSlot(slot);
	}
	
	/**
	 * Gets whether the player is playing over the inputs.
	 * 
	 * @return true if {@link #playOver} is turned on, false otherwise.
	 */
	public synchronized boolean isPlayOver(){
		return playOver;
	}
	
	/** Flag to determine if the player should fade out the input fader. */
	private boolean playOver = false;
	/**
	 * Activates or deactivates the player playing over playing inputs, e.g.
	 * music and mic.
	 * 
	 * @param playOver the playOver to set
	 */
	public synchronized void setPlayOver(boolean playOver) { this.playOver = playOver;	}

	/**
	 * Loads the default sample bank.
	 */
	@Override
	public void loadDefaultSampleBank() {
		// Falls through setSampleBank, so every default slot is also loaded into the backend.
		SampleBank sampleBank = AudioSampleBankManager.getInstance().createDefaultSampleBank();
        setSampleBank(sampleBank);
	}
	
	/**
	 * @return The sample bank loaded into the sample player.
	 */
	@Override
	public SampleBank getSampleBank() {
		// The first access without a bank loads the default one, so callers never get null from
		// here unless loading fails.
		if (sampleBank == null) loadDefaultSampleBank();
		return sampleBank;
	}

	public int getPlayerNumber() {
		return playerNumber;
	}
	
	public int getSlotCount() {
		return slotCount;
	}
	
	@Override
	public String getWidgetID() {
		return WIDGET_ID;
	}

	@Override
	public String getButtonSkin() {
		return buttonSkinPath;
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(50, 50);
	}

	@Override
	public String getName() {
		return widgetName;
	}

	public SamplePlayerPanel getSamplePlayerPanel() {
		return samplePlayerPanel;
	}

	@Override
	public boolean hasConfigMenu() {
		return true;
	}

	@Override
	public void init() {
	}

	/**
	 * Copies the archive at the URL into a temporary .usbz file, unzips it into the default sample
	 * directory from the preferences, prints the directory entries and deletes the temporary file.
	 */
	private void extractSampleBankArchive(URL usbzFile) {
		System.out.println("sampleBank1 = " + usbzFile);

		File sampleBank1Tmp = null;
		try {
			sampleBank1Tmp = File.createTempFile("samplebank-", ".usbz");
			System.out.println("sampleBank1Tmp = " + sampleBank1Tmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		File sampleBanksDir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir());
		System.out.println("sampleBanksDir = " + sampleBanksDir);

		try {
			FileUtils.copyURLToFile(usbzFile, sampleBank1Tmp);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			HC_Zip.unzipArchive(sampleBank1Tmp, sampleBanksDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		File[] dirs = sampleBanksDir.listFiles();
		for (File dir : dirs) {
			System.out.println("dir = " + dir);
		}

		sampleBank1Tmp.delete();


	}

	/**
	 * Lets the user choose a sample bank file and loads it.
	 */
	@Override
	public void openSampleBank() {

		// The chooser runs in doInBackground on a worker thread, and done runs on the event
		// dispatch thread to load the chosen file.
		SwingWorker worker = new SwingWorker() {

			private File bankFile;

			@Override
			protected Object doInBackground() throws Exception {
				String lastSampleBank = SystemPreferences.getInstance().getSamplePlayerLastSampleBank(playerNumber);
				File lastFile;
				// Starts the chooser at the last bank file, or at the default sample directory
				// when none is stored.
				if (lastSampleBank != null && lastSampleBank.length() > 0) {
					lastFile = new File(lastSampleBank);
				} else {
					lastFile = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir());
				}

				bankFile = SampleBank_FC.forFile(lastFile).openSampleBank(lastFile, parentFrame);
				return true;
			}

			@Override
			protected void done() {
				// set the last used sample bank
				if (bankFile != null && loadSampleBankFile(bankFile, playerNumber)) {
					// The preference and current file change only when the chosen file actually
					// loaded as a bank.
					preferences.setSamplePlayerLastSampleBank(bankFile, playerNumber);
					sampleBankFile = bankFile;
				}
			}
		};

		worker.execute();

	}

	/**
	 * Only sets the file name on the slot object; the backend is not reloaded until loadSlot runs
	 * for that slot.
	 */
	public void setSlotSampleFile(int slotNr, String sampleFile) {
		if (sampleBank ==  null) {
			sampleBank = new SampleBank("untitled");
		}

		SampleBankSlot slot = sampleBank.getSamples().get(slotNr);
		if (slot ==  null) slot = new SampleBankSlot(slotNr);

		slot.setSampleFile(sampleFile);
	}
	
	/**
	 * Plays the sample in the given slot.
	 * 
	 * @param slotNr
	 */
	public void playSlot(int slotNr) {
		// Looks the slot up by its index in the bank's list, loading the default bank first if
		// none is set.
		SampleBankSlot slot = getSampleBank().getSamples().get(slotNr);
		playSample(slot);
	}

	/**
	 * Sets the position of the sample back to beginning.
	 * 
	 * @param slotNr
	 */
	public void resetSlotPosition(int slotNr) {
		NativeAudioPlayer.setSamplePosition(slotNr, 0);
	}

	/**
	 * Launches the given sample.
	 * 
	 * @param slot
	 */
	public void playSample(final SampleBankSlot slot) {
		// In preview mode the slot is handed to the preview player through an event, and native
		// playback is skipped below.
		boolean isMonitoring =  previewButton.isSelected();
		if (isMonitoring) {
			SolvaToEventManager.getInstance().post(new SolvaToEvent(24, new PreviewPlayerEventObject(slot)));
		}

		// Setting the flag makes any fade-out thread for this slot abort at its next step. The
		// join then blocks the caller until that thread has rewound the slot and returned.
		slotStopping[slot.getSlotNr()] = true;
		if (fadeThreads.get(slot.getSlotNr()) != null) {
			Thread fadeThread = fadeThreads.get(slot.getSlotNr());
			try {
				fadeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!isMonitoring) {
			NativeAudioPlayer.playSample(slot.getSlotNr(), false);
		}

		// The timer restarts even in preview mode.
		startPositionTimer(slot);

		// Play-over slots additionally lower the mixer faders.
		if (slot.isPlayOver()) {
			startPlayOver(slot);
		}

	}

	/**
	 * Starts the play position timer for the given slot.
	 * 
	 * @param slot
	 */
	private void startPositionTimer(final SampleBankSlot slot) {
		// Stops the previous timer so that only one timer polls each slot.
		Timer timer = positionTimers[slot.getSlotNr()];
		if (timer != null) {
			timer.stop();
		}
		// Polls every 100 ms, ten position updates a second.
		timer = new Timer(100, new SamplePlayerPositionListener(slot, timer));
		positionTimers[slot.getSlotNr()] = timer;
		
		timer.start();
	}
	
	public void startPlayOver(SampleBankSlot slot) {
		// The mixer faders are resolved on first use.
		initFaders();
		// Levels are saved only when no play-over is active and neither fade worker is running, so
		// a second slot or a start during a restore fade does not record an already lowered level.
		// For example, music at 8000 lowered to 2000 by one slot still restores to 8000 after a
		// second slot joins.
		if (!isPlayOver() && ((musicFadeWorker ==  null) || (musicFadeWorker != null && musicFadeWorker.isDone())) && (talkFadeWorker == null || (talkFadeWorker != null && talkFadeWorker.isDone()))) {
			savedMusicVolume = musicFader.getValueDouble();
			savedTalkVolume = talkFader.getValueDouble();
		}

		// Any running restore fade is cancelled before the faders are lowered again.
		cancelFadeWorkers();
		setPlayOver(true);
		playOverVolume = preferences.getSamplePlayerPlayOverVolume();

		addPlayingSlot(slot);

		// Only channels above the play-over level are faded; a fader already at or below it stays
		// where it is.
		boolean disableMusic = (playOverVolume < musicFader.getValueDouble());
		boolean disableTalk = (playOverVolume < talkFader.getValueDouble());
		if (disableMusic) fadeMusicVolume(true);
		if (disableTalk) fadeTalkVolume(true);
	}

	/**
	 * A slot appears in the list at most once, even if it is played repeatedly.
	 */
	private synchronized void addPlayingSlot(SampleBankSlot slot) {
		if (playingSlots ==  null) {
			playingSlots = new ArrayList<SampleBankSlot>();
		}

		if (!playingSlots.contains(slot)) {
			playingSlots.add(slot);
		}
	}

	private synchronized void removePlayingSlot(SampleBankSlot slot) {
		if (playingSlots != null && playingSlots.contains(slot)) {
			playingSlots.remove(slot);
		}
	}

	private synchronized int getPlayingSlotCount() {
		if (playingSlots != null) {
			return playingSlots.size();
		}

		return 0;
	}

	/**
	 * The left mixer channel serves as music and the right as talk. Both are fetched again if
	 * either one is missing.
	 */
	protected void initFaders() {
		if (musicFader == null || talkFader == null) {
			musicFader = MixerPanel.getInstance().getLeftChannel().getFaderVolume();
			talkFader = MixerPanel.getInstance().getRightChannel().getFaderVolume();
		}
	}
	
	private FaderVolume musicFader;
	private FaderVolume talkFader;
	private SwingWorker musicFadeWorker;
	private SwingWorker talkFadeWorker;

	/**
	 * With playOn the fader steps down to playOverVolume, and otherwise it steps up to
	 * savedMusicVolume, moving FADE_STEP every FADE_DELAY_MS and snapping to the target on the
	 * last step. Cancellation is checked on every iteration, and cancel(true) also interrupts the
	 * sleep, which ends doInBackground with an exception. The new worker replaces the field, so
	 * cancelFadeWorkers reaches only the latest one.
	 */
	private SwingWorker fadeMusicVolume(final boolean playOn) {
		musicFadeWorker = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {
				if (playOn) {
					while (musicFader.getValueDouble() > playOverVolume && !isCancelled()) {
						if (musicFader.getValueDouble() - playOverVolume > FADE_STEP) {
							musicFader.setValue(musicFader.getValueDouble() - FADE_STEP);
						} else {
							musicFader.setValue(playOverVolume);
						}

						Thread.sleep(FADE_DELAY_MS);
					}
				} else {
					while (musicFader.getValueDouble() < savedMusicVolume && !isCancelled()) {
						if (savedMusicVolume - musicFader.getValueDouble() > FADE_STEP) {
							musicFader.setValue(musicFader.getValueDouble() + FADE_STEP);
						} else {
							musicFader.setValue(savedMusicVolume);
						}

						Thread.sleep(FADE_DELAY_MS);
					}
				}
				return "Fading done";
			}

			@Override
			protected void done() {
				// Notifies property listeners registered on the worker itself.
				firePropertyChange("done", false, true);
			}
		};

		musicFadeWorker.execute();
		return musicFadeWorker;
	}

	/**
	 * Mirrors fadeMusicVolume for the talk fader, lowering it to playOverVolume or raising it back
	 * to savedTalkVolume.
	 */
	private SwingWorker fadeTalkVolume(final boolean talkOn) {
		talkFadeWorker = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {
				if (talkOn) {
					while (talkFader.getValueDouble() > playOverVolume && !isCancelled()) {
						if (talkFader.getValueDouble() - playOverVolume > FADE_STEP) {
							talkFader.setValue(talkFader.getValueDouble() - FADE_STEP);
						} else {
							talkFader.setValue(playOverVolume);
						}

						Thread.sleep(FADE_DELAY_MS);
					}
				} else {
					while (talkFader.getValueDouble() < savedTalkVolume && !isCancelled()) {
						if (savedTalkVolume - talkFader.getValueDouble() > FADE_STEP) {
							talkFader.setValue(talkFader.getValueDouble() + FADE_STEP);
						} else {
							talkFader.setValue(savedTalkVolume);
						}

						Thread.sleep(FADE_DELAY_MS);
					}
				}
				return "Fading done";
			}

			@Override
			protected void done() {
				firePropertyChange("done", false, true);
			}
		};

		talkFadeWorker.execute();
		return talkFadeWorker;
	}

	public void removeFromParent() {
		Container parent = getParent();
		if (parent != null) parent.remove(this);
	}

	public void deselectSlotButton(SampleBankSlot slot) {
		// Slot buttons are indexed by slot number.
		samplePlayerPanel.getSlotButtons()[slot.getSlotNr()].setSelected(false);
	}
	
	/**
	 * When pressed, a file chooser appears to save the sample bank list.
	 */
	@Override
	public void saveSampleBankAs() {
		SwingWorker worker = new SwingWorker() {
			private File bankFile;

			@Override
			protected Object doInBackground() throws Exception {
				// The save dialog starts at the current bank file, or at the default sample
				// directory.
				File lastFile = sampleBankFile;
				if (lastFile == null) lastFile = new File(preferences.getSamplePlayerDefaultSampleDir());
				
				bankFile = SampleBank_FC.forFile(lastFile).saveSampleBank(lastFile, parentFrame);
				return true;
			}
			
			@Override
			protected void done() {
				// set the last used sample bank
				if (bankFile != null && AudioSampleBankManager.getInstance().saveSampleBank(sampleBank, bankFile)) {
					// The file is remembered only when the manager reports a successful save.
					preferences.setSamplePlayerLastSampleBank(bankFile, playerNumber);
					sampleBankFile = bankFile;
				}
			}
		};
		
		worker.execute();
	}

	/**
	 * Saves the current sample player settings.
	 */
	@Override
	public void saveState() {
		// Saves the fader volume and, when a bank is loaded, writes the bank to its file.
		if (samplePlayerPanel != null) samplePlayerPanel.saveVolume();
		if (sampleBank != null) saveCurrentSampleBank();
	}
	
	@Override
	public void readState() {
	}

	/** Saves the sample bank to its file, or to the default file if none is set. */
	@Override
	public void saveCurrentSampleBank() {
		// Without a file, the bank goes to "user.usb" in the data directory. The field keeps that
		// path, so later saves reuse it.
		if (sampleBankFile == null) sampleBankFile = new File(
				preferences.getUMDataDirectory().getAbsolutePath()
				.concat(File.separator)
				.concat("user.")
				.concat("usb"));
		
		if (AudioSampleBankManager.getInstance().saveSampleBank(sampleBank, sampleBankFile)) {
			preferences.setSamplePlayerLastSampleBank(sampleBankFile, playerNumber);
		}
	}

	@Override
	public void setImage(BufferedImage image) {

	}

	/**
	 * Sets the volume of each loaded slot, scaled by the slot's own volume.
	 */
	public void applyVolume(double volume) {
		// Each slot with a file gets volume / 100 * slotVolume * 100. For example, 50 and a slot
		// volume of 80 give 0.5 * 80 * 100 = 4000.
		System.out.println("volume = " + volume);

		int slotVolume, level;
		ArrayList<SampleBankSlot> slots = sampleBank.getSamples();
		for (SampleBankSlot slot : slots) {
			if (slot.getSampleFile() != null) {
				slotVolume = slot.getVolume();
				level = (int)((volume / 100 * slotVolume) * 100);
				NativeAudioPlayer.setSampleVolume(slot.getSlotNr(), level);
			}
		}
	}
	
	/**
	 * Sets up the sample player using the given sound card.
	 * 
	 * @param deviceID ID of the sound card in the device list.
	 */
	public void setupSoundcard(int deviceID){
		// Re-creates the sampler on the given device. On success every slot is reloaded into it,
		// and otherwise the error dialog texts come from the message resources.
		long ret = NativeAudioPlayer.setupSampler(deviceID);

		if (ret == 1) {
			SampleBank sb = getSampleBank();
			if (sb != null && sb.getSamples() != null) {
				for (SampleBankSlot slot : sb.getSamples()) {
					loadSlot(slot, false);
				}
			}
		} else {
			String title = swingFactory.createMessageNew("middleconsole/sampleplayer/jdialog[@id='setup_sampleplayer_error']/title");
			String msg = swingFactory.createMessageNew("middleconsole/sampleplayer/jdialog[@id='setup_sampleplayer_error']/message");
			MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title);
		}
	}

	@Override
	public void showConfigurationDialog() {
		// Opens the configuration dialog at this widget's screen position.
		samplePlayerPanel.showPlayerConfigDialog(getLocationOnScreen(), true);
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {
		samplePlayerPanel.showPlayerConfigDialog(locationOnScreen, true);
	}

	/**
	 * Stops the given sample, fading it out if the sound is set to do so.
	 * 
	 * @param slotNr the slot number
	 */
	public void stopSlot(int slotNr) {
		SampleBankSlot slot = getSampleBank().getSamples().get(slotNr);
		stopSample(slot);
	}

	/**
	 * Stops the given sample, fading it out if the sound is set to do so.
	 * 
	 * @param slot
	 * @see #stopSlot(int) 
	 */
	public void stopSample(final SampleBankSlot slot) {
		// stop preview playback if it's playing.
		boolean isMonitoring =  previewButton.isSelected();
		// In preview mode the preview player is stopped as well, since it plays this slot instead
		// of the backend.
		if (isMonitoring) PreviewPlayer.getInstance().stop();

		// Fade-outs run on their own thread, and the thread is recorded after start so playSample
		// can join it.
		if (slot.isFadeOutOnStop()) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The flag is cleared first so that a play call during the fade can be
					// detected.
					slotStopping[slot.getSlotNr()] = false;
					
					int duration = 1500;
					int slotVolume = slot.getVolume(); // saved for later
					// The 1500 ms are spread over one step per volume unit. A slot volume of 100
					// gives 15 ms per step over 101 steps, about 1.5 s. A volume above 1500 gives
					// 0 ms, and a volume of 0 runs a single step without sleeping.
					int sleep = slotVolume != 0 ? duration/slotVolume : 0;
					if (sleep < 0) sleep = 0;
					for (int i = slotVolume; i >= 0; --i) {
						// the slot was started again while fading out
						if (slotStopping[slot.getSlotNr()]) {
							// On restart the slot is rewound and set back to full volume, and the
							// thread returns without stopping the timer or the sound and without
							// ending play-over.
							NativeAudioPlayer.setSamplePosition(slot.getSlotNr(), 0);
							setSlotVolume(slot, slotVolume);
							return;
						}

						setSlotVolume(slot, i);
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException ex) {
							logger.log(Level.WARNING, "", ex);
						}
					}

					// The volume is reset before stopping, so the next play starts at the slot's
					// own level.
					setSlotVolume(slot, slotVolume);
					Timer timer = positionTimers[slot.getSlotNr()];
					if (timer != null) {
						timer.stop();
					}

					// The same true flag is used when stopping without a fade below.
					NativeAudioPlayer.playSample(slot.getSlotNr(), true);
					NativeAudioPlayer.setSamplePosition(slot.getSlotNr(), 0);

					// Play-over ends only for slots that started it.
					if (slot.isPlayOver()) endPlayOver(slot);
				}
			});
			thread.start();

			fadeThreads.put(slot.getSlotNr(), thread);
		} else {
			// Not fading out on stop, so just kill it immediately.
			Timer timer = positionTimers[slot.getSlotNr()];
			if (timer != null) {
				timer.stop();
			}

			// Without a fade, the timer is stopped, the slot rewound and playback halted
			// immediately.
			NativeAudioPlayer.setSamplePosition(slot.getSlotNr(), 0);
			NativeAudioPlayer.playSample(slot.getSlotNr(), true);

			if (slot.isPlayOver()) endPlayOver(slot);
		}
	}

	@Override
	public void setSlotSpeed(SampleBankSlot slot, int level) {
		// the speed value is passed offset by 100
		NativeAudioPlayer.setSamplePitch(slot.getSlotNr(), level + 100);
	}

	@Override
	public void setSlotVolume(SampleBankSlot slot, int volume) {
		// Reads the current value of the panel's volume fader.
		int samplePlayerVolume = getPlayerVolume();
		
		// scale the slot volume by the sample player fader volume (0-100)
		int level = (int)(volume * (samplePlayerVolume / 100d) * 100);
		// For a slot volume of 80 and a fader of 50, the level is 80 * 0.5 * 100 = 4000, matching
		// applyVolume's formula.
		NativeAudioPlayer.setSampleVolume(slot.getSlotNr(), level);
	}
	
	public int getPlayerVolume() {
		return samplePlayerPanel.getVolumeFader().getValue();
	}

	@Override
	public void setVolume(int value) {
		// Delegates to applyVolume, which rescales every loaded slot.
		applyVolume(value);
	}

	/**
	 * Removes the given slot from the slots playing over channels.
	 * 
	 * @param slot the slot playing over
	 */
	public void endPlayOver(SampleBankSlot slot) {
		// Faders stay lowered while other play-over slots are still listed. When the last one
		// leaves, any fade is cancelled, the faders climb back to their saved levels if play-over
		// was active, and the flag is cleared.
		removePlayingSlot(slot);
		if (getPlayingSlotCount() <= 0) {
			cancelFadeWorkers();
			if (isPlayOver()) {
				fadeMusicVolume(false);
				fadeTalkVolume(false);
			}
			setPlayOver(false);
		}
	}
	
	/** Cancels all music and talk fading swingworkers. */
	private void cancelFadeWorkers() {
		// cancel(true) interrupts a worker sleeping between fade steps.
		if (musicFadeWorker != null) musicFadeWorker.cancel(true);
		if (talkFadeWorker != null) talkFadeWorker.cancel(true);
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
	}

	@Override
	public void showSlotDialog(boolean show) {
		samplePlayerPanel.showSlotDialogAtCursor(show);
	}
	
	public UMToggleButton getPreviewButton() {
		return previewButton;
	}

	/**
	 * Sets the parent JFrame of the UI; used to create dialogs.
	 * @param frame the parent frame
	 */
	public void setParentFrame(JFrame frame) {
		// Used as the parent of the open and save dialogs.
		parentFrame = frame;
	}

	/**
     * Loads the sample bank from the given file.
     *
	 * @param sampleBankFile The file to load.
     * @return true if a bank was read from the file, false otherwise
	 */
	public boolean loadSampleBankFile(File sampleBankFile, int samplePlayerID) {
		// The manager returns its shared default bank for a file it cannot read. The identity
		// check turns that into a failure, so the default bank is never recorded as this file's
		// content.
		SampleBank sampleBank = AudioSampleBankManager.getInstance().loadSampleBank(sampleBankFile);
		// The loader returns the default bank for a file it cannot read.
		if (sampleBank == AudioSampleBankManager.getInstance().getDefaultSampleBank()) {
			sampleBank = null;
		}
		if (sampleBank != null) {
			setSampleBank(sampleBank);
		}
		
		return sampleBank != null;
	}

	@Override
	public double getMaxVolume() {
		return samplePlayerPanel.getVolumeFader().getMaximum();
	}

	@Override
	public void pressSlotButton(int samplePlayerSlotNumber) {
        // A synthetic left-button press is built with one click at (1,1) and dispatched straight
        // into the button, so its mouse listeners run on the calling thread as if the user pressed
        // it.
        UMToggleButton slotButton = getSamplePlayerPanel().getSlotButtons()[samplePlayerSlotNumber];
        // Simulate a left mouse button press.
		MouseEvent me = new MouseEvent(slotButton, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
				1, 1, 1, false, MouseEvent.BUTTON1);
		slotButton.processMouseEvent(me);
	}

	@Override
	public void releaseSlotButton(int samplePlayerSlotNumber) {
        // The matching synthetic release for pressSlotButton.
        UMToggleButton slotButton = getSamplePlayerPanel().getSlotButtons()[samplePlayerSlotNumber];
        // Simulate a left mouse button release.
		MouseEvent me = new MouseEvent(slotButton, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				1, 1, 1, false, MouseEvent.BUTTON1);
		slotButton.processMouseEvent(me);
	}

	@Override
	public void setVolumeFaderValue(double val) {
		// The cast truncates, so 42.9 becomes 42.
		getSamplePlayerPanel().getVolumeFader().setValue((int)val);
	}

	@Override
	public void setVolumeFaderValue(double val, boolean isSystemDrivenValueChange) {
		getSamplePlayerPanel().getVolumeFader().setValue((int)val, isSystemDrivenValueChange);
	}
	
	@Override
	public JSlider getVolumeSlider() {
		return getSamplePlayerPanel().getVolumeFader();
	}
	
	@Override
	public void updateSlot(SampleBankSlot slot) {
		getSamplePlayerPanel().updateSlot(slot);
	}
	
	@Override
	public void setSlotLoop(SampleBankSlot slot, boolean loop) {
		// The backend reports success as 1, as with loadSample.
		long l = NativeAudioPlayer.setSampleLoop(slot.getSlotNr(), loop);
        if (l != 1) {
            logger.warning("Couldn't set sample loop: " + loop);
        }
	}

	/**
	 * Listens for timer events and updates the sample player panel with
	 * the current position of the slot.
	 *
	 */
	class SamplePlayerPositionListener implements ActionListener {
		private SampleBankSlot slot;
		private Timer timer;

		public SamplePlayerPositionListener(SampleBankSlot slot, Timer timer) {
			this.slot = slot;
			this.timer = timer;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			float pos = NativeAudioPlayer.getSamplePosition(slot.getSlotNr());

			SamplePlayerPanel.SamplerPlayerSlotButton slotButton = getSamplePlayerPanel().getSlotButtons()[slot.getSlotNr()];
			
			updateProgress(pos);

			slotButton.repaint();

			// A looping slot keeps its button selected past the end.
			if (pos >= slot.getLength() && !slot.isLoop()) {
				deselectSlotButton(slot);
			}
		}

		/**
		 * Updates the progress width of the slot for the given position.
		 * 
		 * @param pos
		 */
		private void updateProgress(float pos) {
			// Converts the position to a percentage of the length and then to pixels of the button
			// width minus 2. For example, position 2500 of length 10000 gives 25%, and a 102 px
			// button gives 25 * 100 / 100 = 25 px.
			if (slot != null) {
				long videolength = 0;
				int prozent = 0;

				videolength = slot.getLength();


				prozent = (int)(pos * 100 / videolength);

				UMToggleButton slotButton = getSamplePlayerPanel().getSlotButtons()[slot.getSlotNr()];
                progressWidth = (int)(prozent * (slotButton.getWidth() - 2) / 100);
				
				// updating the progressbar state
				slot.setcurwidth(progressWidth);
			}
		}
	}



	/**
	 * Undocking builds a new frame with close and full-screen buttons and moves the slot panel
	 * into it. Docking moves the panel back into this widget and hides the frame left by the last
	 * undock. Both paths end by setting the frame's visibility, posting an event with the new
	 * state and revalidating.
	 */
	public  void setUndocked(boolean undock) {

		notUndocked = !undock;

		if(undock) {
			samplePlayerPanel.setVisible(!undock);
			fullScreenFrame = new FullScreenUMJFrame();
			fullScreenFrame.setTitle("Audio Sampler");
			fullScreenFrame.setName("isFrame");
			// Closing is left to the window listener below, which docks instead of disposing.
			fullScreenFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			fullScreenFrame.setResizable(true);
			fullScreenFrame.setBackground(UMUIManager.charcoal);
			// The frame does not take keyboard focus.
			fullScreenFrame.setFocusableWindowState(false);
			fullScreenFrame.setBackground(UMUIManager.headlineBackground);

			Image fullscreenimage = null;
			Image closeimage = null;

			try {
				// Both icons are read from the classpath.
				fullscreenimage = ImageIO.read(getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"));
				closeimage = ImageIO.read(getClass().getResource("/res/pics/icons/icon-close-32x32.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			UMJButton fullscreenbutton = new UMJButton();
			fullscreenbutton.setIcon(new ImageIcon(fullscreenimage));
			fullscreenbutton.setOpaque(false);
			fullscreenbutton.setBorderPainted(false);
			fullscreenbutton.setContentAreaFilled(false);
			fullscreenbutton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {


					// Toggles full-screen mode, and leaving it resizes the frame to 400 by 400.
					fullScreenFrame.setFullScreen(!fullScreenFrame.isFullscreenMode());

					if(!fullScreenFrame.isFullscreenMode()){
						fullScreenFrame.setSize(new Dimension(400, 400));
					}
				}
			});

			UMJButton closebutton = new UMJButton();
			closebutton.setIcon(new ImageIcon(closeimage));
			closebutton.setOpaque(false);
			closebutton.setBorderPainted(false);
			closebutton.setContentAreaFilled(false);
			closebutton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Docks directly and then clears the shared model. The model change fires no
					// action event, so setUndocked does not run twice.
					setUndocked(false);
					undockModel.setSelected(false);
				}
			});


			fullScreenFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					setUndocked(false);
					undockModel.setSelected(false);
				}
			});
			// The frame takes the slot panel's preferred size before packing.
			fullScreenFrame.setPreferredSize(samplePlayerPanel.getPreferredSize());

			if (samplePlayerPanel.getParent() != null) {
				// The panel is moved only when it has a parent and that parent is not already the
				// frame.
				if (samplePlayerPanel.getParent() != fullScreenFrame) {
					samplePlayerPanel.getParent().remove(samplePlayerPanel);
					JPanel panel = new JPanel();
					panel.setBackground(UMUIManager.darkGray);
					// Close sits left and full-screen is pushed right in the top row, while the
					// slot panel spans both columns in the growing second row.
					panel.setLayout(new MigLayout("", "0![]push[]0!", "[][fill,grow]"));
					panel.add(closebutton, "cell 0 0");
					panel.add(fullscreenbutton, "cell 1 0");
					panel.add(samplePlayerPanel, "cell 0 1,spanx 2,grow");
					fullScreenFrame.add(panel);
					fullScreenFrame.pack();
				}
			}
			Component_HC.centerOnScreen(fullScreenFrame);
			// Registers the frame with SwingProperties, which is asked to save its properties
			// before the next dock.
			SwingProperties.getInstance().addJFrame(fullScreenFrame);
			samplePlayerPanel.setVisible(true);
		}
		else {

			SwingProperties.getInstance().saveSwingProperties();

			if (samplePlayerPanel.getParent() != null) {

				samplePlayerPanel.getParent().remove(samplePlayerPanel);

			}
			// The panel is re-added to this widget without constraints.
			this.add(samplePlayerPanel);
			// Any preview playback window is hidden when docking.
			PreviewPlayer.getInstance().hidePlayer();
		}

		// After docking the frame is only hidden, not disposed, and the next undock creates a
		// fresh one.
		fullScreenFrame.setVisible(undock);
		SolvaToEventManager.getInstance().post(new SolvaToEvent(42, undock));
		this.revalidate();
	}

}

/*
 * Hosts one of two sample players, each with 16 slots, and maps every slot to an engine channel:
 * the slot number for player 1, and the slot number plus slotCount for player 2. The constructor
 * builds the footer controls, sets up the sampler sound card and restores the last sample bank
 * from preferences, falling back to a built-in bank. playSlot either routes a slot to the preview
 * player or plays its channel, then starts a 100 ms Swing timer that draws playback progress on
 * the slot button. Play-over slots lower two mixer faders to a preferred level until the last such
 * slot is released. The per-slot cancel flags and timers, both indexed by slot number modulo
 * slotCount, are shared with SamplePlayerFadeOutTask, and bank files are chosen, loaded and saved
 * through SwingWorkers.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.FeatureUsage;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMToggleButton;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdom2.Element;

public class SamplePlayerWidget extends SamplerPlayerWidget_AC {

    public static String defaultWidgetType = "sampleplayer";
    /**
     * Instance identifier. The constructor appends the player number, so player 2 reports
     * "sampleplayer2" from getWidgetID.
     */
    public String widget_ID = "sampleplayer";
    /**
     * Button model of the undock button
     */
    protected DefaultButtonModel undockButtonModel;

    private SwingFactory_HC swingFactory;
    SystemPreferences prefs;
    Logger logger = Logger.getLogger(getClass().getName());
    private UMSkin m_umSkin;
    private String skinElementId;
    private String skinElementTags;
    FullScreenUMJFrame asFrame;
    SampleBank sampleBank;
    File lastSampleBankFile;
    public SamplePlayerPanel samplePlayerPanel;
    private int cardWidth;
    JFrame frame;
    private int playOverSlotCount = 0;
    /**
     * True from the first startPlayOver until releasePlayOverSlot sees the play-over list empty.
     * Shown code reads and writes it only through the synchronized isPlayingOver and
     * setPlayingOver.
     */
    private boolean isPlayOver = false;
    /**
     * One flag per slot index (slot number modulo slotCount). playSlot sets it, and a fade-out
     * task clears it when it starts and polls it on every step to abort.
     */
    boolean[] cancelFadeOutSlot;
    /**
     * Obtained lazily by initFaderVolumes from the mixer. Left is the first mixer player's volume
     * fader and right is the second's.
     */
    FaderVolume faderVolumeLeft;
    FaderVolume faderVolumeRight;
    /**
     * Fader levels captured before ducking starts. The fade-up after the last play-over slot is
     * released climbs back to these values.
     */
    double volumeLeftOriginal;
    double volumeRightOriginal;
    /**
     * One position timer per slot index. startPositionTimer stops and replaces the previous one,
     * and stopImmediately and the fade-out task stop it.
     */
    Timer[] callBackTimer;
    /**
     * Sizes the flag and timer arrays in the constructor and is the channel offset for player 2.
     * For example, slot 3 of player 2 uses channel 19.
     */
    int slotCount = 16;
    /**
     * Current fade workers. startPlayOver checks isDone on them to decide whether to capture the
     * original levels, and cancelPlayOverFading interrupts them.
     */
    private SwingWorker playOverFadingThreadLeft;
    private SwingWorker playOverFadingThreadRight;
    /**
     * Target fader level while ducking. It is read from preferences again on every startPlayOver,
     * so a changed preference applies to the next play-over slot.
     */
    double reducedVolume;
    private String widgetName;
    private String buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";
    /**
     * 1 or 2. It selects the channel offset, and engine calls guarded by it do nothing for other
     * values.
     */
    int samplePlayerNumber;
    /**
     * Single-thread executor that playSlot waits on for at most 20 microseconds.
     */
    ExecutorService fadeoutExecutorService;
    /**
     * Slots whose play-over is active, without duplicates. It is created on first use and touched
     * only inside synchronized methods.
     */
    private ArrayList<SampleBankSlot> currentPlayOverSlots;

    public UMToggleButton b_previewSample;

    /**
     * Last progress width in pixels computed by the position listener of whichever slot ticked
     * most recently.
     */
    int curwidth = 0;


    /**
     * False while the panel is shown in its own undocked frame.
     */
    private boolean isInlineMode = true;

    /**
     * One SamplePlayer object = one sampler player with its slots and a panel
     *
     * @param sampleplayerNo number of the sample player, the first one is # 1.
     */
    public SamplePlayerWidget(int sampleplayerNo) {

        this.samplePlayerNumber = sampleplayerNo;

        widget_ID = widget_ID + String.valueOf(sampleplayerNo);

        swingFactory = SwingFactory_HC.getInstance();

        prefs = SystemPreferences.getInstance();
        m_umSkin = UMSkin.getInstance();

        // The flag and timer arrays get their size from slotCount here, before the bank loading
        // further down.
        cancelFadeOutSlot = new boolean[slotCount];

        fadeoutExecutorService = Executors.newSingleThreadExecutor();

        callBackTimer = new Timer[slotCount];

        // Localized sampler label plus the player number. getName returns it, and it becomes the
        // title of the undocked frame.
        widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='sampler']") + " " + String.valueOf(sampleplayerNo);



        setOpaque(false);

        // The panel must exist before the footer is filled, because the footer takes the panel's
        // volume fader.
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

        // Five columns with push gaps around the middle one; the undock toggle is placed into cell
        // 3 explicitly further down.
        footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx, hidemode 2", "0![]-1![]2:push[]2:push[]-1![]0!", "[]"));

        final WidgetChooserFooterMenuButton footerMenuButton = (WidgetChooserFooterMenuButton) new WidgetChooserFooterMenuButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getType();
            }
            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getObservableUIComponentType();
            }
        };
        footerMenuButton.addActionListener(new ActionListener() {
            private SamplePlayerWidget widget;
            {
                widget = SamplePlayerWidget.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Shows the menu obtained for this widget at the button's own coordinates.
                SamplePlayerMenu.getInstance(widget).showAt((UMButton) footerMenuButton, ((UMButton) footerMenuButton).getX(), ((UMButton) footerMenuButton).getY(), widget);
            }
        });

        // While this toggle is selected, playSlot sends slots to the preview player instead of
        // playing them on the sample channels.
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
                Element e = UMSkin.getInstance().getElementNew("widgets/widget[@id='sampleplayer']/navi/jtogglebutton[@id='preview']");
                HC_Skinning.applyToggleButtonSettings(e, this);
            }

            @Override
            public int getPlayerID() {
                // Reports -1 when no player is attached to the button.
                if (player != null) return this.player.getPlayerID();
                return -1;
            }
        };

        b_previewSample.addItemListener(new ItemListener() {
            private SamplePlayerWidget widget;
            {
                widget = SamplePlayerWidget.this;
            }

            @Override
            public void itemStateChanged(ItemEvent e) {

                // Every state change first hides the preview player's external frame if that
                // player is playing.
                if (PreviewPlayer.getInstance().player.isPlaying()) {
                    PreviewPlayer.getInstance().hideExternalFrame();
                }


                // Observers get STATE_ON for a selection and STATE_OFF otherwise.
                widget.b_previewSample.notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);

                // Deselecting also hides the frame when the preview player is in sample mode, even
                // if it is not playing.
                if (!widget.b_previewSample.isSelected() && PreviewPlayer.getInstance().isPreviewSample) {
                    PreviewPlayer.getInstance().hideExternalFrame();
                }
            }
        });
        // Called directly so the skin settings apply before the button is added to the footer.
        b_previewSample.updateUI();

        footerPanel.add(footerMenuButton, "");
        footerPanel.add(b_expandWidget, "");
        footerPanel.add(samplePlayerPanel.samplePlayerVolumeFader, "");
        footerPanel.add(b_previewSample, "");

        JXPanel fp = footerPanel;
        final SamplePlayerWidget widget = this;

        // The selection state of this model drives setUndocked through its action listener, and
        // the footer toggle below shares it.
        if (undockButtonModel == null) {
            undockButtonModel = new JToggleButton.ToggleButtonModel();
            undockButtonModel.addActionListener(new ActionListener() {
                private SamplePlayerWidget widget;
                {
                    widget = SamplePlayerWidget.this;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    if (widget.undockButtonModel.isSelected()) {
                        widget.setUndocked(true);
                    } else {
                        widget.setUndocked(false);
                    }
                }

            });
        }

        UMToggleButton button = new UMToggleButton() {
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
                Element e;
                if ((e = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']")) != null) {
                    HC_Skinning.applyToggleButtonSettings(e, this);
                } else {
                    this.setText("Full screen");
                }
            }

            @Override
            public int getPlayerID() {
                if (player != null) return this.player.getPlayerID();
                return -1;
            }
        };
        button.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // A right click hides the panel and deselects the model. setSelected on a button
                // model fires item and change events but no action event, so setUndocked is not
                // called here.
                if (SwingUtilities.isRightMouseButton(e)) {
                    widget.samplePlayerPanel.setVisible(false);
                    widget.undockButtonModel.setSelected(false);
                }
            }

        });
        // Sharing the model keeps the button's look in step when code calls
        // undockButtonModel.setSelected.
        button.setModel(widget.undockButtonModel);


        fp.add(button, "cell 3 0,gap 0");

        // Single fill column: the panel takes the free space and the footer is docked to the south
        // edge.
        setLayout(new MyMigLayout(" flowy, insets 0, hidemode 2", "0![fill,grow,center]0!", "0![fill,grow]1:push[]"));

        add(samplePlayerPanel, "");

        add(footerPanel, "dock south");

        samplePlayerPanel.setVisible(true);

        int i = sampleplayerNo;

        lastSampleBankFile = null;

        // The sound card must be set up before any slot sample is loaded into a channel.
        PlayerFmod4.SetupSampler(prefs.getSamplePlayerSoundcard());

        String s;
        // A stored path whose file is gone falls back to the built-in bank. An existing file is
        // remembered only when it loads as a real bank.
        if ((s = prefs.getSamplePlayerLastSampleBank(this.samplePlayerNumber)) != null) {

            File file = new File(s);

            // the last sample bank file is missing, e.g. the user deleted it manually.
            if (!file.exists()) {
                resetSampleBank();
            } else {
                if (file.exists() && loadSampleBankFile3(file)) {
                    lastSampleBankFile = file;
                }
            }
        }

        // Reached when no path was stored, when the stored file failed to load, or when the reset
        // above found no user bank file to remember.
        if (lastSampleBankFile == null) {
            resetSampleBank();
        }

        // Initial ducking level, refreshed later by startPlayOver.
        reducedVolume = prefs.getSamplePlayerPlayOverVolume();


        SamplePlayerPanel spp = this.samplePlayerPanel;
        int spn = this.samplePlayerNumber;
        SamplePlayerPanel spp2 = spp;

        // Player 1 restores the first volume preference and every other number restores the
        // second; saveState writes them the same way.
        if (spn == 1) {
            spp2.samplePlayerVolumeFader.setValue(SystemPreferences.getInstance().getSamplePlayerVolume());
        } else {
            spp2.samplePlayerVolumeFader.setValue(SystemPreferences.getInstance().getSamplePlayerVolume2());
        }
    }

    @Override
    public final void loadSampleBankFile(File file) {
        // Only records the file; nothing is read or loaded here.
        this.lastSampleBankFile = file;
    }

    @Override
    public final void loadSampleBank(SampleBank sampleBank) {

        // Each slot is pushed to its channel before the field is replaced, so during this loop
        // getSampleBank still returns the previous bank.
        for (SampleBankSlot slot : sampleBank.getSamples()) {
            loadSlot(slot);
        }

        this.sampleBank = sampleBank;
    }

    @Override
    public final void loadSlot(SampleBankSlot slot) {

        if (slot == null) {
            return;
        }

        // Stays 0 for player numbers other than 1 and 2.
        int slotindex = 0;

        switch (this.samplePlayerNumber) {
            case 1:
                slotindex = slot.getSlotNr();
                break;
            case 2:
                slotindex = slot.getSlotNr() + slotCount;
                break;
        }

        long result = -1;
        // A null or empty file name unloads the channel, so clearing a slot's file also frees its
        // channel.
        if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0) {

            result = PlayerFmod4.LoadSample(slotindex, slot.getSampleFile());

            // An engine result of 1 counts as success. Only then are the length, loop mode and
            // pitch (slot speed + 100, via setSlotVolume) applied, and a failure is only logged.
            if (result == 1L) {
                slot.setLength(PlayerFmod4.GetSampleLength(slotindex));
                slot.setLoop(slot.isLoop());
                setSlotEnabled(slot, slot.isLoop());
                setSlotVolume(slot, slot.getSlotSpeed());
            } else {
                logger.info("Couldn't load sample " + slot.getSampleFile());
            }
        } else {
            PlayerFmod4.UnloadSample(slotindex);
        }
        // The panel reselects the slot whether loading succeeded, failed or the channel was
        // unloaded.
        samplePlayerPanel.selectSlot(slot);
    }

    /**
     * Synchronized because the flag is read and written from both the UI thread and the caller of
     * releasePlayOverSlot.
     */
    private synchronized boolean isPlayingOver() {
        return isPlayOver;
    }

    private synchronized void setPlayingOver(boolean state) {
        isPlayOver = state;
    }

    /**
     * Load the default sample bank of this sample player
     */
    @Override
    final public void resetSampleBank() {

        // Player 1 gets one built-in bank from the manager and player 2 a different one. If the
        // user bank file (user1.usb or user2.usb in the data directory) exists, it is recorded as
        // the last bank, yet the built-in bank is what gets loaded, so a later saveSampleBank
        // writes the built-in bank to that file.
        if (this.samplePlayerNumber == 1) {
            SampleBank sampleBank = AudioSampleBankManager.getInstance().createSolvaToSoundsBank();
            File file = new File(SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath().concat(File.separator).concat("user1".concat(".").concat("usb")));

            if (file.exists()) {
                prefs.setSamplePlayerLastSampleBank(file, 1);
                lastSampleBankFile = file;
            }

            loadSampleBank(sampleBank);
        }

        if (this.samplePlayerNumber == 2) {
            SampleBank sampleBank = AudioSampleBankManager.getInstance().createTR808DrumkitBank();
            File file = new File(SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath().concat(File.separator).concat("user2".concat(".").concat("usb")));

            if (file.exists()) {
                prefs.setSamplePlayerLastSampleBank(file, 2);
                lastSampleBankFile = file;
            }

            loadSampleBank(sampleBank);
        }
    }

    @Override
    public final SampleBank getSampleBank() {
        // Lazy fallback: the first call without a bank loads the built-in one, so callers never
        // see null from here.
        if (sampleBank == null) {
            resetSampleBank();
        }
        return sampleBank;
    }

    @Override
    public String getWidgetID() {
        return widget_ID;
    }

    @Override
    public String getButtonSkin() {
        return buttonSkinElementPath;
    }

    @Override
    public Dimension getMinimumSize() {
        // Fixed minimum of 50 x 50 pixels.
        return new Dimension(50, 50);
    }

    @Override
    public String getName() {
        return widgetName;
    }

    public final SamplePlayerPanel getSamplePanel() {
        return samplePlayerPanel;
    }

    @Override
    public boolean hasConfigMenu() {
        return true;
    }

    @Override
    public void init() {
    }

    @Override
    final public void openSampleBank() {

        // The file chooser runs in doInBackground, starting at the last bank path or else at the
        // default sample directory. done handles the chosen file on the event thread according to
        // its lowercased extension.
        new SwingWorker() {

            // Carries the chooser result from doInBackground to done; the local variable of the
            // same name in doInBackground shadows it.
            private File file;

            @Override
            protected Object doInBackground() throws Exception {

                String s;
                File file;
                if ((s = SystemPreferences.getInstance().getSamplePlayerLastSampleBank(samplePlayerNumber)) != null && s.length() > 0) {
                    file = new File(s);
                } else {
                    file = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir());
                }

                this.file = SampleBank_FC.getInstance(file).openSampleBankFile(file, frame);
                return Boolean.TRUE;
            }

            @Override
            protected void done() {
                if (this.file != null) {
                    String s = HC_Persistence.getExtension(this.file).toLowerCase();
                    // A plain bank file is loaded, and only a successful load is stored as the
                    // last bank in preferences and in the field.
                    if (s.equals("usb") && this.file != null) {
                        SamplePlayerWidget widget = SamplePlayerWidget.this;
                        File file = this.file;
                        if (widget.loadSampleBankFile3(file)) {
                            SamplePlayerWidget.this.prefs.setSamplePlayerLastSampleBank(this.file, SamplePlayerWidget.this.samplePlayerNumber);
                            SamplePlayerWidget.this.lastSampleBankFile = this.file;
                        }

                    }
                    if (s.equals("usbz")) {
                        // A packed bank is imported into the samples folder. The manager reports
                        // the file to remember in result.file, which is what is stored, not the
                        // chosen file.
                        SBLoadResult result = AudioSampleBankManager.getInstance().loadCustomSampleBank(this.file, AudioSampleBankManager.samplesFolderName);
                        if (result.sampleBank != null) {

                            AudioSampleBankManager.getInstance().addSampleBank(result.sampleBank);
                            SamplePlayerWidget.this.loadSampleBank(result.sampleBank);
                            SamplePlayerWidget.this.prefs.setSamplePlayerLastSampleBank(result.file, SamplePlayerWidget.this.samplePlayerNumber);
                            SamplePlayerWidget.this.lastSampleBankFile = result.file;

                            SamplePlayerMenu menu = SamplePlayerMenu.getInstance(SamplePlayerWidget.this);
                            SampleBank kit = result.sampleBank;
                            SamplePlayerMenu sampleMenu = menu;

                            // Two menu entries are added for the imported bank: one loads it into
                            // this widget, and the other removes it and passes itself so the menu
                            // can drop the entry.
                            JMenuItem item = new JMenuItem(kit.getName());
                            item.addActionListener(e -> sampleMenu.samplePlayerWidget.loadSampleBank(kit));
                            sampleMenu.loadDefaultSampleBankMenu.add(item);

                            item = new JMenuItem(kit.getName());
                            item.addActionListener(e -> sampleMenu.removeSampleBank(kit, (JMenuItem) e.getSource()));
                            sampleMenu.deleteCustomSampleBankMenu.add(item);

                        }
                    }
                }
            }
        }.execute();
    }


    final public void playSlot(SampleBankSlot slot) {

        // Every trigger is recorded as sampler usage, including preview-only triggers.
        FeatureUsage.record(FeatureUsage.Feature.SAMPLER);

        // In monitor mode the slot is sent to the preview player instead of being played
        boolean bmonitor = false;

        if (b_previewSample.isSelected()) {

            bmonitor = true;

            // Event type 24 carries the slot and player number to the preview player; the sample
            // channel is then left untouched.
            SolvaToEventManager.getInstance().fireEvent(
                    new SolvaToEvent(
                            24,
                            new PreviewPlayerEventObject(slot, this.samplePlayerNumber)
                    )
            );


        }

        // Raised even in preview mode, so a running fade-out of this slot rewinds, restores the
        // volume and stops.
        cancelFadeOutSlot[slot.getSlotNr() % slotCount] = true;
        try {
            // awaitTermination returns false after at most 20 microseconds unless the executor has
            // been shut down.
            fadeoutExecutorService.awaitTermination(20, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!bmonitor) {

            // The loop mode is applied again before each play, so a changed loop setting takes
            // effect on the next trigger.
            setSlotEnabled(slot, slot.isLoop());

            if (this.samplePlayerNumber == 1) {
                PlayerFmod4.PlaySample(slot.getSlotNr(), false);
            } else if (this.samplePlayerNumber == 2) {
                PlayerFmod4.PlaySample(slot.getSlotNr() + slotCount, false);
            }

        }

        // The position timer starts in preview mode as well.
        startPositionTimer(slot);

        if (slot.isPlayOver()) {
            startPlayOver(slot);
        }
    }

    /**
     * This timer reads the current position from the Sample now and moves the slot button display
     *
     * @param slot The timer is attached to this
     */
    private void startPositionTimer(SampleBankSlot slot) {
        // Only one timer runs per slot index: the old one is stopped before its array entry is
        // overwritten.
        Timer timer = callBackTimer[slot.getSlotNr() % slotCount];
        if (timer != null) {
            timer.stop();
        }

        // A Swing Timer fires on the event dispatch thread, so the listener may update the slot
        // button directly.
        timer = new Timer(100, new SamplePlayerPositionListener(slot, timer));

        callBackTimer[slot.getSlotNr() % slotCount] = timer;

        timer.start();
    }

    private void startPlayOver(SampleBankSlot slot) {

        initFaderVolumes();

        // The current levels are captured only when no ducking is active and both earlier fades
        // have finished. A second play-over slot, or a fade-up that is still running, therefore
        // cannot overwrite the real originals with a lowered level.
        if (!isPlayingOver()
                && (playOverFadingThreadLeft == null
                || (playOverFadingThreadLeft != null && playOverFadingThreadLeft.isDone()))
                && (playOverFadingThreadRight == null
                || (playOverFadingThreadRight != null && playOverFadingThreadRight.isDone()))) {

            this.volumeLeftOriginal = faderVolumeLeft.getValueDouble();
            this.volumeRightOriginal = faderVolumeRight.getValueDouble();
        }

        // Any fade still running is interrupted before new ones start, so two workers never drive
        // the same fader.
        cancelPlayOverFading();
        setPlayingOver(true);

        reducedVolume = prefs.getSamplePlayerPlayOverVolume();

        addPlayOverSlot(slot);

        // A fader already at or below the target is left alone. For example, with a target of
        // 3000, a fader at 8000 fades and one at 2000 does not.
        if (reducedVolume < faderVolumeLeft.getValueDouble()) {
            fadeLeftVolume(true);
        }

        if (reducedVolume < faderVolumeRight.getValueDouble()) {
            fadeRightVolume(true);
        }
    }

    /**
     * Method for adding samplerbankslot to playover array
     *
     * @param slot Object SampleBankSlot
     */
    private synchronized void addPlayOverSlot(SampleBankSlot slot) {
        // Created on first use; a slot already in the list is not added twice.
        if (currentPlayOverSlots == null) {
            currentPlayOverSlots = new ArrayList<SampleBankSlot>();
        }

        if (!currentPlayOverSlots.contains(slot)) {
            currentPlayOverSlots.add(slot);
        }
    }

    /**
     * Method for removing samplerbankslot from playover array
     */
    private synchronized void removePlayOverSlot(SampleBankSlot slot) {
        if (currentPlayOverSlots != null && currentPlayOverSlots.contains(slot)) {
            currentPlayOverSlots.remove(slot);
        }
    }

    /**
     * Get the size of the current playover array
     */
    private synchronized int countPlayOverSlots() {
        // 0 when no play-over slot was ever added.
        if (currentPlayOverSlots != null) {
            return currentPlayOverSlots.size();
        }
        return 0;
    }

    /**
     * Initialize the volume faders. Physical UI Elements are located in the MixerPanel
     */
    private void initFaderVolumes() {
        // Looked up only once; later calls reuse the cached faders.
        if (faderVolumeLeft == null || faderVolumeRight == null) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            faderVolumeLeft = mixerPanel.mixerPlayer1.getVolumeFader();

            mixerPanel = MixerPanel.getInstance();
            faderVolumeRight = mixerPanel.mixerPlayer2.getVolumeFader();
        }
    }

    private SwingWorker fadeLeftVolume(final boolean playOn) {
        // The fader moves by 1000 every 30 ms toward the target, and the last step lands exactly
        // on it. For example, going from 8000 down to 3000 passes 7000, 6000, 5000 and 4000, then
        // sets 3000: five steps, about 150 ms. Cancelling with interrupt ends the sleep with an
        // exception, and the loop also checks isCancelled.
        playOverFadingThreadLeft = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                if (playOn) {
                    while (faderVolumeLeft.getValueDouble() > reducedVolume && !isCancelled()) {
                        if (faderVolumeLeft.getValueDouble() - reducedVolume > 1000.0d) {
                            faderVolumeLeft.setValue(faderVolumeLeft.getValueDouble() - 1000.0d);
                        } else {
                            faderVolumeLeft.setValue(reducedVolume);
                        }

                        Thread.sleep(30);
                    }
                } else {
                    // Fade-up: the loop ends at once if the fader is already at or above the
                    // captured level, so a fader that was never lowered is left unchanged.
                    while (faderVolumeLeft.getValueDouble() < volumeLeftOriginal && !isCancelled()) {
                        if ((volumeLeftOriginal - faderVolumeLeft.getValueDouble()) > 1000.0d) {
                            faderVolumeLeft.setValue(faderVolumeLeft.getValueDouble() + 1000.0d);
                        } else {
                            faderVolumeLeft.setValue(volumeLeftOriginal);
                        }

                        Thread.sleep(30);
                    }
                }
                return "Fading done";
            }

            @Override
            protected void done() {
                // Reports completion to the worker's own property-change listeners as property
                // "done".
                firePropertyChange("done", Boolean.FALSE, Boolean.TRUE);
            }
        };

        playOverFadingThreadLeft.execute();
        return playOverFadingThreadLeft;
    }

    private SwingWorker fadeRightVolume(final boolean talkOn) {
        // Same stepping as fadeLeftVolume, for the right fader and its captured level; true fades
        // down and false fades up.
        playOverFadingThreadRight = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                if (talkOn) {
                    while (faderVolumeRight.getValueDouble() > reducedVolume && !isCancelled()) {
                        if (faderVolumeRight.getValueDouble() - reducedVolume > 1000.0d) {
                            faderVolumeRight.setValue(faderVolumeRight.getValueDouble() - 1000.0d);
                        } else {
                            faderVolumeRight.setValue(reducedVolume);
                        }

                        Thread.sleep(30);
                    }
                } else {
                    while (faderVolumeRight.getValueDouble() < volumeRightOriginal && !isCancelled()) {
                        if ((volumeRightOriginal - faderVolumeRight.getValueDouble()) > 1000.0d) {
                            faderVolumeRight.setValue(faderVolumeRight.getValueDouble() + 1000.0d);
                        } else {
                            faderVolumeRight.setValue(volumeRightOriginal);
                        }

                        Thread.sleep(30);
                    }
                }
                return "Fading done";
            }

            @Override
            protected void done() {
                firePropertyChange("done", Boolean.FALSE, Boolean.TRUE);
            }
        };

        playOverFadingThreadRight.execute();
        return playOverFadingThreadRight;
    }

    @Override
    final public void saveSampleBankAs() {

        new SwingWorker() {

            private File file;

            @Override
            protected Object doInBackground() throws Exception {

                File file;
                // The save chooser starts at the last bank file, or at the default sample
                // directory when there is none.
                if ((file = lastSampleBankFile) == null) {
                    file = new File(prefs.getSamplePlayerDefaultSampleDir());
                }

                this.file = SampleBank_FC.getInstance(file).chooseSaveFile(frame);

                return Boolean.TRUE;
            }

            @Override
            protected void done() {
                if (file != null) {
                    String s = HC_Persistence.getExtension(file).toLowerCase();
                    // A plain bank file becomes the remembered last bank only if the manager
                    // reports a successful save.
                    if (s.equals("usb") && AudioSampleBankManager.getInstance().saveSampleBank(sampleBank, file)) {
                        prefs.setSamplePlayerLastSampleBank(file, samplePlayerNumber);
                        lastSampleBankFile = file;
                    }

                    // A packed file is exported and is not remembered as the last bank.
                    if (s.equals("usbz")) {

                        AudioSampleBankManager.getInstance().exportSampleBank(sampleBank, file);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void saveState() {
        if (samplePlayerPanel != null) {
            SamplePlayerPanel spp = this.samplePlayerPanel;
            int spn = this.samplePlayerNumber;
            SamplePlayerPanel spp2 = spp;

            // The fader value is stored under player 1's preference key or, for any other number,
            // under the second key, matching the constructor's restore.
            if (spn == 1) {
                SystemPreferences.getInstance().setSamplePlayerVolume(spp2.samplePlayerVolumeFader.getValue());
            } else {
                SystemPreferences.getInstance().setSamplePlayerVolume2(spp2.samplePlayerVolumeFader.getValue());
            }
        }
        // The bank is written only if one was ever loaded.
        if (sampleBank != null) {
            saveSampleBank();
        }
    }

    @Override
    public void readState() {
    }

    @Override
    final public void saveSampleBank() {

        // Make sure we have a file
        if (lastSampleBankFile == null) {
            // Without a remembered file the bank goes to user1.usb or user2.usb in the data
            // directory, the same path resetSampleBank looks for.
            if (samplePlayerNumber == 1) {
                lastSampleBankFile = new File(prefs.getUMDataDirectory().getAbsolutePath().concat(File.separator).concat("user1".concat(".").concat("usb")));
            } else if (samplePlayerNumber == 2) {
                lastSampleBankFile = new File(prefs.getUMDataDirectory().getAbsolutePath().concat(File.separator).concat("user2".concat(".").concat("usb")));
            }
        }

        // Call soundbank manager to write file
        if (AudioSampleBankManager.getInstance().saveSampleBank(sampleBank, lastSampleBankFile)) {
            // Preferences point at the file only after a successful write.
            prefs.setSamplePlayerLastSampleBank(lastSampleBankFile, samplePlayerNumber);
        }
    }

    @Override
    public void setImage(BufferedImage i) {
    }

    @Override
    final public void showConfig() {
        samplePlayerPanel.showConfigDialog(getLocationOnScreen(), true);
    }


    @Override
    public void showConfiguration(Point p) {
        samplePlayerPanel.showConfigDialog(p, true);
    }

    final public void stopImmediately() {

        // Does nothing when no bank or slot list is loaded.
        if (sampleBank == null || sampleBank.getSamples() == null) {
            return;
        }

        // Each slot's timer is stopped, its channel rewound to 0 and passed to the engine's play
        // call with true. Play-over ducking and the fade cancel flags are left as they are.
        for (SampleBankSlot s : sampleBank.getSamples()) {

            // Stop timer
            Timer t = callBackTimer[s.getSlotNr() % slotCount];
            if (t != null) {
                t.stop();
            }

            int channelindex = 0;
            if (this.samplePlayerNumber == 2) {
                channelindex = s.getSlotNr() + slotCount;
            } else {
                channelindex = s.getSlotNr();
            }

            // Set position to beginning
            PlayerFmod4.SetSamplePosition(channelindex, 0);


            PlayerFmod4.PlaySample(channelindex, true);
        }
    }

    /**
     * Sets the frequency pitch of a slot
     */
    @Override
    final public void setSlotVolume(SampleBankSlot slot, int v) {
        if (samplePlayerNumber == 1) {
            // The engine gets the value plus 100 as frequency pitch. For example, a slot speed of
            // -20 sends 80 and a speed of 0 sends 100.
            PlayerFmod4.SetSampleFrequencyPitch(slot.getSlotNr(), v + 100);
        } else if (samplePlayerNumber == 2) {
            PlayerFmod4.SetSampleFrequencyPitch(slot.getSlotNr() + slotCount, v + 100);
        }
    }

    /**
     * Sets the volume of a slot, scaled by the sampler volume
     */
    @Override
    final public void setSlotPitch(SampleBankSlot slot, int volume) {
        // The engine volume is the slot volume times the sampler fader value. For example, volume
        // 80 with the fader at 50 gives 80 * 0.5 * 100 = 4000, and the fade-out task calls this
        // with each step from the slot volume down to 0.
        int samplerVolume = getSamplePlayerVolume2();

        int v = (int) (volume * ((double) samplerVolume / (double) 100) * 100);

        if (samplePlayerNumber == 1) {
            PlayerFmod4.SetSampleVolume(slot.getSlotNr(), v);
        } else if (samplePlayerNumber == 2) {
            PlayerFmod4.SetSampleVolume(slot.getSlotNr() + slotCount, v);
        }
    }

    /**
     * @return current value of the sampler volume fader
     */
    public final int getSamplePlayerVolume2() {
        SamplePlayerPanel panel = samplePlayerPanel;
        // Reads the sampler volume fader in the footer.
        return panel.samplePlayerVolumeFader.getValue();
    }

    /**
     * Set the volume for all samples
     */
    @Override
    final public void setVolume(int volume) {
        double d = (double) volume;
        final SamplePlayerWidget widget = this;

        for (SampleBankSlot s : sampleBank.getSamples()) {

            SampleBankSlot slot = s;

            if (slot.getSampleFile() != null) {
                // Same scale as setSlotPitch, with the given volume in place of the fader: volume
                // 50 and slot volume 80 give 50 / 100 * 80 * 100 = 4000. Slots with a null file
                // are skipped.
                int v = (int) (d / (double) 100 * slot.getVolume() * 100);

                if (widget.samplePlayerNumber == 1) {
                    PlayerFmod4.SetSampleVolume(slot.getSlotNr(), v);
                } else if (widget.samplePlayerNumber == 2) {
                    PlayerFmod4.SetSampleVolume(slot.getSlotNr() + widget.slotCount, v);
                }
            }
        }
    }

    public final void releasePlayOverSlot(SampleBankSlot slot) {
        removePlayOverSlot(slot);

        // Ducking ends only when the last play-over slot is released. Earlier releases only shrink
        // the list.
        if (countPlayOverSlots() <= 0) {
            cancelPlayOverFading();
            // Fade-ups start only if ducking was active, and both climb toward the levels captured
            // in startPlayOver.
            if (isPlayingOver()) {
                fadeLeftVolume(false);
                fadeRightVolume(false);
            }
            setPlayingOver(false);
        }
    }

    private void cancelPlayOverFading() {
        // Workers that have already finished are unaffected by cancel.
        if (playOverFadingThreadLeft != null) {
            playOverFadingThreadLeft.cancel(true);
        }
        if (playOverFadingThreadRight != null) {
            playOverFadingThreadRight.cancel(true);
        }
    }

    @Override
    public void updateUI() {

        super.updateUI();
    }

    @Override
    final public void editSampleBank(boolean showTotalMenu) {
        samplePlayerPanel.showSlotMenu(true);
    }

    final public boolean loadSampleBankFile3(File sampleBankFile3) {
        // The manager hands back its default bank for a file it cannot read. The identity check
        // treats that as failure, so the default bank is never registered again.
        SampleBank bank = AudioSampleBankManager.getInstance().loadSampleBank(sampleBankFile3);
        // The loader returns the default bank for a file it cannot read.
        if (bank == AudioSampleBankManager.getInstance().getDefaultSampleBank()) {
            bank = null;
        }

        if (bank != null) {
            // Registered with the manager before its slots are loaded. lastSampleBankFile is set
            // by the callers, not here.
            AudioSampleBankManager.getInstance().addSampleBank(bank);
            loadSampleBank(bank);
        }


        return bank != null;
    }

    /**
     * Simulates a mouse press on the button of the given slot
     *
     * @param slotIndex index of the slot button
     */
    @Override
    final public void slotOn(int slotIndex) {

        final SamplePlayerWidget widget = this;

        // Create mouse event
        SamplePlayerPanel panel = widget.samplePlayerPanel;
        UMToggleButton button = panel.slotButtons[slotIndex];
        // A synthetic left-button press at (1,1) with no modifiers. The direct processMouseEvent
        // call runs the button's press handling at once on the calling thread, without the event
        // queue.
        MouseEvent e = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);

        // Call toggle button code for the slot
        button.processMouseEvent(e);
    }

    /**
     * Simulates a mouse release on the button of the given slot
     *
     * @param slotIndex index of the slot button
     */
    @Override
    final public void slotOff(int slotIndex) {

        final SamplePlayerWidget widget = this;

        // Create mouse event
        SamplePlayerPanel panel = widget.samplePlayerPanel;
        UMToggleButton button = panel.slotButtons[slotIndex];
        long l = System.currentTimeMillis();
        // Matching synthetic release, so a slotOn/slotOff pair acts like a pressed and released
        // slot button.
        MouseEvent e = new MouseEvent(button, MouseEvent.MOUSE_RELEASED, l, 0, 1, 1, 1, false, 1);

        // Call toggle button code for the slot
        button.processMouseEvent(e);
    }

    /**
     * Refreshes the panel's display of the slot
     */
    @Override
    final public void unloadSlot(SampleBankSlot slot) {

        SamplePlayerWidget widget = this;

        // Only refreshes the slot's display; the channel is not unloaded here.
        widget.samplePlayerPanel.selectSlot(slot);
    }

    @Override
    final public void setSlotEnabled(SampleBankSlot slot, boolean loop) {

        long result = 0;
        if (samplePlayerNumber == 1) {
            // Sets the channel's loop mode from the flag.
            result = PlayerFmod4.SetSampleMode(slot.getSlotNr(), loop);
        } else if (samplePlayerNumber == 2) {
            result = PlayerFmod4.SetSampleMode(slot.getSlotNr() + slotCount, loop);
        }

        // Any result other than 1 is logged. For player numbers other than 1 and 2 the result
        // stays 0, so the warning is always logged.
        if (result != 1) {
            logger.warning("Couldn't set sample loop: " + loop);
        }
    }

    /**
     * Tick handler of a slot's position timer. It turns the engine position into a painted
     * progress width on the slot button and deselects the button when a non-looping sample reaches
     * its end.
     */
    class SamplePlayerPositionListener implements ActionListener {

        private SampleBankSlot slot;
        private Timer timer;
        private SamplePlayerWidget widget;

        public SamplePlayerPositionListener(SampleBankSlot slot, Timer timer) {
            this.widget = SamplePlayerWidget.this;
            this.slot = slot;
            this.timer = timer;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Stays 0 for player numbers other than 1 and 2.
            float f = 0.0f;

            if (SamplePlayerWidget.this.samplePlayerNumber == 1) {
                f = PlayerFmod4.GetSamplePosition(slot.getSlotNr());
            } else if (SamplePlayerWidget.this.samplePlayerNumber == 2) {
                f = PlayerFmod4.GetSamplePosition(slot.getSlotNr() + SamplePlayerWidget.this.slotCount);
            }

            SamplePlayerWidget owner = SamplePlayerWidget.this;
            SamplePlayerPanel panel = owner.samplePlayerPanel;
            SamplePlayerPanel.SamplerPlayerSlotButton button = panel.slotButtons[slot.getSlotNr() % SamplePlayerWidget.this.slotCount];

            if (SamplePlayerPositionListener.this.slot != null) {

                // progress in percent, converted to the painted width of the slot button
                int x = (int) (f * 100 / slot.getLength());

                owner = SamplePlayerPositionListener.this.widget;
                panel = owner.samplePlayerPanel;
                button = panel.slotButtons[slot.getSlotNr() % SamplePlayerPositionListener.this.widget.slotCount];

                SamplePlayerPositionListener.this.widget.curwidth = x * (button.getWidth() - 2) / 100;
                // The width is stored on the slot for painting; the repaint below shows it.
                SamplePlayerPositionListener.this.slot.setcurwidth(SamplePlayerPositionListener.this.widget.curwidth);
            }

            button.repaint();
            // Only a non-looping slot is deselected at its end; a looping slot keeps its button
            // selected.
            if (f >= slot.getLength() && !slot.isLoop()) {
                owner = SamplePlayerWidget.this;
                panel = owner.samplePlayerPanel;
                button = panel.slotButtons[slot.getSlotNr() % SamplePlayerWidget.this.slotCount];
                button.setSelected(false);

            }
        }
    }


    public final void setUndocked(boolean state) {

        // The panel is hidden first and shown again only after it has been moved into the new
        // frame.
        this.isInlineMode = !state;

        if (state) {
            this.samplePlayerPanel.setVisible(!state);
            // Each undock builds a new frame. Closing it is routed to setUndocked(false) by the
            // window listener below, since the default close operation does nothing.
            this.asFrame = new FullScreenUMJFrame();
            this.asFrame.setTitle(widgetName);

            this.asFrame.setName("isFrame");
            this.asFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            this.asFrame.setResizable(true);

            Image imgFullscreen = null;
            Image imgClose = null;

            this.asFrame.setBackground(UMUIManager.gridGray);
            this.asFrame.setBackground(UMUIManager.headlineBackground);

            try {
                imgFullscreen = ImageIO.read(getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"));
                imgClose = ImageIO.read(getClass().getResource("/res/pics/icons/icon-close-32x32.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }

            UMJButton fullscreenbutton = new UMJButton();
            fullscreenbutton.setIcon(new ImageIcon(imgFullscreen));
            fullscreenbutton.setOpaque(false);
            fullscreenbutton.setBorderPainted(false);
            fullscreenbutton.setContentAreaFilled(false);
            fullscreenbutton.addActionListener(new ActionListener() {
                private SamplePlayerWidget widget;
                {
                    widget = SamplePlayerWidget.this;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Toggles full screen. Leaving full screen sets the frame to 400 x 400 pixels.
                    widget.asFrame.setFullScreen(!widget.asFrame.isFullscreenMode());

                    if (!widget.asFrame.isFullscreenMode()) {
                        widget.asFrame.setSize(new Dimension(400, 400));
                    }

                }

            });

            UMJButton closebutton = new UMJButton();
            closebutton.setIcon(new ImageIcon(imgClose));
            closebutton.setOpaque(false);
            closebutton.setBorderPainted(false);
            closebutton.setContentAreaFilled(false);
            closebutton.addActionListener(new ActionListener() {
                private SamplePlayerWidget widget;
                {
                    widget = SamplePlayerWidget.this;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Docks the panel and deselects the shared model, so the footer toggle shows
                    // the docked state.
                    widget.setUndocked(false);
                    widget.undockButtonModel.setSelected(false);
                }

            });

            this.asFrame.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    setUndocked(false);
                    undockButtonModel.setSelected(false);
                }

            });

            this.asFrame.setPreferredSize(this.samplePlayerPanel.getPreferredSize());

            // The panel is moved only when it sits in another container, such as this widget after
            // construction. It goes into a fresh panel with the close and full-screen buttons in
            // the top row.
            if (this.samplePlayerPanel.getParent() != null && this.samplePlayerPanel.getParent() != asFrame) {
                this.samplePlayerPanel.getParent().remove(samplePlayerPanel);

                JPanel mainpanel = new JPanel();
                mainpanel.setBackground(UMUIManager.charcoal);

                mainpanel.setLayout(new MigLayout("", "0![]push[]0!", "[][fill,grow]"));

                mainpanel.add(closebutton, "cell 0 0");

                mainpanel.add(fullscreenbutton, "cell 1 0");
                mainpanel.add(this.samplePlayerPanel, "cell 0 1,spanx 2,grow");

                this.asFrame.add(mainpanel);
                this.asFrame.pack();
            }
            // The frame is centered and registered with the Swing properties store, which is saved
            // again when docking.
            Component_HC.centerOnScreen(this.asFrame);
            SwingProperties.getInstance().addJFrame(asFrame);
            this.samplePlayerPanel.setVisible(true);
        } else {
            SwingProperties.getInstance().saveSwingProperties();

            // Docking moves the panel from the frame back into this widget.
            if (this.samplePlayerPanel.getParent() != null) {
                this.samplePlayerPanel.getParent().remove(samplePlayerPanel);
            }
            this.add(this.samplePlayerPanel);

            // The preview player's external frame is hidden when docking while the preview toggle
            // is selected.
            if (b_previewSample.isSelected() && PreviewPlayer.getInstance().isExternalFrameVisible()) {
                PreviewPlayer.getInstance().hideExternalFrame();
            }
        }

        // When docking, this hides the frame built by the last undock.
        this.asFrame.setVisible(state);

        // Event type 42 carries the new undocked state to listeners of the event manager.
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(42, Boolean.valueOf(state)));
        this.revalidate();
    }



}

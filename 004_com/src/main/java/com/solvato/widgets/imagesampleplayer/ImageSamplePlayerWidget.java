/*
 * Hosts an image sample bank in a slot panel, with a footer of menu, expand and undock buttons. A
 * bank comes from a remembered preference file, a user-chosen .isb or .isbz file, or a
 * manager-built default. Its slots are pushed into the panel, where each slot gets a reusable slot
 * model and its loop and speed settings. While any image slot is active, the widget fades the
 * sample and talk mixer faders down to a play-over level, then fades them back once the last slot
 * is deactivated. The panel can be moved out of the widget into a separate resizable frame and
 * back again.
 */
package com.solvato.widgets.imagesampleplayer;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.gui.components.ButtonState;
import com.solvato.main.FilenameExtensionFilterEnum;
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
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.sampleplayer.ImageSampleBank;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SampleBank_FC;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel_AC;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import model.playernative.gotcha.GSoundcardChannel;

import net.miginfocom.swing.MigLayout;

import org.jdom.Element;

public class ImageSamplePlayerWidget extends SamplerPlayerWidget_AC {

    /**
     * Widget type id returned by getWidgetID.
     */
    public static final String WIDGET_ID = "Imagesampleplayer";
    /** The amount of volume units to fade per step */
    private static final int FADE_STEP = 1000;
    /** The delay between each fade step */
    private static final int FADE_INTERVAL_MILLIS = 30;
    /**
     * Shared by every undock button this widget creates, so all of them show the same selection
     * and trigger the same docking action.
     */
    protected DefaultButtonModel undockModel;
    private SwingFactory_HC swingFactory;
    private SystemPreferences preferences;
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMSkin skin;
    private String name, description;
    private FullScreenUMJFrame fullScreenFrame;
    /** SampleBank to Display */
    private ImageSampleBank sampleBank;
    /**
     * File of the current bank; null until a bank is loaded from disk or saved, which makes
     * saveSampleBank fall back to its default location.
     */
    private File sampleBankFile;
    private ImageSamplePlayerPanel panel;
    private int lastValue;
    private JFrame ownerFrame;
    private int pendingCount = 0;
    private boolean playOver = false;
    /**
     * Looked up lazily by initFaders: the mixer's left channel volume fader for samples and its
     * right channel volume fader for talk.
     */
    private FaderVolume sampleFader, talkFader;
    /**
     * Fader values taken just before the first fade-down of a play-over run; the fade-up in
     * deactivateSlot returns to these values.
     */
    private double savedSampleVolume, savedTalkVolume;
    /**
     * Reported by getMaxSlots; nothing in this widget changes it.
     */
    private int maxSlots = 16;
    private SwingWorker fadeSampleWorker;
    private SwingWorker fadeTalkWorker;
    /**
     * Target fader value during play-over, read from preferences in restoreLastSampleBank; a fader
     * already at or below it is not faded.
     */
    private double playOverVolume;
    private String widgetName;
    /**
     * Skin path returned by getButtonSkin.
     */
    private String buttonSkinPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";
    /**
     * Index used for every per-player preference key, such as the last sample bank file.
     */
    private int samplePlayerNumber;
    /** Active slots during playover mode */
    private ArrayList<ImageSampleBankSlot> activeSlots;
    /**
     * Footer toggle; isPreviewSelected exposes its state, and deselecting it stops the shared
     * preview player.
     */
    private UMToggleButton previewButton;
    private GSoundcardChannel soundcardChannel;
    /**
     * Held only through its getter and setter here.
     */
    private ImageSamplerSlotModel selectedSlotModel;
    /** ImageSamplerSlotModels of this widget, keyed by slot number */
    private HashMap<Integer, ImageSamplerSlotModel> slotModels = new HashMap<>();
    private boolean ready = false;
    /** Whether the panel is shown inside this widget rather than in its own frame */
    private boolean docked = true;

    /**
     * Creates a new image sample player widget
     */
    public ImageSamplePlayerWidget(int samplePlayerNumber) {
        // buildUI must run before restoreLastSampleBank, because loading a bank calls
        // panel.showSlot and reads the slot panels.
        this.samplePlayerNumber = samplePlayerNumber;
        this.swingFactory = SwingFactory_HC.getInstance();
        preferences = SystemPreferences.getInstance();
        skin = UMSkin.getInstance();
        // Localized widget name taken from the message resources; getName returns it.
        widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='imagesampler']");
        buildUI();
        // Loads the remembered bank, or the default one, together with the play-over volume and
        // the panel volume.
        restoreLastSampleBank(samplePlayerNumber);
    }

    /**
     * Creates the UI components
     */
    public void buildUI() {


        setBackground(Color.green);
        setOpaque(false);


        // Sample Bank View
        panel = new ImageSamplePlayerPanel(this);


        // Widget Menu
        footerPanel = createBlankFooterPanel();
        footerPanel.setBackground(UMUIManager.toggleBackground);

        // Expand button whose observable id and type mark it as the sample player's expand button.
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

        // Four columns: menu, expand, and two push gaps, with the undock button placed in cell 3
        // of row 0.
        footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx, hidemode 2",
                "0![]-1![]10:push[]10:push[]", "[]"));


        final UMButton b_menu = new WidgetChooserFooterMenuButton() {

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
                // Opens the widget's menu at the menu button's own x/y position.
                ImageSamplePlayerMenu.getInstance(ImageSamplePlayerWidget.this).showMenu(b_menu, b_menu.getX(), b_menu.getY(), ImageSamplePlayerWidget.this);
            }
        });

        // Preview toggle; its skin comes from the sampleplayer preview element, and it reports
        // player id -1 when no player is set.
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
                Element e = UMSkin.getInstance().getElementNew("widgets/widget[@id='sampleplayer']/navi/jtogglebutton[@id='preview']");
                HC_Skinning.applySkin(e, this);
            }

            @Override
            public int getPlayerID() {
                if (player != null) {
                    return player.getPlayerNumber();
                } else {
                    return -1;
                }
            }
        };
        previewButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                // Forwards the new selection to observers as STATE_ON or STATE_OFF before any
                // local handling.
                previewButton.notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);

                // Only deselection matters here: it stops the preview player if it is playing, and
                // selection does nothing more.
                if (!previewButton.isSelected()) {
                    if (PreviewPlayer.getInstance().isPlaying()) {
                        PreviewPlayer.getInstance().stop();
                    }
                }
            }
        });
        previewButton.updateUI();


        footerPanel.add(b_menu, "");
        footerPanel.add(b_expandWidget, "");

        // The undock toggle goes into the last column, after the push gap, so it sits at the right
        // of the footer.
        footerPanel.add(createUndockButton(), "cell 3 0");



        // -------------------------------------- Buttons Finished -------------------------------------

        setLayout(new MyMigLayout(" flowy, insets 5 5 1 5, hidemode 2", "5![fill,grow , center]5!", "1:push[]1:push[]"));


        setLayout(new MyMigLayout(" flowy, insets 5 5 1 5, hidemode 2", "5![fill,grow , center]5!", "1:push[fill,grow]1:push[]"));



        // Single-column flowy layout with zero insets: the panel fills the growing first row and
        // the footer is docked to the south.
        setLayout(new MyMigLayout(" flowy, insets 0, hidemode 2", "0![fill,grow,center]0!", "0![fill,grow]1:push[]"));


        add(panel, "");

        add(footerPanel, "dock south");

        // Makes the sample bank panel visible once it has been added.
        showPanel();
    }

    ////////////////////////////////////////////////////////////
    // undock button for fullscreen
    public UMToggleButton createUndockButton() {
        // Each widget builds its own model once, so its listener acts on this widget instance and
        // the selection state is not shared with other instances.
        if (undockModel == null) {
            // Created once per widget; later calls reuse it, so the action listener below is
            // registered only once.
            undockModel = new JToggleButton.ToggleButtonModel();

            // Each user toggle runs setUndocked with the new selection, which moves the panel out
            // to a frame when selected and back when deselected.
            undockModel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    if (undockModel.isSelected()) {
                        setUndocked(true);
                    } else {
                        setUndocked(false);
                    }

                }
            });
        }

        // New button bound to the shared model; it uses the video undock skin element and falls
        // back to the text "Full screen" when that element is missing.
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
                    HC_Skinning.applySkin(element, this);
                } else {
                    setText("Full screen");
                }
            }

            @Override
            public int getPlayerID() {
                if (player != null) {
                    return player.getPlayerNumber();
                } else {
                    return -1;
                }
            }
        };

        // Right-click shortcut that hides the panel and clears the toggle.
        undockButton.addMouseListener(new MouseAdapter() {
            /**
             * This method is called by AWT when an event occurs.
             *
             * @param e The AWT event
             */
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {

                    panel.setVisible(false);
                    // ToggleButtonModel.setSelected fires item and change events but not an action
                    // event, so this does not call setUndocked; it only clears the toggle.
                    undockModel.setSelected(false);
                }
            }
        });

        // Replacing the model makes this button reflect and drive the widget's single undock
        // state.
        undockButton.setModel(undockModel);
        return undockButton;
    }

    /**
     * Shows the Panel
     */
    public void showPanel() {
        panel.setVisible(true);
    }

    /**
     * Restore last samplebank used
     */
    private void restoreLastSampleBank(int i) {
        // The parameter i is passed on as the player id to loadSampleBankFile, while the
        // preference lookup uses the samplePlayerNumber field.
        sampleBankFile = null;
        String filename = preferences.getImageSamplePlayerLastSampleBank(samplePlayerNumber);
        if (filename != null) {
            File file = new File(filename);
            // The file counts as restored only if it exists and loads into a non-null bank;
            // otherwise sampleBankFile stays null and the default bank is loaded.
            if (file.exists() && loadSampleBankFile(file, i)) {
                sampleBankFile = file;
            }
        }
        if (sampleBankFile == null) {
            loadDefaultSampleBank();
        }
        // Play-over target volume is read here from preferences; readState does not read it again.
        playOverVolume = preferences.getVideoSamplePlayerPlayOverVolume();
        // Restores the panel volume after the slots are filled.
        panel.loadVolume();
    }

    /**
     * Loads all samples from a samplebank into the sample slots
     *
     * @param sb
     */
    @Override
    public void loadSampleBank(SampleBank sb) {
        // Image banks go through loadImageSlot, which also loads images and slot models; other
        // banks go through loadSampleSlot, which only applies loop, speed and display.
        if (sb instanceof ImageSampleBank) {
            for (ImageSampleBankSlot slot : ((ImageSampleBank) sb).getImageSlots()) {
                loadImageSlot(slot, true);
            }
        } else {
            for (SampleBankSlot slot : sb.getSamples()) {
                loadSampleSlot(slot, true);
            }
        }
        // The bank becomes current only after all of its slots are loaded; getSampleBank returns
        // it from then on.
        sampleBank = (ImageSampleBank) sb;
    }

    /**
     * Loads the sample in a slot
     *
     * @param slot The sample to load
     * @param calcSongLength Whether to calculate the song length or not
     */
    public void loadImageSlot(ImageSampleBankSlot slot, boolean calcSongLength) {
        // A null slot is ignored and nothing is shown.
        if (slot == null) {
            return;
        }
        // Only a slot with a non-empty file path gets image, model, loop and speed handling; an
        // empty slot is still shown below.
        if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0) {

            logger.log(Level.INFO, "Load : " + slot.getSampleFile());

            // An image already set on the slot is kept, so reloading a bank reads each file from
            // disk only once.
            if (slot.getImage() == null) {
                Path path = Paths.get(slot.getSampleFile());
                // A missing file leaves the image and URL unset, but the slot is still registered
                // and shown.
                if (path.toFile().exists()) {
                    try {
                        URL url = path.toUri().toURL();
                        // The URL is stored on the slot before the image is read, so the slot
                        // keeps its URL even if ImageUtils returns no image.
                        slot.setSampleFileURL(url);
                        BufferedImage img = ImageUtils.loadImage(url);
                        slot.setImage(img);
                    } catch (MalformedURLException ex) {
                        // A malformed URL is only printed; the slot still goes on to be registered
                        // and shown without an image.
                        ex.printStackTrace();
                    }
                }
            }

            // Links the slot to a reusable per-slot-number model and hands that model to the
            // matching slot panel.
            registerSlotModel(slot);

            setSlotLoop(slot, slot.isLoop());

            setSlotSpeed(slot, slot.getSlotSpeed());

        }
        // Runs for empty slots too, so the panel also redraws slots that have no file.
        panel.showSlot(slot);
    }

    // PLAYOVER STUFF
    public synchronized boolean isPlayOver() {
        // Synchronized with setPlayOver, so fade workers and UI callers see the same flag.
        return playOver;
    }

    public synchronized void setPlayOver(boolean playOver) {
        this.playOver = playOver;
    }

    @Override
    public void loadDefaultSampleBank() {
        // The manager builds the bank; loadSampleBank then fills the slots and makes the bank
        // current.
        ImageSampleBank sampleBank = ImageSampleBankManager.getInstance().createDefaultSampleBank();
        loadSlotsFrom(sampleBank);
        loadSampleBank(sampleBank);
    }

    private void loadSlotsFrom(SampleBank sampleBank) {
        ArrayList<SampleBankSlot> slotlist = sampleBank.getSamples();
        for (SampleBankSlot slot : slotlist) {
            int i = 0;
        }
    }

    public ImageSampleBank getSampleBank() {
        // Lazy fallback: with no current bank, the default bank is loaded into the slots first, so
        // this does not return null unless that load leaves the bank unset.
        if (sampleBank == null) {
            loadDefaultSampleBank();
        }
        return sampleBank;
    }

    public int getSamplePlayerNumber() {
        return samplePlayerNumber;
    }

    /**
     * Gets the maximum number of sample slots available in this sample player
     */
    public int getMaxSlots() {
        // Fixed at 16 by the field initializer.
        return maxSlots;
    }

    /**
     * @return The id of the widget type
     */
    @Override
    public String getWidgetID() {
        return WIDGET_ID;
    }

    /**
     * @return The path of the UI skin location
     */
    @Override
    public String getButtonSkin() {
        return buttonSkinPath;
    }

    @Override
    public Dimension getMinimumSize() {
        // Fixed 50x50 minimum, whatever the panel content is.
        return new Dimension(50, 50);
    }

    /**
     * @return The name of this widget
     */
    @Override
    public String getName() {
        return widgetName;
    }

    /**
     * @return This widget's panel
     */
    public SamplePlayerPanel_AC getPanel() {
        return panel;
    }

    /**
     * @return True if this widget has a configuration menu to display
     */
    @Override
    public boolean hasConfigMenu() {
        // Always true, so the widget's configuration menu is offered.
        return true;
    }

    /**
     * Called after UI Construction
     */
    @Override
    public void init() {
    }

    /**
     * Prompts the user to select and open a sample bank file.
     */
    @Override
    public void openSampleBank() {
        // The file dialog is opened from doInBackground, off the event thread; done runs on the
        // event thread and loads the chosen bank there.
        new SwingWorker() {
            private File selectedFile;

            @Override
            protected Object doInBackground() throws Exception {
                // The dialog starts at the remembered bank file if its path is non-empty;
                // otherwise it starts at the default image sample directory.
                File lastFile = null;
                String lastSampleBank = preferences.getImageSamplePlayerLastSampleBank(samplePlayerNumber);
                if (lastSampleBank != null && lastSampleBank.length() > 0) {
                    lastFile = new File(lastSampleBank);
                } else {
                    lastFile = new File(preferences.getImageSamplePlayerDefaultSampleDir());
                }
                // Both .isb and .isbz extensions are offered; a cancelled dialog leaves
                // selectedFile null.
                selectedFile = SampleBank_FC.getInstance(lastFile).showOpenDialog(lastFile, ownerFrame, FilenameExtensionFilterEnum.ISB.extension, FilenameExtensionFilterEnum.ISBZ.extension);
                return true;
            }

            @Override
            protected void done() {
                if (selectedFile != null) {
                    // The preference and the current file change only when the chosen bank loads;
                    // a failed load leaves both as they were.
                    if (loadSampleBankFile(selectedFile,  samplePlayerNumber)) {
                        preferences.setImageSamplePlayerLastSampleBank(selectedFile, samplePlayerNumber);
                        sampleBankFile = selectedFile;
                    }
                }

            }
        }.execute();
    }

    /**
     * Sets the sample of a given slot
     *
     * @param slotNr The index of the slot to fill
     * @param sampleFile The sample file
     */
    public void setSlotSampleFile(int slotNr, String sampleFile) {
        // With no bank yet, a new bank named "untitled" is created and becomes current.
        if (sampleBank == null) {
            sampleBank = new ImageSampleBank("untitled");
        }
        // Looks the slot up by list index, so slotNr must be a valid index into the bank's sample
        // list.
        SampleBankSlot slot = (SampleBankSlot) sampleBank.getSamples().get(slotNr);
        if (slot == null) {
            slot = new SampleBankSlot(slotNr);
        }
        // Only the file path is stored; nothing here reloads or redraws the slot.
        slot.setSampleFile(sampleFile);
    }

    // *************************************
    // ** FADING METHODS FOR TALK OVER ****
    // *************************************
    /**
     * Fades down the sample and talk faders before a slot is played
     *
     * @param slot The slot being played
     */
    public void activateImageSlot(ImageSampleBankSlot slot) {
        // Order matters: faders are resolved, the pre-play volumes are saved if needed, running
        // fades are cancelled, play-over is flagged, the slot is recorded, and then each fader
        // that is above the target is faded down.
        initFaders();
        // Save the current faders values (if not fading down player already)
        if (!isPlayOver()
                && (fadeSampleWorker == null || (fadeSampleWorker != null && fadeSampleWorker.isDone()))
                && (fadeTalkWorker == null || (fadeTalkWorker != null && fadeTalkWorker.isDone()))) {
            // Saved only when play-over is not already on and neither fade worker is still
            // running, so a second slot, or a slot started mid-fade, cannot store already-lowered
            // values. Example: sample fader at 8000 with play-over at 2000, first slot saves 8000,
            // second slot keeps 8000 even though the fader is now 2000.
            savedSampleVolume = sampleFader.getValueDouble();
            savedTalkVolume = talkFader.getValueDouble();
        }

        // Stops any fade-up from an earlier deactivation, so the fade-down does not compete with
        // it.
        cancelFades();

        setPlayOver(true);

        // Active slots are tracked by identity, without duplicates; play-over ends only when this
        // list is empty again.
        addActiveSlot(slot);

        // Fade down sample player if necessary
        if (playOverVolume < sampleFader.getValueDouble()) {
            // Skipped when the fader is already at or below the play-over volume, so a quiet fader
            // is never raised here.
            fadeSampleVolume(true);
        }

        // Fade down microphone if necessary
        if (playOverVolume < talkFader.getValueDouble()) {
            // Same check for the talk fader, using the same shared play-over volume.
            fadeTalkVolume(true);
        }
    }

    private synchronized void addActiveSlot(ImageSampleBankSlot slot) {
        // The list is created on first use, so getActiveSlotCount reports 0 before any slot has
        // been activated.
        if (activeSlots == null) {
            activeSlots = new ArrayList<ImageSampleBankSlot>();
        }
        // Activating the same slot twice adds it once, so one deactivateSlot call removes it.
        if (!activeSlots.contains(slot)) {
            activeSlots.add(slot);
        }
    }

    private synchronized void removeActiveSlot(SampleBankSlot slot) {
        // Removing a slot that is not tracked does nothing.
        if (activeSlots != null && activeSlots.contains(slot)) {
            activeSlots.remove(slot);
        }
    }

    private synchronized int getActiveSlotCount() {
        // Synchronized with add and remove, so the count matches the list at the moment of the
        // call.
        if (activeSlots != null) {
            return activeSlots.size();
        } else {
            return 0;
        }
    }

    /**
     * Initialize the faders
     */
    protected void initFaders() {
        if (sampleFader == null || talkFader == null) {
            // Runs again only while either fader is still null; after both are set they are reused
            // on later calls.
            sampleFader = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
            talkFader = MixerPanel.getInstance().getRightChannel().getVolumeFader();

        }

    }

    /**
     * Fades the sample to a set volume or back to its saved value
     *
     * @param playOn Whether to fade sample to play over volume (true) or saved
     * volume (false)
     * @return The started fading worker
     */
    private SwingWorker fadeSampleVolume(final boolean playOn) {

        // Worker that changes the sample fader by at most FADE_STEP every FADE_INTERVAL_MILLIS
        // until it reaches its target or is cancelled. The new worker replaces the field, so
        // cancelFades always targets the latest one.
        fadeSampleWorker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // Example fade-down, fader at 5500 and target 2000: 4500, 3500, 2500, then the
                // remaining 500 is not above 1000, so the fader is set straight to 2000. That is
                // four steps and about 120 ms.
                if (playOn) {
                    while (sampleFader.getValueDouble() > playOverVolume && !isCancelled()) {
                        // When the gap is no larger than one step, the last step lands exactly on
                        // the target rather than passing it.
                        if ((sampleFader.getValueDouble() - playOverVolume) > FADE_STEP) {
                            sampleFader.setValue(sampleFader.getValueDouble() - FADE_STEP);
                        } else {
                            sampleFader.setValue(playOverVolume);
                        }
                        // cancel(true) interrupts this sleep, which ends the loop by throwing
                        // InterruptedException before any further step.
                        Thread.sleep(FADE_INTERVAL_MILLIS);
                    }
                } else {
                    // Fade-up mirrors the fade-down, stepping toward savedSampleVolume and
                    // stopping as soon as the fader is at or above it.
                    while (sampleFader.getValueDouble() < savedSampleVolume && !isCancelled()) {
                        if ((savedSampleVolume - sampleFader.getValueDouble()) > FADE_STEP) {
                            sampleFader.setValue(sampleFader.getValueDouble() + FADE_STEP);
                        } else {
                            sampleFader.setValue(savedSampleVolume);
                        }
                        Thread.sleep(FADE_INTERVAL_MILLIS);
                    }
                }
                return "Fading done";
            }

            @Override
            protected void done() {
                // Announces completion through a "done" property change after the background work
                // finishes or is cancelled.
                firePropertyChange("done", false, true);
            }
        };
        // Started right away; the worker is also returned so a caller can track it.
        fadeSampleWorker.execute();
        return fadeSampleWorker;
    }

    /**
     * Fades the talk volume to a set volume or back to its saved value
     *
     * @param talkOn Whether to fade sample to play over volume (true) or saved
     * volume (false)
     * @return The started fading worker
     */
    private SwingWorker fadeTalkVolume(final boolean talkOn) {

        // Same stepping rule as fadeSampleVolume, applied to the talk fader with savedTalkVolume
        // as the fade-up target.
        fadeTalkWorker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // Fades toward playOverVolume when talkOn is true, otherwise back toward
                // savedTalkVolume.
                if (talkOn) {
                    while (talkFader.getValueDouble() > playOverVolume && !isCancelled()) {
                        if ((talkFader.getValueDouble() - playOverVolume) > FADE_STEP) {
                            talkFader.setValue(talkFader.getValueDouble() - FADE_STEP);
                        } else {
                            talkFader.setValue(playOverVolume);
                        }
                        Thread.sleep(FADE_INTERVAL_MILLIS);
                    }
                } else {
                    while (talkFader.getValueDouble() < savedTalkVolume && !isCancelled()) {
                        if ((savedTalkVolume - talkFader.getValueDouble()) > FADE_STEP) {
                            talkFader.setValue(talkFader.getValueDouble() + FADE_STEP);
                        } else {
                            talkFader.setValue(savedTalkVolume);
                        }
                        Thread.sleep(FADE_INTERVAL_MILLIS);
                    }
                }
                return "Fading done";
            }

            @Override
            protected void done() {
                firePropertyChange("done", false, true);
            }
        };
        // The field holds only the latest talk worker, which is the one cancelFades cancels.
        fadeTalkWorker.execute();
        return fadeTalkWorker;
    }

    /**
     * Removes this player from its parent
     */
    public void removeFromParent() {
        // Does nothing when the widget has no parent.
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }
    }

    /**
     * Saves the current samplebank to the user guided location
     */
    @Override
    public void saveSampleBankAs() {
        // As in openSampleBank, the save dialog is shown off the event thread and the result is
        // handled in done on the event thread.
        new SwingWorker() {
            private File selectedFile;

            @Override
            protected Object doInBackground() throws Exception {
                // The dialog starts at the current bank file, or at the default image sample
                // directory when no file is set yet.
                File lastFile = sampleBankFile;
                if (lastFile == null) {
                    lastFile = new File(preferences.getImageSamplePlayerDefaultSampleDir());
                }
                SampleBank_FC sampleBankManager = SampleBank_FC.getInstance(lastFile);
                // .isbz is offered first, then .isb.
                selectedFile = sampleBankManager.showSaveDialog(lastFile, ownerFrame, FilenameExtensionFilterEnum.ISBZ.extension, FilenameExtensionFilterEnum.ISB.extension);
                return true;
            }

            @Override
            protected void done() {
                if (selectedFile != null) {
                    // The lower-cased extension picks the branch; a file with any other extension
                    // is neither saved nor remembered.
                    String ext = HC_Persistence.getExtension(selectedFile).toLowerCase();
                    // For .isb the selection becomes the remembered and current file whatever
                    // saveSampleBank returns.
                    if (ext.equals("isb")) {
                        if (ImageSampleBankManager.getInstance().saveSampleBank(sampleBank, selectedFile)) {
                        }
                        preferences.setImageSamplePlayerLastSampleBank(selectedFile, samplePlayerNumber);
                        sampleBankFile = selectedFile;
                    }
                    // For .isbz the preference and current file change only after a successful
                    // save.
                    if (ext.equals("isbz")) {
                        if (ImageSampleBankManager.getInstance().saveSampleBank(sampleBank, selectedFile)) {
                            preferences.setImageSamplePlayerLastSampleBank(selectedFile, samplePlayerNumber);
                            sampleBankFile = selectedFile;
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Saves the current sample bank and volume
     */
    @Override
    public void saveState() {
        // Volume is saved first, then the bank, and each step is skipped when its object is null.
        if (panel != null) {
            panel.saveVolume();
        }
        if (sampleBank != null) {
            saveSampleBank();
        }
    }

    /**
     * Restores the last samplebank and the volume
     */
    @Override
    public void readState() {
        // Same restore path as restoreLastSampleBank, but without re-reading the play-over volume.
        sampleBankFile = null;
        String filename = preferences.getImageSamplePlayerLastSampleBank(samplePlayerNumber);
        if (filename != null) {
            File file = new File(filename);
            if (file.exists() && loadSampleBankFile(file, samplePlayerNumber)) {
                sampleBankFile = file;
            }
        }
        // A missing or unloadable file falls back to the default bank.
        if (sampleBankFile == null) {
            loadDefaultSampleBank();
        }
        // The panel volume is restored after the bank is loaded.
        panel.loadVolume();
    }

    /**
     * Save the sample bank
     */
    @Override
    public void saveSampleBank() {
        // With no file set, or a file ending in .usb, the target becomes user-images.isb in the
        // data directory, and it stays the current file even if the save fails.
        if (sampleBankFile == null || sampleBankFile.getAbsolutePath().endsWith(".usb")) {
            sampleBankFile = new File(preferences.getUMDataDirectory().getAbsolutePath().concat(File.separator).concat("user-images.").concat("isb"));
        }
        // Files ending in .isbz are left untouched here; only non-.isbz paths are written.
        if (!sampleBankFile.getAbsolutePath().endsWith(".isbz")) {
            // The per-player preference is updated only when the manager reports a successful
            // save.
            if (ImageSampleBankManager.getInstance().saveSampleBank(sampleBank, sampleBankFile)) {
                preferences.setImageSamplePlayerLastSampleBank(sampleBankFile, samplePlayerNumber);
            }
        }
    }

    @Override
    public void setImage(BufferedImage img) {
    }

    /**
     * Reloads all samples of the current bank
     *
     * @param deviceID The new audio device id
     */
    public void onDeviceChanged(int deviceID) {
        boolean success = true;
        if (success) {
            // Reloads every slot of the current bank, loading the default bank first if none is
            // set.
            SampleBank sb = getSampleBank();
            if (sb != null && sb.getSamples() != null) {
                for (SampleBankSlot slot : sb.getSamples()) {
                    loadSampleSlot(slot, true);
                }
            }
        } else {
            String title = swingFactory.createMessageNew("middleconsole/imagesampleplayer/jdialog[@id='setup_sampleplayer_error']/title");
            String msg = swingFactory.createMessageNew("middleconsole/imagesampleplayer/jdialog[@id='setup_sampleplayer_error']/message");
            MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title);
        }
    }

    /**
     * Shows the config menu at the top-left of this player's main panel
     */
    @Override
    public void showConfigurationHere() {
        // Anchors the dialog at the widget's own screen position, so the widget must be showing
        // for getLocationOnScreen to work.
        panel.showConfigDialog(this.getLocationOnScreen(), true);
    }

    /**
     * Shows configuration dialog anywhere
     *
     * @param locationOnScreen The position to show this player's config menu
     */
    @Override
    public void showConfiguration(Point locationOnScreen) {
        // Same dialog, placed at the given screen point.
        panel.showConfigDialog(locationOnScreen, true);
    }

    /**
     * Get the value of the volume fader
     */
    public int getVolumeValue() {
        // Reads the integer value of the panel's volume fader.
        return panel.getVolumeFader().getValue();
    }

    @Override
    public void setVolumeLevel(int value) {
        // Widens the int level to a double and hands it to setVolume, which passes it to the
        // panel.
        setVolume((double) value);
    }

    /**
     * Loads the sample in a slot
     *
     * @param slot The sample to load
     * @param calcSongLength Whether to calculate the song length or not
     */
    @Override
    public void loadSampleSlot(SampleBankSlot slot, boolean calcSongLength) {
        // Plain-sample version of loadImageSlot: no image or slot model, only loop, speed and
        // display.
        if (slot == null) {
            return;
        }
        // Slots with no file path skip the loop and speed settings but are still shown.
        if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0) {

            setSlotLoop(slot, slot.isLoop());
            setSlotSpeed(slot, slot.getSlotSpeed());

        }
        // Runs whether or not the slot has a file.
        panel.showSlot(slot);
    }

    /**
     * De-activate a slot
     *
     * @param slot the slot to deactivate
     */
    public void deactivateSlot(SampleBankSlot slot) {
        // Once the last active slot is removed, running fades are cancelled and, if play-over was
        // on, both faders fade back to their saved values.
        removeActiveSlot(slot);
        // The fade-back happens only when the count reaches zero, so with two active slots the
        // first deactivation leaves the faders lowered.
        if (getActiveSlotCount() <= 0) {
            cancelFades();
            // Fade back sound engine if necessary
            if (isPlayOver()) {
                // Both fade-ups start together and run on separate workers.
                fadeSampleVolume(false);
                fadeTalkVolume(false);
            }
            // Cleared after the fade-ups start, so the next activateImageSlot sees play-over off
            // and, once these workers are done, saves fresh volumes.
            setPlayOver(false);
        }
    }

    private void cancelFades() {
        // cancel(true) interrupts a sleeping worker; a worker that has already finished is not
        // affected.
        if (fadeSampleWorker != null) {
            fadeSampleWorker.cancel(true);
        }
        if (fadeTalkWorker != null) {
            fadeTalkWorker.cancel(true);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }

    @Override
    public void setPanelVisible(boolean selected) {
        // Passes the flag through as the slot configuration visibility.
        panel.setSlotConfigVisible(selected);
    }

    public boolean isPreviewSelected() {
        // Reports the preview toggle's current selection.
        return previewButton.isSelected();
    }

    public void setOwnerFrame(JFrame ownFrame) {
        ownerFrame = ownFrame;
    }

    public boolean loadSampleBankFile(File sampleBankFile, int samplePlayerID) {

        // The extension is lower-cased before it is compared, so ".ISB" and ".isb" are treated the
        // same.
        String ext = HC_Persistence.getExtension(sampleBankFile).toLowerCase();
        ImageSampleBank sampleBank = null;
        if (ext.equals("isb")) {
            sampleBank = (ImageSampleBank) ImageSampleBankManager.getInstance().loadSampleBank(sampleBankFile);

        } else if (ext.equals("isbz")) {
            // .isbz files are imported under the "images-sampler" name instead of being loaded
            // directly; other extensions leave the bank null.
            sampleBank = (ImageSampleBank) ImageSampleBankManager.getInstance().importSampleBank(sampleBankFile, "images-sampler");
        }
        if (sampleBank != null) {
            // The loaded bank is registered with the manager before its slots are pushed into the
            // panel.
            ImageSampleBankManager.getInstance().addSampleBank(sampleBank);
            loadSampleBank(sampleBank);
        }
        // True only when a bank was produced and loaded; callers use this to decide whether to
        // remember the file.
        return sampleBank != null;

    }

    @Override
    public double getMaximumVolume() {
        // The panel fader's maximum, widened to a double.
        return panel.getVolumeFader().getMaximum();
    }

    @Override
    public void clickSlot(int slotIndex) {
        // slotIndex must be a valid index into the panel's slot buttons.
        UMToggleButton b = getPanel().getSlotButtons()[slotIndex];
        // A synthetic left-button press (button 1, one click, at 1,1), built here so callers can
        // trigger a slot without real mouse input.
        MouseEvent me = new MouseEvent(b, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
        // Delivered straight to the button's processMouseEvent, so its mouse listeners react as if
        // the button had been pressed.
        b.processMouseEvent(me);
    }

    @Override
    public void releaseSlot(int slotIndex) {
        UMToggleButton b = getPanel().getSlotButtons()[slotIndex];
        // Matching synthetic release, for hold-to-play handling by the button's listeners.
        MouseEvent me = new MouseEvent(b, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
        b.processMouseEvent(me);
    }

    @Override
    public void setVolume(double v) {
        getPanel().setVolume(v);
    }

    @Override
    public void setVolumeValue(double value, 
            boolean isSystemDrivenValueChange) {
        
        // The double value is truncated to int before it reaches the panel; the flag says whether
        // the change came from the system rather than the user.
        getPanel().setVolumeValue((int) value, isSystemDrivenValueChange);
    }

    @Override
    public JSlider getVolumeSlider() {
        return getPanel().getVolumeSlider();
    }

    @Override
    public void clearSlot(SampleBankSlot slot) {
        // Redraws the slot from its current state; nothing here empties the slot data.
        getPanel().showSlot(slot);
    }

    @Override
    public void setSlotSpeed(SampleBankSlot slot, int v) {
        // Slot panels are indexed by slot number, so getSlotNr must be within the panel's slot
        // panel array.
        panel.getSlotPanels()[slot.getSlotNr()].setSpeed(v);
    }

    @Override
    public void setSlotGain(SampleBankSlot slot, int v) {
        panel.getSlotPanels()[slot.getSlotNr()].setGain(v);
    }

    @Override
    public void setSlotLoop(SampleBankSlot slot, boolean loop) {
        panel.getSlotPanels()[slot.getSlotNr()].setLoop(loop);
    }

    public ImageSamplerSlotModel getSelectedSlotModel() {
        return selectedSlotModel;
    }

    public void setSelectedSlotModel(ImageSamplerSlotModel slotModel) {
        selectedSlotModel = slotModel;
    }

    public void resetSlotModels() {
        // Marks every registered slot model inactive; models stay registered and keep their slots.
        for (ImageSamplerSlotModel imageSamplerSlotModel : slotModels.values()) {
            imageSamplerSlotModel.getState().setActive(false);
        }
    }

    public void registerSlotModel(SampleBankSlot slot) {

        // do not replace existing model
        if (slotModels.get(slot.getSlotNr()) == null) {
            // One model per slot number: a new one is created only for a number not seen before.
            ImageSamplerSlotModel slotModel = new ImageSamplerSlotModel(slot);
            slotModels.put(slot.getSlotNr(), slotModel);
        }
        // An existing model is reused but rebound to the new slot, so its panel binding survives a
        // bank reload.
        ImageSamplerSlotModel slotModel = slotModels.get(slot.getSlotNr());
        // The cast means only image bank slots can be registered here.
        slotModel.setSlot((ImageSampleBankSlot) slot);
        // Hands the model to the slot panel whose index matches the slot number.
        panel.getSlotPanels()[slot.getSlotNr()].setSlotModel(slotModel);

    }

    private boolean hasPanelChild() {

        for (Component component : getComponents()) {
            if (component instanceof ImageSamplePlayerPanel) {
                return true;
            }
        }
        return false;
    }

    public void setUndocked(boolean undocked) {
        // docked always holds the opposite of the requested undocked state.
        docked = !undocked;
        if (undocked) {

            // Hidden while the frame is built, then shown again once it sits in the frame.
            panel.setVisible(!undocked);

            // A new frame is built on every undock; it is disposed on close and never takes focus.
            fullScreenFrame = new FullScreenUMJFrame();
            fullScreenFrame.setTitle("Image Sampler");
            fullScreenFrame.setName("isFrame");
            fullScreenFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            fullScreenFrame.setResizable(true);
            fullScreenFrame.setFocusableWindowState(false);
            Image fullscreenimage = null;
            Image closeimage = null;
            try {
                // Icons are loaded from the class path; a read error is only printed, and the
                // buttons are still built.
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
                    // Toggles full-screen mode; leaving it restores the 400x400 window size.
                    fullScreenFrame.setFullScreen(!fullScreenFrame.isFullscreenMode());
                    if (!fullScreenFrame.isFullscreenMode()) {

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
                    // Re-docks directly, then clears the toggle; setSelected fires no action
                    // event, so setUndocked is not called a second time.
                    setUndocked(false);
                    // Keeps every undock button showing the docked state after the close button is
                    // used.
                    undockModel.setSelected(false);



                }
            });

            fullScreenFrame.addWindowListener(new WindowAdapter() {
                /**
                 * Invoked when a window is in the process of being closed. The
                 * close operation can be overridden at this point.
                 *
                 * @param e The WindowEvent
                 */
                @Override
                public void windowClosing(WindowEvent e) {
                    // Closing the window re-docks the panel the same way the close button does.
                    setUndocked(false);
                    undockModel.setSelected(false);
                }
            });
            // Initial window size; pack below replaces it when the panel is moved into the frame.
            fullScreenFrame.setSize(new Dimension(400, 400));
            // The panel is moved only when it has a parent that is not already this frame.
            if (panel.getParent() != null && panel.getParent() != fullScreenFrame) {
                panel.getParent().remove(panel);
                // The local wrapper shadows the panel field, so the field is reached as this.panel
                // below.
                JPanel panel = new JPanel();
                panel.setBackground(UMUIManager.darkGray);
                panel.setLayout(new MigLayout("", "0![]push[]0!", "[][fill,grow]"));
                panel.add(closebutton, "cell 0 0");
                panel.add(fullscreenbutton, "cell 1 0");
                // The sample bank panel fills row 1 under the two buttons, spanning both columns.
                panel.add(this.panel, "cell 0 1,spanx 2,grow");
                fullScreenFrame.add(panel);

                // pack sizes the frame to the wrapper's preferred size.
                fullScreenFrame.pack();

            }

            Component_HC.centerOnScreen(fullScreenFrame);
            // Registers the frame with SwingProperties, whose saveSwingProperties runs again when
            // the panel is docked.
            SwingProperties.getInstance().addJFrame(fullScreenFrame);
            // Shows the panel again inside its new container.
            panel.setVisible(true);
        } else {

            // Persists window properties before the panel leaves the frame.
            SwingProperties.getInstance().saveSwingProperties();
            if (panel.getParent() != null) {
                panel.getParent().remove(panel);
            }
            // Re-adds the panel to the widget; with no constraint given, the widget's layout puts
            // it in the next cell.
            add(panel);
            // Docking always stops the preview player.
            PreviewPlayer.getInstance().stop();


        }
        // Shows the frame when undocking and hides it when docking.
        fullScreenFrame.setVisible(undocked);
        // Broadcasts event id 41 with the new undocked state to the application's event manager.
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(41, undocked));

        // Relays out the widget after the panel has been moved.
        revalidate();
    }

    @Override
    public SampleBank getCurrentSampleBank() {
        // Same lazy fallback as getSampleBank: the default bank is loaded if none is current.
        return getSampleBank();
    }
}

/*
 * Drives one player's LCD-style display: a row of captions above track number, elapsed and
 * remaining time, pitch or tempo, and BPM values, with a scrolling ticker below them. The
 * constructor builds the labels, lays them out in one of two MigLayout grids and registers for
 * system preference changes. Skin data is re-read from XML elements each time a label's or the
 * panel's updateUI runs. BPM, track and playlist values pass through the LCDScreenStateManager,
 * elapsed and remaining time arrive through the player panel's JavaFX properties, and loading
 * progress arrives through the onStart, onProgress, onComplete and onError callbacks. reset and
 * refreshState start and stop a background worker that pulses the amber background, and the
 * pulseWorker field is their shared record of whether a pulse is running.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.UMStretchablePanelUI;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.LCDScreenBPMDecimalFormat;
import com.solvato.util.LCDScreenPitchDecimalFormat;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.AmplitudeListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.jdom2.Element;

/**
 * SolvaTo LCD Screen
 *
 */
public class LCDScreen extends LCDScreen_AC implements AmplitudeListener, LCDScreen_IF, PreferenceChangeListener {

    /**
     * Returned by getDisplayedTrack only when the track label has not been created yet.
     */
    public static final int NO_TRACK = -1;
    private final DecimalFormat pitchFormat = new LCDScreenPitchDecimalFormat();
    private final DecimalFormat bpmFormat = new LCDScreenBPMDecimalFormat();
    private final LCDScreenStateManager stateManager;
    /**
     * Cached by loadComponentParams; null until that method runs, or when the skin's settings
     * element lacks the attribute.
     */
    protected String componentParams = null;
    //GUI-Components
    private SoundPlayerPanel playerPanel;
    private Ticker ticker;
    private UMJLabel trackLabel;
    private UMJLabel bpmLabel;
    /**
     * Holds the background pulse started by reset. It stays non-null from reset until refreshState
     * clears it, and isPulsing reads it to block a second start.
     */
    private SwingWorker pulseWorker;
    //Skin-Prefs
    private LCDScreen_AC.LCDLabel tickerPrefs;
    private LCDScreen_AC.LCDLabel elapsedPrefs;
    private LCDScreen_AC.LCDLabel remainingPrefs;
    private LCDScreen_AC.LCDLabel bpmPrefs;
    private LCDScreen_AC.LCDLabel pitchPrefs;
    private LCDScreen_AC.LCDLabel trackPrefs;
    /**
     * True while online beat mode is shown; setBeatRunning changes it and isActive reports it.
     */
    private boolean onlineBpm = false;
    private UMJLabel elapsedLabel;
    /**
     * Source of the ticker title for setTrackInfo; a listener added in initComponents copies each
     * new value into the ticker.
     */
    private SimpleStringProperty tickerText = new SimpleStringProperty("");
    private UMJLabel remainingLabel;
    private UMJLabel pitchLabel;
    private UMStretchablePanelUI backgroundPanel;
    private UMJLabel trackCaption;
    private UMJLabel elapsedCaption;
    private UMJLabel pitchCaption;
    private UMJLabel bpmCaption;
    private UMJLabel remainingCaption;
    private MyMigLayout normalLayout;
    /**
     * Fixed per instance: true when NativeAudioPlayer reports a home or home demo build. It
     * selects the four-column layout in which elapsed and remaining time share one cell and a
     * click toggles between them.
     */
    private boolean showExtendedLayout = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();
    private MyMigLayout extendedLayout;
    /**
     * Format pattern for onStart. The constructor replaces it with a skin message that is passed
     * to String.format with the track's nice name, so it is expected to hold a single %s.
     */
    private String loadingMessage = "Loading %s ...";

    /**
     * Order matters here. skin must be set before initComponents, because each label's updateUI
     * override reads it while JLabel's constructor runs. The caption updates must follow
     * initComponents, because they write to labels it creates. The preference listener is added
     * last, so no change event reaches a half-built screen.
     */
    public LCDScreen(SoundPlayerPanel panel) {
        logger = Logger.getLogger(getClass().getName());
        skin = UMSkin.getInstance();
        loadingMessage = SwingFactory_HC.getInstance().createMessageNew("soundplayer/lcd/message[@id='loading_track']");
        playerPanel = panel;
        stateManager = new LCDScreenStateManager(this);
        initComponents();
        // Passing null starts the state manager with no file loaded.
        setPlayListFile((PlayListFile) null);
        updatePitchCaption();
        updateBpmCaption();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * Copies any AWT image into a new ARGB buffer of the same size. The image must already report
     * its size: getWidth(null) and getHeight(null) return -1 for an image that is still loading,
     * and BufferedImage rejects non-positive sizes.
     */
    public static BufferedImage toBufferedImage(Image img) {
        BufferedImage buff = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        buff.getGraphics().drawImage(img, 0, 0, null);
        buff.getGraphics().dispose();
        return buff;
    }

    private void initComponents() {
        setFocusable(false);
        initTicker();
        // Each value label overrides updateUI to look up its own skin element, build fresh
        // LCDLabel prefs and apply their font and colour. A look-and-feel update therefore
        // re-skins the label and, as a side effect, refreshes the matching prefs field.
        trackLabel = new UMJLabel("00") {
            @Override
            public void updateUI() {
                super.updateUI();
                Element elemTrack = skin.getElement("dualsoundplayer,soundplayer,lcd,label", "track");
                trackPrefs = new LCDLabel();
                applyLabelStyle(trackPrefs, elemTrack);
                applyLabelPrefs(this, trackPrefs);
            }
        };

        trackLabel.setHorizontalAlignment(SwingConstants.CENTER);
        trackLabel.setOpaque(false);
        trackLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        trackLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicking the track number selects that track in the waitlist or in the current
                // playlist, depending on waitlist mode. The shown number is one-based while rows
                // are zero-based, so "05" selects row 4, and "00" is clamped to row 0 instead of
                // -1.
                String track = trackLabel.getText();
                Integer trackNo = Integer.valueOf(track);
                trackNo = Math.max(0, trackNo - 1);
                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    WidgetManager.getInstance().getWaitListWidget().waitListPanel.waitListTable.selectRow(trackNo);
                } else {
                    playerPanel.playListPanel.getPlayListTable().selectRow(trackNo);
                }
            }
        });
        pitchLabel = new UMJLabel("0.0") {
            @Override
            public void updateUI() {
                super.updateUI();
                Element elemPitch = skin.getElement("dualsoundplayer,soundplayer,lcd,label", "pitch");
                pitchPrefs = new LCDLabel();
                applyLabelStyle(pitchPrefs, elemPitch);
                applyLabelPrefs(this, pitchPrefs);
            }

            // An empty revalidate keeps setText, which runs on every pitch or time update, from
            // requesting a new layout of the whole screen. The label widths are fixed in
            // layoutComponents, so the layout never needs to change for new text.
            @Override
            public void revalidate() {
            }
        };

        pitchLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pitchLabel.setOpaque(false);
        elapsedLabel = new UMJLabel("00:00:00") {
            @Override
            public void updateUI() {
                super.updateUI();
                Element elemTime1 = skin.getElement("dualsoundplayer,soundplayer,lcd,label", "+time");
                elapsedPrefs = new LCDLabel();
                applyLabelStyle(elapsedPrefs, elemTime1);
                // Same effect as applyLabelPrefs, applied inline.
                setFont(elapsedPrefs.font);
                setForeground(elapsedPrefs.fontColor);
            }

            @Override
            public void revalidate() {
            }
        };

        elapsedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        elapsedLabel.setOpaque(false);
        // These JavaFX listeners push each new time string into the labels on whichever thread
        // changes the property; nothing here hands the update to the Swing event thread.
        playerPanel.positionTimeProperty.addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            setElapsedTime(newValue);
        });

        playerPanel.remainingTimeProperty.addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            setRemainingTime(newValue);
        });


        remainingLabel = new UMJLabel("00:00:00") {
            @Override
            public void updateUI() {
                super.updateUI();
                Element elemTime2 = skin.getElement("dualsoundplayer,soundplayer,lcd,label", "-time");
                remainingPrefs = new LCDLabel();
                applyLabelStyle(remainingPrefs, elemTime2);
                applyLabelPrefs(this, remainingPrefs);
            }

            @Override
            public void revalidate() {
            }
        };
        remainingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        remainingLabel.setOpaque(false);
        //Captions
        trackCaption = createCaptionLabel("Track");
        elapsedCaption = createCaptionLabel("+Time");
        remainingCaption = createCaptionLabel("-Time");
        pitchCaption = createCaptionLabel("Pitch");
        bpmCaption = createCaptionLabel("BPM");
        // Must run after the captions exist: it attaches its menu listener to bpmCaption and, in
        // the extended layout, attaches the time toggle to the elapsed and remaining captions.
        initBpmLabel();
        layoutComponents();
        // The ticker title follows tickerText. A ChangeListener fires only when the new string
        // differs from the old one, so setting the same text twice reaches the ticker once.
        tickerTextProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String s, String t1) {
                ticker.setTitle(t1);
            }
        });
    }

    /**
     * Caption labels ignore the skin: on each updateUI they keep the look-and-feel font family,
     * shrink it to 10 points and use a fixed dark grey. The text is stored upper-cased, so "+Time"
     * shows as "+TIME".
     */
    private UMJLabel createCaptionLabel(String text) {
        UMJLabel label = new UMJLabel(text.toUpperCase()) {
            @Override
            public void updateUI() {
                super.updateUI();
                setFont(getFont().deriveFont(10f));
                setForeground(new Color(0x444444));
            }
        };
        label.updateUI();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setOpaque(false);
        return label;
    }

    private void initTicker() {
        ticker = new Ticker() {
            // The ticker ignores look-and-feel updates; its font and colour come only from
            // loadSkin, through setTickerFont and setForeground.
            @Override
            public void updateUI() {
            }
        };
        ticker.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        MouseAdapter mouseListener = new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // A new menu is built on every release and shown just below the ticker, at the
                // click's x position.
                LCDTickerMenu lCDTickerMenu = new LCDTickerMenu(LCDScreen.this);
                lCDTickerMenu.show(e.getComponent(), e.getX(), e.getComponent().getHeight());
            }
        };

        ticker.addMouseListener(mouseListener);
    }

    private void initBpmLabel() {
        bpmLabel = new UMJLabel("0.0") {
            @Override
            public void updateUI() {
                super.updateUI();
                Element elemBpm = skin.getElement("dualsoundplayer,soundplayer,lcd,label", "bpm");
                bpmPrefs = new LCDLabel();
                applyLabelStyle(bpmPrefs, elemBpm);
                applyLabelPrefs(this, bpmPrefs);
            }

            @Override
            public void revalidate() {
            }
        };
        bpmLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bpmLabel.setOpaque(false);
        // The BPM menu opens from either the value or its caption, since both share this listener.
        MouseAdapter mouseListener = new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                LCDBPMMenu lcdBPMMenu = new LCDBPMMenu(LCDScreen.this);
                lcdBPMMenu.show(e.getComponent(), e.getX(), e.getComponent().getHeight());
            }
        };
        bpmLabel.addMouseListener(mouseListener);
        bpmLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        if (bpmCaption != null) {
            bpmCaption.addMouseListener(mouseListener);
            bpmCaption.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        if (showExtendedLayout) {
            // Clicking either time or its caption swaps which of the two is visible; with hidemode
            // 3, the hidden pair takes no space in the shared cell. The choice is saved as true
            // when remaining time is the one left showing.
            MouseAdapter mouseListenerChangeEllapsedRemainingTimeLabel = new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    elapsedCaption.setVisible(!elapsedCaption.isVisible());
                    remainingCaption.setVisible(!remainingCaption.isVisible());
                    elapsedLabel.setVisible(!elapsedLabel.isVisible());
                    remainingLabel.setVisible(!remainingLabel.isVisible());

                    revalidate();

                    SystemPreferences.getInstance().setShowRemainingTimeInLCD(remainingCaption.isVisible());
                }
            };

            elapsedCaption.addMouseListener(mouseListenerChangeEllapsedRemainingTimeLabel);
            remainingCaption.addMouseListener(mouseListenerChangeEllapsedRemainingTimeLabel);
            elapsedLabel.addMouseListener(mouseListenerChangeEllapsedRemainingTimeLabel);
            remainingLabel.addMouseListener(mouseListenerChangeEllapsedRemainingTimeLabel);

            elapsedCaption.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            remainingCaption.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            elapsedLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            remainingLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            //restore the last chosen time display
            boolean showRemaining = SystemPreferences.getInstance().isShowRemainingTimeInLCD();

            // At start only one pair is visible, chosen by the saved preference, so each toggle
            // swaps one visible pair for the other.
            remainingCaption.setVisible(showRemaining);
            remainingLabel.setVisible(showRemaining);

            elapsedCaption.setVisible(!showRemaining);
            elapsedLabel.setVisible(!showRemaining);
        }

    }

    private void layoutComponents() {
        // Five columns (track, elapsed, remaining, pitch, BPM) and three rows: captions in a fixed
        // 12 px row, values in a 17 px row aligned to the top, and the ticker in the last row.
        normalLayout = new MyMigLayout(
                "insets 10 10 10 10, fillx, gap 0 , hidemode 3",
                "[:50:50, center]0:push[:90:90, center]0![:90:90, center]0:push[:80:80, center]0![:80:80, center]",
                "4![12!]1![17!, top]0![bottom]");

        // extended layout: elapsed and remaining time share one cell, only one of them is visible
        extendedLayout = new MyMigLayout(
                "insets 4 10 10 10, fillx, gap 0 , hidemode 3 ",
                "[:50:50, center]0:push[:90:90, center]0:push[:80:80, center]0:push[:80:80, center]",
                "9![12!]1![17!, top]0![bottom]");

        // Components are placed by "cell column row" coordinates below, so the order in which they
        // are added does not set their position.
        if (showExtendedLayout) {
            setLayout(extendedLayout);
        } else {
            setLayout(normalLayout);
        }

        add(trackCaption, "cell 0 0, center");
        add(trackLabel, "cell 0 1");

        add(elapsedCaption, "cell 1 0, center");
        add(elapsedLabel, "cell 1 1, width 81!");

        if (showExtendedLayout) {
            add(remainingCaption, "cell 1 0, center");
            add(remainingLabel, "cell 1 1, width 81! ");

            add(pitchCaption, "cell 2 0, center");
            add(pitchLabel, "cell 2 1, width 55!");

            add(bpmCaption, "cell 3 0, center");
            add(bpmLabel, "cell 3 1, width 55!");

            // The ticker spans every column of the active layout. Its minimum width of 0 lets long
            // ticker text be cut off instead of widening the screen.
            add(ticker, "cell 0 2, span 4, growx, width 0:n:n, align left");

        } else {
            add(remainingCaption, "cell 2 0, center");
            add(remainingLabel, "cell 2 1, width 81! ");

            add(pitchCaption, "cell 3 0, center");
            add(pitchLabel, "cell 3 1, width 55!");

            add(bpmCaption, "cell 4 0, center");
            add(bpmLabel, "cell 4 1, width 55!");

            add(ticker, "cell 0 2, span 5, growx, width 0:n:n, align left");
        }
    }

    /**
     * Builds a new background UI from the skin's lcd element, choosing the normal and amber images
     * by the player's group ID; for group 2, for example, it reads the attributes "img2" and
     * "amberimg2". It then styles the ticker. Any exception, such as one from a missing element,
     * is logged and skips the rest of the try block, but setOpaque(false) still runs.
     */
    protected void loadSkin() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Create LCD Skin...");
        SkinSettings ss = new SkinSettings();
        backgroundPanel = new UMStretchablePanelUI(new Insets(10, 10, 10, 10));
        try {
            Element elemLCD = skin.getElementNew("dualsoundplayer/soundplayer/lcd");
            HC_Skinning.applyPanelSettings(elemLCD, this);
            //wir brauchen den Index das Players
            String playerID = "";
            if (playerPanel != null) {
                playerID = String.valueOf(playerPanel.getPlayerID());
            }
            Element elBg = elemLCD.getChild("background");
            //background panel will render the defined background images
            backgroundPanel.setBgPath(skin.getResource(elBg.getAttributeValue("img" + getPlayerPanel().player.getPlayerGroups().groupID)));
            // The amber image set here is the one that reset fades in through showBgOn(true).
            backgroundPanel.setBgOnPath(skin.getResource(elBg.getAttributeValue("amberimg" + getPlayerPanel().player.getPlayerGroups().groupID)));
            setUI(backgroundPanel);
            Element elemTicker = skin.getElement("dualsoundplayer,soundplayer,lcd,label", "ticker");
            tickerPrefs = new LCDLabel();
            applyLabelStyle(tickerPrefs, elemTicker);
            // A tickergap value replaces the row constraints of both layouts, so it applies
            // whichever layout is active. These constraints also set the top gap to 9 and align
            // the last row to the top.
            if (elemTicker.getAttributeValue("tickergap") != null) {
                normalLayout.setRowConstraints("9![12!]1![" + elemTicker.getAttributeValue("tickergap") + ", top]0![top]");
                extendedLayout.setRowConstraints("9![12!]1![" + elemTicker.getAttributeValue("tickergap") + ", top]0![top]");
            }
            if (elemTicker.getAttributeValue("y1") != null) {
                // y1 sets the ticker's vertical text position; a non-numeric value makes
                // Integer.valueOf throw, and the catch below logs it.
                ticker.setTextY(Integer.valueOf(elemTicker.getAttributeValue("y1")));
            }
            ticker.setTickerFont(tickerPrefs.font);
            ticker.setForeground(tickerPrefs.fontColor);
            setBeatRunning(onlineBpm);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
        }

        setOpaque(false);
    }

    private void applyLabelPrefs(JLabel label, LCDScreen_AC.LCDLabel labelPrefs) {
        label.setFont(labelPrefs.font);
        label.setForeground(labelPrefs.fontColor);
    }

    @Override
    public boolean isActive() {
        return onlineBpm;
    }

    @Override
    public void setBeatRunning(boolean isOnlineBPM) {
        if (onlineBpm != isOnlineBPM) {
            onlineBpm = isOnlineBPM;
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (onlineBpm) {
                        bpmLabel.setForeground(remainingPrefs.fontColor);
                    } else {
                        bpmLabel.setForeground(bpmPrefs.fontColor);
                    }
                }
            });
            redraw();
        }
    }

    public UMJLabel getBpmLabel() {
        return bpmLabel;
    }

    public UMStretchablePanelUI getBackgroundPanel() {
        return backgroundPanel;
    }

    @Override
    public SoundPlayerPanel getPlayerPanel() {
        return playerPanel;
    }

    @Override
    public void setPlayerPanel(SoundPlayerPanel soundPlayerPanel) {

    }

    @Override
    public String toString() {
        return "LCDScreen. Player-ID=" + playerPanel.getPlayerID();
    }

    private void addComponents() {
        ticker.setBounds(2, 38, 188, 30);
        add(trackLabel);
        add(ticker);
        add(bpmLabel);
    }

    /**
     * Reads the BPM label back as a number, so "128.0" gives 128.0. Text that does not parse,
     * including an empty label, gives 0.
     */
    @Override
    public double getPosition() {
        try {
            return Double.parseDouble(bpmLabel.getText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses the track label, so "07" gives 7.
     */
    public int getDisplayedTrack() {
        if (trackLabel != null) {
            return Integer.valueOf(trackLabel.getText());
        }

        return NO_TRACK;
    }

    @Override
    public LCDScreenStateManager getStateManager() {
        return stateManager;
    }

    public String getElapsedTime() {
        return elapsedLabel.getText();
    }

    @Override
    public void setElapsedTime(String time) {
        elapsedLabel.setText(time);
    }

    /**
     * Returns the remaining-time text, not the ticker or BPM text.
     */
    @Override
    public String getText() {
        return remainingLabel.getText();
    }

    @Override
    public void setRemainingTime(String time) {
        remainingLabel.setText(time);
    }

    /**
     * Zero is written as the literal "0.00". Values of 100 or more in either direction are cut to
     * their first six characters, so a formatted "-123.45" shows as "-123.4" and fits the fixed 55
     * px label.
     */
    @Override
    public void setTempo(double pitchD) {
        //only show 2-digit pitch before dot
        if (pitchD == 0) {
            pitchLabel.setText("0.00");
        } else {
            if (pitchD <= -100 || pitchD >= 100) {
                pitchLabel.setText(pitchFormat.format(pitchD).substring(0, 6)); //Try to prevent clipping
            } else {
                pitchLabel.setText(pitchFormat.format(pitchD));
            }
        }
    }

    //Pulse on
    @Override
    public void reset() {
        // Starts the pulse unless one is already running or loadSkin has not yet built the
        // background panel.
        if (isPulsing() || backgroundPanel == null) {
            return;
        }
        // A SwingWorker runs only once, so a new one is built only after refreshState has cleared
        // this field.
        if (pulseWorker == null) {
            // The worker moves alpha by 0.08 every 50 ms between 0 and 0.5, pausing 200 ms at each
            // end. Starting from 0, it goes 0.08, 0.16 and so on up to about 0.48; the next step
            // of about 0.56 is clamped to 0.5. The following pass sees 0.5, pauses, and heads back
            // down through about 0.42. Each step sets the alpha off the event thread and posts
            // only the repaint.
            pulseWorker = new SwingWorker() {
                boolean increasing = false;

                @Override
                protected Object doInBackground() throws Exception {
                    while (!isCancelled()) {
                        float alpha = backgroundPanel.getAlpha();
                        if (alpha >= .5) {
                            increasing = false;
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }

                        } else if (alpha <= 0) {
                            increasing = true;
                            Thread.sleep(200);
                        }
                        if (increasing) {
                            alpha += .08f;
                        } else {
                            alpha -= .08f;
                        }
                        if (alpha < 0) {
                            alpha = 0;
                        } else if (alpha > .5) {
                            alpha = .5f;
                        }
                        backgroundPanel.setAlpha(alpha);
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                repaint();
                            }
                        });
                        Thread.sleep((50));
                    }
                    return null;
                }
            };
        }
        // The pulse starts from a fully transparent amber layer, so it fades in over the normal
        // background.
        backgroundPanel.setUseAlpha(true);
        backgroundPanel.setAlpha(0);
        backgroundPanel.showBgOn(true);
        pulseWorker.execute();
    }

    /**
     * A worker counts as pulsing from the moment it is created until cancellation or completion
     * marks it done.
     */
    private boolean isPulsing() {
        return (pulseWorker != null && !pulseWorker.isDone());
    }

    //Pulse off
    @Override
    public void refreshState() {
        // This only acts while a pulse is running. It stops the worker, drops the alpha and the
        // "on" background, and clears the field so the next reset starts a fresh worker.
        if (isPulsing() && backgroundPanel != null) {
            if (pulseWorker != null) {
                // cancel(true) interrupts the sleeping worker; the loop then ends either through
                // the thrown exception or at its isCancelled check.
                pulseWorker.cancel(true);
            }
            backgroundPanel.setAlpha(0);
            backgroundPanel.showBgOn(false);
        } else {
            return;
        }
        this.repaint();
        pulseWorker = null;
    }

    /**
     * Returns the layout constraints the skin gives for the whole LCD, or null when there is no
     * skin. A missing lcd or settings element falls back to the fixed height "h 78!"; a settings
     * element without the attribute yields null.
     */
    public String loadComponentParams() {
        if (skin == null) {
            return null;
        }
        try {
            Element elemLCD = skin.getElementNew("dualsoundplayer/soundplayer/lcd");
            Element elLayoutParams = elemLCD.getChild("settings");
            componentParams = elLayoutParams.getAttributeValue("componentparams");
        } catch (Exception e) {
            logger.log(Level.WARNING, "unknown LCD height.", e);
            componentParams = "h 78!";
        }
        return componentParams;
    }

    @Override
    public void redraw() {
        stateManager.updateBpmDisplay();
    }

    /**
     * Look-and-feel updates reload the whole skin, but only once a skin has been assigned.
     */
    @Override
    public void updateUI() {
        if (skin != null) {
            loadSkin();
        }
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // The pitch mode key carries this player's ID, such as "soundplayerpitchslider_mode.2" for
        // player 2, so changes made under other player IDs are ignored here.
        if (evt.getKey().equals("soundplayerpitchslider_mode." + playerPanel.getPlayerID())) {
            updatePitchCaption();
        } else if (evt.getKey().equals("sp.show_tpm_in_lcd")) {
            updateBpmCaption();
        }
    }

    private void updateBpmCaption() {
        // Shows "TPM" or "BPM" as the preference says, then refreshes the value through the state
        // manager.
        if (SystemPreferences.getInstance().sp_isShowTPMInLCD()) {
            bpmCaption.setText("TPM");
        } else {
            bpmCaption.setText("BPM");
        }
        redraw();
    }

    private void updatePitchCaption() {
        // Without a player panel, the mode of player 1 is read. Mode values other than 0 or 1
        // leave the caption unchanged.
        int mode = SystemPreferences.getInstance().sp_getPitchSliderMode((playerPanel != null ? playerPanel.getPlayerID() : 1));
        // 0 = pitch mode, 1 = tempo mode
        if (mode == 0) {
            pitchCaption.setText("PITCH");
        } else if (mode == 1) {
            pitchCaption.setText("TEMPO");
        }
    }

    @Override
    public void onAmplitudeBeat(double amplitude, double currentBPM) {
        // Flashes the BPM value blue for 100 ms on the calling thread, then sets it to black.
        bpmLabel.setForeground(Color.blue);
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
        bpmLabel.setForeground(Color.black);
    }

    //Loading progress shown in the ticker
    @Override
    public void onStart(final String niceName) {
        // Each loading callback posts its ticker change to the Swing event thread, so updates
        // coming from a loader thread are applied in the order they were posted.
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ticker.setLoading(true);
                ticker.setTitle(String.format(loadingMessage, niceName));
            }
        });
    }

    @Override
    public void onProgress(final double percent) {
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The ticker takes a fraction, so 45 percent becomes 0.45.
                ticker.setProgress(percent / 100);
            }
        });
    }

    @Override
    public void onComplete() {
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ticker.setLoading(false);
            }
        });
    }

    @Override
    public void onError() {
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // On error the title is cleared as well, while onComplete leaves the loading title
                // in place until new text is set.
                ticker.setLoading(false);
                ticker.setTitle("");
            }
        });
    }

    @Override
    public void setInfoText(String title) {
        // Writes the ticker title directly and bypasses tickerText. A later setTrackInfo with the
        // same property value therefore does not bring the track info back.
        ticker.setTitle(title);
    }

    @Override
    public int getTrackNumber() {
        return getDisplayedTrack();
    }

    @Override
    public void setTrackNumber(int trackNumber) {
        stateManager.setTrackNumber(trackNumber);
    }

    @Override
    public void addTextChangeListener(final TextChangeListener textChangeListener) {
        // Notifies on every change of the BPM label's text; JLabel fires the "text" event only
        // when the new text differs. A null listener is ignored, and each call adds one more
        // property listener.
        if (textChangeListener == null) {
            return;
        }

        getBpmLabel().addPropertyChangeListener("text", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                textChangeListener.onTextChanged();
            }
        });
    }

    @Override
    public void setBpm(double bpm) {
        // The BPM, offset, track and playlist setters hand their values to the state manager
        // instead of writing labels here.
        stateManager.setBPM(bpm);
    }

    @Override
    public void setPlayListFile(PlayListFile loadedSoundFile) {
        stateManager.setPlayList(loadedSoundFile);
    }

    @Override
    public void setBpmText(final String bpmValue) {
        // Unlike setTrackNumberText, this write is posted to the event thread, so it lands after
        // any work already queued there.
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                bpmLabel.setText(bpmValue);
            }
        });
    }

    @Override
    public void setTrackNumberText(String trackNumber) {
        trackLabel.setText(trackNumber);
    }

    @Override
    public double getTempo() {
        return stateManager.getBPM();
    }

    @Override
    public void setPitchOffset(double pitchD) {
        stateManager.setBpmOffset(pitchD);
    }

    @Override
    public void setPosition(double bpm) {
        // Passes the value to the state manager's saveBPM; getPosition, by contrast, reads back
        // the BPM text shown on screen.
        stateManager.saveBPM(bpm);
    }

    public String getTickerText() {
        return tickerText.get();
    }

    @Override
    public void setTrackInfo(String tickerTextView) {
        // Goes through tickerText, so the ticker changes only when the text differs from the last
        // value set here.
        tickerText.set(tickerTextView);
    }

    public SimpleStringProperty tickerTextProperty() {
        return tickerText;
    }

}

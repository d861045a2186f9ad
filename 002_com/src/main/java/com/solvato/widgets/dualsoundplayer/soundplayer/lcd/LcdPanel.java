/*
 * Draws a player's LCD display: a skinned background, track number and BPM labels, a scrolling
 * artist and title ticker, and pitch and elapsed/remaining time strings painted directly in
 * paintComponent. The constructor builds the child labels first, and then loadSkin reads
 * positions, colours and font sizes from the skin registry, so skin values replace the hard-coded
 * starting bounds. Callers push data in through setTrack, setBpm, setPitch and the two time
 * setters. Clicking the panel starts or cancels a background worker that pulses the opacity of a
 * second "amberimg" background by changing the shared alpha array and repainting.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.ThemeManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistDropHandler;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.TrackEntry;
import com.solvato.widgets.mixer.MixerBackgroundUI;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;
import org.jdom.Element;

public final class LcdPanel extends JPanel {

    private ScrollingLabel ticker;

    private Font baseFont;
    private Font tickerFont;
    private AntiAliasedLabel trackLabel, bpmLabel;
    private String elapsedTime;
    private String remainingTime;
    /**
     * Kept as one buffer for the panel's life; setPitch empties and refills it rather than
     * replacing it.
     */
    private StringBuffer pitchText;
    private double bpm;
    private SoundPlayerPanel soundPlayer;
    private TrackEntry track;

    private Logger logger;
    /* SKINNABLE */
    private SkinLoader skinRegistry;
    /**
     * These skin values are filled by loadSkin from the lcd label elements; the pitch and time
     * values are read only by paintComponent, while the track and bpm values are applied to the
     * child labels.
     */
    private int plusTimeX;
    private int plusTimeY;
    private Font plusTimeFont;
    private Color plusTimeColor;
    private int minusTimeX;
    private int minusTimeY;
    private Font minusTimeFont;
    private Color minusTimeColor;
    private int bpmX;
    private int bpmY;
    private Font bpmFont;
    private Color bpmColor;
    private int trackX;
    private int trackY;
    private Font trackFont;
    private Color trackColor;
    private Font pitchFont;
    private int pitchX;
    private int pitchY;
    private Color pitchColor;
    /**
     * A one-element array so the anonymous worker can change the value; paintComponent uses it as
     * the amber image's opacity, and the worker keeps it within 0..1. It starts at 0.1, so the
     * image is faint before any fade runs.
     */
    final float[] alpha = {0.1f};
    /**
     * The current fade worker; null until the first left click on the panel.
     */
    private SwingWorker<Object,Object> worker;
    /**
     * The "amberimg" skin image drawn over the normal background; it stays null if loadSkin fails
     * before reaching it, and paintComponent then skips it.
     */
    private Image background;

    public LcdPanel(SoundPlayerPanel soundPlayer) {
        super();

        logger = Logger.getLogger(this.getClass().getName());
        skinRegistry = SkinLoader.getInstance();

        this.soundPlayer = soundPlayer;

        // With no layout manager, children keep the bounds set here and in loadSkin.
        setLayout(null);

        tickerFont = ThemeManager.getInstance().defaultFont.deriveFont(Font.BOLD, 14);
        baseFont = ThemeManager.getInstance().futuraFont.deriveFont(12f);

        setFocusable(false);
        setOpaque(false);

        // A left click starts the fade; any other button cancels it.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    startScrolling();
                } else {
                    stopScrolling();
                }
            }
        });

        // The labels must exist before loadSkin, which restyles and moves them.
        initState();
        setDropTarget(new PlaylistDropHandler(this));
        loadSkin();
    }

    public TrackEntry getTrack() {
        return track;
    }

    public double getBpm() {
        return bpm;
    }

    public SoundPlayerPanel getSoundPlayer() {
        return soundPlayer;
    }

    private void initState() {
        pitchText = new StringBuffer(5);
        bpm = 0.00D;

        remainingTime = "00:00:00";
        elapsedTime = "00:00:00";

        initTrackLabel();
        initTicker();
        initBpmLabel();
    }

    private void initBpmLabel() {
        bpmLabel = new AntiAliasedLabel();
        bpmLabel.setVerticalAlignment(SwingConstants.TOP);
        FontMetrics fm = getFontMetrics(baseFont);
        // The label is sized to fit a five-character reading such as "888.8"; loadSkin later moves
        // it but keeps this size.
        Rectangle2D r2d = fm.getStringBounds("888.8", getGraphics());
        
        bpmLabel.setBounds(155, 14, (int)r2d.getWidth(), (int)r2d.getHeight());
        // A new popup is built on every release of any mouse button over the label and opens at
        // the cursor.
        bpmLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                LcdPopupMenu popup = new LcdPopupMenu(getLcdPanel());
                popup.show(bpmLabel, e.getX(), e.getY());
            }
        });
        add(bpmLabel);        
    }
    
    private void initTicker() {
        ticker = new ScrollingLabel();
        // Provisional font; loadSkin replaces it with the skin's ticker size.
        ticker.setFont(tickerFont.deriveFont(13f));
        ticker.setBounds(2, 38, 188, 30);
        add(ticker);
    }

    private void initTrackLabel() {
        trackLabel = new AntiAliasedLabel("00");
        trackLabel.setSize(40, 10);
        trackLabel.setLocation(14, 17);
        add(trackLabel);
    }

    /**
     * Gives the anonymous listener above the outer panel, since this there refers to the listener.
     */
    private LcdPanel getLcdPanel() {
        return this;
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(ThemeManager.getInstance().renderingHints);

        // The superclass paint lets the skin's UI draw the base background before the amber
        // overlay and text.
        super.paintComponent(g);
        // SRC_ATOP with alpha[0] draws the amber image at the worker's current opacity; the
        // composite is then reset to 1f so the text is fully opaque.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
                alpha[0]));
        if (background != null) {
            g2d.drawImage(background, 0, 0, null);
        }
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
                1f));

        /* Pitch label */
        Rectangle2D pitchBounds = pitchFont.getStringBounds(pitchText.toString(),
                g2d.getFontRenderContext());
        // Centres the pitch string in a 40-pixel box starting at the skin's pitchX; a
        // 24-pixel-wide string is shifted 8 pixels right.
        int pitchX = this.pitchX + (int) ((40 - pitchBounds.getWidth()) / 2);

        g.setColor(pitchColor);
        g.setFont(pitchFont);
        g.drawString(pitchText.toString(), pitchX, pitchY);

        /* Elapsed time label */
        g.setFont(plusTimeFont);
        g.setColor(plusTimeColor);

        Rectangle2D tempBounds = plusTimeFont.getStringBounds(remainingTime,
                g2d.getFontRenderContext());
        // Centres the time in a 65-pixel box; a measured width of 49 pixels gives an offset of 8.
        int timeX = plusTimeX + (int) ((65 - tempBounds.getWidth()) / 2);
        g.drawString(elapsedTime, timeX, plusTimeY);

        /* Remaining time label */
        g.setFont(minusTimeFont);
        g.setColor(minusTimeColor);
        tempBounds = minusTimeFont.getStringBounds(remainingTime,
                g2d.getFontRenderContext());
        timeX = minusTimeX + (int) ((65 - tempBounds.getWidth()) / 2);
        g.drawString(remainingTime, timeX, minusTimeY);
    }

    /**
     * Despite the name, this runs the fade of the background image. A worker runs only once, so a
     * new one is created when there is none or the last one has ended or been cancelled.
     */
    public void startScrolling() {
        if (worker == null || worker.isDone()) {
            worker = new SwingWorker() {
                boolean fadingIn = false;

                @Override
                protected Object doInBackground() throws Exception {
                    // cancel(true) interrupts the thread, so the 100 ms sleep below throws and
                    // ends doInBackground; an interrupt during the one-second pause is only
                    // logged, and the loop then sees isCancelled.
                    while (!isCancelled()) {
                        /* Fade in and out alternately. */
                        if (alpha[0] >= 1f) {
                            fadingIn = false;
                        } else if (alpha[0] <= 0f) {
                            fadingIn = true;

                            /* When totally faded out, wait a second before
                             * fading in again.
                             */
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                logger.log(Level.WARNING, "", ex);
                            }
                        }

                        if (fadingIn) {
                            alpha[0] = alpha[0] + 0.1f;
                        } else {
                            alpha[0] = alpha[0] - 0.1f;
                        }

                        // Float steps of 0.1 do not land exactly on 0 or 1, and
                        // AlphaComposite.getInstance rejects values outside 0..1, so the value is
                        // clamped.
                        if (alpha[0] < 0) {
                            alpha[0] = 0f;
                        } else if (alpha[0] > 1) {
                            alpha[0] = 1f;
                        }

                        // repaint only queues a paint on the event thread, so calling it from this
                        // worker thread is allowed.
                        repaint();

                        Thread.sleep(100);
                    }
                    return null;
                }
            };
        }
        worker.execute();
    }

    /**
     * Cancelling leaves alpha[0] where it stopped, so the amber image stays at that opacity.
     */
    public void stopScrolling() {
        if (worker != null) {
            worker.cancel(true);
        }
        repaint();
    }

    /**
     * The track must not be null. Setting the ticker text restarts its scroll after a pause, and a
     * track without a positive BPM keeps the previous reading.
     */
    public void setTrack(TrackEntry track, int trackNumber) {
        this.track = track;

        setTrackNumber(trackNumber);
        ticker.setText(track.getArtist() + " - " + track.getTitle());
        setBpm(track.getBpm());
    }

    /**
     * Zero and negative values are ignored; the stored value is what the popup's save entry writes
     * back to the track.
     */
    public void setBpm(double bpm) {
        if(bpm > 0) {
            this.bpm = com.bley.java.lang.Lang_HC.round(bpm, 1);
            this.bpmLabel.setText(String.valueOf(this.bpm));
        }
    }

    public void setPitch(BigDecimal pitch) {
        pitchText = pitchText.delete(0, pitchText.length());
        pitchText = pitchText.append(pitch);
        // A pitch of 0.5 shows "+0.5", 0 shows "0", and -0.5 shows "-0.5".
        if (pitch.doubleValue() > 0) {
            /* Nicer displaying pitches above 0, since only the digits after
             * the comma show up in the pitch display. So add a plus to make
             * clear we are still on the positive side of things.
             */
            pitchText = pitchText.insert(0, "+");
        }

        repaint();
    }

    /**
     * No repaint here; the new string appears on the next paint, for example from setPitch or a
     * fade step.
     */
    public void setElapsedTime(final String time) {
        this.elapsedTime = time;
    }

    public void setRemainingTime(String time) {
        this.remainingTime = time;
    }

    /**
     * 7 becomes "07", while 12 stays "12".
     */
    private void setTrackNumber(int number) {
        String sNumber = String.valueOf(number);
        if (number < 10) {
            /* Fill with a leading 0 for a nicer look on tracknumbers below 10,
             * so "01" instead of "1".
             */
            sNumber = "0" + sNumber;
        }
        trackLabel.setText(sNumber);
    }

    /**
     * With no registry it returns before setOpaque(true), so the panel stays non-opaque.
     */
    private void loadSkin() {
        if(skinRegistry == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Create LCD Skin...");
        final MixerBackgroundUI ui = new MixerBackgroundUI();

        try {
            Element lcdRoot = skinRegistry.getElement("soundplayer,lcd");

            /* Size and position. */
            Element element = lcdRoot.getChild("settings");
            // A missing attribute or a non-integer value throws; every such failure is caught by
            // the handler at the end.
            int posX = element.getAttribute("x").getIntValue();
            int posY = element.getAttribute("y").getIntValue();

            setLocation(posX, posY);

            /* Background image. */
            ui.setImageUrl(
                    skinRegistry.getSkinResource(
                        lcdRoot.getChild("background").getAttributeValue("img")));

            // The MixerBackgroundUI holds the "img" background that super.paintComponent draws.
            setUI(ui);

            background = (new ImageIcon(skinRegistry.getSkinResource(
                    lcdRoot.getChild("background").getAttributeValue("amberimg")))).getImage();

            /* LCD Skin. */
            Element label = skinRegistry.getElementByAttribute("soundplayer,lcd,label",
                    "track");
            trackX = label.getAttribute("x").getIntValue();
            trackY = label.getAttribute("y").getIntValue();
            // Integer.decode accepts hex forms such as "0xFF8800" or "#FF8800"; Color(int) ignores
            // any alpha bits.
            trackColor = new Color(Integer.decode(label.getAttributeValue("color")));
            trackFont = baseFont.deriveFont(label.getAttribute("fontsize").getFloatValue());

            label = skinRegistry.getElementByAttribute("soundplayer,lcd,label",
                    "+time");
            plusTimeX = label.getAttribute("x").getIntValue();
            plusTimeY = label.getAttribute("y").getIntValue();
            plusTimeColor = new Color(Integer.decode(label.getAttributeValue("color")));
            plusTimeFont = baseFont.deriveFont(label.getAttribute("fontsize").getFloatValue());

            label = skinRegistry.getElementByAttribute("soundplayer,lcd,label",
                    "-time");
            minusTimeX = label.getAttribute("x").getIntValue();
            minusTimeY = label.getAttribute("y").getIntValue();
            minusTimeColor = new Color(Integer.decode(label.getAttributeValue("color")));
            // Unlike the other labels, the remaining-time font comes from the bold ticker font.
            minusTimeFont = tickerFont.deriveFont(label.getAttribute("fontsize").getFloatValue());

            label = skinRegistry.getElementByAttribute("soundplayer,lcd,label",
                    "pitch");
            pitchX = label.getAttribute("x").getIntValue();
            pitchY = label.getAttribute("y").getIntValue();
            pitchColor = new Color(Integer.decode(label.getAttributeValue("color")));
            pitchFont = baseFont.deriveFont(label.getAttribute("fontsize").getFloatValue());

            label = skinRegistry.getElementByAttribute("soundplayer,lcd,label",
                    "bpm");
            bpmX = label.getAttribute("x").getIntValue();
            bpmY = label.getAttribute("y").getIntValue();
            bpmColor = new Color(Integer.decode(label.getAttributeValue("color")));
            bpmFont = baseFont.deriveFont(label.getAttribute("fontsize").getFloatValue());

            label = skinRegistry.getElementByAttribute("soundplayer,lcd,label",
                    "ticker");
            int offsetX = label.getAttribute("x").getIntValue();
            int offsetY = label.getAttribute("y").getIntValue();

            Color tickerColor = new Color(Integer.decode(label.getAttributeValue("color")));
            // This local shadows the field, so the field keeps its base font for later reloads.
            Font tickerFont = this.tickerFont.deriveFont(label.getAttribute("fontsize").getFloatValue());

            ticker.setFont(tickerFont);
            ticker.setForeground(tickerColor);
            ticker.setLocation(offsetX, offsetY);

            bpmLabel.setFont(bpmFont);
            bpmLabel.setForeground(bpmColor);
            bpmLabel.setLocation(bpmX, bpmY);

            trackLabel.setFont(trackFont);
            trackLabel.setForeground(trackColor);
            trackLabel.setLocation(trackX, trackY);

            // The width leaves the x offset as a margin on both sides; a 200-pixel panel with
            // offset 6 gives 188.
            ticker.setSize(getWidth() - (offsetX * 2), 30);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.",
                    ex);
        }

        setOpaque(true);
    }

    private void reloadSkin() {
        loadSkin();
    }

    /**
     * JPanel's constructor calls updateUI before skinRegistry is assigned, so the null check skips
     * reloading there. Later look-and-feel changes re-read the skin instead of installing a
     * default panel UI.
     */
    @Override
    public void updateUI() {
        if (skinRegistry != null) {
            reloadSkin();
        }
    }
}

/*
 * Small borderless window that stays above other windows and shows the playing and waiting tracks,
 * with play, cue, skip and close controls. DualSoundPlayer player events fill the track labels. A
 * 100 ms Swing timer redraws the time label from the playing player's model. setVisible registers
 * this window as a listener, pushes one event for each player to fill the labels, then starts the
 * timer. dispose stops the timer and saves the Swing properties. The user can drag the window, and
 * it snaps to the screen edges. A double-click or the full button shows the main frame again.
 */
package com.solvato.main.view.minimode;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.model.PlayerBase;
import com.solvato.widgets.dualsoundplayer.DualPlayerController;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerEvent;
import com.solvato.widgets.dualsoundplayer.PlayerEventListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.ScrollingLabel;
import com.solvato.widgets.filearchive.TrackEntry;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.SkinnedToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.bley.javax.swing.SwingProperties;

public final class MiniModeWindow extends JWindow implements PlayerEventListener {

    private ImageIcon backgroundIcon;
    private Insets screenInsets;
    private GraphicsConfiguration gc;
    private ScrollingLabel lblInfo;
    private ScrollingLabel waitingInfoLabel;
    private Timer refreshTimer;
    /**
     * Model of the playing player, set only by event 1 in onPlayerEvent and read on every timer
     * tick.
     */
    private PlayerBase playerModel;
    private CheckBox checkBox = new CheckBox();
    private AntiAliasedLabel lblTime;
    private AntiAliasedLabel waitingTimeLabel;
    /**
     * Playing player panel, replaced each time event 1 arrives.
     */
    private SoundPlayerPanel player;
    /**
     * Chosen by clicking the time label; updateTime reads it on the next tick, so a click shows up
     * within about 100 ms.
     */
    private boolean showRemaining = false;

    public MiniModeWindow() {
        checkBox.setSelected(true);

        gc = GraphicsEnvironment.getLocalGraphicsEnvironment().
            getDefaultScreenDevice().getDefaultConfiguration();
        screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // The bottom inset is taken off the height, so bottom snapping lines the window up just
        // above the bottom inset, such as a taskbar.
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        screenSize.height -= screenInsets.bottom;
        new Rectangle();

        setName("MiniMode");
        // This size holds only until buildContent resizes the window to the background image.
        setBounds(0, 0, 500, 80);
        setBackground(Color.black);
        setAlwaysOnTop(true);
        buildContent();
        addMouseListener(new MouseAdapter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public final void mouseClicked(MouseEvent e) {
                // Checks for two or more clicks, so a double-click anywhere on the window
                // background brings back the main frame.
                if (e.getClickCount() >= 2) {
                    returnToMain();
                }
            }

            @Override
            public final void mousePressed(MouseEvent e) {
                // Stores where in the window the button went down; mouseDragged subtracts it so
                // the window keeps the same grab offset under the cursor.
                pressPoint = e.getPoint();
            }

        });

        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public final void mouseDragged(MouseEvent e) {

                int sx = 0;
                // The event point is relative to the window, so it is converted to screen
                // coordinates before the press offset is subtracted; the result is the new
                // top-left corner.
                Point p = e.getPoint();
                SwingUtilities.convertPointToScreen(p, getWindow());
                p.translate(-pressPoint.x, -pressPoint.y);

                // Each edge snaps when the window is within snapDistance pixels of it. Example
                // with a 1920-wide screen and a 500-wide window: p.x = 1412 leaves a gap of 1920 -
                // 1912 = 8, so p.x becomes 1420. The right and bottom checks run last, so they win
                // over left and top.
                sx = Math.abs(p.y);
                if (sx < snapDistance) {
                    p.y = 0;
                }

                sx = Math.abs(p.x);
                if (sx < snapDistance) {
                    p.x = 0;
                }

                sx = Math.abs(screenSize.height - (p.y + getHeight()));
                if (sx < snapDistance) {
                    p.y = screenSize.height - getHeight();
                }

                sx = Math.abs(screenSize.width - (p.x + getWidth()));
                if (sx < snapDistance) {
                    p.x = screenSize.width - getWidth();
                }

                setLocation(p);
            }

        });

        // The timer has to exist before setVisible or dispose run, because both use it with no
        // null check.
        createRefreshTimer(100);
        // Centres the window and then moves it to the top edge, so it opens at the top centre of
        // the screen.
        setLocationRelativeTo(null);
        setLocation(getLocation().x, 0);
    }

    public final SoundPlayerPanel getActivePlayer() {
        return player;
    }

    private void addControls() {

        // Both buttons get this window and ask it for the active player when they are clicked, not
        // when they are built.
        add(new PlayButton(this));
        add(new CueButton(this));

        SkinnedToggleButton btnBackward = new SkinnedToggleButton();
        btnBackward.loadSkin("minimode,button", "tbw");
        btnBackward.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent ev) {
                // Back switches players at once; forward switches by crossfading. Both go through
                // the DualPlayerController singleton.
                skipBackward();
            }

        });
        add(btnBackward);

        SkinnedToggleButton btnForward = new SkinnedToggleButton();
        btnForward.loadSkin("minimode,button", "tfw");
        btnForward.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent ev) {
                skipForward();
            }
        });
        add(btnForward);
    }

    private Point pressPoint;

    /**
     * The null layout means every label uses its absolute bounds inside this 412x53 panel. The
     * playing track sits on the upper row and the waiting track on the lower row, each with a
     * small icon.
     */
    private JPanel createInfoPanel() {

        JPanel result = new JPanel(null);
        result.setBounds(5, 6, 412, 53);
        result.setOpaque(false);

// we will use this font for the playing track's label and time
        Font f = new JLabel().getFont().deriveFont(Font.BOLD, 14);

// playing track's label
        lblInfo = new ScrollingLabel();
        lblInfo.setBounds(20, 7, 305, 40);
        lblInfo.setForeground(Color.black);
        lblInfo.setFont(f);
        result.add(lblInfo);
        
// playing track's time label
        lblTime = new AntiAliasedLabel();
        lblTime.addMouseListener(new MouseAdapter() {

            @Override
            public final void mouseClicked(MouseEvent e) {
                // Only flips the flag; the text changes on the next timer tick.
                showRemaining = !showRemaining;
            }

        });
        lblTime.setBounds(341, 1, 70, 30);
        lblTime.setFont(f);
        result.add(lblTime);

// waiting track's label
        waitingInfoLabel = new ScrollingLabel();
        waitingInfoLabel.setBounds(20, 35, 305, 40);
        waitingInfoLabel.setForeground(Color.black);
        // No font is set, so the waiting labels keep the default font; waitingTimeLabel copies it
        // below.
        result.add(waitingInfoLabel);

// waiting track's time label
        waitingTimeLabel = new AntiAliasedLabel();
        waitingTimeLabel.setBounds(353, 22, 85, 40);
        waitingTimeLabel.setFont(waitingInfoLabel.getFont());
        result.add(waitingTimeLabel);

// playing track's icon
        ImageIcon ico = new ImageIcon(getClass().getResource("/res/pics/minimode/mm_icon_playing.png"));
        JLabel lblIcon2 = new JLabel(ico);
        lblIcon2.setBounds(6, 9, 11, 12);
        result.add(lblIcon2);

// waiting track's icon
        ico = new ImageIcon(getClass().getResource("/res/pics/minimode/mm_icon_waiting.png"));
        lblIcon2 = new JLabel(ico);
        lblIcon2.setBounds(7, 36, 7, 10);
        result.add(lblIcon2);

        return result;
    }
    private Dimension screenSize;
    /**
     * Snap distance in pixels, used by the drag handler for all four screen edges.
     */
    int snapDistance = 15;

    private void buildContent() {
        
        // The null layout lets the info panel, buttons and background label keep their absolute
        // bounds.
        setLayout(null);

// load bg image
        backgroundIcon = new ImageIcon(getClass().getResource("/res/pics/mm_bg.png"));

        add(createInfoPanel());
        addControls();

// make panel that size as bg image
        setSize(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());

        // Tray disposes the window and turns the main frame's fullscreen handler back on without
        // showing the main frame. The full button goes through returnToMain and makes the main
        // frame visible.
        SkinnedToggleButton btnTray = new SkinnedToggleButton();
        btnTray.loadSkin("minimode,button", "tray");
        btnTray.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {
                dispose();
                MainFrame.getInstance().enableFullscreenHandler();
            }

        });
        add(btnTray);

        SkinnedToggleButton btnFillscreen = new SkinnedToggleButton();
        btnFillscreen.loadSkin("minimode,button", "full");
        btnFillscreen.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {
                returnToMain();
            }

        });
        add(btnFillscreen);

// create label with our background image
        JLabel bg = new JLabel(backgroundIcon);
        bg.setSize(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
// added last, so it is painted behind the other components
        add(bg);
    }

    private static void skipBackward() {
        DualPlayerController.getInstance().switchPlayers();
    }

    private static void skipForward() {
        DualPlayerController.getInstance().crossfadeSwitch();
    }

    @Override
    public final void dispose() {
        // The timer is stopped before super.dispose so no tick runs against a window that has been
        // disposed.
        refreshTimer.stop();
        SwingProperties.getInstance().saveSwingProperties();
        super.dispose();
    }

    private JWindow getWindow() {
        return this;
    }

    /**
     * Events with any other code are ignored. A track that is null clears both labels to empty
     * text rather than keeping old values.
     */
    public final void onPlayerEvent(PlayerEvent playerEvent) {
        // 1: a player started playing
        if (playerEvent.getEvent() == 1) {
            SoundPlayerPanel sp = playerEvent.getPlayer();
            player = sp; //playing player
            // updateTime reads playerModel from here on, so the timer does not depend on this
            // panel's later changes to its model field.
            this.playerModel = player.getPlayerModel();
            TrackEntry loadedTrack = player.getLoadedTrack();
            String info = "";
            String length = "";
            if (loadedTrack != null) {
                info = loadedTrack.getArtist() + " - " +
                    loadedTrack.getTitle();
                length = loadedTrack.getLengthText();
            }
            lblInfo.setScrollingText(info);
            lblTime.setText(length);
        }

        // 0: a track was loaded into the waiting player
        if (playerEvent.getEvent() == 0) {
            SoundPlayerPanel sp = playerEvent.getPlayer();
            TrackEntry loadedTrack = sp.getLoadedTrack();
            String info = "";
            String length = "";
            if (loadedTrack != null) {
                info = loadedTrack.getArtist() + " - " +
                    loadedTrack.getTitle();
                length = loadedTrack.getLengthText();
            }
            waitingInfoLabel.setScrollingText(info);
            waitingTimeLabel.setText(length);
        }
    }

    /**
     * Update time label. Set time values to playing time
     */
    private void updateTime(long time) {
        // With showRemaining true, time is shown as passed in; otherwise playback time minus time,
        // with a minus sign. The fields are minutes, seconds and hundredths: 83450 ms gives
        // 01:23:45.
        String s = " %02d:%02d:%02d";
        if (!showRemaining) {
            time = playerModel.getPlaybackTime() - time;
            s = "-%02d:%02d:%02d";
        }
        s = String.format(s, time / 1000 / 60, time / 1000 % 60, time / 10 % 100);
        lblTime.setText(s);
    }

    /**
     * Called every timer tick. It redraws the time label from the latency value and reports true
     * only when latency equals playback time. The timer ignores the result.
     */
    public final boolean isPlaybackFinished() {
        long latency = playerModel.getLatency();
        long playbackTime = playerModel.getPlaybackTime();
        updateTime(latency);
        if (latency == playbackTime) {
            return true;
        }
        return false;
    }

    public final void returnToMain() {
        dispose();
        MainFrame.getInstance().setVisible(true);
    }

    /**
     * Create a timer for updating the time label
     */
    private void createRefreshTimer(int msec) {
        // Each tick runs on the Swing event thread, so the labels can be changed directly.
        refreshTimer = new Timer(msec, new ActionListener() {

            /**
             * {@inheritDoc}
             */
            public final void actionPerformed(ActionEvent e) {
                isPlaybackFinished();
            }

        });
        // A zero initial delay makes the first redraw happen as soon as the timer starts.
        refreshTimer.setInitialDelay(0);
    }

    
    @Override
    public final void setVisible(boolean value) {
        SwingProperties.getInstance().addWindow(this);

        // The two events below stand in for real player events, so both rows are filled at once.
        // Event 1 has to come before refreshTimer.start, because the timer reads playerModel and
        // only event 1 sets it.
        DualSoundPlayer.getInstance().addListener(this);
        onPlayerEvent(new PlayerEvent(DualPlayerController.getInstance().getCurrentPlayer(), 1));
        onPlayerEvent(new PlayerEvent(DualPlayerController.getInstance().getOtherPlayer(), 0));
        MixerPanel.getInstance().getSidePanel().refresh();

        refreshTimer.start();
        super.setVisible(value);
    }

}

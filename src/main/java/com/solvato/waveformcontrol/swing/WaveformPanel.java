/*
 * Draws the waveforms of two active players between a cached background image and a cached overlay
 * image, with the play position fixed at a third of the width. A daemon timer fires every 16 ms,
 * copies the native player group's positions into positionPlayer and asks for a repaint. One
 * static calculation thread, shared by every instance, drains a bounded queue of WaveformRenderer
 * segments and repaints when a finished segment shows the playhead. Four WaveformView controllers
 * exist, one per player id 1 to 4, but painting and zoom invalidation reach only the two whose ids
 * match the players in the group. Size changes drive setEnabled, which starts or stops the timer
 * and thread, and updateLayout, which records the size and drops the overlay cache so
 * paintComponent rebuilds both images.
 */
package com.solvato.waveformcontrol.swing;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.waveformcontrol.core.BeatTickListener;
import com.solvato.waveformcontrol.core.BeatTickScheduler;
import com.solvato.waveformcontrol.core.WaveformController;
import com.solvato.waveformcontrol.core.WaveformPreset;
import com.solvato.waveformcontrol.core.WaveformSetting;
import com.solvato.waveformcontrol.core.WaveformStyle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GLongVector;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GPlayerGroup;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXButton;

public class WaveformPanel extends JPanel {

    /**
     * Static, so one thread serves every panel. processSegments keeps looping only while the
     * running thread is still the one stored here, so setting this to null stops it. It is created
     * and cleared only inside synchronized (lock) in setEnabled.
     */
    private volatile static Thread calculationThread;
    private final static Object lock = new Object();
    /**
     * Shared across panels and capped at 96 segments. enqueueSegment drops a segment with a
     * warning rather than block when the queue is full, and disabling any panel clears it.
     */
    static ArrayBlockingQueue<WaveformRenderer> segmentQueue = new ArrayBlockingQueue<WaveformRenderer>(96);

    /**
     * Two steps multiply or divide the zoom by exactly 2, so the default reaches either bound
     * after four steps.
     */
    final static double zoomFactor = Math.sqrt(2.0);
    /**
     * setZoom keeps this between 2.0833… and 33.333…; the default is four times the minimum and a
     * quarter of the maximum. The "+" button divides it, the minus button multiplies it and the
     * "0" button restores this value.
     */
    public double zoom = 8.333333333333334;
    /**
     * panelWidth and panelHeight hold the size last accepted by updateLayout and stay 0 until the
     * panel is enabled with a real size. panelWidthHalf is set to a third of the width, not half;
     * the play-position stripe and markers are drawn around that x.
     */
    int panelWidth, panelHeight = 0, panelWidthHalf;
    private int panelHeightHalf;
    /**
     * Only one image of each pair is used, chosen by WaveformRenderer.useVolatileGradient. Nulling
     * the foreground image is how updateLayout and setZoom make paintComponent rebuild both
     * images.
     */
    private BufferedImage foregroundImageBuff, backgroundImageBuff;
    private VolatileImage foregroundImageVolatile, backgroundImageVolatile;

    WaveformController waveformControllerA1, waveformControllerB2;
    private WaveformController waveformControllerA3, waveformControllerB4;
    /**
     * Each scheduler pairs an A and a B controller, 1 with 2 and 3 with 4.
     */
    public BeatTickScheduler beatTickController12, beatTickController34;

    private java.util.Timer refreshTimer;
    private TimerTask timerTask;

    JPanel actionTriggerButtonPanel, zoomPanel;
    private JPanel actionTriggerButtonPanel13, actionTriggerButtonPanel24;

    /**
     * Filled in the constructor. The group holds player A at index 0 and player B at index 1, the
     * order in which pollPositions reads positions and in which setPlayerA and setPlayerB replace
     * entries.
     */
    private GSystem gotcha = null;
    private GPlayer gotchaActivePlayerA = null;
    private GPlayer gotchaActivePlayerB = null;
    private GPlayerGroup playerGroup = null;

    /**
     * Written on the timer thread by pollPositions and read on the paint thread through
     * getSyncPosition. Only slots 0 and 1 are written; they hold the last millisecond positions of
     * players A and B.
     */
    private volatile long[] positionPlayer = new long[4];

    private PlayerFmod4 activePlayerA1;
    private PlayerFmod4 activePlayerB2;
    private PlayerFmod4 activePlayerA3;
    private PlayerFmod4 activePlayerB4;

    Logger logger;



    /**
     * Looks the key up under "waveform/" through SwingFactory_HC. A NoClassDefFoundError or
     * NullPointerException during the lookup is swallowed and treated like a missing message. A
     * null or empty result prints a notice and returns the bare key, so localize("zoom/in") falls
     * back to the text "zoom/in".
     */
    private static String localize(String key) {
        String xPath = "waveform/" + key;
        String message = null;
        try {
            message = SwingFactory_HC.getInstance().createMessageNew(xPath);
        } catch (final NoClassDefFoundError e) {
        } catch (final NullPointerException e) {
        }
        if (message != null && message.length() > 0) {
            return message;
        } else {
            System.out.println("I18n missing: " + xPath);
            return key;
        }
    }

    /**
     * Draws a triangle whose base is 2 × |height| pixels wide on row y and whose tip is 2 pixels
     * wide, |height| − 1 rows away. It points down for a positive height and up for a negative
     * one; zero draws nothing. The tip covers columns x and x + 1. Transparent mode fills one row
     * per step, so each pixel is painted once and a translucent colour does not stack. The other
     * mode overlaps taller rectangles instead.
     */
    protected static void fillPeakMarker(final Graphics2D g2d, int x, int y, int height, boolean transparent) {
        if (height > 0) {
            // from up to down
            if (transparent) {
                // For height 4 the rows from y downwards are 8, 6, 4 and 2 pixels wide, each
                // starting one pixel further right.
                for (int i = height; i > 0; i--) {
                    g2d.fillRect(x - i + 1, y + height - i, i << 1, 1);
                }
            } else {
                // Each rectangle starts on row y and grows one row taller as it narrows, so height
                // 4 gives 8×1, 6×2, 4×3 and 2×4 rectangles sharing the top row.
                for (int i = height; i > 0; i--) {
                    g2d.fillRect(x - i + 1, y, i << 1, height - i + 1);
                }
            }
        } else // from bottom

        if (transparent) {
            // With height −4, i runs from −4 to −1 and fills rows y, y−1, y−2 and y−3 at widths 8,
            // 6, 4 and 2. The base sits on row y and the tip points up.
            for (int i = height; i < 0; i++) {
                g2d.fillRect(x + i + 1, y + height - i, -i << 1, 1);
            }
        } else {
            // Each rectangle reaches down to row y, so height −4 runs from 8×1 on row y to 2×4
            // covering rows y−3 to y.
            for (int i = height; i < 0; i++) {
                g2d.fillRect(x + i + 1, y + height - i, -i << 1, -height + i + 1);
            }
        }
    }

    /**
     * Looks up the native players for the ids of the first two arguments and puts them into a new
     * group in that order. A GException there only prints a stack trace, and construction
     * continues. The resize listener added at the end enables or disables the panel as its size
     * changes.
     */
    public WaveformPanel(PlayerFmod4 activePlayerA1, PlayerFmod4 activePlayerB2, PlayerFmod4 activePlayerA3, PlayerFmod4 activePlayerB4) {

        final WaveformPanel self = this;

        this.activePlayerA1 = activePlayerA1;
        this.activePlayerB2 = activePlayerB2;
        this.activePlayerA3 = activePlayerA3;
        this.activePlayerB4 = activePlayerB4;

        logger = Logger.getLogger(getClass().getName());

        try {
            gotcha = Gotcha.GetGotchaSystemInstance();
            gotchaActivePlayerA = gotcha.retrievePlayerByID(activePlayerA1.getPlayerID());
            gotchaActivePlayerB = gotcha.retrievePlayerByID(activePlayerB2.getPlayerID());
            playerGroup = gotcha.createPlayerGroup();
            playerGroup.addPlayer(gotchaActivePlayerA);
            playerGroup.addPlayer(gotchaActivePlayerB);

        } catch (GException e2) {
            e2.printStackTrace();
        }

        // Initialize controllers
        waveformControllerA1 = new WaveformView(this, activePlayerA1, false, WaveformPreset.MIX_WAVEFORM_A.waveformSetting);
        // The A controllers get the MIX_WAVEFORM_A preset and false as the third argument. The B
        // controllers get MIX_WAVEFORM_B and true.
        waveformControllerB2 = new WaveformView(this, activePlayerB2, true, WaveformPreset.MIX_WAVEFORM_B.waveformSetting);

        waveformControllerA3 = new WaveformView(this, activePlayerA3, false, WaveformPreset.MIX_WAVEFORM_A.waveformSetting);
        waveformControllerB4 = new WaveformView(this, activePlayerB4, true, WaveformPreset.MIX_WAVEFORM_B.waveformSetting);

        beatTickController12 = new BeatTickScheduler(waveformControllerA1, waveformControllerB2);
        beatTickController34 = new BeatTickScheduler(waveformControllerA3, waveformControllerB4);

        // Buttons
        actionTriggerButtonPanel13 = new JPanel();
        actionTriggerButtonPanel13.setOpaque(true);
        actionTriggerButtonPanel13.setBackground(new Color(0, 0, 0, 0));
        // hidemode 2 gives a hidden button zero size and zero gaps, so when one button of a pair
        // is hidden the other takes its place without leaving an empty cell.
        actionTriggerButtonPanel13.setLayout(new MigLayout("inset 0,gap 0,hidemode 2","[]","[][]"));
        actionTriggerButtonPanel24 = new JPanel();
        actionTriggerButtonPanel24.setOpaque(true);
        actionTriggerButtonPanel24.setBackground(new Color(0, 0, 0, 0));
        actionTriggerButtonPanel24.setLayout(new MigLayout("inset 0,gap 0, hidemode 2","[]","[][]"));
        // Overriding updateUI keeps MiniButtonUI installed even when Swing calls updateUI again
        // after a look-and-feel change. The same pattern is used for every button here.
        b_ActiionTrigger1 = new JXButton("AT1"){
            @Override public final void updateUI() {
                setUI(new MiniButtonUI());
            }
        };
        b_ActiionTrigger1.setToolTipText(localize("Actiontrigger/PlayerA"));

        b_ActiionTrigger2 = new JXButton("AT2"){
            @Override public final void updateUI() {
                setUI(new MiniButtonUI());
            }
        };
        b_ActiionTrigger2.setToolTipText(localize("Actiontrigger/PlayerB"));

        b_ActiionTrigger3 = new JXButton("AT3"){
            @Override public final void updateUI() {
                setUI(new MiniButtonUI());
            }
        };
        b_ActiionTrigger3.setToolTipText(localize("Actiontrigger/PlayerC"));

        b_ActiionTrigger4 = new JXButton("AT4"){
            @Override public final void updateUI() {
                setUI(new MiniButtonUI());
            }
        };
        b_ActiionTrigger4.setToolTipText(localize("Actiontrigger/PlayerD"));


        // Activtriggerbutton Visibility nach laden automatischer status
        updateActionTriggerVisibility();

        // updateActionTriggerVisibility has already run at this point. For player ids 1 to 4, only
        // one button in each two-cell row is visible: AT1 or AT3, and AT2 or AT4.
        actionTriggerButtonPanel13.add(b_ActiionTrigger1, "cell 0 0");
        actionTriggerButtonPanel13.add(b_ActiionTrigger3, "cell 1 0");

        actionTriggerButtonPanel24.add(b_ActiionTrigger2, "cell 0 0");
        actionTriggerButtonPanel24.add(b_ActiionTrigger4, "cell 1 0");

        actionTriggerButtonPanel = new JPanel();
        actionTriggerButtonPanel.setOpaque(true);
        actionTriggerButtonPanel.setBackground(new Color(0, 0, 0, 0));
        // flowy stacks the two rows vertically, and the push gaps spread the free height above,
        // between and below them. The panel starts hidden.
        actionTriggerButtonPanel.setLayout(new MigLayout("inset 0,flowy", "[]", "1:5:push[]1:5:push[]1:5:push"));
        actionTriggerButtonPanel.add(actionTriggerButtonPanel13);
        actionTriggerButtonPanel.add(actionTriggerButtonPanel24);
        actionTriggerButtonPanel.setVisible(false);

        zoomPanel = new JPanel();
        zoomPanel.setOpaque(true);
        zoomPanel.setBackground(Color.BLACK);
        zoomPanel.setLayout(new MigLayout("inset 5 5 5 5, flowy, fill", "[center]", "1:5:push[]1:4[]1:4[]1:5:push"));
        b_zoomIN = new JXButton("+") {
            @Override public final void updateUI() {
                setUI(new MiniButtonUI());
            }
        };
        b_zoomIN.setToolTipText(localize("zoom/in"));
        b_zoomIN.addActionListener(new ActionListener() {
            @Override public final void actionPerformed(ActionEvent e) {
                // Each click divides by √2. From the default 8.333…, clicks give about 5.893,
                // 4.167, 2.946 and then 2.083, which setZoom snaps to the minimum.
                self.setZoom(self.zoom / zoomFactor);
            }
        });
        zoomPanel.add(b_zoomIN, "");
        b_zoomRESET = new JXButton("0") {
            @Override public final void updateUI() {
                setUI(new MiniButtonUI());
            }
        };
        b_zoomRESET.setToolTipText(localize("zoom/normal"));
        b_zoomRESET.addActionListener(new ActionListener() {
            @Override public final void actionPerformed(ActionEvent e) {
                // setZoom does nothing if the zoom is already within 1/120 of this default.
                self.setZoom(8.333333333333334);
            }
        });
        zoomPanel.add(b_zoomRESET, "");
        b_zoomOUT = new JXButton("\u2212") {
            @Override public final void updateUI() {
                setUI(new MiniButtonUI());
            }
        };
        b_zoomOUT.setToolTipText(localize("zoom/out"));
        b_zoomOUT.addActionListener(new ActionListener() {
            @Override public final void actionPerformed(ActionEvent e) {
                // Each click multiplies by √2. The default becomes about 11.785, then 16.667 and
                // 23.570, and the fourth click reaches 33.333, which setZoom clamps to the
                // maximum.
                self.setZoom(self.zoom * zoomFactor);
            }
        });
        zoomPanel.add(b_zoomOUT, "");

        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

        // Paint messages from the operating system are ignored. Repaints are requested by the
        // refresh timer and the calculation thread instead.
        setIgnoreRepaint(true);
        // Stays non-opaque until updateLayout sees a positive size.
        setOpaque(false);

        setBackground(waveformControllerA1.getSettings().backgroundColor);

        setLayout(null);

        // Every resize re-evaluates setEnabled. Shrinking to one pixel or less stops the timer and
        // calculation thread, and growing back starts them again.
        addComponentListener(
            new ComponentAdapter() {
                @Override
                public final void componentResized(ComponentEvent e) {
                    setEnabled(getWidth() > 1 && getHeight() > 1);
                }
            }
        );
    }

    /**
     * Replaces player A's native entry at index 0 of the group. It hands the player to A1 for id 1
     * or to A3 for id 3; any other id only changes the group entry. If the lookup throws, the
     * warning is logged and the group is left as it was.
     */
    public final void setPlayerA(final PlayerFmod4 playerA) {

        try {
            gotchaActivePlayerA = gotcha.retrievePlayerByID(playerA.getPlayerID());
            playerGroup.getPlayerList().set(0, gotchaActivePlayerA);
            if(playerA.getPlayerID() == 1){
                waveformControllerA1.setPlayer(playerA);
            }
            if(playerA.getPlayerID() == 3){
                waveformControllerA3.setPlayer(playerA);
            }
        } catch (GException e1) {
            logger.log(Level.WARNING,"WAVEFORM_PLAYER_ERROR A", e1);
            return;
        }
    }

    /**
     * Works like setPlayerA for index 1, sending id 2 to B2 and id 4 to B4. Button visibility is
     * changed only by updateActionTriggerVisibility.
     */
    public final void setPlayerB(final PlayerFmod4 playerB) {

        try {
            gotchaActivePlayerB = gotcha.retrievePlayerByID(playerB.getPlayerID());
            playerGroup.getPlayerList().set(1, gotchaActivePlayerB);
            if(playerB.getPlayerID() == 2) {
                waveformControllerB2.setPlayer(playerB);
            }
            else if(playerB.getPlayerID() == 4) {
                waveformControllerB4.setPlayer(playerB);
            }

        } catch (GException e1) {
            logger.log(Level.WARNING,"WAVEFORM_PLAYER_ERROR B", e1);
        }
    }

    /**
     * Runs on the refresh timer thread. The native getPositions call can block, so its duration is
     * measured, and anything over 50 ms (about three 16 ms periods) is logged.
     */
    void pollPositions() {
        long t0 = System.currentTimeMillis();

        try {
            GLongVector positions = playerGroup.getPositions(GPositionGranularity.MILLISECONDS);

            long dt = System.currentTimeMillis() - t0;
            if (dt > 50) {
                logger.log(Level.WARNING, "pollPositions: getPositions() JNI blocked for " + dt + " ms");
            }

            // A null or short result leaves the previous positions in place, so the last known
            // positions are drawn again.
            if (positions != null && positions.size() >= 2){

                positionPlayer[0] =  positions.get(0).intValue();
                positionPlayer[1] =  positions.get(1).intValue();

            }
        } catch (GException e2) {
            long dt = System.currentTimeMillis() - t0;
            // A failure is only logged; the positions keep their old values and the next tick
            // tries again.
            logger.log(Level.WARNING, "pollPositions failed after " + dt + " ms", e2);
        }
    }

    /**
     * Returns the value last stored by pollPositions instead of calling the native layer, so
     * painting never waits on it. A negative playerIndex prints a notice and yields 0.
     */
    public final long getSyncPosition(PlayerGroups group) {

        long result = 0;

        int index = group.playerIndex;

        if(index >= 0){
            result = positionPlayer[index];
        }
        else{
            System.out.println("getSyncPosition: falsche index!!!");
        }

        return result;
    }

    /**
     * Reads both players' ids from their native objects and shows the matching button of each
     * pair. If getId throws, any id not yet read stays 0 and its buttons keep their state. The
     * same happens for ids other than 1 or 3 for A and 2 or 4 for B. For example, A id 3 and B id
     * 2 show AT3 and AT2 and hide AT1 and AT4.
     */
    public final void updateActionTriggerVisibility(){


        int activePlayerA_ID = 0, activePlayerB_ID = 0;
        try {
            activePlayerA_ID = gotchaActivePlayerA.getId();
            activePlayerB_ID = gotchaActivePlayerB.getId();
        } catch (GException e2) {

            e2.printStackTrace();
        }

        // Aktives Deck der Gruppe A
            if(activePlayerA_ID == 1){
              b_ActiionTrigger1.setVisible(true);
              b_ActiionTrigger3.setVisible(false);
            }
            if(activePlayerA_ID == 3){
              b_ActiionTrigger1.setVisible(false);
              b_ActiionTrigger3.setVisible(true);
            }
            // Aktives Deck der Gruppe B
            if(activePlayerB_ID == 2){
              b_ActiionTrigger4.setVisible(false);
              b_ActiionTrigger2.setVisible(true);
            }
            if(activePlayerB_ID == 4){
              b_ActiionTrigger2.setVisible(false);
              b_ActiionTrigger4.setVisible(true);
            }

    }




    private JXButton b_ActiionTrigger1;
    private JXButton b_ActiionTrigger2;
    private JXButton b_ActiionTrigger3;
    private JXButton b_ActiionTrigger4;
    private JXButton b_zoomIN, b_zoomOUT, b_zoomRESET;

    /**
     * Acts only when the size differs from the recorded one. While the panel is disabled it
     * returns before recording the size, so the change is picked up later: setEnabled calls this
     * method after every state change.
     */
    private void updateLayout() {
        if (panelWidth != getWidth() || panelHeight != getHeight()) {

            if (!isEnabled()) {
                return;
            }

            panelWidth = getWidth();
            panelHeight = getHeight();

            // For a 900 × 120 panel this gives panelWidthHalf 300, panelHeightHalf 60 and an
            // offset of 120 for each controller.
            panelWidthHalf = (panelWidth) / 3;

            if (WaveformRenderer.useVolatileGradient) {
                foregroundImageVolatile = null;
            } else {
                foregroundImageBuff = null;
            }
            panelHeightHalf = panelHeight/2;

            // All four controllers get the full panel height, including the two that are not
            // currently painted.
            final int offset = panelHeight;

            waveformControllerA1.setOffset(offset);

            waveformControllerB2.setOffset(offset);

            waveformControllerA3.setOffset(offset);

            waveformControllerB4.setOffset(offset);

                if (panelWidth > 0 && panelHeight > 0) {
                    setOpaque(true);
                }
        }
    }

    /**
     * The listener is registered with both schedulers, so it receives ticks from either pair;
     * removeBeatTickListener undoes both registrations.
     */
    public final void addBeatTickListener(BeatTickListener listener) {
        beatTickController12.addListener(listener);
        beatTickController34.addListener(listener);
    }

    public final void removeBeatTickListener(BeatTickListener listener) {
        beatTickController12.removeListener(listener);
        beatTickController34.removeListener(listener);
    }

    /**
     * Calls updateLayout first, so any pending size change has already dropped the caches. The
     * value is then snapped with a tolerance of 1/120, in this order: to the minimum 2.0833… if
     * below or near it, to the maximum 33.333… likewise, to the default 8.333…, and finally to the
     * nearest whole number. This absorbs the floating-point drift of repeated √2 steps, so the
     * bounds and the default are hit exactly.
     */
    public final void setZoom(double zoom) {
        updateLayout();
        double oldZoom;
        if (zoom < 2.0833333333333335
                || Math.abs(zoom - 2.0833333333333335) < 0.008333333333333333) {
            zoom = 2.0833333333333335;
        } else if (zoom > 33.333333333333336
                   || Math.abs(zoom - 33.333333333333336) < 0.008333333333333333) {
            zoom = 33.333333333333336;
        } else if (Math.abs(zoom - 8.333333333333334) < 0.008333333333333333) {
            zoom = 8.333333333333334;
        } else if (Math.abs(zoom - Math.round(zoom)) < 0.008333333333333333) {
            // For example, 16.667 is more than 1/120 away from 17 and is kept, while 4.004 would
            // become 4.0.
            zoom = Math.round(zoom);
        }

        oldZoom = this.zoom;

        // A change smaller than the tolerance is ignored. Pressing "+" at the minimum or the minus
        // button at the maximum therefore leaves the caches and controllers untouched.
        if (Math.abs(zoom - oldZoom) > 0.008333333333333333) {

            this.zoom = zoom;

            if (WaveformRenderer.useVolatileGradient) {
                foregroundImageVolatile = null;
            } else {
                foregroundImageBuff = null;
            }

            // Only the controllers matching the two players in the group are invalidated.
            try {
                this.getWaveformControllerById(gotchaActivePlayerA.getId()).invalidate();
                this.getWaveformControllerById(gotchaActivePlayerB.getId()).invalidate();
            } catch (GException e2) {
                e2.printStackTrace();
            }

        }
    }

    /**
     * Rows above panelHeightHalf map to A1 and all others to B2. Until updateLayout has run,
     * panelHeightHalf is 0, so every non-negative y maps to B2.
     */
    public final WaveformController getWaveformControllerAt(final int y) {
        if (y < panelHeightHalf) {
            return waveformControllerA1;
        }
        return waveformControllerB2;
    }

    /**
     * Maps group A to A1, group B to B2 and any other group to null, whatever ids the native group
     * holds.
     */
    public final WaveformController getWaveformControllerByGroup(PlayerGroups group) {

        if (group.equals(PlayerGroups.PLAYER_GROUP_A)) {
            return waveformControllerA1;
        }
        else if (group.equals(PlayerGroups.PLAYER_GROUP_B)) {
            return waveformControllerB2;
       }
        else {
           return null;
       }
    }

    /**
     * Ids outside 1 to 4 give null.
     */
    public final WaveformController getWaveformControllerById(int id) {
        switch (id) {
            case 1:
                return waveformControllerA1;
            case 2:
                return waveformControllerB2;
            case 3:
                return waveformControllerA3;
            case 4:
                return waveformControllerB4;
            default:
                return null;
        }
    }

    /**
     * Paints three layers: the cached background, the two active waveforms at their last polled
     * positions, and the cached overlay on top. The caches are rebuilt only when the image of the
     * kind chosen by useVolatileGradient is missing or no longer matches the recorded panel size.
     */
    @Override
    protected void paintComponent(final Graphics paintGraphics) {

        WaveformSetting s;
        final Graphics graphics = paintGraphics;
        final WaveformPanel self = this;

        // create and draw the cached overlay iff necessary:
        if (foregroundImageVolatile == null || foregroundImageBuff == null) {
            // Image creation needs a positive size, so nothing is cached before updateLayout has
            // recorded one. Painting then goes on with whatever images exist.
            if (self.panelWidth > 0 && self.panelHeight > 0) {
                if ((WaveformRenderer.useVolatileGradient && (self.foregroundImageVolatile == null
                                || self.foregroundImageVolatile.getWidth() != self.panelWidth
                                || self.foregroundImageVolatile.getHeight() != self.panelHeight))
                        || (!WaveformRenderer.useVolatileGradient && (self.foregroundImageBuff == null
                                || self.foregroundImageBuff.getWidth() != self.panelWidth
                                || self.foregroundImageBuff.getHeight() != self.panelHeight))) {

                    // create background
                    if (WaveformRenderer.useVolatileGradient) {

                        self.backgroundImageVolatile = self.getGraphicsConfiguration().createCompatibleVolatileImage(
                                self.panelWidth, self.panelHeight, Transparency.TRANSLUCENT);

                    } else {

                        self.backgroundImageBuff = self.getGraphicsConfiguration().createCompatibleImage(self.panelWidth,
                                self.panelHeight, Transparency.OPAQUE);

                    }

                    final Graphics2D bgGraphics;
                    if (WaveformRenderer.useVolatileGradient) {
                        bgGraphics = self.backgroundImageVolatile.createGraphics();
                    } else {
                        bgGraphics = self.backgroundImageBuff.createGraphics();
                    }

                    bgGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

                    s = waveformControllerA1.getSettings();

                    // fill background
                    bgGraphics.setBackground(s.backgroundColor);
                    // The fill uses the background colour from A1's settings, the same colour the
                    // constructor set on the panel.
                    bgGraphics.clearRect(0, 0, self.panelWidth, self.panelHeight);

                    Paint p;

                    // Color(int, true) reads its argument as ARGB. (1 << 29) − 1 is white at alpha
                    // 31 and (1 << 24) − 1 is fully transparent white, so the area right of the
                    // play position is lightest next to it and fades towards the right edge.
                    p = new GradientPaint(self.panelWidthHalf + 1, 0, new Color((1 << 29) - 1, true),
                            self.panelWidth, 0, new Color((1 << 24) - 1, true));
                    bgGraphics.setPaint(p);
                    bgGraphics.fillRect(self.panelWidthHalf + 1, 0, self.panelWidth, self.panelHeight);

                    // This 4-pixel black band starts at panelWidthHalf − 3. The 2-pixel
                    // play-position stripe drawn over it later leaves one black pixel on each
                    // side.
                    bgGraphics.setColor(Color.BLACK);
                    bgGraphics.fillRect(self.panelWidthHalf - 3, 0, 4, self.panelHeight);


                    // upper half, from top to middle

                        p = new GradientPaint(0, 0, new Color((1 << 24) - 1, true), 0, self.panelHeightHalf,
                                new Color((1 << 30) - 1, true));
                        // Both halves go from transparent at the outer edge to white at alpha 63,
                        // (1 << 30) − 1, at the middle, so the centre line is brightest.
                        bgGraphics.setPaint(p);
                        bgGraphics.fillRect(0, 0, self.panelWidth, self.panelHeightHalf);

                    // lower half, from bottom to middle
                        p = new GradientPaint(0, self.panelHeight, new Color((1 << 24) - 1, true), 0,
                                self.panelHeightHalf, new Color((1 << 30) - 1, true));
                        bgGraphics.setPaint(p);
                        bgGraphics.fillRect(0, self.panelHeightHalf, self.panelWidth, self.panelHeightHalf);


                    if (waveformControllerA1.getSettings().getStyle() == WaveformStyle.STYLE_SPLITTED
                            || waveformControllerA1.getSettings().getStyle() == WaveformStyle.STYLE_LAYERED) {
                        // The split and layered styles also get a one-pixel line at
                        // panelHeightHalf in that same colour.
                        bgGraphics.setColor(new Color((1 << 30) - 1, true));
                        bgGraphics.fillRect(0, self.panelHeightHalf, self.panelWidth, 1);
                    }

                    // area at the play position
                    s = waveformControllerA1.getSettings();
                    bgGraphics.setColor(s.playPositionColor);
                    bgGraphics.fillRect(self.panelWidthHalf - 2, 0, 2, self.panelHeight);

                    //
                    // create overlay
                    //
                    if (WaveformRenderer.useVolatileGradient) {
                        self.foregroundImageVolatile = self.getGraphicsConfiguration().createCompatibleVolatileImage(
                                self.panelWidth, self.panelHeight, Transparency.TRANSLUCENT);
                    } else {
                        self.foregroundImageBuff = self.getGraphicsConfiguration().createCompatibleImage(self.panelWidth,
                                self.panelHeight, Transparency.TRANSLUCENT);
                    }

                    final Graphics2D g2d;
                    if (WaveformRenderer.useVolatileGradient) {
                        g2d = self.foregroundImageVolatile.createGraphics();
                    } else {
                        g2d = self.foregroundImageBuff.createGraphics();
                    }

                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
                    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

                    // make everything transparent
                    g2d.setBackground(new Color(0, true));
                    // Starts the overlay fully transparent, so only the vignette, frame and
                    // markers drawn below cover the waveforms.
                    g2d.clearRect(0, 0, self.panelWidth, self.panelHeight);

                    // left & right vignette
                    int w2 = Math.min(self.panelHeight << 1, self.panelWidthHalf);

                    // For a 900 × 120 panel, w2 is min(240, 300) = 240. The left 240 pixels fade
                    // from opaque black at the edge to transparent, and the right 240 mirror that.
                    p = new GradientPaint(0, 0, new Color(0xff000000, true), w2, 0, new Color(0, true));
                    g2d.setPaint(p);
                    g2d.fillRect(0, 0, w2, self.panelHeight);

                    p = new GradientPaint(self.panelWidth - w2, 0, new Color(0, true), self.panelWidth, 0,
                            new Color(0xff000000, true));
                    g2d.setPaint(p);

                    g2d.fillRect(self.panelWidth - w2, 0, w2, self.panelHeight);

                    // border around the play position, inner part cleared

                    g2d.setColor(WaveformView.overlayColor);
                    // Frames the play position with the same 4-pixel band as the black one in the
                    // background. Clearing the inner 2 pixels lets the background's play-position
                    // stripe show through.
                    g2d.fillRect(self.panelWidthHalf - 3, 0, 4, self.panelHeight);
                    g2d.setBackground(new Color(0, true));
                    // clearRect replaces pixels with the background colour instead of blending,
                    // which is how it cuts the stripe out of the band just drawn.
                    g2d.clearRect(self.panelWidthHalf - 2, 0, 2, self.panelHeight);

                    // draw play position
                    int alpha = 255 >> 1;
                    // Uses the play-position colour's RGB at alpha 127, half opaque.
                    s = waveformControllerA1.getSettings();
                    g2d.setColor(new Color(
                            alpha << 24 | (s.playPositionColor.getRGB() & 0xffffff), true));
                    // Both markers use x = panelWidthHalf − 2, so their 2-pixel tips cover the
                    // same columns as the stripe. Each is 8 pixels wide and 4 tall: the top one
                    // points down from row 0 and the bottom one points up from the last row.
                    fillPeakMarker(g2d, self.panelWidthHalf - 2, 0, 4, false);
                    fillPeakMarker(g2d, self.panelWidthHalf - 2, self.panelHeight - 1, -4, false);

                    g2d.dispose();
                }
            }
        }

        // Draws on a copy, so the hints and clip set here do not stay on the caller's context. The
        // copy is disposed once the overlay is drawn.
        final Graphics2D g2d = (Graphics2D) graphics.create();

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);

        // draw background

        if (self.backgroundImageVolatile != null) {
            // The volatile image takes precedence. If neither background exists yet, the waveforms
            // are drawn without one.
            g2d.drawImage(self.backgroundImageVolatile, 0, 0, null);
        } else if (self.backgroundImageBuff != null) {
            g2d.drawImage(self.backgroundImageBuff, 0, 0, null);
        }

        // draw the waveform
        g2d.clipRect(0, 0, self.panelWidth, self.panelHeight);

        long positionA = getSyncPosition(PlayerGroups.PLAYER_GROUP_A);
        long positionB = getSyncPosition(PlayerGroups.PLAYER_GROUP_B);

        try {
            // A is rendered before B. If either getId throws, the stack trace is printed,
            // rendering stops there and the overlay is still drawn.
            self.getWaveformControllerById(self.gotchaActivePlayerA.getId()).render(g2d, positionA);
            self.getWaveformControllerById(self.gotchaActivePlayerB.getId()).render(g2d, positionB);
        } catch (GException e) {
            e.printStackTrace();
        }

        // draw overlay
        if (self.foregroundImageVolatile != null) {
            // Drawn last, so the vignette, frame and markers lie over the waveforms.
            g2d.drawImage(self.foregroundImageVolatile, 0, 0, null);
        } else if (self.foregroundImageBuff != null) {
            g2d.drawImage(self.foregroundImageBuff, 0, 0, null);
        }
        g2d.dispose();
    }

    /**
     * Synchronized, so two calls cannot pass the timer check at the same time. Enabling is refused
     * while the panel is not showing or is 1 pixel or less in either direction. Turning it off
     * cancels the timer and task, clears the shared queue, stops the shared thread for every panel
     * and stops all four controllers. super.setEnabled runs before updateLayout, so updateLayout
     * sees the new state.
     */
    @Override
    public synchronized void setEnabled(boolean isEnabled) {

        if (isEnabled && (!isShowing() || getWidth() <= 1 || getHeight() <= 1)) {
            isEnabled = false;
        }

        // A timer is created only when none exists or the panel is currently disabled, so repeated
        // resize calls while enabled do not add timers. The timer is a daemon, so it does not keep
        // the JVM running.
        if (isEnabled && (refreshTimer == null || !isEnabled())) {
            refreshTimer = new java.util.Timer("WaveformPanel.refreshTimer", true);

            timerTask = new TimerTask() {
                @Override
                public final void run() {

                    // pollPositions() does a JNI call that can block

                    pollPositions(); // <- here, we're updated with current player positions

                    // Repaints only while segments are waiting or A1 or B2 reports itself loaded;
                    // otherwise positions are polled but nothing is redrawn.
                    if (!segmentQueue.isEmpty() || waveformControllerA1.isLoaded() || waveformControllerB2.isLoaded()) {
                        repaint();
                    }
                }
            };

            // Runs with no initial delay and then every 16 ms, about 62 times a second.
            refreshTimer.schedule(timerTask, 0, 16);

            synchronized (lock) {
                // Because the thread is static, enabling a second panel reuses the one already
                // running.
                if (calculationThread == null) {
                    calculationThread = new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            // processSegments returns normally when it should stop, which ends
                            // this loop. An IllegalArgumentException from a segment is logged and
                            // processSegments is entered again, so one bad segment does not end
                            // the thread.
                            while (true) {
                                try {
                                    processSegments();
                                    break;
                                } catch (final IllegalArgumentException e) {
                                    logger.log(Level.WARNING, "UM_WRONGPARAM by calculating waveform, " + "calcWaveform()");
                                }
                            }
                        }
                    });
                    calculationThread.setName("WaveformPanel.calculationThread");
                    calculationThread.start();
                }
            }

        } else if (!isEnabled && isEnabled()) {

            // The cancelled timer stays in the field. The next enable still creates a new one,
            // because isEnabled() is false by then.
            if (timerTask != null) {
                timerTask.cancel();
            }

            if (refreshTimer != null) {
                refreshTimer.cancel();
            }

            // The thread leaves processSegments either through the interrupt, raised in take or
            // sleep, or because it is no longer the stored thread.
            synchronized (lock) {
                if (calculationThread != null) {
                    segmentQueue.clear();
                    calculationThread.interrupt();
                    calculationThread = null;
                }
            }
            waveformControllerA1.stop();
            waveformControllerB2.stop();
            waveformControllerA3.stop();
            waveformControllerB4.stop();
        }

        super.setEnabled(isEnabled);
        // After an enable, this records the size and drops the overlay cache. After a disable it
        // returns without doing anything.
        updateLayout();
    }




    /**
     * Adds a segment unless an equal one is already waiting; contains scans at most 96 entries.
     * offer never blocks, so on a full queue the segment is lost with only a warning.
     */
    public final void enqueueSegment(WaveformRenderer segment) {
        if (!segmentQueue.contains(segment)) {
            if (!segmentQueue.offer(segment)) {
                logger.warning("Waveform segment queue full!");
            }
        }
    }

    /**
     * Body of the calculation thread. take blocks until a segment arrives. The loop ends when this
     * thread is no longer the stored calculation thread, when it is interrupted, or when the panel
     * is no longer displayable.
     */
    void processSegments() {
        final Thread currentThread = Thread.currentThread();
        while (currentThread == calculationThread) {
            if (currentThread.isInterrupted()) {
                break;
            }
            try {
                if (isDisplayable()) {
                    WaveformRenderer segment, unfinishedSegment;
                    segment = unfinishedSegment = segmentQueue.take(); // blocks
                    // A repaint is requested only if the segment is not dirty, paintWaveform
                    // returned true and the playhead is visible. segment and unfinishedSegment
                    // refer to the same object.
                    if (!segment.dirty && segment.paintWaveform() && unfinishedSegment.isPlayheadVisible()) {
                        if (isDisplayable()) {
                            repaint();
                        }
                    }
                    // A one-millisecond pause between segments; an interrupt here ends the loop
                    // just as one during take does.
                    Thread.sleep(1);
                } else {
                    break;
                }
            } catch (final InterruptedException e) {
                logger.log(Level.FINE, "Waveform queue processing interrupted during shutdown.", e);
                // The interrupt flag is set again before breaking, so it stays visible after this
                // method returns.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}

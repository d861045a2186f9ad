/*
 * Shows a sound player's playback position as a horizontal bar scaled 0 to 1000. The user can seek
 * by clicking, dragging or scrolling, and the bar overlays markers for silence bounds, stored and
 * active loops and cue points. Every position change goes through seekToPercent, which snaps the
 * percentage to the bar's steps before moving the player and the waveform view. Marker data lives
 * in the fixed visuals array. It is rebuilt from the file archive and the player when player
 * events, cue events, preference changes or resizes arrive, and paintComponent and the mouse
 * handlers read it. The waveform itself is drawn by a BarSearchWaveUI, which is shared per panel
 * except for copy instances.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.swing.BarSearchWaveUI;
import com.solvato.waveformcontrol.swing.WaveformOperation;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.events.CuePointSavedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingUtilities;

/**
 * Receives its own mouse, wheel and resize input, player and cue events from the event manager,
 * and silence-detection and colour changes from system preferences.
 */
public class BarSearch2 extends UMJProgressBar implements PlayerListener,
		ComponentListener, MouseListener, MouseMotionListener,
		MouseWheelListener, PreferenceChangeListener {

	private SoundPlayerPanel soundPlayerPanel;
	protected Logger logger;
	private int playerID;
	private PlayerFmod4 player;

    /**
     * True for a secondary bar, which gets its own mini wave UI with an 80 ms update delay instead
     * of the panel's shared one.
     */
    private boolean iscopyinstance = false;
    private String shortcutString = null;
    private String actionName1;
    private String actionName2;
    private String toolTipText = "";

    /**
     * Slot layout: 0 and 1 are silence start and end, 2 to 9 are stored loops 0 to 7, 10 is the
     * player's active loop, 11 to 18 are stored cues 0 to 7 and 19 is the player's cue point. A
     * null slot means no marker.
     */
    private CuePointVisual[] visuals = new CuePointVisual[20]; // CUEs, Loops
	/**
	 * Set on each non-right press: false when the press landed on a marker, so the drag that
	 * follows does not move the position away from it.
	 */
	private boolean allowDragging = true;
	/**
	 * Created lazily from the cue colour on the first cue rebuild, and used to paint slot 19.
	 */
	private TexturePaint dottedCuePaint;
	private TexturePaint dottedLoopPaint;

	/**
	 * Keyed by panel for non-copy bars, so every such bar built for the same panel draws through
	 * the same UI object.
	 */
	private static HashMap<SoundPlayerPanel,BarSearchWaveUI> waveUIsByPanel = new HashMap<>();

	private BarSearchWaveUI barSearchUI;
    private UMSkin umSkin;

    static {
        Executors.newSingleThreadExecutor( (Runnable r) -> {
            Thread newThread;
            (newThread = new Thread(r)).setName("barSearchUI-Refresh-Global");
            newThread.setDaemon(true);
            newThread.setPriority(Thread.NORM_PRIORITY-1);
            return newThread;
        } );
    }
    
	public BarSearch2(final SoundPlayerPanel soundPlayerPanel){
	    this(soundPlayerPanel, false);
	}

	/**
	 * Wires the bar to the panel's player, sets a 0 to 1000 range, registers for events and
	 * preferences and installs the wave UI. The fields that updateUI needs are assigned only here,
	 * after super().
	 */
	public BarSearch2(final SoundPlayerPanel soundPlayerPanel, boolean iscopyinstance) {
		super();
        this.logger = Logger.getLogger(getClass().getName());
        umSkin = UMSkin.getInstance();

        this.soundPlayerPanel = soundPlayerPanel;
		player = soundPlayerPanel.player;
		playerID = soundPlayerPanel.player.getPlayerID();
		this.iscopyinstance = iscopyinstance;
		logger.info(String.format("[BarSearch2-Init] Erstelle Instanz für Player %d (isCopyInstance: %b)", playerID, iscopyinstance));

		setOrientation(HORIZONTAL);
        setMinimum(0);
        setMaximum(1000);
        setBorderPainted(false);

		try {
			// If registration throws PrioException, it is logged and construction continues.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e1) {
			logger.log(Level.WARNING, "", e1);
		}

		// Per-player action names: player 2, for example, gets p2_searchForward and
		// p2_searchBackward.
		actionName1 = "p" + playerID + "_searchForward";
		actionName2 = "p" + playerID + "_searchBackward";

		this.setName("soundplayer, b_search_fader");
		try {
			SwingFactory_HC swingFac = SwingFactory_HC.getInstance();
            // If the lookup throws, toolTipText keeps its initial value and construction goes on.
            toolTipText = swingFac.createMessageNew("soundplayer/b_search_fader/tt");
        }
		catch (Exception e) {}  //--> do nothing

		this.setToolTipText(buildToolTipText());

        setFocusable(false);

		addMouseWheelListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addComponentListener(this);
		
        this.setOpaque(true);
        SystemPreferences prefs = SystemPreferences.getInstance();
		prefs.setBPMRange(prefs.getBPMRange());

        // With the model off no wave UI is installed and barSearchUI stays null, which
        // paintComponent, the cue rebuild and the UI refresh calls check for.
        if(!Player_IF.MODEL_OFF) {
            if(iscopyinstance) {
                barSearchUI = new BarSearchWaveUI(soundPlayerPanel.player);
            } else {
                if(!waveUIsByPanel.containsKey(soundPlayerPanel)) {
                    waveUIsByPanel.put(soundPlayerPanel, new BarSearchWaveUI(soundPlayerPanel.player));
                }
                barSearchUI = waveUIsByPanel.get(soundPlayerPanel);
            }
            // The shared UI is reset to false here on each non-copy construction.
            barSearchUI.mini = iscopyinstance;
            setUI(barSearchUI);
            if(iscopyinstance) barSearchUI.setUpdateDelay(80);
        }

		prefs.addPreferencesChangeListener(this);
        logger.info(String.format("[BarSearch2-Init] Player %d UI fertig. UI-Typ: %s", playerID, iscopyinstance ? "MINI" : "BIG"));
	}

    /**
     * Appends the keyboard hint: player 1 uses Ctrl, and every other ID uses Shift.
     */
    private String buildToolTipText() {
        if(playerID==1) return toolTipText + " (Ctrl+Left/Right)";
        else return toolTipText + " (Shift+Left/Right)";
    }

    /**
     * Current value as a percentage of the maximum; with the 0 to 1000 range, a value of 375 gives
     * 37.5.
     */
    public final double getPercent() {
		return (double) ( getValue() * 100 )/getMaximum();
	}

    /**
     * Clamps to 0 to 100 and snaps to the bar's 0.1 percent steps through setPercent and
     * getPercent. It then moves the player and the waveform playhead to that snapped value.
     * Nothing happens when no file is loaded.
     */
    public final void seekToPercent(double percent) {
        if(!player.isFileLoaded()) return;
        final long length = player.getLength();
        percent = Math.max(0, Math.min(percent, 100));
        setPercent(percent);
        // Reading the value back gives the quantised percentage, so the player, the bar and the
        // waveform agree. For example, 33.337 becomes value 333 and then 33.3.
        percent = getPercent();
        player.setPosition((float) percent, true);

        UMWaveformPanel wPanel = UMWaveformPanel.getInstance();
        // Converts the percentage back to a time with the length read before the seek, rounding
        // half up: 33.3 percent of 200000 gives (6660000+50)/100 = 66600.
        if(wPanel.waveformComponent != null) {
            UMWaveformPanel uMWaveformPanel = UMWaveformPanel.getInstance();
            ((WaveformView) uMWaveformPanel.waveformComponent.waveformPanel.getWaveformControllerById(player.getPlayerID())).updatePlayPosition((long)((percent * length)+50)/100);
        }

        if(!player.isPlaying()) { // if player is not currently playing the keys should toggle between PLAY and PAUSE when pressed repeatedly.
            soundPlayerPanel.setCueActive(false);
            soundPlayerPanel.cued = false;
            soundPlayerPanel.buttonPlay.updateState();
            soundPlayerPanel.cueMode = true;
        }
    }
    /**
     * Marker rectangles are pixel positions taken from the width when they were built, so a resize
     * rebuilds them all.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        if(soundPlayerPanel != null) this.updateVisuals(null, WaveformOperation.RESIZE);
    }
    @Override    public void componentMoved(ComponentEvent e) {}
    @Override    public void componentShown(ComponentEvent e) {}
    @Override    public void componentHidden(ComponentEvent e) {}

    @Override
	public void mouseClicked(MouseEvent e) {
	}
	/**
	 * Right presses are left to the context menu in mouseReleased. A loop marker sets the panel's
	 * loop to its range, and any other marker seeks to its start. Elsewhere, x maps linearly to a
	 * percentage, so x 150 on a 300 pixel bar seeks to 50.
	 */
	@Override
    public void mousePressed(MouseEvent e) {
		
        if(SwingUtilities.isRightMouseButton(e) == false) {
            CuePointVisual cp = findVisualAt(e.getPoint());
            if(cp != null) {
                if(cp.type == CuePointVisual.TYPE_LOOP) {
                    soundPlayerPanel.setLoopRange(cp.times);
                } else {
                    soundPlayerPanel.seekToCuePosition(cp.times[0]);
                }
            }
            else {
		    	double pct = (double) (e.getX()*100) / getWidth();
		    	seekToPercent(pct);
            }
            allowDragging = (cp == null); // disable dragging if a wave marker has been clicked
        }
	}
	@Override
    public void mouseReleased(MouseEvent e) {
        // The menu receives the marker under the pointer, or null when there is none.
        if(SwingUtilities.isRightMouseButton(e)) {
            CueLoopMenu contextMenu = new CueLoopMenu(this.soundPlayerPanel, findVisualAt(e.getPoint()));
            contextMenu.show(this, e.getX(), e.getY());
        }
	}
	@Override
    public void mouseEntered(MouseEvent e) {
	}
	@Override
    public void mouseExited(MouseEvent e) {}

	/**
	 * Uses the same x-to-percent mapping as a press; positions outside the bar are clamped by
	 * seekToPercent.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if(allowDragging && !SwingUtilities.isRightMouseButton(e)) {
			double pct = (double) (e.getX()*100) / getWidth();
			seekToPercent(pct);
		}

	}
	/**
	 * Acts only while tooltips are enabled. Over a marker, the cursor becomes a hand and the
	 * tooltip shows the marker's label with its formatted time or range; elsewhere both are reset.
	 */
	@Override
    public void mouseMoved(final MouseEvent e) {
		if(SystemPreferences.getInstance().isToolTipEnabled()) {
            CuePointVisual cp = findVisualAt(e.getPoint());
            if(cp != null) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                if(cp.type == CuePointVisual.TYPE_LOOP) {
                    setToolTipText(cp.getLabel() + ": " + CueLoopMenu.formatLoopRange(cp.times));
                }
                else setToolTipText(cp.getLabel() + ": " + CueLoopMenu.formatCuePoint(cp.times[0]));
            }
            else {
                this.setCursor(Cursor.getDefaultCursor());
                setToolTipText(buildToolTipText());
            }
		}
	}
	/**
	 * Each wheel notch moves one percentage point, in the sign of getWheelRotation.
	 */
	@Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
		seekToPercent(getPercent() + 1 * e.getWheelRotation());
	}

    /**
     * Events whose source is this panel are handled first by type: 0 and 45 rebuild every marker,
     * and 14 empties the bar, the markers and the silence range. Any other type, or an event from
     * another source, goes to a second switch. That switch acts only when the event's file is the
     * one loaded here: 11 rebuilds cues, 12 rebuilds silence markers and 34 rebuilds loops, each
     * followed by a repaint.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        if(this.soundPlayerPanel == null) return;
        if (solvaToEvent.source == soundPlayerPanel) {
            switch (solvaToEvent.type) {
                case 0:
                    updateVisuals(solvaToEvent.file, WaveformOperation.LOAD);
                    return;
                case 14:
                    // clear all markers and the silence range
                    setValue(0);
                    // Slots are nulled rather than rebuilt, so no markers show until the next
                    // rebuild.
                    Arrays.fill(visuals, null);
                    if(barSearchUI != null) {
                        barSearchUI.setSilenceRange(-1, -1);
                        barSearchUI.refresh();
                    }
                    return;
                case 45:
                    updateVisuals(solvaToEvent.file, WaveformOperation.REFRESH);
                    return;
                default:
                    break;
            }
        }
        if(soundPlayerPanel.isLoaded(solvaToEvent.file)) {
            switch (solvaToEvent.type) {
                case 11:
                    updateCueVisuals(solvaToEvent.file, true);
                    return;
                case 12:
                    refreshVisuals(solvaToEvent.file, true);
                    return;
                case 34:
                    updateLoopVisuals(solvaToEvent.file, true);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Saved or deleted cue events rebuild the cue markers only when they concern the file loaded
     * in this panel.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        if(solvaToEvent instanceof CuePointDeletedEvent) {
            if(soundPlayerPanel.isLoaded(((CuePointDeletedEvent) solvaToEvent).archiveFile)) {
                updateCueVisuals(((CuePointDeletedEvent) solvaToEvent).archiveFile, true);
                return;
            }
        } else if(solvaToEvent instanceof CuePointSavedEvent
                && soundPlayerPanel.isLoaded(((CuePointSavedEvent) solvaToEvent).archiveFile)) {
            updateCueVisuals(((CuePointSavedEvent) solvaToEvent).archiveFile, true);
        }
    }

    /**
     * The silence-detection flag rebuilds the silence markers and range from the loaded file. The
     * colour key includes the player ID, so only the matching bar reapplies its colour.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent event) {
        if(event.getKey().equals("audio.sd.enabled")) {
            refreshVisuals(null, true);
            return;
        }

        if(event.getKey().equals("soundplayer.wf.color"+"."+playerID)) {
            applyWaveformColor();
        }
    }

    /**
     * Draws markers over the UI's own painting in slot order, so later slots land on top. Loops
     * get a translucent band of width extent across their range, then a 2 pixel start line. Cues
     * are drawn only when their time is above zero, and slot 19 uses the dotted texture. Types 1
     * and 2, the silence bounds, fall to the default branch and are not drawn, though findVisualAt
     * still finds them.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(this.barSearchUI != null) {
            Graphics2D g2 = (Graphics2D) g;

            for(int i=0; i<this.visuals.length; i++) {
                CuePointVisual cp = this.visuals[i];
                if(cp == null || cp.bounds == null) continue;
                switch(cp.type) {
                    case CuePointVisual.TYPE_LOOP:
                        g2.setColor(barSearchUI.settings.loopColorWithAlpha(32));
                        g2.fillRect(cp.bounds.x, cp.bounds.y, cp.extent, cp.bounds.height);

                        if(i==10) g2.setPaint(dottedLoopPaint);
                        else g2.setColor(barSearchUI.settings.loopColor);
                        break;
                    case CuePointVisual.TYPE_CUE:
                        if(cp.times[0] > 0) {
                            if(i==19) g2.setPaint(dottedCuePaint);
                            else g2.setColor(barSearchUI.settings.cueColor);
                        } else continue;
                        break;
                    default:
                        continue;
                }
                g2.fillRect(cp.bounds.x, cp.bounds.y, cp.bounds.width, cp.bounds.height);
            }
        }
    }

    /**
     * Look-and-feel updates reapply the colour and reinstall barSearchUI instead of a default UI.
     * umSkin is assigned only in the constructor after super(), so a call made before that point
     * returns at once.
     */
    @Override
    public void updateUI() {
        if(umSkin == null) return;
        applyWaveformColor();
        setUI(barSearchUI);
        this.setBorder(null);
    }

    /**
     * Takes the colour for the player's groups from preferences. The UI is refreshed only when
     * that colour differs from the displayed one, and a null colour leaves it unchanged.
     */
    private void applyWaveformColor() {
        if(this.barSearchUI == null) return;
        Color waveformColor = com.solvato.preferences.SystemPreferences.getInstance().sp_getWaveformColor(player.getPlayerGroups());
        if(waveformColor != null) {
            if (!waveformColor.equals(barSearchUI.settings.getDisplayColor())) {
                barSearchUI.settings.mainColor = waveformColor;
                barSearchUI.refresh();
            }
        }
    }

    /**
     * The ends map exactly to minimum and maximum. Between them the value rounds half up to the
     * nearest thousandth of the maximum: 12.345 gives (12345+50)/100 = 123.
     */
    public final void setPercent(final double percent) {
        if (percent <= 0.0d) {
            setValue(getMinimum());
            return;
        }

        if (percent >= 100.0d) {
            setValue(getMaximum());
            return;
        }

        setValue( (int) ((getMaximum() * percent)+50)/100);
    }
    
	/**
	 * Relative seek in percentage points. seekToPercent clamps the sum, so seekBy(-5) at 2 percent
	 * lands on 0.
	 */
	public final void seekBy(final float value) {
		seekToPercent(getPercent() + value);
	}

	public final void seekBy(final int value) {
		seekToPercent(getPercent() + value);

	}
    public final void seekBy(final double value) {
        seekToPercent(getPercent() + value);
    }
    
	/**
	 * Holds a marker's times and pixel geometry. As an inner class it reads the bar's width,
	 * height and maximum when constructed, so its rectangles go stale after a resize until
	 * rebuilt.
	 */
	class CuePointVisual {

    	static final int TYPE_OTHER = 0;
        /**
         * TYPE_CUE shares the value 0 with TYPE_OTHER, so the default type is handled as a cue by
         * paintComponent and getLabel.
         */
        static final int TYPE_CUE = 0;
        static final int TYPE_START = 1;
        static final int TYPE_END = 2;
        static final int TYPE_LOOP = 3;

        /**
         * times[0] is the start or cue time, and times[1] is the loop end, or -1 for a single
         * point; both use the unit of the player's length.
         */
        final long[] times;
        final Rectangle bounds;
        /**
         * Wider than bounds to make clicking easier: 8 pixels around the 2 pixel line.
         */
        final Rectangle hitBounds;

    	/**
    	 * Pixel width of a loop's band from its start line to its end; stays 0 for single points
    	 * or when the end is not after the start.
    	 */
    	int extent;
    	int index = -1;
    	int type = TYPE_OTHER;

    	/**
    	 * A single point with no end time and no index.
    	 */
    	public CuePointVisual(long cuePoint, long playerLength, int type) {
    		this(new long[]{cuePoint, -1}, playerLength, type, -1);
		}

		public CuePointVisual(long cuePoint, long playerLength, int type, int no) {
			this(new long[]{cuePoint, -1}, playerLength, TYPE_CUE, no);
		}

		/**
		 * A negative start or a non-positive length leaves both rectangles null, so the marker is
		 * neither painted nor hit. Otherwise the time is first snapped to the bar's 0 to 1000
		 * scale, then mapped to pixels. Start 30000 of length 120000 gives value 250; on a 400
		 * pixel bar that gives x = 100 - 1 = 99, so the line covers pixels 99 and 100.
		 */
		public CuePointVisual(long[] times, long playerLength, int type, int no) {
    		this.type = type;
    		this.index = no;
    		this.times = times;
    		if(this.times[0] < 0 || playerLength <= 0) {
    			this.bounds = null;
    			this.hitBounds = null;
    			return;
    		}
    		this.bounds = new Rectangle();
            this.hitBounds = new Rectangle();
    		final int w = getWidth();
    		final int h = getHeight();
    		int value = (int)((getMaximum() * ((double)this.times[0] / playerLength))+0.5);
    		bounds.x = (int)(((float)value * w)/getMaximum()+0.5f)-1;
    		bounds.y = 0;
    		bounds.width = 2;
    		bounds.height = h;
            // With end 60000 in the example, 60000*400/120000 = 200, so extent = 200 - 99 + 1 =
            // 102.
            if(this.times[1] > this.times[0]) {
    			extent = (int)((this.times[1] * w) / playerLength) - bounds.x+1;
    		}
            // Covers pixels x-3 to x+4, here 96 to 103, over the full height.
            hitBounds.x = bounds.x+1-4;
            hitBounds.y = bounds.y;
            hitBounds.width = bounds.width-2+8;
            hitBounds.height = bounds.height;
		}
    	@Override
    	public String toString() {
    		return times[0] + " - " + bounds + "- " + hitBounds;
    	}

    	/**
    	 * The index is zero-based and shown one-based, so stored cue 2 reads "CUE 3". The player's
    	 * own markers carry -1 and get the bare name.
    	 */
    	public final String getLabel() {
            switch (this.type) {
                case TYPE_END:
                    return "End";
                case TYPE_START:
                    return "Start";
                case TYPE_LOOP:
                    if (index >= 0) return "Loop " + (index + 1);
                    else return "Loop";
                default:
                    if (index >= 0) return "CUE " + (index + 1);
                    return "CUE";
            }
        }
	}
	/**
	 * Searches from slot 19 down, so where hit areas overlap, the player's cue, then stored cues,
	 * then the active loop win over stored loops and silence bounds.
	 */
	private CuePointVisual findVisualAt(Point p) {
		for(int i=visuals.length-1; i>=0; i--) {
			CuePointVisual cp = visuals[i];
			if(cp != null && cp.hitBounds != null && cp.hitBounds.contains(p)) return cp;
		}
		return null;
	}

	/**
	 * Rebuilds silence, loop and cue markers as one task enqueued on the file archive's queue
	 * handler. The three rebuilds skip their own repaints, and one UI refresh and repaint follow
	 * on the event thread. An exception is logged, leaving the slots as far as the rebuild got.
	 */
	private void updateVisuals(UMFileArchiveFile pf, WaveformOperation mode) {
        FileArchive.getInstance().queueHandler.enqueue(() -> {
			try {
				refreshVisuals(pf, false);
				updateLoopVisuals(pf, false);
				updateCueVisuals(pf, false);
				UMSwingUtilities.invokeLater(() -> {
					if(this.barSearchUI != null) repaintWaveUI();
					repaint();
				});
			} catch(Exception exc) {
				logger.log(Level.SEVERE, "Fehler in updateVisualisationDirect", exc);
			}
		});
	}

	/**
	 * A null file means the panel's loaded file. Silence markers appear only when that file
	 * exists, silence detection is enabled and PlayerFmod4.isfa(20) holds. Otherwise slots 0 and 1
	 * are cleared and the UI range is reset to -1, -1.
	 */
	private void refreshVisuals(UMFileArchiveFile pf, boolean refreshBarSearchUI) {
        if(pf == null) pf = soundPlayerPanel.loadedSoundFile;
        long silStart = -1;
        long silEnd = -1;
        long fileLength = 0;
        if(pf != null && SystemPreferences.getInstance().audio_isUseSilenceDetection() && PlayerFmod4.isfa(20)) {
            silStart = pf.getSilenceBeginning();
            silEnd = pf.getSilenceEnd();
            fileLength = pf.getLength();
        }
        // Marker positions scale by the player's length, while the UI range below uses the file's
        // own length.
        visuals[0] = silStart < 0 ? null : new CuePointVisual(silStart, player.getLength(), CuePointVisual.TYPE_START);
        visuals[1] = silEnd < 0 ? null : new CuePointVisual(silEnd , player.getLength(), CuePointVisual.TYPE_END);

        if(this.barSearchUI != null) {
            // Passed as fractions of the file: silence from 1000 to 119000 in a 120000 file gives
            // about 0.0083 to 0.9917.
            if(fileLength > 0) barSearchUI.setSilenceRange((double)silStart/(double)fileLength, (double)silEnd/(double)fileLength);
            else barSearchUI.setSilenceRange(-1, -1);
            if(refreshBarSearchUI) repaintWaveUI();
        }
	}

	private void repaintWaveUI() {
        if(barSearchUI == null) return;
        barSearchUI.refresh();
	}

	/**
	 * Repaints at once on the event dispatch thread and otherwise schedules the repaint there,
	 * since the rebuilds also run as queued tasks.
	 */
	private void repaintOnEventThread() {
        Runnable callback = new Runnable() {
			@Override
			public void run() {
				BarSearch2.this.repaint();
			}
		};
        if(UMSwingUtilities.isEventDispatchThread())
			callback.run();
		else
			UMSwingUtilities.invokeLater(callback);
	}

    @Override
    public void paintComponents(Graphics g) {
        super.paintComponents(g);
    }

    /**
     * Needs the UI for the cue colour. Slot 19 shows the player's cue point when it is above zero
     * and after any silence start. Stored cues 0 to 7 go to slots 11 to 18, and one at exactly the
     * player's cue time is dropped so the two do not stack.
     */
    private void updateCueVisuals(UMFileArchiveFile pf, boolean repaint) {
        if(this.barSearchUI == null) return;
        if(pf == null) pf = soundPlayerPanel.loadedSoundFile;
        Map<Integer, Long> cues = FileArchive.getInstance().getCuePoints(pf);
        long playerLength = player.getLength();
        if(player != null && player.getCuePoint() > 0 && (visuals[0] == null || player.getCuePoint() > visuals[0].times[0])) {
            visuals[19] = new CuePointVisual(player.getCuePoint(), playerLength, CuePointVisual.TYPE_CUE, -1);
        } else visuals[19] = null;

        for(int i=0; i<8; i++) {
            visuals[11+i] = cues != null && cues.containsKey(i) ? new CuePointVisual(cues.get(i), playerLength, CuePointVisual.TYPE_CUE, i) : null;
            if(visuals[11+i] != null && visuals[19] != null && visuals[11+i].times[0] == visuals[19].times[0]) visuals[11+i] = null; // kein CUE wenn auf CUE point
        }

        // Built once from the cue colour at that moment and kept afterwards.
        if(dottedCuePaint == null) dottedCuePaint = createDottedPaint(barSearchUI.settings.cueColor);
        if(repaint) repaintOnEventThread();
    }

	/**
	 * Slot 10 shows the player's active loop when in is non-negative, the two ends are not both
	 * zero, and out is after in. In 0 and out 5000 qualifies; in 0 and out 0 does not. Stored
	 * loops 0 to 7 fill slots 2 to 9, dropping one that starts where the active loop starts.
	 */
	private void updateLoopVisuals(UMFileArchiveFile pf, boolean repaint) {
        if(pf == null) pf = soundPlayerPanel.loadedSoundFile;
        Map<Integer, long[]> loops = FileArchive.getInstance().getLoopRanges(pf);
        long playerLength = player.getLength();
        if(player != null && player.getLoopIn() >= 0 && (player.getLoopIn() > 0 || player.getLoopOut() > 0) && player.getLoopOut() > player.getLoopIn()) {
            visuals[10] = new CuePointVisual(new long[]{player.getLoopIn(), player.getLoopOut()}, playerLength, CuePointVisual.TYPE_LOOP, -1);
        } else visuals[10] = null;
		for(int i=0; i<8; i++) {
            visuals[2+i] = loops != null && loops.containsKey(i) ? new CuePointVisual(loops.get(i), playerLength, CuePointVisual.TYPE_LOOP, i) : null;
            if(visuals[2+i] != null && visuals[10] != null && visuals[2+i].times[0] == visuals[10].times[0]) visuals[2+i] = null; // kein Loop wenn auf Loop-Start ist
        }
        if(repaint) repaintOnEventThread();
	}

	/**
	 * A 2x2 tile with the colour in the top row and transparency in the bottom row, so a filled 2
	 * pixel marker shows as a line broken on every other pixel row.
	 */
	private static TexturePaint createDottedPaint(Color color) {
		BufferedImage img = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(2,2, Transparency.BITMASK);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(color);
		g2.fillRect(0, 0, img.getWidth(), img.getHeight()/2);
		g2.dispose();
		return new TexturePaint(img, new Rectangle(img.getWidth(), img.getHeight()));
	}

}

/*
 * Paints the two currently paired waveforms around a shared play-position line and offers zoom
 * buttons in a separate control panel. The constructor links two native players into one group and
 * builds four BeatGridWaveform instances, and the player ids of the current pair decide which of
 * them are painted, reset and updated. Each paint draws a cached background image, paints both
 * waveforms against player one's position, then lays a cached overlay of edge fades and markers on
 * top. setEnabled, triggered by resizes, starts or stops a timer that requests repaints and a
 * static background thread that refreshes queued WaveformRenderer segments. Zoom changes are
 * snapped, then clear the overlay cache and reset the paired waveforms.
 */
package com.solvato.waveformcontrol.swing;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.waveformcontrol.beat.BeatListener;
import com.solvato.waveformcontrol.beat.MultiBeatNotifier;
import com.solvato.waveformcontrol.beat.StyleHolder;
import com.solvato.waveformcontrol.beat.WaveformColors;
import com.solvato.waveformcontrol.beat.WaveformPlayer;
import com.solvato.waveformcontrol.beat.WaveformPreset;
import com.solvato.waveformcontrol.beat.WaveformStyle;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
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

/**
 * Panel that paints the waveforms of two paired players around a common
 * play position and offers zoom controls.
 */
public class WaveformPanel extends JPanel {

	/**
	 * Default zoom level. 
	 */
	public static final double DEFAULT_ZOOM = 100. / 12.;
	
	/**
	 * Min zoom level.
	 */
	private static final double MIN_ZOOM = DEFAULT_ZOOM / 4.;
	
	/**
	 * Max zoom level.
	 */
	private static final double MAX_ZOOM = DEFAULT_ZOOM * 4.;
	
	/**
	 * Zoom in/out multiplier.
	 */
	private static final double ZOOM_FACTOR = Math.sqrt(2.);

	/**
	 * The number of players, always 4.
	 */
	private static final int PLAYER_COUNT = 4;

	/**
	 * The refresh rate, normally 1/60s.
	 */
	private static final int REFRESH_INTERVAL_MS = 1000 / 60;

	/**
	 * Not in use.
	 */
	private static boolean loaded = false;

	/**
	 * Not in use.
	 */
	private static boolean ready = false;

	/**
	 * The background thread that processes the segment queue.
	 */
	private static Thread calculationThread;

	/**
	 * The segment queue.
	 */
	private static ArrayBlockingQueue<WaveformRenderer> segmentQueue = 
		new ArrayBlockingQueue<WaveformRenderer>(128);

	
	/**
	 * The zoom level.
	 */
	private double zoom = DEFAULT_ZOOM;

	/**
	 * The width of the waveform, initially 0.
	 */
	int width; 
	
	/**
	 * The height of the waveform, initially 0.
	 */
	int height = 0;
	
	/**
	 * The split position between the waveforms, width / 3.
	 */
	int splitX;
	
	/**
	 * The middle height.
	 */
	private int midY;

	/**
	 * The buffered image to improve performance.
	 */
	private BufferedImage bufferedCache;
	
	/**
	 * The volatile image to improve performance.
	 */
	private VolatileImage volatileCache;

	/**
	 * The buffered image to improve performance.
	 */
	private BufferedImage bufferedBackground;
	
	/**
	 * The volatile image to improve performance.
	 */
	private VolatileImage volatileBackground;

	/**
	 * The repaint task of the timer.
	 */
	private TimerTask refreshTask;
	
	/**
	 * The repaint timer.
	 */
	private Timer refreshTimer;

	/**
	 * The logger.
	 */
	private Logger logger;

	/**
	 * The waveform instance for player 1.
	 */
	private WaveformPlayer waveformA;

	/**
	 * The waveform instance for player 2.
	 */
	private WaveformPlayer waveformB;

	/**
	 * The waveform instance for player 3.
	 */
	private WaveformPlayer waveformC;

	/**
	 * The waveform instance for player 4.
	 */
	private WaveformPlayer waveformD;
	
	/**
	 * The beat synchronizer for players 1 and 2.
	 */
	private MultiBeatNotifier pairAB;
	
	/**
	 * The beat synchronizer for players 3 and 4.
	 */
	private MultiBeatNotifier pairCD;
	
	/**
	 * The panel with the zoom buttons.
	 */
	private JPanel controlPanel;
	
	/**
	 * Zoom in plus.
	 */
	private JXButton zoomInButton;
	
	/**
	 * Zoom out minus.
	 */
	private JXButton zoomOutButton;
	
	/**
	 * Zoom reset.
	 */
	private JXButton zoomResetButton;

	/**
	 * Native system instance obtained in the constructor, used by setPlayerA and setPlayerB to
	 * turn player ids into GPlayer objects.
	 */
	private GSystem gotchaSystem = null;
	
	/**
	 * Native player in the first slot; its id chooses waveform A or C for painting, zoom resets
	 * and updates.
	 */
	private GPlayer playerOne = null;
	
	/**
	 * Native player in the second slot; its id chooses waveform B or D in the same way.
	 */
	private GPlayer playerTwo = null;
	
	/**
	 * Native group holding playerOne at index 0 and playerTwo at index 1, the order in which
	 * getSyncPosition reads positions.
	 */
	private GPlayerGroup playerGroup = null;
	
	/**
	 * Cached positions in milliseconds, indexed by PlayerGroup.index; only slots 0 and 1 are
	 * written, both by a group A query.
	 */
	private long[] syncPositions = new long[PLAYER_COUNT];
	
	private NativeAudioPlayer playerA1;
	private NativeAudioPlayer playerB2;
	private NativeAudioPlayer playerA3;
	private NativeAudioPlayer playerB4;
	
	/**
	 * Creates a new beat grid waveform panel based on 4 players.
	 * 
	 * @param activePlayerA1 the player 1
	 * @param activePlayerB2 the player 2
	 * @param activePlayerA3 the player 3
	 * @param activePlayerB4 the player 4
	 */
	public WaveformPanel(NativeAudioPlayer activePlayerA1, NativeAudioPlayer activePlayerB2,
			NativeAudioPlayer activePlayerA3, NativeAudioPlayer activePlayerB4){
		playerA1 = activePlayerA1;
		playerB2 = activePlayerB2;
		playerA3 = activePlayerA3;
		playerB4 = activePlayerB4;
		
		logger = Logger.getLogger(getClass().getName());
		// On GException the trace is printed and construction goes on, so any native field not yet
		// assigned stays null.
		try {
			gotchaSystem = Gotcha.GetGotchaSystemInstance();
			// The group starts out pairing the players passed first and second.
			playerOne = gotchaSystem.retrievePlayerByID(activePlayerA1.getPlayerId());
			playerTwo = gotchaSystem.retrievePlayerByID(activePlayerB2.getPlayerId());
			playerGroup = gotchaSystem.createPlayerGroup();
			playerGroup.addPlayer(playerOne);
			playerGroup.addPlayer(playerTwo);
		} catch (GException e1) {
			e1.printStackTrace();
		}
		// A and C use the MIX_WAVEFORM_A preset with the flag false, while B and D use
		// MIX_WAVEFORM_B with the flag true.
		waveformA
				= new BeatGridWaveform(this, activePlayerA1, false, WaveformPreset.MIX_WAVEFORM_A.setting);
		waveformB
				= new BeatGridWaveform(this, activePlayerB2, true, WaveformPreset.MIX_WAVEFORM_B.setting);
		waveformC
				= new BeatGridWaveform(this, activePlayerA3, false, WaveformPreset.MIX_WAVEFORM_A.setting);
		waveformD
				= new BeatGridWaveform(this, activePlayerB4, true, WaveformPreset.MIX_WAVEFORM_B.setting);
		
		// Each notifier joins one pair, so beat listeners added later are attached to both pairs.
		pairAB = new MultiBeatNotifier(waveformA, waveformB);
		pairCD = new MultiBeatNotifier(waveformC, waveformD);

		// The control panel is built here but not added to this panel, which uses a null layout;
		// callers place it through getControlPanel.
		createControls();

		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		// Paint messages from the operating system are ignored; repaints come from the refresh
		// timer and the segment thread.
		setIgnoreRepaint(true);
		// The panel stays non-opaque until onResize sees a positive size.
		setOpaque(false);
		// Assumes the style holder also implements WaveformColors; otherwise the cast throws
		// ClassCastException.
		setBackground(((WaveformColors) waveformA.getStyleHolder()).getBackgroundColor());
		
		setLayout(null);
		// Enables the panel only while both sides exceed one pixel, which starts or stops
		// refreshing and recomputes geometry through setEnabled.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(final ComponentEvent e) {
				setEnabled( getWidth() > 1 && getHeight() > 1);
			}
		});
	}

	/**
	 * Resolves the i18n string. This is only valid in context of
	 * <code>waveform</code>. Falls back to the key if no message is found.
	 */
	protected static String localize(String key){
		// For example, key "zoom/in" is looked up as "waveform/zoom/in".
		final String xPath = "waveform/"+key;
		String message = null;
		try{
			// A missing factory class or a null inside the lookup is swallowed, so the fallback
			// below applies instead of an error.
			message = SwingFactory_HC.getInstance().createMessageNew(xPath);
		}catch (final NoClassDefFoundError e){
			// ignore
		}catch (final NullPointerException e){
			// ignore
		}

		// A null or empty message is reported on standard output and replaced by the bare key.
		if (message == null || message.length() <= 0){
			System.out.println("I18n missing: "+xPath);
			message = key;
		}

		return message;
	}

	/**
	 * Draws a triangle marker, pointing down for a positive height and up
	 * for a negative one. Set the paint color before the call.
	 */
	protected static void drawEdgeShadow(final Graphics2D g2d,
			final int x, final int y, final int height, final boolean opaque){
		// With opaque drawing each step fills one row, so height 4 at x 10 gives rows y to y+3
		// with widths 8, 6, 4 and 2 starting at x 7, 8, 9 and 10: a triangle pointing down.
		if (height > 0){
			if (opaque){
				for (int i=height; i>0; i--)
					g2d.fillRect(x - i + 1, y + height - i, i*2, 1);
			}else{
				// The non-opaque variant fills overlapping columns all starting at y, so a
				// translucent colour builds up toward the centre of the triangle.
				for (int i=height; i>0; i--)
					g2d.fillRect(x - i + 1, y, i*2, height - i + 1);
			}
		}else{
			// For a negative height the rows grow upward from y, e.g. height -4 covers y down to
			// y-3 and narrows toward the top.
			if (opaque){
				for (int i=height; i<0; i++)
					g2d.fillRect(x + i + 1, y + height - i, -i*2, 1);
			}else{
				for (int i=height; i<0; i++)
					g2d.fillRect(x + i + 1, y + height - i, -i*2, -height + i + 1);
			}
		}
	}

	/**
	 * Replaces slot 0 of the group's player list and rebinds waveform A for id 1 or waveform C for
	 * id 3; any other id only changes playerOne. If the lookup throws, it is logged and playerOne
	 * keeps its old value.
	 */
	public void setPlayerA(NativeAudioPlayer playerA) {
		try {
			this.playerOne = gotchaSystem.retrievePlayerByID(playerA.getPlayerId());
			this.playerGroup.getPlayerList().set(0,playerOne);
			if(playerA.getPlayerId()==1) {
				waveformA.setPlayer(playerA);
			}
			if(playerA.getPlayerId()==3) {
				waveformC.setPlayer(playerA);
			}
		} catch (GException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Mirror of setPlayerA for slot 1: id 2 rebinds waveform B, id 4 rebinds waveform D.
	 */
	public void setPlayerB(NativeAudioPlayer playerB) {
		try {
			this.playerTwo= gotchaSystem.retrievePlayerByID(playerB.getPlayerId());
			this.playerGroup.getPlayerList().set(1,playerTwo);
			if(playerB.getPlayerId()==2) {
				waveformB.setPlayer(playerB);
			}
			if(playerB.getPlayerId()==4) {
				waveformD.setPlayer(playerB);
			}
		} catch (GException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Only a group A query reads fresh positions from the native group, filling slots 0 and 1
	 * together; any other group returns what the last group A query stored, so group A must be
	 * asked first.
	 */
	public synchronized long getSyncPosition(final PlayerGroup playerGroups) {
		
		if(playerGroups.equals(PlayerGroup.PLAYER_GROUP_A)) {
			GLongVector positions = null;
			try {
				positions = playerGroup.getPositions(GPositionGranularity.MILLISECONDS);
			} catch (GException e) {
				e.printStackTrace();
			}
			syncPositions[0] = positions.get(0).intValue();
			syncPositions[1] = positions.get(1).intValue();
		}
		
		// A negative index prints a message and yields 0.
		if (playerGroups.index >= 0){
			return syncPositions[playerGroups.index];
		}else{
			System.out.println("getSyncPosition: falsche index!!!");
			return 0;
		}
	}

	protected JPanel getControlPanel() {
		return controlPanel;
	}
	
	private void createControls() {
		controlPanel = new JPanel();
		controlPanel.setOpaque(true);
		controlPanel.setBackground(Color.BLACK);
		// Vertical flow with pushing gaps above and below keeps the three buttons centred in a
		// column with small gaps between them.
		controlPanel.setLayout(new MigLayout("inset 5 5 5 5, flowy, fill",
				"[center]", "1:5:push[]1:4[]1:4[]1:5:push"));

		// Overriding updateUI keeps MiniButtonUI installed even when the look and feel is
		// refreshed.
		zoomInButton = new JXButton("+") {
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
		};

		zoomInButton.setToolTipText( localize("zoom/in") );
		zoomInButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e){
				zoomIn();
			}
		});
		controlPanel.add(zoomInButton, "");
		zoomResetButton = new JXButton("0") {
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
		};

		zoomResetButton.setToolTipText( localize("zoom/normal") );
		zoomResetButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e){
				zoomReset();
			}
		});
		controlPanel.add(zoomResetButton, "");	
		zoomOutButton = new JXButton("\u2212") {
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
		};

		zoomOutButton.setToolTipText( localize("zoom/out") );
		zoomOutButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e){
				zoomOut();
			}
		});
		controlPanel.add(zoomOutButton, "");
	}

	/**
	 * Dividing by the square root of two means two presses halve the value, and four presses from
	 * DEFAULT_ZOOM reach MIN_ZOOM.
	 */
	public void zoomIn() {
		setZoom(zoom / ZOOM_FACTOR);
	}
	
	/**
	 * Four presses from DEFAULT_ZOOM multiply it by four and reach MAX_ZOOM.
	 */
	public void zoomOut() {
		setZoom(zoom * ZOOM_FACTOR);
	}

	public void zoomReset() {
		setZoom(DEFAULT_ZOOM);
	}

	/**
	 * Geometry changes only while enabled; a disabled panel keeps the old size and picks up the
	 * new one on the next enabled call. For example, width 900 and height 120 give splitX 300 and
	 * midY 60.
	 */
	private void onResize() {
		if (width != getWidth() || height != getHeight()){
			if (!isEnabled())
				return;
				
			width = getWidth();
			height = getHeight();
			splitX = width/3;
			midY = height/2;
			
			// Dropping the overlay cache of the active mode forces paintWaveforms to rebuild both
			// images at the new size.
			if (WaveformRenderer.useVolatileFades)
				volatileCache = null;
			else
				bufferedCache = null;

			// All four waveforms get the new range, including the two not currently paired.
			waveformA.setRange(getWidth(), getHeight());
			waveformB.setRange(getWidth(), getHeight());
			waveformC.setRange(getWidth(), getHeight());
			waveformD.setRange(getWidth(), getHeight());
				
			if (width > 0 && height > 0)
				setOpaque(true);
		}
	}
	
	/**
	 * Always true, so paintWaveforms always takes the cached-image branches.
	 */
	public boolean isBuffered() {
		return true;
	}
	
	private void rebuildBackground() {
		// Nothing can be drawn before the first enabled resize sets a positive size.
		if (width <= 0 || height <= 0)
			return;
		
		// Skips rebuilding only while both images of the current mode exist and the background
		// still matches the size.
		if (WaveformRenderer.useVolatileFades){
			if (volatileBackground != null && volatileCache != null &&
					volatileBackground.getWidth() == width &&
					volatileBackground.getHeight() == height)
				return;
		}else{
			if (bufferedBackground != null && bufferedCache != null &&
					bufferedBackground.getWidth() == width &&
					bufferedBackground.getHeight() == height)
				return;
		}

		// The volatile background is translucent, while the buffered one is opaque.
		if (WaveformRenderer.useVolatileFades)
			volatileBackground = getGraphicsConfiguration().createCompatibleVolatileImage(width, height, Transparency.TRANSLUCENT);
		else
			bufferedBackground = getGraphicsConfiguration().createCompatibleImage(width, height, Transparency.OPAQUE);

		Graphics2D g2d = null;
		if (WaveformRenderer.useVolatileFades)
			g2d = (Graphics2D) volatileBackground.createGraphics();
		else
			g2d = (Graphics2D) bufferedBackground.createGraphics();

		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		
		// Draw background
		g2d.setBackground(((WaveformColors) waveformA.getStyleHolder()).getBackgroundColor());
		g2d.clearRect(0, 0, width, height);

		// Middle highlight
		g2d.setPaint(new GradientPaint(splitX + 1, 0, new Color(0x1FFFFFFF, true),
				width, 0, new Color(0x00FFFFFF, true)));
		// A white gradient fades from faint at the split line to clear at the right edge.
		g2d.fillRect(splitX + 1, 0, width, height);

		// Dark strip behind the play position
		g2d.setColor(Color.BLACK);
		// Four dark pixels from splitX-3 to splitX; the 2-pixel play line drawn below covers the
		// middle two, leaving one dark pixel on each side.
		g2d.fillRect(splitX - 3, 0, 4, height);

		// Split A/B
		g2d.setPaint(new GradientPaint(0, 0,new Color(0x00FFFFFF, true),
				0, midY, new Color(0x3FFFFFFF, true)));
		// Both halves fade from clear at the top and bottom edges to the same faint white at midY.
		g2d.fillRect(0, 0, width, midY);
		
		g2d.setPaint(new GradientPaint(0, height, new Color(0x00FFFFFF, true),
				0, midY, new Color(0x3FFFFFFF, true)));
		g2d.fillRect(0, midY, width, midY);
		
		// A 1-pixel divider at midY is drawn only for the splitted and layered styles.
		if (waveformA.getStyleHolder().getStyle() == WaveformStyle.STYLE_SPLITTED
					|| waveformA.getStyleHolder().getStyle() == WaveformStyle.STYLE_LAYERED) {
			g2d.setColor(new Color(0x3FFFFFFF, true));
			g2d.fillRect(0, midY, width, 1);
		}

		// Play position
		g2d.setColor(((WaveformColors)waveformA.getStyleHolder()).getPlayPositionColor());
		g2d.fillRect(splitX-2, 0, 2, height);
		
		// Draw edge fades and play position shadow
		if (WaveformRenderer.useVolatileFades){
			// The overlay is a second, transparent image drawn after the waveforms, so it darkens
			// their edges instead of the background.
			volatileCache = getGraphicsConfiguration().createCompatibleVolatileImage(width, height, 
					Transparency.TRANSLUCENT);
			g2d = (Graphics2D) volatileCache.createGraphics();
		}else{
			bufferedCache = getGraphicsConfiguration().createCompatibleImage(width, height, 
					Transparency.TRANSLUCENT);
			g2d = (Graphics2D) bufferedCache.createGraphics();
		}

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

		// Clearing with a fully transparent colour leaves every pixel not painted below
		// see-through.
		g2d.setBackground(new Color(0x00000000, true));
		g2d.clearRect(0, 0, width, height);

		// The fade is twice the height, capped at the split: height 120 and splitX 300 give 240,
		// height 200 gives 300.
		int fadeWidth = Math.min(height*2, splitX);
		int alpha = 0xFF;
		// alpha shifted left 24 bits is fully opaque black at each outer edge, fading to
		// transparent toward the middle.
		g2d.setPaint(new GradientPaint(0, 0, new Color(alpha << 24, true),
			fadeWidth, 0, new Color(0x00000000, true)));
		g2d.fillRect(0, 0, fadeWidth, height);

		g2d.setPaint(new GradientPaint(width - fadeWidth, 0, new Color(0x00000000, true),
			width, 0, new Color(alpha << 24, true)));
		g2d.fillRect(width - fadeWidth, 0, fadeWidth, height);

		g2d.setColor(BeatGridWaveform.loopOverlayColor);
		g2d.fillRect(splitX - 3, 0, 4, height);

		// Play position
		g2d.setBackground(new Color(0x00000000, true));
		// A transparent 2-pixel column is cleared over the play position so the overlay strip does
		// not cover it.
		g2d.clearRect(splitX - 2, 0, 2, height);

		// Half-alpha markers 4 pixels high point down from the top and up from the bottom edge.
		g2d.setColor(((WaveformColors)waveformA.getStyleHolder()).playPositionWithAlpha(127));
		drawEdgeShadow(g2d, splitX-2, 0, 4, false);
		drawEdgeShadow(g2d, splitX-2, height - 1, -4, false);

		g2d.dispose();
	}
		
	@Deprecated
	public WaveformPlayer getWaveformA() {
		return waveformA;
	}
	
	@Deprecated
	public WaveformPlayer getWaveformB() {
		return waveformB;
	}

	/**
	 * Adds a beat listener.
	 * 
	 * @param listener a beat listener
	 */
	public void addBeatListener(final BeatListener listener) {
		// The listener goes to both pairs, so it hears beats from either pair.
		pairAB.addListener(listener);
		pairCD.addListener(listener);
	}
	
	/**
	 * Removes the beat listener.
	 * 
	 * @param listener a beat listener
	 */
	public void removeBeatListener(final BeatListener listener) {
		pairAB.removeListener(listener);
		pairCD.removeListener(listener);
	}

	/**
	 * Returns the zoom level.
	 * 
	 * @return The zoom level
	 */
	public double getZoom() {
		return zoom;
	}
	
	/**
	 * Sets the zoom level, clamped to the range between the min and max
	 * zoom levels.
	 * 
	 * @param requestedZoom The new zoom level
	 */
	public void setZoom(double requestedZoom) {
		// Runs onResize first so geometry and caches match the current size before zooming.
		onResize();
		
		// Values within 1/120 snap to a limit, to DEFAULT_ZOOM or to a whole number. This absorbs
		// rounding drift from repeated square-root steps, e.g. four zoomIn calls land within delta
		// of MIN_ZOOM and snap to it exactly; a value of 5.004 becomes 5.
		final double delta = 1d / 120d;
		if (requestedZoom < MIN_ZOOM || Math.abs(requestedZoom - MIN_ZOOM) < delta)
			requestedZoom = MIN_ZOOM;
		else if (requestedZoom > MAX_ZOOM || Math.abs(requestedZoom - MAX_ZOOM) < delta)
			requestedZoom = MAX_ZOOM;
		else if (Math.abs(requestedZoom - DEFAULT_ZOOM) < delta)
			requestedZoom = DEFAULT_ZOOM;
		else if (Math.abs(requestedZoom - Math.round(requestedZoom)) < delta)
			requestedZoom = Math.round(requestedZoom);
		
		// Changes smaller than delta are ignored; otherwise the overlay cache is dropped and only
		// the two currently paired waveforms are reset.
		if (Math.abs(requestedZoom - this.zoom) > delta) {
			this.zoom = requestedZoom;

			if (WaveformRenderer.useVolatileFades)
				volatileCache = null;
			else
				bufferedCache = null;
			
			try {
				this.getWaveformForPlayer(playerOne.getId()).reset();
				this.getWaveformForPlayer(playerTwo.getId()).reset();
			} catch (GException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Get the waveform for the provided y position.
	 * 
	 * @param y The y position that has been clicked
	 */
	public WaveformPlayer getWaveformAt(final int y) {
		// Always chooses between waveforms A and B by half, whichever players are currently
		// paired.
		if (y < midY)
			return waveformA;
		else
			return waveformB;
	}
	
	public WaveformPlayer getWaveformForGroup(final PlayerGroup playerGroup) {
		// Any group other than A or B yields null.
		if(playerGroup.equals(PlayerGroup.PLAYER_GROUP_A)) {
			return waveformA;
		} else if(playerGroup.equals(PlayerGroup.PLAYER_GROUP_B)) {
			return waveformB;
		}
		return null;
	}
	
	public WaveformPlayer getWaveformForPlayer(int playerID) {
		// Ids outside 1 to 4 yield null.
		switch (playerID) {
		case 1:
			return waveformA;
		case 2:
			return waveformB;
		case 3:
			return waveformC;
		case 4:
			return waveformD;
		}
		return null;
	}
	
	/**
	 * Return the current style state for top waveform (A).
	 */
	public StyleHolder getStateA() {
		return waveformA.getStyleHolder();
	}

	/**
	 * Return the current style state for bottom waveform (B).
	 */
	public StyleHolder getStateB() {
		return waveformB.getStyleHolder();
	}
	
	protected void paintComponent(final Graphics g) {
		paintWaveforms(g);
	}
	
	private void paintWaveforms(final Graphics g) {
		// In either mode one of the two caches is never assigned, so this test always holds and
		// rebuildBackground's own size check decides whether anything is redrawn.
		if (volatileCache == null || bufferedCache == null)
			rebuildBackground();

		// Works on a copy so hints and clipping set here do not leak into the caller's graphics;
		// the copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);

		if (isBuffered()) {
			if (volatileBackground != null){
				g2d.drawImage(volatileBackground, 0, 0, null);
				g.dispose();
			}else if (bufferedBackground != null){
				g2d.drawImage(bufferedBackground, 0, 0, null);
				g.dispose();
			}
		}else{
			g2d.setComposite(AlphaComposite.Src);
			
			// Draw background
			g2d.setBackground(((WaveformColors) waveformA.getStyleHolder()).getBackgroundColor());
			g2d.clearRect(0, 0, width, height);

			// Split A/B
			if (waveformA.getStyleHolder().getStyle() == WaveformStyle.STYLE_SPLITTED
					|| waveformA.getStyleHolder().getStyle() == WaveformStyle.STYLE_LAYERED){
				g2d.setColor(new Color(0x787878));
				g2d.fillRect(0, midY, width, 1);
				g2d.setColor(new Color(0x525252));
				g2d.fillRect(splitX-3, midY, 4, 1);
				g2d.setColor(((WaveformColors)waveformA.getStyleHolder()).getPlayPositionColor());
				g2d.fillRect(splitX-2, midY, 2, 1);
			}
		}

		// Keeps waveform drawing inside the current size even if the component is larger.
		g2d.clipRect(0, 0, width, height);
		
		// Group A is queried first because that call refreshes both positions that the group B
		// call then reads.
		final long player1pos = getSyncPosition(PlayerGroup.PLAYER_GROUP_A);
		long player2pos = getSyncPosition(PlayerGroup.PLAYER_GROUP_B);
		
		// Both waveforms are drawn against player one's position as the common reference, each
		// with its own position as well.
		long syncPos = player1pos;
		
		try {
			// The ids of the paired players pick waveform A or C and B or D, so the painted pair
			// follows setPlayerA and setPlayerB.
			this.getWaveformForPlayer(playerOne.getId()).paint(g2d, syncPos, player1pos);
			this.getWaveformForPlayer(playerTwo.getId()).paint(g2d, syncPos, player2pos);
		} catch (GException e) {
			e.printStackTrace();
		}

		// The overlay is drawn last so the fades and markers sit on top of the waveforms.
		if (isBuffered()) {
			if (volatileCache != null)
				g2d.drawImage(volatileCache, 0, 0, null);
			else if (bufferedCache != null)
				g2d.drawImage(bufferedCache, 0, 0, null);
		}else{
			// Play position
			g2d.setColor(((WaveformColors)waveformA.getStyleHolder()).getPlayPositionColor());
			drawEdgeShadow(g2d, splitX-2, 0, 3, true);
			drawEdgeShadow(g2d, splitX-2, height - 1, -3, true);
		}
			
		g2d.dispose();
	}

	public synchronized void setEnabled(boolean enabled){
		// Enabling is refused while the panel is hidden or either side is at most one pixel.
		if (enabled && (!isShowing() || getWidth() <= 1 || getHeight() <= 1))
			enabled = false;

		// The daemon timer runs every 16 ms, since 1000 / 60 is integer division; it repaints only
		// when segments are queued or waveform A or B reports ready.
		if (enabled && (refreshTimer == null || !isEnabled())){
			refreshTimer = new Timer("WaveformPanel.refreshTimer", true);
			refreshTask = new TimerTask() {
				public void run(){
					// Check queue for rendering events
					if (!segmentQueue.isEmpty()
							|| waveformA.isReady() 
							|| waveformB.isReady())
						repaint();
				}

			};
			refreshTimer.schedule(refreshTask, 0, REFRESH_INTERVAL_MS);

			// The thread field is static, so one calculation thread is shared by all panels and
			// started only if none is running.
			if (calculationThread == null){
				calculationThread = new Thread(new Runnable() {
					public void run(){
						processSegments();
					}
				});
				calculationThread.start();					
			}
		}else if (!enabled && isEnabled()){
			if (refreshTask != null)
				refreshTask.cancel();
			if (refreshTimer != null)
				refreshTimer.cancel();

			if (calculationThread != null){
				// Stop background thread
				segmentQueue.clear();
				calculationThread.interrupt();
				try{
					calculationThread.join(3000);
				}catch (final InterruptedException e){
					logger.log(Level.SEVERE, "Can not join waveform calculation thread", e);
				}

				calculationThread = null;
			}
			
			try {
				this.getWaveformForPlayer(playerOne.getId()).update();
				this.getWaveformForPlayer(playerTwo.getId()).update();
			} catch (GException e) {
				e.printStackTrace();
			}
		}

		// The state is stored before onResize, which acts only while isEnabled is true.
		super.setEnabled(enabled);
		onResize();
	}

	public void enqueueSegment(final WaveformRenderer invalidSegment){
		// Segments already queued, judged by equals, are not added twice; offer does not block, so
		// with all 128 slots taken the segment is dropped with a warning.
		if (!segmentQueue.contains(invalidSegment))
			if (!segmentQueue.offer(invalidSegment))
				logger.warning("Waveform segment queue full!");
	}

	/**
	 * Background waveform segment recalculation thread.
	 */
	private void processSegments(){
		// take blocks until a segment arrives; an interrupt from setEnabled wakes it with
		// InterruptedException, which restores the flag and ends the loop.
		while (calculationThread != null && !calculationThread.isInterrupted()){
			try{
				final WaveformRenderer unfinishedSegment = segmentQueue.take();

				// A pending segment is taken and not queued again; a refreshed one triggers a
				// repaint only when refresh returns true and the segment is visible.
				if (!unfinishedSegment.isPending())
					if (unfinishedSegment.refresh())
						if (unfinishedSegment.isVisible())
							repaint();

				Thread.sleep(1); // don't thrash CPU
			}catch (final InterruptedException e){
				logger.log(Level.WARNING, "", e);
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
}

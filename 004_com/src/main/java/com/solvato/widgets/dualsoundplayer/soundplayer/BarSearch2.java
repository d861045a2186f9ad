/*
 * Provides a horizontal seek bar for one sound player panel. Its value runs from 0 to 1000 and
 * maps linearly onto the track length, so mouse presses, drags and wheel turns become percent
 * seeks that also move the beat-grid waveform position. A fixed array of marker slots holds the
 * silence start and end, eight stored loops plus the active loop, and eight stored cues plus the
 * player's cue point. Update methods rebuild these slots from the file archive and the player, and
 * paintComponent draws them over the wave UI. Player events, cue save and delete events, resizes
 * and preference changes start those rebuilds; resizes and some events run them on a two-thread
 * executor and push repaints to the event dispatch thread.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.swing.BarSearchWaveUI;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BarSearch2 extends UMJProgressBar implements PlayerListener, ComponentListener, MouseListener, MouseMotionListener, MouseWheelListener, PreferenceChangeListener
{
	/**
	 * Slot layout of cuePoints: 0 is silence start, 1 is silence end, 2 to 9 are stored loops, 10
	 * is the active loop, 11 to 18 are stored cues and 19 is the player's cue point, so the array
	 * has 20 entries.
	 */
	private static final int START_INDEX = 0;
	private static final int END_INDEX = 1;
	private static final int LOOP_BASE_INDEX = 2;
	private static final int LOOP_MAIN_INDEX = LOOP_BASE_INDEX + 8;
	private static final int CUE_BASE_INDEX = LOOP_MAIN_INDEX + 1;
	private static final int PLAYHEAD_INDEX = CUE_BASE_INDEX + 8;

	/**
	 * Instances of this class can paint a cue point in various ways.<br>
	 * It provides a visual rectangle which is used for painting in the paint()
	 * method.<br>
	 * Upon mouse click within the hitRect, the player panel is cued to the
	 * point or loop.
	 */
	class CuePointVisual
	{
		public static final int TYPE_CUE = 0;
		public static final int TYPE_START = 1;
		public static final int TYPE_END = 2;
		public static final int TYPE_LOOP = 3;
		private static final int LINE_WIDTH = 2;
		/**
		 * Total extra pixels added to the clickable width, split evenly to both sides of the drawn
		 * line.
		 */
		private static final int HIT_PADDING = 8;
		/** position, stopPosition */
		private final long[] times;
		private final Rectangle visualRect;
		private final Rectangle hitRect;
		/** width of the loop. 0 if not used */
		private int loopWidth;
		/**
		 * -1 marks an unnumbered marker (active loop or player cue); numbered ones are shown
		 * 1-based by getLabel.
		 */
		private int cueNo = -1;
		private int type = TYPE_CUE;

		/**
		 * A stop time of -1 means the marker is a single point, not a loop.
		 */
		public CuePointVisual(long cuePoint, long playerLength, int type)
		{
			this(new long[] { cuePoint, -1 }, playerLength, type, -1);
		}

		public CuePointVisual(long cuePoint, long playerLength, int type, int no)
		{
			this(new long[] { cuePoint, -1 }, playerLength, type, no);
		}

		/**
		 * Geometry is computed from the bar's size at construction time, so markers must be
		 * rebuilt after a resize; a negative position or a non-positive length leaves both rects
		 * null, and such a marker is neither painted nor hit.
		 */
		public CuePointVisual(long[] times, long playerLength, int type, int no)
		{
			this.type = type;
			cueNo = no;
			this.times = times;
			if (this.times[0] < 0 || playerLength <= 0)
			{
				visualRect = null;
				hitRect = null;
			}
			else
			{
				visualRect = new Rectangle();
				hitRect = new Rectangle();
				final int w = getWidth();
				final int h = getHeight();
				// Routing through the 0-1000 scale snaps the marker to the slider's grid; for
				// example, position 30000 of length 120000 on a 500 px bar gives value 250, then x
				// = (int)(125 + 0.5) - 1 = 124, so the 2 px line covers pixels 124 and 125.
				int value = (int) (this.times[0] / (double) playerLength * getMaximum() + 0.5);
				visualRect.x = (int) ((float) value * w / getMaximum() + 0.5f) - 1;
				visualRect.y = 0;
				visualRect.width = LINE_WIDTH;
				visualRect.height = h;
				if (this.times[1] > this.times[0])
				{// this is a loop
					// Loop width runs from the line's x to the end pixel; with end 60000 in the
					// example above it is 60000 * 500 / 120000 - 124 + 1 = 127.
					loopWidth = (int) (this.times[1] * w / playerLength) - visualRect.x + 1;
				}

				// Continuing the example, the hit area starts at 124 + 1 - 4 = 121 and is 2 - 2 +
				// 8 = 8 px wide, covering 121 to 128 around the line.
				hitRect.x = visualRect.x + 1 - HIT_PADDING / 2;
				hitRect.y = visualRect.y;
				hitRect.width = visualRect.width - 2 + HIT_PADDING;
				hitRect.height = visualRect.height;
			}
		}

		public int getType()
		{
			return type;
		}

		public int getCueNo()
		{
			return cueNo;
		}

		@Override
		public String toString()
		{
			return times[0] + " - " + visualRect + "- " + hitRect;
		}

		public String getLabel()
		{
			switch (type)
			{
			case TYPE_START:
				return "Start";
			case TYPE_END:
				return "End";
			case TYPE_LOOP:
				return cueNo >= 0 ? "Loop " + (cueNo + 1) : "Loop";
			case TYPE_CUE:
			default:
				return cueNo >= 0 ? "CUE " + (cueNo + 1) : "CUE";
			}
		}
	}

	private SoundPlayerPanel playerPanel;
	protected Logger log;
	private int playerId;
	private NativeAudioPlayer player;
	private boolean copyInstance = false;
	private String shortcutHint = null;
	private String forwardKeyName;
	private String backwardKeyName;
	private String toolTipBase = "";
	/**
	 * Marker slots indexed by the constants above; null means nothing to paint or hit in that
	 * slot.
	 */
	private CuePointVisual[] cuePoints = new CuePointVisual[PLAYHEAD_INDEX + 1];
	/**
	 * Set on each left press: false when the press landed on a marker, so dragging after cueing
	 * does not move the position away.
	 */
	private boolean seekOnDrag = true;
	/**
	 * Built lazily in updateCueMarkers from the wave UI's cue color.
	 */
	private TexturePaint playheadPaint;
	private TexturePaint loopPaint;
	private HashMap<SoundPlayerPanel, BarSearchWaveUI> waveUIs = new HashMap<SoundPlayerPanel, BarSearchWaveUI>();
	private BarSearchWaveUI waveUI;
	private UMSkin skin;
	/**
	 * Runs refreshAllCuePoints work off the event dispatch thread.
	 */
	private ExecutorService executor;

	public BarSearch2(SoundPlayerPanel soundPlayerPanel)
	{
		log = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();

		setOrientation(SwingConstants.HORIZONTAL);
		setMinimum(0);
		// With a maximum of 1000, each slider unit is a tenth of a percent.
		setMaximum(1000);
		setBorderPainted(false);

		executor = Executors.newFixedThreadPool(2);

		try
		{
			SolvaToEventManager.getInstance().addListener(this, 0);
		}
		catch (PrioException e)
		{
			// Failing to register only loses event updates; construction continues.
			log.log(Level.WARNING, "", e);
		}

		playerPanel = soundPlayerPanel;
		player = soundPlayerPanel.getPlayer();
		playerId = soundPlayerPanel.getPlayerNumber();
		// Action names looked up in the input map by getShortcutHint.
		forwardKeyName = "p" + playerId + "_searchForward";
		backwardKeyName = "p" + playerId + "_searchBackward";
		setName("soundplayer, b_search_fader");
		try
		{
			// If the message lookup fails, toolTipBase stays empty and the tool tip shows only the
			// key hint.
			toolTipBase = SwingFactory_HC.getInstance().createMessageNew("soundplayer/b_search_fader/tt");
		}
		catch (Exception e)
		{
			// OK, in case of error, there is no tool tip
		}

		setToolTipText(buildToolTipText());

		setFocusable(false);

		addMouseWheelListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);
		setOpaque(true);

		SystemPreferences prefs = SystemPreferences.getInstance();
		prefs.setBPMRange(prefs.getBPMRange());

		// Looks up or creates the wave UI for this panel; it is installed as the bar's UI in
		// updateUI.
		if (!waveUIs.containsKey(soundPlayerPanel))
		{
			BarSearchWaveUI ui = new BarSearchWaveUI(soundPlayerPanel.getPlayer());
			waveUIs.put(soundPlayerPanel, ui);
		}
		waveUI = waveUIs.get(soundPlayerPanel);
		waveUI.setCopyInstance(copyInstance);

		afterInit();

		// Registered after waveUI is assigned, because preferenceChange can reach
		// refreshWaveformColor, which reads it.
		prefs.addPreferencesChangeListener(this);
	}

	private void afterInit()
	{
	}

	public String buildToolTipText()
	{
		// Player 1 shows the Ctrl hint, every other player id shows Shift.
		if (playerId == 1)
		{
			return toolTipBase + " (Ctrl+Left/Right)";
		}
		else
		{
			return toolTipBase + " (Shift+Left/Right)";
		}
	}

	public SoundPlayerPanel getPlayerPanel()
	{
		return playerPanel;
	}

	/**
	 * Converts the 0-1000 value to percent; value 250 gives 25.0.
	 */
	public double getPercent()
	{
		return (double) (getValue() * 100) / getMaximum();
	}

	/**
	 * seeks to a given percent of the player length
	 * 
	 * @param percent
	 *            the percent (0-100) to seek to
	 */
	public void seekToPercent(double percent)
	{
		// Without a loaded file the seek is ignored and the bar does not move.
		if (!player.isFileLoaded())
			return;
		long length = player.getLength();

		// Clamping keeps any input, such as a wheel step past the end, within 0 to 100.
		percent = Math.max(0, Math.min(percent, 100));
		// Round-tripping through the slider hands the player the quantized percent: 33.337 gives
		// (int)(33337 + 50) / 100 = 333, and getPercent then returns 33.3.
		setSliderPercent(percent);// sets slider in range 0-1000
		percent = getPercent();// 0-100
		player.setPositionPercent((float) percent, true);

		((BeatGridWaveform) UMWaveformPanel.getInstance().getWaveformPane().getWaveformModel().getWaveform(player.getPlayerIndex())).setPosition((long) (percent * length + 50) / 100);

		// The panel's cue, pause, play-button and position indicators are updated only when the
		// player is not playing.
		if (!player.isPlaying())
		{
			playerPanel.updateCueState(false);
			playerPanel.updatePauseState(false);
			playerPanel.getPlayButton().resetState();
			playerPanel.updatePositionState(true);
		}
	}

	/**
	 * Moves only the bar; unlike seekToPercent it does not touch the player.
	 */
	public void setSliderPercentSilently(double value)
	{
		setSliderPercent(value);
	}

	// ===================================================================================================
	// component listener interface

	@Override
	public void componentResized(ComponentEvent event)
	{
		// Marker rects are pixel positions captured at creation, so a new size needs a full
		// rebuild.
		if (playerPanel != null)
			refreshAllCuePoints(null);
	}

	@Override
	public void componentMoved(ComponentEvent event)
	{
	}

	@Override
	public void componentShown(ComponentEvent event)
	{
	}

	@Override
	public void componentHidden(ComponentEvent event)
	{
	}

	// ===================================================================================================
	// mouse listener interface

	@Override
	public void mouseClicked(MouseEvent event)
	{
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		// Right presses do nothing here; the context menu opens on release.
		if (SwingUtilities.isRightMouseButton(event))
		{
			;
		}
		else
		{
			// A hit marker cues the panel to it (the whole range for a loop); otherwise the x
			// position becomes a seek, e.g. x 125 on a 500 px bar seeks to 25 percent.
			CuePointVisual cp = findCuePointAt(event.getPoint());
			if (cp != null)
			{
				if (cp.type == CuePointVisual.TYPE_LOOP)
					playerPanel.cueToLoop(cp.times);
				else
					playerPanel.cueTo(cp.times[0]);
			}
			else
			{
				double percent = (double) (event.getX() * 100) / getWidth();
				seekToPercent(percent);
			}
			seekOnDrag = cp == null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		if (SwingUtilities.isRightMouseButton(event))
		{
			// The menu receives the marker under the pointer, or null on empty space.
			CueLoopMenu menu = new CueLoopMenu(playerPanel, findCuePointAt(event.getPoint()));
			menu.show(this, event.getX(), event.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	// ===================================================================================================
	// mouse motion listener

	@Override
	public void mouseDragged(MouseEvent event)
	{
		if (seekOnDrag && !SwingUtilities.isRightMouseButton(event))
		{
			double percent = (double) (event.getX() * 100) / getWidth();
			seekToPercent(percent);
		}
	}

	@Override
	public void mouseMoved(MouseEvent event)
	{
		// Marker tool tips and the hand cursor appear only while tool tips are enabled in the
		// preferences.
		if (SystemPreferences.getInstance().isToolTipEnabled())
		{
			CuePointVisual cp = findCuePointAt(event.getPoint());
			if (cp != null)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				if (cp.type == CuePointVisual.TYPE_LOOP)
					setToolTipText(cp.getLabel() + ": " + CueLoopMenu.formatLoopRange(cp.times));
				else
					setToolTipText(cp.getLabel() + ": " + CueLoopMenu.formatCuePoint(cp.times[0]));
			}
			else
			{
				setCursor(Cursor.getDefaultCursor());
				setToolTipText(buildToolTipText());
			}
		}
	}

	// End mouse motion listener
	// ===================================================================================================

	public void onFileChanged(UMFileArchiveFile umfile)
	{
		refreshAllCuePoints(umfile);
	}

	// ===================================================================================================
	// mouse wheel listener

	@Override
	public void mouseWheelMoved(MouseWheelEvent event)
	{
		// Each wheel notch moves one percent; negative rotation moves backward.
		seekToPercent(getPercent() + (1) * event.getWheelRotation());
	}

	// End mouse wheel listener
	// ===================================================================================================

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
		if (playerPanel == null)
			return;

		// Events from this panel of type 14 clear all markers, and types 0 and 45 rebuild all
		// markers in the background; other types fall through.
		if (solvaToEvent.getPlayerPanel() == playerPanel)
		{
			switch (solvaToEvent.getType())
			{
			case 14:
				resetCuePoints();
				return;
			case 0:
				refreshAllCuePoints(solvaToEvent.getFile());
				return;
			case 45:
				refreshAllCuePoints(solvaToEvent.getFile());
				return;
			}
		}

		// check if this is a relevant event for this panel
		if (!playerPanel.isCurrentFile(solvaToEvent.getFile()))
		{
			return;
		}

		// From here, events from any panel that concern this panel's current file rebuild just the
		// silence, cue or loop slots and repaint.
		switch (solvaToEvent.getType())
		{
		case 12:
			updateSilenceMarkers(solvaToEvent.getFile(), true);
			break;
		case 11:
			updateCueMarkers(solvaToEvent.getFile(), true);
			break;
		case 34:
			updateLoopMarkers(solvaToEvent.getFile(), true);
			break;
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{
		// Saving or deleting a cue for the current file rebuilds only the cue slots.
		if (solvaToEvent instanceof CuePointDeletedEvent)
		{
			if (playerPanel.isCurrentFile(((CuePointDeletedEvent) solvaToEvent).getFile()))
			{
				updateCueMarkers(((CuePointDeletedEvent) solvaToEvent).getFile(), true);
			}
		}
		else if (solvaToEvent instanceof CuePointSavedEvent)
		{
			if (playerPanel.isCurrentFile(((CuePointSavedEvent) solvaToEvent).getFile()))
			{
				updateCueMarkers(((CuePointSavedEvent) solvaToEvent).getFile(), true);
			}
		}
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent event)
	{
		// Toggling silence detection rebuilds the start and end markers for the current file; the
		// color key is per player id.
		if (event.getKey().equals("audio.sd.enabled"))
		{
			updateSilenceMarkers(null, true);
		}
		else if (event.getKey().equals("soundplayer.wf.color." + playerId))
		{
			refreshWaveformColor();
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// The installed wave UI paints the bar first, and the markers are drawn on top.
		super.paintComponent(g);

		if (waveUI != null)
		{
			Graphics2D g2d = (Graphics2D) g;

			// Slots are painted in ascending order, so cues and the player cue end up above loops.
			for (int index = 0; index < cuePoints.length; index++)
			{
				CuePointVisual visual = cuePoints[index];

				if (visual != null && visual.visualRect != null)
				{

					// Start and end markers fall into default and are skipped; silence is shown
					// through the wave UI's silence range instead.
					switch (visual.type)
					{
					case CuePointVisual.TYPE_CUE:
						// A cue at or before time 0 is not drawn.
						if (visual.times[0] <= 0)
							continue;
						if (index == PLAYHEAD_INDEX)
							g2d.setPaint(playheadPaint);
						else
							g2d.setColor(waveUI.getColorScheme().getCueColor());
						break;
					case CuePointVisual.TYPE_LOOP:
						// The loop body is filled with the main color at alpha 32 across
						// loopWidth, then its start line is drawn.
						g2d.setColor(waveUI.getColorScheme().getMainColorWithAlpha(32));
						g2d.fillRect(visual.visualRect.x, visual.visualRect.y, visual.loopWidth, visual.visualRect.height);

						if (index == LOOP_MAIN_INDEX)
							g2d.setPaint(loopPaint);
						else
							g2d.setColor(waveUI.getColorScheme().getLoopColor());
						break;
					default:
						continue;// don't paint unused markers
					}

					g2d.fillRect(visual.visualRect.x, visual.visualRect.y, visual.visualRect.width, visual.visualRect.height);
				}
			}
		}
	}

	@Override
	public void updateUI()
	{
		// updateUI can run from the superclass constructor before skin and waveUI are assigned, so
		// it returns early then.
		if (skin == null)
		{
			return;
		}

		refreshWaveformColor();
		setUI(waveUI);
		setBorder(null);
	}

	private void refreshWaveformColor()
	{
		// The color is read per deck; the wave UI is refreshed only when it differs from the
		// current main color.
		Color mainColor = SystemPreferences.getInstance().sp_getWaveformColor(player.getDeckNumber());
		if (mainColor != null && !mainColor.equals(waveUI.getColorScheme().getMainColor()))
		{
			waveUI.getColorScheme().setMainColor(mainColor);
			waveUI.refresh();
		}
	}

	/**
	 * Truncates the fraction and sets the raw 0-1000 value without seeking.
	 */
	public void setValueDirect(double value)
	{
		super.setValue((int) value);
	}

	// general convenience methods

	/**
	 * @param percent
	 *            in the range [0-100]
	 */
	public void setSliderPercent(double percent)
	{
		// Values in between are rounded to the 0-1000 scale: 25.04 gives (int)(25040 + 50) / 100 =
		// 250.
		if (percent <= 0)
		{
			setValue(getMinimum());
		}
		else if (percent >= 100)
		{
			setValue(getMaximum());
		}
		else
		{
			setValue((int) (percent * getMaximum() + 50) / 100);
		}
	}

	/**
	 * nudge by a small amount
	 */
	public void nudgeBy(float value)
	{
		seekToPercent(getPercent() + value);
	}

	/**
	 * nudge by how many steps
	 */
	public void nudgeByStep(int offset)
	{
		// The offset is added directly as percent.
		seekToPercent(getPercent() + offset);
	}

	public void seekBy(double offset)
	{
		seekToPercent(getPercent() + offset);
	}

	private CuePointVisual findCuePointAt(Point point)
	{
		// Searching from the highest slot down means that where hit areas overlap, the player cue
		// wins over stored cues, loops and silence markers.
		for (int index = cuePoints.length - 1; index >= 0; index--)
		{
			if (cuePoints[index] != null && cuePoints[index].hitRect != null && cuePoints[index].hitRect.contains(point))
				return cuePoints[index];
		}
		return null;
	}

	public String getShortcutHint()
	{
		// The hint is built once and cached; building it also replaces the tool tip text.
		if (shortcutHint == null)
		{
			KeyStroke ks = UMInputMap.getInstance().findKeyStroke(forwardKeyName);
			if (ks != null)
			{
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
				shortcutHint = keyModifier + "+" + key;
			}
			KeyStroke ks2 = UMInputMap.getInstance().findKeyStroke(backwardKeyName);
			if (ks2 != null)
			{
				String key = KeyEvent.getKeyText(ks2.getKeyCode());
				String keyModifier = KeyEvent.getKeyModifiersText(ks2.getModifiers());
				shortcutHint = shortcutHint + "/" + keyModifier + "+" + key;
			}
			setToolTipText(toolTipBase + " (" + shortcutHint + ")");
		}
		return shortcutHint;
	}

	private void refreshAllCuePoints(final UMFileArchiveFile pf)
	{
		Runnable task = new Runnable()
		{
			public void run()
			{
				// Silence markers are rebuilt first because updateCueMarkers reads the start slot
				// to decide whether the player cue is shown; each step skips its own repaint so
				// only one refresh and repaint follow.
				updateSilenceMarkers(pf, false);
				updateLoopMarkers(pf, false);
				updateCueMarkers(pf, false);

				if (waveUI != null)
				{
					UMSwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							waveUI.refresh();
						}
					});
				}
				repaintSafely();
			}
		};
		executor.submit(task);
	}

	/**
	 * @param pf
	 *            the file to extract silence info from
	 * @param refreshBarSearchUI
	 *            true to refresh the wave UI right away
	 */
	private void updateSilenceMarkers(UMFileArchiveFile pf, boolean refreshBarSearchUI)
	{
		// A null file means the panel's current file.
		if (pf == null)
		{
			pf = playerPanel.getCurrentFile();
		}
		long beginning = -1;
		long end = -1;
		long length = 0;

		// Markers appear only with a file, silence detection enabled and native feature 20
		// available; otherwise -1 clears both slots.
		if (pf != null && SystemPreferences.getInstance().audio_isUseSilenceDetection() && NativeAudioPlayer.isFeatureAvailable(20))
		{
			beginning = pf.getSilenceBeginning();
			end = pf.getSilenceEnd();
			length = pf.getLength();
		}

		// Marker pixels use the player's length, while the wave UI range below uses the file's
		// length; beginning 2000 of length 200000 gives a range start of 0.01.
		cuePoints[START_INDEX] = beginning < 0 ? null : new CuePointVisual(beginning, player.getLength(), CuePointVisual.TYPE_START);
		cuePoints[END_INDEX] = end < 0 ? null : new CuePointVisual(end, player.getLength(), CuePointVisual.TYPE_END);

		if (waveUI != null)
		{
			if (length > 0)
				waveUI.setSilenceRange((double) beginning / length, (double) end / length);
			else
				waveUI.setSilenceRange(-1, -1);

			if (refreshBarSearchUI)
			{
				refreshWaveUI();
			}
		}
	}

	private void refreshWaveUI()
	{
		waveUI.refresh();
	}

	private void repaintSafely()
	{
		Runnable task = new Runnable()
		{
			public void run()
			{
				repaint();
			}
		};
		// Repaints directly on the event dispatch thread, otherwise queues the repaint there,
		// since the marker updates may run on the executor.
		if (UMSwingUtilities.isEventDispatchThread())
		{
			task.run();
		}
		else
		{
			UMSwingUtilities.invokeLater(task);
		}
	}

	/**
	 * paints all subcomponents
	 */
	public void paintComponents(Graphics g)
	{
		super.paintComponents(g);
	}

	private void updateCueMarkers(UMFileArchiveFile pf, boolean repaint)
	{
		if (pf == null)
		{
			pf = playerPanel.getCurrentFile();
		}
		HashMap<Integer, Long> cuePointMap = FileArchive.getInstance().getCuePoints(pf);
		long length = player.getLength();

		// The player's cue is shown only when it is above 0 and lies after the silence start
		// marker (if any); with start 2000, a cue at 1500 is hidden.
		if (player != null && player.getCuePoint() > 0 && (cuePoints[START_INDEX] == null || player.getCuePoint() > cuePoints[START_INDEX].times[0]))
			cuePoints[PLAYHEAD_INDEX] = new CuePointVisual(player.getCuePoint(), length, CuePointVisual.TYPE_CUE, -1);
		else
			cuePoints[PLAYHEAD_INDEX] = null;

		// Stored cues are keyed 0 to 7 in the archive map; a missing key or map empties the slot.
		for (int index = 0; index < 8; index++)
		{
			cuePoints[CUE_BASE_INDEX + index] = cuePointMap != null && cuePointMap.containsKey(index) ? new CuePointVisual(cuePointMap.get(index), length, CuePointVisual.TYPE_CUE, index) : null;
			// cuepoint gets hidden if it lies at the player's current cue point
			if (cuePoints[CUE_BASE_INDEX + index] != null && cuePoints[PLAYHEAD_INDEX] != null)
			{
				if (cuePoints[CUE_BASE_INDEX + index].times[0] == cuePoints[PLAYHEAD_INDEX].times[0])
					cuePoints[CUE_BASE_INDEX + index] = null;
			}
		}

		// The hatch paint is made once from the cue color of the first update.
		if (playheadPaint == null)
			playheadPaint = createHatchPaint(waveUI.getColorScheme().getCueColor());
		if (repaint)
		{
			repaintSafely();
		}
	}

	private void updateLoopMarkers(UMFileArchiveFile pf, boolean repaint)
	{
		if (pf == null)
		{
			pf = playerPanel.getCurrentFile();
		}
		HashMap<Integer, long[]> loopRanges = FileArchive.getInstance().getLoopRanges(pf);
		long length = player.getLength();

		// The active loop is shown when start is not negative, the two ends are not both 0, and
		// end is after start.
		if (player != null && player.getLoopStart() >= 0 && (player.getLoopStart() > 0 || player.getLoopEnd() > 0) && player.getLoopEnd() > player.getLoopStart())
			cuePoints[LOOP_MAIN_INDEX] = new CuePointVisual(new long[] { player.getLoopStart(), player.getLoopEnd() }, length, CuePointVisual.TYPE_LOOP, -1);
		else
			cuePoints[LOOP_MAIN_INDEX] = null;

		for (int index = 0; index < 8; index++)
		{
			// Each stored loop is a start and end pair keyed 0 to 7; a missing key or map empties
			// the slot.
			cuePoints[LOOP_BASE_INDEX + index] = loopRanges != null && loopRanges.containsKey(index) ? new CuePointVisual(loopRanges.get(index), length, CuePointVisual.TYPE_LOOP, index) : null;
			// loop gets hidden if it starts where the player's current loop starts
			if (cuePoints[LOOP_BASE_INDEX + index] != null && cuePoints[LOOP_MAIN_INDEX] != null)
			{
				if (cuePoints[LOOP_BASE_INDEX + index].times[0] == cuePoints[LOOP_MAIN_INDEX].times[0])
					cuePoints[LOOP_BASE_INDEX + index] = null;
			}
		}

		if (loopPaint == null)
		{
		}
		if (repaint)
		{
			repaintSafely();
		}
	}

	public boolean isCopyInstance()
	{
		return copyInstance;
	}

	public void setCopyInstance(boolean copyInstance)
	{
		this.copyInstance = copyInstance;
	}

	private TexturePaint createHatchPaint(Color color)
	{
		// A 2 by 2 image with only its top row filled tiles into alternating one-pixel horizontal
		// stripes.
		BufferedImage texture = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(2, 2, Transparency.BITMASK);
		Graphics2D g2d = texture.createGraphics();
		g2d.setColor(color);
		g2d.fillRect(0, 0, texture.getWidth(), texture.getHeight() / 2);
		g2d.dispose();
		return new TexturePaint(texture, new Rectangle(texture.getWidth(), texture.getHeight()));
	}

	private void resetCuePoints()
	{
		// Moves the bar to 0, empties every marker slot and clears the wave UI's silence range.
		setValue(0);
		Arrays.fill(cuePoints, null);
		if (waveUI != null)
		{
			waveUI.setSilenceRange(-1, -1);
			waveUI.refresh();
		}

	}
}

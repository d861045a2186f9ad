/*
 * Draws a skinned panel that shows a vertical crossfader position marker and a centred
 * fading-duration label on top of two stacked curve components, a left one and a right one. Two
 * singletons exist, the main one and a copy. Each loads its own skin path and uses the matching
 * left and right line instances. After construction, init() must be called to hook the crossfader
 * and preference listeners. Mouse events on the left line that miss its curve are passed to the
 * right line, which lies beneath it. The static crossfaderLineOffset is shared by both panels and
 * is reset by every skin load.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.UMPanelUI;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Element;

public class FadingDisplayComponent extends JPanel implements PreferenceChangeListener {

	private UMSkin umSkin;
	FadingDisplayLineComponentLeft line1;
	FadingDisplayLineComponentRight line2;
	/**
	 * Reset on each press on line1. It becomes true only when the press missed line1's curve, and
	 * only then are drags passed on to line2.
	 */
	boolean line2IsDraggable = false;

	private static FadingDisplayComponent instance;

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private int padding = 8;
	private String skinTags;
	private boolean isCopyInstance;
	private static FadingDisplayComponent copyInstance;

	public static synchronized FadingDisplayComponent getInstance() {
		if (instance == null) {
			instance = new FadingDisplayComponent(false);
		}
		return instance;
	}

	public static synchronized FadingDisplayComponent getCopyInstance() {
		if (copyInstance == null) {
			copyInstance = new FadingDisplayComponent(true);
		}
		return copyInstance;
	}

	/**
	 * Must run after the constructor, because it uses prefs. Each call adds one more crossfader
	 * listener and one more preference listener.
	 */
	public final void init() {
		CrossFader crossfader = MixerPanel.getInstance().channelMixerMid.crossfader;
		crossfader.addChangeListener(new ChangeListener() {
			private FadingDisplayComponent component;
			{
				component = FadingDisplayComponent.this;
			}
			@Override public void stateChanged(ChangeEvent e) { component.updateCrossfaderLine(); }
		});
		updateCrossfaderLine();

		prefs.addPreferencesChangeListener(this);
		updateFadingTime();
	}

	final void updateCrossfaderLine() {
		CrossFader crossfader = MixerPanel.getInstance().channelMixerMid.crossfader;
		double v = crossfader.getPosition();
		ButtonNext nextButton = MixerPanel.getInstance().channelMixerMid.fadingPanel.getNextButton();
		// With Auto DJ active or the next button disabled, and asynchronous fading turned on, the
		// position is mirrored when fading toward the left. Any value of 0.99 or more snaps back
		// to 0. Example: position 0.3 fading left gives v = 0.7.
		if ( (AutoDJManager.getInstance().isActive() || !nextButton.isEnabled())
				&& SystemPreferences.getInstance().mixer_isUseAsynchroniousFadingOnAutoDJ() ) {
			if ( !crossfader.isFadingToRightSide ) v = 1 - v;
			if ( v >= 0.99 ) v = 0;
		}
		// Maps v in [0, 1] onto the span from the offset to width-4. Example: width 200, offset 7,
		// v 0.5 gives (int)(0.5*189)+7 = 101.
		crossfaderLineX = (int)(v*(getWidth()-crossfaderLineOffset-4)) + crossfaderLineOffset;
		repaint();
	}

	/**
	 * Static fields are initialized before any instance exists, so this starts at the offset's
	 * current value, 7 until a skin changes it.
	 */
	private int crossfaderLineX = crossfaderLineOffset;
	private static int crossfaderLineOffset = 7;

	private FadingDisplayComponent(boolean isCopyInstance) {
		this.isCopyInstance = isCopyInstance;
		umSkin = UMSkin.getInstance();

		if ( isCopyInstance ) {
			line1 = FadingDisplayLineComponentLeft.getCopyInstance(this);
			line2 = FadingDisplayLineComponentRight.getCopyInstance(this);
		} else {
			line1 = FadingDisplayLineComponentLeft.getInstance(this);
			line2 = FadingDisplayLineComponentRight.getInstance(this);
		}

		// The path is kept in skinTags so that updateUI can reload the same skin later.
		if ( isCopyInstance )
			loadSkin("widgets/widget[@id='fading']/fadingpanel/fading_display");
		else
			loadSkin("mixer/switchable_panel/fadingpanel/fading_display");
		
		setLayout(null);
		setOpaque(false);

		// Clicks, releases, enters and exits are always passed to line2. A press is passed on only
		// when it is not near line1's curve.
		line1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				line2.handleMouseEvent(me);
			}
			public void mousePressed(MouseEvent me) {
				line2IsDraggable = false;
				if (!line1.isNearLine(me.getX(), me.getY())) {
					line2IsDraggable = true;
					line2.handleMouseEvent(me);
				}
			}
			public void mouseReleased(MouseEvent me) {
				line2.handleMouseEvent(me);
			}
			public void mouseEntered(MouseEvent me) {
				line2.handleMouseEvent(me);
			}
			public void mouseExited(MouseEvent me) {
				line2.handleMouseEvent(me);
			}
		});

		line1.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent me) {
				if (line2IsDraggable)
					line2.handleMouseMotionEvent(me);
			}
			public void mouseMoved(MouseEvent me) {
				if (!line1.isNearLine(me.getX(), me.getY()))
					line2.handleMouseMotionEvent(me);
			}
		});
		
		add(line1);
		add(line2);
		
		// Assigned last, after the skin has loaded. Both init and updateFadingTime depend on it.
		prefs = SystemPreferences.getInstance();
	}

	private SystemPreferences prefs;
	private String fadingTime;
	/**
	 * -1 means the label has not been measured yet. paintComponent measures it lazily once a
	 * Graphics is available.
	 */
	private int fadingTimeX = -1;

	@Override public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor( UMUIManager.crossfaderLine );
		g.fillRect(crossfaderLineX, 10, 1, getHeight() - 10 - 7 );
		// Covers the case where updateFadingTime ran before the panel could be displayed, when
		// getGraphics() returned null.
		if ( fadingTimeX < 0 )
			updateFadingTimeX(g);
		g.setFont( UMUIManager.getInstance().boldLargeFont );
		g.setColor( UMUIManager.fadingDurationColor );
		// The baseline sits 50 line units down, scaled by the left line's height factor.
		// getInstance and getCopyInstance return the existing singleton here.
		if ( isCopyInstance )
			g.drawString(fadingTime, fadingTimeX, (int)(50 * FadingDisplayLineComponentLeft.getCopyInstance(this).getDisplayHeightConvert()) );
		else
			g.drawString(fadingTime, fadingTimeX, (int)(50 * FadingDisplayLineComponentLeft.getInstance(this).getDisplayHeightConvert()) );
	}

	private void loadSkin(String tags) {
		skinTags = tags;
		if (umSkin == null) {
			logger.warning("No skin loaded!");
			return;
		} else {
			logger.info("Skin FadingDisplayComponent...");
		}
		try {

			Element elemFadingDisplay = umSkin.getElementNew(skinTags);
			if (elemFadingDisplay == null) {
				setVisible(false);
				return;
			}
			setVisible(true);

			// "background" child
			Element elBackground = elemFadingDisplay.getChild("background");
			if (elBackground != null) {
				String bgImg = elBackground.getAttributeValue("img");
				if (bgImg != null) {
					UMPanelUI ui = new UMPanelUI();
					ui.bgPath = umSkin.getResource(bgImg);
					setUI(ui);
				}
			}
			
			// "settings" child
			Element elSettings = elemFadingDisplay.getChild("settings");
			// The settings child and its attributes are required. If one is absent, the exception
			// is caught below, the skin is logged as corrupt and the remaining settings are
			// skipped.
			setLocation(
					elSettings.getAttribute("x").getIntValue(),
					elSettings.getAttribute("y").getIntValue()
			);
			
			// horiz and vert padding
			padding = elSettings.getAttribute("padding").getIntValue();
			// Static, so loading the skin for either panel moves the marker offset for both.
			crossfaderLineOffset = padding-1;
			
			// The inner area is the panel size minus padding on each side, with 2 pixels added to
			// the width. Example: width 200, padding 8 gives 186 by height-16.
			line1.setDisplaySize(getWidth() - ( padding << 1 ) + 2,
					getHeight() - ( padding << 1 ) );
			line2.setDisplaySize(getWidth() - ( padding << 1 ) + 2,
					getHeight() - ( padding << 1 ) );
			line1.setLocation(padding, padding);
			line2.setLocation(padding, padding);
			
		} catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
		}
	}

	/**
	 * JPanel's constructor calls this before umSkin is assigned, so the null check skips skin
	 * loading during construction.
	 */
	public void updateUI() {
		super.updateUI();
		if ( umSkin != null ) {
			loadSkin(skinTags);
			updateCrossfaderLine();
		}
	}

	@Override public void preferenceChange(PreferenceChangeEvent evt) {
		if ( evt.getKey().equals("mixer.fading_duration") ) {
			updateFadingTime();
		}
	}

	private void updateFadingTime() {
		// The text is the duration followed by "s". It is re-measured and repainted only when the
		// text changes.
		String fadingTime = prefs.mixer_getFadingDurationDouble() + "s";
		if ( this.fadingTime == null || !this.fadingTime.equals(fadingTime) ) {
			this.fadingTime = fadingTime;
			updateFadingTimeX(getGraphics());
			repaint();
		}
	}

	private void updateFadingTimeX(Graphics g) {
		if ( g == null )
			return;
		if ( fadingTime == null )
			updateFadingTime();
		FontMetrics fm = g.getFontMetrics(UMUIManager.getInstance().boldLargeFont);
		int width = fm.stringWidth(fadingTime);

		// Centres the label over the same span the crossfader marker uses. Example: width 200,
		// offset 7, text 40 pixels wide gives (200-7-4-40+2)/2+7 = 82.
		fadingTimeX = ( getWidth() - crossfaderLineOffset-4 - width + 2 ) / 2 + crossfaderLineOffset;
	}
}

package com.solvato.widgets.filearchive.previewplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.widgets.ui.BarSearchUI;
import com.solvato.widgets.ui.UMScrollBarUI;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Search bar of the preview player, shown as a progress bar.
 */
public class PreviewPlayerBarSearch extends JProgressBar implements MouseListener, MouseMotionListener, MouseWheelListener {

	protected Logger	logger;

	/**
	 * skin this component is styled from
	 */
	protected UMSkin		umSkin;

	/**
	 * ID of the GUI element this component is represented by.<br>
	 * This is needed for the update of the GUI on skin change.
	 */
	protected String	skinElementId;

	private String toolTipText = "";

	private BarSearchUI	barSearchUI;

	private PreviewPlayer previewPlayer;

	public PreviewPlayerBarSearch(PreviewPlayer previewPlayer) {
		// The range is 1..100, so positions are percent. setValue keeps the bar inside that range,
		// while seekTo passes pos to the player as given.
		super(JScrollBar.HORIZONTAL, 1, 100);

		this.previewPlayer = previewPlayer;

		logger = Logger.getLogger(getClass().getName());

		// set the tooltip text
		try {
			// If the message lookup fails, the empty default stays, and the bar gets an empty
			// tooltip.
			toolTipText = SwingFactory_HC.getInstance().createMessageNew("soundplayer/b_search_fader/tt");
		} catch (Exception e) {

		}
		if (toolTipText != null) {
			setToolTipText(toolTipText);
		}

		// don't give the slider the keyboard focus
		setFocusable(false);

		// add mouseWheel listener
		addMouseWheelListener(this);

		// add mouse listeners
		addMouseListener(this);
		addMouseMotionListener(this);

		// set the background of the slider
		setBackground(UMUIManager.paleGray);

		// set the orientation of the slider
		setOrientation(JScrollBar.HORIZONTAL);

		setOpaque(false);

		umSkin = UMSkin.getInstance();

		// umSkin must be assigned before this call; updateUI relies on skinElementId, which is set
		// here.
		loadSkin("filearchive/previewplayer/jslider[@id='searchbar']");
	}

	/**
	 * seeks to a given position
	 * 
	 * @param pos new player position
	 */
	public final void seekTo(int pos) {
		setValue(pos);
		// The bar is moved first, then the player, so the display follows even if setPosition is
		// slow.
		previewPlayer.player.setPosition(pos);
	}

	/**
	 * seeks by a given amount plus or minus the current position
	 * 
	 * @param amount amount to seek by
	 */
	public final void seekBy(int amount) {
		// Relative to the bar's current value, e.g. from 40 a seekBy(-5) seeks to 35.
		seekTo(getValue() + amount);
	}

	/*
	 * mouse draggings events
	 */
	public void mouseDragged(MouseEvent me) {
		// seek to the dragged position
		double x = me.getX();
		double w = getWidth();
		// Pixel offset becomes percent of the width, e.g. x=150 in a 300 px bar gives 50.
		double percent = (x * 100) / w;

		seekTo((int) Math.round(percent));
	}

	public void mouseMoved(MouseEvent me) {
	}

	/**
	 * mouse clicking events.<br>
	 * seeks to the clicked position.
	 */
	public void mouseClicked(MouseEvent me) {
		// the right button rewinds in mousePressed, so the click must not seek again
		if (SwingUtilities.isRightMouseButton(me)) {
			return;
		}
		// same as the drag function
		double x = me.getX();
		// Same mapping as dragging, so a click and a drag at the same x seek to the same position.
		double w = getWidth();
		double percent = (x * 100) / w;

		seekTo((int) Math.round(percent));
	}

	public void mousePressed(MouseEvent me) {
		// rewind to 0 with right mouse button
		if (SwingUtilities.isRightMouseButton(me)) {
			// Right press seeks to 0. The bar shows its minimum of 1, while the player receives 0.
			seekTo(0);
		}
	}

	public void mouseReleased(MouseEvent me) {

	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	/**
	 * if the user rotates the wheel we move the position by the wheel
	 * rotation
	 */
	public void mouseWheelMoved(MouseWheelEvent mwe) {
		// One percent per wheel notch. Rotating away from the user gives a negative rotation and
		// moves back.
		seekTo(getValue() + (1 * mwe.getWheelRotation()));
	}

	private void loadSkin(String elemSoundPA_Id) {
		// The id is kept so updateUI can re-apply the same element after a skin change.
		skinElementId = elemSoundPA_Id;
		Element elemButton = getSkinElement(elemSoundPA_Id);
		applySkin(elemButton);
	}

	private Element getSkinElement(String elemSoundPA_Id) {
		return umSkin.getElementNew(elemSoundPA_Id);
	}

	private void applySkin(Element elemButton) {

		UMScrollBarUI scrUI = new UMScrollBarUI();

		if (umSkin == null) {
			logger.warning("No skin loaded!");
		} else {// umSkin != null:

			if (elemButton == null) {
				// A skin without this element hides the bar rather than failing.
				this.setVisible(false);
			} else {// elemButton != null:
				this.setVisible(true);

				try {
					// chidl-element 'settings'
					Element elemSettings = elemButton.getChild("settings");

					// Only DataConversionException from non-integer attributes is caught. Position
					// and size are applied before any images.
					setLocation(elemSettings.getAttribute("x").getIntValue(), elemSettings.getAttribute("y").getIntValue());

					setSize(elemSettings.getAttribute("width").getIntValue(), elemSettings.getAttribute("height").getIntValue());

					// chidl-element 'scrollbar'
					Element elemScrollbar = elemButton.getChild("scrollbar");
					
					// Without a scrollbar child, built-in class path images are used; the settings
					// position and size still apply.
					if (elemScrollbar == null) {
						barSearchUI = new BarSearchUI();
						barSearchUI.fillUrl = getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_active.png");
						barSearchUI.emptyUrl = getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_inactive.png");
						barSearchUI.fillEndUrl = getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_silence_active.png");
						barSearchUI.emptyEndUrl = getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_silence_inactive.png");
						setUI(barSearchUI);
						return;
					}

					barSearchUI = new BarSearchUI();
					barSearchUI.fillUrl = umSkin.getResource(elemScrollbar.getAttributeValue("trackActive"));
					barSearchUI.emptyUrl = umSkin.getResource(elemScrollbar.getAttributeValue("trackInactive"));
					barSearchUI.fillEndUrl = umSkin.getResource(elemScrollbar.getAttributeValue("silenceActive"));
					barSearchUI.emptyEndUrl = umSkin.getResource(elemScrollbar.getAttributeValue("silenceInactive"));
					setUI(barSearchUI);
				} catch (DataConversionException dce) {
					logger.log(Level.WARNING, "Skin is corrupt!", dce);
				}

			}
		}
	}

	/**
	 * 'refresh' of the search bar
	 */
	@Override public void updateUI() {
		// super.updateUI installs the default look-and-feel UI. applySkin then replaces it with a
		// BarSearchUI, so skin refreshes keep the custom images.
		super.updateUI();

		// updateUI is called from the JComponent constructor before the skin
		// is set, so the skin is only applied on later calls
		if (umSkin != null) {
			Element elemButton = getSkinElement(skinElementId);
			applySkin(elemButton);
		}
	}

}

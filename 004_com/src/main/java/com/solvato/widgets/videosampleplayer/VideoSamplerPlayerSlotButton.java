/*
 * Toggle button for one video sample slot, linking mouse presses to playback on the slot model's
 * player. The mouse handlers installed in updateUI select, toggle or rewind the button. The item
 * listener then turns selection into playSample and deselection into stopSample. playSample pauses
 * the slot the widget is currently playing, starts this one and runs a 100 ms Swing timer. The
 * timer updates the progress bar drawn by paintComponent and deselects a non-looping sample at its
 * end. stopSample stops at once or fades the volume out on a background thread, and playSample
 * cancels and joins that thread. Most methods use slotModel without a null check, so setSlotModel
 * must be called before the button is pressed.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SlotButtonTransferHandler;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.GResult;
import model.playernative.gotcha.GValueChangedListener;

import org.jdom.Element;

public class VideoSamplerPlayerSlotButton extends UMToggleButton {
	/**
	 * Size bounds from the constructor; updateUI applies them as the minimum and maximum sizes.
	 */
	private final int wmax;
	private final int hmin;
	private final int hmax;
	private final int wmin;
	private final VideoSamplePlayerPanel videoSamplePlayerPanel;
	private VideoSamplerSlotModel slotModel;
	private String valueString;
	private UMSkin umSkin;
	private GValueChangedListener valueChangedListener;
	/**
	 * Set true by playSample to end a running fade; the fade thread resets it to false when it
	 * starts.
	 */
	private boolean cancelFadeOutSlot;
	/**
	 * Last fade thread started by stopSample; playSample joins it, and joining a finished thread
	 * returns at once.
	 */
	private Thread fadeOutThread;
	/**
	 * The position-polling timer of the current playback; it is replaced by startCallback and
	 * stopped by both stop paths.
	 */
	private Timer callBackTimer;
	private final int slotNr;
	private boolean ispause;
	/**
	 * Width in pixels of the progress fill, computed by paintprozess and drawn only while the
	 * button is selected.
	 */
	private int curwidth = 0;
	private BufferedImage image;
	/**
	 * Gold fill with alpha 180 of 255, so the video frame shows through the progress bar.
	 */
	private Color col = new Color(254, 207, 66, 180);

	public VideoSamplerPlayerSlotButton(VideoSamplePlayerPanel videoSamplePlayerPanel, int id, int wmin, int wmax, int hmin, int hmax) {
		this.videoSamplePlayerPanel = videoSamplePlayerPanel;
		umSkin = UMSkin.getInstance();
		this.wmin = wmin;
		this.wmax = wmax;
		this.hmin = hmin;
		this.hmax = hmax;
		slotNr = id;
		ispause = false;

		setFocusable(false);
		setUseShortcutTooltip(false);

		setText(String.valueOf(id));
		setName(String.valueOf(id));

		// The transfer handler is bound to this button's slot number.
		setTransferHandler(new SlotButtonTransferHandler(getSlotNr()));
		addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e1) {
				// Selection changes are ignored until a slot model is attached.
				if (slotModel == null)
					return;

				// Selecting plays and deselecting stops. The "on" text colour is used only when
				// the slot has a file, while the plain colour is always restored.
				if (e1.getStateChange() == ItemEvent.SELECTED) {
					if (slotModel.getSlot().getSampleFile() != null)
						VideoSamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC_on());
					playSample();
				} else {
					VideoSamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC());
					stopSample();
				}

				// Observers are notified after play or stop has run, with the new selection state.
				if (isSelected())
					notifyObservableButtonListeners(ButtonState.STATE_ON);
				else
					notifyObservableButtonListeners(ButtonState.STATE_OFF);
			}
		});

		// umSkin is null until this constructor assigns it, so an earlier updateUI call does
		// nothing custom. This call applies the skin once the skin and the size bounds are set.
		updateUI();
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		// For example, slot 3 gives "button.sampler.slot.3".
		return "button.sampler.slot." + getSlotNr();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		// super.paintComponent is never called, so without a model, slot or image the button
		// paints nothing at all.
		if ((slotModel == null) || (slotModel.getSlot() == null))
			return;

		// get bitmap to display
		image = slotModel.getSlot().getImage();
		if (image == null)
			return;

		// paint background bitmap
		graphics.drawImage(image, 0, 0, getWidth(), getHeight(), this);

		// When selected, a gold outline is drawn and the translucent fill grows from x=1. A
		// curwidth of getWidth()-2 fills the whole inner area.
		int height_minus2 = getHeight() - 2;
		if (isSelected()) {
			graphics.setColor(UMUIManager.deepGold);
			graphics.drawRect(1, 1, getWidth() - 2, height_minus2);
			graphics.setColor(col);
			graphics.fillRect(1, 1, curwidth, height_minus2);
		} else {
			graphics.fillRect(1, 1, 0, height_minus2);
		}
	}

	/**
	 * Draws a 10-pixel yellow line border.
	 */
	public void drawBorder() {
		setBorder(BorderFactory.createLineBorder(Color.YELLOW, 10));
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (umSkin != null) {

			Element el = umSkin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
			HC_Skinning.applyButtonStyle(el, VideoSamplerPlayerSlotButton.this);

			setFont(UMUIManager.getInstance().smallBoldFont);
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
			setHorizontalTextPosition(SwingConstants.CENTER);

			setMinimumSize(new Dimension(wmin, hmin));
			setMaximumSize(new Dimension(wmax, hmax));

			// Removes every mouse listener registered at this point, including any the look and
			// feel installed. This leaves the adapter below as the only handler and stops handlers
			// from stacking when updateUI runs again.
			MouseListener mls[] = getMouseListeners();
			for (MouseListener ml : mls)
				removeMouseListener(ml);

			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {

					// In direct-play mode, releasing the button deselects it, so the item listener
					// stops the sample and it plays only while held.
					if (slotModel.getSlot() != null)
						if (slotModel.getSlot().isDirectPlay())
							setSelected(false);

				}

				@Override
				public void mousePressed(MouseEvent e) {
					// A right-click only opens the slot's popup at screen coordinates; it does not
					// change playback.
					if (SwingUtilities.isRightMouseButton(e)) {
						Point p = e.getPoint();
						SwingUtilities.convertPointToScreen(p, VideoSamplerPlayerSlotButton.this);
						videoSamplePlayerPanel.showPopupMenu(p, true, slotModel.getSlot().getSlotNr());
					} else if (slotModel.getSlot() != null) {

						if (slotModel.getSlot().getSampleFile() != null)
							VideoSamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC_on());

						// Direct play pauses the player, then selects the button, which starts
						// playback through the item listener. If the button is already selected,
						// setSelected(true) fires no event.
						if (slotModel.getSlot().isDirectPlay()) {
							try {
								slotModel.getPlayer().pause();
							} catch (GException e1) {
							}
							VideoSamplerPlayerSlotButton.this.setSelected(true);
						}
						// Replay rewinds to 0 and stays selected, so pressing again restarts the
						// sample instead of stopping it. Otherwise toggle flips the selection and
						// the item listener plays or stops; direct play keeps it while held.
						if (slotModel.getSlot().isRePlay()) {
							VideoSamplerPlayerSlotButton.this.setSelected(true);
							// On the first press, the selection fires playSample and then rewinds.
							// When the button is already selected, only the rewind happens and
							// playback continues from 0.
							resetPosition();
						} else if (!slotModel.getSlot().isDirectPlay())
							toggle();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					// The hover colour applies only to unselected slots that have a file.
					if ((!isSelected()) && (slotModel != null) && (slotModel.getSlot() != null) && (slotModel.getSlot().getSampleFile() != null))
						VideoSamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC_focus());
				}

				@Override
				public void mouseExited(MouseEvent e) {
					if (!isSelected())
						VideoSamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC());
				}
			});
		}
	}

	@Override
	public int getPlayerID() {
		// Returns -1 when no player is set.
		if (player != null) {
			return player.getId();
		}
		return -1;
	}

	@Override
	public String getValueString() {
		return valueString;
	}

	public void setValueString(String s) {
		valueString = s;
	}

	/**
	 * Returns the number given to the constructor. Once a model is attached, its slot must carry
	 * the same number, or an InternalError is thrown.
	 */
	public int getSlotNr() {
		if (slotModel == null)
			return slotNr;
		if (slotModel.getSlot().getSlotNr() != slotNr) {
			throw new InternalError();
		}
		return slotNr;
	}

	@Override
	public void simulateButtonDown() {
		// The synthetic press has modifiers 0 at (1,1), so isRightMouseButton is false and the
		// left-click path runs. The release below does the same for direct play.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	@Override
	public void simulateButtonUp() {
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	/**
	 * Rewinds the slot's player to 0 ms; a failure is only logged.
	 */
	public void resetPosition() {
		try {
			slotModel.getPlayer().setPosition(0L, GPositionGranularity.MILLISECONDS);
		} catch (GException e) {
			logger.log(Level.WARNING, e.what());
		}
	}

	public void playSample() {
		// In monitoring mode the slot is sent to preview as an event, and the slot's own player is
		// left alone.
		boolean isMonitoring = videoSamplePlayerPanel.getWidget().isMonitoring();
		if (isMonitoring) {
			SolvaToEventManager.getInstance().fireEvent(
					new SolvaToEvent(24, new PreviewPlayerEventObject(slotModel.getSlot())));
		}

		//		fade out still running?
		cancelFadeOutSlot = true;
		// After the flag is set, the fade thread sees it on its next step, rewinds, restores the
		// volume and exits. join waits for that, so the caller blocks for up to one fade step
		// before playback starts.
		if (fadeOutThread != null) {
			Thread t = fadeOutThread;
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Only one slot plays at a time: the widget's current slot, which may be this one, is
		// paused and cleared before this slot starts.
		if (!isMonitoring) {
			if (videoSamplePlayerPanel.getWidget().getPlayingSlotModel() != null) {
				try {
					videoSamplePlayerPanel.getWidget().getPlayingSlotModel().getPlayer().pause();
				} catch (GException e) {
					logger.log(Level.ALL, "" + e.what());
				}
				videoSamplePlayerPanel.getWidget().setPlayingSlotModel(null);
			}

			try {

				// Registered once per button, on the first play. It deselects the button when the
				// player reports that it is no longer playing.
				if (valueChangedListener == null) {
					valueChangedListener = new GValueChangedListener() {

						@Override
						public void onChangedEvent() {
							boolean isPlaying = slotModel.getPlayer().playingProperty().get();
							if (!isPlaying) {
								sampleStopped();
							}
						}
					};

					slotModel.getPlayer().playingProperty().addListener(valueChangedListener);
				}

				// A NO_NEWIMAGE result is only logged; the slot is still recorded as the playing
				// one.
				GResult result = slotModel.getPlayer().play(true);
				if (result == GResult.NO_NEWIMAGE) {
					logger.warning("Playfehler");
				}
				videoSamplePlayerPanel.getWidget().setPlayingSlotModel(slotModel);
			} catch (GException e) {
				e.printStackTrace();
			}
		}

		// The polling timer starts in monitoring mode too.
		startCallback(slotModel.getSlot());

		if (slotModel.getSlot().isPlayOver())
			playOverOn();
	}

	public void stopSample() {
		boolean isMonitoring = videoSamplePlayerPanel.getWidget().isMonitoring();

		if (isMonitoring) {
			// Stopping the preview does not end the method; the slot's own player is still stopped
			// below.
			PreviewPlayer.getInstance().stop();
		}

		if (slotModel.getSlot().isFadeOutOnStop()) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					cancelFadeOutSlot = false;

					// Step length is 1500 ms divided by the volume. For example, volume 100 gives
					// 15 ms over 101 steps (about 1.5 s), and volume 30 gives 50 ms over 31 steps.
					// Volume 0 gives a sleep of 0 and a single step.
					final int duration = 1500; // in milliseconds
					int v = slotModel.getSlot().getVolume();
					int sleep;
					sleep = v > 0 ? duration / v : 0;
					if (sleep < 0)
						sleep = 0;

					for (int i = v; i >= 0; i--) {

						// When cancelled, the fade rewinds and restores the slot volume, then
						// returns without stopping the player, the timer or play-over, because
						// playSample takes over from here.
						if (cancelFadeOutSlot) {
							try {
								slotModel.getPlayer().setPosition(0L, GPositionGranularity.MILLISECONDS);
							} catch (GException e1) {
								logger.log(Level.WARNING, e1.what());
							}
							setSlotVolume(v);
							return;
						}

						setSlotVolume(i);
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
					// The volume is restored before the player stops, so the next play starts at
					// the slot's normal level.
					setSlotVolume(v);

					// The field is copied to a local before the null check because playSample may
					// replace it.
					Timer t = callBackTimer;
					if (t != null)
						t.stop();

					try {
						// Stops the player and rewinds it, the same sequence as the branch without
						// a fade.
						slotModel.getPlayer().play(false);
						slotModel.getPlayer().setPosition(0L, GPositionGranularity.MILLISECONDS);
					} catch (GException e1) {
						logger.log(Level.WARNING, e1.what());
					}

					if (slotModel.getSlot().isPlayOver())
						playOverOff();
				}
			});
			t.start();
			// The thread is recorded after it starts, so playSample can join it.
			fadeOutThread = t;
		} else {
			Timer t = callBackTimer;
			if (t != null)
				t.stop();
			
			try {
				slotModel.getPlayer().play(false);
				slotModel.getPlayer().setPosition(0L, GPositionGranularity.MILLISECONDS);
			} catch (GException e1) {
				logger.log(Level.WARNING, e1.what());
			}

			if (slotModel.getSlot().isPlayOver())
				playOverOff();
		}
	}

	/**
	 * Stops any previous timer so that only one polls. The new one fires on the event dispatch
	 * thread every 100 ms.
	 */
	private void startCallback(SampleBankSlot slot) {
		Timer t = callBackTimer;
		if (t != null)
			t.stop();

		// create and start the timer
		t = new Timer(100, new SamplePlayerPositionListener(slot, t));
		callBackTimer = t;
		t.start();
	}

	/**
	 * On each tick it reads the position in milliseconds, updates the progress width and repaints.
	 * A non-looping sample is ended once the position reaches the slot's length. A failed read
	 * leaves pos at 0.
	 */
	class SamplePlayerPositionListener implements ActionListener {
		private SampleBankSlot sampleSlot;
		private Timer callbackTimer;

		public SamplePlayerPositionListener(SampleBankSlot slot, Timer t) {
			sampleSlot = slot;
			callbackTimer = t;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			float pos = 0;
			try {
				pos = slotModel.getPlayer().getPosition(GPositionGranularity.MILLISECONDS);
				paintprozess(pos);

				repaint();
			} catch (GException e1) {
				logger.log(Level.WARNING, e1.what());
			}

			if ((pos >= sampleSlot.getLength()) && (!sampleSlot.isLoop())) {
				// Deselecting triggers stopSample through the item listener, and that stops this
				// timer.
				sampleStopped();
			}
		}
	}

	// updates the width of the progress bar from the playback position
	private void paintprozess(float pos) {
		// For example, a length of 8000 ms and a position of 2000 give 25 per cent. With a width
		// of 102, curwidth is 25*100/100 = 25. Because the percentage is an integer, the bar moves
		// in 1 per cent steps.
		if ((getSlotModel() != null) && (getSlotModel().getPlayer() != null)) {
			int videolength = 0;
			int prozent = 0;
			try {
				videolength = getSlotModel().getPlayer().getLength(GPositionGranularity.MILLISECONDS);
				prozent = (int) (pos * 100 / videolength);
				curwidth = (prozent * (getWidth() - 2)) / 100;
			} catch (GException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fires the item listener, and so stopSample, only if the button is currently selected.
	 */
	public void sampleStopped() {
		this.setSelected(false);
	}

	public void setSlotSpeed(int v) {
		try {
			// v is a percentage offset from normal speed: v=-20 sets a pitch of 0.8, and v=50 sets
			// 1.5.
			slotModel.getPlayer().setPitch((100 + v + 0.0f) / (0.0f + 100));
		} catch (GException e) {
			logger.log(Level.WARNING, e.what());
		}
	}

	public void setSlotVolume(int volume) {
		int samplePlayerVolume = videoSamplePlayerPanel.getWidget().getVolume(); // 0 - 100 (%)
		// The slot volume is scaled by the widget's percentage and then divided by 10000. For
		// example, slot 80 with widget 50 gives (int)(80*0.5*100)=4000, or 0.4; both at 100 give
		// 1.0.
		int v = (int) (volume * (samplePlayerVolume / 100.0) * 100.0);
		try {
			slotModel.getPlayer().setVolume(v / 10000.0f);
		} catch (GException e) {
			logger.log(Level.WARNING, e.what());
		}
	}

	public void setSampleMode(boolean sampleMode) {
		try {
			// The sample mode sets the player's loop flag; a failure is only logged.
			slotModel.getPlayer().setLoop(sampleMode);
		} catch (GException e) {
			logger.warning("Couldn't set sample loop: " + sampleMode);
		}
	}

	/**
	 * Only stores the model. The play listener added earlier stays on the player it was first
	 * registered with.
	 */
	public void setSlotModel(VideoSamplerSlotModel slotModel) {
		this.slotModel = slotModel;
	}

	public VideoSamplerSlotModel getSlotModel() {
		return slotModel;
	}

	private void playOverOn() {
		// Play-over start and stop are handled by the widget, keyed by this slot.
		videoSamplePlayerPanel.getWidget().startPlayOver(slotModel.getSlot());
	}

	private void playOverOff() {
		videoSamplePlayerPanel.getWidget().stopPlayOver(slotModel.getSlot());
	}
}

/*
 * A toggle button for one numbered slot of the image sample player grid. It draws the slot's image
 * and starts or stops playback through the owning panel's widget. Selection changes go through one
 * item listener, which calls startPlayback or stopPlayback and reports an ON or OFF state to
 * observable listeners. Custom mouse handling decides how a press changes selection, based on the
 * slot's direct-play and replay flags. The mouse handler and the playback methods dereference
 * slotModel, so setSlotModel must be called before the button is used.
 */
package com.solvato.widgets.imagesampleplayer;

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

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import model.playernative.gotcha.GValueChangedListener;

import org.jdom.Element;

public class ImageSamplerPlayerSlotButton extends UMToggleButton {

	private final int maxWidth;
	private final int minHeight;
	private final int maxHeight;
	private final int minWidth;
	private final ImageSamplePlayerPanel playerPanel;
	/**
	 * Null until setSlotModel is called; getSlotNumber checks that the model's slot number matches
	 * slotNr.
	 */
	private ImageSamplerSlotModel slotModel;
	private String valueString;
	private UMSkin skin;
	private GValueChangedListener listener;
	private boolean loading;
	/**
	 * When non-null, startPlayback blocks until this thread finishes before it switches the active
	 * slot model.
	 */
	private Thread playbackThread;
	private Timer positionTimer;
	private final int slotNr;
	private boolean armed;

	private int progressWidth=0;
	private BufferedImage image;
	private double ratio;
	private Color highlightColor = new Color(254, 207, 66, 180);

	/**
	 * The id becomes the button text, the component name and the transfer handler's slot number;
	 * the four size bounds are applied as minimum and maximum sizes in updateUI.
	 */
	public ImageSamplerPlayerSlotButton(final ImageSamplePlayerPanel imageSamplePlayerPanel,final int id, final int wmin, final int wmax, final int hmin, final int hmax) {
		super();
		this.playerPanel = imageSamplePlayerPanel;
		skin = UMSkin.getInstance();
		this.minWidth = wmin;
		this.maxWidth = wmax;
		this.minHeight = hmin;
		this.maxHeight = hmax;
		this.slotNr = id;
		this.armed = false;
		setFocusable(false);
		setUseShortcutTooltip(false);
		setText(String.valueOf(id));
		setName(String.valueOf(id));
		// No model is attached yet, so this returns slotNr directly.
		setTransferHandler(new SlotButtonTransferHandler(getSlotNumber()));

		this.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e1) {
				// Selection changes made before a model is attached are ignored: no playback
				// starts and no listener is notified.
				if (slotModel == null) {
					return;
				}
				if (e1.getStateChange() == ItemEvent.SELECTED) {
					// The "on" colour is used only when the slot holds a sample file, but playback
					// starts either way.
					if(slotModel.getSlot().getSampleFile() != null)
						setForeground(getToggleButtonFGC_on());
					startPlayback();
				} else {
					setForeground(getToggleButtonFGC());
					stopPlayback();
				}
				if (isSelected()) {
					notifyObservableButtonListeners(ButtonState.STATE_ON);
				} else {
					notifyObservableButtonListeners(ButtonState.STATE_OFF);
				}
			}
		});
		// The superclass constructor may already run updateUI while skin is still null, which
		// skips the styling; this second call applies it.
		updateUI();
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		// For example, slot 5 yields "button.sampler.slot.5".
		return "button.sampler.slot." + getSlotNumber();
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
	}

	@Override
	protected void paintComponent(final Graphics graphics) {

		// super.paintComponent is not called, so this method draws only the slot image and the
		// selection outline.
		if (slotModel != null && slotModel.getSlot() != null) {
			image = slotModel.getSlot().getImage();

			int margin=7;
			if (image != null) {

				// The image fills a square the size of the shorter side, centred along the longer
				// side and inset by margin. For example, at 80x100: min is 80, borderspace is
				// (100-80)/2 = 10, and the image is drawn at (7,10) with size 73x80. A square
				// button takes the first branch with borderspace 0.
				final int min = Math.min(getWidth(), getHeight());
				int borderspace=0;

				if(min==getWidth()){
					borderspace=Math.abs(getHeight()-min)/2;
					graphics.drawImage(image, margin, borderspace, min-margin, min, this);
				}
				else if(min==getHeight()){
					borderspace=Math.abs(getWidth()-min)/2;
					graphics.drawImage(image, borderspace, margin, min, min-margin, this);
				}


				if(isSelected()){
					final Graphics g2d = graphics;
					g2d.setColor(UMUIManager.deepGold);
					g2d.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
				}
			}
		}

	}

	/**
	 * Replaces the current border with a 10-pixel yellow line.
	 */
	public void applyYellowBorder() {
		setBorder(BorderFactory.createLineBorder(Color.YELLOW, 10));
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// skin is null while the superclass constructor runs, because the field is assigned only
		// afterwards.
		if (skin != null) {
			Element el;

			el = skin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
			HC_Skinning.applyButtonStyle(el, this);

			setFont(UMUIManager.getInstance().smallBoldFont);
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
			setHorizontalTextPosition(SwingConstants.CENTER);
			setMinimumSize(new Dimension(minWidth, minHeight));
			setMaximumSize(new Dimension(maxWidth, maxHeight));

			// replace the inherited mouse handling with the slot's own press/release behaviour
			final MouseListener[] mls = getMouseListeners();
			// This removes every listener, including the look-and-feel's own button listener, so a
			// click no longer toggles the button by default. Each updateUI call therefore leaves
			// exactly one adapter installed.
			for (final MouseListener ml : mls) {
				removeMouseListener(ml);
			}
			addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(final MouseEvent e) {
					// A direct-play slot plays only while held: the press selects it and the
					// release deselects it, which stops playback through the item listener.
					if (slotModel.getSlot() != null && slotModel.getSlot().isDirectPlay()) {
						setSelected(false);
					}
				}

				@Override
				public void mousePressed(final MouseEvent e) {
					if (SwingUtilities.isRightMouseButton(e)) {
						final Point p = e.getPoint();
						// Converts the point in place from button coordinates to screen
						// coordinates so the config popup opens at the cursor.
						SwingUtilities.convertPointToScreen(p, ImageSamplerPlayerSlotButton.this);
						playerPanel.showSlotConfig(p, true,slotModel.getSlot().getSlotNr());
					} else if (slotModel.getSlot() != null) {
						if(slotModel.getSlot().getSampleFile() != null)
							setForeground(getToggleButtonFGC_on());
						// With replay set, a press always selects and never deselects, and
						// selectButton is skipped. With direct play alone, the button is selected
						// without toggling. Otherwise toggle flips the state; in both of these
						// last two cases the panel is told of the selection.
						if (slotModel.getSlot().isDirectPlay()) {
							setSelected(true);
						}
						if (slotModel.getSlot().isRePlay()) {
							setSelected(true);
						} else {
							if (isSelected()) {
							}
							if (!slotModel.getSlot().isDirectPlay())
								toggle();
							playerPanel.selectButton(ImageSamplerPlayerSlotButton.this);
						}
					}
				}

				@Override
				public void mouseEntered(final MouseEvent e) {
					// The hover colour applies only to unselected slots that hold a sample file.
					if (!isSelected() && slotModel != null && slotModel.getSlot() != null && slotModel.getSlot().getSampleFile() != null) {
						setForeground(getToggleButtonFGC_focus());
					}
				}

				@Override
				public void mouseExited(final MouseEvent e) {
					if (!isSelected()) {
						setForeground(getToggleButtonFGC());
					}
				}
			});
		}
	}

	@Override
	public int getPlayerID() {
		// Returns -1 when no player is attached.
		if (player != null) {
			return player.getId();
		} else {
			return -1;
		}
	}

	@Override
	public String getValueString() {
		return valueString;
	}

	public void setValueString(final String s) {
		valueString = s;
	}

	public int getSlotNumber() {
		if (slotModel == null) {
			return slotNr;
		}
		// A mismatch would mean the button and its model refer to different slots, so it fails
		// hard with InternalError.
		if (slotModel.getSlot().getSlotNr() != slotNr) {
			throw new InternalError();
		}
		return slotNr;
	}

	@Override
	public void simulateButtonDown() {
		// The synthetic press at (1,1) has no modifiers, so it takes the left-button path of the
		// custom adapter.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	@Override
	public void simulateButtonUp() {
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	public void startPlayback() {
		final boolean isMonitoring = playerPanel.getWidget().isMonitoring();
		// In monitoring mode the slot is handed to the event manager in an event, and the widget's
		// active slot model is left unchanged.
		if (isMonitoring) {
			final SolvaToEvent event = new SolvaToEvent(24, new PreviewPlayerEventObject(slotModel.getSlot()));
			SolvaToEventManager.getInstance().fireEvent(event);
		}
		loading = true;
		if (playbackThread != null) {
			final Thread t = playbackThread;
			try {
				// When called from the item listener, this join runs on the event thread. An
				// interruption is only printed, and the method continues.
				t.join();
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!isMonitoring) {
			// The active model is cleared before the new one is set, so the widget receives a
			// change even when the same model is selected again.
			if(playerPanel.getWidget().getActiveSlotModel()!=null)playerPanel.getWidget().setActiveSlotModel((ImageSamplerSlotModel) null);

			final boolean isPlaying = slotModel.getSlot().isPlaying();
			if (!isPlaying) {
				slotModel.getSlot().setPlaying(true);
			}
			playerPanel.getWidget().setActiveSlotModel(slotModel);
		}
	}

	public void stopPlayback() {
		final boolean isMonitoring = playerPanel.getWidget().isMonitoring();
		if (isMonitoring) {
			PreviewPlayer.getInstance().stop();
		}
		// Outside monitoring, the slot's playing flag is cleared only when fade-out-on-stop is
		// set.
		if ((slotModel.getSlot()).isFadeOutOnStop()) {
			(slotModel.getSlot()).setPlaying(false);
		}
	}

	private void startPositionTimer(final SampleBankSlot slot) {
		// Any running timer is stopped before it is replaced, so at most one timer ticks every 100
		// ms.
		if (positionTimer != null) {
			positionTimer.stop();
		}
		final Timer timer = new Timer(100, new SamplePlayerPositionListener(slot, positionTimer));
		positionTimer = timer;
		timer.start();
	}

	public void setSlotModel(final ImageSamplerSlotModel slotModel) {
		this.slotModel = slotModel;
	}

	public ImageSamplerSlotModel getSlotModel() {
		return slotModel;
	}

	/**
	 * On each timer tick this updates the progress, repaints, and deselects the button once the
	 * position reaches the slot length on a non-looping slot.
	 */
	class SamplePlayerPositionListener implements ActionListener {

		private SampleBankSlot slot;
		private Timer timer;

		public SamplePlayerPositionListener(final SampleBankSlot slot, final Timer timer) {
			this.slot = slot;
			this.timer = timer;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			final float pos = 0;
			updateProgress(pos);
			repaint();

			if (pos >= slot.getLength() && !slot.isLoop()) {
				deselect();
			}
		}

	}

	private void updateProgress(final float pos) {
		if (getSlotModel() != null) {
			final int videolength=0;
			int prozent = 0;
			prozent = (int) ((pos * 100) / videolength);
			// The percentage scales the inner width (width minus 2). For example, 50 percent on a
			// 102-pixel button gives 50.
			progressWidth = (int) (prozent * (getWidth() - 2) / (int) 100);
		}
	}

	public void deselect() {
		 // If the button was selected, this fires the item listener, which stops playback and
		 // reports STATE_OFF.
		 setSelected(false);
	}

	public void setLevel(final int level) {
	}



	public void applyVolume(final int volume) {
		final int samplePlayerVolume = playerPanel.getWidget().getVolume();
		// The slot volume is scaled by the widget volume as a percentage, then multiplied by 100.
		// For example, 80 at a widget volume of 50 gives 4000.
		final int v = (int) (volume * (samplePlayerVolume/100.0) * 100.0);
	}

	public void setSampleMode(final boolean sampleMode) {
	}

	private void selectSlot() {
		playerPanel.getWidget().setActiveSlot(slotModel.getSlot());
	}

	private void selectSampleSlot() {
		// The cast throws ClassCastException if the slot is not a SampleBankSlot.
		playerPanel.getWidget().setActiveSampleBankSlot((SampleBankSlot)slotModel.getSlot());
	}

}

/*
 * A toggle button for one slot of the video sampler grid: it draws the slot's image with a
 * progress bar over it and starts or stops the slot's native playback whenever its selected state
 * changes. Mouse presses use the slot's direct-play and replay flags to decide whether to select,
 * rewind or toggle, and the item listener then calls playSample or stopSample. playSample pauses
 * the widget's current slot and registers a listener that deselects the button when playback ends.
 * It also starts a 100 ms Swing timer whose listener reads the position to size the bar.
 * stopSample stops at once or fades the volume out on a background thread; playSample cancels that
 * thread through a shared flag and joins it. A slot model must be set before any playback method
 * runs.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.gui.components.ButtonMode;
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

public class VideoSamplerPlayerSlotButton extends UMToggleButton   {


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
	 * Set true by playSample to make a running fade thread rewind, restore the volume and return;
	 * the fade thread sets it false when it starts.
	 */
	private boolean cancelFadeOutSlot ;
	/**
	 * The most recently started fade thread; it is never cleared, so joining a finished one
	 * returns at once.
	 */
	private Thread fadeOutThread;
	/**
	 * The progress timer; startCallback replaces it, and stopSample and a completed fade stop it.
	 */
	private Timer callBackTimer;
	private final int slotNr;
	private boolean ispause;
	/**
	 * Progress bar width in pixels, set by paintprozess and drawn by paintComponent only while
	 * selected.
	 */
	private int curwidth = 0;
	private BufferedImage image;
	private Color col = new Color(254, 207, 66,180);// Default yellow


	public VideoSamplerPlayerSlotButton(VideoSamplePlayerPanel videoSamplePlayerPanel,int id, int wmin, int wmax, int hmin,int hmax)
	{

		this.videoSamplePlayerPanel= videoSamplePlayerPanel;
		// updateUI returns early while umSkin is null, so the skin is applied by the explicit
		// updateUI call at the end of this constructor.
		umSkin = UMSkin.getInstance();
		this.wmin = wmin;
		this.wmax = wmax;
		this.hmin = hmin;
		this.hmax = hmax;

		this.slotNr = id;
		this.ispause = false;

		setFocusable(false);

        setUseShortcutTooltip(false);

		setText(String.valueOf(id));
		setName(String.valueOf(id));
		// slotModel is still null here, so getSlotNr returns the id without checking.
		setTransferHandler(new SlotButtonTransferHandler(getSlotNr()));


		// Every change of selected state, whether from a click, a simulated press or
		// sampleStopped, starts or stops playback here; Swing fires no event when setSelected
		// keeps the current state.
		addItemListener(new ItemListener() {


			@Override
			public void itemStateChanged(ItemEvent e) {
				// Without a model a state change neither plays nor notifies observers.
				if (slotModel == null) {
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (slotModel.getSampleBankSlot().getSampleFile() != null) {
						setForeground(getToggleButtonFGC_on());
					}
					playSample();
				} else {
					setForeground(getToggleButtonFGC());
					stopSample();
				}
                 
				// Observers get the new state only after playback has been started or stopped.
				if(isSelected()){
                     notifyObservableButtonListeners(ButtonMode.STATE_ON);
				}
				else{
                      notifyObservableButtonListeners(ButtonMode.STATE_OFF);
				}

			}
		});

		updateUI();
	}

    @Override
	public String getObservableUIComponentType() {
		return null;
	}

    @Override
	public String getObservableUIComponentID() {
		// For slot 3 this gives "button.sampler.slot.3".
		return "button.sampler.slot" + "." + getSlotNr();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

	}


	@Override
	protected void paintComponent(Graphics g) {
		// The superclass painting is never called, so with no model or image the button paints
		// nothing at all.
		if (slotModel == null || slotModel.getSampleBankSlot() == null) {
			return;
		}
		image = slotModel.getSampleBankSlot().getImage();
		if (image == null) {
			return;
		}

		// The slot image is stretched over the whole button; when selected, a selection outline
		// and then a translucent bar curwidth pixels wide are drawn on top.
		g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		int height_minus2 =  getHeight() - 2;
		if (isSelected())
		{
			Graphics g2d = g;
			g2d.setColor(UMUIManager.selectionColor);
			g2d.drawRect(1, 1, getWidth()-2, height_minus2);
			g.setColor(col);
			g.fillRect(1, 1, curwidth,height_minus2);
		}else{
			g.fillRect(1, 1, 0,height_minus2);
		}
	}

	public void drawBorder() {
		setBorder(BorderFactory.createLineBorder(Color.YELLOW, 10));
	}

	@Override
	public void updateUI() {
		super.updateUI();

		if (umSkin == null) {
			return;
		}

		Element el = umSkin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
		HC_Skinning.applySkin(el, this);
		setFont(UMUIManager.getInstance().slotFont);

		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setMinimumSize(new Dimension(wmin, hmin));
		setMaximumSize(new Dimension(wmax, hmax));

		// All existing mouse listeners are removed first, so repeated updateUI calls do not stack
		// handlers; this also drops any listener installed by the superclass or look and feel.
		MouseListener[] mls = getMouseListeners();
		for (MouseListener ml : mls) {
			removeMouseListener(ml);
		}

		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				if (slotModel != null && slotModel.getSampleBankSlot() != null && slotModel.getSampleBankSlot().isDirectPlay()) {
					setSelected(false);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (slotModel == null) {
					return;
				}
				// The dialog is placed at the click point converted in place to screen
				// coordinates.
				if (SwingUtilities.isRightMouseButton(e)) {

					Point p = e.getPoint();
					SwingUtilities.convertPointToScreen(p, VideoSamplerPlayerSlotButton.this);
					videoSamplePlayerPanel.showSlotConfigDialog(p,true,slotModel.getSampleBankSlot().getSlotNr());
				}
				else
				{
					if (slotModel.getSampleBankSlot() != null) {

						if (slotModel.getSampleBankSlot().getSampleFile() != null) {
							setForeground(getToggleButtonFGC_on());
						}
						// A direct-play slot is paused and then selected. A replay slot is
						// selected and rewound to 0, so if it is already playing it just restarts
						// from the beginning without a new playSample call. Any other slot
						// toggles.
						if (slotModel.getSampleBankSlot().isDirectPlay()) {
							try {
                                slotModel.getSampleSlot().pause();
							} catch (GException e1) {
								// ignored
							}
							setSelected(true);
						}
						if (slotModel.getSampleBankSlot().isRePlay()) {
							setSelected(true);
							resetPosition();
						}
						else if (!slotModel.getSampleBankSlot().isDirectPlay()) {
							toggle();
						}
						
					}					
				}				
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (!isSelected() && slotModel != null && slotModel.getSampleBankSlot() != null && slotModel.getSampleBankSlot().getSampleFile() != null) {
					setForeground(getToggleButtonFGC_focus());
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (!isSelected()) {
					setForeground(getToggleButtonFGC());
				}
			}

		});
	}
	@Override
	public int getPlayerID() {
		// player is an inherited field; -1 means no player is attached.
		if (player != null) {
			return player.getPlayerID();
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

	public int getSlotNr() {
		if (slotModel==null)
		{
			return slotNr;
		}
		// The button's id and its model's bank slot number must match; a mismatch throws
		// InternalError.
		if (slotModel.getSampleBankSlot().getSlotNr() != slotNr) {
			throw new InternalError();
		}
		return slotNr;
	}

	@Override
	public void simulateButtonDown()
	{
		// Modifiers are 0, so isRightMouseButton is false and the press takes the left-click path
		// of the listener added in updateUI.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	@Override
	public void simulateButtonUp()
	{
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	public void resetPosition() {
		try{
			// Seeks the native slot to 0 ms; a failure is logged, not thrown.
			slotModel.getSampleSlot().setPosition(0L, GPositionGranularity.MILLISECONDS);
		}catch (GException e) {
			logger.log(Level.WARNING, e.what());
		}
	}

	public void playSample() {
		boolean isMonitoring = videoSamplePlayerPanel.getWidget().isMonitoring();
		// In monitoring mode only a preview event is fired; the native slot is not played, but the
		// progress timer still starts below.
		if(isMonitoring){
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(slotModel.getSampleBankSlot(),0)));
		}
		// Cancels any running fade and waits for it, so the fade restores volume and position
		// before playback restarts; after a cancel the join waits at most one fade step.
		cancelFadeOutSlot = true;
		if(fadeOutThread != null) {
			Thread t = fadeOutThread;
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!isMonitoring) {
			// In normal mode the widget's previous current slot is paused and cleared before this
			// slot becomes current.
			if (videoSamplePlayerPanel.getWidget().getCurrentSlot() != null) {
				try {
					videoSamplePlayerPanel.getWidget().getCurrentSlot().getSampleSlot().pause();
				} catch (GException e1) {
					logger.log(Level.ALL, "" + e1.what());
				}
				videoSamplePlayerPanel.getWidget().setCurrentSlot((VideoSamplerSlotModel) null);
			}
			try {
				// The listener is registered only once per button and reads slotModel each time it
				// fires.
				if (valueChangedListener == null) {
					valueChangedListener = new GValueChangedListener() {
						@Override
						public void onChangedEvent() {
							boolean isPlaying = slotModel.getSampleSlot().playingProperty().get();
							// When native playback ends, sampleStopped deselects the button, which
							// runs stopSample through the item listener.
							if (!isPlaying) {
								sampleStopped();
							}

						}
					};
					slotModel.getSampleSlot().playingProperty().addListener(valueChangedListener);
				}
				GResult result = slotModel.getSampleSlot().play(true);
				// A NO_NEWIMAGE result is only logged; the slot still becomes current.
				if (result==GResult.NO_NEWIMAGE) {
					logger.warning("Playfehler");
				}				
				videoSamplePlayerPanel.getWidget().setCurrentSlot(slotModel);
			} catch (GException e1) {
				e1.printStackTrace();
			}
		}

		startCallback(slotModel.getSampleBankSlot());
		// Play-over slots are registered with the widget while playing and removed again when
		// playback stops.
		if (slotModel.getSampleBankSlot().isPlayOver()) {
			playOverOn();
		}
	}

	public void stopSample() {
		boolean isMonitoring = videoSamplePlayerPanel.getWidget().isMonitoring();
		if (isMonitoring) {
			PreviewPlayer.getInstance().stop();
		}		
		// The fade spreads 1500 ms over the volume steps. At volume 100 it sleeps 15 ms per step
		// across 101 steps, about 1.5 s; at volume 0 it runs one step with no sleep.
		if (slotModel.getSampleBankSlot().isFadeOutOnStop()) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					cancelFadeOutSlot = false;

					int duration = 1500; // 1.5s

					int v = slotModel.getSampleBankSlot().getVolume();
					int sleep = v > 0 ? duration / v : 0;
					if (sleep < 0) {
						sleep = 0;
					}
					for (int i = v; i >= 0; i--) {
						// If cancelled, the thread rewinds, restores the volume and returns
						// without stopping the timer or playback, because playSample is taking
						// over.
						if (cancelFadeOutSlot) {
							try {
								slotModel.getSampleSlot().setPosition(0L, GPositionGranularity.MILLISECONDS);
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
					// The original volume is restored so the next play is audible, then the timer
					// and playback are stopped and the slot is rewound.
					setSlotVolume(v); // set back to normal
					Timer t = callBackTimer;
					if (t != null) {
						t.stop();
					}
					try {
						slotModel.getSampleSlot().play(false);
						slotModel.getSampleSlot().setPosition(0L, GPositionGranularity.MILLISECONDS);
					} catch (GException e1) {
						logger.log(Level.WARNING, e1.what());
					}
					if (slotModel.getSampleBankSlot().isPlayOver()) {
						playOverOff();
					}
				}
			});
			t.start();
			fadeOutThread = t;
		} else {
			Timer t = callBackTimer;
			if (t != null) {
				t.stop();
			}
			try {
				slotModel.getSampleSlot().play(false);
				slotModel.getSampleSlot().setPosition(0L, GPositionGranularity.MILLISECONDS);
			} catch (GException e1) {
				logger.log(Level.WARNING, e1.what());
			}
			if (slotModel.getSampleBankSlot().isPlayOver()) {
				playOverOff();
			}
		}

	}

	private void startCallback(SampleBankSlot slot) {
		// Any earlier timer is stopped, so only one progress timer runs per button.
		Timer timer = callBackTimer;
		if (timer != null) {
			timer.stop();
		}
		timer = new Timer(100, new SamplePlayerPositionListener(slot, timer));
		callBackTimer = timer;
		timer.start();
	}

	public void setSlotModel(VideoSamplerSlotModel slotModel) {
		this.slotModel = slotModel;
	}
	public VideoSamplerSlotModel getSlotModel() {
		return this.slotModel;
	}

	class SamplePlayerPositionListener implements ActionListener {

		private SampleBankSlot sampleSlot;
		private Timer callbackTimer;

		public SamplePlayerPositionListener(SampleBankSlot slot, Timer timer) {
			sampleSlot = slot;
			callbackTimer = timer;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Fetch the current position, update the progress bar and compare with the length
			float pos = 0;
			try {
				pos = slotModel.getSampleSlot().getPosition(GPositionGranularity.MILLISECONDS);

				paintprozess(pos);

				repaint();
			} catch (GException e1) {
				logger.log(Level.WARNING, e1.what());
			}

			// Ends a non-looping sample once the position reaches the bank slot's length, by
			// deselecting the button.
			if (pos >= sampleSlot.getLength() && !sampleSlot.isLoop()) {				
				sampleStopped();
			}
		}
	}
	private void paintprozess(float pos) {
		if(getSlotModel()==null || getSlotModel().getSampleSlot()==null)
		{
			return;
		}
		int videolength=0;
		int prozent=0;
		try
		{
			videolength = getSlotModel().getSampleSlot().getLength(GPositionGranularity.MILLISECONDS);				
			// With a position of 3000 ms, a length of 12000 ms and a width of 102, prozent is 25
			// and curwidth is 25 * 100 / 100 = 25.
			prozent = (int) (pos*100/videolength);
			curwidth =prozent * (getWidth()-2) / 100;

		}catch(GException e)
		{
			e.printStackTrace();
		}
	}


	public void sampleStopped() {
		setSelected(false);
	}
	public void setSlotSpeed(int v) {
		try {
			// v is a percent offset from normal speed: 0 gives pitch 1.0, -50 gives 0.5 and 100
			// gives 2.0.
			slotModel.getSampleSlot().setPitch((v + 100f) / 100f);
		} catch (GException e) {
			logger.log(Level.WARNING, e.what());
		}
	}
	public void setSlotVolume(int volume) {

		int samplePlayerVolume = videoSamplePlayerPanel.getWidget().getVolume();

		// Slot and widget volumes are both percents and are multiplied: 80 and 50 give v = 4000,
		// so the native volume is 0.4.
		int v = (int)((volume * (samplePlayerVolume / 100.0)) * 100.0);
		try {
		slotModel.getSampleSlot().setVolume(v / 10000f);
		} catch (GException e) {
			logger.log(Level.WARNING, e.what());
		}
	}
	public void setSampleMode(boolean sampleMode) {
		// loop mode ändern
		try {
			// true makes the native slot loop; a failure is only logged.
			slotModel.getSampleSlot().setLoop(sampleMode);
		} catch (GException e) {
			logger.warning("Couldn't set sample loop: " + sampleMode);
		}

	}

	private void playOverOn() {
		videoSamplePlayerPanel.getWidget().addPlayOverSlot(slotModel.getSampleBankSlot());

	}
	private void playOverOff() {

		videoSamplePlayerPanel.getWidget().removePlayOverSlot(slotModel.getSampleBankSlot());
	}
}

/*
 * Builds a grid of video sample slot buttons from skin settings, shows a volume fader in a popup
 * frame while the pointer is over a volume button, and mirrors sample bank slots onto the buttons.
 * The constructor reads row and column counts and button size limits from the skin, caps the grid
 * at 2x2 in some player modes, and numbers each button with an offset taken from the widget's
 * player number and slot count. Leaving the volume button starts a timer that hides the popup
 * after a delay. Config dialogs are created on first use, and updateUI reads the flag that decides
 * whether resizing hides buttons that no longer fit.
 */
package com.solvato.widgets.videosampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.WidgetConfigDialog;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerConfigDialog;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel_AC;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.layout.CC;

import org.jdom2.Element;

public class VideoSamplePlayerPanel extends SamplePlayerPanel_AC {

	protected SamplerSkinSettings skinSettingsPlaylistMode = new SamplerSkinSettings("widgets/widget[@id='sampleplayer']");

	private SwingFactory_HC swingFactory;

	private int slotSpace = 4;
	/**
	 * Holds countRows*countCols buttons in row-major order; selectSlot indexes it directly by the
	 * slot's number.
	 */
	VideoSamplerPlayerSlotButton[] slotButtons;

	private int countRows = 4;
	private int countCols = 4;

	//controls mig layout  
	private CC[] constraints_slotButtons;

	VideoSamplePlayerWidget videoSamplePlayerWidget;

	private JPanel samplerSlotPanel;
	SamplePlayerVolumeFader samplePlayerVolumeFader;
	UMSkin umSkin;

	// == Config Panel =======================================================
	private VideoSlotConfigDialog slotConfigPanel;
	private SamplePlayerConfigDialog configPanel;

	private SystemPreferences prefs = SystemPreferences.getInstance();
	private int samplePlayerNumber;
	private int slotcount;

	/**
	 * Separate undecorated, always-on-top frame holding the fader, so the fader can float above
	 * the volume button outside this panel's bounds.
	 */
	UMJFrame volumeSliderFrame;
	/**
	 * Created on the first hide request and reused after that.
	 */
	Timer waitingTimer;

	public VideoSamplePlayerPanel(VideoSamplePlayerWidget videoSamplePlayerWidget) {
		super();
		// Captured by the anonymous listeners and panel below, where this refers to the inner
		// object.
		VideoSamplePlayerPanel panel = this;
		this.samplePlayerNumber=videoSamplePlayerWidget.samplePlayerNumber;
		this.slotcount=videoSamplePlayerWidget.slotCount;
		this.swingFactory = SwingFactory_HC.getInstance();
		this.videoSamplePlayerWidget = videoSamplePlayerWidget;
		this.umSkin = UMSkin.getInstance();
		final UMJButton b_volume = new UMJButton("V");
		b_volume.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				panel.showVolumeSlider(b_volume, true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				panel.showVolumeSlider(b_volume, false);
			}
		});
		this.samplePlayerVolumeFader = new SamplePlayerVolumeFader(this.videoSamplePlayerWidget);
		this.volumeSliderFrame = new UMJFrame();
		this.volumeSliderFrame.setName("VolumeSliderFrame");
		this.volumeSliderFrame.setAlwaysOnTop(true);
		// Losing focus to another window hides the fader the same delayed way as leaving the
		// button.
		this.volumeSliderFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				panel.showVolumeSlider(b_volume, false);
			}
		});
		this.volumeSliderFrame.add(this.samplePlayerVolumeFader);
		this.volumeSliderFrame.setSize(this.samplePlayerVolumeFader.getPreferredSize());
		this.volumeSliderFrame.setUndecorated(true);
		// Alpha 0 makes the frame background fully transparent, so only the fader is drawn.
		this.volumeSliderFrame.setBackground(new Color(0, 0, 0, 0));

		/*
		 * Display Panel. Here we place the sampler Buttons onto
		 */
		JPanel samplerSlotPanel = new JPanel() {
			@Override
			public void updateUI() {
				// JPanel's constructor calls updateUI, so the null check keeps skinning from
				// running when no skin is available.
				if (panel.umSkin != null) {
					Element e_slotpanel = panel.umSkin.getElementNew("widgets/widget[@id='sampleplayer']/slotpanel");
					HC_Skinning.applyPanelSettings(e_slotpanel, this);
				}
			}
		};// Panel with buttons.
		samplerSlotPanel.setOpaque(false);
		samplerSlotPanel.addComponentListener(new ComponentListener() {
			private VideoSamplePlayerPanel panelRef = panel;

			@Override
			public void componentResized(ComponentEvent e) {
				// Off by default; only updateUI turns it on from the skin's useResizeCheck
				// attribute.
				if (!panelRef.useResizeCheck)
					return;

				// The bottom 5 pixels do not count as room: in a 200x100 panel the test rectangle
				// is 200x95, so a button at y=80 with height 20 is hidden.
				int delta = 5;
				Rectangle rectan_panel = new Rectangle(0, 0, e.getComponent().getWidth(),
						e.getComponent().getHeight() - delta);
				for (UMToggleButton b_slot : panelRef.slotButtons) {
					Rectangle rectan_b = b_slot.getBounds();
					if (rectan_panel.contains(rectan_b)) {
						b_slot.setVisible(true);
					} else {
						b_slot.setVisible(false);
					}
				}
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
		// prepare:
		Element e_slots = panel.umSkin.getElementNew("widgets/widget[@id='sampleplayer']/slots");
		Element child_settings = e_slots.getChild("settings");
		// Integer.valueOf throws NumberFormatException if an attribute is missing or not a number,
		// which aborts construction.
		this.countRows = Integer.valueOf(child_settings.getAttributeValue("countRows"));
		this.countCols = Integer.valueOf(child_settings.getAttributeValue("countCols"));
		// In these modes each dimension is capped at 2, so a 4x4 skin grid becomes 2x2 with four
		// buttons.
		if(PlayerFmod4.isUMHome()||PlayerFmod4.isUMHomeDemo()) {
			this.countRows=Math.min(2,this.countRows);
			this.countCols=Math.min(2,this.countCols);
		}
		this.wmin = Integer.valueOf(child_settings.getAttributeValue("wmin"));
		this.hmin = Integer.valueOf(child_settings.getAttributeValue("hmin"));
		this.wmax = Integer.valueOf(child_settings.getAttributeValue("wmax"));
		this.hmax = Integer.valueOf(child_settings.getAttributeValue("hmax"));

		// Sized after the cap, so the arrays match the buttons actually built.
		this.slotButtons = new VideoSamplerPlayerSlotButton[this.countCols * this.countRows];
		this.constraints_slotButtons = new CC[this.countCols * this.countRows];

		int maxX = 0;
		int maxY = 0;

		samplerSlotPanel.setLayout(new MyMigLayout(" insets 0 0 0 0, gap 0 0 0,fill", " [center]", " [center]"));
		int i = 0;
		// offset of the first slot of this sample player
		int f=this.slotcount*this.samplePlayerNumber-this.slotcount;
		// Despite the names, c walks rows and r walks columns; i counts buttons across the whole
		// grid.
		for (int c = 0; c < this.countRows; c++) {
			for (int r = 0; r < this.countCols; r++) {
				VideoSamplerPlayerSlotButton b_slot = new VideoSamplerPlayerSlotButton(panel, i+f, this.wmin, this.wmax, this.hmin,
						this.hmax);
				this.slotButtons[i] = b_slot;
				// Overwritten each pass, so the panel maximum below uses the last button's maximum
				// size.
				maxY = (int) b_slot.getMaximumSize().getHeight();
				maxX = (int) b_slot.getMaximumSize().getWidth();

				CC cc = new CC();
				cc.grow();
				// Only a 23-pixel minimum is set for width and height; grow lets the cells share
				// the extra space.
				cc.width("23::");
				cc.height("23::");
				// Wraps after the last column of every row but the final one; in a 2x2 grid button
				// 1 wraps and button 3 does not.
				if (r == this.countCols - 1 && c < this.countRows - 1) {
					cc.setWrap(true);
				} else {
					cc.setWrap(false);
				}
				samplerSlotPanel.add(b_slot, cc);
				this.constraints_slotButtons[i] = cc;
				i++;
			}
		}
		samplerSlotPanel.setMaximumSize(new Dimension(maxX * this.countCols, maxY * this.countRows));

		this.samplerSlotPanel = samplerSlotPanel;
		setOpaque(false);
		this.setLayout(new MyMigLayout("insets 0 0,fill", "0![center, grow]0!", "0![fill,grow]0!"));
		// hmin 40 keeps the slot panel at least 40 pixels tall, and the shrink settings let it
		// give up space first.
		this.add(this.samplerSlotPanel, " cell 0 0, grow, hmin 40 , shrink 100 , shp 100");
		this.setMinimumSize(new Dimension(0, 0));

	}

	// ============ Konzept: ====================================================
	/**
	 * Wenn die Maus über den Volume-Button fährt, soll sich der Volume-Regler
	 * öffnen und nach dem Verlassen verzögert wieder schliessen.
	 * 
	 * @param b_volume
	 * @param show
	 */
	void showVolumeSlider(UMJButton b_volume, boolean show) {
		// Puts the frame's bottom edge on the button's top edge: y is the button's screen y minus
		// the fader height. getLocationOnScreen throws IllegalComponentStateException if the
		// button is not showing.
		Point p = new Point((int) b_volume.getLocationOnScreen().getX(),
				(int) b_volume.getLocationOnScreen().getY() - this.samplePlayerVolumeFader.getHeight());
		this.volumeSliderFrame.setLocation(p);

		if (show) {
			this.volumeSliderFrame.setVisible(show);
			// Stopping a pending hide keeps an earlier exit from closing the fader that was just
			// reopened.
			if (this.waitingTimer != null) {
				this.waitingTimer.stop();
			}
		} else {
			// Every hide request resets the start time, so the delay is measured from the latest
			// exit.
			this.waitingStartTime = System.currentTimeMillis();
			if (this.waitingTimer == null) {
				// The listener captures show from the call that creates it, and that only happens
				// in this hide branch, so it always hides.
				this.waitingTimer = new Timer(300, new ActionListener() {
					private long elapsedSeconds;
					private VideoSamplePlayerPanel panelRef = VideoSamplePlayerPanel.this;

					@Override
					public void actionPerformed(ActionEvent e) {
						long elapsedMilliSeconds = System.currentTimeMillis() - this.panelRef.waitingStartTime;
						// The timer fires every 300 ms and hides once at least 2 whole seconds
						// have passed: 1999 ms gives 1 and keeps the fader, 2100 ms gives 2 and
						// hides it.
						elapsedSeconds = (elapsedMilliSeconds / 1000) % 60;
						if (elapsedSeconds > 1) {
							this.panelRef.volumeSliderFrame.setVisible(show);
							this.panelRef.waitingTimer.stop();
						}
					}
				});
			}
			// restart also starts a timer that was stopped or never started.
			this.waitingTimer.restart();
		}
	}

	long waitingStartTime;

	@Override
	public final void selectSlot(SampleBankSlot slot) {
		if (slot == null) {
			return;
		}
		int slotNr = slot.getSlotNr();
		// Slot numbers at or beyond the button count are ignored.
		if (slotNr >= this.slotButtons.length) {
			return;
		}
		VideoSamplerPlayerSlotButton b = this.slotButtons[slotNr];
		if (b == null) {
			return;
		}

		// A button is enabled only when the slot has a file path and that file exists. Otherwise
		// it gets the skin's no-sample tooltip and is disabled, and its label and volume stay
		// unchanged.
		if (slot.getSampleFile() != null && new File(slot.getSampleFile()).exists()) {
			b.setToolTipText(slot.getName());
			b.setValueString(slot.getName());
			b.setSlotVolume(slot.getVolume());
			b.setEnabled(true);
			b.repaint();
		} else {
			b.setToolTipText(this.swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));
			b.setEnabled(false);
			return;
		}
	}

	private void showSlotConfigPanel() {
		this.slotConfigPanel.setVisible(true);
	}

	/**
	 * Shows the slot config dialog for the given slot.
	 * 
	 * @param p
	 * @param show
	 * @param slotNr
	 */
	public final void showSlotConfig(Point p, boolean show, int slotNr) {
		if (this.slotConfigPanel == null) {
			// Created once and reused for every slot.
			this.slotConfigPanel = new VideoSlotConfigDialog(SolvaTo_GUI.getInstance(), this.videoSamplePlayerWidget);
		}
		SampleBankSlot slot = null;
		// A negative slot number passes a null slot to the dialog.
		if (slotNr >= 0) {
			slot = ((SamplerPlayerWidget_AC) this.videoSamplePlayerWidget).getSampleBank().getSamples().get(slotNr);
		}
		this.slotConfigPanel.showDialog(p, show, slot);
		showSlotConfigPanel();
	}

	public final void showConfigPanel(Point p, boolean show) {
		// Created on first use; showAt is always called with true, whatever show is.
		if (this.configPanel == null) {
			SolvaTo_GUI.getInstance();
			this.configPanel = new SamplePlayerConfigDialog(this.videoSamplePlayerWidget);
		}
		((WidgetConfigDialog) this.configPanel).showAt(p, true);
	}

	@Override
	public void updateUI() {
		// JPanel's constructor calls updateUI during super(), before umSkin is assigned, so the
		// check skips skinning on that first call.
		if (this.umSkin != null) {
			VideoSamplePlayerPanel panel = this;
			Element e = this.umSkin.getElementNew("widgets/widget[@id='sampleplayer']");
			HC_Skinning.applyPanelSettings(e, panel);

			try {
				Element e_settings = this.umSkin.getElementNew(e, "settings");
				// If the settings element or attribute is missing or not a boolean, the exception
				// is swallowed and useResizeCheck keeps its current value.
				this.useResizeCheck = e_settings.getAttribute("useResizeCheck").getBooleanValue();

			} catch (Exception ex) {
				return;
			}
		}
	}

	@Override
	public final void setVolume(double v) {
		// The cast drops the fraction, so 57.9 sets the fader to 57.
		this.samplePlayerVolumeFader.setValue((int) v);
	}

	@Override
	public final SamplePlayerVolumeFader getVolumeFader() {
		return this.samplePlayerVolumeFader;
	}

	@Override
	public final UMToggleButton[] getSlotButtons() {
		// Returns the live array, so changes made by callers change this panel's buttons.
		return slotButtons;
	}

	// ------- grid ---------------
	private int border = 10;
	private int wmin = 20;
	private int hmin = 20;
	private int wmax = 100;
	private int hmax = 40;
	private double slotSize = 31;

	boolean useResizeCheck = false;

	// ================ Logging ============================
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Passes the skin path through to MiddleConsolePanelSkinSettings unchanged.
	 */
	class SamplerSkinSettings extends MiddleConsolePanelSkinSettings {

		public SamplerSkinSettings(String skinTags) {
			super(skinTags);
		}

	}

}

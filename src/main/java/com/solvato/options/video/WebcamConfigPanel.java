/*
 * Builds the options card for choosing a video source (local webcam, network camera or live stream
 * URL) along with overlay settings for size, transparency, alignment, margin and chroma key, which
 * the listeners write straight to SystemPreferences. The radio buttons switch which source panel
 * is visible, and the show checkbox starts or stops that source's preview. A preview start goes
 * through showWebcamPreviewPanel, which runs PreviewStopTask and waits for it to tear down the
 * current source via stopWebcamPreviewPanel, then runs WebcamPreviewTask. The fields
 * currentWebcam, currentWebcamPanel, currentNetworkcam and currentVLCStreamer hold the running
 * source, are shared with those tasks, and are cleared together by stopWebcamPreviewPanel.
 */
package com.solvato.options.video;

import com.bley.javax.swing.SwingFactory_HC;
import com.github.eduramiba.webcamcapture.drivers.NativeDriver;
import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDriver;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamPicker;
import com.github.sarxos.webcam.ds.buildin.WebcamDefaultDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamAuth;
import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import com.github.sarxos.webcam.ds.ipcam.IpCamDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;
import com.solvato.monitor.ConfigProperties;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMLoadingPanel2;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.webcam.VideoWebcamSupport;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.caprica.vlcj.player.MediaPlayerFactory;

/**
 * Panel in which the webcam source and settings can be set.
 *
 */
public class WebcamConfigPanel extends CardPanel implements ItemListener {

	final transient Logger logger = Logger.getLogger(this.getClass().getName());
	final transient SystemPreferences prefs = SystemPreferences.getInstance();

	UMJCheckBox cbShowWebcam;
	UMJCheckBox cbUseChromaKeyEffect;
	WebcamPicker webcamPicker;
	JPanel networkcamConfigPanel;
	JPanel livestreamConfigPanel;
	JPanel webcamOrNetworkcamChooserPanel;
	/**
	 * Preview component of the running local or network camera; it is set in
	 * WebcamPreviewTask.done and cleared by stopWebcamPreviewPanel.
	 */
	WebcamPanel currentWebcamPanel;
	UMJRadioButton rbNetworkcam, rbWebcam, rbLivestream;
	private ConfigTextField tfNetworkcamURL;
	private ConfigTextField tfNetworkcamUsername;
	private ConfigTextField tfNetworkcamPassword;
	private UMJButton bConnectToNetworkcam;
	ConfigTextField tfLivestreamURL;
	private UMJButton bConnectToLivestream;
	/**
	 * Network device that stopWebcamPreviewPanel closes; it is assigned only after its preview has
	 * been set up.
	 */
	transient IpCamDevice currentNetworkcam;
	transient Webcam currentWebcam;
	JPanel chromaPanel;
	JPanel sizePanel;
	JPanel alignPanel;
	/**
	 * Titled box that holds whichever preview is showing, either the webcam panel or the live
	 * stream image panel.
	 */
	JPanel newWebcamPanelBox;
	WebcamSettingsPanel webcamSettingsPanel;
	/**
	 * Running live stream player, which is released and replaced on each connect to a live stream.
	 */
	private transient VLCStreamer currentVLCStreamer;
	private VLCImagePanel currentVLCImagePanel;
	/**
	 * Repaints the webcam preview every 100 ms; WebcamPreviewTask.done creates and starts it when
	 * it starts a preview panel.
	 */
	Timer imagesUpdaterTimer;

	/**
	 * Creates a new config panel.
	 */
	public WebcamConfigPanel() {
		// setupUI must run first because readState writes into the text fields and checkbox that
		// setupUI creates.
		this.setupUI();
		this.readState();
	}

	/**
	 * Creates the panels GUI.
	 */
	protected void setupUI() {
		setOpaque(false);
		cbShowWebcam = new UMJCheckBox(VideoMixConfig.i18n("webcam/show"));
		// Routes each toggle of the show box to the source whose radio button is selected; when no
		// radio button is selected, a toggle does nothing.
		cbShowWebcam.addItemListener(new ItemListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (owner.rbWebcam.isSelected()) {
					owner.showSelectedWebcam(owner.cbShowWebcam.isSelected());
				} else if (owner.rbNetworkcam.isSelected()) {
					owner.showSelectedNetworkcam(owner.cbShowWebcam.isSelected());
				} else if (owner.rbLivestream.isSelected()) {
					owner.showSelectedLiveStream(owner.cbShowWebcam.isSelected());
				}
			}
		});

		rbWebcam = new UMJRadioButton("Use WebCam");
		SwingFactory_HC.getInstance().updateJRadioButton(rbWebcam, "video/webcam/jradiobutton[@id='use_webcam']");
		rbWebcam.addItemListener(new ItemListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// The ButtonGroup also fires a DESELECTED event for the button losing selection,
				// so only the SELECTED event switches panels.
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					owner.showWebcamConfigPanel();
				}
			}
		});

		rbNetworkcam = new UMJRadioButton("Use Network/IP Cam");
		SwingFactory_HC.getInstance().updateJRadioButton(rbNetworkcam, "video/webcam/jradiobutton[@id='use_network_cam']");
		rbNetworkcam.addItemListener(new ItemListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					owner.showNetworkcamConfigPanel();
				}
			}
		});

		rbLivestream = new UMJRadioButton("Use Live Stream");
		SwingFactory_HC.getInstance().updateJRadioButton(rbLivestream, "video/webcam/jradiobutton[@id='use_live_stream']");
		rbLivestream.addItemListener(new ItemListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					owner.showLivestreamConfigPanel();
				}
			}
		});
		ButtonGroup bg = new ButtonGroup();
		bg.add(this.rbWebcam);
		bg.add(this.rbNetworkcam);
		bg.add(this.rbLivestream);

		this.newWebcamPanelBox = new JPanel(new MyMigLayout("ins 0", "[]", "[]"));
		this.newWebcamPanelBox.setOpaque(false);
		this.newWebcamPanelBox.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("webcam/message[@id='preview']"), this.newWebcamPanelBox));

		this.cbUseChromaKeyEffect = new UMJCheckBox(VideoMixConfig.i18n("webcam/chroma/enable"));
		// Any change of the box, in either direction, is stored at once as the chroma preference.
		this.cbUseChromaKeyEffect.addItemListener(new ItemListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				this.owner.prefs.setWebcamChroma(this.owner.cbUseChromaKeyEffect.isSelected());
			}
		});

		JSlider chromaIntensitySlider = new JSlider(0, 100);
		chromaIntensitySlider.setFocusable(true);
		chromaIntensitySlider.setOpaque(false);
		chromaIntensitySlider.setMajorTickSpacing(10);
		chromaIntensitySlider.setPaintTicks(true);
		chromaIntensitySlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> chromaLabels = new Hashtable<>();
		// The label table has one entry at the minimum, so the slider shows only that caption and
		// no numbers.
		chromaLabels.put(chromaIntensitySlider.getMinimum(), new UMJLabel(VideoMixConfig.i18n("webcam/chroma/intensity")));
		chromaIntensitySlider.setLabelTable(chromaLabels);

		chromaIntensitySlider.addChangeListener(new ChangeListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void stateChanged(ChangeEvent e) {
				// The float cast keeps the division from being done in integers, which would give
				// 0 for every value below 100; for example, 37 becomes 0.37f.
				owner.prefs.setChromaIntensity(((float) chromaIntensitySlider.getValue() / chromaIntensitySlider.getMaximum()));
			}
		});
		// The stored fraction is rounded to the nearest step: 0.374 gives 37.9, which truncates to
		// 37, and 0.376 gives 38.1, which truncates to 38. The slider starts at 50, so any other
		// value fires the listener above and writes the rounded fraction back.
		chromaIntensitySlider.setValue((int) (this.prefs.getChromaIntensity() * chromaIntensitySlider.getMaximum() + 0.5f));

		this.chromaPanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow, center]", "[]"));
		this.chromaPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("webcam/chroma/keying"), this.chromaPanel));
		this.chromaPanel.setOpaque(false);
		this.chromaPanel.add(this.cbUseChromaKeyEffect, "center, w pref!");
		this.chromaPanel.add(chromaIntensitySlider);

		// A toggle starts selected only when the stored alignment equals its corner; a stored
		// value matching no corner leaves all four clear.
		UMJToggleButton alignNorthWest = new UMJToggleButton("", this.prefs.getWebcamAlignment() == SwingConstants.NORTH_WEST);
		alignNorthWest.setIcon(new ImageIcon(Objects.requireNonNull(this.getClass().getResource("/res/pics/widgets/video/align-top-left.png"))));
		alignNorthWest.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignNorthWest.putClientProperty("JButton.segmentPosition", "first");

		UMJToggleButton alignNorthEast = new UMJToggleButton("", this.prefs.getWebcamAlignment() == SwingConstants.NORTH_EAST);
		alignNorthEast.setIcon(new ImageIcon(Objects.requireNonNull(this.getClass().getResource("/res/pics/widgets/video/align-top-right.png"))));
		alignNorthEast.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignNorthEast.putClientProperty("JButton.segmentPosition", "middle");

		UMJToggleButton alignSouthWest = new UMJToggleButton("", this.prefs.getWebcamAlignment() == SwingConstants.SOUTH_WEST);
		alignSouthWest.setIcon(new ImageIcon(Objects.requireNonNull(this.getClass().getResource("/res/pics/widgets/video/align-bottom-left.png"))));
		alignSouthWest.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignSouthWest.putClientProperty("JButton.segmentPosition", "middle");

		UMJToggleButton alignSouthEast = new UMJToggleButton("", this.prefs.getWebcamAlignment() == SwingConstants.SOUTH_EAST);
		alignSouthEast.setIcon(new ImageIcon(Objects.requireNonNull(this.getClass().getResource("/res/pics/widgets/video/align-bottom-right.png"))));
		alignSouthEast.putClientProperty("JButton.buttonType", "segmentedRoundRect");
		alignSouthEast.putClientProperty("JButton.segmentPosition", "last");

		alignNorthWest.setFocusable(true);
		alignNorthEast.setFocusable(true);
		alignSouthWest.setFocusable(true);
		alignSouthEast.setFocusable(true);

		alignNorthWest.setOpaque(false);
		alignNorthEast.setOpaque(false);
		alignSouthWest.setOpaque(false);
		alignSouthEast.setOpaque(false);

		// The group keeps at most one corner selected, so the shared listener below can test the
		// corners in order.
		ButtonGroup group = new ButtonGroup();
		group.add(alignNorthWest);
		group.add(alignNorthEast);
		group.add(alignSouthWest);
		group.add(alignSouthEast);
		ActionListener alignChanged = new ActionListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (alignNorthWest.isSelected()) {
					this.owner.prefs.setWebcamAlignment(SwingConstants.NORTH_WEST);
				} else if (alignNorthEast.isSelected()) {
					this.owner.prefs.setWebcamAlignment(SwingConstants.NORTH_EAST);
				} else if (alignSouthWest.isSelected()) {
					this.owner.prefs.setWebcamAlignment(SwingConstants.SOUTH_WEST);
				} else {
					this.owner.prefs.setWebcamAlignment(SwingConstants.SOUTH_EAST);
				}
			}
		};
		alignNorthWest.addActionListener(alignChanged);
		alignNorthEast.addActionListener(alignChanged);
		alignSouthWest.addActionListener(alignChanged);
		alignSouthEast.addActionListener(alignChanged);

		JSlider sizeSlider = new JSlider(0, 100);
		sizeSlider.setFocusable(true);
		sizeSlider.setOpaque(false);
		sizeSlider.setMajorTickSpacing(10);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> sizeLabels = new Hashtable<>();
		sizeLabels.put(sizeSlider.getMinimum(), new JLabel(VideoMixConfig.i18n("logo/small")));
		sizeLabels.put(sizeSlider.getMaximum(), new JLabel(VideoMixConfig.i18n("logo/large")));
		sizeSlider.setLabelTable(sizeLabels);
		sizeSlider.addChangeListener(new ChangeListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void stateChanged(ChangeEvent e) {
				// The stored size is a fraction from 0 to 1, mapped the same way as the chroma
				// intensity.
				owner.prefs.setWebcamSize(((float) sizeSlider.getValue() / sizeSlider.getMaximum()));
			}
		});
		sizeSlider.setValue((int) (this.prefs.getWebcamSize() * sizeSlider.getMaximum() + 0.5f));

		JSlider transparencySlider = new JSlider(0, 100);
		transparencySlider.setFocusable(true);
		transparencySlider.setOpaque(false);
		transparencySlider.setMajorTickSpacing(10);
		transparencySlider.setPaintTicks(true);
		transparencySlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> transparencyLabels = new Hashtable<>();
		transparencyLabels.put(transparencySlider.getMinimum(), new UMJLabel(VideoMixConfig.i18n("logo/transparent")));
		transparencyLabels.put(transparencySlider.getMaximum(), new UMJLabel(VideoMixConfig.i18n("logo/opaque")));
		transparencySlider.setLabelTable(transparencyLabels);

		transparencySlider.addChangeListener(new ChangeListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void stateChanged(ChangeEvent e) {
				// 0 on this slider is labelled transparent and 100 opaque, so the stored fraction
				// rises with opacity.
				owner.prefs.setWebcamTransparency((float) (transparencySlider.getValue()) / transparencySlider.getMaximum());
			}

		});
		transparencySlider.setValue((int) (this.prefs.getWebcamTransparency() * transparencySlider.getMaximum() + 0.5f));

		this.sizePanel = new JPanel(new MyMigLayout("insets 0, wrap 1", "[fill, grow]", "[]"));
		this.sizePanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("logo/size"), this.sizePanel));
		this.sizePanel.setOpaque(false);
		this.sizePanel.add(sizeSlider);
		this.sizePanel.add(transparencySlider);

		JSlider marginSlider = new JSlider(0, 100);
		marginSlider.setFocusable(true);
		marginSlider.setOpaque(false);
		marginSlider.setMajorTickSpacing(10);
		marginSlider.setPaintTicks(true);
		marginSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel> marginLabels = new Hashtable<>();
		marginLabels.put(marginSlider.getMinimum(), new UMJLabel(VideoMixConfig.i18n("logo/out")));
		marginLabels.put(marginSlider.getMaximum(), new UMJLabel(VideoMixConfig.i18n("logo/in")));
		marginSlider.setLabelTable(marginLabels);
		marginSlider.addChangeListener(new ChangeListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void stateChanged(ChangeEvent e) {
				owner.prefs.setWebcamMargin((float) (marginSlider.getValue()) / marginSlider.getMaximum());
			}
		});
		marginSlider.setValue((int) (this.prefs.getWebcamMargin() * marginSlider.getMaximum() + 0.5f));
		this.alignPanel = new JPanel(new MyMigLayout("insets 0, gap 0", "[fill, grow]", "[]"));
		this.alignPanel.setBorder(UMBorderFactory.createTitledBorder(VideoMixConfig.i18n("logo/align"), this.alignPanel));
		this.alignPanel.setOpaque(false);
		this.alignPanel.add(alignNorthWest, "");
		this.alignPanel.add(alignNorthEast, "");
		this.alignPanel.add(alignSouthWest, "");
		this.alignPanel.add(alignSouthEast, "");
		// The margin slider gets its own row, spanning the four toggle columns above it.
		this.alignPanel.add(marginSlider, "grow, span 4, newline");

		this.networkcamConfigPanel = this.createNetworkcamConfigPanel();
		this.livestreamConfigPanel = this.createLivestreamConfigPanel();

		// hidemode 3 makes invisible components take no space. This lets the network panel, the
		// live stream panel and the picker added by WebcamDriverSetupTask all share cell 0 1, with
		// only the visible one laid out.
		this.webcamOrNetworkcamChooserPanel = new JPanel(new MyMigLayout("ins 0, hidemode 3", "[][][]push", "[][]"));
		this.webcamOrNetworkcamChooserPanel.setOpaque(false);
		this.webcamOrNetworkcamChooserPanel.add(this.rbWebcam, "cell 0 0");
		this.webcamOrNetworkcamChooserPanel.add(this.rbNetworkcam, "cell 1 0");
		this.webcamOrNetworkcamChooserPanel.add(this.networkcamConfigPanel, "grow, wmin 10, cell 0 1, spanx 3");
		this.webcamOrNetworkcamChooserPanel.add(this.rbLivestream, "cell 2 0");
		this.webcamOrNetworkcamChooserPanel.add(this.livestreamConfigPanel, "grow, wmin 10, cell 0 1, spanx 3");
		webcamSettingsPanel = new WebcamSettingsPanel();
		// The runnable passed here hides the preview box and the option panels of the settings
		// panel.
		webcamSettingsPanel.initGUI(new Runnable() {

			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void run() {
				this.owner.webcamSettingsPanel.setControlsVisible(false);
			}
		});
		// Main layout with a preferred height of 500. It is replaced in the branch below when the
		// check fails.
		this.setLayout(new MyMigLayout("ins 0, hidemode 2, flowx, h :500:", "[fill,grow]", "[][][fill,grow]"));
		// When PlayerFmod4.isfa(4) is false, only a lock message layer is added; the controls
		// built above are still created but never placed on the card.
		if (!PlayerFmod4.isfa(4)) {
			JPanel onlyProPanel = new JPanel();
			this.setLayout(new MyMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));
			ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(onlyProPanel);
			this.add(message.getLayer(), "grow");
		} else {
			this.add(this.cbShowWebcam, "spanx 2, grow, cell 0 0");
			this.add(this.webcamOrNetworkcamChooserPanel, "grow,cell 0 1, spanx 2, wmin 10");
			this.add(webcamSettingsPanel.getLayer(), "grow,newline");
		}
		// Both source panels start hidden; the radio button listeners later reveal the one that
		// matches the chosen source.
		this.networkcamConfigPanel.setVisible(false);
		this.livestreamConfigPanel.setVisible(false);
	}

	void showSelectedWebcam(boolean show) {
		// This pause is handed over as the task, so it runs in WebcamPreviewTask.done after the
		// preview is set up; an interrupt restores the thread's flag.
		Runnable task = () -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		// Expects webcamPicker to exist already; WebcamDriverSetupTask creates it before its done
		// method calls this one.
		this.showWebcamPreviewPanel(show, this.webcamPicker.getSelectedWebcam(), task);
	}

	void showSelectedNetworkcam(boolean show) {
		// Showing reconnects with the URL currently entered, while hiding tears down whatever
		// source is running.
		if (show) {
			this.connectoToNetworkcam();
		} else {
			this.stopWebcamPreviewPanel();
		}
	}

	void showSelectedLiveStream(boolean show) {
		if (show) {
			this.connectToLivestream();
		} else {
			this.stopWebcamPreviewPanel();
		}
	}


	private JPanel createNetworkcamConfigPanel() {
		this.tfNetworkcamURL = new ConfigTextField();
		this.tfNetworkcamURL.setPrompt("URL of Network Cam");
		this.tfNetworkcamUsername = new ConfigTextField();
		SwingFactory_HC.getInstance().updateJTextFieldNew(this.tfNetworkcamUsername, "video/webcam/jtextfield[@id='username']");
		this.tfNetworkcamPassword = new ConfigTextField();
		SwingFactory_HC.getInstance().updateJTextFieldNew(this.tfNetworkcamPassword, "video/webcam/jtextfield[@id='password']");
		this.bConnectToNetworkcam = new UMJButton("Connect");
		SwingFactory_HC.getInstance().updateJButtonNew(this.bConnectToNetworkcam, "video/webcam/jbutton[@id='connect']");
		this.bConnectToNetworkcam.addActionListener(new ActionListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Clearing and then setting the box makes its listener see a change to selected.
				// If the box was already on, the first call stops the preview and the second
				// reconnects; if it was off, only the second call fires and connects.
				this.owner.cbShowWebcam.setSelected(false);
				this.owner.cbShowWebcam.setSelected(true);
			}
		});
		this.networkcamConfigPanel = new JPanel(new MyMigLayout("ins 0, wmin 10", "[fill,grow][][][]", "[]"));
		this.networkcamConfigPanel.setOpaque(false);
		this.networkcamConfigPanel.add(this.tfNetworkcamURL, "wmin 100,grow");
		this.networkcamConfigPanel.add(this.tfNetworkcamUsername, "w 50:150:");
		this.networkcamConfigPanel.add(this.tfNetworkcamPassword, "w 50:150:");
		this.networkcamConfigPanel.add(this.bConnectToNetworkcam, "");
		return this.networkcamConfigPanel;
	}

	/**
	 * Looks up an action by its Action.NAME value; it returns null when no action matches or when
	 * the array is empty.
	 */
	public static Action findAction(Action[] actions, String key) {
		Hashtable<Object, Action> commands = new Hashtable<>();
		for (int i = 0; i < actions.length; i++) {
			Action action = actions[i];
			// A later action with the same name replaces an earlier one. Hashtable rejects null
			// keys with a NullPointerException, so every action in the array needs a NAME.
			commands.put(action.getValue(Action.NAME), action);
		}
		return commands.get(key);
	}

	private JPanel createLivestreamConfigPanel() {
		this.tfLivestreamURL = new ConfigTextField();
		// getComponentPopupMenu must return a menu here. Listeners are added to that menu's
		// existing items, matched by action command and ignoring case, alongside any listeners
		// they already have.
		MenuElement[] subElements = this.tfLivestreamURL.getComponentPopupMenu().getSubElements();
		for (MenuElement menuelement : subElements) {
			if (!(menuelement instanceof JMenuItem)) continue;
			JMenuItem item = (JMenuItem) menuelement;
			if (item.getActionCommand().equalsIgnoreCase("copy")) {
				item.addActionListener(new ActionListener() {
					private final WebcamConfigPanel owner = WebcamConfigPanel.this;

					public void actionPerformed(ActionEvent e) {
						// Copies the whole URL text to the system clipboard, not just a selection.
						StringSelection stringSelection = new StringSelection(this.owner.tfLivestreamURL.getText());
						Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						systemClipboard.setContents(stringSelection, null);
					}
				});
			}
			if (item.getActionCommand().equalsIgnoreCase("insert")) {
				item.addActionListener(new ActionListener() {
					private final WebcamConfigPanel owner = WebcamConfigPanel.this;

					public void actionPerformed(java.awt.event.ActionEvent event) {
						Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
						try {
							// Replaces the whole URL with the clipboard text; blank text is
							// ignored by ConfigTextField.setText, and non-text clipboard content
							// is printed as a stack trace.
							this.owner.tfLivestreamURL.setText((String) cb.getData(DataFlavor.stringFlavor));
						} catch (UnsupportedFlavorException ex) {
							ex.printStackTrace();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		}
		this.tfLivestreamURL.setPrompt("URL of Live Stream");
		this.bConnectToLivestream = new UMJButton("Connect");
		SwingFactory_HC.getInstance().updateJButtonNew(this.bConnectToLivestream, "video/webcam/jbutton[@id='connect']");
		this.bConnectToLivestream.addActionListener(new ActionListener() {
			private final WebcamConfigPanel owner = WebcamConfigPanel.this;

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// When the box was clear, setSelected fires the checkbox listener, which runs
				// connectToLivestream before the explicit call on the next line.
				this.owner.cbShowWebcam.setSelected(true);
				this.owner.connectToLivestream();
			}
		});
		this.livestreamConfigPanel = new JPanel(new MyMigLayout("ins 0, wmin 10", "[fill,grow][][][]", "[]"));
		this.livestreamConfigPanel.setOpaque(false);
		this.livestreamConfigPanel.add(this.tfLivestreamURL, "wmin 100,grow");
		this.livestreamConfigPanel.add(this.bConnectToLivestream, "");
		return this.livestreamConfigPanel;
	}

	void connectToLivestream() {
		// A blank URL returns at once and leaves any running stream untouched.
		if (this.getLiveStreamURL() == null || this.getLiveStreamURL().trim().isEmpty()) {
			return;
		}

		// The previous player is released only while it is still marked active, and its image
		// panel is then taken out of the preview box.
		if (this.currentVLCStreamer != null && this.currentVLCStreamer.active) {
			this.currentVLCStreamer.release();
		}
		if (currentVLCImagePanel != null) {
			this.newWebcamPanelBox.remove(currentVLCImagePanel);
		}
		this.currentVLCStreamer = new VLCStreamer();
		VLCStreamer currentVLCStreamer = this.currentVLCStreamer;

		ArrayList<String> args = new ArrayList<>();
		// VLC options: a dummy interface, audio off, title, stats, subtitle and snapshot overlays
		// off, 50 ms live caching, and quiet logging.
		args.add("--intf");
		args.add("dummy");
		args.add("--vout");
		args.add("--deinterlace=-1");
		args.add("--no-audio");
		args.add("--noaudio");
		args.add("--no-video-title-show");
		args.add("--no-stats");
		args.add("--no-sub-autodetect-file");
		args.add("--no-snapshot-preview");
		args.add("--live-caching=50");
		args.add("--quiet");

		currentVLCStreamer.mediaPlayerFactory = new MediaPlayerFactory(args.toArray(new String[args.size()]));
		currentVLCStreamer.mediaPlayerFactory.setUserAgent("SolvaTo Streaming Receiver");

		// The frame target is an image compatible with the default screen, sized VLCStreamer.width
		// by VLCStreamer.height, with the highest acceleration priority.
		currentVLCStreamer.image = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice()
				.getDefaultConfiguration()
				.createCompatibleImage(VLCStreamer.width, VLCStreamer.height);
		currentVLCStreamer.image.setAccelerationPriority(1f);
		// The render and format callbacks are inner instances bound to this streamer, so the
		// frames they handle belong to it.
		currentVLCStreamer.renderCallback = currentVLCStreamer.new VLCRenderCallback();
		currentVLCStreamer.playerComponent = new VLCStreamerPlayerComponent(currentVLCStreamer,
				currentVLCStreamer.new DirectBufferFormatCallback());
		currentVLCStreamer.mediaPlayer = currentVLCStreamer.playerComponent.getMediaPlayer();
		currentVLCStreamer.mediaPlayer.setStandardMediaOptions(new String[0]);
		currentVLCStreamer.mediaPlayer.mute(true);
		// active is set before playback starts; release and the check at the start of this method
		// both read it.
		currentVLCStreamer.active = true;

		VLCStreamer streamer = this.currentVLCStreamer;
		String liveStreamURL = this.getLiveStreamURL();
		if (streamer.active) {
			// The media is prepared and the event listener attached before play, and the player is
			// muted again once playback has begun.
			streamer.mediaPlayer.prepareMedia(liveStreamURL, new String[]{});
			streamer.mediaPlayer.addMediaPlayerEventListener(new VLCStreamerEventListener(streamer));
			streamer.mediaPlayer.play();
			streamer.mediaPlayer.mute(true);
		}
		// The new image panel draws from this streamer, and the preview box is given a preferred
		// size of 400 by 300.
		this.currentVLCImagePanel = new VLCImagePanel(this.currentVLCStreamer);
		this.newWebcamPanelBox.add(this.currentVLCImagePanel, "grow");
		this.newWebcamPanelBox.setPreferredSize(new Dimension(400, 300));
		this.newWebcamPanelBox.doLayout();

		// The new streamer is published through the VideoWebcamSupport singleton.
		VideoWebcamSupport.getInstance().streamer = this.currentVLCStreamer;

		if (this.currentVLCStreamer != null) {
			// saveState is passed as the task, so the URL is stored after the preview step
			// completes. The new streamer is held aside while the stop task runs.
			VLCStreamer startedStreamer = this.currentVLCStreamer;
			// stopWebcamPreviewPanel, run by PreviewStopTask, releases currentVLCStreamer when it
			// is non-null and removes its image panel. Nulling the field keeps the new stream and
			// panel alive through that stop.
			this.currentVLCStreamer = null;
			this.showWebcamPreviewPanel(true, null, this::saveState);
			// The reference is restored only after showWebcamPreviewPanel returns, by which point
			// the stop task has already finished, because that method waits on it.
			this.currentVLCStreamer = startedStreamer;
		}
	}

	/**
	 * Closes any open device, builds a new IP camera from the entered URL and credentials,
	 * registers it as the only IP camera, and previews the default webcam.
	 */
	private void connectoToNetworkcam() {
		if (this.getNetworkcamURL() == null || this.getNetworkcamURL().trim().isEmpty()) {
			return;
		}
		if (this.currentNetworkcam != null && this.currentNetworkcam.isOpen()) {
			this.currentNetworkcam.close();
		}

		IpCamDevice device = null;
		try {
			// The URL and any entered credentials are passed to the device, which is opened in
			// PUSH mode at 640x480.
			IpCamAuth auth = this.getNetworkcamUsername().isEmpty() ? null
					: new IpCamAuth(this.getNetworkcamUsername(), this.getNetworkcamPassword());
			device = new IpCamDevice("Live Cam", this.getNetworkcamURL(), IpCamMode.PUSH, auth);
			device.setResolution(new Dimension(640, 480));
			device.open();
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "", e);
		}
		if (device != null) {
			// Emptying the registry first leaves this device as its only entry, so
			// Webcam.getDefault resolves under the IP camera driver set in
			// showNetworkcamConfigPanel.
			IpCamDeviceRegistry.unregisterAll();
			IpCamDeviceRegistry.register(device);
			Webcam webcam = Webcam.getDefault();
			IpCamDevice finalDevice = device;
			this.showWebcamPreviewPanel(true, webcam, new Runnable() {
				private final WebcamConfigPanel owner = WebcamConfigPanel.this;

				public void run() {
					// The device is stored only here, after the stop task has run; storing it
					// earlier would let stopWebcamPreviewPanel close the new device.
					this.owner.currentNetworkcam = finalDevice;
					this.owner.saveState();
				}
			});
		}
		// Runs on every call that gets past the blank URL check, even when device creation failed.
		this.saveState();
	}

	/**
	 * Returns the current network camera url string.
	 *
	 * @return The url string.
	 */
	private String getNetworkcamURL() {
		// The getters all trim, so saved values carry no surrounding spaces.
		return this.tfNetworkcamURL.getText().trim();
	}

	/**
	 * Returns the current live stream url string.
	 *
	 * @return The url string.
	 */
	private String getLiveStreamURL() {
		return this.tfLivestreamURL.getText().trim();
	}

	/**
	 * Returns the current network camera username string.
	 *
	 * @return The username string.
	 */
	private String getNetworkcamUsername() {
		return this.tfNetworkcamUsername.getText().trim();
	}

	/**
	 * Returns the current network camera password string.
	 *
	 * @return The password string.
	 */
	private String getNetworkcamPassword() {
		return this.tfNetworkcamPassword.getText().trim();
	}

	/**
	 * Applies the current values from the SystemPreferences.
	 */
	public void readState() {
		this.cbUseChromaKeyEffect.setSelected(this.prefs.isWebcamChroma());
		// A blank stored URL leaves the field as it is. ConfigTextField applies the same rule to
		// the username and password below, so a null or blank preference never clears them.
		if (this.prefs.getNetworkcamURL() != null && !this.prefs.getNetworkcamURL().trim().isEmpty()) {
			this.tfNetworkcamURL.setText(this.prefs.getNetworkcamURL());
		}
		if (this.prefs.getLiveStreamURL() != null && !this.prefs.getLiveStreamURL().trim().isEmpty()) {
			this.tfLivestreamURL.setText(this.prefs.getLiveStreamURL());
		}
		this.tfNetworkcamUsername.setText(this.prefs.getNetworkcamUsername());
		this.tfNetworkcamPassword.setText(this.prefs.getNetworkcamPassword());
	}

	public void saveState() {
		// Writes all four current values, trimmed, and empty strings are written too.
		this.prefs.setNetworkcamURL(this.getNetworkcamURL());
		this.prefs.setNetworkcamUsername(this.getNetworkcamUsername());
		this.prefs.setNetworkcamPassword(this.getNetworkcamPassword());
		this.prefs.setLiveStreamURL(this.getLiveStreamURL());
	}

	void showWebcamConfigPanel() {
		// The driver setup and picker creation run on a worker thread; see WebcamDriverSetupTask.
		WebcamDriverSetupTask o = new WebcamDriverSetupTask(this);
		o.execute();
	}

	void showNetworkcamConfigPanel() {
		// The running source is stopped before the driver switch below, so the previous camera is
		// closed under the driver that opened it.
		this.stopWebcamPreviewPanel();

		if (this.webcamPicker != null) {
			this.webcamOrNetworkcamChooserPanel.remove(this.webcamPicker);
			this.webcamOrNetworkcamChooserPanel.doLayout();
		}
		this.livestreamConfigPanel.setVisible(false);
		this.networkcamConfigPanel.setVisible(true);
		this.webcamSettingsPanel.setControlsVisible(false);
		Webcam.setDriver(new IpCamDriver());
		// If the show box is already on, the entered network camera is connected straight away.
		if (this.cbShowWebcam.isSelected()) {
			this.showSelectedNetworkcam(true);
		}
	}

	void showLivestreamConfigPanel() {
		this.stopWebcamPreviewPanel();

		if (this.webcamPicker != null) {
			this.webcamOrNetworkcamChooserPanel.remove(this.webcamPicker);
			// The preview box is hidden only when a picker existed, meaning a local webcam source
			// was set up before.
			this.newWebcamPanelBox.setVisible(false);
			this.newWebcamPanelBox.doLayout();
			this.webcamOrNetworkcamChooserPanel.doLayout();
		}
		this.networkcamConfigPanel.setVisible(false);
		this.livestreamConfigPanel.setVisible(true);
		// No connection starts here; it begins from the Connect button or the show box.
		this.webcamSettingsPanel.setControlsVisible(false);
	}

	void stopWebcamPreviewPanel() {
		// Tears down every kind of source in turn; when nothing is running, each branch is
		// skipped.
		if (this.currentWebcamPanel != null) {
			this.currentWebcamPanel.stop();
			// The timer is created in WebcamPreviewTask.done whenever that method starts a panel,
			// so it exists alongside currentWebcamPanel.
			this.imagesUpdaterTimer.stop();
			this.newWebcamPanelBox.setVisible(false);
			this.newWebcamPanelBox.remove(this.currentWebcamPanel);
			this.newWebcamPanelBox.doLayout();

		}
		if (this.currentWebcam != null && this.currentWebcam.isOpen()) {
			this.currentWebcam.close();
		}
		// Closes the network device and empties the IP camera registry.
		if (this.currentNetworkcam != null) {
			this.currentNetworkcam.close();
			IpCamDeviceRegistry.unregisterAll();
		}
		// The live stream image panel is removed only when a streamer is present, because this
		// check gates it.
		if (this.currentVLCStreamer != null) {
			this.currentVLCStreamer.release();
			if (this.currentVLCImagePanel != null) {
				this.newWebcamPanelBox.remove(this.currentVLCImagePanel);
				this.currentVLCImagePanel = null;
			}
		}
		// Clearing all four references makes a second call skip every branch above.
		this.currentWebcamPanel = null;
		this.currentWebcam = null;
		this.currentNetworkcam = null;
		this.currentVLCStreamer = null;
	}

	WebcamDriver createWindowsDriver() {
		// The property defaults to false, so DirectShow is used unless Media Foundation is enabled
		// explicitly.
		boolean mediaFoundationEnabled = ConfigProperties.getBoolean("webcam.windows.media_foundation", false);
		if (mediaFoundationEnabled) {
			try {
				// NativeDriver uses Media Foundation on Windows.
				WebcamDriver driver = new NativeDriver();
				logger.info("Using native webcam driver, Windows backend Media Foundation (nokhwa) - enabled by property");
				return driver;
			} catch (Throwable t) {
				// Any Throwable, including errors from loading native code, falls through to the
				// DirectShow attempt below.
				logger.log(Level.WARNING, "Media Foundation webcam backend failed, falling back to DirectShow", t);
			}
		}
		try {
			// WebcamDefaultDriver uses DirectShow on Windows.
			WebcamDriver driver = new WebcamDefaultDriver();
			logger.info("Using native webcam driver, Windows backend DirectShow");
			return driver;
		} catch (Throwable t) {
			// When the DirectShow constructor throws, the warning is logged and the constructor is
			// tried once more; a failure there reaches the caller.
			logger.log(Level.WARNING, "DirectShow webcam backend failed, falling back to the default driver", t);
			return new WebcamDefaultDriver();
		}
	}

	/**
	 * Shows the loading pane, tears down the current source and waits for that to finish, then
	 * starts WebcamPreviewTask, which opens the webcam and runs task in its done method.
	 */
	private void showWebcamPreviewPanel(boolean show, Webcam webcam, Runnable task) {
		this.webcamSettingsPanel.showLoadingPane(true);
		this.webcamSettingsPanel.setVisible(true);
		// With no webcam, for example on the live stream path, any webcam panel is stopped and
		// removed at once and the loading pane is hidden.
		if (webcam == null) {
			if (this.currentWebcamPanel != null) {
				this.currentWebcamPanel.stop();
				this.newWebcamPanelBox.setVisible(false);
				this.newWebcamPanelBox.remove(this.currentWebcamPanel);
				this.newWebcamPanelBox.doLayout();
			}
			this.webcamSettingsPanel.showLoadingPane(false);
		}
		SwingWorker sw = new PreviewStopTask(this);

		sw.execute();
		try {
			// get blocks the calling thread until stopWebcamPreviewPanel has finished on the
			// worker, so the preview task never overlaps the teardown; failures are logged and the
			// flow continues.
			sw.get();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		} catch (ExecutionException e) {
			logger.log(Level.WARNING, "", e);
		}

		SwingWorker<Void, Void> swingWorker = new WebcamPreviewTask(this, show, task, webcam);
		// The loading pane is shown again because the null-webcam branch above may have hidden it.
		this.webcamSettingsPanel.showLoadingPane(true);
		swingWorker.execute();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The picker fires a DESELECTED event for the old camera and a SELECTED event for the new
		// one. The old camera equals currentWebcam and is skipped: with A running and B picked,
		// A's event does nothing and B's event previews B.
		Webcam selectedWebcam = (Webcam) e.getItem();
		if (selectedWebcam != this.currentWebcam) {
			// Only a running preview is switched; with no camera showing, picking just changes the
			// selection.
			if (this.currentWebcam != null) {
				this.showWebcamPreviewPanel(true, selectedWebcam, new Runnable() {
					public void run() {
						try {
							// This task runs in WebcamPreviewTask.done, and an interrupt during
							// the one-second pause is rethrown as a RuntimeException.
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
							throw new RuntimeException(ex);
						}
					}
				});
			}
		}
	}

	/**
	 * Small MigLayout Panel displaying the cameras settings.
	 * Hides itself while the camera loads
	 */
	class WebcamSettingsPanel extends UMLoadingPanel2 {

		@Override
		public void setupUI() {
			this.setOpaque(false);
			// The sg1 size group makes both columns equal width; the preview sits on the left
			// across three rows, and the size, alignment and chroma panels stack on the right.
			this.setLayout(new MyMigLayout("ins 0, hidemode 2, flowx", "[fill,grow, sg1][fill,grow, sg1]", "[][][]push"));
			this.add(WebcamConfigPanel.this.newWebcamPanelBox, "cell 0 0, grow, wmin 10, spany 3");
			this.add(WebcamConfigPanel.this.sizePanel, "cell 1 0, grow, wmin 10");
			this.add(WebcamConfigPanel.this.alignPanel, "grow, cell 1 1, wmin 10");
			this.add(WebcamConfigPanel.this.chromaPanel, "cell 1 2,grow, wmin 10");
		}

		/**
		 * The preview box and the three option panels are shown or hidden together.
		 */
		public final void setControlsVisible(boolean visible) {
			WebcamConfigPanel.this.newWebcamPanelBox.setVisible(visible);
			WebcamConfigPanel.this.sizePanel.setVisible(visible);
			WebcamConfigPanel.this.chromaPanel.setVisible(visible);
			WebcamConfigPanel.this.alignPanel.setVisible(visible);
		}

		@Override
		public void showLoadingPane(boolean show) {
			// The loading pane and the controls are never visible at the same time.
			super.showLoadingPane(show);
			this.setControlsVisible(!show);
		}

	}

	/**
	 * Text field whose setText ignores null or blank text, so existing content is kept and the
	 * field cannot be cleared through setText.
	 */
	class ConfigTextField extends UMJTextField {
		@Override
		public void setText(String t) {
			if (t == null || t.trim().isEmpty()) {
				return;
			}
			super.setText(t);
		}
	}
}

/*
 * Builds and runs the program's setup window as one lazily created singleton: a top tab bar of
 * categories, a swappable options panel below it, and Apply, OK and Cancel buttons docked at the
 * bottom. Each category is a UMSetupItem paired with an AbstractOptions panel in two maps keyed by
 * the item's name. Tab clicks, item clicks and show calls all end in selectItem. selectItem swaps
 * in the matching panel, builds its GUI on first use, and stores the chosen id in
 * SystemPreferences. Apply, OK and Cancel go through every panel whose GUI was built, and OK or
 * Cancel also closes the frame.
 */
package com.solvato.options;

import com.explodingpixels.macwidgets.PreferencesTabBar;
import com.explodingpixels.macwidgets.am;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMSetupItem;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.appearance.GUIOptions;
import com.solvato.options.filearchive.FileArchiveOptions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.VideoMixController;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

import sun.java2d.SunGraphicsEnvironment;

/**
 * This dialog can be used to change properties of the program (setup). It's devided into one navigation part
 * for choosing one of predefined item panels to change the right properties (category). The dialog wrapps all
 * of thease item panels and does some initializations and handles the navigation buttons, an apply, okay or cancel operation.
 */
public class SetupDialog extends JXPanel implements ActionListener {
	/**
	 * Category ids that selectItem and show look up in optionsById and itemsById.
	 */
	public static final String userInterfaceId = "userinterface";
	public static final String audioId = "audio";
	public static final String fileArchiveId = "filearchive";
	public static final String mixingId = "mixing";
	public static final String lightId = "light";
	public static final String videoId = "video";
	public static final String keyMappingId = "keymapping";
	public static final String extrasId = "extras";
	public static final String controlId = "control";
	public static String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");
	/**
	 * Set once by getInstance; holds the single dialog and, through it, its frame.
	 */
	public static SetupDialog instance;
	private UMJButton okButton;
	private JComponent buttonPanel;

	private UMSetupItem userInterfaceItem, lightItem, controlItem, keyMappingItem, fileArchiveItem, videoItem, audioItem, mixingItem, extrasItem;
	/**
	 * Insertion order is registration order in createItems, so readStates, cancel and apply visit
	 * panels in that order.
	 */
	private LinkedHashMap<String, AbstractOptions> optionsById;
	private LinkedHashMap<String, UMSetupItem> itemsById;
	private UMSwingFactory_HC swingFactory;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private PreferencesTabBar tabBar;
	/**
	 * Panel whose layer is currently added to this component; null until the first successful
	 * selectItem.
	 */
	private AbstractOptions currentOptions;
	private UMJFrame frame;
	private RestartDialog restartDialog; // this is the dialog displayed if the program needs a restart
	private ButtonGroup buttonGroup;
	private PreferencesTabBar navigationTabBar;
	/**
	 * Needed because showTab can fire the tab's own listener, which would call selectItem again
	 * while selectItem is still running.
	 */
	private boolean suppressTabEvents = false; // this is to supress selection actions when an item was programaticalli selected

	/**
	 * The maps must exist before initLayout, because createItems registers into them. Closing the
	 * window does nothing by itself; the listener routes it to cancel(true), which reverts the
	 * panels before disposing.
	 */
	private SetupDialog() throws HeadlessException {
		optionsById = new LinkedHashMap<String, AbstractOptions>();
		itemsById = new LinkedHashMap<String, UMSetupItem>();
	
		swingFactory = UMSwingFactory_HC.getUMInstance();
		
		frame = new UMJFrame(swingFactory.createMessageNew("setup/frame/title"));
		frame.setDefaultCloseOperation(UMJFrame.DO_NOTHING_ON_CLOSE);

		frame.add(this);
		initLayout();

		// Excludes this frame from blocking by the application's modal dialogs, so setup stays
		// usable while one is open.
		frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel(true);
			}
		});
		// Only the starting size; selectItem packs the frame to the shown panel's preferred size.
		frame.setSize(790, 660);
		frame.setLocationRelativeTo(null);
	}

	/**
	 * Synchronized so two threads can't both see null and build two frames; the first call builds
	 * the whole UI.
	 */
	public static synchronized SetupDialog getInstance() {
		if(instance == null) {
			instance = new SetupDialog();
		}
		return instance;
	}

	/**
	 * Must run after createItems, since every tab reads an item's text. Each listener swaps the
	 * event source for its item, so the shared actionPerformed can cast it and take the item's
	 * name as the category id. The tab order here is separate from the registration order.
	 */
	private PreferencesTabBar createTabBar() {
		navigationTabBar = new PreferencesTabBar();
		navigationTabBar.installWindowDraggerOnWindow(frame);

		navigationTabBar.addTab(audioItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_audio.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(audioItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		navigationTabBar.addTab(userInterfaceItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_gui.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(userInterfaceItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		navigationTabBar.addTab(fileArchiveItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_filearchive.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(fileArchiveItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		navigationTabBar.addTab(mixingItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_mixing.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(mixingItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		navigationTabBar.addTab(keyMappingItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_keyboard.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(keyMappingItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		navigationTabBar.addTab(controlItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_midi.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(controlItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		navigationTabBar.addTab(videoItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_skinning.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(videoItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		navigationTabBar.addTab(lightItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_light.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(lightItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		navigationTabBar.addTab(extrasItem.getText(), new ImageIcon(this.getClass().getResource("/res/pics/setup/item_extras.png")), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				actionEvent.setSource(extrasItem);
				SetupDialog.this.actionPerformed(actionEvent);
			}
		});

		return navigationTabBar;
	}

	/**
	 * Escape triggers cancel(true) only while this panel itself has focus (WHEN_FOCUSED). Items
	 * must be created before the tab bar, which reads their text.
	 */
	private void initLayout() {
		
		 String ACTION_CANCEL = "cancel";
  		InputMap map = getInputMap(JComponent.WHEN_FOCUSED);
  		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_CANCEL);
  		ActionMap actionMap = getActionMap();
  		Action cancelAction = new AbstractAction() {
  			public void actionPerformed(ActionEvent e) {
  				cancel(true);
  			}
  		};
  		actionMap.put(ACTION_CANCEL, cancelAction);

		createItems();
		buttonPanel = createButtonPanel();
		tabBar = createTabBar();

		if(HC_OS.isMacOSX()) {

			am.a(frame.getRootPane());
		}

		// Lays out a single growing column top to bottom: row 0 holds the tab bar, and the growing
		// second row takes the options layer that showOptions adds later. The buttons are docked
		// south, outside that flow.
		MigLayout miglayout = new MyMigLayout(" insets 0,flowy, gap 0", "[fill,grow]", "[]0![fill,grow]");
		setLayout(miglayout);
		add(tabBar.getComponent(), "cell 0 0, wmin 10");
		add(buttonPanel, "dock south");
	}

	/**
	 * Every item sends its clicks to this dialog, and the shared ButtonGroup lets only one item be
	 * selected at a time.
	 */
	private void createItems() {
		buttonGroup = new ButtonGroup();
		
		userInterfaceItem = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='userinterface']/text"), userInterfaceId);
		userInterfaceItem.addActionListener(this);
		userInterfaceItem.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_gui.png")));

		audioItem = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='audio']/text"), audioId);
		audioItem.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_audio.png")));
		audioItem.addActionListener(this);

		mixingItem = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='mixing']/text"), mixingId);
		mixingItem.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_mixing.png")));
		mixingItem.addActionListener(this);

		fileArchiveItem = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='filearchive']/text"), fileArchiveId);
		fileArchiveItem.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_skinning.png")));
		fileArchiveItem.addActionListener(this);

		keyMappingItem = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='keymap']/text"), keyMappingId);
		keyMappingItem.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_keyboard.png")));
		keyMappingItem.addActionListener(this);

		controlItem = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='control']/text"), controlId);
		controlItem.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_midi.png")));
		controlItem.addActionListener(this);

		lightItem = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='lightcontroller']/text"), lightId);
		lightItem.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_light.png")));
		lightItem.addActionListener(this);

		videoItem = new UMSetupItem("Video", videoId);
		videoItem.addActionListener(this);

		extrasItem = new UMSetupItem(swingFactory.createMessageNew("setup/navigation/button[@id='extras']/text"), extrasId);
		extrasItem.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/item_extras.png")));
		extrasItem.addActionListener(this);


		// VideoMixConfig is a shared singleton, so video settings changed here act on that global
		// instance and not on a panel owned by this dialog.
		registerItem(userInterfaceItem, new GUIOptions(this));
		registerItem(audioItem, new AudioOptions(this));
		registerItem(mixingItem, new MixingOptions());
		registerItem(fileArchiveItem, new FileArchiveOptions());
		registerItem(keyMappingItem, new KeyMapOptions());
		registerItem(controlItem, new ControlOptions());
		registerItem(lightItem, new LightOptions(this));
		registerItem(videoItem, VideoMixConfig.getInstance());
		registerItem(extrasItem, new ExtraOptions(this));
		
	}

	/**
	 * Both maps use item.getName() as key. A duplicate name would replace the earlier map entries,
	 * while both items would stay in the button group.
	 */
	private void registerItem(UMSetupItem item, AbstractOptions option) {
		optionsById.put(item.getName(), option);
		itemsById.put(item.getName(), item);
		buttonGroup.add(item);
	}

	/**
	 * A null panel, or the panel already shown, is ignored. Otherwise the old layer is removed and
	 * the new one is added without constraints after the tab bar. No revalidate happens here;
	 * selectItem packs the frame afterwards.
	 */
	public void showOptions(AbstractOptions optionPanel) {
		if(optionPanel != null && optionPanel != currentOptions) {
			if(currentOptions != null) {
				remove(currentOptions.getLayer());
			}
			currentOptions = optionPanel;
			add(currentOptions.getLayer());
		}
	}

	/**
	 * Panels whose GUI was never built are skipped; they read their state in selectItem's
	 * post-task when first shown.
	 */
	public void readStates() {
		Iterator<AbstractOptions> it = optionsById.values().iterator();
		while(it.hasNext()) {
			AbstractOptions ao = it.next();
			if(ao.isGuiCreated()) {
				ao.readState();
			}
		}

	}

	/**
	 * All three buttons share one cell centred by the push gaps. The tag constraints are MigLayout
	 * button-type tags, which let it order apply, ok and cancel by platform convention.
	 */
	private JComponent createButtonPanel() {
		JXPanel buttonPanel = null;
		buttonPanel = new JXPanel();
		buttonPanel.setLayout(new MyMigLayout("ins 5", "push[]push", "[]"));

		if(!HC_OS.isMacOSX()) {

			// The matte background is painted on all platforms except Mac OS X.
			MattePainter painter = new MattePainter(new Color(10987431));
			buttonPanel.setOpaque(true);
			buttonPanel.setBackgroundPainter(painter);
		}

		MyUMJButton b_apply = swingFactory.createUMJButtonNew("general/jbutton[@id='apply']");
		b_apply.setOpaque(false);
		b_apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Apply keeps the dialog open so the user can go on editing.
				apply(false);
			}

		});

		okButton = swingFactory.createUMJButtonNew("general/jbutton[@id='ok']");
		okButton.setOpaque(false);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply(true);
			}
		});

		MyUMJButton b_cancel = swingFactory.createUMJButtonNew("general/jbutton[@id='cancel']");
		b_cancel.setOpaque(false);
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel(true);
			}
		});

		buttonPanel.add(b_apply, "cell 0 0,tag apply");
		buttonPanel.add(okButton, "cell 0 0,tag ok");
		buttonPanel.add(b_cancel, "cell 0 0,tag cancel");

		return buttonPanel;
	}

	/**
	 * Reached from the Cancel button, Escape and the window close button, all with true. Only
	 * panels with a built GUI can hold edits, so only they are reverted. The cancel action is
	 * recorded in preferences whether or not the frame closes.
	 */
	private void cancel(boolean closeDialog) {
		Iterator<AbstractOptions> it = optionsById.values().iterator();
		while(it.hasNext()) {
			AbstractOptions ao = it.next();
			if(ao.isGuiCreated()) {
				ao.cancelChanges();
			}
		}
		if(closeDialog) {
			closeFrame();
		}
		SystemPreferences.getInstance().setUseSetupDialogAction(SetupDialogActions.ACTION_SETUPDIALOG_CANCEL);
	}

	/**
	 * Panels are merged with |=, which does not short-circuit, so every built panel is applied
	 * even after one has asked for a restart. One request is enough to show the restart dialog.
	 */
	private boolean apply(boolean closeDialog) {
		boolean restart = false;
		Iterator<AbstractOptions> it = optionsById.values().iterator();
		while(it.hasNext()) {
			AbstractOptions ao = it.next();
			if(ao.isGuiCreated()) {
				restart |= ao.applyChanges();
			}
		}

		// Flushed once after all panels have written their changes, so a single save covers every
		// category.
		SystemPreferences.getInstance().flush();
		if(closeDialog) {
			SystemPreferences.getInstance().setUseSetupDialogAction(SetupDialogActions.ACTION_SETUPDIALOG_OK);
			closeFrame();
		}

		// The restart dialog is shown after the setup frame has been closed on OK.
		if(restart) {
			showRestartDialog();
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Built on first need and then reused for later restarts.
	 */
	public void showRestartDialog() {
		if(this.restartDialog == null) {
			restartDialog = new RestartDialog();
		}
		restartDialog.presentDialog();

	}

	/**
	 * The source must be a UMSetupItem, either the item itself or a tab listener's rewritten
	 * event. Events fired while selectItem drives the tab bar are dropped.
	 */
	public void actionPerformed(ActionEvent e) {
		UMSetupItem obj = (UMSetupItem) e.getSource();
		if(!suppressTabEvents) {
			selectItem(obj.getName(), null);
		}
	}

	private UMSetupItem getItem(String id) {
		return itemsById.get(id);
	}

	/**
	 * Unknown ids, null included, return before anything changes. Otherwise the tab bar is synced,
	 * the id is stored, the layer is swapped, and the panel is built on first use or else shown
	 * directly.
	 */
	public void selectItem(String mainNaviItemID, final String subNaviItemID) {
		UMSetupItem mainNaviItem = getItem(mainNaviItemID);
		if(mainNaviItem == null) {
			return;
		}

		suppressTabEvents = true;
		navigationTabBar.showTab(mainNaviItem.getText());
		suppressTabEvents = false;
		final AbstractOptions panel = optionsById.get(mainNaviItemID);
		if(panel == null) {
			return;
		}
		// Stored so that show(null, ...) later reopens this same category.
		SystemPreferences.getInstance().setSetupMainNaviItemID(mainNaviItemID);
		showOptions(panel);
		if(!panel.isGuiCreated()) {
			// Runs after initGUI has built the panel. State is read into the new controls before
			// the frame is packed and the panel is shown, and the sub-item is picked last.
			Runnable postTask = new Runnable() {
				public void run() {
					panel.readState();
					frame.pack();
					panel.showIt();
					currentOptions.setCardPanel(null);
					if(subNaviItemID != null) {
						panel.showSubNaviItem(subNaviItemID);
					}
				}
			};
			panel.initGUI(postTask);
		} else {
			// Here the GUI already exists, so the sub-item is selected before packing, and the
			// pack takes its size into account.
			if(subNaviItemID != null) {
				panel.showSubNaviItem(subNaviItemID);
			}
			frame.pack();
			panel.showIt();
			currentOptions.setCardPanel(null);
		}
	}

	/**
	 * Only valid after a category has been shown, since currentOptions stays null until then.
	 */
	public void repack() {
		frame.pack();
		currentOptions.setCardPanel(null);
	}

	/**
	 * The frame is only disposed and the singleton keeps it, so a later show can make it visible
	 * again.
	 */
	private void closeFrame() {
		frame.dispose();
	}

	public JButton getOkButton() {
		return okButton;
	}

	public UMJFrame getFrame() {
		return frame;
	}

	/**
	 * Passes null so show falls back to the category stored in preferences.
	 */
	public void showDefault() {
		show(null, null);
	}

	/**
	 * Centres on the main window when one exists, otherwise on the screen. The frame becomes
	 * visible before selection, so the pack in selectItem works on a showing window. If the stored
	 * id is unknown, the frame appears without a category change.
	 */
	public void show(String mainNaviItemID, String subNaviItemID) {
		if(SolvaTo_GUI.instance != null) {
			frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		} else {
			frame.setLocationRelativeTo(null);
		}

		frame.setVisible(true);
		if(mainNaviItemID == null) {
			mainNaviItemID = SystemPreferences.getInstance().getSetupMainNaviItemID();
		}
		selectItem(mainNaviItemID, subNaviItemID);
	}

	/**
	 * Opens the video category, then moves the frame onto the display that VideoMixController
	 * picks, and vertically off the parent if the two overlap.
	 */
	public void showVideoNearParent(boolean forceCloseFullScreen, Container parent) {
		show(videoId, null);
		GraphicsConfiguration gc = VideoMixController.getBestGraphicsConfiguration(false);
		if(gc != null) {
			Rectangle bounds = SunGraphicsEnvironment.getUsableBounds(gc.getDevice());
			// If the frame's centre is outside that display's usable bounds, the frame is centred
			// there. For example, bounds (1920, 0, 1920×1080) and a 790×660 frame give x = 1920 +
			// 565 = 2485 and y = 210.
			if(!bounds.contains(frame.getBounds().getCenterX(), frame.getBounds().getCenterY())) {
				frame.setLocation(bounds.x + (bounds.width - frame.getWidth()) / 2, bounds.y + (bounds.height - frame.getHeight()) / 2);
			}

			if(parent != null && parent.isShowing()) {
				Point location = parent.getLocationOnScreen();
				if(frame.getBounds().intersects(location.x, location.y, parent.getWidth(), parent.getHeight())) {
					// Bounds.height serves as the bottom limit. With the parent at y = 100 and
					// height 200, and a frame of height 660, 100 + 200 + 660 = 960 ≤ 1080, so the
					// frame moves to y = 300 below the parent. Otherwise it goes above the parent
					// if at least 660 px are free there, and else it stays put. The x position
					// never changes.
					if((location.y + parent.getHeight() + frame.getHeight()) <= bounds.height) {
						frame.setLocation(frame.getX(), location.y + parent.getHeight());

					} else if(location.y >= frame.getHeight()) {
						frame.setLocation(frame.getX(), location.y - frame.getHeight());
					}

				}
			}
		}
	}
}

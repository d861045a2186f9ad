/*
 * Fills the panel with a vertical multi-split pane that holds three widget choosers, looked up by
 * leaf name, with two dividers between them. The second and third leaves are shown or hidden
 * through setWidget2Visible and setWidget3Visible. Those calls come from restoreLayout, the
 * showWidget methods and the listener for the use-3-widgets preference, and each choice depends on
 * waitlist mode, multiplayer mode and that preference. The split state is written to and read from
 * SystemPreferences. If a visibility change fails, resetLayout lays the pane out again, and if
 * that also throws, it discards the additional preferences file and restores the layout from the
 * reloaded preferences. Per-mode skin settings store the background image path read from the skin.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.javax.swing.JXMultiSplitPane_HC;
import com.solvato.gui.swingx.multiplitpane.UMSplit;
import com.solvato.gui.swingx.multiplitpane.UMSplitPaneLayoutDefaults;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.MainMode;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.mixer.UMPanelUI;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.jdom.Element;

/**
 * Middle console panel that holds three widget choosers in a {@link JXMultiSplitPane}.
 * 
 *
 */
public class MiddleConsolePanel extends JPanel implements PreferenceChangeListener {

	private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();

	/**
	 * Reference to the parent DualSoundPlayer.
	 */
	DualSoundPlayer dualSoundPlayer;

	/**
	 * Logger that is used for log output.
	 */
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Current skin.
	 */
	private UMSkin skin;

	private JLabel statusLabel;

	private JLabel infoLabel;

	private MiddleConsolePanel1 panel1;

	/**
	 * Skin settings for normal mode of this panel.
	 */
	protected MiddleConsolePanelSkinSettings normalSkinSettings = new MiddleConsolePanelSkinSettings(
			"dualsoundplayer/middleconsole");

	/**
	 * Skin settings for waitlist mode of this panel.
	 */
	protected MiddleConsolePanelSkinSettings waitlistSkinSettings = new MiddleConsolePanelSkinSettings(
			"dualsoundplayer/middleconsole[@mode='waitlist']");

	/**
	 * Reference to the preferences.
	 */
	private SystemPreferences preferences = SystemPreferences.getInstance();


	private MyMigLayout mainLayout;
	private MyMigLayout secondLayout;
	private JPanel leftPanel;
	private JPanel rightPanel;
	private JSplitPane splitPane;


	/**
	 * The split model is kept in splitModel so that resetLayout can assign the original model to
	 * the pane again.
	 */
	private JXMultiSplitPane multiSplitPane;
	private UMSplit splitModel;

	/**
	 * The dividers and leaves stay in fields so their visibility and bounds can still be changed
	 * after initLayout has built the model.
	 */
	private MultiSplitLayout.Divider dividerTop;
	private MultiSplitLayout.Divider dividerBottom;
	private MultiSplitLayout.Leaf widgetLeaf1;
	private MultiSplitLayout.Leaf widgetLeaf2;
	private MultiSplitLayout.Leaf widgetLeaf3;

	private WidgetChooser widgetChooser;
	
	

	/**
	 * Returns the first middle console panel.
	 * @return the panel
	 */
	public MiddleConsolePanel1 getPanel1() {
		return panel1;
	}

	/**
	 * Sets the first middle console panel.
	 * @param panel1
	 */
	public void setPanel1(MiddleConsolePanel1 panel1) {
		this.panel1 = panel1;
	}

	/**
	 * Creates the MiddleConsolePanel.
	 * @param dualSoundPlayer The parent {@link DualSoundPlayer} panel.
	 */
	public MiddleConsolePanel(DualSoundPlayer dualSoundPlayer) {
		this.dualSoundPlayer = dualSoundPlayer;

		skin = UMSkin.getInstance();

		initLayout();

		// On Mac OS X only, moving this panel triggers the middle-console correction on the main
		// panel, and resizing it triggers the waitlist correction.
		if (HC_OS.isMacOSX()) {
			addComponentListener(new ComponentAdapter() {

				public void componentMoved(ComponentEvent e) {
					boolean changes = false;
					if (!changes) {
						SolvaTo_GUI.getInstance().getSolvaToPanel().correctorMiddleconsole();
						changes = true;
					}
				}

				public void componentResized(ComponentEvent e) {
					boolean changes = false;
					if (!changes) {
						SolvaTo_GUI.getInstance().getSolvaToPanel().correctorMiddleconsoleWaitlist();
						changes = true;
					}
				}
			});
		}

		// Registers this panel so that preferenceChange is called for every preference change,
		// though it reacts to only one key.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
	}

	@Override
	public void updateUI() {
		super.updateUI();

		// JPanel's constructor calls updateUI before the skin field is assigned, so skinning is
		// skipped until the skin exists.
		if (skin == null)
			return;

		logger.fine("Skinning MiddleConsole...");

		Element elem = skin.getElement("middleconsole");

		SkinSettings settings;
		settings = new SkinSettings();

		// If the skin has no middleconsole element, the panel keeps its default styling.
		if (elem != null) {
			HC_Skinning.applyPanelStyle(elem, this);
		}

	}

	/**
	 * Initializes the panel layout.
	 */
	private void initLayout() {

		setBackground(UMUIManager.bannerDarkGray);
		setOpaque(false);

		// A single growing, filling cell with no insets or gaps lets the split pane added at the
		// end of initLayout take up the whole panel.
		mainLayout=new MyMigLayout("insets 0 0 0 0, gap 0",
				"[grow,fill]",
		// Zeilen
				"[grow,fill]"
		);
		setLayout(mainLayout);

		// MultiSplit Pane
		multiSplitPane = new JXMultiSplitPane(new UMSplitPaneLayoutDefaults());

		// The divider thickness matches the default row height.
		multiSplitPane.setDividerSize(UMUIManager.defaultRowHeight);
		multiSplitPane.setBackground(UMUIManager.bannerDarkGray);

		multiSplitPane.setContinuousLayout(true);
		multiSplitPane.getMultiSplitLayout().setLayoutMode(2);
		multiSplitPane.setOpaque(false);

		// Visible dividers are filled in banner gray and hidden dividers paint nothing. doPaint
		// receives the divider as an Object, so it casts it before painting.
		multiSplitPane.setDividerPainter(new JXMultiSplitPane.DividerPainter() {
			protected void paintDivider(Graphics2D g, MultiSplitLayout.Divider divider,int w, int h) {
				if (divider.isVisible()) {
					g.setColor(UMUIManager.bannerDarkGray);
					g.fillRect(0, 0, w, h);
				}
			}

			@Override
			protected void doPaint(Graphics2D g, Object component, int w, int h) {
				paintDivider(g, (MultiSplitLayout.Divider)component, w, h);
			}
		});

		splitModel	= new UMSplit();
		// Passing false stacks the leaves vertically, from top to bottom, instead of placing them
		// side by side.
		splitModel.setRowLayout(false);

		dividerTop= new MultiSplitLayout.Divider();
		dividerTop.setParent(splitModel);
		dividerBottom= new MultiSplitLayout.Divider();
		dividerBottom.setParent(splitModel);
		widgetLeaf1= new MultiSplitLayout.Leaf();
		widgetLeaf1.setName("wc_mc_1");
		widgetLeaf1.setParent(splitModel);
		widgetLeaf2= new MultiSplitLayout.Leaf();
		widgetLeaf2.setName("wc_mc_2");
		widgetLeaf2.setParent(splitModel);
		widgetLeaf3= new MultiSplitLayout.Leaf();
		widgetLeaf3.setName("wc_mc_3");		
		widgetLeaf3.setParent(splitModel);
		// The children alternate leaf, divider, leaf, divider, leaf. Each leaf name must match the
		// name used when its chooser is added below, because that name binds a component to its
		// node.
		splitModel.setChildren(new MultiSplitLayout.Node[]{widgetLeaf1,dividerTop,widgetLeaf2,dividerBottom,widgetLeaf3});

		// Assign split model
		multiSplitPane.setModel(splitModel);

		// The first chooser is also kept in a field. All three choosers are fetched by the same
		// names that were given to the leaves.
		this.widgetChooser= WidgetChooserManager.getInstance().findChooser("wc_mc_1");
		multiSplitPane.add("wc_mc_1", this.widgetChooser);
		WidgetChooser wc2=WidgetChooserManager.getInstance().findChooser("wc_mc_2");
		multiSplitPane.add("wc_mc_2", wc2);

		WidgetChooser wc3= WidgetChooserManager.getInstance().findChooser("wc_mc_3");

		this.multiSplitPane.add("wc_mc_3", wc3);


		add(multiSplitPane,"cell 0 0,grow");

	}   

	public void setWidget2Visible(boolean widget2){


		// The call does nothing until the pane, its layout and the attached, named leaf all exist.
		if (multiSplitPane != null && multiSplitPane.getMultiSplitLayout()!=null && widgetLeaf2 != null && widgetLeaf2.getName() != null && widgetLeaf2.getParent() != null) {

			try {
				MultiSplitLayout layout = multiSplitPane.getMultiSplitLayout();
				if (layout != null) {
					// Hides or shows the node in the layout and the component bound to it
					// together, so the model and the component never disagree. The pane is then
					// revalidated and repainted.
					layout.displayNode(widgetLeaf2.getName(), widget2);
					layout.getComponentForNode(widgetLeaf2).setVisible(widget2);
				}
				multiSplitPane.revalidate();
				multiSplitPane.repaint();
			} catch (Throwable e) {
				// Any failure, including errors, is logged and followed by a layout reset.
				logger.log(Level.WARNING, "", e);
				resetLayout();
			}

		}


	}


	public void setWidget3Visible(boolean widget3) {

		// In file-archive main mode without file-archive inline mode, the third widget is forced
		// visible whatever the argument says. For example, showWidget1Only still leaves it shown
		// in that mode.
		if (!SolvaTo_GUI.getInstance().getSolvaToPanel().isFaInlineMode() && SystemPreferences.getInstance().gui_getMainMode().equals(MainMode.MAINMODE_FILEARCHIVE))
		{
			widget3 = true;
		}

		if (multiSplitPane != null && multiSplitPane.getMultiSplitLayout()!=null && widgetLeaf3 != null && widgetLeaf3.getName() != null && widgetLeaf3.getParent() != null) {
			try {
				MultiSplitLayout layout = multiSplitPane.getMultiSplitLayout();
				if (layout != null) {
					layout.displayNode(widgetLeaf3.getName(), widget3);
					layout.getComponentForNode(widgetLeaf3).setVisible(widget3);
				}
				multiSplitPane.revalidate();
				multiSplitPane.repaint();
			} catch (Throwable e) {
				logger.log(Level.WARNING, "", e);
				resetLayout();
			}

		}
	}


	private void resetLayout() {

		MultiSplitLayout layout = this.multiSplitPane.getMultiSplitLayout();
		try {
			// Tries to lay out the existing model again. Only if this throws does the fallback
			// below run.
			layout.layoutContainer(this);
		} catch (Exception e) {
			// Discard the broken preferences file and reload the preferences
			FileUtils.deleteQuietly(this.preferences.getAdditionalPrefsFile());
			// After the additional preferences file is deleted, the preferences are reloaded, the
			// original split model is assigned again and the layout is restored from the reloaded
			// state.
			this.preferences.load();


			multiSplitPane.setModel(this.splitModel);


			this.restoreLayout();


		}

	}



	/**
	 * Creates the skin.
	 * @param skinSettings
	 */
	protected void applySkinSettings(MiddleConsolePanelSkinSettings skinSettings) {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		logger.info("Create MiddleConsole Skin...");

		try {
			// A missing element hides the panel. A present element without a background child
			// makes the chained lookup throw, which is caught and logged, and the stored path
			// stays unchanged.
			Element elemSoundPlayer = this.skin.getElementNew(skinSettings.elementPath);

			if (elemSoundPlayer != null) {

				// Load background image path
				skinSettings.backgroundImagePath = elemSoundPlayer.getChild("background").getAttributeValue("img");


				this.setVisible(true);


			}
			else {
				this.setVisible(false);
			}
		} catch (Exception e) {
			// Corrupt skin!
			this.logger.log(Level.WARNING, "Skin is corrupt! Couldn't load middleconsole background image path.",e);
		}




	}
	/**
	 * Returns the skin settings for the current mode (waitlist or normal).
	 */
	protected MiddleConsolePanelSkinSettings getSkinSettings() {

		// Waitlist mode selects the settings whose element path adds the mode='waitlist'
		// condition.
		if (this.preferences.isWaitlistMode())
			return this.waitlistSkinSettings;
		else
			return this.normalSkinSettings;
	}
	/**
	 * Applies the background image.
	 */
	public void applyBackgroundImage() {
		final UMPanelUI tui = new UMPanelUI();

		// Turns the background path of the current mode into a skin resource URL.
		tui.setBackgroundImage(this.skin.getResource(getSkinSettings().backgroundImagePath));
	}

	/**
	 * Returns this panel.
	 * @return this panel
	 */
	public MiddleConsolePanel getSelf() {
		return this;
	}

	/**
	 * Saves the current layout.
	 */
	public void saveLayout() {
		// serialize the state
		serializeLayout();
	}

	/**
	 * Saves the state in the preferences.
	 */
	public void serializeLayout() {
		// Write State
		this.preferences.mc_setMultiSplitPaneState(JXMultiSplitPane_HC.serializeState(multiSplitPane));
	}

	/**
	 * Restores the relative layout.
	 */
	public void restoreLayout() {
		// Bounds
		dividerTop.setBounds(new Rectangle(0,getHeight()/2,10,dividerTop.getBounds().height));
		// Restore state
		JXMultiSplitPane_HC.restoreState(multiSplitPane,this.preferences.mc_getMultiSplitPaneState(this.preferences.isWaitlistMode(),this.preferences.gui_getMainMode()));
		// After the saved state is restored, the first two leaves both get the top-half size at
		// the origin. For example, a 400×600 panel gives each leaf 400×300.
		widgetLeaf1.setBounds(new Rectangle(0,0,getWidth(),getHeight()/2));
		widgetLeaf2.setBounds(new Rectangle(0,0,getWidth(),getHeight()/2));


		// The second widget shows outside waitlist mode or when multiplayer is enabled. The third
		// shows only outside waitlist mode with the 3-widgets preference set. For example, in
		// waitlist mode with multiplayer off, both are hidden unless setWidget3Visible forces the
		// third one on.
		setWidget2Visible(!this.preferences.isWaitlistMode() || this.preferences.gui_isMultiPlayerModeEnabled() );
		setWidget3Visible(!this.preferences.isWaitlistMode() && this.preferences.isUse3WidgetsInMiddleConsole());

	}

	public void refreshLayout() {
		// Refreshing simply reapplies restoreLayout, with the visibility rules it uses.
		this.restoreLayout();
	}

	/**
	 * Restores the absolute layout.
	 */
	public void restoreAbsoluteLayout() {

		// Restore state
		JXMultiSplitPane_HC.restoreStateAbsUM(multiSplitPane,this.preferences.mc_getMultiSplitPaneState(this.preferences.isWaitlistMode(),this.preferences.gui_getMainMode()));
	}

	/**
	 * Shows the second widget and hides the third.
	 */
	public void showWidget1Only() {
		// The third widget may still stay visible because of the file-archive rule in
		// setWidget3Visible.
		setWidget2Visible(true);
		setWidget3Visible(false);
	}

	/**
	 * Sets the widget layout depending on the setting from the preferences.
	 */
	public void showWidgetsPerPreferences() {
		// The second widget is always shown, and the third follows the preference, subject to the
		// same file-archive rule.
		setWidget2Visible(true);
		setWidget3Visible(this.preferences.isUse3WidgetsInMiddleConsole());
	}

	/**
	 * Is executed when some preference is changed.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Preference is use3Widgets
		if (evt.getKey().equals("gui.use_3_widgets_in_mc")) {
			// In waitlist mode the change is ignored here. The third widget stays hidden there
			// anyway, because restoreLayout hides it whenever waitlist mode is on.
			if (!SystemPreferences.getInstance().isWaitlistMode()) {
				setWidget3Visible(SystemPreferences.getInstance().isUse3WidgetsInMiddleConsole());
			}
		}
	}
}

/*
 * Builds the center console as a multi-split pane with three widget choosers, named wc_mc_1 to
 * wc_mc_3, stacked in one column. It switches the second and third choosers on or off by hiding
 * their leaves. Visibility follows the waitlist, multiplayer, three-widget and file archive
 * preferences, and restoreSplitPaneState applies both the stored divider layout and these
 * visibility rules. A failed visibility change falls back to resetSplitPane, which can delete the
 * additional preferences file and restore from reloaded preferences. The panel also listens for
 * preference changes so that the third chooser follows its setting outside waitlist mode.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.javax.swing.JXMultiSplitPane_HC;
import com.solvato.gui.swingx.multiplitpane.UMSplit;
import com.solvato.gui.swingx.multiplitpane.NodeVisibilityLayout;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.MainModes;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetChooserManager;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.jdom2.Element;

/**
 * Panel in the center of the GUI containing the Middle Console.<br>
 * <br>
 * 
 * The Middle Console uses a {@link JXMultiSplitPane} with three widget choosers stacked in a column.<br>
 * 
 * @see MiddleConsoleInnerPanel_AC
 * @see MiddleConsolePanelSkinSettings
 */

public class MiddleConsolePanel extends JPanel implements PreferenceChangeListener {

	private UMSwingFactory_HC swingFactory;

	DualSoundPlayer dualSoundPlayer;
	private Logger logger = Logger.getLogger(getClass().getName());
	private UMSkin umSkin;
	private MiddleConsolePanel1 middleConsolePanel1;

	protected MiddleConsolePanelSkinSettings skinSettingsPlaylistMode = new MiddleConsolePanelSkinSettings("dualsoundplayer/middleconsole");

	protected MiddleConsolePanelSkinSettings skinSettingsWaitlistMode = new MiddleConsolePanelSkinSettings("dualsoundplayer/middleconsole[@mode='waitlist']");

	public SystemPreferences prefs = SystemPreferences.getInstance();

	private MyMigLayout layoutWL_Mode;

	public JXMultiSplitPane splitPaneUM25;
	private UMSplit mainsplit;
	private MultiSplitLayout.Divider divider1, divider2;
	private MultiSplitLayout.Leaf leaf1, leaf2, leaf3;

	private WidgetChooser widgetChooser;

	public boolean is4playermode;

	/**
	 * Constructor
	 */
	public MiddleConsolePanel(DualSoundPlayer dualSoundPlayer) {
		swingFactory = UMSwingFactory_HC.getUMInstance();

		this.dualSoundPlayer = dualSoundPlayer;

		// The updateUI call made by JPanel's constructor ran while this field was still null, so
		// that call returned early.
		umSkin = UMSkin.getInstance();

		MiddleConsolePanel panel = this;

		panel.setBackground(UMUIManager.waitlistHeader);
		panel.setOpaque(false);
		panel.layoutWL_Mode = new MyMigLayout("insets 0 0 0 0,hidemode 2, gap 0", "[fill,grow]", "[fill,grow]");
		panel.setLayout(panel.layoutWL_Mode);

		panel.splitPaneUM25 = new JXMultiSplitPane(new NodeVisibilityLayout());

		panel.splitPaneUM25.setDividerSize(UMUIManager.defaultRowHeight);
		panel.splitPaneUM25.setBackground(UMUIManager.waitlistHeader);

		panel.splitPaneUM25.setContinuousLayout(true);
		panel.splitPaneUM25.getMultiSplitLayout().setLayoutMode(2);

		panel.splitPaneUM25.setOpaque(false);

		// --- Dividers are painted in the background color while visible
		panel.splitPaneUM25.setDividerPainter(new JXMultiSplitPane.DividerPainter() {
			@Override
			protected void doPaint(Graphics2D g, MultiSplitLayout.Divider divider, int width, int height) {

				// Dividers the layout marks invisible are skipped. Visible ones are filled with
				// the header color across their whole size.
				if (!divider.isVisible())
					return;

				g.setColor(UMUIManager.waitlistHeader);
				
					g.fillRect(0, 0, width, height);
				
			}
		});

		// setRowLayout(false): the leaves are stacked in a column
		panel.mainsplit = new UMSplit();
		panel.mainsplit.setRowLayout(false);

		panel.divider1 = new MultiSplitLayout.Divider();
		panel.divider1.setParent(panel.mainsplit);

		panel.divider2 = new MultiSplitLayout.Divider();
		panel.divider2.setParent(panel.mainsplit);

		panel.leaf1 = new MultiSplitLayout.Leaf();
		// Leaf names must match the constraint names used in the add calls below, because the
		// layout maps each chooser to its leaf by this name.
		panel.leaf1.setName("wc_mc_1");
		panel.leaf1.setParent(panel.mainsplit);

		panel.leaf2 = new MultiSplitLayout.Leaf();
		panel.leaf2.setName("wc_mc_2");
		panel.leaf2.setParent(panel.mainsplit);

		panel.leaf3 = new MultiSplitLayout.Leaf();
		panel.leaf3.setName("wc_mc_3");
		panel.leaf3.setParent(panel.mainsplit);

		// Children alternate leaf and divider, so one divider separates each pair of neighbouring
		// leaves.
		panel.mainsplit.setChildren(panel.leaf1, panel.divider1, panel.leaf2, panel.divider2, panel.leaf3);
		panel.splitPaneUM25.setModel(panel.mainsplit);

		panel.widgetChooser = WidgetChooserManager.getInstance().findChooser("wc_mc_1");
		panel.splitPaneUM25.add("wc_mc_1", panel.widgetChooser);
		panel.splitPaneUM25.add("wc_mc_2", WidgetChooserManager.getInstance().findChooser("wc_mc_2"));
		panel.splitPaneUM25.add("wc_mc_3", WidgetChooserManager.getInstance().findChooser("wc_mc_3"));

		panel.add(panel.splitPaneUM25, "cell 0 0");

		// Registered last, after the split pane is complete, because preferenceChange may call
		// setPanel3Visible on it.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);

	}

	@Override
	public void updateUI() {
		super.updateUI();

		if (umSkin == null)
			return;

		logger.fine("Skinning MiddleConsole...");
		Element elem = umSkin.getElement("middleconsole");
		SkinSettings settings = new SkinSettings();
		// Only panel-level settings of the middleconsole element are applied. A missing element
		// leaves the panel unchanged.
		if (elem != null) {
			HC_Skinning.applyPanelSettings(elem, this);
		}

	}

	/**
	 * Hides or shows the second leaf in the layout and also its chooser component, then
	 * revalidates. Any Throwable along the way is logged and handled by resetSplitPane.
	 */
	public final void setPanel2Visible(boolean visible) {

		try {
			if (splitPaneUM25 != null && splitPaneUM25.getMultiSplitLayout() != null) {

				if (leaf2 != null && leaf2.getName()!=null && leaf2.getParent() != null) {
					MultiSplitLayout lyt;
					if ((lyt = splitPaneUM25.getMultiSplitLayout()) != null) {
						lyt.displayNode(leaf2.getName(), visible);
						Component comp = lyt.getComponentForNode(leaf2);
						comp.setVisible(visible);
					}

					splitPaneUM25.revalidate();
				}

			}

		} catch (Throwable _t) {

			logger.log(Level.WARNING, "", _t);

			resetSplitPane();
		}

	}

	public final void setPanel3Visible(boolean visible) {

		// The third panel is always shown in file archive main mode when the file archive is not inline
		if (!SolvaTo_GUI.getInstance().getSolvaToPanel().isFaInlineMode()) {
			if (SystemPreferences.getInstance().gui_getMainMode().equals(MainModes.MAINMODE_FILEARCHIVE)) {
				visible = true;
			}
		}

		try {
			if (splitPaneUM25 != null && splitPaneUM25.getMultiSplitLayout() != null) {

				if (leaf3 != null && leaf3.getName() != null && leaf3.getParent() != null) {

					MultiSplitLayout lyt;
					if ((lyt = splitPaneUM25.getMultiSplitLayout()) != null) {
						lyt.displayNode(leaf3.getName(), visible);
						Component comp = lyt.getComponentForNode(leaf3);
						comp.setVisible(visible);
					}

					splitPaneUM25.revalidate();

				}

			}

		} catch (Throwable _t) {

			logger.log(Level.WARNING, "", _t);

			resetSplitPane();
		}

	}

	/**
	 * Lays out the split pane again; if that fails, the additional preferences file is deleted, the preferences are reloaded and the split pane
	 * state is restored.
	 */
	private void resetSplitPane() {

		MultiSplitLayout lyt = splitPaneUM25.getMultiSplitLayout();
		try {
			lyt.layoutContainer(this);
		} catch (Exception e1) {
			// Recovery path: the additional preferences file is deleted and the preferences are
			// reloaded. The three-leaf model is then set back and the stored state restored.
			// restoreSplitPaneState calls the visibility setters again, which can lead back here
			// if they fail.
			FileUtils.deleteQuietly(prefs.getAdditionalPrefsFile());
			prefs.load();
			this.splitPaneUM25.setModel(mainsplit);
			restoreSplitPaneState();
			return;
		}

	}

	/**
	 * Saves layout settings of splitpane.<br>
	 */
	public final void saveSplitPaneState() {

		// With a fixed widget layout nothing is stored, and the fixed bounds are applied again
		// instead.
		if (prefs.isMiddleConsoleWidgetFixed()) {
			applyFixedLayout();
		} else {
			prefs.mc_setMultiSplitPaneState(JXMultiSplitPane_HC.serializeState(splitPaneUM25));
		}

	}

	/**
	 * Splits the panel's height in two with a 10-pixel divider between the halves. For a 300x401
	 * panel, leaf1 gets y 0 and height 200, the divider gets y 200 and height 10, and leaf2 gets y
	 * 210 and height 401-200-10 = 191. Integer division therefore leaves no row uncovered. leaf3
	 * is not given bounds.
	 */
	private void applyFixedLayout() {
		divider1.setBounds(new Rectangle(0, this.getHeight() / 2, this.getWidth(), 10));
		leaf1.setBounds(new Rectangle(0, 0, this.getWidth(), this.getHeight() / 2));
		leaf2.setBounds(new Rectangle(0, this.getHeight() / 2 + 10, this.getWidth(), this.getHeight() - this.getHeight() / 2 - 10));
	}

	/**
	 * Restores layout of the splitpane.<br>
	 */
	public final void restoreSplitPaneState() {

		boolean isWaitlistMode = prefs.isWaitlistMode();

		if (prefs.isMiddleConsoleWidgetFixed()) {
			applyFixedLayout();
		} else {
			// When nothing is stored for this mode and main mode, the current layout is serialized
			// first, before restoreState reads the stored state back.
			if (prefs.mc_getMultiSplitPaneState(isWaitlistMode, prefs.gui_getMainMode()).isEmpty()) {
				prefs.mc_setMultiSplitPaneState(JXMultiSplitPane_HC.serializeState(splitPaneUM25));
			}

			JXMultiSplitPane_HC.restoreState(splitPaneUM25, prefs.mc_getMultiSplitPaneState(isWaitlistMode, prefs.gui_getMainMode()));
		}
		
		// Panel 2 shows unless the panel is in waitlist mode without multiplayer. Panel 3 shows
		// only in playlist mode with three widgets enabled, though setPanel3Visible can still
		// force it on. For example, waitlist mode with multiplayer off hides both, apart from that
		// file archive override.
		setPanel2Visible(!isWaitlistMode || prefs.gui_isMultiPlayerModeEnabled());
		setPanel3Visible(!isWaitlistMode && prefs.isUse3WidgetsInMiddleConsole());
		
	}

	/**
	 * Resets the middle console config to show 2 Widgets (DefaultLayout)<br>
	 */
	public final void showDefaultLayout() {
		// Shows the second chooser and requests that the third be hidden. setPanel3Visible can
		// still keep the third shown in file archive main mode.
		setPanel2Visible(true);
		setPanel3Visible(false);
		
		is4playermode = true;
		
	}

	// ---------------------------------------------------------------------------
	// PREFERENCE CHANGE LISTENER
	// ---------------------------------------------------------------------------

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only the three-widget key changes the layout here, and only outside waitlist mode. In
		// waitlist mode the third chooser stays as it is until the next restore.
		if (evt.getKey().equals("gui.use_3_widgets_in_mc")) {
			if (!SystemPreferences.getInstance().isWaitlistMode()) {
				setPanel3Visible(SystemPreferences.getInstance().isUse3WidgetsInMiddleConsole());
			}
		}

		if (evt.getKey().equals("gui.multiplayer.enabled")) {
			SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled();
		}

	}

}

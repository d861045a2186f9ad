/*
 * Singleton main popup menu, built from the "toolswitchpanel,menu" definition. init appends
 * keyboard shortcut text to item labels, disables fullscreen outside Windows and registers the
 * menu as an observer of MainFrame. actionPerformed hides the menu and dispatches on the clicked
 * item's name. update relabels the fullscreen item when notified with 0. A popup listener mirrors
 * the menu's visibility onto the checkbox passed at creation.
 */
package com.solvato.main.toolswitchpanel;

import com.bley.javax.swing.SwingFactory_HC;
import com.l2fprod.util.OS;
import com.solvato.effects.CompressorPanel;
import com.solvato.effects.EchoPanel;
import com.solvato.main.controls.KeyMapping;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.SplashWindow;
import com.solvato.main.view.swingcomponents.AntiAliasedPopupMenu;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.options.SetupDialog;
import com.solvato.plugin.GroupIndexLoader;
import com.solvato.updater.UpdateDialog;
import com.solvato.widgets.filearchive.ArchiveFolder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu of the menu button in the tool switch panel.
 */
public final class ToolSwitchMenu extends AntiAliasedPopupMenu implements ActionListener, Observer {

	private static ToolSwitchMenu instance;

	private ComponentFactory menuFactory = ComponentFactory.getInstance();

	private String enableLabel;

	private String disableLabel;

	/**
	 * Synchronized so that concurrent first calls build one menu; the checkbox from the first call
	 * is the one the listener toggles, and later arguments are ignored.
	 */
	public static synchronized ToolSwitchMenu getInstance(JCheckBox checkBox) {
		if (instance == null)
			instance = new ToolSwitchMenu(checkBox);
		return instance;
	}

	/**
	 * Creates a new ToolSwitchMenu object.
	 */
	private ToolSwitchMenu(final JCheckBox checkBox) {
		init();
		this.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Selecting on show and clearing on hide keeps the menu button's pressed look tied
				// to whether the menu is open.
				checkBox.setSelected(true);
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				checkBox.setSelected(false);
			}
		});
	}

	private void init() {
		// creates popup from the UI definition
		menuFactory.createJPopupMenu("toolswitchpanel,menu", this, this);
		// disable fullscreen outside Windows and append key shortcuts to menu texts
		Component[] components = getComponents();
		// getComponents returns only direct children, so only top-level menu items are decorated.
		for (Component c : components) {
			if (c instanceof JMenuItem) {
				String id = c.getName();
				if (id.equals("fullscreen")) {
					if(!OS.isWindows()) c.setEnabled(false);
				}
				// append shortcut to menu item text
				
				String sc = KeyMapping.getInstance().getShortcutText(id);
				// An empty shortcut text leaves the label as it is; otherwise a label
				// "Preferences" with shortcut "Ctrl+P" becomes "Preferences (Ctrl+P)".
				if (!sc.equals(""))
				{
					String txt = ((JMenuItem) c).getText();
					((JMenuItem) c).setText(txt.concat(" (".concat(sc).concat(")")));
				}
			}
		}

		// update swaps the fullscreen item between the two labels loaded below.
		MainFrame.getInstance().addObserver(this);
		// init text labels of fullscreen menuitems
		enableLabel = menuFactory.createMessageNew("toolswitchpanel" + "/menu/jmenuitem[@id='fullscreen']" + "/label[@id='enable']");
		disableLabel = menuFactory.createMessageNew("toolswitchpanel" + "/menu/jmenuitem[@id='fullscreen']" + "/label[@id='disable']");
	}

	public void actionPerformed(ActionEvent e) {
		Component source = null;
		source = (Component) e.getSource();
		String id = source.getName();
		setVisible(false);
		if (id.equals("create_effects_echo")) {
			showEchoEffect();
			return;
		} else if (id.equals("create_effects_compressor")) {
			showCompressorEffect();
			return;
		} else if (id.equals("check_for_updates")) {
			UpdateDialog dlg = new UpdateDialog();
			dlg.checkForUpdates(true);
			return;
		} else if (id.equals("switch_to_minimode")) {
			MainFrame.getInstance().switchToMiniMode();
			return;
		} else if (id.equals("minimize_to_tray")) {
			MainFrame.getInstance().enableFullscreenHandler();
			return;
		} else if (id.equals("preferences")) {
			SetupDialog.getInstance().setVisible(true);
			return;
		} else if (id.equals("show_shortcuts")) {
			// The glass pane is toggled, so the same item both shows and hides it; the null check
			// covers a frame without a glass pane.
			Component glassPane = MainFrame.getInstance().getGlassPane();
			if (glassPane != null) {
				glassPane.setVisible(!glassPane.isVisible());
			}
			return;
		} else if (id.equals("about")) {
			SplashWindow.getInstance().setVisible(true);
			return;
		} else if (id.equals("fullscreen")) {
			// The flip is based on the current state; this branch does not change the item's
			// label, only update does.
			MainFrame.getInstance().setFullscreen(!MainFrame.getInstance().isFullscreen());
			return;
		} else if(id.equals("import_bpms_fa")) {
		
			GroupIndexLoader loader = new GroupIndexLoader();
			ArchiveFolder groups = loader.loadGroups();
			// Elements are iterated as Objects and cast, so every element must be an ArchiveFolder
			// or the cast throws.
			for (Object o : groups) {
				ArchiveFolder g = (ArchiveFolder) o;
				System.out.println("g = " + g);
			}
			
			
		}
		
		
	}

	/**
	 * Each call opens a new fixed-size window at (50, 50), 310 by 200 pixels; nothing keeps a
	 * reference to it, so repeated choices open further windows.
	 */
	private static void showEchoEffect() {
		EchoPanel effect = new EchoPanel();
		JFrame frame = new JFrame("AudioApp-Effect: ECHO");
		frame.add(effect);
		frame.setResizable(false);
		frame.setBounds(50, 50, 310, 200);
		frame.setVisible(true);
	}

	private static void showCompressorEffect() {
		CompressorPanel effect = new CompressorPanel();
		JFrame frame = new JFrame("AudioApp-Effect: COMPRESSOR");
		frame.add(effect);
		frame.setResizable(false);
		// Same placement as the echo window, but 420 wide to fit the compressor panel.
		frame.setBounds(50, 50, 420, 200);
		frame.setVisible(true);
	}

	/* (non-Javadoc)
		 * @see javax.swing.JPopupMenu#firePopupMenuCanceled()
		 */
	@Override
	protected final void firePopupMenuCanceled() {
		// The three fire overrides only delegate to JPopupMenu and add no behaviour.
		super.firePopupMenuCanceled();
	}

	/* (non-Javadoc)
		 * @see javax.swing.JPopupMenu#firePopupMenuWillBecomeInvisible()
		 */
	@Override
	protected final void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();
	}

	/* (non-Javadoc)
		 * @see javax.swing.JPopupMenu#firePopupMenuWillBecomeVisible()
		 */
	@Override
	protected final void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	}

	/**
	 * Updates the fullscreen menu item label when notified with message type 0.
	 *
	 * @param observable Observable
	 * @param object Object
	 */
	public void update(Observable observable, Object object) {
		// The notification argument must be an Integer: another type throws ClassCastException,
		// and null throws NullPointerException at intValue. Values other than 0 are ignored.
		int msgType = ((Integer) object).intValue();
		JMenuItem item;
		switch (msgType) {
			case 0:
				item = SwingFactory_HC.getInstance().getJMenutItem(this, "fullscreen");
				// The label follows MainFrame's current state, not the notification: the disable
				// text while fullscreen is on, the enable text otherwise.
				if (MainFrame.getInstance().isFullscreen())
					item.setText(disableLabel);
				else
					item.setText(enableLabel);
				break;
		}
	}
}

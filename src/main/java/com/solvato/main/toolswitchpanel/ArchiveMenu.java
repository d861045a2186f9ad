/*
 * Singleton popup menu whose items come from the "toolswitchpanel,popupmenu" definition of
 * ComponentFactory. A click hides the menu, then dispatches on the clicked component's name to the
 * FileArchivePanel given to the first getInstance call, or to the main panel for undocking. A
 * listener clears the checkbox that opened the menu when the menu closes, so that toggle returns
 * to unselected.
 */
package com.solvato.main.toolswitchpanel;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.swingcomponents.AntiAliasedPopupMenu;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu for the archive check button.
 */
public final class ArchiveMenu extends AntiAliasedPopupMenu implements ActionListener {

	private static ArchiveMenu instance;

	private FileArchivePanel fileArchive;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The menu keeps only the first call's fileArchive; later calls return the existing menu and
	 * ignore their argument.
	 */
	public static ArchiveMenu getInstance(FileArchivePanel fileArchive) {
		if (instance == null) instance = new ArchiveMenu(fileArchive);
		return instance;
	}

	/**
	 * Creates a new ArchiveMenu object.
	 */
	private ArchiveMenu(FileArchivePanel fileArchive) {
		
		this.fileArchive = fileArchive;
		init();
	}

	private void init() {
		ComponentFactory menuFactory = ComponentFactory.getInstance();
		menuFactory.createJPopupMenu("toolswitchpanel,popupmenu", this, this);
		this.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// getInvoker is the component passed to show(), so the check button is cleared
				// whether an item was chosen or the menu was dismissed.
				if (getInvoker() instanceof JCheckBox) ((JCheckBox)getInvoker()).setSelected(false);
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		Component source = null;
		source = (Component) e.getSource();
		// Items are told apart only by component name, so each item's name must match one of the
		// strings below; a component with a null name throws here.
		String id = source.getName();
		// Hiding first removes the popup before any dialog opened by the chosen action appears.
		setVisible(false);
		if (id.equals("load")) {
			logger.info("Not yet implemented.");
			return;
		} else if (id.equals("save1")) {
			fileArchive.reindexSearch();
			return;
		} else if (id.equals("save2")) {
			fileArchive.importBackup();
			return;
		} else if (id.equals("clear")) {
			fileArchive.resetFileArchive();
			return;
		} else if (id.equals("search")) {
			fileArchive.showSearchDialog();
			return;
		}
		else if (id.equals("check_consistency")) {
			fileArchive.checkConsistency();
			return;
		} else if ("reset_hits".equals(id))  {
			fileArchive.resetHitsForSelection();
			return;
		} else if ("undock".equals(id))  {
			MainFrame.getInstance().getMainPanel().setFileArchiveDocked(false);
		}
	}
}

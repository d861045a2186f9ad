/*
 * Popup menu for the sample player that routes its commands to the widget it currently targets.
 * getInstance creates one shared menu on its first call, and later calls return that menu and
 * ignore their argument. showAt retargets the menu to another widget before showing it. Building
 * the menu loads its items from the factory under the sampleplayer popupmenu key and adds one
 * submenu entry per sample bank from AudioSampleBankManager.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The popup menu for the audio sample bank player
 * 
 */
public class SamplePlayerMenu extends MyUMJPopupMenu implements ActionListener {

	/** current instance **/
	public static SamplePlayerMenu instance;

	/**
	 * Both actionPerformed and the sample bank items read this field at click time, so a widget
	 * set by showAt also applies to items built earlier.
	 */
	private SamplerPlayerWidget_AC widget;

	/**
	 * gets current instance or creates a new one
	 * 
	 * @return {@link SamplePlayerMenu}
	 */
	public static synchronized SamplePlayerMenu getInstance(SamplerPlayerWidget_AC samplePlayerCard) {
		if (instance == null) {
			instance = new SamplePlayerMenu(samplePlayerCard);
		}

		return instance;
	}

	/**
	 * creates the popup menu
	 */
	private SamplePlayerMenu(SamplerPlayerWidget_AC samplePlayerWidget) {
		super();
		this.widget = samplePlayerWidget;
		buildMenu();
	}

	/**
	 * Build the Popupmenu
	 */
	private void buildMenu() {
		// setup menu
		UMSwingFactory_HC.getInstance().createJPopupMenuNew("middleconsole/sampleplayer/popupmenu", this, this);

		// create default sample bank menu items
			JMenu item = (JMenu) SwingFactory_HC.getInstance().getMenu(this, "load_default_sample_bank");
			ArrayList<SampleBank> defaultSampleBanks = AudioSampleBankManager.getInstance().getSampleBanks();
			for (final SampleBank sb : defaultSampleBanks) {
				JMenuItem mi = new JMenuItem(sb.getName());
				// Each entry captures its own bank. An empty bank list adds no entries.
				mi.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						widget.setSampleBank(sb);
					}
				});
				item.add(mi);
			}
	}

	/**
	 * action performed action performed
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatch uses the source component's name, so every item that reaches this listener
		// needs a non-null name; names matching no id fall through.
		Component c = (Component) e.getSource();
		String id = c.getName();

		if (id.equals("load_sample_bank")) {
			widget.refreshSlots();
		} else if (id.equals("load_default_sample_bank")) {
			buildMenu();
		} else if (id.equals("save_sample_bank")) {
			widget.playNextSlot();
		} else if (id.equals("save_sample_bank_as")) {
			widget.stopPlayback();
		} else if (id.equals("reset_sample_bank")) {
			widget.pausePlayback();
		} else if (id.equals("edit_sample_bank")) {
			widget.setLooping(true);
		} else if (id.equals("config")) {
			widget.updateDisplay();
		}
		// The menu is hidden after any command, including names that match no branch.
		setVisible(false);
	}

	@Override
	protected void firePopupMenuCanceled() {
		super.firePopupMenuCanceled();
	}

	@Override
	protected void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();
	}

	@Override
	protected void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	}

	public void setCommandEnabled(String cmd, boolean enabled) {
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}

	/**
	 * shows the menu
	 * 
	 * @param component
	 * @param x
	 * @param y
	 */
	public void showAt(Component component, int x, int y, SamplerPlayerWidget_AC samplePlayerCard) {
		this.widget = samplePlayerCard;
		show(component, x, y);
	}

}

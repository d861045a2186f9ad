/*
 * Provides one shared popup menu for a sample player widget, built from the popupmenu resource
 * definition with this object as the listener for its items. A submenu lists the banks held by
 * VideoSampleBankManager, and picking one hands that bank to the widget. Other items reach
 * actionPerformed, which dispatches on the clicked component's name and then hides the menu.
 * showAt rebinds the menu to the widget it is shown for.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.videosampleplayer.VideoSampleBankManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class VideoSamplePlayerMenu extends MyUMJPopupMenu implements ActionListener {
	public static VideoSamplePlayerMenu instance;

	private SamplerPlayerWidget_AC samplePlayerWidget;

	/**
	 * Only the first call's widget builds the menu. Later calls return the same instance and
	 * ignore their argument, and showAt replaces the widget.
	 */
	public static synchronized VideoSamplePlayerMenu getInstance(SamplerPlayerWidget_AC samplePlayerCard) {
		if(instance == null) {
			instance = new VideoSamplePlayerMenu(samplePlayerCard);
		}
		return instance;
	}

	private VideoSamplePlayerMenu(SamplerPlayerWidget_AC samplePlayerWidget) {
		this.samplePlayerWidget = samplePlayerWidget;
		populateDefaultBanks();
	}

	private void populateDefaultBanks() {
		UMSwingFactory_HC.getInstance().createJPopupMenuNew(
				"middleconsole/sampleplayer/popupmenu", this, this);

		JMenu item = (JMenu) SwingFactory_HC.getInstance().getMenu(this, "load_default_sample_bank");
		ArrayList<SampleBank> defaultSampleBanks = VideoSampleBankManager.getInstance().getSampleBanks();
		// Each item reads samplePlayerWidget when it is clicked, so it targets the widget from the
		// latest showAt.
		for(final SampleBank sb : defaultSampleBanks) {
			JMenuItem mi = new JMenuItem(sb.getName());
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					samplePlayerWidget.setSampleBank(sb);
				}
			});
			item.add(mi);
		}
	}


	@Override
	public void actionPerformed(final ActionEvent e) {
		// The source must be a Component with a non-null name, because it is cast and its name
		// compared directly. Names that match no branch only hide the menu.
		Component c = (Component) e.getSource();

		final String id = c.getName();
		if(id.equals("load_sample_bank")) {
			samplePlayerWidget.refreshSlots();
		}
		else if(id.equals("load_default_sample_bank")) {
			populateDefaultBanks();
		}

		else if(id.equals("save_sample_bank")) {
			samplePlayerWidget.playNextSlot();
		}
		else if(id.equals("save_sample_bank_as")) {
			samplePlayerWidget.stopPlayback();
		}
		else if(id.equals("reset_sample_bank")) {
			samplePlayerWidget.pausePlayback();
		}

		else if(id.equals("edit_sample_bank")) {
			samplePlayerWidget.setLooping(true);
		}
		else if(id.equals("config")) {
			samplePlayerWidget.updateDisplay();
		}

		this.setVisible(false);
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

	public void setItemEnabled(String cmd, boolean enabled){
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}

	public void showAt(Component component, int x, int y, SamplerPlayerWidget_AC samplePlayerCard) {
		samplePlayerWidget = samplePlayerCard;
		show(component, x, y);
	}

}

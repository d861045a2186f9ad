/*
 * Wait-list widget: the shared WaitListPanel's scrolling table on top, and a footer below with
 * add, remove, menu and expand buttons, the track summary and edition-dependent karaoke and
 * party-mode buttons. init builds all of this and registers the selection and player-event
 * listeners. The other methods read the panel, buttons and summary it creates, so it has to run
 * first. The summary is refreshed on two player event types and on the play-time preference, and
 * only while wait-list mode is on. The remove button follows the table selection. On each updateUI
 * the skin supplies the footer's layout constraints.
 */
package com.solvato.widgets.waitlist;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonDjPartyMode;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonKaraokeMode;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonTrackBackward;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonTrackForward;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListMenu;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

public class WaitListWidget extends UMWidget_AC implements PlayerListener, PreferenceChangeListener, ListSelectionListener {

	private SystemPreferences prefs;
	public WaitListPanel waitListPanel;
	private SummaryPanel25 summaryPanel;
	private WidgetChooserFooterRemoveButton b_remove;
	private MyMigLayout footerPanelLayout;
	private UMSkin umSkin;
	private boolean isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();

	private ButtonTrackBackward b_prevTrack; // generally unused
	private ButtonTrackForward b_nextTrack; // generally unused
	public ButtonDjPartyMode b_playMode;
	private ButtonKaraokeMode b_karaokeMode;

	public WaitListWidget() {
		prefs = SystemPreferences.getInstance();
		umSkin = UMSkin.getInstance();
		// Preference changes are listened for from construction on, before init has created the
		// panels.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		// Two rows: the table fills and grows, and the footer sits directly below with no gap.
		this.setLayout(new MyMigLayout("insets 0 0 0 0 0, flowy", "[fill,grow]", "[fill,grow]0![]"));
	}

	public void playerStateChanged(final SolvaToEvent solvaToEvent) {
		// Type 32 always refreshes; type 17 refreshes only when its source is this widget's own
		// wait-list table, so events from other tables are ignored.
		if (solvaToEvent.eventType == 32) {
			refreshSummary();
		} else if (solvaToEvent.eventType == 17) {
			// The source is cast before the checks, so a type 17 event from any other kind of
			// source throws here.
			final PlayListTable_AC table = (PlayListTable_AC) solvaToEvent.source;
			if (waitListPanel.waitListTable != null && table != null && table.equals(waitListPanel.waitListTable)) {
				refreshSummary();
			}
		}
	};

	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {};

	public WaitListPanel getWaitListPanel() {
		return waitListPanel;
	}

	public String getWidgetID() {
		return "waitlist";
	}

	public void setImage(BufferedImage image) {
	}

	public String getButtonSkin() {
		return null;
	}

	public String getName() {
		return "WaitList";
	}

	public boolean hasConfigMenu() {
		return false;
	}

	public void showConfiguration(Point on) {
	}

	public void init() {
		// Local alias through which the anonymous listeners below reach this widget's fields.
		WaitListWidget widget = this;

		// The two sound player panels, the player and its middle console all come from the
		// DualSoundPlayer instance.
		waitListPanel = WaitListPanel.getInstance(DualSoundPlayer.getInstance().soundPlayerPanel1, DualSoundPlayer.getInstance().soundPlayerPanel2,
																   DualSoundPlayer.getInstance(), DualSoundPlayer.getInstance().middleConsolePanel);
		add(waitListPanel.sp, "cell 0 0, grow");

		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.toggleBackground);

		b_playMode = new ButtonDjPartyMode(false);
		b_karaokeMode = new ButtonKaraokeMode();

		summaryPanel = new SummaryPanel25();

		final WidgetChooserFooterAddButton addButton = new WidgetChooserFooterAddButton() {
			public String getObservableUIComponentType() {
				return null;
			};
			public String getObservableUIComponentID() {
				return "button.waitlistwidget.add";
			};
		};

		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new menu is built on each click, so its labels and enabled states are set up
				// afresh every time it opens.
				TableAddMenu menu = new TableAddMenu(widget.waitListPanel.waitListTable);
				menu.showAt(addButton);
			}
		});

		b_remove = new WidgetChooserFooterRemoveButton() {
			public String getObservableUIComponentType() {
				return null;
			}
			public String getObservableUIComponentID() {
				return "button.waitlistwidget.remove";
			}
		};
		b_remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((PlayListTable_AC) widget.waitListPanel.waitListTable).removeSelectedFiles(false);
			}
		});
		// Starts disabled because nothing is selected yet; valueChanged switches it from then on.
		b_remove.setEnabled(false);

		final WidgetChooserFooterMenuButton menuButton = new WidgetChooserFooterMenuButton() {
			public String getObservableUIComponentType() {
				return null;
			};
			public String getObservableUIComponentID() {
				return "button.waitlistwidget.menu";
			};
		};
		menuButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu is looked up twice, once to show it and once for its preferred height,
				// which opens it above the button.
				WaitListMenu.getInstance(widget.waitListPanel.waitListTable).show(menuButton, 0, -WaitListMenu.getInstance(
																												   widget.waitListPanel.waitListTable).getPreferredSize().height);
			}
		});

		b_expandWidget = new ExpandWidgetButton(this) {
			public String getObservableUIComponentType() {
				return null;
			};
			public String getObservableUIComponentID() {
				return "button.waitlistwidget.expand";
			};
		};

		// Seven columns: four buttons packed left, then the summary set off by push gaps, then the
		// karaoke and party-mode cells. updateUI later replaces only the layout constraints from
		// the skin, not these column rules.
		footerPanelLayout = new MyMigLayout("insets 0 0 0 0,  flowx, height 24!, hidemode 2", "0![]-1![]-1![]-1![]2:push[]2:push[]-1![]", "[]");
		footerPanel.setLayout(footerPanelLayout);
		footerPanel.add(addButton, "cell 0 0");
		footerPanel.add(b_remove, "cell 1 0");
		footerPanel.add(menuButton, "cell 2 0");
		footerPanel.add(b_expandWidget, "cell 3 0");
		footerPanel.add(summaryPanel, "cell 4 0");
		// Karaoke is added only in these four editions, and party mode only outside the home
		// editions; otherwise their cells stay empty.
		if (PlayerFmod4.isUMProEntertain() || PlayerFmod4.isUMProEntertainDemo() || PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMBusinessDemo()) {
			footerPanel.add(b_karaokeMode, "cell 5 0");
		}
		if (!isHomeVersion) {
			footerPanel.add(b_playMode, "cell 6 0");
		}

		// Run now that footerPanelLayout exists, so the skin's footer constraints get applied to
		// it.
		updateUI();

		add(footerPanel, "cell 0 1");

		// Lets valueChanged keep the remove button in step with the table selection.
		waitListPanel.waitListTable.getSelectionModel().addListSelectionListener(this);

		try {
			// A PrioException is only printed and init finishes anyway, so the widget then gets no
			// player events.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	}

	public final void refreshSummary() {
		// Outside wait-list mode the summary keeps its last values.
		if (SystemPreferences.getInstance().isWaitlistMode()) {
			 summaryPanel.updateSummary(((PlayListTable_AC) waitListPanel.waitListTable).getAllFilesAsList2(), waitListPanel.waitListTable);
		}
	}

	public void readState() {

		// Restores the table's own state first, then the party-mode button's.
		waitListPanel.waitListTable.restoreState();

		b_playMode.readState();
	}

	public void saveState() {
	}

	public void valueChanged(ListSelectionEvent e) {
		// A selected row of -1 means nothing is selected.
		if (((UMJTable) waitListPanel.waitListTable).getSelectedRow() == -1) {
			b_remove.setEnabled(false);
		} else {
			b_remove.setEnabled(true);
		}
	}

	public void updateUI() {
		super.updateUI();

		if (waitListPanel != null) {
			((UMJTable) waitListPanel.waitListTable).updateUI();
		}

		// umSkin is null until the constructor assigns it, so calls made before then stop here.
		if (umSkin == null) {
			return;
		}

		// The footer element's settings child holds the layoutparams string that becomes the
		// footer layout's constraints.
		Element el = umSkin.getElementNew("dualsoundplayer/waitlist/footerpanel");
		Element elLayoutParams = el.getChild("settings");

		if (footerPanelLayout != null) {
			footerPanelLayout.setLayoutConstraints(elLayoutParams.getAttributeValue("layoutparams"));
		}
	}

	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		// The key is matched exactly, {pid} included; any other preference key is ignored.
		if (key.equals("playlist_{pid}.table.playtime_instead_playduration")) {
			refreshSummary();
		}
	}
}

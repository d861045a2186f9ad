/*
 * Builds the wait-list widget: the shared WaitListPanel's scroll pane fills the top row, and a
 * footer bar below holds the add, remove, menu and expand buttons, a SummaryPanel25, and karaoke
 * and DJ-party buttons that depend on the edition. The constructor sets fields and the outer
 * layout and registers for preference changes. init must run next, as it fetches the panel, builds
 * the footer and registers the selection and player-event listeners. Player events of types 32 and
 * 17 and changes to the play-time preference call refreshSummary, which updates the summary only
 * in wait-list mode. Row selection in the table drives the remove button's enabled state.
 */
package com.solvato.widgets.waitlist;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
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
import com.solvato.widgets.ui.UMButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * this class makes the total waitlist.
 */

public class WaitListWidget extends UMWidget_AC implements PlayerListener, PreferenceChangeListener, ListSelectionListener {

	public static final String WIDGET_ID = "waitlist";
	public static final String NAME = "WaitList";
	private ButtonDjPartyMode djPartyButton;
	private SystemPreferences preferences;

	private WaitListPanel waitListPanel;
	private SummaryPanel25 summaryPanel;
	private WidgetChooserFooterRemoveButton removeButton;
	private MyMigLayout footerLayout;
	private UMSkin skin;
	/**
	 * True in free and home editions; these editions get no DJ-party button in the footer.
	 */
	private boolean basicOnly = Player.isFreeEdition() || Player.isHomeEdition();
	private ButtonTrackBackward trackBackwardButton;
	private ButtonTrackForward trackForwardButton;
	private ButtonKaraokeMode karaokeButton;
	
	public WaitListWidget() {
		super();
		preferences = SystemPreferences.getInstance();
		skin = UMSkin.getInstance();

		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		// One column; the first row grows to hold the scroll pane, and the footer row follows with
		// no gap.
		setLayout(new MyMigLayout("insets 0 0 0 0 0, flowy", "[fill,grow]", "[fill,grow]0![]"));
	}

	private void buildFooter() {
		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.FOOTER_BACKGROUND_COLOR);

		djPartyButton = new ButtonDjPartyMode(false);
		karaokeButton = new ButtonKaraokeMode();
		
		summaryPanel = new SummaryPanel25();

		final UMButton b_add = (new WidgetChooserFooterAddButton() {
			
			@Override
			public String getObservableUIComponentType() { return null;	}
			
			@Override
			public String getObservableUIComponentID() { return "button.waitlistwidget.add"; }
		});
		b_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fresh add menu is built on every click, bound to the table current at that
				// moment.
				TableAddMenu menu = new TableAddMenu(waitListPanel.getTable());
				menu.showForButton(b_add);
			}
		});
		removeButton = new WidgetChooserFooterRemoveButton() {
			
			@Override
			public String getObservableUIComponentType() { return null;	}
			
			@Override
			public String getObservableUIComponentID() { return "button.waitlistwidget.remove"; }
		};
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				waitListPanel.getTable().removeSelectedFiles(false);
			}
		});
		// Starts disabled; valueChanged turns it on once a row is selected.
		removeButton.setEnabled(false);

		final UMButton b_menu = new WidgetChooserFooterMenuButton() {
			
			@Override
			public String getObservableUIComponentType() { return null;	}
			
			@Override
			public String getObservableUIComponentID() { return "button.waitlistwidget.menu"; } 
		};
		b_menu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu is fetched per table and shown above the button, offset upward by its
				// own preferred height.
				WaitListMenu.getInstance(waitListPanel.getTable()).show(
						b_menu,
						0,
						-WaitListMenu.getInstance(waitListPanel.getTable()).getPreferredSize().height);
			}
		});

		b_expandWidget = new ExpandWidgetButton(this) {

			@Override
			public String getObservableUIComponentType() { return null;	}

			@Override
			public String getObservableUIComponentID() { return "button.waitlistwidget.expand"; }
		};
		
		// Seven cells in one row: the four buttons abut, the summary sits between push gaps, and
		// the karaoke and DJ-party cells stay empty when those buttons are not added.
		footerLayout = new MyMigLayout("insets 0 0 0 0,  flowx, height 24!, hidemode 2", "0![]-1![]-1![]-1![]2:push[]2:push[]-1![]", "[]");
		footerPanel.setLayout(footerLayout);
		footerPanel.add(b_add, "cell 0 0");
		footerPanel.add(removeButton, "cell 1 0");
		footerPanel.add(b_menu, "cell 2 0");
		footerPanel.add(b_expandWidget, "cell 3 0");
		footerPanel.add(summaryPanel, "cell 4 0");
		if (Player.isProEntertainEdition() || Player.isProEntertainVjEdition() || Player.isProEntertainTrialEdition()
				|| Player.isProEntertainVjTrialEdition())
			footerPanel.add(karaokeButton, "cell 5 0");
		if (!basicOnly)
			footerPanel.add(djPartyButton, "cell 6 0");
		// Runs after footerLayout exists, so the skin's footer constraints replace the defaults
		// set above.
		updateUI();
	}

	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Type 32 always refreshes. Type 17 refreshes only when the event's table is this widget's
		// table, and the cast assumes such an event carries a PlayListTable_AC or null.
		if (solvaToEvent.getType() == 32) {
			refreshSummary();
		} else if (solvaToEvent.getType() == 17) {
			PlayListTable_AC table = (PlayListTable_AC)solvaToEvent.getTable();
			if (waitListPanel.getTable() != null && table != null && table.equals(waitListPanel.getTable())) {
				refreshSummary();
			}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
	
	public String getWidgetID() {
		return WIDGET_ID;
	}

	public void setImage(BufferedImage image) {
	}

	@Override
	public String getButtonSkin() {
		return null;
	}

	public String getName() {
		return NAME;
	}

	public boolean hasConfigMenu() {
		return false;
	}
	
	public void showConfiguration(Point locationOnScreen) {
	}
	
	public WaitListPanel getWaitListPanel() {
		return waitListPanel;
	}

	@Override
	public void init() {
		// The panel is obtained from the dual player's two players and its playlist panel. It must
		// exist before the footer is built, because the footer buttons act on its table.
		this.waitListPanel = WaitListPanel.getInstance(
				DualSoundPlayer.getInstance().getLeftPlayer(),
				DualSoundPlayer.getInstance().getRightPlayer(),
				DualSoundPlayer.getInstance(),
				DualSoundPlayer.getInstance().getPlayListPanel());
		
		add(waitListPanel.getScrollPane(), "cell 0 0, grow");
		buildFooter();
		add(footerPanel, "cell 0 1");
		
		waitListPanel.getTable().getSelectionModel().addListSelectionListener(this);
		// A PrioException from registration is printed and init finishes anyway, leaving the
		// widget without player events.
		try {
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Relies on init having set waitListPanel and summaryPanel; outside wait-list mode the summary
	 * is left unchanged.
	 */
	public void refreshSummary() {
		if (SystemPreferences.getInstance().isWaitlistMode()) {
			summaryPanel.updateSummaryForFiles(waitListPanel.getTable().getPlayListFiles(), waitListPanel.getTable());
		}
	}

	/**
	 * Stores the flag, then reads it back. When it reads false, the button is selected if it is
	 * not already; when it reads true, the button is deselected.
	 */
	public void setDjMode(boolean djMode) {
		preferences.setPlayOrder_DJ_Mode(djMode);
		if (!preferences.isPlayOrder_DJ_Mode()) {
			if (!djPartyButton.isSelected()) {
				djPartyButton.setSelected(true, true);
			}
		} else {
			djPartyButton.setSelected(false, true);
		}
	}

	/**
	 * The table is reloaded before the DJ-party button restores its own state; both need init to
	 * have run.
	 */
	public void readState() {
		waitListPanel.reloadTable();
		djPartyButton.readState();
	}

	public void saveState() {
	}

	public void valueChanged(ListSelectionEvent e) {

		if (waitListPanel.getTable().getSelectedRow() == -1) {
			removeButton.setEnabled(false);
		} else {
			removeButton.setEnabled(true);
		}
	}

	public ButtonDjPartyMode getDjPartyButton() {
		return djPartyButton;
	}

	public void updateUI() {
		// skin, waitListPanel and footerLayout stay null until the constructor and init assign
		// them, so each part is skipped while its field is null.
		super.updateUI();
		if (waitListPanel != null) {
			waitListPanel.getTable().updateUI();
		}
		if (skin == null)
			return;
		// Expects the skin to have this element with a settings child; that child's layoutparams
		// attribute becomes the footer layout's constraints.
		Element el = skin.getElementNew("dualsoundplayer/waitlist/footerpanel");
		Element elLayoutParams = el.getChild("settings");
		if (footerLayout != null) {
			footerLayout.setLayoutConstraints(elLayoutParams.getAttributeValue("layoutparams"));
		}
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only a change to this exact key triggers a refresh; other preference changes are
		// ignored.
		if (evt.getKey().equals("playlist_{pid}.table.playtime_instead_playduration")) {
			refreshSummary();
		}
	}
}

/*
 * Singleton dialog that lists music tracks a remote client pushes through RemoteServer, and
 * decides whether to take them. The combo box picks the destination list: any choice other than
 * LIST_NONE starts the server on a background thread, and LIST_NONE stops it. Incoming TrackEvents
 * drive the flow. A TrackDeckEvent request is answered as accepted, declined or deferred. An
 * accepted TrackPositionEvent adds a row, and load and time events update that row. A
 * TrackSelectedEvent hands the finished file to the chosen list or refreshes the file archive
 * tree. The chooser value is read from SystemPreferences at construction and saved when the window
 * closes.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.explodingpixels.macwidgets.a_2;
import com.explodingpixels.macwidgets.an;
import com.explodingpixels.macwidgets.b_2;
import com.solvato.main.ListsEnum;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.preferences.SystemPreferences;
import com.solvato.sharebox.events.ScaledTimeEvent;
import com.solvato.sharebox.events.TrackDeckEvent;
import com.solvato.sharebox.events.TrackEvent;
import com.solvato.sharebox.events.TrackEventListener;
import com.solvato.sharebox.events.TrackLoadedEvent;
import com.solvato.sharebox.events.TrackPositionEvent;
import com.solvato.sharebox.events.TrackSelectedEvent;
import com.solvato.messages.RequestAnsweredMessage;
import com.solvato.sharebox.model.CachedTrack;
import com.solvato.sharebox.model.FileItem;
import com.solvato.sharebox.model.RemoteServer;
import com.solvato.ui.ImageUtils;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

public class ShareBoxProgressMonitor extends UMInfoDialog_AC implements TrackEventListener {
	private ShareBoxProgressMonitorList list;
	private JLabel countLabel;
	private RemoteServer shareBoxManager;
	public static ShareBoxProgressMonitor instance = null;
	private UMJComboBox listChooser;
	private UMJButton clearButton;
	private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	private a_2 bottomBar;

	private JXPanel contentPanel;
	private JXPanel restartPanel;
	private UMJButton restartButton;
	private JXPanel waitPanel;
	private JXLayer waitLayer;

	/**
	 * Builds the dialog on the first call and returns that same object on every later call.
	 */
	public static ShareBoxProgressMonitor getInstance() {
		if (instance == null)
			instance = new ShareBoxProgressMonitor();
		return instance;
	}

	private ShareBoxProgressMonitor() throws HeadlessException {
		super(Swing_HC.getTopFrame());
		setShowBackgroundImage(false);

		// buildContent must run first, because showContent and loadListSelection use the panel,
		// buttons and chooser it creates.
		buildContent();

		buildGlassPane();

		showContent();

		setMinimumSize(new Dimension(280, 190));
		setPreferredSize(new Dimension(500, 360));
		// Restoring a stored choice that differs from the current one fires the chooser's item
		// listener, so opening the dialog can already start or stop the server.
		loadListSelection();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The chooser value is persisted only when the window closes, not on each change.
				saveListSelection();
			}
		});
		setLocationRelativeTo(null);
	}

	private void buildContent() {
		bottomBar = new a_2(b_2.SMALL);
		// updateUI is overridden so that every UI refresh applies ImageUtils.applyButtonUI instead
		// of the default button UI.
		clearButton = new UMJButton("Clear") {
			@Override
			public void updateUI() {
				ImageUtils.applyButtonUI(this);
			}

		};
		clearButton.putClientProperty("JComponent.sizeVariant", "small");
		clearButton.putClientProperty("JButton.buttonType", "textured");
		SwingFactory_HC.getInstance().updateJButtonNew(clearButton,
				"filearchive/dialogs/dialog[@id='ipod_upload']/jbutton[@id='clear']");
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clear empties the row list only; unlike removeItem, it sends no cancel to the
				// server.
				refreshList();
			}
		});
		countLabel = an.a("");
		bottomBar.b(countLabel);
		bottomBar.a(clearButton);
		JPanel header = new JPanel();
		setTitle(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/title"));
		UMJLabel l_receiving = new UMJLabel("Receiving Music...");
		swingFactory.updateJLabelNew(l_receiving,
				"filearchive/dialogs/dialog[@id='ipod_upload']/jlabel[@id='receiving_music']");
		l_receiving.setFont(UMUIManager.getInstance().headlineFont);
		listChooser = new UMJComboBox(ListsEnum.values());
		listChooser.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Changing the selection also fires DESELECTED for the old item. Ignoring that
				// event keeps the server from being toggled twice per change.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					// Only LIST_NONE turns receiving off; every other list value,
					// LIST_ONLY_TO_IPOD_GROUP included, turns it on.
					boolean enabled = listChooser.getSelectedItem() != ListsEnum.LIST_NONE;
					setDownloadingEnabled(enabled);
				}
			}
		});
		header.setLayout(new MyMigLayout("", "[]10::push[]", "[]"));
		header.add(l_receiving, "wmin 0");
		header.add(listChooser, "");
		list = new ShareBoxProgressMonitorList(this);
		UMJScrollPane scrollPane = new UMJScrollPane(list);
		scrollPane.setBorder(null);

		contentPanel = new JXPanel();
		contentPanel.setBackground(UIManager.getColor("List.background"));
		contentPanel.setOpaque(true);
		// One column: the header on top, the scroll pane taking the spare height, and the bottom
		// bar docked south.
		contentPanel.setLayout(new MyMigLayout("flowy, gap 0, ins 0, w :500:", "[grow,fill]", "[][fill,grow]"));

		contentPanel.add(header, "growx");
		contentPanel.add(scrollPane, "grow, hmin 0");
		contentPanel.add(bottomBar.a(), "grow,dock south");
	}

	/**
	 * The glass pane is a translucent "please wait" overlay that covers the dialog while the
	 * server starts or stops.
	 */
	private void buildGlassPane() {
		waitPanel = new JXPanel();
		waitPanel.setBackground(Color.WHITE);
		waitPanel.setLayout(new MyMigLayout("fill, w 100%, h 100%", "push[]push", "push[]push"));
		JLabel l = new JLabel(swingFactory.createMessageNew("messages/message[@id='please_wait']"));

		l.setFont(l.getFont().deriveFont(24f));

		waitPanel.add(l);
		waitPanel.setAlpha(0.8f);

		RectanglePainter p = new RectanglePainter(new Color(255, 255, 255, 240), Color.white);
		waitPanel.setBackgroundPainter(p);

		setGlassPane(waitPanel);
	}

	private void setWaitVisible(boolean visible) {
		waitPanel.setVisible(visible);

	}

	/**
	 * The restart panel and its button are created on the first call and reused afterwards.
	 */
	private JPanel getRestartPanel() {
		if (restartPanel == null) {
			restartButton = new UMJButton("Restart");
			restartButton.setOpaque(false);
			restartButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					restartApplication();
				}
			});
			swingFactory.updateJButtonNew(restartButton, "general/dialogs[@id='restart_um']/jbutton[@id='restart']");
			restartPanel = createEmptyButtonPanel();
			restartPanel.add(restartButton, "");
		}
		return restartPanel;
	}

	private void restartApplication() {
		SolvaTo_GUI.getInstance().restartSolvaTo();
	}

	private void showContent() {
		showMainPanel(contentPanel, bottomBar.a(), clearButton);
	}

	private void refreshList() {
		list.clear();
	}

	public void setDownloadingEnabled(final boolean enabled) {
		// Starting or stopping the server runs off the event thread, so the dialog stays
		// responsive while the overlay is shown.
		Thread t = new Thread() {
			public void run() {
				// The first enable fetches the RemoteServer and sets its service name, this
				// listener and the downloads directory. This setup runs once, so the listener is
				// not added twice.
				if (enabled && shareBoxManager == null) {
					shareBoxManager = RemoteServer.getInstance();
					shareBoxManager.setServiceName(SystemPreferences.getInstance().getRemoteControlName());
					shareBoxManager.addListener(ShareBoxProgressMonitor.this);
					shareBoxManager.setRootDirectory(SystemPreferences.getInstance().getIPodDownloadsDirectory());
				}
				// A disable before any enable has no server to stop, so it only shows and hides
				// the overlay.
				if (shareBoxManager != null) {
					if (enabled)
						shareBoxManager.start();
					else
						shareBoxManager.stop();
				}
				setWaitVisible(false);
			}
		};
		// The overlay is shown before the thread starts, and the thread hides it when it finishes.
		setWaitVisible(true);
		t.start();
	}

	public void updateCount() {
		int nrOfDownloads = list.getCount();
		// With zero rows the label is blank; with three it reads "3 Downloads".
		if (nrOfDownloads < 1) {
			countLabel.setText("");
		} else {
			countLabel.setText(String.format("%d Downloads", nrOfDownloads));
		}
		if (list.getCount() > 0) {
			// A nonzero count makes the dialog visible, so the first download brings it up. A
			// count of zero only hides the Clear button and leaves the dialog as it is.
			setVisible(true);

			clearButton.setVisible(true);
		} else {

			clearButton.setVisible(false);

		}

	}

	public void addItem(MusicUploadListItem musicUploadListItem) {
		list.addItem(musicUploadListItem);
	}

	public void removeItem(MusicUploadListItem musicUploadListItem) {
		// The upload is cancelled on the server by track id before the row goes; if the server was
		// never created, only the row is removed.
		if (shareBoxManager != null)
			shareBoxManager.cancelUpload(musicUploadListItem.getUploadItem().id);
		list.removeItem(musicUploadListItem);
	}

	/**
	 * Removes the selected row and cancels its upload through removeItem; with nothing selected it
	 * returns.
	 */
	public void showSelectedItem() {
		Object o = list.getSelectedValue();
		if (o == null)
			return;
		MusicUploadListItem selectedItem = (MusicUploadListItem) o;
		removeItem(selectedItem);
	}

	public void loadListSelection() {
		ListsEnum l = SystemPreferences.getInstance().getMusicReceiverList();
		listChooser.setSelectedItem(l);
	}

	public void saveListSelection() {
		SystemPreferences.getInstance().setMusicReceiverList((ListsEnum) listChooser.getSelectedItem());
	}

	@Override
	public void ok() {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void onTrackEvent(TrackEvent shareBoxEvent) {
		// The first two checks are independent ifs, while the later checks form one else-if chain.
		if (shareBoxEvent instanceof TrackPositionEvent) {
			TrackPositionEvent positionEvent = (TrackPositionEvent) shareBoxEvent;

			// The position carries the answer to an earlier request. Only ANSWER_ACCEPTED adds a
			// row, with progress -1 so that it reads as started but not finished.
			if (positionEvent.getPosition() == RequestAnsweredMessage.ANSWER_ACCEPTED) {
				FileItem uploadItem = positionEvent.getTrack();
				if (uploadItem instanceof CachedTrack) {
					MusicUploadListItem uploadListItem = new MusicUploadListItem((CachedTrack) uploadItem);
					uploadListItem.setProgress(-1);
					list.addItem(uploadListItem);
				}
			}
		}
		if (shareBoxEvent instanceof TrackDeckEvent) {
			TrackDeckEvent deckEvent = (TrackDeckEvent) shareBoxEvent;
			FileItem uploadItem = deckEvent.getTrack();
			if (uploadItem instanceof CachedTrack) {
				new MusicUploadListItem((CachedTrack) uploadItem);
				// A request is deferred when LIST_NONE is chosen. Otherwise it is accepted or
				// declined according to space in the downloads directory.
				boolean uploadAllowed = listChooser.getSelectedItem() != ListsEnum.LIST_NONE;
				if (uploadAllowed) {
					// evtl. freie Kapazität prüfen und entsprechend eine
					// Antwort schicken

					File dir = SystemPreferences.getInstance().getIPodDownloadsDirectory();
					long usableSpace = dir.getUsableSpace();
					long freeSpace = dir.getFreeSpace();
					System.out.println("freeSpace = " + freeSpace);
					System.out.println("usableSpace = " + usableSpace);
					// Only getFreeSpace decides; usableSpace is just printed. For example, a
					// 5,000,000-byte track with 3,000,000 bytes free is declined, and with
					// 6,000,000 free it is accepted.
					if (uploadItem.length > freeSpace) {
						System.out.println("kein Platz zur Verfügung");
						RemoteServer.getInstance().answer(deckEvent, RequestAnsweredMessage.ANSWER_DECLINED);
					} else {
						RemoteServer.getInstance().answer(deckEvent, RequestAnsweredMessage.ANSWER_ACCEPTED);
					}

				} else {
					RemoteServer.getInstance().answer(deckEvent, RequestAnsweredMessage.ANSWER_DEFERRED);
				}
			}
		}
		if (shareBoxEvent instanceof TrackLoadedEvent) {
			TrackLoadedEvent loadedEvent = (TrackLoadedEvent) shareBoxEvent;
			FileItem uploadItem = loadedEvent.getTrack();
			if (uploadItem instanceof CachedTrack) {
				// The row is found by track id, and it was added earlier by the accepted
				// TrackPositionEvent.
				MusicUploadListItem item = list.getItemById(loadedEvent.getTrack().id);
				item.setProgress(0);
			}
		} else if (shareBoxEvent instanceof ScaledTimeEvent) {
			ScaledTimeEvent scaledTimeEvent = (ScaledTimeEvent) shareBoxEvent;
			MusicUploadListItem item = list.getItemById(scaledTimeEvent.getTrack().id);
			// Progress takes the event's seconds value, which isFinished compares with 1.0: 0.5
			// leaves the row unfinished and 1.0 finishes it. The byte count takes the sample
			// count, and updateItem redraws the row.
			item.setProgress(scaledTimeEvent.getSeconds());
			item.setBytesTransferred(scaledTimeEvent.getSamples());
			list.updateItem(item);
		} else if (shareBoxEvent instanceof TrackSelectedEvent) {
			TrackSelectedEvent selectedEvent = (TrackSelectedEvent) shareBoxEvent;
			FileItem uploadItem = selectedEvent.getTrack();
			if (uploadItem instanceof CachedTrack) {
				// A selected CachedTrack marks the end of a transfer, and its local file is then
				// passed on.
				addToPlaylist(selectedEvent);
			}
		}
	}

	private void addToPlaylist(TrackSelectedEvent event) {
		// Setting the transferred bytes to the full size shows the row as complete. The track's
		// local file is copied from the event onto the row's track before the row is redrawn.
		MusicUploadListItem uploadListItem = list.getItemById(event.getTrack().id);
		uploadListItem.setBytesTransferred(uploadListItem.getSize());
		uploadListItem.getUploadItem().file = event.getTrack().file;
		list.updateItem(uploadListItem);

		List<File> files = new ArrayList<File>();
		files.add(uploadListItem.getUploadItem().file);

		// From here on, list names the chooser value, not the row list field.
		ListsEnum list = (ListsEnum) listChooser.getSelectedItem();

		PlayListTable_AC table = null;

		// A null value or LIST_ONLY_TO_IPOD_GROUP only refreshes the file archive tree. Player 1,
		// player 2, the wait list and the wish list each pick their table, and any other value
		// leaves the table null so nothing is added.
		if (list != null && !list.equals(ListsEnum.LIST_ONLY_TO_IPOD_GROUP)) {
			if (list.equals(ListsEnum.LIST_PLAYLIST1)) {
				table = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1)
						.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
			} else if (list.equals(ListsEnum.LIST_PLAYLIST2)) {
				table = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2)
						.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
			} else if (list.equals(ListsEnum.LIST_WAITLIST)) {
				table = WidgetManager.getInstance().getWaitListWidget().getPanel().getTable();
			} else if (list.equals(ListsEnum.LIST_WISHLIST)) {
				table = WidgetManager.getInstance().getWishListWidget().getPanel().getTable();
			}
			if (table != null) {
				table.addFiles(files, false);
			}
		} else {
			FileArchivePanel.getInstance().refreshTree();
		}

	}
}

/*
 * Singleton dialog that receives music uploads from the ShareBox service and shows their progress.
 * The combo box picks where finished files go, and any choice but LIST_NONE starts the service.
 * Starting and stopping happen on a worker thread behind a "please wait" glass pane. The service
 * reports each phase through onEvent: a request is accepted or declined after a free-space check,
 * the accepted item is listed, progress updates its row, and the loaded file is added to the
 * chosen playlist or group. Every list change calls updateDownloadCount, which shows the dialog
 * while items exist. The chosen list is loaded from SystemPreferences at construction and saved
 * when the window closes.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.explodingpixels.macwidgets.BottomBar;
import com.explodingpixels.macwidgets.BottomBarSize;
import com.explodingpixels.macwidgets.an;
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
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.zeroconf.core.DeviceNameProvider;
import com.solvato.zeroconf.core.ShareBoxItem;
import com.solvato.zeroconf.core.ShareBoxUploadItem;
import com.solvato.event.PlayerEvent;
import com.solvato.event.PlayerEventListener;
import com.solvato.event.PlaylistTrackEvent;
import com.solvato.event.TrackChangedEvent;
import com.solvato.event.TrackLoadedEvent;
import com.solvato.event.TrackPositionEvent;
import com.solvato.event.TrackProgressEvent;
import com.solvato.protocol.RequestForUploadAnsweredMessage;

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

public class ShareBoxProgressMonitor extends UMInfoDialog_AC implements PlayerEventListener {
	private ShareBoxProgressMonitorList list;
	private JLabel countLabel;
	private DeviceNameProvider shareBoxService;
	/**
	 * Created lazily by getInstance on first use and kept for the life of the application.
	 */
	public static ShareBoxProgressMonitor instance = null;
	private UMJComboBox listChooser;
	private UMJButton clearButton;
	private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	private BottomBar bottomBar;
	private JXPanel contentPanel;
	private JXPanel buttonPanel;
	private UMJButton restartButton;
	private JXPanel glassPane;
	private JXLayer layer;

	public static ShareBoxProgressMonitor getInstance() {
		if (instance == null) {
			instance = new ShareBoxProgressMonitor();
		}

		return instance;
	}

	/**
	 * Order matters: initContent builds contentPanel, clearButton and listChooser before
	 * showMainContent and loadListPreference use them.
	 */
	private ShareBoxProgressMonitor() throws HeadlessException {
		super(Swing_HC.getTopFrame());

		setShowBackgroundImage(false);

		initContent();
		initGlassPane();

		showMainContent();

		setMinimumSize(new Dimension(280, 190));

		setPreferredSize(new Dimension(500, 360));

		// With standard JComboBox behaviour, this fires the item listener, and so
		// setShareBoxEnabled, only if the saved list differs from the current selection.
		loadListPreference();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				saveListPreference();
			}
		});

		setLocationRelativeTo(null);
	}

	private void initContent() {
		bottomBar = new BottomBar(BottomBarSize.SMALL);

		// Reinstalls the ImageLoader button UI on every look-and-feel update so the custom look
		// survives a UI change.
		clearButton = new UMJButton("Clear") {
			@Override
			public void updateUI() {
				ImageLoader.installButtonUI(this);
			}
		};
		clearButton.putClientProperty("JComponent.sizeVariant", "small");
		clearButton.putClientProperty("JButton.buttonType", "textured");
		SwingFactory_HC.getInstance().updateJButtonNew(clearButton, "filearchive/dialogs/dialog[@id='ipod_upload']/jbutton[@id='clear']");
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearList();
			}
		});

		countLabel = an.a(""); //$NON-NLS-1$

		bottomBar.b(countLabel);
		bottomBar.a(clearButton);

		// header panel
		JPanel header = new JPanel();

		setTitle(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='ipod_upload']/title"));

		UMJLabel l_receiving = new UMJLabel("Receiving Music...");
		swingFactory.updateJLabelNew(l_receiving, "filearchive/dialogs/dialog[@id='ipod_upload']/jlabel[@id='receiving_music']");
		l_receiving.setFont(UMUIManager.getInstance().headerLabelFont);
		listChooser = new UMJComboBox(ListsEnum.values());
		listChooser.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {

				// Only SELECTED is handled, so the DESELECTED event for the previous item does not
				// trigger a second start or stop.
				if (event.getStateChange() == ItemEvent.SELECTED) {

					boolean enabled = listChooser.getSelectedItem() != ListsEnum.LIST_NONE;
					setShareBoxEnabled(enabled);
				}
			}
		});

		// The label takes the first column and the combo box is pushed to the right edge with at
		// least a 10 pixel gap.
		header.setLayout(new MyMigLayout("", "[]10::push[]", "[]"));
		header.add(l_receiving, "wmin 0");
		header.add(listChooser, "");

		list = new ShareBoxProgressMonitorList(this);
		UMJScrollPane scrollPane = new UMJScrollPane(list);
		scrollPane.setBorder(null);

		contentPanel = new JXPanel();
		contentPanel.setBackground(UIManager.getColor("List.background"));
		contentPanel.setOpaque(true);
		// Content flows top to bottom: the header row takes its natural height, the scroll pane
		// grows to fill the rest, and the bottom bar is docked south.
		contentPanel.setLayout(new MyMigLayout("flowy, gap 0, ins 0, w :500:", "[grow,fill]", "[][fill,grow]"));
		contentPanel.add(header, "growx");
		contentPanel.add(scrollPane, "grow, hmin 0");
		contentPanel.add(bottomBar.getComponent(), "grow,dock south");

	}

	/**
	 * Semi-transparent "please wait" overlay shown while the share box service is switched on or off.
	 */
	private void initGlassPane() {
		glassPane = new JXPanel();
		glassPane.setBackground(Color.WHITE);
		glassPane.setLayout(new MyMigLayout("fill, w 100%, h 100%", "push[]push", "push[]push"));
		JLabel l = new JLabel(swingFactory.createMessageNew("messages/message[@id='please_wait']"));
		l.setFont(l.getFont().deriveFont(24f));
		glassPane.add(l);
		glassPane.setAlpha(.8f);
		RectanglePainter p = new RectanglePainter(new Color(255, 255, 255, 240), Color.white);
		glassPane.setBackgroundPainter(p);

		setGlassPane(glassPane);

	}

	/**
	 * Called on the event thread before the worker starts and again from the worker thread when it
	 * finishes.
	 */
	private void setGlassVisible(boolean visible) {
		glassPane.setVisible(visible);
	}

	/**
	 * Built once on first call and cached in buttonPanel; later calls return the same panel.
	 */
	private JPanel getRestartButtonPanel() {
		if (buttonPanel == null) {
			restartButton = new UMJButton("Restart");
			restartButton.setOpaque(false);
			restartButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					restartApplication();
				}
			});
			swingFactory.updateJButtonNew(restartButton, "general/dialogs[@id='restart_um']/jbutton[@id='restart']");
			buttonPanel = createEmptyButtonPanel();
			buttonPanel.add(restartButton, "");
		}
		return buttonPanel;
	}

	private void restartApplication() {
		SolvaTo_GUI.getInstance().restartSolvaTo();
	}

	private void showMainContent() {
		showMainPanel(contentPanel, bottomBar.getComponent(), clearButton);
	}

	private void clearList() {
		list.clear();
	}

	/**
	 * The first enable creates the service and sets its device name, listener and download
	 * directory. Later calls only start or stop it. Disabling before any enable just shows and
	 * hides the overlay. The glass pane is shown before the thread starts so it covers the whole
	 * start or stop.
	 */
	public void setShareBoxEnabled(final boolean enabled) {
		Thread t = new Thread() {
			@Override
			public void run() {
				if (enabled && shareBoxService == null) {
					shareBoxService = DeviceNameProvider.getInstance();

					shareBoxService.setDeviceName(SystemPreferences.getInstance().getRemoteControlName());
					shareBoxService.addListener(ShareBoxProgressMonitor.this);
					shareBoxService.setDownloadDirectory(SystemPreferences.getInstance().getIPodDownloadsDirectory());
				}

				if (shareBoxService != null) {

					if (enabled) {
						shareBoxService.start();
					} else {
						shareBoxService.stop();
					}
				}
				setGlassVisible(false);
			}
		};
		setGlassVisible(true);
		t.start();
	}

	/**
	 * Example: 3 items show "3 Downloads" and the Clear button; 0 items blank the label and hide
	 * the button. Any count above zero also makes the dialog visible, so it pops up on each list
	 * change while items remain.
	 */
	public void updateDownloadCount() {
		int nrOfDownloads = list.getItemCount();

		if (nrOfDownloads < 1) {
			countLabel.setText(""); //$NON-NLS-1$
		} else {
			countLabel.setText(String.format("%d Downloads", nrOfDownloads)); //$NON-NLS-1$
		}

		if (list.getItemCount() > 0) {
			setVisible(true);
			clearButton.setVisible(true);
		} else {
			clearButton.setVisible(false);
		}
	}

	public void addItem(MusicUploadListItem musicUploadListItem) {
		list.addItem(musicUploadListItem);
	}

	/**
	 * The upload is cancelled on the service, if one exists, before the row is removed, so a
	 * transfer still running is stopped too.
	 */
	public void removeItem(MusicUploadListItem musicUploadListItem) {
		if (shareBoxService != null) {
			shareBoxService.cancelUpload(musicUploadListItem.getUploadItem().id);
		}
		list.removeItem(musicUploadListItem);
	}

	public void removeSelectedItem() {
		Object o = list.getSelectedValue();

		if (o == null) {
			return;
		}

		MusicUploadListItem so = (MusicUploadListItem) o;
		removeItem(so);
	}

	public void loadListPreference() {
		ListsEnum list = SystemPreferences.getInstance().getMusicReceiverList();
		listChooser.setSelectedItem(list);
	}

	public void saveListPreference() {
		SystemPreferences.getInstance().setMusicReceiverList((ListsEnum) listChooser.getSelectedItem());
	}

	/**
	 * The dialog's cancel and ok actions do nothing here.
	 */
	@Override
	public void cancel() {
	}

	@Override
	public void ok() {
	}


	/**
	 * The first two checks are independent ifs; the last three form one else-if chain.
	 */
	@Override
	public void onEvent(PlayerEvent shareBoxEvent) {
		if (shareBoxEvent instanceof TrackPositionEvent) {
			TrackPositionEvent e = (TrackPositionEvent) shareBoxEvent;

			// For upload events the position field carries the answer code. Progress -1 marks the
			// item as accepted but not yet started.
			if (e.getPosition() == RequestForUploadAnsweredMessage.ANSWER_ACCEPTED) {

				ShareBoxItem uploadItem = e.getTrack();

				if (uploadItem instanceof ShareBoxUploadItem) {

					MusicUploadListItem uploadListItem = new MusicUploadListItem((ShareBoxUploadItem) uploadItem);
					uploadListItem.setProgress(-1);

					this.list.addItem(uploadListItem);
				}
			}

		}
		if (shareBoxEvent instanceof PlaylistTrackEvent) {

			PlaylistTrackEvent e = (PlaylistTrackEvent) shareBoxEvent;

			ShareBoxItem uploadItem = e.getTrack();

			if (uploadItem instanceof ShareBoxUploadItem) {

				MusicUploadListItem uploadListItem = new MusicUploadListItem((ShareBoxUploadItem) uploadItem);

				// While LIST_NONE is selected, every request is answered BUSY.
				boolean uploadAllowed = listChooser.getSelectedItem() != ListsEnum.LIST_NONE;

				if (uploadAllowed) {

					File dir = SystemPreferences.getInstance().getIPodDownloadsDirectory();

					long usableSpace = dir.getUsableSpace();
					long freeSpace = dir.getFreeSpace();

					System.out.println("freeSpace = " + freeSpace);
					System.out.println("usableSpace = " + usableSpace);

					// Only free space decides the answer; usableSpace is just printed. A file
					// exactly equal to the free space is accepted.
					if (uploadItem.size > freeSpace) {

						System.out.println("kein Platz zur Verf\u00fcgung");

						DeviceNameProvider.getInstance().answerUploadRequest(e, RequestForUploadAnsweredMessage.ANSWER_DECLINED);

					} else {
						DeviceNameProvider.getInstance().answerUploadRequest(e, RequestForUploadAnsweredMessage.ANSWER_ACCEPTED);
					}

				} else {

					DeviceNameProvider.getInstance().answerUploadRequest(e, RequestForUploadAnsweredMessage.ANSWER_BUSY);

				}
			}
		}

		if (shareBoxEvent instanceof TrackChangedEvent) {
			TrackChangedEvent e = (TrackChangedEvent) shareBoxEvent;

			ShareBoxItem uploadItem = e.getTrack();

			if (uploadItem instanceof ShareBoxUploadItem) {
				// Transfer has begun, so the row moves from -1 (waiting) to 0.
				MusicUploadListItem item = list.getItemById(e.getTrack().id);
				item.setProgress(0);
			}
		} else if (shareBoxEvent instanceof TrackProgressEvent) {
			TrackProgressEvent e = (TrackProgressEvent) shareBoxEvent;

			// The event position is used as the bytes-transferred count, and only this item's row
			// is repainted.
			MusicUploadListItem item = list.getItemById(e.getTrack().id);
			item.setProgress(e.getProgress());
			item.setBytesTransferred(e.getPosition());

			list.repaintItem(item);
		} else if (shareBoxEvent instanceof TrackLoadedEvent) {
			TrackLoadedEvent e = (TrackLoadedEvent) shareBoxEvent;

			ShareBoxItem uploadItem = e.getTrack();

			if (uploadItem instanceof ShareBoxUploadItem) {
				addFileToList(e);
			}
		}
	}

	/**
	 * Marks the item as fully transferred and copies the received file from the event's track into
	 * the listed upload item, then routes the file. PLAYLIST1 and PLAYLIST2 go to player 1 and 2,
	 * and WAITLIST and WISHLIST go to those widgets' tables. A null selection or
	 * LIST_ONLY_TO_IPOD_GROUP only refreshes the file archive group. Any other value, such as
	 * LIST_NONE, adds the file nowhere.
	 */
	private void addFileToList(TrackLoadedEvent event) {
		MusicUploadListItem po = list.getItemById(event.getTrack().id);
		po.setBytesTransferred(po.getSize());

		po.getUploadItem().file = event.getTrack().file;

		list.repaintItem(po);

		List<File> files = new ArrayList<File>();
		files.add(po.getUploadItem().file);
		
		ListsEnum list = (ListsEnum) listChooser.getSelectedItem();
		PlayListTable_AC table = null;

		if (list != null && !list.equals(ListsEnum.LIST_ONLY_TO_IPOD_GROUP)) {

			if (list.equals(ListsEnum.LIST_PLAYLIST1)) {
				table = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
			} else if (list.equals(ListsEnum.LIST_PLAYLIST2)) {
				table = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
			} else if (list.equals(ListsEnum.LIST_WAITLIST)) {
				table = WidgetManager.getInstance().getWaitListWidget().getPanel().getPlayListTable();
			} else if (list.equals(ListsEnum.LIST_WISHLIST)) {
				table = WidgetManager.getInstance().getWishListWidget().getPanel().getPlayListTable();
			}

			if (table != null) {
				table.addFiles(files, false);
			}

		} else {
			FileArchivePanel.getInstance().refreshIPodGroup();
		}

	}
}

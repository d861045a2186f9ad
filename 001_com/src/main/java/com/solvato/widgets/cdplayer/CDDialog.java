/*
 * Lets the user pick a CD drive, read the disc's track list and, optionally, CDDB tags, then add
 * the selected tracks to a playlist table or to a file archive group. Choosing a drive in the
 * combo box stores its index and calls readCDInfo to fill cdInfo. When the preference is on, it
 * then calls readCDDB, which completes the tags in the background. CDDialogTable and its model
 * fetch tracks from cdInfo through getCdInfo on each refresh, so cdInfo is the state that dialog,
 * table and model share. Adding tracks ends with cancel, which saves the Swing properties and
 * disposes the dialog.
 */
package com.solvato.widgets.cdplayer;

import com.bley.java.lang.SystemProperties_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.id3.DriveEntry;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.main.model.io.HC_Persistence;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.PlayerManager;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.KeyBlackListChecker;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMCDInfo;
import com.solvato.widgets.filearchive.UMCDTrack;

import app.layout.TableLayout;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CDDialog extends UMJDialog {

	private JPanel mainPanel;
	private SystemPreferences pref = SystemPreferences.getInstance();
	/**
	 * Drive list shared with CDDrives_CBM, which reads this field on every call, so reassigning it
	 * in reloadDrives changes what the combo shows.
	 */
	private Vector<DriveEntry> cdDrives;
	private UMJComboBox driveCombo;
	/**
	 * Disc read from selectedDrive; null until a drive is chosen or when the player returns null,
	 * and read by the table model through getCdInfo.
	 */
	private UMCDInfo cdInfo;
	/**
	 * Set only by the combo's item listener; readCDInfo needs it to be non-null.
	 */
	private DriveEntry selectedDrive;
	private CDDialogTable table;
	private UMJLabel artistLabel;
	private UMJLabel titleLabel;
	private UMJLabel lengthLabel;
	private UMJLabel yearLabel;
	private UMJLabel genreLabel;

	/**
	 * When null, addTracks puts the tracks into a file archive group instead of a playlist.
	 */
	private PlayListTable_AC playListTable;
	private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();

	public CDDialog(PlayListTable_AC playListTable) {

		super(SolvaTo_GUI.getInstance());
		this.playListTable = playListTable;

		setName("CDDialog");
		mainPanel = new JPanel();
		setTitle(swingFactory.createMessageNew("general/dialogs/opencd/txt[@id='frame_title']"));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(50, 50, 500, 400);

		// Assigned before layoutComponents so the combo's model has a list to read once the combo
		// is built.
		cdDrives = PlayerManager.getInstance().getId3Tags();
		System.out.println("cdDrives = " + cdDrives);
		for (DriveEntry drive : cdDrives) {
			System.out.println("drive = " + drive);
			System.out.println("getDeviceName = " + drive.getDeviceName());
			System.out.println("getDriveName = " + drive.getDriveName());
		}

		// Builds the table as well, while cdInfo is still null, so the table starts empty.
		layoutComponents();

		this.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		getContentPane().add(mainPanel);
		// pack replaces the 500x400 size from setBounds with the preferred size of the content, so
		// it has to come after mainPanel is added.
		pack();
		// This registration pairs with saveSwingProperties in cancel.
		SwingProperties.getInstance().addJDialog(this);
	}

	public static void open(PlayListTable_AC playListTable) {
		String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='cd_not_supported_in_64bit_version']/message");
		String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='cd_not_supported_in_64bit_version']/title");
		// When the architecture check returns 1, only the localized message is shown and no dialog
		// is created.
		if (SystemProperties_HC.getCPUArchitecture() == 1) {

			UMJOptionPane.showHTMLMessageDialog(SwingUtilities.getWindowAncestor(SolvaTo_GUI.getInstance()), msg, title);
			return;
		}
		CDDialog cdDialog = new CDDialog(playListTable);
		cdDialog.setVisible(true);
	}

	@Override
	public void cancel() {

		// Also reached from addTracks, so both closing and adding tracks save the Swing properties
		// before disposing.
		SwingProperties.getInstance().saveSwingProperties();
		dispose();
	}

	@Override
	public void ok() {
		// OK does not close the dialog by itself; addTracks ends with cancel, which disposes it.
		addTracks();
	}

	public UMCDInfo getCdInfo() {
		return cdInfo;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();

		MyUMJButton b_refresh = new MyUMJButton(swingFactory.createMessageNew("general/dialogs/opencd/button[@id='refresh']/label"));
		b_refresh.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Rereads the disc in the selected drive and repeats the CDDB lookup only when the
				// preference asks for it, the same steps the drive combo runs.
				readCDInfo();
				if (pref.isReadFromCDDB()) {
					readCDDB();
				}

			}
		});
		panel.add(b_refresh);

		MyUMJButton b_cddb = new MyUMJButton(swingFactory.createMessageNew("general/dialogs/opencd/button[@id='cddb']/label"));
		b_cddb.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Looks up tags whatever the CDDB preference says.
				readCDDB();
			}
		});
		panel.add(b_cddb);

		MyUMJButton b_add = new MyUMJButton(swingFactory.createMessageNew("general/dialogs/opencd/button[@id='add_tracks']/label"));
		b_add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addTracks();
			}
		});
		panel.add(b_add);

		MyUMJButton b_cancel = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		panel.add(b_cancel);
		return panel;
	}

	private JPanel createDevicePanel() {
		double[][] size = { { TableLayout.FILL }, { TableLayout.FILL } };

		TableLayout layout = new TableLayout(size);
		JPanel panel = new JPanel(layout);
		panel.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("general/dialogs/opencd/txt[@id='cd_device']"),panel));

		driveCombo = new UMJComboBox();
		driveCombo.setModel(new CDDrives_CBM());
		driveCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change also fires DESELECTED for the old item; only the new
				// selection triggers a read.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					selectedDrive = (DriveEntry) e.getItem();
					// The stored index is what setVisible restores the next time the dialog opens.
					pref.setLastCDDevice(driveCombo.getSelectedIndex());
					readCDInfo();
					if (pref.isReadFromCDDB()) {
						readCDDB();
					}
				}
			}
		});
		panel.add(driveCombo, "0,0");
		return panel;
	}

	private JPanel createInfoPanel() {
		// Captions go in column 0 and values in column 2, column 1 is an empty gap, and there is
		// one row per field.
		double[][] size = { { -2, 10, TableLayout.FILL }, { -2, -2, -2, -2, -2 } };
		TableLayout layout = new TableLayout(size);
		JPanel panel = new JPanel(layout);
		panel.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("general/dialogs/opencd/txt[@id='cd_info']"), panel));

		UMJLabel l_artist = new UMJLabel(swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']"));
		panel.add(l_artist, "0,0");
		artistLabel = new UMJLabel();
		panel.add(artistLabel, "2,0");

		UMJLabel l_title = new UMJLabel(swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']"));
		panel.add(l_title, "0,1");
		titleLabel = new UMJLabel();
		panel.add(titleLabel, "2,1");

		UMJLabel l_length = new UMJLabel(swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']"));
		panel.add(l_length, "0,2");
		lengthLabel = new UMJLabel();
		panel.add(lengthLabel, "2,2");

		UMJLabel l_year = new UMJLabel(swingFactory.createMessage("soundplayer,playlist,id3tag,l_year"));
		panel.add(l_year, "0,3");
		yearLabel = new UMJLabel();
		panel.add(yearLabel, "2,3");

		UMJLabel l_genre = new UMJLabel(swingFactory.createMessage("soundplayer,playlist,id3tag,l_genre"));
		panel.add(l_genre, "0,4");
		genreLabel = new UMJLabel();
		panel.add(genreLabel, "2,4");

		return panel;
	}

	private JPanel createTablePanel() {
		JPanel panel = new JPanel(new MyMigLayout("ins 10 0 0 0", "[fill,grow]", "[fill,grow]"));
		panel.setBorder(UMBorderFactory.createTitledBorder("", panel));

		// The table gets this dialog so its model can fetch cdInfo on each refresh.
		table = new CDDialogTable(this);
		JScrollPane scrollPane = new UMJScrollPane(table);
		panel.add(scrollPane, "grow");

		return panel;
	}

	private void updateInfo() {
		artistLabel.setText(cdInfo.getArtist());
		titleLabel.setText(cdInfo.getTitle());
		yearLabel.setText(cdInfo.getYear());
		// The length is treated as seconds and split into minutes and seconds with no hour field:
		// 2735 shows as " 45:35" and 4000 as " 66:40".
		long time = cdInfo.getLength();
		lengthLabel.setText(String.format(" %02d:%02d", time / 60, time % 60));
		genreLabel.setText(cdInfo.getGenre());
	}

	private void refreshTable() {
		table.refresh();
	}

	private void layoutComponents() {

		// Row 0 has zero height; the device, info, table and button panels sit in rows 1 to 4, and
		// only the table row stretches.
		double[][] size = { { TableLayout.FILL }, { 0, -2, -2, TableLayout.FILL, -2 } };
		TableLayout layout = new TableLayout(size);
		layout.d(10);
		mainPanel.setLayout(layout);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		mainPanel.add(createDevicePanel(), "0,1");
		mainPanel.add(createInfoPanel(), "0,2");
		mainPanel.add(createTablePanel(), "0,3");
		mainPanel.add(createButtonPanel(), "0,4");

	}

	public UMCDTrack[] getSelectedTracks() {

		return table.getSelectedTracks();

	}

	public void addTracks() {
		FileArchiveGroup group;
		// A group selected in the archive panel takes the tracks; otherwise a new group named
		// after the disc is added with a null parent, e.g. artist "A" and title "B" give "A - B".
		if (FileArchivePanel.getInstance().getSelectedGroup() != null) {
			group = FileArchivePanel.getInstance().getSelectedGroup();
		} else {
			String groupName = cdInfo.getArtist() + " - " + cdInfo.getTitle();
			group = new FileArchiveGroup(groupName);
			FileArchivePanel.getInstance().addGroup(null, group, false);
		}
		// Only rows selected in the table are added; refresh selects every row, so by default the
		// whole disc is added.
		UMCDTrack[] tracks = table.getSelectedTracks();
		boolean isInFA;
		for (UMCDTrack trk : tracks) {
			// Each track is added to the file archive only once; a track already contained is not
			// added again but still goes to the playlist or group.
			isInFA = FileArchive.getInstance().containsFile(trk, true);
			if (!isInFA) {
				FileArchive.getInstance().addFile(trk);
			}
			// With a playlist table the tracks go there instead of into the group, though a new
			// group may already have been added above.
			if (playListTable != null) {
				playListTable.addFile(trk);
			} else {
				FileArchive.getInstance().addFileToGroup(group, trk);
			}
		}
		// One table or group update after the loop rather than one per track.
		if (playListTable != null) {
			playListTable.updateTable();
		}else{
			FileArchivePanel.getInstance().updateGroup(group);
			// No group was selected, so the group created above is looked up in the tree, then
			// selected and expanded to show the new tracks.
			if (FileArchivePanel.getInstance().getSelectedGroup() == null) {
				FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
				DefaultMutableTreeNode node = FileArchivePanel.getInstance().findGroupNode((DefaultMutableTreeNode) tree.getTreeModel().getRoot(), group);
				if (node != null) {
					TreePath path = new TreePath(node.getPath());
					tree.setSelectionPath(path);
					tree.expandPath(path);
				}
			}
		}

		// Closes the dialog once the tracks are added.
		cancel();
	}

	public void readCDDB() {
		// The lookup runs on a worker thread; done runs on the event dispatch thread, where the
		// table and labels are updated.
		SwingWorker sw = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// There is no lookup without a disc id, but done still refreshes the display
				// whenever cdInfo exists.
				if (cdInfo != null && cdInfo.getDiscId().length() > 0) {

					TagManager.getInstance().readCDTagsFromFreeDB(cdInfo);
				}
				return true;
			}

			@Override
			protected void done() {
				setCursor(Cursor.getDefaultCursor());
				// get rethrows any exception from doInBackground, which is only printed; the
				// display is refreshed anyway.
				try {
					get();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (cdInfo != null) {
					refreshTable();
					// The info labels are filled only here, after a lookup; readCDInfo refreshes
					// the table alone.
					updateInfo();
				}
			}
		};
		sw.execute();
		// Started right after the worker is queued, without waiting for the lookup.
		KeyBlackListChecker keyChecker=new KeyBlackListChecker();
		keyChecker.execute();

	}

	public void readCDInfo() {
		// Always reads through the first player from PlayerManager; selectedDrive must already
		// have been set by the drive combo.
		Player player = (Player) PlayerManager.getInstance().getPlayers().get(0);
		// cdInfo is replaced even when the read returns null; the table is refreshed only for a
		// non-null result.
		cdInfo = (UMCDInfo) player.readCDInfo(new UMCDInfo(), selectedDrive.getDriveName());
		if (cdInfo != null) {
			System.out.println("cdInfo = " + cdInfo.getTracks());
			refreshTable();
		}
	}

	public void reloadDrives() {
		// The combo model reads cdDrives on every call, so pointing the field at the newly loaded
		// vector is enough for the combo to show it.
		cdDrives = HC_Persistence.loadCDDrives();
		driveCombo.revalidate();
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// restore the last used drive, which triggers reading the CD
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Runs after the dialog is shown; the bounds check skips a stored index that no
				// longer matches a drive, such as 3 when only two drives are listed.
				int index = pref.getLastCDDeviceIndex();
				if (index >= 0 && index < driveCombo.getItemCount()) {
					driveCombo.setSelectedIndex(index);
				}
			}
		});
	}

	// combo box model backed by the cdDrives vector
	class CDDrives_CBM extends DefaultComboBoxModel {
		/**
		 * Only list access is redirected to cdDrives; the selected item is still kept by
		 * DefaultComboBoxModel itself.
		 */
		@Override
		public Object getElementAt(int index) {
			return cdDrives.get(index);
		}

		@Override
		public void removeElementAt(int index) {
			// Removes the entry from the shared vector without firing a list event.
			cdDrives.remove(index);
		}

		@Override
		public int getSize() {
			return cdDrives.size();
		}
	}

}

/*
 * Builds and opens the database importer window as three collapsible steps: choose the DJ
 * software, choose the database file, then import with a log view. Choosing a software in the
 * combo box creates the matching ImporterPanel and asks it for the directory panel. The start
 * button asks that same ImporterPanel for a logging panel and then starts the import, so both
 * later steps share one importer. The constructor does all the wiring and shows the frame itself.
 */
package com.solvato.importer.dbimporter;

import com.solvato.importer.ImporterPanel;
import com.solvato.importer.bpmstudio.BpmStudioImportPanel;
import com.solvato.main.controls.UMBox2;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DBImporterPanel extends JPanel {

	/**
	 * Only set by the constructor that takes a DJSoftware; the no-argument constructor leaves it
	 * null and opens no window.
	 */
	UMJFrame frame;

	public UMJButton bStart;
	private UMBox2 tpSource,tpPrefs,tpLogging;
	private UMJComboBox cbDjSoftware;

	private ImporterPanel importerPanel;

	private final int demoLimit = 100000000;

	public DBImporterPanel() {
		super(null);
	}

	/**
	 * Opens the importer window with this panel and preselects the given DJ software.
	 *
	 */
	public DBImporterPanel(DJSoftware djSoftware) {
		frame = new UMJFrame();
		frame.setTitle("Database Importer V."
				+ DBImporterPreferences.getInstance().getAppVersion());

		// The window listener disposes the frame on close, so closing releases only this window
		// and does not end the application.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent e) {
				frame.dispose();
			}
		});
		frame.setBounds(50, 50, 408, 570);

		// create BoxContainer
		UMBoxContainer bpContainer = new UMBoxContainer();
		bpContainer.setBackgroundPainter(null);
		bpContainer.setOpaque(true);
		// Color(int) keeps only the low 24 bits, so the added alpha has no effect and the
		// background is opaque grey.
		bpContainer.setBackground(new Color(0x777777 + 0xFF000000));

		// configure TaskPanes
		tpSource = new UMBox2(bpContainer);
		tpSource.setBackground(Color.black);
		tpSource.setOpaque(true);
		tpSource.setForeground(Color.white);

		tpSource.setOpaque(false);
		tpSource.setCollapsed(false);
		tpSource.setTitle("1. Choose DJ-Software");


		cbDjSoftware = new UMJComboBox(DJSoftware.values());
		cbDjSoftware.addItemListener(event -> {

			// Item listeners also fire for the deselected item; only the newly selected one is
			// handled.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				DJSoftware djs = (DJSoftware) event.getItem();

				tpSource.setCollapsed(true);
				tpPrefs.setVisible(true);
				tpPrefs.setEnabled(true);
				tpPrefs.setCollapsed(false);
				// Clears the directory panel left by an earlier choice before the new one is
				// added.
				tpPrefs.removeAll();

				if (djs.equals(DJSoftware.BPMSTUDIO))
					importerPanel = new BpmStudioImportPanel(DBImporterPanel.this);

				// Only BPMSTUDIO creates an importer; if no selection has created one yet, the
				// user is told and the box stays empty.
				if(importerPanel == null){
					JOptionPane.showMessageDialog(DBImporterPanel.this,"No DJ-Software");
					return;
				}
				JComponent dirPanel = importerPanel.createDirectoryPanel(tpPrefs);
				tpPrefs.add(dirPanel);
			}
		});

		tpSource.add(cbDjSoftware);

		tpPrefs = new UMBox2(bpContainer);
		tpPrefs.setVisible(false);
		tpPrefs.setCollapsed(true);
		tpPrefs.setTitle("2. Choose database file");

		tpLogging = new UMBox2(bpContainer);
		tpLogging.setEnabled(false);
		tpLogging.setVisible(false);
		tpLogging.setCollapsed(true);
		tpLogging.setTitle("3. Import");

		bpContainer.addBox(tpSource);
		bpContainer.addBox(tpPrefs);
		bpContainer.addBox(tpLogging);


		ImageIcon iIcon = new ImageIcon(Objects.requireNonNull(getClass().getResource("/res/pics/importer/header.png")));

		JLabel imgHeader = new JLabel(iIcon);
		imgHeader.setHorizontalAlignment(2);

		imgHeader.setBackground(new Color(0x320100 + 0xFF000000));
		imgHeader.setOpaque(true);

		JPanel pButtons = new JPanel();
		pButtons.setBackground(new Color(0x320100 + 0xFF000000));
		pButtons.setOpaque(true);

		bStart = new UMJButton("Import DataBase");
		bStart.setOpaque(false);
		bStart.addActionListener(e -> {

			// An import can only start after a software choice has created an importer.
			if(importerPanel == null){
				JOptionPane.showMessageDialog(DBImporterPanel.this,"No DJ-Software");
				return;
			}
			tpLogging.setVisible(true);
			tpLogging.setEnabled(true);
			tpLogging.setCollapsed(false);
			// Each press replaces the logging panel with a fresh one from the importer before the
			// import starts.
			tpLogging.removeAll();
			JComponent loggingPanel = importerPanel.createLoggingPanel(tpLogging);
			tpLogging.add(loggingPanel);

			// start import
			importerPanel.startImport(demoLimit);
		});

		pButtons.add(bStart);

		UMJButton bStop = new UMJButton("Close");
		bStop.setOpaque(false);
		bStop.addActionListener(e -> frame.dispose());
		pButtons.add(bStop);

		UMUIManager.addAppearanceListener(pButtons,e -> bpContainer.setBackground(getBackground()));

		// MigLayout constraints: one column filling the width and three stacked rows with no gaps,
		// the header row fixed at 86 and the box container row taking the remaining height.
		setLayout(new MyMigLayout("insets 0 0 0 0, flowy", "[fill,grow]", "[86!]0![fill,grow]0![]"));

		add(imgHeader, "");
		add(bpContainer, "grow");
		add(pButtons, "");

		frame.setResizable(true);


		frame.getContentPane().add(this);

		frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		frame.setVisible(true);

		// Selecting after the listener is attached makes a preselection build the directory panel
		// exactly as a manual pick would.
		if(djSoftware!=null)
			cbDjSoftware.setSelectedItem(djSoftware);
	}


	public static void refreshArchive() {
		FileArchivePanel.getInstance().refresh();
	}
}

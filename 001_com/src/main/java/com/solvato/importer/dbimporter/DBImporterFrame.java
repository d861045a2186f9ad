/*
 * Builds and shows a window for importing a DJ program's database into the file archive. The
 * window has a header image, three collapsible boxes for software choice, database file and import
 * progress, and a button row. Picking an entry in the combo calls selectSoftware, which collapses
 * the first box, reveals the second and fills it with the chosen importer's directory panel.
 * Pressing Import then reveals the third box with the importer's progress panel and calls the
 * importer's startImport with importLimit. The shared importer field must be set by selectSoftware
 * before either step can do anything. The no-argument constructor leaves the frame and every box
 * null.
 */
package com.solvato.importer.dbimporter;

import com.solvato.importer.ImporterPanel;
import com.solvato.importer.bpmstudio.BpmStudioImportPanel;
import com.solvato.main.controls.UMBox2;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTaskPane;

public class DBImporterFrame extends JPanel {

	private UMJFrame frame;
	private UMJButton importButton;
	private UMBox2 sourceBox;
	private UMBox2 databaseBox;
	private UMBox2 importBox;
	private UMJComboBox softwareCombo;
	private ImporterPanel importer;

	/**
	 * Passed unchanged to the importer's startImport as its limit.
	 */
	private int importLimit = 100000000;

	public DBImporterFrame() {
		super(null);
	}

	public UMJFrame getFrame() {
		return frame;
	}

	public DBImporterFrame(DJSoftware djSoftware) {
		frame = new UMJFrame();

		frame.setTitle("Database Importer V." + DBImporterPreferences.getInstance().getAppVersion());
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				closeWindow();
			}
		});

		// Only the size 408x570 survives, because setLocationRelativeTo(null) below centres the
		// window and overrides the 50,50 position.
		frame.setBounds(50, 50, 408, 570);

		// Must run before the preselection below, because it creates softwareCombo.
		buildLayout();
		frame.setResizable(true);
		frame.getContentPane().add(this);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		if (djSoftware != null) {
			// Fires the combo's ItemListener only when the item differs from the current one,
			// which then runs selectSoftware as if the user had picked it.
			softwareCombo.setSelectedItem(djSoftware);
		}
	}

	private void closeWindow() {
		frame.dispose();
	}

	private void buildLayout() {
		// --- create taskPane ---
		UMBoxContainer taskPaneContainer = new UMBoxContainer();
		taskPaneContainer.setBackgroundPainter(null);
		taskPaneContainer.setOpaque(true);
		taskPaneContainer.setBackground(new Color(7829367));

		sourceBox = new UMBox2(taskPaneContainer);
		sourceBox.setBackground(Color.black);
		sourceBox.setOpaque(true);
		sourceBox.setForeground(Color.white);
		sourceBox.setOpaque(false);
		sourceBox.setCollapsed(false);
		sourceBox.setTitle("1. Choose DJ-Software");

		addSoftwareCombo(sourceBox);
		
		databaseBox = new UMBox2(taskPaneContainer);
		// Stays hidden until selectSoftware reveals it.
		databaseBox.setVisible(false);
		databaseBox.setCollapsed(true);
		databaseBox.setTitle("2. Choose database file");

		importBox = new UMBox2(taskPaneContainer);
		// Stays hidden and disabled until showImportBox runs.
		importBox.setEnabled(false);
		importBox.setVisible(false);
		importBox.setCollapsed(true);

		importBox.setTitle("3. Import");

		taskPaneContainer.addBox(sourceBox);
		taskPaneContainer.addBox(databaseBox);
		taskPaneContainer.addBox(importBox);
		JComponent headerPanel = createHeader();
		JPanel buttonPanel = createButtonPanel();

		// Stacks the header, box container and buttons vertically with no gaps; the header row is
		// fixed at 86 pixels, and only the box container's row grows with the window.
		setLayout(new MyMigLayout("insets 0 0 0 0, flowy",
				"[fill,grow]",
				"[86!]0![fill,grow]0![]"));
		add(headerPanel, "");
		add(taskPaneContainer, "grow");
		add(buttonPanel, "");
	}

	private void addSoftwareCombo(JXTaskPane taskPane) {
		softwareCombo = new UMJComboBox(DJSoftware.values());
		softwareCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				// The combo also reports DESELECTED for the old item, so this filter makes
				// selectSoftware run once per change.
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					selectSoftware((DJSoftware) itemEvent.getItem());
				}
			}
		});
		taskPane.add(softwareCombo);
	}

	private void selectSoftware(DJSoftware enumDJSoftware) {
		sourceBox.setCollapsed(true);
		
		databaseBox.setVisible(true);
		databaseBox.setEnabled(true);
		databaseBox.setCollapsed(false);

		// Clears the panel left by an earlier selection so panels don't pile up.
		databaseBox.removeAll();

		// Only BPMSTUDIO assigns an importer; if none was ever assigned, a message is shown and
		// the database box is left empty.
		if (enumDJSoftware.equals(DJSoftware.BPMSTUDIO)) {
			importer = new BpmStudioImportPanel(this);
		}

		if (importer == null) {
			JOptionPane.showMessageDialog(this, "No DJ-Software");
			return;
		}

		databaseBox.add(importer.createDirectoryPanel(databaseBox));
	}

	private JComponent createHeader() {
		ImageIcon image = new ImageIcon(getClass().getResource("/res/pics/importer/header.png"));
		JLabel label = new JLabel(image);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setBackground(new Color(3277056));
		label.setOpaque(true);
		return label;
	}

	private JPanel createButtonPanel() {
		JPanel p = new JPanel();
		p.setBackground(new Color(3277056));
		p.setOpaque(true);

		importButton = new UMJButton("Import DataBase");
		importButton.setOpaque(false);
		importButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				startImport();
			}
		});
		p.add(importButton);

		UMJButton closeButton = new UMJButton("Close");
		closeButton.setOpaque(false);
		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		});
		p.add(closeButton);
		return p;
	}

	/**
	 * Refuses to start until a software selection has created an importer.
	 */
	public void startImport() {

		if (importer == null) {
			JOptionPane.showMessageDialog(this, "No DJ-Software");
			return;
		}
		showImportBox();
		importer.startImport(importLimit);
	}

	private void showImportBox() {
		importBox.setVisible(true);
		importBox.setEnabled(true);
		importBox.setCollapsed(false);
		// Drops any progress panel from an earlier run, so each import shows exactly one.
		importBox.removeAll();
		importBox.add(importer.createProgressPanel(importBox));
	}

	public UMJButton getImportButton() {
		return importButton;
	}

	public DJSoftware getSelectedSoftware() {
		// The combo holds only DJSoftware values, so the cast holds.
		return (DJSoftware) softwareCombo.getSelectedItem();
	}

	private void showAudioError() {
		String msg = "<html><div style=\"width: 300px;\">Something was wrong while initializing audio engine.</div>" + "</html>";
		String title = "Audio Engine Error";
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	public void refreshFileArchive() {
		FileArchivePanel.getInstance().refresh();
	}
}

/*
 * Builds one lazily made dialog around an embedded directory-only JFileChooser, with a recent list
 * on the right and the options and add button below. Callers get it through getInstance, which
 * overwrites the texts the previous caller set. They attach listeners to the add button and call
 * reload to show the window; those listeners then read getSelectionFilePaths and isIncludeSubDirs.
 * Checkbox states and the recent list carry over between uses.
 */
package com.solvato.main.view;

import com.solvato.preferences.SystemPreferences;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Window for choosing music folders: a folder browser, the folders chosen before (when recentVisible
 * is set), "include sub folders" and "create groups", and an add button whose listeners read the
 * selection. One window is shared; getInstance applies the given texts to it.
 */
public class JFolderChooser extends JDialog {

	/** Texts and options of the window. */
	public static class ConfigParameter {
		public String dialogTitle;
		public String approveButtonText;
		public String includeSubDirsTitle;
		public String createGroupsTitle;
		public boolean recentVisible;
	}

	private static JFolderChooser instance;

	private final JFileChooser chooser = new JFileChooser();
	private final JCheckBox cbIncludeSubDirs = new JCheckBox("", true);
	private final JCheckBox cbCreateGroups = new JCheckBox();
	private final JButton bAdd = new JButton();
	private final DefaultListModel<File> recentModel = new DefaultListModel<>();
	private final JList<File> recentList = new JList<>(recentModel);
	private final JScrollPane recentPane = new JScrollPane(recentList);

	private JFolderChooser() {
		super(SolvaTo_GUI.getInstance());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		// The file chooser's own buttons are hidden, so bAdd is the only way to accept a choice.
		chooser.setControlButtonsAreShown(false);
		// The last directory is read once, when the single window is made.
		File last = SystemPreferences.getInstance().getLastDirectory();
		if (last != null) {
			chooser.setCurrentDirectory(last);
		}
		// This internal listener counts like any other, so removeAllActionsFromAddButton removes
		// it as well, and the recent list then stops growing.
		bAdd.addActionListener(e -> rememberSelection());

		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(cbIncludeSubDirs);
		options.add(cbCreateGroups);
		options.add(bAdd);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(chooser, BorderLayout.CENTER);
		getContentPane().add(recentPane, BorderLayout.EAST);
		getContentPane().add(options, BorderLayout.SOUTH);
	}

	/**
	 * The method is synchronized so two callers cannot create two windows.
	 */
	public static synchronized JFolderChooser getInstance(ConfigParameter config) {
		if (instance == null) {
			instance = new JFolderChooser();
		}
		instance.setTitle(config.dialogTitle);
		instance.bAdd.setText(config.approveButtonText);
		instance.cbIncludeSubDirs.setText(config.includeSubDirsTitle);
		instance.cbCreateGroups.setText(config.createGroupsTitle);
		// Hiding the recent pane keeps its entries and their selection.
		instance.recentPane.setVisible(config.recentVisible);
		return instance;
	}

	/**
	 * Reads the folders again and shows the window.
	 */
	public void reload() {
		// Rescanning shows folders created since the last showing; pack and centring on the owner
		// run before the window appears.
		chooser.rescanCurrentDirectory();
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private void rememberSelection() {
		for (Path p : getSelectionFilePaths()) {
			File f = p.toFile();
			// File.equals compares paths, so a folder already listed is not added twice.
			if (!recentModel.contains(f)) {
				recentModel.addElement(f);
			}
		}
	}

	public JButton getAddButton() {
		return bAdd;
	}

	public void removeAllActionsFromAddButton() {
		for (ActionListener l : bAdd.getActionListeners()) {
			bAdd.removeActionListener(l);
		}
	}

	/**
	 * The folders selected in the browser, or else those selected in the recent list.
	 */
	public List<Path> getSelectionFilePaths() {
		List<Path> paths = new ArrayList<>();
		File[] files = chooser.getSelectedFiles();
		// getSelectedFiles can be empty while one folder is selected, so that single selection is
		// used instead.
		if (files.length == 0 && chooser.getSelectedFile() != null) {
			files = new File[] { chooser.getSelectedFile() };
		}
		for (File f : files) {
			paths.add(f.toPath());
		}
		// The recent list counts only when nothing is chosen in the browser: with two recent
		// folders selected and none in the browser, those two are returned.
		if (paths.isEmpty()) {
			for (File f : recentList.getSelectedValuesList()) {
				paths.add(f.toPath());
			}
		}
		return paths;
	}

	public boolean isIncludeSubDirs() {
		return cbIncludeSubDirs.isSelected();
	}
}

package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FileChooserUI;

/**
 * @description UMFileChooser für die Überprüfung und Merkung der zuletzt
 *              verwendeten Ornern, damit diese direkt per ComboBox ausgewählt
 *              werden können.<br />
 *              Dies ist ein Wrapper um die Für die Windows eigene
 *              Ornerbrowserlösung, welche auf die Lösung der JAVA Foundation
 *              Class (JFileChooser) zurückgreift und damit die Anforderungen
 *              des Swing Design GUI der Mixersoftware SolvaTo entspricht.
 * 
 */
@SuppressWarnings("serial")
public class UMWindowsDirChooser extends JFileChooser {

	private static final Logger logger = Logger.getLogger(UMWindowsDirChooser.class.getName());

	/** List for managing the recent used directories. */
	protected transient List<String> recentList;
	/** Is the recent List Visible at the JFileChooser. */
	private boolean recentListVisible;
	/** Boolean checkbox for selting that the subdirs should load */
	private JCheckBox cbIncludeSubDirs;
	/** Boolean checkbox for selting that the scanned dirs should be shown in a group window */
	private JCheckBox cbCreateGroups;
	/** Boolean checkbox for selting that groupwindows could be empty */
	private JCheckBox cbCreateEmptyGroups;
	/** Which of the default buttons are available. */
	protected int availableButtons;

	private JComboBox<String> recentListComboBox;
	private boolean approved = false;

	private boolean activateRekSubfolders = true;


	/** Constant for the availability of all available buttons */
	public static final int BUTTON_ALL = ~0;

	/**
	 * Default Constructor for the {@link UMWindowsDirChooser}
	 */
	public UMWindowsDirChooser() {
		super();
		// Runs after the superclass constructor, so the selection mode, buttons and recent list
		// are set before the chooser is shown.
		configureDefaultSettings();
	}

	/**
	 * String Constructor for the {@link UMWindowsDirChooser}
	 */
	public UMWindowsDirChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		configureDefaultSettings();
	}


	/**
	 * File Constructor for the {@link UMWindowsDirChooser}
	 */
	public UMWindowsDirChooser(File currentDirectory) {
		super(currentDirectory);
		configureDefaultSettings();
	}


	/**
	 * Default Settings of the {@link UMWindowsDirChooser}
	 */
	private void configureDefaultSettings() {
		this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The field starts at 0 and BUTTON_ALL has every bit set, so this always changes the value
		// and fires the event.
		this.setAvailableButtons(BUTTON_ALL);
		this.setRecentListVisible(true);

		putClientProperty("JFileChooser.canCreateDirectories", Boolean.TRUE);

		// An empty list is set first, so setRecentList has a non-null old value; if the stored
		// list is also empty, old and new are equal and no change event fires.
		recentList = new ArrayList<>();
		setRecentList(SystemPreferences.getInstance().getLastOpenDirectories());
	}


	public List<String> getRecentList() {
		return recentList;
	}

	/**
	 * Prepends the path and keeps at most five entries, then persists them. With five stored, a
	 * sixth drops the last one. An existing entry for the same path is not removed, so a path can
	 * appear twice.
	 */
	public void saveDirSelection(File dir) {
		List<String> recentDirsList = recentList;
		if (recentDirsList != null) {
			recentDirsList.add(0, dir.getAbsolutePath());
			if (recentDirsList.size() > 5) {
				recentDirsList.subList(5, recentDirsList.size()).clear();
			}

			SystemPreferences.getInstance().setLastOpenDirectories(recentDirsList);
		}
	}

	public void setRecentList(List<String> recentList) {
		List<String> old = this.recentList;
		// Copies the argument, so the caller's list is never changed through recentList. A null
		// argument throws from the ArrayList constructor.
		this.recentList = new ArrayList<String>(recentList);

		// Fire the type change event
		firePropertyChange("recentList", old, this.recentList);
	}


	public boolean isRecentListVisible() {
		return recentListVisible;
	}

	public void setRecentListVisible(boolean recentListVisible) {
		boolean oldValue = this.recentListVisible;
		this.recentListVisible = recentListVisible;

		firePropertyChange("recentListVisible", oldValue, this.recentListVisible);
	}

	public int getAvailableButtons() {
		return availableButtons;
	}

	public void setAvailableButtons(int availableButtons) {
		// Returns early so no event fires when the value is unchanged.
		if (this.availableButtons == availableButtons) {
			return;
		}

		int oldValue = this.availableButtons;
		this.availableButtons = availableButtons;

		firePropertyChange("availableButtons", oldValue, availableButtons);
	}


	// liefert den ViewMode der CustomMacFileChooserUI, sonst 0
	public int getMacViewMode() {
		// Loads the Mac UI class by name at runtime. Returns 0 off macOS, for any other UI, or
		// when the lookup or call fails.
		if (HC_OS.isMacOSX()) {
			try {
				FileChooserUI ui = this.getUI();
				Class<?> clazz;
				if ((clazz = Class.forName("com.solvato.main.view.skinning.CustomMacFileChooserUI")).isInstance(ui)) {
					Method method = clazz.getMethod("getViewMode");
					return (Integer) method.invoke(ui);
				}
				// else: andere FileChooserUI -> Standard
				return 0;
			} catch (Exception e) {
				// Wenn CustomMacFileChooserUI nicht verfügbar ist
				logger.fine("getMacViewMode(): CustomMacFileChooserUI nicht verfügbar, Fallback auf ViewMode 0 (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")");
				return 0;
			}
		}
		return 0;
	}


	public File[] start1(Component parent) {
		// Reset on every call, so a cancelled dialog never reports an earlier approval.
		approved = false;

		// ComboBox direkt anlegen + Listener + im Wrapper anzeigen
		recentListComboBox = new JComboBox<>();
		updateRecentListComboBox();
		recentListComboBox.setEditable(false);
		recentListComboBox.setPreferredSize(new Dimension(300, recentListComboBox.getPreferredSize().height));

		recentListComboBox.addActionListener(e -> {
			String selectedPath = (String) recentListComboBox.getSelectedItem();
			if (selectedPath != null && !selectedPath.isEmpty()) {
				File dir = new File(selectedPath);
				// Entries whose directory no longer exists are ignored.
				if (dir.exists() && dir.isDirectory()) {
					// im Mac ViewMode 1 wird das Elternverzeichnis gesetzt
					if (getMacViewMode() == 1 && getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
						setCurrentDirectory(dir.getParentFile());
					} else {
						setCurrentDirectory(dir);
					}
					rescanCurrentDirectory();
				}
			}
		});

		JButton upButton = new JButton("⇧"); // Unicode "⇧" Pfeil-Symbol
		upButton.addActionListener(e -> {
			this.changeToParentDirectory(); // eine Ebene hoch
			rescanCurrentDirectory();
		});

		JPanel recentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel recentLabel = new JLabel("Recent:");
		recentPanel.add(recentLabel);
		recentPanel.add(recentListComboBox);
		// The up button is shown only on macOS.
		if (HC_OS.isMacOSX()) // Up-Button nur unter Mac
			recentPanel.add(upButton);

		SwingFactory_HC sf = SwingFactory_HC.getInstance();
		// Checkbox unten
		cbIncludeSubDirs = new JCheckBox(sf.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label"));
		cbIncludeSubDirs.setSelected(SystemPreferences.getInstance().isFCIncludeSubDirs());

		cbCreateGroups = new JCheckBox(sf.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='create_groups']/label"));
		cbCreateGroups.setSelected(SystemPreferences.getInstance().isFCCreateGroupsForDirs());

		cbCreateEmptyGroups = new JCheckBox(sf.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='create_empty_groups']/label"));
		cbCreateEmptyGroups.setSelected(SystemPreferences.getInstance().isFCCreateEmptyGroups());
		// Startzustand: nur aktiv, wenn cbCreateGroups = true
		cbCreateEmptyGroups.setEnabled(cbCreateGroups.isSelected());

		// Listener: Checkbox enable/disable je nach Checkbox
		cbCreateGroups.addItemListener(e -> {
			cbCreateEmptyGroups.setEnabled(cbCreateGroups.isSelected());
		});

		JPanel settingsPanel = new JPanel();
		// BoxLayout für vertikale Anordnung

		if (activateRekSubfolders) {
			settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
			// Optional: etwas Padding
			settingsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			settingsPanel.add(cbIncludeSubDirs);
			settingsPanel.add(Box.createVerticalStrut(8)); // ca. 8px Abstand
			settingsPanel.add(cbCreateGroups);
			settingsPanel.add(Box.createVerticalStrut(8));
			settingsPanel.add(cbCreateEmptyGroups);
		}
		// Neuer wrapper JPanel mit BorderLayout
		JPanel wrapperPanel = new JPanel(new BorderLayout());
		wrapperPanel.add(recentPanel, BorderLayout.NORTH); // Recent ganz oben

		// Inhalt ganz groß in die Mitte
		wrapperPanel.add(this, BorderLayout.CENTER);

		if (activateRekSubfolders)
			wrapperPanel.add(settingsPanel, BorderLayout.SOUTH);

		// Parent-Window bestimmen
		Window owner = (parent instanceof Window) ? (Window) parent
				: (parent == null ? null : SwingUtilities.getWindowAncestor(parent));
		String title = sf.createMessageNew("general/dirchooser/message[@id='title']");
		// Application-modal, so setVisible(true) below blocks until the listener disposes the
		// dialog, and approved can then be read.
		JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.getContentPane().add(wrapperPanel);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);

		// ActionListener, um den Dialog zu schließen
		this.addActionListener(e -> {
			// Approve and cancel both close the dialog, but only approve sets the flag. Closing
			// the window leaves it false, so null is returned.
			if (APPROVE_SELECTION.equals(e.getActionCommand())) {
				approved = true;
			}
			dialog.setVisible(false);
			dialog.dispose();
		});

		dialog.setVisible(true);

		// getSelectedFiles is empty when multi-selection is off, hence the fallback to
		// getSelectedFile.
		if (approved) {
			// Mehrfachselektion oder Einzelselektion
			File[] selectedFiles = this.getSelectedFiles();
			// falls keine Mehrfachselektion vorliegt, auf getSelectedFile() zurückfallen
			if (selectedFiles.length == 0 && this.getSelectedFile() != null)
				selectedFiles = new File[]{this.getSelectedFile()};

			// recentList aktualisieren
			if (recentList != null) {
				// Only updates the list in memory. Unlike saveDirSelection, nothing is persisted
				// or trimmed. Paths already listed are skipped, and each new one goes to the
				// front.
				for (File file : selectedFiles) {
					String path = file.getAbsolutePath();
					if (!recentList.contains(path)) {
						recentList.add(0, path);
					}
				}
			}

			return selectedFiles;
		}

		// Null means cancelled or closed, not an empty selection.
		return null;
	}

	public File startSingleSelection(Component parent) {
		File[] files = start1(parent);
		// Returns the first selected entry, or null when cancelled.
		if (files != null && files.length > 0) {
			return files[0];
		}
		return null;
	}


	private void updateRecentListComboBox() {
		if (recentListComboBox != null && recentList != null) {
			recentListComboBox.removeAllItems();
			for (String path : recentList) {
				recentListComboBox.addItem(path);
			}
		}
	}

	/**
	 * Abfrage ob das Container for Subdirs gesetzt wurden
	 */
	public boolean isIncludeSubDirs() {
		// The checkbox getters only work after start1 has created the boxes; before that they
		// throw a NullPointerException.
		return cbIncludeSubDirs.isSelected();
	}


	/**
	 * Abfrage ob für jeden Ordner eine Gruppe erstellt wurde
	 */
	public boolean isCreateGroups() {
		return cbCreateGroups.isSelected();
	}


	/**
	 * Abfrage ob empty groups auch als Gruppe angelegt werden sollen
	 */
	public boolean isCreateEmptyGroups() {
		return cbCreateEmptyGroups.isSelected();
	}

	/**
	 * Dialog Einstellung für rekursive Subfolder laden
	 */
	public void setActivateRekSubfolders(boolean activateRekSubfolders) {
		this.activateRekSubfolders = activateRekSubfolders;
	}


}

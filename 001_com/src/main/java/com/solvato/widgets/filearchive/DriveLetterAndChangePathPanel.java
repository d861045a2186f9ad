/*
 * Builds two collapsible sections for the file archive import dialog: one swaps a drive letter and
 * one takes a from and to file path. Both sections go into the container given to the constructor,
 * not into this panel. Each section has a checkbox that enables its own from and to inputs, and
 * the two checkboxes exclude each other. Callers read the choices through the getters. getFromPath
 * and getToPath turn the selected drive letters into root paths such as C:\.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.MyUMBox2;
import com.solvato.main.controls.UMBoxContainer;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class DriveLetterAndChangePathPanel extends javax.swing.JPanel {
	// Drive change
	private UMJComboBox fromDriveCombo;
	private UMJCheckBox changeDriveCheck;
	private UMJComboBox toDriveCombo;

	// change path

	private JTextField fromPathField;
	private JTextField toPathField;
	private UMJCheckBox changePathCheck;

	/**
	 * Parent that receives both boxes at the end of buildComponents; the boxes and their inputs
	 * are placed there, while this panel itself gets no children.
	 */
	private UMBoxContainer container;
	private MyUMBox2 driveBox;
	private MyUMBox2 pathBox;

	public MyUMBox2 getDriveBox() {
		return driveBox;
	}

	public MyUMBox2 getPathBox() {
		return pathBox;
	}

	/**
	 * The container must be non-null, since buildComponents creates both boxes for it and adds
	 * them to it before the constructor returns.
	 */
	public DriveLetterAndChangePathPanel(UMBoxContainer taskPaneContainer) {
		super();
		this.container = taskPaneContainer;
		buildComponents();
	}

	private void buildComponents() {
		// Change drive letter
		driveBox = new MyUMBox2(container);
		driveBox.setTitle(SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_deviceletter']/jlabel[@id='headline']/text"));
		// Both sections start collapsed and unchecked, so their inputs are closed and disabled
		// until the user opens a section and ticks its box.
		driveBox.setCollapsed(true);

		changeDriveCheck = new UMJCheckBox();
		SwingFactory_HC.getInstance().updateJCheckBoxNew(changeDriveCheck, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_deviceletter']/jcheckbox[@id='change_deviceletter']");
		// Enables both drive combos to match the checkbox. If this box turns on while the path box
		// is on, it clears the path box. That deselection fires the path listener, which disables
		// the path fields and finds only one box checked, so the exchange stops there. The
		// listener reads the fields when it fires, so every field it touches must be assigned
		// before the first state change.
		changeDriveCheck.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				fromDriveCombo.setEnabled(changeDriveCheck.isSelected());
				toDriveCombo.setEnabled(changeDriveCheck.isSelected());
				if (changeDriveCheck.isSelected() && changePathCheck.isSelected()) {
					changePathCheck.setSelected(false);
				}
			}
		});
		UMJLabel l_from = new UMJLabel();
		SwingFactory_HC.getInstance().updateJLabelNew(l_from, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_deviceletter']/jlabel[@id='from']");
		l_from.setOpaque(false);
		fromDriveCombo = createDriveCombo();

		UMJLabel l_to = new UMJLabel();
		SwingFactory_HC.getInstance().updateJLabelNew(l_to, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_deviceletter']/jlabel[@id='to']");
		l_to.setOpaque(false);
		toDriveCombo = createDriveCombo();

		JPanel deviceLetterP = new JPanel();
		deviceLetterP.setOpaque(false);
		// Four columns: label, growing combo, label, growing combo. The checkbox spans all four on
		// row 0, and the from and to pair shares row 1.
		deviceLetterP.setLayout(new MyMigLayout("insets 0, fill", "[][grow][][grow]", "[]"));
		deviceLetterP.add(changeDriveCheck, "cell 0 0, span 4 0");
		deviceLetterP.add(l_from, "cell 0 1");
		deviceLetterP.add(fromDriveCombo, "cell 1 1, grow");
		deviceLetterP.add(l_to, "cell 2 1");
		deviceLetterP.add(toDriveCombo, "cell 3 1, grow");

		driveBox.add(deviceLetterP);

		// change fil pathes

		pathBox = new MyUMBox2(container);
		String headline = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_filepath']/jlabel[@id='headline']/text");
		pathBox.setTitle(headline);
		pathBox.setCollapsed(true);

		changePathCheck = new UMJCheckBox();
		SwingFactory_HC.getInstance().updateJCheckBoxNew(changePathCheck, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_filepath']/jcheckbox[@id='change_filepath']");
		// Mirror of the drive listener: it toggles the path fields with the checkbox and clears
		// the drive box when both would be on.
		changePathCheck.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				fromPathField.setEnabled(changePathCheck.isSelected());
				toPathField.setEnabled(changePathCheck.isSelected());
				if (changeDriveCheck.isSelected() && changePathCheck.isSelected()) {
					changeDriveCheck.setSelected(false);
				}
			}
		});

		UMJLabel l_filePathFrom = new UMJLabel();
		SwingFactory_HC.getInstance().updateJLabelNew(l_filePathFrom, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_filepath']/jlabel[@id='from']");
		l_filePathFrom.setOpaque(false);
		fromPathField = new UMJTextField();
		// Starts disabled to match the unchecked box; only the item listener enables the path
		// fields.
		fromPathField.setEnabled(false);

		UMJLabel l_filePathTo = new UMJLabel();
		SwingFactory_HC.getInstance().updateJLabelNew(l_filePathTo, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_filepath']/jlabel[@id='to']");
		l_filePathTo.setOpaque(false);
		toPathField = new UMJTextField();
		toPathField.setEnabled(false);

		JPanel p_changeFilePathrP = new JPanel();
		p_changeFilePathrP.setOpaque(false);
		p_changeFilePathrP.setLayout(new MyMigLayout("insets 0, fill", "[][grow][][grow]", "[]"));
		p_changeFilePathrP.add(changePathCheck, "span 4 0, cell 0 0");
		p_changeFilePathrP.add(l_filePathFrom, "cell 0 1");
		p_changeFilePathrP.add(fromPathField, "cell 1 1, grow 50");
		p_changeFilePathrP.add(l_filePathTo, "cell 2 1");
		p_changeFilePathrP.add(toPathField, "cell 3 1, grow 50");

		pathBox.add(p_changeFilePathrP);

		// Drive section is added first, then the path section.
		container.add(driveBox);
		container.add(pathBox);
	}

	/**
	 * Makes a new A to Z combo, starting disabled. Each call returns its own instance, so the from
	 * and to combos keep separate selections.
	 */
	private UMJComboBox createDriveCombo() {
		String[] deviceLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		UMJComboBox cb = new UMJComboBox(deviceLetters);
		cb.setEnabled(false);
		return cb;
	}

	public UMJComboBox getFromDriveCombo() {
		return fromDriveCombo;
	}

	/**
	 * Only the field is replaced. The combo already laid out stays in the panel, while the item
	 * listener and getFromPath act on the new object from then on.
	 */
	public void setFromDriveCombo(UMJComboBox tf_from) {
		this.fromDriveCombo = tf_from;
	}

	public UMJCheckBox getChangeDriveCheck() {
		return changeDriveCheck;
	}

	public void setChangeDriveCheck(UMJCheckBox cb_rename) {
		this.changeDriveCheck = cb_rename;
	}

	public UMJComboBox getToDriveCombo() {
		return toDriveCombo;
	}

	public void setToDriveCombo(UMJComboBox tf_to) {
		this.toDriveCombo = tf_to;
	}

	public JTextField getFromPathField() {
		return fromPathField;
	}

	public void setFromPathField(JTextField tf_filePathFrom) {
		this.fromPathField = tf_filePathFrom;
	}

	public JTextField getToPathField() {
		return toPathField;
	}

	public void setToPathField(JTextField tf_filePathTo) {
		this.toPathField = tf_filePathTo;
	}

	public UMJCheckBox getChangePathCheck() {
		return changePathCheck;
	}

	public void setChangePathCheck(UMJCheckBox cb_renamePath) {
		this.changePathCheck = cb_renamePath;
	}

	/**
	 * Turns the selected letter into a drive root: "D" gains ":\" and becomes "D:\". A value
	 * already ending in a colon only gets the backslash, and an empty string yields null. With the
	 * A to Z items from createDriveCombo, only the first branch ever applies.
	 */
	String getToPath() {
		String to = (String) toDriveCombo.getSelectedItem();
		if (to.length() == 1)
			to += ":\\";
		if (to.endsWith(":"))
			to += "\\";
		if (to.equals(""))
			to = null;
		return to;
	}

	/**
	 * Same conversion as getToPath, applied to the from combo, so a selected "C" comes back as
	 * "C:\".
	 */
	String getFromPath() {
		String from = (String) fromDriveCombo.getSelectedItem();
		if (from.length() == 1)
			from += ":\\";
		if (from.endsWith(":"))
			from += "\\";
		if (from.equals(""))
			from = null;
		return from;
	}

}

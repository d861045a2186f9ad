/*
 * Builds two collapsible option boxes inside a given container: one for swapping a drive letter
 * and one for replacing a file path prefix. The constructor creates each box's checkbox, labels
 * and inputs, lays them out with MigLayout constraints, and adds both boxes to the container. Item
 * listeners on the two checkboxes enable their own inputs and clear the other checkbox, so
 * checking one kind of change unchecks the other. getFromPath and getToPath read the letter
 * pickers and turn a letter into a drive root such as "C:\".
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
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class DriveLetterAndChangePathPanel extends JPanel
{
	/**
	 * Used only by the slash checkbox's action listener.
	 */
	private final Logger  logger = Logger.getLogger(DriveLetterAndChangePathPanel.class.getName());
	/**
	 * Letter pickers start disabled and are enabled only while cb_rename is checked.
	 */
	UMJComboBox			  tf_from;
	UMJCheckBox			  cb_rename;
	UMJComboBox			  tf_to;
	/**
	 * Path text fields start disabled and are enabled only while cb_renamePath is checked.
	 */
	JTextField			  tf_filePathFrom;
	JTextField			  tf_filePathTo;
	UMJCheckBox			  cb_renamePath;
	/**
	 * Shown and enabled only while cb_renamePath is checked.
	 */
	UMJCheckBox			  cb_updateSlashes;
	private UMBoxContainer taskPaneContainer;
	MyUMBox2		   tp_changeDeviceLetter;
	MyUMBox2		   tp_changeFilePath;

	/**
	 * Builds nothing and leaves every component field null, so the path getters may only be called
	 * on an instance made with a container.
	 */
	public DriveLetterAndChangePathPanel()
	{

	}

	public DriveLetterAndChangePathPanel(final UMBoxContainer taskPaneContainer)
	{
		this.taskPaneContainer = taskPaneContainer;
		// The anonymous listeners below use self, because inside them this would mean the listener
		// and not the panel.
		final DriveLetterAndChangePathPanel self = this;

		// Box: Drive letter change options
		final SwingFactory_HC sf = SwingFactory_HC.getInstance();

		self.tp_changeDeviceLetter = new MyUMBox2(this.taskPaneContainer);
		self.tp_changeDeviceLetter.setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_deviceletter']/jlabel[@id='headline']/text"));
		// Both boxes start collapsed.
		self.tp_changeDeviceLetter.setCollapsed(true);

		// Checkbox - driveletter change
		self.cb_rename = new UMJCheckBox();
		sf.updateJCheckBoxNew(self.cb_rename, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_deviceletter']/jcheckbox[@id='change_deviceletter']");

		// Label - from
		final UMJLabel lb_driveLetterFrom = new UMJLabel();
		sf.updateJLabelNew(lb_driveLetterFrom, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_deviceletter']/jlabel[@id='from']");
		lb_driveLetterFrom.setOpaque(false);

		// From - if change on
		self.tf_from = DriveLetterAndChangePathPanel.createDriveLetterComboBox();

		// Label - to
		final UMJLabel lb_driveLetterTo = new UMJLabel();
		sf.updateJLabelNew(lb_driveLetterTo, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_deviceletter']/jlabel[@id='to']");
		lb_driveLetterTo.setOpaque(false);

		// To - if change on
		self.tf_to = DriveLetterAndChangePathPanel.createDriveLetterComboBox();

		self.cb_rename.addItemListener(new ItemListener()
		{

			@Override
			public void itemStateChanged(final ItemEvent e)
			{
				// Runs on every check or uncheck. Unchecking cb_renamePath here fires that
				// checkbox's own listener, which then disables the path inputs. This listener
				// reads cb_renamePath, which is only assigned further down, so it relies on not
				// firing before the constructor finishes.
				final boolean sel = self.cb_rename.isSelected();
				self.tf_from.setEnabled(sel);
				self.tf_to.setEnabled(sel);
				if (sel && self.cb_renamePath.isSelected())
				{
					self.cb_renamePath.setSelected(false);
				}
			}
		});

		final JPanel panel1 = new JPanel();
		panel1.setOpaque(false);
		// Four columns (label, growing picker, label, growing picker). The checkbox spans all four
		// in row 0, and both pickers share row 1.
		panel1.setLayout(new MyMigLayout("insets 0, fill", "[][grow][][grow]", "[]"));
		panel1.add(self.cb_rename, "cell 0 0, span 4");
		panel1.add(lb_driveLetterFrom, "cell 0 1");
		panel1.add(self.tf_from, "cell 1 1, grow");
		panel1.add(lb_driveLetterTo, "cell 2 1");
		panel1.add(self.tf_to, "cell 3 1, grow");
		self.tp_changeDeviceLetter.add(panel1);
		// Box: Change file path options
		self.tp_changeFilePath = new MyUMBox2(this.taskPaneContainer);
		self.tp_changeFilePath.setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_filepath']/jlabel[@id='headline']/text"));
		self.tp_changeFilePath.setCollapsed(true);

		// Checkbox - filepath change
		self.cb_renamePath = new UMJCheckBox();
		sf.updateJCheckBoxNew(self.cb_renamePath, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_filepath']/jcheckbox[@id='change_filepath']");

		// change / to slashes checkbox
		self.cb_updateSlashes = new UMJCheckBox();
		sf.updateJCheckBoxNew(self.cb_updateSlashes, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_slash_check']/jcheckbox[@id='change_slash_check']");

		// Label - from
		final UMJLabel lb_filePathFrom = new UMJLabel();
		sf.updateJLabelNew(lb_filePathFrom, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_filepath']/jlabel[@id='from']");
		lb_filePathFrom.setOpaque(false);

		// From - if change on
		self.tf_filePathFrom = new UMJTextField();
		self.tf_filePathFrom.setEnabled(false);

		// Label - to
		final UMJLabel lb_filePathTo = new UMJLabel();
		sf.updateJLabelNew(lb_filePathTo, "filearchive/dialogs/dialog[@id='filearchive_importer']/section[@id='change_filepath']/jlabel[@id='to']");
		lb_filePathTo.setOpaque(false);

		// To - if change on
		self.tf_filePathTo = new UMJTextField();
		self.tf_filePathTo.setEnabled(false);

		final JPanel panel2 = new JPanel();
		panel2.setOpaque(false);
		// hidemode 3 lets the hidden slash checkbox take no space. The shared size group "sg a"
		// gives both path text field columns the same width.
		panel2.setLayout(new MyMigLayout("insets 0, fill, hidemode 3", "[][grow, sg a][][grow, sg a]", "[][][]"));

		self.cb_renamePath.addItemListener(new ItemListener()
		{

			@Override
			public void itemStateChanged(final ItemEvent e)
			{
				final boolean isSelected = self.cb_renamePath.isSelected();
				self.tf_filePathFrom.setEnabled(isSelected);
				self.tf_filePathTo.setEnabled(isSelected);
				self.cb_updateSlashes.setEnabled(isSelected);
				self.cb_updateSlashes.setVisible(isSelected);

				// Mirrors the drive letter listener: unchecking cb_rename fires its listener and
				// disables the letter pickers.
				if (self.cb_rename.isSelected() && isSelected)
				{
					self.cb_rename.setSelected(false);
				}
				// Showing or hiding the slash checkbox changes the rows, so the layout has to be
				// redone.
				panel2.revalidate();
				panel2.repaint();
			}
		});
		self.cb_updateSlashes.addActionListener(e -> this.logger.fine("Slash-Check steht jetzt auf: "+self.cb_updateSlashes.isSelected()));

		//Panel 2, Zeile 1
		panel2.add(self.cb_renamePath, "cell 0 0, span 4");
		//Panel 2, Zeile 2
		panel2.add(self.cb_updateSlashes, "cell 0 1, span 4, growx");
		// Panel 2, Zeile 3
		panel2.add(lb_filePathFrom, "cell 0 2");
		panel2.add(self.tf_filePathFrom, "cell 1 2, growx");
		panel2.add(lb_filePathTo, "cell 2 2");
		panel2.add(self.tf_filePathTo, "cell 3 2, growx");
		self.tp_changeFilePath.add(panel2);
		this.taskPaneContainer.add(self.tp_changeDeviceLetter);
		this.taskPaneContainer.add(self.tp_changeFilePath);
		// The listener only reacts to later changes, so this line sets the slash checkbox's
		// starting visibility to match the path checkbox.
		self.cb_updateSlashes.setVisible(self.cb_renamePath.isSelected());
	}

	/**
	 * Returns a disabled picker holding the 26 letters A to Z. Each call makes a new one, so the
	 * from and to pickers are independent.
	 */
	private static UMJComboBox createDriveLetterComboBox()
	{
		final String[] deviceLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		final UMJComboBox cb = new UMJComboBox(deviceLetters);
		cb.setEnabled(false);
		return cb;
	}

	/**
	 * A one-character item gets ":\" appended, so "D" becomes "D:\". An item ending in ":" gets
	 * only "\". Any other item is returned unchanged. No selection or an empty item gives null.
	 */
	final String getToPath()
	{
		if (this.tf_to.getSelectedItem() == null)
			return null;
		String to = this.tf_to.getSelectedItem().toString();
		if (to.length() == 1)
		{
			to = to+":\\";
		}
		else if (to.endsWith(":"))
		{
			to = to+"\\";
		}
		if (to.isEmpty())
			to = null;
		return to;
	}

	/**
	 * Same conversion as getToPath, applied to the source picker: "C" becomes "C:\".
	 */
	final String getFromPath()
	{
		if (this.tf_from.getSelectedItem() == null)
			return null;
		String from = this.tf_from.getSelectedItem().toString();
		if (from.length() == 1)
		{
			from = from+":\\";
		}
		else if (from.endsWith(":"))
		{
			from = from+"\\";
		}
		if (from.isEmpty())
			from = null;
		return from;
	}
}

/*
 * Dialog for creating or editing an intelligent group from a name, a ChoiceEnum choice and a list
 * of selection rows, each row contributing one TestObject query. The constructor builds the
 * widgets, then populateQueries fills them from the stored DAO of the given group or adds one
 * empty row. addSelectionObject and removeSelectionObject keep queryObjects and the rows in
 * selectionPanel in step and re-add an empty row whenever the last one goes. On OK the dialog is
 * disposed, a DAO is built from queryObjects and the selected choice, and a new thread passes it
 * to FileArchivePanel.addIntelligentGroup for the edited group or for the tree's selected group.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJEditorPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveIntelligentGroup_DAO;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.ui.UMPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class IntelligentGroupDL extends UMInfoDialog_AC
{
	/**
	 * A new dialog is built when none exists or the last one was disposed. While one is still
	 * displayable, later calls return it and ignore their arguments.
	 */
	public static synchronized IntelligentGroupDL getInstance(final Frame par, final TrackGroup selectedGroup, final boolean editGroup)
	{
		if (IntelligentGroupDL.instance == null || !IntelligentGroupDL.instance.isDisplayable())
		{
			IntelligentGroupDL.instance = new IntelligentGroupDL(par, selectedGroup, editGroup);
		}
		return IntelligentGroupDL.instance;
	}
	
	/**
	 * Shared by getInstance; dialogs built directly through the public constructor are not stored
	 * here.
	 */
	public static IntelligentGroupDL instance;
	
	private SwingFactory_HC swingFactory;
	
	private UMJButton cancelButton;
	private UMJLabel groupNameLabel;
	private UMJTextField groupNameField;
	private UMJLabel includeTitleLabel;
	private UMJLabel includeConditionLabel;
	private UMPanel mainPanel;
	private JPanel formPanel;
	private UMJButton okButton;
	private JPanel selectionPanel;
	
	/**
	 * Holds the query object of each row added, in row order; this list is what ok() stores in the
	 * DAO.
	 */
	private ArrayList<TestObject> queryObjects = new ArrayList<TestObject>();
	
	private UMJComboBox choiceComboBox;
	
	private TrackGroup group;
	
	private boolean editGroup;
	private UMJScrollPane scrollPane;
	
	public IntelligentGroupDL(final Frame par, final TrackGroup selectedGroup, final boolean editGroup)
	{
		super(par);
		group = selectedGroup;
		this.editGroup = editGroup;
		swingFactory = UMSwingFactory_HC.getInstance();
		buildUI();
		setLocationRelativeTo(null);
		// Must run after buildUI, because it writes into groupNameField, choiceComboBox and
		// selectionPanel, which buildUI creates.
		populateQueries();
	}
	
	private void buildUI()
	{
		setShowBackgroundImage(false);
		UMJEditorPane headline = new UMJEditorPane();
		headline.setEditable(false);
		headline.setOpaque(false);
		headline.setContentType("text/html");
		String htmlHeadline = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='intelligent_group']/message[@id='headline']");
		htmlHeadline = UMUIManager.getInstance().wrapHtmlWithStyles(htmlHeadline);
		headline.setText(htmlHeadline);
		
		setTitle(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='intelligent_group']/title"));
		
		mainPanel = new UMPanel();
		mainPanel.setOpaque(false);
		groupNameLabel = new UMJLabel("");
		swingFactory.updateJLabelNew(groupNameLabel, "filearchive/dialogs/dialog[@id='intelligent_group']/jlabel[@id='l_group_name']");
		
		groupNameField = new UMJTextField();
		groupNameField.setShowResetButton(true);
		includeTitleLabel = new UMJLabel("Enthält Titel die");
		swingFactory.updateJLabelNew(includeTitleLabel, "filearchive/dialogs/dialog[@id='intelligent_group']/jlabel[@id='l_include_1']");
		
		includeConditionLabel = new UMJLabel("");
		swingFactory.updateJLabelNew(includeConditionLabel, "filearchive/dialogs/dialog[@id='intelligent_group']/jlabel[@id='l_include_2']");
		
		choiceComboBox = new UMJComboBox(ChoiceEnum.values());
		
		mainPanel.setOpaque(false);
		
		// --------------------Dialog
		cancelButton = new UMJButton("Close");
		cancelButton.setOpaque(false);
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				cancel();
			}
		});
		swingFactory.updateJButtonNew(cancelButton, "general/jbutton[@id='cancel']");
		
		okButton = new UMJButton("OK");
		okButton.setOpaque(false);
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				ok();
			}
		});
		// editGroup only changes the OK button text here; ok() uses the same flag to choose
		// between saving and creating.
		if (editGroup)
		{
			swingFactory.updateJButtonNew(okButton, "filearchive/dialogs/dialog[@id='intelligent_group']/jbutton[@id='edit_group']");
		}
		else
		{
			swingFactory.updateJButtonNew(okButton, "filearchive/dialogs/dialog[@id='intelligent_group']/jbutton[@id='create_group']");
		}
		// Pressing Enter in the dialog triggers ok().
		getRootPane().setDefaultButton(okButton);
		
		selectionPanel = new JPanel();
		selectionPanel.setOpaque(false);
		selectionPanel.setLayout(new MyMigLayout("fill, ins 0 ", "[grow,fill]", "2![pref!]0:push"));
		
		this.formPanel = new JPanel();
		this.formPanel.setOpaque(false);
		this.formPanel.setLayout(new MyMigLayout("fill", "[pref][pref] [grow,fill]", "[pref][pref]20![pref][grow,fill]"));
		
		this.formPanel.add(groupNameLabel, "grow, spanx 3, hmin 0");
		this.formPanel.add(groupNameField, "newline , growx , spanx 3, hmin 0 ");
		this.formPanel.add(includeTitleLabel, "newline, hmin 0");
		this.formPanel.add(choiceComboBox, ", w pref!, hmin 0");
		this.formPanel.add(includeConditionLabel, "grow, hmin 0 ");
		
		scrollPane = new UMJScrollPane(selectionPanel);
		// Fixed height of 130 makes rows beyond that height scroll instead of enlarging the form.
		scrollPane.setPreferredSize(new Dimension(800, 130));
		
		this.formPanel.add(scrollPane, "newline, grow , hmin 0 , spanx 3");
		
		this.mainPanel.setLayout(new MyMigLayout("flowy,fill, ins 0 ", "[grow,fill]", "[pref!][grow]"));
		this.mainPanel.add(headline, "h pref! , wmin pref ,");
		this.mainPanel.add(formPanel, " grow , hmin 0");
		
		final JXPanel buttonPanel = createEmptyButtonPanel();
		buttonPanel.add(okButton, "hmin pref");
		buttonPanel.add(cancelButton, "hmin pref");
		
		setSize(new Dimension(800, 600));
		
		showMainPanel(mainPanel, buttonPanel, okButton);
	}
	
	public void addSelectionObject(final IntelligentGroupSelectionObject selObject)
	{
		if (selObject == null)
		{
			return;
		}
		
		// No duplicate check: adding the same selection object twice puts its query in the list
		// twice and saves it twice.
		queryObjects.add(selObject.getQueryObject());
		
		selectionPanel.add(selObject.getMainPanel(), "newline,grow ");
		selectionPanel.revalidate();
	}
	
	public void removeSelectionObject(final IntelligentGroupSelectionObject selObject)
	{
		if (selObject == null)
		{
			return;
		}
		
		// ArrayList.remove drops only the first equal element, so a query added twice keeps one
		// copy.
		if (queryObjects.contains(selObject.getQueryObject()))
		{
			queryObjects.remove(selObject.getQueryObject());
		}
		
		// The panel is removed only while its parent is selectionPanel; a panel already detached
		// or placed elsewhere is left alone.
		if (selObject.getMainPanel().getParent() != null)
		{
			if (selObject.getMainPanel().getParent() == selectionPanel)
			{
				selectionPanel.remove(selObject.getMainPanel());
			}
		}
		
		// always keep at least one selection row
		if (queryObjects.size() <= 0)
		{
			addSelectionObject(new IntelligentGroupSelectionObject(this));
		}
		
		// The row count changed, so the panel is laid out again and the dialog repainted to show
		// it.
		selectionPanel.doLayout();
		repaint();
	}
	
	private void populateQueries()
	{
		if (group != null)
		{
			// A group without a stored DAO falls through to the single empty row at the end, as a
			// new group does.
			if (FileArchive.getInstance().readIntelligentGroupDao(group) != null)
			{
				groupNameField.setText(group.getDisplayName());
				FileArchive.getInstance();
				final FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao = FileArchive.readIntelligentGroupDao(group);
				final ArrayList<TestObject> groupSelectionList = fileArchiveIntelligentGroup_dao.getSearchQueryList();
				// Restores the saved choice so that saving again without changes keeps the same
				// ChoiceEnum.
				choiceComboBox.setSelectedItem(fileArchiveIntelligentGroup_dao.getChoisAnEnum());
				
				if (groupSelectionList != null)
				{
					for (final TestObject queryObject : groupSelectionList)
					{
						// If the stored list is null or holds only nulls, the return below leaves
						// the selection panel with no rows.
						if (queryObject == null)
						{
							continue;
						}
						
						final IntelligentGroupSelectionObject intelligentGroupSelectionObject = new IntelligentGroupSelectionObject(this);
						intelligentGroupSelectionObject.setQueryObject(queryObject);
						// setQueryObject comes before updateUI so the row's widgets are drawn from
						// the stored query.
						intelligentGroupSelectionObject.updateUI();
						addSelectionObject(intelligentGroupSelectionObject);
					}
				}
				// Returning here skips the default empty row, which is added only for new or
				// unknown groups.
				return;
			}
		}
		addSelectionObject(new IntelligentGroupSelectionObject(this));
	}
	
	@Override
	public void ok()
	{
		// Disposing first makes the dialog non-displayable, so the next getInstance call builds a
		// fresh one; the fields read afterwards are still readable after dispose.
		dispose();
		if (editGroup)
		{
			saveEditedGroup();
		}
		else
		{
			createNewGroup();
		}
	}
	
	private void saveEditedGroup()
	{
		// The DAO is built on the calling thread from the current rows and choice, so only the
		// addIntelligentGroup call runs in the background thread.
		final FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao = new FileArchiveIntelligentGroup_DAO(queryObjects, (ChoiceEnum) choiceComboBox.getSelectedItem());
		final Thread searchThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The group name is read from the text field inside the worker thread, not when OK
				// was pressed.
				FileArchivePanel.getInstance().addIntelligentGroup(group, fileArchiveIntelligentGroup_dao, groupNameField.getText());
			}
		});
		searchThread.start();
	}
	
	private void createNewGroup()
	{
		// The parent is taken from the tree's selection before the thread starts, so a change of
		// selection afterwards does not move the new group.
		final TrackGroup parentGroup = FileArchivePanel.getInstance().getGroupsTree().getSelectedGroup();
		final FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao = new FileArchiveIntelligentGroup_DAO(queryObjects, (ChoiceEnum) choiceComboBox.getSelectedItem());
		final Thread searchThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				FileArchivePanel.getInstance().addIntelligentGroup(parentGroup, fileArchiveIntelligentGroup_dao, groupNameField.getText());
			}
		});
		searchThread.start();
	}
	
	@Override
	public void cancel()
	{
		// Closing saves nothing; any rows added or removed are lost with the disposed dialog.
		dispose();
	}
}

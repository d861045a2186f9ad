/*
 * Dialog for creating or editing an intelligent group: a name, a ChoiceEnum value and a list of
 * query rows. Each row is an IntelligentGroupSelectionObject whose QueryObject goes into
 * queryObjects and whose panel is stacked in groupsPanel. The constructor builds the layout, then
 * populateFromGroup loads the stored name, choice and queries when selectedGroup maps to a stored
 * intelligent group, or adds one blank row otherwise. ok() disposes the dialog and passes a new
 * FileArchiveIntelligentGroup_DAO to FileArchivePanel on a separate thread, as an update or a
 * creation depending on editGroup.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.FileArchiveGroup;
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
     * Holds the dialog last made by getInstance. The public constructor does not set it, so
     * dialogs built directly are not reused.
     */
    public static IntelligentGroupDL instance = null;

    /**
     * Returns the current dialog while it is still displayable: then the frame, selectedGroup
     * and editGroup passed to later calls are ignored. Once it is disposed, a new one is created.
     */
    public synchronized static IntelligentGroupDL getInstance(Frame frame, FileArchiveGroup selectedGroup, boolean editGroup)
    {
        if (instance == null || !instance.isDisplayable()) {
            instance = new IntelligentGroupDL(frame, selectedGroup, editGroup);
        }

        return instance;
    }

    private SwingFactory_HC swingFactory;
    private UMJButton cancelButton;
    private UMJLabel groupNameLabel;
    private UMJTextField groupNameField;
    private UMJLabel includeTitleLabel;
    private UMJLabel includeDetailLabel;
    private UMPanel mainPanel;
    private JPanel contentPanel;
    private UMJButton okButton;
    private JPanel groupsPanel;
    /**
     * Kept parallel to the row panels in groupsPanel: addSelection appends to both,
     * removeSelection takes from both, and updateGroup and createGroup pass this list to the DAO.
     */
    private ArrayList<QueryObject> queryObjects = new ArrayList<>();
    private UMJComboBox choiceComboBox;
    private FileArchiveGroup selectedGroup;
    private boolean editingGroup;
    private UMJScrollPane scrollPane;

    public IntelligentGroupDL(Frame frame, FileArchiveGroup selectedGroup, boolean editGroup)
    {
        super(frame);
        this.selectedGroup = selectedGroup;
        this.editingGroup = editGroup;

        swingFactory = UMSwingFactory_HC.getInstance();

        // Order matters: initComponents reads editingGroup, set above, to pick the OK button text,
        // and populateFromGroup fills fields that only exist once initComponents has run.
        initComponents();
        setLocationRelativeTo(null);
        populateFromGroup();
    }

    /**
     * Builds the headline, the name row, the include row (label, choice combo box, label) and the
     * scrolling query list, then hands the main panel and the OK and Close buttons to
     * showMainPanel.
     */
    private void initComponents()
    {
        setShowBackgroundImage(false);
        
        UMJEditorPane headline = new UMJEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        String htmlHeadline = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='intelligent_group']/message[@id='headline']");
        htmlHeadline = UMUIManager.getInstance().applySkin(htmlHeadline);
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
        
        includeDetailLabel = new UMJLabel("");
        swingFactory.updateJLabelNew(includeDetailLabel, "filearchive/dialogs/dialog[@id='intelligent_group']/jlabel[@id='l_include_2']");
        
        // Offers every ChoiceEnum constant. The selection is cast back to ChoiceEnum when
        // updateGroup or createGroup builds the DAO.
        choiceComboBox = new UMJComboBox(ChoiceEnum.values());
        

        
        mainPanel.setOpaque(false);



        cancelButton = new UMJButton("Close");
        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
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
            public void actionPerformed(ActionEvent evt)
            {
                ok();
            }
        });
        
        //=====
        // Update Button Text depending on Mode (Edit | Create)
        //=====
        if(editingGroup)
            swingFactory.updateJButtonNew(okButton, "filearchive/dialogs/dialog[@id='intelligent_group']/jbutton[@id='edit_group']");
        else
            swingFactory.updateJButtonNew(okButton, "filearchive/dialogs/dialog[@id='intelligent_group']/jbutton[@id='create_group']");
        
        
        // Pressing Enter in the dialog fires okButton, so it runs ok() just as a click does.
        getRootPane().setDefaultButton(okButton);
        //=====
        // Create Panels
        //=====
        
        // Group Panel
        groupsPanel = new JPanel();
        groupsPanel.setOpaque(false);
        
       
        groupsPanel.setLayout(new MyMigLayout("fill, ins 0 ","[grow,fill]","2![pref!]0:push"));        
        
        // Content Panel
        contentPanel = new JPanel();
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new MyMigLayout("fill","[pref][pref] [grow,fill]","[pref][pref]20![pref][grow,fill]"));        
        
        contentPanel.add(groupNameLabel, "grow, spanx 3, hmin 0");
        contentPanel.add(groupNameField, "newline , growx , spanx 3, hmin 0 ");
        contentPanel.add(includeTitleLabel, "newline, hmin 0");
        contentPanel.add(choiceComboBox, ", w pref!, hmin 0");
        contentPanel.add(includeDetailLabel, "grow, hmin 0 ");
        
        
        scrollPane = new UMJScrollPane(groupsPanel);
        
        // Sets the scroll pane's preferred size to 800 by 130; query rows beyond the visible area
        // are reached by scrolling.
        scrollPane.setPreferredSize(new Dimension(800,130));
        contentPanel.add(scrollPane, "newline, grow , hmin 0 , spanx 3");
        
        
        
        
        mainPanel.setLayout(new MyMigLayout(
                "flowy,fill, ins 0 ","[grow,fill]",
                "[pref!][grow]"));
        
        mainPanel.add(headline,"h pref! , wmin pref ,");
        mainPanel.add(contentPanel," grow , hmin 0");
        
        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(okButton, "hmin pref");
        buttonPanel.add(cancelButton, "hmin pref");

        setSize(new Dimension(800, 600));
        showMainPanel(mainPanel, buttonPanel, okButton);
    }

    /**
     * Null is ignored. Appends the row's query and its panel on a new line, then revalidates so
     * the scroll pane takes in the new row.
     */
    public void addSelection(IntelligentGroupSelectionObject selObject)
    {
        if(selObject == null)return;
        
        queryObjects.add(selObject.getQueryObject());
        groupsPanel.add(selObject.getMainPanel(), "newline,grow " );
        groupsPanel.revalidate();
    }
    
    /**
     * Null is ignored. The query is removed by equals, first match only. The panel is removed only
     * if it sits in groupsPanel. If no queries remain, a blank row is added, so the dialog keeps
     * at least one row.
     */
    public void removeSelection(IntelligentGroupSelectionObject selObject)
    {
       if(selObject == null)return;
       
       if(queryObjects.contains(selObject.getQueryObject()))
           queryObjects.remove(selObject.getQueryObject());
       
       if(selObject.getMainPanel().getParent()!=null  && selObject.getMainPanel().getParent() == groupsPanel)
       {
           groupsPanel.remove(selObject.getMainPanel());
       }
       
       if(queryObjects.size()<=0)  // never have a list of no queries, add an empty one
        addSelection(new IntelligentGroupSelectionObject(this));
       
       // Lays out groupsPanel directly and repaints, so the removed panel disappears at once.
       groupsPanel.doLayout();
       repaint();
    }
    
    /**
     * The intelligent group is looked up twice, once for the check and once for loading. Null
     * entries in the stored list are skipped. A null list adds no rows, leaving groupsPanel
     * without any row.
     */
    private void populateFromGroup()
    {
        if(selectedGroup!=null && FileArchive.getInstance().getIntelligentGroup(selectedGroup)!=null)
        {
            groupNameField.setText(selectedGroup.getName());
            FileArchiveIntelligentGroup_DAO fag = FileArchive.getInstance().getIntelligentGroup(selectedGroup);
            ArrayList<QueryObject> groupSelectionList = fag.getSearchQueryList();
            choiceComboBox.setSelectedItem(fag.getChoisAnEnum());
            
            if(groupSelectionList != null)
                for(QueryObject queryObject : groupSelectionList)
                {
                    if(queryObject==null) continue;
                    
                    IntelligentGroupSelectionObject intelligentGroupSelectionObject = new IntelligentGroupSelectionObject(this);
                    // The row gets its stored QueryObject and refreshes before addSelection, so
                    // that same object is what lands in queryObjects.
                    intelligentGroupSelectionObject.setQueryObject(queryObject);
                    intelligentGroupSelectionObject.updateUI();
                    addSelection(intelligentGroupSelectionObject);
                } 
        }
        else
        {
            addSelection(new IntelligentGroupSelectionObject(this));
        }
    }
    
    @Override
    public void ok()
    {       
        // Disposing first lets the next getInstance call build a fresh dialog. queryObjects, the
        // combo selection and groupNameField are still read from this object afterwards.
        dispose();
        if(editingGroup)
            updateGroup();
        else
            createGroup();
    }
    
    private void updateGroup()
    {
        // Built on the calling thread, so the choice is read before the worker starts; the group
        // name, by contrast, is read inside the worker thread.
        final FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao = new FileArchiveIntelligentGroup_DAO(queryObjects, (ChoiceEnum) choiceComboBox.getSelectedItem());
       
       // A plain thread keeps the FileArchivePanel update off the thread that called ok(). Nothing
       // here waits for it or observes its result.
       Thread searchThread = new Thread(new Runnable()
       {
           @Override
           public void run()
           {         
               FileArchivePanel.getInstance().updateIntelligentGroup(selectedGroup ,fileArchiveIntelligentGroup_dao, groupNameField.getText());
           }
       });
       
       searchThread.start();
    }
    
    private void createGroup()
    {   
       // The parent is whatever group is selected in the archive tree when OK is pressed, read
       // before the thread starts. selectedGroup plays no part in creation.
       final FileArchiveGroup parentGroup = FileArchivePanel.getInstance().getTree().getSelectedGroup();
       final FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao = new FileArchiveIntelligentGroup_DAO(queryObjects, (ChoiceEnum) choiceComboBox.getSelectedItem());
       
       Thread searchThread = new Thread(new Runnable()
       {
           @Override
           public void run()
           {         
               FileArchivePanel.getInstance().createIntelligentGroup(parentGroup,fileArchiveIntelligentGroup_dao, groupNameField.getText());
           }
       });
       
       searchThread.start();
    }
    
    @Override
    public void cancel()
    { 
        // Only disposes: nothing is written back, and getInstance will build a new dialog next
        // time.
        dispose();
    }
}

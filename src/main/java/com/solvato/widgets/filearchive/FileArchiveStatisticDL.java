/*
 * Statistics dialog for the file archive showing the number of tracks, groups and genres.
 * getInstance keeps one dialog in the static field, building it on first use, and re-queries the
 * three counts from FileArchiveDBHSQL on every call. buildUI lays out an HTML headline, a box of
 * caption and count label pairs and a Close button, then hands them to showMainPanel. ok and
 * cancel both dispose the window.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public class FileArchiveStatisticDL extends UMInfoDialog_AC {

    /**
     * Shared dialog, created on first use by getInstance.
     */
    public static FileArchiveStatisticDL instance;
    
    private JPanel mainPanel;    
    
    private UMJLabel noTracksLabel;
    private UMJLabel noGroupsLabel;
    private UMJLabel noGenresLabel;
    /**
     * Message factory used for the title, headline, labels and button.
     */
    private SwingFactory_HC factory = UMSwingFactory_HC.getInstance();
    
    private UMJButton closeButton;

    private UMJLabel tracksCountLabel;
    private UMJLabel groupsCountLabel;
    private UMJLabel genresCountLabel;
    
    
    
    /**
     * Synchronized so that parallel first calls build one dialog; frame is used only on creation.
     * Example: a first call with frame A builds a dialog owned by A, and a later call with frame B
     * returns that same dialog with its counts re-queried.
     */
    public static synchronized FileArchiveStatisticDL getInstance(Frame frame) {
        if(instance == null) {
            instance = new FileArchiveStatisticDL(frame);
        } 
        // Runs on every call, including right after creation, so the dialog shows current database
        // counts each time it is fetched.
        instance.refreshCounts();

        return instance;
    }
    
    private FileArchiveStatisticDL(Frame frame) {
        super(frame);
        
        buildUI();
        // A null argument centers the dialog on the screen.
        setLocationRelativeTo(null);
    }
    
    //--------------------------------------------------------------------------
    
    private void buildUI() {
        
        mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        
        //--------------------------------------
        
        JEditorPane headline = new JEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        // The headline text is looked up by a path-like key and passed through formatHtml before
        // the HTML pane shows it.
        String htmlHeadline = factory.createMessageNew("filearchive/dialogs/dialog[@id='statistic']/message[@id='headline']");
        htmlHeadline = UMUIManager.getInstance().formatHtml(htmlHeadline);
        headline.setText(htmlHeadline);                
        
        
        //--------------------------------------
        
        setTitle(factory.createMessageNew("filearchive/dialogs/dialog[@id='statistic']/title"));
        
        noTracksLabel = new UMJLabel("");
        factory.updateJLabelNew(noTracksLabel, "filearchive/dialogs/dialog[@id='statistic']/jlabel[@id='no_tracks']");
        
        tracksCountLabel = new UMJLabel();
        // Each count label is created before its update call, because the update methods do
        // nothing while their label is null.
        updateTrackCount();
        
        
        noGroupsLabel = new UMJLabel("");
        factory.updateJLabelNew(noGroupsLabel, "filearchive/dialogs/dialog[@id='statistic']/jlabel[@id='no_groups']");
        
        
        
        groupsCountLabel = new UMJLabel("");
        updateGroupCount();
        
        noGenresLabel = new UMJLabel("");
        factory.updateJLabelNew(noGenresLabel, "filearchive/dialogs/dialog[@id='statistic']/jlabel[@id='no_genres']");
        
        
        
        genresCountLabel = new UMJLabel("");
        updateGenreCount();
        
        
        // Two columns between push gaps: captions are right-aligned and counts left-aligned, with
        // the pair centered. newline on each caption starts a new row, so every caption sits
        // beside its count.
        JPanel p_statistics = new JPanel(new MyMigLayout("flowx", "push[right][left]push", "[]"));
        p_statistics.setOpaque(false);
        p_statistics.setBorder(UMBorderFactory.createBoxBorder(p_statistics));
                        
        p_statistics.add(noTracksLabel, "newline");
        p_statistics.add(tracksCountLabel, "");
        
        p_statistics.add(noGroupsLabel, "newline");
        p_statistics.add(groupsCountLabel, "");
        
        p_statistics.add(noGenresLabel, "newline");
        p_statistics.add(genresCountLabel, "");
        
              
        
        closeButton = new UMJButton("Close");
        closeButton.setOpaque(false);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The button closes the dialog through ok, which disposes it.
                ok();                
            }
        });
        factory.updateJButtonNew(closeButton, "general/jbutton[@id='close']");
        
        //--------------------------------------
        
        mainPanel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));        
        mainPanel.add(headline, "");        
        // The statistics box is at least 250 pixels wide and sits 20 pixels below the headline.
        mainPanel.add(p_statistics, " wmin 250px, grow, gaptop 20");        
        
        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(closeButton, "");
        showMainPanel(mainPanel, buttonPanel, closeButton);
    }
        
    //--------------------------------------------------------------------------

    
    private void refreshCounts() {
        updateGenreCount();
        updateGroupCount();
        updateTrackCount();        
    }
    
    
    /**
     * Each count comes from FileArchiveDBHSQL and is turned into label text by string
     * concatenation.
     */
    private void updateTrackCount() {
        if(tracksCountLabel != null) {
            tracksCountLabel.setText(FileArchiveDBHSQL.getInstance().countAllFiles()+"");
        }
    }
    
    private void updateGroupCount() {
        if(groupsCountLabel != null) {
            groupsCountLabel.setText(FileArchiveDBHSQL.getInstance().countGroups(false)+"");
        }
    }
    
    private void updateGenreCount() {
        if(genresCountLabel != null) {
            genresCountLabel.setText(FileArchiveDBHSQL.getInstance().countGenres()+"");
        }
    }
        
    //--------------------------------------------------------------------------
    
    @Override
    public void ok() {
        // Disposing leaves the static instance in place, so the next getInstance call returns this
        // dialog again.
        this.dispose();
    }

    @Override
    public void cancel() {
        this.dispose();
    }
        
}

/*
 * Links the general file archive options to SystemPreferences. initialize loads the checkbox texts
 * from message paths, applies the edition checks to the play-history controls and sets the spinner
 * model, then calls readState. readState loads ten settings into the widgets, and saveState writes
 * the same ten back in matching pairs. Both use prefs, which initialize sets, so they must only be
 * called after initialize.
 */
package com.solvato.options.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;

import java.net.URL;

import javax.swing.SpinnerNumberModel;

/**
 * Setup "File Archive": general options
 *
 */
public class CardFileArchiveGeneralController extends SwiXMLInitializable {

    UMJCheckBox cb_useFAConsistencyCheck;
    UMJCheckBox cb_backupFileArchive;
    UMJCheckBox cb_clearFASearch;
    UMJCheckBox cb_saveOnlyLastSearchQuery;
    UMJCheckBox cb_deleteFilesToTrash, cb_useFaCaching, cb_saveMetaInformationToFile;
    UMJCheckBox cb_lastXPlayHistory, cb_useMultiColumnSort;
    UMJSpinner sp_lastXPlayHistory;
    /**
     * Set in initialize, not at construction.
     */
    private transient SwingFactory_HC sf;
    private transient SystemPreferences prefs;

    @Override
    public void initialize(URL location) {
        sf = SwingFactory_HC.getInstance();
        prefs = SystemPreferences.getInstance();

        sf.updateJCheckBoxNew(cb_useFAConsistencyCheck, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_useFAConsistencyCheck']");
        sf.updateJCheckBoxNew(cb_backupFileArchive, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_backupFileArchive']");
        sf.updateJCheckBoxNew(cb_clearFASearch, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_clearFASearch']");
        sf.updateJCheckBoxNew(cb_saveOnlyLastSearchQuery, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_saveOnlyLastSearchQuery']");
        sf.updateJCheckBoxNew(cb_deleteFilesToTrash, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_deleteFilesToTrash']");
        sf.updateJCheckBoxNew(cb_useFaCaching, "setup/filearchive/section[@id='general']/jcheckbox[@id='use_caching']");
        sf.updateJCheckBoxNew(cb_saveMetaInformationToFile, "setup/filearchive/section[@id='general']/jcheckbox[@id='save_to_file']");
        sf.updateJCheckBoxNew(cb_useMultiColumnSort, "setup/filearchive/section[@id='general']/jcheckbox[@id='use_multi_column_sort']");
        sf.updateJCheckBoxNew(cb_lastXPlayHistory, "setup/filearchive/section[@id='general']/jcheckbox[@id='save_last_x_mixing_sessions']");
        // When isfa(10) is false, the checkbox is disabled and FEATURE_NOT_AVAILABLE_SUFFIX is
        // added to its text; readState still sets its selection.
        if (!PlayerFmod4.isfa(10)) {
            cb_lastXPlayHistory.setEnabled(false);
            cb_lastXPlayHistory.setText(cb_lastXPlayHistory.getText() + SetupDialog.FEATURE_NOT_AVAILABLE_SUFFIX);
        }
        // The value may be from 0 to 9999 in steps of 1. SpinnerNumberModel throws
        // IllegalArgumentException if the stored count is outside that range, which would stop
        // initialize before readState.
        sp_lastXPlayHistory.setModel(new SpinnerNumberModel(prefs.fa_getNumberOfMixingSessionsToSave(), 0, 9999, 1));
        // The spinner is disabled for the two Basic and two Home editions and their demos, and
        // enabled otherwise, apart from the checkbox check above.
        if (PlayerFmod4.isUMBasic() || PlayerFmod4.isUMBasicDemo() || PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo()) {
            sp_lastXPlayHistory.setEnabled(false);
        } else {
            sp_lastXPlayHistory.setEnabled(true);
        }
        // Called last so the spinner model exists before readState sets its value.
        readState();
    }

    public void readState() {
        this.cb_useFAConsistencyCheck.setSelected(prefs.isCheckFAConsistencyEnabled());
        this.cb_backupFileArchive.setSelected(prefs.isBackupFileArchive());
        this.cb_clearFASearch.setSelected(prefs.isClearFASearchEnabled());
        this.cb_saveOnlyLastSearchQuery.setSelected(prefs.fa_isSaveOnlyLastSearchQuery());
        this.cb_useMultiColumnSort.setSelected(prefs.gui_isUseMultiColumnSort());
        this.cb_deleteFilesToTrash.setSelected(prefs.isDeleteFilesToTrash());
        this.cb_useFaCaching.setSelected(prefs.isUseFACaching());
        this.cb_saveMetaInformationToFile.setSelected(prefs.isSaveMetaInformationToFile());
        sp_lastXPlayHistory.setValue(prefs.fa_getNumberOfMixingSessionsToSave());
        this.cb_lastXPlayHistory.setSelected(prefs.fa_isLimitSavedMixingSessions());
    }

    /**
     * Always returns false after writing. The spinner value is saved even when the spinner or its
     * checkbox is disabled.
     */
    public synchronized boolean saveState() {
        prefs.setCheckFAConsistencyEnabled(cb_useFAConsistencyCheck.isSelected());
        prefs.setBackupFileArchive(cb_backupFileArchive.isSelected());
        prefs.setClearFASearchEnabled(cb_clearFASearch.isSelected());
        prefs.fa_saveOnlyLastSearchQuery(cb_saveOnlyLastSearchQuery.isSelected());
        prefs.gui_setUseMultiColumnSort(cb_useMultiColumnSort.isSelected());
        prefs.setDeleteFilesToTrash(cb_deleteFilesToTrash.isSelected());
        prefs.setUseFACaching(cb_useFaCaching.isSelected());
        prefs.fa_setNumberOfMixingSessionsToSave(sp_lastXPlayHistory.getIntValue());
        prefs.fa_setLimitSavedMixingSessions(cb_lastXPlayHistory.isSelected());
        prefs.setSaveMetaInformationToFile(cb_saveMetaInformationToFile.isSelected());

        return false;
    }
}

/*
 * Backs the general file archive settings card by mapping each checkbox and the mixing-session
 * spinner to a SystemPreferences value. initialize sets the localized texts, applies feature and
 * edition gating, builds the spinner model from the stored count, then calls readState. saveState
 * copies every widget back into the preferences.
 */
package com.solvato.options.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.licence.Player;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

public class CardFileArchiveGeneralController extends SwiXMLInitializable {

    // cb
    UMJCheckBox cb_useFAConsistencyCheck;
    UMJCheckBox cb_backupFileArchive;
    UMJCheckBox cb_clearFASearch;
    UMJCheckBox cb_saveOnlyLastSearchQuery;
    UMJCheckBox cb_deleteFilesToTrash;
    UMJCheckBox cb_useFaCaching;
    UMJCheckBox cb_saveMetaInformationToFile;
    UMJCheckBox cb_lastXPlayHistory;
    UMJCheckBox cb_useMultiColumnSort;

    // sp
    UMJSpinner sp_lastXPlayHistory;

    // txt
    UMJTextField tf_faLocation;

    JPanel mainpanelFALocation;

    /**
     * sf and prefs stay null until initialize runs. readState and saveState dereference prefs, so
     * initialize must come first.
     */
    private SwingFactory_HC sf;

    private SystemPreferences prefs;

    private Logger logger = Logger.getLogger(getClass().getName());

    @Override
    public void initialize(URL location) {
        sf = SwingFactory_HC.getInstance();
        prefs = SystemPreferences.getInstance();

        // Each checkbox takes its text from a localized key under the general section. The key ids
        // do not always match the field names; for example, cb_useFaCaching reads use_caching.
        sf.updateJCheckBoxNew(cb_useFAConsistencyCheck, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_useFAConsistencyCheck']");
        sf.updateJCheckBoxNew(cb_backupFileArchive, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_backupFileArchive']");
        sf.updateJCheckBoxNew(cb_clearFASearch, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_clearFASearch']");
        sf.updateJCheckBoxNew(cb_saveOnlyLastSearchQuery, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_saveOnlyLastSearchQuery']");
        sf.updateJCheckBoxNew(cb_deleteFilesToTrash, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_deleteFilesToTrash']");
        sf.updateJCheckBoxNew(cb_useFaCaching, "setup/filearchive/section[@id='general']/jcheckbox[@id='use_caching']");
        sf.updateJCheckBoxNew(cb_saveMetaInformationToFile, "setup/filearchive/section[@id='general']/jcheckbox[@id='save_to_file']");
        sf.updateJCheckBoxNew(cb_useMultiColumnSort, "setup/filearchive/section[@id='general']/jcheckbox[@id='use_multi_column_sort']");
        sf.updateJCheckBoxNew(cb_lastXPlayHistory, "setup/filearchive/section[@id='general']/jcheckbox[@id='save_last_x_mixing_sessions']");

        // cb_lastXPlayHistory
        if (!Player.isFeatureAvailable(10)) {
            cb_lastXPlayHistory.setEnabled(false);
            cb_lastXPlayHistory.setText(cb_lastXPlayHistory.getText() + SetupDialog.featureUnavailableSuffix);
        }

        // sp_lastXPlayHistory
        sp_lastXPlayHistory.setModel(new SpinnerNumberModel(prefs.fa_getNumberOfMixingSessionsToSave(), 0, 9999, 1));
        // The spinner is editable only outside the basic and home editions and their trials. This
        // gating is separate from the checkbox check above, so either widget can be disabled on
        // its own.
        boolean isBasicOrHome = Player.isBasicEdition() || Player.isHomeEdition() || Player.isBasicTrial() || Player.isHomeTrial();
        sp_lastXPlayHistory.setEnabled(!isBasicOrHome);

        readState();
    }

    /**
     * Overwrites every widget from the current preferences, so calling it again discards unsaved
     * edits.
     */
    public void readState() {
        cb_useFAConsistencyCheck.setSelected(prefs.isCheckFAConsistencyEnabled());
        cb_backupFileArchive.setSelected(prefs.isBackupFileArchive());
        cb_useFAConsistencyCheck.setSelected(prefs.isCheckFAConsistencyEnabled());
        cb_backupFileArchive.setSelected(prefs.isBackupFileArchive());
        cb_clearFASearch.setSelected(prefs.isClearFASearchEnabled());
        cb_saveOnlyLastSearchQuery.setSelected(prefs.fa_isSaveOnlyLastSearchQuery());
        cb_useMultiColumnSort.setSelected(prefs.gui_isUseMultiColumnSort());
        cb_deleteFilesToTrash.setSelected(prefs.isDeleteFilesToTrash());
        cb_useFaCaching.setSelected(prefs.isUseFACaching());
        cb_saveMetaInformationToFile.setSelected(prefs.isSaveMetaInformationToFile());
        // Setting the value again here means a later readState also refreshes the count that
        // initialize put into the model.
        sp_lastXPlayHistory.setValue(prefs.fa_getNumberOfMixingSessionsToSave());
        cb_lastXPlayHistory.setSelected(prefs.fa_isLimitSavedMixingSessions());
    }

    /**
     * Writes back every checkbox and the spinner count, including disabled widgets, which keep the
     * value readState gave them. It returns false, so none of these settings asks for a restart.
     */
    public boolean saveState() {
        prefs.setCheckFAConsistencyEnabled(cb_useFAConsistencyCheck.isSelected());
        prefs.setBackupFileArchive(cb_backupFileArchive.isSelected());
        prefs.setClearFASearchEnabled(cb_clearFASearch.isSelected());
        prefs.fa_saveOnlyLastSearchQuery(cb_saveOnlyLastSearchQuery.isSelected());
        prefs.gui_setUseMultiColumnSort(cb_useMultiColumnSort.isSelected());
        prefs.setDeleteFilesToTrash(cb_deleteFilesToTrash.isSelected());
        prefs.setUseFACaching(cb_useFaCaching.isSelected());
        prefs.fa_setNumberOfMixingSessionsToSave(sp_lastXPlayHistory.getIntegerValue());
        prefs.fa_setLimitSavedMixingSessions(cb_lastXPlayHistory.isSelected());
        prefs.setSaveMetaInformationToFile(cb_saveMetaInformationToFile.isSelected());

        return false;
    }
}

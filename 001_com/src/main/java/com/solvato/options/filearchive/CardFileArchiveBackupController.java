/*
 * Backs the backup settings card. initialize fetches the factory and preferences, labels the
 * widgets, then copies the stored auto-backup flag and time into the checkbox and spinner.
 * saveState writes both values back to SystemPreferences and restarts the auto-backup manager.
 * readState can be called again to discard unsaved edits.
 */
package com.solvato.options.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveAutoBackupManager;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import model.playernative.gotcha.GFeature;

public class CardFileArchiveBackupController extends SwiXMLInitializable {

    /**
     * These widget fields are never assigned in this class, and initialize dereferences them, so
     * they must be set before it runs.
     */
    UMJLabel refreshTimeDescriptionLabel;
    UMJLabel refreshTimeClockLabel;
    UMJCheckBox autoBackupCheckBox;
    UMJSpinner backupTimeSpinner;
    JPanel backupPanel;

    private SwingFactory_HC swingFactory;
    private SystemPreferences preferences;

    private Logger logger = Logger.getLogger(getClass().getName());

    @Override
    public void initialize(URL location) {
        swingFactory = SwingFactory_HC.getInstance();
        preferences = SystemPreferences.getInstance();
        initTexts();
        readState();
    }

    public void readState() {

        autoBackupCheckBox.setSelected(preferences.fa_isAutoBackupEnabled());

        // The stored value is a full millisecond timestamp. Only hours and minutes are shown, but
        // the date part travels with it and is saved back.
        Date date = new Date();
        date.setTime(preferences.fa_getAutoBackupTime());

        // The model has no minimum or maximum and steps one minute per arrow click. 23:59 plus one
        // step becomes 00:00 of the next day, so the saved timestamp grows by 60000 ms instead of
        // wrapping.
        SpinnerDateModel sm = new SpinnerDateModel(date, null, null, Calendar.MINUTE);
        backupTimeSpinner.setModel(sm);
        JSpinner.DateEditor de = new JSpinner.DateEditor(backupTimeSpinner, "HH:mm");
        // The text field is read-only, so the time changes only through the spinner arrows.
        de.getTextField().setEditable(false);
        backupTimeSpinner.setEditor(de);
    }

    public boolean saveState() {
        boolean needsRestart = false;

        preferences.fa_setAutoBackupEnabled(autoBackupCheckBox.isSelected());
        Object backupTime = backupTimeSpinner.getValue();
        // A null spinner value leaves the stored backup time as it was.
        if (backupTime != null) {
            long bTime = ((Date) backupTime).getTime();
            preferences.fa_setAutoBackupTime(bTime);
        }

        // This runs only after both preferences are written. needsRestart is never set, so the
        // card reports no restart.
        reloadAutoBackupManager();

        return needsRestart;
    }

    private void initTexts() {
        backupPanel.setBorder(UMBorderFactory.createTitledBorder("", backupPanel));

        // The three localized texts are applied only when this feature is available; otherwise the
        // widgets keep their existing text.
        if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue())) {
            autoBackupCheckBox
                    .setText(swingFactory.createMessageNew("setup/filearchive/section[@id='backup']/jcheckbox[@id='autoBackupEnabledCheckBox']/label"));
            swingFactory.updateJLabel(refreshTimeDescriptionLabel, "setup/filearchive/section[@id='backup']/jlabel[@id='autoBackupRefreshTimeDescription']");
            swingFactory.updateJLabel(refreshTimeClockLabel, "setup/filearchive/section[@id='backup']/jlabel[@id='autoBackupRefreshTimeDescriptionClock']");
        }
    }

    public void reloadAutoBackupManager() {
        FileArchiveAutoBackupManager.getInstance().stop();
        FileArchiveAutoBackupManager.getInstance().start();
    }

}

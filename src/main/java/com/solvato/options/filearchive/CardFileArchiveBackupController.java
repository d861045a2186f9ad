/*
 * Fills the backup card's widgets when initialize runs; initialize reads the package-visible
 * widget fields, so they must be set first. It sets the panel border. Only when the automatic
 * library update feature is enabled does it load the checkbox and label texts from message paths.
 * It then shows the stored on/off flag and backup time from SystemPreferences in a spinner that
 * shows hours and minutes. No value is written back to the preferences here.
 */
package com.solvato.options.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.model.FeatureGate;
import com.solvato.preferences.SystemPreferences;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import model.playernative.gotcha.GFeature;

public class CardFileArchiveBackupController extends SwiXMLInitializable {

    UMJLabel autoBackupRefreshTimeDescription, autoBackupRefreshTimeDescriptionClock;
    UMJCheckBox autoBackupEnabledCheckBox;
    UMJSpinner autoBackupRefreshTimer;
    JPanel box1;
    private SwingFactory_HC sf;
    SystemPreferences prefs;
    private Logger logger = Logger.getLogger(getClass().getName());

    @Override
    public void initialize(URL location) {
        sf = SwingFactory_HC.getInstance();
        prefs = SystemPreferences.getInstance();
        // controller is this, so every controller.x below is the same as this.x.
        final CardFileArchiveBackupController controller = this;

        controller.box1.setBorder(UMBorderFactory.createTitledBorder("", controller.box1));

        // When the gate is closed, the checkbox and both labels keep the texts they were created
        // with.
        if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue())) {
            controller.autoBackupEnabledCheckBox.setText(controller.sf.createMessageNew("setup/filearchive/section[@id='backup']/jcheckbox[@id='autoBackupEnabledCheckBox']/label"));

            controller.sf.updateJLabel(controller.autoBackupRefreshTimeDescription, "setup/filearchive/section[@id='backup']/jlabel[@id='autoBackupRefreshTimeDescription']");
            controller.sf.updateJLabel(controller.autoBackupRefreshTimeDescriptionClock, "setup/filearchive/section[@id='backup']/jlabel[@id='autoBackupRefreshTimeDescriptionClock']");
        }

        controller.autoBackupEnabledCheckBox.setSelected(controller.prefs.fa_isAutoBackupEnabled());
        final Date date = new Date();
        // Date.setTime takes milliseconds since the epoch, so the stored backup time is read as
        // such a value.
        date.setTime(controller.prefs.fa_getAutoBackupTime());
        // The null bounds leave the date unbounded; Calendar.MINUTE is the field the spinner
        // arrows step when no field is chosen.
        final SpinnerDateModel model1 = new SpinnerDateModel(date, null, null, Calendar.MINUTE);
        controller.autoBackupRefreshTimer.setModel(model1);

        JSpinner.DateEditor editor = new JSpinner.DateEditor(controller.autoBackupRefreshTimer, "HH:mm");
        // The text field is read-only, so the time changes only through the spinner arrows.
        editor.getTextField().setEditable(false);
        controller.autoBackupRefreshTimer.setEditor(editor);
    }
}

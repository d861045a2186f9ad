/*
 * Runs the jukebox auto-refill options: a checkbox and a button that shows the chosen source
 * group. initialize sets labels and the button action. refreshFromPreferences then loads the
 * stored checkbox state and group into the controls.
 */
package com.solvato.options.appearance;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

public class CardJukeBoxOptionsController extends SwiXMLInitializable {

	/**
	 * Not assigned in this class; initialize and refreshFromPreferences use them as already set.
	 */
	JCheckBox cb_autoFillEnabled;
	UMJLabel l_autorefill_group;
	UMJButton b_sourceGroup;

	private SwingFactory_HC swingFactory;
	SystemPreferences prefs;
    private Logger logger = Logger.getLogger(getClass().getName());
    TrackGroup autoRefillGroup;

	@Override
	public void initialize(URL location) {
        final CardJukeBoxOptionsController controller = this;
		swingFactory = SwingFactory_HC.getInstance();
		prefs = SystemPreferences.getInstance();

        swingFactory.updateJCheckBoxNew(controller.cb_autoFillEnabled, "setup/gui/section[@id='jukebox']/jcheckbox[@id='waitlist_autorefill']");
        controller.swingFactory.updateJLabelNew(controller.l_autorefill_group, "setup/gui/section[@id='jukebox']/jlabel[@id='autorefill_group']");
		// Starts with no group, so the button shows the localized browse text until a group is
		// chosen or loaded.
		setAutoRefillGroup(null);

		controller.b_sourceGroup.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                TrackGroup group = FileArchiveGroupChooser.chooseGroup();
                // A null result from the chooser keeps the current group and label.
                if (group != null) {
                    controller.setAutoRefillGroup(group);
                }
            }
        });

	}

	/**
	 * The field and the button label change together: null restores the browse text, otherwise the
	 * group's display name is shown.
	 */
	void setAutoRefillGroup(TrackGroup group) {
		autoRefillGroup = group;
		if (group == null) {
            swingFactory.updateJButtonNew(b_sourceGroup, "general/jbutton[@id='browse']");
		} else {
			b_sourceGroup.setText(group.getDisplayName());
		}
	}

	/**
	 * Must run after initialize, which sets prefs and swingFactory. A stored id that gives no
	 * group shows the browse text.
	 */
	public final void refreshFromPreferences() {
		cb_autoFillEnabled.setSelected(prefs.fa_isJukeBoxAutoFillEnabled());
		String id = prefs.fa_getJukeBoxAutoFillGroup();
		TrackGroup group = FileArchiveDBHSQL.getInstance().getGroupById(id);
		setAutoRefillGroup(group);
	}
}

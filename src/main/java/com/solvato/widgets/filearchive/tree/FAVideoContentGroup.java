/*
 * Track group named with the translated video label. The field initializer runs before the
 * constructor body, so setName receives the looked-up text.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;

public class FAVideoContentGroup extends TrackGroup {
    private final String nameI18n = SwingFactory_HC.getInstance().createMessage("filearchive/tree/systemgroups/content/video");

    public FAVideoContentGroup() {
        setName(nameI18n);
    }

}

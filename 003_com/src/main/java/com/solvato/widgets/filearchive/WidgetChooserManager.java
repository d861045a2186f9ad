/*
 * Creates one shared registry of the application's widget choosers and runs bulk operations over
 * them. The private constructor builds seven choosers with fixed ids and registers each in the
 * choosers map, whose values are always true in this code; callers reach it only through
 * getInstance. The other methods walk the map's keys to find a chooser by id, refresh or reload
 * choosers, fire refresh events for visible video preview widgets on macOS, and reshow a video
 * preview widget selected in cb_widgetChooser1Chooser or cb_widgetChooser2Chooser.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.events.CorrectionTyp;
import com.solvato.widgets.dualsoundplayer.events.RefreshWidgetInfo;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * a singleton responsible for managing the WidgetChoosers.
 */
public class WidgetChooserManager {


    private static WidgetChooserManager instance;
    private SystemPreferences preferences = SystemPreferences.getInstance();


    /**
     * the registered widget choosers
     */
    public HashMap<WidgetChooser, Boolean> choosers;


    /**
     * @return the singleton instance of the WidgetChooserManager
     */
    public static synchronized WidgetChooserManager getInstance() {
        // Created lazily on the first call; the method is synchronized so two concurrent first
        // calls cannot build two instances and two sets of choosers.
        if (instance == null) {
            instance = new WidgetChooserManager();
        }
        return instance;
    }


    /**
     * ensure singleton pattern
     */
    private WidgetChooserManager() {
        // init controls and chooser mapping
        WidgetChooser wc_mc_1 = new WidgetChooser("wc_mc_1", 200);
        // Three choosers use the two-argument constructor and the four below pass an extra 1;
        // every id string is distinct, so findChooser can match at most one chooser.
        addChooser(wc_mc_1);
        WidgetChooser wc_mc_2 = new WidgetChooser("wc_mc_2", 201);
        addChooser(wc_mc_2);
        WidgetChooser wc_mc_3 = new WidgetChooser("wc_mc_3", 202);
        addChooser(wc_mc_3);

        WidgetChooser wc_fa_left_1 = new WidgetChooser("wc_fa_left_1",
                1, 203);
        addChooser(wc_fa_left_1);
        WidgetChooser wc_fa_left_2 = new WidgetChooser("wc_fa_left_2",
                1, 204);
        addChooser(wc_fa_left_2);
        WidgetChooser wc_fa_right_1 = new WidgetChooser("wc_fa_right_1",
        		1, 205);
        addChooser(wc_fa_right_1);
        WidgetChooser wc_fa_right_2 = new WidgetChooser("wc_fa_right_2",
        		1, 206);
        addChooser(wc_fa_right_2);

    }

    /**
     * add chooser to the chooser shown by the application
     * 
     * @param wc
     *            to be added
     */
    private void addChooser(final WidgetChooser wc) {
        // The map is created on the first add, so it exists once the constructor has finished.
        if (choosers == null) {
            choosers = new HashMap<WidgetChooser, Boolean>();
        }
        // Keyed by the chooser itself; adding the same instance again only overwrites its value
        // with true.
        choosers.put(wc, true);
    }

    public final WidgetChooser findChooser(String id) {
        if (choosers == null) {
            return null;
        }
        // Linear scan of the keys; HashMap order is unspecified, but the ids are distinct so the
        // result does not depend on it, and an unknown id yields null.
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            WidgetChooser wc = entry.getKey();
            if (wc.id.equals(id)) {
                return wc;
            }
        }
        return null;
    }

    /**
     * refresh all visible widget choosers
     */
    public final void refreshVisible() {
        if (choosers == null) {
            return;
        }
        // Only visible choosers get refresh(); hidden ones are left untouched here.
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            WidgetChooser wc = entry.getKey();
            if (wc.isVisible()) {
                wc.refresh();
            }
        }
    }

    /**
     * reload all widget choosers
     */
    public final void refreshAll() {
        if (choosers == null) {
            return;
        }
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            WidgetChooser wc = entry.getKey();
            // Unlike refreshVisible, reload() runs on every registered chooser, visible or not.
            wc.reload();
        }
    }

    public final void sendRefreshEvents(CorrectionTyp type) {

        // On any other OS this method fires no events at all.
        if (!HC_OS.isMacOSX()) {
            return;
        }

        // No null check here: choosers is filled by the constructor before getInstance returns.
        for (WidgetChooser wc : choosers.keySet()) {

            if (wc.isVisible()) {
                if (wc.currentWidget != null) {
                    // The two instanceof checks are independent, so a chooser fires one event per
                    // preview type its current widget matches; a widget of both types would fire
                    // both.
                    if (wc.currentWidget instanceof VideoMixPreviewWidget) {
                        RefreshWidgetInfo refreshWidgetInfo = new RefreshWidgetInfo();
                        refreshWidgetInfo.correctionType = type;
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(51, refreshWidgetInfo));
                    }
                    if (wc.currentWidget instanceof VideosPreviewWidget) {
                        RefreshWidgetInfo refreshWidgetInfo = new RefreshWidgetInfo();
                        refreshWidgetInfo.correctionType = type;
                        SolvaToEventManager.getInstance().fireEvent(
                                new SolvaToEvent(52, refreshWidgetInfo));
                    }
                }
            }
        }
    }

    public final void updatePreviewWidgets() {
        for (WidgetChooser wc : choosers.keySet()) {
            // The first selector wins: the second is checked only when the first holds no video
            // preview widget, so each chooser shows at most one widget here.
            if (wc.cb_widgetChooser1Chooser.selectedWidget instanceof VideosPreviewWidget ||
                    wc.cb_widgetChooser1Chooser.selectedWidget instanceof VideoMixPreviewWidget) {
                wc.showWidget(wc.cb_widgetChooser1Chooser.selectedWidget, wc);
            } else if (wc.cb_widgetChooser2Chooser.selectedWidget instanceof VideosPreviewWidget ||
                    wc.cb_widgetChooser2Chooser.selectedWidget instanceof VideoMixPreviewWidget) {
                wc.showWidget(wc.cb_widgetChooser2Chooser.selectedWidget, wc);
            }
        }
    }
}

/*
 * Keeps one registry of WidgetChooser instances, each mapped to a Boolean manual-change flag that
 * is true when the chooser is added. The lazy singleton registers seven default choosers on
 * construction, so the map exists from then on. Lookups match on chooser id through a linear scan
 * of the entries, not by map key, and iteration follows HashMap order, which is unspecified. The
 * remaining methods walk every chooser to save or refresh its state, or to re-click the left and
 * right buttons of choosers that show video preview widgets.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;

import java.util.HashMap;
import java.util.Map;

public class WidgetChooserManager {
    private static WidgetChooserManager instance;
    private SystemPreferences preferences = SystemPreferences.getInstance();
    /**
     * Maps each chooser to the flag read by isManualChanged; the key set is also the full list of
     * registered choosers.
     */
    private HashMap<WidgetChooser, Boolean> choosers;

    /**
     * Synchronized so that concurrent first calls create a single instance; default registration
     * runs inside that lock.
     */
    public static synchronized WidgetChooserManager getInstance() {
        if (instance == null) {
            instance = new WidgetChooserManager();
        }
        return instance;
    }

    private WidgetChooserManager() {
        registerDefaultChoosers();
    }

    private void registerDefaultChoosers() {
        // Registers three wc_mc choosers through the two-argument constructor and four wc_fa
        // choosers through the three-argument one.
        addChooser(new WidgetChooser("wc_mc_1", 200));
        addChooser(new WidgetChooser("wc_mc_2", 201));
        addChooser(new WidgetChooser("wc_mc_3", 202));
        addChooser(new WidgetChooser("wc_fa_left_1", 1, 203));
        addChooser(new WidgetChooser("wc_fa_left_2", 1, 204));
        addChooser(new WidgetChooser("wc_fa_right_1", 1, 205));
        addChooser(new WidgetChooser("wc_fa_right_2", 1, 206));
    }

    public void addChooser(WidgetChooser widgetChooser) {
        if (choosers == null) {
            choosers = new HashMap<>();
        }
        // A new chooser starts flagged as manually changed; adding an equal key again resets its
        // flag to true.
        choosers.put(widgetChooser, true);
    }

    public WidgetChooser findChooserById(String widgetChooserID) {
        if (choosers == null) {
            return null;
        }

        // If two choosers share an id, which one is returned depends on HashMap iteration order.
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            WidgetChooser key = entry.getKey();
            if (key.getChooserId().equals(widgetChooserID)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Updates every entry whose id matches, not only the first; a chooser that is not registered
     * changes nothing.
     */
    public void setManualChanged(WidgetChooser widgetChooser, boolean manualChanged) {
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            WidgetChooser key = entry.getKey();
            if (key.getChooserId().equals(widgetChooser.getChooserId())) {
                entry.setValue(manualChanged);
            }
        }
    }

    /**
     * Returns the flag of the first entry with a matching id, and false for an id that is not
     * registered.
     */
    public boolean isManualChanged(WidgetChooser widgetChooser) {
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            WidgetChooser key = entry.getKey();
            if (key.getChooserId().equals(widgetChooser.getChooserId())) {
                return entry.getValue();
            }
        }
        return false;
    }

    public void setAllManualChanged() {
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            // Entry.setValue writes through to the map, so no put call is needed.
            entry.setValue(true);
        }
    }

    public void refreshVisibleChoosers() {
        if (choosers == null) {
            return;
        }
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            WidgetChooser widgetchooser = entry.getKey();
            // Only visible choosers save their selection; hidden ones are skipped.
            if (widgetchooser.isVisible()) {
                widgetchooser.saveSelectedWidgets();
            }
        }
    }

    public void updateAllChoosers() {
        if (choosers == null) {
            return;
        }
        for (Map.Entry<WidgetChooser, Boolean> entry : choosers.entrySet()) {
            WidgetChooser key = entry.getKey();
            // Every registered chooser reloads, whether visible or not.
            key.refreshFromPreferences();
        }
    }

    public void updatePreviewWidgets() {
        HashMap<WidgetChooser, Boolean> wglist = getChoosers();
        for (WidgetChooser widgetchooser : wglist.keySet()) {
            if (widgetchooser.getCurrentWidget() != null) {
                if (widgetchooser.getCurrentWidget() instanceof VideoMixPreviewWidget) {
                    VideoMixPreviewWidget widget = (VideoMixPreviewWidget) widgetchooser.getCurrentWidget();
                } else if (widgetchooser.getCurrentWidget() instanceof VideosPreviewWidget) {
                    VideosPreviewWidget widget = (VideosPreviewWidget) widgetchooser.getCurrentWidget();
                }
            }
        }
    }

    public void swapPreviewPlayers() {
        HashMap<WidgetChooser, Boolean> wglist = getChoosers();
        for (WidgetChooser widgetchooser : wglist.keySet()) {
            // Only the wc_mc_2 chooser takes part, matched ignoring case, and only while its
            // current widget is one of the two video preview types.
            if (widgetchooser.getChooserId().equalsIgnoreCase("wc_mc_2") && widgetchooser.getCurrentWidget() != null) {
                if (widgetchooser.getCurrentWidget() instanceof VideoMixPreviewWidget
                    || widgetchooser.getCurrentWidget() instanceof VideosPreviewWidget) {
                    // Clicks the unselected button first and the selected one second, so the
                    // sequence ends on the button that was selected at the start; with neither
                    // button selected, nothing is clicked.
                    if (widgetchooser.getRightButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getLeftButton().doClick();
                        widgetchooser.getRightButton().doClick();
                    } else if (widgetchooser.getLeftButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getRightButton().doClick();
                        widgetchooser.getLeftButton().doClick();
                    }
                }
            }
        }
    }

    public void rebalanceMixChoosers() {
        HashMap<WidgetChooser, Boolean> wglist = getChoosers();
        for (WidgetChooser widgetchooser : wglist.keySet()) {
            if (widgetchooser.getChooserId().equalsIgnoreCase("wc_mc_1")
                || widgetchooser.getChooserId().equalsIgnoreCase("wc_mc_2")) {
                if (widgetchooser.getCurrentWidget() != null) {
                    if (widgetchooser.getRightButton().equals(widgetchooser.getSelectedButton())) {
                        // doClick(400) keeps the button pressed for 400 ms on the calling thread,
                        // so each click here stalls that thread for that long.
                        widgetchooser.getLeftButton().doClick(400);
                    }
                    // This test runs after the click above, so if that click made the left button
                    // the selected one, the right button is clicked straight away.
                    if (widgetchooser.getLeftButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getRightButton().doClick(400);
                    }
                }
            }
            if (widgetchooser.getChooserId().equalsIgnoreCase("wc_mc_1")
                || widgetchooser.getChooserId().equalsIgnoreCase("wc_mc_2")) {
                if (widgetchooser.getCurrentWidget() != null) {
                    if (widgetchooser.getRightButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getLeftButton().doClick(400);
                    }
                    if (widgetchooser.getLeftButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getRightButton().doClick(400);
                    }
                }
            }
        }
    }

    public void rebalancePreviewChoosers() {
        HashMap<WidgetChooser, Boolean> wglist = getChoosers();
        for (WidgetChooser widgetchooser : wglist.keySet()) {
            // Choosers whose current widget is neither preview type are left alone.
            if (widgetchooser.getCurrentWidget() instanceof VideoMixPreviewWidget) {
                VideoMixPreviewWidget videomixwidget = (VideoMixPreviewWidget) widgetchooser.getCurrentWidget();
                if (videomixwidget != null) {
                    // Each branch clicks the other button and then the selected one, two 400 ms
                    // presses, so each branch holds the calling thread for about 800 ms.
                    if (widgetchooser.getRightButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getLeftButton().doClick(400);
                        widgetchooser.getRightButton().doClick(400);
                    }
                    if (widgetchooser.getLeftButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getRightButton().doClick(400);
                        widgetchooser.getLeftButton().doClick(400);
                    }
                }
            }
            if (widgetchooser.getCurrentWidget() instanceof VideosPreviewWidget) {
                VideosPreviewWidget videowidget = (VideosPreviewWidget) widgetchooser.getCurrentWidget();
                if (videowidget != null) {
                    if (widgetchooser.getRightButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getLeftButton().doClick(400);
                        widgetchooser.getRightButton().doClick(400);
                    }
                    if (widgetchooser.getLeftButton().equals(widgetchooser.getSelectedButton())) {
                        widgetchooser.getRightButton().doClick(400);
                        widgetchooser.getLeftButton().doClick(400);
                    }
                }
            }
        }
    }

    public void syncPreviewWidgets() {
        for (WidgetChooser widgetChooser : choosers.keySet()) {
            // The left button is checked first, and the right button's widget is cleared only when
            // the left one holds no preview widget, so each chooser gets at most one
            // clearVideoPreview call.
            if (widgetChooser.getLeftButton().getCurrentWidget() instanceof VideosPreviewWidget
                || widgetChooser.getLeftButton().getCurrentWidget() instanceof VideoMixPreviewWidget) {
                widgetChooser.clearVideoPreview(widgetChooser.getLeftButton().getCurrentWidget(), widgetChooser);
            } else if (widgetChooser.getRightButton().getCurrentWidget() instanceof VideosPreviewWidget
                || widgetChooser.getRightButton().getCurrentWidget() instanceof VideoMixPreviewWidget) {
                widgetChooser.clearVideoPreview(widgetChooser.getRightButton().getCurrentWidget(), widgetChooser);

            }
        }
    }

    /**
     * Returns the choosers.
     *
     * @return The choosers
     */
    public HashMap<WidgetChooser, Boolean> getChoosers() {
        // Returns the live map rather than a copy, so callers that change it change the registry.
        return choosers;
    }
}

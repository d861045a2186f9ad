package com.solvato.widgets.filearchive;

import com.solvato.main.controls.ITunesNavigationHeader;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.MainMode;
import com.solvato.ui.BorderPainter;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

/**
 * A WidgetChooser combines a display for one of the available widgets with two
 * buttons to give the user the possibility to select the widget to pick.
 *
 */
public class WidgetChooser extends JXPanel implements PlayerListener {

    /** Identifies the first middle console widget chooser */
    public static final String MIDDLE_CONSOLE_1_ID = "wc_mc_1";

    /** Identifies the second middle console widget chooser */
    public static final String MIDDLE_CONSOLE_2_ID = "wc_mc_2";

    /** Identifies the third middle console widget chooser */
    public static final String MIDDLE_CONSOLE_3_ID = "wc_mc_3";

    /** Identifies the left widget chooser on the first file archive encountered */
    public static final String FA_LEFT_1_ID = "wc_fa_left_1";

    /** Identifies the left widget chooser on the second file archive encountered */
    public static final String FA_LEFT_2_ID = "wc_fa_left_2";

    /** Identifies the right widget chooser on the first file archive encountered */
    public static final String FA_RIGHT_1_ID = "wc_fa_right_1";

    /** Identifies the right widget chooser on the second file archive encountered */
    public static final String FA_RIGHT_2_ID = "wc_fa_right_2";

    /** Identifies the widget chooser on the mixer's right side */
    public static final String MIXER_RIGHT_ID = "wc_mixer_right";

    public static final String COMBOBOX_ACTIVATED = "comboboxActivated";

    public static final int MODE_LEFT = 0;

    public static final int MODE_BOTH = 1;

    public final int HEADER_POS_LEFT = 0;

    public final int HEADER_POS_RIGHT = 1;

    private SystemPreferences preferences;

    private String chooserId;

    private UMWidget_AC currentWidget;

    private WidgetChooserButton leftButton;

    private WidgetChooserButton rightButton;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private ButtonGroup buttonGroup;

    private int headerMode = MODE_BOTH;

    private UMWidget_AC previousWidget;

    private String waitlistOwnerId;

    private boolean leftLabelFromWaitlist = false;

    private boolean rightLabelFromWaitlist = false;

    private boolean waitlistMode = false;

    private MyMigLayout headerLayout;

    private UMSkin skin;

    private MyMigLayout layout;

    private JComponent headerPanel;

    private JPanel contentPanel;

    /**
     * Specifies whether this client is running in the context of a home version.
     * If so, the content of some widget choosers is fixed.
     */
    private boolean homeVersion = Player.isHomeVersion() || Player.isHomeVersionVariant();

    /**
     * This constructor provides the possibility to directly specify the header mode
     * (see MODE_*) of this chooser.
     *
     * @param id The id of this chooser
     * @param headerMode The header mode to set
     */
    public WidgetChooser(String id, int headerMode, int listenerPos) {
        this.skin = UMSkin.getInstance();
        this.chooserId = id;
        preferences = SystemPreferences.getInstance();
        // headerMode must be set before initLayout, because createHeaderPanel reads it to choose
        // the header columns and to decide whether the right button is added at all.
        this.headerMode = headerMode;
        // we configure the two buttons for changing the widget
        // along with a label naming the selected widget
        // and listen for changes to the switches
        initLayout();
        // waitlistMode holds the value seen at construction; playerStateChanged compares against
        // it to detect a change.
        waitlistMode = SystemPreferences.getInstance().isWaitlistMode();
        // register at the default event manager
        try {
            // If registration throws, the trace is printed and the chooser goes on without
            // receiving events.
            SolvaToEventManager.getInstance().addListener(this, listenerPos);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }

    /**
     * This constructor defaults the header mode to MODE_BOTH.
     * @param id The id of this chooser
     */
    public WidgetChooser(String id, int listenerPos) {
        this(id, MODE_BOTH, listenerPos);
    }

    private void initLayout() {
        // One column with fixed 1 pixel gaps on both sides; row 0 holds the header at its
        // preferred height, and row 1 holds the widget and grows.
        layout = new MyMigLayout("insets 0, hidemode 2", "1![fill, grow, center, n: : ]1!",
                "[pref!] 1:: [fill,grow, center, n : : ]");

        setLayout(layout);

        // create header & content panel
        headerPanel = createHeaderPanel();
        contentPanel = new JPanel(new BorderLayout());

        add(headerPanel, "cell 0 0 ");

        BorderPainter border = new BorderPainter(this,getClass().getResource("/res/pics/test/um_border.png") , new Insets(10, 10, 10, 10));
        setBorder(border);
        setOpaque(false);

        new Point();
    }

    /**
     * Creates the component used to display the header.
     * That will be a panel containing two ToggleButton as specified, which
     * use the simple LaF to look decent on all platforms.
     *
     * @return The panel displaying the header
     */
    private JComponent createHeaderPanel() {
        // we create the upper part of this widget
        ITunesNavigationHeader headerPanel = new ITunesNavigationHeader();

        if (headerMode == MODE_BOTH) {
            // MODE_BOTH gives two equally growing columns; any other mode gives one column with
            // gaps of at least 2 pixels on both sides.
            headerLayout = new MyMigLayout("hidemode 2, insets 0 0 0 0,fill, gap 0 0 0",
                    "[fill,grow][fill,grow]", "[]");
        } else {
            headerLayout = new MyMigLayout("hidemode 2, insets 0 0 0 0,fill, gap 0 0 0", "2::[grow,fill]2::",
                    "[]");
        }
        headerPanel.setLayout(headerLayout);

        headerPanel.setBackground(UMUIManager.ae);
        headerPanel.setOpaque(true);

        buttonGroup = new ButtonGroup();

        // HEADER_POS_LEFT and HEADER_POS_RIGHT are the positions under which preferences store
        // each button's widget and the selected header.
        leftButton = new WidgetChooserButton(HEADER_POS_LEFT,this);
        rightButton = new WidgetChooserButton(HEADER_POS_RIGHT,this);

        buttonGroup.add(leftButton);
        buttonGroup.add(rightButton);

        headerPanel.add(leftButton, "grow , wmin 0");
        // In any other mode the right button is laid out too, but hidden until setHeaderMode
        // shows it.
        headerPanel.add(rightButton, "grow , wmin 0");
        if (headerMode != MODE_BOTH) {
            rightButton.setVisible(false);
        }
        return headerPanel;
    }

    /**
     * Returns this WidgetChooser's left button.
     *
     * @return The left button of this WidgetChooser
     */
    public WidgetChooserButton getLeftButton() {
        return leftButton;
    }

    /**
     * Returns this WidgetChooser's right button.
     *
     * @return The right button of this WidgetChooser
     */
    public WidgetChooserButton getRightButton() {
        return rightButton;
    }

    /**
     * Returns this WidgetChooser's id
     *
     * @return The id of this WidgetChooser.
     */
    public String getChooserId() {
        return chooserId;
    }

    /**
     * Sets the id of this WidgetChooser.
     *
     * @param id
     *            The id this WidgetChooser should have
     */
    public void setChooserId(String id) {
        chooserId = id;
    }

    protected void onReset() {
        // for subclasses to overwrite should they need to do some reset as well.
    }

    /**
     * Replaces the currently displayed Widget with another UMWidget_AC.
     * If the new Widget is <code>null</code> then nothing will happen.
     *
     * @param widget_new The new Widget to display
     */
    public void showWidget(UMWidget_AC widget_new, boolean startup) {
        if (widget_new == null) {
            return;
        }
        // The widget is detached from its former parent, but that parent is not given a
        // replacement, unlike in replaceWidget.
        if (widget_new.getParent() != null) {
            widget_new.getParent().remove(widget_new);
        }
        if (currentWidget != null) {
            remove(currentWidget);
        }
        add(widget_new, "cell 0 1, grow, h n:pref:");
        // A zero minimum lets the content row shrink below the widget's own minimum size.
        widget_new.setMinimumSize(new Dimension(0, 0));

        currentWidget = widget_new;
        revalidate();
        if (widget_new.getParent() != null && widget_new.getParent().getParent() != null) {
            widget_new.getParent().getParent().repaint();
        }
        // Preferences are written only outside startup, but event 26 is fired in both cases, and
        // every chooser rechecks its expand button on it.
        if (!startup) {
            saveSelectedWidgets();
        }
        SolvaToEventManager.getInstance().fireEvent(
                new SolvaToEvent(26, this));
    }

    /**
     * Shows the given widget. It removes the widget from it's previous
     * widgetChooser. <br>
     * If the given widget is already shown, nothing is done. <br>
     *
     * @param widget_new
     *            The new Widget to display
     */
    public void replaceWidget(UMWidget_AC widget_new, boolean startup) {
        // Nothing moves when widget_new is null or already current; in that case only revalidate
        // and repaint run.
        if (widget_new != null && (currentWidget == null || !widget_new.equals(currentWidget))) {

            // remove widget from the other chooser.
            if (widget_new.getParent() != null) {
                // Any parent of a widget is taken to be a WidgetChooser. restoreFreeWidget puts a
                // free widget into that chooser and onto its button, so the chooser losing
                // widget_new is not left empty.
                WidgetChooser parentWC = (WidgetChooser) widget_new.getParent();
                parentWC.restoreFreeWidget();
            }
            if (!widget_new.equals(currentWidget)) {
                // Remembered so that another chooser can hand this widget back through
                // adoptWidgetFromOther.
                previousWidget = currentWidget;
                if (currentWidget != null) {
                    remove(currentWidget);
                }
                // Attaching the widget and updating currentWidget happen while the video mix
                // controller's corrector lock is held; finally releases the lock even when add
                // throws.
                VideoMixController.getInstance().getCorrectorLock().lock();
                try {
                    add(widget_new, "cell 0 1, grow, h n:pref:");
                    widget_new.setMinimumSize(new Dimension(0, 0));
                    currentWidget = widget_new;
                } finally {
                    VideoMixController.getInstance().getCorrectorLock().unlock();
                }
            }

            revalidate();
            repaint();
            if (widget_new.getParent() != null && widget_new.getParent().getParent() != null) {
                widget_new.getParent().getParent().repaint();
            }
            // Unlike showWidget, this method fires no event on startup.
            if (!startup) {
                SolvaToEventManager.getInstance().fireEvent(
                        new SolvaToEvent(26, this));
            }
        } else {
            revalidate();
            repaint();
        }
    }

    /**
     * Will return the UMWidget_AC that is currently displayed at the center
     * of this chooser
     *
     * @return The UMWidget_AC currently displayed in this chooser.
     */
    public UMWidget_AC getCurrentWidget() {
        return currentWidget;
    }

    public UMWidget_AC getPreviousWidget() {
        return previousWidget;
    }

    /**
     * Method used to clear the video preview cues. If the selected widget is a video preview
     * widget shown on one of the given chooser's buttons, that button gets the empty widget.
     *
     * @param selectedWidget
     * @param widgetChooser
     */
    public void clearVideoPreview(UMWidget_AC selectedWidget, WidgetChooser widgetChooser) {

        if (selectedWidget == null) {
            return;
        }
        // test if currentWidget is VideosPreviewWidget
        if (selectedWidget instanceof VideosPreviewWidget
                || selectedWidget instanceof VideoMixPreviewWidget) {
            UMWidget_AC empty = WidgetManager.getInstance().getEmptyWidget();
            // setWidget keeps the empty widget only if it is in the widget list for that chooser's
            // id; otherwise the button falls back to its saved widget or a free one.
            if (selectedWidget.equals(widgetChooser.getLeftButton().getWidget())) {
                widgetChooser.getLeftButton().setWidget(empty);
                // The other chooser's button takes the selection state of this chooser's matching
                // button. Selecting a button that is already selected shows its widget again.
                widgetChooser.getLeftButton().setSelected(getLeftButton().isSelected());
            } else if (selectedWidget.equals(widgetChooser.getRightButton().getWidget())) {
                widgetChooser.getRightButton().setWidget(empty);
                widgetChooser.getRightButton().setSelected(getRightButton().isSelected());
            }
        }
    }

    /**
     * Will ensure that the expand button in the given widget is visible if and only if the widget
     * is inside the first left or right file archive widget chooser.
     *
     * @param widget
     */
    public void updateExpandButton(UMWidget_AC widget) {
        if (widget == null) {
            return;
        }
        // activate or deactivate the expand button on the widget
        if ((preferences.isWaitlistMode() && preferences.gui_getMainMode().equals(
                MainMode.MAINMODE_MASTER_EFFECTS))
                || (preferences.isWaitlistMode() && preferences.gui_getMainMode().equals(
                MainMode.MAINMODE_MIXER))) {
            widget.setExpandWidgetButtonVisible(false);

        } else {
            WidgetChooser widgetChooser = null;

            // A widget without a parent keeps its expand button state. A parent is taken to be a
            // WidgetChooser.
            if (widget.getParent() != null) {
                widgetChooser = (WidgetChooser) widget.getParent();
                String wID = widgetChooser.getChooserId();

                // Only the first left and the first right file archive choosers offer expanding.
                if (wID.equals(WidgetChooser.FA_LEFT_1_ID) || wID.equals(WidgetChooser.FA_RIGHT_1_ID)) {
                    widget.setExpandWidgetButtonVisible(true);

                    ExpandWidgetButton expandButton = widget.getB_expandWidget();
                    if (expandButton != null) {
                        // check the new mode
                        expandButton.setSelected(preferences.gui_isWidgetChooserExpanded(preferences
                                        .gui_getMainMode(), widgetChooser),
                                true);
                    }
                } else {
                    widget.setExpandWidgetButtonVisible(false);
                }
            }
        }
    }

    /**
     * Will save the currently selected widgets and the selected header button.
     */
    public void saveSelectedWidgets() {
        // Selections are stored per chooser id, header position, waitlist mode and main mode
        // label. For example, mixer mode with waitlist on keeps a different pair of widgets from
        // mixer mode with waitlist off.
        boolean isWaitlistMode = preferences.isWaitlistMode();
        String mainModeName = preferences.gui_getMainMode().label;

        preferences.setSelectedWidget(this.getChooserId(), this.getLeftButton().getHeaderPosition(),
                this.getLeftButton().getWidget(), isWaitlistMode, mainModeName);
        preferences.setSelectedWidget(this.getChooserId(),
                this.getRightButton().getHeaderPosition(), this.getRightButton().getWidget(),
                isWaitlistMode, mainModeName);
        // When no button is selected, the stored header position is left as it is.
        if (getSelectedButton() != null) {
            preferences.setSelectedHeaderCB(this.getChooserId(), this.getSelectedButton()
                            .getHeaderPosition(), isWaitlistMode,
                    mainModeName);
        }
    }

    public UMWidget_AC getOtherWidget() {
        // Both buttons must hold a widget here. Returns null when the current widget is on neither
        // button.
        if (leftButton.getWidget().equals(currentWidget)) {
            return rightButton.getWidget();
        }
        if (rightButton.getWidget().equals(currentWidget)) {
            return leftButton.getWidget();
        }
        return null;
    }

    public UMWidget_AC findFreeWidget(String id) {
        // Candidates are tried in the manager's list order and the first match wins; widgets on
        // this chooser's own buttons are skipped.
        Vector<UMWidget_AC> list = WidgetManager.getInstance().getWidgetsForChooser(id);

        for (UMWidget_AC w : list) {

            if (w != null && !w.equals(this.getLeftButton().getWidget())
                    && !w.equals(this.getRightButton().getWidget())) {
                if (w.getParent() == null) {
                    return w;
                }
                // A widget attached elsewhere but not showing is detached from its parent here, so
                // this lookup changes that container. Returns null when every candidate is in use.
                if (!w.isShowing() && w.getParent() != null) {
                    w.getParent().remove(w);
                    return w;
                }

            }
        }
        return null;
    }

    /**
     * Will return a UMWidget_AC which may be placed as the current displayed widget
     * in this WidgetChooser, i.e. the returned widget is not already
     * displayed in another WidgetChooser.
     *
     * @return A widget available for this chooser's id that is
     * neither on the leftButton nor on the rightButton of this chooser and is currently not
     * attached or not showing elsewhere, or <code>null</code>.
     */
    public UMWidget_AC findFreeWidgetForChooser() {
        return findFreeWidget(chooserId);
    }

    /**
     * Will return this widget chooser's currently selected button.
     *
     * @return The currently selected WidgetChooserButton or
     * <code>null</code> if no selection is made
     */
    public WidgetChooserButton getSelectedButton() {

        // no button selected
        if (buttonGroup.getSelection() == null)
            return null;

        // The button group allows at most one selection, so a selection that is not the right
        // button must be the left one.
        if (rightButton.isSelected()) {
            return rightButton;
        } else {
            return leftButton;
        }
    }

    /**
     * If the currently displayed widget is also the widget on one of the buttons,
     * the free widget is set.
     */
    public UMWidget_AC replaceWithFreeWidget() {

        // currentWidget must not be null here. Unlike restoreFreeWidget, this method assigns the
        // free widget but does not add it to the layout.
        if (currentWidget.getParent() == this) {
            WidgetChooserButton cb_lastChooser = null;
            if (leftButton.getWidget().equals(currentWidget)) {
                cb_lastChooser = leftButton;
            } else if (rightButton.getWidget().equals(currentWidget)) {
                cb_lastChooser = rightButton;
            }
            remove(currentWidget);
            currentWidget = findFreeWidgetForChooser();
            // setWidget may substitute a saved or free widget when currentWidget is null or not in
            // this chooser's list, so the button and currentWidget can differ afterwards.
            cb_lastChooser.setWidget(currentWidget);
            // If the button was already selected, setSelected calls replaceWidget with the
            // button's widget; when that equals currentWidget, only revalidate and repaint run.
            cb_lastChooser.setSelected(true);
        }
        return currentWidget;

    }

    /**
     * If the currently displayed widget is also the widget on one of the buttons,
     * the free widget is set.
     */
    public void restoreFreeWidget() {

        if (currentWidget.getParent() == this) {
            WidgetChooserButton cb_lastChooser = null;
            if (leftButton.getWidget().equals(currentWidget)) {
                cb_lastChooser = leftButton;
            } else if (rightButton.getWidget().equals(currentWidget)) {
                cb_lastChooser = rightButton;
            }
            remove(currentWidget);
            currentWidget = findFreeWidgetForChooser();
            // The free widget goes into the same cell with the same constraints as in showWidget
            // and replaceWidget.
            if (currentWidget != null) {
                add(currentWidget, "cell 0 1, grow, h n:pref:");
                currentWidget.setMinimumSize(new Dimension(0, 0));
            }
            cb_lastChooser.setWidget(currentWidget);
            cb_lastChooser.setSelected(true);

        }

    } // restoreFreeWidget

    /**
     * Returns the widget that is displayed by one of the two buttons
     * and is also displayed by the WidgetChooser.
     *
     * @return The displayed widget.
     */
    public UMWidget_AC getDisplayedWidget() {
        return currentWidget;
    }

    /**
     * Returns the button for the given widget or <code>null</code> if the
     * widget is not owned by this WidgetChooser's buttons.
     *
     * @param widget_ac The widget to search
     * @return The WidgetChooserButton which owns this widget or <code>null</code>
     */
    public WidgetChooserButton getButtonFor(UMWidget_AC widget_ac) {
        if (widget_ac != null) {
            if (leftButton.getWidget().equals(widget_ac)) {
                return leftButton;
            }
            if (rightButton.getWidget().equals(widget_ac)) {
                return rightButton;
            }
        }
        return null;
    }

    /**
     * Gets the data from the configuration and updates the content of the WidgetChooser.
     */
    public void refreshFromPreferences() {

        // this doesn't make sense to be called while the widget chooser is not visible.
        if (!isVisible()) {
            return;
        }

        // two different handle cases: home version and the other

        String id = getChooserId();
        boolean isWaitlistmode = preferences.isWaitlistMode();
        MainMode mainMode = preferences.gui_getMainMode();
        int headerPosID = preferences.getSelectedHeaderCB(id, isWaitlistmode, mainMode.label);

        // hm.major is the header mode and hm.minor the header position of the button kept visible,
        // as stored by setHeaderMode.
        WidgetChooserHeaderMode hm = preferences.wc_getHeaderMode(id);

        if (homeVersion) {

            // we use a simple enumeration to determine the appropriate content of the widget chooser
            HomeVersionWidgetChooserStateEnum widgetChooserState = HomeVersionWidgetChooserStateEnum
                    .fromChooserId(id);

            // no fixed content for this chooser id
            if (widgetChooserState == null) {
                return;
            }

            // configure the content of the widget chooser
            UMWidget_AC widget1, widget2;

            widget1 = widgetChooserState.firstWidget;
            widget2 = widgetChooserState.secondWidget;

            // A null slot in the fixed content leaves that button's widget unchanged.
            if (widget1 != null) {
                leftButton.setWidget(widget1);
            }

            if (widget2 != null) {
                rightButton.setWidget(widget2);
            }

            // select the correct button
            if (widgetChooserState
                    .equals(HomeVersionWidgetChooserStateEnum.HOME_WIDGETCHOOSER_FA_LEFT_1)) {
                headerPosID = HEADER_POS_LEFT;
                // The fixed file archive chooser always opens on its left button, whatever
                // position was saved.
                hm.minor = HEADER_POS_LEFT;
            }

            // Any saved position other than the right button's selects the left button.
            if (headerPosID == rightButton.getHeaderPosition()) {
                rightButton.setSelected(true);
            } else {
                leftButton.setSelected(true);
            }

            // select the correct header mode
            if (hm.minor == HEADER_POS_LEFT) {
                setHeaderMode(hm.major, leftButton);
            } else {
                setHeaderMode(hm.major, rightButton);
            }

        } else {
            // configure the tool from the saved preferences
            String widgetID1, widgetID2;

            widgetID1 = preferences.getSelectedWidget(this.getChooserId(), leftButton
                    .getHeaderPosition(), isWaitlistmode, mainMode.label);
            widgetID2 = preferences.getSelectedWidget(this.getChooserId(), rightButton
                    .getHeaderPosition(), isWaitlistmode, mainMode.label);
            UMWidget_AC widget1, widget2;
            // findWidgetById may return null; setWidget then falls back to the saved default or a
            // free widget.
            widget1 = WidgetManager.getInstance().findWidgetById(widgetID1);
            widget2 = WidgetManager.getInstance().findWidgetById(widgetID2);

            // configure the two widget choices
            leftButton.setWidget(widget1);
            rightButton.setWidget(widget2);

            // configure the widget that is selected
            if (headerPosID == rightButton.getHeaderPosition()) {
                rightButton.setSelected(true);
            } else {
                leftButton.setSelected(true);
            }

            // in any case show the currently selected part of the selector
            if (hm.minor == HEADER_POS_LEFT) {
                setHeaderMode(hm.major, leftButton);
            } else {
                setHeaderMode(hm.major, rightButton);
            }

        } // non-home version

    } // refreshFromPreferences


    /**
     * Instances of this enumeration control the widget chooser content whenever the application
     * is running in a home version, so these widget choosers have fixed content.
     */
    enum HomeVersionWidgetChooserStateEnum {

        /**
         * The constants are created when the enum is first used. The WidgetManager getters run at
         * that moment, and each state keeps those widget instances in final fields.
         */
        HOME_WIDGETCHOOSER_MIDDLECONSOLE_1(WidgetChooser.MIDDLE_CONSOLE_1_ID, // chooser ID
                WidgetManager.getInstance().getSamplePlayer1(), // first widget
                WidgetManager.getInstance().getSpecialEffects12()), // second widget

        HOME_WIDGETCHOOSER_FA_LEFT_1(WidgetChooser.FA_LEFT_1_ID, // chooser ID
                WidgetManager.getInstance().getFileArchiveTreeWidget(), // first widget
                null), // second widget (nothing here)

        HOME_WIDGETCHOOSER_FA_RIGHT_1(WidgetChooser.FA_RIGHT_1_ID, // chooser ID
                WidgetManager.getInstance().getWaitListWidget(), // first widget
                WidgetManager.getInstance().getWishListWidget()) // second widget
        ;

        private final String chooserID;
        private final UMWidget_AC firstWidget;
        private final UMWidget_AC secondWidget;


        HomeVersionWidgetChooserStateEnum(String widgetChooserID, UMWidget_AC widget1, UMWidget_AC widget2) {

            chooserID = widgetChooserID;

            firstWidget = widget1;
            secondWidget = widget2;
        }

        /**
         * Linear search over the states; an id without fixed content returns null.
         */
        public static HomeVersionWidgetChooserStateEnum fromChooserId(String chooserID) {

            for (HomeVersionWidgetChooserStateEnum chooserState : HomeVersionWidgetChooserStateEnum.values()) {
                if (chooserState.chooserID.equals(chooserID)) {
                    return chooserState;
                }
            }

            return null;
        }

    }

    /**
     * Returns the header mode with which this WidgetChooser is
     * configured.
     *
     * @return The header mode.
     */
    public int getHeaderMode() {
        return headerMode;
    }

    /**
     * set the header mode with which this WidgetChooser is
     * configured. The mode must be one of WidgetChooser.MODE_LEFT or
     * WidgetChooser.MODE_BOTH.
     *
     * @param mode header mode
     * @param minor The button that stays visible and gets selected
     */
    public void setHeaderMode(int mode, WidgetChooserButton minor) {
        // An unchanged mode returns at once: minor is not selected and preferences are not
        // written.
        if (headerMode == mode) {
            return;
        }
        headerMode = mode;
        // Any mode other than MODE_LEFT is treated as MODE_BOTH.
        if (headerMode == MODE_LEFT) {
            if (minor.equals(leftButton)) {
                // Only the visible button's column grows, so the visible button fills the header.
                headerLayout.setColumnConstraints("[fill,grow][]");
                rightButton.setVisible(false);
            } else {
                headerLayout.setColumnConstraints("[][fill,grow]");
                leftButton.setVisible(false);
            }

        } else {
            headerLayout.setColumnConstraints("[fill,grow][fill,grow]");
            leftButton.setVisible(true);
            rightButton.setVisible(true);
        }
        // Selecting only when the button is not yet selected avoids the re-show that setSelected
        // performs for a selected button.
        if (!minor.isSelected()) {
            minor.setSelected(true);
        }
        // Stored as the mode plus the header position of minor; refreshFromPreferences reads them
        // back as hm.major and hm.minor.
        preferences.wc_setHeaderMode(getChooserId(), mode, headerPositionOf(minor));
    }

    private int headerPositionOf(WidgetChooserButton minor) {
        // Any button other than this chooser's right button maps to the left position.
        if (minor.equals(rightButton)) {
            return HEADER_POS_RIGHT;
        } else {
            return HEADER_POS_LEFT;
        }
    }


    // PlayerListener implementation. It is mainly used to handle the status and appearance
    // change of the chooser's widgets
    public void playerStateChanged(final SolvaToEvent solvaToEvent) {
        // set the visibility of the widget buttons
        if (solvaToEvent.getEventType() == 26
                || solvaToEvent.getEventType() == 27) {
            updateExpandButton(currentWidget);
        }
        if (solvaToEvent.getEventType() == 26) {
            WidgetChooser widgetChooser = (WidgetChooser) solvaToEvent.getEventSource();
            // In case of video we do not want to modify the expand button
            // of the widget.
            if (preferences.isVideoMode() == false) {
                updateExpandButton(currentWidget);
            }
        }
        // Only an actual change of the waitlist preference triggers updateWaitlistState; the field
        // keeps the last value seen.
        if (solvaToEvent.getEventType() == 27
                && waitlistMode != preferences.isWaitlistMode()) {
            waitlistMode = preferences.isWaitlistMode();
            updateWaitlistState();
        }

    }

    public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) { };

    private void updateWaitlistState() {
        if (preferences.isWaitlistMode()) {
            // Buttons that were relabelled when waitlist mode was left get the wait list widget's
            // name back. Only the text changes; the button's widget stays the same.
            if (leftLabelFromWaitlist) {
                getLeftButton().setText(WidgetManager.getInstance().getWaitListWidget().getName());
            }
            if (rightLabelFromWaitlist) {
                getRightButton().setText(WidgetManager.getInstance().getWaitListWidget().getName());
            }

            // The chooser that showed the wait list widget when the mode was left puts it back on
            // its selected button, so a selected button is expected here.
            if (waitlistOwnerId != null && waitlistOwnerId.equals(getChooserId())) {
                getSelectedButton().setWidget(WidgetManager.getInstance().getWaitListWidget());
                getSelectedButton().setSelected(true);
            }
        } else {
            // On leaving waitlist mode, a button labelled "WaitList" shows the name of a free
            // widget, or of the empty widget when none is free. The flag remembers this so the
            // label can be restored.
            if ("WaitList".equals(getLeftButton().getText())) {
                UMWidget_AC freeWidget = this.findFreeWidgetForChooser();
                if (freeWidget == null) {
                    freeWidget = WidgetManager.getInstance().getEmptyWidget();
                }

                getLeftButton().setText(freeWidget.getName());
                leftLabelFromWaitlist = true;
            } else {
                leftLabelFromWaitlist = false;
            }
            if ("WaitList".equals(getRightButton().getText())) {
                UMWidget_AC freeWidget = this.findFreeWidgetForChooser();
                if (freeWidget == null) {
                    freeWidget = WidgetManager.getInstance().getEmptyWidget();
                }
                getRightButton().setText(freeWidget.getName());
                rightLabelFromWaitlist = true;
            } else {
                rightLabelFromWaitlist = false;
            }
            // Identity comparison: only the manager's own wait list widget instance makes this
            // chooser the owner.
            if (currentWidget == WidgetManager.getInstance().getWaitListWidget()) {
                waitlistOwnerId = getChooserId();
            } else {
                waitlistOwnerId = null;
            }
        }

    }

    /**
     * Lets the selected button adopt a widget when the given WidgetChooser
     * shows the widget of this chooser's selected button.
     *
     * @param widgetChooser
     */
    private void adoptWidgetFromOther(final WidgetChooser widgetChooser) {
        // Acts only when this chooser shows nothing, the selected button has a widget, and a
        // different chooser now shows that same widget.
        if (getSelectedButton() != null
                && getSelectedButton().getWidget() != null
                && widgetChooser != null
                && getSelectedButton().getWidget().equals(widgetChooser.getCurrentWidget())
                && !getChooserId().equals(widgetChooser.getChooserId())
                && currentWidget == null
                ) {
            // When the other chooser has no previous widget, the saved default is used if it is
            // unattached, otherwise a free widget.
            if(widgetChooser.getPreviousWidget() == null) {
                String widgetID = SystemPreferences.getInstance().getSelectedWidget(
                                this.getChooserId(),
                                this.getSelectedButton().getHeaderPosition(),
                                SystemPreferences.getInstance().isWaitlistMode(),
                                preferences.gui_getMainMode().label);
                UMWidget_AC defaultWidget = WidgetManager.getInstance().findWidgetById(widgetID);
                if (defaultWidget.getParent() == null){
                    getSelectedButton().setWidget(defaultWidget);
                } else {
                    getSelectedButton().setWidget(this.findFreeWidgetForChooser());
                }
                getSelectedButton().setSelected(true);
            } else if (getLeftButton().getText() != null
                    && getLeftButton().getText().equals(widgetChooser.getPreviousWidget().getName())) {
                leftButton.setWidget(widgetChooser.getPreviousWidget());
                leftButton.setSelected(true);
            } else if (getRightButton().getText() != null
                    && getRightButton().getText().equals(widgetChooser.getPreviousWidget().getName())) {
                rightButton.setWidget(widgetChooser.getPreviousWidget());
                rightButton.setSelected(true);
            }
            else {
                getSelectedButton().setWidget(widgetChooser.getPreviousWidget());
                getSelectedButton().setSelected(true);
            }
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        this.setBackground(UMUIManager.aL);
        if (skin == null) {
            // JPanel's constructor calls updateUI before this class's field initializers and
            // constructor body run, so on that first call both logger and skin are still null and
            // nothing is logged.
            if (logger != null) {
                logger.warning("No skin loaded!");
            }
            return;
        }
    }

}

/*
 * A panel that shows one widget below a header of two toggle buttons, each button holding the
 * widget chosen for one header position. Selecting a button calls replaceWidget. That moves the
 * widget here, taking it out of any other chooser, remembers the widget it replaced, and fires
 * event type 26 through SolvaToEventManager. Every registered chooser receives that event. It
 * refreshes its expand button, and a peer that has just lost its widget takes the sender's
 * previous widget (syncWithOther). Button widgets, the selected button and the header mode are
 * stored in SystemPreferences per chooser id, waitlist flag and main mode, and
 * refreshFromPreferences restores them. Event type 27 makes each chooser re-check waitlist mode.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.controls.ITunesNavigationHeader;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.MainModes;
import com.solvato.ui.ImageBorder;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import org.jdesktop.swingx.JXPanel;

public class WidgetChooser extends JXPanel implements PlayerListener
{
    
    /**
     * Chooser ids; updateExpandWidgetButton and the home-version table compare getId() against
     * these values.
     */
    public static final String WC_MC_1 = "wc_mc_1";
    public static final String WC_MC_2 = "wc_mc_2";
    public static final String WC_MC_3 = "wc_mc_3";
    
    public static final String WC_FA_LEFT_1 = "wc_fa_left_1";
    public static final String WC_FA_LEFT_2 = "wc_fa_left_2";
    
    public static final String WC_FA_RIGHT_1 = "wc_fa_right_1";
    public static final String WC_FA_RIGHT_2 = "wc_fa_right_2";
    
    public static final String WC_MIXER_RIGHT = "wc_mixer_right";
    
    public static final String COMBOBOX_ACTIVATED = "comboboxActivated";
    
    /**
     * Header modes: in SINGLE one button fills the header, in DOUBLE both buttons share it.
     */
    public static final int HEADERMODE_SINGLE = 0;
    public static final int HEADERMODE_DOUBLE = 1;
    
    /**
     * Positions that double as each button's index. That index is the key under which preferences
     * store the button's widget and the selected header button.
     */
    public final int POSITION_LEFT = 0;
    public final int POSITION_RIGHT = 1;    

    private SystemPreferences prefs;    
    private String id;
    private UMWidget_AC currentWidget; //widget currently displayed (main)
    private WidgetChooserButton leftButton; //left button
    private WidgetChooserButton rightButton; //right button
    
    private Logger logger = Logger.getLogger(getClass().getName());
    private ButtonGroup buttonGroup;
    private int headerMode = HEADERMODE_DOUBLE;

    /**
     * Set by replaceWidget before it swaps widgets. A peer chooser reads it in syncWithOther to
     * take over the widget that this chooser gave up.
     */
    private UMWidget_AC previousWidget; //previous widget
    
    /**
     * Holds this chooser's id when waitlist mode was switched off while it showed the waitlist
     * widget, so applyWaitlistMode can put that widget back when the mode returns.
     */
    private String waitlistChooserId; //wc id
    /**
     * These two flags record which buttons were relabelled away from "WaitList" when waitlist mode
     * turned off, so their labels can be restored later.
     */
    private boolean leftWasWaitlist = false;
    private boolean rightWasWaitlist = false;
    private boolean waitlistMode = false;
    private MyMigLayout headerLayout;
    private UMSkin skin;
    private MyMigLayout mainLayout;
    private JComponent header;
    /**
     * Evaluated once per instance; it selects the fixed widget layout in refreshFromPreferences.
     */
    private boolean homeVersion = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();

    public WidgetChooser(String id, int headerMode, int listenerPos) 
    {
        skin = UMSkin.getInstance();
        this.id = id;
        prefs = SystemPreferences.getInstance();
        // headerMode must be set before initLayout, because buildHeader picks its column layout
        // and the right button's visibility from it.
        this.headerMode = headerMode;
        initLayout();
        waitlistMode = SystemPreferences.getInstance().isWaitlistMode();
        
        try {
            // If registration throws, the exception is only printed, and this chooser then
            // receives no sync or waitlist events.
            SolvaToEventManager.getInstance().addListener(this, listenerPos);
        } catch (PrioException e) {
            e.printStackTrace();
        }
        
    }

    public WidgetChooser(String id, int listenerPos) 
    {
        // Choosers built without a mode start with both header buttons shown.
        this(id, HEADERMODE_DOUBLE, listenerPos ); 
    }

    private void initLayout()
    {
        // One column with two rows: row 0 holds the header at its preferred height, and row 1
        // ("cell 0 1", used by setWidget and replaceWidget) is the widget area that fills the
        // rest.
        mainLayout = new MyMigLayout(
                "insets 0" + ", hidemode 2",
                "1![fill, grow, center, n: : ]1!",
                "[pref!] 1:: [fill,grow, center, n : : ]");
        
        setLayout(mainLayout);
        header = buildHeader();       
        add(header, "cell 0 0 ");        
        
        ImageBorder border = new ImageBorder(
                this, 
                getClass().getResource("/res/pics/test/um_border.png"), 
                new Insets(10,10,10,10));
        
        
        setBorder(border);
        setOpaque(false);
        
        Point p = new Point();
        
    }

    /**
     * The right button is always created, put in the group and laid out, but it is only visible in
     * double mode. headerLayout is kept so that setHeaderMode can change its columns later.
     */
    private JComponent buildHeader()
    {
        ITunesNavigationHeader headerPanel = new ITunesNavigationHeader();
        
        if(headerMode == HEADERMODE_DOUBLE)
        {          
        headerLayout = new MyMigLayout(
                "hidemode 2, insets 0 0 0 0,fill, gap 0 0 0",
                "[fill,grow][fill,grow]",
                "[]"
                );
        }        
        else 
        {
            headerLayout = new MyMigLayout(
                    "hidemode 2, insets 0 0 0 0,fill, gap 0 0 0",
                    "2::[grow,fill]2::",
                    "[]"
                    );
        }
        headerPanel.setLayout(headerLayout);
        headerPanel.setBackground(UMUIManager.toggleBackground);
        headerPanel.setOpaque(true);

 
        // The ButtonGroup makes the two buttons mutually exclusive, which lets getSelectedButton
        // read only the right button's state.
        buttonGroup = new ButtonGroup();
        leftButton = new WidgetChooserButton(POSITION_LEFT, this);
        rightButton = new WidgetChooserButton(POSITION_RIGHT, this);
        buttonGroup.add(leftButton);
        buttonGroup.add(rightButton);
        headerPanel.add(leftButton, "grow , wmin 0");
        
        headerPanel.add(rightButton, "grow , wmin 0");
        if(headerMode != HEADERMODE_DOUBLE) 
            rightButton.setVisible(false);
        
        return headerPanel;
    }
    
    public WidgetChooserButton getLeftButton()
    {
        return leftButton;
    }
    
    public WidgetChooserButton getRightButton()
    {
        return rightButton;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    protected void onReset()
    {
    }

    /**
     * Unlike replaceWidget, this detaches the widget from whatever container holds it, leaves
     * previousWidget alone, saves the selection unless startup is set, and fires event 26 even
     * during startup.
     */
    public void setWidget(UMWidget_AC new_widget, boolean startup)
    {
        if(new_widget == null)
            return;
        
        // Detaching first keeps the old container's state consistent before the widget is added
        // here.
        if(new_widget.getParent() != null)
            new_widget.getParent().remove(new_widget); 

        if(currentWidget != null)
            remove(currentWidget);

        add(new_widget, "cell 0 1, grow, h n:pref:");
        // A zero minimum size lets the layout shrink the widget below its own minimum instead of
        // overflowing the panel.
        new_widget.setMinimumSize(new Dimension(0, 0));
        currentWidget = new_widget;
        revalidate();

        // After add, the widget's parent is this chooser, so this repaints the container that
        // holds the chooser.
        if (new_widget.getParent() != null && new_widget.getParent().getParent() != null)
            new_widget.getParent().getParent().repaint();       

        if(!startup)
            saveSelection();
        
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(26, this));
    }

    /**
     * Ignores null and the widget already shown, so selecting the same button again causes no
     * event.
     */
    public void replaceWidget(UMWidget_AC new_widget, boolean startup)
    {
        if(new_widget == null || (currentWidget != null && new_widget.equals(currentWidget)))
        {
            return;
        }
       
        // a widget can only be shown in one chooser at a time
        if(new_widget.getParent() != null)
        {
            // Assumes any parent is a WidgetChooser. removeCurrentWidget sets that chooser's
            // currentWidget to null, and syncWithOther there requires that null before it refills
            // the chooser.
            WidgetChooser parentWC = (WidgetChooser) new_widget.getParent();
            parentWC.removeCurrentWidget();
        }
        
        // Must be recorded before currentWidget is overwritten; peers read it as the widget to
        // take over.
        previousWidget = currentWidget;
        
        if(currentWidget != null)
            remove(currentWidget);

        add(new_widget, "cell 0 1, grow, h n:pref:");
        new_widget.setMinimumSize(new Dimension(0, 0));
        currentWidget = new_widget;
        revalidate();

        if (new_widget.getParent() != null && new_widget.getParent().getParent() != null)
            new_widget.getParent().getParent().repaint();
        
        // Unlike setWidget, this neither saves the selection nor fires an event during startup.
        if(!startup)
        {
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(26, this));
        }
    }
    
    public UMWidget_AC getCurrentWidget()
    {
        return currentWidget;
    }
    
    public UMWidget_AC getPreviousWidget()
    {
        return previousWidget;
    }

    /**
     * The expand button is hidden in waitlist mode under the master-effects or mixer main mode.
     * Otherwise it shows only for a widget inside the WC_FA_LEFT_1 or WC_FA_RIGHT_1 chooser,
     * selected to match the stored expanded state. A widget without a parent is left unchanged.
     */
    public void updateExpandWidgetButton(UMWidget_AC widget)
    {
        if(widget == null)
            return;
        
        if(
                (prefs.isWaitlistMode()
                && prefs
                .gui_getMainMode()
                .equals(MainModes.MAINMODE_MASTER_EFFECTS))
                || (prefs.isWaitlistMode()
                        && prefs.gui_getMainMode()
                        .equals(MainModes.MAINMODE_MIXER))
       )
        {
            widget.setExpandWidgetButtonVisible(false);
        }        
        else 
        {                             
            WidgetChooser widgetChooser = null;           
                        
            if(widget.getParent() != null)
            {
            // Assumes the widget's parent is a WidgetChooser, as it is after setWidget or
            // replaceWidget.
            widgetChooser = (WidgetChooser) widget.getParent();
            String wID = widgetChooser.getId();           
            
            if(wID.equals(WC_FA_LEFT_1) || wID.equals(WC_FA_RIGHT_1)) 
            {
                widget.setExpandWidgetButtonVisible(true);
                ExpandWidgetButton expandButton = widget.getB_expandWidget();
                if(expandButton != null)
                {
                    expandButton.setSelected(
                            prefs.gui_isWidgetChooserExpanded(
                                    prefs.gui_getMainMode(), 
                                    widgetChooser), 
                            true
                    );
                }
            }
            else 
            {
                widget.setExpandWidgetButtonVisible(false);
            }
            }                
        }
    }

    /**
     * Writes both buttons' widgets under (id, button index, waitlist flag, main-mode name), then
     * the selected button's index under the same id, flag and mode.
     */
    public void saveSelection()
    {
        prefs.setSelectedWidget(
                getId(), 
                leftButton.getIndex(), 
                leftButton.getWidget(), 
                prefs.isWaitlistMode(),
                prefs.gui_getMainMode()
                .name
        );
        prefs.setSelectedWidget(
                getId(), 
                rightButton.getIndex(), 
                rightButton.getWidget(), 
                prefs.isWaitlistMode(),
                prefs.gui_getMainMode()
                .name
        );
        if(getSelectedButton() != null)
        {
            prefs.setSelectedHeaderCB(getId(), getSelectedButton().getIndex(), prefs.isWaitlistMode(), prefs.gui_getMainMode().name);
        }            
    }

    /**
     * Returns the widget on the button that is not being shown, or null when the displayed widget
     * is on neither button.
     */
    public UMWidget_AC getOtherWidget()
    {
        if(leftButton.getWidget().equals(currentWidget))
            return rightButton.getWidget();
        if(rightButton.getWidget().equals(currentWidget))
            return leftButton.getWidget();

        return null;
    }

    /**
     * Walks a copy of this id's widget list in the manager's order. It returns the first widget
     * with no parent, or else the first one that is not on screen, which it first removes from its
     * container. It returns null if none qualifies.
     */
    public UMWidget_AC findFreeWidget()
    {
        Vector<UMWidget_AC> list = new Vector<>(WidgetManager.getInstance().getWidgetsForId(id));
        for(UMWidget_AC w : list)
        {
            if (w == null)
                continue;
            if (w.getParent() == null)
                return w;
            if (!w.isShowing() && w.getParent() != null) 
            {
                w.getParent().remove(w);
                return w;
            }
        }
        return null;
    }

    /**
     * Returns null only when the group has no selection; otherwise it returns the right button if
     * that one is selected, and the left button if not.
     */
    public WidgetChooserButton getSelectedButton()
    {
        if(buttonGroup.getSelection() == null)
            return null;
        if(rightButton.isSelected())
            return rightButton;
        return leftButton;
    }

    /**
     * Requires a current widget. It does nothing if another container has already taken that
     * widget.
     */
    public void removeCurrentWidget()
    {
        if (currentWidget.getParent() == this)
        {
            remove(currentWidget);
            currentWidget = null;
        }
    }

    public UMWidget_AC getDisplayedWidget()
    {
        return currentWidget;
    }

    /**
     * Returns null for a null argument or for a widget held by neither button.
     */
    public WidgetChooserButton getButtonFor(UMWidget_AC widget_ac)
    {
        if (widget_ac!=null)
        {
            if (leftButton.getWidget().equals(widget_ac))
            {
                return leftButton;
            }
            else if (rightButton.getWidget().equals(widget_ac))
                return rightButton;
        }
        return null;
    }
 
    public void refreshFromPreferences()
    {
        // Hidden choosers are not restored.
        if(isVisible() == false)
            return;
        
        String ri = getId();
        boolean wm = prefs.isWaitlistMode(); 
        MainModes mainMode = prefs.gui_getMainMode();
        int headerPosID = prefs.getSelectedHeaderCB(ri, wm, mainMode.name);
        WidgetChooserHeaderMode hm = prefs.wc_getHeaderMode(ri);
        
        // Home builds ignore stored widgets and use the fixed pair from
        // HomeVersionWidgetChooserStateEnum. A chooser id with no entry is left untouched.
        if (homeVersion)
        {
            HomeVersionWidgetChooserStateEnum widgetChooserState = HomeVersionWidgetChooserStateEnum.findByChooserId(ri);
            if (widgetChooserState == null)
            {
                return;
            }
            UMWidget_AC widget1 = widgetChooserState.widget1;
            UMWidget_AC widget2 = widgetChooserState.widget2;
            if (widget1 != null)
            {
                leftButton.setWidget(widget1);
            }
            if (widget2 != null)
            {                
                rightButton.setWidget(widget2);
            }
            // The file-archive-left chooser is forced to the left button and position 0.
            if (widgetChooserState.equals(HomeVersionWidgetChooserStateEnum.HOME_WIDGETCHOOSER_FA_LEFT_1))
            {
                headerPosID = 0;
                hm.minor = 0;
            }
            // Selecting a button triggers WidgetChooserButton's item listener, or, if the button
            // was already selected, its setSelected override. Either way the button's widget is
            // shown through replaceWidget.
            if (headerPosID == rightButton.getIndex())
                rightButton.setSelected(true);
            else
                leftButton.setSelected(true);

            // The header-mode position is read back as hm.minor: 0 keeps the left button, any
            // other value keeps the right.
            if(hm.minor == 0) 
            {               
                setHeaderMode(hm.major, leftButton);
            }                
            else 
            {
                setHeaderMode(hm.major, rightButton);
            }

            return;
        }
        
        // An id that resolves to no widget still works, because setWidget falls back to the stored
        // default or to a free widget.
        String widgetID1 = prefs.getSelectedWidget(ri, leftButton.getIndex(), wm, mainMode.name);
        String widgetID2 = prefs.getSelectedWidget(ri, rightButton.getIndex(), wm, mainMode.name);
            
        UMWidget_AC widget1 = WidgetManager.getInstance().getWidgetByID(widgetID1);
        UMWidget_AC widget2 = WidgetManager.getInstance().getWidgetByID(widgetID2);    

        leftButton.setWidget(widget1);
        rightButton.setWidget(widget2);

        if(headerPosID == rightButton.getIndex())
            rightButton.setSelected(true);            
        else
            leftButton.setSelected(true);

        if(hm.minor == 0) 
        {               
            setHeaderMode(hm.major, leftButton);
        }            
        else 
        {
            setHeaderMode(hm.major, rightButton);
        }
    }

    /**
     * Fixed widget pairs for home builds, keyed by chooser id. The WidgetManager fields are read
     * once, when the enum is first used, and a null widget2 leaves the right button's widget as it
     * was.
     */
    enum HomeVersionWidgetChooserStateEnum
    {
        HOME_WIDGETCHOOSER_MIDDLECONSOLE_1(
                "wc_mc_1",
                WidgetManager.getInstance().getSamplePlayerWidget1(),
                WidgetManager.getInstance().specialEffectsWidget12
        ),
        HOME_WIDGETCHOOSER_FA_LEFT_1(
                "wc_fa_left_1",
                WidgetManager.getInstance().fileArchiveTreeWidget,
                null
        ),
        HOME_WIDGETCHOOSER_FA_RIGHT_1(
                "wc_fa_right_1",
                WidgetManager.getInstance().waitListWidget,
                WidgetManager.getInstance().wishListWidget
        );

        private final String widgetChooserId;
        private final UMWidget_AC widget1;
        private final UMWidget_AC widget2;

        private HomeVersionWidgetChooserStateEnum(
                final String widgetChooserID,
                final UMWidget_AC widget1,
                final UMWidget_AC widget2)
        {
            this.widgetChooserId = widgetChooserID;
            this.widget1 = widget1;
            this.widget2 = widget2;
        }

        /**
         * Linear search over the three constants; it returns null for any other id.
         */
        public static HomeVersionWidgetChooserStateEnum findByChooserId(final String chooserID)
        {
            for (HomeVersionWidgetChooserStateEnum chooserState : HomeVersionWidgetChooserStateEnum
                    .values())
            {
                if (chooserState.widgetChooserId.equals(chooserID))
                {
                    return chooserState;
                }
            }

            return null;
        }
    }
    
    public void setHeaderMode(int mode, WidgetChooserButton widgetChooserButton) 
    {
        // An unchanged mode returns at once, so the given button is neither selected nor stored in
        // that case.
        if (headerMode == mode)
            return;

        headerMode = mode;

        if(headerMode == HEADERMODE_SINGLE)
        {
            // In single mode the given button keeps the growing column and the other button is
            // hidden.
            if(widgetChooserButton.equals(leftButton)) 
            {
                headerLayout.setColumnConstraints("[fill,grow][]");
                rightButton.setVisible(false);
            }            
            else 
            {
                headerLayout.setColumnConstraints("[][fill,grow]");
                leftButton.setVisible(false);
            }                        
        }
        else 
        {         
            headerLayout.setColumnConstraints("[fill,grow][fill,grow]");
            leftButton.setVisible(true);
            rightButton.setVisible(true);
        }

        // Selecting the button is what shows its widget; selecting an already-selected button also
        // redisplays it, through the setSelected override.
        if(widgetChooserButton.isSelected() == false)
            widgetChooserButton.setSelected(true);
        
        // Stored as mode plus position, which refreshFromPreferences reads back as major and
        // minor.
        prefs.wc_setHeaderMode(getId(), mode, getButtonPosition(widgetChooserButton));
    }

    private int getButtonPosition(WidgetChooserButton widgetChooserButton)
    {
        if(widgetChooserButton.equals(rightButton))
            return POSITION_RIGHT;
        else 
            return POSITION_LEFT;
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) 
    {
        // Every chooser receives every event, its own included. Event 26 comes from setWidget or
        // replaceWidget; both 26 and 27 refresh the expand button.
        if(solvaToEvent.getType() == 26 || solvaToEvent.getType() == 27)
            updateExpandWidgetButton(currentWidget);

        if(solvaToEvent.getType() == 26)
        {
            // The sender of event 26 is always the chooser that fired it; syncWithOther ignores it
            // when it is this chooser, by comparing ids.
            WidgetChooser widgetChooser = (WidgetChooser) solvaToEvent.getSender();
            syncWithOther(widgetChooser);
        }
        
        if(solvaToEvent.getType() == 27)
        {
            // Reapplies only when the waitlist flag has actually changed since this chooser last
            // saw it.
            if(waitlistMode != prefs.isWaitlistMode())
            {
                waitlistMode = prefs.isWaitlistMode();
                applyWaitlistMode();
            }
        }
    }
    
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {} 

    private void applyWaitlistMode()
    {
        if(prefs.isWaitlistMode()) 
        {
            // Switching on restores the "WaitList" label on any button that was relabelled, and
            // the chooser that had shown the waitlist widget gets it back on its selected button,
            // which the selection displays.
            if(leftWasWaitlist == true) 
            {
                getLeftButton().setText(WidgetManager.getInstance().waitListWidget.getName());
            }
            if(rightWasWaitlist == true) 
            {
                getRightButton().setText(WidgetManager.getInstance().waitListWidget.getName());
            }

            if(waitlistChooserId != null && waitlistChooserId.equals(getId()))
            {
                getSelectedButton().setWidget(WidgetManager.getInstance().waitListWidget);
                getSelectedButton().setSelected(true);
            }
        }
        else 
        {
            // Left Button
            if("WaitList".equals(getLeftButton().getText()))
            {
                UMWidget_AC freeWidget = findFreeWidget();
                if(freeWidget == null) 
                {
                    freeWidget = WidgetManager.getInstance().emptyWidget;
                }
                getLeftButton().setText(freeWidget.getName());
                leftWasWaitlist = true;
            }            
            else 
            {
                leftWasWaitlist = false;
            }

            // Right Button
            if("WaitList".equals(getRightButton().getText())) 
            {
                UMWidget_AC freeWidget = findFreeWidget();
                if(freeWidget == null) 
                {
                    freeWidget = WidgetManager.getInstance().emptyWidget;
                }
                getRightButton().setText(freeWidget.getName());
                rightWasWaitlist = true;
            }            
            else 
            {
                rightWasWaitlist = false;
            }

            // Records whether this chooser was showing the waitlist widget, for use when the mode
            // returns.
            if (currentWidget == WidgetManager.getInstance().waitListWidget) 
            {
                    waitlistChooserId = getId();
            }            
            else 
            {
                waitlistChooserId = null;
            }
        }
    }
    
    /**
     * This runs in a chooser that has just lost its widget to the sender. Example: A shows W1, and
     * B's selected button picks W1 while B shows W2. B.replaceWidget takes W1, sets A's current
     * widget to null, records W2 as B's previous widget, and fires event 26. In A all the
     * conditions hold, so whichever of A's buttons is labelled W2 receives W2 and is selected, and
     * the two widgets swap places.
     */
    private void syncWithOther(WidgetChooser widgetChooser)
    {
        if (
                getSelectedButton() != null 
                && getSelectedButton().getWidget() != null 
                && widgetChooser != null 
                && getSelectedButton()
                .getWidget()
                .equals(widgetChooser.getCurrentWidget())
                && !getId().equals(widgetChooser.getId())
                && currentWidget == null
        )
        {
            // The sender had shown nothing before, so the stored default is used if it is
            // unparented; otherwise a free widget is used.
            if (widgetChooser.getPreviousWidget() == null) 
            {
                String widgetID =
                        SystemPreferences
                        .getInstance()
                        .getSelectedWidget(
                                getId(), 
                                getSelectedButton().getIndex(), 
                                SystemPreferences
                                .getInstance()
                                .isWaitlistMode(), 
                                prefs
                                .gui_getMainMode()
                                .name
                        );
                    
                    UMWidget_AC defaultWidget = WidgetManager.getInstance().getWidgetByID(widgetID);
                    
                    if (defaultWidget.getParent() == null) 
                    {
                        getSelectedButton().setWidget(defaultWidget);
                    }                    
                    else 
                    {
                        getSelectedButton().setWidget(findFreeWidget());
                    }
                    
                    getSelectedButton().setSelected(true);
            }
            //other widgetchooser is connected to this one!
            else if (getLeftButton().getText() != null && getLeftButton().getText().equals(widgetChooser.getPreviousWidget().getName()))
            {
                leftButton.setWidget(widgetChooser.getPreviousWidget());
                leftButton.setSelected(true);
            }
            else if (getRightButton().getText() != null && getRightButton().getText().equals(widgetChooser.getPreviousWidget().getName()))
            {
                rightButton.setWidget(widgetChooser.getPreviousWidget());
                rightButton.setSelected(true);
            }
            else {
                // No button label matches, so the selected button takes the sender's previous
                // widget.
                getSelectedButton().setWidget(widgetChooser.getPreviousWidget());
                getSelectedButton().setSelected(true);
            }

        }
    }
    
    @Override
    public void updateUI()
    {
        // The JPanel constructor calls updateUI before this class's field initializers run, so
        // skin and logger are null on that first call and it returns silently.
        super.updateUI();
        setBackground(UMUIManager.shadowGray);
        if(skin == null)
        {
            if (logger != null)
                logger.warning("No skin loaded!");
            return;
        }
    }
}

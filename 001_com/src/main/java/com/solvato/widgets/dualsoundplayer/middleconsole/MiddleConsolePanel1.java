/*
 * Inner middle console panel with a card area and a navigation row of toggle buttons for the
 * clock, midi, artist and user cards. It swaps in its own normal and waitlist skin paths and sets
 * up a four-row TableLayout. On updateUI it reloads the settings, skins the buttons and rebuilds
 * the navigation row from which buttons are visible and licensed. The chosen card id lives in
 * SystemPreferences, and ensureVisibleCard and clickDefaultCard fall back to the clock button when
 * the stored card cannot be shown.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import app.layout.TableLayout;

import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.CardLayout;
import java.util.Vector;

import javax.swing.JPanel;

public class MiddleConsolePanel1 extends MiddleConsoleInnerPanel_AC
{
    /**
     * Card ids serve both as CardLayout names in showCard and as the value stored in the
     * preferences.
     */
    public static final String CARD_CLOCK =     "card.clock";
    
    public static final String CARD_MIDI =      "card.midi";
    
    public static final String CARD_ARTIST =    "card.artist";
    
    public static final String CARD_CUE_POINT = "card.cue_p";
    
    public static final String CARD_USER =      "card.user";
    
    /**
     * Fixed height of layout row 1, also subtracted by getContentHeight.
     */
    private static final int BOTTOM_BAR_HEIGHT = 17;

    private MidiWidget midiWidget;
    
    private PlayerCoverWidget coverWidget;
    
    private ClockWidget clockWidget;
    
    private CuePointPanel cuePointPanel;
    
    private UserPicWidget userPicWidget;
    
    private UMToggleButton clockButton;
    
    private UMToggleButton midiButton;
    
    private UMToggleButton artistButton;
    
    private UMToggleButton cuePointButton;
    
    private UMToggleButton userButton;
    
    private TableLayout naviLayout;
    
    private WidgetChooser widgetChooser;
    
    private Vector<JPanel> cardPanels;

    
    
    /**
     * The inherited settings objects are replaced before initLayout, so every later load uses the
     * panel1 skin paths.
     */
    public MiddleConsolePanel1(DualSoundPlayer player)
    {
        super(player);
        
        normalSettings = new MiddleConsolePanelSkinSettings(
            "dualsoundplayer/middleconsole/panel1");
        
        waitlistSettings = new MiddleConsolePanelSkinSettings(
            "dualsoundplayer/middleconsole[@mode='waitlist']/panel1");
        
        initLayout();
    }

    
    private void initLayout()
    {
        setOpaque(false);

        // rows: navigation offset, bottom bar, content offset, content
        double[][] size =
        {
            { -1.0 },
            { 0.0, BOTTOM_BAR_HEIGHT, 0.0, -1.0 }
        };
        
        // Column -1 fills the width. Rows 0 and 2 start at height 0 and receive the skin's
        // navigation and content offsets, row 1 is the 17 pixel bar, and row 3 (-1) takes the
        // remaining height.
        layout = new TableLayout(size);
        setLayout(layout);
        
        // assure visible card selection
        ensureVisibleCard();
    }

    
    /**
     * The id is saved before the card is shown; contentPanel must exist with a CardLayout, and
     * CardLayout.show ignores an id with no matching card.
     */
    public void showCard(String cardID)
    {
        SystemPreferences.getInstance().setMiddleConsolePanel1Card(cardID);
        ((CardLayout)contentPanel.getLayout()).show(contentPanel, cardID);
    }

    /**
     * Needs naviPanel and all four buttons to be non-null, since none of them is checked. The
     * navigation layout is rebuilt from scratch on each call: a fill column first, then one
     * minimum-size column per visible button, then a closing fill column, so the buttons sit
     * between two equal spaces.
     */
    @Override
    protected void skinPanel()
    {
        super.skinPanel();
        
        MiddleConsolePanelSkinSettings skinSettings = getCurrentSettings();
        
        TableLayout layout = (TableLayout) getLayout();
        layout.setRow(ROW_NAVI,      skinSettings.navigationOffsetY);
        layout.setRow(ROW_CONTENT,   skinSettings.contentOffsetY);

        double[][] naviPanelSize = {{ -1.0, -3.0 },{ -1.0 }};
        naviLayout = new TableLayout(naviPanelSize);
        naviPanel.setLayout(naviLayout);
        
        // remove all buttons to re-add them later in corresponding order
        naviPanel.remove(clockButton);
        naviPanel.add(clockButton, "1,0");
        
        // Example: with midi and artist visible, user hidden and feature 4 present, the columns
        // are fill, clock, midi, artist, fill. If feature 4 is missing, the midi column is still
        // inserted but stays empty.
        if (midiButton.isVisible())
        {
            // Inserting at the current column count appends the column at the end.
            int colCount = naviLayout.getNumColumn();
            naviLayout.insertColumn(colCount, -3.0);
            naviPanel.remove(midiButton);
            
            if (Player.hasFeature(4))
            {
                naviPanel.add(midiButton, colCount + ",0");
            }
        }
        else
        {
            naviPanel.remove(midiButton);
        }
        
        if (artistButton.isVisible())
        {
            int colCount = naviLayout.getNumColumn();
            naviLayout.insertColumn(colCount, -3.0);
            naviPanel.remove(artistButton);
            naviPanel.add(artistButton, colCount + ",0");
        }
        else
        {
            naviPanel.remove(artistButton);
        }
        
        if (userButton.isVisible())
        {
            int colCount = naviLayout.getNumColumn();
            naviLayout.insertColumn(colCount, -3.0);
            naviPanel.remove(userButton);
            
            if (Player.hasFeature(10))
            {
                naviPanel.add(userButton, colCount + ",0");
            }
        }
        else
        {
            naviPanel.remove(userButton);
        }
        
        int colCount = naviLayout.getNumColumn();
        naviLayout.insertColumn(colCount, -1.0);
        
        naviPanel.doLayout();
        revalidate();
        repaint();
    }
    
    
    private void initCards()
    {
        contentPanel = new JPanel();
        contentPanel.setOpaque(false);
        
        CardLayout layout = new CardLayout();
        contentPanel.setLayout(layout);

        initClockCard();
        initMidiCard();
        initArtistCard();
        layout.addLayoutComponent(coverWidget, CARD_ARTIST);
        
        initUserPicWidget();
    }


    private void initClockCard()
    {
    }

    
    private void initMidiCard()
    {
    }

    
    private void initArtistCard()
    {
    }

    
    private void initUserPicWidget()
    {
        userPicWidget = new UserPicWidget();
    }


    /**
     * Example: a panel 200 pixels high gives 183; the skin offsets are not subtracted.
     */
    public int getContentHeight()
    {
        return this.getHeight() - BOTTOM_BAR_HEIGHT;
    }


    /**
     * Only the midi, artist and user cards are checked; a stored clock or cue point id never
     * triggers a fallback. Because clickDefaultCard reads the same stored id, a hidden card ends
     * up at the clock button. During construction the buttons are still null, and clickDefaultCard
     * then clicks nothing.
     */
    @Override
    protected void ensureVisibleCard()
    {
        String cardID = prefs.getMiddleConsolePanel1Card();
        
        if (cardID.equals(MiddleConsolePanel1.CARD_MIDI) && 
            (midiButton == null || !midiButton.isVisible())
            ||
            cardID.equals(MiddleConsolePanel1.CARD_ARTIST) && 
            (artistButton == null || !artistButton.isVisible())
            ||
            cardID.equals(MiddleConsolePanel1.CARD_USER) && 
            (userButton == null || !userButton.isVisible()))
        {
            clickDefaultCard();
        }
    }


    /**
     * Clicks the button for the stored card when it exists and is visible. The clock button is
     * clicked without a visibility check, and it is also the fallback for the cue point id and for
     * any card that cannot be shown; with no clock button nothing is clicked.
     */
    public void clickDefaultCard()
    {
        String cardID = SystemPreferences.getInstance().getMiddleConsolePanel1Card();
        
        if (cardID.equals(MiddleConsolePanel1.CARD_CLOCK))
        {
            if (clockButton != null)
            {    
                clockButton.doClick();
                return;
            }
        }
        else if (cardID.equals(MiddleConsolePanel1.CARD_ARTIST))
        {
            if (artistButton != null && artistButton.isVisible()) 
            {
                artistButton.doClick();
                return;
            }
        }
        else if (cardID.equals(MiddleConsolePanel1.CARD_MIDI))
        {
            if (midiButton != null && midiButton.isVisible())
            {
                midiButton.doClick();
                return;
            }
        }
        else if (cardID.equals(MiddleConsolePanel1.CARD_USER))
        {
            if (userButton != null && userButton.isVisible()) 
            {
                userButton.doClick();
                return;
            }
        } 
        
        if (clockButton != null) {
            clockButton.doClick();
        }
    }


    public PlayerCoverWidget getCoverWidget()
    {
        return coverWidget;
    }


    public UMToggleButton getArtistButton()
    {
        return artistButton;
    }


    public UMToggleButton getClockButton()
    {
        return clockButton;
    }


    public UMToggleButton getCuePointButton()
    {
        return cuePointButton;
    }


    public UMToggleButton getMidiButton()
    {
        return midiButton;
    }


    public UMWidget_AC getClockWidget()
    {
        return clockWidget;
    }


    public CuePointPanel getCuePointPanel()
    {
        return cuePointPanel;
    }


    public UserPicWidget getUserPicWidget()
    {
        return userPicWidget;
    }

    
    private void initCuePointPanel()
    {
        cuePointPanel = new CuePointPanel(player, getWidth());
    }


    public MidiWidget getMidiWidget()
    {
        return midiWidget;
    }


    /**
     * Reselects the card through clickDefaultCard, then reinitializes the user picture widget if
     * one exists.
     */
    public void refreshCards()
    {
        clickDefaultCard();

        // reload pix
        if (userPicWidget != null)
        {
            userPicWidget.init();
        }
    }


    public void onShow()
    {
    }


    /**
     * Reloads the skin settings of both modes and skins the navigation buttons.
     */
    public void skinButtons()
    {
        // Repeats the reset and reload that the base updateUI already does, so a direct call also
        // refreshes the settings. The button skin paths always point to the normal-mode panel1
        // node.
        normalSettings.reset();
        waitlistSettings.reset();

        loadSettings(normalSettings);
        loadSettings(waitlistSettings);
        
        clockButton.skinItNew("dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_clock']");
        midiButton.skinItNew("dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']");
        artistButton.skinItNew("dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_artist']");
        userButton.skinItNew("dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_user']");
    }
    
    
    @Override
    public void updateUI()
    {
        // The base call reloads the settings, skins the panel, checks the card and sets the rows;
        // skinPanel runs again after skinButtons so the navigation row is rebuilt from the
        // buttons' state after skinning.
        super.updateUI();
        
        if (skin != null)
        {
            // overwrite all non position attributes (like color, size etc.) for this panel
            skinButtons();
            skinPanel();
        }
    }


    /**
     * Both reapply methods only run skinPanel with the settings already loaded.
     */
    public void reapplySkin() {
        skinPanel();
    }


    public void reapplySkinLayout() {
        skinPanel();
    }
}

/*
 * Provides an abstract skinnable button with an observable ButtonState; listeners are told
 * whenever a new state is pushed through notifyObservableButtonListeners. skinIt (tags plus id)
 * and skinItNew (element path) both record their lookup, so updateUI can repeat it. Both then hand
 * the element to _skinIt, which applies the button type, the shared component settings, the
 * colours and the border. All constructors except the String one run initButton, which fetches the
 * skin and installs a drag handler. A button built with only a text label therefore has no skin:
 * _skinIt logs a warning and updateUI skips skinning.
 */
package com.solvato.widgets.ui;

import com.bley.java.awt.HC_AWT;
import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.model.Player;
import com.solvato.ui.DragMoveHandler;
import com.solvato.ui.UMStretchableButtonUI;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public abstract class UMButton extends MyUMJButton implements ObservableButton {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LED = 1;
    
    protected Logger logger = Logger.getLogger(getClass().getName());

    protected UMSkin umSkin;

    protected String skinElementTags;
    protected String skinElementId;

    protected Player player;

    protected int umButtonType = TYPE_DEFAULT;

    /**
     * When true, updateUI first runs the normal Swing update and then skins the button.
     */
    protected boolean superUpdateUI = false;

    /**
     * Starts as STATE_OFF and changes only through notifyObservableButtonListeners(ButtonState).
     */
    protected ButtonState observableButtonState = ButtonState.STATE_OFF;

    protected ArrayList<ObservableButtonListener> buttonListenerList;

    /**
     * Set by skinItNew and never cleared, so every later updateUI uses the path lookup.
     */
    protected boolean useNewSkinCall = false;

    protected String componentparams = "";

    public UMButton() {
        initButton();
    }

    public UMButton(String text) {
        super(text);
    }

    public UMButton(Player player) {
        this.player = player;
        initButton();
    }

    protected void initButton() {
        umSkin = UMSkin.getInstance();
        DragMoveHandler dragMoveHandler = new DragMoveHandler(this);
        dragMoveHandler.install();
    }

    public UMButton(boolean superUpdateUI) {
        this.superUpdateUI = superUpdateUI;
        initButton();
    }

    public UMButton(String i18nID, String actionName) {
        super(i18nID, actionName);

        initButton();
    }

    /**
     * initButton does not read player, so it does not matter that player is assigned after it
     * runs.
     */
    public UMButton(Player player, String i18nID, String actionName)
    {
        super(i18nID, actionName);
        initButton();
        this.player = player;
    }

    @Override
    public String getComponentparams() {
        return componentparams;
    }

    @Override
    public void setComponentparams(String componentparams) {
        this.componentparams = componentparams;
    }

    @Override
    public void addObservableButtonListener(ObservableButtonListener buttonListener)
    {
        if (buttonListenerList == null)
        {
            buttonListenerList = new ArrayList<ObservableButtonListener>(2);
        }
        // Duplicates, judged by equals, are ignored, so each listener is notified at most once.
        if (!buttonListenerList.contains(buttonListener)) {
            buttonListenerList.add(buttonListener);
        }
    }

    @Override
    public boolean removeObservableButtonListener(ObservableButtonListener buttonListener)
    {
        // Returns true when no listener was ever added.
        if (buttonListenerList == null)
        {
            return true;
        }
        return buttonListenerList.remove(buttonListener);
    }

    @Override
    public ButtonState getObservableButtonState()
    {
        return observableButtonState;
    }

    public void notifyObservableButtonListeners(ButtonState observableButtonState)
    {
        // The state is stored first, so listeners calling getObservableButtonState see the new
        // value.
        this.observableButtonState = observableButtonState;
        notifyObservableButtonListeners();
    }

    @Override
    public void notifyObservableButtonListeners()
    {
        if (buttonListenerList == null)
        {
            return;
        }
        for (ObservableButtonListener listener : buttonListenerList)
        {
            listener.buttonModeChanged(this, getObservableButtonState());
        }
    }

    @Override
    public void updateUI()
    {
        // During the super constructor these fields still hold their defaults and umSkin is null,
        // so no skinning happens then.
        if (superUpdateUI)
        {
            super.updateUI();
        }
        if(umSkin != null)
        {
            if (useNewSkinCall)
            {
                skinItNew(skinElementTags);
            }
            else if(skinElementTags != null && skinElementId != null){
                skinIt(skinElementTags, skinElementId);
            }
        }
    }

    /**
     * The path is not checked for null before the lookup.
     */
    public void skinItNew(String elementPath)
    {
        skinElementTags = elementPath;
        useNewSkinCall = true;
        Element el = getFirstElementNew(elementPath);
        _skinIt(el);
    }

    protected Element getFirstElementNew(String elementPath)
    {
        return umSkin.getElementNew(elementPath);
    }

    public void skinIt(String tags, String id) {
        skinElementTags = tags;
        skinElementId = id;
        _skinIt(getFirstElement(tags, id));
    }

    public void _skinIt(Element elemButton) {
        if (umSkin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        if (elemButton == null)
        {
            logger.fine("elemButton is null");
            return;
        }
        Element elemSettings = elemButton.getChild("settings");

        if (elemSettings != null)
        {
            // A present type that does not parse keeps the previous type. A missing type resets it
            // to TYPE_DEFAULT. A missing settings element leaves the type unchanged.
            Attribute type = elemSettings.getAttribute("type");
            if (type != null) {
                try{
                    umButtonType =type.getIntValue();
                } catch (DataConversionException e)
                {

                }
            } else {
                umButtonType = TYPE_DEFAULT;
            }

        }
        
        SkinSettings ss = new SkinSettings();
        // A player makes HC_Skinning read player-specific settings using the player's id.
        if (player != null)
        {
            HC_Skinning.fillSkinSettingsForPlayer(elemButton, ss, player.getPlayerId());
        }
        else {
            HC_Skinning.fillSkinSettings(elemButton, ss);
        }
        HC_Skinning.applyComponentSettings(this, ss);

         if (elemSettings != null)
        {

         // Farben etc
            String fgColor = elemSettings.getAttributeValue("color");
            // The colours are decoded with HC_AWT and applied after the component settings. An
            // absent attribute leaves the current colour as it is.
            if(fgColor != null)
            {
                setForeground(HC_AWT.decodeColor(fgColor));
            }
            String bgColor = elemSettings.getAttributeValue("bgcolor");
            if(bgColor != null)
            {
                Color bgColorValue = (HC_AWT.decodeColor(bgColor));
                setBackground(bgColorValue);

            }
        }

        HC_Skinning.applyBorder(elemButton, this);

        if (getUI() instanceof UMStretchableButtonUI)
        {
            UMStretchableButtonUI ui = (UMStretchableButtonUI)getUI();
        }
    }

    private Element getFirstElement(String tags, String id) {
        return umSkin.getElement(tags, id);
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getStateName();
    }

    @Override
    public int getPlayerID() {
        // Returns -1 when the button has no player.
        if (player != null) {
            return player.getPlayerId();
        }
        else {
            return -1;
        }
    }
}

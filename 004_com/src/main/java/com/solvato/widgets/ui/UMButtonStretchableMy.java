/*
 * Provides an abstract image button that skinIt fills from a skin element. skinIt builds a new
 * UMButtonStretchableUI with base and "on" images and optional selected, disabled-selected and
 * focus images, installs it, and moves the button to that player's x/y position. The button state
 * is held as ObservableButtonStates. setObservableButtonState stores the new state and pushes it
 * to every listener, and notifyObservableButtonListeners re-sends the current state. The
 * constructor makes the button transparent and unfocusable and installs a drag handler.
 */
package com.solvato.widgets.ui;

import com.bley.java.io.HC_Persistence;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.model.Player;
import com.solvato.ui.DragMoveHandler;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Abstract image-skinned button with stretchable UI and an observable ObservableButtonStates.
 */
public abstract class UMButtonStretchableMy extends MyUMJButton implements ObservableButton {
    protected Logger logger;
    protected UMSkin skin;
    protected String skinTags;
    protected String skinId;
    protected Player player;
    /**
     * Starts as STATE_OFF and is changed only by setObservableButtonState.
     */
    protected ObservableButtonStates observableButtonState = ObservableButtonStates.STATE_OFF;

    protected ArrayList<ObservableButtonListener> buttonListenerList;

    public UMButtonStretchableMy(Player player) {
        // Chaining to the no-argument constructor sets up the skin, logger and drag handler before
        // the player is stored.
        this();
        this.player = player;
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
    public void addObservableButtonListener(ObservableButtonListener listener) {
        if (buttonListenerList == null)
        {
            buttonListenerList = new ArrayList<ObservableButtonListener>(2);
        }
        // Duplicates are not filtered, so a listener added twice is notified twice.
        buttonListenerList.add(listener);
    }

    @Override
    public boolean removeObservableButtonListener(ObservableButtonListener listener) {
        if (buttonListenerList == null)
        {
            // Returns true when no listener was ever added.
            return true;
        }
        return buttonListenerList.remove(listener);
    }

    /**
     * Stores the mode first, then passes it straight to each listener.
     */
    public void setObservableButtonState(ObservableButtonStates buttonMode)
    {
        this.observableButtonState = buttonMode;
        if (buttonListenerList == null)
        {
            return;
        }
        for (ObservableButtonListener listener : buttonListenerList) {
            listener.buttonModeChanged(this, buttonMode);
        }
    }

    public UMButtonStretchableMy() {
        logger = Logger.getLogger(getClass().getName());

        skin = UMSkin.getInstance();
        DragMoveHandler dragMoveHandler = new DragMoveHandler(this);
        addMouseListener(dragMoveHandler);
        addMouseMotionListener(dragMoveHandler);
        setOpaque(false);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        // The button never takes keyboard focus, and no focus ring is painted.
        setFocusable(false);
    }

    public void skinIt(String tags, String id) {
        skinTags = tags;
        skinId = id;
        // A new UI is built on every call. It is discarded if there is no skin or no matching
        // element.
        UMButtonStretchableUI buttonUI = new UMButtonStretchableUI();

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        try {

            Element elemButton = skin.getElement(tags, id);
            // A missing element hides the button instead of reporting an error.
            if (elemButton == null) {
                setVisible(false);
                return;
            }
            setVisible(true);

            Element images = elemButton.getChild("images");
            String baseImagePath = images.getAttributeValue("src");

            HC_Persistence.getExtension(baseImagePath);
            buttonUI.setImage(skin.getResource(baseImagePath));
            buttonUI.setOnImage(skin.getResource(images.getAttributeValue("on")));
            String imgSelected = images.getAttributeValue("selected");
            if (imgSelected != null) {
                buttonUI.setSelectedImage(skin.getResource(imgSelected));
            }
            String imgDeselected = images.getAttributeValue("disabled_selected");
            if (imgDeselected != null){
                buttonUI.setDisabledSelectedImage(skin.getResource(imgDeselected));
            }
            String imgFocus = images.getAttributeValue("focus");
            if (imgFocus != null) {
                buttonUI.setFocusImage(skin.getResource(imgFocus));
                // Rollover is enabled only when a focus image exists, so hover tracking is
                // switched on only for skins that provide that image.
                setRolloverEnabled(true);
            }
            setUI(buttonUI);

            Element elemSettings = elemButton.getChild("settings");
            // The player id is appended to the attribute names. Player 2 reads "x2" and "y2", and
            // a button without a player reads "x" and "y".
            String playerID = "";
            if (player != null) {
                playerID = String.valueOf(player.getPlayerId());
            }
            setLocation(elemSettings.getAttribute("x" + playerID).getIntValue(), elemSettings.getAttribute("y" + playerID).getIntValue());

        } catch (DataConversionException e) {
            // A conversion failure after setUI keeps the new images but leaves the position
            // unchanged.
            logger.log(Level.WARNING, "Skin is corrupt! " + skinTags + "-" + skinId + " -> ", e);
        }
    }

    @Override
    public void updateUI() {
        // super.updateUI is not called. During the super constructor skin is still null, so
        // nothing happens there.
        if (skin != null) {
            skinIt(skinTags, skinId);
        }
    }

    @Override
    public ObservableButtonStates getObservableButtonState() {
        return observableButtonState;
    }

}

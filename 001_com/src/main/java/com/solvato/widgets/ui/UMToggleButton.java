package com.solvato.widgets.ui;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ButtonModeListener;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableUIComponent;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.SliderMouseHandler;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

import org.jdom.Element;

/**
 * Base toggle button that is skinned from UMSkin and reports its ButtonMode to listeners. It adds
 * the shortcut to its tooltip and keeps its selected state in SystemPreferences under actionName.
 */
public abstract class UMToggleButton extends UMJToggleButton implements ObservableButton, ObservableUIComponent, UMSwingComponent {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LED = 1;
    /**
     * The string that tells which shortcut is assigned to this button.
     */
    protected String shortcutString;
    /**
     * The action key that can be used as XML ID.
     *
     * @see UMInputMap
     */
    protected String actionName;
    /**
     * The storage that is used to get/store the state of this button.
     */
    protected SystemPreferences prefs;
    /**
     * The Logger of this component
     */
    protected Logger logger;
    protected String skinElementTags;
    protected String skinElementId;
    protected Player player;
    protected UMSkin umSkin;
    /**
     * Starts as STATE_OFF. It is set by notifyObservableButtonListeners(ButtonMode) before
     * listeners are told.
     */
    protected ButtonMode observableButtonState = ButtonMode.STATE_OFF;
    /**
     * Created on the first add. Null means no listener was ever added.
     */
    protected ArrayList<ButtonModeListener> observableButtonListeners;
    protected int umButtonType = TYPE_DEFAULT;
    protected boolean useNewSkinCall = false;
    private boolean useShortcutTooltip = true;
    private SliderMouseHandler slo;

    public UMToggleButton() {
        this.init();
    }

    /**
     * The player supplies the skin context when the skin element is read.
     */
    public UMToggleButton(Player player) {
        this.player = player;
        this.init();
    }

    public UMToggleButton(String caption) {
        super(caption);
        this.init();
    }

    @Override
    public boolean removeObservableButtonListener(ButtonModeListener listener) {
        // Without a list there is nothing to remove, yet true is returned.
        if (observableButtonListeners == null) {
            return true;
        }
        return observableButtonListeners.remove(listener);
    }

    @Override
    public ButtonMode getObservableButtonState() {
        return observableButtonState;
    }

    @Override
    public void addObservableButtonListener(ButtonModeListener buttonListener) {
        if (observableButtonListeners == null) {
            observableButtonListeners = new ArrayList<ButtonModeListener>(4);
        }
        observableButtonListeners.add(buttonListener);
    }

    @Override
    public void notifyObservableButtonListeners() {
        if (observableButtonListeners == null) {
            return;
        }
        // Listeners are called in the order they were added. A listener added twice is called
        // twice.
        for (ButtonModeListener listener : observableButtonListeners) {
            listener.buttonModeChanged(this, getObservableButtonState());
        }
    }

    public void notifyObservableButtonListeners(ButtonMode buttonState) {
        // Stored first so listeners that query getObservableButtonState see the new value.
        this.observableButtonState = buttonState;
        notifyObservableButtonListeners();
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // umSkin stays null until init has run, so calls made before that only run super.updateUI.
        // Skinning follows super.updateUI because a new UI delegate replaces the look.
        if (umSkin != null) {
            // useNewSkinCall selects whichever of the two skinning paths was last used.
            if (useNewSkinCall) {
                skinItNew(skinElementTags);
            } else {
                // The old path needs both tags and id. Without them the button is not re-skinned.
                if (skinElementTags != null && skinElementId != null) {
                    skinIt(skinElementTags, skinElementId);
                }
            }
        }
    }

    /**
     * Skins this component with the settings from the active skin.
     *
     * @param elementPath The path of this component's element in the skin
     * @see UMSkin UMSkin
     */
    public void skinItNew(String elementPath) {
        // Path and flag are kept so updateUI can repeat this call.
        this.skinElementTags = elementPath;
        useNewSkinCall = true;
        _skinIt(getFirstElementNew(elementPath));
    }

    /**
     * Reads SkinSettings from the element, using the player's skin context when a player is set.
     * It then applies the element, then the settings. With no skin or no element it logs and
     * returns. Exceptions are printed and logged, not rethrown.
     */
    public void _skinIt(Element elemButton) {
        if (umSkin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        if (elemButton == null) {
            logger.log(Level.INFO, "Skin-Element not in skin " + skinElementTags + "-" + skinElementId);
            return;
        }
        if (this.skinElementTags.contains("onoff")) {
            //             itzonlyadebug!
        }
        try {
            if (slo != null) {
                slo = new SliderMouseHandler(UMToggleButton.this);
                slo.install();
            }
            // Setting settings
            SkinSettings ss = new SkinSettings();
            // Skin the panel
            if (player != null) {
                HC_Skinning.readSettings(elemButton, ss, player.getSkinContext());
            } else {
                HC_Skinning.readSettings(elemButton, ss);
            }

            HC_Skinning.applyElement(elemButton, this);
            // Apply the settings to the panel
            HC_Skinning.applySettings(this, ss);
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Level.INFO, "Skin-Element not in skin " + skinElementTags + "-" + skinElementId + " -> ", e);
        }
    }

    private Element getFirstElementNew(String elementPath) {
        // Try to find nicely
        Element e = umSkin.getElementNew(elementPath);
        return e;
    }

    /**
     * Skins this component with the settings from the active skin.
     *
     * @param tags The structure of this component, separated by "-
     * ".<br />Example: Mainaview Frame -> Topconsole -> Logo is done by the
     * following: <code>skinIt("mainwin-topconsole-logo")</code>
     * @param id The id of this component. Don't use a period "." in here, this
     * might lead to the result: None
     * @see UMSkin#getElement(String, String)
     * @see UMSkin UMSkin
     */
    public void skinIt(String tags, String id) {
        // Kept for updateUI and for the log messages.
        this.skinElementTags = tags;
        this.skinElementId = id;
        _skinIt(getFirstElement(tags, id));
    }

    private Element getFirstElement(String tags, String id) {
        // Try to find nicely
        Element e = umSkin.getElement(tags, id);
        return e;
    }

    @Override
    public String getValueString() {
        return getToolTipText();
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getId();
    }

    @Override
    public String getShortcutString() {
        // Resolved on the first call, and again on every call while shortcut refresh is on. The
        // text is modifier text, "+", then the key text, e.g. "Ctrl+S".
        if (shortcutString == null || SystemPreferences.isRefreshShortcuts()) {
            KeyStroke ks = UMInputMap.getInstance().getKeyStroke(actionName);
            // With no key stroke for actionName, the previous value is kept, which may still be
            // null.
            if (ks != null) {
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
                shortcutString = keyModifier + "+" + key;
            }
        }
        return shortcutString;
    }

    @Override
    public void setShortcutString(String shortcutKey) {
        this.shortcutString = shortcutKey;
    }

    /**
     * Get the tooltip and append the key for the action
     *
     * @return Tooltip+Key
     */
    @Override
    public String getToolTipText() {
        if (useShortcutTooltip) {
            if (shortcutString == null) {
                this.getShortcutString();
            }
            if (shortcutString == null || super.getToolTipText() == null) {
                return super.getToolTipText();
            }
            return new StringBuffer().append(super.getToolTipText()).append(" (").append(shortcutString).append(")").toString();
        } else {
            return super.getToolTipText();
        }
    }

    public boolean isUseShortcutTooltip() {
        return useShortcutTooltip;
    }

    public void setUseShortcutTooltip(boolean useShortcutTooltip) {
        this.useShortcutTooltip = useShortcutTooltip;
    }

    @Override
    public void readState() {
        // actionName is the preferences key, so it must be set before readState or saveState.
        this.setSelected(prefs.isButtonSelected(actionName));
    }

    @Override
    public void saveState() {
        prefs.setButtonSelected(actionName, this.isSelected());
    }

    /**
     * Shared by all constructors. It sets logger, skin and prefs, which updateUI and _skinIt rely
     * on.
     */
    private void init() {
        //      Get the logger
        logger = Logger.getLogger(this.getClass().getName());
        //		Grab the UMSkin instance
        umSkin = UMSkin.getInstance();
        //		Grab the preferences
        prefs = SystemPreferences.getInstance();
        // Not opaque or focusable, with no border, focus mark or content fill, so the skin
        // supplies the whole look.
        this.setOpaque(false);
        this.setFocusable(false);
        //generelle Einstellungen von allen Buttons
        setBorderPainted(false);
        setFocusPainted(false);
        setContentAreaFilled(false);

        HC_Skinning.prepareComponent(this);
    }
}

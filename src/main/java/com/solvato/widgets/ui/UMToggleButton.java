/*
 * Abstract skinnable toggle button that tracks a state of its own, separate from the Swing
 * selection, and notifies registered listeners when that state is changed through
 * notifyObservableButtonListeners(state). The action name ties together three things: the keyboard
 * shortcut looked up in UMInputMap, the tooltip suffix built from it, and the selection saved to
 * and read from SystemPreferences. Skinning takes one of two lookups, by tags and id or by element
 * path. The path last used is remembered so that updateUI can apply the skin again after a
 * look-and-feel change.
 */
package com.solvato.widgets.ui;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

import org.jdom2.Element;

public abstract class UMToggleButton extends UMJToggleButton implements ObservableButton, ObservableUIComponent_IF, UMSwingComponent {

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_LED = 1;

	/** Formatted keyboard shortcut shown in the tooltip */
	protected String shortcutString;
	
	/**
	 * Key for the shortcut lookup and for the stored selection. It stays null unless a subclass
	 * sets it.
	 */
	protected String actionName;
	public SystemPreferences prefs;
	public Logger logger;	
	
	protected String skinElementTags, skinElementId;
	public PlayerFmod4 player;
	protected UMSkin umSkin;

	/** Current state of the button */
	protected ObservableButtonStates observableButtonState = ObservableButtonStates.STATE_OFF;
	
	/** List of {@link ObservableButtonListener}*/
	protected ArrayList<ObservableButtonListener> observableButtonListeners;
	
	protected int umButtonType = UMToggleButton.TYPE_DEFAULT;
	
	/**
	 * Set by skinItNew so that updateUI repeats the path-based lookup rather than the tags/id
	 * lookup.
	 */
	protected boolean useNewSkinCall = false;
	
	private boolean useShortcutTooltip = true;
	
	private SkinningElementsMotionListener skinningMotionListener;
    
	public UMToggleButton(){
		init();
	}
	
	public UMToggleButton(PlayerFmod4 player){
		this.player = player;
		init();
	}
	
	public UMToggleButton(String label) {
		super(label);
		init();
	}
	
	/**
	 * Called by every constructor after the superclass constructor has run. Until this runs,
	 * umSkin is still null.
	 */
	private void init(){
		logger = Logger.getLogger(getClass().getName());
        umSkin = UMSkin.getInstance();
        prefs = SystemPreferences.getInstance();
        setOpaque(false);
        setFocusable(false);
        this.setBorderPainted(false);
        this.setFocusPainted(false);
        this.setContentAreaFilled(false);
        
        HC_Skinning.attachMotionListener(this);
	}
	
	/**
	 * @return the formatted shortcut string, or null when no shortcut is set.
	 */
	@Override
	public String getShortcutString() {
		KeyStroke ks;
		// The shortcut is rebuilt when none is cached or when preferences ask for a refresh. If no
		// key stroke is bound, the earlier cached value, possibly null, is kept.
		if(this.shortcutString == null || SystemPreferences.isRefreshShortcuts()){
			ks = UMInputMap.getInstance().getKeyStrokeForAction(actionName);
			if(ks != null){
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier = InputEvent.getModifiersExText(ks.getModifiers());
				// For example, Ctrl with S gives "Ctrl+S". With no modifiers the modifier text is
				// empty, which gives "+S".
				shortcutString = keyModifier + "+" + key;
			}
		}
		return shortcutString;
	}
	
	public void setShortcutString(String shortcutString) {
		this.shortcutString = shortcutString;
	}

	/**
	 * Looks up the shortcut string if it is not set yet. The whole tooltip is tooltip text + shortcut string.
	 */
	@Override
	public String getToolTipText(){
		if(useShortcutTooltip){
			if(this.shortcutString == null){
				getShortcutString();
			}
			// The plain tooltip is returned when either part is missing. Otherwise it is, for
			// example, "Play (Ctrl+P)".
			if(this.shortcutString == null || super.getToolTipText() == null){
				return super.getToolTipText();
			}
			return super.getToolTipText()+" ("+ shortcutString + ")";
		}else{
			return super.getToolTipText();
		}
	}
	
	public boolean isUseShortcutTooltip() {
		return useShortcutTooltip;
	}

	/**
	 * If set to false the tooltip will not display the shortcut but simply the tooltip text
	 * @param useShortcutTooltip
	 */
	public void setUseShortcutTooltip(boolean useShortcutTooltip) {
		this.useShortcutTooltip = useShortcutTooltip;
	}
	
	@Override
	public void readState() {
		// Restores the selection stored under actionName.
		setSelected(prefs.isButtonSelected(actionName));
	}

	@Override
	public void saveState() {
		prefs.setButtonSelected(actionName, isSelected());		
	}
	
	/************************************************************************************************
	 * ObservableButton implementation 
	 ************************************************************************************************/
	
	@Override
	public boolean removeObservableButtonListener(ObservableButtonListener listener) {
		// With no listener ever added there is nothing to remove, and this still reports success.
		if(observableButtonListeners == null){
			return true;
		}else{
			return observableButtonListeners.remove(listener);
		}
	}
	
	@Override
	public ObservableButtonStates getObservableButtonState() {
		return this.observableButtonState;
	}
	
	@Override
	public void addObservableButtonListener(ObservableButtonListener buttonListener) {
		if(observableButtonListeners == null){
			// The list is created lazily on the first add. Adding the same listener twice means it
			// is notified twice.
			observableButtonListeners = new ArrayList<ObservableButtonListener>(4);
		}
		observableButtonListeners.add(buttonListener);
	}
	
	@Override
	public void notifyObservableButtonListeners() {
		if(observableButtonListeners == null) {
			return;
		}
		for(ObservableButtonListener listener: observableButtonListeners){
			// Each listener receives this button and the state held at the time of the call.
			listener.buttonModeChanged(this, this.getObservableButtonState());
		}
	}
	
	/**
	 * Notifies all {@link ObservableButtonListener}'s. Also sets the state
	 * of this button to newButtonState.
	 * @param newButtonState is the state of this element.
	 */
	public void notifyObservableButtonListeners(ObservableButtonStates newButtonState) {
		// The state is stored before notifying so that listeners reading getObservableButtonState
		// see the new value.
		observableButtonState = newButtonState;
		notifyObservableButtonListeners();
	}
	
	@Override
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
	}
	
    @Override
    public void updateUI() {
    	super.updateUI();
    	// JComponent constructors call updateUI before init has set umSkin, so skinning is skipped
    	// until a skin is available.
    	if(umSkin != null){
    		if(useNewSkinCall){
    			skinItNew(skinElementTags);
    		}else{
    			// The tags/id lookup is repeated only after skinIt has recorded both values.
    			if(skinElementTags != null && skinElementId != null){
    				skinIt(skinElementTags, skinElementId);
    			}
    		}
    	}
    }
    
    /**
     * Records the path and switches updateUI to this lookup for future look-and-feel changes.
     */
    public void skinItNew(String elementPath){
        this.skinElementTags = elementPath;
        useNewSkinCall = true;
        _skinIt(getFirstElementNew(elementPath));
    }
    
    /**
     * Shared skinning step for both lookups. It returns early when there is no skin or no matching
     * element. Otherwise it fills SkinSettings from the element, per player when one is set,
     * applies the toggle-specific settings, and then applies the settings to this component.
     */
    public void _skinIt(Element elemButton){
        // extra check for Button
        if(umSkin == null){
            logger.warning("No skin loaded!");
            return;
        }
        if (elemButton == null){
       	 logger.log(Level.INFO, "Skin-Element not in skin " + skinElementTags + "-" + skinElementId);
       	 return;
       }
       
       boolean isUpDownButton = skinElementTags.contains("onoff");
       
       try {
       	   if(skinningMotionListener != null){
               	skinningMotionListener = new SkinningElementsMotionListener(this);
               	skinningMotionListener.registerComponent();
               }
       		
       		SkinSettings ss = new SkinSettings();
               
               if (player != null) {
                   HC_Skinning.applySkinSettingsForPlayer(elemButton, ss, player.getPlayerID());
               } else {
                   HC_Skinning.applySkinSettings(elemButton, ss);
               }   
               
               HC_Skinning.applyToggleButtonSettings(elemButton, this);
               HC_Skinning.applySkinToComponent(this, ss);
       } catch (Exception ex) {
    	    ex.printStackTrace();
       		logger.log(Level.INFO, "Skin-Element not in skin " + skinElementTags + "-" + skinElementId + " -> ", ex);
       }
    }
    
    private Element getFirstElementNew(String elementPath){
    	return this.umSkin.getElementNew(elementPath);
    }
    
    /**
     * Records the tags and id first, so the log messages in _skinIt and later calls to updateUI
     * use them.
     */
    public void skinIt(String tags, String id){
    	this.skinElementTags = tags;
    	this.skinElementId = id;
        _skinIt(getFirstElement(tags, id));
    }
    
    private Element getFirstElement(String tags, String id){
    	return umSkin.getElement(tags, id);
    }

    @Override
    public String getValueString() {
        // Returns the full tooltip, so the shortcut suffix is included when present.
        return this.getToolTipText();
    }

    @Override
    public String getComponentState() {
        // Reports the id of the observable state, not the Swing selection.
        return this.getObservableButtonState().getId();
    }
}

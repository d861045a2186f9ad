/*
 * Base toggle button that combines a shortcut-aware tooltip, a selected state stored in
 * SystemPreferences under actionName, a list of ObservableButtonListener callbacks carrying a
 * ButtonState, and skinning from XML elements. Each constructor calls init, which fetches the
 * logger, skin and preferences singletons, turns off Swing's own border, focus and content
 * painting, and installs the hover listener. Skinning goes through skinIt (tags plus id) or
 * skinItNew (one path). Both record their arguments so updateUI can reapply the same skin after a
 * UI reset, and both end in _skinIt. actionName is never assigned in this class, so shortcut
 * lookup and state persistence use whatever value it holds.
 */
package com.solvato.widgets.ui;

import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.LEDComponent;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.DragMoveHandler;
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
 * Implements a multistate Button interface and skinning support
 * 
 * @see ObservableButton
 * @see ObservableButtonListener
 * @see ButtonState
 */
public abstract class UMToggleButton extends UMJToggleButton implements ObservableButton, LEDComponent, UMSwingComponent{	

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_LED = 1;
	
	protected String shortcutString;
	protected String actionName;
	protected SystemPreferences prefs;
	protected Logger logger;
	protected String skinElementTags;
	protected String skinElementId;
	protected NativeAudioPlayer player;	
	protected UMSkin umSkin;
	
	
	/**
	 * Value handed to listeners; it starts OFF and changes only through
	 * notifyObservableButtonListeners(ButtonState).
	 */
	protected ButtonState observableButtonState = ButtonState.STATE_OFF;
	/**
	 * Created on the first add, so null means no listener has ever been registered.
	 */
	protected ArrayList<ObservableButtonListener> observableButtonListeners;
	protected int umButtonType = TYPE_DEFAULT;
	/**
	 * Picks which skinning call updateUI repeats; skinItNew sets it to true and nothing in this
	 * class sets it back.
	 */
	protected boolean useNewSkinCall = false;
	private boolean useShortcutTooltip = true;
	private DragMoveHandler skinOverlay;
	
	public UMToggleButton() {
		super();
		init();
	}	
	
	public UMToggleButton(NativeAudioPlayer player) {
		super();
		this.player = player;
		init();
	}	
	
	public UMToggleButton(String title) {
		super(title);
		init();
	}
	/**
	 * umSkin is assigned only here, so any updateUI call made before init finishes skips skinning
	 * through the null check there.
	 */
	private void init(){
		logger = Logger.getLogger(this.getClass().getName());
		umSkin = UMSkin.getInstance();
		prefs = SystemPreferences.getInstance();
		setOpaque(false);
		setFocusable(false);
		setBorderPainted(false); 
		setFocusPainted(false);
		setContentAreaFilled(false);
		
		// all UM controls have rollover effects (special icons)
		HC_Skinning.installHoverListener(this);
	}
	/*
	 * UM Controls
	 */
	@Override
	public String getShortcutString() {
		// The cached text is rebuilt when it is still null or when the preferences ask for a
		// refresh. If no keystroke is bound, the previous value is kept, which may be null.
		if(shortcutString == null || SystemPreferences.isRefreshShortcuts()){
			KeyStroke ks = UMInputMap.getInstance().findKeyStroke(actionName);
			if(ks != null){
				String key = KeyEvent.getKeyText(ks.getKeyCode());
				String keyModifier = KeyEvent.getKeyModifiersText(ks.getModifiers());
				// For Ctrl+S the modifier text is "Ctrl" and the key text is "S", giving "Ctrl+S".
				// With no modifiers the modifier text is empty, giving "+S".
				shortcutString = keyModifier+"+"+key;		
			}	
		}
		return shortcutString;
	}
	@Override
	public void setShortcutString(String shortcutString) {
		this.shortcutString = shortcutString;
	}
	
	@Override
	public String getToolTipText() {
		if(useShortcutTooltip){
			// A lookup runs only while nothing is cached, so the refresh preference is not
			// consulted here once a shortcut string exists.
			if(shortcutString == null){
				getShortcutString();
			}
			if(shortcutString == null || super.getToolTipText() == null){
				return super.getToolTipText();
			}
			// For example, the tooltip "Play" with shortcut "Ctrl+P" becomes "Play (Ctrl+P)".
			return super.getToolTipText() +  " (" + shortcutString + ")";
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
	public void readState(){
		// Restores the selection stored under actionName; saveState writes it under the same key.
		setSelected(prefs.isButtonSelected(actionName));
	}
	
	@Override
	public void saveState() {
		prefs.setButtonSelected(actionName, isSelected());
	}
	
	@Override
	public boolean removeObservableButtonListener(
			ObservableButtonListener listener) {
		// Returns true when no list exists yet, even though nothing was removed.
		if(observableButtonListeners == null)return true;
		return observableButtonListeners.remove(listener);
	}
	
	@Override
	public ButtonState getObservableButtonState() {
		return observableButtonState;
	}
	
	@Override
	public void addObservableButtonListener(
			ObservableButtonListener buttonListener) {
		if(observableButtonListeners == null)
			observableButtonListeners = new ArrayList<ObservableButtonListener>(4);
		// Duplicates are not filtered, so a listener added twice is called twice per notification.
		observableButtonListeners.add(buttonListener);
	}
	
	@Override
	public void notifyObservableButtonListeners() {
		if(observableButtonListeners == null)return;
		// The loop walks the live list, so a listener that adds or removes listeners inside its
		// callback makes the ArrayList iterator throw ConcurrentModificationException.
		for (ObservableButtonListener listener : observableButtonListeners) {
			listener.buttonModeChanged(this, getObservableButtonState());
		}
	}
	
	public void notifyObservableButtonListeners(ButtonState buttonState){
		// The state is stored before notifying, so listeners that call getObservableButtonState
		// see the new value.
		observableButtonState = buttonState;
		notifyObservableButtonListeners();
	}
	
	@Override
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
	}
	
	/**
	 * This method is overriden here to reapply the skin manually
	 */
	@Override
	public void updateUI(){		
		// super.updateUI installs a fresh UI delegate, so the recorded skin is applied again
		// afterwards. The old-style call is repeated only when both tags and id were recorded.
		super.updateUI();
		if (umSkin != null){
			if(useNewSkinCall){
				skinItNew(skinElementTags);
			} else {
				if(skinElementTags != null && skinElementId != null ){
					skinIt(skinElementTags, skinElementId);
				}
			}	
		}
	}
	/**
	 * Skins a button from the skin element found at the given path.
	 * @XPath Example
	 *  &lt;player id="1" mode="cue" inverse="true"&gt;
	 *		...
	 *    &lt;pads&gt;
	 *      &lt;mode padid="1" state="on" icon-grp="/img/controls_a/icon-grp.png" icon-os="/IconObjectSource.class" icon-row="1" icon-col="18" icon-w="32" icon-h="32" icon-is-bg="false" color1="#ffff00" border="#000000" /&gt;
	 *      ...
	 */
	public void skinItNew(String elementPath){	
		// Recording the path and switching to the new-style call makes later updateUI calls repeat
		// this one.
		skinElementTags = elementPath;
		useNewSkinCall = true;
		_skinIt(getFirstElementNew(elementPath));
	}

	/**
	 * Fills SkinSettings from the element, using the player's id when a player was given, then
	 * applies the toggle-button style and finally the settings. Any exception is printed and
	 * logged and then swallowed, so a failure partway can leave the skin half applied.
	 */
	public void _skinIt(Element elemButton) {
		if (umSkin == null){
			logger.warning("No skin loaded!");
			return;
		}
		// A missing element is logged at INFO and the button keeps its current look.
		if (elemButton == null){
			// button not in skin, warn and get out
			logger.log(Level.INFO, "Skin-Element not in skin " + skinElementTags + "-" + skinElementId);
			return;
		}
		else if(skinElementTags.contains("onoff")){
		}
		try {
			if(skinOverlay != null){
				skinOverlay = new DragMoveHandler(this);
				skinOverlay.install();
			}
			SkinSettings ss = new SkinSettings();
			if(player!= null)
				HC_Skinning.fillSkinSettingsForPlayer(elemButton, ss,player.getPlayerId());
			else
				HC_Skinning.fillSkinSettings(elemButton, ss);
			HC_Skinning.applyToggleButtonStyle(elemButton, this);
			HC_Skinning.applyComponentSettings(this, ss);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Level.INFO, "Skin-Element not in skin " + skinElementTags + "-" + skinElementId + " -> ", e);
			return;	
		}
	}
	
	private Element getFirstElementNew(String elementPath){
		return umSkin.getElementNew(elementPath);
	}
	
	//WARNING - XPATH-NOTATION
	/**
	 * Skins a button like this skinIt("player/pads/mode", String.valueOf(this.padId));
	 * @XPath Example
	 *  &lt;player id="1" mode="cue" inverse="true"&gt;
	 *		...
	 *    &lt;pads&gt;
	 *      &lt;mode padid="1" state="on" icon-grp="/img/controls_a/icon-grp.png" icon-os="/IconObjectSource.class" icon-row="1" icon-col="18" icon-w="32" icon-h="32" icon-is-bg="false" color1="#ffff00" border="#000000" /&gt;
	 *      ...
	 */
	public void skinIt(String tags, String id) {
		// Recording tags and id lets updateUI repeat this call after a UI reset.
		skinElementTags = tags;
		skinElementId = id;
		_skinIt(getFirstElement(tags, id));
	}

	private Element getFirstElement(String tags, String id) {
		Element elemButton = umSkin.getElement(tags, id);
		return elemButton;
	}

	@Override
	public String getValueString() {
		// Reports the tooltip, including any shortcut suffix that getToolTipText adds.
		return getToolTipText();
	}

	@Override
	public String getComponentState() {
		// Reports the observable ButtonState's name, not Swing's selected flag.
		return getObservableButtonState().getStateName();
	}
}

/*
 * Base for skinned buttons that may belong to a player and that report a ButtonMode to registered
 * listeners. A skin element is chosen either by tag and id through skinIt or by path through
 * skinItNew. The choice is remembered so updateUI can skin the button again the same way. _skinIt
 * reads the button type and fills a SkinSettings from the element, player-specific when a player
 * is set. It applies those settings, then the foreground and background colors, then the element
 * itself.
 */
package com.solvato.widgets.ui;

import com.bley.java.awt.HC_AWT;
import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ButtonModeListener;
import com.solvato.gui.components.ObservableButton;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.model.AbstractPlayer;
import com.solvato.ui.UMStretchableButtonUI;
import com.solvato.ui.SliderMouseHandler;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * UMButton ist ein vom Skin abgeleiteter Button. Diese Button können (optional) mit einem AbstractPlayer assoziiert werden.
 */
@SuppressWarnings("serial")
public abstract class UMButton extends MyUMJButton implements ObservableButton
{

  public static final int TYPE_DEFAULT = 0;
  public static final int TYPE_LED = 1;

  protected Logger logger = Logger.getLogger(getClass().getName());
  protected UMSkin umSkin;

  protected String skinElementTags;
  protected String skinElementId;
  protected AbstractPlayer player;
  protected int umButtonType = 0;
  
  /**
   * When true, updateUI also runs the inherited updateUI before skinning again.
   */
  protected boolean superUpdateUI = false;
  
  protected ButtonMode observableButtonState = ButtonMode.STATE_OFF;
  protected ArrayList<ButtonModeListener> buttonListenerList;
  /**
   * Set by skinItNew and never cleared in this class, so once it is true updateUI always uses the
   * path form.
   */
  protected boolean useNewSkinCall = false;

  protected String componentparams = "";

  public UMButton() {initButton();}


  /**
   * Unlike the other constructors, this one skips initButton. umSkin therefore stays null,
   * updateUI does no skinning, and _skinIt only logs a warning.
   */
  public UMButton(String text)
  {
    super(text);
  }
  
  public UMButton(AbstractPlayer player){
		this.player=player;
		initButton();
	}

  /**
   * Fetches the shared skin and installs a SliderMouseHandler bound to this button; umSkin is null
   * until this runs.
   */
  protected void initButton()
  {
	umSkin = UMSkin.getInstance();
	SliderMouseHandler l= new SliderMouseHandler(this);
	l.install();
  }
  public UMButton(boolean superUpdateUI){
	  this.superUpdateUI = superUpdateUI;
	  initButton();
  }

  public UMButton(String i18nID, String actionName)
  {
    super(i18nID, actionName);
    initButton();
  }
  /**
   * player is assigned after initButton, which does not read it.
   */
  public UMButton(AbstractPlayer player,String i18nID, String actionName){
		super(i18nID, actionName);
		initButton();
		this.player=player;
  }
    
  public String getComponentparams(){return componentparams;}
  
  public void setComponentparams(String componentparams){this.componentparams = componentparams;}

  /**
   * Adds an Listener, which will be notified, if the state of the button has changed.
   */
  public void addObservableButtonListener(ButtonModeListener buttonListener)
  {
    if (buttonListenerList == null) {
      buttonListenerList = new ArrayList<ButtonModeListener>(2);
    }
    // A listener already in the list is not added twice.
    if (!buttonListenerList.contains(buttonListener)){
      buttonListenerList.add(buttonListener);
    }
  }

  /**
   * Removes an ButtonListener
   */
  public boolean removeObservableButtonListener(ButtonModeListener buttonListener)
  {
    // Returns true when no list exists yet; otherwise returns whether the listener was found and
    // removed.
    return (buttonListenerList == null) || (buttonListenerList.remove(buttonListener));
  }
  
  /**
   * Gets the current state of the button
   */
  public ButtonMode getObservableButtonState()
  {
    return observableButtonState;
  }

  /**
   * Notifie alle Listener, d.h. sie werden über den neuen State informiert
   * @param observableButtonState 
   */
  public void notifyObservableButtonListeners(ButtonMode observableButtonState)
  {
    // The state is stored before notifying, so listeners that call getObservableButtonState see
    // the new value.
    this.observableButtonState = observableButtonState;
    notifyObservableButtonListeners();
  }
  /**
   * Informiere alle registrierten Listener über den Update.
   */
  public void notifyObservableButtonListeners()
  {
    if (buttonListenerList == null) { // damit keine NullPointer wegen der Initialisierung des Listeners
      return;
    }

    for (ButtonModeListener listener : buttonListenerList) {
      listener.buttonModeChanged(this, getObservableButtonState());
    }
  }
  
  public void updateUI(){
	  if(this.superUpdateUI)
		  super.updateUI();
	  
	  // The path form needs only skinElementTags; the tag-and-id form runs only when an earlier
	  // skinIt set both values.
	  if(umSkin!=null){
		if(this.useNewSkinCall)
		  skinItNew(skinElementTags);
	    else if (skinElementTags != null && skinElementId != null)
	      skinIt(skinElementTags, skinElementId);
	  }
  }
  

  public void skinItNew(String elementPath){
	  this.skinElementTags = elementPath;
	  this.useNewSkinCall = true;
	  // If the skin returns no element, _skinIt logs a fine message and changes nothing.
	  Element el = getFirstElementNew(elementPath);
	  _skinIt(el);
  }
  
  protected Element getFirstElementNew(String elementPath){
	  Element el = umSkin.getElementNew(elementPath);
	  
	return el;
  }
  
  public void skinIt(String tags, String id) 
  {
    this.skinElementTags = tags;
    this.skinElementId = id;
    _skinIt(getFirstElement(tags, id));
  }

  public void _skinIt(Element elemButton)
  {
    if (this.umSkin == null) 
    {
      this.logger.warning("No skin loaded!");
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
      // A missing type attribute resets the type to TYPE_DEFAULT, and a non-integer one leaves the
      // previous type. A missing settings element also leaves the type unchanged.
      Attribute type = elemSettings.getAttribute("type");
      if (type !=null){
	      try 
	      {
	        this.umButtonType = type.getIntValue();
	      } 
	      catch (DataConversionException e1) 
	      {}
      }else
    	  this.umButtonType = TYPE_DEFAULT;
    }
    
    //Initialisiere das Settings Objekt
    SkinSettings ss = new SkinSettings();
    if (player != null)
      HC_Skinning.readPlayerSkinSettings(elemButton, ss, player.getPlayerId());
    else
      HC_Skinning.readSkinSettings(elemButton, ss);
    
    // The color and bgcolor values are decoded by HC_AWT.decodeColor and set after
    // applySkinSettings and before applySkinElement.
    HC_Skinning.applySkinSettings(this, ss);
    
    if (elemSettings != null) 
    {
      String fgColor = elemSettings.getAttributeValue("color");
      if (fgColor != null)
        setForeground(HC_AWT.decodeColor(fgColor));

      String bgColor = elemSettings.getAttributeValue("bgcolor");
      if (bgColor != null) {

    	Color c= HC_AWT.decodeColor(bgColor);
        setBackground(c);
      }
    }

    HC_Skinning.applySkinElement(elemButton, this);
    if (getUI() instanceof UMStretchableButtonUI) 
    {
      UMStretchableButtonUI ui = (UMStretchableButtonUI)getUI();
           }
  }

  private Element getFirstElement(String tags, String id) 
  {
    Element el = umSkin.getElement(tags, id);

    return el;
  }

  public String getComponentState() {
    return this.getObservableButtonState().getId();
  }

  /**
   * Returns -1 when the button has no player.
   */
  public int getPlayerID() {
    if (player != null){
  	 return player.getPlayerId();
    }
    return -1;
  }
  
  
  
  
}

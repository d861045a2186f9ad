package com.solvato.gui.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The global obs buttons buttonRegistry.
 * This class manages all observable components.
 *
 */
public class ObservableRegistry
{
  /**
   * Created on the first getInstance call; hasInstance checks for it without creating it.
   */
  public static ObservableRegistry instance = null;
  private HashMap<String, ObservableUIComponent> components;

  public static ObservableRegistry getInstance()
  {
    if (instance == null)
      instance = new ObservableRegistry();
    return instance;
  }

  private ObservableRegistry()
  {

  }

  public static boolean hasInstance()
  {
    if (instance == null)
      return false;
    else
      return true;
  }

  /**
   * Register a new Button to the Registry.
   *
   * @param observableUIComponent
   */
  public void register(ObservableUIComponent observableUIComponent)
  {
    // Keyed by component ID; a duplicate ID replaces the earlier entry.
    this.getComponents().put(observableUIComponent.getObservableUIComponentID(), observableUIComponent);
  }

  /**
   * un-register a Button in the Registry.
   * This is supposed to be called, when removing the button
   * Button ID must be in the registry.
   *
   * @param observableUIComponent
   * @return
   */
  public boolean unregister(ObservableUIComponent observableUIComponent)
  {
    // Removes whatever is stored under this ID and reports whether that entry was this component.
    return this.getComponents().remove(observableUIComponent.getObservableUIComponentID()).equals(observableUIComponent);
  }

  /**
   * Created on first use and returned live, so changes to the map change the registry.
   */
  public HashMap<String, ObservableUIComponent> getComponents()
  {
    if (components == null)
      components = new HashMap<String, ObservableUIComponent>();
    return components;
  }

  public ObservableUIComponent findComponent(String id)
  {
    return getComponents().get(id);
  }

  /**
   * Add listener for observable ID
   * @param observableUIComponentID
   * @param listener
   */
  public boolean addListener(String observableUIComponentID, ObservableListener listener)
  {
    ObservableUIComponent component = findComponent(observableUIComponentID);
    if (component != null)
    {
      // Buttons are checked before sliders, so a component that is both only gets the button
      // listener. The listener must implement the matching interface or the cast throws; any other
      // component type gives false.
      if (component instanceof ObservableButton)
      {
        ObservableButton button = (ObservableButton) component;
        button.addObservableButtonListener((ObservableButtonListener) listener);
        return true;
      }
      else if (component instanceof ObservableSlider)
      {
        ObservableSlider slider = (ObservableSlider) component;
        slider.addObservableSliderListener((ObservableSliderListener) listener);
        return true;
      }
    }
    return false;
  }

  /**
   * A new list on each call, in HashMap order, which is unspecified.
   */
  public ArrayList<ObservableButton> getObservableButtons()
  {
    ArrayList<ObservableButton> buttons = new ArrayList<ObservableButton>();
    for (Iterator<ObservableUIComponent> it = getComponents().values().iterator(); it.hasNext();)
    {
      ObservableUIComponent component = it.next();
      if (component instanceof ObservableButton)
        buttons.add((ObservableButton) component);
    }
    return buttons;
  }

  public static void main(String[] args)
  {
  }
}

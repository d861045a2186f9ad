package com.solvato.gui.components;

import java.util.ArrayList;
import java.util.HashMap;

public class ObservableUIComponentsManager {
	
	/**
	 * Lazily created by getInstance. isCreated reports whether that has happened without creating
	 * it.
	 */
	public static ObservableUIComponentsManager instance = null;
	
	/**
	 * Contains all Added and Registered Observable UI Components, e.g. Buttons, Checkboxes, Sliders, ...
	 */
	private HashMap<String, ObservableUIComponent_IF> components;

	public static ObservableUIComponentsManager getInstance() {
		if (instance == null){
			instance = new ObservableUIComponentsManager();
		}
		return instance;
	}
	
	private ObservableUIComponentsManager(){}
	
	public static boolean isCreated(){
		if (instance != null){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Adds the given ObserableUIComponent into its HashMap
	 * @param observableUIComponent
	 */
	public void addObservableUIComponent(ObservableUIComponent_IF observableUIComponent){
		// Keyed by component ID, so adding another component with the same ID silently replaces
		// the earlier one.
		getComponents().put(observableUIComponent.getObservableUIComponentID(), observableUIComponent);
	}
	
	
	
	/**
	 * Removes the given ObservableUIComponent from its HashMap. If the component could be removed, it returns true, otherwhise false
	 * @param observableUIComponent
	 */
	public boolean removeObservableUIComponent(ObservableUIComponent_IF observableUIComponent) {
		// Removal goes by ID. If a different component holds that ID, it is still removed, but
		// false is returned.
		ObservableUIComponent_IF removed = getComponents().remove(observableUIComponent.getObservableUIComponentID());
		return removed != null && removed.equals(observableUIComponent);
	}
	
	
	/**
	 * The map is created on first use. The live map is returned, so changes made through it change
	 * the manager's contents.
	 */
	public HashMap<String, ObservableUIComponent_IF> getComponents() {
		if (components == null) {
			components = new HashMap<String, ObservableUIComponent_IF>();
		}
		return components;
	}
	
	
	/**
	 * Returns the ObserableUIComponent which belongs to the given ID. Returns null if the ObserableUIComponent doesn't exists.
	 * @param id
	 */
	public ObservableUIComponent_IF getObservableUIComponent(String id) {
		return getComponents().get(id);
	}
	
	
	/**
	 * This method adds a listener to a given observable button or slider. You can pass the listener in via Interface.Class. <br/>
	 * 	For example: ObservableButtonListener or ObservableSliderListener.
	 * @param observableUIComponentID
	 * @param listener
	 * @return True if the listener is added correct, False if is not possible because the chosen observable UIComponent doesn't exists
	 */
	public boolean addObservableButtonListener(String observableUIComponentID, ObservableListener listener){
		// An unknown ID, or a component that is neither button nor slider, returns false. A slider
		// listener must also implement ObservableListener to be passed in. A listener that lacks
		// the interface the component needs throws ClassCastException.
		ObservableUIComponent_IF c = getObservableUIComponent(observableUIComponentID);
		if (c != null){
			if (c instanceof ObservableButton){
				((ObservableButton) c).addObservableButtonListener((ObservableButtonListener)listener);
				return true;
			}else if(c instanceof ObservableSlider){
				((ObservableSlider)c).addObservableSliderListener((ObservableSliderListener)listener);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This method searches in the global component-array for ObservableButtons and returns a list of them.
	 * @return Returns an Array containing all observable buttons
	 */
	public ArrayList<ObservableButton> getObservableButtons(){
		// The order follows HashMap iteration, not registration order.
		ArrayList<ObservableButton> buttons = new ArrayList<ObservableButton>();
		for (ObservableUIComponent_IF c : getComponents().values()){
			if (c instanceof ObservableButton){
				buttons.add((ObservableButton)c);
			}
		}
		return buttons;
	}
	
	
	public static void main(String[] args) {
	}
	
	

	
}

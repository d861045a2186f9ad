package com.solvato.widgets.ui;

import com.solvato.model.pn.PlayerFmod4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This button has only the states on and off (see UMToggleButtonSimple#isSelected()).
 * Its colors follow the selected state.
 */
public abstract class UMToggleButtonSimple extends UMToggleButton {

	public UMToggleButtonSimple() {
		setupListeners();
	}

	public UMToggleButtonSimple(PlayerFmod4 player) {
		super(player);
		setupListeners();
	}

	public UMToggleButtonSimple(String text) {
		super(text);
		setupListeners();
	}

	/**
	 * Colors are set once before the listeners exist, so the initial look already matches the
	 * selected state.
	 */
	private void setupListeners() {
		updateColors();

		// style change of button on selected state
		this.addItemListener(new ItemListener() {
			
			private UMToggleButtonSimple toggleButton;
			
			{
				toggleButton = UMToggleButtonSimple.this;
			}
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Update colors, whenever an item state has changed
				toggleButton.updateColors();
			}
		});
		
		// highlight the foreground when the mouse is over the component
		this.addMouseListener(new MouseAdapter(){

						private UMToggleButtonSimple owner;
						
						{
							owner = UMToggleButtonSimple.this;
						}
						
						// Hover changes only the foreground and only when not selected. The
						// selected colors take precedence.
						@Override
						public void mouseEntered(MouseEvent me){
							if(!owner.isSelected()){
								owner.setForeground(owner.getToggleButtonFGC_focus());
							}
						}
						// On exit the foreground is restored to match the current selected state.
						@Override
						public void mouseExited(MouseEvent me){
							if(!owner.isSelected()){
								owner.setForeground(owner.getToggleButtonFGC());
							}else{
								owner.setForeground(owner.getToggleButtonFGC_on());
							}
						}
					});
	}

	/**
	 * Runs during super construction too, before setupListeners, so the colors follow the skin
	 * after every UI change.
	 */
	@Override
	public void updateUI() { 
		super.updateUI();
		updateColors();
	}
	
	/**
	 * Update colors for default and selected state, whenever the state has changed
	 */
	void updateColors() {
		if(isSelected()) {
			setBackground(getToggleButtonBGC_on());
			setForeground(getToggleButtonFGC_on());
		} 
		else {
			setBackground(getToggleButtonBGC());
			setForeground(getToggleButtonFGC());
		}
	}

	/**
	 * Colors are refreshed here as well, so they follow the state on this path without relying on
	 * an item event.
	 */
	@Override
	public void setSelected(final boolean selected, boolean onlyInGUI) {
		super.setSelected(selected, onlyInGUI);
		updateColors();
	}

}

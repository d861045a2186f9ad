/*
 * A toggle button for one visuals slot in a VisualSlotsPanel. A left click toggles it and sends
 * the slot's loaded Visual to the main screen, the additional screen or both, following the slot's
 * target; a right click asks the panel to open the slot dialog. Selecting a button first deselects
 * every active button in the panel, and the panel's widget records the current button.
 * setSlotModel binds the slot model and refreshes the icon whenever the slot's image changes, and
 * item changes recolour the text and notify observable-button listeners.
 */
package com.solvato.widgets.lightbeam;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.video.visualization.BeamsManager;
import com.solvato.widgets.video.visualization.VideoVisualizer;
import com.solvato.widgets.video.visualization.Visual;
import com.solvato.widgets.video.visualization.VisualizationTarget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javafx.beans.Observable;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class VisualSlotButton extends UMToggleButton {

	private final int maxWidth;
	private final int minHeight;
	private final int maxHeight;
	private final int minWidth;
	/**
	 * Set true by selectSlot and false by deselectSlot; deselectOthers reads it on every button in
	 * the panel.
	 */
	private boolean active;
	private final VisualSlotsPanel slotsPanel;
	// The model behind this button
	private LightBeamSamplerSlotModel slotModel;
	private String valueString;
	private UMSkin skin;
	/**
	 * Fixed at construction; getSlotIndex checks it against the bound model's slot number.
	 */
	private final int slotIndex;

	public VisualSlotButton(VisualSlotsPanel visualSlotsPanel, int id, int wmin, int wmax, int hmin, int hmax) {
		slotsPanel = visualSlotsPanel;
		skin = UMSkin.getInstance();
		minWidth = wmin;
		maxWidth = wmax;
		minHeight = hmin;
		maxHeight = hmax;
		slotIndex = id;
		setFocusable(false);
		setUseShortcutTooltip(false);
		// The label is 1-based: id 0 is shown as "1".
		setText(String.valueOf(id + 1));
		setName(String.valueOf(id + 1));
		this.active = false;
		setIconTextGap(0);

		addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
			}
		});
		
		// Update the foreground colour and notify listeners on state changes
		this.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e1) {
				
				// Until setSlotModel runs, state changes neither recolour the text nor notify
				// listeners.
				if (slotModel == null)
					return;
				
				if (e1.getStateChange() == ItemEvent.SELECTED) {
					if (slotModel.getSlot().getSampleFile() != null) {
						setForeground(getToggleButtonFGC_on());
					}
				} else {
					setForeground(getToggleButtonFGC());
				}

				if (isSelected())
					notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
				else
					notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
			}
		});

		// During the superclass constructor, updateUI runs while skin is still null and returns
		// early, so this call is the one that applies the styling and the mouse handler.
		updateUI();
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		// For example, slot index 3 gives "button.sampler.slot.3".
		return "button.sampler.slot." + getSlotIndex();
	}

	/**
	 * Border for selected slot
	 */
	@Override
	protected void paintComponent(Graphics g1) {
		super.paintComponent(g1);
		if (this.isSelected()) {
			Graphics g2d = g1;
			g2d.setColor(UMUIManager.deepGold);
			// The rectangle is inset 5 px on each side: width minus 11 puts its right edge at
			// width minus 6.
			g2d.drawRect(5, 5, getWidth() - 11, getHeight() - 11);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();

		if (skin == null)
			return;
		skin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
		setFont(UMUIManager.getInstance().smallBoldFont);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setMinimumSize(new Dimension(minWidth, minHeight));
		setMaximumSize(new Dimension(maxWidth, maxHeight));
		// Removes every mouse listener, including any installed by super.updateUI, so repeated
		// updateUI calls leave only the adapter below; the press handler therefore toggles the
		// button itself.
		MouseListener[] mls = getMouseListeners();
		for (MouseListener ml : mls) {
			removeMouseListener(ml);
		}
		// Callbacks on right/left button on Visuals AutoPlayer Slots
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent mouseevent) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {

				// right click for settings
				if (SwingUtilities.isRightMouseButton(e)) {

					Point loc = e.getPoint();
					// The click point is converted to screen coordinates so the panel can place
					// the dialog near the pointer.
					SwingUtilities.convertPointToScreen(loc, VisualSlotButton.this);
					slotsPanel.openSlotDialog(loc, true, slotModel.getSlot().getSlotNr());

				} else {
					// left click to preview
					if (slotModel == null || slotModel.getSlot() == null)
						return;
					
					if (slotModel.getSlot().getSampleFile() != null) {
						setForeground(getToggleButtonFGC_on());
					}
					
					toggle();

					// After toggling, an unselected button clears the visual on its target
					// screens; a selected one loads and shows its slot's visual.
					if (!isSelected()) {
						applyVisual(null);
						deselectSlot();
					} else
						selectSlot();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (!isSelected()) {
					if ((slotModel != null) && (slotModel.getSlot().getSampleFile() != null))
						setForeground(getToggleButtonFGC_focus());
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {

				if (!isSelected()) {
					setForeground(getToggleButtonFGC());
				}
			}
		});

	}

	@Override
	public int getPlayerID() {
		// Returns -1 when no player is attached.
		if (player != null) {
			return player.getPlayerID();
		} else {
			return -1;
		}
	}

	@Override
	public String getValueString() {
		return valueString;
	}

	public void setValueString(String s) {
		valueString = s;
	}

	public int getSlotIndex() {
		if (slotModel == null)
			return slotIndex;
		
		// Throws InternalError when the bound slot's number disagrees with the fixed index.
		if (slotModel.getSlot().getSlotNr() != slotIndex)
			throw new InternalError();
		
		return slotIndex;
	}

	@Override
	public void simulateButtonDown() {
		// The modifiers are 0, so isRightMouseButton is false and the press takes the left-click
		// path at (1,1). The simulated release reaches an empty handler.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	@Override
	public void simulateButtonUp() {
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	public void reset() {
	}

	/**
	 * Deselect slots that are active
	 */
	public void deselectOthers() {
		// The loop includes this button, so it also deselects itself if it was active.
		ArrayList<VisualSlotButton> slotButton = slotsPanel.getSlotButtons();
		for (VisualSlotButton vb : slotButton) {
			if (vb.active) {
				vb.deselectSlot();
			}
		}
	}

	/**
	 * Select current slot
	 */
	public void selectSlot() {

		deselectOthers();
		if (slotModel != null) {
			// The visual is loaded from the slot's sample file URL each time the slot is selected.
			Visual visual = BeamsManager.getInstance().loadVisual(slotModel.getSlot().getSampleFileURL());
			applyVisual(visual);
			slotsPanel.getWidget().setCurrentSlotButton(this);
			active = true;
		}
	}

	/**
	 * Set a visual to corresponding screen
	 */
	private void applyVisual(Visual visual) {
		// A null visual clears the target screens; a target other than these three leaves both
		// screens untouched.
		if (slotModel.getSlot().getVisualizationTarget() == VisualizationTarget.TargetAdditionalScreen) {
			VideoVisualizer.getSecondInstance().setVisual(visual, true);
		} else if (slotModel.getSlot().getVisualizationTarget() == VisualizationTarget.TargetMainScreen) {
			VideoVisualizer.getInstance().setVisual(visual, true);
		} else if (slotModel.getSlot().getVisualizationTarget() == VisualizationTarget.TargetBothScreens) {
			VideoVisualizer.getInstance().setVisual(visual, true);
			VideoVisualizer.getSecondInstance().setVisual(visual, true);
		}
	}

	/**
	 * Deselect the current slot
	 */
	public void deselectSlot() {
		// Deselects the widget's current button, which may be a different button, but resets
		// active only on this one. Nothing changes when the widget has no current button.
		if (slotsPanel.getWidget() != null && slotsPanel.getWidget().getCurrentSlotButton() != null) {
			slotsPanel.getWidget().getCurrentSlotButton().setSelected(false);
			active = false;
		}
	}

	/**
	 * Set the slot model
	 */
	public void setSlotModel(LightBeamSamplerSlotModel slotModel) {
		this.slotModel = slotModel;
		
		
		// Each time the slot's image property is invalidated, for example by setImage in the
		// config dialog, the icon is rebuilt from the slot's current image.
		slotModel.getSlot().imageProperty().addListener((Observable o) -> {
			ImageIcon icon = new ImageIcon(slotModel.getSlot().getImage());
			setIcon(icon);
		});
	}

	public void clearSelection() {
		setSelected(false);
	}

	public void setSpeed(int speed) {
		
	}

	public void setVolume(int volume) {
	
	}

	public void setSampleMode(boolean sampleMode) {
	
	}

	public boolean isActive() {
		return active;
	}
	
	private void addSlotSample() {
		// Adds this slot's sample through the panel's widget; removeSlotSample below does the
		// reverse.
		slotsPanel.getWidget().addSample(slotModel.getSlot());
	}
	
	private void removeSlotSample() {
		slotsPanel.getWidget().removeSample(slotModel.getSlot());
	}
	
}

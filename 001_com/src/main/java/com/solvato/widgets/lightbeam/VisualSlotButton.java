/*
 * A toggle button for one light-beam slot in a VisualSlotsPanel; its face shows the slot id plus
 * one. A left press toggles it. Turning it on clears the other active buttons, loads the slot's
 * visual through BeamsManager, shows it on the screen or screens the slot targets, and records the
 * button as the widget's active button. Turning it off sends a null visual to those screens. Until
 * a slot model is set, item events and left presses return early, and right-click opens the
 * panel's slot dialog instead of toggling.
 */
package com.solvato.widgets.lightbeam;

import com.solvato.gui.components.ButtonMode;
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

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class VisualSlotButton extends UMToggleButton
{
    /**
     * Set by select and cleared by deselect; kept apart from the Swing selected state, and
     * deselectOthers uses it to find which buttons to clear.
     */
    private boolean active;
    private String valueString;
    private UMSkin skin;
    
    private final int slotId;
    private final int minWidth;
    private final int maxWidth;
    private final int minHeight;
    private final int maxHeight;
	private final VisualSlotsPanel slotsPanel;
	/**
	 * Null until setSlotModel is called; every slot-dependent path reads the slot through it.
	 */
	private LightBeamSamplerSlotModel slotModel;
	
    public VisualSlotButton(VisualSlotsPanel slotsPanel, int id, int wmin, int wmax, int hmin, int hmax)
	{
    	this.slotsPanel = slotsPanel;
    	this.skin = UMSkin.getInstance();
    	minWidth = wmin;
    	maxWidth = wmax;
    	minHeight = hmin;
    	maxHeight = hmax;
    	this.slotId=id;
    	
        setFocusable(false);
        setUseShortcutTooltip(false);
        // Ids are zero-based, so slot 0 is labelled "1".
        this.setText(String.valueOf(id+1));
        
        setName(String.valueOf(id+1));
        active=false;
        
        setIconTextGap(0);
        
        addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
			}
		});

        // Lights the text only when a selected slot actually has a sample file, and reports ON or
        // OFF to the observable-button listeners on every state change.
        addItemListener(new ItemListener(){
            @Override
            public void itemStateChanged(ItemEvent e)
            {
            	if (slotModel == null) { return; }
            	if(e.getStateChange()==ItemEvent.SELECTED)
            	{
            		if(slotModel.getSlot().getSampleFile()!=null)    			
            			setForeground(getToggleButtonFGC_on());
            	}
            	else
            	{
            		setForeground(getToggleButtonFGC());
            	}
                    
            	if (isSelected()) {
                    notifyObservableButtonListeners(ButtonMode.STATE_ON);
                }
                else {
                    notifyObservableButtonListeners(ButtonMode.STATE_OFF);
                }
            }
         });

        // Called again here because the skin field is assigned only in this constructor body.
        updateUI();
	}

	@Override
	public String getObservableUIComponentType() { return null; }

	/**
	 * Goes through getSlotId, so it throws if the model's slot number no longer matches this
	 * button.
	 */
	@Override
	public String getObservableUIComponentID() { return "button.sampler.slot."+getSlotId(); }

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		if (isSelected()) {
			Graphics g2d = g;
			g2d.setColor(UMUIManager.selectionColor);
			// The outline is inset 5 pixels on each side; on a 60 by 40 button it spans x 5 to 54
			// and y 5 to 34.
			g2d.drawRect(5,5,getWidth()-11,getHeight()-11);
		}
	}
	
    @SuppressWarnings("deprecation")
	@Override
    public void updateUI()
    {
        super.updateUI();

        // Skips setup while skin is unset, which is the case for any updateUI call made before the
        // constructor assigns it.
        if(skin!=null)
        {
			skin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
			setFont(UMUIManager.getInstance().samplerSlotFont);
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
			setHorizontalTextPosition(SwingConstants.CENTER);
			setMinimumSize(new Dimension(minWidth, minHeight));
			setMaximumSize(new Dimension(maxWidth, maxHeight));
			
			// replace all previously registered mouse listeners
			MouseListener[] ml = this.getMouseListeners();
			for(MouseListener m : ml)
			{
				removeMouseListener(m);
			}
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {	}

				@Override
				public void mousePressed(MouseEvent e) {

					// A right press opens the slot dialog at the pointer's screen position and
					// does not toggle.
					if (SwingUtilities.isRightMouseButton(e)) {
						Point p = e.getPoint();
		                SwingUtilities.convertPointToScreen(p,VisualSlotButton.this);
						slotsPanel.openSlotDialog(p, true, slotModel.getSlot().getSlotNr());
						return;
					}
					if(slotModel==null || slotModel.getSlot()==null) {
						return;
					}
					if(slotModel.getSlot().getSampleFile()!=null)
		    			setForeground(getToggleButtonFGC_on());
					
					// The new state decides the action: on runs select, while off clears the
					// visual on the target screens and then unselects the active button.
					toggle();

					if (!isSelected()) {
						applyVisual((Visual) null);
						deselect();
					} else {
						select();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					if(!isSelected() && slotModel!=null && slotModel.getSlot().getSampleFile()!=null)
						setForeground(getToggleButtonFGC_focus());
				}

				@Override
				public void mouseExited(MouseEvent e) {
					if(!isSelected()) {
					    setForeground(getToggleButtonFGC());
					}
				}
			});
        }
    }

    @Override
    public int getPlayerID() {
        if(player!=null)
        {
            return player.getPlayerID();
        }
        return -1;
    }

	@Override
	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	/**
	 * Returns the id given at construction, but throws InternalError if the attached slot reports
	 * a different slot number.
	 */
	public int getSlotId() {
		if (slotModel == null) { return slotId; }
		if ( slotModel.getSlot().getSlotNr() != slotId) { 
			throw new InternalError(); 
		}
		return slotId;
	}

	@Override
	public void simulateButtonDown() {
		// The synthetic press has no modifier bits, so it is not seen as a right click and runs
		// the toggle path of the press handler.
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}
	
	@Override
	public void simulateButtonUp() {
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}
	
	public void reset()
	{
	}
	
	/**
	 * Each deselect call clears whichever button the widget records as active, so the scan stops
	 * only when an active flag is found.
	 */
	public void deselectOthers()
	{
		ArrayList<VisualSlotButton> slotButton = slotsPanel.getSlotButtons();
		for (VisualSlotButton vb : slotButton)
		{
			if (vb.active)
			{
				vb.deselect();
			}
		}
	}

	/**
	 * Others are cleared first so that this button can then be recorded as the single active one.
	 * Without a model, the button stays selected but nothing is shown and active stays false.
	 */
	public void select() {

		this.deselectOthers();
		if (slotModel != null) {
			Visual visual = BeamsManager.getInstance().loadVisualUrl(slotModel.getSlot().getSampleFileURL());
			applyVisual(visual);
			slotsPanel.getWidget().setActiveSlotButton(this);
			active = true;
		}
	}

	/**
	 * The slot's target picks the main visualizer, the second one, or both. Any other target shows
	 * nothing, and passing null clears the screens.
	 */
	private void applyVisual(Visual visual) {
		if(slotModel.getSlot().getVisualizationTarget()==VisualizationTarget.TargetAdditionalScreen) {
			VideoVisualizer.getSecondInstance().setVisual(visual, true);
		} else if(slotModel.getSlot().getVisualizationTarget()==VisualizationTarget.TargetMainScreen) {
			VideoVisualizer.getInstance().setVisual(visual, true);
		} else if(slotModel.getSlot().getVisualizationTarget()==VisualizationTarget.TargetBothScreens) {
			VideoVisualizer.getInstance().setVisual(visual, true);
			VideoVisualizer.getSecondInstance().setVisual(visual, true);
		}
	}

	/**
	 * Unselects the widget's active button, which may be another button, and clears only this
	 * button's flag; it does nothing if there is no widget or no active button.
	 */
	public void deselect()
	{
		if (slotsPanel.getWidget() == null || slotsPanel.getWidget().getActiveSlotButton() == null) return;
		slotsPanel.getWidget().getActiveSlotButton().setSelected(false);
		active = false;
	}
	
	/**
	 * Each call adds a listener on the new slot's image property that replaces the icon whenever
	 * the image changes; listeners added to earlier slots stay in place.
	 */
	public void setSlotModel(LightBeamSamplerSlotModel slotModel) { 
		
		this.slotModel = slotModel; 
		slotModel.getSlot().imageProperty().addListener( (observable) -> {
			ImageIcon icon = new ImageIcon(slotModel.getSlot().getImage());
			setIcon(icon);
		});
	}

	public void clearSelection() {
		setSelected(false);
	}

	public void setPosition(int samplerPos) {
		// not used here
	}
	
	public void setVolume(int samplerVol) {
		// not used here
	}

	public void setSampleMode(boolean two_modes) {
		// not used here
	}

	public boolean isActive() {
		return active;
	}
	
	// =================================================================
	// help methods

	private void addSampleToPlayer() {
		slotsPanel.getWidget().addSample(slotModel.getSlot());
	}

	private void removeSampleFromPlayer() {
		slotsPanel.getWidget().removeSample(slotModel.getSlot());
	}
}

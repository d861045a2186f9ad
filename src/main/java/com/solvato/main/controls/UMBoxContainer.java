package com.solvato.main.controls;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * UMBoxContainer is a container for {@link UMBox2} objects.
 */
public class UMBoxContainer extends JXTaskPaneContainer {

	private ArrayList<UMBox2> boxes;
	private PropertyChangeListener boxPropListener;

	/**
	 * Cons.
	 */
	public UMBoxContainer() {
		super();

		init();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
		// Runs after super.updateUI, so any background painter it installs is removed again.
		this.setBackgroundPainter(null);
	}

	/**
	 *
	 * @param box The new instance of UMBox
	 */
	public void addBox(UMBox2 box) {
		// Only boxes added here are tracked and get the expand listener. A plain add bypasses
		// both.
		add(box);
		boxes.add(box);
		box.addPropertyChangeListener(boxPropListener);
	}

	/**
	 *
	 * @return ArrayList which contains all UMBox2 instances
	 */
	public ArrayList<UMBox2> getBoxes() {
		// This is the live list, not a copy.
		return boxes;
	}

	private void init() {
		boxes = new ArrayList<UMBox2>(5);

		boxPropListener = new PropertyChangeListener() {
			/**
			 * When a box fires a "before_expand" event, closeAllButMe() is called
			 * to ensure, that all other boxes are closed
			 * @param evt changed event
			 */
			public void propertyChange(PropertyChangeEvent evt) {
				// Reacts only to expand events from UMBox2, where the new value is true.
				if (evt.getPropertyName().equals("before_expand") && ((Boolean)evt.getNewValue()) && evt.getSource() instanceof UMBox2)
				{
					UMBox2 tp = (UMBox2) evt.getSource();
					closeAllButMe(tp);
				}
			}
		};
	}

	/**
	 *
	 * @param umBox2 the box to keep the collapsible open
	 */
	public void closeAllButMe(UMBox2 umBox2) {
		// Uses setExpanded(false), which fires no "before_expand", so collapsing the other boxes
		// cannot re-enter this listener.
		if (boxes != null) {
			for (UMBox2 tp : boxes) {
				if (!tp.equals(umBox2)) {
					tp.setExpanded(false);
				}
			}
		}
	}

}

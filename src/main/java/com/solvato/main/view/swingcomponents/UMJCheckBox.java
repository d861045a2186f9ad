package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Check box that is never focusable, transparent, and takes its colours from the UIManager.
 */
public class UMJCheckBox extends JCheckBox {

	private static final int TOOLTIP_MAX_WIDTH = 300;

	/**
	 * Read once per instance at construction, so a later look-and-feel change does not update
	 * them. A key that is not set gives null.
	 */
	protected Color toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
	protected Color toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
	protected Color toggleButtonFGC = UIManager.getColor("checkbox.fgc");
	protected Color toggleButtonBGC = UIManager.getColor("checkbox.bgc");
	protected Color toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
	
	// Shortcut string shift-ctrl alt-N
  private String shortcutString;
  
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private boolean blockEvents = false;

	public boolean isBlockEvents() {
		return blockEvents;
	}

	public void setBlockEvents(boolean blockEvents) {
		this.blockEvents = blockEvents;
	}

	public UMJCheckBox() {
		super();
		init();
	}

	/**
	 * Every constructor calls this after super, so all variants get the same setup. A subclass
	 * override runs before that subclass's own fields are initialized.
	 */
	protected void init() {
		setFocusable(false);
		setIconTextGap(5);
		
		setOpaque(false);
	}

	public UMJCheckBox(Icon icon) {
		super(icon);
		init();
	}

	public UMJCheckBox(Action action) {
		super(action);
		init();
	}

	public UMJCheckBox(String s) {
		super(s);
		init();
	}

	public UMJCheckBox(String s, Icon i) {
		super(s, i);
		init();
	}

	public UMJCheckBox(Icon icon, boolean selected) {
		super(icon, selected);
		init();
	}

	public UMJCheckBox(String text, boolean selected) {
		super(text, selected);
		init();
	}

	public UMJCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		init();
	}
	
	public String getShortcutString() {
		return shortcutString;
	}

	public void setShortcutString(String shortcutString) {
		this.shortcutString = shortcutString;
	}

	public Color getToggleButtonBGC() {
		return toggleButtonBGC;
	}

	public void setToggleButtonBGC(Color toggleButtonBGC) {
		this.toggleButtonBGC = toggleButtonBGC;
	}

	public Color getToggleButtonBGC_on() {
		return toggleButtonBGC_on;
	}

	public void setToggleButtonBGC_on(Color toggleButtonBGC_on) {
		this.toggleButtonBGC_on = toggleButtonBGC_on;
	}

	public Color getToggleButtonFGC() {
		return toggleButtonFGC;
	}

	public void setToggleButtonFGC(Color toggleButtonFGC) {
		this.toggleButtonFGC = toggleButtonFGC;
	}

	public Color getToggleButtonFGC_focus() {
		return toggleButtonFGC_focus;
	}

	public void setToggleButtonFGC_focus(Color toggleButtonFGC_focus) {
		this.toggleButtonFGC_focus = toggleButtonFGC_focus;
	}

	public Color getToggleButtonFGC_on() {
		return toggleButtonFGC_on;
	}

	public void setToggleButtonFGC_on(Color toggleButtonFGC_on) {
		this.toggleButtonFGC_on = toggleButtonFGC_on;
	}

	/**
	 * For using the antialiasing rendering hints if set
	 * @param g
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = ((Graphics2D)g);
		if (UIManager.getBoolean("um.antialiased")) {
			g2d.addRenderingHints(UMUIManager_AC.renderingHints);
		}
		super.paintComponent(g2d);
	}

	/**
	 * Empty hooks that a subclass can override.
	 */
	public void readState() {

	}

	public void saveState() {
	}

	/**
	 * Sizes the checkbox to its icon and turns off the content area and border.
	 */
	public void setIsSkinnedButton() {
		// Unlike UMJButton, this keeps the margin and records no skinned flag. It does nothing
		// when there is no icon.
		Icon icon = getIcon();
		if (icon == null) return;
		
		setContentAreaFilled(false);
    setBorderPainted(false);
    Dimension d = new Dimension(icon.getIconWidth(), icon.getIconHeight());
    setSize(d);
    setPreferredSize(d);
    setMinimumSize(d);
    setMaximumSize(d);
	}

	/**
	 * same as setSelected, but without firing the change event if onlyInGUI is set.
	 * @param selected
	 * @param onlyInGUI
	 */
	public void setSelected(boolean selected, boolean onlyInGUI) {
		// Only item listeners are detached, so action and change listeners still fire. They are
		// re-added in their original order.
		ItemListener[] listeners = getItemListeners();
		if (onlyInGUI) {
			for (ItemListener listener : listeners) {
				removeItemListener(listener);
			}
		}
		setSelected(selected);
		if (onlyInGUI) {
			for (ItemListener listener : listeners) {
				addItemListener(listener);
			}
		}
	}

	/**
	 * setText and enclose with html div to show correct text wrapping (with fixed
	 * width)
	 * @param text
	 */
	public void setTextWrapped(String text) {
		// The text is inserted as is, so any HTML in it is interpreted. The 100% width makes it
		// wrap at the component width.
		setText("<html><div style=\"width:100%;\">"+text+"</div></html>");
	}

	/**
	 * setToolTipText and enclose with html div to show correct text wrapping (if
	 * wider than TOOLTIP_MAX_WIDTH)
	 * @param text
	 */
	@Override
	public void setToolTipText(String text) {
		// Width is measured with the component's own font. A text measuring 301 px is wrapped in a
		// 300 px div with a 3 px margin, while one of 300 px stays plain.
		if (SwingUtilities.computeStringWidth(getFontMetrics(getFont()),text) > TOOLTIP_MAX_WIDTH) {
			super.setToolTipText("<html><div style=\"margin:3px;width:"+TOOLTIP_MAX_WIDTH+"px;\">"+text+"</div></html>");
		} else {
			super.setToolTipText(text);
		}
	}

	/**
	 * Toggles the current button state.
	 * @return true or false according to the now set state.
	 */
	public boolean toggle() {
		// Returns the state as read back after setting it.
		setSelected(!isSelected());
		return isSelected();
	}

}

package com.solvato.main.view.swingcomponents;

import com.solvato.gui.util.SwingUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Button that can repeat its action while it is held down. Repeating stays off until
 * setEnableMultiFire(true) registers the button as its own mouse listener.
 */
public class UMJButton extends JButton implements MouseListener {

	/**
	 * Action commands of the repeated events, so listeners can tell a held left button from a held
	 * right one.
	 */
	public static final String ACTION_COMMAND_MULTIFIRE_LEFT_BUTTON = "multifire_left_button";
	public static final String ACTION_COMMAND_MULTIFIRE_RIGHT_BUTTON = "multifire_right_button";

	/** Shortcut string like shift-ctrl alt-N */
	protected String shortcutString = null;

	protected String actionName;

	protected boolean enableMultiFire = false;
	/**
	 * Milliseconds before the first repeat, then between repeats. Holding for 1 s fires at 500,
	 * 620, 740, 860 and 980 ms. Both are read only when the timer is first created.
	 */
	protected int multiFireInitialDelay = 500;
	protected int multiFireFrequency = 120;

	protected String componentparams;

	private Timer timer = null;
	/**
	 * Set on each press and read by the timer, so every repeat within one hold carries the same
	 * command.
	 */
	private boolean isRightMouseButton;
	
	/**
	 * Set by setIsSkinnedButton so that setOpaque leaves skinned buttons transparent.
	 */
	private boolean skinnedButton = false;

	public UMJButton() {
		super();
		setFocusable(false);
	}

	public UMJButton(Action action) {
		super(action);
	}

	public UMJButton(String text) {
		super(text);
	}

	public UMJButton(Icon icon) {
		super(icon);
	}

	public UMJButton(String text, Icon icon) {
		super(text, icon);
	}

	public String getComponentparams() {
		return componentparams;
	}

	public void setComponentparams(String componentparams) {
		this.componentparams = componentparams;
	}

	public boolean isEnableMultiFire() {
		return enableMultiFire;
	}

	public void mouseClicked(MouseEvent e) {}

	/**
	 * This listener is only added by setEnableMultiFire, which creates the timer before adding it.
	 */
	public void mousePressed(MouseEvent e) {
		isRightMouseButton = SwingUtilities.isRightMouseButton(e);
		timer.start();
	}

	/**
	 * A release before the initial delay stops the timer before any repeat fires.
	 */
	public void mouseReleased(MouseEvent e) {
		timer.stop();
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	/**
	 * Simulate a user click on the JButton by a synthetic MouseEvent:
	 * if selected a mouse pressed,
	 * if not a mouse released
	 * @param selected
	 */
	public void doClick(boolean selected) {
		// The events go through processMouseEvent, so registered mouse listeners, including this
		// one when multi-fire is on, see a press or a release.
		MouseEvent me = null;
		if (selected) {
			me = new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1,
					false, MouseEvent.BUTTON1);
		} else {
			me = new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1,
					false, MouseEvent.BUTTON1);
		}
		processMouseEvent(me);
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
  protected void paintComponent(Graphics g) {
		// The hints are added to the existing ones before the superclass paints, so they cover the
		// whole component.
		Graphics2D g2d = ((Graphics2D)g);
		if (UIManager.getBoolean("um.antialiased")) {
			g2d.addRenderingHints(UMUIManager_AC.renderingHints);
		}
		super.paintComponent(g2d);
	}

	/**
	 * De/activate multiple firing support. If turned on,
	 * the action is fired over and over
	 * as long as the button is pressed.
	 * @param enableMultiFire
	 */
	public void setEnableMultiFire(boolean enableMultiFire) {
		this.enableMultiFire = enableMultiFire;
		if (timer == null) {
			// Created once and kept when multi-fire is turned off again. Later changes to the
			// delay fields do not reach it.
			timer = new Timer(multiFireFrequency, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ActionEvent ev = null;
					if (isRightMouseButton) {
						// The event id is the current time cast to int, so it wraps and can be
						// negative.
						ev = new ActionEvent(getMySelf(), (int) System.currentTimeMillis(), ACTION_COMMAND_MULTIFIRE_RIGHT_BUTTON);
					} else {
						ev = new ActionEvent(getMySelf(), (int) System.currentTimeMillis(), ACTION_COMMAND_MULTIFIRE_LEFT_BUTTON);
					}
					// getMySelf stands in for UMJButton.this inside the anonymous listener.
					getMySelf().fireActionPerformed(ev);
				}
			});
			timer.setInitialDelay(multiFireInitialDelay);
		}
		if (enableMultiFire) {
			addMouseListener(this);
		} else {
			removeMouseListener(this);
		}
	}

	private UMJButton getMySelf() {
		return this;
	}

	/**
	 * The flag is set even without an icon. With an icon, the button is fixed to its size: a 48x32
	 * icon gives a 48x32 button with zero margins.
	 */
	public void setIsSkinnedButton() {
		this.skinnedButton = true;
		Icon icon = getIcon();
		if (icon == null) return;
		
		setContentAreaFilled(false);
    setBorderPainted(false);
    
    Dimension d = new Dimension(icon.getIconWidth(), icon.getIconHeight());
    setSize(d);
    setPreferredSize(d);
    setMinimumSize(d);
    setMaximumSize(d);
    setMargin(new Insets(0, 0, 0, 0));
	}

	public void superUpdateUI() {
		super.updateUI();
	}

	/**
	 * Keeps non-skinned buttons with the classic Windows button UI opaque
	 * @param isOpaque
	 */
	@Override
  public void setOpaque(boolean isOpaque) {
		// Only a request for transparency is overridden; true always passes straight through.
		if (!isOpaque) {
			if (SwingUtil.isClassicLookAndFeel()) {
				if (SwingUtil.isWindowsButtonUI(this) && !skinnedButton) {
					isOpaque = true;
				}
			}
		}
		super.setOpaque(isOpaque);
	}

	/**
	 * setSelected AND firing or not firing the event to the
	 * listeners.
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
	 * Toggles the current button state.
	 * @return true or false according to the now set state.
	 */
	public boolean toggle() {
		// Returns the state as read back after setting it.
		setSelected(!isSelected());
		return isSelected();
	}
	
	/**
	 * Simulate the button being Down.
	 */
  public void simulateButtonDown() {
    // The event carries the left button, so the button's UI handles it like a real press.
    processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED
        , System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * Simulate the button being up. (typicall only called after beeing Down)
   */
  public void simulateButtonUp() {
    processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED
        , System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
  }

}

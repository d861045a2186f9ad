/*
 * Swing UI delegate for a combo box that shows the chosen widget's name on a toggle button instead
 * of the usual display area, and lays out the component with a MiG layout that fills it. installUI
 * runs defaults, components, listeners and keyboard actions in that order; installListeners relies
 * on the selector, help and arrow buttons that installComponents creates. Item selection updates
 * the button text through showWidgetText. A "comboboxActivated" property toggles the button's
 * state and colour, and a right click or the arrow button opens the popup.
 */
package com.solvato.widgets.ui;

import com.solvato.gui.ui.ArrowButtonUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserHeaderComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import org.jdesktop.swingx.painter.TextPainter;

public class WidgetChooserComboBoxUI extends BasicComboBoxUI {

	JToggleButton selectorButton;
	private TextPainter textPainter;
	private Color backgroundColor = new Color(0x545454);
	private JButton helpButton;
	Color arrowColor = new Color(0x666666);

	public WidgetChooserComboBoxUI() {
		textPainter = new TextPainter();
		textPainter.setFillPaint(Color.white);
		textPainter.setFont(UMUIManager.getInstance().smallFont);
	}

	@Override
	public void installUI(JComponent comb) {
		// Components that are not JComboBox instances get nothing installed.
		if (comb instanceof JComboBox<?>) {
			comboBox = (JComboBox<Object>) comb;

			// installDefaults runs afterwards and sets opacity back to false, so this value does
			// not survive.
			comboBox.setOpaque(true);
			// The layout must be in place before installComponents adds the selector button with
			// the MiG constraint "grow".
			comboBox.setLayout(createLayoutManager());
			installDefaults();
			installComponents();
			installListeners();
			installKeyboardActions();
		}
	}

	@Override
	protected void installComponents() {
		arrowButton = createArrowButton();

		// Selector Button
		selectorButton = new JToggleButton() {
			@Override
			public void updateUI() {
				// This writes a static field shared by every ITunesHeaderButtonUI, and it does so
				// on each look-and-feel update, before the new UI is built.
				ITunesHeaderButtonUI.SELECTED_TEXT_COLOR = UMUIManager.waitlistBackgroundLight;
				this.setUI(new ITunesHeaderButtonUI());
			}
		};
		selectorButton.setFont(UMUIManager.getInstance().menuFont.deriveFont(10f));

		// With null, showWidgetText falls back to the combo box's selected item; if nothing is
		// selected, the button text stays unset.
		showWidgetText(null);

		// Help Button
		UMButton help = new UMButton() {
			@Override
			public String getObservableUIComponentType() {
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				// The ID contains the current time, so it can change from one call to the next.
				return "button." + System.currentTimeMillis();
			}
		};
		help.skinItNew("dualsoundplayer/middleconsole/panel2/cards/sampleplayer/navi/togglebutton[@id='sampleplayer_help']");
		helpButton = help;

		comboBox.add(selectorButton, "grow");

		listBox = new JList<>();
		// The list takes its colours from the arrow button, and its selection background is one
		// step darker than its normal background.
		Color listBoxBackground = arrowButton.getBackground();
		listBox.setBackground(listBoxBackground);
		listBox.setSelectionBackground(listBoxBackground.darker());
		Color listBoxForeground = arrowButton.getForeground();
		listBox.setForeground(listBoxForeground);
		listBox.setSelectionForeground(listBoxForeground);
		comboBox.setRenderer(createRenderer());
		comboBox.setEditor(createEditor());
		// The editor component is read back from the combo box after setEditor, so it is the one
		// actually installed.
		editor = comboBox.getEditor().getEditorComponent();
		popup = createPopup();
		comboBox.revalidate();
	}

	@Override
	protected void installDefaults() {
		comboBox.setForeground(Color.white);
		comboBox.setBackground(new Color(0x545454));
		if (comboBox instanceof WidgetChooserHeaderComboBox) {
			WidgetChooserHeaderComboBox lThisXBox = (WidgetChooserHeaderComboBox) comboBox;
			lThisXBox.selectedBackground = new Color(0xebbc00);
		}
		comboBox.setOpaque(false);
	}

	@Override
	protected void installListeners() {
		// Listener
		propertyChangeListener = createPropertyChangeListener();
		comboBox.addPropertyChangeListener(propertyChangeListener);
		// This listener reacts only to this property name. The new value must be a Boolean: true
		// selects the button and turns its text yellow, false deselects it and turns it white.
		comboBox.addPropertyChangeListener("comboboxActivated", new PropertyChangeListener() {
			private WidgetChooserComboBoxUI owner;

			{
				owner = WidgetChooserComboBoxUI.this;
			}

			@Override
			public void propertyChange(PropertyChangeEvent pEvt) {
				boolean value = ((Boolean) pEvt.getNewValue()).booleanValue();
				owner.selectorButton.setSelected(value);
				if (value) {
					owner.selectorButton.setForeground(Color.yellow);
				} else {
					owner.selectorButton.setForeground(Color.white);
				}
			}
		});
		focusListener = createFocusListener();
		comboBox.addFocusListener(focusListener);

		itemListener = createItemListener();
		comboBox.addItemListener(itemListener);
		comboBox.addItemListener(new ItemListener() {
			private WidgetChooserComboBoxUI owner;

			{
				owner = WidgetChooserComboBoxUI.this;
			}

			@Override
			public void itemStateChanged(ItemEvent pEvent) {
				// A selection change fires a DESELECTED and a SELECTED event; only SELECTED
				// updates the text. The item is cast to UMWidget_AC, so the model must hold only
				// those.
				if (pEvent.getStateChange() == ItemEvent.SELECTED) {
					owner.showWidgetText((UMWidget_AC) pEvent.getItem());
				}
			}

		});

		keyListener = createKeyListener();

		// Help-Button Listener
		helpButton.addActionListener(new ActionListener() {
			private WidgetChooserComboBoxUI owner;

			{
				owner = WidgetChooserComboBoxUI.this;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.notifyPopupChanged(true);
			}
		});

		// Arrow-Button Listener
		arrowButton.addActionListener(new ActionListener() {
			private WidgetChooserComboBoxUI owner;

			{
				owner = WidgetChooserComboBoxUI.this;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.openPopup();
			}
		});

		// The key listener is attached to the selector button, which is the component that takes
		// clicks.
		selectorButton.addKeyListener(keyListener);

		selectorButton.addMouseListener(new MouseAdapter() {
			private WidgetChooserComboBoxUI owner;

			{
				owner = WidgetChooserComboBoxUI.this;
			}

			@Override
			public void mouseClicked(final MouseEvent pEvent) {
				// A right click opens the popup and consumes the event. Any other click selects
				// the button, moves focus to the combo box and, for header combo boxes, applies
				// the selection.
				if (SwingUtilities.isRightMouseButton(pEvent)) {
					owner.openPopup();
					pEvent.consume();
				} else {
					owner.selectorButton.setSelected(true);
					owner.comboBox.requestFocus();
					if (owner.comboBox instanceof WidgetChooserHeaderComboBox) {
						((WidgetChooserHeaderComboBox) owner.comboBox).applySelection(true);
					}
				}
			}

		});

		listDataListener = createListDataListener();
		comboBox.getModel().addListDataListener(listDataListener);
		// Runs after the arrow button's own action listener has been registered.
		configureArrowButton();
	}

	/**
	 * Erzeugt den Arrow-Button mit eigener UI.
	 */

	@Override
	protected JButton createArrowButton() {
		JButton jb = new JButton() {
			@Override
			public void updateUI() {
				// A new ArrowButtonUI is built on each look-and-feel update, using arrowColor as
				// it stands at that moment.
				ArrowButtonUI ui = new ArrowButtonUI(true, new Dimension(12, 8), arrowColor, new Color(0xBBBBBB), 1f);
				this.setUI(ui);
			}
		};
		jb.setRolloverEnabled(true);
		return jb;
	}

	@Override
	public Dimension getPreferredSize(JComponent comp) {
		return null;
	}

	@Override
	public Dimension getMinimumSize(JComponent comp) {
		return null;
	}

	@Override
	public Dimension getMaximumSize(JComponent comp) {
		return null;
	}

	@Override
	public void paint(Graphics pG, JComponent pComponent) {
		Graphics2D lG2D = (Graphics2D) pG;
		lG2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (pComponent instanceof WidgetChooserHeaderComboBox) {
			WidgetChooserHeaderComboBox lThisXBox = (WidgetChooserHeaderComboBox) pComponent;
			boolean isSelected = lThisXBox.selected;
		}
	}

	void showWidgetText(UMWidget_AC pWidget) {
		// A null argument is replaced by the current selection when one exists.
		if (pWidget == null && comboBox != null && comboBox.getSelectedItem() != null) {
			pWidget = (UMWidget_AC) comboBox.getSelectedItem();
		}
		if (pWidget != null) {
			selectorButton.setText(pWidget.getName());
		}
	}

	void openPopup() {
		setPopupVisible(comboBox, true);
	}

	void notifyPopupChanged(boolean isOpen) {
		// The old value is the current popup visibility and the new value is always true.
		// PropertyChangeSupport skips events whose old and new values are equal, so nothing fires
		// while the popup is already visible.
		comboBox.firePropertyChange("configDialogChanged", isPopupVisible(comboBox), true);
	}

	@Override
	protected ComboPopup createPopup() {
		return super.createPopup();
	}

	@Override
	protected LayoutManager createLayoutManager() {
		// Zero insets and gaps with one growing, filling column and one row, so the selector
		// button takes the whole area.
		return new MyMigLayout("hidemode 2, insets 0 0 0 0,fill, gap 0 0 0", "[fill,grow]", "[]");
	}

	@Override
	public void paintCurrentValueBackground(Graphics pG, Rectangle pBounds, boolean pHasFocus) {
		Graphics2D g2d = (Graphics2D) pG;
	}

}

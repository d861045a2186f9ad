/*
 * Combo box delegate that shows a single toggle button laid out by MigLayout, with a popup list
 * for choosing and a main button that requests a config dialog. installUI builds it in order:
 * layout, colours, child components, then listeners, which need the buttons created just before.
 * The toggle button mirrors the "comboboxActivated" property in its selection and colour. A left
 * click activates the combo box; a right click or the arrow button opens the popup.
 */
package com.solvato.gui.ui;

import com.solvato.gui.components.SelectableComboBox;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.widgets.ui.ITunesHeaderButtonUI;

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
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.painter.TextPainter;

/**
 * UserInterface der ComboBox via Config Button
 */
public class UMWidgetChooserComboBoxUI extends BasicComboBoxUI {
	/**
	 * Read when the arrow button's updateUI runs, so a later change shows only after that button's
	 * next UI refresh.
	 */
	private Color arrowColor = new Color(0x666666);
	private TextPainter textPainter;
	private Color backgroundColor = new Color(0x545454);
	private JToggleButton toggleButton;
	private JButton mainButton;
	private ITunesHeaderButtonUI headerButtonUI;

	public Color getArrowColor() {
		return arrowColor;
	}

	public void setArrowColor(Color arrowColor) {
		this.arrowColor = arrowColor;
	}

	public UMWidgetChooserComboBoxUI() {
		textPainter = new TextPainter();
		textPainter.setFillPaint(Color.white);
	}

	public void installUI(JComponent c) {

		if (c instanceof JComboBox) {
			comboBox = (JComboBox) c;
			comboBox.setOpaque(true);
			// The layout must exist before installComponents adds the toggle button with the
			// MigLayout constraint "grow".
			comboBox.setLayout(this.createLayoutManager());
			installDefaults();
			installComponents();
			installListeners();
			installKeyboardActions();

		}
	}

	protected void installDefaults() {
		comboBox.setForeground(Color.white);
		comboBox.setBackground(new Color(0x545454));
		if (comboBox instanceof SelectableComboBox)
			((SelectableComboBox) comboBox).setSelectedBackground(new Color(
					0xebc800));
		// Undoes the setOpaque(true) from installUI, because installDefaults runs afterwards.
		comboBox.setOpaque(false);
	}

	protected ComboPopup createPopup() {
		ComboPopup cp = super.createPopup();
		return cp;
	}

	public void paintCurrentValueBackground(Graphics g, Rectangle bounds,
			boolean hasFocus) {
		Graphics2D g2d = (Graphics2D) g;
	}

	public void paintSelection(Graphics2D g, JComponent c, boolean selected) {

	}

	/**
	 * Returning null here, in getMaximumSize and in getPreferredSize makes JComponent take its
	 * sizes from the layout manager.
	 */
	public Dimension getMinimumSize(JComponent c) {

		return null;
	}

	public Dimension getMaximumSize(JComponent c) {

		return null;
	}

	public void paint(Graphics g, JComponent c) {

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		boolean selected = false;
		if (c instanceof SelectableComboBox) {
			selected = ((SelectableComboBox) c).isActivated();
		}
	}

	protected void installComponents() {
		// The arrow button is created and wired but not added to the combo box; only the toggle
		// button goes into the layout.
		this.arrowButton = this.createArrowButton();
		this.toggleButton = createToggleButton();
		mainButton = createMainButton();
		comboBox.add(toggleButton, "grow");
		popup = createPopup();
		listBox = popup.getList();
		// Popup list colours follow the arrow button, with a darker background marking the
		// selected row.
		Color background = arrowButton.getBackground();
		listBox.setBackground(background);
		listBox.setSelectionBackground(background.darker());

		Color foreground = arrowButton.getForeground();
		listBox.setForeground(foreground);
		listBox.setSelectionForeground(foreground);
		comboBox.setRenderer(this.createRenderer());
		comboBox.setEditor(createEditor());
		editor = comboBox.getEditor().getEditorComponent();
		comboBox.revalidate();
	}

	private JToggleButton createToggleButton() {
		JToggleButton tb = new JToggleButton() {
			public void updateUI() {
				// Overriding updateUI keeps this UI when the look and feel changes.
				setUI(new ITunesHeaderButtonUI());
			}
		};
		return tb;
	}

	private JLabel createValueLabel() {
		UMJLabel label = new UMJLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setForeground(comboBox.getForeground());
		return label;
	}

	private void fireConfigChanged(boolean visible) {
		// The old value is the current popup state. PropertyChangeSupport skips equal old and new
		// values, so nothing fires while the popup is already visible.
		comboBox.firePropertyChange("configDialogChanged", isPopupVisible(
				comboBox), visible);
	}

	protected JButton createArrowButton() {

		JButton button = new JButton() {
			public void updateUI() {
				// Descending 12x8 arrow, drawn on a light grey rollover fill at full opacity.
				ArrowButtonUI ui = new ArrowButtonUI(true, new Dimension(12,
						8), arrowColor, new Color(0xbbbbbb), 1.0f);
				setUI(ui);

			}
		};
		button.setRolloverEnabled(true);
		return button;
	}

	public Dimension getPreferredSize(JComponent c) {

		return null;
	}

	protected LayoutManager createLayoutManager() {
		// One column that fills and grows, with no insets or gaps; hidemode 2 shrinks invisible
		// children to zero size.
		return new MigLayout(
				"hidemode 2, insets 0 0 0 0,fill, gap 0 0 0",
				"[fill,grow]", "[]");
	}

	protected void installListeners() {
		propertyChangeListener = createPropertyChangeListener();
		comboBox.addPropertyChangeListener(propertyChangeListener);
		comboBox.addPropertyChangeListener("comboboxActivated",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						// The new value must be a non-null Boolean; selecting turns the text
						// yellow, and deselecting turns it back to white.
						boolean selected = (Boolean) evt.getNewValue();
						toggleButton.setSelected(selected);
						if (selected) {
							toggleButton.setForeground(Color.yellow);
						} else {
							toggleButton.setForeground(Color.white);
						}
					}
				});
		focusListener = createFocusListener();
		comboBox.addFocusListener(focusListener);
		itemListener = createItemListener();
		comboBox.addItemListener(itemListener);
		comboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent itemEvent) {
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
				}
			}
		});
		keyListener = createKeyListener();
		mainButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				fireConfigChanged(true);
			}
		});
		arrowButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				showPopup();
			}
		});
		toggleButton.addKeyListener(keyListener);
		toggleButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A right click only opens the popup and consumes the event. A left click selects
				// the toggle button, moves focus to the combo box and marks a SelectableComboBox
				// as activated.
				if (SwingUtilities.isRightMouseButton(e)) {
					showPopup();
					e.consume();
					return;
				}
				toggleButton.setSelected(true);
				comboBox.requestFocus();
				if (comboBox instanceof SelectableComboBox) {
					((SelectableComboBox) comboBox).setActivated(true);
				}
			}
		});
		listDataListener = createListDataListener();
		comboBox.getModel().addListDataListener(listDataListener);
		// Lets BasicComboBoxUI configure the arrow button, including the popup's mouse listeners.
		configureArrowButton();
	}

	public JButton getMainButton() {
		return mainButton;
	}

	private void showPopup() {
		setPopupVisible(comboBox, true);
	}

	private JButton createMainButton() {
		UMJButton button = new UMJButton();
		return button;
	}

}

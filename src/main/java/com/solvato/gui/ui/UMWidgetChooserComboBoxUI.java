/*
 * Combo box UI that replaces the basic look with one toggle button filling a MigLayout, white text
 * on a gray background, and popup list colours taken from a custom arrow button. Installation sets
 * defaults, creates components, attaches listeners and installs keyboard actions in that order.
 * The toggle mirrors a "comboboxActivated" Boolean property. A right click on it opens the popup,
 * and a left click selects it and focuses the combo box.
 */
package com.solvato.gui.ui;

import com.solvato.gui.components.UMWidgetChooserHeaderComboBox;
import com.solvato.main.view.swingcomponents.UMJButton;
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
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.painter.TextPainter;

public class UMWidgetChooserComboBoxUI
	extends BasicComboBoxUI
{
	private Color grayColor = new Color(5526612);
	private JButton actionButton;
	private TextPainter textPainter;

	Color arrowColor = new Color(0x666666);
	/**
	 * Sole child added to the combo box; created in installComponents.
	 */
	JToggleButton toggleButton;
	@SuppressWarnings("boxing")
	public UMWidgetChooserComboBoxUI()
	{
		textPainter = new TextPainter();
		textPainter.setFillPaint(Color.white);
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicComboBoxUI#installUI(javax.swing.JComponent)
	 */
	@Override
	public void installUI(JComponent c)
	{
		// Other components are ignored. The order matters because installListeners uses buttons
		// that installComponents creates.
		if (c instanceof JComboBox) {
			this.comboBox = (JComboBox) c;
			// installDefaults sets this back to non-opaque straight afterwards.
			this.comboBox.setOpaque(true);
			this.comboBox.setLayout(this.createLayoutManager());
			installDefaults();
			installComponents();
			installListeners();
			installKeyboardActions();

		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicComboBoxUI#installDefaults()
	 */
	@Override
	protected void installDefaults()
	{
		comboBox.setForeground(Color.white);
		comboBox.setBackground(grayColor);
		if (comboBox instanceof UMWidgetChooserHeaderComboBox){
			UMWidgetChooserHeaderComboBox comboBoxCasted = (UMWidgetChooserHeaderComboBox)comboBox;
			// The selected background applies only to the header subclass.
			comboBoxCasted.setSelectedBackground(new Color(0xEBBC00));
		}
		comboBox.setOpaque(false);
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicComboBoxUI#createPopup()
	 */
	@Override
	protected ComboPopup createPopup()
	{
		ComboPopup wpop;
		wpop = super.createPopup();
		return wpop;
	}

	@Override
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus)
	{
		Graphics2D g2 = (Graphics2D) g;

	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.ComponentUI#getMinimumSize(javax.swing.JComponent)
	 */
	@Override
	public Dimension getMinimumSize(JComponent c)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.ComponentUI#getMaximumSize(javax.swing.JComponent)
	 */
	@Override
	public Dimension getMaximumSize(JComponent c)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.ComponentUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	@Override
	public void paint(Graphics g, JComponent c)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		if (c instanceof UMWidgetChooserHeaderComboBox){
			UMWidgetChooserHeaderComboBox headerCBox = (UMWidgetChooserHeaderComboBox)c;
			headerCBox.isSelected();

		}
	}

	@Override
	protected void installComponents()
	{
		// Not added to the combo box here; its background and foreground supply the popup list
		// colours, with the selection background one shade darker via Color.darker().
		this.arrowButton = createArrowButton();
		toggleButton = new JToggleButton()
		{
			@Override
			public final void updateUI()
			{
				setUI(new ITunesHeaderButtonUI());
			}
		};
		actionButton = new UMJButton();
		// With the single fill,grow column, this MigLayout constraint lets the toggle span the
		// whole combo box.
		comboBox.add(toggleButton, "grow");
		this.popup = this.createPopup();
		this.listBox = this.popup.getList();
		Color bg = this.arrowButton.getBackground();
		this.listBox.setBackground(bg);
		this.listBox.setSelectionBackground(bg.darker());

		Color fg = this.arrowButton.getForeground();
		this.listBox.setForeground(fg);
		this.listBox.setSelectionForeground(fg);
		this.comboBox.setRenderer(this.createRenderer());
		this.comboBox.setEditor(this.createEditor());
		this.editor = this.comboBox.getEditor().getEditorComponent();

		this.comboBox.revalidate();
	}

	void fireConfigChanged(boolean requestDialogResult)
	{
		// Old value is the popup's visibility and new value is true, so a change event only goes
		// out while the popup is hidden, because equal boolean values fire nothing.
		comboBox.firePropertyChange("configDialogChanged", isPopupVisible(comboBox),
			true);
	}

	@Override
	protected JButton createArrowButton()
	{
		JButton b;
		b = new JButton()
		{
			@Override
			public final void updateUI()
			{

				// Rebuilt on every updateUI with a 12 by 8 arrow, a light gray rollover colour and
				// an alpha of 1, meaning full opacity.
				ArrowButtonUI ui = new ArrowButtonUI(true, new Dimension(12, 8), arrowColor,
					new Color(0xbbbbbb), 1);
				setUI(ui);
			}
		};
		// ArrowButtonUI.paint only draws its rollover highlight when this is enabled.
		b.setRolloverEnabled(true);
		return b;
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.ComponentUI#getPreferredSize(javax.swing.JComponent)
	 */
	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		// A null result makes JComponent fall back to the MigLayout's size, as the minimum and
		// maximum overrides also do.
		return null;
	}

	@Override
	protected LayoutManager createLayoutManager()
	{
		// No insets or gaps, one filling column and one row; with hidemode 2, hidden children are
		// laid out with zero size.
		return new MigLayout("hidemode 2, insets 0 0 0 0,fill, gap 0 0 0", "[fill,grow]", "[]");
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicComboBoxUI#installListeners()
	 */
	@Override
	protected void installListeners()
	{
		propertyChangeListener = createPropertyChangeListener();
		comboBox.addPropertyChangeListener(propertyChangeListener);

		comboBox.addPropertyChangeListener("comboboxActivated",
			new PropertyChangeListener()
			{

				@SuppressWarnings("boxing")
				@Override
				public final void propertyChange(PropertyChangeEvent evt)
				{
					// Unboxing fails if the new value is null, and the cast fails if it is not a
					// Boolean.
					Boolean activated = (Boolean) evt.getNewValue();
					toggleButton.setSelected(activated);
					if (activated)
					{
						toggleButton.setForeground(Color.yellow);
					}

					else
						toggleButton.setForeground(Color.white);
				}
			});
		focusListener = createFocusListener();
		comboBox.addFocusListener(focusListener);
		itemListener = createItemListener();
		comboBox.addItemListener(itemListener);
		comboBox.addItemListener(new ItemListener()
		{

			@Override
			public final void itemStateChanged(ItemEvent e)
			{
				e.getStateChange();
			}
		});
		// Attached only to the toggle button below, not to the combo box.
		keyListener = createKeyListener();
		actionButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(ActionEvent e)
			{
				fireConfigChanged(true);
			}
		});
		arrowButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(ActionEvent e)
			{
				showPopup();
			}
		});
		toggleButton.addKeyListener(keyListener);

		toggleButton.addMouseListener(new MouseAdapter()
		{
			@Override
			public final void mouseClicked(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e))
				{
					showPopup();
					e.consume();
				} else
				{
					// Sets the selection rather than toggling it, so the button ends selected even
					// after its own toggle on release.
					toggleButton.setSelected(true);
					comboBox.requestFocus();
					if (comboBox instanceof UMWidgetChooserHeaderComboBox){
						((UMWidgetChooserHeaderComboBox)comboBox).setSelected(true);
					}
				}
			}
		});

		this.listDataListener = createListDataListener();
		this.comboBox.getModel().addListDataListener(this.listDataListener);
		// Must come after installComponents, since it configures the arrow button created there.
		configureArrowButton();
	}

	void showPopup()
	{
		// Delegates to BasicComboBoxUI.setPopupVisible, which shows the popup created in
		// installComponents.
		setPopupVisible(comboBox, true);
	}

}

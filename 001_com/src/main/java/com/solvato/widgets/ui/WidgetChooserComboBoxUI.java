/*
 * Replaces the usual combo box display with a header toggle button that shows the name of the
 * selected widget. It also creates an arrow button that opens the popup and a help button that
 * fires a configDialogChanged property change. installUI sets the layout, defaults, components and
 * listeners in that order. installComponents must run before installListeners, because the
 * listeners attach to headerToggle, helpButton, arrowButton and the popup, which it creates. A
 * comboboxActivated property change selects the header and colors it yellow or white, and
 * selecting an item copies the item's name into the header.
 */
package com.solvato.widgets.ui;

import com.solvato.gui.ui.ArrowButtonUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import org.jdesktop.swingx.painter.TextPainter;

/**
 * Custom BasicComboBoxUI for the widget chooser header.
 *
 */
public class WidgetChooserComboBoxUI extends BasicComboBoxUI {

    private TextPainter textPainter;
    private Color backgroundColor = new Color(0x545454);
    private JButton helpButton;

    public Color getArrowColor() {
        return arrowColor;
    }

    /**
     * arrowColor is read only inside the arrow button's updateUI, so a new color shows the next
     * time that button's UI is rebuilt.
     */
    public void setArrowColor(Color arrowColor) {
        this.arrowColor = arrowColor;
    }
    private Color arrowColor = new Color(0x666666);
    private UMWidget_AC currentWidget;
    private ITunesHeaderButtonUI headerButtonUI;
    private JToggleButton headerToggle;

    public WidgetChooserComboBoxUI() {
        textPainter = new TextPainter();
        textPainter.setFillPaint(Color.white);
        textPainter.setFont(UMUIManager.getInstance().widgetHeaderFont);
    }

    @Override
    public void installUI(JComponent c) {
        // super.installUI is not called; the install steps are repeated here, and a component that
        // is not a JComboBox is left untouched. The layout is set before installComponents because
        // headerToggle is added with the MigLayout constraint "grow".
        if (c instanceof JComboBox) {
            comboBox = (JComboBox) c;
            // installDefaults sets opacity back to false right after this, so the combo box ends
            // up non-opaque.
            comboBox.setOpaque(true);
            comboBox.setLayout(createLayoutManager());
            installDefaults();
            installComponents();
            installListeners();
            installKeyboardActions();
        }
    }

    @Override
    protected void installDefaults() {
        comboBox.setForeground(Color.white);
        comboBox.setBackground(new Color(0x545454));
        // Only the header combo box type gets a separate selected background.
        if (comboBox instanceof WidgetChooserHeaderComboBox) {
            ((WidgetChooserHeaderComboBox) comboBox).setSelectedBackground(new Color(0xebbc00));
        }
        comboBox.setOpaque(false);
    }

    @Override
    protected ComboPopup createPopup() {
        final ComboPopup cp = super.createPopup();
        return cp;
    }

    @Override
    public void paintCurrentValueBackground(Graphics graphics, Rectangle rectangle, boolean b) {
        // Paints nothing, so no current-value background appears behind the header toggle.
        Graphics2D g2d = (Graphics2D) graphics;
    }

    public void paintDecorations(Graphics2D graphics, JComponent jComponent, boolean selected) {
    }

    /**
     * Returning null makes JComponent fall back to its layout manager for the size; the same holds
     * for the maximum and preferred sizes below.
     */
    @Override
    public Dimension getMinimumSize(JComponent c) {
        return null;
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        return null;
    }

    /**
     * Draws nothing itself apart from setting antialiasing; the visible header is the headerToggle
     * child.
     */
    @Override
    public void paint(Graphics graphics, JComponent jComponent) {
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        boolean on = false;
        if (jComponent instanceof WidgetChooserHeaderComboBox) {
            on = ((WidgetChooserHeaderComboBox) jComponent).isActivated();
        }
    }

    @Override
    protected void installComponents() {
        arrowButton = createArrowButton();
        // headerToggle must exist before updateHeaderText, which sets its text; passing null falls
        // back to the currently selected item.
        headerToggle = createHeaderToggle();
        updateHeaderText((UMWidget_AC) null);
        helpButton = createHelpButton();
        comboBox.add(headerToggle, "grow");
        listBox = new JList<>();
        // The list colors follow the arrow button, with a darker background marking the selection.
        Color background = arrowButton.getBackground();
        listBox.setBackground(background);
        listBox.setSelectionBackground(background.darker());
        Color foreground = arrowButton.getForeground();
        listBox.setForeground(foreground);
        listBox.setSelectionForeground(foreground);
        comboBox.setRenderer(createRenderer());
        comboBox.setEditor(createEditor());
        editor = comboBox.getEditor().getEditorComponent();
        // The popup is created here, before installListeners, because configureArrowButton there
        // attaches the popup's mouse listeners to the arrow button.
        popup = createPopup();
        comboBox.revalidate();
    }

    private JToggleButton createHeaderToggle() {
        // The JToggleButton constructor calls updateUI, so the header gets an ITunesHeaderButtonUI
        // as soon as it is built. The UI takes the appearance in effect at that moment, set
        // through a static field.
        JToggleButton tb = new JToggleButton() {

            @Override
            public void updateUI() {
                ITunesHeaderButtonUI.appearance = UMUIManager.headerButtonAppearance;
                setUI(new ITunesHeaderButtonUI());
            }
        };
        tb.setFont(UMUIManager.getInstance().buttonFont.deriveFont(10f));
        return tb;
    }

    private JLabel createCaptionLabel() {
        UMJLabel l = new UMJLabel();
        l.setHorizontalAlignment(JLabel.CENTER);
        l.setForeground(comboBox.getForeground());
        return l;
    }

    private void firePopupChange(boolean newState) {
        // The old value is the current popup visibility; Component.firePropertyChange sends
        // nothing when the old and new values are equal, so calling this with true while the popup
        // is open fires no event.
        comboBox.firePropertyChange("configDialogChanged", isPopupVisible(comboBox), newState);
    }

    private JButton createHelpButton() {
        UMButton b = new UMButton() {

            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                // The ID includes the current milliseconds, so it differs between buttons created
                // at different times.
                return "button." + System.currentTimeMillis();
            }
        };
        // The help button takes its look from this skin element path.
        b.skinItNew("dualsoundplayer/middleconsole/panel2/cards/sampleplayer/navi/togglebutton[@id='sampleplayer_help']");
        return b;
    }

    @Override
    protected JButton createArrowButton() {
        JButton b2 = new JButton() {

            @Override
            public void updateUI() {
                // Rebuilt on each updateUI with the current arrowColor, a 12x8 arrow and a light
                // gray second color.
                ArrowButtonUI ui = new ArrowButtonUI(true, new Dimension(12, 8), arrowColor, new Color(0xbbbbbb), 1.0f);
                setUI(ui);
            }
        };
        b2.setRolloverEnabled(true);
        return b2;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        return null;
    }

    @Override
    protected LayoutManager createLayoutManager() {
        // One filling, growing column and a single row, with no insets or gaps.
        return new MyMigLayout("hidemode 2, insets 0 0 0 0,"
                + "fill, gap 0 0 0",
                "[fill,grow]",
                "[]");
    }

    @Override
    protected void installListeners() {
        propertyChangeListener = createPropertyChangeListener();
        comboBox.addPropertyChangeListener(propertyChangeListener);

        comboBox.addPropertyChangeListener("comboboxActivated", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The new value must be a non-null Boolean, or the unboxing throws.
                boolean b = (Boolean) evt.getNewValue();
                headerToggle.setSelected(b);
                if (b) {
                    headerToggle.setForeground(Color.yellow);
                } else {
                    headerToggle.setForeground(Color.white);
                }
            }
        });

        focusListener = createFocusListener();
        comboBox.addFocusListener(focusListener);

        itemListener = createItemListener();
        comboBox.addItemListener(itemListener);

        comboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                // DESELECTED events are ignored, so the header keeps the last name until another
                // item is selected.
                if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                    updateHeaderText((UMWidget_AC) itemEvent.getItem());
                }
            }
        });
        keyListener = createKeyListener();

        helpButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                firePopupChange(true);
            }
        });

        arrowButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                showPopup();
            }
        });

        // The key listener goes on headerToggle rather than on the combo box, since the header is
        // the component that takes the clicks.
        headerToggle.addKeyListener(keyListener);
        headerToggle.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A right-click opens the popup and consumes the event; any other click selects
                // the header, focuses the combo box and marks a header combo box as activated.
                if (SwingUtilities.isRightMouseButton(e)) {
                    showPopup();
                    e.consume();
                    return;
                }
                headerToggle.setSelected(true);
                comboBox.requestFocus();
                if (comboBox instanceof WidgetChooserHeaderComboBox) {
                    ((WidgetChooserHeaderComboBox) comboBox).setActivated(true);
                }
            }
        });

        listDataListener = createListDataListener();
        // The listener is attached to the model present at install time.
        comboBox.getModel().addListDataListener(listDataListener);
        configureArrowButton();
    }

    private void updateHeaderText(UMWidget_AC widget) {
        // With no widget given, the selected item is used, and it must be a UMWidget_AC; if
        // nothing is selected, the header text stays unchanged.
        if (widget == null && comboBox != null && comboBox.getSelectedItem() != null) {
            widget = (UMWidget_AC) comboBox.getSelectedItem();
        }
        if (widget != null) {
            headerToggle.setText(widget.getName());
        }
    }

    public JButton getHelpButton() {
        return helpButton;
    }

    private void showPopup() {
        setPopupVisible(comboBox, true);
    }
}

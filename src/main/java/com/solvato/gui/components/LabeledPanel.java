package com.solvato.gui.components;

import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * LabeledPanel consists of one or more components and a label caption
 * for it.
 *
 * The components are added to the panel in the given order. The label caption
 * is displayed under the components.
 *
 */
public class LabeledPanel extends JPanel
{
  private String text;
  private Component[] components;
  private UMJLabel label;

  /**
   * With null components, this returns a plain panel with no label and no caption text. The
   * constraints are MigLayout strings, so the layout must understand them.
   */
  public LabeledPanel(final String text, final LayoutManager layout, final Component... components)
  {
    super();

    if (components == null)
      return;

    setOpaque(false);

    this.text = text;
    this.components = components;

    // create label and set its initial properties
    this.label = new UMJLabel(text);
    this.label.setForeground(new Color(0xDDDDDD));
    this.label.setFont(this.label.getFont().deriveFont(Font.PLAIN, 10f));

    // set the layout manager
    setLayout(layout);

    // add all components
    for (Component c : components)
    {
      // Combo boxes grow to fill their cell; other components keep their preferred size.
      if (c instanceof JComboBox)
        add(c, "grow");
      else
        add(c, "");
    }
    // finally add the label caption
    add(label, String.format("newline, spanx %d, center", components.length));
  }

  public LabeledPanel(final String text, final Component... components)
  {
    // No insets or gaps, and a fixed 5 px gap between the components and the caption.
    this(text, new MigLayout("ins 0, flowx, gap 0", "[]", "[]5![]"), components);
  }
}

/*
 * Combo box over soundcards in which entries whose list index is missing from PlayerFmod4's
 * allowed IDs are drawn gray with a pro-only note. Choosing such an entry reverts to the last
 * allowed index when possible.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class UMSoundcardComboBox extends UMJComboBox {
  private Integer[] allowedIDs;
  int oldID = 0;
  private DefaultListCellRenderer rend;
  /**
   * Resolved once per class load and shared by every instance.
   */
  static String proOnlyText = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");

  public UMSoundcardComboBox() {
    super();
    allowedIDs = PlayerFmod4.getAllowedSoundcardIDsStatic();
    rend = new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus) {


        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A negative index means the closed box's current value, which is drawn without the note.
        if (index < 0) {
          return this;
        }
        if (!isAllowedID(index)) {
          setForeground(Color.gray);
          String txt = getText() + " " + proOnlyText;
          setText(txt);
        }
        return this;

      }

    };
    setRenderer(rend);

    addItemListener(new ItemListener() {
      private UMSoundcardComboBox owner;

      {
        owner = UMSoundcardComboBox.this;
      }

      @Override
      public void itemStateChanged(ItemEvent e) {
        int id = owner.getSelectedIndex();
        // A disallowed choice stays selected if oldID, which starts at 0, is not allowed either.
        if (!owner.isAllowedID(id)) {
          // fall back to the last allowed selection
          if (owner.isAllowedID(owner.oldID)) {
            owner.setSelectedIndex(owner.oldID);
          }
        } else {
          owner.oldID = id;
        }
      }
    });
  }

  /**
   * The position in the list is used as the ID, checked by a linear scan.
   */
  boolean isAllowedID(int id) {
    for (int i : allowedIDs) {
      if (i == id) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setModel(ComboBoxModel aModel) {
    // The custom renderer is installed again each time a model is set.
    setRenderer(rend);
    super.setModel(aModel);
  }
}

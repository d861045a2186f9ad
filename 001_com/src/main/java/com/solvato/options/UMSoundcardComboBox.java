/*
 * Shows sound card choices and greys out every entry whose list position is not among
 * Player.getValidSoundcardIndices, appending a localized message to it. When such an entry is
 * picked, the selection snaps back to an earlier valid one. The custom renderer and the item
 * listener both check validIndices through isValidIndex, and the listener also records
 * lastValidIndex as the fallback.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A JComboBox which disables some of its components: entries that are not
 * valid are shown greyed out and cannot be selected.
 */
public class UMSoundcardComboBox extends UMJComboBox {

    private Integer[] validIndices;
    /**
     * Starts at 0, so if index 0 is itself invalid and nothing valid has been chosen yet, an
     * invalid pick stays selected.
     */
    private int lastValidIndex = 0; // the last valid index
    private DefaultListCellRenderer renderer;
    private static String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");

    /** Creates a new instance of our SoundcardComboBox
     */
    public UMSoundcardComboBox() {
        super();
        validIndices = Player.getValidSoundcardIndices();

        renderer = new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // Index -1 is the closed box's display of the current value, which is shown
                // without greying or the appended message.
                if (index < 0) {
                    return this;
                }

                if (!isValidIndex(index)) {
                    setForeground(Color.gray);
                    String txt = getText();
                    txt = txt + " " + proOnlyMessage;
                    setText(txt);
                }

                return this;
            }
        };
        setRenderer(renderer);

        this.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Calling setSelectedIndex here fires this listener again with a valid index, and
                // that call only stores it.
                int id = getSelectedIndex();
                if (!isValidIndex(id)) {
                    if (isValidIndex(lastValidIndex)) {
                        setSelectedIndex(lastValidIndex);
                    }
                } else {
                    lastValidIndex = id;
                }
            }
        });
    }

    /**
     * Linear scan over the indices fetched once in the constructor; an empty array makes every
     * entry invalid.
     */
    private boolean isValidIndex(int id) {
        for (int _id : validIndices) {
            if (_id == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(ComboBoxModel aModel) {
        // Keeps the greying renderer in place whenever the model is swapped.
        setRenderer(renderer);
        super.setModel(aModel);
    }
}

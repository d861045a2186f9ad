/*
 * Turns raw sound card descriptions into readable labels and serves them as the items of a Swing
 * combo box. The constructor rewrites matching entries in place in the array it is given, so
 * afterwards the caller's array holds the labels, while entries that do not match stay as they
 * are. The selection is a plain stored object, and adding or removing a listener does nothing.
 */
package com.solvato.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class SoundcardsComboBoxModel implements ComboBoxModel {

    private String soundcards[];
    private int selectedIndex = 0;
    private Object selectedItem = null;
    private String output;
    private ArrayList<String> formattedSoundcards;

    public SoundcardsComboBoxModel(String soundcards[]) {
        this.soundcards = soundcards;

        formattedSoundcards = new ArrayList<String>(soundcards.length);

        // Group 2 is the text inside the brackets, group 3 is the text between ']' and the last
        // '-', and group 4 is what follows that '-'. For example, "a[Dev]L-OSS" becomes "Dev L
        // (OSS)".
        Pattern p = Pattern.compile("(.*)\\[(.*)\\](.*)-(.*)");
        for (int i = 0; i < soundcards.length; i++) {
            String snd = soundcards[i];

            Matcher matcher = p.matcher(snd);
            if (matcher.matches()) {
                String deviceName = matcher.group(2);
                String channel = matcher.group(3);
                String soundSystem = matcher.group(4);
                String formattedSoundcard = deviceName + " " + channel + " (" + soundSystem + ")";
                // A repeated label gets a number, so a second "Dev L (OSS)" becomes "Dev L (OSS)
                // 2".
                if (formattedSoundcards.contains(formattedSoundcard)) {
                    int count = Collections.frequency(formattedSoundcards, formattedSoundcard);
                    formattedSoundcard += " " + (count + 1);
                }
                formattedSoundcards.add(formattedSoundcard);
                // The list is used only for duplicate detection; the visible labels come from the
                // rewritten array.
                soundcards[i] = formattedSoundcard;
            }
        }
        // An empty array makes this throw ArrayIndexOutOfBoundsException.
        selectedItem = soundcards[0];
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        selectedItem = anItem;
    }

    @Override
    public int getSize() {
        return soundcards.length;
    }

    @Override
    public Object getElementAt(int index) {
        return soundcards[index];
    }

    @Override
    public void addListDataListener(ListDataListener l) {
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
    }

    public void setOutput(String output) {
        this.output = output;
    }
}

package com.solvato.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Combo model over soundcard names. The constructor rewrites the passed array in place, and an
 * empty array throws. Listeners are not stored, so no change events are sent. The selected item is
 * the first name, as rewritten.
 */
public class SoundcardsComboBoxModel implements ComboBoxModel {

  private Object selectedItem = null;
  private int selectedIndex = 0;
  private String[] soundcards;
  private ArrayList<String> displayNames;

  public SoundcardsComboBoxModel(String[] theSoundcards) {
    super();
    soundcards = theSoundcards;

    displayNames = new ArrayList<>(soundcards.length);
    // Splits at the last '[' and the last '-'. For example, "X[Out]Card-Mode" becomes "Out Card
    // (Mode)". A second identical result becomes "Out Card (Mode) 2". Names that do not match are
    // kept as they are.
    Pattern p = Pattern.compile("(.*)\\[(.*)\\](.*)-(.*)");
    Matcher m;
    for (int i = 0; i < soundcards.length; i++) {
      String snd = soundcards[i];

      if ((m = p.matcher(snd)).matches()) {
        String s1 = m.group(2);
        String s2 = m.group(3);
        String s3 = m.group(4);

        String s = s1 + " " + s2 + " (" + s3 + ")";
        if (displayNames.contains(s)) {
          int freq = Collections.frequency(displayNames, s);
          s = s + " " + (freq + 1);
        }
        displayNames.add(s);
        soundcards[i] = s;
      }
    }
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

}

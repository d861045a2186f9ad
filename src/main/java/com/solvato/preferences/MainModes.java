/*
 * Lists the application's main modes, each with a numeric id and a lower-case name. toString
 * returns the name, so lists and combo boxes display that name.
 */
package com.solvato.preferences;

public enum MainModes {

  MAINMODE_MIXER(0,"mixer"),
  MAINMODE_FILEARCHIVE(1,"filearchive"),
  MAINMODE_MASTER_EFFECTS(2,"master_effects"),
  MAINMODE_EXTERNAL_ITUNES(3,"external_itunes"),
  MAINMODE_EXTERNAL_VST(4,"external_vst"),
  MAINMODE_2PLAYLIST_ONLY(5,"2playlist_only"),
  MAINMODE_WAITLIST_ONLY(6,"waitlist_only");
  public int id;
  public String name;

  MainModes(int id, String name) {
    this.id=id;
    this.name=name;
  }

  @Override
  public final String toString() {
    return name;
  }
}

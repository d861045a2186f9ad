/*
 * Four drawing styles, each with a numeric id and a display label. toString returns the label
 * instead of the constant name.
 */
package com.solvato.waveformcontrol.beat;

public enum WaveformStyle
{
  STYLE_SPLITTED(0, "Splitted"),
  STYLE_INVERTED(1, "Inverted"),
  STYLE_LAYERED(2, "Layered"),
  STYLE_LAYERED_POSITIVE(3, "Layered positive");

  public int id;
  public String label;

  private WaveformStyle(int id, String name)
  {
    this.id = id;
    label = name;
  }

  public String toString()
  {
    return label;
  }
}

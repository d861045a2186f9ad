package com.solvato.waveformcontrol.beat;

/**
 * Provides the style in which a waveform is drawn.
 */
public interface StyleHolder
{
  /**
   * WaveformColors returns STYLE_SPLITTED unless another style is given.
   */
  WaveformStyle getStyle();
}

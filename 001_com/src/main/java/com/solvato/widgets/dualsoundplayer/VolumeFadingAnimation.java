/*
 * Fades the volume fader of one mixer channel between a bottom and a top value as the inherited
 * animator reports progress. The caller sets both values and the direction; start then fixes the
 * range and the starting progress, and each timingEvent maps progress onto the range. The player
 * id picks channel A to D.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;

import org.jdesktop.a.a.a_2;

public class VolumeFadingAnimation extends MyAnimation
{

  private a_2.a_3 direction;
  private double range;
  private double topValue;
  private double bottomValue;
  /**
   * start reads the direction field, not this flag, so setFadeDirection must set both.
   */
  private boolean bottomToTop = true; // true: fade from the bottom value to the top value
  private int playerId;

  /**
   * Ids other than 1 to 4 are accepted, but timingEvent then changes no fader.
   */
  public VolumeFadingAnimation(int playerID)
  {
    // 1: A, 2: B, 3: C, 4:D
    playerId = playerID;
  }

  public void setFadeDirection(boolean bottomToTop)
  {
    this.bottomToTop = bottomToTop;
    // Keeps the direction field in step with the value given to the animator, because start uses
    // the field to choose the starting progress.
    if (bottomToTop)
    {
      animator.a(a_2.a_3.FORWARD);
      direction = a_2.a_3.FORWARD;
    }
    else
    {
      animator.a(a_2.a_3.BACKWARD);
      direction = a_2.a_3.BACKWARD;
    }
  }

  public boolean isBottomToTop()
  {
    return bottomToTop;
  }

  public void setBottomValue(double bottomValue)
  {
    this.bottomValue = bottomValue;
  }

  public void setTopValue(double topValue)
  {
    this.topValue = topValue;
  }

  @Override
  protected void createAnimator() {
    animator = new a_2(75,this);
    animator.c(0);
    animator.a(a_2.b_2.HOLD);
  }

  public a_2.a_3 getDirection() {
    return direction;
  }

  /**
   * Maps progress linearly onto the range. For example, bottom 20 and top 80 give range 60, so v =
   * 0.5 sets 20+0.5*60 = 50. bottomValue is read on every tick, but range is fixed by start.
   */
  @Override
  public void timingEvent(float v) {
    // animation steckt im Volume-Wert
    double v1 = bottomValue + (v * range);
    if (1 == playerId) {
      FaderVolume faderVolumeLeft = MixerPanel.getInstance().getChannelA().getVolumeFader();
      faderVolumeLeft.setValue(v1);
    } else if (2 == playerId) {
      FaderVolume faderVolumeRight = MixerPanel.getInstance().getChannelB().getVolumeFader();
      faderVolumeRight.setValue(v1);
    } else if (3 == playerId) {
      FaderVolume faderVolumeLeft = MixerPanel.getInstance().getChannelC().getVolumeFader();
      faderVolumeLeft.setValue(v1);
    } else if (4 == playerId) {
      FaderVolume faderVolumeRight = MixerPanel.getInstance().getChannelD().getVolumeFader();
      faderVolumeRight.setValue(v1);
    }

  }

  @Override
  public void start() {
    // range is computed here and not in the setters, so changes to the top or bottom value take
    // effect at the next start.
    range = topValue - bottomValue;
    // A FORWARD fade starts at the bottom value (progress 0); any other direction starts at the
    // top value (progress 1), including the case where setFadeDirection was never called.
    float progress = direction == a_2.a_3.FORWARD ? 0 : 1;
    animator.c(progress);

    super.start();
  }
}

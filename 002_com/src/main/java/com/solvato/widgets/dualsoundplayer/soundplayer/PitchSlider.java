/*
 * Vertical pitch slider for a deck. Each value change is rounded to one decimal, shown on the LCD
 * and applied as a playback speed of 100 plus that value. Its bounds follow the preference pitch
 * range and are updated live through a preference listener. A plain right release recentres the
 * slider, while a CTRL + right press and release sets the channel's crossfade from a saved volume
 * and the hold time, then restores the slider position.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.ToolTipMouseHandler;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LcdPanel;
import com.solvato.widgets.ui.SkinnedSlider2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PitchSlider extends SkinnedSlider2 implements ChangeListener, PreferenceChangeListener {

   private BigDecimal pitchValue = new BigDecimal(0d);
   private Point tooltipPoint = new Point(30, 9);

   private float savedPitch;

   private long pressTime;

   private double savedValue;

   private LcdPanel lcdDisplay;

   public PitchSlider(SoundPlayerPanel deck) {
      // These -32 to 32 bounds are replaced by the preference range at the end of the constructor.
      super(deck.getPlayerModel(), -32d, 32d, "pitch_up", "pitch_down");
      lcdDisplay = deck.getLcdDisplay();
      lcdDisplay.setPitch(pitchValue);
      preferences.addPreferenceListener(this);
      setOrientation(SwingConstants.VERTICAL);
      setMajorTickSpacingDouble(2d);
      setMinorTickSpacingDouble(0.1d);
      addChangeListener(this);
      ToolTipMouseHandler.getInstance().registerComponent(this);

      addMouseListener(new MouseAdapter() {

         @Override
         public void mousePressed(MouseEvent evt) {
            // Remember the current state for a later CTRL + right-click release.

            if(SwingUtilities.isRightMouseButton(evt) || evt.isControlDown()) {
               // The saved volume and pressTime are read only on a CTRL + right release.
               savedPitch = channelModel.getVolume();
               pressTime = Calendar.getInstance().getTimeInMillis();
               savedValue = getValue();
            }
         }

         @Override
         public void mouseReleased(MouseEvent evt) {

            if(SwingUtilities.isRightMouseButton(evt)) {

               if(evt.isControlDown()) {

                  // CTRL + right mouse button

                  long now = Calendar.getInstance().getTimeInMillis();

                  long delta = now - pressTime;
                  // The position is the saved position percent plus elapsed ms × 100 / playback
                  // time. For example, a 500 ms hold with a playback time of 10000 adds 5.
                  channelModel.setCrossfade(savedPitch + delta * 100L / channelModel.getPlaybackTime());

                  // Puts the slider back to the position saved at the press.
                  setValue((int) savedValue);
               }
               else {
                  resetToCenter();
               }
            }

         }
      });
      resetToCenter();

      loadSkin("soundplayer,slider", "pitch" + channelModel.getChannelCount());
      setSize(36, 113);

      setLocation(348, 24);

      // The bounds are symmetric, so a range of 8 gives -8 to 8.
      setMinimum(preferences.getPitchRange() * -1);
      setMaximum(preferences.getPitchRange());
   }

   @Override
   public void stateChanged(ChangeEvent evt) {

      pitchValue = new BigDecimal(this.getValueDouble());

      // Rounds half-up to one decimal, so 2.46 becomes 2.5 and the speed becomes 102.5.
      pitchValue = pitchValue.setScale(1, BigDecimal.ROUND_HALF_UP);
      lcdDisplay.setPitch(pitchValue);
      double playbackRate = pitchValue.doubleValue() + 100d;
      channelModel.setSpeed(playbackRate);
   }

   @Override
   public Point getToolTipLocation(MouseEvent e) {
      // The tooltip follows the thumb: value 8 puts it at y 86 and value -8 at y 94.
      tooltipPoint.y = (int) (90d - this.getValueDouble() / 2d);
      tooltipPoint.x = 35;
      return tooltipPoint;
   }

   @Override
   public String getToolTipText() {
      String tooltip = "";
      double pitch = pitchValue.doubleValue();
      // Positive values get an explicit plus, as in "+2.5"; zero and negative values print as they
      // are.
      if((pitch > 0) && (pitch != 0.0d))
         tooltip += "+" + pitch;
      else
         tooltip += pitch;
      tooltip += " (" + this.getValue2() + ")";
      return tooltip;
   }

   public void setPitchStep(int step) {
      // The increment lets step 127 land exactly on the maximum: with bounds -8 to 8, step 0 gives
      // -8, step 63 gives 0 (64 × 16 / 128 - 8) and step 127 gives 8.
      if(step > 0)
         step++;
      this.setValue((step * (this.getMaximumDouble() - this.getMinimumDouble()) / 128d)
            - ((this.getMaximumDouble() - this.getMinimumDouble()) / 2d));
   }

   @Override
   public void resetToCenter() {
      setValue(0);
   }

   public void refresh() {
   }

   @Override
   public void preferenceChange(PreferenceChangeEvent evt) {
      // Only pitch range keys change the bounds; other preference changes are ignored.
      if(evt.getKey().contains("audio.pitch_range")) {
         setMinimum(preferences.getPitchRange() * -1);
         setMaximum(preferences.getPitchRange());
      }
   }
}

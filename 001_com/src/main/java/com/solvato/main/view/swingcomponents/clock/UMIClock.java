/*
 * Shows a clock panel that holds either an analog or a digital display component and keeps it
 * current from a background timer. The constructor selects analog mode, which places that display
 * in the panel, and then starts a UMTimer with a UMClockRefresher registered as its listener.
 * refreshDisplay reads the system time plus a stored offset in the clock's time zone and hands
 * hour, minute and second to the active display. Both display objects are created lazily and kept,
 * so their settings survive mode switches, and property changes from either are re-fired to this
 * clock's own listeners. start and stop pair up through the running flag.
 */
package com.solvato.main.view.swingcomponents.clock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JPanel;

public class UMIClock extends JPanel implements PropertyChangeListener, Serializable {

	   /**
	    * Accepted values for setDisplayMode. The field displayMode starts at 0, which matches
	    * neither value, so the constructor's first setDisplayMode call is never skipped by its
	    * equality check.
	    */
	   public static final int ANALOG_MODE = 4;
	   public static final int DIGITAL_MODE = 5;
	   /**
	    * Used by getMillisOfDay to turn calendar fields into milliseconds since midnight.
	    */
	   public static final long MILLIS_PER_DAY = 0x5265c00L;
	   public static final long MILLIS_PER_HOUR = 0x36ee80L;
	   public static final long MILLIS_PER_MINUTE = 60000L;
	   public static final long MILLIS_PER_SECOND = 1000L;
	   /**
	    * Transient fields are rebuilt lazily by their getters after deserialization. readObject
	    * then calls start, because running comes back false.
	    */
	   private transient PropertyChangeSupport changeSupport;
	   private UMDigitalDisplay digitalDisplay;
	   private transient UMTimer timer;
	   private transient UMClockRefresher refresher;
	   private int displayMode;
	   /**
	    * Milliseconds added to the system time by getCurrentTime. setTimeOfDay sets it, and it is
	    * zero until then.
	    */
	   private long timeOffset;
	   private TimeZone timeZone;
	   
	   private transient Calendar calendar;
	   private UMAnalogDisplay analogDisplay;
	   /**
	    * Cached reference to whichever of the two displays matches displayMode. showDisplay clears
	    * it, so getClockDisplay chooses again after a mode change.
	    */
	   private transient UMClockDisplay clockDisplay;
	   private transient boolean running;
	   private transient boolean initializing;

	   /**
	    * The BorderLayout has to go through super because this class's setLayout ignores its
	    * argument. The mode is set before start so that getClockDisplay has a valid mode to choose
	    * from once the timer runs.
	    */
	   public UMIClock() {
	      setOpaque(false);
	      running = false;
	      initializing = true;
	      super.setLayout(new BorderLayout());
	      setLayout(new BorderLayout());
	      setDisplayMode(ANALOG_MODE);
	      start();
	      initializing = false;
	   }
	   

	   /**
	    * The running flag keeps repeated calls from adding the refresher twice or starting the
	    * same thread again. After stop, getTimer builds a fresh UMTimer, because a finished thread
	    * cannot be restarted.
	    */
	   public void start() {
	      if (running)
	         return;
	      else {
	         getTimer().addTimerListener(getRefresher());
	         getTimer().start();
	         running = true;
	         return;
	      }
	   }

	   public Color getAnalogFaceColor() {
	      return getAnalogDisplay().getFaceColor();
	   }

	   public void setAnalogFaceColor(Color color) {
	      getAnalogDisplay().setFaceColor(color);
	   }

	   public int getAnalogBorderWidth() {
	      return getAnalogDisplay().getBorderWidth();
	   }

	   public void setAnalogBorderWidth(int i) {
	      getAnalogDisplay().setBorderWidth(i);
	   }

	   public Color getAnalogTickColor() {
	      return getAnalogDisplay().getTickColor();
	   }

	   public void setAnalogTickColor(Color color) {
	      getAnalogDisplay().setTickColor(color);
	   }

	   /**
	    * Created once and reused, so settings made through the analog setters persist while the
	    * digital mode is shown. This clock subscribes to the display's property changes so that
	    * propertyChange can relay them.
	    */
	   private UMAnalogDisplay getAnalogDisplay() {
	      if (analogDisplay == null) {
	         analogDisplay = new UMAnalogDisplay();
	         analogDisplay.addPropertyChangeListener(this);
	      }
	      return analogDisplay;
	   }

	   public Color getAnalogBorderColor() {
	      return getAnalogDisplay().getBorderColor();
	   }

	   public void setAnalogBorderColor(Color color) {
	      getAnalogDisplay().setBorderColor(color);
	   }

	   public boolean isAnalogSecondHandVisible() {
	      return getAnalogDisplay().isSecondHandVisible();
	   }

	   public void setAnalogSecondHandVisible(boolean flag) {
	      getAnalogDisplay().setSecondHandVisible(flag);
	   }

	   public Color getAnalogHourHandColor() {
	      return getAnalogDisplay().getHourHandColor();
	   }

	   public void setAnalogHourHandColor(Color color) {
	      getAnalogDisplay().setHourHandColor(color);
	   }

	   public boolean isAnalogMinuteHandVisible() {
	      return getAnalogDisplay().isMinuteHandVisible();
	   }

	   public void setAnalogMinuteHandVisible(boolean flag) {
	      getAnalogDisplay().setMinuteHandVisible(flag);
	   }

	   public Color getAnalogMinuteHandColor() {
	      return getAnalogDisplay().getMinuteHandColor();
	   }

	   public void setAnalogMinuteHandColor(Color color) {
	      getAnalogDisplay().setMinuteHandColor(color);
	   }

	   public Font getAnalogFont() {
	      return getAnalogDisplay().getClockFont();
	   }

	   public void setAnalogFont(Font font) {
	      getAnalogDisplay().setClockFont(font);
	   }

	   public int getAnalogTickWidth() {
	      return getAnalogDisplay().getTickWidth();
	   }

	   public void setAnalogTickWidth(int i) {
	      getAnalogDisplay().setTickWidth(i);
	   }

	   public Color getAnalogSecondHandColor() {
	      return getAnalogDisplay().getSecondHandColor();
	   }

	   public void setAnalogSecondHandColor(Color color) {
	      getAnalogDisplay().setSecondHandColor(color);
	   }

	   public boolean isAnalogHourHandVisible() {
	      return getAnalogDisplay().isHourHandVisible();
	   }

	   public void setAnalogHourHandVisible(boolean flag) {
	      getAnalogDisplay().setHourHandVisible(flag);
	   }
	   
	   public Color getAnalogNumberColor() {
	      return getAnalogDisplay().getNumberColor();
	   }

	   public void setAnalogNumberColor(Color color) {
	      getAnalogDisplay().setNumberColor(color);
	   }

	   public int getAnalogShadowWidth() {
	      return getAnalogDisplay().getShadowWidth();
	   }

	   public void setAnalogShadowWidth(int i) {
	      getAnalogDisplay().setShadowWidth(i);
	   }

	   /**
	    * This single calendar is shared and mutated by getCurrentTime and setTimeOfDay. It is
	    * built in the clock's time zone and rebuilt after setTimeZone clears it.
	    */
	   private Calendar getCalendar() {
	      if (calendar == null)
	         calendar = Calendar.getInstance(getTimeZone());
	      return calendar;
	   }

	   /**
	    * The choice is cached until showDisplay resets it. The result is null when displayMode is
	    * neither constant, since no case assigns a value.
	    */
	   public UMClockDisplay getClockDisplay() {
	      if (clockDisplay == null)
	         switch (getDisplayMode()) {
	         case ANALOG_MODE:
	            clockDisplay = getAnalogDisplay();
	            break;
	         case DIGITAL_MODE:
	            clockDisplay = getDigitalDisplay();
	            break;
	         }
	      return clockDisplay;
	   }

	   public Color getDigitalFaceColor() {
	      return getDigitalDisplay().getFaceColor();
	   }

	   public void setDigitalFaceColor(Color color) {
	      getDigitalDisplay().setFaceColor(color);
	   }

	   private UMDigitalDisplay getDigitalDisplay() {
	      if (digitalDisplay == null) {
	         digitalDisplay = new UMDigitalDisplay();
	         digitalDisplay.addPropertyChangeListener(this);
	      }
	      return digitalDisplay;
	   }

	   public boolean isDigitalSecondsVisible() {
	      return getDigitalDisplay().isSecondsVisible();
	   }

	   public void setDigitalSecondsVisible(boolean flag) {
	      getDigitalDisplay().setSecondsVisible(flag);
	   }

	   public int getDigitalBorderWidth() {
	      return getDigitalDisplay().getBorderWidth();
	   }

	   public void setDigitalBorderWidth(int i) {
	      getDigitalDisplay().setBorderWidth(i);
	   }

	   public Color getDigitalBorderColor() {
	      return getDigitalDisplay().getBorderColor();
	   }

	   public void setDigitalBorderColor(Color color) {
	      getDigitalDisplay().setBorderColor(color);
	   }

	   public Font getDigitalFont() {
	      return getDigitalDisplay().getClockFont();
	   }

	   public void setDigitalFont(Font font) {
	      getDigitalDisplay().setClockFont(font);
	   }

	   public boolean isDigitalAmPmVisible() {
	      return getDigitalDisplay().isAmPmVisible();
	   }

	   public void setDigitalAmPmVisible(boolean flag) {
	      getDigitalDisplay().setAmPmVisible(flag);
	   }

	   public int getDisplayMode() {
	      return displayMode;
	   }

	   /**
	    * Passing the current mode returns at once with no event. Otherwise the event fires only
	    * after the new display has been swapped in, so listeners see the new component in place.
	    */
	   public void setDisplayMode(int i) throws IllegalArgumentException {
	      if (getDisplayMode() == i)
	         return;
	      int previousMode = displayMode;
	      displayMode = i;
	      switch (i) {
	      case ANALOG_MODE:
	         showDisplay(getAnalogDisplay());
	         break;

	      case DIGITAL_MODE:
	         showDisplay(getDigitalDisplay());
	         break;

	      default:
	         throw new IllegalArgumentException(" bad display mode = " + i);
	      }
	      getChangeSupport().firePropertyChange("displayMode", new Integer(previousMode), new Integer(i));
	   }

	   /**
	    * Removing the previous display leaves only one child filling the BorderLayout center.
	    * Clearing the cached clockDisplay makes the next getClockDisplay call match the new mode,
	    * and validate lays out the new child.
	    */
	   private void showDisplay(Component component) {
	      removeAll();
	      add(component, "Center");
	      clockDisplay = null;
	      validate();
	   }

	   private PropertyChangeSupport getChangeSupport() {
	      if (changeSupport == null)
	         changeSupport = new PropertyChangeSupport(this);
	      return changeSupport;
	   }

	   private UMClockRefresher getRefresher() {
	      if (refresher == null)
	         refresher = new UMClockRefresher(this);
	      return refresher;
	   }

	   /**
	    * Uses the default time zone, not the clock's, and ignores the time offset.
	    */
	   public static long getCurrentMillisOfDay() {
	      Calendar time = Calendar.getInstance();
	      time.setTimeInMillis(System.currentTimeMillis());
	      return getMillisOfDay(time);
	   }

	   /**
	    * Resolution is whole seconds, because the millisecond field is dropped. For 13:05:30 the
	    * result is 13 × 3,600,000 + 5 × 60,000 + 30 × 1,000 = 47,130,000.
	    */
	   public static long getMillisOfDay(Calendar time) {
	      return (long) time.get(Calendar.HOUR_OF_DAY) * MILLIS_PER_HOUR + (long) time.get(Calendar.MINUTE) * MILLIS_PER_MINUTE + (long) time.get(Calendar.SECOND) * MILLIS_PER_SECOND;
	   }

	   /**
	    * Returns the shared calendar, so the same object changes on the next call. refreshDisplay
	    * therefore reads the fields right away, inside its lock.
	    */
	   public Calendar getCurrentTime() {
	      Calendar time = getCalendar();
	      time.setTimeInMillis(System.currentTimeMillis() + getTimeOffset());
	      return time;
	   }

	   // Stores the difference between the given time of day and the system time of day as an offset.
	   public void setTimeOfDay(Calendar time) throws IllegalArgumentException {
	      if (time == null)
	         throw new IllegalArgumentException();
	      Calendar currentTime = getCalendar();
	      currentTime.setTimeInMillis(System.currentTimeMillis());
	      // Both times are reduced to milliseconds of day, so only the clock time counts, not the
	      // date. Setting 10:00:00 while the system reads 09:30:00 gives 36,000,000 − 34,200,000 =
	      // 1,800,000, and the clock then runs 30 minutes ahead.
	      setTimeOffset(getMillisOfDay(time) - getMillisOfDay(currentTime));
	   }

	   private long getTimeOffset() {
	      return timeOffset;
	   }

	   private void setTimeOffset(long timeOffset) {
	      this.timeOffset = timeOffset;
	   }

	   public TimeZone getTimeZone() {
	      if (timeZone == null)
	         timeZone = TimeZone.getDefault();
	      return timeZone;
	   }

	   /**
	    * An equal zone returns early. Otherwise the zone goes to the digital display, and the
	    * calendar is dropped so that getCalendar builds one in the new zone on its next use.
	    */
	   public void setTimeZone(TimeZone timezone) throws IllegalArgumentException {
	      if (timezone == null)
	         throw new IllegalArgumentException();
	      if (timezone.equals(getTimeZone()))
	         return;
	      timeZone = timezone;
	      getDigitalDisplay().setTimeZone(timeZone);
	      resetCalendar();
	   }

	   private void resetCalendar() {
	      calendar = null;
	   }

	   private UMTimer getTimer() {
	      if (timer == null)
	         timer = new UMTimer();
	      return timer;
	   }

	   // Layout changes are ignored; the BorderLayout is set through super in the constructor.
	   public void setLayout(LayoutManager layoutManager) {
	   }

	   /**
	    * Re-fires each property change from the analog or digital display through this clock's own
	    * support. The event's source becomes this clock, while the name and values pass through
	    * unchanged.
	    */
	   public void propertyChange(final PropertyChangeEvent event) {
	      getChangeSupport().firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
	   }

	   
	   /**
	    * The listener goes on the panel and on the display that is active at the time of the call.
	    * The display child fills the panel and receives mouse events over its own area.
	    */
	   public synchronized void addMouseListener(final MouseListener l) {
	      super.addMouseListener(l);
	      getClockDisplay().addMouseListener(l);
	   }

	   public synchronized void addMouseMotionListener(final MouseMotionListener l) {
	      super.addMouseMotionListener(l);
	      getClockDisplay().addMouseMotionListener(l);
	   }

	   public void addPropertyChangeListener(PropertyChangeListener listener) {
	      getChangeSupport().addPropertyChangeListener(listener);
	   }

	   private final void trace(String s) {
	   }

	   /**
	    * Once the non-transient fields are read, start rebuilds the transient timer and refresher
	    * and resumes ticking.
	    */
	   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	      in.defaultReadObject();
	      start();
	   }

	   /**
	    * Locks on the clock because getCurrentTime mutates the shared calendar. The fields are
	    * read inside the same lock, before another caller can overwrite them.
	    */
	   void refreshDisplay() {
	      synchronized (this) {
	         Calendar calendar = getCurrentTime();
	         getClockDisplay().setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
	      }
	   }

	   public void removePropertyChangeListener(PropertyChangeListener listener) {
	      getChangeSupport().removePropertyChangeListener(listener);
	   }

	   /**
	    * Stops the thread, detaches the refresher and discards the timer, so a later start creates
	    * a new thread.
	    */
	   public void stop() throws SecurityException {
	      if (!running)
	         return;
	      else {
	         getTimer().stop2();
	         getTimer().removeTimerListener(getRefresher());
	         timer = null;
	         running = false;
	         return;
	      }
	   }

	   private void writeObject(ObjectOutputStream out) throws IOException {
	      out.defaultWriteObject();
	   }
	   
	   /**
	    * Applies only to displays that already exist; a display not yet built is left untouched.
	    * Each updated display is repainted so the new offset shows at once.
	    */
	   public void setShadowOffset(int offsetX, int offsetY) {
		      if (analogDisplay != null) {
		    	  analogDisplay.setShadowOffsetX(offsetX);
		    	  analogDisplay.setShadowOffsetY(offsetY);
		    	  analogDisplay.repaint();
		      }
		      if (digitalDisplay != null) {
		    	  digitalDisplay.setShadowOffsetX(offsetX);
		    	  digitalDisplay.setShadowOffsetY(offsetY);
		    	  digitalDisplay.repaint();
		      }
	   }
}

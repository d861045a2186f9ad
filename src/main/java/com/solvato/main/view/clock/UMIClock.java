package com.solvato.main.view.clock;

import com.solvato.preferences.SystemPreferences;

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
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.joda.time.DateTimeZone;

/**
 * Clock is a full featured clock component that manages visual displays of clock data, and
 * provides API get/set access to clock properties.
 *
 */
@SuppressWarnings("serial")
public class UMIClock extends JPanel implements PropertyChangeListener, Serializable, PreferenceChangeListener
{
	/**
	 * Analog display mode.
	 */
	public static final int MODE_ANALOG = 4;
	/**
	 * Digital display mode.
	 */
	public static final int MODE_DIGITAL = 5;
	/**
	 * One day is 24 × 60 × 60 × 1000 = 86,400,000 ms; the other constants follow the same pattern.
	 */
	public static final long MILLIS_PER_DAY = 86400000L;
	public static final long MILLIS_PER_HOUR = 3600000L;
	public static final long MILLIS_PER_MINUTE = 60000L;
	public static final long MILLIS_PER_SECOND = 1000L;
	/**
	 * Transient fields are null or false after deserialization and are rebuilt lazily by their
	 * getters, or by start() in readObject.
	 */
	private transient PropertyChangeSupport changeSupport;
	private UMDigitalDisplay digitalDisplay;
	private transient UMTimer timer;
	private transient UMClockRefresher refresher;
	private int displayMode;
	private long offset;
	private TimeZone timeZone;
	private transient Calendar calendar;
	private UMAnalogDisplay analogDisplay;
	private transient UMClockDisplay clockDisplay;
	private transient boolean started;
	private transient boolean initializing;

	/**
	 * Clock constructor
	 */
	public UMIClock()
	{
		super();
		// Registers this clock for preference changes so preferenceChange can rebuild the time
		// zone and calendar.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		setOpaque(false);
		
		started = false;
		
		initializing = true;
		
		// Clock largely controls it's own layout...
		super.setLayout(new BorderLayout());

		setLayout(new BorderLayout());
		// displayMode starts at 0, which differs from MODE_ANALOG, so the early return in
		// setDisplayMode does not fire and the analog display is added as the only child.
		setDisplayMode(MODE_ANALOG);

		// The timer thread runs from construction on; stop() is the only way to end updates.
		start();
		
		initializing = false;
	}
	
	/**
	 * getCurrentDayMillis static convenience function returns milliseconds
	 * elapsed from start of day until now.
	 * @return long millisecond values elapsed in the current day
	 */
	public static long getCurrentDayMillis()
	{
		// Uses the JVM default time zone, not this clock's time zone, and ignores the clock
		// offset.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return toMillisOfDay(calendar);
	}

	/**
	 * toMillisOfDay function converts accumulated hours,
	 * minutes, and seconds of the provided Calender to milliseconds of
	 * current day.
	 * @param calendar Calendar object from which to calculate milliseconds.
	 * @return long value representing milliseconds elapsed in the day.
	 */
	public static long toMillisOfDay(Calendar calendar)
	{
		// Milliseconds within the second are dropped, so results are whole seconds from 0 to
		// 86,399,000. Example: 01:02:03 gives 3,600,000 + 120,000 + 3,000 = 3,723,000.
		return (calendar.get(Calendar.HOUR_OF_DAY) * MILLIS_PER_HOUR)
		    + (calendar.get(Calendar.MINUTE) * MILLIS_PER_MINUTE)
		    + (calendar.get(Calendar.SECOND) * MILLIS_PER_SECOND);
	}

	/**
	 * start clock timer.
	 */
	public void start()
	{
		// Idempotent, so repeated calls never register the refresher twice or start a second
		// thread.
		if (started) {
			return;
		}

		// The refresher is registered before the thread starts so the first tick already reaches
		// it.
		getTimer().addListener(getRefresher());
		getTimer().start();

		started = true;
	}

	/**
	 * getAnalogBackground method returns the current Color value of the <code>UMAnalogDisplay</code>
	 * background.
	 * @return Color value of the background.
	 */
	public Color getAnalogBackground()
	{
		return getAnalogDisplay().getBackgroundColor();
	}

	/**
	 * setAnalogBackground method sets the Color value of the <code>UMAnalogDisplay</code>
	 * background.
	 * @param color new Color value for the background
	 */
	public void setAnalogBackground(Color color)
	{
		getAnalogDisplay().setBackgroundColor(color);
	}

	public int getAnalogScale()
	{
		return getAnalogDisplay().getScale();
	}

	public void setAnalogScale(int scale)
	{
		getAnalogDisplay().setScale(scale);
	}

	/**
	 * getAnalogFace method returns the current Color value of the <code>UMAnalogDisplay</code>
	 * clock face.
	 * @return Color value of the clock face.
	 */
	public Color getAnalogFace()
	{
		return getAnalogDisplay().getFaceColor();
	}

	/**
	 * setAnalogFace method sets the Color value of the <code>UMAnalogDisplay</code>
	 * clock face.
	 * @param color new Color value for the face
	 */
	public void setAnalogFace(Color color)
	{
		getAnalogDisplay().setFaceColor(color);
	}

	/**
	 * getAnalogDisplay method instantiates and returns the <code>UMAnalogDisplay</code>
	 * panel if necessary, and returns its value otherwise.
	 * @return UMAnalogDisplay implementation of the clock display.
	 */
	private UMAnalogDisplay getAnalogDisplay()
	{
		// Created on first use. The clock listens to the display so the display's property changes
		// are re-fired to the clock's own listeners.
		if (analogDisplay == null) {
			analogDisplay = new UMAnalogDisplay();
			analogDisplay.addPropertyChangeListener(this);
		}
		return analogDisplay;
	}

	/**
	 * getAnalogHourHand method returns the current Color value of the <code>UMAnalogDisplay</code>
	 * hour hand.
	 * @return Color value of the hour hand.
	 */
	public Color getAnalogHourHand()
	{
		return getAnalogDisplay().getHourHandColor();
	}

	/**
	 * setAnalogHourHand method sets the Color value of the <code>UMAnalogDisplay</code>
	 * hour hand.
	 * @param color new Color value for the hour hand
	 */
	public void setAnalogHourHand(Color color)
	{
		getAnalogDisplay().setHourHandColor(color);
	}

	/**
	 * isAnalogShowSeconds method returns the current display state of the second hand of
	 * the <code>UMAnalogDisplay</code>.
	 * @return boolean value representing the current display state of the second hand.
	 */
	public boolean isAnalogShowSeconds()
	{
		return getAnalogDisplay().isShowSeconds();
	}

	/**
	 * setAnalogShowSeconds method informs the <code>UMAnalogDisplay</code> to set its
	 * visible state to the boolean value of the parameter passed.
	 * @param	showSeconds boolean value of the new visible state of the Second Hand.
	 */
	public void setAnalogShowSeconds(boolean showSeconds)
	{
		getAnalogDisplay().setShowSeconds(showSeconds);
	}

	/**
	 * getAnalogMinuteHand method returns the current Color value of the <code>UMAnalogDisplay</code>
	 * minute hand.
	 * @return Color value of the minute hand.
	 */
	public Color getAnalogMinuteHand()
	{
		return getAnalogDisplay().getMinuteHandColor();
	}

	/**
	 * setAnalogMinuteHand method sets the Color value of the <code>UMAnalogDisplay</code>
	 * minute hand.
	 * @param color new Color value for the minute hand
	 */
	public void setAnalogMinuteHand(Color color)
	{
		getAnalogDisplay().setMinuteHandColor(color);
	}

	/**
	 * isAnalogShowNumbers method returns the current visible state of the numerical labels
	 * on the <code>UMAnalogDisplay</code> display.
	 * @return boolean value representing the current visible state of the numbers.
	 */
	public boolean isAnalogShowNumbers()
	{
		return getAnalogDisplay().isShowNumbers();
	}

	/**
	 * setAnalogShowNumbers method informs the <code>UMAnalogDisplay</code> to set its
	 * visible state to the boolean value of the parameter passed.
	 * @param	showNumbers boolean value of new visible state of the numbers.
	 */
	public void setAnalogShowNumbers(boolean showNumbers)
	{
		getAnalogDisplay().setShowNumbers(showNumbers);
	}

	public Color getAnalogSecondHand()
	{
		return getAnalogDisplay().getSecondHandColor();
	}

	public void setAnalogSecondHand(Color color)
	{
		getAnalogDisplay().setSecondHandColor(color);
	}

	public Font getAnalogFont()
	{
		return getAnalogDisplay().getClockFont();
	}

	public void setAnalogFont(Font font)
	{
		getAnalogDisplay().setClockFont(font);
	}

	public int getAnalogStroke()
	{
		return getAnalogDisplay().getStroke();
	}

	public void setAnalogStroke(int stroke)
	{
		getAnalogDisplay().setStroke(stroke);
	}

	public Color getAnalogTick()
	{
		return getAnalogDisplay().getTickColor();
	}

	public void setAnalogTick(Color color)
	{
		getAnalogDisplay().setTickColor(color);
	}

	public boolean isAnalogShowTicks()
	{
		return getAnalogDisplay().isShowTicks();
	}

	public void setAnalogShowTicks(boolean showTicks)
	{
		getAnalogDisplay().setShowTicks(showTicks);
	}

	public Color getAnalogNumber()
	{
		return getAnalogDisplay().getNumberColor();
	}

	public void setAnalogNumber(Color color)
	{
		getAnalogDisplay().setNumberColor(color);
	}

	/**
	 * Colour of the dial's border.
	 */
	public void setBorderColor(Color color)
	{
		getAnalogDisplay().setBorderColor(color);
	}

	/**
	 * Tick style of the analog dial: 0 shows no ticks, any other type shows them.
	 */
	public void setTickType(int type)
	{
		getAnalogDisplay().setShowTicks(type != 0);
	}

	/**
	 * Numeral style of the analog dial: 0 shows no numbers, any other type shows them.
	 */
	public void setNumeralType(int type)
	{
		getAnalogDisplay().setShowNumbers(type != 0);
	}


	public int getAnalogWidth()
	{
		return getAnalogDisplay().getClockWidth();
	}

	public void setAnalogWidth(int width)
	{
		getAnalogDisplay().setClockWidth(width);
	}

	/**
	 * getCalendar method returns the current Calender instance in use for Clock display.
	 * @return Calendar currently in use for the clock display.
	 */
	private Calendar getCalendar()
	{
		// One calendar is cached and reused, carrying the time zone in effect when it was created.
		// setTimeZone and preferenceChange drop it so the next call rebuilds it with the current
		// zone.
		if (calendar == null) {
			calendar = Calendar.getInstance(getTimeZone());
		}
		return calendar;
	}

	/**
	 * getClockDisplay method returns the current ClockDisplay view representing
	 * the clock.  May return null if no ClockDisplay matches the current display mode.
	 * @return ClockDisplay implementation representing the exact UI visual component
	 * representing the clock on the screen.
	 */
	public UMClockDisplay getClockDisplay()
	{
		// internal method to support access to currently visible clock onscreen
		if (clockDisplay == null) {
			// Resolved once per display switch; setDisplay clears the cache. For any mode other
			// than the two known ones, this stays null.
			switch (getDisplayMode()) {
				case MODE_ANALOG:
					clockDisplay = getAnalogDisplay();
					break;
				case MODE_DIGITAL:
					clockDisplay = getDigitalDisplay();
					break;
			}
		}
		return clockDisplay;
	}

	/**
	 * getDigitalColor method returns the Color value currently assigned to the
	 * <code>UMDigitalDisplay</code> for its display.
	 * @return Color value representing the current digital display text.
	 */
	public Color getDigitalColor()
	{
		return getDigitalDisplay().getTextColor();
	}

	/**
	 * setDigitalColor method informs the <code>UMDigitalDisplay</code> to update
	 * its value to assign the color value to the display.
	 * @param	color Color value to assign to display color.
	 */
	public void setDigitalColor(Color color)
	{
		getDigitalDisplay().setTextColor(color);
	}

	/**
	 * getDigitalDisplay method instantiates and returns the <code>UMDigitalDisplay</code>
	 * component to be used as the digital display for the clock.
	 * @return UMDigitalDisplay component to display digital clock readout.
	 */
	private UMDigitalDisplay getDigitalDisplay()
	{
		// Created on first use, like the analog display. The clock listens to it so its property
		// changes are re-fired.
		if (digitalDisplay == null) {
			digitalDisplay = new UMDigitalDisplay();
			digitalDisplay.addPropertyChangeListener(this);
		}
		return digitalDisplay;
	}

	/**
	 * isDigitalShowSeconds method returns the current display state of the
	 * <code>UMDigitalDisplay</code> seconds digital readout.
	 * @return boolean value representing the current visible state of the seconds readout.
	 */
	public boolean isDigitalShowSeconds()
	{
		return getDigitalDisplay().isShowSeconds();
	}

	/**
	 * setDigitalShowSeconds method informs the
	 * <code>UMDigitalDisplay</code> to set it's visual state to the boolean value of
	 * the parameter supplied.
	 * @param showSeconds boolean value of new visual state for the seconds display.
	 */
	public void setDigitalShowSeconds(boolean showSeconds)
	{
		getDigitalDisplay().setShowSeconds(showSeconds);
	}

	/**
	 * getDigitalSize method returns the current scale size of the <code>UMDigitalDisplay</code>
	 * displays.
	 * @return int value representing the current size of the digital display.
	 */
	public int getDigitalSize()
	{
		return getDigitalDisplay().getDisplaySize();
	}

	/**
	 * setDigitalSize method informs the <code>UMDigitalDisplay</code> to set its
	 * visual size to the int value sent.
	 * @param size	int representing the new visual size for the digital display.
	 */
	public void setDigitalSize(int size)
	{
		getDigitalDisplay().setDisplaySize(size);
	}

	/**
	 * getDigitalBackground method returns the current Color value of the <code>UMDigitalDisplay</code>
	 * background.
	 * @return Color value of the background.
	 */
	public Color getDigitalBackground()
	{
		return getDigitalDisplay().getBackgroundColor();
	}

	/**
	 * setDigitalBackground method sets the Color value of the <code>UMDigitalDisplay</code>
	 * background.
	 * @param color new Color value for the background
	 */
	public void setDigitalBackground(Color color)
	{
		getDigitalDisplay().setBackgroundColor(color);
	}

	/**
	 * getDigitalFont method returns the font currently assigned to the <code>UMDigitalDisplay</code>
	 * for display.
	 * @return	Font object currently assigned to digital display.
	 */
	public Font getDigitalFont()
	{
		return getDigitalDisplay().getDisplayFont();
	}

	/**
	 * setDigitalFont method assigns a new Font to the <code>UMDigitalDisplay</code>.
	 * @param font	Font value to set.
	 */
	public void setDigitalFont(Font font)
	{
		getDigitalDisplay().setDisplayFont(font);
	}

	/**
	 * isDigitalShowAmPm method returns the visible state of the ampm display on
	 * <code>UMDigitalDisplay</code>.
	 * @return	boolean representing current state of the ampm visual display.
	 */
	public boolean isDigitalShowAmPm()
	{
		return getDigitalDisplay().isShowAmPm();
	}

	/**
	 * setDigitalShowAmPm method sets the visual state of the ampm display to the
	 * boolean state passed.
	 * @param	mode boolean visual state value.
	 */
	public void setDigitalShowAmPm(boolean mode)
	{
		getDigitalDisplay().setShowAmPm(mode);
	}

	/**
	 * Whether the digital display counts the hours from 1 to 12 instead of 0 to 23.
	 */
	public void setTwelveHourMode(boolean twelveHourMode)
	{
		getDigitalDisplay().setTwelveHourMode(twelveHourMode);
	}

	/**
	 * Style of the digital display: 1 draws the digital background as a rounded box around the
	 * time, any other style fills the whole display.
	 */
	public void setDigitalDisplayStyle(int style)
	{
		getDigitalDisplay().setDisplayStyle(style);
	}

	/**
	 * Empty space in pixels around the display.
	 */
	public void setInsetSize(int inset)
	{
		setBorder(BorderFactory.createEmptyBorder(inset, inset, inset, inset));
	}


	/**
	 * getDisplayMode method returns the current integer value representing the
	 * visual type of the clock being displayed, either MODE_ANALOG or MODE_DIGITAL.
	 * @return	integer representing the current display mode value.
	 */
	public int getDisplayMode()
	{
		return displayMode;
	}

	/**
	 * setDisplayMode method sets the display mode of the clock.  ClockDisplay
	 * mode reflects the value of the visual type of the <code>ClockDisplay</code> to
	 * display.
	 * @param mode	MODE_ANALOG or MODE_DIGITAL; any other value throws an
	 * IllegalArgumentException.
	 */
	public void setDisplayMode(int mode) throws IllegalArgumentException
	{
		// No property change is fired when the mode is unchanged.
		if (getDisplayMode() == mode) {
			return;
		}
		int oldMode = displayMode;
		displayMode = mode;
		switch (mode) {
			case MODE_ANALOG:
				setDisplay(getAnalogDisplay());
				break;
			case MODE_DIGITAL:
				setDisplay(getDigitalDisplay());
				break;
			default:
				throw new IllegalArgumentException(" bad display mode = " + mode);
		}
		// Listeners get the old and new mode, e.g. 4 → 5 when switching to digital.
		getChangeSupport().firePropertyChange("displayMode", new Integer(oldMode),
		                                      new Integer(mode));
	}

	/**
	 * setDisplay method does all the work needed to reorder and resort the visible display
	 * of this <code>Clock</code> to the Component passed.  Note: only one component is
	 * visible at a time.
	 * @param component	Component being assigned to display.
	 */
	private void setDisplay(Component component)
	{
		// Only one display is a child at a time; the previous one is removed before the new one is
		// added at the center.
		removeAll();
		add(component, BorderLayout.CENTER);
		// The cached display refers to the previous mode, so it must be cleared here for
		// getClockDisplay to pick up the new one.
		clockDisplay = null;
		// Lays out the newly added child right away instead of waiting for a later layout pass.
		validate();
	}

	/**
	 * getChangeSupport method returns a PropertyChangeSupport instance for
	 * assigning PropertyChangeListeners to this <code>Clock</code> implementation
	 * and firing of PropertyChangeEvents.
	 * @return	PropertyChangeSupport instance this class supports.
	 */
	private PropertyChangeSupport getChangeSupport()
	{
		// Created lazily because the field is transient and is null again after deserialization.
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		return changeSupport;
	}

	/**
	 * getRefresher method instantiates and returns an instance of UMClockRefresher for use
	 * with UMTimer.
	 * @return	instance of UMClockRefresher.
	 */
	private UMClockRefresher getRefresher()
	{
		if (refresher == null) {
			refresher = new UMClockRefresher(this);
		}
		return refresher;
	}

	/**
	 * getTime method returns a Calendar instance reflecting the current time.
	 * @return Calendar instance containing current Clock time.
	 */
	public Calendar getTime()
	{
		// The returned calendar is the shared cached instance. The next call to getTime or setTime
		// overwrites it, so callers should read it at once.
		Calendar calendar = getCalendar();
		// The offset stored by setTime shifts the wall clock; with an offset of 0 this is the
		// system time.
		calendar.setTimeInMillis(System.currentTimeMillis() + getOffset());
		return calendar;
	}

	/**
	 * setTime method sets the Clock currently based on the Calendar instance
	 * passed - throws an <code>IllegalArgumentException</code> if <code>calendar</code> is null
	 * @param calendar	Calendar instance upon which to base the Clock time.
	 */
	public void setTime(Calendar calendar) throws IllegalArgumentException
	{
		if (calendar == null) {
			throw new IllegalArgumentException();
		}

		// Only the time of day is compared; the date of the argument is ignored. Example: 10:00:00
		// requested at 09:30:00 gives an offset of 1,800,000 ms. This also overwrites the shared
		// calendar.
		Calendar now = getCalendar();
		now.setTimeInMillis(System.currentTimeMillis());
		setOffset(toMillisOfDay(calendar) - toMillisOfDay(now));
	}

	/**
	 * getOffset method returns the current time offset presently being used
	 * in the offset adjustment calculations when a new time Calendar is being
	 * set.
	 * @return	long representing current time offset.
	 */
	private long getOffset()
	{
		return offset;
	}

	/**
	 * setOffset method sets the private time offset value determined during
	 * time setting operations.
	 * @param	offset long time value of new offset.
	 */
	private void setOffset(long offset)
	{
		this.offset = offset;
	}

	/**
	 * getTimeZone method returns the TimeZone instance currently used by
	 * the Clock.
	 * @return	TimeZone instance needed to draw the clock accurately.
	 */
	public TimeZone getTimeZone()
	{
		if (timeZone == null) {
			// Chosen once, from the UTC preference, and cached until preferenceChange clears it.
			if (SystemPreferences.getInstance().gui_isShowDatesAsUTCTime()) {
				timeZone = DateTimeZone.UTC.toTimeZone();
			} else {
				timeZone = TimeZone.getDefault();
			}
		}
		return timeZone;
	}

	/**
	 * setTimeZone method sets the Clock's TimeZone dependencies based on the
	 * TimeZone instance passed.  Please note a Calendar instance is dependent
	 * upon the use of TimeZone, so any time calculations needed to accurately
	 * display the Clock's time are dependent upon this instance.
	 * @param	timezone TimeZone of new time calculation rules.
	 */
	public void setTimeZone(TimeZone timezone) throws IllegalArgumentException
	{
		if (timezone == null) {
			throw new IllegalArgumentException();
		}

		// An equal zone leaves both the digital display and the cached calendar untouched.
		if (timezone.equals(getTimeZone())) {
			return;
		}

		// set the new TimeZone
		timeZone = timezone;
		// inform digital display immediately
		getDigitalDisplay().setTimeZone(timeZone);
		// force regeneration of Calendar on next hit
		clearCalendar();
	}

	private void clearCalendar()
	{
		calendar = null;
	}

	/**
	 * getTimer method instantiates the current Timer instance if necessary,
	 * and returns that instance otherwise.
	 * @return	Timer instance to refresh the visible clock display.
	 */
	private UMTimer getTimer()
	{
		// Recreated after stop() discards the old one, since a finished thread cannot be started
		// again.
		if (timer == null) {
			timer = new UMTimer();
		}
		return timer;
	}

	/**
	 * setLayout method does nothing ever - the <code>Clock</code> cannot have its
	 * layout manager changed, and this method is only used to prevent invalid access to
	 * the appropriate methods of this <code>Clock</code> instead.
	 * @param layout	LayoutManager instance being passed to our setLayout().
	 */
	@Override
	public void setLayout(LayoutManager layout)
	{
		// automatic layout - do not allow LayoutManager changes
	}

	/**
	 * propertyChange method is the notification method assigned to respond to any changes in the active
	 * display classes.  Clock will dispatch property changes fired by UMAnalogDisplay and UMDigitalDisplay
	 * to it's PropertyChange listeners.
	 * @param evt	PropertyChangeEvent instance.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Re-fired with this clock as source, under the same property name and values the display
		// used.
		getChangeSupport().firePropertyChange(evt.getPropertyName(), evt.getOldValue(),
						      evt.getNewValue());
	}

	/**
	 * addMouseListener method overrides the default of supplying a MouseListener instance
	 * to react to MouseEvents for this Clock and also assigns the listener to the
	 * current clock display.
	 * @param mouselistener	MouseListener instance to react to any MouseEvents for Clock or
	 * it's display.
	 */
	@Override
	public synchronized void addMouseListener(MouseListener mouselistener)
	{
		// The listener goes to both the panel and the display current at call time, because the
		// display covers the panel area.
		super.addMouseListener(mouselistener);
		getClockDisplay().addMouseListener(mouselistener);
	}

	/**
	 * addMouseMotionListener method overrides default to accept MouseMotionListeners
	 * and asks the current clock display to do the same.
	 * @param mousemotionlistener	MouseMotionListener instance to respond to any
	 * MouseMotionEvents for Clock and it's display.
	 */
	@Override
	public synchronized void addMouseMotionListener(MouseMotionListener mousemotionlistener)
	{
		super.addMouseMotionListener(mousemotionlistener);
		getClockDisplay().addMouseMotionListener(mousemotionlistener);
	}

	/**
	 * addPropertyChangeListener method adds a PropertyChangeListener to the Clock that will
	 * receive PropertyChangeEvents from this class.
	 * @param propertychangelistener	PropertyChangeListener to add to list of receivers
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
	{
		// Listeners registered here go to the clock's own change support. They receive only events
		// fired through it: display mode changes and re-fired display changes.
		getChangeSupport().addPropertyChangeListener(propertychangelistener);
	}

	private final void logMessage(String message)
	{
		// intentionally empty
	}

	/**
	 * readObject method performs the default reading and then starts the clock
	 * again after de-serialization.
	 *
	 * @param	input ObjectInputStream to restore UMIClock instance from
	 * @throws	IOException, ClassNotFoundException
	 */
	private void readObject(ObjectInputStream input) throws IOException,
	            ClassNotFoundException
	{
		// Non-transient state (mode, offset, time zone, displays) is restored first. The timer and
		// refresher are transient and started is false, so start() builds and starts a new timer.
		input.defaultReadObject();
		start();
	}

	/**
	 * refreshDisplay updates the current clock display with the current time.
	 */
	/* package */ void refreshDisplay()
	{
		// The clock's monitor keeps the shared calendar from being changed between reading the
		// time and handing the fields to the display. Callers include the timer path and
		// preferenceChange.
		synchronized (this) {
			Calendar calendar = getTime();
			getClockDisplay().setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar
			                .get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		}
	}

	/**
	 * removePropertyChangeListener method removes the target PropertyChangeListener
	 * from list of recipients of this classes PropertyChangeEvents.
	 * @param propertychangelistener	PropertyChangeListener to remove from list.
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener propertychangelistener)
	{
		getChangeSupport().removePropertyChangeListener(propertychangelistener);
	}

	/**
	 * stop method stops any updates to the visible clock components from occurring
	 * via the timer methods.  Restarting the clock requires a new invocation of the start()
	 * method.
	 */
	public void stop() throws SecurityException
	{
		// Stopping an already stopped clock does nothing.
		if (! started) {
			return;
		}

		// The thread is stopped before the refresher is removed. The timer is then discarded so a
		// later start() gets a fresh timer and thread.
		getTimer().stop();
		getTimer().removeListener(getRefresher());
		timer = null;

		started = false;
	}

	/** Serialization writeObject using the default implementation.
	 *
	 * @param	output stream accepting this object's data for serialization purpose
	 * @throws IOException exception encountered during data transfer attempt
	 */
	private void writeObject(ObjectOutputStream output) throws IOException
	{
		output.defaultWriteObject();
		// no special processing done
	}
	
    /**
     * Displays not yet created are skipped. Each existing display is repainted so the shift shows
     * immediately.
     */
    public void setDisplayOffset(int offsetX, int offsetY) {
    	if (analogDisplay != null) {
    		analogDisplay.setOffsetX(offsetX);
    		analogDisplay.setOffsetY(offsetY);
	    	analogDisplay.repaint();
    	}
    	if (digitalDisplay != null) {
	    	digitalDisplay.setOffsetX(offsetX);
	    	digitalDisplay.setOffsetY(offsetY);
    		digitalDisplay.repaint();
    	}
    }

	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
		// Drops the calendar and any time zone, including one set by setTimeZone, so getTimeZone
		// re-reads the UTC preference. The display is redrawn at once instead of on the next tick.
		if (evt.getKey().equals("gui.show_dates_as_local_time")) {
			clearCalendar();
			timeZone = null;
			getCalendar();
			refreshDisplay();
		}
	}
}

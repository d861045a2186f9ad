/*
 * Represents a length of time as separate hour, minute and second counts, built from numbers or
 * from two-digit "MM:SS" or "HH:MM:SS" text. The string constructor and the string add and
 * subtract methods share the same two patterns and the same fixed substring offsets to pull out
 * each field. Adding goes through addSeconds, then addMinutes, then addHours, carrying any excess
 * above 59 into the next larger unit. The setters and the numeric constructor store values without
 * that normalizing. toString prints each field zero-padded to two digits, separated by colons.
 */
package com.melvanor.solvato.remoteapirest.elements;

public class Duration
{
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * String.matches needs the whole text to match, so each field must be exactly two digits;
     * "5:07" or "1:02:03" match neither pattern.
     */
    private static String MINUTES_SECONDS = "\\d{2}:\\d{2}";
    private static String HOURS_MINUTES_SECONDS = "\\d{2}:\\d{2}:\\d{2}";

    public Duration ()
    {
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
    }

    public Duration (String d)
    {
        // The two patterns differ in length (5 and 8 characters), so at most one applies; offsets
        // 0-2, 3-5 and 6-8 skip the colons. Text matching neither leaves every field at zero
        // instead of failing.
        if(d.matches(MINUTES_SECONDS)) {
            this.minutes = Integer.parseInt(d.substring(0, 2));
            this.seconds = Integer.parseInt(d.substring(3, 5));
        } else if(d.matches(HOURS_MINUTES_SECONDS)) {
            this.hours = Integer.parseInt(d.substring(0, 2));
            this.minutes = Integer.parseInt(d.substring(3, 5));
            this.seconds = Integer.parseInt(d.substring(6, 8));
        }
    }

    /**
     * Values are stored as given with no carry, e.g. Duration(0, 90, 0) keeps 90 minutes and
     * prints "00:90:00".
     */
    public Duration (int hours, int minutes, int seconds)
    {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getHours() {
        return this.hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return this.seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Fields are added largest first so that carries from seconds and minutes land on hours
     * already updated, e.g. 00:00:50 plus 00:00:20 gives 70 seconds, stored as 00:01:10.
     */
    public void addDuration(Duration d)
    {
        this.addHours(d.getHours());
        this.addMinutes(d.getMinutes());
        this.addSeconds(d.getSeconds());
    }

    public void subtractDuration(Duration d)
    {
        this.subtractHours(d.getHours());
        this.subtractMinutes(d.getMinutes());
        this.subtractSeconds(d.getSeconds());
    }

    /**
     * Parses like the string constructor but adds the fields, e.g. "01:30" adds 1 minute and 30
     * seconds; text matching neither pattern throws DurationException and changes nothing.
     */
    public void addDuration(String d) throws DurationException
    {
        if(d.matches(MINUTES_SECONDS)) {
            int m = Integer.parseInt(d.substring(0, 2));
            int s = Integer.parseInt(d.substring(3, 5));

            this.addMinutes(m);
            this.addSeconds(s);
        } else if(d.matches(HOURS_MINUTES_SECONDS)) {
            int h = Integer.parseInt(d.substring(0, 2));
            int m = Integer.parseInt(d.substring(3, 5));
            int s = Integer.parseInt(d.substring(6, 8));

            this.addHours(h);
            this.addMinutes(m);
            this.addSeconds(s);
        } else {
            throw new DurationException();
        }
    }

    public void subtractDuration(String d) throws DurationException
    {
        if(d.matches(MINUTES_SECONDS)) {
            int m = Integer.parseInt(d.substring(0, 2));
            int s = Integer.parseInt(d.substring(3, 5));

            this.subtractMinutes(m);
            this.subtractSeconds(s);
        } else if(d.matches(HOURS_MINUTES_SECONDS)) {
            int h = Integer.parseInt(d.substring(0, 2));
            int m = Integer.parseInt(d.substring(3, 5));
            int s = Integer.parseInt(d.substring(6, 8));

            this.subtractHours(h);
            this.subtractMinutes(m);
            this.subtractSeconds(s);
        } else {
            throw new DurationException();
        }
    }

    /**
     * Hours have no upper limit and are never carried further; only the int range bounds them.
     */
    public void addHours(int hours)
    {
        this.hours += hours;
    }

    public void subtractHours(int hours)
    {
        this.hours -= hours;
    }

    /**
     * The carry runs in two stages: first the argument itself is split into hours and a remainder
     * below 60, then the sum with the stored minutes is split again. Example: stored 50, add 130
     * gives 2 hours and 10, then 50 + 10 = 60 gives 1 more hour, so hours rise by 3 and minutes
     * become 0.
     */
    public void addMinutes(int minutes)
    {
        if(minutes > 59) {
            int m = (int) (minutes / 60);
            minutes = (minutes % 60);
            this.addHours(m);
        }

        // With the argument now at most 59 and stored minutes at most 59, the sum is at most 118,
        // so this step carries at most one hour.
        int m = this.minutes + minutes;
        if(m > 59) {
            int h = (int) (m / 60);
            m = (m % 60);
            this.addHours(h);
        }
        this.minutes = m;
    }

    public void subtractMinutes(int minutes)
    {
    }

    /**
     * Uses the same two-stage carry as addMinutes, pushing whole minutes through addMinutes so
     * they can reach hours too. Example: stored 45, add 75 gives 1 minute and 15, then 45 + 15 =
     * 60 gives 1 more minute and 0 seconds.
     */
    public void addSeconds(int seconds)
    {
        if(seconds > 59) {
            int m = (int) (seconds / 60);
            seconds = (seconds % 60);
            this.addMinutes(m);
        }

        int s = this.seconds + seconds;
        if(s > 59) {
            int m = (int) (s / 60);
            s = (s % 60);
            this.addMinutes(m);
        }
        this.seconds = s;
    }

    public void subtractSeconds(int seconds)
    {
    }

    @Override
    public String toString()
    {
        // Padding only prefixes a single "0" to values below 10, so 5 h 3 m 9 s prints "05:03:09",
        // while 100 or more hours prints three digits and no longer matches either parsing
        // pattern.
        String ret = "";
        if(this.hours < 10) {
            ret += "0";
        }
        ret += this.hours + ":";

        if(this.minutes < 10) {
            ret += "0";
        }
        ret += this.minutes + ":";

        if(this.seconds < 10) {
            ret += "0";
        }
        ret += this.seconds;

        return ret;
    }
}

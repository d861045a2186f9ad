/*
 * One beat position in milliseconds, with an optional score, salience and first-beat flag. When
 * XStream processes these annotations, only the position is written, as attribute pos, because the
 * other fields are transient.
 */
package com.solvato.model.licence;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class BeatEvent
{
    @XStreamAlias("pos")
    @XStreamAsAttribute
    private long keyDown;

    @XStreamAlias("score")
    @XStreamAsAttribute
    private transient double scoreBeat;

    @XStreamAlias("salience")
    @XStreamAsAttribute
    private transient double salience;

    @XStreamAlias("firstBeat")
    @XStreamAsAttribute
    private transient boolean firstBeat;

    public transient boolean debug = false;

    public BeatEvent()
    {
    }

    public BeatEvent(long keyDown)
    {
        this.keyDown = keyDown;
    }

    /**
     * Converts seconds to milliseconds, rounding half up for positive times: 1.2345 s becomes
     * 1234.5 + 0.5, truncated to 1235. The overload chosen matters: new BeatEvent(2) means 2 ms,
     * while new BeatEvent(2.0) means 2000 ms.
     */
    public BeatEvent(double keyDownSeconds)
    {
        this.keyDown = (long)((keyDownSeconds * 1000d) + 0.5);
    }

    public BeatEvent(long keyDown, double salience, double scoreBeat)
    {
        this.keyDown = keyDown;
        this.salience = salience;
        this.scoreBeat = scoreBeat;
    }

    public long getKeyDown()
    {
        return keyDown;
    }

    public void setKeyDown(long keyDown)
    {
        this.keyDown = keyDown;
    }

    /**
     * Same seconds-to-milliseconds rounding as the seconds constructor; a negative time truncates
     * toward zero, so -0.0014 s becomes 0.
     */
    public void setKeyDown(double keyDownSeconds)
    {
        setKeyDown((long)((keyDownSeconds * 1000d) + 0.5));
    }

    public double getScoreBeat()
    {
        return scoreBeat;
    }

    public void setScoreBeat(double scoreBeat)
    {
        this.scoreBeat = scoreBeat;
    }

    public double getSalience()
    {
        return salience;
    }

    public void setSalience(double salience)
    {
        this.salience = salience;
    }

    public boolean isFirstBeat()
    {
        return firstBeat;
    }

    public void setFirstBeat(boolean firstBeat)
    {
        this.firstBeat = firstBeat;
    }

    // UTILS

    @Override
    public String toString()
    {
        return "Time: " + getKeyDown() + "ms" +
                " | score: " + scoreBeat +
                " | salience: " + salience;
    }
}

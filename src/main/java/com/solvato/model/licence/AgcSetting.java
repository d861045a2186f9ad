/*
 * Holds three integer settings (maxgain, threshold, release) with defaults 20, 100 and 5000. It
 * converts them to and from a comma-separated line, and to and from an XML file through
 * AgcSettingPersistence. toCsv and parse mirror each other for well-formed input, so "20,100,5000"
 * turns back into an object equal in value to the defaults.
 */
package com.solvato.model.licence;

import com.bley.java.lang.Object_HC;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgcSetting
{
    private int maxgain;
    private int threshold;
    private int release;

    private static Logger logger = Logger.getLogger(AgcSetting.class.getName());

    public AgcSetting()
    {
        this.maxgain = 20;
        this.threshold = 100;
        this.release = 5000;
    }

    public AgcSetting(int maxgain, int threshold, int release)
    {
        this.maxgain = maxgain;
        this.threshold = threshold;
        this.release = release;
    }

    public int getMaxGain()
    {
        return maxgain;
    }

    public void setMaxGain(int maxgain)
    {
        this.maxgain = maxgain;
    }

    public int getThreshold()
    {
        return threshold;
    }

    public void setThreshold(int threshold)
    {
        this.threshold = threshold;
    }

    public int getRelease()
    {
        return release;
    }

    public void setRelease(int release)
    {
        this.release = release;
    }

    /**
     * Delegates to AgcSettingPersistence, which logs a failed write and returns false instead of
     * throwing.
     */
    public static boolean save(File file, AgcSetting agcSetting)
    {
        return AgcSettingPersistence.save(file, agcSetting);
    }

    /**
     * Returns null when the file cannot be read or its XML does not describe an AgcSetting.
     */
    public static AgcSetting load(File file)
    {
        return AgcSettingPersistence.load(file);
    }

    // ToString
    /////////////////////////////////////////////

    @Override
    public String toString()
    {
        return Object_HC.toString(this);
    }

    /**
     * Field order maxgain, threshold, release must match the token order that parse reads.
     */
    public String toCsv()
    {
        return getMaxGain() + "," + getThreshold() + "," + getRelease();
    }

    /**
     * Starts from the defaults and replaces a field only when its token parses, so "30,abc,4000"
     * gives maxgain 30, threshold 100 and release 4000, and logs one NumberFormatException. Tokens
     * are not trimmed, so " 100" fails to parse and keeps its default. Fewer than three tokens
     * throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public static AgcSetting parse(String s)
    {
        AgcSetting agcSetting = new AgcSetting();

        String[] tokens = s.split(",");

        if (null == tokens)
        {
            return null;
        }

        try
        {
            agcSetting.setMaxGain(Integer.valueOf(tokens[0]));
        }
        catch (NumberFormatException ex)
        {
            logger.log(Level.INFO, "", ex);
        }

        try
        {
            agcSetting.setThreshold(Integer.valueOf(tokens[1]));
        }
        catch (NumberFormatException ex)
        {
            logger.log(Level.INFO, "", ex);
        }

        try
        {
            agcSetting.setRelease(Integer.valueOf(tokens[2]));
        }
        catch (NumberFormatException ex)
        {
            logger.log(Level.INFO, "", ex);
        }

        return agcSetting;
    }
}

/*
 * Holds one named set of automatic gain control parameters: four compressor values, three
 * normalizer values and a gain. Five presets are built when the class loads, and PARTY is the
 * default. A setting built from a name alone copies the default's values. Values travel either as
 * a comma-separated string through serialize and deserialize, or as an XML file through UMXStream.
 * equals compares only the parameter values, never the name.
 */
package com.solvato.widgets.master.agc;

import com.solvato.util.UMXStream;

import java.io.File;

public class AGCSetting
{
	//Config groups
	public static AGCSetting LOUNGE;
	public static AGCSetting DJ;
	public static AGCSetting PARTY;
	public static AGCSetting OFFICE;
	public static AGCSetting RADIO;
	public static final AGCSetting[] PRESETS;

	static
	{
		// Arguments run name, attack, release, compressor threshold, makeup, fade time, normalizer
		// threshold, max amp, gain. For PARTY that means a threshold of -12, makeup 15 and a fade
		// time of 5000.
		LOUNGE = new AGCSetting("Lounge", 10, 100, -7, 10, 5000, 0.01f, 50, 1);
		DJ = new AGCSetting("DJ", 10, 100, -15, 15, 5000, 0.01f, 50, 1);
		PARTY = new AGCSetting("Party", 10, 200, -12, 15, 5000, 0.01f, 50, 1);
		OFFICE = new AGCSetting("Office", 10, 100, -10, 15, 10000, 0.01f, 50, 1);
		RADIO = new AGCSetting("Radio", 10, 120, -10, 15, 5000, 0.01f, 50, 1);

		PRESETS = new AGCSetting[] { LOUNGE, DJ, PARTY, OFFICE, RADIO };
	}

	/**
	 * Static initializers run in textual order, so DEFAULT is still null while the block above
	 * runs. The name-only constructor must not be used there. DEFAULT is the PARTY instance
	 * itself, not a copy.
	 */
	public static AGCSetting DEFAULT = PARTY;

	//Config values
	private String name;

	protected float compressorAttack;
	protected float compressorRelease;
	protected float compressorThreshold;
	protected float compressorMakeup;

	protected float normalizerFadeTime;
	protected float normalizerThreshold;
	protected float normalizerMaxAmp;

	protected float gain;

	public AGCSetting(String name)
	{
		// All values are copied from whatever DEFAULT holds at call time, and only the name is
		// then replaced.
		this(DEFAULT);
		this.name = name;
	}

	public AGCSetting(AGCSetting setting)
	{
		this(setting.name, setting.compressorAttack, setting.compressorRelease, setting.compressorThreshold, setting.compressorMakeup, setting.normalizerFadeTime, setting.normalizerThreshold, setting.normalizerMaxAmp, setting.gain);
	}

	public AGCSetting(String name, float compressorAttack, float compressorRelease, float compressorThreshold, float compressorMakeup, float normalizerFadeTime, float normalizerThreshold, float normalizerMaxAmp, float gain)
	{
		this.name = name;
		this.compressorAttack = compressorAttack;
		this.compressorRelease = compressorRelease;
		this.compressorThreshold = compressorThreshold;
		this.compressorMakeup = compressorMakeup;
		this.normalizerFadeTime = normalizerFadeTime;
		this.normalizerThreshold = normalizerThreshold;
		this.normalizerMaxAmp = normalizerMaxAmp;
		this.gain = gain;
	}

	public void setName(String name)
	{
		this.name = name;
	}



	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AGCSetting)
		{
			AGCSetting setting = (AGCSetting) obj;

			// The name is ignored. normalizerThreshold is compared after rounding to thousandths,
			// so 0.0101 and 0.0099 both become 10 and count as equal. Every other field must match
			// exactly.
			return (compressorAttack == setting.compressorAttack && compressorRelease == setting.compressorRelease && compressorThreshold == setting.compressorThreshold && compressorMakeup == setting.compressorMakeup && normalizerFadeTime == setting.normalizerFadeTime
				&& Math.round(normalizerThreshold * 1000) == Math.round(setting.normalizerThreshold * 1000) && normalizerMaxAmp == setting.normalizerMaxAmp && gain == setting.gain);
		}
		else
		{
			// For null or any other type this falls back to Object identity, which gives false.
			return super.equals(obj);
		}
	}

	public static boolean saveToFile(File file, AGCSetting setting)
	{
		return UMXStream.getInstance().saveAsXML(file, setting);
	}

	public static AGCSetting loadFromFile2(File file)
	{
		return UMXStream.getInstance().loadFromFile(file);
	}

	//------- SERIALIZATION -------//

	public String serialize()
	{
		// The field order here differs from the constructor's order, and deserialize's case
		// indexes must follow this order. The name is not written. PARTY gives
		// "0.01,5000.0,1.0,50.0,-12.0,10.0,200.0,15.0".
		return normalizerThreshold + "," + normalizerFadeTime + "," + gain + "," + normalizerMaxAmp + "," + compressorThreshold + "," + compressorAttack + "," + compressorRelease + "," + compressorMakeup;
	}

	public static AGCSetting deserialize(String strSettings)
	{
		// Starting from a copy of DEFAULT means any missing or unparsable field keeps the
		// default's value.
		AGCSetting setting = new AGCSetting("Unknown");

		float temp;

		if (strSettings != null && strSettings.length() > 0)
		{
			String[] split = strSettings.split(",");

			// Each index is handled on its own, so the loop direction does not change the result.
			// Indexes above 7 match no case and are ignored. "0.02,3000" sets only the normalizer
			// threshold and the fade time.
			for (int i = split.length - 1; i >= 0; i--)
			{
				try
				{
					temp = Float.parseFloat(split[i]);

					switch (i)
					{
						case 0:
							setting.normalizerThreshold = temp;
							break;
						case 1:
							setting.normalizerFadeTime = temp;
							break;
						case 2:
							setting.gain = temp;
							break;
						case 3:
							setting.normalizerMaxAmp = temp;
							break;
						case 4:
							setting.compressorThreshold = temp;
							break;
						case 5:
							setting.compressorAttack = temp;
							break;
						case 6:
							setting.compressorRelease = temp;
							break;
						case 7:
							setting.compressorMakeup = temp;
							break;
					}
				}
				catch (NumberFormatException ex)
				{
					// unparsable values keep the default
				}
			}
		}

		return setting;
	}

	@Override
	public String toString()
	{
		return name;
	}
}

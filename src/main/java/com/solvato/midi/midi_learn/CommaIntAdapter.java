package com.solvato.midi.midi_learn;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Parses an Integer number (the first one of a comma separated list); for a null or empty value -1 is returned
 */
public class CommaIntAdapter extends XmlAdapter<String, Integer>
{

	@Override
	public Integer unmarshal(String v) throws Exception
	{
		if (v == null || v.isEmpty())
			return -1;
		int result = -1;
		if (v.contains(",")) {
			// Example: "12, 34" gives 12. Only values that contain a comma are trimmed.
			v = v.split(",")[0].trim();
		}

		result = Integer.parseInt(v);

		return result;
	}

	@Override
	public String marshal(Integer v) throws Exception
	{
		// A null Integer is written as a missing value, not as "-1".
		if (v == null)
			return null;
		return v.toString();
	}

}

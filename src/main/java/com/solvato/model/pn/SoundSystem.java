/*
 * Lists audio output back ends and chooses which ones the current operating system offers. Ids are
 * unique only within one platform: DIRECTX, COREAUDIO and OSS share 1, and ASIO and ALSA share 2.
 * For that reason, the lookups by id search the platform list from getSoundSystems, not all
 * constants.
 */
package com.solvato.model.pn;

import com.solvato.util.HC_OS;

public enum SoundSystem
{

	AUTODETECT	(0,	"Auto Detect"),

	/* Windows */
	DIRECTX		(1, "DirectX"),
	ASIO		(2, "ASIO"),

	/* MacOSX */
	COREAUDIO	(1, "Core Audio"),

	/* Linux */
	ALSA		(2, "ALSA"),
	OSS			(1, "OSS"),

	;
	

	/**
	 * On Windows and macOS, the list includes AUTODETECT (and on Windows also ASIO) only when
	 * PlayerFmod4.isfa(18) is true. An unrecognised OS gets AUTODETECT alone.
	 */
	public static SoundSystem[] getSoundSystems()
	{
		if(HC_OS.isWindows())
		{
            if(PlayerFmod4.isfa(18))
			    return new SoundSystem[] { AUTODETECT, DIRECTX, ASIO };
            else
                return new SoundSystem[] { DIRECTX };
		}
		else if(HC_OS.isMacOSX())
		{
            if(PlayerFmod4.isfa(18))
			    return new SoundSystem[] { AUTODETECT, COREAUDIO };
            else
                return new SoundSystem[] { COREAUDIO };
		}
		else if(HC_OS.isLinux())
		{
			return new SoundSystem[] { AUTODETECT, ALSA, OSS };
		}

		return new SoundSystem[] { AUTODETECT };
	}

	/**
	 * Returns the position in the platform list; on Linux, id 2 gives index 1. An unmatched id
	 * also gives 0, the same as the first entry.
	 */
	public static int getSoundSystemIndex(int soundSystemID)
	{
		int index = 0;
		
		for( SoundSystem ss : getSoundSystems())
			if(ss.getId() == soundSystemID)
				return index;
			else index++;
		
		return 0;
	}
	
	public static SoundSystem getSoundSystemByID(int soundSystemID)
	{
		for( SoundSystem ss : getSoundSystems())
			if(ss.getId() == soundSystemID)
				return ss;
		
		return null;
	}

    private int id;
	private String name;
	
	/**
	 * Mutable state on a shared enum constant, so setEnabled affects every user of that constant.
	 */
	private boolean enabled = true;

	SoundSystem(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	SoundSystem(int id, String name, boolean enabled)
	{
		this.id = id;
		this.name = name;
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override public final String toString() {
		return name;
	}

	public final int getId() {
		return id;
	}
	
	public final String getName()
	{
		return name;
	}
}

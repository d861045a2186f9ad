package com.solvato.model.licence;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_OS;

/**
 * Sound systems, with the ones offered on the current operating system.
 * Ids are shared between sound systems of different operating systems.
 */
public enum SoundSystem {

    /**
     * Ids are unique only within one operating system: id 1 is DirectX on Windows, Core Audio on
     * macOS and OSS on Linux, so ids are resolved only against availableSoundSystems().
     */
    AUTODETECT(0, "Auto Detect"),
    DIRECTX(1, "DirectX"),
    ASIO(2, "ASIO"),
    COREAUDIO(1, "Core Audio"),
    ALSA(2, "ALSA"),
    OSS(1, "OSS") ;
    private int id;
    private String displayName;
    /**
     * Enum constants are shared across the whole program, so setEnabled changes this flag for
     * every holder of the constant.
     */
    private boolean enabled = true;

    private SoundSystem(int id, String name) {
        this.id = id;
        displayName = name;
    }

    private SoundSystem(int id, String name, boolean enabled) {
        this.id = id;
        displayName = name;
        this.enabled = enabled;
    }

    /**
     * Get available sound systems.
     * @return Array of available SoundSystems
     */
    public static SoundSystem[] availableSoundSystems() {
        // Auto Detect is offered on Windows and macOS only when PlayerFmod4.isfa reports feature 18.
        // Without that feature, Windows offers DirectX alone and ASIO cannot be chosen.
        if (HC_OS.isWindows()) {
            if (PlayerFmod4.isfa(18)) {
                return new SoundSystem[]{AUTODETECT, DIRECTX, ASIO};
            } else {
                return new SoundSystem[]{DIRECTX};
            }
        } else if (HC_OS.isMacOSX()) {
            if (PlayerFmod4.isfa(18)) {
                return new SoundSystem[]{AUTODETECT, COREAUDIO};
            } else {
                return new SoundSystem[]{COREAUDIO};
            }
        } else if (HC_OS.isLinux()) {
            return new SoundSystem[]{AUTODETECT, ALSA, OSS};
        } else {
            return new SoundSystem[]{AUTODETECT};
        }
    }

    /**
     * Gets the array index of that SoundSystem
     * @param soundSystemID the sound system id
     * @return the index among the available sound systems, or 0 if none matches
     */
    public static int indexOfId(int soundSystemID) {
        int index = 0;
        for (SoundSystem ss : availableSoundSystems()) {
            if (ss.getId() == soundSystemID) {
                return index;
            }
            index++;
        }
        // A miss also yields 0, the index of the first entry, so a miss cannot be told apart from
        // a match there.
        return 0;
    }

    /**
     * Finds the available sound system with the given id.
     * @param soundSystemID the sound system id
     */
    public static SoundSystem soundSystemForId(int soundSystemID) {
        for (SoundSystem ss : availableSoundSystems()) {
            if (ss.getId() == soundSystemID) {
                return ss;
            }
        }
        // Null when the id is not offered on this system, e.g. id 2 on macOS.
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return displayName;
    }
}

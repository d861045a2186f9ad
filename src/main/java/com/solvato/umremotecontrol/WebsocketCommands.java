/*
 * Holds a protocol version number and string identifiers for a websocket protocol, split by prefix
 * into request names and response names. All are static final compile-time constants, so the
 * compiler copies their values into any class that reads them.
 */
package com.solvato.umremotecontrol;

public class WebsocketCommands
{
    public static final int VERSION_1 = 1;
    /**
     * version aliases VERSION_1; moving to a new version means adding a constant and repointing
     * this one, and classes that read it must be recompiled to see the change.
     */
    public static final int version = VERSION_1;

    /**
     * Each REQUEST_ value is exactly the text after its prefix, e.g. REQUEST_next is "next", so
     * the constant name and the string can be read from each other; matching on these strings is
     * case-sensitive.
     */
    public static final String REQUEST_test = "test";
    public static final String REQUEST_getTimeOfCurrentPlayer = "getTimeOfCurrentPlayer";
    public static final String REQUEST_getTimeOfPlayer = "getTimeOfPlayer";
    public static final String REQUEST_getCurrentAndNextPlayingTrack = "getCurrentAndNextPlayingTrack";
    public static final String REQUEST_getPlayerTracks = "getPlayerTracks";
    public static final String REQUEST_getSamplerVolume = "getSamplerVolume";
    public static final String REQUEST_getWaitList = "getWaitList";
    public static final String REQUEST_getButtonState = "getButtonState";
    public static final String REQUEST_autoDJ = "autoDJ";
    public static final String REQUEST_next = "next";
    public static final String REQUEST_startPlayer = "startPlayer";
    public static final String REQUEST_stopPlayer = "stopPlayer";
    public static final String REQUEST_startListener = "startListener";
    public static final String REQUEST_setCrossfader = "setCrossfader";
    public static final String REQUEST_setPlayerSpeed = "setPlayerSpeed";
    public static final String REQUEST_setSamplerVolume = "setSamplerVolume";
    public static final String REQUEST_samplerSlotButtonPressed = "samplerSlotButtonPressed";
    public static final String REQUEST_samplerSlotButtonReleased = "samplerSlotButtonReleased";
    public static final String REQUEST_removeWaitListItem = "removeWaitListItem";
    public static final String REQUEST_midi = "midi";
    public static final String REQUEST_uiComponent = "uiComponent";
    public static final String REQUEST_loadWaitListItem = "loadWaitListItem";
    public static final String REQUEST_getWaveformColors = "getWaveformColors";
    public static final String REQUEST_authenticate = "authenticate";

    /**
     * Unlike the requests, RESPONSE_ names are upper case and differ in form from their values,
     * e.g. RESPONSE_TIME_CHANGED is "timeChanged".
     */
    public static final String RESPONSE_TRACKS_CHANGED = "tracksChanged";
    public static final String RESPONSE_TRACK_LOADED = "trackLoaded";
    public static final String RESPONSE_TIME_CHANGED = "timeChanged";
    public static final String RESPONSE_WAITLIST_CHANGED = "waitlistChanged";
    public static final String RESPONSE_NOT_AUTHORIZED = "notAuthorized";
    public static final String RESPONSE_CROSSFADER_CHANGED = "crossfaderChanged";
    public static final String RESPONSE_SPEED_CHANGED = "speedChanged";
    /**
     * Refer to these two constants by their names as spelled; their values, such as
     * "samplerButtonChanged", are what the strings actually hold.
     */
    public static final String RESPONSE_SAMPLER_BUTTOM_STATE_CHANGED = "samplerButtonChanged";
    public static final String RESPONSE_OBSERVABLE_BUTTOM_STATE_CHANGED = "observableButtonStateChanged";
    public static final String RESPONSE_SAMPLER_VOLUME_CHANGED = "samplerVolumeChanged";
    public static final String RESPONSE_WAVEFORM_COLORS_CHANGED = "waveformColorsChanged";
    public static final String RESPONSE_AUTHENTICATION_RESULT = "authenticationResult";
}

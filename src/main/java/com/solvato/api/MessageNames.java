/*
 * Collects the string names that identify messages: request names for asking for data or
 * triggering an action, event names for notifications, plus two integer state constants. Changing
 * a literal changes the name that any code using the constant sends or matches.
 */
package com.solvato.api;

public class MessageNames {

	// Request message names
	public final static String TEST = "test";
	/**
	 * Query requests that read player time, tracks, sampler volume, wait list or button state.
	 */
	public final static String GET_TIME_OF_CURRENT_PLAYER = "getTimeOfCurrentPlayer";
	public final static String GET_TIME_OF_PLAYER = "getTimeOfPlayer";
	public final static String GET_CURRENT_AND_NEXT_PLAYING_TRACK = "getCurrentAndNextPlayingTrack";
	public final static String GET_PLAYER_TRACKS = "getPlayerTracks";
	public final static String GET_SAMPLER_VOLUME = "getSamplerVolume";
	public final static String GET_WAIT_LIST = "getWaitList";
	public final static String GET_BUTTON_STATE = "getButtonState";
	
	/**
	 * Action requests that change player, sampler, crossfader or wait-list state, plus midi, UI
	 * component, waveform colour and authenticate requests.
	 */
	public final static String AUTO_DJ = "autoDJ";
	public final static String NEXT = "next";
	public final static String START_PLAYER = "startPlayer";
	public final static String STOP_PLAYER = "stopPlayer";
	public final static String START_LISTENER = "startListener";
	public final static String SET_CROSSFADER = "setCrossfader";
	public final static String SET_PLAYER_SPEED = "setPlayerSpeed";
	public final static String SET_SAMPLER_VOLUME = "setSamplerVolume";
	public final static String SAMPLER_SLOT_BUTTON_PRESSED = "samplerSlotButtonPressed";
	public final static String SAMPLER_SLOT_BUTTON_RELEASED = "samplerSlotButtonReleased";
	public final static String REMOVE_WAIT_LIST_ITEM = "removeWaitListItem";
	public final static String MIDI = "midi";
	public final static String UI_COMPONENT = "uiComponent";
	public final static String LOAD_WAIT_LIST_ITEM = "loadWaitListItem";
	public final static String GET_WAVEFORM_COLORS = "getWaveformColors";
	public final static String AUTHENTICATE = "authenticate";

	// Event message names
	public final static String TRACKS_CHANGED = "tracksChanged";
	/**
	 * Event names, from tracksChanged on, are change notifications for tracks, time, wait list,
	 * crossfader, speed, sampler, buttons, volume and waveform colours, plus authorization
	 * outcomes.
	 */
	public final static String TRACK_LOADED = "trackLoaded";
	public final static String TIME_CHANGED = "timeChanged";
	public final static String WAITLIST_CHANGED = "waitlistChanged";
	public final static String NOT_AUTHORIZED = "notAuthorized";
	public final static String CROSSFADER_CHANGED = "crossfaderChanged";
	public final static String SPEED_CHANGED = "speedChanged";
	public final static String SAMPLER_BUTTON_CHANGED = "samplerButtonChanged";
	public final static String OBSERVABLE_BUTTON_STATE_CHANGED = "observableButtonStateChanged";
	public final static String SAMPLER_VOLUME_CHANGED = "samplerVolumeChanged";
	public final static String WAVEFORM_COLORS_CHANGED = "waveformColorsChanged";
	public final static String AUTHENTICATION_RESULT = "authenticationResult";
	
	/**
	 * Integer state values sit alongside the names; STATE_ACTIVE and STATE_INITIAL share the value
	 * 1.
	 */
	public final static int STATE_ACTIVE = 1;
	public final static int STATE_INITIAL = 1;

}

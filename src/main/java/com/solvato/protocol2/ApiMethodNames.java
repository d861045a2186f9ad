/*
 * String constants name each request and notification, so sending and receiving code compare the
 * same spellings. Two ints give the protocol version.
 */
package com.solvato.protocol2;

/**
 *
 *
 * Contains UltraMixers api command and event names and supported protocol or api versions.
 */
public class ApiMethodNames {

	/* COMMANDS */

	public static final String TEST = "test";
	/**
	 * Read requests, each named starting with get.
	 */
	public static final String GET_TIME_OF_CURRENT_PLAYER = "getTimeOfCurrentPlayer";
	public static final String GET_TIME_OF_PLAYER = "getTimeOfPlayer";
	public static final String GET_CURRENT_AND_NEXT_PLAYING_TRACK = "getCurrentAndNextPlayingTrack";
	public static final String GET_PLAYER_TRACKS = "getPlayerTracks";
	public static final String GET_SAMPLER_VOLUME = "getSamplerVolume";
	public static final String GET_WAIT_LIST = "getWaitList";
	public static final String GET_BUTTON_STATE = "getButtonState";
	
	/**
	 * Requests that act rather than read, such as starting a player or moving the crossfader.
	 */
	public static final String AUTO_DJ = "autoDJ";
	public static final String NEXT = "next";
	public static final String START_PLAYER = "startPlayer";
	public static final String STOP_PLAYER = "stopPlayer";
	public static final String START_LISTENER = "startListener";
	public static final String SET_CROSSFADER = "setCrossfader";
	public static final String SET_PLAYER_SPEED = "setPlayerSpeed";
	public static final String SET_SAMPLER_VOLUME = "setSamplerVolume";
	public static final String SAMPLER_SLOT_BUTTON_PRESSED = "samplerSlotButtonPressed";
	public static final String SAMPLER_SLOT_BUTTON_RELEASED = "samplerSlotButtonReleased";
	public static final String REMOVE_WAIT_LIST_ITEM = "removeWaitListItem";

	public static final String MIDI = "midi";
	public static final String UI_COMPONENT = "uiComponent";
	
	public static final String LOAD_WAIT_LIST_ITEM = "loadWaitListItem";
	public static final String GET_WAVEFORM_COLORS = "getWaveformColors";
	
	/* EVENTS */
	
	public static final String AUTHENTICATE = "authenticate";
	/**
	 * Change notifications end in Changed. The string waitlistChanged spells waitlist as one
	 * lowercase word, unlike getWaitList.
	 */
	public static final String TRACKS_CHANGED = "tracksChanged";
	public static final String TRACK_LOADED = "trackLoaded";
	public static final String TIME_CHANGED = "timeChanged";
	public static final String WAIT_LIST_CHANGED = "waitlistChanged";
  public static final String NOT_AUTHORIZED = "notAuthorized";
  public static final String CROSSFADER_CHANGED= "crossfaderChanged";
  public static final String SPEED_CHANGED= "speedChanged";
  public static final String SAMPLER_BUTTON_CHANGED= "samplerButtonChanged";
  /**
   * Pairs by name with the getButtonState read request.
   */
  public static final String OBSERVABLE_BUTTON_STATE_CHANGED = "observableButtonStateChanged";
  public static final String SAMPLER_VOLUME_CHANGED= "samplerVolumeChanged";
  public static final String WAVEFORM_COLORS_CHANGED= "waveformColorsChanged";
  
  public static final String AUTHENTICATION_RESULT = "authenticationResult";


  /* VERSION INFORMATION */

  public static final int SUPPORTED_VERSION = 1;
  /**
   * Both values are 1, so the default is also the only version number defined here.
   */
  public static final int DEFAULT_VERSION = 1;

}

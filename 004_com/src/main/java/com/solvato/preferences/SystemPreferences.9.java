package com.solvato.preferences;

import com.bley.java.awt.HC_AWT;
import com.bley.javax.xml.JDOM_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.id3.GroupType;
import com.solvato.main.ListsEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.mixlr.Category;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.model.playback.StreamingServerType;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserHeaderMode;

import java.awt.Color;
import java.io.File;
import java.util.jar.Attributes;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;

import org.apache.commons.io.FileUtils;
import org.jdom.Element;

/**
 * All settings live as flat string keys in the inherited userPrefs node; each getter supplies its
 * own default when a key is absent.
 */
public class SystemPreferences extends SolvaToPreferences {

	public static final String imageSamplePlayerLastSampleBankKey = "imagesampleplayer.last_sample_bank";
	public String additionalPrefsPath = null;
	private Attributes attributes;


	public void setMixerMonitorOn( int playerID , boolean on ) {
		userPrefs.putBoolean( "mixer." + playerID + ".monitor.on" , on );
	}

	public void setMixerMonitorVolume( int playerID , int value ) {
		userPrefs.putInt( "mixer." + playerID + ".monitor.volume" , value );
	}

	public void setMixerMuteOn( int playerID , boolean on ) {
		userPrefs.putBoolean( "mixer." + playerID + ".mute.on" , on );
	}

	public void setMixerPan( int playerID , int value ) {
		userPrefs.putInt( "mixer." + playerID + ".pan" , value );
	}

	public void setMixerVolume( int playerID , double volume ) {
		userPrefs.putDouble( "mixer." + playerID + ".volume" , volume );
	}

	public void setPitchRange( int playerID , int range ) {
		synchronized( this ) {
			// A playerID of -1 writes the same range for both players 1 and 2; any other ID writes
			// only its own key.
			if( playerID == -1 ) {
				userPrefs.putInt( "audio.pitch_range.1" , range );
				userPrefs.putInt( "audio.pitch_range.2" , range );
			} else {
				userPrefs.putInt( "audio.pitch_range." + playerID , range );
			}
		}
	}

	public boolean getPreviewPlayerLoadTrackOnChange() {
		return userPrefs.getBoolean( "pp.load_track_on_change" , false );
	}

	public void setPreviewPlayerLoadTrackOnChange( boolean selected ) {
		userPrefs.putBoolean( "pp.load_track_on_change" , selected );
	}

	public boolean getPreviewPlayerKeepPlayingOnChange() {
		return userPrefs.getBoolean( "pp.keep_playing_on_change" , false );
	}

	public void setPreviewPlayerKeepPlayingOnChange( boolean selected ) {
		userPrefs.putBoolean( "pp.keep_playing_on_change" , selected );
	}

	public void setSamplePlayerLastSampleBank( File sampleBankFile , int samplePlayerID ) {
		String key = "sampleplayer.last_sample_bank." + String.valueOf( samplePlayerID );
		synchronized( this ) {
			// sampleBankFile must not be null; unlike the image and video variants, there is no
			// guard here.
			userPrefs.put( key , sampleBankFile.getAbsolutePath() );
		}
	}

	public void setImageSamplePlayerLastSampleBank( File sampleBankFile , int samplePlayerID ) {
		if( sampleBankFile == null ) return;
		String absolutePath = sampleBankFile.getAbsolutePath();
		// Paths ending in "isbz" are never remembered, and a null file is ignored, so the previous
		// bank stays stored.
		if( absolutePath.endsWith( "isbz" ) ) return;

		String key = "imagesampleplayer.last_sample_bank." + String.valueOf( samplePlayerID );
		synchronized( this ) {
			userPrefs.put( key , sampleBankFile.getAbsolutePath() );
		}
	}

	public void setVideoSamplePlayerLastSampleBank( File sampleBankFile , int samplePlayerID ) {
		if( sampleBankFile == null ) return;
		String absolutePath = sampleBankFile.getAbsolutePath();
		// Paths ending in "vsbz" are never remembered, and a null file is ignored, so the previous
		// bank stays stored.
		if( absolutePath.endsWith( "vsbz" ) ) return;

		String key = "videosampleplayer.last_sample_bank." + String.valueOf( samplePlayerID );
		synchronized( this ) {
			userPrefs.put( key , sampleBankFile.getAbsolutePath() );
		}
	}

	public void setVisualSamplePlayerLastSampleBank( File sampleBankFile , int samplePlayerID ) {
		String key = "visualsampleplayer.last_sample_bank." + String.valueOf( samplePlayerID );
		synchronized( this ) {
			userPrefs.put( key , sampleBankFile.getAbsolutePath() );
		}
	}

	public void setSelectedHeaderCB( String widgetChooser , int cbHeaderPos , boolean isWaitlistmode , String mainMode ) {
		// Unlike setSelectedWidget, this key has no multi-player part, so the header choice is
		// shared across both modes.
		String key = "wc_selected_cb." + widgetChooser + "." + isWaitlistmode + "." + mainMode;
		userPrefs.putInt( key , cbHeaderPos );
	}

	public void setSelectedWidget( String widgetChooser , int number , UMWidget_AC widget , boolean isWaitlistmode ,
		String mainMode ) {
		if ( widget == null ) { return; }
		// The key includes the multi-player flag, so each chooser slot keeps a separate selection
		// per multi-player mode. For chooser "A", slot 1, waitlist off, mode "m" and multi-player
		// on, the key is "wc_selected_widget.A.1.false.m.true".
		String key = "wc_selected_widget." + widgetChooser + "." + number + "." + isWaitlistmode + "." + mainMode + "."
			+ gui_isMultiPlayerModeEnabled();
		userPrefs.put( key , widget.getWidgetID() );
	}

	private String checkMainModeLayout( String mainMode ) {
		if ( mainMode.equals( MainMode.MAINMODE_MASTER_EFFECTS.value )
			|| mainMode.equals( MainMode.MAINMODE_MIXER.value ) ) mainMode = "gui.mixer_master_widgets";
		return mainMode;
	}

	public void setTOVParams( int outputVolume , int threshold , int reducedVolume , int releaseDelay ) {
		synchronized( this ) {
			userPrefs.putInt( "tov.param.outputVolume" , outputVolume );
			userPrefs.putInt( "tov.param.threshold" , threshold );
			userPrefs.putInt( "tov.param.reducedVolume" , reducedVolume );
			userPrefs.putInt( "tov.param.releaseDelay" , releaseDelay );
		}
	}

	public void setTOVSoundDevices( int outputDeviceIndex , int recordingDeviceIndex , String recordingPort ) {
		synchronized( this ) {
			userPrefs.putInt( "tov.outputDevice" , outputDeviceIndex );
			userPrefs.putInt( "tov.recordingDevice" , recordingDeviceIndex );
			// recordingPort must not be null, because Preferences.put throws NullPointerException
			// on a null value.
			userPrefs.put( "tov.recordingPort" , recordingPort );
		}
	}

	public void setUMSwingComponentValue( String actionName , double valueDouble ) {
		synchronized( this ) {
			userPrefs.putDouble( actionName , valueDouble );
		}
	}

	public void setSolvaToVersion( String version ) {
		// Without loaded manifest attributes, the version is dropped and only a warning is logged.
		if( attributes != null ) {
			attributes.putValue( "Program-Version" , version );
		} else {
			logger.warning( "can't set attribut Program-Version because of can't find Manifest-File" );
		}
	}

	public void setUseReplayGainValueForSilenceDetection( boolean use ) {
		synchronized( this ) {
			userPrefs.putBoolean( "audio.rg_for_sd" , use );
		}
	}

	/**
	 * Speichert welche Spalten in der Playlisttable versteckt sind
	 * 
	 * @param playerID
	 *           ID des Players, dessen Playlisttable gemeint ist
	 * @param hiddenCols
	 *           welche Spalten der Playlisttable sind versteckt?
	 */
	public void setPlayListTableHiddenColumns( int playerID , byte[] hiddenCols ) {
		synchronized( this ) {
			// The braces are escaped because replaceAll takes a regex, where "{" opens a
			// quantifier. For playerID 2 the key becomes "playlist_2.table.hidden_columns".
			String key = "playlist_{pid}.table.hidden_columns".replaceAll( "\\{pid\\}" , String
				.valueOf( playerID ) );
			// Preferences stores byte arrays Base64-encoded and rejects arrays over 6144 bytes
			// with IllegalArgumentException.
			userPrefs.putByteArray( key , hiddenCols );
		}
	}

	public void setWidgetAndDividerPos( String widgetChooserId , UMWidget_AC shownWidget , double dividerPosition ) {
		// A null widget is ignored. The divider position is kept per chooser and per widget, so
		// each widget restores its own split.
		if ( shownWidget == null ) { return; }
		String keyWidgetAndDivPos = "wc." + widgetChooserId + "." + shownWidget.getWidgetID();
		userPrefs.putDouble( keyWidgetAndDivPos , dividerPosition );
	}

	// ///////////////
	/* SoundPlayer */
	// ///////////////

	/**
	 * Gibt den Modus des Pitchsliders für den Player zurück (Standard: 1)
	 * 
	 * @param playerID
	 *           ID des Players für den die Property angefragt wird.
	 * @return Modus des Pitchsliders
	 */
	public int sp_getPitchSliderMode( int playerID ) {
		synchronized( this ) {
			// Keys such as "soundplayerpitchslider_mode" have no separator after "soundplayer".
			// Getter and setter must keep the exact same string, or previously stored values are
			// no longer found.
			return userPrefs.getInt( "soundplayerpitchslider_mode." + playerID , 1 );
		}
	}

	/**
	 * Liefert die Farbe, die für die WaveformBeatgrid Farbe verwendet werden soll.
	 * Ist keine eigene Farbe gespeichert oder werden die Skinfarben nicht
	 * überschrieben, wird die Farbe aus dem Farbschema des Skins verwendet.
	 * Definiert das Farbschema keine beatcolor, dann wird die Farbe auf Basis der
	 * WaveformColor generiert. (Etwas heller als die Maincolor)
	 * 
	 * @return Liefert die Farbe, die für die WaveformBeatgrid Farbe verwendet
	 *         werden soll.
	 */
	public Color sp_getWaveformBeatColor( PlayerGroup playerGroup ) {
		String chstr = userPrefs.get( "soundplayer.wf.beatcolor."
			+ playerGroup.id , null );

		// Only a stored color, and only while skin overriding is on, wins over the skin. If the
		// scheme has no waveform element for the group, the fixed fallback "0x00FFFF" is used. If
		// the element exists but lacks a beatcolor attribute, chstr stays null and the main color,
		// brightened by 0.1, is returned instead.
		if ( chstr == null || !sp_isOverrideWaveformSkinColors() ) { // normalerweise
			// die
			// Farben
			// zurückgeben, die man im Skin definiert hat
			Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
			String selector = String.format( "color[@id='waveform%s']" , playerGroup.id );
			Element elWF = JDOM_HC.getSubelement( elColorScheme , selector );
			if ( elWF != null ) {
				chstr = elWF.getAttributeValue( "beatcolor" );
			} else {
				chstr = "0x00FFFF";
			}
		}

		if ( chstr != null ) { return HC_AWT.hexStringToColor( chstr ); }

		Color maincolor = sp_getWaveformColor( playerGroup );
		return HC_AWT.brighter( maincolor , 0.1 );
	}

	/**
	 * Gibt die WaveformColor zurück. Ist keine eigene Farbe gespeichert oder
	 * werden die Skinfarben nicht überschrieben, wird die Farbe aus dem Skin
	 * verwendet, sonst eine feste Standardfarbe.
	 * 
	 * @param playerGroup
	 *           Playergruppe, für die die Property angefragt wird.
	 * @return die WaveformColor
	 */
	public Color sp_getWaveformColor( PlayerGroup playerGroup ) {
		String chstr = userPrefs.get( "soundplayer.wf.color."
			+ playerGroup.id , null );

		// Same precedence as the beat color. A missing waveform element yields "0xFFFF00". A
		// present element without a maincolor attribute leaves chstr null, which the
		// group-specific defaults below then fill.
		if ( chstr == null || !sp_isOverrideWaveformSkinColors() ) {	// normalerweise die Farben zurückgeben, die man im Skin definiert hat
			Element elColorScheme = UMSkin.getInstance().getCurrentColorSchemeElement();
			String selector = String.format( "color[@id='waveform%s']" , playerGroup.id );
			Element elWF = JDOM_HC.getSubelement( elColorScheme , selector );
			if ( elWF != null ) {
				chstr = elWF.getAttributeValue( "maincolor" );
			} else {
				chstr = "0xFFFF00";
			}
		}

		if ( chstr == null ) {
			// Used when the skin element exists without a maincolor attribute: group A gets one
			// fixed color and every other group gets the other.
			if ( playerGroup.equals( PlayerGroup.PLAYER_GROUP_A ) ) {
				chstr = "0xF9C20F";
			} else {
				chstr = "0xFEE289";
			}
		}

		return HC_AWT.hexStringToColor( chstr );
	}


	public boolean sp_isOverrideWaveformSkinColors() {
		return userPrefs.getBoolean( "sp.override_wf_skin_colors" , false );
	}

	public File sp_getWaveformCacheDirectory() {
		String dirS = userPrefs.get( "soundplayer.wf.cache_dir" , null );

		File dir = null;
		if ( dirS != null ) dir = new File( dirS );
		// A stored cache directory is used only if it still exists; otherwise "wavedata" under the
		// cache directory is used. The result of mkdirs is not checked, so the returned directory
		// may still be missing.
		if ( dir == null || !dir.exists() ) dir = new File( getCacheDirectory() , "wavedata" );

		if ( !dir.exists() ) dir.mkdirs();
		return dir;
	}

	public File getCacheDirectory() {
		return new File( getApplicationDataDirectory() , "cache" );
	}


	/**
	 * Gibt zurück ob die aktuell spielenden Player beim schliessen der
	 * Applikation gebremst oder einfach abgeschaltet werden sollen.
	 * 
	 * @return ob die aktuell spielenden Player beim schliessen der Applikation
	 *         gebremst werden sollen.
	 */
	public boolean sp_isBrakePlayersOnQuit() {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayerbrake_players_on_quit" , true );
		}
	}

	/**
	 * Gibt zurück, ob der Cue-Save-Modus für den Player aktiviert ist.
	 * 
	 * @return ob der Cue-Save-Modus für den Player aktiviert ist.
	 */
	public boolean sp_isCueSaveModeEnabled( int playerID ) {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayerenable_cue_save_mode." + playerID , false );
		}
	}

	public boolean sp_isEnableTicker() {
		return userPrefs.getBoolean( "soundplayer.enable_ticker" , true );
	}

	public boolean sp_isLoadNextTrackWhenSongHasFinished() {
		synchronized( this ) {
			// While Auto DJ is active, the next track is always loaded, whatever the stored flag
			// says.
			if ( AutoDJManager.getInstance().isAutoDJActive() ) {

				return true;
			} else return userPrefs.getBoolean(
				"soundplayer.load_next_track" , true );
		}
	}

	/**
	 * Bestimmt, ob Tracks nur geladen werden, wenn der Player gestoppt ist
	 * 
	 * @return ob Tracks nur geladen werden, wenn der Player gestoppt ist
	 */
	public boolean sp_isLoadTracksOnlyIfPlayerIsStopped() {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayerload_player_only_if_player_is_stopped" , false );
		}
	}

	/**
	 * Gibt zurück, ob die Tracks beim laden an der ersten Cue Position
	 * gesetzt werden sollen
	 * 
	 * @return ob die Tracks beim laden an der ersten Cue Position gesetzt
	 *         werden sollen
	 */
	public boolean sp_isLoadFirstCuePoint() {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayerload_first_cue_point" , false );
		}
	}

	/**
	 * Gibt zurück, ob die Tracks beim starten der Player an der Position des ersten
	 * Cuepoints gestartet werden sollen.
	 * 
	 * @return ob die Tracks beim starten der Player an der Position des ersten
	 *         Cuepoints gestartet werden sollen.
	 */
	public boolean sp_isPlayOnCuePoint() {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayerplay_on_cue_point" , false );
		}
	}

	/**
	 * Gibt zurück, ob die Tracks beim laden an den ersten Beat gesetzt werden
	 * sollen.
	 * 
	 * @return ob die Tracks beim laden an den ersten Beat gesetzt werden sollen.
	 */
	public boolean sp_isLoadFirstBeat() {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayerload_first_beat" , false );
		}
	}

	public boolean sp_isSnapCuePoints() {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayer.snap_cuepoints" , false );
		}
	}

	public boolean sp_isSnapLoops() {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayer.snap_loops" , true );
		}
	}

	public boolean sp_isStartPlayerOnDoubleClick() {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayerstart_player_on_doubleclick" , false );
		}

	}

	/**
	 * Bestimmt ob der Tracks Modus für den Player eingeschaltet ist
	 * 
	 * @return ob der Tracks Modus für den Player eingeschaltet ist
	 */
	public boolean sp_isTracksModeOn( int playerID ) {
		synchronized( this ) {
			return userPrefs.getBoolean( "soundplayer.tracks_mode_on." + playerID , false );
		}
	}

	public void sp_setBrakePlayersOnQuit( boolean brake ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayerbrake_players_on_quit" , brake );
		}
	}

	public void sp_setCueSaveModeEnabled( int playerID , boolean enabled ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayerenable_cue_save_mode." + playerID , enabled );
		}
	}

	public void sp_setEnableTicker( boolean enable ) {
		userPrefs.putBoolean( "soundplayer.enable_ticker" , enable );
	}

	public void sp_setLoadNextTrackWhenSongHasFinished( boolean load ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayer.load_next_track" , load );
		}
	}

	public void sp_setLoadTracksOnlyIfPlayerIsStopped( boolean value ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayerload_player_only_if_player_is_stopped" , value );
		}
	}

	public void sp_setIsLoadFirstCuePoint( boolean enabled ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayerload_first_cue_point" , enabled );
		}
	}

	public void sp_setIsPlayOnCuePoint( boolean enabled ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayerplay_on_cue_point" , enabled );
		}
	}

	public void sp_setIsLoadFirstBeat( boolean enabled ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayerload_first_beat" , enabled );
		}
	}


	public void sp_setOverrideWaveformSkinColors( boolean override ) {
		userPrefs.putBoolean( "sp.override_wf_skin_colors" , override );
	}


	public void sp_setPitchSliderMode( int playerID , int pitchMode ) {
		synchronized( this ) {
			userPrefs.putInt( "soundplayerpitchslider_mode." + playerID , pitchMode );
		}
	}

	public void sp_setSnapCuePoints( boolean snap ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayer.snap_cuepoints" , snap );
		}
	}

	public void sp_setSnapLoops( boolean snap ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayer.snap_loops" , snap );
		}
	}

	public void sp_setStartPlayerOnDoubleClick( boolean value ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayerstart_player_on_doubleclick" , value );
		}
	}

	public void sp_setTracksModeOn( int playerID , boolean selected ) {
		synchronized( this ) {
			userPrefs.putBoolean( "soundplayer.tracks_mode_on." + playerID , selected );
		}
	}

	public void sp_setWaveformBeatColor( int playerID , Color color ) {
		userPrefs.put( "soundplayer.wf.beatcolor." + playerID , HC_AWT
			.colorToHEX( color , true ) );
	}

	public void sp_setWaveformColor( int playerID , Color color ) {
		userPrefs.put( "soundplayer.wf.color." + playerID , HC_AWT
			.colorToHEX( color , true ) );
	}

	public String test_getWaveformLastFile1() {
		return userPrefs.get( "test.wf.lf1" , null );
	}

	public String test_getWaveformLastFile2() {
		return userPrefs.get( "test.wf.lf2" , null );
	}

	public void test_setWaveformLastFile1( String file ) {
		userPrefs.put( "test.wf.lf1" , file );
	}

	public void test_setWaveformLastFile2( String file ) {
		userPrefs.put( "test.wf.lf2" , file );
	}

	/* SoundPlayer END */

	public boolean useReplayGainValueForSilenceDetection() {
		synchronized( this ) {
			return userPrefs.getBoolean( "audio.rg_for_sd" , true );
		}
	}

	/**
	 * Gibt zurück, welche WChooser Headermode verwendet werden soll
	 * 
	 * @param id ID des WChooser
	 * @return Headermode
	 */
	public WidgetChooserHeaderMode wc_getHeaderMode( String id ) {
		// Stored values have the form "headerMode.widgetNr", written by wc_setHeaderMode; the
		// default "1.0" splits into "1" and "0". Only non-numeric parts fall back to mode 1 and
		// widget 0, so the value must contain the dot.
		String[] headerModeStr = userPrefs.get( "gui.widgetchooser.headermode."
			+ id , "1.0" ).split( "\\." );

		WidgetChooserHeaderMode hm = new WidgetChooserHeaderMode();
		try {
			hm.headerMode = Integer.valueOf( headerModeStr[ 0 ] );
			hm.widgetNr = Integer.valueOf( headerModeStr[ 1 ] );
		} catch( NumberFormatException e ) {
			hm.headerMode = 1;
			hm.widgetNr = 0;
		}
		return hm;
	}

	/**
	 * Setzt den Headermode für einen Widgetchooser
	 * 
	 * @param id ID des WChoosers
	 * @param headerMode Headermode für den WC
	 */
	public void wc_setHeaderMode( String id , int headerMode , int widgetNr ) {
		String key = "gui.widgetchooser.headermode." + id;
		// headerMode 3 and widgetNr 2 are stored as "3.2", which is the form wc_getHeaderMode
		// splits on the dot.
		String value = headerMode + "." + widgetNr;
		userPrefs.put( key , value );
	}

	/**
	 * Stellt alle Einstellungen auf Default zurück (die Purchase-ID bleibt erhalten)
	 */
	public void resetPreferences() {
		// The purchase ID must be read before removeNode, because removing the node discards every
		// stored key, including this one.
		long purchaseID = getPurchaseID();
		try {
			// If removeNode or createUserPrefs fails, the exception is only logged and the
			// purchase ID is not written back. The two files below are deleted in any case, since
			// deleteQuietly swallows its own failures.
			userPrefs.removeNode();
			createUserPrefs();
			setPurchaseID( purchaseID );
		} catch( BackingStoreException e ) {
			logger.log( Level.WARNING , "" , e );
		}
		FileUtils.deleteQuietly( getAdditionalPrefsFile() );
		FileUtils.deleteQuietly( getGUIPropertiesFile() );
	}

	/**
	 * Liefert die Datei der zusätzlichen Preferences.
	 * 
	 * @return Datei der zusätzlichen Prefs
	 */
	public File getAdditionalPrefsFile() {
		// additionalPrefsPath must be set before this is called; new File(null) throws
		// NullPointerException, and resetPreferences depends on it.
		return new File( additionalPrefsPath );
	}

	/**
	 * Liefert die Datei, die die Infos darüber hält, wie das GUI bei den einzelnen
	 * Modes aufgebaut ist
	 */
	public File getGUIPropertiesFile() {
		return new File( getUMDataDirectory() , "guiproperties.xml" );
	}

	public ListsEnum getMusicReceiverList() {
		String name = userPrefs.get( "mr.list" , ListsEnum.LIST_NONE.name() );
		if ( name == null ) {
			name = ListsEnum.LIST_NONE.name();
		}
		// valueOf throws IllegalArgumentException if the stored name no longer matches a ListsEnum
		// constant.
		return ListsEnum.valueOf( name );
	}

	public void setMusicReceiverList( ListsEnum list ) {
		userPrefs.put( "mr.list" , list.name() );
	}

	public String getOSCHost() {
		return userPrefs.get( "osc.host" , "127.0.0.1" );
	}

	public String getOSCPort() {
		return userPrefs.get( "osc.port" , "12345" );
	}

	public void automation_setLastPatternFile( File file ) {
		// file must not be null. The absolute path is stored, and the getter returns null until a
		// file has been set.
		userPrefs.put( "automation.last_pattern_file" , file.getAbsolutePath() );
	}

	public File automation_getLastPatternFile() {
		String fileName = userPrefs.get( "automation.last_pattern_file" , null );
		if ( fileName == null ) return null;
		return new File( fileName );
	}

	public boolean gui_isUseMultiColumnSort() {
		return userPrefs.getBoolean( "gui.use_mcs" , false );
	}

	public void gui_setUseMultiColumnSort( boolean useMultiColumnSort ) {
		userPrefs.putBoolean( "gui.use_mcs" , useMultiColumnSort );
	}

	public void debug_setCPUUsageLogIntervall( long timeInMS ) {
		userPrefs.putLong( "debug.cpu_usage_log_intervall" , timeInMS );
	}

	public void debug_setCPUUsageRefreshIntervall( long timeInMS ) {
		userPrefs.putLong( "debug.cpu_usage_refresh_intervall" , timeInMS );
	}

	public long debug_getCPUUsageLogIntervall() {
		return userPrefs.getLong( "debug.cpu_usage_log_intervall" , 5000 );
	}

	public boolean debug_isLogCPUUsage() {
		return userPrefs.getBoolean( "debug.log_cpu_usage" , true );
	}

	public void debug_setLogCPUUSage( boolean log ) {
		userPrefs.putBoolean( "debug.log_cpu_usage" , log );
	}

	public String getControllerWebsite() {
		return "http://www.djstudio.example/controller-%s.html";
	}

	public long debug_getCPUUsageRefreshIntervall() {
		return userPrefs.getLong( "debug.cpu_usage_refresh_intervall" , 1000 );
	}

	public void fa_setAutoSyncedGroups( String syncedGroups ) {
		userPrefs.put( "fa.synced_groups" , syncedGroups );
	}

	public String fa_getAutoSyncedGroups() {
		return GroupType.YOUTUBE.getValue() + "," + GroupType.IOS.getValue();
	}

	public File getAppPluginsDirectory() {
		File dataDir = getAppDataDirectory();
		return new File( dataDir.getAbsolutePath() + File.separator + "plugins" );
	}

	public File getApplicationExecutableFile() {
		return Native_HC.getPathToApplication();
	}

	public long master_getMixlrCategoryID() {
		return userPrefs.getLong( "master.broadcasting.%s.mixlr.category" , 21 );
	}

	/**
	 * @param category
	 *           {@link Category}, deren ID gespeichert wird
	 */
	public void master_setStreamingMixlrCategory( Category category ) {
		if ( category == null ) return;
		userPrefs.putLong( "master.broadcasting.%s.mixlr.category" , category.getId() );
	}

	public String master_getBroadcastName( StreamingServerType streamingServer ) {
		// A null server falls back to the empty name, giving the key "master.broadcasting..name".
		// The setter returns early on null, so that key is never written from here and the default
		// name comes back.
		String name = streamingServer == null ? "" : streamingServer.getName();
		String key = String.format( "master.broadcasting.%s.name" , name );
		return userPrefs.get( key , "DJ Studio Broadcast" );
	}

	public void master_setBroadcastGenre( String genre , StreamingServerType streamingServer ) {
		if ( streamingServer == null ) return;
		// A null genre is stored as "" because Preferences.put rejects null values with
		// NullPointerException.
		if ( genre == null ) genre = "";
		String key = String.format( "master.broadcasting.%s.genre" , streamingServer.getName() );
		userPrefs.put( key , genre );
	}

	public void master_setBroadcastName( String name , StreamingServerType streamingServer ) {
		if ( streamingServer == null ) return;
		// A null name is stored as "" for the same reason, since put rejects null.
		if ( name == null ) name = "";
		String key = String.format( "master.broadcasting.%s.name" , streamingServer.getName() );
		userPrefs.put( key , name );
	}

	public boolean master_isPublicBroadcast( StreamingServerType streamingServer ) {
		String name = streamingServer == null ? "" : streamingServer.getName();
		String key = String.format( "master.broadcasting.%s.private" , name );
		return userPrefs.getBoolean( key , true );
	}
}

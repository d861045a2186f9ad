package com.solvato.widgets.video.karaoke;

import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.image.BufferedImage;

import org.jdesktop.a.a.a_2;
import org.jdesktop.a.a.d;

/**
 * Manages the drawing of current track information to video.
 */
public class KaraokeManager implements d {

	/**
	 * Created eagerly at class load. Building the controller here registers it for player events
	 * at the same moment.
	 */
	private static KaraokeManager	instance			= new KaraokeManager();

	private boolean					enabled;

	/** controller to track events */
	private KaraokeController		controller			= null;

	/** animator for fade in an fade out */
	private a_2							animator			= null;

	private String					currentSinger;

	private String					artist;
	private String					title;
	private BufferedImage picture;

	private boolean longFadeActive;

	private float						progress;

	private boolean shortFadeActive;

	/** Singleton enforcer */
	public static KaraokeManager getInstance () {
		return instance;
	}

	private KaraokeManager () {
		controller = new KaraokeController();
		animator = new a_2( 250 , this );
	}

	/**
	 * Enables or disables this karaoke service.
	 * 
	 * @param enabled
	 *                true to enable karaoke
	 */
	public void setEnabled (boolean enabled) {
		// The field is assigned before reset and showTrackInfoBrief, because showTrackInfoBrief
		// checks isEnabled and would skip the display otherwise.
		this.enabled = enabled;
		// The wait list widget chain is dereferenced unchecked, so the wait list widget must exist
		// whenever this is called.
		final WaitListTable table = WidgetManager.getInstance().getWaitListWidget().getView().getWaitListTable();
		if ( this.enabled ) {
			table.setKaraokeMode( this.enabled );
			reset();

			// Enabling immediately shows brief info for the first player's file. That happens only
			// if a player and a file exist and the file has a non-empty singer.
			SoundPlayerPanel sp = AutoDJManager.getInstance().getFirstSoundPlayer();

			if ( sp != null ) {
				PlayListFile fa = sp.getPlayListFile();
				if ( fa != null ) {
					getInstance().showTrackInfoBrief( fa.getArtist() , fa.getTitle() , (BufferedImage) fa.getPicture() , fa.getSinger() );
				}
			}
		}
		else {
			table.setKaraokeMode( this.enabled );
			reset();
		}
	}

	/**
	 * Returns <code>true</code> if karaoke is enabled otherwise returns
	 * <code>false</code>.
	 * 
	 * @return enabled state of karaoke
	 */
	public boolean isEnabled () {
		return enabled;
	}

	public KaraokeController getController () {
		return controller;
	}

	/**
	 * @return Returns whether the long fade is active.
	 */
	public boolean isLongFadeActive () {
		return longFadeActive;
	}

	public boolean isShortFadeActive () {
		return shortFadeActive;
	}

	/**
	 * Sets track infos and starts show animation.
	 * 2 sec. 
	 * @param artist
	 *           the artist to set.
	 * @param title
	 *           the title to set.
	 * @param singer
	 *           the singer to set
	 */
	public void showTrackInfo (String artist, String title, BufferedImage picture, final String singer) {
		// A null or empty singer leaves the current singer, fade flags and progress untouched.
		if ( singer == null ||  singer.length() <= 0) {
			return;
		}
		else{
			// The singer is recorded even when karaoke is disabled.
			setCurrentSinger( singer );
			if ( animator.m() ) {
				animator.n();
				animator.o();
			}
			// Both flags and progress are cleared before restarting, so only one fade flag is true
			// at a time.
			shortFadeActive = false;
			longFadeActive = false;

			progress = 0.0f;

			if ( isEnabled() ) {
				this.artist = artist;
				this.title = title;
				this.picture = picture;

				// Same call sequence as showTrackInfoBrief except 2000 here versus 1000 there, and
				// 2.0 versus 1.0.
				animator.b( 2000 );
				animator.c( 0f );
				animator.c( 0 );
				animator.a( a_2.c_2.REVERSE );
				animator.a( a_2.a_3.FORWARD );
				animator.a( 30 );
				animator.a( a_2.b_2.HOLD );
				animator.a( 2.0 );
				animator.l();

				longFadeActive = true;
			}
			else {
				animator.n();
				animator.o();
				longFadeActive = false;
			}

		}

	}

	/**
	 * @return Returns the currentSinger.
	 */
	public String getCurrentSinger () {
		return currentSinger;
	}

	/**
	 * @param currentSinger
	 *           the currentSinger to set.
	 */
	public void setCurrentSinger (String currentSinger) {
		this.currentSinger = currentSinger;
	}

	/**
	 * @return Returns the animation progress.
	 */
	public float getProgress () {
		return progress;
	}

	@Override
	public void timingEvent (float fraction) {
		// Progress holds the latest fraction reported to this listener. It is reset to 0 on every
		// show call.
		progress = fraction;
	}

	@Override
	public void begin () {
	}

	@Override
	public void end () {
		// Only the long fade flag is cleared here. shortFadeActive stays true until reset or the
		// next show call.
		longFadeActive = false;
	}

	@Override
	public void repeat () {

	}

	/**
	 * Sets track infos and starts show animation.
	 * 1  sec.
	 * @param artist
	 *           the artist to set.
	 * @param title
	 *           the title to set.
	 * @param singer
	 *           the singer to set
	 */
	public void showTrackInfoBrief (String artist, String title, BufferedImage picture, final String singer) {
		if (singer == null || singer.length() <= 0) {
			return;
		}
		else{
			// Same rules as showTrackInfo: the singer is recorded before the enabled check, and an
			// empty singer changes nothing.
			setCurrentSinger( singer );
			if ( animator.m() ) {
				animator.n();
				animator.o();
			}

			longFadeActive = false;
			shortFadeActive = false;
			progress = 0.0f;

			if ( isEnabled() ) {
				this.artist = artist;
				this.title = title;
				this.picture = picture;

				animator.b( 1000 );
				animator.c( 0f );
				animator.c( 0 );
				animator.a( a_2.c_2.REVERSE );
				animator.a( a_2.a_3.FORWARD );
				animator.a( 30 );
				animator.a( a_2.b_2.HOLD );
				animator.a( 1.0 );
				animator.l();

				shortFadeActive = true;
			}
			else {
				animator.n();
				animator.o();
				longFadeActive = false;
			}
		}

	}

	/**
	 * Clears both fade states.
	 */
	public void reset () {
		longFadeActive = false;
		shortFadeActive = false;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle () {
		return title;
	}

	/**
	 * @return Returns the artist.
	 */
	public String getArtist () {
		return artist;
	}

}

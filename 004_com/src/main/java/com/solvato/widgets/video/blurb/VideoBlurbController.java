/*
 * Shows a now-playing blurb for the current track and runs its slide-in/slide-out animation.
 * Qualifying player events start a Swing timer, after an optional start delay, which calls
 * showBlurb to store artist, title and cover and start the animator forward. timingEvent stores
 * each animation fraction. When the forward run ends, end() holds the blurb for the display time
 * and then runs the animator backward. The renderer polls isActive, the texts, the animation
 * position and the cover texture, and registered listeners are told about changes through
 * notifyListeners.
 */
package com.solvato.widgets.video.blurb;

import com.jogamp.opengl.GL2;
import com.solvato.id3.ID3Tag;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageUtils;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.video.glutils.UTexture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class VideoBlurbController implements PlayerListener, TimingTarget {

    /**
     * Lazily created in the synchronized getInstance, so at most one controller exists.
     */
    private static VideoBlurbController instance = null;
    /**
     * This controller is its timing target, so each run calls back timingEvent and end.
     */
    private final Animator animator;
    /**
     * Last fraction reported by the animator; showBlurb resets it to 0 before starting a new run.
     */
    private float animationPos;
    private String artist;
    private String title;
    /**
     * Pending delayed start of a blurb; a newer qualifying event stops it, so only the latest
     * track is shown.
     */
    private Timer playDelayTimer;
    private String lastArtist;
    private String lastTitle;
    private UTexture resourceTexture;
    private BufferedImage cover;
    private UTexture coverTexture;
    /**
     * Set whenever showBlurb stores a cover, so getCoverTexture reloads the texture even when the
     * image object is unchanged.
     */
    private boolean coverChanged;
    /**
     * True between the end of the forward run and the start of the backward run, which keeps
     * isActive true during the display pause; showBlurb clears it so an older restart timer does
     * nothing.
     */
    private boolean restartPending;
    private List<VideoBlurbChangeListener> changeListeners = new ArrayList<VideoBlurbChangeListener>();
    /**
     * Used when a track has no cover or the preferences force "no cover".
     */
    private BufferedImage defaultCover;
    private final SystemPreferences preferences = SystemPreferences.getInstance();

    private VideoBlurbController() {
        animator = new Animator(250, this);
        defaultCover = ImageUtils.loadBufferedImage(this.getClass().getResource("/res/pics/icon/app_icon_128x128.png"));
        try {
            // If registration fails the exception is only printed, and the controller then
            // receives no player events.
            SolvaToEventManager.getInstance().addPlayerListener(this, 0);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized VideoBlurbController getInstance() {
        if (instance == null) {
            instance = new VideoBlurbController();

        }
        return instance;
    }

    /**
     * Reuses the cover already stored, so the blurb keeps the previous track's picture.
     */
    public void setNowPlaying(String artist, String title) {
        this.lastArtist = artist;
        this.lastTitle = title;
        showBlurb(lastArtist, lastTitle, this.cover);
    }

    /**
     * artist and title must not be null because their lengths are read; empty strings become "",
     * and if both are empty no new animation starts, although the stored texts are still cleared.
     */
    private void showBlurb(String artist, String title, BufferedImage cover) {
        if (cover == null || preferences.isIsAlwaysNoCover()) {
            cover = defaultCover;
        }
        this.title = "";
        this.artist = "";
        if (artist.length() > 0) {
            this.artist = artist;
        }
        if (title.length() > 0) {
            this.title = title;
        }
        if (this.title.length() > 0 || this.artist.length() > 0) {
            if (animator.isRunning()) {
                animator.n();
                animator.o();
            }
            restartPending = false;
            animationPos = 0;
            // When blurbs are disabled nothing new is stored, so lastArtist, lastTitle and cover
            // keep their earlier values.
            if (SystemPreferences.getInstance().isBlurbEnabled()) {
                this.lastArtist = artist;
                this.lastTitle = title;
                this.cover = cover;
                coverChanged = true;
                // Preference durations are in seconds; for example, 1.5 becomes 1500 ms.
                animator.b((int) (SystemPreferences.getInstance().getBlurb().getAnimationDuration() * 1000));
                animator.c(0.0f);
                animator.c(0);
                animator.setRepeatBehavior(Animator.RepeatBehavior.REVERSE);
                // Starting FORWARD is what makes end() schedule the backward run.
                animator.setStartDirection(Animator.Direction.FORWARD);
                animator.a(30);
                animator.setEndBehavior(Animator.EndBehavior.HOLD);
                animator.setRepeatCount(1d);
                animator.l();
            } else {
                animator.n();
                animator.o();
            }
        }
    }

    /**
     * The renderer draws only while this is true, which covers both animation runs and the pause
     * between them.
     */
    public boolean isActive() {
        return animator.isRunning() || restartPending;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The fraction rises during the forward run and falls during the backward one, so the renderer
     * slides the blurb in and then back out.
     */
    @Override
    public void timingEvent(float fraction) {
        animationPos = fraction;
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
        // Only the end of a forward run schedules the restart; the end of the backward run leaves
        // restartPending false, so isActive turns false.
        if (animator.getStartDirection() == Animator.Direction.FORWARD) {
            // keep the blurb visible for the display time, then run the animation backwards
            restartPending = true;
            // For example, a display duration of 4.0 seconds gives 4000 ms.
            final int displayDelayBlurbMs = (int) (1000 * SystemPreferences.getInstance().getBlurb().getDisplayDuration());
            Timer restartTimer = new Timer(displayDelayBlurbMs, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Skipped if showBlurb started a new blurb during the wait.
                    if (restartPending) {
                        animator.setStartDirection(Animator.Direction.BACKWARD);
                        animator.c(1.0f);
                        animator.l();
                        restartPending = false;
                    }
                }
            });
            // One-shot timer; its initial delay equals the display delay.
            restartTimer.setRepeats(false);
            restartTimer.setInitialDelay(displayDelayBlurbMs);
            restartTimer.start();
        }
    }

    @Override
    public void repeat() {
    }

    public float getAnimationPos() {
        return animationPos;
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        // Only event types 1, 2 and 18 are handled.
        if (solvaToEvent.getType() == 1
                || solvaToEvent.getType() == 2
                || solvaToEvent.getType() == 18) {
            // Without AutoDJ, only events from the panel returned by getSoundPlayerPanelByVolume
            // are shown.
            if (!AutoDJManager.getInstance().isAutoDJActive()) {
                MultiSoundPlayerManager.getInstance().getSoundPlayerPanelByVolume();
                SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getSoundPlayerPanelByVolume();
                if (!solvaToEvent.getSoundPlayer().equals(sp)) {
                    return;
                }
            }
            // Any still-pending start is cancelled, even when no new blurb is scheduled below.
            if (playDelayTimer != null && playDelayTimer.isRunning()) {
                playDelayTimer.stop();
            }
            final ID3Tag track = solvaToEvent.getTrack();
            if (solvaToEvent.getSoundPlayer().isPlaying() && track != null) {
                int distanceTimeMs = 0;
                // Type 18 shows at once; the other types wait the start delay, for example 2.0 s
                // gives 2000 ms.
                if (solvaToEvent.getType() != 18
                        ) {
                    distanceTimeMs = (int) (1000 * SystemPreferences.getInstance().getBlurb().getStartDelay());
                }
                playDelayTimer = new Timer(distanceTimeMs, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The track picture must be a BufferedImage or null, or the cast throws a
                        // ClassCastException.
                        showBlurb(track.getArtist(), track.getTitle(), (BufferedImage) track.getPicture());
                    }
                });
                playDelayTimer.setRepeats(false);
                playDelayTimer.setInitialDelay(distanceTimeMs);
                playDelayTimer.start();
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    public synchronized void fireChange() {
        notifyListeners();
    }

    /**
     * Caches a single texture keyed by its URL and reloads only when a different path is asked
     * for.
     */
    public UTexture getResourceTexture(GL2 gl, URL ressourcePath)
            throws FileNotFoundException {
        if (resourceTexture == null
                || !ressourcePath.equals(resourceTexture.getRessourcePath())) {
            resourceTexture = UTexture.loadTexture(gl, ressourcePath, null, resourceTexture);
        }
        return resourceTexture;
    }

    /**
     * Synchronized like fireChange; the texture is rebuilt and flipped only when the cover changed
     * or differs from the loaded image, and a null cover also drops the cached texture.
     */
    public synchronized UTexture getCoverTexture(GL2 gl)
            throws FileNotFoundException {
        if (cover == null) {
            coverTexture = null;
            return null;
        }
        if (coverChanged
                || coverTexture == null
                || !cover.equals(coverTexture.getCurrentTextureImage())) {
            coverTexture = UTexture.loadTextureFromImage(gl, cover, null, coverTexture);
            coverTexture.flipVertical();
            coverChanged = false;
        }
        return coverTexture;
    }

    public void addListener(VideoBlurbChangeListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        changeListeners.add(listener);
    }

    public void notifyListeners() {
        for (VideoBlurbChangeListener l : changeListeners) {
            l.blurbChanged();
        }
    }
}

/*
 * Singleton that drives the on-video track blurb: player events pass a filter and arm a one-shot
 * Swing timer, and the timer calls showBlurb, which stores artist, title and image and runs the
 * Animator forward. Animator callbacks write progress, and end() sets visible and arms a second
 * timer that plays the animation backward after the configured show time. Renderers read the
 * public progress, artist, title and visible fields and fetch textures through loadTexture and
 * getBlurbTexture with a live GL context. currentImage and imageChanged are the state shared
 * between showBlurb and getBlurbTexture.
 */
package com.solvato.widgets.video.blurb;

import com.jogamp.opengl.GL2;
import com.solvato.id3.Track2;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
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
     * Created lazily by the synchronized getInstance, so only one controller registers for player
     * events.
     */
    private static VideoBlurbController instance = null;
    /**
     * The 250 ms given here is replaced by the configured animation time on every showBlurb that
     * starts it.
     */
    public final Animator blurbAnimation;
    /**
     * Animation fraction from 0 to 1, written by timingEvent and read by the drawing code.
     */
    public float progress;
    public String artist;
    public String title;
    private Timer timer;
    private String currentArtist;
    private String currentTitle;
    private UTexture urlTexture;
    private BufferedImage currentImage;
    private UTexture imageTexture;
    /**
     * Forces the next getBlurbTexture call to rebuild the cover texture, even when the new image
     * equals the old one.
     */
    private boolean imageChanged;
    public boolean visible;
    /**
     * Package-visible so VideoBlurbUI can add itself in its constructor; notifyListeners walks it
     * in insertion order.
     */
    List<VideoBlurbChangeListener> changeListeners = new ArrayList<VideoBlurbChangeListener>();
    /**
     * Fallback cover, used when a track has no picture or the preference forces no cover.
     */
    private BufferedImage noCover;
    private final SystemPreferences preferences = SystemPreferences.getInstance();

    private VideoBlurbController() {
        blurbAnimation = new Animator(250, this);
        noCover = ImageLoader.loadBufferedImage(getClass().getResource("/res/pics/icon/app_icon_128x128.png"));
        try {
            // A PrioException is only printed, so the controller then receives no player events.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }

    public static synchronized VideoBlurbController getInstance() {
        if (instance == null) {
            instance = new VideoBlurbController();
        }
        return instance;
    }

    /**
     * Keeps the last cover image, so only the text changes.
     */
    public final void updateTrack(String artist, String title) {
        currentArtist = artist;
        currentTitle = title;
        showBlurb(currentArtist, currentTitle, currentImage);
    }

    void showBlurb(final String artist, final String title, BufferedImage image) {
        if (image == null || preferences.isIsAlwaysNoCover()) {
            image = noCover;
        }
        final String strAn, strTi;

        // Both fields are cleared first so that a part left empty by the new track does not show
        // the previous track's value.
        strAn = "";
        strTi = "";
        this.title = strTi;
        this.artist = strAn;

        {
            // Calls length() directly, so a null artist or title throws here.
            if (artist.length() > 0) {
                this.artist = artist;
            }
            if (title.length() > 0) {
                this.title = title;
            }
        }
        // Returns before touching the animation, so a blurb that is already running keeps going.
        if (this.title.length() == 0 && this.artist.length() == 0) {
            return;
        }
        // Stops a run in progress so the restart begins again at fraction 0.
        if (blurbAnimation.isRunning()) {
            blurbAnimation.stop();
            blurbAnimation.cancel();
        }
        visible = false;
        progress = 0;
        if (SystemPreferences.getInstance().isBlurbEnabled()) {
            currentArtist = artist;
            currentTitle = title;
            currentImage = image;
            // Tells getBlurbTexture to rebuild from currentImage on the next frame.
            imageChanged = true;

            // Seconds to milliseconds, e.g. 1.5 s gives 1500 ms.
            blurbAnimation.setDuration((int) (SystemPreferences.getInstance().getBlurb().getAnimationTime() * 1000));
            blurbAnimation.setStartFraction(0.0f);
            blurbAnimation.setStartDelay(0);
            // One forward pass (repeat count 1) at a 30 ms timing resolution that holds the final
            // fraction, so progress stays at 1 until the hide timer reverses it.
            blurbAnimation.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
            // Resets the direction, which the hide timer may have left set to BACKWARD.
            blurbAnimation.setStartDirection(Animator.Direction.FORWARD);
            blurbAnimation.setResolution(30);
            blurbAnimation.setEndBehavior(Animator.EndBehavior.HOLD);
            blurbAnimation.setRepeatCount(1.0);
            blurbAnimation.start();
        } else {
            // With the blurb disabled, any animation is stopped and visible stays false.
            blurbAnimation.stop();
            blurbAnimation.cancel();
        }
    }

    @Override
    public void timingEvent(float fraction) {
        // Runs forward from 0 to 1 when showing and backward from 1 to 0 when hiding.
        progress = fraction;
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
        // Only the end of a forward run schedules hiding; the end of the backward run does nothing
        // here.
        if (blurbAnimation.getStartDirection() == Animator.Direction.FORWARD) {
            visible = true;
            // Show time in seconds, converted to ms for the timer.
            int delay = (int) (SystemPreferences.getInstance().getBlurb().getShowTime() * 1000);
            Timer hideTimer = new Timer(delay, new ActionListener() {
                private VideoBlurbController controller;

                {
                    this.controller = VideoBlurbController.this;
                }

                public void actionPerformed(ActionEvent e) {
                    // If showBlurb started a new blurb in the meantime, visible is false and this
                    // stale timer does nothing.
                    if (controller.visible) {
                        controller.blurbAnimation.setStartDirection(Animator.Direction.BACKWARD);
                        controller.blurbAnimation.setStartFraction(1.0f);
                        controller.blurbAnimation.start();
                        controller.visible = false;
                    }
                }
            });
            // One-shot: the blurb hides once per forward run.
            hideTimer.setRepeats(false);
            hideTimer.setInitialDelay(delay);
            hideTimer.start();
        }
    }

    @Override
    public void repeat() {
    }

    @Override
    public void playerStateChanged(final SolvaToEvent solvaToEvent) {
        // only event types 1, 2 and 18 trigger the blurb
        if (solvaToEvent.type != 1 && solvaToEvent.type != 2
                && solvaToEvent.type != 18) {
            return;
        }
        // Without Auto DJ, only events from the panel returned by getSoundPlayerPanelByVolume lead
        // to a blurb.
        if (!AutoDJManager.getInstance().isActive()) {
            MultiSoundPlayerManager.getInstance().getSoundPlayerPanelByVolume();
            if (!solvaToEvent.soundPlayer.equals(MultiSoundPlayerManager.getInstance().getSoundPlayerPanelByVolume())) {
                return;
            }
        }
        // Cancels a pending blurb, so quick track changes show only the last track.
        if (timer != null) {
            if (timer.isRunning()) {
                timer.stop();
            }
        }
        final SoundPlayerPanel sp = solvaToEvent.soundPlayer;
        final Track2 track = solvaToEvent.file;
        // Nothing is shown for a paused player or an event that has no track.
        if (!sp.player.isPlaying() || track == null) {
            return;
        }
        // event type 18 shows the blurb without the configured wait time
        int delay = 0;
        if (solvaToEvent.type != 18) {
            delay = (int) (SystemPreferences.getInstance().getBlurb().getWaitTime() * 1000);
        }
        timer = new Timer(delay, new ActionListener() {
            private VideoBlurbController controller;

            {
                this.controller = VideoBlurbController.this;
            }

            public void actionPerformed(ActionEvent e) {
                // Runs on the Swing event thread after the delay; the track picture is cast to
                // BufferedImage, and a null picture becomes noCover in showBlurb.
                controller.showBlurb(track.getArtist(), track.getTitle(), (BufferedImage) track.getPicture());
            }
        });
        // One-shot, so each qualifying event shows at most one blurb.
        timer.setRepeats(false);
        timer.setInitialDelay(delay);
        timer.start();
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    /**
     * Calls each listener in order; VideoBlurbUI reacts by flagging a redraw and a resource
     * reload.
     */
    public final synchronized void notifyListeners() {
        for (VideoBlurbChangeListener l : changeListeners) {
            l.onBlurbChanged();
        }
    }

    /**
     * Caches one texture per URL and loads again only when the path changes; the old texture is
     * handed to the loader as its last argument.
     */
    public final UTexture loadTexture(GL2 gl, URL ressourcePath) throws FileNotFoundException {

        if (urlTexture == null || !ressourcePath.equals(urlTexture.getRessourcePath())) {
            urlTexture = UTexture.loadTexture(gl, ressourcePath, null, urlTexture);
        }
        return urlTexture;
    }

    /**
     * A null image clears the cached texture; otherwise the texture is rebuilt when it is flagged,
     * absent, or built from a different image, and it is flipped once when the loader says so.
     */
    public final synchronized UTexture getBlurbTexture(GL2 gl) throws FileNotFoundException {
        if (this.currentImage == null) {
            imageTexture = null;
            return null;
        } else if (this.imageChanged || imageTexture == null || !this.currentImage.equals(this.imageTexture.getCurrentTextureImage())) {
            imageTexture = UTexture.loadTextureFromImage(gl, this.currentImage, null, imageTexture);

            if (imageTexture.checkNeedFlipVertical()) {
                imageTexture.flipVertical();
                imageTexture.setNeedFlipVertical(false);
            }
            imageChanged = false;
        }
        return imageTexture;
    }
}

package com.solvato.widgets.video.karaoke;

import java.awt.image.BufferedImage;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * The central Karaoke message controller.
 * <p/>
 * <p/>
 * It's controlled by Karaoke Controller and the appropriate Overlays for
 * displaying the message.
 */
public class KaraokeManager implements TimingTarget {

    /**
     * This is an eager singleton. Creating it also creates a KaraokeController, which registers
     * for player events.
     */
    private static KaraokeManager instance = new KaraokeManager();
    private KaraokeController controller = null;

    // ======================================== Start Message Animation

    Animator animator = null;

    public static KaraokeManager getInstance() {
        return instance;
    }

    // Enabled or disabled flag
    public boolean enabled;
    // String properties for singer, artist and title
    String singer;
    String artist;
    String title;
    BufferedImage picture;
    // True while the "Singer Change" warning is shown
    boolean warningShown;
    // True to show full display of Singer, Title, Artist
    boolean slideShown;

    // Current animation position (from 0 to 1)
    float progress;

    private KaraokeManager() {
        controller = new KaraokeController();

        animator = new Animator(250, this);
    }

    @Override
    public void timingEvent(float fraction) {
        // Store progress against animation
        progress = fraction;
    }

    @Override
    public void begin() {
    }

    // Animation finished: hide the warning
    @Override
    public void end() {
        // Only the warning flag is cleared; slideShown stays true until reset or the next start.
        warningShown = false;
    }

    @Override
    public void repeat() {
    }

    /**
     * Starts the Karaoke Message Slide (for a few seconds)
     *
     * @param artist  Artist for display
     * @param title   Title for display
     * @param picture Picture for display
     * @param singer  Singer for display.
     */
    public final void start(String artist, String title, BufferedImage picture, String singer) {
        // A null or empty singer leaves all state as it was, including any slide already showing.
        if ((singer != null) && singer.length() > 0) {
            this.singer = singer;

            if (animator.isRunning()) {
                animator.stop();
                animator.cancel();
            }

            // Both flags are cleared first, so the warning and the full slide never show together.
            this.warningShown = false;
            this.slideShown = false;
            this.progress = 0.0f;

            // When disabled, only the singer is updated; artist, title and picture keep their
            // earlier values.
            if (this.enabled) {
                this.artist = artist;
                this.title = title;
                this.picture = picture;

                // Full slide announcing singer, title and artist
                animator.setDuration(1000);
                animator.setStartFraction(0.0f);
                animator.setStartDelay(0);
                animator.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
                animator.setStartDirection(Animator.Direction.FORWARD);
                animator.setResolution(30);
                animator.setEndBehavior(Animator.EndBehavior.HOLD);
                // The warning in KaraokeController uses 2000 and 2.0 here instead of 1000 and 1.0.
                animator.setRepeatCount(1.0);
                animator.start();

                this.slideShown = true;

            } else {
                animator.stop();
                animator.cancel();
                this.warningShown = false;
            }
        }
    }

    /**
     * This hides both slides without touching the animator or the stored texts.
     */
    public final void reset() {
        this.warningShown = false;
        this.slideShown = false;
    }

}

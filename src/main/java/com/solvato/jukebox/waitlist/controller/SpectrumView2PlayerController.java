/*
 * Singleton that forwards player commands to up to two SpectrumViewController instances. Each
 * instance registers itself during its own initialize: the left side in UP mode and the right side
 * in any other mode. Every forwarding method skips a side that has not registered yet, so calls
 * made before the views exist do nothing.
 */
package com.solvato.jukebox.waitlist.controller;

import com.solvato.jukebox.util.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public class SpectrumView2PlayerController extends BaseController {

    /**
     * Created eagerly when the class loads. Because BaseController's constructor runs first, this
     * instance is also added to ControllerManager.
     */
    private static SpectrumView2PlayerController ourInstance = new SpectrumView2PlayerController();

    public static SpectrumView2PlayerController getInstance() {
        return ourInstance;
    }

    private SpectrumViewController spectrumLeft;
    private SpectrumViewController spectrumRight;

    private SpectrumView2PlayerController() {
        initialize(null, null);
    }

    public void setSpectrumLeft(SpectrumViewController spectrumLeft) {
        this.spectrumLeft = spectrumLeft;
    }

    public void setSpectrumRight(SpectrumViewController spectrumRight) {
        this.spectrumRight = spectrumRight;
    }

    @Override
    public void initView() {

    }

    public void initialize(URL url, ResourceBundle resourceBundle) {
    }


    /**
     * Both sides get the same player ID; each side then picks its own spectrum channel from its
     * view's level mode.
     */
    public void addCurrentPlayer(int playerID) {
        if (spectrumLeft != null) {
            spectrumLeft.addCurrentPlayer(playerID);
        }
        if (spectrumRight != null) {
            spectrumRight.addCurrentPlayer(playerID);
        }
    }

    public void clean() {
        if (spectrumLeft != null) {
            spectrumLeft.clean();
        }
        if (spectrumRight != null) {
            spectrumRight.clean();
        }
    }

    public void resetLevels() {
        if (spectrumLeft != null) {
            spectrumLeft.reset();
        }
        if (spectrumRight != null) {
            spectrumRight.reset();
        }
    }
}

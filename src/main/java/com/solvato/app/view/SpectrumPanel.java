/*
 * Eagerly created singleton that holds up to one left and one right SpectrumAnalyzer, set by each
 * analyzer's initialize, and forwards setPlayer, stop and resume to whichever are present. A later
 * analyzer for the same side replaces the earlier one. Because it extends BaseController, creating
 * the instance also registers it in ServiceRegistry.
 */
package com.solvato.app.view;

import com.solvato.app.base.BaseController;

import java.net.URL;
import java.util.ResourceBundle;

public class SpectrumPanel extends BaseController {

    private static SpectrumPanel instance = new SpectrumPanel();
    private SpectrumAnalyzer leftAnalyzer;
    private SpectrumAnalyzer rightAnalyzer;

    public static SpectrumPanel getInstance() {
        return instance;
    }

    @Override
    public void onActivate() {

    }

    /**
     * Initializes the controller class.
     */

    private SpectrumPanel() {
        initialize(null, null);
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {

    }

    public void setLeftAnalyzer(SpectrumAnalyzer left) {
        this.leftAnalyzer = left;
    }

    public void setRightAnalyzer(SpectrumAnalyzer right) {
        this.rightAnalyzer = right;
    }

    public void setPlayer(int playerID) {
        if (leftAnalyzer != null) leftAnalyzer.setPlayer(playerID);
        if (rightAnalyzer != null) rightAnalyzer.setPlayer(playerID);
    }

    public void stop() {
        if (leftAnalyzer != null) leftAnalyzer.stop();
        if (rightAnalyzer != null) rightAnalyzer.stop();
    }

    public void resume() {
        if (leftAnalyzer != null) leftAnalyzer.resume();
        if (rightAnalyzer != null) rightAnalyzer.resume();
    }
}

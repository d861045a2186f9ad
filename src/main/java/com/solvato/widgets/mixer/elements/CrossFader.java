/*
 * A double-valued crossfader slider over 0 to 200 whose moves, on the main instance, make
 * VolumeManager recompute player volumes and fire one SolvaToEvent each time the value crosses the
 * midpoint. Every instance uses one static range model, so the main and copy crossfaders always
 * show the same position; only the main instance reacts to changes. Both constructors end in
 * setUp, which attaches the model, the range, the mouse listener and the change listener. The
 * value is saved to and restored from prefs, and setFromMidi maps a 0 to 127 controller value onto
 * the range.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.Player_IF;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMSliderDouble;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Element;
import java.awt.event.MouseAdapter;
import javax.swing.SwingUtilities;

public class CrossFader extends UMSliderDouble implements ChangeListener {

    /**
     * Player and volume fader references are looked up only by the mixer-panel constructor; the
     * copy constructor leaves them null.
     */
    private Player_IF playerLeft, playerRight;

    private FaderVolume faderVolumeLeft, faderVolumeRight;

    /**
     * Range model shared by all crossfader instances
     */
    private static BoundedRangeModel sharedRangeModel = new DefaultBoundedRangeModel();

    /**
     * Fixed tooltip position relative to the slider; the same Point object is returned on every
     * call.
     */
    private java.awt.Point point_tt = new java.awt.Point(75, 58);

    private MixerPanel mixerPanel;

    /**
     * Flag which indicates if the fader is on the left side of the center
     */
    private boolean faderOnLeftSide;

    /**
     * True when the latest change kept or raised the value, or landed on the minimum; false when
     * it lowered it.
     */
    boolean isFadingToRightSide = false;


    private boolean isCopyInstance;

    /**
     * The value of the crossfader in the last stateChanged call.
     */
    private int currentFaderValue = 0;

    /**
     * 
     * @param isCopyInstance
     */
    public CrossFader(boolean isCopyInstance) {
        // The copy constructor marks the instance as a copy whatever argument is passed, and has
        // no mixer panel until getMixerPanel looks one up.
        super(null, 0.0, 200.0);
        this.isCopyInstance = true;
        setUp();
    }

    /**
     * @param mixerPanel
     *            the mixer panel this crossfader belongs to
     * @param isCopyInstance
     */
    public CrossFader(MixerPanel mixerPanel, boolean isCopyInstance) {
        super(null, 0.0, 200.0);
        // This constructor always marks the instance as the main one and pulls players and volume
        // faders from singletons, so DualSoundPlayer and the given panel must already be built.
        this.isCopyInstance = false;

        this.mixerPanel = mixerPanel;

        playerLeft = DualSoundPlayer.getInstance().soundPlayerPanel1.player;
        playerRight = DualSoundPlayer.getInstance().soundPlayerPanel2.player;

        faderVolumeLeft = mixerPanel.mixerPlayer1.getFaderVolume();

        faderVolumeRight = mixerPanel.mixerPlayer2.getFaderVolume();

        setUp();
    }


    /**
     * Sets the skin for this slider.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        // Skinning is skipped until a skin is loaded; copy and main instances read different skin
        // elements.
        if (umSkin != null) {
            Element elemCrossfader;

            if (isCopyInstance == true) {
                elemCrossfader = umSkin
                    .getElementNew("widgets/widget[@id='fading']/fadingpanel/slider[@id='crossfader']");
            } else {
                elemCrossfader = umSkin.getElementNew("mixer/crossfaderpanel/slider[@id='crossfader']");
            }

            SkinSettings skinSettings = new SkinSettings();
            HC_Skinning.applySkinSettings(elemCrossfader, skinSettings);
            HC_Skinning.applySkinToComponent(this, skinSettings);
        }
   }

    /**
     * Setup shared by both constructors.
     */
    private void setUp() {

        // The shared model goes in first so that the bounds and centering below act on the model
        // every instance sees.
        setModel(sharedRangeModel);

        setMinimum(0);
        setMaximum(200);

        setChangeMousewheelDirection(true);

        addMouseListener(new CenterResetMouseListener(this));

        setMajorTickSpacingDouble(20.0);
        setMinorTickSpacingDouble(10.0);

        // Centering comes before addChangeListener, so this instance's stateChanged does not react
        // to its own initial centering.
        this.setValueCenter();

        if (isCopyInstance == true) {
            this.skinID = "widgets/widget[@id='fading']/fadingpanel/slider[@id='crossfader']";
        } else {
            this.skinID = "mixer/crossfaderpanel/slider[@id='crossfader']";
        }

        this.applySkin();

        // Registered last, after the model, range, and initial value are set.
        addChangeListener(this);

        // set action names for key mapping
        this.actionName1 = "crossfader_left";
        this.actionName2 = "crossfader_right";

        // Seeds the side flag from the current shared value; the center itself (100 of 200) counts
        // as the left side, matching the value <= centerPoint test in stateChanged.
        this.faderOnLeftSide = this.getModel().getValue() <= this.getModel().getMaximum() / 2;
    }

    final public MixerPanel getMixerPanel() {
        // Copy instances are built without a panel, so the mouse listener relies on this lazy
        // fallback to the singleton.
        if (mixerPanel == null) {
            mixerPanel = MixerPanel.getInstance();
        }
        return mixerPanel;
    }

    final public boolean isAtMinimum() {

        if (getValue() == getMinimum()) {
            return true;
        }

        return false;
    }

    final public boolean isAtMaximum() {

        if (getValue() == getMaximum()) {
            return true;
        }

        return false;
    }

    /**
     * Updates the player volumes and fires an event when the fader crosses the
     * center.
     */
    @Override
    public void stateChanged(ChangeEvent e) {

        // Copies share the model but must not update volumes or fire events a second time.
        if (isCopyInstance == true) {
            return;
        }

        final int value = this.getValue();

        // Example: from 120 to 100 the flag becomes false; from 100 to 120, or any move onto 0, it
        // becomes true.
        if (value == this.getMinimum() || value >= this.currentFaderValue) {
            this.isFadingToRightSide = true;
        } else {
            this.isFadingToRightSide = false;
        }

        this.currentFaderValue = value;

        VolumeManager volManager = VolumeManager.getInstance();
        volManager.updateVolumes(null, true);

        // Integer midpoint, 200 / 2 = 100.
        int centerPoint = getMaximum() / 2;

        // An event fires only when the side changes: going from 100 to 101 fires event 7 once, and
        // further moves right fire nothing until the value drops back to 100 or below, which fires
        // event 8.
        if ((faderOnLeftSide == true) && (value > centerPoint)) {

            SolvaToEvent tempEvent = new SolvaToEvent(7);
            // Each event carries whether the change came from the program or from the user.
            tempEvent.systemDriven = isSystemDrivenValueChange();
            SolvaToEventManager.getInstance().fireEvent(tempEvent);

            this.faderOnLeftSide = false;
        } else if ((faderOnLeftSide == false) && (value <= centerPoint)) {
            SolvaToEvent tempEvent = new SolvaToEvent(8);
            tempEvent.systemDriven = isSystemDrivenValueChange();
            SolvaToEventManager.getInstance().fireEvent(tempEvent);

            this.faderOnLeftSide = true;
        }
        notifyObservableSliderListeners();

    }


    @Override
    public void readState() {

        this.setValue(this.prefs.getMixerCrossfader());

    }


    @Override
    public void saveState() {

        prefs.setMixerCrossfader(getValue());

    }


    @Override
    public String getValueString() {

        // The display shows the right share first: value 150 gives leftPercent = round(75) = 75
        // and rightPercent = 25, shown as "25 % / 75 %".
        int leftPercent = (int) Math.round(getValueDouble() / 2);
        int rightPercent = 100 - leftPercent;

        return rightPercent + " % / " + leftPercent + " %";

    }


    @Override
    public java.awt.Point getToolTipLocation(MouseEvent event) {
        return point_tt;
    }


    @Override
    public String getToolTipText() {

        return shortcutString;

    }


    final public double getPosition() {
        // Fraction of the slider range; casting to double first avoids integer division.
        return (double) this.getValue() / this.getRange();
    }


    /**
     * 
     * @return true if the slider is at its center value
     */
    final public boolean isAtCenter() {
        // Exact double comparison, so only a value exactly at the center counts.
        if (getValueDouble() == getCenterValueDouble()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Set the slider to the value of the midi parameter.
     * 
     * @param valueMidi
     */
    final public void setFromMidi(final int valueMidi) {

        // The new value is set inside a Runnable handed to UMSwingUtilities.invokeLater, while the
        // AutoDJ manual stop and the animation stop below run right away in the calling thread.
        UMSwingUtilities.invokeLater(new Runnable() {

            private CrossFader crossFader = CrossFader.this;


            @Override
            public void run() {
                double newValue = 0;
                // Both middle controller values snap to the exact center, 100.
                if ((valueMidi == 63) || (valueMidi == 64)) {
                    newValue = 100;
                } else {
                    // Integer arithmetic before the double conversion: 127 gives 25400 / 127 =
                    // 200, and 32 gives 6400 / 127 = 50 with the fraction dropped.
                    newValue = (valueMidi * 200) / 127;
                }
                this.crossFader.setValue(newValue, false);
            }
        });

        AutoDJManager.getInstance().setManualStop(true);
        MixerPanel.getInstance().channelMixerMid.stopAnimations();

    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_CROSSFADER.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_CROSSFADER.getObservableUIComponentType();
    }

    @Override
    public void simulateButtonDown() {
        logger.info("not yet implemented");
    }

    @Override
    public void simulateButtonUp() {
        logger.info("not yet implemented");
    }

    static class CenterResetMouseListener extends MouseAdapter {
        private CrossFader fader;

        CenterResetMouseListener(CrossFader fader) {
            super();
            this.fader = fader;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // A right-button release resets the crossfader to its center.
            if (SwingUtilities.isRightMouseButton(e)) {
                fader.setValueCenter();
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {

            // Any press marks the following value changes as user-driven, which stateChanged
            // copies into its crossing events.
            fader.setSystemDrivenValueChange(false);

            // Stop Animations while the mouse is used
            if (fader.getMixerPanel().channelMixerMid.isAnimating()) {
                fader.getMixerPanel().channelMixerMid.stopAnimations();
                fader.getMixerPanel().mixerPlayer1.validate();
                fader.getMixerPanel().mixerPlayer2.validate();
                fader.getMixerPanel().mixerPlayer3.validate();
                fader.getMixerPanel().mixerPlayer4.validate();
            }

        }
    }
}

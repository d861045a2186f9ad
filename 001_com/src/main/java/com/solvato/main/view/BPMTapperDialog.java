/*
 * Provides a dialog that measures tempo from taps, shows the resulting BPM and hands it back
 * through an optional post task. A mouse press on the central panel or any key press on the dialog
 * calls handleTap, which feeds BPMTappingResultObject, shows its value and restarts the fade of a
 * round tap spot painted in the panel. The fields showTapSpot and tapSpotAlpha are shared by the
 * tap handlers, the Animator callbacks and paintComponent. When the auto-save check box is ticked,
 * a one-shot Swing timer calls ok after a pause in tapping; ok runs the post task and then cancel
 * stops that timer and disposes the dialog.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.util.SwingUtil;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

public class BPMTapperDialog extends UMJDialog {

    private UMJLabel l_bpmValue;
    private JXHyperlink b_reset;
    private Runnable postTask;
    private JXPanel panelBPM;
    private SwingFactory_HC sf;
    /**
     * Read by paintComponent: the spot is drawn only while this is true, with tapSpotAlpha as its
     * opacity.
     */
    private boolean showTapSpot = false;
    private float tapSpotAlpha = 1f;
    private Animator tapSpotAnimation;
    private BPMTappingResultObject bpmTappingResultObject;
    private UMJCheckBox cb_autoSave;
    /**
     * Created only when auto-save is first switched on; it stays null until then, so every use
     * checks for null.
     */
    private Timer autoSaveTimer;

    public Runnable getPostTask() {
        return postTask;
    }

    public void setPostTask(Runnable postTask) {
        this.postTask = postTask;
    }

    /**
     * Builds the whole UI, reads the auto-save preference through showInitialState, then packs and
     * centres on screen.
     */
    public BPMTapperDialog(BPMTappingResultObject bpmTappingResultObject) throws HeadlessException {
        super(SolvaTo_GUI.getInstanceIfCreated());

        this.bpmTappingResultObject = bpmTappingResultObject;

        sf = SwingFactory_HC.getInstance();

        setTitle(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/title"));

        l_bpmValue = new UMJLabel("");
        l_bpmValue.setHorizontalAlignment(SwingConstants.CENTER);
        l_bpmValue.setLineWrap(true);

        b_reset = new JXHyperlink(new AbstractAction(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/jbutton[@id='reset']/text")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
        b_reset.setHorizontalAlignment(SwingConstants.CENTER);
        // The buttons and check box are kept out of the focus cycle so key presses keep reaching
        // the dialog's own key listener, which counts them as taps.
        b_reset.setFocusable(false);

        UMJButton b_saveValue = new UMJButton("Save");
        sf.updateJButtonNew(b_saveValue, "soundplayer/dialogs/dialog[@id='bpm_tap']/jbutton[@id='save']");
        b_saveValue.setFocusable(false);
        b_saveValue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });

        cb_autoSave = new UMJCheckBox("automatisch Speichern und Schließen");
        sf.updateJCheckBoxNew(cb_autoSave, "soundplayer/dialogs/dialog[@id='bpm_tap']/jcheckbox[@id='autoSave']");
        cb_autoSave.setFocusable(false);
        // Fires only on a real change of state; ticking saves the preference and starts the timer,
        // unticking saves it and stops the timer.
        cb_autoSave.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (cb_autoSave.isSelected()) {
                    handleStartAutoSaveTimer();
                }
                else {
                    handleStopAutoSaveTimer();
                }
            }
        });

        MouseAdapter ma;
        ma = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                handleTap();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                visualTap_off();
            }

        };

        KeyAdapter ka = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                handleTap();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                visualTap_off();
            }

        };

        // The gradient goes highlight colour at the centre, panel background up to 90% of the
        // radius, then highlight again at the rim, so the spot looks like a ring.
        final float[] dist = {0.0f, 0.9f, 1.0f};
        final Color[] colors = {UMUIManager.HIGHLIGHT_COLOR, UIManager.getColor("Panel.background"), UMUIManager.HIGHLIGHT_COLOR};

        // With 81, the oval's left edge sits at width / 2 - 40 (integer division), which matches
        // the gradient radius of 40.
        final int tapPointSize = 81;

        panelBPM = new JXPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (dist != null && colors != null) {

                    if (showTapSpot) {
                        Graphics2D g2d = (Graphics2D) g;
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        Composite c = g2d.getComposite();
                        RadialGradientPaint gp;
                        gp = new RadialGradientPaint(getWidth() / 2, getHeight() / 2, 40, dist, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE);
                        g2d.setPaint(gp);
                        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, tapSpotAlpha));
                        g2d.fillOval(getWidth() / 2 - (tapPointSize / 2), getHeight() / 2 - (tapPointSize / 2), tapPointSize, tapPointSize);
                        g2d.setComposite(c);
                    }
                }
            }
        };

        panelBPM.addMouseListener(ma);
        // Registered on the dialog rather than the panel, so a key tap works wherever in the
        // dialog the focus is.
        this.addKeyListener(ka);

        panelBPM.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow][]"));
        panelBPM.add(l_bpmValue, "");
        panelBPM.add(b_reset, "newline, w pref!, center");
        panelBPM.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='border']"), panelBPM));

        setLayout(new MyMigLayout("ins 20, h :200:, w :300:, flowy", "[grow]", "[grow][][]"));
        add(panelBPM, "center, w :250:, grow, h 200:250:");
        add(b_saveValue, "center");
        add(cb_autoSave, "center");

        // fades the tap spot out after a tap
        tapSpotAnimation = new Animator(200, new TimingTarget() {
            @Override
            public void timingEvent(float v) {
                tapSpotAlpha = 1 - v;
                panelBPM.repaint();
            }

            @Override
            public void begin() {
                tapSpotAlpha = 1;
                showTapSpot = true;
                panelBPM.repaint();
            }

            @Override
            public void end() {
                showTapSpot = false;
                panelBPM.repaint();
            }

            @Override
            public void repeat() {
            }
        });
        tapSpotAnimation.c(100);

        // Must come after the check box and its listener exist, because it sets the check box from
        // the saved preference.
        showInitialState();

        pack();

        setLocationRelativeTo(null);
    }

    /**
     * Goes through the check box so the item listener also saves the preference and handles the
     * timer.
     */
    public void startAutoSaveTimer() {
        cb_autoSave.setSelected(true);
    }

    public void stopAutoSaveTimer() {
        cb_autoSave.setSelected(false);
    }

    private void handleStartAutoSaveTimer() {
        SystemPreferences.getInstance().gui_setBPMTapperUseAutoSave(true);
        if (autoSaveTimer == null) {
            createAutoSaveTimer();
        }
        // restart rather than start, so a timer that is already running begins its full delay
        // again.
        autoSaveTimer.restart();
    }

    private void handleStopAutoSaveTimer() {
        SystemPreferences.getInstance().gui_setBPMTapperUseAutoSave(false);
        if (autoSaveTimer != null) {
            autoSaveTimer.stop();
        }
    }

    /**
     * Delay of the one-shot auto-save timer in milliseconds; it is restarted on every tap, so the
     * dialog saves 2000 ms after the last tap.
     */
    public static final int AUTO_SAVE_DURATION_MS = 2000;

    /**
     * Order matters: the tap is recorded first so isResetted and getBPM report the state after
     * this tap.
     */
    public void handleTap() {
        bpmTappingResultObject.tap2();

        // Still true after tap2 only on the first tap since a reset, because that tap records a
        // time and no interval; the label then switches to the bold BPM style.
        if (bpmTappingResultObject.isResetted()) {
            showBPMMode();
        }

        setBPM(bpmTappingResultObject.getBPM());
        // Only pushes back a timer that is already running; the timer is started when the box is
        // ticked.
        if (cb_autoSave.isSelected()) {
            if (autoSaveTimer != null) {
                autoSaveTimer.restart();
            }
        }
        visualTap_on();
    }

    private void visualTap_on() {
        tapSpotAnimation.n();

        // Shows the spot at full opacity right on the press; the fade to nothing follows on
        // release through visualTap_off.
        showTapSpot = true;
        tapSpotAlpha = 1;
        panelBPM.repaint();
    }

    private void visualTap_off() {
        if (!tapSpotAnimation.m()) {
            tapSpotAnimation.l();
        }
    }

    private void showBPMMode() {
        SwingUtil.setFontSizeAndStyle(l_bpmValue, 20, Font.BOLD);
        l_bpmValue.setForeground(new Color(0x000000));
    }

    /**
     * Restores the grey italic prompt and the saved auto-save choice; stopping the timer
     * afterwards means auto-save only counts down after a tap.
     */
    private void showInitialState() {
        if (!l_bpmValue.isLineWrap()) {
            l_bpmValue.setLineWrap(true);
        }
        SwingUtil.setFontSizeAndStyle(l_bpmValue, 16, Font.ITALIC);
        l_bpmValue.setForeground(new Color(0x777777));
        l_bpmValue.setText(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='tap_here']"));
        cb_autoSave.setSelected(SystemPreferences.getInstance().gui_isBPMTapperUseAutoSave());
        if (autoSaveTimer != null) {
            autoSaveTimer.stop();
        }
    }

    public double getBPM() {
        return bpmTappingResultObject.getBPM();
    }

    /**
     * Line wrap is turned off so the number stays on one line; the text is the plain double, e.g.
     * 120.0.
     */
    private void setBPM(final double bpm) {
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (l_bpmValue.isLineWrap()) {
                    l_bpmValue.setLineWrap(false);
                }
                l_bpmValue.setText(bpm + "");
            }
        });

    }

    /**
     * Clears the measured taps so the next tap starts a new run.
     */
    private void reset() {
        bpmTappingResultObject.reset();
        l_bpmValue.setText(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='tap_here']"));

        showInitialState();
    }

    @Override
    public void cancel() {
        if (autoSaveTimer != null) {
            autoSaveTimer.stop();
        }
        dispose();
    }

    /**
     * Runs the post task first while the dialog still holds the value, so a task can read getBPM
     * before the dialog is disposed.
     */
    @Override
    public void ok() {
        if (postTask != null) {
            postTask.run();
        }
        cancel();
    }

    /**
     * Stand-alone launcher that prints the tapped BPM when the dialog is saved.
     */
    public static void main(String[] args) {
        UMUIManager.getInstance().initLookAndFeel();
        final BPMTapperDialog dialog = new BPMTapperDialog(new BPMTappingResultObject());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                System.out.println("dialog.getBPM() = " + dialog.getBPM());
            }
        };
        dialog.setPostTask(task);
        dialog.setVisible(true);
    }

    private void createAutoSaveTimer() {
        autoSaveTimer = new Timer(AUTO_SAVE_DURATION_MS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        // Not repeating, so the timer fires ok once per countdown.
        autoSaveTimer.setInitialDelay(AUTO_SAVE_DURATION_MS);
        autoSaveTimer.setRepeats(false);
    }
}

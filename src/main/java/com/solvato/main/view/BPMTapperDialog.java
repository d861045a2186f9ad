/*
 * Turns presses of any key, or of the mouse on the central panel, into a tempo reading. Each press
 * calls handleTap, which passes the tap to BPMTappingResultObject.tap2, shows the resulting value
 * and lights a gold spot. Each release starts an Animator that fades the spot out. Saving runs the
 * caller's post task and then disposes the dialog, either from the button or, with the auto-save
 * box ticked, from a one-shot Swing timer that every tap restarts. The box state is mirrored into
 * SystemPreferences and restored by showInitialState, which also puts the label back to its
 * prompt.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.fonts.SwingUtils;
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
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

public class BPMTapperDialog extends UMJDialog {	
	
	private final UMJLabel lBpmValue;
	private final JXHyperlink bReset;
	/**
	 * Run by ok() before the dialog is disposed, so it can still read getBPM(); if it stays null,
	 * saving only closes the dialog.
	 */
	private transient Runnable postTask;
	public Runnable getPostTask() {
		return postTask;
	}
	public void setPostTask(Runnable postTask) {
		this.postTask = postTask;
	}
	final JXPanel panelBPM;
	private final SwingFactory_HC sf;
	/**
	 * Drawing state for the tap spot, read by panelBPM.paintComponent and written by visualTapOn
	 * and the fade animation.
	 */
	boolean showTapSpot = false;
	/**
	 * Opacity of the spot, from 1 (fully drawn) down to 0 while it fades.
	 */
	float tapSpotAlpha = 1f;
	private final transient Animator tapSpotAnimation;
	/**
	 * Holds tap timing and the averaged tempo; the dialog passes every tap to it and clears it on
	 * reset.
	 */
	private final transient BPMTappingResultObject bpmTappingResultObject;
	private final UMJCheckBox cbAutoSave;
	
	public BPMTapperDialog(final BPMTappingResultObject bpmTappingResultObject) throws HeadlessException {
		this(SolvaTo_GUI.getInstanceIfCreated(), bpmTappingResultObject);
	}
	
	public BPMTapperDialog(final Window owner, final BPMTappingResultObject bpmTappingResultObject) throws HeadlessException {
		super(owner);
		this.bpmTappingResultObject = bpmTappingResultObject;
		sf = SwingFactory_HC.getInstance();
		setTitle(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/title"));
		lBpmValue = new UMJLabel("");
		lBpmValue.setHorizontalAlignment(SwingConstants.CENTER);
		lBpmValue.setLineWrap(true);
		
		bReset = new JXHyperlink(new AbstractAction(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/jbutton[@id='reset']/text")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});
		bReset.setHorizontalAlignment(SwingConstants.CENTER);
		// Keeps keyboard focus off the link, since keyboard taps are caught by a key listener on
		// the dialog itself and Swing delivers key events to the focused component; the save
		// button and check box are made non-focusable for the same reason.
		bReset.setFocusable(false);
		
		UMJButton bSaveValue = new UMJButton("Save");
		sf.updateJButtonNew(bSaveValue, "soundplayer/dialogs/dialog[@id='bpm_tap']/jbutton[@id='save']");
		bSaveValue.setFocusable(false);
		
		bSaveValue.addActionListener(e -> ok());
		
		
		cbAutoSave = new UMJCheckBox("automatisch Speichern und Schließen");
		sf.updateJCheckBoxNew(cbAutoSave, "soundplayer/dialogs/dialog[@id='bpm_tap']/jcheckbox[@id='autoSave']");
		cbAutoSave.setFocusable(false);
		
		// This fires on every selection change, including the setSelected call in
		// showInitialState. Restoring the stored preference therefore also writes it back;
		// showInitialState then stops the timer, so the countdown begins with the first tap.
		cbAutoSave.addItemListener(e -> {
			if (cbAutoSave.isSelected()) {
				handleStartAutoSaveTimer();
			} else {
				handleStopAutoSaveTimer();
			}
		});
		
		// Press and release are split: the press registers the tap and lights the spot at once,
		// and the release starts its delayed fade.
		MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				handleTap();
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				visualTapOff();
			}
		};
		
		// The key code is never checked, so every key counts as a tap.
		KeyAdapter ka = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				handleTap();
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				visualTapOff();
			}

		};
		
		// Gradient stops: gold at the centre blending into the panel background at 90 % of the
		// radius, then gold again at the rim.
		float[] dist = {0.0f, 0.9f, 1.0f};
        Color[] colors = {UMUIManager.focusGold, 
        		UIManager.getColor("Panel.background"), 
        		UMUIManager.focusGold};
		
		panelBPM = new JXPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (showTapSpot) {
					// fill the circle with a radial gradient
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					Composite composite = g2d.getComposite();
					// A radius of 40.5 around the panel centre fits the 81-pixel circle drawn
					// below, whose corner sits 40 pixels up and left of the centre; for a 250 x
					// 200 panel the circle covers x 85 to 166 and y 60 to 141.
					RadialGradientPaint gp = new RadialGradientPaint(getWidth() * 0.5f, getHeight() * 0.5f, 40.5f, dist, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE);
					g2d.setPaint(gp);
					// The fade level scales the spot's opacity, and the saved composite is put
					// back afterwards so later painting with this Graphics is not faded.
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, tapSpotAlpha));
					g2d.fillOval(getWidth() / 2 - 40, getHeight() / 2 - 40, 81, 81);
					g2d.setComposite(composite);
				}
			}
		};
		panelBPM.addMouseListener(ma);
		addKeyListener(ka);
		// Closing the window cancels like Escape, so a running auto-save countdown stops too.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		panelBPM.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow][]"));
		panelBPM.add(lBpmValue, "");
		panelBPM.add(bReset, "newline, w pref!, center");
		panelBPM.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='border']"), panelBPM));
		setLayout(new MyMigLayout("ins 20, h :200:, w :300:, flowy", "[grow]", "[grow][][]"));
		add(panelBPM, "center, w :250:, grow, h 200:250:");
		add(bSaveValue, "center");
		add(cbAutoSave, "center");
		
		// Fades the spot over 200 ms: begin shows it fully opaque, each timing event sets opacity
		// to 1 minus the elapsed fraction (a quarter of the way gives 0.75), and end hides it.
		tapSpotAnimation = new Animator(200, new TimingTarget() {
			@Override
			public void timingEvent(float fraction) {
				tapSpotAlpha = 1f - fraction;
				panelBPM.repaint();
			}
			
			@Override
			public void repeat() { }
			
			@Override
			public void end() {
				showTapSpot = false;
				panelBPM.repaint();
			}
			
			@Override
			public void begin() {
				tapSpotAlpha = 1f; 
				showTapSpot = true;
				panelBPM.repaint();
			}
		});
		
		// Because of this 100 ms delay, the spot stays fully lit briefly after release, so about
		// 300 ms pass from release until it is gone.
		tapSpotAnimation.setStartDelay(100);
		// Runs before pack, so the preferred size is computed with the prompt text and font
		// already in place.
		showInitialState();
		
		pack();
		setLocationRelativeTo(SolvaTo_GUI.getInstance());		
	}
	
	/**
	 * Both public switches go through the check box, so its item listener does the work and also
	 * writes the preference; if the box is already in that state, no item event fires and nothing
	 * happens.
	 */
	public void startAutoSaveTimer() {
		cbAutoSave.setSelected(true);
	}

	public void stopAutoSaveTimer() {
		cbAutoSave.setSelected(false);
	}
	
	/**
	 * Creates the timer on first use and restarts it, so ticking the box alone saves after
	 * AUTO_SAVE_DURATION_MS unless a tap pushes the countdown back.
	 */
	private void handleStartAutoSaveTimer() {
		SystemPreferences.getInstance().gui_setBPMTapperUseAutoSave(true);
		if (autoSaveTimer == null) createAutoSaveTimer();
		autoSaveTimer.restart();
	}
	
	private void handleStopAutoSaveTimer() {
		SystemPreferences.getInstance().gui_setBPMTapperUseAutoSave(false);
		if (autoSaveTimer != null) autoSaveTimer.stop();
	}
	
	/**
	 * The tap is registered first so the check and the value below reflect it. One tap gives no
	 * interval, so after the first tap the object is still flagged as reset: the label switches to
	 * the large bold style and shows the stored value, which is 0.0 for a fresh object. The
	 * averaged tempo appears from the second tap on.
	 */
	public void handleTap() {
		
		bpmTappingResultObject.tap2();
		
		if (bpmTappingResultObject.isResetted()) showBPMMode();
		setBPM(bpmTappingResultObject.getBPM());
		
		// Restarting pushes the auto-save back by the full delay each time, so saving happens two
		// seconds after the last tap, not the first.
		if (cbAutoSave.isSelected() && autoSaveTimer != null) {
			autoSaveTimer.restart();
		}

		visualTapOn();
	}
	
	/**
	 * Stops any running fade so that end() of an earlier animation cannot hide the spot of a quick
	 * new tap.
	 */
	private void visualTapOn() {
		tapSpotAnimation.stop();
		showTapSpot = true;
		tapSpotAlpha = 1f;
		panelBPM.repaint();
	}
	
	/**
	 * A fade is started only when none is running, so a repeated release does not restart it.
	 */
	void visualTapOff() {
		if (!tapSpotAnimation.isRunning()) tapSpotAnimation.start();
	}

	private void showBPMMode() {
		SwingUtils.setFontStyle(lBpmValue, 20f, Font.BOLD);
		lBpmValue.setForeground(new Color(0,0,0));
	}

	private void showInitialState() {
		if (!lBpmValue.isLineWrap()) lBpmValue.setLineWrap(true);
		SwingUtils.setFontStyle(lBpmValue, 16f, Font.ITALIC);
		lBpmValue.setForeground(new Color(0x777777));
		lBpmValue.setText(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='tap_here']"));
		cbAutoSave.setSelected(SystemPreferences.getInstance().gui_isBPMTapperUseAutoSave());
		if (autoSaveTimer != null) autoSaveTimer.stop();
	}
	
	public double getBPM() {
		return bpmTappingResultObject.getBPM();
	}
	
	/**
	 * The label is updated later on the event thread; line wrap, used for the longer prompt, is
	 * turned off for the number, so 120.0 shows as "120.0".
	 */
	private void setBPM(final double bpm) {
		UMSwingUtilities.invokeLater(() -> {
				if (lBpmValue.isLineWrap()) lBpmValue.setLineWrap(false);
				lBpmValue.setText("" + bpm );
		});
	}
	
	/**
	 * Clears the tap history and returns to the prompt; showInitialState also stops any pending
	 * auto-save, so nothing is saved until a new tap restarts the countdown.
	 */
	void reset() {
		bpmTappingResultObject.reset();
		lBpmValue.setText(sf.createMessageNew("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='tap_here']"));
		showInitialState();
	}
	
	@Override
	public void cancel() {
		if (autoSaveTimer != null) autoSaveTimer.stop();
		dispose();
	}

	@Override
	public void ok() {
		if (postTask != null) postTask.run();
		cancel();
	}
	
	/**
	 * Demo entry point: sets the look and feel, opens the dialog and prints the tempo when it is
	 * saved.
	 */
	public static void main(String[] args) {
		UMUIManager.getInstance();
		UMUIManager.switchLookAndFeel();


		final BPMTapperDialog dialog = new BPMTapperDialog(new BPMTappingResultObject());
		final Runnable task = () -> System.out.println("dialog.getBPM() = " + dialog.getBPM());
		dialog.setPostTask(task);
		dialog.setVisible(true);
	}
	
	
	//################################ autosave-feature #################################
	private Timer autoSaveTimer;
	public static final int AUTO_SAVE_DURATION_MS = 2000;

	/**
	 * Both delays are 2000 ms and repeats are off, so each restart fires ok() exactly once.
	 */
	private void createAutoSaveTimer() {
		autoSaveTimer = new Timer(AUTO_SAVE_DURATION_MS, e -> ok());
		autoSaveTimer.setInitialDelay(AUTO_SAVE_DURATION_MS);
		autoSaveTimer.setRepeats(false);
	}	
}

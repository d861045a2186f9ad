/*
 * Shows one shared dialog for setting a player's pitch range and the global minor and major pitch
 * increments, then stores them in SystemPreferences. getInstance creates the panel once and sets
 * the player ID on every call, so the last caller decides which player's range is read and
 * written. Five preset toggle buttons (8, 16, 32, 64, 100) and a spinner (1 to 100) both edit the
 * same value. showAt reloads the values from preferences and places the dialog. increaseRange and
 * decreaseRange step through the presets and can save the result right away without showing the
 * dialog.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.VideoMixController;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FaderPitchConfig extends JPanel {

	/**
	 * Lazily created shared panel; getInstance only creates it while holding the class lock.
	 */
	public static FaderPitchConfig instance;

	private SwingFactory_HC swingFactory;
	private UMJSpinner pitchRangeSpinner;
	private UMJSpinner majorIncrementSpinner;
	private UMJSpinner minorIncrementSpinner;
	private SystemPreferences preferences;
	private UMJDialog dialog;
	private Logger logger = Logger.getLogger(getClass().getName());
	private int playerID;
	private ButtonGroup rangeButtonGroup;
	private UMJToggleButton pitchRange8Button;
	private UMJToggleButton pitchRange16Button;
	private UMJToggleButton pitchRange32Button;
	private UMJToggleButton pitchRange64Button;
	private UMJToggleButton pitchRange100Button;

	public static final int PITCH_RANGE_6 = 6;
	public static final int PITCH_RANGE_8 = 8;
	public static final int PITCH_RANGE_10 = 10;
	public static final int PITCH_RANGE_16 = 16;
	public static final int PITCH_RANGE_32 = 32;
	public static final int PITCH_RANGE_64 = 64;
	public static final int PITCH_RANGE_100 = 100;

	/**
	 * Uses player ID -1.
	 */
	public static synchronized FaderPitchConfig getInstance() {
		return getInstance(-1);
	}

	/**
	 * The player ID is overwritten even when the instance already exists. Code serving another
	 * player must call this again before showAt or setPitchRange.
	 */
	public static synchronized FaderPitchConfig getInstance(int playerID) {
		if (FaderPitchConfig.instance == null) {
			FaderPitchConfig.instance = new FaderPitchConfig();
		}
		FaderPitchConfig.instance.setPlayerID(playerID);

		return FaderPitchConfig.instance;
	}

	private void setPlayerID(final int playerID) {
		this.playerID = playerID;
	}

	/**
	 * Called before setPlayerID, so initComponents reads the preferences with playerID still 0;
	 * updateFromPreferences reloads them once the real ID is set. JFrame.getFrames()[0] requires
	 * at least one frame to exist already.
	 */
	private FaderPitchConfig() {
		swingFactory = SwingFactory_HC.getInstance();

		preferences = SystemPreferences.getInstance();
		// The dialog's cancel closes without saving and its ok saves and closes, the same as the
		// two buttons built in initComponents.
		dialog = new UMJDialog(JFrame.getFrames()[0], swingFactory.createMessageNew("general/dialogs/dialog[@id='pitch_configuration']/title")) {
			@Override
			public void cancel() {
				FaderPitchConfig.this.closeDialog();
			}

			@Override
			public void ok() {
				FaderPitchConfig.this.applySettings();
			};
		};
		dialog.getRootPane().putClientProperty("Window.size", "small");
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Closing from the title bar also goes through closeDialog, so it never saves.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				closeDialog();
			}
		});
		dialog.add(this);

		initComponents();

		// ESC closes the dialog from anywhere in the window
		InputMap map = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		// The binding is on this panel with WHEN_IN_FOCUSED_WINDOW, so Escape works whichever
		// child has focus.
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		ActionMap actionMap = getActionMap();
		Action cancelAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				closeDialog();
			}
		};
		actionMap.put("cancel", cancelAction);

		// Packing here gives the dialog its width, which showAt uses to centre and clamp the
		// dialog.
		dialog.pack();
		updateFromPreferences();
	}

	/**
	 * Saves the pitch range only for the current playerID, while the two increments are saved
	 * without a player, so they apply to every player. The instanceof checks skip any spinner
	 * whose model is not numeric. Disposing the dialog afterwards also closes it.
	 */
	private void applySettings() {
		if (pitchRangeSpinner.getModel() instanceof SpinnerNumberModel) {
			preferences.setPitchRange(playerID, ((SpinnerNumberModel) pitchRangeSpinner.getModel()).getNumber().intValue());
		}
		if (minorIncrementSpinner.getModel() instanceof SpinnerNumberModel) {
			preferences.setPitchMinorIncrement(((SpinnerNumberModel) minorIncrementSpinner.getModel()).getNumber().doubleValue());
		}
		if (majorIncrementSpinner.getModel() instanceof SpinnerNumberModel) {
			preferences.setPitchMajorIncrement(((SpinnerNumberModel) majorIncrementSpinner.getModel()).getNumber().doubleValue());
		}
		if (dialog != null) {
			dialog.dispose();
		}

	}

	/**
	 * Builds the preset buttons, the three spinners and the OK/Cancel row in a three-row layout.
	 * It must run after the dialog exists and before the first updateFromPreferences call.
	 */
	protected void initComponents() {

		pitchRange8Button = new UMJToggleButton("8");
		// Each preset only sets the spinner's value; nothing is saved until applySettings.
		pitchRange8Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setPitchRangeValue(PITCH_RANGE_8);
			}
		});
		pitchRange16Button = new UMJToggleButton("16");
		pitchRange16Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setPitchRangeValue(PITCH_RANGE_16);
			}
		});
		pitchRange32Button = new UMJToggleButton("32");
		pitchRange32Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setPitchRangeValue(PITCH_RANGE_32);
			}
		});
		pitchRange64Button = new UMJToggleButton("64");
		pitchRange64Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setPitchRangeValue(PITCH_RANGE_64);
			}
		});
		pitchRange100Button = new UMJToggleButton("100");
		pitchRange100Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setPitchRangeValue(PITCH_RANGE_100);
			}
		});
		// The group keeps at most one preset selected.
		rangeButtonGroup = new ButtonGroup();
		rangeButtonGroup.add(pitchRange8Button);
		rangeButtonGroup.add(pitchRange16Button);
		rangeButtonGroup.add(pitchRange32Button);
		rangeButtonGroup.add(pitchRange64Button);
		rangeButtonGroup.add(pitchRange100Button);

		// Range 1 to 100, step 1. A stored range outside 1 to 100 makes the SpinnerNumberModel
		// constructor throw.
		SpinnerNumberModel pitchRangeModel = new SpinnerNumberModel(preferences.getPitchRange(playerID), 1, 100, 1);
		pitchRangeSpinner = new UMJSpinner();
		pitchRangeSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				// Avoid unselecting when keeping the button pressed
				if (pitchRangeSpinner.getEditorTextField().hasFocus()) {
					rangeButtonGroup.clearSelection();
				}
			}
		});
		// The listener is attached before the model is set, so any change event from setModel also
		// goes through the focus check.
		pitchRangeSpinner.setModel(pitchRangeModel);
		JPanel p_pitchRange = new JPanel();
		p_pitchRange.setOpaque(false);
		p_pitchRange.setLayout(new MyMigLayout("insets 0, flowx", "push[][][][][][]push", "[]"));
		p_pitchRange.setBorder(UMBorderFactory.createTitledBorder(
				swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchRange']/label"), p_pitchRange));
		p_pitchRange.add(pitchRange8Button);
		p_pitchRange.add(pitchRange16Button);
		p_pitchRange.add(pitchRange32Button);
		p_pitchRange.add(pitchRange64Button);
		p_pitchRange.add(pitchRange100Button);
		p_pitchRange.add(pitchRangeSpinner);

		UMJLabel l_pitchMinorIncrement = new UMJLabel(
				swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchMinorIncrement']/label"));

		SpinnerNumberModel pitchMinorIncrementModel = new SpinnerNumberModel(
				preferences.getPitchMinorIncrement(), 0.01, 100, 0.01);
		minorIncrementSpinner = new UMJSpinner();
		minorIncrementSpinner.setModel(pitchMinorIncrementModel);
		UMJLabel l_pitchMajorIncrement = new UMJLabel(
				swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchMajorIncrement']/label"));
		SpinnerNumberModel pitchMajorIncrementModel = new SpinnerNumberModel(
				preferences.getPitchMajorIncrement(), 0.01, 100, 0.05);

		majorIncrementSpinner = new UMJSpinner();
		majorIncrementSpinner.setModel(pitchMajorIncrementModel);
		JPanel p_pitchSliderSteps = new JPanel();
		p_pitchSliderSteps.setOpaque(false);
		p_pitchSliderSteps.setLayout(new MyMigLayout("insets 0", "push[][]20::[][]push", "[]"));
		p_pitchSliderSteps.setBorder(UMBorderFactory.createTitledBorder(
				swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='pitchIncrement']/label"), p_pitchSliderSteps));
		p_pitchSliderSteps.add(l_pitchMinorIncrement, "");
		p_pitchSliderSteps.add(minorIncrementSpinner, "");
		p_pitchSliderSteps.add(l_pitchMajorIncrement, "");
		p_pitchSliderSteps.add(majorIncrementSpinner, " ");

		MyUMJButton b_ok = new MyUMJButton();
		swingFactory.updateJButtonNew(b_ok, "general/jbutton[@id='ok']");
		b_ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				applySettings();
			}
		});
		// Lets the dialog's root pane treat OK as its default button.
		b_ok.setDefaultCapable(true);

		MyUMJButton b_cancel = new MyUMJButton();
		swingFactory.updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");

		b_cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				closeDialog();
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.add(b_ok);
		buttonPanel.add(b_cancel);

		setLayout(new MyMigLayout("insets 15", "[fill,grow] ", "[][][]"));

		add(p_pitchRange, "cell 0 0 ,  grow");
		add(p_pitchSliderSteps, "cell 0 1 , grow");
		add(buttonPanel, "cell 0 2,  grow , south");

	}

	/**
	 * Changes only the spinner; the value is not saved.
	 */
	private void setPitchRangeValue(final int range) {
		pitchRangeSpinner.setValue(range);
	}

	private void closeDialog() {
		dialog.dispose();
	}

	/**
	 * Loads the three values, then clicks the preset button matching the range, for example 32
	 * clicks the 32 button. The click's listener sets the spinner to the same value again. Ranges
	 * without a button, such as 6, 10 or 12, fall to default and no button is clicked.
	 */
	public void updateFromPreferences() {
		pitchRangeSpinner.setValue(preferences.getPitchRange(playerID));
		majorIncrementSpinner.setValue(preferences.getPitchMajorIncrement());
		minorIncrementSpinner.setValue(preferences.getPitchMinorIncrement());

		int pitchRange = pitchRangeSpinner.getIntegerValue();
		switch (pitchRange) {
		case PITCH_RANGE_8:
			pitchRange8Button.doClick();
			break;
		case PITCH_RANGE_16:
			pitchRange16Button.doClick();
			break;
		case PITCH_RANGE_32:
			pitchRange32Button.doClick();
			break;
		case PITCH_RANGE_64:
			pitchRange64Button.doClick();
			break;
		case PITCH_RANGE_100:
			pitchRange100Button.doClick();
			break;
		default:
			break;
		}
	}

	public boolean isDialogVisible() {
		return dialog.isVisible();
	}

	/**
	 * With applyImmediatly true the value is saved and the dialog is disposed, even if it was
	 * never shown.
	 */
	public void setPitchRange(final int range, final boolean applyImmediatly) {
		setPitchRangeValue(range);
		if (applyImmediatly) {
			applySettings();
		}
	}

	/**
	 * Shows a frame first so that JFrame.getFrames()[0] in the constructor finds an owner.
	 */
	public static void main(final String[] args) {
		UMUIManager.getInstance().initLookAndFeel();
		UMJFrame frame = new UMJFrame("Test");
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		FaderPitchConfig.getInstance(1).showAt(true, new Point(100, 100));
	}

	/**
	 * Moves the passed Point left by half the dialog width, so the dialog centres on p, and
	 * changes the caller's Point in place. In the isSolvaToProEntertain case the right edge is
	 * clamped to the usable screen area. For example, bounds x 0 and width 1920 with a dialog 400
	 * wide give max 1520, so p.x 1700 becomes 1520.
	 */
	public void showAt(final boolean show, final Point p) {
		updateFromPreferences();
		p.x -= dialog.getWidth() / 2;
		if (preferences.isSolvaToProEntertain()) {
			VideoMixController.getBestGraphicsConfiguration(false);
			Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			int max = bounds.x + bounds.width - dialog.getWidth();
			if (p.x > max) {
				p.x = max;
			}
		}
		dialog.setLocation(p);
		dialog.setVisible(show);
		if (show) {
			dialog.toFront();
		}
	}

	/**
	 * Reads the saved range, not the spinner, and moves down to the next preset. For example, 50
	 * goes to 32, 20 goes to 16 and anything above 100 goes to 100. Without clamp, 8 or less wraps
	 * to 100. With clamp, 16 or less, including 8 and 5, gives 8.
	 */
	public void decreaseRange(final boolean applyImmediatly, final boolean clamp) {
		int pitchRange = preferences.getPitchRange(playerID);
		if (!clamp && (pitchRange <= 8)) {
			pitchRange = 100;
		} else if (pitchRange <= 16) {
			pitchRange = 8;
		} else if (pitchRange <= 32) {
			pitchRange = 16;
		} else if (pitchRange <= 64) {
			pitchRange = 32;
		} else if (pitchRange <= 100) {
			pitchRange = 64;
		} else {
			pitchRange = 100;
		}
		setPitchRange(pitchRange, applyImmediatly);
	}

	/**
	 * Moves the saved range up to the next preset. For example, 50 goes to 64, 20 goes to 32 and 5
	 * goes to 8. Without clamp, 100 or more wraps to 8. With clamp, 64 or more, including 100,
	 * gives 100.
	 */
	public void increaseRange(final boolean applyImmediatly, final boolean clamp) {
		int pitchRange = preferences.getPitchRange(playerID);
		if (!clamp && (pitchRange >= 100)) {
			pitchRange = 8;
		} else if (pitchRange >= 64) {
			pitchRange = 100;
		} else if (pitchRange >= 32) {
			pitchRange = 64;
		} else if (pitchRange >= 16) {
			pitchRange = 32;
		} else if (pitchRange >= 8) {
			pitchRange = 16;
		} else {
			pitchRange = 8;
		}
		setPitchRange(pitchRange, applyImmediatly);
	}

}
